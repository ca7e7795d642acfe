package app.depositwithdraw;

import org.androidannotations.api.builder.FragmentBuilder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmm.DMMBitcoin.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WithdrawHelpFragment extends WithdrawFragment2
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> componentsByClass = new HashMap<>();
  private View rootView;

  /**
   * savedInstanceState is ignored; nothing is restored here.
   */
  private void inject(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public static WithdrawHelpFragmentBuilder builder() {
    return new WithdrawHelpFragmentBuilder();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated, once the view passed in exists.
    injector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Either id may be missing, and internalFindViewById returns null without a root view, so each listener is
    // attached only when its view was found.
    final View transferHelp = finder.<View>internalFindViewById(R.id.transfer_help);
    final View withdrawHelp = finder.<View>internalFindViewById(R.id.withdraw_help);

    if (transferHelp != null) {
      transferHelp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WithdrawHelpFragment.this.onWithdrawTransferClicked();
        }
      });
    }
    if (withdrawHelp != null) {
      withdrawHelp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          WithdrawHelpFragment.this.onWithdrawCryptoClicked();
        }
      });
    }

    // Runs after the listeners are set, even when neither view was found.
    loadItems();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // rootView is only set between onCreateView and onDestroyView, so lookups outside that span return null.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The value from OnViewChangedNotifier.replaceNotifier(injector) is handed back only after super.onCreate returns.
    final OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(injector);
    inject(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(oldInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                 ViewGroup container,
                 Bundle savedInstanceState) {
    return rootView = super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    rootView = null;
  }

  public static class WithdrawHelpFragmentBuilder
      extends FragmentBuilder<WithdrawHelpFragmentBuilder, WithdrawFragment2> {

    @Override
    public WithdrawFragment2 build() {
      WithdrawHelpFragment instance = new WithdrawHelpFragment();
      // The builder's bundle args goes to setArguments before the instance is returned as a WithdrawFragment2.
      instance.setArguments(args);
      return instance;
    }
  }
}
