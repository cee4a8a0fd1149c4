/*
 * Collects vital signs for several selected people, one pager tab per person, and checks each tab
 * when the user leaves it. Once every tab has passed, it registers all the values with the server.
 * getIntentValue sizes the per-tab arrays from the "position" list, and SectionsPagerAdapter
 * serves one pre-built VitalInputFragment per tab. The page listener and onSave run inputCheck,
 * which copies accepted values into the per-tab save arrays and flags. On the last tab, onSave
 * requires that every tab has passed; selectConnectionType then uploads any attached images, and
 * commSetVitalInputData posts the JSON built by makeContinuousVitalInsertRequest. A successful
 * post copies the accepted values into the shared VitalData list through setListData, and the
 * activity finishes with its result in returnIntent.
 */
package com.calrerex.deracareapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrerex.deracareapp.BitmapUtil;
import com.calrerex.deracareapp.CustomViewPager;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.VitalData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.VitalInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;
import com.calrerex.deracareapp.server.ContinuousAsyncTaskImageUpload;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 連続バイタル入力画面
 */
public class ContinuousVitalInputActivity extends BaseInputActivity
											implements
                                                AsyncTaskHttpRequest.Callbacks,
                                                ContinuousAsyncTaskImageUpload.Callbacks {

    /**
     * Created in onCreate; it hands out the fragments held in the fragment array.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    private CustomViewPager mViewPager;

    /**
     * True during normal navigation. It is false only while the pager is being sent back to a tab
     * that failed inputCheck, so the next onPageSelected restores the indexes instead of treating
     * the change as a new move.
     */
    private boolean isStartCheck = true;

    /**
     * Index of the tab currently shown. It indexes the per-tab arrays, inputTextData and the
     * fragment array.
     */
    private int mPage = 0;

    /**
     * Tab shown before the latest move. The idle-state check in onPageScrollStateChanged validates
     * this tab, not the one being entered.
     */
    private int pastPage = 0;

    /**
     * Shared singleton from VitalData.getInstance(); it holds both the main list and the per-tab
     * local list.
     */
    private VitalData vitalInputData;

    /**
     * Main list indexed by the positions in checkPosition, not by tab. Tab i maps to
     * inputData.get(checkPosition.get(i)).
     */
    private List<VitalData> inputData;

    /**
     * Local list with one entry per tab, created by initLocalDataList. inputCheck reads the
     * entered values from here.
     */
    private List<VitalData> inputTextData;

    /**
     * Result sent back to the caller. Its "状態" extra is "戻る" when leaving or "変更済み" once
     * registration starts.
     */
    private Intent returnIntent = new Intent();

    /**
     * Record time per tab, filled by getNowTime and overwritten for all tabs by changeTimePicker.
     */
    private String[] timeDataList;

    /**
     * Local image file per tab. An empty string means no image is attached.
     */
    private String[] imagePathArray;

    /**
     * Maps upload order to tab index. Built in selectConnectionType and read back in
     * setImagePathData.
     */
    private int[] imageTabPosition;

    /**
     * Accepted-value flags per tab, one array per vital. inputCheck sets an entry only when that
     * vital passes, and the JSON builder and setListData send or store a vital only when its flag
     * is true.
     */
    private boolean[] isTaionText;

    private boolean[] isHBloodText;

    /**
     * In the request this flag alone decides whether the blood pressure pair is sent.
     */
    private boolean[] isLBloodText;

    private boolean[] isSpoText;

    private boolean[] isMyakuText;

    /**
     * Accepted values per tab, kept as strings ready for the request. Temperature is held in
     * degrees, for example "36.5".
     */
    private String[] saveBtStr;

    private String[] saveSBpStr;

    private String[] saveDBpStr;

    private String[] savePStr;

    private String[] saveSpo2Str;

    /**
     * True for a tab once inputCheck has passed it. onSave on the last tab refuses to register
     * while any entry is false.
     */
    private boolean[] isAllTabInput;

    /**
     * One pre-created fragment per tab. getItem returns it and updateFragment refreshes it.
     */
    private BaseInputFragment []fragment;

    /**
     * Fragment currently shown, tracked by setPrimaryItem. Every view lookup in this class goes
     * through its view.
     */
    private BaseInputFragment mCurrentFragment;

    /**
     * Five entries in field order: body temperature, maximum BP, minimum BP, pulse, SpO2.
     * inputCheck fills it and changeBackgroundRedTab paints from it.
     */
    private boolean[] isBackRed = new boolean[5];

    /**
     * Set when the page change comes from the Next button or the last-tab check in onSave, so
     * onPageSelected refreshes the destination fragment itself.
     */
    private boolean isNextClick;

    private int imageAttachedCount = 0;

    /**
     * Number of page selections since the pager was last idle. A value above 1 means several tabs
     * were swiped across before the idle check ran.
     */
    private int continuousSwipeCount = 0;

    @Override
    protected void getIntentValue() {
        // Sizes every per-tab array from the number of selected people, so index i matches entry i
        // of checkPosition and of the local list. Any exception is logged and the remaining setup
        // is skipped.
        try {
            super.getIntentValue();
            Intent intent = getIntent();
            // This time seeds initLocalDataList. Each tab then gets its own getNowTime value in
            // the loop below.
            timeData = getNowTime();
            checkPosition = intent.getIntegerArrayListExtra("position");
            vitalInputData = VitalData.getInstance();
            inputData = vitalInputData.getDataList();
            // Creates one local entry per selected person. These are the entries inputCheck later
            // reads by tab index.
            vitalInputData.initLocalDataList(checkPosition.size(), timeData);
            inputTextData = vitalInputData.getLocalDataList();
            LogUtil.d("選択人数","checkPosition.size() == " + checkPosition.size());
            isTaionText = new boolean[checkPosition.size()];
            isHBloodText = new boolean[checkPosition.size()];
            isLBloodText = new boolean[checkPosition.size()];
            isMyakuText = new boolean[checkPosition.size()];
            isSpoText = new boolean[checkPosition.size()];

            saveBtStr = new String[checkPosition.size()];
            saveSBpStr = new String[checkPosition.size()];
            saveDBpStr = new String[checkPosition.size()];
            savePStr = new String[checkPosition.size()];
            saveSpo2Str = new String[checkPosition.size()];

            timeDataList = new String[checkPosition.size()];
            imagePathArray = new String[checkPosition.size()];

            for(int i = 0 ; i < checkPosition.size() ; i++) {
                // Each tab's time is also pushed into the local entry through changeRecordTime.
                timeDataList[i] = getNowTime();
                vitalInputData.changeRecordTime(timeDataList[i],i);
                // Paths start as an empty string rather than null, because selectConnectionType,
                // the JSON builder and setListData all call equals("") on them.
                imagePathArray[i] = "";
            }
        } catch (Exception e) {
            LogUtil.d(new Throwable().getStackTrace()[0].getMethodName(), "---" + e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            LogUtil.d(LogUtil.getTag(),"start");
            super.onCreate(savedInstanceState);
            // When judgeReturnLogin reports true, onCreate returns before any layout, adapter or
            // arrays are set up.
            boolean isRet = judgeReturnLogin();
            if ( isRet ) {
                return;
            }
            setContentView(R.layout.activity_continuous_input);
            getDate();
            // 値の取得
            getIntentValue();
            //ToolBarの作成
            setToolbarTitle();
            // 選択された人数分のフラグメントを返すアダプターを作成する
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            // Set up the ViewPager with the sections adapter.
            mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
            // The adapter is attached before the fragment array below is filled. getItem reads
            // fragment[position], so the array must exist before the pager first asks for a page.
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // Installs the swipe listener that drives validation between tabs.
            settingViewPager(mViewPager);

            setTabLayout();
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
            tabLayout.setupWithViewPager(mViewPager);
            // Scrollable tabs keep every person's name tab reachable when many people are
            // selected.
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            // With a single person the first tab is also the last, so the button starts with the
            // register label.
            saveButton.setText("次へ");
            if(checkPosition.size() == 1){
                saveButton.setText("登録");
            }
            // Sized by checkPosition.size(). inputCheck marks entries true as tabs pass.
            isAllTabInput = new boolean[checkPosition.size()];
            LogUtil.d("確認","isAllTabInput---" + isAllTabInput.length);
            // Sized by mCheckCountI, the same value getCount returns, so each page index has its
            // own fragment.
            fragment = new VitalInputFragment[mCheckCountI];
            for(int i = 0 ; i < fragment.length ; i++){
                fragment[i] = new VitalInputFragment();
            }

            LogUtil.d(LogUtil.getTag(),"end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * メインメニューに戻るボタンの処理
     */
    @Override
    protected void returnMenu() {
        try {
            // Reports the "戻る" state to the caller before moving to the main menu.
            returnIntent.putExtra("状態", "戻る");
            setResult(RESULT_OK, returnIntent);
            returnMainMenu();
        }catch(NullPointerException e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * ViewPagerの設定
     * @param viewPager
     */
    @Override
    protected void settingViewPager(CustomViewPager viewPager) {
        try {
            // Starts on the first tab without animation.
            viewPager.setCurrentItem(0,false);
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Counted before any branch, so the idle handler can tell a multi-tab swipe
                    // from a single move.
                    continuousSwipeCount++;
                    // The last tab shows the register label and every other tab shows Next.
                    if(position == mCheckCountI-1) {
                        saveButton.setText("登録");
                    }else {
                        saveButton.setText("次へ");
                    }

                    // isStartCheck is false only after the idle handler has sent the pager back to
                    // a failed tab, so this selection is that bounce-back and not a user move.
                    if(!isStartCheck){
                        //入力チェックNGで元のページに戻された場合
                        if(isNextClick) {
                            //次へボタンを押して変化する挙動
                            mPage++;pastPage++;
                            isNextClick = false;
                            updateFragment();
                            continuousSwipeCount = 0;
                        } else{
                            // Puts mPage back on the failed tab. It then repaints the fields that
                            // inputCheck(1) marked in isBackRed, because that check left the
                            // colors unchanged.
                            mPage = pastPage;
                            changeBackgroundRedTab(isBackRed);
                            continuousSwipeCount = 0;
                        }
                        // Re-enables normal handling for the next selection.
                        isStartCheck = true;
                    }
                    else{
                        //通常のページ移動
                        pastPage = mPage;
                        mPage = position;
                        // A move started by onSave reloads the destination fragment at once
                        // instead of waiting for the idle state.
                        if(isNextClick) {
                            isNextClick = false;
                            updateFragment();
                            continuousSwipeCount = 0;
                        }
                    }

                    TextView tabNumView = (TextView)findViewById(R.id.tabNum);
                    // Shows "current/total"; for example, the third of five tabs gives "3/5".
                    tabNumView.setText(String.format("%d", mPage+1) + "/" + mCheckCountS);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // States 1 and 2 correspond to ViewPager's dragging and settling states and
                    // are only logged.
                    if (1 == state) {
                        LogUtil.d("ViewPagerスワイプ開始", "position---" + mPage);
                    }
                    if (2 == state) {
                        LogUtil.d("最終的な位置に落ち着く前", "position---" + mPage);
                    }
                    // State 0 is the idle state. Validation of the tab that was left happens only
                    // here.
                    if(state == 0) {
                        //状態０=位置が落ち着いている 入力チェックする

                        if(continuousSwipeCount > 1) {
                            // Moves pastPage back to the tab where a multi-tab swipe started.
                            // Example: from tab 0, two swipes land on tab 2 with pastPage 1 and a
                            // count of 2; since mPage > pastPage, pastPage becomes 1 - (2 - 1) =
                            // 0, and tab 0 is the one checked.
                            if (mPage > pastPage) {
                                pastPage-= (continuousSwipeCount-1);
                            }else{
                                pastPage+= (continuousSwipeCount-1);
                            }
                        }//連続スワイプ時
                        continuousSwipeCount = 0;
                        // Skipped during a bounce-back. inputCheck(1) validates pastPage without
                        // painting; on failure the pager jumps straight back, and the bounce
                        // branch of onPageSelected repaints the failed fields.
                        if(isStartCheck) {
                            //移動前のページをチェックし、NGなら元のページに戻す
                            if (!inputCheck(1)) {
                                isStartCheck = false;
                                viewPager.setCurrentItem(pastPage, false);
                            }else{
                                // The tab that was left passed, so the fragment now shown is
                                // reloaded with its tab values.
                                updateFragment();
                            }
                        }
                        LogUtil.d("位置が落ち着いている", "position---" + mPage);
                    }
                }
            });//画面スワイプの設定
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    private void updateFragment(){
        // Passes the input type, the current tab index and its time to the fragment at mPage by
        // calling its onActivityCreated with this bundle directly. If mInputTypeType is neither
        // "連続" nor "一括", no "種別" key is set.
        Bundle bundle = new Bundle();
        if(mInputTypeType.equals("連続")){
            bundle.putString("種別", "連続入力");
        }else if(mInputTypeType.equals("一括")){
            bundle.putString("種別", "一括入力");
        }
        bundle.putInt("position", mPage);
        bundle.putString("timeData", timeDataList[mPage]);
        fragment[mPage].onActivityCreated(bundle);
    }

    public void onSave(View view) {
        //「次へ」ボタン
        try {
            // inputCheck(0) validates the current tab and paints failing fields red at once. On
            // failure the user stays on the tab.
            if(inputCheck(0)) {
                // On the last tab, registration needs every tab to have passed at least once.
                if(mPage == mCheckCountI-1){
                    for(int i = 0; i < mCheckCountI; i++){
                        if(!isAllTabInput[i]){
                            // Jumps to the first tab that never passed. isNextClick makes
                            // onPageSelected reload that fragment, and all five fields are marked
                            // red.
                            mPage = i;
                            isNextClick = true;
                            mViewPager.setCurrentItem(i,false);
                            for(int j = 0; j < isBackRed.length; j++){
                                isBackRed[j] = true;
                            }
                            changeBackgroundRedTab(isBackRed);
                            showAlert("全ての項目が未入力です。");
                            return;
                        }
                    }
                    // The "変更済み" result is set before the upload and registration chain starts.
                    // The activity finishes only when registration succeeds.
                    returnIntent.putExtra("状態", "変更済み");
                    setResult(RESULT_OK, returnIntent);
                    selectConnectionType();
                }else {
                    // Not the last tab, so it advances one tab. isStartCheck set to true makes
                    // onPageSelected treat this as a normal move; the tab just left has already
                    // passed.
                    isStartCheck = true;
                    isNextClick = true;
                    mViewPager.setCurrentItem(mPage + 1,false);
                }
            }
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    private boolean inputCheck(int backFlg) {

        //入力チェック
        try {
            // Validates one tab using the values in inputTextData, not the text in the boxes; the
            // EditTexts only get their backgrounds changed. backFlg 0 (Next button) checks mPage
            // and paints failures now. backFlg 1 (swipe) checks pastPage and only records failures
            // in isBackRed, for changeBackgroundRedTab to paint after the bounce-back.
            View view = mCurrentFragment.getView();
            EditText bodyTermperatureEditText =
                    (EditText)view.findViewById(R.id.bodyInputText);
            EditText maxBloodEditText =
                    (EditText)view.findViewById(R.id.bloodHighInputText);
            EditText minBloodEditText =
                    (EditText)view.findViewById(R.id.bloodLowInputText);
            EditText myakuhakuEditText =
                    (EditText)view.findViewById(R.id.pulseRateInputText);
            EditText spo2EditText =
                    (EditText)view.findViewById(R.id.spo2InputText);
            //最高血圧・最低血圧検査用フラグ true=OK
            boolean[] checkFlg = {true,true};
            //入力チェック結果 true=OK
            boolean checkResult = true;
            boolean bodyTemInputCompFlg = false;
            boolean maxBloodInputCompFlg = false;
            boolean minBloodInputCompFlg = false;
            boolean myakuhakuInputCompFlg = false;
            boolean spo2InputCompFlg = false;
            int bodyTemChkFlg = 0;
            int maxBloodChkFlg = 0;
            int minBloodChkFlg = 0;
            int myakuhakuChkFlg = 0;
            int spo2ChkFlg = 0;

            // Resets all five backgrounds and isBackRed first, so marks from an earlier check do
            // not carry over.
            bodyTermperatureEditText.setBackgroundResource(R.drawable.taion_text_layout);
            maxBloodEditText.setBackgroundResource(R.drawable.blood_text_layout);
            minBloodEditText.setBackgroundResource(R.drawable.blood_text_layout);
            myakuhakuEditText.setBackgroundResource(R.drawable.myakuhaku_text_layout);
            spo2EditText.setBackgroundResource(R.drawable.spo_text_layout);

            for(int i = 0; i < 5; i++) {
                isBackRed[i] = false;
            }
            int id = 0;
            if(backFlg==1) {
                //次へボタンを押したときじゃない
                id = pastPage;
            }else{
                id = mPage;
            }
            // Clears this tab's accepted flags, so a value that now fails or was erased is not
            // sent from an earlier pass.
            isTaionText[id] = false;
            isHBloodText[id] = false;
            isLBloodText[id] = false;
            isMyakuText[id] = false;
            isSpoText[id] = false;

            // Each of these is true when the field is empty, meaning the value was not entered.
            bodyTemInputCompFlg = inputTextData.get(id).getBodyData().equals("");
            maxBloodInputCompFlg =
                    inputTextData.get(id).getMaxBloodData().equals("");
            minBloodInputCompFlg =
                    inputTextData.get(id).getMinBloodData().equals("");
            myakuhakuInputCompFlg = inputTextData.get(id).getMyakuhakuData().equals("");
            spo2InputCompFlg = inputTextData.get(id).getSpO2Data().equals("");

            StringBuilder message = new StringBuilder();

            //体温(BT)：30.0 ～ 45.0
            if(!bodyTemInputCompFlg){

                bodyTemChkFlg++;
                // Temperature is held as an integer in tenths of a degree. For example, "365"
                // passes the 300–450 check and is stored as 365 / 10.0 = "36.5".
                int tmp = Integer.parseInt(inputTextData.get(id).getBodyData());
                if (tmp < 300 || tmp > 450) {
                    checkResult = false;
                    isBackRed[0] = true;
                    changeBackgroundRedNext(bodyTermperatureEditText,backFlg);
                    message.append("・体温(BT)は30.0～45.0の範囲で入力してください。\n");
                } else {
                    // These per-tab flags and strings are set only when a value passes its check,
                    // and the flags are cleared for the tab at the start of each check.
                    // makeContinuousVitalInsertRequest and
                    // setListData use them to decide which vitals to send and store.
                    isTaionText[id] = true;
                    saveBtStr[id] = Float.toString(tmp / 10.0F);
                    bodyTermperatureEditText.setBackgroundResource(R.drawable.taion_text_layout);
                }
            }
            int tmpMax = 0;
            int tmpMin = 0;
            //血圧(最高,最低(BP)：0 ～ 300
            if(!maxBloodInputCompFlg){
                maxBloodChkFlg++;
                tmpMax = Integer.parseInt(inputTextData.get(id).getMaxBloodData());
                // Only values above 300 fail the range check for the maximum.
                if (tmpMax > 300) {
                    checkFlg[0] = false;
                    checkResult = false;
                    isBackRed[1] = true;
                    changeBackgroundRedNext(maxBloodEditText,backFlg);
                    message.append("・血圧(BP)は0～300の範囲で入力してください。\n");
                } else {
                    // checkFlg[0] is still true at this point, so an in-range value is accepted
                    // here; the pair checks below can still reject the tab.
                    if(checkFlg[0]) {
                        isHBloodText[id] = true;
                        saveSBpStr[id] = Integer.toString(tmpMax);
                        maxBloodEditText.setBackgroundResource(R.drawable.blood_text_layout);
                    }
                }
            }
            if(!minBloodInputCompFlg){
                minBloodChkFlg++;
                tmpMin = Integer.parseInt(inputTextData.get(id).getMinBloodData());
                // The minimum gets the same single upper bound of 300.
                if (tmpMin > 300) {
                    checkFlg[1] = false;
                    checkResult = false;
                    isBackRed[2] = true;
                    changeBackgroundRedNext(minBloodEditText,backFlg);
                    message.append("・血圧(BP)は0～300の範囲で入力してください。\n");
                }else{
                    if(checkFlg[1]){
                        isLBloodText[id] = true;
                        saveDBpStr[id] = Integer.toString(tmpMin);
                        minBloodEditText.setBackgroundResource(R.drawable.blood_text_layout);
                    }
                }
            }

            //最高血圧>最低血圧
            if (!maxBloodInputCompFlg && !minBloodInputCompFlg) {

                // When both values are present, the maximum must not be below the minimum: 120/80
                // passes, 80/120 marks both red. Individual flags set above stay true, but
                // checkResult false keeps the tab from passing.
                if (tmpMax < tmpMin) {

                    isBackRed[1] = true;
                    isBackRed[2] = true;
                    changeBackgroundRedNext(maxBloodEditText,backFlg);
                    changeBackgroundRedNext(minBloodEditText,backFlg);
                    checkFlg[0] = false;
                    checkFlg[1] = false;
                    checkResult = false;
                    message.append("・最高血圧＞最低血圧で入力してください。\n");
                } else {
                    //血圧が正常の時は、背景を元に戻す
                    if(checkFlg[0])
                        maxBloodEditText.setBackgroundResource(R.drawable.blood_text_layout);
                    if(checkFlg[1])
                        minBloodEditText.setBackgroundResource(R.drawable.blood_text_layout);
                }
            }

            // If only the maximum was entered, both fields are marked and the minimum is asked
            // for. In the else branch, normal backgrounds are restored only for fields whose
            // checkFlg is still true.
            if (!maxBloodInputCompFlg && minBloodInputCompFlg) {

                isBackRed[1] = true;
                isBackRed[2] = true;
                checkFlg[0] = false;
                checkFlg[1] = false;
                checkResult = false;
                changeBackgroundRedNext(maxBloodEditText,backFlg);
                changeBackgroundRedNext(minBloodEditText,backFlg);
                message.append("・最低血圧を入力してください。\n");

            }else{
                if(checkFlg[0])
                    maxBloodEditText.setBackgroundResource(R.drawable.blood_text_layout);
                if(checkFlg[1])
                    minBloodEditText.setBackgroundResource(R.drawable.blood_text_layout);
            }

            // The mirror case: only the minimum was entered.
            if (maxBloodInputCompFlg && !minBloodInputCompFlg) {

                isBackRed[1] = true;
                isBackRed[2] = true;
                checkFlg[0] = false;
                checkFlg[1] = false;
                checkResult = false;
                changeBackgroundRedNext(maxBloodEditText,backFlg);
                changeBackgroundRedNext(minBloodEditText,backFlg);
                message.append("・最高血圧を入力してください。\n");

            }else{
                if(checkFlg[0])
                    maxBloodEditText.setBackgroundResource(R.drawable.blood_text_layout);
                if(checkFlg[1])
                    minBloodEditText.setBackgroundResource(R.drawable.blood_text_layout);
            }
            //脈拍(P) 0~200
            if(!myakuhakuInputCompFlg) {
                myakuhakuChkFlg++;
                // Only pulse values above 200 fail.
                Integer tmp = Integer.parseInt(inputTextData.get(id).getMyakuhakuData());
                if (tmp > 200) {
                    checkResult = false;
                    isBackRed[3] = true;
                    changeBackgroundRedNext(myakuhakuEditText, backFlg);
                    message.append("・脈拍数(P)は0～200の範囲で入力してください。\n");
                } else {
                    isMyakuText[id] = true;
                    savePStr[id] = Integer.toString(tmp);
                    myakuhakuEditText.setBackgroundResource(R.drawable.myakuhaku_text_layout);
                }
            }

            //SPO2(Spo2) 70~100
            if(!spo2InputCompFlg){
                spo2ChkFlg++;
                Integer tmpSpo2 = Integer.parseInt(inputTextData.get(id).getSpO2Data());
                // SpO2 must be between 70 and 100 inclusive.
                if (tmpSpo2 < 70 || tmpSpo2 > 100) {
                    checkResult = false;
                    isBackRed[4] = true;
                    changeBackgroundRedNext(spo2EditText,backFlg);
                    message.append("・SpO2は70～100の範囲で入力してください。\n");
                } else {
                    isSpoText[id] = true;
                    saveSpo2Str[id] = Integer.toString(tmpSpo2);
                    spo2EditText.setBackgroundResource(R.drawable.spo_text_layout);
                }
            }

            // Each ChkFlg is 0 or 1, so all zero means no field was entered. That fails the tab,
            // marks all five entries in isBackRed, and paints them red only for backFlg 0.
            if(bodyTemChkFlg ==0 && maxBloodChkFlg == 0 && minBloodChkFlg == 0
                    && myakuhakuChkFlg == 0 && spo2ChkFlg == 0) {
                isBackRed[0] = true;
                isBackRed[1] = true;
                isBackRed[2] = true;
                isBackRed[3] = true;
                isBackRed[4] = true;
                if(backFlg == 0) {
                    bodyTermperatureEditText.setBackgroundColor(Color.RED);
                    maxBloodEditText.setBackgroundColor(Color.RED);
                    minBloodEditText.setBackgroundColor(Color.RED);
                    myakuhakuEditText.setBackgroundColor(Color.RED);
                    spo2EditText.setBackgroundColor(Color.RED);
                }
                message.append("・全ての項目が未入力です。\n");
                checkResult = false;
            }

            // Every failure message collected above is shown together in one alert.
            if(!checkResult){
                showAlert(message.toString());
            }
            if(checkResult) {
                //OK
                isAllTabInput[id] = true;
                return  true;
            } else {
                //NG
                return false;
            }
        }catch(ArrayIndexOutOfBoundsException e){
            // Only ArrayIndexOutOfBoundsException is caught here, and it counts as a failed check.
            LogUtil.e(LogUtil.getTag(), e.toString());
            //NG
            return false;
        }
    }

    /**
     * 接続先を選択し、設定する
     */
    private void selectConnectionType() {
        // Collects tabs with an attached image into two parallel arrays: file paths in tab order
        // and their tab indexes. Example: paths ["", "/a.jpg", "", "/b.jpg"] give imageFileName
        // ["/a.jpg", "/b.jpg"] and imageTabPosition [1, 3]. Images are uploaded first so their
        // server paths are in inputData before the request is built; with no image the vitals are
        // posted directly.
        int cnt = 0;
        imageAttachedCount = 0;
        for(int i = 0; i < checkPosition.size(); i++) {
            if(!imagePathArray[i].equals("")){
                imageAttachedCount++;
            }
        }
        if(imageAttachedCount > 0) {
            String[] imageFileName = new String[imageAttachedCount];
            imageTabPosition = new int[imageAttachedCount];
            for(int i = 0; i < checkPosition.size(); i++) {
                if(!imagePathArray[i].equals("")){
                    imageFileName[cnt] = imagePathArray[i];
                    imageTabPosition[cnt] = i;
                    cnt++;
                }
            }
            // The base URL comes from shared preferences and is empty if none was saved.
            String httpUrl = getSharedPreferences("CONNECTION_URL", 0).getString("ConnectionUrl", "");
            // The upload result arrives in callbackSetImagePath.
            new ContinuousAsyncTaskImageUpload(this, httpUrl + "/UserComment/Upload/CommentAttachedImage", imageFileName, this)
                    .execute();
        } else {
            commSetVitalInputData();
        }
    }

    @Override
    public void callbackSetImagePath(String responseData, CommunicateDefine.ApiReturnType retType) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // On success the returned server paths are stored first and the vitals are posted
            // next, so registration waits for the upload. Other results go to the base class
            // handler.
            if (retType.result == CommunicateDefine.Result.SUCCEED) {
                LogUtil.d(LogUtil.getTag(), "imagePath : " + responseData);
                setImagePathData(responseData);
                commSetVitalInputData();
            } else {
                //強制ログアウトまたは、サーバーエラーが発生した場合
                super.callbackSetImagePath(responseData, retType);
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * Pairs the i-th path in the "imageFile" array with imageTabPosition[i], so results are
     * matched by upload order. The tab index is then mapped through checkPosition to the person's
     * entry in inputData.
     */
    private void setImagePathData(String responseData) {
        try {
            JSONObject jsonRoot = new JSONObject(responseData);
            int imgFileIndex = jsonRoot.getJSONArray("imageFile").length();
            for(int i = 0; i < imgFileIndex; i++) {
                LogUtil.d(LogUtil.getTag(),"imageTabPosition[i]" + imageTabPosition[i]);
                String imgPath = jsonRoot.getJSONArray("imageFile").get(i).toString();
                inputData.get(checkPosition.get(imageTabPosition[i])).setImagePath(imgPath);
            }
        }catch(Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**背景を赤にする
     */
    private void changeBackgroundRedNext(View v,int backFlg){
        try {
            // Paints only for backFlg 0; with backFlg 1 the view is left unchanged.
            if(backFlg==0) {
                v.setBackgroundColor(Color.RED);
            }
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    /**背景を赤にする
     */
    private void changeBackgroundRedTab(boolean[] isBackRed){
        try {
            // Repaints the shown fragment's fields from the given flags. It is used after a
            // bounce-back and when onSave finds a tab that never passed.
            View view = mCurrentFragment.getView();
            EditText bodyInputText =
                    (EditText) view.findViewById(R.id.bodyInputText);
            EditText bloodHighInputText =
                    (EditText) view.findViewById(R.id.bloodHighInputText);
            EditText bloodLowInputText =
                    (EditText) view.findViewById(R.id.bloodLowInputText);
            EditText pulseRateInputText =
                    (EditText) view.findViewById(R.id.pulseRateInputText);
            EditText spo2InputText =
                    (EditText) view.findViewById(R.id.spo2InputText);
            if (isBackRed[0]) {
                changeBackgroundRedNext(bodyInputText, 0);
            }
            if (isBackRed[1]) {
                changeBackgroundRedNext(bloodHighInputText, 0);
            }
            if (isBackRed[2]) {
                changeBackgroundRedNext(bloodLowInputText, 0);
            }
            if (isBackRed[3]) {
                changeBackgroundRedNext(pulseRateInputText, 0);
            }
            if (isBackRed[4]) {
                changeBackgroundRedNext(spo2InputText, 0);
            }
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * An {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        //---------------------------------------------------------------
        //表示するフラグメントを設定する
        //@param position
        //@return Fragment 設定したフラグメント
        //---------------------------------------------------------------
        @Override
        public Fragment getItem(int position) {
            // Returns the pre-created fragment for this position after setting its arguments:
            // input type, position, the selected positions and the tab's time. A
            // NullPointerException is logged and null is returned.
            try {
                LogUtil.d("getItem() ", "---" + position);

                Bundle bundle = new Bundle();
                //何フラグメント（入力項目）
                if(mInputTypeType.equals("連続")){
                    bundle.putString("種別", "連続入力");
                }else if(mInputTypeType.equals("一括")){
                    bundle.putString("種別", "一括入力");
                }

                //アイテムポジション(デバイス）
                bundle.putInt("position", position);
                bundle.putIntegerArrayList("checkPosition",checkPosition);
                bundle.putString("timeData",timeDataList[position]);
                fragment[position].setArguments(bundle);
                return fragment[position];
            }catch(NullPointerException e){
                LogUtil.e(LogUtil.getTag(),e.toString());
                return null;
            }
        }

        //---------------------------------
        //フラグメントの数量を設定する
        //@return int フラグメントの数量
        //---------------------------------
        @Override
        public int getCount() {
            // One page per selected person, matching the size of the fragment array.
            return mCheckCountI;
        }

        //---------------------------------
        //各フラグメントタイトルを設定する
        //@return charSequence フラグメントタイトル
        //---------------------------------
        @Override
        public CharSequence getPageTitle(int position) {

            // In "連続" mode with titleName "バイタル", the tab title is the person's user name looked
            // up through checkPosition. Other modes get "一括入力"; "連続" with another title falls
            // through to "test".
            if(mInputTypeType.equals("連続")){

                if (titleName.equals("バイタル")) {
                    return inputData.get(checkPosition.get(position)).getUserName();
                }
            } else {

                return "一括入力";
            }

            return "test";

        }


        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            //現在表示中のフラグメントを保持
            if(mCurrentFragment != object){
                mCurrentFragment = (BaseInputFragment)object;
            }
            super.setPrimaryItem(container, position, object);
        }

    }

    /**
     * カメラ・ギャラリーからの結果を受け取る
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // The picked image is applied to the current tab's view, then BaseInputFragment's
            // static isReturnDialog flag is set. An OutOfMemoryError is only logged.
            imageSetting(mCurrentFragment.getView(), requestCode, resultCode, data);
            BaseInputFragment.isReturnDialog = true;
        }catch (OutOfMemoryError e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 画像削除
     * @param view
     */
    @Override
    public  void deletePic(View view) {
        try {
            // Hides the preview and delete button and clears mPage's path in both imagePathArray
            // and the local entry. selectConnectionType then skips this tab, and the comment check
            // sees no image.
            View v = mCurrentFragment.getView();
            picZone = (ImageView) v.findViewById(R.id.picZone);
            deleteBtn = (ImageView) v.findViewById(R.id.picDeleteBtn);
            picZone.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            imagePathArray[mPage] = "";
            BaseInputFragment.isReturnDialog = true;
            setCheckDataImagePath("");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    protected void imageSetting(View view,int requestCode, int resultCode, Intent data) {
        // Handles only REQUEST_CHOOSER with RESULT_OK. Every other request or result returns
        // without changes.
        switch(requestCode) {
            // REQUEST_CHOOSER is the camera or gallery result. Other codes are ignored.
            case REQUEST_CHOOSER:
                //処理分岐 成功なら処理後とばす
                if (resultCode != RESULT_OK) {
                    return;
                }
                try {
                    Uri uri = null;
                    //ギャラリーから呼び出し,カメラは元からuriが指定されてある
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                        LogUtil.d("ギャラリー", "=" + uri);
                    } else {
                        uri = photoUri;
                        LogUtil.d("カメラ", "=" + uri);
                    }
                    //URIが無かったら終了する
                    if (uri == null) return;

                    //カメラやアルバムから画像をURIコンテンツ経由で取得する
                    MediaScannerConnection.scanFile(this, new String[]{uri.getPath()}, new String[]{"image/jpeg"}, null);
                    // The path from getImagePath is used only to load the bitmap. It is replaced
                    // below by the path of the resized copy.
                    imagePathArray[mPage] = getImagePath(getContentResolver(), uri);
                    LogUtil.d("path", "=" + imagePathArray[mPage]);
                    LogUtil.d("ファイルサイズ", "=" + new File(imagePathArray[mPage]).length());
                    //画像を縮小して読み込む
                    Bitmap createImage =
                            BitmapUtil.createBitmap(imagePathArray[mPage], 1000, 1000);
                    int quality = 99;
                    //ファイルの保存
                    File extDir = Environment.getExternalStorageDirectory();
                    // The copy is written to the DCIM folder of external storage under the name
                    // from getFileName.
                    File destfile = new File(extDir.getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM, getFileName());
                    FileOutputStream fos = new FileOutputStream(destfile);
                    createImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    LogUtil.d("リサイズ後ファイルサイズ", "=" + destfile.length());
                    //サイズが上限以下になるまで画質を下げて保存し直す
                    while (destfile.length() > 4900000) {
                        LogUtil.d("リサイズ後ファイルサイズ", "=" + destfile.length());
                        fos = new FileOutputStream(destfile);
                        createImage.compress(Bitmap.CompressFormat.JPEG, quality , fos);
                        quality--;
                    }
                    LogUtil.d("リサイズ後ファイルサイズ", "=" + destfile.length());
                    String mPath = destfile.getPath();
                    LogUtil.d("パス", "=" + mPath);

                    fos.close();

                    //画面設定
                    imagePathArray[mPage] = mPath;
                    setCheckDataImagePath(imagePathArray[mPage]);
                    picZone = (ImageView) view.findViewById(R.id.picZone);
                    picZone.setVisibility(View.VISIBLE);
                    picZone.setImageBitmap(createImage);
                    LogUtil.d("path", "=" + uri);
                    deleteBtn = (ImageView) view.findViewById(R.id.picDeleteBtn);
                    deleteBtn.setVisibility(View.VISIBLE);

                } catch (FileNotFoundException e) {
                    LogUtil.e(LogUtil.getTag(),e.toString());
                } catch (IOException e) {
                    LogUtil.e(LogUtil.getTag(),e.toString());
                } catch (OutOfMemoryError e) {
                    LogUtil.e(LogUtil.getTag(),e.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 時刻選択
     */
    @Override
    protected void changeTimePicker(int h,int m) {
        try {
            // Applies the chosen time to every tab, not just the shown one. Only the current tab's
            // time text is updated here.
            View v = mCurrentFragment.getView();
            TextView timeText = (TextView) v.findViewById(R.id.timeText);

            // Example: 9:05 gives "09:05", then " 9:05"; 14:30 stays "14:30". The request builder
            // turns the leading space back into a zero.
            String timeData = String.format("%02d:%02d", h, m).replaceFirst("^0", " ");

            for (int i = 0; i < checkPosition.size(); i++) {
                vitalInputData.changeRecordTime(timeData, i);
                timeDataList[i] = timeData;
            }

            //テキストに反映
            timeText.setText(timeData);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }

    }

    //-----------------------------------------------------------------------
    //戻るボタンが押されたときに呼び出される
    // keyCode 押されたキーコード
    // event イベント取得
    //-----------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key records the "戻る" result before the default handling. Other keys go straight
        // to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            returnIntent.putExtra("状態", "戻る");
            setResult(RESULT_OK, returnIntent);
            return super.onKeyDown(keyCode, event);
        }

	    //戻るボタン以外は親クラスに渡す。
	    return super.onKeyDown(keyCode, event);
    }

    /**
     * 連続バイタル登録
     */
    private void commSetVitalInputData() {
        try {
            LogUtil.d(LogUtil.getTag(),"start");

            // Each slot of requestInfo is set by the ordinal of a CommunicateDefine.InfoIndex
            // value, and the array is sized to that enum's value count.
            String httpUrl = getSharedPreferences("CONNECTION_URL", 0).getString("ConnectionUrl", "");
            String[] requestInfo = new String[CommunicateDefine.InfoIndex.values().length];
            requestInfo[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            requestInfo[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            requestInfo[CommunicateDefine.InfoIndex.URL.ordinal()] = httpUrl + "/VitalSigns/Insert";
            requestInfo[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeContinuousVitalInsertRequest();

            // The response arrives in callbackSetApiReturnType.
            new AsyncTaskHttpRequest(this, requestInfo, this)
                    .execute();
            LogUtil.d(LogUtil.getTag(),"end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType retType) {
        try {
            // On success the local list is updated before finish, so the caller sees the new
            // values in the shared VitalData. Other results go to the base class handler.
            if (retType.result == CommunicateDefine.Result.SUCCEED) {
                isNsButton = true;
                setListData();
                finish();
            }else{
                super.callbackSetApiReturnType(retType);
            }
        }catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 連続バイタルのJSONを作成する
     */
    private String makeContinuousVitalInsertRequest() {

        // Stays "" if any step below throws, because json is assigned only after the whole object
        // is built.
        String json = "";
        //-----------------------------------------------------------------
        //JSONにまとめる処理
        //-----------------------------------------------------------------
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // 最上階JSON（root）
            JSONObject json_root = new JSONObject();

            //vitalSignsForRegister
            JSONArray array_vitalSignsForRegister = new JSONArray();

            // チェックしたポジションの数だけJSONを作成する
            for (int i = 0; i < checkPosition.size(); i++) {
                //現在のインデックス値を取得
                int index = checkPosition.get(i);
                // for regist list
                JSONObject vitalSignsForRegister = new JSONObject();

                //-----------------------------------------------------------------
                //userId
                JSONArray array_userIdList = new JSONArray();
                // Per-tab arrays, inputTextData and timeDataList are indexed by the tab number i,
                // while inputData uses index = checkPosition.get(i).
                JSONObject json_userIdList = new JSONObject();
                // Each entry lists a single stayer, with the user id parsed to an integer.
                json_userIdList.put("userId", Integer.parseInt(inputData.get(index).getUserId_2()));
                array_userIdList.put(json_userIdList);
                vitalSignsForRegister.put("stayerList", array_userIdList);

                //-----------------------------------------------------------------
                //recordId nullが入る
                vitalSignsForRegister.put("recordId", JSONObject.NULL);

                //-----------------------------------------------------------------
                //recordDate
                vitalSignsForRegister.put("recordDate", getRecordDate().replace("/", ""));

                //-----------------------------------------------------------------
                //recordTime
                //入力時刻があれば、その時間、なければ現在時刻を設定する
                String setTime = timeDataList[i].replace(":", "");
                // Example: " 9:05" becomes " 905", then "0905", then "090500" after "00" is
                // appended for seconds.
                setTime = setTime.replace(" ", "0") + "00";
                vitalSignsForRegister.put("recordTime", setTime);

                //-----------------------------------------------------------------
                //bloodPressure
                JSONObject json_bloodPressure = new JSONObject();
                // If the tab's minimum flag is not set, both blood pressure values are sent as
                // empty strings.
                if (isLBloodText[i]) {
                    json_bloodPressure.put("valueMin", saveDBpStr[i]);
                    json_bloodPressure.put("valueMax", saveSBpStr[i]);
                } else {
                    json_bloodPressure.put("valueMin", "");
                    json_bloodPressure.put("valueMax", "");
                }
                vitalSignsForRegister.put("bloodPressure", json_bloodPressure);

                //-----------------------------------------------------------------
                //bodyTemperature
                JSONObject json_bodyTemperature = new JSONObject();
                // The remaining vitals follow the same rule: the accepted value is sent, otherwise
                // "".
                if (isTaionText[i]) {
                    json_bodyTemperature.put("value", saveBtStr[i]);
                } else {
                    json_bodyTemperature.put("value", "");
                }
                vitalSignsForRegister.put("bodyTemperature", json_bodyTemperature);

                //-----------------------------------------------------------------
                //spo2
                JSONObject json_spo2 = new JSONObject();
                if (isSpoText[i]) {
                    json_spo2.put("value", saveSpo2Str[i]);
                } else {
                    json_spo2.put("value", "");
                }
                vitalSignsForRegister.put("spo2", json_spo2);

                //-----------------------------------------------------------------
                //pulseRate
                JSONObject json_pulseRate = new JSONObject();
                if (isMyakuText[i]) {
                    json_pulseRate.put("value", savePStr[i]);
                } else {
                    json_pulseRate.put("value", "");
                }
                vitalSignsForRegister.put("pulseRate", json_pulseRate);

                //-----------------------------------------------------------------
                //comment
                //コメントあり
                JSONObject json_comment = new JSONObject();
                // A comment object is sent when the trimmed text is non-empty or an image is
                // attached. Its imagePath is read from inputData, where setImagePathData stored
                // the server path; otherwise "comment" is JSON null.
                if(!inputTextData.get(i).getComment().trim().isEmpty() || !imagePathArray[i].equals("")){
                    json_comment.put("userId", LocalInfoData.getInstance().getUserId());
                    json_comment.put("text", inputTextData.get(i).getComment());
                    json_comment.put("imagePath", inputData.get(index).getImagePath());
                    json_comment.put("commentType", "1");
                    vitalSignsForRegister.put("comment", json_comment);
                } else {
                    //コメントなし
                    vitalSignsForRegister.put("comment", JSONObject.NULL);
                }

                //---------------------------------------------
                //for regist listにvitalSignsForRegisterを追加する
                //---------------------------------------------
                array_vitalSignsForRegister.put(vitalSignsForRegister);
            }//for終わり
            //JSONArrayをJSONObjectに追加
            json_root.put("vitalSignsForRegister", array_vitalSignsForRegister);
            LogUtil.d(LogUtil.getTag(), "VITAL_CONT_JSON :" + json_root.toString());
            json = json_root.toString();
            LogUtil.d(LogUtil.getTag(), "end");
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return json;
    }

    private void setCheckDataImagePath(String path){
        try {
            // Writes into the local entry for mPage, the tab being shown.
            inputTextData.get(mPage).setImagePath(path);
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    //入力値をメインデータとして保持する
    private void setListData(){
        try {
            // For each tab, updates the person's entry in inputData through checkPosition. An
            // accepted vital, with its time and a flag of "false", is copied only when
            // judgeRecentRecordData says the tab's time is more recent than the stored time for
            // that vital. Blood pressure needs both of its accepted flags.
            for (int index = 0; index < checkPosition.size(); index++) {
                //---------------------------------------------
                //温度バイタル 入力画面日時より最新ならデータを保持する
                if (isTaionText[index]) {
                    //体温を保存する
                    if (judgeRecentRecordData(timeDataList[index], inputData.get(checkPosition.get(index)).getBtTime())) {
                        inputData.get(checkPosition.get(index)).setBtValue(saveBtStr[index]);
                        inputData.get(checkPosition.get(index)).setBtTime(timeDataList[index]);
                        inputData.get(checkPosition.get(index)).setBtFlag("false");
                    }
                }
                //---------------------------------------------
                //血圧バイタル 入力画面日時より最新ならデータを保持する
                if (isHBloodText[index] && isLBloodText[index]) {
                    //血圧を保存する
                    if (judgeRecentRecordData(timeDataList[index], inputData.get(checkPosition.get(index)).getBpTime())) {
                        inputData.get(checkPosition.get(index)).setSbpValue(saveSBpStr[index]);
                        inputData.get(checkPosition.get(index)).setDbpValue(saveDBpStr[index]);
                        inputData.get(checkPosition.get(index)).setBpTime(timeDataList[index]);
                        inputData.get(checkPosition.get(index)).setSbpFlag("false");
                        inputData.get(checkPosition.get(index)).setDbpFlag("false");
                    }
                }
                //---------------------------------------------
                //脈拍バイタル 入力画面日時より最新ならデータを保持する
                if (isMyakuText[index]) {
                    //脈拍を保存する
                    if (judgeRecentRecordData(timeDataList[index], inputData.get(checkPosition.get(index)).getPTime())) {
                        inputData.get(checkPosition.get(index)).setPValue(savePStr[index]);
                        inputData.get(checkPosition.get(index)).setPTime(timeDataList[index]);
                        inputData.get(checkPosition.get(index)).setPFlag("false");
                    }
                }

                //---------------------------------------------
                //SPO2 入力画面日時より最新ならデータを保持する
                if (isSpoText[index]) {
                    //SpO2を保存する
                    if (judgeRecentRecordData(timeDataList[index], inputData.get(checkPosition.get(index)).getSpo2Time())) {
                        inputData.get(checkPosition.get(index)).setSpo2Value(saveSpo2Str[index]);
                        inputData.get(checkPosition.get(index)).setSpo2Time(timeDataList[index]);
                        inputData.get(checkPosition.get(index)).setSpo2Flag("false");
                    }
                }
                //---------------------------------------------
                //共通データ
                //記録時刻よりも最新ならば、各項目の更新を行う
                if (judgeRecentRecordData(timeDataList[index], inputData.get(checkPosition.get(index)).getRecordTime())) {

                    //測定日時 recordTimeにタイムを入れる
                    inputData.get(checkPosition.get(index)).setRecordTime(timeDataList[index]);
                    String commentTrim = inputTextData.get(index).getComment().trim();
                    //コメントある（imageにデータがあるとき
                    //コメントない（commentにnullがはいっている場合
                    if(commentTrim == null && imagePathArray[index].equals("")) {
                        inputData.get(checkPosition.get(index)).setCommentFlag("0");
                        inputData.get(checkPosition.get(index)).setComment("");
                    } else {
                        // A null comment data value in the local entry is replaced with "".
                        if(inputTextData.get(index).getCommentData() == null){
                            inputTextData.get(index).setCommentData("");
                        }
                        // The comment flag becomes "1" with the text when there is trimmed text or
                        // an image, and "0" with an empty comment otherwise.
                        if(!commentTrim.isEmpty() || !imagePathArray[index].equals("")){
                            inputData.get(checkPosition.get(index)).setCommentFlag("1");
                            inputData.get(checkPosition.get(index)).setComment(inputTextData.get(index).getComment());
                        }else{
                                inputData.get(checkPosition.get(index)).setCommentFlag("0");
                                inputData.get(checkPosition.get(index)).setComment("");
                        }
                    }

                    inputData.get(checkPosition.get(index)).setCheckResult("1");

                    //-----------------------------------------------
                    //再測定フラグは0を設定する
                    inputData.get(checkPosition.get(index)).setBtRemeasure("0");
                    inputData.get(checkPosition.get(index)).setPRemeasure("0");
                    inputData.get(checkPosition.get(index)).setSpo2Remeasure("0");
                    inputData.get(checkPosition.get(index)).setBpRemeasure("0");
                }
                //---------------------------------------------
                //履歴フラグを立てる
                inputData.get(checkPosition.get(index)).setHistoryFlag("1");
            }//for終わり
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public void onDestroy(){
        try {
            super.onDestroy();
            // After super.onDestroy, references held by the activity are dropped.
            if (mSectionsPagerAdapter != null) {
                mSectionsPagerAdapter = null;
            }
            if (mViewPager != null) {
                mViewPager = null;
            }
            if (fragment != null) {
                fragment = null;
            }
            if (mCurrentFragment != null) {
                mCurrentFragment = null;
            }
            if (returnIntent != null) {
                returnIntent = null;
            }
            if (timeDataList != null) {
                timeDataList = null;
            }
            if (imagePathArray != null) {
                imagePathArray = null;
            }
            if (imageTabPosition != null) {
                imageTabPosition = null;
            }
            if (isAllTabInput != null) {
                isAllTabInput = null;
            }
            LogUtil.d(LogUtil.getTag(),"Activity破棄");
        }
        catch(Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * Nothing is done when this callback arrives.
     */
    @Override
    public void callbackFinish() {

    }

}
