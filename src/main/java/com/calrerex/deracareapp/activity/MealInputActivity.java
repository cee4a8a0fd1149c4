package com.calrerex.deracareapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.MealData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.MealInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Input screen for one meal record (朝食・昼食・夕食, from the "name" extra). mInputTypeType selects
 * the mode: "編集" edits an existing entry, "個別" adds one for a single user, and any other value is
 * handled as a bulk input over the selected users. Saving uploads an attached image first, then
 * posts the record as JSON to the same MealAndWater endpoints as the water input.
 */
public class MealInputActivity extends BaseInputActivity implements AsyncTaskHttpRequest.Callbacks, AsyncTaskImageUpload.Callbacks {
    private MealData mealData;

    private List<MealData> inputData;
    private List<MealData> checkData;
    private int position;
    private Bundle bundle;
    private MealInputFragment fragment;

    @Override
    protected void getIntentValue() {
        //各提供データの取得
        try {
            super.getIntentValue();
            //インテントで利用者情報の取得
            Intent intent = getIntent();
            // Filled here with the mode and position, then handed to the fragment as its arguments
            // in onCreate.
            bundle = new Bundle();
            // These lookups need the layout, which is why onCreate calls setContentView before
            // this method. Without it, the setText calls throw, and the exception is only logged.
            TextView StayerText = (TextView) findViewById(R.id.nameText);
            TextView roomText = (TextView) findViewById(R.id.roomNumText);

            //インスタンスの取得とデータリストの設置

            mealData = MealData.getInstance();
            inputData = mealData.getDataList();

            //データ取得

            if (mInputTypeType.equals("編集")) {
                bundle.putString("種別", "編集");
                // The position arrives as a string extra. A missing or non-numeric value throws
                // inside parseInt. The exception is only logged, so the later fields stay unset.
                position = Integer.parseInt(intent.getStringExtra("position"));
                bundle.putInt("position", position);

                //編集モードでの入力データリスト取得(履歴画面が1件に初期化して設定済み)
                checkData = mealData.getLocalDataList();
                //編集元データ取得
                timeData = checkData.get(0).getRecordTime();

                StayerText.setText(intent.getStringExtra("利用者名"));
                roomText.setText(intent.getStringExtra("部屋番号"));

                // A stored image keeps the comment object in the request even when the text is
                // blank and no new image is attached.
                if (checkData.get(0).getImagePath() != null && !checkData.get(0).getImagePath().equals("")) {
                    isEditImage = true;
                }

            } else {
                //現在時刻の取得
                timeData = getNowTime();

                if (mInputTypeType.equals("個別")) {
                    bundle.putString("種別", "個別入力");
                    // position indexes inputData, the list screen's rows. An index outside the
                    // list throws at setText, after the local entry was already created.
                    position = Integer.parseInt(intent.getStringExtra("position"));
                    bundle.putInt("position", position);

                    //編集モード以外での入力データリスト初期化
                    mealData.initLocalDataList(1, timeData);

                    StayerText.setText(inputData.get(position).getUserName());
                    roomText.setText(inputData.get(position).getRoomName());

                } else {
                    bundle.putString("種別", "一括入力");

                    // Bulk input receives a list of selected row positions. Its size decides how
                    // many local entries are created; the fragment fills entry 0.
                    checkPosition = intent.getIntegerArrayListExtra("position");
                    //編集モード以外での入力データリスト初期化
                    mealData.initLocalDataList(checkPosition.size(), timeData);
                }
                checkData = mealData.getLocalDataList();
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
            // Returning here leaves fragment null, and dispatchTouchEvent then skips the timer
            // handling.
            if (judgeReturnLogin()) {
                return;
            }

            setContentView(R.layout.activity_common_input);

            //インテントでの取得は先に行う
            getDate();
            // Must run before setToolbarTitle and fragment creation, because it fills the bundle
            // and the mode they depend on.
            getIntentValue();

            setToolbarTitle();

            //操作データここから

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            fragment = new MealInputFragment();
            // The tag "frag" is what onActivityResult uses to find this fragment again.
            transaction.add(R.id.container, fragment, "frag");
            transaction.commit();
            //操作データ変数の受け渡し
            fragment.setArguments(bundle);

            //タブ名設定
            setTabLayout();

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    public void onSave(View view) {

        try {
            //ローカル保存データの取得
            checkData = mealData.getLocalDataList();
            // The time shown on screen (changed through the time picker) becomes the record's
            // time. MealHistoryFragment re-sorts an edited row by this value.
            mealData.changeRecordTime(timeData, 0);

            // With an image, the record is not sent here. callbackSetImagePath sends it once the
            // server returns the stored image path.
            if (imageAttached == true) {
                SharedPreferences data = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
                String connectionUrl = data.getString("ConnectionUrl", "");

                // The upload address is the same in every mode. Only the record endpoint later
                // depends on the mode.
                String url = connectionUrl + "/UserComment/Upload/CommentAttachedImage";
                new AsyncTaskImageUpload(MealInputActivity.this, url, imagePath, this).execute();

            } else {
                commSetInputData();
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);

            //撮影画像をフラグメントの画面に設定
            FragmentManager manager = getSupportFragmentManager();
            // With no fragment under "frag", this throws. Only OutOfMemoryError is caught here.
            MealInputFragment fragment = (MealInputFragment) manager.findFragmentByTag("frag");
            View mLayout = fragment.getView();
            imageSetting(mLayout, requestCode, resultCode, intent);
            // The flag is set only when the camera or picker returns a result. From then on, the
            // comment object is sent even when the text is blank. A new image takes the place of
            // the stored one.
            if (resultCode == RESULT_OK) {
                imageAttached = true;
                isEditImage = false;
            }

            // Set after every result, including a cancelled one.
            BaseInputFragment.isReturnDialog = true;

        } catch (OutOfMemoryError e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void deletePic(View view) {
        try {
            super.deletePic(view);
            //データを消す

            checkData.get(0).setImagePath("");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    private void commSetInputData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            SharedPreferences data = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            String connectionUrl = data.getString("ConnectionUrl", "");
            String url = "";

            // The endpoint depends on the mode: update for edit, insert for individual, and
            // collective insert for everything else.
            if (mInputTypeType.equals("編集")) {
                url = connectionUrl + "/NursingCareRecord/MealAndWater/Update";
            } else if (mInputTypeType.equals("個別")) {
                url = connectionUrl + "/NursingCareRecord/MealAndWater/Insert";
            } else {
                url = connectionUrl + "/NursingCareRecord/MealAndWater/CollectiveInsert";
            }

            // The array is sized to the InfoIndex enum and filled by ordinal, so each slot matches
            // the request field the task expects.
            String[] params = new String[CommunicateDefine.InfoIndex.values().length];
            params[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            params[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            params[CommunicateDefine.InfoIndex.URL.ordinal()] = url;
            params[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeJsonString();

            AsyncTaskHttpRequest task = new AsyncTaskHttpRequest(this, params, this);
            task.execute();
            LogUtil.d(LogUtil.getTag(), "end");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    private String makeJsonString() {
        String jsonString = "";

        try {
            LogUtil.d(LogUtil.getTag(), "start");
            MealData checkData = this.checkData.get(0);
            //複数件処理もできるように配列で処理
            int cnt = 0;
            // Only "一括" uses the received selection list. Every other mode replaces checkPosition
            // with a one-element list holding position, so the loop below runs once.
            if (mInputTypeType.equals("一括")) {
                cnt = checkPosition.size();
            } else {
                checkPosition = new ArrayList<Integer>();
                checkPosition.add(position);
                cnt = 1;
            }

            // json生成
            JSONObject json = new JSONObject();
            JSONArray firstArray = new JSONArray();//最初の配列

            JSONObject secondObject = new JSONObject();
            JSONArray ThirdArray = new JSONArray();//利用者の配列作成
            for (int i = 0; i < cnt; i++) {
                //今回の登録情報生成
                JSONObject thirdObject = new JSONObject();
                //編集の場合userIdはmealDataのもの
                if (mInputTypeType.equals("編集")) {
                    // In edit mode the user id comes from the shared MealData instance (set by
                    // MealHistoryData.fromJson), not from a row of the list.
                    thirdObject.put("userId", mealData.getUserId_2());
                } else {
                    thirdObject.put("userId", inputData.get(checkPosition.get(i)).getUserId_2());
                }
                ThirdArray.put(thirdObject);
            }

            secondObject.put("stayerList", ThirdArray);

            if (mInputTypeType.equals("編集")) {
                // New records send JSON null for recordId, and the server assigns one.
                secondObject.put("recordId", checkData.getRecordId());
            } else {
                secondObject.put("recordId", JSONObject.NULL);
            }

            // Slashes are removed from the record date, so "yyyy/MM/dd" is sent as "yyyyMMdd".
            secondObject.put("recordDate", super.getRecordDate().replace("/", ""));

            String date = backTimeFormat(timeData);
            secondObject.put("recordTime", date);

            // The screen title decides the record type and the comment type: 朝食→"1"/"4",
            // 昼食→"2"/"5", 夕食→"3"/"6". Any other title sends empty types.
            String type = "";
            String commentType = "";
            switch (titleName) {
                case "朝食":
                    type = "1";
                    commentType = "4";
                    break;
                case "昼食":
                    type = "2";
                    commentType = "5";
                    break;
                case "夕食":
                    type = "3";
                    commentType = "6";
                    break;
            }
            secondObject.put("type", type);

            // All values come from local entry 0. In bulk mode, every user in stayerList receives
            // the same amounts and comment.
            secondObject.put("stapleFoodIntake", checkData.getStapleFoodIntake());
            secondObject.put("sideDishIntake", checkData.getSideDishIntake());
            secondObject.put("water1Intake", checkData.getWaterIntake());
            secondObject.put("water2Intake", checkData.getWaterIntake2());
            secondObject.put("water1Type", checkData.getWaterType1());
            secondObject.put("water2Type", checkData.getWaterType2());

            JSONObject commentObj = new JSONObject();//コメントオブジェクト作成

            // The comment is sent as JSON null only when the text is blank, no image was attached
            // and the record had no stored image. A null comment would throw here, and the method
            // would then return an empty string.
            if (checkData.getComment().trim().isEmpty() && imageAttached == false && isEditImage == false) {
                secondObject.put("comment", JSONObject.NULL);
            } else {
                // The comment author is the logged-in user from LocalInfoData, not the stayer in
                // stayerList.
                commentObj.put("userId", LocalInfoData.getInstance().getUserId());
                commentObj.put("text", checkData.getComment());
                commentObj.put("imagePath", checkData.getImagePath());
                commentObj.put("commentType", commentType);
                secondObject.put("comment", commentObj);
            }

            firstArray.put(secondObject);//登録データを一番目の配列の中に
            // The single record is wrapped in a one-element array under this key.
            json.put("mealAndWaterListForRegister", firstArray);//追加

            //実際に送るString
            jsonString = json.toString();
            LogUtil.d(LogUtil.getTag(), "jsonString: " + jsonString);
            LogUtil.d(LogUtil.getTag(), "end");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return jsonString;
    }

    @Override
    public void callbackFinish() {

    }

    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiRet) {
        try {
            // On success, the cached list is updated before finishing, so the list screen shows
            // the new values.
            if (apiRet.result == CommunicateDefine.Result.SUCCEED) {
                //成功時は一覧データを更新して終了
                setListData();
                finish();
            } else {
                super.callbackSetApiReturnType(apiRet);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void callbackSetImagePath(String response, CommunicateDefine.ApiReturnType apiRet) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            if (apiRet.result == CommunicateDefine.Result.SUCCEED) {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("imageFile");
                // Only the first entry of the returned imageFile array is used as the path.
                String imagePath = jsonArray.get(0).toString();
                checkData.get(0).setImagePath(imagePath);
                // The record is sent only after the uploaded path is stored, so the comment
                // carries the server path.
                commSetInputData();
            } else {
                super.callbackSetImagePath(response, apiRet);
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    private void setListData() {
        try {
            // 編集：履歴画面(MealHistoryFragment)が再表示時に並べ替えと一覧行の更新を行う
            if (mInputTypeType.equals("編集")) {
                mealData.setEditDataChange(true);
                return;
            }

            // For modes other than "一括", makeJsonString has already reduced checkPosition to a
            // single position, so one row is updated.
            int num = mInputTypeType.equals("一括") ? checkPosition.size() : 1;

            // The list shows one water amount, the sum of both water inputs. An empty amount
            // counts as 0.
            String water1 = checkData.get(0).getWaterIntake();
            String water2 = checkData.get(0).getWaterIntake2();
            // Example: "200" and "150" give 350, stored as "350". A non-numeric amount throws
            // NumberFormatException. The list is then left unchanged, while finish in
            // callbackSetApiReturnType still runs.
            int waterSum = ((water1 == null || water1.equals("")) ? 0 : Integer.parseInt(water1))
                    + ((water2 == null || water2.equals("")) ? 0 : Integer.parseInt(water2));

            int pos;
            for (int i = 0; i < num; i++) {
                pos = mInputTypeType.equals("一括") ? checkPosition.get(i) : position;
                //最新のデータに該当するかを判断
                if (judgeRecentRecordData(timeData, inputData.get(pos).getRecordTime())) {
                    inputData.get(pos).setStapleFoodIntake(checkData.get(0).getStapleFoodIntake());
                    inputData.get(pos).setSideDishIntake(checkData.get(0).getSideDishIntake());
                    inputData.get(pos).setWaterIntake(String.valueOf(waterSum));
                    inputData.get(pos).setRecordTime(timeData);

                    inputData.get(pos).setHistoryFlag("1");
                    // isEditImage is not consulted because edit mode has already returned above.
                    if (checkData.get(0).getComment().trim().isEmpty() && imageAttached == false) {
                        inputData.get(pos).setCommentFlag("0");
                    } else {
                        inputData.get(pos).setCommentFlag("1");
                    }
                }
            }

            // Writes the updated rows back to the shared MealData so the list screen reads them.
            mealData.changeDataList(inputData);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the screen stops the fragment's repeat timer (long press on the amount
        // arrows) and increments its counter.
        if (fragment != null) {
            // The post-increment logs the count before adding one.
            LogUtil.d("DispatchTouchEvent", "call : " + fragment.dispatchTouchEventCount++);

            fragment.stopTimer();
        }

        return super.dispatchTouchEvent( ev );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the arguments and fragment reference once the activity is destroyed.
        if (null != bundle) {
            bundle = null;
        }
        if (null != fragment) {
            fragment = null;
        }

        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }

}
