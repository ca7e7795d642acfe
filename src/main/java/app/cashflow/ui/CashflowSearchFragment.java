/*
 * Runs the cashflow search form by extending CashflowSearchBaseFragment with layout inflation,
 * view lookup and listener wiring. In onCreate, with its own registry current, it reads
 * searchCondition from the arguments set by the builder's withSearchCondition. It then restores
 * the saved currency and type, which take precedence over the condition when populateForm runs at
 * the end of bindViews. Buttons route to the parent's currency selector, closeScreen and
 * submitSearch, and both radio buttons route to updateCurrencyButton. onDestroyView clears the
 * view references so that findView and the old hierarchy are released.
 */
package app.cashflow.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.macaron.ark.enums.CashflowRequestType;
import jp.co.alravel.macaron.ark.models.CashflowListSearchCondition;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.viewcomponents.form.DatetimePicker;
import jp.co.alravel.macaron.viewcomponents.format.MacaronTextView;

/**
 * View injector for {@link CashflowSearchBaseFragment} class.
 *
 *
 */
public final class CashflowSearchFragment extends CashflowSearchBaseFragment implements ViewFinder, ViewBindable {

  /**
   * Set in onCreateView and cleared in onDestroyView; findView returns null while it is null.
   */
  private View rootView;
  /**
   * Made current only during onCreate and asked to bind views in onViewCreated.
   */
  private final ViewBinderRegistry injector = new ViewBinderRegistry();

  private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

  /**
   * Inject non views and restore state.
   *
   * @param savedInstanceState saved instance
   */
  private void injectAndRestoreState(final Bundle savedInstanceState) {
    ViewBinderRegistry.registerBinder(this);
    this.restoreSearchCondition();
    this.restoreCurrencyAndType(savedInstanceState);
  }

  /**
   * Read {@link CashflowListSearchCondition} from arguments.
   */
  private void restoreSearchCondition() {
    // Arguments normally come from the builder; with none, searchCondition keeps its existing
    // value.
    final Bundle args = getArguments();
    if (args == null) {
      return;
    }

    // Checking the key means a missing entry leaves the field untouched, while an entry stored as
    // null sets it to null.
    if (args.containsKey("searchCondition")) {
      this.searchCondition = (CashflowListSearchCondition) args.getSerializable("searchCondition");
    }
  }

  /**
   * Restore currently selected values.
   *
   * @param savedInstanceState saved instance
   */
  private void restoreCurrencyAndType(final Bundle savedInstanceState) {

    // On a first creation, currency and cashflowType stay null, so populateForm falls back to the
    // condition or the defaults.
    if (savedInstanceState == null) {
      return;
    }

    // Either value may come back null if null was saved, which again sends populateForm to its
    // fallbacks.
    this.currency = (Currency) savedInstanceState.getSerializable("currency");
    this.cashflowType = (CashflowRequestType) savedInstanceState.getSerializable("cashflowType");
  }

  public static CashflowSearchFragmentBuilder builder() {
    return new CashflowSearchFragmentBuilder();
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);

    // Store currently selected option
    outState.putSerializable("currency", this.currency);
    // Both values are read back in onCreate through restoreCurrencyAndType, so a recreated form
    // keeps the user's unsubmitted choices.
    outState.putSerializable("cashflowType", this.cashflowType);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Runs after super.onViewCreated, when rootView is already set, so findView can resolve
    // against the inflated layout.
    injector.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder view) {
    // Each cast requires the layout to declare that widget type under the id; a missing id simply
    // yields null.
    this.cashflowTypeSpinner = (Spinner) view.findView(R.id.cashflow_type_spinner);
    this.currencyRadioGroup = (RadioGroup) view.findView(R.id.currency_radio_group);
    this.allCurrencyButton = (RadioButton) view.findView(R.id.all_currency);
    this.selectedCurrencyButton = (RadioButton) view.findView(R.id.selected_currency);
    this.currencyChangeButton = (MacaronTextView) view.findView(R.id.currency_change_button);
    this.fromDatePicker = (DatetimePicker) view.findView(R.id.from_datetime);
    this.toDatePicker = (DatetimePicker) view.findView(R.id.to_datetime);
    this.searchTermDescription = (TextView) view.findView(R.id.search_term_description);
    // The cancel and submit buttons are kept only as locals because nothing refers to them after
    // their listeners are attached.
    final View cancel_button = (View) view.findView(R.id.cancel_button);
    final View setting_button = (View) view.findView(R.id.setting_button);

    if (this.currencyChangeButton != null) {
      this.currencyChangeButton.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
          CashflowSearchFragment.this.openCurrencySelector();
        }
      });
    }

    if (cancel_button != null) {
      cancel_button.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
          CashflowSearchFragment.this.closeScreen();
        }
      });
    }

    // Despite its id, this button submits the search rather than opening settings.
    if (setting_button != null) {
      setting_button.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
          CashflowSearchFragment.this.submitSearch();
        }
      });
    }

    // Both radio buttons share updateCurrencyButton, which acts only on the button that became
    // checked.
    if (this.allCurrencyButton != null) {
      this.allCurrencyButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          CashflowSearchFragment.this.updateCurrencyButton(button, isChecked);
        }
      });
    }

    if (this.selectedCurrencyButton != null) {
      this.selectedCurrencyButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
          CashflowSearchFragment.this.updateCurrencyButton(button, isChecked);
        }
      });
    }

    // Called last, once every field and listener is in place; when populateForm changes a radio's
    // check state, the listeners fire and set the currency button's enabled state to match.
    this.populateForm();
  }

  @Override
  public <T extends View> T findView(final int id) {
    if (rootView == null) {
      return null;
    }

    return (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // The previous registry is returned here and put back after super.onCreate, so the swap lasts
    // only for this call.
    final ViewBinderRegistry previous = ViewBinderRegistry.swapCurrent(this.injector);

    this.injectAndRestoreState(savedInstanceState);

    super.onCreate(savedInstanceState);

    ViewBinderRegistry.swapCurrent(previous);
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      // Inflated without attaching, because the fragment framework adds the returned view to the
      // container.
      rootView = inflater.inflate(R.layout.cashflow_list_setting_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Clearing these references releases the old view hierarchy while the fragment instance
    // survives.
    this.rootView = null;
    this.cashflowTypeSpinner = null;
    this.currencyRadioGroup = null;
    this.allCurrencyButton = null;
    this.selectedCurrencyButton = null;
    this.currencyChangeButton = null;
    this.fromDatePicker = null;
    this.toDatePicker = null;
    this.searchTermDescription = null;
  }

  public static class CashflowSearchFragmentBuilder extends FragmentBuilder<CashflowSearchFragmentBuilder, CashflowSearchBaseFragment> {

    @Override
    public CashflowSearchBaseFragment build() {
      // Always returns the concrete subclass, with the builder's accumulated args as fragment
      // arguments.
      final CashflowSearchFragment f = new CashflowSearchFragment();
      f.setArguments(args);
      return f;
    }

    public CashflowSearchFragmentBuilder withSearchCondition(final CashflowListSearchCondition searchCondition) {
      // Uses the same key that restoreSearchCondition reads; the builder must be given a condition
      // before build, since populateForm dereferences searchCondition.
      args.putSerializable("searchCondition", searchCondition);
      return this;
    }
  }
}
