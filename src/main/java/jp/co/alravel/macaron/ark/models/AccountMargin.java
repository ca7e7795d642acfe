/*
 * Holds an account's margin figures as BigDecimal amounts and rates, along with lists of
 * received-margin entries and withdrawal limits. Lombok generates getters and setters for every
 * field. The generated equals and hashCode compare only the fields declared here and ignore
 * BaseModel state, while toString does include the superclass. The static find takes no
 * parameters, looks up the DAO through the ServiceContainer singleton and returns that DAO's fetch
 * result.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.AccountMarginDao;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 口座のマージン情報を表現するモデル。
 */
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
public class AccountMargin extends BaseModel {

  /** 取扱可能額 */
  private BigDecimal tradeCapacity;
  /** 注文必要証拠金 */
  private BigDecimal orderRequiredDepositMoney;
  /** ポジション必要証拠金 */
  private BigDecimal positionRequiredDepositMoney;
  /** 預託証拠金 */
  private BigDecimal depositMoney;
  /** 受入証拠金リスト */
  private List<AccountMarginReceivedMargin> receivedMarginList;
  /** 出金可能額（請求分） */
  private BigDecimal withdrawableAmountClaimed;
  /** ポジション評価損益 */
  private BigDecimal positionEvaluatedPl;
  /** 出金可能額 */
  private BigDecimal withdrawableAmount;
  /** 出金制限リスト */
  private List<AccountMarginWithdrawalLimit> withdrawalLimitList;
  /** 純資産（担保除く） */
  private BigDecimal netAssetsNoCollateral;
  /** 純資産 */
  private BigDecimal netAssets;
  /** 証拠金追加必要額 */
  private BigDecimal requiredAdditionalDepositMoney;
  /** 証拠金維持率 */
  private BigDecimal depositMoneyMaintenanceRate;
  /** 約定評価損益 */
  private BigDecimal executionEvaluatedPl;
  /** スワップポイント */
  private BigDecimal swapAmountPl;
  /** 未徴収手数料 */
  private BigDecimal uncollectedCommission;
  private BigDecimal leaveOrderSpreadSpotPl;
  /** 証拠金ｽﾃｰﾀｽ参照日時 */
  private Date depositMoneyStatusAccessDatetime;
  /** 証拠金不足額 */
  private BigDecimal shortageAmount;
  /** 証拠金不足額（最低維持証拠金） */
  private BigDecimal minMarginShortageAmount;

  /**
   * 自身に付与されている更新日時。
   */
  private Date updatedDatetime;

  /**
   * {@link AccountMargin}の取得に使用するDAOを返す。<br>
   * @return DAO
   */
  private static AccountMarginDao getAccountService() {
    // The lookup runs again on every call, so no DAO reference is kept in this class.
    return ServiceContainer.getInstance().getAppSettings();
  }

  /**
   * インスタンス情報を取得
   * @return 取得した口座のマージン情報
   */
  public static AccountMargin find() {
    // Whatever the DAO returns, including null, goes straight back to the caller without checks or
    // copying.
    return getAccountService().fetchAccountMargin();
  }

}
