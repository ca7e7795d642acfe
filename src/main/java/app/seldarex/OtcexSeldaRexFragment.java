/*
 * Supplies the view binding and lifecycle hooks for the order form in SeldaRexFormFragment.
 * onCreate briefly makes this class's notifier the current one, registers the fragment with it and
 * restores bitMatch, then puts the previous notifier back. onCreateView uses the superclass view,
 * or inflates its own layout when there is none. onViewCreated then fires the notifier, which runs
 * onViewChanged: it looks up the picker and the two rows, wires their clicks and calls
 * initController. bitMatch is saved and restored under one shared key, and onDestroyView drops
 * every view reference.
 */
package app.seldarex;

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

import app.ui.settlement.SlippageRowView;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;

public final class OtcexSeldaRexFragment extends SeldaRexFormFragment
    implements HasViews, OnViewChangedListener {

  /**
   * Notifier that becomes the current one during onCreate, so the static registration inside
   * injectAndRestore attaches this fragment to it; onViewCreated later fires it.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

  private final Map<Class<?>, Object> objectCache = new HashMap<>();

  private View rootView;

  /**
   * Must run while injector is the current notifier, because registerOnViewChangedListener
   * registers with whichever notifier is current at the time of the call.
   */
  private void injectAndRestore(Bundle savedInstanceState) {
    // ビュー変更リスナーとして登録
    OnViewChangedNotifier.registerOnViewChangedListener(this);

    restoreBitMatch(savedInstanceState);
  }

  private void restoreBitMatch(Bundle savedInstanceState) {
    // On a first creation there is no saved state, so bitMatch keeps its field default of false.
    if (savedInstanceState == null) {
      return;
    }

    // Reads the same key that onSaveInstanceState() writes.
    bitMatch = savedInstanceState.getBoolean("bitMatch");
  }

  /**
   * build() creates an OtcexSeldaRexFragment with the arguments gathered by FragmentBuilder,
   * although its declared return type is SeldaRexFormFragment.
   */
  public static class Builder
      extends FragmentBuilder<OtcexSeldaRexFragment.Builder, SeldaRexFormFragment> {

    @Override
    public SeldaRexFormFragment build() {
      OtcexSeldaRexFragment fragment = new OtcexSeldaRexFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("bitMatch", bitMatch);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    injector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Each lookup goes through internalFindViewById, so a field is null when rootView is gone or
    // the layout has no view with that id.
    quantityPicker = (SymbolQuantityView) finder.internalFindViewById(R.id.lot_number_picker);
    slippageView = (SlippageRowView) finder.internalFindViewById(R.id.slippage_text_view);
    bitMatchView = (SlippageRowView) finder.internalFindViewById(R.id.bit_match_text_view);

    if (slippageView != null) {
      slippageView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onSlippageClicked();
            }
          });
    }

    if (bitMatchView != null) {
      bitMatchView.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBitMatchClicked();
            }
          });
    }

    // Runs last because initController reads quantityPicker and updateUi reads all three view
    // fields assigned above.
    initController();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    // Falls back to this class's own layout when super.onCreateView() returns no view.
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.otcex_speed_order_fragment, container, false);
    }

    return this.rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // View references are dropped here, so internalFindViewById() returns null from now on.
    this.rootView = null;
    this.quantityPicker = null;
    this.slippageView = null;
    this.bitMatchView = null;
  }

  @Override
  public <T extends View> T internalFindViewById(int viewId) {
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(viewId);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier it displaces, which is kept so it can be put back once
    // onCreate finishes.
    OnViewChangedNotifier parent = OnViewChangedNotifier.replaceNotifier(this.injector);
    // bitMatch is restored before super.onCreate() runs; the previous injector is put back afterwards.
    injectAndRestore(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(parent);
  }
}
