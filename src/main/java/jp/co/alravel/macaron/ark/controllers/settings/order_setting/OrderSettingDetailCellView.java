/*
 * Renders one row of the order-setting detail list. bind shows the currency-pair name and loads
 * the picker with the user's stored value for the chosen setting type. The right-hand value view
 * shows the quantity unit for QUANTITY, or the symbol's ask from the supplied map for the other
 * types. A text watcher then writes each edit straight back into the same SymbolSetting, keyed by
 * the same type. Nothing is saved here; persisting is left to whoever owns the settings.
 */
package jp.co.alravel.macaron.ark.controllers.settings.order_setting;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dmm.DMMBitcoin.R;

import java.math.BigDecimal;
import java.util.Map;

import jp.co.alravel.macaron.ark.controllers.common.TypedNumberPicker;
import jp.co.alravel.macaron.ark.enums.NumberPadType;
import jp.co.alravel.macaron.ark.models.SymbolSetting;
import jp.co.alravel.macaron.ark.utils.StringUtils;
import jp.co.alravel.macaron.viewcomponents.format.NumberTextView;

public class OrderSettingDetailCellView extends LinearLayout {
  protected TextView symbolNameView;
  protected TypedNumberPicker numberPicker;
  protected NumberTextView rateView;

  public OrderSettingDetailCellView(Context context) {
    this(context, null, 0);
  }

  public OrderSettingDetailCellView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public OrderSettingDetailCellView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * mid maps symbol codes to ask prices. midLoaded says whether a load has finished, so the row
   * can tell "not loaded yet" apart from "no price".
   */
  public void bind(SymbolSetting symbolSetting, final OrderSettingDetailFragment.OrderSettingType type,
      final boolean includeInactive, Map<String, BigDecimal> mid, boolean midLoaded) {
    symbolNameView.setText(symbolSetting.getSymbol().getCurrencyPair().getCurrencyPairName());
    // The value stays null when the map is null or has no entry for this symbol's code.
    BigDecimal displayedAsk = null;
    if (mid != null) {
      displayedAsk = mid.get(symbolSetting.getSymbol().getCode());
    }
    // Once loading has finished, a missing price shows the failure text. Before that, it shows an
    // empty string. For example, after a failed load the fragment passes a null map with midLoaded
    // true, so every rate row shows the failure message.
    rateView.setNullString(midLoaded ? getContext().getString(R.string.order_setting_detail_mid_failure) : "");

    switch (type) {
      case QUANTITY:
        numberPicker.setNumberPadType(NumberPadType.Quantity);
        numberPicker.setValue(symbolSetting.getUserQuantity(includeInactive));
        // Quantity rows show the symbol's unit rather than a rate, so the rate map plays no part
        // here.
        rateView
            .setValue(symbolSetting.getSymbol().getQuantityAttribute(includeInactive, true).getUnit());
        break;
      case SLIPPAGE:
        numberPicker.setNumberPadType(NumberPadType.Slippage);
        numberPicker.setValue(symbolSetting.getUserSlippage());
        rateView.setValue(displayedAsk);
        break;
      case PROFIT:
        numberPicker.setNumberPadType(NumberPadType.Profit);
        numberPicker.setValue(symbolSetting.getUserProfit());
        rateView.setValue(displayedAsk);
        break;
      case STOPLOSS:
        numberPicker.setNumberPadType(NumberPadType.StopLoss);
        numberPicker.setValue(symbolSetting.getUserStopLoss());
        rateView.setValue(displayedAsk);
        break;
      default:
        break;
    }
    // A listener is added on every bind. The fragment builds a new cell for each getView, so each
    // picker carries only the watcher for its own row.
    numberPicker.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int oldValue, int newValue) {
        // type and includeInactive are captured from this bind, so an edit updates the field that
        // was displayed. For QUANTITY, that includes the same includeInactive flag used to read
        // the value.
        switch (type) {
          case QUANTITY:
            symbolSetting.setUserQuantity(StringUtils.parseBigDecimal(s.toString()), includeInactive);
            break;
          case SLIPPAGE:
            symbolSetting.setUserSlippage(StringUtils.parseBigDecimal(s.toString()));
            break;
          case PROFIT:
            symbolSetting.setUserProfit(StringUtils.parseBigDecimal(s.toString()));
            break;
          case STOPLOSS:
            symbolSetting.setUserStopLoss(StringUtils.parseBigDecimal(s.toString()));
            break;
          default:
            break;
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int old, int newValue) { }

      @Override
      public void afterTextChanged(Editable s) { }
    });
    numberPicker.bindSymbol(symbolSetting.getSymbol(), includeInactive);
    numberPicker.setNumberTextGravity(Gravity.CENTER);
  }
}
