/*
 * An immutable state for the rate pane, built only through its Lombok builder. @Builder.Default
 * keeps each field's initializer when the builder does not set it. An empty builder therefore
 * gives side BUY, enableBuy, enableSell, enableSymbol and enableSetting all true, and isBitMatch
 * false.
 */
package jp.co.alravel.macaron.ark.models;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * レートペイン状態オブジェクトクラス。
 */
@Getter
@Builder
@EqualsAndHashCode(callSuper = false)
@ToString
public final class RatePaneState extends BaseModel {

    private static final long serialVersionUID = -6716228295098229548L;

    /**
     * 売買区分
     */
    @lombok.Builder.Default
    private final BuySellType buySellType = BuySellType.BUY;

    /**
     * 買いを可能とするか。
     */
    @lombok.Builder.Default
    private final boolean enableBuy = true;

    /**
     * 売りを可能とするか。
     */
    @lombok.Builder.Default
    private final boolean enableSell = true;

    /**
     * 通貨ペア情報を選択可能とするか。
     */
    @lombok.Builder.Default
    private final boolean enableSymbol = true;

    /**
     * 設定が可能か。
     */
    @lombok.Builder.Default
    private final boolean enableSetting = true;

    /**
     * BitMatch かどうか。
     */
    @lombok.Builder.Default
    private final boolean isBitMatch = false;
}
