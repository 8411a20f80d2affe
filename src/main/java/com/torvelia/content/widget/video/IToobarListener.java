/*
 * Callbacks for the player's top bar; onMore receives the tapped view.
 */
package com.torvelia.content.widget.video;

import android.view.View;

/**
 * 播放器顶栏的返回与更多
 */
public interface IToobarListener {
    void onBack();

    void onMore(View clickView);
}
