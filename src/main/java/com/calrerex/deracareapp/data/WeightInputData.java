/*
 * Keeps one shared weight record as plain string fields, plus a list of WeightData rows, all
 * reached through getInstance. Callers clear the list with addData and fill it through the live
 * reference from getDataList. They then edit single rows by index with the change methods. The
 * scalar fields are set and read on their own, apart from the list.
 */
package com.calrerex.deracareapp.data;

import java.util.ArrayList;
import java.util.List;

public class WeightInputData extends BaseData {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * one object and its list.
     */
    private static WeightInputData instance = new WeightInputData();
    /**
     * getDataList hands out this same list, so rows added or changed through it are the rows the
     * change methods edit.
     */
    List<WeightData> dataList = new ArrayList<>();
    private String recordDate;
    private String recordId;
    private String userId;
    private String weightValue;
    private String differenceValue;
    private String commentFlag;
    private String comment;

    //シングルトンパターン
    private WeightInputData() {
        ;
    }

    public static WeightInputData getInstance(){
        return instance;
    }

    /**
     * listを空にする。
     * @param recordCount レコード数
     */
    public void addData(int recordCount) {
        // Rows from an earlier use are dropped here, so any index held from before no longer
        // points at a row.
        dataList.clear();
        for (int i = 0; i < recordCount; i++) {
        }
    }

    public void changeRecordDateData(String str, int pst) {
        // pst must be an index already in dataList, or List.get throws IndexOutOfBoundsException;
        // the other change methods follow the same rule.
        dataList.get(pst).setRecordDate(str);
    }

    public void changeRecordTime(String str, int pst) {
        dataList.get(pst).setRecordTime(str);
    }

    public void changeWeightValueData(String str, int pst) {
        dataList.get(pst).setWeightValue(str);
    }

    public void changeDifferenceValueData(String str, int pst) {
        dataList.get(pst).setDifferenceValue(str);
    }

    public void changeCommentData(String str, int pst) {
        dataList.get(pst).setCommentData(str);
    }

    public List<WeightData> getDataList() {
        return dataList;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWeightValue() {
        return weightValue;
    }

    public void setWeightValue(String weightValue) {
        this.weightValue = weightValue;
    }

    public String getDifferenceValue() {
        return differenceValue;
    }

    public void setDifferenceValue(String differenceValue) {
        this.differenceValue = differenceValue;
    }

    public String getCommentFlag() {
        return commentFlag;
    }

    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
