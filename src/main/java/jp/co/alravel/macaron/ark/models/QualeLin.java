/*
 * Models one summary of open positions for a symbol and buy/sell side, which the two static find
 * methods load through the QualeLinDao from the ServiceContainer singleton. Its getters override
 * BasePosition, so callers of those getters read totalQuantity as the unexecuted quantity and get
 * the average rate rounded to the symbol's rate digits. The raw JSONArray is transient, and
 * writeObject and readObject carry it through Java serialization as its string text in a fixed
 * order. Instances sort by symbol then side, while equals and hashCode use the eight value fields.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.QualeLinDao;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

import jp.co.alravel.macaron.ark.enums.BuySellType;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 建玉サマリ
 */
public class QualeLin extends BasePosition implements Comparable<QualeLin> {

  // -----------------------------------------------------
  // static methods
  // -----------------------------------------------------

  private static QualeLinDao getQualeLinService() {
    return ServiceContainer.getInstance().getQualeLinDao();
  }

  /**
   * 建玉サマリのリストを取得する
   *
   * @return PagingResponse
   */
  public static PagingResponse<QualeLin> find() {
    // Returns the DAO's paging result as is, with no filter applied in this method.
    return getQualeLinService().getAllQualeLin();
  }

  /**
   * 建玉サマリのリストを銘柄と売買区分で取得する
   *
   * @param symbol 銘柄
   * @param isBuy 買建フラグ
   * @return PagingResponse
   */
  public static PagingResponse<QualeLin> find(Symbol symbol, boolean isBuy) {
    // Symbol and isBuy go to the DAO unchanged, and this method adds no filtering of its own.
    return getQualeLinService().getQualeLin(symbol, isBuy);
  }

  // -----------------------------------------------------
  // attribute fields
  // -----------------------------------------------------

  /**
   * 売買区分
   */
  private BuySellType buySellType;

  /**
   * 数量(.もしくは未決数量)
   */
  private BigDecimal totalQuantity;

  /**
   * 平均約定値
   */
  private BigDecimal averageExecutionRate;

  /**
   * 平均約定値NoRoundingバージョン
   */
  private BigDecimal averageExecutionRateNoRounding;

  /**
   * 評価レート
   */
  private BigDecimal evaluationRate;

  /**
   * 注文中数
   */
  private BigDecimal orderingQuantity;

  /**
   * スワップ金額
   */
  private BigDecimal swapAmount;

  /**
   * 取引手数料
   */
  private BigDecimal tradeCommision;

  /**
   * Because it is transient, defaultWriteObject skips it, so writeObject and readObject carry it
   * separately as a String.
   */
  private transient JSONArray qualeLinJson;

  /**
   * 銘柄
   */
  private Symbol symbol;

  // -----------------------------------------------------
  // constructor
  // -----------------------------------------------------

  /**
   * コンストラクタ
   */
  public QualeLin() {
    // Delegates with a null quantity, so the no-argument form leaves orderQuantity null.
    this(null);
  }

  /**
   * コンストラクタ
   *
   * @param orderQuantity 未決数量
   */
  public QualeLin(BigDecimal orderQuantity) {
    // orderQuantity is not declared in this class, so this sets the inherited field; totalQuantity
    // is a separate field and is not touched.
    this.orderQuantity = orderQuantity;
  }

  // -----------------------------------------------------
  // methods
  // -----------------------------------------------------

  @Override
  public BigDecimal getExecutionRate() {
    // Rounds averageExecutionRate to the symbol's rate digits with HALF_UP, so both symbol and
    // averageExecutionRate must be set before calling. For example, 110.1235 at 3 digits gives
    // 110.124 and 110.1234 gives 110.123. setScale returns a new value, so the stored field stays
    // unrounded.
    return averageExecutionRate.setScale(symbol.getRateDecimalDigits(), RoundingMode.HALF_UP);
  }

  @Override
  public BigDecimal getExecutionRateNoRounding() {
    // Returns the separately stored value as is. It is not derived from averageExecutionRate, so
    // the two fields differ if only one of them is set.
    return averageExecutionRateNoRounding;
  }

  @Override
  public BigDecimal getUnExecutedQuantity() {
    // Reports totalQuantity as the unexecuted quantity; orderingQuantity plays no part here.
    return totalQuantity;
  }

  /**
   * java deserialize 処理
   *
   * @param stream ObjectInputStream オブジェクト
   * @throws IOException
   * @throws ClassNotFoundException
   */
  private void readObject(java.io.ObjectInputStream stream)
      throws IOException, ClassNotFoundException, JSONException {
    // Restores the non-transient fields first, then reads the one extra object that writeObject
    // wrote after them. The two methods must keep this same order or the stream will not line up.
    stream.defaultReadObject();
    String json = (String) stream.readObject();
    if (json == null) {
      qualeLinJson = null;
    } else {
      // A null string restores a null array. Any other text is parsed into a fresh JSONArray, and
      // text that fails to parse raises JSONException.
      qualeLinJson = new JSONArray(json);
    }
  }

  /**
   * java serialize 処理
   *
   * @param stream ObjectOutputStream オブジェクト
   * @throws IOException
   */
  private void writeObject(java.io.ObjectOutputStream stream) throws IOException {
    // Writes the normal fields, then the array's text or null as one extra object, matching the
    // read order in readObject.
    stream.defaultWriteObject();
    String arrayData = qualeLinJson == null ? null : qualeLinJson.toString();
    stream.writeObject(arrayData);
  }

  @Override
  public int compareTo(QualeLin o) {
    // Needs a non-null symbol on this object, and a non-null buySellType when the symbols tie.
    // Ties are broken by BuySellType's enum declaration order.
    int ret = symbol.compareTo(o.symbol);
    if (ret == 0) {
      ret = this.buySellType.compareTo(o.buySellType);
    }
    return ret;
  }

  @Override
  protected boolean canEqual(Object other) {
    // equals calls other.canEqual(this), so a subclass that overrides this can refuse to equal a
    // plain QualeLin, which keeps equals symmetric.
    return other instanceof QualeLin;
  }

  @Override
  public String toString() {
    // Includes qualeLinJson but not symbol.
    return "QualeLin(super="
        + super.toString()
        + ", buySellType="
        + this.getBuySellType()
        + ", totalQuantity="
      + this.getTotalQuantity()
      + ", averageExecutionRate="
      + this.getAverageExecutionRate()
      + ", averageExecutionRateNoRounding="
      + this.getAverageExecutionRateNoRounding()
      + ", evaluationRate="
      + this.getEvaluationRate()
      + ", orderingQuantity="
      + this.getOrderingQuantity()
      + ", swapAmount="
      + this.getSwapAmount()
      + ", tradeCommision="
        + this.getTradeCommision()
        + ", qualeLinJson="
        + this.getQualeLinJson()
        + ")";
  }

  @Override
  public int hashCode() {
    // Covers the same fields as equals; symbol, qualeLinJson and inherited fields are left
    // out. Null fields add 43. Keep this list matched with equals.
    final int PRIME = 59;
    // Starts at 1 and folds in each field as result*59 plus that field's hash. For example, a null
    // buySellType first gives 1*59+43 = 102.
    int result = 1;
    final Object $buySellType = this.getBuySellType();
    result = result * PRIME + ($buySellType == null ? 43 : $buySellType.hashCode());
    final Object $totalQuantity = this.getTotalQuantity();
    result = result * PRIME + ($totalQuantity == null ? 43 : $totalQuantity.hashCode());
    final Object $averageExecutionRate = this.getAverageExecutionRate();
    result = result * PRIME + ($averageExecutionRate == null ? 43 : $averageExecutionRate.hashCode());
    final Object $averageExecutionRateNoRounding = this.getAverageExecutionRateNoRounding();
    result = result * PRIME + ($averageExecutionRateNoRounding == null ? 43 : $averageExecutionRateNoRounding.hashCode());
    final Object $evaluationRate = this.getEvaluationRate();
    result = result * PRIME + ($evaluationRate == null ? 43 : $evaluationRate.hashCode());
    final Object $orderingQuantity = this.getOrderingQuantity();
    result = result * PRIME + ($orderingQuantity == null ? 43 : $orderingQuantity.hashCode());
    final Object $swapAmount = this.getSwapAmount();
    result = result * PRIME + ($swapAmount == null ? 43 : $swapAmount.hashCode());
    final Object $tradeCommision = this.getTradeCommision();
    result = result * PRIME + ($tradeCommision == null ? 43 : $tradeCommision.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object o) {
    // Equality compares only the eight value fields here; symbol, qualeLinJson and
    // inherited fields are not compared, while compareTo orders by symbol.
    if (o == this) return true;
    // Rejects null and non-QualeLin values before the cast.
    if (!(o instanceof QualeLin)) return false;
    final QualeLin other = (QualeLin) o;
    // The check runs on the other object, so a subclass's canEqual decides whether it accepts this
    // one.
    if (!other.canEqual(this)) return false;
    final Object this$buySellType = this.getBuySellType();
    final Object other$buySellType = other.getBuySellType();
    // Each field pair counts as equal when both are null or when equals() agrees.
    // BigDecimal.equals also compares scale, so 1.0 and 1.00 are not equal here.
    if (this$buySellType == null ? other$buySellType != null : !this$buySellType.equals(other$buySellType))
      return false;
    final Object this$totalQuantity = this.getTotalQuantity();
    final Object other$totalQuantity = other.getTotalQuantity();
    if (this$totalQuantity == null ? other$totalQuantity != null : !this$totalQuantity.equals(other$totalQuantity))
      return false;
    final Object this$averageExecutionRate = this.getAverageExecutionRate();
    final Object other$averageExecutionRate = other.getAverageExecutionRate();
    if (this$averageExecutionRate == null ? other$averageExecutionRate != null : !this$averageExecutionRate.equals(other$averageExecutionRate))
      return false;
    final Object this$averageExecutionRateNoRounding = this.getAverageExecutionRateNoRounding();
    final Object other$averageExecutionRateNoRounding = other.getAverageExecutionRateNoRounding();
    if (this$averageExecutionRateNoRounding == null ? other$averageExecutionRateNoRounding != null : !this$averageExecutionRateNoRounding.equals(other$averageExecutionRateNoRounding))
      return false;
    final Object this$evaluationRate = this.getEvaluationRate();
    final Object other$evaluationRate = other.getEvaluationRate();
    if (this$evaluationRate == null ? other$evaluationRate != null : !this$evaluationRate.equals(other$evaluationRate))
      return false;
    final Object this$orderingQuantity = this.getOrderingQuantity();
    final Object other$orderingQuantity = other.getOrderingQuantity();
    if (this$orderingQuantity == null ? other$orderingQuantity != null : !this$orderingQuantity.equals(other$orderingQuantity))
      return false;
    final Object this$swapAmount = this.getSwapAmount();
    final Object other$swapAmount = other.getSwapAmount();
    if (this$swapAmount == null ? other$swapAmount != null : !this$swapAmount.equals(other$swapAmount))
      return false;
    final Object this$tradeCommision = this.getTradeCommision();
    final Object other$tradeCommision = other.getTradeCommision();
    if (this$tradeCommision == null ? other$tradeCommision != null : !this$tradeCommision.equals(other$tradeCommision))
      return false;
    return true;
  }

  @Override
  public BuySellType getBuySellType() {
    return this.buySellType;
  }

  public BigDecimal getTotalQuantity() {
    return this.totalQuantity;
  }

  public BigDecimal getAverageExecutionRate() {
    return this.averageExecutionRate;
  }

  public BigDecimal getAverageExecutionRateNoRounding() {
    return this.averageExecutionRateNoRounding;
  }

  @Override
  public BigDecimal getEvaluationRate() {
    return this.evaluationRate;
  }

  public BigDecimal getOrderingQuantity() {
    return this.orderingQuantity;
  }

    @Override
    public BigDecimal getSwapAmount() {
        return this.swapAmount;
    }

  @Override
  public BigDecimal getTradeCommision() {
    return this.tradeCommision;
  }

  /**
   * Returns the held array, not a copy, so changes made through it show in toString and in what
   * writeObject serializes.
   */
  public JSONArray getQualeLinJson() {
    return this.qualeLinJson;
  }

  @Override
  public Symbol getSymbol() {
    return this.symbol;
  }

  public void setBuySellType(BuySellType buySellType) {
    this.buySellType = buySellType;
  }

  public void setTotalQuantity(BigDecimal totalQuantity) {
    this.totalQuantity = totalQuantity;
  }

  public void setAverageExecutionRate(BigDecimal averageExecutionRate) {
    this.averageExecutionRate = averageExecutionRate;
  }

  public void setAverageExecutionRateNoRounding(BigDecimal averageExecutionRateNoRounding) {
    this.averageExecutionRateNoRounding = averageExecutionRateNoRounding;
  }

  public void setEvaluationRate(BigDecimal evaluationRate) {
    this.evaluationRate = evaluationRate;
  }

  public void setOrderingQuantity(BigDecimal orderingQuantity) {
    this.orderingQuantity = orderingQuantity;
  }

  public void setSwapAmount(BigDecimal swapAmount) {
    this.swapAmount = swapAmount;
  }

  public void setTradeCommision(BigDecimal tradeCommision) {
    this.tradeCommision = tradeCommision;
  }

  public void setQualeLinJson(JSONArray qualeLinJson) {
    this.qualeLinJson = qualeLinJson;
  }

  /**
   * compareTo and getExecutionRate both read this field, so set it before sorting or before asking
   * for the rounded rate.
   */
  public void setSymbol(Symbol symbol) {
    this.symbol = symbol;
  }
}
