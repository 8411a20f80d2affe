/*
 * A centered LinearLayout showing a message and two line views, inflated from a default layout or
 * from a caller's layout that holds the same three ids. showTextWithAnimation sets the text, fades
 * the whole view in, then shakes it vertically and calls an optional listener at the end. A new
 * call cancels the running animation. Detaching cancels the animation and drops the listener.
 */
package com.torvelia.library.widget.scroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvelia.library.R;

public class BottomPullView extends LinearLayout {

    private TextView textView;
    private View line1View, line2View;
    private AnimatorSet animatorSet;
    private OnAnimEndListener animEndListener;

    public BottomPullView(Context context) {
        super(context);
        init(context);
    }

    public BottomPullView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomPullView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomPullView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        animatorSet = new AnimatorSet();
        setGravity(Gravity.CENTER);
        // A value that is not positive selects the built-in layout.
        inflateLayout(-1);
    }

    /**
     * inflates the given layout, or the default one when resId is not positive
     */
    public void inflateLayout(int resId) {
        // Clears the previous content so repeated calls do not stack layouts; the three view
        // fields are then pointed at the new views.
        removeAllViews();
        if(resId>0){
            // Inflated without a parent, so the root's own layout attributes are dropped and
            // replaced by the match-parent, wrap-content params below; the ids must exist or later
            // setText and setColors calls reach null views.
            View messageView = LayoutInflater.from(getContext()).inflate(resId,null,false);
            textView =  (TextView)messageView.findViewById(R.id.tv_bottom_text);
            line1View = messageView.findViewById(R.id.bottom_view_line1);
            line2View = messageView.findViewById(R.id.bottom_view_line2);
            addView(messageView,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        }else{
            LayoutInflater.from(getContext()).inflate(R.layout.widget_layout_bottom_pull_view, this, true);
            textView = (TextView) findViewById(R.id.tv_bottom_text);
            line1View = findViewById(R.id.bottom_view_line1);
            line2View = findViewById(R.id.bottom_view_line2);
        }
    }


    public void showTextWithAnimation(String message) {
        textView.setText(message);
        if (animatorSet.isRunning()) {
            // Cancelling an AnimatorSet also calls onAnimationEnd, so the listener fires for the
            // interrupted run as well.
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        // Keyframes swing around the translation captured now: -20, 10, -10, -7, 7, -4 and 4 px,
        // returning to it between each and at the end.
        final ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), -20f,
                getTranslationY(), 10f, getTranslationY(), -10f, getTranslationY(), -7f, getTranslationY(), 7f, getTranslationY(),
                -4f, getTranslationY(), 4f, getTranslationY());
        animatorSet.play(alphaAnimator).before(translationYAnimator);
        // On a set this applies to each child, so the 300 ms fade runs first and the 300 ms shake
        // after it, 600 ms in all.
        animatorSet.setDuration(300);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animEndListener != null) {
                    animEndListener.onAnimEnd();
                }
            }
        });
        animatorSet.start();
    }


    /**
     * Colors go to the current views only; a later inflateLayout creates new views with their
     * layout colors.
     */
    public void setColors(int textColor, int lineColor) {
        textView.setTextColor(textColor);
        line1View.setBackgroundColor(lineColor);
        line2View.setBackgroundColor(lineColor);
    }


    public void setOnAnimEndListener(OnAnimEndListener animEndListener) {
        this.animEndListener = animEndListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Nulled after the cancel, so the end callback that the cancel triggers still reaches the
        // listener once.
        animEndListener = null;
        super.onDetachedFromWindow();
    }

    public interface OnAnimEndListener {
        void onAnimEnd();
    }
}
