// Stand-in for the app's back-end server (local, 127.0.0.1 only). One HTTP server takes the app's
// POST {"event","data"} calls on its five gateway paths, keeps accounts, sessions (JSESSIONID),
// orders, positions and settings in memory, and answers in the reply envelope the app's DAOs read.
// Tests start it in-process (StubServer.start(0)); stubs/server/README.md gives the command line.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StubServer {
    /** Lowest app version the server accepts (meta.appVer); the app is 2.2.4. */
    public static final String APP_VER = "1.0.0";
    private static final String[] PATHS = {"marketpull/gw/market", "tradepull/gw/trade", "tradepull/gw/appLogin",
            "tradepull/gw/generateSecondAuthCode", "tradepull/gw/loginSecondAuth"};
    private static final String MARKET = PATHS[0], TRADE = PATHS[1], LOGIN = PATHS[2], GENERATE = PATHS[3], SECOND = PATHS[4];
    private static StubServer current;

    private static final class Sess { Account a; String typedId; boolean authed; }

    private final HttpServer http;
    private final Path dir;
    private final Market market;
    private final Funds funds;
    private final Trade trade;
    private final Info info;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Sess> sessions = new LinkedHashMap<>();
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
    private final SecureRandom random = new SecureRandom();
    /** Works orders and alerts every second, also while the app is not calling. */
    private final java.util.concurrent.ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-server-orders"); t.setDaemon(true); return t; });
    private final String resVer;
    private volatile boolean maintenance;
    /** While true, chart replies carry no bars (reset() clears it). */
    public volatile boolean emptyCharts;
    private byte[] zip;
    /** Test faults: event -> {status, contentType, body, once}; meta keys overridden in every envelope. */
    private final Map<String, Object[]> faults = new LinkedHashMap<>();
    private final JSONObject metaOverrides = new JSONObject();

    private StubServer(int port) throws Exception {
        dir = findDir();
        long now = System.currentTimeMillis();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        market = new Market(new JSONObject(read("data/market.json")));
        funds = new Funds(market, baseUrl());
        trade = new Trade(market, funds);
        info = new Info(market, new JSONObject(read("data/information.json")), now);
        JSONArray acc = new JSONObject(read("data/accounts.json")).getJSONArray("accounts");
        for (int i = 0; i < acc.length(); i++) {
            Account a = new Account(acc.optJSONObject(i), now);
            info.init(a);
            trade.seed(a, acc.optJSONObject(i).optJSONArray("history"), now);
            accounts.put(a.loginId, a);
        }
        resVer = entry("resource_version.txt", read("data/resource/resource_version.txt"));
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; }));
        http.start();
        ticker.scheduleWithFixedDelay(this::runOrders, 1, 1, java.util.concurrent.TimeUnit.SECONDS);
    }

    // ------------------------------------------------------------------ API for tests and main

    /** Starts a server on 127.0.0.1 (port 0 = any free port); the last one started is current(). */
    public static synchronized StubServer start(int port) {
        try { return current = new StubServer(port); } catch (Exception e) { throw new IllegalStateException(e); }
    }

    public static StubServer current() { return current; }
    public int port() { return http.getAddress().getPort(); }
    /** The value for the app's base-URL setting (system property ark.baseUrl). */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/cccrichpresen/"; }
    public void stop() { ticker.shutdownNow(); http.stop(0); ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow(); }
    /** While on, every gateway call gets the HTML maintenance page. */
    public void setMaintenance(boolean on) { maintenance = on; }
    public synchronized Account account(String loginId) { return accounts.get(loginId); }
    public synchronized List<Account.Order> orders(String loginId) { return new ArrayList<>(accounts.get(loginId).orders); }
    /** The second-factor code last "mailed" to an account. */
    public synchronized String authCode(String loginId) { return accounts.get(loginId).authCode; }
    /** Moves a currency's mid rate (against JPY) to the given price from now on. */
    public synchronized void setPrice(String coin, String price) { market.setMid(coin, new BigDecimal(price), System.currentTimeMillis()); }
    /** Current bid or ask of a product, e.g. ("OTCFX_BTC/JPY", true) for the ask. */
    public synchronized BigDecimal rate(String product, boolean ask) { return market.quote(market.sym(product), System.currentTimeMillis()).side(ask); }
    /** Every request received, as {"path","event","data"}, oldest first. */
    public List<JSONObject> requests() { synchronized (requests) { return new ArrayList<>(requests); } }
    /** The event names received, oldest first. */
    public List<String> events() { List<String> l = new ArrayList<>(); for (JSONObject r : requests()) l.add(r.optString("event")); return l; }
    /** The next call of the event gets this raw reply (status, content type, body) instead of its own. */
    public synchronized void failNext(String event, int status, String contentType, String body) { faults.put(event, new Object[]{status, contentType, body, true}); }
    /** Every call of the event gets this raw reply until reset(). */
    public synchronized void failAlways(String event, int status, String contentType, String body) { faults.put(event, new Object[]{status, contentType, body, false}); }
    /** The next call of the event is refused with meta.status NG and one error entry (e.g. system_notification.noAuthentication). */
    public void ngNext(String event, String errorCode, String errorMessage) {
        failNext(event, 200, "application/json; charset=UTF-8", envelope("NG", new JSONArray().put(J.obj("errorCode", errorCode, "errorMessage", errorMessage)), null).toString());
    }
    /** Handles a TRADE event for the account as if its client sent it (tests seed orders this way); returns the reply body. */
    public synchronized Object call(String loginId, String event, JSONObject data) { return dispatch(event, data, accounts.get(loginId), System.currentTimeMillis()); }
    /** Overrides one meta key (appVer, resVer, denyOsVers, denyModels, secureKey, status) in every reply until reset(). */
    public synchronized void metaOverride(String key, Object value) { J.put(metaOverrides, key, value); }
    /** Rates of the product go out as tradable or not (both sides) from now on; reset() makes all tradable. */
    public void setTradable(String product, boolean tradable) { if (tradable) market.untradable.remove(product); else market.untradable.add(product); }
    /** Drops faults, meta overrides, untradable rates and maintenance, and forgets the recorded requests. */
    public synchronized void reset() {
        faults.clear(); maintenance = false; emptyCharts = false; requests.clear(); market.untradable.clear();
        for (String k : new ArrayList<>(iter(metaOverrides))) metaOverrides.remove(k);
    }
    private static List<String> iter(JSONObject o) { List<String> l = new ArrayList<>(); for (java.util.Iterator<String> i = o.keys(); i.hasNext(); ) l.add(i.next()); return l; }
    /** Works the accounts' orders and alerts against the current rates (each request does this too). */
    public synchronized void runOrders() {
        long now = System.currentTimeMillis();
        for (Account a : accounts.values()) {
            try { trade.run(a, now); } catch (RuntimeException e) { e.printStackTrace(); }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server listening; start the app with -Dark.baseUrl=" + s.baseUrl());
        for (Account a : s.accounts.values())
            System.out.println("  account " + a.loginId + " / " + a.password + (a.totpType != 0 ? " (second factor)" : "") + (a.agreed ? "" : " (not agreed)"));
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ files

    private static Path findDir() {
        String p = System.getProperty("stub.server.dir");
        if (p != null) return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent())
            if (Files.isDirectory(d.resolve("stubs/server/data"))) return d.resolve("stubs/server");
        throw new IllegalStateException("stubs/server/data not found; set -Dstub.server.dir");
    }

    private String read(String name) throws IOException { return new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8); }

    /** A resource file as it goes into the zip, without the header that marks it as the stand-in's. */
    private String entry(String name, String text) throws Exception {
        if (name.endsWith(".json")) {
            JSONObject o = new JSONObject(text);
            o.remove("_about");
            return o.toString().replace("${base}", baseUrl());
        }
        // The app's script runner drops newlines and splits on ';': one line, nothing after the last ';'.
        if (name.endsWith(".sql")) return Stream.of(text.split("\n")).map(String::trim).filter(l -> !l.startsWith("--")).collect(Collectors.joining(" ")).trim();
        while (text.startsWith("#")) text = text.substring(text.indexOf('\n') + 1);
        return name.equals("resource_version.txt") ? text.trim() : text;
    }

    /** The resource zip: data/resource/* (url.json with this server's address), and the numbered SQL data/N.sql. */
    private synchronized byte[] zip() throws Exception {
        if (zip != null) return zip;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out); Stream<Path> res = Files.list(dir.resolve("data/resource")); Stream<Path> sql = Files.list(dir.resolve("data"))) {
            List<Path> files = res.sorted().collect(Collectors.toList());
            files.addAll(sql.filter(f -> f.getFileName().toString().matches("\\d+\\.sql")).sorted().collect(Collectors.toList()));
            for (Path f : files) {
                String name = f.getFileName().toString();
                z.putNextEntry(new ZipEntry(name));
                z.write(name.endsWith(".png") ? Files.readAllBytes(f) : entry(name, new String(Files.readAllBytes(f), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return zip = out.toByteArray();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.contains("/web/")) { web(ex, path.substring(path.indexOf("/web/") + 5)); return; }
            String ch = null;
            for (String p : PATHS) if (path.endsWith(p)) ch = p;
            if (ch == null) { send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8), null); return; }
            if (!"POST".equals(ex.getRequestMethod())) { send(ex, 405, "text/plain", new byte[0], null); return; }
            if (maintenance) {
                send(ex, 200, "text/html; charset=UTF-8", "<html><body><h1>Under maintenance</h1><p>The service is under maintenance. Please try again later.</p></body></html>"
                        .getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            JSONObject req = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String event = req.optString("event");
            JSONObject data = req.optJSONObject("data") == null ? new JSONObject() : req.optJSONObject("data");
            synchronized (requests) { requests.add(J.obj("path", ch, "event", event, "data", data)); if (requests.size() > 2000) requests.remove(0); }
            Object[] fault;
            synchronized (this) { fault = faults.get(event); if (fault != null && (Boolean) fault[3]) faults.remove(event); }
            if (fault != null) { send(ex, (Integer) fault[0], (String) fault[1], ((String) fault[2]).getBytes(StandardCharsets.UTF_8), null); return; }
            if (ch.equals(MARKET) && event.equals("versionFile")) {
                JSONObject v = envelope("OK", null, null).optJSONObject("meta");
                for (String k : new String[]{"status", "timestamp", "secureKey"}) v.remove(k);
                // The app reads this one as text (its text handler wants a text/* type).
                send(ex, 200, "text/plain; charset=UTF-8", v.toString().getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            if (ch.equals(MARKET) && event.equals("resourceFile")) { send(ex, 200, "application/zip", zip(), null); return; }
            reply(ex, ch, event, data);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        }
    }

    private void reply(HttpExchange ex, String ch, String event, JSONObject data) throws IOException {
        String status = "OK", cookie = null;
        Object body;
        Sess s = null;
        synchronized (this) {
            String sid = cookie(ex);
            s = sid == null ? null : sessions.get(sid);
            try {
                long now = System.currentTimeMillis();
                if (ch.equals(LOGIN)) {
                    Sess n = login(data);
                    cookie = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                    sessions.put(cookie, n);
                    s = n;
                    body = J.obj("accountId", n.a.accountId, "isAgreed", n.a.agreed, "isTotpIdentified", n.a.totpType != 0,
                            "totpType", n.a.totpType, "exTradeOnly", n.a.exTradeOnly);
                } else if (ch.equals(GENERATE) || ch.equals(SECOND)) {
                    String id = data.optString("accountId");
                    if (s == null || !s.typedId.equals(id) && !s.a.accountId.equals(id)) throw noAuth();
                    body = ch.equals(GENERATE) ? sendCode(s.a) : secondAuth(s, data);
                } else {
                    Account a = s != null && s.authed ? s.a : null;
                    if (ch.equals(TRADE) && a == null) throw noAuth();
                    if (a != null) trade.run(a, now);
                    body = dispatch(event, data, ch.equals(TRADE) ? a : null, now);
                }
            } catch (J.Fail f) {
                status = "NG";
                body = new JSONArray().put(J.obj("errorCode", f.code, "errorMessage", f.getMessage()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = "SYSTEM_ERROR";
                body = new JSONArray().put(J.obj("errorCode", "SYSTEM_ERROR", "errorMessage", "System error: " + e));
            }
        }
        String key = ch.equals(TRADE) && s != null && s.authed && !event.equals("setAgreement") ? s.typedId : null;
        send(ex, 200, "application/json; charset=UTF-8", envelope(status, body, key).toString().getBytes(StandardCharsets.UTF_8), cookie);
    }

    private synchronized JSONObject envelope(String status, Object body, String secureKey) {
        JSONObject meta = J.obj("status", status, "timestamp", J.dt(System.currentTimeMillis()), "appVer", APP_VER, "resVer", resVer,
                "denyOsVers", new JSONArray(), "denyModels", new JSONArray());
        if (secureKey != null) J.put(meta, "secureKey", secureKey);
        for (String k : iter(metaOverrides)) J.put(meta, k, metaOverrides.opt(k));
        return J.obj("meta", meta, "body", body);
    }

    private static J.Fail noAuth() { return new J.Fail("system_notification.noAuthentication", "Your session has ended. Please log in again."); }

    private Sess login(JSONObject d) {
        Account a = accounts.get(d.optString("accountId"));
        for (Account x : accounts.values()) if (a == null && x.accountId.equals(d.optString("accountId"))) a = x;
        if (a == null || !a.password.equals(d.optString("password"))) throw new J.Fail("SA-10100", "The login ID or password is incorrect.");
        Sess s = new Sess();
        s.a = a; s.typedId = d.optString("accountId"); s.authed = a.totpType == 0;
        if (!s.authed) sendCode(a);
        return s;
    }

    private Object sendCode(Account a) {
        a.authCode = String.format("%06d", random.nextInt(1000000));
        a.sentMails.add("Authentication code: " + a.authCode);
        System.out.println("[stand-in] second-factor code for " + a.loginId + ": " + a.authCode);
        return null;
    }

    private Object secondAuth(Sess s, JSONObject d) {
        JSONObject r = J.obj("accountId", s.a.accountId, "isAgreed", s.a.agreed, "isTotpIdentified", true, "totpType", s.a.totpType);
        if (s.a.authCode == null || !s.a.authCode.equals(d.optString("authCode")))
            return J.put(J.put(r, "errorCode", "SA-10110"), "errorMessage", "The authentication code is incorrect.");
        s.a.authCode = null; s.authed = true;
        return r;
    }

    /** One dispatcher by event name; a == null when the call came without a logged-in session. */
    private Object dispatch(String event, JSONObject d, Account a, long now) {
        switch (event) {
            case "priceFeedList": return market.priceFeedList(d, now);
            case "chart": return emptyCharts ? J.put(market.chart(d, now), "barDataList", new JSONArray()) : market.chart(d, now);
            case "swapMargin": return market.swapMargin(d, now);
            case "economicList": return market.economicList(d, now);
            case "coinGeckoCoinsMarkets": return market.coinMarkets(d, now);
            case "informationTitle": return info.titles(a);
            case "informationDetails": return info.details(a, d);
            case "pagedListForceViewInformation": return info.forced(a, d);
            default:
        }
        if (a == null) throw noAuth();
        int dot = event.indexOf('.');
        String name = dot < 0 ? event : event.substring(0, dot);
        boolean place = dot < 0 || event.endsWith(".order");
        switch (name) {
            // Agreed for good unless the user asked to see the disclaimer again at the next login.
            case "setAgreement": a.agreed = d.optBoolean("noDisplayNextTime", true); return null;
            case "tickInquiry": return market.tickInquiry(d, now);
            case "newSingleOrder": case "closeSingleOrder": case "exSingleOrder": return trade.single(a, d, name.startsWith("close"), place, now);
            case "newOcoOrder": case "closeOcoOrder": case "exOcoOrder": return trade.oco(a, d, name.startsWith("close"), place, now);
            case "ifdOrder": case "ifdocoOrder": return trade.ifd(a, d, name.equals("ifdocoOrder"), place, now);
            case "newStreamingOrder": case "closeStreamingOrder": case "exStreamingOrder": return trade.streaming(a, d, name.startsWith("close"), now);
            case "closeOcoStreamingOrder": return trade.streamingWithOco(a, d, now);
            case "exMarketOrder": return trade.stMarket(a, d, place, now);
            case "changeOrder": return trade.change(a, d, place, now);
            case "cancelOrder": return trade.cancelOrder(a, d, now);
            case "quickOrder": return trade.quick(a, d, now);
            case "groupSettlementOrder": return place ? trade.groupOrder(a, d, now) : trade.groupConfirm(a, d, now);
            case "orderListWithHist": return trade.orderList(a, d);
            case "getOrderInfo": case "getOrderDetail": return trade.orderDetail(a, d);
            case "orderListWithHistForDynamicReferenceChange": return trade.orderHistory(a, d);
            case "executionListWithHistForDynamicReferenceChange": return trade.executionList(a, d);
            case "contractList": return trade.contractList(a, d, now);
            case "qualeLin": return trade.qualeLin(a, d, now);
            case "accountMargin": return funds.accountMargin(a, now);
            case "getRegularMarginStatus": return funds.regularMarginStatus(a, d, now);
            case "cashBalanceList": return funds.cashBalanceList(a, d, now);
            case "getCashflowListForDynamicReferenceChange": return funds.cashflowList(a, d);
            case "getDayCashBlncSttsList": return funds.dayCashBalances(a, d, now);
            case "tradeSummaryListForDynamicReferenceChange": return funds.tradeSummary(a, d, now);
            case "tradeReportList": return funds.tradeReportList(a, d, now);
            case "ssoDailyTradeReport": case "ssoMonthlyTradeReport": case "ssoYearlyPlReport": return funds.reportUrl(a, event, d);
            case "ssoWalletLogin":
                return J.obj("url", baseUrl() + "web/wallet?account=" + a.accountId + "&key=" + d.optString("forwardKey"));
            case "getTriggerMailList": return info.triggerList(a);
            case "updateTriggerMailList": return info.triggerUpdate(a, d, now);
            case "deleteTriggerMailList": return info.triggerDelete(a, d);
            case "getTriggerMailEventList": return info.triggerMailEvents(a);
            case "updateTriggerMailEventList": return info.triggerMailEventsUpdate(a, d);
            case "getMailNotificationSetting": return info.mailSettings(a);
            case "updateMailEventSetting": return info.mailSettingsUpdate(a, d);
            case "getPushNotificationAction": return info.push(a, d);
            case "updatePushNotificationAction": return info.pushUpdate(a, d);
            case "registerDeviceToken": return info.registerToken(a, d);
            case "getEconomicNewsListInfo": return info.econSetting(a);
            case "updateEconomicNewsList": return info.econUpdate(a, d);
            default: throw new J.Fail("SA-10000", "Unknown event: " + event);
        }
    }

    /** Pages the app opens in a browser or loads itself: reports, wallet, the drawer banner and its image. */
    private void web(HttpExchange ex, String page) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getQuery();
        if (raw != null) for (String kv : raw.split("&")) { int i = kv.indexOf('='); if (i > 0) q.put(kv.substring(0, i), kv.substring(i + 1)); }
        if (page.startsWith("banner/")) {
            String theme = page.substring(7);
            send(ex, 200, "application/json; charset=UTF-8", J.obj("link_url", baseUrl() + "web/campaign", "image", "banner_" + theme + ".png")
                    .toString().getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        if (page.startsWith("img/")) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(640, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(page.contains("WHITE") ? new java.awt.Color(0xE8F0FE) : new java.awt.Color(0x1F2A44));
            g.fillRect(0, 0, 640, 160);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray(), null);
            return;
        }
        String html;
        synchronized (this) {
            Account a = null;
            for (Account x : accounts.values()) if (x.accountId.equals(q.get("account"))) a = x;
            html = page.equals("report") && a != null ? funds.reportPage(a, q.get("type"), q.get("date"))
                    : "<html><body><h1>" + page + "</h1><p>Page of the local stand-in server" + (q.isEmpty() ? "" : ": " + q) + "</p></body></html>";
        }
        send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    private static String cookie(HttpExchange ex) {
        List<String> hs = ex.getRequestHeaders().get("Cookie");
        if (hs != null) for (String h : hs) for (String c : h.split(";")) {
            String t = c.trim();
            if (t.startsWith("JSESSIONID=")) return t.substring(11);
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, String sessionId) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (sessionId != null) ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/; HttpOnly");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}
