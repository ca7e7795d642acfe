/*
 * Supplies the concrete select dialog. It reads the order argument into the inherited order field,
 * inflates the select dialog layout and routes its order, detail and cancel buttons to the base
 * class handlers, which forward to the listener. onCreate installs its own notifier while
 * registering, and onViewCreated fires it so that onViewChanged binds the buttons. Its Builder
 * writes the order under the key this class reads.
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

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.models.Order;

/**
 * 注文選択ダイアログを表すフラグメントです。
 */
public final class OrderSelectDialog extends BaseOrderSelectDialog
	implements HasViews, OnViewChangedListener {

	private View dialogView;
	
	private final OnViewChangedNotifier viewHelper 
			= new OnViewChangedNotifier();

	private final Map<Class<?>, Object> componentMap = new HashMap<>();

	/**
	 * 新しいビルダーを作成します。
	 * @return a new instance of {@link OrderSelectDialog.Builder}
	 */
	public static Builder builder() {
		return new Builder();
	}

	private void loadOrderArgument() 
	{
		// With no arguments or no order key, the field keeps its current value, which is null on a
		// fresh dialog.
		Bundle args = this.getArguments();
	    if (args == null || !args.containsKey("order")) 
	    {
	    	return;
		}
	    this.order = ((Order) args.getSerializable("order"));
	}

	private void injectAndLoad(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// This runs in onCreate before super.onCreate, so the order field is set before the superclass
		// handling.
		loadOrderArgument();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewHelper.notifyViewChanged(this);
	}
		
	@Override
	public void onViewChanged(HasViews finder) {
		// The buttons are looked up through internalFindViewById, so they resolve only while
		// dialogView is set; each missing button is skipped.
		View orderButton = finder.internalFindViewById(R.id.order_button);
		View detailButton = finder.internalFindViewById(R.id.detail_button);
		View cancelButton = finder.internalFindViewById(R.id.cancel_button);

		if (orderButton != null) {
			orderButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onOrderClicked();
				}
			});
		}

		if (detailButton != null) {
			detailButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onDetailClicked();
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
	public <T extends View> T internalFindViewById(int id) 
	{
	    // Returns null until the dialog view is set and again after onDestroyView.
	    return dialogView == null 
	    	? null : dialogView.findViewById(id);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// Swaps in this dialog's notifier only around registration and super.onCreate, then
		// restores the previous one.
		OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
		
		injectAndLoad(savedInstanceState);
		super.onCreate(savedInstanceState);
		
		OnViewChangedNotifier.replaceNotifier(previousHelper);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// A view from the superclass is kept; otherwise the select dialog layout is inflated.
		dialogView = super.onCreateView(inflater, container, savedInstanceState);
		if (dialogView != null) 
		{
			return dialogView;
		}
		dialogView = inflater.inflate(R.layout.order_list_select_dialog,
			container, false);
		return dialogView;
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// The buttons are not kept in fields, so only the root view needs clearing.
		dialogView = null;
	}
	
	/**
	 * {@link OrderSelectDialog}のビルダーです。
	 */
	public static class Builder extends FragmentBuilder<Builder, BaseOrderSelectDialog> 
	{
		/**
		 * 新しいフラグメントのインスタンスを作成します。
		 * @return new instance of {@link OrderSelectDialog}
		 */
		@Override
		public BaseOrderSelectDialog build() 
		{
			OrderSelectDialog fragment = new OrderSelectDialog();
			// showForOrder uses only args() from the builder and never calls build.
			fragment.setArguments(args);
			return fragment;
		}

		/**
		 * 注文
		 */
		public Builder setOrder(Order order) {
			// Stored under "order", the same key that loadOrderArgument checks. A null order is
			// stored too and comes back as null.
			args.putSerializable("order", order);
			return this;
		}
	}
}
