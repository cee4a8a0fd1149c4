/*
 * Holds the app-wide state for entering excretion records. One eagerly created singleton keeps a
 * list of row objects of the same class, along with the current userId and an edit flag. Rows are
 * created by initDataList and then edited by index through the change* methods, because most row
 * setters are private and callable only from inside this class. HaisetsuHistoryData.fromJson
 * writes userId into the singleton. Rows must exist before initSingleData or any change* call,
 * otherwise List.get throws IndexOutOfBoundsException.
 */
package com.calrerex.deracareapp.data;

import java.util.ArrayList;
import java.util.List;

public class HaisetsuInputData extends BaseData{
    private String wallTime;
    private String userId;
    private String recordId;
    private String recordDate;
    private String recordTime;
    private String category;
    private String urinationIconType;
    private String urinationResult;
    private String urinationValue;
    private String urinationAdValue;
    private String defecationIconType;
    private String defecationResult1;

    private String defecationResult2;
    private String controlType;
    private String commentFlag;
    private String comment;
    private String imagePath;

    /**
     * Changed only through setIsEditDataChange and read through getIsEditDataChange; no other
     * method in this class touches it.
     */
    private boolean isEditDataChange;

    /**
     * Created when the class is initialised; because the constructor is private, every other
     * instance is created inside this class, as a row of dataList.
     */
    private static HaisetsuInputData instance = new HaisetsuInputData();

    /**
     * Live list handed out by getDataList, so callers see and can modify it directly; the index
     * arguments of the change* methods are positions in this list.
     */
    List<HaisetsuInputData> dataList = new ArrayList<>();

    /**
     * コンストラクタ
     */
    private HaisetsuInputData(){}

    /**
     * 一つのインスタンスのみになるようにする。
     */
    public static HaisetsuInputData getInstance(){
        // Returns the same eagerly created instance on every call.
        return instance;
    }

    /**
     * データリストにデータを初期化する。
     */
    public void initDataList(int dataCount, String time){
        //一度追加されたデータを消す。
        dataList.clear();

        // Clears the list and then builds dataCount fresh rows sharing the same time. For
        // dataCount 3 and time t, the list becomes three rows with category WATER_CLOSET, results
        // NONE, icon types "false" and empty text fields. A zero or negative count leaves the list
        // empty, and recordId, recordDate and userId stay null on each row.
        for(int i = 0;i < dataCount;i++){
            HaisetsuInputData addData = new HaisetsuInputData();
            addData.setWallTime("");
            addData.setRecordTime(time);
            addData.setCategory("WATER_CLOSET");
            addData.setUrinationResult("NONE");
            addData.setUrinationValue("");
            addData.setUrinationAdValue("");
            addData.setUrinationIconType("false");
            addData.setDefecationIconType("false");

            addData.setDefecationResult1("NONE");
            addData.setDefecationResult2("");

            addData.setControlType("");
            addData.setCommentFlag("");
            addData.setComment("");
            addData.setImagePath("");

            dataList.add(addData);
        }
    }

    /**
     * Resets one existing row in place, but to empty strings rather than initDataList's defaults
     * (category "" instead of WATER_CLOSET, results "" instead of NONE). It leaves comment and
     * imagePath as they were, and an idx outside the list throws IndexOutOfBoundsException.
     */
    public void initSingleData(int idx, String time){
        dataList.get(idx).setWallTime("");
        dataList.get(idx).setRecordTime(time);
        dataList.get(idx).setCategory("");
        dataList.get(idx).setUrinationResult("");
        dataList.get(idx).setUrinationValue("");
        dataList.get(idx).setUrinationAdValue("");
        dataList.get(idx).setUrinationIconType("");
        dataList.get(idx).setDefecationIconType("");

        dataList.get(idx).setDefecationResult1("");
        dataList.get(idx).setDefecationResult2("");

        dataList.get(idx).setControlType("");
        dataList.get(idx).setCommentFlag("");
    }

    /**
     * 変更フラグ
     * @param flg
     */
    public void setIsEditDataChange(boolean flg){
        isEditDataChange = flg;
    }

    /**
     * 変更フラグ
     */
    public boolean getIsEditDataChange(){
            return isEditDataChange;
        }

    public List<HaisetsuInputData> getDataList(){
        return dataList;
    }

    /**
     * リストをクリアする。
     */
    public void clearData(){
        // After clearing, every index-based method throws until initDataList runs again.
        if(dataList != null){
            dataList.clear();
        }
    }

    /**
     * データの変更（経過時間）
     * @param wallTime
     * @param index
     */
    public void changeWallTime(String wallTime, int index){
        // Each change* method edits the row at index in place, and index must lie within 0 to size
        // minus 1.
        dataList.get(index).setWallTime(wallTime);
    }

    /**
     * データの変更（排泄時間）
     * @param recordTime
     * @param index
     */
    public void changeRecordTime(String recordTime, int index){
        dataList.get(index).setRecordTime(recordTime);
    }

    /**
     * データの変更（大分類）
     * @param category
     * @param index
     */
    public void changeCategory(String category, int index){
        dataList.get(index).setCategory(category);
    }

    /**
     * データの変更（尿アイコン種類）
     * @param urinationIconType
     * @param index
     */
    public void changeUrinationIconType(String urinationIconType, int index){
        dataList.get(index).setUrinationIconType(urinationIconType);
    }

    /**
     * データの変更（排尿結果 選択値）
     * @param urinationResult
     * @param index
     */
    public void changeUrinationResult(String urinationResult, int index){
        dataList.get(index).setUrinationResult(urinationResult);
    }

    /**
     * データの変更（排尿結果 入力値）
     * @param urinationValue
     * @param index
     */
    public void changeUrinationValue(String urinationValue, int index){
        dataList.get(index).setUrinationValue(urinationValue);
    }

    /**
     * データの変更（排尿結果 パット値入力）
     * @param urinationAdValue
     * @param index
     */
    public void changeUrinationAdValue(String urinationAdValue, int index){
        dataList.get(index).setUrinationAdValue(urinationAdValue);
    }

    /**
     * データの変更（便アイコン種類）
     * @param defecationIconType
     * @param index
     */
    public void chanegDefecationIconType(String defecationIconType, int index){
        dataList.get(index).setDefecationIconType(defecationIconType);
    }

    /**
     * データの変更（排便結果1）
     * @param defecationResult1
     * @param index
     */
    public void changeDefecationResult1(String defecationResult1, int index){
        dataList.get(index).setDefecationResult1(defecationResult1);
    }

    /**
     * データの変更（排便結果2）
     * @param defecationResult2
     * @param index
     */
    public void changeDefecationResult2(String defecationResult2, int index){
        dataList.get(index).setDefecationResult2(defecationResult2);
    }

    /**
     * データの変更 (コントロール種類)
     * @param controlType
     * @param index
     */
    public void changeControlType(String controlType, int index){
        dataList.get(index).setControlType(controlType);
    }

    /**
     * データの変更（コメントフラグ）
     * @param commentFlag
     * @param index
     */
    public void changeCommentFlag(String commentFlag, int index){
        dataList.get(index).setCommentFlag(commentFlag);
    }

    /**
     * データの変更（コメント)
     * @param comment
     * @param index
     */
    public void changeComment(String comment, int index){
        // Setting a comment also sets commentFlag to "true", even when the comment is an empty
        // string. Only initDataList and initSingleData set it back, to "".
        dataList.get(index).setComment(comment);
        changeCommentFlag("true", index);
    }

    public void changeImagePath(String imagePath, int index){
        dataList.get(index).setImagePath(imagePath);
        // An attached image marks the comment flag in the same way a text comment does.
        changeCommentFlag("true", index);
    }


    /**
     * ゲッター、セッター
     */
    private String getWallTime() {
        // Setters for wallTime, category, icon types, result fields and control type are private,
        // so outside code changes those only via the change* methods. The setters for userId,
        // recordId, record date and time, urination values, comment, commentFlag and imagePath are
        // public.
        return wallTime;
    }

    private void setWallTime(String wallTime) {
        this.wallTime = wallTime;
    }

    /**
     * Returns the value stored by setUserId; on the singleton this is the userId written by
     * HaisetsuHistoryData.fromJson, and row objects never receive one from this class.
     */
    @Override
    public String getUserId_2() {
        return userId;
    }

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

    public String getCategory() {
        return category;
    }

    private void setCategory(String category) {
        this.category = category;
    }

    public String getUrinationIconType() {
        return urinationIconType;
    }

    private void setUrinationIconType(String urinationIconType) {
        this.urinationIconType = urinationIconType;
    }

    public String getUrinationResult() {
        return urinationResult;
    }

    private void setUrinationResult(String urinationResult) {
        this.urinationResult = urinationResult;
    }

    public String getUrinationValue() {
        return urinationValue;
    }

    public void setUrinationValue(String urinationValue) {
        this.urinationValue = urinationValue;
    }

    public String getUrinationAdValue() {
        return urinationAdValue;
    }

    public void setUrinationAdValue(String urinationAdValue) {
        this.urinationAdValue = urinationAdValue;
    }

    public String getDefecationIconType() {
        return defecationIconType;
    }

    private void setDefecationIconType(String defecationIconType) {
        this.defecationIconType = defecationIconType;
    }

    public String getDefecationResult1() {
        return defecationResult1;
    }

    private void setDefecationResult1(String defecationResult1) {
        this.defecationResult1 = defecationResult1;
    }

    public String getDefecationResult2() {
        return defecationResult2;
    }

    private void setDefecationResult2(String defecationResult2) {
        this.defecationResult2 = defecationResult2;
    }

    public String getControlType() {
        return controlType;
    }

    private void setControlType(String controlType) {
        this.controlType = controlType;
    }

    @Override
    public String getCommentFlag() {
        return commentFlag;
    }

    @Override
    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    public String getComment() {
        return comment;
    }

    /**
     * Unlike changeComment, calling this directly leaves commentFlag unchanged.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String getImagePath() {
        return imagePath;
    }

    @Override
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
