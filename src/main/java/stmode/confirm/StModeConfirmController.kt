/*
 * Ends login, first asking the user to confirm moving to the other trading mode unless an earlier
 * answer is stored. onLoginCompleted enables the after-login branch. It then either finishes at
 * once, when Property records the dialog as answered or this is a re-login, or it shows the
 * dialog. The dialog is created in setupViews and again when shown, each time made non-cancelable
 * and wired to onStModeConfirmResult, which finishes login on any click. finishLoginProcess also
 * resets the login handler's transaction.
 */
package stmode.confirm

import android.content.DialogInterface
import app.login.BaseLoginFragment
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.controllers.common.MessageDialogFragment
import jp.co.alravel.macaron.ark.models.Property
import jp.co.alravel.macaron.ark.utils.StringUtils
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory

/**
 * 取引所取引モードへの移行確認画面
 */
open class StModeConfirmController : BaseLoginFragment() {

    /** ST モードへの同意確認ダイアログ */
    private lateinit var stModeConfirmDialog: MessageDialogFragment

    /**
     * ST モードへの同意確認ダイアログを生成する
     *
     * @return 生成したダイアログオブジェクト
     */
    private fun createStModeConfirmDialog(): MessageDialogFragment {
        // Each call fetches the dialog by tag again and reapplies the cancelable setting and the
        // listener to whatever instance comes back.
        stModeConfirmDialog = DialogFactory.getOrCreateByFragmentTag(
            this,
            MessageDialogFragment::class.java,
            "stModeConfirmDialog"
        )
        stModeConfirmDialog.run {
            // 端末の「戻る」操作によるダイアログ終了を抑制する
            setCancelable(false)
            setClickListener { dialog, which ->
                onStModeConfirmResult(dialog, which)
            }
        }
        return stModeConfirmDialog
    }

    /**
     * ST モードへの同意確認ダイアログの選択結果を受け取る
     *
     * @param dialog  表示されているダイアログ
     * @param which   押されたボタンのID
     */
    private fun onStModeConfirmResult(dialog: DialogInterface, which: Int) {
        // Only the negative button stores the flag that makes onLoginCompleted skip the dialog
        // next time. Every click, whichever button, falls through to finishLoginProcess.
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> {
                // 次回から確認ダイアログを表示しない
                Property.setSTModeInformationDisplayed(true)
            }
            DialogInterface.BUTTON_POSITIVE -> {
                // 何もしない
            }
        }
        finishLoginProcess()
    }

    /**
     * ST モードへの同意確認ダイアログを表示する
     */
    private fun showStModeConfirm() {
        // Uses the same title and message ids as the mode-change walkthrough's consent dialog,
        // joined by a blank line.
        val title = StringUtils.getResourceString(R.string.M0382)
        val message = StringUtils.getResourceString(R.string.M0424)
        createStModeConfirmDialog()
            .showMessageText(
                "$title\n\n$message",
                R.string.st_login_st_mode_confirm_negative_title,
                R.string.st_login_st_mode_confirm_positive_title
            )
    }

    /** Viewをセットアップする */
    override fun setupViews() {
        super.setupViews()
        // 同意確認ダイアログの生成
        createStModeConfirmDialog()
    }

    /** ログインプロセスが完了する */
    override fun finishLoginProcess() {
        super.finishLoginProcess()
        // ログイン関連の役割を終了する
        loginHandler.resetTransaction()
    }

    /**
     * ログイン処理が完了する
     *
     * ログイン完了後処理
     */
    override fun onLoginCompleted() {
        // ログイン後処理の分岐を有効にする
        loginHandler.model.setDivideAfterLoginProcess(true)

        when {
            // The cases are checked in order: a stored answer comes first, then reloginMode. Only
            // a first login with no stored answer shows the dialog.
            Property.isSTModeInformationDisplayed() ->
                // すでに確認ダイアログ表示済みなので、ログイン処理を完了する
                finishLoginProcess()
            reloginMode ->
                // 再ログイン時は、ログイン処理を完了する
                finishLoginProcess()
            else ->
                // ST モードへの遷移確認ダイアログを表示する
                showStModeConfirm()
        }
    }
}
