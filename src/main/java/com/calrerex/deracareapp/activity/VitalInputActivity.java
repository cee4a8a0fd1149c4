/*
 * Runs the vital-sign entry screen in one of three modes held in mInputTypeType: editing one
 * stored record ("編集"), entering values for one list row ("個別"), or entering the same values for
 * several checked rows (any other value, for which later code tests "一括"). getIntentValue loads
 * the starting state into LocalData or the shared VitalData list and builds a Bundle for
 * VitalInputFragment. onSave runs inputCheck, which validates the fragment's fields and keeps the
 * accepted strings in fields. When an image is attached it is uploaded first and
 * callbackSetImagePath then calls commSetVitalInputData; otherwise that method is called directly.
 * A successful POST leads to callbackSetApiReturnType, which writes the values back through
 * setListData and finishes with a result Intent.
 */
package com.calrerex.deracareapp.activity;

import android.content.Context;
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
import com.calrerex.deracareapp.data.VitalData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.VitalInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 画面名 : バイタル登録画面
 * 処理概要 : ユーザのバイタル記録を行う
 */

public class VitalInputActivity extends BaseInputActivity implements AsyncTaskHttpRequest.Callbacks, AsyncTaskImageUpload.Callbacks {

    /**
     * Arguments for VitalInputFragment, filled by getIntentValue and attached in onCreate; the
     * "種別" key tells the fragment which mode it is in.
     */
    private Bundle bundle;
    /**
     * Character counts of the five vital fields as read by the last inputCheck;
     * makeVitalInsertRequest and setListData test them (> 0) to decide which values to send and
     * write back, so they reflect the fields at save time, not the current screen.
     */
    private int taionLength;
    private int hBloodLength;//バイタル入力項目の有無
    private int lBloodLength;
    private int myakuLength;
    private int spoLength;
    private LocalData localData;
    /**
     * Validated vital strings from the last inputCheck; each is assigned only when its field is
     * filled and in range, so a field left empty keeps whatever an earlier call stored. saveBtStr
     * holds degrees, e.g. input 365 becomes "36.5".
     */
    private String saveBtStr;
    private String saveSBpStr;
    private String saveDBpStr;
    private String savePStr;
    private String saveSpo2Str;
    private String saveCommentStr;
    /**
     * Index into inputData of the row being entered; in the checked-rows mode it is the first
     * checked index.
     */
    private int position;
    /**
     * Shared list from VitalData; setListData changes its rows in place so the caller sees the new
     * values.
     */
    private List<VitalData> inputData;
    /**
     * Result handed back with setResult; "状態" is "戻る" when leaving without saving and "変更済み" after
     * a successful save.
     */
    private Intent returnIntent = new Intent();
    /**
     * Set by commSetVitalInputData to "登録" or "編集" and read in callbackSetApiReturnType to decide
     * whether isNsButton is set.
     */
    private String commType = "";

    @Override
    protected void getIntentValue() {
        try {
            super.getIntentValue();
            Intent getIntent = getIntent();
            bundle = new Bundle();
            TextView u_name = findViewById(R.id.nameText);
            TextView bNoText = findViewById(R.id.roomNumText);
            localData = LocalData.getInstance();
            // initData runs before any setter so values from an earlier screen do not carry into
            // this record.
            localData.initData();
            if (mInputTypeType.equals("編集")) {
                bundle.putString("種別", "編集");
                /*インテントから必要な情報を取得する*/
                String temp = getIntent.getStringExtra("体温").replace(".", "");
                localData.setRecordId(getIntent.getStringExtra("レコードID"));
                localData.setRecordTime(getIntent.getStringExtra("時刻"));
                localData.changeBodyData(temp);
                localData.changeMaxBloodData(getIntent.getStringExtra("最高血圧"));
                localData.changeMinBloodData(getIntent.getStringExtra("最低血圧"));
                localData.changeMyakuData(getIntent.getStringExtra("脈拍"));
                localData.changeSpoData(getIntent.getStringExtra("SpO2"));
                localData.setComment(getIntent.getStringExtra("コメント"));
                localData.setImagePath(getIntent.getStringExtra("画像パス"));
                timeData = getIntent.getStringExtra("時刻");

                u_name.setText(getIntent.getStringExtra("利用者名"));
                bNoText.setText(getIntent.getStringExtra("部屋番号"));

                // An existing image path makes isEditImage true, which later keeps the comment
                // object in the update request and sets the comment flag even when the text is
                // empty.
                if (localData.getImagePath() != null && !localData.getImagePath().equals("")) {
                    isEditImage = true;
                }
            } else {
                // Entry modes work on the shared row list and stamp the record with the current
                // time instead of an intent value.
                inputData = VitalData.getInstance().getDataList();
                timeData = getNowTime();
                /*個別登録の場合*/
                if (mInputTypeType.equals("個別")) {
                    bundle.putString("種別", "個別入力");

                    // The row index arrives as a String extra and is parsed; a missing extra
                    // throws, is logged by the catch below, and leaves position at 0.
                    position = Integer.parseInt(getIntent.getStringExtra("position"));
                    bundle.putInt("position", position);
                    // The row's remeasure flags go to the fragment through the bundle.
                    bundle.putString("体温再検", inputData.get(position).getBtRemeasure());
                    bundle.putString("血圧再検", inputData.get(position).getBpRemeasure());
                    bundle.putString("脈拍再検", inputData.get(position).getPRemeasure());
                    bundle.putString("SpO2再検", inputData.get(position).getSpo2Remeasure());

                    u_name.setText(inputData.get(position).getUserName());
                    bNoText.setText(inputData.get(position).getRoomName());

                } else {
                    // Checked rows arrive as an Integer list; the first also becomes position, so
                    // single-row code such as deletePic acts on it. An empty list throws at get(0)
                    // and is only logged.
                    checkPosition = getIntent.getIntegerArrayListExtra("position");
                    bundle.putString("種別", "一括入力");
                    position = checkPosition.get(0);
                }
            }

        } catch (NullPointerException e) {
            // Any failure is only logged; onCreate still builds the fragment with whatever the
            // bundle holds by then.
            LogUtil.e(LogUtil.getTag(), e.toString());
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            // Returning here when judgeReturnLogin is true skips the layout and fragment entirely.
            if (judgeReturnLogin()) {
                return;
            }
            setContentView(R.layout.activity_common_input);

            /*前画面の編集後の日時(時:分)を取得する*/
            getDate();

            // Must run after setContentView, because it writes the name and room views, and before
            // the fragment is created, because it fills the bundle.
            getIntentValue(); //インテントから値の取得を行う

            //タイトルのセットを行う
            setToolbarTitle();

            // The fragment is added under the tag "frag"; inputCheck, onActivityResult and both
            // request builders find it by this tag to reach the input views.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); // フラグメント追加
            VitalInputFragment fg = new VitalInputFragment(); // フラグメント作成
            ft.add(R.id.container, fg, "frag"); // フラグメントを追加
            ft.commit(); // コミット

            fg.setArguments(bundle);

            //メイン画面へのタブの連携(表示画面のタブでView作成)
            setTabLayout();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    protected void returnMenu() {
        // Marks the result as a plain return so the caller can tell nothing was saved.
        returnIntent.putExtra("状態", "戻る");
        //返す値をセットする
        setResult(RESULT_OK, returnIntent);
        /*メニューに戻る*/
        returnMainMenu();
    }

    /**
     * Save button handler; validation problems show an alert, while exceptions such as a
     * non-numeric field failing Integer.parseInt are only logged.
     */
    public void onSave(View view) {
        try {
            inputCheck();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Validates the five vital fields, colours each bad field red, collects one message per
     * problem in sb, and when nothing failed either starts the image upload or sends the vitals.
     * checkFlg and errorFlag are set together in every failing branch, so they always agree.
     */
    private void inputCheck() {
        boolean errorFlag = false;
        boolean checkFlg = true;
        StringBuilder sb = new StringBuilder();
        EditText taionText;
        EditText bloodHText;
        EditText bloodLText;
        EditText myakuText;
        EditText spoText;
        EditText messageEdit;
        // bpNumBuf[0] and [1] record whether the high and low pressure fields are still valid;
        // once false, later checks stop restoring that field's normal background, so a red mark
        // from one rule is not undone by another.
        boolean[] bpNumBuf = {true, true};

        /*入力欄を取得する*/
        VitalInputFragment fg;
        fg = (VitalInputFragment) getSupportFragmentManager().findFragmentByTag("frag");

        View view = fg.getView();

        taionText = view.findViewById(R.id.bodyInputText);
        bloodHText = view.findViewById(R.id.bloodHighInputText);
        bloodLText = view.findViewById(R.id.bloodLowInputText);
        myakuText = view.findViewById(R.id.pulseRateInputText);
        spoText = view.findViewById(R.id.spo2InputText);
        messageEdit = view.findViewById(R.id.commentInputText1);


        // Lengths go into fields so the request builders and setListData can later see which
        // values were entered.
        taionLength = taionText.getText().toString().length();
        hBloodLength = bloodHText.getText().toString().length();
        lBloodLength = bloodLText.getText().toString().length();
        myakuLength = myakuText.getText().toString().length();
        spoLength = spoText.getText().toString().length();


        /*各項目の入力欄の背景を元に戻す*/
        taionText.setBackgroundResource(R.drawable.taion_text_layout);
        bloodHText.setBackgroundResource(R.drawable.blood_text_layout);
        bloodLText.setBackgroundResource(R.drawable.blood_text_layout);
        myakuText.setBackgroundResource(R.drawable.myakuhaku_text_layout);
        spoText.setBackgroundResource(R.drawable.spo_text_layout);

        /*入力済み項目数*/
        int allEmptyRecord = 0;

        /*体温の入力確認*/
        if (taionLength > 0) {
            // Each filled vital field adds one; the comment field never counts.
            allEmptyRecord++;
            int taionNum = Integer.parseInt(taionText.getText().toString());
            // Temperature is typed in tenths of a degree: 300 to 450 means 30.0 to 45.0, so 365
            // passes and is saved as "36.5", while 460 is rejected.
            if (taionNum < 300 || taionNum > 450) {
                taionText.setBackgroundColor(Color.RED);
                sb.append("・体温(BT)は30.0～45.0の範囲で入力してください。\n");
                checkFlg = false;
                errorFlag = true;
            } else {
                taionNum = Integer.parseInt(taionText.getText().toString());
                saveBtStr = String.valueOf((float) taionNum / 10);
                taionText.setBackgroundResource(R.drawable.taion_text_layout);

            }
        }

        /*血圧(高)の入力確認*/
        int setHblood = 0;
        if (hBloodLength > 0) {
            allEmptyRecord++;
            setHblood = Integer.parseInt(bloodHText.getText().toString());
            // Only an upper bound is checked, so 0 to 300 is accepted; e.g. 120 is saved as typed.
            if (setHblood > 300) {
                bloodHText.setBackgroundColor(Color.RED);
                bpNumBuf[0] = false;
                sb.append("・血圧(BP)は0～300の範囲で入力してください。\n");
                checkFlg = false;
                errorFlag = true;
            } else if (bpNumBuf[0]) {
                saveSBpStr = bloodHText.getText().toString();
                bloodHText.setBackgroundResource(R.drawable.blood_text_layout);
            }
        }

        /*血圧(低)の入力確認*/
        int setLblood = 0;
        if (lBloodLength > 0) {
            allEmptyRecord++;
            setLblood = Integer.parseInt(bloodLText.getText().toString());
            if (setLblood > 300) {
                bpNumBuf[1] = false;
                bloodLText.setBackgroundColor(Color.RED);
                sb.append("・血圧(BP)は0～300の範囲で入力してください。\n");
                checkFlg = false;
                errorFlag = true;
            } else if (bpNumBuf[1]) {
                saveDBpStr = bloodLText.getText().toString();
                bloodLText.setBackgroundResource(R.drawable.blood_text_layout);
            }
        }

        /*血圧(高と低)の比較をする*/
        if (hBloodLength > 0 && lBloodLength > 0) {
            // Equal values pass; only high below low is rejected, e.g. 80 over 120 turns both
            // fields red while 120 over 80 restores their normal backgrounds.
            if (setHblood < setLblood) {
                /*高値が低値より小さい値の場合*/
                bloodHText.setBackgroundColor(Color.RED);
                bloodLText.setBackgroundColor(Color.RED);
                bpNumBuf[0] = false;
                bpNumBuf[1] = false;
                sb.append("・最高血圧＞最低血圧で入力してください。\n");
                checkFlg = false;
                errorFlag = true;
            } else {
                /*入力に問題がない場合*/
                if (bpNumBuf[0]) {
                    bloodHText.setBackgroundResource(R.drawable.blood_text_layout);
                }
                if (bpNumBuf[1]) {
                    bloodLText.setBackgroundResource(R.drawable.blood_text_layout);
                }
            }
        }
        // 血圧(高内容がある際に低領域にも情報あるか)

        if (hBloodLength > 0 && lBloodLength == 0) {
            // Both pressure values must be given together; with only the high value, both fields
            // are marked red and flagged invalid.
            bpNumBuf[0] = false;
            bpNumBuf[1] = false;
            bloodHText.setBackgroundColor(Color.RED);
            bloodLText.setBackgroundColor(Color.RED);
            sb.append("・最低血圧を入力してください。\n");
            checkFlg = false;
            errorFlag = true;
        } else {
            // Otherwise any pressure field not yet flagged gets its normal background back.
            if (bpNumBuf[0]) {
                bloodHText.setBackgroundResource(R.drawable.blood_text_layout);
            }
            if (bpNumBuf[1]) {
                bloodLText.setBackgroundResource(R.drawable.blood_text_layout);
            }
        }

        // 血圧（低）に内容がある際に高領域にも内容があるか)
        if (hBloodLength == 0 && lBloodLength > 0) {
            // Mirror of the check above for a low value entered without a high value.
            bpNumBuf[0] = false;
            bpNumBuf[1] = false;
            bloodHText.setBackgroundColor(Color.RED);
            bloodLText.setBackgroundColor(Color.RED);
            sb.append("・最高血圧を入力してください。\n");
            checkFlg = false;
            errorFlag = true;
        } else {
            if (bpNumBuf[0]) {
                bloodHText.setBackgroundResource(R.drawable.blood_text_layout);
            }
            if (bpNumBuf[1]) {
                bloodLText.setBackgroundResource(R.drawable.blood_text_layout);
            }
        }


        /*脈拍の入力確認*/
        if (myakuLength > 0) {
            allEmptyRecord++;
            int myakuNum = Integer.parseInt(myakuText.getText().toString());
            // Pulse accepts 0 to 200; 201 or more is rejected.
            if (myakuNum > 200) {
                myakuText.setBackgroundColor(Color.RED);
                sb.append("・脈拍数(P)は0～200の範囲で入力してください。\n");
                checkFlg = false;
                errorFlag = true;
            } else {
                savePStr = myakuText.getText().toString();
                myakuText.setBackgroundResource(R.drawable.myakuhaku_text_layout);
            }
        }

        /*SpO2の入力確認*/
        if (spoLength > 0) {
            allEmptyRecord++;
            int spoNum = Integer.parseInt(spoText.getText().toString());

            // SpO2 must lie in 70 to 100 inclusive, e.g. 95 passes and 65 fails.
            if (spoNum < 70 || spoNum > 100) {
                spoText.setBackgroundColor(Color.RED);
                sb.append("・SpO2は70～100の範囲で入力してください。\n");
                checkFlg = false;
                errorFlag = true;
            } else {
                saveSpo2Str = spoText.getText().toString();
                spoText.setBackgroundResource(R.drawable.spo_text_layout);
            }
        }

        // The comment is taken as typed, including an empty string, and is not validated.
        if (messageEdit.getText().toString() != null) {
            saveCommentStr = messageEdit.getText().toString();
        } else {
            saveCommentStr = "";
        }

        /*全記録が未入力の場合*/
        if (allEmptyRecord == 0) {
            // With no vital field filled, all five fields are marked red and the save stops, even
            // if a comment or image is present.
            checkFlg = false;
            errorFlag = true;
            taionText.setBackgroundColor(Color.RED);
            bloodHText.setBackgroundColor(Color.RED);
            bloodLText.setBackgroundColor(Color.RED);
            myakuText.setBackgroundColor(Color.RED);
            spoText.setBackgroundColor(Color.RED);
            sb.append("・全ての項目が未入力です。\n");
        }
        if (errorFlag) {
            // All collected messages appear in one alert, one per line.
            showAlert(sb.toString());
        }

        /*入力確認に問題が無かった場合*/
        if (checkFlg) {
            // An attached image is uploaded first; its callback, callbackSetImagePath, stores the
            // server path and then calls commSetVitalInputData, so the vitals are sent only after
            // a successful upload.
            if (imageAttached) {
                //共有保存している接続url(相対path)の取得
                SharedPreferences prefs = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
                // The saved base URL, empty if never stored, is joined with the relative upload
                // path.
                String connectionUrl = prefs.getString("ConnectionUrl", "");
                AsyncTaskImageUpload imgUpload = new AsyncTaskImageUpload(this, connectionUrl + "/UserComment/Upload/CommentAttachedImage", imagePath, this);
                imgUpload.execute();
            } else {
                commSetVitalInputData();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            /*結果処置を取得
        選択した画像のuriを取得して画面でプレビュー表示する*/
            VitalInputFragment fg = (VitalInputFragment) getSupportFragmentManager().findFragmentByTag("frag");
            // imageSetting shows the picked image in the fragment's view for this request and
            // result code.
            imageSetting(fg.getView(), requestCode, resultCode, data);

            // These flags are set only when the activity result is RESULT_OK.
            if (resultCode == RESULT_OK) {
                // Once set, imageAttached makes inputCheck upload the image before sending the
                // vitals and keeps the comment object in the request.
                imageAttached = true;
                isEditImage = false;
                BaseInputFragment.isReturnDialog = true;
            }

        } catch (OutOfMemoryError e) {
            // Memory exhaustion while loading a large image is logged instead of propagated.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    @Override
    public void deletePic(View view) {
        try {
            // After the base class handles the view, the stored path is cleared on the record in
            // use: LocalData in edit mode, otherwise the row at position, which is the first
            // checked row in the checked-rows mode.
            super.deletePic(view);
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
            // Back key: the result is set to "戻る" before the default handling closes the screen.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                returnIntent.putExtra("状態", "戻る");
                //返す値をセットする
                setResult(RESULT_OK, returnIntent);
                return super.onKeyDown(keyCode, event);
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // Reached only after an exception was logged; false reports the key as unhandled.
        return false;
    }

    /**
     * 画面名：バイタル登録画面
     * 処理概要：バイタル登録のAPIをコールする準備をする
     */
    private void commSetVitalInputData() {
        // Picks endpoint and body by mode: edit posts an update built from LocalData, single-row
        // entry posts an insert, and any other mode posts a collective insert; both inserts use
        // the same builder, which lists one stayer per target row.
        try {
            String a_URL = "";
            String urlAppendrBegin;
            String cMethod;
            String cLog;
            String a_JSON = "";

            LogUtil.d(LogUtil.getTag(), "start");
            //共有保存している接続url(相対path)の取得
            SharedPreferences prefs = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            String connectionUrl = prefs.getString("ConnectionUrl", "");

            //api種別は登録
            commType = "登録";

            if (mInputTypeType.equals("編集")) {
                commType = "編集";
                urlAppendrBegin = "/VitalSigns/Update";//api呼び出しの相対path
                a_URL = connectionUrl + urlAppendrBegin;
                a_JSON = makeVitalUpdateRequest();
            } else if (mInputTypeType.equals("個別")) {
                urlAppendrBegin = "/VitalSigns/Insert";//api呼び出しの相対path
                a_URL = connectionUrl + urlAppendrBegin;
                a_JSON = makeVitalInsertRequest();
            } else {
                urlAppendrBegin = "/VitalSigns/CollectiveInsert";//api呼び出しの相対path
                a_URL = connectionUrl + urlAppendrBegin;
                a_JSON = makeVitalInsertRequest();
            }
            //アクションコード
            cMethod = "POST";
            cLog = "SEND";// 処理種別

            // The request is a String array sized by CommunicateDefine.InfoIndex and filled by
            // each entry's ordinal, so a new InfoIndex entry also needs its slot set here.
            String[] requestInfo = new String[CommunicateDefine.InfoIndex.values().length];

            requestInfo[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = cLog;
            requestInfo[CommunicateDefine.InfoIndex.METHOD.ordinal()] = cMethod;
            requestInfo[CommunicateDefine.InfoIndex.URL.ordinal()] = a_URL;
            requestInfo[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = a_JSON;
            AsyncTaskHttpRequest asyncHttpRequest = new AsyncTaskHttpRequest(this, requestInfo, this);
            asyncHttpRequest.execute();   //非同期処理実行（このAsyncTaskが終了するとcallbackSetApiReturnTypeが呼ばれる）
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            // A failure while building the request is only logged, and nothing is sent.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 画面名：バイタル登録画面
     * 処理概要：バイタル登録をJSONで作成する
     */
    private String makeVitalInsertRequest() {
        // Stays the empty string, and is returned as such, if building the JSON throws.
        String temp = "";
        VitalInputFragment fragment;
        fragment = (VitalInputFragment) getSupportFragmentManager().findFragmentByTag("frag");
        View view = fragment.getView();
        EditText saveCommentTextView = view.findViewById(R.id.commentInputText1);
        String saveCommentText = saveCommentTextView.getText().toString();
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            JSONObject responseData = new JSONObject();
            //初期値の設定(個別登録)
            int catchPos = position;
            //配列を仕様しているかを確認する
            int recordNum = 1;
            // Only the value "一括" sends every checked row; for "個別" a single stayer, the row at
            // position, is sent.
            if (mInputTypeType.equals("一括")) {
                recordNum = checkPosition.size();
            }

            JSONArray vitalSignsForRegister = new JSONArray();
            JSONObject registerData = new JSONObject();
            JSONArray jsonUserIds = new JSONArray();
            // Each target row contributes one {"userId": n} entry to stayerList; all rows share
            // the single set of values below.
            for (int i = 0; i < recordNum; i++) {
                if (mInputTypeType.equals("一括")) {
                    catchPos = checkPosition.get(i);
                }
                // A row with an empty getUserId_2 is sent as userId -1.
                int userId = -1;
                JSONObject jsonObj = new JSONObject();
                if (!inputData.get(catchPos).getUserId_2().equals("")) {
                    userId = Integer.parseInt(inputData.get(catchPos).getUserId_2());
                }
                jsonObj.put("userId", userId);
                jsonUserIds.put(jsonObj);
            }
            registerData.put("stayerList", jsonUserIds);
            // recordId is JSON null for a new record.
            registerData.put("recordId", JSONObject.NULL);
            // Slashes are stripped from the record date, and backTimeFormat converts timeData for
            // the API.
            registerData.put("recordDate", getRecordDate().replace("/", ""));
            registerData.put("recordTime", backTimeFormat(timeData));

            // 血圧
            JSONObject bloodPressure = new JSONObject();
            // Both pressure values depend on the high field alone, which inputCheck only lets
            // through when the low one is also filled; otherwise both go as empty strings.
            if (hBloodLength > 0) {
                bloodPressure.put("valueMin", saveDBpStr);
                bloodPressure.put("valueMax", saveSBpStr);
            } else {
                bloodPressure.put("valueMin", "");
                bloodPressure.put("valueMax", "");
            }
            registerData.put("bloodPressure", bloodPressure);

            //体温
            JSONObject bodyTemperature = new JSONObject();
            // saveBtStr is already in degrees, e.g. "36.5".
            if (taionLength > 0) {
                bodyTemperature.put("value", saveBtStr);
            } else {
                bodyTemperature.put("value", "");
            }
            registerData.put("bodyTemperature", bodyTemperature);

            //SpO2
            JSONObject spo2 = new JSONObject();
            if (spoLength > 0) {
                spo2.put("value", saveSpo2Str);
            } else {
                spo2.put("value", "");
            }
            registerData.put("spo2", spo2);

            //脈拍
            JSONObject pulseRate = new JSONObject();
            if (myakuLength > 0) {
                pulseRate.put("value", savePStr);
            } else {
                pulseRate.put("value", "");
            }
            registerData.put("pulseRate", pulseRate);

            //コメント情報
            if (saveCommentStr.toString().trim().isEmpty() && !imageAttached) {
                // No comment object is sent when the text is blank and no image is attached;
                // otherwise it carries the logged-in user's id, the text and the image path from
                // LocalData, which callbackSetImagePath fills after an upload.
                registerData.put("comment", JSONObject.NULL);
            } else {
                JSONObject commentObj = new JSONObject();
                commentObj.put("userId", LocalInfoData.getInstance().getUserId());
                commentObj.put("text", saveCommentStr);
                commentObj.put( "imagePath", localData.getImagePath());
                commentObj.put("commentType", "1");
                registerData.put("comment", commentObj);
            }
            // Exactly one registration entry is sent, wrapped in the vitalSignsForRegister array.
            vitalSignsForRegister.put(registerData);

            responseData.put("vitalSignsForRegister", vitalSignsForRegister);
            temp = responseData.toString();
            LogUtil.d(LogUtil.getTag(), "VITAL_JSON :" + temp);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return temp;
    }

    /**
     * 画面名：バイタル登録画面
     * 処理概要：バイタル登録をJSONで作成する
     */
    private String makeVitalUpdateRequest() {
        // Builds the same JSON shape as makeVitalInsertRequest for the one stored record, but
        // takes the record id and every value from LocalData rather than the fields inputCheck
        // filled.
        String temp = "";
        VitalInputFragment fragment;
        fragment = (VitalInputFragment) getSupportFragmentManager().findFragmentByTag("frag");
        View view = fragment.getView();
        EditText saveCommentTextView = view.findViewById(R.id.commentInputText1);
        String saveCommentText = saveCommentTextView.getText().toString();
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            JSONObject responseData = new JSONObject();

            JSONArray vitalSignsForRegister = new JSONArray();
            JSONObject registerData = new JSONObject();
            JSONArray jsonUserIds = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            // The stayer id is parsed from LocalData; a missing or non-numeric value throws, is
            // logged, and the method returns the empty string.
            jsonObj.put("userId", Integer.parseInt(localData.getUserId_2()));
            jsonUserIds.put(jsonObj);
            registerData.put("stayerList", jsonUserIds);
            registerData.put("recordId", localData.getRecordId());
            registerData.put("recordDate", getRecordDate().replace("/", ""));
            registerData.put("recordTime", backTimeFormat(timeData));

            // 血圧
            JSONObject bloodPressure = new JSONObject();
            // Pressure, SpO2 and pulse are sent as LocalData holds them, with no range check here.
            bloodPressure.put("valueMin", localData.acquireMinBloodData());
            bloodPressure.put("valueMax", localData.acquireMaxBloodData());
            registerData.put("bloodPressure", bloodPressure);

            //体温
            JSONObject bodyTemperature = new JSONObject();
            // Temperature is held in tenths and divided by 10, so "365" becomes "36.5"; null or
            // empty sends an empty string.
            if (localData.acquireBodyData() != null && !localData.acquireBodyData().equals("")) {
                bodyTemperature.put("value", String.valueOf((float) Integer.parseInt(localData.acquireBodyData()) / 10));
            } else {
                bodyTemperature.put("value", "");
            }
            registerData.put("bodyTemperature", bodyTemperature);

            //SpO2
            JSONObject spo2 = new JSONObject();
            spo2.put("value", localData.acquireSpoData());
            registerData.put("spo2", spo2);

            //脈拍
            JSONObject pulseRate = new JSONObject();
            pulseRate.put("value", localData.acquireMyakuData());
            registerData.put("pulseRate", pulseRate);

            //コメント情報
            JSONObject commentObj = new JSONObject();
            // Unlike the insert, an image already on the server (isEditImage) also keeps the
            // comment object when the text is empty.
            if (localData.getComment().trim().isEmpty() && !imageAttached && !isEditImage) {
                registerData.put("comment", JSONObject.NULL);
            } else {
                commentObj.put("userId", LocalInfoData.getInstance().getUserId());
                commentObj.put("text", localData.getComment());
                commentObj.put("imagePath", localData.getImagePath());
                commentObj.put("commentType", "1");
                registerData.put("comment", commentObj);
            }
            vitalSignsForRegister.put(registerData);

            responseData.put("vitalSignsForRegister", vitalSignsForRegister);
            temp = responseData.toString();
            LogUtil.d(LogUtil.getTag(), "VITAL_JSON :" + temp);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return temp;
    }

    //AsynchProc非同期処理終了後に呼び出される
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            // On success only a new entry ("登録", both entry modes) sets isNsButton; edits skip it.
            // Either way setListData writes the values back and the screen finishes.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                if (commType.equals("登録")) {
                    isNsButton = true;
                }

                //返す値をセットする
                setListData();
                finish();
            } else {
                // Failures are handed to the base class's handling.
                super.callbackSetApiReturnType(apiReturnType);

            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void callbackFinish() {
    }

    //AsynchProc非同期処理終了後に呼び出される
    @Override
    public void callbackSetImagePath(String responseBody, CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // The upload response is parsed as JSON and the first entry of its "imageFile" array
            // becomes the stored image path; a missing key or empty array throws, is logged, and
            // the vitals are not sent.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                JSONObject jsonObject = new JSONObject(responseBody);
                JSONArray imageFiles = jsonObject.getJSONArray("imageFile");
                String savePathName = imageFiles.get(0).toString();
                localData.setImagePath(savePathName);

                commSetVitalInputData();
            } else {
                // A failed upload goes to the base class's handling and the vitals are not sent.
                super.callbackSetImagePath(responseBody, apiReturnType);
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }


    /**
     * Copies the saved values back into the shared data so the caller sees them, then sets the
     * "変更済み" result.
     */
    private void setListData() {
        try {
            // Two fixed extras are added to the result alongside "状態".
            Bundle bundle = new Bundle();
            bundle.putString("key.StringData", "送り返す文字列");
            bundle.putInt("key.intData", 123456789);
            returnIntent.putExtras(bundle);
            // Entry modes update each target row in inputData; edit mode only updates LocalData.
            if (mInputTypeType.equals("個別") || mInputTypeType.equals("一括")) {
                /*個別・一括入力の場合*/
                int recordNum = 0;
                if (mInputTypeType.equals("個別")) {
                    recordNum = 1;
                } else if (mInputTypeType.equals("一括")) {
                    recordNum = checkPosition.size();
                }

                int catchPos = 0;
                for (int i = 0; i < recordNum; i++) {
                    if (mInputTypeType.equals("個別")) {
                        catchPos = position;
                    } else if ((mInputTypeType.equals("一括"))) {
                        catchPos = checkPosition.get(i);
                    }

                    // Each vital is written only if it was entered and judgeRecentRecordData
                    // accepts timeData against that vital's stored time on the row; a written
                    // value gets its flag reset to "0".
                    if (taionLength > 0) {
                        //最新記録かどうかの判定
                        if (judgeRecentRecordData(timeData, inputData.get(catchPos).getBtTime())) {
                            inputData.get(catchPos).setBtValue(saveBtStr);
                            inputData.get(catchPos).setBtTime(timeData);
                            inputData.get(catchPos).setBtFlag("0");
                        }
                    }

                    // Pressure is written only when both halves were entered, and then both values
                    // and both flags change together.
                    if (hBloodLength > 0 && lBloodLength > 0) {
                        //最新記録かどうかの判定
                        if (judgeRecentRecordData(timeData, inputData.get(catchPos).getBpTime())) {
                            inputData.get(catchPos).setSbpValue(saveSBpStr);
                            inputData.get(catchPos).setDbpValue(saveDBpStr);
                            inputData.get(catchPos).setBpTime(timeData);
                            inputData.get(catchPos).setSbpFlag("0");
                            inputData.get(catchPos).setDbpFlag("0");
                        }
                    }

                    if (myakuLength > 0) {
                        //最新記録かどうかの判定
                        if (judgeRecentRecordData(timeData, inputData.get(catchPos).getPTime())) {
                            inputData.get(catchPos).setPValue(savePStr);
                            inputData.get(catchPos).setPTime(timeData);
                            inputData.get(catchPos).setPFlag("0");
                        }
                    }

                    if (spoLength > 0) {
                        //最新記録かどうかの判定
                        if (judgeRecentRecordData(timeData, inputData.get(catchPos).getSpo2Time())) {
                            inputData.get(catchPos).setSpo2Value(saveSpo2Str);
                            inputData.get(catchPos).setSpo2Time(timeData);
                            inputData.get(catchPos).setSpo2Flag("0");
                        }
                    }

                    //最新記録かどうかの判定
                    if (judgeRecentRecordData(timeData, inputData.get(catchPos).getRecordTime())) {
                        // Comment and status fields follow the same test against the row's overall
                        // record time: on acceptance the comment flag becomes "1" when there is
                        // text or an image, checkResult becomes "1" and all four remeasure flags
                        // are cleared to "0".
                        inputData.get(catchPos).setRecordTime(timeData);

                        if (saveCommentStr.trim().isEmpty() && !imageAttached) {
                            inputData.get(catchPos).setCommentFlag("0");
                            inputData.get(catchPos).setComment("");
                        } else {
                            inputData.get(catchPos).setCommentFlag("1");
                            inputData.get(catchPos).setComment(saveCommentStr);
                        }

                        inputData.get(catchPos).setCheckResult("1");
                        inputData.get(catchPos).setBtRemeasure("0");
                        inputData.get(catchPos).setBpRemeasure("0");
                        inputData.get(catchPos).setPRemeasure("0");
                        inputData.get(catchPos).setSpo2Remeasure("0");
                    }

                    // historyFlag is set on every target row whether or not any value was written.
                    inputData.get(catchPos).setHistoryFlag("1");
                }

            } else {

                // Edit mode only refreshes the record time and comment flag in LocalData; an
                // existing server image (isEditImage) also counts as a comment.
                localData.setRecordTime(timeData);

                if (saveCommentStr.trim().isEmpty() && !imageAttached && !isEditImage) {
                    localData.setCommentFlag("0");
                } else {
                    localData.setCommentFlag("1");
                }
            }
            // Overwrites any earlier "戻る" so the caller sees the save.
            returnIntent.putExtra("状態", "変更済み");

            //返す値をセットする
            setResult(RESULT_OK, returnIntent);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (bundle != null) {
            bundle = null;
        }

        if (returnIntent != null) {
            returnIntent = null;
        }
        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }
}
