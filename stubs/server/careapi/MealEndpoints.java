// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Endpoints for meal and water records (MealListFragment, WaterListFragment, MealHistoryFragment,
 * MealInputActivity, WaterInputActivity, ContinuousInputActivity). Records live in the store kind
 * "meal": {"recordId", "userId", "recordDate" (yyyyMMdd), "recordTime" (HHmmss), "type" ("1"
 * breakfast, "2" lunch, "3" dinner, "4" water), "stapleFoodIntake", "sideDishIntake",
 * "water1Intake", "water2Intake", "water1Type", "water2Type", "recorderId", "recorderName"}; the
 * comment is kept linked by recordId in the kind "comment".
 */
final class MealEndpoints {
    static final String KIND = "meal";
    static final String SELECT = "/NursingCareRecord/MealAndWater/Select";
    static final String INSERT = "/NursingCareRecord/MealAndWater/Insert";
    static final String COLLECTIVE_INSERT = "/NursingCareRecord/MealAndWater/CollectiveInsert";
    static final String UPDATE = "/NursingCareRecord/MealAndWater/Update";
    static final String DELETE = "/NursingCareRecord/MealAndWater/Delete";

    private MealEndpoints() {
    }

    static void register(CareApiServer server) {
        Store store = server.store();
        // Select and Delete carry their parameters as a query string (in the URL and again as the
        // body), so they read the exchange themselves.
        server.routeRaw(SELECT, (session, ex) -> CareApiServer.sendJson(ex, 200, select(store, session, CareApiServer.query(ex))));
        server.routeRaw(DELETE, (session, ex) -> CareApiServer.sendJson(ex, 200, delete(store, CareApiServer.query(ex))));
        server.route(INSERT, (session, request) -> insert(store, session, request));
        server.route(COLLECTIVE_INSERT, (session, request) -> insert(store, session, request));
        server.route(UPDATE, (session, request) -> update(store, session, request));
    }

    /**
     * ?recordDate=&groupId=&type= : the day list of a group, one row per resident with the latest
     * record of that type (MealData.fromJson). ?recordDate=&userId= : one resident's records of the
     * day, every type, in time order (MealHistoryData.fromJson); none gives "対象レコード無し".
     */
    static JSONObject select(Store store, Session session, Map<String, String> q) throws Exception {
        String date = q.getOrDefault("recordDate", "");
        JSONObject answer = new JSONObject();
        answer.put("message", "");
        if (q.containsKey("userId")) {
            JSONObject resident = store.resident(q.get("userId"));
            List<JSONObject> records = dayRecords(store, q.get("userId"), date);
            if (resident == null || records.isEmpty()) {
                throw ApiError.noRecord();
            }
            JSONArray list = new JSONArray();
            for (JSONObject r : records) {
                JSONObject row = new JSONObject();
                for (String key : new String[] {"recordId", "recordTime", "recorderName", "type", "stapleFoodIntake",
                        "sideDishIntake", "water1Intake", "water2Intake", "water1Type", "water2Type"}) {
                    row.put(key, r.optString(key));
                }
                JSONObject c = store.find("comment", "recordId", r.optString("recordId"));
                JSONObject comment = new JSONObject();
                comment.put("text", c == null ? "" : c.optString("text"));
                comment.put("imagePath", c == null ? "" : c.optString("imagePath"));
                row.put("comment", comment);
                list.put(row);
            }
            JSONObject stayer = new JSONObject();
            stayer.put("userId", resident.optString("userId"));
            stayer.put("stapleFoodForm", resident.optString("stapleFoodForm"));
            stayer.put("sideDishForm", resident.optString("sideDishForm"));
            stayer.put("mealRemarks", resident.optString("mealRemarks"));
            stayer.put("mealAndWaterList", list);
            answer.put("mealAndWaterListForStayer", stayer);
            return answer;
        }
        String groupId = q.getOrDefault("groupId", "");
        String type = q.getOrDefault("type", "");
        List<JSONObject> residents = store.residents(groupId);
        if (!session.inGroup(groupId) || residents.isEmpty()) {
            throw ApiError.noRecord();
        }
        JSONArray list = new JSONArray();
        for (JSONObject resident : residents) {
            List<JSONObject> records = dayRecords(store, resident.optString("userId"), date);
            JSONObject latest = null;
            int total = 0;
            for (JSONObject r : records) {
                total += number(r.optString("water1Intake")) + number(r.optString("water2Intake"));
                if (r.optString("type").equals(type)) {
                    latest = r; // records are in time order
                }
            }
            JSONObject row = new JSONObject();
            row.put("userId", resident.optString("userId"));
            row.put("userName", resident.optString("userName"));
            row.put("roomName", resident.optString("roomName"));
            row.put("recordDate", date);
            row.put("recordTime", latest == null ? "" : latest.optString("recordTime"));
            row.put("stapleFoodIntake", latest == null ? "" : latest.optString("stapleFoodIntake"));
            row.put("sideDishIntake", latest == null ? "" : latest.optString("sideDishIntake"));
            // 食事は水分2回分の合計、水分は1回分(入力画面・履歴画面が一覧行に入れる値と同じ)
            String water = "";
            if (latest != null) {
                water = type.equals("4") ? latest.optString("water1Intake")
                        : String.valueOf(number(latest.optString("water1Intake")) + number(latest.optString("water2Intake")));
            }
            row.put("waterIntake", water);
            // その日の全記録(食事・水分)の水分合計。記録が無ければ空
            row.put("waterTotalIntake", records.isEmpty() ? "" : String.valueOf(total));
            row.put("commentFlag", latest != null && store.find("comment", "recordId", latest.optString("recordId")) != null ? "1" : "0");
            row.put("historyFlag", records.isEmpty() ? "0" : "1");
            list.put(row);
        }
        JSONObject group = new JSONObject();
        group.put("groupId", groupId);
        group.put("type", type);
        group.put("mealAndWaterList", list);
        answer.put("mealAndWaterListForGroup", group);
        return answer;
    }

    /**
     * {"mealAndWaterListForRegister":[{"stayerList":[{"userId"}], "recordId":null, "recordDate",
     * "recordTime", "type", "stapleFoodIntake", "sideDishIntake", "water1Intake", "water2Intake",
     * "water1Type", "water2Type", "comment":{...}|null}]}: one record per entry and stayer (Insert
     * sends one stayer, CollectiveInsert several, the continuous input one entry per resident).
     */
    static JSONObject insert(Store store, Session session, JSONObject request) throws Exception {
        JSONArray entries = entries(request);
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONArray stayers = entry.optJSONArray("stayerList");
            if (stayers == null || stayers.length() == 0) {
                throw new ApiError("stayerList がありません");
            }
            for (int j = 0; j < stayers.length(); j++) {
                String userId = stayers.getJSONObject(j).optString("userId");
                if (store.resident(userId) == null) {
                    throw ApiError.noRecord();
                }
                JSONObject record = new JSONObject();
                record.put("userId", userId);
                fill(record, entry, session);
                store.add(KIND, record, "recordId");
                store.linkComment(session, record.getString("recordId"), userId, record.getString("recordDate"),
                        record.getString("recordTime"), entry.optJSONObject("comment"));
            }
        }
        return new JSONObject();
    }

    /** The same shape as insert with the recordId of the stored record; its values are replaced. */
    static JSONObject update(Store store, Session session, JSONObject request) throws Exception {
        JSONArray entries = entries(request);
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject record = store.find(KIND, "recordId", entry.optString("recordId"));
            if (record == null) {
                throw ApiError.noRecord();
            }
            synchronized (store) {
                fill(record, entry, session);
            }
            store.linkComment(session, record.getString("recordId"), record.getString("userId"),
                    record.getString("recordDate"), record.getString("recordTime"), entry.optJSONObject("comment"));
        }
        return new JSONObject();
    }

    /** ?recordId=N : removes the record and its comment; an unknown id gives "対象レコード無し". */
    static JSONObject delete(Store store, Map<String, String> q) throws Exception {
        String recordId = q.getOrDefault("recordId", "");
        if (!store.remove(KIND, "recordId", recordId)) {
            throw ApiError.noRecord();
        }
        store.remove("comment", "recordId", recordId);
        return CareApiServer.message("");
    }

    private static JSONArray entries(JSONObject request) throws ApiError {
        JSONArray entries = request.optJSONArray("mealAndWaterListForRegister");
        if (entries == null || entries.length() == 0) {
            throw new ApiError("mealAndWaterListForRegister がありません");
        }
        return entries;
    }

    private static void fill(JSONObject record, JSONObject entry, Session session) throws Exception {
        String type = entry.optString("type");
        if (!type.matches("[1-4]")) {
            throw new ApiError("type が不正です: " + type);
        }
        record.put("recordDate", entry.optString("recordDate"));
        record.put("recordTime", entry.optString("recordTime"));
        record.put("type", type);
        for (String key : new String[] {"stapleFoodIntake", "sideDishIntake", "water1Intake", "water2Intake",
                "water1Type", "water2Type"}) {
            record.put(key, entry.isNull(key) ? "" : entry.optString(key));
        }
        record.put("recorderId", session.userId());
        record.put("recorderName", session.name());
    }

    /** The resident's records of the day, by time and then id. */
    private static List<JSONObject> dayRecords(Store store, String userId, String date) {
        List<JSONObject> records = store.select(KIND,
                r -> r.optString("userId").equals(userId) && r.optString("recordDate").equals(date));
        records.sort((a, b) -> {
            int c = a.optString("recordTime").compareTo(b.optString("recordTime"));
            return c != 0 ? c : Long.compare(number(a.optString("recordId")), number(b.optString("recordId")));
        });
        return records;
    }

    private static int number(String text) {
        try {
            return text.isEmpty() ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
