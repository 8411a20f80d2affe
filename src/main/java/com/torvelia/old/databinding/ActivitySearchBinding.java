/*
 * Data binding for the search activity layout, which ties a SearchPresenter to a search input and
 * a search button. Dirty bit 0x1 marks a presenter change and 0x2 marks a full invalidation.
 * executeBindings takes and clears these bits under the lock. It then pushes the presenter's
 * search text into the input and installs a text watcher that forwards edits to
 * presenter.onTextChanged, and through the inverse listener writes the text back with
 * setSearchWhat. Click listeners with source ids 1 (input) and 2 (button) are attached on full
 * invalidation and dispatched to whichever presenter is current when the click happens.
 */
package com.torvelia.old.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvelia.base.R;
import com.torvelia.library.widget.text.AutoCleanEditText;
import com.torvelia.old.BR;
import com.torvelia.old.search.SearchPresenter;

public class ActivitySearchBinding extends ViewDataBinding implements OnClickListener.Listener {
    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the views located by id to binding slots 3 and 4; slots 0 to 2 are filled from the
     * views' binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final AutoCleanEditText searchInput;
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    public final LinearLayout toolbar;
    @NonNull
    public final TextView searchButton;
    @Nullable
    private SearchPresenter presenter;
    @Nullable
    private final View.OnClickListener searchButtonListener;
    @Nullable
    private final View.OnClickListener editClickListener;
    private OnTextChangedImpl textChangedImpl;
    /**
     * Two-way binding: on each text change, the input's current string is copied into the
     * presenter, but only if one is set at that moment.
     */
    private InverseBindingListener textInverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String textInput = TextViewBindingAdapter.getTextString(searchInput);
            // Inverse of presenter.getSearchWhat()
            SearchPresenter _presenter = ActivitySearchBinding.this.presenter;
            if (_presenter != null) {
                _presenter.setSearchWhat(textInput);
            }
        }
    };
    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it with 2.
     */
    private long dirtyFlags = -1L;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.search_toolbar, 3);
        sViewsWithIds.put(R.id.container, 4);
    }

    public ActivitySearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are five slots: 0 root, 1 input, 2 button, 3 toolbar, 4 container.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[4];
        this.searchInput = (AutoCleanEditText) bindings[1];
        // The binding tag is cleared from each tagged view once that view has been resolved.
        this.searchInput.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar = (LinearLayout) bindings[3];
        this.searchButton = (TextView) bindings[2];
        this.searchButton.setTag(null);
        setRootTag(root);
        // listeners
        searchButtonListener = new OnClickListener(this, 2);
        editClickListener = new OnClickListener(this, 1);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // The value is assigned, not ORed, so it replaces any pending presenter bit; the 0x3
            // checks still cover the presenter work.
            dirtyFlags = 2;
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
        // Only the presenter id is accepted; any other id returns false so the caller knows it was
        // not handled.
        if (BR.presenter == variableId) {
            setPresenter((SearchPresenter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setPresenter(@Nullable SearchPresenter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            // The presenter bit is marked and a rebind is requested, so executeBindings runs again
            // with the new presenter.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes inside the presenter never trigger a
        // rebind on their own.
        return false;
    }

    @Override
    protected void executeBindings() {
        long _dirtyFlags = 0;
        // The flags are copied and cleared under the lock, so changes made during binding set
        // fresh bits for the next pass instead of being lost.
        synchronized (this) {
            _dirtyFlags = dirtyFlags;
            dirtyFlags = 0;
        }
        java.lang.String presenterSearchWhat = null;
        com.torvelia.old.databinding.ActivitySearchBinding.OnTextChangedImpl presenterOnTextChangeAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged = null;
        com.torvelia.old.search.SearchPresenter presenter = this.presenter;

        if ((_dirtyFlags & 0x3L) != 0) {

            if (presenter != null) {
                // read presenter.searchWhat
                presenterSearchWhat = presenter.getSearchWhat();
                // read presenter::onTextChanged
                presenterOnTextChangeAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged = (((textChangedImpl == null) ? (textChangedImpl = new OnTextChangedImpl()) : textChangedImpl).withPresenter(presenter));
            }
        }
        // Click listeners are set only on full invalidation, because they read the presenter at
        // click time rather than at bind time.
        if ((_dirtyFlags & 0x2L) != 0) {
            this.searchInput.setOnClickListener(this.editClickListener);
            this.searchButton.setOnClickListener(this.searchButtonListener);
        }
        if ((_dirtyFlags & 0x3L) != 0) {
            // With no presenter, the text and the change callback are both null, but the inverse
            // listener is still installed.
            TextViewBindingAdapter.setText(this.searchInput, presenterSearchWhat);
            TextViewBindingAdapter.setTextWatcher(this.searchInput, (TextViewBindingAdapter.BeforeTextChanged) null, presenterOnTextChangeAndroidDatabindingAdaptersTextViewBindingAdapterOnTextChanged, (TextViewBindingAdapter.AfterTextChanged) null, textInverseListener);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        boolean localBooleanPresenter = false;
        SearchPresenter _presenter = null;
        boolean _presenter3 = false;
        // Case 1 is the input click, with no argument. Case 2 is the button click, which passes
        // the clicked view. Clicks made while no presenter is set do nothing.
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                _presenter = presenter;
                localBooleanPresenter = _presenter != null;

                if (localBooleanPresenter) {
                    _presenter.onEditClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                _presenter = presenter;
                // presenter != null
                _presenter3 = (_presenter == null) ? false : true;
                // presenter.searchButtonClick(callbackArg_0)
                if (_presenter3) {
                    _presenter.searchButtonClick(callbackArg_0);
                }
                break;
            }
        }
    }

    /**
     * Allows to implement SearchPresenter's onTextChanged call
     * with replacing reference to presenter
     */
    public static class OnTextChangedImpl implements TextViewBindingAdapter.OnTextChanged {
        private SearchPresenter presenter;

        public OnTextChangedImpl withPresenter(SearchPresenter presenter) {
            this.presenter = presenter;
            // Returns null for a null presenter, so the adapter installs no change callback at
            // all.
            return (presenter == null) ? null : this;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int param1, int param2, int param3) {

            // Reached only through an instance returned by withPresenter, which executeBindings
            // calls only with a non-null presenter.
            presenter.onTextChanged(charSequence, param1, param2, param3);
        }
    }

}
