// Stand-in for the app's back-end server (local, 127.0.0.1 only): margin, cash balances, cash flows,
// asset history, trade summaries and reports, all computed from an account's stored state.
package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.server.Account.Execution;
import stubs.server.Account.Flow;
import stubs.server.Account.Order;
import stubs.server.Account.Position;
import stubs.server.Market.Sym;

final class Funds {
    private final Market m;
    private final String base;

    Funds(Market m, String base) { this.m = m; this.base = base; }

    /** Unrealized P/L of a position at the rate that would close it now. */
    BigDecimal pl(Position p, long now) {
        return m.closePrice(m.sym(p.product), p.buy, now).subtract(p.price).multiply(p.qty)
                .multiply(BigDecimal.valueOf(p.buy ? 1 : -1)).setScale(0, RoundingMode.FLOOR);
    }

    /** Swap accrued: the per-unit daily swap times the quantity for each day roll since the position opened. */
    BigDecimal swap(Position p, long now) {
        long days = (Market.dayStart(now) - Market.dayStart(p.time)) / 86400000L;
        Market.Coin c = m.sym(p.product).coin;
        return (p.buy ? c.swapBuy : c.swapSell).multiply(p.qty).multiply(BigDecimal.valueOf(days)).setScale(0, RoundingMode.FLOOR);
    }

    BigDecimal margin(Position p, long now) {
        return m.closePrice(m.sym(p.product), p.buy, now).multiply(p.qty).multiply(Market.MARGIN_RATE).setScale(0, RoundingMode.CEILING);
    }

    static final class Summary {
        BigDecimal jpy, collateral = BigDecimal.ZERO, spotPl = BigDecimal.ZERO, swapPl = BigDecimal.ZERO,
                positionMargin = BigDecimal.ZERO, orderMargin = BigDecimal.ZERO, netAsset, netAssetNoCollateral, buyingPower;
        final Map<String, BigDecimal> settling = new LinkedHashMap<>(), cash = new LinkedHashMap<>(), value = new LinkedHashMap<>();
        /** Cash not held by working spot orders. */
        BigDecimal free(String c) { return cash.get(c).subtract(settling.getOrDefault(c, BigDecimal.ZERO)); }
    }

    Summary summary(Account a, long now) {
        Summary s = new Summary();
        s.cash.putAll(a.cash);
        s.jpy = a.cash.get("JPY");
        for (Map.Entry<String, BigDecimal> c : a.cash.entrySet()) {
            BigDecimal v = c.getKey().equals("JPY") ? c.getValue()
                    : c.getValue().multiply(m.quote(m.sym("OTCEX_" + c.getKey() + "/JPY"), now).bid).setScale(0, RoundingMode.FLOOR);
            s.value.put(c.getKey(), v);
            if (!c.getKey().equals("JPY")) s.collateral = s.collateral.add(v);
        }
        for (Position p : a.positions) {
            s.spotPl = s.spotPl.add(pl(p, now)); s.swapPl = s.swapPl.add(swap(p, now)); s.positionMargin = s.positionMargin.add(margin(p, now));
        }
        for (Order o : a.orders) {
            if (!o.working() || o.close) continue;
            Sym sym = m.sym(o.product);
            BigDecimal px = o.price != null ? o.price : m.quote(sym, now).side(o.buy);
            if (!o.ex) { if (o.status == 1) s.orderMargin = s.orderMargin.add(o.rest().multiply(px).multiply(Market.MARGIN_RATE)); }
            else if (o.buy) s.settling.merge("JPY", o.rest().multiply(px).setScale(0, RoundingMode.CEILING), BigDecimal::add);
            else s.settling.merge(sym.coin.code, o.rest(), BigDecimal::add);
        }
        s.orderMargin = s.orderMargin.setScale(0, RoundingMode.CEILING);
        s.netAssetNoCollateral = s.jpy.add(s.spotPl).add(s.swapPl);
        s.netAsset = s.netAssetNoCollateral.add(s.collateral);
        s.buyingPower = s.netAssetNoCollateral.subtract(s.positionMargin).subtract(s.orderMargin).max(BigDecimal.ZERO);
        return s;
    }

    private static String ratio(Summary s) {
        return s.positionMargin.signum() == 0 ? "-" : J.s(s.netAsset.multiply(BigDecimal.valueOf(100)).divide(s.positionMargin, 2, RoundingMode.FLOOR));
    }

    JSONObject accountMargin(Account a, long now) {
        Summary s = summary(a, now);
        JSONArray limits = new JSONArray(), received = new JSONArray();
        BigDecimal shortage = s.positionMargin.subtract(s.netAsset).max(BigDecimal.ZERO);
        BigDecimal jpyLimit = s.free("JPY").min(s.buyingPower).max(BigDecimal.ZERO);
        for (String c : a.cash.keySet()) {
            BigDecimal limit = c.equals("JPY") ? jpyLimit : s.free(c).max(BigDecimal.ZERO);
            limits.put(J.obj("currency", c, "withdrawalLimit", J.s(limit)).toString());
            if (a.cash.get(c).signum() != 0)
                received.put(J.obj("currency", c, "amount", J.s(a.cash.get(c)), "baseCurrencyAmount", J.s(s.value.get(c)), "collateralValueRatio", "100"));
        }
        return J.obj("marginBuyingPower", J.s(s.buyingPower), "orderingRequiredMargin", J.s(s.orderMargin),
                "positionRequiredMargin", J.s(s.positionMargin), "receivedMargin", J.s(s.jpy.add(s.collateral)),
                "withdrawalLimit", J.s(jpyLimit), "withdrawalLimitList", limits, "netAssetNoCollateral", J.s(s.netAssetNoCollateral),
                "netAsset", J.s(s.netAsset), "shortageAmount", J.s(shortage), "netAssetRatio", ratio(s),
                "leaveOrderSpreadSpotPL", J.s(s.spotPl), "statusDate", J.dt(now), "receivedMarginList", received,
                "minMarginShortageAmount", J.s(shortage), "registeredCashOut", J.v("0"), "unsettledPositionPL", J.v(J.s(s.spotPl)),
                "unsettledNetPL", J.v(J.s(s.spotPl.add(s.swapPl))), "unsettledSwapPL", J.v(J.s(s.swapPl)), "uncollectedCommission", J.v("0"));
    }

    /** getRegularMarginStatus: [netAssetsRate, -, -, netAssets, -, -, orderableQuantity] for one product. */
    JSONArray regularMarginStatus(Account a, JSONObject d, long now) {
        Sym sym = m.sym(d.optString("productId"));
        Summary s = summary(a, now);
        BigDecimal ask = m.quote(sym, now).ask;
        BigDecimal per = sym.ex ? ask : ask.multiply(Market.MARGIN_RATE);
        BigDecimal q = (sym.ex ? s.free("JPY") : s.buyingPower).max(BigDecimal.ZERO).divide(per.multiply(sym.coin.qtyUnit), 0, RoundingMode.FLOOR).multiply(sym.coin.qtyUnit);
        return new JSONArray().put(ratio(s)).put("").put("").put(J.s(s.netAsset)).put("").put("").put(J.s(q));
    }

    JSONObject cashBalanceList(Account a, JSONObject d, long now) {
        Summary s = summary(a, now);
        String product = d.optString("productId", "");
        String coin = product.isEmpty() ? null : m.sym(product).coin.code;
        JSONArray list = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        for (String c : a.cash.keySet()) {
            if (coin != null && !c.equals("JPY") && !c.equals(coin)) continue;
            BigDecimal set = s.settling.getOrDefault(c, BigDecimal.ZERO);
            list.put(J.obj("currency", c, "amount", J.s(a.cash.get(c)), "noSettlingAmount", J.s(a.cash.get(c).subtract(set)),
                    "settlingAmount", J.s(set), "baseCurrencyAmount", J.s(s.value.get(c))));
            total = total.add(s.value.get(c));
        }
        return J.obj("baseCurrencyTotalAmount", J.s(total), "list", list);
    }

    /** getCashflowListForDynamicReferenceChange: newest first, filtered by dates, currencies and types. */
    JSONObject cashflowList(Account a, JSONObject d) {
        JSONArray cur = d.optJSONArray("currency"), types = d.optJSONArray("cashflowType");
        long from = J.time(d.optString("eventDateFrom", ""), Long.MIN_VALUE), to = J.time(d.optString("eventDateTo", ""), Long.MAX_VALUE - 86400000L) + 86400000L;
        List<JSONObject> l = new ArrayList<>();
        for (int i = a.flows.size() - 1; i >= 0; i--) {
            Flow f = a.flows.get(i);
            if (f.time < from || f.time >= to || cur != null && cur.length() > 0 && !cur.toString().contains("\"" + f.currency + "\"")) continue;
            if (types != null && types.length() > 0 && !types.toString().contains("\"" + f.type + "\"")
                    && !(f.type.startsWith("OTHER") && types.toString().contains("\"OTHER\""))) continue;
            l.add(J.obj("cashflowID", f.id, "eventDatetime", J.dt(f.time), "currency", f.currency, "cashflowAmount", J.s(f.amount),
                    "cashbalance", J.s(f.balance), "valueYmdDate", J.fmt("yyyy/MM/dd", new java.util.Date(f.time)),
                    "cashflowType", f.type, "processStatusType", "PROCESSED", "publicMemo", f.memo));
        }
        return J.page(l, d);
    }

    /**
     * getDayCashBlncSttsList: the asset value in JPY at each day's 07:00 (the time the app stamps on each point) that has passed,
     * replaying the cash flows; newest first, as the app reads it.
     */
    JSONObject dayCashBalances(Account a, JSONObject d, long now) {
        int days = Math.max(1, Integer.parseInt(d.optString("numOfDays", "30")));
        JSONArray list = new JSONArray();
        long last = Market.dayStart(now) + 7 * 3600000L;
        if (last > now) last -= 86400000L;
        for (int i = 0; i < days; i++) {
            long end = last - i * 86400000L;
            Map<String, BigDecimal> bal = new LinkedHashMap<>();
            for (Flow f : a.flows) if (f.time <= end) bal.merge(f.currency, f.amount, BigDecimal::add);
            BigDecimal v = BigDecimal.ZERO;
            for (Map.Entry<String, BigDecimal> e : bal.entrySet())
                v = v.add(e.getKey().equals("JPY") ? e.getValue() : e.getValue().multiply(m.quote(m.sym("OTCEX_" + e.getKey() + "/JPY"), end).bid));
            list.put(J.obj("date", J.ymd(end), "baseCurrencyAmount", J.s(v.setScale(0, RoundingMode.FLOOR))));
        }
        return J.obj("list", list);
    }

    /** tradeSummaryListForDynamicReferenceChange: executions in the range summed per product and side. */
    JSONObject tradeSummary(Account a, JSONObject d, long now) {
        long from = d.optString("fromYmd").isEmpty() ? 0 : J.time(d.optString("fromYmd") + d.optString("fromHms", "000000"), 0);
        long to = d.optString("toYmd").isEmpty() ? now : J.time(d.optString("toYmd") + d.optString("toHms", "235959"), now);
        Map<String, BigDecimal[][]> sums = new LinkedHashMap<>();
        BigDecimal[] all = zero();
        for (Execution e : a.executions) {
            if (e.time < from || e.time > to) continue;
            BigDecimal[][] p = sums.computeIfAbsent(e.product, k -> new BigDecimal[][]{zero(), zero()});
            for (BigDecimal[] t : new BigDecimal[][]{p[e.buy ? 0 : 1], all}) {
                t[0] = t[0].add(e.amount); t[1] = t[1].add(e.pl); t[2] = t[2].add(e.swap); t[3] = t[3].add(e.commission); t[4] = t[4].add(BigDecimal.ONE);
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, BigDecimal[][]> e : sums.entrySet()) {
            BigDecimal[][] p = e.getValue();
            list.put(J.obj("productId", e.getKey(), "buySummary", item("3", p[0]), "sellSummary", item("1", p[1]),
                    "total", J.s(total(p[0]).add(total(p[1]))), "tradeUnit", J.s(p[0][4].add(p[1][4]))));
        }
        list.put(J.obj("productId", "__ALL_TOTAL__", "total", J.s(total(all)), "tradeUnit", J.s(all[4])));
        return J.obj("list", list);
    }

    private static BigDecimal[] zero() { return new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO}; }
    private static BigDecimal total(BigDecimal[] t) { return t[1].add(t[2]).subtract(t[3]); }
    private static JSONObject item(String side, BigDecimal[] t) {
        return J.obj("buySellType", side, "executionAmount", J.s(t[0]), "baseCurrencyPl", J.s(t[1]), "baseCurrencySwapPl", J.s(t[2]),
                "baseCurrencyPlSwapIncluded", J.s(t[1].add(t[2])), "commissionAmount", J.s(t[3]), "total", J.s(total(t)), "tradeUnit", J.s(t[4]));
    }

    /** tradeReportList: one report per closed day / month / year since the account opened. */
    JSONArray tradeReportList(Account a, JSONObject d, long now) {
        String type = d.optString("statementType", "DAY");
        int field = type.equals("MONTH") ? Calendar.MONTH : type.equals("YEAR") ? Calendar.YEAR : type.equals("DAY") ? Calendar.DATE : -1;
        JSONArray out = new JSONArray();
        if (field < 0) return out;
        long from = J.time(d.optString("fromBasisYmdDate", ""), Long.MIN_VALUE), to = J.time(d.optString("toBasisYmdDate", ""), Long.MAX_VALUE);
        boolean unread = "true".equals(d.optString("getUnreadReportOnly"));
        Calendar c = Calendar.getInstance(); c.setTimeInMillis(Market.dayStart(now));
        if (field != Calendar.DATE) c.set(Calendar.DAY_OF_MONTH, 1);
        if (field == Calendar.YEAR) c.set(Calendar.MONTH, 0);
        for (int n = 0; n < 60; n++) {
            c.add(field, -1);
            long t = c.getTimeInMillis();
            if (t + 86400000L < a.opened) break;
            String key = type + J.fmt(type.equals("DAY") ? "yyyyMMdd" : type.equals("MONTH") ? "yyyyMM" : "yyyy", c.getTime());
            boolean read = a.readReports.contains(key);
            if (t < from || t > to || unread && read) continue;
            String title = type.equals("DAY") ? "Daily trade report " + J.fmt("yyyy/MM/dd", c.getTime())
                    : type.equals("MONTH") ? "Monthly trade report " + J.fmt("yyyy/MM", c.getTime()) : "Annual P/L report " + J.fmt("yyyy", c.getTime());
            out.put(J.obj("readStatus", read ? "1" : "0", "readStatusString", read ? "Read" : "Unread", "reportTitle", title,
                    "basisYmdDate", J.ymd(t), "statementType", type));
        }
        return out;
    }

    /** ssoDailyTradeReport / ssoMonthlyTradeReport / ssoYearlyPlReport: marks the report read, gives its page URL. */
    JSONObject reportUrl(Account a, String event, JSONObject d) {
        String type = event.equals("ssoDailyTradeReport") ? "DAY" : event.equals("ssoMonthlyTradeReport") ? "MONTH" : "YEAR";
        String date = d.optString(type.equals("DAY") ? "basisYmdDate" : type.equals("MONTH") ? "basisYmDate" : "basisYear");
        if (date.isEmpty()) throw new J.Fail("SA-10001", "The report date is required.");
        a.readReports.add(type + date);
        return J.obj("url", base + "web/report?account=" + a.accountId + "&type=" + type + "&date=" + date);
    }

    /** The report page: the executions of the period as an HTML table. */
    String reportPage(Account a, String type, String date) {
        long from = J.time(date, 0);
        Calendar c = Calendar.getInstance(); c.setTimeInMillis(from);
        c.add(type.equals("DAY") ? Calendar.DATE : type.equals("MONTH") ? Calendar.MONTH : Calendar.YEAR, 1);
        StringBuilder b = new StringBuilder("<html><body><h1>Trade report " + type + " " + date + " (" + a.accountId + ")</h1><table>"
                + "<tr><th>Time</th><th>Product</th><th>Side</th><th>Quantity</th><th>Price</th><th>P/L</th><th>Swap</th></tr>");
        BigDecimal pl = BigDecimal.ZERO;
        for (Execution e : a.executions) {
            if (e.time < from || e.time >= c.getTimeInMillis()) continue;
            b.append("<tr><td>").append(J.dt(e.time)).append("</td><td>").append(e.product).append("</td><td>").append(e.buy ? "Buy" : "Sell")
                    .append("</td><td>").append(J.s(e.amount)).append("</td><td>").append(J.s(e.price)).append("</td><td>")
                    .append(J.s(e.pl)).append("</td><td>").append(J.s(e.swap)).append("</td></tr>");
            pl = pl.add(e.total());
        }
        return b.append("</table><p>Total P/L: ").append(J.s(pl)).append(" JPY</p></body></html>").toString();
    }
}
