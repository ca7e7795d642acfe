/*
 * Fetches the account's margin state over the trade channel and turns the JSON reply into one
 * AccountMargin. fetchAccountMargin sends the body from ApiParsingUtils.buildAccountJson, and the
 * parseResponse override builds the result from the reply text. Scalar amounts are read straight
 * from string fields, a few optional ones go through optStringValue, and the two per-currency
 * arrays are handed to parseWithdrawalLimits and parseReceivedMargins. Only the per-currency
 * amounts are rounded to their currency's digits with PriceCalculator; account-level totals are
 * stored as parsed. The DAO holds no fields, so equality and hashing ignore state.
 */
package app.dao;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.AccountMargin;
import jp.co.alravel.macaron.ark.models.AccountMarginReceivedMargin;
import jp.co.alravel.macaron.ark.models.AccountMarginWithdrawalLimit;
import jp.co.alravel.macaron.ark.models.Currency;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 預り金情報 API通信DAO。
 *
 */
public class AccountMarginDao
    extends HttpBaseDao<AccountMargin>
{

    /**
     * 預り金情報の受取済みを表すオブジェクトを作成する。
     *
     * @param array レスポンスのJSON配列
     * @return 預り金情報の受取済みを表すオブジェクトのリスト
     * @throws JSONException JSONのパースエラー
     */
    private List<AccountMarginReceivedMargin> parseReceivedMargins(JSONArray array)
        throws JSONException
    {
        List<AccountMarginReceivedMargin> receivedMargins = new ArrayList<AccountMarginReceivedMargin>();

        // Elements are read in array order, so the list keeps the server's order; an empty array
        // gives an empty list, and a missing field in any element throws JSONException out of the
        // whole parse.
        for (int i = 0; i < array.length(); i++)
        {

            // JSONから項目分解
            JSONObject receivedMarginJson = array.getJSONObject(i);
            AccountMarginReceivedMargin item = new AccountMarginReceivedMargin();
            // The currency found here is stored on the item and also decides how many digits the
            // amount below is rounded to.
            Currency currency = Currency.findByCode(receivedMarginJson.getString("currency"));

            item.setCurrency(currency);

            // 受取済証拠金
            BigDecimal adjustedDepositMoney =
                PriceCalculator.roundQuantityToDigits(currency, StringUtils.parseBigDecimal(receivedMarginJson
                    .getString("amount")));
            // Only amount is rounded to the currency's digits; baseCurrencyAmount and
            // collateralValueRatio below are stored exactly as parsed.
            item.setAmount(adjustedDepositMoney);

            // 口座通貨入金額
            item.setBaseCurrencyAmount(StringUtils.parseBigDecimal(receivedMarginJson.getString("baseCurrencyAmount")));

            // 証拠金代用掛け目
            item.setCollateralValueRatio(StringUtils.parseBigDecimal(receivedMarginJson
                .getString("collateralValueRatio")));

            receivedMargins.add(item);
        }

        return receivedMargins;

    }

    /**
     * 預り金情報の出金可能額リストを作成する。
     *
     * @param array レスポンスのJSON配列
     * @return 預り金情報の出金可能額リスト
     * @throws JSONException JSONのパースエラー
     */
    private List<AccountMarginWithdrawalLimit> parseWithdrawalLimits(JSONArray array)
        throws JSONException
    {

        List<AccountMarginWithdrawalLimit> withdrawalLimitList = new ArrayList<AccountMarginWithdrawalLimit>();

        for (int i = 0; i < array.length(); i++)
        {
            // JSONから項目分解
            String withdrawalLimitStr = array.getString(i);
            // Unlike receivedMarginList, whose elements are read as objects, each element here is
            // read as a string and then parsed again as its own JSON object.
            JSONObject withdrawalLimitJson = new JSONObject(withdrawalLimitStr);
            AccountMarginWithdrawalLimit item = new AccountMarginWithdrawalLimit();
            Currency currency = Currency.findByCode(withdrawalLimitJson.getString("currency"));

            item.setCurrency(currency);

            // 出金額
            BigDecimal adjustedWithdrawalLimit =
                PriceCalculator.roundQuantityToDigits(currency, StringUtils.parseBigDecimal(withdrawalLimitJson
                    .getString("withdrawalLimit")));
            // Rounded with the element's own currency, the same rule parseReceivedMargins applies
            // to amount.
            item.setWithdrawalLimit(adjustedWithdrawalLimit);

            withdrawalLimitList.add(item);
        }

        return withdrawalLimitList;
    }

    /**
     * 指定キーのJSONオブジェクトから"value"の値を取得する。<br>
     * オブジェクトがない場合は空文字を返す。
     *
     * @param json JSONのレスポンス
     * @param key  レスポンスキー
     * @return 解析値（オブジェクトがない場合は空文字）
     * @throws JSONException パースエラー
     */
    private String optStringValue(JSONObject json, String key)
        throws JSONException
    {
        // optJSONObject gives null both when the key is absent and when its value is not an
        // object, and both cases return an empty string; an object that is present but lacks value
        // still throws JSONException.
        JSONObject jsonObj = json.optJSONObject(key);
        if (jsonObj == null)
        {
            return "";
        }
        return jsonObj.getString("value");
    }

    @Override
    public String toString()
    {
        return "AccountMarginDao()";
    }

    @Override
    public boolean equals(Object o)
    {
        // No state is compared: two AccountMarginDao instances are equal unless the other side's
        // canEqual refuses, the canEqual pattern that keeps equals symmetric when a subclass
        // narrows it.
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof AccountMarginDao))
        {
            return false;
        }
        AccountMarginDao other = (AccountMarginDao) o;
        if (!other.canEqual(this))
        {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other)
    {
        return other instanceof AccountMarginDao;
    }

    @Override
    public int hashCode()
    {
        // A constant hash stays consistent with equals, which treats all instances alike.
        int result = 1;
        return result;
    }

    /**
     * 預り金情報を取得する。
     *
     * @return 預り金情報
     */
    public AccountMargin fetchAccountMargin()
    {
        try
        {
            // The trade channel and the accountMargin path pick the endpoint; the body comes only
            // from buildAccountJson, with no per-call input.
            return this.request(ConnectionChannel.TRADE, "accountMargin", ApiParsingUtils
                .buildAccountJson());
        }
        catch (JSONException e)
        {
            // JSONException is rethrown unchecked, so callers see a RuntimeException carrying the
            // original as its cause.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected AccountMargin parseResponse(String response, String responseUrl, Date responseTime)
        throws ParseException, JSONException
    {
        // Every key read with getString or getJSONArray is required and a missing one throws
        // JSONException, ending the parse; only the keys read through optStringValue may be
        // absent.
        JSONObject json = new JSONObject(response);

        AccountMargin accountMargin = new AccountMargin();

        // 建玉余力
        accountMargin.setTradeCapacity(StringUtils.parseBigDecimal(json.getString("marginBuyingPower")));

        // 注文必要証拠金
        accountMargin.setOrderRequiredDepositMoney(StringUtils.parseBigDecimal(json.getString("orderingRequiredMargin")));

        // 建玉必要証拠金
        accountMargin
            .setPositionRequiredDepositMoney(StringUtils.parseBigDecimal(json.getString("positionRequiredMargin")));

        // 受取済証拠金
        accountMargin.setDepositMoney(StringUtils.parseBigDecimal(json.getString("receivedMargin")));

        // 出金依頼額
        accountMargin.setWithdrawableAmountClaimed(StringUtils.parseBigDecimal(optStringValue(json, "registeredCashOut")));

        // 建玉損益額
        accountMargin.setPositionEvaluatedPl(StringUtils.parseBigDecimal(optStringValue(json, "unsettledPositionPL")));

        // 出金可能額
        accountMargin.setWithdrawableAmount(StringUtils.parseBigDecimal(json.getString("withdrawalLimit")));

        // 通貨ごとの出金可能額
        accountMargin.setWithdrawalLimitList(parseWithdrawalLimits(json.getJSONArray("withdrawalLimitList")));

        // 純資産額
        accountMargin.setNetAssetsNoCollateral(StringUtils.parseBigDecimal(json.getString("netAssetNoCollateral")));
        accountMargin.setNetAssets(StringUtils.parseBigDecimal(json.getString("netAsset")));

        // 追加証拠金金額
        accountMargin.setRequiredAdditionalDepositMoney(StringUtils.parseBigDecimal(json.getString("shortageAmount")));

        // 証拠金維持率
        String depositMoneyMaintenanceRateStr = json.getString("netAssetRatio");
        // The rate stays null when the server sends "-", so the model holds no rate rather than a
        // number; for example "-" leaves null while "150.5" is parsed.
        BigDecimal depositMoneyMaintenanceRateVal = null;

        // "-" の場合は null とする
        if (!(depositMoneyMaintenanceRateStr != null && "-".equals(depositMoneyMaintenanceRateStr)))
        {
            depositMoneyMaintenanceRateVal = StringUtils.parseBigDecimal(depositMoneyMaintenanceRateStr);
        }
        accountMargin.setDepositMoneyMaintenanceRate(depositMoneyMaintenanceRateVal);

        // 約定損益額
        accountMargin.setExecutionEvaluatedPl(StringUtils.parseBigDecimal(optStringValue(json, "unsettledNetPL")));

        // 未決済スワップ損益額
        accountMargin.setSwapAmountPl(StringUtils.parseBigDecimal(optStringValue(json, "unsettledSwapPL")));

        // 指値注文スプレッドスポット損益
        accountMargin.setLeaveOrderSpreadSpotPl(StringUtils.parseBigDecimal(json.getString("leaveOrderSpreadSpotPL")));

        // 未徴収手数料額
        accountMargin.setUncollectedCommission(StringUtils.parseBigDecimal(optStringValue(json, "uncollectedCommission")));

        // 証拠金ステータスアクセス日時
        accountMargin.setDepositMoneyStatusAccessDatetime(ApiParsingUtils.parseDateTime(json.getString("statusDate")));

        // 預り金情報の受取済みリスト
        accountMargin.setReceivedMarginList(parseReceivedMargins(json.getJSONArray("receivedMarginList")));

        // 証拠金不足金額
        accountMargin.setShortageAmount(StringUtils.parseBigDecimal(json.getString("shortageAmount")));

        // 最低証拠金不足額
        accountMargin.setMinMarginShortageAmount(StringUtils.parseBigDecimal(json.getString("minMarginShortageAmount")));

        // 更新日時
        accountMargin.setUpdatedDatetime(responseTime);

        // The update time is the responseTime passed in, not a value from the reply.
        return accountMargin;
    }

}
