/*
 * Shows an AlertDialog whose message and buttons come from the fragment's argument Bundle. The
 * show methods write those arguments and then call showIfAbsent, and onCreateDialog reads them
 * back when the dialog is built. The message is a string resource when "messageResId" is above
 * zero, and otherwise the "messageString" text. A button appears only when its caption key exists,
 * and both buttons report to the one listener given to setClickListener.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.dialog.OrientationLockedDialogFragment;

public class MessageDialogFragment extends OrientationLockedDialogFragment {
    /**
     * Read when onCreateDialog builds the buttons, so setClickListener has to run before that.
     * Both buttons share this listener, and it tells positive from negative by its which argument.
     */
    DialogInterface.OnClickListener clickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle parameter = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A missing "messageResId" key reads as 0, which selects the "messageString" branch.
        builder.setMessage(parameter.getInt("messageResId") > 0 ?
                getActivity().getText(parameter.getInt("messageResId")) :
                getArguments().getCharSequence("messageString")
        );
        if (parameter.containsKey("positiveButtonCaptionResId")) {
            builder.setPositiveButton(getActivity().getString(parameter.getInt("positiveButtonCaptionResId")), clickListener);
        }
        if (parameter.containsKey("negativeButtonCaptionResId")) {
            builder.setNegativeButton(getActivity().getString(parameter.getInt("negativeButtonCaptionResId")), clickListener);
        }
        return builder.create();
    }


    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showMessageResource(
            Integer resId,
            Integer negativeMessageResId,
            Integer positiveMessageResId) {

        // Arguments are rewritten only when isRegistered() is false; otherwise showIfAbsent runs
        // with the arguments already set. A null caption id leaves any caption key already in the
        // Bundle. resId is unboxed by putInt, so it must not be null.
        if (!isRegistered()) {
            Bundle parameter = getArguments();
            if (positiveMessageResId != null) {
                parameter.putInt("positiveButtonCaptionResId", positiveMessageResId);
            }
            if (negativeMessageResId != null) {
                parameter.putInt("negativeButtonCaptionResId", negativeMessageResId);
            }
            parameter.putInt("messageResId", resId);
            setArguments(parameter);
        }
        super.showIfAbsent();
    }

    public void showMessageText(
            String message,
            Integer negativeMessageResId,
            Integer positiveMessageResId) {

        if (!isRegistered()) {
            Bundle parameter = getArguments();
            if (positiveMessageResId != null) {
                parameter.putInt("positiveButtonCaptionResId", positiveMessageResId);
            }
            if (negativeMessageResId != null) {
                parameter.putInt("negativeButtonCaptionResId", negativeMessageResId);
            }
            parameter.putCharSequence("messageString", message);
            // Removing the id key makes onCreateDialog use this text, because a stored positive id
            // would take precedence.
            parameter.remove("messageResId");
            setArguments(parameter);
        }
        super.showIfAbsent();
    }
}
