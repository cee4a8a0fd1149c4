/*
 * Runs the grooming input screen for one user, for several checked users, or for editing a history
 * record, as chosen by mInputTypeType. getIntentValue fills the header and mode from the intent,
 * and GroomingInputFragment, found by the tag "frag", holds the inputs. On save, the time and
 * comment go into the shared working entry getDataListTmp().get(0). An attached image is uploaded
 * first, and its returned file name is stored before the record request is sent. A successful
 * record request then updates the matching rows of GroomingInputData's list, or in edit mode only
 * marks the edit as changed, and closes the screen.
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
import com.calrerex.deracareapp.data.GroomingData;
import com.calrerex.deracareapp.data.GroomingInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.GroomingInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity 整容(爪切り・口腔ケア)入力管理
 */
public class GroomingInputActivity extends BaseInputActivity implements AsyncTaskHttpRequest.Callbacks, AsyncTaskImageUpload.Callbacks {
    private Bundle bundle;                                  // GroomingInputFragmentに渡す値
    /**
     * Created with the activity so returnMenu can always fill it; onDestroy drops the reference.
     */
    private Intent returnIntent = new Intent();             // メインメニューから戻る時に渡す値
    private GroomingInputData groomingInputData;            // 整容入力データ
    private int position;                               // 個別入力・編集時のリスト位置

    /**
     * Intent値受取り
     */
    @Override
    protected void getIntentValue() {
        // Any exception is logged and swallowed, so fields set before the failure keep their
        // values and the rest stay at their defaults.
        try{
            super.getIntentValue();

            // インテント取得
            Intent intent = getIntent();
            bundle = new Bundle();

            // The list and history screens have already reset getDataListTmp() to one entry
            // (initDataListTmp(1)), and the edit path has filled that entry from the history row.
            groomingInputData = GroomingInputData.getInstance();

            // These lookups need the layout, which is why onCreate calls setContentView before
            // this method.
            TextView nameView = findViewById(R.id.nameText);
            TextView roomNumView = findViewById(R.id.roomNumText);

            // The current time is the default record time; only the edit case replaces it.
            timeData = getNowTime();

            // A switch matches labels, not their order, so default takes every value other than
            // "個別" and "編集", including bulk input "一括".
            switch (mInputTypeType) {
                case "個別":
                    // 整容入力
                    bundle.putString("種別", "個別入力");
                    // The position arrives as a string extra. A missing or non-numeric value makes
                    // Integer.parseInt throw, which the catch below logs, so the header is not
                    // filled.
                    position = Integer.parseInt(intent.getStringExtra("position"));
                    // GroomingData fills roomName (not place) from the list response.
                    nameView.setText(groomingInputData.getDataList().get(position).getUserName());
                    roomNumView.setText(groomingInputData.getDataList().get(position).getRoomName());
                    break;
                default:
                    bundle.putString("種別", "一括入力");
                    // Bulk input receives the checked list rows as an integer list, which
                    // makeJsonString and setListData walk in order.
                    checkPosition = intent.getIntegerArrayListExtra("position");
                    break;
                case "編集":
                    // 整容入力・編集
                    bundle.putString("種別", "編集");
                    position = Integer.parseInt(intent.getStringExtra("position"));
                    // The history screen stores no record date in the entry (it only lists one
                    // day), so the calendar is left as it is and only the time is taken over.
                    timeData = groomingInputData.getDataListTmp().get(0).getRecordTime();
                    nameView.setText(intent.getStringExtra("利用者名"));
                    roomNumView.setText(intent.getStringExtra("部屋番号"));
                    // A stored, non-empty image path marks the record as having an image, so
                    // makeJsonString still sends a comment object when the text is blank.
                    if(groomingInputData.getDataListTmp().get(0).getImagePath() != null
                        && !groomingInputData.getDataListTmp().get(0).getImagePath().equals(""))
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

            // When judgeReturnLogin reports true, the method stops before any layout or fragment
            // is set up.
            if(judgeReturnLogin()) return;
            setContentView(R.layout.activity_common_input);

            getIntentValue();
            getDate();

            // タイトル設定
            setToolbarTitle();

            // The fragment is added under the tag "frag", which onSave and onActivityResult use to
            // find it again.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            GroomingInputFragment groomingInputFragment = new GroomingInputFragment();
            transaction.add(R.id.container, groomingInputFragment, "frag");
            transaction.commit();
            // The bundle carries the 種別 value chosen in getIntentValue.
            groomingInputFragment.setArguments(bundle);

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
        // The result "戻る" is set before the calendar date is reset and the main menu is shown.
        try {
            // 画面番号、処理状態をセット
            returnIntent.putExtra("状態", "戻る");
            setResult(RESULT_OK, returnIntent);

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
            GroomingInputFragment Fragment = (GroomingInputFragment)getSupportFragmentManager().findFragmentByTag("frag");
            // If the fragment or its view is missing, the NullPointerException is caught below and
            // nothing is saved.
            EditText commentView = Fragment.getView().findViewById(R.id.commentInputText1);

            // The time and comment are written into the working record first, because
            // makeJsonString builds the request from getDataListTmp().get(0), and
            // GroomingHistoryFragment rebuilds an edited row from the same entry.
            GroomingInputData grooming = (GroomingInputData) groomingInputData.getDataListTmp().get(0);
            grooming.setRecordTime(timeData);
            grooming.setComment(commentView.getText().toString());

            // With an image, saving takes two requests. The upload runs first, and its
            // callbackSetImagePath stores the returned file name and then calls commSetInputData
            // for the record. Without an image the record is sent at once.
            if (imageAttached) {
                String connectionUrl = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE)
                    .getString("ConnectionUrl", "");
                // The base URL comes from the CONNECTION_URL preferences; when it is absent, the
                // empty default leaves only the path.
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

            GroomingInputFragment Fragment = (GroomingInputFragment)getSupportFragmentManager().findFragmentByTag("frag");
            View view = Fragment.getView();
            // imageSetting handles the picked picture for the fragment's view. Only an
            // OutOfMemoryError is caught here, so other exceptions leave this method.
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
            // Clearing the working entry's path makes a later save send an empty imagePath.
            groomingInputData.getDataListTmp().get(0).setImagePath("");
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
            // The calendar date is reset for every key, before the base class handles the key.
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

            // Edit maps to Update and "一括" to CollectiveInsert; any other mode, such as "個別", maps
            // to Insert.
            String mode;
            String connectionUrl = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE)
                .getString("ConnectionUrl", "");

            // リクエストモードによりステータスコード変更
            if(mInputTypeType.equals("編集")){
                // 更新
                mode = connectionUrl + "/NursingCareRecord/Grooming/Update";
            }
            //一括入力処理
            else if (mInputTypeType.equals("一括")) {

                //一括登録
                mode = connectionUrl + "/NursingCareRecord/Grooming/CollectiveInsert";
            } else {
                // 新規登録
                mode = connectionUrl + "/NursingCareRecord/Grooming/Insert";
            }
            // The array has one slot per InfoIndex constant, and each value goes at its constant's
            // ordinal; slots not set here stay null.
            String[] infoArray = new String[CommunicateDefine.InfoIndex.values().length];
            // 処理
            infoArray[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            // Methodの種類
            infoArray[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // requestを投げるURL
            infoArray[CommunicateDefine.InfoIndex.URL.ordinal()] = mode;
            // requestJsonの作成
            infoArray[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeJsonString();
            // The request body is built from the working entry, so onSave must already have
            // written the time and comment. The outcome comes back through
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

        // jsonString is assigned only after the whole object is built, so any exception leaves it
        // empty, and commSetInputData then sends that empty string.
        try{
            LogUtil.d(LogUtil.getTag(), "start");

            GroomingInputData grooming = (GroomingInputData) groomingInputData.getDataListTmp().get(0);
            // Only bulk input sends more than one user.
            int size = 1;
            if (mInputTypeType.equals("一括")){
                size = checkPosition.size();
            }
            else{
                // Individual and edit input get a one-entry list holding position, so bulk and
                // individual input can share the user loop below.
                checkPosition = new ArrayList<>();
                checkPosition.add(position);
            }

            // カラム作成
            JSONObject mainJson = new JSONObject();

            // 整容入力リスト作成
            JSONArray groomingListArray = new JSONArray();

            // インスタンス作成
            JSONObject groomingItem = new JSONObject();

            // 利用者リスト作成
            JSONArray stayerListArray = new JSONArray();

            //利用者ID
            for(int i = 0; i < size; i++) {
                // Example: bulk input with checkPosition [0, 3] gives a stayerList of two objects,
                // the userId of row 0 followed by that of row 3.
                JSONObject userId = new JSONObject();
                // When editing, the user ID comes from groomingInputData itself (set by
                // GroomingHistoryData.fromJson) and not from a list row.
                if(mInputTypeType.equals("編集")) userId.put("userId", groomingInputData.getUserId_2());
                else userId.put("userId", groomingInputData.getDataList().get(checkPosition.get(i)).getUserId_2());
                stayerListArray.put(userId);
            }
            groomingItem.put("stayerList", stayerListArray);

            //記録ID
            if (mInputTypeType.equals("編集")) {
                // Only an edit names an existing record; new and bulk records send JSON null.
                groomingItem.put("recordId", groomingInputData.getRecordId());
            }
            //新規・一括入力
            else {
                groomingItem.put("recordId", JSONObject.NULL);
            }

            // 記録日(スラッシュ除去)
            groomingItem.put("recordDate", getRecordDate().replace("/",""));

            // The time comes from the working entry, set in onSave, and goes through
            // backTimeFormat before it is sent.
            String time = grooming.getRecordTime();
            groomingItem.put("recordTime", backTimeFormat(time));

            //爪切り・口腔ケア
            JSONObject recordItem = new JSONObject();

            // 爪切り("1"以外は未実施)
            recordItem.put("nailClipping", grooming.getNailClipResult().equals("1") ? "1" : "0");

            // 口腔ケア("0"以外は実施、ContinuousInputActivityと同じ)
            recordItem.put("oralCare", grooming.getOralCareResult().equals("0") ? "0" : "1");
            // The nail value is "1" only for exactly "1". Oral care is "0" only for exactly "0",
            // so "" and "2" both send "1".
            groomingItem.put("grooming", recordItem);

            // コメント作成
            JSONObject commentListArray = new JSONObject();

            //コメント登録有無チェック
            if(!grooming.getComment().trim().isEmpty() || imageAttached || isEditImage){

                //ログイン者のユーザID
                commentListArray.put("userId", LocalInfoData.getInstance().getUserId());

                //コメントの中身
                commentListArray.put("text", grooming.getComment());

                //イメージパス
                commentListArray.put("imagePath", grooming.getImagePath());

                //コメントの種類
                commentListArray.put("commentType", "10");

                // The comment object is sent when the text is not blank, a new image is attached,
                // or an edited record keeps its stored image. Its imagePath is the working entry's
                // path, which callbackSetImagePath fills after an upload and deletePic clears.
                groomingItem.put("comment", commentListArray);
            }
            else groomingItem.put("comment", JSONObject.NULL);
            // Only one grooming item is ever built; a bulk save is expressed through its
            // stayerList, not through several items.
            groomingListArray.put(groomingItem);

            //mainJsonに"groomingListForRegister"という名前で配列を設定
            mainJson.put("groomingListForRegister", groomingListArray);

            //Json文字列を返す
            jsonString = mainJson.toString();
            // The finished body has the shape {"groomingListForRegister":[{stayerList, recordId,
            // recordDate, recordTime, grooming, comment}]}.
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
     * Required by AsyncTaskHttpRequest.Callbacks; it does nothing here when a task finishes.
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
        // setListData runs before resetCalendarDate and finish(), so the list is updated before
        // the screen closes.
        try{
            // Any result other than SUCCEED is handed to the base class, and the screen stays
            // open.
            if(returnType.result == CommunicateDefine.Result.SUCCEED){
                setListData();
                // カレンダー日付設定
                resetCalendarDate();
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
            // The url argument holds the upload response as JSON text. The first element of its
            // imageFile array becomes the working entry's image path.
            if(returnType.result == CommunicateDefine.Result.SUCCEED){
                JSONObject json = new JSONObject(url);
                JSONArray jsonImageFile = json.getJSONArray("imageFile");
                String imageFile = jsonImageFile.get(0).toString();
                groomingInputData.getDataListTmp().get(0).setImagePath(imageFile);
                // The record request runs only after a successful upload, so it carries the
                // server's file name.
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
            // 編集：履歴画面(GroomingHistoryFragment)が再表示時にgetDataListTmp().get(0)から
            // 行を作り直し、一覧の行も数え直すので、ここでは変更フラグだけを立てる
            if (mInputTypeType.equals("編集")) {
                groomingInputData.setEditDataChange(true);
                return;
            }

            // The values come from the working entry that onSave and the fragment filled, and they
            // are applied to each target row.
            GroomingInputData grooming = (GroomingInputData) groomingInputData.getDataListTmp().get(0);
            // コメント内容取得(フラグメントで変更があれば、変更後のデータを取得)
            String checkTxt  = grooming.getComment();
            String nailClipcd = grooming.getNailClipResult();
            String oralCarecd = grooming.getOralCareResult();

            //個別 or 一括
            List<BaseData> dataList = groomingInputData.getDataList();
            // Individual input changes one row; bulk input changes one row per checked position.
            int maxCnt = mInputTypeType.equals("一括") ? checkPosition.size() : 1;

            int num;
            // For individual input maxCnt is 1, so only the row at position is changed. For bulk
            // input each checked position is changed in turn.
            for(int i = 0; i < maxCnt; i++){
                num = mInputTypeType.equals("一括") ? checkPosition.get(i) : position;
                GroomingData groomingData = (GroomingData) dataList.get(num);

                // 口腔ケアは一日の実施回数を表示するので、記録時刻に関係なく数える
                // ("" or "0" → "1", "2" → "3"), as ContinuousInputActivity does.
                String oralCareResult = groomingData.getOralCareResult();
                // The row holds the day's oral care count. When this save did not record oral
                // care, "" or "0" becomes "" and other counts stay as they are. A count that is
                // not a number makes parseInt throw, and the outer catch then ends the loop with
                // later rows unchanged.
                switch (oralCareResult) {
                    case "":
                    case "0":
                        oralCareResult = oralCarecd.equals("1") ? "1" : "";
                        break;
                    default:
                        if (oralCarecd.equals("1")) {
                            oralCareResult = String.valueOf(Integer.parseInt(oralCareResult) + 1);
                        }
                        break;
                }
                groomingData.setOralCareResult(oralCareResult);

                // The time, nail result and comment mark change only when this save is at least as
                // late as the row's latest record.
                if (judgeRecentRecordData(timeData, groomingData.getRecordTime())) {
                    groomingData.setRecordTime(timeData);
                    // Nail clipping stays "1" once it has been recorded on that day.
                    String nailResult = groomingData.getNailClippingResult();
                    // Example: a row already at "1" stays "1" when this save sends "0"; a row at
                    // "0" becomes "1" only when this save records nail clipping.
                    groomingData.setNailClippingResult((nailClipcd.equals("1") || "1".equals(nailResult)) ? "1" : "0");
                    // In this file isEditImage is set only in the edit case, which returns before
                    // this loop, so only the text and a new attachment decide the flag.
                    groomingData.setCommentFlag((checkTxt.trim().isEmpty() && !imageAttached) ? "0" : "1");
                    groomingData.setHistoryFlag("1");   // 履歴を１つ持っている
                    groomingData.setDataSaveFlag("1");  // 登録済
                }
            }
        }
        catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroy(){
        // The bundle and return intent references are dropped after the base class has torn down.
        super.onDestroy();

        if(bundle != null) {
            bundle = null;
        }
        if(returnIntent != null) {
            returnIntent = null;
        }

        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }
}
