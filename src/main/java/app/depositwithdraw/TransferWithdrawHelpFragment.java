package app.depositwithdraw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import app.injection.a_2;
import app.injection.b_2;
import app.injection.c_2;

public final class TransferWithdrawHelpFragment extends WithdrawFragment
    implements a_2, b_2 {

  private final c_2 injector = new c_2();
  private final Map<Class<?>, Object> componentsByClass = new HashMap<>();
  private View rootView;

  /**
   * savedInstanceState is ignored; nothing is restored here.
   */
  private void inject(Bundle savedInstanceState) {
    c_2.b(this);
  }

  public static TransferWithdrawHelpFragmentBuilder builder() {
    return new TransferWithdrawHelpFragmentBuilder();
  }

  @Override
  public void L2(View view, Bundle savedInstanceState) {
    super.L2(view, savedInstanceState);
    // Runs after super.L2, once the view passed in exists.
    injector.a(this);
  }

  @Override
  public void P0(a_2 finder) {
    // Either id may be missing, and e0 returns null without a root view, so each listener is
    // attached only when its view was found.
    final View transferHelp = finder.<View>e0(R.id.transfer_help);
    final View withdrawHelp = finder.<View>e0(R.id.withdraw_help);

    if (transferHelp != null) {
      transferHelp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TransferWithdrawHelpFragment.this.onWithdrawTransferClick();
        }
      });
    }
    if (withdrawHelp != null) {
      withdrawHelp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          TransferWithdrawHelpFragment.this.onWithdrawYenClick();
        }
      });
    }

    // Runs after the listeners are set, even when neither view was found.
    bindItems();
  }

  @Override
  public <T extends View> T e0(int id) {
    // rootView is only set between q2 and t2, so lookups outside that span return null.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void m2(Bundle savedInstanceState) {
    // The value from c_2.c(injector) is handed back only after super.m2 returns.
    final c_2 oldInjector = c_2.c(injector);
    inject(savedInstanceState);
    super.m2(savedInstanceState);
    c_2.c(oldInjector);
  }

  @Override
  public View q2(LayoutInflater inflater,
                 ViewGroup container,
                 Bundle savedInstanceState) {
    return rootView = super.q2(inflater, container, savedInstanceState);
  }

  @Override
  public void t2() {
    super.t2();
    rootView = null;
  }

  public static class TransferWithdrawHelpFragmentBuilder
      extends x9.c_2<TransferWithdrawHelpFragmentBuilder, WithdrawFragment> {

    @Override
    public WithdrawFragment c() {
      TransferWithdrawHelpFragment instance = new TransferWithdrawHelpFragment();
      // The builder's bundle a goes to x3 before the instance is returned as a WithdrawFragment.
      instance.x3(a);
      return instance;
    }
  }
}
