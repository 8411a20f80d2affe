/*
 * Data binding for the search history fragment. It shows the history container only while the
 * presenter's observable history count is above zero, and it sends clicks on the clear button to
 * presenter.clearHistories(). Dirty bit 0x1 marks a count change, 0x2 a presenter change and 0x4 a
 * full invalidation. The count's ObservableInt is registered in local field slot 0, so its changes
 * reach onFieldChange, set bit 0x1 and lead to another executeBindings pass.
 */
package com.torvelia.old.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvelia.base.R;
import com.torvelia.old.BR;
import com.torvelia.old.search.HistoryPresenter;

public class FragmentSearchHistoryBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final FrameLayout historyContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView clearButton;
    @Nullable
    private HistoryPresenter presenter;
    @Nullable
    private final View.OnClickListener clearClickListener;
    private long dirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recyclerView, 3);
    }

    public FragmentSearchHistoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observable field slot is reserved, for the history count.
        super(bindingComponent, root, 1);
        // There are four slots: 0 root, 1 history container, 2 clear button, and 3 the recycler
        // view, located by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.historyContainer = (FrameLayout) bindings[1];
        this.historyContainer.setTag(null);
        this.recyclerView = (RecyclerView) bindings[3];
        this.clearButton = (TextView) bindings[2];
        this.clearButton.setTag(null);
        setRootTag(root);
        // listeners
        clearClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    @NonNull
    public static FragmentSearchHistoryBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentSearchHistoryBinding bindWithComponent(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry the tag of this layout; any other tag throws rather than binding
        // views in the wrong slots.
        if (!"layout/fragment_search_history_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSearchHistoryBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // 4 is the full-invalidation bit. It is assigned rather than ORed.
            dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the presenter id is accepted; any other id returns false.
        if (BR.presenter == variableId) {
            setPresenter((HistoryPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(@Nullable HistoryPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    private boolean onChangePresenterHistoryCount(ObservableInt node, int fieldId) {
        // Only field id 0 marks the count as dirty; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the only registered observable, so every other slot returns false.
                return onChangePresenterHistoryCount((ObservableInt) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long _dirtyFlags = 0;
        synchronized (this) {
            _dirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        int presenterHistoryCounthistoryContainerAndroidViewViewGONEHistoryContainerAndroidViewViewVISIBLE = 0;
        android.databinding.ObservableInt presenterHistoryCount = null;
        com.torvelia.old.search.HistoryPresenter presenter = this.presenter;
        if ((_dirtyFlags & 0x7L) != 0) {

            if (presenter != null) {
                // read presenter.historyCount
                presenterHistoryCount = presenter.getHistoryCount();
            }
            // The observed ObservableInt is swapped for the current one; passing null when there
            // is no presenter stops listening.
            updateRegistration(0, presenterHistoryCount);

            // the history container is shown only when there is at least one history entry
            boolean presenterHistoryCountInt0 = (presenterHistoryCount != null ? presenterHistoryCount.get() : 0) > 0;
            if ((_dirtyFlags & 0x7L) != 0) {
                if (presenterHistoryCountInt0) {
                    // Bits 0x10 and 0x8 record which visibility branch was taken, but only in the
                    // local copy.
                    _dirtyFlags |= 0x10L;
                } else {
                    _dirtyFlags |= 0x8L;
                }
            }
            presenterHistoryCounthistoryContainerAndroidViewViewGONEHistoryContainerAndroidViewViewVISIBLE = presenterHistoryCountInt0 ? View.VISIBLE : View.GONE;
        }
        if ((_dirtyFlags & 0x7L) != 0) {
            this.historyContainer.setVisibility(presenterHistoryCounthistoryContainerAndroidViewViewGONEHistoryContainerAndroidViewViewVISIBLE);
        }
        if ((_dirtyFlags & 0x4L) != 0) {
            // The listener is attached only on full invalidation, since it reads the presenter at
            // click time.
            this.clearButton.setOnClickListener(this.clearClickListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {

        // localize variables for thread safety
        HistoryPresenter _presenter = presenter;
        // There is only one click source, so sourceId is not checked; a click made while no
        // presenter is set does nothing.
        boolean presenterJavaLangObjectNull = (_presenter != null) ? true : false;

        if (presenterJavaLangObjectNull) {

            _presenter.clearHistories();
        }
    }
}
