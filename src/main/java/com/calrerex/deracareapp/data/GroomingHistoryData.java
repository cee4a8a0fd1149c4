/*
 * Turns one resident's grooming-history JSON reply into a list of GroomingHistoryData rows, one
 * per past record. fromJson reads the groomingListForStayer object and first copies its userId
 * into the shared GroomingInputData singleton. It then maps each groomingList entry's ID,
 * formatted time, recorder, nail-clipping and oral-care results, comment text and image path onto
 * a new instance. Parse errors are logged and the rows built so far are returned.
 * changeOralCareFormat maps "0" and "1" to "false" and "true".
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爪切/口腔ケア 履歴用のデータクラス。
 */
public class GroomingHistoryData extends BaseData {

    // ID。
    private String recordId;
    // 作成時間。
    private String recordTime;
    // 作成者名。
    private String recorderName;
    // 爪切り結果。
    private String nailClipResult;
    // 口腔ケア結果。
    private String oralCareResult;
    // コメント。
    private String comment;
    // イメージファイルパス。
    private String imagePath;

    /** テストデータ。 ***/
    private String jsonStringTest = "{groomingListForStayer:{userId:'10',userName:'○○',roomName:'○○号室',groomingList:["
            + "{recordDate:'20160710',recordId:'101',"
            + "  recordTime:'090000',"
            + "  recorderName:'記録者1',"
            + "  checkerName:'確認者1',"
            + "  grooming:{nailClipping:'0', oralCare:'true'},"
            + "  comment:{text:'コメント1', imagePath:''}"
            + "},"
            + "{recordDate:'20160712',recordId:'102',"
            + "  recordTime:'123000',"
            + "  recorderName:'記録者2',"
            + "  checkerName:'確認者2',"
            + "  grooming:{nailClipping:'0', oralCare:'true'},"
            + "  comment:{text:'コメント2', imagePath:''}"
            + "},"
            + "{recordDate:'20160714',recordId:'103',"
            + "  recordTime:'170000',"
            + "  recorderName:'記録者3',"
            + "  checkerName:'確認者3',"
            + "  grooming:{nailClipping:'1', oralCare:'false'},"
            + "  comment:{text:'コメント3', imagePath:''}"
            + "}"
            + "]}}";

    /**
     * fromJson returns a local list and does not fill this field.
     */
    List<BaseData> dataList = new ArrayList<BaseData>();

    /**
     * JSON変換処理。
     *
     * @param jsonStr JSON形式の文字列。
     * @return ArrayListリスト。
     */
    public List<BaseData> fromJson(String jsonStr) {

        // The input must be a JSON object containing a groomingListForStayer member with a userId
        // and a groomingList array.
        String jsonText = jsonStr;
        List<BaseData> list = new ArrayList<BaseData>();

        try {

            // Debug markers bracket the parse. "end" is logged only when every entry parsed.
            LogUtil.d(LogUtil.getTag(), "start");
            JSONObject obj = new JSONObject(jsonText);
            // Once this object is found, its userId is written into the GroomingInputData
            // singleton before any entry is read. That shared ID is then replaced even if a later
            // entry fails to parse.
            JSONObject objChild = obj.getJSONObject("groomingListForStayer");

            // ユーザーID。
            String userId = objChild.getString("userId");
            // シングルトンなデータクラスへユーザーIDをセット。
            GroomingInputData.getInstance().setUserId(userId);

            // JSON配列。
            JSONArray records = objChild.getJSONArray("groomingList");
            // Entries are read in array order, and the first failing entry stops the loop.
            for (int i = 0; i < records.length(); ++i) {
                JSONObject record = records.getJSONObject(i);

                // データオブジェクト。
                GroomingHistoryData data = new GroomingHistoryData();

                // 各JSONキーからデータを取得し、データモデルへセット。
                data.setRecordId(record.getString("recordId"));
                // The raw time, such as "090000", is stored after BaseData's
                // changeTimeStringFormat has converted it.
                String time = changeTimeStringFormat(record.getString("recordTime"));
                data.setRecordTime(time);
                data.setRecorderName(record.getString("recorderName"));
                // The results are copied as sent and not passed through changeOralCareFormat, so
                // oralCare may be "true", "false", "0" or "1" depending on the reply.
                data.setNailClipResult(record.getJSONObject("grooming").getString("nailClipping"));
                data.setOralCareResult(record.getJSONObject("grooming").getString("oralCare"));
                // Each entry must contain a comment object with both text and imagePath, even when
                // they are empty strings.
                data.setComment(record.getJSONObject("comment").getString("text"));
                data.setImagePath(record.getJSONObject("comment").getString("imagePath"));

                // A row is added only after all its fields are set.
                list.add(data);
            }

            LogUtil.d(LogUtil.getTag(), "end");

        } catch (JSONException e) {
            // The error is only logged. The list returned below holds the entries parsed before
            // the failure.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        // The returned list is never stored on this instance.
        return list;
    }

    /**
     * 口腔ケアの文字列フォーマット変換処理。
     *
     * @param str 変換対象の文字列。
     * @return 変換した文字列。
     */
    private String changeOralCareFormat(String str) {
        // Any input other than "0" or "1" is returned unchanged. For example, "1" becomes "true",
        // "true" stays "true" and "" stays "". str must not be null, or equals throws.
        String resultText = str;

        // 標準形式へ変換。
        if (str.equals("0")) {
            resultText = "false";
        } else if (str.equals("1")) {
            resultText = "true";
        }

        return resultText;
    }

    /**
     * Holds the recordId of one history entry.
     */
    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    @Override
    public String getRecordTime() {
        return recordTime;
    }

    @Override
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public String getNailClipResult() {
        return nailClipResult;
    }

    public void setNailClipResult(String nailClipResult) {
        this.nailClipResult = nailClipResult;
    }

    public String getOralCareResult() {
        return oralCareResult;
    }

    public void setOralCareResult(String oralCareResult) {
        this.oralCareResult = oralCareResult;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Overrides BaseData so the path is kept in this class's own field.
     */
    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


}
