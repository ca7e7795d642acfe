/*
 * Runs the speed-order screen. It holds the FIFO, loss-cut and bit-match flags and the order
 * quantity, draws them into the row views, and passes them on to the host's panel fragment. A
 * subclass assigns the view fields and then calls initViews, which wires the quantity picker, the
 * dialogs, the position-summary child fragment, the group-settlement buttons and the lock toggle.
 * A group settlement first runs a background confirm and shows its result in the settlement
 * dialog; on confirmation it runs a background save. orderRequesting stays true while either task
 * is running. Margin status is polled only while logged in: it is subscribed in onResume and
 * changeSymbol, and its updates fill the orderable-quantity and net-asset texts.
 */
package app.seldarex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.ArkApplication_;
import jp.co.alravel.macaron.ark.app_event.AppEventType;
import jp.co.alravel.macaron.ark.controllers.chart.ChartCooperationModel;
import jp.co.alravel.macaron.ark.controllers.common.OrderValidator;
import jp.co.alravel.macaron.ark.controllers.common.ProgressDialogController;
import jp.co.alravel.macaron.ark.controllers.common.SymbolQuantityView;
import jp.co.alravel.macaron.ark.controllers.home.Screen;
import jp.co.alravel.macaron.ark.controllers.order.speed.view.GroupSettlementBaseView;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.GroupSettlementOrder;
import jp.co.alravel.macaron.ark.models.QualeLin;
import jp.co.alravel.macaron.ark.models.Property;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.RegularMarginStatus;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.subscriber.PollingSubscriber;
import jp.co.alravel.macaron.ark.subscriber.RegularMarginStatusSubscriber;
import jp.co.alravel.macaron.ark.utils.AppUtils2;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.ark.utils.TradeDisplayUtils;
import jp.co.alravel.macaron.viewcomponents.dialog.DialogFactory;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

import app.appevent.AppEventBroadcaster;
import app.dialog.MessageDialogFragment;
import app.navigation.DialogHost;
import app.navigation.CancelableTask;
import app.navigation.ErrorListener;
import app.navigator.ScreenEventDispatcher;
import app.screen.BaseScreenDialog;
import app.screen.NoOpScreenListener;
import app.screen.ScreenContainerDialog;
import app.screen.ScreenHost;
import app.screen2.ScreenContainerArgs;
import app.screen2.TaggedValue;
import app.ui.settlement.SettlementOrderDialog;
import app.ui.settlement.SettlementOrderDialogBase;
import app.ui.settlement.SlippageRowView;
import app.trade.OrderAgreementFragment;

/**
 * スピード注文画面のフラグメントクラスです.
 */
public class SeldaRexFragment extends Fragment implements QualeLinFragment.OrderPanelListener, TextWatcher, SeldaRexView {

    /** 証拠金状況の購読 */
    protected RegularMarginStatusSubscriber marginStatusSubscriber = new RegularMarginStatusSubscriber(7);

    /** メッセージダイアログ */
    private MessageDialogFragment messageDialog;

    /** 保存決済注文ダイアログ。 */
    private SettlementOrderDialogBase settlementLockDialog;

    /** 注文中か否か */
    public boolean orderRequesting;

    /** 建玉サマリフラグメント */
    QualeLinFragment qualeLinFragment;

    /** 進捗ダイアログ */
    private ProgressDialogController progressDialog = null;

    /** メインスレッドのハンドラ */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 一括決済確認用 CancelableTask */
    private CancelableTask<Void, GroupSettlementOrder> settlementTask;

    /** 保存注文用 CancelableTask */
    private CancelableTask<Void, Void> saveTask;

    /** 一括決済ボタングループ */
    protected GroupSettlementBaseView groupSettlementView;

    /** 全決済ロックチェックボックス */
    protected ToggleButton groupSettlementLockCheckBox;

    /** 全決済ロックチェックボックスグループ */
    protected View groupSettlementLockGroup;

    /** クロス注文ビュー */
    View crossOrderGroup;

    /** 注文枚数指定ビュー */
    SymbolQuantityView lotNumberPicker;

    /** FIFO注文テキスト */
    SlippageRowView fifoOrderText;

    /** ロスカット注文テキスト */
    SlippageRowView lossCutText;

    /** AccountValueのView  */
    protected NumberTextView totalAmountText;

    /** スリッページテキスト */
    SlippageRowView slippageText;

    /** ビットマッチテキスト */
    SlippageRowView bitMatchText;

    /** スピード注文画面のホストフラグメント */
    SeldaRexFragment2 host;

    /** 注文可能枚数 */
    NumberTextView maxOrderGuideText;

    /** 注文金額グループ */
    View orderAmountGroup;

    /** FIFO注文か否か */
    boolean fifoOrder;

    /** ビットマッチ注文か否か */
    boolean bitMatch;

    /**
     * ロスカット注文か否か
     */
    Boolean lossCut;

    /**
     * 初期化を行います.
     * <ul>
     * <li>ロックチェックボックスの設定</li>
     * </ul>
     */
    protected void initViews() {

        // host must be set first, because refreshOrderViews, called a few lines below, calls
        // host.updateTitle and reads host.panelFragment. The cast fails with ClassCastException if
        // the parent is not a SeldaRexFragment2.
        host = (SeldaRexFragment2) getParentFragment();

        // 注文数設定初期化
        lotNumberPicker.setSymbol(Property.getDefaultOrderSymbol());
        // With this fragment registered as TextWatcher, every edit of the quantity reaches
        // onTextChanged, which passes the new value to the panel as its threshold.
        lotNumberPicker.getQuantityPicker().addTextChangedListener(this);

        // 各種フラグ設定
        fifoOrder = Property.isFifoOrder();
        // A lossCut restored from saved state is kept; only a null value, meaning a fresh start,
        // takes the Property default. fifoOrder is instead always reloaded from Property on the
        // line above.
        if (lossCut == null) {
            lossCut = Property.isLossCut();
        }

        // 注文UI表示
        refreshOrderViews();

        // Created before anything can submit an order, because isOrderBlocked and both
        // CancelableTasks depend on this controller.
        progressDialog = new ProgressDialogController(getActivity());

        // messageDialog must exist before submitGroupSettlement or onResume can show validation
        // errors or the interrupted-order message.
        initMessageDialog();

        // qualeLinFragment is set here; until then setPausedState is a no-op, and isReady or the
        // summary getters would fail.
        initQualeLinFragment();

        // Called here to assign the settlementLockDialog field and attach its confirm and dismiss
        // listeners. isOrderBlocked and onResume use that field.
        getSettlementLockDialog();

        // Fetching the dialog now attaches its screen listener even when getOrCreateByFragmentTag
        // returns an existing dialog, so an agreement result still reaches setBitMatch.
        getBitMatchAgreementDialog();

        setupGroupSettlementView();

        // The listener is attached before the box is forced unchecked, so a change from checked to
        // unchecked runs setGroupSettlementLocked(false) and shows the amount group again.
        setupLockCheckBox();
    }

    /**
     * 注文UIを出力します。
     */
    private void refreshOrderViews() {
        // The symbol is read again from Property on every redraw, so a symbol change in Property
        // shows up the next time this runs.
        Symbol mainSymbol = Property.getDefaultOrderSymbol();

        // 注文枚数描画
        lotNumberPicker.setNumberAttribute(mainSymbol.getQuantityAttribute(bitMatch));

        // FIFO注文描画
        fifoOrderText.setText(TradeDisplayUtils.getFifoText(getActivity(), fifoOrder));
        fifoOrderText.setActivated(fifoOrder);

        // ロスカット注文描画
        lossCutText.setText(TradeDisplayUtils.getLossCutText(getActivity(), mainSymbol, lossCut));
        // lossCut is unboxed here and must be non-null; initViews and restoreState make sure it
        // is.
        lossCutText.setActivated(lossCut);

        // スリッページ表示を設定
        slippageText.setText(TradeDisplayUtils.getSlippageText(getActivity(), mainSymbol, Property.isSlippageEnabled()));
        slippageText.setActivated(Property.isSlippageEnabled());

        // ビットマッチ描画
        bitMatchText.setText(TradeDisplayUtils.getBitMatchText(getActivity(), mainSymbol, bitMatch));
        // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when a
        // symbol has no bit match.
        bitMatchText.setVisibility(mainSymbol.isEnableBitMatch() ? View.VISIBLE : View.INVISIBLE);
        bitMatchText.setActivated(bitMatch);

        // ビットマッチ選択中
        if (bitMatch) {
            crossOrderGroup.setVisibility(View.INVISIBLE);

            // 全決済は非表示
            groupSettlementView.setVisibility(View.INVISIBLE);
            groupSettlementLockGroup.setVisibility(View.INVISIBLE);
        } else {
            crossOrderGroup.setVisibility(View.VISIBLE);
            groupSettlementLockGroup.setVisibility(View.VISIBLE);
        }

        // ホストタイトル変更
        host.updateTitle(mainSymbol.getCategoryType(), bitMatch);

        // 注文パネルに通知
        SeldaRexPanelFragment panelFragment = host.panelFragment;
        // The panel may not exist yet. When it does, it receives the threshold from the quantity,
        // trade enabling from fifoOrder, order enabling from lossCut and single-order mode from
        // bitMatch.
        if (panelFragment != null) {
            panelFragment.setThreshold(lotNumberPicker.getValue());
            host.panelFragment.setTradeEnabled(fifoOrder);
            host.panelFragment.setOrderEnabled(lossCut);
            host.panelFragment.setSingleOrderMode(bitMatch);
        }
    }

    /**
     * ビットマッチのON·OFFを設定します.
     *
     * @param on ビットマッチをONする場合はtrue, ビットマッチをOFFする場合はfalse
     */
    private void setBitMatch(boolean on) {

        bitMatch = on;

        // ビットマッチONの場合予約決済ロックをOFFにする
        if (on) {
            // The lock is turned off before the redraw, so the settlement view and the amount
            // group are put back to the unlocked state before refreshOrderViews hides the
            // group-settlement controls.
            setGroupSettlementLocked(false);
        }

        refreshOrderViews();

        Symbol mainSymbol = Property.getDefaultOrderSymbol();

        // 注文枚数の値を変更
        lotNumberPicker.updateDescription(mainSymbol, bitMatch);

        SymbolSetting symbolSetting = SymbolSetting.find(mainSymbol);
        // Each mode keeps its own saved quantity; for example, switching bit match on loads the
        // quantity the user last set for bit-match orders, replacing the one currently shown.
        BigDecimal quantity = symbolSetting.getUserQuantity(bitMatch);

        lotNumberPicker.setValue(quantity);
    }

    /**
     * 予約決済ロックを設定します.
     *
     * @param locked ロックをかける場合はtrue, ロックをOFFにする場合はfalse
     */
    private void setGroupSettlementLocked(boolean locked) {

        if (locked) {

            // When logged out, the login prompt is shown and the code falls through to the unlock
            // branch, so the toggle ends unchecked rather than locked.
            if (!Session.getInstance().isLogin()) {
                // 非ログイン中のユーザーには、ログイン画面を表示する
                host.panelFragment.showLoginRequired();

            } else {
                // Locking swaps the amount input for the settlement buttons and returns early,
                // skipping the unlock lines below.
                groupSettlementLockCheckBox.setChecked(true);
                groupSettlementView.setVisibility(View.VISIBLE);
                orderAmountGroup.setVisibility(View.INVISIBLE);
                return;
            }
        }

        groupSettlementView.setVisibility(View.INVISIBLE);
        orderAmountGroup.setVisibility(View.VISIBLE);
        // When this method runs from the checkbox listener and the box was checked, this call
        // changes its state and runs the method again with false, which only repeats the unlocked
        // state.
        groupSettlementLockCheckBox.setChecked(false);
    }

    /**
     * ビットマッチ注文の注意確認ダイアログを取得します.
     *
     * @return ダイアログ
     */
    private BaseScreenDialog getBitMatchAgreementDialog() {

        // The fixed tag lets the same dialog instance be found again, so repeated calls do not
        // stack new dialogs.
        BaseScreenDialog dialog = DialogFactory.getOrCreateByFragmentTag(this,
                ScreenContainerDialog.class, "bitMatchAgreement");

        // リスナーを設定
        dialog.setScreenListener(new NoOpScreenListener() {

            @Override
            public void onScreenPushed(ScreenHost host, DialogHost sender, TaggedValue args) {

                // A null result counts as disagreement, so bit match is turned off unless the
                // screen reports kind zero.
                boolean isKindZero = args != null && args.isKindZero();

                // オーダー設定値を更新
                setBitMatch(isKindZero);
            }
        });
        return dialog;
    }

    /**
     * 保存決済注文ダイアログを取得します.
     *
     * @return ダイアログ
     */
    private SettlementOrderDialogBase getSettlementLockDialog() {

        // Besides returning the dialog, this assigns the field that isOrderBlocked, onResume and
        // the save task read, and it attaches the listeners again on every call.
        settlementLockDialog = DialogFactory.getOrCreateByFragment(this
                , SettlementOrderDialog.class);

        // 確認LISTENERの設定
        settlementLockDialog.setConfirmListener(new SettlementOrderDialogBase.OrderConfirmListener() {

            @Override
            public void onConfirm(GroupSettlementOrder settlementOrder) {
                // 注文実行処理
                saveSettlementOrder(settlementOrder);
            }
        });

        // 閉じた時にロックイベントを通知する
        settlementLockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Any dismissal, confirmed or not, broadcasts the lock event with no payload.
                AppEventBroadcaster.sendAppEvent(AppEventType.groupSettlementLock, null);
            }
        });

        return settlementLockDialog;
    }

    /**
     * 一括決済ビューのリスナーを設定します.
     */
    private void setupGroupSettlementView() {

        groupSettlementView.setGroupSettlementViewListener(new GroupSettlementBaseView.GroupSettlementListener() {
            @Override
            public void onSymbolSettlement() {

                // 両建決済
                submitGroupSettlement(null);
            }

            @Override
            public void onSellSettlement() {

                // 売決済
                submitGroupSettlement(getSellQualeLin());
            }

            @Override
            public void onBuySettlement() {

                // 買決済
                submitGroupSettlement(getBuyQualeLin());
            }
        });

        // 一括決済ビューを有効にする
        groupSettlementView.setEnabled(true);
    }

    /**
     * ロックチェックボックスのLISTENERを設定します.
     */
    private void setupLockCheckBox() {

        groupSettlementLockCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setGroupSettlementLocked(isChecked);
            }
        });

        // ロック初期状態設定
        groupSettlementLockCheckBox.setChecked(false);
    }

    /**
     * MessageDialogFragmentを生成します.
     */
    private void initMessageDialog() {
        messageDialog = DialogFactory.getOrCreateByFragment(this,
                MessageDialogFragment.class);
    }

    /**
     * 建玉サマリフラグメントを初期化します.
     */
    private void initQualeLinFragment() {
        // Reuses the child fragment already in the placeholder if there is one; otherwise it
        // builds one with the QualeLinFragment2 builder, so both kinds are handled through the
        // QualeLinFragment type.
        qualeLinFragment = (QualeLinFragment) AppUtils2.findOrCreateFragment(getChildFragmentManager(),
                QualeLinFragment.class,
                QualeLinFragment2.builder(),
                R.id.position_summary_fragment_placeholder);
    }

    /**
     * 注文パネルのリスナーを返します.
     */
    private QualeLinFragment.OrderPanelListener getOrderListener() {
        // Because this returns the fragment itself, the null check in submitGroupSettlement always
        // passes and only isReady decides.
        return this;
    }

    /**
     * 一括決済注文を確認ダイアログに表示し実行します.
     *
     * @param summary 建玉サマリ
     */
    private void submitGroupSettlement(final QualeLin summary) {

        // 注文可能な場合のみ実行
        if (getOrderListener() != null && !getOrderListener().isReady()) {
            // Nothing happens while the progress dialog is showing, while the settlement dialog is
            // registered, or while the summary fragment reports that it cannot take orders.
            return;
        }

        // バリデーション実行
        if (summary == null) {

            OrderValidator buyValidator = new OrderValidator();
            OrderValidator sellValidator = new OrderValidator();
            buyValidator.validateQualeLin(getBuyQualeLin());
            sellValidator.validateQualeLin(getSellQualeLin());

            // 買い、売り両方が無効の場合はエラーを表示して終了する
            if (!buyValidator.isValid() && !sellValidator.isValid()) {
                messageDialog.showMessageText(buyValidator.getErrorMessage());
                return;
            }
        } else {
            OrderValidator validator = new OrderValidator();

            validator.validateQualeLin(summary);

            if (!validator.isValid()) {
                messageDialog.showMessageText(validator.getErrorMessage());
                return;
            }
        }

        progressDialog.setMessage("");
        // The flag is set before the task starts and is cleared only in notifyComplete.
        orderRequesting = true;

        // 全決済注文実行
        final GroupSettlementOrder settlementOrder = new GroupSettlementOrder();

        // 通貨ペアと売買区分を設定
        if (summary == null) {
            // A both-sides order gets only the symbol; setBuySellType is not called, unlike in the
            // single-side branch.
            settlementOrder.setSymbol(Property.getDefaultOrderSymbol());
        } else {
            settlementOrder.setSymbol(summary.getSymbol());
            settlementOrder.setBuySellType(summary.getBuySellType());
        }

        // getActivity() must implement ErrorListener, or this cast throws ClassCastException.
        settlementTask = new CancelableTask<Void, GroupSettlementOrder>((ErrorListener) getActivity(), progressDialog) {

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                // Clears the flag that was set before execute, once the task reports completion.
                orderRequesting = false;
            }

            @Override
            protected GroupSettlementOrder runInBackground(Void[] params) {
                // The confirm call runs in the background, and its returned order, not the local
                // one, is what onSuccess passes to the settlement dialog.
                return settlementOrder.confirm();
            }

            @Override
            protected void onSuccess(GroupSettlementOrder result) {
                super.onSuccess(result);

                // 保存ロック画面を表示する
                showSettlementLock(result);
            }
        };
        // 非同期処理実行
        settlementTask.execute();
    }

    // <editor-fold desc="保存注文">
    private void showSettlementLock(final GroupSettlementOrder settlementOrder) {
        // The dialog is fetched through getSettlementLockDialog, so the field and its listeners
        // are set again before the order is shown.
        getSettlementLockDialog().showOrder(settlementOrder);
    }

    private void saveSettlementOrder(final GroupSettlementOrder settlementOrder) {
        // The resource message is shown on the progress dialog while the save runs.
        progressDialog.setMessage(StringUtils.getResourceString(R.string.M0215));
        orderRequesting = true;
        saveTask = new CancelableTask<Void, Void>((ErrorListener) getActivity(), progressDialog) {

            @Override
            protected void notifyError(Exception e) {
                // Errors are wrapped with AppUtils2's default error before the base class reports
                // them.
                super.notifyError(AppUtils2.wrapWithDefaultError(e));
            }

            @Override
            protected void notifyComplete() {
                super.notifyComplete();
                orderRequesting = false;
                // After either result, the dialog's execute action is enabled again, the screen is
                // unpaused and the lock box is unchecked; unchecking goes through the listener and
                // brings back the amount group.
                settlementLockDialog.setExecuteEnabled(true);
                setPausedState(false);

                // ロックチェックボックスをオフにする
                groupSettlementLockCheckBox.setChecked(false);
            }

            @Override
            protected Void runInBackground(Void[] params) {
                settlementOrder.save();
                return null;
            }

            @Override
            protected void onSuccess(Void result) {
                super.onSuccess(result);

                // Quantities for the settled side are reset; for a both-sides order this passes
                // whatever buy/sell type was left unset on the order.
                qualeLinFragment.resetQuantities(settlementOrder.getBuySellType());

                // ロック画面を閉じる
                if (settlementLockDialog != null) {
                    settlementLockDialog.dismiss();
                }

                // メッセージボックスの表示を行う
                messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0211));

                setPausedState(false);

                // Passes the saved order to the screen event dispatcher tagged with
                // Screen.SeldaRex.
                ScreenEventDispatcher.getInstance().notifyScreenData(Screen.SeldaRex, settlementOrder);
            }
        };
        saveTask.execute();
    }
    // </editor-fold>

    // <editor-fold desc="売り建玉サマリを取得します">
    private QualeLin getSellQualeLin() {
        return qualeLinFragment.getSellSummary();
    }
    // </editor-fold>

    // <editor-fold desc="買い建玉サマリを取得します">
    private QualeLin getBuyQualeLin() {
        return qualeLinFragment.getBuySummary();
    }
    // </editor-fold>

    @Override
    public void onPause() {
        super.onPause();

        // 証拠金状況の購読を解除
        if (Session.getInstance().isLogin()) {
            // Unsubscribes only when logged in, matching the logged-in-only subscribe in onResume.
            marginStatusSubscriber.unsubscribe(Property.getDefaultOrderSymbol(), marginStatusListener);
        }

        // 実行中のタスクを中断
        if (settlementTask != null) {
            // Both task fields stay set after their first run, so these calls also reach tasks
            // that have already finished.
            settlementTask.cancelTask();
        }
        if (saveTask != null) {
            saveTask.cancelTask();
        }

        // Running the setup again re-attaches the listener and forces the lock off, so the screen
        // always resumes with the lock off.
        setupLockCheckBox();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 注文中に中断されていた場合はメッセージを表示する
        OrderEntryFragment panel = host.panelFragment;
        // Either flag shows that an order was interrupted by the pause. Both flags are cleared,
        // and the message is posted so that it is shown after onResume returns rather than during
        // it.
        if (panel.orderInProgress || qualeLinFragment.orderPending) {
            panel.orderInProgress = false;
            qualeLinFragment.orderPending = false;

            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    messageDialog.showMessageText(StringUtils.getResourceString(R.string.M0042));
                }
            });
        }

        // 証拠金保証金率取得ON
        if (Session.getInstance().isLogin()) {
            marginStatusSubscriber.subscribe(Property.getDefaultOrderSymbol(), marginStatusListener);

            // settlementLockDialog was assigned in initViews, so it is non-null here.
            settlementLockDialog.setExecuteEnabled(true);
        }

        // A chart setting is used once: its symbol, quantity and flags are copied in and the
        // application's copy is set to null, so a later resume does not apply it again.
        ChartCooperationModel model = ArkApplication_.getInstance().getChartSetting();
        if (model != null) {

            // チャートからの通貨ペアを設定
            lotNumberPicker.bindSymbol(Symbol.getDefaultOrderSymbol(), model.isBitMatch());
            // 注文枚数・各種フラグを設定
            lotNumberPicker.setValue(model.getChartOrderQuantity());
            this.fifoOrder = model.isFifoOrder();
            this.lossCut = model.isLossCut();
            this.bitMatch = model.isBitMatch();
            ArkApplication_.getInstance().setChartSetting(null);
        }

        // The redraw runs after the chart values are copied, so the rows and the panel show the
        // imported flags.
        refreshOrderViews();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // タブ変更によって再生成された場合
        if (host.tabChanged) {
            lotNumberPicker.setSymbol(Property.getDefaultOrderSymbol());

            // 各種フラグを取得
            fifoOrder = Property.isFifoOrder();
            lossCut = Property.isLossCut();

            // 設定値を更新
            bitMatch = false;
        }
    }

    @Override
    public void resetToDefault() {
        // Unlike the tab-change path, bitMatch is kept, and the quantity loaded below is the one
        // saved for the current mode.
        setPausedState(false);

        // フラグを設定
        fifoOrder = Property.isFifoOrder();
        lossCut = Property.isLossCut();

        // UIを再設定
        refreshOrderViews();

        // 注文数を設定
        SymbolSetting settings = SymbolSetting.find(Property.getDefaultOrderSymbol());
        BigDecimal quantity = settings.getUserQuantity(bitMatch);

        lotNumberPicker.setValue(quantity);
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void setPausedState(boolean isPaused) {
        QualeLinFragment fragment = qualeLinFragment;
        // Before initQualeLinFragment has run this does nothing, not even pausing the margin
        // subscriber.
        if (fragment == null) {
            return;
        }
        fragment.setPaused(isPaused);
        // ログイン時のみ
        if (Session.getInstance().isLogin()) {
            // Margin polling is paused only when logged in, matching the logged-in-only subscribe.
            marginStatusSubscriber.setPaused(isPaused);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public boolean isReady() {
        // Ready means no progress or settlement dialog is blocking and the summary fragment
        // accepts orders.
        return !isOrderBlocked() && qualeLinFragment.isOrderable();
    }

    @Override
    public boolean isCancelable() {
        // Reports the FIFO flag as the cancelable state.
        return fifoOrder;
    }

    @Override
    public boolean isChangeable() {
        // Reports the loss-cut flag, unboxed, as the changeable state.
        return lossCut;
    }

    /** 注文機能に一時的なロックがかかっているかを取得します.  */
    public boolean isOrderBlocked() {

        // Both dialogs must exist, so this can only be called after initViews.
        return progressDialog.isShowing()
                || settlementLockDialog.isRegistered();
    }

    // <editor-fold desc="Click Event">

    /** ビットマッチクリック時の処理を行います.  */
    public void onBitMatchClicked() {
        // ビットマッチを使用する場合
        if (!bitMatch) {
            // 注意を表示する場合
            if (TradeDisplayUtils.needsBitMatchInformation()) {
                // The agreement screen cannot be cancelled; bit match changes only when the screen
                // reports back through the listener set in getBitMatchAgreementDialog.
                ScreenContainerArgs args = new ScreenContainerArgs(OrderAgreementFragment.class, getString(R.string.bit_match_order_agreement));
                args.setCancelable(false);
                getBitMatchAgreementDialog().launchScreen(args);
                return;
            }
        }
        // Turning bit match off, or turning it on when no notice is needed, switches the mode
        // right away.
        setBitMatch(!bitMatch);
    }

    /**
     * FIFO注文クリック時の処理を行います.
     */
    public void onFifoOrderClicked() {
        // Opens the panel's order-setting screen; fifoOrder is not changed here.
        host.panelFragment.openOrderSetting();
    }

    /**
     * ロスカット注文クリック時の処理を行います.
     */
    public void onLossCutClicked() {
        // Unboxes lossCut, so it must have been set by initViews or restoreState before any click.
        this.lossCut = !lossCut;
        refreshOrderViews();
    }

    /**
     * スリッページクリック時の処理を行います.
     */
    public void onSlippageClicked() {
        // Opens the same order-setting screen as the FIFO row.
        host.panelFragment.openOrderSetting();
    }

    // </editor-fold>

    // <editor-fold desc="SeldaRexView">
    @Override
    public void updateRate(Rate rate) {
        qualeLinFragment.updateRate(rate);
    }

    @Override
    public void refreshQuote() {
        qualeLinFragment.refreshSubscription();
        // Restarts margin polling without checking login, unlike reset.
        marginStatusSubscriber.restartPolling();
        groupSettlementLockCheckBox.setChecked(false);
    }


    @Override
    public void setSlippageEnabled(boolean slippageFlag) {
        // Does nothing unless the fragment is resumed; otherwise it only turns the lock off.
        if (!isResumed()) {
            return;
        }
        // ロックチェックボックスをオフにする
        groupSettlementLockCheckBox.setChecked(false);
    }

    @Override
    public BigDecimal getQuantity() {
        return lotNumberPicker.getValue();
    }

    @Override
    public void changeSymbol(Symbol symbol) {
        // 証拠金保証金率取得ON
        if (Session.getInstance().isLogin()) {
            // This only subscribes the new symbol; the old symbol is unsubscribed separately in
            // onSymbolUpdated.
            marginStatusSubscriber.subscribe(symbol, marginStatusListener);
        }

        qualeLinFragment.changeSymbol(symbol);
        lotNumberPicker.setSymbol(symbol);
        // Switching symbols always leaves bit-match mode and loads the new symbol's normal-mode
        // quantity.
        setBitMatch(false);
    }

    @Override
    public boolean isBitMatch() {
        return bitMatch;
    }

    @Override
    public void onSymbolUpdated(Symbol currentSymbol) {
        // 証拠金保証金率解除
        if (Session.getInstance().isLogin()) {
            marginStatusSubscriber.unsubscribe(currentSymbol, marginStatusListener);
        }
    }

    @Override
    public void reset() {
        // 再スタート時
        qualeLinFragment.refreshSubscription();
        // Rates and the position summary are resubscribed whether or not the user is logged in;
        // only margin polling depends on login.
        host.panelFragment.resubscribeRate();
        // 証拠金保証金率Publisher再開
        if (Session.getInstance().isLogin()) {
            marginStatusSubscriber.restartPolling();
        }
    }

    @Override
    public SymbolCategoryType getCategoryType() {
        // This base class always reports the OTCFX category.
        return SymbolCategoryType.OTCFX;
    }

    @Override
    public void onPauseChanged(final boolean isPausedFlag) {
    }
    // </editor-fold>

    // <editor-fold desc="EVENT LISTENER">

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // 注文パネルに通知
        SeldaRexPanelFragment panelFragment = host.panelFragment;
        // The panel may not exist yet; only the threshold is updated here, not the other flags.
        if (panelFragment != null) {
            panelFragment.setThreshold(lotNumberPicker.getValue());
        }
    }

    protected PollingSubscriber.Listener<RegularMarginStatus> marginStatusListener = new PollingSubscriber.Listener<RegularMarginStatus>() {

        @Override
        public void onConnectionStateChanged(final boolean connected, final Exception e) {
            if (!connected) {
                // On connection loss, getParentFragment() is notified only if it implements OrderFailureListener.
                // getActivity() must implement ErrorListener, or the cast below throws.
                if (getParentFragment() instanceof OrderFailureListener) {
                    ((OrderFailureListener) getParentFragment()).onOrderFailed();
                }

                ((ErrorListener) getActivity()).onError(e);
            }
        }

        @Override
        public void onError(Exception e) {
            // 注文可能枚数を非表示
            maxOrderGuideText.setValue((BigDecimal) null);
        }

        @Override
        public void onReceived(RegularMarginStatus item) {
            // 注文可能枚数を更新
            maxOrderGuideText.setText(getString(R.string.speed_max_ordering_guide
                    , StringUtils.formatDecimalWithFallback(item.getOrderableQuantity(), true, "")));
            // Net assets come from the same status update as the orderable quantity, so the two
            // stay in step.
            totalAmountText.setValue(item.getNetAssets());

            // 最終更新時刻を更新
            host.setUpdatedDatetime(item.getUpdateDatetime());
        }
    };
    // </editor-fold>
}
