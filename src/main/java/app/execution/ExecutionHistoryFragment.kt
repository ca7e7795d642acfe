/*
 * Shows execution history as a paged, date-sectioned list filtered by a from/to range. The current
 * ExecutionListSearchCondition drives a polling subscription: each date or page change builds a
 * copy and goes through applySearchCondition, which clears the list, unsubscribes the old
 * condition and subscribes the new one if the range is valid. Results arrive in pagingListener,
 * which rebuilds the items for HistoryAdapter and shows either the paging control or the empty
 * message. The subscription is dropped in onPause and restored in onResume.
 */
package app.execution

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.base.BaseFragment
import app.dialog.MessageDialogFragment
import app.navigation.ErrorListener
import app.st.views.DatePickerView
import app.ui.binding.ExecutionListFragmentBinding
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.controllers.common.PagingView
import jp.co.alravel.macaron.ark.models.Execution
import jp.co.alravel.macaron.ark.models.ExecutionListSearchCondition
import jp.co.alravel.macaron.ark.models.PagingResponse
import jp.co.alravel.macaron.ark.st.models.STHistoryListItemModel
import jp.co.alravel.macaron.ark.subscriber.ExecutionListSubscriber
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.CalendarUtils
import jp.co.alravel.macaron.ark.utils.DateUtils
import jp.co.alravel.macaron.ark.utils.StringUtils
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory
import java.util.Calendar

open class ExecutionHistoryFragment : BaseFragment() {
    /**
     * Starts as the shared default instance; initDefaultCondition detects that by identity and
     * swaps in a dated copy, so the shared object itself is never edited.
     */
    protected var searchCondition = defaultSearchCondition

    private var viewBinding: ExecutionListFragmentBinding? = null
    private val binding get() = viewBinding!!
    private val subscriber = ExecutionListSubscriber(30)

    private var items = emptyList<STHistoryListItemModel<Execution>>()
    private val adapter = HistoryAdapter()

    private val pagingListener = object : PollingSubscriber.Listener<PagingResponse<Execution>> {
        // Errors go to the hosting activity only when it implements ErrorListener; a connected
        // state without a session-timeout exception is ignored.
        override fun onConnectionStateChanged(connected: Boolean, exception: Exception?) {
            if (!connected || AppUtils2.isSessionTimeout(exception)) (activity as? ErrorListener)?.onError(exception)
        }

        override fun onError(exception: Exception) = setEmptyState(false)

        // A null response leaves the current list as it is.
        override fun onReceived(response: PagingResponse<Execution>?) {
            if (response == null) return

            // Executions are grouped by execution time into header and cell rows, which
            // HistoryAdapter tells apart by isSectionHeader.
            items = STHistoryListItemModel.createList(response.models) { execution ->
                execution.executionDatetime
            }
            adapter.notifyDataSetChanged()

            // An empty result shows the empty message and hides the paging control; page positions
            // are only updated when rows exist.
            if (response.models.isEmpty()) {
                setEmptyState(false)
            } else {
                setEmptyState(true)
                binding.pagingView.setPaging(response.pageNumber.toInt(), response.totalNumberOfPages.toInt())
            }
        }
    }

    /**
     * All four paging directions take the page number supplied by PagingView and share the
     * requestPage path.
     */
    private val pageChangeListener = object : PagingView.PageChangeListener {
        override fun onNextPage(page: Int) = requestPage(page)

        override fun onLastPage(page: Int) = requestPage(page)

        override fun onPreviousPage(page: Int) = requestPage(page)

        override fun onFirstPage(page: Int) = requestPage(page)

    }

    /**
     * Changes are made on a deep copy so the condition still subscribed keeps its values until
     * unsubscribe has been called with it.
     */
    private fun copySearchCondition() = searchCondition.deepClone() as ExecutionListSearchCondition

    private fun createMessageDialog() =
            DialogFactory.getOrCreateByFragment(this, MessageDialogFragment::class.java)

    /**
     * The old condition is unsubscribed before the field is replaced. With an invalid range the
     * new condition is still stored but nothing is subscribed, so the list stays empty until a
     * valid range is picked.
     */
    private fun applySearchCondition(condition: ExecutionListSearchCondition) {
        items = emptyList()
        adapter.notifyDataSetChanged()
        unsubscribe(searchCondition)
        searchCondition = condition
        if (!validateDateRange()) return
        subscribe(searchCondition)
    }

    /**
     * Each date change also resets the page to 0, since the old page number may not exist for the
     * new range.
     */
    private fun setDateListeners() {
        binding.datePickerView.fromDatetime.setOnDateChangedListener { fromDate ->
            copySearchCondition().apply {
                from = fromDate
                pageNumber = 0
            }.also { condition -> applySearchCondition(condition) }
        }
        binding.datePickerView.toDatetime.setOnDateChangedListener { toDate ->
            copySearchCondition().apply {
                to = toDate
                pageNumber = 0
            }.also { condition -> applySearchCondition(condition) }
        }
    }

    /**
     * Acts only while searchCondition is still the shared default. Example: today with its time
     * fields cleared becomes to, and that same moment one month earlier becomes from.
     */
    private fun initDefaultCondition() {
        if (searchCondition !== defaultSearchCondition) return
        searchCondition = copySearchCondition().apply {
            isExOrder = true

            val calendar = CalendarUtils.clearTimeFields(Calendar.getInstance())
            to = calendar.time
            calendar.add(Calendar.MONTH, -1)
            from = calendar.time
        }
    }

    private fun requestPage(pageNumber: Int) {
        val condition = copySearchCondition().apply { this.pageNumber = pageNumber }
        applySearchCondition(condition)
    }

    override fun onPause() {
        super.onPause()
        unsubscribe(searchCondition)
    }

    /**
     * Resubscribes with the condition current at pause, so polling resumes on the same page and
     * dates; an invalid range subscribes nothing.
     */
    override fun onResume() {
        super.onResume()
        if (validateDateRange())
            subscribe(searchCondition)
    }

    /**
     * Runs from onViewCreated, before onResume, so the default dates are set and shown in the
     * pickers before the first subscribe.
     */
    protected fun setupViews() {
        setDateListeners()
        binding.periodDescription.text = StringUtils.getResourceString(R.string.M0357)
        binding.emptyMessage.text = StringUtils.getResourceString(R.string.M0395)
        AppUtils2.addListFooterSpacer(binding.executionList)
        binding.executionList.adapter = adapter
        binding.executionList.setDivider(null)
        binding.pagingView.pageChangeListener = pageChangeListener
        initDefaultCondition()
        updateDateViews()
    }

    private fun updateDateViews() {
        binding.datePickerView.fromDatetime.setDate(searchCondition.from)
        binding.datePickerView.toDatetime.setDate(searchCondition.to)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = ExecutionListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing else calls setupViews: without it the list has no adapter and the dates no listeners.
        setupViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    private fun subscribe(condition: ExecutionListSearchCondition) {
        subscriber.subscribe(condition, pagingListener)
    }

    private fun unsubscribe(condition: ExecutionListSearchCondition) {
        subscriber.unsubscribe(condition, pagingListener)
    }

    /**
     * True shows the paging control and hides the empty message; false does the reverse.
     */
    private fun setEmptyState(hasItems: Boolean) {
        if (hasItems) {
            binding.pagingView.visibility = View.VISIBLE
            binding.emptyMessage.visibility = View.GONE
        } else {
            binding.pagingView.visibility = View.GONE
            binding.emptyMessage.visibility = View.VISIBLE
        }
    }

    /**
     * Reads dates from the picker views rather than searchCondition, so the pickers must already
     * show the condition's dates. Equal dates pass; only from later than to fails, showing a
     * message dialog and the empty state.
     */
    private fun validateDateRange(): Boolean {
        return if (DateUtils.isAfter(binding.datePickerView.fromDatetime.date, binding.datePickerView.toDatetime.date)) {
            createMessageDialog().showMessageText(StringUtils.getResourceString(R.string.M0187))
            setEmptyState(false)
            false
        } else true
    }

    /**
     * Rows are display-only: every position reports disabled, so none can be tapped.
     */
    inner class HistoryAdapter : BaseAdapter() {
        override fun areAllItemsEnabled() = false
        override fun isEnabled(position: Int) = false
        override fun getCount() = items.size
        override fun getItem(position: Int) = items[position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val model = items[position]
            if (model.isSectionHeader) {
                // A recycled view is reused only when it is already of the needed kind; otherwise
                // a new header or cell is created.
                val headerView = convertView as? DatePickerView ?: DatePickerView.create(requireActivity())
                headerView.setDate(model.headerDate)
                return headerView
            } else {
                val executionView = convertView as? ExecutionCell ?: ExecutionCell.create(requireActivity())
                executionView.setExecution(model.cellModel as Execution, model.cellPosition)
                return executionView
            }
        }
    }

    companion object {
        /**
         * Shared by all instances and used only as an identity marker and as the clone source.
         */
        private val defaultSearchCondition = ExecutionListSearchCondition()
    }
}
