/*
 * Flies two overlay text views from geometry recorded in STOrderAnimationModel objects onto two
 * real target text views. The steps must run in order: prepareViews hides the targets and places
 * each overlay at its model's position and size, createAnimators builds the moves toward the
 * targets, and showTargetViews swaps the overlays for the targets. headerOffset is computed once
 * at construction. It is currentCount plus maxCount when the fragment is an OrderCountProvider,
 * otherwise 0. It is subtracted from the y value both where the overlays start and where they end.
 */
package jp.co.alravel.macaron.ark.st.controllers.order

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Point
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import jp.co.alravel.macaron.ark.st.models.STOrderAnimationModel
import jp.co.alravel.macaron.ark.st.utils.TextViewProperties

/**
 * Helper class to create animations that move animation views onto their target views.
 */
class OrderAnimationHelper(
    private val fragment: Fragment,
    private val targetView1: TextView,
    private val targetAnimationView1: TextView,
    private val animationModel1: STOrderAnimationModel,
    private val targetView2: TextView,
    private val targetAnimationView2: TextView,
    private val animationModel2: STOrderAnimationModel
) {

    companion object {
        /**
         * Duration of each animator in milliseconds.
         */
        private const val DURATION: Long = 375
    }

    /**
     * Vertical offset subtracted from window coordinates.
     */
    private var headerOffset = (fragment as? OrderCountProvider?)?.let { it.currentCount + it.maxCount } ?: 0

    /**
     * Returns the view's top-left corner in window coordinates, as filled in by
     * getLocationInWindow.
     */
    private fun getLocationInWindowPoint(view: View): Point {
        val point = IntArray(2) { 0 }
        view.getLocationInWindow(point)
        return Point(point[0], point[1])
    }

    /**
     * Builds five animators of DURATION each, taking animationView from its current x, y, height,
     * width and text size to targetView's values. The start values are read here, so prepareViews
     * must already have placed the overlay.
     */
    private fun createAnimatorsFor(animationView: TextView, targetView: TextView): ArrayList<Animator> {
        val animators = ArrayList<Animator>()

        val targetPoint = getLocationInWindowPoint(targetView)
        // The target's window y is shifted by headerOffset, the same shift applyAnimationModel
        // uses, so both ends share one frame; a target at window y 400 with offset 120 ends at
        // 280.
        val (finalX, finalY) = (targetPoint.x.toFloat() to targetPoint.y.toFloat() - headerOffset)

        animators.add(
            ObjectAnimator.ofFloat(animationView, View.TRANSLATION_X, animationView.x, finalX)
                .setDuration(DURATION)
        )
        animators.add(
            ObjectAnimator.ofFloat(animationView, View.TRANSLATION_Y, animationView.y, finalY)
                .setDuration(DURATION)
        )
        // Height and width are int properties, so they are animated with ofInt through the
        // TextViewProperties wrappers.
        animators.add(
            ObjectAnimator.ofInt(animationView, TextViewProperties.heightProperty, animationView.height, targetView.height)
                .setDuration(DURATION)
        )
        animators.add(
            ObjectAnimator.ofInt(animationView, TextViewProperties.widthProperty, animationView.width, targetView.width)
                .setDuration(DURATION)
        )
        // TextView.textSize is in pixels on both sides, matching the pixel unit used in
        // applyAnimationModel.
        animators.add(
            ObjectAnimator.ofFloat(
                animationView, TextViewProperties.textSizeProperty, animationView.textSize, targetView.textSize
            ).setDuration(DURATION)
        )
        return animators
    }

    private fun applyAnimationModel(view: TextView, model: STOrderAnimationModel?) {
        // A null model leaves the overlay's visibility and geometry unchanged.
        model?.let {
            view.visibility = View.VISIBLE
            view.x = model.x.toFloat()
            view.y = model.y.toFloat() - headerOffset
            view.width = model.width
            view.height = model.height
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, model.textSize)
        }
    }

    /**
     * Returns ten animators, the first pair's five followed by the second pair's five.
     */
    fun createAnimators(): ArrayList<Animator> {
        val animators = ArrayList<Animator>()
        animators.addAll(createAnimatorsFor(targetAnimationView1, targetView1))
        animators.addAll(createAnimatorsFor(targetAnimationView2, targetView2))
        return animators
    }

    fun showTargetViews() {
        targetAnimationView1.visibility = View.GONE
        targetView1.visibility = View.VISIBLE
        targetAnimationView2.visibility = View.GONE
        targetView2.visibility = View.VISIBLE
    }

    /**
     * The targets become INVISIBLE rather than GONE, so they keep their layout space and their
     * window location can still be measured for createAnimators.
     */
    fun prepareViews() {
        targetView1.visibility = View.INVISIBLE
        targetView2.visibility = View.INVISIBLE
        applyAnimationModel(targetAnimationView1, animationModel1)
        applyAnimationModel(targetAnimationView2, animationModel2)
    }
}
