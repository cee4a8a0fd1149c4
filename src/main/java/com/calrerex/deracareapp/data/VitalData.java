/*
 * Keeps vital-sign records for a group of users as strings: body temperature, blood pressure,
 * pulse rate and SpO2 readings, a check result and several flags. It also converts a JSON list
 * into those records. A single eagerly created instance, returned by getInstance, owns two lists.
 * fromJson appends one new record per array element to dataList, which callers read through
 * getDataList or getBaseDataList and can replace with changeDataList. localDataList holds editable
 * slots; initLocalDataList creates them and the change methods then update them by index, so it
 * must run before them. initDataList and clearData empty the lists in place, and initVitalValue
 * blanks one record's measurement fields.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each VitalData is both a single record and, through its own dataList and localDataList, a
 * possible container. The records created by fromJson, initLocalDataList and initSingleLocalData
 * get fresh empty lists that no method here fills, so only the object on which those methods run
 * holds entries.
 */
public class VitalData extends BaseData {

	/**
	 * Created once when the class is initialized, so getInstance never returns null and every
	 * caller that goes through it shares the same two lists; there is no lazy creation or locking.
	 */
	private static VitalData instance = new VitalData();

	/**
	 * Private, so new objects come only from inside this class: the singleton field, one per array
	 * element in fromJson, one per slot in initLocalDataList and one per reset in
	 * initSingleLocalData. The String fields declared here start as null until a setter or
	 * initVitalValue assigns them.
	 */
	private VitalData() {
	}

	/**
	 * Body-temperature group, filled by fromJson from the bodyTemperature object. btTime holds its
	 * recordTime after changeTimeStringFormat, btValue its value, btFlag its flag and btRemeasure
	 * its remeasure. All are kept as the raw strings, with no numeric parsing or range check.
	 */
	private String btTime;
	private String btValue;
	private String btFlag;
	private String btRemeasure;

	/**
	 * Blood-pressure group from the bloodPressure object. sbpValue and sbpFlag take valueMax and
	 * flagMax, while dbpValue and dbpFlag take valueMin and flagMin, so the Max keys land in the
	 * sbp fields and the Min keys in the dbp fields. bpTime is its recordTime after
	 * changeTimeStringFormat.
	 */
	private String bpTime;
	private String sbpValue;
	private String sbpFlag;
	private String dbpValue;
	private String dbpFlag;
	private String bpRemeasure;

	/**
	 * Pulse-rate group from the pulseRate object, mapped like the body-temperature group:
	 * recordTime goes through changeTimeStringFormat, then value, flag and remeasure are copied as
	 * strings.
	 */
	private String pTime;
	private String pFlag;
	private String pValue;
	private String pRemeasure;

	/**
	 * SpO2 group from the spo2 object, with the same four keys and the same recordTime handling as
	 * the other measurement groups.
	 */
	private String spo2Time;
	private String spo2Value;
	private String spo2Flag;
	private String spo2Remeasure;

	/**
	 * Taken from the top-level checkResult key of each list element, and cleared by initVitalValue
	 * along with the measurement groups.
	 */
	private String checkResult;
	/**
	 * Set to an empty string by fromJson and initLocalDataList because no JSON key supplies it; a
	 * slot rebuilt by initSingleLocalData leaves it null.
	 */
	private String imagePath;
	/**
	 * Not read by fromJson, so parsed records keep it null. Only initLocalDataList,
	 * changeCommentData and setComment assign it.
	 */
	private String comment;
	/**
	 * Backs the overridden getRecordTime and setRecordTime. fromJson fills it from the element's
	 * top-level recordTime after changeTimeStringFormat, and initLocalDataList gives every new
	 * slot the same timein string.
	 */
	private String recordTime;
	/**
	 * Copied unchanged from the bathingDoneFlag key; initVitalValue leaves it as it is.
	 */
	private String bathingDoneFlag;

	/**
	 * Scratch string array sized by initTestStr. setTest and getTest index into it without their
	 * own bounds checks, so initTestStr must run first and every index must stay below the size it
	 * was given.
	 */
	private String[] testStr;

	/**
	 * Records appended by fromJson, typed as BaseData. getDataList casts every element back to
	 * VitalData, so only VitalData objects may be put here, including through the live list that
	 * getBaseDataList and fromJson return.
	 */
	List<BaseData> dataList = new ArrayList<BaseData>();

	/**
	 * Editable entries addressed by position. The change methods and initSingleLocalData need the
	 * slot to exist already, which initLocalDataList guarantees for indexes 0 to groupSize minus
	 * one.
	 */
	List<VitalData> localDataList = new ArrayList<VitalData>();

	// Sample server response in the format read by fromJson
	private String jsonStringTest = ""
			+ "{"
			+   "\"vitalSignsListForSubGroup\":{"
			+     "\"groupId\":\"1002\","
			+     "\"vitalSignsList\":["

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"1\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"100号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1100\","
			+       "\"userName\":\"テスト 利用者00\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"1\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"101号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1101\","
			+       "\"userName\":\"テスト 利用者01\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"1\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"102号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1102\","
			+       "\"userName\":\"テスト 利用者02\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"1\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"103号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1103\","
			+       "\"userName\":\"テスト 利用者03\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"1\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"104号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1104\","
			+       "\"userName\":\"テスト 利用者04\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"105号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1105\","
			+       "\"userName\":\"テスト 利用者05\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"106号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1106\","
			+       "\"userName\":\"テスト 利用者06\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"107号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1107\","
			+       "\"userName\":\"テスト 利用者07\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"108号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1108\","
			+       "\"userName\":\"テスト 利用者08\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"109号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1109\","
			+       "\"userName\":\"テスト 利用者09\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"110号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1110\","
			+       "\"userName\":\"テスト 利用者10\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"111号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1111\","
			+       "\"userName\":\"テスト 利用者11\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"112号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1112\","
			+       "\"userName\":\"テスト 利用者12\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"113号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1113\","
			+       "\"userName\":\"テスト 利用者13\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"114号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1114\","
			+       "\"userName\":\"テスト 利用者14\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"120号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1120\","
			+       "\"userName\":\"テスト 利用者20\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"121号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1121\","
			+       "\"userName\":\"テスト 利用者21\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"122号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1122\","
			+       "\"userName\":\"テスト 利用者22\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"123号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1123\","
			+       "\"userName\":\"テスト 利用者23\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"124号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1124\","
			+       "\"userName\":\"テスト 利用者24\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"125号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1125\","
			+       "\"userName\":\"テスト 利用者25\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"126号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1126\","
			+       "\"userName\":\"テスト 利用者26\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"127号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1127\","
			+       "\"userName\":\"テスト 利用者27\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"128号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1128\","
			+       "\"userName\":\"テスト 利用者28\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"1\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"129号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1129\","
			+       "\"userName\":\"テスト 利用者29\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"0\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"115号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1115\","
			+       "\"userName\":\"テスト 利用者15\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"0\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"116号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1116\","
			+       "\"userName\":\"テスト 利用者16\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"0\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"117号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1117\","
			+       "\"userName\":\"テスト 利用者17\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"0\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"118号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1118\","
			+       "\"userName\":\"テスト 利用者18\""
			+     "},"

			+     "{"
			+       "\"bathingDoneFlag\":\"0\","
			+       "\"bathingFlag\":\"0\","
			+       "\"bloodPressure\":{"
			+         "\"flagMax\":\"\","
			+         "\"flagMin\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"valueMax\":\"\","
			+         "\"valueMin\":\"\""
			+       "},"
			+       "\"bodyTemperature\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"checkResult\":\"\","
			+       "\"commentFlag\":\"0\","
			+       "\"historyFlag\":\"1\","
			+       "\"observerFlag\":\"0\","
			+       "\"pulseRate\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"recordDate\":\"\","
			+       "\"recordTime\":\"\","
			+       "\"roomName\":\"119号室\","
			+       "\"spo2\":{"
			+         "\"flag\":\"\","
			+         "\"recordTime\":\"\","
			+         "\"remeasure\":\"\","
			+         "\"value\":\"\""
			+       "},"
			+       "\"userId\":\"1119\","
			+       "\"userName\":\"テスト 利用者19\""
			+     "}"

			+     "]},"

			+   "\"message\":\"\"" + "}";



	/**
	 * Returns the shared object created at class load. Calling the list methods on it is what lets
	 * separate callers see the same dataList and localDataList; calling them on any other
	 * VitalData works on that object's own separate lists.
	 */
	public static VitalData getInstance() {
		return instance;
	}

	/**
	 * Empties dataList only, leaving localDataList untouched. fromJson appends rather than
	 * replaces, so calling this first keeps a second parse from doubling the entries.
	 */
	public void initDataList() {
		dataList.clear();
	}

	public List<VitalData> getDataList() {
		// Builds a fresh list on each call. Adding or removing items in the returned list leaves
		// dataList unchanged, but the elements are the same objects, so setters called on them
		// change the stored records too.
		List<VitalData> returnList = new ArrayList<VitalData>();
		for (int i = 0; i < dataList.size(); i++) {
			// Casts each element, so a non-VitalData object in dataList would throw
			// ClassCastException here. For two stored records, the result holds those same two
			// objects in the same order.
			returnList.add((VitalData) dataList.get(i));
		}
		return returnList;
	}

	public List<BaseData> getBaseDataList() {
		// Returns the live list, not a copy. Changes made through it show up directly in dataList,
		// and fromJson returns this same object.
		return dataList;
	}

	public void changeDataList(List<VitalData> newDataList) {

		// Clearing first makes this a full replacement. With three stored records and a
		// two-element argument, dataList ends with exactly those two; an empty argument leaves
		// dataList empty.
		dataList.clear();

		// Copies the references one by one so dataList keeps its own list object. Later adds or
		// removes on newDataList do not reach it, while edits to the shared records do.
		for (int j = 0; j < newDataList.size(); j++) {
			VitalData temp = newDataList.get(j);
			dataList.add(temp);
		}
	}

	public void initLocalDataList(int groupSize, String timein) {
		// Discards any earlier entries so that the list size equals groupSize afterwards; for
		// example, groupSize 3 yields slots 0, 1 and 2. A groupSize of zero or less leaves it
		// empty, because the loop body never runs.
		localDataList.clear();

		VitalData vitaldata;
		for (int i = 0; i < groupSize; i++) {
			// Each slot gets a distinct object, so an edit made by index never shows up in another
			// slot.
			vitaldata = new VitalData();
			// All slots share the same timein string. The inherited setters setBodyData,
			// setMaxBloodData, setMinBloodData, setMyakuhakuData and setSpO2Data get empty
			// strings; these are the same setters the change methods call later.
			vitaldata.setRecordTime(timein);
			vitaldata.setBodyData("");
			vitaldata.setMaxBloodData("");
			vitaldata.setMinBloodData("");
			vitaldata.setMyakuhakuData("");
			vitaldata.setSpO2Data("");
			// comment and imagePath start as empty strings rather than null, so a caller reading a
			// slot before any change sees empty text.
			vitaldata.setComment("");
			vitaldata.setImagePath("");

			// Appended in loop order, so index i in localDataList is the i-th of the groupSize
			// slots.
			localDataList.add(vitaldata);
		}

	}

	/**
	 * Replaces one slot with a brand-new object. Its VitalData fields, recordTime included, are
	 * null, unlike the slots from initLocalDataList, which get a record time and empty strings.
	 * place must be an existing index, or List.set throws IndexOutOfBoundsException.
	 */
	public void initSingleLocalData(int place) {
		VitalData vitaldata;
		vitaldata = new VitalData();
		// Only the reference at place changes; the list size and the other slots stay as they
		// were, and any holder of the old slot object keeps its old values.
		localDataList.set(place, vitaldata);
	}

	public List<VitalData> getLocalDataList() {
		// Returns the live list, so a caller that holds it sees every later slot edit, reset and
		// clear made through this object.
		return localDataList;
	}

	public void clearData() {
		// No method here reassigns either list, so the null checks only guard the field. Clearing
		// in place keeps references obtained from getBaseDataList, fromJson or getLocalDataList
		// valid but empty.
		if (dataList != null) {
			dataList.clear();
		}

		if (localDataList != null) {
			localDataList.clear();
		}
	}


	private void initTestStr(int no) {
		// Allocates a new array of size no, dropping any previous contents; every slot starts as
		// null. A negative size throws NegativeArraySizeException.
		testStr = new String[no];
	}

	private void setTest(int no, String to) {
		// Stores to at position no. It throws NullPointerException before initTestStr has run, and
		// ArrayIndexOutOfBoundsException when no is outside 0 to size minus one.
		testStr[no] = to;
	}

	private String getTest(int no) {
		// Reads position no with the same preconditions as setTest, and returns null for a slot
		// never set.
		return testStr[no];
	}

	// Parses the vital sign list and appends the entries to dataList
	public List<BaseData> fromJson(String jsonString) {
		// A missing key or a value of the wrong type throws JSONException, which ends the whole
		// parse. Records already added stay in dataList, and the remaining elements are skipped.
		try {
			// The expected shape is a root object holding vitalSignsListForSubGroup, which in turn
			// holds the vitalSignsList array. Other keys, such as groupId and message in
			// jsonStringTest, are never read.
			JSONObject allJsonObject = new JSONObject(jsonString);
			JSONObject jsonObjectOne = allJsonObject.getJSONObject("vitalSignsListForSubGroup");
			JSONArray jsonArray1 = jsonObjectOne.getJSONArray("vitalSignsList");


			// Elements are processed and appended in array order. With jsonStringTest this
			// produces 30 records, with userIds 1120 to 1129 placed before 1115 to 1119 exactly as
			// they appear in the array.
			for (int i = 0; i < jsonArray1.length(); i++) {

				JSONObject jsonObjectTwo = jsonArray1.getJSONObject(i);
				// One new record per element, so every entry is independent; its own dataList and
				// localDataList stay empty.
				VitalData data = new VitalData();

				// Identity values go to inherited setters. If any later key in this element is
				// missing, the partly filled record is dropped, because the add at the end of the
				// loop body is never reached.
				data.setRoomName(jsonObjectTwo.getString("roomName"));
				data.setUserName(jsonObjectTwo.getString("userName"));
				data.setUserId(jsonObjectTwo.getString("userId"));

				// Every time string in the element, top-level and nested, passes through
				// changeTimeStringFormat before it is stored, so all five time fields are
				// converted the same way.
				data.setRecordTime(changeTimeStringFormat(jsonObjectTwo
						.getString("recordTime")));
				data.setCheckResult(jsonObjectTwo.getString("checkResult"));

				// getJSONObject is called again for every nested key, and each call looks up the
				// same nested object; a missing bodyTemperature object fails on this first lookup.
				data.setBtTime(changeTimeStringFormat(jsonObjectTwo
						.getJSONObject("bodyTemperature").getString("recordTime")));
				data.setBtValue(jsonObjectTwo
						.getJSONObject("bodyTemperature").getString("value"));
				data.setBtFlag(jsonObjectTwo
						.getJSONObject("bodyTemperature").getString("flag"));
				data.setBtRemeasure(jsonObjectTwo.getJSONObject("bodyTemperature").getString("remeasure"));

				data.setBpTime(changeTimeStringFormat(jsonObjectTwo
						.getJSONObject("bloodPressure").getString("recordTime")));
				// valueMax feeds sbpValue and valueMin feeds dbpValue, and the flags below follow
				// the same pairing. Swapping one pair without the other would put each value next
				// to the wrong flag.
				data.setSbpValue(jsonObjectTwo
						.getJSONObject("bloodPressure").getString("valueMax"));
				data.setDbpValue(jsonObjectTwo
						.getJSONObject("bloodPressure").getString("valueMin"));
				data.setSbpFlag(jsonObjectTwo
						.getJSONObject("bloodPressure").getString("flagMax"));
				data.setDbpFlag(jsonObjectTwo
						.getJSONObject("bloodPressure").getString("flagMin"));
				data.setBpRemeasure(jsonObjectTwo.getJSONObject("bloodPressure").getString("remeasure"));

				// Pulse-rate keys mirror the body-temperature ones: recordTime, value, flag and
				// remeasure.
				data.setPTime(changeTimeStringFormat(jsonObjectTwo
						.getJSONObject("pulseRate").getString("recordTime")));
				data.setPValue(jsonObjectTwo
						.getJSONObject("pulseRate").getString("value"));
				data.setPFlag(jsonObjectTwo
						.getJSONObject("pulseRate").getString("flag"));
				data.setPRemeasure(jsonObjectTwo.getJSONObject("pulseRate").getString("remeasure"));

				// The spo2 object uses the same four keys as bodyTemperature and pulseRate.
				data.setSpo2Time(changeTimeStringFormat(jsonObjectTwo.getJSONObject("spo2").getString("recordTime")));
				data.setSpo2Value(jsonObjectTwo.getJSONObject("spo2").getString("value"));
				data.setSpo2Flag(jsonObjectTwo.getJSONObject("spo2").getString("flag"));
				data.setSpo2Remeasure(jsonObjectTwo.getJSONObject("spo2").getString("remeasure"));

				// Flags are kept as raw strings, such as 0 and 1 in the sample. All of them go to
				// inherited setters except bathingDoneFlag, which this class stores itself.
				data.setCommentFlag(jsonObjectTwo.getString("commentFlag"));
				// Key and setter names differ here: bathingFlag goes to setBathFlag and
				// observerFlag to setObserveFlag.
				data.setBathFlag(jsonObjectTwo.getString("bathingFlag"));
				data.setObserveFlag(jsonObjectTwo.getString("observerFlag"));
				data.setHistoryFlag(jsonObjectTwo.getString("historyFlag"));
				data.setBathingDoneFlag(jsonObjectTwo.getString("bathingDoneFlag"));

				// No key supplies an image path, so it is set empty instead of being left null;
				// comment, by contrast, stays null.
				data.setImagePath("");

				// Appends to whatever dataList already holds. Without a prior initDataList or
				// clearData, a second call with the same 30-element response leaves 60 records.
				dataList.add(data);
			}
		} catch (JSONException e) {
			// Only the exception text is logged. The caller gets no error signal other than a
			// shorter or unchanged list.
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
		// Returns the live dataList, the same object getBaseDataList gives, on both the success
		// and the failure path.
		return dataList;
	}

	public void initVitalValue() {
		// Resets only the measurement groups and checkResult of this object to empty strings.
		// recordTime, imagePath, comment, bathingDoneFlag and both lists are kept.
		try {
			btTime = "";
			btValue = "";
			btFlag = "";
			btRemeasure = "";

			bpTime = "";
			sbpValue = "";
			dbpValue = "";
			sbpFlag = "";
			dbpFlag = "";
			bpRemeasure = "";

			pTime = "";
			pValue = "";
			pFlag = "";
			pRemeasure = "";

			spo2Time = "";
			spo2Value = "";
			spo2Flag = "";
			spo2Remeasure = "";

			checkResult = "";

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}


	/**
	 * Updates the slot at place in localDataList. place must lie within the size set by
	 * initLocalDataList, or List.get throws IndexOutOfBoundsException; for example, after
	 * initLocalDataList(3, t), changeRecordTime(r, 2) updates the last slot and index 3 throws.
	 */
	public void changeRecordTime(String reporttime, int place) {
		VitalData vitaldata;
		vitaldata = localDataList.get(place);
		vitaldata.setRecordTime(reporttime);
	}

	/**
	 * Same slot lookup as changeRecordTime, then hands the value to the inherited setBodyData. The
	 * slot object is changed in place, so nothing has to be set back into the list.
	 */
	public void changeBodyData(String bodydata, int place) {
		VitalData vitaldata;
		vitaldata = localDataList.get(place);
		vitaldata.setBodyData(bodydata);
	}

	/**
	 * Same slot lookup; the value goes to setMaxBloodData, and this method performs no validation
	 * or conversion of the string.
	 */
	public void changeMaxBloodData(String maxbloodata, int place) {
		VitalData vitaldata;
		vitaldata = localDataList.get(place);
		vitaldata.setMaxBloodData(maxbloodata);
	}

	/**
	 * Counterpart of changeMaxBloodData, passing the value to setMinBloodData on the slot at
	 * place.
	 */
	public void changeMinBloodData(String minbloodata, int place) {
		VitalData vitaldata;
		vitaldata = localDataList.get(place);
		vitaldata.setMinBloodData(minbloodata);
	}

	/**
	 * Passes myakudata to setMyakuhakuData on the slot at place, with the same index rule as the
	 * other change methods.
	 */
	public void changeMyakuData(String myakudata, int place) {
		VitalData vitaldata;
		vitaldata = localDataList.get(place);
		vitaldata.setMyakuhakuData(myakudata);
	}

	/**
	 * Like changeRecordTime, this writes a field declared in this class, comment, on the slot at
	 * place. A slot rebuilt by initSingleLocalData has it null until this call.
	 */
	public void changeCommentData(String commentdata, int place) {
		VitalData vitaldata;
		vitaldata = localDataList.get(place);
		vitaldata.setComment(commentdata);
	}

	/**
	 * Passes spodata to the inherited setSpO2Data, not to setSpo2Value, which only fromJson calls.
	 */
	public void changeSpoData(String spodata, int place) {
		VitalData vitaldata;
		vitaldata = localDataList.get(place);
		vitaldata.setSpO2Data(spodata);
	}


	/**
	 * Overrides the BaseData accessor, so the record time is read from this class's own recordTime
	 * field.
	 */
	@Override
	public String getRecordTime() {
		return recordTime;
	}

	/**
	 * Overrides the BaseData setter. fromJson, initLocalDataList and changeRecordTime all store
	 * the record time through here.
	 */
	@Override
	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getBtTime() {
		return btTime;
	}

	/**
	 * Receives the bodyTemperature recordTime from fromJson after changeTimeStringFormat.
	 */
	public void setBtTime(String btTime) {
		this.btTime = btTime;
	}

	public String getBtValue() {
		return btValue;
	}

	public void setBtValue(String btValue) {
		this.btValue = btValue;
	}

	public String getBtRemeasure() {
		return btRemeasure;
	}

	public void setBtRemeasure(String btRemeasure) {
		this.btRemeasure = btRemeasure;
	}

	public String getBtFlag() {
		return btFlag;
	}

	public void setBtFlag(String btFlag) {
		this.btFlag = btFlag;
	}

	public String getBpTime() {
		return bpTime;
	}

	public void setBpTime(String bpTime) {
		this.bpTime = bpTime;
	}

	public String getSbpValue() {
		return sbpValue;
	}

	/**
	 * Holds the bloodPressure valueMax string from fromJson.
	 */
	public void setSbpValue(String sbpValue) {
		this.sbpValue = sbpValue;
	}

	public String getSbpFlag() {
		return sbpFlag;
	}

	public void setSbpFlag(String sbpFlag) {
		this.sbpFlag = sbpFlag;
	}

	public String getDbpValue() {
		return dbpValue;
	}

	/**
	 * Holds the bloodPressure valueMin string from fromJson.
	 */
	public void setDbpValue(String dbpValue) {
		this.dbpValue = dbpValue;
	}

	public String getDbpFlag() {
		return dbpFlag;
	}

	public void setDbpFlag(String dbpFlag) {
		this.dbpFlag = dbpFlag;
	}

	public String getBpRemeasure() {
		return bpRemeasure;
	}

	public void setBpRemeasure(String bpRemeasure) {
		this.bpRemeasure = bpRemeasure;
	}

	public String getPTime() {
		return pTime;
	}

	/**
	 * The p-prefixed accessors carry the pulseRate values that fromJson reads.
	 */
	public void setPTime(String pTime) {
		this.pTime = pTime;
	}

	public String getPFlag() {
		return pFlag;
	}

	public void setPFlag(String pFlag) {
		this.pFlag = pFlag;
	}

	public String getPValue() {
		return pValue;
	}

	public void setPValue(String pValue) {
		this.pValue = pValue;
	}

	public String getPRemeasure() {
		return pRemeasure;
	}

	public void setPRemeasure(String pRemeasure) {
		this.pRemeasure = pRemeasure;
	}

	public String getSpo2Time() {
		return spo2Time;
	}

	/**
	 * The spo2 accessors carry the spo2 object's values, with the time already converted by
	 * changeTimeStringFormat.
	 */
	public void setSpo2Time(String spo2Time) {
		this.spo2Time = spo2Time;
	}

	public String getSpo2Value() {
		return spo2Value;
	}

	public void setSpo2Value(String spo2Value) {
		this.spo2Value = spo2Value;
	}

	public String getSpo2Flag() {
		return spo2Flag;
	}

	public void setSpo2Flag(String spo2Flag) {
		this.spo2Flag = spo2Flag;
	}

	public String getSpo2Remeasure() {
		return spo2Remeasure;
	}

	public void setSpo2Remeasure(String spo2Remeasure) {
		this.spo2Remeasure = spo2Remeasure;
	}

	public String getCheckResult() {
		return checkResult;
	}

	/**
	 * Also cleared to an empty string by initVitalValue.
	 */
	public void setCheckResult(String checkResult) {
		this.checkResult = checkResult;
	}

	/**
	 * Overrides the BaseData accessor to read this class's own imagePath field.
	 */
	@Override
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * fromJson and initLocalDataList call this with an empty string, so records from those paths
	 * never hold null here.
	 */
	@Override
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Called with an empty string by initLocalDataList and with user text by changeCommentData.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getBathingDoneFlag() {
		return bathingDoneFlag;
	}

	/**
	 * fromJson stores the bathingDoneFlag key here as it arrives, and initVitalValue never clears
	 * it.
	 */
	public void setBathingDoneFlag(String bathingDoneFlag) {
		this.bathingDoneFlag = bathingDoneFlag;
	}

}
