// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

/** Endpoints for vital signs and vital-check requests. */
final class VitalEndpoints {
    private VitalEndpoints() {
    }

    static void register(CareApiServer server) {
    }
}
