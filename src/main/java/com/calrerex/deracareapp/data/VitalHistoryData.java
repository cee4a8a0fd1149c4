/*
 * Parses the vital-sign history JSON for one resident into a list of per-record objects of this
 * same class. Each object holds the readings, their flag and remeasure strings, the result, the
 * comment text and the image path. fromJson reads the top-level vitalSignsListForStayer object and
 * writes its userId, userName and roomName into the LocalData singleton. It then turns each
 * element of vitalSignRecord into a new instance filled through the setters, and callers read the
 * values back through the getters. Every value is kept as the string found in the JSON, so empty
 * readings stay as empty strings.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One class serves as both the parser, through fromJson on any instance, and the element type of
 * the list it returns; the record date and the setters marked as overrides come from BaseData.
 */
public class VitalHistoryData extends BaseData {
    /**
     * This field is separate from the list fromJson returns, because fromJson declares its own
     * local list; the field changes only through setDataList.
     */
    List<BaseData> dataList = new ArrayList<>();

    /**
     * Payload in the shape fromJson reads: vitalSignsListForStayer holds the user fields and a
     * six-element vitalSignRecord array, each record with nested bodyTemperature, bloodPressure,
     * pulseRate, spo2 and comment objects. Unquoted keys and single-quoted values are accepted by
     * org.json's lenient tokenizer. A missing reading appears as an empty string, not an absent
     * key; for example, both blood pressure values in the second record are empty.
     */
    private String jsonStringTest = "{vitalSignsListForStayer:" +
            "{userId:'101',userName:'山田',roomName:'居室A',vitalSignRecord:" +
            "[" +
            "{recordId:'1234'" +
            ",  recordDate:'20160820'" +
            ",  recordTime:'093000'" +
            ",  recorderName:'佐藤'" +
            ",  checkerName:'山田'" +
            ",  result:'2'" +
            ",  bodyTemperature:{value:'36.0', flag:'0', remeasure:'0'}" +
            ", bloodPressure:{valueMax:'110', valueMin:'70', flagMax:'0', flagMin:'0',remeasure:'0'}" +
            ",  pulseRate:{value:'60', flag:'0', remeasure:'0'}" +
            ",  spo2:{value:'82', flag:'0', remeasure:'0'}" +
            ",  comment:{text:'コメント1',imagePath:''}}" +

            ",{recordId:'1235'" +
            ",  recordDate:'20160822'" +
            ",  recordTime:'103000'" +
            ",  recorderName:'加藤'" +
            ",  checkerName:'上田'" +
            ",  result:'3'" +
            ",  bodyTemperature:{value:'36.5', flag:'0', remeasure:'0'}" +
            ", bloodPressure:{valueMax:'',    valueMin:'', flagMax:'0', flagMin:'0',remeasure:'0'}" +
            ",    pulseRate:{value:'74', flag:'0', remeasure:'0'}" +
            ",  spo2:{value:'88', flag:'0', remeasure:'0'}" +
            ",  comment:{text:'コメント2',imagePath:'picture/2.png'}}" +

            ",{recordId:'1236'" +
            ",  recordDate:'20160824'" +
            ",  recordTime:'113000'" +
            ",  recorderName:'石井'" +
            ",  checkerName:'山下'" +
            ",  result:'5'" +
            ",  bodyTemperature:{value:'36.0', flag:'0', remeasure:'0'}" +
            ", bloodPressure:{valueMax:'105', valueMin:'90', flagMax:'0', flagMin:'0',remeasure:'0'}" +
            ",  pulseRate:{value:'', flag:'0', remeasure:'0'}" +
            ",    spo2:{value:'', flag:'0', remeasure:'0'}" +
            ",    comment:{text:'',imagePath:'picture/3.png'}}" +

            ",{recordId:'1237'" +
            ",  recordDate:'20160826'" +
            ",  recordTime:'123000'" +
            ",  recorderName:'熊野'" +
            ",  checkerName:'坂上'" +
            ",  result:'4'" +
            ",  bodyTemperature:{value:'', flag:'0', remeasure:'0'}" +
            ",     bloodPressure:{valueMax:'115', valueMin:'80', flagMax:'0', flagMin:'0',remeasure:'0'}" +
            ",  pulseRate:{value:'80', flag:'0', remeasure:'0'}" +
            ",  spo2:{value:'74', flag:'0', remeasure:'0'}" +
            ",  comment:{text:'コメント4',imagePath:''}}" +

            ",{recordId:'1238'" +
            ",  recordDate:'20160828'" +
            ",  recordTime:'133000'" +
            ",  recorderName:'永井'" +
            ",  checkerName:'山田'" +
            ",  result:'1'" +
            ",  bodyTemperature:{value:'36.1', flag:'1', remeasure:'0'}" +
            ", bloodPressure:{valueMax:'',    valueMin:'', flagMax:'', flagMin:'',remeasure:'0'}" +
            ",    pulseRate:{value:'80', flag:'0', remeasure:'0'}" +
            ",  spo2:{value:'74', flag:'0', remeasure:'0'}" +
            ",  comment:{text:'',imagePath:''}}" +

            ",{recordId:'1239'" +
            ",  recordDate:'20160830'" +
            ",  recordTime:'143000'" +
            ",  recorderName:'佐藤'" +
            ",  checkerName:'石井'" +
            ",  result:'1'" +
            ",  bodyTemperature:{value:'', flag:'0', remeasure:'0'}" +
            ",     bloodPressure:{valueMax:'111', valueMin:'77', flagMax:'0', flagMin:'0',remeasure:'0'}" +
            ",  pulseRate:{value:'', flag:'0', remeasure:'0'}" +
            ",    spo2:{value:'', flag:'0', remeasure:'0'}" +
            ",    comment:{text:'コメント6',imagePath:''}}" +
            "]}}";
    private String recordId;
    private String recordTime;
    private String recorderName;
    private String checkerName;
    /**
     * Read from bodyTemperature.value; btFlag and btRemeasureFlag below come from that object's
     * flag and remeasure keys.
     */
    private String taionValue;
    private String btFlag;
    private String btRemeasureFlag;
    /**
     * Filled from bloodPressure.valueMax, with sbpFlag from flagMax; bloodLowValue and dbpFlag
     * come from valueMin and flagMin, and the single bpRemeasureFlag covers both values.
     */
    private String bloodHighValue;
    private String sbpFlag;
    private String bloodLowValue;
    private String dbpFlag;
    private String bpRemeasureFlag;
    /**
     * Filled from pulseRate.value, with pFlag and pRemeasureFlag from its flag and remeasure keys;
     * the spo2 fields below follow the same pattern.
     */
    private String pulseRateValue;
    private String pFlag;
    private String pRemeasureFlag;
    private String spo2Value;
    private String spo2Flag;
    private String spo2RemeasureFlag;
    /**
     * Filled from the record's result key, not a key named checkResult.
     */
    private String checkResult;
    /**
     * Filled from comment.text; imagePath comes from comment.imagePath, and either may be an empty
     * string.
     */
    private String comment;
    private String imagePath;

    /**
     * Returns one VitalHistoryData per vitalSignRecord element, in array order, and an empty list
     * for an empty array. A JSONException from malformed text, a missing key or a wrong type is
     * logged, not thrown, and the list built so far is returned. For example, if the fifth record
     * lacks spo2, the caller gets four records.
     */
    public List<BaseData> fromJson(String jsonString) {
        // A new local list on each call, so repeated calls never accumulate results.
        List<BaseData> dataList = new ArrayList<>();

        try {
            JSONObject jsonObjectParent = new JSONObject(jsonString);
            JSONObject jsonObjectChild = jsonObjectParent.getJSONObject("vitalSignsListForStayer");

            // The user fields reach LocalData before any record is read, so they stay set even
            // when a later record fails; a missing userName still leaves userId already stored.
            String str = jsonObjectChild.getString("userId");
            LocalData.getInstance().setUserId(str);
            str = jsonObjectChild.getString("userName");
            LocalData.getInstance().setUserName(str);
            str = jsonObjectChild.getString("roomName");
            LocalData.getInstance().setRoomName(str);

            // This throws if vitalSignRecord is absent or not an array, and the method then
            // returns the empty list.
            JSONArray jsonArray = jsonObjectChild.getJSONArray("vitalSignRecord");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Each new instance also carries its own empty dataList and its own copy of the
                // payload field.
                VitalHistoryData obj = new VitalHistoryData();
                obj.setRecordId(jsonObject.getString("recordId"));
                obj.setRecordDate(jsonObject.getString("recordDate"));
                // The time is passed through the inherited changeTimeStringFormat before it is
                // stored, so recordTime holds that method's output rather than the raw six-digit
                // text; the date is stored unchanged.
                obj.setRecordTime(changeTimeStringFormat(jsonObject.getString("recordTime")));
                obj.setRecorderName(jsonObject.getString("recorderName"));
                obj.setCheckerName(jsonObject.getString("checkerName"));
                obj.setCheckResult(jsonObject.getString("result"));

                // The nested object is looked up again for every key; a missing object or key
                // throws here, and the half-filled record is discarded.
                obj.setTaionValue(jsonObject.getJSONObject("bodyTemperature").getString("value"));
                obj.setBtFlag(jsonObject.getJSONObject("bodyTemperature").getString("flag"));
                obj.setBtRemeasureFlag(jsonObject.getJSONObject("bodyTemperature").getString("remeasure"));

                obj.setBloodHighValue(jsonObject.getJSONObject("bloodPressure").getString("valueMax"));
                obj.setBloodLowValue(jsonObject.getJSONObject("bloodPressure").getString("valueMin"));
                obj.setSbpFlag(jsonObject.getJSONObject("bloodPressure").getString("flagMax"));
                obj.setDbpFlag(jsonObject.getJSONObject("bloodPressure").getString("flagMin"));
                obj.setBpRemeasureFlag(jsonObject.getJSONObject("bloodPressure").getString("remeasure"));

                obj.setPulseRateValue(jsonObject.getJSONObject("pulseRate").getString("value"));
                obj.setpFlag(jsonObject.getJSONObject("pulseRate").getString("flag"));
                obj.setpRemeasureFlag(jsonObject.getJSONObject("pulseRate").getString("remeasure"));

                obj.setSpo2Value(jsonObject.getJSONObject("spo2").getString("value"));
                obj.setSpo2Flag(jsonObject.getJSONObject("spo2").getString("flag"));
                obj.setSpo2RemeasureFlag(jsonObject.getJSONObject("spo2").getString("remeasure"));

                obj.setComment(jsonObject.getJSONObject("comment").getString("text"));
                obj.setImagePath(jsonObject.getJSONObject("comment").getString("imagePath"));

                // A record is added only after all of its setters have succeeded.
                dataList.add(obj);
            }

        } catch (JSONException e) {
            // The log tag is the name of the current method, taken from a fresh stack trace, and
            // the message is the exception text prefixed with three dashes.
            LogUtil.e(new Throwable().getStackTrace()[0].getMethodName(), ("---" + e));
        }

        return dataList;
    }

    /**
     * Ordinals follow the declaration order, from RECORD_TIME as 0 through COMMENT as 9; for
     * example, CHECK_RESULT.ordinal() is 8.
     */
    private enum ListIndex {
        RECORD_TIME,
        RECORDER_NAME,
        CHECKER_NAME,
        TAION_VALUE,
        BLOOD_HIGH_VALUE,
        BLOOD_LOW_VALUE,
        PULSE_RATE_VALUE,
        SPO2_VALUE,
        CHECK_RESULT,
        COMMENT,
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller show up in this object.
     */
    public List<BaseData> getDataList() {
        return dataList;
    }

    public void setDataList(List<BaseData> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String getRecordTime() {
        return recordTime;
    }

    @Override
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public String getCheckerName() {
        return checkerName;
    }

    public void setCheckerName(String checkerName) {
        this.checkerName = checkerName;
    }

    public String getTaionValue() {
        return taionValue;
    }

    public void setTaionValue(String taionValue) {
        this.taionValue = taionValue;
    }

    public String getBloodHighValue() {
        return bloodHighValue;
    }

    public void setBloodHighValue(String bloodHighValue) {
        this.bloodHighValue = bloodHighValue;
    }

    public String getBloodLowValue() {
        return bloodLowValue;
    }

    public void setBloodLowValue(String bloodLowValue) {
        this.bloodLowValue = bloodLowValue;
    }

    public String getPulseRateValue() {
        return pulseRateValue;
    }

    public void setPulseRateValue(String pulseRateValue) {
        this.pulseRateValue = pulseRateValue;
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

    @Override
    public String getUserId_2() {
        return super.getUserId_2();
    }

    @Override
    public void setUserId(String str) {
        super.setUserId(str);
    }

    /**
     * Flags are returned as raw strings such as '0' or '1', and may be empty, as the blood
     * pressure flags of the fifth record are.
     */
    public String getBtFlag() {
        return btFlag;
    }

    public void setBtFlag(String btFlag) {
        this.btFlag = btFlag;
    }

    public String getSbpFlag() {
        return sbpFlag;
    }

    public void setSbpFlag(String sbpFlag) {
        this.sbpFlag = sbpFlag;
    }

    public String getDbpFlag() {
        return dbpFlag;
    }

    public void setDbpFlag(String dbpFlag) {
        this.dbpFlag = dbpFlag;
    }

    /**
     * The lowercase p after get matches the field name pFlag.
     */
    public String getpFlag() {
        return pFlag;
    }

    public void setpFlag(String pFlag) {
        this.pFlag = pFlag;
    }

    public String getSpo2Flag() {
        return spo2Flag;
    }

    public void setSpo2Flag(String spo2Flag) {
        this.spo2Flag = spo2Flag;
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

    /**
     * Returns the remeasure string from the pulseRate object, unchanged.
     */
    public String getpRemeasureFlag() {
        return pRemeasureFlag;
    }

    public void setpRemeasureFlag(String pRemeasureFlag) {
        this.pRemeasureFlag = pRemeasureFlag;
    }
}
