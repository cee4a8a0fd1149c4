/*
 * Turns a grouped grooming-list JSON reply into a list of GroomingData rows, one per resident
 * entry, each holding the formatted time, nail-clipping and oral-care results and two flags.
 * fromJson reads the groomingListForSubGroup object and walks its groomingList array in order. For
 * each entry it copies room, user, time, results, comment flag and history flag onto a new
 * instance. It then derives dataSaveFlag from whether either result is present. JSON errors are
 * logged rather than thrown, and the list built so far is returned.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爪切/口腔ケア一覧用のデータクラス。
 */
public class GroomingData extends BaseData {
    // 作成時間。
    private String recordTime;
    // 爪切り結果。
    private String nailClippingResult;
    // 口腔ケア結果。
    private String oralCareResult;
    // コメントの有無(0:なし、1:あり)。
    private String commentFlag;
    // データ登録有無(0:未登録、1:登録済)。
    private String dataSaveFlag;

    /** テストデータ   ***/
    private String jsonStringTest = "{\"groomingListForSubGroup\":{\"groomingList\":[{\"commentFlag\":\"1\",\"grooming\":{\"nailClipping\":\"0\",\"oralCare\":\"0\"},\"historyFlag\":\"1\",\"recordDate\":\"20161007\",\"recordTime\":\"134800\",\"roomName\":\"100号室\",\"userId\":\"1100\",\"userName\":\"テスト 利用者01\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"0\",\"oralCare\":\"0\"},\"historyFlag\":\"1\",\"recordDate\":\"20161007\",\"recordTime\":\"134900\",\"roomName\":\"101号室\",\"userId\":\"1101\",\"userName\":\"テスト 利用者02\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"0\",\"oralCare\":\"0\"},\"historyFlag\":\"1\",\"recordDate\":\"20161007\",\"recordTime\":\"134900\",\"roomName\":\"102号室\",\"userId\":\"1102\",\"userName\":\"テスト 利用者03\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"103号室\",\"userId\":\"1103\",\"userName\":\"テスト 利用者04\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"104号室\",\"userId\":\"1104\",\"userName\":\"テスト 利用者05\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"105号室\",\"userId\":\"1105\",\"userName\":\"テスト 利用者06\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"106号室\",\"userId\":\"1106\",\"userName\":\"テスト 利用者07\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"107号室\",\"userId\":\"1107\",\"userName\":\"テスト 利用者08\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"108号室\",\"userId\":\"1108\",\"userName\":\"テスト 利用者09\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"109号室\",\"userId\":\"1109\",\"userName\":\"テスト 利用者10\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"110号室\",\"userId\":\"1110\",\"userName\":\"テスト 利用者11\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"111号室\",\"userId\":\"1111\",\"userName\":\"テスト 利用者12\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"112号室\",\"userId\":\"1112\",\"userName\":\"テスト 利用者13\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"113号室\",\"userId\":\"1113\",\"userName\":\"テスト 利用者14\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"114号室\",\"userId\":\"1114\",\"userName\":\"テスト 利用者15\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"115号室\",\"userId\":\"1115\",\"userName\":\"テスト 利用者16\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"116号室\",\"userId\":\"1116\",\"userName\":\"テスト 利用者17\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"1\",\"oralCare\":\"1\"},\"historyFlag\":\"1\",\"recordDate\":\"20161007\",\"recordTime\":\"105700\",\"roomName\":\"117号室\",\"userId\":\"1117\",\"userName\":\"テスト 利用者18\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"118号室\",\"userId\":\"1118\",\"userName\":\"テスト 利用者19\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"119号室\",\"userId\":\"1119\",\"userName\":\"テスト 利用者20\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"120号室\",\"userId\":\"1120\",\"userName\":\"テスト 利用者21\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"121号室\",\"userId\":\"1121\",\"userName\":\"テスト 利用者22\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"122号室\",\"userId\":\"1122\",\"userName\":\"テスト 利用者23\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"123号室\",\"userId\":\"1123\",\"userName\":\"テスト 利用者24\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"124号室\",\"userId\":\"1124\",\"userName\":\"テスト 利用者25\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"125号室\",\"userId\":\"1125\",\"userName\":\"テスト 利用者26\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"126号室\",\"userId\":\"1126\",\"userName\":\"テスト 利用者27\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"127号室\",\"userId\":\"1127\",\"userName\":\"テスト 利用者28\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"128号室\",\"userId\":\"1128\",\"userName\":\"テスト 利用者29\"},{\"commentFlag\":\"0\",\"grooming\":{\"nailClipping\":\"\",\"oralCare\":\"\"},\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"129号室\",\"userId\":\"1129\",\"userName\":\"テスト 利用者30\"}],\"groupId\":\"1002\"},\"message\":\"\"}";

    /**
     * fromJson never fills this field; it builds and returns its own local list, so rows must be
     * taken from the return value.
     */
    List<BaseData> dataList = new ArrayList<BaseData>();

    /**
     * JSON変換処理。
     *
     * @param jsonStr JSON形式の文字列。
     * @return ArrayListリスト。
     */
    public List<BaseData> fromJson(String jsonStr) {

        // The input must be a whole JSON object whose groomingListForSubGroup member holds both a
        // groupId and a groomingList array.
        String jsonText = jsonStr;
        // Rows are collected here. If a JSONException is thrown midway, the rows added before the
        // failing entry are still returned.
        List<BaseData> list = new ArrayList<BaseData>();

        // Each getString, getJSONObject and getJSONArray below throws JSONException when its key
        // is missing. A missing groupId or groomingList therefore ends parsing with an empty list.
        try {
            // Throws JSONException when the text is not a JSON object, which is handled by the
            // catch below.
            JSONObject obj = new JSONObject(jsonText);
            JSONObject objChild = obj.getJSONObject("groomingListForSubGroup");

            // グループID。
            String groupId = objChild.getString("groupId");

            // JSON配列。
            JSONArray records = objChild.getJSONArray("groomingList");
            // Entries are read in array order, so the returned list keeps the server's order.
            for (int i = 0; i < records.length(); ++i) {
                // One bad entry, such as one lacking a key, stops the loop there. Later entries
                // are dropped, not skipped.
                JSONObject record = records.getJSONObject(i);

                // データオブジェクト。
                GroomingData data = new GroomingData();

                // 各JSONキーからデータを取得し、データモデルへセット。
                data.setRoomName(record.getString("roomName"));
                // Name and ID go through setters inherited from BaseData, since this class
                // declares no fields for them.
                data.setUserName(record.getString("userName"));
                data.setUserId(record.getString("userId"));
                // The raw value, such as "134800", is stored only after BaseData's
                // changeTimeStringFormat has converted it. An empty recordTime in the sample data
                // is also passed through this call.
                String time = changeTimeStringFormat(record.getString("recordTime"));
                // recordTime therefore holds the converted text, not the value the server sent.
                data.setRecordTime(time);
                // Both results come from the nested grooming object, which every entry must
                // contain. An empty string there means nothing has been recorded for that item.
                data.setNailClippingResult(record.getJSONObject("grooming").getString("nailClipping"));
                // This reads the same grooming object a second time for the oral-care value, so
                // the two lookups must stay in step if the key changes.
                data.setOralCareResult(record.getJSONObject("grooming").getString("oralCare"));
                // Kept as the server's string, with "0" for no comment and "1" for a comment.
                data.setCommentFlag(record.getString("commentFlag"));
                data.setHistoryFlag(record.getString("historyFlag"));
                // Every row starts as unregistered, and the check below may raise it.
                data.setDataSaveFlag("0");

                // 爪切、口腔ケア結果のいずれかが取れていればデータ登録済とする。フラグを保存します。
                if (!data.getNailClippingResult().equals("") || !data.getOralCareResult().equals("")) {
                    data.setDataSaveFlag("1");

                }

                // The row is added only after all its fields and the flag are set, so a failing
                // entry never appears half-filled.
                list.add(data);
            }

        } catch (JSONException e) {
            // The error is only logged. The caller cannot tell a failed parse from a reply with
            // fewer entries.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        // This is a new list on each call and is never stored on this instance.
        return list;
    }

    /**
     * Overrides BaseData so the time is read from this class's own field, which fromJson fills
     * with the converted value.
     */
    @Override
    public String getRecordTime() {
        return recordTime;
    }

    /**
     * Writes this class's own field rather than any BaseData state.
     */
    @Override
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Holds the value from grooming.nailClipping, or "" when none was recorded.
     */
    public String getNailClippingResult() {
        return nailClippingResult;
    }

    public void setNailClippingResult(String nailClippingResult) {
        this.nailClippingResult = nailClippingResult;
    }

    /**
     * Holds the value from grooming.oralCare, or "" when none was recorded.
     */
    public String getOralCareResult() {
        return oralCareResult;
    }

    public void setOralCareResult(String oralCareResult) {
        this.oralCareResult = oralCareResult;
    }

    /**
     * Returns the comment flag string exactly as it appeared in the JSON.
     */
    @Override
    public String getCommentFlag() {
        return commentFlag;
    }

    @Override
    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    /**
     * Holds "1" when fromJson found either result non-empty and "0" otherwise. Only fromJson and
     * the setter change it.
     */
    public String getDataSaveFlag() {
        return dataSaveFlag;
    }

    /**
     * Any caller may overwrite the derived value, so it is not re-checked against the two results.
     */
    public void setDataSaveFlag(String dataSaveFlag) {
        this.dataSaveFlag = dataSaveFlag;
    }



}
