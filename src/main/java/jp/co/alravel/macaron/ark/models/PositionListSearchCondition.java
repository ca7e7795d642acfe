/*
 * Search filter for positions by symbol and side; the page number starts at 0 and is ignored by
 * equals and hashCode.
 */
package jp.co.alravel.macaron.ark.models;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode(callSuper = false)
@ToString(callSuper = true)
@Data
public class PositionListSearchCondition extends BaseModel{
  private Symbol symbol;
  private BuySellType buySellType;
  @EqualsAndHashCode.Exclude
  private int pageNumber = 0;
}
