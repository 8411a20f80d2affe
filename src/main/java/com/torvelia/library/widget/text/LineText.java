/*
 * Mutable holder for one line of laid-out text: its string, start and end indices, and its
 * measured width, height, baseline, padding and top and bottom offsets. It computes nothing itself
 * and only keeps what its setters are given.
 */
package com.torvelia.library.widget.text;

/**
 * function： 一行文本
 */
public class LineText {
    /**
     * Null until setText is called.
     */
    private String text;
    private int startIndex;
    private int endIndex;
    private int topOffset;
    private int paddingTop;
    private int paddingBottom;
    /**
     * Width is a float while the vertical measures are ints, so a fractional measured width keeps
     * its fraction.
     */
    private float width;
    private int height;
    private int baseline;
    private int bottomOffset;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }


    public int getTopOffset() {
        return topOffset;
    }


    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBaseline() {
        return baseline;
    }

    public void setBaseline(int baseline) {
        this.baseline = baseline;
    }

    public int getBottomOffset() {
        return bottomOffset;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }
}
