/*
 * Binds the search form's views and click handlers for TickHistorySearchBaseFragment and carries
 * its state through the fragment lifecycle. onCreate reads the condition from the arguments and
 * restores the picked symbol and type from saved state. onCreateView keeps the root view, and
 * onViewCreated binds the views and then runs setupViews. Only the symbol and type are saved, and
 * view references are dropped in onDestroyView.
 */
package app.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

import jp.co.alravel.macaron.ark.enums.TickHistoryBarType;
import jp.co.alravel.macaron.ark.models.HistoryTickSearchCondition;
import jp.co.alravel.macaron.ark.models.Symbol;
import app.injection.ViewBindable;
import app.injection.ViewBinderRegistry;
import app.injection.ViewFinder;
import org.androidannotations.api.builder.FragmentBuilder;

public final class TickHistorySearchFragment extends TickHistorySearchBaseFragment implements
        ViewFinder,
        ViewBindable {

  public static class TickHistorySearchFragmentBuilder extends FragmentBuilder<TickHistorySearchFragmentBuilder, TickHistorySearchBaseFragment> {
    @Override
    public TickHistorySearchBaseFragment build() {
      TickHistorySearchFragment fragment = new TickHistorySearchFragment();
      fragment.setArguments(args);
      return fragment;
    }

    public TickHistorySearchFragmentBuilder withSearchCondition(HistoryTickSearchCondition condition) {
      // restoreSearchCondition reads this back under the same key, and setupViews reads the
      // condition, so this argument is expected.
      args.putSerializable("searchCondition", condition);
      return this;
    }
  }

  private final ViewBinderRegistry injector = new ViewBinderRegistry();

  private final Map<Class<?>, Object> componentsByClass = new HashMap<>();

  private View rootView;

  private void restoreState(Bundle savedInstanceState) {
    // This runs while onCreate has made injector current, so the fragment is registered with its
    // own registry.
    ViewBinderRegistry.registerBinder(this);
    restoreSearchCondition();
    // 画面の状態を復元
    restoreSelection(savedInstanceState);
  }

  private void restoreSearchCondition() {
    // 検索条件の取得
    Bundle args = getArguments();
    if (args != null && args.containsKey("searchCondition")) {
      searchCondition = (HistoryTickSearchCondition) args.getSerializable("searchCondition");
    }
  }

  private void restoreSelection(Bundle bundle) {
    if (bundle == null) {
      // On a fresh start, symbol and type stay null, so setupViews takes them from the condition.
      return;
    }

    // The keys match onSaveInstanceState. A saved null still falls back to the condition's values
    // in setupViews.
    this.symbol = (Symbol) bundle.getSerializable("symbol");
    this.tickHistoryBarType = (TickHistoryBarType) bundle.getSerializable("infoType");
  }

  public static TickHistorySearchFragmentBuilder builder() {
    return new TickHistorySearchFragmentBuilder();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // 入力の保存
    outState.putSerializable("symbol", symbol);
    outState.putSerializable("infoType", tickHistoryBarType);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // This runs after onCreateView has stored rootView, which findView needs. bindViews then looks
    // up the form views and calls setupViews.
    injector.bindAll(this);
  }

  @Override
  public void bindViews(ViewFinder finder) {
    this.symbolTypeView = finder.findView(com.dmm.DMMBitcoin.R.id.symbol_type_view);
    this.infoTypeButton = finder.findView(com.dmm.DMMBitcoin.R.id.info_type_button);
    this.fromPicker = finder.findView(com.dmm.DMMBitcoin.R.id.from_datetime);
    this.toPicker = finder.findView(com.dmm.DMMBitcoin.R.id.to_datetime);

    View button_cancel = finder.findView(com.dmm.DMMBitcoin.R.id.cancel_button);

    View button_setting = finder.findView(com.dmm.DMMBitcoin.R.id.setting_button);

    // Each listener is attached only if the layout has that id, since findViewById returns null
    // for an id it lacks.
    if (symbolTypeView != null) {
      symbolTypeView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showSymbolSelection();
        }
      });
    }
    if (infoTypeButton != null) {
      infoTypeButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showInfoTypeDialog();
        }
      });
    }
    if (button_cancel != null) {
      button_cancel.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          closeScreen();
        }
      });
    }
    if (button_setting != null) {
      button_setting.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onSearchClicked();
        }
      });
    }

    // Called last, so that the views are found before setupViews fills them.
    setupViews();
  }

  @Override
  public <T extends View> T findView(int id) {
    // rootView is null before onCreateView and after onDestroyView.
    return rootView == null ? null : rootView.findViewById(id);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The registry swap brackets both the restore and super.onCreate, and the previous registry is
    // put back afterwards.
    ViewBinderRegistry previousInjector = ViewBinderRegistry.swapCurrent(injector);
    restoreState(savedInstanceState);
    super.onCreate(savedInstanceState);
    ViewBinderRegistry.swapCurrent(previousInjector);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
    // The layout is inflated here only when the superclass supplies no view.
    rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (rootView == null) {
      rootView = inflater.inflate(com.dmm.DMMBitcoin.R.layout.history_tick_setting_fragment, container, false);
    }
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // Dropping these keeps no views of the destroyed hierarchy; the next view cycle binds them
    // again.
    rootView = null;
    symbolTypeView = null;
    infoTypeButton = null;
    fromPicker = null;
    toPicker = null;
  }
}
