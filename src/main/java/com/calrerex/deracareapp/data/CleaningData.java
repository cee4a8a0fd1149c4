/*
 * Parses a group's cleaning list from a JSON response into one CleaningData per entry. It copies
 * user, room and record fields through inherited setters and keeps the two cleaning dates in this
 * class's own fields. fromJson expects a root object whose cleaningListForGroup object holds a
 * groupId and a cleaningList array. Each array element needs roomName, userId, userName,
 * recordDate, recordTime, commentFlag, historyFlag, and a nested cleaning object with
 * sheetChangingDate and cleaningDate. Both dates pass through the inherited changeDateStringFormat
 * before they are stored. Any JSONException stops parsing and is logged, and the list built so far
 * is returned, so callers get an empty or shortened list rather than an exception.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the parser, through fromJson on any instance, and as the row type the parser fills;
 * each parsed row is a new CleaningData.
 */
public class CleaningData extends BaseData {
    List<BaseData> dataList = new ArrayList<BaseData>();

    private String sheetChangingDate;
    private String cleaningDate;
    private String commentFlag;

    private String jsonStringTest = "{\"cleaningListForGroup\":{\"cleaningList\":[{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"100号室\",\"userId\":\"1100\",\"userName\":\"利用者 1100\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"101号室\",\"userId\":\"1101\",\"userName\":\"利用者 1101\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"102号室\",\"userId\":\"1102\",\"userName\":\"利用者 1102\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"103号室\",\"userId\":\"1103\",\"userName\":\"利用者 1103\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"104号室\",\"userId\":\"1104\",\"userName\":\"利用者 1104\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"105号室\",\"userId\":\"1105\",\"userName\":\"利用者 1105\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"106号室\",\"userId\":\"1106\",\"userName\":\"利用者 1106\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"107号室\",\"userId\":\"1107\",\"userName\":\"利用者 1107\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"108号室\",\"userId\":\"1108\",\"userName\":\"利用者 1108\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"109号室\",\"userId\":\"1109\",\"userName\":\"利用者 1109\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"110号室\",\"userId\":\"1110\",\"userName\":\"利用者 1110\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"111号室\",\"userId\":\"1111\",\"userName\":\"利用者 1111\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"112号室\",\"userId\":\"1112\",\"userName\":\"利用者 1112\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"113号室\",\"userId\":\"1113\",\"userName\":\"利用者 1113\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"114号室\",\"userId\":\"1114\",\"userName\":\"利用者 1114\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"115号室\",\"userId\":\"1115\",\"userName\":\"利用者 1115\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"116号室\",\"userId\":\"1116\",\"userName\":\"利用者 1116\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"117号室\",\"userId\":\"1117\",\"userName\":\"利用者 1117\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"118号室\",\"userId\":\"1118\",\"userName\":\"利用者 1118\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"119号室\",\"userId\":\"1119\",\"userName\":\"利用者 1119\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"120号室\",\"userId\":\"1120\",\"userName\":\"利用者 1120\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"121号室\",\"userId\":\"1121\",\"userName\":\"利用者 1121\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"122号室\",\"userId\":\"1122\",\"userName\":\"利用者 1122\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"123号室\",\"userId\":\"1123\",\"userName\":\"利用者 1123\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"124号室\",\"userId\":\"1124\",\"userName\":\"利用者 1124\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"125号室\",\"userId\":\"1125\",\"userName\":\"利用者 1125\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"126号室\",\"userId\":\"1126\",\"userName\":\"利用者 1126\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"127号室\",\"userId\":\"1127\",\"userName\":\"利用者 1127\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"128号室\",\"userId\":\"1128\",\"userName\":\"利用者 1128\"},{\"cleaning\":{\"cleaningDate\":\"\",\"sheetChangingDate\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"129号室\",\"userId\":\"1129\",\"userName\":\"利用者 1129\"}],\"groupId\":\"1002\"},\"message\":\"\"}";

    /**
     * Builds a new list on every call and never returns null. Entries are added in array order, so
     * index i of the result matches element i of cleaningList up to the first failure. For
     * example, if element 3 lacks commentFlag, the result holds elements 0 to 2 only.
     */
    public List<BaseData> fromJson(String jsonString) {
        List<BaseData> list = new ArrayList<BaseData>();
        try {
            // new JSONObject throws JSONException on malformed text, and getJSONObject throws when
            // the key is absent or not an object. Either way the catch below returns an empty
            // list.
            JSONObject jsonObjectListForGroup = new JSONObject(jsonString).getJSONObject("cleaningListForGroup");
            // The value is discarded, but getString throws JSONException when groupId is absent,
            // so a response without it yields an empty list.
            jsonObjectListForGroup.getString("groupId");

            // getJSONArray throws when cleaningList is missing or not an array, which also ends
            // with an empty list.
            JSONArray jsonArray = jsonObjectListForGroup.getJSONArray("cleaningList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                CleaningData data = new CleaningData();
                // roomName fills both place and roomName, so the two read back equal for every
                // parsed row.
                data.setPlace(jsonObject.getString("roomName"));
                data.setUserId(jsonObject.getString("userId"));
                data.setUserName(jsonObject.getString("userName"));
                data.setRoomName(jsonObject.getString("roomName"));
                // Record date and time are stored as received, without the format change applied
                // to the two cleaning dates.
                data.setRecordDate(jsonObject.getString("recordDate"));
                data.setRecordTime(jsonObject.getString("recordTime"));

                // The nested cleaning object must exist and hold both date keys. If one is
                // missing, an exception is thrown and the loop ends at this element before it is
                // added.
                JSONObject objectCleaning = jsonObject.getJSONObject("cleaning");
                // Converted with the inherited changeDateStringFormat before storage, so the
                // getters return the converted form rather than the raw JSON string.
                data.setSheetChangingDate(changeDateStringFormat(objectCleaning.getString("sheetChangingDate")));
                data.setCleaningDate(changeDateStringFormat(objectCleaning.getString("cleaningDate")));

                // Flags are kept as strings exactly as sent. commentFlag lands in this class's own
                // field through the override below, and historyFlag goes to the inherited setter.
                data.setCommentFlag(jsonObject.getString("commentFlag"));
                data.setHistoryFlag(jsonObject.getString("historyFlag"));

                // Added only after every field of the element has parsed, so the list never holds
                // a half-filled row.
                list.add(data);
            }
        } catch (JSONException e) {
            // Logged and swallowed. The method has no other error signal, so an empty result
            // covers both an empty cleaningList and a parse failure at the first element.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return list;
    }

    public String getSheetChangingDate() {
        return sheetChangingDate;
    }

    public void setSheetChangingDate(String sheetChangingDate) {
        this.sheetChangingDate = sheetChangingDate;
    }

    public String getCleaningDate() {
        return cleaningDate;
    }

    public void setCleaningDate(String cleaningDate) {
        this.cleaningDate = cleaningDate;
    }

    /**
     * These overrides keep the comment flag in this class without calling the superclass, so
     * getCommentFlag on a CleaningData reads what fromJson set.
     */
    @Override
    public String getCommentFlag() {
        return commentFlag;
    }

    @Override
    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }
}
