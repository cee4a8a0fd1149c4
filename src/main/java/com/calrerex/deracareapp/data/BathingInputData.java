/*
 * Holds bathing input state in one eagerly created shared instance: three lists of rows, plus the
 * header values and edit flag of the current record. BathingHistoryData.fromJson writes the
 * resident header into it, initDataListTmp fills the scratch list with blank rows, and clearData
 * empties all three lists. The same class also serves as the row type for those blank entries,
 * each of which carries its own empty lists.
 */
package com.calrerex.deracareapp.data;

import java.util.ArrayList;
import java.util.List;

public class BathingInputData extends BaseData {

    private BathingInputData() {
    }

    /**
     * Created when the class loads, so getInstance never returns null and always returns this
     * object. Rows made by initDataListTmp are separate instances.
     */
    private static BathingInputData instance = new BathingInputData();

    public static BathingInputData getInstance() {
        return instance;
    }

    /**
     * Discards the current scratch rows and adds size new ones with date, time, result, comment
     * and image path set to empty strings; a size of 0 or less leaves the list empty. Other fields
     * of each row, such as recordId and commentFlag, stay null.
     */
    public void initDataListTmp(int size) {
        dataListTmp.clear();
        for (int i = 0; i < size; i++) {
            BathingInputData data = new BathingInputData();
            data.setRecordDate("");
            data.setRecordTime("");
            data.setBathingResult("");
            data.setComment("");
            data.setImagePath("");
            dataListTmp.add(data);
        }
    }

    public void clearData() {
        // The null checks matter because the setters below accept any list reference, including
        // null.
        if (dataList != null) {
            dataList.clear();
        }
        if (dataHistoryList != null) {
            dataHistoryList.clear();
        }
        if (dataListTmp != null) {
            dataListTmp.clear();
        }
    }

    List<BaseData> dataList = new ArrayList<>();
    List<BaseData> dataHistoryList = new ArrayList<>();
    List<BaseData> dataListTmp = new ArrayList<>();

    public List<BaseData> getDataList() {
        return dataList;
    }

    /**
     * The old list is emptied before the reference is swapped, so anyone still holding it from
     * getDataList sees it empty. Passing in the list already held empties it, leaving an empty
     * list; the two setters below behave the same way.
     */
    public void setDataList(List<BaseData> dataList) {
        this.dataList.clear();
        this.dataList = dataList;
    }

    public List<BaseData> getDataHistoryList() {
        return dataHistoryList;
    }

    public void setDataHistoryList(List<BaseData> dataList) {
        this.dataHistoryList.clear();
        this.dataHistoryList = dataList;
    }

    public List<BaseData> getDataListTmp() {
        return dataListTmp;
    }

    public void setDataListTmp(List<BaseData> dataList) {
        this.dataListTmp.clear();
        this.dataListTmp = dataList;
    }


    private String recordId;
    private String userId;
    private String recordDate;
    private String recordTime;
    private String bathingResult;
    private String comment;
    private String bathMemo;
    private String commentFlag;
    private String imagePath;
    private boolean isEditDataChange;       // true:編集したデータがある false:編集したデータがない

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Returns the userId stored by the overriding setUserId, which BathingHistoryData.fromJson
     * fills on the singleton.
     */
    @Override
    public String getUserId_2() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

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

    public String getBathMemo() {
        return bathMemo;
    }

    public void setBathMemo(String bathMemo) {
        this.bathMemo = bathMemo;
    }

    @Override
    public String getCommentFlag() {
        return commentFlag;
    }

    @Override
    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isEditDataChange() {
        return isEditDataChange;
    }

    public void setEditDataChange(boolean editDataChange) {
        isEditDataChange = editDataChange;
    }
}
