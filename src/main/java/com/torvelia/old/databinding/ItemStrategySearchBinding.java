/*
 * Fills a search result row from one Article: title, intro text, image and a play icon, each
 * view's visibility derived from the article's fields. setArticle or invalidateAll marks dirty
 * bits and asks for a rebind. executeBindings later takes and clears those bits under the lock,
 * reads the article once and pushes the values to the views. The previous image path is kept so
 * the image loader gets both the old and the new path.
 */
package com.torvelia.old.databinding;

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
import com.torvelia.old.R;

/**
 * Binds one Article to a search result row. Dirty bits: 0x1 means the article was replaced and 0x2
 * means a full rebind. Mask 0x3 covers both, so every pass refreshes every bound view.
 */
public class ItemStrategySearchBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only tvStrategyTip and divider are listed, with their indices in the bindings array; the
     * other views are found through their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.tv_strategy_tip, 5);
        sViewsWithIds.put(R.id.divider, 6);
    }
    @NonNull
    public final ConstraintLayout clItem;
    @NonNull
    public final View divider;
    @NonNull
    public final ShapedImageView img;
    @NonNull
    private final ImageView mboundView3;
    @NonNull
    public final TextView tvStrategyTip;
    @NonNull
    public final TextView tvSubTitle;
    @NonNull
    public final TextView tvTitle;
    @Nullable
    private Article mArticle;
    // image path applied in the previous binding pass
    private String mArticleImgPath;
    // status bit map
    private long mDirtyFlags = -1L;

    /**
     * Maps the seven views once. Setting the bound views' tags to null clears the binding tags
     * that mapBindings used, and invalidateAll schedules the first pass.
     */
    public ItemStrategySearchBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven views. tvStrategyTip and divider (indices 5 and 6) are found by id, keep their tags
        // and are not bound here.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.clItem = (ConstraintLayout) bindings[0];
        this.clItem.setTag(null);
        this.divider = (View) bindings[6];
        this.img = (ShapedImageView) bindings[2];
        this.img.setTag(null);
        this.mboundView3 = (ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.tvStrategyTip = (TextView) bindings[5];
        this.tvSubTitle = (TextView) bindings[4];
        this.tvSubTitle.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces all pending bits with 0x2 rather than adding to them; since every pass tests 0x3,
     * dropping 0x1 here changes nothing.
     */
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit, including the -1 start value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is recognised; any other id returns false, so the caller knows it was
        // not applied.
        if (1 == variableId) {
            setArticle((Article) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the article before marking bit 0x1, then notifies property 1 and requests a rebind;
     * null is allowed and blanks the row.
     */
    public void setArticle(@Nullable Article Article) {
        this.mArticle = Article;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Nullable
    public Article getArticle() {
        return mArticle;
    }

    /**
     * No observable fields are watched, so field changes never trigger a rebind; only setArticle
     * and invalidateAll do.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step means a setArticle arriving during the
        // pass sets fresh bits and gets its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int articleCanShowPlayButtonViewVisibleViewGONE = 0;
        String articleIntro = null;
        String articleTitle = null;
        String articleImgPath = null;
        int articleImgPathViewGONEViewVisible = 0;
        int articleIntroViewGONEViewVisible = 0;
        Article article = mArticle;

        // Example: an empty intro, a set img_path and canShowPlayButton false give subtitle GONE,
        // image VISIBLE and play icon GONE. With a null article every string stays null, so the
        // subtitle, the image and the play icon are all GONE.
        if ((dirtyFlags & 0x3L) != 0) {
            boolean articleCanShowPlayButton;
            if (article != null) {
                // read article.getIntro()
                articleIntro = article.getIntro();
                // read article.getTitle()
                articleTitle = article.getTitle();
                // read article.getImg_path()
                articleImgPath = article.getImg_path();
                // read article.canShowPlayButton()
                articleCanShowPlayButton = article.canShowPlayButton();
            }
            else {
                articleCanShowPlayButton = false;
            }

            // read TextUtils.isEmpty(article.getIntro()) ? View.GONE : View.VISIBLE
            articleIntroViewGONEViewVisible = TextUtils.isEmpty(articleIntro) ? View.GONE : View.VISIBLE;
            // read TextUtils.isEmpty(article.getImg_path()) ? View.GONE : View.VISIBLE
            articleImgPathViewGONEViewVisible = TextUtils.isEmpty(articleImgPath) ? View.GONE : View.VISIBLE;
            // read article.canShowPlayButton() ? View.VISIBLE : View.GONE
            articleCanShowPlayButtonViewVisibleViewGONE = articleCanShowPlayButton ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            this.img.setVisibility(articleImgPathViewGONEViewVisible);
            // Passes the path from the previous pass and the new one; mArticleImgPath is updated
            // only after this call.
            ImageLoader.loadImage(this.img, mArticleImgPath, articleImgPath);
            this.mboundView3.setVisibility(articleCanShowPlayButtonViewVisibleViewGONE);
            TextViewBindingAdapter.setText(this.tvSubTitle, articleIntro);
            this.tvSubTitle.setVisibility(articleIntroViewGONEViewVisible);
            TextViewBindingAdapter.setText(this.tvTitle, articleTitle);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.mArticleImgPath = articleImgPath;
        }
    }
}
