/*
 * Binds an Article to a collection item. setArticle stores it and sets dirty bit 0x1, and
 * invalidateAll sets 0x2. For either bit, executeBindings reads the intro, resolved count, title,
 * image path and play-button flag and pushes them to the bound views. An empty intro or image path
 * hides its view, and the resolved count is formatted into a string resource. The previous image
 * path is kept in mArticleImgPath, so ImageLoader gets both old and new paths, and edits inside
 * the article appear only after setArticle or invalidateAll.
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

public class ItemStrategyCollectionBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Three views are matched by ID only, into slots 6 to 8; dateText and strategyTipText are
        // exposed but never set by this class.
        sViewsWithIds.put(R.id.tv_strategy_tip, 6);
        sViewsWithIds.put(R.id.tv_date, 7);
        sViewsWithIds.put(com.torvelia.demo.R.id.divider, 8);
    }
    @NonNull
    public final View divider;
    @NonNull
    public final ShapedImageView avatar;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView helpedCountText;
    @NonNull
    public final TextView strategyTipText;
    @NonNull
    public final TextView introText;
    @NonNull
    private final ImageView playIcon;
    @NonNull
    public final TextView titleText;
    @Nullable
    private Article mArticle;
    // image path applied in the previous binding pass
    private String mArticleImgPath;
    // status bit map
    private long mDirtyFlags = -1L;

    public ItemStrategyCollectionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed-field slots: the article is not watched for property changes.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[8];
        this.avatar = (com.torvelia.library.widget.image.ShapedImageView) bindings[2];
        this.avatar.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.playIcon = (ImageView) bindings[3];
        this.playIcon.setTag(null);
        // dateText and strategyTipText keep their tags because they are matched by ID rather than
        // by a binding tag.
        this.dateText = (TextView) bindings[7];
        this.helpedCountText = (TextView) bindings[5];
        this.helpedCountText.setTag(null);
        this.strategyTipText = (TextView) bindings[6];
        this.introText = (TextView) bindings[4];
        this.introText.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x2 falls inside the 0x3 mask tested in executeBindings, so it refreshes every view.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 1 is accepted; any other id returns false with nothing changed.
        if (1 == variableId) {
            setArticle((Article) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setArticle(@Nullable Article Article) {
        this.mArticle = Article;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because no field is registered for observation.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the bits in one locked step, so a setArticle during this pass sets
            // new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int articleCanShowPlayButtonViewVisibleViewGONE = 0;
        String articleIntro = null;
        String articleTitle = null;
        String articleImgPath = null;
        int articleImgPathViewGONEViewVisible = 0;
        int articleIntroViewGONEViewVisible = 0;
        String articleHelpedCountString = null;
        Article article = mArticle;

        if ((dirtyFlags & 0x3L) != 0) {
            String articleResolvedNum;
            boolean articleCanShowPlayButton;
            if (article != null) {
                // read article.getIntro()
                articleIntro = article.getIntro();
                // read article.getResolved_num()
                articleResolvedNum = article.getResolved_num();
                // read article.getTitle()
                articleTitle = article.getTitle();
                // read article.getImg_path()
                articleImgPath = article.getImg_path();
                // read article.canShowPlayButton()
                articleCanShowPlayButton = article.canShowPlayButton();
            }
            else {
                // Without an article every string is null. TextUtils.isEmpty treats null as empty,
                // so the intro and avatar are GONE, the play icon is GONE, and null is the format
                // argument of the helped count.
                articleCanShowPlayButton = false;
                articleResolvedNum = null;
            }
            // These high bits only mark the branch taken, in the local copy; they never reach
            // mDirtyFlags.
            if((dirtyFlags & 0x3L) != 0) {
                if(articleCanShowPlayButton) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

            // read TextUtils.isEmpty(article.getIntro())
            boolean articleIntroEmpty = TextUtils.isEmpty(articleIntro);
            // The helped_user_count resource serves as the String.format pattern, with the
            // resolved count, a String read as is from the article, as its argument.
            articleHelpedCountString = String.format(helpedCountText.getResources().getString(com.torvelia.base.R.string.helped_user_count), articleResolvedNum);
            // read TextUtils.isEmpty(article.getImg_path())
            boolean articleImgPathEmpty = TextUtils.isEmpty(articleImgPath);
            // read article.canShowPlayButton() ? View.VISIBLE : View.GONE
            articleCanShowPlayButtonViewVisibleViewGONE = articleCanShowPlayButton ? View.VISIBLE : View.GONE;
            // An intro of "" or null hides introText, while a single space is not empty and keeps
            // it VISIBLE; the image path follows the same rule for the avatar.
            if((dirtyFlags & 0x3L) != 0) {
                if(articleIntroEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(articleImgPathEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            // read TextUtils.isEmpty(article.getIntro()) ? View.GONE : View.VISIBLE
            articleIntroViewGONEViewVisible = articleIntroEmpty ? View.GONE : View.VISIBLE;
            // read TextUtils.isEmpty(article.getImg_path()) ? View.GONE : View.VISIBLE
            articleImgPathViewGONEViewVisible = articleImgPathEmpty ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // The avatar is GONE for an empty path, yet loadImage below is still called with that
            // path.
            this.avatar.setVisibility(articleImgPathViewGONEViewVisible);
            // ImageLoader receives the path used last pass and the new one; mArticleImgPath is
            // overwritten only after this call.
            ImageLoader.loadImage(this.avatar, mArticleImgPath, articleImgPath);
            this.playIcon.setVisibility(articleCanShowPlayButtonViewVisibleViewGONE);
            TextViewBindingAdapter.setText(this.helpedCountText, articleHelpedCountString);
            TextViewBindingAdapter.setText(this.introText, articleIntro);
            this.introText.setVisibility(articleIntroViewGONEViewVisible);
            TextViewBindingAdapter.setText(this.titleText, articleTitle);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Stored under the same mask as the load call, so the field always holds the path last
            // passed to ImageLoader.
            this.mArticleImgPath = articleImgPath;
        }
    }
}
