/*
 * Keeps at most one active player, created lazily as a process-wide singleton. Setting a different
 * player releases the previous one first, so only one plays at a time. Pause, resume and
 * back-press calls act on the current player only when its state fits.
 */
package com.torvelia.content.widget.video;

/**
 * 单例管理类，用于播放器之间逻辑控制的分发
 * 播放视频时，应将当前播放器赋值到此
 */
public class NiceVideoPlayerManager {

    private NiceVideoPlayer currentPlayer;
    private static NiceVideoPlayerManager instance;

    private NiceVideoPlayerManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public synchronized static NiceVideoPlayerManager instance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    public void setCurrentPlayer(NiceVideoPlayer nicePlayer) {
        // Passing the player already held is a no-op, so it is not released by mistake.
        if (currentPlayer != nicePlayer) {
            releasePlayer();
            currentPlayer = nicePlayer;
        }
    }

    public void suspendPlayer() {
        if (currentPlayer != null
                && (currentPlayer.isPlaying() || currentPlayer.isBufferingPlaying())) {
            currentPlayer.pause();
        }
    }

    public void resumePlayer() {
        if (currentPlayer != null
                && (currentPlayer.isPaused() || currentPlayer.isBufferingPaused())) {
            currentPlayer.restart();
        }
    }

    public void releasePlayer() {
        if (currentPlayer != null) {
            currentPlayer.release();
            // Clearing the reference turns later suspend, resume and back calls into no-ops.
            currentPlayer = null;
        }
    }

    /**
     * Returns false when there is no player or it is in neither full-screen nor tiny-window mode,
     * so the caller can handle back itself.
     */
    public boolean handleBackPressed() {
        if (currentPlayer != null) {
            if (currentPlayer.isFullScreen()) {
                return currentPlayer.exitFullScreen();
            } else if (currentPlayer.isTinyWindow()) {
                return currentPlayer.exitTinyWindow();
            }
        }
        return false;
    }

}
