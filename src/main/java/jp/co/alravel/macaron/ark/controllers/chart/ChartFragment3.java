/*
 * Hosts the order panel beside a chart. A child order fragment is chosen by the category of the
 * stored default order symbol and swapped when the user picks a symbol from another category.
 * While resumed, it listens for a bulk-settlement lock event and disables the panel's H slider
 * when one arrives. On each resume, until a kind-zero result has come back from the agreement
 * dialog, it posts a check that may open that dialog. The order panel's indicators and order input
 * are switched on before the dialog opens and switched off when the dialog pushes a result.
 */
package jp.co.alravel.macaron.ark.controllers.chart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dmm.DMMBitcoin.R;

import app.appevent.AppEventBroadcaster;
import app.base.BaseFragment;
import app.navigation.DialogHost;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;

import jp.co.alravel.macaron.ark.controllers.common.SymbolSelectDialog;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;

public class ChartFragment3 extends BaseFragment implements
    SymbolSelectDialog.SymbolSelectListener{

  /**
   * 発注フラグメント
   */
  ChartOperations orderFragment;

  /** Cleared once the order input has been copied for the landscape chart. */
  boolean orderDirty;


  /**
   * スピードチャート取引情報表示確認ダイアログ
   */
  private BaseScreenDialog speedAgreementDialog;

  /**
   * Set to true only when the agreement dialog pushes a kind-zero result. While it is false, onResume
   * queues another agreement check.
   */
  protected boolean speedAgreementAccepted;

  /**
   * レシーバ
   */
  private final BroadcastReceiver settlementLockReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Only groupSettlementLock is handled, and it assumes orderFragment is already set. Every
      // other event type is ignored.
      switch (AppEventBroadcaster.getAppEventType(intent)) {
        case groupSettlementLock:
          // アプリイベント「一括決済ロックイベント」の場合

          // 発注画面のHスライダーの無効化
          orderFragment.setHSliderEnabled(false);
          break;
          default:
            // Do Nothing
      }
    }
  };

  /**
   * Gets the "speedAgreement" dialog, makes it non-cancelable and attaches the result listener,
   * then returns it. The dialog is shown only when showAgreementIfNeeded calls launchScreen on it.
   */
  private BaseScreenDialog showSpeedAgreementDialog() {
    speedAgreementDialog = DialogFactory.getOrCreateByFragmentTag(ChartFragment3.this,
                                                                  ScreenContainerDialog.class,
                                                                  "speedAgreement");
    speedAgreementDialog.setCancelable(false);
    speedAgreementDialog.setScreenListener(new NoOpScreenListener() {
      @Override
      public void onScreenPushed(ScreenHost host, DialogHost dialogHost, TaggedValue result) {
        // Any pushed result, including a cancel, resumes the panel's and the chart's polling. Only
        // a kind-zero result marks the agreement as accepted.
        orderFragment.setIndicatorsVisible(false);
        orderFragment.setOrderEnabled(false);

        // A null result or any non-kind-zero result leaves the flag false, so the next onResume
        // queues the check again.
        if (result != null && result.isKindZero()) {
          speedAgreementAccepted = true;
        }
      }
    });
    return speedAgreementDialog;
  }

  /**
   * 発注ウィンドウの内容更新。
   *
   */
  private void updateOrderFragment() {
    // Matches the order fragment to the default symbol's category first, then sets up the
    // agreement dialog with its listener.
    replaceOrderFragment(Property.getDefaultOrderSymbol().getCategoryType());

    // スピードチャート取引情報表示確認ダイアログ準備
    showSpeedAgreementDialog();
  }

  /**
   * 発注Fragmentの切り替え
   *
   * @param categoryType 表示対象の銘柄カテゴリ種別
   */
  private boolean replaceOrderFragment(SymbolCategoryType categoryType) {
    // Returns false and keeps the existing child when its category already matches. Otherwise it
    // removes the old child, builds a new one and returns true. For example, if an OTCFX panel is
    // shown and OTCEX is requested, the old child is removed and an OtcexChartOrderFragment is
    // added.
    FragmentManager fragmentManager = getChildFragmentManager();

    // 現在の発注フラグメントを取得
    orderFragment = (ChartOperations) fragmentManager.findFragmentByTag(
                        "chart_order_child_fragment");
    if (orderFragment != null && categoryType == orderFragment.getCategoryType()) {
      // 発注フラグメントが取得できた場合   かつ 既に表示されているカテゴリ種別と同じ場合は何もしない

      // 既に画面が置き換え済みであることを示す
      return false;
    }

    // カテゴリ種別で発注フラグメントを切り替える
    if (orderFragment != null) {
      // 発注フラグメントが存在する場合、削除

      // フラグメントの削除
      FragmentTransaction t = getChildFragmentManager().beginTransaction();
      t.remove((Fragment) orderFragment);
      t.commitAllowingStateLoss();
      // Runs the removal at once, so the old child is gone before the new one is added under the
      // same tag.
      getChildFragmentManager().executePendingTransactions();
    }

    if (categoryType == SymbolCategoryType.OTCFX) {
      // OTCFXの場合

      // OTCFX用発注フラグメントの生成
      orderFragment = ChartOrderFragment.builder().build();

    } else if (categoryType == SymbolCategoryType.OTCEX) {
      // OTCEXの場合

      // OTCEX用発注フラグメントの生成
      orderFragment = OtcexChartOrderFragment.builder().build();
    }

    // The new child is added under the same tag that the lookup above searches, so the next call
    // can find it.
    AppUtils2.addFragmentByTag(fragmentManager,
                               (Fragment) orderFragment,
                               "chart_order_child_fragment",
                               R.id.chart_chart_order_child_fragment,
                               false
                               );

    return true;
  }

  /**
   * This unregisters the receiver that onResume registers. Keep the two calls paired.
   */
  @Override
  public void onPause() {
    // 親クラス処理呼び出し
    super.onPause();

    // レシーバの登録取消
    AppEventBroadcaster.unregisterReceiver(settlementLockReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered here and unregistered in onPause, so events arrive only while the fragment is
    // resumed.
    AppEventBroadcaster.registerReceiver(settlementLockReceiver);

    // The check is posted to the view's message queue, so it runs after the current resume pass.
    // showAgreementIfNeeded checks isResumed again in case the fragment paused in between.
    if (!speedAgreementAccepted) {
      // スピードチャート取引情報表示、ビューのメッセージキュー経由でもう一度表示
      this.getView().post(new Runnable() {
        @Override
        public void run() {
          showAgreementIfNeeded();
        }
      });
    }
  }

  /**
   * 親フラグメントを取得します。
   *
   * @return 親フラグメント
   */
  public ChartScreenFragment getChartFragment() {
    return (ChartScreenFragment) getParentFragment();
  }

  /**
   * 発注ウィンドウの内容更新。
   */
  protected void refreshOrderFragment() {
    updateOrderFragment();
  }


  /**
   * Continues only if not agreed, or if agreed but not yet displayed. With agreed = true and
   * displayed = false it goes on; with both true it returns. A dialog that is already registered
   * is not launched a second time.
   */
  public void showAgreementIfNeeded() {
    if (!this.isResumed()) {
      return;
    }
    // スピードチャート取引報表示
    if (!Property.isSpeedChartTradeInformationDisplayedIsAgree() ||
        Property.isSpeedChartTradeInformationDisplayedIsAgree() &&
        !Property.isSpeedChartTradeInformationDisplayed()) {
    } else {
      return;
    }
    if (speedAgreementDialog.isRegistered()) {
      return;
    }

    // The panel's and the chart's polling pause while the dialog is open. The dialog listener
    // resumes them once a result is pushed.
    orderFragment.setIndicatorsVisible(true);
    orderFragment.setOrderEnabled(true);
    // The close button is hidden and the dialog cannot be cancelled, so the user leaves it only
    // through a pushed result.
    ScreenContainerArgs args =
        new ScreenContainerArgs(SeldaRexAgreementFragment.class,
                                getString(R.string.chart_order_agreement));
    args.getNavigationBarModel().setCloseButtonVisible(false);
    showSpeedAgreementDialog().launchScreen(args);
  }

  /**
   * 発注フラグメントの有効無効
   * @param enabled 有効にする場合はtrue、無効にする場合はfalse
   */
  public void setOrderEnabled(boolean enabled) {
    // Only the order panel's indicator visibility changes here.
    orderFragment.setIndicatorsVisible(enabled);
  }

  /**
   * 発注フラグメントの有効無効
   *
   * @return true: 有効、false: 無効
   */
  public boolean isOrderAvailable() {
    // False until an order child exists and reports that it has a symbol.
    return orderFragment != null && orderFragment.isSymbolSet();
  }


  @Override
  public void onSymbolPicked(Symbol symbol) {

    // Picking the symbol that is already shown does nothing.
    if (orderFragment.getOrderSetting().getRate().getSymbol().equals(symbol)) {
      return;
    }

    // The old fragment records its current symbol before the stored default changes.
    // replaceOrderFragment then reads the category from the new default. If that category is
    // unchanged, the existing child just receives the new symbol.
    orderFragment.setDefaultSymbol(orderFragment.getOrderSetting().getRate().getSymbol());
    Property.setDefaultOrderSymbol(symbol);

    boolean replaced = replaceOrderFragment(Property.getDefaultOrderSymbol().getCategoryType());

    if (!replaced) {
      // 共通部分を更新
      orderFragment.setSymbol(symbol);
    }

  }
}
