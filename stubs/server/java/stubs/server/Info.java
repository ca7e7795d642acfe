// Stand-in for the app's back-end server (local, 127.0.0.1 only): rate alerts, mail and push settings,
// economic indicator settings, device tokens, information titles/details and forced notices.
package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class Info {
    private final Market m;
    private final JSONArray messages, mailActions;
    private final long started;

    Info(Market m, JSONObject data, long now) {
        this.m = m; this.messages = data.optJSONArray("information"); this.mailActions = data.optJSONArray("mailActions");
        this.started = now;
    }

    void init(Account a) {
        for (int i = 0; i < mailActions.length(); i++) {
            JSONObject o = mailActions.optJSONObject(i);
            a.mailEvents.put(o.optString("id"), new boolean[]{true, false, false});
        }
    }

    // ---- rate alerts ----

    JSONObject triggerList(Account a) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, BigDecimal[]> e : a.alerts.entrySet()) {
            BigDecimal[] p = e.getValue();
            if (p[0] == null && p[1] == null && p[2] == null && p[3] == null) continue;
            list.put(J.obj("productId", e.getKey(), "buyPrice1", J.s(p[0]), "buyPrice2", J.s(p[1]), "sellPrice1", J.s(p[2]), "sellPrice2", J.s(p[3])));
        }
        return J.obj("triggerMailPriceList", list);
    }

    /** updateTriggerMailList: each price takes the first free of the two slots of its side. */
    Object triggerUpdate(Account a, JSONObject d, long now) {
        JSONArray list = d.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            Market.Sym s = m.sym(o.optString("productId"));
            boolean buy = o.optInt("buySellType") == 3;
            BigDecimal at = J.need(o, "triggerRate");
            if (at.signum() <= 0) throw new J.Fail("SA-13001", "Enter a positive rate.");
            BigDecimal[] p = a.alerts.computeIfAbsent(s.code, k -> new BigDecimal[4]);
            boolean[] up = a.alertRising.computeIfAbsent(s.code, k -> new boolean[4]);
            int slot = buy ? 0 : 2;
            if (p[slot] != null) slot++;
            if (p[slot] != null) throw new J.Fail("SA-13002", "Up to two alerts per side can be set for " + s.code + ".");
            p[slot] = at;
            up[slot] = at.compareTo(m.quote(s, now).side(buy)) > 0;
        }
        return null;
    }

    Object triggerDelete(Account a, JSONObject d) {
        JSONArray list = d.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            BigDecimal[] p = a.alerts.get(o.optString("productId"));
            if (p != null) p[(o.optInt("buySellType") == 3 ? 0 : 2) + o.optInt("priceSeq")] = null;
        }
        return null;
    }

    JSONObject triggerMailEvents(Account a) {
        JSONObject addr = new JSONObject(), actions = new JSONObject();
        for (int i = 0; i < 3; i++) {
            J.put(addr, String.valueOf(i), a.mails[i]);
            J.put(actions, String.valueOf(i), J.obj("mailActionId", "FXC0022", "active", a.alertMail[i], "mailAddressId", String.valueOf(i)));
        }
        return J.obj("mailAddress", addr, "mailAddressActionList", actions);
    }

    Object triggerMailEventsUpdate(Account a, JSONObject d) {
        JSONObject e = d.optJSONObject("mailEvents");
        String[] keys = {"primaryMailEvent", "secondaryMailEvent", "tertiaryMailEvent"};
        for (int i = 0; e != null && i < 3; i++) if (e.has(keys[i]) && !e.isNull(keys[i])) {
            if (a.mails[i].isEmpty() && e.optBoolean(keys[i])) throw new J.Fail("SA-13003", "That mail address is not registered.");
            a.alertMail[i] = e.optBoolean(keys[i]);
        }
        return null;
    }

    // ---- mail notification settings ----

    JSONObject mailSettings(Account a) {
        JSONArray events = new JSONArray();
        for (int i = 0; i < mailActions.length(); i++) {
            JSONObject act = mailActions.optJSONObject(i), slots = new JSONObject();
            boolean[] on = a.mailEvents.get(act.optString("id"));
            for (int k = 0; k < 3; k++) if (!a.mails[k].isEmpty())
                J.put(slots, String.valueOf(k), J.obj("active", on[k], "mailActionId", act.optString("id"), "mailActionName", act.optString("name"),
                        "mailAddressId", String.valueOf(k), "isMandatoryForPrimary", act.optBoolean("mandatory")));
            events.put(slots);
        }
        return J.obj("mailAddress", new JSONArray().put(a.mails[0]).put(a.mails[1]).put(a.mails[2]), "mailEvent", events);
    }

    Object mailSettingsUpdate(Account a, JSONObject d) {
        JSONObject ev = d.optJSONObject("mailEvent");
        if (ev == null) throw new J.Fail("SA-10001", "mailEvent is required");
        String[] keys = {"primaryMailSetting", "secondaryMailSetting", "tertiaryMailSetting"};
        for (Iterator<String> it = ev.keys(); it.hasNext(); ) {
            String id = it.next();
            boolean[] on = a.mailEvents.get(id);
            if (on == null) throw new J.Fail("SA-13004", "Unknown mail event " + id);
            JSONObject o = ev.optJSONObject(id);
            for (int i = 0; i < mailActions.length(); i++)
                if (mailActions.optJSONObject(i).optString("id").equals(id) && mailActions.optJSONObject(i).optBoolean("mandatory")
                        && o.has(keys[0]) && !o.optBoolean(keys[0])) throw new J.Fail("SA-13005", "This notice cannot be turned off for the main address.");
            for (int k = 0; k < 3; k++) if (o.has(keys[k])) on[k] = o.optBoolean(keys[k]);
        }
        return null;
    }

    // ---- push, device token, economic news setting ----

    JSONObject push(Account a, JSONObject d) {
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Boolean> e : a.push.entrySet())
            if (!d.has("pushNotificationActionId") || d.optInt("pushNotificationActionId") == e.getKey())
                list.put(J.obj("pushNotificationActionId", e.getKey(), "isActive", e.getValue()));
        return J.obj("pushNotificationActionList", list);
    }

    Object pushUpdate(Account a, JSONObject d) {
        if (!a.push.containsKey(d.optInt("pushNotificationActionId"))) throw new J.Fail("SA-13006", "Unknown notification.");
        a.push.put(d.optInt("pushNotificationActionId"), d.optBoolean("isActive"));
        return null;
    }

    Object registerToken(Account a, JSONObject d) {
        String t = d.optString("currentTokenId", "");
        if (t.isEmpty()) throw new J.Fail("SA-10001", "currentTokenId is required");
        a.deviceToken = t;
        return null;
    }

    JSONObject econSetting(Account a) { return J.obj("importance", a.econImportance, "timing", a.econTiming, "isActive", a.econActive); }

    Object econUpdate(Account a, JSONObject d) {
        if (d.has("importance")) a.econImportance = d.optInt("importance");
        if (d.has("timing")) a.econTiming = d.optInt("timing");
        if (d.has("isActive")) a.econActive = d.optBoolean("isActive");
        return null;
    }

    // ---- information ----

    private long at(JSONObject o) { return Market.dayStart(started) - o.optLong("daysAgo") * 86400000L + o.optLong("minute") * 60000L; }

    JSONObject titles(Account a) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject o = messages.optJSONObject(i);
            list.put(J.obj("infoMessageId", o.optInt("id"), "timestamp", J.dt(at(o)), "infoMessageTitle", o.optString("title"),
                    "isRead", String.valueOf(a != null && a.readInfo.contains(o.optInt("id")))));
        }
        return J.obj("list", list);
    }

    Object details(Account a, JSONObject d) {
        for (int i = 0; i < messages.length(); i++) {
            JSONObject o = messages.optJSONObject(i);
            if (o.optInt("id") != d.optInt("infoMessageId", -1)) continue;
            if (a != null) a.readInfo.add(o.optInt("id"));
            return J.obj("infoMessageId", o.optInt("id"), "timestamp", J.dt(at(o)), "infoMessageTitle", o.optString("title"), "infoMessageBody", o.optString("body"));
        }
        return null;
    }

    /** pagedListForceViewInformation: forced notices the account has not opened yet. */
    JSONObject forced(Account a, JSONObject d) {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < messages.length(); i++) {
            JSONObject o = messages.optJSONObject(i);
            if (o.optBoolean("forced") && (a == null || !a.readInfo.contains(o.optInt("id"))))
                l.add(J.obj("infoMessageId", o.optInt("id"), "timestamp", J.dt(at(o)), "infoMessageTitle", o.optString("title")));
        }
        return J.page(l, d);
    }
}
