/*
 * MealData is both a single meal-and-water record, with all values kept as strings, and a store
 * that holds two lists of such records. The store is the eagerly created instance returned by
 * getInstance. dataList is filled by fromJson, which reads a JSON object with a
 * mealAndWaterListForGroup object holding a mealAndWaterList array, or it is replaced wholesale by
 * changeDataList. It is read back through getDataList or getBaseDataList. localDataList is a
 * separate set of editable rows: initLocalDataList sizes it, and the change methods then update
 * its fields one by one, by index.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides its own fields, each row uses room name, user name and history flag setters inherited
 * from BaseData. So a parsed row spreads its values across both classes.
 */
public class MealData extends BaseData{
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same two lists.
     */
    private static MealData instance = new MealData();

    /**
     * Typed as BaseData so getBaseDataList can hand it out unchanged, yet every insertion in this
     * class adds a MealData, which is what the cast in getDataList relies on.
     */
    List<BaseData> dataList = new ArrayList<>();

    /**
     * Rows here are edited in place by index through the change methods. Positions passed to them
     * must stay within 0 to size minus 1.
     */
    List<MealData> localDataList = new ArrayList<>();

    private String userId;
    private String recordId;
    private String mealMemo;
    private String recordTime;
    private String stapleFoodIntake;
    private String sideDishIntake;
    private String waterIntake;
    private String waterIntake2;
    private String waterTotalIntake;
    private String imagePath;
    private String commentFlag;
    private String waterType1;
    private String waterType2;
    private String comment;
    /**
     * A plain flag kept per row; only its setter changes it in the code here.
     */
    private boolean isEditDataChange;

    private String jsonStringTest = "{\"mealAndWaterListForGroup\":{\"groupId\":\"1002\",\"mealAndWaterList\":[" +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"100号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1100\",\"userName\":\"試験 利用者00\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"101号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1101\",\"userName\":\"試験 利用者01\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"102号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1102\",\"userName\":\"試験 利用者02\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"103号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1103\",\"userName\":\"試験 利用者03\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"104号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1104\",\"userName\":\"試験 利用者04\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"105号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1105\",\"userName\":\"試験 利用者05\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"106号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1106\",\"userName\":\"試験 利用者06\",\"waterIntake\":\"\",\"waterTotalIntake\":\"200\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"107号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1107\",\"userName\":\"試験 利用者07\",\"waterIntake\":\"\",\"waterTotalIntake\":\"0\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"108号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1108\",\"userName\":\"試験 利用者08\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"109号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1109\",\"userName\":\"試験 利用者09\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"110号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1110\",\"userName\":\"試験 利用者10\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"111号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1111\",\"userName\":\"試験 利用者11\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"112号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1112\",\"userName\":\"試験 利用者12\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"113号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1113\",\"userName\":\"試験 利用者13\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"114号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1114\",\"userName\":\"試験 利用者14\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"115号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1115\",\"userName\":\"試験 利用者15\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"116号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1116\",\"userName\":\"試験 利用者16\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"117号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1117\",\"userName\":\"試験 利用者17\",\"waterIntake\":\"\",\"waterTotalIntake\":\"100\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"118号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1118\",\"userName\":\"試験 利用者18\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"119号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1119\",\"userName\":\"試験 利用者19\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"120号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1120\",\"userName\":\"試験 利用者20\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"121号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1121\",\"userName\":\"試験 利用者21\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"122号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1122\",\"userName\":\"試験 利用者22\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"123号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1123\",\"userName\":\"試験 利用者23\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"124号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1124\",\"userName\":\"試験 利用者24\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"125号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1125\",\"userName\":\"試験 利用者25\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"126号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1126\",\"userName\":\"試験 利用者26\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"127号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1127\",\"userName\":\"試験 利用者27\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"128号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1128\",\"userName\":\"試験 利用者28\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}," +
            "{\"commentFlag\":\"0\",\"historyFlag\":\"1\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"129号室\",\"sideDishIntake\":\"\",\"stapleFoodIntake\":\"\",\"userId\":\"1129\",\"userName\":\"試験 利用者29\",\"waterIntake\":\"\",\"waterTotalIntake\":\"\"}" +
            "],\"type\":\"\"},\"message\":\"\"}";


    /**
     * Private so that outside code cannot build rows itself. Rows are created only by fromJson,
     * initLocalDataList and initSingleLocalData, each of which calls this.
     */
    private MealData(){
    }

    public static MealData getInstance() {
        return instance;
    }

    public void initDataList() {
        dataList.clear();
    }

    /**
     * Builds a new list each call, so adding to or removing from the result leaves dataList
     * untouched. The MealData objects inside are the same ones stored, though, so setting their
     * fields changes the stored rows.
     */
    public List<MealData> getDataList() {
        List<MealData> mealDataList = new ArrayList<>();
        for(int i = 0;i < dataList.size();i++) {
            // A ClassCastException would be thrown here if a BaseData that is not a MealData were
            // ever put into the list returned by getBaseDataList.
            mealDataList.add((MealData)dataList.get(i));
        }

        return mealDataList;
    }

    /**
     * Returns the live list itself. Clearing or adding through this reference changes what
     * getDataList and fromJson later see.
     */
    public List<BaseData> getBaseDataList() {
        return dataList;
    }

    /**
     * The list is emptied before copying, so the result holds exactly the given rows in the given
     * order. A null argument throws only after dataList has already been cleared.
     */
    public void changeDataList(List<MealData> mealDataList) {
        dataList.clear();
        // Copies references one by one rather than keeping the caller's list, so the caller can
        // later change its own list without affecting dataList.
        for(int i = 0;i< mealDataList.size();i++) {
            MealData mealData = mealDataList.get(i);
            dataList.add(mealData);
        }
    }

    /**
     * Makes dataCount fresh rows. Each has recordTime set to recordDate, and comment and
     * waterTotalIntake set to empty strings, while all other fields stay null. For example,
     * dataCount 3 and recordDate R give three rows with recordTime R. A count of zero or less
     * leaves the list empty.
     */
    public void initLocalDataList(int dataCount, String recordDate) {
        // Any rows from a previous call are dropped first, so the list size always equals the
        // latest dataCount.
        localDataList.clear();
        for (int i = 0; i < dataCount; i++) {
            MealData mealData = new MealData();

            mealData.setRecordTime(recordDate);
            mealData.setComment("");
            mealData.setWaterTotalIntake("");

            localDataList.add(mealData);
        }
    }

    /**
     * Swaps the row at position for a brand-new row whose fields are all null. Unlike
     * initLocalDataList, it gets no recordDate and no empty-string defaults. The position must
     * already exist, or set throws IndexOutOfBoundsException.
     */
    public void initSingleLocalData(int position) {
        MealData mealData = new MealData();
        localDataList.set(position, mealData);
    }

    /**
     * Returns the live list, so edits made through the change methods are visible to whoever holds
     * this reference.
     */
    public List<MealData> getLocalDataList() {
        return localDataList;
    }

    /**
     * Empties both lists while keeping the same list objects, so references obtained earlier from
     * getBaseDataList or getLocalDataList now see empty lists.
     */
    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }

        if (localDataList != null) {
            localDataList.clear();
        }
    }

    /**
     * Appends one row per array element to whatever dataList already holds, and returns dataList
     * itself. Calling initDataList or clearData first gives a list with only the new rows;
     * otherwise parsing the same text twice doubles the rows. Any value missing from an element
     * ends parsing there.
     */
    public List<BaseData> fromJson(String jsonString) {

        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            JSONObject mealAndWaterListObj = jsonObj.getJSONObject("mealAndWaterListForGroup");
            // The value is read but not stored. A missing groupId still throws, so the whole parse
            // stops before any row is added.
            mealAndWaterListObj.getString("groupId");
            // Each element must provide all eleven keys read below, from roomName through
            // historyFlag. If one is absent, the JSONException leaves only the rows added before
            // it.
            JSONArray mealList = mealAndWaterListObj.getJSONArray("mealAndWaterList");
            for(int count = 0; count < mealList.length(); count++) {
                JSONObject mealObj = mealList.getJSONObject(count);
                MealData mealData = new MealData();
                mealData.setRoomName(mealObj.getString("roomName"));
                mealData.setUserName(mealObj.getString("userName"));
                mealData.setUserId(mealObj.getString("userId"));
                // recordTime goes through changeTimeStringFormat, inherited from BaseData, before
                // it is stored. The other fields are stored exactly as the JSON text holds them,
                // including empty strings.
                String changeRecordTime = changeTimeStringFormat(mealObj.getString("recordTime"));
                mealData.setRecordTime(changeRecordTime);
                mealData.setStapleFoodIntake(mealObj.getString("stapleFoodIntake"));
                mealData.setSideDishIntake(mealObj.getString("sideDishIntake"));
                mealData.setWaterIntake(mealObj.getString("waterIntake"));
                mealData.setWaterTotalIntake(mealObj.getString("waterTotalIntake"));
                mealData.setCommentFlag(mealObj.getString("commentFlag"));
                mealData.setHistoryFlag(mealObj.getString("historyFlag"));

                // A row is added only after all its fields have been read, so a failing element
                // never leaves a half-filled row in the list.
                dataList.add(mealData);
            }
        } catch (JSONException e) {
            // The error is only logged and not rethrown. The caller gets dataList with the rows
            // parsed up to the failure and has no other signal that parsing stopped early.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        // This is the same object as getBaseDataList returns, not a copy.
        return dataList;
    }

    /**
     * Each change method writes one field of the row at position in localDataList. They do not
     * touch dataList or the isEditDataChange flag, and they throw IndexOutOfBoundsException if
     * initLocalDataList has not made enough rows.
     */
    public void changeRecordTime(String recordTime, int position) {
        localDataList.get(position).setRecordTime(recordTime);
    }

    public void changeStapleFoodIntake(String stapleFoodIntake, int position) {
        localDataList.get(position).setStapleFoodIntake(stapleFoodIntake);
    }

    public void changeSideDishIntake(String sideDishIntake, int position) {
        localDataList.get(position).setSideDishIntake(sideDishIntake);
    }

    public void changeWaterIntake(String waterIntake, int position) {
        localDataList.get(position).setWaterIntake(waterIntake);
    }

    public void changeWaterIntake2(String waterIntake2, int position) {
        localDataList.get(position).setWaterIntake2(waterIntake2);
    }

    /**
     * The total is stored exactly as passed. Nothing here adds waterIntake and waterIntake2
     * together, so a caller that changes either amount must also set the total itself.
     */
    public void changeWaterTotalIntake(String waterTotalIntake, int position) {
        localDataList.get(position).setWaterTotalIntake(waterTotalIntake);
    }

    public void changeWaterType1(String waterType1, int position) {
        localDataList.get(position).setWaterType1(waterType1);
    }

    public void changeWaterType2(String waterType2, int position) {
        localDataList.get(position).setWaterType2(waterType2);
    }

    public void changeComment(String comment, int position) {
        localDataList.get(position).setComment(comment);
    }

    /**
     * Overrides the BaseData getter under this name and returns the userId field, which is set by
     * setUserId below and by fromJson.
     */
    @Override
    public String getUserId_2() {
        return userId;
    }

    /**
     * Overriding means a userId set through a BaseData reference lands in this class's own field,
     * where getUserId_2 reads it.
     */
    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getMealMemo() {
        return mealMemo;
    }

    public void setMealMemo(String mealMemo) {
        this.mealMemo = mealMemo;
    }

    /**
     * recordTime is set in three ways: to the raw recordDate by initLocalDataList, to the
     * reformatted value by fromJson, or to whatever changeRecordTime is given.
     */
    @Override
    public String getRecordTime() {
        return recordTime;
    }

    @Override
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getStapleFoodIntake() {
        return stapleFoodIntake;
    }

    public void setStapleFoodIntake(String stapleFoodIntake) {
        this.stapleFoodIntake = stapleFoodIntake;
    }

    public String getSideDishIntake() {
        return sideDishIntake;
    }

    public void setSideDishIntake(String sideDishIntake) {
        this.sideDishIntake = sideDishIntake;
    }

    public String getWaterIntake() {
        return waterIntake;
    }

    public void setWaterIntake(String waterIntake) {
        this.waterIntake = waterIntake;
    }

    public String getWaterIntake2() {
        return waterIntake2;
    }

    public void setWaterIntake2(String waterIntake2) {
        this.waterIntake2 = waterIntake2;
    }

    public String getWaterTotalIntake() {
        return waterTotalIntake;
    }

    public void setWaterTotalIntake(String waterTotalIntake) {
        this.waterTotalIntake = waterTotalIntake;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String getCommentFlag() {
        return commentFlag;
    }

    @Override
    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    public String getWaterType1() {
        return waterType1;
    }

    public void setWaterType1(String waterType1) {
        this.waterType1 = waterType1;
    }

    public String getWaterType2() {
        return waterType2;
    }

    public void setWaterType2(String waterType2) {
        this.waterType2 = waterType2;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * False on every newly created row, since nothing in this class sets it except
     * setEditDataChange.
     */
    public boolean isEditDataChange() {
        return isEditDataChange;
    }

    public void setEditDataChange(boolean editDataChange) {
        isEditDataChange = editDataChange;
    }
}
