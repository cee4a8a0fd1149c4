/*
 * Records a cleaning entry and posts it to the server, in one of three modes: for one resident,
 * for several checked residents, or as an edit of an existing history entry. getIntentValue reads
 * the mode and list positions, and onCreate places CleaningInputFragment in the container under
 * the tag "frag". onSave copies the time and comment into the first working record of the shared
 * CleaningInputData. If an image is attached, it is uploaded first, and callbackSetImagePath
 * stores the returned file name before commSetInputData sends the JSON built by makeJsonString. On
 * success, callbackSetApiReturnType updates the local lists through setListData, resets the
 * calendar and finishes.
 */
package com.calrerex.deracareapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.CleaningData;
import com.calrerex.deracareapp.data.CleaningHistoryData;
import com.calrerex.deracareapp.data.CleaningInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.CleaningInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity 清潔入力管理
 */
public class CleaningInputActivity extends BaseInputActivity implements AsyncTaskHttpRequest.Callbacks, AsyncTaskImageUpload.Callbacks {
    /**
     * Holds the mode label ("個別入力", "一括入力" or "編集") that getIntentValue fills and onCreate passes
     * to the fragment.
     */
    private Bundle bundle;                                  // CleaningInputFragmentに渡す値
    /**
     * Created at construction, so returnMenu can use it without a null check until onDestroy
     * clears it.
     */
    private Intent returnIntent = new Intent();             // メインメニューから戻る時に渡す値
    /**
     * The CleaningInputData singleton, shared with the rest of the app. Its first tmp record is
     * the working copy that onSave fills and makeJsonString sends.
     */
    private CleaningInputData cleaningInputData;            // 清潔入力データ
    /**
     * Index into getDataList for single input, or into getDataHistoryList for edits. In bulk mode
     * the indexes live in checkPosition instead.
     */
    private int position;                               // 個別入力・編集時のリスト位置

    /**
     * Intent値受取り
     */
    @Override
    protected void getIntentValue() {
        // Any failure here, including a non-numeric "position" extra, is only logged, and the
        // activity continues with whatever fields were already set.
        try{
            super.getIntentValue();

            // インテント取得
            Intent intent = getIntent();
            // A new Bundle is created on each call, so the mode label always matches the current
            // intent.
            bundle = new Bundle();

            cleaningInputData = CleaningInputData.getInstance();

            // These lookups need the layout in place, which is why onCreate calls setContentView
            // before this method.
            TextView nameView = findViewById(R.id.nameText);
            TextView roomNumView = findViewById(R.id.roomNumText);

            // Defaults the record time to now. Edit mode overwrites it below with the stored time.
            timeData = getNowTime();

            switch (mInputTypeType) {
                case "個別":
                    // 清潔入力
                    bundle.putString("種別", "個別入力");
                    // Single input receives the position as a string extra and parses it. It then
                    // shows that row's name and place.
                    position = Integer.parseInt(intent.getStringExtra("position"));
                    nameView.setText(cleaningInputData.getDataList().get(position).getUserName());
                    roomNumView.setText(cleaningInputData.getDataList().get(position).getPlace());
                    break;
                default:
                    // Every mode other than 個別 and 編集 is handled as bulk. It reads an integer list
                    // of checked rows, and the name and room labels are left unchanged.
                    bundle.putString("種別", "一括入力");
                    checkPosition = intent.getIntegerArrayListExtra("position");
                    break;
                case "編集":
                    // 清潔入力・編集
                    bundle.putString("種別", "編集");
                    // Edit mode takes its date and time from the working record, so that re-saving
                    // keeps the original timestamp. The labels come from intent extras, not from
                    // the list.
                    position = Integer.parseInt(intent.getStringExtra("position"));
                    // カレンダー日付設定
                    changeCalendarDate(cleaningInputData.getDataListTmp().get(0).getRecordDate());
                    timeData = cleaningInputData.getDataListTmp().get(0).getRecordTime();
                    nameView.setText(intent.getStringExtra("利用者名"));
                    roomNumView.setText(intent.getStringExtra("部屋番号"));
                    // isEditImage marks that the record already carries a stored image.
                    // makeJsonString then still sends a comment block even when the text is empty.
                    if(cleaningInputData.getDataListTmp().get(0).getImagePath() != null
                        && !cleaningInputData.getDataListTmp().get(0).getImagePath().equals(""))
                        isEditImage = true;
                    break;
            }

        }
        catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            LogUtil.d(LogUtil.getTag(), "start");
            super.onCreate(savedInstanceState);

            // Returns before any layout or fragment setup when judgeReturnLogin reports that the
            // user must log in again.
            if(judgeReturnLogin()) return;
            setContentView(R.layout.activity_common_input);

            // getIntentValue must run before the fragment is built, because it fills the bundle
            // and timeData.
            getIntentValue();
            getDate();

            // タイトル設定
            setToolbarTitle();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            CleaningInputFragment cleaningInputFragment = new CleaningInputFragment();
            // The tag "frag" is how onSave and onActivityResult find this fragment again.
            transaction.add(R.id.container, cleaningInputFragment, "frag");
            transaction.commit();
            cleaningInputFragment.setArguments(bundle);

            //TabLayoutの動作設定
            setTabLayout();
            LogUtil.d(LogUtil.getTag(), "end");
        }
        catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * メインメニューへ戻る処理
     */
    @Override
    protected void returnMenu(){
        try {
            // 画面番号、処理状態をセット
            returnIntent.putExtra("状態", "戻る");
            // Sets the result before leaving, so the caller receives "状態" = "戻る" with RESULT_OK.
            setResult(RESULT_OK, returnIntent);

            // Resets the shared calendar date so that a date changed in edit mode does not leak
            // back to the menu.
            resetCalendarDate();

            returnMainMenu();
        }
        catch (NullPointerException npe){
            LogUtil.e(LogUtil.getTag(), npe.toString());
        }
    }

    /**
     * 保存ボタンクリックイベント
     *
     * @param view
     */
    public void onSave(View view) {

        try{
            LogUtil.d(LogUtil.getTag(), "start");
            // Depends on the fragment added under "frag" in onCreate and on its view already being
            // created.
            CleaningInputFragment Fragment = (CleaningInputFragment)getSupportFragmentManager().findFragmentByTag("frag");
            EditText commentView = Fragment.getView().findViewById(R.id.commentInputText1);

            // Writes time and comment into the working record first, so both branches below build
            // their request from the same data.
            cleaningInputData.getDataListTmp().get(0).setRecordTime(timeData);
            cleaningInputData.getDataListTmp().get(0).setCommentData(commentView.getText().toString());

            // With an attachment, the record request is deferred: callbackSetImagePath calls
            // commSetInputData only after the upload succeeds.
            if (imageAttached) {
                String connectionUrl = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE)
                    .getString("ConnectionUrl", "");
                // The base URL comes from the CONNECTION_URL preferences, and the upload endpoint
                // path is appended to it.
                AsyncTaskImageUpload imageUploadTask = new AsyncTaskImageUpload(this, connectionUrl + "/UserComment/Upload/CommentAttachedImage", imagePath, this);
                imageUploadTask.execute();
            }
            else commSetInputData();
            LogUtil.d(LogUtil.getTag(), "end");
        }
        catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * startActivityから戻ってくるときここを通る
     * @param requestCode = ステータスコード固有のリクエストコード
     * @param resultCode  = RESULT_OK=戻ってきたとき, RESULT_CANCELED=失敗したとき
     * @param data        = 保存されたデータ
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try{
            super.onActivityResult(requestCode, resultCode, data);

            CleaningInputFragment Fragment = (CleaningInputFragment)getSupportFragmentManager().findFragmentByTag("frag");
            View view = Fragment.getView();
            // imageSetting receives every result, cancelled ones included. Only RESULT_OK changes
            // the flags below.
            imageSetting(view, requestCode, resultCode, data);
            // The image flags are set only when an image was chosen. isEditImage is cleared because a
            // new attachment takes the place of the record's stored image.
            if (resultCode == RESULT_OK) {
                imageAttached = true;
                isEditImage = false;
            }
            BaseInputFragment.isReturnDialog = true;      //ダイアログフラグ(画像添付すると文章消えたとき用)
        }
        catch(OutOfMemoryError e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ゴミ箱ボタンのクリックイベント
     * @param view 画面上の全てのView
     */
    @Override
    public void deletePic(View view) {
        try {
            super.deletePic(view);
            // Clears the path on the working record, so a later save sends an empty imagePath for
            // it.
            cleaningInputData.getDataListTmp().get(0).setImagePath("");
        }
        catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 物理キーの判定
     * @param keyCode  = キーコード
     * @param keyEvent = キーイベントオブジェクト
     * @return booleanで返す
     */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent keyEvent) {
        try{
            // Runs on every key press, not only back, before the key is handed to the base class.
            // If that throws, the key is reported as not handled.
            resetCalendarDate();
            return super.onKeyDown(keyCode, keyEvent);
        }
        catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
            return false;
        }
    }

    /**
     * 共通の入力処理
     */
    private void commSetInputData(){
        try{
            LogUtil.d(LogUtil.getTag(), "start");

            String mode;
            // The endpoint is picked from the mode: 編集 posts to Update, 一括 to CollectiveInsert,
            // and anything else to Insert.
            String connectionUrl = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE)
                .getString("ConnectionUrl", "");

            // リクエストモードによりステータスコード変更
            if(mInputTypeType.equals("編集")){
                // 更新
                mode = connectionUrl + "/NursingCareRecord/Cleaning/Update";
            }
            //一括入力処理
            else if (mInputTypeType.equals("一括")) {

                //一括登録
                mode = connectionUrl + "/NursingCareRecord/Cleaning/CollectiveInsert";
            } else {
                // 新規登録
                mode = connectionUrl + "/NursingCareRecord/Cleaning/Insert";
            }
            // The array has one slot per InfoIndex value. Each field is stored at its enum
            // ordinal, which is the layout AsyncTaskHttpRequest is given.
            String[] infoArray = new String[CommunicateDefine.InfoIndex.values().length];
            // 処理
            infoArray[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            // Methodの種類
            infoArray[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // requestを投げるURL
            infoArray[CommunicateDefine.InfoIndex.URL.ordinal()] = mode;
            // requestJsonの作成
            infoArray[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeJsonString();
            // The activity is passed as the callback, so the result arrives in
            // callbackSetApiReturnType.
            AsyncTaskHttpRequest task = new AsyncTaskHttpRequest(this, infoArray, this);
            task.execute();

            LogUtil.d(LogUtil.getTag(), "end");
        }
        catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * リクエスト用のJson文字列を作成する
     */
    private String makeJsonString(){

        // 返すJSONデータ
        String jsonString = "";

        try{
            LogUtil.d(LogUtil.getTag(), "start");

            // All record values come from the first tmp record, even in bulk mode, so every
            // checked resident gets the same results, time and comment.
            CleaningInputData clean = (CleaningInputData) cleaningInputData.getDataListTmp().get(0);
            // Single input and edit replace checkPosition with a one-element list holding
            // position. For example, position 4 gives [4], and setListData can then treat all
            // three modes alike.
            int size = 1;
            if (mInputTypeType.equals("一括")){
                size = checkPosition.size();
            }
            else{
                checkPosition = new ArrayList<>();
                checkPosition.add(position);
            }

            // カラム作成
            JSONObject mainJson = new JSONObject();

            // 清潔入力リスト作成
            JSONArray cleaningListArray = new JSONArray();

            // インスタンス作成
            JSONObject cleaningItem = new JSONObject();

            // 利用者リスト作成
            JSONArray stayerListArray = new JSONArray();

            //利用者ID
            for(int i = 0; i < size; i++) {
                // Each stayerList entry holds one userId. With bulk checkPosition [0,3], the
                // single cleaningItem lists the userIds of rows 0 and 3. Edit mode takes the id
                // stored on CleaningInputData itself.
                JSONObject userId = new JSONObject();
                if(mInputTypeType.equals("編集")) userId.put("userId", cleaningInputData.getUserId_2());
                else userId.put("userId", cleaningInputData.getDataList().get(checkPosition.get(i)).getUserId_2());
                stayerListArray.put(userId);
            }
            cleaningItem.put("stayerList", stayerListArray);

            //記録ID
            if (mInputTypeType.equals("編集")) {
                // Edit sends the existing recordId so the server updates that record. New and bulk
                // inserts send JSON null instead.
                cleaningItem.put("recordId", cleaningInputData.getRecordId());
            }
            //新規・一括入力
            else {
                cleaningItem.put("recordId", JSONObject.NULL);
            }

            // 記録日(スラッシュ除去)
            cleaningItem.put("recordDate", getRecordDate().replace("/",""));

            // The stored display time is converted back through backTimeFormat before sending. The
            // date has its slashes stripped.
            String time = clean.getRecordTime();
            cleaningItem.put("recordTime", backTimeFormat(time));

            //清潔交換
            JSONObject recordItem = new JSONObject();

            // シーツ交換
            recordItem.put("sheetChanging", clean.getSheetChangingResult());

            // 清潔
            recordItem.put("cleaning", clean.getCleaningResult());
            // Both result codes are sent nested under "cleaning" inside the cleaningItem.
            cleaningItem.put("cleaning", recordItem);

            // コメント作成
            JSONObject commentListArray = new JSONObject();

            //コメント登録有無チェック
            if(!clean.getComment().trim().isEmpty() || imageAttached || isEditImage){

                //ログイン者のユーザID
                commentListArray.put("userId", LocalInfoData.getInstance().getUserId());

                //コメントの中身
                commentListArray.put("text", clean.getComment());

                //イメージパス
                commentListArray.put("imagePath", clean.getImagePath());

                //コメントの種類
                commentListArray.put("commentType", "11");

                // A comment object is sent when the trimmed text is non-empty, a new image is
                // attached, or the record already has an image. Otherwise "comment" is JSON null.
                cleaningItem.put("comment", commentListArray);
            }
            else cleaningItem.put("comment", JSONObject.NULL);
            // The request always contains exactly one cleaningItem. Bulk input is expressed
            // through stayerList, not through several items.
            cleaningListArray.put(cleaningItem);

            //mainJsonに"cleaningListForRegister"という名前で配列を設定
            mainJson.put("cleaningListForRegister", cleaningListArray);

            //Json文字列を返す
            jsonString = mainJson.toString();
            // If any put above throws, the error is logged and the method returns the empty string
            // it started with.
            LogUtil.d(LogUtil.getTag(), "jsonString: " + jsonString);
            LogUtil.d(LogUtil.getTag(), "end");
        }
        catch (Exception je){
            LogUtil.e(LogUtil.getTag(), je.toString());
        }

        //Json文字列を返す
        return jsonString;
    }

    /**
     * Left empty. Completion of the request is handled in callbackSetApiReturnType instead.
     */
    @Override
    public void callbackFinish() {

    }

    /**
     * AsyncTaskHttpRequestの通信結果を受け取る
     * @param returnType = 通信が正常に行われたのか
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType returnType){
        try{
            // The local lists are updated only after the server confirms. A failed request leaves
            // them unchanged, and the base class handles the error.
            if(returnType.result == CommunicateDefine.Result.SUCCEED){
                setListData();
                // カレンダー日付設定
                resetCalendarDate();
                // Finishing closes the input screen while the updated singleton lists stay in
                // memory.
                finish();
            }else{
                super.callbackSetApiReturnType(returnType);
            }
        }
        catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void callbackSetImagePath(String url, CommunicateDefine.ApiReturnType returnType) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            if(returnType.result == CommunicateDefine.Result.SUCCEED){
                // Despite its name, url holds the response JSON. The first entry of its
                // "imageFile" array becomes the record's imagePath before the record is sent.
                JSONObject json = new JSONObject(url);
                JSONArray jsonImageFile = json.getJSONArray("imageFile");
                String imageFile = jsonImageFile.get(0).toString();
                cleaningInputData.getDataListTmp().get(0).setImagePath(imageFile);
                commSetInputData();
            }
            else super.callbackSetImagePath(url, returnType);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * リストデータを処理後変更後のデータに変更する
     */
    private void setListData(){
        try{
            // コメント内容取得(フラグメントで変更があれば、変更後のデータを取得)
            String checkTxt  = cleaningInputData.getDataListTmp().get(0).getCommentData();
            String sheetChangingcd = ((CleaningInputData) cleaningInputData.getDataListTmp().get(0)).getSheetChangingResult();
            String cleaningcd = ((CleaningInputData) cleaningInputData.getDataListTmp().get(0)).getCleaningResult();

            cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            // Builds the display date. MONTH is zero-based, so March 5 gives month 3 and "3月 5日":
            // days below 10 get a space so they line up with "3月12日".
            String recordDate = month +"月" + ((day < 10) ? " " : "") + day + "日";

            //個別 or 一括
            List<BaseData> dataList = null;
            // maxCnt is the number of rows to update: one for 個別 and 編集, and the count of checked
            // rows for 一括.
            int maxCnt = 0;
            switch(mInputTypeType){
                case "個別":
                    dataList = cleaningInputData.getDataList();
                    maxCnt = 1;
                    break;
                case "一括":
                    maxCnt = checkPosition.size();
                    dataList = cleaningInputData.getDataList();
                    break;
                case "編集":
                    dataList = cleaningInputData.getDataHistoryList();
                    maxCnt = 1;
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
            }

            String checkRecordDate;
            String checkDate;
            String checkTime;

            // インデックスに格納された日付とtimeDataを比較して最新データのみを画面に表示する
            int num = 0;
            for(int i = 0; i < maxCnt; i++){
                switch(mInputTypeType) {
                    case "個別":
                        num = position;
                        break;
                    case "一括":
                        num = checkPosition.get(i);
                        break;
                    case "編集":
                        num = position;
                        break;
                    default:
                        LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                }

                checkRecordDate = dataList.get(num).getRecordDate();
                checkTime = dataList.get(num).getRecordTime();
                // A row is changed only when judgeRecentRecordData returns true for timeData
                // against that row's stored time and date.
                if (judgeRecentRecordData(timeData, checkTime, checkRecordDate)) {

                    switch(mInputTypeType) {
                        // 個別入力＝＞編集された情報を設定
                        case "個別":
                            // A date is replaced only when its result code equals "1"; otherwise
                            // the row's previous date is kept. The 一括 case applies the same rule
                            // to each checked row.
                            checkDate = ((CleaningData) dataList.get(num)).getSheetChangingDate();    // 交換日時を格納
                            ((CleaningData) dataList.get(num)).setSheetChangingDate((sheetChangingcd.equals("1")) ? recordDate : checkDate);

                            checkDate = ((CleaningData) dataList.get(num)).getCleaningDate();
                            ((CleaningData) dataList.get(num)).setCleaningDate((cleaningcd.equals("1")) ? recordDate : checkDate);

                            ((CleaningData) dataList.get(num)).setCommentFlag((checkTxt.trim().isEmpty() && !imageAttached) ? "0" : "1");
                            ((CleaningData) dataList.get(num)).setHistoryFlag("1");   // 履歴を１つ持っている
                            break;
                        case "一括":
                            checkDate = ((CleaningData) dataList.get(num)).getSheetChangingDate();
                            ((CleaningData) dataList.get(num)).setSheetChangingDate((sheetChangingcd.equals("1")) ? recordDate : checkDate);
                            checkDate = ((CleaningData) dataList.get(num)).getCleaningDate();
                            ((CleaningData) dataList.get(num)).setCleaningDate((cleaningcd.equals("1")) ? recordDate : checkDate);

                            ((CleaningData) dataList.get(num)).setCommentFlag((checkTxt.trim().isEmpty() && !imageAttached) ? "0" : "1");
                            ((CleaningData) dataList.get(num)).setHistoryFlag("1");  // 履歴を１つ持っている
                            break;
                        case "編集":
                            // 利用者一覧リストを変更するか判定
                            CleaningInputData.getInstance().setEditDataChange(true);
                            // 履歴データに編集内容を設定
                            ((CleaningHistoryData) dataList.get(num)).setRecorderName(LocalInfoData.getInstance().getName());     // 編集用記録者を入れる
                            ((CleaningHistoryData) dataList.get(num)).setRecordTime(timeData);               // 編集用記録時刻を入れる
                            ((CleaningHistoryData) dataList.get(num)).setSheetChangingResult(sheetChangingcd);
                            ((CleaningHistoryData) dataList.get(num)).setCleaningResult(cleaningcd);
                            // When there is no text and no new image, only the flag is cleared,
                            // and the row's old comment text stays in the row.
                            if ((checkTxt.trim().isEmpty()) && !imageAttached) {
                                ((CleaningHistoryData) dataList.get(num)).setCommentFlag("0"); // コメントがない
                            } else {
                                ((CleaningHistoryData) dataList.get(num)).setCommentData(checkTxt);
                                ((CleaningHistoryData) dataList.get(num)).setCommentFlag("1"); // コメントあり
                            }
                            break;
                        default:
                            LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                    }
                }
            }
        }
        catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Drops the activity's references to the bundle and result intent once it is destroyed.
        if(bundle != null) {
            bundle = null;
        }
        if(returnIntent != null) {
            returnIntent = null;
        }

        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }
}
