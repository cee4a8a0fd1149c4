// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import org.json.JSONObject;

/**
 * One JSON route of the stand-in server: the app posts a JSON body and reads a JSON answer.
 * The server has already checked the session cookie; it adds "message":"" to the answer when
 * the endpoint leaves it out. Throw {@link ApiError} to answer with a message the app matches.
 */
public interface Endpoint {
    JSONObject handle(Session session, JSONObject request) throws Exception;
}
