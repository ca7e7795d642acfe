/*
 * Concrete agreement screen that inflates its own layout and wires its views through a
 * ViewBinderRegistry. During onCreate, the fragment's own registry is made current so that
 * registerBinder attaches this fragment to it, and the previous registry is restored afterwards.
 * Once the view exists, bindAll leads to bindViews. bindViews looks up each view by id on
 * rootView, attaches the agree, disagree and checkbox listeners, and finally fills in the text.
 * onDestroyView drops the root and the view fields so that detached views are not kept.
 */
package app.trade.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.androidannotations.api.builder.FragmentBuilder;

import com.dmm.DMMBitcoin.R;

import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;

import java.util.HashMap;
import java.util.Map;

/**
 * ビューのバインドを行う {@link AgreementBaseFragment} の実装.
 */
public final class OrderAgreementFragment extends AgreementBaseFragment
    implements ViewFinder, ViewBindable {
  public static Builder builder() { return new Builder(); }

  private final ViewBinderRegistry injector = new ViewBinderRegistry();
  private final Map<Class<?>, Object> componentMap = new HashMap<>();

  private View rootView;

  /**
   * savedInstanceState is not used; the only step is registering this fragment as a binder.
   */
  private void injectDependencies(final Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // This must come after the view is created, because bindViews resolves ids against rootView,
    // which is assigned in onCreateView.
    injector.bindAll(this);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void bindViews(final ViewFinder finder) {
    // The casts depend on the layout having views of these types under these ids; an absent id
    // yields null.
    this.agreementText = (TextView) finder.findView(R.id.agreement_text_view);
    this.informationCheckBox = (CheckBox) finder.findView(R.id.information_displayed_checkbox);
    this.informationCheckBoxText = (TextView) finder.findView(R.id.information_displayed_checkbox_text);

    View anonView = finder.findView(R.id.agree_button);
    if (anonView != null) {
      anonView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onAgreeClicked();
        }
      });
    }

    anonView = finder.findView(R.id.disagree_button);
    if (anonView != null) {
      anonView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onDisagreeClicked();
        }
      });
    }

    // The listener writes the reported value back through setAgreementChecked, which sets the box
    // to the state it already has.
    anonView = this.informationCheckBox;
    if (anonView != null) {
      ((CheckBox) anonView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
          setAgreementChecked(isChecked);
        }
      });
    }

    // This runs last because showAttentionText dereferences agreementText and
    // informationCheckBoxText without checking for null.
    showAttentionText();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public <T extends View> T findView(final int viewId) {
    // Returns null before onCreateView and after onDestroyView, so callers must handle a null
    // result.
    return (this.rootView == null) ? null : this.rootView.findViewById(viewId);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // swapCurrent returns the registry that was current, which is kept so it can be put back after
    // super.onCreate; registrations made in between go to this fragment's registry.
    final ViewBinderRegistry injector = ViewBinderRegistry.swapCurrent(this.injector);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(injector);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater,
                           final ViewGroup container,
                           final Bundle savedInstanceState) {
    // A layout supplied by the superclass takes precedence; the default layout is inflated only
    // when it returns null, and without attaching it to the container.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);

    if (rootView == null) {
      this.rootView = inflater.inflate(R.layout.order_agreement_fragment, container, false);
    }

    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    this.rootView = null;

    this.agreementText = null;
    this.informationCheckBox = null;
    this.informationCheckBoxText = null;
  }

  /**
   * Builds a new instance with the accumulated arguments; build is declared to return the base
   * type.
   */
  public static class Builder extends FragmentBuilder<Builder, AgreementBaseFragment> {
    /**
     * {@inheritDoc}
     */
    @Override
    public AgreementBaseFragment build() {
      final OrderAgreementFragment instance = new OrderAgreementFragment();
      instance.setArguments(this.args);

      return instance;
    }
  }
}
