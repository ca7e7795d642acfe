/*
 * Holds a number's unit, minimum, maximum and default value as final BigDecimal fields, built
 * through the static factory of, which calls the private constructor. The unit's scale gives the
 * decimal digit count, which the constructor uses to build a zero at that scale.
 */
package jp.co.alravel.macaron.ark.models;

import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * 数値として備えるべき属性情報を保持する
 */
@EqualsAndHashCode
public class NumberAttribute extends BaseModel {

    /** serialVersionUID */
    private static final long serialVersionUID = -5464418732338313081L;

    /** 単位 */
    @Getter
    public final BigDecimal unit;

    /** 最小値 */
    @Getter
    public final BigDecimal min;

    /** 最大値 */
    @Getter
    public final BigDecimal max;

    /** デフォルト値 */
    @Getter
    private final BigDecimal defaultValue;

    /** スケール適用済0 */
    public final BigDecimal SCALED_ZERO;

    /**
     * プライベートコンストラクタ
     */
    private NumberAttribute(BigDecimal unit, BigDecimal min, BigDecimal max, BigDecimal defaultValue) {
        this.unit = unit;
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        // Must follow the unit assignment because getDecimalDigits reads unit. A unit of 0.01 has
        // scale 2, so SCALED_ZERO becomes 0.00. Rescaling zero needs no rounding, so UNNECESSARY
        // does not throw here.
        SCALED_ZERO = BigDecimal.ZERO.setScale(this.getDecimalDigits(), RoundingMode.UNNECESSARY);
    }

    /**
     * 各種インスタンスを保持する NumberAttribute を作成します。
     *
     * @param unit         単位
     * @param min          最小値
     * @param max          最大値
     * @param defaultValue デフォルト値
     * @return NumberAttribute
     */
    public static NumberAttribute of(
        final BigDecimal unit,
        final BigDecimal min,
        final BigDecimal max,
        final BigDecimal defaultValue) {
        return new NumberAttribute(unit, min, max, defaultValue);
    }

    /**
     * 単位から小数点以下桁数を取得します
     *
     * @return 小数桁数
     */
    public int getDecimalDigits() {
        // Reads the scale, not the precision: a unit of 0.5 gives 1. A null unit throws
        // NullPointerException here, and so in the constructor.
        return unit.scale();
    }

}
