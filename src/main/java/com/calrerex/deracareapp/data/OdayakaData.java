/*
 * Parses a JSON payload whose top-level object holds an "odayakaTimeDataList" object into a list
 * of OdayakaData records, one per element of its "odayakaTimeData" array, and keeps each record's
 * heart-beat, breath, bed, wandering and comment fields as strings with accessors. fromJson builds
 * a fresh record for each array element and fills every field it reads. fromJsonPeriodic instead
 * rewrites a smaller set of fields on records from an earlier list, matched by array position, and
 * returns those same objects. The convert helpers turn the payload's numeric codes into string
 * labels such as "true", "NORMAL" or "BED_OUT", and turn a minute count into elapsed-time text. A
 * JSONException is logged and ends the loop, so the caller gets whatever records were finished
 * before the failure.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance holds one resident row of the payload, with every value kept as a String. The two
 * parse methods are instance methods that create or update other instances, so any instance,
 * including an empty one, can act as the parser. Boolean-like fields hold "true" or "false", state
 * fields hold the label chosen by the matching convert helper, and alert ids are stored exactly as
 * received.
 */
public class OdayakaData extends BaseData {

    // EXAMPLE
    /*
     * odayakaTimeDataList : {
     * odayakaTimeSubGroupId : 10
     * odayakaTimeData :
     * [{userId:0,roomName:100号室,heartBeat:70,hasHeartBeatAlert:1,mustNotifyHeartBeatAlert:1,heartBeatState:1,
     * alertIdHeartBeat:100,supportStatusHeartBeat:1,breath:80,hasBreathAlert:1,mustNotifyBreathAlert:1,breathState:1,
     * alertIdBreath:100,supportStatusBreath:1,bedState:1,bedLeavingTime:30,hasWanderingAlert:1,isWandering:1,mustNotifyWanderingAlert:1,
     * alertIdWandering:100,supportStatusWandering:1,hasCautionAlert:1,mustNotifyCautionAlert:1,
     * alertIdCaution:100,supportStatusCaution:1,commentFlag:1,userName:利用者 00}....
     */

    private String jsonStringTest = "{" +
                "odayakaTimeDataList:{" +
            "odayakaTimeSubGroupId:'10',"+
            "odayakaTimeData:"+

            "[{userId:'0',  roomName:'100号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'100', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'100', supportStatusBreath:'1'," +
            " bedState:'1', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'100', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'100', supportStatusCaution:'1',"+
            " commentFlag:'1', userName:'利用者 00'  " +
             "},{userId:'1',  roomName:'101号室', " +
            "heartBeat:'80', hasHeartBeatAlert:'0', mustNotifyHeartBeatAlert:'0', heartBeatState:'3'," +
            " alertIdHeartBeat:'101', supportStatusHeartBeat:'2', breath:'50', hasBreathAlert:'0'," +
            " mustNotifyBreathAlert:'0', breathState:'3', alertIdBreath:'101', supportStatusBreath:'2'," +
            " bedState:'2', bedLeavingTime:'30', hasWanderingAlert:'0', isWandering:'0', mustNotifyWanderingAlert:'0'," +
            " alertIdWandering:'101', supportStatusWandering:'2', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'0', alertIdCaution:'101', supportStatusCaution:'2',"+
            " commentFlag:'0', userName:'利用者 01'  " +
             "},{userId:'2',  roomName:'102号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'2'," +
            " alertIdHeartBeat:'102', supportStatusHeartBeat:'3', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'2', alertIdBreath:'102', supportStatusBreath:'3'," +
            " bedState:'3', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'102', supportStatusWandering:'3', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'102', supportStatusCaution:'3',"+
            " commentFlag:'1', userName:'利用者 02'   " +
             "},{userId:'3',  roomName:'103号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'3'," +
            " alertIdHeartBeat:'103', supportStatusHeartBeat:'4', breath:'40', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'0', breathState:'3', alertIdBreath:'103', supportStatusBreath:'4'," +
            " bedState:'4', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'103', supportStatusWandering:'4', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'103', supportStatusCaution:'4',"+
            " commentFlag:'1', userName:'利用者 03'  " +
             "},{userId:'4',  roomName:'104号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'0', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'104', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'104', supportStatusBreath:'1'," +
            " bedState:'5', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'104', supportStatusWandering:'1', hasCautionAlert:'0',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'104', supportStatusCaution:'1',"+
            " commentFlag:'1', userName:'利用者 04'  " +
            "},{userId:'5',  roomName:'105号室', " +
            "heartBeat:'50', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'105', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'105', supportStatusBreath:'1'," +
            " bedState:'6', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'105', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'105', supportStatusCaution:'1',"+
            " commentFlag:'1', userName:'利用者 05'  " +
            "},{userId:'6',  roomName:'106号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'106', supportStatusHeartBeat:'3', breath:'70', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'2', alertIdBreath:'106', supportStatusBreath:'2'," +
            " bedState:'1', bedLeavingTime:'30', hasWanderingAlert:'0', isWandering:'0', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'106', supportStatusWandering:'1', hasCautionAlert:'0',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'106', supportStatusCaution:'4',"+
            " commentFlag:'1', userName:'利用者 06'   " +
            "},{userId:'7',  roomName:'107号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'3'," +
            " alertIdHeartBeat:'107', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'3', alertIdBreath:'107', supportStatusBreath:'1'," +
            " bedState:'4', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'107', supportStatusWandering:'4', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'0', alertIdCaution:'107', supportStatusCaution:'3',"+
            " commentFlag:'1', userName:'利用者 07'   " +
            "},{userId:'8',  roomName:'108号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'0', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'108', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'108', supportStatusBreath:'1'," +
            " bedState:'6', bedLeavingTime:'30', hasWanderingAlert:'0', isWandering:'0', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'108', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'108', supportStatusCaution:'3',"+
            " commentFlag:'1', userName:'利用者 08'  " +
            "},{userId:'9',  roomName:'109号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'3'," +
            " alertIdHeartBeat:'109', supportStatusHeartBeat:'4', breath:'60', hasBreathAlert:'0'," +
            " mustNotifyBreathAlert:'0', breathState:'3', alertIdBreath:'109', supportStatusBreath:'4'," +
            " bedState:'4', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'0'," +
            " alertIdWandering:'109', supportStatusWandering:'4', hasCautionAlert:'0',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'109', supportStatusCaution:'4',"+
            " commentFlag:'0', userName:'利用者 09'  " +
            "},{userId:'10', roomName:'110号室', " +
            "heartBeat:'50', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'0', heartBeatState:'1'," +
            " alertIdHeartBeat:'110', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'110', supportStatusBreath:'1'," +
            " bedState:'2', bedLeavingTime:'30', hasWanderingAlert:'0', isWandering:'0', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'110', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'110', supportStatusCaution:'1',"+
            " commentFlag:'1', userName:'利用者 10'   " +
            "},{userId:'11', roomName:'111号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'111', supportStatusHeartBeat:'4', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'3', alertIdBreath:'111', supportStatusBreath:'3'," +
            " bedState:'3', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'111', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'111', supportStatusCaution:'1',"+
            " commentFlag:'1', userName:'利用者 11'  " +
            "},{userId:'12', roomName:'112号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'0', mustNotifyHeartBeatAlert:'1', heartBeatState:'2'," +
            " alertIdHeartBeat:'112', supportStatusHeartBeat:'1', breath:'60', hasBreathAlert:'0'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'112', supportStatusBreath:'4'," +
            " bedState:'1', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'112', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'112', supportStatusCaution:'4',"+
            " commentFlag:'1', userName:'利用者 12'  " +
            "},{userId:'13', roomName:'113号室', " +
            "heartBeat:'80', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'0', heartBeatState:'3'," +
            " alertIdHeartBeat:'113', supportStatusHeartBeat:'1', breath:'70', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'113', supportStatusBreath:'1'," +
            " bedState:'6', bedLeavingTime:'30', hasWanderingAlert:'0', isWandering:'0', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'113', supportStatusWandering:'2', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'0', alertIdCaution:'113', supportStatusCaution:'2',"+
            " commentFlag:'1', userName:'利用者 13' " +
            "},{userId:'14', roomName:'114号室', " +
            "heartBeat:'60', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'114', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'0', breathState:'2', alertIdBreath:'114', supportStatusBreath:'1'," +
            " bedState:'1', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'0'," +
            " alertIdWandering:'114', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'114', supportStatusCaution:'1',"+
            " commentFlag:'1', userName:'利用者 14'  " +
            "},{userId:'15', roomName:'115号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'0', heartBeatState:'1'," +
            " alertIdHeartBeat:'115', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'115', supportStatusBreath:'1'," +
            " bedState:'4', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'115', supportStatusWandering:'4', hasCautionAlert:'0',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'115', supportStatusCaution:'1',"+
            " commentFlag:'1', userName:'利用者 15'  " +
            "},{userId:'16', roomName:'116号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'0', mustNotifyHeartBeatAlert:'1', heartBeatState:'2'," +
            " alertIdHeartBeat:'116', supportStatusHeartBeat:'3', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'116', supportStatusBreath:'3'," +
            " bedState:'1', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'116', supportStatusWandering:'3', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'116', supportStatusCaution:'3',"+
            " commentFlag:'0', userName:'利用者 16'  " +
            "},{userId:'17', roomName:'117号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'117', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'0'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'117', supportStatusBreath:'1'," +
            " bedState:'1', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'117', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'0', alertIdCaution:'117', supportStatusCaution:'1',"+
            " commentFlag:'1', userName:'利用者 17'   " +
            "},{userId:'18', roomName:'118号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'0', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'118', supportStatusHeartBeat:'1', breath:'60', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'118', supportStatusBreath:'2'," +
            " bedState:'5', bedLeavingTime:'30', hasWanderingAlert:'0', isWandering:'0', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'118', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'118', supportStatusCaution:'1',"+
            " commentFlag:'1', userName:'利用者 18' " +
            "},{userId:'19', roomName:'119号室', " +
            "heartBeat:'90', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'119', supportStatusHeartBeat:'3', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'0', breathState:'1', alertIdBreath:'119', supportStatusBreath:'2'," +
            " bedState:'1', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'119', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'119', supportStatusCaution:'1',"+
            " commentFlag:'1', userName:'利用者 19' " +
            "},{userId:'20', roomName:'120号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'120', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'2', alertIdBreath:'120', supportStatusBreath:'1'," +
            " bedState:'2', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'120', supportStatusWandering:'2', hasCautionAlert:'0',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'120', supportStatusCaution:'1',"+
            " commentFlag:'0', userName:'利用者 20'   " +
            "},{userId:'21', roomName:'121号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'0', heartBeatState:'1'," +
            " alertIdHeartBeat:'121', supportStatusHeartBeat:'2', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'2', alertIdBreath:'121', supportStatusBreath:'1'," +
            " bedState:'4', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'0'," +
            " alertIdWandering:'121', supportStatusWandering:'1', hasCautionAlert:'0',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'121', supportStatusCaution:'1',"+
            " commentFlag:'0', userName:'利用者 21' " +
            "},{userId:'22', roomName:'122号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'2'," +
            " alertIdHeartBeat:'122', supportStatusHeartBeat:'1', breath:'70', hasBreathAlert:'0'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'122', supportStatusBreath:'1'," +
            " bedState:'1', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'122', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'0', alertIdCaution:'122', supportStatusCaution:'2',"+
            " commentFlag:'1', userName:'利用者 22'  " +
            "},{userId:'23', roomName:'123号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'123', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'0', breathState:'1', alertIdBreath:'123', supportStatusBreath:'3'," +
            " bedState:'3', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'123', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'123', supportStatusCaution:'1',"+
            " commentFlag:'1', userName:'利用者 23'  " +
            "},{userId:'24', roomName:'124号室', " +
            "heartBeat:'60', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'124', supportStatusHeartBeat:'2', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'124', supportStatusBreath:'2'," +
            " bedState:'1', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'124', supportStatusWandering:'2', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'124', supportStatusCaution:'2',"+
            " commentFlag:'1', userName:'利用者 24'  " +
            "},{userId:'25', roomName:'125号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'0', mustNotifyHeartBeatAlert:'1', heartBeatState:'2'," +
            " alertIdHeartBeat:'125', supportStatusHeartBeat:'2', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'125', supportStatusBreath:'2'," +
            " bedState:'4', bedLeavingTime:'30', hasWanderingAlert:'0', isWandering:'0', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'125', supportStatusWandering:'2', hasCautionAlert:'0',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'125', supportStatusCaution:'2',"+
            " commentFlag:'1', userName:'利用者 25'  " +
            "},{userId:'26', roomName:'126号室', " +
            "heartBeat:'80', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'126', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'3', alertIdBreath:'126', supportStatusBreath:'1'," +
            " bedState:'1', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'0'," +
            " alertIdWandering:'126', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'0', alertIdCaution:'126', supportStatusCaution:'1',"+
            " commentFlag:'0', userName:'利用者 26'  " +
            "},{userId:'27', roomName:'127号室', " +
            "heartBeat:'90', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'0', heartBeatState:'1'," +
            " alertIdHeartBeat:'127', supportStatusHeartBeat:'1', breath:'60', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'0', breathState:'2', alertIdBreath:'127', supportStatusBreath:'2'," +
            " bedState:'3', bedLeavingTime:'30', hasWanderingAlert:'0', isWandering:'0', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'127', supportStatusWandering:'3', hasCautionAlert:'0',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'127', supportStatusCaution:'1',"+
            " commentFlag:'0', userName:'利用者 27'   " +
            "},{userId:'28', roomName:'128号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'128', supportStatusHeartBeat:'3', breath:'80', hasBreathAlert:'0'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'128', supportStatusBreath:'1'," +
            " bedState:'3', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'0'," +
            " alertIdWandering:'128', supportStatusWandering:'3', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'128', supportStatusCaution:'3',"+
            " commentFlag:'1', userName:'利用者 28'    " +
            "},{userId:'29', roomName:'129号室', " +
            "heartBeat:'70', hasHeartBeatAlert:'1', mustNotifyHeartBeatAlert:'1', heartBeatState:'1'," +
            " alertIdHeartBeat:'129', supportStatusHeartBeat:'1', breath:'80', hasBreathAlert:'1'," +
            " mustNotifyBreathAlert:'1', breathState:'1', alertIdBreath:'129', supportStatusBreath:'1'," +
            " bedState:'5', bedLeavingTime:'30', hasWanderingAlert:'1', isWandering:'1', mustNotifyWanderingAlert:'1'," +
            " alertIdWandering:'129', supportStatusWandering:'1', hasCautionAlert:'1',"+
            " mustNotifyCautionAlert:'1', alertIdCaution:'129', supportStatusCaution:'1',"+
            " commentFlag:'1', userName:'利用者 29'  " +
            "}]"+
            "}"+
        "}";

    /**
     * Raw alert id string copied from the payload by fromJson; no conversion is applied, and
     * fromJsonPeriodic does not refresh it.
     */
    private String alertIdHeartBeat;
    /**
     * Holds "true" or "false" after fromJson, because the payload's 1/0 code passes through
     * convertFormNumberToBoolean.
     */
    private String hasHeartBeatAlert;
    // 脈拍の値を記録
    private String heartBeat;
    /**
     * "true" or "false" after fromJson; only fromJson sets it, so a periodic update keeps the
     * earlier value.
     */
    private String mustNotifyHeartBeatAlert;
    /**
     * One of "NORMAL", "CAUTION" or "ABNORMAL", or "" for a code outside 1 to 3; both parse
     * methods refresh it.
     */
    private String heartBeatState;
    /**
     * One of "NO", "SUPPORTING", "CLOSED" or "CAUTION", or "" for an unknown code; only fromJson
     * sets it.
     */
    private String supportStatusHeartBeat;

    // 呼吸の値を記録
    private String breath;
    /**
     * "true" or "false" after fromJson; fromJsonPeriodic leaves it as it was.
     */
    private String hasBreathAlert;
    /**
     * "true" or "false" after fromJson; not touched by periodic updates.
     */
    private String mustNotifyBreathAlert;
    /**
     * Same label set as heartBeatState, produced by convertHeartAndBreathFormNumberToEnum and
     * refreshed by both parsers.
     */
    private String breathState;
    /**
     * Raw alert id from the payload, set only by fromJson.
     */
    private String alertIdBreath;
    /**
     * Support-status label from convertSupportStatusForNumberToEnum, set only by fromJson.
     */
    private String supportStatusBreath;

    /**
     * One of six bed labels from convertBedStateFromNumberToEnum, or "" for any other code; both
     * parsers refresh it.
     */
    private String bedState;
    /**
     * Holds formatted elapsed-time text, not a number of minutes; for a payload value of "30" it
     * holds "30分経過".
     */
    private String bedLeavingTime;

    /**
     * Raw wandering alert id, set only by fromJson.
     */
    private String alertIdWandering;
    /**
     * "true" or "false" after fromJson; periodic updates keep the earlier value.
     */
    private String hasWanderingAlert;
    /**
     * "true" or "false" after fromJson only.
     */
    private String mustNotifyWanderingAlert;
    /**
     * Filled from the payload key "isWandering", not "wandering", and converted to "true" or
     * "false" by both parsers.
     */
    private String wandering;
    /**
     * Support-status label for wandering, set only by fromJson.
     */
    private String supportStatusWandering;

    /**
     * "true" or "false" after fromJson; fromJsonPeriodic does not refresh it.
     */
    private String mustNotifyCautionAlert;
    /**
     * "true" or "false" after either parser; backs the overridden getCommentFlag/setCommentFlag
     * pair.
     */
    private String commentFlag;
    /**
     * Stored by setUserId and returned by getUserId_2; both parsers copy the payload's "userId"
     * string into it.
     */
    private String userId;
    // 状態の変化発生時刻
    private String recordTime;

    List<BaseData> dataList = new ArrayList<>();
    /**
     * Builds a new record for each element of "odayakaTimeData" in array order, so result index i
     * always matches array index i; fromJsonPeriodic depends on this order when it later updates
     * records by position. An empty array gives an empty list. A missing top-level key, a
     * non-object element or any missing field key raises JSONException, which is logged, and the
     * list built so far is returned, so failure and an empty payload look the same to the caller.
     */
    public List<BaseData> fromJson(String json){
        // Created outside the try block so that records added before an exception are still
        // returned.
        List<BaseData> result = new ArrayList<>();
        try {
            // getJSONObject throws JSONException if the key is absent or its value is not an
            // object; the catch below then yields an empty list.
            JSONObject jsonObject = new JSONObject(json).getJSONObject("odayakaTimeDataList");
            // required key; throws if missing
            jsonObject.getString("odayakaTimeSubGroupId");
            // Throws JSONException if "odayakaTimeData" is missing or is not an array.
            JSONArray jsonArray = jsonObject.getJSONArray("odayakaTimeData");
            // Bound is re-read from jsonArray.length() each pass; the array is not changed inside
            // the loop.
            for(int index = 0; index < jsonArray.length(); index++) {
                // Throws if the element at this index is not a JSON object, which stops the parse
                // of this and all later elements.
                JSONObject tmp = jsonArray.getJSONObject(index);
                // Parse Json to odayaka object
                OdayakaData odayakaObj = new OdayakaData();
                // Each getString throws JSONException when its key is missing, so one absent field
                // drops this record and every record after it, not only the faulty field.
                odayakaObj.setUserId(tmp.getString("userId"));
                // setUserName, setRoomName and setPlace are inherited from BaseData, so their
                // storage is outside this class.
                odayakaObj.setUserName(tmp.getString("userName"));
                // roomName is read twice: once for the room name here and again for the place on
                // the next line.
                odayakaObj.setRoomName(tmp.getString("roomName"));
                // The same "roomName" value fills place, so both hold the same string, for example
                // "100号室".
                odayakaObj.setPlace(tmp.getString("roomName"));
                // Heart-beat value is stored as the raw string, for example "70", with no numeric
                // check.
                odayakaObj.setHeartBeat(tmp.getString("heartBeat"));
                //convert number to boolean string
                odayakaObj.setHasHeartBeatAlert(convertFormNumberToBoolean(tmp.getString("hasHeartBeatAlert")));
                // Only the exact string "1" becomes "true"; "0" or any other value becomes
                // "false".
                odayakaObj.setMustNotifyHeartBeatAlert(convertFormNumberToBoolean(tmp.getString("mustNotifyHeartBeatAlert")));
                // Code "3" gives "ABNORMAL"; a code such as "4" gives "", which callers must be
                // ready for.
                odayakaObj.setHeartBeatState(convertHeartAndBreathFormNumberToEnum(tmp.getString("heartBeatState")));
                // Alert id is copied unchanged, so "100" stays "100".
                odayakaObj.setAlertIdHeartBeat(tmp.getString("alertIdHeartBeat"));
                // Code "4" maps to "CAUTION", the same label that heart-beat state "2" produces,
                // so a support status must be read together with its field name.
                odayakaObj.setSupportStatusHeartBeat(convertSupportStatusForNumberToEnum(tmp.getString("supportStatusHeartBeat")));
                // Breath value is stored as the raw string, for example "80".
                odayakaObj.setBreath(tmp.getString("breath"));
                //convert number to boolean string
                odayakaObj.setHasBreathAlert(convertFormNumberToBoolean(tmp.getString("hasBreathAlert")));
                //convert number to boolean string
                odayakaObj.setMustNotifyBreathAlert(convertFormNumberToBoolean(tmp.getString("mustNotifyBreathAlert")));
                // Same three-way mapping as the heart-beat state: "2" becomes "CAUTION".
                odayakaObj.setBreathState(convertHeartAndBreathFormNumberToEnum(tmp.getString("breathState")));
                // Breath alert id copied unchanged.
                odayakaObj.setAlertIdBreath(tmp.getString("alertIdBreath"));
                // Support-status code for breath goes through the same four-way mapping used for
                // heart-beat and wandering.
                odayakaObj.setSupportStatusBreath(convertSupportStatusForNumberToEnum(tmp.getString("supportStatusBreath")));
                // Bed code "3" gives "BED_OUT"; a code outside 1 to 6 gives "".
                odayakaObj.setBedState(convertBedStateFromNumberToEnum(tmp.getString("bedState")));
                // Minutes become text here: "30" gives "30分経過" and "90" gives "1時間30分経過"; a
                // non-numeric value gives "" after a log entry instead of an exception.
                odayakaObj.setBedLeavingTime(convertTimeFormat(tmp.getString("bedLeavingTime")));
                //convert number to boolean string
                odayakaObj.setHasWanderingAlert(convertFormNumberToBoolean(tmp.getString("hasWanderingAlert")));
                //convert number to boolean string
                odayakaObj.setMustNotifyWanderingAlert(convertFormNumberToBoolean(tmp.getString("mustNotifyWanderingAlert")));
                // Wandering alert id copied unchanged.
                odayakaObj.setAlertIdWandering(tmp.getString("alertIdWandering"));
                // Support status for wandering, mapped with the same helper as the other two
                // support fields.
                odayakaObj.setSupportStatusWandering(convertSupportStatusForNumberToEnum(tmp.getString("supportStatusWandering")));
                //convert number to boolean string
                odayakaObj.setWandering(convertFormNumberToBoolean(tmp.getString("isWandering")));
                //convert number to boolean string
                odayakaObj.setMustNotifyCautionAlert(convertFormNumberToBoolean(tmp.getString("mustNotifyCautionAlert")));
                //convert number to boolean string
                odayakaObj.setCommentFlag(convertFormNumberToBoolean(tmp.getString("commentFlag")));
                //add to list
                result.add(odayakaObj);
            }
        } catch (JSONException e) {
            // Only JSONException is caught here; the convert helpers catch their own exceptions,
            // so a bad code never reaches this handler.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // On success this is one record per array element; after an exception it holds only the
        // records completed before it.
        return result;
    }

    /**
     * Rewrites records from an earlier fromJson result in place, pairing element i of the new
     * array with oldOdayakaData.get(i), and returns those same objects, so anyone holding the old
     * list sees the changes. Only ids, names, place, heart-beat, breath, their states, bed state
     * and time, wandering and comment flag are refreshed; alert flags, alert ids, must-notify
     * flags and support statuses keep their earlier values. The loop stops at the shorter length:
     * 30 new elements against 28 old records give 28 updated records, and 25 against 30 give 25,
     * leaving the other 5 out of the result. oldOdayakaData must be non-null and hold OdayakaData
     * instances; a ClassCastException is not caught here.
     */
    public List<BaseData> fromJsonPeriodic(String json, List<BaseData> oldOdayakaData){
        // A new list is returned even though its elements are the old objects, so the caller's old
        // list keeps its original length and order.
        List<BaseData> result = new ArrayList<>();
        try {
            // Same required top-level object as in fromJson; a missing key leaves every old record
            // untouched and returns an empty list.
            JSONObject jsonObject = new JSONObject(json).getJSONObject("odayakaTimeDataList");
            // required key; throws if missing
            jsonObject.getString("odayakaTimeSubGroupId");
            // A missing or non-array "odayakaTimeData" likewise ends the update before any record
            // is changed.
            JSONArray jsonArray = jsonObject.getJSONArray("odayakaTimeData");
            // Bounding by both sizes keeps get(index) inside the old list; array elements beyond
            // the old list's size are never read.
            for(int index = 0; index < jsonArray.length() && index < oldOdayakaData.size(); index++) {
                // A non-object element throws here, before this record is changed.
                JSONObject tmp = jsonArray.getJSONObject(index);
                // update the existing entry at the same position
                OdayakaData odayakaObj = (OdayakaData)oldOdayakaData.get(index);
                // Writes happen field by field, so a JSONException on a later key leaves this
                // record partly updated, and that record is still left out of the returned list.
                odayakaObj.setUserId(tmp.getString("userId"));
                odayakaObj.setUserName(tmp.getString("userName"));
                odayakaObj.setRoomName(tmp.getString("roomName"));
                odayakaObj.setPlace(tmp.getString("roomName"));
                // Raw heart-beat string overwrites the previous value.
                odayakaObj.setHeartBeat(tmp.getString("heartBeat"));
                // State label is recomputed from the new code on every update.
                odayakaObj.setHeartBeatState(convertHeartAndBreathFormNumberToEnum(tmp.getString("heartBeatState")));
                // Raw breath string overwrites the previous value.
                odayakaObj.setBreath(tmp.getString("breath"));
                // Breath state label is recomputed with the same mapping as in fromJson.
                odayakaObj.setBreathState(convertHeartAndBreathFormNumberToEnum(tmp.getString("breathState")));
                // Bed label is refreshed each period, so a change from code "4" to "3" turns
                // "BED_IN_UTOUTO" into "BED_OUT".
                odayakaObj.setBedState(convertBedStateFromNumberToEnum(tmp.getString("bedState")));
                // Elapsed-time text is rebuilt from the new minute count, for example "75" gives
                // "1時間15分経過".
                odayakaObj.setBedLeavingTime(convertTimeFormat(tmp.getString("bedLeavingTime")));
                //convert number to boolean string
                odayakaObj.setWandering(convertFormNumberToBoolean(tmp.getString("isWandering")));
                //convert number to boolean string
                odayakaObj.setCommentFlag(convertFormNumberToBoolean(tmp.getString("commentFlag")));
                //add to list
                result.add(odayakaObj);
            }
        } catch (JSONException e) {
            // Logged only; the caller gets the records updated before the failure, with no other
            // sign of the error.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // Result size equals the smaller of the two input sizes when no exception occurs.
        return result;
    }

    /**
     * Maps heart-beat or breath state codes: "1" gives "NORMAL", "2" gives "CAUTION", "3" gives
     * "ABNORMAL", and any other string, including "" or "01", gives "". A null status makes the
     * String switch throw NullPointerException, which is caught and logged, and "" is returned.
     */
    public String convertHeartAndBreathFormNumberToEnum(String status) {
        try {
            // Starts as "" so that a code matching no case returns an empty label rather than
            // null.
            String state = "";
            switch (status){
                case "1":
                    state = "NORMAL";
                    break;
                case "2":
                    state = "CAUTION";
                    break;
                case "3":
                    state = "ABNORMAL";
                    break;
            }
            // For an unknown code this returns the initial "".
            return state;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // Reached only after an exception such as a null status.
        return "";
    }

    /**
     * Maps support-status codes: "1" gives "NO", "2" gives "SUPPORTING", "3" gives "CLOSED", "4"
     * gives "CAUTION"; other strings give "". Null is caught the same way as in the state mapper
     * and also yields "".
     */
    public String convertSupportStatusForNumberToEnum(String status) {
        try {
            // Default "" covers codes outside 1 to 4, such as "0" or "5".
            String state = "";
            switch (status){
                case "1":
                    state = "NO";
                    break;
                case "2":
                    state = "SUPPORTING";
                    break;
                case "3":
                    state = "CLOSED";
                    break;
                case "4":
                    state = "CAUTION";
                    break;
            }
            // An unmatched code falls through the switch and returns "".
            return state;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // Returned only when the switch threw, for example on a null status.
        return "";
    }

    /**
     * Maps bed codes 1 to 6, in order, to "NOT_CONNECTED", "UNALLOCATED", "BED_OUT",
     * "BED_IN_UTOUTO", "BED_IN_GUGU" and "BED_IN_GUSSURI"; any other string gives "". The
     * comparison is exact, so "06" or " 6" gives "".
     */
    public String convertBedStateFromNumberToEnum(String bedState) {
        try {
            // Default "" for codes with no matching case.
            String state = "";
            switch (bedState){
                case "1":
                    state = "NOT_CONNECTED";
                    break;
                case "2":
                    state = "UNALLOCATED";
                    break;
                case "3":
                    state = "BED_OUT";
                    break;
                case "4":
                    state = "BED_IN_UTOUTO";
                    break;
                case "5":
                    state = "BED_IN_GUGU";
                    break;
                case "6":
                    state = "BED_IN_GUSSURI";
                    break;
            }
            // For "7" this returns "" because no case matched.
            return state;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // Returned only after a caught exception, such as a null bedState.
        return "";
    }

    /**
     * Only the exact string "1" yields "true"; "0", "2", "true" and " 1" all yield "false". A null
     * input makes equals throw NullPointerException, which is caught, so null gives "" and not
     * "false".
     */
    public String convertFormNumberToBoolean(String number) {
        try {
            String state = "";
            // Calling equals on number rather than on the literal is what makes a null input
            // throw.
            if(number.equals("1")) {
                state = "true";
            } else {
                state = "false";
            }
            // Always "true" or "false" on this path; "" is possible only from the catch branch.
            return state;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // The empty result for a null input differs from "false", so callers cannot treat every
        // non-"true" value as a plain false.
        return "";
    }

    /**
     * Turns a minute count into elapsed-time text. Under 60 it gives "<m>分経過", for example "45"
     * gives "45分経過". At 60 or above it splits into hours and remaining minutes: "125" gives 2 and
     * 5, so "2時間5分経過", and "60" gives "1時間0分経過". Anything parseInt rejects, such as "30.5", " 30"
     * or null, is logged and gives "".
     */
    private String convertTimeFormat(String minute) {
        try {
            String time = "";
            // parseInt accepts a leading sign, so "-5" parses and, being under 60, gives "-5分経過".
            int tempMin = Integer.parseInt(minute);
            // Exactly 60 takes this branch, so the hour form is used from one full hour upward.
            if (tempMin >= 60) {
                // Integer division and remainder split the minutes: 90 / 60 = 1 and 90 % 60 = 30,
                // so "1時間30分経過".
                time = tempMin / 60 + "時間" + tempMin % 60 +"分経過";
            } else {
                // Below one hour only minutes are shown, with no hour part.
                time = tempMin + "分経過";
            }
            return time;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // Reached after a NumberFormatException; the empty text is what the bed-leaving field then
        // holds.
        return "";
    }

    /**
     * recordTime is assigned only through setRecordTime; neither parser sets it, so it stays null
     * until a caller does.
     */
    @Override
    public String getRecordTime() {
        return recordTime;
    }

    /**
     * Overrides the BaseData setter so the value is kept in this class's own recordTime field.
     */
    @Override
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Returns the label chosen by convertBedStateFromNumberToEnum, or "" for an unknown code.
     */
    public String getBedState() {
        return bedState;
    }

    /**
     * Stores the value as given; codes are converted by the parsers before this call, not here.
     */
    public void setBedState(String bedState) {
        this.bedState = bedState;
    }

    /**
     * "true" or "false" as set by fromJson, or null on a record built without it.
     */
    public String getHasWanderingAlert() {
        return hasWanderingAlert;
    }

    /**
     * Set only by fromJson; periodic updates do not change it.
     */
    public String getMustNotifyWanderingAlert() {
        return mustNotifyWanderingAlert;
    }

    /**
     * Stores the given value unchanged into mustNotifyWanderingAlert.
     */
    public void setMustNotifyWanderingAlert(String wanderingAlertSetFlag) {
        this.mustNotifyWanderingAlert = wanderingAlertSetFlag;
    }

    /**
     * Stores the given value unchanged into hasWanderingAlert.
     */
    public void setHasWanderingAlert(String wanderingAlertFlag) {
        this.hasWanderingAlert = wanderingAlertFlag;
    }

    /**
     * Returns a support-status label such as "SUPPORTING", or "" for an unknown code.
     */
    public String getSupportStatusWandering() {
        return supportStatusWandering;
    }

    /**
     * Stores the given value unchanged into supportStatusWandering.
     */
    public void setSupportStatusWandering(String wanderingSupportComplete) {
        this.supportStatusWandering = wanderingSupportComplete;
    }

    /**
     * Raw heart-beat string from the payload, for example "70"; callers must parse it themselves
     * if they need a number.
     */
    public String getHeartBeat() {
        return heartBeat;
    }

    /**
     * No validation; any string is kept.
     */
    public void setHeartBeat(String heartBeat) {
        this.heartBeat = heartBeat;
    }

    /**
     * "true" or "false" as set by fromJson.
     */
    public String getMustNotifyHeartBeatAlert() {
        return mustNotifyHeartBeatAlert;
    }

    /**
     * Stores the given value unchanged into mustNotifyHeartBeatAlert.
     */
    public void setMustNotifyHeartBeatAlert(String heartBeatAlertSetFlag) {
        this.mustNotifyHeartBeatAlert = heartBeatAlertSetFlag;
    }

    /**
     * Support-status label, set only by fromJson.
     */
    public String getSupportStatusHeartBeat() {
        return supportStatusHeartBeat;
    }

    /**
     * Stores the given value unchanged into supportStatusHeartBeat.
     */
    public void setSupportStatusHeartBeat(String heartBeatSupportComplete) {
        this.supportStatusHeartBeat = heartBeatSupportComplete;
    }

    /**
     * Raw breath string, for example "80".
     */
    public String getBreath() {
        return breath;
    }

    /**
     * No validation; any string is kept.
     */
    public void setBreath(String breath) {
        this.breath = breath;
    }

    /**
     * "true" or "false" as set by fromJson.
     */
    public String getMustNotifyBreathAlert() {
        return mustNotifyBreathAlert;
    }

    /**
     * Stores the given value unchanged into mustNotifyBreathAlert.
     */
    public void setMustNotifyBreathAlert(String breathAlertSetFlag) {
        this.mustNotifyBreathAlert = breathAlertSetFlag;
    }

    /**
     * Support-status label for breath, set only by fromJson.
     */
    public String getSupportStatusBreath() {
        return supportStatusBreath;
    }

    /**
     * Stores the given value unchanged into supportStatusBreath.
     */
    public void setSupportStatusBreath(String breathSupportComplete) {
        this.supportStatusBreath = breathSupportComplete;
    }

    /**
     * "NORMAL", "CAUTION", "ABNORMAL" or "" after parsing.
     */
    public String getBreathState() {
        return breathState;
    }

    /**
     * Stores the label as given; no mapping is done here.
     */
    public void setBreathState(String breathState) {
        this.breathState = breathState;
    }

    /**
     * Returns display text such as "1時間30分経過", not a minute count, so it cannot be passed to
     * parseInt.
     */
    public String getBedLeavingTime() {
        return bedLeavingTime;
    }

    /**
     * Stores the value as given; the parsers format it with convertTimeFormat before calling this.
     */
    public void setBedLeavingTime(String bedLeavingTime) {
        this.bedLeavingTime = bedLeavingTime;
    }

    /**
     * "true" or "false", derived from the payload key "isWandering".
     */
    public String getWandering() {
        return wandering;
    }

    /**
     * Stores the given value into wandering.
     */
    public void setWandering(String stayFlag) {
        this.wandering = stayFlag;
    }

    /**
     * "true" or "false" after fromJson; left unchanged by fromJsonPeriodic.
     */
    public String getMustNotifyCautionAlert() {
        return mustNotifyCautionAlert;
    }

    /**
     * Stores the given value unchanged into mustNotifyCautionAlert.
     */
    public void setMustNotifyCautionAlert(String cautionAlertSetFlag) {
        this.mustNotifyCautionAlert = cautionAlertSetFlag;
    }

    /**
     * Raw alert id string, such as "100", set only by fromJson.
     */
    public String getAlertIdHeartBeat() {
        return alertIdHeartBeat;
    }

    /**
     * Stores the given value into alertIdHeartBeat without conversion.
     */
    public void setAlertIdHeartBeat(String heartBeatFlag) {
        this.alertIdHeartBeat = heartBeatFlag;
    }

    /**
     * "true" or "false" after fromJson.
     */
    public String getHasHeartBeatAlert() {
        return hasHeartBeatAlert;
    }

    /**
     * Stores the given value into hasHeartBeatAlert.
     */
    public void setHasHeartBeatAlert(String heartBeatAlertFlag) {
        this.hasHeartBeatAlert = heartBeatAlertFlag;
    }

    /**
     * "true" or "false" after fromJson.
     */
    public String getHasBreathAlert() {
        return hasBreathAlert;
    }

    /**
     * Stores the given value into hasBreathAlert.
     */
    public void setHasBreathAlert(String breathAlertIdFlag) {
        this.hasBreathAlert = breathAlertIdFlag;
    }

    /**
     * Raw breath alert id, set only by fromJson.
     */
    public String getAlertIdBreath() {
        return alertIdBreath;
    }

    /**
     * Raw wandering alert id, set only by fromJson.
     */
    public String getAlertIdWandering() {
        return alertIdWandering;
    }

    /**
     * Stores the given value into alertIdWandering.
     */
    public void setAlertIdWandering(String wanderingFlag) {
        this.alertIdWandering = wanderingFlag;
    }

    /**
     * Stores the given value into alertIdBreath.
     */
    public void setAlertIdBreath(String breathFlag) {
        this.alertIdBreath = breathFlag;
    }

    /**
     * Returns the value stored by setUserId, which both parsers fill from the payload's "userId"
     * key.
     */
    @Override
    public String getUserId_2() {
        return userId;
    }

    /**
     * Overrides the BaseData setter so the id is kept in this class's userId field, which
     * getUserId_2 reads.
     */
    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * "NORMAL", "CAUTION", "ABNORMAL" or "" after parsing; refreshed by both parsers.
     */
    public String getHeartBeatState() {
        return heartBeatState;
    }

    /**
     * Stores the label as given; mapping from codes happens in the parsers.
     */
    public void setHeartBeatState(String heartBeatState) {
        this.heartBeatState = heartBeatState;
    }

    /**
     * Returns "true" or "false" after parsing, or "" if the conversion failed.
     */
    @Override
    public String getCommentFlag() {
        return commentFlag;
    }

    /**
     * Overrides the BaseData setter; the parsers pass the already converted "true" or "false"
     * string.
     */
    @Override
    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }
}
