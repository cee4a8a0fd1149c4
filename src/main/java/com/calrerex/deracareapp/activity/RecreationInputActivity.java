/*
 * Screen for entering or editing recreation records for residents. It works in three modes set by
 * mInputTypeType: one user (個別), several checked users (一括), or an existing history record (編集).
 * onCreate calls getIntentValue, which reads the intent and the shared RecreationInputData
 * singleton and picks the start and end times; onCreate then hosts RecreationInputFragment. onSave
 * checks the form and copies it into temp entry 0, then either uploads an image first
 * (callbackSetImagePath continues) or goes straight to commSetRecreationInputData. That method
 * posts the JSON built by makeJsonString; on success callbackSetApiReturnType updates the shared
 * lists through setListData and closes the screen.
 */
package com.calrerex.deracareapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.RecreationData;
import com.calrerex.deracareapp.data.RecreationHistoryData;
import com.calrerex.deracareapp.data.RecreationInputData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.RecreationInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * レク入力画面Activity
 */

public class RecreationInputActivity extends BaseInputActivity implements AsyncTaskHttpRequest.Callbacks,
        AsyncTaskImageUpload.Callbacks {

    // 返値を返すためのIntent
    private Intent returnIntent = new Intent();
    // リストのポジション
    private int position;
    // 履歴リストのポジション
    private int listPosition;
    // フラグメントへのBundle
    private Bundle bundle;
    // レクインプットデータ
    private RecreationInputData recreationInputData;

    /**
     * 基底クラスのIntent値を取得
     */
    @Override
    protected void getIntentValue() {
        // Intentから前画面のデータ取得
        try {
            // 基底クラスのIntent値を取得
            super.getIntentValue();
            // Intentを取得
            Intent intent = getIntent();
            // フラグメントへの値渡し用Bundle
            bundle = new Bundle();
            // レクインプットデータを設定
            recreationInputData = RecreationInputData.getInstance();
            // TmpデータからPositionのデータを取り出し
            RecreationInputData tmpData =
                    (RecreationInputData) recreationInputData.getDataListTmp().get(position);
            // 利用者名と部屋番号のTextView
            TextView nameText = (TextView)findViewById(R.id.nameText);
            TextView roomNumText = (TextView)findViewById(R.id.roomNumText);
            // 編集は開始終了時間を履歴リストから取得、
            // それ以外はLocalInfoDataから取得
            if (mInputTypeType.equals("編集")) {
                // 編集
                bundle.putString("種別", "編集");
                // 変更する対象のポジションを取得(RecreationHistoryDataListから取得)
                position = Integer.parseInt(intent.getStringExtra("position"));
                // 変更する対象のポジションを取得(RecreationDataListから取得)
                listPosition = Integer.parseInt(intent.getStringExtra("listPosition"));
                // 開始終了時間
                startTimeData = ((RecreationHistoryData) recreationInputData.getDataHistoryList().get(position)).getStartTime();
                // Edit mode takes both times from the history entry at position, so the form shows
                // the times saved with that record instead of the AM/PM defaults from
                // LocalInfoData.
                endTimeData = ((RecreationHistoryData) recreationInputData.getDataHistoryList().get(position)).getEndTime();
                // 利用者名
                nameText.setText(intent.getStringExtra("利用者名"));
                // 部屋番号を登録
                roomNumText.setText(intent.getStringExtra("部屋番号"));
                // 編集画像を表示
                if (((RecreationHistoryData) recreationInputData.getDataHistoryList().get(position)).getImagePath() != null &&
                        !((RecreationHistoryData) recreationInputData.getDataHistoryList().get(position)).getImagePath().equals("")) {
                    // A non-empty image path on the history record sets isEditImage. Later this
                    // makes makeJsonString send a comment object and setListData set commentFlag
                    // to "1", even when the comment text is empty.
                    isEditImage = true;
                }
            } else {
                // LocalInfoDataから開始終了時間取得
                LocalInfoData localInfoSet_ =
                        LocalInfoData.getInstance();
                // getRecreationStarEndTime is read as four strings in a fixed order: index 0 and 1
                // are the AM start and end, index 2 and 3 the PM start and end. A list shorter
                // than four throws, and the catch below handles it.
                String startTimeAM = (String) localInfoSet_.getRecreationStarEndTime().get(0);
                String endTimeAM = (String) localInfoSet_.getRecreationStarEndTime().get(1);
                String startTimePM = (String) localInfoSet_.getRecreationStarEndTime().get(2);
                String endTimePM = (String) localInfoSet_.getRecreationStarEndTime().get(3);
                // 開始終了時間設定（AMPMチェック）
                if (titleName.equals("レク入力(AM)")) {
                    // Only the exact title "レク入力(AM)" selects the AM pair; any other title falls
                    // through to the PM times.
                    startTimeData = startTimeAM;
                    endTimeData = endTimeAM;
                } else {
                    startTimeData = startTimePM;
                    endTimeData = endTimePM;
                }
                // TmpDataに開始終了時間を登録
                tmpData.setStartTime(startTimeData);
                // The chosen times are also stored on the temp entry, but makeJsonString reads
                // startTimeData and endTimeData directly, not these temp fields.
                tmpData.setEndTime(endTimeData);
                // 個別入力or一括入力
                if (mInputTypeType.equals("個別")) {
                    // 種別を登録
                    bundle.putString("種別", "個別入力");
                    // リストのポジションを取得
                    position = Integer.parseInt(intent.getStringExtra("position"));
                    // 利用者名と部屋番号を登録
                    nameText.setText(
                            recreationInputData.getDataList().get(position).getUserName()
                    );
                    roomNumText.setText(
                            recreationInputData.getDataList().get(position).getRoomName()
                    );
                } else {
                    // Bulk mode receives an ArrayList of Integer positions under the same
                    // "position" key. The name and room views are not filled here because several
                    // users are selected.
                    bundle.putString("種別", "一括入力");
                    // 選択したポジションを取得
                    checkPosition = intent.getIntegerArrayListExtra("position");
                }
            }
        } catch (Exception e) {
            // A failure here, for example Integer.parseInt on a missing extra (null gives
            // NumberFormatException) or a list index out of range, is only logged. Fields assigned
            // before the throw keep their values.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Activityが生成されたときのライフサイクル
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // ログ出力
            LogUtil.d(LogUtil.getTag(), "start");
            // onCreate
            super.onCreate(savedInstanceState);
            // 利用者、施設ID確認
            if (judgeReturnLogin()) {
                // When judgeReturnLogin returns true, setup stops here, before any layout, intent
                // reading or fragment is created.
                return;
            }
            // 共通入力レイアウトを設定
            setContentView(R.layout.activity_common_input);
            // Intent値を取得
            getIntentValue();
            // 日付を取得
            getDate();
            //ActionBarの置き換え（Custom）
            setToolbarTitle();
            // Fragmentを生成
            FragmentTransaction transaction =
                    getSupportFragmentManager().beginTransaction();
            // The fragment is added under the tag "frag", and onSave and onActivityResult look it
            // up by that tag, so the tag must match in all three places.
            RecreationInputFragment recreationInputFragment =
                    new RecreationInputFragment();
            // フラグメントにタグをつける
            transaction.add(R.id.container, recreationInputFragment, "frag");
            transaction.commit();
            // The arguments carry the mode label ("編集", "個別入力" or "一括入力") that getIntentValue put
            // in bundle. That is why getIntentValue must run earlier in this method.
            recreationInputFragment.setArguments(bundle);
            // TabLayoutの設定
            setTabLayout();
            // ログ出力
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 戻るメニュー時のメソッド
     */
    @Override
    protected void returnMenu() {
        try {
            // 値をセット
            returnIntent.putExtra("状態", "戻る");
            // RESULT_OK is returned with 状態 set to 戻る so the calling screen can tell the user left
            // through the back menu. The success path in callbackSetApiReturnType finishes without
            // putting this extra.
            setResult(RESULT_OK, returnIntent);
            // メインメニューに戻る
            returnMainMenu();
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 登録ボタン
     *
     * @param view View
     */
    public void onSave(@SuppressWarnings("all") View view) {
        // Save flow: read the fragment's two text fields and validate them. If there is an
        // attached image, start the upload and let callbackSetImagePath continue. Otherwise, post
        // the record right away.
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // フラグメント取得
            RecreationInputFragment recreationInputFragment =
                    (RecreationInputFragment)
                    getSupportFragmentManager().findFragmentByTag("frag");
            // 各項目を変数に格納
            EditText recreationContentText = (EditText) recreationInputFragment.getView().findViewById(R.id.contentText);
            // Both EditTexts come from the fragment's view. If the fragment or its view is not
            // available yet, the resulting NullPointerException is caught and logged below.
            EditText commentHelpText = (EditText) recreationInputFragment.getView().findViewById(R.id.commentInputText1);
            // レク内容・コメントを格納
            String contentData = recreationContentText.getText().toString();
            String commentData = commentHelpText.getText().toString();

            // レク内容を空欄判定
            RecreationInputData tmpData =
                    (RecreationInputData)recreationInputData.getDataListTmp().get(0);
            // レク実施の時はレク内容を強制的に入力させる
            if (tmpData.getRecreationResult().equals("1") &&
                    contentData.trim().isEmpty()) {
                // EditTextの背景を赤くする
                recreationContentText.setBackgroundColor(Color.RED);
                // アラート表示
                showAlert("レク実施時はレク内容を入力してください。");
            } else {
                // TmpDataにその他情報をセットする
                tmpData.setRecreationContent(contentData);
                // Reaching this branch means the check passed. With result "1" the content had
                // non-blank text; any other result accepts blank content. Content and comment are
                // copied to temp entry 0, which makeJsonString and setListData read later.
                tmpData.setComment(commentData);
                // 登録処理
                if (imageAttached) {
                    // 接続先取得
                    SharedPreferences sharedPreferences_ = getSharedPreferences("CONNECTION_URL", MODE_PRIVATE);
                    String baseUrl = sharedPreferences_.getString("ConnectionUrl", "");
                    // The upload endpoint is appended to the base URL stored under ConnectionUrl
                    // in the CONNECTION_URL preferences, the same source
                    // commSetRecreationInputData uses.
                    String url = baseUrl + "/UserComment/Upload/CommentAttachedImage";
                    AsyncTaskImageUpload imgPost = new AsyncTaskImageUpload(this,
                            url, imagePath, this);
                    // execute returns at once; the record is not registered here but in
                    // callbackSetImagePath, after the upload reports its result.
                    imgPost.execute();
                    // 画像なしの登録
                } else {
                    // Without a newly attached image, the JSON request is built and posted
                    // directly.
                    commSetRecreationInputData();
                }
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 返値処理
     *
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // フラグメントから直接呼び出し
            RecreationInputFragment recreationInputFragment =
                    (RecreationInputFragment)
                            getSupportFragmentManager().findFragmentByTag("frag");
            // 画像設定メソッドを呼び出し
            imageSetting(recreationInputFragment.getView(), requestCode, resultCode, data);
            // The flags change only on RESULT_OK. A new image replaces any existing one, so
            // isEditImage is cleared and imageAttached sends the next onSave through the upload
            // path. isReturnDialog is static, so it is shared by every BaseInputFragment.
            if (resultCode == RESULT_OK) {
                // 添付画像をtrueに
                imageAttached = true;
                // 編集画像をfalseに
                isEditImage = false;
                // 画像の取得に成功したらダイアログをだす
                BaseInputFragment.isReturnDialog = true;
            }
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught here; any other exception thrown above propagates
            // out of this method.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 画像削除メソッド
     *
     * @param view View
     */
    @Override
    public void deletePic(View view) {
        try {
            // After the base class removes the picture, three switches on mInputTypeType choose
            // the list, then the index, then the entry whose image path is cleared.
            super.deletePic(view);  // 基底クラスの処理
            // 各種設定
            List<BaseData> list = null;  // リストを定義
            int localPosition;  // ポジション
            switch (mInputTypeType) {
                // 個別または一括の場合
                case "個別":
                case "一括":
                    // Individual and bulk modes work on the main RecreationData list, while edit
                    // mode starts from the history list.
                    list = recreationInputData.getDataList();  // RecreationDataを代入
                    break;
                // 編集の場合
                case "編集":
                    list = recreationInputData.getDataHistoryList();  // RecreationHistoryDataを代入
                    break;
                default:
                    // With an unknown mode list stays null; the third switch also has no case for
                    // it, so list is never read.
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
            }
            // ポジションを設定
            switch (mInputTypeType) {
                // 個別または編集の場合
                case "個別":
                case "編集":
                    localPosition = position;
                    break;
                // 一括の場合
                case "一括":
                    // Bulk mode uses the first entry of checkPosition as the index.
                    localPosition = checkPosition.get(0);
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                    // The fallback 0 gives localPosition a value on every path, which Java
                    // requires before it is read below.
                    localPosition = 0;
            }
            // 画像ファイル
            switch (mInputTypeType) {
                case "個別":
                case "一括":
                    // 空をセットする
                    ((RecreationData)list.get(localPosition)).setImagePath("");
                    break;
                // In edit mode the history entry is fetched, but the path is cleared on the
                // main-list entry at listPosition, which the caller passed as the RecreationData
                // index for this record.
                case "編集":
                    // RecreationHistoryData取得
                    RecreationHistoryData data =
                            (RecreationHistoryData)list.get(localPosition);
                    // 空をセットする（RecreationDataに登録したからOK）
                    ((RecreationData)recreationInputData.getDataList().get(listPosition)).setImagePath("");
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 登録処理（非同期通信処理）
     */
    private void commSetRecreationInputData() {
        // Chooses the endpoint by mode and sends the JSON body as a POST through
        // AsyncTaskHttpRequest. The outcome arrives in callbackSetApiReturnType.
        try {
            // ログ出力
            LogUtil.d(LogUtil.getTag(), "start");
            // 接続先取得
            SharedPreferences sharedPreferences_ = getSharedPreferences("CONNECTION_URL", MODE_PRIVATE);
            String baseUrl_ = sharedPreferences_.getString("ConnectionUrl", "");
            // URL
            String url = "";
            // URLをセット
            switch(mInputTypeType) {
                case "個別":  // 個別
                    url = baseUrl_ + "/NursingCareRecord/Recreation/Insert";
                    break;
                // The default branch sits between the cases, but case order does not matter in a
                // switch. Any mode other than 個別 or 編集, including 一括, posts to CollectiveInsert.
                default:  // 一括
                    url = baseUrl_ + "/NursingCareRecord/Recreation/CollectiveInsert";
                    break;
                case "編集":  // 編集
                    url = baseUrl_ + "/NursingCareRecord/Recreation/Update";
                    break;
            }
            // params has one slot per InfoIndex constant, and each value is written at its
            // constant's ordinal, so the layout follows InfoIndex's declaration order. Slots not
            // assigned here stay null.
            String[] params = new String[CommunicateDefine.InfoIndex.values().length];
            params[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            params[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            params[CommunicateDefine.InfoIndex.URL.ordinal()] = url;
            // makeJsonString runs synchronously before execute, so the body reflects temp entry 0
            // and the time fields as they are at this moment.
            params[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeJsonString();
            // タスクを生成し、非同期処理の開始
            AsyncTaskHttpRequest recRegist = new AsyncTaskHttpRequest(this, params, this);
            recRegist.execute();
            // ログ出力
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * JSONの作成
     *
     * @return String jsonString
     */
    private String makeJsonString() {
        // JSONObjectを生成
        JSONObject addObj = null;  // Json
        // If building fails, the catch only logs, and this initial empty string is what gets
        // returned and posted.
        String jsonString = "";  // JSON文字列
        // 各変数を生成
        int j = position;
        // j is the main-list index of the user being sent: position in individual mode,
        // listPosition in edit mode, and each checked position in turn in bulk mode.
        try {
            // ログ
            LogUtil.d(LogUtil.getTag(), "start");
            // Dataを取得
            RecreationInputData data =
                    (RecreationInputData)recreationInputData.getDataListTmp().get(0);
            addObj = new JSONObject();
            // 登録日と登録時間を取得
            String regDate = getRecordDate().replace("/", "");
            // Colons are removed, spaces become 0, and "00" seconds are appended. For example,
            // "13:45" becomes "1345" and then "134500", and " 9:05" becomes "0905" and then
            // "090500".
            String regTime = getNowTime().replace(":", "").replace(" ", "0") + "00";
            JSONArray jsonArray = new JSONArray();
            JSONObject addObj_2 = new JSONObject();
            // 編集時はリストのポジション
            if (mInputTypeType.equals("編集")) {
                j = listPosition;
            }
            // 選択した利用者数
            int k = 1;
            // k is how many users go into stayerList: 1 for individual and edit, the size of
            // checkPosition for bulk. For example, checked positions [2, 5] add the userIds of
            // main-list entries 2 and 5.
            if (mInputTypeType.equals("一括")) {
                k = checkPosition.size();
            }
            JSONArray stayerList = new JSONArray();
            for (int i = 0; i < k; i++) {
                if (mInputTypeType.equals("一括")) {
                    j = checkPosition.get(i);
                }
                JSONObject add_Stayer = new JSONObject();
                // Each stayer object carries only userId, taken from getUserId_2 of the
                // RecreationData at index j.
                add_Stayer.put("userId",
                        ((RecreationData) recreationInputData.getDataList().get(j)).getUserId_2());
                stayerList.put(add_Stayer);
            }
            addObj_2.put("stayerList", stayerList);
            // recordId holds the existing record's id only in edit mode; new records send JSON
            // null.
            if (mInputTypeType.equals("編集")) {
                addObj_2.put("recordId", data.getRecordId());
            } else {
                addObj_2.put("recordId", JSONObject.NULL);
            }
            addObj_2.put("recordDate", regDate);  // 登録日
            addObj_2.put("recordTime", regTime);  // 登録時間
            // レコード種別
            String defaultRecordType = "1";
            // recordType is "0" for either AM title (input or edit) and "1" for anything else, so
            // the screen title decides AM versus PM in the request.
            if (titleName.equals("レク入力(AM)") || titleName.equals("レク編集(AM)")) {
                defaultRecordType = "0";
            }
            addObj_2.put("recordType", defaultRecordType);
            // Start and end come from startTimeData and endTimeData set in getIntentValue, passed
            // through backTimeFormat.
            addObj_2.put("startDayTime", backTimeFormat(startTimeData));  // 開始時間
            addObj_2.put("endDayTime", backTimeFormat(endTimeData));  // 終了時間
            // レク項目
            JSONObject recreationObj = new JSONObject();
            recreationObj.put("result", data.getRecreationResult());
            recreationObj.put("content", data.getRecreationContent());
            addObj_2.put("recreation", recreationObj);
            // コメント項目
            if (!data.getComment().trim().isEmpty() || imageAttached || isEditImage) {
                // A comment object is sent when the trimmed text is non-empty, a new image is
                // attached, or the record already had an image; otherwise comment is JSON null.
                // Its userId comes from LocalInfoData and commentType is fixed to "9".
                JSONObject commentObj = new JSONObject();
                commentObj.put("userId", LocalInfoData.getInstance().getUserId());
                commentObj.put("text", data.getComment());
                // 画像パスを登録
                commentObj.put("imagePath", data.getImagePath());
                commentObj.put("commentType", "9");
                addObj_2.put("comment", commentObj);
            } else {  // コメントが無い場合
                addObj_2.put("comment", JSONObject.NULL);
            }
            // The request always holds one record in recreationListForRegister. In bulk mode the
            // users are listed in that record's stayerList, not sent as separate records.
            jsonArray.put(addObj_2);
            addObj.put("recreationListForRegister", jsonArray);
            jsonString = addObj.toString();
            LogUtil.d(LogUtil.getTag(), "jsonString: " + jsonString);
            // ログ
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return jsonString;
    }

    /**
     * 登録処理で実行したい処理
     *
     * @param type ApiReturnType
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType type) {
        // On success the shared lists are updated before finish, so the screen that opened this
        // one finds the new values in RecreationInputData. Any other result goes to the base class
        // handler.
        try {
            // 登録/編集結果
            if (type.result == CommunicateDefine.Result.SUCCEED ) {
                // 選択肢データリスト更新
                setListData();
                finish();
            } else {
                super.callbackSetApiReturnType(type);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 選択肢データリストの更新
     */
    private void setListData() {
        // Copies the saved form values from temp entry 0 into the shared lists: the main
        // RecreationData rows for individual and bulk, and both the history entry and its main row
        // for edit.
        try {
            // インプットデータの値を取得
            RecreationInputData tmpData =
                    (RecreationInputData)recreationInputData.getDataListTmp().get(0);
            String recresult = tmpData.getRecreationResult();
            String contentStr = tmpData.getRecreationContent().toString();
            String commentStr = tmpData.getComment().toString();
            // 件数とリスト
            int k = 0;
            List<BaseData> list = null;  // Listを定義
            switch (mInputTypeType) {
                case "個別":  // 個別
                    list = recreationInputData.getDataList();  // RecreationInputDataList
                    k = 1;
                    break;
                case "一括":  // 一括
                    k = checkPosition.size();
                    list = recreationInputData.getDataList();  // RecreationInputDataList
                    break;
                case "編集":  // 編集
                    list = recreationInputData.getDataHistoryList();
                    k = 1;
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
            }
            // ポジション
            int localPosition = 0;
            // The loop runs k times: one pass at position for individual and edit, and one pass
            // per checked position for bulk.
            for (int i = 0; i < k; i++) {
                // ポジションを設定
                switch (mInputTypeType) {
                    case "個別":
                    case "編集":
                        localPosition = position;
                        break;
                    case "一括":
                        localPosition = checkPosition.get(i);
                        break;
                    default:
                        LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                }
                // コメント判定
                String comment = commentStr.trim();
                // ListDataに選択肢内容をセット
                switch (mInputTypeType) {
                    // Individual and bulk write result and content to the AM fields only for the
                    // title "レク入力(AM)", otherwise to PM. commentFlag becomes "0" only when the
                    // trimmed comment is empty and no image was attached, and historyFlag is set
                    // to "1".
                    case "個別":  // 個別
                    case "一括":  // 一括
                        RecreationData listData =
                                (RecreationData)list.get(localPosition);
                        // AMorPM
                        if (titleName.equals("レク入力(AM)")) {
                            listData.setAmResult(recresult);
                            listData.setAmContent(contentStr);
                        } else {  // PM
                            listData.setPmResult(recresult);
                            listData.setPmContent(contentStr);
                        }
                        // コメント
                        // コメントが空かつ画像なし
                        if (comment.isEmpty() && !imageAttached) {
                            listData.setCommentFlag("0");
                        } else {  // それ以外
                            listData.setCommentFlag("1");
                        }
                        // 履歴
                        listData.setHistoryFlag("1");
                        break;
                    // Edit mode first updates the history entry at position with recorder name,
                    // times, content, result, comment and the temp image path. It then updates the
                    // main row at listPosition, using the title "レク編集(AM)" to choose AM or PM.
                    case "編集":  // 編集
                        // 履歴データを取得
                        RecreationHistoryData historyData =
                                (RecreationHistoryData)list.get(localPosition);
                        // 先ほど登録した共通部分、記録者(LocalInfoDataから取得)、
                        // 開始時刻、終了時刻
                        historyData.setRecorderName(LocalInfoData.getInstance().getName());
                        historyData.setStartTime(startTimeData);
                        historyData.setEndTime(endTimeData);
                        // 内容
                        historyData.setRecreationContent(contentStr);
                        historyData.setRecreationResult(recresult);
                        // コメント
                        historyData.setComment(commentStr);
                        historyData.setImagePath(tmpData.getImagePath());
                        // リストデータを取得
                        RecreationData rd = (RecreationData)recreationInputData.getDataList().get(listPosition);
                        // コメント
                        if (!comment.isEmpty() || imageAttached || isEditImage) {
                            rd.setCommentFlag("1");
                        } else {  // それ以外
                            rd.setCommentFlag("0");
                        }
                        // AMorPM
                        if (titleName.equals("レク編集(AM)")) {
                            rd.setAmResult(recresult);
                            rd.setAmContent(contentStr);
                        } else {
                            rd.setPmResult(recresult);
                            rd.setPmContent(contentStr);
                        }
                        break;
                    default:
                        LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                }
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    /**
     * 画像アップロード後の処理
     *
     * @param jsonData ステートメント
     * @param type ApiReturnType
     */
    @Override
    public void callbackSetImagePath(String jsonData, CommunicateDefine.ApiReturnType type) {
        // On upload success, the first element of the response's imageFile array is stored as the
        // image path on temp entry 0, and then the record is posted. For example,
        // {"imageFile":["a.jpg"]} sets the path to a.jpg. On failure the base class handles it and
        // nothing is posted.
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            if (type.result == CommunicateDefine.Result.SUCCEED) {
                // 画像ファイルを取得
                JSONObject returnObj = new JSONObject(jsonData);
                JSONArray jsonArray = returnObj.getJSONArray("imageFile");
                String imageFile = jsonArray.get(0).toString();
                // 画像パスをTmpデータにセットする
                ((RecreationInputData) recreationInputData.getDataListTmp().get(0))
                        .setImagePath(imageFile);
                // 登録メソッド呼び出し
                commSetRecreationInputData();
            } else {
                super.callbackSetImagePath(jsonData, type);
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Activity破棄時の処理
     */
    @Override
    public void onDestroy() {
        // Setting bundle and returnIntent to null drops this activity's references to them.
        super.onDestroy();
        if (bundle != null) {
            bundle = null;
        }
        if (returnIntent != null) {
            returnIntent = null;
        }
        LogUtil.d(LogUtil.getTag(), "Activity" + "破棄");
    }

    /**
     * 取得処理で取得、保存したい処理
     */
    @Override
    public void callbackFinish() {

    }
}
