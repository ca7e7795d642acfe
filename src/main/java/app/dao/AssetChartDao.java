/*
 * Fetches the daily balance history behind the asset chart and turns it into a list of
 * AssetChartData. fetchAssetChart builds the body with buildChartParams and sends it on the trade
 * channel to the getDayCashBlncSttsList path. The parseResponse override takes the list array from
 * the reply and hands it to parseChartData, which yields one entry per element in server order.
 */
package app.dao;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.alravel.macaron.ark.enums.AssetChartBarType;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.AssetChartData;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 資産推移グラフ用データ情報 API通信DAO。
 *
 */
public class AssetChartDao
    extends HttpBaseDao<List<AssetChartData>>
{

    /**
     * 取得した資産推移グラフ用データから、各データを表すオブジェクトのリストを作成する。
     *
     * @param array 取得した資産推移グラフ用データ
     * @return 各データを表すオブジェクトのリスト
     * @throws ParseException パースエラー
     * @throws JSONException  パースエラー
     */
    private List<AssetChartData> parseChartData(JSONArray array)
        throws ParseException, JSONException
    {
        List<AssetChartData> dataList = new ArrayList<AssetChartData>();

        // The pattern ends in a six-digit time part, which the loop supplies by appending 070000
        // to every date; the formatter is created per call and used only inside this method.
        DateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.JAPAN);

        for (int i = 0; i < array.length(); i++)
        {
            JSONObject jsonObj = array.getJSONObject(i);
            AssetChartData assetChartData = new AssetChartData();

            // 日付が空の場合は null、それ以外は 07:00:00 として解析する
            String dateStr = jsonObj.getString("date");
            // An empty date keeps the point with a null date rather than dropping it; a value
            // whose start cannot be parsed throws ParseException and aborts the whole list.
            Date date = TextUtils.isEmpty(dateStr) ? null : formatter.parse(dateStr + "070000");
            assetChartData.setDate(date);

            // The amount is stored as parsed, with no rounding by currency.
            assetChartData.setBaseCurrencyAmount(StringUtils.parseBigDecimal(jsonObj.getString("baseCurrencyAmount")));
            dataList.add(assetChartData);
        }

        return dataList;
    }

    /**
     * 資産推移グラフ用データ取得APIのパラメータを構築する。
     *
     * @param assetChartBarType 照会日数
     * @return APIのパラメータ
     * @throws JSONException パースエラー
     */
    private JSONObject buildChartParams(AssetChartBarType assetChartBarType)
        throws JSONException
    {

        JSONObject converted = new JSONObject();
        // With a null bar type the body is an empty object with no numOfDays key.
        if (assetChartBarType != null)
        {
            // The encoded bar type is sent as its string form, not as a JSON number.
            converted.put("numOfDays", assetChartBarType.encode().toString());
        }

        return converted;
    }

    @Override
    public String toString()
    {
        return "AssetChartDao()";
    }

    @Override
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof AssetChartDao))
        {
            return false;
        }
        AssetChartDao other = (AssetChartDao) o;
        if (!other.canEqual(this))
        {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other)
    {
        return other instanceof AssetChartDao;
    }

    @Override
    public int hashCode()
    {
        int result = 1;
        return result;
    }

    /**
     * 資産推移グラフ用データを取得する。
     *
     * @param assetChartBarType 照会日数
     * @return 資産推移グラフ用データを表すオブジェクトのリスト
     */
    public List<AssetChartData> fetchAssetChart(AssetChartBarType assetChartBarType)
    {
        try
        {
            return this.request(ConnectionChannel.TRADE, "getDayCashBlncSttsList", this
                .buildChartParams(assetChartBarType));
        }
        catch (JSONException e)
        {
            // JSONException from building the parameters is rethrown unchecked with the original
            // as cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected List<AssetChartData> parseResponse(String response, String responseUrl, Date responseTime)
        throws ParseException, JSONException
    {
        JSONObject json = new JSONObject(response);

        // getJSONArray throws JSONException when list is missing; an empty list gives an empty
        // result.
        JSONArray list = json.getJSONArray("list");
        return this.parseChartData(list);
    }

}
