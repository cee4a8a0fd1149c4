/*
 * Turns a JSON history payload into a list of excretion history records for one user. fromJson
 * reads the "excretionListForStayer" object and stores its userId in the shared HaisetsuInputData
 * singleton. It then builds one HaisetsuHistoryData per element of "excretionList", passing coded
 * fields through the change*Format helpers, so numeric codes become names such as "DIAPERS" while
 * values already given as names pass through. The outer elapsedTime is copied into every record. A
 * JSONException stops parsing and is logged, and the records built up to that point are returned.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance is one history row; fromJson creates new instances for the result and does not
 * change the fields of the instance it is called on.
 */
public class HaisetsuHistoryData extends BaseData {
    /**
     * Filled from the outer elapsedTime, not from the entry, so every row from one fromJson call
     * holds the same value.
     */
    private String wallTime;
    private String recordId;
    private String category;
    /**
     * Holds the urinationResult adhesion flag after changeBooleanStringFormat; defecationIconType
     * is filled the same way from defecationResult.
     */
    private String urinationIconType;
    /**
     * Quantity name such as "SMALL_QUANTITY" from changeResultFormat, whereas urinationValue and
     * urinationAdValue keep the raw urineCollectionQuantity and adhesionQuantity strings without
     * conversion.
     */
    private String urinationResult;
    private String urinationValue;
    private String urinationAdValue;
    private String defecationIconType;
    /**
     * Quantity name from defecationQuantity via changeResultFormat; defecationResult2 holds the
     * hardness name from changeHardnessFormat.
     */
    private String defecationResult1;

    private String defecationResult2;
    /**
     * Raw defecationControlMeans text, stored as given, so an entry with '' yields an empty string
     * rather than null.
     */
    private String controlType;
    private String comment;
    private String recorderName;

    /**
     * Set from the entry's recordTime after changeTimeStringFormat, so it holds that helper's
     * output rather than the raw value such as '093000'.
     */
    private String recordTime;
    List<BaseData> dataList = new ArrayList<>();

    /**
     * Sample payload in the shape fromJson reads, using unquoted keys and single-quoted values,
     * which the org.json parser accepts. Its type and quantity fields already use names, which
     * fall to the default branch of each change*Format switch and come through unchanged. Its
     * recordId values repeat (104, 105), and fromJson keeps every entry regardless.
     */
    private String jsonStringTest = "{" +
            "excretionListForStayer:" + "{" +
            "userId:'10'," + "elapsedTime:'3:15'," +
            "excretionList:[" +
            "{" +
            "recordTime:'093000', recordId:'101', key:'1111',  elapsedTime:'21時間5分', count:'2',  recorderName:'佐藤',  ResponderName:'山田',  result:'入浴OK',    type:'URINE_COLLECTION',     " +
            "urinationResult:{urinationQuantity:'SMALL_QUANTITY',   adhesion:'false',    urineCollectionQuantity:'0', adhesionQuantity:'50'  },   defecationResult:{defecationQuantity:'SMALL_QUANTITY',   adhesion:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    comment:{text:'コメント1', imagePath:''}}," +
            "{" +
            "recordTime:'100000', recordId:'102', key:'1111',  elapsedTime:'21時間5分', count:'2',  recorderName:'佐藤',  ResponderName:'山田',  result:'入浴NG',    type:'DIAPERS',              " +
            "urinationResult:{urinationQuantity:'LARGE_QUANTITY',   adhesion:'true',    urineCollectionQuantity:'20', adhesionQuantity:'50'  },   defecationResult:{defecationQuantity:'SMALL_QUANTITY',   adhesion:'false',    defecationHardness:'LOOSE_STOOL'  },  defecationControlMeans:'ラキソ',    comment:{text:'コメント1', imagePath:''}}," +
            "{" +
            "recordTime:'110000', recordId:'103', key:'1111',  elapsedTime:'21時間5分', count:'2',  recorderName:'佐藤',  ResponderName:'山田',  result:'再検',      type:'WATER_CLOSET',         " +
            "urinationResult:{urinationQuantity:'LARGE_QUANTITY',   adhesion:'false',    urineCollectionQuantity:'10', adhesionQuantity:'10'  },   defecationResult:{defecationQuantity:'MEDIUM_QUANTITY',   adhesion:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    comment:{text:'コメント1', imagePath:''}}," +
            "{" +
            "recordTime:'124000', recordId:'104', key:'1111',  elapsedTime:'21時間5分', count:'2',  recorderName:'佐藤',  ResponderName:'山田',  result:'確認',      type:'URINE_COLLECTION',     " +
            "urinationResult:{urinationQuantity:'MEDIUM_QUANTITY',   adhesion:'false',    urineCollectionQuantity:'100', adhesionQuantity:'50'  },   defecationResult:{defecationQuantity:'SMALL_QUANTITY',   adhesion:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'ラキソ',    comment:{text:'コメント1', imagePath:''}}," +
            "{" +
            "recordTime:'134000', recordId:'105', key:'1111',  elapsedTime:'21時間5分', count:'2',  recorderName:'佐藤',  ResponderName:'山田',  result:'確認待ち',  type:'URINE_COLLECTION',      " +
            "urinationResult:{urinationQuantity:'LARGE_QUANTITY',   adhesion:'false',    urineCollectionQuantity:'60', adhesionQuantity:'0'  },   defecationResult:{defecationQuantity:'MEDIUM_QUANTITY',   adhesion:'false',    defecationHardness:'HARD_STOOL'  },  defecationControlMeans:'',    comment:{text:'コメント1', imagePath:''}}," +
            "{" +
            "recordTime:'144000', recordId:'104', key:'1111',  elapsedTime:'21時間5分', count:'2',  recorderName:'佐藤',  ResponderName:'山田',  result:'確認',      type:'URINE_COLLECTION',     " +
            "urinationResult:{urinationQuantity:'MEDIUM_QUANTITY',   adhesion:'false',    urineCollectionQuantity:'100', adhesionQuantity:'50'  },   defecationResult:{defecationQuantity:'SMALL_QUANTITY',   adhesion:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'ラキソ',    comment:{text:'コメント1', imagePath:''}}," +
            "{" +
            "recordTime:'154000', recordId:'105', key:'1111',  elapsedTime:'21時間5分', count:'2',  recorderName:'佐藤',  ResponderName:'山田',  result:'確認待ち',  type:'URINE_COLLECTION',      " +
            "urinationResult:{urinationQuantity:'LARGE_QUANTITY',   adhesion:'false',    urineCollectionQuantity:'60', adhesionQuantity:'0'  },   defecationResult:{defecationQuantity:'MEDIUM_QUANTITY',   adhesion:'false',    defecationHardness:'HARD_STOOL'  },  defecationControlMeans:'',    comment:{text:'コメント1', imagePath:''}}," +
            "{" +
            "recordTime:'164000', recordId:'104', key:'1111',  elapsedTime:'21時間5分', count:'2',  recorderName:'佐藤',  ResponderName:'山田',  result:'確認',      type:'URINE_COLLECTION',     " +
            "urinationResult:{urinationQuantity:'MEDIUM_QUANTITY',   adhesion:'false',    urineCollectionQuantity:'100', adhesionQuantity:'50'  },   defecationResult:{defecationQuantity:'SMALL_QUANTITY',   adhesion:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'ラキソ',    comment:{text:'コメント1', imagePath:''}}," +
            "{" +
            "recordTime:'174000', recordId:'105', key:'1111',  elapsedTime:'21時間5分', count:'2',  recorderName:'佐藤',  ResponderName:'山田',  result:'確認待ち',  type:'URINE_COLLECTION',      " +
            "urinationResult:{urinationQuantity:'LARGE_QUANTITY',   adhesion:'false',    urineCollectionQuantity:'60', adhesionQuantity:'0'  },   defecationResult:{defecationQuantity:'MEDIUM_QUANTITY',   adhesion:'false',    defecationHardness:'HARD_STOOL'  },  defecationControlMeans:'',    comment:{text:'コメント1', imagePath:''}}," +
            "{" +
            "recordTime:'183000', recordId:'106', key:'1111',  elapsedTime:'21時間5分', count:'2',  recorderName:'佐藤',  ResponderName:'山田',  result:'確認待ち',  type:'DEFECATION_CONTROL',    " +
            "urinationResult:{urinationQuantity:'MEDIUM_QUANTITY',   adhesion:'true',    urineCollectionQuantity:'10', adhesionQuantity:'50'  },   defecationResult:{defecationQuantity:'LARGE_QUANTITY',   adhesion:'true',    defecationHardness:'WATER_STOOL'  },  defecationControlMeans:'ラキソ',    comment:{text:'コメント1', imagePath:''}}" +
            "]}}";


    /**
     * Returns an empty list when the top-level object, userId or excretionList is missing or
     * malformed; entries are appended in array order.
     */
    public List<BaseData> fromJson(String jsonString) {
        List<BaseData> list = new ArrayList<>();

        try {
            // getJSONObject throws JSONException when the key is absent or is not an object, which
            // sends control straight to the catch with nothing added.
            JSONObject jsonObject = (new JSONObject(jsonString)).getJSONObject("excretionListForStayer");
            String userId = jsonObject.getString("userId");
            // Runs before excretionList is read, so the singleton's userId is replaced on every
            // call, even when the list then fails to parse.
            HaisetsuInputData.getInstance().setUserId(userId);
            JSONArray jsonArray = jsonObject.getJSONArray("excretionList");

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject responseObj = jsonArray.getJSONObject(i);
                HaisetsuHistoryData tempData = new HaisetsuHistoryData();


                // Read from jsonObject (the outer object), not responseObj; if elapsedTime is
                // missing, the first entry throws and the result is empty.
                tempData.setWallTime(jsonObject.getString("elapsedTime")); //経過時間
                tempData.setRecordId(responseObj.getString("recordId")); //ID
                tempData.setRecordTime(changeTimeStringFormat(responseObj.getString("recordTime"))); //排泄時間
                tempData.setRecorderName(responseObj.getString("recorderName")); //担当者名

                // Example: type '2' becomes "DIAPERS", while type 'URINE_COLLECTION' matches no
                // case and is stored as is.
                tempData.setCategory(changeTypeFormat(responseObj.getString("type")));    //大分類

                // Each nested lookup fetches urinationResult again; a missing urinationResult or
                // any missing key inside it throws and drops this entry and every later one.
                tempData.setUrinationIconType(changeBooleanStringFormat((responseObj.getJSONObject("urinationResult").getString("adhesion"))));  //尿アイコン種類
                tempData.setUrinationResult(changeResultFormat(responseObj.getJSONObject("urinationResult").getString("urinationQuantity")));   //排尿結果 (選択値)
                tempData.setUrinationValue(responseObj.getJSONObject("urinationResult").getString("urineCollectionQuantity"));  //排尿結果 (数値入力)
                tempData.setUrinationAdValue(responseObj.getJSONObject("urinationResult").getString("adhesionQuantity"));  //排尿結果 （パット値入力)

                tempData.setDefecationIconType(changeBooleanStringFormat((responseObj.getJSONObject("defecationResult").getString("adhesion"))));  //便アイコン種類
                tempData.setDefecationResult1(changeResultFormat(responseObj.getJSONObject("defecationResult").getString("defecationQuantity"))); //便結果 量
                tempData.setDefecationResult2(changeHardnessFormat(responseObj.getJSONObject("defecationResult").getString("defecationHardness"))); //便結果 固さ

                // Unlike the coded fields, control means and comment text are stored without
                // conversion.
                tempData.setControlType(responseObj.getString("defecationControlMeans")); //排泄コントロール種類
                tempData.setComment(responseObj.getJSONObject("comment").getString("text")); //コメント
                // setImagePath comes from BaseData, since this class does not override it.
                tempData.setImagePath(responseObj.getJSONObject("comment").getString("imagePath")); //コメントの添付画像


                // Added only after every field is read, so an entry that throws partway never
                // enters the list, while earlier entries stay.
                list.add(tempData);
            }
        } catch (JSONException e) {
            // The exception is logged but not rethrown; the caller receives whatever list was
            // built before the failing entry.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return list;
    }

    /**
     * Maps type codes '1' to '4' to category names, and any other string, including an existing
     * name, comes back unchanged. For example, '3' gives "URINE_COLLECTION" and '9' gives '9'.
     */
    private String changeTypeFormat(String inputString) {

        switch (inputString) {
            case "1":
                return "WATER_CLOSET";
            case "2":
                return "DIAPERS";
            case "3":
                return "URINE_COLLECTION";
            case "4":
                return "DEFECATION_CONTROL";
            default:
                return inputString;
        }
    }

    /**
     * Used for both urination and defecation quantities: '1' gives NONE, '2' gives ADHESION, and
     * '3' to '5' go from small to large. Other input passes through, so 'MEDIUM_QUANTITY' stays
     * 'MEDIUM_QUANTITY'.
     */
    private String changeResultFormat(String inputString) {

        switch (inputString) {
            case "1":
                return "NONE";
            case "2":
                return "ADHESION";
            case "3":
                return "SMALL_QUANTITY";
            case "4":
                return "MEDIUM_QUANTITY";
            case "5":
                return "LARGE_QUANTITY";
            default:
                return inputString;
        }
    }

    /**
     * Hardness codes '1' to '4' run from WATER_STOOL to HARD_STOOL; unmatched input, such as
     * 'LOOSE_STOOL' in the sample, is returned as is.
     */
    private String changeHardnessFormat(String inputString) {

        switch (inputString) {
            case "1":
                return "WATER_STOOL";
            case "2":
                return "LOOSE_STOOL";
            case "3":
                return "NORMAL_STOOL";
            case "4":
                return "HARD_STOOL";
            default:
                return inputString;
        }
    }

    public String getWallTime() {
        return wallTime;
    }

    public void setWallTime(String wallTime) {
        this.wallTime = wallTime;
    }

    /**
     * Overrides BaseData's record-time accessors and keeps the value in this class's own field.
     */
    @Override
    public String getRecordTime() {
        return recordTime;
    }

    @Override
    public void setRecordTime(String time) {
        this.recordTime = time;
    }

    public String getRecorderName() {
        return recorderName;
    }

    public void setRecorderName(String recorderName) {
        this.recorderName = recorderName;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUrinationIconType() {
        return urinationIconType;
    }

    public void setUrinationIconType(String urinationIconType) {
        this.urinationIconType = urinationIconType;
    }

    public String getUrinationResult() {
        return urinationResult;
    }

    public void setUrinationResult(String urinationResult) {
        this.urinationResult = urinationResult;
    }

    public String getUrinationValue() {
        return urinationValue;
    }

    public void setUrinationValue(String urinationValue) {
        this.urinationValue = urinationValue;
    }

    public String getUrinationAdValue() {
        return urinationAdValue;
    }

    public void setUrinationAdValue(String urinationAdValue) {
        this.urinationAdValue = urinationAdValue;
    }

    public String getDefecationIconType() {
        return defecationIconType;
    }

    public void setDefecationIconType(String defecationIconType) {
        this.defecationIconType = defecationIconType;
    }

    public String getDefecationResult1() {
        return defecationResult1;
    }

    public void setDefecationResult1(String defecationResult1) {
        this.defecationResult1 = defecationResult1;
    }

    public String getDefecationResult2() {
        return defecationResult2;
    }

    public void setDefecationResult2(String defecationResult2) {
        this.defecationResult2 = defecationResult2;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
