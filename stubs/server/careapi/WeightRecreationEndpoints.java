// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for body weight and recreation records (store kinds "weight" and "recreation").
 *
 * Select and Delete carry their parameters as a query string (the app appends it to the URL
 * and also sends it as the body, which is not JSON): Select "?recordDate=yyyyMMdd&groupId=N"
 * answers the day list of the group, Select "?recordDate=yyyyMMdd&userId=N" the history of one
 * resident, Delete "?recordId=N" removes a record. Insert, CollectiveInsert and Update take the
 * JSON the input screens build ({"bodyWeightListForRegister":[...]} or
 * {"recreationListForRegister":[...]}, each entry with a stayerList); every stayer of an entry
 * gets its own record.
 *
 * Weight: stored {"recordId","userId","recordDate","recordTime","recorderName",
 * "bodyWeight":{"value"}}; the difference from the resident's previous record is worked out
 * when answering, as tenths of a kilogram written "1.5", "-0.3" or "0" (the app adds the sign).
 * Recreation: stored {"recordId","userId","recordDate","recordTime","recorderName",
 * "recordType" ("0" am, "1" pm),"startDayTime","endDayTime","recreation":{"result","content"}}.
 * Comments go to the "comment" kind through Store.linkComment.
 */
final class WeightRecreationEndpoints {
    static final String WEIGHT = "/NursingCareRecord/BodyWeight/";
    static final String RECREATION = "/NursingCareRecord/Recreation/";

    private WeightRecreationEndpoints() {
    }

    static void register(CareApiServer server) {
        Store store = server.store();
        query(server, WEIGHT + "Select", (s, q) -> q.has("userId") ? weightHistory(store, q) : weightList(store, q));
        server.route(WEIGHT + "Insert", (s, r) -> insert(store, s, "weight", r.getJSONArray("bodyWeightListForRegister")));
        server.route(WEIGHT + "CollectiveInsert", (s, r) -> insert(store, s, "weight", r.getJSONArray("bodyWeightListForRegister")));
        server.route(WEIGHT + "Update", (s, r) -> update(store, s, "weight", r.getJSONArray("bodyWeightListForRegister")));
        query(server, WEIGHT + "Delete", (s, q) -> delete(store, "weight", q));

        query(server, RECREATION + "Select", (s, q) -> q.has("userId") ? recreationHistory(store, q) : recreationList(store, q));
        server.route(RECREATION + "Insert", (s, r) -> insert(store, s, "recreation", r.getJSONArray("recreationListForRegister")));
        server.route(RECREATION + "CollectiveInsert", (s, r) -> insert(store, s, "recreation", r.getJSONArray("recreationListForRegister")));
        server.route(RECREATION + "Update", (s, r) -> update(store, s, "recreation", r.getJSONArray("recreationListForRegister")));
        query(server, RECREATION + "Delete", (s, q) -> delete(store, "recreation", q));
    }

    /** A route whose parameters are the URL's query string, handed to the endpoint as a JSONObject. */
    private static void query(CareApiServer server, String path, Endpoint endpoint) {
        server.routeRaw(path, (session, ex) -> {
            CareApiServer.answer(ex, endpoint.handle(session, new JSONObject(CareApiServer.query(ex))));
        });
    }

    // ---------------------------------------------------------------- insert, update, delete

    private static JSONObject insert(Store store, Session s, String kind, JSONArray entries) throws JSONException {
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONArray stayers = entry.getJSONArray("stayerList");
            for (int j = 0; j < stayers.length(); j++) {
                JSONObject record = new JSONObject();
                record.put("userId", stayers.getJSONObject(j).getString("userId"));
                fill(record, s, kind, entry);
                store.add(kind, record, "recordId");
                store.linkComment(s, record.getString("recordId"), record.getString("userId"),
                        record.getString("recordDate"), record.getString("recordTime"), entry.optJSONObject("comment"));
            }
        }
        return new JSONObject();
    }

    private static JSONObject update(Store store, Session s, String kind, JSONArray entries) throws Exception {
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            JSONObject record = store.find(kind, "recordId", entry.optString("recordId"));
            if (record == null) {
                throw ApiError.noRecord();
            }
            synchronized (store) {
                fill(record, s, kind, entry);
            }
            store.linkComment(s, record.getString("recordId"), record.getString("userId"),
                    record.getString("recordDate"), record.getString("recordTime"), entry.optJSONObject("comment"));
        }
        return new JSONObject();
    }

    /** Copies the sent fields of one register entry into the stored record. */
    private static void fill(JSONObject record, Session s, String kind, JSONObject entry) throws JSONException {
        record.put("recordDate", entry.getString("recordDate"));
        record.put("recordTime", entry.getString("recordTime"));
        record.put("recorderId", s.userId());
        record.put("recorderName", s.name());
        if (kind.equals("weight")) {
            record.put("bodyWeight", new JSONObject().put("value", entry.getJSONObject("bodyWeight").getString("value")));
        } else {
            record.put("recordType", entry.getString("recordType"));
            record.put("startDayTime", entry.getString("startDayTime"));
            record.put("endDayTime", entry.getString("endDayTime"));
            JSONObject rec = entry.getJSONObject("recreation");
            record.put("recreation", new JSONObject().put("result", rec.getString("result")).put("content", rec.getString("content")));
        }
    }

    private static JSONObject delete(Store store, String kind, JSONObject q) throws ApiError {
        String id = q.optString("recordId");
        if (!store.remove(kind, "recordId", id)) {
            throw ApiError.noRecord();
        }
        store.remove("comment", "recordId", id);
        return new JSONObject();
    }

    // ---------------------------------------------------------------- weight selects

    /** Each resident of the group with the latest weight on or before the day ("" when none). */
    private static JSONObject weightList(Store store, JSONObject q) throws JSONException {
        String date = q.getString("recordDate");
        JSONArray list = new JSONArray();
        for (JSONObject resident : store.residents(q.getString("groupId"))) {
            String userId = resident.getString("userId");
            List<JSONObject> history = history(store, "weight", userId, date, false);
            JSONObject row = resident(resident);
            JSONObject weight = new JSONObject().put("value", "").put("difference", "");
            String recordDate = "";
            String recordTime = "";
            String commentFlag = "0";
            if (!history.isEmpty()) {
                JSONObject last = history.get(history.size() - 1);
                weight = bodyWeight(history, history.size() - 1);
                recordDate = last.getString("recordDate");
                recordTime = last.getString("recordTime");
                commentFlag = store.find("comment", "recordId", last.getString("recordId")) == null ? "0" : "1";
            }
            row.put("recordDate", recordDate);
            row.put("recordTime", recordTime);
            row.put("bodyWeight", weight);
            row.put("commentFlag", commentFlag);
            row.put("historyFlag", history.isEmpty() ? "0" : "1");
            boolean bathed = !store.select("bathing", r -> r.optString("userId").equals(userId)
                    && r.optString("recordDate").equals(date)).isEmpty();
            row.put("bathingFlag", bathed ? "1" : "0");
            list.put(row);
        }
        return new JSONObject().put("bodyWeightListForSubGroup",
                new JSONObject().put("groupId", q.getString("groupId")).put("bodyWeightList", list));
    }

    /** The resident's weights up to the day, oldest first, each with its difference from the one before. */
    private static JSONObject weightHistory(Store store, JSONObject q) throws Exception {
        List<JSONObject> history = history(store, "weight", q.getString("userId"), q.getString("recordDate"), false);
        if (history.isEmpty()) {
            throw ApiError.noRecord();
        }
        JSONArray list = new JSONArray();
        for (int i = 0; i < history.size(); i++) {
            JSONObject r = history.get(i);
            list.put(new JSONObject()
                    .put("recordId", r.getString("recordId"))
                    .put("recordDate", r.getString("recordDate"))
                    .put("recordTime", r.getString("recordTime"))
                    .put("recorderName", r.optString("recorderName"))
                    .put("bodyWeight", bodyWeight(history, i))
                    .put("comment", comment(store, r)));
        }
        return new JSONObject().put("bodyWeightListForStayer",
                new JSONObject().put("userId", q.getString("userId")).put("bodyWeightList", list));
    }

    /** {"value","difference"} of history[i]; the first record has no difference. */
    private static JSONObject bodyWeight(List<JSONObject> history, int i) throws JSONException {
        String value = history.get(i).getJSONObject("bodyWeight").getString("value");
        String difference = "";
        if (i > 0) {
            long d = tenths(value) - tenths(history.get(i - 1).getJSONObject("bodyWeight").getString("value"));
            difference = d == 0 ? "0" : (d < 0 ? "-" : "") + Math.abs(d) / 10 + "." + Math.abs(d) % 10;
        }
        return new JSONObject().put("value", value).put("difference", difference);
    }

    private static long tenths(String kilograms) {
        return Math.round(Double.parseDouble(kilograms) * 10);
    }

    // ---------------------------------------------------------------- recreation selects

    /** Each resident of the group with the day's am and pm results ("" when none). */
    private static JSONObject recreationList(Store store, JSONObject q) throws JSONException {
        String date = q.getString("recordDate");
        JSONArray list = new JSONArray();
        for (JSONObject resident : store.residents(q.getString("groupId"))) {
            List<JSONObject> day = history(store, "recreation", resident.getString("userId"), date, true);
            JSONObject rec = new JSONObject().put("amResult", "").put("amContent", "").put("pmResult", "").put("pmContent", "");
            String recordTime = "";
            String commentFlag = "0";
            for (JSONObject r : day) {
                String half = r.getString("recordType").equals("0") ? "am" : "pm";
                rec.put(half + "Result", r.getJSONObject("recreation").getString("result"));
                rec.put(half + "Content", r.getJSONObject("recreation").getString("content"));
                recordTime = r.getString("recordTime");
                if (store.find("comment", "recordId", r.getString("recordId")) != null) {
                    commentFlag = "1";
                }
            }
            JSONObject row = resident(resident);
            row.put("recordDate", day.isEmpty() ? "" : date);
            row.put("recordTime", recordTime);
            row.put("recreation", rec);
            row.put("commentFlag", commentFlag);
            row.put("historyFlag", day.isEmpty() ? "0" : "1");
            list.put(row);
        }
        return new JSONObject().put("recreationListForGroup",
                new JSONObject().put("groupId", q.getString("groupId")).put("recreationList", list));
    }

    /** The resident's recreation records of the day, am before pm. */
    private static JSONObject recreationHistory(Store store, JSONObject q) throws Exception {
        String userId = q.getString("userId");
        List<JSONObject> day = history(store, "recreation", userId, q.getString("recordDate"), true);
        if (day.isEmpty()) {
            throw ApiError.noRecord();
        }
        day.sort(Comparator.comparing(r -> r.optString("recordType")));
        JSONArray list = new JSONArray();
        for (JSONObject r : day) {
            JSONObject comment = comment(store, r);
            list.put(new JSONObject()
                    .put("recordType", r.getString("recordType"))
                    .put("recordId", r.getString("recordId"))
                    .put("startTime", r.getString("startDayTime"))
                    .put("endTime", r.getString("endDayTime"))
                    .put("result", r.getJSONObject("recreation").getString("result"))
                    .put("content", r.getJSONObject("recreation").getString("content"))
                    .put("comment", comment.getString("text"))
                    .put("imagePath", comment.getString("imagePath"))
                    .put("recorderName", r.optString("recorderName")));
        }
        JSONObject resident = resident(store.resident(userId));
        return new JSONObject().put("recreationListForStayer", new JSONObject()
                .put("userId", userId)
                .put("userName", resident.getString("userName"))
                .put("roomName", resident.getString("roomName"))
                .put("recreationList", list));
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The resident's records of a kind on the day (sameDay) or up to it, in the order they were
     * taken (date, time, then the order they were stored).
     */
    private static List<JSONObject> history(Store store, String kind, String userId, String date, boolean sameDay) {
        List<JSONObject> list = store.select(kind, r -> r.optString("userId").equals(userId)
                && (sameDay ? r.optString("recordDate").equals(date) : r.optString("recordDate").compareTo(date) <= 0));
        list.sort(Comparator.comparing((JSONObject r) -> r.optString("recordDate") + r.optString("recordTime"))
                .thenComparingLong(r -> Long.parseLong(r.optString("recordId"))));
        return list;
    }

    private static JSONObject resident(JSONObject resident) throws JSONException {
        if (resident == null) {
            return new JSONObject().put("userId", "").put("userName", "").put("roomName", "");
        }
        return new JSONObject().put("userId", resident.getString("userId"))
                .put("userName", resident.getString("userName")).put("roomName", resident.getString("roomName"));
    }

    /** {"text","imagePath"} of the comment linked to a record, both "" when there is none. */
    private static JSONObject comment(Store store, JSONObject record) throws JSONException {
        JSONObject c = store.find("comment", "recordId", record.getString("recordId"));
        return new JSONObject().put("text", c == null ? "" : c.optString("text"))
                .put("imagePath", c == null ? "" : c.optString("imagePath"));
    }
}
