/*
 * Inflates the order list layout, binds the view fields the parent class uses, wires the setting
 * button and row clicks, and then runs setupViews. onCreate installs this fragment's notifier so
 * that injectMembers registers the fragment as its listener. onViewCreated later fires that
 * notifier, which calls onViewChanged with the fragment as the view finder. onDestroyView drops
 * the view references again.
 */
package order.ui;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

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

import jp.co.alravel.macaron.ark.controllers.common.PagingView;
import jp.co.alravel.macaron.ark.models.Order;

/**
 * 注文一覧を表す{@link OrderListFragment}です。
 */
public final class OrderListPage extends OrderListFragment
	implements HasViews, OnViewChangedListener {
	
	private View rootView;
	
	private final OnViewChangedNotifier viewHelper
			= new OnViewChangedNotifier();
	
	private final Map<Class<?>, Object> componentMap = new HashMap<>();
	
	/**
	 * このフラグメントの新しいビルダーを作成します。
	 *
	 * @return new instance of {@link Builder}
	 */
	public static Builder builder() {
		return new Builder();
	}
	
	private void injectMembers(Bundle savedInstanceState) {
		// Registers with whichever notifier is current, which is why onCreate installs viewHelper
		// first.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs onViewChanged. The root view was set by onCreateView, so lookups through this
		// fragment work at this point.
		viewHelper.notifyViewChanged(this);
	}
	
	@Override
	public void onViewChanged(HasViews finder) {

		this.listView = (ListView) finder.internalFindViewById(R.id.list_view);

		emptyMessage = (TextView) finder.internalFindViewById(R.id.empty_message);

		this.settingButton = (Button) finder.internalFindViewById(R.id.setting_button);

		listGroup = finder.internalFindViewById(R.id.list_group);

		loginNavigation = finder.internalFindViewById(R.id.login_navigation_view);

		pagingView = (PagingView) finder.internalFindViewById(R.id.paging_view);

		// Each binding is null-checked, so a missing view leaves its listener unset.
		if (settingButton != null) {
			settingButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					openSettingDialog();
				}
			});
		}

		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The clicked item is taken from the adapter and goes to onOrderClick, which
					// decides between selecting the row and opening the dialog.
					onOrderClick(
						((Order) parent.getAdapter().getItem(position)));
				}
			});
		}

		// Runs last, because setupViews dereferences the fields bound above.
		setupViews();
	}
	
	@Override
	public <T extends View> T internalFindViewById(int id) 
	{
	    // Returns null until the root view is set and again after onDestroyView.
	    return rootView == null 
	    	? null : rootView.findViewById(id);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 通知先を一時的に差し替える
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
		
		injectMembers(savedInstanceState);
		super.onCreate(savedInstanceState);
		
		// 元の通知先に戻す
		OnViewChangedNotifier.replaceNotifier(previousHelper);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// A view from the superclass is kept; the layout is inflated only when it returns null.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView != null) 
		{
			return rootView;
		}
		rootView = inflater.inflate(R.layout.order_orderlist_fragment, container, 
				false);
		return rootView;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// View references are dropped here. The fields stay null until onViewChanged binds them again.
		rootView = null;
		
		listView = null;
		emptyMessage = null;
		settingButton = null;
		listGroup = null;
		loginNavigation = null;
		pagingView = null;
}
	
	/**
	 * {@link OrderListPage}のビルダーです。
	 */
	public static class Builder 
		extends FragmentBuilder<Builder, OrderListFragment> 
	{
		/**
		 * 新しいフラグメントのインスタンスを作成します。
		 * @return new instance of {@link OrderListPage}
		 */
		@Override
		public OrderListFragment build() 
		{
			OrderListPage fragment = new OrderListPage();
			// The arguments collected by the builder are handed to the new page.
			fragment.setArguments(args);
			return fragment;
		}
	}
}
