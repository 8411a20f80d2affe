/*
 * Wraps a content child between a header container and a footer container and, as a
 * nested-scrolling parent, decides how much of each child scroll it takes for itself. The header
 * container is inserted at index 0 by onFinishInflate, and the content and footer are chained
 * below it with constraints. consumeScroll turns each pre-scroll dy into one of four effects:
 * growing or shrinking the header (scaling any zoom_id image), moving this view's own scrollY,
 * appending footer text items, or nothing. On stop, the header animates back to its baseline
 * height, and the scroll returns to scrollRange; computeScroll then empties the footer.
 */
package com.torvelia.library.widget.scroll;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.torvelia.library.R;
import com.torvelia.library.util.ApiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 满足的要求:
 * 1. 能够使用setOnScrollChangeListener
 * 2. 设置zoom图片id 隐藏头部等
 */

public class NestedParentLayout extends ConstraintLayout implements NestedScrollingParent {
    /**
     * Baseline header height, captured once by a one-shot global layout listener; zooming and
     * animateHeadBack always return to this value.
     */
    private int headerHeight = 0;
    /**
     * Current footer height, which grows by footerItemHeight each time consumeScroll appends an
     * item.
     */
    private int bottomHeight = 0;
    /**
     * Resting scroll range, updated in onMeasure only while header and footer are at their
     * baselines, so zoom and added footer items never enlarge it.
     */
    private int scrollRange = 0;
    /**
     * Amount by which the unconstrained content height exceeds the view height; computeScroll and
     * consumeScroll clamp scrollY to it.
     */
    private int maxScrollY = 0;
    /**
     * Baseline footer height; bottomHeight above this means pull items were added.
     */
    private int bottomMeasuredHeight = 0;
    private int headViewLayoutRes;   //头部view 提供id 两种类型 一种为 图片 可以进行放大 另外一种为 普通view 不进行放大
    private int footViewLayoutRes;   //底部view layout 自定义的layout
    private boolean childRefreshSupport = false; //是否兼容处理 子类需要外部自己处理
    private View contentView; // 中间内容区域
    private boolean hideHead = false;  //隐藏头部view
    private boolean hideBottom = false;//隐藏底部view
    private boolean zoomEnable = true;       //是否支持放大.默认支持
    private boolean loadMoreEnable = true; //是否支持底部上拉
    /**
     * Height given to each footer item, set to 60dp in init.
     */
    private int footerItemHeight  = 0;  //footview 高度
    private List<String> bottomTexts = new ArrayList<>(); //提供一份底部文字显示
    /**
     * True from creating a footer item until its text animation ends; while set, consumeScroll
     * adds no further item.
     */
    private boolean bottomAnimating = false;        //底部是否有动画正在进行
    /**
     * Set when onStopNestedScroll starts the return scroll so computeScroll can clear the footer
     * once that scroll finishes.
     */
    private boolean restoringScroll = false;       //回弹中
    private View headView;
    private float zoomRatio = 0.3f; //放大倍率
    private String defaultText = "这里是底线";

    //底部 view 的颜色
    private int bottomTextColor = -1;
    private int bottomLineColor = -1;//线的颜色
    private int bottomBackgroundColor = -1;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private NestedScrollingParentHelper parentHelper;
    private OverScroller mScroller;
    private OnScrollChangeListener scrollChangeListener; //滚动回调
    private ValueAnimator headAnimator;
    /**
     * Cap on footer items: consumeScroll appends only while the footer has fewer children than
     * this.
     */
    private static int maxBottomItems = 5;

    public NestedParentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Attributes are read before the containers are built, so setHideHead and setHideBottom at the
     * end apply the XML values to them; the containers are not added until onFinishInflate.
     */
    private void init(Context context, AttributeSet attrs) {
        parentHelper = new NestedScrollingParentHelper(this);
        mScroller = new OverScroller(getContext());
        clearBottomTexts();
        // The list always starts with defaultText, so getBottomTextView has at least one entry to
        // cycle through.
        bottomTexts.add(defaultText);

        footerItemHeight = dp2px(60);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NestedParentLayout);
            headViewLayoutRes = typedArray.getResourceId(R.styleable.NestedParentLayout_header_view_layout, 0);
            footViewLayoutRes = typedArray.getResourceId(R.styleable.NestedParentLayout_foot_view_layout, 0);
            hideHead = typedArray.getBoolean(R.styleable.NestedParentLayout_is_hide_head, false);
            hideBottom = typedArray.getBoolean(R.styleable.NestedParentLayout_is_hide_foot, false);
            loadMoreEnable = typedArray.getBoolean(R.styleable.NestedParentLayout_is_loadmore_enable, true);
            zoomEnable = typedArray.getBoolean(R.styleable.NestedParentLayout_is_zoom_enable, true);
            childRefreshSupport = typedArray.getBoolean(R.styleable.NestedParentLayout_is_childview_refresh_support, false);

            typedArray.recycle();
        }

        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams headParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerLayout.setLayoutParams(headParams);

        footerLayout = new LinearLayout(context);
        footerLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams bottomParams = new LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        footerLayout.setLayoutParams(bottomParams);

        // The containers are null when the setters first run from field init, hence the null
        // checks in both setters.
        setHideHead(hideHead);
        setHideBottom(hideBottom);
    }

    /**
     * Only toggles visibility; refreshHeadView may force hideHead back to true when no header
     * layout is set.
     */
    public void setHideHead(boolean hideHead) {
        this.hideHead = hideHead;
        if (headerLayout != null) {
            if (this.hideHead) {
                headerLayout.setVisibility(GONE);
            } else {
                headerLayout.setVisibility(VISIBLE);
            }
        }
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    public void setIsLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setHideBottom(boolean hideBottom) {
        this.hideBottom = hideBottom;
        if (footerLayout != null) {
            if (hideBottom) {
                footerLayout.setVisibility(GONE);
            } else {
                footerLayout.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // At least one original child is needed, because findOrCreateContentView falls back to
        // getChildAt(1), which after the header insert is the first original child.
        int childCount = getChildCount();
        if (childCount < 1) {
            throw new IllegalArgumentException("child count must more than 1");
        }

        refreshHeadView();
        refreshFootView();

        // The header is pinned to the parent top and inserted first, so the content found below
        // sits at index 1.
        LayoutParams headParams = createLayoutParams();
        if (headerLayout.getId() == View.NO_ID) {
            headerLayout.setId(R.id.global_nested_head);
        }
        headParams.topToTop = LayoutParams.PARENT_ID;
        addView(headerLayout, 0, headParams);


        // The footer constraint needs the content id, so the content must be resolved before the
        // footer is added.
        contentView = findOrCreateContentView();

        LayoutParams footParams = createLayoutParams();
        footParams.topToBottom = contentView.getId();
        if (footerLayout.getId() == View.NO_ID) {
            footerLayout.setId(R.id.global_nested_bottom);
        }
        addView(footerLayout, footParams);

        // Touches on the header are forwarded to the content when it is a NestedChildView and are
        // always consumed, so drags on the header still drive nested scrolling.
        headerLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (contentView instanceof NestedChildView) {
                    ((NestedChildView) contentView).handleTouchEventAlt(event);
                }
                return true;
            }
        });
    }

    public View getHeader() {
        return headerLayout;
    }

    public View getContentView() {
        if (contentView == null) {
            contentView = findOrCreateContentView();
        }
        return contentView;
    }

    @NonNull
    private View findOrCreateContentView() {
        // An XML child tagged global_nested_content wins; its own layout params are kept and only
        // the top constraint is changed.
        boolean fromXml = findViewById(R.id.global_nested_content) != null;

        // Without that id, index 1 is used, which is the first original child once the header sits
        // at index 0.
        View view = fromXml ? findViewById(R.id.global_nested_content) : getChildAt(1);

        LayoutParams contentParams = fromXml ? (LayoutParams) view.getLayoutParams() : createLayoutParams();
        contentParams.topToBottom = headerLayout.getId();
        if (view.getId() == View.NO_ID) {
            view.setId(R.id.global_nested_content);
        }
        view.setLayoutParams(contentParams);
        return view;
    }

    private LayoutParams createLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rebuilds the header content from headViewLayoutRes and re-registers the baseline capture
     * each time it runs.
     */
    private void refreshHeadView() {
        if (headerLayout != null) {
            headerLayout.removeAllViews();
            if (headViewLayoutRes > 0) {
                headView = LayoutInflater.from(getContext()).inflate(headViewLayoutRes, this,
                        false);
                headerLayout.addView(headView);
            } else {
                // With no header layout, both zoom and the header are switched off, so
                // consumeScroll only moves scrollY or the footer.
                hideHead = true;
                zoomEnable = false;
            }
            if (hideHead) {
                headerLayout.setVisibility(GONE);
            }
            // Runs once after the next layout and then removes itself, so headerHeight is the
            // unzoomed height.
            headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    headerHeight = headerLayout.getMeasuredHeight();
                    ApiUtil.removeOnGlobalLayoutListener(headerLayout.getViewTreeObserver(), this);
                }
            });
        }
    }

    private void addBottomItem() {
        footerLayout.addView(getBottomTextView());
    }

    /**
     * Clears footer items and re-registers the one-shot listener that sets both footer heights to
     * the measured baseline.
     */
    private void refreshFootView() {
        if (footerLayout != null) {
            footerLayout.removeAllViews();
        }

        footerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomMeasuredHeight = bottomHeight = footerLayout.getMeasuredHeight();
                ApiUtil.removeOnGlobalLayoutListener(footerLayout.getViewTreeObserver(), this);
            }
        });
    }

    /**
     * Current laid-out height, compared against the headerHeight baseline to detect zoom.
     */
    private int getHeaderHeight() {
        return headerLayout.getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // First pass gives the height inside the parent's limits.
        int height = getMeasuredHeight();
        // Mode 0 is UNSPECIFIED, so this second pass measures the full natural height, overwriting
        // the first result; for example, 1800 natural and 1200 allowed gives maxScrollY 600.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, 0));
        int heightInclusiveOfFooter = getMeasuredHeight();
        maxScrollY = heightInclusiveOfFooter - height;
        //检查是否第一次展开
        if (getHeaderHeight() == headerHeight && bottomHeight == bottomMeasuredHeight && footerLayout != null
            && footerLayout.getChildCount() <= 1) {
            // Updated only when the header and footer are at their baselines with at most one
            // footer item, so pull effects do not widen the range.
            scrollRange = heightInclusiveOfFooter - height;
        }
    }

    /**
     * Called by computeScroll after the return scroll; it removes all items and forces the footer
     * height to 0.
     */
    private void resetFooter() {
        footerLayout.removeAllViews();
        bottomMeasuredHeight = 0;
        bottomHeight = 0;
        LayoutParams params = (LayoutParams) footerLayout.getLayoutParams();
        params.height = bottomMeasuredHeight;
        footerLayout.setLayoutParams(params);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // Every nested scroll on any axis is accepted.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        parentHelper.onStopNestedScroll(target);

        // The header is taller than its baseline only after zooming, so this releases it back.
        if (getHeaderHeight() > headerHeight && zoomEnable && !hideHead) {
            animateHeadBack(getHeaderHeight() - headerHeight);
        }

        // Only a footer stretched by added items, with load-more on and visible, triggers the
        // 500ms return to scrollRange.
        if (footerLayout != null && footerLayout.getChildCount() > 0 && bottomHeight > bottomMeasuredHeight && loadMoreEnable && !hideBottom) {
            int currentScrollY = getScrollY();
            if (scrollRange < currentScrollY) {
                restoringScroll = true;
                mScroller.startScroll(0, currentScrollY, 0, scrollRange - currentScrollY, 500);
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    /**
     * Any running return animation is cancelled first, so only one animator drives the header
     * height.
     */
    private void animateHeadBack(int needScrollDistance) {
        if (headAnimator != null) {
            headAnimator.cancel();
            headAnimator = null;
        }

        // Animates the extra height down to 0; each frame applies extra + headerHeight, e.g. an
        // extra of 40 over a 200 baseline runs from 240 to 200.
        headAnimator = ValueAnimator.ofInt(needScrollDistance, 0);
        headAnimator.setDuration(300);
        headAnimator.addUpdateListener(animation -> {
            applyHeadHeight((Integer) animation.getAnimatedValue() + headerHeight);
        });
        headAnimator.setTarget(headerLayout);
        headAnimator.start();
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // do nothing
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // While the header animates back, the parent takes nothing, and the child gets the whole
        // scroll.
        if (headAnimator != null && headAnimator.isRunning()) {
            return;
        }
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        // At top with the header hidden and childRefreshSupport on, consumed stays untouched so
        // the child can handle its own pull.
        if (getScrollY() == 0 && hideHead && childRefreshSupport) {
            // do nothing
        } else {
            // The returned amount is applied with its sign flipped: a negative dy raises scrollY
            // and a positive dy lowers it.
            consumed[1] = consumeScroll(dy);
            scrollBy(0, -consumed[1]);
        }
    }

    /**
     * Returns the part of dy the parent takes; zero means the parent took nothing from scrollY,
     * though the header or footer may have changed.
     */
    private int consumeScroll(int dy) {
        int scrollY = getScrollY();
        // A negative dy first shrinks a zoomed header; otherwise it raises scrollY, clamped at
        // maxScrollY, e.g. scrollY 100, maxScrollY 300, dy -50 gives 150, while dy -250 is cut to
        // -200 to land on 300.
        if (dy < 0) {
            //向下滑动
            if (getHeaderHeight() > 0 && getHeaderHeight() > headerHeight && zoomEnable && !hideHead) {
                //滑动头部放大
                zoomHead(dy);
                dy = 0;
            } else if (maxScrollY < Math.abs(dy) + scrollY) {
                if (maxScrollY > scrollY) {
                    // Clamping to maxScrollY happens only once a resting range exists; without one
                    // the parent takes nothing.
                    if (scrollRange > 0) {
                        //底部下方的滑回顶部
                        dy = scrollY - maxScrollY;
                    } else {
                        dy = 0;
                    }
                } else if (footerLayout != null && footerLayout.getChildCount() < maxBottomItems) {
                    // Reached when scrollY is already at or past maxScrollY: further negative dy
                    // appends footer items instead of scrolling.
                    if (dy < 0 && loadMoreEnable && !hideBottom) {
                        // One item per animation; the footer height is grown by hand so
                        // onMeasure's larger maxScrollY lets later scrolls reveal it.
                        if (!bottomAnimating && scrollRange > 0 && bottomTexts != null && bottomTexts.size() > 0) {
                            //底部增加一个item
                            addBottomItem();
                            bottomHeight += footerItemHeight;
                            LayoutParams params = (LayoutParams) footerLayout.getLayoutParams();
                            params.height = bottomHeight;
                            footerLayout.setLayoutParams(params);
                        }
                    }
                    // Footer growth moves nothing here; the extra height shows up through later
                    // measure and scroll.
                    dy = 0;
                } else {
                    dy = 0;
                }
            }
        } else {
            //向上滑动
            if (scrollY != 0) {
                // A positive dy lowers scrollY toward 0 without passing it, e.g. scrollY 40 and dy
                // 100 consumes only 40.
                if (scrollY > 0) {
                    if (scrollY < Math.abs(dy)) {
                        dy = scrollY;
                    }
                } else if (Math.abs(scrollY) >= Math.abs(dy)) {
                    // Negative scrollY: the flipped sign moves it up toward 0 by the full dy.
                    dy = -dy;
                } else {
                    // When dy would overshoot, scrollY itself is returned, so the flipped scrollBy
                    // lands exactly on 0.
                    dy = scrollY;
                }
            } else if (zoomEnable && !hideHead) {
                // At rest at the top, a positive dy zooms the header instead of scrolling.
                zoomHead(dy);
                dy = 0;
            } else {
                dy = 0;
            }
        }
        return dy;
    }

    /**
     * Grows the header by 30% of dy, never below the baseline, e.g. 200 + 50*0.3 gives 215.
     */
    private void zoomHead(int dy) {
        //滑动头部放大
        int h = getHeaderHeight() + (int) (dy * zoomRatio);
        if (h < headerHeight) {
            h = headerHeight;
        }

        applyHeadHeight(h);
    }

    /**
     * Sets the inflated header's height and scales any zoom_id image by height over baseline, so
     * 240 over 200 gives 1.2.
     */
    private void applyHeadHeight(int height) {
        if (headView != null) {
            ViewGroup.LayoutParams params = headView.getLayoutParams();
            params.height = height;
            headView.setLayoutParams(params);

            ImageView zoomImg = (ImageView) headView.findViewById(R.id.zoom_id);
            if (zoomImg != null) {
                final float v = height * 1.0f / headerHeight;
                zoomImg.setScaleX(v);
                zoomImg.setScaleY(v);
            }
        }
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        // Returning false during the header animation leaves the fling to the child.
        if (headAnimator != null && headAnimator.isRunning()) {
            return false;
        }
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        boolean consume = false;
        // When the condition holds, the parent runs the fling itself and returns true so the child
        // does not fling too.
        if (scrollRange >= 0) {
            int currentScrollY = getScrollY();
            // The fling is bounded between 0 and the resting range, so it never reaches the footer
            // area.
            mScroller.fling(0, currentScrollY,
                    0, (int) -velocityY,
                    0, 0,
                    0, Math.max(0, scrollRange));
            ViewCompat.postInvalidateOnAnimation(this);
            consume = true;
        }

        return consume;
    }

    @Override
    public void computeScroll() {
        // Advances the fling or return scroll one frame, capping y at maxScrollY, and invalidates
        // until it ends.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), Math.min(mScroller.getCurrY(), maxScrollY));
            postInvalidate();
        } else {
            // Once the scroller stops after a return scroll, the footer items are removed.
            if (restoringScroll) {
                resetFooter();
                restoringScroll = false;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (headAnimator != null) {
            headAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void clearBottomTexts() {
        bottomTexts.clear();
    }

    //开放一系列底部属性的set方法

    public void setBottomLineColor(int bottomLineColor) {
        // -1 is treated as no color; existing footer items are recolored along with the stored
        // value used for new items.
        this.bottomLineColor = bottomLineColor;
        if (footerLayout != null && footerLayout.getChildCount() > 0) {
            if (bottomLineColor != -1) {
                View line1, line2;
                for (int i = 0; i < footerLayout.getChildCount(); i++) {
                    line1 = footerLayout.getChildAt(i).findViewById(R.id.bottom_view_line1);
                    line2 = footerLayout.getChildAt(i).findViewById(R.id.bottom_view_line2);
                    line1.setBackgroundColor(bottomLineColor);
                    line2.setBackgroundColor(bottomLineColor);
                }
            }
        }
    }

    public void setBottomTextColor(int bottomTextColor) {
        this.bottomTextColor = bottomTextColor;
        if (footerLayout != null && footerLayout.getChildCount() > 0) {
            if (bottomTextColor != -1) {
                TextView textView;
                String text;
                for (int i = 0; i < footerLayout.getChildCount(); i++) {
                    textView = (TextView) footerLayout.getChildAt(i).findViewById(R.id.tv_bottom_text);
                    textView.setTextColor(bottomTextColor);
                    // The current text is set again after trimming, keeping its content while the
                    // new color is applied.
                    text = textView.getText().toString().trim();
                    textView.setText(text);
                }
            }
        }
    }

    public void setBottomBackGroundColor(int bottomBackGroundColor) {
        this.bottomBackgroundColor = bottomBackGroundColor;
        if (footerLayout != null && footerLayout.getChildCount() > 0) {
            if (bottomBackGroundColor != -1) {
                for (int i = 0; i < footerLayout.getChildCount(); i++) {
                    footerLayout.getChildAt(i).setBackgroundColor(bottomBackGroundColor);
                }
            }
        }
    }

    /**
     * Builds one footer item in footViewLayoutRes, applies the stored colors and starts its text
     * animation; adding it to the footer is left to the caller.
     */
    public BottomPullView getBottomTextView() {
        final BottomPullView bottomPullView = new BottomPullView(getContext());
        bottomPullView.inflateLayout(footViewLayoutRes);
        if (bottomTextColor != -1 && bottomLineColor != -1) {
            bottomPullView.setColors(bottomTextColor, bottomLineColor);
        } else if (bottomTextColor != -1) {
            ((TextView) bottomPullView.findViewById(R.id.tv_bottom_text)).setTextColor(bottomTextColor);
        } else if (bottomLineColor != -1) {
            bottomPullView.findViewById(R.id.bottom_view_line1).setBackgroundColor(bottomLineColor);
            bottomPullView.findViewById(R.id.bottom_view_line2).setBackgroundColor(bottomLineColor);
        }

        if (bottomBackgroundColor != -1) {
            bottomPullView.setBackgroundColor(bottomBackgroundColor);
        }

        final LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerItemHeight);
        bottomPullView.setLayoutParams(lp);
        int count = footerLayout.getChildCount();
        // The text index uses the child count before this item is added: the first item gets
        // defaultText, and later ones cycle, so the second item takes bottomTexts[0].
        final int idx = count > 0 ? (--count) % bottomTexts.size() : -1;
        if (idx >= 0 && idx < bottomTexts.size()) {
            bottomPullView.showTextWithAnimation(bottomTexts.get(idx));
        } else {
            bottomPullView.showTextWithAnimation(defaultText);
        }
        // Cleared by the item's animation-end callback, which lets consumeScroll add the next
        // item.
        bottomAnimating = true;
        bottomPullView.setOnAnimEndListener(() -> bottomAnimating = false);
        return bottomPullView;
    }

    public int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 3dp at density 1.5 gives 4.5 + 0.5, which is 5.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Reinflates the header and recaptures its baseline on the next layout.
     */
    public void setCustomHeadView(int layoutId) {
        headViewLayoutRes = layoutId;
        refreshHeadView();
    }

    /**
     * Clears existing footer items; items created later use the new layout.
     */
    public void setCustomFooterView(int layoutId) {
        footViewLayoutRes = layoutId;
        refreshFootView();
    }

    @Nullable
    public ImageView getHeadZoomImage() {
        return (ImageView) headerLayout.findViewById(R.id.zoom_id);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public interface OnScrollChangeListener {
        void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Forwards every scroll change, including the fling and the return scroll, to the listener.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChange(x, y, oldX, oldY);
        }
    }
}
