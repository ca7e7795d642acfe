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

public final class DepositHelpFragment extends DepositFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> componentsByClass = new HashMap<>();
  private View rootView;

  /**
   * savedInstanceState is ignored; this fragment restores nothing.
   */
  private void inject(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  public static DepositHelpFragmentBuilder builder() {
    return new DepositHelpFragmentBuilder();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated, once the view passed in exists.
    injector.notifyViewChanged(this);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    // Any id may be missing from the layout, and internalFindViewById returns null without a root view, so each
    // listener is attached only if its view was found.
    final View depositHelp = finder.<View>internalFindViewById(R.id.deposit_help);
    final View transferHelp = finder.<View>internalFindViewById(R.id.transfer_help);
    final View transferDescription = finder.<View>internalFindViewById(R.id.transfer_description);

    if (depositHelp != null) {
      depositHelp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DepositHelpFragment.this.onCryptoAssetClick();
        }
      });
    }
    if (transferHelp != null) {
      transferHelp.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DepositHelpFragment.this.onTransferClick();
        }
      });
    }
    if (transferDescription != null) {
      transferDescription.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          DepositHelpFragment.this.onAutoTransferClick();
        }
      });
    }

    // Runs after the listeners are set, even when no view was found.
    bindItems();
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // rootView is only set between onCreateView and onDestroyView; lookups outside that span return null.
    return rootView == null ? null : (T) rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The value from OnViewChangedNotifier.replaceNotifier(injector) is handed back only after super.onCreate, so inject and super.onCreate
    // both run between the two calls.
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

  public static class DepositHelpFragmentBuilder
      extends FragmentBuilder<DepositHelpFragmentBuilder, DepositFragment> {

    @Override
    public DepositFragment build() {
      DepositHelpFragment instance = new DepositHelpFragment();
      // The builder's bundle args goes to setArguments before the instance is returned as a DepositFragment.
      instance.setArguments(args);
      return instance;
    }
  }
}
