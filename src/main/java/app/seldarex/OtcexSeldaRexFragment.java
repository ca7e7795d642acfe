package app.seldarex;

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
    implements y9.a_2, y9.b_2 {

  private final y9.c_2 injector = new y9.c_2();

  private final Map<Class<?>, Object> objectCache = new HashMap<>();

  private View rootView;

  private void injectAndRestore(Bundle savedInstanceState) {
    // ビュー変更リスナーとして登録
    y9.c_2.b(this);

    restoreBitMatch(savedInstanceState);
  }

  private void restoreBitMatch(Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }

    // Reads the same key that I2() writes.
    bitMatch = savedInstanceState.getBoolean("bitMatch");
  }

  public static class Builder
      extends x9.c_2<OtcexSeldaRexFragment.Builder, SeldaRexFormFragment> {

    @Override
    public SeldaRexFormFragment c() {
      OtcexSeldaRexFragment fragment = new OtcexSeldaRexFragment();
      fragment.x3(a);
      return fragment;
    }
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void I2(Bundle outState) {
    super.I2(outState);
    outState.putBoolean("bitMatch", bitMatch);
  }

  @Override
  public void L2(View view, Bundle savedInstanceState) {
    super.L2(view, savedInstanceState);
    injector.a(this);
  }

  /**
   * Views missing from the layout are left null and get no listener; initController runs only
   * after all views are bound.
   */
  @Override
  public void P0(y9.a_2 finder) {
    quantityPicker = (SymbolQuantityView) finder.e0(R.id.lot_number_picker);
    slippageView = (SlippageRowView) finder.e0(R.id.slippage_text_view);
    bitMatchView = (SlippageRowView) finder.e0(R.id.bit_match_text_view);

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

    initController();
  }

  @Override
  public View q2(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.rootView = super.q2(inflater, container, savedInstanceState);
    // Falls back to this class's own layout when super.q2() returns no view.
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.otcex_speed_order_fragment, container, false);
    }

    return this.rootView;
  }

  @Override
  public void t2() {
    super.t2();
    // View references are dropped here, so e0() returns null from now on.
    this.rootView = null;
    this.quantityPicker = null;
    this.slippageView = null;
    this.bitMatchView = null;
  }

  @Override
  public <T extends View> T e0(int viewId) {
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(viewId);
  }

  @Override
  public void m2(Bundle savedInstanceState) {
    y9.c_2 parent = y9.c_2.c(this.injector);
    // bitMatch is restored before super.m2() runs; the previous injector is put back afterwards.
    injectAndRestore(savedInstanceState);
    super.m2(savedInstanceState);
    y9.c_2.c(parent);
  }
}
