/*
 * Keeps a single process-wide record of the video player that is currently active, so that
 * switching to another player releases the old one and screen-level code can pause, resume,
 * release or handle Back in one place. getInstance creates the instance lazily under the class
 * lock; every other method works on currentPlayer and does nothing when it is null.
 */
package com.torvelia.old.video;

/**
 * 播放器管理类
 */
public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager instance;
    private NiceVideoPlayer currentPlayer;

    private NiceVideoPlayerManager() {
    }

    public synchronized static NiceVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    /**
     * 设置当前播放器，与之前的不同时先释放之前的播放器
     */
    public void setCurrentPlayer(NiceVideoPlayer player) {
        // Passing the same player again is a no-op; passing null releases the current player and
        // leaves none set.
        if (currentPlayer != player) {
            releaseCurrent();
            currentPlayer = player;
        }
    }

    /**
     * 暂停当前播放
     */
    public void pauseCurrent() {
        if (currentPlayer != null
                && (currentPlayer.isPlaying() || currentPlayer.isBufferingPlaying())) {
            currentPlayer.pause();
        }
    }

    /**
     * 恢复当前播放
     */
    public void restartCurrent() {
        if (currentPlayer != null
                && (currentPlayer.isPaused() || currentPlayer.isBufferingPaused())) {
            currentPlayer.restart();
        }
    }

    /**
     * 释放当前播放
     */
    public void releaseCurrent() {
        if (currentPlayer != null) {
            currentPlayer.release();
            // Clearing the reference after release keeps later pause, restart or Back calls from
            // reaching a released player.
            currentPlayer = null;
        }
    }

    /**
     * 处理返回键，退出全屏或小窗口
     */
    public boolean onBackPressed() {
        // Returns whatever the exit call returns; a player in neither full screen nor tiny window
        // yields false, so the caller handles Back itself.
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
