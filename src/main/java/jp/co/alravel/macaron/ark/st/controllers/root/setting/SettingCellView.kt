/*
 * A list row that shows one product setting (icon, currency name, short name and a show checkbox)
 * and reports touches on its drag handle. Factory.create builds the view and inflates its layout
 * into itself. binding must not be read before that, because its getter throws while the inflated
 * binding is null. The owner registers a SettingCellViewListener to learn when a drag should
 * start.
 */
package jp.co.alravel.macaron.ark.st.controllers.root.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.ui.binding.ProductListSettingCellBinding
import jp.co.alravel.macaron.ark.st.models.StProductListSetting
import jp.co.alravel.macaron.ark.utils.IconLoader

open class SettingCellView(context: Context) : RelativeLayout(context) {
    interface SettingCellViewListener {
        /**
         * セルが押された
         */
        fun onCellTouched(view: SettingCellView)
    }

    /**
     * DataBinding.
     */
    private var _binding: ProductListSettingCellBinding? = null
    val binding: ProductListSettingCellBinding
        get() = _binding!!

    /**
     * リスナ.
     */
    private var listener: SettingCellViewListener? = null

    /**
     * タッチ開始時にリスナへ通知
     */
    private fun handleTouch(ev: MotionEvent) {
        // Only ACTION_DOWN notifies the listener, so a drag starts as soon as the handle is
        // pressed; other actions are ignored.
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                listener?.onCellTouched(this)
            }
        }
    }

    /**
     * ドラッグ用アイテムのタッチリスナ設定
     */
    private fun setupTouchListener(binding: ProductListSettingCellBinding) {
        this.binding.dragItem.setOnTouchListener { view, event ->
            handleTouch(event)
            // Returning true consumes the handle's touch events, so pressing the handle does not
            // also count as a row click.
            true
        }
    }

    /**
     * [binding]生成
     */
    fun inflateBinding(viewGroup: ViewGroup) {
        // Inflating only when no binding exists makes repeat calls harmless. The layout is
        // attached to viewGroup, which Factory passes as this view itself.
        if (_binding == null) {
            ProductListSettingCellBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                true
            ).also {
                _binding = it
                setupTouchListener(binding)
            }
        }
    }

    /**
     * データバインド.
     */
    fun bind(setting: StProductListSetting) {
        // アイコン
        binding.symbolIcon.setImageBitmap(IconLoader.getSymbolIcon(context, setting.symbol))
        // 通貨名
        binding.symbolName.text = setting.symbol.tradeCurrency.currencyName
        // 通貨略称
        binding.symbolNameShort.text = setting.symbol.tradeCurrency.name
        // 表示
        binding.checkBox.isChecked = setting.isShow
    }

    fun setOnSettingCellViewListener(listener: SettingCellViewListener?) {
        this.listener = listener
    }

    companion object Factory {
        fun create(context: Context): SettingCellView {
            return SettingCellView(context).apply { inflateBinding(this) }
        }
    }
}
