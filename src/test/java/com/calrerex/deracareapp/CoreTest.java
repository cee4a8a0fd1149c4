/*
 * Checks the layers the screen tests rest on: LoginData parsing the login answer into the
 * LocalInfoData singleton, AsyncTaskHttpRequest mapping each server outcome to a
 * CommunicateDefine.Result, and an image surviving an upload and download unchanged. Requests go
 * to the AppTestBase stub server, with routes added per test to force each outcome.
 */
package com.calrerex.deracareapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.calrerex.deracareapp.activity.LoginActivity;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.LoginData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageDownload;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import careapi.ApiError;

/** The rules the jobs rest on: the login answer's parsing, the request results' mapping, images. */
public class CoreTest extends AppTestBase {

    /**
     * The answer lists two groups and selects group 2 through selectedSubGroupId, so the selected
     * name, role type and odaykaService must come from the second group, whose '0' reads as false.
     */
    @Test
    public void loginAnswerFillsTheSelectedGroup() throws Exception {
        JSONObject answer = new JSONObject("{errorCode:'0',systemUser:{loginName:'ka',userId:'7',name:'花',userRuby:'ハナ'},"
                + "groupList:[{groupId:'1',groupName:'A',contractId:'9',contractName:'C',odaykaService:'1',roleType:'9',roleId:'9'},"
                + "{groupId:'2',groupName:'B',contractId:'9',contractName:'C',odaykaService:'0',roleType:'6',roleId:'6'}],"
                + "appSettingList:" + server.store().seed().getJSONObject("appSettingDefaults").put("selectedSubGroupId", "2") + ","
                + "appDisplayData:" + server.store().seed().getJSONObject("appDisplayData") + ",odayakaTimeInterval:'30'}");
        // fromJson returns the answer's errorCode, "0" here.
        assertEquals("0", new LoginData().fromJson(answer.toString()));
        LocalInfoData info = LocalInfoData.getInstance();
        assertEquals("ka", info.getLoginName());
        assertEquals("B", info.getSelectGroupName());
        assertEquals("6", info.getSelectRoleType());
        assertFalse(info.getSelectOdaykaService());

        assertEquals("1", new LoginData().fromJson("{errorCode:'1'}"));
        // Text that is not JSON yields an empty code instead of an error.
        assertEquals("", new LoginData().fromJson("not json"));
    }

    /** Sends as the screens do and returns the result the callbacks receive. */
    private CommunicateDefine.Result send(Activity activity, String url) {
        // A one-element array lets the anonymous callback hand the result back; waitFor polls
        // until it is set.
        final CommunicateDefine.Result[] result = new CommunicateDefine.Result[1];
        // The info array is indexed by InfoIndex ordinals; slots not filled here stay null.
        String[] info = new String[CommunicateDefine.InfoIndex.values().length];
        info[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
        info[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
        info[CommunicateDefine.InfoIndex.URL.ordinal()] = url;
        info[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = "{}";
        new AsyncTaskHttpRequest(activity, info, new AsyncTaskHttpRequest.Callbacks() {
            public void callbackFinish() {
            }

            public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType api) {
                result[0] = api.result;
            }
        }).execute();
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * Five outcomes, five results: a normal route succeeds, ApiError.noRecord maps to
     * RECORD_ERROR, any other exception to SERVER_ERROR, a dropped session to SESSION_ERROR, and a
     * stopped server to CONNECT_ERROR.
     */
    @Test
    public void requestResultsAreMappedFromTheServerMessage() throws Exception {
        startAndLogin("sato", "sato1234");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        server.route("/Test/NoRecord", (s, r) -> {
            throw ApiError.noRecord();
        });
        server.route("/Test/Broken", (s, r) -> {
            throw new IllegalStateException("broken");
        });
        assertEquals(CommunicateDefine.Result.SUCCEED, send(screen, server.url() + "/AppSetting/Update"));
        assertEquals(CommunicateDefine.Result.RECORD_ERROR, send(screen, server.url() + "/Test/NoRecord"));
        assertEquals(CommunicateDefine.Result.SERVER_ERROR, send(screen, server.url() + "/Test/Broken"));
        server.dropSessions();
        assertEquals(CommunicateDefine.Result.SESSION_ERROR, send(screen, server.url() + "/AppSetting/Update"));
        // The url is read before stop, so the last request goes to the address the server no
        // longer answers.
        String url = server.url();
        server.stop();
        assertEquals(CommunicateDefine.Result.CONNECT_ERROR, send(screen, url + "/AppSetting/Update"));
    }

    @Test
    public void anUploadedImageComesBack() throws Exception {
        LoginActivity login = startAndConnect();
        login(login, "sato", "sato1234");
        File file = File.createTempFile("photo", ".jpg");
        // Arbitrary bytes; the test only needs them back unchanged.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        Files.write(file.toPath(), bytes);
        final String[] answer = new String[1];
        new AsyncTaskImageUpload(login, server.url() + "/UserComment/Upload/CommentAttachedImage", file.getPath(),
                (json, art) -> answer[0] = art.result == CommunicateDefine.Result.SUCCEED ? json : "failed").execute();
        waitFor(() -> answer[0] != null);
        // The upload answer's imageFile array holds the stored path, which the download request
        // then names.
        String path = new JSONObject(answer[0]).getJSONArray("imageFile").getString(0);

        final byte[][] downloaded = new byte[1][];
        new AsyncTaskImageDownload(login, server.url() + "/UserComment/Download/CommentAttachedImage?imageFile=" + path,
                (data, art) -> downloaded[0] = data, 0).execute();
        waitFor(() -> downloaded[0] != null);
        assertArrayEquals(bytes, downloaded[0]);
        // Logging in leaves the session cookie in the "cookie" preferences, which the upload and
        // download requests are expected to reuse.
        assertTrue(login.getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("cookie", "").contains("CARESESSION"));
    }
}
