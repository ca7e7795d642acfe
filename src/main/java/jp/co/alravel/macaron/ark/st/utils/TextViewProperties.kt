/*
 * Provides Property objects that let animators drive a TextView's maxLines, width, height and text
 * size, and a ScrollView's scroll position. Each getter reads the current view value, and the
 * matching setter writes the value back.
 */
package jp.co.alravel.macaron.ark.st.utils

import android.util.FloatProperty
import android.util.IntProperty
import android.util.Property
import android.util.TypedValue
import android.widget.ScrollView
import android.widget.TextView

class TextViewProperties {
    companion object {
        /**
         * IntProperty setValue takes a primitive int, so animating values does not box them.
         */
        val maxLinesProperty: Property<TextView, Int> = object : IntProperty<TextView>("maxLines") {
            override fun get(obj: TextView): Int = obj.maxLines

            override fun setValue(obj: TextView, value: Int) {
                obj.maxLines = value
            }
        }

        val widthProperty: Property<TextView, Int> = object : IntProperty<TextView>("width") {
            override fun get(obj: TextView): Int = obj.width

            override fun setValue(obj: TextView, value: Int) {
                // TextView.setWidth fixes both the minimum and the maximum width to this pixel
                // value.
                obj.width = value
            }
        }

        val heightProperty: Property<TextView, Int> = object : IntProperty<TextView>("height") {
            override fun get(obj: TextView): Int = obj.height

            override fun setValue(obj: TextView, value: Int) {
                // setHeight likewise pins both the minimum and the maximum height.
                obj.height = value
            }
        }

        val textSizeProperty: Property<TextView, Float> = object : FloatProperty<TextView>("textSize") {
            override fun get(obj: TextView): Float = obj.textSize

            override fun setValue(obj: TextView, value: Float) {
                // The getter reports pixels, so the setter must also use pixels. Otherwise the
                // value would be read as sp and the size would grow on each frame.
                obj.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            }
        }

        val scrollYProperty: Property<ScrollView, Int> = object : IntProperty<ScrollView>("scrollY") {
            override fun get(obj: ScrollView): Int = obj.scrollY

            override fun setValue(obj: ScrollView, value: Int) {
                obj.scrollY = value
            }
        }
    }
}
