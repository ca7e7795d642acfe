/*
 * Shows a paged list of cashflow history entries, filtered by a date range and cashflow types and
 * fed by a polling subscriber. setupViews wires the date pickers and paging view. Every date or
 * page change goes through applySearchCondition: it clears the list, unsubscribes the old
 * condition, stores the new one, and resubscribes only when the picked range is valid.
 * HistoryPollingListener turns each received page into rows for HistoryAdapter and switches
 * between the paging view and the empty message. onPause and onResume stop and restart the
 * subscription for the current condition.
 */
package cashflow.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.dialog.MessageDialogFragment
import app.navigation.ErrorListener
import app.st.views.DatePickerView
import app.ui.binding.CashflowListBinding
import app.base.BaseFragment
import com.dmm.DMMBitcoin.R
import jp.co.alravel.macaron.ark.controllers.common.PagingView
import jp.co.alravel.macaron.ark.enums.CashflowRequestType
import jp.co.alravel.macaron.ark.models.CashflowList
import jp.co.alravel.macaron.ark.models.CashflowListSearchCondition
import jp.co.alravel.macaron.ark.models.PagingResponse
import jp.co.alravel.macaron.ark.st.models.STHistoryListItemModel
import jp.co.alravel.macaron.ark.subscriber.CashflowListSubscriber
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber
import jp.co.alravel.macaron.ark.utils.AppUtils2
import jp.co.alravel.macaron.ark.utils.CalendarUtils
import jp.co.alravel.macaron.ark.utils.DateUtils
import jp.co.alravel.macaron.ark.utils.StringUtils
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory
import java.util.Calendar

open class CashflowHistoryFragment : BaseFragment() {

    private val cashflowSubscriber = CashflowListSubscriber(60)

    /**
     * Starts as the shared companion instance; initDefaultSearch uses reference identity with it
     * to tell whether anyone has replaced the condition yet.
     */
    @JvmField
    protected var searchCondition = defaultSearchCondition

    /**
     * Rows as built by STHistoryListItemModel.createList: either section headers carrying
     * headerDate, or cells carrying cellModel and cellPosition.
     */
    private var historyItems: List<STHistoryListItemModel<CashflowList>> = emptyList()

    private val pollingListener = HistoryPollingListener()

    private val pageListener = HistoryPageListener()

    private var binding: CashflowListBinding? = null

    private val adapter = HistoryAdapter()

    override fun onPause() {
        super.onPause()
        // Unsubscribes with the same condition object that was subscribed, so polling stops while
        // the fragment is not visible.
        unsubscribe(searchCondition)
    }

    override fun onResume() {
        super.onResume()
        // Reads the date pickers, so the view must exist; an invalid range shows the message
        // dialog again instead of subscribing.
        if (validateDateRange()) {
            subscribe(searchCondition)
        }
    }

    /**
     * Needs the binding, so call it between onCreateView and onDestroyView. initDefaultSearch runs
     * before updateDatePickers so the pickers show the chosen range.
     */
    protected fun setupViews() {
        bindListeners()
        getBinding().periodDescription.setText(StringUtils.getResourceString(R.string.M0357))
        getBinding().emptyMessage.setText(StringUtils.getResourceString(R.string.M0396))
        AppUtils2.addListFooterSpacer(getBinding().cashflowList)
        getBinding().cashflowList.adapter = adapter
        getBinding().cashflowList.setDivider(null)
        getBinding().pagingView.pageChangeListener = pageListener
        initDefaultSearch()
        updateDatePickers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CashflowListBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun getBinding(): CashflowListBinding {
        // Throws outside onCreateView..onDestroyView.
        return binding!!
    }

    private fun bindListeners() {
        // A date change alters the result set, so paging restarts at page 0 rather than keeping a
        // page that may no longer exist.
        getBinding().stHistoryDatePickerView.fromDatetime.setOnDateChangedListener { date ->
            val cond = copySearchCondition()
            cond.from = date
            cond.pageNo = 0
            applySearchCondition(cond)
        }
        getBinding().stHistoryDatePickerView.toDatetime.setOnDateChangedListener { date ->
            val cond = copySearchCondition()
            cond.to = date
            cond.pageNo = 0
            applySearchCondition(cond)
        }
    }

    // Only the untouched shared default is replaced: transfers and other cashflows of the last month.
    private fun initDefaultSearch() {
        // Reference comparison: a condition already replaced, for example by a subclass, is kept
        // as is.
        if (searchCondition !== defaultSearchCondition) return
        searchCondition = copySearchCondition().also {
            it.cashflowTypes = listOf(
                CashflowRequestType.TRANSFER_DEPOSIT,
                CashflowRequestType.TRANSFER_WITHDRAW,
                CashflowRequestType.OTHER,
            )
            // Example: on 15 March, to is 15 March 00:00 and from is 15 February 00:00. On 31
            // March, Calendar clamps the month step to the last day of February.
            val cl = CalendarUtils.clearTimeFields(Calendar.getInstance())
            it.to = cl.time
            cl.add(Calendar.MONTH, -1)
            it.from = cl.time
        }
    }

    private fun loadPage(pageNo: Int) {
        // Keeps every other filter and changes only the page.
        val condition = copySearchCondition().apply { this.pageNo = pageNo }
        applySearchCondition(condition)
    }

    private fun updateDatePickers() {
        getBinding().stHistoryDatePickerView.fromDatetime.setDate(searchCondition.from)
        getBinding().stHistoryDatePickerView.toDatetime.setDate(searchCondition.to)
    }

    private fun applySearchCondition(condition: CashflowListSearchCondition) {
        // Stale rows are cleared at once, so the old result is not shown under the new filter
        // while the next response is pending.
        historyItems = emptyList()
        adapter.notifyDataSetChanged()

        // Must unsubscribe with the old condition before it is replaced; otherwise the old
        // subscription keeps delivering pages to the same listener.
        unsubscribe(searchCondition)
        searchCondition = condition
        // The new condition is stored even when invalid, so onResume retries it once the pickers
        // are corrected.
        if (!validateDateRange()) return

        subscribe(searchCondition)
    }

    private fun subscribe(condition: CashflowListSearchCondition) {
        cashflowSubscriber.subscribe(condition, pollingListener)
    }

    private fun unsubscribe(condition: CashflowListSearchCondition) {
        cashflowSubscriber.unsubscribe(condition, pollingListener)
    }

    private fun validateDateRange(): Boolean {
        // Compares the dates shown in the pickers, not the condition. When from is after to, it
        // shows the message and hides the list.
        if (DateUtils.isAfter(getBinding().stHistoryDatePickerView.fromDatetime.getDate(), getBinding().stHistoryDatePickerView.toDatetime.getDate())) {
            createMessageDialog().showMessageText(StringUtils.getResourceString(R.string.M0187))
            setListVisible(false)
            return false
        }
        return true
    }

    private fun setListVisible(visible: Boolean) {
        if (visible) {
            getBinding().pagingView.visibility = View.VISIBLE
            getBinding().emptyMessage.visibility = View.GONE
        } else {
            getBinding().pagingView.visibility = View.GONE
            getBinding().emptyMessage.visibility = View.VISIBLE
        }
    }

    private fun createMessageDialog(): MessageDialogFragment {
        return DialogFactory.getOrCreateByFragment(this, MessageDialogFragment::class.java)
    }

    private fun copySearchCondition(): CashflowListSearchCondition {
        return searchCondition.deepClone() as CashflowListSearchCondition
    }

    private inner class HistoryPollingListener : PollingSubscriber.Listener<PagingResponse<CashflowList>> {

        override fun onReceived(response: PagingResponse<CashflowList>?) {
            // A null response leaves the rows currently shown untouched.
            if (response == null) return
            // Groups the page's entries by eventDatetime into header and cell rows.
            historyItems = STHistoryListItemModel.createList(response.models) { item: CashflowList ->
                item.eventDatetime
            }
            adapter.notifyDataSetChanged()
            // An empty page hides the paging view, so the page controls are not updated.
            if (response.models.isEmpty()) {
                setListVisible(false)
                return
            }
            setListVisible(true)
            getBinding().pagingView.setPaging(response.pageNumber.toInt(), response.totalNumberOfPages.toInt())
        }

        override fun onError(exception: Exception?) {
            // Errors keep rows already shown; the empty message appears only when nothing is
            // listed.
            if (historyItems.isEmpty()) {
                setListVisible(false)
            }
        }

        override fun onConnectionStateChanged(connected: Boolean, exception: Exception?) {
            // Disconnections, and session timeouts while connected, go to the host activity only
            // if it implements ErrorListener; otherwise they are dropped.
            val listener = activity as? ErrorListener
            if (!connected) {
                listener?.onError(exception)
            } else if (AppUtils2.isSessionTimeout(exception)) {
                listener?.onError(exception)
            }
        }
    }

    inner class HistoryAdapter : BaseAdapter() {

        override fun getCount(): Int = historyItems.size

        override fun getItem(position: Int): Any = historyItems[position]

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * All rows are display-only and cannot be clicked or selected.
         */
        override fun isEnabled(position: Int): Boolean = false

        override fun areAllItemsEnabled(): Boolean = false

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val item = historyItems[position]
            if (item.isSectionHeader) {
                // The adapter declares no view types, so convertView may be the other kind of row;
                // the cast then fails and a fresh view is created.
                val view = (convertView as? DatePickerView)
                    ?: DatePickerView.create(requireActivity())
                view.setDate(item.headerDate)
                return view
            }
            val view = (convertView as? CashflowListCellView)
                ?: CashflowListCellView.create(requireActivity())
            view.bind(item.cellModel, item.cellPosition)
            return view
        }
    }

    private inner class HistoryPageListener : PagingView.PageChangeListener {

        /**
         * Every page button loads the page number that PagingView passes in.
         */
        override fun onNextPage(pageNo: Int) = loadPage(pageNo)
        override fun onLastPage(pageNo: Int) = loadPage(pageNo)
        override fun onPreviousPage(pageNo: Int) = loadPage(pageNo)
        override fun onFirstPage(pageNo: Int) = loadPage(pageNo)
    }

    companion object {

        /**
         * A single shared instance that marks the condition as not yet initialised.
         */
        private val defaultSearchCondition = CashflowListSearchCondition()
    }
}
