package com.torvelia.library.widget.reveal.animation;

import android.view.View;

import com.nineoldandroids.util.FloatProperty;

import java.lang.ref.WeakReference;

public interface RevealAnimator {


    /**
     * Shared property instance named "revealRadius", used for animating implementors.
     */
    RevealRadius revealRadius = new RevealRadius();

    class RevealRadius extends FloatProperty<RevealAnimator> {
        public RevealRadius() {
            super("revealRadius");
        }
    }

    class RevealInfo {
        public int centerX;
        public int centerY;
        /**
         * Held weakly, so getView() returns null once the view has been collected.
         */
        public WeakReference<View> viewRef;

        public View getView() {
            return viewRef.get();
        }
    }
}
