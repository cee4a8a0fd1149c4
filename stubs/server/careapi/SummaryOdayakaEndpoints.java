// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

/** Endpoints for the summary and odayaka time. */
final class SummaryOdayakaEndpoints {
    private SummaryOdayakaEndpoints() {
    }

    static void register(CareApiServer server) {
    }
}
