/*
 * Binds the agreement dialog's views and wires its actions onto the logic inherited from
 * SpeedTradeInformationDialog. During onCreate this fragment's registry is current while it
 * registers itself, and onViewCreated then runs bindAll. bindViews looks up the description,
 * checkbox and footer, forwards the agree and disagree buttons and the checkbox changes to the
 * inherited handlers, and finally calls showDescription. Unlike the other screens, inject restores
 * no saved state.
 */
package app.seldarex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.injection.ViewBinderRegistry;
import app.injection.ViewBindable;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;

public final class SeldaRexAgreementFragment extends SpeedTradeInformationDialog
		implements ViewFinder, ViewBindable {

	/**
	 * Made current only inside onCreate, and used for bindAll once the view exists.
	 */
	private final ViewBinderRegistry injector = new ViewBinderRegistry();
	private View rootView;
	private final Map<Class<?>, Object> componentMap = new HashMap<>();

	private void inject(Bundle savedInstanceState) {
		// Only registration happens here; no instance state is read from the bundle.
		ViewBinderRegistry.registerBinder(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		injector.bindAll(this);
	}

	@Override
	public void bindViews(ViewFinder finder) {
		descriptionText = finder.findView(R.id.agreement_text_view);
		confirmCheckBox = finder.findView(R.id.information_displayed_checkbox);
		footerText = finder.findView(R.id.information_displayed_checkbox_text);
		{
			// A click listener is attached only when the button exists in the layout, so a layout
			// without the button is skipped without error.
			View view = finder.findView(R.id.agree_button);
			if (null != view) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SeldaRexAgreementFragment.this.onAgree();
					}
				});
			}
		}
		{
			View view = finder.findView(R.id.disagree_button);
			if (null != view) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						SeldaRexAgreementFragment.this.onDisagree();
					}
				});
			}
		}
		// Each change of the checkbox is passed straight to setAttentionChecked with its new
		// checked value.
		if (null != confirmCheckBox) {
			confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					SeldaRexAgreementFragment.this.setAttentionChecked(isChecked);
				}
			});
		}
		// Runs last, after the text views and listeners are bound, so it can use descriptionText.
		showDescription();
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
		// The previous registry is saved here and put back once super.onCreate returns.
		ViewBinderRegistry rootBinder = ViewBinderRegistry.swapCurrent(injector);
		inject(savedInstanceState);
		super.onCreate(savedInstanceState);
		ViewBinderRegistry.swapCurrent(rootBinder);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The agreement layout is used only when the parent creates no view of its own.
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.speed_order_agreement_fragment, container, false);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// All bound views are released together with the root, and findView returns null until the
		// next onCreateView.
		rootView = null;
		descriptionText = null;
		confirmCheckBox = null;
		footerText = null;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder extends FragmentBuilder<Builder, SpeedTradeInformationDialog> {

		@Override
		public SpeedTradeInformationDialog build() {
			// Returns the concrete fragment typed as the parent, with the builder's args set as
			// its args.
			SeldaRexAgreementFragment fragment_ = new SeldaRexAgreementFragment();
			fragment_.setArguments(args);
			return fragment_;
		}
	}
}
