/*
 * Holds one record's identifiers, names, room, date and time, string flags, measurement readings
 * and comment as serializable String fields behind plain getters and setters. Three protected
 * helpers turn raw stored strings into display text: a digit-only time into hours and minutes, an
 * eight-character date into month and day, and a "1" flag into "true". The time and date helpers
 * return their input unchanged when its length does not match the expected shape. The helpers do
 * not touch the fields, so subclasses decide what to pass them.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.activity.BaseActivity;

import java.io.Serializable;

public abstract class BaseData extends BaseActivity implements Serializable {

    //プライベート変数の宣言
    private String imagePath;       //画像のPATHを保持
    private String place;
    private String stayerId;
    private String userId;
    private String userName;
    private String roomId;
    private String roomName;
    private String recordDate;
    private String recordTime;
    /**
     * Flags are kept as strings; changeBooleanStringFormat maps "1" to "true" and every other
     * value to "false".
     */
    private String commentFlag;
    private String bathFlag;
    private String observeFlag;
    private String historyFlag;
    private String commentData;
    private boolean isCommentPic;

    /**
     * 体温計についてのデータを保持
     */
    private String bodyData;

    /**
     * 血圧計についてのデータを保持
     */
    //最高血圧
    private String maxBloodData;
    //最低血圧
    private String minBloodData;
    //脈拍数
    private String myakuhakuData;

    /**
     * 血中酸素飽和濃度についてのデータを保持
     */
    private String spo2Data;

    /**
     * コメントのデータを保持
     */
    private int commentTypeFrag;

    /**
     * 時間データの形式を00:00に変更
     * @param time 変更する時間の文字列データ
     * @return 変換後の文字列データ
     */
    protected String changeTimeStringFormat(String time){
        //2桁データの時間のとき
        if(time.length() == 6){
            // Six digits read as HHMMSS. For "093000", a colon after index 2 gives "09:3000",
            // cutting the last two characters gives "09:30", and the leading zero becomes a space,
            // giving " 9:30". A null time throws NullPointerException on the length check above.
            StringBuilder changeTime = new StringBuilder(time);
            changeTime.insert(2, ":");
            String fixStamp = new String(changeTime);
            time = fixStamp.substring(0, fixStamp.length() - 2);
            time = time.replaceFirst("^0", " ");    //1文字目が0だったら半角スペースにする
        }
        //1桁データの時間のとき
        else if(time.length() == 5){
            // Five digits mean a one-digit hour: "93000" becomes "9:3000" and then "9:30", with no
            // space padding added.
            StringBuilder changeTime = new StringBuilder(time);
            changeTime.insert(1, ":");
            String fixStamp = new String(changeTime);
            time = fixStamp.substring(0, fixStamp.length() - 2);
        }
        // Any other length is returned unchanged.
        return time;
    }

    /**
     * 日付データの形式を0月0日に変更
     * @param date 変更する日付の文字列データ
     * @return 変換後の文字列データ
     */
    protected String changeDateStringFormat(String date){
        if(date != null && date.length() == 8){
            // Example whose last four characters are 0105: dropping the year leaves "0105",
            // blanking the day's tens digit gives "01 5", the month mark at index 2 gives "01月 5",
            // the day mark is appended, and the leading zero becomes a space, giving " 1月 5日".
            // Null or any other length is returned unchanged.
            StringBuilder changeDate = new StringBuilder(date);
            //年数の部分をなくす
            changeDate.delete(0, 4);
            //日の十の位が0なら空白にする
            if(changeDate.charAt(2) == '0') changeDate.setCharAt(2, ' ');
            changeDate.insert(2, "月");
            changeDate.append("日");
            date = new String(changeDate);
            date = date.replaceFirst("^0", " ");    //1文字目が0だったら半角スペースにする
        }
        return date;
    }

    /**
     * 数値データを文字列で受け取り、真偽値の文字列に変換する
     * @param str 変換する文字列 => 1
     * @return 変更後の文字列データ => true
     */
    protected String changeBooleanStringFormat(String str){
        // Only the exact string "1" maps to "true"; any other value gives "false", and null throws
        // NullPointerException.
        if(str.equals("1")) return "true";
        else return "false";
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getStayerId() {
        return stayerId;
    }

    public void setStayerId(String stayerId) {
        this.stayerId = stayerId;
    }

    /**
     * Reads the same field that setUserId writes.
     */
    public String getUserId_2() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * Overrides the superclass method, so a call made through a BaseActivity reference returns
     * this record's stored date string.
     */
    @Override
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

    public String getCommentFlag() {
        return commentFlag;
    }

    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    public String getBathFlag() {
        return bathFlag;
    }

    public void setBathFlag(String bathFlag) {
        this.bathFlag = bathFlag;
    }

    public String getObserveFlag() {
        return observeFlag;
    }

    public void setObserveFlag(String observeFlag) {
        this.observeFlag = observeFlag;
    }

    public String getHistoryFlag() {
        return historyFlag;
    }

    public void setHistoryFlag(String historyFlag) {
        this.historyFlag = historyFlag;
    }

    /**
     * Readings are stored as raw strings; these accessors do no parsing or range check.
     */
    public void setBodyData(String bodyData) {
        this.bodyData = bodyData;
    }

    public String getBodyData() {
        return bodyData;
    }

    public void setMaxBloodData(String maxBloodData) {
        this.maxBloodData = maxBloodData;
    }

    public String getMaxBloodData() {
        return maxBloodData;
    }

    public void setMinBloodData(String minBloodData) {
        this.minBloodData = minBloodData;
    }

    public String getMinBloodData() {
        return minBloodData;
    }

    public void setMyakuhakuData(String myakuhakuData) {
        this.myakuhakuData = myakuhakuData;
    }

    public String getMyakuhakuData() {
        return myakuhakuData;
    }

    public void setSpO2Data(String spo2Data) {
        this.spo2Data = spo2Data;
    }

    public String getSpO2Data() {
        return spo2Data;
    }

    public void setCommentData(String commentData) {
        this.commentData = commentData;
    }

    public String getCommentData() {
        return commentData;
    }

}
