package jp.co.alravel.macaron.ark.models;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 入金出金一覧レスポンス用DTO.
 *
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class PagingResponseCashBalanceList<M> extends BaseModel{

  private Date updatedDatetime;
  private Integer pageNumber;
  private Integer totalSize;
  private Integer totalNumberOfPages;
  private Boolean existNextPage;
  public List<M> models;
  //預かり資産
  private BigDecimal totalAssets;

  /**
   * 全ページ数を取得します.
   *
   * @param pageSize 1ページ当たりの表示数
   * @return 全ページ数
   */
  public Integer getTotalNumberOfPages(int pageSize) {
    // A stored total wins over the computed one; pageSize is then ignored.
    if (totalNumberOfPages != null) {
      return totalNumberOfPages;
    }
    // Rounds up: totalSize 30 with pageSize 10 gives 3, and 31 gives 4. A null totalSize throws on
    // unboxing, and pageSize 0 throws ArithmeticException.
    return totalSize / pageSize + (totalSize % pageSize == 0 ? 0 : 1);
  }

  /**
   * 次ページ存在が存在するかどうか取得します.
   * @return 次ページ存在が存在するかどうか
   */
  public Boolean getExistNextPage() {
    if (existNextPage != null) {
      return existNextPage;
    }
    // Uses the plain getter, so only a stored total counts. With 3 pages, pageNumber 2 gives true
    // and 3 gives false. If either value is missing, the result is null.
    if (this.getTotalNumberOfPages() != null && pageNumber != null) {
      return this.getTotalNumberOfPages() > pageNumber;
    }
    return null;
  }

}
