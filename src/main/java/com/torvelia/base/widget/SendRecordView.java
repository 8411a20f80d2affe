/*
 * Drives a record-then-play panel made of a RecordImageView ring, a time label, a status label, a
 * Lottie circle animation and delete/confirm buttons. Clicks on the ring branch on the ring's
 * status code and move the panel between recording, play-ready and playing. Each step is reported
 * to an OnRecordeListener, which does the actual recording and playback. A Handler counts down a
 * 90-second limit with one message per second. recordedSeconds is shared by the tick handler and
 * the click handler and holds the seconds remaining, not the seconds recorded. The recorded length
 * is derived as MAX_RECORD_DURATION minus that value.
 */
package com.torvelia.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torvelia.base.R;
import com.torvelia.library.widget.drawer.RecordImageView;
import com.torvelia.library.widget.player.MediaPlayerManager;

public class SendRecordView extends LinearLayout {

    private TextView timeText;
    private TextView statusText;

    private RecordImageView recordImageView;
    private LottieAnimationView circleAnimView;
    private ImageView deleteButton;
    private ImageView confirmButton;
    private OnRecordeListener recordeListener;

    /**
     * Seconds still left of the limit, written by scheduleTick and by each tick. It is 0 until
     * recording starts and 90 right after.
     */
    private int recordedSeconds = 0;
    private static final int MAX_RECORD_DURATION = 90;
    private static final int TICK_INTERVAL = 1000;
    private static final int WHAT_TIMER_TICK = 1;

    /**
     * Each tick message carries the remaining seconds in arg1. Trace: scheduleTick(90) posts 90.
     * One second later the handler stores 90, counts down to 89, shows "1s", sets progress to 1/90
     * and posts 89. The message with arg1 0 arrives after 90 ticks and ends recording with
     * onRecordFinished(90).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int remainingTime = msg.arg1;
            recordedSeconds = remainingTime;

            if (msg.what == WHAT_TIMER_TICK) { // 每秒更新一次时间
                if (remainingTime > 0) {
                    remainingTime = remainingTime - 1;
                    int duration = MAX_RECORD_DURATION - remainingTime;
                    timeText.setText(duration + "s");
                    recordImageView.startProgress(duration * 1.0f / MAX_RECORD_DURATION);
                    scheduleTick(remainingTime);
                } else {
                    statusText.setText("点击播放");
                    deleteButton.setVisibility(VISIBLE);
                    confirmButton.setVisibility(VISIBLE);
                    recordImageView.stop();
                    circleAnimView.setVisibility(GONE);
                    if (recordeListener != null) {
                        recordeListener.onRecordFinished(MAX_RECORD_DURATION - remainingTime);//录制结束通知外界
                    }
                    // Clears any tick still queued; this branch schedules no new one, so the
                    // countdown stops here.
                    stopTick();
                }
            }
        }
    };

    public SendRecordView(Context context) {
        super(context);
        init(context, null);
    }

    public SendRecordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SendRecordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SendRecordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // attachToRoot true makes the inflated views children of this layout, which the lookups
        // below rely on.
        LayoutInflater.from(context).inflate(R.layout.pop_audio, this, true);
        timeText = (TextView) findViewById(R.id.tv_time);
        recordImageView = (RecordImageView) findViewById(R.id.recordImg);
        deleteButton = (ImageView) findViewById(R.id.iv_del);
        confirmButton = (ImageView) findViewById(R.id.iv_sure);
        statusText = (TextView) findViewById(R.id.tv_status);
        circleAnimView = (LottieAnimationView) findViewById(R.id.lottieAnimationView);
        circleAnimView.setAnimation(R.raw.audio_cir_white);

        circleAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Same rule as PlayAudioView: playAnimation runs again only while the shared player is
                // playing audioUrl, which is set through setUrl.
                if (MediaPlayerManager.getInstance().isPlaying() && MediaPlayerManager.getInstance().isSameSource(audioUrl)) {
                    circleAnimView.playAnimation();
                }
            }
        });

        recordImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The status code comes from RecordImageView. Here 1 starts recording, 2 stops
                // recording, 3 stops playback, 4 starts playback and 5 only shows the circle
                // animation, matching isNone, isRecording and isPlaying below.
                switch (recordImageView.getCurrentStatus()) {
                    case 1: // 点击开始录制
                        circleAnimView.setVisibility(GONE);
                        recordImageView.startProgress(0);
                        statusText.setText("录音中");
                        deleteButton.setVisibility(INVISIBLE);
                        confirmButton.setVisibility(INVISIBLE);
                        // Starts the countdown at the full limit; the first tick runs one second
                        // later.
                        scheduleTick(MAX_RECORD_DURATION);
                        if (recordeListener != null) {
                            recordeListener.onRecordStarted();
                        }
                        break;

                    case 3:
                        circleAnimView.setVisibility(VISIBLE);
                        recordImageView.stop();
                        stopTick();
                        statusText.setText("点击播放");
                        deleteButton.setVisibility(VISIBLE);
                        confirmButton.setVisibility(VISIBLE);
                        if (recordeListener != null) {
                            recordeListener.onPlayStopped();
                        }
                        break;

                    case 2: //录音过程中点击暂停
                        // recordedSeconds stays 90 until the first tick has run, so a tap within
                        // the first second gives 0 and is ignored, and recording continues. After
                        // one tick the value is 89, and a tap reports 1 second.
                        if (MAX_RECORD_DURATION - recordedSeconds >= 1) { //录音时间至少1秒，可以停止
                            circleAnimView.setVisibility(VISIBLE);
                            recordImageView.stop();
                            stopTick();
                            statusText.setText("点击播放");
                            deleteButton.setVisibility(VISIBLE);
                            confirmButton.setVisibility(VISIBLE);
                            if (recordeListener != null) {
                                recordeListener.onRecordFinished(MAX_RECORD_DURATION - recordedSeconds); //停止录音的时候也得通知外界
                            }
                        }
                        break;

                    case 4: //停止播放时点击开始播放
                        circleAnimView.setVisibility(VISIBLE);
                        // Passes the recorded length to the ring, for example 90 - 75 = 15
                        // seconds.
                        recordImageView.play(MAX_RECORD_DURATION - recordedSeconds);
                        statusText.setText("播放中");
                        if (recordeListener != null) {
                            recordeListener.onPlayStarted();
                        }
                        break;
                    case 5:
                        circleAnimView.setVisibility(VISIBLE);
                        break;
                }


            }
        });

        // Delete and confirm leave the panel in the same empty state; they differ only in calling
        // reset or commit on the listener.
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeText.setText("0s");
                statusText.setText("点击录音");
                recordImageView.clear();
                deleteButton.setVisibility(INVISIBLE);
                confirmButton.setVisibility(INVISIBLE);
                circleAnimView.setVisibility(GONE);
                if (recordeListener != null) {
                    recordeListener.reset();
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timeText.setText("0s");
                statusText.setText("点击录音");
                recordImageView.clear();
                circleAnimView.setVisibility(GONE);
                deleteButton.setVisibility(INVISIBLE);
                confirmButton.setVisibility(INVISIBLE);
                if (recordeListener != null) {
                    recordeListener.commit();
                }
            }
        });

    }

    public void setOnRecordeListener(OnRecordeListener listener) {
        this.recordeListener = listener;
    }

    /**
     * 通知回调
     */
    public interface OnRecordeListener {
        void onRecordStarted(); // 录音开始

        void onRecordFinished(int recordedSeconds); // 录音时间,指录音了多少秒

        void onPlayStarted(); // 播放开始

        void onPlayStopped(); // 播放暂停

        void reset(); // 删除录音时执行

        void commit(); // 确认提交时执行
    }

    /**
     * Stores the remaining time before posting, so a stop tap between ticks reads the current
     * second's value. Posts with what 1, the same value as WHAT_TIMER_TICK, which stopTick
     * removes.
     */
    private void scheduleTick(int time) {
        if (mHandler != null) {
            this.recordedSeconds = time;
            Message msg = mHandler.obtainMessage();
            msg.what = 1;
            msg.arg1 = time;
            mHandler.sendMessageDelayed(msg, TICK_INTERVAL);
        }
    }

    private void stopTick() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_TIMER_TICK);
        }
    }

    public Boolean isRecording() {
        // Reads the live status from RecordImageView each time; 2 is the state the click handler's
        // stop-recording case handles.
        return recordImageView.getCurrentStatus() == 2;
    }

    public Boolean isPlaying() {
        return recordImageView.getCurrentStatus() == 3;
    }

    public Boolean isNone() {
        return recordImageView.getCurrentStatus() == 1;
    }

    /**
     * Same UI change as a stop tap, but the listener is not told; stopPlayback adds the
     * onPlayStopped call.
     */
    public void showPlayReadyState() {
        circleAnimView.setVisibility(VISIBLE);
        recordImageView.stop();
        stopTick();
        statusText.setText("点击播放");
        deleteButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);
    }

    //停止播放并通知外界
    public void stopPlayback() {
        circleAnimView.setVisibility(VISIBLE);
        recordImageView.stop();
        stopTick();
        statusText.setText("点击播放");
        deleteButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);
        if (recordeListener != null) {
            recordeListener.onPlayStopped();
        }
    }

    /**
     * Same effect as the delete button, callable from outside, including the listener's reset.
     */
    public void reset() {
        circleAnimView.setVisibility(GONE);
        timeText.setText("0s");
        statusText.setText("点击录音");
        recordImageView.clear();
        deleteButton.setVisibility(INVISIBLE);
        confirmButton.setVisibility(INVISIBLE);
        if (recordeListener != null) {
            recordeListener.reset();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes queued ticks, so the Handler does not update views or call the listener after
        // the view leaves the window.
        stopTick();
    }

    /**
     * Compared with the shared player's current source to decide whether the circle animation
     * repeats; set only through setUrl.
     */
    private String audioUrl;

    public void setUrl(String url) {
        this.audioUrl = url;
    }

    /**
     * Runs the animation once; the end listener in init repeats it only while the shared player
     * plays audioUrl.
     */
    public void playCircleAnimation() {
        circleAnimView.playAnimation();
    }
}
