/*
 * Data binding for a list row showing an Article: the title, intro, preview image and play icon
 * are bound from the item, while tvStrategyTip and divider are only exposed by id. setItem stores
 * the item, sets a dirty bit and requests a rebind. executeBindings later takes the bits under the
 * lock and applies the item's texts, visibilities and image. The previous image path is kept
 * between passes and passed to ImageLoader together with the new one.
 */
package jihe.jwhd.com.ucenter.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvelia.base.loader.graphics.ImageLoader;
import com.torvelia.data.model.bean.Article;
import com.torvelia.library.widget.image.ShapedImageView;
import jihe.jwhd.com.ucenter.BR;
import jihe.jwhd.com.ucenter.R;

/**
 * Binds one of a user's articles or videos. Dirty bits: 0x1 means the item was replaced and 0x2
 * means a full rebind. Mask 0x3 covers both, so every pass refreshes every bound view.
 */
public class AdapterUserComposeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Binding indices for views that have ids but no binding expressions.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_strategy_tip, 5);
        sViewsWithIds.put(R.id.divider, 6);
    }
    @NonNull
    public final View divider;
    @NonNull
    public final ShapedImageView ivPreview;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    private final ImageView mboundView3;
    @NonNull
    public final TextView tvStrategyTip;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvTitle;
    @Nullable
    private Article mItem;
    // image path applied in the previous binding pass
    private String mItemImgPath;
    // status bit map
    private long mDirtyFlags = -1L;

    public AdapterUserComposeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven views. tvStrategyTip and divider (indices 5 and 6) are found by id, keep their tags
        // and are not bound here.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[6];
        this.ivPreview = (ShapedImageView) bindings[2];
        // Clears the layout tags of views that carry binding expressions.
        this.ivPreview.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.tvStrategyTip = (TextView) bindings[5];
        this.tvDesc = (TextView) bindings[4];
        this.tvDesc.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        // Stores this binding on the root view so it can be found from the view.
        setRootTag(root);
        // Marks a full rebind, so the first pass sets every bound view even before setItem.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Overwrites rather than ORs the flags, and 0x2 still falls inside the 0x3 mask.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((Article) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setItem(@Nullable Article Item) {
        // The item is stored outside the lock; executeBindings reads it after taking the flags.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        // requestRebind schedules executeBindings instead of running it now.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes inside an Article never trigger a
        // rebind; only setItem does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags under the lock means a setItem during this pass marks a
        // new rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int itemCanShowPlayButtonViewVisibleViewGONE = 0;
        String itemIntro = null;
        String itemTitle = null;
        String itemImgPath = null;
        int itemImgPathViewGONEViewVisible = 0;
        int itemIntroViewGONEViewVisible = 0;
        Article item = mItem;

        if ((dirtyFlags & 0x3L) != 0) {
            boolean itemCanShowPlayButton;
            // A null item leaves every string null and hides the intro, preview and play icon, and
            // the title text is set to null.
            if (item != null) {
                // read item.getIntro()
                itemIntro = item.getIntro();
                // read item.getTitle()
                itemTitle = item.getTitle();
                // read item.getImg_path()
                itemImgPath = item.getImg_path();
                // read item.canShowPlayButton()
                itemCanShowPlayButton = item.canShowPlayButton();
            }
            else {
                itemCanShowPlayButton = false;
            }

            // read TextUtils.isEmpty(item.getIntro()) ? View.GONE : View.VISIBLE
            itemIntroViewGONEViewVisible = TextUtils.isEmpty(itemIntro) ? View.GONE : View.VISIBLE;
            // read TextUtils.isEmpty(item.getImg_path()) ? View.GONE : View.VISIBLE
            itemImgPathViewGONEViewVisible = TextUtils.isEmpty(itemImgPath) ? View.GONE : View.VISIBLE;
            // read item.canShowPlayButton() ? View.VISIBLE : View.GONE
            itemCanShowPlayButtonViewVisibleViewGONE = itemCanShowPlayButton ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.ivPreview.setVisibility(itemImgPathViewGONEViewVisible);
            // ImageLoader gets the path applied in the previous pass and the new one; mItemImgPath
            // changes only after this call, so it still holds the old path here.
            ImageLoader.loadImage(this.ivPreview, mItemImgPath, itemImgPath);
            this.mboundView3.setVisibility(itemCanShowPlayButtonViewVisibleViewGONE);
            // TextViewBindingAdapter.setText returns without touching the view when the text is
            // unchanged.
            TextViewBindingAdapter.setText(this.tvDesc, itemIntro);
            this.tvDesc.setVisibility(itemIntroViewGONEViewVisible);
            TextViewBindingAdapter.setText(this.tvTitle, itemTitle);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Keeps this pass's path for the next pass; with a null item it becomes null.
            this.mItemImgPath = itemImgPath;
        }
    }
}
