/*
 * Amends an existing order's price and expiry through two calls on the trade channel:
 * confirmOrderChange posts to changeOrder.confirm and changeOrder posts to changeOrder.order, both
 * with the same body from buildChangeParams. Neither reads the reply, since parseResponse returns
 * null.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注文訂正DAO。
 *
 */
public class OrderChangeDao
    extends HttpBaseDao<Void>
{

    /**
     * コンストラクタ。
     */
    public OrderChangeDao()
    {
        super();
    }

    @Override
    public String toString()
    {
        return "OrderChangeDao()";
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof OrderChangeDao))
        {
            return false;
        }
        OrderChangeDao other = (OrderChangeDao) o;
        if (!other.canEqual(this))
        {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other)
    {
        return other instanceof OrderChangeDao;
    }

    @Override
    public int hashCode()
    {
        int result = 1;
        return result;
    }

    /**
     * 訂正APIのパラメータを構築する。
     *
     * @param order 注文内容
     * @return 訂正APIのパラメータ
     * @throws JSONException パースエラー
     */
    private JSONObject buildChangeParams(Order order)
        throws JSONException
    {

        JSONObject converted = new JSONObject();
        converted.put("accountId", Session.getInstance().getAccountId());
        // The order is identified by its number plus its version, both taken from the order object
        // the caller holds.
        converted.put("cOrderId", order.getNo());
        converted.put("version", order.getVersion().toString());
        // toPlainString avoids exponent notation, so a price held as 1.5E+2 is sent as "150".
        converted.put("orderPrice", order.getOrderRate().toPlainString());
        converted.put("expirationType", order.getEffectivePeriodType().encode().toString());

        // expirationDateTime is added only for SELECTED_DATE; with any other period type the
        // order's effective datetime is not read.
        if (order.getEffectivePeriodType() == EffectivePeriodType.SELECTED_DATE)
        {
            // 選択された日付まで
            converted.put("expirationDateTime", ApiParsingUtils.formatDateTime(order.getEffectivePeriodDatetime()));
        }

        return converted;
    }

    /**
     * 注文訂正の確認。
     *
     * @param order 注文
     */
    public void confirmOrderChange(Order order)
    {
        try
        {
            // Same body as changeOrder; only the path differs.
            this.request(ConnectionChannel.TRADE, "changeOrder.confirm", this.buildChangeParams(order));
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Void parseResponse(String response, String responseUrl, Date responseTime)
    {
        return null;
    }

    /**
     * 注文の訂正。
     *
     * @param order 注文
     */
    public void changeOrder(Order order)
    {
        try
        {
            this.request(ConnectionChannel.TRADE, "changeOrder.order", this.buildChangeParams(order));
        }
        catch (JSONException e)
        {
            // JSONException from building the body is rethrown unchecked with the original as
            // cause.
            throw new RuntimeException(e);
        }
    }

}
