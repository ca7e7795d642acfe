// Stand-in for the app's back-end server (local, 127.0.0.1 only): JSON and format helpers.
package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class J {
    private J() {}

    /** Error raised by a handler; becomes an NG reply with one error entry. */
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String message) { super(message); this.code = code; }
    }

    static String fmt(String pattern, Date d) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.JAPAN);
        return f.format(d);
    }
    static String dt(long ms) { return fmt("yyyy/MM/dd HH:mm:ss", new Date(ms)); }
    static String ymd(long ms) { return fmt("yyyyMMdd", new Date(ms)); }

    /** Parses yyyy, yyyyMM, yyyyMMdd (+ optional HHmmss) or yyyy/MM/dd HH:mm:ss[.SSS]; null/empty gives def. */
    static long time(String s, long def) {
        if (s == null || s.isEmpty()) return def;
        String p = s.contains("/") ? (s.length() > 19 ? "yyyy/MM/dd HH:mm:ss.SSS" : s.length() > 10 ? "yyyy/MM/dd HH:mm:ss" : "yyyy/MM/dd")
                : s.length() == 4 ? "yyyy" : s.length() == 6 ? "yyyyMM" : s.length() == 8 ? "yyyyMMdd" : "yyyyMMddHHmmss";
        try { return new SimpleDateFormat(p, Locale.JAPAN).parse(s).getTime(); } catch (Exception e) { throw new Fail("SA-10002", "Bad date: " + s); }
    }

    static String s(BigDecimal d) { return d == null ? "" : d.stripTrailingZeros().toPlainString(); }
    static String s(BigDecimal d, int scale) { return d == null ? "" : d.setScale(scale, RoundingMode.HALF_UP).toPlainString(); }
    static BigDecimal dec(String s) { return s == null || s.isEmpty() ? null : new BigDecimal(s.replace(",", "")); }
    static BigDecimal dec(JSONObject o, String k) { return dec(o.optString(k, "")); }
    static BigDecimal need(JSONObject o, String k) {
        BigDecimal d = dec(o, k);
        if (d == null) throw new Fail("SA-10001", k + " is required");
        return d;
    }

    static JSONObject v(Object value) { return obj("value", String.valueOf(value)); }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        } catch (JSONException e) { throw new RuntimeException(e); }
        return o;
    }

    static JSONObject put(JSONObject o, String k, Object v) {
        try { o.put(k, v == null ? JSONObject.NULL : v); } catch (JSONException e) { throw new RuntimeException(e); }
        return o;
    }

    /** One page of a list, with the paging fields every list reply carries. */
    static JSONObject page(List<?> all, JSONObject req) {
        int size = Math.max(1, req.optInt("pageSize", 50));
        int number = Math.max(0, req.optInt("pageNumber", 0));
        JSONArray list = new JSONArray();
        for (int i = number * size; i < Math.min(all.size(), (number + 1) * size); i++) list.put(all.get(i));
        return obj("pageNumber", number, "totalSize", all.size(),
                "totalNumOfPages", (all.size() + size - 1) / size, "list", list);
    }

    /** "true"/"false" strings or booleans in a request; null when absent or empty. */
    static Boolean flag(JSONObject o, String k) {
        if (!o.has(k) || o.isNull(k)) return null;
        String v = o.optString(k, "");
        return v.isEmpty() ? null : Boolean.valueOf(v);
    }
}
