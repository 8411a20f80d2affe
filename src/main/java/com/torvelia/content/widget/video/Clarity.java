/*
 * Holds one playable quality choice: its label, its resolution text and the URL to play.
 */
package com.torvelia.content.widget.video;

/**
 * 清晰度：名称（高清、省流）、分辨率描述（720P、480P）与该清晰度的视频地址
 */
public class Clarity {
    public String grade;
    public String p;
    public String videoUrl;

    public Clarity(String grade, String p, String videoUrl) {
        this.grade = grade;
        this.p = p;
        this.videoUrl = videoUrl;
    }
}
