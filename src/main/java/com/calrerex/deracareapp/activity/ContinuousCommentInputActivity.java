/*
 * Runs a paged comment-entry screen with one tab per position received in the intent, and blocks
 * leaving a tab until it has comment text or an attached image. mPage and pastPage track the tab
 * being edited and the tab to validate or return to. Per-tab state lives in parallel arrays
 * indexed by tab (times, local image paths, input flags) and in the local list of the CommentData
 * singleton. The full comment list is indexed by the values in checkPosition instead. On the last
 * tab, onSave either uploads the attached images, whose callback stores the server paths and then
 * posts the comments, or posts at once; a successful post copies the tab data back into the full
 * list and finishes.
 */
package com.calrerex.deracareapp.activity;

import android.app.Activity;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrerex.deracareapp.BitmapUtil;
import com.calrerex.deracareapp.CustomViewPager;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.CommentData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.CommentInputFragment;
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
 * 【コメント入力画面】
 */
public class ContinuousCommentInputActivity extends BaseInputActivity
        implements AsyncTaskHttpRequest.Callbacks, ContinuousAsyncTaskImageUpload.Callbacks {

    /**
     * Adapter that hands out the pre-built fragments in the fragment array; it is created in
     * onCreate after the intent values are read, because getCount needs checkPosition.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * スワイプ検知フラグ
     */
    private boolean isStartCheck = true;
    /**
     * Fragment the pager is currently showing, kept up to date by setPrimaryItem; every lookup of
     * the input views goes through it.
     */
    private BaseInputFragment mCurrentFragment;
    /**
     * Index of the tab being edited; it also indexes timeDataList, imagePathArray and the local
     * data list.
     */
    private int mPage = 0;
    /**
     * Tab the user is leaving on a swipe; inputCheck(1) validates this tab, and the pager is sent
     * back to it when that check fails.
     */
    private int pastPage = 0;
    /**
     * One CommentInputFragment per tab, built in onCreate, so getItem and updateFragment always
     * reach the same instance for a position.
     */
    private BaseInputFragment[] fragment;

    /**
     * Local per-tab records, indexed by tab. It is re-read from commentData before each
     * validation, time change and image change.
     */
    private List<CommentData> commentCheckData;
    /**
     * Shared full list from CommentData, indexed by the entries of checkPosition rather than by
     * tab.
     */
    private List<CommentData> commentInputData;

    private CommentData commentData;
    /**
     * Carries the "状態" extra back to the caller; the back paths set it to "戻る", while a successful
     * save returns it without that extra.
     */
    private Intent returnIntent = new Intent();
    /**
     * 入力済みのタブ
     */
    private boolean[] isAllTabInput;
    /**
     * Number of tabs with a local image, recounted each time selectConnectionType runs.
     */
    private int imageAttachedCount = 0;
    /**
     * Record time per tab; it starts at the screen's current time and is overwritten for every tab
     * by changeTimePicker.
     */
    private String[] timeDataList;
    /**
     * Local file path of the image attached to each tab; an empty string means no image, and every
     * check compares against "".
     */
    private String[] imagePathArray;
    /**
     * Maps the upload order to tab indexes, so the i-th server path returned is stored on tab
     * imageTabPosition[i].
     */
    private int[] imageTabPosition;
    private CustomViewPager mViewPager;
    /**
     * Number of onPageSelected calls since the last reset. A value above 1 at idle means one
     * gesture passed several pages.
     */
    private int continuousSwipeCount = 0;

    /**
     * 次へボタンでの移動中フラグ
     */
    private boolean isNextClick;

    /**
     * Every tab starts with the same current time and an empty image path. The local data list is
     * then sized to the tab count and stamped with that time. Any exception is only logged, which
     * leaves the arrays unset.
     */
    @Override
    protected void getIntentValue() {
        try {
            // The base class reads its own extras first; checkPosition must then hold at least one
            // position, because every array here is sized from it.
            super.getIntentValue();
            checkPosition = getIntent().getIntegerArrayListExtra("position");
            timeData = getNowTime();
            timeDataList = new String[checkPosition.size()];
            imagePathArray = new String[checkPosition.size()];
            for (int i = 0; i < checkPosition.size(); i++) {
                timeDataList[i] = timeData;
                imagePathArray[i] = "";
            }
            commentData = CommentData.getInstance();
            commentInputData = commentData.getDataList();
            commentData.initLocalDataList(checkPosition.size());
            for (int i = 0; i < checkPosition.size(); i++) {
                commentData.changeRecordTime(timeData, i);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // If the login check asks to return, no layout or pager is set up.
            if (judgeReturnLogin()) return;
            setContentView(R.layout.activity_continuous_input);

            //日付取得
            getDate();
            //intentData受取
            getIntentValue();
            //ヘッダー
            setToolbarTitle();
            // 各タブのフラグメントを返すアダプタ
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            // Set up the ViewPager with the sections adapter.
            mViewPager = findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            //PageListener
            settingViewPager(mViewPager);
            //タブレイアウト設定
            setTabLayout();
            TabLayout tabLayout = findViewById(R.id.tablayout);
            tabLayout.setupWithViewPager(mViewPager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            //ボタン
            saveButton.setText("次へ");
            // With only one tab there is no next page, so the button shows the register label from
            // the start.
            if (checkPosition.size() == 1) {
                saveButton.setText("登録");
            }
            // isAllTabInput is only set to true by a passing inputCheck. onSave relies on it on
            // the last tab to find a tab that was never validated.
            isAllTabInput = new boolean[checkPosition.size()];
            fragment = new CommentInputFragment[checkPosition.size()];
            for (int i = 0; i < fragment.length; i++) {
                fragment[i] = new CommentInputFragment();
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 戻るボタン処理
     */
    @Override
    protected void returnMenu() {
        try {
            // Marks the result as a back action, so the caller can tell it apart from a completed
            // save.
            returnIntent.putExtra("状態", "戻る");
            setResult(Activity.RESULT_OK, returnIntent);
            returnMainMenu();
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    protected void settingViewPager(final CustomViewPager mViewPager) {
        try {
            mViewPager.setCurrentItem(0, false);
            mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    continuousSwipeCount++;
                    // The button label follows the page: the last tab shows the register label,
                    // and all other tabs show the next label.
                    if (position == checkPosition.size() - 1) {
                        saveButton.setText("登録");
                    } else {
                        saveButton.setText("次へ");
                    }
                    // isStartCheck is false only while the pager is being sent back after a failed
                    // check, so this selection is the revert and not a user move.
                    if (!isStartCheck) {
                        if (isNextClick) {
                            // In this case both counters advance by one, and the next tab's
                            // fragment is refreshed.
                            mPage++;
                            pastPage++;
                            isNextClick = false;
                            continuousSwipeCount = 0;
                            updateFragment();
                        } else {
                            // Undoes the index change made for the rejected page, so editing
                            // continues on the tab that failed.
                            mPage = pastPage;
                            changeBackgroundRedTab();
                            continuousSwipeCount = 0;
                        }
                        isStartCheck = true;
                    } else {
                        // Normal selection: the old mPage becomes the tab to validate, and the new
                        // position becomes the current tab.
                        pastPage = mPage;
                        mPage = position;
                        if (isNextClick) {
                            isNextClick = false;
                            continuousSwipeCount = 0;
                            updateFragment();
                        }
                    }
                    TextView numTitle = findViewById(R.id.tabNum);
                    // Shows the 1-based tab number over the total, for example "3/5" for mPage 2
                    // of five tabs.
                    numTitle.setText(String.format("%d", mPage + 1) + "/" + checkPosition.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // 1 and 2 are ViewPager's dragging and settling states, logged here only.
                    if (1 == state) {
                        LogUtil.d("ViewPagerスワイプ開始", "position---" + mPage);
                    }
                    if (2 == state) {
                        LogUtil.d("最終的な位置に落ち着く前", "position---" + mPage);
                    }
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        //　現在のフラグメントからスワイプで飛んできた場合の保存用
                        if (continuousSwipeCount > 1) {
                            if (mPage > pastPage) {
                                pastPage = pastPage - (continuousSwipeCount - 1);
                            } else {
                                pastPage = pastPage + (continuousSwipeCount - 1);
                            }
                        }
                        continuousSwipeCount = 0;
                        updateFragment();
                        // Validation runs only for user moves; during a revert isStartCheck is
                        // already false, so the page reached by the revert is not checked again.
                        if (isStartCheck) {
                            if (!inputCheck(1)) {
                                isStartCheck = false;
                                mViewPager.setCurrentItem(pastPage, false);
                            }
                        }
                        LogUtil.d("位置が落ち着いている", "position---" + mPage);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Re-runs the current fragment's onActivityCreated with the input type, tab index and that
     * tab's time, so the shown fragment refreshes its fields for mPage.
     */
    private void updateFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("種別", "連続入力");
        bundle.putInt("position", mPage);
        bundle.putString("timeData", timeDataList[mPage]);
        fragment[mPage].onActivityCreated(bundle);
    }

    /**
     * 記録するボタン押下
     */
    public void onSave(View view) {
        if (inputCheck(0)) {
            if (mPage == checkPosition.size() - 1) {
                for (int i = 0; i < checkPosition.size(); i++) {
                    if (isAllTabInput[i]) {
                        continue;
                    }
                    //未入力のタブへ移動
                    mPage = i;
                    isNextClick = true;
                    mViewPager.setCurrentItem(i, false);
                    changeBackgroundRedTab();
                    showAlert("コメント未入力及び画像が添付されていません");
                    return;
                }
                setResult(Activity.RESULT_OK, returnIntent);
                //通信処理
                selectConnectionType();
            } else {
                // isStartCheck is set so that onPageSelected treats this as a normal move and
                // takes the isNextClick refresh path.
                isStartCheck = true;
                isNextClick = true;
                mViewPager.setCurrentItem(mPage + 1, false);
            }
        } else {
            changeBackgroundRedTab();
        }
    }

    /*
     * 入力チェック
     */
    private boolean inputCheck(int inputCheckPosition) {
        try {
            boolean isCheck = true;
            EditText inputComment = mCurrentFragment.getView().findViewById(R.id.commentInputText);
            inputComment.setBackgroundResource(R.drawable.taion_text_layout);
            commentCheckData = commentData.getLocalDataList();
            int position;
            if (inputCheckPosition == 1) {
                position = pastPage;
            } else {
                position = mPage;
            }
            String commentText;
            if (commentCheckData.get(position).getCommentText() != null) {
                commentText = commentCheckData.get(position).getCommentText()
                        .replace(" ", "")
                        .replace("　", "")
                        .replace("\n", "");
            } else {
                // A null comment is stored as "", so the later trim calls in makeJsonString and
                // setListData have a string to work on.
                commentCheckData.get(position).setCommentText("");
                commentText = "";
            }
            if (commentText.length() == 0 && imagePathArray[position].equals("")) {
                isCheck = false;
                showAlert("コメント未入力及び画像が添付されていません");
            }
            if (isCheck) {
                isAllTabInput[position] = true;
            }
            return isCheck;
        } catch (ArrayIndexOutOfBoundsException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            return false;
        }
    }

    /**
     * Only state 0 paints the view red; any other state leaves the view as it is.
     */
    private void changeBackgroundRedNext(View view, int state) {
        if (state == 0) {
            view.setBackgroundColor(Color.RED);
        }
    }

    /**
     * Serves the fixed fragment array and records which fragment is on screen.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            try {
                LogUtil.d("getItem() ", "---" + position);
                Bundle bundle = new Bundle();
                // The input type comes from mInputTypeType. Values other than "連続" or "一括" add no
                // type entry to the arguments.
                if (mInputTypeType.equals("連続")) {
                    bundle.putString("種別", "連続入力");
                } else if (mInputTypeType.equals("一括")) {
                    bundle.putString("種別", "一括入力");
                }

                bundle.putInt("position", position);
                // Arguments are set on the existing instance for the position, not on a new
                // fragment.
                fragment[position].setArguments(bundle);
                return fragment[position];
            } catch (NullPointerException e) {
                LogUtil.e(LogUtil.getTag(), e.toString());
            }
            return null;
        }

        @Override
        public int getCount() {
            return checkPosition.size();
        }

        /**
         * タブタイトル表示
         */
        @Override
        public CharSequence getPageTitle(int position) {

            // In continuous mode with the comment title, each tab is titled with the user name of
            // the full-list entry at checkPosition.get(position). Other titles get a fixed text,
            // and batch mode gets one fixed label.
            if (mInputTypeType.equals("連続")) {
                if (titleName.equals("コメント")) {
                    return commentInputData.get(checkPosition.get(position)).getUserName();
                }
                return "test";
            } else {
                return "一括入力";
            }
        }

        /**
         * 表示中のフラグメントを保持
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Keeps mCurrentFragment on the page the pager considers primary, so view lookups act
            // on what the user sees.
            if (mCurrentFragment != object) {
                mCurrentFragment = (BaseInputFragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }
    }

    /**
     * 入力欄を赤色表示
     */
    private void changeBackgroundRedTab() {
        // Reads the input view from the currently shown fragment, so it marks the tab on screen,
        // which is not always the tab that failed.
        EditText inputComment = mCurrentFragment.getView().findViewById(R.id.commentInputText);
        changeBackgroundRedNext(inputComment, 0);
    }

    /**
     * 接続方法選択
     */
    private void selectConnectionType() {

        // Counts the tabs with a local image to choose between uploading first and posting
        // directly.
        imageAttachedCount = 0;
        for (int i = 0; i < checkPosition.size(); i++) {
            if (!imagePathArray[i].equals("")) {
                imageAttachedCount++;
            }
        }
        //画像在の場合のみ通信方法を変える
        if (imageAttachedCount > 0) {
            // Builds compact arrays in tab order. Example: with four tabs and images on tabs 1 and
            // 3, imagePath is [path1, path3] and imageTabPosition is [1, 3].
            String[] imagePath = new String[imageAttachedCount];
            imageTabPosition = new int[imageAttachedCount];
            int count = 0;
            for (int i = 0; i < checkPosition.size(); i++) {
                if (!imagePathArray[i].equals("")) {
                    imagePath[count] = imagePathArray[i];
                    imageTabPosition[count] = i;
                    count++;
                }
            }
            // The server base URL comes from the "CONNECTION_URL" preferences and defaults to "".
            // The upload endpoint is then appended.
            SharedPreferences sharedPreferences = getSharedPreferences("CONNECTION_URL", 0);
            String url = sharedPreferences.getString("ConnectionUrl", "");
            url += "/UserComment/Upload/CommentAttachedImage";
            ContinuousAsyncTaskImageUpload mTask = new ContinuousAsyncTaskImageUpload(this, url, imagePath, this);
            mTask.execute();
        } else {
            commSetInputData();
        }
    }

    /**
     * 【通信処理】(callback)
     * <p/>
     *
     * @param strResult 返却文字列
     */
    @Override
    public void callbackSetImagePath(String strResult, CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // On success, the server's image paths are stored on their tabs before the comments
            // are posted. Any other result goes to the base class handling.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                LogUtil.d(LogUtil.getTag(), "imagePath : " + strResult);
                setImagePathData(strResult);
                commSetInputData();
            } else {
                super.callbackSetImagePath(strResult, apiReturnType);
            }

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Reads the "imageFile" array and stores its i-th element on tab imageTabPosition[i], which
     * assumes the paths come back in upload order. Example: ["a","b"] with mapping [1,3] sets tab
     * 1 to "a" and tab 3 to "b". Parse errors are only logged, so posting still follows.
     */
    private void setImagePathData(String imagePath) {
        try {
            JSONObject jsonData = new JSONObject(imagePath);
            String imagePathData;
            int imageLength = jsonData.getJSONArray("imageFile").length();
            for (int i = 0; i < imageLength; i++) {
                imagePathData = jsonData.getJSONArray("imageFile").get(i).toString();
                commentCheckData.get(imageTabPosition[i]).setImagePath(imagePathData);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 【通信処理】データ送信
     */
    private void commSetInputData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            SharedPreferences sharedPreferences = getSharedPreferences("CONNECTION_URL", 0);
            String url = sharedPreferences.getString("ConnectionUrl", "");

            // The request descriptor is an array indexed by InfoIndex ordinals. Only the process,
            // method, URL and request body slots are filled here.
            String stringArray[] = new String[CommunicateDefine.InfoIndex.values().length];
            stringArray[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            stringArray[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            url += "/UserComment/Insert";
            stringArray[CommunicateDefine.InfoIndex.URL.ordinal()] = url;
            stringArray[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeJsonString();

            AsyncTaskHttpRequest task = new AsyncTaskHttpRequest(this, stringArray, this);
            task.execute();

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 【通信処理】jsonデータ生成
     *
     * @return jsonデータ
     */
    private String makeJsonString() {
        String jsonString = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            JSONObject sendJson = new JSONObject();
            JSONArray commentList = new JSONArray();
            for (int i = 0; i < checkPosition.size(); i++) {
                int position = checkPosition.get(i);
                JSONObject params = new JSONObject();
                JSONArray stayerList = new JSONArray();
                JSONObject stayerUserid = new JSONObject();
                stayerUserid.put("userId", commentInputData.get(position).getUserId_2());
                stayerList.put(stayerUserid);
                params.put("stayerList", stayerList);
                params.put("recordDate", super.getRecordDate().replace("/", ""));
                params.put("recordTime", backTimeFormat(commentCheckData.get(i).getRecordTime()));
                JSONObject comment = new JSONObject();
                String commentText = commentCheckData.get(i).getCommentText().trim();
                // A comment object is sent when the trimmed text is non-empty or the tab has a
                // local image; otherwise the entry carries a JSON null comment.
                if (!commentText.isEmpty() || !imagePathArray[i].equals("")) {
                    comment.put("userId", LocalInfoData.getInstance().getUserId());
                    if (!commentText.isEmpty()) {
                        comment.put("text", commentCheckData.get(i).getCommentText());
                    } else {
                        comment.put("text", "");
                    }
                    // This sends the path stored in the local data, which after an upload is the
                    // server path set by setImagePathData, not the local file path.
                    comment.put("imagePath", commentCheckData.get(i).getImagePath());
                    comment.put("commentType", "13");
                    params.put("comment", comment);
                } else {
                    params.put("comment", JSONObject.NULL);
                }
                commentList.put(params);
            }
            sendJson.put("commentListForRegister", commentList);
            jsonString = sendJson.toString();
            LogUtil.d(LogUtil.getTag(), "jsonString: " + jsonString);

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return jsonString;
    }

    /*
     * 画像関連処理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Picture results are applied to the fragment on screen; the static dialog flag is set
            // afterwards as well.
            imageSetting(mCurrentFragment.getView(), requestCode, resultCode, data);
            BaseInputFragment.isReturnDialog = true;
        } catch (OutOfMemoryError e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 画像の削除
     *
     * @param view ボタンインスタンス
     */
    @Override
    public void deletePic(View view) {
        View courseView = mCurrentFragment.getView();
        picZone = courseView.findViewById(R.id.picZone);
        deleteBtn = courseView.findViewById(R.id.picDeleteBtn);
        picZone.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
        // Clearing both the array entry and the stored path makes inputCheck and makeJsonString
        // treat the tab as having no image.
        imagePathArray[mPage] = "";
        BaseInputFragment.isReturnDialog = true;
        setCheckDataImagePath("");
    }

    /**
     * onActivityResultで実行する処理をまとめた処理
     */
    @Override
    protected void imageSetting(View courseView, int requestCode, int resultCode, Intent data) {
        // Only REQUEST_CHOOSER is treated as a picture result. Gallery results carry the URI in
        // data, and camera results come back with null data and use photoUri.
        if (requestCode == REQUEST_CHOOSER) {
            if (resultCode == Activity.RESULT_OK) {
                Uri uri;
                try {
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                        LogUtil.d("ギャラリー", "=" + uri);
                    } else {
                        //photoUriはカメラでとった時にしか出ないURI
                        uri = photoUri;
                        LogUtil.d("カメラ", "=" + uri);
                    }
                    // With neither a gallery URI nor a camera URI, nothing changes on the tab.
                    if (uri == null) return;
                    //メディアスキャン
                    MediaScannerConnection.scanFile(this, new String[]{uri.getPath()}, new String[]{"image/jpeg"}, null);
                    String sourcePath = getImagePath(getContentResolver(), uri);
                    LogUtil.d("path", "=" + sourcePath);
                    File fileSize = new File(sourcePath);
                    LogUtil.d("ファイルサイズ", "=" + fileSize.length());

                    //ビットマップ作成
                    Bitmap rePict;
                    // Decodes the picture through BitmapUtil with 1000 and 1000 as its size
                    // arguments before writing it out.
                    rePict = BitmapUtil.createBitmap(sourcePath, 1000, 1000);
                    //画像をどんどん圧縮させていきます。
                    FileOutputStream tmpFOS = null;
                    int i = 99;

                    // The re-encoded copy is written into the DCIM folder on external storage,
                    // under the name from getFileName.
                    File tmpFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DCIM, getFileName());
                    tmpFOS = new FileOutputStream(tmpFile);
                    // The first write uses quality 100. While the file is larger than 4,900,000
                    // bytes, it is rewritten at quality 99, 98 and so on, one step per pass.
                    rePict.compress(Bitmap.CompressFormat.JPEG, 100, tmpFOS);
                    LogUtil.d("リサイズ後ファイルサイズ", "=" + tmpFile.length());
                    while (tmpFile.length() > 4900000) {
                        LogUtil.d("リサイズ後ファイルサイズ", "=" + tmpFile.length());
                        tmpFOS = new FileOutputStream(tmpFile);
                        rePict.compress(Bitmap.CompressFormat.JPEG, i, tmpFOS);
                        i--;
                    }
                    LogUtil.d("リサイズ後ファイルサイズ", "=" + tmpFile.length());
                    String path = tmpFile.getPath();
                    LogUtil.d("パス", "=" + path);
                    tmpFOS.close();
                    // The new file path is stored for mPage in both the array and the local data,
                    // and the preview and delete button are shown.
                    imagePathArray[mPage] = path;
                    setCheckDataImagePath(imagePathArray[mPage]);
                    //画像挿入
                    picZone = courseView.findViewById(R.id.picZone);
                    picZone.setVisibility(View.VISIBLE);
                    picZone.setImageBitmap(rePict);
                    LogUtil.d("path", "=" + uri);
                    //削除ボタンを挿入
                    deleteBtn = courseView.findViewById(R.id.picDeleteBtn);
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
    }

    /**
     * 画像のパスを入力データに保存
     *
     * @param imagePath 画像のパス
     */
    private void setCheckDataImagePath(String imagePath) {
        // Re-reads the local list and sets the image path for the tab at mPage.
        try {
            commentCheckData = commentData.getLocalDataList();
            commentCheckData.get(mPage).setImagePath(imagePath);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * TimePickerボタンのテキスト表示変更
     */
    @Override
    protected void changeTimePicker(int hour, int minute) {
        // The time is formatted as HH:mm, and a leading zero becomes a space; for example 9:05
        // gives " 9:05", while 12:05 stays "12:05". The new time is applied to every tab's local
        // data and to timeDataList, not only to the current tab.
        try {
            TextView timePickerText = mCurrentFragment.getView().findViewById(R.id.timeText);
            String selectTime = String.format("%02d:%02d", hour, minute);
            //先頭の0を空白に置換
            selectTime = selectTime.replaceFirst("^0", " ");
            commentCheckData = commentData.getLocalDataList();
            for (int i = 0; i < checkPosition.size(); i++) {
                commentCheckData.get(i).setRecordTime(selectTime);
            }
            for (int i = 0; i < timeDataList.length; i++) {
                timeDataList[i] = selectTime;
            }
            timePickerText.setText(selectTime);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 端末の戻るボタン
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key marks the result as "戻る" before the default handling; all other keys go
        // straight to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnIntent.putExtra("状態", "戻る");
            setResult(Activity.RESULT_OK, returnIntent);
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void callbackFinish() {

    }

    /**
     * 【通信処理】(callback)
     *
     * @param apiReturnType APIからの戻り値
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            // Only a successful post updates the shared list and closes the screen. Failures go to
            // the base class handling, and the screen stays open.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                setListData();
                finish();
            } else {
                super.callbackSetApiReturnType(apiReturnType);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * リストデータ保存
     */
    private void setListData() {
        try {
            for (int i = 0; i < checkPosition.size(); i++) {
                if (judgeRecentRecordData(timeDataList[i], commentInputData.get(checkPosition.get(i)).getRecordTime())
                        || !commentInputData.get(checkPosition.get(i)).getRecordDate().equals(super.getRecordDate())) {
                    if (!commentCheckData.get(i).getCommentText().trim().isEmpty()) {
                        commentInputData.get(checkPosition.get(i)).setCommentText(commentCheckData.get(i).getCommentText());
                    } else {
                        commentInputData.get(checkPosition.get(i)).setCommentText("");
                    }
                    commentInputData.get(checkPosition.get(i)).setRecordTime(timeDataList[i]);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    // The stored date is taken from BaseActivity.cal in yyyy/MM/dd form, which is
                    // the same slash format that getRecordDate is compared with above.
                    commentInputData.get(checkPosition.get(i)).setRecordDate(sdf.format(BaseActivity.cal.getTime()));
                    commentInputData.get(checkPosition.get(i)).setTodayCommentFlag("1");
                    commentInputData.get(checkPosition.get(i)).setHistoryFlag("1");
                }
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroy() {
        // After the base class is destroyed, the adapter, pager, fragments, intent and per-tab
        // arrays are released.
        super.onDestroy();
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
        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }
}
