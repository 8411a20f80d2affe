/*
 * Callbacks for the player's top-bar back and more buttons.
 */
package com.torvelia.old.video;

/**
 * 播放器顶栏：返回键(非全屏、非小窗时)与分享键
 */
public interface IToobarListener {
    void onMoreClick();

    void onBackClick();
}
