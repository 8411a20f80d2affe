// Stand-in for the data-binding compiler's generated callback class
// (android.databinding.generated.callback.OnClickListener): it is generated per module, the compiler
// is not run here, and no artifact serves it. The app's bindings implement Listener and create one
// per bound click with their own source id.
package android.databinding.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {

    private final Listener mListener;
    private final int mSourceId;

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface Listener {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
