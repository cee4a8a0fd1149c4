/*
 * Parses one resident's bathing history from JSON. The header values of bathingListForStayer (user
 * id, name, room and bath memo) are written into the shared BathingInputData instance, and each
 * element of its bathingList becomes a BathingHistoryData in the returned list. Header values
 * reach the singleton before any row is read, so a later failure still leaves them replaced. A
 * JSON error is logged, and the rows built so far are returned.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 入浴履歴データ用
public class BathingHistoryData extends BaseData {
    private String recordId;
    private String bathMemo;
    private String recordDate;
    private String recordTime;
    private String recorderName;
    private String checkerName;
    private String checkResult;
    private String bathingResult;
    private String comment;
    private String imagePath;


    List<BaseData> dataList = new ArrayList<>();

    /**
     * Same layout fromJson reads, written with unquoted keys and single-quoted strings; each row
     * carries a nested comment object with text and imagePath.
     */
    private String jsonStringTest =
            "{" +
                    "bathingListForStayer:{" +
                            "userId:'10'," +
                            "userName:'氏名A'," +
                            "roomName:'居室A'," +
                            "bathMemo:'入浴のメモ'," +
                            "bathingList:[" +
                                "{recordId:'101', recordDate:'20160906', recordTime:'133500', recorderName:'氏名B', checkerName:'氏名A', checkResult:'2', bathingResult:'1', comment:{text:'コメント1', imagePath:''}}," +
                                "{recordId:'102', recordDate:'20160906', recordTime:'134500', recorderName:'氏名C', checkerName:'氏名A', checkResult:'5', bathingResult:'3', comment:{text:'コメント2', imagePath:''}}," +
                                "{recordId:'103', recordDate:'20160906', recordTime:'135500', recorderName:'氏名B', checkerName:'氏名A', checkResult:'1', bathingResult:'',  comment:{text:'コメント3', imagePath:''}}" +
                            "]" +
                    "}" +
            "}" ;


    /**
     * Returns a fresh list on each call. The singleton update is a side effect, so every call
     * replaces the header held by BathingInputData even when the caller only needs the rows.
     */
    public List<BaseData> fromJson (String jsonString) {
        List<BaseData> dataTmpList = new ArrayList<>();

        try {
            LogUtil.d(LogUtil.getTag(), "start");
            JSONObject jSonObject = new JSONObject(jsonString);
            JSONObject bathingList = jSonObject.getJSONObject("bathingListForStayer");

            // The header goes to the singleton, not to the rows: no returned row gets userId,
            // userName, roomName or bathMemo from this parse.
            BathingInputData inputData = BathingInputData.getInstance();
            // BathingInputData overrides setUserId, so this value lands in its own userId field
            // and is read back through getUserId_2.
            inputData.setUserId(bathingList.getString("userId"));
            inputData.setUserName(bathingList.getString("userName"));
            inputData.setRoomName(bathingList.getString("roomName"));
            inputData.setBathMemo(bathingList.getString("bathMemo"));

            JSONArray jsonArray = bathingList.getJSONArray("bathingList");

            for(int i=0; i < jsonArray.length(); i++){
                JSONObject data = jsonArray.getJSONObject(i);

                // A new object per row; entries are appended one by one, so an error in a later
                // row still returns the earlier ones.
                BathingHistoryData baseData = new BathingHistoryData();
                baseData.setRecordId(data.getString("recordId"));
                baseData.setRecordDate(data.getString("recordDate"));
                baseData.setRecordTime(changeTimeStringFormat(data.getString("recordTime")));
                baseData.setRecorderName(data.getString("recorderName"));
                baseData.setCheckerName(data.getString("checkerName"));
                baseData.setCheckResult(data.getString("checkResult"));
                baseData.setBathingResult(data.getString("bathingResult"));
                // The comment object is looked up once for text and again for imagePath; if it is
                // missing, or lacks either key, the row throws before being added.
                baseData.setComment(data.getJSONObject("comment").getString("text"));
                baseData.setImagePath(data.getJSONObject("comment").getString("imagePath"));

                dataTmpList.add(baseData);
            }
            // Logged only when every row parsed; after an error only the exception is logged.
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (JSONException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return dataTmpList;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getBathMemo() {
        return bathMemo;
    }

    public void setBathMemo(String bathMemo) {
        this.bathMemo = bathMemo;
    }

    /**
     * recordDate, recordTime and imagePath are overridden so this class keeps its own copies, and
     * calls through a BaseData reference still reach these fields.
     */
    @Override
    public String getRecordDate() {
        return recordDate;
    }

    @Override
    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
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

    public String getCheckerName() {
        return checkerName;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getBathingResult() {
        return bathingResult;
    }

    public void setBathingResult(String bathingResult) {
        this.bathingResult = bathingResult;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
