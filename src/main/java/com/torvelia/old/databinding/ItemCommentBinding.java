/*
 * Binds three independent variables to a comment row: a Boolean visibility flag, a content string
 * and a CommentBean. Each setter stores its value, sets its own dirty bit (0x1, 0x2 or 0x4) under
 * the instance lock and requests a rebind, while invalidateAll sets 0x8, which stands for all of
 * them. executeBindings takes and clears the bits and updates only the views whose inputs changed,
 * so setting the content alone rewrites contentText and nothing else. No variable is observed for
 * field changes, so edits inside a CommentBean show only after setComment or invalidateAll is
 * called.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvelia.data.model.bean.comment.CommentBean;
import com.torvelia.jihe.R;
import com.torvelia.library.widget.image.ShapedImageView;

public class ItemCommentBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // These five views are matched by ID only and get no binding expressions; they occupy
        // slots 10 to 14, after the tagged views in slots 0 to 9.
        sViewsWithIds.put(R.id.img, 10);
        sViewsWithIds.put(com.torvelia.old.R.id.tv_reply01, 11);
        sViewsWithIds.put(com.torvelia.old.R.id.tv_reply02, 12);
        sViewsWithIds.put(com.torvelia.old.R.id.tv_reply03, 13);
        sViewsWithIds.put(com.torvelia.demo.R.id.divider, 14);
    }
    @NonNull
    public final View divider;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final View separator;
    @NonNull
    public final ShapedImageView avatar;
    @NonNull
    public final LinearLayout replyLayout;
    @NonNull
    private final ConstraintLayout mboundView0;
    @NonNull
    public final TextView realContentText;
    @NonNull
    public final TextView praiseText;
    @NonNull
    public final TextView nicknameText;
    @NonNull
    public final TextView replyText1;
    @NonNull
    public final TextView replyText2;
    @NonNull
    public final TextView replyText3;
    @NonNull
    public final TextView deletedText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final TextView replyCountText;
    @Nullable
    private Boolean mVisibleFlag;
    @Nullable
    private String mContent;
    @Nullable
    private CommentBean mComment;
    // status bit map
    private long mDirtyFlags = -1L;

    public ItemCommentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed-field slots: none of the three variables is watched for property changes.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[14];
        this.contentText = (TextView) bindings[1];
        this.contentText.setTag(null);
        this.separator = (View) bindings[2];
        this.separator.setTag(null);
        // The avatar and the three reply texts keep their tags, since they are matched by ID
        // rather than by a binding tag.
        this.avatar = (com.torvelia.library.widget.image.ShapedImageView) bindings[10];
        this.replyLayout = (LinearLayout) bindings[7];
        this.replyLayout.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.realContentText = (TextView) bindings[6];
        this.realContentText.setTag(null);
        this.praiseText = (TextView) bindings[5];
        this.praiseText.setTag(null);
        this.nicknameText = (TextView) bindings[3];
        this.nicknameText.setTag(null);
        this.replyText1 = (TextView) bindings[11];
        this.replyText2 = (TextView) bindings[12];
        this.replyText3 = (TextView) bindings[13];
        this.deletedText = (TextView) bindings[9];
        this.deletedText.setTag(null);
        this.timeText = (TextView) bindings[4];
        this.timeText.setTag(null);
        this.replyCountText = (TextView) bindings[8];
        this.replyCountText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // 0x8 falls inside every mask tested in executeBindings (0x9, 0xa and 0xc), so this
            // single bit refreshes all views.
            mDirtyFlags = 0x8L;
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
        // Ids 5, 3 and 1 go to the three setters; any other id changes nothing and returns false.
        if (5 == variableId) {
            setVisibleFlag((Boolean) variable);
        }
        else if (3 == variableId) {
            setContent((String) variable);
        }
        else if (1 == variableId) {
            setComment((CommentBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setVisibleFlag(@Nullable Boolean VisibleFlag) {
        // A null flag is accepted; executeBindings unboxes it to false, which hides the content
        // text and separator.
        this.mVisibleFlag = VisibleFlag;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    public void setContent(@Nullable String Content) {
        this.mContent = Content;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public void setComment(@Nullable CommentBean Comment) {
        this.mComment = Comment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because this binding registers no observed fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing under the lock means a setter called during this pass sets new
            // bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int replyCountAbove3Visibility = 0;
        String commentReplyCountString = null;
        String commentRealContent = null;
        String commentNickname = null;
        String commentPointPraiseString = null;
        Boolean visibleFlag = mVisibleFlag;
        int commentIsDelete1View4View0 = 0;
        int replyCountAbove0Visibility = 0;
        int visibleFlagViewVisibleViewGONE = 0;
        String commentTime = null;
        String content = mContent;
        CommentBean comment = mComment;
        int commentIsDeleteViewGONEViewVisible = 0;

        // Mask 0x9: runs only for a new visibility flag or a full refresh.
        if ((dirtyFlags & 0x9L) != 0) {
            // safeUnbox turns a null Boolean into false, so an unset flag yields GONE instead of
            // throwing.
            boolean visibleFlagUnboxed = ViewDataBinding.safeUnbox(visibleFlag);
            if ((dirtyFlags & 0x9L) != 0) {
                if (visibleFlagUnboxed) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            // read visibleFlag ? View.VISIBLE : View.GONE
            visibleFlagViewVisibleViewGONE = visibleFlagUnboxed ? View.VISIBLE : View.GONE;
        }
        // Mask 0xc: runs for a new comment or a full refresh, and computes all comment-derived
        // values together.
        if ((dirtyFlags & 0xcL) != 0) {
            int commentIsDelete;
            int commentReplyCount;
            int commentPointPraise;
            if (comment != null) {
                // read comment.getRealContent()
                commentRealContent = comment.getRealContent();
                // read comment.is_delete()
                commentIsDelete = comment.is_delete();
                // read comment.getNickname()
                commentNickname = comment.getNickname();
                // read comment.getPoint_praise()
                commentPointPraise = comment.getPoint_praise();
                // read comment.getReply_count()
                commentReplyCount = comment.getReply_count();
                // read comment.getTime()
                commentTime = comment.getTime();
            }
            else {
                // With no comment every count is 0 and the texts stay null, so praise shows "0",
                // the reply section and count line are GONE and deletedText is GONE.
                commentReplyCount = 0;
                commentPointPraise = 0;
                commentIsDelete = 0;
            }

            // read comment.is_delete() == 1
            boolean commentDeleted = commentIsDelete == 1;
            // read String.valueOf(comment.getPoint_praise())
            commentPointPraiseString = String.valueOf(commentPointPraise);
            // The reply count is the format argument of the viewAllOfReplyCount string; it is
            // built on each comment pass, even when replyCountText ends up GONE.
            commentReplyCountString = replyCountText.getResources().getString(com.torvelia.old.R.string.viewAllOfReplyCount, commentReplyCount);
            // read comment.getReply_count() > 0
            boolean hasReplies = commentReplyCount > 0;
            // read comment.getReply_count() > 3
            boolean hasMoreThan3Replies = commentReplyCount > 3;
            // The high bits set here only mark which branch was taken, in the local copy;
            // mDirtyFlags never sees them.
            if((dirtyFlags & 0xcL) != 0) {
                if(commentDeleted) {
                        dirtyFlags = dirtyFlags | 0x80L | 0x2000L;
                }
                else {
                        dirtyFlags = dirtyFlags | 0x40L | 0x1000L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(hasReplies) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0xcL) != 0) {
                if(hasMoreThan3Replies) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

            // read (comment.is_delete() == 1) ? View.INVISIBLE : View.VISIBLE
            commentIsDelete1View4View0 = commentDeleted ? View.INVISIBLE : View.VISIBLE;
            // read (comment.is_delete() == 1) ? View.VISIBLE : View.GONE
            commentIsDeleteViewGONEViewVisible = commentDeleted ? View.VISIBLE : View.GONE;
            // read (comment.getReply_count() > 0) ? View.VISIBLE : View.GONE
            replyCountAbove0Visibility = hasReplies ? View.VISIBLE : View.GONE;
            // read (comment.getReply_count() > 3) ? View.VISIBLE : View.GONE
            replyCountAbove3Visibility = hasMoreThan3Replies ? View.VISIBLE : View.GONE;
        }

        // Mask 0xa: the content text changes only on setContent or a full refresh, while its
        // visibility just below follows mask 0x9, so text and visibility can update in separate
        // passes.
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.contentText, content);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.contentText.setVisibility(visibleFlagViewVisibleViewGONE);
            this.separator.setVisibility(visibleFlagViewVisibleViewGONE);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // replyLayout shows for any reply, but replyCountText shows only above three: 2
            // replies show the layout and hide the count line, while 5 show both.
            this.replyLayout.setVisibility(replyCountAbove0Visibility);
            TextViewBindingAdapter.setText(this.realContentText, commentRealContent);
            TextViewBindingAdapter.setText(this.praiseText, commentPointPraiseString);
            // A deleted comment (is_delete exactly 1) makes the praise INVISIBLE, keeping its
            // space, and shows deletedText; any other value, such as 0 or 2, counts as not
            // deleted.
            this.praiseText.setVisibility(commentIsDelete1View4View0);
            TextViewBindingAdapter.setText(this.nicknameText, commentNickname);
            this.deletedText.setVisibility(commentIsDeleteViewGONEViewVisible);
            TextViewBindingAdapter.setText(this.timeText, commentTime);
            TextViewBindingAdapter.setText(this.replyCountText, commentReplyCountString);
            this.replyCountText.setVisibility(replyCountAbove3Visibility);
        }
    }
}
