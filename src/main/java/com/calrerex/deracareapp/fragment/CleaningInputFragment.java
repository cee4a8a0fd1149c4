/*
 * Shows and edits one cleaning record: whether the sheets were changed and whether cleaning was
 * done, each as a done/not-done pair of image buttons, plus a record time, a free-text comment and
 * an optional photo. onActivityCreated reads the entry kind from the fragment arguments or the
 * saved state. It picks the record at the chosen position in CleaningInputData's temporary list,
 * then fills the screen either from that stored record or with new-record defaults. Button presses
 * and text edits are written straight back into that same record, so the record is the shared
 * state. For edits, the existing photo is fetched through AsyncTaskImageDownload and handed back
 * in callbackImagePath; onDestroyView recycles the bitmap and drops every view reference.
 */
package com.calrerex.deracareapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.BitmapUtil;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.CleaningInputData;
import com.calrerex.deracareapp.server.AsyncTaskImageDownload;
import com.calrerex.deracareapp.server.CommunicateDefine;

/**
 * 清掃の入力画面
 */

public class CleaningInputFragment extends BaseInputFragment implements View.OnClickListener, AsyncTaskImageDownload.Callbacks {

    // シーツ交換・清掃に関するボタン
    private ImageButton buttonSheetChangingDone;
    /**
     * Each result has a Done/Not pair; onClick and setCleaningResult keep at most one image of a
     * pair in its "on" state.
     */
    private ImageButton buttonSheetChangingNot;
    private ImageButton buttonCleaningDone;
    private ImageButton buttonCleaningNot;

    // 清掃に関するデータフィールド
    private TextView timeText;
    /**
     * Its text is copied into _cleaningInputData.comment on every change by the TextWatcher set up
     * in onActivityCreated.
     */
    private EditText commentText;

    // 画像のBitmap
    private Bitmap bitmap;

    /**
     * Only read in the continuous-entry case, where the first pass applies defaults and later
     * passes restore saved values from the record.
     */
    private boolean isFirst = true;

    // 連続入力による編集の位置
    private int position;

    /**
     * Holds either getArguments() or the saved-instance Bundle; both are read with the keys "種別"
     * and "position".
     */
    private Bundle bundle;

    /** 清掃入力データ */
    private CleaningInputData cleaningInputData;

    /**
     * The record being edited; it is the same object held in the shared temporary list, so setters
     * here change that list entry in place.
     */
    private CleaningInputData _cleaningInputData;

    /**
     * Root view inflated in onCreateView; every findViewById in this class searches under it.
     */
    private View v;
    private View mFocusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // attachToRoot is false because the fragment manager adds the returned view itself;
            // any inflation failure is logged and then rethrown.
            v = inflater.inflate(
                    R.layout.fragment_cleaning_input, container, false);
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        try {

            // The base class must run first, before any view lookups below.
            super.onActivityCreated(savedInstanceState);

            // 初期化
            if (savedInstanceState == null) {
                // On first creation the entry kind and position come from the caller's arguments.
                bundle = getArguments();
            } else {
                // After a re-creation, the saved state replaces the arguments as the source of the
                // kind and position.
                bundle = savedInstanceState;
            }

            // 連続入力の場合
            if (bundle.getString("種別").equals("連続入力")) {
                // 位置を取得
                position = bundle.getInt("position");
            }

            cleaningInputData = CleaningInputData.getInstance();
            // position is only assigned for continuous entry; for the other kinds the field keeps
            // its default 0 on a fresh instance, so the first temporary entry is used.
            _cleaningInputData = (CleaningInputData) cleaningInputData.getDataListTmp().get(position);

            // 各表示画面の作成
            getViewLayout();

            // 来た経路で場合分け
            String menti = bundle.getString("種別");
            // A kind not listed falls to the default branch, which throws; the outer catch logs it
            // and skips the focus, text-watcher and date setup that follows.
            switch (menti) {
                // 編集の場合のレイアウト作成
                case "編集":
                    // 記録時間の設定
                    timeText.setText(_cleaningInputData.getRecordTime());
                    // Restores the two result button pairs from the stored "1"/"0" values before
                    // the comment is shown.
                    setCleaningResult();
                    commentText.setText(_cleaningInputData.getComment());

                    // A stored image path is treated as a server-side file name and downloaded;
                    // the preview appears later in callbackImagePath.
                    if (_cleaningInputData.getImagePath() != null && !_cleaningInputData.getImagePath().equals("")) {

                        commDownloadImagePath(_cleaningInputData.getImagePath());

                    }
                    break;
                case "一括入力":
                    // 記録時間の設定
                    timeText.setText(getNowTime());
                    // New records start as sheets changed ("1") and cleaning done ("1"), so
                    // leaving the buttons untouched saves both as done.
                    _cleaningInputData.setSheetChangingResult("1");
                    _cleaningInputData.setCleaningResult("1");
                    break;
                case "個別入力":
                    // 記録時間の設定
                    timeText.setText(getNowTime());
                    _cleaningInputData.setSheetChangingResult("1");
                    _cleaningInputData.setCleaningResult("1");
                    break;
                case "連続入力":
                    // 記録時間の設定
                    timeText.setText(_cleaningInputData.getRecordTime());
                    // On the first pass through continuous entry the record receives defaults; on
                    // later passes its saved results, comment and image are shown again.
                    if (!isFirst) {
                        setCleaningResult();
                        commentText.setText(_cleaningInputData.getComment());

                        if (_cleaningInputData.getImagePath() != null && !_cleaningInputData.getImagePath().equals("")) {
                            picZone.setVisibility(View.VISIBLE);
                            deleteButton.setVisibility(View.VISIBLE);
                            // Here the image path is decoded as a local file, not downloaded, and
                            // the result is kept in bitmap so onDestroyView can recycle it.
                            bitmap = BitmapFactory.decodeFile(_cleaningInputData.getImagePath());
                            picZone.setImageBitmap(bitmap);
                        }
                    } else {
                        isFirst = false;
                        _cleaningInputData.setSheetChangingResult("1");
                        _cleaningInputData.setCleaningResult("1");
                    }
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                    throw new Exception();
            }

            // The input area takes focus, so the comment EditText is not focused when the screen
            // opens.
            mFocusView = v.findViewById(R.id.inputZone);
            mFocusView.requestFocus();
            mFocusView.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event){
                    isFocusViewTouch = true;
                    mFocusView.setFocusable(true);
                    mFocusView.setFocusableInTouchMode(true);
                    mFocusView.requestFocus();
                    // Returning false leaves the touch unconsumed, so other handlers and child
                    // views still receive it.
                    return false;
                }
            });

            // EditTextのフォーカス監視
            setOnFocusChange(commentText);
            // EditTextのテキスト監視
            commentText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // 編集フラグを更新
                    isReturnDialog = true;
                    // The full current text is stored after each keystroke, so the record matches
                    // the field without an explicit save step.
                    _cleaningInputData.setComment(commentText.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // 日付設定
            TextView timeDate = (TextView) v.findViewById(R.id.inputRecordTime).findViewById(R.id.otherDayText);
            // The date label inside the record-time include is filled by the base class helper.
            setDateText(timeDate);
        }catch(Exception e){
            // Any setup failure is logged and swallowed, so the fragment stays on screen with
            // whatever was set up before the error.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * リジューム
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * レイアウト設定
     */
    private void getViewLayout() {

        try {
            // timeText is looked up inside the inputRecordTime include, because the same include
            // layout also holds otherDayText.
            timeText = (TextView) v.findViewById(R.id.inputRecordTime).findViewById(R.id.timeText);
            commentText = (EditText) v.findViewById(R.id.commentInputText1);

            buttonSheetChangingDone = (ImageButton) v.findViewById(R.id.buttonSheetChangingDone);
            buttonSheetChangingNot = (ImageButton) v.findViewById(R.id.buttonSheetChangingNot);
            buttonCleaningDone = (ImageButton) v.findViewById(R.id.buttonCleaningDone);
            buttonCleaningNot = (ImageButton) v.findViewById(R.id.buttonCleaningNot);

            // Button設定
            buttonSheetChangingDone.setOnClickListener(this);
            // All four buttons share this fragment as their listener; onClick tells them apart by
            // view id.
            buttonSheetChangingNot.setOnClickListener(this);
            buttonCleaningDone.setOnClickListener(this);
            buttonCleaningNot.setOnClickListener(this);

            // 画像系の設定
            picZone = (ImageView) v.findViewById(R.id.picZone);
            // picZone and deleteButton are base-class fields; they are assigned here so the edit
            // path and the download callback can show them.
            deleteButton = (ImageView) v.findViewById(R.id.picDeleteBtn);
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * シーツ交換・清掃の結果の設定
     */
    private void setCleaningResult() {

        try {
            // Every button is turned off first, so after the switches only the stored choice shows
            // "on". A value other than "1" or "0" leaves both buttons of that pair off.
            resetButtonImage();

            // Switching on a null string throws; the catch below logs it, and the cleaning pair
            // stays in its reset state.
            switch (_cleaningInputData.getSheetChangingResult()) {
                case "1":
                    LogUtil.d(LogUtil.getTag(), "編集前の結果はシーツ交換実施");
                    buttonSheetChangingDone.setImageResource(R.drawable.common_input_done_on);
                    break;
                case "0":
                    LogUtil.d(LogUtil.getTag(), "編集前の結果はシーツ交換未実施");
                    buttonSheetChangingNot.setImageResource(R.drawable.common_input_not_on);
                    break;
            }

            // 清掃の結果
            switch (_cleaningInputData.getCleaningResult()) {
                case "1":
                    LogUtil.d(LogUtil.getTag(), "編集前の結果は清掃実施");
                    buttonCleaningDone.setImageResource(R.drawable.common_input_done_on);
                    break;
                case "0":
                    LogUtil.d(LogUtil.getTag(), "編集前の結果は清掃未実施");
                    // 未実施
                    buttonCleaningNot.setImageResource(R.drawable.common_input_not_on);
                    break;
            }
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ボタンが押された場合に呼ばれる
     *
     * @param v
     */
    @Override
    public void onClick(View v) {

        try {
            // Each case sets both images of its pair, stores "1" for done or "0" for not done, and
            // raises isReturnDialog to mark the screen as edited.
            switch (v.getId()) {
                // シーツ交換　実施
                case R.id.buttonSheetChangingDone:
                    LogUtil.d(LogUtil.getTag(), "シーツ交換実施が押された");
                    buttonSheetChangingDone.setImageResource(R.drawable.common_input_done_on);
                    buttonSheetChangingNot.setImageResource(R.drawable.common_input_not_off);
                    _cleaningInputData.setSheetChangingResult("1");
                    isReturnDialog = true;
                    break;

                // シーツ交換　未実施
                case R.id.buttonSheetChangingNot:
                    LogUtil.d(LogUtil.getTag(), "シーツ交換未実施が押された");
                    buttonSheetChangingDone.setImageResource(R.drawable.common_input_done_off);
                    buttonSheetChangingNot.setImageResource(R.drawable.common_input_not_on);
                    _cleaningInputData.setSheetChangingResult("0");
                    isReturnDialog = true;
                    break;

                // 清掃　実施
                case R.id.buttonCleaningDone:
                    LogUtil.d(LogUtil.getTag(), "清掃実施が押された");
                    buttonCleaningDone.setImageResource(R.drawable.common_input_done_on);
                    buttonCleaningNot.setImageResource(R.drawable.common_input_not_off);
                    _cleaningInputData.setCleaningResult("1");
                    isReturnDialog = true;
                    break;

                // 清掃　未実施
                case R.id.buttonCleaningNot:
                    LogUtil.d(LogUtil.getTag(), "清掃未実施が押された");
                    buttonCleaningDone.setImageResource(R.drawable.common_input_done_off);
                    buttonCleaningNot.setImageResource(R.drawable.common_input_not_on);
                    _cleaningInputData.setCleaningResult("0");
                    isReturnDialog = true;
                    break;
            }
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * シーツ交換・清掃の結果のボタンの画像をすべてoffにする
     */
    private void resetButtonImage() {
        try {
            // シーツ交換
            buttonSheetChangingDone.setImageResource(R.drawable.common_input_done_off);
            buttonSheetChangingNot.setImageResource(R.drawable.common_input_not_off);

            // 清掃
            buttonCleaningDone.setImageResource(R.drawable.common_input_done_off);
            buttonCleaningNot.setImageResource(R.drawable.common_input_not_off);
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 添付ファイルを落としてくる
     */
    private void commDownloadImagePath(String imagePath){

        try {


            String userUrl;

            // The server base URL comes from private preferences; if it was never stored, the
            // default "" leaves only the path below.
            SharedPreferences pref = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            userUrl = pref.getString("ConnectionUrl", "");

            // ダウンロードのURL
            String IMAGE_DOWNLOAD_URL = userUrl + "/UserComment/Download/CommentAttachedImage";

            // imageFile=xxxx
            String imageFileName = "imageFile";
            // For example, imagePath "a.jpg" gives baseUrl +
            // "/UserComment/Download/CommentAttachedImage?imageFile=a.jpg"; the path is appended
            // as given.
            String yyy = "?" + imageFileName + "=" + imagePath;
            String url = IMAGE_DOWNLOAD_URL + yyy;
            LogUtil.d(LogUtil.getTag(), "start");
            // Passing this as the callback sends the downloaded bytes to callbackImagePath.
            new AsyncTaskImageDownload(getActivity(), url, this, 0).execute();
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 画像データを受け取る
     *
     * @param imagePath    画像データ
     * @param apiReturnType enumの通信結果
     */
    @Override
    public void callbackImagePath(byte[] imagePath, CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            // Only the byte array is checked; apiReturnType is not read, and null bytes show an
            // error dialog instead of a preview.
            if (imagePath == null) {
                AlertDialogUtil.displayAlertDialog(getActivity(), "通信エラー", "画像の取得に失敗しました。");
            } else {
                // The decoded bitmap replaces the bitmap field, which onDestroyView recycles.
                bitmap = BitmapUtil.loadSavedSizeBitmap(1000, imagePath);

                picZone.setImageBitmap(bitmap);
                picZone.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Required by BaseInputFragment; this screen applies no custom font.
     */
    @Override
    void setFont() {

    }

    /**
     * View破棄時に保持しているViewやBitmapを解放する
     */
    @Override
    public void onDestroyView() {

        try {
            // The base class is torn down first; after that the bitmap's pixel memory is released
            // and the view references are cleared.
            super.onDestroyView();

            // Bitmap開放
            if (bitmap != null) {
                // recycle frees the pixel data at once, and nulling the field stops a second
                // recycle on a later call.
                bitmap.recycle();
                bitmap = null;
            }

            if (v != null) {
                v = null;
            }

            if (mFocusView != null) {
                mFocusView = null;
            }

            // Editbox系
            if (commentText != null) {
                // Clearing the background drawable drops the EditText's link to that drawable
                // before the reference itself is released.
                commentText.setBackgroundDrawable(null);
                commentText = null;
            }
            if (timeText != null) {
                timeText = null;
            }

            // button系
            if (buttonSheetChangingDone != null) {
                buttonSheetChangingDone.setImageDrawable(null);
                buttonSheetChangingDone = null;
            }
            if (buttonSheetChangingNot != null) {
                buttonSheetChangingNot.setImageDrawable(null);
                buttonSheetChangingNot = null;
            }
            if (buttonCleaningDone != null) {
                buttonCleaningDone.setImageDrawable(null);
                buttonCleaningDone = null;
            }
            if (buttonCleaningNot != null) {
                buttonCleaningNot.setImageDrawable(null);
                buttonCleaningNot = null;
            }
            // The Bundle is released too; onActivityCreated assigns it again on the next creation.
            if (bundle != null) {
                bundle = null;
            }
            // ImageView
            if (picZone != null) {
                // Both the bitmap and any drawable are cleared, so the ImageView holds no image
                // when it is released.
                picZone.setImageBitmap(null);
                picZone.setImageDrawable(null);
                picZone = null;
            }
            if (deleteButton != null) {
                deleteButton.setImageDrawable(null);
                deleteButton = null;
            }
            LogUtil.d(LogUtil.getTag(), "Fragment破棄");
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
