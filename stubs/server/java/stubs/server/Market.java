// Stand-in for the app's back-end server (local, 127.0.0.1 only): symbols, moving rates, chart bars,
// tick history, swap points and coin market statistics, all computed from one price path per currency.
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

final class Market {
    /** One traded currency against JPY; both its FX (leveraged) and EX (spot) symbols use its path. */
    static final class Coin {
        String code, name; int rank; long seed;
        BigDecimal base, unit, qtyUnit, spreadFx, spreadEx, swapBuy, swapSell, circulating, total, max, ath;
        double factor = 1; long factorSince = Long.MAX_VALUE; // test override, see setMid
    }

    /** A product as the app knows it (Symbol.code = OTCFX_BTC/JPY or OTCEX_BTC/JPY). */
    static final class Sym {
        final String code; final Coin coin; final boolean ex;
        Sym(String code, Coin coin, boolean ex) { this.code = code; this.coin = coin; this.ex = ex; }
        String pair() { return coin.code + "/JPY"; }
    }

    /** Bid and ask at one instant, with the id orders quote back. */
    static final class Quote {
        final BigDecimal bid, ask; final String id;
        Quote(BigDecimal bid, BigDecimal ask, String id) { this.bid = bid; this.ask = ask; this.id = id; }
        BigDecimal side(boolean buy) { return buy ? ask : bid; }
    }

    static final BigDecimal MARGIN_RATE = new BigDecimal("0.5");
    // Value-noise scales (seconds) and their amplitudes in log-price.
    private static final long[] SCALE = {2592000, 86400, 7200, 600, 60, 5};
    private static final double[] AMP = {0.12, 0.03, 0.008, 0.003, 0.0012, 0.0004};

    final Map<String, Coin> coins = new LinkedHashMap<>();
    final Map<String, Sym> syms = new LinkedHashMap<>();
    final JSONArray indicators;
    /** Products whose rates go out as not tradable (StubServer.setTradable). */
    final java.util.Set<String> untradable = java.util.concurrent.ConcurrentHashMap.newKeySet();

    Market(JSONObject data) {
        JSONArray cs = data.optJSONArray("currencies");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject o = cs.optJSONObject(i);
            Coin c = new Coin();
            c.code = o.optString("code"); c.name = o.optString("name"); c.rank = o.optInt("rank"); c.seed = 7919L * (i + 1);
            c.base = J.dec(o, "price"); c.unit = J.dec(o, "rateUnit"); c.qtyUnit = J.dec(o, "qtyUnit");
            c.spreadFx = J.dec(o, "spreadFx"); c.spreadEx = J.dec(o, "spreadEx");
            c.swapBuy = J.dec(o, "swapBuy"); c.swapSell = J.dec(o, "swapSell");
            c.circulating = J.dec(o, "circulatingSupply"); c.total = J.dec(o, "totalSupply");
            c.max = J.dec(o, "maxSupply"); c.ath = J.dec(o, "ath");
            coins.put(c.code, c);
        }
        for (Coin c : coins.values()) syms.put("OTCFX_" + c.code + "/JPY", new Sym("OTCFX_" + c.code + "/JPY", c, false));
        for (Coin c : coins.values()) syms.put("OTCEX_" + c.code + "/JPY", new Sym("OTCEX_" + c.code + "/JPY", c, true));
        indicators = data.optJSONArray("economicIndicators");
    }

    Sym sym(String code) {
        Sym s = syms.get(code);
        if (s == null) throw new J.Fail("SA-10003", "Unknown product: " + code);
        return s;
    }

    // ---- the price path ----

    private static double hash(long seed, int k, long n) {
        long z = seed * 0x9E3779B97F4A7C15L + k * 0xBF58476D1CE4E5B9L + n * 0x94D049BB133111EBL;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L; z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL; z ^= z >>> 31;
        return ((z >>> 11) * 0x1.0p-53) * 2 - 1;
    }

    /** Mid price at time ms: smooth multi-scale noise around the base price, times the test override. */
    double mid(Coin c, long ms) {
        double t = ms / 1000.0, sum = 0;
        for (int k = 0; k < SCALE.length; k++) {
            double x = t / SCALE[k]; long n = (long) Math.floor(x); double f = x - n; f = f * f * (3 - 2 * f);
            sum += AMP[k] * (hash(c.seed, k, n) * (1 - f) + hash(c.seed, k, n + 1) * f);
        }
        return c.base.doubleValue() * Math.exp(sum) * (ms >= c.factorSince ? c.factor : 1);
    }

    synchronized void setMid(String coin, BigDecimal price, long now) {
        Coin c = coins.get(coin);
        if (c == null) throw new IllegalArgumentException(coin);
        double current = mid(c, now) / (now >= c.factorSince ? c.factor : 1);
        c.factor = price.doubleValue() / current; c.factorSince = Math.min(c.factorSince, now);
        hiLo.remove(c.code);
    }

    private static BigDecimal spread(Sym s) { return s.ex ? s.coin.spreadEx : s.coin.spreadFx; }

    BigDecimal bid(Sym s, long ms) {
        BigDecimal mid = BigDecimal.valueOf(mid(s.coin, ms));
        return mid.subtract(spread(s).divide(BigDecimal.valueOf(2))).divide(s.coin.unit, 0, RoundingMode.FLOOR).multiply(s.coin.unit);
    }

    BigDecimal price(Sym s, long ms, String bidAsk) {
        BigDecimal bid = bid(s, ms);
        if ("ASK".equals(bidAsk)) return bid.add(spread(s));
        if ("MID".equals(bidAsk)) return bid.add(spread(s).divide(BigDecimal.valueOf(2))).divide(s.coin.unit, 0, RoundingMode.FLOOR).multiply(s.coin.unit);
        return bid;
    }

    Quote quote(Sym s, long now) {
        BigDecimal bid = bid(s, now);
        return new Quote(bid, bid.add(spread(s)), s.code + "@" + (now / 1000));
    }

    /** Evaluation price of a held quantity: the side that would close it. */
    BigDecimal closePrice(Sym s, boolean buyPosition, long now) { return quote(s, now).side(!buyPosition); }

    static long dayStart(long ms) {
        Calendar c = Calendar.getInstance(); c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // Day high/low of the bid, extended minute by minute: coin -> {dayStart, lastMinute, hi, lo}
    private final Map<String, double[]> hiLo = new LinkedHashMap<>();

    private synchronized double[] dayRange(Sym s, long now) {
        long day = dayStart(now);
        double[] r = hiLo.get(s.code);
        if (r == null || r[0] != day) { r = new double[]{day, day - 60000, -Double.MAX_VALUE, Double.MAX_VALUE}; hiLo.put(s.code, r); }
        for (long t = (long) r[1] + 60000; t <= now; t += 60000) {
            double b = bid(s, t).doubleValue(); r[2] = Math.max(r[2], b); r[3] = Math.min(r[3], b); r[1] = t;
        }
        double b = bid(s, now).doubleValue();
        return new double[]{Math.max(r[2], b), Math.min(r[3], b)};
    }

    // ---- events ----

    JSONObject priceFeedList(JSONObject req, long now) {
        JSONArray ids = req.optJSONArray("productIds"), rates = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            Sym s = sym(ids.optString(i));
            Quote q = quote(s, now);
            BigDecimal open = bid(s, dayStart(now)), change = q.bid.subtract(open);
            double[] hl = dayRange(s, now);
            boolean tradable = !untradable.contains(s.code);
            rates.put(new JSONArray().put(s.code).put("")
                    .put(new JSONArray().put(J.s(q.bid)).put(q.id).put("").put("").put(tradable))
                    .put(new JSONArray().put(J.s(q.ask)).put(q.id).put("").put("").put(tradable))
                    .put(J.s(BigDecimal.valueOf(hl[0]))).put(J.s(BigDecimal.valueOf(hl[1]))).put(J.s(change))
                    .put("").put("").put("")
                    .put(J.s(change.multiply(BigDecimal.valueOf(100)).divide(open, 2, RoundingMode.HALF_UP))));
        }
        return J.obj("rate", rates);
    }

    /** Start of the bar of the given interval that holds ms. */
    static long barStart(String interval, long ms) {
        Calendar c = Calendar.getInstance(); c.setTimeInMillis(dayStart(ms));
        switch (interval) {
            case "DAY": return c.getTimeInMillis();
            case "WEEK": while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) c.add(Calendar.DATE, -1); return c.getTimeInMillis();
            case "MONTH": c.set(Calendar.DAY_OF_MONTH, 1); return c.getTimeInMillis();
            default: long len = seconds(interval) * 1000L; return c.getTimeInMillis() + (ms - c.getTimeInMillis()) / len * len;
        }
    }

    static long next(String interval, long start) {
        Calendar c = Calendar.getInstance(); c.setTimeInMillis(start);
        switch (interval) {
            case "DAY": c.add(Calendar.DATE, 1); return c.getTimeInMillis();
            case "WEEK": c.add(Calendar.DATE, 7); return c.getTimeInMillis();
            case "MONTH": c.add(Calendar.MONTH, 1); return c.getTimeInMillis();
            default: return start + seconds(interval) * 1000L;
        }
    }

    static int seconds(String interval) {
        switch (interval) {
            case "TICK": return 5;
            case "ONE_MIN": return 60;
            case "FIVE_MIN": return 300;
            case "FIFTEEN_MIN": return 900;
            case "THIRTY_MIN": return 1800;
            case "HOUR": return 3600;
            case "FOUR_HOUR": return 14400;
            case "EIGHT_HOUR": return 28800;
            case "DAY": return 86400;
            case "WEEK": return 604800;
            case "MONTH": return 2678400;
            default: throw new J.Fail("SA-10004", "Unknown interval: " + interval);
        }
    }

    /** OHLC of one bar from the path, sampled over [start, min(end, now)]. */
    BigDecimal[] bar(Sym s, String side, long start, long end, long now) {
        long stop = Math.min(end - 1, now), step = Math.max(5000, (end - start) / 48);
        BigDecimal o = price(s, start, side), h = o, l = o, c = o;
        for (long t = start + step; ; t += step) {
            c = price(s, Math.min(t, stop), side);
            h = h.max(c); l = l.min(c);
            if (t >= stop) break;
        }
        return new BigDecimal[]{o, h, l, c};
    }

    /** Bars newest first, ending with the bar that holds now; from baseDateTime on when given. */
    JSONObject chart(JSONObject req, long now) {
        Sym s = sym(req.optString("fxProductId"));
        String iv = req.optString("chartIntervalType"), side = req.optString("bidAskType", "BID");
        int n = Math.min(1000, Math.max(1, req.optInt("numOfBars", 100)));
        String base = req.optString("baseDateTime", "");
        long from = base.isEmpty() ? Long.MIN_VALUE : barStart(iv, J.time(base, now));
        List<Long> starts = new ArrayList<>();
        long cur = barStart(iv, now);
        for (int i = 0; i < n && cur >= from; i++) {
            starts.add(cur);
            Calendar c = Calendar.getInstance(); c.setTimeInMillis(cur);
            cur = iv.equals("MONTH") ? add(c, Calendar.MONTH) : iv.equals("WEEK") ? cur - 604800000L
                    : iv.equals("DAY") ? add(c, Calendar.DATE) : cur - seconds(iv) * 1000L;
        }
        JSONArray bars = new JSONArray();
        for (int i = 0; i < starts.size(); i++) {
            long st = starts.get(i);
            BigDecimal[] b = bar(s, side, st, next(iv, st), now);
            bars.put(new JSONArray().put(i).put(J.dt(st)).put(J.s(b[0])).put(J.s(b[1])).put(J.s(b[2])).put(J.s(b[3])));
        }
        return J.obj("fxProductId", s.code, "barSize", iv, "bidAskType", side, "isDiffUpdate", !base.isEmpty(),
                "nextBaseDateTime", starts.isEmpty() ? "" : J.dt(starts.get(0)), "barDataList", bars);
    }

    private static long add(Calendar c, int field) { c.add(field, -1); return c.getTimeInMillis(); }

    /** Tick or bar history between from and to (capped at now), newest first, paged. */
    JSONObject tickInquiry(JSONObject req, long now) {
        Sym s = sym(req.optString("productId"));
        String iv = req.optString("barType", "TICK"), side = req.optString("bidAskType", "");
        if (side.isEmpty()) side = "BID";
        long from = J.time(req.optString("fromYmd") + req.optString("fromHms", "000000"), now - 3600000);
        long to = Math.min(now, J.time(req.optString("toYmd") + req.optString("toHms", "235959"), now));
        int size = Math.max(1, req.optInt("pageSize", 50)), page = Math.max(0, req.optInt("pageNumber", 0));
        List<Long> starts = new ArrayList<>();
        for (long t = barStart(iv, to); t >= barStart(iv, from) && starts.size() < 5000; t = barStart(iv, t - 1)) starts.add(t);
        JSONArray list = new JSONArray();
        for (int i = page * size; i < Math.min(starts.size(), (page + 1) * size); i++) {
            long t = starts.get(i);
            if (iv.equals("TICK")) {
                Quote q = quote(s, t);
                list.put(J.obj("timestamp", J.dt(t), "bidPrice", J.s(q.bid), "askPrice", J.s(q.ask)));
            } else {
                BigDecimal[] b = bar(s, side, t, next(iv, t), now);
                list.put(J.obj("timestamp", J.dt(t), "openPrice", J.s(b[0]), "highPrice", J.s(b[1]),
                        "lowPrice", J.s(b[2]), "closePrice", J.s(b[3]), "bidAskType", side));
            }
        }
        return J.obj("pageNumber", page, "totalSize", starts.size(), "totalNumOfPages", (starts.size() + size - 1) / size, "list", list);
    }

    /** Swap points per unit for the next value date, and the margin one unit needs at the current rate. */
    JSONObject swapMargin(JSONObject req, long now) {
        JSONArray ids = req.optJSONArray("fxProductId"), swap = new JSONArray(), margin = new JSONArray();
        if (ids == null) { ids = new JSONArray(); for (Sym s : syms.values()) if (!s.ex) ids.put(s.code); }
        for (int i = 0; i < ids.length(); i++) {
            Sym s = sym(ids.optString(i));
            swap.put(J.obj("fxProductId", s.code, "buySwapAmount", J.s(s.coin.swapBuy), "sellSwapAmount", J.s(s.coin.swapSell),
                    "swapAmountUnit", "1", "eventYmdDate", J.ymd(dayStart(now) + 86400000L)));
            margin.put(J.obj("fxProductId", s.code, "requiredOrderAmount",
                    J.s(quote(s, now).ask.multiply(MARGIN_RATE).setScale(0, RoundingMode.CEILING))));
        }
        return J.obj("swap", swap, "margin", margin);
    }

    /** Market statistics of a coin at the current rate; unknown coins get a null body. */
    Object coinMarkets(JSONObject req, long now) {
        Coin c = coins.get(req.optString("symbol"));
        if (c == null || !"JPY".equals(req.optString("vsCurrency", "JPY"))) return null;
        BigDecimal price = BigDecimal.valueOf(mid(c, now)).setScale(2, RoundingMode.HALF_UP);
        BigDecimal vol = BigDecimal.valueOf(0.02 + 0.01 * (1 + hash(c.seed, 9, now / 3600000))).multiply(c.circulating).multiply(price);
        return J.obj("id", c.name.toLowerCase(), "symbol", c.code.toLowerCase(), "name", c.name,
                "marketCap", J.s(price.multiply(c.circulating), 0), "marketCapRank", String.valueOf(c.rank),
                "totalVolume", J.s(vol, 0), "circulatingSupply", J.s(c.circulating), "totalSupply", J.s(c.total),
                "maxSupply", J.s(c.max), "ath", J.s(c.ath.max(price)), "lastUpdated", J.dt(now / 60000 * 60000));
    }

    /**
     * Economic calendar: data rows give a day offset and time; target 0..4 picks yesterday, today,
     * tomorrow, today+tomorrow or all three. A release time in the past shows its result.
     */
    JSONObject economicList(JSONObject req, long now) {
        int target = req.has("target") ? req.optInt("target") : 4;
        int[][] days = {{-1}, {0}, {1}, {0, 1}, {-1, 0, 1}};
        List<JSONArray> rows = new ArrayList<>();
        long today = dayStart(now);
        for (int d : days[Math.max(0, Math.min(4, target))]) {
            for (int i = 0; indicators != null && i < indicators.length(); i++) {
                JSONObject o = indicators.optJSONObject(i);
                if (o.optInt("day") != d) continue;
                String[] hm = o.optString("time").split(":");
                long at = today + d * 86400000L + (Integer.parseInt(hm[0]) * 60L + Integer.parseInt(hm[1])) * 60000L;
                rows.add(new JSONArray().put(String.valueOf(rows.size() + 1)).put(J.dt(at)).put(o.optString("currency"))
                        .put(o.optString("title")).put(o.optString("last")).put(o.optString("forecast"))
                        .put(at <= now ? o.optString("result") : "").put(o.optInt("importance")));
            }
        }
        JSONObject page = J.page(rows, req);
        JSONArray list = page.optJSONArray("list");
        page.remove("list");
        return J.put(page, "economicList", list);
    }
}
