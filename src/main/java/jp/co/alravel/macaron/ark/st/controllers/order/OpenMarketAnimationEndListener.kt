/*
 * Ends the confirm screen's entry animation: it reveals the helper's target views and then clears
 * both animation models in the parent view model, so the entry animation does not replay.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

internal class OpenMarketAnimationEndListener(
        private val helper: OrderAnimationHelper,
        private val fragment: STOTCEXOpenMarketConfirmFragment) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        helper.showTargetViews()

        // removes the animation models after transferred
        fragment.parentViewModel.quantityAnimationModel.value = null
        fragment.parentViewModel.amountAnimationModel.value = null
    }
}
