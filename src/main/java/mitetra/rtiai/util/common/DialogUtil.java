/*
 * Builds and shows AlertDialogs in a single call: an alert with one confirm button, or a dialog
 * with two buttons whose labels are either fixed or given by the caller.
 */
package mitetra.rtiai.util.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * <p>
 * Description:弹出框{@link AlertDialog}使用的共同类
 * </p>
 */
public final class DialogUtil
{
    public static void showAlert(Context context, String title, String msg, DialogInterface.OnClickListener listener)
    {
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", listener).show();
    }

    public static void showConfirm(Context context, String title, String msg, DialogInterface.OnClickListener onOk,
            DialogInterface.OnClickListener onCancel)
    {
        // Fills in fixed confirm and cancel labels and otherwise behaves exactly like showDialog.
        showDialog(context, title, msg, onOk, onCancel, "确定", "取消");
    }

    public static void showDialog(Context context, String title, String msg, DialogInterface.OnClickListener onOk,
            DialogInterface.OnClickListener onCancel, String btn1, String btn2)
    {
        // The second button is set as the neutral button, not the negative one, so the onCancel
        // listener is attached to the neutral slot.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(btn1, onOk).setNeutralButton(btn2, onCancel).show();
    }
}
