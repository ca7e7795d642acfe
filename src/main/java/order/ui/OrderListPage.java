package order.ui;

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
	implements y9.a_2, y9.b_2 {
	
	private View rootView;
	
	private final y9.c_2 viewHelper
			= new y9.c_2();
	
	private final Map<Class<?>, Object> componentMap = new HashMap<>();
	
	/**
	 * このフラグメントの新しいビルダーを作成します。
	 *
	 * @return new instance of {@link Builder}
	 */
	public static Builder builder() {
		return new Builder();
	}
	
	/**
	 * The saved bundle is not used.
	 */
	private void injectMembers(Bundle savedInstanceState) {
		y9.c_2.b(this);
	}
	
	@Override
	public void L2(View view, Bundle savedInstanceState) {
		super.L2(view, savedInstanceState);
		viewHelper.a(this);
	}
	
	@Override
	public void P0(y9.a_2 finder) {

		// Every view field is assigned before setupViews runs, because setupViews uses them
		// directly.
		this.listView = (ListView) finder.e0(R.id.list_view);

		emptyMessage = (TextView) finder.e0(R.id.empty_message);

		this.settingButton = (Button) finder.e0(R.id.setting_button);

		listGroup = finder.e0(R.id.list_group);

		loginNavigation = finder.e0(R.id.login_navigation_view);

		pagingView = (PagingView) finder.e0(R.id.paging_view);

		// A listener is attached only if the view exists in the layout.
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
					// The item is the Order at that position in the adapter's list.
					onOrderClick(
						((Order) parent.getAdapter().getItem(position)));
				}
			});
		}

		setupViews();
	}
	
	@Override
	public <T extends View> T e0(int id) 
	{
	    // Returns null until the root view is set and again after t2.
	    return rootView == null 
	    	? null : rootView.findViewById(id);
	}
	
	@Override
	public void m2(Bundle savedInstanceState) {
		// 通知先を一時的に差し替える
		y9.c_2 previousHelper = y9.c_2.c(viewHelper);
		
		injectMembers(savedInstanceState);
		super.m2(savedInstanceState);
		
		// 元の通知先に戻す
		y9.c_2.c(previousHelper);
	}
	
	@Override
	public View q2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// A view from the superclass takes precedence. Otherwise the layout is inflated without
		// being attached to the container.
		rootView = super.q2(inflater, container, savedInstanceState);
		if (rootView != null) 
		{
			return rootView;
		}
		rootView = inflater.inflate(R.layout.order_orderlist_fragment, container, 
				false);
		return rootView;
	}
	
	@Override
	public void t2() {
		super.t2();
		
		// View references are dropped here. The fields stay null until P0 binds them again.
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
		extends x9.c_2<Builder, OrderListFragment> 
	{
		/**
		 * 新しいフラグメントのインスタンスを作成します。
		 * @return new instance of {@link OrderListPage}
		 */
		@Override
		public OrderListFragment c() 
		{
			OrderListPage fragment = new OrderListPage();
			fragment.x3(a);
			return fragment;
		}
	}
}
