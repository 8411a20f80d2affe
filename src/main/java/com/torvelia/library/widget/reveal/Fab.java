/*
 * A FloatingActionButton that scales in and out over 200 ms with view ScaleAnimations, and whose
 * showFrom also slides it to a given translation. Both kinds of animation use the interpolator
 * loaded from the library resource on each call.
 */
package com.torvelia.library.widget.reveal;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import com.torvelia.library.R;

public class Fab extends FloatingActionButton {

    public Fab(Context context) {
        super(context);
    }

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Fab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void show() {
        // Slides the button back to zero translation and scales it in around its own pivot.
        showFrom(0,0);
    }

    public void showFrom(float revealCenterX,float revealCenterY){

        animateTo(revealCenterX,revealCenterY);
        if(getVisibility()!=View.VISIBLE){
            float centerX =revealCenterX+ getPivotX();
            float centerY =revealCenterY+ getPivotY();
            ScaleAnimation scaleAnimation;
            // If either sum is zero, for example offset (-28, 0) with a pivot of 28, the scale
            // falls back to the view's center.
            if(centerX!=0 && centerY!=0){
                scaleAnimation = new ScaleAnimation(0f,1f,0f,1f,centerX,centerY);
            }else {
                scaleAnimation = new ScaleAnimation(0f,1f,0f,1f, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            }

            scaleAnimation.setDuration(200);
            scaleAnimation.setInterpolator(getInterpolator());
            startAnimation(scaleAnimation);
        }
        setVisibility(VISIBLE);
    }


    @Override
    public void hide() {

        // Shrinks toward the pivot shifted by the current translation, but only when visible; the
        // button ends INVISIBLE, not GONE, so it keeps its layout space.
        if(getVisibility()==VISIBLE){
            float translatedX = getPivotX()+getTranslationX();
            float translatedY = getPivotY()+getTranslationY();
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f,0f,1f,0f,translatedX,translatedY);
            scaleAnimation.setDuration(200);
            scaleAnimation.setInterpolator(getInterpolator());
            startAnimation(scaleAnimation);

        }
        setVisibility(INVISIBLE);
    }

    private void animateTo(float translateX,float translateY) {

        // The property animator starts on its own on the next frame; a new call replaces the
        // running targets.
        animate()
                .setInterpolator(getInterpolator())
                .setDuration(200)
                .translationX(translateX)
                .translationY(translateY);
    }

    private Interpolator getInterpolator(){
        return AnimationUtils.loadInterpolator(getContext(), R.interpolator.msf_interpolator);
    }
}
