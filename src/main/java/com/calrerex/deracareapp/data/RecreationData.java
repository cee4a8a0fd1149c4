/*
 * Turns a group-level server response into one RecreationData per listed user, each holding that
 * user's morning and afternoon recreation result and content along with the user, room, date, time
 * and flag values kept by BaseData. fromJson can be called on any instance: it builds new
 * RecreationData objects instead of filling the receiver, and returns them typed as BaseData.
 * Parsing keeps whatever comes before a failure. The first missing key or wrong type ends the
 * loop, the JSONException is logged, and the entries already built are returned. fromJson keeps no
 * state between calls.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user's recreation record: the am/pm fields live here, while identity, date, time and history
 * flag go through BaseData setters.
 */
public class RecreationData extends BaseData {

    /**
     * fromJson does not touch this list; it builds and returns its own local one.
     */
    List<BaseData> dataList = new ArrayList<>();

    /**
     * fromJson stores these exactly as they appear in the nested recreation object, without
     * conversion, so an empty server value stays an empty string, as in every entry of the bundled
     * sample.
     */
    private String amResult;
    private String pmResult;
    private String amContent;
    private String pmContent;
    /**
     * The overrides below make code that holds a BaseData reference read and write this field.
     */
    private String commentFlag;

    // テストデータ用
    private String jsonStringTest = "{\"recreationListForGroup\":{\"groupId\":\"1002\",\"recreationList\":[{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"100号室\",\"userId\":\"1100\",\"userName\":\"テスト 利用者00\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"101号室\",\"userId\":\"1101\",\"userName\":\"テスト 利用者01\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"102号室\",\"userId\":\"1102\",\"userName\":\"テスト 利用者02\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"103号室\",\"userId\":\"1103\",\"userName\":\"テスト 利用者03\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"104号室\",\"userId\":\"1104\",\"userName\":\"テスト 利用者04\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"105号室\",\"userId\":\"1105\",\"userName\":\"テスト 利用者05\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"106号室\",\"userId\":\"1106\",\"userName\":\"テスト 利用者06\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"107号室\",\"userId\":\"1107\",\"userName\":\"テスト 利用者07\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"108号室\",\"userId\":\"1108\",\"userName\":\"テスト 利用者08\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"109号室\",\"userId\":\"1109\",\"userName\":\"テスト 利用者09\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"110号室\",\"userId\":\"1110\",\"userName\":\"テスト 利用者10\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"111号室\",\"userId\":\"1111\",\"userName\":\"テスト 利用者11\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"112号室\",\"userId\":\"1112\",\"userName\":\"テスト 利用者12\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"113号室\",\"userId\":\"1113\",\"userName\":\"テスト 利用者13\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"114号室\",\"userId\":\"1114\",\"userName\":\"テスト 利用者14\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"115号室\",\"userId\":\"1115\",\"userName\":\"テスト 利用者15\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"116号室\",\"userId\":\"1116\",\"userName\":\"テスト 利用者16\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"117号室\",\"userId\":\"1117\",\"userName\":\"テスト 利用者17\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"118号室\",\"userId\":\"1118\",\"userName\":\"テスト 利用者18\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"119号室\",\"userId\":\"1119\",\"userName\":\"テスト 利用者19\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"120号室\",\"userId\":\"1120\",\"userName\":\"テスト 利用者20\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"121号室\",\"userId\":\"1121\",\"userName\":\"テスト 利用者21\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"122号室\",\"userId\":\"1122\",\"userName\":\"テスト 利用者22\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"123号室\",\"userId\":\"1123\",\"userName\":\"テスト 利用者23\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"124号室\",\"userId\":\"1124\",\"userName\":\"テスト 利用者24\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"125号室\",\"userId\":\"1125\",\"userName\":\"テスト 利用者25\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"126号室\",\"userId\":\"1126\",\"userName\":\"テスト 利用者26\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"127号室\",\"userId\":\"1127\",\"userName\":\"テスト 利用者27\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"128号室\",\"userId\":\"1128\",\"userName\":\"テスト 利用者28\"},{\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"recreation\":{\"amContent\":\"\",\"amResult\":\"\",\"pmContent\":\"\",\"pmResult\":\"\"},\"roomName\":\"129号室\",\"userId\":\"1129\",\"userName\":\"テスト 利用者29\"}]},\"message\":\"\"}";


    /**
     * Leaves every field null until fromJson or a caller sets it.
     */
    public RecreationData() {
    }

    // JSONデータパース
    public List<BaseData> fromJson(String jsonString) {
        // The list is declared outside the try, so it is returned even when parsing fails. A
        // malformed root gives an empty list, not null.
        List<BaseData> list = new ArrayList<>();
        try {
            // Text that is not a JSON object throws here and reaches the catch with the list still
            // empty.
            JSONObject rootObject = new JSONObject(jsonString);
            // The group wrapper is required; if it is missing, no entries are read.
            JSONObject jsonObject = rootObject.getJSONObject("recreationListForGroup");

            // The value is not kept, but getString still throws when groupId is absent, so such a
            // response yields an empty list even if recreationList is intact.
            jsonObject.getString("groupId");
            JSONArray jsonArray = jsonObject.getJSONArray("recreationList");
            // Each element becomes a new object in array order. The bundled sample holds 30 users,
            // rooms 100 through 129, so it would produce 30 entries whose am/pm values are all
            // empty strings.
            for (int i = 0; i < jsonArray.length(); ++i) {
                // An element that is not an object throws here and ends the loop, the same as a
                // missing key.
                JSONObject job = jsonArray.getJSONObject(i);
                RecreationData data = new RecreationData();

                // getString throws on a missing key, so every key read below is required. If
                // element 2 lacks userName, the returned list holds elements 0 and 1 and drops the
                // rest.
                data.setUserId(job.getString("userId"));
                data.setUserName(job.getString("userName"));
                data.setRoomName(job.getString("roomName"));
                data.setRecordDate(job.getString("recordDate"));
                // recordTime passes through BaseData's changeTimeStringFormat before it is stored,
                // while recordDate is stored unchanged.
                data.setRecordTime(changeTimeStringFormat(job.getString("recordTime")));

                // The am/pm values sit in a nested recreation object, whereas commentFlag and
                // historyFlag are read from the element itself.
                JSONObject objectTmp = job.getJSONObject("recreation");
                data.setAmResult(objectTmp.getString("amResult"));
                data.setAmContent(objectTmp.getString("amContent"));
                data.setPmResult(objectTmp.getString("pmResult"));
                data.setPmContent(objectTmp.getString("pmContent"));
                data.setCommentFlag(job.getString("commentFlag"));
                // historyFlag goes through BaseData's setter because this class declares no field
                // for it.
                data.setHistoryFlag(job.getString("historyFlag"));

                // The object is added only after every field has been read, so a half-filled
                // object never reaches the list.
                list.add(data);
            }
        }
        catch (JSONException e) {
            // Only the message is logged and nothing is rethrown, so a partial list and a complete
            // one look the same to the caller.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return list;
    }

    /**
     * These are plain accessors with no validation; null is stored and returned as given.
     */
    public String getAmResult() { return amResult; }
    public void setAmResult(String amResult) { this.amResult = amResult; }
    public String getPmResult() { return pmResult; }
    public void setPmResult(String pmResult) { this.pmResult = pmResult; }
    public String getAmContent() { return amContent; }
    public void setAmContent(String amContent) { this.amContent = amContent; }
    public String getPmContent() { return pmContent; }
    public void setPmContent(String pmContent) { this.pmContent = pmContent; }
    /**
     * With these overrides, a BaseData caller reads and sets the flag held in this class's own
     * field.
     */
    @Override
    public String getCommentFlag() { return commentFlag; }
    @Override
    public void setCommentFlag(String commentFlag) { this.commentFlag = commentFlag; }
}
