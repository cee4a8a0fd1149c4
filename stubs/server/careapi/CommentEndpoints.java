// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Endpoints for comments (CommentListFragment, CommentInputActivity, ContinuousCommentInputActivity,
 * CommentHistoryFragment). Every comment lives in the store kind "comment": the ones sent here
 * (recordId "") and the ones record inputs carry (linked by recordId, see Store.linkComment).
 * Stored shape: {commentId, recordId, userId, recordDate yyyyMMdd, recordTime HHmmss,
 * recorderId, recorderName, type, text, imagePath}.
 */
final class CommentEndpoints {
    static final String SELECT = "/UserComment/Select";
    static final String INSERT = "/UserComment/Insert";
    static final String COLLECTIVE_INSERT = "/UserComment/CollectiveInsert";
    static final String UPDATE = "/UserComment/Update";
    static final String DELETE = "/UserComment/Delete";
    /** Rows of one history page (the app asks for the next one with the last commentId it shows). */
    static final int PAGE = 10;

    /** Newest first: date, time, then the later id. */
    private static final Comparator<JSONObject> NEWEST_FIRST = Comparator
            .comparing((JSONObject c) -> c.optString("recordDate") + c.optString("recordTime"))
            .thenComparingLong(c -> Long.parseLong(c.optString("commentId", "0")))
            .reversed();

    private CommentEndpoints() {
    }

    static void register(CareApiServer server) {
        Store store = server.store();
        // Select and Delete carry a query string ("?groupId=1") as their body as well as in the URL.
        server.routeRaw(SELECT, (session, ex) -> CareApiServer.sendJson(ex, 200, answer(() -> select(store, CareApiServer.query(ex)))));
        server.routeRaw(DELETE, (session, ex) -> CareApiServer.sendJson(ex, 200, answer(() -> delete(store, CareApiServer.query(ex)))));
        server.route(INSERT, (session, request) -> insert(store, session, request));
        server.route(COLLECTIVE_INSERT, (session, request) -> insert(store, session, request));
        server.route(UPDATE, (session, request) -> update(store, request));
    }

    /** ?groupId=: the comment list (CommentData); ?userId=&commentId=: one resident's history page. */
    private static JSONObject select(Store store, Map<String, String> query) throws Exception {
        if (query.containsKey("groupId")) {
            return commentList(store, query.get("groupId"));
        }
        if (store.resident(query.getOrDefault("userId", "")) == null) {
            throw ApiError.noRecord();
        }
        return history(store, query.get("userId"), query.getOrDefault("commentId", ""));
    }

    /**
     * {"commentListForGroup":{"odayakaTimeSubGroupId","commentList":[{userId, roomName, userName,
     * recordDate, recordTime, commentText, todayCommentFlag, historyFlag}]}}: every resident of
     * the group with the latest comment; todayCommentFlag "1" when it is from today, historyFlag
     * "1" when the resident has any comment.
     */
    private static JSONObject commentList(Store store, String groupId) throws JSONException, ApiError {
        List<JSONObject> residents = store.residents(groupId);
        if (residents.isEmpty()) {
            throw ApiError.noRecord();
        }
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        JSONArray list = new JSONArray();
        for (JSONObject resident : residents) {
            String userId = resident.optString("userId");
            List<JSONObject> comments = store.select("comment", c -> c.optString("userId").equals(userId));
            comments.sort(NEWEST_FIRST);
            JSONObject latest = comments.isEmpty() ? new JSONObject() : comments.get(0);
            JSONObject row = new JSONObject();
            row.put("userId", userId);
            row.put("roomName", resident.optString("roomName"));
            row.put("userName", resident.optString("userName"));
            row.put("recordDate", latest.optString("recordDate"));
            row.put("recordTime", latest.optString("recordTime"));
            row.put("commentText", latest.optString("text"));
            row.put("todayCommentFlag", latest.optString("recordDate").equals(today) ? "1" : "0");
            row.put("historyFlag", comments.isEmpty() ? "0" : "1");
            list.put(row);
        }
        JSONObject group = new JSONObject();
        group.put("odayakaTimeSubGroupId", groupId);
        group.put("commentList", list);
        return new JSONObject().put("commentListForGroup", group);
    }

    /**
     * {"commentListForStayer":{"userId","commentList":[{commentId, recordId, recordDate,
     * recordTime, recorderName, recorderId, comment:{type, text, imagePath}}]}}, newest first,
     * PAGE rows after the given commentId. The last page ends with a row whose commentId is "",
     * which the app reads as "nothing more".
     */
    private static JSONObject history(Store store, String userId, String afterId) throws JSONException {
        List<JSONObject> comments = store.select("comment", c -> c.optString("userId").equals(userId));
        comments.sort(NEWEST_FIRST);
        int start = 0;
        for (int i = 0; i < comments.size() && !afterId.isEmpty(); i++) {
            if (comments.get(i).optString("commentId").equals(afterId)) {
                start = i + 1;
            }
        }
        JSONArray list = new JSONArray();
        int end = Math.min(comments.size(), start + PAGE);
        for (JSONObject c : comments.subList(Math.min(start, end), end)) {
            list.put(historyRow(c));
        }
        if (end == comments.size()) {
            list.put(historyRow(new JSONObject()));
        }
        JSONObject stayer = new JSONObject();
        stayer.put("userId", userId);
        stayer.put("commentList", list);
        return new JSONObject().put("commentListForStayer", stayer);
    }

    private static JSONObject historyRow(JSONObject c) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[] {"commentId", "recordId", "recordDate", "recordTime", "recorderName", "recorderId"}) {
            row.put(key, c.optString(key));
        }
        JSONObject comment = new JSONObject();
        comment.put("type", c.optString("type"));
        comment.put("text", c.optString("text"));
        comment.put("imagePath", c.optString("imagePath"));
        row.put("comment", comment);
        return row;
    }

    /**
     * Insert and CollectiveInsert: {"commentListForRegister":[{"stayerList":[{"userId"}],
     * "recordDate","recordTime","comment":{"userId","text","imagePath","commentType"} or null}]};
     * one comment per resident of each entry. An entry whose comment is null stores nothing.
     */
    private static JSONObject insert(Store store, Session session, JSONObject request) throws Exception {
        JSONArray register = request.getJSONArray("commentListForRegister");
        for (int i = 0; i < register.length(); i++) {
            JSONObject entry = register.getJSONObject(i);
            JSONObject comment = entry.optJSONObject("comment");
            JSONArray stayers = entry.getJSONArray("stayerList");
            for (int j = 0; comment != null && j < stayers.length(); j++) {
                String userId = stayers.getJSONObject(j).getString("userId");
                if (store.resident(userId) == null) {
                    throw ApiError.noRecord();
                }
                JSONObject c = new JSONObject();
                c.put("recordId", "");
                c.put("userId", userId);
                c.put("recordDate", entry.getString("recordDate"));
                c.put("recordTime", entry.getString("recordTime"));
                c.put("recorderId", session.userId());
                c.put("recorderName", session.name());
                c.put("type", comment.optString("commentType"));
                c.put("text", comment.optString("text"));
                c.put("imagePath", comment.optString("imagePath"));
                store.add("comment", c, "commentId");
            }
        }
        return new JSONObject();
    }

    /**
     * {"commentId", "recordDate"?, "recordTime"?, "comment":{"text","imagePath","commentType"}}:
     * changes the stored comment (no screen of the app sends it).
     */
    private static JSONObject update(Store store, JSONObject request) throws Exception {
        synchronized (store) {
            JSONObject c = store.find("comment", "commentId", request.optString("commentId"));
            if (c == null) {
                throw ApiError.noRecord();
            }
            for (String key : new String[] {"recordDate", "recordTime"}) {
                if (request.has(key)) {
                    c.put(key, request.getString(key));
                }
            }
            JSONObject comment = request.optJSONObject("comment");
            if (comment != null) {
                c.put("type", comment.optString("commentType", c.optString("type")));
                c.put("text", comment.optString("text"));
                c.put("imagePath", comment.optString("imagePath"));
            }
        }
        return new JSONObject();
    }

    /** ?commentId=: removes the comment; "対象レコード無し" when it is already gone. */
    private static JSONObject delete(Store store, Map<String, String> query) throws ApiError {
        if (!store.remove("comment", "commentId", query.getOrDefault("commentId", ""))) {
            throw ApiError.noRecord();
        }
        return new JSONObject();
    }

    // ---------------------------------------------------------------- helpers

    private interface Answer {
        JSONObject get() throws Exception;
    }

    /** The answer with "message":"", or the error's message, as CareApiServer does for JSON routes. */
    private static JSONObject answer(Answer answer) throws Exception {
        try {
            return answer.get().put("message", "");
        } catch (ApiError e) {
            return CareApiServer.message(e.getMessage());
        }
    }
}
