/*
 * Parses a group's JSON summary payload into a list of per-person care summaries, and then serves
 * each summary's record tables row by row. fromJson can be called on any instance. It walks
 * summaryListForGroup.summaryDetailList and builds a fresh SummaryHistoryData for every entry. For
 * each table it first sizes the table with an init method, then fills it one row at a time through
 * the matching private setter, then copies the scalar fields through plain setters. Numeric code
 * strings for excretion type, quantity, hardness, bath result, hydration type and control means
 * become constant names or list entries on the way in, and unmatched values pass through
 * unchanged. Callers read a table by looping from 0 to its get...Length() value and calling the
 * matching get...Record(index); a JSONException stops parsing and returns only the entries already
 * finished.
 */
package com.calrerex.deracareapp.data;

import com.calrerex.deracareapp.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance holds one summaryDetailList entry: the inherited stayer id and place, seven string
 * tables and the meal, bath and recreation text fields. Only fromJson's init calls allocate the
 * tables. On an instance made by the default constructor they are null, so every length or row
 * getter throws a NullPointerException. Callers should therefore only read objects returned in
 * fromJson's list.
 */
public class SummaryHistoryData extends BaseData {
    List<BaseData> dataList = new ArrayList<>();
    /**
     * mainDishForm, sideDishForm, mealMemo and waterTotalIntake are copied verbatim from the
     * entry's top-level keys of the same names. No translation helper touches them, so the getters
     * return exactly the text the payload carried, or null before fromJson sets them.
     */
    private String mainDishForm;
    private String sideDishForm;
    private String mealMemo;
    private String waterTotalIntake;
    /**
     * Filled from the entry's top-level bathMemo key right after the bathing table is built. It is
     * kept apart from the per-bath comments stored in column 2 of the bath table.
     */
    private String bathMemo;
    /**
     * The six rec fields hold one morning and one afternoon recreation slot. fromJson writes
     * result, content and commentText of even-indexed recreationRecord entries into the Am trio
     * and of odd-indexed entries into the Pm trio. So with three entries the third overwrites the
     * first, and with an empty array all six stay null.
     */
    private String recAmResult;
    private String recAmContent;
    private String recAMComment;
    private String recPmResult;
    private String recPmContent;
    private String recPMComment;

    /**
     * Each row is [time, bodyTemperature, systolicBloodPressure, diastolicBloodPressure,
     * pulseRate, spo2, commentText]. Column 0 holds the value returned by the inherited
     * changeTimeStringFormat, and columns 1 to 6 are the raw strings from the payload.
     */
    private String[][] vitalRecord;
    /**
     * Each row is [bodyWeight, commentText, time]. Unlike the vital and meal tables, the formatted
     * time sits in the last column, index 2, so code that reads column 0 as a time gets the weight
     * here.
     */
    private String[][] weightRecord;
    /**
     * Each row is [time, stapleFoodIntake, sideDishIntake, water1Intake, water2Intake, water1Type,
     * water2Type, commentText]. The two type columns, 5 and 6, go through
     * changeHydrationTypeFormat; the intake amounts are stored raw.
     */
    private String[][] mealRecord;
    /**
     * Each row has eleven columns: [time, excretion type, urination quantity, urination
     * adhesionFlag, collectionQuantity, adhesionQuantity, defecation quantity, defecation
     * adhesionFlag, hardness, control means, commentText]. Columns 2 to 5 come from the nested
     * urination object and 6 to 8 from the nested defecation object.
     */
    private String[][] excretionRecord;
    /**
     * Each row is [time, bath result translated by changeBathResultFormat, commentText].
     */
    private String[][] bathRecord;
    /**
     * Each row is [time, nailClipping, oralCare, commentText]. Both flags pass through the
     * inherited changeBooleanStringFormat before storage.
     */
    private String[][] groomingRecord;
    /**
     * Each row is [sheetChanging, cleaning, commentText, time]. The two flags are stored raw,
     * unlike the grooming flags, and the formatted time is the last column, index 3.
     */
    private String[][] cleaningRecord;

    /**
     * Replaces any earlier vital table with length rows of seven null cells. It must run before
     * setVitalRecord, which writes into these rows. A length of 0, from an empty vitalRecord JSON
     * array, gives a table whose length getter reports 0, so row loops simply do nothing.
     */
    private void initVitalRecord(int length) {
        vitalRecord = new String[length][7];
    }

    /**
     * Copies the values cell by cell into the row allocated by initVitalRecord rather than keeping
     * the caller's array. index must be below the length given to init, and data may have at most
     * seven elements, or an ArrayIndexOutOfBoundsException follows. A shorter array leaves its
     * trailing cells null.
     */
    private void setVitalRecord(int index, String[] data) {
        for (int i = 0; i < data.length; i++) {
            vitalRecord[index][i] = data[i];
        }
    }

    /**
     * Returns the stored row array itself, not a copy, so writes into the returned array change
     * this record. Valid indexes run from 0 to getVitalRecordLength() - 1.
     */
    public String[] getVitalRecord(int index) {
        return this.vitalRecord[index];
    }

    /**
     * Equals the entry count of the vitalRecord JSON array, for example 2 when a day holds two
     * readings. This is the loop bound for getVitalRecord.
     */
    public int getVitalRecordLength() {
        return this.vitalRecord.length;
    }

    /**
     * Allocates length rows of three null cells, matching the three values fromJson puts into each
     * weight row. It must precede setWeightRecord.
     */
    private void initWeightRecord(int length) {
        weightRecord = new String[length][3];
    }

    /**
     * Copies up to three values into an existing row. A fourth element, or an index at or beyond
     * the init length, throws ArrayIndexOutOfBoundsException.
     */
    private void setWeightRecord(int index, String[] data) {
        for (int i = 0; i < data.length; i++) {
            weightRecord[index][i] = data[i];
        }
    }

    /**
     * Returns the live row [bodyWeight, commentText, time]; the time is at index 2, not 0.
     */
    public String[] getWeightRecord(int index) {
        return this.weightRecord[index];
    }

    /**
     * Row count from the bodyWeightRecord JSON array; it is 0 when that array is empty.
     */
    public int getWeightRecordLength() {
        return this.weightRecord.length;
    }

    /**
     * Eight cells per row, one per meal column filled by fromJson; a new meal column needs this
     * width and the fromJson row array widened together.
     */
    private void initMealRecord(int length) {
        mealRecord = new String[length][8];
    }

    /**
     * Copies the row cells into the preallocated meal row. The rules match the other setters:
     * index below the init length and at most eight values.
     */
    private void setMealRecord(int index, String[] data) {
        for (int i = 0; i < data.length; i++) {
            mealRecord[index][i] = data[i];
        }
    }

    /**
     * The returned row is shared with this object. Index 5 and 6 hold translated hydration types;
     * the other columns are as received.
     */
    public String[] getMealRecord(int index) {
        return this.mealRecord[index];
    }

    /**
     * Equals the mealAndWaterRecord array length, for example 3 for an entry with breakfast, lunch
     * and dinner rows.
     */
    public int getMealRecordLength() {
        return this.mealRecord.length;
    }

    /**
     * Eleven cells per row, the widest table here. That width must stay in step with the new
     * String[11] built per row in fromJson.
     */
    private void initExcretionRecord(int length) {
        excretionRecord = new String[length][11];
    }

    /**
     * Copies the row cells into the existing excretion row. An index out of range or more than
     * eleven values throws ArrayIndexOutOfBoundsException.
     */
    private void setExcretionRecord(int index, String[] data) {
        for (int i = 0; i < data.length; i++) {
            excretionRecord[index][i] = data[i];
        }
    }

    /**
     * Returns the live eleven-column row. Indexes 2 and 6 hold translated quantities, 8 the
     * translated hardness and 9 the translated control means.
     */
    public String[] getExcretionRecord(int index) {
        return this.excretionRecord[index];
    }

    /**
     * Equals the excretionRecord array length for this entry.
     */
    public int getExcretionRecordLength() {
        return this.excretionRecord.length;
    }

    /**
     * Three cells per row: time, translated bath result and comment.
     */
    private void initBathRecord(int length) {
        bathRecord = new String[length][3];
    }

    /**
     * Copies up to three values into the preallocated bath row at index.
     */
    private void setBathRecord(int index, String[] data) {
        for (int i = 0; i < data.length; i++) {
            bathRecord[index][i] = data[i];
        }
    }

    /**
     * The returned row is shared, not copied. Column 1 holds a changeBathResultFormat result such
     * as "BATHED" for code "1".
     */
    public String[] getBathRecord(int index) {
        return this.bathRecord[index];
    }

    /**
     * Equals the bathingRecord array length, for example 2 for an entry with two baths on the same
     * day.
     */
    public int getBathRecordLength() {
        return this.bathRecord.length;
    }

    /**
     * Four cells per row: time, two converted flags and a comment.
     */
    private void initGroomingRecord(int length) {
        groomingRecord = new String[length][4];
    }

    /**
     * Copies up to four values into the existing grooming row at index.
     */
    private void setGroomingRecord(int index, String[] data) {
        for (int i = 0; i < data.length; i++) {
            groomingRecord[index][i] = data[i];
        }
    }

    /**
     * Returns the live grooming row. Columns 1 and 2 hold whatever changeBooleanStringFormat
     * produced.
     */
    public String[] getGroomingRecord(int index) {
        return this.groomingRecord[index];
    }

    /**
     * Equals the groomingRecord array length.
     */
    public int getGroomingRecordLength() {
        return this.groomingRecord.length;
    }

    /**
     * Four cells per row: the raw sheetChanging and cleaning values, the comment and the time.
     */
    private void initCleaningRecord(int length) {
        cleaningRecord = new String[length][4];
    }

    /**
     * Copies up to four values into the preallocated cleaning row at index.
     */
    private void setCleaningRecord(int index, String[] data) {
        for (int i = 0; i < data.length; i++) {
            cleaningRecord[index][i] = data[i];
        }
    }
    /**
     * Returns the live cleaning row; the time is read from index 3, not 0.
     */
    public String[] getCleaningRecord(int index) {
        return this.cleaningRecord[index];
    }

    /**
     * Equals the cleaningRecord array length.
     */
    public int getCleaningRecordLength() {
        return this.cleaningRecord.length;
    }

    /**
     * Builds one SummaryHistoryData per summaryDetailList entry, in payload order, and returns
     * them as BaseData. The receiver supplies only the conversion helpers; its own fields are not
     * written, so any instance can run the parse. Each entry is read section by section: vitals,
     * weight, meals and meal fields, excretion, bathing and bathMemo, grooming, cleaning,
     * recreation. A missing key or wrong JSON type anywhere aborts the whole remaining parse.
     */
    public List<BaseData> fromJson(String jsonString) {
        // Starts empty, so a payload that fails before its first entry completes yields an empty
        // list rather than null.
        List<BaseData> resultList = new ArrayList<>();
        JSONObject jsonobj;
        try {
            // Throws JSONException on text that is not a JSON object, which lands in the catch
            // below with nothing added.
            jsonobj = new JSONObject(jsonString);
            JSONObject SummaryListForGroup = jsonobj.getJSONObject("summaryListForGroup");
            // The groupId value is read and discarded. The call still matters because getString
            // throws when the key is absent, so a payload without groupId yields no entries.
            SummaryListForGroup.getString("groupId");
            // The per-person array. Its length sets how many summaries are returned when every
            // entry parses.
            JSONArray SummaryDetailList = SummaryListForGroup.getJSONArray("summaryDetailList");
            for (int j = 0; j < SummaryDetailList.length(); j++) {
                JSONObject object = SummaryDetailList.getJSONObject(j);
                // A fresh instance per entry keeps each person's tables separate. Reusing one
                // object would leave every list element pointing at the last entry's data.
                SummaryHistoryData data = new SummaryHistoryData();

                String userName = object.getString("userName");
                // userName goes through the inherited setStayerId and roomName through setPlace,
                // so these values live in BaseData rather than in fields of this class.
                data.setStayerId(userName);
                String roomName = object.getString("roomName");
                data.setPlace(roomName);

                JSONArray vitalRecordObj = object.getJSONArray("vitalRecord");
                // Sizing the table from the same JSON array the loop walks guarantees that every
                // index i passed to setVitalRecord is in range.
                data.initVitalRecord(vitalRecordObj.length());
                String[] vitalRecord;
                for (int i = 0; i < vitalRecordObj.length(); i++) {
                    JSONObject obj = vitalRecordObj.getJSONObject(i);
                    // The seven-slot array mirrors the column count fixed in initVitalRecord.
                    // Adding a vital field means widening both, or the setter overruns the row.
                    vitalRecord = new String[7];
                    // Only the time column is reformatted, through the inherited
                    // changeTimeStringFormat; the measurements below are kept as the payload's
                    // strings.
                    vitalRecord[0] = this.changeTimeStringFormat(obj.getString("recordTime"));
                    vitalRecord[1] = obj.getString("bodyTemperature");
                    vitalRecord[2] = obj.getString("systolicBloodPressure");
                    vitalRecord[3] = obj.getString("diastolicBloodPressure");
                    vitalRecord[4] = obj.getString("pulseRate");
                    vitalRecord[5] = obj.getString("spo2");
                    vitalRecord[6] = obj.getString("commentText");
                    data.setVitalRecord(i, vitalRecord);
                }


                // The JSON key is bodyWeightRecord, not weightRecord; a payload without it aborts
                // here after the vital table is already filled.
                JSONArray weightRecordObj = object.getJSONArray("bodyWeightRecord");
                data.initWeightRecord(weightRecordObj.length());
                String[] weightRecord;
                for (int i = 0; i < weightRecordObj.length(); i++) {
                    JSONObject obj = weightRecordObj.getJSONObject(i);
                    weightRecord = new String[3];
                    weightRecord[0] = obj.getString("bodyWeight");
                    weightRecord[1] = obj.getString("commentText");
                    // Time is written last in this table, matching the getWeightRecord layout of
                    // [bodyWeight, commentText, time].
                    weightRecord[2] = this.changeTimeStringFormat(obj.getString("recordTime"));
                    data.setWeightRecord(i, weightRecord);
                }

                // The meal rows come from the mealAndWaterRecord key, which carries food intake
                // and two drink slots per row.
                JSONArray mealRecordObj = object.getJSONArray("mealAndWaterRecord");
                data.initMealRecord(mealRecordObj.length());
                String[] mealRecord;
                for (int i = 0; i < mealRecordObj.length(); i++) {
                    JSONObject obj = mealRecordObj.getJSONObject(i);
                    mealRecord = new String[8];
                    mealRecord[0] = this.changeTimeStringFormat(obj.getString("recordTime"));
                    mealRecord[1] = obj.getString("stapleFoodIntake");
                    mealRecord[2] = obj.getString("sideDishIntake");
                    mealRecord[3] = obj.getString("water1Intake");
                    mealRecord[4] = obj.getString("water2Intake");
                    // Both drink types go through changeHydrationTypeFormat, which maps "1" to "6"
                    // to entries of the shared hydration type list. For example, "2" becomes the
                    // list's second entry, and any other value, such as a name already in text
                    // form, is stored unchanged.
                    mealRecord[5] = this.changeHydrationTypeFormat(obj.getString("water1Type"));
                    mealRecord[6] = this.changeHydrationTypeFormat(obj.getString("water2Type"));
                    mealRecord[7] = obj.getString("commentText");
                    data.setMealRecord(i, mealRecord);
                }

                // These four top-level fields are read only after the meal table is built. If one
                // is missing, the tables already filled are discarded along with this entry,
                // because the entry is never added to the list.
                data.setMainDishForm(object.getString("mainDishForm"));
                data.setSideDishForm(object.getString("sideDishForm"));
                data.setMealMemo(object.getString("mealMemo"));
                data.setWaterTotalIntake(object.getString("waterTotalIntake"));

                // Each excretion row reads nested urination and defecation objects. If either
                // object is absent, getJSONObject throws and the parse stops.
                JSONArray excretionRecordObj = object.getJSONArray("excretionRecord");
                data.initExcretionRecord(excretionRecordObj.length());
                String[] excretionRecord;
                for (int i = 0; i < excretionRecordObj.length(); i++) {
                    JSONObject obj = excretionRecordObj.getJSONObject(i);
                    excretionRecord = new String[11];
                    excretionRecord[0] = this.changeTimeStringFormat(obj.getString("recordTime"));
                    excretionRecord[1] = this.changeTypeFormat(obj.getString("excretionType"));
                    // The urination object is looked up again for each of its four fields.
                    // quantity passes through changeResultFormat, so "3" becomes "SMALL_QUANTITY";
                    // the other three fields are raw.
                    excretionRecord[2] = this.changeResultFormat(obj.getJSONObject("urination").getString("quantity"));
                    excretionRecord[3] = obj.getJSONObject("urination").getString("adhesionFlag");
                    excretionRecord[4] = obj.getJSONObject("urination").getString("collectionQuantity");
                    excretionRecord[5] = obj.getJSONObject("urination").getString("adhesionQuantity");
                    // The defecation quantity uses the same code table as urination, so "5"
                    // becomes "LARGE_QUANTITY".
                    excretionRecord[6] = this.changeResultFormat(obj.getJSONObject("defecation").getString("quantity"));
                    excretionRecord[7] = obj.getJSONObject("defecation").getString("adhesionFlag");
                    // Hardness codes "1" to "4" become constant names, for example "2" becomes
                    // "LOOSE_STOOL".
                    excretionRecord[8] = this.changeHardnessFormat(obj.getJSONObject("defecation").getString("defecationHardness"));
                    // defecationControlMeans is read from the row itself, not from the defecation
                    // object. Codes "1" to "8" become entries of the shared control means list.
                    excretionRecord[9] = this.changeControlFormat(obj.getString("defecationControlMeans"));
                    excretionRecord[10] = obj.getString("commentText");
                    data.setExcretionRecord(i, excretionRecord);
                }

                // The bath table is read from the bathingRecord key.
                JSONArray bathRecordObj = object.getJSONArray("bathingRecord");
                data.initBathRecord(bathRecordObj.length());
                String[] bathRecord;
                for (int i = 0; i < bathRecordObj.length(); i++) {
                    JSONObject obj = bathRecordObj.getJSONObject(i);
                    bathRecord = new String[3];
                    bathRecord[0] = this.changeTimeStringFormat(obj.getString("recordTime"));
                    // Code "1" becomes "BATHED" and "5" becomes "SPONGE_BATH"; values outside "1"
                    // to "6" are kept as sent.
                    bathRecord[1] = this.changeBathResultFormat(obj.getString("bathingResult"));
                    bathRecord[2] = obj.getString("commentText");
                    data.setBathRecord(i, bathRecord);
                }
                // Read only after every bath row has parsed, so a malformed bath row leaves
                // bathMemo unread and drops the entry.
                data.setBathMemo(object.getString("bathMemo"));

                JSONArray groomingRecordObj = object.getJSONArray("groomingRecord");
                data.initGroomingRecord(groomingRecordObj.length());
                String[] groomingRecord;
                for (int i = 0; i < groomingRecordObj.length(); i++) {
                    JSONObject obj = groomingRecordObj.getJSONObject(i);
                    groomingRecord = new String[4];
                    groomingRecord[0] = this.changeTimeStringFormat(obj.getString("recordTime"));
                    // Both grooming flags pass through the inherited changeBooleanStringFormat,
                    // while the cleaning flags further down are stored raw.
                    groomingRecord[1] = this.changeBooleanStringFormat(obj.getString("nailClipping"));
                    groomingRecord[2] = this.changeBooleanStringFormat(obj.getString("oralCare"));
                    groomingRecord[3] = obj.getString("commentText");
                    data.setGroomingRecord(i, groomingRecord);
                }

                // The cleaning table is the last table built before the recreation slots.
                JSONArray cleaningRecordObj = object.getJSONArray("cleaningRecord");
                data.initCleaningRecord(cleaningRecordObj.length());
                String[] cleaningRecord;
                for (int i = 0; i < cleaningRecordObj.length(); i++) {
                    JSONObject obj = cleaningRecordObj.getJSONObject(i);
                    cleaningRecord = new String[4];
                    // sheetChanging and cleaning are stored untouched, and the time follows the
                    // comment in column 3.
                    cleaningRecord[0] = obj.getString("sheetChanging");
                    cleaningRecord[1] = obj.getString("cleaning");
                    cleaningRecord[2] = obj.getString("commentText");
                    cleaningRecord[3] = this.changeTimeStringFormat(obj.getString("recordTime"));
                    data.setCleaningRecord(i, cleaningRecord);
                }

                // Even entries fill the morning recreation, odd entries the afternoon one.
                JSONArray recreationRecordObj = object.getJSONArray("recreationRecord");
                // With two entries, index 0 fills the morning slot and index 1 the afternoon slot.
                // With three entries A, B and C, C at index 2 replaces A's morning values and B
                // stays in the afternoon slot.
                for (int i = 0; i < recreationRecordObj.length(); i++) {
                    JSONObject obj = recreationRecordObj.getJSONObject(i);
                    if (i % 2 == 0) {
                        data.setRecAmResult(obj.getString("result"));
                        data.setRecAmContent(obj.getString("content"));
                        data.setRecAMComment(obj.getString("commentText"));
                    } else {
                        data.setRecPmResult(obj.getString("result"));
                        data.setRecPmContent(obj.getString("content"));
                        data.setRecPMComment(obj.getString("commentText"));
                    }
                }

                // The entry is added only after every section has parsed. A failure inside entry
                // three of five therefore returns the first two and drops the half-built third.
                resultList.add(data);
            }

        } catch (JSONException e) {
            // The exception text is handed to LogUtil.e, and execution falls through to return
            // whatever entries were completed before the failure.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // Never null: a list of the fully parsed entries, empty when the payload fails before the
        // first entry completes.
        return resultList;
    }

    /**
     * Maps a control means code to an entry of the list held by the LocalInfoData singleton. Code
     * "n" for n from 1 to 8 selects list.get(n - 1); any other string is returned as given.
     */
    private String changeControlFormat(String details) {
        // The list is fetched afresh on each call, once per excretion row, so a change to the
        // singleton's list shows up in later parses.
        ArrayList<String> list = LocalInfoData.getInstance().getDefecationControlMeansList();
        // String switch matching uses equals, so only the exact texts "1" to "8" match; "01" or "
        // 3" fall through unchanged. A code higher than the list size throws
        // IndexOutOfBoundsException, for example "8" with a seven-entry list.
        switch (details) {
            case "1":
                details = list.get(0);
                break;
            case "2":
                details = list.get(1);
                break;
            case "3":
                details = list.get(2);
                break;
            case "4":
                details = list.get(3);
                break;
            case "5":
                details = list.get(4);
                break;
            case "6":
                details = list.get(5);
                break;
            case "7":
                details = list.get(6);
                break;
            case "8":
                details = list.get(7);
                break;
        }
        return details;
    }

    /**
     * Maps drink type codes "1" to "6" to list.get(code - 1) from the singleton's hydration type
     * list. For example, "6" reads index 5, and any other value, including text already in display
     * form, is returned as it is.
     */
    private String changeHydrationTypeFormat(String details) {
        // Looked up on every call, which is twice per meal row, once for water1Type and once for
        // water2Type. The list must hold at least as many entries as the highest code received, or
        // get throws.
        ArrayList<String> list = LocalInfoData.getInstance().getHydrationTypeList();
        switch (details) {
            case "1":
                details = list.get(0);
                break;
            case "2":
                details = list.get(1);
                break;
            case "3":
                details = list.get(2);
                break;
            case "4":
                details = list.get(3);
                break;
            case "5":
                details = list.get(4);
                break;
            case "6":
                details = list.get(5);
                break;
        }
        return details;
    }

    /**
     * Translates excretion type codes "1" to "4" to constant names; "1" gives "WATER_CLOSET" and
     * "3" gives "URINE_COLLECTION". Values outside those four, such as a name already spelled out,
     * pass through unchanged, so a payload may send either form.
     */
    private String changeTypeFormat(String details) {
        switch (details) {
            case "1":
                details = "WATER_CLOSET";
                break;
            case "2":
                details = "DIAPERS";
                break;
            case "3":
                details = "URINE_COLLECTION";
                break;
            case "4":
                details = "DEFECATION_CONTROL";
                break;
        }
        return details;
    }

    /**
     * Shared by urination and defecation quantity. Codes "1" to "5" map in ascending order from
     * "NONE" through "ADHESION" to "LARGE_QUANTITY"; for example, "4" gives "MEDIUM_QUANTITY", and
     * unmatched input is returned unchanged.
     */
    private String changeResultFormat(String details) {
        switch (details) {
            case "1":
                details = "NONE";
                break;
            case "2":
                details = "ADHESION";
                break;
            case "3":
                details = "SMALL_QUANTITY";
                break;
            case "4":
                details = "MEDIUM_QUANTITY";
                break;
            case "5":
                details = "LARGE_QUANTITY";
                break;
        }
        return details;
    }

    /**
     * Codes "1" to "4" become "WATER_STOOL", "LOOSE_STOOL", "NORMAL_STOOL" and "HARD_STOOL" in
     * that order. For example, "3" gives "NORMAL_STOOL", and a value such as "NORMAL_STOOL"
     * already in name form stays as is.
     */
    private String changeHardnessFormat(String details) {
        switch (details) {
            case "1":
                details = "WATER_STOOL";
                break;
            case "2":
                details = "LOOSE_STOOL";
                break;
            case "3":
                details = "NORMAL_STOOL";
                break;
            case "4":
                details = "HARD_STOOL";
                break;
        }
        return details;
    }

    /**
     * Codes "1" to "6" map to six bath outcome names, from "BATHED" to "OTHER"; for example, "4"
     * gives "GO_OUT". Any other text, including an already named result, is stored unchanged in
     * bath row column 1.
     */
    private String changeBathResultFormat(String details) {
        switch (details) {
            case "1":
                details = "BATHED";
                break;
            case "2":
                details = "DECONDITIONING";
                break;
            case "3":
                details = "INDICATION_OF_NURSE";
                break;
            case "4":
                details = "GO_OUT";
                break;
            case "5":
                details = "SPONGE_BATH";
                break;
            case "6":
                details = "OTHER";
                break;
        }
        return details;
    }

    /**
     * The four meal text getters return the raw payload strings, or null on an instance that
     * fromJson did not fill.
     */
    public String getMainDishForm() {
        return mainDishForm;
    }

    public void setMainDishForm(String mainDishForm) {
        this.mainDishForm = mainDishForm;
    }

    public String getSideDishForm() {
        return sideDishForm;
    }

    public void setSideDishForm(String sideDishForm) {
        this.sideDishForm = sideDishForm;
    }

    public String getMealMemo() {
        return mealMemo;
    }

    public void setMealMemo(String mealMemo) {
        this.mealMemo = mealMemo;
    }

    public String getWaterTotalIntake() {
        return waterTotalIntake;
    }

    public void setWaterTotalIntake(String waterTotalIntake) {
        this.waterTotalIntake = waterTotalIntake;
    }

    public String getBathMemo() {
        return bathMemo;
    }

    public void setBathMemo(String bathMemo) {
        this.bathMemo = bathMemo;
    }

    /**
     * Morning slot: holds the result from the last even-indexed recreationRecord entry, for
     * example index 0 of a two-entry array.
     */
    public String getRecAmResult() {
        return recAmResult;
    }

    public void setRecAmResult(String recAmResult) {
        this.recAmResult = recAmResult;
    }

    public String getRecAmContent() {
        return recAmContent;
    }

    public void setRecAmContent(String recAmContent) {
        this.recAmContent = recAmContent;
    }

    /**
     * This pair is spelled with capital AM, unlike getRecAmResult and getRecAmContent, and the
     * afternoon comment pair likewise uses PM. Callers must match that exact spelling.
     */
    public String getRecAMComment() {
        return recAMComment;
    }

    public void setRecAMComment(String recAMComment) {
        this.recAMComment = recAMComment;
    }

    /**
     * Afternoon slot: holds the result from the last odd-indexed recreationRecord entry, and it
     * stays null when the array has fewer than two entries.
     */
    public String getRecPmResult() {
        return recPmResult;
    }

    public void setRecPmResult(String recPmResult) {
        this.recPmResult = recPmResult;
    }

    public String getRecPmContent() {
        return recPmContent;
    }

    public void setRecPmContent(String recPmContent) {
        this.recPmContent = recPmContent;
    }

    public String getRecPMComment() {
        return recPMComment;
    }

    public void setRecPMComment(String recPMComment) {
        this.recPMComment = recPMComment;
    }

    /**
     * A payload in the shape fromJson reads, written with unquoted keys and single-quoted values,
     * which org.json's JSONObject parser accepts. Its codes are already spelled as names, such as
     * 'WATER_CLOSET', 'SMALL_QUANTITY' and 'BATHED'. Run through fromJson, those cells therefore
     * hit no case in the conversion helpers and are stored unchanged. Each entry's two
     * recreationRecord items fill exactly one morning and one afternoon slot.
     */
    private String jsonStringTest2 = "{summaryListForGroup:{groupId:'1000',summaryDetailList:[" +
            "{" +
            "userName:'山田 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'093000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'朝より体温が上がっている'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60.5',commentText:''}],  mealAndWaterRecord:[{ recordTime:'103300', stapleFoodIntake:'5', sideDishIntake:'6',   water1Intake:'100', water2Intake:'',  water1Type:'お茶', water2Type:'', commentText:'「朝はやっぱり和食が好き」と周りと'},{ recordTime:'125000', stapleFoodIntake:'6', sideDishIntake:'7',   water1Intake:'150', water2Intake:'',  water1Type:'お茶', water2Type:'', commentText:''},{ recordTime:'180000', stapleFoodIntake:'7', sideDishIntake:'8',   water1Intake:'200', water2Intake:'',  water1Type:'水', water2Type:'', commentText:''} ],  mainDishForm:'常食', sideDishForm:'きざみ食', mealMemo:'咽込み注意', waterTotalIntake:'450', excretionRecord:[ { recordTime:'10330',excretionType:'WATER_CLOSET', urination:{quantity:'NONE',   adhesionFlag:'false', collectionQuantity:'', adhesionQuantity:''  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false',    defecationHardness:'LOOSE_STOOL'  },  defecationControlMeans:'レシカル',    commentText:'立位が不安定だったため、二人で補助をし'}, { recordTime:'130400',excretionType:'URINE_COLLECTION', urination:{quantity:'',   adhesionFlag:'false', collectionQuantity:'300', adhesionQuantity:''  },   defecation:{quantity:'',   adhesionFlag:'',    defecationHardness:''  },  defecationControlMeans:'',    commentText:''}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'いつもより長い時間入浴' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'' } ],cleaningRecord:[ { recordTime:'093000',  sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'山田 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'094000', bodyTemperature:'33.6',  systolicBloodPressure:'', diastolicBloodPressure:'', pulseRate:'100', spo2:'70', commentText:''}, { recordTime:'103000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'183000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ { recordTime:'093000',  sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'山田 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'095000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60.0',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'130000', stapleFoodIntake:'5', sideDishIntake:'5',   water1Intake:'300', water2Intake:'',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'170000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1100', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' },  { recordTime:'223000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'山田 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'100000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'123000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'山田 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'101000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ { recordTime:'093000',  sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'102000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'103000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'103000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'105000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ { recordTime:'093000',  sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'113000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'073000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ { recordTime:'093000',  sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'080000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'101000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'123000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'065000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'103500', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ { recordTime:'093000',  sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'103000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ { recordTime:'093000',  sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'110000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'111000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ { recordTime:'093000',  sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'103000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'103000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'103000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ { recordTime:'093000',  sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'103000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'103000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ { recordTime:'093000',  sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'103000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'103000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ { recordTime:'093000',  sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'進 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'103000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'120000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'180000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000',excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }," +
            "{" +
            "userName:'山田 太郎',  roomName:'100号室', vitalRecord:[ { recordTime:'142000', bodyTemperature:'33.6',  systolicBloodPressure:'90', diastolicBloodPressure:'80', pulseRate:'100', spo2:'70', commentText:''}, {  recordTime:'152000', bodyTemperature:'36.0',  systolicBloodPressure:'100', diastolicBloodPressure:'90', pulseRate:'100', spo2:'80', commentText:'コメント'} ],   bodyWeightRecord:[{ recordTime:'093000', bodyWeight:'60',commentText:''}],  mealAndWaterRecord:[{ recordTime:'080000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'123000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'},{ recordTime:'183000', stapleFoodIntake:'5', sideDishIntake:'3',   water1Intake:'300', water2Intake:'100',  water1Type:'水', water2Type:'お茶', commentText:'コメント'} ],  mainDishForm:'常食', sideDishForm:'常食', mealMemo:'メモを記載', waterTotalIntake:'1000', excretionRecord:[ { recordTime:'151000', excretionType:'URINE_COLLECTION', urination:{quantity:'SMALL_QUANTITY',   adhesionFlag:'false', collectionQuantity:'100', adhesionQuantity:'50'  },   defecation:{quantity:'SMALL_QUANTITY',   adhesionFlag:'true',    defecationHardness:'NORMAL_STOOL'  },  defecationControlMeans:'',    commentText:'コメント1'}],    bathingRecord:[ { recordTime:'180000', bathingResult:'BATHED', commentText:'コメント' } ], bathMemo:'入浴に関するメモを記載',  groomingRecord:[ { recordTime:'151000',nailClipping:'true', oralCare:'true', commentText:'コメント' }, { recordTime:'200000',nailClipping:'true', oralCare:'', commentText:'コメント' } ],cleaningRecord:[ {  recordTime:'093000', sheetChanging:'true', cleaning:'true', commentText:'' } ],recreationRecord:[ {result:'DONE', content:'音楽鑑賞', commentText:'' }, {result:'DONE', content:'体操', commentText:'' }  ]            }" +
            "]}}";

}
