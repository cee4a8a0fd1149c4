/*
 * Keeps the fields of one cleaning and sheet-change record, plus three lists of BaseData entries
 * held by a single eagerly built shared instance: current data, history data and a temporary
 * working list. Outside code cannot call the constructor, so it uses getInstance, while
 * initDataListTmp creates fresh instances to serve as blank rows. The list setters empty the old
 * list before adopting the caller's list, and clearData empties all three lists.
 */
package com.calrerex.deracareapp.data;

import java.util.ArrayList;
import java.util.List;

public class CleaningInputData extends BaseData {
    /**
     * Built when the class loads, so getInstance never returns null.
     */
    private static CleaningInputData instance = new CleaningInputData();
    private String recordId;
    private String userId;
    private String recordDate;
    private String recordTime;
    private String sheetChangingDate;
    private String sheetChangingResult;
    private String cleaningDate;
    private String cleaningResult;
    private String comment;
    private String commentFlag;
    private String imagePath;
    /**
     * Package-private, so classes in this package can read or replace these lists without going
     * through the setters.
     */
    List<BaseData> dataList;
    List<BaseData> dataHistoryList;
    List<BaseData> dataListTmp;

    private boolean isEditDataChange;

    /**
     * Every instance, including each blank row, gets its own three empty lists.
     */
    private CleaningInputData(){
        dataList = new ArrayList<BaseData>();
        dataHistoryList = new ArrayList<BaseData>();
        dataListTmp = new ArrayList<BaseData>();
    }

    public static CleaningInputData getInstance(){
        return instance;
    }

    /**
     * For example, a counter of 3 yields three rows whose time, results, comment and image path
     * are empty strings, while record id, user id, dates and comment flag stay null; a counter of
     * 0 or less leaves the list empty.
     */
    public void initDataListTmp(int counter){
        dataListTmp.clear();
        for(int i = 0; i < counter; i++){
            CleaningInputData tmpData = new CleaningInputData();
            tmpData.setRecordTime("");
            tmpData.setSheetChangingResult("");
            tmpData.setCleaningResult("");
            tmpData.setComment("");
            tmpData.setImagePath("");
            dataListTmp.add(tmpData);
        }
    }

    public List<BaseData> getDataList() {
        return dataList;
    }

    /**
     * Clearing comes first, so a caller still holding the old list sees it emptied; passing in the
     * list already held clears it too, and passing null leaves the field null.
     */
    public void setDataList(List<BaseData> dataList) {
        this.dataList.clear();
        this.dataList = dataList;
    }

    public List<BaseData> getDataHistoryList() {
        return dataHistoryList;
    }

    public void setDataHistoryList(List<BaseData> dataHistoryList) {
        this.dataHistoryList.clear();
        this.dataHistoryList = dataHistoryList;
    }

    public List<BaseData> getDataListTmp() {
        return dataListTmp;
    }

    public void setDataListTmp(List<BaseData> dataListTmp){
        this.dataListTmp.clear();
        this.dataListTmp = dataListTmp;
    }

    /**
     * The null checks matter because the list setters can store null.
     */
    public void clearData() {
        if(dataList != null) dataList.clear();
        if(dataHistoryList != null) dataHistoryList.clear();
        if(dataListTmp != null) dataListTmp.clear();
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Returns the value stored by setUserId.
     */
    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getSheetChangingDate() {
        return sheetChangingDate;
    }

    public void setSheetChangingDate(String sheetChangingDate) {
        this.sheetChangingDate = sheetChangingDate;
    }

    public String getSheetChangingResult() {
        return sheetChangingResult;
    }

    public void setSheetChangingResult(String sheetChangingResult) {
        this.sheetChangingResult = sheetChangingResult;
    }

    public String getCleaningDate() {
        return cleaningDate;
    }

    public void setCleaningDate(String cleaningDate) {
        this.cleaningDate = cleaningDate;
    }

    public String getCleaningResult() {
        return cleaningResult;
    }

    public void setCleaningResult(String cleaningResult) {
        this.cleaningResult = cleaningResult;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommentFlag() {
        return commentFlag;
    }

    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isEditDataChange() {
        return isEditDataChange;
    }

    /**
     * Starts false, and no other method here reads or changes it.
     */
    public void setEditDataChange(boolean editDataChange) {
        this.isEditDataChange = editDataChange;
    }
}
