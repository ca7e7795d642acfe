/*
 * Sends a streaming order priced against a quoted rate id, with optional take-profit and stop-loss
 * OCO legs given as price distances, on the trade channel. buildParams assembles every field from
 * the order and the session account. parseResponse does not read the reply, so closeOcoOrder hands
 * back an empty list whatever the server sends.
 */
package app.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.ark.enums.ConnectionChannel;
import jp.co.alravel.macaron.ark.enums.EffectivePeriodType;
import jp.co.alravel.macaron.ark.models.OTCFXStreamingOcoOrder;
import jp.co.alravel.macaron.ark.models.Order;
import jp.co.alravel.macaron.ark.models.Session;

import lombok.Data;

import org.json.JSONException;
import org.json.JSONObject;

@Data
public class OTCFXStreamingOcoOrderDao extends HttpBaseDao<List<Order>> {

    /**
     * The reply body is not read; each call yields a fresh empty list.
     */
    @Override
    protected List<Order> parseResponse(String result, String executeExchange, Date receivedDatetime) {
        List<Order> orders = new ArrayList<>();

        return orders;
    }

    /**
     * OCO注文を発注.
     *
     */
    public List<Order> closeOcoOrder(OTCFXStreamingOcoOrder order) {
        // Despite the method name, the parameters built here carry isCloseOrder fixed to false.
        try {
            JSONObject params = buildParams(order);
            // The suppression covers assigning the result of request to List<Order>.
            @SuppressWarnings("unchecked")
            List<Order> orders = request(ConnectionChannel.TRADE, "closeOcoStreamingOrder", params);
            return orders;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject buildParams(OTCFXStreamingOcoOrder order) throws JSONException {
        JSONObject params = new JSONObject();
        params.put("accountId", Session.getInstance().getAccountId());
        params.put("productId", order.getSymbol().getCode());
        params.put("orderAmount", order.getOrderQuantity().toPlainString());
        params.put("buySellType", order.getBuySellType().encode().toString());
        params.put("priceId", order.getRateId());
        params.put("orderPrice", order.getOrderRate().toPlainString());
        params.put("isNettingOrder", order.getIsFifoClosable().toString());
        // Slippage is optional; when it is null the key is omitted.
        if (order.getSlippage() != null) {
            params.put("slippage", order.getSlippage().toPlainString());
        }
        params.put("isCloseOrder", "false");  // false固定

        // 利食い・損切りのいずれも使わない場合は無期限
        boolean isClose = order.getIsUseProfitOrder() || order.getIsUseStopLossOrder();
        // With neither leg in use the expiry is forced to indefinite; with profit on and stop-loss
        // off, the order's own close expiry type is sent.
        EffectivePeriodType closeOrderEffectivePeriodType = isClose ?
                order.getCloseOrderEffectivePeriodType() : EffectivePeriodType.INDEFINITE;
        params.put("expirationType", closeOrderEffectivePeriodType.encode().toString());

        params.put("useOCOProfittakeOrder", order.getIsUseProfitOrder().toString());
        params.put("useOCOLosscutOrder", order.getIsUseStopLossOrder().toString());
        // Each distance is sent only when its leg is enabled, so a disabled leg's width may be
        // null without failing here.
        if (order.getIsUseProfitOrder()) {
            params.put("profitPriceWide", order.getProfitWide().toPlainString());
        }
        if (order.getIsUseStopLossOrder()) {
            params.put("losscutPriceWide", order.getStopLossWide().toPlainString());
        }
        return params;
    }
}
