/*
 * Records one meal entry: staple and side-dish amounts on a 0–10 scale, two water amounts in steps
 * of 10, a drink type for each water amount, a comment and an image. Each entry lives in the
 * MealData singleton's local data list at index position, and every amount change goes through
 * setButton, which updates the field and the matching MealData change method. onActivityCreated
 * wires the views, loads six drink labels, then fills the form according to the 種別 argument: 編集
 * restores the first entry and fetches its image from the server, while other modes take the time
 * from the entry or the clock and reset the entry on the fragment's first view. Holding a step
 * button starts a Timer whose task repeats the step on the handler's thread until the finger
 * lifts, another click happens or the view is destroyed.
 */
package com.calrerex.deracareapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.BitmapUtil;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.MealData;
import com.calrerex.deracareapp.server.AsyncTaskImageDownload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click, touch and long-click listener on every preset, drink-type and step
 * button, so onClick and the timer task both dispatch on view IDs. It also receives the image
 * download result through AsyncTaskImageDownload.Callbacks.
 */
public class MealInputFragment extends BaseInputFragment implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener, AsyncTaskImageDownload.Callbacks {

    /**
     * Index into checkData for the entry being shown. It is read from the arguments only in 連続入力
     * mode and otherwise stays at its default of 0.
     */
    private int position = 0;
    private View rootView;
    private LinearLayout mFocusView;
    private ScrollView scrollView;
    //画像ファイル
    private Bitmap bitmap;
    /**
     * Fragment arguments captured in onCreateView. The 種別 string is compared in onActivityCreated,
     * text取得 and setInitButton, so it has to be present for as long as the view is being set up.
     */
    private Bundle bundle;
    //入力項目
    private EditText syusyokuText;
    private EditText fukusyokuText;
    private EditText water1Text;
    private EditText water2Text;
    private EditText commentText;
    /**
     * The set without a 2 serves the first water row and the 12–62 set the second. setButtonText
     * gives both sets the same six labels, and setButtonVisibility hides label k of both sets
     * together with type1Btnk and type2Btnk.
     */
    private TextView buttonText1, buttonText2, buttonText3, buttonText4, buttonText5, buttonText6;
    private TextView buttonText12, buttonText22, buttonText32, buttonText42, buttonText52, buttonText62;
    //時間
    private TextView timeText;
    //ボタン
    private ImageButton syusyokuBtnL, syusyokuBtnR, syusyokuBtn3, syusyokuBtn5, syusyokuBtn8, syusyokuBtn10;
    private ImageButton fukusyokuBtnL, fukusyokuBtnR, fukusyokuBtn3, fukusyokuBtn5, fukusyokuBtn8, fukusyokuBtn10;
    private ImageButton water1BtnL, water1BtnR, water1Btn50, water1Btn100, water1Btn200, water1Btn400;
    private ImageButton water2BtnL, water2BtnR, water2Btn50, water2Btn100, water2Btn200, water2Btn400;
    /**
     * Slots 1 and 2 are bound to the type1WaterBtn and type1TeaBtn layout IDs, and slots 3–6 to
     * the IDs type1Btn1–type1Btn4, so for those slots the field number is two ahead of the ID
     * number. Field k always pairs with buttonTextList index k-1.
     */
    private ImageButton type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6;
    /**
     * Same slot mapping as the first row, for the second water amount.
     */
    private ImageButton type2Btn1, type2Btn2, type2Btn3, type2Btn4, type2Btn5, type2Btn6;

    /**
     * Shared data holder; the amount and drink-type setters always pass the current position to
     * its change methods.
     */
    private MealData mealData;
    /**
     * List returned by MealData.getLocalDataList. Restoring reads the entry at position, and the
     * comment watcher writes into that entry directly.
     */
    private List<MealData> checkData;
    /**
     * Drink-type labels from LocalInfoData. setButtonText, setButtonVisibility, the drink-type
     * setter and the first-view defaults index it from 0 to 5, so it needs at least six entries.
     */
    private ArrayList<String> buttonTextList;
    /**
     * True until text取得 first runs on this fragment instance. Because it belongs to the fragment
     * and not to the view, a recreated view restores the stored entry instead of resetting it to
     * zeros.
     */
    private boolean isFirst = true;
    /**
     * Reset to 0 by onLongClick and compared in stopTimer; this class never increases it.
     */
    public int dispatchTouchEventCount = 0;
    /**
     * Threshold for stopTimer: the repeat is cancelled only once the counter exceeds it, so a
     * count of 15 stops the timer and 14 does not.
     */
    private int STOP_TIMER_COUNT= 14;

    /**
     * Only inflates the layout and keeps the arguments; views are looked up later in
     * onActivityCreated. A failure here is logged and rethrown, so it still reaches the framework.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_meal_input, container, false);
            bundle = getArguments();
            // Inflate the layout for this fragment
            return rootView;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    /**
     * Setup order matters: the EditTexts must exist before setFont, mFocusView before
     * getButtonLayout, which adds its click listener, the views before setButtonText, the labels
     * and mealData before text取得, and the comment watcher comes last. An exception is logged and
     * swallowed, so every step after the failing one is skipped.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            //連続入力の場合はデータの位置を取得する
            if (bundle.getString("種別").equals("連続入力")) {
                position = bundle.getInt("position");
            }

            syusyokuText = (EditText) rootView.findViewById(R.id.syusyokuInputText);
            fukusyokuText = (EditText) rootView.findViewById(R.id.fukusyokuInputText);
            water1Text = (EditText) rootView.findViewById(R.id.water1InputText);
            water2Text = (EditText) rootView.findViewById(R.id.water2InputText);
            commentText = (EditText) rootView.findViewById(R.id.commentInputText1);

            setFont();

            //初期のフォーカス調整
            mFocusView = (LinearLayout) rootView.findViewById(R.id.inputZone);
            mFocusView.requestFocus();

            //フォーカス以外タッチした時フォーカスを奪う
            mFocusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isFocusViewTouch = true;
                    mFocusView.setFocusable(true);
                    mFocusView.setFocusableInTouchMode(true);
                    mFocusView.requestFocus();
                    return false;
                }
            });

            setOnFocusChange(commentText);

            getButtonLayout();

            // Must be assigned before text取得, because the setButton calls made there go through
            // it.
            mealData = MealData.getInstance();

            //ローカルデータからデータの取得
            checkData = mealData.getLocalDataList();
            // Has to run before text取得: both the first-view defaults and setInitButton read
            // buttonTextList.
            setButtonText();
            text取得();


            //入力確認
            commentText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    isReturnDialog = true;
                    checkData.get(position).setComment(commentText.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            TextView view = (TextView) rootView.findViewById(R.id.otherDayText);
            this.setDateText(view);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Fills the form according to the 種別 argument. In 編集 mode the image is fetched from the server
     * only when the entry's path is not empty; setInitButton does not load images in this mode.
     */
    private void text取得() {
        if (bundle.getString("種別").equals("編集")){
            // position is still 0 in this mode, so get(0) here and get(position) inside
            // setInitButton refer to the same entry.
            timeText.setText(checkData.get(0).getRecordTime());
            setInitButton();
            //画像ファイルがある場合ダウンロード要求
            if(!checkData.get(0).getImagePath().equals("")){
                //サーバから画像ダウンロード
                commDownloadImagePath(checkData.get(0).getImagePath());
            }
        }else{
            if (bundle.getString("種別").equals("連続入力")) {
                //画面上に表示
                timeText.setText(checkData.get(position).getRecordTime());
            }else{
                timeText.setText(getNowTime());
            }
            // On the first view of this fragment instance, the entry at position is overwritten:
            // all four amounts become "0" through setButton, and both drink types become label 0
            // with slot 1 lit. When the view is created again, isFirst is already false and the
            // stored values are restored instead.
            if(!isFirst) {
                setInitButton();
            }else{
                isFirst = false;
                setButton(syusyokuText, "0", "主食");
                setButton(fukusyokuText, "0", "副食");
                setButton(water1Text, "0", "水分１");
                setButton(water2Text, "0", "水分２");
                type1Btn1.setImageResource(R.drawable.meal_test_buton_on);
                type2Btn1.setImageResource(R.drawable.meal_test_buton_on);
                checkData.get(position).setWaterType1(buttonTextList.get(0));
                checkData.get(position).setWaterType2(buttonTextList.get(0));
            }
        }
    }

    //保存されたデータからボタンの状態を復元する
    private void setInitButton() {
        //データの値をvalueに入れる
        setButton(syusyokuText, checkData.get(position).getStapleFoodIntake(), "主食");
        // Each amount is written to its field and sent back through setButton, so restoring also
        // re-saves the same values at position.
        setButton(fukusyokuText, checkData.get(position).getSideDishIntake(), "副食");
        setButton(water1Text, checkData.get(position).getWaterIntake(), "水分１");
        setButton(water2Text, checkData.get(position).getWaterIntake2(), "水分２");

        // Only the drink-type rows are cleared here; the amount preset buttons are lit below
        // without being cleared first.
        buttonRiset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
        buttonRiset(type2Btn1, type2Btn2, type2Btn3, type2Btn4, type2Btn5, type2Btn6);

        // A preset lights only on an exact string match. "5" lights the 5 button, while "4" or "0"
        // leaves every staple preset off.
        switch (checkData.get(position).getStapleFoodIntake()) {
            case "3":
                syusyokuBtn3.setImageResource(R.drawable.meal_input_button3_on);
                break;
            case "5":
                syusyokuBtn5.setImageResource(R.drawable.meal_input_button5_on);
                break;
            case "8":
                syusyokuBtn8.setImageResource(R.drawable.meal_input_button8_on);
                break;
            case "10":
                syusyokuBtn10.setImageResource(R.drawable.meal_input_button10_on);
                break;
            default:
                break;
        }
        switch (checkData.get(position).getSideDishIntake()) {
            case "3":
                fukusyokuBtn3.setImageResource(R.drawable.meal_input_button3_on);
                break;
            case "5":
                fukusyokuBtn5.setImageResource(R.drawable.meal_input_button5_on);
                break;
            case "8":
                fukusyokuBtn8.setImageResource(R.drawable.meal_input_button8_on);
                break;
            case "10":
                fukusyokuBtn10.setImageResource(R.drawable.meal_input_button10_on);
                break;
            default:
                break;
        }
        // Water presets follow the same rule with 50, 100, 200 and 400, so a stepped value such as
        // 60 lights none of them.
        switch (checkData.get(position).getWaterIntake()) {
            case "50":
                water1Btn50.setImageResource(R.drawable.button50_on);
                break;
            case "100":
                water1Btn100.setImageResource(R.drawable.button100_on);
                break;
            case "200":
                water1Btn200.setImageResource(R.drawable.button200_on);
                break;
            case "400":
                water1Btn400.setImageResource(R.drawable.button400_on);
                break;
            default:
                break;
        }
        switch (checkData.get(position).getWaterIntake2()) {
            case "50":
                water2Btn50.setImageResource(R.drawable.button50_on);
                break;
            case "100":
                water2Btn100.setImageResource(R.drawable.button100_on);
                break;
            case "200":
                water2Btn200.setImageResource(R.drawable.button200_on);
                break;
            case "400":
                water2Btn400.setImageResource(R.drawable.button400_on);
                break;
            default:
                break;
        }
        //水分種別に一致するボタンを探す
        int select1 = 0;
        // Linear search for the saved drink type among the labels. select1 is the 1-based slot of
        // the first match, or 0 when nothing matches. For example, a type equal to
        // buttonTextList.get(1) gives select1 = 2 and lights type1Btn2; if two labels are equal,
        // the earlier slot wins.
        for(int i =0; i<buttonTextList.size(); i++){
            if(checkData.get(position).getWaterType1().equals(buttonTextList.get(i))) {
                select1 = i+1;
                break;
            }
        }

        // A value of 0 (no match) lights nothing, which leaves the row fully off after the reset
        // above.
        switch (select1) {
            case 1:
                type1Btn1.setImageResource(R.drawable.meal_test_buton_on);
                break;
            case 2:
                type1Btn2.setImageResource(R.drawable.meal_test_buton_on);
                break;
            case 3:
                type1Btn3.setImageResource(R.drawable.meal_test_buton_on);
                break;
            case 4:
                type1Btn4.setImageResource(R.drawable.meal_test_buton_on);
                break;
            case 5:
                type1Btn5.setImageResource(R.drawable.meal_test_buton_on);
                break;
            case 6:
                type1Btn6.setImageResource(R.drawable.meal_test_buton_on);
                break;
            default:
                break;
        }

        // Same lookup and lighting for the second water amount's drink type.
        int select2 = 0;
        for(int i =0; i<buttonTextList.size(); i++){
            if(checkData.get(position).getWaterType2().equals(buttonTextList.get(i))) {
                select2 = i+1;
                break;
            }
        }
        switch (select2) {
            case 1:
                type2Btn1.setImageResource(R.drawable.meal_test_buton_on);
                break;
            case 2:
                type2Btn2.setImageResource(R.drawable.meal_test_buton_on);
                break;
            case 3:
                type2Btn3.setImageResource(R.drawable.meal_test_buton_on);
                break;
            case 4:
                type2Btn4.setImageResource(R.drawable.meal_test_buton_on);
                break;
            case 5:
                type2Btn5.setImageResource(R.drawable.meal_test_buton_on);
                break;
            case 6:
                type2Btn6.setImageResource(R.drawable.meal_test_buton_on);
                break;
            default:
                break;
        }
        // A null comment leaves the field as it is. Because the comment watcher is not attached
        // yet, this setText does not set isReturnDialog.
        if(checkData.get(position).getComment() != null) {
            commentText.setText(checkData.get(position).getComment());
        }
        // Only 連続入力 restores the image here, by decoding the stored path as a local file; 編集
        // fetches the image in text取得 instead. The decoded bitmap is kept in the field so
        // onDestroyView can recycle it.
        if(bundle.getString("種別").equals("連続入力")) {
            if(checkData.get(position).getImagePath() != null) {
                if(!checkData.get(position).getImagePath().equals("")){
                    picZone.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    bitmap = BitmapFactory.decodeFile(checkData.get(position).getImagePath());
                    picZone.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    /**
     * Shows the value in the given field and stores it through the MealData change method that
     * btnName selects. An unrecognised btnName updates only the text. Every amount change in this
     * class passes through here, which keeps the fields and the stored entry in step.
     */
    private void setButton(TextView value, String text, String btnName){
        value.setText(text);

        switch (btnName) {
            case "主食":
                mealData.changeStapleFoodIntake(text, position);
                break;
            case "副食":
                mealData.changeSideDishIntake(text, position);
                break;
            case "水分１":
                mealData.changeWaterIntake(text, position);
                break;
            case "水分２":
                mealData.changeWaterIntake2(text, position);
                break;
        }
    }

    /**
     * Stores the label at index value (0–5) as the drink type of the first or second water amount.
     * The 接種種別 key must match a case string exactly, or nothing is stored.
     */
    private void setButton(int value, String text){

        switch (text) {
            case "接種種別１":
                mealData.changeWaterType1(buttonTextList.get(value), position);
                break;
            case "接種種別２":
                mealData.changeWaterType2(buttonTextList.get(value), position);
                break;
        }
    }


    /**
     * Every click first sets isReturnDialog and cancels any running repeat timer, so tapping any
     * registered control ends a long-press repeat before its own action is applied.
     */
    @Override
    public void onClick(View view) {
        isReturnDialog = true;

        if( timer != null ) {
            timer.cancel();
            timer = null;
        }
        switch (view.getId()) {
            // A preset clears all four staple presets, lights the chosen one and stores its value.
            case R.id.syusyoku3Btn:
                buttonRiset(syusyokuBtn3, syusyokuBtn5, syusyokuBtn8, syusyokuBtn10);
                syusyokuBtn3.setImageResource(R.drawable.meal_input_button3_on);
                setButton(syusyokuText, "3", "主食");
                break;
            case R.id.syusyoku5Btn:
                buttonRiset(syusyokuBtn3, syusyokuBtn5, syusyokuBtn8, syusyokuBtn10);
                syusyokuBtn5.setImageResource(R.drawable.meal_input_button5_on);
                setButton(syusyokuText, "5", "主食");
                break;
            case R.id.syusyoku8Btn:
                buttonRiset(syusyokuBtn3, syusyokuBtn5, syusyokuBtn8, syusyokuBtn10);
                syusyokuBtn8.setImageResource(R.drawable.meal_input_button8_on);
                setButton(syusyokuText, "8", "主食");
                break;
            case R.id.syusyoku10Btn:
                buttonRiset(syusyokuBtn3, syusyokuBtn5, syusyokuBtn8, syusyokuBtn10);
                syusyokuBtn10.setImageResource(R.drawable.meal_input_button10_on);
                setButton(syusyokuText, "10", "主食");
                break;
            // Steps the staple amount down by 1 without going below 0: 3 becomes 2 and 0 stays 0.
            // The presets are cleared only when the value changes, and none is relit even if the
            // new value equals a preset (4 to 3 leaves the 3 button off). Text that is not an
            // integer makes the parse throw; the catch logs it and leaves the value unchanged.
            case R.id.syusyokuBtnL:
                if(!syusyokuText.equals("")){
                    try {
                        int i = Integer.parseInt(syusyokuText.getText().toString());
                        if(i > 0){
                            i = i -1;
                            buttonRiset(syusyokuBtn3, syusyokuBtn5, syusyokuBtn8, syusyokuBtn10);
                        }
                        setButton(syusyokuText, String.format("%d", i), "主食");
                    } catch (Exception e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
                break;
            // Steps up by 1 to at most 10: 9 becomes 10, and 10 is stored again unchanged.
            case R.id.syusyokuBtnR:
                if(!syusyokuText.equals("")){
                    try {
                        int i = Integer.parseInt(syusyokuText.getText().toString());
                        if(i<10){
                            i= i+1;
                            buttonRiset(syusyokuBtn3, syusyokuBtn5, syusyokuBtn8, syusyokuBtn10);
                        }
                        setButton(syusyokuText, String.format("%d", i), "主食");
                    } catch (Exception e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
                break;
            case R.id.fukusyoku3Btn:
                buttonRiset(fukusyokuBtn3, fukusyokuBtn5, fukusyokuBtn8, fukusyokuBtn10);
                fukusyokuBtn3.setImageResource(R.drawable.meal_input_button3_on);
                setButton(fukusyokuText, "3", "副食");
                break;
            case R.id.fukusyoku5Btn:
                buttonRiset(fukusyokuBtn3, fukusyokuBtn5, fukusyokuBtn8, fukusyokuBtn10);
                fukusyokuBtn5.setImageResource(R.drawable.meal_input_button5_on);
                setButton(fukusyokuText, "5", "副食");
                break;
            case R.id.fukusyoku8Btn:
                buttonRiset(fukusyokuBtn3, fukusyokuBtn5, fukusyokuBtn8, fukusyokuBtn10);
                fukusyokuBtn8.setImageResource(R.drawable.meal_input_button8_on);
                setButton(fukusyokuText, "8", "副食");
                break;
            case R.id.fukusyoku10Btn:
                buttonRiset(fukusyokuBtn3, fukusyokuBtn5, fukusyokuBtn8, fukusyokuBtn10);
                fukusyokuBtn10.setImageResource(R.drawable.meal_input_button10_on);
                setButton(fukusyokuText, "10", "副食");
                break;
            // Side-dish steps use the same 0–10 range and the same clearing rule as the staple
            // steps.
            case R.id.fukusyokuBtnL:
                if(!fukusyokuText.equals("")){
                    try {
                        int i = Integer.parseInt(fukusyokuText.getText().toString());
                        if(i>0){
                            i = i -1;
                            buttonRiset(fukusyokuBtn3, fukusyokuBtn5, fukusyokuBtn8, fukusyokuBtn10);
                        }
                        setButton(fukusyokuText, String.format("%d", i), "副食");
                    } catch (Exception e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
                break;
            case R.id.fukusyokuBtnR:
                if(!fukusyokuText.equals("")){
                    try {
                        int i = Integer.parseInt(fukusyokuText.getText().toString());
                        if(i<10){
                            i = i+1;
                            buttonRiset(fukusyokuBtn3, fukusyokuBtn5, fukusyokuBtn8, fukusyokuBtn10);
                        }
                        setButton(fukusyokuText, String.format("%d", i), "副食");
                    } catch (Exception e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
                break;
            // Water steps move by 10, and Math.max keeps the result at 0 or above, so 5 becomes 0
            // rather than -5.
            case R.id.water1BtnL:
                if(!water1Text.equals("")){
                    try {
                        int i = Integer.parseInt(water1Text.getText().toString());
                        if(i> 0){
                            i = Math.max(i - 10, 0);
                            buttonRiset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                        }
                        setButton(water1Text, String.format("%d", i), "水分１");
                    } catch (Exception e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
                break;
            // The 1000 limit is checked before adding, so 990 becomes 1000 and 1000 is left as it
            // is.
            case R.id.water1BtnR:
                if(!water1Text.equals("")){
                    try {
                        int i = Integer.parseInt(water1Text.getText().toString());
                        if(i<1000){
                            i += 10;
                            buttonRiset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                        }
                        setButton(water1Text, String.format("%d", i), "水分１");
                    } catch (Exception e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
                break;
            // A water preset sets the amount outright to 50, 100, 200 or 400 and lights only that
            // button.
            case R.id.water1_50Btn:
                buttonRiset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                water1Btn50.setImageResource(R.drawable.button50_on);
                setButton(water1Text, "50", "水分１");
                break;
            case R.id.water1_100Btn:
                buttonRiset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                water1Btn100.setImageResource(R.drawable.button100_on);
                setButton(water1Text, "100", "水分１");
                break;
            case R.id.water1_200Btn:
                buttonRiset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                water1Btn200.setImageResource(R.drawable.button200_on);
                setButton(water1Text, "200", "水分１");
                break;
            case R.id.water1_400Btn:
                buttonRiset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                water1Btn400.setImageResource(R.drawable.button400_on);
                setButton(water1Text, "400", "水分１");
                break;
            case R.id.water2BtnL:
                if(!water2Text.equals("")){
                    try {
                        int i = Integer.parseInt(water2Text.getText().toString());
                        if(i > 0){
                            i -= 10;
                            buttonRiset(water2Btn50, water2Btn100, water2Btn200, water2Btn400, "water");
                        }
                        setButton(water2Text, String.format("%d", i), "水分２");
                    } catch (Exception e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
                break;
            // Second water amount steps up by 10, under the same 1000 check.
            case R.id.water2BtnR:
                if(!water2Text.equals("")){
                    try {
                        int i = Integer.parseInt(water2Text.getText().toString());
                        if(i<1000){
                            i += 10;
                            buttonRiset(water2Btn50, water2Btn100, water2Btn200, water2Btn400, "water");
                        }
                        setButton(water2Text, String.format("%d", i), "水分２");
                    } catch (Exception e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
                break;
            case R.id.water2_50Btn:
                buttonRiset(water2Btn50, water2Btn100, water2Btn200, water2Btn400, "water");
                water2Btn50.setImageResource(R.drawable.button50_on);
                setButton(water2Text, "50", "水分２");
                break;
            case R.id.water2_100Btn:
                buttonRiset(water2Btn50, water2Btn100, water2Btn200, water2Btn400, "water");
                water2Btn100.setImageResource(R.drawable.button100_on);
                setButton(water2Text, "100", "水分２");
                break;
            case R.id.water2_200Btn:
                buttonRiset(water2Btn50, water2Btn100, water2Btn200, water2Btn400, "water");
                water2Btn200.setImageResource(R.drawable.button200_on);
                setButton(water2Text, "200", "水分２");
                break;
            case R.id.water2_400Btn:
                buttonRiset(water2Btn50, water2Btn100, water2Btn200, water2Btn400, "water");
                water2Btn400.setImageResource(R.drawable.button400_on);
                setButton(water2Text, "400", "水分２");
                break;
            // The layout ID type1Btn1 is the third slot: it lights field type1Btn3 and stores
            // label index 2. In general, field k is lit and index k-1 is stored.
            case R.id.type1Btn1:
                buttonRiset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
                type1Btn3.setImageResource(R.drawable.meal_test_buton_on);
                setButton(2, "接種種別１");
                break;
            case R.id.type1Btn2:
                buttonRiset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
                type1Btn4.setImageResource(R.drawable.meal_test_buton_on);
                setButton(3, "接種種別１");
                break;
            case R.id.type1Btn3:
                buttonRiset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
                type1Btn5.setImageResource(R.drawable.meal_test_buton_on);
                setButton(4, "接種種別１");
                break;
            case R.id.type1Btn4:
                buttonRiset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
                type1Btn6.setImageResource(R.drawable.meal_test_buton_on);
                setButton(5, "接種種別１");
                break;
            // The type1WaterBtn and type1TeaBtn IDs are slots 1 and 2, storing indices 0 and 1.
            case R.id.type1WaterBtn:
                buttonRiset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
                type1Btn1.setImageResource(R.drawable.meal_test_buton_on);
                setButton(0, "接種種別１");
                break;
            case R.id.type1TeaBtn:
                buttonRiset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
                type1Btn2.setImageResource(R.drawable.meal_test_buton_on);
                setButton(1, "接種種別１");
                break;
            // The second row maps its IDs the same way, with IDs type2Btn1–type2Btn4 storing
            // indices 2–5.
            case R.id.type2Btn1:
                buttonRiset(type2Btn1, type2Btn2, type2Btn3, type2Btn4, type2Btn5, type2Btn6);
                type2Btn3.setImageResource(R.drawable.meal_test_buton_on);
                setButton(2, "接種種別２");
                break;
            case R.id.type2Btn2:
                buttonRiset(type2Btn1, type2Btn2, type2Btn3, type2Btn4, type2Btn5, type2Btn6);
                type2Btn4.setImageResource(R.drawable.meal_test_buton_on);
                setButton(3, "接種種別２");
                break;
            case R.id.type2Btn3:
                buttonRiset(type2Btn1, type2Btn2, type2Btn3, type2Btn4, type2Btn5, type2Btn6);
                type2Btn5.setImageResource(R.drawable.meal_test_buton_on);
                setButton(4, "接種種別２");
                break;
            case R.id.type2Btn4:
                buttonRiset(type2Btn1, type2Btn2, type2Btn3, type2Btn4, type2Btn5, type2Btn6);
                type2Btn6.setImageResource(R.drawable.meal_test_buton_on);
                setButton(5, "接種種別２");
                break;
            case R.id.type2TeaBtn:
                buttonRiset(type2Btn1, type2Btn2, type2Btn3, type2Btn4, type2Btn5, type2Btn6);
                type2Btn2.setImageResource(R.drawable.meal_test_buton_on);
                setButton(1, "接種種別２");
                break;
            case R.id.type2WaterBtn:
                buttonRiset(type2Btn1, type2Btn2, type2Btn3, type2Btn4, type2Btn5, type2Btn6);
                type2Btn1.setImageResource(R.drawable.meal_test_buton_on);
                setButton(0, "接種種別２");
                break;
            // The input container is registered for clicks in getButtonLayout; its click only
            // writes a debug log.
            case R.id.inputZone:
                LogUtil.d("aaaaaaaaaa","INNPY");
                break;
        }
    }

    /**
     * Registered on the eight step buttons and the scroll view. ACTION_DOWN sets isReturnDialog,
     * and ACTION_UP or ACTION_CANCEL on a step button cancels the repeat timer, which is how
     * lifting the finger ends a long-press repeat. Returning false lets click and long-click
     * detection continue.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            isReturnDialog = true;
        }
        //指を離したら長押しの連続入力を止める
        if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            switch (v.getId()) {
                case R.id.syusyokuBtnL:
                case R.id.syusyokuBtnR:
                case R.id.fukusyokuBtnL:
                case R.id.fukusyokuBtnR:
                case R.id.water1BtnL:
                case R.id.water1BtnR:
                case R.id.water2BtnL:
                case R.id.water2BtnR:
                    if( timer != null ) {
                        timer.cancel();
                        timer = null;
                    }
            }
        }
        return false;
    }

    /**
     * Public, and not called from this class. It cancels the repeat only when
     * dispatchTouchEventCount is above STOP_TIMER_COUNT; otherwise the timer keeps running.
     */
    public void stopTimer(){
        if(timer != null) {
            if(dispatchTouchEventCount > STOP_TIMER_COUNT){
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Sets the four buttons to the 3, 5, 8 and 10 off images in argument order, so callers must
     * pass the buttons in that order or the images get swapped.
     */
    private void buttonRiset(ImageButton button1, ImageButton button2, ImageButton button3, ImageButton button4){
        button1.setImageResource(R.drawable.meal_input_button3_off);
        button2.setImageResource(R.drawable.meal_input_button5_off);
        button3.setImageResource(R.drawable.meal_input_button8_off);
        button4.setImageResource(R.drawable.meal_input_button10_off);
    }

    /**
     * The tag argument is never read; it only makes this overload distinct from the four-button
     * meal version. The buttons receive the 50, 100, 200 and 400 off images in argument order.
     */
    private void buttonRiset(ImageButton btn50, ImageButton btn100, ImageButton btn200, ImageButton btn400, String tag){
        btn50.setImageResource(R.drawable.button50_off);
        btn100.setImageResource(R.drawable.button100_off);
        btn200.setImageResource(R.drawable.button200_off);
        btn400.setImageResource(R.drawable.button400_off);
    }

    /**
     * All six drink-type buttons share one off image, so the argument order does not matter here.
     */
    private void buttonRiset(ImageButton type1, ImageButton type2, ImageButton type3, ImageButton type4, ImageButton type5, ImageButton type6){
        type1.setImageResource(R.drawable.meal_test_button_off);
        type2.setImageResource(R.drawable.meal_test_button_off);
        type3.setImageResource(R.drawable.meal_test_button_off);
        type4.setImageResource(R.drawable.meal_test_button_off);
        type5.setImageResource(R.drawable.meal_test_button_off);
        type6.setImageResource(R.drawable.meal_test_button_off);
    }

    /**
     * Starts repeating the step of the pressed button. Any earlier timer is cancelled so only one
     * repeat runs, and the counter is reset. MyTimerTask fires after 100 ms and then every 200 ms,
     * about five steps a second (at 100, 300, 500, 700 and 900 ms). Returning true consumes the
     * long press, so lifting the finger adds no extra click step.
     */
    @Override
    public boolean onLongClick(View view) {
        if( timer != null ) {
            timer.cancel();
            timer = null;
        }
        dispatchTouchEventCount = 0;
        timer = new Timer();
        timerTask = new MyTimerTask(view.getId());
        timer.schedule( timerTask, 100, 200 );
        return true;
    }

    /**
     * Fills both label sets from LocalInfoData's hydration type list, indices 0 to 5, and then
     * applies visibility. A shorter list throws IndexOutOfBoundsException, which
     * onActivityCreated's catch logs, and the rest of setup is skipped.
     */
    private void setButtonText(){
        buttonTextList = LocalInfoData.getInstance().getHydrationTypeList();
        buttonText1.setText(buttonTextList.get(0));
        buttonText2.setText(buttonTextList.get(1));
        buttonText3.setText(buttonTextList.get(2));
        buttonText4.setText(buttonTextList.get(3));
        buttonText5.setText(buttonTextList.get(4));
        buttonText6.setText(buttonTextList.get(5));
        buttonText12.setText(buttonTextList.get(0));
        buttonText22.setText(buttonTextList.get(1));
        buttonText32.setText(buttonTextList.get(2));
        buttonText42.setText(buttonTextList.get(3));
        buttonText52.setText(buttonTextList.get(4));
        buttonText62.setText(buttonTextList.get(5));
        setButtonVisibility();
    }

    /**
     * A slot is hidden in both rows, button and label, when its label is empty or its flag is not
     * true. INVISIBLE keeps the slot's space, so the remaining slots stay in place. This method
     * never makes a slot visible again.
     */
    private void setButtonVisibility(){
        ArrayList<Boolean> flagList = LocalInfoData.getInstance().getHydrationTypeFlagList();
        if(buttonTextList.get(0).equals("") || flagList.get(0) != true){
            type1Btn1.setVisibility(View.INVISIBLE);
            buttonText1.setVisibility(View.INVISIBLE);
            type2Btn1.setVisibility(View.INVISIBLE);
            buttonText12.setVisibility(View.INVISIBLE);
        }
        if(buttonTextList.get(1).equals("") || flagList.get(1) != true){
            type1Btn2.setVisibility(View.INVISIBLE);
            buttonText2.setVisibility(View.INVISIBLE);
            type2Btn2.setVisibility(View.INVISIBLE);
            buttonText22.setVisibility(View.INVISIBLE);
        }
        if(buttonTextList.get(2).equals("") || flagList.get(2) != true){
            type1Btn3.setVisibility(View.INVISIBLE);
            buttonText3.setVisibility(View.INVISIBLE);
            type2Btn3.setVisibility(View.INVISIBLE);
            buttonText32.setVisibility(View.INVISIBLE);
        }
        if(buttonTextList.get(3).equals("") || flagList.get(3) != true){
            type1Btn4.setVisibility(View.INVISIBLE);
            buttonText4.setVisibility(View.INVISIBLE);
            type2Btn4.setVisibility(View.INVISIBLE);
            buttonText42.setVisibility(View.INVISIBLE);
        }
        if(buttonTextList.get(4).equals("") || flagList.get(4) != true){
            type1Btn5.setVisibility(View.INVISIBLE);
            buttonText5.setVisibility(View.INVISIBLE);
            type2Btn5.setVisibility(View.INVISIBLE);
            buttonText52.setVisibility(View.INVISIBLE);
        }
        if(buttonTextList.get(5).equals("") || flagList.get(5) != true) {
            type1Btn6.setVisibility(View.INVISIBLE);
            buttonText6.setVisibility(View.INVISIBLE);
            type2Btn6.setVisibility(View.INVISIBLE);
            buttonText62.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the controls and registers this fragment as their listener. The L/R step buttons
     * get click, long-click and touch listeners, so a tap steps once, a hold repeats and lifting
     * stops the repeat. Presets and drink-type buttons get only click listeners. mFocusView must
     * already be set. picZone and deleteButton are inherited fields assigned here.
     */
    private void getButtonLayout(){
        //UIパーツの取得

        //食事入力
        syusyokuBtnL = (ImageButton)rootView.findViewById(R.id.syusyokuBtnL);
        syusyokuBtnR = (ImageButton)rootView.findViewById(R.id.syusyokuBtnR);
        syusyokuBtn3 = (ImageButton)rootView.findViewById(R.id.syusyoku3Btn);
        syusyokuBtn5 = (ImageButton)rootView.findViewById(R.id.syusyoku5Btn);
        syusyokuBtn8 = (ImageButton)rootView.findViewById(R.id.syusyoku8Btn);
        syusyokuBtn10 = (ImageButton)rootView.findViewById(R.id.syusyoku10Btn);
        syusyokuBtn3.setOnClickListener(this);
        syusyokuBtn5.setOnClickListener(this);
        syusyokuBtn8.setOnClickListener(this);
        syusyokuBtn10.setOnClickListener(this);
        syusyokuBtnL.setOnTouchListener(this);
        syusyokuBtnR.setOnTouchListener(this);
        syusyokuBtnL.setOnClickListener(this);
        syusyokuBtnR.setOnClickListener(this);
        syusyokuBtnL.setOnLongClickListener(this);
        syusyokuBtnR.setOnLongClickListener(this);
        fukusyokuBtnL = (ImageButton)rootView.findViewById(R.id.fukusyokuBtnL);
        fukusyokuBtnR = (ImageButton)rootView.findViewById(R.id.fukusyokuBtnR);
        fukusyokuBtn3 = (ImageButton)rootView.findViewById(R.id.fukusyoku3Btn);
        fukusyokuBtn5 = (ImageButton)rootView.findViewById(R.id.fukusyoku5Btn);
        fukusyokuBtn8 = (ImageButton)rootView.findViewById(R.id.fukusyoku8Btn);
        fukusyokuBtn10 = (ImageButton)rootView.findViewById(R.id.fukusyoku10Btn);
        fukusyokuBtn3.setOnClickListener(this);
        fukusyokuBtn5.setOnClickListener(this);
        fukusyokuBtn8.setOnClickListener(this);
        fukusyokuBtn10.setOnClickListener(this);
        fukusyokuBtnL.setOnClickListener(this);
        fukusyokuBtnR.setOnClickListener(this);
        fukusyokuBtnL.setOnLongClickListener(this);
        fukusyokuBtnR.setOnLongClickListener(this);
        fukusyokuBtnL.setOnTouchListener(this);
        fukusyokuBtnR.setOnTouchListener(this);


        //水分一回目
        water1BtnL = (ImageButton)rootView.findViewById(R.id.water1BtnL);
        water1BtnR = (ImageButton)rootView.findViewById(R.id.water1BtnR);
        water1Btn50 = (ImageButton)rootView.findViewById(R.id.water1_50Btn);
        water1Btn100 = (ImageButton)rootView.findViewById(R.id.water1_100Btn);
        water1Btn200 = (ImageButton)rootView.findViewById(R.id.water1_200Btn);
        water1Btn400 = (ImageButton)rootView.findViewById(R.id.water1_400Btn);
        water1Btn50.setOnClickListener(this);
        water1Btn100.setOnClickListener(this);
        water1Btn200.setOnClickListener(this);
        water1Btn400.setOnClickListener(this);
        water1BtnL.setOnTouchListener(this);
        water1BtnR.setOnTouchListener(this);
        water1BtnL.setOnClickListener(this);
        water1BtnR.setOnClickListener(this);
        water1BtnL.setOnLongClickListener(this);
        water1BtnR.setOnLongClickListener(this);

        //水分二回目
        water2BtnL = (ImageButton)rootView.findViewById(R.id.water2BtnL);
        water2BtnR = (ImageButton)rootView.findViewById(R.id.water2BtnR);
        water2Btn50 = (ImageButton)rootView.findViewById(R.id.water2_50Btn);
        water2Btn100 = (ImageButton)rootView.findViewById(R.id.water2_100Btn);
        water2Btn200 = (ImageButton)rootView.findViewById(R.id.water2_200Btn);
        water2Btn400 = (ImageButton)rootView.findViewById(R.id.water2_400Btn);
        water2Btn50.setOnClickListener(this);
        water2Btn100.setOnClickListener(this);
        water2Btn200.setOnClickListener(this);
        water2Btn400.setOnClickListener(this);
        water2BtnL.setOnTouchListener(this);
        water2BtnR.setOnTouchListener(this);
        water2BtnL.setOnClickListener(this);
        water2BtnR.setOnClickListener(this);
        water2BtnL.setOnLongClickListener(this);
        water2BtnR.setOnLongClickListener(this);

        //水分種別１回目
        type1Btn1 = (ImageButton)rootView.findViewById(R.id.type1WaterBtn);
        type1Btn2 = (ImageButton)rootView.findViewById(R.id.type1TeaBtn);
        type1Btn3 = (ImageButton)rootView.findViewById(R.id.type1Btn1);
        type1Btn4 = (ImageButton)rootView.findViewById(R.id.type1Btn2);
        type1Btn5 = (ImageButton)rootView.findViewById(R.id.type1Btn3);
        type1Btn6 = (ImageButton)rootView.findViewById(R.id.type1Btn4);
        type1Btn1.setOnClickListener(this);
        type1Btn2.setOnClickListener(this);
        type1Btn3.setOnClickListener(this);
        type1Btn4.setOnClickListener(this);
        type1Btn5.setOnClickListener(this);
        type1Btn6.setOnClickListener(this);

        //水分種別２回目
        type2Btn1 = (ImageButton)rootView.findViewById(R.id.type2WaterBtn);
        type2Btn2 = (ImageButton)rootView.findViewById(R.id.type2TeaBtn);
        type2Btn3 = (ImageButton)rootView.findViewById(R.id.type2Btn1);
        type2Btn4 = (ImageButton)rootView.findViewById(R.id.type2Btn2);
        type2Btn5 = (ImageButton)rootView.findViewById(R.id.type2Btn3);
        type2Btn6 = (ImageButton)rootView.findViewById(R.id.type2Btn4);
        type2Btn1.setOnClickListener(this);
        type2Btn2.setOnClickListener(this);
        type2Btn3.setOnClickListener(this);
        type2Btn4.setOnClickListener(this);
        type2Btn5.setOnClickListener(this);
        type2Btn6.setOnClickListener(this);

        buttonText1 = (TextView)rootView.findViewById(R.id.typeButtonText1);
        buttonText2 = (TextView)rootView.findViewById(R.id.typeButtonText2);
        buttonText3 = (TextView)rootView.findViewById(R.id.typeButtonText3);
        buttonText4 = (TextView)rootView.findViewById(R.id.typeButtonText4);
        buttonText5 = (TextView)rootView.findViewById(R.id.typeButtonText5);
        buttonText6 = (TextView)rootView.findViewById(R.id.typeButtonText6);
        buttonText12 = (TextView)rootView.findViewById(R.id.typeButtonText12);
        buttonText22 = (TextView)rootView.findViewById(R.id.typeButtonText22);
        buttonText32 = (TextView)rootView.findViewById(R.id.typeButtonText32);
        buttonText42 = (TextView)rootView.findViewById(R.id.typeButtonText42);
        buttonText52 = (TextView)rootView.findViewById(R.id.typeButtonText52);
        buttonText62 = (TextView)rootView.findViewById(R.id.typeButtonText62);

        timeText = (TextView)rootView.findViewById(R.id.timeText);

        // The scroll view shares onTouch, so touching down while scrolling also sets
        // isReturnDialog. Its ID matches no step case, so it never cancels the timer.
        scrollView = (ScrollView)rootView.findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(this);
        mFocusView.setOnClickListener(this);

        //画像ファイル
        picZone = (ImageView)rootView.findViewById(R.id.picZone);
        deleteButton = (ImageView)rootView.findViewById(R.id.picDeleteBtn);
    }

    /**
     * Overrides the base hook: the four amount fields take plain text input and are right-aligned.
     * Because they accept any text, a non-numeric entry later makes the step handlers' parse
     * throw, and the exception is logged.
     */
    @Override
    void setFont() {
        syusyokuText.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        fukusyokuText.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        water1Text.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        water2Text.setInputType(android.text.InputType.TYPE_CLASS_TEXT);

        syusyokuText.setGravity(Gravity.RIGHT);
        fukusyokuText.setGravity(Gravity.RIGHT);
        water1Text.setGravity(Gravity.RIGHT);
        water2Text.setGravity(Gravity.RIGHT);
    }

    /**
     * Builds the request from the base URL stored under ConnectionUrl in the CONNECTION_URL
     * preferences (an empty string when unset), a fixed endpoint and path as the imageFile query
     * value. It then starts AsyncTaskImageDownload with this fragment as the callback; the bytes
     * arrive in callbackImagePath. A failure before the task starts is only logged.
     */
    private void commDownloadImagePath(String path) {
        try {
            //接続先のBaseURLを読込
            SharedPreferences pref = ApplicationController
                    .getInstance().getSharedPreferences("CONNECTION_URL",
                            Context.MODE_PRIVATE);

            String reqUrl = pref.getString("ConnectionUrl", "")+"/UserComment/Download/CommentAttachedImage";
            //パラメータ
            String param = "?imageFile=" + path;

            LogUtil.d(LogUtil.getTag(), "start");
            AsyncTaskImageDownload asyncTaskImageDownload = new AsyncTaskImageDownload(getActivity(), (reqUrl + param), this, 0);
            asyncTaskImageDownload.execute();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Only a null byte array counts as failure: it shows a communication-error dialog and leaves
     * the image hidden. The result argument is not examined. Otherwise the bytes are decoded
     * through BitmapUtil, kept in bitmap for later recycling, and the image and delete button are
     * shown. If the view is already destroyed, picZone is null and the resulting exception is
     * logged.
     */
    @Override
    public void callbackImagePath(byte[] bs, CommunicateDefine.ApiReturnType result) {
        //結果を取ってきてbyte[]から画像にする
        try{
            if(bs == null){
                AlertDialogUtil.displayAlertDialog(getActivity(), "通信エラー", "画像の取得に失敗しました。");
                return;
            }
            //画像ファイル受け取ったらbyte[]を表示する
            bitmap = BitmapUtil.loadSavedSizeBitmap(1000, bs);
            picZone.setImageBitmap(bitmap);
            picZone.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);

        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Teardown order: cancel the repeat timer, drop any step already posted to handler, recycle
     * the bitmap, then clear the view references. The fragment instance, mealData, position and
     * isFirst are kept.
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        if( timer != null ) {
            timer.cancel();
            timer = null;
        }
        // Passing null removes every pending Runnable on this handler, including steps that
        // MyTimerTask posted but that have not yet run.
        handler.removeCallbacksAndMessages(null);
        //ビットマップ解放

        if(bitmap != null){
            bitmap.recycle();
            bitmap = null;
        }
        // Viewのインスタンスをnullにして開放
        if(rootView != null){
            rootView = null;
        }
        if(mFocusView != null){
            mFocusView = null;
        }
        if(commentText != null){
            commentText.setBackgroundDrawable(null);
            commentText = null;
        }
        if(timeText != null){
            timeText = null;
        }
        if(picZone != null){
            picZone.setImageBitmap(null);
            picZone.setImageDrawable(null);
            picZone = null;
        }

        if(deleteButton != null){
            deleteButton.setImageDrawable(null);
            deleteButton = null;
        }

        //入力項目
        if(syusyokuText != null){
            syusyokuText = null;
        }
        if(fukusyokuText != null){
            fukusyokuText = null;
        }
        if(water1Text != null){
            water1Text = null;
        }
        if(water2Text != null){
            water2Text = null;
        }
        if(commentText != null){
            commentText = null;
        }
        //ボタン
        if(syusyokuBtnL != null){
            syusyokuBtnL.setImageDrawable(null);
            syusyokuBtnL = null;
        }
        if(syusyokuBtnR != null){
            syusyokuBtnR.setImageDrawable(null);
            syusyokuBtnR = null;
        }
        if(syusyokuBtn3 != null){
            syusyokuBtn3.setImageDrawable(null);
            syusyokuBtn3 = null;
        }
        if(syusyokuBtn5 != null){
            syusyokuBtn5.setImageDrawable(null);
            syusyokuBtn5 = null;
        }
        if(syusyokuBtn8 != null){
            syusyokuBtn8.setImageDrawable(null);
            syusyokuBtn8 = null;
        }
        if(syusyokuBtn10 != null){
            syusyokuBtn10.setImageDrawable(null);
            syusyokuBtn10 = null;
        }
        if(fukusyokuBtnL != null){
            fukusyokuBtnL.setImageDrawable(null);
            fukusyokuBtnL = null;
        }
        if(fukusyokuBtnR != null){
            fukusyokuBtnR.setImageDrawable(null);
            fukusyokuBtnR = null;
        }
        if(fukusyokuBtn3 != null){
            fukusyokuBtn3.setImageDrawable(null);
            fukusyokuBtn3 = null;
        }
        if(fukusyokuBtn5 != null){
            fukusyokuBtn5.setImageDrawable(null);
            fukusyokuBtn5 = null;
        }
        if(fukusyokuBtn8 != null){
            fukusyokuBtn8.setImageDrawable(null);
            fukusyokuBtn8 = null;
        }
        if(fukusyokuBtn10 != null){
            fukusyokuBtn10.setImageDrawable(null);
            fukusyokuBtn10 = null;
        }
        if(water1BtnL != null){
            water1BtnL.setImageDrawable(null);
            water1BtnL = null;
        }
        if(water1BtnR != null){
            water1BtnR.setImageDrawable(null);
            water1BtnR = null;
        }
        if(water1Btn50 != null){
            water1Btn50.setImageDrawable(null);
            water1Btn50 = null;
        }
        if(water1Btn100 != null){
            water1Btn100.setImageDrawable(null);
            water1Btn100 = null;
        }
        if(water1Btn200 != null){
            water1Btn200.setImageDrawable(null);
            water1Btn200 = null;
        }
        if(water1Btn400 != null){
            water1Btn400.setImageDrawable(null);
            water1Btn400 = null;
        }
        if(water2BtnL != null){
            water2BtnL.setImageDrawable(null);
            water2BtnL = null;
        }
        if(water2BtnR != null){
            water2BtnR.setImageDrawable(null);
            water2BtnR = null;
        }
        if(water2Btn50 != null){
            water2Btn50.setImageDrawable(null);
            water2Btn50 = null;
        }
        if(water2Btn100 != null){
            water2Btn100.setImageDrawable(null);
            water2Btn100 = null;
        }
        if(water2Btn200 != null){
            water2Btn200.setImageDrawable(null);
            water2Btn200 = null;
        }
        if(water2Btn400 != null){
            water2Btn400.setImageDrawable(null);
            water2Btn400 = null;
        }
        if(type1Btn1 != null){
            type1Btn1.setImageDrawable(null);
            type1Btn1 = null;
        }
        if(type1Btn2 != null){
            type1Btn2.setImageDrawable(null);
            type1Btn2 = null;
        }
        if(type1Btn3 != null){
            type1Btn3.setImageDrawable(null);
            type1Btn3 = null;
        }
        if(type1Btn4 != null){
            type1Btn4.setImageDrawable(null);
            type1Btn4 = null;
        }
        if(type1Btn5 != null){
            type1Btn5.setImageDrawable(null);
            type1Btn5 = null;
        }
        if(type1Btn6 != null){
            type1Btn6.setImageDrawable(null);
            type1Btn6 = null;
        }
        if(type2Btn1 != null){
            type2Btn1.setImageDrawable(null);
            type2Btn1 = null;
        }
        if(type2Btn2 != null){
            type2Btn2.setImageDrawable(null);
            type2Btn2 = null;
        }
        if(type2Btn3 != null){
            type2Btn3.setImageDrawable(null);
            type2Btn3 = null;
        }
        if(type2Btn4 != null){
            type2Btn4.setImageDrawable(null);
            type2Btn4 = null;
        }
        if(type2Btn5 != null){
            type2Btn5.setImageDrawable(null);
            type2Btn5 = null;
        }
        if(type2Btn6 != null){
            type2Btn6.setImageDrawable(null);
            type2Btn6 = null;
        }
        if(buttonText1 != null){
            buttonText1 = null;
        }
        if(buttonText2 != null){
            buttonText2 = null;
        }
        if(buttonText3 != null){
            buttonText3 = null;
        }
        if(buttonText4 != null){
            buttonText4 = null;
        }
        if(buttonText5 != null){
            buttonText5 = null;
        }
        if(buttonText6 != null){
            buttonText6 = null;
        }
        if(buttonText12 != null){
            buttonText12 = null;
        }
        if(buttonText22 != null){
            buttonText22 = null;
        }
        if(buttonText32 != null){
            buttonText32 = null;
        }
        if(buttonText42 != null){
            buttonText42 = null;
        }
        if(buttonText52 != null){
            buttonText52 = null;
        }
        if(buttonText62 != null){
            buttonText62 = null;
        }
        if(timeText != null){
            timeText = null;
        }
        if(scrollView != null){
            scrollView = null;
        }

        LogUtil.d(LogUtil.getTag(), "Fragment破棄");
    }

    // タイマー（長押し時に操作）
    private MyTimerTask timerTask = null;
    /**
     * Single repeat timer shared by onClick, onTouch, onLongClick, stopTimer and onDestroyView.
     * Each of them cancels it and sets it to null, and onLongClick replaces it.
     */
    private Timer timer = null;
    /**
     * Created along with the fragment, so it posts to the looper of the constructing thread.
     * MyTimerTask uses it so that steps run there rather than on the Timer thread.
     */
    private Handler handler = new Handler();
    /**
     * Keeps the ID of the long-pressed button and repeats that button's step on every tick. Only
     * the eight step IDs match a case; any other ID does nothing.
     */
    class MyTimerTask extends TimerTask {
        int _viewId;

        MyTimerTask(int viewId){
            _viewId = viewId;
        }
        /**
         * Runs on the Timer thread and hands the work to the main thread. Like onClick, the
         * parse here is wrapped in a try.
         */
        public void run() {
            handler.post( new Runnable() {
                public void run() {
                    try {
                    // Staple and side-dish ticks step by 1 within 0–10. Holding + from 7 gives 8,
                    // 9 and 10, and then the value stays at 10 while the timer keeps running.
                    switch (_viewId) {
                        case R.id.syusyokuBtnL:
                            int i1 = Integer.parseInt(syusyokuText.getText().toString());
                            if(i1 > 0){
                                i1 = i1 - 1;
                                buttonRiset(syusyokuBtn3, syusyokuBtn5, syusyokuBtn8, syusyokuBtn10);
                            }
                            setButton(syusyokuText, String.format("%d", i1), "主食");
                            break;
                        case R.id.syusyokuBtnR:
                            int i2 = Integer.parseInt(syusyokuText.getText().toString());
                            if (i2 < 10) {
                                i2 = i2 + 1;
                                buttonRiset(syusyokuBtn3, syusyokuBtn5, syusyokuBtn8, syusyokuBtn10);
                            }
                            setButton(syusyokuText, String.format("%d", i2), "主食");
                            break;
                        case R.id.fukusyokuBtnL:
                            int i3 = Integer.parseInt(fukusyokuText.getText().toString());
                            if(i3>0){
                                i3 = i3 -1;
                                buttonRiset(fukusyokuBtn3, fukusyokuBtn5, fukusyokuBtn8, fukusyokuBtn10);
                            }
                            setButton(fukusyokuText, String.format("%d", i3), "副食");
                            break;
                        case R.id.fukusyokuBtnR:
                            int i4 = Integer.parseInt(fukusyokuText.getText().toString());
                            if(i4<10){
                                i4 = i4+1;
                                buttonRiset(fukusyokuBtn3, fukusyokuBtn5, fukusyokuBtn8, fukusyokuBtn10);
                            }
                            setButton(fukusyokuText, String.format("%d", i4), "副食");
                            break;
                        case R.id.water1BtnL:
                            int i5 = Integer.parseInt(water1Text.getText().toString());
                            if(i5> 0){
                                i5 = i5 - 10;
                                buttonRiset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                            }
                            setButton(water1Text, String.format("%d", i5), "水分１");
                            break;
                        // Water ticks add 10 while the value is below 1000, so holding + from 980
                        // gives 990 and 1000, and then the value stays at 1000.
                        case R.id.water1BtnR:
                            int i6 = Integer.parseInt(water1Text.getText().toString());
                            if(i6<1000){
                                i6 = i6 + 10;
                                buttonRiset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                            }
                            setButton(water1Text, String.format("%d", i6), "水分１");
                            break;
                        case R.id.water2BtnL:
                            int i7 = Integer.parseInt(water2Text.getText().toString());
                            if(i7 > 0){
                                i7 = i7 - 10;
                                buttonRiset(water2Btn50, water2Btn100, water2Btn200, water2Btn400, "water");
                            }
                            setButton(water2Text, String.format("%d", i7), "水分２");
                            break;
                        case R.id.water2BtnR:
                            int i8 = Integer.parseInt(water2Text.getText().toString());
                            if(i8<1000){
                                i8 = i8 + 10;
                                buttonRiset(water2Btn50, water2Btn100, water2Btn200, water2Btn400, "water");
                            }
                            setButton(water2Text, String.format("%d", i8), "水分２");
                            break;
                    }
                    } catch (Exception e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
            });
        }
    }
}
