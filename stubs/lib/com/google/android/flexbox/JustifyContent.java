// Stand-in for flexbox (com.google.android.flexbox): the only flexbox served here,
// com.google.android.flexbox:flexbox:3.0.0, is built on AndroidX, not on the app's android.support.
package com.google.android.flexbox;

// How the items of a row share its free space.
public final class JustifyContent {

    // Items are packed at the start of the row; the free space is left at its end.
    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
