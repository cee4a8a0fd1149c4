// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for vital signs and vital-check requests.
 *
 * Store kind "vital": one record per resident and measurement time, in the shape the app sends and
 * reads: {"recordId","userId","recordDate" yyyyMMdd,"recordTime" HHmmss,
 * "bodyTemperature":{"value","flag","remeasure"},
 * "bloodPressure":{"valueMax","valueMin","flagMax","flagMin","remeasure"},
 * "pulseRate":{"value","flag","remeasure"},"spo2":{"value","flag","remeasure"},
 * "checkResult" (1 確認待ち, 2 入浴OK, 3 入浴NG, 4 確認, 5 再検),"recorderId","recorderName",
 * "checkerId","checkerName"}. Its comment lives in the "comment" kind (Store.linkComment).
 *
 * Store kind "vitalCheck": one check request per requested vital record:
 * {"recordId","vitalRecordId","userId","groupId","recordDate","recordTime","requesterId"}.
 *
 * Selects, deletes and the check request send their parameters as a query string ("?recordDate=..
 * &groupId=..") in the URL and again as the body, so they are raw routes that read the URL query.
 */
final class VitalEndpoints {
    static final String KIND = "vital";
    static final String CHECK_KIND = "vitalCheck";

    private static final String[] MEASURES = {"bodyTemperature", "bloodPressure", "pulseRate", "spo2"};

    private VitalEndpoints() {
    }

    static void register(CareApiServer server) {
        Store store = server.store();
        queryRoute(server, "/VitalSigns/Select", (s, q) -> select(store, q));
        server.route("/VitalSigns/Insert", (s, r) -> insert(store, s, r));
        server.route("/VitalSigns/CollectiveInsert", (s, r) -> insert(store, s, r));
        server.route("/VitalSigns/Update", (s, r) -> update(store, s, r));
        queryRoute(server, "/VitalSigns/Delete", (s, q) -> delete(store, q));
        queryRoute(server, "/VitalsignsCheck/Select", (s, q) -> checkSelect(store, q));
        queryRoute(server, "/VitalsignsCheck/Request", (s, q) -> checkRequest(store, s, q));
        server.route("/VitalsignsCheck/Update", (s, r) -> checkUpdate(store, s, r));
    }

    /** A route whose parameters come as a query string; they are handed over as a JSONObject. */
    private static void queryRoute(CareApiServer server, String path, Endpoint endpoint) {
        server.routeRaw(path, (session, ex) ->
                CareApiServer.answer(ex, endpoint.handle(session, new JSONObject(CareApiServer.query(ex)))));
    }

    // ---------------------------------------------------------------- vital signs

    /**
     * ?recordDate&groupId: the group's residents with the day's latest values (VitalData.fromJson).
     * ?recordDate&userId: the resident's records of the day (VitalHistoryData.fromJson).
     */
    static JSONObject select(Store store, JSONObject q) throws Exception {
        String date = q.optString("recordDate");
        if (q.has("userId")) {
            JSONObject resident = store.resident(q.optString("userId"));
            if (resident == null) {
                throw ApiError.noRecord();
            }
            JSONArray records = new JSONArray();
            for (JSONObject r : dayRecords(store, resident.optString("userId"), date)) {
                records.put(historyRow(store, r));
            }
            JSONObject stayer = new JSONObject();
            stayer.put("userId", resident.optString("userId"));
            stayer.put("userName", resident.optString("userName"));
            stayer.put("roomName", resident.optString("roomName"));
            stayer.put("vitalSignRecord", records);
            return new JSONObject().put("vitalSignsListForStayer", stayer);
        }
        String groupId = q.optString("groupId");
        if (store.group(groupId) == null) {
            throw ApiError.noRecord();
        }
        JSONArray list = new JSONArray();
        for (JSONObject resident : store.residents(groupId)) {
            list.put(dayRow(store, resident, date));
        }
        JSONObject group = new JSONObject();
        group.put("groupId", groupId);
        group.put("vitalSignsList", list);
        return new JSONObject().put("vitalSignsListForSubGroup", group);
    }

    /**
     * {"vitalSignsForRegister":[{"stayerList":[{"userId"}],"recordId":null,"recordDate","recordTime",
     * "bloodPressure":{"valueMin","valueMax"},"bodyTemperature":{"value"},"spo2":{"value"},
     * "pulseRate":{"value"},"comment":{...}|null}]}: one new record per resident, 確認待ち.
     */
    static JSONObject insert(Store store, Session s, JSONObject request) throws Exception {
        JSONArray register = request.getJSONArray("vitalSignsForRegister");
        for (int i = 0; i < register.length(); i++) {
            JSONObject in = register.getJSONObject(i);
            JSONArray stayers = in.getJSONArray("stayerList");
            for (int j = 0; j < stayers.length(); j++) {
                String userId = stayers.getJSONObject(j).optString("userId");
                if (store.resident(userId) == null) {
                    throw ApiError.noRecord();
                }
                JSONObject record = new JSONObject();
                record.put("userId", userId);
                record.put("checkResult", "1");
                record.put("recorderId", s.userId());
                record.put("recorderName", s.name());
                record.put("checkerId", "");
                record.put("checkerName", "");
                fill(record, in);
                store.add(KIND, record, "recordId");
                store.linkComment(s, record.getString("recordId"), userId, record.getString("recordDate"),
                        record.getString("recordTime"), in.optJSONObject("comment"));
            }
        }
        return new JSONObject();
    }

    /** The insert's shape with the record's "recordId": new values, time and comment. */
    static JSONObject update(Store store, Session s, JSONObject request) throws Exception {
        JSONArray register = request.getJSONArray("vitalSignsForRegister");
        for (int i = 0; i < register.length(); i++) {
            JSONObject in = register.getJSONObject(i);
            JSONObject record = store.find(KIND, "recordId", in.optString("recordId"));
            if (record == null) {
                throw ApiError.noRecord();
            }
            synchronized (store) {
                fill(record, in);
            }
            store.linkComment(s, record.getString("recordId"), record.getString("userId"),
                    record.getString("recordDate"), record.getString("recordTime"), in.optJSONObject("comment"));
        }
        return new JSONObject();
    }

    /** ?recordId: removes the record, its comment and its check request. */
    static JSONObject delete(Store store, JSONObject q) throws Exception {
        String id = q.optString("recordId");
        if (!store.remove(KIND, "recordId", id)) {
            throw ApiError.noRecord();
        }
        store.remove("comment", "recordId", id);
        while (store.remove(CHECK_KIND, "vitalRecordId", id)) {
            // every request for the record
        }
        return new JSONObject();
    }

    /** Copies date, time and values of an input entry into a stored record; the flags are worked out here. */
    private static void fill(JSONObject record, JSONObject in) throws JSONException {
        record.put("recordDate", in.optString("recordDate"));
        record.put("recordTime", in.optString("recordTime"));
        JSONObject bp = in.optJSONObject("bloodPressure");
        String max = bp == null ? "" : bp.optString("valueMax");
        String min = bp == null ? "" : bp.optString("valueMin");
        JSONObject bloodPressure = new JSONObject();
        bloodPressure.put("valueMax", max);
        bloodPressure.put("valueMin", min);
        bloodPressure.put("flagMax", flag(max, 90, 140));
        bloodPressure.put("flagMin", flag(min, 50, 90));
        record.put("bloodPressure", bloodPressure);
        record.put("bodyTemperature", measure(in, "bodyTemperature", 35.0, 37.5));
        record.put("pulseRate", measure(in, "pulseRate", 50, 100));
        record.put("spo2", measure(in, "spo2", 90, 101));
        for (String m : MEASURES) {
            record.getJSONObject(m).put("remeasure", "0");
        }
    }

    private static JSONObject measure(JSONObject in, String key, double low, double high) throws JSONException {
        JSONObject o = in.optJSONObject(key);
        String value = o == null ? "" : o.optString("value");
        return new JSONObject().put("value", value).put("flag", flag(value, low, high));
    }

    /** "1" when the value lies outside [low, high), else "0"; "" for no value. */
    private static String flag(String value, double low, double high) {
        if (value.isEmpty()) {
            return "";
        }
        try {
            double v = Double.parseDouble(value);
            return v < low || v >= high ? "1" : "0";
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** The resident's records of the day, by time then id. */
    private static List<JSONObject> dayRecords(Store store, String userId, String date) {
        List<JSONObject> list = store.select(KIND,
                r -> r.optString("userId").equals(userId) && r.optString("recordDate").equals(date));
        list.sort(Comparator.comparing((JSONObject r) -> r.optString("recordTime"))
                .thenComparing(r -> Long.parseLong(r.optString("recordId"))));
        return list;
    }

    /** All the resident's records, oldest first. */
    private static List<JSONObject> allRecords(Store store, String userId) {
        List<JSONObject> list = store.select(KIND, r -> r.optString("userId").equals(userId));
        list.sort(Comparator.comparing((JSONObject r) -> r.optString("recordDate") + r.optString("recordTime"))
                .thenComparing(r -> Long.parseLong(r.optString("recordId"))));
        return list;
    }

    private static JSONObject comment(Store store, String recordId) {
        return store.find("comment", "recordId", recordId);
    }

    private static JSONObject historyRow(Store store, JSONObject r) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[] {"recordId", "recordDate", "recordTime", "recorderName", "checkerName"}) {
            row.put(key, r.optString(key));
        }
        row.put("result", r.optString("checkResult"));
        for (String m : MEASURES) {
            row.put(m, new JSONObject(r.getJSONObject(m).toString()));
        }
        JSONObject c = comment(store, r.optString("recordId"));
        row.put("comment", new JSONObject()
                .put("text", c == null ? "" : c.optString("text"))
                .put("imagePath", c == null ? "" : c.optString("imagePath")));
        return row;
    }

    /**
     * One resident's row of the day list: each measurement from the latest record that has it, the
     * record time, check result and remeasure marks from the day's latest record.
     */
    private static JSONObject dayRow(Store store, JSONObject resident, String date) throws JSONException {
        String userId = resident.optString("userId");
        List<JSONObject> day = dayRecords(store, userId, date);
        JSONObject latest = day.isEmpty() ? null : day.get(day.size() - 1);
        JSONObject row = new JSONObject();
        row.put("userId", userId);
        row.put("userName", resident.optString("userName"));
        row.put("roomName", resident.optString("roomName"));
        row.put("recordDate", latest == null ? "" : date);
        row.put("recordTime", latest == null ? "" : latest.optString("recordTime"));
        row.put("checkResult", latest == null ? "" : latest.optString("checkResult"));
        for (String m : MEASURES) {
            boolean bp = m.equals("bloodPressure");
            JSONObject out = bp
                    ? new JSONObject().put("valueMax", "").put("valueMin", "").put("flagMax", "").put("flagMin", "")
                    : new JSONObject().put("value", "").put("flag", "");
            out.put("recordTime", "");
            for (JSONObject r : day) {
                JSONObject in = r.getJSONObject(m);
                if (!in.optString(bp ? "valueMax" : "value").isEmpty()) {
                    for (String key : bp ? new String[] {"valueMax", "valueMin", "flagMax", "flagMin"}
                            : new String[] {"value", "flag"}) {
                        out.put(key, in.optString(key));
                    }
                    out.put("recordTime", r.optString("recordTime"));
                }
            }
            out.put("remeasure", latest == null ? "" : latest.getJSONObject(m).optString("remeasure"));
            row.put(m, out);
        }
        row.put("commentFlag", latest != null && comment(store, latest.optString("recordId")) != null ? "1" : "0");
        row.put("historyFlag", day.isEmpty() ? "0" : "1");
        flags(store, row, resident, date);
        return row;
    }

    /** bathingFlag / observerFlag from the resident's seed entry; bathingDoneFlag from the day's bathing records. */
    private static void flags(Store store, JSONObject row, JSONObject resident, String date) throws JSONException {
        String userId = resident.optString("userId");
        row.put("bathingFlag", resident.optString("bathingFlag", "0"));
        row.put("observerFlag", resident.optString("observerFlag", "0"));
        row.put("bathingDoneFlag", store.select("bathing",
                r -> r.optString("userId").equals(userId) && r.optString("recordDate").equals(date)).isEmpty() ? "0" : "1");
    }

    // ---------------------------------------------------------------- vital-check requests

    /** ?groupId: asks for a check of every 確認待ち record of the group not yet asked for. */
    static JSONObject checkRequest(Store store, Session s, JSONObject q) throws Exception {
        String groupId = q.optString("groupId");
        if (store.group(groupId) == null) {
            throw ApiError.noRecord();
        }
        String now = new SimpleDateFormat("HHmmss").format(new Date());
        for (JSONObject resident : store.residents(groupId)) {
            for (JSONObject r : allRecords(store, resident.optString("userId"))) {
                String id = r.optString("recordId");
                if (r.optString("checkResult").equals("1") && store.find(CHECK_KIND, "vitalRecordId", id) == null) {
                    JSONObject request = new JSONObject();
                    request.put("vitalRecordId", id);
                    request.put("userId", r.optString("userId"));
                    request.put("groupId", groupId);
                    request.put("recordDate", r.optString("recordDate"));
                    request.put("recordTime", now);
                    request.put("requesterId", s.userId());
                    store.add(CHECK_KIND, request, "recordId");
                }
            }
        }
        return new JSONObject();
    }

    /**
     * ?recordDate&groupId: the residents with a check request that day (CheckData.fromJson), each
     * with the latest record of the day and the record before it.
     */
    static JSONObject checkSelect(Store store, JSONObject q) throws Exception {
        String groupId = q.optString("groupId");
        String date = q.optString("recordDate");
        if (store.group(groupId) == null) {
            throw ApiError.noRecord();
        }
        JSONArray list = new JSONArray();
        for (JSONObject resident : store.residents(groupId)) {
            String userId = resident.optString("userId");
            boolean requested = !store.select(CHECK_KIND, c -> c.optString("userId").equals(userId)
                    && c.optString("recordDate").equals(date)).isEmpty();
            List<JSONObject> day = dayRecords(store, userId, date);
            if (!requested || day.isEmpty()) {
                continue;
            }
            JSONObject latest = day.get(day.size() - 1);
            List<JSONObject> all = allRecords(store, userId);
            int at = all.indexOf(latest);
            JSONObject row = new JSONObject();
            row.put("userId", userId);
            row.put("userName", resident.optString("userName"));
            row.put("roomName", resident.optString("roomName"));
            row.put("recordTime", latest.optString("recordTime"));
            row.put("checkResult", latest.optString("checkResult"));
            row.put("commentFlag", comment(store, latest.optString("recordId")) != null ? "1" : "0");
            flags(store, row, resident, date);
            row.put("vitalSignsOnThisTime", values(latest));
            row.put("vitalSignsOnLastTime", values(at > 0 ? all.get(at - 1) : null));
            list.put(row);
        }
        JSONObject requestList = new JSONObject();
        requestList.put("groupId", groupId);
        requestList.put("vitalCheckRequestList", list);
        return new JSONObject().put("requestList", requestList);
    }

    private static JSONObject values(JSONObject record) throws JSONException {
        JSONObject out = new JSONObject();
        for (String m : MEASURES) {
            JSONObject in = record == null ? new JSONObject() : record.getJSONObject(m);
            JSONObject o = new JSONObject();
            for (String key : m.equals("bloodPressure")
                    ? new String[] {"valueMax", "valueMin", "flagMax", "flagMin", "remeasure"}
                    : new String[] {"value", "flag", "remeasure"}) {
                o.put(key, in.optString(key, key.equals("remeasure") ? "0" : ""));
            }
            out.put(m, o);
        }
        return out;
    }

    /**
     * {"checkList":[{"userId","checkerUserId","recordDate","recordId" (null: the resident's latest
     * record of the day),"checkResult","bodyTemperatureRemeasure","bloodPressureRemeasure",
     * "pulseRateRemeasure","spo2Remeasure"}]}: sets the check result and remeasure marks.
     */
    static JSONObject checkUpdate(Store store, Session s, JSONObject request) throws Exception {
        JSONArray checks = request.getJSONArray("checkList");
        List<JSONObject> targets = new ArrayList<>();
        for (int i = 0; i < checks.length(); i++) {
            JSONObject c = checks.getJSONObject(i);
            JSONObject record;
            if (c.isNull("recordId") || c.optString("recordId").isEmpty()) {
                List<JSONObject> day = dayRecords(store, c.optString("userId"), c.optString("recordDate"));
                record = day.isEmpty() ? null : day.get(day.size() - 1);
            } else {
                record = store.find(KIND, "recordId", c.optString("recordId"));
            }
            if (record == null) {
                throw ApiError.noRecord();
            }
            targets.add(record);
        }
        synchronized (store) {
            for (int i = 0; i < checks.length(); i++) {
                JSONObject c = checks.getJSONObject(i);
                JSONObject record = targets.get(i);
                record.put("checkResult", c.optString("checkResult"));
                record.put("checkerId", s.userId());
                record.put("checkerName", s.name());
                record.getJSONObject("bodyTemperature").put("remeasure", c.optString("bodyTemperatureRemeasure", "0"));
                record.getJSONObject("bloodPressure").put("remeasure", c.optString("bloodPressureRemeasure", "0"));
                record.getJSONObject("pulseRate").put("remeasure", c.optString("pulseRateRemeasure", "0"));
                record.getJSONObject("spo2").put("remeasure", c.optString("spo2Remeasure", "0"));
            }
        }
        return new JSONObject();
    }
}
