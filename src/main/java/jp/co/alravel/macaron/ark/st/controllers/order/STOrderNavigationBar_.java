/*
 * Concrete navigation bar that inflates st_order_navigation_bar into itself, looks up its child
 * views by id and saves its model with the view state. Each constructor registers the instance
 * with its own ViewBinderRegistry. onFinishInflate then inflates the layout once and runs bindAll
 * with this view as the ViewFinder; bindViews assigns the fields the parent draws into and
 * attaches the click listener. The static build methods call onFinishInflate themselves, because a
 * view created in code never gets that call from an inflater. Saved state is a Bundle that nests
 * the parent's state and the model.
 */
package jp.co.alravel.macaron.ark.st.controllers.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.st.models.STOrderNavigationBarModel;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

public final class STOrderNavigationBar_ extends BaseOrderNavigationBar
		implements ViewFinder, ViewBindable {

	/**
	 * Makes a repeated onFinishInflate skip inflation and binding, so the layout's children are
	 * never added twice.
	 */
	private boolean initialized = false;
	private final ViewBinderRegistry injector = new ViewBinderRegistry();

	public STOrderNavigationBar_(Context context) {
		super(context);
		inject();
	}

	public STOrderNavigationBar_(Context context, AttributeSet attrs) {
		super(context, attrs);
		inject();
	}

	public STOrderNavigationBar_(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inject();
	}

	public static BaseOrderNavigationBar build(Context context) {
		STOrderNavigationBar_ instance = new STOrderNavigationBar_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static BaseOrderNavigationBar build(Context context, AttributeSet attrs) {
		STOrderNavigationBar_ instance = new STOrderNavigationBar_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static BaseOrderNavigationBar build(Context context, AttributeSet attrs, int defStyle) {
		STOrderNavigationBar_ instance = new STOrderNavigationBar_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	/**
	 * Runs in every constructor, after the parent constructor has created the default model.
	 */
	private void inject() {
		// Register for view binding while this view's own registry is the current one
		ViewBinderRegistry prev = ViewBinderRegistry.swapCurrent(injector);
		ViewBinderRegistry.registerBinder(this);
		ViewBinderRegistry.swapCurrent(prev);
	}

	private void saveModel(Bundle outState) {
		outState.putSerializable("navigationBarModel", navigationBarModel);
	}

	/**
	 * The casts expect the layout's ids to have these view types. bindClickListeners comes last
	 * because it reads the button fields assigned just above.
	 */
	@Override
	public void bindViews(ViewFinder finder) {
		mainTitleView = (MacaronTextView) finder.findView(R.id.st_main_title);
		secondaryTitleView = (MacaronTextView) finder.findView(R.id.st_main_title2);
		iconView = (ImageView) finder.findView(R.id.st_main_icon);
		subTitleView = (TextView) finder.findView(R.id.st_sub_title);
		backButton = (FrameLayout) finder.findView(R.id.st_navigation_back);
		closeButton = (FrameLayout) finder.findView(R.id.st_navigation_close);
		cancelButton = (FrameLayout) finder.findView(R.id.st_navigation_cancel);
		bindClickListeners();
	}

	@Override
	public <T extends View> T findView(int resId) {
		// Searches this view's own children, which the inflate call in onFinishInflate adds.
		return findViewById(resId);
	}

	@Override
	public void onFinishInflate() {
		if (!initialized) {
			initialized = true;
			// Passing this as the root attaches the inflated views as children of the bar.
			inflate(getContext(), R.layout.st_order_navigation_bar, this);
			injector.bindAll(this);
		}
		super.onFinishInflate();
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Expects the Bundle built by onSaveInstanceState. The model is read back before the
		// parent restore runs, so the refresh the parent queues draws the restored model.
		Bundle bundle = (Bundle) state;
		Parcelable superState = bundle.getParcelable("instanceState");
		navigationBarModel = (STOrderNavigationBarModel) bundle.getSerializable("navigationBarModel");
		super.onRestoreInstanceState(superState);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// The parent's state is nested whole under its own key so that it can be handed back
		// unchanged on restore.
		Parcelable superState = super.onSaveInstanceState();
		Bundle outState = new Bundle();
		outState.putParcelable("instanceState", superState);
		saveModel(outState);
		return outState;
	}
}
