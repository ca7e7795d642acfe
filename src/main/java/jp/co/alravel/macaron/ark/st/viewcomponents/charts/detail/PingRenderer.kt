/*
 * Draws a ping at a point for progress t from 0 to 1. An outer ring grows quickly while fading
 * out, with a solid inner dot of fixed radius on top. Colours and radii start at zero, which is
 * transparent and sizeless, until the setters are called.
 */
package jp.co.alravel.macaron.ark.st.viewcomponents.charts.detail

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.graphics.ColorUtils
import kotlin.math.pow
import kotlin.math.sqrt

class PingRenderer {

    private var outerColor: Int = 0
    private var outerRadius: Float = 0.0f
    private var innerColor: Int = 0
    private var innerRadius: Float = 0.0f

    private val innerPaint = Paint().apply {
        style = Paint.Style.FILL
    }

    private val outerPaint = Paint().apply {
        style = Paint.Style.FILL
    }

    /**
     * Gives 0 at t = 0, 1 - 1/32 ≈ 0.97 at t = 0.5, and about 0.999 at t = 1, so the ring nearly
     * reaches full size early.
     */
    private fun easeOutExpo(t: Float): Float = (-2.0f.pow(-10 * t) + 1)

    /**
     * Gives about 0.87 at t = 0.5, so the ring's alpha is about 0.13 halfway through.
     */
    private fun easeOutCirc(t: Float): Float = sqrt(1 - (t - 1).pow(2))

    fun draw(c: Canvas, centerX: Float, centerY: Float, t: Float) {
        // The outer colour's own alpha is replaced, not scaled.
        outerPaint.color = (outerColor).withAlpha(1 - easeOutCirc(t))
        c.drawCircle(
            centerX,
            centerY,
            easeOutExpo(t) * outerRadius,
            outerPaint
        )

        // The dot is drawn second so it sits on top of the ring.
        innerPaint.color = innerColor
        c.drawCircle(
            centerX,
            centerY,
            innerRadius,
            innerPaint
        )
    }

    fun setOuterColor(color: Int) {
        outerColor = color
    }

    fun setOuterRadius(radius: Float) {
        outerRadius = radius
    }

    fun setInnerColor(color: Int) {
        innerColor = color
    }

    fun setInnerRadius(radius: Float) {
        innerRadius = radius
    }
}

/**
 * The colour with its alpha set to the fraction (0 transparent, 1 opaque).
 */
private fun Int.withAlpha(alpha: Float): Int = ColorUtils.setAlphaComponent(this, (alpha * 255).toInt().coerceIn(0, 255))
