/*
 * Parses a group's summary JSON into one SummaryData record per resident row and keeps those
 * records in a list held by a single shared instance. Callers get that instance from getInstance,
 * call initDataList to empty the list, then call fromJson to append the parsed records, and read
 * them back through getDataList or getBaseDataList. Each parsed record is its own SummaryData
 * whose own list stays empty. Only its flag fields and the room, user name and user id set through
 * BaseData carry data. Because fromJson appends rather than replaces, skipping initDataList
 * between parses keeps the earlier records in the list.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used both as the shared holder of the parsed list and as the type of each parsed row, so one
 * class plays two roles depending on which instance is in hand.
 */
public class SummaryData extends BaseData{

    /*

        概要情報のデータからフロア毎のリストを抽出するクラス

     */

    private static SummaryData instance = new SummaryData();


    /**
     * Each flag field holds whatever changeBooleanStringFormat returned for the matching JSON key,
     * not the raw JSON text, and stays null until a setter is called.
     */
    private String bathFlag;
    private String mealFlag;
    private String waterFlag;
    private String excretionFlag;
    private String recFlag;
    private String vitalFlag;
    private String bathingFlag;
    private String commentFlag;

    /**
     * Package-private and filled only by fromJson on the instance it is called on; it is not
     * cleared automatically, so its contents outlive a single parse.
     */
    List<BaseData> dataList = new ArrayList<>();

    private String jsonStringTest = "{\"summaryListForGroup\":{\"groupId\":\"1002\",\"summaryResumeList\":[{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"1\",\"observerFlag\":\"1\",\"recreationFlag\":\"0\",\"roomName\":\"100号室\",\"userId\":\"1100\",\"userName\":\"テスト 利用者01\",\"vitalFlag\":\"1\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"1\",\"recreationFlag\":\"1\",\"roomName\":\"101号室\",\"userId\":\"1101\",\"userName\":\"テスト 利用者02\",\"vitalFlag\":\"1\",\"waterFlag\":\"1\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"1\",\"recreationFlag\":\"1\",\"roomName\":\"102号室\",\"userId\":\"1102\",\"userName\":\"テスト 利用者03\",\"vitalFlag\":\"1\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"1\",\"observerFlag\":\"1\",\"recreationFlag\":\"0\",\"roomName\":\"103号室\",\"userId\":\"1103\",\"userName\":\"テスト 利用者04\",\"vitalFlag\":\"1\",\"waterFlag\":\"0\"},{\"bathFlag\":\"1\",\"bathingFlag\":\"1\",\"commentFlag\":\"0\",\"excretionFlag\":\"1\",\"mealFlag\":\"1\",\"observerFlag\":\"1\",\"recreationFlag\":\"1\",\"roomName\":\"104号室\",\"userId\":\"1104\",\"userName\":\"テスト 利用者05\",\"vitalFlag\":\"1\",\"waterFlag\":\"1\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"105号室\",\"userId\":\"1105\",\"userName\":\"テスト 利用者06\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"1\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"1\",\"roomName\":\"106号室\",\"userId\":\"1106\",\"userName\":\"テスト 利用者07\",\"vitalFlag\":\"1\",\"waterFlag\":\"1\"},{\"bathFlag\":\"1\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"107号室\",\"userId\":\"1107\",\"userName\":\"テスト 利用者08\",\"vitalFlag\":\"1\",\"waterFlag\":\"1\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"108号室\",\"userId\":\"1108\",\"userName\":\"テスト 利用者09\",\"vitalFlag\":\"1\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"1\",\"roomName\":\"109号室\",\"userId\":\"1109\",\"userName\":\"テスト 利用者10\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"110号室\",\"userId\":\"1110\",\"userName\":\"テスト 利用者11\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"111号室\",\"userId\":\"1111\",\"userName\":\"テスト 利用者12\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"1\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"112号室\",\"userId\":\"1112\",\"userName\":\"テスト 利用者13\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"113号室\",\"userId\":\"1113\",\"userName\":\"テスト 利用者14\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"114号室\",\"userId\":\"1114\",\"userName\":\"テスト 利用者15\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"115号室\",\"userId\":\"1115\",\"userName\":\"テスト 利用者16\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"116号室\",\"userId\":\"1116\",\"userName\":\"テスト 利用者17\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"1\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"117号室\",\"userId\":\"1117\",\"userName\":\"テスト 利用者18\",\"vitalFlag\":\"1\",\"waterFlag\":\"1\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"118号室\",\"userId\":\"1118\",\"userName\":\"テスト 利用者19\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"1\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"1\",\"observerFlag\":\"0\",\"recreationFlag\":\"1\",\"roomName\":\"119号室\",\"userId\":\"1119\",\"userName\":\"テスト 利用者20\",\"vitalFlag\":\"1\",\"waterFlag\":\"1\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"1\",\"roomName\":\"120号室\",\"userId\":\"1120\",\"userName\":\"テスト 利用者21\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"121号室\",\"userId\":\"1121\",\"userName\":\"テスト 利用者22\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"1\",\"roomName\":\"122号室\",\"userId\":\"1122\",\"userName\":\"テスト 利用者23\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"1\",\"roomName\":\"123号室\",\"userId\":\"1123\",\"userName\":\"テスト 利用者24\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"124号室\",\"userId\":\"1124\",\"userName\":\"テスト 利用者25\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"1\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"1\",\"roomName\":\"125号室\",\"userId\":\"1125\",\"userName\":\"テスト 利用者26\",\"vitalFlag\":\"1\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"126号室\",\"userId\":\"1126\",\"userName\":\"テスト 利用者27\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"127号室\",\"userId\":\"1127\",\"userName\":\"テスト 利用者28\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"0\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"128号室\",\"userId\":\"1128\",\"userName\":\"テスト 利用者29\",\"vitalFlag\":\"0\",\"waterFlag\":\"0\"},{\"bathFlag\":\"0\",\"bathingFlag\":\"1\",\"commentFlag\":\"1\",\"excretionFlag\":\"1\",\"mealFlag\":\"1\",\"observerFlag\":\"0\",\"recreationFlag\":\"0\",\"roomName\":\"129号室\",\"userId\":\"1129\",\"userName\":\"テスト 利用者30\",\"vitalFlag\":\"1\",\"waterFlag\":\"\"}]},\"message\":\"\"}";

    /**
     * Private so the static instance is the only holder of the shared list; row records are still
     * created inside fromJson, which the private access allows.
     */
    private SummaryData(){

    }

    /**
     * Always returns the same object, so every caller reads and changes one shared dataList.
     */
    public static SummaryData getInstance(){
        return instance;
    }

    /**
     * Call before each fromJson to drop the previous group's rows; for example, parsing two
     * responses of 30 rows each without this call leaves 60 rows in the list.
     */
    public void initDataList(){
        dataList.clear();
    }

    /*
        @return フロアごとの概要情報のリスト
     */
    public List<SummaryData> getDataList(){
        // Builds a new list each call, so adding to or removing from the returned list does not
        // change dataList, but the SummaryData elements themselves are shared.
        List<SummaryData> tempList = new ArrayList<>();
        for(int i = 0; i < dataList.size(); i ++){
            // Relies on every element being a SummaryData; fromJson only adds SummaryData, but
            // anything else put in through getBaseDataList would throw ClassCastException here.
            tempList.add((SummaryData)dataList.get(i));
        }
        return tempList;
    }

    /*
        @return フロアごとの概要情報のリスト
     */
    public List<BaseData> getBaseDataList(){
        // Returns the live list itself, so changes made by the caller change the singleton's
        // contents directly.
        return dataList;
    }

    /**
     * Parses the response and appends one record per summaryResumeList entry to this instance's
     * dataList, then returns that same list, not a copy.
     */
    public List<BaseData> fromJson(String jsonString) {
        try {
            // Malformed JSON throws here, before any record is added, so the list is returned
            // unchanged.
            JSONObject jsonObj = new JSONObject(jsonString);

            // A missing summaryListForGroup object throws JSONException and ends the parse at this
            // point.
            JSONObject summaryJsonObj = jsonObj.getJSONObject("summaryListForGroup");
            // The value is discarded, but getString still throws when groupId is missing, so a
            // response without it adds no rows at all.
            summaryJsonObj.getString("groupId");
            JSONArray summaryResumeList = summaryJsonObj.getJSONArray("summaryResumeList");

            // An empty summaryResumeList runs no iterations and returns the list as it was.
            for(int i = 0; i < summaryResumeList.length(); i ++) {
                JSONObject jsonOneObj = summaryResumeList.getJSONObject(i);
                // A fresh object per row, so each row's flags stay separate from the shared
                // instance's own fields.
                SummaryData data = new SummaryData();
                // Room name, user name and user id go through BaseData setters; any missing key
                // throws and stops the loop partway.
                data.setRoomName(jsonOneObj.getString("roomName"));
                data.setUserName(jsonOneObj.getString("userName"));
                data.setUserId(jsonOneObj.getString("userId"));
                data.setMealFlag(changeBooleanStringFormat(jsonOneObj.getString("mealFlag")));
                data.setWaterFlag(changeBooleanStringFormat(jsonOneObj.getString("waterFlag")));
                data.setExcretionFlag(changeBooleanStringFormat(jsonOneObj.getString("excretionFlag")));
                // The JSON key is recreationFlag while the field and setter use the shorter name
                // recFlag.
                data.setRecFlag(changeBooleanStringFormat(jsonOneObj.getString("recreationFlag")));
                data.setVitalFlag(changeBooleanStringFormat(jsonOneObj.getString("vitalFlag")));
                data.setBathFlag(changeBooleanStringFormat(jsonOneObj.getString("bathFlag")));
                data.setBathingFlag(changeBooleanStringFormat(jsonOneObj.getString("bathingFlag")));
                // The JSON key observerFlag is stored through setObserveFlag, a BaseData setter
                // with no matching field in this class.
                data.setObserveFlag(changeBooleanStringFormat(jsonOneObj.getString("observerFlag")));
                data.setCommentFlag(changeBooleanStringFormat(jsonOneObj.getString("commentFlag")));
                // Added only after all twelve fields are read, so a row that throws midway is
                // never added, but rows before it stay. If the third row lacks mealFlag, the first
                // two remain and the method returns a list of two.
                dataList.add(data);
            }
        }catch(JSONException e){
            // The failure is only logged and the method falls through to return, so callers cannot
            // tell a partial parse from a complete one except by the list size.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return dataList;

    }

    /**
     * Overrides the BaseData accessor, so reading the flag through a BaseData reference returns
     * this class's field.
     */
    @Override
    public String getBathFlag() {
        return bathFlag;
    }

    /**
     * Overriding the BaseData setter means assignments through a BaseData reference land in this
     * class's bathFlag.
     */
    @Override
    public void setBathFlag(String bathFlag) {
        this.bathFlag = bathFlag;
    }

    public String getMealFlag() {
        return mealFlag;
    }

    public void setMealFlag(String mealFlag) {
        this.mealFlag = mealFlag;
    }

    public String getWaterFlag() {
        return waterFlag;
    }

    public void setWaterFlag(String waterFlag) {
        this.waterFlag = waterFlag;
    }

    public String getExcretionFlag() {
        return excretionFlag;
    }

    public void setExcretionFlag(String excretionFlag) {
        this.excretionFlag = excretionFlag;
    }

    public String getRecFlag() {
        return recFlag;
    }

    public void setRecFlag(String recFlag) {
        this.recFlag = recFlag;
    }

    public String getVitalFlag() {
        return vitalFlag;
    }

    public void setVitalFlag(String vitalFlag) {
        this.vitalFlag = vitalFlag;
    }

    /**
     * Overrides BaseData, like the bath flag pair, so the value stored by fromJson is visible
     * through a BaseData reference.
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
     * The bathing flag comes from the bathingFlag key, which is separate from the bathFlag key;
     * both are parsed independently from the same row.
     */
    public String getBathingFlag() {
        return bathingFlag;
    }

    public void setBathingFlag(String bathingFlag) {
        this.bathingFlag = bathingFlag;
    }


}
