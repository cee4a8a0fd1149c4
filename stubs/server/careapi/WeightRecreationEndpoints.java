// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

/** Endpoints for body weight and recreation records. */
final class WeightRecreationEndpoints {
    private WeightRecreationEndpoints() {
    }

    static void register(CareApiServer server) {
    }
}
