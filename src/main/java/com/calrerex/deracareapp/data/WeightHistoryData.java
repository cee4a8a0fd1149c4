/*
 * Parses one person's body-weight history from JSON into a list of WeightHistoryData rows. Each
 * row holds a short date, a date with the year, the time, the recorder, the weight, a signed
 * difference, comment text and an image path. As a side effect, fromJson also stores the
 * response's userId in the shared LocalData instance. This class is not a singleton, unlike
 * WeightData: fromJson returns a fresh list and leaves the instance's dataList alone, so callers
 * store the result through setDataList when they need it.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightHistoryData extends BaseData{

	/**
	 * Changed only through setDataList; fromJson builds and returns a separate list.
	 */
	List<BaseData> dataList = new ArrayList<BaseData>();

	private String recordDate;
	private String recordYearDate;
	private String recordId;
	private String weightValue;
	private String differenceValue;
	private String recorderName;
	private String imagePath;
	private String comment;

	private String jsonStringTest = "{bodyWeightListForStayer:{userId:'102',odayakaTimeStayerId:'10',bodyWeightList:[{recordDate:'20160420', recordTime:'123000',  recordId:'101', key:'1111',  count:'2',  recorderName:'記録者',  bodyWeight:{value:'56.0',  difference:'±0.0'  }, comment:{text:'コメント1', imagePath:''}, comlment:'コメント1'},{recordDate:'20160520', recordTime:'123000',  recordId:'102', key:'1111',  count:'2',  recorderName:'記録者',  bodyWeight:{value:'56.0',  difference:'±0.0'  }, comment:{text:'コメント1', imagePath:''}, comlment:'コメント1コメント2'},{recordDate:'20160620', recordTime:'123000',  recordId:'103', key:'1111',  count:'2',  recorderName:'記録者',  bodyWeight:{value:'56.5',  difference:'＋0.5'  }, comment:{text:'コメント1', imagePath:''}, comlment:'コメント1コメント2コメント3'},{recordDate:'20160720', recordTime:'123000',  recordId:'104', key:'1111',  count:'2',  recorderName:'記録者',  bodyWeight:{value:'57.5',  difference:'＋1.0'  }, comment:{text:'コメント1', imagePath:''}, comlment:''},{recordDate:'20160730', recordTime:'123000',  recordId:'105', key:'1111',  count:'2',  recorderName:'記録者',  bodyWeight:{value:'57.2',  difference:'－0.3'  }, comment:{text:'コメント1', imagePath:''}, comlment:'コメント1コメント1コメント1コメント1'},{recordDate:'20160805', recordTime:'123000',  recordId:'106', key:'1111',  count:'2',  recorderName:'記録者',  bodyWeight:{value:'57.0',  difference:'－0.2'  }, comment:{text:'コメント1', imagePath:''}, comlment:''}]}}";


	public WeightHistoryData(){}

	public List<BaseData> getDataList(){
		return dataList;
	}
	public void setDataList(List<BaseData> dataList){
		this.dataList = dataList;
	}

	public List<BaseData> fromJson(String jsonString){
		// This local list hides the field, so each call starts empty, and results from earlier
		// calls are never duplicated.
		List<BaseData> dataList = new ArrayList<BaseData>();

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject o21 = jsonObject.getJSONObject("bodyWeightListForStayer");

			// userId is written to LocalData before any row is parsed, so it is kept even if a
			// later row fails.
			String userId = o21.getString("userId");
			LocalData localData = LocalData.getInstance();
			localData.setUserId(userId);

			JSONArray a22 = o21.getJSONArray("bodyWeightList");

			for(int i=0;i<a22.length();i++){
				JSONObject o22 = a22.getJSONObject(i);

				WeightHistoryData weightHistoryData = new WeightHistoryData();
				weightHistoryData.setRecordId(o22.getString("recordId"));
				weightHistoryData.setRecordDate(changeDateStringFormat(o22.getString("recordDate")));
				// The same raw yyyyMMdd value feeds two formats: changeDateStringFormat for
				// recordDate and the year-keeping form for recordYearDate.
				weightHistoryData.setRecordYearDate(changeDateStringFormatAddYear(o22.getString("recordDate")));
				weightHistoryData.setRecordTime(changeTimeStringFormat(o22.getString("recordTime")));
				weightHistoryData.setRecorderName(o22.getString("recorderName"));

				weightHistoryData.setWeightValue(o22.getJSONObject("bodyWeight").getString("value"));
				String differenceValue = o22.getJSONObject("bodyWeight").getString("difference");
				differenceValue=changeWeightDifferenceFormat(differenceValue);
				weightHistoryData.setDifferenceValue(differenceValue);

				// Comment text and image path come from a nested comment object; if that key holds
				// a plain string instead, JSONException is thrown.
				weightHistoryData.setComment(o22.getJSONObject("comment").getString("text"));
				weightHistoryData.setImagePath(o22.getJSONObject("comment").getString("imagePath"));

				dataList.add(weightHistoryData);
			}
		} catch (JSONException e) {
			// A missing key or a wrong type stops parsing here; the rows built so far are returned
			// and the rest are dropped.
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
		return dataList;
	}

	/**
	 * Same sign rule as in WeightData, but with full-width and plus-minus signs: "0" becomes "±0",
	 * "0.5" becomes "＋0.5", and "-0.3" becomes "＋-0.3" and then "－0.3". Empty input is returned
	 * unchanged, and so is any other single character.
	 */
	private String changeWeightDifferenceFormat(String differenceString){
		int len = differenceString.length();
		if(len!=0){
			if(len==1){
				differenceString = differenceString.replaceFirst("^0","±0");
			}else{
				StringBuilder tmpBuilder = new StringBuilder();
				tmpBuilder.append(differenceString);
				tmpBuilder.insert(0, "＋");
				String tmpString = new String(tmpBuilder);
				differenceString = tmpString.replace("＋-", "－");
			}
		}
		return differenceString;
	}

	// yyyyMMdd -> yyyy/MM/dd
	protected String changeDateStringFormatAddYear(String beforeString){
		if(beforeString!=null){
			if(beforeString.length()==8){
				StringBuilder tmpBuilder = new StringBuilder();
				tmpBuilder.append(beforeString);
				// Index 7 counts the slash already inserted at 4, so the second slash lands after
				// the month: "20160420" becomes "2016/0420" and then "2016/04/20". Null input, or
				// any length other than 8, is returned unchanged.
				tmpBuilder.insert(4, "/");
				tmpBuilder.insert(7, "/");
				beforeString = new String(tmpBuilder);
			}
		}
		return beforeString;
	}

	@Override
	public String getImagePath() {
		return imagePath;
	}
	@Override
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getRecordYearDate() {
		return recordYearDate;
	}
	public void setRecordYearDate(String recordYearDate) {
		this.recordYearDate = recordYearDate;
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
	public String getWeightValue() {
		return weightValue;
	}
	public void setWeightValue(String weightValue) {
		this.weightValue = weightValue;
	}
	public String getDifferenceValue() {
		return differenceValue;
	}
	public void setDifferenceValue(String differenceValue) {
		this.differenceValue = differenceValue;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getComment() {
		return comment;
	}
	public void setRecorderName(String recorderName) {
		this.recorderName = recorderName;
	}
	public String getRecorderName() {
		return recorderName;
	}

}
