/*
 * Concrete speed-order screen that supplies layout, view binding, state save and restore, and a
 * builder on top of SeldaRexFragment2. During onCreate its own registry is current while it
 * registers itself and restores the order-requesting, tab-changed and agreement flags, before the
 * parent's onCreate runs. Once the view exists, bindViews binds the status bar and then builds the
 * panel, the child fragment and the agreement dialog through reloadPanelAndDialog. onDestroyView
 * releases the root and the status bar.
 */
package app.seldarex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;

public final class SeldaRexLayoutFragment extends SeldaRexFragment2 implements ViewFinder, ViewBindable {

	private final ViewBinderRegistry injector = new ViewBinderRegistry();
	private View rootView;
	private final Map<Class<?>, Object> componentMap = new HashMap<>();

	private void inject(Bundle savedInstanceState) {
		ViewBinderRegistry.registerBinder(this);
		restoreState(savedInstanceState);
	}

	/**
	 * Save current states to the argument.
	 *
	 * @param outState a bundle to save states.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones read in restoreState, so the agreement survives recreation and
		// the dialog is not shown again after a rotation.
		outState.putBoolean("isOrderRequesting", this.isOrderRequesting);
		outState.putBoolean("tabChanged", this.tabChanged);
		outState.putBoolean("agreedSeldaRexAgreement", this.agreed);
	}

	/**
	 * Restore previous states from the argument.
	 *
	 * @param savedState a bundle which has saved states.
	 */
	private void restoreState(Bundle savedState) {
		// With no bundle, the flags keep their field defaults.
		if (savedState == null) {
			return;
		}
		// Each key that is missing reads back as false.
		this.isOrderRequesting = savedState.getBoolean("isOrderRequesting");
		this.tabChanged = savedState.getBoolean("tabChanged");
		this.agreed = savedState.getBoolean("agreedSeldaRexAgreement");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		injector.bindAll(this);
	}

	@Override
	public void bindViews(ViewFinder finder) {
		// The status bar must be bound before reloadPanelAndDialog, because the panel and child
		// setup that follows can lead to status updates.
		statusBar = finder.findView(R.id.status_bar_view);
		reloadPanelAndDialog();
	}

	@Override
	public <T extends View> T findView(int id) {
		if (null == rootView) {
			return null;
		}
		return rootView.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Restoring before super.onCreate means the parent starts with the restored agreed and
		// tabChanged values.
		ViewBinderRegistry rootBinder = ViewBinderRegistry.swapCurrent(injector);
		inject(savedInstanceState);
		super.onCreate(savedInstanceState);
		ViewBinderRegistry.swapCurrent(rootBinder);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (null == rootView) {
			// The speed-order layout is used only when the parent provides no view.
			rootView = inflater.inflate(R.layout.speed_order_fragment, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// statusBar is nulled together with the root, which is why setUpdatedDatetime checks it
		// for null.
		rootView = null;
		statusBar = null;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends FragmentBuilder<Builder, SeldaRexFragment2> {

		@Override
		public SeldaRexFragment2 build() {
			// The concrete subclass is returned typed as SeldaRexFragment2, with the builder's
			// arguments set on it.
			SeldaRexLayoutFragment fragment_ = new SeldaRexLayoutFragment();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
