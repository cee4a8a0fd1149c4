/*
 * Holds one shared store of body-weight rows for a group. fromJson parses a server response into
 * dataList; getDataList hands out a typed copy of it, and changeDataList swaps in a replacement
 * set. A second list, localDataList, keeps one editable entry per room: initLocalDataList sizes
 * it, and the change* methods then edit entries by index, so it must run before them. Both lists
 * live on the single instance from getInstance, so every caller reads and mutates the same data,
 * and clearData empties both. Each row is itself a WeightData built with the private constructor.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeightData extends BaseData{

	/**
	 * Rows parsed by fromJson. The list is typed as BaseData so getBaseDataList can expose it
	 * directly, but getDataList casts every element to WeightData, so only WeightData objects may
	 * be added.
	 */
	List<BaseData> dataList = new ArrayList<BaseData>();

	/**
	 * One entry per room for values being entered locally, addressed by the position passed to the
	 * change* methods; kept apart from dataList.
	 */
	List<WeightData> localDataList = new ArrayList<WeightData>();

	private String recordDate;
	private String weightValue;
	/**
	 * Signed difference text produced by changeWeightDifferenceFormat, such as +0.5 or -0.3; it
	 * stays empty when the JSON value is empty.
	 */
	private String differenceValue;

	private String imagePath;

	/**
	 * 0:コメント無
	 * 1:コメント有
	 */
	private String commentFlag;
	/**
	 * Written only through setComment; initLocalDataList calls setCommentData instead, which is a
	 * different setter.
	 */
	private String comment;

	private String jsonStringTest = "{\"bodyWeightListForSubGroup\":{\"bodyWeightList\":[{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"100号室\",\"userId\":\"1100\",\"userName\":\"利用者 01\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"101号室\",\"userId\":\"1101\",\"userName\":\"利用者 02\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"102号室\",\"userId\":\"1102\",\"userName\":\"利用者 03\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"103号室\",\"userId\":\"1103\",\"userName\":\"利用者 04\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"104号室\",\"userId\":\"1104\",\"userName\":\"利用者 05\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"105号室\",\"userId\":\"1105\",\"userName\":\"利用者 06\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"106号室\",\"userId\":\"1106\",\"userName\":\"利用者 07\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"107号室\",\"userId\":\"1107\",\"userName\":\"利用者 08\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"108号室\",\"userId\":\"1108\",\"userName\":\"利用者 09\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"109号室\",\"userId\":\"1109\",\"userName\":\"利用者 10\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"110号室\",\"userId\":\"1110\",\"userName\":\"利用者 11\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"111号室\",\"userId\":\"1111\",\"userName\":\"利用者 12\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"112号室\",\"userId\":\"1112\",\"userName\":\"利用者 13\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"113号室\",\"userId\":\"1113\",\"userName\":\"利用者 14\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"114号室\",\"userId\":\"1114\",\"userName\":\"利用者 15\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"115号室\",\"userId\":\"1115\",\"userName\":\"利用者 16\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"116号室\",\"userId\":\"1116\",\"userName\":\"利用者 17\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"117号室\",\"userId\":\"1117\",\"userName\":\"利用者 18\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"118号室\",\"userId\":\"1118\",\"userName\":\"利用者 19\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"119号室\",\"userId\":\"1119\",\"userName\":\"利用者 20\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"120号室\",\"userId\":\"1120\",\"userName\":\"利用者 21\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"121号室\",\"userId\":\"1121\",\"userName\":\"利用者 22\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"122号室\",\"userId\":\"1122\",\"userName\":\"利用者 23\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"123号室\",\"userId\":\"1123\",\"userName\":\"利用者 24\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"124号室\",\"userId\":\"1124\",\"userName\":\"利用者 25\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"125号室\",\"userId\":\"1125\",\"userName\":\"利用者 26\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"126号室\",\"userId\":\"1126\",\"userName\":\"利用者 27\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"127号室\",\"userId\":\"1127\",\"userName\":\"利用者 28\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"128号室\",\"userId\":\"1128\",\"userName\":\"利用者 29\"},{\"bathingFlag\":\"1\",\"bodyWeight\":{\"difference\":\"\",\"value\":\"\"},\"commentFlag\":\"0\",\"historyFlag\":\"0\",\"recordDate\":\"\",\"recordTime\":\"\",\"roomName\":\"129号室\",\"userId\":\"1129\",\"userName\":\"利用者 30\"}],\"groupId\":\"1002\"},\"message\":\"\"}";

	/**
	 * Created eagerly when the class loads. The private constructor is also used by fromJson and
	 * initLocalDataList to build row objects, which are plain holders and not this shared
	 * instance.
	 */
	private static WeightData instance = new WeightData();
	private WeightData(){}

	public static WeightData getInstance(){
		return instance;
	}

	public void initDataList(){
		dataList.clear();
	}

	/**
	 * Builds a new list on each call, so adding to or removing from the result leaves dataList
	 * untouched, though the row objects themselves are shared. A non-WeightData element in
	 * dataList would throw ClassCastException here.
	 */
	public List<WeightData> getDataList(){
		List<WeightData> tmpDataList = new ArrayList<WeightData>();
		for(int i=0;i<dataList.size();i++) {
			WeightData tmpData = (WeightData)dataList.get(i);
			tmpDataList.add(tmpData);
		}
		return tmpDataList;
	}
	/**
	 * Returns the live list, unlike getDataList, so changes made through it alter the shared
	 * store.
	 */
	public List<BaseData> getBaseDataList(){
		return dataList;
	}

	//**既存リストを渡されたリストで差し替える
	public void changeDataList(List<WeightData> serchedDataList){

		// Clearing first drops every previous row; an empty argument leaves dataList empty.
		dataList.clear();
		for(int i=0;i<serchedDataList.size();i++){
			WeightData weightData = (WeightData) serchedDataList.get(i);
			dataList.add(weightData);
		}
	}


	public void initLocalDataList(int noOfRoom ,String recordTime){

		// Replaces all entries, so any unsaved local edits are lost. Each new entry starts with
		// the given record time and empty strings elsewhere. A noOfRoom of 0 or less leaves the
		// list empty.
		localDataList.clear();
		for(int i=0;i<noOfRoom;i++){

			WeightData MedicineWeightData = new WeightData();
			MedicineWeightData.setRecordTime(recordTime);
			MedicineWeightData.setRecordDate("");
			MedicineWeightData.setWeightValue("");
			MedicineWeightData.setDifferenceValue("");
			MedicineWeightData.setCommentFlag("");
			MedicineWeightData.setCommentData("");

			localDataList.add(MedicineWeightData);
		}
	}
	/**
	 * Resets one entry to a fresh object whose fields are null, not the empty strings and record
	 * time that initLocalDataList sets. position must be from 0 to size-1, or set throws
	 * IndexOutOfBoundsException.
	 */
	public void initSingleLocalData(int position){
		WeightData weightData = new WeightData();
		localDataList.set(position, weightData);
	}

	public List<WeightData> getLocalDataList(){
		return localDataList;
	}

	/**
	 * Empties both lists but keeps the same list objects, so references obtained earlier from
	 * getBaseDataList or getLocalDataList also see the empty state.
	 */
	public void clearData(){
		if(dataList!=null)dataList.clear();
		if(localDataList!=null)localDataList.clear();
	}

	/**
	 * Appends parsed rows to dataList without clearing it, so a second call duplicates rows unless
	 * initDataList or clearData runs first. Every key is read with getString or getJSONObject, so
	 * a missing key throws JSONException, which is only logged. Rows added before the failure
	 * stay, and the rest are skipped. The list returned is dataList itself, not a copy.
	 */
	public List<BaseData> fromJson(String jsonString){

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject o21 = jsonObject.getJSONObject("bodyWeightListForSubGroup");
			// groupIdは存在確認のみ（未使用）
			String groupId = o21.getString("groupId");

			JSONArray a22 = o21.getJSONArray("bodyWeightList");

			for(int i=0;i<a22.length();i++){
				JSONObject o22 = a22.getJSONObject(i);

				WeightData weightData = new WeightData();

				weightData.setRoomName(o22.getString("roomName"));
				weightData.setUserName(o22.getString("userName"));
				weightData.setUserId(o22.getString("userId"));
				// Unlike WeightHistoryData.fromJson, this method never reads recordTime from the
				// JSON.
				weightData.setRecordDate(changeDateStringFormat(o22.getString("recordDate")));

				weightData.setWeightValue(o22.getJSONObject("bodyWeight").getString("value"));
				String differenceValue = o22.getJSONObject("bodyWeight").getString("difference");
				differenceValue=changeWeightDifferenceFormat(differenceValue);
				weightData.setDifferenceValue(differenceValue);
				weightData.setCommentFlag(o22.getString("commentFlag"));

				weightData.setBathFlag(o22.getString("bathingFlag"));
				weightData.setHistoryFlag(o22.getString("historyFlag"));

				// The image path is not taken from the JSON; it is set to an empty string instead
				// of being left null.
				weightData.setImagePath("");

				dataList.add(weightData);
			}

		} catch (JSONException e) {
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
		return dataList;
	}


	/**
	 * Gives a weight difference an explicit sign. Empty input is returned as is. A single "0"
	 * becomes "+0", and any other single character is left unchanged. Longer values get a "+"
	 * prefix, and then "+-" collapses to "-". For example, "0.5" gives "+0.5", while "-0.3" gives
	 * "+-0.3" and then "-0.3".
	 */
	private String changeWeightDifferenceFormat(String differenceString){
		int len = differenceString.length();
		if(len!=0){
			if(len==1){
				differenceString = differenceString.replaceFirst("^0","+0");
			}else{
				StringBuilder tmpBuilder = new StringBuilder();
				tmpBuilder.append(differenceString);
				tmpBuilder.insert(0, "+");
				String tmpString = new String(tmpBuilder);
				differenceString = tmpString.replace("+-", "-");
			}
		}
		return differenceString;
	}


	/**
	 * Each change* method edits the entry at position in place. position must be a valid index
	 * into localDataList, so initLocalDataList must already have created that entry.
	 */
	public void changeRecordDateData(String date,int position){
		WeightData data = (WeightData)localDataList.get(position);
		data.setRecordDate(date);
	}
	public void changeRecordTime(String time, int position) {
		WeightData data = (WeightData)localDataList.get(position);
		data.setRecordTime(time);

	}
	public void changeWeightValueData(String value, int position) {
		WeightData data = (WeightData)localDataList.get(position);
		data.setWeightValue(value);

	}
	public void changeDifferenceValueData(String value, int position) {
		WeightData data = (WeightData)localDataList.get(position);
		data.setDifferenceValue(value);

	}
	public void changeCommentData(String value, int position) {
		WeightData data = (WeightData)localDataList.get(position);
		data.setCommentData(value);
	}
	/**
	 * fromJson and initLocalDataList set these values through the overriding setters, so the
	 * values are kept in the fields declared in this class.
	 */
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
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}


}
