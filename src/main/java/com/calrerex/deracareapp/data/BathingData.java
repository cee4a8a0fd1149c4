/*
 * Parses a JSON payload of bathing rows for one group into a list of BathingData objects, one per
 * element of bathingListForGroup.bathingList. Each row becomes a fresh BathingData. Some values
 * are stored through setters inherited from BaseData, while recordTime, commentFlag,
 * bathingResult, requestResult and checkResult are held in fields of this class. Parsing stops at
 * the first JSON error, which is logged, and the rows built until then are returned.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 入浴対象データ用
public class BathingData extends BaseData {
    /**
     * Starts empty; fromJson builds and returns a separate list and does not fill this one.
     */
    List<BaseData> dataList = new ArrayList<>();

    /**
     * Has the layout fromJson reads: a bathingListForGroup object holding a groupId and a
     * bathingList array of thirty rows. Each row carries the eleven string keys read in the loop,
     * with empty strings where a row has no value.
     */
    private String jsonStringTest =
            "{" +
                "\"bathingListForGroup\":{" +
                    "\"bathingList\":[" +
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"100号室\",\"userId\":\"1100\",\"userName\":\"利用者 01\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"1\",\"roomName\":\"101号室\",\"userId\":\"1101\",\"userName\":\"利用者 02\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"102号室\",\"userId\":\"1102\",\"userName\":\"利用者 03\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"103号室\",\"userId\":\"1103\",\"userName\":\"利用者 04\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"104号室\",\"userId\":\"1104\",\"userName\":\"利用者 05\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"105号室\",\"userId\":\"1105\",\"userName\":\"利用者 06\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"1\",\"commentFlag\":\"1\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"20161007\",\"recordTime\":\"102700\",\"requestResult\":\"1\",\"roomName\":\"106号室\",\"userId\":\"1106\",\"userName\":\"利用者 07\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"2\",\"commentFlag\":\"1\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"20161007\",\"recordTime\":\"102600\",\"requestResult\":\"\",\"roomName\":\"107号室\",\"userId\":\"1107\",\"userName\":\"利用者 08\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"108号室\",\"userId\":\"1108\",\"userName\":\"利用者 09\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"1\",\"roomName\":\"109号室\",\"userId\":\"1109\",\"userName\":\"利用者 10\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"110号室\",\"userId\":\"1110\",\"userName\":\"利用者 11\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"111号室\",\"userId\":\"1111\",\"userName\":\"利用者 12\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"112号室\",\"userId\":\"1112\",\"userName\":\"利用者 13\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"113号室\",\"userId\":\"1113\",\"userName\":\"利用者 14\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"114号室\",\"userId\":\"1114\",\"userName\":\"利用者 15\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"120号室\",\"userId\":\"1120\",\"userName\":\"利用者 16\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"1\",\"roomName\":\"121号室\",\"userId\":\"1121\",\"userName\":\"利用者 17\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"122号室\",\"userId\":\"1122\",\"userName\":\"利用者 18\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"123号室\",\"userId\":\"1123\",\"userName\":\"利用者 19\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"124号室\",\"userId\":\"1124\",\"userName\":\"利用者 20\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"125号室\",\"userId\":\"1125\",\"userName\":\"利用者 21\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"126号室\",\"userId\":\"1126\",\"userName\":\"利用者 22\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"127号室\",\"userId\":\"1127\",\"userName\":\"利用者 23\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"128号室\",\"userId\":\"1128\",\"userName\":\"利用者 24\"},"+
                        "{\"bathingFlag\":\"1\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"129号室\",\"userId\":\"1129\",\"userName\":\"利用者 25\"},"+
                        "{\"bathingFlag\":\"0\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"115号室\",\"userId\":\"1115\",\"userName\":\"利用者 26\"},"+
                        "{\"bathingFlag\":\"0\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"116号室\",\"userId\":\"1116\",\"userName\":\"利用者 27\"},"+
                        "{\"bathingFlag\":\"0\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"117号室\",\"userId\":\"1117\",\"userName\":\"利用者 28\"},"+
                        "{\"bathingFlag\":\"0\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"118号室\",\"userId\":\"1118\",\"userName\":\"利用者 29\"},"+
                        "{\"bathingFlag\":\"0\",\"bathingResult\":\"\",\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"observerFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"requestResult\":\"\",\"roomName\":\"119号室\",\"userId\":\"1119\",\"userName\":\"利用者 30\"}"+
                    "],"+
                    "\"groupId\":\"1002\""+
                "},"+
                "\"message\":\"\""+
            "}";

    /**
     * Returns a new list on every call, and fromJson itself neither reads nor changes the
     * receiver's fields, so any BathingData instance can act as the parser. On success the list
     * has one entry per array element, in array order; an empty array yields an empty list.
     */
    public List<BaseData> fromJson (String jsonString) {
        // Rows are appended as each one completes, so after a mid-array error this holds exactly
        // the rows before the failing one; for example, an error in the fifth element returns the
        // first four.
        List<BaseData> dataTmpList = new ArrayList<>();

        try {
            // Malformed text throws JSONException here, and the method then returns an empty list.
            JSONObject jSonObject = new JSONObject(jsonString);
            JSONObject bathingList = jSonObject.getJSONObject("bathingListForGroup");
            // The value is not kept, but the lookup still runs: if groupId is missing the call
            // throws and no rows are parsed at all.
            bathingList.getString("groupId");
            JSONArray jsonArray = bathingList.getJSONArray("bathingList");

            for(int i=0; i < jsonArray.length(); i++){
                // Every key read below must exist; a missing key in any row throws and ends the
                // loop, dropping that row and every row after it.
                JSONObject data = jsonArray.getJSONObject(i);

                // A new object per row keeps rows independent; reusing one object would leave
                // every list entry showing the last row's values.
                BathingData baseData = new BathingData();
                // roomName feeds both place and roomName, so the two hold the same value for every
                // parsed row.
                baseData.setPlace(data.getString("roomName"));
                baseData.setUserId(data.getString("userId"));
                baseData.setUserName(data.getString("userName"));
                baseData.setRoomName(data.getString("roomName"));
                baseData.setRecordDate(data.getString("recordDate"));
                // The raw value, such as the six-digit 102700 in the embedded payload, passes
                // through changeTimeStringFormat from BaseData before being stored, so
                // getRecordTime returns that call's result rather than the JSON text. An empty
                // recordTime goes through the same call.
                baseData.setRecordTime(changeTimeStringFormat(data.getString("recordTime")));
                // requestResult, bathingResult and commentFlag land in this class's fields, as
                // does recordTime through its overriding setter; the other values go through
                // BaseData setters.
                baseData.setRequestResult(data.getString("requestResult"));
                baseData.setBathingResult(data.getString("bathingResult"));
                baseData.setCommentFlag(data.getString("commentFlag"));
                baseData.setBathFlag(data.getString("bathingFlag"));
                baseData.setObserveFlag(data.getString("observerFlag"));
                baseData.setHistoryFlag(data.getString("historyFlag"));

                dataTmpList.add(baseData);
            }

        } catch (JSONException e) {
            // The exception is only logged, never rethrown, so callers get a short or empty list
            // instead of an error. An empty list looks the same whether the array was empty or the
            // text could not be parsed.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return dataTmpList;
    }

    /**
     * recordTime and commentFlag are reached through overriding accessors below, so every read and
     * write through getRecordTime, setRecordTime, getCommentFlag and setCommentFlag on a
     * BathingData uses these fields.
     */
    private String recordTime;
    /**
     * fromJson never sets checkResult, so it stays null on parsed rows unless setCheckResult is
     * called.
     */
    private String checkResult;
    private String bathingResult;
    private String commentFlag;
    private String requestResult;     // 入浴希望の有無

    @Override
    public String getRecordTime() {
        return recordTime;
    }

    @Override
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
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

    @Override
    public String getCommentFlag() {
        return commentFlag;
    }

    @Override
    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    public String getRequestResult() {
        return requestResult;
    }

    public void setRequestResult(String requestResult) {
        this.requestResult = requestResult;
    }

}
