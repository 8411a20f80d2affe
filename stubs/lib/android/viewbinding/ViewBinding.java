// Stand-in for android.viewbinding.ViewBinding: ViewDataBinding (com.android.databinding:library
// 9.5.0) implements it, and com.android.databinding:viewbinding is not served.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
