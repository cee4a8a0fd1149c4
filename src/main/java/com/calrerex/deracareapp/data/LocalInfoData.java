/*
 * Keeps one process-wide store of the logged-in user's details and of display and alert settings,
 * filled through setters and read through getters. groupId, groupName, contractId, contractName,
 * odaykaService, roleType and roleId are read as parallel lists. getArrayListElementNumber finds
 * the position of selectedSubGroupId in groupId, and each getSelect* method returns the element at
 * that position from its own list. The lists and selectedSubGroupId must therefore be set, with
 * matching order and length, before any getSelect* method is called. Otherwise those methods
 * throw.
 */
package com.calrerex.deracareapp.data;

import java.util.ArrayList;

/**
 * ログイン情報保持クラス
 */
public class LocalInfoData {

	/**
     * LocalInfoData インスタンス
     */
    private static final LocalInfoData instance = new LocalInfoData();

    /**
     * コンストラクタ
     */
    private LocalInfoData(){

    }

    /**
     * インスタンス取得
     * @return LocalInfoData
     */
    public static synchronized LocalInfoData getInstance(){
        // Returns the instance built when the class loads; the field is final, so every call
        // yields the same object, whose state lasts as long as the process.
        return instance;
    }
    //-----------------------------------------------//
	//ログイン情報
	private String loginName;
	/**
	 * Boxed, so it reads as null until setUserId runs.
	 */
	private Integer userId;
	private String userRuby;
	private String name;
	/**
	 * groupId supplies the positions for the parallel lists. Whatever index selectedSubGroupId has
	 * in groupId is used to read groupName, contractId, contractName, odaykaService, roleType and
	 * roleId. Each of those lists must hold at least that many elements, in the same order.
	 */
	private ArrayList<Integer> groupId;
	private ArrayList<String> groupName;
	private ArrayList<Integer> roleId;
    private ArrayList<Integer> contractId;
    private ArrayList<String> contractName;
    private ArrayList<Boolean> odaykaService;
	private ArrayList<String> roleType;
	//-----------------------------------------------//


	//-----------------------------------------------//
	//マスタ系
	// 選択施設ID
	private Integer selectedSubGroupId;

	// デスク端末
	private Boolean alertPopUp;
	/**
	 * These Boolean wrapper fields start null, so their getters return null before the matching
	 * setter runs, and unboxing that null into a boolean throws NullPointerException.
	 */
	private Boolean alertSound;
	private Boolean alertVibration;
	private Boolean vitalCheckPopUp;
	private Boolean vitalCheckSound;
	private Boolean vitalCheckVibration;
	private String  alignmentPolicy;
	private Boolean bathingStayerPriority;
	private Boolean observationStayerPriority;
	private Boolean alertStayerPriority;
	private Boolean alertPersonalSetting;
    private Boolean outputLog;
    private String  logName;
    private Boolean sendLog;
	// スマートフォン
	private Boolean displayCheck;
	private Boolean displayVital;
	private Boolean displayBathing;
	private Boolean displayExcretion;
	private Boolean displayBreakfast;
	private Boolean displayLunch;
	private Boolean displayDinner;
	private Boolean displayWater;
	private Boolean displayBodyWeight;
	private Boolean displayRecreation;
	private Boolean displayGrooming;
	private Boolean displayCleaning;
	private Boolean displayComment;
	private Boolean displaySummary;
	/**
	 * hydrationTypeList and hydrationTypeFlagList are stored as two separate lists. The same goes
	 * for defecationControlMeansList and defecationControlMeansFlagList. Nothing in this class
	 * checks that each pair has the same size.
	 */
	private ArrayList<String> hydrationTypeList;
	private ArrayList<Boolean> hydrationTypeFlagList;
	private Boolean displayOdayaka;
	private ArrayList<String> recreationStarEndTime;
	private Integer odayakaTimeInterval;
	/**
	 * The array is stored and returned by reference, so a caller that changes an element changes
	 * what every later getOrderMenuIcon call sees.
	 */
	private Integer[] orderMenuIcon;
	private ArrayList<String> defecationControlMeansList;
	private ArrayList<Boolean> defecationControlMeansFlagList;

	//-----------------------------------------------//
	// ログインユーザ制御
	private Boolean pushAlert = false;
	/**
	 * Unlike the other Boolean fields, pushAlert and pushVitalCheck start as false. Their getters
	 * therefore return false rather than null before any setter runs.
	 */
	private Boolean pushVitalCheck = false;
	//-----------------------------------------------//



	//-----------------------------------------------//
	//ログイン情報
	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public String getUserRuby() {
		return userRuby;
	}

	public void setUserRuby(String userRuby) {
		this.userRuby = userRuby;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Integer> getGroupId() {return groupId;}

    public void setGroupId(ArrayList<Integer> input) {
        // Stores the caller's list itself, not a copy, so later edits to that list show up in
        // getSelect* results. Every list and array setter in this class behaves the same way.
        this.groupId = input;
    }

    public ArrayList<String> getGroupName() {
        return groupName;
    }

    public void setGroupName(ArrayList<String> input) {
        this.groupName = input;
    }

	public ArrayList<Integer> getRoleId() {
		return roleId;
	}

	public void setRoleId(ArrayList<Integer> input) {
		this.roleId = input;
	}

    public ArrayList<Integer> getContractId() {
        return contractId;
    }

    public void setContractId(ArrayList<Integer> input) {
        this.contractId = input;
    }

    public ArrayList<String> getContractName() {
        return contractName;
    }

    public void setContractName(ArrayList<String> contractName) {
        this.contractName = contractName;
    }

    public ArrayList<Boolean> getOdaykaService() {
        return odaykaService;
    }

    public void setOdaykaService(ArrayList<Boolean> odaykaService) {
        this.odaykaService = odaykaService;
    }

	public ArrayList<String> getRoleType() {
		return roleType;
	}

	public void setRoleType(ArrayList<String> roleType) {
		this.roleType = roleType;
	}

	//-----------------------------------------------//

	//-----------------------------------------------//
	// マスタ系

	public Boolean getAlertPopUp() {
		return alertPopUp;
	}

	public void setAlertPopUp(Boolean alertPopUp) {
		this.alertPopUp = alertPopUp;
	}

	public Integer getSelectedSubGroupId() {
		return selectedSubGroupId;
	}

	/**
	 * The value is not checked against groupId here; if it matches no element, the getSelect*
	 * methods later fail with an exception.
	 */
	public void setSelectedSubGroupId(Integer selectedSubGroupId) {
		this.selectedSubGroupId = selectedSubGroupId;
	}

	public Boolean getAlertSound() {
		return alertSound;
	}

	public void setAlertSound(Boolean alertSound) {
		this.alertSound = alertSound;
	}

	public Boolean getAlertVibration() {
		return alertVibration;
	}

	public void setAlertVibration(Boolean alertVibration) {
		this.alertVibration = alertVibration;
	}

	public Boolean getVitalCheckPopUp() {
		return vitalCheckPopUp;
	}

	public void setVitalCheckPopUp(Boolean vitalCheckPopUp) {
		this.vitalCheckPopUp = vitalCheckPopUp;
	}

	public Boolean getVitalCheckSound() {
		return vitalCheckSound;
	}

	public void setVitalCheckSound(Boolean vitalCheckSound) {
		this.vitalCheckSound = vitalCheckSound;
	}

	public Boolean getVitalCheckVibration() {
		return vitalCheckVibration;
	}

	public void setVitalCheckVibration(Boolean vitalCheckVibration) {
		this.vitalCheckVibration = vitalCheckVibration;
	}

	public String getAlignmentPolicy() {
		return alignmentPolicy;
	}

	public void setAlignmentPolicy(String alignmentPolicy) {
		this.alignmentPolicy = alignmentPolicy;
	}

	public Boolean getBathingStayerPriority() {
		return bathingStayerPriority;
	}

	public void setBathingStayerPriority(Boolean bathingStayerPriority) {
		this.bathingStayerPriority = bathingStayerPriority;
	}

	public Boolean getObservationStayerPriority() {
		return observationStayerPriority;
	}

	public void setObservationStayerPriority(Boolean observationStayerPriority) {
		this.observationStayerPriority = observationStayerPriority;
	}

	public Boolean getAlertStayerPriority() {
		return alertStayerPriority;
	}

	public void setAlertStayerPriority(Boolean alertStayerPriority) {
		this.alertStayerPriority = alertStayerPriority;
	}

	public Boolean getAlertPersonalSetting() {
		return alertPersonalSetting;
	}

	public void setAlertPersonalSetting(Boolean alertPersonalSetting) {
		this.alertPersonalSetting = alertPersonalSetting;
	}

    public Boolean getOutputLog() {
        return outputLog;
    }

    public void setOutputLog(Boolean outputLog) {
        this.outputLog = outputLog;
    }

    public String getLogName() {
        return logName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public Boolean getSendLog() {
        return sendLog;
    }

    public void setSendLog(Boolean sendLog) {
        this.sendLog = sendLog;
    }

    public Boolean getDisplayCheck() {
		return displayCheck;
	}

	public void setDisplayCheck(Boolean displayCheck) {
		this.displayCheck = displayCheck;
	}

	public Boolean getDisplayVital() {
		return displayVital;
	}

	public void setDisplayVital(Boolean displayVital) {
		this.displayVital = displayVital;
	}

	public Boolean getDisplayBathing() {
		return displayBathing;
	}

	public void setDisplayBathing(Boolean displayBathing) {
		this.displayBathing = displayBathing;
	}

	public Boolean getDisplayExcretion() {
		return displayExcretion;
	}

	public void setDisplayExcretion(Boolean displayExcretion) {
		this.displayExcretion = displayExcretion;
	}

	public Boolean getDisplayBreakfast() {
		return displayBreakfast;
	}

	public void setDisplayBreakfast(Boolean displayBreakfast) {
		this.displayBreakfast = displayBreakfast;
	}

	public Boolean getDisplayLunch() {
		return displayLunch;
	}

	public void setDisplayLunch(Boolean displayLunch) {
		this.displayLunch = displayLunch;
	}

	public Boolean getDisplayDinner() {
		return displayDinner;
	}

	public void setDisplayDinner(Boolean displayDinner) {
		this.displayDinner = displayDinner;
	}

	public Boolean getDisplayWater() {
		return displayWater;
	}

	public void setDisplayWater(Boolean displayWater) {
		this.displayWater = displayWater;
	}

	public Boolean getDisplayBodyWeight() {
		return displayBodyWeight;
	}

	public void setDisplayBodyWeight(Boolean displayBodyWeight) {
		this.displayBodyWeight = displayBodyWeight;
	}

	public Boolean getDisplayRecreation() {
		return displayRecreation;
	}

	public void setDisplayRecreation(Boolean displayRecreation) {
		this.displayRecreation = displayRecreation;
	}

	public Boolean getDisplayGrooming() {
		return displayGrooming;
	}

	public void setDisplayGrooming(Boolean displayGrooming) {
		this.displayGrooming = displayGrooming;
	}

	public Boolean getDisplayCleaning() {
		return displayCleaning;
	}

	public void setDisplayCleaning(Boolean displayCleaning) {
		this.displayCleaning = displayCleaning;
	}

	public Boolean getDisplayComment() {
		return displayComment;
	}

	public void setDisplayComment(Boolean displayComment) {
		this.displayComment = displayComment;
	}

	public Boolean getDisplaySummary() {
		return displaySummary;
	}

	public void setDisplaySummary(Boolean displaySummary) {
		this.displaySummary = displaySummary;
	}

	public Boolean getDisplayOdayaka() {
		return displayOdayaka;
	}

	public void setDisplayOdayaka(Boolean displayOdayaka) {
		this.displayOdayaka = displayOdayaka;
	}

	public Integer[] getOrderMenuIcon() {
		return orderMenuIcon;
	}

	public void setOrderMenuIcon(Integer[] orderMenuIcon) {
		this.orderMenuIcon = orderMenuIcon;
	}

    public ArrayList<String> getDefecationControlMeansList() {
        return defecationControlMeansList;
    }

    public void setDefecationControlMeansList(ArrayList<String> defecationControlMeansList) {
        this.defecationControlMeansList = defecationControlMeansList;
    }

    public ArrayList<Boolean> getDefecationControlMeansFlagList() {
        return defecationControlMeansFlagList;
    }

    public void setDefecationControlMeansFlagList(ArrayList<Boolean> defecationControlMeansFlagList) {
        this.defecationControlMeansFlagList = defecationControlMeansFlagList;
    }

    public ArrayList<String> getHydrationTypeList() {
		return hydrationTypeList;
	}

	public void setHydrationTypeList(ArrayList<String> hydrationTypeList) {
		this.hydrationTypeList = hydrationTypeList;
	}

	public ArrayList<Boolean> getHydrationTypeFlagList() {
		return hydrationTypeFlagList;
	}

	public void setHydrationTypeFlagList(ArrayList<Boolean> hydrationTypeFlagList) {
		this.hydrationTypeFlagList = hydrationTypeFlagList;
	}

	public ArrayList<String> getRecreationStarEndTime() {
		return recreationStarEndTime;
	}

	public void setRecreationStarEndTime(ArrayList<String> recreationStarEndTime) {
		this.recreationStarEndTime = recreationStarEndTime;
	}

	public Integer getOdayakaTimeInterval() {
		return odayakaTimeInterval;
	}

	public void setOdayakaTimeInterval(Integer odayakaTimeInterval) {
		this.odayakaTimeInterval = odayakaTimeInterval;
	}

	public Boolean getPushVitalCheck() {
		return pushVitalCheck;
	}

	public void setPushVitalCheck(Boolean pushVitalCheck) {
		this.pushVitalCheck = pushVitalCheck;
	}

	public Boolean getPushAlert() {
		return pushAlert;
	}

	public void setPushAlert(Boolean pushAlert) {
		this.pushAlert = pushAlert;
	}

	//-----------------------------------------------//

	/**
	 * 選択中のSubGroupIdのリスト内の番号を取得
	 */

	private Integer getArrayListElementNumber(){
		// -1 is the result when no groupId element matches the selected id.
		Integer arrayListElementNumber = -1;

		// The loop does not stop at a match, so when an id occurs twice the last position wins.
		// For groupId [5, 7, 5] with 5 selected, the result is 2, not 0. A null groupId or null
		// selectedSubGroupId throws NullPointerException here.
		for (int i = 0; i < this.getGroupId().size(); i++){
			// Compares int values rather than Integer references, because == on two Integer
			// objects tests identity and can be false for equal ids outside the cached
			// small-integer range.
			if (this.getGroupId().get(i).intValue() == this.getSelectedSubGroupId().intValue()) {
				arrayListElementNumber = i;
			}
		}

		// Callers pass this straight to ArrayList.get, so a -1 result makes them throw
		// IndexOutOfBoundsException instead of returning null.
		return arrayListElementNumber;
	}

	// 選択したgroup_name
	public String getSelectGroupName() {
		// Worked case: groupId [10, 20, 30], groupName [A, B, C] and selectedSubGroupId 20 give
		// index 1, so this returns B.
		return this.getGroupName().get(this.getArrayListElementNumber());
	}

	// 選択したContractId
	public Integer getSelectContractId() {
		// Uses the same index as getSelectGroupName, so contractId must list its entries in
		// groupId order.
		return this.getContractId().get(this.getArrayListElementNumber());
	}

	// 選択したContractName
	public String getSelectContractName() {
		return this.getContractName().get(this.getArrayListElementNumber());
	}

	// 選択したOdaykaService
	public Boolean getSelectOdaykaService() {
		// The element may itself be null if the list holds one, so callers that unbox the result
		// into a boolean must check it first.
		return this.getOdaykaService().get(this.getArrayListElementNumber());
	}

	// 選択したRoleType
	public String getSelectRoleType() {
		return this.getRoleType().get(this.getArrayListElementNumber());
	}

	// 選択したRoleId
	public Integer getSelectRoleId() {
		// Looks up the index again on each call, so a change to selectedSubGroupId takes effect at
		// once in all getSelect* methods.
		return this.getRoleId().get(this.getArrayListElementNumber());
	}



}
