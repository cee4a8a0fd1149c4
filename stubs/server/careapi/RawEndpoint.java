// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import com.sun.net.httpserver.HttpExchange;

/**
 * A route that reads or writes the exchange itself (multipart upload, image bytes). The session
 * is already checked; the endpoint must send the response headers and body.
 */
public interface RawEndpoint {
    void handle(Session session, HttpExchange exchange) throws Exception;
}
