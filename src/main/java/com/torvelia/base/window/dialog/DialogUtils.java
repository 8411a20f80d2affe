/*
 * Builds, shows and returns the app's dialogs. Most helpers follow the same steps: create a styled
 * Dialog, inflate a layout, and wire clicks that dismiss and report to an optional listener. They
 * then set window gravity and width before calling show. The DialogInfo path runs showDialog, then
 * createDialog, then bindDialogInfo. showUpgradeDialog links its dialog to the shared download
 * listener. It registers a callback that ignores other packages' tasks and unregisters it on
 * dismiss. Selection listeners receive the index of the option chosen.
 */
package com.torvelia.base.window.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.contrarywind.view.WheelView;
import com.torvelia.base.R;
import com.torvelia.base.activity.JEventBackActivity;
import com.torvelia.base.download.JDownloadCallBack;
import com.torvelia.base.download.JDownloadListener;
import com.torvelia.base.download.JDownloadOperator;
import com.torvelia.base.download.SimpleDownloadCallBack;
import com.torvelia.base.event.EventProxy;
import com.torvelia.base.widget.ArrayWheelAdapter;
import com.torvelia.data.model.bean.AssistInfo;
import com.torvelia.data.model.bean.JhApkInfo;
import com.torvelia.data.sp.PreferManager;
import com.torvelia.library.widget.text.DownloadUpdateView;
import com.torvelia.vendor.UmengStatisticsMgr;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DialogUtils {
    public static AlertDialog showDialog(Context context, DialogInfo dialogInfo, IDialogClick iDialogClick) {
        // The caller's IDialogClick must be non-null, because createDialog invokes it without a
        // check.
        return createDialog(context, dialogInfo, iDialogClick, R.style.NormalDialog);
    }


    public static void showContinueDownloadDialog(Context context, IDialogClick iDialogClick) {
        // The first text becomes the confirm button's label, not the title. showWarningDialog
        // routes its title argument to setPositiveText.
        showWarningDialog(context, "继续下载", "检测到您当前是非WIFI网络，是否继续下载？", iDialogClick);
    }

    /**
     * 非WIFI下载提示
     */
    private static void showWarningDialog(Context context, String title, String content, IDialogClick iDialogClick) {
        DialogInfo dialogInfo = new DialogInfo();
        // The title parameter goes to the confirm button. The dialog title is left empty, so
        // DialogInfo.getTitle supplies its default.
        dialogInfo.setPositiveText(title);
        dialogInfo.setNegativeText("取消");
        // Closeable shows the close icon. Through createDialog, it also stops outside touches from
        // cancelling the dialog.
        dialogInfo.setCloseable(true);
        SpannableString spannableString = new SpannableString(content);
        // Colours characters 7 to 13 of content; the start is inclusive and 14 is exclusive. The
        // offsets are fixed to the message sent by showContinueDownloadDialog. Content shorter
        // than 14 characters makes setSpan throw IndexOutOfBoundsException.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().
                        getColor(R.color.red_ff6a28)), 7, 14,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        dialogInfo.setMessage(spannableString);
        // createDialog has already shown the dialog and set its layout, so the image view can be
        // looked up immediately.
        AlertDialog dialog = createDialog(context, dialogInfo, iDialogClick, R.style.NormalDialog);
        ImageView iv_dialog_img = dialog.findViewById(R.id.iv_dialog_img);
        // The cast requires the image's parent to use margin layout params. The larger bottom
        // margin and the warning icon replace the base layout's defaults.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iv_dialog_img.getLayoutParams();
        layoutParams.bottomMargin = ConvertUtils.dp2px(50);
        iv_dialog_img.setImageResource(R.mipmap.icon_warm_remind);
        iv_dialog_img.setLayoutParams(layoutParams);
    }

    public static void showUpgradeDialog(JhApkInfo apkInfo) {
        Activity curActivity = ActivityUtils.getTopActivity();
        // A finishing activity cannot host a window, so nothing is shown or registered.
        if (curActivity.isFinishing()) {
            return;
        }
        AlertDialog upgradeDialog = new AlertDialog.Builder(curActivity, R.style.FloatWindowDialog).create();
        Window window = upgradeDialog.getWindow();

        window.setType(1999);
        // If show throws, the method returns before any view binding. No download callback is
        // registered in that case.
        try {
            upgradeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The content view is set only after show, so findViewById below resolves against the
        // upgrade layout.
        upgradeDialog.setContentView(R.layout.dialog_upgrade);
        // Outside touches and the back key cannot close the dialog. Only the close text, when
        // visible, dismisses it.
        upgradeDialog.setCanceledOnTouchOutside(false);
        upgradeDialog.setCancelable(false);
        TextView tvUpgradeContent = upgradeDialog.findViewById(R.id.tv_update_content);
        tvUpgradeContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvUpgradeContent.setText(apkInfo.getApp_update_content());
        TextView tvVersionName = upgradeDialog.findViewById(R.id.tv_version_name);
        tvVersionName.setText(apkInfo.getVersionName());
        TextView tvDialogClose = upgradeDialog.findViewById(R.id.tv_dialog_close);
        // On a forced update the close text is hidden. The dialog then has no way to be dismissed
        // by the user.
        if (apkInfo.isForceUpdate()) {
            tvDialogClose.setVisibility(View.GONE);
        }
        // Dismissing also fires the dismiss listener below, which unregisters the download
        // callback. The skipped version name is saved under the "upgradeIgnoreEdition" preference
        // key.
        tvDialogClose.setOnClickListener(v -> {
            upgradeDialog.dismiss();
            PreferManager.getInstance().
                    key("upgradeIgnoreEdition")
                    .value(apkInfo.getVersionName()).save();
            UmengStatisticsMgr.INSTANCE.onUpgradeIgnore();
        });
        DownloadUpdateView udbDownload = upgradeDialog.findViewById(R.id.udb_download);
        // totalCurrent caches the task's total length. progress needs it as the divisor and only
        // receives the current offset.
        JDownloadCallBack jDownloadCallBack = new SimpleDownloadCallBack() {
            private long totalCurrent;

            @Override
            public void infoReady(@NotNull DownloadTask task, @NotNull BreakpointInfo info, boolean fromBreakpoint, @NotNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                // The shared listener reports every download, so events for tasks whose package
                // tag is not this app are ignored.
                if (!AppUtils.getAppPackageName().equals(task.getTag(R.id.tag_download_pkg))) return;
                long totalOffset = info.getTotalOffset();
                totalCurrent = info.getTotalLength();
                tvDialogClose.setText("后台更新");
                // With nothing downloaded yet, the bar keeps its current state. For example, an
                // offset of 5,000,000 of 20,000,000 bytes gives 5e6 / 2e7 * 100 = 25 percent.
                if (totalOffset <= 0) return;
                udbDownload.setProgress((float) totalOffset * 1.0f / (float) info.getTotalLength() * 100);

            }

            @Override
            public void progress(@NotNull DownloadTask task, long currentOffset, @NotNull SpeedCalculator taskSpeed) {
                // This applies the same package-tag filter as infoReady.
                if (!task.getTag(R.id.tag_download_pkg).equals(AppUtils.getAppPackageName())) {
                    return;
                }
                // When infoReady() has not supplied the total length, it is read from the task's
                // breakpoint info.
                if (totalCurrent == 0) {
                    BreakpointInfo breakpointInfo = JDownloadOperator.INSTANCE.getBreakpointInfo(task);
                    if (breakpointInfo != null) {
                        totalCurrent = breakpointInfo.getTotalLength();
                    }
                }
                tvDialogClose.setText("后台更新");
                // If no total length was found, totalCurrent stays 0. Float division then gives
                // Infinity, or NaN for a zero offset, instead of throwing.
                udbDownload.setProgress((float) currentOffset * 1.0f / (float) totalCurrent * 100);
            }

            @Override
            public void progressBlock(@NotNull DownloadTask task, int blockIndex, long currentBlockOffset, @NotNull SpeedCalculator blockSpeed) {
                super.progressBlock(task, blockIndex, currentBlockOffset, blockSpeed);
            }

            @Override
            public void taskEnd(@NotNull DownloadTask task, @NotNull EndCause cause, @Nullable Exception e, @NotNull SpeedCalculator taskSpeed) {
                if (!task.getTag(R.id.tag_download_pkg).equals(AppUtils.getAppPackageName())) {
                    return;
                }
                // COMPLETED, ERROR and CANCELED each reset the close text to its "not now" label.
                // Any other cause leaves the views as they are.
                if (cause == EndCause.COMPLETED) {
                    //下载完成，立即安装
                    udbDownload.updateProgress(100f, "立即安装");
                    tvDialogClose.setText("暂不更新");
                } else if (cause == EndCause.ERROR) {
                    udbDownload.setError("错误");
                    tvDialogClose.setText("暂不更新");
                } else if (cause == EndCause.CANCELED) {
                    udbDownload.setError("暂停");
                    tvDialogClose.setText("暂不更新");
                }
            }
        };
        // Removing the callback on dismiss stops the shared listener from updating this dialog's
        // views after it is gone.
        upgradeDialog.setOnDismissListener(dialog -> {
            JDownloadListener.INSTANCE.removeCallBack(jDownloadCallBack);
        });
        // The package name is set before apkInfo goes to getStatus, getBreakpointInfo and
        // startTask. The callbacks compare task tags against this same package name.
        apkInfo.setHasNewerVersion(true);
        apkInfo.setPackageName(AppUtils.getAppPackageName());
        StatusUtil.Status status = JDownloadOperator.INSTANCE.getStatus(apkInfo);
        // A finished download shows the install state directly. The callback is not registered in
        // this case, so no live updates follow.
        if (status == StatusUtil.Status.COMPLETED) {
            udbDownload.updateProgress(100f, "立即安装");
        } else {
            BreakpointInfo breakpointInfo = JDownloadOperator.INSTANCE.getBreakpointInfo(apkInfo);
            // Saved progress is restored only when breakpoint data exists and the status is not
            // IDLE. Otherwise the bar keeps its initial state until the callback reports.
            if (breakpointInfo != null && status != StatusUtil.Status.IDLE) {
                udbDownload.setProgress((float) breakpointInfo.getTotalOffset() * 1.0f / (float) breakpointInfo.getTotalLength() * 100);
            }
            JDownloadListener.INSTANCE.addCallBack(jDownloadCallBack);
        }
        udbDownload.setOnClickListener(v -> {
            // On API 23 and above, two runtime permission requests are made. The read request has
            // empty callbacks. The write request starts the download whether granted or denied.
            // Below 23, the task starts at once.
            if (Build.VERSION.SDK_INT >= 23) {
                EventProxy.INSTANCE.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new JEventBackActivity.PCallback() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied() {

                    }
                });
                EventProxy.INSTANCE.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new JEventBackActivity.PCallback() {
                    @Override
                    public void onGranted() {
                        JDownloadOperator.INSTANCE.startTask(apkInfo);
                        UmengStatisticsMgr.INSTANCE.onUpgradeDownload();
                    }


                    @Override
                    public void onDenied() {
                        JDownloadOperator.INSTANCE.startTask(apkInfo);
                        UmengStatisticsMgr.INSTANCE.onUpgradeDownload();
                    }
                });
            } else {
                JDownloadOperator.INSTANCE.startTask(apkInfo);
                UmengStatisticsMgr.INSTANCE.onUpgradeDownload();
            }
        });
    }

    /**
     * 默认样式对话框
     */
    private static AlertDialog createDialog(Context context, DialogInfo dialog, IDialogClick iDialogClick, int styleId) {
        // The style comes from the caller. showDialog and showWarningDialog both pass
        // NormalDialog.
        AlertDialog dialog_result = new AlertDialog.Builder(context, styleId).create();
        // show runs before setContentView. The layout's views exist only after that, which
        // bindDialogInfo and the findViewById calls below depend on.
        dialog_result.show();
        // The flag is inverted. A closeable dialog, which has its own close icon, ignores outside
        // touches. A non-closeable one is cancelled by them.
        dialog_result.setCanceledOnTouchOutside(!dialog.getCloseable());
        dialog_result.setContentView(R.layout.base_dialog_normal);
        bindDialogInfo(dialog_result, dialog);
        // Both buttons dismiss first and then call back. iDialogClick must therefore be non-null.
        dialog_result.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dialog_result.dismiss();
            iDialogClick.onCancel();
        });
        dialog_result.findViewById(R.id.btn_sure).setOnClickListener(v -> {
            dialog_result.dismiss();
            iDialogClick.onConfirm();
        });
        // The close icon only dismisses and reports nothing to iDialogClick.
        dialog_result.findViewById(R.id.iv_close_dialog).setOnClickListener(v -> {
            dialog_result.dismiss();
        });
        // Forced confirmation overrides the outside-touch setting above and also blocks the back
        // key. INVISIBLE hides the cancel button but keeps its space in the layout.
        if (dialog.getForceConfirm()) {
            dialog_result.setCancelable(false);
            dialog_result.setCanceledOnTouchOutside(false);
            dialog_result.findViewById(R.id.btn_cancel).setVisibility(View.INVISIBLE);
        }
        return dialog_result;
    }

    /**
     * 根据dialog info绑定ui
     */
    private static void bindDialogInfo(Dialog dialog, DialogInfo dialogInfo) {
        TextView tv_dialog_content = dialog.findViewById(R.id.tv_dialog_content);
        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        // dialogInfo must be non-null. Only the title step checks for null, and every later line
        // calls it directly.
        if (dialogInfo != null) {
            // getTitle substitutes a default for an empty or null title, so this branch always
            // sets the title text.
            if (!TextUtils.isEmpty(dialogInfo.getTitle()))
                tv_dialog_title.setText(dialogInfo.getTitle());
        }
        Button btn_sure = dialog.findViewById(R.id.btn_sure);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        ImageView iv_close_dialog = dialog.findViewById(R.id.iv_close_dialog);
        ImageView iv_dialog_img = dialog.findViewById(R.id.iv_dialog_img);
        tv_dialog_content.setText(dialogInfo.getMessage());
        btn_sure.setText(dialogInfo.getPositiveText());
        btn_cancel.setText(dialogInfo.getNegativeText());
        // Each flag maps to VISIBLE or GONE, so hidden views take no space.
        tv_dialog_content.setVisibility(dialogInfo.getShowContent() ? View.VISIBLE : View.GONE);
        iv_close_dialog.setVisibility(dialogInfo.getCloseable() ? View.VISIBLE : View.GONE);
        btn_cancel.setVisibility(dialogInfo.getShowCancelButton() ? View.VISIBLE : View.GONE);
        // An icon of 0 keeps whatever image the layout or caller already set.
        if (dialogInfo.getIcon() != 0) {
            iv_dialog_img.setImageResource(dialogInfo.getIcon());
        }
    }

    public static Dialog showSelectSexDialog(final Context context, final OnSelectClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogWhiteBg);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_sex, null);
        TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
        TextView tv_women = (TextView) view.findViewById(R.id.tv_women);


        // The first option reports 0 and the second reports 1. The listener is optional, and the
        // dialog is dismissed either way.
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(0);
                dialog.dismiss();
            }
        });
        tv_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(1);
                dialog.dismiss();
            }

        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // With full screen width and bottom gravity, the dialog appears as a bottom sheet.
        // Attributes are applied before show.
        lp.width = ScreenUtils.getScreenWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }


    public static Dialog showSelectPhotoDialog(final Context context, final OnSelectClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogWhiteBg);
        // Reuses the same two-option layout as the sex selector, relabelled. The first option
        // reports 0 and the second reports 1.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_sex, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_man = (TextView) view.findViewById(R.id.tv_man);
        TextView tv_women = (TextView) view.findViewById(R.id.tv_women);


        tv_title.setText("选择照片");
        tv_man.setText("拍照");
        tv_women.setText("从手机相册选择");


        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(0);
                dialog.dismiss();
            }
        });
        tv_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(1);
                dialog.dismiss();
            }

        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = ScreenUtils.getScreenWidth();
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * 文字提示对话框
     */
    public static Dialog showSimpleTipsDialog(final Context context, String dialog_tips, String btnContent, final IDialogClick onConfirmListener) {
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_simple_tips_one_button, null);

        final TextView dialog_tips_tv = (TextView) view.findViewById(R.id.dialog_simple_tips_tv);
        final TextView dialog_sure_tv = (TextView) view.findViewById(R.id.dialog_simple_sure_tv);
        dialog_tips_tv.setText(dialog_tips);
        dialog_sure_tv.setText(btnContent);

        // The dialog is dismissed before the optional confirm callback runs.
        dialog_sure_tv.setOnClickListener(v -> {
            dialog.dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * 提交成功样式
     */
    public static Dialog showSubmitSuccessDialog(final Context context, final IDialogClick iDialogClick) {
        return showSimpleTipsDialog(context, "提交成功", "确定", iDialogClick);
    }


    /**
     * 用户赞同对话框
     */
    public static Dialog showUserApprovalDialog(final Context context, String nickNameStr, String approvalCountStr) {
        final Dialog dialog = new Dialog(context, R.style.NormalDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_user_approval, null);

        TextView dialog_approval_nickname_tv = (TextView) view.findViewById(R.id.dialog_approval_nickname_tv);
        TextView dialog_approval_count_tv = (TextView) view.findViewById(R.id.dialog_approval_count_tv);
        TextView dialog_approval_confirm_btn = (TextView) view.findViewById(R.id.dialog_approval_confirm_btn);
        dialog_approval_nickname_tv.setText(nickNameStr);
        // The count is inserted into a string resource, and the result is parsed as HTML so the
        // resource's markup is rendered.
        dialog_approval_count_tv.setText(Html.fromHtml(context.getString(R.string.get_approval_count, approvalCountStr)));

        dialog_approval_confirm_btn.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT makes the window fill the width that the style allows.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * i is the zero-based position of the chosen option. For showSelectGameDialog, it is the wheel
     * position in vGames.
     */
    public interface OnSelectClickListener {
        abstract void onSelect(int i);
    }

    /**
     * A generic centred two-choice dialog. left reports 0 and right reports 1.
     */
    public static Dialog showSelectDialog(final Context context, String title, String left, String right, final OnSelectClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogWhiteBg);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_man = view.findViewById(R.id.tv_man);
        TextView tv_women = view.findViewById(R.id.tv_women);
        tv_title.setText(title);
        tv_man.setText(left);
        tv_women.setText(right);
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(0);
                dialog.dismiss();
            }
        });
        tv_women.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(1);
                dialog.dismiss();
            }

        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }


    /**
     * 圈子游戏选择
     */
    public static Dialog showSelectGameDialog(Context context, final OnSelectClickListener listener, final List<AssistInfo> vGames, String id) {

        final Dialog dialog = new Dialog(context, R.style.CustomDialogWhiteBg);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_selectgame, null);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvCommit = (TextView) view.findViewById(R.id.tv_commit);

        int index = 0;

        // Preselects the first game whose id equals id. An empty id or no match leaves index at 0.
        // For example, ids a, b, c with id "b" give index 1. Each game id must be non-null for
        // equals to run.
        if (!TextUtils.isEmpty(id)) {
            for (int i = 0; i < vGames.size(); ++i) {
                if (vGames.get(i).getGame_id().equals(id)) {

                    index = i;
                    break;
                }
            }
        }

        final WheelView wheelView = (WheelView) view.findViewById(R.id.wheelview);
        wheelView.setCyclic(false);
        // Out-of-range positions show an empty string, not an exception.
        wheelView.setAdapter(new ArrayWheelAdapter(vGames) {
            @Override
            public Object getItem(int index) {
                if (index >= 0 && index < vGames.size()) {
                    return vGames.get(index).getGame_name();
                }
                return "";
            }
        });
        wheelView.setCurrentItem(index);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelect(wheelView.getCurrentItem());
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        dialog.show();

        return dialog;
    }

    /**
     * 是否在删除弹框
     */
    public static Dialog showDeleteDialog(Context context, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogWhiteBg);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_delete, null);
        TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is forwarded to the caller's listener before the dialog is
                // dismissed.
                if (listener != null)
                    listener.onClick(v);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * 是否应该去登录弹框
     */
    public static Dialog showCheckLoginDialog(Context context, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogWhiteBg);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_checklogin, null);
        TextView tv_look_other = (TextView) view.findViewById(R.id.tv_look_other);
        TextView tv_login_right_now = (TextView) view.findViewById(R.id.tv_login_right_now);

        // The secondary option only closes the dialog, with no callback.
        tv_look_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_login_right_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so any screen the listener
                // opens is not covered by this dialog.
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(v);
            }

        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtils.getScreenWidth();
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

    /**
     * 分享扮演弹框
     */
    public static Dialog showShareDialog(Context context, final OnSelectClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.CustomDialogWhiteBg);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_share, null);

        TextView tv_share = (TextView) view.findViewById(R.id.tv_share);
        TextView tv_save = (TextView) view.findViewById(R.id.tv_save);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

        // The share option reports 0 and the save option reports 1. Cancel dismisses without
        // calling the listener.
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSelect(0);
                dialog.dismiss();
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSelect(1);
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = ScreenUtils.getScreenWidth();
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }

}
