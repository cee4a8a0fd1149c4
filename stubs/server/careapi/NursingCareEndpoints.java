// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

/** Endpoints for bathing, grooming and cleaning records. */
final class NursingCareEndpoints {
    private NursingCareEndpoints() {
    }

    static void register(CareApiServer server) {
    }
}
