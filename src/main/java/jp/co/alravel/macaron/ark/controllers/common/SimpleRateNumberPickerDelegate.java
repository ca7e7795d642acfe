/*
 * Picker delegate whose rate value is the bid or the ask of a stored Rate, chosen by the subclass
 * through isBidSelected; the trail value is the same number, and Lombok @Data generates the rate
 * accessors.
 */
package jp.co.alravel.macaron.ark.controllers.common;

import java.math.BigDecimal;

import jp.co.alravel.macaron.ark.models.Rate;
import lombok.Data;

/**
 * 単純なレートの数値ピッカー用デリゲート。
 */
@Data
public abstract class SimpleRateNumberPickerDelegate implements RateNumberPickerDelegate {

    private Rate rate;

    @Override
    public boolean isRateEnabled(Object parent) {
        return true;
    }

    @Override
    public BigDecimal getRateValue(Object parent) {

        // Returns null until a rate has been set.
        if (rate != null) {
            return this.isBidSelected() ? rate.getBid() : rate.getAsk();
        }
        return null;

    }

    @Override
    public BigDecimal getTrailValue(Object parent) {
        return getRateValue(parent);
    }

    /**
     * Bidレートを使用するかどうかを表します。
     *
     * @return Bidを使用する場合はtrue
     */
    public abstract boolean isBidSelected();

}
