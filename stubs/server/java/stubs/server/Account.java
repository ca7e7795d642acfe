// Stand-in for the app's back-end server (local, 127.0.0.1 only): the stored state of one account
// (cash, orders, positions, executions, cash flows, alerts and settings) and its JSON forms.
package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Account {
    public static final class Order {
        public String id, product, parent = "", oco = "", cond; // cond = ExecutionConditionType name
        public int type, expType = 2, status = 1, composite = 0, version = 1;
        public boolean ex, close, buy, netting;
        public long time, expAt, modified;
        public BigDecimal amount, executed = BigDecimal.ZERO, price, execPrice, slippage, exchangeAmount;
        /** Close targets: position id -> amount reserved on it. */
        public final Map<String, BigDecimal> targets = new LinkedHashMap<>();
        public boolean working() { return status == 0 || status == 1; }
        public BigDecimal rest() { return amount.subtract(executed); }
    }

    public static final class Position {
        public String id, sub = "1", product, orderId;
        public boolean buy;
        public BigDecimal qty, price, swapPaid = BigDecimal.ZERO;
        public long time, orderTime;
        public int version = 1;
    }

    public static final class Execution {
        public String id, sub = "1", product;
        public boolean ex, close, buy;
        public int cond;
        public BigDecimal amount, orderPrice, price, pl = BigDecimal.ZERO, swap = BigDecimal.ZERO, commission = BigDecimal.ZERO;
        public long orderTime, time;
        public BigDecimal total() { return pl.add(swap).subtract(commission); }
    }

    public static final class Flow {
        public String id, currency, type, memo;
        public long time;
        public BigDecimal amount, balance;
    }

    public final String loginId, accountId, password, exTradeOnly;
    public final int totpType;
    public boolean agreed;
    public String authCode, deviceToken;
    public final String[] mails = new String[3];
    public final Map<String, BigDecimal> cash = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Position> positions = new ArrayList<>();
    public final List<Execution> executions = new ArrayList<>();
    public final List<Flow> flows = new ArrayList<>();
    /** Rate alerts: productId -> {buy1, buy2, sell1, sell2} prices and whether each waits for a rise. */
    public final Map<String, BigDecimal[]> alerts = new LinkedHashMap<>();
    public final Map<String, boolean[]> alertRising = new LinkedHashMap<>();
    /** Mails the stand-in "sent" (rate alerts, executions), newest last. */
    public final List<String> sentMails = new ArrayList<>();
    public final boolean[] alertMail = {true, false, false};
    /** Mail notification settings: mailActionId -> {main, sub, mobile}. */
    public final Map<String, boolean[]> mailEvents = new LinkedHashMap<>();
    public final Map<Integer, Boolean> push = new LinkedHashMap<>();
    public int econImportance = 0, econTiming = 5;
    public boolean econActive = false;
    public final Set<Integer> readInfo = new HashSet<>();
    public final Set<String> readReports = new HashSet<>();
    public final long opened;
    int seq;

    Account(JSONObject o, long now) {
        loginId = o.optString("loginId"); password = o.optString("password"); accountId = o.optString("accountId");
        totpType = o.optInt("totpType"); agreed = o.optBoolean("agreed", true); exTradeOnly = o.optString("exTradeOnly", "0");
        JSONArray m = o.optJSONArray("mail");
        for (int i = 0; i < 3; i++) mails[i] = m == null ? "" : m.optString(i, "");
        opened = Market.dayStart(now) - o.optInt("openedDaysAgo", 400) * 86400000L + 10 * 3600000L;
        JSONObject dep = o.optJSONObject("deposit");
        for (String c : new String[]{"JPY", "BTC", "ETH", "XRP", "LTC", "BCH"}) cash.put(c, BigDecimal.ZERO);
        if (dep != null) for (java.util.Iterator<String> it = dep.keys(); it.hasNext(); ) {
            String c = it.next();
            book(opened, c, J.dec(dep, c), "TRANSFER_DEPOSIT", "Deposit");
        }
        push.put(1, true);
    }

    String next(String prefix) { return prefix + accountId.substring(Math.max(0, accountId.length() - 4)) + String.format("%06d", ++seq); }

    /** Adds an amount to a currency's cash and records the cash flow. */
    void book(long time, String currency, BigDecimal amount, String type, String memo) {
        if (amount.signum() == 0) return;
        BigDecimal bal = cash.getOrDefault(currency, BigDecimal.ZERO).add(amount);
        cash.put(currency, bal);
        Flow f = new Flow();
        f.id = next("CF"); f.time = time; f.currency = currency; f.amount = amount; f.balance = bal; f.type = type; f.memo = memo;
        flows.add(f);
    }

    Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        throw new J.Fail("SA-12100", "The order " + id + " was not found.");
    }

    Position position(String id, String sub) {
        for (Position p : positions) if (p.id.equals(id) && (sub == null || sub.isEmpty() || p.sub.equals(sub))) return p;
        throw new J.Fail("SA-12200", "The position " + id + " was not found.");
    }

    /** Quantity of a position not yet reserved by working close orders. */
    BigDecimal possible(Position p) {
        BigDecimal r = p.qty;
        // The second OCO leg reserves the same quantity as the first, so it is not counted again.
        for (Order o : orders) if (o.working() && o.composite != 4 && o.composite != 7 && o.targets.containsKey(p.id)) r = r.subtract(o.targets.get(p.id).min(o.rest()));
        return r.max(BigDecimal.ZERO);
    }

    static JSONObject orderJson(Order o) {
        return J.obj("productId", o.product, "COrderId", o.id, "parentOrderId", o.parent, "ocoOrderId", o.oco,
                "orderType", o.type, "isExOrder", J.v(o.ex), "isCloseOrder", J.v(o.close), "buySellType", J.v(o.buy ? 3 : 1),
                "orderDatetime", J.dt(o.time), "executionCondition", o.cond, "orderAmount", J.s(o.amount),
                "executionAmount", J.s(o.executed), "orderPrice", J.s(o.price), "executionPrice", J.s(o.execPrice),
                "expirationType", o.expType, "expirationDatetime", o.expAt == 0 ? "" : J.dt(o.expAt),
                "orderStatusType", o.status, "compositeType", o.composite, "slippage", J.s(o.slippage),
                "version", o.version, "sysLastModifiedDatetime", J.dt(o.modified));
    }
}
