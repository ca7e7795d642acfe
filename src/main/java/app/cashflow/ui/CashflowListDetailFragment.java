/*
 * Concrete cashflow detail dialog. The Builder stores a record under the "cashflowList" argument,
 * and onCreate reads it back into cashflow and registers this fragment with its own
 * ViewBinderRegistry. onViewCreated then has that registry bind the fragment. Binding reaches
 * bindViews, which looks views up under rootView, wires the close button and fills the views with
 * bindData. onDestroyView drops the root and view references until the next view is created.
 */
package app.cashflow.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.models.CashflowList;

public final class CashflowListDetailFragment extends CashflowListDetailBase
        implements ViewFinder, ViewBindable {

    private final ViewBinderRegistry viewInjector;

    private final Map<Class<?>, Object> components = new HashMap<>();

    /**
     * Set in onCreateView and cleared in onDestroyView; findView returns null while it is null.
     */
    private View rootView;

    /**
     * Runs while viewInjector is the current registry (see onCreate). The record is read from
     * getArguments(), not from the saved state passed in.
     */
    private void injectBundle(Bundle bundle) {
        ViewBinderRegistry.registerBinder(this);
        readArguments();
    }

    //region [[Instantiation]]
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends FragmentBuilder<Builder, CashflowListDetailBase>  {
        @Override
        public CashflowListDetailBase build() {
            CashflowListDetailFragment fragment = new CashflowListDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder setCashflowList(CashflowList cashflowList) {
            // Stored as Serializable, so the record must be serializable; readArguments reads the
            // same key back.
            args.putSerializable("cashflowList", cashflowList);
            return this;
        }
    }

    /** Constructor */
    public CashflowListDetailFragment() {
        this.viewInjector = new ViewBinderRegistry();
    }
    //endregion

    //region [[Lifecycle]]


    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Make this fragment's registry current for the registration below, then restore the
        // previous one after super.onCreate.
        ViewBinderRegistry previousKey = ViewBinderRegistry.swapCurrent(viewInjector);

        // <editor-fold desc="Variable Injection">
        this.injectBundle(savedInstanceState);
        // </editor-fold>

        super.onCreate(savedInstanceState);

        ViewBinderRegistry.swapCurrent(previousKey);
    }

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the detail layout only when the superclass supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cashflow_list_detail_fragment, container, false);
        }
        return rootView;
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after the view exists and rootView is set, because findView looks views up
        // under rootView.
        viewInjector.bindAll(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so every view reference is cleared here and assigned
        // again in the next bindViews.
        rootView = null;
        
            eventDateView = null;
        
            typeView = null;
        
            currencyView = null;
        
            amountView = null;
        
            balanceView = null;
        
            valueDateView = null;
        
            statusView = null;
        
            memoView = null;
        
    }
    //endregion

    /** {@inheritDoc} */
    @Override
    public void bindViews(ViewFinder finder) {
        
        
            this.eventDateView = finder.findView(R.id.order_datetime);
        
        
            this.typeView = finder.findView(R.id.cashflow_type);
        
        
            this.currencyView = finder.findView(R.id.currency);
        
        
            this.amountView = finder.findView(R.id.cashflow_amount);
        
        
            this.balanceView = finder.findView(R.id.cash_balance);
        
        
            this.valueDateView = finder.findView(R.id.value_ymd_date);
        
        
            this.statusView = finder.findView(R.id.process_status_type);
        
        
            this.memoView = finder.findView(R.id.public_memo);
        
        

        // The close button is optional in the layout; when present, it dismisses the dialog
        // through onCloseClicked.
        View closeButton = finder.findView(R.id.close_button);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseClicked();
                }
            });
        }

        // Runs last, after all view fields are assigned, because bindData writes into each of
        // them.
        bindData();
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T findView(int id) {
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    private void readArguments() {
        Bundle args = getArguments();
        // With no arguments, or no "cashflowList" entry, cashflow keeps its previous value.
        if (args == null) {
            /** do nothing */
        } else if (args.containsKey("cashflowList")){
            this.cashflow = (CashflowList) args.getSerializable("cashflowList");
        }
    }
}
