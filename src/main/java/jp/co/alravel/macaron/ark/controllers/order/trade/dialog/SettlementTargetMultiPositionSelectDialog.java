/*
 * Concrete dialog that supplies the wiring for SettlementTargetMultiPositionSelectDialogFragment.
 * It reads the position list from the arguments, inflates the layout, finds the list and the two
 * buttons, and then starts the parent's initViews. The order matters. onCreate swaps in this
 * fragment's own ViewBinderRegistry, registers the fragment and injects the arguments.
 * onCreateView stores contentView. onViewCreated calls bindAll, which reaches bindViews, and
 * bindViews resolves its views through findView against contentView. The Builder writes the list
 * under the same "positionList" key that injectArguments reads.
 */
package jp.co.alravel.macaron.ark.controllers.order.trade.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import jp.co.alravel.macaron.ark.controllers.common.recycleview.CustomRecyclerView;

public final class SettlementTargetMultiPositionSelectDialog
		extends SettlementTargetMultiPositionSelectDialogFragment implements ViewFinder, ViewBindable {

	private View contentView;

	private final ViewBinderRegistry viewInjector = new ViewBinderRegistry();

	private final Map<Class<?>, Object> instancesByClass = new HashMap<>();

	/**
	 * Entry point for creating the dialog with its arguments; see Builder.
	 */
	public static Builder builder() {
		return new Builder();
	}

	private void init(Bundle savedInstanceState) {
		ViewBinderRegistry.registerBinder(this);
		injectArguments();
	}

	/**
	 * Reads the list stored by Builder.setPositions. If the arguments or the key are missing,
	 * selectablePositions is left as it was, which is null on a fresh instance, and initViews
	 * would then give the adapter a null list.
	 */
	private void injectArguments() {
		Bundle arguments = getArguments();
		if (arguments != null && arguments.containsKey("positionList")) {
			// Raw cast: the element type is not checked here, so a list of the wrong type would
			// fail later, when the adapter reads it.
			selectablePositions = (ArrayList) arguments.getSerializable("positionList");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has set contentView, so findView can resolve ids during
		// bindViews. Calling it earlier would make every lookup return null.
		viewInjector.bindAll(this);
	}

	@Override
	public void bindViews(final ViewFinder finder) {
		// Must be assigned before initViews, which sets the adapter on this list view.
		recyclerView = (CustomRecyclerView) finder.findView(R.id.list_view);
		View cancelButton = finder.findView(R.id.cancel_button);
		View selectButton = finder.findView(R.id.select_button);
		// The null checks let a layout without one of the buttons bind without crashing; that
		// button then does nothing.
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SettlementTargetMultiPositionSelectDialog.this.cancelSelection();
				}
			});
		}
		if (selectButton != null) {
			selectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SettlementTargetMultiPositionSelectDialog.this.confirmSelection();
				}
			});
		}
		// Called last, so recyclerView is already assigned and selectablePositions was injected in
		// onCreate.
		initViews();
	}

	// Returns null until the content view has been created.
	@Override
	public <T extends View> T findView(int id) {
		View view = contentView;
		return view == null ? null : view.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Bindings registered during creation go to this fragment's own registry.
		final ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(viewInjector);
		// Arguments are injected before super.onCreate runs, so selectablePositions is already
		// populated when the parent's creation code executes.
		init(savedInstanceState);
		super.onCreate(savedInstanceState);
		// Puts back the registry that was current before, so registrations made outside this
		// fragment afterwards are not routed into it.
		ViewBinderRegistry.swapCurrent(previousInjector);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view returned by the parent takes precedence. The layout is inflated only when the
		// parent returns null, with attachToRoot false because the fragment system attaches the
		// view itself.
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.settlement_target_multi_position_dialog_fragment, container,
					false);
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulled only after super.onDestroyView, because the parent's onDestroyView still calls
		// recyclerView.setAdapter(null) and would throw if recyclerView were already null.
		contentView = null;
		recyclerView = null;
	}

	public static class Builder extends
			FragmentBuilder<Builder, SettlementTargetMultiPositionSelectDialogFragment> {

		@Override
		public SettlementTargetMultiPositionSelectDialogFragment build() {
			// Always produces this concrete class, so the injection steps above run, even though
			// the return type is the parent fragment.
			SettlementTargetMultiPositionSelectDialog fragment = new SettlementTargetMultiPositionSelectDialog();
			fragment.setArguments(this.args);
			return fragment;
		}

		/**
		 * Stores the list as a Serializable under "positionList", the key that injectArguments
		 * reads back.
		 */
		public Builder setPositions(ArrayList<SelectablePosition> positions) {
			this.args.putSerializable("positionList", positions);
			return this;
		}

	}

}
