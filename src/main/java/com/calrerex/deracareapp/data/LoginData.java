/*
 * Parses a login response in JSON and copies its contents into the shared LocalInfoData singleton.
 * fromJson reads errorCode first and stops unless it is "0". Otherwise it fetches the singleton
 * and passes the systemUser, groupList, appSettingList and appDisplayData sections to four setters
 * in that order, then stores odayakaTimeInterval. The setters turn numeric strings into Integer
 * and 1/0 flags into Boolean, and each catches its own exceptions, so a malformed section is
 * logged while the other sections still load. setAppSettingData also writes six notification flags
 * to SharedPreferences.
 */
package com.calrerex.deracareapp.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The setters read the localInfoData field, which only fromJson assigns, so they must run after
 * fromJson has passed the errorCode check; if they are called before that, the null field throws
 * inside their try and the exception is only logged.
 */
public class LoginData extends BaseData {

   // Local DataManager to hold the data
    private LocalInfoData localInfoData;

    List<BaseData> dataList = new ArrayList<>();

    /**
     * JSON text in the shape fromJson expects, with every key it reads. Keys are unquoted and
     * values single-quoted, which the lenient org.json tokenizer accepts. The worked examples
     * below use these values.
     */
    private String jsonStringTest =
            "{errorCode:'0',"
                    + "systemUser:{loginName:'ODAYAKA TARO',userId:'67890',name:'おだやか 太郎',userRuby:'オダヤカ タロウ'},"
                    + "groupList:[{groupId:'1',groupName:'グループA',"
                    + "contractId:'12345',contractName:'契約A',"
                    + "odaykaService:'1',roleType:'9',roleId:'9'},"
                    + "{groupId:'5',groupName:'グループB',"
                    + "contractId:'23456',contractName:'契約A',"
                    + "odaykaService:'1',roleType:'6',roleId:'6'},"
                    + "{groupId:'3',groupName:'グループC',"
                    + "contractId:'34567',contractName:'契約',"
                    + "odaykaService:'0',roleType:'6',roleId:'6'}],"
                    + "appSettingList:{alertPopUp:'1',selectedSubGroupId:'1',alertSound:'1',alertVibration:'1',vitalCheckPopUp:'1',"
                    + "vitalCheckSound:'1',vitalCheckVibration:'1',alignmentPolicy:'0',bathingStayerPriority:'1',"
                    + "observationStayerPriority:'1',alertStayerPriority:'1',alertPersonalSetting:'1',outputLog:'0',"
                    + "logName:'logData.log',sendLog:'0',displayCheck:'1',displayVital:'1',displayBathing:'1',"
                    + "displayExcretion:'1',displayBreakfast:'1',displayLunch:'1',displayDinner:'1',displayWater:'1',"
                    + "displayBodyWeight:'1',displayRecreation:'1',displayGrooming:'1',displayCleaning:'1',displayComment:'1',"
                    + "displaySummary:'1',displaySetting:'1',displayOdayaka:'1',orderMenuIcon:'0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15'},"
                    + "appDisplayData:{defecationControlMeansList:{defecationControlMeans1:'ラキソ',defecationControlMeans2:'センナ',"
                    + "defecationControlMeans3:'カマ',defecationControlMeans4:'レシカル',"
                    + "defecationControlMeans5:'摘便',defecationControlMeans6:'6',"
                    + "defecationControlMeans7:'7',defecationControlMeans8:'8',"
                    + "defecationControlMeansFlag1:'1',defecationControlMeansFlag2:'1',"
                    + "defecationControlMeansFlag3:'1',defecationControlMeansFlag4:'1',"
                    + "defecationControlMeansFlag5:'1',defecationControlMeansFlag6:'0',"
                    + "defecationControlMeansFlag7:'0',defecationControlMeansFlag8:'0'},"
                    + "hydrationTypeList:{hydrationType1:'水',hydrationType2:'緑茶',"
                    + "hydrationType3:'ウーロン茶',hydrationType4:'コーヒー',"
                    + "hydrationType5:'オレンジジュース',"
                    + "hydrationType6:'',"
                    + "hydrationTypeFlag1:'1',hydrationTypeFlag2:'1',"
                    + "hydrationTypeFlag3:'1',hydrationTypeFlag4:'1',"
                    + "hydrationTypeFlag5:'1',hydrationTypeFlag6:'0'},"
                    + "recreationStartEndTimeList:{amStartTime:'10:00',amEndTime:'11:30',"
                    + "pmStartTime:'15:00',pmEndTime:'16:30'}},"
                    + "odayakaTimeInterval:'100'"
                    + "}";

    /**
     * Returns the response's errorCode as a string. It returns an empty string when the text is
     * not valid JSON or has no errorCode key. A non-numeric odayakaTimeInterval throws
     * NumberFormatException, which this catch does not handle, so it reaches the caller.
     */
    public String fromJson(String jsonText){

        //先頭で処理開始をログ出力
        LogUtil.d(LogUtil.getTag(), "start");

        // Starts empty so the catch path has something to return when parsing fails before
        // errorCode is read.
        String errorCode = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            LogUtil.d(LogUtil.getTag(), jsonObject.toString());

            //おだやかAPIから「errorCode」を取得
            errorCode = jsonObject.getString("errorCode");

            //errorCode != 0 の場合は処理終了とする
            if (!errorCode.equals("0")) {
                //errorCodeが0以外の場合は終了をログ出力
                LogUtil.d(LogUtil.getTag(), "end:errorCode≠0のため");
                // Leaves before the singleton is fetched, so a non-zero code changes no stored
                // data.
                return errorCode;
            }

            //おだやかデータ（端末情報等）を保持するインスタンスの取得
            localInfoData = LocalInfoData.getInstance();

            //おだやかAPIの「systemUser」グループをJSONとして取得
            JSONObject systemUser = jsonObject.getJSONObject("systemUser");
            //取得した「systemUser」をsetSystemUserData()をコールして処理
            setSystemUserData(systemUser);

            //おだやかAPIの「groupList」グループをJSONとして取得
            JSONArray groupList = jsonObject.getJSONArray("groupList");
            //取得した「groupList」をsetGroupListData()をコールして処理
            setGroupListData(groupList);

            //おだやかAPIの「appSettingList」グループをJSONとして取得
            JSONObject appSettingList = jsonObject.getJSONObject("appSettingList");
            //取得した「appSettingList」をsetAppSettingData()をコールして処理
            setAppSettingData(appSettingList);

            //おだやかAPIの「appDisplayData」グループをJSONとして取得
            JSONObject appDisplayData = jsonObject.getJSONObject("appDisplayData");
            //取得した「appDisplayData」をsetAppViewMasterData()をコールして処理
            setAppViewMasterData(appDisplayData);
            // おだやかAPIから「odayakaTimeInterval」グループを取得
            String odayakaTimeInterval = jsonObject.getString("odayakaTimeInterval");
            // LocalDataManagerに対してsetOdayakaTimeIntervalをコールしキャッシュする
            localInfoData.setOdayakaTimeInterval(Integer.parseInt(odayakaTimeInterval));

            //処理終了をログ出力
            LogUtil.d(LogUtil.getTag(),"end");

        } catch (JSONException j) {
            //Exception
            LogUtil.e(LogUtil.getTag(),"LoginData Exception :" + j.toString());
        }
        // Returns "0" whenever the code was "0", even if a setter logged a failure or a later
        // section key was missing. Setters swallow their own errors, and a missing section only
        // stops the remaining steps after errorCode has been set.
        return errorCode;
    }

    /**
     * ユーザー情報格納
     *
     * @param systemUser
     */
    public void setSystemUserData(JSONObject systemUser) {
        // Fields are stored one at a time, so a failure stops the rest but keeps the earlier ones.
        // For example, with userId 'abc' the loginName is already stored, while userRuby and name
        // keep their previous values.
        try {
            //先頭で処理開始をログ出力
            LogUtil.d(LogUtil.getTag(), "start");

            // localInfoData に「loginName」グループの値を保持
            localInfoData.setLoginName(systemUser.getString("loginName"));
            // localInfoData に「userId」グループの値を保持
            localInfoData.setUserId(Integer.valueOf(systemUser.getString("userId")));
            // localInfoData に「userRuby」グループの値を保持
            localInfoData.setUserRuby(systemUser.getString("userRuby"));
            // localInfoData に「name」グループの値を保持
            localInfoData.setName(systemUser.getString("name"));

            //正常終了をログ出力
            LogUtil.d(LogUtil.getTag(),"end");

        } catch (Exception e) {
            //Exception
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * グループリスト情報格納
     *
     * @param groupList
     */
    public void setGroupListData(JSONArray groupList) {

        // Any exception here, such as a missing key or a non-numeric id, is logged and skips all
        // seven setters below, so the stored group lists stay as they were.
        try {
            //先頭で処理開始をログ出力
            LogUtil.d(LogUtil.getTag(), "start");

            //Arraylist初期化
            //ユーザーが所属するグループID格納
            ArrayList<Integer> groupId = new ArrayList<>();
            //ユーザーが所属するグループ名称格納
            ArrayList<String> groupName = new ArrayList<>();
            //その所属グループが与する親グループ(契約単位)ID 格納
            ArrayList<Integer> contractId = new ArrayList<>();
            //その所属グループが与する親グループ(契約単位)名称 格納
            ArrayList<String> contractName = new ArrayList<>();
            //当該所属グループが「おだやか」サービスを契約しているか 格納
            ArrayList<Boolean> odaykaService = new ArrayList<>();
            //当該所属グループでのロール（権限）クラス 格納
            ArrayList<String> roleType = new ArrayList<>();
            //当該所属グループでのロール（権限）ID 格納
            ArrayList<Integer> roleId = new ArrayList<>();

            //「groupList」グループ要素数の所定のデータ取得順をループ回すことで各情報を格納する
            JSONObject groupData;
            // Builds seven parallel lists in which index i of each describes the i-th group. With
            // the sample data, groupId becomes [1,5,3] and odaykaService becomes
            // [true,true,false], and all seven lists have length three.
            for (int i = 0; i < groupList.length(); i++) {
                // getJSONObject throws if an element is not an object, which abandons the whole
                // batch. getInt further down accepts quoted numbers such as '1', because org.json
                // coerces numeric strings.
                groupData = groupList.getJSONObject(i);
                // Arraylistに「groupId」グループの値を追加
                groupId.add(Integer.parseInt(groupData.getString("groupId")));
                // Arraylistに「contractName」グループの値を追加
                contractName.add(groupData.getString("contractName"));
                // Arraylistに「contractId」グループの値を追加
                contractId.add(Integer.parseInt(groupData.getString("contractId")));
                // Arraylistに「odaykaService」グループの値をboolean型で追加
                odaykaService.add(convertFromIntegerToBoolean(groupData.getInt("odaykaService")));
                // Arraylistに「groupName」グループの値を追加
                groupName.add(groupData.getString("groupName"));
                // Arraylistに「roleType」グループの値を追加
                roleType.add(groupData.getString("roleType"));
                // Arraylistに「roleId」グループの値を追加
                roleId.add(Integer.parseInt(groupData.getString("roleId")));
            }

            // The lists are handed over only after every element has parsed, so the seven stored
            // lists always come from the same groupList and line up by index. An empty groupList
            // stores seven empty lists.
            localInfoData.setGroupId(groupId);
            localInfoData.setGroupName(groupName);
            localInfoData.setContractId(contractId);
            localInfoData.setContractName(contractName);
            localInfoData.setOdaykaService(odaykaService);
            localInfoData.setRoleType(roleType);
            localInfoData.setRoleId(roleId);

            //正常終了をログ出力
            LogUtil.d(LogUtil.getTag(),"end");

        } catch (Exception e) {
            //Exception
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * アプリ設定情報格納
     *
     * @param appSettingList
     */
    public void setAppSettingData(JSONObject appSettingList) {

        // Settings are applied in sequence. If one key is missing or not numeric, the settings
        // before it are kept, the ones after it are not changed, and nothing is written to
        // SharedPreferences.
        try {
            //先頭で処理開始をログ出力
            LogUtil.d(LogUtil.getTag(), "start");

            // localInfoData に「alertPopUp」グループの値を保持
            localInfoData.setAlertPopUp(convertFromIntegerToBoolean(appSettingList.getInt("alertPopUp")));
            // localInfoData に「selectedSubGroupId」グループの値を保持
            localInfoData.setSelectedSubGroupId(Integer.valueOf(appSettingList.getString("selectedSubGroupId")));
            // localInfoData に「alertSound」グループの値を保持
            localInfoData.setAlertSound(convertFromIntegerToBoolean(appSettingList.getInt("alertSound")));
            // localInfoData に「alertVibration」グループの値を保持
            localInfoData.setAlertVibration(convertFromIntegerToBoolean(appSettingList.getInt("alertVibration")));
            // localInfoData に「vitalCheckPopUp」グループの値を保持
            localInfoData.setVitalCheckPopUp(convertFromIntegerToBoolean(appSettingList.getInt("vitalCheckPopUp")));
            // localInfoData に「vitalCheckSound」グループの値を保持
            localInfoData.setVitalCheckSound(convertFromIntegerToBoolean(appSettingList.getInt("vitalCheckSound")));
            // localInfoData に「vitalCheckVibration」グループの値を保持
            localInfoData.setVitalCheckVibration(convertFromIntegerToBoolean(appSettingList.getInt("vitalCheckVibration")));
            // localInfoData に「alignmentPolicy」グループの値を保持
            localInfoData.setAlignmentPolicy(appSettingList.getString("alignmentPolicy"));
            // localInfoData に「bathingStayerPriority」グループの値を保持
            localInfoData.setBathingStayerPriority(convertFromIntegerToBoolean(appSettingList.getInt("bathingStayerPriority")));
            // localInfoData に「observationStayerPriority」グループの値を保持
            localInfoData.setObservationStayerPriority(convertFromIntegerToBoolean(appSettingList.getInt("observationStayerPriority")));
            // localInfoData に「alertStayerPriority」グループの値を保持
            localInfoData.setAlertStayerPriority(convertFromIntegerToBoolean(appSettingList.getInt("alertStayerPriority")));
            // localInfoData に「alertPersonalSetting」グループの値を保持
            localInfoData.setAlertPersonalSetting(convertFromIntegerToBoolean(appSettingList.getInt("alertPersonalSetting")));
            // localInfoData に「outputLog」グループの値を保持
            localInfoData.setOutputLog(convertFromIntegerToBoolean(appSettingList.getInt("outputLog")));
            // localInfoData に「logName」グループの値を保持
            localInfoData.setLogName(appSettingList.getString("logName"));
            // localInfoData に「sendLog」グループの値を保持
            localInfoData.setSendLog(convertFromIntegerToBoolean(appSettingList.getInt("sendLog")));
            // localInfoData に「displayCheck」グループの値を保持
            localInfoData.setDisplayCheck(convertFromIntegerToBoolean(appSettingList.getInt("displayCheck")));
            // localInfoData に「displayVital」グループの値を保持
            localInfoData.setDisplayVital(convertFromIntegerToBoolean(appSettingList.getInt("displayVital")));
            // localInfoData に「displayBathing」グループの値を保持
            localInfoData.setDisplayBathing(convertFromIntegerToBoolean(appSettingList.getInt("displayBathing")));
            // localInfoData に「displayExcretion」グループの値を保持
            localInfoData.setDisplayExcretion(convertFromIntegerToBoolean(appSettingList.getInt("displayExcretion")));
            // localInfoData に「displayBreakfast」グループの値を保持
            localInfoData.setDisplayBreakfast(convertFromIntegerToBoolean(appSettingList.getInt("displayBreakfast")));
            // localInfoData に「displayLunch」グループの値を保持
            localInfoData.setDisplayLunch(convertFromIntegerToBoolean(appSettingList.getInt("displayLunch")));
            // localInfoData に「displayDinner」グループの値を保持
            localInfoData.setDisplayDinner(convertFromIntegerToBoolean(appSettingList.getInt("displayDinner")));
            // localInfoData に「displayWater」グループの値を保持
            localInfoData.setDisplayWater(convertFromIntegerToBoolean(appSettingList.getInt("displayWater")));
            // localInfoData に「displayBodyWeight」グループの値を保持
            localInfoData.setDisplayBodyWeight(convertFromIntegerToBoolean(appSettingList.getInt("displayBodyWeight")));
            // localInfoData に「displayRecreation」グループの値を保持
            localInfoData.setDisplayRecreation(convertFromIntegerToBoolean(appSettingList.getInt("displayRecreation")));
            // localInfoData に「displayGrooming」グループの値を保持
            localInfoData.setDisplayGrooming(convertFromIntegerToBoolean(appSettingList.getInt("displayGrooming")));
            // localInfoData に「displayCleaning」グループの値を保持
            localInfoData.setDisplayCleaning(convertFromIntegerToBoolean(appSettingList.getInt("displayCleaning")));
            // localInfoData に「displayComment」グループの値を保持
            localInfoData.setDisplayComment(convertFromIntegerToBoolean(appSettingList.getInt("displayComment")));
            // localInfoData に「displaySummary」グループの値を保持
            localInfoData.setDisplaySummary(convertFromIntegerToBoolean(appSettingList.getInt("displaySummary")));
            // localInfoData に「displayOdayaka」グループの値を保持
            localInfoData.setDisplayOdayaka(convertFromIntegerToBoolean(appSettingList.getInt("displayOdayaka")));

            // おだやかAPIから返却された「orderMenuIcon」グループの値をカンマで分割
            String[] orderMenuIconArray = appSettingList.getString("orderMenuIcon").split(",",0);
            // split with limit 0 drops trailing empty pieces, so "0,1,2," gives three entries. The
            // sample string "0,1,...,15" gives sixteen Integers from 0 to 15, in their order in
            // the string.
            ArrayList<Integer> orderMenuIconList = new ArrayList();
            //Arraylistに「orderMenuIcon」グループの値を追加
            for (int i = 0; i < orderMenuIconArray.length; i++) {
                // Integer.parseInt does not trim, so a piece with a space such as " 1" throws. The
                // catch then skips orderMenuIcon and the SharedPreferences write below.
                orderMenuIconList.add(Integer.parseInt(orderMenuIconArray[i]));
            }

            // Converts to Integer[] because that is the type setOrderMenuIcon takes. The array is
            // sized from the list, so its length equals the number of pieces kept.
            localInfoData.setOrderMenuIcon(orderMenuIconList.toArray(new Integer[orderMenuIconList.size()]));

            //保存
            SharedPreferences prefs = ApplicationController.getInstance().getSharedPreferences("PUSH_SETTING", Context.MODE_PRIVATE);
            // Runs only after every LocalInfoData setting above has succeeded. The six alert and
            // vital-check flags are stored under the name "PUSH_SETTING" in private mode, so they
            // can be read without a new login response.
            SharedPreferences.Editor editor = prefs.edit();
            // Stores the raw int from JSON rather than the converted Boolean, so a value such as 2
            // is saved as 2 even though LocalInfoData holds false for it.
            editor.putInt("alertPopUp",appSettingList.getInt("alertPopUp"));
            editor.putInt("alertSound",appSettingList.getInt("alertSound"));
            editor.putInt("alertVibration",appSettingList.getInt("alertVibration"));
            editor.putInt("vitalCheckPopUp",appSettingList.getInt("vitalCheckPopUp"));
            editor.putInt("vitalCheckSound",appSettingList.getInt("vitalCheckSound"));
            editor.putInt("vitalCheckVibration",appSettingList.getInt("vitalCheckVibration"));
            // commit writes synchronously on this thread before the method returns, and its
            // boolean result is not checked here.
            editor.commit();
            //正常終了をログ出力
            LogUtil.d(LogUtil.getTag(),"end");

        } catch (Exception e) {
            //Exception
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * アプリ画面表示配置情報格納
     *
     * @param appViewMasterData
     */
    public void setAppViewMasterData(JSONObject appViewMasterData) {

        // The lists are stored one after another as each is built. A failure in the hydration or
        // recreation part leaves the defecation lists already updated, and a failure in the
        // recreation part also leaves the hydration lists already updated.
        try {
            //先頭で処理開始をログ出力
            LogUtil.d(LogUtil.getTag(), "start");

            // localInfoData に「defecationControlMeansList」グループの下位要素値を保持
            JSONObject defecationControlMeansList = appViewMasterData.getJSONObject("defecationControlMeansList");

            // Index i-1 holds the value of key suffix i. The loop requires all eight keys from
            // defecationControlMeans1 to defecationControlMeans8, and a missing key throws before
            // the list is stored.
            ArrayList<String> defecationControlMeansList2 = new ArrayList();
            // 排便コントロール手段1～8
            for (int i = 1; i <= 8; i++) {
                defecationControlMeansList2.add(defecationControlMeansList.getString("defecationControlMeans" + (i)));
            }
            localInfoData.setDefecationControlMeansList(defecationControlMeansList2);

            ArrayList<Boolean> defecationControlMeansFlagList = new ArrayList();
            // 排便コントロール手段1～8のフラグ
            for (int i = 1; i <= 8; i++) {
                // The flag list lines up by index with the names list above. In the sample, flags
                // 1 to 5 become true and flags 6 to 8 become false.
                defecationControlMeansFlagList.add(convertFromIntegerToBoolean(defecationControlMeansList.getInt("defecationControlMeansFlag" + (i))));
            }
            localInfoData.setDefecationControlMeansFlagList(defecationControlMeansFlagList);

            // localInfoData に「hydrationTypeList」グループの下位要素値を保持
            JSONObject hydrationTypeList = appViewMasterData.getJSONObject("hydrationTypeList");

            ArrayList<String> hydrationTypeList2 = new ArrayList();
            //水分種別1～6
            for (int i = 1; i <= 6; i++) {
                // Requires exactly the keys hydrationType1 to hydrationType6. A seventh key in the
                // response would be ignored, and a missing one throws before storage.
                hydrationTypeList2.add(hydrationTypeList.getString("hydrationType" + (i)));
            }
            localInfoData.setHydrationTypeList(hydrationTypeList2);

            ArrayList<Boolean> hydrationTypeFlagList = new ArrayList();
            //水分種別1～6のフラグ
            for (int i = 1; i <= 6; i++) {
                // Six flags, aligned by index with hydrationTypeList2. The sample gives true five
                // times, then false.
                hydrationTypeFlagList.add(convertFromIntegerToBoolean(hydrationTypeList.getInt("hydrationTypeFlag" + (i))));
            }
            localInfoData.setHydrationTypeFlagList(hydrationTypeFlagList);

            JSONObject recreationStartEndTimeList = appViewMasterData.getJSONObject("recreationStartEndTimeList");

            // A fixed four-element list in this order: morning start, morning end, afternoon
            // start, afternoon end. With the sample it holds 10:00, 11:30, 15:00, 16:30. The
            // strings are stored as given, without parsing or validation.
            ArrayList<String> rsetList = new ArrayList<>();
            // 午前の開始終了、午後の開始終了
            rsetList.add(recreationStartEndTimeList.getString("amStartTime"));
            rsetList.add(recreationStartEndTimeList.getString("amEndTime"));
            rsetList.add(recreationStartEndTimeList.getString("pmStartTime"));
            rsetList.add(recreationStartEndTimeList.getString("pmEndTime"));
            // Stored only when all four time keys are present, because a missing key throws before
            // this line runs.
            localInfoData.setRecreationStarEndTime(rsetList);

            //正常終了をログ出力
            LogUtil.d(LogUtil.getTag(),"end");

        } catch (Exception e) {
            //Exception
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Only exactly 1 maps to true. The values 0, 2 and -1 all map to false, so any unexpected code
     * turns the feature off rather than on.
     */
    private boolean convertFromIntegerToBoolean(int value) {
        if (value == 1) {
            return true;
        } else {
            return false;
        }
    }

}
