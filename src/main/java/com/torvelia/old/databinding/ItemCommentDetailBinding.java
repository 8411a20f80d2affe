/*
 * Binds one ReplyBean to a reply row. setReply stores the bean and sets dirty bit 0x1, and
 * invalidateAll sets 0x2. For either bit, executeBindings reads every reply field, derives the
 * deleted state and the praise text, and updates all bound views in one pass. The avatar URL from
 * the last pass is kept in mReplyHeadUrl and handed to ImageLoader together with the new one. The
 * bean is not observed, so changes inside it appear only after setReply or invalidateAll.
 */
package com.torvelia.old.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.torvelia.base.loader.graphics.ImageLoader;
import com.torvelia.data.model.bean.comment.ReplyBean;
import com.torvelia.library.widget.image.ShapedImageView;
import com.torvelia.old.R;

public class ItemCommentDetailBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // firstDivider is matched by ID only into slot 7 and gets no binding expressions; this
        // class exposes it as divider.
        sViewsWithIds.put(R.id.firstDivider, 7);
    }
    @NonNull
    public final View divider;
    @NonNull
    public final ShapedImageView avatar;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView praiseText;
    @NonNull
    public final TextView nicknameText;
    @NonNull
    public final TextView deletedText;
    @NonNull
    public final TextView timeText;
    @Nullable
    private ReplyBean mReply;
    // avatar url applied in the previous binding pass
    private String mReplyHeadUrl;
    // status bit map
    private long mDirtyFlags = -1L;

    public ItemCommentDetailBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed-field slots, so the reply bean's own property changes are not tracked.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[7];
        this.avatar = (com.torvelia.library.widget.image.ShapedImageView) bindings[1];
        this.avatar.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentText = (TextView) bindings[5];
        this.contentText.setTag(null);
        this.praiseText = (TextView) bindings[4];
        this.praiseText.setTag(null);
        this.nicknameText = (TextView) bindings[2];
        this.nicknameText.setTag(null);
        this.deletedText = (TextView) bindings[6];
        this.deletedText.setTag(null);
        this.timeText = (TextView) bindings[3];
        this.timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x2 falls inside the 0x3 mask used throughout executeBindings, so it refreshes every
            // view.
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
            setReply((ReplyBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setReply(@Nullable ReplyBean Reply) {
        this.mReply = Reply;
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
            // Reads and clears the bits in one locked step, so a setReply during this pass sets
            // new bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String replyRealContent = null;
        String replyHead = null;
        String replyNickname = null;
        String replyPointPraiseString = null;
        int replyIsDelete1View4View0 = 0;
        String replyTime = null;
        int replyIsDeleteViewGONEViewVisible = 0;
        ReplyBean reply = mReply;

        if ((dirtyFlags & 0x3L) != 0) {
            int replyIsDelete;
            int replyPointPraise;
            if (reply != null) {
                // read reply.getRealContent()
                replyRealContent = reply.getRealContent();
                // read reply.getHead()
                replyHead = reply.getHead();
                // read reply.is_delete()
                replyIsDelete = reply.is_delete();
                // read reply.getNickname()
                replyNickname = reply.getNickname();
                // read reply.getPoint_praise()
                replyPointPraise = reply.getPoint_praise();
                // read reply.getTime()
                replyTime = reply.getTime();
            }
            else {
                // With no reply the praise shows "0", the row counts as not deleted, and the texts
                // and avatar URL are null.
                replyPointPraise = 0;
                replyIsDelete = 0;
            }

            // read reply.is_delete() == 1
            boolean replyDeleted = replyIsDelete == 1;
            // read String.valueOf(reply.getPoint_praise())
            replyPointPraiseString = String.valueOf(replyPointPraise);
            // These high bits only record the branch taken, in the local copy; they never reach
            // mDirtyFlags.
            if((dirtyFlags & 0x3L) != 0) {
                if(replyDeleted) {
                        dirtyFlags = dirtyFlags | 0x8L | 0x20L;
                }
                else {
                        dirtyFlags = dirtyFlags | 0x4L | 0x10L;
                }
            }

            // read (reply.is_delete() == 1) ? View.INVISIBLE : View.VISIBLE
            replyIsDelete1View4View0 = replyDeleted ? View.INVISIBLE : View.VISIBLE;
            // read (reply.is_delete() == 1) ? View.VISIBLE : View.GONE
            replyIsDeleteViewGONEViewVisible = replyDeleted ? View.VISIBLE : View.GONE;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // ImageLoader receives the URL used last pass and the new one; mReplyHeadUrl is
            // overwritten only after this call.
            ImageLoader.loadImage(this.avatar, mReplyHeadUrl, replyHead);
            TextViewBindingAdapter.setText(this.contentText, replyRealContent);
            TextViewBindingAdapter.setText(this.praiseText, replyPointPraiseString);
            // When is_delete is exactly 1 the praise becomes INVISIBLE, keeping its space, and
            // deletedText VISIBLE; otherwise the praise is VISIBLE and deletedText GONE.
            this.praiseText.setVisibility(replyIsDelete1View4View0);
            TextViewBindingAdapter.setText(this.nicknameText, replyNickname);
            this.deletedText.setVisibility(replyIsDeleteViewGONEViewVisible);
            TextViewBindingAdapter.setText(this.timeText, replyTime);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Stored under the same mask as the load call, so the field always holds the URL last
            // passed to ImageLoader.
            this.mReplyHeadUrl = replyHead;
        }
    }
}
