/*
 * Fetches, updates and deletes rate-alert mail triggers, all over the TRADE channel through the
 * inherited request. parseResponse picks a parser by API name; only the list call gets a parsed
 * RateAlert, and any other name gets null. Update and delete bodies share the shape {accountId
 * from Session, list of per-trigger objects}. Update items carry the trigger rate, while delete
 * items carry the slot index as priceSeq. Parsing splits each product row into up to four
 * TriggerMailPrice items through TriggerRateField. A JSONException is always rethrown unchecked.
 */
package jp.co.alravel.macaron.ark.daos.https;

import android.text.TextUtils;

import app.dao.HttpBaseDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.BuySellType;
import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.models.RateAlert;
import jp.co.alravel.macaron.ark.models.RateAlert.TriggerMailPrice;
import jp.co.alravel.macaron.ark.models.Session;
import jp.co.alravel.macaron.ark.models.Symbol;
import jp.co.alravel.macaron.ark.utils.ApiParsingUtils;
import jp.co.alravel.macaron.ark.utils.PriceCalculator;
import jp.co.alravel.macaron.ark.utils.StringUtils;

import lombok.Data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Data
public class RateAlertDao extends HttpBaseDao<RateAlert> {

    /**
     * The update and delete calls fall through to null here, so their request results carry no
     * parsed data.
     */
    @Override
    protected RateAlert parseResponse(String httpResponse, String apiName, Date requestTimestamp) throws JSONException {
        switch (apiName) {
            case "getTriggerMailList":
                return parseTriggerMailList(httpResponse);
        }
        return null;
    }

    /**
     * メール通知の一覧情報を取得する。
     */
    public RateAlert fetchTriggerMailList() {
        try {
            // The body is the account JSON built by ApiParsingUtils; the list call sends no other
            // parameters.
            return request(ConnectionChannel.TRADE, "getTriggerMailList", ApiParsingUtils.buildAccountJson());
        } catch (JSONException e) {
            // Wrapping the checked JSONException lets callers skip declaring it; the fetch then
            // fails with a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * メール通知情報を更新する。
     *
     * @param triggerMailPriceList 通知するレートの一覧
     */
    public void updateTriggerMails(List<TriggerMailPrice> triggerMailPriceList) {
        try {
            JSONObject param = buildUpdateParams(triggerMailPriceList);

            // The response is discarded; a failure shows up only as an exception.
            request(ConnectionChannel.TRADE, "updateTriggerMailList", param);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * メール通知を削除する。
     *
     * @param triggerMailPriceList 削除する通知対象のレート一覧
     */
    public void deleteTriggerMails(List<TriggerMailPrice> triggerMailPriceList) {
        try {
            JSONObject param = buildDeleteParams(triggerMailPriceList);

            request(ConnectionChannel.TRADE, "deleteTriggerMailList", param);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject buildUpdateParams(List<TriggerMailPrice> triggerMails) throws JSONException {
        JSONArray list = new JSONArray();
        for (TriggerMailPrice triggerMail : triggerMails) {
            JSONObject o = new JSONObject();
            // The product is identified by the symbol's code, and the side by its encoded integer
            // (BUY 3, SELL 1).
            o.put("productId", triggerMail.getSymbol().getCode());
            o.put("buySellType", triggerMail.getBuySellType().encode());
            // toPlainString keeps BigDecimal from using exponent form; for example, 1E+7 is sent
            // as "10000000".
            o.put("triggerRate", triggerMail.getTriggerRate().toPlainString());
            list.put(o);
        }

        JSONObject json = new JSONObject();
        json.put("accountId", Session.getInstance().getAccountId());
        json.put("list", list);
        return json;
    }

    /**
     * Unlike the update body, a delete item names its target by side plus slot index and sends no
     * rate.
     */
    private JSONObject buildDeleteParams(List<TriggerMailPrice> triggerMails) throws JSONException {
        JSONArray list = new JSONArray();
        for (TriggerMailPrice triggerMail : triggerMails) {
            JSONObject o = new JSONObject();
            o.put("productId", triggerMail.getSymbol().getCode());
            o.put("buySellType", triggerMail.getBuySellType().encode());
            // priceSeq is the slot index 0 or 1 from TriggerRateField, matching the index set when
            // the list was parsed.
            o.put("priceSeq", triggerMail.getIndex());
            list.put(o);
        }

        JSONObject json = new JSONObject();
        json.put("accountId", Session.getInstance().getAccountId());
        json.put("list", list);
        return json;
    }

    private RateAlert parseTriggerMailList(String response) throws JSONException {
        // getJSONArray throws JSONException if triggerMailPriceList is missing; an empty array
        // yields an empty list.
        JSONArray jsonArray = new JSONObject(response)
                .getJSONArray("triggerMailPriceList");
        List<TriggerMailPrice> list = new ArrayList<>(jsonArray.length());
        for (int triggerMailIndex = 0; triggerMailIndex < jsonArray.length(); triggerMailIndex++) {
            JSONObject triggerMailJson = jsonArray.getJSONObject(triggerMailIndex);

            // optString yields an empty string when productId is absent, rather than throwing.
            String productCode = triggerMailJson.optString("productId");
            // Fields are visited in enum order: BUY1, BUY2, SELL1, SELL2. A row holding only
            // buyPrice1 "100.5" and sellPrice2 "99" gives two items: BUY with index 0, then SELL
            // with index 1.
            for (TriggerRateField triggerRateField : TriggerRateField.values()) {
                String rate = triggerMailJson.optString(triggerRateField.getFieldName());
                // A missing or empty price field means that slot has no alert and produces no
                // item.
                if (!TextUtils.isEmpty(rate)) {
                    TriggerMailPrice triggerMail = new TriggerMailPrice();
                    Symbol symbol = Symbol.findByCode(productCode);
                    triggerMail.setSymbol(symbol);
                    triggerMail.setIndex(triggerRateField.getIndex());
                    triggerMail.setBuySellType(triggerRateField.getBuySellType());
                    // The parsed rate is rounded for its symbol, so the stored trigger rate
                    // follows that symbol's rounding.
                    triggerMail.setTriggerRate(PriceCalculator.roundSymbolRate(symbol, StringUtils.parseBigDecimal(rate)));
                    list.add(triggerMail);
                }
            }
        }

        RateAlert result = new RateAlert();
        result.setTriggerMailPriceList(list);
        return result;
    }

    /**
     * Maps each price field in the response to a side and a slot index. Indexes repeat across
     * sides, so only the pair (side, index) identifies a slot.
     */
    private enum TriggerRateField {
        BUY1(0, BuySellType.BUY, "buyPrice1"),
        BUY2(1, BuySellType.BUY, "buyPrice2"),
        SELL1(0, BuySellType.SELL, "sellPrice1"),
        SELL2(1, BuySellType.SELL, "sellPrice2"),
        ;

        private final int index;
        private final BuySellType buySellType;
        private final String fieldName;

        TriggerRateField(int index, BuySellType buySellType, String fieldName) {
            this.index = index;
            this.buySellType = buySellType;
            this.fieldName = fieldName;
        }

        public BuySellType getBuySellType() {
            return buySellType;
        }

        public String getFieldName() {
            return fieldName;
        }

        public int getIndex() {
            return index;
        }
    }
}
