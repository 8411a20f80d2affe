/*
 * Draws and drives the controls over a video player. It inflates the control layout, routes clicks
 * and both seek bars to itself, and subscribes to EventBus so network changes arrive on the main
 * thread. The base class calls onPlayStateChanged, onPlayModeChanged and updateProgress. These
 * switch the loading, error, Wi-Fi tip and low-clarity overlays, and start or cancel a 3-second
 * timer that hides the controls. Index 1 of the clarity list is treated as low quality. On mobile
 * data, playback waits behind a tip showing the file size. unregisterBus must balance the
 * registration made at construction.
 */
package com.torvelia.content.widget.video;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.support.annotation.DrawableRes;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.torvelia.base.ExtensionKt;
import com.torvelia.base.abs.ICountDownCallback;
import com.torvelia.base.event.bean.NetworkType;
import com.torvelia.base.loader.graphics.GlideApp;
import com.torvelia.content.R;
import com.torvelia.data.manager.DeviceInfoMgr;
import com.torvelia.library.util.FileExpandUtil;
import com.torvelia.vendor.UmengStatisticsMgr;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 视频
 */

public class TxVideoPlayerController extends NiceVideoPlayerController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context mContext;
    private ImageView restartOrPauseButton;
    private ImageView coverImage;
    private ImageView positionToggleImage;
    private LinearLayout topLayout;
    private ImageView backButton;
    private ImageView hideButton;
    private TextView titleText;
    private TextView toggleLowText;
    private TextView playAnywayText;
    private ViewGroup bottomLayout;
    private ViewGroup toggleLowLayout;
    private TextView positionText;
    private TextView durationText;
    private SeekBar seekBar;
    private SeekBar seekControlBar;
    private TextView clarityText;
    private ImageView fullScreenButton;
    private TextView lengthText;

    private LinearLayout loadingLayout;
    private TextView loadText;

    private TextView errorTipText;

    private LinearLayout changePositionLayout;
    private TextView changePositionText;
    private ProgressBar changePositionProgress;

    private LinearLayout changeBrightnessLayout;
    private ProgressBar changeBrightnessProgress;

    private LinearLayout changeVolumeLayout;
    private ProgressBar changeVolumeProgress;

    private LinearLayout errorLayout;
    private TextView retryText;
    private ImageView replayButton;

    private ImageView volumeButton;
    private ImageView shareButton;

    private View wifiTipLayout;

    /**
     * When true, setTopBottomVisible leaves the top bar's visibility alone and the error state
     * does not reveal it.
     */
    private boolean topLayoutLocked = false;
    /**
     * Whether the bottom controls were last shown; a tap on the view flips it.
     */
    private boolean topBottomVisible;
    /**
     * Created on first use and reused; each start runs a fresh 3000 ms countdown.
     */
    private CountDownTimer hideTimer;
    private IToobarListener toolbarListener;

    private String artId;

    /**
     * Null until setClarityData is called; switchClarity indexes into it without a bounds check.
     */
    private List<Clarity> clarities;
    // 当前清晰度的下标，1 为低清晰度
    private int clarityMode = 0;

    /**
     * Reset to 0 after a double tap, so a third quick tap starts a new pair instead of toggling
     * again.
     */
    private long lastTapTime = 0L;

    /**
     * Shown on the play-anyway tip: sizeDefault when clarityMode is 0, sizeHigh for any other
     * mode.
     */
    private long sizeDefault = 0L;
    private long sizeHigh = 0L;

    /**
     * True while a seek bar is being dragged, so updateProgress does not overwrite the user's
     * position.
     */
    private boolean seekTracking = false;

    /**
     * Set once by forceShowTopLayout and never cleared here. It keeps the top bar visible whenever
     * controls are shown, while preparing and on error, whatever the screen mode.
     */
    private boolean topLayoutForced = false;

    /**
     * Handle of the running low-clarity prompt countdown, disposed before a new one starts or when
     * the prompt is hidden.
     */
    private Disposable countDownDisposable;

    public TxVideoPlayerController(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Inflated with attachToRoot true, so the views become children of this controller and
        // every findViewById below depends on this running first.
        LayoutInflater.from(mContext).inflate(R.layout.widget_video_play_controller, this, true);
        restartOrPauseButton = findViewById(R.id.restart_or_pause);
        coverImage = findViewById(R.id.iv_cover);
        positionToggleImage = findViewById(R.id.iv_position_toggle);
        topLayout = findViewById(R.id.top_layout);
        backButton = findViewById(R.id.iv_back);
        hideButton = findViewById(R.id.iv_toggle_hide);
        titleText = findViewById(R.id.tv_title);
        toggleLowText = findViewById(R.id.tv_toggle_low);
        playAnywayText = findViewById(R.id.tv_play_anyway);
        bottomLayout = findViewById(R.id.bottom_layout);
        toggleLowLayout = findViewById(R.id.ly_toggle_low);
        positionText = findViewById(R.id.tv_position);
        durationText = findViewById(R.id.tv_duration);
        seekBar = findViewById(R.id.seek);
        seekControlBar = findViewById(R.id.seek_control);
        fullScreenButton = findViewById(R.id.iv_fullscreen);
        clarityText = findViewById(R.id.tv_clarity);
        lengthText = findViewById(R.id.tv_length);

        loadingLayout = findViewById(R.id.loading_view);
        loadText = findViewById(R.id.load_text);

        errorTipText = findViewById(R.id.tv_error_tip);

        changePositionLayout = findViewById(R.id.change_position);
        changePositionText = findViewById(R.id.change_position_current);
        changePositionProgress = findViewById(R.id.change_position_progress);

        changeBrightnessLayout = findViewById(R.id.change_brightness);
        changeBrightnessProgress = findViewById(R.id.change_brightness_progress);

        changeVolumeLayout = findViewById(R.id.change_volume);
        changeVolumeProgress = findViewById(R.id.change_volume_progress);

        errorLayout = findViewById(R.id.error_layout);
        retryText = findViewById(R.id.tv_retry);
        replayButton = findViewById(R.id.iv_replay);

        volumeButton = findViewById(R.id.iv_change_play_volume);
        wifiTipLayout = findViewById(R.id.ly_wifi_tip);

        shareButton = findViewById(R.id.iv_share);

        // 音量设置
        volumeButton.setSelected(false);
        // Tints the draggable bar's thumb white over its existing drawable.
        seekControlBar.getThumb().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        restartOrPauseButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        clarityText.setOnClickListener(this);
        retryText.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        seekControlBar.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        // Taps on empty areas reach the v == this branch of onClick, which toggles the controls
        // and detects double taps.
        this.setOnClickListener(this);

        playAnywayText.setOnClickListener(this);
        toggleLowText.setOnClickListener(this);
        hideButton.setOnClickListener(this);

        // 注册EventBus事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setImage(@DrawableRes int resId) {
        coverImage.setImageResource(resId);
    }

    @Override
    public void setImage(String url) {
        // Glide loads the image asynchronously and tied to this view's lifecycle.
        GlideApp.with(this).load(url)
                .into(coverImage);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // A size change while bottom controls are showing re-syncs the top bar: shown in full
        // screen, hidden otherwise. When the bottom controls are hidden, nothing changes.
        if (player.isFullScreen()) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                topLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                topLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setLenght(long lenght) {
        // The length label is hidden as soon as preparation starts (state 1).
        lengthText.setText(NiceUtil.formatTime(lenght));
    }

    /**
     * A null list is ignored and leaves any earlier list in place. Otherwise the player is set up
     * with one clarity's URL, and the network decides what happens next. Mobile data shows the
     * Wi-Fi tip and waits. Wi-Fi starts playback. No connection shows the error state.
     * defaultClarityIndex must be a valid index.
     */
    public void setClarityData(List<Clarity> clarities, int defaultClarityIndex) {
        if (clarities == null) {
            return;
        }
        this.clarities = clarities;
        if (player != null) {
            // 添加当前视频的清晰度
            if (DeviceInfoMgr.INSTANCE.getLowClaritySwitch().equals("1")
                    && clarities.size() > 1
                    && !NetworkUtils.isWifiConnected()) {
                player.setUp(clarities.get(1).videoUrl, null);
                setClarityMode(1);
            } else {
                player.setUp(clarities.get(defaultClarityIndex).videoUrl, null);
                setClarityMode(defaultClarityIndex);
            }
            // Mobile data is checked before Wi-Fi; when neither matches but a connection exists,
            // the player is set up but not started.
            if (NetworkUtils.isMobileData()) {
                setWifiTipVisible(VISIBLE);
            } else if (NetworkUtils.isWifiConnected()) {
                player.start();
            } else if (!NetworkUtils.isConnected()) {
                onPlayStateChanged(-1);
            }
        }
    }

    public int getClaritySize() {
        // Reports 1 when no list was given, so "more than one clarity" checks are false before
        // data arrives.
        return clarities == null ? 1 : clarities.size();
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Codes used here: -1 error, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 buffering
        // while playing, 6 buffering while paused, 7 completed.
        switch (playState) {
            case -1: // 出错
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                // Evaluated as (not locked and full screen) or forced.
                if (!topLayoutLocked && player.isFullScreen() || topLayoutForced) {
                    topLayout.setVisibility(View.VISIBLE);
                }
                // The message is chosen from live connectivity at the moment of the error, not
                // from the player's error cause.
                if (!NetworkUtils.isConnected()) {
                    errorTipText.setText("网络未连接，请检查网络设置");
                } else {
                    errorTipText.setText("播放错误，请重试");
                }
                showError();
                setWifiTipVisible(GONE);
                break;
            case 1: // 准备中
                coverImage.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadText.setText("正在准备...");
                errorLayout.setVisibility(View.GONE);
                replayButton.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
                // Hides the top bar first, then brings it back only when forced.
                if (topLayoutForced) {
                    topLayout.setVisibility(View.VISIBLE);
                }
                lengthText.setVisibility(View.GONE);
                break;
            case 2: // 准备完成
                // Progress updates begin only once the media is prepared.
                startUpdateProgressTimer();
                break;
            case 3: // 播放中
                loadingLayout.setVisibility(View.GONE);
                restartOrPauseButton.setImageResource(R.drawable.ic_video_pause);
                startHideTimer();
                break;
            case 4: // 暂停
                loadingLayout.setVisibility(View.GONE);
                restartOrPauseButton.setImageResource(R.drawable.ic_video_start);
                // Cancelling the hide timer keeps the controls on screen while paused.
                cancelHideTimer();
                break;
            case 5: // 播放中缓冲
                // Buffering while offline is turned into an error in both the UI and the player's
                // own state, so the two stay in step.
                if (!NetworkUtils.isConnected()) {
                    onPlayStateChanged(-1);
                    player.setPlayState(-1);
                    break;
                }
                loadingLayout.setVisibility(View.VISIBLE);
                restartOrPauseButton.setImageResource(R.drawable.ic_video_start);
                loadText.setText("正在缓冲...");
                // The low-clarity prompt appears only with several clarities, when not already on
                // index 1 and when this buffering is not flagged to be ignored. Otherwise the flag
                // is used up. For example, after a seek sets it, the next buffering just restarts
                // the hide timer and clears it; a later buffering can show the prompt.
                if (getClaritySize() > 1 && !ignoreNextBuffering && getClarityMode() != 1) {
                    setToggleLowVisible(VISIBLE);
                    setTopBottomVisible(false);
                } else {
                    startHideTimer();
                    ignoreNextBuffering = false;
                }
                break;
            case 6: // 暂停中缓冲
                loadingLayout.setVisibility(View.VISIBLE);
                restartOrPauseButton.setImageResource(R.drawable.ic_video_start);
                loadText.setText("正在缓冲...");
                setTopBottomVisible(false);
                cancelHideTimer();
                break;
            case 7: // 播放完成
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                coverImage.setVisibility(View.VISIBLE);
                replayButton.setVisibility(View.VISIBLE);
                restartOrPauseButton.setImageResource(R.drawable.ic_video_start);
                // Called last so the bars land on 100 for the finished video.
                updateProgress();
                break;
            default:
                break;
        }
    }

    private void setToggleLowVisible(int visible) {
        // Showing disposes any earlier countdown and starts an 8-tick one (units set by
        // startCountDown) that hides the prompt on completion. Hiding disposes it. Visibility is
        // applied after both branches.
        if (visible == View.VISIBLE) {
            if (countDownDisposable != null) {
                countDownDisposable.dispose();
            }
            countDownDisposable = ExtensionKt.startCountDown(8, new ICountDownCallback() {
                @Override
                public void onTick(long time) {

                }

                @Override
                public void complete() {
                    toggleLowLayout.setVisibility(GONE);
                }
            });
        } else if (countDownDisposable != null) {
            countDownDisposable.dispose();
            countDownDisposable = null;
        }
        toggleLowLayout.setVisibility(visible);
    }

    private void setWifiTipVisible(int visible) {
        // The size text is refreshed on every call so it matches the current clarity mode.
        updatePlayAnywayText();
        wifiTipLayout.setVisibility(visible);
        if (visible == View.VISIBLE) {
            // Showing the tip hides the error and replay overlays so they do not stack.
            errorLayout.setVisibility(View.GONE);
            replayButton.setVisibility(View.GONE);
        }
    }

    private void showError() {
        errorLayout.setVisibility(View.VISIBLE);
        replayButton.setVisibility(View.GONE);
        wifiTipLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        // 出错后记录当前播放进度
        player.setLastPosition(player.getCurrentPosition());
    }

    private void updatePlayAnywayText() {
        // For example, mode 0 shows sizeDefault, while mode 1 or 2 shows sizeHigh.
        long size = getClarityMode() == 0 ? sizeDefault : sizeHigh;
        playAnywayText.setText(FileExpandUtil.formatFileSize(size, 1));
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        // Mode 10 shows the enlarge icon and hides the clarity label; 11 shows back and the narrow
        // icon; 12 shows back and hides the clarity label.
        switch (playMode) {
            case 10:
                fullScreenButton.setImageResource(R.drawable.ic_video_enlarge);
                fullScreenButton.setVisibility(View.VISIBLE);
                clarityText.setVisibility(View.GONE);
                break;
            case 11:
                backButton.setVisibility(View.VISIBLE);
                fullScreenButton.setVisibility(View.VISIBLE);
                fullScreenButton.setImageResource(R.drawable.ic_video_narrow);
                break;
            case 12:
                backButton.setVisibility(View.VISIBLE);
                clarityText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void reset() {
        topBottomVisible = false;
        cancelUpdateProgressTimer();
        cancelHideTimer();

        coverImage.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        fullScreenButton.setImageResource(R.drawable.ic_video_enlarge);

        restartOrPauseButton.setImageResource(R.drawable.ic_video_start);
        loadingLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        replayButton.setVisibility(View.GONE);
        ignoreNextBuffering = true;
    }

    @Override
    public void onClick(View v) {
        if (v == restartOrPauseButton) {
            // The analytics event fires only when starting from idle with a non-empty artId. A
            // completed video restarts just like a paused one.
            if (player.isIdle()) {
                if (!StringUtils.isEmpty(artId)) {
                    UmengStatisticsMgr.INSTANCE.onVideoPlay(getContext(), artId);
                    // 友盟统计视频资源加载
                }
                player.start();
            } else if (player.isPlaying() || player.isBufferingPlaying()) {
                player.pause();
            } else if (player.isPaused() || player.isBufferingPaused()) {
                player.restart();
            } else if (player.isCompleted()) {
                player.restart();
            }
        } else if (v == backButton) {
            // Full screen is left first, then tiny window; only in normal mode does back go to the
            // toolbar listener.
            if (player.isFullScreen()) {
                player.exitFullScreen();
            } else if (player.isTinyWindow()) {
                player.exitTinyWindow();
            } else {
                if (toolbarListener != null) {
                    toolbarListener.onBack();
                }
            }
        } else if (v == fullScreenButton) {
            if (player.isNormal() || player.isTinyWindow()) {
                if (!StringUtils.isEmpty(artId)) {
                    UmengStatisticsMgr.INSTANCE.onVideoFullScreen(getContext(), artId);
                    // 友盟统计视频放大
                }
                player.enterFullScreen();
            } else if (player.isFullScreen()) {
                player.exitFullScreen();
            }
        } else if (v == volumeButton) {
            // The selected state means sound is on, so a tap on a selected button mutes.
            if (volumeButton.isSelected()) {
                player.setSilent(true);
                volumeButton.setSelected(false);
            } else {
                SPUtils darenSp = SPUtils.getInstance("Volume");
                int volume = darenSp.getInt("volume", 10);
                player.setSilent(false);
                volumeButton.setSelected(true);
            }
            if (!StringUtils.isEmpty(artId)) {
                UmengStatisticsMgr.INSTANCE.onVideoVolumeClick(getContext(), artId);
                // 友盟统计视频静音
            }
        } else if (v == clarityText) {
            // Tapping the clarity label only hides the controls.
            setTopBottomVisible(false);
        } else if (v == retryText) {
            // Retry acts only on Wi-Fi or mobile data. On Wi-Fi it starts or restarts playback. On
            // mobile data it shows the tip instead, and the error layout stays until play-anyway
            // replaces it.
            if (NetworkUtils.isWifiConnected()) {
                if (player.isIdle()) {
                    player.start();
                } else {
                    player.restart();
                }
                errorLayout.setVisibility(View.GONE);
            } else if (NetworkUtils.isMobileData()) {
                setWifiTipVisible(VISIBLE);
            }
        } else if (v == replayButton) {
            player.restart();
            // Suppresses the low-clarity prompt for the buffering a replay causes.
            ignoreNextBuffering = true;
        } else if (v == this) {
            // Controls toggle only when there is content to control. In the error state they
            // toggle only if the error overlay is not showing.
            if (player.isPlaying() || player.isPaused() || player.isBufferingPlaying() || player.isBufferingPaused() || (player.isError() && errorLayout.getVisibility() != View.VISIBLE) || player.isCompleted()) {
                setTopBottomVisible(!topBottomVisible);
            }

            // 300 毫秒内双击切换播放与暂停
            long lastTime = System.currentTimeMillis();
            // For example, a tap at 1000 ms stores 1000; a tap at 1250 ms gives 250 < 300, so play
            // and pause swap and the stored time resets to 0. Both taps also flip the controls, so
            // they end where they began.
            if (lastTime - lastTapTime < 300) {
                if (player.isPlaying()) {
                    player.pause();
                } else if (player.isPaused()) {
                    player.restart();
                }
                lastTapTime = 0;
            } else {
                // 记录本次点击时间
                lastTapTime = lastTime;
            }
        } else if (v == shareButton) {
            if (toolbarListener != null) {
                toolbarListener.onMore(v);
            }
        } else if (v == playAnywayText) {
            // Clears the mobile-data tip after the user accepts the data cost.
            if (player.isIdle()) {
                player.start();
            } else {
                player.restart();
            }
            setWifiTipVisible(View.GONE);
        } else if (v == hideButton) {
            setToggleLowVisible(GONE);
        } else if (v == toggleLowText) {
            // Index 1 is the low clarity, and the prompt is dismissed along with its countdown.
            switchClarity(1);
            setToggleLowVisible(GONE);
        }
    }

    /*
     * 切换清晰度
     * */
    public void switchClarity(int newClarityIndex) {
        // Requires clarities to be set. The position is read before releasePlayer so the new
        // source can resume there. On mobile data it is only stored and the tip shown; otherwise
        // playback starts straight from it.
        Clarity clarity = clarities.get(newClarityIndex);
        clarityText.setText(clarity.grade);
        long currentPosition = player.getCurrentPosition();
        player.releasePlayer();
        player.setUp(clarity.videoUrl, null);
        player.setToggleClarity(true);
        setClarityMode(newClarityIndex);
        if (NetworkUtils.isMobileData()) {
            setWifiTipVisible(View.VISIBLE);
            player.setLastPosition(currentPosition);
        } else {
            // Stored-position resume is turned off so that playback begins from the captured
            // position.
            player.setContinueFromLastPosition(false);
            player.startFromPosition(currentPosition);
        }
        UmengStatisticsMgr.INSTANCE.onVideoClarityToggle();
    }

    private void setTopBottomVisible(boolean visible) {
        if (!topLayoutLocked) {
            // Evaluated as visible and (full screen or forced).
            topLayout.setVisibility(visible && player.isFullScreen() || visible && topLayoutForced  ? View.VISIBLE : View.GONE);
        }
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The thin seek bar shows exactly when the bottom controls are hidden, so progress stays
        // visible either way.
        seekBar.setVisibility(visible ? View.GONE : View.VISIBLE);
        topBottomVisible = visible;
        if (visible) {
            // While paused or buffering paused, no auto-hide is scheduled and the controls stay
            // up.
            if (!player.isPaused() && !player.isBufferingPaused()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }
    }

    public void forceShowTopLayout() {
        topLayoutForced = true;
        if (topLayout != null) {
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    private void startHideTimer() {
        // Cancelling first makes each call restart a full 3 seconds rather than run alongside an
        // earlier countdown.
        cancelHideTimer();
        if (hideTimer == null) {
            hideTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }
        hideTimer.start();
    }

    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags update the label, and the seek waits for onStopTrackingTouch. For
        // example, duration 200000 ms and progress 25 give 50000 ms.
        if (fromUser) {
            long duration = player.getDuration();
            long newPosition = (long) (duration * progress / 100f);
            positionText.setText(NiceUtil.formatTime(newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops auto-hide so the controls do not vanish mid-drag.
        cancelHideTimer();
        seekTracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Both bars share this listener, so the parameter is whichever bar was dragged. Progress
        // is read on the same 0–100 scale as onProgressChanged.
        long duration = player.getDuration();
        long newPosition = (long) (duration * seekBar.getProgress() / 100f);
        // 已播放完成时，重新播放并记录拖动到的位置
        if (player.isCompleted()) {
            replayButton.setVisibility(View.GONE);
            player.restart();
            player.setLastPosition(newPosition);
        } else {
            player.seekTo(newPosition);
            if (player.isBufferingPaused() || player.isPaused()) {
                player.restart();
            }
            Logger.d("seek -- progress = " + newPosition);
        }
        startHideTimer();
        seekTracking = false;
        // Keeps the buffering that follows a seek from offering low clarity.
        ignoreNextBuffering = true;
    }

    @Override
    protected void updateProgress() {

        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        int bufferPercentage = player.getBufferPercentage();

        Logger.d("end -- progress = " + position + " || duration = " + duration);

        int progress;
        // Completed is pinned to 100 so the bar ends full even if the last reported position falls
        // short of the duration. Otherwise, for example, 30000 of 120000 ms gives 25.
        if (player.isCompleted()) {
            progress = 100;
        } else {
            progress = (int) (100f * position / duration);
        }
        // The draggable bar and the position label are frozen during a drag; the thin bar and the
        // duration keep updating.
        if (!seekTracking) {
            seekControlBar.setSecondaryProgress(bufferPercentage);
            seekControlBar.setProgress(progress);
            positionText.setText(NiceUtil.formatTime(position));
        }

        seekBar.setSecondaryProgress(bufferPercentage);
        seekBar.setProgress(progress);
        durationText.setText(NiceUtil.formatTime(duration));
    }

    @Override
    protected void showSeekProgress(long duration, int progress, float percent) {
        // The arrow direction follows the sign of percent. The position is derived from progress,
        // for example 40 of 150000 ms gives 60000 ms. Both bars move along with the gesture.
        changePositionLayout.setVisibility(View.VISIBLE);
        positionToggleImage.setImageResource(percent > 0 ? R.drawable.ic_video_forward : R.drawable.ic_video_back);
        long newPosition = (long) (progress * duration / 100f);
        changePositionText.setText(NiceUtil.formatTime(newPosition) + "/" + NiceUtil.formatTime(duration));
        changePositionProgress.setProgress(progress);
        seekBar.setProgress(progress);
        seekControlBar.setProgress(progress);
        positionText.setText(NiceUtil.formatTime(newPosition));
    }

    @Override
    protected void hideSeekProgress() {
        changePositionLayout.setVisibility(View.GONE);
    }

    @Override
    protected void showVolumeChange(int newVolumeProgress) {
        changeVolumeLayout.setVisibility(View.VISIBLE);
        changeVolumeProgress.setProgress(newVolumeProgress);
        Log.e("test", "newVolumeProgress : " + newVolumeProgress);
        // Saves the new volume to the "Volume" preferences synchronously (commit flag true). The
        // button is selected only for a volume above 0.
        SPUtils darenSp = SPUtils.getInstance("Volume");
        darenSp.put("volume", newVolumeProgress, true);
        if (newVolumeProgress > 0) {
            volumeButton.setSelected(true);
        } else {
            volumeButton.setSelected(false);
        }
    }

    @Override
    protected void setRingerMode(int shouldRingerMode) {

    }

    @Override
    protected void hideVolumeChange() {
        changeVolumeLayout.setVisibility(View.GONE);
    }

    @Override
    protected void showBrightnessChange(int newBrightnessProgress) {
        changeBrightnessLayout.setVisibility(View.VISIBLE);
        changeBrightnessProgress.setProgress(newBrightnessProgress);
    }

    @Override
    protected void hideBrightnessChange() {
        changeBrightnessLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setShowSlient(boolean silent) {
        volumeButton.setSelected(silent);
    }

    public void unregisterBus() {
        // Does nothing when this controller is not registered, so calling it more than once is
        // harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setToobarListener(IToobarListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public void setTopPadding(int top) {
        // Only the top padding changes; the other three sides keep their current values.
        topLayout.setPadding(
                topLayout.getPaddingLeft(),
                top,
                topLayout.getPaddingRight(),
                topLayout.getPaddingBottom()
        );
    }

    public void setPlayAnywaySizes(long sizeDefault, long sizeHigh) {
        // The tip text is refreshed at once, using the current clarity mode.
        this.sizeDefault = sizeDefault;
        this.sizeHigh = sizeHigh;
        updatePlayAnywayText();
    }

    public int getClarityMode() {
        return clarityMode;
    }

    public void setClarityMode(int clarityMode) {
        this.clarityMode = clarityMode;
    }

    public boolean hasMultipleClarities() {
        // Unlike getClaritySize, a missing list counts as not multiple here.
        return clarities != null && clarities.size() >= 2;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNetworkChanged(
            @NotNull NetworkType networkType
    ) {
        if (NetworkUtils.isConnected()) {
            // Wi-Fi hides the tip and starts or restarts playback, but a completed video is left
            // alone.
            if (NetworkUtils.isWifiConnected()) {
                setWifiTipVisible(GONE);
                if (player.isIdle()) {
                    player.start();
                } else if (!player.isCompleted()) {
                    player.restart();
                }
            } else if (NetworkUtils.isMobileData()) {
                // On mobile data a finished video gets no tip; otherwise the tip appears and
                // active playback is paused.
                if (!player.isCompleted()) {
                    setWifiTipVisible(VISIBLE);
                    if (player.isPlaying()) {
                        player.pause();
                    }
                }
            }
        } else {
            // Offline before playback begins goes straight to the error state. Later states only
            // hide the tip, and any buffering then becomes an error through state 5.
            if (player.isIdle() || player.isPreparing()) {
                onPlayStateChanged(-1);
            } else {
                setWifiTipVisible(GONE);
            }
        }
    }

}
