/*
 * Formats player times.
 */
package com.torvelia.content.widget.video;

import java.util.Locale;

/**
 * 播放器工具
 */
public class NiceUtil {

    /**
     * 毫秒转为 mm:ss，满一小时为 HH:mm:ss
     */
    public static String formatTime(long milliseconds) {
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }
        // Example: 3,725,000 ms gives 3725 s and so 01:02:05; 65,000 ms gives 01:05; zero,
        // negative values and a day or more give 00:00.
        long totalSeconds = milliseconds / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }
}
