/*
 * Makes a TextView's colour flash: the text starts at a blink colour and fades back to a target
 * colour over a short animation. setStateTextColor chooses the blink colour from a Boolean
 * condition and theme attributes. The running ValueAnimator is kept in the view's tag under
 * R.id.blink_animator, so a later call on the same view can find and cancel it. A new blink
 * cancels the old one first. When an animation ends or is cancelled, the target colour is set and
 * the tag is cleared.
 */
@file:JvmName("BlinkTextKt")

package jp.co.alravel.macaron.ark.st.extensions

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dmm.DMMBitcoin.R

import app.theme.getResourceIdFromAttr

/**
 * Cancelling first matters because the old animator's cancel handler resets the colour and clears
 * the tag; if it ran after the new animator was stored, it would wipe that animator. The animation
 * then runs for duration_ms, which defaults to 600 ms.
 */
fun TextView.blinkText(target_color: Int,
                       blink_color: Int,
                       duration_ms: Long = 600,
                       on_animation_end: (() -> Unit)? = null) {
    // 点滅解除
    cancelBlink()

    // 点滅設定
    val blink_duration_ms = duration_ms
    val color_evaluator = ArgbEvaluator()

    // With a single value of 1f, the animated value climbs to 1 over the duration. The colour
    // therefore moves from blink_color at the start to target_color at the end.
    setBlinkAnimator(ValueAnimator.ofFloat(1f).apply {
        this.duration = blink_duration_ms
        this.addUpdateListener {
            this@blinkText.updateBlinkColor(
                color_evaluator,
                blink_color,
                target_color,
                it.animatedValue as Float
            )
        }
        this.addListener(object : Animator.AnimatorListener
        {
            override fun onAnimationRepeat(animation: Animator) {
                // NOP
            }

            // A finished blink leaves the exact target colour and drops the stored animator, and
            // only then calls on_animation_end.
            override fun onAnimationEnd(animation: Animator) {
                setTextColor(target_color)
                setBlinkAnimator(null)
                on_animation_end?.invoke()
            }

            // A cancelled blink also restores the target colour and clears the tag, but this
            // handler does not call on_animation_end.
            override fun onAnimationCancel(animation: Animator) {
                setTextColor(target_color)
                setBlinkAnimator(null)
            }

            override fun onAnimationStart(animation: Animator) {
                // NOP
            }
        })
    })
    // The animator is started through the tag, which holds the animator just stored above.
    getBlinkAnimator()?.start()
}

// Fades the text color from start_color to end_color by the animation progress
private fun TextView.updateBlinkColor(color_evaluator: ArgbEvaluator,
                                      start_color: Int,
                                      end_color: Int,
                                      blink_process: Float  ) {
    // ArgbEvaluator blends each ARGB channel separately, so progress 0 gives start_color, 1 gives
    // end_color and 0.5 gives the midpoint of each channel.
    val new_color = color_evaluator.evaluate(blink_process, start_color, end_color) as Int
    this.setTextColor(new_color)
}

/**
 * Does nothing when no animator is stored; otherwise the animator's cancel handler restores the
 * target colour and clears the tag.
 */
fun View.cancelBlink() {
    getBlinkAnimator()?.let {
        it.cancel()
    }
    return
}

/**
 * The safe cast gives null when the tag is empty or holds anything other than a ValueAnimator.
 */
fun View.getBlinkAnimator() = getTag(R.id.blink_animator) as? ValueAnimator

fun View.setBlinkAnimator(animator: ValueAnimator?) {
    setTag(R.id.blink_animator, animator)
}

/**
 * Blinks only when is_blink is true and condition is non-null: true flashes the colour of
 * true_color_attr, false flashes the colour of false_color_attr, and each fades back to the colour
 * of init_color_attr over the default 600 ms. With is_blink false the text colour is left
 * untouched.
 */
fun TextView.setStateTextColor(condition: Boolean?,
                               true_color_attr: Int,
                               false_color_attr: Int,
                               init_color_attr: Int,
                               is_blink: Boolean) {
    if (!is_blink) return

    val target_color = ContextCompat.getColor(this.context,
        context.getResourceIdFromAttr(init_color_attr))
    val true_color = ContextCompat.getColor(this.context,
        context.getResourceIdFromAttr(true_color_attr))
    val false_color = ContextCompat.getColor(this.context,
        context.getResourceIdFromAttr(false_color_attr))

    condition?.let {
        this.blinkText(
            target_color,
            if (it) true_color else false_color
        )
    }
}
