package com.torvelia.content.widget.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.widget.FrameLayout;

/**
 * 播放器的控制层：播放器把状态与模式的变化交给它，它按秒刷新进度
 */
public abstract class NiceVideoPlayerController extends FrameLayout {

    protected NiceVideoPlayer player;

    /**
     * 为 true 时下一次“播放中缓冲”不提示切换低清晰度
     */
    protected boolean ignoreNextBuffering;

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
        player = niceVideoPlayer;
    }

    public abstract void setTitle(String title);

    public abstract void setImage(@DrawableRes int resId);

    public abstract void setImage(String url);

    public abstract void setLenght(long lenght);

    /**
     * 播放状态：-1 出错、0 空闲、1 准备中、2 准备完成、3 播放中、4 暂停、5 播放中缓冲、6 暂停中缓冲、7 播放完成
     */
    protected abstract void onPlayStateChanged(int playState);

    /**
     * 播放模式：10 正常、11 全屏、12 小窗
     */
    protected abstract void onPlayModeChanged(int playMode);

    /**
     * 回到初始状态
     */
    protected abstract void reset();

    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        progressHandler.post(progressTask);
    }

    protected void cancelUpdateProgressTimer() {
        progressHandler.removeCallbacks(progressTask);
    }

    protected abstract void updateProgress();

    protected abstract void showSeekProgress(long duration, int newPositionProgress, float percent);

    protected abstract void hideSeekProgress();

    protected abstract void showVolumeChange(int newVolumeProgress);

    protected abstract void setRingerMode(int shouldRingerMode);

    protected abstract void hideVolumeChange();

    protected abstract void showBrightnessChange(int newBrightnessProgress);

    protected abstract void hideBrightnessChange();

    protected abstract void setShowSlient(boolean silent);
}
