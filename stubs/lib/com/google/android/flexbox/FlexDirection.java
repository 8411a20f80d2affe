// Stand-in for flexbox (com.google.android.flexbox): the only flexbox served here,
// com.google.android.flexbox:flexbox:3.0.0, is built on AndroidX, not on the app's android.support.
package com.google.android.flexbox;

// The main axis of a FlexboxLayout or FlexboxLayoutManager. Only a horizontal main axis is used.
public final class FlexDirection {

    // Items are placed left to right; a wrapped row goes below the last one.
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
