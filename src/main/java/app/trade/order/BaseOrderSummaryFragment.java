/*
 * Shows both legs of an IFD order read-only: the IFD (new) leg and the THEN (close) leg of the
 * order held by an OrderEditViewModel. The view model is requested from ViewModelStore under
 * viewModelKey during onCreate, while the subclass assigns the view fields later. Refreshing is
 * therefore triggered both when the model arrives and when the subclass calls refreshOrderViews.
 * updateTitleAndValues does nothing until both the view and the model exist. The title and the
 * bold rate mark which leg the edited order itself belongs to.
 */
package app.trade.order;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;

import com.dmm.DMMBitcoin.R;

import jp.co.alravel.macaron.ark.enums.CompositeOrderType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.ark.viewmodel.ViewModelStore;
import jp.co.alravel.macaron.viewcomponents.format.DateTextView;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.order.ticket.OrderEditViewModel;
import app.theme.ResourceUtils;

/**
 * IFD注文の新規注文・決済注文の内容を表示するFragment.
 */
public class BaseOrderSummaryFragment extends Fragment {

    /**
     * Looked up in onCreate, so a subclass must assign it before calling super.onCreate.
     */
    protected String viewModelKey;

    /** IFD タイトル. */
    protected TextView ifdTargetText;

    /* 新規注文欄 */
    /** 新規注文-売買種別. */
    protected TextView newBuySellTypeText;
    /** 新規注文-発注数量. */
    protected NumberTextView newOrderQuantityText;
    /** 新規注文-約定数量. */
    protected NumberTextView newExecutionQuantityText;
    /** 新規注文-執行条件. */
    protected TextView newExecutionConditionText;
    /** 新規注文-注文Rate. */
    protected NumberTextView newOrderRateText;
    /** 新規注文-有効期限. */
    protected DateTextView newEffectivePeriodView;
    /** 新規注文-状態. */
    protected TextView newOrderStatusText;
    /** 新規注文-注文日時. */
    protected DateTextView newOrderDatetimeView;

    /* 決済注文欄 */
    /** 決済注文-売買種別. */
    protected TextView closeBuySellTypeText;
    /** 決済注文-発注数量. */
    protected NumberTextView closeOrderQuantityText;
    /** 決済注文-約定数量. */
    protected NumberTextView closeExecutionQuantityText;
    /** 決済注文-執行条件. */
    protected TextView closeExecutionConditionText;
    /** 決済注文-注文Rate. */
    protected NumberTextView closeOrderRateText;
    /** 決済注文-有効期限. */
    protected DateTextView closeEffectivePeriodView;
    /** 決済注文-状態. */
    protected TextView closeOrderStatusText;
    /** 決済注文-注文日時. */
    protected DateTextView closeOrderDatetimeText;

    // view model

    private OrderEditViewModel compositeOrderViewModel;

    /**
     * Returns early when either the view or the model is missing, so calling it from both
     * readiness paths is harmless.
     */
    private void updateTitleAndValues() {
        if (getView() == null || compositeOrderViewModel == null) {
            return;
        }

        NumberTextView rateView;
        // An edited order whose composite type is IFD is the new leg: its title and rate are
        // highlighted. Any other type, such as THEN, highlights the close leg instead.
        if (compositeOrderViewModel.order.getCompositeOrderType() == CompositeOrderType.IFD) {
            ifdTargetText.setText(R.string.trade_ifd_new_order);
            rateView = newOrderRateText;
        } else {
            ifdTargetText.setText(R.string.trade_ifd_close_order);
            rateView = closeOrderRateText;
        }

        TradeDisplayUtils.setBoldTypeface(rateView);
        bindNewOrder();
        bindCloseOrder();
    }

    private void bindCloseOrder() {
        // Assumes findOrder returns a THEN leg; its fields fill the close-order rows.
        Order order = compositeOrderViewModel.findOrder(CompositeOrderType.THEN);

        TradeDisplayUtils.setBuySellText(closeBuySellTypeText, order.getBuySellType());
        closeOrderQuantityText.setValue(order.getOrderQuantity());
        closeExecutionQuantityText.setValue(order.getExecutionQuantityValue());
        closeExecutionConditionText.setText(ResourceUtils.getEnumString(getActivity(), order.getExecutionConditionType()));
        closeOrderRateText.setValue(order.getOrderRate());
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), closeEffectivePeriodView, order.getEffectivePeriodType(),
                order.getEffectivePeriodDatetime());
        // The datetime comes from the composite order, not the leg, so both sections show the same
        // order time.
        closeOrderDatetimeText.setDate(compositeOrderViewModel.order.getOrderDatetime());
        closeOrderStatusText.setText(ResourceUtils.getEnumString(getActivity(), order.getOrderStatusType()));
    }

    private void bindNewOrder() {
        // Assumes findOrder returns an IFD leg; its fields fill the new-order rows.
        Order order = compositeOrderViewModel.findOrder(CompositeOrderType.IFD);

        TradeDisplayUtils.setBuySellText(newBuySellTypeText, order.getBuySellType());
        newOrderQuantityText.setValue(order.getOrderQuantity());
        newExecutionQuantityText.setValue(order.getExecutionQuantityValue());
        newExecutionConditionText.setText(ResourceUtils.getEnumString(getActivity(), order.getExecutionConditionType()));
        newOrderRateText.setValue(order.getOrderRate());
        TradeDisplayUtils.setEffectivePeriodView(getActivity(), newEffectivePeriodView, order.getEffectivePeriodType(),
                order.getEffectivePeriodDatetime());
        newOrderDatetimeView.setDate(compositeOrderViewModel.order.getOrderDatetime());
        newOrderStatusText.setText(ResourceUtils.getEnumString(getActivity(), order.getOrderStatusType()));
    }

    /**
     * Hook for subclasses, called once their view fields are bound.
     */
    protected void refreshOrderViews() {
        updateTitleAndValues();
    }

    // view model

    private void onViewModelReady(String viewModelKey, ViewModel vm) {
        // The cast assumes the object stored under viewModelKey is an OrderEditViewModel.
        compositeOrderViewModel = (OrderEditViewModel) vm;
        updateTitleAndValues();
    }

    // lifecycle handlers

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelStore.getInstance().observe(viewModelKey, this::onViewModelReady);
    }
}
