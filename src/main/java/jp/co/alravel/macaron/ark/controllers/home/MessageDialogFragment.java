package jp.co.alravel.macaron.ark.controllers.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;

import app.dialog.OrientationLockedDialogFragment;

/**
 * 共通メッセージダイアログフラグメント
 *
 */
public class MessageDialogFragment extends OrientationLockedDialogFragment {

    /** ボタンリスナー */
    private DialogInterface.OnClickListener buttonListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Bundle.getInt yields 0 for a missing key, so any id that was never put counts as absent.
        BaseBundle bundle = getArguments();
        final int messageResId = bundle.getInt("messageResId");
        final int positiveLabelResId = bundle.getInt("positiveLabelResId");
        final int negativeLabelResId = bundle.getInt("negativeLabelResId");
        final int neutralLabelResId = bundle.getInt("neutralLabelResId");

        // A message id above 0 wins. Otherwise the "messageString" text is used, which is null if
        // that key is missing too.
        CharSequence message = (messageResId > 0 ? getActivity().getString(messageResId) : getArguments().getCharSequence(
                "messageString"));
        // Label ids of 0 or below give an empty label.
        String positiveLabel = (positiveLabelResId > 0) ? getActivity().getString(positiveLabelResId) : "";
        String negativeLabel = (negativeLabelResId > 0) ? getActivity().getString(negativeLabelResId) : "";
        String neutralLabel = (neutralLabelResId > 0) ? getActivity().getString(neutralLabelResId) : "";

        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        alertBuilder.setMessage(message);
        // One listener serves all three buttons, so it must tell them apart by its which argument.
        alertBuilder.setPositiveButton(positiveLabel, buttonListener);
        alertBuilder.setNegativeButton(negativeLabel, buttonListener);
        alertBuilder.setNeutralButton(neutralLabel, buttonListener);
        return alertBuilder.create();
    }

    /**
     * ボタンリスナーを設定します。
     *
     * @param listener リスナー
     */
    public void setButtonListener(DialogInterface.OnClickListener listener) {
        // The listener is read when onCreateDialog runs. A listener set later does not reach a dialog that is
        // already built.
        this.buttonListener = listener;
    }

    /**
     * ダイアログ表示に必要な情報を引数Bundleにセットします。
     *
     * @param message メッセージ
     * @param positive ポジティブボタンラベルリソースID
     * @param negative ネガティブボタンラベルリソースID
     * @param neutral ニュートラルボタンラベルリソースID
     * @param args 引数
     */
    public void putDialogArguments(String message, int positive, int negative, int neutral, Bundle args) {
        // The message goes in as text, not as a resource id. onCreateDialog uses it only while "messageResId"
        // is absent or 0 in args.
        args.putString("messageString", message);
        args.putInt("positiveLabelResId", positive);
        args.putInt("negativeLabelResId", negative);
        args.putInt("neutralLabelResId", neutral);
        // The caller's args bundle is modified before it is passed on.
        this.showIfNotShowing(args);
    }

}
