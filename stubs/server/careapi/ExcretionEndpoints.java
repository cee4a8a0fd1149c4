// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

/** Endpoints for excretion (haisetsu) records. */
final class ExcretionEndpoints {
    private ExcretionEndpoints() {
    }

    static void register(CareApiServer server) {
    }
}
