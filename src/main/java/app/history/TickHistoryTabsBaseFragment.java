/*
 * Shows tick history for one search condition as a single tab and lets the user change that
 * condition in a settings dialog. setupTabs needs tabHost set. It prepares the tab host, attaches
 * the dialog listeners and applies the condition, which retitles the navigation bar and replaces
 * the tab. openSettings pauses the tab and opens TickHistorySearchFragment in the dialog. A
 * kind-zero value pushed from there becomes the new condition, and dismissing the dialog resumes
 * the tab.
 */
package app.history;

import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.alravel.macaron.ark.controllers.common.NavigationBarView;
import jp.co.alravel.macaron.ark.controllers.common.NavigationBarModel;
import jp.co.alravel.macaron.ark.enums.TickHistoryBarType;
import jp.co.alravel.macaron.ark.models.HistoryTickSearchCondition;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.tab.NavigationTabHost;
import app.theme.ResourceUtils;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;
import app.base.BaseFragment;
import app.navigation.DialogHost;

/**
 * ティック履歴画面のタブの親画面
 *
 */
public class TickHistoryTabsBaseFragment extends BaseFragment {

  // タブ表示用NavigationTabHost
  protected NavigationTabHost tabHost;
  // ナビゲーションバーコントローラー
  protected NavigationBarView navigationBarController;

  // 検索条件
  protected HistoryTickSearchCondition searchCondition;

  private BaseScreenDialog createSettingDialog() {
    BaseScreenDialog dialog =
        DialogFactory.getOrCreateByFragmentTag(
            this, ScreenContainerDialog.class, "history_tick_setting_dialog");
    // Listeners are set on every call, so a dialog found under this tag reports to this fragment.
    dialog.setScreenListener(
        new NoOpScreenListener() {
          @Override
          public void onScreenPushed(ScreenHost screen, DialogHost screenDialog, TaggedValue tagedValue) {
            super.onScreenPushed(screen, screenDialog, tagedValue);
            // Only kind-zero values are taken, which is the kind
            // TickHistorySearchBaseFragment.onSearchClicked uses for its condition.
            if (tagedValue.isKindZero()) {
              searchCondition = (HistoryTickSearchCondition) tagedValue.getValue();
              applySearchCondition();
            }
          }
        });

    // ダイアログが閉じられた時
    dialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(final DialogInterface dialog) {
            // Skips the resume when this fragment is no longer added to its activity.
            if (!isAdded()) {
              return;
            }
            // 現在のタブを更新する
            updateCurrentTab();
          }
        });
    return dialog;
  }

  // ===================================================================================
  //
  // Method (protected)

  protected void addHistoryTab(final HistoryTickSearchCondition tickHistorySearchCondition) {
    // 現在設定されているフラグメントを全てクリアしてからタブを追加
    if (this.tabHost.getCurrentTabFragment() != null) {
      // Only one tab exists at a time: the previous tab is removed before the new condition's tab
      // is added.
      this.tabHost.clearAllTabs();
    }

    // タブの情報種別で、タブ名、対応クラスを判定
    TickHistoryBarType tickHistoryBarType = tickHistorySearchCondition.getTickHistoryBarType();
    // The type name serves as the tab tag and is used again below to select the tab; the indicator
    // is left empty.
    String tabName = tickHistoryBarType.toString();
    Bundle args;
    // TICK conditions get TickHistoryFragment, and every other type gets NonTickHistoryFragment,
    // each with the condition in its arguments.
    if (tickHistoryBarType == TickHistoryBarType.TICK) {
      args = TickHistoryFragment.builder().setSearchCondition(tickHistorySearchCondition).args();
      this.tabHost.addFragmentTabWithArgs(
        this.tabHost.newTabSpec(tabName).setIndicator(""), TickHistoryFragment.class, args);
    } else {
      args = NonTickHistoryFragment.builder().setSearchCondition(tickHistorySearchCondition).args();
      this.tabHost.addFragmentTabWithArgs(
        this.tabHost.newTabSpec(tabName).setIndicator(""), NonTickHistoryFragment.class, args);
    }

    this.tabHost.setCurrentTabByTag(tabName);
  }

  /**
   * 現在のタブを保留する処理
   */
  protected void prepareCurrentTab() {
    if (tabHost.getCurrentTabFragment() instanceof AbstractTickHistoryFragment) {
      ((AbstractTickHistoryFragment) tabHost.getCurrentTabFragment()).pause();
    }
  }

  /**
   * 現在のタブを更新する処理
   */
  protected void updateCurrentTab() {
    if (tabHost.getCurrentTabFragment() instanceof AbstractTickHistoryFragment) {
      ((AbstractTickHistoryFragment) tabHost.getCurrentTabFragment()).resume();
    }
  }

  /**
   * Apply parameters.
   */
  protected void applySearchCondition() {
    // update NavigationBar
    NavigationBarView navigationBarController = ScreenRouter.findHost(this).getNavigationBar();
    NavigationBarModel model = navigationBarController.getNavigationBarModel();
    // The title joins the symbol name and the type's label with two spaces, so the condition must
    // have both a symbol and a type here.
    model.setTitleText(getActivity(), searchCondition.getSymbol().getCategoryType(), searchCondition.getSymbol().getName() + "  "
        + ResourceUtils.getEnumString(getActivity(), searchCondition.getTickHistoryBarType()));
    navigationBarController.setNavigationBarModel(model);
    // Each applied condition starts again from page 0 before the tab is built from it.
    searchCondition.setPageNo(0);
    // update
    addHistoryTab(searchCondition);
  }

  protected void fetchNavigationBarController() {
    this.navigationBarController = ScreenRouter.findHost(this).getNavigationBar();
  }

  protected void createDefaultCondition() {
    searchCondition = new HistoryTickSearchCondition();
  }

  protected void setupTabs() {
    // The tab host must be initialised with the child fragment manager and the content container
    // before any tab is added.
    tabHost.initFragments(getActivity(), getChildFragmentManager(),
        com.dmm.DMMBitcoin.R.id.content);
    fetchNavigationBarController();
    // Creating the dialog here reattaches the push and dismiss listeners to a dialog that already
    // exists under its tag.
    createSettingDialog();
    applySearchCondition();
  }

  // ===================================================================================
  //
  // Method (event handler)
  protected void openSettings() {
    // This pause pairs with the resume in the dialog's dismiss listener.
    prepareCurrentTab();
    // show dialog fragment
    Bundle args =
        TickHistorySearchFragment.builder().withSearchCondition(searchCondition).args();
    BaseScreenDialog settingDialog = createSettingDialog();
    String title = getString(com.dmm.DMMBitcoin.R.string.setting_dialog_title_history_tick);
    settingDialog.startScreenWithTitleAndArgs(TickHistorySearchFragment.class, title, args);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Only a fresh start gets a default condition; after recreation the subclass restores
    // searchCondition from saved state.
    if (savedInstanceState == null) {
      createDefaultCondition();
    }

  }
}
