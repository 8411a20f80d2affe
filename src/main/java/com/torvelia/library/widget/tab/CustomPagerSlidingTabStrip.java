package com.torvelia.library.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Scrollable row of tabs for a ViewPager, one tab per page, with a line under the selected tab.
 * Tapping a tab shows its page. When the pager's adapter is a CustomTabProvider, the adapter
 * supplies the tab views for the selected and the unselected state; otherwise each tab is a
 * TextView with the page title.
 */
public class CustomPagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Implemented by the pager's adapter to supply its own tab views.
     */
    public interface CustomTabProvider {
        View getSelectedTabView(int position, View convertView);

        View getUnselectedTabView(int position, View convertView);
    }

    private static final int INDICATOR_COLOR = 0xFFFAB300;
    private static final int TEXT_COLOR_SELECTED = 0xFF222222;
    private static final int TEXT_COLOR_UNSELECTED = 0xFF999999;
    private static final float TEXT_SIZE_SP = 15f;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight = ConvertUtils.dp2px(2);
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int selectedPosition;

    /**
     * When true the tabs share the strip's width equally; otherwise each tab wraps its content.
     */
    private boolean shouldExpand = true;
    /**
     * When true each tab gets the theme's selectable item background.
     */
    private boolean setTabBackground = true;
    private int tabPaddingLeftRight = ConvertUtils.dp2px(12);
    private int tabPaddingTopBottom;
    /**
     * When true, scrolling to the selected tab stops tabPaddingLeftRight short of its left edge.
     */
    private boolean scrollSubLeftRingPadding;

    public CustomPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        selectedPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Receives the pager's page changes after the strip has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager's adapter. Does nothing before setViewPager or while the
     * pager has no adapter.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            tabsContainer.addView(createTab(i, null));
        }
        invalidate();
    }

    /**
     * Shows the tab at position as selected, without changing the pager's page.
     */
    public void setSelectItem(int position) {
        selectedPosition = position;
        updateTabs();
        scrollToTab(position);
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        notifyDataSetChanged();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public void setSetTabBackground(boolean setTabBackground) {
        this.setTabBackground = setTabBackground;
        notifyDataSetChanged();
    }

    public void setTabPaddingLeftRight(int tabPaddingLeftRight) {
        this.tabPaddingLeftRight = tabPaddingLeftRight;
        notifyDataSetChanged();
    }

    public void setTabPaddingTopBottom(int tabPaddingTopBottom) {
        this.tabPaddingTopBottom = tabPaddingTopBottom;
        notifyDataSetChanged();
    }

    public void setScrollSubLeftRingPadding(boolean scrollSubLeftRingPadding) {
        this.scrollSubLeftRingPadding = scrollSubLeftRingPadding;
    }

    /**
     * Builds the title tab used when the adapter is not a CustomTabProvider. Subclasses may
     * restyle it.
     */
    protected TextView createTextTab(int position, CharSequence title, boolean selected) {
        TextView tab = new TextView(getContext());
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        tab.setTextColor(selected ? TEXT_COLOR_SELECTED : TEXT_COLOR_UNSELECTED);
        tab.setText(title);
        return tab;
    }

    private View createTab(final int position, View convertView) {
        PagerAdapter adapter = pager.getAdapter();
        boolean selected = position == selectedPosition;
        View tab;
        if (adapter instanceof CustomTabProvider) {
            CustomTabProvider provider = (CustomTabProvider) adapter;
            tab = selected ? provider.getSelectedTabView(position, convertView)
                    : provider.getUnselectedTabView(position, convertView);
        } else {
            tab = createTextTab(position, adapter.getPageTitle(position), selected);
        }
        tab.setPadding(tabPaddingLeftRight, tabPaddingTopBottom, tabPaddingLeftRight, tabPaddingTopBottom);
        if (setTabBackground) {
            TypedValue value = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            tab.setBackgroundResource(value.resourceId);
        }
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tab.setLayoutParams(shouldExpand
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return tab;
    }

    /**
     * Replaces each tab with the view for its current state.
     */
    private void updateTabs() {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View old = tabsContainer.getChildAt(i);
            View tab = createTab(i, old);
            if (tab != old) {
                tabsContainer.removeViewAt(i);
                tabsContainer.addView(tab, i);
            }
        }
        invalidate();
    }

    private void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) {
            return;
        }
        int x = tab.getLeft() - (scrollSubLeftRingPadding ? tabPaddingLeftRight : 0);
        smoothScrollTo(x, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(selectedPosition);
        if (tab == null) {
            return;
        }
        int height = getHeight();
        canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, indicatorPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            setSelectItem(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
