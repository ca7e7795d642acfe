package jp.co.alravel.macaron.ark.controllers.common;

import java.math.BigDecimal;

/**
 * レート数値ピッカーに値を提供するインタフェース
 * 
 */
public interface RateNumberPickerDelegate {

    /**
     * レートの入力が可能であることを示す boolean 値を返します。
     * @param numberPad NumberPad
     * @return レートの入力が可能であることを示す boolean 値
     */
    boolean isRateEnabled(Object numberPad);

    /**
     * レート値を返します。
     * @return レート値
     */
    BigDecimal getRateValue(Object numberPad);

    /**
     * トレール値を返します。
     * @return トレール値
     */
    BigDecimal getTrailValue(Object numberPad);

}
