/*
 * Price record for a symbol holding bid, ask and open/high/low/close values, with a static find
 * that passes a search straight to a HistoryTickDao from the ServiceContainer and returns its
 * paged result.
 */
package jp.co.alravel.macaron.ark.models;

import app.core.ServiceContainer;
import app.dao.HistoryTickDao;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.macaron.ark.enums.BidAskType;
import jp.co.alravel.macaron.ark.enums.TickHistoryBarType;
import lombok.Data;
import lombok.ToString;

@Data
@ToString(callSuper = true)
public class HistoryTick extends BaseModel {

  private Symbol symbol;

  private Date timestamp;

  private BigDecimal bidPrice;

  private BigDecimal askPrice;

  private BigDecimal openPrice;

  private BigDecimal closePrice;

  private BidAskType bidAsk;

  private BigDecimal highPrice;

  private BigDecimal lowPrice;

  private static HistoryTickDao getHistoryTickService() {
    return ServiceContainer.getInstance().getFxCache();
  }

  /**
   * Does no checking of its own: symbol, bar type, range, ordering and paging all go unchanged to
   * fetchTicks.
   */
  public static PagingResponse<HistoryTick> find(Symbol symbol, TickHistoryBarType tickHistoryBarType,
      Date from, Date to, String orderBy, int pageNo, int pageSize) {

    return getHistoryTickService().fetchTicks(symbol, tickHistoryBarType, from, to, orderBy, pageNo,
        pageSize);
  }
}
