/*
 * Holds shared state for entering alert settings through one eagerly created instance reached with
 * getInstance. That instance keeps two lists: dataList, which setDataList replaces wholesale, and
 * dataListTmp, which initDataListTmp refills. The entries placed in dataListTmp are further
 * OdayakaInputData objects built with the private constructor, each carrying its own notify flags,
 * alert ids, states, comment and image path. So the class serves both as the shared list holder
 * and as the row type.
 */
package com.calrerex.deracareapp.data;

import java.util.ArrayList;
import java.util.List;

public class OdayakaInputData extends BaseData {

    /**
     * Created when the class is initialised, so getInstance never returns null and needs no
     * locking.
     */
    private static OdayakaInputData instance = new OdayakaInputData();

    private List<BaseData> dataList = new ArrayList<>();

    /**
     * dataListのテンポラリみたいなの
     */
    private List<BaseData> dataListTmp = new ArrayList<>();

    /**
     * ここにもユーザーIDが必要
     */
    private String userId;

    /**
     * アラートの通知関連
     */
    private String mustNotifyHeartBeat;
    private String mustNotifyBreath;
    private String mustNotifyWandering;
    private String mustNotifyCaution;

    /**
     * おだやかアラートID
     */
    private String heartBeatAlertId;
    private String heartBeatState;

    private String breathAlertId;
    private String breathState;

    private String wanderingAlertId;
    private String wanderingState;

    /**
     * コメント
     */
    private String comment;

    /**
     * 画像パス
     */
    private String imagePath;

    /**
     * シングルトンでつくぞ
     */
    private OdayakaInputData() {

    }

    /**
     * Every caller receives the same object, so list changes made through it are visible app-wide.
     */
    public static OdayakaInputData getInstance() {
        return instance;
    }

    /**
     * Returns the live list, not a copy, so callers that modify it change the shared state
     * directly.
     */
    public List<BaseData> getDataList() {
        return dataList;
    }

    public void setDataList(List<BaseData> dataList) {
        // The old list is emptied before the reference is swapped. Any caller still holding the
        // previous list sees it become empty, and the singleton then holds the caller's list
        // object itself.
        this.dataList.clear();
        this.dataList = dataList;
    }

    /**
     * Returns the live temporary list. Its contents are replaced on each initDataListTmp call.
     */
    public List<BaseData> getDataListTmp() {
        return dataListTmp;
    }

    /**
     * dataListTmpの初期化をおこなう
     */
    public void initDataListTmp(int listSize) {

        // Clearing first means repeated calls give exactly listSize entries instead of adding to
        // old ones. A listSize of zero or less leaves the list empty.
        dataListTmp.clear();

        for (int i = 0; i < listSize; i++) {
            // These rows are new objects separate from the singleton. The private constructor is
            // reachable here because the call is inside the class.
            OdayakaInputData baseData = new OdayakaInputData();

            // Every text field starts as "" rather than null, so readers can compare or display
            // values without null checks. userId is not set and stays null.
            baseData.setMustNotifyBreath("");
            baseData.setMustNotifyHeartBeat("");
            baseData.setMustNotifyWandering("");
            baseData.setMustNotifyCaution("");
            baseData.setHeartBeatAlertId("");
            baseData.setHeartBeatState("");
            baseData.setBreathAlertId("");
            baseData.setBreathState("");
            baseData.setWanderingAlertId("");
            baseData.setWanderingState("");
            baseData.setComment("");
            baseData.setImagePath("");

            dataListTmp.add(baseData);
        }
    }

    /**
     * Returns the userId stored by setUserId on this object. Rows built by initDataListTmp return
     * null until a caller sets it.
     */
    @Override
    public String getUserId_2() {
        return userId;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMustNotifyHeartBeat() {
        return mustNotifyHeartBeat;
    }

    public void setMustNotifyHeartBeat(String mustNotifyHeartBeat) {
        this.mustNotifyHeartBeat = mustNotifyHeartBeat;
    }

    public String getMustNotifyBreath() {
        return mustNotifyBreath;
    }

    public void setMustNotifyBreath(String mustNotifyBreath) {
        this.mustNotifyBreath = mustNotifyBreath;
    }

    public String getMustNotifyWandering() {
        return mustNotifyWandering;
    }

    public void setMustNotifyWandering(String mustNotifyWandering) {
        this.mustNotifyWandering = mustNotifyWandering;
    }

    public String getMustNotifyCaution() {
        return mustNotifyCaution;
    }

    public void setMustNotifyCaution(String mustNotifyCaution) {
        this.mustNotifyCaution = mustNotifyCaution;
    }

    public String getHeartBeatAlertId() {
        return heartBeatAlertId;
    }

    public void setHeartBeatAlertId(String heartBeatAlertId) {
        this.heartBeatAlertId = heartBeatAlertId;
    }

    public String getHeartBeatState() {
        return heartBeatState;
    }

    public void setHeartBeatState(String heartBeatState) {
        this.heartBeatState = heartBeatState;
    }

    public String getBreathState() {
        return breathState;
    }

    public void setBreathState(String breathState) {
        this.breathState = breathState;
    }

    public String getBreathAlertId() {
        return breathAlertId;
    }

    public void setBreathAlertId(String breathAlertId) {
        this.breathAlertId = breathAlertId;
    }

    public String getWanderingState() {
        return wanderingState;
    }

    public void setWanderingState(String wanderingState) {
        this.wanderingState = wanderingState;
    }

    public String getWanderingAlertId() {
        return wanderingAlertId;
    }

    public void setWanderingAlertId(String wanderingAlertId) {
        this.wanderingAlertId = wanderingAlertId;
    }

    public String getComment() {
        return comment;
    }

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
