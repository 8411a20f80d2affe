/*
 * Abstract controller overlay for a NiceVideoPlayer. The player is attached through
 * setNiceVideoPlayer and must be set before any drag, since onTouch queries it once a move passes
 * the touch slop. A Handler on the main looper reposts one Runnable every second to call
 * updateProgress, and starting the timer first removes any pending run. onTouch turns a drag into
 * one of three gestures, keeps the starting values and drives the subclass's show and hide hooks
 * while moving. On release it seeks, restarts the timer and consumes the event, while subclasses
 * draw the UI and receive state and mode changes.
 */
package com.torvelia.content.widget.video;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torvelia.base.ExtensionKt;

/**
 * 播放器的控制层：播放器把状态与模式的变化交给它，它按秒刷新进度，并接手势
 */
public abstract class NiceVideoPlayerController extends FrameLayout implements View.OnTouchListener {

    /**
     * Read on every gesture for state, position and duration, and used to seek and to set silence.
     */
    protected NiceVideoPlayer player;

    /**
     * 为 true 时下一次“播放中缓冲”不提示切换低清晰度
     */
    protected boolean ignoreNextBuffering;

    /**
     * Bound to the main looper, so updateProgress runs on the UI thread whichever thread starts
     * the timer.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Calls updateProgress, then reposts itself one second later; the loop ends only when
            // cancelUpdateProgressTimer removes the callback.
            updateProgress();
            progressHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 手势：按下处，拖动的种类（0 无、1 进度、2 音量、3 亮度），按下时的进度、音量、亮度，松手时跳到的进度
     */
    private float downX, downY;
    private int gesture;
    /**
     * newPosition is recomputed on each move and is the position that ACTION_UP seeks to.
     */
    private long downPosition, newPosition;
    private int downVolume;
    private float downBrightness;

    public NiceVideoPlayerController(Context context) {
        super(context);
        // The controller listens to its own touches, so onTouch sees every event on this view.
        setOnTouchListener(this);
    }

    /**
     * 播放中或暂停时：横向拖动快退/快进，松手时跳到该处；右半边竖向拖动调音量，左半边调窗口亮度；松手时提示隐去
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both deltas are measured from the press point; dy is positive for an upward drag because
        // screen y grows downward.
        float dx = event.getX() - downX, dy = downY - event.getY();
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The brightness gesture changes the hosting activity's window attributes, not the system
        // setting.
        Window window = ExtensionKt.findActivity(this).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A new press clears the gesture, so the next move chooses again.
                gesture = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture is chosen once per press, only after the finger passes the system
                // touch slop and only while playing, paused or buffering; later moves reuse it.
                if (gesture == 0 && Math.max(Math.abs(dx), Math.abs(dy)) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && (player.isPlaying() || player.isPaused() || player.isBufferingPlaying() || player.isBufferingPaused())) {
                    // A mainly horizontal drag seeks; otherwise the half where the press began
                    // picks volume (right) or brightness (left). For example, with width 1080, a
                    // press at x 700 and a larger dy, 700 > 540 gives volume.
                    gesture = Math.abs(dx) > Math.abs(dy) ? 1 : downX > getWidth() / 2f ? 2 : 3;
                    downPosition = player.getCurrentPosition();
                    downVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // A negative window brightness means the window sets none, so the system value
                    // on a 0–255 scale (128 if the setting is missing) is scaled to 0–1. For
                    // example, 204 gives 0.8.
                    downBrightness = params.screenBrightness >= 0 ? params.screenBrightness
                            : Settings.System.getInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;
                    // The one-second ticks stop for the length of the drag.
                    cancelUpdateProgressTimer();
                }
                if (gesture == 1) {
                    long duration = player.getDuration();
                    // A drag across the full width spans the whole duration, clamped to [0,
                    // duration]. For example, with duration 600000 ms, width 1200 and dx 300 from
                    // 100000, the result is 100000 + 150000 = 250000.
                    newPosition = Math.max(0, Math.min(duration, downPosition + (long) (duration * dx / getWidth())));
                    // Passes the target as a percent of the duration and the drag as a signed
                    // fraction of the width.
                    showSeekProgress(duration, (int) (100f * newPosition / duration), dx / getWidth());
                } else if (gesture == 2) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // A drag over the full height spans the whole volume range. For example, with
                    // max 15, height 1500 and dy 500 from volume 5, adding 15*500/1500 = 5 gives
                    // 10.
                    int volume = Math.max(0, Math.min(max, downVolume + Math.round(max * dy / getHeight())));
                    // Flag 0 sets the volume without the system volume panel; the subclass shows
                    // its own change through showVolumeChange.
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    // the volume button shows sound on above 0 (showVolumeChange), and the player agrees
                    player.setSilent(volume == 0);
                    setRingerMode(volume == 0 ? AudioManager.RINGER_MODE_SILENT : AudioManager.RINGER_MODE_NORMAL);
                    // Integer percent of max; for example, 10 of 15 gives 66.
                    showVolumeChange(100 * volume / max);
                } else if (gesture == 3) {
                    // Uses the same full-height mapping on the 0–1 scale, with a floor of 0.01 so
                    // the value stays above zero. For example, 0.5 plus a drag of 0.3 of the
                    // height gives 0.8.
                    params.screenBrightness = Math.max(0.01f, Math.min(1f, downBrightness + dy / getHeight()));
                    window.setAttributes(params);
                    showBrightnessChange((int) (100 * params.screenBrightness));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gesture == 1) {
                    // The player seeks only here, on release; moves only preview the target.
                    player.seekTo(newPosition);
                    // as after a seek bar's seek: no low-clarity prompt for the buffering it causes
                    ignoreNextBuffering = true;
                    hideSeekProgress();
                } else if (gesture == 2) {
                    hideVolumeChange();
                } else if (gesture == 3) {
                    hideBrightnessChange();
                }
                if (gesture != 0) {
                    // a drag is no tap: the controller's click (show/hide the bars) is not run
                    cancelLongPress();
                    setPressed(false);
                    // Restarts the ticks that were stopped when the gesture began.
                    startUpdateProgressTimer();
                }
                break;
            default:
                break;
        }
        // The event is consumed only once a gesture is active, so a plain tap still reaches the
        // view's normal click handling.
        return gesture != 0;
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
        // Removing the task first keeps only one run pending, so repeated starts do not speed up
        // the ticking.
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
