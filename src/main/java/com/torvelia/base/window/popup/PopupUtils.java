/*
 * Builds popup windows for an Activity: a full-screen list of choices, a drop-down grid of chips
 * that animates open and closed, a menu anchored under a view, and a feedback popup placed by
 * screen quadrant. Each builder inflates a layout and wires taps to dismiss the window and report
 * a choice through a callback or listener. The first two return the window unshown, so the caller
 * must show it; the menu and feedback builders show the window themselves. Dimming goes through
 * setWindowAlpha, with a dismiss listener restoring full alpha, while the feedback popup posts a
 * ShadowEvent on show and again on dismiss.
 */
package com.torvelia.base.window.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.torvelia.base.R;
import com.torvelia.base.event.EventProxy;
import com.torvelia.base.event.bean.ShadowEvent;
import com.torvelia.base.window.dialog.DialogUtils;
import com.torvelia.data.model.bean.MenuModel;
import com.torvelia.library.util.ApiUtil;
import com.torvelia.library.util.StatusBarUtil;

import java.util.List;

/**
 * 弹窗集中化
 */

public class PopupUtils {

    /**
     * Receives the tapped string and its position among the container's children, plus a notice
     * when the popup goes away.
     */
    public interface SelectionCallback {
        void onItemSelected(String source, int index);

        void onSelectionDismissed();
    }

    /**
     * 初始化选择弹窗
     */
    public static PopupWindow showSelectionPopup(Activity activity, final String[] sources, final SelectionCallback callback) {
        // Inflated with no parent; the PopupWindow below sizes it to fill the screen.
        final ViewGroup contentView = (ViewGroup) activity.getLayoutInflater()
                .inflate(R.layout.popup_selection, null);

        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // An empty ColorDrawable gives the window a transparent background, which PopupWindow
        // needs on older platform versions to handle back presses and touches outside.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.SelectionPopupWindow);

        // The window fills the screen, so no touch lands outside it; taps on the backdrop are
        // handled by the content view's click listener further down.
        popupWindow.setOutsideTouchable(false);

        final ViewGroup llSectionContainer = contentView.findViewById(R.id.ly_section_container);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> popupWindow.dismiss());

        // One row per source. indexOfChild gives the row's position in the container, which equals
        // its array index only while the container holds nothing but these rows.
        for (final String source : sources) {
            TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout.tv_popup_selection, null);
            textView.setText(source);
            textView.setOnClickListener(v -> {
                // Closing comes before the choice is reported; the dismiss listener restores the
                // Activity's alpha and sends onSelectionDismissed.
                popupWindow.dismiss();
                int index = llSectionContainer.indexOfChild(v);
                callback.onItemSelected(source, index);
            });
            llSectionContainer.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The Activity is dimmed as soon as the popup is built, before the caller shows it; only
        // dismissal undoes this.
        setWindowAlpha(activity, 0.6f);
        popupWindow.setOnDismissListener(() -> {
            setWindowAlpha(activity, 1f);
            callback.onSelectionDismissed();
        });

        // Rows consume their own clicks, so this fires only for taps on the backdrop around them.
        contentView.setOnClickListener(v -> popupWindow.dismiss());
        return popupWindow;
    }

    /**
     * Exactly 1f clears FLAG_DIM_BEHIND and any other value sets it. For example, 0.6f sets alpha
     * 0.6 with dimming on, and 1f restores the window. setAttributes runs last so the new alpha
     * takes effect.
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 背景变暗
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * select is the chip shown as selected; a value outside 0..sources.length-1 marks none. height
     * is the window height in pixels.
     */
    public static PopupWindow showDropDownSelection(Activity activity, final String[] sources, int select, int height, final SelectionCallback callback) {
        final ViewGroup contentView = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.popup_drop_down_selection, null);
        FlexboxLayout flexboxLayout = contentView.findViewById(R.id.fbl_selection_container);
        final FlexboxLayout selectionContainer_internal = flexboxLayout;

        // Set while the collapse runs, so repeated taps do nothing until the window has closed.
        final boolean[] dismissing = {false};
        // dismiss() is overridden to run a collapse animation first. The real close waits for the
        // animation to end, and every route to dismiss (chip, backdrop, outside touch, back key)
        // goes through it. A one-element array lets the lambdas change the flag.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, height) {
            @Override
            public void dismiss() {
                if (dismissing[0]) {
                    return;
                }
                dismissing[0] = true;
                // The container shrinks from its current height to 0 over 200 ms while the
                // backdrop fades out. For example, at fraction 0.5 the alpha is (int)(255 - 127.5)
                // = 127.
                int height = selectionContainer_internal.getHeight();
                ValueAnimator animator = ValueAnimator.ofInt(height, 0).setDuration(200);
                animator.addUpdateListener(animation -> {
                    setClipHeight(animation, selectionContainer_internal);
                    // mutate() keeps the alpha change from reaching other users of the same
                    // drawable.
                    contentView.getBackground().mutate().setAlpha((int) (255 - 255 * animation.getAnimatedFraction()));
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // super.dismiss() is reached only here; the flag is cleared after it, so a
                        // later dismiss() animates again.
                        dismissWindow();
                        dismissing[0] = false;
                    }
                });
                animator.start();
                // This fires when the collapse starts, not when the window closes. On a chip tap
                // it therefore runs before onItemSelected.
                callback.onSelectionDismissed();
            }

            // Bypasses the animated override.
            public void dismissWindow() {
                super.dismiss();
            }
        };
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.DropdownPopupWindow);

        //设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        // Focusable together with outside-touchable lets both outside taps and the back key call
        // the animated dismiss().
        popupWindow.setFocusable(true);

        // Chips get 16dp horizontal padding, a 34dp minimum height and 14sp text, and only the
        // chip at index select is marked selected.
        for (int i = 0; i < sources.length; i++) {
            TextView textView = new TextView(activity);
            final String source = sources[i];
            textView.setTextColor(activity.getResources().getColorStateList(R.color.fixed_sel_white_666666));
            textView.setBackgroundResource(R.drawable.fixed_sel_round17_0e8feb_f8f8f8);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(ConvertUtils.dp2px(16), 0, ConvertUtils.dp2px(16), 0);
            textView.setMinHeight(ConvertUtils.dp2px(34));
            textView.setSelected(i == select);
            textView.setText(source);
            textView.setTextSize(14);
            textView.setOnClickListener(v -> {
                // Taps made during the collapse are ignored, so a second choice can't be reported.
                if (dismissing[0]) {
                    return;
                }
                popupWindow.dismiss();
                int index = selectionContainer_internal.indexOfChild(v);
                callback.onItemSelected(source, index);
            });
            selectionContainer_internal.addView(textView);
        }

        // The container's height is known only after its first layout. The listener removes itself
        // first, so the expand runs once. The content grows from 0 to full height over 200 ms as
        // the backdrop fades in; at fraction 0.25 the alpha is (int)63.75 = 63.
        selectionContainer_internal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ApiUtil.removeOnGlobalLayoutListener(selectionContainer_internal.getViewTreeObserver(), this);
                ValueAnimator animator = ValueAnimator.ofInt(0, selectionContainer_internal.getHeight()).setDuration(200);
                animator.addUpdateListener(animation -> {
                    setClipHeight(animation, selectionContainer_internal);
                    contentView.getBackground().mutate().setAlpha((int) (255 * animation.getAnimatedFraction()));
                });
                animator.start();
            }
        });

        // Taps on the area below the chips close the window with the collapse animation.
        contentView.setOnClickListener(v -> popupWindow.dismiss());
        return popupWindow;
    }

    // 切割子组件显示区域
    private static void setClipHeight(ValueAnimator animator, FlexboxLayout child) {
        int progress = (int) animator.getAnimatedValue();
        Rect clipBounds = new Rect(0, 0, child.getWidth(), progress); //left top right bottom
        ViewCompat.setClipBounds(child, clipBounds);
    }

    /**
     * Same menu without dimming the Activity.
     */
    public static PopupWindow showRightMenu(final Activity activity, final List<MenuModel> menuList,
                                            View targetView, int widthPixels, DialogUtils.OnSelectClickListener listener) {
        return showRightMenuWithDim(activity, menuList, targetView, widthPixels, false, listener);
    }

    /**
     * 显示右上角按钮弹出菜单
     */
    public static PopupWindow showRightMenuWithDim(final Activity activity, final List<MenuModel> menuList,
                                                   View targetView, int widthPixels, boolean needDim, DialogUtils.OnSelectClickListener listener) {
        // widthPixels becomes the list width through its LinearLayout params; if the list has no
        // params, its width is left as laid out.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_right_menu, null);
        ListView listView = contentView.findViewById(R.id.menuListView);

        LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) listView.getLayoutParams(); //取控件当前的布局参数
        if (linearParam != null) {
            linearParam.width = widthPixels;// 设置控件的宽
            listView.setLayoutParams(linearParam); //使设置好的布局参数应用到控件
        }

        // The adapter reads menuList on every call, and each item's id is simply its position.
        listView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return menuList.size();
            }

            @Override
            public Object getItem(int position) {
                return menuList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows keep their looked-up views in the tag, so findViewById runs only
                // when a row is first inflated.
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(activity).inflate(R.layout.item_list_menu, null);
                    holder.nameView = convertView.findViewById(R.id.tv_name);
                    holder.iconView = convertView.findViewById(R.id.iv_icon);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                MenuModel menu = (MenuModel) getItem(position);
                holder.iconView.setImageResource(menu.getIcon_res());
                holder.nameView.setText(menu.getName());
                return convertView;
            }

            class ViewHolder {
                TextView nameView;
                ImageView iconView;
            }
        });
        // Focusable and wrapping its content, so the menu is as wide as the list width set above.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Closes first, then reports the position; with a null listener a tap only closes
                // the menu.
                popupWindow.dismiss();
                if (listener != null) {
                    listener.onSelect(position);
                }
            }
        });


        popupWindow.setAnimationStyle(R.style.right_menu);
        //设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Shown directly under targetView with no offset. The dim and dismiss listener are set
        // after showing and still apply when the menu closes.
        popupWindow.showAsDropDown(targetView, 0, 0);

        if (needDim) {
            setWindowAlpha(activity, 0.6f);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(activity, 1f);
                }
            });
        }
        return popupWindow;
    }


    /**
     * Listener codes: -1 for the source line, 0 for the two dismiss-style lines, 1 for report.
     * Each is reported before the window closes.
     */
    public static PopupWindow showIgnorePopup(Activity activity, View targetView, String source, DialogUtils.OnSelectClickListener listener) {
        //获取控件的location
        int[] locations = new int[2];
        targetView.getLocationOnScreen(locations);
        int itemViewX = locations[0];
        int itemViewY = locations[1];

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(activity);
        int screenWidth = ScreenUtils.getScreenWidth();
        // The usable height leaves out the status bar, but itemViewY is a screen coordinate that
        // includes it.
        int screenHeight = ScreenUtils.getScreenHeight() - statusBarHeight;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_ignore, null);
        View ignoreMainContainer = contentView.findViewById(R.id.ignoreMain);

        // One of four backgrounds is picked by quadrant: lower or upper half, and whether the view
        // starts within 60dp of the right edge. For example, at 3x density on a 1080 px screen, x
        // = 950 exceeds 1080 - 180 = 900, so a right-hand variant is used.
        if (itemViewY > screenHeight / 2) {
            //item控件的位置是在屏幕下部
            if (itemViewX > screenWidth - ConvertUtils.dp2px(60)) {
                //item控件的位置是在屏幕右部
                ignoreMainContainer.setBackgroundResource(R.drawable.ic_popup4_xxhdpi);
            } else {
                ignoreMainContainer.setBackgroundResource(R.drawable.ic_popup3_xxhdpi);
            }
        } else {
            if (itemViewX > screenWidth - ConvertUtils.dp2px(60)) {
                //item控件的位置是在屏幕右部
                ignoreMainContainer.setBackgroundResource(R.drawable.ic_popup2_xxhdpi);
            } else {
                ignoreMainContainer.setBackgroundResource(R.drawable.ic_popup1_xxhdpi);
            }
        }


        TextView contentTv = contentView.findViewById(R.id.tv_no_like_content);
        contentTv.setText("来源：" + source);
        TextView authorTv = contentView.findViewById(R.id.tv_no_like_author);

        TextView tvNointresting = contentView.findViewById(R.id.tv_nointresting);
        TextView tvReport = contentView.findViewById(R.id.tv_report);

        // Spans the full screen width and is focusable, so outside taps and the back key close it.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ScreenUtils.getScreenWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // 不喜欢
        contentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(-1);
                }
                popupWindow.dismiss();
            }
        });

        tvNointresting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(0);
                }
                popupWindow.dismiss();
            }
        });

        authorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(0);
                }
                popupWindow.dismiss();
            }
        });

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(1);
                }
                popupWindow.dismiss();
            }
        });

        // Pairs with the ShadowEvent(true) posted after showing, so listeners can undo their
        // shadow however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventProxy.INSTANCE.post(new ShadowEvent(false));
            }
        });

        popupWindow.setAnimationStyle(R.style.right_menu);
        //设置点击窗口外边窗口消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        // In the lower half the popup is anchored to the bottom, offset upward by screenHeight -
        // itemViewY (1800 - 1200 = 600 px). In the upper half it sits 10dp below the view's top,
        // e.g. 400 + 30 = 430 px at 3x density.
        if (itemViewY > screenHeight / 2) {
            //item控件的位置是在屏幕下部
            popupWindow.showAtLocation(targetView, Gravity.BOTTOM, 0, screenHeight - itemViewY);
        } else {
            popupWindow.showAtLocation(targetView, Gravity.TOP, 0, ConvertUtils.dp2px(10) + itemViewY);
        }

        EventProxy.INSTANCE.post(new ShadowEvent(true));
        return popupWindow;
    }
}
