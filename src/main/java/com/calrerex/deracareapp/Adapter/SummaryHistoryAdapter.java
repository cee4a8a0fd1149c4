/*
 * Builds the rows of one day's care summary list from a single SummaryHistoryData record picked by
 * tabPosition. The constructor reads the seven record counts once and adds them to 21 fixed rows,
 * which gives getCount. getView maps each list position to a section (vital, weight, meal,
 * excretion, bath, grooming, cleaning, recreation) by subtracting, in order, the fixed rows and
 * record counts of the earlier sections. For each position it inflates a fresh layout for a title,
 * a column header, a memo or total row, or a record row. setExcretionList and setBathList fill the
 * record rows of those two sections, and convertRecreationResult turns recreation result codes
 * into labels.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.SummaryHistoryData;

import java.util.List;

/**
 * Rows here are not one per data item. Every row is drawn from the same SummaryHistoryData at
 * tabPosition, and the position only chooses which section and which record to show.
 */
public class SummaryHistoryAdapter extends BaseListAdapter {

    // 基本のリスト系必要数
    private int DEFAULT_LIST_COUNT = 21;
    // リストの数
    private int totalListCount = 0;
    // 取り込んだ各リストの数
    int vitalLength = 0, weightLength = 0, mealLength = 0
            ,excretionLength = 0, bathLength = 0, groomingLength = 0, cleaningLength = 0;
    /**
     * Layout inflater taken from the constructor's context. Every row layout in getView is
     * inflated through it.
     */
    private LayoutInflater inflater;
    /**
     * Source of the section title icons and the excretion type images, all set with getDrawable.
     */
    private Resources resources;
    /**
     * 日付変更ビューに対応させるための変数
     */
    int tabPosition;

    /**
     * dataList.get(tabPosition) must be a SummaryHistoryData or the cast throws, and tabPosition
     * must be a valid index of dataList. The 21 fixed rows are vital 2 (title, column), weight 2,
     * meal 4 (title, form, column, water total), excretion 3 (title, column, total), bath 3
     * (title, memo, column), grooming 2, cleaning 2 and recreation 3 (title, AM, PM). Example: 3
     * vitals, 1 weight, 2 meals and no other records give 21 + 6 = 27 rows.
     */
    public SummaryHistoryAdapter(Context context, List<BaseData> dataList, ViewGroup parent, int tabPosition) {
        super(context, dataList, parent);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Sizes the base class's isCheck array by the number of data items, one entry per item
        // rather than one per displayed row.
        MAX_NAME_LIST = dataList.size();
        isCheck = new int[MAX_NAME_LIST];
        // Kept so that getView reads the same record the constructor measured. The lengths
        // captured below are read only here, so the row layout follows the record's lengths at
        // construction time.
        this.tabPosition = tabPosition;

        // リソースを取得
        resources = context.getResources();

        // どのポジションからデータを拾うか変えるという逃げ道
        SummaryHistoryData summaryHistoryData = (SummaryHistoryData) dataList.get(this.tabPosition);

        // 取得済みのサマリーデータの長さを取得する
        vitalLength = summaryHistoryData.getVitalRecordLength();
        // Each length is both a row count in getCount and an offset in getView's section
        // arithmetic, so the two must come from the same record.
        weightLength = summaryHistoryData.getWeightRecordLength();
        mealLength = summaryHistoryData.getMealRecordLength();
        excretionLength = summaryHistoryData.getExcretionRecordLength();
        bathLength = summaryHistoryData.getBathRecordLength();
        groomingLength = summaryHistoryData.getGroomingRecordLength();
        cleaningLength = summaryHistoryData.getCleaningRecordLength();

        // データの長さを変数に格納する
        totalListCount = DEFAULT_LIST_COUNT
                + vitalLength
                + weightLength
                + mealLength
                + excretionLength
                + bathLength
                + groomingLength
                + cleaningLength;
    }

    @Override
    public int getCount() {
        // Fixed 21 rows plus the seven record counts. getView's offsets assume exactly this total,
        // so adding or removing a fixed row means changing DEFAULT_LIST_COUNT and every later
        // offset in getView together.
        return totalListCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while building a row is logged and then rethrown unchanged. Because the
        // body only throws unchecked exceptions, the plain rethrow compiles without a throws
        // clause.
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            LogUtil.d(LogUtil.getTag(), "position: " + position);

            // タブのポジションのデータを取得
            SummaryHistoryData summaryHistoryData = (SummaryHistoryData) getItem(tabPosition);

            /**
             * 各パラメータをリストに表示
             */
            View view;
            // mViewCount is raised whenever convertView is null, even when a section branch below
            // then returns a different view. The view held here is returned only by the fallback
            // at the end; each matched branch inflates and returns its own layout.
            if (convertView == null) {
                view = inflater.inflate(R.layout.row_vital_list, parent, false);

                // Viewを作成した回数をカウント
                mViewCount++;
            } else {
                view = convertView;
            }

            // The branches form one chain in which each test subtracts the rows of all earlier
            // sections. Earlier branches have already claimed the smaller positions, so each "<
            // length" test only sees non-negative offsets. Example with vitalLength 3: positions 0
            // and 1 are the vital title and column header, 2 to 4 are vital records 0 to 2, and
            // position 5 is the weight title.
            if (position == 0) {
                // バイタル
                ImageView vitalIcon;
                // Section title rows share summary_list_title and differ only in the icon put into
                // typeIcon.
                View titleView = inflater.inflate(R.layout.summary_list_title, parent, false);
                vitalIcon = (ImageView) titleView.findViewById(R.id.typeIcon);
                vitalIcon.setImageDrawable(resources.getDrawable(R.drawable.summary_hicon_vital));
                return titleView;
            } else
            if (position - 1 == 0) {
                // バイタルのタイトル表示
                View titleView = inflater.inflate(R.layout.summary_list_column, parent, false);
                // Column header row for the vital records. It carries no data.
                return titleView;
            } else
            // バイタルのループ
            if (position - 1 - 1 < vitalLength) {
                // Here position - 2 is the vital record index, from 0 to vitalLength - 1.
                LogUtil.v(LogUtil.getTag(), "バイタル履歴を表示");
                View vitalView = inflater.inflate(R.layout.summary_list_vital, parent, false);
                // リストを生成
                TextView vitalTime;
                TextView vitalTaion;
                TextView vitalBlood;
                TextView vitalMyaku;
                TextView vitalSpo2;
                TextView vitalComment;
                vitalTime = (TextView) vitalView.findViewById(R.id.textTime);
                vitalTaion = (TextView) vitalView.findViewById(R.id.textTaion);
                vitalBlood = (TextView) vitalView.findViewById(R.id.textBlood);
                vitalMyaku = (TextView) vitalView.findViewById(R.id.textMyaku);
                vitalSpo2 = (TextView) vitalView.findViewById(R.id.textSpO2);
                vitalComment = (TextView) vitalView.findViewById(R.id.textComment);
                // The loop walks the index range but fills the row only at the index equal to
                // position - 2, so exactly one record is read per row.
                for (int item = 0; item < vitalLength; item++) {
                    if (position - 1 - 1 == item) {
                        // バイタルを格納
                        String[] summaryVitalData = summaryHistoryData.getVitalRecord(item);
                        // Vital record layout: [0] time, [1] into textTaion, [2] and [3] joined
                        // into the blood text, [4] into textMyaku, [5] SpO2, [6] comment. Blood is
                        // shown as "120/80" when both parts are present. With "120" and "" only
                        // "120" is shown; with "" and "80" the text is empty.
                        vitalTime.setText(summaryVitalData[0]);
                        vitalTaion.setText(summaryVitalData[1]);
                        // 血圧判別
                        if (summaryVitalData[2].equals("") || summaryVitalData[3].equals("")){
                            // 収縮期血圧、拡張期血圧のどちらかが未入力の場合は収縮期血圧のみを表示
                            vitalBlood.setText(summaryVitalData[2]);
                        } else {
                            // 収縮期血圧、拡張期血圧を表示
                            vitalBlood.setText(summaryVitalData[2] + "/" + summaryVitalData[3]);
                        }
                        vitalMyaku.setText(summaryVitalData[4]);
                        vitalSpo2.setText(summaryVitalData[5]);
                        vitalComment.setText(summaryVitalData[6]);
                    }
                }
                return vitalView;
            } else
            // 体重推移
            if (position - 1 - 1 - vitalLength == 0) {
                // 体重
                ImageView weight;
                // Weight title sits at offset 2 + vitalLength, right after the last vital record.
                View titleView = inflater.inflate(R.layout.summary_list_title, parent, false);
                weight = (ImageView) titleView.findViewById(R.id.typeIcon);
                weight.setImageDrawable(resources.getDrawable(R.drawable.summary_hicon_weight));
                return titleView;
            } else
            // 体重推移のタイトル
            if (position - 1 - 1 - vitalLength - 1 == 0) {
                // Weight column header, one row after the weight title.
                View titleView = inflater.inflate(R.layout.summary_list_column_weight, parent, false);
                return titleView;
            } else
            // 体重リスト表示
            if (position - 1 - 1 - vitalLength - 1 - 1 < weightLength) {
                LogUtil.v(LogUtil.getTag(), "体重履歴を表示");
                // Weight records reuse the summary_list_bath row. Its cancel icon is hidden on
                // every weight row.
                View weightView = inflater.inflate(R.layout.summary_list_bath, parent, false);
                TextView weightTime;
                TextView weightBath;
                TextView weightComment;
                // 取消アイコン
                ImageView cancelImage;
                weightTime = (TextView) weightView.findViewById(R.id.timeText);
                weightBath = (TextView) weightView.findViewById(R.id.textBath);
                weightComment = (TextView) weightView.findViewById(R.id.textComment);
                cancelImage = (ImageView) weightView.findViewById(R.id.cancelImage);

                // 削除アイコンは表示しない
                cancelImage.setVisibility(View.GONE);

                // The weight record index is position - 4 - vitalLength.
                for (int item = 0; item < weightLength; item++) {
                    if (position - 1 - 1 - vitalLength - 1 - 1 == item) {
                        // 体重を格納
                        String[] summaryWeightData = summaryHistoryData.getWeightRecord(item);
                        // Weight record layout: [0] goes into textBath, [1] into the comment and
                        // [2] into the time.
                        weightBath.setText(summaryWeightData[0]);
                        weightComment.setText(summaryWeightData[1]);
                        weightTime.setText(summaryWeightData[2]);
                    }
                }
                return weightView;
            } else
            // 食事のヘッダー
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength == 0) {
                // 食事
                ImageView meal;
                // The meal section starts at 4 + vitalLength + weightLength. Its four fixed rows
                // are the title, the form row and the column header before the records, then the
                // water total after them.
                View titleView = inflater.inflate(R.layout.summary_list_title, parent, false);
                meal = (ImageView) titleView.findViewById(R.id.typeIcon);
                meal.setImageDrawable(resources.getDrawable(R.drawable.summary_hicon_meal));
                return titleView;
            } else
            // 食事フォームのタブ行
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 == 0) {
                // 食事タイプフォーム
                TextView mainDishTypeText;
                TextView sideDishTypeText;
                TextView mealMemoText;
                // The form row belongs to the whole day, not to one record. Main dish form, side
                // dish form and meal memo come straight from the day's data.
                View titleView = inflater.inflate(R.layout.summary_list_meal_form, parent, false);
                // 存在データを表示する
                mainDishTypeText = (TextView) titleView.findViewById(R.id.textMainDishType);
                sideDishTypeText = (TextView) titleView.findViewById(R.id.textSideDishType);
                mealMemoText = (TextView) titleView.findViewById(R.id.textMealMemo);
                mainDishTypeText.setText(summaryHistoryData.getMainDishForm());
                sideDishTypeText.setText(summaryHistoryData.getSideDishForm());
                mealMemoText.setText(summaryHistoryData.getMealMemo());
                return titleView;
            } else
            // 食事のタイトル表示
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1== 0) {
                // Meal column header, the last fixed row before the meal records.
                View titleView = inflater.inflate(R.layout.summary_list_column_meal, parent, false);
                return titleView;
            } else
            // 食事 リスト表示
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 < mealLength) {
                // The meal record index is position - 7 - vitalLength - weightLength.
                LogUtil.v(LogUtil.getTag(), "食事・水分履歴を表示");
                View mealView = inflater.inflate(R.layout.summary_list_meal, parent, false);
                TextView mealTime;
                TextView mealMainDish;
                TextView mealSideDish;
                TextView mealWater1;
                TextView mealWater2;
                TextView mealType1;
                TextView mealType2;
                TextView mealComment;
                // Set when the second water line is shown, so that an empty first line can then be
                // dropped.
                boolean moreExist = false;

                mealTime = (TextView) mealView.findViewById(R.id.textTime);
                mealMainDish = (TextView) mealView.findViewById(R.id.textMainDish);
                mealSideDish = (TextView) mealView.findViewById(R.id.textSideDish);
                mealWater1 = (TextView) mealView.findViewById(R.id.textWater1);
                mealWater2 = (TextView) mealView.findViewById(R.id.textWater2);
                mealType1 = (TextView) mealView.findViewById(R.id.textType1);
                mealType2 = (TextView) mealView.findViewById(R.id.textType2);
                mealComment = (TextView) mealView.findViewById(R.id.textComment);
                for (int item = 0; item < mealLength; item++) {
                    if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 == item) {
                        // 食事を格納
                        String[] summaryMealData = summaryHistoryData.getMealRecord(item);
                        // Meal record layout: [0] time, [1] main dish, [2] side dish, [3] and [4]
                        // the two water amounts, [5] and [6] their type labels, [7] comment.
                        mealTime.setText(summaryMealData[0]);
                        mealMainDish.setText(summaryMealData[1]);
                        mealSideDish.setText(summaryMealData[2]);
                        mealWater1.setText(summaryMealData[3]);
                        mealType1.setText(summaryMealData[5]);
                        // 水分摂取量が2行目を必要とする場合
                        if (!summaryMealData[4].equals("") && !summaryMealData[4].equals("0")) {
                            // The second water line shows only when [4] is neither "" nor "0". The
                            // first line shows when [3] is non-empty and non-zero, or whenever the
                            // second line is hidden. Examples: [3]="200" with [4]="0" shows only
                            // line one; [3]="0" with [4]="150" shows only line two; [3]="" with
                            // [4]="" keeps line one visible with empty text.
                            mealType1.setVisibility(View.VISIBLE);
                            mealType2.setVisibility(View.VISIBLE);
                            mealWater2.setText(summaryMealData[4]);
                            mealType2.setText(summaryMealData[6]);
                            moreExist = true;
                        } else {
                            mealWater2.setVisibility(View.GONE);
                            mealType2.setVisibility(View.GONE);
                        }
                        // 水分摂取量が１行目を必要とするか
                        if (!summaryMealData[3].equals("") && !summaryMealData[3].equals("0")) {
                            mealWater1.setVisibility(View.VISIBLE);
                            mealType1.setVisibility(View.VISIBLE);
                        } else if (moreExist) {
                            mealWater1.setVisibility(View.GONE);
                            mealType1.setVisibility(View.GONE);
                        } else {
                            mealWater1.setVisibility(View.VISIBLE);
                            mealType1.setVisibility(View.VISIBLE);
                        }

                        // The comment is written whatever the water lines show.
                        mealComment.setText(summaryMealData[7]);
                    }
                }
                return mealView;
            } else
            // 食事（合計）リスト表示
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength == 0) {
                // The water total row follows the last meal record at 7 + vitalLength +
                // weightLength + mealLength. Its value is a day total from getWaterTotalIntake and
                // is not summed here.
                View mealView = inflater.inflate(R.layout.summary_list_water_total, parent, false);
                TextView mealAll;

                mealAll = (TextView) mealView.findViewById(R.id.textMealAll);
                mealAll.setText(summaryHistoryData.getWaterTotalIntake());
                return mealView;
            } else
            // 排泄のヘッダー行
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 == 0) {
                // 排泄
                ImageView haisetsu;
                // Excretion title. The column header follows one row later, and the records start
                // at 10 + vitalLength + weightLength + mealLength.
                View titleView = inflater.inflate(R.layout.summary_list_title, parent, false);
                haisetsu = (ImageView) titleView.findViewById(R.id.typeIcon);
                haisetsu.setImageDrawable(resources.getDrawable(R.drawable.summary_hicon_haisetsu));
                return titleView;
            } else
            // 排泄のカラム
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 == 0) {
                View titleView = inflater.inflate(R.layout.summary_list_column_haisetsu, parent, false);
                return titleView;
            } else
            // 排泄
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1
                    < excretionLength) {
                LogUtil.v(LogUtil.getTag(), "排泄履歴を表示");
                View excretionView = inflater.inflate(R.layout.summary_list_haisetsu, parent, false);
                // targetCount is the zero-based excretion record index. This branch already keeps
                // it below excretionLength before setExcretionList uses it.
                int targetCount = position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1;
                setExcretionList(excretionView, targetCount, summaryHistoryData);
                return excretionView;
            } else
            // 排泄（合計）
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength == 0) {
                // The total row recomputes its counts and amounts from all excretion records each
                // time it is drawn.
                View totalView = inflater.inflate(R.layout.summary_list_haisetsu_total, parent, false);
                TextView textUrinationCount;
                TextView textUrinationMount1;
                TextView textUrinationMount2;
                TextView textDefecationCount;
                // 排泄総量の表示領域
                LinearLayout urinationAll;
                // 尿総量の文字
                TextView totalUrinationChar1;
                TextView totalUrinationChar2;
                textUrinationCount = (TextView) totalView.findViewById(R.id.textUrinationCount);
                textUrinationMount1 = (TextView) totalView.findViewById(R.id.textUrinationMount1);
                textUrinationMount2 = (TextView) totalView.findViewById(R.id.textUrinationMount2);
                textDefecationCount = (TextView) totalView.findViewById(R.id.textDefecationCount);

                // 合計表示
                urinationAll = (LinearLayout) totalView.findViewById(R.id.textUrinationMountLayout);
                totalUrinationChar1 = (TextView) totalView.findViewById(R.id.totalUrinationChar);
                totalUrinationChar2 = (TextView) totalView.findViewById(R.id.totalUrinationChar2);

                // 回数
                int urinationCount = 0;
                // Running sums of the ml amounts ([4]) and g amounts ([5]) taken from
                // URINE_COLLECTION records.
                int urinationMount1 = 0;
                int urinationMount2 = 0;
                int defecationCount = 0;
                // True once any URINE_COLLECTION record has a non-empty amount, even "0". Only
                // then is the ml total written.
                boolean exsistUrination1 = false;
                boolean exsistUrination2 = false;

                // 排泄を取り出す
                for (int item = 0; item < excretionLength; item++) {
                    String[] summaryData = summaryHistoryData.getExcretionRecord(item);
                    // Integer.parseInt throws NumberFormatException for a non-numeric amount,
                    // which ends getView through the outer catch. A "0" amount is added to the sum
                    // but not counted as an urination.
                    if (summaryData[1].equals("URINE_COLLECTION") && !summaryData[4].equals("")) {
                        urinationMount1 += Integer.parseInt(summaryData[4]);
                        if (!summaryData[4].equals("0")) urinationCount++;
                        exsistUrination1 = true;
                    }
                    if (summaryData[1].equals("URINE_COLLECTION") && !summaryData[5].equals("")) {
                        urinationMount2 += Integer.parseInt(summaryData[5]);
                        if (!summaryData[5].equals("0")) urinationCount++;
                        exsistUrination2 = true;
                    }

                    // One record can add up to four to urinationCount: a non-zero ml amount, a
                    // non-zero g amount, an urination code other than "NONE" or "", and flag [3]
                    // equal to "1". Example: a URINE_COLLECTION record with [4]="150", [5]="0",
                    // [2]="" and [3]="1" adds 2. Defecation works the same way with [6] and flag
                    // [7], up to two per record.
                    if (!summaryData[2].equals("NONE") && !summaryData[2].equals("")) {
                        urinationCount++;
                    }
                    if (summaryData[3].equals("1")) {
                        urinationCount++;
                    }
                    if (!summaryData[6].equals("NONE") && !summaryData[6].equals("")) {
                        defecationCount++;
                    }
                    if (summaryData[7].equals("1")) {
                        defecationCount++;
                    }
                }
                // The counts are always written, so a day without excretion records shows 0 for
                // both.
                textUrinationCount.setText(String.valueOf(urinationCount) + "回");
                textDefecationCount.setText(String.valueOf(defecationCount) + "回");
                // With no URINE_COLLECTION amount, both amount texts keep their layout defaults.
                // The g text shows only for a positive sum: sums of 300 and 0 give "300ml" with
                // the g text gone.
                if (exsistUrination1 || exsistUrination2) {
                    textUrinationMount1.setText(String.valueOf(urinationMount1) + "ml");
                    if (urinationMount2 > 0) {
                        textUrinationMount2.setVisibility(View.VISIBLE);
                        textUrinationMount2.setText(String.valueOf(urinationMount2) + "g");
                    } else {
                        textUrinationMount2.setVisibility(View.GONE);
                    }
                }
                // 排泄量が1以上ある場合は総量を表示
                if (urinationMount1 > 0 || urinationMount2 > 0) {
                    // A positive sum shows the amount area and hides totalUrinationChar. When both
                    // sums are zero, the area becomes INVISIBLE, which keeps its space in the row,
                    // and totalUrinationChar2 is hidden instead.
                    urinationAll.setVisibility(View.VISIBLE);
                    totalUrinationChar1.setVisibility(View.INVISIBLE);
                } else {
                    urinationAll.setVisibility(View.INVISIBLE);
                    totalUrinationChar2.setVisibility(View.INVISIBLE);
                }
                return totalView;
            } else
            // 入浴のヘッダー
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 == 0) {
                // 入浴
                ImageView bath;
                // Bath title at 11 + vitalLength + weightLength + mealLength + excretionLength.
                View titleView = inflater.inflate(R.layout.summary_list_title, parent, false);
                bath = (ImageView) titleView.findViewById(R.id.typeIcon);
                bath.setImageDrawable(resources.getDrawable(R.drawable.summary_hicon_bath));
                return titleView;
            } else
            // 入浴メモ
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 == 0) {
                // The bath memo row reuses summary_list_meal_form. Its meal type area is hidden
                // and its memo text takes getBathMemo.
                View mealTypeForm = inflater.inflate(R.layout.summary_list_meal_form, parent, false);
                // 食事タイプの表示領域
                LinearLayout waterZone;
                // 食事メモ
                TextView mealMemoText;
                // 存在しない項目を非表示
                waterZone =  (LinearLayout) mealTypeForm.findViewById(R.id.mealTypeZone);
                // 非表示
                waterZone.setVisibility(View.GONE);
                // 入浴メモに格納
                mealMemoText = (TextView) mealTypeForm.findViewById(R.id.textMealMemo);
                mealMemoText.setText(summaryHistoryData.getBathMemo());
                return mealTypeForm;
            } else
            // 入浴の枠
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 == 0) {
                // 入浴
                View bathColumn = inflater.inflate(R.layout.summary_list_column_bath, parent, false);
                // Bath column header. Bath records start on the next row.
                return bathColumn;
            } else
            // 風呂入浴
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1
                    < bathLength) {
                LogUtil.v(LogUtil.getTag(), "入浴履歴を表示");
                View bathView = inflater.inflate(R.layout.summary_list_bath, parent, false);
                // The bath record index uses offset 14 plus the four earlier lengths.
                int targetCount = position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1;
                // 各パラメータ
                setBathList(bathView, targetCount, summaryHistoryData);
                return bathView;
            } else
            // 整容のヘッダー行
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1 - bathLength == 0) {
                // 整容
                ImageView seiyou;
                // Grooming title, directly after the last bath record.
                View titleView = inflater.inflate(R.layout.summary_list_title, parent, false);
                seiyou = (ImageView) titleView.findViewById(R.id.typeIcon);
                seiyou.setImageDrawable(resources.getDrawable(R.drawable.summary_hicon_seiyou));
                return titleView;
            } else
            // 整容のカラム
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1 - bathLength - 1 == 0) {
                View seiyouColumn = inflater.inflate(R.layout.summary_list_column_grooming, parent, false);
                return seiyouColumn;
            } else
            // 整容
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1 - bathLength - 1 - 1
                    < groomingLength) {
                LogUtil.v(LogUtil.getTag(), "整容履歴を表示");
                View seiyouView = inflater.inflate(R.layout.summary_list_seiyou, parent, false);
                // The grooming record index uses offset 16 plus the five earlier lengths.
                int targetCount = position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1 - bathLength - 1 - 1;
                // 各パラメータ
                TextView timeText = (TextView) seiyouView.findViewById(R.id.timeText);
                TextView textNail = (TextView) seiyouView.findViewById(R.id.textNail);
                TextView textOral = (TextView) seiyouView.findViewById(R.id.textOral);
                TextView textComment = (TextView) seiyouView.findViewById(R.id.textComment);
                for (int cnt = 0; cnt < groomingLength; cnt++ ) {
                    if (targetCount == cnt) {
                        String[] summaryData = summaryHistoryData.getGroomingRecord(cnt);
                        timeText.setText(summaryData[0]);
                        // Grooming record layout: [0] time, [1] and [2] flags shown as "○" only
                        // when exactly "true", [3] comment.
                        if (summaryData[1].equals("true")) {
                            textNail.setText("○");
                        } else {
                            textNail.setText("");
                        }
                        if (summaryData[2].equals("true")) {
                            textOral.setText("○");
                        } else {
                            textOral.setText("");
                        }
                        textComment.setText(summaryData[3]);
                    }
                }
                return seiyouView;
            } else
            // 清掃のヘッダー
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1 - bathLength - 1 - 1
                    - groomingLength == 0) {
                // 清掃（整容）
                ImageView seiyou;
                // The cleaning section reuses the grooming layouts and view ids. It swaps in its
                // own title icon and, on the column row, its own two icons.
                View titleView = inflater.inflate(R.layout.summary_list_title, parent, false);
                seiyou = (ImageView) titleView.findViewById(R.id.typeIcon);
                seiyou.setImageDrawable(resources.getDrawable(R.drawable.summary_hicon_seisou));
                return titleView;
            } else
            // 清掃（整容）のカラム
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1 - bathLength - 1 - 1
                    - groomingLength - 1 == 0) {
                View seiyouColumn = inflater.inflate(R.layout.summary_list_column_grooming, parent, false);
                ImageView seiyouCutIcon = (ImageView) seiyouColumn.findViewById(R.id.seiyouCutIcon);
                ImageView seiyouMouthIcon = (ImageView) seiyouColumn.findViewById(R.id.seiyouMouthIcon);
                // アイコンを差し替え
                seiyouCutIcon.setImageDrawable(resources.getDrawable(R.drawable.summary_shirt));
                seiyouMouthIcon.setImageDrawable(resources.getDrawable(R.drawable.summary_clean));
                return seiyouColumn;
            } else
            // 清掃（整容）
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1 - bathLength - 1 - 1
                    - groomingLength - 1 - 1 < cleaningLength) {
                LogUtil.v(LogUtil.getTag(), "清掃履歴を表示");
                View seiyouView = inflater.inflate(R.layout.summary_list_seiyou, parent, false);
                // The cleaning record index uses offset 18 plus the six earlier lengths.
                int targetCount = position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1 - bathLength - 1 - 1
                        - groomingLength - 1 - 1;
                // 各パラメータ
                TextView timeText = (TextView) seiyouView.findViewById(R.id.timeText);
                TextView textNail = (TextView) seiyouView.findViewById(R.id.textNail);
                TextView textOral = (TextView) seiyouView.findViewById(R.id.textOral);
                TextView textComment = (TextView) seiyouView.findViewById(R.id.textComment);
                for (int cnt = 0; cnt < cleaningLength; cnt++ ) {
                    if (targetCount == cnt) {
                        String[] summaryData = summaryHistoryData.getCleaningRecord(cnt);
                        // Cleaning records use a different order from grooming. [0] and [1] are
                        // flags shown as "○" only for "1", while "0" and any other value give
                        // empty text; [2] is the comment and [3] the time.
                        if (summaryData[0].equals("1")) {
                            textNail.setText("○");
                        } else if (summaryData[0].equals("0")){
                            textNail.setText("");
                        } else {
                            textNail.setText("");
                        }
                        if (summaryData[1].equals("1")) {
                            textOral.setText("○");
                        } else if (summaryData[1].equals("0")) {
                            textOral.setText("");
                        } else {
                            textOral.setText("");
                        }
                        textComment.setText(summaryData[2]);
                        timeText.setText(summaryData[3]);
                    }
                }
                return seiyouView;
            } else
            // 午前レクリエーションヘッダー
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1 - bathLength - 1 - 1
                    - groomingLength - 1 - 1 - cleaningLength == 0) {
                // レクリエーション
                ImageView rec;
                // Recreation title at 18 plus all seven lengths. The AM and PM rows follow, and
                // the PM row fills the last position getCount allows.
                View titleView = inflater.inflate(R.layout.summary_list_title, parent, false);
                rec = (ImageView) titleView.findViewById(R.id.typeIcon);
                rec.setImageDrawable(resources.getDrawable(R.drawable.summary_hicon_rec));
                return titleView;
            } else
            // 午前レクリエーション
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1 - bathLength - 1 - 1
                    - groomingLength - 1 - 1 - cleaningLength - 1 == 0) {
                LogUtil.v(LogUtil.getTag(), "午前レクを表示");
                // AM and PM rows share summary_list_rec and differ only in the label and in which
                // result, content and comment getters are read.
                View seiyouView = inflater.inflate(R.layout.summary_list_rec, parent, false);
                TextView textHalfDayView;
                ImageView recCancelImage;
                TextView textRec;
                TextView textComment;
                textHalfDayView = (TextView) seiyouView.findViewById(R.id.textAmPM);
                recCancelImage = (ImageView) seiyouView.findViewById(R.id.cancelImage);
                textRec = (TextView) seiyouView.findViewById(R.id.textRec);
                textComment = (TextView) seiyouView.findViewById(R.id.textComment);

                // AMを表示する
                textHalfDayView.setText("AM");
                // 実施か否か判別
                if (summaryHistoryData.getRecAmResult().equals("1")) {
                    // Result "1" shows the recreation content with no cancel icon, and "" shows
                    // nothing. Any other code shows the cancel icon and the label from
                    // convertRecreationResult: "3" gives 体調不良, and an unknown code gives empty
                    // text.
                    recCancelImage.setVisibility(View.GONE);
                    textRec.setText(summaryHistoryData.getRecAmContent());
                } else if (summaryHistoryData.getRecAmResult().equals("")) {
                    // 実施項目が存在しない場合
                    recCancelImage.setVisibility(View.GONE);
                    textRec.setText("");
                } else {
                    // 「本人の意思」、「体調不良」等の文字列を表示
                    recCancelImage.setVisibility(View.VISIBLE);
                    // 返信のコード値を文字列に変換し格納
                    String recreationString = convertRecreationResult(summaryHistoryData.getRecAmResult());
                    textRec.setText(recreationString);
                }
                textComment.setText(summaryHistoryData.getRecAMComment());

                return seiyouView;
            } else
            // 午後レクリエーション
            if (position - 1 - 1 - vitalLength - 1 - 1 - weightLength - 1 - 1 - 1 - mealLength - 1 - 1 - 1 - excretionLength - 1 - 1 - 1 - 1 - bathLength - 1 - 1
                    - groomingLength - 1 - 1 - cleaningLength - 1 - 1 == 0) {
                // レクリエーション
                LogUtil.v(LogUtil.getTag(), "午後レクを表示");
                View seiyouView = inflater.inflate(R.layout.summary_list_rec, parent, false);
                TextView textHalfDayView;
                ImageView recCancelImage;
                TextView textRec;
                TextView textComment;
                textHalfDayView = (TextView) seiyouView.findViewById(R.id.textAmPM);
                recCancelImage = (ImageView) seiyouView.findViewById(R.id.cancelImage);
                textRec = (TextView) seiyouView.findViewById(R.id.textRec);
                textComment = (TextView) seiyouView.findViewById(R.id.textComment);

                // PMを表示する
                textHalfDayView.setText("PM");
                // 実施か否か判別
                if (summaryHistoryData.getRecPmResult().equals("1")) {
                    // Same rules as the AM row, applied to the PM result, content and comment.
                    recCancelImage.setVisibility(View.GONE);
                    textRec.setText(summaryHistoryData.getRecPmContent());
                } else if (summaryHistoryData.getRecPmResult().equals("")) {
                    // 実施項目が存在しない場合
                    recCancelImage.setVisibility(View.GONE);
                    textRec.setText("");
                } else {
                    // 「本人の意思」、「体調不良」等の文字列を表示
                    recCancelImage.setVisibility(View.VISIBLE);
                    // 返信のコード値を文字列に変換し格納
                    String recreationString = convertRecreationResult(summaryHistoryData.getRecPmResult());
                    textRec.setText(recreationString);
                }
                textComment.setText(summaryHistoryData.getRecPMComment());

                return seiyouView;
            }

            LogUtil.d(LogUtil.getTag(), "end");
            // Reached only for a position at or past getCount, because each position from 0 to
            // getCount - 1 is claimed by a branch above. It returns the row_vital_list view
            // untouched.
            return view;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw  e;
        }
    }

    /**
     * 排泄部分の詳細処理部分
     * 被介護者及びアプリのタブを押したタイミングの日付毎のHistoryのオブジェクトを引数に取る
     * @param summaryHistoryData
     */
    private void setExcretionList(View view, int targetCount, SummaryHistoryData summaryHistoryData) {
        // Fills one excretion row in the given view from record targetCount. The loop matches at
        // most one index, so a targetCount outside 0 to excretionLength - 1 leaves the view as
        // inflated. Record layout: [0] time, [1] type code, [2] urination amount code, [3]
        // urination flag, [4] ml amount, [5] g amount, [6] defecation amount code, [7] defecation
        // flag, [8] stool form code, [9] control text, [10] comment.
        TextView textTime;
        ImageView picType;
        TextView textUrination1;
        TextView textUrination2;
        TextView textDefecation;
        TextView textControl;
        TextView textComment;
        ImageView hainyouAdIcon;
        ImageView haibenAdIcon;

        // 対応するUI部分を取得
        textTime = (TextView) view.findViewById(R.id.textTime);
        picType = (ImageView) view.findViewById(R.id.picType);
        textUrination1 = (TextView) view.findViewById(R.id.textUrination1);
        textUrination2 = (TextView) view.findViewById(R.id.textUrination2);
        textDefecation = (TextView) view.findViewById(R.id.textDefecation);
        textControl = (TextView) view.findViewById(R.id.textControl);
        textComment = (TextView) view.findViewById(R.id.textComment);
        hainyouAdIcon = (ImageView) view.findViewById(R.id.hainyouAdIcon);
        haibenAdIcon = (ImageView) view.findViewById(R.id.haibenAdIcon);

        for (int item = 0; item < excretionLength; item++) {
            if (targetCount == item) {
                // 排泄を格納
                String[] summaryExcretionData = summaryHistoryData.getExcretionRecord(item);
                // 時間
                textTime.setText(summaryExcretionData[0]);
                // 排泄種類
                int tempType = -1;
                // The type code maps first to an index and then to an image. An unknown type
                // leaves the index at -1, and picType keeps its layout image.
                switch (summaryExcretionData[1]){
                    case "WATER_CLOSET":
                        tempType = 0;
                        break;
                    case "DIAPERS":
                        tempType = 1;
                        break;
                    case "URINE_COLLECTION":
                        tempType = 2;
                        break;
                    case "DEFECATION_CONTROL":
                        tempType = 3;
                        break;
                }
                switch (tempType) {
                    case 0:
                        picType.setImageDrawable(resources.getDrawable(R.drawable.excretion_history_toire));
                        break;
                    case 1:
                        picType.setImageDrawable(resources.getDrawable(R.drawable.excretion_history_omutsu));
                        break;
                    case 2:
                        picType.setImageDrawable(resources.getDrawable(R.drawable.excretion_history_));
                        break;
                    case 3:
                        picType.setImageDrawable(resources.getDrawable(R.drawable.excretion_history_control));
                        break;
                }

                // 排尿量
                String urinationMount1 = "";
                // Amount codes map to short labels, and an unknown code leaves the text empty. For
                // URINE_COLLECTION the label is replaced by the ml amount, so [4]="150" gives
                // "150ml".
                switch(summaryExcretionData[2]) {
                    case "NONE":
                        urinationMount1 = "なし";
                        break;
                    case "ADHESION":
                        urinationMount1 = "付";
                        break;
                    case "SMALL_QUANTITY":
                        urinationMount1 = "少";
                        break;
                    case "MEDIUM_QUANTITY":
                        urinationMount1 = "中";
                        break;
                    case "LARGE_QUANTITY":
                        urinationMount1 = "多";
                        break;
                }
                if (summaryExcretionData[1].equals("URINE_COLLECTION")) {
                    urinationMount1 = summaryExcretionData[4] + "ml";
                }
                textUrination1.setVisibility(View.VISIBLE);
                textUrination1.setText(urinationMount1);

                // 尿量2
                // 採尿で尿量2が0でない場合に表示
                if (!summaryExcretionData[5].equals("0") && summaryExcretionData[1].equals("URINE_COLLECTION")) {
                    // The g line appears only for URINE_COLLECTION when [5] is not "0". For
                    // example, [4]="0" with [5]="40" shows "40g" alone and removes the ml line.
                    textUrination2.setVisibility(View.VISIBLE);
                    textUrination2.setText(summaryExcretionData[5] + "g");

                    if (summaryExcretionData[4].equals("0")) {
                        // 尿量1が0なら尿量1を非表示
                        textUrination1.setVisibility(View.GONE);
                    }
                } else {
                    // 上記以外で非表示
                    textUrination2.setVisibility(View.GONE);
                }
                // The defecation text joins amount and stool form with "/" when both codes are
                // non-empty. SMALL_QUANTITY with NORMAL_STOOL gives "少/普通", NONE with HARD_STOOL
                // gives "なし/硬", and an empty [8] leaves only the amount label.
                String defecationMount1 = "";
                switch(summaryExcretionData[6]) {
                    case "NONE":
                        defecationMount1 = "なし";
                        break;
                    case "ADHESION":
                        defecationMount1 = "付";
                        break;
                    case "SMALL_QUANTITY":
                        defecationMount1 = "少";
                        break;
                    case "MEDIUM_QUANTITY":
                        defecationMount1 = "中";
                        break;
                    case "LARGE_QUANTITY":
                        defecationMount1 = "多";
                        break;
                }
                if (!summaryExcretionData[6].equals("") && !summaryExcretionData[8].equals("")) {
                    defecationMount1 += "/";
                }
                switch(summaryExcretionData[8]) {
                    case "HARD_STOOL":
                        defecationMount1 += "硬";
                        break;
                    case "NORMAL_STOOL":
                        defecationMount1 += "普通";
                        break;
                    case "LOOSE_STOOL":
                        defecationMount1 += "軟";
                        break;
                    case "WATER_STOOL":
                        defecationMount1 += "水様";
                }
                textDefecation.setText(defecationMount1);

                // 排尿アイコン
                if (summaryExcretionData[3].equals("1")) {
                    // Flags equal to "1" show the icons. Otherwise INVISIBLE hides an icon but
                    // keeps its space in the row.
                    hainyouAdIcon.setVisibility(View.VISIBLE);
                } else {
                    hainyouAdIcon.setVisibility(View.INVISIBLE);
                }
                // 排便アイコン
                if (summaryExcretionData[7].equals("1")) {
                    haibenAdIcon.setVisibility(View.VISIBLE);
                } else {
                    haibenAdIcon.setVisibility(View.INVISIBLE);
                }
                // 便コントロール
                String defecationControl = summaryExcretionData[9];
                textControl.setText(defecationControl);

                // コメント
                String comment = summaryExcretionData[10];
                textComment.setText(comment);
            }
        }
    }

    /**
     * 入浴部分の詳細処理部分
     * 被介護者及びアプリのタブを押したタイミングの日付毎のHistoryのオブジェクトを引数に取る
     * @param summaryHistoryData
     */
    private void setBathList(View bathView, int targetCount, SummaryHistoryData summaryHistoryData) {
        // Fills one bath row from record targetCount, using [0] time, [1] result code and [2]
        // comment. A targetCount outside 0 to bathLength - 1 leaves the view unchanged.
        TextView bathTime;
        TextView bathItem;
        TextView bathComment;
        // 取消アイコン
        ImageView cancelImage;
        // 変数の生成
        bathTime = (TextView) bathView.findViewById(R.id.timeText);
        bathItem = (TextView) bathView.findViewById(R.id.textBath);
        bathComment = (TextView) bathView.findViewById(R.id.textComment);
        cancelImage = (ImageView) bathView.findViewById(R.id.cancelImage);

        for (int item = 0; item < bathLength; item++) {
            if (targetCount == item) {
                String[] bathData = summaryHistoryData.getBathRecord(item);
                // 時間を格納
                bathTime.setText(bathData[0]);
                // 入浴の取消アイコンの規制
                if (bathData[1].equals("BATHED") || bathData[1].equals("")) {
                    // The cancel icon is hidden for BATHED or an empty code. It is shown for every
                    // other code, including unknown ones.
                    cancelImage.setVisibility(View.GONE);
                } else {
                    cancelImage.setVisibility(View.VISIBLE);
                }
                // Two-step mapping from code to index to label, in the same shape as
                // convertRecreationResult.
                int evenValue = -1;
                switch (bathData[1]) {
                    // 入浴
                    case "BATHED":
                        evenValue = 0;
                        break;
                    // 体調不良
                    case "DECONDITIONING":
                        evenValue = 1;
                        break;
                    // NSの指示
                    case "INDICATION_OF_NURSE":
                        evenValue = 2;
                        break;
                    // 外出・受診
                    case "GO_OUT":
                        evenValue = 3;
                        break;
                    // 清拭（代替)
                    case "SPONGE_BATH":
                        evenValue = 4;
                        break;
                    // その他
                    case "OTHER":
                        evenValue = 5;
                        break;
                }

                switch (evenValue) {
                    case 0:
                        bathItem.setText("入浴");
                        break;
                    case 1:
                        bathItem.setText("体調不良");
                        break;
                    case 2:
                        bathItem.setText("Ns指示");
                        break;
                    case 3:
                        bathItem.setText("外出・受診");
                        break;
                    case 4:
                        bathItem.setText("清拭(代替)");
                        break;
                    case 5:
                        bathItem.setText("その他");
                        break;
                    // An empty or unknown code lands here: it logs and leaves bathItem with its
                    // layout text.
                    default:
                        LogUtil.d(LogUtil.getTag(), "未入力");
                        break;
                }
                // コメントを格納
                bathComment.setText(bathData[2]);
            }
        }
    }

    /**
     * レクリエーションの返信結果を文字列で返信する
     * @param code 結果コード
     * @return 表示用の文字列
     */
    private String convertRecreationResult(String code) {
        // Returns "" for any code outside "1" to "7", which then appears as an empty recreation
        // label.
        String str = "";
        // A null code makes the String switch throw NullPointerException. The catch logs it and
        // the empty string is returned.
        try {
            int eventValue = -1;
            switch (code) {
                case "1":
                    // 実施
                    eventValue = 0;
                    break;
                case "2":
                    // 本人の意思
                    eventValue = 1;
                    break;
                case "3":
                    // 体調不良
                    eventValue = 2;
                    break;
                case "4":
                    // 入浴
                    eventValue = 3;
                    break;
                case "5":
                    // 外出・受診
                    eventValue = 4;
                    break;
                case "6":
                    // 往診
                    eventValue = 5;
                    break;
                case "7":
                    // その他
                    eventValue = 6;
                    break;
            }
            // The second switch turns the index into the display label. Index -1 from an unmatched
            // code falls to default.
            switch (eventValue) {
                case 0:
                    str = "実施";
                    break;
                case 1:
                    str = "本人の意志";
                    break;
                case 2:
                    str = "体調不良";
                    break;
                case 3:
                    str = "入浴";
                    break;
                case 4:
                    str = "外出・受診";
                    break;
                case 5:
                    str = "往診";
                    break;
                case 6:
                    str = "その他";
                    break;
                default:
                    LogUtil.d(LogUtil.getTag(), "未入力");
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return str;
    }

}
