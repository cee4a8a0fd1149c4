/*
 * Holds one shared copy of the record currently being entered: who it belongs to, when and where
 * it was taken, five measurement values kept as strings, per-measurement flags, a comment, an
 * image path and a flag saying whether the record was edited. Callers reach it through
 * getInstance, write values with the setters and change* methods, and read them back with the
 * getters and acquire* methods. Several accessors override BaseData. initData clears only the
 * per-record values, so the user, place, room, flag and time fields carry over from one record to
 * the next.
 */
package com.calrerex.deracareapp.data;

public class LocalData extends BaseData{

	/**
	 * Created once when the class loads, and the constructor is private, so every caller of
	 * getInstance reads and writes these same fields.
	 */
	private static LocalData instanceLocalData =  new LocalData();
	
	//収録データ変更のフラグ
	private boolean isDataChange;
	
	/**
	 * userId is written by setUserId and read back by getUserId_2; initData leaves it and userName
	 * untouched.
	 */
	private String userId;
	private String userName;
	
	//利用者情報
	private String stayerId;
	/**
	 * Starts as null, and initData puts it back to null while the other cleared fields become
	 * empty strings, so callers must test recordId for null rather than for "".
	 */
	private String recordId;
	private String recordTime;
	/**
	 * Only localSaveData1 is cleared by initData; localSaveData2 and localSaveData3 keep their
	 * values across resets.
	 */
	private String localSaveData1;
	private String localSaveData2;
	private String localSaveData3;
	private String place;
	private String comment;
	private String roomName;
	private String imagePath;
	/**
	 * The measurement values are stored exactly as passed, with no parsing or range check; the
	 * change* methods write them and the acquire* methods return them unchanged.
	 */
	private String taionValue;
	private String bloodHighValue;
	private String bloodLowValue;
	private String pulseRateValue;
	private String spo2Value;
	
	private String checkResult;
	
	/**
	 * The flag and remeasure flag fields start null and are never reset by initData, so they keep
	 * the previous record's values until they are set again.
	 */
	private String btFlag;
	private String sbpFlag;
	private String dbpFlag;
	private String pFlag;
	private String spo2Flag;
	
	private String btRemeasureFlag;
	private String bpRemeasureFlag;
	private String pRemeasureFlag;
	private String spo2RemeasureFlag;
	
	private String recordYearDate;
	
	private LocalData()
	{

	}
	
	//シングルトンで実装
	public static LocalData getInstance()
	{
		return instanceLocalData;
	}
	
	/**
	 * Resets recordId to null, and stayerId, the five measurement strings, checkResult, comment,
	 * imagePath and localSaveData1 to "". It also sets the change flag to false, so a fresh record
	 * reads as unedited.
	 */
	public void initData()
	{
		recordId = null;
		stayerId = "";
		
		taionValue = "";
		bloodHighValue = "";
		bloodLowValue = "";
		pulseRateValue = "";
		spo2Value = "";
		checkResult = "";
		comment = "";
		imagePath = "";
		localSaveData1 = "";
		isDataChange = false;	
	}

	
	/**
	 * 収録データが変更されたかの判定フラグ
	 * @param in
	 */
	public void setIsDataChange(boolean in)
	{
		// Only this setter and initData touch the flag; none of the value setters raise it, so a
		// caller that edits the record must call setIsDataChange(true) itself.
		isDataChange = in;
	}
	
	public boolean getIsDataChange()
	{
		return isDataChange;
	}
	
	///////// 収録Id ///////////////////////////////////////////
	// 取得
	public String getRecordId() {
		return recordId;
	}
	
	// 設定
	public void setRecordId(String input) {
		recordId = input;
	}
	//////////////////////////////////////////////////////////////
	/////////// 収録日 /////////////////////////////////////////////
	// 設定
	@Override
	public void setRecordTime(String input) {
		// recordTime is not cleared by initData, so it keeps the last time set until it is
		// overwritten.
		recordTime = input;
	}
	
	// 取得
	@Override
	public String getRecordTime() {
		return recordTime;
	}
	///////////////////////////////////////////////////////////////
	
	
	// 体温保持用
	public void changeBodyData(String input)
	{	
		taionValue = input;
	}

	// 最大血圧保持用
	public void changeMaxBloodData(String input)
	{
		bloodHighValue = input;
	}

	// 最小血圧保持用
	public void changeMinBloodData(String input)
	{
		bloodLowValue = input;
	}

	// 脈拍保持用
	public void changeMyakuData(String input)
	{
		pulseRateValue = input;
	}

	// SPO2保持用
	public void changeSpoData(String input)
	{
		spo2Value = input;
	}
	
	////////// データ取得/////////////////////////////
	
	// 収録日取得
	public String acquireRecordData(){
		// Reads the same recordTime field as getRecordTime, so the two methods always return the
		// same value.
		return recordTime;
	}
	
	// 体温の数字を取得
	public String acquireBodyData() {

		return taionValue;
	}

	// 血圧の数字を取得
	public String acquireMaxBloodData() {

		return bloodHighValue;
	}

	public String acquireMinBloodData() {

		return bloodLowValue;
	}

	// 脈の数字を取得
	public String acquireMyakuData() {

		return pulseRateValue;
	}

	// SPOの数字を取得
	public String acquireSpoData() {

		return spo2Value;
	}
	
	public String getComment()
	{
		return comment;
	}
	
	public void setComment(String input)
	{
		comment = input;
	}
	
	public String getLocalSaveData1()
	{
		return localSaveData1;
	}
	
	public void setLocalSaveData1(String input)
	{
		localSaveData1 = input;
	}
	
	public String getLocalSaveData2()
	{
		return localSaveData2;
	}
	
	public void setLocalSaveData2(String input)
	{
		localSaveData2 = input;
	}
	
	public String getLocalSaveData3()
	{
		return localSaveData3;
	}
	
	public void setLocalSaveData3(String input)
	{
		localSaveData3 = input;
	}
	
	@Override
	public String getStayerId()
	{
		return stayerId;
	}
	
	@Override
	public void setStayerId(String input)
	{
		stayerId = input;
	}
	
	@Override
	public String getPlace()
	{
		return place;
	}
	
	@Override
	public void setPlace(String input)
	{
		place = input;
	}

	@Override
	public String getUserId_2()
	{
		// Returns the field that setUserId fills; there is no separate field behind this name.
		return userId;
	}

	@Override
	public void setUserId(String input)
	{
		userId = input;
	}

	@Override
	public String getUserName()
	{
		return userName;
	}

	@Override
	public void setUserName(String input)
	{
		userName = input;
	}

	
	@Override
	public String getRoomName()
	{
		return roomName;
	}
	
	@Override
	public void setRoomName(String input)
	{
		roomName = input;
	}
	
	@Override
	public String getImagePath()
	{
		return imagePath;
	}
	
	@Override
	public void setImagePath(String input)
	{
		imagePath = input;
	}
	
	public String getBtFlag()
	{
		return btFlag;
	}
	
	public void setBtFlag(String input)
	{
		btFlag = input;
	}
	
	public String getSbpFlag()
	{
		return sbpFlag;
	}
	
	public void setSbpFlag(String input)
	{
		sbpFlag = input;
	}
	
	public String getDbpFlag()
	{
		return dbpFlag;
	}
	
	public void setDbpFlag(String input)
	{
		dbpFlag = input;
	}
	
	public String getpFlag()
	{
		return pFlag;
	}
	
	public void setpFlag(String input)
	{
		pFlag = input;
	}
	
	public String getSpo2Flag()
	{
		return spo2Flag;
	}
	
	public void setSpo2Flag(String input)
	{
		spo2Flag = input;
	}
	
	public String getBtRemeasureFlag()
	{
		return btRemeasureFlag;
	}
	
	public void setBtRemeasureFlag(String input)
	{
		btRemeasureFlag = input;
	}
	
	public String getBpRemeasureFlag()
	{
		return bpRemeasureFlag;
	}
	
	public void setBpRemeasureFlag(String input)
	{
		bpRemeasureFlag = input;
	}
	
	public String getpRemeasureFlag()
	{
		return pRemeasureFlag;
	}
	
	public void setpRemeasureFlag(String input)
	{
		pRemeasureFlag = input;
	}
	
	public String getSpo2RemeasureFlag()
	{
		return spo2RemeasureFlag;
	}
	
	public void setSpo2RemeasureFlag(String input)
	{
		spo2RemeasureFlag = input;
	}
	
	/**
	 * checkResult is reset to "" by initData, while recordYearDate below is never reset and
	 * changes only through its own setter.
	 */
	public String getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}
	
	public String getRecordYearDate() {
		return recordYearDate;
	}

	public void setRecordYearDate(String recordYearDate) {
		this.recordYearDate = recordYearDate;
	}

}
