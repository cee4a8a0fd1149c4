// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Photos attached to records (AsyncTaskImageUpload, ContinuousAsyncTaskImageUpload,
 * AsyncTaskImageDownload). Kept in memory by {@link Store#putImage}.
 */
public class ImageEndpoints {
    public static final String UPLOAD = "/UserComment/Upload/CommentAttachedImage";
    public static final String DOWNLOAD = "/UserComment/Download/CommentAttachedImage";

    public static void register(CareApiServer server) {
        Store store = server.store();
        server.routeRaw(UPLOAD, (session, ex) -> upload(store, ex));
        server.routeRaw(DOWNLOAD, (session, ex) -> download(store, ex));
    }

    /**
     * multipart/form-data with one or more "imageFile" file parts. Answer
     * {"imageFile":["comment/3.jpg", ...],"message":""}, the stored paths in the order sent.
     */
    static void upload(Store store, HttpExchange ex) throws Exception {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!b.find()) {
            throw new ApiError("multipart/form-data ではありません");
        }
        byte[] body = CareApiServer.readBody(ex);
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
        Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"");

        JSONArray paths = new JSONArray();
        // The first delimiter has no CRLF before it; search from -2 as if it had.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (pos >= -2) {
            int start = pos + delimiter.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                break; // closing delimiter
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String disposition = "";
            for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    disposition = line.substring(line.indexOf(':') + 1);
                }
            }
            Matcher n = name.matcher(disposition);
            Matcher f = fileName.matcher(disposition);
            if (n.find() && n.group(1).equals("imageFile")) {
                byte[] bytes = Arrays.copyOfRange(body, headersEnd + headerEnd.length, next);
                paths.put(store.putImage(f.find() ? f.group(1) : "", bytes));
            }
            pos = next;
        }
        if (paths.length() == 0) {
            throw new ApiError("imageFile がありません");
        }
        JSONObject answer = new JSONObject();
        answer.put("imageFile", paths);
        answer.put("message", "");
        CareApiServer.sendJson(ex, 200, answer);
    }

    /** POST (empty body) to DOWNLOAD?imageFile=path: the stored bytes, or 404 when unknown. */
    static void download(Store store, HttpExchange ex) throws Exception {
        CareApiServer.readBody(ex);
        String path = null;
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("imageFile=")) {
                path = URLDecoder.decode(pair.substring("imageFile=".length()), "UTF-8");
            }
        }
        byte[] bytes = path == null ? null : store.image(path);
        if (bytes == null) {
            CareApiServer.sendJson(ex, 404, CareApiServer.message(ApiError.NO_RECORD));
            return;
        }
        CareApiServer.send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
