// Stand-in for the app's back-end server (local, 127.0.0.1 only): orders of every kind, the fill
// engine that works them against the current rates, positions, settlements, executions and their lists.
package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.Account.Execution;
import stubs.server.Account.Order;
import stubs.server.Account.Position;
import stubs.server.Market.Quote;
import stubs.server.Market.Sym;

final class Trade {
    private static final String[] COND = {"LIMIT", "STOP", "MARKET", "STREAMING", "TIMEQUOTE", "QUOTE", "ALL_SETTLEMENT",
            "MARGIN_CUT", "DEALER", "FORCED_SETTLEMENT", "GROUP_SETTLEMENT", "MPC_MARKET_ORDER"};
    private final Market m;
    private final Funds funds;

    Trade(Market m, Funds funds) { this.m = m; this.funds = funds; }

    // ---------------------------------------------------------------- engine

    /** Expires, triggers and fills the account's working orders at the rates of now, then checks rate alerts. */
    void run(Account a, long now) {
        for (int pass = 0; pass < 4; pass++) {
            boolean changed = false;
            for (Order o : new ArrayList<>(a.orders)) {
                if (o.status != 1) continue;
                if (o.expAt != 0 && now >= o.expAt) { cancel(a, o, now); changed = true; continue; }
                BigDecimal px = m.quote(m.sym(o.product), now).side(o.buy);
                boolean hit = o.type == 0 ? (o.buy ? px.compareTo(o.price) <= 0 : px.compareTo(o.price) >= 0)
                        : o.type == 1 ? (o.buy ? px.compareTo(o.price) >= 0 : px.compareTo(o.price) <= 0) : true;
                if (hit) { fill(a, o, px, now); changed = true; }
            }
            if (!changed) break;
        }
        lossCut(a, now);
        for (Map.Entry<String, BigDecimal[]> e : a.alerts.entrySet()) {
            Quote q = m.quote(m.sym(e.getKey()), now);
            for (int i = 0; i < 4; i++) {
                BigDecimal at = e.getValue()[i];
                if (at == null) continue;
                BigDecimal px = q.side(i < 2);
                boolean rising = a.alertRising.get(e.getKey())[i];
                if (rising ? px.compareTo(at) >= 0 : px.compareTo(at) <= 0) {
                    e.getValue()[i] = null;
                    if (a.alertMail[0] || a.alertMail[1] || a.alertMail[2])
                        a.sentMails.add("Rate alert: " + e.getKey() + (i < 2 ? " ask " : " bid ") + J.s(px) + " reached " + J.s(at));
                }
            }
        }
    }

    /** Below 50% net asset ratio every FX position is closed at the market (MARGIN_CUT). */
    private void lossCut(Account a, long now) {
        if (a.positions.isEmpty()) return;
        Funds.Summary f = funds.summary(a, now);
        if (f.positionMargin.signum() == 0 || f.netAsset.multiply(BigDecimal.valueOf(2)).compareTo(f.positionMargin) >= 0) return;
        for (Order o : a.orders) if (o.working() && !o.ex) cancel(a, o, now);
        for (Position p : new ArrayList<>(a.positions)) {
            Order o = make(a, m.sym(p.product), !p.buy, 7, null, p.qty, 2, null, now);
            o.close = true; o.targets.put(p.id, p.qty);
            a.orders.add(o);
            fill(a, o, m.quote(m.sym(p.product), now).side(o.buy), now);
        }
        a.sentMails.add("Loss cut: the net asset ratio fell below 50%; all positions were closed.");
    }

    private void fill(Account a, Order o, BigDecimal px, long now) {
        Position opened = null;
        try {
            if (o.ex) exchange(a, o, o.rest(), px, now);
            else if (o.close) closeTargets(a, o, px, now);
            else opened = open(a, o, o.rest(), px, now);
        } catch (J.Fail f) {
            o.status = 2; o.version++; o.modified = now;
            a.sentMails.add("Order " + o.id + " cancelled: " + f.getMessage());
            cancelLinked(a, o, now);
            return;
        }
        if (o.price == null) o.price = px; // a market order reports the rate it was filled at
        o.executed = o.amount; o.execPrice = px; o.status = 3; o.version++; o.modified = now;
        a.sentMails.add("Order " + o.id + " executed at " + J.s(px));
        if (!o.oco.isEmpty()) for (Order s : a.orders) if (s.id.equals(o.oco) && s.working()) { s.status = 2; s.version++; s.modified = now; }
        for (Order c : a.orders) {
            if (!c.parent.equals(o.id) || c.status != 0) continue;
            c.status = 1; c.version++; c.modified = now;
            if (c.close && opened != null) c.targets.put(opened.id, c.amount);
        }
    }

    private Position open(Account a, Order o, BigDecimal qty, BigDecimal px, long now) {
        if (o.netting) {
            List<Position> opposite = new ArrayList<>();
            for (Position p : a.positions) if (p.product.equals(o.product) && p.buy != o.buy) opposite.add(p);
            for (Position p : opposite) {
                if (qty.signum() <= 0) break;
                BigDecimal amt = qty.min(a.possible(p));
                if (amt.signum() > 0) { closePosition(a, p, amt, px, o, now); qty = qty.subtract(amt); }
            }
            if (qty.signum() <= 0) return null;
        }
        Position p = new Position();
        p.id = a.next("1"); /* numeric: the app keys position rows by Long.parseLong(contractId + subNo) */ p.product = o.product; p.buy = o.buy; p.qty = qty; p.price = px; p.time = now;
        p.orderTime = o.time; p.orderId = o.id;
        a.positions.add(p);
        execution(a, o, qty, px, BigDecimal.ZERO, BigDecimal.ZERO, now);
        return p;
    }

    private void closeTargets(Account a, Order o, BigDecimal px, long now) {
        BigDecimal done = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> t : o.targets.entrySet()) {
            Position p = null;
            for (Position q : a.positions) if (q.id.equals(t.getKey())) p = q;
            if (p == null) continue;
            BigDecimal amt = t.getValue().min(p.qty);
            closePosition(a, p, amt, px, o, now);
            done = done.add(amt);
        }
        if (done.signum() == 0) throw new J.Fail("closeOrder.failed", "The positions to close no longer exist.");
        o.amount = done.add(o.executed);
    }

    private void closePosition(Account a, Position p, BigDecimal amt, BigDecimal px, Order o, long now) {
        BigDecimal pl = px.subtract(p.price).multiply(amt).multiply(BigDecimal.valueOf(p.buy ? 1 : -1)).setScale(0, RoundingMode.FLOOR);
        BigDecimal swap = funds.swap(p, now).multiply(amt).divide(p.qty, 0, RoundingMode.FLOOR);
        a.book(now, "JPY", pl, "PL", "Settlement " + p.id);
        a.book(now, "JPY", swap, "SWAP", "Swap " + p.id);
        p.qty = p.qty.subtract(amt); p.version++;
        if (p.qty.signum() == 0) a.positions.remove(p);
        execution(a, o, amt, px, pl, swap, now);
        a.executions.get(a.executions.size() - 1).close = true;
    }

    private void exchange(Account a, Order o, BigDecimal qty, BigDecimal px, long now) {
        String coin = m.sym(o.product).coin.code;
        BigDecimal cost = px.multiply(qty).setScale(0, o.buy ? RoundingMode.CEILING : RoundingMode.FLOOR);
        if (o.buy && a.cash.get("JPY").compareTo(cost) < 0) throw new J.Fail("SA-12002", "Insufficient JPY balance.");
        if (!o.buy && a.cash.get(coin).compareTo(qty) < 0) throw new J.Fail("SA-12003", "Insufficient " + coin + " balance.");
        a.book(now, "JPY", o.buy ? cost.negate() : cost, "EXCHANGE", (o.buy ? "Buy " : "Sell ") + coin);
        a.book(now, coin, o.buy ? qty : qty.negate(), "EXCHANGE", (o.buy ? "Buy " : "Sell ") + coin);
        o.exchangeAmount = cost;
        execution(a, o, qty, px, BigDecimal.ZERO, BigDecimal.ZERO, now);
    }

    private void execution(Account a, Order o, BigDecimal qty, BigDecimal px, BigDecimal pl, BigDecimal swap, long now) {
        Execution e = new Execution();
        // The app takes an execution's number for its order's number (it looks the order up by it).
        e.id = o.id; e.sub = String.valueOf(a.executions.stream().filter(x -> x.id.equals(o.id)).count() + 1); e.product = o.product; e.ex = o.ex; e.close = o.close; e.buy = o.buy; e.cond = o.type;
        e.amount = qty; e.orderPrice = o.price; e.price = px; e.pl = pl; e.swap = swap; e.orderTime = o.time; e.time = now;
        a.executions.add(e);
    }

    private void cancel(Account a, Order o, long now) {
        o.status = 2; o.version++; o.modified = now;
        cancelLinked(a, o, now);
    }

    /** A cancelled order takes its OCO partner and its waiting IFD/IFO children with it. */
    private void cancelLinked(Account a, Order o, long now) {
        for (Order s : a.orders)
            if (s.working() && (s.id.equals(o.oco) || s.parent.equals(o.id) && s.status == 0)) { s.status = 2; s.version++; s.modified = now; }
    }

    /** Replays an account's past market trades from the data file (netting, so a sell closes an earlier buy). */
    void seed(Account a, JSONArray history, long now) {
        for (int i = 0; history != null && i < history.length(); i++) {
            JSONObject h = history.optJSONObject(i);
            long t = Market.dayStart(now) - h.optLong("daysAgo") * 86400000L + h.optLong("minute") * 60000L;
            Sym s = m.sym(h.optString("product"));
            Order o = make(a, s, "3".equals(h.optString("side")), 2, null, J.dec(h, "amount"), 2, null, t);
            o.netting = true;
            a.orders.add(o);
            fill(a, o, m.quote(s, t).side(o.buy), t);
        }
    }

    // ---------------------------------------------------------------- placing

    private static long expiry(int type, String at, long now) {
        switch (type) {
            case 0: return Market.dayStart(now) + 86400000L;
            case 1: return Market.dayStart(now) + 7 * 86400000L;
            case 3:
                if (at == null || at.isEmpty()) throw new J.Fail("SA-12010", "An expiry date is required.");
                long t = J.time(at, now);
                if (at.length() <= 10) t += 86400000L - 1000;
                if (t <= now) throw new J.Fail("SA-12011", "The expiry date is in the past.");
                return t;
            default: return 0;
        }
    }

    private Order make(Account a, Sym s, boolean buy, int cond, BigDecimal price, BigDecimal amount, int expType, String expAt, long now) {
        if ("".equals(a.exTradeOnly)) throw new J.Fail("SA-12944", "Trading starts after the account opening is complete.");
        if (!s.ex && "1".equals(a.exTradeOnly)) throw new J.Fail("SA-12943", "This account may trade spot (EX) products only.");
        if (cond < 0 || cond >= COND.length) throw new J.Fail("SA-12012", "Unknown execution condition " + cond);
        if (amount == null || amount.signum() <= 0) throw new J.Fail("SA-12013", "Enter a quantity.");
        if (amount.remainder(s.coin.qtyUnit).signum() != 0) throw new J.Fail("SA-12014", "The quantity must be a multiple of " + J.s(s.coin.qtyUnit) + ".");
        if ((cond == 0 || cond == 1) && (price == null || price.signum() <= 0)) throw new J.Fail("SA-12015", "Enter a price.");
        if (price != null && price.remainder(s.coin.unit).signum() != 0) throw new J.Fail("SA-12016", "The price must be a multiple of " + J.s(s.coin.unit) + ".");
        Order o = new Order();
        o.id = a.next("O"); o.product = s.code; o.ex = s.ex; o.buy = buy; o.type = cond; o.cond = COND[cond];
        o.time = now; o.modified = now; o.amount = amount; o.price = price; o.expType = expType;
        o.expAt = cond == 0 || cond == 1 ? expiry(expType, expAt, now) : 0;
        return o;
    }

    private static boolean buy(JSONObject d, String k) {
        String v = d.optString(k);
        if (!v.equals("3") && !v.equals("1")) throw new J.Fail("SA-12017", k + " must be 3 or 1.");
        return v.equals("3");
    }

    /** Reserves the target positions (targetList, closeOrderAmount) on a close order. */
    private void targets(Account a, Order o, JSONObject d) {
        JSONArray list = d.optJSONArray("targetList");
        if (list == null || list.length() == 0) throw new J.Fail("SA-12018", "Choose the positions to close.");
        BigDecimal one = J.dec(d, "closeOrderAmount"), total = BigDecimal.ZERO;
        for (int i = 0; i < list.length(); i++) {
            JSONObject t = list.optJSONObject(i);
            Position p = a.position(t.optString("cContractId"), t.optString("cSubNo"));
            if (!p.product.equals(o.product) || p.buy == o.buy) throw new J.Fail("SA-12019", "The position " + p.id + " does not match the order.");
            if (t.has("version") && t.optInt("version") != p.version) throw new J.Fail("SA-12204", "The position " + p.id + " was changed. Reload and try again.");
            BigDecimal amt = list.length() == 1 && one != null ? one : a.possible(p);
            if (amt.signum() <= 0 || amt.compareTo(a.possible(p)) > 0)
                throw new J.Fail("SA-12201", "The quantity exceeds the closable quantity of " + p.id + ".");
            o.targets.put(p.id, amt);
            total = total.add(amt);
        }
        o.amount = total; o.close = true;
    }

    /** Margin for new FX orders, cash or coin for EX orders, checked against what the account has free. */
    private void afford(Account a, Order o, long now) {
        if (o.close) return;
        Sym s = m.sym(o.product);
        BigDecimal px = o.price != null && o.type <= 1 ? o.price : m.quote(s, now).side(o.buy);
        Funds.Summary f = funds.summary(a, now);
        if (!o.ex) {
            if (o.netting) return;
            if (o.rest().multiply(px).multiply(Market.MARGIN_RATE).compareTo(f.buyingPower) > 0)
                throw new J.Fail("SA-12001", "The margin is not enough for this order.");
        } else if (o.buy ? px.multiply(o.rest()).compareTo(f.free("JPY")) > 0 : o.rest().compareTo(f.free(s.coin.code)) > 0) {
            throw new J.Fail(o.buy ? "SA-12002" : "SA-12003", "The balance is not enough for this order.");
        }
    }

    private Object store(Account a, long now, boolean place, Order... os) {
        afford(a, os[0], now);
        if (!place) return null;
        Collections.addAll(a.orders, os);
        for (Order o : os) if (o.status == 1 && o.type >= 2) fill(a, o, m.quote(m.sym(o.product), now).side(o.buy), now);
        return null;
    }

    /** newSingleOrder, closeSingleOrder, exSingleOrder (.confirm / .order). */
    Object single(Account a, JSONObject d, boolean close, boolean place, long now) {
        Sym s = m.sym(d.optString("productId"));
        Order o = make(a, s, buy(d, "buySellType"), d.optInt("orderExecType"), J.dec(d, "orderPrice"),
                close ? BigDecimal.ONE : J.dec(d, "orderAmount"), d.optInt("expirationType", 2), d.optString("expirationDateTime"), now);
        if (close) targets(a, o, d);
        return store(a, now, place, o);
    }

    /** newOcoOrder, closeOcoOrder, exOcoOrder: two legs, the fill of one cancels the other. */
    Object oco(Account a, JSONObject d, boolean close, boolean place, long now) {
        Sym s = m.sym(d.optString("productId"));
        Order[] legs = new Order[2];
        for (int i = 0; i < 2; i++) {
            String n = "Oco" + (i + 1);
            legs[i] = make(a, s, buy(d, "buySellType" + n), d.optInt("orderType" + n), J.dec(d, "orderPrice" + n),
                    close ? BigDecimal.ONE : J.dec(d, "orderAmount"), d.optInt("expirationType", 2), d.optString("expirationDateTime"), now);
            legs[i].composite = 3 + i;
            if (close) targets(a, legs[i], d);
        }
        legs[0].oco = legs[1].id; legs[1].oco = legs[0].id;
        return store(a, now, place, legs);
    }

    /** ifdOrder and ifdocoOrder: the first order's fill activates the done leg(s), which settle what it opened. */
    Object ifd(Account a, JSONObject d, boolean ifo, boolean place, long now) {
        Sym s = m.sym(d.optString("productId"));
        BigDecimal amount = J.dec(d, "orderAmount");
        Order first = make(a, s, buy(d, "buySellType"), d.optInt("orderExecType"), J.dec(d, "orderPrice"), amount,
                d.optInt("expirationType", 2), d.optString("expirationDateTime"), now);
        first.composite = ifo ? 5 : 1;
        boolean doneBuy = buy(d, "doneBuySellType");
        if (doneBuy == first.buy) throw new J.Fail("SA-12021", "The done order must be on the other side.");
        List<Order> os = new ArrayList<>();
        os.add(first);
        String[][] legs = ifo ? new String[][]{{"doneLimitOrderPrice", "0", "6"}, {"doneStopOrderPrice", "1", "7"}}
                : new String[][]{{"doneOrderPrice", d.optString("doneOrderExecType"), "2"}};
        for (String[] l : legs) {
            Order c = make(a, s, doneBuy, Integer.parseInt(l[1]), J.dec(d, l[0]), amount,
                    d.optInt("doneExpirationType", 2), d.optString("doneExpirationDateTime"), now);
            c.composite = Integer.parseInt(l[2]); c.parent = first.id; c.status = 0; c.close = !s.ex;
            os.add(c);
        }
        if (ifo) { os.get(1).oco = os.get(2).id; os.get(2).oco = os.get(1).id; }
        return store(a, now, place, os.toArray(new Order[0]));
    }

    /** newStreamingOrder, closeStreamingOrder, exStreamingOrder: filled at once at the current rate within the slippage. */
    Object streaming(Account a, JSONObject d, boolean close, long now) {
        Order o = streamingOrder(a, d, close, now);
        return new JSONArray().put(J.obj("fxCOrder", Account.orderJson(o)));
    }

    private Order streamingOrder(Account a, JSONObject d, boolean close, long now) {
        Sym s = m.sym(d.optString("productId"));
        Order o = make(a, s, buy(d, "buySellType"), 3, J.dec(d, "orderPrice"), close ? BigDecimal.ONE : J.dec(d, "orderAmount"), 2, null, now);
        o.slippage = J.dec(d, "slippage");
        o.netting = "true".equals(d.optString("isNettingOrder"));
        if (close) targets(a, o, d);
        BigDecimal px = m.quote(s, now).side(o.buy);
        if (o.price != null && o.slippage != null) {
            BigDecimal worse = o.buy ? px.subtract(o.price) : o.price.subtract(px);
            if (worse.compareTo(o.slippage) > 0) throw new J.Fail("SA-12300", "The rate moved beyond the allowed slippage.");
        }
        store(a, now, true, o);
        return o;
    }

    /** closeOcoStreamingOrder: a streaming order, then profit-take and loss-cut close orders around its fill. */
    Object streamingWithOco(Account a, JSONObject d, long now) {
        Order o = streamingOrder(a, d, false, now);
        if (o.status != 3) return new JSONArray();
        Position p = null;
        for (Position q : a.positions) if (o.id.equals(q.orderId)) p = q;
        if (p == null) return new JSONArray();
        List<Order> legs = new ArrayList<>();
        int sign = o.buy ? 1 : -1;
        if ("true".equals(d.optString("useOCOProfittakeOrder")))
            legs.add(make(a, m.sym(o.product), !o.buy, 0, o.execPrice.add(J.need(d, "profitPriceWide").multiply(BigDecimal.valueOf(sign))), p.qty, d.optInt("expirationType", 2), null, now));
        if ("true".equals(d.optString("useOCOLosscutOrder")))
            legs.add(make(a, m.sym(o.product), !o.buy, 1, o.execPrice.subtract(J.need(d, "losscutPriceWide").multiply(BigDecimal.valueOf(sign))), p.qty, d.optInt("expirationType", 2), null, now));
        for (Order l : legs) { l.close = true; l.targets.put(p.id, p.qty); }
        if (legs.size() == 2) { legs.get(0).composite = 3; legs.get(1).composite = 4; legs.get(0).oco = legs.get(1).id; legs.get(1).oco = legs.get(0).id; }
        a.orders.addAll(legs);
        return new JSONArray();
    }

    /** exMarketOrder (ST): a spot market order; the .order reply carries the filled order and its JPY amount. */
    Object stMarket(Account a, JSONObject d, boolean place, long now) {
        Sym s = m.sym(d.optString("productId"));
        int cond = d.has("orderExecType") ? d.optInt("orderExecType") : 2;
        Order o = make(a, s, buy(d, "buySellType"), cond == 0 || cond == 1 ? 2 : cond, J.dec(d, "orderPrice"), J.dec(d, "orderAmount"), 2, null, now);
        store(a, now, place, o);
        if (!place) return null;
        JSONObject j = Account.orderJson(o);
        J.put(j, "exchangeAmount", J.s(o.exchangeAmount == null ? BigDecimal.ZERO : o.exchangeAmount));
        J.put(j, "cContractId", ""); J.put(j, "cSubNo", ""); J.put(j, "currencyPair", s.pair());
        J.put(j, "noSettledAmount", "0"); J.put(j, "possibleOrderAmount", "0");
        return J.obj("fxCOrder", j);
    }

    private static void version(Order o, JSONObject d) {
        if (!d.has("version") || d.optInt("version", -1) != o.version)
            throw new J.Fail("SA-12101", "The order was changed by another operation. Reload and try again.");
        if (!o.working()) throw new J.Fail("SA-12102", "The order is no longer working.");
    }

    /** changeOrder.confirm / .order: new price and expiry for a working or waiting order. */
    Object change(Account a, JSONObject d, boolean place, long now) {
        Order o = a.order(d.optString("cOrderId"));
        version(o, d);
        BigDecimal price = J.need(d, "orderPrice");
        Sym s = m.sym(o.product);
        if (price.signum() <= 0 || price.remainder(s.coin.unit).signum() != 0) throw new J.Fail("SA-12016", "The price must be a multiple of " + J.s(s.coin.unit) + ".");
        int expType = d.optInt("expirationType", o.expType);
        long expAt = expiry(expType, d.optString("expirationDateTime"), now);
        if (!place) return null;
        o.price = price; o.expType = expType; o.expAt = expAt; o.version++; o.modified = now;
        return null;
    }

    Object cancelOrder(Account a, JSONObject d, long now) {
        Order o = a.order(d.optString("cOrderId"));
        version(o, d);
        cancel(a, o, now);
        return null;
    }

    /** quickOrder: settles a whole position at the market. */
    Object quick(Account a, JSONObject d, long now) {
        Position p = a.position(d.optString("cContractId"), d.optString("cSubNo"));
        BigDecimal amt = a.possible(p);
        if (amt.signum() <= 0) throw new J.Fail("SA-12202", "The whole quantity already has close orders.");
        Order o = make(a, m.sym(p.product), !p.buy, 2, null, amt, 2, null, now);
        o.close = true; o.targets.put(p.id, amt);
        return store(a, now, true, o);
    }

    /** groupSettlementOrder.confirm: the netted summaries to settle, as qualeLin rows. */
    Object groupConfirm(Account a, JSONObject d, long now) {
        Sym s = m.sym(d.optString("productId"));
        String side = d.optString("buySellType", "");
        JSONArray rows = new JSONArray();
        for (boolean buy : new boolean[]{true, false}) {
            if (!side.isEmpty() && side.equals("3") != buy) continue;
            JSONObject r = summaryRow(a, s, buy, now);
            if (J.dec(r, "totalAmount").signum() > 0) rows.put(r);
        }
        if (rows.length() == 0) throw new J.Fail("SA-12203", "There is no position to settle.");
        return J.obj("evaluationDatetime", J.dt(now), "positionNetInfos", rows);
    }

    /** groupSettlementOrder.order: settles one side (totalAmount) or both (buyPosition, sellPosition), oldest first. */
    Object groupOrder(Account a, JSONObject d, long now) {
        Sym s = m.sym(d.optString("productId"));
        Map<Boolean, BigDecimal> want = new LinkedHashMap<>();
        if (d.has("totalAmount")) want.put(buy(d, "buySellType"), J.need(d, "totalAmount"));
        else { want.put(true, J.dec(d, "buyPosition")); want.put(false, J.dec(d, "sellPosition")); }
        for (Map.Entry<Boolean, BigDecimal> w : want.entrySet()) {
            BigDecimal left = w.getValue() == null ? BigDecimal.ZERO : w.getValue();
            if (left.signum() <= 0) continue;
            Order o = make(a, s, !w.getKey(), 10, null, left, 2, null, now);
            o.close = true; o.type = 10;
            for (Position p : a.positions) {
                if (!p.product.equals(s.code) || p.buy != w.getKey() || left.signum() <= 0) continue;
                BigDecimal amt = left.min(a.possible(p));
                if (amt.signum() > 0) { o.targets.put(p.id, amt); left = left.subtract(amt); }
            }
            if (left.signum() > 0) throw new J.Fail("SA-12201", "The quantity exceeds the closable quantity.");
            a.orders.add(o);
            fill(a, o, m.quote(s, now).side(o.buy), now);
        }
        return null;
    }

    // ---------------------------------------------------------------- lists

    private boolean match(JSONObject d, String product, boolean buy, boolean close, boolean ex) {
        Sym s = m.sym(product);
        String pair = d.optString("currencyPair", ""), side = d.optString("buySellType", "");
        Boolean c = J.flag(d, "isCloseOrder"), e = J.flag(d, "isExOrder");
        return (pair.isEmpty() || pair.equals(s.pair()) || pair.equals(product)) && (side.isEmpty() || side.equals(buy ? "3" : "1"))
                && (c == null || c == close) && (e == null || e == ex);
    }

    private static boolean inDays(long t, JSONObject d, String from, String to) {
        return t >= J.time(d.optString(from, ""), Long.MIN_VALUE) && t < J.time(d.optString(to, ""), Long.MAX_VALUE - 86400000L) + 86400000L;
    }

    /** orderListWithHist: working and waiting orders, newest first. */
    JSONObject orderList(Account a, JSONObject d) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            Order o = a.orders.get(i);
            if (o.working() && match(d, o.product, o.buy, o.close, o.ex)) l.add(Account.orderJson(o));
        }
        return J.page(l, d);
    }

    /** orderListWithHistForDynamicReferenceChange: every order placed in the date range. */
    JSONObject orderHistory(Account a, JSONObject d) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = a.orders.size() - 1; i >= 0; i--) {
            Order o = a.orders.get(i);
            if (match(d, o.product, o.buy, o.close, o.ex) && inDays(o.time, d, "fromDate", "toDate")) l.add(Account.orderJson(o));
        }
        return J.page(l, d);
    }

    /** getOrderInfo / getOrderDetail: the order with its linked legs, and the position a close order settles. */
    JSONObject orderDetail(Account a, JSONObject d) {
        Order o = a.order(d.optString("cOrderId"));
        Order root = o.parent.isEmpty() ? o : a.order(o.parent);
        JSONObject holder = new JSONObject();
        List<Order> group = new ArrayList<>();
        group.add(root);
        for (Order x : a.orders) if (x.parent.equals(root.id) || (x.id.equals(root.oco))) group.add(x);
        for (Order x : group) {
            String key = x.composite == 1 || x.composite == 5 ? "ifdOrder" : x.composite == 2 ? "thenOrder"
                    : x.composite == 3 || x.composite == 6 ? "oco1Order" : x.composite == 4 || x.composite == 7 ? "oco2Order" : "fxCOrder";
            J.put(holder, key, Account.orderJson(x));
        }
        if (!d.optBoolean("includeCloseTarget") || o.targets.isEmpty()) return holder;
        String pid = o.targets.keySet().iterator().next();
        JSONObject contract = J.obj("cContractId", pid, "cSubNo", "1");
        for (Position p : a.positions) if (p.id.equals(pid)) {
            J.put(contract, "executionDatetime", J.dt(p.time)); J.put(contract, "executionPrice", J.s(p.price));
        }
        return J.obj("orderInfo", holder, "openContract", contract);
    }

    /** executionListWithHistForDynamicReferenceChange. */
    JSONObject executionList(Account a, JSONObject d) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = a.executions.size() - 1; i >= 0; i--) {
            Execution e = a.executions.get(i);
            if (!match(d, e.product, e.buy, e.close, e.ex) || !inDays(e.time, d, "fromExecutionYmdDate", "toExecutionYmdDate")) continue;
            l.add(J.obj("productId", e.product, "CExecutionId", e.id, "CExecutionIdSubNo", e.sub, "isExOrder", J.v(e.ex),
                    "isCloseOrder", J.v(e.close), "buySellType", J.v(e.buy ? 3 : 1), "orderType", e.cond,
                    "executionAmount", J.s(e.amount), "orderPrice", J.s(e.orderPrice), "executionPrice", J.s(e.price),
                    "settlePl", J.v(J.s(e.pl)), "baseCurrencyPl", J.v(J.s(e.pl)), "baseCurrencySwapPl", J.v(J.s(e.swap)),
                    "commissionAmount", J.s(e.commission), "baseCurrencyBalancePl", J.v(J.s(e.total())),
                    "orderDatetime", J.dt(e.orderTime), "executionDatetimeTimestamp", J.fmt("yyyyMMddHHmmssSSS", new java.util.Date(e.time)),
                    "mpcOrderExpiredFlg", false));
        }
        return J.page(l, d);
    }

    /** contractList: open positions valued at the current rates. */
    JSONObject contractList(Account a, JSONObject d, long now) {
        List<JSONObject> l = new ArrayList<>();
        String product = d.optString("productId", ""), side = d.optString("buySellType", "");
        for (Position p : a.positions) {
            if (!product.isEmpty() && !product.equals(p.product) || !side.isEmpty() && !side.equals(p.buy ? "3" : "1")) continue;
            BigDecimal eval = m.closePrice(m.sym(p.product), p.buy, now), pl = funds.pl(p, now), swap = funds.swap(p, now);
            l.add(J.obj("productId", p.product, "cContractId", p.id, "cSubNo", p.sub, "buySellType", J.v(p.buy ? 3 : 1),
                    "executionDatetime", J.dt(p.time), "noSettledAmount", J.s(p.qty), "possibleOrderAmount", J.s(a.possible(p)),
                    "executionPrice", J.s(p.price), "evaluationPrice", J.s(eval), "baseCurrencySpotPl", J.v(J.s(pl)),
                    "baseCurrencySwapInterest", J.v(J.s(swap)), "balancePl", J.v(J.s(pl.add(swap))),
                    "orderDateTime", J.dt(p.orderTime), "requiredMarginAmount", J.s(funds.margin(p, now)),
                    "version", p.version, "tradeCommission", "0"));
        }
        return J.page(l, d);
    }

    JSONObject summaryRow(Account a, Sym s, boolean buy, long now) {
        BigDecimal qty = BigDecimal.ZERO, cost = BigDecimal.ZERO, swap = BigDecimal.ZERO, possible = BigDecimal.ZERO;
        for (Position p : a.positions) {
            if (!p.product.equals(s.code) || p.buy != buy) continue;
            qty = qty.add(p.qty); cost = cost.add(p.qty.multiply(p.price)); swap = swap.add(funds.swap(p, now)); possible = possible.add(a.possible(p));
        }
        BigDecimal avg = qty.signum() == 0 ? BigDecimal.ZERO : cost.divide(qty, 8, RoundingMode.HALF_UP);
        return J.obj("productId", s.code, "buySellType", buy ? "3" : "1", "totalAmount", J.s(qty),
                "averageExecutionPrice", J.s(avg.divide(s.coin.unit, 0, RoundingMode.HALF_UP).multiply(s.coin.unit)),
                "averageExecutionPriceNoRounding", J.s(avg), "evaluationPrice", J.s(m.closePrice(s, buy, now)),
                "baseNetSwapInterest", J.s(swap), "settlingAmount", J.s(qty.subtract(possible)), "tradeCommission", "0");
    }

    /** qualeLin: per product holding positions, the buy ("3") and sell ("1") summaries. */
    JSONObject qualeLin(Account a, JSONObject d, long now) {
        JSONObject r = new JSONObject();
        String product = d.optString("productId", "");
        for (Position p : a.positions) {
            if (r.has(p.product) || !product.isEmpty() && !product.equals(p.product)) continue;
            Sym s = m.sym(p.product);
            J.put(r, p.product, J.obj("3", summaryRow(a, s, true, now), "1", summaryRow(a, s, false, now)));
        }
        return r;
    }
}
