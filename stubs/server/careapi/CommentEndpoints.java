// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

/** Endpoints for comments. */
final class CommentEndpoints {
    private CommentEndpoints() {
    }

    static void register(CareApiServer server) {
    }
}
