/*
 * Holds a list of check-entry rows in one shared, eagerly created instance. initLocalDataList
 * fills localDataList with blank row objects, the change methods then edit one row in place by its
 * list index, and getLocalDataList hands the live list to callers. Each row is itself a
 * CheckInputData made through the private constructor, so every row carries its own value strings,
 * check result and remeasure flags. The list must be filled before any change method is called,
 * because an index outside the list throws IndexOutOfBoundsException.
 */
package com.calrerex.deracareapp.data;

import java.util.ArrayList;
import java.util.List;

public class CheckInputData extends BaseData {
    /**
     * Created once when the class loads, and getInstance always returns this object, so its list
     * and edit flags persist across callers.
     */
    private static CheckInputData instance = new CheckInputData();

    /**
     * Rows indexed by position. The list is package-private and mutable, and getLocalDataList
     * returns it directly, so caller edits change this shared state.
     */
    List<CheckInputData> localDataList = new ArrayList<CheckInputData>();

    private String recordTime;
    private String btValue;
    private String sbpValue;
    private String dbpValue;
    private String pValue;
    private String spo2Value;

    /**
     * These defaults apply to every new row: an empty check result and each remeasure flag at "0".
     * A row replaced by initSingleLocalData starts from exactly these values.
     */
    private String checkResult = "";
    private String btRemeasureFlag = "0";
    private String bpRemeasureFlag = "0";
    private String pRemeasureFlag = "0";
    private String spo2RemeasureFlag = "0";

    private boolean isCheckEdit = false;
    private boolean isSaveEditData = false;

    /**
     * Private so outside code must use getInstance, yet the class still calls it to build separate
     * row objects.
     */
    private CheckInputData() {
    }

    public static CheckInputData getInstance() {
        return instance;
    }

    public void clearData() {
        if(localDataList != null) {
            localDataList.clear();
        }
    }

    /**
     * Replaces the whole list: it clears it, then appends count new rows whose record time is date
     * and whose body, blood, Myakuhaku, SpO2 and comment-flag values are empty strings. With count
     * 3 the list ends with exactly three rows at indexes 0 to 2, and a count of 0 or less leaves
     * it empty.
     */
    public void initLocalDataList(int count, String date) {
        localDataList.clear();
        for (int i = 0; i < count; i++) {
            CheckInputData data = new CheckInputData();
            data.setRecordTime(date);
            data.setBodyData("");
            data.setMaxBloodData("");
            data.setMinBloodData("");
            data.setMyakuhakuData("");
            data.setSpO2Data("");
            data.setCommentFlag("");
            localDataList.add(data);
        }
    }

    /**
     * Swaps the row at index for a fresh object without calling any setters, so unlike
     * initLocalDataList its record time stays null. Its other fields keep the constructor
     * defaults. Throws IndexOutOfBoundsException when index is outside the list.
     */
    public void initSingleLocalData(int index) {
        CheckInputData data = new CheckInputData();
        localDataList.set(index, data);
    }

    public List<CheckInputData> getLocalDataList() {
        return localDataList;
    }

    /**
     * Each change method looks up the row by index and edits it in place, so the change shows
     * through the list from getLocalDataList. An out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public void changeRecordTime(String time, int index) {
        CheckInputData data = localDataList.get(index);
        data.setRecordTime(time);
    }

    /**
     * Stores through the inherited setBodyData. The btValue-style fields declared in this class
     * change only through their own setters.
     */
    public void changeBodyData(String str, int index) {
        CheckInputData data = localDataList.get(index);
        data.setBodyData(str);
    }

    public void changeMaxBloodData(String str, int index) {
        CheckInputData data = localDataList.get(index);
        data.setMaxBloodData(str);
    }

    public void changeMinBloodData(String str, int index) {
        CheckInputData data = localDataList.get(index);
        data.setMinBloodData(str);
    }

    public void changeMyakuData(String str, int index) {
        CheckInputData data = localDataList.get(index);
        data.setMyakuhakuData(str);
    }

    public void changeCommentData(String str, int index) {
        CheckInputData data = localDataList.get(index);
        data.setCommentData(str);
    }

    public void changeSpoData(String str, int index) {
        CheckInputData data = localDataList.get(index);
        data.setSpO2Data(str);
    }

    public boolean isSaveEditData() {
        return isSaveEditData;
    }

    public void setSaveEditData(boolean saveEditData) {
        isSaveEditData = saveEditData;
    }

    public boolean isCheckEdit() {
        return isCheckEdit;
    }

    public void setCheckEdit(boolean checkEdit) {
        isCheckEdit = checkEdit;
    }

    /**
     * These overrides keep the record time in this class's own field, which changeRecordTime and
     * initLocalDataList write through setRecordTime.
     */
    @Override
    public String getRecordTime() {
        return recordTime;
    }

    @Override
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getBtValue() {
        return btValue;
    }

    public void setBtValue(String btValue) {
        this.btValue = btValue;
    }

    public String getSbpValue() {
        return sbpValue;
    }

    public void setSbpValue(String sbpValue) {
        this.sbpValue = sbpValue;
    }

    public String getDbpValue() {
        return dbpValue;
    }

    public void setDbpValue(String dbpValue) {
        this.dbpValue = dbpValue;
    }

    public String getPValue() {
        return pValue;
    }

    public void setPValue(String pValue) {
        this.pValue = pValue;
    }

    public String getSpo2Value() {
        return spo2Value;
    }

    public void setSpo2Value(String spo2Value) {
        this.spo2Value = spo2Value;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getSpo2RemeasureFlag() {
        return spo2RemeasureFlag;
    }

    public void setSpo2RemeasureFlag(String spo2RemeasureFlag) {
        this.spo2RemeasureFlag = spo2RemeasureFlag;
    }

    public String getBtRemeasureFlag() {
        return btRemeasureFlag;
    }

    public void setBtRemeasureFlag(String btRemeasureFlag) {
        this.btRemeasureFlag = btRemeasureFlag;
    }

    public String getBpRemeasureFlag() {
        return bpRemeasureFlag;
    }

    public void setBpRemeasureFlag(String bpRemeasureFlag) {
        this.bpRemeasureFlag = bpRemeasureFlag;
    }

    public String getpRemeasureFlag() {
        return pRemeasureFlag;
    }

    public void setpRemeasureFlag(String pRemeasureFlag) {
        this.pRemeasureFlag = pRemeasureFlag;
    }

}
