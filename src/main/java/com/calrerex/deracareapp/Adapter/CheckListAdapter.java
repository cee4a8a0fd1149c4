/*
 * Renders each row of the check list. A row shows room, user name and record time, the current and
 * previous values of four vitals (temperature, blood pressure, pulse, SpO2) with icons, and either
 * a three-button bath judgement group or a two-button normal check group. getView inflates or
 * recycles a row and looks up its views once into a ViewHolder stored as the row's tag. It then
 * fills the row through setVitalValues, setLastTimeLayout, setBathButton or setCheckButton,
 * setVitalTextColor and setVitalBackGroundColor, in that order. Every helper works on the single
 * holder field that getView assigns, so the helpers only make sense inside a getView call. Button
 * clicks are forwarded to the parent ListView through performItemClick, and pending choices are
 * read back from the per-position arrays created in the constructor.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.CheckData;

import java.util.List;

/**
 * Adapter for the check screen list. Besides each CheckData item, it uses BaseListAdapter state:
 * the icon flags it assigns per row, the view counter, and the two per-position arrays.
 */
public class CheckListAdapter extends BaseListAdapter {
    /**
     * Holder of the row currently being bound. getView reassigns it on every call, and
     * initializeView and every set* helper write to whatever it points at, so a helper called
     * outside getView would change the last bound row.
     */
    ViewHolder holder;
    private LayoutInflater inflater;
    /**
     * Despite the name, true means at least one of the four current vital values is present.
     * setVitalValues sets it for every row, and getView stops binding early when it is false.
     */
    private boolean isDataEmpty = false;

    public CheckListAdapter(Context context, List<BaseData> lists, ViewGroup parent) {
        // Both arrays get one slot per list item at construction and are indexed by row position,
        // with null meaning nothing pending. The button and background helpers read slot
        // [position], so the list must not grow past this size without new arrays.
        super(context, lists, parent);
        //レイアウトインフレータオブジェクトを生成
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //チェックボタンの状態を保持する配列
        localCheckResultArray = new String[lists.size()];
        //再検表示を保持する配列
        localRemeasureArray = new String[lists.size()];
    }

    /**
     * 1件ごとの項目の表示を定義するメソッド(リスト表示してからスクロールして見えなくなったら(画面外に行ったら)呼ばれる)
     * @param position:リスト配列のインデックス番号
     * @param convertView:converViewとは前のユーザのデータを表示しているViewのことを指す
     * @return:1行のView(リスト1行分の表示項目全て呼び出し先に返している)
     * @note:チェック画面の各行の処理もしており、チェックボタンが空白の頃と押下後の処理と表示を行う
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception while binding is logged by the catch below and the row is returned as far
        // as it was filled. This covers rethrows from the helpers and a NullPointerException from
        // calling equals on a null string.
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            //初回実行時、convertViewにnullが入っているため
            if (convertView == null) {
                //雛形のxmlファイルからViewをインスタンス化して一度行分(レイアウト分)を構築できるようにする(一度Viewが構築されれば、inflateせずにconvertViewを使い回すため)
                //row_check_list.xmlファイルには既にfragment_base_list_row_layoutが組み込まれているため、チェック画面での表示のみここで構築し、かつリスト全体も構築されている
                convertView = inflater.inflate(R.layout.row_check_list, parent, false);
                // Incremented only when a new row view is inflated, not when a recycled one is
                // reused.
                mViewCount++;

                //ホルダーを新規作成
                holder = new ViewHolder();
                // The base holder must exist before initializeView runs, because that method
                // stores the shared upper-row views into it through the superclass.
                holder.baseHolder = new BaseViewHolder();
                //画面のUIと紐付けを行う
                initializeView(convertView);
                //再インフレートを避けるためconvertViewにTagを保存する
                convertView.setTag(holder);
            } else {
                //以前に生成されたモノを利用する
                holder = (ViewHolder) convertView.getTag();
            }
            //リストビューから取得したViewにトレンドデータをセット
            CheckData checkData = (CheckData) getItem(position);
            LogUtil.d(LogUtil.getTag(), "POS" + position);

            //入浴フラグ設定
            bathIconFlag = checkData.getBathFlag().equals("1");
            //観察フラグ設定
            observeIconFlag = checkData.getObserveFlag().equals("1");
            //コメントフラグ設定
            commentIconFlag = checkData.getCommentFlag().equals("1");
            //入浴完了フラグ設定
            boolean bathingDoneFlag = checkData.getBathingDoneFlag().equals("1");

            /* 表示 */
            //居室
            holder.baseHolder.roomData.setText(checkData.getRoomName());
            //利用者情報
            holder.baseHolder.nameData.setText(checkData.getUserName());
            //時間
            String strDateTime = checkData.getRecordTime();

            //先頭の0を削除して表示(01:45 → 1:45と表示)
            strDateTime = strDateTime.replaceFirst("^0", " ");
            // replaceFirst with "^0" swaps only a leading zero for a space. So "01:45" becomes "
            // 1:45" and keeps its width, while "10:05" is left unchanged.
            holder.baseHolder.timeData.setText(strDateTime);
            //アイコン表示設定
            setIconVisibility(convertView, holder.baseHolder);

            //バイタルデータ表示
            setVitalValues(checkData);

            //バイタル値がすべて未入力の場合
            if (isDataEmpty == false) {
                // When all four current values are blank, setVitalValues has already hidden the
                // vitals block. The previous-values, button and colour steps are then skipped for
                // this row.
                return convertView;
            }

            //「前回」の項目の表示設定
            setLastTimeLayout(checkData);

            //入浴済みかチェック(チェックボタン決定後に、表示を行うためすぐには消えない)
            if (bathIconFlag && ((!bathingDoneFlag)
                    || (bathingDoneFlag && ((checkData.getCheckResult().equals("入浴OK"))
                    || (checkData.getCheckResult().equals("入浴NG")))))) {
                //入浴チェック(ボタン表示変え)
                holder.buttonBathLayout.setVisibility(View.VISIBLE);
                // The condition reduces to: bath flag on, and either bathing not done or result
                // "入浴OK"/"入浴NG". Example: bath flag "1", done flag "1" and result "入浴NG" keeps the
                // bath buttons so the decision stays visible; the same row with result "確認" falls
                // through to the normal check buttons. Both layouts are set each time because a
                // recycled row may carry the other state.
                holder.buttonCheckLayout.setVisibility(View.GONE);
                //ボタンを表示
                setBathButton(checkData, parent, position);
            } else {
                //通常チェック(ボタン表示変え)
                holder.buttonBathLayout.setVisibility(View.GONE);
                holder.buttonCheckLayout.setVisibility(View.VISIBLE);
                // Rows without the bath flag take this branch whatever their result. An unexpected
                // result is logged inside setCheckButton and leaves no button pressed.
                setCheckButton(checkData, parent, position);
            }

            //バイタル値欄のテキストカラー変更
            setVitalTextColor(checkData);
            //バイタル値欄の背景カラー変更
            setVitalBackGroundColor(checkData, position);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            // Only the exception text is logged; nothing else is shown for the failed row.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // If inflation itself threw, convertView is still null when it is returned here.
        return convertView;
    }

    /**
     * Reads the holder field rather than a parameter, so getView must assign a fresh ViewHolder,
     * with its baseHolder, before calling it.
     */
    @Override
    protected void initializeView(View v) {
        try {
            //BaseViewHolder処理(共通のView描写処理)を呼んでいる
            super.initializeView(v, holder.baseHolder);
            // rowAll wraps the vitals area that setVitalValues hides when every current value is
            // blank.
            holder.rowAll = v.findViewById(R.id.rowAll);
            //前回の行全体を1ブロックにしている
            holder.rowLayout1 = v.findViewById(R.id.layout_group);
            holder.buttonBathLayout = v.findViewById(R.id.buttonBathLayout);
            holder.buttonCheckLayout = v.findViewById(R.id.buttonCheckLayout);
            // The three upper-row icons are looked up inside listUpperRow and kept in baseHolder,
            // which getView passes to setIconVisibility.
            holder.baseHolder.bathIcon = v.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon1);
            holder.baseHolder.observeIcon = v.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon2);
            holder.baseHolder.commentIcon = v.findViewById(R.id.listUpperRow).findViewById(R.id.rowIcon3);
            holder.leftLabel = v.findViewById(R.id.row_left2);
            // Current and previous vitals use the same child ids, so each lookup is first scoped
            // to listVitalValue (current) or listVitalValuePre (previous). An unscoped
            // findViewById would return the first match for both.
            holder.bodyData = v.findViewById(R.id.listVitalValue).findViewById(R.id.rowTaionText);
            holder.bloodHighData = v.findViewById(R.id.listVitalValue).findViewById(R.id.rowHighBloodText);
            holder.bloodSlash = v.findViewById(R.id.listVitalValue).findViewById(R.id.rowSlash);
            holder.bloodLowData = v.findViewById(R.id.listVitalValue).findViewById(R.id.rowLowBloodText);
            holder.myakuData = v.findViewById(R.id.listVitalValue).findViewById(R.id.rowMyakuText);
            holder.spo2Data = v.findViewById(R.id.listVitalValue).findViewById(R.id.rowSpO2Text);
            holder.bodyPic = v.findViewById(R.id.listVitalValue).findViewById(R.id.rowTaionIcon);
            holder.bloodPic = v.findViewById(R.id.listVitalValue).findViewById(R.id.rowBloodIcon);
            holder.myakuPic = v.findViewById(R.id.listVitalValue).findViewById(R.id.rowMyakuIcon);
            holder.spo2Pic = v.findViewById(R.id.listVitalValue).findViewById(R.id.rowSpO2Icon);
            holder.bodyDataPre = v.findViewById(R.id.listVitalValuePre).findViewById(R.id.rowTaionText);
            holder.bloodHighDataPre = v.findViewById(R.id.listVitalValuePre).findViewById(R.id.rowHighBloodText);
            holder.bloodSlashPre = v.findViewById(R.id.listVitalValuePre).findViewById(R.id.rowSlash);
            holder.bloodLowDataPre = v.findViewById(R.id.listVitalValuePre).findViewById(R.id.rowLowBloodText);
            holder.myakuDataPre = v.findViewById(R.id.listVitalValuePre).findViewById(R.id.rowMyakuText);
            holder.spo2DataPre = v.findViewById(R.id.listVitalValuePre).findViewById(R.id.rowSpO2Text);
            holder.bodyPicPre = v.findViewById(R.id.listVitalValuePre).findViewById(R.id.rowTaionIcon);
            holder.bloodPicPre = v.findViewById(R.id.listVitalValuePre).findViewById(R.id.rowBloodIcon);
            holder.myakuPicPre = v.findViewById(R.id.listVitalValuePre).findViewById(R.id.rowMyakuIcon);
            holder.spo2PicPre = v.findViewById(R.id.listVitalValuePre).findViewById(R.id.rowSpO2Icon);
            // Both button groups are looked up for every row; getView shows one group and hides
            // the other.
            holder.bathOk = v.findViewById(R.id.buttonBathOk);
            holder.bathNg = v.findViewById(R.id.buttonBathNg);
            holder.bathRemeasure = v.findViewById(R.id.buttonBathRemeasure);
            holder.checkOk = v.findViewById(R.id.buttonCheckOk);
            holder.checkRemeasure = v.findViewById(R.id.buttonCheckRemeasure);
        } catch (Exception e) {
            // Logs the method name and rethrows, so getView's catch handles the failure. The view
            // is then never tagged with a half-filled holder.
            LogUtil.d(new Throwable().getStackTrace()[0].getMethodName(), "---" + e);
            throw e;
        }
    }

    //バイタル値の項目表示部分
    private void setVitalValues(CheckData checkValue) {
        // Writes each vital's current and previous text and picks a colour or grey icon for each
        // value. It counts blank current values so it can hide the whole block when none was
        // entered.
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            //バイタル値のUIを表示
            holder.rowAll.setVisibility(View.VISIBLE);
            //体温
            holder.bodyData.setText(checkValue.getBtValue());
            //体温バイタルデータが無い場合(""の場合)に体温アイコンをグレーにする
            boolean empty_data = false;
            // Counts blank current values among temperature, systolic pressure, pulse and SpO2.
            // Diastolic pressure is not counted, so the count reaches four only when those four
            // are "".
            int cnt_null = 0;
            if (checkValue.getBtValue().equals("")) {
                cnt_null++;
                empty_data = true;
            }
            // Grey icon for a blank current temperature, colour icon otherwise.
            holder.bodyPic.setImageResource(empty_data ? R.drawable.icon_taion_no : R.drawable.icon_taion_color);
            holder.bodyDataPre.setText(checkValue.getBtValueLast());
            //前回の体温が""の場合にはグレーにする
            empty_data = true;
            // For previous values the flag is inverted: it starts true (value present) and turns
            // false on "". The ternary then picks the colour icon on true, which gives the same
            // grey-when-blank result.
            if (checkValue.getBtValueLast().equals("")) {
                empty_data = false;
            }
            holder.bodyPicPre.setImageResource(empty_data ? R.drawable.icon_taion_color : R.drawable.icon_taion_no);

            //血圧(現在値)
            holder.bloodHighData.setText(checkValue.getSbpValue());
            holder.bloodLowData.setText(checkValue.getDbpValue());
            // Reset before each current value so the previous field's result cannot carry over.
            empty_data = false;
            // Only the systolic value decides the icon and the count. A blank diastolic next to a
            // systolic value still shows the colour icon.
            if (checkValue.getSbpValue().equals("")) {
                cnt_null++;
                empty_data = true;
            }
            holder.bloodPic.setImageResource(empty_data ? R.drawable.icon_blood_no : R.drawable.icon_blood_color);
            //最高血圧に値が入っていれば「/」を表示
            String str_slash = "";
            // The slash between the pressures appears only when systolic has a value. For example,
            // "120" and "80" read 120/80, while a blank systolic shows nothing between the fields.
            if (!(checkValue.getSbpValue().equals(""))) {
                str_slash = "/";
            }
            holder.bloodSlash.setText(str_slash);
            holder.bloodHighDataPre.setText(checkValue.getSbpValueLast());
            holder.bloodLowDataPre.setText(checkValue.getDbpValueLast());
            empty_data = true;
            // The previous-pressure icon and slash both follow the previous systolic value alone.
            if (checkValue.getSbpValueLast().equals("")) {
                empty_data = false;
            }
            holder.bloodPicPre.setImageResource(empty_data ? R.drawable.icon_blood_color : R.drawable.icon_blood_no);
            //前回の最高血圧に値が入っていなければスラッシュ消す
            str_slash = "";
            if (!(checkValue.getSbpValueLast().equals(""))) {
                str_slash = "/";
            }
            holder.bloodSlashPre.setText(str_slash);

            //脈
            holder.myakuData.setText(checkValue.getPValue());
            empty_data = false;
            // Pulse follows the same current/previous pattern as temperature.
            if (checkValue.getPValue().equals("")) {
                cnt_null++;
                empty_data = true;
            }
            holder.myakuPic.setImageResource(empty_data ? R.drawable.icon_myaku_no : R.drawable.icon_myaku_color);
            holder.myakuDataPre.setText(checkValue.getPValueLast());
            empty_data = true;
            if (checkValue.getPValueLast().equals("")) {
                empty_data = false;
            }
            holder.myakuPicPre.setImageResource(empty_data ? R.drawable.icon_myaku_color : R.drawable.icon_myaku_no);

            //経皮的動脈血酸素飽和度(現在値)
            holder.spo2Data.setText(checkValue.getSpo2Value());
            empty_data = false;
            // SpO2 is the fourth counted value; after this check cnt_null is between 0 and 4.
            if (checkValue.getSpo2Value().equals("")) {
                cnt_null++;
                empty_data = true;
            }
            holder.spo2Pic.setImageResource(empty_data ? R.drawable.icon_spo2_no : R.drawable.icon_spo2_color);
            holder.spo2DataPre.setText(checkValue.getSpo2ValueLast());
            empty_data = true;
            if (checkValue.getSpo2ValueLast().equals("")) {
                empty_data = false;
            }
            holder.spo2PicPre.setImageResource(empty_data ? R.drawable.icon_spo2_color : R.drawable.icon_spo2_no);

            //バイタル値、すべて未入力の場合
            if (cnt_null == 4) {
                //バイタル値項目欄を非表示に
                holder.rowAll.setVisibility(View.GONE);
                // All four current values "" gives cnt_null 4. The block is hidden, and false
                // tells getView to return early.
                isDataEmpty = false;

            } else {
                // Any present value marks the row for full binding, e.g. only temperature "36.5"
                // gives cnt_null 3. rowAll was made visible at the start, which undoes a GONE left
                // on a recycled row.
                isDataEmpty = true;
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Rethrown so getView's catch stops binding this row.
            throw e;
        }
    }

    /**
     * バイタル項目の色設定
     */
    private void setVitalTextColor(CheckData checkValue) {
        // Every field gets an explicit colour, red for flag "1" and black for anything else. A
        // recycled row therefore never keeps the previous row's red text.
        try {
            /*「今回」の項目*/
            //体温フラグ(基準値越え、または赤ペン)、テキスト色(ブラックか赤)
            holder.bodyData.setTextColor(checkValue.getBtFlag().equals("1") ? Color.RED : Color.BLACK);
            //「前回」の項目
            //前回体温フラグ(基準値越え、または赤ペン)、テキスト色(ブラックか赤)
            holder.bodyDataPre.setTextColor(checkValue.getBtFlagLast().equals("1") ? Color.RED : Color.BLACK);

            //血圧(SBP)フラグ(基準値越え、または赤ペン)、テキスト色(ブラックか赤)
            holder.bloodHighData.setTextColor(checkValue.getSbpFlag().equals("1") ? Color.RED : Color.BLACK);
            //血圧(DBP)フラグ(基準値越え、または赤ペン)、テキスト色(ブラックか赤)
            holder.bloodLowData.setTextColor(checkValue.getDbpFlag().equals("1") ? Color.RED : Color.BLACK);
            //「前回」の項目
            //前回血圧(SBP)フラグ(基準値越え、または赤ペン)、テキスト色(ブラックか赤)
            holder.bloodHighDataPre.setTextColor(checkValue.getSbpFlagLast().equals("1") ? Color.RED : Color.BLACK);
            //前回血圧(DBP)フラグ(基準値越え、または赤ペン)、テキスト色(ブラックか赤)
            holder.bloodLowDataPre.setTextColor(checkValue.getDbpFlagLast().equals("1") ? Color.RED : Color.BLACK);

            //脈拍フラグ(基準値越え、または赤ペン)、テキスト色(ブラックか赤)
            holder.myakuData.setTextColor(checkValue.getPFlag().equals("1") ? Color.RED : Color.BLACK);
            //「前回」の項目
            //先回脈拍フラグ(基準値越え、または赤ペン)、テキスト色(ブラックか赤)
            holder.myakuDataPre.setTextColor(checkValue.getPFlagLast().equals("1") ? Color.RED : Color.BLACK);

            //SpO2フラグ(基準値越え、または赤ペン)、テキスト色(ブラックか赤)
            holder.spo2Data.setTextColor(checkValue.getSpo2Flag().equals("1") ? Color.RED : Color.BLACK);
            //「前回」の項目
            //先回SpO2フラグ(基準値越え、または赤ペン)、テキスト色(ブラックか赤)
            holder.spo2DataPre.setTextColor(checkValue.getSpo2FlagLast().equals("1") ? Color.RED : Color.BLACK);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    /**
     * バイタルの背景の色設定
     */
    private void setVitalBackGroundColor(CheckData checkValue, int position) {
        // First sets each value's background from its own remeasure flag: "true" gives the
        // remeasure colour, anything else the normal list colour. It then overlays pending
        // remeasure choices for a row still waiting for confirmation.
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            /*再検実行色の変更　*/
            //体温 再検処理
            if (checkValue.getBtRemeasure().equals("true")) {
                holder.bodyData.setBackgroundResource(R.color.saiken_text_background_color);
            } else {
                holder.bodyData.setBackgroundResource(R.color.vital_list_background_color);
            }
            //「前回」の項目 体温 再検処理
            if (checkValue.getBtRemeasureLast().equals("true")) {
                holder.bodyDataPre.setBackgroundResource(R.color.saiken_text_background_color);
            } else {
                holder.bodyDataPre.setBackgroundResource(R.color.vital_list_background_color);
            }

            //血圧 再検処理(個別処理)
            if (checkValue.getBpRemeasure().equals("true")) {
                // Blood pressure has one remeasure flag covering the systolic text, the slash and
                // the diastolic text, so all three change together.
                holder.bloodHighData.setBackgroundResource(R.color.saiken_text_background_color);
                holder.bloodSlash.setBackgroundResource(R.color.saiken_text_background_color);
                holder.bloodLowData.setBackgroundResource(R.color.saiken_text_background_color);
            } else {
                holder.bloodHighData.setBackgroundResource(R.color.vital_list_background_color);
                holder.bloodSlash.setBackgroundResource(R.color.vital_list_background_color);
                holder.bloodLowData.setBackgroundResource(R.color.vital_list_background_color);
            }
            //「前回」の項目 血圧 再検処理(個別処理)
            if (checkValue.getBpRemeasureLast().equals("true")) {
                holder.bloodHighDataPre.setBackgroundResource(R.color.saiken_text_background_color);
                holder.bloodSlashPre.setBackgroundResource(R.color.saiken_text_background_color);
                holder.bloodLowDataPre.setBackgroundResource(R.color.saiken_text_background_color);
            } else {
                holder.bloodHighDataPre.setBackgroundResource(R.color.vital_list_background_color);
                holder.bloodSlashPre.setBackgroundResource(R.color.vital_list_background_color);
                holder.bloodLowDataPre.setBackgroundResource(R.color.vital_list_background_color);
            }

            //脈拍 再検処理
            if (checkValue.getPRemeasure().equals("true")) {
                holder.myakuData.setBackgroundResource(R.color.saiken_text_background_color);
            } else {
                holder.myakuData.setBackgroundResource(R.color.vital_list_background_color);
            }
            //「前回」の項目 脈拍 再検処理
            if (checkValue.getPRemeasureLast().equals("true")) {
                holder.myakuDataPre.setBackgroundResource(R.color.saiken_text_background_color);
            } else {
                holder.myakuDataPre.setBackgroundResource(R.color.vital_list_background_color);
            }

            //SpO2 再検処理
            if (checkValue.getSpo2Remeasure().equals("true")) {
                holder.spo2Data.setBackgroundResource(R.color.saiken_text_background_color);
            } else {
                holder.spo2Data.setBackgroundResource(R.color.vital_list_background_color);
            }
            //「前回」の項目 SpO2 再検処理
            if (checkValue.getSpo2RemeasureLast().equals("true")) {
                holder.spo2DataPre.setBackgroundResource(R.color.saiken_text_background_color);
            } else {
                holder.spo2DataPre.setBackgroundResource(R.color.vital_list_background_color);
            }
            /*再検色変更の終わり*/
            String checkResult = checkValue.getCheckResult();

            /*チェックボタンを押したときの色を保持*/
            if (checkResult.equals("確認待ち") && (localRemeasureArray[position] != null)) {
                // Only current values are overlaid, and only while the result is "確認待ち". The slot
                // string is searched for the digits 0 to 3, which select temperature, pressure,
                // pulse and SpO2; e.g. "13" marks pressure and SpO2. These only add the remeasure
                // colour on top of the flag-based colour and never clear it.
                if (localRemeasureArray[position].indexOf("0") != -1) {
                    holder.bodyData.setBackgroundResource(R.color.saiken_text_background_color);
                }
                if (localRemeasureArray[position].indexOf("1") != -1) {
                    holder.bloodHighData.setBackgroundResource(R.color.saiken_text_background_color);
                    holder.bloodSlash.setBackgroundResource(R.color.saiken_text_background_color);
                    holder.bloodLowData.setBackgroundResource(R.color.saiken_text_background_color);
                }
                if (localRemeasureArray[position].indexOf("2") != -1) {
                    holder.myakuData.setBackgroundResource(R.color.saiken_text_background_color);
                }
                if (localRemeasureArray[position].indexOf("3") != -1) {
                    holder.spo2Data.setBackgroundResource(R.color.saiken_text_background_color);
                }
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    /*チェックボタン、ボタン判定OK NG 再検*/

    /**
     * 設定    入浴チェックOK NG 再検
     *
     * @inner          checkData データ
     * @outer          なし
     */
    private void setBathButton(CheckData checkData, ViewGroup parent, int position){
        // Draws the bath OK, NG and remeasure buttons from the row's result. A decided result
        // shows its button pressed with no listeners. "確認待ち" shows all three active and clickable,
        // with a locally chosen result drawn as pressed.
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // Buttons start with their off images; an unregister flag of true switches them to the
            // plain images.
            int bathOkButton = R.drawable.button_bath_ok_off;
            int bathNGButton = R.drawable.button_bath_ng_off;
            int bathReButton = R.drawable.button_remeasure_off;
            if (checkData.getUnregisterFlag()) {
                bathOkButton = R.drawable.button_bath_ok;
                bathNGButton = R.drawable.button_bath_ng;
                bathReButton = R.drawable.button_remeasure;
            }
            holder.bathOk.setImageResource(bathOkButton);
            holder.bathNg.setImageResource(bathNGButton);
            holder.bathRemeasure.setImageResource(bathReButton);
            // Listeners are cleared on every bind because row views are recycled; only the waiting
            // state below sets new ones.
            holder.bathOk.setOnClickListener(null);
            holder.bathNg.setOnClickListener(null);
            holder.bathRemeasure.setOnClickListener(null);
            // Maps the result string to a case number. Any other string keeps -1, which the switch
            // below ignores, leaving the images chosen above and no listeners.
            int selData = -1;
            String checkResult = checkData.getCheckResult();
            switch(checkResult){
                case "入浴OK":
                    selData = 0;
                    break;
                case "入浴NG":
                    selData = 1;
                    break;
                case "再検":
                    selData = 2;
                    break;
                case "確認待ち":
                    selData = 3;
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(),"ここには来ないはず");
                    break;
            }
            switch(selData) {
                case 0:
                    //押された状態(入浴OK)
                    holder.bathOk.setImageResource(R.drawable.button_bath_ok_on);
                    break;
                case 1:
                    //押された状態(入浴NG)
                    holder.bathNg.setImageResource(R.drawable.button_bath_ng_on);
                    break;
                case 2:
                    //押された状態(再検)
                    holder.bathRemeasure.setImageResource(R.drawable.button_remeasure_on);
                    break;
                // The waiting state overrides the images chosen from the unregister flag, so here
                // the buttons always look active.
                case 3:
                    //画像を強制的にリセットする 入浴(入浴OK)
                    holder.bathOk.setImageResource(R.drawable.button_bath_ok);
                    //画像を強制的にリセットする 入浴(NG)
                    holder.bathNg.setImageResource(R.drawable.button_bath_ng);
                    //再検
                    holder.bathRemeasure.setImageResource(R.drawable.button_remeasure);
                    //チェックボタンにリスナーを設定(状態変化の指示)
                    holder.bathOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //入浴OK
                            ((ListView) parent).performItemClick(view, position, 2131230780L);
                        }
                    });
                    // Like the OK listener above, each button forwards its click to the parent
                    // ListView's item-click handling with the row position and a different fixed
                    // id per button. parent must be a ListView, or the cast fails at click time,
                    // outside this method's try block.
                    holder.bathNg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //入浴NG
                            ((ListView) parent).performItemClick(view, position, 2131230779L);
                        }
                    });
                    holder.bathRemeasure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //入浴再検
                            ((ListView) parent).performItemClick(view, position, 2131230781L);
                        }
                    });
                    //チェックボタンを押したときの色を保持
                    if (localCheckResultArray[position] != null) {
                        // The slot for this position holds a locally chosen result for a row still
                        // waiting. "入浴OK", "入浴NG" or "再検" redraws that button pressed; any other
                        // string leaves all three plain.
                        switch (localCheckResultArray[position]) {
                            case ("入浴OK"): {
                                holder.bathOk.setImageResource(R.drawable.button_bath_ok_on);
                                break;
                            }
                            case ("入浴NG"): {
                                holder.bathNg.setImageResource(R.drawable.button_bath_ng_on);
                                break;
                            }
                            case ("再検"): {
                                holder.bathRemeasure.setImageResource(R.drawable.button_remeasure_on);
                                break;
                            }
                        }
                    }
                    break;
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    /**
     * 設定    通常チェック 確認 再検
     *
     * @inner          checkData データ
     * @outer          なし
     */
    private void setCheckButton(CheckData checkData, ViewGroup parent, int position){
        // Same scheme as setBathButton with two buttons. "確認" or "再検" shows that button pressed
        // without listeners, and "確認待ち" makes both clickable. Any other result leaves the images
        // chosen from the unregister flag.
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            int checkButton = R.drawable.button_check_off;
            int checkReButton = R.drawable.button_remeasure_off;
            if (checkData.getUnregisterFlag()) {
                checkButton = R.drawable.button_check;
                checkReButton = R.drawable.button_remeasure;
            }
            // Cleared before any new listener is set, so a recycled row cannot keep click handling
            // from an earlier waiting row.
            holder.checkOk.setOnClickListener(null);
            holder.checkRemeasure.setOnClickListener(null);
            holder.checkOk.setImageResource(checkButton);
            holder.checkRemeasure.setImageResource(checkReButton);
            int selData;
            String checkResult = checkData.getCheckResult();
            switch (checkResult) {
                case "確認":
                    selData = 0;
                    break;
                case "再検":
                    selData = 1;
                    break;
                case "確認待ち":
                    selData = 2;
                    break;
                default:
                    selData = -1;
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                    break;
            }

            switch (selData) {
                case 0:
                    holder.checkOk.setImageResource(R.drawable.button_check_on);
                    break;
                case 1:
                    holder.checkRemeasure.setImageResource(R.drawable.button_remeasure_on);
                    break;
                // Both buttons forward clicks to the parent ListView with the row position and a
                // per-button fixed id. The slot for this position then redraws a pending "確認" or
                // "再検" as pressed.
                case 2:
                    //画像を強制的にリセットする 通常チェック(確認)
                    holder.checkOk.setImageResource(R.drawable.button_check);
                    //再検
                    holder.checkRemeasure.setImageResource(R.drawable.button_remeasure);
                    //チェックボタンにリスナーを設定(状態変化の指示)
                    holder.checkOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //通常確認
                            ((ListView) parent).performItemClick(view, position, 2131230789L);
                        }
                    });
                    holder.checkRemeasure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //通常再検
                            ((ListView) parent).performItemClick(view, position, 2131230790L);
                        }
                    });
                    //チェックボタンを押したときの色を保持
                    if (localCheckResultArray[position] != null) {
                        switch (localCheckResultArray[position]) {
                            case ("確認"): {
                                holder.checkOk.setImageResource(R.drawable.button_check_on);
                                break;
                            }
                            case ("再検"): {
                                holder.checkRemeasure.setImageResource(R.drawable.button_remeasure_on);
                                break;
                            }
                        }

                    }
                    break;
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    /**
     * Shows the previous-values block and its label when any of the four previous values is
     * non-blank.
     */
    private void setLastTimeLayout(CheckData checkData) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            boolean check_null = false;
            boolean is_null = false;
            //前回の体温・最高血圧・脈拍のいずれかが入力済みの場合
            if ((!checkData.getBtValueLast().equals("")) |
                    (!checkData.getSbpValueLast().equals("")) |
                    (!checkData.getPValueLast().equals(""))) {
                // Despite the names, is_null and check_null become true when a value is present.
                // The non-short-circuit | evaluates every getter, so a null string in any of them
                // throws.
                is_null = true;
            }
            if ((!checkData.getSpo2ValueLast().equals("")) | is_null) {
                check_null = true;
            }
            // Example: only previous SpO2 "97" set makes check_null true, and both views become
            // visible. All four "" hides the block with GONE and the label with INVISIBLE, so the
            // label keeps its space in the row.
            if (check_null) {
                holder.rowLayout1.setVisibility(View.VISIBLE);
                //X-24時間
                holder.leftLabel.setVisibility(View.VISIBLE);
            } else {
                //前回の項目表示欄を非表示に
                holder.rowLayout1.setVisibility(View.GONE);
                //ラベルも非表示に
                holder.leftLabel.setVisibility(View.INVISIBLE);
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            // Unlike the other helpers this one does not rethrow, so getView carries on to the
            // buttons and colours after a failure here.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    //入浴判定ボタン3つにリスナーを設定する
    private void onButtonClick(ImageButton okButton, ImageButton ngButton, ImageButton remeasureButton, int pos, ViewGroup parent) {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, pos, 2131230780L);
            }
        });
        ngButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, pos, 2131230779L);
            }
        });
        remeasureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ListView) parent).performItemClick(view, pos, 2131230781L);
            }
        });
    }

    /**
     * ListView用のViewHolder
     */
    static class ViewHolder {
        //親レイアウトを定義
        private LinearLayout rowAll;
        /**
         * Groups the whole previous-values line; setLastTimeLayout shows or hides it.
         */
        private LinearLayout rowLayout1;
        //入浴判定ボタン
        private LinearLayout buttonBathLayout;
        //通常チェックボタン
        private LinearLayout buttonCheckLayout;

        //上段(入浴 観察 コメントのアイコンを持つ)
        private BaseViewHolder baseHolder;
        //今回 or 前回 どちらを表示しているかの文字列
        private TextView leftLabel;
        //体温・最大血圧/最小血圧　テキストデータ
        private TextView bodyData, bloodHighData, bloodLowData;
        //脈拍・経皮的動脈血酸素飽和度テキストデータ
        private TextView myakuData, spo2Data;
        //体温・最大血圧/最小血圧　画像
        private ImageView bodyPic, bloodPic;
        //脈拍・経皮的動脈血酸素飽和度　画像
        private ImageView myakuPic, spo2Pic;
        //血圧「/」
        private TextView bloodSlash;
        //※前回項目データ・画像
        //体温・最大血圧/最小血圧　テキストデータ
        private TextView bodyDataPre, bloodHighDataPre, bloodLowDataPre;
        //脈拍・経皮的動脈血酸素飽和度テキストデータ
        private TextView myakuDataPre, spo2DataPre;
        //体温・最大血圧/最小血圧　画像
        private ImageView bodyPicPre, bloodPicPre;
        //脈拍・経皮的動脈血酸素飽和度　画像
        private ImageView myakuPicPre, spo2PicPre;
        //血圧「/」
        private TextView bloodSlashPre;

        //入浴判定ボタン
        private ImageButton bathOk, bathNg, bathRemeasure;
        //通常チェックボタン
        private ImageButton checkOk, checkRemeasure;
    }
}
