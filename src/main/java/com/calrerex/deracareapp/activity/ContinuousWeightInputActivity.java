/*
 * Collects one body-weight entry per selected row of the weight table, with one ViewPager tab per
 * row, and sends them all to the server in a single request. The displayed page is tracked in
 * mPage and the page being left in pastPage; when a swipe settles, the left page is validated and,
 * if it fails, the pager snaps back to it. Each tab's weight, comment, time and image path are
 * kept in arrays indexed by tab, filled by inputCheck, changeTimePicker and imageSetting. On the
 * last tab the save button checks every tab, uploads any attached images first, then posts the
 * JSON from makeJsonString, and on success writes the values back into the table rows and
 * finishes.
 */
package com.calrerex.deracareapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.calrerex.deracareapp.data.WeightData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.WeightInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;
import com.calrerex.deracareapp.server.ContinuousAsyncTaskImageUpload;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 連続入力画面のActivity
 * スワイプして体重値を入力する
 */
public class ContinuousWeightInputActivity extends BaseInputActivity implements AsyncTaskHttpRequest.Callbacks, ContinuousAsyncTaskImageUpload.Callbacks{
    /** スワイプ開始判定フラグ */
    private boolean isStartCheck = true;
    /** 現在スワイプしていたページ */
    private int mPage = 0;
    /** 連続入力への戻りボタンを押したときのためのページ保持 */
    private int pastPage = 0;
    /** 次へボタンを押したかどうか */
    private boolean isNextClick;
    /** 大人数入力処理に渡す返り値としてのインテント */
    private Intent returnIntent = new Intent();
    /** 入力保持データクラス */
    private WeightData weightInputData;
    /** 体重表データ保持リスト */
    private List<WeightData> inputData;
    /** 入力データのテーブルリスト */
    private List<WeightData> inputTextData;
    /** ビューページャー */
    private CustomViewPager mViewPager;
    /** スライドページアダプタ */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /** フラグメント */
    private BaseInputFragment[] fragment;
    /** カレントフラグメント */
    private BaseInputFragment mCurrentFragment;
    /** 一時保持の体重値配列 */
    private String[] saveWeightValue;
    /** 一時保持のコメントデータ配列 */
    private String[] saveComment;
    /** 各ポジションのタイマー任意時刻配列 */
    private String[] timeDataList;
    /** 各画像パス配列 */
    private String[] imagePathArray;
    /** サーバへ送信際の画像必要タブ位置配列 */
    private int[] imageTabPosition;
    /** すべてのタブが入力されているかどうかの配列 */
    private boolean[] isAllTabInput;
    /** 画像が添付されている数 */
    private int imageAttachedCount = 0;
    /** 連続スワイプ回数 */
    private int continuousSwipeCount = 0;

    /**
     * 初期取得データ
     */
    @Override
    protected void getIntentValue(){
        // Reads the selected row indexes and sizes every per-tab array to their count, so tab i
        // always maps to table row checkPosition.get(i); any exception is logged and leaves the
        // fields assigned after it null.
        try{
            super.getIntentValue();
            Intent intent = getIntent();
            // 現在時刻
            timeData = getNowTime();
            // チェック位置
            checkPosition = intent.getIntegerArrayListExtra("position");
            // 表データの取得
            weightInputData = WeightData.getInstance();
            // inputData holds the table rows from the WeightData instance that are updated after a
            // successful save, while inputTextData below holds one editable row per tab, indexed
            // by tab position.
            inputData = weightInputData.getDataList();
            // 入力保持テーブルデータの初期化
            weightInputData.initLocalDataList(checkPosition.size(), timeData);
            inputTextData = weightInputData.getLocalDataList();
            saveComment = new String[checkPosition.size()];
            saveWeightValue = new String[checkPosition.size()];

            // Logs the selection count, which is also the length of every per-tab array allocated
            // here.
            LogUtil.d("選択人数","checkPosition.size() == "+checkPosition.size());

            // 任意時刻
            timeDataList = new String[checkPosition.size()];
            // 画像パス
            imagePathArray = new String[checkPosition.size()];
            // Every tab starts with the current time and an empty image path;
            // selectConnectionType, makeJsonString, deletePic and saveListData all test for the
            // empty string to mean that a tab has no image.
            for (int i = 0; i < checkPosition.size(); i++){
                timeDataList[i] = getNowTime();
                imagePathArray[i] = "";
            }
        }catch(Exception e){
            // 例外発生
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * アクティビティ初期処理
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If judgeReturnLogin returns true the method stops before any view, adapter or array is
        // set up.
        try{
            super.onCreate(savedInstanceState);
            // ログインチェック
            if (judgeReturnLogin()) {
                return;
            }

            // Viewの設定
            setContentView(R.layout.activity_continuous_input);
            // 日付の取得
            getDate();
            // getIntentValue must run before the code below, because checkPosition decides the
            // button text and the size of isAllTabInput.
            getIntentValue();
            // ツールバータイトルの設定
            setToolbarTitle();

            // スライドページアダプタ
            mSectionsPagerAdapter = new ContinuousWeightInputActivity.SectionsPagerAdapter(getSupportFragmentManager());
            // 入力エリアに設定
            mViewPager = findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // ビューページャーの設定
            settingViewPager(mViewPager);
            // タブの設定
            setTabLayout();
            TabLayout tabLayout = findViewById(R.id.tablayout);
            // Tab labels come from SectionsPagerAdapter.getPageTitle once the layout is bound to
            // the pager.
            tabLayout.setupWithViewPager(mViewPager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            // ボタンの表示
            saveButton.setText("次へ");
            // With a single selected row the first tab is also the last, so the button starts as
            // the register button.
            if(checkPosition.size() == 1){
                saveButton.setText("登録");
            }

            // すべてのタブが入力済みかどうかを格納する配列の生成
            isAllTabInput = new boolean[checkPosition.size()];

            // フラグメント生成
            fragment = new WeightInputFragment[mCheckCountI];
            // getItem hands out these pre-built instances by position, so the array must be filled
            // before the pager asks for a page; a missing entry makes getItem log the
            // NullPointerException and return null.
            for (int i = 0; i < fragment.length; i++) {
                fragment[i] = new WeightInputFragment();
            }
        }catch(Exception e){
            // 例外発生
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * メニューに戻る
     */
    @Override
    protected void returnMenu(){
        // Sets the "戻る" result before leaving for the main menu, the same value the hardware back
        // key sets in onKeyDown.
        try{
            returnIntent.putExtra("状態", "戻る");
            setResult(RESULT_OK, returnIntent);
            returnMainMenu();
        }catch(NullPointerException e){
            // 例外発生
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ViewPagerの設定をする
     */
    @Override
    protected void settingViewPager(CustomViewPager customViewPager){
        // Validation runs on page changes: isStartCheck true means a user swipe or save-button
        // move, false means the listener itself is snapping back after a failed check; isNextClick
        // marks moves started by onSave.
        try{
            // 現在のIndexの設定
            customViewPager.setCurrentItem(0, false);
            // スライド処理
            customViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                /**
                 * スクロール位置の状態を取得
                 * @param position
                 */
                @Override
                public void onPageSelected(int position) {
                    // Counts selections since the last idle state, so a fling over several pages
                    // can be treated as one move in onPageScrollStateChanged.
                    continuousSwipeCount++;
                    // The label follows the page: only the last tab shows the register text.
                    if(position == mCheckCountI - 1){
                        saveButton.setText("登録");
                    }else{
                        saveButton.setText("次へ");
                    }
                    // アニメーションのポジション変更を開始が開始されているかどうかで処理分け
                    if(isStartCheck){
                        // Normal move: the page being left is remembered in pastPage so the idle
                        // handler can validate it.
                        pastPage = mPage;
                        mPage = position;
                        if(isNextClick){    // 入力完了後は移行しない
                            isNextClick = false;
                            continuousSwipeCount = 0;
                        }
                    }else{
                        // Snap-back case, reached after setCurrentItem(pastPage) from a failed
                        // check. With a pending save-button move both counters step forward by
                        // one; otherwise mPage returns to pastPage and the weight field is marked
                        // red.
                        if(isNextClick){
                            mPage += 1;
                            pastPage += 1;
                            isNextClick = false;
                            continuousSwipeCount = 0;
                        }else{  // 戻るタブに変更
                            mPage = pastPage;
                            changeBackgroundRedTab();
                            continuousSwipeCount = 0;
                        }
                        // Re-arms validation for the next user move.
                        isStartCheck = true;
                    }

                    // タブheaderにタブ位置表示
                    TextView textView = findViewById(R.id.tabNum);
                    // The header shows the 1-based position, e.g. mPage 2 with five selected rows
                    // gives "3/5".
                    StringBuilder str = new StringBuilder();
                    str.append(String.format("%d",mPage + 1));
                    str.append("/");
                    str.append(mCheckCountS);
                    textView.setText(str);
                }

                /**
                 * スクロールの状態の取得
                 * @param state
                 */
                @Override
                public void onPageScrollStateChanged(int state){
                    // アニメーションのポジション変更を開始時に処理を通すように設定
                    if(1 == state){
                        // State 1 is ViewPager.SCROLL_STATE_DRAGGING, 2 is SCROLL_STATE_SETTLING
                        // and 0 is SCROLL_STATE_IDLE; the first two only log.
                        LogUtil.d("ViewPagerスワイプ開始","position---" + mPage);
                    }
                    if(2 == state){
                        LogUtil.d("最終的な位置に落ち着く前","position---" + mPage);
                    }
                    // スクロール停止時のイベント取得
                    if(state == 0){
                        // When one gesture selected several pages, pastPage holds only the page
                        // before the last selection, so it is moved back to where the gesture
                        // began. Example: from page 2 a fling selects 3 then 4, giving pastPage 3
                        // and a count of 2; moving forward, pastPage becomes 3 - 1 = 2.
                        if(continuousSwipeCount > 1){
                            if(mPage > pastPage)
                                pastPage = pastPage - (continuousSwipeCount - 1);
                            else
                                pastPage = pastPage + (continuousSwipeCount - 1);
                        }
                        continuousSwipeCount = 0;
                        // Only user or button moves are validated. inputCheck(1) checks pastPage,
                        // and on failure isStartCheck is cleared before jumping back so the
                        // resulting onPageSelected takes the snap-back branch.
                        if(isStartCheck){
                            if(!inputCheck(1)){
                                isStartCheck = false;
                                customViewPager.setCurrentItem(pastPage, false);
                            }
                        }
                        LogUtil.d("位置が落ち着いている","position---" + mPage);
                    }
                }
            });
        }catch(Exception e){
            // 例外発生
        }
    }

    /**
     * 保存ボタン処理
     */
    public void onSave(View view){
        // inputCheck(0) validates the displayed page; when it fails, the field is only marked red
        // and the page stays.
        if(inputCheck(0)){ // エラーが存在しない場合
            // すべてのタブ入力記録配列に未入力があるか確認
            boolean isAllFalse = false;
            // Only the last tab registers. The first tab not yet validated is shown with a red
            // field and an alert, and isNextClick is set so onPageSelected treats the jump as a
            // button move rather than a swipe.
            if (mPage == mCheckCountI - 1){ // 最後のタブ移動時には実行
                for (int i = 0; i < mCheckCountI; i++) {
                    if (isAllTabInput[i] == false) {
                        mPage = i;
                        isNextClick = true;
                        mViewPager.setCurrentItem(mPage, false);
                        changeBackgroundRedTab();
                        isAllFalse = true;
                        showAlert("体重は10.0～999.9の範囲で入力してください。\n");
                        break;
                    }
                }
                // Every tab passed, so the result is set to "変更済み" before the image upload and the
                // weight request start.
                if(!isAllFalse){    // falseが存在しない場合
                    // 大人数入力処理に戻り値を渡す
                    returnIntent.putExtra("状態", "変更済み");
                    setResult(RESULT_OK, returnIntent);
                    // 画像が添付されているかどうか確認し、そのパスを取得する
                    selectConnectionType();
                }
            }else{
                // Not the last tab: advance one page as a button move; the current page was just
                // validated, so onPageSelected records it as pastPage.
                isStartCheck = true;
                isNextClick = true;
                mViewPager.setCurrentItem(mPage + 1,false);
            }
        }else{
            changeBackgroundRedTab();
        }
    }

    /**
     * 入力値チェックを実施する
     * タブのindexごとにチェックする
     */
    private boolean inputCheck(int callFlag){
        // Returns true only when the chosen tab's weight string is a whole number of at least 100,
        // which is 10.0 because values are stored ten times larger. callFlag 1 checks pastPage and
        // any other value checks mPage, while the view lookup goes through mCurrentFragment. A
        // non-numeric value makes parseInt throw; this is caught and the method returns false
        // without an alert.
        boolean flag;
        try{
            View inflater = mCurrentFragment.getView();
            EditText weightText = inflater.findViewById(R.id.weightInputText);
            EditText commentText = inflater.findViewById(R.id.commentInputText1);
            flag = true;
            weightText.setBackgroundResource(R.drawable.weight_text_layout);

            int nowPage;
            if(callFlag == 1)
                nowPage = pastPage;
            else
                nowPage = mPage;

            // 体重チェック（入力値は10倍の整数）
            if(!inputTextData.get(nowPage).getWeightValue().equals("")){
                // Example: "655" passes as 65.5, and "99" fails as 9.9.
                if(Integer.parseInt(inputTextData.get(nowPage).getWeightValue()) >= 100){
                    weightText.setBackgroundResource(R.drawable.weight_text_layout);
                }else{
                    flag = false;
                    showAlert("体重は10.0～999.9の範囲で入力してください。\n");
                }
            } else {
                flag = false;
                showAlert("体重は10.0～999.9の範囲で入力してください。\n");
            }

            // 正常に値が取得できれば(trueが取得できれば)、一時保持変数に取得した値を登録する
            if(flag){
                // Only a passing tab is marked in isAllTabInput and copied into saveWeightValue
                // and saveComment, which makeJsonString and saveListData read by tab index.
                isAllTabInput[nowPage] = flag;
                saveWeightValue[nowPage] = inputTextData.get(nowPage).getWeightValue();
                saveComment[nowPage] = inputTextData.get(nowPage).getCommentData();
            }

            return flag;
        }catch(ArrayIndexOutOfBoundsException e){
            // タブが存在しない
            // 例外発生
            LogUtil.e(LogUtil.getTag(), e.toString());
        }catch(Exception e){
            // 例外発生
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return false;
    }

    /**
     * 取得された全タブデータを通信処理へ渡す
     */
    private void selectConnectionType() {
        // Resets the count so that a repeated save starts again from zero.
        imageAttachedCount = 0;
        // 添付画像の数を数える
        for (int i = 0; i < checkPosition.size(); i++) {
            if (!imagePathArray[i].equals("")) {
                imageAttachedCount += 1;
            }
        }

        // Builds two parallel arrays holding only tabs with an image. Example: images on tabs 0
        // and 2 of three give paths [p0, p2] and imageTabPosition [0, 2], which setImagePathData
        // later uses to map the returned URLs back to rows.
        if(imageAttachedCount > 0) {
            String[] imageFileNameArray = new String[imageAttachedCount];
            imageTabPosition = new int[imageAttachedCount];
            int count = 0;
            // 添付画像のパス配列とタブ位置配列を生成する
            for (int i = 0; i < checkPosition.size(); i++) {
                // 画像が添付されているタブのみ抽出する
                if (!imagePathArray[i].equals("")) {
                    imageFileNameArray[count] = imagePathArray[i];
                    imageTabPosition[count] = i;
                    count++;
                }
            }

            // The server base URL comes from the CONNECTION_URL preferences; the upload result
            // arrives in callbackSetImagePath, which then sends the weights.
            SharedPreferences spConnectionUrl = getSharedPreferences("CONNECTION_URL", MODE_PRIVATE);
            // 接続元URL
            String connectionURL = spConnectionUrl.getString("ConnectionUrl", "");

            // 添付画像処理を実施
            new ContinuousAsyncTaskImageUpload(this,
                    connectionURL + "/UserComment/Upload/CommentAttachedImage",
                    imageFileNameArray,
                    this).execute();

        }else{
            // Without images the weight request is sent at once.
            commSetInputData();
        }
    }

    /**
     * 画像保存処理の共通実行処理
     * @param imageUrl  画像ファイルパスを保持するURL
     * @param returnType 通信結果のタイプ
     */
    @Override
    public void callbackSetImagePath(String imageUrl, CommunicateDefine.ApiReturnType returnType){
        // On success the returned URLs are stored before commSetInputData runs, because
        // makeJsonString reads each row's image path; any other result goes to the base class
        // handler and no weight request is sent from here.
        try{
            LogUtil.d(LogUtil.getTag(), "start");
            if (returnType.result == CommunicateDefine.Result.SUCCEED) {
                LogUtil.d(LogUtil.getTag(), "imagePath : " + imageUrl);
                // 画像ファイルパスの設定を更新する
                setImagePathData(imageUrl);
                // 入力データを登録する
                commSetInputData();
            }else{
                super.callbackSetImagePath(imageUrl, returnType);
            }
            LogUtil.d(LogUtil.getTag(), "end");
        }catch (Exception e){
            // 例外発生
            LogUtil.e(LogUtil.getTag(),e.toString());
        }

    }

    /**
     * 受け取った画像ファイルURLを画像パスデータに設定する
     * @param imageUrl   画像ファイルURL
     */
    private void setImagePathData(String imageUrl){
        try {
            // 通信用のデータをjsonデータとして保持する
            JSONObject jsonObject = new JSONObject(imageUrl);
            int imageFileIndex = jsonObject.getJSONArray("imageFile").length();

            String getUrl;
            // The i-th URL goes to the table row of the i-th uploaded image, via imageTabPosition
            // then checkPosition, so the response order must match the upload order. Example:
            // imageTabPosition [0, 2] and checkPosition [4, 7, 9] put URL 0 on row 4 and URL 1 on
            // row 9.
            for (int i = 0; i < imageFileIndex; i++) {
                getUrl = jsonObject.getJSONArray("imageFile").get(i).toString();
                inputData.get(checkPosition.get(imageTabPosition[i])).setImagePath(getUrl);
            }

        }catch (Exception e){
            // 例外発生
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * タブの入力項目の色を変える
     * @param item
     */
    private void changeBackgroundRedNext(View item, int typeFlag) {
        // Only typeFlag 0 paints the view red; any other value leaves it unchanged.
        if(typeFlag == 0){
            item.setBackgroundColor(Color.RED);
        }
    }

    /**
     * スライドページのタブ表示変更
     */
    private void changeBackgroundRedTab(){
        // Marks the weight field of whichever fragment setPrimaryItem last recorded as current.
        BaseInputFragment mViewFragment = mCurrentFragment;
        View inflater = mViewFragment.getView();
        EditText weightInputText = inflater.findViewById(R.id.weightInputText);
        changeBackgroundRedNext(weightInputText,0);
    }

    /**
     * 通信処理開始
     */
    private void commSetInputData(){
        // The params array is indexed by CommunicateDefine.InfoIndex ordinals, so its length
        // follows that enum; the server's answer arrives in callbackSetApiReturnType.
        try{
            LogUtil.d(LogUtil.getTag(), "start");
            SharedPreferences spConnectionUrl = getSharedPreferences("CONNECTION_URL", MODE_PRIVATE);
            String url = spConnectionUrl.getString("ConnectionUrl", "") + "/NursingCareRecord/BodyWeight/Insert";
            String[] params = new String[CommunicateDefine.InfoIndex.values().length];
            params[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            params[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            params[CommunicateDefine.InfoIndex.URL.ordinal()] = url;
            // The body is built at this moment from the per-tab arrays and the rows' image paths,
            // which setImagePathData has already updated when images were uploaded.
            params[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeJsonString();
            new AsyncTaskHttpRequest(this, params, this).execute();
            LogUtil.d(LogUtil.getTag(), "end");
        }catch(Exception e){
            // 例外発生
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Json文字列生成処理
     */
    private String makeJsonString(){
        // Builds one bodyWeightListForRegister entry per selected tab, in tab order; if anything
        // throws, the error is logged and the initial empty string is returned and sent as the
        // request body.
        String jsonString = "";
        try{
            LogUtil.d(LogUtil.getTag(), "start");
            // 上位Json下位配列生成
            JSONObject parentDataObject = new JSONObject();
            JSONArray   parentDataArray = new JSONArray();

            for(int i=0; i < checkPosition.size(); i++){
                // Tab i describes table row checkedId: the user ID and image path come from that
                // row, everything else from the per-tab arrays.
                int checkedId = checkPosition.get(i);
                JSONObject childDataObject = new JSONObject();
                // 利用者
                JSONArray stayerListArray = new JSONArray();
                JSONObject stayerValueObject = new JSONObject();
                stayerValueObject.put("userId", inputData.get(checkedId).getUserId_2());
                stayerListArray.put(stayerValueObject);
                childDataObject.put("stayerList", stayerListArray);

                // 記録ID
                childDataObject.put("recordId", JSONObject.NULL);

                // recordDate is the value of getRecordDate with every slash removed.
                String formatDate = getRecordDate().replace("/", "");
                // 反映日
                childDataObject.put("recordDate", formatDate);
                // 反映時刻
                StringBuilder formatTimeData = new StringBuilder();
                // The time " H:mm" or "HH:mm" becomes "HHmmss" with seconds fixed at zero. For
                // example " 9:05" becomes "090500".
                formatTimeData.append(timeDataList[i].replace(":", "").replace(" ", "0"));
                formatTimeData.append("00");
                childDataObject.put("recordTime", formatTimeData.toString());

                // Stored values are ten times the weight, so "655" is sent as "65.5".
                float setWeight = Integer.parseInt(saveWeightValue[i]) / 10.0f;
                // 体重
                JSONObject bodyWeightObject = new JSONObject();
                bodyWeightObject.put("value", String.valueOf(setWeight));
                childDataObject.put("bodyWeight", bodyWeightObject);

                // コメント
                JSONObject commentObject = new JSONObject();
                // A comment object is sent when there is text or an image; a blank comment with no
                // image is sent as JSON null.
                if (saveComment[i].toString().trim().isEmpty() && imagePathArray[i].equals("")) {
                    // 画像やコメントが登録されていない場合、nullを送信する
                    childDataObject.put("comment", JSONObject.NULL);
                } else {
                    commentObject.put("userId", LocalInfoData.getInstance().getUserId());
                    commentObject.put("text", saveComment[i]);
                    // imagePath comes from the table row, where setImagePathData stored the
                    // uploaded URL, not from the local path in imagePathArray.
                    commentObject.put("imagePath", inputData.get(checkedId).getImagePath());
                    commentObject.put("commentType", "8");
                    childDataObject.put("comment", commentObject);
                }
                parentDataArray.put(childDataObject);
            }
            parentDataObject.put("bodyWeightListForRegister", parentDataArray);
            jsonString = parentDataObject.toString();
            LogUtil.d(LogUtil.getTag(), "jsonString: " + jsonString);
            LogUtil.d(LogUtil.getTag(), "end");
        }catch(Exception e){
            // 例外発生
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return jsonString;
    }

    /**
     * 結果受け取り処理
     * @param requestCode   リクエストコード
     * @param resultCode    結果コード
     * @param data          インテント
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chooser result is applied to the fragment currently shown, and
        // BaseInputFragment.isReturnDialog is set afterwards; an OutOfMemoryError is caught here
        // as well as inside imageSetting.
        try{
            super.onActivityResult(requestCode, resultCode, data);
            imageSetting(mCurrentFragment.getView(), requestCode, resultCode, data);
            BaseInputFragment.isReturnDialog = true;
        }catch (OutOfMemoryError e){
            // 例外発生
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 画像の処理を設定する
     * @param view      フラグメントのビュー
     * @param requestCode   リクエストコード
     * @param resultCode    結果コード
     * @param data          インテント
     */
    @Override
    protected void imageSetting(View view, int requestCode, int resultCode, Intent data){
        // Only REQUEST_CHOOSER with RESULT_OK is handled here.
        if(requestCode != REQUEST_CHOOSER) {
            return;
        }
        if(resultCode != RESULT_OK){
            return;
        }
        try {
            Uri image;
            // カメラかギャラリーかを判定
            if (data != null && data.getData() != null) {
                image = data.getData();
                LogUtil.d("ギャラリー", "=" + image);
            } else {
                image = photoUri;
                LogUtil.d("カメラ", "=" + image);
            }
            // 戻るボタン押下時に画像を選択しないようにする
            if (image == null) {
                return;
            }
            // ギャラリーのデータベースを更新する
            MediaScannerConnection.scanFile(this, new String[]{image.getPath()}, new String[]{"image/jpeg"}, null);
            // The image is stored for mPage, the tab that is showing when the result arrives.
            imagePathArray[mPage] = getImagePath(getContentResolver(), image);
            LogUtil.d("path", "=" + imagePathArray[mPage]);
            LogUtil.d("ファイルサイズ", "=" + (new File(imagePathArray[mPage])).length());
            // リサイズをする
            Bitmap bitmap = BitmapUtil.createBitmap(imagePathArray[mPage],1000,1000);
            // 画像ファイルが存在する場所のフォルダを作成するための、sdカード内のパス取得
            File extStrageDir = Environment.getExternalStorageDirectory();
            // 画像リサイズ用の一時ファイル生成処理
            File outFile = new File(extStrageDir.getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM , getFileName());
            // 出力
            FileOutputStream outStream = new FileOutputStream(outFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            LogUtil.d("リサイズ後ファイルサイズ", "=" + outFile.length());
            // 4900000バイト以内になるまで品質を落としてリサイズする
            int quality = 99;
            // The first write uses quality 100; each pass of the loop rewrites the file at the
            // current quality and then lowers it by one, giving 99, then 98, and so on.
            while (outFile.length() > 4900000L) {
                LogUtil.d("リサイズ後ファイルサイズ", "=" + outFile.length());
                outStream = new FileOutputStream(outFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outStream);
                quality--;
            }
            LogUtil.d("リサイズ後ファイルサイズ", "=" + outFile.length());
            // パスを取得する
            String filePas = outFile.getPath();
            LogUtil.d("パス", "=" + filePas);
            // 閉じる
            outStream.close();
            // The resized file replaces the picked path, so the upload sends the resized copy; the
            // same path is also stored on the tab's input row.
            imagePathArray[mPage] = filePas;
            // 設定データのパスを保持する
            setCheckDataImagePath(imagePathArray[mPage]);
            // 削除ボタンを表示して画像を表示する
            picZone = view.findViewById(R.id.picZone);
            picZone.setVisibility(View.VISIBLE);
            // ビットマップをセットする
            picZone.setImageBitmap(bitmap);
            LogUtil.d("path", "=" + image);
            deleteBtn = view.findViewById(R.id.picDeleteBtn);
            deleteBtn.setVisibility(View.VISIBLE);
        } catch (FileNotFoundException e) {
            // 例外発生
            LogUtil.e(LogUtil.getTag(), e.toString());
        } catch (IOException e) {
            // 例外発生
            LogUtil.e(LogUtil.getTag(), e.toString());
        } catch (OutOfMemoryError e) {
            // 例外発生
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 現在スワイプしているページの画像パスデータをセットする
     * @param path  セットするファイルパス
     */
    private void setCheckDataImagePath(String path){
        // Writes into inputTextData at mPage, the tab's input row, not into the table row in
        // inputData; a failure is only logged.
        try{
            inputTextData.get(mPage).setImagePath(path);
        }catch (Exception e){
            // 例外発生
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * 添付画像の削除
     * @param view  表示ビュー
     */
    @Override
    public void deletePic(View view){
        // Clears both the per-tab path and the tab's input row, so selectConnectionType no longer
        // counts this tab as having an image.
        View inflater = mCurrentFragment.getView();
        picZone = inflater.findViewById(R.id.picZone);
        deleteBtn = inflater.findViewById(R.id.picDeleteBtn);
        picZone.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
        imagePathArray[mPage] = "";
        // 再表示時の画像削除
        BaseInputFragment.isReturnDialog = true;
        // 一時保存用データから削除する
        setCheckDataImagePath("");
    }

    /**
     * 時刻が設定された時の処理
     * @param hourOfDay
     * @param minute
     */
    @Override
    protected void changeTimePicker(int hourOfDay, int minute) {
        TextView editText;
        View inflater;
        try {
            inflater = mCurrentFragment.getView();
            editText = inflater.findViewById(R.id.timeText);
            // Example: 9:05 formats as "09:05" and becomes " 9:05", while 10:30 stays unchanged;
            // makeJsonString turns the space back into 0.
            String strHour = String.format("%02d:%02d", hourOfDay, minute);
            // 最初文字が0だった場合、空白に変更する
            strHour = strHour.replaceFirst("^0", " ");
            // Stored per tab, so each row keeps its own record time.
            timeDataList[mPage] = strHour;
            editText.setText(strHour);
        } catch (Exception e) {
            // 例外発生
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * スマホのバックボタンが押されたとき
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key sets the same "戻る" result as returnMenu and then uses the default key
        // handling; other keys go straight to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // スマホ 端末のBackボタンタップ
            // 大人数入力処理に戻り値を渡す
            returnIntent.putExtra("状態", "戻る");
            setResult(RESULT_OK, returnIntent);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 登録結果受け取り処理
     * @param returnType 通信リザルト
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType returnType){
        try{
            // The table rows are updated and the activity closed only after the server accepts the
            // request; on any other result the base class handles it and the rows keep their old
            // values.
            if(returnType.result == CommunicateDefine.Result.SUCCEED) {
                saveListData();
                finish();
            }else{
                super.callbackSetApiReturnType(returnType);
            }
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * Required by one of the implemented callback interfaces; nothing is done when the task
     * finishes.
     */
    @Override
    public void callbackFinish() {
    }

    /**
     * タブUIのデータ反映処理
     */
    private void saveListData() {
        // Runs after a successful send and copies each tab's values into its table row; an
        // exception stops the loop and leaves the remaining rows unchanged.
        try {
            for (int i = 0; i < checkPosition.size(); i++) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
                // 体重
                float weightValueF = Integer.parseInt(saveWeightValue[i]) / 10.0f;
                // 実施日時
                String date = simpleDateFormat.format(BaseActivity.cal.getTime());
                StringBuilder strDate = new StringBuilder();
                strDate.append(date);
                // Index 3 is the first digit of the day in "MM月dd日", and the regex below then
                // blanks a leading month zero. Example: "01月05日" becomes "01月 5日" and then " 1月
                // 5日".
                if (strDate.charAt(3) == '0') {
                    strDate.setCharAt(3, ' ');
                }
                String dateValue = new String(strDate).replaceFirst("^0", " ");
                inputData.get(checkPosition.get(i)).setRecordDate(dateValue);
                // 前回値
                String weight = inputData.get(checkPosition.get(i)).getWeightValue();
                if (weight.equals("")) {
                    // データ無しは未計算を表示
                    inputData.get(checkPosition.get(i)).setDifferenceValue("");
                } else {
                    //現在値と前回値の差分
                    float differenceValueF = (weightValueF - Float.parseFloat(weight));
                    String differenceValueS = String.format("%.1f", differenceValueF);
                    String differenceValue;
                    if (differenceValueS.indexOf("-") == 0) {
                        //差分値が負数なら、先頭の「-」をそのまま使う
                        differenceValue = differenceValueS.replaceFirst("^-", "-");
                    }else if(differenceValueS.indexOf("0.0") == 0){
                        //差分値が0.0なら、半角の「+」を付加
                        differenceValue = new StringBuilder().append(differenceValueS).insert(0, "+").toString();
                    }else{
                        //差分値が正数なら、半角の「+」を付加
                        differenceValue = new StringBuilder().append(differenceValueS).insert(0, "+").toString();
                    }
                    inputData.get(checkPosition.get(i)).setDifferenceValue(differenceValue);
                }
                // 体重
                inputData.get(checkPosition.get(i)).setWeightValue(String.valueOf(weightValueF));

                // コメント
                String comment = inputTextData.get(i).getCommentData().trim();
                if (comment == null && imagePathArray[i].equals("")) {
                    inputData.get(checkPosition.get(i)).setCommentFlag("0");
                    inputData.get(checkPosition.get(i)).setComment("");
                } else {
                    if (inputTextData.get(i).getCommentData() == null) {
                        inputTextData.get(i).setCommentData("");
                    }
                    // The flag is "1" when there is non-blank text or an image, otherwise "0" with
                    // an empty comment.
                    if (comment.isEmpty() && imagePathArray[i].equals("")) {
                        inputData.get(checkPosition.get(i)).setCommentFlag("0");
                        inputData.get(checkPosition.get(i)).setComment("");
                    } else {
                        inputData.get(checkPosition.get(i)).setCommentFlag("1");
                        inputData.get(checkPosition.get(i)).setComment(inputTextData.get(i).getCommentData());
                    }
                }
                // 履歴データ無しの場合でも、[履歴文字]を表示する
                inputData.get(checkPosition.get(i)).setHistoryFlag("1");
            }
        }catch (Exception e){
            // 例外発生
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * スライドページアダプタ
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {
        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * 現在の項目を取得
         * @param position
         * @return
         */
        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built fragment for this position after passing it the input kind and
            // the position; the kind key is left out when mInputTypeType is neither value.
            try {
                LogUtil.d("getItem() ", "---" + position);
                Bundle bundle = new Bundle();
                if(mInputTypeType.equals("連続")){
                    bundle.putString("種別", "連続入力");
                }else if(mInputTypeType.equals("一括")){
                    bundle.putString("種別", "一括入力");
                }

                // 表示位置
                bundle.putInt("position", position);
                fragment[position].setArguments(bundle);      //フラグメントに値を渡す
                return fragment[position];
            } catch (NullPointerException e) {
                // 例外発生
                LogUtil.e(LogUtil.getTag(),e.toString());
                return null;
            }
        }

        /**
         * アイテムの数を渡す
         * @return ページ数
         */
        @Override
        public int getCount() {
            // The page count is mCheckCountI, the same count used to size fragment[].
            return mCheckCountI;
        }

        /**
         * アイテムの名前を渡す
         * @param position
         * @return アイテムの名前
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // In 連続 mode with the title 体重, each tab is labelled with the user name of its table
            // row.
            if(mInputTypeType.equals("連続")){
                if(titleName.equals("体重")){
                    return inputData.get(checkPosition.get(position)).getUserName();
                }else{
                    return "test";
                }
            }else{
                return "一括入力";
            }
        }

        /**
         * フラグメントが表示されている時に呼ばれる
         * @param container
         * @param position
         * @param object    表示している時の返値(getItem())
         */
        @Override
        public void setPrimaryItem(ViewGroup container,int position ,Object object){
            // Keeps mCurrentFragment on the displayed page; inputCheck, changeBackgroundRedTab,
            // imageSetting, deletePic and changeTimePicker all find their views through it.
            if(mCurrentFragment != object) {
                mCurrentFragment = (BaseInputFragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }
    /**
     * Drops the references to the pager, fragments, result intent and per-tab arrays after the
     * base teardown.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mSectionsPagerAdapter != null){
            mSectionsPagerAdapter = null;
        }
        if(mViewPager != null){
            mViewPager = null;
        }
        if(fragment != null){
            fragment = null;
        }
        if(mCurrentFragment != null){
            mCurrentFragment = null;
        }
        if(returnIntent != null){
            returnIntent = null;
        }
        if(timeDataList != null){
            timeDataList = null;
        }
        if(imagePathArray != null){
            imagePathArray = null;
        }
        if(imageTabPosition != null){
            imageTabPosition = null;
        }
        LogUtil.d(LogUtil.getTag(),"Activity破棄");
    }
}
