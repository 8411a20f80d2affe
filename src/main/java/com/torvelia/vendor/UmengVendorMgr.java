/*
 * Shows bottom or side popup windows that share content through the Umeng social SDK and offer
 * extra actions such as comment, report, shield or video clarity. Every share popup first checks
 * storage write permission, calls itself again once it is granted, and returns null until then. It
 * then inflates a layout, creates and displays the PopupWindow, and passes the content view to
 * setupShareButtons, which builds one ShareAction and binds each platform button to it. Tapping a
 * platform button shares, posts a ShareEvent built from the static post fields plus a
 * ShareResultEvent, and dismisses the popup. Outcomes the SDK reports later reach
 * createShareListener, which posts its own ShareResultEvent, and onActivityResult hands activity
 * results on to the SDK.
 */
package com.torvelia.vendor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torvelia.base.ExtensionKt;
import com.torvelia.base.R;
import com.torvelia.base.activity.JEventBackActivity;
import com.torvelia.base.event.EventProxy;
import com.torvelia.base.event.ShareResultEvent;
import com.torvelia.base.event.bean.ShareEvent;
import com.torvelia.base.window.popup.PopupUtils;
import com.torvelia.data.model.bean.InvDataEntity;
import com.torvelia.data.model.bean.Raider;
import com.torvelia.data.model.bean.ShareInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * Static helpers that build and show the share and action popups. The four static fields are
 * set by showPostSharePopup and read by every share button. The video popup and the share
 * dialog clear the post fields, so their ShareEvent carries null and -1.
 */
public class UmengVendorMgr {
    /**
     * The share buttons read this at tap time, not when they are bound, so a later popup that
     * resets it also changes what a still-open earlier popup would post.
     */
    private static InvDataEntity postsItemData;
    /**
     * -1 means no post; the post popup overwrites it with the Raider's item position.
     */
    private static int postsSharePosition = -1;
    /**
     * -1 means no pager type; it is set only from the Raider in the post popup.
     */
    private static int sharePagerType = -1;
    /**
     * Holds the shield state for the open post popup. Only "1" counts as shielded in
     * updateShieldButton; any other value, null included, gives the unshielded look.
     */
    private static String shieldState;

    /**
     * Callback for the report row of showShareDialog; it runs before that popup is dismissed.
     */
    public interface ReportListener {
        void onReport();
    }

    /**
     * Receives the chosen clarity index: 0 for the high row and 1 for the low row in the video
     * popups.
     */
    public interface ClarityListener {
        void onClaritySelected(int type);
    }

    /**
     * Shows the comment, detail and report menu at the bottom with the activity dimmed. The number
     * of listeners decides how many rows show, in fixed order, and listener i serves row i.
     * Example: two listeners show comment and detail and hide report. A call with no listeners
     * passes an empty array, not null, so the null check skips binding only when null is passed
     * explicitly. Counts outside 1 to 3 match no case and leave each row at its layout visibility.
     */
    public static PopupWindow showMorePopup(final Activity activity, View.OnClickListener... onClickListeners) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_more, null);
        TextView mCommentTV = contentView.findViewById(R.id.tv_comment);
        TextView mLookDetailTV = contentView.findViewById(R.id.tv_look_detail);
        TextView mReportTV = contentView.findViewById(R.id.tv_report);

        PopupWindow popupUp = createSharePopup(activity, contentView, true);
        if (onClickListeners != null) {
            final int count = onClickListeners.length;
            switch (count) {
                case 3:
                    mCommentTV.setVisibility(View.VISIBLE);
                    mLookDetailTV.setVisibility(View.VISIBLE);
                    mReportTV.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mCommentTV.setVisibility(View.VISIBLE);
                    mLookDetailTV.setVisibility(View.VISIBLE);
                    mReportTV.setVisibility(View.GONE);
                    break;

                case 1:
                    mCommentTV.setVisibility(View.VISIBLE);
                    mLookDetailTV.setVisibility(View.GONE);
                    mReportTV.setVisibility(View.GONE);
                    break;
            }

            // Each row dismisses first and then calls the caller's listener, so the popup is
            // already closed when the listener runs.
            if (mCommentTV.getVisibility() == View.VISIBLE) {
                mCommentTV.setOnClickListener(view -> {
                    popupUp.dismiss();
                    onClickListeners[0].onClick(view);
                });
            }
            if (mLookDetailTV.getVisibility() == View.VISIBLE) {
                mLookDetailTV.setOnClickListener(view -> {
                    popupUp.dismiss();
                    onClickListeners[1].onClick(view);
                });
            }
            if (mReportTV.getVisibility() == View.VISIBLE) {
                mReportTV.setOnClickListener(view -> {
                    popupUp.dismiss();
                    onClickListeners[2].onClick(view);
                });
            }
        }
        return popupUp;
    }

    /**
     * Shows the share popup for a video and picks its layout by shareInfo.getType(). "1" is a
     * full-width bottom panel with no dimming, "2" is a right-edge side panel, and any other value
     * is the standard bottom share panel with dimming. getType() must not be null, because a
     * switch on a null String throws NullPointerException. In every branch the share buttons are
     * bound as a web-link share (type 2).
     */
    public static PopupWindow showVideoSharePopup(Activity activity,
                                                  ShareInfo shareInfo,
                                                  View.OnClickListener reportListener,
                                                  ClarityListener clarityListener) {
        // Without storage write permission no popup is shown. The grant callback calls this method
        // again with the same arguments, null is returned now, and a denial does nothing.
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EventProxy.INSTANCE.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new JEventBackActivity.PCallback() {
                @Override
                public void onGranted() {
                    showVideoSharePopup(activity, shareInfo, reportListener, clarityListener);
                }

                @Override
                public void onDenied() {
                }
            });
            return null;
        }
        postsItemData = null;
        postsSharePosition = -1;
        sharePagerType = -1;
        // Each branch assigns this exactly once, so it stays effectively final and the click
        // lambdas can capture it.
        final PopupWindow popupWindow;
        View anchorView;
        String type = shareInfo.getType();
        switch (type) {
            case "1": {
                anchorView = LayoutInflater.from(activity).inflate(R.layout.pop_game_share_video_v, null);
                TextView mClarityHighTV = anchorView.findViewById(R.id.tv_clarity_high);
                TextView mClarityLowTV = anchorView.findViewById(R.id.tv_clarity_low);

                View lyMain = anchorView.findViewById(R.id.ly_main_v);
                View clarityLY = anchorView.findViewById(R.id.ly_clarity_toggle_v);
                View clarityBtn = anchorView.findViewById(R.id.tv_clarity);
                View clarityImg = anchorView.findViewById(R.id.iv_clarity);
                View btnReport = anchorView.findViewById(R.id.tv_report);
                ImageView imgReport = anchorView.findViewById(R.id.iv_report);

                // Index 0 marks the high row as selected and 1 the low row; any other index
                // selects neither.
                mClarityHighTV.setSelected(shareInfo.getIndex() == 0);
                mClarityLowTV.setSelected(shareInfo.getIndex() == 1);
                // The report views stay at their layout visibility unless a listener is given.
                // Tapping them calls that listener without dismissing the popup.
                if (reportListener != null) {
                    btnReport.setVisibility(View.VISIBLE);
                    btnReport.setOnClickListener(reportListener);
                    imgReport.setVisibility(View.VISIBLE);
                    imgReport.setOnClickListener(reportListener);
                }

                // The clarity controls become visible only when isClarityVisible() is true, but
                // their click handlers are bound either way.
                if (shareInfo.isClarityVisible()) {
                    clarityBtn.setVisibility(View.VISIBLE);
                    clarityImg.setVisibility(View.VISIBLE);
                }

                // Swaps the main panel for the clarity panel, starting it one panel height lower
                // and sliding it up over 400 ms.
                clarityBtn.setOnClickListener(v -> {
                    clarityLY.setVisibility(View.VISIBLE);
                    lyMain.setVisibility(View.INVISIBLE);
                    clarityLY.setTranslationY(clarityLY.getHeight());
                    clarityLY.animate()
                            .translationY(0)
                            .setDuration(400)
                            .start();
                });
                // The popup is created here, after the views that do not need it, because the
                // lambdas below capture popupWindow and Java requires it to be definitely assigned
                // first. alpha false leaves the activity undimmed.
                popupWindow = createSharePopup(activity, anchorView, false);
                mClarityHighTV.setOnClickListener(view -> {
                    popupWindow.dismiss();
                    clarityListener.onClaritySelected(0);
                });
                mClarityLowTV.setOnClickListener(view -> {
                    popupWindow.dismiss();
                    clarityListener.onClaritySelected(1);
                });
                // A tap on the panel background, outside any child with its own listener, closes
                // the popup.
                anchorView.setOnClickListener(view -> popupWindow.dismiss());
                break;
            }
            case "2": {
                anchorView = LayoutInflater.from(activity).inflate(R.layout.pop_game_share_video_h, null);
                // Side panel with content width and full height, anchored to the right edge with
                // its own animation. Unlike createSharePopup, it never dims the activity.
                popupWindow = new PopupWindow(anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setAnimationStyle(R.style.umeng_share_horizon);
                popupWindow.setOutsideTouchable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.RIGHT, 0, 0);

                View lyMain = anchorView.findViewById(R.id.ly_main);
                View clarity = anchorView.findViewById(R.id.ly_clarity_toggle);
                View btnReport = anchorView.findViewById(R.id.tv_report);
                ImageView imgReport = anchorView.findViewById(R.id.iv_report);
                TextView positionTV = anchorView.findViewById(R.id.tv_clarity_high);
                TextView otherTV = anchorView.findViewById(R.id.tv_clarity_low);
                TextView selectTV = anchorView.findViewById(R.id.tv_clarity);
                View clarityImg = anchorView.findViewById(R.id.iv_clarity);
                View division = anchorView.findViewById(R.id.v_div);

                // The divider appears only together with the report views.
                if (reportListener != null) {
                    division.setVisibility(View.VISIBLE);
                    btnReport.setVisibility(View.VISIBLE);
                    btnReport.setOnClickListener(reportListener);
                    imgReport.setVisibility(View.VISIBLE);
                    imgReport.setOnClickListener(reportListener);
                }
                if (shareInfo.isClarityVisible()) {
                    clarityImg.setVisibility(View.VISIBLE);
                    selectTV.setVisibility(View.VISIBLE);
                }
                positionTV.setSelected(shareInfo.getIndex() == 0);
                otherTV.setSelected(shareInfo.getIndex() == 1);

                positionTV.setOnClickListener(v -> {
                    popupWindow.dismiss();
                    clarityListener.onClaritySelected(0);
                });
                otherTV.setOnClickListener(v -> {
                    popupWindow.dismiss();
                    clarityListener.onClaritySelected(1);
                });
                anchorView.setOnClickListener(v -> popupWindow.dismiss());

                // Opens the clarity panel by hiding the main panel and sliding the clarity panel
                // in from the right by its own width over 400 ms.
                selectTV.setOnClickListener(v -> {
                    lyMain.setVisibility(View.INVISIBLE);
                    clarity.setVisibility(View.VISIBLE);

                    // The blur runs once the shown panel is laid out, only when a drawing-cache
                    // bitmap exists, at scale 1 and radius 25. Otherwise the panel keeps its layout
                    // background.
                    clarity.post(() -> {
                        clarity.setDrawingCacheEnabled(true);
                        Bitmap bitmap = clarity.getDrawingCache();
                        if (null != bitmap) {
                            Bitmap bgBitmap = ImageUtils.fastBlur(bitmap, 1, 25f);
                            clarity.setBackground(new BitmapDrawable(bgBitmap));
                        }
                    });

                    clarity.setTranslationX(clarity.getWidth());
                    clarity.animate()
                            .translationX(0)
                            .setDuration(400)
                            .start();
                });
                break;
            }
            // Standard panel in which the report and clarity rows show only when wanted. Report
            // uses reportListener directly, so tapping it does not close the popup.
            default: {
                anchorView = LayoutInflater.from(activity).inflate(R.layout.pop_game_share, null);
                View btnReport = anchorView.findViewById(R.id.tv_report);
                View selectTV = anchorView.findViewById(R.id.tv_clarity);
                if (reportListener != null) {
                    btnReport.setVisibility(View.VISIBLE);
                }
                if (shareInfo.isClarityVisible()) {
                    selectTV.setVisibility(View.VISIBLE);
                }
                // With a null reportListener this leaves the report row without a click handler.
                btnReport.setOnClickListener(reportListener);
                popupWindow = createSharePopup(activity, anchorView, true);
                // Closes this popup, then opens a bottom selection list of the two clarity labels.
                selectTV.setOnClickListener(v -> {
                    popupWindow.dismiss();
                    PopupUtils.showSelectionPopup(activity, new String[]{"省流", "高清"}, new PopupUtils.SelectionCallback() {
                        @Override
                        public void onItemSelected(String item, int position) {
                            // the list order is the reverse of the clarity index
                            if (position == 0) {
                                // Example: the first label (position 0) reports clarity 1 and the
                                // second (position 1) reports 0; any other position passes through
                                // unchanged.
                                position = 1;
                            } else if (position == 1) {
                                position = 0;
                            }
                            clarityListener.onClaritySelected(position);
                        }

                        @Override
                        public void onSelectionDismissed() {

                        }
                    }).showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                });
                break;
            }
        }

        // The arguments follow setupShareButtons order, with the listener before the URL. A fresh
        // default listener posts result events for the SDK callbacks of this popup.
        setupShareButtons(activity, 2, shareInfo.getShare_icon(), shareInfo.getShare_title(),
                shareInfo.getShare_desc(), createShareListener(), shareInfo.getShare_url(),
                anchorView, popupWindow);
        return popupWindow;
    }

    /**
     * Shares shareIcon as an image with content as text (type 1); the title and URL are empty and
     * that type does not use them.
     */
    public static PopupWindow showSharePopup(Activity activity, String shareIcon, String content) {
        return showSharePopup(activity, 1, shareIcon, "", content, "", createShareListener());
    }

    /**
     * Web-link share (type 2) with the default result listener.
     */
    public static PopupWindow showSharePopup(final Activity activity,
                                             String shareIcon,
                                             String shareTitle,
                                             String content,
                                             String shareUrl) {

        return showSharePopup(activity, shareIcon, shareTitle, content, shareUrl, createShareListener());
    }

    public static PopupWindow showSharePopup(final Activity activity,
                                             String shareIcon,
                                             String shareTitle,
                                             String content,
                                             String shareUrl,
                                             UMShareListener umShareListener) {
        return showSharePopup(activity, 2, shareIcon, shareTitle, content, shareUrl, umShareListener);
    }

    /**
     * Shows the full share dialog with the platform row visible and no report row.
     */
    public static PopupWindow showSharePopup(final Activity activity,
                                             int type,
                                             String shareIcon,
                                             String shareTitle,
                                             String content,
                                             String shareUrl,
                                             UMShareListener umShareListener) {
        return showShareDialog(activity, type, shareIcon, shareTitle, content, shareUrl, umShareListener, true, null);
    }

    /**
     * Builds the standard bottom share panel and dims the activity, for any type that
     * buildShareAction handles. showShareTarget false hides the platform row, its line and its
     * label, leaving cancel and, when reportListener is non-null, the report row; the hidden
     * platform buttons are still bound. It asks for storage write permission first, like the video
     * popup, and returns null until it is granted.
     */
    public static PopupWindow showShareDialog(final Activity activity,
                                              int type,
                                              String shareIcon,
                                              String shareTitle,
                                              String content,
                                              String shareUrl,
                                              UMShareListener umShareListener,
                                              boolean showShareTarget,
                                              ReportListener reportListener) {

        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EventProxy.INSTANCE.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new JEventBackActivity.PCallback() {
                @Override
                public void onGranted() {
                    showShareDialog(activity, type, shareIcon, shareTitle, content, shareUrl, umShareListener, showShareTarget, reportListener);
                }

                @Override
                public void onDenied() {
                }
            });
            return null;
        }
        postsItemData = null;
        postsSharePosition = -1;
        sharePagerType = -1;
        // A null URL becomes an empty string before it reaches UMWeb for type 2.
        String url = shareUrl == null ? "" : shareUrl;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_game_share, null);
        PopupWindow popupWindow = createSharePopup(activity, contentView, true);
        if (!showShareTarget) {
            HorizontalScrollView mShareLayout = contentView.findViewById(R.id.hs_share_layout);
            View mShareLine = contentView.findViewById(R.id.share_line);
            TextView mShareTo = contentView.findViewById(R.id.tv_share_to);
            mShareLayout.setVisibility(View.GONE);
            mShareLine.setVisibility(View.GONE);
            mShareTo.setVisibility(View.GONE);
        }
        HorizontalScrollView mReportLayout = contentView.findViewById(R.id.un_share_layout);
        TextView mReportTv = contentView.findViewById(R.id.tv_report);
        // The report row stays at its layout visibility unless a listener is given.
        if (reportListener != null) {
            mReportLayout.setVisibility(View.VISIBLE);
            mReportTv.setVisibility(View.VISIBLE);
            bindReportClick(activity, popupWindow, mReportTv, reportListener);
        }
        setupShareButtons(activity, type, shareIcon, shareTitle, content, umShareListener, url, contentView, popupWindow);
        return popupWindow;
    }

    /**
     * Calls onReport before dismissing, so the listener runs while the popup is still showing and
     * before the dismiss listener restores the window alpha.
     */
    private static void bindReportClick(Activity activity, PopupWindow popupWindow, TextView mReportTv, ReportListener reportListener) {
        mReportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportListener.onReport();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Builds one ShareAction and binds it to the five platform buttons and to cancel. Each button
     * sets its platform on that shared object just before share(), so the object holds whichever
     * platform was tapped last. contentView must contain every button id looked up here, because
     * each bind method calls setOnClickListener on the view it finds.
     */
    private static void setupShareButtons(final Activity activity,
                                          int type, String shareIcon,
                                          String shareTitle,
                                          String content,
                                          UMShareListener umShareListener,
                                          String shareUrl,
                                          View contentView,
                                          PopupWindow popupWindow) {
        // The parameter order differs here: buildShareAction takes shareUrl before the listener,
        // while this method takes the listener first.
        ShareAction shareAction = buildShareAction(activity, type, shareIcon, shareTitle, content, shareUrl, umShareListener);

        TextView fQQ = contentView.findViewById(R.id.tv_share_qq);
        TextView fQzone = contentView.findViewById(R.id.tv_share_qzone);
        TextView fWechat = contentView.findViewById(R.id.tv_share_wechat);
        TextView fFriends = contentView.findViewById(R.id.tv_share_friends);
        TextView fSina = contentView.findViewById(R.id.tv_share_sina);
        TextView cancelTV = contentView.findViewById(R.id.tv_cancel);

        bindCancelButton(popupWindow, cancelTV);
        bindWeixinCircleShare(activity, popupWindow, fFriends, shareAction);
        bindQqShare(activity, popupWindow, fQQ, shareAction);
        bindQzoneShare(activity, popupWindow, fQzone, shareAction);
        bindWeixinShare(activity, popupWindow, fWechat, shareAction);
        bindSinaShare(activity, popupWindow, fSina, shareAction);
    }

    /**
     * Attaches media by type, plus the callback. Type 1 adds an image from the shareIcon source
     * with the launcher icon as thumbnail, plus text. Type 2 adds a web link to shareUrl, titled
     * shareTitle, described by content, with shareIcon as thumbnail, or the launcher icon when
     * shareIcon is null or empty. Type 0 adds the launcher icon plus text, and type 7 adds the
     * local file at path shareIcon plus text. Any other type attaches no media and only sets the
     * callback.
     */
    private static ShareAction buildShareAction(final Activity activity,
                                                int type, String shareIcon,
                                                String shareTitle,
                                                String content,
                                                String shareUrl,
                                                UMShareListener umShareListener) {
        ShareAction shareAction = new ShareAction(activity);
        UMImage image;
        switch (type) {
            case 1:
                image = new UMImage(activity, shareIcon);
                image.setThumb(new UMImage(activity, R.mipmap.ic_launcher_share));
                shareAction.withText(content).withMedia(image);
                break;
            case 2:
                image = TextUtils.isEmpty(shareIcon) ?
                        new UMImage(activity, R.mipmap.ic_launcher_share) : new UMImage(activity, shareIcon);

                UMWeb web = new UMWeb(shareUrl);
                web.setDescription(content);
                web.setThumb(image);
                web.setTitle(shareTitle);
                shareAction.withMedia(web);
                break;
            case 0:
                image = new UMImage(activity, R.mipmap.ic_launcher_share);
                shareAction.withText(content).withMedia(image);
                break;
            case 7:
                // shareIcon must be a file path here; a null path makes the File constructor throw
                // NullPointerException.
                image = new UMImage(activity, new File(shareIcon));
                image.setThumb(new UMImage(activity, R.mipmap.ic_launcher_share));
                shareAction.withText(content).withMedia(image);
                break;
        }
        shareAction.setCallback(umShareListener);
        return shareAction;
    }

    /**
     * Returns the SDK instance for the application context after applying a fresh config that
     * requires authorisation when fetching user info. The config is rebuilt on every call,
     * including each share-button tap and each forwarded activity result.
     */
    public static UMShareAPI getShareApi() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI api = UMShareAPI.get(Utils.getApp());
        api.setShareConfig(config);
        return api;
    }

    /**
     * The null check lets the cancel button be bound without a popup.
     */
    private static void bindCancelButton(final PopupWindow popupWindow, View button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) popupWindow.dismiss();
            }
        });
    }

    /**
     * Uses the full screen width and shows the popup at the bottom with no offset.
     */
    private static PopupWindow createSharePopup(Activity activity, View contentView, boolean alpha) {
        return createSharePopup(activity, contentView, alpha, 0, 0);
    }

    /**
     * The width is the screen width minus w, and the popup sits b pixels above the bottom edge.
     * Example: a 1080-pixel screen with w 40 gives a 1040-pixel popup. The popup is shown before
     * returning, so callers get an already visible window. With alpha true the activity is dimmed
     * to 0.5 until the popup is dismissed.
     */
    private static PopupWindow createSharePopup(Activity activity, View contentView, boolean alpha, int w, int b) {
        PopupWindow popupWindow = new PopupWindow(contentView, ScreenUtils.getScreenWidth() - w, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        if (alpha) {
            setWindowAlpha(activity, popupWindow, 0.5f);
        }
        popupWindow.setAnimationStyle(R.style.umeng_share);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, b);
        return popupWindow;
    }

    /**
     * Sets the activity window's alpha. Any value other than exactly 1 also turns on dim-behind
     * and installs a dismiss listener that calls back with 1.0, which clears the flag and restores
     * full opacity. Example: 0.5 on show, then 1.0 on dismiss. This listener replaces any dismiss
     * listener the popup already had, and a later setOnDismissListener on the popup would drop the
     * restore.
     */
    public static void setWindowAlpha(final Activity activity, final PopupWindow popupWindow, final float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        if (alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(activity, popupWindow, 1.0f);
                }
            });
        }
        // The attributes are written back last, because changing the params object alone does not
        // update the window.
        activity.getWindow().setAttributes(params);
    }

    /**
     * Status codes posted are 1 on result, 0 on error and 2 on cancel; the error case also prints
     * the stack trace and shows a toast, and onStart posts nothing.
     */
    public static UMShareListener createShareListener() {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ShareResultEvent resultEvent =
                        new ShareResultEvent(shareMediaToCode(share_media), 1);
                EventProxy.INSTANCE.post(resultEvent);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
                ShareResultEvent resultEvent =
                        new ShareResultEvent(shareMediaToCode(share_media), 0);
                EventProxy.INSTANCE.post(resultEvent);
                ExtensionKt.showToast("分享失败啦！");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ShareResultEvent resultEvent =
                        new ShareResultEvent(shareMediaToCode(share_media), 2);
                EventProxy.INSTANCE.post(resultEvent);
            }
        };
    }

    /**
     * Maps a platform to its event code by comparing toString() values: SINA 0, WEIXIN 1,
     * WEIXIN_CIRCLE 2, WEIXIN_FAVORITE 3, QQ 4, QZONE 5, TENCENT 6. Any other platform also yields
     * 0, the same as SINA. A null argument throws NullPointerException at the first toString().
     */
    public static int shareMediaToCode(SHARE_MEDIA share_media) {
        int code = 0;
        if (SHARE_MEDIA.SINA.toString().equals(share_media.toString())) {
            code = 0;
        } else if (SHARE_MEDIA.WEIXIN.toString().equals(share_media.toString())) {
            code = 1;
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE.toString().equals(share_media.toString())) {
            code = 2;
        } else if (SHARE_MEDIA.WEIXIN_FAVORITE.toString().equals(share_media.toString())) {
            code = 3;
        } else if (SHARE_MEDIA.QQ.toString().equals(share_media.toString())) {
            code = 4;
        } else if (SHARE_MEDIA.QZONE.toString().equals(share_media.toString())) {
            code = 5;
        } else if (SHARE_MEDIA.TENCENT.toString().equals(share_media.toString())) {
            code = 6;
        }
        return code;
    }

    /**
     * Shows a toast instead of sharing when the SDK reports QQ as not installed. Otherwise it
     * shares and at once posts a ShareEvent from the static post fields and a status-1
     * ShareResultEvent, without waiting for the SDK callback. The popup closes in both branches.
     */
    private static void bindQqShare(final Activity activity, final PopupWindow popupWindow, TextView button, final ShareAction shareAction) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getShareApi().isInstall(activity, SHARE_MEDIA.QQ)) {
                    ExtensionKt.showToast("QQ还未安装，请先安装");
                } else {
                    shareAction.setPlatform(SHARE_MEDIA.QQ).share();
                    EventProxy.INSTANCE.post(new ShareEvent(SHARE_MEDIA.QQ, postsItemData, postsSharePosition, sharePagerType));
                    ShareResultEvent resultEvent = new ShareResultEvent(shareMediaToCode(SHARE_MEDIA.QQ), 1);
                    EventProxy.INSTANCE.post(resultEvent);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Goes ahead when either QZONE or QQ is reported installed; the toast shows only when both are
     * missing.
     */
    private static void bindQzoneShare(final Activity activity, final PopupWindow popupWindow, TextView button, final ShareAction shareAction) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getShareApi().isInstall(activity, SHARE_MEDIA.QZONE) &&
                        !getShareApi().isInstall(activity, SHARE_MEDIA.QQ)) {
                    ExtensionKt.showToast("QQ还未安装，请先安装");
                } else {
                    shareAction.setPlatform(SHARE_MEDIA.QZONE).share();
                    EventProxy.INSTANCE.post(new ShareEvent(SHARE_MEDIA.QZONE, postsItemData, postsSharePosition, sharePagerType));
                    ShareResultEvent resultEvent = new ShareResultEvent(shareMediaToCode(SHARE_MEDIA.QZONE), 1);
                    EventProxy.INSTANCE.post(resultEvent);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Same flow as the QQ button, gated on WEIXIN being installed.
     */
    private static void bindWeixinShare(final Activity activity, final PopupWindow popupWindow, TextView button, final ShareAction shareAction) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getShareApi().isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    ExtensionKt.showToast("微信还未安装，请先安装");
                } else {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                    EventProxy.INSTANCE.post(new ShareEvent(SHARE_MEDIA.WEIXIN, postsItemData, postsSharePosition, sharePagerType));
                    ShareResultEvent resultEvent = new ShareResultEvent(shareMediaToCode(SHARE_MEDIA.WEIXIN), 1);
                    EventProxy.INSTANCE.post(resultEvent);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * The install check uses WEIXIN, while the share and both events use WEIXIN_CIRCLE, so the
     * ShareResultEvent carries code 2.
     */
    private static void bindWeixinCircleShare(final Activity activity, final PopupWindow popupWindow, TextView button, final ShareAction shareAction) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getShareApi().isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                    ExtensionKt.showToast("微信还未安装，请先安装");
                } else {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
                    EventProxy.INSTANCE.post(new ShareEvent(SHARE_MEDIA.WEIXIN_CIRCLE, postsItemData, postsSharePosition, sharePagerType));
                    ShareResultEvent resultEvent = new ShareResultEvent(shareMediaToCode(SHARE_MEDIA.WEIXIN_CIRCLE), 1);
                    EventProxy.INSTANCE.post(resultEvent);
                }
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Has no install check, so every tap shares, posts both events and closes the popup.
     */
    private static void bindSinaShare(final Activity activity, final PopupWindow popupWindow, TextView button, final ShareAction shareAction) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAction.setPlatform(SHARE_MEDIA.SINA).share();
                EventProxy.INSTANCE.post(new ShareEvent(SHARE_MEDIA.SINA, postsItemData, postsSharePosition, sharePagerType));
                ShareResultEvent resultEvent = new ShareResultEvent(shareMediaToCode(SHARE_MEDIA.SINA), 1);
                EventProxy.INSTANCE.post(resultEvent);
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Forwards a result to the SDK only when an Intent is present; with a null Intent the SDK
     * never sees the result.
     */
    public static void onActivityResult(int request, int result, Intent data) {
        if (data == null) return;
        getShareApi().onActivityResult(request, result, data);
    }

    /**
     * Shows the post share panel. It stores the Raider's post data, position and pager type in the
     * static fields used by share events, then shows up to five action rows (copy, browser,
     * report, shield, clarity) by listener count, where listener i serves row i. Example: four
     * listeners show every row but clarity. With null the action layout is hidden; an empty array
     * or more than five listeners still show the layout but leave each row at its layout
     * visibility. shareBeans.getShare_info() must not be null for the share buttons.
     */
    public static PopupWindow showPostSharePopup(final Activity activity, Raider shareBeans, final View.OnClickListener... onClickListeners) {
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EventProxy.INSTANCE.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new JEventBackActivity.PCallback() {
                @Override
                public void onGranted() {
                    showPostSharePopup(activity, shareBeans, onClickListeners);
                }

                @Override
                public void onDenied() {
                }
            });
            return null;
        }
        // These fields stay set after this popup closes, until another popup overwrites them.
        postsItemData = shareBeans.getPostsItemData();
        postsSharePosition = shareBeans.getPostsShareItemPosition();
        sharePagerType = shareBeans.getSharePagerType();
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_game_share, null);

        TextView copyTV = contentView.findViewById(R.id.tv_copy);
        TextView browserTV = contentView.findViewById(R.id.tv_browser);
        ViewGroup reportLayout = contentView.findViewById(R.id.un_share_layout);
        TextView reportTV = contentView.findViewById(R.id.tv_report);
        TextView shieldTV = contentView.findViewById(R.id.tv_shield);
        TextView clarityTV = contentView.findViewById(R.id.tv_clarity);

        PopupWindow popupUp = createSharePopup(activity, contentView, true);
        if (onClickListeners != null) {
            final int count = onClickListeners.length;
            reportLayout.setVisibility(View.VISIBLE);
            switch (count) {
                case 5:
                    copyTV.setVisibility(View.VISIBLE);
                    browserTV.setVisibility(View.VISIBLE);
                    reportTV.setVisibility(View.VISIBLE);
                    shieldTV.setVisibility(View.VISIBLE);
                    clarityTV.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    copyTV.setVisibility(View.VISIBLE);
                    browserTV.setVisibility(View.VISIBLE);
                    reportTV.setVisibility(View.VISIBLE);
                    shieldTV.setVisibility(View.VISIBLE);
                    clarityTV.setVisibility(View.GONE);
                    break;
                case 3:
                    copyTV.setVisibility(View.VISIBLE);
                    browserTV.setVisibility(View.VISIBLE);
                    reportTV.setVisibility(View.VISIBLE);
                    shieldTV.setVisibility(View.GONE);
                    clarityTV.setVisibility(View.GONE);
                    break;

                case 2:
                    copyTV.setVisibility(View.VISIBLE);
                    browserTV.setVisibility(View.VISIBLE);
                    reportTV.setVisibility(View.GONE);
                    shieldTV.setVisibility(View.GONE);
                    clarityTV.setVisibility(View.GONE);
                    break;
                case 1:
                    copyTV.setVisibility(View.VISIBLE);
                    browserTV.setVisibility(View.GONE);
                    reportTV.setVisibility(View.GONE);
                    shieldTV.setVisibility(View.GONE);
                    clarityTV.setVisibility(View.GONE);
                    break;
            }

            // The copy, browser and report rows close the popup before calling their listener; the
            // shield and clarity rows below keep it open.
            if (copyTV.getVisibility() == View.VISIBLE) {
                copyTV.setOnClickListener(view -> {
                    popupUp.dismiss();
                    onClickListeners[0].onClick(view);
                });
            }
            if (browserTV.getVisibility() == View.VISIBLE) {
                browserTV.setOnClickListener(view -> {
                    popupUp.dismiss();
                    onClickListeners[1].onClick(view);
                });
            }
            if (reportTV.getVisibility() == View.VISIBLE) {
                reportTV.setOnClickListener(view -> {
                    popupUp.dismiss();
                    onClickListeners[2].onClick(view);
                });
            }
            // The shield state is read from the Raider only when the shield row shows. A click
            // moves it from "1" to "0" and redraws the button before calling listener 3, and never
            // moves it from "0" back to "1". Example: state "1" shows the selected cancel-shield
            // look, and one tap switches to the shield look.
            if (shieldTV.getVisibility() == View.VISIBLE) {
                shieldState = shareBeans.getShieldState();
                updateShieldButton(activity, shieldTV);
                shieldTV.setOnClickListener(view -> {
                    if ("1".equals(shieldState)) {
                        shieldState = "0";
                    }
                    updateShieldButton(activity, shieldTV);
                    onClickListeners[3].onClick(view);
                });
            }
            if (clarityTV.getVisibility() == View.VISIBLE) {
                // Clarity uses listener 4 directly, so tapping it does not close the popup.
                clarityTV.setOnClickListener(onClickListeners[4]);
            }
        } else {
            reportLayout.setVisibility(View.GONE);
        }
        ShareInfo info = shareBeans.getShare_info();
        // Post shares are always web-link shares (type 2).
        setupShareButtons(activity, 2, info.getShare_icon(), info.getShare_title(), info.getShare_desc(), createShareListener(), info.getShare_url(), contentView, popupUp);
        return popupUp;
    }

    /**
     * Only "1" gives the selected state with the cancel-shield icon and text; any other value,
     * null included, gives the unselected shield icon and text.
     */
    private static void updateShieldButton(final Activity activity, TextView shieldTV) {
        Drawable drawable;
        if ("1".equals(shieldState)) {
            drawable = ContextCompat.getDrawable(activity, R.drawable.share_cancelshield);
            shieldTV.setSelected(true);
            shieldTV.setText("取消屏蔽");
        } else {
            drawable = ContextCompat.getDrawable(activity, R.drawable.ic_share_shield);
            shieldTV.setSelected(false);
            shieldTV.setText("屏蔽");
        }

        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; the icon sits above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        shieldTV.setCompoundDrawables(null, drawable, null, null);
    }
}
