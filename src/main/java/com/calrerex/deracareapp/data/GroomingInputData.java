/*
 * Holds grooming input state in a single shared instance. The state is the current user ID, three
 * lists of BaseData, a working list of blank entries and an edit flag, and the class also serves
 * as the row type for single records. GroomingHistoryData.fromJson writes the user ID here, and
 * screens reach everything through getInstance. initDataListTmp fills the working list with new,
 * separate instances whose text fields are preset to "". The list setters clear the old list
 * before swapping the reference, and clearData empties all three lists.
 */
package com.calrerex.deracareapp.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 爪切/口腔ケア用のデータクラス。
 */
public class GroomingInputData extends BaseData {

    // ユーザーID。
    private String userId;
    // ID。
    private String recordId;
    // 作成時間。
    private String recordTime;
    // 爪切り結果。
    private String nailClipResult;
    // 口腔ケア結果。
    private String oralCareResult;
    // コメント。
    private String comment;
    // コメントの有無(0:なし、1:あり)。
    private String commentFlag;
    // イメージファイルパス。
    private String imagePath;
    /**
     * Defaults to false. It changes only through setEditDataChange, and clearData leaves it
     * untouched.
     */
    private boolean isEditDataChange;

    /**
     * Created once when the class loads. Every getInstance call returns this same object.
     */
    private static GroomingInputData instance = new GroomingInputData();

    /**
     * Each of the three lists starts empty and non-null, but the setters can replace them with
     * whatever list is passed in, including null.
     */
    List<BaseData> dataList = new ArrayList<BaseData>();
    List<BaseData> dataHistoryList = new ArrayList<BaseData>();
    List<BaseData> dataListTmp = new ArrayList<BaseData>();

    // シングルトンなオブジェクト（生成を自分自身のみ許可）。
    private GroomingInputData() {
    }

    /**
     * There is no locking, so concurrent callers share and mutate the same lists directly.
     */
    public static GroomingInputData getInstance() {
        return instance;
    }

    /**
     * 登録/更新データの初期化処理。
     *
     * @param size 作成するデータ数。
     */
    public void initDataListTmp(int size){
        // The list is emptied first, so repeated calls do not pile up entries. A size of 0 or less
        // leaves it empty.
        dataListTmp.clear();

        for (int i = 0; i < size; ++i) {
            // The private constructor is usable here, so each entry is a separate object and not
            // the singleton.
            GroomingInputData data = new GroomingInputData();
            // Time, both results, comment and image path start as "". userId, recordId and
            // commentFlag stay null.
            data.setRecordTime("");
            data.setNailClipResult("");
            data.setOralCareResult("");
            data.setComment("");
            data.setImagePath("");

            dataListTmp.add(data);
        }
    }

    /* getter/setter */

    public List<BaseData> getDataList() {
        return dataList;
    }

    /**
     * The current list is cleared before the reference is replaced. Anyone still holding the old
     * list, including a caller who passes that same list back, sees it emptied.
     */
    public void setDataList(List<BaseData> dataList) {
        this.dataList.clear();
        this.dataList = dataList;
    }

    /**
     * The null checks are needed because the setters may have stored null in any of the lists.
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

    public List<BaseData> getDataHistoryList() {
        return dataHistoryList;
    }

    /**
     * Same clear-then-replace order as setDataList.
     */
    public void setDataHistoryList(List<BaseData> dataHistoryList) {
        this.dataHistoryList.clear();
        this.dataHistoryList = dataHistoryList;
    }

    public List<BaseData> getDataListTmp() {
        return dataListTmp;
    }

    /**
     * Same clear-then-replace order as setDataList, so a list built by initDataListTmp is emptied
     * when it is replaced.
     */
    public void setDataListTmp(List<BaseData> dataListTmp) {
        this.dataListTmp.clear();
        this.dataListTmp = dataListTmp;
    }

    /**
     * Returns this class's own userId field, which the setUserId override below writes.
     */
    @Override
    public String getUserId_2() {
        return userId;
    }

    /**
     * Called on the singleton by GroomingHistoryData.fromJson, which replaces the user ID with
     * each history reply.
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

    @Override
    public String getRecordTime() {
        return recordTime;
    }

    @Override
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getNailClipResult() {
        return nailClipResult;
    }

    public void setNailClipResult(String nailClipResult) {
        this.nailClipResult = nailClipResult;
    }

    public String getOralCareResult() {
        return oralCareResult;
    }

    public void setOralCareResult(String oralCareResult) {
        this.oralCareResult = oralCareResult;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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

    /**
     * Reports the shared edit flag. It stays false until set.
     */
    public boolean isEditDataChange() {
        return isEditDataChange;
    }

    public void setEditDataChange(boolean editDataChange) {
        isEditDataChange = editDataChange;
    }

}
