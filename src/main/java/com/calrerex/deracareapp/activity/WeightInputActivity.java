/*
 * Records a body weight for one resident, for several selected residents at once, or for an
 * existing record being edited, sends it to the server, and updates the shared WeightData list.
 * getIntentValue reads the mode and the starting data, either into the LocalData singleton (edit)
 * or as indices into the WeightData list (single or bulk). onCreate then adds the
 * WeightInputFragment under the tag "frag". When the user saves, inputCheck validates the form and
 * snapshots its values. If an image is attached it is uploaded first, and callbackSetImagePath
 * stores the returned path before calling commSetInputData. Otherwise commSetInputData is called
 * directly. On a successful response the list entries are updated and the activity finishes.
 */
package com.calrerex.deracareapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.LocalData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.WeightData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.WeightInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName:  WeightInputActivity
 */
public class WeightInputActivity extends BaseInputActivity implements
        AsyncTaskHttpRequest.Callbacks, AsyncTaskImageUpload.Callbacks {
    /**
     * フラグメントに渡す引数
     */
    private Bundle bundle;

    /**
     * 前画面に返すIntent
     */
    private Intent returnIntent = new Intent();

    /**
     * 記録リスト
     */
    private List<WeightData> inputData;

    /**
     * ローカルデータ
     */
    private LocalData localData;

    /**
     * Index into the WeightData list of the resident shown; in bulk mode it is the first selected
     * index.
     */
    private int position;
    /**
     * Comment text captured by inputCheck after validation passes; makeJsonString and setListData
     * read it, so it must be set before either runs.
     */
    private String saveComment;
    /**
     * Weight as typed, in tenths without a decimal point: "652" means 65.2.
     */
    private String saveWeightValue;


    /*
     * 前画面からのIntentを取得する
     */
    @Override
    protected void getIntentValue() {

        try {
            // The branches below test mModeType after this base call: "編集" edits a record, "個別" is
            // single entry, and any other value takes the bulk-entry path.
            super.getIntentValue();

            Intent intent = getIntent();
            bundle = new Bundle();

            // 利用者名・部屋番号設定
            TextView centerUserNameInputText = this.findViewById(R.id.nameText);
            TextView centerRoomIdText = this.findViewById(R.id.roomNumText);

            inputData = WeightData.getInstance().getDataList();

            // Intentから種別(編集or個別or一括)取得
            if (mInputTypeType.equals("編集")) {
                bundle.putString("種別", "編集");

                // 受け取ったデータセット
                localData = LocalData.getInstance();
                // The singleton is cleared before it is refilled, so no field is left over from an
                // earlier screen.
                localData.initData();
                localData.setRecordId(intent.getStringExtra("レコードID"));
                localData.setUserName(intent.getStringExtra("利用者名"));
                localData.setRoomName(intent.getStringExtra("部屋番号"));
                localData.setRecordTime(intent.getStringExtra("時間"));
                localData.setRecordDate(intent.getStringExtra("日付"));
                localData.setRecordYearDate(intent.getStringExtra("日付/"));
                // Weights arrive with a decimal point, which is removed to give tenths: "65.2"
                // becomes "652".
                localData.setLocalSaveData1(intent.getStringExtra("体重").replace(".", ""));
                String difference = intent.getStringExtra("差分").replace(".", "");
                localData.setImagePath(intent.getStringExtra("画像パス"));
                changeCalendarDate(intent.getStringExtra("日付/"));
                // 直前体重算出
                int currentWeight = Integer.parseInt(intent.getStringExtra("体重").replace(".", ""));
                // Without a difference there is no previous weight; the slot is cleared so that a
                // value left by an earlier edit is not used.
                if (difference == null || difference.equals("")) {
                    localData.setLocalSaveData2("");
                } else {
                    // A full-width minus means the weight went down, so the previous weight was
                    // higher: 652 with "－1.5" gives "－15", then 15, and 652 + 15 = 667.
                    if (difference.indexOf("－") == 0) {
                        difference = difference.replaceFirst("－", "");
                        int previousWeight = currentWeight + Integer.parseInt(difference);
                        localData.setLocalSaveData2(String.valueOf(previousWeight));
                    } else if (difference.indexOf("±") == 0) {
                        localData.setLocalSaveData2(intent.getStringExtra("体重").replace(".", ""));
                    } else {
                        // Any other prefix is treated as a full-width plus: "＋1.5" gives 15, and
                        // 652 − 15 = 637.
                        difference = difference.replaceFirst("＋", "");
                        int previousWeight = currentWeight - Integer.parseInt(difference);
                        localData.setLocalSaveData2(String.valueOf(previousWeight));
                    }
                }

                localData.setComment(intent.getStringExtra("コメント"));

                // 利用者名・部屋番号設定
                centerUserNameInputText.setText(intent.getStringExtra("利用者名"));
                centerRoomIdText.setText(intent.getStringExtra("部屋番号"));

                // An existing image is flagged so that makeJsonStringEdit still sends a comment
                // object when the text is blank.
                if (localData.getImagePath() != null && !localData.getImagePath().equals("")) {
                    isEditImage = true;
                }
            } else {
                // New entries are stamped with the current time; edits keep the time of the stored
                // record.
                timeData = getNowTime();
                if (mInputTypeType.equals("個別")) {
                    // 個別入力
                    bundle.putString("種別", "個別入力");
                    // In single mode the position arrives as a string extra; in bulk mode it
                    // arrives as an integer list.
                    position = Integer.parseInt(intent.getStringExtra("position"));
                    bundle.putInt("position", position);

                } else {
                    // 一括入力
                    checkPosition = intent.getIntegerArrayListExtra("position");
                    bundle.putString("種別", "一括入力");
                    // In bulk mode the header shows the name and room of the first selected
                    // resident.
                    position = checkPosition.get(0);
                }
                centerUserNameInputText.setText(inputData.get(position).getUserName());
                centerRoomIdText.setText(inputData.get(position).getRoomName());
            }

        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if(judgeReturnLogin()){
                return;
            }

            setContentView(R.layout.activity_common_input);

            // Runs before the fragment is created, so the bundle already holds the mode and
            // position when it is handed over.
            getIntentValue();

            getDate();
            setToolbarTitle();

            FragmentTransaction fragTransaction = getSupportFragmentManager()
                    .beginTransaction();
            // フラグメントを生成してDynamicADDする
            WeightInputFragment frag1 = new WeightInputFragment();
            // The tag "frag" is how inputCheck and onActivityResult find this fragment again.
            fragTransaction.add(R.id.container, frag1, "frag");
            fragTransaction.commit();
            frag1.setArguments(bundle);

            setTabLayout();

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 選択リストに戻る
     */
    @Override
    protected void returnMenu() {
        try {
            // "戻る" tells the caller that nothing was saved; inputCheck puts "変更済み" in the same
            // extra.
            returnIntent.putExtra("状態", "戻る");
            setResult(Activity.RESULT_OK, returnIntent);

            // The back key and a successful save also reset the calendar before the activity
            // leaves.
            resetCalendarDate();

            returnMainMenu();

        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 保存ボタン押下時
     *
     * @param view 保存ボタン
     */
    public void onSave(View view) {
        try {
            inputCheck();

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 入力チェック
     */
    private void inputCheck() {

        // The form fields live in the fragment's view, so the fragment must already be added under
        // the tag "frag".
        WeightInputFragment frag = (WeightInputFragment) getSupportFragmentManager().findFragmentByTag("frag");
        View inputForm = frag.getView();

        EditText weightInputText = inputForm.findViewById(R.id.weightInputText);
        EditText commentInputText = inputForm.findViewById(R.id.commentInputText1);

        int length;
        boolean checkflg = true;

        length = weightInputText.getText().toString().length();
        // The normal background is restored first, so a red mark from an earlier failed check is
        // cleared.
        weightInputText.setBackgroundResource(R.drawable.weight_text_layout);
        if (length > 0) {
            int weight;
            // Text that is not an integer throws NumberFormatException, which onSave catches and
            // logs.
            weight = Integer.parseInt(weightInputText.getText().toString());
            // The value is in tenths, so 100 stands for 10.0, the lower end of the range shown in
            // the alert.
            if (weight >= 100) {
                weightInputText.setBackgroundResource(R.drawable.weight_text_layout);
            } else {
                weightInputText.setBackgroundColor(Color.RED);
                checkflg = false;
                showAlert("体重は10.0～999.9の範囲で入力してください。\n");
            }
        } else {
            weightInputText.setBackgroundColor(Color.RED);
            checkflg = false;
            showAlert("体重は10.0～999.9の範囲で入力してください。\n");
        }


        if (checkflg) {
            saveComment = commentInputText.getText().toString();
            saveWeightValue = weightInputText.getText().toString();
            returnIntent.putExtra("状態", "変更済み");
            setResult(Activity.RESULT_OK, returnIntent);

            // With an image, the upload runs first and the record is sent from
            // callbackSetImagePath once the stored path is known; without one, the record is sent
            // at once.
            if (imageAttached) {
                SharedPreferences sp = getSharedPreferences("CONNECTION_URL", 0);
                String url = sp.getString("ConnectionUrl", "");
                AsyncTaskImageUpload asyncTaskImageUpload = new AsyncTaskImageUpload(this,
                        url + "/UserComment/Upload/CommentAttachedImage",
                        imagePath, this);

                asyncTaskImageUpload.execute();

            } else {
                commSetInputData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            WeightInputFragment frag = (WeightInputFragment) getSupportFragmentManager().findFragmentByTag("frag");
            View v = frag.getView();

            imageSetting(v, requestCode, resultCode, data);

            // A result of RESULT_OK for any request code counts as a newly attached image;
            // isEditImage is cleared because the record's existing image has been replaced.
            if (resultCode == Activity.RESULT_OK) {
                imageAttached = true;
                isEditImage = false;
                BaseInputFragment.isReturnDialog = true;
            }

        } catch (OutOfMemoryError e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void deletePic(View view) {
        try {
            super.deletePic(view);
            // In bulk mode only the entry at position, the first selected one, has its image path
            // cleared.
            if (mInputTypeType.equals("編集")) {
                localData = LocalData.getInstance();
                localData.setImagePath("");
            } else {
                inputData.get(position).setImagePath("");
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                // Same result and calendar reset as returnMenu, applied before the base class
                // handles the back key.
                returnIntent.putExtra("状態", "戻る");
                setResult(Activity.RESULT_OK, returnIntent);

                resetCalendarDate();

                return super.onKeyDown(keyCode, event);
            }

            return super.onKeyDown(keyCode, event);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Returning false leaves the key event unconsumed after an error.
            return false;
        }
    }

    /**
     * アクセス情報設定(体重記録情報送信)
     */
    private void commSetInputData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            /*
             * 接続先URL取得
             */
            SharedPreferences sp = getSharedPreferences("CONNECTION_URL", 0);
            String url = sp.getString("ConnectionUrl", "");
            /*
             * APIのURLを編集
             */
            if (mInputTypeType.equals("編集")) {
                // The endpoint depends on the mode: Update for edits, Insert for single entry,
                // CollectiveInsert for bulk entry.
                url = url + "/NursingCareRecord" + "/BodyWeight" + "/Update";
            } else {
                if (mInputTypeType.equals("個別")) {
                    url = url + "/NursingCareRecord" + "/BodyWeight" + "/Insert";
                } else {
                    url = url + "/NursingCareRecord" + "/BodyWeight" + "/CollectiveInsert";
                }
            }
            // The array is sized to the InfoIndex enum and each value is stored at its constant's
            // ordinal; slots not set here stay null.
            String[] inputData = new String[CommunicateDefine.InfoIndex.values().length];
            inputData[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            inputData[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            inputData[CommunicateDefine.InfoIndex.URL.ordinal()] = url;
            if (mInputTypeType.equals("編集")) {
                // Edit mode builds its body from LocalData, the other modes from the WeightData
                // list.
                inputData[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeJsonStringEdit();
            } else {
                inputData[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeJsonString();
            }

            AsyncTaskHttpRequest asyncTaskHttpRequest = new AsyncTaskHttpRequest(
                    this, inputData, this);

            asyncTaskHttpRequest.execute();

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    /**
     * 体重記録情報送信クラスのプロパティを設定する
     *
     * @return 送信用Json文字列
     */
    private String makeJsonString() {

        String jsonString = "";

        int processCount = 0;

        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // In bulk mode the selected indices are used as they are; otherwise checkPosition is
            // replaced by a one-element list holding position, so the loop below works for both
            // modes.
            if (mInputTypeType.equals("一括")) {
                processCount = checkPosition.size();
            } else {
                checkPosition = new ArrayList<Integer>();
                checkPosition.add(position);
                processCount = 1;
            }
            JSONObject jsonObject = new JSONObject();
            // bodyWeightList
            JSONArray bodyWeightList = new JSONArray();
            JSONObject bodyWeightListRegister = new JSONObject();
            JSONArray bodyWeightJsonArray = new JSONArray();
            // One stayerList entry per selected resident, all sharing the single date, time,
            // weight and comment that follow.
            for (int i = 0; i < processCount; i++) {
                JSONObject userData = new JSONObject();
                userData.put("userId", inputData.get(checkPosition.get(i)).getUserId_2());
                bodyWeightJsonArray.put(userData);
            }
            bodyWeightListRegister.put("stayerList", bodyWeightJsonArray);
            // New records send a JSON null recordId.
            bodyWeightListRegister.put("recordId", JSONObject.NULL);
            bodyWeightListRegister.put("recordDate", super.getRecordDate().replace("/", ""));
            bodyWeightListRegister.put("recordTime", backTimeFormat(timeData));
            // Tenths become a decimal: "652" becomes 65.2, sent as the string "65.2".
            float weightData = Integer.parseInt(saveWeightValue) / 10.0f;
            JSONObject bodyWeight = new JSONObject();
            bodyWeight.put("value", String.valueOf(weightData));
            bodyWeightListRegister.put("bodyWeight", bodyWeight);

            JSONObject commentObj = new JSONObject();
            // コメント未入力かつ画像未添付の場合はコメントなし
            if (saveComment.toString().trim().isEmpty() && !imageAttached) {
                bodyWeightListRegister.put("comment", JSONObject.NULL);
            } else {
                commentObj.put("userId", LocalInfoData.getInstance().getUserId());
                commentObj.put("text", saveComment);
                // The path comes from LocalData, where callbackSetImagePath stored it after the
                // upload.
                commentObj.put("imagePath", imageAttached ? LocalData.getInstance().getImagePath() : "");
                commentObj.put("commentType", "8");
                bodyWeightListRegister.put("comment", commentObj);
            }

            bodyWeightList.put(bodyWeightListRegister);

            jsonObject.put("bodyWeightListForRegister", bodyWeightList);
            jsonString = jsonObject.toString();

            LogUtil.d(LogUtil.getTag(), "jsonString: " + jsonString);

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            // On any exception the method returns the empty string it started with.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return jsonString;
    }

    /**
     * 体重記録情報送信クラスのプロパティを設定する(編集)
     *
     * @return 送信用JSON文字列
     */

    private String makeJsonStringEdit() {
        String jsonString = "";

        int processCount = 0;

        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // An edit always covers exactly one resident, taken from LocalData.
            processCount = 1;

            JSONObject jsonObject = new JSONObject();
            // bodyWeightList
            JSONArray bodyWeightList = new JSONArray();
            JSONObject bodyWeightListRegister = new JSONObject();
            JSONArray bodyWeightJsonArray = new JSONArray();
            for (int i = 0; i < processCount; i++) {
                JSONObject userData = new JSONObject();
                userData.put("userId", localData.getUserId_2());
                bodyWeightJsonArray.put(userData);
            }
            bodyWeightListRegister.put("stayerList", bodyWeightJsonArray);
            bodyWeightListRegister.put("recordId", localData.getRecordId());
            bodyWeightListRegister.put("recordDate", super.getRecordDate().replace("/", ""));
            // The record's original time is sent, not the current time.
            bodyWeightListRegister.put("recordTime", backTimeFormat(localData.getRecordTime()));
            // The weight comes from LocalData's first save slot (tenths), not from
            // saveWeightValue.
            float weightData = Integer.parseInt(localData.getLocalSaveData1().toString()) / 10.0f;
            JSONObject bodyWeight = new JSONObject();
            bodyWeight.put("value", String.valueOf(weightData));
            bodyWeightListRegister.put("bodyWeight", bodyWeight);

            JSONObject commentObj = new JSONObject();
            // コメント未入力かつ画像未添付の場合はコメントなし
            if (localData.getComment().trim().isEmpty() && !imageAttached && !isEditImage) {
                bodyWeightListRegister.put("comment", JSONObject.NULL);
            } else {
                commentObj.put("userId", LocalInfoData.getInstance().getUserId());
                commentObj.put("text", localData.getComment());
                commentObj.put("imagePath", localData.getImagePath());
                commentObj.put("commentType", "8");
                bodyWeightListRegister.put("comment", commentObj);
            }

            bodyWeightList.put(bodyWeightListRegister);

            jsonObject.put("bodyWeightListForRegister", bodyWeightList);
            jsonString = jsonObject.toString();

            LogUtil.d(LogUtil.getTag(), "jsonString: " + jsonString);

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return jsonString;
    }

    /*
     * アクセスからの戻り値の種別を設定する
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {

        try {
            // On success the list is updated, the calendar is reset and the activity finishes; the
            // "変更済み" result was already set in inputCheck. Other results go to the base class.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                setListData();

                resetCalendarDate();

                finish();


            } else {
                super.callbackSetApiReturnType(apiReturnType);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * アップロードした画像ファイルのパスを設定し、体重記録情報を送信する
     */
    @Override
    public void callbackSetImagePath(String outputData,
                                     CommunicateDefine.ApiReturnType apiReturnType) {

        try {
            LogUtil.d(LogUtil.getTag(), "start");

            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                // The stored path is the first element of the response's "imageFile" array.
                String path = new JSONObject(outputData).getJSONArray("imageFile").get(0).toString();

                localData = LocalData.getInstance();
                localData.setImagePath(path);

                commSetInputData();

            } else {
                // A failed upload goes to the base handler and commSetInputData is not called, so
                // the record is not sent.
                super.callbackSetImagePath(outputData, apiReturnType);
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 体重差分値の先頭に数値符号を付ける
     *
     * @param value 差分値文字列
     * @return 符号付きの差分値文字列
     */
    private String setMathSign(String value) {
        String cdata = null;

        // Negative values are returned unchanged and all others get a leading "+": "-1.3" stays
        // "-1.3", "0.0" becomes "+0.0", and "2.1" becomes "+2.1".
        if (value.indexOf("-") == 0) {
            cdata = value.replaceFirst("^-", "-");

        } else if (value.indexOf("0.0") == 0) {
            cdata = "+" + value;
        } else {
            cdata = "+" + value;
        }
        return cdata;
    }

    /**
     * 結果のリスト更新
     */
    private void setListData() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("key.StringData", "送り返す文字列");
            bundle.putInt("key.intData", 123456789);
            // These extras travel on the result intent together with the "状態" extra.
            returnIntent.putExtras(bundle);

            float weightData = Integer.parseInt(saveWeightValue) / 10.0f;

            // 記録日セット
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
            // Takes the date from the shared calendar: "03月05日" becomes "03月 5日" when character 3
            // is '0', and then " 3月 5日" when the leading zero is replaced.
            String recordDate = sdf.format(BaseActivity.cal.getTime());
            StringBuilder s = new StringBuilder();
            s.append(recordDate);
            if (s.charAt(3) == '0') {
                s.setCharAt(3, ' ');
            }
            recordDate = new String(s);
            recordDate = recordDate.replaceFirst("^0", " ");

            String differenceValue;

            // Only bulk and single entry update the list here; edit mode leaves it unchanged.
            if (mInputTypeType.equals("一括")) {
                for (int currentPosition = 0; currentPosition < checkPosition.size(); currentPosition++) {
                    inputData.get(checkPosition.get(currentPosition)).setRecordDate(recordDate);

                    String oldWeight = inputData.get(checkPosition.get(currentPosition)).getWeightValue();

                    // 差分値変更
                    if (oldWeight.equals("")) {
                        inputData.get(checkPosition.get(currentPosition)).setDifferenceValue("");
                    } else {
                        differenceValue = setMathSign(String.format("%.1f", weightData - (Float.parseFloat(oldWeight))));
                        inputData.get(checkPosition.get(currentPosition)).setDifferenceValue(differenceValue);
                    }

                    // 直前体重にセット、コメント(コメントが無ければ未コメントに変更)にセット
                    inputData.get(checkPosition.get(currentPosition)).setWeightValue(String.valueOf(weightData));
                    if (saveComment.toString().trim().isEmpty() && !imageAttached) {
                        inputData.get(checkPosition.get(currentPosition)).setCommentFlag("0");
                        inputData.get(checkPosition.get(currentPosition)).setComment("");
                    } else {
                        inputData.get(checkPosition.get(currentPosition)).setCommentFlag("1");
                        inputData.get(checkPosition.get(currentPosition)).setComment(saveComment);
                    }
                    inputData.get(checkPosition.get(currentPosition)).setHistoryFlag("1");
                }

            } else if (mInputTypeType.equals("個別")) {
                inputData.get(position).setRecordDate(recordDate);

                String oldWeight = inputData.get(position).getWeightValue();

                // 差分値変更
                if (oldWeight.equals("")) {
                    inputData.get(position).setDifferenceValue("");
                } else {
                    // Same difference calculation as in the bulk branch, for the single entry at
                    // position.
                    differenceValue = setMathSign(String.format("%.1f", weightData - (Float.parseFloat(oldWeight))));
                    inputData.get(position).setDifferenceValue(differenceValue);
                }

                // 直前体重にセット、コメント(コメントが無ければ未コメントに変更)にセット
                inputData.get(position).setWeightValue(String.valueOf(weightData));

                // As in the bulk branch, the comment flag is "0" only when the text is blank and
                // no image is attached.
                if (saveComment.toString().trim().isEmpty() && !imageAttached) {
                    inputData.get(position).setCommentFlag("0");
                    inputData.get(position).setComment("");
                } else {
                    inputData.get(position).setCommentFlag("1");
                    inputData.get(position).setComment(saveComment.toString());
                }

                inputData.get(position).setHistoryFlag("1");
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the references held by this activity when it is destroyed.
        if (bundle != null) {
            bundle = null;
        }

        if (returnIntent != null) {
            returnIntent = null;
        }

        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }

    @Override
    public void callbackFinish() {
    }
}
