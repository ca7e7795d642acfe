/*
 * Shows a message dialog with an OK button and a button that opens the my-page login URL. The
 * message is resolved from the arguments, resource id first and literal string otherwise. Click
 * handlers are attached in onShow straight onto the dialog's buttons rather than through the
 * builder, so pressing either button does not close the dialog by itself.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dmm.DMMBitcoin.R;

import app.dialog.MessageDialogFragment;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.UrlUtils;

/**
 * メッセージダイアログ
 */
public class MessageDialogFragment2 extends MessageDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int resId = getArguments().getInt("messageResId");
        String msg;
        if (resId > 0) {
            String[] msgArgs = getArguments().getStringArray("messageArgs");
            msg = getActivity().getString(resId, msgArgs);
        } else {
            msg = getArguments().getString("messageString");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(msg);
        // Null listeners only create the buttons. Their behaviour is set once the dialog is shown,
        // because AlertDialog buttons do not exist until then.
        builder.setNegativeButton(R.string.goto_mypage, null);
        builder.setPositiveButton(R.string.ok, null);

        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is looked up by key for the current theme and opened as an
                        // ACTION_VIEW intent started from this fragment through AppUtils2.
                        String mypageUrl = UrlUtils.getUrlForCurrentTheme(getActivity(), "mypage_login_url");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mypageUrl));
                        AppUtils2.startFragmentActivitySafely(MessageDialogFragment2.this, intent);
                    }
                });
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onResult(getArguments());
                    }
                });
            }
        });

        return dialog;
    }

}
