/*
 * A list row for one STColumns item, showing a left-inset divider, an icon and a title.
 * Factory.create inflates the row's layout into the view itself. The adapter's holders then call
 * bindColumn once per position. The binding is created only once, and bindColumn needs it to exist
 * already.
 */
package app.st.columns

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ui.binding.ColumnListCellBinding
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.st.enums.STListCellPosition
import jp.co.alravel.macaron.ark.st.models.STColumns
import jp.co.alravel.macaron.ark.utils.IconLoader
import android.graphics.drawable.InsetDrawable

/**
 * A view that acts as the cell for columns in list.
 */
open class ColumnCellView(context: Context) : RelativeLayout(context) {
    /**
     * Stays null until inflateInto runs. The binding getter below throws on null, so bindColumn
     * called before inflation fails.
     */
    private var _binding: ColumnListCellBinding? = null

    private val binding: ColumnListCellBinding
        get() = (_binding)!!

    private fun onBindingInflated(binding: ColumnListCellBinding) {}

    /**
     * Later calls do nothing once a binding exists, so calling this twice never adds a second copy
     * of the layout.
     */
    fun inflateInto(container: ViewGroup) {
        if (_binding == null) {
            _binding = ColumnListCellBinding.inflate(
                LayoutInflater.from(container.context),
                container,
                true/*attachToRoot*/
            )
            onBindingInflated(binding)
        }
    }

    fun bindColumn(columnList: STColumns, cellPosition: STListCellPosition) {
        // A new inset drawable is built on every bind. It is inset on the left only, by the
        // st_column_text_inset_left dimension, so the short separator starts at the text rather
        // than at the edge.
        val dividerDrawable = context.getDrawable(R.drawable.st_app_linear_layout_divider_background)
        val leftInset = context.resources.getDimensionPixelSize(R.dimen.st_column_text_inset_left)
        val insetDrawable = InsetDrawable(dividerDrawable, leftInset, 0, 0, 0)
        binding.cell.shortSeparatorBackground = insetDrawable
        // The cell position picks the separator for this row, based on where the row sits in the
        // list.
        binding.cell.updateSeparator(cellPosition)
        val bitmap = IconLoader.getIconBitmap(context, columnList.iconKey)
        binding.columnIcon.setImageBitmap(bitmap)
        binding.columnTitle.text = columnList.title
    }

    companion object Factory {
        fun create(context: Context): ColumnCellView {
            val view = ColumnCellView(context)
            // The view is passed as its own container, so the inflated layout becomes its child.
            view.inflateInto(view)
            return view
        }
    }
}
