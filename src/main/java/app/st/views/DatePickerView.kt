/*
 * A header row built from ProductListSectionHeaderBinding that shows a date. Factory.create
 * inflates the layout into the view itself. setDate then forwards the date to the day child, and
 * it needs that inflation to have happened first.
 */
package app.st.views

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.binding.ProductListSectionHeaderBinding
import jp.co.alravel.macaron.ark.utils.DateUtils
import java.util.Date

/**
 * A view for this date picker.
 */
open class DatePickerView(context: Context) : LinearLayout(context) {
    /**
     * Null until inflateInto runs. The binding getter throws if setDate is called before then.
     */
    private var _binding: ProductListSectionHeaderBinding? = null

    private val binding: ProductListSectionHeaderBinding
        get() = (_binding)!!

    private fun onBindingInflated(binding: ProductListSectionHeaderBinding) {}

    /**
     * Inflates only on the first call and attaches the layout to the container.
     */
    fun inflateInto(container: ViewGroup) {
        if (_binding == null) {
            _binding = ProductListSectionHeaderBinding.inflate(
                LayoutInflater.from(container.context),
                container,
                true
            )
            onBindingInflated(binding)
        }
    }

    fun setDate(date: Date) {
        // A date that DateUtils.isToday accepts is passed on as null, and any other date is passed
        // on unchanged.
        binding.day.setDate(if (DateUtils.isToday(date)) null else date)
    }

    companion object Factory {
        fun create(context: Context): DatePickerView {
            val view = DatePickerView(context)
            view.inflateInto(view)
            return view
        }
    }
}
