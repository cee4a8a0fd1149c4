/*
 * Runs the continuous recreation-entry screen. Each resident picked in the list gets one page in a
 * tabbed ViewPager, and every page is backed by one entry in the temporary list of the
 * RecreationInputData instance. getIntentValue seeds each page's start and end times. The
 * page-change listener and onSave check the page being left and jump back when recreation content
 * is missing, and the last page's button checks that every page has passed. Sending first uploads
 * any attached images, maps the returned paths back to their pages, then posts one JSON insert
 * request; on success the list data is updated and the activity finishes. mPage, pastPage,
 * isStartCheck, isNextClick and continuousSwipeCount are shared by the listener callbacks and
 * onSave to tell button moves, snap-backs and swipes apart.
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
import com.calrerex.deracareapp.data.RecreationData;
import com.calrerex.deracareapp.data.RecreationInputData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.RecreationInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;
import com.calrerex.deracareapp.server.ContinuousAsyncTaskImageUpload;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * レク入力（連続入力）.
 */
public class ContinuousRecreationInputActivity extends BaseInputActivity implements AsyncTaskHttpRequest.Callbacks,
     ContinuousAsyncTaskImageUpload.Callbacks {

    //レク入力データクラス
    private RecreationInputData recreationInputData;

    //フラグメント
    private BaseInputFragment[] fragment;

    //スワイプ位置用変数
    private boolean isStartCheck = true;
    /**
     * Set true by onSave before it moves the pager programmatically; onPageSelected consumes it,
     * clears it and refreshes the fragment of the new page.
     */
    boolean isNextClick;
    /**
     * Index of the page treated as active; onPageSelected advances it, and updateFragment,
     * inputCheck(0), deletePic and imageSetting all index by it.
     */
    private int mPage = 0; //スワイプ位置や次へボタンの位置
    /**
     * Page most recently left; a swipe validates this page through inputCheck(1), and a failed
     * check sends the pager back to it.
     */
    private int pastPage = 0; //過去の位置

    //戻るインテント
    private Intent returnIntent = new Intent();

    //画像ファイル設定
    private String[] imagePathArray;
    /**
     * For each uploaded image in upload order, the page index it came from; built in
     * selectConnectionType and read in setImagePathData, so the two orders must stay in step.
     */
    private int[] imageTabPosition;
    /**
     * Number of pages with a non-empty image path, recounted from zero on each send.
     */
    private int imageAttachedCount = 0;

    //連続入力用配列
    private String[] startTimeDataList;
    /**
     * Parallel to startTimeDataList, one default end time per selected resident, indexed like
     * checkPosition.
     */
    private String[] endTimeDataList;
    /**
     * Per-page flag, all false when created in onCreate and set true in inputCheck when a page
     * passes; no shown code resets it to false, so a page that passed once stays passed.
     */
    private boolean[] isAllTabInput;

    //TBDタブの赤変用変数
    boolean isBackRed;

    //スワイプ回数カウント用
    private int continuousSwipeCount = 0;

    /**
     * Runs after the base class has read the intent. It loads the RecreationInputData instance
     * only for the AM or PM title, so for any other title the field stays null. In "連続" mode it
     * gives every selected page default start and end times and an empty image path. Any exception
     * is logged and swallowed, which can leave the arrays null.
     */
    @Override
    protected void getIntentValue() {
        try {
            super.getIntentValue();
            Intent intent = getIntent();

            //遷移元がレク入力(AM)もしくは、レク入力(PM)の場合のみ
            if (titleName.equals("レク入力(AM)") || titleName.equals("レク入力(PM)")) {

                //データクラスのインスタンス生成
                recreationInputData = RecreationInputData.getInstance();
            }

            //Intentから選択位置を受け取る。
            checkPosition = intent.getIntegerArrayListExtra("position");

            //連続入力の場合
            if (!mInputTypeType.equals("編集")) {
                // Only continuous mode sizes the per-page arrays; other non-edit modes leave
                // startTimeDataList, endTimeDataList and imagePathArray unset.
                if (mInputTypeType.equals("連続")) {

                    //選択人数を取得
                    LogUtil.d("選択人数", "checkPosition.size() == " + checkPosition.size());

                    //日時設定
                    timeData = getNowTime();

                    //配列の作成
                    startTimeDataList = new String[checkPosition.size()];
                    endTimeDataList = new String[checkPosition.size()];

                    //画像パス設定
                    imagePathArray = new String[checkPosition.size()];

                    //データクラスのインスタンス生成
                    LocalInfoData localInfoData = LocalInfoData.getInstance();
                    // Entries 0 and 1 of this list are used for the AM title and entries 2 and 3
                    // for every other title, so the list must hold at least four entries.
                    String amInitialStartDateTime = localInfoData.getRecreationStarEndTime().get(0);
                    String amInitialEndDateTime = localInfoData.getRecreationStarEndTime().get(1);
                    String pmInitialStartDateTime = localInfoData.getRecreationStarEndTime().get(2);
                    String pmInitialEndDateTime = localInfoData.getRecreationStarEndTime().get(3);

                    // Every page starts with "" rather than null, which lets selectConnectionType
                    // and makeContinuousRecreationInsertRequest call equals("") on each entry.
                    for (int i = 0; i < checkPosition.size(); i++) {

                        //画像パス初期化
                        imagePathArray[i] = "";

                        //開始時間と終了時間の設定(連続)
                        if (titleName.equals("レク入力(AM)")) {
                            startTimeDataList[i] = amInitialStartDateTime;
                            endTimeDataList[i] = amInitialEndDateTime;
                        } else {
                            // The else branch covers the PM title and any other title alike.
                            startTimeDataList[i] = pmInitialStartDateTime;
                            endTimeDataList[i] = pmInitialEndDateTime;
                        }
                    }

                    // This local shadows the field, so the singleton is reached through
                    // this.recreationInputData. The temporary list needs at least
                    // checkPosition.size() entries; a shorter list throws, the exception is caught
                    // at the end, and the remaining entries keep their old times.
                    RecreationInputData recreationInputData;
                    for (int i = 0; i < checkPosition.size(); i++) {
                        recreationInputData = (RecreationInputData) this.recreationInputData.getDataListTmp().get(i);

                        //開始時間のセッティング
                        recreationInputData.setStartTime(startTimeDataList[i]);

                        //終了時間のセッティング
                        recreationInputData.setEndTime(endTimeDataList[i]);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * The order of setup matters. getIntentValue must run before the adapter is attached, because
     * setupWithViewPager asks getPageTitle, which reads checkPosition and recreationInputData. The
     * fragment array is filled last, and getItem indexes it when the pager creates pages.
     */
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Stops all setup, including setContentView, when judgeReturnLogin() reports true.
            if(judgeReturnLogin()) return;

            //レイアウトの指定
            setContentView(R.layout.activity_continuous_input);

            //日付取得
            getDate();

            //展開時の処理更新
            getIntentValue();

            //タイトルとタイトルバーをセット
            setToolbarTitle();

            // アダプターに渡す
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // ViewPager にアダプターをセット
            mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
            // getCount returns mCheckCountI, which decides the number of pages and tabs.
            mViewPager.setAdapter(mSectionsPagerAdapter);

            //ViewPager設定
            settingViewPager(mViewPager);


            //タブ数
            setTabLayout();

            // Give the TabLayout the ViewPager
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
            // Tab labels come from SectionsPagerAdapter.getPageTitle, which is the resident's name
            // in continuous mode.
            tabLayout.setupWithViewPager(mViewPager);
            // Mode 0 is TabLayout.MODE_SCROLLABLE, so many names stay readable instead of being
            // squeezed to fit.
            tabLayout.setTabMode(0);

            //次へボタンの設定
            saveButton.setText("次へ");

            //1人選択だった場合
            if (checkPosition.size() == 1) {
                // With one resident the first page is also the last, and onPageSelected does not
                // fire for the initial page, so the label has to be set here.
                saveButton.setText("登録");
            }

            //連続の場合用配列
            isAllTabInput = new boolean[checkPosition.size()];

            //フラグメント
            fragment = new RecreationInputFragment[mCheckCountI];

            //配列数からフラグメント生成
            for (int i = 0; i < fragment.length; i++) {
                // Fragments are created once and kept in the array. getItem only attaches
                // arguments to them, and updateFragment reloads them in place.
                fragment[i] = new RecreationInputFragment();
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*
        一覧へ戻るボタン
     */
    protected void returnMenu() {
        try {
            // The caller reads "状態" from the result; "戻る" marks a return without saving.
            returnIntent.putExtra("状態", "戻る");
            setResult(RESULT_OK, returnIntent);
            returnMainMenu();
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*
        ViewPager設定
     */
    @Override
    protected void settingViewPager(CustomViewPager mViewPager) {
        // Starts on page 0 without animation and installs the listener that checks pages. A move
        // with isStartCheck false is a programmatic one, either a next-button move or a snap-back;
        // any other move is a user swipe.
        try {
            mViewPager.setCurrentItem(0, false);
            mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                /*
                    onPageSelected
                    ページ選択時に自動的に動くメソッド
                 */
                @Override
                public void onPageSelected(int position) {
                    // Counts selection events within one gesture, so a fast fling across several
                    // pages can be corrected when the scroll settles.
                    continuousSwipeCount++;
                    //次へボタンの名前変更処理
                    if (position == mCheckCountI - 1) {
                        // The last page turns "次へ" into "登録", which sends onSave down its register
                        // path.
                        saveButton.setText("登録");
                    } else {
                        saveButton.setText("次へ");
                    }

                    //次へボタンまたは入力チェックにより移動した場合の動作
                    if (!isStartCheck) {
                        // A next-button move from onSave. Both counters step forward, for example
                        // mPage 0 and pastPage 0 become 1 and 1, and the new page's fragment is
                        // reloaded.
                        if (isNextClick) {
                            mPage++;
                            pastPage++;
                            isNextClick = false;
                            updateFragment();
                            continuousSwipeCount = 0;
                        } else {
                            // A snap-back after a failed check. mPage returns to the page that
                            // failed and its content field is turned red.
                            mPage = pastPage;
                            changeBackgroundRedTab();
                            continuousSwipeCount = 0;
                        }
                        // Re-arms checking so the next user swipe is validated again.
                        isStartCheck = true;
                    //スワイプにより移動した際の動作
                    } else {
                            // The page left becomes pastPage and the new position becomes mPage,
                            // for example swiping from page 1 to page 2 gives pastPage 1 and mPage
                            // 2.
                            pastPage = mPage;
                            mPage = position;
                            // Reached when onSave's register path jumps to an incomplete page:
                            // that path sets isNextClick but leaves isStartCheck true.
                            if (isNextClick) {
                                isNextClick = false;
                                updateFragment();
                                continuousSwipeCount = 0;
                            }
                    }
                    TextView tabNum = (TextView) findViewById(R.id.tabNum);
                    // Shows the one-based page over mCheckCountS; for example, mPage 2 with five
                    // residents shows "3/5".
                    tabNum.setText(String.format("%d", mPage + 1) + "/" + mCheckCountS);
                }

                /*
                    onPageScrollStateChanged
                    スクロール状態の変化時に動くメソッド
                 */
                @Override
                public void onPageScrollStateChanged(int state) {
                    //スワイプが始まった時に動く処理
                    if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                        // The drag and settle states are only logged; checking waits for the idle
                        // state below.
                        LogUtil.d("ViewPagerスワイプ開始", "position---" + mPage);
                    }
                    if (ViewPager.SCROLL_STATE_SETTLING == state) {
                        LogUtil.d("最終的な位置に落ちる前", "position---" + mPage);
                    }
                    //位置が確定した時の動き
                    if (state == 0) {
                        // After a multi-page fling, onPageSelected has left pastPage on an
                        // intermediate page, and this moves it back to where the gesture started.
                        // Example: from page 1, a fling selects 2 then 3, giving pastPage 2, mPage
                        // 3 and count 2; then 2 - (2 - 1) restores pastPage to 1.
                        if (continuousSwipeCount > 1) {
                            if (mPage > pastPage) {
                                pastPage -= continuousSwipeCount - 1;
                            } else {
                                pastPage += continuousSwipeCount - 1;
                            }
                        }
                        continuousSwipeCount = 0;
                        // Reloads the settled page before its predecessor is checked.
                        updateFragment();

                        //動き終了時に値が入力されているか判断
                        if (isStartCheck) {
                            // Checks the page that was left. On failure, clearing isStartCheck
                            // makes the next onPageSelected take the snap-back branch instead of
                            // checking again, and the pager jumps to pastPage without animation.
                            if (!inputCheck(1)) {
                                isStartCheck = false; // 2重で反応してしまうのを防ぐ
                                mViewPager.setCurrentItem(pastPage, false);
                            }
                        }
                        LogUtil.d("位置が落ち着いている", "position---" + mPage);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*
        updateFragment
        フラグメントの更新
     */
    private void updateFragment() {
        // Builds the same arguments getItem attaches, the input type label and the page index, and
        // calls the fragment's onActivityCreated directly so that page mPage reloads from the
        // data. A mode other than "連続" or "一括" leaves "種別" out.
        Bundle bundle = new Bundle();
        if (mInputTypeType.equals("連続")) {
            bundle.putString( "種別", "連続入力");
        } else if (mInputTypeType.equals("一括")) {
            bundle.putString("種別", "一括入力");
        }
        bundle.putInt("position", mPage);
        fragment[mPage].onActivityCreated(bundle);
    }

    /*
        onSave
        次へボタン
     */
    public void onSave(View view) {
        // Checks the current page (inputCheck(0) uses mPage); on failure the pager does not move
        // and inputCheck has already shown the alert.
        if (inputCheck(0)) {
            //登録ボタン時の動作
            if (mPage == mCheckCountI - 1) {
                // The first page never marked as passed is brought forward: the pager jumps there
                // with isNextClick set so its fragment reloads, its content field turns red and
                // the alert is shown. Nothing is sent until every flag is true.
                for (int i = 0; i < checkPosition.size(); i++) {
                    if (!isAllTabInput[i]) {
                        mPage = i;
                        isNextClick = true;
                        mViewPager.setCurrentItem(mPage, false);
                        isBackRed = true;
                        changeBackgroundRedTab();
                        showAlert("レク実施時はレク内容を入力してください。");
                        return;
                    }
                }
                // Every page has passed, so the result is marked "変更済み" before images are uploaded
                // or the request is posted.
                returnIntent.putExtra("状態", "変更済み");
                setResult(RESULT_OK, returnIntent);
                selectConnectionType();
            //次へボタン時の動作
            } else {
                // Marks the move as programmatic so onPageSelected advances mPage and pastPage
                // instead of checking again.
                isStartCheck = false;
                isNextClick = true;
                mViewPager.setCurrentItem(mPage + 1, false);
            }
        }
    }

    /*
        inputCheck
        表示中または直前のページの入力値チェックを行う。
     */
    private boolean inputCheck(int isSwipe) {
        // Returns false when the checked page has recreation result "1" and blank content. isSwipe
        // 1 checks pastPage, the page just left; any other value checks mPage. The red or normal
        // background is only changed for a non-swipe check. Any exception returns false, including
        // a null mCurrentFragment or an index past the arrays.
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            //変数
            RecreationInputData recreationInputData;
            boolean isSuccess = true;

            //ビューを取得
            View mLayout = mCurrentFragment.getView();
            EditText contentText = (EditText) mLayout.findViewById(R.id.contentText);
            EditText commentText = (EditText) mLayout.findViewById(R.id.commentInputText1);

            //TBDタブの赤変用処理
            int pastPageNum;
            if (isSwipe == 1) {
                pastPageNum = pastPage;
            } else {
                pastPageNum = mPage;
            }

            //レク入力データの取得
            recreationInputData = (RecreationInputData) this.recreationInputData.getDataListTmp().get(pastPageNum);
            // True when the content is blank after trimming.
            boolean isRecreationInput = recreationInputData.getRecreationContent().trim().isEmpty();

            // Example: result "1" with content "  " fails; result "0" with empty content passes.
            if (recreationInputData.getRecreationResult().equals("1") && isRecreationInput) {
                if (isSwipe != 1) {
                    contentText.setBackgroundColor(Color.RED);
                }
                showAlert("レク実施時はレク内容を入力してください。");
                isBackRed = true;

                // Failure shows the alert and skips the isAllTabInput update.
                isSuccess = false;
            } else {
                if (isSwipe != 1) {
                    contentText.setBackgroundResource(R.drawable.taion_text_layout);
                }
            }

            if (isSuccess) {
                //レク入力チェックtrue
                isAllTabInput[pastPageNum] = true;

                LogUtil.d(LogUtil.getTag(), "end");
                return true;
            }
            LogUtil.d(LogUtil.getTag(), "end");
            return false;

        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            return false;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            return false;
        }
    }

    /*
        送信画像の有無により送信方法を選択する。
     */
    private void selectConnectionType() {

        //送信画像が存在するか確認し、画像数を取得
        imageAttachedCount = 0;
        // Counts pages with an attached image; entries must be non-null, which getIntentValue
        // ensures by setting "".
        for (int i = 0; i < checkPosition.size(); i++) {
            if (!imagePathArray[i].equals("")) {
                imageAttachedCount++;
            }
        }

        //送信画像が存在する場合
        if (imageAttachedCount > 0) {
            //画像ファイルパスの配列を作成
            String[] imageFilePathArray = new String[imageAttachedCount];
            imageTabPosition = new int[imageAttachedCount];

            // Compacts the non-empty paths. Example: page paths ["", "a", "", "b"] give files
            // ["a","b"] and imageTabPosition [1,3], so the upload's second result belongs to page
            // 3.
            int m = 0;
            for (int i = 0; i < checkPosition.size(); i++) {
                if (!imagePathArray[i].equals("")) {
                    imageFilePathArray[m] = imagePathArray[i];
                    imageTabPosition[m] = i;
                    m++;
                }
            }
            //サーバ接続先URL取得
            SharedPreferences urlData = getSharedPreferences("CONNECTION_URL", MODE_PRIVATE);
            // The base URL comes from the "CONNECTION_URL" preferences, and a missing value yields
            // a path with no host.
            String connectionUrl = urlData.getString("ConnectionUrl", "");
            String mUrl = connectionUrl + "/UserComment/Upload/CommentAttachedImage";
            // The upload runs asynchronously and reports back through callbackSetImagePath, which
            // then posts the records; the insert request is not sent from here.
            new ContinuousAsyncTaskImageUpload(this, mUrl, imageFilePathArray, this)
                    .execute();

        //送信画像が存在しなかった場合
        } else {
            //サーバーへのデータ送信を行い、一覧画面に戻る。
            commSetInputData();
        }
    }

    /*
        画像アップロード結果の受信
     */
    @Override
    public void callbackSetImagePath(String imagePathData, CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // Only success maps the returned paths and posts the records. Any other result goes to
            // the base handler and nothing is sent.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                LogUtil.d(LogUtil.getTag(), "imagePath : " + imagePathData);

                //会話画像パス設定
                setImagePathData(imagePathData);
                // Sent after setImagePathData so each comment's imagePath carries the path
                // returned by the upload.
                commSetInputData();
            } else {
                super.callbackSetImagePath(imagePathData, apiReturnType);
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*
        setImagePathData
        連続入力のImagePath設定
     */
    private void setImagePathData(String imagePathData) {
        // Expects a JSON object whose "imageFile" array lists one path per uploaded file in upload
        // order, and gives the i-th path to page imageTabPosition[i]. A parse error or an array
        // longer than imageTabPosition is logged; pages not reached keep the path set by
        // imageSetting.
        try {
             JSONObject all = new JSONObject(imagePathData);
            int imageFileNum = all.getJSONArray("imageFile").length();
            String tempStr;
            for (int i = 0; i < imageFileNum; i++) {
                tempStr = all.getJSONArray("imageFile").get(i).toString();
                recreationInputData.getDataListTmp().get(imageTabPosition[i]).setImagePath(tempStr);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*
        changeBackgroundRedNext
        フラグを引数にして、無理やり赤く変える用かんすう
     */
    private void changeBackgroundRedNext(View view, int checkFlag) {
        // Only a flag of 0 colours the view; any other value leaves it untouched.
        if (checkFlag == 0) view.setBackgroundColor(Color.RED);
    }

    /*
        changeBackgroundRedTab
        TBDタブの赤変用関数
     */
    private void changeBackgroundRedTab() {
        // Turns red the content field of the fragment last reported by setPrimaryItem, which is
        // not necessarily page mPage during a page change.
        View mLayout = mCurrentFragment.getView();
        changeBackgroundRedNext((EditText)mLayout.findViewById(R.id.contentText), 0);
    }

    /*
        onActivityResult
        カメラとギャラリー用
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Sends the picker result to imageSetting with the current fragment's view.
        // isReturnDialog, a static flag shared through BaseInputFragment, is set whether or not an
        // image was actually taken. Only OutOfMemoryError is caught here.
        try {
            super.onActivityResult(requestCode, resultCode, data);
            //ビューを取得
            View mLayout = mCurrentFragment.getView();
            imageSetting(mLayout, requestCode, resultCode, data);

            //添付画像が変更されたかどうかのフラグ
            BaseInputFragment.isReturnDialog = true;

        } catch (OutOfMemoryError err) {
            LogUtil.e(LogUtil.getTag(), err.toString());
        }
    }

    /*
        画像削除ボタン
     */
    public void deletePic(View v) {
        // Hides the preview and delete button and clears page mPage's path in both imagePathArray
        // and the data entry, so selectConnectionType skips the page and the request may send a
        // null comment.
        try {
            //ビューを取得
            View mLayout = mCurrentFragment.getView();
            picZone = (ImageView) mLayout.findViewById(R.id.picZone);
            deleteBtn = (ImageView) mLayout.findViewById(R.id.picDeleteBtn);

            picZone.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            imagePathArray[mPage] = "";

            //添付画像が変更されたかどうかのフラグ
            BaseInputFragment.isReturnDialog = true;
            setCheckDataImagePath("");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*
        imageSetting
        リサイズ後、画像のパスを取得
     */
    @Override
    protected void imageSetting(View mLayout, int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CHOOSER is handled here, and only when the result is RESULT_OK.
        if (requestCode == REQUEST_CHOOSER) {
            // Handles only REQUEST_CHOOSER results with RESULT_OK. A gallery pick supplies its own
            // URI, and a camera shot falls back to photoUri. The image is scaled with
            // BitmapUtil.createBitmap(path, 1000, 1000), saved as JPEG in DCIM, and shown as the
            // page preview. Its saved path is stored for page mPage.
            if (resultCode != RESULT_OK) return;

            try {
                Uri mImageUri;

                // ギャラリー時の URI 取得（カメラ時は null）→代入
                if (data != null && data.getData() != null) {
                    mImageUri = data.getData();
                    LogUtil.d("ギャラリー", "=" + mImageUri);
                } else {
                    mImageUri = photoUri;
                    LogUtil.d("カメラ", "=" + mImageUri);
                }
                // Neither a gallery URI nor a camera URI is available, so nothing is stored.
                if (mImageUri == null) return;

                // ギャラリーへ登録
                MediaScannerConnection.scanFile(
                        this,
                        new String[]{mImageUri.getPath()},
                        new String[]{"image/jpeg"},
                        null);

                //画像パス取得
                String imagePath = getImagePath(getContentResolver(), mImageUri);
                // Provisional path to the source image; it is replaced by the saved copy's path
                // further down.
                this.imagePathArray[mPage] = imagePath;
                LogUtil.d("path", "=" + imagePath);

                File file = new File(imagePath);
                LogUtil.d("ファイルサイズ", "=" + file.length());

                //Bitmap(画像作成)
                Bitmap bitmap = BitmapUtil.createBitmap(imagePath, 1000, 1000);

                //ローカル端末に保存
                File storageDir = Environment.getExternalStorageDirectory();
                File temporaryFile = new File(storageDir.getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM, getFileName());
                FileOutputStream out = new FileOutputStream(temporaryFile);
                // First write at quality 100 into a new file named by getFileName() in the DCIM
                // folder.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                LogUtil.d("リサイズ後ファイルサイズ","="+ temporaryFile.length());

                // Quality for the next rewrite; each loop pass lowers it by one.
                int i = 99;
                //圧縮
                while (temporaryFile.length() > 4900000) {

                    LogUtil.d("リサイズ後ファイルサイズ", "=" + temporaryFile.length());
                    out = new FileOutputStream(temporaryFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, i, out);
                    i--;

                }

                LogUtil.d("リサイズ後ファイルサイズ","="+ temporaryFile.length());

                imagePath = temporaryFile.getPath();
                LogUtil.d("パス", "=" + imagePath);
                out.close();
                // The stored path now points to the compressed copy and is written into the page's
                // data entry as well.
                this.imagePathArray[mPage] = imagePath;
                setCheckDataImagePath(this.imagePathArray[mPage]);

                //ImageView
                picZone = (ImageView) mLayout.findViewById(R.id.picZone);
                // Shows the scaled bitmap and the delete button on the view passed in, which
                // onActivityResult takes from mCurrentFragment.
                picZone.setVisibility(View.VISIBLE);
                picZone.setImageBitmap(bitmap);
                LogUtil.d("path", "=" + mImageUri);

                // 添付画像削除ボタン
                deleteBtn = (ImageView) mLayout.findViewById(R.id.picDeleteBtn);
                deleteBtn.setVisibility(View.VISIBLE);

            } catch (FileNotFoundException e) {
                LogUtil.e(LogUtil.getTag(), e.toString());
            } catch (IOException e) {
                LogUtil.e(LogUtil.getTag(), e.toString());
            } catch (OutOfMemoryError e) {
                LogUtil.e(LogUtil.getTag(), e.toString());
            }
        }
    }

    /*
        入力データへの画像パス設定
     */
    private void setCheckDataImagePath(String path) {
        try {
            // Writes into the temporary entry of page mPage only; an out-of-range page or a null
            // data instance is logged.
            recreationInputData.getDataListTmp().get(mPage).setImagePath(path);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*
        時間選択
     */
    protected void changeTimePicker(int hour, int minute) {
        // Applies the picked time to every selected resident, not just the visible page, because
        // buttonId chooses start or end. The shown text is updated only on the current fragment.
        try {
            //変数
            RecreationInputData recreationInputData;

            //ビューを取得
            View mLayout = mCurrentFragment.getView();
            TextView startTimeText = (TextView) mLayout.findViewById(R.id.startTimeText);
            TextView endTimeText = (TextView) mLayout.findViewById(R.id.endTimeText);

            //時間の加工
            String calculateTimeData = String.format("%02d:%02d", hour, minute);
            // Replaces a leading zero with a space: 9 and 5 give "09:05", then " 9:05"; 13 and 0
            // stay "13:00".
            calculateTimeData = calculateTimeData.replaceFirst("^0", " ");

            //全員分の時刻を変更
            for (int i = 0; i < checkPosition.size(); i++) {
                recreationInputData = (RecreationInputData) this.recreationInputData.getDataListTmp().get(i);
                switch (buttonId) {
                    case R.id.endTimeChangeButton:
                        recreationInputData.setEndTime(calculateTimeData);
                        break;
                    case R.id.startTimeChangeButton:
                        recreationInputData.setStartTime(calculateTimeData);
                        break;
                    default:
                        break;
                }
            }
            // Any buttonId other than the start button writes to endTimeText.
            if (buttonId == R.id.startTimeChangeButton) {
                startTimeText.setText(calculateTimeData);
            } else {
                endTimeText.setText(calculateTimeData);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    //Activityのオーバライド
    /*
        onKeyDown(戻るボタン)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key records "戻る" as the result before the default handling closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnIntent.putExtra("状態", "戻る");
            setResult(RESULT_OK, returnIntent);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
        commSetInputData
        通信でインプットデータを送信する。
     */
    private void commSetInputData() {
        // Posts every page's record as one JSON request to "/NursingCareRecord/Recreation/Insert".
        // The contents array is indexed by the InfoIndex ordinals, and slots that are not set stay
        // null. The reply arrives in callbackSetApiReturnType.
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            //サーバ接続先URLの取得
            SharedPreferences urlData = getSharedPreferences("CONNECTION_URL", MODE_PRIVATE);
            String connectionUrl = urlData.getString("ConnectionUrl", "");

            //contentsの作成
            String[] contents = new String[CommunicateDefine.InfoIndex.values().length];
            contents[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            contents[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            contents[CommunicateDefine.InfoIndex.URL.ordinal()] = connectionUrl + "/NursingCareRecord/Recreation/Insert";
            // A failure while building the request yields "", which is still sent.
            contents[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeContinuousRecreationInsertRequest();

            //サーバーへの情報送信
            new AsyncTaskHttpRequest(this, contents, this)
                    .execute();
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*
        callbackSetApiReturnType
        サーバーへの情報の送信から戻った時に動く処理（オーバーライド）
     */
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {
        try {
        // Success copies the entered values into the displayed list and closes the screen. Any
        // other result goes to the base handler and the screen stays open.
        if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {

            //データを更新
            setListData();

            //一覧画面に戻る
            finish();
        } else {
            super.callbackSetApiReturnType(apiReturnType);
        }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*
        makeContinuousRecreationInsertRequest
        連続入力の登録リクエスト(JSON)作成
     */
    private String makeContinuousRecreationInsertRequest() {
        // Builds one record per selected resident, in checkPosition order. Index i reads the
        // page's temporary entry, while checkPosition.get(i) picks the resident's entry in the
        // full list for userId. Any exception returns "", because jsonString is only assigned once
        // the whole object is built.
        String jsonString = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            JSONObject all = new JSONObject();
            JSONArray recreationListForRegister = new JSONArray();
            for (int i = 0; i < checkPosition.size(); i++) {
                int position = checkPosition.get(i);
                RecreationInputData recreationInputData = (RecreationInputData) this.recreationInputData.getDataListTmp().get(i);
                JSONObject recreationObject = new JSONObject();

                //利用者リスト
                JSONArray stayerList = new JSONArray();
                JSONObject stayer = new JSONObject();
                stayer.put("userId", this.recreationInputData.getDataList().get(position).getUserId_2());
                stayerList.put(stayer);
                recreationObject.put("stayerList", stayerList);

                if (mInputTypeType.equals("編集")) {
                    // Only edit mode sends the existing record id; every other mode sends JSON
                    // null, which marks a new record.
                    recreationObject.put("recordId", recreationInputData.getRecordId());
                } else {
                    recreationObject.put("recordId", JSONObject.NULL);
                }
                recreationObject.put("recordDate", getRecordDate().replace("/", ""));
                // Colons are removed, a space becomes a leading zero, and seconds are appended; a
                // value such as " 9:05" becomes "090500".
                recreationObject.put("recordTime", getNowTime().replace(":", "").replace(" ", "0") + "00");

                //AMは"0"、PMは"1"
                String recordType = "1";
                // Any title other than the AM title is sent as "1".
                if (titleName.equals("レク入力(AM)")) {
                    recordType = "0";
                }
                recreationObject.put("recordType", recordType);
                recreationObject.put("startDayTime", backTimeFormat(recreationInputData.getStartTime()));
                recreationObject.put("endDayTime", backTimeFormat(recreationInputData.getEndTime()));

                //レク内容
                JSONObject recreation = new JSONObject();
                recreation.put("result", recreationInputData.getRecreationResult());
                recreation.put("content", recreationInputData.getRecreationContent());
                recreationObject.put("recreation", recreation);

                //会話・画像
                JSONObject comment = new JSONObject();
                // The comment object is sent only when the page has comment text or an attached
                // image; otherwise "comment" is JSON null.
                if (recreationInputData.getComment().trim().isEmpty() && imagePathArray[i].equals("")) {
                    recreationObject.put("comment", JSONObject.NULL);
                } else {
                    comment.put("userId", LocalInfoData.getInstance().getUserId());
                    comment.put("text", recreationInputData.getComment());
                    comment.put("imagePath", recreationInputData.getImagePath());
                    // Every comment built here carries comment type "9" and the logged-in user's
                    // id from LocalInfoData.
                    comment.put("commentType", "9");
                    recreationObject.put("comment", comment);
                }
                recreationListForRegister.put(recreationObject);
            }
            all.put("recreationListForRegister", recreationListForRegister);
            jsonString = all.toString();
            LogUtil.d(LogUtil.getTag(), "jsonString: " + jsonString);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return jsonString;
    }

    //fragment
    private BaseInputFragment mCurrentFragment;

    //ページャーアダプター
    private SectionsPagerAdapter mSectionsPagerAdapter;

    //ビューページャー
    private CustomViewPager mViewPager;

    /**
     * フラグメントごとの作成・スワイプ時のタイトル名取得を行うためのクラス.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Fragments are created in onCreate and reused here, so the adapter only supplies
         * arguments and titles.
         */
        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Attaches the input type label and page index to the pre-created fragment. It returns
            // null only when a NullPointerException is caught, for example when the fragment array
            // does not exist yet.
            try {
                LogUtil.d("getItem() ", "---" + position);
                Bundle bundle = new Bundle();
                //接続種類の定義
                if (mInputTypeType.equals("連続")) {
                    bundle.putString("種別", "連続入力");
                } else if (mInputTypeType.equals("一括")) {
                    bundle.putString("種別", "一括入力");
                }
                //値のセッティング
                bundle.putInt("position", position);

                //ポジションの更新
                fragment[position].setArguments(bundle);
                return fragment[position];
            } catch (NullPointerException e) {
                LogUtil.e(LogUtil.getTag(), e.toString());
            }
            return null;
        }

        /**
         * Page count equals mCheckCountI, which must match the fragment array length.
         */
        @Override
        public int getCount() {
            //タブの数
            return mCheckCountI;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            //タイトルの定義
            String titleName = "test";
            // In continuous mode with the AM or PM title, each tab shows the resident's name. In
            // continuous mode with any other title the tab reads "test", and in every other mode
            // it reads "一括入力".
            if (mInputTypeType.equals("連続")) {
                if (ContinuousRecreationInputActivity.this.titleName.equals("レク入力(AM)")
                        || ContinuousRecreationInputActivity.this.titleName.equals("レク入力(PM)")) {
                    // checkPosition maps the tab index to the resident's index in the full list.
                    titleName = recreationInputData.getDataList().get(checkPosition.get(position)).getUserName();
                }
            } else {
                titleName = "一括入力";
            }
            return titleName;
        }

        //FragmentPagerAdapterのオーバーライド
        //カレントフラグメントの定義
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Tracks the fragment currently shown. inputCheck, changeBackgroundRedTab,
            // onActivityResult, deletePic and changeTimePicker all read views through
            // mCurrentFragment, so it is null until the pager first sets a primary item.
            if (mCurrentFragment != object) {
                mCurrentFragment = (BaseInputFragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    //データ更新
    private void setListData() {
        // Copies each page's result and content into the AM or PM fields of the matching full-list
        // entry. The comment flag becomes "1" when there is comment text or an image and "0" when
        // both are absent. Every updated entry gets history flag "1". Errors are logged and the
        // rest of the entries are skipped.
        try {
            RecreationInputData recreationInputData;
            RecreationData recreationData;
            for (int i = 0; i < checkPosition.size(); i++) {
                recreationInputData = (RecreationInputData) this.recreationInputData.getDataListTmp().get(i);
                recreationData = (RecreationData) this.recreationInputData.getDataList().get(checkPosition.get(i));
                if (titleName.equals("レク入力(AM)")) {
                    recreationData.setAmResult(recreationInputData.getRecreationResult());
                    recreationData.setAmContent(recreationInputData.getRecreationContent());
                } else {
                    recreationData.setPmResult(recreationInputData.getRecreationResult());
                    recreationData.setPmContent(recreationInputData.getRecreationContent());
                }

                //会話、画像の状況判定
                String comment = recreationInputData.getComment().trim();
                if (!(comment != null)) {
                    //ない場合
                    if (imagePathArray[i].equals("")) {
                        //会話、画像なし
                        recreationData.setCommentFlag("0");
                    }
                } else {
                    // Example: a blank comment with an image attached gives "1"; a blank comment
                    // with no image gives "0".
                    if (comment.isEmpty()) {
                        //ない場合
                        if (imagePathArray[i].equals("")) {
                            //会話、画像なし
                            recreationData.setCommentFlag("0");
                        } else {
                            //会話ない場合の画像あり
                            recreationData.setCommentFlag("1");
                        }
                    } else {
                        //会話あり
                        recreationData.setCommentFlag("1");
                    }
                }
                // Every updated resident is marked as having a record.
                recreationData.setHistoryFlag("1");
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 返信受信.（サーバから返信が帰ってきた際に動作させたい処理を記述。）
     */
    public void callbackFinish() {
        // Required by a callback interface; no work is done when the reply finishes.
        ;
    }


    /**
     * Drops references to the pager, fragments, result intent and per-page arrays once the screen
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //各種nullに代入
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

        if (startTimeDataList != null){
            startTimeDataList = null;
        }

        if (endTimeDataList != null){
            endTimeDataList = null;
        }

        if (imagePathArray != null) {
            imagePathArray = null;
        }

        if (imageTabPosition != null) {
            imageTabPosition = null;
        }

        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }
}
