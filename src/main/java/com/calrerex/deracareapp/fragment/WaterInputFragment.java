/*
 * Drives a water-intake entry screen: it binds an amount field, four preset amount buttons, two
 * arrow buttons and six drink-type buttons, and writes each choice straight into the shared
 * MealData record at index position. onActivityCreated reads the bundle's kind entry to pick that
 * record, then either restores the buttons from stored data or seeds a fresh record. Clicks set
 * amounts or types, while a long press on an arrow starts a Timer whose task posts repeated
 * 10-unit steps to the main-thread handler until a release, a click or stopTimer cancels it. An
 * attached image is decoded from a local path or downloaded from the server, and onDestroyView
 * stops the repeat and drops the view references.
 */
package com.calrerex.deracareapp.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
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
 * Acts as its own touch, click and long-click listener, so every button shares one dispatch by
 * view id, and receives image download results through AsyncTaskImageDownload.Callbacks.
 */
public class WaterInputFragment extends BaseInputFragment implements View.OnTouchListener, View.OnClickListener,
        View.OnLongClickListener, AsyncTaskImageDownload.Callbacks {
    private View v;
    private Bundle bundle;
    private MealData mealData;
    /**
     * Same list that MealData returns as its local data; every edit on this screen goes to the
     * element at position, so position must be a valid index before any handler runs.
     */
    private List<MealData> checkData;
    /**
     * Stays 0 unless the bundle's kind matches the value tested first in onActivityCreated, which
     * then reads it from the bundle's position entry.
     */
    private int position = 0;
    /**
     * True only until the first non-edit setup seeds a new record; if onActivityCreated runs again
     * on the same instance, the record is restored through setInitButton instead.
     */
    private boolean isFirst = true;
    private LinearLayout mFocusView;

    private ImageButton water1BtnL;
    private ImageButton water1BtnR;
    private ImageButton water1Btn50;
    private ImageButton water1Btn100;
    private ImageButton water1Btn200;
    private ImageButton water1Btn400;

    private ImageButton type1Btn1;
    private ImageButton type1Btn2;
    private ImageButton type1Btn3;
    private ImageButton type1Btn4;
    private ImageButton type1Btn5;
    private ImageButton type1Btn6;

    private TextView buttonText1;
    private TextView buttonText2;
    private TextView buttonText3;
    private TextView buttonText4;
    private TextView buttonText5;
    private TextView buttonText6;
    private TextView timeText;

    private EditText water1Text;
    private EditText commentText;

    /**
     * Six drink-type labels from LocalInfoData; index i belongs to field type1Btn(i+1), and the
     * label text itself is what gets stored as the record's water type.
     */
    private ArrayList<String> buttonTextList = null;

    private ScrollView scrollView;

    /**
     * Replaced by both the local file decode and the download callback, and recycled in
     * onDestroyView.
     */
    private Bitmap bitmap; // 画像

    // 長押し連打処理
    private MyTimerTask timerTask = null;
    private Timer timer = null;
    /**
     * Bound to the thread that builds the fragment, normally the main thread; timer ticks post
     * through it so view updates happen there.
     */
    private Handler handler = new Handler();
    /**
     * Reset to zero by each long press; stopTimer compares it with STOP_TIMER_COUNT.
     */
    public int dispatchTouchEventCount = 0;
    private int STOP_TIMER_COUNT = 14; // タイマーを止めるまでのカウント

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // An inflate failure is logged, then rethrown to the caller rather than returning a null
        // view.
        try {
            v = inflater.inflate(R.layout.fragment_water_input, container, false);
            // Kept for onActivityCreated and setInitButton, which both read its kind entry.
            bundle = getArguments();// 取得されるBundleが存在しない場合nullを返す
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Any exception in setup, such as a null bundle, a missing kind entry or a list shorter
        // than position, is only logged and the remaining steps are skipped.
        try {
            super.onActivityCreated(savedInstanceState);

            // 選択した画面の種別が連続入力だった場合、positionをセットする
            if (bundle.getString("\u7a2e\u5225").equals("\u9023\u7d9a\u5165\u529b")) {
                position = bundle.getInt("position");
            }
            //温度板のボタンリスト取得
            mealData = MealData.getInstance();
            checkData = mealData.getLocalDataList();

            // Must run before setFont, setButtonText and the listener setup, which all use the
            // view fields it assigns.
            getButtonLayout();// ボタンの取得
            setFont();
            // フォーカスをEditTextからはずす
            mFocusView = (LinearLayout) v.findViewById(R.id.inputZone);
            mFocusView.requestFocus();

            // EditText以外を触ると発動
            mFocusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent e) {
                    // Focus moves to the inner layout so an EditText loses it; returning false
                    // lets the touch continue to the layout's children and other handlers.
                    isFocusViewTouch = true;
                    mFocusView.setFocusable(true);
                    mFocusView.setFocusableInTouchMode(true);
                    mFocusView.requestFocus();
                    return false;
                }
            });

            // コメントにフォーカスされた時のリスナーをセット
            setOnFocusChange(commentText);
            // Loads buttonTextList, which setInitButton and the first-run seed both index into, so
            // it has to come before them.
            setButtonText();// ボタン文言をセットアップ
            // 編集の場合
            if (bundle.getString("\u7a2e\u5225").equals("\u7de8\u96c6")) {
                // position is still 0 in this branch, so this line and setInitButton both read the
                // first record.
                timeText.setText(checkData.get(0).getRecordTime());// ボタンデータを取得
                setInitButton();// 各種ボタンの状態をデータ状態に変更

                // 添付画像があったらダウンロードを開始
                if (!checkData.get(0).getImagePath().equals("")) {
                    // Starts a server fetch; the picture appears later in callbackImagePath.
                    commDownloadImagePath(checkData.get(0).getImagePath());
                }
            }else{
                // 選択した画面の種別が連続入力だった場合、時間のフォーマットを変えずにテキスト表示
                if (bundle.getString("\u7a2e\u5225").equals("\u9023\u7d9a\u5165\u529b")) {
                    timeText.setText(checkData.get(position).getRecordTime());// 選択したボタンのタイムスタンプ取得;
                }else{
                    timeText.setText(getNowTime());// 時間表示用スタイル変更
                }

                if (!isFirst) {
                    setInitButton();// ボタンデータを取得

                    // ボタン初回起動時の処理
                } else {
                    isFirst = false;
                    // Seeds the new record: amount 0 written through setButton into MealData, an
                    // empty comment, and the first type label stored and its button lit.
                    setButton(water1Text, "0", "\u6c34\u5206");
                    checkData.get(position).setComment("");
                    checkData.get(position).setWaterType1(buttonTextList.get(0));
                    type1Btn1.setImageResource(R.drawable.meal_test_buton_on);
                }
            }

            // コメントExitTextに文字を入力した時のリスナーをセット
            commentText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // Each keystroke flags unsaved changes and copies the whole current text into
                    // the record.
                    isReturnDialog = true;
                    checkData.get(position).setComment(commentText.getText()
                            .toString());
                }
            });

            setDateText((TextView) v.findViewById(R.id.otherDayText));
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 編集画面でボタンの状態をデータに合わせる
     */
    private void setInitButton() {
        // Passing the stored amount through setButton also writes it back through
        // MealData.changeWaterIntake for the same position.
        setButton(water1Text, checkData.get(position).getWaterIntake(), "\u6c34\u5206");
        // Type buttons are all turned off first; the preset amount buttons are not reset here.
        buttonReset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
        // 水分量セット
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
        }
        // 目玉ボタンセット
        int checker = 0;
        // checker becomes the 1-based index of the first label equal to the stored type, so a type
        // equal to buttonTextList.get(2) gives 3 and lights type1Btn3; no match leaves 0 and every
        // type button stays off.
        for (int i = 0; i < buttonTextList.size(); i++) {
            if (checkData.get(position).getWaterType1().equals(buttonTextList.get(i))) {
                checker = i + 1;
                break;
            }
        }
        switch (checker) {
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
        }

        // コメントデータセット
        if (checkData.get(position).getComment() != null) {
            commentText.setText(checkData.get(position).getComment());
        }

        // 画像データセット
        if (bundle.getString("\u7a2e\u5225").equals("\u9023\u7d9a\u5165\u529b") && checkData.get(position).getImagePath() != null) {
            if(!checkData.get(position).getImagePath().equals("")) {
                picZone.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                bitmap = BitmapFactory.decodeFile(checkData.get(position).getImagePath());
                picZone.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 目玉ボタンの文言をセットアップ（設定画面からのデータ）
     */
    private void setButtonText() {
        // Assumes at least six labels; a shorter list throws, and the exception is caught by
        // onActivityCreated.
        buttonTextList = LocalInfoData.getInstance().getHydrationTypeList();
        buttonText1.setText(buttonTextList.get(0));
        buttonText2.setText(buttonTextList.get(1));
        buttonText3.setText(buttonTextList.get(2));
        buttonText4.setText(buttonTextList.get(3));
        buttonText5.setText(buttonTextList.get(4));
        buttonText6.setText(buttonTextList.get(5));
        setButtonVisibility();
    }

    /**
     * 目玉ボタンのVisibilityをセットアップ（設定画面からのデータ）
     */
    private void setButtonVisibility() {
        // A slot is hidden when its label is empty or its flag is false; INVISIBLE keeps its space
        // so the other buttons keep their places, and no slot is made visible here.
        List<Boolean> flag = LocalInfoData.getInstance().getHydrationTypeFlagList();
        if (buttonTextList.get(0).equals("") || !flag.get(0)) {
            type1Btn1.setVisibility(View.INVISIBLE);
            buttonText1.setVisibility(View.INVISIBLE);
        }
        if (buttonTextList.get(1).equals("") || !flag.get(1)) {
            type1Btn2.setVisibility(View.INVISIBLE);
            buttonText2.setVisibility(View.INVISIBLE);
        }
        if (buttonTextList.get(2).equals("") || !flag.get(2)) {
            type1Btn3.setVisibility(View.INVISIBLE);
            buttonText3.setVisibility(View.INVISIBLE);
        }
        if (buttonTextList.get(3).equals("") || !flag.get(3)) {
            type1Btn4.setVisibility(View.INVISIBLE);
            buttonText4.setVisibility(View.INVISIBLE);
        }
        if (buttonTextList.get(4).equals("") || !flag.get(4)) {
            type1Btn5.setVisibility(View.INVISIBLE);
            buttonText5.setVisibility(View.INVISIBLE);
        }
        if (buttonTextList.get(5).equals("") || !flag.get(5)) {
            type1Btn6.setVisibility(View.INVISIBLE);
            buttonText6.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * レイアウト取得 ボタンのリスナー登録等を行う
     */
    private void getButtonLayout() {
        // フレームレイアウト取得
        water1Text = (EditText) v.findViewById(R.id.water1InputText);
        commentText = (EditText) v.findViewById(R.id.commentInputText1);
        scrollView = (ScrollView) v.findViewById(R.id.scrollView);

        // Each arrow gets three listeners: click for a single step, long click to start the
        // repeat, touch to stop it on release.
        water1BtnL = (ImageButton) v.findViewById(R.id.water1BtnL);
        water1BtnR = (ImageButton) v.findViewById(R.id.water1BtnR);
        water1Btn50 = (ImageButton) v.findViewById(R.id.water1_50Btn);
        water1Btn100 = (ImageButton) v.findViewById(R.id.water1_100Btn);
        water1Btn200 = (ImageButton) v.findViewById(R.id.water1_200Btn);
        water1Btn400 = (ImageButton) v.findViewById(R.id.water1_400Btn);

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

        // Field order differs from id names: type1Btn1 and type1Btn2 hold type1WaterBtn and
        // type1TeaBtn, and type1Btn3 to type1Btn6 hold ids type1Btn1 to type1Btn4, which onClick
        // must keep in step with.
        type1Btn1 = (ImageButton) v.findViewById(R.id.type1WaterBtn);
        type1Btn2 = (ImageButton) v.findViewById(R.id.type1TeaBtn);
        type1Btn3 = (ImageButton) v.findViewById(R.id.type1Btn1);
        type1Btn4 = (ImageButton) v.findViewById(R.id.type1Btn2);
        type1Btn5 = (ImageButton) v.findViewById(R.id.type1Btn3);
        type1Btn6 = (ImageButton) v.findViewById(R.id.type1Btn4);

        type1Btn1.setOnClickListener(this);
        type1Btn2.setOnClickListener(this);
        type1Btn3.setOnClickListener(this);
        type1Btn4.setOnClickListener(this);
        type1Btn5.setOnClickListener(this);
        type1Btn6.setOnClickListener(this);

        buttonText1 = (TextView) v.findViewById(R.id.typeButtonText1);
        buttonText2 = (TextView) v.findViewById(R.id.typeButtonText2);
        buttonText3 = (TextView) v.findViewById(R.id.typeButtonText3);
        buttonText4 = (TextView) v.findViewById(R.id.typeButtonText4);
        buttonText5 = (TextView) v.findViewById(R.id.typeButtonText5);
        buttonText6 = (TextView) v.findViewById(R.id.typeButtonText6);
        timeText = (TextView) v.findViewById(R.id.timeText);

        // picZone and deleteButton are inherited fields, set here so the image code below can show
        // or hide them.
        picZone = (ImageView) v.findViewById(R.id.picZone);
        deleteButton = (ImageView) v.findViewById(R.id.picDeleteBtn);
    }

    /**
     * フォント設定
     */
    @Override
    void setFont() {
        // Plain text input rather than numeric, so the arrow handlers' parse can meet non-digits;
        // those failures are caught there.
        water1Text.setInputType(InputType.TYPE_CLASS_TEXT);
        water1Text.setGravity(Gravity.RIGHT);
    }

    /**
     * ボタンをセット
     *
     * @param text 水分量のEditText
     * @param str       セットする文字列
     * @param type 種別を表す（水分の場合はデータにも反映する）
     */
    private void setButton(TextView text, String str, String type) {
        // Only the water type reaches MealData; any other type value would just set the text.
        text.setText(str);
        switch (type) {
            case "\u6c34\u5206"://水分
                mealData.changeWaterIntake(str, position);
                break;
        }
    }

    /*
     * 水分入力タブのクリック処理
     *
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Every click marks the screen changed and cancels a running long-press repeat before
        // acting.
        isReturnDialog = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

            // Cases go by view id, not field name: id type1Btn1 is field type1Btn3 with label
            // index 2, and so on up to id type1Btn4, field type1Btn6, index 5.
            switch (v.getId()) {
                // 目玉ボタン3
                case R.id.type1Btn1:
                    buttonReset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
                    type1Btn3.setImageResource(R.drawable.meal_test_buton_on);
                    checkData.get(position).setWaterType1(buttonTextList.get(2));
                    break;

                // 目玉ボタン4
                case R.id.type1Btn2:
                    buttonReset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
                    type1Btn4.setImageResource(R.drawable.meal_test_buton_on);
                    checkData.get(position).setWaterType1(buttonTextList.get(3));
                    break;

                // 目玉ボタン5
                case R.id.type1Btn3:
                    buttonReset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
                    type1Btn5.setImageResource(R.drawable.meal_test_buton_on);
                    checkData.get(position).setWaterType1(buttonTextList.get(4));
                    break;

                // 目玉ボタン6
                case R.id.type1Btn4:
                    buttonReset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
                    type1Btn6.setImageResource(R.drawable.meal_test_buton_on);
                    checkData.get(position).setWaterType1(buttonTextList.get(5));
                    break;
                //目玉ボタンお茶
                case R.id.type1TeaBtn:
                    buttonReset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
                    type1Btn2.setImageResource(R.drawable.meal_test_buton_on);
                    checkData.get(position).setWaterType1(buttonTextList.get(1));
                    break;
                //目玉ボタン水
                case R.id.type1WaterBtn:
                    buttonReset(type1Btn1, type1Btn2, type1Btn3, type1Btn4, type1Btn5, type1Btn6);
                    type1Btn1.setImageResource(R.drawable.meal_test_buton_on);
                    checkData.get(position).setWaterType1(buttonTextList.get(0));
                    break;

                // 矢印ボタン3左
                case R.id.water1BtnL:
                    // Empty text skips the step; otherwise 30 gives 20 and 0 stays 0, then all
                    // presets turn off since the typed amount no longer matches one.
                    if (!water1Text.getText().toString().equals("")) {
                        try {
                            int access = Integer.parseInt((water1Text.getText()).toString());
                            if (access > 0) {
                                access = access - 10;
                            }
                            setButton(water1Text, String.format("%d", access), "\u6c34\u5206");
                            buttonReset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                        } catch (Exception e) {
                            LogUtil.e(LogUtil.getTag(), e.toString());
                        }
                    }
                    break;

                // 矢印ボタン3右
                case R.id.water1BtnR:
                    // Steps up by 10 below 1000, so 990 gives 1000 and 1000 stays 1000; presets
                    // turn off afterwards as in the left arrow.
                    if (!water1Text.getText().toString().equals("")) {
                        try {
                            int access = Integer.parseInt((water1Text.getText()).toString());
                            if (access < 1000) {
                                access = access + 10;
                            }
                            setButton(water1Text, String.format("%d", access), "\u6c34\u5206");
                            buttonReset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                        } catch (Exception e) {
                            LogUtil.e(LogUtil.getTag(), e.toString());
                        }
                    }
                    break;

                // 50Btn
                case R.id.water1_50Btn:
                    // Turns all four presets off, lights the chosen one, then writes the amount;
                    // the type buttons are left as they are.
                    buttonReset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                    water1Btn50.setImageResource(R.drawable.button50_on);
                    setButton(water1Text, "50", "\u6c34\u5206");
                    break;

                // 100Btn
                case R.id.water1_100Btn:
                    buttonReset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                    water1Btn100.setImageResource(R.drawable.button100_on);
                    setButton(water1Text, "100", "\u6c34\u5206");
                    break;

                // 200Btn
                case R.id.water1_200Btn:
                    buttonReset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                    water1Btn200.setImageResource(R.drawable.button200_on);
                    setButton(water1Text, "200", "\u6c34\u5206");
                    break;

                // 400Btn
                case R.id.water1_400Btn:
                    buttonReset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                    water1Btn400.setImageResource(R.drawable.button400_on);
                    setButton(water1Text, "400", "\u6c34\u5206");
                    break;
            }

    }

    /**
     * 触れた時の処理
     * 矢印ボタンを離した時に長押しの自動押下を止める
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isReturnDialog = true;
        }
        // 離した時に長押し処理停止
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switch (v.getId()) {
                // 矢印ボタン3左
                case R.id.water1BtnL:
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
                // 矢印ボタン3右
                case R.id.water1BtnR:
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * 長押し時の画面タイムアウト対策
     */
    public void stopTimer() {
        // Cancels only once more than STOP_TIMER_COUNT touch events have been counted since the
        // long press reset the count; below that the repeat keeps running.
        if (timer != null && dispatchTouchEventCount > STOP_TIMER_COUNT) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 水分ボタンリセット
     *
     * @param btn1~btn4   水分関連のボタン（50, 100, 200, 400）
     * @param rStr 未使用
     */
    private void buttonReset(ImageButton btn1, ImageButton btn2, ImageButton btn3, ImageButton btn4, String rStr) {
        // Each slot gets a fixed off image, so the buttons must be passed in 50, 100, 200, 400
        // order.
        btn1.setImageResource(R.drawable.button50_off);
        btn2.setImageResource(R.drawable.button100_off);
        btn3.setImageResource(R.drawable.button200_off);
        btn4.setImageResource(R.drawable.button400_off);
    }

    /**
     * 目玉ボタンリセット（ボタン1~6をオフ表示に戻す）
     */
    private void buttonReset(ImageButton btn1, ImageButton btn2, ImageButton btn3, ImageButton btn4, ImageButton btn5, ImageButton btn6) {
        btn1.setImageResource(R.drawable.meal_test_button_off);
        btn2.setImageResource(R.drawable.meal_test_button_off);
        btn3.setImageResource(R.drawable.meal_test_button_off);
        btn4.setImageResource(R.drawable.meal_test_button_off);
        btn5.setImageResource(R.drawable.meal_test_button_off);
        btn6.setImageResource(R.drawable.meal_test_button_off);
    }


    /**
     * 長押し処理
     */
    @Override
    public boolean onLongClick(View v) {
        // A previous repeat is cancelled first so only one timer steps the value.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        dispatchTouchEventCount = 0;
        timer = new Timer(); // タイマー生成
        timerTask = new MyTimerTask(v.getId());
        // The first step comes 100 ms after the long press, then one every 200 ms; at 10 per step
        // that is 50 units per second.
        timer.schedule(timerTask, 100, 200); // 200ミリ秒毎に繰り返し
        return true; // trueを返すことでonClickに処理が通らないようにする
    }

    /**
     * 添付画像をダウンロード指示
     */
    private void commDownloadImagePath(String imagePath) {
        try {
            // The base URL comes from the CONNECTION_URL preferences, empty if unset, and the
            // image path is appended as the imageFile query value as it stands.
            String url = ApplicationController.getInstance()
                    .getSharedPreferences(
                            "CONNECTION_URL",
                            Context.MODE_PRIVATE).getString("ConnectionUrl", "");
            url += "/UserComment/Download/CommentAttachedImage" + "?imageFile=" + imagePath;
            LogUtil.d(LogUtil.getTag(), "start");
            // Passing this as the callback routes the bytes back to callbackImagePath; a failure
            // to create or start the task is only logged.
            AsyncTaskImageDownload asyncDownload = new AsyncTaskImageDownload(
                    getActivity(), url, this,
                    0);
            asyncDownload.execute();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 画像ダウンロード後にBitmapに保存するようにした
     */
    @Override
    public void callbackImagePath(byte[] imageBytes,
                                  CommunicateDefine.ApiReturnType imageResult) {
        try {
            // 画像データが取得できなかったら
            if (imageBytes == null) {
                // Null bytes mean the download failed: an alert is shown and the current picture
                // is left as it was.
                AlertDialogUtil.displayAlertDialog(
                        getActivity(),
                        "\u901a\u4fe1\u30a8\u30e9\u30fc",
                        "\u753b\u50cf\u306e\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002");
            } else {
                // The new bitmap replaces the field, so onDestroyView recycles this one.
                bitmap = BitmapUtil.loadSavedSizeBitmap(1000, imageBytes);
                // サムネイル画像表示
                picZone.setImageBitmap(bitmap);
                picZone.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * View破棄時の後始末
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A long-press repeat still running is stopped, with any step it has already posted, as
        // they read the fields cleared below.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        handler.removeCallbacksAndMessages(null);
        // The bitmap is recycled before picZone lets go of it further down.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // Dropping the view references means the fragment no longer holds the old hierarchy;
        // getButtonLayout assigns them again for the next view.
        if (v != null) {
            this.v = null;
        }
        if (mFocusView != null) {
            mFocusView = null;
        }
        if (commentText != null) {
            commentText = null;
        }
        if (timeText != null) {
            timeText = null;
        }
        if (picZone != null) {
            picZone.setImageBitmap(null);
            picZone.setImageDrawable(null);
            picZone = null;
        }
        if (deleteButton != null) {
            deleteButton.setImageDrawable(null);
            deleteButton = null;
        }
        if (water1Text != null) {
            water1Text = null;
        }
        if (commentText != null) {
            commentText.setBackgroundDrawable(null);
            commentText = null;
        }
        if (water1BtnL != null) {
            water1BtnL.setImageDrawable(null);
            water1BtnL = null;
        }
        if (water1BtnR != null) {
            water1BtnR.setImageDrawable(null);
            water1BtnR = null;
        }
        if (water1Btn50 != null) {
            water1Btn50.setImageDrawable(null);
            water1Btn50 = null;
        }
        if (water1Btn100 != null) {
            water1Btn100.setImageDrawable(null);
            water1Btn100 = null;
        }
        if (water1Btn200 != null) {
            water1Btn200.setImageDrawable(null);
            water1Btn200 = null;
        }
        if (water1Btn400 != null) {
            water1Btn400.setImageDrawable(null);
            water1Btn400 = null;
        }
        if (type1Btn1 != null) {
            type1Btn1.setImageDrawable(null);
            type1Btn1 = null;
        }
        if (type1Btn2 != null) {
            type1Btn2.setImageDrawable(null);
            type1Btn2 = null;
        }
        if (type1Btn3 != null) {
            type1Btn3.setImageDrawable(null);
            type1Btn3 = null;
        }
        if (type1Btn4 != null) {
            type1Btn4.setImageDrawable(null);
            type1Btn4 = null;
        }
        if (type1Btn5 != null) {
            type1Btn5.setImageDrawable(null);
            type1Btn5 = null;
        }
        if (type1Btn6 != null) {
            type1Btn6.setImageDrawable(null);
            type1Btn6 = null;
        }
        if (buttonText1 != null) {
            buttonText1 = null;
        }
        if (buttonText2 != null) {
            buttonText2 = null;
        }
        if (buttonText3 != null) {
            buttonText3 = null;
        }
        if (buttonText4 != null) {
            buttonText4 = null;
        }
        if (buttonText5 != null) {
            buttonText5 = null;
        }
        if (buttonText6 != null) {
            buttonText6 = null;
        }
        if(timeText != null){
            timeText = null;
        }
        if(scrollView != null){
            scrollView = null;
        }
        LogUtil.d(LogUtil.getTag(), "Fragment破棄");
    }

    /**
     * 長押し時のタイマー実装
     */
    class MyTimerTask extends TimerTask {
        /**
         * Id of the arrow that was long-pressed, which decides the step direction.
         */
        int viewId;

        MyTimerTask(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void run() {
            // run executes on the Timer's own thread, so each step is posted to handler to touch
            // the views on the main thread.
            handler.post(new Runnable() {
                public void run() {
                    int access;
                    try {
                    switch (viewId) {
                        // 矢印ボタン3左
                        case R.id.water1BtnL:
                            // As in the click path, text that does not parse is caught below and
                            // the value stays unchanged.
                            access = Integer.parseInt((water1Text.getText()).toString());
                            // Unlike the click path, presets are turned off only when the value
                            // actually moves; at 0 the same text is written again.
                            if (access > 0) {
                                access = access - 10;
                                buttonReset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                            }
                            setButton(water1Text, String.format("%d", access), "\u6c34\u5206");
                            break;
                        // 矢印ボタン3右
                        case R.id.water1BtnR:
                            access = Integer.parseInt((water1Text.getText()).toString());
                            // At 1000 no step is taken and the presets keep their state, while the
                            // unchanged value is still written back through setButton.
                            if (access < 1000) {
                                access = access + 10;
                                buttonReset(water1Btn50, water1Btn100, water1Btn200, water1Btn400, "water");
                            }
                            setButton(water1Text, String.format("%d", access), "\u6c34\u5206");
                            break;
                    }
                    } catch (NumberFormatException e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
            });
        }
    }
}
