/*
 * Holds excretion records for one group: a single shared instance parses a JSON message whose
 * excretionListForGroup.excretionList array becomes one new HaisetsuData per element, collected in
 * dataList. While parsing, numeric codes for category, quantity and hardness become upper-case
 * names, and adhesion flags become "true"/"false" strings. The public convert…FromEnumToNumber
 * methods map those names back to numeric codes. Callers read or replace the parsed records
 * through getBaseDataList, getDataList and changeDataList. Because fromJson installs a fresh list
 * object on every call, a list fetched earlier no longer tracks later parses.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  排泄情報電文を管理するクラス
 */
public class HaisetsuData extends BaseData {
    
    /** インスタンス */
    private static HaisetsuData instance = new HaisetsuData();
    /**
     * Working list of parsed records, shared by every list method here. It is package-private, so
     * classes in the same package can reach it directly. fromJson swaps in a new ArrayList instead
     * of clearing this one, so outside holders of the old reference keep the previous contents.
     * Record objects created during parsing each get their own empty list, which stays unused by
     * the shown code.
     */
    List<BaseData> dataList = new ArrayList<>();

    /**
     * The constructor is private, so only code in this class can create instances: the eager
     * static instance and the per-record objects made in fromJson and getDataList.
     */
    private HaisetsuData(){}
    /**
     * Returns the same eagerly created object on every call. Any parse or list change made through
     * it is visible to every caller that shares it.
     */
    public static HaisetsuData getInstance() { return instance; }

    /**
     * Copied unchanged from defecationResult.elapsedDate, so it may be a number string such as "5"
     * or an empty string when the message leaves it blank.
     */
    private String defecationDate;       //排便からの経過日数
    /**
     * Copied as received from historyFlag, with no conversion. resetHaisetsuData sets it back to
     * an empty string.
     */
    private String historyFlag;          //履歴情報のフラグ
    /**
     * fromJson never assigns this field, so parsed records keep null here unless setRecordDate is
     * called. resetHaisetsuData leaves it untouched as well.
     */
    private String recordDate;           //データ日付
    /**
     * Filled from recordTime after it passes through changeTimeStringFormat, which this class
     * inherits. resetHaisetsuData does not clear it.
     */
    private String recordTime;           //時刻
    /**
     * Holds elapsedTime run through changeElapsedTimeFormat, so a value of two or more characters
     * carries the trailing 経過 suffix, while a shorter one is stored as received.
     */
    private String wallTime;             //経過時間
    /**
     * Holds a name such as "DIAPERS" when the received code is 1 to 4. Any other code, including
     * an empty string, is stored as received.
     */
    private String category;             //分類
    /**
     * Stored as the text "true" only when urinationResult.adhesion is "1", and as "false" for any
     * other value, including an empty string.
     */
    private String urinationIconType;    //排尿種類
    /**
     * Holds a quantity name from changeResultFormat, for example "SMALL_QUANTITY" for code "3".
     * Codes outside 1 to 5 are stored as received.
     */
    private String urinationResult;      //排尿結果
    /**
     * Raw urineCollectionQuantity text from the message. It is not converted in either direction.
     */
    private String urinationValue;       //排尿量
    /**
     * Raw adhesionQuantity text from urinationResult, stored without conversion.
     */
    private String urinationAdValue;     //排尿付着量
    /**
     * Same "true"/"false" rule as the urination icon, applied to defecationResult.adhesion.
     */
    private String defecationIconType;   //排便種類
    /**
     * Defecation quantity, mapped with the same 1-to-5 table as the urination result.
     * convertResultFromEnumToNumber turns it back into a code.
     */
    private String defecationResult1;    //排便量
    /**
     * Hardness name from changeHardnessFormat, for example "HARD_STOOL" for code "4".
     * convertHardnessFromEnumToNumber reverses the mapping.
     */
    private String defecationResult2;    //硬さ
    /**
     * Receives defecationControlMeans exactly as sent; fromJson applies no mapping to it.
     * convertControlFromEnumToNumber turns a display string into a 1-based position in
     * LocalInfoData's list.
     */
    private String controlType;          //排便コントロール内容
    /**
     * Copied as received from commentFlag.
     */
    private String commentFlag;          //コメントフラグ

    /**
     * A complete message in the exact shape fromJson reads, with thirty records for rooms 100 to
     * 129. Passing it through fromJson gives thirty entries whose category, quantity and hardness
     * fields stay empty, because "" matches no switch case and is returned as is. Both icon types
     * come out "false", wallTime stays "" because it is shorter than two characters, and
     * defecationDate keeps the sent text, such as "5" or "".
     */
    private String jsonStringTest =
            "{" +
                    "\"excretionListForGroup\":{" +
                    "\"excretionList\":[" +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"5\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"100号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1100\"," +
                    "\"userName\":\"テスト 利用者01\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"9\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"101号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1101\"," +
                    "\"userName\":\"テスト 利用者02\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"24\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"102号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1102\"," +
                    "\"userName\":\"テスト 利用者03\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"103号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1103\"," +
                    "\"userName\":\"テスト 利用者04\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"13\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"104号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1104\"," +
                    "\"userName\":\"テスト 利用者05\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"24\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"105号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1105\"," +
                    "\"userName\":\"テスト 利用者06\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"2\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"106号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1106\"," +
                    "\"userName\":\"テスト 利用者07\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"107号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1107\"," +
                    "\"userName\":\"テスト 利用者08\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"2\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"108号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1108\"," +
                    "\"userName\":\"テスト 利用者09\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"2\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"109号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1109\"," +
                    "\"userName\":\"テスト 利用者10\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"2\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"110号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1110\"," +
                    "\"userName\":\"テスト 利用者11\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"111号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1111\"," +
                    "\"userName\":\"テスト 利用者12\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"2\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"112号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1112\"," +
                    "\"userName\":\"テスト 利用者13\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"113号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1113\"," +
                    "\"userName\":\"テスト 利用者14\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"114号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1114\"," +
                    "\"userName\":\"テスト 利用者15\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"2\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"115号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1115\"," +
                    "\"userName\":\"テスト 利用者16\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"116号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1116\"," +
                    "\"userName\":\"テスト 利用者17\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"1\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"117号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1117\"," +
                    "\"userName\":\"テスト 利用者18\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"118号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1118\"," +
                    "\"userName\":\"テスト 利用者19\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"119号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1119\"," +
                    "\"userName\":\"テスト 利用者20\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"120号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1120\"," +
                    "\"userName\":\"テスト 利用者21\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"121号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1121\"," +
                    "\"userName\":\"テスト 利用者22\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"122号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1122\"," +
                    "\"userName\":\"テスト 利用者23\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"2\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"123号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1123\"," +
                    "\"userName\":\"テスト 利用者24\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"9\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"124号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1124\"," +
                    "\"userName\":\"テスト 利用者25\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"125号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1125\"," +
                    "\"userName\":\"テスト 利用者26\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"13\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"126号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1126\"," +
                    "\"userName\":\"テスト 利用者27\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"127号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1127\"," +
                    "\"userName\":\"テスト 利用者28\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"2\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"128号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1128\"," +
                    "\"userName\":\"テスト 利用者29\"" +
                    "}," +
                    "{" +
                    "\"category\":\"\"," +
                    "\"commentFlag\":\"0\"," +
                    "\"defecationControlMeans\":\"\"," +
                    "\"defecationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"defecationHardness\":\"\"," +
                    "\"defecationQuantity\":\"\"," +
                    "\"elapsedDate\":\"2\"" +
                    "}," +
                    "\"elapsedTime\":\"\"," +
                    "\"historyFlag\":\"1\"," +
                    "\"recordDate\":\"\"," +
                    "\"recordTime\":\"\"," +
                    "\"roomName\":\"129号室\"," +
                    "\"urinationResult\":{" +
                    "\"adhesion\":\"\"," +
                    "\"adhesionQuantity\":\"\"," +
                    "\"urinationQuantity\":\"\"," +
                    "\"urineCollectionQuantity\":\"\"" +
                    "}," +
                    "\"userId\":\"1129\"," +
                    "\"userName\":\"テスト 利用者30\"" +
                    "}" +
                    "]," +
                    "\"groupId\":\"1002\"" +
                    "}," +
                    "\"message\":\"\"" +
                    "}";
    /**
     * リストを初期化する
     */
    public void initDataList() {
        // Empties the current list object in place, so holders of the reference from
        // getBaseDataList also see it empty. A list object installed later by fromJson is
        // unaffected by earlier clears.
        dataList.clear();
    }

    /**
     * HaisetsuDataのリストを取得する
     * @return List<HaisetsuData> HaisetsuDataのリスト
     */
    public List<HaisetsuData> getDataList() {
        // Builds a new list typed as HaisetsuData that holds the same element objects as dataList,
        // so changing an element changes the stored record. Adding to or removing from the
        // returned list does not touch dataList.
        List<HaisetsuData> newDataList = new ArrayList<>();
        for (int i=0; i<dataList.size(); i++) {
            HaisetsuData setData = new HaisetsuData();
            // The cast throws ClassCastException if some other BaseData subtype was put into
            // dataList, for example through the live list from getBaseDataList.
            setData = (HaisetsuData)dataList.get(i);
            newDataList.add(setData);
        }
        // Returns an empty list when nothing has been parsed or after a clear.
        return newDataList;
    }

    /**
     * BaseDataのリストを取得する
     * @return List<BaseData> BaseDataのリスト
     */
    public List<BaseData> getBaseDataList() {
        // Returns the live list rather than a copy, so caller edits change this object's records.
        // After the next fromJson the returned reference is detached, because that method assigns
        // a new list.
        return dataList;
    }

    /**
     * Replaces the stored records with the given ones, in the same order, reusing the existing
     * list object. The argument must not be null: the clear runs first, then newDataList.size()
     * throws, which would leave the stored list empty.
     */
    public void changeDataList(List<HaisetsuData> newDataList) {
        // Clearing in place, not reassigning, keeps references handed out by getBaseDataList in
        // step with the new contents.
        dataList.clear();
        for (int i=0; i<newDataList.size(); i++) {
            HaisetsuData setData = newDataList.get(i);
            dataList.add(setData);
        }
    }

    /**
     * HaisetsuDataオブジェクトを初期化する
     */
    public void resetHaisetsuData () {
        // Sets thirteen of the fifteen declared fields to empty strings. recordDate and
        // recordTime, and the room, user name and user id kept by BaseData, keep their values. The
        // try only wraps plain setters here, so any logged exception would come from an overriding
        // setter.
        try {
            setWallTime("");
            setCategory("");
            setUrinationIconType("");
            setUrinationResult("");
            setUrinationValue("");
            setUrinationAdValue("");
            setDefecationIconType("");
            setDefecationResult1("");
            setDefecationResult2("");
            setDefecationDate("");
            setControlType("");
            setCommentFlag("");
            setHistoryFlag("");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * リスト内のデータを削除する
     */
    public void clearData() {
        // Same effect as initDataList, with a null guard on the list reference first.
        if(dataList != null)
        dataList.clear();
    }

    /**
     * json形式からHaisetsuDataオブジェクトに情報を格納する
     * @param jsonString (String) jsonデータ
     * @return List<BaseData> HaisetsuDataのリスト
     */
    public List<BaseData> fromJson(String jsonString){
        // A new list is installed before parsing, so records from a previous call are dropped.
        // Lists fetched before this call keep the old records.
        dataList = new ArrayList<>();
        try {
            // Throws JSONException for text that is not a JSON object. That exception is caught
            // below, so the method then returns the new empty list.
            JSONObject json = new JSONObject(jsonString);
            // Every record sits under excretionListForGroup; if that key is absent, getJSONObject
            // throws and nothing is parsed.
            JSONObject jsonDatas = json.getJSONObject("excretionListForGroup");
            // The result is discarded, so the only effect is that a message without groupId throws
            // JSONException here and yields an empty list.
            jsonDatas.getString("groupId");
            // An empty array is valid and leaves dataList empty.
            JSONArray jsonElements = jsonDatas.getJSONArray("excretionList");

            // Records are appended in array order. All keys read inside the loop must be present;
            // a missing key throws and stops the loop.
            for (int i = 0; i < jsonElements.length(); i++){
                JSONObject element = jsonElements.getJSONObject(i);
                // Each element gets its own object through the private constructor, separate from
                // the shared instance that runs this method.
                HaisetsuData data  = new HaisetsuData();

                //JSONから値を取り出してHaisetsuDataクラスのフィールドに格納
                data.setRecordTime(changeTimeStringFormat(element.getString("recordTime")));
                // Room name, user name and user id are stored through setters that this class
                // inherits, as received with no conversion.
                data.setRoomName(element.getString("roomName"));
                data.setUserName(element.getString("userName"));
                data.setUserId(element.getString("userId"));
                // An elapsed time such as "1:20" becomes "1:20経過". A one-character value or an
                // empty string is stored as it arrives.
                data.setWallTime(changeElapsedTimeFormat(element.getString("elapsedTime")));
                // A category code "1" becomes "WATER_CLOSET". An unknown or empty code is stored
                // unchanged.
                data.setCategory(changeTypeFormat(element.getString("category")));
                // Only an adhesion value of "1" gives "true", and any other value gives "false".
                // Even an empty adhesion field therefore produces "false" rather than an empty
                // string.
                data.setUrinationIconType(convertFromIntegerToBoolean(element.getJSONObject("urinationResult")
                        .getString("adhesion")));
                // A urination quantity code "5" becomes "LARGE_QUANTITY". Codes outside 1 to 5 are
                // stored as received.
                data.setUrinationResult(changeResultFormat(element.getJSONObject("urinationResult")
                        .getString("urinationQuantity")));
                // The collected quantity and the adhesion quantity on the next statement keep
                // their raw text, so values sent as numbers stay numeric strings.
                data.setUrinationValue(element.getJSONObject("urinationResult")
                        .getString("urineCollectionQuantity"));
                data.setUrinationAdValue(element.getJSONObject("urinationResult")
                        .getString("adhesionQuantity"));
                // The defecation adhesion flag follows the same "1"-means-"true" rule as the
                // urination flag above.
                data.setDefecationIconType(convertFromIntegerToBoolean(element.getJSONObject("defecationResult")
                        .getString("adhesion")));
                // Defecation quantity shares the urination table: for example code "2" becomes
                // "ADHESION".
                data.setDefecationResult1(changeResultFormat(element.getJSONObject("defecationResult")
                        .getString("defecationQuantity")));
                // A hardness code "3" becomes "NORMAL_STOOL". Other codes are stored as received.
                data.setDefecationResult2(changeHardnessFormat(element.getJSONObject("defecationResult")
                        .getString("defecationHardness")));
                // Days since the last bowel movement, kept as text such as "24"; no conversion and
                // no check on the number.
                data.setDefecationDate(element.getJSONObject("defecationResult")
                        .getString("elapsedDate"));
                // The control means, the comment flag and the history flag are stored as received.
                // Mapping the control value back to a position is left to
                // convertControlFromEnumToNumber.
                data.setControlType(element.getString("defecationControlMeans"));
                data.setCommentFlag(element.getString("commentFlag"));
                data.setHistoryFlag(element.getString("historyFlag"));

                // A record is added only after all of its fields are read. An element that throws
                // partway through is therefore left out, while the earlier elements stay in the
                // list.
                dataList.add(data);
            }
        } catch (JSONException e) {
            // Parsing stops at the first JSON error and the error is only logged. The caller gets
            // back whatever was added before the failure, possibly an empty list.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // This is the same object getBaseDataList now returns, so later edits through either
        // reference affect both.
        return dataList;
    }

    /**
     *  受信した番号を表示用の値に変換する
     */
    // 分類
    private String changeTypeFormat(String data) {
        // Maps category codes "1" to "4" to WATER_CLOSET, DIAPERS, URINE_COLLECTION and
        // DEFECATION_CONTROL. Any other input is returned unchanged. convertTypeFromEnumToNumber
        // holds the reverse table, so a new code must be added to both methods.
        String result = null;
        // Switching on a null string throws NullPointerException. fromJson only passes values from
        // getString, which does not return null.
        switch (data) {
            case "1" :
                result = "WATER_CLOSET";
                break;
            case "2" :
                result = "DIAPERS";
                break;
            case "3" :
                result = "URINE_COLLECTION";
                break;
            case "4" :
                result = "DEFECATION_CONTROL";
                break;
            default :
        }
        // Any string that matches no case is returned as received. So "" stays "" and "7" stays
        // "7", and the value can still be sent back.
        if(result == null) result = data;
        return result;
    }
    // 排泄量
    private String changeResultFormat(String data) {
        // Quantity codes run from "1" (NONE) to "5" (LARGE_QUANTITY). This table is used for both
        // urination and defecation, and convertResultFromEnumToNumber must stay in step with it.
        String result = null;
        switch (data) {
            case "1" :
                result = "NONE";
                break;
            case "2" :
                result = "ADHESION";
                break;
            case "3" :
                result = "SMALL_QUANTITY";
                break;
            case "4" :
                result = "MEDIUM_QUANTITY";
                break;
            case "5" :
                result = "LARGE_QUANTITY";
                break;
            default :
        }
        // Values outside the table are passed through unchanged, the same as for categories.
        if(result == null) result = data;
        return result;
    }
    // 硬さ
    private String changeHardnessFormat(String data) {
        // Hardness codes "1" to "4" go from WATER_STOOL to HARD_STOOL.
        // convertHardnessFromEnumToNumber holds the matching reverse table.
        String result = null;
        switch (data) {
            case "1" :
                result = "WATER_STOOL";
                break;
            case "2" :
                result = "LOOSE_STOOL";
                break;
            case "3" :
                result = "NORMAL_STOOL";
                break;
            case "4" :
                result = "HARD_STOOL";
                break;
            default :
        }
        // Values with no case, such as an empty string, are returned as received.
        if(result == null) result = data;
        return result;
    }
    // 経過時間
    public String changeElapsedTimeFormat(String data) {
        // Adds the 経過 suffix only when the text has two or more characters. For example "30"
        // becomes "30経過", while "5", "" and null are returned as given.
        if(data != null && data.length() >= 2) return data + "経過";
        else return data;
    }

    /**
     *  表示用の値を送信用の番号に変換する
     */
    // 分類
    public String convertTypeFromEnumToNumber(String data) {
        // Reverse of changeTypeFormat: "URINE_COLLECTION" gives "3". A name outside the four cases
        // gives an empty string, not the input. That includes a raw code that changeTypeFormat
        // passed through, such as "7".
        String changeData = "";
        try {
            // A null argument makes this switch throw NullPointerException, which the catch logs,
            // so the method returns "".
            switch (data) {
                case "WATER_CLOSET" :
                    changeData = "1";
                    break;
                case "DIAPERS" :
                    changeData = "2";
                    break;
                case "URINE_COLLECTION" :
                    changeData = "3";
                    break;
                case "DEFECATION_CONTROL" :
                    changeData = "4";
                    break;
                default :
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return changeData;
    }

    // 排泄量
    public String convertResultFromEnumToNumber(String data) {
        // Reverse of changeResultFormat: "MEDIUM_QUANTITY" gives "4". Any unrecognised text or
        // null gives an empty string.
        String changeData = "";
        try {
            switch (data) {
                case "NONE" :
                    changeData = "1";
                    break;
                case "ADHESION" :
                    changeData = "2";
                    break;
                case "SMALL_QUANTITY" :
                    changeData = "3";
                    break;
                case "MEDIUM_QUANTITY" :
                    changeData = "4";
                    break;
                case "LARGE_QUANTITY" :
                    changeData = "5";
                    break;
                default :
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        // Callers receive "" whenever no case matched or the input was null, and cannot tell those
        // two apart from the result.
        return changeData;
    }

    // 硬さ
    public String convertHardnessFromEnumToNumber(String data) {
        // Reverse of changeHardnessFormat: "LOOSE_STOOL" gives "2". Other text, or null through
        // the caught exception, gives "".
        String changeData = "";
        try {
            switch (data) {
                case "WATER_STOOL" :
                    changeData = "1";
                    break;
                case "LOOSE_STOOL" :
                    changeData = "2";
                    break;
                case "NORMAL_STOOL" :
                    changeData = "3";
                    break;
                case "HARD_STOOL" :
                    changeData = "4";
                    break;
                default :
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // An empty return here means the hardness name was not one of the four known values.
        return changeData;
    }

    // 排便コントロール内容
    public String convertControlFromEnumToNumber(String data) {
        // Finds the given text in LocalInfoData's defecation control list and returns its 1-based
        // position as a string. With the list [A, B, C], the input "B" gives "2". A value not
        // found gives "".
        String changeData = "";
        try {
            // The list is fetched on every call, so the result follows whatever LocalInfoData
            // holds at that moment. A null list throws inside the try, and the method then returns
            // "".
            ArrayList<String> controlList = LocalInfoData.getInstance().getDefecationControlMeansList();
            for(int i = 0; i < controlList.size(); i++) {
                // The comparison is exact and case-sensitive, and a null data throws here and is
                // logged. With duplicate entries, the break stops at the first match, so the
                // lowest position wins.
                if(data.equals(controlList.get(i))) {
                    // Positions are 1-based, so the first entry maps to "1" and never to "0".
                    int control = i + 1;
                    changeData = String.valueOf(control);
                    break;
                }
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return changeData;
    }

    // 付着の有無
    public String convertFromIntegerToBoolean(String data) {
        // Turns the numeric adhesion flag into display text. The result is "true" for exactly "1",
        // "false" for any other string including "" or "0", and "" only when data is null.
        String changeData = "";
        try {
            // Calling equals on data, rather than on the literal, is what makes null throw here.
            // The catch turns that into the empty result.
            if(data.equals("1")) changeData = "true";
            else changeData = "false";
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return changeData;
    }
  
    /**
     * Returns the elapsed-days text as parsed, for example "9", or "" after a reset.
     */
    public String getDefecationDate() {
        return defecationDate;
    }

    public void setDefecationDate(String defecationDate) {
        this.defecationDate = defecationDate;
    }

    /**
     * Declared in BaseData. This class keeps the value in its own field, so what the getter
     * returns is whatever fromJson or setHistoryFlag last stored here.
     */
    @Override
    public String getHistoryFlag() {
        return historyFlag;
    }

    @Override
    public void setHistoryFlag(String historyFlag) {
        this.historyFlag = historyFlag;
    }

    /**
     * Stays null on records built by fromJson until setRecordDate is called, because parsing never
     * fills it.
     */
    @Override
    public String getRecordDate() {
        return recordDate;
    }

    @Override
    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    /**
     * Returns the time after changeTimeStringFormat has formatted it, not the raw recordTime text
     * from the message.
     */
    @Override
    public String getRecordTime() {
        return recordTime;
    }

    @Override
    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * The value may end in 経過, which changeElapsedTimeFormat appended when the text had two or
     * more characters.
     */
    public String getWallTime() {
        return wallTime;
    }

    public void setWallTime(String wallTime) {
        this.wallTime = wallTime;
    }

    /**
     * Returns a name such as "DIAPERS", or the raw code when it had no name. Pass it through
     * convertTypeFromEnumToNumber to get a sendable code back.
     */
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The result is the string "true" or "false", not a boolean. Compare it as text.
     */
    public String getUrinationIconType() {
        return urinationIconType;
    }

    public void setUrinationIconType(String urinationIconType) {
        this.urinationIconType = urinationIconType;
    }

    /**
     * Returns a quantity name that convertResultFromEnumToNumber can turn back into a code.
     */
    public String getUrinationResult() {
        return urinationResult;
    }

    public void setUrinationResult(String urinationResult) {
        this.urinationResult = urinationResult;
    }

    /**
     * Returns the collected quantity exactly as received.
     */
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

    /**
     * The string "true" or "false" from the defecation adhesion flag, using the same rule as the
     * urination icon.
     */
    public String getDefecationIconType() {
        return defecationIconType;
    }

    public void setDefecationIconType(String defecationIconType) {
        this.defecationIconType = defecationIconType;
    }

    /**
     * The defecation quantity name, from the same table as the urination result.
     */
    public String getDefecationResult1() {
        return defecationResult1;
    }

    public void setDefecationResult1(String defecationResult1) {
        this.defecationResult1 = defecationResult1;
    }

    /**
     * The hardness name. Pass it to convertHardnessFromEnumToNumber before sending.
     */
    public String getDefecationResult2() {
        return defecationResult2;
    }

    public void setDefecationResult2(String defecationResult2) {
        this.defecationResult2 = defecationResult2;
    }

    /**
     * Returns the control means as received by fromJson, or whatever setControlType last stored.
     */
    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    /**
     * Overrides BaseData. The value comes straight from the message's commentFlag, or is "" after
     * resetHaisetsuData.
     */
    @Override
    public String getCommentFlag() {
        return commentFlag;
    }

    @Override
    public void setCommentFlag(String commentFlag) {
        this.commentFlag = commentFlag;
    }
}
