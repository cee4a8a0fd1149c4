/*
 * Parses the server's alert list into one OdayakaDealData row per alert, and holds that row's
 * fields. fromJson reads the alerts array and copies the record, resident, room, timing and nested
 * comment values into each row. It converts the numeric alertType and supportStatus codes into
 * names through the two convert methods, and reformats the date and time. The responder id and
 * name are not taken from the JSON; they come from the shared LocalInfoData instance, so every row
 * is stamped with the logged-in user. Rows accumulate in the parsing instance's dataList, which is
 * also the returned list.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OdayakaDealData extends BaseData {
    /**
     * おだやかdealデータをJSONデータからインスタンスに変換
     *
     * @param jsonString サーバーからもらったJSONデータ
     * @return List＜BaseData＞
     */
    public List<BaseData> fromJson(String jsonString) {
        JSONObject wholeObject = null;

        JSONArray listDataArray = null;
        JSONObject listDataObject = null;

        OdayakaDealData data = null;

        try {
            wholeObject = new JSONObject(jsonString);

            // The top-level alerts key is required. If it is missing, the JSONException skips the
            // loop and the list is returned without new rows.
            listDataArray = wholeObject.getJSONArray("alerts");

            for (int i = 0; i < listDataArray.length(); i++) {
                String responderId = "";
                String supportStatus = "";

                // LocalInfoData.getInstance() is fetched on every pass, but the id and name it
                // supplies are the same for each row of one call.
                LocalInfoData localInfoData = LocalInfoData.getInstance();

                listDataObject = listDataArray.getJSONObject(i);

                data = new OdayakaDealData();

                // Any missing key in an alert throws JSONException, which stops the loop. Rows
                // already added for earlier alerts are kept.
                data.setRecordId(listDataObject.getString("recordId"));
                data.setUserId(listDataObject.getString("userId"));
                data.setUserName(listDataObject.getString("userName"));
                data.setRoomName(listDataObject.getString("roomName"));
                // Example: alertType "2" is stored as "HEARTBEATOVER". A code outside 1 to 5 is
                // stored as "".
                data.setAlertType(convertTypeFromNumberToEnum(listDataObject.getString("alertType")));

                supportStatus = listDataObject.getString("supportStatus");
                data.setSupportStatus(convertSupportFromNumberToEnum(supportStatus));

                // The responderId and responderName present in the JSON are ignored. If
                // getUserId() returns null, toString throws NullPointerException, which the
                // JSONException handler below does not catch.
                responderId = localInfoData.getUserId().toString();
                data.setResponderId(responderId); //ログインユーザーのIDをセットする
                data.setResponderName(localInfoData.getName()); //ログインユーザーの名前をセットする

                // Example: lastAlertDate "20160904" becomes "2016/09/04" through the override
                // below. The time goes through the inherited changeTimeStringFormat.
                data.setLastAlertDate(changeDateStringFormat(listDataObject.getString("lastAlertDate")));
                data.setLastAlertTime(changeTimeStringFormat(listDataObject.getString("lastAlertTime")));
                // isAlerting is kept as the raw string, for example "0" or "1", with no
                // conversion.
                data.setIsAlerting(listDataObject.getString("isAlerting"));

                // The nested comment object is required and supplies its own userId, which is
                // stored separately as commentUserId so it does not overwrite the resident's
                // userId.
                data.setCommentUserId(listDataObject.getJSONObject("comment").getString("userId"));
                data.setComment(listDataObject.getJSONObject("comment").getString("text"));
                data.setImagePath(listDataObject.getJSONObject("comment").getString("imagePath"));
                data.setCommentType(listDataObject.getJSONObject("comment").getString("commentType"));

                // dataList is never cleared here, so a second call on the same instance appends
                // its alerts after those of the first.
                dataList.add(data);
            }
        } catch (JSONException e) {
            // Errors are only logged. The caller gets whatever rows were built before the failure.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return dataList;
    }

    public List<BaseData> getServerStringData(String serverData) {
        return null;
    }

    @Override
    protected String changeDateStringFormat(String date) {
        // Only an eight-character value, assumed to be yyyyMMdd, is reformatted. Null or any other
        // length is returned as received.
        if (date != null && date.length() == 8) {
            StringBuilder sb = new StringBuilder();

            sb.append(date);
            sb.insert(4, "/");
            // Index 7 accounts for the slash already inserted at 4. "20160904" becomes "2016/0904"
            // and then "2016/09/04".
            sb.insert(7, "/");

            date = new String(sb);
        }

        return date;
    }

    /**
     * 受信とテスト用のjsonString
     */
    List<BaseData> dataList = new ArrayList<>();
    /**
     * This is a relaxed JSON literal with unquoted keys and single quotes, which org.json accepts.
     * Its alertType, supportStatus and commentType values are numeric codes.
     */
    private String jsonStringTest = "{alerts:[" +
            "{recordId:'101', userId:'101', userName:'テストC', roomName:'居室A', alertType:'2', supportStatus:'1', " +
            "responderId:'5', responderName:'テストD', lastAlertDate:'20160904', lastAlertTime:'123000', isAlerting:'0'," +
            " comment:{userId:'10', text:'コメント1', imagePath:'', commentType:'1' } " +
            "},{recordId:'102', userId:'102', userName:'テストE', roomName:'居室B', alertType:'4', supportStatus:'2', " +
            "responderId:'6', responderName:'テストF', lastAlertDate:'20160906', lastAlertTime:'093000', isAlerting:'1', " +
            "comment:{userId:'12', text:'コメント2', imagePath:'', commentType:'5' } " +
            "},{recordId:'103', userId:'103', userName:'テストG', roomName:'居室D', alertType:'3', supportStatus:'3', " +
            "responderId:'7', responderName:'テストH', lastAlertDate:'20160908', lastAlertTime:'153000', isAlerting:'1', " +
            "comment:{userId:'13', text:'コメント3', imagePath:'', commentType:'10' } " +
            "}" +
            "]}";

    //データリスト制作中用の小箱
    private String recordId;
    /**
     * Set from the logged-in user's id, not from the alert JSON.
     */
    private String responderId;
    private String commentUserId;
    private String responderName;
    private String imagePath;
    private String roomName;
    /**
     * Holds the converted name, or "" for an unknown code.
     */
    private String alertType;
    private String comment;
    private String commentType;
    private String lastAlertTime;
    private String lastAlertDate;
    /**
     * Holds the converted name such as "SUPPORTING", or "" for an unknown code.
     */
    private String supportStatus;
    private String isAlerting;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLastAlertTime() {
        return lastAlertTime;
    }

    public void setLastAlertTime(String lastAlertTime) {
        this.lastAlertTime = lastAlertTime;
    }

    public String getLastAlertDate() {
        return lastAlertDate;
    }

    public void setLastAlertDate(String lastAlertDate) {
        this.lastAlertDate = lastAlertDate;
    }

    public String getResponderName() {
        return responderName;
    }

    public void setResponderName(String responderName) {
        this.responderName = responderName;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    /**
     * 数値からアラートタイプenumを復元する
     *
     * WANDERING(1),
     * HEARTBEATOVER(2),
     * HEARTBEATUNDER(3),
     * BREATHOVER(4),
     * BREATHUNDER(5),
     */
    public String convertTypeFromNumberToEnum(String number) {
        try {
            // A null number makes the switch throw NullPointerException. The catch logs it and
            // returns "", the same result as an unknown code.
            switch (number) {
                case "1":
                    return "WANDERING";
                case "2":
                    return "HEARTBEATOVER";
                case "3":
                    return "HEARTBEATUNDER";
                case "4":
                    return "BREATHOVER";
                case "5":
                    return "BREATHUNDER";
                default:
                    return "";
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            return "";
        }
    }

    public String getSupportStatus() {
        return supportStatus;
    }

    public void setSupportStatus(String supportStatus) {
        this.supportStatus = supportStatus;
    }

    /**
     * 数値から対応enumを復元する
     *
     *NO(1),
     *SUPPORTING(2),
     *CLOSED(3),
     *INITIAL_VALUE(4),
     *CAUTION(5),
     */
    public String convertSupportFromNumberToEnum(String number) {
        try {
            // This uses the same pattern as the alert conversion: "3" gives "CLOSED", while null
            // or any unlisted code gives "".
            switch (number) {
                case "1":
                    return "NO";
                case "2":
                    return "SUPPORTING";
                case "3":
                    return "CLOSED";
                case "4":
                    return "INITIAL_VALUE";
                case "5":
                    return "CAUTION";
                default:
                    return "";
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            return "";
        }
    }

    @Override
    public String getRoomName() {
        return roomName;
    }

    @Override
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getResponderId() {
        return responderId;
    }

    public void setResponderId(String responderId) {
        this.responderId = responderId;
    }

    public String getIsAlerting() {
        return isAlerting;
    }

    public void setIsAlerting(String isAlerting) {
        this.isAlerting = isAlerting;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getCommentType() {
        return commentType;
    }

    public void setCommentType(String commentType) {
        this.commentType = commentType;
    }
}
