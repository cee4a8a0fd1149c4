// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

/**
 * Thrown by an endpoint to answer {"message": text}. The app reads a non-empty message as an
 * error and narrows it by the texts below.
 */
public class ApiError extends Exception {
    public static final String LOGIN_FAILED = "ログインに失敗しました。";
    public static final String NO_RECORD = "対象レコード無し";
    public static final String SESSION = "セッションエラー";

    public ApiError(String message) {
        super(message);
    }

    public static ApiError noRecord() {
        return new ApiError(NO_RECORD);
    }
}
