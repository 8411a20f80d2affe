/*
 * Overlay view that drives a NiceVideoPlayer: it inflates its own layout, routes every button, tap
 * and seek-bar event to itself, and turns the base controller's play-state and play-mode callbacks
 * into visibility of the loading, error, completed, Wi-Fi tip and low-clarity prompt layouts.
 * setClarities picks a stream URL from the clarity list by network type and a remote switch, then
 * either starts at once, waits for the user to accept mobile data, or shows the error layout. A
 * reusable 3-second CountDownTimer auto-hides the top and bottom bars, and an RxJava countdown
 * hides the low-clarity prompt. The view registers with the default EventBus in init, so its owner
 * is expected to call unregisterEventBus; onEventNetworkChanged then resumes, pauses or fails
 * playback as connectivity changes.
 */
package com.torvelia.old.video;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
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
import com.torvelia.content.widget.video.Clarity;
import com.torvelia.content.widget.video.NiceUtil;
import com.torvelia.data.manager.DeviceInfoMgr;
import com.torvelia.library.util.FileExpandUtil;
import com.torvelia.old.R;
import com.torvelia.vendor.UmengStatisticsMgr;
import com.orhanobut.logger.Logger;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * 播放器控制器
 */
public class TxVideoPlayerController extends NiceVideoPlayerController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private Context mContext;
    private ImageView restartOrPauseButton;
    private ImageView coverImage;
    private ImageView positionToggleImage;
    private LinearLayout topLayout;
    private ImageView fullScreenButton;
    private ImageView backButton;
    private TextView titleText;
    private TextView lowToggleText;
    private TextView playAnywayText;
    private ViewGroup lowToggleLayout;
    private ViewGroup bottomLayout;
    private TextView positionText;
    private TextView durationText;
    /**
     * seekBar is shown exactly when the bottom controls are hidden (see setTopBottomVisible), and
     * only controlSeekBar is left alone while the user drags.
     */
    private SeekBar seekBar;
    private SeekBar controlSeekBar;
    private TextView clarityText;
    private TextView lengthText;
    private LinearLayout loadingLayout;
    private TextView loadText;

    private TextView errorTipText;
    private TextView retryText;
    private LinearLayout changePositionLayout;
    private TextView changePositionCurrentText;
    private ProgressBar changePositionProgress;
    private LinearLayout brightnessLayout;
    private ProgressBar brightnessProgress;
    private LinearLayout volumeLayout;
    private ProgressBar volumeProgress;
    private LinearLayout completedLayout;
    private ImageView replayButton;
    private ImageView volumeButton;
    private ImageView hideToggleButton;
    private LinearLayout errorLayout;
    private ImageView shareButton;
    private View wifiTipLayout;
    private List<Clarity> clarities;
    /**
     * Mirrors the last value given to setTopBottomVisible, so a tap on the view can flip it.
     */
    private boolean topBottomVisible;
    /**
     * Created on first use in startHideTimer and reused afterwards; cancel and start only restart
     * the same instance.
     */
    private CountDownTimer hideTimer;
    private String artId;
    /**
     * When true, setTopBottomVisible and the error branch of onPlayStateChanged leave topLayout's
     * visibility untouched.
     */
    private boolean topLayoutFixed = false;
    /**
     * Index into clarities of the stream currently set up; 0 makes updatePlayAnywayText show
     * defaultClarityPosition, any other value shows otherClarityPosition.
     */
    private int clarityMode = 0;

    public TxVideoPlayerController(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's views children of this controller,
        // which every findViewById call below relies on.
        LayoutInflater.from(mContext).inflate(R.layout.tx_video_palyer_controller, this, true);
        restartOrPauseButton = findViewById(R.id.restart_or_pause);
        coverImage = findViewById(R.id.ivCover);
        positionToggleImage = findViewById(R.id.iv_position_toggle);
        topLayout = findViewById(R.id.top);
        backButton = findViewById(R.id.back);
        hideToggleButton = findViewById(R.id.iv_toggle_hide);
        titleText = findViewById(R.id.title);
        lowToggleText = findViewById(R.id.tv_toggle_low);
        playAnywayText = findViewById(R.id.tv_play_anyway);
        bottomLayout = findViewById(R.id.bottom);
        lowToggleLayout = findViewById(R.id.ly_toggle_low);
        positionText = findViewById(R.id.position);
        durationText = findViewById(R.id.duration);
        seekBar = findViewById(R.id.seek);
        controlSeekBar = findViewById(R.id.seek_control);
        fullScreenButton = findViewById(R.id.full_screen);
        clarityText = findViewById(R.id.clarity);
        lengthText = findViewById(R.id.length);
        loadingLayout = findViewById(R.id.loading);
        loadText = findViewById(R.id.load_text);
        errorTipText = findViewById(R.id.tv_error_tip);
        changePositionLayout = findViewById(R.id.change_position);
        changePositionCurrentText = findViewById(R.id.change_position_current);
        changePositionProgress = findViewById(R.id.change_position_progress);
        brightnessLayout = findViewById(R.id.change_brightness);
        brightnessProgress = findViewById(R.id.change_brightness_progress);
        volumeLayout = findViewById(R.id.change_volume);
        volumeProgress = findViewById(R.id.change_volume_progress);
        errorLayout = findViewById(R.id.error);
        retryText = findViewById(R.id.retry);
        completedLayout = findViewById(R.id.completed);
        replayButton = findViewById(R.id.replay);
        volumeButton = findViewById(R.id.ivChangePlayVolume);
        wifiTipLayout = findViewById(R.id.ly_wifi_tip);
        shareButton = findViewById(R.id.ivShare);
        volumeButton.setSelected(false);
        // SRC_ATOP paints the thumb white while keeping its own shape and transparency.
        controlSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        restartOrPauseButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        clarityText.setOnClickListener(this);
        retryText.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        controlSeekBar.setOnSeekBarChangeListener(this);
        volumeButton.setOnClickListener(this);
        // Taps on the controller itself reach the v == this branch of onClick, which toggles the
        // bars and detects double taps.
        setOnClickListener(this);
        playAnywayText.setOnClickListener(this);
        lowToggleText.setOnClickListener(this);
        hideToggleButton.setOnClickListener(this);
        // Registration lets onEventNetworkChanged receive NetworkType events on the main thread.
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
        // Glide is bound to this view, so the request follows the view's lifecycle.
        GlideApp.with(this).load(url).into(coverImage);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldH) {
        super.onSizeChanged(w, h, oldw, oldH);
        if (niceVideoPlayer.isFullScreen()) {
            if (bottomLayout.getVisibility() == VISIBLE) {
                topLayout.setVisibility(VISIBLE);
            }
        } else {
            if (bottomLayout.getVisibility() == VISIBLE) {
                topLayout.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setLenght(long length) {
        lengthText.setText(NiceUtil.formatTime(length));
    }

    /**
     * 设置清晰度列表并根据网络状态开始播放
     */
    public void setClarities(List<Clarity> clarities, int defaultClarityIndex) {
        if (clarities == null) return;
        this.clarities = clarities;
        if (niceVideoPlayer != null) {
            // Example: switch "1", two clarities and no Wi-Fi gives the URL at index 1 and
            // clarityMode 1; on Wi-Fi the same list uses defaultClarityIndex, which must be a
            // valid index.
            String playStrategy = DeviceInfoMgr.INSTANCE.getLowClaritySwitch();
            if (playStrategy.equals("1") && clarities.size() > 1 &&
                    !NetworkUtils.isWifiConnected()) { // 非WIFI下使用第二个清晰度
                niceVideoPlayer.setUp(clarities.get(1).videoUrl, null);
                setClarityMode(1);
            } else { // 其他情况使用默认清晰度
                niceVideoPlayer.setUp(clarities.get(defaultClarityIndex).videoUrl, null);
                setClarityMode(defaultClarityIndex);
            }
            // Mobile data waits for the user to press playAnywayText; Wi-Fi starts immediately; no
            // connection shows the error branch; a connection that is neither Wi-Fi nor mobile
            // data sets up the URL but starts nothing.
            if (NetworkUtils.isMobileData()) {
                setWifiTipVisible(VISIBLE);
            } else if (NetworkUtils.isWifiConnected()) {
                niceVideoPlayer.start();
            } else {
                if (!NetworkUtils.isConnected())
                    onPlayStateChanged(-1);
            }
        }
    }

    public int getClaritySize() {
        // Falls back to 1 when no list is set, which keeps the low-clarity prompt in the buffering
        // branch from appearing.
        return clarities == null ? 1 : clarities.size();
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            // Shows the error layout with a message chosen by connectivity; showError also saves
            // the current position as the resume point so a retry can continue from there.
            case -1:
                stopProgressUpdate();
                setTopBottomVisible(false);
                // setTopBottomVisible(false) just hid the top bar, so in full screen it is brought
                // back here unless it is fixed.
                if (!topLayoutFixed && niceVideoPlayer.isFullScreen()) topLayout.setVisibility(VISIBLE);
                if (!NetworkUtils.isConnected()) {
                    errorTipText.setText("网络未连接，请检查网络设置");
                } else {
                    errorTipText.setText("播放错误，请重试");
                }
                showError();
                setWifiTipVisible(GONE);
                break;
            // Hides the cover, error and completed layouts and the length label, and shows the
            // loading layout with the preparing text.
            case 1:
                coverImage.setVisibility(GONE);
                loadingLayout.setVisibility(VISIBLE);
                loadText.setText("正在准备...");
                errorLayout.setVisibility(GONE);
                completedLayout.setVisibility(GONE);
                topLayout.setVisibility(GONE);
                lengthText.setVisibility(GONE);
                break;
            case 2:
                onPlayPrepared();
                break;
            // Swaps the button to the pause icon and arms the auto-hide timer so the bars fade
            // while playing.
            case 3:
                loadingLayout.setVisibility(GONE);
                restartOrPauseButton.setImageResource(R.drawable.ic_video_pause);
                startHideTimer();
                break;
            // The timer is cancelled so bars that are showing stay up while paused.
            case 4:
                loadingLayout.setVisibility(GONE);
                restartOrPauseButton.setImageResource(R.drawable.ic_video_start);
                cancelHideTimer();
                break;
            case 5:
                // Without a connection the state is routed to the -1 branch and the player's own
                // state is set to -1 as well, so its isError check matches the screen.
                if (!NetworkUtils.isConnected()) {
                    onPlayStateChanged(-1);
                    niceVideoPlayer.setPlayState(-1);
                    break;
                }
                loadingLayout.setVisibility(VISIBLE);
                restartOrPauseButton.setImageResource(R.drawable.ic_video_start);
                loadText.setText("正在缓冲...");
                // 缓冲时提示切换到第二个清晰度
                if (getClaritySize() > 1 && !skipLowToggle && getClarityMode() != 1) {
                    setLowToggleVisible(VISIBLE);
                    setTopBottomVisible(false);
                } else {
                    startHideTimer();
                    skipLowToggle = false;
                }
                break;
            case 6:
                // Shows the buffering text, hides the bars and cancels the hide timer so nothing
                // reappears while buffering.
                loadingLayout.setVisibility(VISIBLE);
                restartOrPauseButton.setImageResource(R.drawable.ic_video_start);
                loadText.setText("正在缓冲...");
                setTopBottomVisible(false);
                cancelHideTimer();
                break;
            case 7:
                // The final updateProgress sees isCompleted and fills both bars to 100 percent.
                stopProgressUpdate();
                setTopBottomVisible(false);
                coverImage.setVisibility(VISIBLE);
                completedLayout.setVisibility(VISIBLE);
                restartOrPauseButton.setImageResource(R.drawable.ic_video_start);
                updateProgress();
                break;
        }
    }

    private void setLowToggleVisible(int visibility) {
        // Any pending countdown is disposed first, so only one hide is scheduled; after 8 counts
        // complete() hides the prompt.
        if (visibility == VISIBLE) {
            if (countDownDisposable != null) {
                countDownDisposable.dispose();
            }
            countDownDisposable = ExtensionKt.startCountDown(8, new ICountDownCallback() {
                @Override
                public void onTick(long timer) {

                }

                @Override
                public void complete() {
                    lowToggleLayout.setVisibility(GONE);
                }
            });
        } else {
            // Hiding disposes and clears the handle so a later show starts a fresh countdown.
            if (countDownDisposable != null) {
                countDownDisposable.dispose();
                countDownDisposable = null;
            }
        }
        lowToggleLayout.setVisibility(visibility);
    }

    private void setWifiTipVisible(int visible) {
        // The text is refreshed before the tip is shown so it matches the current clarityMode;
        // showing the tip also hides the error and completed layouts so they do not overlap.
        updatePlayAnywayText();
        wifiTipLayout.setVisibility(visible);
        if (visible == VISIBLE) {
            errorLayout.setVisibility(GONE);
            completedLayout.setVisibility(GONE);
        }
    }

    /**
     * 显示错误页面
     */
    private void showError() {
        errorLayout.setVisibility(VISIBLE);
        completedLayout.setVisibility(GONE);
        wifiTipLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        // Storing the current position lets a later start or restart continue from where the error
        // occurred.
        niceVideoPlayer.setResumePosition(niceVideoPlayer.getCurrentPosition());
    }

    private void updatePlayAnywayText() {
        // Example: with clarityMode 1 the tip shows otherClarityPosition; only mode 0 selects
        // defaultClarityPosition, and the number is passed through FileExpandUtil.formatFileSize.
        long default_position = getClarityMode() == 0 ? defaultClarityPosition : otherClarityPosition;
        String time_tip = FileExpandUtil.formatFileSize(default_position, 1);
        playAnywayText.setText(time_tip);
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        switch (playMode) {
            case 10:
                fullScreenButton.setImageResource(R.drawable.ic_video_enlarge);
                fullScreenButton.setVisibility(VISIBLE);
                clarityText.setVisibility(GONE);
                break;
            case 11:
                backButton.setVisibility(VISIBLE);
                fullScreenButton.setVisibility(VISIBLE);
                fullScreenButton.setImageResource(R.drawable.ic_video_narrow);
                break;
            case 12:
                backButton.setVisibility(VISIBLE);
                clarityText.setVisibility(GONE);
                break;
        }
    }

    @Override
    protected void reset() {
        topBottomVisible = false;
        stopProgressUpdate();
        cancelHideTimer();
        coverImage.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
        fullScreenButton.setImageResource(R.drawable.ic_video_enlarge);
        restartOrPauseButton.setImageResource(R.drawable.ic_video_start);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        completedLayout.setVisibility(GONE);
        skipLowToggle = true;
    }

    /**
     * Time of the last counted single tap on the controller; it is set to 0 after a double tap so
     * a third quick tap counts as a new first tap.
     */
    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        if (v == restartOrPauseButton) {
            // Idle starts playback (reporting a play event when artId is set), playing or
            // buffering-while-playing pauses, and paused, buffering-while-paused or completed
            // restarts.
            if (niceVideoPlayer.isIdle()) {
                if (!StringUtils.isEmpty(artId)) {
                    UmengStatisticsMgr.INSTANCE.onVideoPlay(getContext(), artId);
                }
                niceVideoPlayer.start();
            } else if (niceVideoPlayer.isPlaying() || niceVideoPlayer.isBufferingPlaying()) {
                niceVideoPlayer.pause();
            } else if (niceVideoPlayer.isPaused() || niceVideoPlayer.isBufferingPaused()) {
                niceVideoPlayer.restart();
            } else if (niceVideoPlayer.isCompleted()) {
                niceVideoPlayer.restart();
            }
        } else if (v == backButton) {
            // Outside full screen and tiny window the Back button is handed to
            // toolbarListener.onMoreClick, if one is set.
            if (niceVideoPlayer.isFullScreen()) {
                niceVideoPlayer.exitFullScreen();
            } else if (niceVideoPlayer.isTinyWindow()) {
                niceVideoPlayer.exitTinyWindow();
            } else {
                if (toolbarListener != null) {
                    toolbarListener.onMoreClick();
                }
            }
        } else if (v == fullScreenButton) {
            if (niceVideoPlayer.isNormal() || niceVideoPlayer.isTinyWindow()) {
                if (!StringUtils.isEmpty(artId)) {
                    UmengStatisticsMgr.INSTANCE.onVideoFullScreen(getContext(), artId);
                }
                niceVideoPlayer.enterFullScreen();
            } else if (niceVideoPlayer.isFullScreen()) {
                niceVideoPlayer.exitFullScreen();
            }
        } else if (v == volumeButton) {
            // A selected button is treated as sound on: pressing mutes and deselects; otherwise it
            // unmutes and selects.
            if (volumeButton.isSelected()) {
                niceVideoPlayer.setSilent(true);
                volumeButton.setSelected(false);
            } else {
                int volume = SPUtils.getInstance("Volume").getInt("volume", 10);
                niceVideoPlayer.setSilent(false);
                volumeButton.setSelected(true);
            }
            if (!StringUtils.isEmpty(artId)) {
                UmengStatisticsMgr.INSTANCE.onVideoVolumeClick(getContext(), artId);
            }
        } else if (v == clarityText) {
            // Only hides the top and bottom bars.
            setTopBottomVisible(false); // 隐藏top、bottom
        } else if (v == retryText) {
            // On Wi-Fi playback starts or restarts and the error layout is hidden; on mobile data
            // the Wi-Fi tip is shown instead; with no connection nothing happens.
            if (NetworkUtils.isWifiConnected()) {
                if (niceVideoPlayer.isIdle()) {
                    niceVideoPlayer.start();
                } else {
                    niceVideoPlayer.restart();
                }
                errorLayout.setVisibility(GONE);
            } else if (NetworkUtils.isMobileData()) {
                setWifiTipVisible(VISIBLE);
            }
        } else if (v == replayButton) {
            // skipLowToggle keeps the buffering at the start of the replay from offering the
            // low-clarity prompt.
            niceVideoPlayer.restart();
            skipLowToggle = true;
        } else if (v == this) {
            // Bars toggle only in these states; in the error state they toggle only while the
            // error layout is hidden, so a tap does not cover the retry screen.
            if (niceVideoPlayer.isPlaying()
                    || niceVideoPlayer.isPaused()
                    || niceVideoPlayer.isBufferingPlaying()
                    || niceVideoPlayer.isBufferingPaused()
                    || (niceVideoPlayer.isError() && errorLayout.getVisibility() != VISIBLE)
                    || niceVideoPlayer.isCompleted()) {
                setTopBottomVisible(!topBottomVisible);
            }
            // 双击切换播放和暂停
            long currentClickTime = System.currentTimeMillis();
            // Example: taps at 1000 ms and 1200 ms are 200 ms apart, under 300, so the second tap
            // pauses a playing video or restarts a paused one; buffering states are not toggled by
            // a double tap.
            if (currentClickTime - lastClickTime >= 300) {
                lastClickTime = currentClickTime;
            } else {
                lastClickTime = 0;
                if (niceVideoPlayer.isPlaying()) {
                    niceVideoPlayer.pause();
                } else {
                    if (niceVideoPlayer.isPaused()) {
                        niceVideoPlayer.restart();
                    }
                }
            }
        } else if (v == shareButton) {
            if (toolbarListener != null) {
                toolbarListener.onBackClick();
            }
        } else if (v == playAnywayText) {
            // The user accepts mobile data here: an idle player starts, any other state restarts,
            // and the tip is hidden.
            if (niceVideoPlayer.isIdle()) {
                niceVideoPlayer.start();
            } else {
                niceVideoPlayer.restart();
            }
            setWifiTipVisible(GONE);
        } else if(v == hideToggleButton) {
            setLowToggleVisible(GONE);
        } else if(v == lowToggleText) {
            // Switches to the stream at index 1 and dismisses the prompt.
            switchClarity(1);
            setLowToggleVisible(GONE);
        }
    }

    /**
     * clarities must already be set and index must be valid. Example: at 42000 ms on Wi-Fi,
     * switching releases the player, sets up the new URL and starts from 42000 ms; on mobile data
     * it shows the Wi-Fi tip and stores 42000 as the resume position, so playAnywayText continues
     * from there.
     */
    public void switchClarity(int index) {
        final Clarity clarity = clarities.get(index);
        clarityText.setText(clarity.grade); // 更改为选中的清晰度
        long position = niceVideoPlayer.getCurrentPosition();
        niceVideoPlayer.releasePlayer();
        niceVideoPlayer.setUp(clarity.videoUrl, null);
        niceVideoPlayer.setToggleClarity(true);
        setClarityMode(index);
        if (NetworkUtils.isMobileData()) {
            setWifiTipVisible(VISIBLE);
            niceVideoPlayer.setResumePosition(position);
        } else {
            niceVideoPlayer.setPlayFromStart(false);
            niceVideoPlayer.startFrom(position);
        }
        UmengStatisticsMgr.INSTANCE.onVideoClarityToggle();
    }

    /**
     * 设置top、bottom的显示和隐藏
     * @param visible true显示，false隐藏.
     */
    private void setTopBottomVisible(boolean visible) {
        // The top bar is shown only in full screen and the thin seekBar takes the bottom bar's
        // place whenever the bottom bar is hidden.
        if (!topLayoutFixed)
            topLayout.setVisibility(visible && niceVideoPlayer.isFullScreen() ? VISIBLE : GONE);
        bottomLayout.setVisibility(visible ? VISIBLE : GONE);
        seekBar.setVisibility(visible ? GONE : VISIBLE);
        topBottomVisible = visible;
        if (visible) {
            // In paused states no hide timer is armed, so shown bars stay until tapped away.
            if (!niceVideoPlayer.isPaused() && !niceVideoPlayer.isBufferingPaused()) {
                startHideTimer();
            }
        } else {
            cancelHideTimer();
        }
    }

    /**
     * 开启top、bottom自动消失的timer
     */
    private void startHideTimer() {
        // Cancelling first makes every call restart the full 3000 ms; the 1000 ms ticks do nothing
        // and onFinish hides the bars.
        cancelHideTimer();
        if (hideTimer == null) {
            hideTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }
        hideTimer.start();
    }

    /**
     * 取消top、bottom自动消失的timer
     */
    private void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user update the label; progress is treated as a percentage. Example:
        // duration 200000 ms and progress 25 give 50000 ms.
        if (fromUser) {
            long duration = niceVideoPlayer.getDuration();
            long newPositon = (long) (duration * progress / 100.0f);
            positionText.setText(NiceUtil.formatTime(newPositon));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelHideTimer();
        // Setting seeking keeps updateProgress from overwriting controlSeekBar and the position
        // label during the drag.
        seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = niceVideoPlayer.getDuration();
        long newPosition = (long) (duration * seekBar.getProgress() / 100.0f);
        // A completed video is restarted and the dragged target stored as its resume position;
        // otherwise the player seeks, and a paused or buffering-while-paused player is restarted.
        if (niceVideoPlayer.isCompleted()) {
            completedLayout.setVisibility(GONE);
            niceVideoPlayer.restart();
            niceVideoPlayer.setResumePosition(newPosition);
        } else {
            niceVideoPlayer.seekTo(newPosition);
            if (niceVideoPlayer.isBufferingPaused() || niceVideoPlayer.isPaused()) {
                niceVideoPlayer.restart();
            }
            Logger.d("seek -- progress = " + newPosition);
        }
        // The hide timer is rearmed, seeking cleared, and skipLowToggle set so buffering caused by
        // the seek does not offer the low-clarity prompt.
        startHideTimer();
        seeking = false;
        skipLowToggle = true;
    }

    private boolean seeking = false;
    @Override
    protected void updateProgress() {
        long progress = niceVideoPlayer.getCurrentPosition();
        long duration = niceVideoPlayer.getDuration();
        int bufferPercentage = niceVideoPlayer.getBufferPercentage();
        Logger.d("end -- progress = " + progress + " || duration = " + duration);
        // Example: position 30000 ms of 120000 ms gives 25; completed forces 100. With duration 0
        // the float division gives NaN at position 0, which casts to 0, and Infinity otherwise,
        // which casts to Integer.MAX_VALUE.
        int percent = niceVideoPlayer.isCompleted() ? 100 : (int) (progress * 100.0f / duration);
        // While dragging, controlSeekBar and the position label are left to the user; the thin
        // seekBar and the duration label still update.
        if (!seeking) {
            controlSeekBar.setSecondaryProgress(bufferPercentage);
            controlSeekBar.setProgress(percent);
            positionText.setText(NiceUtil.formatTime(progress));
        }
        seekBar.setSecondaryProgress(bufferPercentage);
        seekBar.setProgress(percent);
        durationText.setText(NiceUtil.formatTime(duration));
    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress, float deltaXpositionPercent) {
        changePositionLayout.setVisibility(VISIBLE);
        // A positive delta picks the forward icon; zero or negative picks the back icon.
        positionToggleImage.setImageResource(deltaXpositionPercent > 0 ? R.drawable.ic_video_forward : R.drawable.ic_video_back);
        // Example: progress 40 of a 150000 ms duration gives 60000 ms, shown on the label, the
        // gesture progress and both seek bars.
        long newPosition = (long) (newPositionProgress * duration / 100.0f);
        changePositionCurrentText.setText(NiceUtil.formatTime(newPosition) + "/" + NiceUtil.formatTime(duration));
        changePositionProgress.setProgress(newPositionProgress);
        seekBar.setProgress(newPositionProgress);
        controlSeekBar.setProgress(newPositionProgress);
        positionText.setText(NiceUtil.formatTime(newPosition));
    }

    @Override
    protected void hideChangePosition() {
        changePositionLayout.setVisibility(GONE);
    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {
        volumeLayout.setVisibility(VISIBLE);
        volumeProgress.setProgress(newVolumeProgress);
        Log.e("test", "newVolumeProgress : " +  newVolumeProgress);
        // The value is committed to the "Volume" preferences under "volume"; the button is
        // selected for any volume above 0 and deselected at 0.
        SPUtils.getInstance("Volume").put("volume", newVolumeProgress, true);
        if (newVolumeProgress > 0) {
            volumeButton.setSelected(true);
        } else {
            volumeButton.setSelected(false);
        }
    }

    @Override
    protected void setRingerMode(int ringerMode) {

    }

    @Override
    protected void hideChangeVolume() {
        volumeLayout.setVisibility(GONE);
    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {
        brightnessLayout.setVisibility(VISIBLE);
        brightnessProgress.setProgress(newBrightnessProgress);
    }

    @Override
    protected void hideChangeBrightness() {
        brightnessLayout.setVisibility(GONE);
    }

    @Override
    protected void setShowSlient(boolean isSlient) {
        volumeButton.setSelected(isSlient);
    }

    public void unregisterEventBus() {
        // Checking registration first lets this be called more than once without error.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    private IToobarListener toolbarListener;

    /**
     * May be null; both callers check before use.
     */
    public void setToobarListener(IToobarListener listener) {
        this.toolbarListener = listener;
    }

    public void setArtId(String artId) {
        this.artId = artId;
    }

    public void setTopPadding(int padding) {
        // Only the top padding changes; the other three are kept.
        topLayout.setPadding(topLayout.getPaddingLeft(), padding, topLayout.getPaddingRight(), topLayout.getPaddingBottom());
    }

    /**
     * Numbers shown on playAnywayText for clarity mode 0 and for any other mode;
     * setDefaultPositions refreshes the text at once.
     */
    private long defaultClarityPosition = 0, otherClarityPosition = 0;
    /**
     * Handle to the pending low-clarity countdown; null after the prompt is hidden through
     * setLowToggleVisible(GONE).
     */
    private Disposable countDownDisposable;

    public void setDefaultPositions(long defaultClarityPosition, long otherClarityPosition) {
        this.defaultClarityPosition = defaultClarityPosition;
        this.otherClarityPosition = otherClarityPosition;
        updatePlayAnywayText();
    }

    public int getClarityMode() {
        return clarityMode;
    }

    public void setClarityMode(int clarityMode) {
        this.clarityMode = clarityMode;
    }

    public boolean hasMultipleClarities() {
        // Unlike getClaritySize, a missing list counts as false here rather than as one clarity.
        return clarities != null && clarities.size() >= 2;
    }

    /**
     * 监听网络变化
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNetworkChanged(@NotNull NetworkType event) {
        if (NetworkUtils.isConnected()) { // 网络有连接
            // On Wi-Fi the tip is hidden and an idle player starts; any other state except
            // completed is restarted.
            if (NetworkUtils.isWifiConnected()) {
                setWifiTipVisible(GONE); // 隐藏流量播放的布局
                if (niceVideoPlayer.isIdle()) {
                    niceVideoPlayer.start();
                } else if (!niceVideoPlayer.isCompleted()) {
                    niceVideoPlayer.restart();
                }
            } else if (NetworkUtils.isMobileData() && !niceVideoPlayer.isCompleted()) {
                setWifiTipVisible(VISIBLE);
                if (niceVideoPlayer.isPlaying()) {
                    niceVideoPlayer.pause();
                }
            }
        } else {
            // After losing the connection only an idle or preparing player gets the error branch;
            // in other states just the Wi-Fi tip is hidden, and the buffering branch of
            // onPlayStateChanged checks connectivity itself.
            if (!niceVideoPlayer.isIdle() && !niceVideoPlayer.isPreparing()) {
                setWifiTipVisible(GONE);
            } else {
                onPlayStateChanged(-1);
            }
        }
    }
}
