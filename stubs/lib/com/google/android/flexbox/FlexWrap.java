// Stand-in for flexbox (com.google.android.flexbox): the only flexbox served here,
// com.google.android.flexbox:flexbox:3.0.0, is built on AndroidX, not on the app's android.support.
package com.google.android.flexbox;

// Whether items that don't fit in the row start a new row.
public final class FlexWrap {

    // All items stay in one row, running past the end if they don't fit.
    public static final int NOWRAP = 0;

    // An item that doesn't fit in what is left of the row starts the next row.
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
