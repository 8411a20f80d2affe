// Stand-in for Flipboard bottomsheet (com.flipboard.bottomsheet): com.flipboard:bottomsheet-core is not
// served by the registries here.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// The layout that hosts the page content and, in the library, a sheet shown over it. The app only
// sets the transformer for such sheets and shows none, so this holds its content like a FrameLayout.
public class BottomSheetLayout extends FrameLayout {

    private ViewTransformer mDefaultViewTransformer;

    public BottomSheetLayout(Context context) {
        super(context);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultViewTransformer(ViewTransformer defaultViewTransformer) {
        mDefaultViewTransformer = defaultViewTransformer;
    }
}
