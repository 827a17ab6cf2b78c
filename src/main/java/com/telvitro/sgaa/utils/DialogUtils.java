/*
 * Shows and dismisses three kinds of support DialogFragment from one shared instance: an
 * indeterminate progress dialog, an OK/Cancel confirm dialog, and an icon-plus-text notice. The
 * instance remembers the current progress dialog and notice, so showing a new one replaces the
 * old, and dismissing needs no FragmentManager. An added dialog only appears once its transaction
 * runs, which may be after dismiss was called. TransientDialogFragment therefore carries a flag
 * that stops a dropped dialog from showing. setTagFragment and setRequstCode must be called just
 * before showConfirmDialog, because showing clears both.
 */
package com.telvitro.sgaa.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.appframework.dialogs.IDialogListener;
import com.common.appframework.log.DLog;

/**
 * 对话框工具:进度框、确认框、图标提示框,都以 support DialogFragment 显示。
 * 显示和关闭都用 commitAllowingStateLoss,界面保存状态之后到达的回调也不会出错。
 * 确认框的按钮结果交给 setTagFragment 指定的 Fragment,它需实现 IDialogListener,
 * 并带回 setRequstCode 设置的请求码。
 */
public class DialogUtils {

    private static final String TAG = DialogUtils.class.getSimpleName();

    /**
     * 各对话框在 FragmentManager 中的 tag
     */
    public static final String TAG_PROGRESS = "DialogUtils.progress";
    /**
     * Tag of confirm dialogs; several can share it, since they are never looked up or removed by
     * tag here.
     */
    public static final String TAG_CONFIRM = "DialogUtils.confirm";
    public static final String TAG_ICON = "DialogUtils.icon";

    /**
     * Argument keys; every dialog reads its content from arguments, so the values survive
     * recreation.
     */
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_REQUEST_CODE = "requestCode";
    private static final String ARG_ICON = "icon";

    private static DialogUtils instance = null;

    /**
     * 当前的进度框,最多一个
     */
    private ProgressDialogFragment mProgressDialog;

    /**
     * 当前的图标提示框,最多一个
     */
    private IconDialogFragment mIconDialog;

    /**
     * 下一个确认框的结果接收者和请求码,显示后清空
     */
    private Fragment mTargetFragment;
    /**
     * Defaults to 0 and is reset to 0 after every showConfirmDialog call.
     */
    private int mRequestCode;

    private DialogUtils() {
    }

    /**
     * Only creation is synchronized; the other methods read and write the fields without locking.
     */
    public static synchronized DialogUtils getInstance() {
        if (instance == null) {
            instance = new DialogUtils();
        }
        return instance;
    }

    /**
     * 显示进度框(替换已显示的进度框)
     */
    public void showProgressDialog(String msg, FragmentManager fm) {
        // The current progress dialog is removed before the fm check, so a call with a null fm
        // still leaves no progress dialog showing.
        dismissProgressDialog();
        if (fm == null) {
            return;
        }
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, msg);
        dialog.setArguments(args);
        // The field is set only when the add was committed, so a failed add leaves nothing behind
        // to dismiss.
        if (add(fm, dialog, TAG_PROGRESS)) {
            mProgressDialog = dialog;
        }
    }

    /**
     * 关闭进度框,没有进度框或重复调用都没有影响
     */
    public void dismissProgressDialog() {
        // The field is cleared before removal, so a repeated call finds null and returns at once.
        TransientDialogFragment dialog = mProgressDialog;
        mProgressDialog = null;
        remove(dialog);
    }

    /**
     * 指定下一个确认框的结果接收者
     */
    public DialogUtils setTagFragment(Fragment target) {
        mTargetFragment = target;
        return this;
    }

    /**
     * 指定下一个确认框的请求码
     */
    public DialogUtils setRequstCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    /**
     * 显示确认框(确定 / 取消)
     */
    public void showConfirmDialog(FragmentManager fm, String message) {
        // Target and request code are taken and reset before the fm check, so they apply to this
        // one call only. After setRequstCode(3), two showConfirmDialog calls give 3 to the first
        // dialog and 0 to the second.
        Fragment target = mTargetFragment;
        int requestCode = mRequestCode;
        mTargetFragment = null;
        mRequestCode = 0;
        if (fm == null) {
            return;
        }
        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        // Stored in the arguments so the click listener reads it from there rather than from the
        // shared fields.
        args.putInt(ARG_REQUEST_CODE, requestCode);
        dialog.setArguments(args);
        if (target != null) {
            // Button clicks reach this fragment through getTargetFragment. Without a target, the
            // buttons only close the dialog.
            dialog.setTargetFragment(target, requestCode);
        }
        // Confirm dialogs are not remembered, so DialogUtils never dismisses them and more than
        // one can be shown at once.
        add(fm, dialog, TAG_CONFIRM);
    }

    /**
     * 显示图标 + 文字的提示框(替换已显示的提示框),由 dismissIconDialog 关闭
     */
    public void showIconDialog(Context context, FragmentManager fm, int stringRes, int drawableRes) {
        // As with the progress dialog, the old notice is removed even when context or fm is null.
        dismissIconDialog();
        if (context == null || fm == null) {
            return;
        }
        IconDialogFragment dialog = new IconDialogFragment();
        Bundle args = new Bundle();
        // The text is resolved here, so the dialog stores a plain string and needs no resource
        // lookup later.
        args.putString(ARG_MESSAGE, context.getString(stringRes));
        args.putInt(ARG_ICON, drawableRes);
        dialog.setArguments(args);
        if (add(fm, dialog, TAG_ICON)) {
            mIconDialog = dialog;
        }
    }

    /**
     * 关闭图标提示框,没有提示框或重复调用都没有影响
     */
    public void dismissIconDialog() {
        TransientDialogFragment dialog = mIconDialog;
        mIconDialog = null;
        remove(dialog);
    }

    /**
     * commitAllowingStateLoss lets the add go through after the activity state is saved. The
     * transaction runs later, so the dialog may not be added yet when this returns true.
     */
    private static boolean add(FragmentManager fm, DialogFragment dialog, String tag) {
        try {
            fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
            return true;
        } catch (IllegalStateException e) {
            // 界面已销毁
            DLog.e(TAG, "show " + tag + " failed", e);
            return false;
        }
    }

    /**
     * Covers three cases: a dialog whose show transaction has not run is flagged; one without a
     * fragment manager is left alone; any other is dismissed with state loss allowed.
     */
    private static void remove(TransientDialogFragment dialog) {
        if (dialog == null) {
            return;
        }
        if (!dialog.isAdded()) {
            // 显示的事务还没执行:执行时不再弹出
            dialog.mDropped = true;
        }
        if (dialog.getFragmentManager() == null) {
            // 已经移除(用户取消或界面已销毁)
            return;
        }
        try {
            dialog.dismissAllowingStateLoss();
        } catch (IllegalStateException e) {
            DLog.e(TAG, "dismiss failed", e);
        }
    }

    /**
     * 由 DialogUtils 打开和关闭的临时对话框(进度框、图标提示框)。
     * 显示前就被关闭的不再弹出;界面重建后恢复出来的已没有人来关闭它,直接移除。
     */
    abstract static class TransientDialogFragment extends DialogFragment {

        /**
         * 显示的事务执行前就已被关闭
         */
        boolean mDropped;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // mDropped is not part of the saved state, so a restored dialog starts with it false
            // and must set it again here.
            if (savedInstanceState != null) {
                mDropped = true;
                dismissAllowingStateLoss();
            }
            // setShowsDialog(false) runs before onCreateDialog, so a dropped dialog never creates
            // or shows a window.
            if (mDropped) {
                setShowsDialog(false);
            }
        }
    }

    /**
     * 进度框
     */
    public static class ProgressDialogFragment extends TransientDialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Indeterminate spinner. Outside touches do not cancel it, but the back key still can,
            // because cancelable keeps its default.
            ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setIndeterminate(true);
            dialog.setMessage(getArguments() != null ? getArguments().getString(ARG_MESSAGE) : null);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }

    /**
     * 确认框,按钮结果交给目标 Fragment 的 IDialogListener
     */
    public static class ConfirmDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Missing arguments fall back to an empty Bundle, giving request code 0 and no
            // message.
            Bundle args = getArguments() != null ? getArguments() : new Bundle();
            final int requestCode = args.getInt(ARG_REQUEST_CODE);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Checked at click time: with no target, or one that does not implement
                    // IDialogListener, the click only closes the dialog.
                    if (!(getTargetFragment() instanceof IDialogListener)) {
                        return;
                    }
                    IDialogListener target = (IDialogListener) getTargetFragment();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        target.onPositiveButtonClicked(requestCode);
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        target.onNegativeButtonClicked(requestCode);
                    }
                }
            };
            return new AlertDialog.Builder(getActivity())
                    .setMessage(args.getString(ARG_MESSAGE))
                    .setPositiveButton("确定", listener)
                    .setNegativeButton("取消", listener)
                    .create();
        }
    }

    /**
     * 图标 + 文字的提示框
     */
    public static class IconDialogFragment extends TransientDialogFragment {

        @SuppressWarnings("deprecation")
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();
            Bundle args = getArguments() != null ? getArguments() : new Bundle();

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // 24dp padding and 8dp corners; at density 2.0 that is 48px and 16px.
            int padding = DisplayUtils.dip2px(24);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // Black with alpha 0xCC (204 of 255, about 80% opaque) behind white text.
            background.setColor(0xCC000000);
            background.setCornerRadius(DisplayUtils.dip2px(8));
            layout.setBackgroundDrawable(background);

            int icon = args.getInt(ARG_ICON);
            // Icon resource 0 means no icon, so only the text is shown.
            if (icon != 0) {
                ImageView imageView = new ImageView(context);
                imageView.setImageResource(icon);
                layout.addView(imageView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            TextView textView = new TextView(context);
            textView.setText(args.getString(ARG_MESSAGE));
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.topMargin = DisplayUtils.dip2px(12);
            layout.addView(textView, textParams);

            Dialog dialog = new Dialog(context);
            // No title bar and a transparent window, so only the rounded layout is visible.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // A tap outside also closes the notice, in addition to dismissIconDialog.
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
