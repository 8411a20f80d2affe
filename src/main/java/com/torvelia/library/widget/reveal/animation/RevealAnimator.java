/*
 * Declares a float reveal radius that animators can drive. RevealRadius is a FloatProperty named
 * revealRadius that reads and writes it through the interface methods, and the shared revealRadius
 * instance can be passed to a property animator. RevealInfo pairs a center point with a weakly
 * held view.
 */
package com.torvelia.library.widget.reveal.animation;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;

import java.lang.ref.WeakReference;

public interface RevealAnimator {


    RevealRadius revealRadius = new RevealRadius();

    void setRevealRadius(float radius);

    float getRevealRadius();

    class RevealRadius extends FloatProperty<RevealAnimator> {
        public RevealRadius() {
            super("revealRadius");
        }

        @Override
        public void setValue(RevealAnimator object, float value) {
            object.setRevealRadius(value);
        }

        @Override
        public Float get(RevealAnimator object) {
            return object.getRevealRadius();
        }
    }

    class RevealInfo {
        public int centerX;
        public int centerY;
        public WeakReference<View> viewRef;

        public View getView() {
            return viewRef.get();
        }
    }
}
