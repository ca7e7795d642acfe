package jp.co.alravel.macaron.ark.controllers.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.dialog.OrientationLockedDialogFragment;

/**
 * A message dialog built entirely from its argument bundle. The click listener is held in a field.
 */
public class MessageDialogFragment extends OrientationLockedDialogFragment {
    DialogInterface.OnClickListener clickListener;

    @Override
    public Dialog S3(Bundle savedInstanceState) {

        Bundle parameter = i1();
        AlertDialog.Builder builder = new AlertDialog.Builder(e1());
        // A positive messageResId wins. showMessageText stores no messageResId, so getInt returns
        // 0 and messageString is used.
        builder.g(parameter.getInt("messageResId") > 0 ?
                e1().getText(parameter.getInt("messageResId")) :
                i1().getCharSequence("messageString")
        );
        if (parameter.containsKey("positiveButtonCaptionResId")) {
            // Each button is added only if its caption key is present. Both buttons share
            // clickListener, which tells them apart by its which argument.
            builder.m(e1().getString(parameter.getInt("positiveButtonCaptionResId")), clickListener);
        }
        if (parameter.containsKey("negativeButtonCaptionResId")) {
            builder.i(e1().getString(parameter.getInt("negativeButtonCaptionResId")), clickListener);
        }
        return builder.a();
    }


    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showMessageResource(
            Integer resId,
            Integer negativeMessageResId,
            Integer positiveMessageResId) {

        // Arguments are rewritten only while the dialog is not showing. showIfAbsent is called
        // either way.
        if (!isShowing()) {
            Bundle parameter = i1();
            if (positiveMessageResId != null) {
                parameter.putInt("positiveButtonCaptionResId", positiveMessageResId);
            }
            if (negativeMessageResId != null) {
                parameter.putInt("negativeButtonCaptionResId", negativeMessageResId);
            }
            parameter.putInt("messageResId", resId);
            x3(parameter);
        }
        super.showIfAbsent();
    }

    public void showMessageText(
            String message,
            Integer negativeMessageResId,
            Integer positiveMessageResId) {

        if (!isShowing()) {
            Bundle parameter = i1();
            if (positiveMessageResId != null) {
                parameter.putInt("positiveButtonCaptionResId", positiveMessageResId);
            }
            if (negativeMessageResId != null) {
                parameter.putInt("negativeButtonCaptionResId", negativeMessageResId);
            }
            parameter.putCharSequence("messageString", message);
            x3(parameter);
        }
        super.showIfAbsent();
    }
}
