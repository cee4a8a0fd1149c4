/*
 * Holds recreation input state in one shared instance reached through getInstance: a current list,
 * a history list and a scratch list of per-user rows, plus single-record fields used by each row
 * object. initDataListTmp refills the scratch list with blank rows, the setters swap in lists
 * supplied by the caller, and clearData empties all three. The getters hand out the live lists, so
 * a change made by one caller is seen by every other user of the instance.
 */
package com.calrerex.deracareapp.data;

import java.util.ArrayList;
import java.util.List;

public class RecreationInputData extends BaseData {

    /**
     * Created when the class loads. The private constructor is still used inside this class to
     * make row objects that are separate from this instance.
     */
    private static RecreationInputData instance = new RecreationInputData();

    // データリスト
    List<BaseData> dataList = new ArrayList<>();

    // 履歴データリスト
    List<BaseData> dataHistoryList = new ArrayList<>();

    // 入力途中データ用のリスト
    List<BaseData> dataListTmp = new ArrayList<>();

    // レク開始時間
    private String startTime = "";
    // レク終了時間
    private String endTime = "";
    // レク実施内容
    private String RecreationContent = "";
    // レク実施結果
    private String RecreationResult = "";
    // レク介護のコメント
    private String comment = "";
    // レク画像のパス
    private String imagePath = "";
    // コメントフラグ
    private String commentFlag = "";

    // 記録ID
    private String recordId = "";

    // Singleton Pattern
    private RecreationInputData() {

    }

    public static RecreationInputData getInstance() {
        return instance;
    }



    /**
     * Clears first, then adds count blank rows. A count of 3 gives exactly three rows; a count of
     * 0 or below leaves the list empty.
     */
    public void initDataListTmp(int count) {
        dataListTmp.clear();
        for (int i = 0; i < count; ++i) {
            RecreationInputData data = new RecreationInputData();
            data.setStartTime("");
            data.setEndTime("");
            data.setRecreationContent("");
            data.setRecreationResult("");
            data.setComment("");
            data.setImagePath("");
            dataListTmp.add(data);
        }
    }

    /**
     * The null checks matter because a setter given null leaves that field null. Non-null lists
     * are emptied in place, so anyone holding them sees them empty.
     */
    public void clearData() {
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

    public List<BaseData> getDataList() {
        return dataList;
    }

    /**
     * The old list is emptied before the reference is swapped, so anyone still holding it sees it
     * cleared. The new list is stored by reference, so the caller's later changes show up here.
     */
    public void setDataList(List<BaseData> _dataList) {
        dataList.clear();
        dataList = _dataList;
    }

    public List<BaseData> getDataHistoryList() {
        return dataHistoryList;
    }

    /**
     * Follows the same clear-then-swap rule as setDataList.
     */
    public void setDataHistoryList(List<BaseData> _dataHistoryList) {
        dataHistoryList.clear();
        dataHistoryList = _dataHistoryList;
    }

    public List<BaseData> getDataListTmp() {
        return dataListTmp;
    }

    /**
     * Follows the same clear-then-swap rule as setDataList.
     */
    public void setDataListTmp(List<BaseData> _dataListTmp) {
        dataListTmp.clear();
        dataListTmp = _dataListTmp;
    }

    /**
     * Fields start as empty strings, so a field never set returns "" rather than null unless null
     * is passed in.
     */
    public String getStartTime() { return startTime; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getRecreationContent() { return RecreationContent; }
    public void setRecreationContent(String recreationContent) { RecreationContent = recreationContent; }
    public String getRecreationResult() { return RecreationResult; }
    public void setRecreationResult(String recreationResult) { RecreationResult = recreationResult; }
    public String getComment() { return comment; }
    public void setComment(String comment) { this.comment = comment; }
    @Override
    public String getImagePath() { return imagePath; }
    @Override
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    @Override
    public String getCommentFlag() { return commentFlag; }
    @Override
    public void setCommentFlag(String commentFlag) { this.commentFlag = commentFlag; }
    public String getRecordId() { return recordId; }
    public void setRecordId(String recordId) { this.recordId = recordId; }
}
