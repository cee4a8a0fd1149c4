/*
 * Converts one stayer's recreation history response into a list of RecreationHistoryData, one per
 * recorded activity. The stayer's name and room appear once in the response and are copied onto
 * every entry. Type, id, start and end times, result, content, comment, image path and recorder
 * come from each activity. As with the group data, the first failing read stops the loop, the
 * error is logged, and the entries already built are returned. The overriding accessors let
 * BaseData callers reach the fields declared here.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance is one activity record. fromJson can be called on any instance and returns new
 * ones.
 */
public class RecreationHistoryData extends BaseData {

    /**
     * fromJson does not use this list; it returns a fresh local one.
     */
    List<BaseData> dataList = new ArrayList<>();

    // 利用者名
    private String userName;
    // 部屋名
    private String roomName;

    // 記録ID
    private String recordId;
    // レク実施記録時間
    private String recordTime;
    // 記録種別
    private String recordType;
    // レク開始時間
    private String startTime;
    // レク終了時間
    private String endTime;
    // レク実施記録作成者
    private String recorderName;
    // レク実施結果
    private String recreationResult;
    // レク実施内容
    private String recreationContent;
    // レク介護のコメント
    private String comment;
    // レク画像のパス
    private String imagePath;

    // JSONの文字列
    String jsonStringTest =
            "{recreationListForStayer:" +
                    "{" +
                        "userId:'10',userName:'テスト 太郎',roomName:'居室A',recreationList:" +
                        "[" +
                            "{" +
                                "recordType:'0'" +
                                ", recordId:'0'" +
                                ", startTime:'100000'" +
                                ", endTime:'113000'" +
                                ", result:'1'" +
                                ", content:'ボール遊び'" +
                                ", comment:'コメント1'" +
                                ", imagePath:''" +
                                ", recorderName:'スタッフA'" +
                            "}," +
                            "{" +
                                "recordType:'1'" +
                                ", recordId:'0'" +
                                ", startTime:'140000'" +
                                ", endTime:'153000'" +
                                ", result:'3'" +
                                ", content:''" +
                                ", comment:'コメント2'" +
                                ", imagePath:''" +
                                ", recorderName:'スタッフB'" +
                            "}" +
                        "]" +
                    "}" +
            "}";

    public RecreationHistoryData() {
    }

    // JSONデータパース
    public List<BaseData> fromJson(String jsonString) {
        // The list is returned even when parsing fails, so a bad root or a missing wrapper gives
        // an empty list rather than null.
        List <BaseData> list = new ArrayList<>();
        try {
            JSONObject rootObject = new JSONObject(jsonString);
            JSONObject jsonObject = rootObject.getJSONObject("recreationListForStayer");

            // Entries are added in array order, so the returned list keeps the server's ordering.
            JSONArray jsonArray = jsonObject.getJSONArray("recreationList");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject job = jsonArray.getJSONObject(i);
                RecreationHistoryData data = new RecreationHistoryData();
                // Name and room are read from the stayer-level object, not the activity. optString
                // with a null fallback gives null when the key is absent instead of aborting the
                // parse.
                data.setUserName(jsonObject.optString("userName", null));
                data.setRoomName(jsonObject.optString("roomName", null));
                data.setRecordType(job.getString("recordType"));
                data.setRecordId(job.getString("recordId"));
                // Start and end pass through BaseData's changeTimeStringFormat. The bundled sample
                // sends six-digit values such as 100000 and 113000.
                data.setStartTime(changeTimeStringFormat(job.getString("startTime")));
                data.setEndTime(changeTimeStringFormat(job.getString("endTime")));
                // The server keys result and content fill recreationResult and recreationContent.
                // If either key is absent, getString throws and the loop ends.
                data.setRecreationResult(job.getString("result"));
                data.setRecreationContent(job.getString("content"));
                data.setComment(job.getString("comment"));
                data.setImagePath(job.getString("imagePath"));
                data.setRecorderName(job.getString("recorderName"));

                list.add(data);
            }
        }
        catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return list;
    }

    public String getRecordId() { return recordId; }

    public void setRecordId(String recordId) { this.recordId = recordId; }

    /**
     * These overrides send BaseData reads of userName and roomName to the fields filled from the
     * stayer-level object.
     */
    @Override
    public String getUserName() { return userName; }

    @Override
    public void setUserName(String userName) { this.userName = userName; }

    @Override
    public String getRoomName() { return roomName; }

    @Override
    public void setRoomName(String roomName) { this.roomName = roomName; }

    /**
     * fromJson never calls this setter, so parsed entries return null here unless a caller sets
     * it.
     */
    @Override
    public String getRecordTime() { return recordTime; }

    @Override
    public void setRecordTime(String recordTime) { this.recordTime = recordTime; }

    public String getRecordType() { return recordType; }

    public void setRecordType(String recordType) { this.recordType = recordType; }

    public String getStartTime() { return startTime; }

    public void setStartTime(String startTime) { this.startTime = startTime; }

    public String getEndTime() { return endTime; }

    public void setEndTime(String endTime) { this.endTime = endTime; }

    public String getRecorderName() { return recorderName; }

    public void setRecorderName(String recorderName) { this.recorderName = recorderName; }

    public String getRecreationResult() { return recreationResult; }

    public void setRecreationResult(String recreationResult) { this.recreationResult = recreationResult; }

    public String getRecreationContent() { return recreationContent; }

    public void setRecreationContent(String recreationContent) { this.recreationContent = recreationContent; }

    public String getComment() { return comment; }

    public void setComment(String comment) { this.comment = comment; }

    @Override
    public String getImagePath() { return imagePath; }

    @Override
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
}
