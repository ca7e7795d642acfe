package jp.co.alravel.macaron.ark.models;

import java.math.BigDecimal;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 受入証拠金
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class AccountMarginReceivedMargin extends BaseModel {

  /** 通貨 */
  private Currency currency;
  /** 金額 */
  private BigDecimal amount;
  /** 基準通貨換算額 */
  private BigDecimal baseCurrencyAmount;
  /** 証拠金算入率 */
  private BigDecimal collateralValueRatio;

}
