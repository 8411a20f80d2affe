package com.torvelia.old.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.widget.FrameLayout;

/**
 * 播放器的控制层：播放器把状态与模式的变化交给它，准备完成后按秒刷新进度
 */
public abstract class NiceVideoPlayerController extends FrameLayout {

    protected NiceVideoPlayer niceVideoPlayer;

    /**
     * 为 true 时下一次“播放中缓冲”不提示切换低清晰度
     */
    protected boolean skipLowToggle;

    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            progressHandler.postDelayed(this, 1000);
        }
    };

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        this.niceVideoPlayer = niceVideoPlayer;
    }

    public abstract void setTitle(String title);

    public abstract void setImage(@DrawableRes int resId);

    public abstract void setImage(String url);

    public abstract void setLenght(long length);

    /**
     * 播放状态：-1 出错、0 空闲、1 准备中、2 准备完成、3 播放中、4 暂停、5 播放中缓冲、6 暂停中缓冲、7 播放完成
     */
    protected abstract void onPlayStateChanged(int playState);

    /**
     * 播放模式：10 正常、11 全屏、12 小窗
     */
    protected abstract void onPlayModeChanged(int playMode);

    protected abstract void reset();

    /**
     * 准备完成：开始按秒刷新进度
     */
    protected void onPlayPrepared() {
        stopProgressUpdate();
        progressHandler.post(progressTask);
    }

    protected void stopProgressUpdate() {
        progressHandler.removeCallbacks(progressTask);
    }

    protected abstract void updateProgress();

    protected abstract void showChangePosition(long duration, int newPositionProgress, float deltaXpositionPercent);

    protected abstract void hideChangePosition();

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void setRingerMode(int ringerMode);

    protected abstract void hideChangeVolume();

    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();

    protected abstract void setShowSlient(boolean isSlient);
}
