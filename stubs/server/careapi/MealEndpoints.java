// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

/** Endpoints for meal and water records. */
final class MealEndpoints {
    private MealEndpoints() {
    }

    static void register(CareApiServer server) {
    }
}
