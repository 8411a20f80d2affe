// Stand-in for Flipboard bottomsheet (com.flipboard.bottomsheet): com.flipboard:bottomsheet-core is not
// served by the registries here.
package com.flipboard.bottomsheet;

import android.view.View;

public interface ViewTransformer {
    void transformView(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view);

    float getDimAlpha(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent, View view);
}
