package order.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.Order;

/**
 * 注文選択ダイアログを表すフラグメントです。
 */
public final class OrderSelectDialog extends BaseOrderSelectDialog
	implements y9.a_2, y9.b_2 {

	private View dialogView;
	
	private final y9.c_2 viewHelper 
			= new y9.c_2();

	private final Map<Class<?>, Object> componentMap = new HashMap<>();

	/**
	 * 新しいビルダーを作成します。
	 * @return a new instance of {@link OrderSelectDialog.Builder}
	 */
	public static Builder builder() {
		return new Builder();
	}

	/**
	 * Leaves the order unchanged when there are no arguments or no "order" key.
	 */
	private void loadOrderArgument() 
	{
		Bundle args = this.i1();
	    if (args == null || !args.containsKey("order")) 
	    {
	    	return;
		}
	    // The value must be the Serializable Order that Builder.setOrder stores under the same
	    // key.
	    this.order = ((Order) args.getSerializable("order"));
	}

	private void injectAndLoad(Bundle savedInstanceState) {
		y9.c_2.b(this);
		// This runs in m2 before super.m2, so the order field is set before the superclass
		// handling.
		loadOrderArgument();
	}
	
	@Override
	public void L2(View view, Bundle savedInstanceState) {
		super.L2(view, savedInstanceState);
		viewHelper.a(this);
	}
		
	@Override
	public void P0(y9.a_2 finder) {
		// Each button is optional; missing ones simply get no listener.
		View orderButton = finder.e0(R.id.order_button);
		View detailButton = finder.e0(R.id.detail_button);
		View cancelButton = finder.e0(R.id.cancel_button);

		if (orderButton != null) {
			orderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onDetailClicked();
				}
			});
		}

		if (detailButton != null) {
			detailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onOrderClicked();
				}
			});
		}

		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCancelClicked();
				}
			});
		}
	}

	@Override
	public <T extends View> T e0(int id) 
	{
	    // Returns null until the dialog view is set and again after t2.
	    return dialogView == null 
	    	? null : dialogView.findViewById(id);
	}
	
	@Override
	public void m2(Bundle savedInstanceState) 
	{
		y9.c_2 previousHelper = y9.c_2.c(viewHelper);
		
		injectAndLoad(savedInstanceState);
		super.m2(savedInstanceState);
		
		y9.c_2.c(previousHelper);
	}
	
	@Override
	public View q2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		dialogView = super.q2(inflater, container, savedInstanceState);
		if (dialogView != null) 
		{
			return dialogView;
		}
		// The layout is inflated without attaching it to the container.
		dialogView = inflater.inflate(R.layout.order_list_select_dialog,
			container, false);
		return dialogView;
	}
	
	@Override
	public void t2() 
	{
		super.t2();
		dialogView = null;
	}
	
	/**
	 * {@link OrderSelectDialog}のビルダーです。
	 */
	public static class Builder extends x9.c_2<Builder, BaseOrderSelectDialog> 
	{
		/**
		 * 新しいフラグメントのインスタンスを作成します。
		 * @return new instance of {@link OrderSelectDialog}
		 */
		@Override
		public BaseOrderSelectDialog c() 
		{
			OrderSelectDialog fragment = new OrderSelectDialog();
			fragment.x3(a);
			return fragment;
		}

		/**
		 * 注文
		 */
		public Builder setOrder(Order order) {
			// The key must match the one read in loadOrderArgument.
			a.putSerializable("order", order);
			return this;
		}
	}
}
