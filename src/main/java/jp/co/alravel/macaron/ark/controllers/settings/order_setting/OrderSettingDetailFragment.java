/*
 * Shows and edits one kind of per-symbol order default (quantity, slippage, profit or stop loss)
 * as a list split into OTCEX and OTCFX categories. setUpViews loads the settings of both
 * categories, sets the header and controls for the type, and builds the adapter for the checked
 * category; a category change rebuilds it. For every type but QUANTITY, a background task fetches
 * rates for the checked category, and the adapter hands cells the ask map plus a loaded flag.
 * needsReload is set on logout and cleared on a successful load. saveAndDismiss saves the settings
 * of both categories and then pushes a screen.
 */
package jp.co.alravel.macaron.ark.controllers.settings.order_setting;

import jp.co.alravel.macaron.ark.utils.AppUtils2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.order.setting.OrderSettingDetailCell;
import jp.co.alravel.macaron.ark.controllers.common.BaseFragment;
import jp.co.alravel.macaron.ark.enums.CodeLookup;
import jp.co.alravel.macaron.ark.enums.Encodable;
import jp.co.alravel.macaron.ark.enums.SymbolCategoryType;
import jp.co.alravel.macaron.ark.models.Rate;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.utils.AppUtils;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.form.ValueRadioGroup;
import app.navigation.ErrorListener;
import app.screen.ScreenHost;
import app.screen.ScreenRouter;
import app.screen2.TaggedValue;

public class OrderSettingDetailFragment extends BaseFragment implements ErrorListener {

  protected TextView headerText;
  protected ListView listView;
  protected ValueRadioGroup categoryGroup;
  protected TextView midText;
  protected TextView stopLossHint;

  SymbolSettingAdapter adapter;
  private List<SymbolSetting> otcexSettings;
  private List<SymbolSetting> otcfxSettings;
  boolean includeInactive;
  /**
   * Maps symbol code to ask price. A null map means no rates, either not loaded yet or failed.
   */
  private Map<String, BigDecimal> askRates;
  /**
   * Tells cells whether a missing ask should show the failure text.
   */
  private boolean ratesLoaded = false;
  OrderSettingType settingType;
  protected boolean needsReload;
  /**
   * One task instance is reused for every load.
   */
  private final BackgroundTask<Void, List<Rate>> ratesCallback = new LoadRatesTask();
  /**
   * Written on the main thread in loadRates and read in doInBackground on the worker, so volatile
   * makes the latest choice visible there.
   */
  private volatile String ratesCategory;

  /**
   * The order matters here. updateRates(null) sets ratesLoaded to true, and the reset on the next
   * step brings it back to false. A freshly built list therefore shows blank values rather than
   * the failure text until rates arrive.
   */
  private void rebuildAdapter() {
    final String selectedCategory = categoryGroup.getCheckedValue();
    if (SymbolCategoryType.OTCEX.equals(SymbolCategoryType.valueOf(selectedCategory))) {
      adapter = new SymbolSettingAdapter(otcexSettings);
    } else {
      adapter = new SymbolSettingAdapter(otcfxSettings);
    }

    listView.setAdapter(adapter);
    adapter.updateRates(null);
    ratesLoaded = false;

    // A reload pending while logged out is skipped here and retried by onLogin or onResume.
    if (!needsReload || Session.getInstance().isLogin()) {
      loadRates();
    }
  }

  private void loadRates() {
    // Quantity rows show units rather than rates, so no fetch is made. The category is captured
    // before the task starts so the worker reads this choice.
    if (!settingType.equals(OrderSettingType.QUANTITY)) {
      ratesCategory = categoryGroup.getCheckedValue();
      runTaskWithContext(ratesCallback, null, this);
    }
  }

  /**
   * レート以外の設定値を保存する
   */
  private void saveSettings() {
    // Settings from both categories are saved, not just the checked one.
    final List<SymbolSetting> symbolSettings = new ArrayList<>(otcexSettings);
    symbolSettings.addAll(otcfxSettings);
    for (SymbolSetting symbolSetting : symbolSettings) {
      symbolSetting.save();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // A reload that was skipped while logged out is done here once a session exists again.
    if (needsReload && Session.getInstance().isLogin()) {
      loadRates();
    }
  }

  @Override
  protected void initialize() {
    super.initialize();
  }

  @Override
  protected void setUpViews() {
    AppUtils2.addListFooterSpacer(listView);

    final SymbolCategoryType otcex = SymbolCategoryType.OTCEX;
    otcexSettings = SymbolSetting.findByCategoryType(otcex, includeInactive);
    final SymbolCategoryType otcfx = SymbolCategoryType.OTCFX;
    otcfxSettings = SymbolSetting.findByCategoryType(otcfx, includeInactive);
    askRates = new HashMap<>();

    // QUANTITY and SLIPPAGE start on OTCEX with the category choice visible. PROFIT and STOPLOSS
    // are fixed to OTCFX with the choice hidden, and only STOPLOSS shows the hint.
    switch (settingType) {
      case QUANTITY:
        headerText.setText(getString(R.string.order_setting_detail_header_quantity));
        midText.setText(getString(R.string.order_setting_detail_header_min_unit));
        categoryGroup.setCheckedValue(otcex.toString());
        categoryGroup.setVisibility(View.VISIBLE);
        stopLossHint.setVisibility(View.GONE);
        break;
      case SLIPPAGE:
        headerText.setText(getString(R.string.order_setting_detail_header_slippage));
        midText.setText(getString(R.string.order_setting_detail_header_mid));
        categoryGroup.setCheckedValue(otcex.toString());
        categoryGroup.setVisibility(View.VISIBLE);
        stopLossHint.setVisibility(View.GONE);
        break;
      case PROFIT:
        headerText.setText(getString(R.string.order_setting_detail_header_profit));
        midText.setText(getString(R.string.order_setting_detail_header_mid));
        categoryGroup.setCheckedValue(otcfx.toString());
        categoryGroup.setVisibility(View.GONE);
        stopLossHint.setVisibility(View.GONE);
        break;
      case STOPLOSS:
        headerText.setText(getString(R.string.order_setting_detail_header_stopLoss));
        midText.setText(getString(R.string.order_setting_detail_header_mid));
        categoryGroup.setCheckedValue(otcfx.toString());
        categoryGroup.setVisibility(View.GONE);
        stopLossHint.setVisibility(View.VISIBLE);
        stopLossHint.setText(StringUtils.getResourceString(R.string.M0447));
        break;
      default:
        break;
    }
    // The checked value was set before this listener is registered, so the first build happens
    // only here, and only once.
    rebuildAdapter();
    // カテゴリ選択イベントのリスナを登録
    categoryGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        rebuildAdapter();
      }
    });
  }

  @Override
  protected void onLogout() {
    super.onLogout();
    // Marks the rates as stale so that later rebuilds and resumes know to refetch once logged in.
    needsReload = true;
  }

  @Override
  public void onError(Exception ex) { }

  protected void reload() {
    hideProgress();
  }

  @Override
  protected void onLogin() {
    super.onLogin();
    // Loads whatever needsReload says. For QUANTITY, loadRates does nothing.
    loadRates();
  }

  protected void saveAndDismiss() {
    // Settings are saved before navigating away.
    saveSettings();
    final ScreenHost host = ScreenRouter.findHost(this);
    if (host != null) {
      host.pushScreen(this, new TaggedValue(0), true);
    }
  }

  private class SymbolSettingAdapter extends ArrayAdapter<SymbolSetting> {

    SymbolSettingAdapter(List<SymbolSetting> objects) {
      super(getActivity(), R.layout.order_setting_detail_cell_view, R.id.symbol_setting_list_view);
      addAll(objects);
    }

    /**
     * Keeps only rates whose symbol code matches a setting in either category. If two rates share
     * a code, the later one wins. For example, rates for three symbols of which two have settings
     * give a two-entry map. A null or empty list gives a null map. In every case the list is
     * marked as loaded and redrawn.
     */
    final void updateRates(List<Rate> newRates) {
      ratesLoaded = true;
      final List<SymbolSetting> symbolSettings =
          new ArrayList<>(otcexSettings);
      symbolSettings.addAll(otcfxSettings);
      if (newRates != null && !newRates.isEmpty()) {
        askRates = new HashMap<>();
        for (Rate rate : newRates) {
          for (SymbolSetting symbolSetting : symbolSettings) {
            if (symbolSetting.getSymbol().getCode().equals(rate.getSymbol().getCode())) {
              askRates.put(rate.getSymbol().getCode(), rate.getAsk());
            }
          }
        }
      } else {
        askRates = null;
      }
      notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      final SymbolSetting symbolSetting = getItem(position);

      // convertView is not reused, so every call builds and binds a fresh cell with the current
      // askRates and ratesLoaded.
      OrderSettingDetailCellView cell = OrderSettingDetailCell.build(getActivity());
      cell.bind(symbolSetting, settingType, includeInactive, askRates, ratesLoaded);
      return cell;
    }
  }

  private class LoadRatesTask extends BackgroundTask<Void, List<Rate>> {

    @Override
    public void onStart() { }

    @Override
    protected List<Rate> doInBackground(final Void aVoid) {
      // Reads the category captured in loadRates, not the radio group itself.
      SymbolCategoryType selectedCategoryType = SymbolCategoryType.valueOf(ratesCategory);
      final List<Symbol> symbols = Symbol.findByCategoryType(selectedCategoryType);
      return Rate.findBySymbols(symbols);
    }

    @Override
    protected void onSuccess(final List<Rate> newRates) {
      adapter.updateRates(newRates);
      // needsReload is cleared only here, so a failed load leaves it set for the next resume or
      // rebuild.
      needsReload = false;
    }

    @Override
    public void onFinish() { }

    @Override
    protected void onError(Exception e) {
      // A session timeout is passed on to the hosting activity, which must implement ErrorListener
      // for the cast to succeed.
      if (AppUtils2.isSessionTimeout(e)) {
        ((ErrorListener) getActivity()).onError(e);
      }
      // Any failure marks the rates as loaded with a null map, so every rate row shows the failure
      // text.
      adapter.updateRates(null);
    }
  }

  /**
   * 注文設定項目の種類を表す列挙型
   */
  public enum OrderSettingType implements Encodable<Integer> {

    /**
     * The numeric codes are what encode returns and what valueOf(int) looks up.
     */
    QUANTITY(0), // 発注数量
    SLIPPAGE(1), // スリッページ
    PROFIT(2), // 利食い
    STOPLOSS(3); // 損切り
    /**
     * Built from values(), so the lookup covers every constant.
     */
    private static final CodeLookup<Integer, OrderSettingType>
        BY_CODE = new CodeLookup<>(OrderSettingType.values());

    private final int code;

    private OrderSettingType(int code) {
      this.code = code;
    }

    /**
     * Overloads the built-in valueOf(String) to look up by numeric code instead of by name.
     */
    public static OrderSettingType valueOf(int code) {
      return BY_CODE.get(code);
    }

    @Override
    public Integer encode() {
      return code;
    }
  }
}
