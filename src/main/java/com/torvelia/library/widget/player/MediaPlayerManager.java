/*
 * Keeps one shared MediaPlayer and plays String sources through it. A repeat of the current source
 * resumes that player, and any other source loads a new data source. play() either starts the
 * existing player, preparing it synchronously if it was stopped, or stops and resets it, sets the
 * new source and prepares asynchronously, with the prepared callback doing the start. The state,
 * current source and progress listener are shared by play, stopPlayback, release and the handler.
 * Every start posts message 0x01, and stopPlayback and release remove pending ones. A player error
 * releases the player, so the next play builds a new one.
 */
package com.torvelia.library.widget.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.IOException;

public class MediaPlayerManager {

    private static MediaPlayerManager instance;
    // 0x03: stopped (needs prepare), 0x02: preparing, 0x01: playing
    private int mState = 0x03;
    /**
     * Null until the first play and again after release; play creates a new player whenever it is
     * null.
     */
    MediaPlayer mediaPlayer;
    /**
     * Holds the String last given to setDataSource; release clears it, which sends the next play
     * down the new-source path.
     */
    Object currentSource;
    /**
     * Replaced on every play call, so only the latest caller receives progress.
     */
    OnProgressListener progressListener;
    // Message 0x01 reports the playback position every 200 ms while playing
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x01:
                    if (progressListener != null && mediaPlayer != null) {
                        int current = mediaPlayer.getCurrentPosition();
                        if (mediaPlayer != null) {
                            progressListener.onProgress(mediaPlayer, current);
                        }
                    }
                    // Once playback pauses or completes the loop stops, and only the next start
                    // posts a new message.
                    if(mediaPlayer!=null && mediaPlayer.isPlaying()){
                        sendMessageDelayed(obtainMessage(0x01),200);
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private MediaPlayerManager() {
    }


    public static MediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }

    public void play(String source, final MediaPlayer.OnCompletionListener onCompletionListener, final OnStartListener onStartListener, final OnProgressListener progressListener) {
        if (source == null) {
            return;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            // Assigned before the branches, so even a call that returns early while preparing
            // replaces the listener.
            this.progressListener = progressListener;
            mediaPlayer.setOnCompletionListener(onCompletionListener);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    release();
                    // Returning true marks the error as handled, so the player does not go on to
                    // call the completion listener.
                    return true;
                }
            });
            // Same source as before (exact match): the existing player is resumed
            // without setting a new data source.
            if (currentSource != null && source.equals(currentSource.toString())) {
                // A pending prepareAsync starts playback in onPrepared, so this call does nothing
                // more.
                if (mState == 0x02) {
                    return;
                }
                // After stopPlayback the player must be prepared again before start; in the
                // playing state start is called directly.
                if (mState == 0x03) {
                    mediaPlayer.prepare();
                }
                mediaPlayer.start();
                mState = 0x01;
                mHandler.obtainMessage(0x01).sendToTarget();
                if (onStartListener != null) {
                    onStartListener.onStart(mediaPlayer);
                }
            } else {
                stopPlayback();
                if (currentSource != null) {
                    // A player that already had a source must be reset before setDataSource; a
                    // null source means the player was just created.
                    mediaPlayer.reset();
                }
                try {
                    mediaPlayer.setDataSource((String) source);
                } catch (Exception e) {
                    // On failure the player is released and the exception rethrown to the outer
                    // catch, which only prints it.
                    release();
                    throw e;
                }
                // Recorded before preparation ends, so a repeat call with this source in the
                // meantime hits the state 0x02 return.
                currentSource = source;
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        mState = 0x01;
                        mHandler.obtainMessage(0x01).sendToTarget();
                        if (onStartListener != null) {
                            onStartListener.onStart(mediaPlayer);
                        }
                    }
                });
                mediaPlayer.prepareAsync();
                // The state stays preparing until onPrepared fires and sets it to playing.
                mState = 0x02;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * stop the player and cancel progress updates
     */
    public void stopPlayback() {

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mHandler.removeMessages(0x01);
            // Forces the next play of the same source to prepare again.
            mState = 0x03;

        }
    }

    /**
     * release the player and clear the current source
     */
    public void release() {
        if (mediaPlayer != null) {
            mHandler.removeMessages(0x01);
            mediaPlayer.release();
            // A released player cannot be reused, so the field is cleared and the next play builds
            // a new one.
            mediaPlayer = null;
            currentSource = null;
            mState = 0x03;
        }

    }

    public boolean isPlaying() {
        return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
    }

    /**
     * This is an exact, case-sensitive match, as in play(). Both checks return false when no
     * source is set or the argument is empty.
     */
    public boolean isDifferentSource(String source) {
        if (currentSource != null && !TextUtils.isEmpty(source) && !source.equals(currentSource)) {
            return true;
        }
        return false;
    }

    public boolean isSameSource(String source) {
        if (currentSource != null && !TextUtils.isEmpty(source) && source.equals(currentSource)) {
            return true;
        }
        return false;
    }


    public interface OnStartListener {
        void onStart(MediaPlayer player);
    }

    public interface OnProgressListener {
        void onProgress(MediaPlayer player, int current);
    }
}
