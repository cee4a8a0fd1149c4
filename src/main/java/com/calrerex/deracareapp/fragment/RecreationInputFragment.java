/*
 * Shows and edits one recreation record: one of seven result codes chosen by buttons, a content
 * text, a comment and an optional image. onCreateView inflates the layout and keeps the arguments,
 * then onActivityCreated picks the record from the shared RecreationInputData temp list and fills
 * the views according to the argument "種別". Button clicks and text watchers write straight into
 * that record and set isReturnDialog, which BaseInputFragment reads. The image comes either from
 * the server through AsyncTaskImageDownload and callbackImagePath, or from a local file path.
 * onDestroyView recycles the bitmap and drops every view reference, while the record itself stays
 * in the shared list.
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
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.RecreationInputData;
import com.calrerex.deracareapp.server.AsyncTaskImageDownload;
import com.calrerex.deracareapp.server.CommunicateDefine;

/**
 * Registers itself as the click listener of all seven result buttons, and as the callback that
 * receives the downloaded image bytes.
 */
public class RecreationInputFragment extends BaseInputFragment implements View.OnClickListener, AsyncTaskImageDownload.Callbacks {

    private View rootView;
    /**
     * The record being edited, an element of the shared temp list, so changes made here are seen
     * by every other holder of that list.
     */
    private RecreationInputData _recreationInputData;
    private EditText contentText, commentText;
    // 結果選択用のボタン達
    private ImageButton buttonRecreationDone, buttonRecreationOwnWill, buttonRecreationDeconditioning, buttonRecreationBathing, buttonRecreationGoOut;
    private ImageButton buttonRecreationHouseVisit, buttonRecreationOther;

    /**
     * The shared holder returned by RecreationInputData.getInstance(); only its temp list is used
     * here.
     */
    private RecreationInputData recreationInputData;
    // 呼び出し元から渡された引数
    private Bundle bundle;
    // フォーカスを受けるinputZone
    private View mFocusView;

    // 画像を表示するための
    private Bitmap bitmap;

    /**
     * Index into the temp list; it stays 0 unless the mode is 連続入力, which takes it from the
     * arguments.
     */
    private int position = 0;

    /**
     * An instance field, so it becomes false only when onActivityCreated runs again on this same
     * instance in 連続入力 mode.
     */
    private boolean isFirst = true;


    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_recreation_input,container, false);

            // Kept for onActivityCreated, which requires the string "種別" and, in 連続入力 mode, the
            // int "position".
            bundle = this.getArguments();
            LogUtil.d(LogUtil.getTag(), "end");

            return rootView;

        } catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
            // The exception is logged and then rethrown, so view creation still fails for the
            // caller.
            throw e;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            super.onActivityCreated(savedInstanceState);

            LogUtil.d("v" + rootView, "getActivity" + getActivity());

            // Only 連続入力 reads "position"; the other three modes edit the entry at index 0.
            if(bundle.getString("種別").equals("連続入力")){
                position = bundle.getInt("position");
            }

            recreationInputData = RecreationInputData.getInstance();
            // The cast assumes the list entry at this index is a RecreationInputData; an index
            // past the list end throws, and the catch at the end of this method logs it and skips
            // the rest of the setup.
            _recreationInputData =  (RecreationInputData)recreationInputData.getDataListTmp().get(position);

            contentText = (EditText)rootView.findViewById(R.id.contentText);
            commentText = (EditText)rootView.findViewById(R.id.commentInputText1);

            TextView startTimeView = (TextView)rootView.findViewById(R.id.startTimeText);
            TextView endTimeView = (TextView)rootView.findViewById(R.id.endTimeText);

            // ボタン達をセットする
            getButtonLayout();

            // レクリエーションの開始・終了時刻を取得
            LocalInfoData getRecreationStartEndTime = LocalInfoData.getInstance();
            String recStartTime1 = (String)getRecreationStartEndTime.getRecreationStarEndTime().get(0);
            String recEndTime1 = (String)getRecreationStartEndTime.getRecreationStarEndTime().get(1);
            String recStartTime2 = (String)getRecreationStartEndTime.getRecreationStarEndTime().get(2);
            String recEndTime2 = (String)getRecreationStartEndTime.getRecreationStarEndTime().get(3);

            // 呼び出し種別で場合わけ
            switch (bundle.getString("種別")){
                // 編集
                case "編集":

                    // Edit mode restores the stored times, the selected button, both texts and the
                    // image of an existing record.
                    startTimeView.setText(_recreationInputData.getStartTime());
                    endTimeView.setText(_recreationInputData.getEndTime());

                    // 編集前のボタンを選択された状態に置き換えるメソッド
                    setRecreationResult();

                    // These setText calls run before the TextWatchers are added further down, so
                    // prefilling does not set isReturnDialog.
                    contentText.setText(_recreationInputData.getRecreationContent());
                    commentText.setText(_recreationInputData.getComment());

                    // 編集前が実施以外の場合は内容入力欄を無効にする
                    if(!_recreationInputData.getRecreationResult().equals("1")){
                        contentText.setBackgroundResource(R.drawable.rec_text_layout_inactive);
                        contentText.setEnabled(false);
                    }
                    // 画像を設定したCreationがあった場合に画像を表示する
                    if(!_recreationInputData.getImagePath().equals("")){
                        // 画像取得に行くメソッドを実行(内部でコールバックメソッドも実行される)
                        commDownloadImagePath(_recreationInputData.getImagePath());
                    }

                    break;

                // 個別入力
                case "個別入力":

                    startTimeView.setText(_recreationInputData.getStartTime());
                    endTimeView.setText(_recreationInputData.getEndTime());

                    // A new record starts as Done ("1"), which matches the content field being
                    // enabled by default.
                    _recreationInputData.setRecreationResult("1");

                    break;

                // 一括入力
                case "一括入力":

                    startTimeView.setText(_recreationInputData.getStartTime());
                    endTimeView.setText(_recreationInputData.getEndTime());

                    // Same default as individual input: the result is set to Done ("1").
                    _recreationInputData.setRecreationResult("1");
                    break;

                // 連続入力
                case "連続入力":

                    startTimeView.setText(_recreationInputData.getStartTime());
                    endTimeView.setText(_recreationInputData.getEndTime());

                    // 2回目以降は保持している結果とコメントを表示
                    if(!isFirst){
                        setRecreationResult();
                        commentText.setText(_recreationInputData.getComment());
                        // 画像パスがあれば画像を表示する
                        if(_recreationInputData.getImagePath() != null && !(_recreationInputData.getImagePath().equals(""))){
                            picZone.setVisibility(View.VISIBLE);
                            deleteButton.setVisibility(View.VISIBLE);
                            // Decoded straight from disk without the size adjustment used for
                            // server images; the field keeps it so onDestroyView can recycle it.
                            bitmap = BitmapFactory.decodeFile(_recreationInputData.getImagePath());
                            picZone.setImageBitmap(bitmap);
                        }
                    }
                    // 初回はデフォルトで結果に実施を設定する
                    else{
                        isFirst = false;
                        // The first run only marks the instance and sets the default result;
                        // nothing else is restored.
                        _recreationInputData.setRecreationResult("1");

                    }

                    break;

                default:
                    // 起こり得ないので例外処理とする
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                    throw new Exception();
            }

            // フォーカスをinputZoneに置く
            mFocusView = rootView.findViewById(R.id.inputZone);
            // Focus goes to the container, not to one of the text fields.
            mFocusView.requestFocus();

            // mFocusViewがタッチされたら。
            mFocusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // (BaseInputFragment参照)
                    isFocusViewTouch = true;
                    mFocusView.setFocusable(true);
                    mFocusView.setFocusableInTouchMode(true);
                    mFocusView.requestFocus();
                    return false;
                }
            });

            // Focus handling for both text fields comes from BaseInputFragment.
            setOnFocusChange(contentText);
            setOnFocusChange(commentText);

            /* ****************文字列が編集されたらそれを保持するメソッド*****************/
            /* 各メソッドではisReturnDialog = true;にしてフラグメントが破棄の際に*/
            /* メッセージを表示するかどうかの真偽値を代入*/
            contentText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    isReturnDialog = true;
                    _recreationInputData.setRecreationContent(contentText.getText().toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            commentText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    isReturnDialog = true;
                    _recreationInputData.setComment(commentText.getText().toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // 曜日があるTextViewを取得
            TextView weekText = (TextView)rootView.findViewById(R.id.otherDayText);

            // 曜日を作成
            setDateText(weekText);

            LogUtil.d(LogUtil.getTag(), "end");

        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /** ボタン等のビューを取得してリスナを登録するメソッド */
    private void getButtonLayout(){
        try{
            buttonRecreationDone = (ImageButton)rootView.findViewById(R.id.buttonRecreationDone);
            buttonRecreationOwnWill = (ImageButton)rootView.findViewById(R.id.buttonRecreationOwnWill);
            buttonRecreationDeconditioning = (ImageButton)rootView.findViewById(R.id.buttonRecreationDeconditioning);
            buttonRecreationBathing = (ImageButton)rootView.findViewById(R.id.buttonRecreationBathing);
            buttonRecreationGoOut = (ImageButton)rootView.findViewById(R.id.buttonRecreationGoOut);
            buttonRecreationHouseVisit = (ImageButton)rootView.findViewById(R.id.buttonRecreationHouseVisit);
            buttonRecreationOther = (ImageButton)rootView.findViewById(R.id.buttonRecreationOther);

            // 上で取得したボタン達をOnClickListenerに登録
            buttonRecreationDone.setOnClickListener(this);
            buttonRecreationOwnWill.setOnClickListener(this);
            buttonRecreationDeconditioning.setOnClickListener(this);
            buttonRecreationBathing.setOnClickListener(this);
            buttonRecreationGoOut.setOnClickListener(this);
            buttonRecreationHouseVisit.setOnClickListener(this);
            buttonRecreationOther.setOnClickListener(this);

            // BaseInputFragmentと接続
            // 画像を表示するためのImageView
            picZone = (ImageView)rootView.findViewById(R.id.picZone);
            // 画像を削除するためのボタン
            deleteButton = (ImageView)rootView.findViewById(R.id.picDeleteBtn);

        } catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        // ボタンを押された瞬間すべてのボタンをOFFの状態にする
        resetButtonImage();
        // Any click counts as a change, even a click on the button that is already selected.
        isReturnDialog = true;

        // 実施以外が選択された場合、テキストボックスを入力できないようにする
        if(view.getId() == R.id.buttonRecreationDone){
            contentText.setBackgroundResource(R.drawable.taion_text_layout);
            contentText.setEnabled(true);
        }else{
            contentText.setBackgroundResource(R.drawable.rec_text_layout_inactive);
            contentText.setEnabled(false);
        }

        // 押されたボタンごとに処理を変える
        switch (view.getId()){
            case R.id.buttonRecreationDone:
                buttonRecreationDone.setImageResource(R.drawable.recreation_done_on);
                _recreationInputData.setRecreationResult("1");
                break;
            case R.id.buttonRecreationOwnWill:
                buttonRecreationOwnWill.setImageResource(R.drawable.recreation_own_will_on);
                _recreationInputData.setRecreationResult("2");
                break;
            case R.id.buttonRecreationDeconditioning:
                buttonRecreationDeconditioning.setImageResource(R.drawable.recreation_deconditioning_on);
                _recreationInputData.setRecreationResult("3");
                break;
            case R.id.buttonRecreationBathing:
                buttonRecreationBathing.setImageResource(R.drawable.recreation_bathing_on);
                _recreationInputData.setRecreationResult("4");
                break;
            case R.id.buttonRecreationGoOut:
                buttonRecreationGoOut.setImageResource(R.drawable.recreation_go_out_on);
                _recreationInputData.setRecreationResult("5");
                break;
            case R.id.buttonRecreationHouseVisit:
                buttonRecreationHouseVisit.setImageResource(R.drawable.recreation_house_visit_on);
                _recreationInputData.setRecreationResult("6");
                break;
            case R.id.buttonRecreationOther:
                buttonRecreationOther.setImageResource(R.drawable.recreation_other_on);
                _recreationInputData.setRecreationResult("7");
                break;
            // ボタン以外が押された場合
            default:
                LogUtil.d(LogUtil.getTag(), "ボタン以外が押された");
                break;
        }
    }

    /**
     * Redraws the buttons from the stored result code and sets the content field to match. For
     * example, a stored "3" turns on only Deconditioning and disables content input. A code
     * outside 1 to 7 throws, gets logged, and skips the content field toggle.
     */
    private void setRecreationResult(){
        try {

            // Clears every button first so only the button for the stored code is shown as on.
            resetButtonImage();

            // 結果をもとに選択ボタンを表示し直す
            switch (_recreationInputData.getRecreationResult()){
                case "1":
                    LogUtil.d(LogUtil.getTag(), "編集前の結果は実施");
                    buttonRecreationDone.setImageResource(R.drawable.recreation_done_on);
                    break;
                case "2":
                    LogUtil.d(LogUtil.getTag(), "編集前の結果は本人の意思");
                    buttonRecreationOwnWill.setImageResource(R.drawable.recreation_own_will_on);
                    break;
                case "3":
                    LogUtil.d(LogUtil.getTag(), "編集前の結果は体調不良");
                    buttonRecreationDeconditioning.setImageResource(R.drawable.recreation_deconditioning_on);
                    break;
                case "4":
                    LogUtil.d(LogUtil.getTag(), "編集前の結果は入浴");
                    buttonRecreationBathing.setImageResource(R.drawable.recreation_bathing_on);
                    break;
                case "5":
                    LogUtil.d(LogUtil.getTag(), "編集前の結果は外出・受診");
                    buttonRecreationGoOut.setImageResource(R.drawable.recreation_go_out_on);
                    break;
                case "6":
                    LogUtil.d(LogUtil.getTag(), "編集前の結果は往診");
                    buttonRecreationHouseVisit.setImageResource(R.drawable.recreation_house_visit_on);
                    break;
                case "7":
                    LogUtil.d(LogUtil.getTag(), "編集前の結果はその他");
                    buttonRecreationOther.setImageResource(R.drawable.recreation_other_on);
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                    throw new Exception();

            }
            LogUtil.d(LogUtil.getTag(), "position" + position);
            // 実施以外が選択された場合、テキストボックスを入力できないようにする
            if (_recreationInputData.getRecreationResult().equals("1")) {
                contentText.setBackgroundResource(R.drawable.taion_text_layout);
                contentText.setEnabled(true);
            } else {
                contentText.setBackgroundResource(R.drawable.rec_text_layout_inactive);
                contentText.setEnabled(false);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /** すべてのボタンをOFFの状態にするメソッド */
    private void resetButtonImage(){
        // Sets all seven buttons to their off image; a button that is still null makes it log and
        // stop partway through.
        try {
            buttonRecreationDone.setImageResource(R.drawable.recreation_done_off);
            buttonRecreationOwnWill.setImageResource(R.drawable.recreation_own_will_off);
            buttonRecreationDeconditioning.setImageResource(R.drawable.recreation_deconditioning_off);
            buttonRecreationBathing.setImageResource(R.drawable.recreation_bathing_off);
            buttonRecreationGoOut.setImageResource(R.drawable.recreation_go_out_off);
            buttonRecreationHouseVisit.setImageResource(R.drawable.recreation_house_visit_off);
            buttonRecreationOther.setImageResource(R.drawable.recreation_other_off);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /** フォント設定は行わない */
    @Override
    void setFont(){}

    /**
     * 画像をサーバーから取得してくるためのサービスを呼び出すメソッド.
     *
     * @param fileName 取得する画像のファイル名
     */
    private void commDownloadImagePath(String fileName) {

        // Builds the download URL from the stored connection URL, which is an empty string if none
        // is saved. For example, a stored base B and file a.jpg give
        // B/UserComment/Download/CommentAttachedImage?imageFile=a.jpg.
        try {
            // connectionUrl取得準備
            SharedPreferences mPreferences =
                    ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL",
                            Context.MODE_PRIVATE);

            String connectionUrl = mPreferences.getString("ConnectionUrl", "");
            // 画像取得用のURL
            String url = connectionUrl + "/UserComment/Download/CommentAttachedImage";
            url += "?imageFile=" + fileName;

            LogUtil.d(LogUtil.getTag(), "start");

            // サーバーから画像を取得するタスクを作成
            AsyncTaskImageDownload imageTask = new AsyncTaskImageDownload(getActivity(), url, this, 0);

            // 画像取得を開始
            imageTask.execute();


        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void callbackImagePath(byte[] data, CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            // 受け取った画像がnullだった場合(画像取得エラーの場合)、メッセージを表示して抜ける
            if(data == null) {
                AlertDialogUtil.displayAlertDialog(getActivity(), "通信エラー", "画像の取得に失敗しました。");
                // Returning here leaves picZone and deleteButton in their layout visibility.
                return;
            }

            // サイズ調整して Bitmap に変換
            bitmap = BitmapUtil.loadSavedSizeBitmap(1000, data);
            picZone.setImageBitmap(bitmap);
            picZone.setVisibility(View.VISIBLE);
            // The delete button is shown only together with an image.
            deleteButton.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroyView(){
        try {
            super.onDestroyView();

            // ビットマップを破棄(nullなら処理しない)
            if(bitmap != null){
                // recycle frees the pixel memory right away; setting the field to null stops a
                // later use of the freed bitmap.
                bitmap.recycle();
                bitmap = null;
            }

            // ビューを破棄
            if(rootView != null){
                rootView = null;
            }

            if(mFocusView != null){
                mFocusView = null;
            }

            if(commentText != null){
                // Removing the background drawables detaches them from the views before the
                // references are dropped.
                commentText.setBackgroundDrawable(null);
                commentText = null;
            }
            if(contentText != null){
                contentText.setBackgroundDrawable(null);
                contentText = null;
            }

            if(buttonRecreationDone != null){
                buttonRecreationDone.setImageDrawable(null);
                buttonRecreationDone = null;
            }
            if(buttonRecreationOwnWill != null){
                buttonRecreationOwnWill.setImageDrawable(null);
                buttonRecreationOwnWill = null;
            }
            if(buttonRecreationDeconditioning != null){
                buttonRecreationDeconditioning.setImageDrawable(null);
                buttonRecreationDeconditioning = null;
            }
            if(buttonRecreationBathing != null){
                buttonRecreationBathing.setImageDrawable(null);
                buttonRecreationBathing = null;
            }
            if(buttonRecreationGoOut != null){
                buttonRecreationGoOut.setImageDrawable(null);
                buttonRecreationGoOut = null;
            }
            if(buttonRecreationHouseVisit != null){
                buttonRecreationHouseVisit.setImageDrawable(null);
                buttonRecreationHouseVisit = null;
            }
            if(buttonRecreationOther != null){
                buttonRecreationOther.setImageDrawable(null);
                buttonRecreationOther = null;
            }
            if(bundle != null){
                // Safe to drop because onCreateView reads the arguments again when the view is
                // recreated.
                bundle = null;
            }

            if(picZone != null){
                // Clears both the bitmap and the drawable so picZone no longer points to the
                // recycled image.
                picZone.setImageBitmap(null);
                picZone.setImageDrawable(null);
                picZone = null;
            }
            if(deleteButton != null){
                deleteButton.setImageDrawable(null);
                deleteButton = null;
            }
            LogUtil.d(LogUtil.getTag(), "Fragment破棄");

        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
