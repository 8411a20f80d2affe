package com.torvelia.content.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

/**
 * 视频播放器：MediaPlayer 播放 setUp 的地址，画面在 SurfaceView 上，状态与模式的变化交给控制层
 */
public class NiceVideoPlayer extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    private final FrameLayout container;
    private NiceVideoPlayerController controller;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private String url;
    private int playState = STATE_IDLE;
    private int playMode = MODE_NORMAL;
    private int bufferPercentage;
    private long lastPosition;
    private boolean continueFromLastPosition = true;
    private boolean toggleClarity;
    private boolean silent;
    private int videoWidth;
    private int videoHeight;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(0xff000000);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setController(NiceVideoPlayerController controller) {
        container.removeView(this.controller);
        this.controller = controller;
        controller.reset();
        controller.setNiceVideoPlayer(this);
        container.addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
    }

    public void setToggleClarity(boolean toggleClarity) {
        this.toggleClarity = toggleClarity;
    }

    public void setContinueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    public void setLastPosition(long position) {
        lastPosition = position;
    }

    public void start() {
        if (playState != STATE_IDLE) return;
        NiceVideoPlayerManager.getInstance().setCurrentPlayer(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        applySilent();
        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (mediaPlayer != null) mediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        container.addView(surfaceView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mediaPlayer.setOnPreparedListener(mp -> {
            setPlayState(STATE_PREPARED);
            mp.start();
            if (continueFromLastPosition && lastPosition > 0) mp.seekTo((int) lastPosition);
            setPlayState(STATE_PLAYING);
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
        });
        mediaPlayer.setOnCompletionListener(mp -> setPlayState(STATE_COMPLETED));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setPlayState(STATE_ERROR);
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setPlayState(playState == STATE_PAUSED || playState == STATE_BUFFERING_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setPlayState(playState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
            }
            return true;
        });
        try {
            mediaPlayer.setDataSource(getContext().getApplicationContext(), android.net.Uri.parse(url));
            setPlayState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            setPlayState(STATE_ERROR);
        }
    }

    public void startFromPosition(long position) {
        lastPosition = position;
        continueFromLastPosition = true;
        start();
    }

    public void restart() {
        if (mediaPlayer == null) {
            start();
        } else if (playState == STATE_PAUSED || playState == STATE_COMPLETED) {
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
        } else if (playState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setPlayState(STATE_BUFFERING_PLAYING);
        } else if (playState == STATE_ERROR) {
            releasePlayer();
            start();
        }
    }

    public void pause() {
        if (playState == STATE_PLAYING) {
            mediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        } else if (playState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setPlayState(STATE_BUFFERING_PAUSED);
        }
    }

    public void seekTo(long pos) {
        if (mediaPlayer != null) mediaPlayer.seekTo((int) pos);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
        applySilent();
    }

    private void applySilent() {
        if (mediaPlayer != null) mediaPlayer.setVolume(silent ? 0f : 1f, silent ? 0f : 1f);
    }

    /**
     * 播放状态由控制层在出错提示等处直接置入，也由播放器自身的回调置入
     */
    public void setPlayState(int state) {
        playState = state;
        if (controller != null) controller.onPlayStateChanged(state);
    }

    public boolean isIdle() { return playState == STATE_IDLE; }

    public boolean isPreparing() { return playState == STATE_PREPARING; }

    public boolean isPlaying() { return playState == STATE_PLAYING; }

    public boolean isPaused() { return playState == STATE_PAUSED; }

    public boolean isBufferingPlaying() { return playState == STATE_BUFFERING_PLAYING; }

    public boolean isBufferingPaused() { return playState == STATE_BUFFERING_PAUSED; }

    public boolean isCompleted() { return playState == STATE_COMPLETED; }

    public boolean isError() { return playState == STATE_ERROR; }

    public boolean isNormal() { return playMode == MODE_NORMAL; }

    public boolean isFullScreen() { return playMode == MODE_FULL_SCREEN; }

    public boolean isTinyWindow() { return playMode == MODE_TINY_WINDOW; }

    public long getDuration() {
        return mediaPlayer != null && playState != STATE_IDLE && playState != STATE_PREPARING && playState != STATE_ERROR ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && playState != STATE_IDLE && playState != STATE_PREPARING && playState != STATE_ERROR ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * 0 横向视频（宽不小于高），1 竖向视频
     */
    public int getVideoOrientation() {
        return videoHeight > videoWidth ? 1 : 0;
    }

    /**
     * 全屏：画面移到窗口内容上，横向视频转为横屏
     */
    public void enterFullScreen() {
        if (playMode == MODE_FULL_SCREEN) return;
        Activity activity = activity();
        if (activity == null) return;
        if (getVideoOrientation() == 0) activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        removeView(container);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playMode = MODE_FULL_SCREEN;
        if (controller != null) controller.onPlayModeChanged(playMode);
    }

    public boolean exitFullScreen() {
        if (playMode != MODE_FULL_SCREEN) return false;
        Activity activity = activity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((ViewGroup) activity.findViewById(android.R.id.content)).removeView(container);
        }
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playMode = MODE_NORMAL;
        if (controller != null) controller.onPlayModeChanged(playMode);
        return true;
    }

    public boolean exitTinyWindow() {
        if (playMode != MODE_TINY_WINDOW) return false;
        playMode = MODE_NORMAL;
        if (controller != null) controller.onPlayModeChanged(playMode);
        return true;
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surfaceView != null) {
            container.removeView(surfaceView);
            surfaceView = null;
        }
        playState = STATE_IDLE;
    }

    public void release() {
        if (mediaPlayer != null && !isCompleted() && !isError()) lastPosition = getCurrentPosition();
        exitFullScreen();
        exitTinyWindow();
        playMode = MODE_NORMAL;
        releasePlayer();
        if (controller != null) controller.reset();
    }

    private Activity activity() {
        Context c = getContext();
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }
}
