/*
 * Concrete form of the order list filter screen. The Builder stores the search condition in the
 * arguments, and onCreate reads it back while this fragment's own ViewBinderRegistry is current.
 * onCreateView keeps or inflates the root, and onViewCreated binds the views, wires their
 * listeners and fills them from the condition. View fields are looked up on mRootView and cleared
 * in onDestroyView, so they are valid only between onCreateView and onDestroyView.
 */
package order.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.models.OrderListSearchCondition;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

/**
 * 注文一覧絞り込み設定の表示用の機能を提供するフラグメントクラスです。
 *
 */
public final class OrderListSearchSettingFragment extends OrderListSearchSettingBase implements ViewFinder, ViewBindable    {

    /**
     * XMLのルート要素
     */
    private View mRootView;

    /**
     * ビューインジェクター
     */
    private final ViewBinderRegistry injector = new ViewBinderRegistry();
    private final Map<Class<?>, Object> componentMap = new HashMap<>();
    /**
     * Registers this fragment with ViewBinderRegistry and then loads the condition, both before
     * super.onCreate runs.
     */
    private void initInjection(final Bundle savedInstanceState) {
        ViewBinderRegistry.registerBinder( this );
        readSearchConditionArgument();
    }

    /**
     * このインスタンスの作成に必要なデータを引数から読み込みます。
     */
    private void readSearchConditionArgument() {
        Bundle bundle = getArguments();
        // Without arguments or without the key, searchCondition keeps its earlier value.
        // updateViewsFromCondition reads it, so callers are expected to use setSearchCondition.
        if ((bundle != null) && bundle.containsKey(SEARCH_CONDITION)) {
            this.searchCondition = (OrderListSearchCondition) bundle.getSerializable(SEARCH_CONDITION);
        }
    }

    /**
     * 前画面から渡される検索条件情報を格納するためのキーです。<br>
     * このキーを用いて引数にデータのセット・読み込みを行う。
     */
    private static final String SEARCH_CONDITION = "searchCondition";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends FragmentBuilder<Builder, OrderListSearchSettingBase> {

        /**
         * Stores the condition as a Serializable under the key that readSearchConditionArgument
         * reads.
         */
        public Builder setSearchCondition(final OrderListSearchCondition searchCondition) {
            args.putSerializable(SEARCH_CONDITION, searchCondition);
            return this;
        }

        @Override
        public OrderListSearchSettingBase build() {
            // Always creates this concrete class and attaches the collected arguments before
            // returning it as the base type.
            final OrderListSearchSettingBase instance = new OrderListSearchSettingFragment();
            instance.setArguments(args);
            return instance;
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Passes this fragment, which is both the ViewBindable and the ViewFinder, to the injector
        // after the view exists, so lookups through findView reach the new root.
        injector.bindAll( this );
    }

    /**
     * 各ビューコンポーネントを取得します。
     *
     */
    @Override
    public void bindViews( ViewFinder finder )    {
        // Each lookup may yield null, when the root is gone or the ID is absent, so every listener
        // below is attached behind a null check.
        exCheckBox = finder.<CheckBox>findView( R.id.order_ex );
        newCheckBox = finder.<CheckBox>findView( R.id.order_new );
        closeCheckBox = finder.<CheckBox>findView( R.id.order_close );
        sellCheckBox = finder.<CheckBox>findView( R.id.sell_check_box );
        buyCheckBox = finder.<CheckBox>findView( R.id.buy_check_box );
        allCurrencyPairRadio = finder.<RadioButton>findView( R.id.all_currency_pair );
        selectedCurrencyPairRadio = finder.<RadioButton>findView( R.id.selected_currency_pair );
        currencyPairText = finder.<MacaronTextView>findView( R.id.currency_pair_change_button );
        final View cancelButton = finder.<View>findView( R.id.cancel_button );
        final View settingButton = finder.<View>findView( R.id.setting_button );
        if ( currencyPairText != null ) {
            currencyPairText.setOnClickListener( new android.view.View.OnClickListener() {
                @Override
                public void onClick( final View v ) {
                    showCurrencyPairDialog();
                }
            } );
        }
        if ( cancelButton != null ) {
            cancelButton.setOnClickListener( new android.view.View.OnClickListener() {
                @Override
                public void onClick( final View v ) {
                    goBack();
                }
            } );
        }
        if ( settingButton != null ) {
            settingButton.setOnClickListener( new android.view.View.OnClickListener() {
                @Override
                public void onClick( final View v ) {
                    submitSearch();
                }
            } );
        }
        // Check boxes use click listeners, which fire on user taps, so the setChecked calls in
        // updateViewsFromCondition do not run the ensure rules. Each box calls the rule that can
        // re-check that same box.
        if ( exCheckBox != null ) {
            exCheckBox.setOnClickListener( new android.view.View.OnClickListener() {
                @Override
                public void onClick( final View v ) {
                    ensureExWhenCloseNewOff();
                }
            } );
        }
        if ( newCheckBox != null ) {
            newCheckBox.setOnClickListener( new android.view.View.OnClickListener() {
                @Override
                public void onClick( final View v ) {
                    ensureNewWhenCloseExOff();
                }
            } );
        }
        if ( closeCheckBox != null ) {
            closeCheckBox.setOnClickListener( new android.view.View.OnClickListener() {
                @Override
                public void onClick( final View v ) {
                    ensureCloseWhenExNewOff();
                }
            } );
        }
        if ( buyCheckBox != null ) {
            buyCheckBox.setOnClickListener( new android.view.View.OnClickListener() {
                @Override
                public void onClick( final View v ) {
                    ensureBuyWhenSellOff();
                }
            } );
        }
        if ( sellCheckBox != null ) {
            sellCheckBox.setOnClickListener( new android.view.View.OnClickListener() {
                @Override
                public void onClick( final View v ) {
                    ensureSellWhenBuyOff();
                }
            } );
        }
        // Radios use checked-change listeners instead, which also fire for setChecked, so the
        // initial radio set in updateViewsFromCondition already enables or disables the pair text.
        if ( allCurrencyPairRadio != null ) {
            allCurrencyPairRadio.setOnCheckedChangeListener( new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged( final CompoundButton buttonView, final boolean isChecked ) {
                    onCurrencyPairRadioChanged( buttonView, isChecked );
                }
            } );
        }
        if ( selectedCurrencyPairRadio != null ) {
            selectedCurrencyPairRadio.setOnCheckedChangeListener( new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged( final CompoundButton buttonView, final boolean isChecked ) {
                    onCurrencyPairRadioChanged( buttonView, isChecked );
                }
            } );
        }

        // Runs last, after all fields are bound and all listeners attached.
        updateViewsFromCondition();
    }

    @Override
    public <T extends View> T findView( final int viewId ) {
        // Returns null while no root view is set. The cast is unchecked, so a wrong type argument
        // fails only where the result is assigned.
        return mRootView == null ? null : (T) mRootView.findViewById( viewId );
    }

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        // Makes this fragment's injector current for registration and super.onCreate, then puts
        // the previous one back.
        final ViewBinderRegistry oldInjector = ViewBinderRegistry.swapCurrent( injector );
        // Setup injector first
        initInjection( savedInstanceState );
        super.onCreate( savedInstanceState );
        ViewBinderRegistry.swapCurrent( oldInjector );
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
        // Keeps a view from the superclass when it supplies one, and otherwise inflates
        // order_list_setting_fragment without attaching it to the container.
        mRootView = super.onCreateView( inflater, container, savedInstanceState );
        if ( mRootView == null ) {
            mRootView = inflater.inflate( R.layout.order_list_setting_fragment, container, false );
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the root and view references once the view is destroyed; bindViews assigns them
        // again for the next view.
        mRootView = null;
        exCheckBox = null;
        newCheckBox = null;
        closeCheckBox = null;
        sellCheckBox = null;
        buyCheckBox = null;
        allCurrencyPairRadio = null;
        selectedCurrencyPairRadio = null;
        currencyPairText = null;
    }

}
