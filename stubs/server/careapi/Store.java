// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory data of the stand-in server: the seed file (accounts, groups, residents, sensor
 * data) and, per record kind ("vital", "bathing", ...), the records the app sends. Kinds are
 * free strings chosen by each endpoint family. Nothing is written back to disk.
 */
public class Store {
    private final JSONObject seed;
    private final Map<String, List<JSONObject>> records = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private long lastId = 0;

    public Store(JSONObject seed) {
        this.seed = seed;
    }

    public static Store load(Path seedFile) throws IOException, JSONException {
        return new Store(new JSONObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)));
    }

    /** The whole seed file, e.g. seed().getJSONArray("odayakaSensors"). */
    public JSONObject seed() {
        return seed;
    }

    public synchronized JSONObject account(String loginName) {
        return first(seed.optJSONArray("accounts"), "loginName", loginName);
    }

    public synchronized JSONObject group(String groupId) {
        return first(seed.optJSONArray("groups"), "groupId", groupId);
    }

    public synchronized JSONObject resident(String userId) {
        return first(seed.optJSONArray("residents"), "userId", userId);
    }

    /** The residents (stayers) of a group in seed order. */
    public synchronized List<JSONObject> residents(String groupId) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = seed.optJSONArray("residents");
        for (int i = 0; all != null && i < all.length(); i++) {
            if (all.optJSONObject(i).optString("groupId").equals(groupId)) {
                list.add(all.optJSONObject(i));
            }
        }
        return list;
    }

    /** A new id, unique over all kinds, as the string the app sends back ("1", "2", ...). */
    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    /** The live list of one kind (created empty); synchronize on the store to change it from another thread. */
    public synchronized List<JSONObject> records(String kind) {
        List<JSONObject> list = records.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            records.put(kind, list);
        }
        return list;
    }

    /** Adds a record, giving it a new id under idKey when it has none; returns it. */
    public synchronized JSONObject add(String kind, JSONObject record, String idKey) throws JSONException {
        if (record.optString(idKey, "").isEmpty() || record.optString(idKey).equals("0")) {
            record.put(idKey, nextId());
        }
        records(kind).add(record);
        return record;
    }

    /** The record whose idKey equals id, or null. */
    public synchronized JSONObject find(String kind, String idKey, String id) {
        for (JSONObject record : records(kind)) {
            if (record.optString(idKey).equals(id)) {
                return record;
            }
        }
        return null;
    }

    /** A copy of the records that match, in insertion order. */
    public synchronized List<JSONObject> select(String kind, Predicate<JSONObject> where) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject record : records(kind)) {
            if (where.test(record)) {
                list.add(record);
            }
        }
        return list;
    }

    /** Removes the record whose idKey equals id; false when there is none. */
    public synchronized boolean remove(String kind, String idKey, String id) {
        return records(kind).remove(find(kind, idKey, id));
    }

    /**
     * Keeps the comment that a record input carries ({"text", "imagePath", "commentType"} or null)
     * in the "comment" kind, linked to its record by recordId, so that the comment list, the comment
     * history and the summary see it. A null or empty comment removes the linked one.
     */
    public synchronized void linkComment(Session s, String recordId, String userId, String recordDate,
            String recordTime, JSONObject comment) throws JSONException {
        remove("comment", "recordId", recordId);
        if (comment == null || (comment.optString("text").isEmpty() && comment.optString("imagePath").isEmpty())) {
            return;
        }
        JSONObject c = new JSONObject();
        c.put("recordId", recordId);
        c.put("userId", userId);
        c.put("recordDate", recordDate);
        c.put("recordTime", recordTime);
        c.put("recorderId", String.valueOf(s.userId()));
        c.put("recorderName", s.name());
        c.put("type", comment.optString("commentType", comment.optString("type")));
        c.put("text", comment.optString("text"));
        c.put("imagePath", comment.optString("imagePath"));
        add("comment", c, "commentId");
    }

    /**
     * Keeps an uploaded image and returns its stored path, e.g. "comment/3.jpg". The path has a
     * single dot, because the app asks for a thumbnail as the part before the first dot + "_thum.jpg".
     */
    public synchronized String putImage(String fileName, byte[] bytes) {
        String ext = "jpg";
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot >= 0 && fileName.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) {
            ext = fileName.substring(dot + 1).toLowerCase();
        }
        String path = "comment/" + nextId() + "." + ext;
        images.put(path, bytes);
        return path;
    }

    /** The bytes of a stored path; "x_thum.jpg" gives the image stored as "x.*". Null if none. */
    public synchronized byte[] image(String path) {
        byte[] bytes = images.get(path);
        int thumb = path.lastIndexOf("_thum.");
        if (bytes == null && thumb > 0) {
            String base = path.substring(0, thumb) + ".";
            for (Map.Entry<String, byte[]> e : images.entrySet()) {
                if (e.getKey().startsWith(base)) {
                    return e.getValue();
                }
            }
        }
        return bytes;
    }

    private static JSONObject first(JSONArray array, String key, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && o.optString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }
}
