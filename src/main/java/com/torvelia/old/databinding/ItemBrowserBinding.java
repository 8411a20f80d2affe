/*
 * Binds a BrowserBean to a list-item row. The constructor locates the eight views. setBrowser
 * stores the bean, subscribes to its property changes and sets a dirty bit. Bits collect in
 * mDirtyFlags under the instance lock until executeBindings takes and clears them, recomputes the
 * values those bits cover and pushes them to the views. Bit 0x1 marks a new bean or a whole-object
 * change, 0x2 a change of the bean's field 2, and 0x4 a full refresh. A field-2 change refreshes
 * only the edit-mode views; the other two bits refresh every bound view.
 */
package com.torvelia.old.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvelia.base.loader.graphics.ImageLoader;
import com.torvelia.data.model.bean.BrowserBean;
import com.torvelia.demo.R;
import com.torvelia.library.widget.image.ShapedImageView;

public class ItemBrowserBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The divider is matched by ID only, so it lands in slot 7 of the bindings array without a
        // layout tag and receives no binding expressions.
        sViewsWithIds.put(R.id.divider, 7);
    }
    @NonNull
    public final CheckBox editCheckBox;
    @NonNull
    public final View divider;
    @NonNull
    public final ShapedImageView avatar;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final ImageView mboundView4;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final CheckBox selectCheckBox;
    @Nullable
    private BrowserBean mBrowser;
    // image path applied in the previous binding pass
    private String mBrowserImgPath;
    // status bit map
    private long mDirtyFlags = -1L;

    public ItemBrowserBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 1 reserves one observed-field slot, which setBrowser fills through
        // updateRegistration with local id 0.
        super(bindingComponent, root, 1);
        // Fills an 8-slot array with the root ConstraintLayout at index 0; each cast below reads a
        // fixed slot, so these indexes must follow the layout's bound views.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.editCheckBox = (CheckBox) bindings[2];
        // Clearing the tag removes the binding marker the layout used to find this view.
        this.editCheckBox.setTag(null);
        this.divider = (View) bindings[7];
        this.avatar = (com.torvelia.library.widget.image.ShapedImageView) bindings[3];
        this.avatar.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.titleText = (TextView) bindings[5];
        this.titleText.setTag(null);
        this.timeText = (TextView) bindings[6];
        this.timeText.setTag(null);
        this.selectCheckBox = (CheckBox) bindings[1];
        this.selectCheckBox.setTag(null);
        setRootTag(root);
        // Sets the full-refresh bit, so the first pass writes every view even before a bean is
        // set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Plain assignment is enough because 0x4 satisfies both the 0x7 and 0x5 tests in
            // executeBindings, which covers any bits pending before.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the initial -1; only executeBindings resets
            // the field to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; any other id changes nothing and returns false.
        if (1 == variableId) {
            setBrowser((BrowserBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBrowser(@Nullable BrowserBean Browser) {
        // Moves the property-change listener to this bean, so its later changes arrive through
        // onFieldChange with local id 0.
        updateRegistration(0, Browser);
        this.mBrowser = Browser;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the bean registered in setBrowser, the only observed field
                // here.
                return onChangeBrowser((BrowserBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBrowser(BrowserBean Browser, int fieldId) {
        // Field id 0 signals a whole-bean change and sets the same bit as replacing the bean.
        // Field 2 sets 0x2, which refreshes only the edit-mode views. Any other field id is
        // ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the bits in one locked step, so a change arriving during this pass
            // sets fresh bits for another pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String browserImgPath = null;
        int browserNoImageViewGONEViewVisible = 0;
        String javaLangStringBrowserTitle = null;
        int browserEditModeViewVisibilitGONEViewVisible = 0;
        int browserTypeInt2View8View0 = 0;
        String javaLangStringBrowserTime = null;
        BrowserBean browser = mBrowser;
        Drawable selectCheckBoxDrawable = null;

        // 0x7 accepts any pending bit, while the inner 0x5 test leaves out 0x2. A field-2 change
        // alone (dirty 0x2) therefore reads only isEditMode and leaves title, time, type and image
        // untouched.
        if ((dirtyFlags & 0x7L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                int browserType;
                boolean browserNoImage;
                if (browser != null) {
                    // read browser.imgPath
                    browserImgPath = browser.imgPath;
                    // read browser.getType()
                    browserType = browser.getType();
                    // read browser.getTitle()
                    javaLangStringBrowserTitle = browser.getTitle();
                    // read browser.noImage()
                    browserNoImage = browser.noImage();
                    // read browser.getTime()
                    javaLangStringBrowserTime = browser.getTime();
                }
                else {
                    // With no bean the path and texts stay null, type 0 hides the mboundView4
                    // icon, and noImage false keeps the avatar VISIBLE.
                    browserNoImage = false;
                    browserType = 0;
                }
                if ((dirtyFlags & 0x5L) != 0) {
                    if (browserNoImage) {
                            // These high bits only record which branch was taken, in the local
                            // copy; they never reach mDirtyFlags.
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                // read browser.getType() == 2
                boolean browserTypeIs2 = browserType == 2;
                // read browser.noImage() ? View.GONE : View.VISIBLE
                browserNoImageViewGONEViewVisible = browserNoImage ? View.GONE : View.VISIBLE;
                if ((dirtyFlags & 0x5L) != 0) {
                    // Only type exactly 2 shows mboundView4; type 1 or 3, for example, gives GONE.
                    if (browserTypeIs2) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                // read browser.getType() == 2 ? View.VISIBLE : View.GONE
                browserTypeInt2View8View0 = browserTypeIs2 ? View.VISIBLE : View.GONE;
            }

            boolean browserEditMode;
            if (browser != null) {
                // read browser.isEditMode()
                browserEditMode = browser.isEditMode();
            }
            else {
                // A null bean counts as edit mode off: the edit checkbox is GONE and the select
                // checkbox gets no drawable.
                browserEditMode = false;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (browserEditMode) {
                        dirtyFlags = dirtyFlags | 0x40L | 0x400L;
                }
                else {
                        dirtyFlags = dirtyFlags | 0x20L | 0x200L;
                }
            }
            // read browser.isEditMode() ? View.VISIBLE : View.GONE
            browserEditModeViewVisibilitGONEViewVisible = browserEditMode ? View.VISIBLE : View.GONE;
            // In edit mode selectCheckBox gets the selector_report_radio drawable; otherwise null
            // clears whatever an earlier pass set.
            if (browserEditMode) {
                selectCheckBoxDrawable = getDrawableFromResource(selectCheckBox, com.torvelia.old.R.drawable.selector_report_radio);
            }
            else {
                selectCheckBoxDrawable = null;
            }
        }

        if ((dirtyFlags & 0x7L) != 0) {
            this.editCheckBox.setVisibility(browserEditModeViewVisibilitGONEViewVisible);
            // The same drawable goes into both the absolute left slot and the relative start slot.
            TextViewBindingAdapter.setDrawableLeft(this.selectCheckBox, selectCheckBoxDrawable);
            TextViewBindingAdapter.setDrawableStart(this.selectCheckBox, selectCheckBoxDrawable);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.avatar.setVisibility(browserNoImageViewGONEViewVisible);
            // ImageLoader receives both the path from the previous pass and the new one;
            // mBrowserImgPath is updated only after this call, so here it still holds the old
            // value.
            ImageLoader.loadImage(this.avatar, mBrowserImgPath, browserImgPath);
            this.mboundView4.setVisibility(browserTypeInt2View8View0);
            TextViewBindingAdapter.setText(this.titleText, javaLangStringBrowserTitle);
            TextViewBindingAdapter.setText(this.timeText, javaLangStringBrowserTime);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Stored under the same 0x5 test that guards the loadImage call, so the field always
            // holds the path last handed to it.
            this.mBrowserImgPath = browserImgPath;
        }
    }
}
