/*
 * Holds shared settings and types for the server calls: a 30-second timeout, endpoint paths built
 * on a "/" base, a Result enum for call outcomes, named indices in InfoIndex, and two result
 * holders. CommReturnType pairs a raw JSON string with a Result, and ApiReturnType pairs a list of
 * BaseData with a Result. Both holders are non-static inner classes, so callers create them
 * through an instance, as in CD.new ApiReturnType(). The upload task reports its status through
 * ApiReturnType.result.
 */
package com.calrerex.deracareapp.server;

import com.calrerex.deracareapp.data.BaseData;

import java.util.List;

public class CommunicateDefine {
    // 通信のタイムアウト設定
    public static final int timeout = 30000; // 30秒

    public static final boolean isDebug = false;

    public static final boolean skipCertificate = false;

    // ベースURL
    private static final String BaseURL = "/";

    public static final String LoginURL = BaseURL + "ItCareSystemUser/Select";
    public static final String LogoutURL = BaseURL + "Logout";
    public static final String SummarySelectURL = BaseURL + "Summary/Select";
    public static final String AlertHistorySelectURL = BaseURL + "AlertHistory/Select";
    public static final String AlertHistoryUpdateURL = BaseURL + "AlertHistory/Update";
    public static final String OdayakaTimeSelectURL = BaseURL + "OdayakaTime/Select";
    public static final String StayersUpdateURL = BaseURL + "Stayers/Update";

    public static final String SettingUpdateURL = BaseURL + "AppSetting/Update";

    /**
     * Each record type gets Select, Insert, Update and Delete paths plus a CollectiveInsert path;
     * for vital signs, CollectiveInsert is declared separately just below.
     */
    public static final String VitalSignsSelectURL = BaseURL + "VitalSigns/Select";
    public static final String VitalSignsInsertURL = BaseURL + "VitalSigns/Insert";
    public static final String VitalSignsUpdateURL = BaseURL + "VitalSigns/Update";
    public static final String VitalSignsDeleteURL = BaseURL + "VitalSigns/Delete";

    public static final String VitalSignsCollectiveInsertURL = BaseURL + "VitalSigns/CollectiveInsert";

    /**
     * Vital checks use Request in place of Insert and have no Delete or CollectiveInsert path.
     */
    public static final String VitalCheckSelectURL = BaseURL + "VitalsignsCheck/Select";
    public static final String VitalCheckRequestURL = BaseURL + "VitalsignsCheck/Request";
    public static final String VitalCheckUpdateURL = BaseURL + "VitalsignsCheck/Update";

    /**
     * Care record types sit under the NursingCareRecord segment, so BathingInsertURL is
     * "/NursingCareRecord/Bathing/Insert".
     */
    public static final String BathingSelectURL = BaseURL + "NursingCareRecord/Bathing/Select";
    public static final String BathingInsertURL = BaseURL + "NursingCareRecord/Bathing/Insert";
    public static final String BathingUpdateURL = BaseURL + "NursingCareRecord/Bathing/Update";
    public static final String BathingDeleteURL = BaseURL + "NursingCareRecord/Bathing/Delete";
    public static final String BathingCollectiveInsertURL = BaseURL + "NursingCareRecord/Bathing/CollectiveInsert";

    public static final String CleaningSelectURL = BaseURL + "NursingCareRecord/Cleaning/Select";
    public static final String CleaningInsertURL = BaseURL + "NursingCareRecord/Cleaning/Insert";
    public static final String CleaningUpdateURL = BaseURL + "NursingCareRecord/Cleaning/Update";
    public static final String CleaningDeleteURL = BaseURL + "NursingCareRecord/Cleaning/Delete";
    public static final String CleaningCollectiveInsertURL = BaseURL + "NursingCareRecord/Cleaning/CollectiveInsert";

    public static final String GroomingSelectURL = BaseURL + "NursingCareRecord/Grooming/Select";
    public static final String GroomingInsertURL = BaseURL + "NursingCareRecord/Grooming/Insert";
    public static final String GroomingUpdateURL = BaseURL + "NursingCareRecord/Grooming/Update";
    public static final String GroomingDeleteURL = BaseURL + "NursingCareRecord/Grooming/Delete";
    public static final String GroomingCollectiveInsertURL = BaseURL + "NursingCareRecord/Grooming/CollectiveInsert";

    public static final String BodyWeightSelectURL = BaseURL + "NursingCareRecord/BodyWeight/Select";
    public static final String BodyWeightInsertURL = BaseURL + "NursingCareRecord/BodyWeight/Insert";
    public static final String BodyWeightUpdateURL = BaseURL + "NursingCareRecord/BodyWeight/Update";
    public static final String BodyWeightDeleteURL = BaseURL + "NursingCareRecord/BodyWeight/Delete";
    public static final String BodyWeightCollectiveInsertURL = BaseURL + "NursingCareRecord/BodyWeight/CollectiveInsert";

    public static final String ExcretionSelectURL = BaseURL + "NursingCareRecord/Excretion/Select";
    public static final String ExcretionInsertURL = BaseURL + "NursingCareRecord/Excretion/Insert";
    public static final String ExcretionUpdateURL = BaseURL + "NursingCareRecord/Excretion/Update";
    public static final String ExcretionDeleteURL = BaseURL + "NursingCareRecord/Excretion/Delete";
    public static final String ExcretionCollectiveInsertURL = BaseURL + "NursingCareRecord/Excretion/CollectiveInsert";

    public static final String MealAndWaterSelectURL = BaseURL + "NursingCareRecord/MealAndWater/Select";
    public static final String MealAndWaterInsertURL = BaseURL + "NursingCareRecord/MealAndWater/Insert";
    public static final String MealAndWaterUpdateURL = BaseURL + "NursingCareRecord/MealAndWater/Update";
    public static final String MealAndWaterDeleteURL = BaseURL + "NursingCareRecord/MealAndWater/Delete";
    public static final String MealAndWaterCollectiveInsertURL = BaseURL + "NursingCareRecord/MealAndWater/CollectiveInsert";

    public static final String RecreationSelectURL = BaseURL + "NursingCareRecord/Recreation/Select";
    public static final String RecreationInsertURL = BaseURL + "NursingCareRecord/Recreation/Insert";
    public static final String RecreationUpdateURL = BaseURL + "NursingCareRecord/Recreation/Update";
    public static final String RecreationDeleteURL = BaseURL + "NursingCareRecord/Recreation/Delete";
    public static final String RecreationCollectiveInsertURL = BaseURL + "NursingCareRecord/Recreation/CollectiveInsert";

    /**
     * Comment paths use UserComment directly, without the NursingCareRecord segment.
     */
    public static final String CommentSelectURL = BaseURL + "UserComment/Select";
    public static final String CommentInsertURL = BaseURL + "UserComment/Insert";
    public static final String CommentUpdateURL = BaseURL + "UserComment/Update";
    public static final String CommentDeleteURL = BaseURL + "UserComment/Delete";
    public static final String CommentCollectiveInsertURL = BaseURL + "UserComment/CollectiveInsert";

    // 画像のアップロードとダウンロードのURL設定
    public static final String ImageDownloadURL = BaseURL + "UserComment/Download/CommentAttachedImage";
    /**
     * The upload and download paths share the UserComment prefix and differ only in their Upload
     * or Download segment.
     */
    public static final String ImageUploadURL = BaseURL + "UserComment/Upload/CommentAttachedImage";

    /**
     * The upload task starts at CONNECT_ERROR and ends at SUCCEED, SERVER_ERROR or SESSION_ERROR;
     * SESSION_ERROR is chosen when a failed reply body contains the session-error text.
     */
    public enum Result {
        SUCCEED,
        CONNECT_ERROR,
        LOGIN_ERROR,
        SERVER_ERROR,
        RECORD_ERROR,
        SESSION_ERROR
    }

    /**
     * Ordinals run PROCESS 0, METHOD 1, URL 2, REQUEST 3, so reordering the constants changes any
     * index taken from ordinal().
     */
    public enum InfoIndex {
        PROCESS,
        METHOD,
        URL,
        REQUEST
    }

    /**
     * Pairs raw reply text with its status; neither field has an initializer, so both are null
     * until a caller assigns them.
     */
    public class CommReturnType {
        public String jsonString;
        public Result result;
    }

    /**
     * result is null until assigned; the upload task sets it before any callback and never assigns
     * dataList, so dataList stays null there.
     */
    public class ApiReturnType {
        public List<BaseData> dataList;
        public Result result;
    }
}
