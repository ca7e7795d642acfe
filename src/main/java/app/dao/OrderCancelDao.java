/*
 * Cancels an existing order by sending its order number and version, together with the session's
 * account id, to the cancelOrder path on the trade channel; the reply is not parsed and
 * parseResponse returns null.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Session;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注文キャンセルDAO。
 *
 */
public class OrderCancelDao
    extends HttpBaseDao<Void>
{

    /**
     * コンストラクタ。
     */
    public OrderCancelDao()
    {
        super();
    }

    @Override
    public String toString()
    {
        return "OrderCancelDao()";
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof OrderCancelDao))
        {
            return false;
        }
        OrderCancelDao other = (OrderCancelDao) o;
        if (!other.canEqual(this))
        {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other)
    {
        return other instanceof OrderCancelDao;
    }

    @Override
    public int hashCode()
    {
        int result = 1;
        return result;
    }

    /**
     * キャンセルAPIのパラメータを構築する。
     *
     * @param order 注文内容
     * @return キャンセルAPIのパラメータ
     * @throws JSONException パースエラー
     */
    private JSONObject buildCancelParams(Order order)
        throws JSONException
    {

        JSONObject pommelOrder = new JSONObject();
        // The account id is read from the Session singleton when the body is built, not taken from
        // the order.
        pommelOrder.put("accountId", Session.getInstance().getAccountId());
        pommelOrder.put("cOrderId", order.getNo());
        // The version is sent as a string; a null version throws NullPointerException here, before
        // any request is made.
        pommelOrder.put("version", order.getVersion().toString());

        return pommelOrder;
    }

    /**
     * 注文のキャンセル。
     *
     * @param order 注文
     */
    public void cancelOrder(Order order)
    {
        try
        {
            this.request(ConnectionChannel.TRADE, "cancelOrder", this.buildCancelParams(order));
        }
        catch (JSONException e)
        {
            // JSONException from building the body is rethrown unchecked with the original as
            // cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Void parseResponse(String response, String responseUrl, Date responseTime)
    {
        return null;
    }

}
