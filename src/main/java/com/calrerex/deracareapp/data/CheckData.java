/*
 * Turns a JSON vital-check payload into a list of per-user records, and each instance then holds
 * one record's fields. fromJson walks requestList.vitalCheckRequestList and creates one CheckData
 * per array entry, filling it through setters. Room, user name and user id go to inherited
 * BaseData setters. Current readings come from vitalSignsOnThisTime and previous ones from
 * vitalSignsOnLastTime. Record time, check result and every remeasure marker pass through a
 * converter on the way in, while values and flags are kept as the raw JSON strings. The remaining
 * members are accessors, some overriding BaseData, through which later code reads the parsed
 * values back.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * fromJson is an instance method, so a caller needs some CheckData to invoke it. It returns new
 * CheckData objects and never fills the receiver, so the object used for the call stays empty.
 */
public class CheckData extends BaseData {
    /**
     * Package-private list that fromJson never touches; fromJson declares a local list with the
     * same name and returns that one instead, so this field stays an empty list.
     */
    List<BaseData> dataList = new ArrayList<>();
    /**
     * Backs the overridden stayer id accessors; fromJson never assigns it, so on parsed records it
     * stays null unless a caller uses setStayerId.
     */
    private String stayerId;

    /**
     * Holds what changeTimeStringFormat returns for the raw recordTime text, such as '093000' in
     * the embedded payload; the raw text itself is not kept.
     */
    private String recordTime;
    /**
     * Raw commentFlag string from the entry, '0' or '1' throughout the embedded payload, stored
     * without conversion.
     */
    private String commentFlag;
    /**
     * Not assigned by fromJson; only the overridden getPlace and setPlace read or write it.
     */
    private String place;
    /**
     * Body temperature from vitalSignsOnThisTime kept as text, such as '38.0'. It is empty
     * whenever the JSON value is '', so any caller that parses it as a number must handle that
     * case.
     */
    private String btValue;
    /**
     * Holds changeBooleanStringFormat's output for the remeasure key, not the raw '0' or '1' from
     * the payload.
     */
    private String btRemeasure;
    /**
     * Raw flag string for the current temperature, kept exactly as read.
     */
    private String btFlag;
    /**
     * The Last fields mirror the current ones but come from vitalSignsOnLastTime. In the embedded
     * payload many of them are empty while their flag is '1', so a flag can be set without any
     * value beside it.
     */
    private String btValueLast;
    private String btRemeasureLast;
    private String btFlagLast;
    /**
     * Holds the label chosen by changeNsCheckFormat: codes '1' to '5' become fixed labels, and any
     * other code is kept as given.
     */
    private String checkResult;
    /**
     * Read from bloodPressure.valueMax, while dbpValue comes from valueMin. The two are stored
     * separately, so one may be empty while the other is filled.
     */
    private String sbpValue;
    private String dbpValue;
    private String sbpValueLast;
    private String dbpValueLast;
    /**
     * Pulse value from pulseRate.value as text, such as '80'; pFlag and pRemeasure come from the
     * same sub-object.
     */
    private String pValue;
    private String pFlag;
    private String pRemeasure;
    private String pValueLast;
    private String pFlagLast;
    private String pRemeasureLast;
    /**
     * Value from the spo2 sub-object as text, such as '95'; it may be empty while spo2Flag is '1',
     * as several entries show.
     */
    private String spo2Value;
    private String spo2Flag;
    private String spo2Remeasure;
    private String spo2ValueLast;
    private String spo2FlagLast;
    private String spo2RemeasureLast;
    /**
     * Raw bathingDoneFlag string. The bathingFlag and observerFlag keys are not kept here;
     * fromJson hands them to the inherited setBathFlag and setObserveFlag.
     */
    private String bathingDoneFlag;
    /**
     * sbpFlag is read from flagMax and dbpFlag from flagMin, matching sbpValue and dbpValue from
     * valueMax and valueMin.
     */
    private String sbpFlag;
    private String dbpFlag;
    /**
     * One remeasure marker covers both blood pressure readings, because the payload has a single
     * remeasure key per bloodPressure object.
     */
    private String bpRemeasure;
    private String sbpFlagLast;
    private String dbpFlagLast;
    private String bpRemeasureLast;
    /**
     * A primitive boolean, so it is false on a new instance; fromJson also sets it to false
     * explicitly for every parsed entry.
     */
    private boolean unregisterFlag;
    /**
     * Embedded payload in exactly the shape fromJson reads: requestList holds groupId and a
     * vitalCheckRequestList array of 30 entries. Each entry has the user fields plus
     * vitalSignsOnThisTime and vitalSignsOnLastTime blocks with bodyTemperature, bloodPressure,
     * pulseRate and spo2. Keys are unquoted and values single-quoted, which the lenient org.json
     * tokenizer accepts. All 30 entries share userId '100'.
     */
    private String jsonStringTest = "{" +
            "requestList:" +
            "{" +
            "groupId:'10'," +
            "vitalCheckRequestList:[" +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'0', roomName:'100号室', userName:'テスト 利用者01',   recordTime:'093000',   checkResult:'1', commentFlag:'0',  vitalSignsOnThisTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},  pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}},             vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},  pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'1', roomName:'101号室', userName:'テスト 利用者02',   recordTime:'100000',  checkResult:'1', commentFlag:'1',   vitalSignsOnThisTime:{ bodyTemperature:{value:'38.0', flag:'1', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}},  vitalSignsOnLastTime:{ bodyTemperature:{value:'37.7', flag:'1', remeasure:'1'},    bloodPressure:{valueMax:'115', valueMin:'80', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'74', flag:'0', remeasure:'0'},    spo2:{value:'88', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'102号室', userName:'テスト 利用者03',  recordTime:'110000', checkResult:'5',     commentFlag:'1',   vitalSignsOnThisTime:{ bodyTemperature:{value:'36.0', flag:'0', remeasure:'0'},     bloodPressure:{valueMax:'140', valueMin:'90', flagMax:'1', flagMin:'0', remeasure:'0'},  pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'95', flag:'1', remeasure:'1'}},       vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},     bloodPressure:{valueMax:'', valueMin:'', flagMax:'1', flagMin:'0', remeasure:'0'},  pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'', flag:'1', remeasure:'1'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'103号室', userName:'テスト 利用者04',   recordTime:'094000',   checkResult:'4',     commentFlag:'0',  vitalSignsOnThisTime:{  bodyTemperature:{value:'36.0', flag:'0', remeasure:'0'},      bloodPressure:{valueMax:'115', valueMin:'80', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'80', flag:'0', remeasure:'0'},    spo2:{value:'74', flag:'0', remeasure:'0'}},   vitalSignsOnLastTime:{  bodyTemperature:{value:'', flag:'0', remeasure:'0'},      bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'1', roomName:'104号室', userName:'テスト 利用者05',    recordTime:'',        checkResult:'1', commentFlag:'1',   vitalSignsOnThisTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},       bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'', flag:'0', remeasure:'0'},        spo2:{value:'', flag:'0', remeasure:'0'}},       vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},       bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'', flag:'0', remeasure:'0'},        spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'0', roomName:'105号室', userName:'テスト 利用者06',   recordTime:'113000',  checkResult:'3',   commentFlag:'1',   vitalSignsOnThisTime:{ bodyTemperature:{value:'37.0', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'81', flag:'0', remeasure:'0'}}, vitalSignsOnLastTime:{ bodyTemperature:{value:'37.5', flag:'0', remeasure:'1'},    bloodPressure:{valueMax:'115', valueMin:'80', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'61', flag:'0', remeasure:'0'},    spo2:{value:'70', flag:'0', remeasure:'1'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'0', roomName:'106号室', userName:'テスト 利用者07',  recordTime:'090000',  checkResult:'1',    commentFlag:'1',    vitalSignsOnThisTime:{  bodyTemperature:{value:'36.6', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'120', valueMin:'100', flagMax:'0', flagMin:'1', remeasure:'1'}, pulseRate:{value:'70', flag:'0', remeasure:'0'},    spo2:{value:'85', flag:'0', remeasure:'0'}},      vitalSignsOnLastTime:{  bodyTemperature:{value:'', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'107号室', userName:'テスト 利用者08',  recordTime:'120000', checkResult:'4',    commentFlag:'1',    vitalSignsOnThisTime:{  bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'106', valueMin:'91', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'60', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}},       vitalSignsOnLastTime:{  bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'1', roomName:'108号室', userName:'テスト 利用者09',  recordTime:'134000', checkResult:'1', commentFlag:'0',   vitalSignsOnThisTime:{  bodyTemperature:{value:'37.9', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'112', valueMin:'80', flagMax:'1', flagMin:'0', remeasure:'0'},  pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'75', flag:'0', remeasure:'0'}},    vitalSignsOnLastTime:{  bodyTemperature:{value:'', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'1', flagMin:'0', remeasure:'0'},  pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'0', roomName:'109号室', userName:'テスト 利用者10',   recordTime:'113000',  checkResult:'5',    commentFlag:'1',    vitalSignsOnThisTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},   spo2:{value:'77', flag:'0', remeasure:'0'}},       vitalSignsOnLastTime:{ bodyTemperature:{value:'37.4', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'124', valueMin:'121', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'70', flag:'0', remeasure:'0'},   spo2:{value:'70', flag:'0', remeasure:'1'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'110号室', userName:'テスト 利用者11',  recordTime:'093000',  checkResult:'1', commentFlag:'0',   vitalSignsOnThisTime:{  bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'', flag:'1', remeasure:'0'}},       vitalSignsOnLastTime:{  bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'', flag:'1', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'111号室', userName:'テスト 利用者12',   recordTime:'100000',  checkResult:'5',    commentFlag:'0',   vitalSignsOnThisTime:{ bodyTemperature:{value:'38.0', flag:'1', remeasure:'1'},      bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},   spo2:{value:'', flag:'0', remeasure:'0'}},      vitalSignsOnLastTime:{ bodyTemperature:{value:'38.7', flag:'1', remeasure:'1'},      bloodPressure:{valueMax:'120', valueMin:'104', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'75', flag:'0', remeasure:'0'},   spo2:{value:'87', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'0', roomName:'112号室', userName:'テスト 利用者13',   recordTime:'110000',  checkResult:'1', commentFlag:'1',    vitalSignsOnThisTime:{ bodyTemperature:{value:'36.2', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'68', flag:'0', remeasure:'0'},     spo2:{value:'95', flag:'0', remeasure:'0'}},    vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'', flag:'0', remeasure:'0'},     spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'1', roomName:'113号室', userName:'テスト 利用者14',    recordTime:'094000',    checkResult:'3',  commentFlag:'0',   vitalSignsOnThisTime:{ bodyTemperature:{value:'38.8', flag:'1', remeasure:'0'},     bloodPressure:{valueMax:'115', valueMin:'86', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'80', flag:'0', remeasure:'0'},    spo2:{value:'73', flag:'1', remeasure:'0'}},      vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'1', remeasure:'0'},     bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'1', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'114号室', userName:'テスト 利用者15',   recordTime:'103000',  checkResult:'4',    commentFlag:'0',    vitalSignsOnThisTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'123', valueMin:'120', flagMax:'0', flagMin:'1', remeasure:'0'},  pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'', flag:'0', remeasure:'0'}},     vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'1', remeasure:'0'},  pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'115号室', userName:'テスト 利用者16',   recordTime:'113000',  checkResult:'1',    commentFlag:'1',     vitalSignsOnThisTime:{ bodyTemperature:{value:'36.3', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'62', flag:'0', remeasure:'0'},    spo2:{value:'82', flag:'0', remeasure:'1'}},     vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'1', roomName:'116号室', userName:'テスト 利用者17',   recordTime:'090000',   checkResult:'4',    commentFlag:'0',    vitalSignsOnThisTime:{ bodyTemperature:{value:'36.8', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'1', remeasure:'0'},       pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'', flag:'0', remeasure:'0'}},      vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'1', remeasure:'0'},       pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'', flag:'0', remeasure:'0'}}}, " +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'117号室', userName:'テスト 利用者18',  recordTime:'120000',  checkResult:'1',      commentFlag:'0',    vitalSignsOnThisTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'108', valueMin:'98', flagMax:'1', flagMin:'0', remeasure:'1'}, pulseRate:{value:'60', flag:'0', remeasure:'0'},     spo2:{value:'90', flag:'0', remeasure:'0'}},    vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'', valueMin:'', flagMax:'1', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},     spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'118号室', userName:'テスト 利用者19',   recordTime:'134000',  checkResult:'4',    commentFlag:'1',     vitalSignsOnThisTime:{ bodyTemperature:{value:'37.2', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}},     vitalSignsOnLastTime:{ bodyTemperature:{value:'37.7', flag:'0', remeasure:'1'},    bloodPressure:{valueMax:'115', valueMin:'80', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'82', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'0', roomName:'119号室', userName:'テスト 利用者20',   recordTime:'113000',  checkResult:'1', commentFlag:'0',   vitalSignsOnThisTime:{ bodyTemperature:{value:'37.2', flag:'0', remeasure:'0'},     bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'70', flag:'0', remeasure:'0'},    spo2:{value:'70', flag:'0', remeasure:'0'}},    vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'1', remeasure:'0'},     bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}}}, " +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'1', roomName:'120号室', userName:'テスト 利用者21',   recordTime:'093000',   checkResult:'2',  commentFlag:'1',     vitalSignsOnThisTime:{ bodyTemperature:{value:'36.4', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'114', valueMin:'70', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'60', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}},     vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'121号室', userName:'テスト 利用者22',    recordTime:'100000',   checkResult:'5',    commentFlag:'0',   vitalSignsOnThisTime:{ bodyTemperature:{value:'34.9', flag:'1', remeasure:'1'},      bloodPressure:{valueMax:'120', valueMin:'103', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'76', flag:'0', remeasure:'0'},   spo2:{value:'86', flag:'0', remeasure:'0'}},    vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'1', remeasure:'0'},      bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},   spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'122号室', userName:'テスト 利用者23',   recordTime:'110000',   checkResult:'1',   commentFlag:'0',    vitalSignsOnThisTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'109', valueMin:'90', flagMax:'0', flagMin:'0', remeasure:'0'},  pulseRate:{value:'69', flag:'0', remeasure:'0'},    spo2:{value:'95', flag:'0', remeasure:'0'}},   vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'', valueMin:'', flagMax:'1', flagMin:'0', remeasure:'0'},  pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'1', roomName:'123号室', userName:'テスト 利用者24',   recordTime:'094000',    checkResult:'5',   commentFlag:'0',    vitalSignsOnThisTime:{ bodyTemperature:{value:'37.6', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'1', remeasure:'0'},       pulseRate:{value:'80', flag:'1', remeasure:'0'},    spo2:{value:'72', flag:'1', remeasure:'1'}},      vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'1', remeasure:'0'},       pulseRate:{value:'', flag:'1', remeasure:'0'},    spo2:{value:'', flag:'1', remeasure:'0'}}}, " +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'0', roomName:'124号室', userName:'テスト 利用者25',    recordTime:'103000',   checkResult:'1', commentFlag:'0',   vitalSignsOnThisTime:{ bodyTemperature:{value:'37.1', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'121', valueMin:'120', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},     spo2:{value:'', flag:'0', remeasure:'0'}},     vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},     spo2:{value:'', flag:'0', remeasure:'0'}}}, " +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'125号室', userName:'テスト 利用者26',   recordTime:'113000',   checkResult:'5',    commentFlag:'0',   vitalSignsOnThisTime:{ bodyTemperature:{value:'36.5', flag:'0', remeasure:'1'},    bloodPressure:{valueMax:'115', valueMin:'79', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'63', flag:'0', remeasure:'0'},    spo2:{value:'83', flag:'0', remeasure:'0'}},    vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'1', roomName:'126号室', userName:'テスト 利用者27',   recordTime:'090000',    checkResult:'5',    commentFlag:'0',   vitalSignsOnThisTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},       pulseRate:{value:'80', flag:'1', remeasure:'1'},    spo2:{value:'', flag:'0', remeasure:'0'}},      vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},       pulseRate:{value:'', flag:'1', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'0', roomName:'127号室', userName:'テスト 利用者28',  recordTime:'120000',   checkResult:'1',commentFlag:'1',   vitalSignsOnThisTime:{ bodyTemperature:{value:'36.5', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'60', flag:'0', remeasure:'0'},      spo2:{value:'', flag:'0', remeasure:'0'}},    vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'},      pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'0', observerFlag:'0', roomName:'128号室', userName:'テスト 利用者29',  recordTime:'134000',   checkResult:'4',    commentFlag:'0',  vitalSignsOnThisTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'115', valueMin:'80', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'75', flag:'0', remeasure:'0'}},   vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},        bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'0', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},      spo2:{value:'', flag:'0', remeasure:'0'}}}," +
            "{userId:'100', bathingDoneFlag:'0', bathingFlag:'1', observerFlag:'0', roomName:'129号室', userName:'テスト 利用者30',   recordTime:'113000',   checkResult:'3',  commentFlag:'1',    vitalSignsOnThisTime:{ bodyTemperature:{value:'37.0', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'140', valueMin:'110', flagMax:'0', flagMin:'1', remeasure:'0'}, pulseRate:{value:'70', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}},     vitalSignsOnLastTime:{ bodyTemperature:{value:'', flag:'0', remeasure:'0'},    bloodPressure:{valueMax:'', valueMin:'', flagMax:'0', flagMin:'1', remeasure:'0'}, pulseRate:{value:'', flag:'0', remeasure:'0'},    spo2:{value:'', flag:'0', remeasure:'0'}}}]" +
            "}" +
            "}";

    /**
     * Parses the whole string into a fresh list, one CheckData per array entry, in array order. A
     * missing key, or a non-object where an object is expected, throws JSONException. The
     * exception is caught and logged, and the list comes back holding only entries finished before
     * the failure: if the fifth entry lacks its spo2 block, the result has four records. Duplicate
     * userIds are not merged, so each entry gives its own record.
     */
    public List<BaseData> fromJson(String jsonString) {
        // Local list that hides the dataList field; only this list is filled and returned.
        List<BaseData> dataList = new ArrayList<>();
        try {
            // Start and end are both logged at debug level; "end" is logged only when the whole
            // array parses.
            LogUtil.d(LogUtil.getTag(), "start");
            // Throws JSONException when the text is not a JSON object or has no requestList
            // object. Nothing has been added at that point, so the result is an empty list.
            JSONObject requestListObject = new JSONObject(jsonString).getJSONObject("requestList");
            // The value is discarded, but the call still throws JSONException when groupId is
            // absent, which stops the parse before any entry is read.
            requestListObject.getString("groupId");
            // vitalCheckRequestList must be present as an array. An empty array skips the loop,
            // and the method logs "end" and returns an empty list.
            JSONArray requestListObjectArray = requestListObject.getJSONArray("vitalCheckRequestList");
            for (int i = 0; i < requestListObjectArray.length(); i++) {
                JSONObject item = requestListObjectArray.getJSONObject(i);
                // Each entry gets its own instance, so records share no state with each other or
                // with the object fromJson was called on.
                CheckData vh = new CheckData();

                // setRoomName, setUserName and setUserId are not declared in this class, so these
                // values land in state inherited from BaseData.
                vh.setRoomName(item.getString("roomName"));
                vh.setUserName(item.getString("userName"));
                vh.setUserId(item.getString("userId"));
                // The raw time, such as '093000', goes through the inherited
                // changeTimeStringFormat, and only its result is stored.
                vh.setRecordTime(changeTimeStringFormat(item.getString("recordTime")));
                // Converted at parse time, so checkResult '5' is stored as the fifth label and an
                // unknown code such as '6' is stored as '6'.
                vh.setCheckResult(changeNsCheckFormat(item.getString("checkResult")));
                vh.setBathingDoneFlag(item.getString("bathingDoneFlag"));
                vh.setCommentFlag(item.getString("commentFlag"));
                // The setter names differ from the JSON keys: bathingFlag feeds setBathFlag and
                // observerFlag feeds setObserveFlag.
                vh.setBathFlag(item.getString("bathingFlag"));
                vh.setObserveFlag(item.getString("observerFlag"));

                // Each reading walks vitalSignsOnThisTime again from item. All four sub-objects
                // and every key must exist even when a value is '', because getJSONObject and
                // getString throw on a missing key. Values and flags are stored raw; only
                // remeasure goes through changeBooleanStringFormat.
                vh.setBtValue(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("bodyTemperature").getString("value"));
                vh.setBtFlag(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("bodyTemperature").getString("flag"));
                vh.setBtRemeasure(changeBooleanStringFormat(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("bodyTemperature").getString("remeasure")));
                // valueMax fills the sbp fields and valueMin the dbp fields; flagMax and flagMin
                // follow the same pairing on the next lines.
                vh.setSbpValue(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("bloodPressure").getString("valueMax"));
                vh.setDbpValue(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("bloodPressure").getString("valueMin"));
                vh.setSbpFlag(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("bloodPressure").getString("flagMax"));
                vh.setDbpFlag(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("bloodPressure").getString("flagMin"));
                // One remeasure key covers the whole bloodPressure object, so a single converted
                // value feeds bpRemeasure.
                vh.setBpRemeasure(changeBooleanStringFormat(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("bloodPressure").getString("remeasure")));
                vh.setPValue(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("pulseRate").getString("value"));
                vh.setPFlag(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("pulseRate").getString("flag"));
                vh.setPRemeasure(changeBooleanStringFormat(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("pulseRate").getString("remeasure")));
                vh.setSpo2Value(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("spo2").getString("value"));
                vh.setSpo2Flag(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("spo2").getString("flag"));
                vh.setSpo2Remeasure(changeBooleanStringFormat(item.getJSONObject("vitalSignsOnThisTime").getJSONObject("spo2").getString("remeasure")));

                // Same pattern for the previous readings. An entry whose vitalSignsOnLastTime
                // block is missing or incomplete still aborts the parse, even when its current
                // block is complete.
                vh.setBtValueLast(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("bodyTemperature").getString("value"));
                vh.setBtFlagLast(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("bodyTemperature").getString("flag"));
                vh.setBtRemeasureLast(changeBooleanStringFormat(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("bodyTemperature").getString("remeasure")));
                vh.setSbpValueLast(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("bloodPressure").getString("valueMax"));
                vh.setDbpValueLast(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("bloodPressure").getString("valueMin"));
                vh.setSbpFlagLast(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("bloodPressure").getString("flagMax"));
                vh.setDbpFlagLast(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("bloodPressure").getString("flagMin"));
                vh.setBpRemeasureLast(changeBooleanStringFormat(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("bloodPressure").getString("remeasure")));
                vh.setPValueLast(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("pulseRate").getString("value"));
                vh.setPFlagLast(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("pulseRate").getString("flag"));
                vh.setPRemeasureLast(changeBooleanStringFormat(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("pulseRate").getString("remeasure")));
                vh.setSpo2ValueLast(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("spo2").getString("value"));
                vh.setSpo2FlagLast(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("spo2").getString("flag"));
                vh.setSpo2RemeasureLast(changeBooleanStringFormat(item.getJSONObject("vitalSignsOnLastTime").getJSONObject("spo2").getString("remeasure")));
                // Every parsed record starts with the flag cleared, whatever the payload holds.
                vh.setUnregisterFlag(false);

                // The record is added only after every read above succeeds, so an entry that fails
                // midway never enters the list half filled.
                dataList.add(vh);
            }

            LogUtil.d(LogUtil.getTag(), "end");
            // Normal exit; the return after the catch serves only the failure path.
            return dataList;

        } catch (JSONException e) {
            // Logs the exception text and does not rethrow. A caller cannot tell a partial list
            // from a complete one except by comparing counts.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // Reached only after a JSONException; returns whatever entries were added before it.
        return dataList;
    }

    /**
     * Maps check-result codes '1' to '5' to fixed display labels and returns any other string
     * unchanged, so '' stays ''. A switch on a String throws NullPointerException for null, but
     * fromJson only passes getString results here.
     */
    private String changeNsCheckFormat(String data) {
        String changedData;
        switch (data) {
            case "1":
                changedData = "確認待ち";
                break;
            case "2":
                changedData = "入浴OK";
                break;
            case "3":
                changedData = "入浴NG";
                break;
            case "4":
                changedData = "確認";
                break;
            case "5":
                changedData = "再検";
                break;
            // Unknown codes pass through as their raw text, so the stored value may be a label or
            // a bare code.
            default:
                changedData = data;
                break;
        }
        return changedData;
    }


    /**
     * Overrides BaseData's accessor with this class's own place field. fromJson never fills that
     * field, so this returns null until setPlace is called.
     */
    @Override
    public String getPlace() {
        return place;
    }

    @Override
    public void setPlace(String place) {
        this.place = place;
    }

    /**
     * Returns this class's stayerId field, which is null on records built by fromJson.
     */
    @Override
    public String getStayerId() {
        return stayerId;
    }

    @Override
    public void setStayerId(String stayerId) {
        this.stayerId = stayerId;
    }

    /**
     * Returns the converted time, not the raw recordTime text from the payload.
     */
    @Override
    public String getRecordTime() {
        return recordTime;
    }

    @Override
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Returns the temperature as text, possibly empty; no numeric parsing happens in this class.
     */
    public String getBtValue() {
        return btValue;
    }

    /**
     * Stores the text as given, with no trimming or numeric check, so callers may store any
     * string.
     */
    public void setBtValue(String btValue) {
        this.btValue = btValue;
    }

    /**
     * Returns the converted remeasure value from changeBooleanStringFormat, not '0' or '1'.
     */
    public String getBtRemeasure() {
        return btRemeasure;
    }

    public void setBtRemeasure(String btRemeasure) {
        this.btRemeasure = btRemeasure;
    }

    /**
     * Returns the raw temperature flag, '0' or '1' in the embedded payload.
     */
    public String getBtFlag() {
        return btFlag;
    }

    public void setBtFlag(String btFlag) {
        this.btFlag = btFlag;
    }

    /**
     * Returns the valueMax reading, which may be empty even when dbpValue is filled.
     */
    public String getSbpValue() {
        return sbpValue;
    }

    public void setSbpValue(String sbpValue) {
        this.sbpValue = sbpValue;
    }

    /**
     * Returns the raw flagMax string that goes with sbpValue.
     */
    public String getSbpFlag() {
        return sbpFlag;
    }

    public void setSbpFlag(String sbpFlag) {
        this.sbpFlag = sbpFlag;
    }

    /**
     * Returns the valueMin reading from the current bloodPressure object.
     */
    public String getDbpValue() {
        return dbpValue;
    }

    public void setDbpValue(String dbpValue) {
        this.dbpValue = dbpValue;
    }

    /**
     * Returns the raw flagMin string that goes with dbpValue.
     */
    public String getDbpFlag() {
        return dbpFlag;
    }

    public void setDbpFlag(String dbpFlag) {
        this.dbpFlag = dbpFlag;
    }

    /**
     * Shared by both blood pressure readings; it holds the converted remeasure value.
     */
    public String getBpRemeasure() {
        return bpRemeasure;
    }

    public void setBpRemeasure(String bpRemeasure) {
        this.bpRemeasure = bpRemeasure;
    }

    /**
     * Returns the raw pulse flag string.
     */
    public String getPFlag() {
        return pFlag;
    }

    public void setPFlag(String pFlag) {
        this.pFlag = pFlag;
    }

    /**
     * Returns the pulse reading as text, possibly empty.
     */
    public String getPValue() {
        return pValue;
    }

    public void setPValue(String pValue) {
        this.pValue = pValue;
    }

    /**
     * Returns the converted pulse remeasure value.
     */
    public String getPRemeasure() {
        return pRemeasure;
    }

    public void setPRemeasure(String pRemeasure) {
        this.pRemeasure = pRemeasure;
    }

    /**
     * Returns the spo2 reading as text, possibly empty.
     */
    public String getSpo2Value() {
        return spo2Value;
    }

    public void setSpo2Value(String spo2Value) {
        this.spo2Value = spo2Value;
    }

    /**
     * Returns the raw spo2 flag, which can be '1' while the value is empty.
     */
    public String getSpo2Flag() {
        return spo2Flag;
    }

    public void setSpo2Flag(String spo2Flag) {
        this.spo2Flag = spo2Flag;
    }

    /**
     * Returns either one of the five labels or the unchanged raw code.
     */
    public String getCheckResult() {
        return checkResult;
    }

    /**
     * fromJson passes the converted label; a caller storing a raw code here bypasses
     * changeNsCheckFormat.
     */
    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    /**
     * Returns the converted spo2 remeasure value.
     */
    public String getSpo2Remeasure() {
        return spo2Remeasure;
    }

    public void setSpo2Remeasure(String spo2Remeasure) {
        this.spo2Remeasure = spo2Remeasure;
    }

    /**
     * Overrides BaseData's accessor and returns the raw commentFlag string.
     */
    @Override
    public String getCommentFlag() {
        return commentFlag;
    }

    @Override
    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    /**
     * Previous temperature from vitalSignsOnLastTime, empty in many entries of the embedded
     * payload.
     */
    public String getBtValueLast() {
        return btValueLast;
    }

    public void setBtValueLast(String btValueLast) {
        this.btValueLast = btValueLast;
    }

    /**
     * Raw previous temperature flag, which may be '1' with no previous value.
     */
    public String getBtFlagLast() {
        return btFlagLast;
    }

    public void setBtFlagLast(String btFlagLast) {
        this.btFlagLast = btFlagLast;
    }

    /**
     * Converted remeasure value for the previous temperature.
     */
    public String getBtRemeasureLast() {
        return btRemeasureLast;
    }

    public void setBtRemeasureLast(String btRemeasureLast) {
        this.btRemeasureLast = btRemeasureLast;
    }

    /**
     * Previous valueMax reading, such as '115'.
     */
    public String getSbpValueLast() {
        return sbpValueLast;
    }

    public void setSbpValueLast(String sbpValueLast) {
        this.sbpValueLast = sbpValueLast;
    }

    /**
     * Previous valueMin reading, such as '80'.
     */
    public String getDbpValueLast() {
        return dbpValueLast;
    }

    public void setDbpValueLast(String dbpValueLast) {
        this.dbpValueLast = dbpValueLast;
    }

    /**
     * Raw previous flagMax string.
     */
    public String getSbpFlagLast() {
        return sbpFlagLast;
    }

    public void setSbpFlagLast(String sbpFlagLast) {
        this.sbpFlagLast = sbpFlagLast;
    }

    /**
     * Converted remeasure value shared by both previous blood pressure readings.
     */
    public String getBpRemeasureLast() {
        return bpRemeasureLast;
    }

    public void setBpRemeasureLast(String bpRemeasureLast) {
        this.bpRemeasureLast = bpRemeasureLast;
    }

    /**
     * Raw previous flagMin string.
     */
    public String getDbpFlagLast() {
        return dbpFlagLast;
    }

    public void setDbpFlagLast(String dbpFlagLast) {
        this.dbpFlagLast = dbpFlagLast;
    }

    /**
     * Previous pulse reading as text, such as '74'.
     */
    public String getPValueLast() {
        return pValueLast;
    }

    public void setPValueLast(String pValueLast) {
        this.pValueLast = pValueLast;
    }

    /**
     * Raw previous pulse flag.
     */
    public String getPFlagLast() {
        return pFlagLast;
    }

    public void setPFlagLast(String pFlagLast) {
        this.pFlagLast = pFlagLast;
    }

    /**
     * Converted remeasure value for the previous pulse.
     */
    public String getPRemeasureLast() {
        return pRemeasureLast;
    }

    public void setPRemeasureLast(String pRemeasureLast) {
        this.pRemeasureLast = pRemeasureLast;
    }

    /**
     * Previous spo2 reading as text, such as '88'.
     */
    public String getSpo2ValueLast() {
        return spo2ValueLast;
    }

    public void setSpo2ValueLast(String spo2ValueLast) {
        this.spo2ValueLast = spo2ValueLast;
    }

    /**
     * Raw previous spo2 flag.
     */
    public String getSpo2FlagLast() {
        return spo2FlagLast;
    }

    public void setSpo2FlagLast(String spo2FlagLast) {
        this.spo2FlagLast = spo2FlagLast;
    }

    /**
     * Converted remeasure value for the previous spo2 reading.
     */
    public String getSpo2RemeasureLast() {
        return spo2RemeasureLast;
    }

    public void setSpo2RemeasureLast(String spo2RemeasureLast) {
        this.spo2RemeasureLast = spo2RemeasureLast;
    }

    /**
     * Returns the raw bathingDoneFlag, '0' for every entry in the embedded payload.
     */
    public String getBathingDoneFlag() {
        return bathingDoneFlag;
    }

    public void setBathingDoneFlag(String bathingDoneFlag) {
        this.bathingDoneFlag = bathingDoneFlag;
    }

    /**
     * Named with a get prefix rather than is; records built by fromJson always return false.
     */
    public boolean getUnregisterFlag() {
        return unregisterFlag;
    }

    /**
     * The parameter is named record but is simply stored as the unregister flag.
     */
    public void setUnregisterFlag(boolean record) {
        this.unregisterFlag = record;
    }
}
