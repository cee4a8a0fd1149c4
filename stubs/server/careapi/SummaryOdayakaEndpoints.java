// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for the summary and odayaka time.
 *
 * The summary (/Summary/Select) is computed from the records the other families keep in the store
 * ("vital", "bathing", "excretion", "meal", "weight", "recreation", "grooming", "cleaning",
 * "comment"); their fields are read in the shape the app's input screens send, leniently.
 *
 * Odayaka time: the bed sensors are a device and are not rebuilt. Their readings are
 * seed.json's "odayakaSensors"; the alerts they raised ("odayakaAlerts") are copied into the
 * store kind "odayakaAlert" when the server starts (minutesAgo turned into lastAlertDate/lastAlertTime) and
 * change there when dealt with. A resident's notification setting is kept on the resident's entry
 * of the seed ("mustNotify...", "1" when absent).
 *
 * The app sends the selects' parameters as a query string ("?recordDate=...&groupId=..."), in the
 * URL and again as the body, so these selects are raw routes that read the URL's query.
 */
final class SummaryOdayakaEndpoints {
    static final String SUMMARY = "/Summary/Select";
    static final String ODAYAKA = "/OdayakaTime/Select";
    static final String ALERT_HISTORY = "/AlertHistory/Select";
    static final String ALERT_UPDATE = "/AlertHistory/Update";
    static final String STAYERS_UPDATE = "/Stayers/Update";

    static final String ALERT = "odayakaAlert";
    /** Alert types per sensor category: wandering 1, heart beat 2/3, breath 4/5. */
    private static final String[][] CATEGORIES = {
            {"Wandering", "1"}, {"HeartBeat", "2", "3"}, {"Breath", "4", "5"}};

    private SummaryOdayakaEndpoints() {
    }

    static void register(CareApiServer server) {
        Store store = server.store();
        loadAlerts(store);
        server.routeRaw(SUMMARY, (s, ex) -> CareApiServer.answer(ex, summary(store, CareApiServer.query(ex))));
        server.routeRaw(ODAYAKA, (s, ex) -> CareApiServer.answer(ex, odayakaTime(store, CareApiServer.query(ex))));
        server.routeRaw(ALERT_HISTORY, (s, ex) -> CareApiServer.answer(ex, alertHistory(store, CareApiServer.query(ex))));
        server.route(ALERT_UPDATE, (s, request) -> updateAlerts(store, s, request));
        server.route(STAYERS_UPDATE, (s, request) -> updateStayer(store, request));
    }

    // ---------------------------------------------------------------- summary

    /**
     * ?recordDate=yyyyMMdd&groupId=..&type=0: {"summaryListForGroup":{"groupId","summaryResumeList":
     * [per resident, which kinds of record the day has]}} (SummaryData); type=1: the same with
     * "summaryDetailList": [per resident, the day's records] (SummaryHistoryData). Every resident
     * of the group is listed, with or without records.
     */
    static JSONObject summary(Store store, Map<String, String> q) throws Exception {
        String groupId = q.getOrDefault("groupId", "");
        String date = q.getOrDefault("recordDate", "");
        boolean detail = "1".equals(q.get("type"));
        List<JSONObject> residents = store.residents(groupId);
        if (residents.isEmpty()) {
            throw ApiError.noRecord();
        }
        JSONArray list = new JSONArray();
        for (JSONObject resident : residents) {
            list.put(detail ? detail(store, resident, date) : resume(store, resident, date));
        }
        JSONObject group = new JSONObject();
        group.put("groupId", groupId);
        group.put(detail ? "summaryDetailList" : "summaryResumeList", list);
        return new JSONObject().put("summaryListForGroup", group);
    }

    private static JSONObject resume(Store store, JSONObject resident, String date) throws JSONException {
        String userId = resident.optString("userId");
        boolean meal = false;
        boolean water = false;
        for (JSONObject r : day(store, "meal", userId, date)) {
            String type = r.optString("type");
            meal |= type.equals("1") || type.equals("2") || type.equals("3");
            water |= type.equals("4") || number(r.optString("water1Intake")) + number(r.optString("water2Intake")) > 0;
        }
        JSONObject o = new JSONObject();
        o.put("userId", userId);
        o.put("userName", resident.optString("userName"));
        o.put("roomName", resident.optString("roomName"));
        o.put("vitalFlag", flag(!day(store, "vital", userId, date).isEmpty()));
        o.put("mealFlag", flag(meal));
        o.put("waterFlag", flag(water));
        o.put("excretionFlag", flag(!day(store, "excretion", userId, date).isEmpty()));
        o.put("recreationFlag", flag(!day(store, "recreation", userId, date).isEmpty()));
        o.put("bathFlag", flag(!day(store, "bathing", userId, date).isEmpty()));
        // 入浴予定・観察の印は利用者の属性 (seed の residents に書けば出る)
        o.put("bathingFlag", resident.optString("bathingFlag", "0"));
        o.put("observerFlag", resident.optString("observerFlag", "0"));
        o.put("commentFlag", flag(!day(store, "comment", userId, date).isEmpty()));
        return o;
    }

    private static JSONObject detail(Store store, JSONObject resident, String date) throws JSONException {
        String userId = resident.optString("userId");
        JSONObject o = new JSONObject();
        o.put("userName", resident.optString("userName"));
        o.put("roomName", resident.optString("roomName"));

        JSONArray vitals = new JSONArray();
        for (JSONObject r : day(store, "vital", userId, date)) {
            JSONObject bp = r.optJSONObject("bloodPressure");
            vitals.put(row(store, r)
                    .put("bodyTemperature", value(r, "bodyTemperature"))
                    .put("systolicBloodPressure", bp != null ? bp.optString("valueMax") : r.optString("systolicBloodPressure"))
                    .put("diastolicBloodPressure", bp != null ? bp.optString("valueMin") : r.optString("diastolicBloodPressure"))
                    .put("pulseRate", value(r, "pulseRate"))
                    .put("spo2", value(r, "spo2")));
        }
        o.put("vitalRecord", vitals);

        JSONArray weights = new JSONArray();
        for (JSONObject r : day(store, "weight", userId, date)) {
            weights.put(row(store, r).put("bodyWeight", value(r, "bodyWeight")));
        }
        o.put("bodyWeightRecord", weights);

        JSONArray meals = new JSONArray();
        int water = 0;
        for (JSONObject r : day(store, "meal", userId, date)) {
            JSONObject m = row(store, r);
            for (String key : new String[] {"stapleFoodIntake", "sideDishIntake", "water1Intake", "water2Intake",
                    "water1Type", "water2Type"}) {
                m.put(key, r.optString(key));
            }
            water += number(r.optString("water1Intake")) + number(r.optString("water2Intake"));
            meals.put(m);
        }
        o.put("mealAndWaterRecord", meals);
        o.put("mainDishForm", resident.optString("stapleFoodForm", resident.optString("mainDishForm")));
        o.put("sideDishForm", resident.optString("sideDishForm"));
        o.put("mealMemo", resident.optString("mealRemarks", resident.optString("mealMemo")));
        o.put("waterTotalIntake", String.valueOf(water));

        JSONArray excretions = new JSONArray();
        for (JSONObject r : day(store, "excretion", userId, date)) {
            JSONObject u = sub(r, "urinationResult", "urination");
            JSONObject d = sub(r, "defecationResult", "defecation");
            JSONObject urination = new JSONObject()
                    .put("quantity", u.optString("urinationQuantity", u.optString("quantity")))
                    .put("adhesionFlag", u.optString("adhesion", u.optString("adhesionFlag")))
                    .put("collectionQuantity", digits(u.optString("urineCollectionQuantity", u.optString("collectionQuantity"))))
                    .put("adhesionQuantity", digits(u.optString("adhesionQuantity")));
            JSONObject defecation = new JSONObject()
                    .put("quantity", d.optString("defecationQuantity", d.optString("quantity")))
                    .put("adhesionFlag", d.optString("adhesion", d.optString("adhesionFlag")))
                    .put("defecationHardness", d.optString("defecationHardness"));
            excretions.put(row(store, r)
                    .put("excretionType", r.optString("type", r.optString("excretionType")))
                    .put("urination", urination)
                    .put("defecation", defecation)
                    .put("defecationControlMeans", r.optString("defecationControlMeans")));
        }
        o.put("excretionRecord", excretions);

        JSONArray baths = new JSONArray();
        for (JSONObject r : day(store, "bathing", userId, date)) {
            baths.put(row(store, r).put("bathingResult", r.optString("result", r.optString("bathingResult"))));
        }
        o.put("bathingRecord", baths);
        o.put("bathMemo", resident.optString("bathMemo"));

        JSONArray groomings = new JSONArray();
        for (JSONObject r : day(store, "grooming", userId, date)) {
            JSONObject g = sub(r, "grooming", "");
            groomings.put(row(store, r)
                    .put("nailClipping", g.optString("nailClipping"))
                    .put("oralCare", g.optString("oralCare")));
        }
        o.put("groomingRecord", groomings);

        JSONArray cleanings = new JSONArray();
        for (JSONObject r : day(store, "cleaning", userId, date)) {
            JSONObject c = sub(r, "cleaning", "");
            cleanings.put(row(store, r)
                    .put("sheetChanging", c.optString("sheetChanging"))
                    .put("cleaning", c.opt("cleaning") instanceof JSONObject ? "" : c.optString("cleaning")));
        }
        o.put("cleaningRecord", cleanings);

        // Always two entries, AM (recordType 0) then PM (1): the app reads even entries as AM and
        // odd ones as PM and needs both to draw the page. The latest record of each half wins.
        JSONObject[] halves = new JSONObject[2];
        for (JSONObject r : day(store, "recreation", userId, date)) {
            JSONObject rec = sub(r, "recreation", "");
            halves[r.optString("recordType").equals("0") ? 0 : 1] = new JSONObject()
                    .put("result", rec.optString("result"))
                    .put("content", rec.optString("content"))
                    .put("commentText", commentText(store, r));
        }
        JSONArray recreations = new JSONArray();
        for (JSONObject half : halves) {
            recreations.put(half != null ? half
                    : new JSONObject().put("result", "").put("content", "").put("commentText", ""));
        }
        o.put("recreationRecord", recreations);
        return o;
    }

    /** A summary row with the record's time and comment text. */
    private static JSONObject row(Store store, JSONObject record) throws JSONException {
        return new JSONObject()
                .put("recordTime", record.optString("recordTime"))
                .put("commentText", commentText(store, record));
    }

    /** The comment linked to the record (Store.linkComment), else one the record carries itself. */
    private static String commentText(Store store, JSONObject record) {
        String id = record.optString("recordId");
        for (JSONObject c : store.select("comment", c -> !id.isEmpty() && c.optString("recordId").equals(id))) {
            return c.optString("text");
        }
        JSONObject own = record.optJSONObject("comment");
        return own != null ? own.optString("text") : record.optString("commentText");
    }

    /** The resident's records of one kind on the date, by time. */
    private static List<JSONObject> day(Store store, String kind, String userId, String date) {
        List<JSONObject> list = store.select(kind, r -> r.optString("userId").equals(userId)
                && r.optString("recordDate").equals(date));
        list.sort(Comparator.comparing(r -> r.optString("recordTime")));
        return list;
    }

    /** A field sent either as {"value": x} or as a plain value. */
    private static String value(JSONObject record, String key) {
        JSONObject o = record.optJSONObject(key);
        return o != null ? o.optString("value") : record.optString(key);
    }

    /** The nested object under one of the keys, or the record itself when flat. */
    private static JSONObject sub(JSONObject record, String key, String other) {
        JSONObject o = record.optJSONObject(key);
        if (o == null) {
            o = record.optJSONObject(other);
        }
        return o != null ? o : record;
    }

    private static int number(String text) {
        try {
            return (int) Math.round(Double.parseDouble(text.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The app adds these amounts with Integer.parseInt: anything not a whole number goes as "". */
    private static String digits(String text) {
        return text.matches("\\d+") ? text : "";
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }

    // ---------------------------------------------------------------- odayaka time

    /**
     * ?synchronizationType=1|2&groupId=..: {"odayakaTimeDataList":{"odayakaTimeSubGroupId",
     * "odayakaTimeData":[per resident with a sensor, readings and alert states]}} (OdayakaData;
     * type 2, the periodic one, reads only the readings from the same answer). An alert counts
     * ("has...Alert" 1) while it is not closed and the resident wants that kind notified.
     */
    static JSONObject odayakaTime(Store store, Map<String, String> q) throws Exception {
        String groupId = q.getOrDefault("groupId", "");
        JSONArray rows = new JSONArray();
        for (JSONObject resident : store.residents(groupId)) {
            String userId = resident.optString("userId");
            JSONObject sensor = sensor(store, userId);
            if (sensor == null) {
                continue;
            }
            JSONObject o = new JSONObject();
            o.put("userId", userId);
            o.put("userName", resident.optString("userName"));
            o.put("roomName", resident.optString("roomName"));
            for (String key : new String[] {"heartBeat", "heartBeatState", "breath", "breathState", "bedState",
                    "bedLeavingTime", "isWandering"}) {
                o.put(key, sensor.optString(key));
            }
            boolean comment = false;
            for (String[] category : CATEGORIES) {
                String name = category[0];
                String notify = notify(resident, name);
                JSONObject alert = latest(store, userId, category);
                boolean open = alert != null && !alert.optString("supportStatus").equals("3");
                o.put("has" + name + "Alert", flag(open && notify.equals("1")));
                o.put("mustNotify" + name + "Alert", notify);
                o.put("alertId" + name, alert == null ? "" : alert.optString("recordId"));
                o.put("supportStatus" + name, alert == null ? "1" : alert.optString("supportStatus"));
            }
            for (JSONObject alert : alerts(store, userId)) {
                JSONObject c = alert.optJSONObject("comment");
                comment |= c != null && !(c.optString("text").isEmpty() && c.optString("imagePath").isEmpty());
            }
            String caution = notify(resident, "Caution");
            boolean cautionState = sensor.optString("heartBeatState").equals("2") || sensor.optString("breathState").equals("2");
            o.put("hasCautionAlert", flag(cautionState && caution.equals("1")));
            o.put("mustNotifyCautionAlert", caution);
            o.put("alertIdCaution", "");
            o.put("supportStatusCaution", "1");
            o.put("commentFlag", flag(comment));
            rows.put(o);
        }
        if (rows.length() == 0) {
            throw ApiError.noRecord();
        }
        JSONObject list = new JSONObject();
        list.put("odayakaTimeSubGroupId", groupId);
        list.put("odayakaTimeData", rows);
        return new JSONObject().put("odayakaTimeDataList", list);
    }

    /**
     * ?userId=..: {"alerts":[the resident's alerts, open ones first, newest first]} in the shape
     * OdayakaDealData reads; "comment" is always an object.
     */
    static JSONObject alertHistory(Store store, Map<String, String> q) throws Exception {
        String userId = q.getOrDefault("userId", "");
        List<JSONObject> list = alerts(store, userId);
        if (list.isEmpty()) {
            throw ApiError.noRecord();
        }
        list.sort(Comparator.comparing((JSONObject a) -> a.optString("supportStatus").equals("3"))
                .thenComparing(a -> a.optString("lastAlertDate") + a.optString("lastAlertTime"), Comparator.reverseOrder()));
        JSONObject resident = store.resident(userId);
        JSONArray alerts = new JSONArray();
        for (JSONObject a : list) {
            JSONObject c = a.optJSONObject("comment");
            JSONObject o = new JSONObject();
            for (String key : new String[] {"recordId", "userId", "alertType", "supportStatus", "responderId",
                    "responderName", "lastAlertDate", "lastAlertTime", "isAlerting"}) {
                o.put(key, a.optString(key));
            }
            o.put("userName", resident == null ? "" : resident.optString("userName"));
            o.put("roomName", resident == null ? "" : resident.optString("roomName"));
            o.put("comment", new JSONObject()
                    .put("userId", c == null ? "" : c.optString("userId"))
                    .put("text", c == null ? "" : c.optString("text"))
                    .put("imagePath", c == null ? "" : c.optString("imagePath"))
                    .put("commentType", c == null ? "12" : c.optString("commentType", "12")));
            alerts.put(o);
        }
        return new JSONObject().put("alerts", alerts);
    }

    /**
     * {"alerts":[{"recordId", "supportStatus" 2 start / 3 end, "responderId", "responderName",
     * "comment": {...} or null, ...}]}: each alert takes the status unless it is already closed;
     * a comment object replaces the alert's comment (and is linked for the comment screens).
     */
    static JSONObject updateAlerts(Store store, Session session, JSONObject request) throws Exception {
        JSONArray alerts = request.optJSONArray("alerts");
        if (alerts == null || alerts.length() == 0) {
            throw ApiError.noRecord();
        }
        synchronized (store) {
            for (int i = 0; i < alerts.length(); i++) {
                JSONObject sent = alerts.getJSONObject(i);
                JSONObject alert = store.find(ALERT, "recordId", sent.optString("recordId"));
                if (alert == null) {
                    throw ApiError.noRecord();
                }
                if (alert.optString("supportStatus").equals("3")) {
                    continue;
                }
                alert.put("supportStatus", sent.optString("supportStatus"));
                alert.put("responderId", sent.optString("responderId", session.userId()));
                alert.put("responderName", sent.optString("responderName", session.name()));
                JSONObject comment = sent.optJSONObject("comment");
                if (comment != null) {
                    alert.put("comment", comment);
                    String[] now = now(0);
                    store.linkComment(session, alert.optString("recordId"), alert.optString("userId"), now[0], now[1],
                            comment);
                }
            }
        }
        return new JSONObject();
    }

    /** {"stayers":{"userId": n, "mustNotify...Alert": "1"/"0", ...}}: kept on the resident. */
    static JSONObject updateStayer(Store store, JSONObject request) throws Exception {
        JSONObject stayer = request.optJSONObject("stayers");
        JSONObject resident = stayer == null ? null : store.resident(stayer.optString("userId"));
        if (resident == null) {
            throw ApiError.noRecord();
        }
        synchronized (store) {
            for (String[] category : CATEGORIES) {
                resident.put("mustNotify" + category[0] + "Alert", stayer.optString("mustNotify" + category[0] + "Alert", "1"));
            }
            resident.put("mustNotifyCautionAlert", stayer.optString("mustNotifyCautionAlert", "1"));
        }
        return new JSONObject();
    }

    private static String notify(JSONObject resident, String name) {
        return resident.optString("mustNotify" + name + "Alert", "1");
    }

    private static JSONObject sensor(Store store, String userId) {
        JSONArray sensors = store.seed().optJSONArray("odayakaSensors");
        for (int i = 0; sensors != null && i < sensors.length(); i++) {
            if (sensors.optJSONObject(i).optString("userId").equals(userId)) {
                return sensors.optJSONObject(i);
            }
        }
        return null;
    }

    /** The resident's alerts (live records of the store). */
    private static List<JSONObject> alerts(Store store, String userId) {
        return store.select(ALERT, a -> a.optString("userId").equals(userId));
    }

    /** The newest alert of the category, or null. */
    private static JSONObject latest(Store store, String userId, String[] category) {
        JSONObject latest = null;
        for (JSONObject a : alerts(store, userId)) {
            for (int t = 1; t < category.length; t++) {
                if (a.optString("alertType").equals(category[t]) && (latest == null
                        || (a.optString("lastAlertDate") + a.optString("lastAlertTime")).compareTo(
                                latest.optString("lastAlertDate") + latest.optString("lastAlertTime")) > 0)) {
                    latest = a;
                }
            }
        }
        return latest;
    }

    /** Copies seed.json's odayakaAlerts into the store, dated minutesAgo before the server's start. */
    private static void loadAlerts(Store store) {
        try {
            JSONArray seeded = store.seed().optJSONArray("odayakaAlerts");
            for (int i = 0; seeded != null && i < seeded.length(); i++) {
                JSONObject a = new JSONObject(seeded.getJSONObject(i).toString());
                String[] when = now(a.optInt("minutesAgo"));
                a.remove("minutesAgo");
                a.put("lastAlertDate", when[0]);
                a.put("lastAlertTime", when[1]);
                store.add(ALERT, a, "recordId");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** {yyyyMMdd, HHmmss} minutesAgo minutes before now. */
    private static String[] now(int minutesAgo) {
        Date d = new Date(System.currentTimeMillis() - minutesAgo * 60000L);
        return new String[] {new SimpleDateFormat("yyyyMMdd").format(d), new SimpleDateFormat("HHmmss").format(d)};
    }

    // ---------------------------------------------------------------- helpers
}
