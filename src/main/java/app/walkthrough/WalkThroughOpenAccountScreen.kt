/*
 * Supplies the six pages and the primary button label for the account-opening walkthrough, and
 * leaves paging and page events to WalkThroughBaseFragment. The primary button pushes
 * TaggedValue(0, 1) on the host router, while skipping reports a skip event only before the last
 * page.
 */
package app.walkthrough

import android.os.Bundle
import app.navigator.ScreenEventDispatcher
import app.screen.ScreenRouter
import app.screen2.TaggedValue
import app.walkthrough2.WalkThroughBaseFragment
import app.walkthrough2.WalkThroughBaseFragment.Content
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.controllers.home.Screen

open class WalkThroughOpenAccountScreen : WalkThroughBaseFragment() {

    companion object {
        /**
         * Six pages share one top label and Screen.ST_WALK_THROUGH, none has a caption, and pages
         * two, three and five add a sub-description. Each imageAttrId is distinct, which the base
         * adapter needs because it matches page views by that id.
         */
        private val contents = arrayOf(
                Content(
                        R.string.M0377, R.string.M0383,
                        R.dimen.st_text_size_24, R.string.M0411, null,
                        R.attr.ST_imageWalkThrough1, null, Screen.ST_WALK_THROUGH,
                        R.string.st_repro_event_show_walkThrough_1
                ),
                Content(
                        R.string.M0377, R.string.M0384,
                        R.dimen.st_text_size_34, R.string.M0412, R.string.M0413,
                        R.attr.ST_imageWalkThrough2, null, Screen.ST_WALK_THROUGH,
                        R.string.st_repro_event_show_walkThrough_2
                ),
                Content(
                        R.string.M0377, R.string.M0385,
                        R.dimen.st_text_size_34, R.string.M0414, R.string.M0415,
                        R.attr.ST_imageWalkThrough3, null, Screen.ST_WALK_THROUGH,
                        R.string.st_repro_event_show_walkThrough_3
                ),
                Content(
                        R.string.M0377, R.string.M0386,
                        R.dimen.st_text_size_24, R.string.M0416, null,
                        R.attr.ST_imageWalkThrough4, null, Screen.ST_WALK_THROUGH,
                        R.string.st_repro_event_show_walkThrough_4
                ),
                Content(
                        R.string.M0377, R.string.M0387,
                        R.dimen.st_text_size_34, R.string.M0417, R.string.M0418,
                        R.attr.ST_imageWalkThrough5, null, Screen.ST_WALK_THROUGH,
                        R.string.st_repro_event_show_walkThrough_5
                ),
                Content(
                        R.string.M0377, R.string.M0388,
                        R.dimen.st_text_size_24, R.string.M0419, null,
                        R.attr.ST_imageWalkThrough6, null, Screen.ST_WALK_THROUGH,
                        R.string.st_repro_event_show_walkThrough_6
                )
        )
    }

    override val buttonLabelId: Int
        get() = R.string.st_walk_through_button_open_account
    override val contents: Array<WalkThroughBaseFragment.Content>
        get() = Companion.contents

    override fun onNextStep() {
        val host = ScreenRouter.findHost(this)
        // This push passes false as the third argument, while the base fragment's skip and back
        // paths push TaggedValue(0, 0) with true.
        host.pushScreen(this, TaggedValue(0, 1), false)
    }

    override fun onSkipStep() {
        // 最後のページでのスキップ(Close)は、除外
        if (currentPage < contents.size - 1) {
            // currentPage is the index last set by the adapter's setPrimaryItem. With six pages,
            // only pages 0 to 4 report the skip event, and the base onSkipClicked navigates
            // afterwards in every case.
            ScreenEventDispatcher.getInstance().notifyShown(
                    Screen.WalkThrough, Bundle().apply {
                putInt("event", R.string.st_repro_event_skip_walkThrough)
            }
            )
        }
    }
}
