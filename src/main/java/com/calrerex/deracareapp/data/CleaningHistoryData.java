/*
 * Parses one stayer's cleaning history from JSON into CleaningHistoryData records, one per element
 * of cleaningListForStayer.cleaningList, in array order. The stayer-level userId, userName and
 * roomName are not kept on the records. They are written onto the shared CleaningInputData
 * instance, so calling fromJson also changes that object's state. Record time passes through the
 * inherited changeTimeStringFormat, while the sheet-changing and cleaning results, comment text
 * and image path are copied from nested objects as strings. A JSONException is logged and the
 * records parsed so far are returned.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CleaningHistoryData extends BaseData {
    List<BaseData> dataList = new ArrayList<BaseData>();

    private String recordId;
    private String recordDate;
    private String recordTime;
    private String recorderName;
    private String sheetChangingResult;
    private String cleaningResult;
    private String comment;
    private String imagePath;

    private String jsonStringTest = "{cleaningListForStayer:{userId:'10',userName:'利用者',roomName:'居室A',cleaningList:[{recordId:'100', recordDate:'20160901', recordTime:'172000', recorderName:'記録者A', cleaning:{sheetChanging:'1', cleaning:'1'}, comment:{text:'コメント1', imagePath:''}},{recordId:'101', recordDate:'20160903', recordTime:'173000', recorderName:'記録者B', cleaning:{sheetChanging:'1', cleaning:'0'}, comment:{text:'コメント2', imagePath:''}},{recordId:'102', recordDate:'20160905', recordTime:'174000', recorderName:'記録者C', cleaning:{sheetChanging:'0', cleaning:'1'}, comment:{text:'コメント3', imagePath:''}},{recordId:'103', recordDate:'20160906', recordTime:'175000', recorderName:'記録者D', cleaning:{sheetChanging:'0', cleaning:'0'}, comment:{text:'コメント4', imagePath:''}}]}}";

    /**
     * Returns a new list on each call, never null. The shared-instance update happens before the
     * loop, so it stays in place even when a later element fails and the returned list is short or
     * empty.
     */
    public List<BaseData> fromJson(String jsonString) {
        List<BaseData> list = new ArrayList<BaseData>();
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            JSONObject jsonObjectListForStayer = new JSONObject(jsonString).getJSONObject("cleaningListForStayer");

            // Writes to the shared instance, replacing whatever user, name and room it held from
            // an earlier call. If userName is missing, userId has already been overwritten when
            // the exception is thrown.
            CleaningInputData cleaningInputData = CleaningInputData.getInstance();
            cleaningInputData.setUserId(jsonObjectListForStayer.getString("userId"));
            cleaningInputData.setUserName(jsonObjectListForStayer.getString("userName"));
            cleaningInputData.setRoomName(jsonObjectListForStayer.getString("roomName"));

            JSONArray jsonArray = jsonObjectListForStayer.getJSONArray("cleaningList");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                CleaningHistoryData data = new CleaningHistoryData();
                data.setRecordId(jsonObject.getString("recordId"));
                data.setRecordDate(jsonObject.getString("recordDate"));
                // Only record time is reformatted; record date is stored as received.
                data.setRecordTime(changeTimeStringFormat(jsonObject.getString("recordTime")));
                data.setRecorderName(jsonObject.getString("recorderName"));

                // Both results come from the same nested cleaning object, and each is kept as the
                // string sent rather than parsed to a number. A missing key throws and drops this
                // element.
                data.setSheetChangingResult(jsonObject.getJSONObject("cleaning").getString("sheetChanging"));
                data.setCleaningResult(jsonObject.getJSONObject("cleaning").getString("cleaning"));

                // The comment object must hold both text and imagePath keys. An empty imagePath
                // string is stored as is.
                data.setComment(jsonObject.getJSONObject("comment").getString("text"));
                data.setImagePath(jsonObject.getJSONObject("comment").getString("imagePath"));

                list.add(data);
            }

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (JSONException e) {
            // The "start" and "end" debug lines surround a full successful parse; on failure only
            // this error line follows "start".
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return list;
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

    public String getRecorderName() {
        return recorderName;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public String getSheetChangingResult() {
        return sheetChangingResult;
    }

    public void setSheetChangingResult(String sheetChangingResult) {
        this.sheetChangingResult = sheetChangingResult;
    }

    public String getCleaningResult() {
        return cleaningResult;
    }

    public void setCleaningResult(String cleaningResult) {
        this.cleaningResult = cleaningResult;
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
