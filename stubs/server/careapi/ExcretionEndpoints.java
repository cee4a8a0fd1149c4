// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for excretion (haisetsu) records, store kind "excretion". A stored record:
 * {"recordId","userId","recordDate":"yyyyMMdd","recordTime":"HHmmss","type":"1".."4",
 * "urinationResult":{"urinationQuantity","adhesion","urineCollectionQuantity","adhesionQuantity"},
 * "defecationResult":{"defecationQuantity","adhesion","defecationHardness"},
 * "defecationControlMeans" (the means' label, as the app sends it),"recorderId","recorderName"};
 * its comment lives in the "comment" kind, linked by recordId.
 */
final class ExcretionEndpoints {
    static final String KIND = "excretion";
    static final String SELECT = "/NursingCareRecord/Excretion/Select";
    static final String INSERT = "/NursingCareRecord/Excretion/Insert";
    static final String UPDATE = "/NursingCareRecord/Excretion/Update";
    static final String DELETE = "/NursingCareRecord/Excretion/Delete";
    static final String COLLECTIVE_INSERT = "/NursingCareRecord/Excretion/CollectiveInsert";

    private ExcretionEndpoints() {
    }

    static void register(CareApiServer server) {
        Store store = server.store();
        // Select and Delete carry a query string ("?recordDate=..&groupId=.." etc.) in the URL and
        // as the body, not JSON, so they read the exchange themselves.
        server.routeRaw(SELECT, (s, ex) -> CareApiServer.sendJson(ex, 200, select(store, CareApiServer.query(ex)).put("message", "")));
        server.routeRaw(DELETE, (s, ex) -> CareApiServer.sendJson(ex, 200, delete(store, CareApiServer.query(ex)).put("message", "")));
        server.route(INSERT, (s, request) -> insert(store, s, request));
        server.route(COLLECTIVE_INSERT, (s, request) -> insert(store, s, request));
        server.route(UPDATE, (s, request) -> update(store, s, request));
    }

    /**
     * With groupId: the day list, every resident of the group with the latest record of the day
     * (HaisetsuData.fromJson; residents without one get empty fields and historyFlag "0").
     * With userId: the resident's records of the day in time order (HaisetsuHistoryData.fromJson),
     * "対象レコード無し" when there are none.
     */
    static JSONObject select(Store store, Map<String, String> q) throws Exception {
        String date = q.getOrDefault("recordDate", "");
        JSONObject answer = new JSONObject();
        if (q.containsKey("groupId")) {
            JSONArray list = new JSONArray();
            for (JSONObject resident : store.residents(q.get("groupId"))) {
                List<JSONObject> day = ofDay(store, resident.optString("userId"), date);
                JSONObject last = day.isEmpty() ? null : day.get(day.size() - 1);
                JSONObject row = new JSONObject();
                row.put("userId", resident.optString("userId"));
                row.put("userName", resident.optString("userName"));
                row.put("roomName", resident.optString("roomName"));
                row.put("recordDate", date);
                row.put("recordTime", last == null ? "" : last.optString("recordTime"));
                row.put("elapsedTime", last == null ? "" : elapsed(last));
                row.put("category", last == null ? "" : last.optString("type"));
                JSONObject urination = last == null ? null : last.optJSONObject("urinationResult");
                row.put("urinationResult", copy(urination,
                        "urinationQuantity", "adhesion", "urineCollectionQuantity", "adhesionQuantity"));
                JSONObject defecation = copy(last == null ? null : last.optJSONObject("defecationResult"),
                        "defecationQuantity", "adhesion", "defecationHardness");
                defecation.put("elapsedDate", daysSinceDefecation(store, resident.optString("userId"), date));
                row.put("defecationResult", defecation);
                row.put("defecationControlMeans", last == null ? "" : last.optString("defecationControlMeans"));
                row.put("commentFlag", last != null && store.find("comment", "recordId",
                        last.optString("recordId")) != null ? "1" : "0");
                row.put("historyFlag", day.isEmpty() ? "0" : "1");
                list.put(row);
            }
            JSONObject group = new JSONObject();
            group.put("groupId", q.get("groupId"));
            group.put("excretionList", list);
            answer.put("excretionListForGroup", group);
            return answer;
        }
        String userId = q.getOrDefault("userId", "");
        List<JSONObject> day = ofDay(store, userId, date);
        if (day.isEmpty()) {
            throw ApiError.noRecord();
        }
        JSONArray list = new JSONArray();
        for (JSONObject record : day) {
            JSONObject row = new JSONObject();
            for (String key : new String[] {"recordId", "recordTime", "recorderName", "type", "defecationControlMeans"}) {
                row.put(key, record.optString(key));
            }
            row.put("urinationResult", copy(record.optJSONObject("urinationResult"),
                    "urinationQuantity", "adhesion", "urineCollectionQuantity", "adhesionQuantity"));
            row.put("defecationResult", copy(record.optJSONObject("defecationResult"),
                    "defecationQuantity", "adhesion", "defecationHardness"));
            row.put("comment", copy(store.find("comment", "recordId", record.optString("recordId")),
                    "text", "imagePath"));
            list.put(row);
        }
        JSONObject stayer = new JSONObject();
        stayer.put("userId", userId);
        stayer.put("elapsedTime", elapsed(day.get(day.size() - 1)));
        stayer.put("excretionList", list);
        answer.put("excretionListForStayer", stayer);
        return answer;
    }

    /**
     * {"excretionListForRegister":[{"stayerList":[{"userId"}..],"recordId":null,"recordDate",
     * "recordTime","type","urinationResult","defecationResult","defecationControlMeans","comment"}..]}:
     * one record per stayer of each entry (Insert sends one stayer per entry, CollectiveInsert several).
     */
    static JSONObject insert(Store store, Session s, JSONObject request) throws Exception {
        JSONArray entries = request.getJSONArray("excretionListForRegister");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONArray stayers = entry.getJSONArray("stayerList");
            for (int j = 0; j < stayers.length(); j++) {
                JSONObject record = new JSONObject();
                record.put("userId", stayers.getJSONObject(j).getString("userId"));
                fill(record, entry, s);
                store.add(KIND, record, "recordId");
                store.linkComment(s, record.getString("recordId"), record.getString("userId"),
                        record.getString("recordDate"), record.getString("recordTime"), entry.optJSONObject("comment"));
            }
        }
        return new JSONObject();
    }

    /** The same shape with the recordId of the stored record; its fields and comment are replaced. */
    static JSONObject update(Store store, Session s, JSONObject request) throws Exception {
        JSONObject entry = request.getJSONArray("excretionListForRegister").getJSONObject(0);
        synchronized (store) {
            JSONObject record = store.find(KIND, "recordId", entry.optString("recordId"));
            if (record == null) {
                throw ApiError.noRecord();
            }
            JSONArray stayers = entry.optJSONArray("stayerList");
            if (stayers != null && stayers.length() > 0 && !stayers.getJSONObject(0).optString("userId").isEmpty()) {
                record.put("userId", stayers.getJSONObject(0).getString("userId"));
            }
            fill(record, entry, s);
            store.linkComment(s, record.getString("recordId"), record.getString("userId"),
                    record.getString("recordDate"), record.getString("recordTime"), entry.optJSONObject("comment"));
        }
        return new JSONObject();
    }

    /** "?recordId=N": removes the record and its comment; "対象レコード無し" when there is none. */
    static JSONObject delete(Store store, Map<String, String> q) throws Exception {
        String recordId = q.getOrDefault("recordId", "");
        if (!store.remove(KIND, "recordId", recordId)) {
            throw ApiError.noRecord();
        }
        store.remove("comment", "recordId", recordId);
        return new JSONObject();
    }

    private static void fill(JSONObject record, JSONObject entry, Session s) throws JSONException {
        record.put("recordDate", entry.getString("recordDate"));
        record.put("recordTime", entry.getString("recordTime"));
        record.put("type", entry.optString("type"));
        record.put("urinationResult", copy(entry.optJSONObject("urinationResult"),
                "urinationQuantity", "adhesion", "urineCollectionQuantity", "adhesionQuantity"));
        record.put("defecationResult", copy(entry.optJSONObject("defecationResult"),
                "defecationQuantity", "adhesion", "defecationHardness"));
        record.put("defecationControlMeans", entry.optString("defecationControlMeans"));
        record.put("recorderId", s.userId());
        record.put("recorderName", s.name());
    }

    /** The resident's records of the day, by time and then by id. */
    private static List<JSONObject> ofDay(Store store, String userId, String date) {
        List<JSONObject> day = store.select(KIND,
                r -> r.optString("userId").equals(userId) && r.optString("recordDate").equals(date));
        day.sort(Comparator.comparing((JSONObject r) -> r.optString("recordTime"))
                .thenComparingLong(r -> Long.parseLong(r.optString("recordId"))));
        return day;
    }

    /**
     * Days from the resident's last defecation (quantity other than none) on or before the date,
     * "" when there was none.
     */
    private static String daysSinceDefecation(Store store, String userId, String date) throws Exception {
        String last = "";
        for (JSONObject r : store.select(KIND, r -> r.optString("userId").equals(userId))) {
            JSONObject d = r.optJSONObject("defecationResult");
            String quantity = d == null ? "" : d.optString("defecationQuantity");
            String day = r.optString("recordDate");
            if (!quantity.isEmpty() && !quantity.equals("1") && day.compareTo(date) <= 0 && day.compareTo(last) > 0) {
                last = day;
            }
        }
        if (last.isEmpty()) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        long days = TimeUnit.MILLISECONDS.toDays(f.parse(date).getTime() - f.parse(last).getTime() + 3600000L);
        return String.valueOf(days);
    }

    /** Time from the record to now as the app shows it ("1時間5分", "25分"); "" for a later time. */
    private static String elapsed(JSONObject record) {
        try {
            Date at = new SimpleDateFormat("yyyyMMddHHmmss").parse(record.optString("recordDate") + record.optString("recordTime"));
            long minutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - at.getTime());
            if (minutes < 0) {
                return "";
            }
            return (minutes >= 60 ? (minutes / 60) + "時間" : "") + (minutes % 60) + "分";
        } catch (Exception e) {
            return "";
        }
    }

    /** A new object with the keys as strings ("" when absent or when the source is null). */
    private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            to.put(key, from == null ? "" : from.optString(key));
        }
        return to;
    }
}
