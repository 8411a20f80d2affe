/*
 * Callers set the URL with setUp before start, which registers this player with
 * NiceVideoPlayerManager and prepares asynchronously; the MediaPlayer callbacks then move
 * currentState forward. setPlayState and setPlayMode forward each change to the controller, while
 * releasePlayer and release set idle and normal directly without notice. Full screen moves only
 * the inner container into the activity's content view and back, and release also resets the
 * controller.
 */
package com.torvelia.content.widget.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * 视频播放器：经 Android 的 MediaPlayer 播放，画面在 TextureView 上，控制层（NiceVideoPlayerController）
 * 盖在上面并收到每次状态与模式的变化
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Play states. start, pause, restart and the MediaPlayer callbacks move between them, and the
     * two buffering states record whether playback resumes or stays paused when buffering ends.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    /**
     * Display modes. Only enterFullScreen, exitFullScreen, exitTinyWindow and release change
     * currentMode.
     */
    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    private int playerType;
    private int currentState = STATE_IDLE;
    private int currentMode = MODE_NORMAL;

    /**
     * Holds the texture view at index 0 with the controller above it. Full screen moves this
     * container and leaves the player view itself in place.
     */
    private final FrameLayout container;
    private NiceVideoPlayerController controller;
    private TextureView textureView;
    private Surface surface;
    private MediaPlayer mediaPlayer;

    private String url;
    private Map<String, String> headers;
    private int bufferPercentage;
    private boolean silent;

    /**
     * Start offset in ms for the next prepare. It is used only when continueFromLastPosition is
     * true and the offset is above 0, and onPrepared then resets both.
     */
    private long lastPosition;
    private boolean continueFromLastPosition = true;
    private boolean toggleClarity;

    /**
     * 视频方向：0 横屏视频，1 竖屏视频
     */
    private int videoOrientation;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(0xff000000);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(NiceVideoPlayerController controller) {
        // The old controller is detached before the new one is reset, bound and added on top of
        // the texture.
        container.removeView(this.controller);
        this.controller = controller;
        controller.reset();
        controller.setNiceVideoPlayer(this);
        // the volume button starts as the player does: selected (sound on) unless silent
        controller.setShowSlient(!silent);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public NiceVideoPlayerController getController() {
        return controller;
    }

    public void setVideoOrientation(int videoOrientation) {
        this.videoOrientation = videoOrientation;
    }

    public int getVideoOrientation() {
        return videoOrientation;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    public void setContinueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    public void setToggleClarity(boolean toggleClarity) {
        this.toggleClarity = toggleClarity;
    }

    /**
     * 从空闲开始播放：成为当前播放器，打开 MediaPlayer 并异步准备
     */
    public void start() {
        // Any state other than idle ignores the call, so a second start while preparing or playing
        // does nothing.
        if (currentState == STATE_IDLE) {
            NiceVideoPlayerManager.instance().setCurrentPlayer(this);
            openMediaPlayer();
        }
    }

    public void startFromPosition(long position) {
        // Example: startFromPosition(30000) from idle prepares the video, and onPrepared seeks to
        // 30 s right after starting.
        lastPosition = position;
        continueFromLastPosition = true;
        start();
    }

    /**
     * Resumes according to state: paused and buffering-paused resume, completed rewinds to 0,
     * error rebuilds the player and idle starts. Preparing, prepared and playing are left alone.
     */
    public void restart() {
        if (currentState == STATE_PAUSED) {
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
        } else if (currentState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setPlayState(STATE_BUFFERING_PLAYING);
        } else if (currentState == STATE_COMPLETED) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            setPlayState(STATE_PLAYING);
        } else if (currentState == STATE_ERROR) {
            // releasePlayer drops the texture view, so openMediaPlayer makes a new one, and the
            // surface arrives again through onSurfaceTextureAvailable.
            releasePlayer();
            openMediaPlayer();
        } else if (currentState == STATE_IDLE) {
            start();
        }
    }

    public void pause() {
        // Only the playing states pause. Buffering-playing becomes buffering-paused so that onInfo
        // can restore paused when buffering ends.
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setPlayState(STATE_PAUSED);
        } else if (currentState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setPlayState(STATE_BUFFERING_PAUSED);
        }
    }

    public void seekTo(long position) {
        // MediaPlayer cannot seek before preparation or after an error, so those calls are
        // dropped; position is in ms.
        if (mediaPlayer != null && currentState != STATE_IDLE && currentState != STATE_PREPARING && currentState != STATE_ERROR) {
            mediaPlayer.seekTo((int) position);
        }
    }

    public void setSilent(boolean silent) {
        // The flag is kept even without a player, because onPrepared applies it to each new
        // MediaPlayer.
        this.silent = silent;
        if (mediaPlayer != null) {
            float volume = silent ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * 设置播放状态并告诉控制层
     */
    public void setPlayState(int state) {
        currentState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    private void setPlayMode(int mode) {
        currentMode = mode;
        if (controller != null) {
            controller.onPlayModeChanged(mode);
        }
    }

    private void openMediaPlayer() {
        // The texture view is made once and inserted at index 0 so the controller stays on top of
        // the picture.
        if (textureView == null) {
            textureView = new TextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        // The surface may not exist yet; if so, onSurfaceTextureAvailable attaches it once the
        // texture is ready.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        try {
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(url), headers);
            mediaPlayer.prepareAsync();
            // PREPARING is set only after prepareAsync has been called; an exception from
            // setDataSource or prepareAsync leads to ERROR instead.
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // PREPARED is reported first, and the volume is then reapplied to the new MediaPlayer
        // before playback starts, so a silent player starts muted.
        setPlayState(STATE_PREPARED);
        toggleClarity = false;
        setSilent(silent);
        mp.start();
        if (continueFromLastPosition && lastPosition > 0) {
            mp.seekTo((int) lastPosition);
        }
        // Resetting here means the next prepare, such as a restart after an error, begins at 0
        // unless a new position is set.
        continueFromLastPosition = true;
        lastPosition = 0;
        if (controller != null) {
            controller.setLenght(mp.getDuration());
        }
        setPlayState(STATE_PLAYING);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            setPlayState(STATE_PLAYING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Buffering keeps the paused or playing side: PAUSED or BUFFERING_PAUSED becomes
            // BUFFERING_PAUSED, and any other state becomes BUFFERING_PLAYING.
            setPlayState(currentState == STATE_PAUSED || currentState == STATE_BUFFERING_PAUSED
                    ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // Buffering end restores the side kept at buffering start; other states are left as
            // they are.
            if (currentState == STATE_BUFFERING_PLAYING) {
                setPlayState(STATE_PLAYING);
            } else if (currentState == STATE_BUFFERING_PAUSED) {
                setPlayState(STATE_PAUSED);
            }
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only stored here. It is read through getBufferPercentage and cleared to 0 by
        // releasePlayer.
        bufferPercentage = percent;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayState(STATE_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        setPlayState(STATE_ERROR);
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Any earlier Surface is released before a new one wraps this texture and is handed to the
        // current player, if there is one.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release its SurfaceTexture. Until a new texture
        // arrives, the player has no surface.
        if (surface != null) {
            surface.release();
        }
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public boolean isIdle() {
        return currentState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return currentState == STATE_PREPARING;
    }

    public boolean isPrepared() {
        return currentState == STATE_PREPARED;
    }

    public boolean isBufferingPlaying() {
        return currentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return currentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    public boolean isError() {
        return currentState == STATE_ERROR;
    }

    public boolean isCompleted() {
        return currentState == STATE_COMPLETED;
    }

    public boolean isFullScreen() {
        return currentMode == MODE_FULL_SCREEN;
    }

    public boolean isTinyWindow() {
        return currentMode == MODE_TINY_WINDOW;
    }

    public boolean isNormal() {
        return currentMode == MODE_NORMAL;
    }

    public long getDuration() {
        // Uses the same guard as seekTo: the duration is 0 until preparation has finished and
        // after an error.
        return mediaPlayer != null && currentState != STATE_IDLE && currentState != STATE_PREPARING
                && currentState != STATE_ERROR ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && currentState != STATE_IDLE && currentState != STATE_PREPARING
                && currentState != STATE_ERROR ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * 全屏：画面移到界面的内容区之上，横屏视频同时转为横屏
     */
    public void enterFullScreen() {
        // Entering a second time, or without a reachable Activity, does nothing.
        if (currentMode == MODE_FULL_SCREEN) return;
        Activity activity = findActivity(getContext());
        if (activity == null) return;
        // Only videoOrientation 0 forces landscape; portrait videos keep the current orientation.
        if (videoOrientation == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // The container leaves this view and is added last to the content view, so it is drawn
        // above the page.
        removeView(container);
        contentView.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayMode(MODE_FULL_SCREEN);
    }

    /**
     * 退出全屏，回到原来的位置；不在全屏时返回 false
     */
    public boolean exitFullScreen() {
        if (currentMode != MODE_FULL_SCREEN) return false;
        Activity activity = findActivity(getContext());
        if (activity != null) {
            // Portrait is requested whatever the video's orientation was.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            contentView.removeView(container);
        }
        // The container comes back to this view even when no Activity is found.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayMode(MODE_NORMAL);
        return true;
    }

    /**
     * 这里的播放器不开小窗，只有在小窗时才退出
     */
    public boolean exitTinyWindow() {
        if (currentMode != MODE_TINY_WINDOW) return false;
        setPlayMode(MODE_NORMAL);
        return true;
    }

    /**
     * 全屏时返回键退出全屏
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true only when the back key left full screen, so the caller knows whether to
        // keep handling the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && isFullScreen()) {
            return exitFullScreen();
        }
        return false;
    }

    /**
     * 释放 MediaPlayer 与画面，回到空闲；控制层不变
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
        surface = null;
        bufferPercentage = 0;
        // currentState is set directly, so the controller is not told about this return to idle.
        currentState = STATE_IDLE;
    }

    /**
     * 完全释放：退出全屏，释放播放器，控制层回到初始
     */
    public void release() {
        // Full screen is left first, so the container is back inside this view before the player
        // is released. currentMode is then forced to normal without telling the controller.
        exitFullScreen();
        exitTinyWindow();
        releasePlayer();
        if (controller != null) {
            controller.reset();
        }
        currentMode = MODE_NORMAL;
    }

    private static Activity findActivity(Context context) {
        // Unwraps layers of ContextWrapper. For example, a themed wrapper around an Activity
        // yields that Activity, while an application context yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
