/*
 * Concrete form of TechnicalSettingsFragment that supplies state handling and view setup. It reads
 * indicatorType and technicalArgs from its arguments, overrides them with saved state, inflates
 * the detail layout, and binds the views and buttons before calling the inherited initViews.
 * onCreate briefly makes this fragment's own ViewBinderRegistry current for setup, and
 * onViewCreated later binds through it, with this fragment serving as the ViewFinder over
 * rootView.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.FragmentBuilder;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import jp.co.alravel.pharos.enums.IndicatorType;

public final class TechnicalDetailFragment extends TechnicalSettingsFragment
    implements ViewFinder, ViewBindable {

  private final ViewBinderRegistry binderRegistry;
  private final Map<Class<?>, Object> injectables;
  private View rootView;

  public TechnicalDetailFragment() {
    super();
    this.binderRegistry = new ViewBinderRegistry();
    this.injectables = new HashMap<>();
  }

  private void setupState(Bundle savedInstanceState) {
    // Runs while onCreate has made binderRegistry current, so the registration goes to this
    // fragment's registry.
    ViewBinderRegistry.registerBinder(this);

    readArguments();
    // Saved state is read after the arguments, so on recreation it overrides them;
    // technicalTempArgs comes only from saved state.
    restoreState(savedInstanceState);
  }

  private void readArguments() {
    Bundle args = getArguments();
    if (args == null) {
      return;
    }
    if (args.containsKey("indicatorType")) {
      this.indicatorType = (IndicatorType) args.getSerializable("indicatorType");
    }
    if (args.containsKey("technicalArgs")) {
      this.technicalArgs = args.getBundle("technicalArgs");
    }
  }

  private void restoreState(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }
    // No containsKey checks here, so a missing key leaves the field null.
    this.indicatorType = (IndicatorType) savedInstanceState.getSerializable("indicatorType");
    this.technicalArgs = savedInstanceState.getBundle("technicalArgs");
    this.technicalTempArgs = savedInstanceState.getBundle("technicalTempArgs");
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // These keys must match the ones read in restoreState.
    outState.putSerializable("indicatorType", this.indicatorType);
    outState.putBundle("technicalArgs", this.technicalArgs);
    outState.putBundle("technicalTempArgs", this.technicalTempArgs);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding needs rootView, which onCreateView set just before this.
    this.binderRegistry.bindAll(this);
  }

  @Override
  public void bindViews(final ViewFinder viewFinder) {
    this.indicatorTypeTextView =
        (TextView) viewFinder.findView(R.id.indicator_type_text_view);
    this.detailListView = (ListView) viewFinder.findView(R.id.technical_detail_list_view);

    View button = viewFinder.findView(R.id.setting_button);
    View resetButton = viewFinder.findView(R.id.reset_button);
    // Either button may be missing from the layout; a missing button simply gets no handler.
    if (button != null) {
      button.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
              TechnicalDetailFragment.this.onConfirmClick();
            }
          });
    }
    if (resetButton != null) {
      resetButton.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
              TechnicalDetailFragment.this.onResetClick();
            }
          });
    }
    // Runs last because initViews uses indicatorTypeTextView and detailListView, which were just
    // bound above.
    TechnicalDetailFragment.this.initViews();
  }

  @Override
  public <T extends View> T findView(final int id) {
    // Returns null before onCreateView and after onDestroyView.
    return this.rootView == null ? (T) null : (T) this.rootView.findViewById(id);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // Installs this fragment's registry only for the duration of setup and super.onCreate, then
    // puts the previous one back.
    ViewBinderRegistry oldRegistry = ViewBinderRegistry.swapCurrent(this.binderRegistry);
    setupState(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(oldRegistry);
  }

  @Override
  public View onCreateView(
      final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to the detail layout when the superclass supplies no view.
    if (this.rootView == null) {
      this.rootView =
          inflater.inflate(R.layout.chart_technical_detail_fragment, container, false);
    }
    return this.rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping these references stops the fragment from holding the destroyed view tree.
    this.rootView = null;
    this.indicatorTypeTextView = null;
    this.detailListView = null;
  }

  /**
   * build returns the superclass type, but always a TechnicalDetailFragment carrying the builder's
   * args.
   */
  public static class Builder extends FragmentBuilder<Builder, TechnicalSettingsFragment> {

    @Override
    public TechnicalSettingsFragment build() {
      TechnicalDetailFragment f = new TechnicalDetailFragment();
      f.setArguments(args);
      return f;
    }
  }
}
