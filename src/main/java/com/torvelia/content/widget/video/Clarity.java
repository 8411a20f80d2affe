package com.torvelia.content.widget.video;

/**
 * 一种清晰度：名称与该清晰度的视频地址
 */
public class Clarity {
    public String grade;
    public String videoUrl;

    public Clarity(String grade, String videoUrl) {
        this.grade = grade;
        this.videoUrl = videoUrl;
    }
}
