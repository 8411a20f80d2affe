/*
 * Shows an audio clip's length and a play/stop control that plays audioUrl through the shared
 * MediaPlayerManager singleton. A click stops whatever the shared player is playing, then starts
 * this view's clip unless that clip was the one just stopped. When playback starts, the Lottie
 * animation runs and the host Activity's window keeps the screen on until completion. Because the
 * player is shared, each instance checks the player's current source before repeating its
 * animation. setUrl or setUrlAndSize has to be called before a click, since start passes the
 * stored audioUrl as it stands.
 */
package com.torvelia.base.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torvelia.base.R;
import com.torvelia.library.widget.player.MediaPlayerManager;

public class PlayAudioView extends LinearLayout {

    private TextView durationText;
    private LottieAnimationView animView;
    private String audioUrl;

    public PlayAudioView(Context context) {
        super(context);

        init(context, null);
    }

    public PlayAudioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public PlayAudioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflates with this as the parent, so the layout's views become children of this view;
        // the findViewById lookups below depend on that.
        LayoutInflater.from(context).inflate(R.layout.layout_play_audio, this);
        animView = (LottieAnimationView) findViewById(R.id.lotteAni);
        durationText = (TextView) findViewById(R.id.tv_audio);
        animView.setAnimation(R.raw.max_play_white);

        // This runs at every animation end, but playAnimation is called again only while the shared player is
        // playing this view's own audioUrl. Playback started from another view therefore does not
        // drive this one.
        animView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (MediaPlayerManager.getInstance().isPlaying() && MediaPlayerManager.getInstance().isSameSource(audioUrl)) {
                    animView.playAnimation();
                }
            }
        });

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: if this view's clip is playing, the tap stops it and isDifferentSource
                // is false, so it stays stopped. If another view's clip is playing, that clip is
                // stopped and this one starts. If nothing is playing, this clip starts.
                if (MediaPlayerManager.getInstance().isPlaying()) {
                    MediaPlayerManager.getInstance().stopPlayback();
                    if (MediaPlayerManager.getInstance().isDifferentSource(audioUrl)) {
                        start();
                    }
                } else {
                    start();
                }
            }
        });
    }

    private void start() {
        // The start listener adds FLAG_KEEP_SCREEN_ON and begins the animation, and the completion
        // listener clears the flag. Both change the window only when the view's Context is an
        // Activity. The last argument is passed as null.
        MediaPlayerManager.getInstance().play(audioUrl, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }, new MediaPlayerManager.OnStartListener() {
            @Override
            public void onStart(MediaPlayer mediaPlayer) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                animView.playAnimation();
            }
        }, null);
    }

    public void setUrlAndSize(String url, String size) {
        audioUrl = url;
        // The "s" suffix is appended to the given text as is, so "12" shows as "12s"; the text is
        // not parsed or checked.
        durationText.setText(size + "s");
    }

    public void setSize(String size) {
        durationText.setText(size + "s");
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setUrl(String url) {
        audioUrl = url;
    }

}
