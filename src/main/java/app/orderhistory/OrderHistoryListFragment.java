/*
 * Concrete list screen built on OrderHistoryListBaseFragment, using AndroidAnnotations-style view
 * binding. onCreate restores searchCondition from the saved bundle before the base onCreate runs,
 * and the base only builds a default condition when there is no saved state. onSaveInstanceState
 * writes the condition back under the same key. Once the layout is inflated, onViewChanged assigns
 * the base class's view fields, wires the setting button and row clicks, and then runs the base
 * setup in order: initViews, then setupPaging.
 */
package app.orderhistory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.ConnectionStatusView;
import jp.co.alravel.macaron.ark.controllers.common.PagingView;
import jp.co.alravel.macaron.ark.models.OrderHistoryListSearchCondition;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * 注文取引履歴一覧画面のフラグメントクラスです。
 * 
 */
public final class OrderHistoryListFragment extends OrderHistoryListBaseFragment
        implements HasViews, OnViewChangedListener {

    /** ルートViewです。 */
    private View contentView;

    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> injectedBeans = new HashMap<>();

    /**
     * ビルダーを生成します。
     *
     * @return ビルダー
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * 初期化します。
     *
     * @param savedInstanceState savedInstanceState
     */
    private void init(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, and onCreate has just set that to
        // this fragment's own, so the fragment is called back when its view is ready.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState(savedInstanceState);
    }

    /**
     * 保存された抽出条件を復元します。
     *
     * @param savedInstanceState savedInstanceState
     */
    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // The bundle is expected to hold the condition written by onSaveInstanceState. Without
        // that key searchCondition becomes null, because the base onCreate only creates a default
        // when the bundle itself is null.
        searchCondition = (OrderHistoryListSearchCondition) savedInstanceState.getSerializable("searchCondition");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the whole condition keeps the page number and filters across recreation, and
        // onResume subscribes again with it.
        outState.putSerializable("searchCondition", this.searchCondition);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after onCreateView has set the root view.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups search contentView, so a missing id gives a null field; the base class uses
        // listView, emptyMessage, statusBar, settingButton and pagingView without null checks.
        this.listView = (ListView) hasViews.internalFindViewById(R.id.order_history_list_view);
        emptyMessage = (TextView) hasViews.internalFindViewById(R.id.empty_message);
        statusBar = (ConnectionStatusView) hasViews.internalFindViewById(R.id.status_bar_view);
        this.settingButton = (Button) hasViews.internalFindViewById(R.id.setting_button);
        pagingView = (PagingView) hasViews.internalFindViewById(R.id.order_history_paging_view);
        View settingButton = this.settingButton;
        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderHistoryListFragment.this.openSettingDialog();
                }
            });
        }
        AdapterView listView = this.listView;
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OrderHistoryListFragment.this.showOrderDetail(position);
                }
            });
        }
        // Order matters: initViews needs the fields assigned above and may start a load, and
        // setupPaging then installs the page listener and hides the paging view.
        initViews();
        setupPaging();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView;
        return view == null ? null : view.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier around init and the base onCreate routes the
        // registration to it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass's view if it returns one; otherwise it inflates the list layout
        // without attaching it and leaves attachment to the fragment framework.
        if ((contentView = super.onCreateView(inflater, container, savedInstanceState)) == null) {
            contentView = inflater.inflate(R.layout.order_history_list_fragment, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the root and the base class's view fields so the destroyed view tree is not
        // retained; orders and searchCondition stay, and the next view picks them up in initViews.
        contentView = null;
        listView = null;
        emptyMessage = null;
        statusBar = null;
        settingButton = null;
        pagingView = null;
    }

    /** 注文取引履歴一覧フラグメントのビルダークラスです。 */
    public static class Builder extends FragmentBuilder<Builder, OrderHistoryListBaseFragment> {

        @Override
        public OrderHistoryListBaseFragment build() {
            OrderHistoryListFragment fragment = new OrderHistoryListFragment();
            // The builder's bundle is passed on as the fragment args unchanged.
            fragment.setArguments(args);
            return fragment;
        }
    }

}
