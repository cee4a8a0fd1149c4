// Stand-in for the app's care-record web API, written for local runs and tests (not the real server).
package careapi;

import org.json.JSONArray;
import org.json.JSONObject;

/** A logged-in account, found from the session cookie set at login. */
public class Session {
    public final String token;
    /** The account's entry in seed.json (its appSettingList is updated in place). */
    public final JSONObject account;

    Session(String token, JSONObject account) {
        this.token = token;
        this.account = account;
    }

    public String loginName() {
        return account.optString("loginName");
    }

    public String userId() {
        return account.optString("userId");
    }

    public String name() {
        return account.optString("name");
    }

    /** Whether the account belongs to the group (groupId as a string). */
    public boolean inGroup(String groupId) {
        JSONArray groups = account.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            if (groups.optJSONObject(i).optString("groupId").equals(groupId)) {
                return true;
            }
        }
        return false;
    }
}
