package com.torvelia.content.widget.video;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.FrameLayout;

/**
 * 播放器的控制层：播放器把状态与模式的变化告诉它，它定时刷新进度
 */
public abstract class NiceVideoPlayerController extends FrameLayout {

    protected NiceVideoPlayer player;
    /** 下一次缓冲不提示切换低清晰度（重置、重播与拖动进度后） */
    protected boolean ignoreNextBuffering;
    private Runnable progressUpdater;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    public abstract void setTitle(String title);

    public abstract void setImage(@DrawableRes int resId);

    public abstract void setImage(String url);

    public abstract void setLenght(long lenght);

    /** 播放状态：-1 出错，0 空闲，1 准备中，2 已准备，3 播放中，4 暂停，5 缓冲(播放)，6 缓冲(暂停)，7 完成 */
    protected abstract void onPlayStateChanged(int playState);

    /** 播放模式：10 普通，11 全屏，12 小窗 */
    protected abstract void onPlayModeChanged(int playMode);

    protected abstract void reset();

    protected abstract void updateProgress();

    protected abstract void showSeekProgress(long duration, int progress, float percent);

    protected abstract void hideSeekProgress();

    protected abstract void showVolumeChange(int newVolumeProgress);

    protected abstract void setRingerMode(int shouldRingerMode);

    protected abstract void hideVolumeChange();

    protected abstract void showBrightnessChange(int newBrightnessProgress);

    protected abstract void hideBrightnessChange();

    protected abstract void setShowSlient(boolean silent);

    /**
     * 每秒刷新一次进度，直到 cancelUpdateProgressTimer
     */
    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        progressUpdater = new Runnable() {
            @Override
            public void run() {
                updateProgress();
                postDelayed(this, 1000);
            }
        };
        post(progressUpdater);
    }

    protected void cancelUpdateProgressTimer() {
        if (progressUpdater != null) {
            removeCallbacks(progressUpdater);
            progressUpdater = null;
        }
    }
}
