/*
 * Gives every Animator.AnimatorListener callback an empty body, so a subclass or anonymous object
 * overrides only the callbacks it needs.
 */
package com.torvelia.data.simple

import android.animation.Animator

/**
 * Animator.AnimatorListener 的空实现，子类只覆写需要的回调
 */
abstract class SimpleAnimatorListener : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
    }

    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
