/*
 * Runs a paged entry flow with one page per selected resident, for the single care category named
 * by titleName. The "position" intent extra lists the selected rows: each gets its own input
 * fragment in the ViewPager, and the button moves page by page until the last page, where it
 * registers. Registering first uploads any attached images with ContinuousAsyncTaskImageUpload and
 * writes the returned server paths into each page's input item. It then posts the JSON built by
 * the category's makeJsonString* method to the getURL path. Only after a SUCCEED reply do the
 * save* methods update the shared data lists, and then the activity finishes.
 */
package com.calrerex.deracareapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.calrerex.deracareapp.data.BathingData;
import com.calrerex.deracareapp.data.BathingInputData;
import com.calrerex.deracareapp.data.CleaningData;
import com.calrerex.deracareapp.data.CleaningInputData;
import com.calrerex.deracareapp.data.GroomingData;
import com.calrerex.deracareapp.data.GroomingInputData;
import com.calrerex.deracareapp.data.HaisetsuData;
import com.calrerex.deracareapp.data.HaisetsuInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.MealData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.BathingInputFragment;
import com.calrerex.deracareapp.fragment.CleaningInputFragment;
import com.calrerex.deracareapp.fragment.GroomingInputFragment;
import com.calrerex.deracareapp.fragment.HaisetsuInputFragment;
import com.calrerex.deracareapp.fragment.MealInputFragment;
import com.calrerex.deracareapp.fragment.WaterInputFragment;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both callback interfaces, so the image upload result arrives in callbackSetImagePath
 * and the register result arrives in callbackSetApiReturnType; both are methods of this activity.
 */
public class ContinuousInputActivity extends BaseInputActivity implements AsyncTaskHttpRequest.Callbacks, ContinuousAsyncTaskImageUpload.Callbacks {

    private SectionsPagerAdapter mSectionsPagerAdapter;//ViewPagerにアタッチするアダプタ
    private CustomViewPager mViewPager;//左右にスワイプ
    /**
     * Index of the page on screen, set in onPageSelected. It indexes fragment, timeDataList,
     * imagePathArray and the page-ordered input lists, and equals checkPosition.size() - 1 on the
     * last page.
     */
    private int mPage = 0;//ページ位置
    /**
     * Set by onSave just before it moves the pager, so onPageSelected refreshes the new page at
     * once; onPageSelected clears it, so a swipe does not take that path.
     */
    private boolean isNextClick;//次へボタン押したかどうか
    /**
     * Assigned by the adapter's setPrimaryItem; the image, delete and time picker handlers find
     * their views through it, so it must be set before any of them runs.
     */
    private BaseInputFragment mCurrentFragment;//現表示フラグメント
    /**
     * Result returned to the caller when the back key is pressed; onKeyDown fills it with "状態" =
     * "戻る".
     */
    private Intent returnIntent = new Intent();//戻り値インテント

    /**
     * Built by selectFragment with one instance per page, the same length as checkPosition; the
     * adapter hands out these instances instead of creating new ones.
     */
    private BaseInputFragment[] fragment;//各ページのフラグメント
    //各選択カテゴリから取得するもの
    private BathingInputData bathingInputData;//入浴
    /**
     * Singleton that owns the full excretion list; saveHaisetsuData writes the updated list back
     * through changeDataList.
     */
    private HaisetsuData haisetsuData;//排泄_入力画面
    private MealData mealData;//食事_入力画面
    /**
     * Singleton holding the page-ordered excretion entries; initDataList sizes it to the page
     * count.
     */
    private HaisetsuInputData haisetsuCheckData;//排泄_メンバー個別データ
    private GroomingInputData groomingInputData;//整容
    private CleaningInputData cleaningInputData;//清掃
    /**
     * Full excretion list indexed by resident row, so it is read with checkPosition.get(i), while
     * checkData is read with the page index i.
     */
    private List<HaisetsuData> inputData;//排泄メンバー個別データ
    /**
     * mealInputData is the full list indexed by resident row; mealCheckData holds one entry per
     * page, indexed by page, as set up by initLocalDataList.
     */
    private List<MealData> mealCheckData,mealInputData;//食事_入力画面,メンバー個別データ
    private List<HaisetsuInputData> checkData;//排泄_入力画面
    //--------------------------------------
    private String[] timeDataList;//時間データリスト
    /**
     * One entry per page; "" means no image. After a pick it holds the path of the resized copy.
     * It decides both the upload count and whether a comment object is sent for that page.
     */
    private String[] imagePathArray;//画像保存先のファイルパス
    /**
     * Recounted from imagePathArray each time 登録 is pressed, so deleted or replaced images are
     * counted correctly.
     */
    private int imageAttachedCount = 0;
    /**
     * Maps the k-th uploaded image back to its page. With images on pages 1 and 3 of four it is
     * [1, 3], so the server's imageFile[0] goes to page 1 and imageFile[1] to page 3.
     */
    private int[] imageTabPosition;

    @Override
    protected void getIntentValue() {
        // Every page starts with the same current time, and with no image. For positions [2, 5, 7]
        // this makes three pages, three equal timeDataList entries and imagePathArray ["", "",
        // ""]. If the "position" extra is absent, checkPosition is null; the size() call then
        // throws, the exception is only logged, and both arrays stay null.
        try {
            super.getIntentValue();
            //リサイクラータブからの値
            checkPosition = getIntent().getIntegerArrayListExtra("position");
            timeData = getNowTime();
            timeDataList = new String[checkPosition.size()];
            imagePathArray = new String[checkPosition.size()];
            for (int i = 0;i < checkPosition.size();i++) {
                timeDataList[i] = timeData;
                imagePathArray[i] = "";
            }

            //カテゴリーからの値
            getClassifyInitData();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    //カテゴリーからの値
    private void getClassifyInitData() {
        try {
            // Seeds each page's input item with the shared time and the category defaults. 入浴 and
            // 清掃 results default to "1", meal and water intake default to "0", and both water
            // types default to "1". A title with no case here, such as 体重, gets no seeding.
            // getDataListTmp must hold at least as many entries as there are pages.
            switch (titleName) {
                case "入浴":
                    bathingInputData = BathingInputData.getInstance();
                    for (int i = 0; i < checkPosition.size(); i++) {
                        // getDataListTmp is indexed by page i, unlike getDataList, which is
                        // indexed by the resident row in checkPosition.
                        BathingInputData bathingInputItem = (BathingInputData) bathingInputData.getDataListTmp().get(i);
                        bathingInputItem.setRecordTime(timeData);
                        bathingInputItem.setBathingResult("1");
                    }
                    break;
                case "整容":
                    groomingInputData = GroomingInputData.getInstance();
                    for (int i = 0; i < checkPosition.size(); i++) {
                        GroomingInputData groomingInputItem = (GroomingInputData) groomingInputData.getDataListTmp().get(i);
                        groomingInputItem.setRecordTime(timeData);
                    }
                    break;
                case "清掃":
                    cleaningInputData = CleaningInputData.getInstance();
                    for (int i = 0; i < checkPosition.size(); i++) {
                        CleaningInputData cleaningInputItem = (CleaningInputData) cleaningInputData.getDataListTmp().get(i);
                        cleaningInputItem.setRecordTime(timeData);
                        cleaningInputItem.setCleaningResult("1");
                        cleaningInputItem.setSheetChangingResult("1");
                    }
                    break;
                case "排泄":
                    haisetsuData = HaisetsuData.getInstance();
                    inputData = haisetsuData.getDataList();//個別データ取得
                    haisetsuCheckData = HaisetsuInputData.getInstance();
                    // Rebuilds the excretion entry list with one entry per page, all carrying
                    // timeData. From here on checkData lines up with pages, not with resident
                    // rows.
                    haisetsuCheckData.initDataList(checkPosition.size(), timeData);//選択されたものだけにする
                    checkData = haisetsuCheckData.getDataList();//選択されたものだけ取得

                    break;
                case "朝食":
                case "昼食":
                case "夕食":
                case "水分":
                    mealData = MealData.getInstance();
                    mealInputData = mealData.getDataList();//個別データ取得
                    // Same page-ordered rebuild for meals. The loop below then clears intake,
                    // comment and image values that may be left in those entries.
                    mealData.initLocalDataList(checkPosition.size(), timeData);//選択されたものだけにする
                    mealCheckData = mealData.getLocalDataList();//選択されたものだけ取得
                    for (int i = 0;i < checkPosition.size();i++) {
                        mealCheckData.get(i).setStapleFoodIntake("0");
                        mealCheckData.get(i).setSideDishIntake("0");
                        mealCheckData.get(i).setWaterIntake("0");
                        mealCheckData.get(i).setWaterIntake2("0");
                        mealCheckData.get(i).setWaterType1("1");
                        mealCheckData.get(i).setWaterType2("1");
                        mealCheckData.get(i).setComment("");
                        mealCheckData.get(i).setImagePath("");
                    }
                    break;
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // judgeReturnLogin can end onCreate before the layout is set, so nothing below runs in
            // that case.
            if(judgeReturnLogin()) return;
            setContentView(R.layout.activity_continuous_input);

            //遷移前からの値
            getDate();
            // checkPosition and timeDataList have to exist before the adapter is attached, because
            // getCount and getItem read them.
            getIntentValue();
            setToolbarTitle();

            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            //ViewPagerをつける
            mViewPager = (CustomViewPager)findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            //ViewPagerのページが変更された時に呼ばれるリスナをセット
            settingViewPager(mViewPager);
            setTabLayout();
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
            tabLayout.setupWithViewPager(mViewPager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            saveButton.setText("次へ");
            // A single selected resident makes the first page also the last one, so the button
            // reads 登録 from the start.
            if (checkPosition.size() == 1) saveButton.setText("登録");
            // Runs last. getItem reads fragment[position], so this array has to exist before the
            // pager first asks for its pages.
            selectFragment();
        }catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    //カテゴリ選択
    private void selectFragment() {
        try {
            if(titleName.equals("入浴")) {
                fragment = new BathingInputFragment[checkPosition.size()];
                for (int i = 0; i < fragment.length; i++) {
                    fragment[i] = new BathingInputFragment();
                }

            } else if(titleName.equals("体重")) {
                fragment = new WeightInputFragment[checkPosition.size()];
                for (int i = 0; i < fragment.length; i++) {
                    fragment[i] = new WeightInputFragment();
                }

            } else if(titleName.equals("整容")) {
                fragment = new GroomingInputFragment[checkPosition.size()];
                for (int i = 0; i < fragment.length; i++) {
                    fragment[i] = new GroomingInputFragment();
                }

            } else if(titleName.equals("清掃")) {
                fragment = new CleaningInputFragment[checkPosition.size()];
                for (int i = 0; i < fragment.length; i++) {
                    fragment[i] = new CleaningInputFragment();
                }

            } else if(titleName.equals("排泄")) {
                fragment = new HaisetsuInputFragment[checkPosition.size()];
                for (int i = 0; i < fragment.length; i++) {
                    fragment[i] = new HaisetsuInputFragment();
                }

            } else if(titleName.equals("朝食") || titleName.equals("昼食") || titleName.equals("夕食")) {
                fragment = new MealInputFragment[checkPosition.size()];
                for (int i = 0; i < fragment.length; i++) {
                    fragment[i] = new MealInputFragment();
                }

            } else if(titleName.equals("水分")) {
                fragment = new WaterInputFragment[checkPosition.size()];
                for (int i = 0; i < fragment.length; i++) {
                    fragment[i] = new WaterInputFragment();
                }
            } else {
                fragment = new WeightInputFragment[checkPosition.size()];
                for (int i = 0; i < fragment.length; i++) {
                    fragment[i] = new WeightInputFragment();
                }
            }

        }catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    //ViewPagerのページが変更された時に呼ばれるリスナをセット
    @Override
    protected void settingViewPager(CustomViewPager mViewPager) {
        try {
            // Starts on page 0 without animation; the listener set next is not yet attached, so
            // this call fires no page event here.
            mViewPager.setCurrentItem(0, false);
            mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    LogUtil.d(LogUtil.getTag(), "start");
                    mPage = position;
                    // Button text follows the page: 登録 on the last page and 次へ elsewhere. For
                    // three pages, position 2 shows 登録.
                    if (mPage == checkPosition.size()-1) {
                        saveButton.setText("登録");
                    } else {
                        saveButton.setText("次へ");
                    }
                    // Only a 次へ press refreshes the page here; a swipe refreshes it once scrolling
                    // becomes idle, further down.
                    if (isNextClick) {
                        isNextClick = false;
                        updateFragment();
                    }
                    ((TextView) findViewById(R.id.tabNum)).setText("" + String.format("%d", mPage+1) + "/" + checkPosition.size());
                    LogUtil.d(LogUtil.getTag(),"end");
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                    LogUtil.d(LogUtil.getTag(),"start");
                    if (ViewPager.SCROLL_STATE_DRAGGING == state) {
                        //ドラッグ中
                        LogUtil.d("ViewPagerスワイプ開始", "position---" + mPage);
                    }
                    if (ViewPager.SCROLL_STATE_SETTLING == state) {
                        //位置が変更された瞬間
                        LogUtil.d("最終的な位置に落ち着く前", "position---" + mPage);
                    }
                    // After a swipe settles, the page now at mPage gets fresh arguments through
                    // updateFragment.
                    if (ViewPager.SCROLL_STATE_IDLE == state) {
                        //位置が決まった
                        LogUtil.d("位置が落ち着いている", "position---" + mPage);
                        updateFragment();
                    }
                    LogUtil.d(LogUtil.getTag(),"end");
                }
            });
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * Builds the same argument bundle that getItem sets, and passes it to the page fragment's
     * onActivityCreated, so an already created fragment reads its position and time again. Because
     * it reads timeDataList[mPage], a time changed with the picker on one page shows on the next
     * page shown.
     */
    private void updateFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("種別", "連続入力");
        bundle.putInt("position", mPage);
        bundle.putString("timeData", timeDataList[mPage]);
        fragment[mPage].onActivityCreated(bundle);
    }

    public void onSave(View view) {
        //最終ページなら登録、それ以外は次のページへ
        try {
            LogUtil.d(LogUtil.getTag(),"start");
            // On the last page (mPage 2 of 3 pages) this starts registration. Otherwise it jumps
            // to the next page without animation; isNextClick makes onPageSelected refresh that
            // page.
            if (mPage == checkPosition.size() - 1) {
                //登録がおされた場合
                selectConnectionType();
            } else {
                //次へが押された場合
                isNextClick = true;
                mViewPager.setCurrentItem(mPage + 1, false);
            }
            LogUtil.d(LogUtil.getTag(),"end");
        }catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    //入浴_個別データに保存
    private void saveBathingData() {
        // Runs only after the register request has returned SUCCEED. For each page it copies the
        // input item into the shared bathing record at that page's resident row. It does so only
        // when judgeRecentRecordData returns true for the page time against the stored record
        // time; a record that fails the check was still sent to the server, but its shown values
        // stay as they were.
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            for (int i = 0; i < checkPosition.size(); i++) {
                LogUtil.d(LogUtil.getTag(),"i=" + i + ", checkPosition=" + checkPosition.get(i));
                BathingData bathingItem = (BathingData) bathingInputData.getDataList().get(checkPosition.get(i));
                BathingInputData bathingInputItem = (BathingInputData) bathingInputData.getDataListTmp().get(i);
                if(judgeRecentRecordData(timeDataList[i], bathingItem.getRecordTime())) {
                    bathingItem.setRecordTime(timeDataList[i]);
                    bathingItem.setBathingResult(bathingInputItem.getBathingResult());
                    bathingItem.setCommentFlag("true");
                    bathingItem.setHistoryFlag("1");
                    String comment = bathingInputItem.getComment().trim();
                    // The comment flag is "1" when the trimmed comment has text or the page has an
                    // image, and "0" otherwise. A comment of "   " with no image gives "0"; the
                    // same comment with an image gives "1".
                    if (comment == null && imagePathArray[i].equals("")) {
                        bathingItem.setCommentFlag("0");
                    } else if(comment.isEmpty() && imagePathArray[i].equals("")) {
                        bathingItem.setCommentFlag("0");
                    } else {
                        bathingItem.setCommentFlag("1");
                    }
                }
            }
            LogUtil.d(LogUtil.getTag(),"end");
        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    //排泄_個別データに保存
    private void saveHaisetsuData() {
        try {
            // Reads the page-ordered entries again so edits made in the fragments since onCreate
            // are included.
            checkData = haisetsuCheckData.getDataList();//表示画面のデータ全取得
            for (int i = 0; i < checkPosition.size(); i++) {
                // The shared record is reset and refilled only when judgeRecentRecordData returns
                // true; otherwise that resident's row is left as it was.
                if(judgeRecentRecordData(timeDataList[i], inputData.get(checkPosition.get(i)).getRecordTime())) {
                    inputData.get(checkPosition.get(i)).resetHaisetsuData();
                    // The page's category decides which fields are copied. For 排泄 and おむつ entries
                    // an empty field keeps the value set by resetHaisetsuData, except
                    // defecationResult2, which is always set and becomes "" when empty.
                    switch (checkData.get(i).getCategory()) {
                        case "DIAPERS": //おむつ
                        case "WATER_CLOSET": //WC
                            if (checkData.get(i).getCategory().equals("WATER_CLOSET")) {
                                inputData.get(checkPosition.get(i)).setCategory("WATER_CLOSET");
                            } else {
                                inputData.get(checkPosition.get(i)).setCategory("DIAPERS");
                            }
                            if (!checkData.get(i).getUrinationResult().equals("")) {
                                inputData.get(checkPosition.get(i)).setUrinationResult(checkData.get(i).getUrinationResult());
                            }
                            if (!checkData.get(i).getUrinationIconType().equals("")) {
                                inputData.get(checkPosition.get(i)).setUrinationIconType(checkData.get(i).getUrinationIconType());
                            }
                            if (!checkData.get(i).getDefecationResult1().equals("")) {
                                inputData.get(checkPosition.get(i)).setDefecationResult1(checkData.get(i).getDefecationResult1());
                            }
                            if (!checkData.get(i).getDefecationResult2().equals("")) {
                                inputData.get(checkPosition.get(i)).setDefecationResult2(checkData.get(i).getDefecationResult2());
                            } else {
                                inputData.get(checkPosition.get(i)).setDefecationResult2("");
                            }
                            if (!checkData.get(i).getDefecationIconType().equals("")) {
                                inputData.get(checkPosition.get(i)).setDefecationIconType(checkData.get(i).getDefecationIconType());
                            }
                            break;
                        // Urine collection: a blank volume is stored as "0", and defecation is
                        // forced to "NONE" with no hardness. An input value of "" with an adhesion
                        // value of "120" stores "0" and "120".
                        case "URINE_COLLECTION": //尿器
                            inputData.get(checkPosition.get(i)).setCategory("URINE_COLLECTION");
                            if (!checkData.get(i).getUrinationValue().equals("")) {
                                inputData.get(checkPosition.get(i)).setUrinationValue(checkData.get(i).getUrinationValue());
                            } else inputData.get(checkPosition.get(i)).setUrinationValue("0");
                            if (!checkData.get(i).getUrinationAdValue().equals("")) {
                                inputData.get(checkPosition.get(i)).setUrinationAdValue(checkData.get(i).getUrinationAdValue());
                            } else inputData.get(checkPosition.get(i)).setUrinationAdValue("0");
                            if (checkData.get(i).getUrinationValue().equals("") && checkData.get(i).getUrinationAdValue().equals(""))
                                inputData.get(checkPosition.get(i)).setUrinationValue("0");
                            inputData.get(checkPosition.get(i)).setDefecationResult1("NONE");
                            inputData.get(checkPosition.get(i)).setDefecationResult2("");
                            break;
                        // Defecation control copies only the control type, and only when it is
                        // non-empty.
                        case "DEFECATION_CONTROL": //排便コントロール
                            inputData.get(checkPosition.get(i)).setCategory("DEFECATION_CONTROL");
                            if (!checkData.get(i).getControlType().equals(""))
                                inputData.get(checkPosition.get(i)).setControlType(checkData.get(i).getControlType());
                            break;
                        // Any other category value skips the field copy and gets only the common
                        // time, flag and comment fields below.
                        default:
                            break;
                    }
                    inputData.get(checkPosition.get(i)).setRecordTime(timeDataList[i]);
                    // getElapsedTime uses timeDataList[0], and changeTimePicker sets every page to
                    // the same time, so each resident saved here gets the same elapsed text.
                    inputData.get(checkPosition.get(i)).setWallTime(getElapsedTime());
                    inputData.get(checkPosition.get(i)).setHistoryFlag("1");
                    String comment = checkData.get(i).getComment().trim();
                    if (comment == null && imagePathArray[i].equals("")) {
                        inputData.get(checkPosition.get(i)).setCommentFlag("0");
                    } else if(comment.isEmpty() && imagePathArray[i].equals("")) {
                        inputData.get(checkPosition.get(i)).setCommentFlag("0");
                    } else {
                        inputData.get(checkPosition.get(i)).setCommentFlag("1");
                    }
                }
            }
            // Hands the changed full list back to the singleton so the list screen reads the
            // updated rows.
            haisetsuData.changeDataList(inputData);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    //食事_個別データに保存
    private void saveMealData() {
        try {
            // Unlike the other save methods, the meal path has no judgeRecentRecordData check, so
            // every selected resident's row is overwritten.
            mealCheckData = mealData.getLocalDataList();
            for (int i = 0; i < checkPosition.size(); i++) {
                mealInputData.get(checkPosition.get(i)).setStapleFoodIntake(mealCheckData.get(i).getStapleFoodIntake());
                mealInputData.get(checkPosition.get(i)).setSideDishIntake(mealCheckData.get(i).getSideDishIntake());
                // The stored water intake is the sum of both water entries: "150" and "100" give
                // "250". A non-numeric value throws; the catch then skips the remaining pages and
                // changeDataList.
                int total = Integer.parseInt(mealCheckData.get(i).getWaterIntake()) + Integer.parseInt(mealCheckData.get(i).getWaterIntake2());
                mealInputData.get(checkPosition.get(i)).setWaterIntake(String.valueOf(total));
                String comment = mealCheckData.get(i).getComment().trim();
                if (comment == null && imagePathArray[i].equals("")) {
                    mealInputData.get(checkPosition.get(i)).setCommentFlag("0");
                } else if(comment.isEmpty() && imagePathArray[i].equals("")) {
                    mealInputData.get(checkPosition.get(i)).setCommentFlag("0");
                } else {
                    mealInputData.get(checkPosition.get(i)).setCommentFlag("1");
                }
                mealInputData.get(checkPosition.get(i)).setRecordTime(timeDataList[i]);
                mealInputData.get(checkPosition.get(i)).setHistoryFlag("1");
            }
            mealData.changeDataList(mealInputData);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    //水分_個別データに保存
    private void saveWaterData() {
        try {
            mealCheckData = mealData.getLocalDataList();
            for (int i = 0; i < checkPosition.size(); i++) {
                // The time, intake and flags are updated only when the recency check passes. The
                // running total below is updated for every page either way.
                if(judgeRecentRecordData(timeDataList[i], mealInputData.get(checkPosition.get(i)).getRecordTime())) {
                    mealInputData.get(checkPosition.get(i)).setWaterIntake(mealCheckData.get(i).getWaterIntake());
                    mealInputData.get(checkPosition.get(i)).setRecordTime(timeDataList[i]);
                    mealInputData.get(checkPosition.get(i)).setHistoryFlag("1");
                    String comment = mealCheckData.get(i).getComment().trim();
                    if (comment == null && imagePathArray[i].equals("")) {
                        mealInputData.get(checkPosition.get(i)).setCommentFlag("0");
                    } else if(comment.isEmpty() && imagePathArray[i].equals("")) {
                        mealInputData.get(checkPosition.get(i)).setCommentFlag("0");
                    } else {
                        mealInputData.get(checkPosition.get(i)).setCommentFlag("1");
                    }
                }
                // Keeps a running total of water for the resident. A stored total of "300" plus a
                // new intake of "150" becomes "450"; an empty total becomes just the new intake.
                String wa = mealInputData.get(checkPosition.get(i)).getWaterTotalIntake();
                int num;
                if (wa.equals("")) {
                    num = Integer.parseInt(mealCheckData.get(i).getWaterIntake());
                } else {
                    num = Integer.parseInt(mealCheckData.get(i).getWaterIntake()) + Integer.parseInt(mealInputData.get(checkPosition.get(i)).getWaterTotalIntake());
                }
                wa = String.format("%d", num);
                mealInputData.get(checkPosition.get(i)).setWaterTotalIntake(wa);
            }
            mealData.changeDataList(mealInputData);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    //整容_個別データに保存
    private void saveGroomingData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            for (int i = 0; i < checkPosition.size(); i++) {
                LogUtil.d(LogUtil.getTag(),"i=" + i + ", checkPosition=" + checkPosition.get(i));
                GroomingData groomingItem = (GroomingData) groomingInputData.getDataList().get(checkPosition.get(i));
                GroomingInputData groomingInputItem = (GroomingInputData) groomingInputData.getDataListTmp().get(i);
                // The oral care counter is updated before the recency check, so it counts every
                // registration. A stored "2" plus an input of "1" gives "3". A stored "" or "0"
                // becomes "1" when the input is "1", and "" otherwise; a stored count is left
                // unchanged when the input is not "1".
                String oralCareResult = groomingItem.getOralCareResult();
                //回数カウント処理
                switch (oralCareResult) {
                    case "":
                    case "0":
                        if (groomingInputItem.getOralCareResult().equals("1")) oralCareResult = "1";
                        else oralCareResult = "";
                        break;
                    default:
                        if (groomingInputItem.getOralCareResult().equals("1")) {
                            int num = Integer.parseInt(oralCareResult) + 1;
                            oralCareResult = String.valueOf(num);
                        }
                        break;
                }
                groomingItem.setOralCareResult(oralCareResult);
                if(judgeRecentRecordData(timeDataList[i], groomingItem.getRecordTime())) {
                    groomingItem.setRecordTime(timeDataList[i]);
                    String nailResult = groomingItem.getNailClippingResult();
                    // Nail clipping stays "1" once either the stored value or the new input is
                    // "1"; otherwise it is "0".
                    nailResult = (groomingInputItem.getNailClipResult().equals("1") || nailResult.equals("1")) ? "1" : "0";
                    groomingItem.setNailClippingResult(nailResult);
                    String comment = groomingInputItem.getComment().trim();
                    if (comment == null && imagePathArray[i].equals("")) {
                        groomingItem.setCommentFlag("0");
                    } else if(comment.isEmpty() && imagePathArray[i].equals("")) {
                        groomingItem.setCommentFlag("0");
                    } else {
                        groomingItem.setCommentFlag("1");
                    }

                    groomingItem.setHistoryFlag("1");
                    groomingItem.setDataSaveFlag("1");
                }
            }
            LogUtil.d(LogUtil.getTag(),"end");
        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    //清掃_個別データに保存
    private void saveCleaningData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            for (int i = 0; i < checkPosition.size(); i++) {
                LogUtil.d(LogUtil.getTag(),"i=" + i + ", checkPosition=" + checkPosition.get(i));
                CleaningData cleaningItem = (CleaningData) cleaningInputData.getDataList().get(checkPosition.get(i));
                CleaningInputData cleaningInputItem = (CleaningInputData) cleaningInputData.getDataListTmp().get(i);
                // This check also passes the stored record date, unlike the other categories.
                if(judgeRecentRecordData(timeDataList[i], cleaningItem.getRecordTime(), cleaningItem.getRecordDate())) {
                    cleaningItem.setRecordTime(timeDataList[i]);
                    int month = cal.get(Calendar.MONTH) + 1;
                    int date = cal.get(Calendar.DATE);
                    // Builds a month and day label from cal, padding a one-digit day with a space:
                    // March 5 gives "3月 5日" and December 12 gives "12月12日". The label is only
                    // written for results set to "1".
                    String dateString = month + "月" + (date < 10 ? " " : "") + date + "日";
                    if (cleaningInputItem.getSheetChangingResult().equals("1")) cleaningItem.setSheetChangingDate(dateString);
                    if (cleaningInputItem.getCleaningResult().equals("1")) cleaningItem.setCleaningDate(dateString);
                    String comment = cleaningInputItem.getComment().trim();
                    if (comment == null && imagePathArray[i].equals("")) {
                        cleaningItem.setCommentFlag("0");
                    } else if(comment.isEmpty() && imagePathArray[i].equals("")) {
                        cleaningItem.setCommentFlag("0");
                    } else {
                        cleaningItem.setCommentFlag("1");
                    }
                    cleaningItem.setHistoryFlag("1");
                }
            }
            LogUtil.d(LogUtil.getTag(),"end");
        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * Measures the time from the first page's record time on the record date to now on today's
     * date, and returns it as text such as "1時間5分経過". If either date fails to parse, the exception
     * is logged and "" is returned.
     */
    private String getElapsedTime() {
        String msg = "";//日時をフォーマット(時分)
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // Times are kept with a leading space for one-digit hours (" 9:05", as
            // changeTimePicker makes them). The space is replaced with "0" so "09:05" matches the
            // HH:mm pattern.
            Date d1 = format.parse(super.getRecordDate() + " " + timeDataList[0].replaceFirst("^ ", "0"));//選択されたもとの記録時間
            Date d2 = format.parse(super.getTodayRecordDate() + " " + getNowTime().replaceFirst("^ ", "0"));//今の時間
            long diff = d2.getTime() - d1.getTime();//経過時間

            SimpleDateFormat format2 = new SimpleDateFormat("HH時間mm分経過");
            // Formats the difference in milliseconds as a time of day in GMT, so no zone offset is
            // added. In a UTC+9 zone without this, 65 minutes would show as "10時間05分経過". Only the
            // hour of day is shown, so the text covers spans under 24 hours.
            format2.setTimeZone(TimeZone.getTimeZone("GMT"));
            msg = format2.format(new Date(diff));
            StringBuilder builder = new StringBuilder();
            builder.append(msg);
            // Index 4 is the first minute digit, and index 0 is the first hour digit. Example: 65
            // minutes gives "01時間05分経過", which becomes " 1時間 5分経過" and then "1時間5分経過". Example: 25
            // minutes gives "00時間25分経過", which becomes " 0時間25分経過", loses " 0時間", and ends as
            // "25分経過".
            if(builder.charAt(4) == '0') {
                builder.setCharAt(4, ' ');
            }
            if(builder.charAt(0) == '0') {
                builder.setCharAt(0, ' ');
            }
            msg = new String(builder);
            msg = msg.replace(" 0時間", "");
            msg = msg.replace(" ","");
            LogUtil.d("経過時間計算", "ローカルで算出した経過時間 : " + msg);
        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return msg;
    }

    private void selectConnectionType() {
        //画像添付の有無で処理分岐
        try {

            //画像保存ありがあり
            imageAttachedCount = 0;
            // First pass: counts the pages that have an image, to size the compact upload arrays.
            for (int i = 0;i < checkPosition.size();i++) {
                if(!imagePathArray[i].equals("")) imageAttachedCount++;
            }
            if(imageAttachedCount > 0) {
                //コメント画像アップロードAPI呼び出し
                String[] imagePathList = new String[imageAttachedCount];
                imageTabPosition = new int[imageAttachedCount];
                int index = 0;
                // Second pass: packs the image paths and their page indexes in page order.
                // imagePathArray ["", "/a.jpg", "", "/b.jpg"] gives imagePathList ["/a.jpg",
                // "/b.jpg"] and imageTabPosition [1, 3].
                for (int i = 0;i < checkPosition.size();i++)
                {
                    if(!(imagePathArray[i].equals(""))){
                        imagePathList[index] = imagePathArray[i];
                        imageTabPosition[index] = i;
                        index++;
                    }
                }


                SharedPreferences preferences = getSharedPreferences("CONNECTION_URL", MODE_PRIVATE);
                // The base URL comes from the "CONNECTION_URL" preferences; if it is missing, the
                // default "" leaves only the path.
                String localMainURL = preferences.getString("ConnectionUrl", "");
                // Upload goes first; the register post starts only from callbackSetImagePath, once
                // the upload reports SUCCEED.
                new ContinuousAsyncTaskImageUpload(this,
                        localMainURL + "/UserComment/Upload/CommentAttachedImage",
                        imagePathList,
                        this).
                        execute();
            } else {
                //画像保存なし、登録API呼び出し
                commSetInputData();
            }

        }catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public void callbackSetImagePath(String imageReturnValue, CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            LogUtil.d(LogUtil.getTag(),"start");
            // On failure the register post is never sent; the base class handles the result.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                LogUtil.d(LogUtil.getTag(), "imagePath : " + imageReturnValue);

                //返却JSONのimageFileに登録されているパスを各CheckDataのimagePathに設定する
                setImagePathData(imageReturnValue);
                //登録通信
                commSetInputData();
            } else {
                super.callbackSetImagePath(imageReturnValue, apiReturnType);
            }
            LogUtil.d(LogUtil.getTag(),"end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * Writes each server path from the reply's "imageFile" array into the page that sent that
     * image, using imageTabPosition. This relies on the reply listing paths in upload order. If
     * the array has more entries than were uploaded, the extra index throws; the exception is
     * caught here, the paths already set stay, and the caller still posts.
     */
    private void setImagePathData(String imageReturnValue) {
        String imagePath;
        try {
            JSONObject jsonObject = new JSONObject(imageReturnValue);
            int imageFileCount = jsonObject.getJSONArray("imageFile").length();

            switch (titleName) {
                // 体重 has no per-page image item, so nothing is written.
                case "体重":
                    break;
                case "水分":
                    for (int i = 0; i < imageFileCount; i++) {
                        imagePath = jsonObject.getJSONArray("imageFile").get(i).toString();
                        mealCheckData.get(imageTabPosition[i]).setImagePath(imagePath);
                    }
                    break;
                case "朝食":
                case "昼食":
                case "夕食":
                    for (int i = 0; i < imageFileCount; i++) {
                        imagePath = jsonObject.getJSONArray("imageFile").get(i).toString();
                        mealCheckData.get(imageTabPosition[i]).setImagePath(imagePath);
                    }
                    break;
                case "入浴":
                    for (int i = 0; i < imageFileCount; i++) {
                        imagePath = jsonObject.getJSONArray("imageFile").get(i).toString();
                        ((BathingInputData) bathingInputData.getDataListTmp().get(imageTabPosition[i])).setImagePath(imagePath);
                    }
                    break;
                case "整容":
                    for (int i = 0; i < imageFileCount; i++) {
                        imagePath = jsonObject.getJSONArray("imageFile").get(i).toString();
                        ((GroomingInputData) groomingInputData.getDataListTmp().get(imageTabPosition[i])).setImagePath(imagePath);
                    }
                    break;
                case "清掃":
                    for (int i = 0; i < imageFileCount; i++) {
                        imagePath = jsonObject.getJSONArray("imageFile").get(i).toString();
                        ((CleaningInputData) cleaningInputData.getDataListTmp().get(imageTabPosition[i])).setImagePath(imagePath);
                    }
                    break;
                case "排泄":
                    for (int i = 0; i < imageFileCount; i++) {
                        imagePath = jsonObject.getJSONArray("imageFile").get(i).toString();
                        checkData.get(imageTabPosition[i]).setImagePath(imagePath);
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public void callbackFinish() {
    }

    private void commSetInputData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            SharedPreferences preferences = getSharedPreferences("CONNECTION_URL", MODE_PRIVATE);
            String localMainURL = preferences.getString("ConnectionUrl", "");
            // The argument array is indexed by InfoIndex ordinal and sized to the enum, so each
            // slot keeps its position; slots not set here stay null. The reply arrives in
            // callbackSetApiReturnType.
            String[] args = new String[CommunicateDefine.InfoIndex.values().length];
            args[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            args[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            args[CommunicateDefine.InfoIndex.URL.ordinal()] = localMainURL + getURL();
            args[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeJsonString();
            new AsyncTaskHttpRequest(this, args, this).execute();
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    private String makeJsonString() {
        String param = "";
        try {
            // A title with no case here, such as 体重, leaves the request body as "".
            switch (titleName) {
                case "朝食":
                case "昼食":
                case "夕食":
                case "水分":
                    param = makeJsonStringMeal();
                    break;
                case "入浴":
                    param = makeJsonStringBathing();
                    break;
                case "整容":
                    param = makeJsonStringGrooming();
                    break;
                case "清掃":
                    param = makeJsonStringCleaning();
                    break;
                case "排泄":
                    param = makeJsonStringExcretion();
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return param;
    }

    /**
     * One register entry per page. Each entry has a single-resident stayerList, a null recordId,
     * the record date with its slashes removed ("YYYY/MM/DD" becomes "YYYYMMDD") and the page time
     * converted by backTimeFormat. Comment type is "2".
     */
    private String makeJsonStringBathing() {
        String jsonString = "";
        try {
            LogUtil.d(LogUtil.getTag(),"start");
            JSONObject jsonRoot = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < checkPosition.size(); i++) {
                //入力されたデータ
                BathingInputData item = (BathingInputData) bathingInputData.getDataListTmp().get(i);

                JSONObject json1 = new JSONObject();
                JSONArray json2 = new JSONArray();
                JSONObject json3 = new JSONObject();
                // The user id comes from the full list at the resident row; the result and time
                // come from the page-ordered input item.
                json3.put("userId", bathingInputData.getDataList().get(checkPosition.get(i)).getUserId_2());
                json2.put(json3);
                json1.put("stayerList", json2);
                json1.put("recordId", JSONObject.NULL);
                json1.put("recordDate", super.getRecordDate().replace("/", ""));
                json1.put("recordTime", (backTimeFormat(item.getRecordTime())));
                json1.put("result", item.getBathingResult());
                JSONObject json4 = new JSONObject();
                // imagePathArray decides whether a comment object is sent. The path inside it is
                // the item's, which setImagePathData has replaced with the server path when an
                // upload took place.
                if (item.getComment().trim().isEmpty() && imagePathArray[i].equals("")) {
                    json1.put("comment", JSONObject.NULL);
                } else {
                    json4.put("userId", LocalInfoData.getInstance().getUserId());
                    json4.put("text", item.getComment());
                    json4.put("imagePath", item.getImagePath());
                    json4.put("commentType", "2");
                    json1.put("comment", json4);
                }
                jsonArray.put(json1);
            }
            jsonRoot.put("bathingListForRegister", jsonArray);
            jsonString = jsonRoot.toString();
            LogUtil.d(LogUtil.getTag(),"jsonString: " + jsonString);
            LogUtil.d(LogUtil.getTag(),"end");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return jsonString;
    }
    /**
     * Builds the excretion register entries from the page-ordered checkData, using the full list
     * only for the user id. The category and the result values go through the HaisetsuData
     * converters; comment type is "3".
     */
    private String makeJsonStringExcretion() {
        String jsonString = "";
        try {
            LogUtil.d(LogUtil.getTag(),"start");
            JSONObject jsonRoot = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < checkPosition.size(); i++) {
                int cp = checkPosition.get(i);
                JSONObject json1 = new JSONObject();
                JSONArray json2 = new JSONArray();
                JSONObject json3 = new JSONObject();
                json3.put("userId", inputData.get(cp).getUserId_2());
                json2.put(json3);
                json1.put("stayerList", json2);
                json1.put("recordId", JSONObject.NULL);
                json1.put("recordDate", super.getRecordDate().replace("/", ""));
                json1.put("recordTime", (backTimeFormat(checkData.get(i).getRecordTime())));
                String temp = HaisetsuData.getInstance().convertTypeFromEnumToNumber(checkData.get(i).getCategory());
                json1.put("type", temp);
                JSONObject json4 = new JSONObject();
                String temp2 = HaisetsuData.getInstance().convertResultFromEnumToNumber(checkData.get(i).getUrinationResult()); //排尿量
                json4.put("urinationQuantity", temp2);
                // The adhesion put on this line is replaced just below, so the value sent is "1"
                // only when the icon type is "true", and "0" otherwise.
                json4.put("adhesion", checkData.get(i).getUrinationIconType()); //排尿付着
                if (checkData.get(i).getUrinationIconType().equals("true")) {
                    json4.put("adhesion", "1");
                } else {
                    json4.put("adhesion", "0");
                }
                // When the converted type is "3", blank urine volumes are sent as "0"; for other
                // types the raw value, possibly "", is sent.
                if (temp.equals("3") && checkData.get(i).getUrinationValue().equals("")) {
                    json4.put("urineCollectionQuantity", "0");
                } else {
                    json4.put("urineCollectionQuantity", checkData.get(i).getUrinationValue()); //尿器
                }
                if (temp.equals("3") && checkData.get(i).getUrinationAdValue().equals("")) {
                    json4.put("adhesionQuantity", "0");
                } else {
                    json4.put("adhesionQuantity", checkData.get(i).getUrinationAdValue()); //尿器付着
                }
                json1.put("urinationResult", json4);
                JSONObject json5 = new JSONObject();
                temp2 = HaisetsuData.getInstance().convertResultFromEnumToNumber(checkData.get(i).getDefecationResult1()); //排便量
                // For converted type "3" the defecation quantity is always sent as "1", whatever
                // the page holds.
                if (temp.equals("3")) {
                    json5.put("defecationQuantity", "1");
                } else {
                    json5.put("defecationQuantity", temp2);
                }
                if (checkData.get(i).getDefecationIconType().equals("true")) {
                    json5.put("adhesion", "1");
                } else {
                    json5.put("adhesion", "0");
                }
                temp2 = HaisetsuData.getInstance().convertHardnessFromEnumToNumber(checkData.get(i).getDefecationResult2()); //排便の硬さ
                json5.put("defecationHardness", temp2);
                json1.put("defecationResult", json5);
                temp2 = checkData.get(i).getControlType(); //排便コントロール方法
                json1.put("defecationControlMeans", temp2);
                JSONObject json6 = new JSONObject();
                if (checkData.get(i).getComment().trim().isEmpty() && imagePathArray[i].equals("")) {
                    json1.put("comment", JSONObject.NULL);
                } else {
                    json6.put("userId", LocalInfoData.getInstance().getUserId());
                    json6.put("text", checkData.get(i).getComment());
                    json6.put("imagePath", checkData.get(i).getImagePath());
                    json6.put("commentType", "3");
                    json1.put("comment", json6);
                }
                jsonArray.put(json1);
            }
            jsonRoot.put("excretionListForRegister", jsonArray);
            jsonString = jsonRoot.toString();
            LogUtil.d(LogUtil.getTag(),"jsonString: " + jsonString);
            LogUtil.d(LogUtil.getTag(),"end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return jsonString;
    }
    /**
     * Builds meal or water entries. The type is "1" to "4" for 朝食, 昼食, 夕食 and 水分, and the comment
     * type is "4" to "7" in the same order. For 水分 the food fields and the second water fields are
     * sent as "".
     */
    private String makeJsonStringMeal() {
        String jsonString = "";
        try {
            LogUtil.d(LogUtil.getTag(),"start");
            JSONObject jsonRoot = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < checkPosition.size(); i++) {
                int cp = checkPosition.get(i);
                JSONObject json1 = new JSONObject();
                JSONArray json2 = new JSONArray();
                JSONObject json3 = new JSONObject();
                json3.put("userId", mealInputData.get(cp).getUserId_2());
                json2.put(json3);
                json1.put("stayerList", json2);
                json1.put("recordId", JSONObject.NULL);
                json1.put("recordDate", super.getRecordDate().replace("/", ""));
                json1.put("recordTime", (backTimeFormat(mealCheckData.get(i).getRecordTime())));
                switch (titleName) {
                    case "朝食":
                        json1.put("type", "1");
                        break;
                    case "昼食":
                        json1.put("type", "2");
                        break;
                    case "夕食":
                        json1.put("type", "3");
                        break;
                    case "水分":
                        json1.put("type", "4");
                        break;
                }
                if (titleName.equals("水分")) {
                    json1.put("stapleFoodIntake", "");
                    json1.put("sideDishIntake", "");
                    json1.put("water2Intake", "");
                    json1.put("water2Type", "");
                } else {
                    json1.put("stapleFoodIntake", mealCheckData.get(i).getStapleFoodIntake());
                    json1.put("sideDishIntake", mealCheckData.get(i).getSideDishIntake());
                    json1.put("water2Intake", mealCheckData.get(i).getWaterIntake2());
                    json1.put("water2Type", mealCheckData.get(i).getWaterType2());
                }
                json1.put("water1Intake", mealCheckData.get(i).getWaterIntake());
                json1.put("water1Type", mealCheckData.get(i).getWaterType1());

                JSONObject json6 = new JSONObject();
                if (mealCheckData.get(i).getComment().trim().isEmpty() && imagePathArray[i].equals("")) {
                    json1.put("comment", JSONObject.NULL);
                } else {
                    json6.put("userId", LocalInfoData.getInstance().getUserId());
                    json6.put("text", mealCheckData.get(i).getComment());
                    json6.put("imagePath", mealCheckData.get(i).getImagePath());
                    switch (titleName) {
                        case "朝食":
                            json6.put("commentType", "4");
                            break;
                        case "昼食":
                            json6.put("commentType", "5");
                            break;
                        case "夕食":
                            json6.put("commentType", "6");
                            break;
                        case "水分":
                            json6.put("commentType", "7");
                            break;
                    }
                    json1.put("comment", json6);
                }
                jsonArray.put(json1);
            }
            jsonRoot.put("mealAndWaterListForRegister", jsonArray);
            jsonString = jsonRoot.toString();
            LogUtil.d(LogUtil.getTag(),"jsonString: " + jsonString);
            LogUtil.d(LogUtil.getTag(),"end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return jsonString;
    }

    /**
     * Builds grooming entries. Nail clipping is "1" only for an input of exactly "1". Oral care is
     * "0" only for exactly "0", so any other input, including "", sends "1". Comment type is "10".
     */
    private String makeJsonStringGrooming() {
        String jsonString = "";
        try {
            LogUtil.d(LogUtil.getTag(),"start");
            JSONObject jsonRoot = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < checkPosition.size(); i++) {
                //入力されたデータ
                GroomingInputData item = (GroomingInputData) groomingInputData.getDataListTmp().get(i);
                int cp = checkPosition.get(i);
                JSONObject json1 = new JSONObject();
                JSONArray json2 = new JSONArray();
                JSONObject json3 = new JSONObject();
                json3.put("userId", groomingInputData.getDataList().get(checkPosition.get(i)).getUserId_2());
                json2.put(json3);
                json1.put("stayerList", json2);
                json1.put("recordId", JSONObject.NULL);
                json1.put("recordDate", super.getRecordDate().replace("/", ""));
                json1.put("recordTime", (backTimeFormat(item.getRecordTime())));
                JSONObject json4 = new JSONObject();
                if (item.getNailClipResult().equals("1")) {
                    json4.put("nailClipping", "1");
                } else {
                    json4.put("nailClipping", "0");
                }
                if (item.getOralCareResult().equals("0")) {
                    json4.put("oralCare", "0");
                } else {
                    json4.put("oralCare", "1");
                }
                json1.put("grooming", json4);
                JSONObject json5 = new JSONObject();
                if (item.getComment().trim().isEmpty() && imagePathArray[i].equals("")) {
                    json1.put("comment", JSONObject.NULL);
                } else {
                    json5.put("userId", LocalInfoData.getInstance().getUserId());
                    json5.put("text", item.getComment());
                    json5.put("imagePath", item.getImagePath());
                    json5.put("commentType", "10");
                    json1.put("comment", json5);
                }
                jsonArray.put(json1);
            }
            jsonRoot.put("groomingListForRegister", jsonArray);
            jsonString = jsonRoot.toString();
            LogUtil.d(LogUtil.getTag(),"jsonString: " + jsonString);
            LogUtil.d(LogUtil.getTag(),"end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return jsonString;
    }

    /**
     * Builds cleaning entries. The sheet change and cleaning results go out as stored, defaulting
     * to "1" from getClassifyInitData. Comment type is "11".
     */
    private String makeJsonStringCleaning() {
        String jsonString = "";
        try {
            LogUtil.d(LogUtil.getTag(),"start");
            JSONObject jsonRoot = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < checkPosition.size(); i++) {
                //入力されたデータ
                CleaningInputData item = (CleaningInputData) cleaningInputData.getDataListTmp().get(i);

                int cp = checkPosition.get(i);
                JSONObject json1 = new JSONObject();
                JSONArray json2 = new JSONArray();
                JSONObject json3 = new JSONObject();
                json3.put("userId", cleaningInputData.getDataList().get(checkPosition.get(i)).getUserId_2());
                json2.put(json3);
                json1.put("stayerList", json2);
                json1.put("recordId", JSONObject.NULL);
                json1.put("recordDate", super.getRecordDate().replace("/", ""));
                json1.put("recordTime", (backTimeFormat(item.getRecordTime())));
                JSONObject json4 = new JSONObject();
                json4.put("sheetChanging", item.getSheetChangingResult());
                json4.put("cleaning", item.getCleaningResult());
                json1.put("cleaning", json4);
                JSONObject json5 = new JSONObject();
                if (item.getComment().trim().isEmpty() && imagePathArray[i].equals("")) {
                    json1.put("comment", JSONObject.NULL);
                } else {
                    json5.put("userId", LocalInfoData.getInstance().getUserId());
                    json5.put("text", item.getComment());
                    json5.put("imagePath", item.getImagePath());
                    json5.put("commentType", "11");
                    json1.put("comment", json5);
                }
                jsonArray.put(json1);
            }
            jsonRoot.put("cleaningListForRegister", jsonArray);
            jsonString = jsonRoot.toString();
            LogUtil.d(LogUtil.getTag(),"jsonString: " + jsonString);
            LogUtil.d(LogUtil.getTag(),"end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return jsonString;
    }

    /**
     * Maps the title to the register endpoint path, which commSetInputData appends to the base
     * URL. A title that matches none of the cases returns "", so the request goes to the base URL
     * alone.
     */
    private String getURL() {
        String url = "";
        try {
            //種別選択
            if (titleName.equals("入浴")) {
                url = "/NursingCareRecord/Bathing/Insert";
            } else if (titleName.equals("体重")) {
                url = "/NursingCareRecord/BodyWeight/Insert";
            } else if (titleName.equals("レク入力(AM)")
                    || titleName.equals("レク入力(PM)")) {
                url = "/NursingCareRecord/Recreation/Insert";
            } else if (titleName.equals("整容")) {
                url = "/NursingCareRecord/Grooming/Insert";
            } else if (titleName.equals("清掃")) {
                url = "/NursingCareRecord/Cleaning/Insert";
            } else if (titleName.equals("排泄")) {
                url = "/NursingCareRecord/Excretion/Insert";
            } else if (titleName.equals("朝食")
                    || titleName.equals("昼食")
                    || titleName.equals("夕食")
                    || titleName.equals("水分")) {
                url = "/NursingCareRecord/MealAndWater/Insert";
            } else if (titleName.equals("コメント")) {
                url = "/UserComment/Insert";
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return url;
    }

    /**
     * Returns the one-based position of valueName in the hydration type list as text: for the list
     * ["A", "B"], "B" gives "2". A name not in the list gives "0", and a null or empty name gives
     * "".
     */
    private String changeWaterTypeFormat(String valueName) {
        try {
            if (valueName == null || valueName.equals("")) return "";
            ArrayList<String> wArrayList;
            wArrayList = LocalInfoData.getInstance().getHydrationTypeList();

            int num = 0;
            for (int i = 0; i < wArrayList.size(); i++) {
                String src = wArrayList.get(i);
                if (valueName.equals(src)) {
                    num = i + 1;
                    break;
                }

            }
            return (new Integer(num).toString());
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Passes the result on to imageSetting with the page on screen, so the picked image
            // lands on that page's views and on imagePathArray[mPage].
            imageSetting(mCurrentFragment.getView(), requestCode, resultCode, data);
            BaseInputFragment.isReturnDialog = true;
        } catch (OutOfMemoryError e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public void deletePic(View rootView) {
        try {
            // Uses the view of the page on screen rather than rootView. Clearing
            // imagePathArray[mPage] and the item path means the page is no longer uploaded and no
            // longer forces a comment object.
            View view = mCurrentFragment.getView();
            picZone = (ImageView) view.findViewById(R.id.picZone);
            deleteBtn = (ImageView) view.findViewById(R.id.picDeleteBtn);
            picZone.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);
            imagePathArray[mPage] = "";
            BaseInputFragment.isReturnDialog = true;

            setCheckDataImagePath("");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * REQUEST_CHOOSER is the photo pick. Intent data means the gallery; no data means the camera
     * result saved at photoUri.
     */
    @Override
    protected void imageSetting(View fragmentView, int requestCode, int resultCode, Intent data) {
        // Intent data means a gallery pick; without it the camera result saved at photoUri is
        // used. The image is reduced to fit 1000 by 1000 with BitmapUtil and written as JPEG into
        // DCIM under getFileName(). That copy's path replaces the picked path, so the upload sends
        // the smaller file.
        if(requestCode == REQUEST_CHOOSER){
            // 写真を選んだ場合(ギャラリー・カメラ)
            if(resultCode != RESULT_OK) return;
            try{
                Bitmap bmp;
                Uri uri;
                if(data != null && data.getData() != null) {
                    uri = data.getData();
                    LogUtil.d("ギャラリー" ,"=" + uri);
                } else {
                    //カメラの値をuriに変数へコピー
                    uri = photoUri;
                    LogUtil.d("カメラ" ,"=" + uri);
                }
                //今までの二種類でuri変数の値が取れなかったら処理を終了させる。
                if(uri == null) return;

                // Registers the picked file with the media scanner so it appears in the gallery.
                MediaScannerConnection.scanFile(this, new String[]{uri.getPath()},
                        new String[]{"image/jpeg"},
                        null
                );

                imagePathArray[mPage] = getImagePath(this.getContentResolver(), uri);

                LogUtil.d("path" ,"=" + imagePathArray[mPage]);

                LogUtil.d("ファイルサイズ" ,"=" + new File(imagePathArray[mPage]).length());

                //ファイルサイズが大きいのでリサイズ
                bmp = BitmapUtil.createBitmap(imagePathArray[mPage], 1000, 1000);
                File file1 = Environment.getExternalStorageDirectory();
                File file = new File(file1.getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM, getFileName());
                FileOutputStream fos = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                LogUtil.d("リサイズ後ファイルサイズ" ,"=" + file.length());
                // Lowers JPEG quality one step at a time, starting at 99, while the file is over
                // 4,900,000 bytes. If quality 100 gives 5.2 MB, the file is rewritten at 99, 98
                // and so on until it fits.
                for (int i = 99;file.length() > 4900000L;i--) {
                    LogUtil.d("リサイズ後ファイルサイズ" ,"=" + file.length());
                    // Each pass closes the old stream and opens a new one on the same file, which
                    // truncates it, so file.length() reflects only the latest write.
                    fos.close();
                    fos = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.JPEG, i, fos);
                }
                LogUtil.d("リサイズ後ファイルサイズ" ,"=" + file.length());
                String path = file.getPath();
                LogUtil.d("パス" ,"=" + path);
                fos.close();

                // imagePathArray now holds the resized copy's path, which selectConnectionType
                // uploads; the item is updated too so the page shows the image.
                imagePathArray[mPage] = path;
                setCheckDataImagePath(imagePathArray[mPage]);

                picZone = (ImageView) fragmentView.findViewById(R.id.picZone);
                picZone.setVisibility(View.VISIBLE);
                picZone.setImageBitmap(bmp);
                LogUtil.d("path" ,"=" + uri);
                deleteBtn = (ImageView) fragmentView.findViewById(R.id.picDeleteBtn);
                deleteBtn.setVisibility(View.VISIBLE);
            } catch(FileNotFoundException e){
                LogUtil.e(LogUtil.getTag(),e.toString());
            } catch (IOException e) {
                LogUtil.e(LogUtil.getTag(),e.toString());
            } catch (OutOfMemoryError e) {
                LogUtil.e(LogUtil.getTag(),e.toString());
            }
        }
    }

    /**
     * Writes the path into the input item of the page on screen, mPage. 体重, and any title not
     * listed, keeps no image path.
     */
    private void setCheckDataImagePath(String attachedImagePath) {
        try {
            switch (titleName) {
                case "体重":
                    break;
                case "水分":
                    mealCheckData.get(mPage).setImagePath(attachedImagePath);
                    break;
                case "朝食":
                case "昼食":
                case "夕食":
                    mealCheckData.get(mPage).setImagePath(attachedImagePath);
                    break;
                case "入浴":
                    ((BathingInputData) bathingInputData.getDataListTmp().get(mPage)).setImagePath(attachedImagePath);
                    break;
                case "整容":
                    ((GroomingInputData) groomingInputData.getDataListTmp().get(mPage)).setImagePath(attachedImagePath);
                    break;
                case "清掃":
                    ((CleaningInputData) cleaningInputData.getDataListTmp().get(mPage)).setImagePath(attachedImagePath);
                    break;
                case "排泄":
                    checkData.get(mPage).setImagePath(attachedImagePath);
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    protected void changeTimePicker(int hour, int minute) {
        String time;
        try {
            TextView textView = (TextView)mCurrentFragment.getView().findViewById(R.id.timeText);
            // Formats hour 9, minute 5 as "09:05" and then " 9:05"; hour 10 stays "10:05". This
            // matches the leading-space format that getElapsedTime undoes.
            time = String.format("%02d:%02d",hour,minute).replaceFirst("^0", " ");
            switch (titleName) {
                case "体重":
                    break;
                case "水分":
                case "朝食":
                case "昼食":
                case "夕食":
                    // A time set on any page applies to every page: all input items and all of
                    // timeDataList get the same value. Only the page on screen updates its text
                    // now; the other pages show it when updateFragment runs for them.
                    for (int i = 0; i < checkPosition.size(); i++) {
                        mealData.changeRecordTime(time, i);
                    }
                    break;
                case "入浴":
                    for (int i = 0; i < checkPosition.size(); i++) {
                        BathingInputData bathingInputItem = (BathingInputData) bathingInputData.getDataListTmp().get(i);
                        bathingInputItem.setRecordTime(time);
                    }
                    break;
                case "整容":
                    for (int i = 0; i < checkPosition.size(); i++) {
                        GroomingInputData groomingInputItem = (GroomingInputData) groomingInputData.getDataListTmp().get(i);
                        groomingInputItem.setRecordTime(time);
                    }
                    break;
                case "清掃":
                    for (int i = 0; i < checkPosition.size(); i++) {
                        CleaningInputData cleaningInputItem = (CleaningInputData) cleaningInputData.getDataListTmp().get(i);
                        cleaningInputItem.setRecordTime(time);
                    }
                    break;
                case "排泄":
                    for (int i = 0; i < checkPosition.size(); i++) {
                        haisetsuCheckData.changeRecordTime(time, i);
                    }
                    break;
            }
            for (int i = 0; i < timeDataList.length; i++) {
                timeDataList[i] = time;
            }
            textView.setText(time);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Sets the back result before the default handling runs, so the caller can tell
                // that the user backed out.
                returnIntent.putExtra("状態", "戻る");
                setResult(RESULT_OK, returnIntent);
                return super.onKeyDown(keyCode, event);
            }
            return super.onKeyDown(keyCode, event);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return true;
    }

    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            // The shared lists are changed only after the server accepted the registration, so the
            // screens never show data the server rejected. The activity then finishes. A failure
            // is passed to the base class, and the lists stay as they were.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                //個別データ保存
                switch (titleName) {
                    case "水分":
                        saveWaterData();
                        break;
                    case "朝食":
                    case "昼食":
                    case "夕食":
                        saveMealData();
                        break;
                    case "入浴":
                        saveBathingData();
                        break;
                    case "整容":
                        saveGroomingData();
                        break;
                    case "清掃":
                        saveCleaningData();
                        break;
                    case "排泄":
                        saveHaisetsuData();
                        break;
                }
                finish();
            } else {
                super.callbackSetApiReturnType(apiReturnType);
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * FragmentPagerAdapter over the prebuilt fragment array, with one page per selected resident;
     * tab titles are the residents' names.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("種別", "連続入力");
                bundle.putInt("position", position);
                bundle.putString("timeData", timeDataList[position]);
                // Gives the prebuilt fragment for this page its arguments, the same keys that
                // updateFragment uses later. If fragment or timeDataList is null, the
                // NullPointerException is logged and null is returned.
                fragment[position].setArguments(bundle);
                return fragment[position];
            } catch (NullPointerException e) {
                LogUtil.e(LogUtil.getTag(),e.toString());
                return null;
            }
        }

        @Override
        public int getCount() {
            return checkPosition.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (titleName) {
                case "入浴":
                    // Titles come from the full lists at the resident row. The default case, which
                    // includes 体重, gives an empty title.
                    return bathingInputData.getDataList().get(checkPosition.get(position)).getUserName();
                case "排泄":
                    return inputData.get(checkPosition.get(position)).getUserName();
                case "整容":
                    return groomingInputData.getDataList().get(checkPosition.get(position)).getUserName();
                case "清掃":
                    return cleaningInputData.getDataList().get(checkPosition.get(position)).getUserName();
                case "朝食":
                case "昼食":
                case "夕食":
                case "水分":
                    return mealInputData.get(checkPosition.get(position)).getUserName();
                default:
                    return "";
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this for the page on screen, which keeps mCurrentFragment in step
            // with swipes and with the 次へ jumps.
            if (mCurrentFragment != object) {
                mCurrentFragment = (BaseInputFragment)object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references the activity holds once it is destroyed, so they are not kept past
        // its lifetime.
        if(mSectionsPagerAdapter != null) mSectionsPagerAdapter = null;
        if(mViewPager != null) mViewPager = null;
        if(fragment != null) fragment = null;
        if(mCurrentFragment != null) mCurrentFragment = null;
        if(returnIntent != null) returnIntent = null;
        if(timeDataList != null) timeDataList = null;
        if(imagePathArray != null) imagePathArray = null;
        if(imageTabPosition != null) imageTabPosition = null;
        LogUtil.d(LogUtil.getTag(),"Activity破棄");
    }


}
