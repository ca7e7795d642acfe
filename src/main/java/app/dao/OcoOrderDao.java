/*
 * Shared base for DAOs that send an OCO order, a pair of orders on one symbol where each leg
 * carries its own side, execution condition and price. placeOcoOrder and changeOcoOrder build the
 * same body with buildOcoParams and differ only in the flag they pass to the subclass's
 * getOcoPath, true from placeOcoOrder and false from changeOcoOrder, which chooses the endpoint
 * path. The reply is never read: parseResponse returns null.
 */
package app.dao;

import java.util.Date;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.models.OcoOrder;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OCO発注DAO等の共通親クラス。
 *
 */
abstract class OcoOrderDao
    extends HttpBaseDao<Void>
{

    /**
     * コンストラクタ。
     */
    public OcoOrderDao()
    {
        super();
    }

    @Override
    public String toString()
    {
        return "OcoOrderDao()";
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        // No state is compared, so any two OcoOrderDao instances are equal unless the other side's
        // canEqual refuses; hashCode below is constant to match.
        if (!(o instanceof OcoOrderDao))
        {
            return false;
        }
        OcoOrderDao other = (OcoOrderDao) o;
        if (!other.canEqual(this))
        {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other)
    {
        return other instanceof OcoOrderDao;
    }

    @Override
    public int hashCode()
    {
        int result = 1;
        return result;
    }

    /**
     * OCO発注APIのパラメータを構築する。
     *
     * @param ocoOrder OCO注文情報
     * @return APIのパラメータ
     * @throws JSONException パースエラー
     */
    protected JSONObject buildOcoParams(OcoOrder ocoOrder)
        throws JSONException
    {

        JSONObject ocoOrderJson = new JSONObject();
        // The account id comes from the Session singleton at call time, not from the order.
        ocoOrderJson.put("accountId", Session.getInstance().getAccountId());
        ocoOrderJson.put("productId", ocoOrder.getSymbol().getCode());
        ocoOrderJson.put("buySellTypeOco1", ocoOrder.getOco1BuySellType().encode().toString());
        ocoOrderJson.put("buySellTypeOco2", ocoOrder.getOco2BuySellType().encode().toString());
        ocoOrderJson.put("orderTypeOco1", ocoOrder.getOco1ExecConType().encode().toString());
        ocoOrderJson.put("orderTypeOco2", ocoOrder.getOco2ExecConType().encode().toString());
        // toPlainString keeps prices out of exponent notation; for example a rate held as 1E+2 is
        // sent as "100".
        ocoOrderJson.put("orderPriceOco1", ocoOrder.getOco1OrderRate().toPlainString());
        ocoOrderJson.put("orderPriceOco2", ocoOrder.getOco2OrderRate().toPlainString());
        ocoOrderJson.put("expirationType", ocoOrder.getEffectivePeriodType().encode().toString());

        // expirationDateTime is sent only for SELECTED_DATE; for any other period type the key is
        // absent and the order's effective datetime is not read.
        if (ocoOrder.getEffectivePeriodType() == EffectivePeriodType.SELECTED_DATE)
        {
            // 選択された日付まで
            ocoOrderJson.put("expirationDateTime", ApiParsingUtils.formatDateTime(ocoOrder.getEffectivePeriodDatetime()));
        }

        return ocoOrderJson;
    }

    /**
     * OCO発注APIのパスを取得する。
     *
     * @param ocoOrder OCO注文情報
     * @param isCheck パスを切り替えるフラグ
     * @return APIのパス
     */
    protected abstract String getOcoPath(OcoOrder ocoOrder, boolean isCheck);

    /**
     * OCO発注APIを呼び出す（パス取得時のフラグは true）。
     *
     * @param ocoOrder OCO注文情報
     */
    public void placeOcoOrder(OcoOrder ocoOrder)
    {
        try
        {
            // Both methods send identical bodies, so the path from getOcoPath is the only
            // difference between placing and changing.
            this.request(ConnectionChannel.TRADE, getOcoPath(ocoOrder, true), buildOcoParams(ocoOrder));
        }
        catch (JSONException e)
        {
            // JSONException from buildOcoParams is rethrown unchecked with the original as cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * OCO発注APIを呼び出す（パス取得時のフラグは false）。
     *
     * @param ocoOrder OCO注文情報
     */
    public void changeOcoOrder(OcoOrder ocoOrder)
    {
        try
        {
            this.request(ConnectionChannel.TRADE, getOcoPath(ocoOrder, false), buildOcoParams(ocoOrder));
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Void parseResponse(String response, String responseUrl, Date responseTime)
    {
        // No field of the reply is read, and neither order method uses the value request returns.
        return null;
    }
}
