// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for bathing, grooming and cleaning records (/NursingCareRecord/{Bathing,Grooming,Cleaning}/*),
 * kept in the store kinds "bathing", "grooming" and "cleaning".
 *
 * Select and Delete carry a query string ("?recordDate=yyyyMMdd&groupId=1", "?recordDate=..&userId=1101",
 * "?recordId=7") in the URL and, the same text, as the body. Insert, CollectiveInsert (and Update) post
 * {"bathingListForRegister":[{"stayerList":[{"userId"}],"recordId","recordDate","recordTime",
 * "result" | "grooming":{"nailClipping","oralCare"} | "cleaning":{"sheetChanging","cleaning"},
 * "comment":{"userId","text","imagePath","commentType"} | null}, ...]} (grooming/cleaning: groomingListForRegister,
 * cleaningListForRegister); every stayer of every item becomes one stored record.
 * Stored record: {"recordId","userId","recordDate","recordTime","recorderId","recorderName"} plus "result"
 * and "bathingResult" (bathing) or the "grooming" / "cleaning" object as sent; the comment lives in the
 * "comment" kind linked by recordId.
 */
final class NursingCareEndpoints {
    private NursingCareEndpoints() {
    }

    static void register(CareApiServer server) {
        Store store = server.store();
        for (String[] family : new String[][] {{"Bathing", "bathing"}, {"Grooming", "grooming"}, {"Cleaning", "cleaning"}}) {
            String base = "/NursingCareRecord/" + family[0] + "/";
            String kind = family[1];
            server.routeRaw(base + "Select", (session, ex) -> CareApiServer.answer(ex, select(store, kind, CareApiServer.query(ex))));
            server.routeRaw(base + "Delete", (session, ex) -> CareApiServer.answer(ex, delete(store, kind, CareApiServer.query(ex))));
            server.route(base + "Insert", (session, request) -> register(store, session, kind, request, false));
            server.route(base + "CollectiveInsert", (session, request) -> register(store, session, kind, request, false));
            server.route(base + "Update", (session, request) -> register(store, session, kind, request, true));
        }
    }

    // ---------------------------------------------------------------- select

    /** groupId: the day list of the group's residents; userId: one resident's history. */
    static JSONObject select(Store store, String kind, Map<String, String> q) throws Exception {
        String date = q.getOrDefault("recordDate", "");
        if (q.containsKey("groupId")) {
            return dayList(store, kind, q.get("groupId"), date);
        }
        JSONObject resident = store.resident(q.getOrDefault("userId", ""));
        if (resident == null) {
            throw ApiError.noRecord();
        }
        String userId = resident.getString("userId");
        // 整容の履歴はその日の記録、入浴・清掃の履歴はその日までの記録
        List<JSONObject> records = kind.equals("grooming") ? day(store, kind, userId, date) : upTo(store, kind, userId, date);
        if (records.isEmpty()) {
            throw ApiError.noRecord();
        }
        JSONArray list = new JSONArray();
        for (JSONObject r : records) {
            JSONObject row = new JSONObject();
            for (String key : new String[] {"recordId", "recordDate", "recordTime", "recorderName"}) {
                row.put(key, r.optString(key));
            }
            JSONObject comment = store.find("comment", "recordId", r.getString("recordId"));
            row.put("comment", new JSONObject().put("text", comment == null ? "" : comment.optString("text"))
                    .put("imagePath", comment == null ? "" : comment.optString("imagePath")));
            if (kind.equals("bathing")) {
                JSONObject check = vitalCheck(store, userId, r.optString("recordDate"));
                row.put("checkerName", check == null ? "" : check.optString("checkerName"));
                row.put("checkResult", check == null ? "" : check.optString("checkResult"));
                row.put("bathingResult", r.optString("result"));
            } else {
                row.put(kind, r.getJSONObject(kind));
            }
            list.put(row);
        }
        JSONObject stayer = new JSONObject();
        for (String key : new String[] {"userId", "userName", "roomName"}) {
            stayer.put(key, resident.optString(key));
        }
        if (kind.equals("bathing")) {
            stayer.put("bathMemo", resident.optString("bathMemo"));
        }
        stayer.put(kind + "List", list);
        return new JSONObject().put(kind + "ListForStayer", stayer);
    }

    /** One row per resident of the group, with the state of the day as each list screen shows it. */
    static JSONObject dayList(Store store, String kind, String groupId, String date) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject resident : store.residents(groupId)) {
            String userId = resident.getString("userId");
            List<JSONObject> today = day(store, kind, userId, date);
            List<JSONObject> past = upTo(store, kind, userId, date);
            // 清掃は前日までの記録も一覧に出す(最終のシーツ交換日・清掃日)
            List<JSONObject> shown = kind.equals("cleaning") ? past : today;
            JSONObject last = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            JSONObject row = new JSONObject();
            for (String key : new String[] {"userId", "userName", "roomName"}) {
                row.put(key, resident.optString(key));
            }
            row.put("recordDate", last == null ? "" : last.optString("recordDate"));
            row.put("recordTime", last == null ? "" : last.optString("recordTime"));
            row.put("commentFlag", last != null && store.find("comment", "recordId", last.getString("recordId")) != null ? "1" : "0");
            row.put("historyFlag", (kind.equals("grooming") ? today : past).isEmpty() ? "0" : "1");
            if (kind.equals("bathing")) {
                JSONObject check = vitalCheck(store, userId, date);
                row.put("requestResult", check == null ? "" : check.optString("checkResult"));
                row.put("bathingResult", last == null ? "" : last.optString("result"));
                row.put("bathingFlag", resident.optString("bathingFlag", "0"));
                row.put("observerFlag", resident.optString("observerFlag", "0"));
            } else if (kind.equals("grooming")) {
                // 爪切りはその日に一度でもあれば "1"、口腔ケアはその日の回数
                String nail = "";
                int oral = 0;
                for (JSONObject r : today) {
                    JSONObject g = r.getJSONObject("grooming");
                    nail = nail.equals("1") || g.optString("nailClipping").equals("1") ? "1" : "0";
                    oral += g.optString("oralCare").equals("1") ? 1 : 0;
                }
                row.put("grooming", new JSONObject().put("nailClipping", nail)
                        .put("oralCare", today.isEmpty() ? "" : String.valueOf(oral)));
            } else {
                row.put("cleaning", new JSONObject().put("sheetChangingDate", lastDone(past, "sheetChanging"))
                        .put("cleaningDate", lastDone(past, "cleaning")));
            }
            list.put(row);
        }
        return new JSONObject().put(kind.equals("grooming") ? "groomingListForSubGroup" : kind + "ListForGroup",
                new JSONObject().put("groupId", groupId).put(kind + "List", list));
    }

    /** The date of the latest cleaning record whose item (sheetChanging / cleaning) is "1", or "". */
    private static String lastDone(List<JSONObject> records, String item) {
        String date = "";
        for (JSONObject r : records) {
            if (r.optJSONObject("cleaning") != null && r.optJSONObject("cleaning").optString(item).equals("1")) {
                date = r.optString("recordDate");
            }
        }
        return date;
    }

    /**
     * The vital record whose check result the bathing screens show as the request mark: when the resident
     * has a vital-check request that day (kind "vitalCheck"), the latest vital record of the day (kind
     * "vital", holding "checkResult" and "checkerName"); otherwise null.
     */
    private static JSONObject vitalCheck(Store store, String userId, String date) {
        if (store.select("vitalCheck", r -> r.optString("userId").equals(userId) && r.optString("recordDate").equals(date)).isEmpty()) {
            return null;
        }
        List<JSONObject> vitals = day(store, "vital", userId, date);
        return vitals.isEmpty() ? null : vitals.get(vitals.size() - 1);
    }

    private static List<JSONObject> day(Store store, String kind, String userId, String date) {
        return sorted(store.select(kind, r -> r.optString("userId").equals(userId) && r.optString("recordDate").equals(date)));
    }

    private static List<JSONObject> upTo(Store store, String kind, String userId, String date) {
        return sorted(store.select(kind, r -> r.optString("userId").equals(userId) && r.optString("recordDate").compareTo(date) <= 0));
    }

    /** Oldest first: by date, time, then record id (as the history screens keep them). */
    private static List<JSONObject> sorted(List<JSONObject> records) {
        List<JSONObject> list = new ArrayList<>(records);
        list.sort(Comparator.comparing((JSONObject r) -> r.optString("recordDate") + r.optString("recordTime"))
                .thenComparingLong(r -> Long.parseLong(r.optString("recordId", "0"))));
        return list;
    }

    // ---------------------------------------------------------------- insert / update / delete

    static JSONObject register(Store store, Session session, String kind, JSONObject request, boolean update) throws Exception {
        JSONArray items = request.optJSONArray(kind + "ListForRegister");
        if (items == null || items.length() == 0) {
            throw new ApiError(kind + "ListForRegister がありません");
        }
        synchronized (store) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (update) {
                    JSONObject record = store.find(kind, "recordId", item.optString("recordId"));
                    if (record == null) {
                        throw ApiError.noRecord();
                    }
                    fill(record, session, kind, item);
                    store.linkComment(session, record.getString("recordId"), record.getString("userId"),
                            record.getString("recordDate"), record.getString("recordTime"), item.optJSONObject("comment"));
                    continue;
                }
                JSONArray stayers = item.optJSONArray("stayerList");
                for (int j = 0; stayers != null && j < stayers.length(); j++) {
                    String userId = stayers.getJSONObject(j).optString("userId");
                    if (store.resident(userId) == null) {
                        throw ApiError.noRecord();
                    }
                    JSONObject record = new JSONObject().put("userId", userId);
                    fill(record, session, kind, item);
                    store.add(kind, record, "recordId");
                    store.linkComment(session, record.getString("recordId"), userId,
                            record.getString("recordDate"), record.getString("recordTime"), item.optJSONObject("comment"));
                }
            }
        }
        return new JSONObject();
    }

    /** Copies the sent fields of one register item into the stored record; the recorder is the session's user. */
    private static void fill(JSONObject record, Session session, String kind, JSONObject item) throws JSONException {
        record.put("recordDate", item.optString("recordDate"));
        record.put("recordTime", item.optString("recordTime"));
        record.put("recorderId", session.userId());
        record.put("recorderName", session.name());
        if (kind.equals("bathing")) {
            record.put("result", item.optString("result"));
            record.put("bathingResult", item.optString("result"));
        } else {
            JSONObject sent = item.optJSONObject(kind);
            record.put(kind, sent == null ? new JSONObject() : new JSONObject(sent.toString()));
        }
    }

    static JSONObject delete(Store store, String kind, Map<String, String> q) throws Exception {
        String recordId = q.getOrDefault("recordId", "");
        if (!store.remove(kind, "recordId", recordId)) {
            throw ApiError.noRecord();
        }
        store.remove("comment", "recordId", recordId);
        return new JSONObject();
    }

    // ---------------------------------------------------------------- query-string requests
}
