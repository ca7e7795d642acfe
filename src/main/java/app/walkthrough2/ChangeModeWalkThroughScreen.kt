/*
 * Shows a five-page mode-change walkthrough whose primary button moves to the other trading mode,
 * asking for consent first unless Property records that consent was already given. The consent
 * dialog is created in setUpContent and again each time it is shown. Each creation replaces
 * menuModeConfirmDialog and sets its button listener, so results reach onMenuModeConfirmResult. A
 * negative answer stores consent, a positive answer moves on without storing it, and any other
 * result does nothing.
 */
package app.walkthrough2

import android.content.DialogInterface
import android.os.Bundle
import app.navigator.ScreenEventDispatcher
import app.screen.ScreenRouter
import app.screen2.TaggedValue
import app.walkthrough2.WalkThroughBaseFragment.Content
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.controllers.home.Screen
import jp.co.alravel.macaron.ark.controllers.home.MessageDialogFragment
import jp.co.alravel.macaron.ark.models.Property
import jp.co.alravel.macaron.ark.utils.StringUtils
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory

open class ChangeModeWalkThroughScreen : WalkThroughBaseFragment() {
    /**
     * This is assigned only in createMenuModeConfirmDialog, so reading it before setUpContent runs
     * would throw.
     */
    private lateinit var menuModeConfirmDialog: MessageDialogFragment

    override val buttonLabelId: Int
        get() = R.string.walk_through_button_st_go
    override val contents: Array<Content>
        get() = Companion.contents

    override fun setUpContent() {
        super.setUpContent()
        // Creating the dialog here, and not only on tap, attaches the button listener to the
        // instance returned for the tag as soon as the pages are set up.
        createMenuModeConfirmDialog()
    }

    override fun onNextStep() {
        when {
            Property.isSTModeInformationDisplayed() ->
                // すでに同意済なので、そのまま遷移する
                moveToStMode()
            else ->
                // 取引所取引モードへの遷移確認ダイアログを表示する
                showMenuModeConfirm()
        }
    }

    /**
     * 取引所取引モードへの遷移に対する同意確認ダイアログを生成する
     *
     * @return 生成したダイアログオブジェクト
     */
    private fun createMenuModeConfirmDialog(): MessageDialogFragment {
        // The tag string is the same one StModeConfirmController uses, but the lookup here asks
        // for a MessageDialogFragment.
        menuModeConfirmDialog = DialogFactory.getOrCreateByFragmentTag(
            this,
            MessageDialogFragment::class.java,
            "stModeConfirmDialog"
        )
        // The listener is set again on every call, so whichever instance the factory returns
        // reports to this fragment.
        menuModeConfirmDialog.setButtonListener { dialog, which ->
            onMenuModeConfirmResult(dialog, which)
        }

        return menuModeConfirmDialog
    }

    /**
     * 取引所取引モードへの遷移に対する同意確認ダイアログの選択結果を受け取る
     *
     * @param dialog  表示されているダイアログ
     * @param which   押されたボタンのID
     */
    private fun onMenuModeConfirmResult(dialog: DialogInterface, which: Int) {
        // Only the negative and positive buttons go on to moveToStMode. The negative one also
        // records consent, so later taps on the primary button skip the dialog.
        when (which) {
            DialogInterface.BUTTON_NEGATIVE -> Property.setSTModeInformationDisplayed(true)
            DialogInterface.BUTTON_POSITIVE -> {}
            else -> return
        }
        // 取引所取引モードに遷移する
        moveToStMode()
    }

    /**
     * 取引所取引モードに遷移する
     */
    private fun moveToStMode() {
        // Pushes TaggedValue(0, 2) with true as the third argument, the same flag the base skip
        // path uses.
        ScreenRouter.findHost(this).pushScreen(
            this,
            TaggedValue(0, 2),
            true
        )
    }

    /**
     * 取引所取引モードへの遷移に対する同意確認ダイアログを表示する
     */
    private fun showMenuModeConfirm() {
        // The title and message are joined with a blank line into one text, and the three string
        // ids are passed alongside it to putDialogArguments.
        val title = StringUtils.getResourceString(R.string.M0382)
        val message = StringUtils.getResourceString(R.string.M0424)
        // レイアウトにテキストを割り当て表示
        createMenuModeConfirmDialog().putDialogArguments(
            "$title\n\n$message",
            R.string.drawer_menu_exec_st_mode_transition,
            R.string.drawer_menu_exec_st_mode_transition_no_alert_next,
            R.string.drawer_menu_stay_ex_mode,
            Bundle()
        )
    }

    override fun onSkipStep() {
        // 最後のページでのスキップ(Close)は、除外
        if (currentPage < contents.size - 1) {
            // Skipping uses its own event id here, and as in the base class, the router push in
            // onSkipClicked happens whether or not this event fires.
            ScreenEventDispatcher.getInstance().notifyShown(
                Screen.WalkThrough, Bundle().apply {
                    putInt("event", R.string.repro_event_skip_changeModeGuide)
                }
            )
        }
    }

    companion object {
        /**
         * Five pages with no top label and Screen.WalkThrough, and only the first page has a
         * caption. The imageAttrIds are distinct, which keeps the adapter's id-based view matching
         * one-to-one.
         */
        private val contents = arrayOf(
            Content(
                null, R.string.M0403,
                R.dimen.st_text_size_24, R.string.M0425, null,
                R.attr.imageWalkThrough1, R.string.M0426, Screen.WalkThrough,
                R.string.repro_event_show_changeModeGuide_1
            ),
            Content(
                null, R.string.M0404,
                R.dimen.st_text_size_24, R.string.M0427, null,
                R.attr.imageWalkThrough2, null, Screen.WalkThrough,
                R.string.repro_event_show_changeModeGuide_2
            ),
            Content(
                null, R.string.M0405,
                R.dimen.st_text_size_24, R.string.M0428, null,
                R.attr.imageWalkThrough3, null, Screen.WalkThrough,
                R.string.repro_event_show_changeModeGuide_3
            ),
            Content(
                null, R.string.M0406,
                R.dimen.st_text_size_24, R.string.M0429, null,
                R.attr.imageWalkThrough4, null, Screen.WalkThrough,
                R.string.repro_event_show_changeModeGuide_4
            ),
            Content(
                null, R.string.M0407,
                R.dimen.st_text_size_24, R.string.M0430, null,
                R.attr.imageWalkThrough5, null, Screen.WalkThrough,
                R.string.repro_event_show_changeModeGuide_5
            )
        )
    }
}
