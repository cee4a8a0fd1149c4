/*
 * Parses the server's meal and water history response into one MealHistoryData row per entry, and
 * holds that row's fields. fromJson reads the wrapper object mealAndWaterListForStayer and writes
 * its userId and mealRemarks into the shared MealData instance. It then builds a new row for each
 * element of mealAndWaterList, copying the wrapper's staple and side-dish forms into every row and
 * converting recordTime and the numeric type code along the way. Rows are appended to the parsing
 * instance's dataList, so that instance acts as the list holder while the rows it creates carry
 * the data.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MealHistoryData extends BaseData {
    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * 召し上がりデータをJSONデータからインスタンスに変換
     *
     * @param jsonStringData サーバーからもらったJSON
     * @return List＜BaseData＞
     */
    public List<BaseData> fromJson(String jsonStringData) {
        JSONObject wholeObject = null;
        JSONObject mealAndWaterListForStayerObject = null;

        String userId = null;
        String mealRemarks = null;
        String stapleFoodForm = null;
        String sideDishForm = null;

        JSONArray mealArray = null;
        JSONObject mealObject = null;

        // MealData.getInstance() returns a shared instance, and the userId and remarks are written
        // there rather than into the returned rows. They therefore reflect the most recently
        // parsed response.
        MealData mealData = MealData.getInstance();

        MealHistoryData data = null;

        try {
            wholeObject = new JSONObject(jsonStringData);

            // The wrapper object and its userId, mealRemarks and mealAndWaterList keys are
            // required. If any is missing, org.json throws JSONException, no row is added and
            // dataList is returned as it already stood.
            mealAndWaterListForStayerObject = wholeObject.getJSONObject("mealAndWaterListForStayer");

            userId = mealAndWaterListForStayerObject.getString("userId");
            mealData.setUserId(userId);
            mealRemarks = mealAndWaterListForStayerObject.getString("mealRemarks");
            mealData.setMealMemo(mealRemarks);
            mealArray = mealAndWaterListForStayerObject.getJSONArray("mealAndWaterList");

            // Rows are created in array order, so the returned list keeps the server's order. An
            // empty mealAndWaterList adds nothing.
            for (int i = 0; i < mealArray.length(); i++) {
                String imagePath = "";

                mealObject = mealArray.getJSONObject(i);

                data = new MealHistoryData();

                // The forms come from the wrapper object, not from the entry, so every row of one
                // response gets the same stapleFoodForm and sideDishForm. A missing form key
                // aborts the loop on the first entry.
                stapleFoodForm = mealAndWaterListForStayerObject.getString("stapleFoodForm");
                data.setStapleFoodForm(stapleFoodForm);
                sideDishForm = mealAndWaterListForStayerObject.getString("sideDishForm");
                data.setSideDishForm(sideDishForm);

                data.setRecordId(mealObject.getString("recordId"));
                data.setRecordTime(changeTimeStringFormat(mealObject.getString("recordTime")));
                data.setRecorderName(mealObject.getString("recorderName"));
                data.setStapleFoodIntake(mealObject.getString("stapleFoodIntake"));
                data.setSideDishIntake(mealObject.getString("sideDishIntake"));
                // The JSON names water1Intake and water2Intake map to waterIntake and
                // waterIntake2. Type names map the same way to waterType1 and waterType2.
                data.setWaterIntake(mealObject.getString("water1Intake"));
                data.setWaterIntake2(mealObject.getString("water2Intake"));
                data.setWaterType1(mealObject.getString("water1Type"));
                data.setWaterType2(mealObject.getString("water2Type"));
                // The server sends the meal category as a code such as "2", which is stored as
                // "LUNCH". Any other value is stored as received.
                data.setType(changeMealTypeFormat(mealObject.getString("type")));

                // Each entry must contain a comment object with text and imagePath. Without it the
                // JSONException ends the loop, and rows built for earlier entries stay in the
                // list.
                data.setComment(mealObject.getJSONObject("comment").getString("text"));
                imagePath = mealObject.getJSONObject("comment").getString("imagePath");
                data.setImagePath(imagePath);

                // dataList is a field of this instance and is never cleared here. Calling fromJson
                // twice on the same object appends the second response after the first.
                dataList.add(data);
            }
        } catch (JSONException e) {
            // Parse errors are only logged. The caller receives a partial or empty list and is not
            // told whether parsing failed.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        // The returned list is the dataList field itself, so later calls on this instance change a
        // list the caller already holds.
        return dataList;
    }

    /**
     * 区分を変換
     */
    private String changeMealTypeFormat(String type) {
        // Starting from the input means an unrecognised code, or a value that is already a name
        // such as "BREAKFAST", passes through unchanged.
        String newType = type;

        // Example: "4" becomes "HYDRATION" and "7" stays "7". A null type would make this string
        // switch throw NullPointerException.
        switch (type) {
            case "1":
                newType = "BREAKFAST";
                break;
            case "2":
                newType = "LUNCH";
                break;
            case "3":
                newType = "DINNER";
                break;
            case "4":
                newType = "HYDRATION";
                break;
        }

        return newType;
    }

    /**
     * 受信とテスト用のjsonStringData
     */
    List<BaseData> dataList = new ArrayList<>();
    /**
     * This is a relaxed JSON literal with unquoted keys and single-quoted values, which the
     * org.json parser accepts. Its entries give type as names rather than codes, and these pass
     * changeMealTypeFormat unchanged.
     */
    private String jsonStringTest = "{mealAndWaterListForStayer:{userId:'110',stapleFoodForm:'常食',sideDishForm:'常食',mealRemarks:'サーバから取得したメモ内容を表示',mealAndWaterList:[{recordTime:'093000',  recordId:'101', key:'1111',  count:'2',  recorderName:'テストA',  ResponderName:'テストB', stapleFoodIntake:'5',   type:'BREAKFAST',       sideDishIntake:'3',   water1Intake:'0', water2Intake:'100',  water1Type:'水', water2Type:'お茶',   result:'入浴OK',    comment:{text:'コメント1', imagePath:''},        defecationResult:{defecationQuantity:'SMALL_QUANTITY',   adhesion:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    caomment:'コメント1'},{recordTime:'100000', recordId:'102', key:'1111',  count:'2',  recorderName:'テストA',  ResponderName:'テストB', stapleFoodIntake:'5',   type:'HYDRATION',       sideDishIntake:'3',   water1Intake:'0', water2Intake:'0',    water1Type:'水', water2Type:'お茶',   result:'入浴NG',    comment:{text:'コメント1', imagePath:''},        defecationResult:{defecationQuantity:'SMALL_QUANTITY',   adhesion:'false',    defecationHardness:'LOOSE_STOOL'  },  defecationControlMeans:'ラキソ',    coamment:'コメント1コメント2'},{recordTime:'110000', recordId:'103', key:'1111',  count:'2',  recorderName:'テストA',  ResponderName:'テストB', stapleFoodIntake:'5',   type:'LUNCH',           sideDishIntake:'3',   water1Intake:'300', water2Intake:'50',   water1Type:'水', water2Type:'お茶',   result:'再検',      comment:{text:'コメント1', imagePath:''},           defecationResult:{defecationQuantity:'MEDIUM_QUANTITY',   adhesion:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    coamment:'コメント1コメント2コメント3'},{recordTime:'124000', recordId:'104', key:'1111',  count:'2',  recorderName:'テストA',  ResponderName:'テストB', stapleFoodIntake:'5',   type:'HYDRATION',       sideDishIntake:'3',   water1Intake:'300', water2Intake:'0',    water1Type:'水', water2Type:'お茶',   result:'確認',      comment:{text:'コメント1', imagePath:''},       defecationResult:{defecationQuantity:'SMALL_QUANTITY',   adhesion:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'ラキソ',    coamment:''},{recordTime:'134000', recordId:'105', key:'1111',  count:'2',  recorderName:'テストA',  ResponderName:'テストB', stapleFoodIntake:'5',   type:'DINNER',          sideDishIntake:'3',   water1Intake:'300', water2Intake:'300',  water1Type:'水', water2Type:'お茶',   result:'確認待ち',    comment:{text:'コメント1', imagePath:''},        defecationResult:{defecationQuantity:'MEDIUM_QUANTITY',   adhesion:'false',    defecationHardness:'HARD_STOOL'  },  defecationControlMeans:'',    coamment:'コメント1コメント1コメント1コメント1'}]}}";
    private String recordId;
    private String recorderName;
    /**
     * commentFlag and waterTotalIntake are not filled by fromJson and stay null unless a caller
     * sets them.
     */
    private String commentFlag;
    private String recordTime;
    private String stapleFoodIntake;
    private String sideDishIntake;
    private String waterIntake;
    private String waterIntake2;
    private String waterTotalIntake;
    private String comment;
    private String waterType1;
    private String waterType2;
    private String type;
    private String stapleFoodForm;
    private String sideDishForm;
    /**
     * fromJson stores the remarks on MealData, so this field stays null on parsed rows.
     */
    private String mealRemarks; //食事データ 食事メモ

    /**
     * Holds the value after changeTimeStringFormat, not the raw server string.
     */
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

    public String getStapleFoodIntake() {
        return stapleFoodIntake;
    }

    public void setStapleFoodIntake(String stapleFoodIntake) {
        this.stapleFoodIntake = stapleFoodIntake;
    }

    public String getSideDishIntake() {
        return sideDishIntake;
    }

    public void setSideDishIntake(String sideDishIntake) {
        this.sideDishIntake = sideDishIntake;
    }

    public String getWaterIntake() {
        return waterIntake;
    }

    public void setWaterIntake(String waterIntake) {
        this.waterIntake = waterIntake;
    }

    public String getWaterIntake2() {
        return waterIntake2;
    }

    public void setWaterIntake2(String waterIntake2) {
        this.waterIntake2 = waterIntake2;
    }

    public String getWaterTotalIntake() {
        return waterTotalIntake;
    }

    public void setWaterTotalIntake(String waterTotalIntake) {
        this.waterTotalIntake = waterTotalIntake;
    }

    @Override
    public String getCommentFlag() {
        return commentFlag;
    }

    @Override
    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getWaterType2() {
        return waterType2;
    }

    public void setWaterType2(String waterType2) {
        this.waterType2 = waterType2;
    }

    public String getWaterType1() {
        return waterType1;
    }

    public void setWaterType1(String waterType1) {
        this.waterType1 = waterType1;
    }

    /**
     * Returns the converted category name, or the raw value when changeMealTypeFormat did not
     * recognise it.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMealRemarks() {
        return mealRemarks;
    }

    public void setMealRemarks(String mealRemarks) {
        this.mealRemarks = mealRemarks;
    }

    public String getStapleFoodForm() {
        return stapleFoodForm;
    }

    public void setStapleFoodForm(String stapleFoodForm) {
        this.stapleFoodForm = stapleFoodForm;
    }

    public String getSideDishForm() {
        return sideDishForm;
    }

    public void setSideDishForm(String sideDishForm) {
        this.sideDishForm = sideDishForm;
    }
}
