/*
 * Shows the product setting list, where the user ticks which entries to show and drags them into a
 * new order. The fragment reads the list from STProductListSettingViewModel and hands those
 * entries to ProductListAdapter. Each row edits its entry in place: the checkbox writes isShow,
 * and a drag swaps sortOrder values. A drag begins only when SettingCellView reports a touch on
 * its drag handle, which calls startDrag through itemTouchHelper. refresh checks that at least one
 * entry is shown, then asks the ViewModel to save and calls ScreenRouter.navigate.
 */
package jp.co.alravel.macaron.ark.st.controllers.root.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.ui.binding.ProductListSettingFragmentBinding
import app.dialog.MessageDialogFragment
import jp.co.alravel.macaron.ark.st.models.StProductListSetting
import jp.co.alravel.macaron.ark.utils.StringUtils
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory
import app.screen.ScreenRouter
import app.recycler.ItemViewHolder
import app.recycler.ListAdapter
import app.recycler.SwipeMoveCallback
import app.screen2.TaggedValue

open class STProductListSettingFragment : BaseFragment(), Refreshable {
    /**
     * ViewModel.
     */
    private val viewModel: STProductListSettingViewModel by lazy {
        ViewModelProvider(this).get(STProductListSettingViewModel::class.java)
    }

    /**
     * DataBinding.
     */
    private var binding: ProductListSettingFragmentBinding? = null

    /**
     * ListAdapter.
     */
    private lateinit var adapter: ProductListAdapter

    /**
     * Set at the end of setupRecyclerView; row view holders use it to start a drag, and do nothing
     * while it is still null.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * メッセージダイアログの取得.
     */
    private fun showMessageDialog(): MessageDialogFragment {
        return DialogFactory.getOrCreateByFragment(this, MessageDialogFragment::class.java)
    }

    /**
     * @return [binding]
     */
    private fun getBinding(): ProductListSettingFragmentBinding {
        // Throws if called before onCreateView or after onDestroyView, since binding is non-null
        // only between them.
        return binding!!
    }

    private inner class ProductListAdapter :
        ListAdapter<StProductListSetting, ProductViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
            val view = SettingCellView.Factory.create(parent.context)
            return ProductViewHolder(view)
        }

        override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
            val setting = items[position]

            // The listener is set before holder.bind, so bind's own setting of isChecked fires it
            // and writes the same isShow back. Rebinding a recycled holder replaces the listener,
            // so it writes to the entry now at this position.
            holder.view.binding.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                setting.isShow = isChecked
            }

            // Tapping anywhere on the row flips the checkbox, and that change reaches isShow
            // through the checkbox listener above.
            holder.view.setOnClickListener {
                holder.view.binding.checkBox.isChecked = !setting.isShow
            }

            holder.bind(setting)

        }
    }

    private inner class ProductViewHolder(itemView: SettingCellView) : ItemViewHolder<SettingCellView>(itemView) {
        init {
            itemView.setOnSettingCellViewListener(
                object: SettingCellView.SettingCellViewListener {
                    override fun onCellTouched(view: SettingCellView) {
                        // Called on ACTION_DOWN on the cell's drag handle; this is how a drag
                        // starts, because long-press drag is turned off below.
                        itemTouchHelper?.startDrag(this@ProductViewHolder)
                    }
                }
            )
        }

        fun bind(setting: StProductListSetting) {
            view.bind(setting)
        }
    }

    /**
     * RecyclerViewの設定.
     */
    private fun setupRecyclerView() {
        // サイズを固定
        getBinding().settingListView.setHasFixedSize(true)

        // 区切り線
        val layoutManager = LinearLayoutManager(activity)
        getBinding().settingListView.layoutManager = layoutManager
        val decoration =
            DividerItemDecoration(context, layoutManager.orientation)
        ContextCompat.getDrawable(
            requireActivity(),
            com.dmm.DMMBitcoin.R.drawable.st_app_linear_layout_divider_background
        )?.let {
            decoration.setDrawable(it)
        }
        getBinding().settingListView.addItemDecoration(decoration)

        // アダプタ設定
        adapter = ProductListAdapter()
        // The adapter gets whatever the ViewModel's list holds at this moment, loaded in onCreate
        // or restored from saved state.
        adapter.items = viewModel.settingList.value
        getBinding().settingListView.adapter = adapter

        val moveCallback = object: SwipeMoveCallback() {
            override fun isLongPressDragEnabled(): Boolean = false

            override fun onMoved(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                fromPos: Int,
                target: RecyclerView.ViewHolder,
                toPos: Int,
                x: Int,
                y: Int
            ) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)

                val list = viewModel.settingList.value
                if (list != null) {
                    // Swaps the sortOrder values of the two entries. For example, moving an entry
                    // with sortOrder 2 onto one with sortOrder 5 gives the first entry 5 and the
                    // second entry 2.
                    val from = list[fromPos].sortOrder
                    val to = list[toPos].sortOrder

                    list[fromPos].sortOrder = to
                    list[toPos].sortOrder = from
                }

            }
        }

        val touchHelper = ItemTouchHelper(moveCallback)
        touchHelper.attachToRecyclerView(getBinding().settingListView)
        itemTouchHelper = touchHelper
    }

    /**
     * いずれかチェックがあるか
     */
    private fun hasVisibleSettings(): Boolean {
        // いずれかチェックがあるか
        val list = viewModel.settingList.value

        // A null list, or one with no entry marked isShow, counts as nothing visible. For example,
        // three entries all unchecked show message M0445 and return false.
        if (list == null || !list.any { it.isShow }) {
            // ない場合
            showMessageDialog().showMessageText(
                StringUtils.getResourceString(com.dmm.DMMBitcoin.R.string.M0445)
            )
            return false
        }

        return true
    }

    protected fun initViews() {
        setupRecyclerView()
    }

    override fun refresh() {
        // When nothing would be shown, saving and navigation are skipped and the user stays on the
        // screen with the message dialog.
        if (!hasVisibleSettings()) return

        // 保存
        viewModel.saveSettings()

        ScreenRouter.navigate(this, TaggedValue(0), true)
    }

    // region LifeCycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 画面回転による再生成以外の場合
        if (savedInstanceState == null) {
            // 表示データのロード
            viewModel.loadSettings()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // レイアウトをbinding
        binding = DataBindingUtil.inflate<ProductListSettingFragmentBinding>(
            inflater,
            com.dmm.DMMBitcoin.R.layout.st_product_list_setting_fragment,
            container,
            false
        ).apply {
            // Ties LiveData updates in the layout to the view's lifecycle rather than the
            // fragment's, so they stop after onDestroyView.
            lifecycleOwner = this@STProductListSettingFragment.viewLifecycleOwner
            setViewModel(this@STProductListSettingFragment.viewModel)
            // The layout receives this fragment, which implements Refreshable, as its listener.
            setListener(this@STProductListSettingFragment)
        }

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // bindingの解除
        binding = null
    }
    // endregion
}
