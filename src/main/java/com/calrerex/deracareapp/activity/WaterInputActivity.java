/*
 * Records water intake for residents in one of three modes chosen by mInputTypeType: edit an
 * existing record ("編集"), enter data for one list row ("個別"), or enter data for several checked
 * rows at once. onCreate calls getIntentValue before adding the fragment; getIntentValue fills
 * position or checkPosition, timeData and the Bundle given to WaterInputFragment. onSave either
 * sends the record at once or uploads an attached image first, and the upload callback stores the
 * returned path before sending. commSetInputData posts the JSON built by makeJsonString. When the
 * server reports success, setListData writes the values back into the shared MealData rows and the
 * activity finishes.
 */
package com.calrerex.deracareapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.calrerex.deracareapp.fragment.WaterInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterInputActivity extends BaseInputActivity implements AsyncTaskHttpRequest.Callbacks, AsyncTaskImageUpload.Callbacks {
    /**
     * Shared instance from MealData.getInstance(). inputData is its per-resident row list, and
     * checkData is its local list, whose first element holds the values entered on this screen.
     */
    private MealData mealData;

    /**
     * Rows are indexed by position or checkPosition, and setListData updates them after a
     * successful save.
     */
    private List<MealData> inputData;
    /**
     * Only element 0 is read or written in this class, even in bulk mode, where initLocalDataList
     * sizes the list to the number of checked rows.
     */
    private List<MealData> checkData;
    /**
     * Row index taken from the intent's "position" string extra in edit and individual modes.
     * makeJsonString also wraps it into checkPosition for those modes.
     */
    private int position;
    /**
     * Arguments for WaterInputFragment: the "種別" mode label and, except in bulk mode, the row
     * position.
     */
    private Bundle bundle;
    private WaterInputFragment fragment;

    @Override
    protected void getIntentValue() {
        //各提供データの取得
        try {
            super.getIntentValue();
            //インテントで利用者情報の取得
            Intent intent = getIntent();
            bundle = new Bundle();
            // These lookups depend on the layout that onCreate sets before calling this method.
            // Without it they return null, the setText calls below throw, and the
            // NullPointerException handler skips the rest of the setup.
            TextView StayerText = (TextView) findViewById(R.id.nameText);
            TextView roomText = (TextView) findViewById(R.id.roomNumText);

            //インスタンスの取得とデータリストの設置

            mealData = MealData.getInstance();
            inputData = mealData.getDataList();

            //データ取得

            if (mInputTypeType.equals("編集")) {
                bundle.putString("種別", "編集");
                // The position arrives as a String, so a missing or non-numeric extra makes
                // parseInt throw and the remaining setup is skipped by the catch.
                position = Integer.parseInt(intent.getStringExtra("position"));
                bundle.putInt("position", position);

                //編集モードでの入力データリスト取得
                checkData = mealData.getLocalDataList();
                //編集元データ取得
                timeData = checkData.get(0).getRecordTime();
                //利用者名と部屋番号の設定
                checkData.get(0).setStayerId(intent.getStringExtra("利用者名"));
                checkData.get(0).setPlace(intent.getStringExtra("部屋番号"));

                // In edit mode the header comes from the intent extras, not from inputData.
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

                // Individual mode prepares a one-element local list stamped with the current time.
                if (mInputTypeType.equals("個別")) {
                    bundle.putString("種別", "個別入力");
                    position = Integer.parseInt(intent.getStringExtra("position"));
                    bundle.putInt("position", position);

                    //編集モード以外での入力データリスト初期化
                    mealData.initLocalDataList(1, timeData);

                    // position must be a valid index into inputData. An out-of-range value throws
                    // here and is only logged.
                    StayerText.setText(inputData.get(position).getUserName());
                    roomText.setText(inputData.get(position).getRoomName());

                } else {
                    // In bulk mode the bundle carries no position, and checkPosition holds the
                    // list indices of every checked row.
                    bundle.putString("種別", "一括入力");

                    // A missing extra leaves checkPosition null, so size() on the next line throws
                    // and the local list is not initialized.
                    checkPosition = intent.getIntegerArrayListExtra("position");
                    //編集モード以外での入力データリスト初期化
                    mealData.initLocalDataList(checkPosition.size(), timeData);
                }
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
            // When judgeReturnLogin returns true, setup stops here and no layout or fragment is
            // created.
            if (judgeReturnLogin()) {
                return;
            }

            setContentView(R.layout.activity_common_input);

            //インテントでの取得は先に行う
            getDate();
            // Has to follow setContentView, because it looks up the header TextViews. Has to
            // precede the fragment creation, because it fills the bundle passed as arguments.
            getIntentValue();

            setToolbarTitle();

            //操作データここから

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            fragment = new WaterInputFragment();
            // The "frag" tag is how onActivityResult finds this fragment again.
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

    /**
     * With an image attached, the upload runs first and callbackSetImagePath continues to
     * commSetInputData. Otherwise the record is sent immediately.
     */
    public void onSave(View view) {

        try {
            //ローカル保存データの取得
            checkData = mealData.getLocalDataList();

            if (imageAttached == true) {
                SharedPreferences data = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
                // A missing preference gives an empty prefix, so the URL is just the path.
                String connectionUrl = data.getString("ConnectionUrl", "");

                String url = connectionUrl + "/UserComment/Upload/CommentAttachedImage";
                new AsyncTaskImageUpload(WaterInputActivity.this, url, imagePath, this).execute();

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
            WaterInputFragment fragment = (WaterInputFragment) manager.findFragmentByTag("frag");
            View mLayout = fragment.getView();
            // Every result is passed to imageSetting along with the fragment's view, but only
            // RESULT_OK marks an image as attached.
            imageSetting(mLayout, requestCode, resultCode, intent);
            // The flag is set after a successful activity result. From then on, the comment object is
            // sent even when the text is blank.
            if (resultCode == RESULT_OK) {
                imageAttached = true;
            }

            // Set after every result, including a cancelled one.
            BaseInputFragment.isReturnDialog = true;

        } catch (OutOfMemoryError e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Clears the path in the local entry, so makeJsonString sends an empty imagePath.
     * imageAttached and isEditImage keep their values, so the comment object may still be sent.
     */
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnFlag;
        try {
            // Both branches defer to the base class. An exception is logged, and the key is
            // reported as not handled (false).
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                returnFlag = super.onKeyDown(keyCode, event);

            } else {
                returnFlag = super.onKeyDown(keyCode, event);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            returnFlag = false;
        }
        return returnFlag;
    }

    /**
     * The endpoint depends on the mode: "編集" goes to Update, "個別" to Insert, and any other value
     * to CollectiveInsert. The POST runs asynchronously, and its outcome arrives in
     * callbackSetApiReturnType.
     */
    private void commSetInputData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            SharedPreferences data = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            String connectionUrl = data.getString("ConnectionUrl", "");
            String url = "";

            if (mInputTypeType.equals("編集")) {
                url = connectionUrl + "/NursingCareRecord/MealAndWater/Update";
            } else if (mInputTypeType.equals("個別")) {
                url = connectionUrl + "/NursingCareRecord/MealAndWater/Insert";
            } else {
                url = connectionUrl + "/NursingCareRecord/MealAndWater/CollectiveInsert";
            }

            // The array is sized to the InfoIndex enum and filled by ordinal, so each slot matches
            // its constant. Slots not set here stay null.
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

    /**
     * Builds {"mealAndWaterListForRegister":[record]}, where one record object is shared by every
     * resident in its stayerList. Any exception is logged, and an empty string is returned as the
     * request body.
     */
    private String makeJsonString() {
        String jsonString = "";

        try {
            LogUtil.d(LogUtil.getTag(), "start");
            MealData checkData;
            //複数件処理もできるように配列で処理
            int cnt = 0;
            // Both modes read the single local entry at index 0.
            if (mInputTypeType.equals("編集")) {
                checkData = this.checkData.get(0);
            } else {
                checkData = this.checkData.get(0);
            }
            // Only the exact value "一括" uses the checked positions. Every other mode replaces
            // checkPosition with a list holding just position, which makes cnt 1.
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
                    // In edit mode each stayerList entry takes its userId from mealData itself
                    // rather than from a row.
                    thirdObject.put("userId", mealData.getUserId_2());
                } else {
                    // Example: with checked rows [3, 5], stayerList receives the userIds of
                    // inputData rows 3 and 5 in that order.
                    thirdObject.put("userId", inputData.get(checkPosition.get(i)).getUserId_2());
                }
                ThirdArray.put(thirdObject);
            }

            secondObject.put("stayerList", ThirdArray);

            if (mInputTypeType.equals("編集")) {
                secondObject.put("recordId", checkData.getRecordId());
            } else {
                // New records send an explicit JSON null for recordId.
                secondObject.put("recordId", JSONObject.NULL);
            }

            // Slashes are stripped from the base class's record date before it is sent.
            secondObject.put("recordDate", super.getRecordDate().replace("/", ""));

            String date = backTimeFormat(timeData);
            secondObject.put("recordTime", date);
            //titleNameの中身によってtypeの値が違う
            int a = -1;
            // The title maps to type as follows: "朝食" gives "1", "昼食" "2", "夕食" "3" and "水分" "4",
            // and any other title sends an empty type. a only carries the case number from this
            // switch to the next.
            switch (titleName) {
                case "朝食":
                    a = 0;
                    break;
                case "昼食":
                    a = 1;
                    break;
                case "夕食":
                    a = 2;
                    break;
                case "水分":
                    a = 3;
                    break;
            }

            switch (a) {
                case 0:
                    secondObject.put("type", "1");
                    break;
                case 1:
                    secondObject.put("type", "2");
                    break;
                case 2:
                    secondObject.put("type", "3");
                    break;
                case 3:
                    secondObject.put("type", "4");
                    break;

                default:
                    secondObject.put("type", "");
                    break;
            }

            // Only the first water slot carries data; the staple, side dish and second water
            // fields go out as empty strings.
            secondObject.put("stapleFoodIntake", "");
            secondObject.put("sideDishIntake", "");
            secondObject.put("water1Intake", checkData.getWaterIntake());
            secondObject.put("water2Intake", "");
            secondObject.put("water1Type", checkData.getWaterType1());
            secondObject.put("water2Type", "");

            JSONObject commentObj = new JSONObject();//コメントオブジェクト作成

            // The comment is sent as JSON null only when the text is blank and no image was
            // attached or kept from the edited record. A null comment would throw here, and the
            // method would then return an empty string.
            if (checkData.getComment().trim().isEmpty() && imageAttached == false && isEditImage == false) {
                secondObject.put("comment", JSONObject.NULL);
            } else {
                // The author is the user id from LocalInfoData, and commentType is fixed at "7".
                commentObj.put("userId", LocalInfoData.getInstance().getUserId());
                commentObj.put("text", checkData.getComment());
                commentObj.put("imagePath", checkData.getImagePath());
                commentObj.put("commentType", "7");
                secondObject.put("comment", commentObj);
            }

            firstArray.put(secondObject);//登録データを一番目の配列の中に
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

    /**
     * Turns a hydration type name into its 1-based index in LocalInfoData's hydration list, as a
     * string. With the list [A, B, C], "B" gives "2". A name not in the list gives "0", and null
     * or empty input gives "".
     */
    private String changeWaterTypeFormat(String toConvertString) {
        String formatedString = "";

        if (toConvertString == null || toConvertString.equals("")) {
            return formatedString;
        }

        LocalInfoData localData = LocalInfoData.getInstance();
        ArrayList<String> hydrationTypes = localData.getHydrationTypeList();
        int idx = 0;
        for (int i = 0; i < hydrationTypes.size(); i++) {
            if (toConvertString.equals(hydrationTypes.get(i))) {
                idx = i + 1;
                break;
            }
        }

        // 一覧の位置(1始まり)を文字列に変換
        formatedString = new Integer(idx).toString();

        return formatedString;
    }

    @Override
    public void callbackFinish() {

    }

    /**
     * On success the MealData rows are updated before finish(), so the shared data holds the new
     * values when this screen closes. Any other result goes to the base class handler.
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiRet) {
        try {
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

    /**
     * Takes the first entry of the response's "imageFile" array as the stored path, saves it in
     * the local entry and then sends the record, so the JSON carries that path. A response without
     * that array throws, and the record is not sent.
     */
    @Override
    public void callbackSetImagePath(String response, CommunicateDefine.ApiReturnType apiRet) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            if (apiRet.result == CommunicateDefine.Result.SUCCEED) {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("imageFile");
                String imagePath = jsonArray.get(0).toString();
                checkData.get(0).setImagePath(imagePath);
                commSetInputData();
            } else {
                super.callbackSetImagePath(response, apiRet);
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Row count is 1 for "個別", the checked count for "一括" and 0 otherwise. In edit mode the loop
     * body therefore never runs, and only the block after the loop changes data.
     */
    private void setListData() {
        try {
            int num;
            if (mInputTypeType.equals("個別")) {
                num = 1;
            } else {
                if (mInputTypeType.equals("一括")) {
                    num = checkPosition.size();
                } else {
                    num = 0;
                }
            }

            int pos = 0;
            for (int i = 0; i < num; i++) {
                if (mInputTypeType.equals("個別") || mInputTypeType.equals("編集")) {
                    pos = position;
                } else if (mInputTypeType.equals("一括")) {
                    pos = checkPosition.get(i);
                }
                //最新のデータに該当するかを判断
                if (judgeRecentRecordData(timeData, inputData.get(pos).getRecordTime())) {
                    inputData.get(pos).setWaterIntake(checkData.get(0).getWaterIntake());
                    //編集の時は登録日時を変えない
                    if (!mInputTypeType.equals("編集")) {
                        inputData.get(pos).setRecordTime(timeData);
                    }

                    inputData.get(pos).setHistoryFlag("1");
                    // commentFlag is "1" when there is text or a newly attached image. isEditImage
                    // is not consulted here.
                    if (checkData.get(0).getComment().trim().isEmpty() && imageAttached == false) {
                        inputData.get(pos).setCommentFlag("0");
                    } else {
                        inputData.get(pos).setCommentFlag("1");
                    }
                }

                // The running total grows for every row, whether or not the recency check passed.
                // For example, an entered intake of "200" and a row total of "350" give "550", and
                // an empty total starts from "200". A non-numeric intake throws and skips the
                // remaining rows.
                int sum = 0;
                if (inputData.get(pos).getWaterTotalIntake().equals("")) {
                    sum = Integer.parseInt(checkData.get(0).getWaterIntake());
                } else {
                    sum = Integer.parseInt(checkData.get(0).getWaterIntake()) + Integer.parseInt(inputData.get(pos).getWaterTotalIntake());
                }
                inputData.get(pos).setWaterTotalIntake(String.format("%d", sum));

            }

            // Edit mode marks the shared data as changed and stamps the edited entry with
            // timeData. The other modes push the updated rows back with changeDataList.
            if (mInputTypeType.equals("編集")) {
                mealData.setEditDataChange(true);
                checkData.get(0).setRecordTime(timeData);
            } else {
                mealData.changeDataList(inputData);
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Every touch on the screen increments the fragment's counter and calls its stopTimer before
     * normal dispatch continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil.d("DispatchTouchEvent", "call : " + fragment.dispatchTouchEventCount++);

        fragment.stopTimer();

        return super.dispatchTouchEvent( ev );
    }

    /**
     * Drops the references to the argument bundle and the fragment when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != bundle) {
            bundle = null;
        }
        if (null != fragment) {
            fragment = null;
        }

        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }

}
