/*
 * Enters or edits one excretion record through HaisetsuInputFragment and sends it to the server.
 * Input state is shared through two singletons. In HaisetsuInputData, the entry at index 0 holds
 * the values being entered. In HaisetsuData, the rows back the list screen. onCreate calls
 * getIntentValue to prepare that entry and the fragment arguments before it adds the fragment.
 * onSave uploads an attached image first when there is one, then commSetInputData posts the JSON
 * built by makeJsonString. On success, setListData updates the list rows (or flags the edit for
 * the history screen) and the activity finishes.
 */
package com.calrerex.deracareapp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.HaisetsuData;
import com.calrerex.deracareapp.data.HaisetsuInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.HaisetsuInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Input screen for one excretion record. mInputTypeType selects the mode: "編集" edits an existing
 * entry, "個別" adds one for a single user, and any other value is handled as a bulk input over the
 * selected users. Saving uploads an attached image first, then posts the record as JSON.
 */
public class HaisetsuInputActivity extends BaseInputActivity implements AsyncTaskHttpRequest.Callbacks, AsyncTaskImageUpload.Callbacks {
    /**
     * Singleton whose data list holds the list-screen rows; it also converts the category, result
     * and hardness values to the numbers sent in the request.
     */
    private HaisetsuData haisetsuData;
    /**
     * Singleton shared with the fragment and the history screen; only the entry at index 0 of its
     * list is read or written here.
     */
    private HaisetsuInputData haisetsuCheckData;

    /**
     * Rows of the list screen, indexed by position or by the entries of checkPosition; setListData
     * writes the saved values back into them.
     */
    private List<HaisetsuData> inputData;
    private List<HaisetsuInputData> checkData;
    /**
     * Row index parsed from the "position" string extra in edit and single mode; in bulk mode it
     * keeps its default of 0.
     */
    private int position;
    /**
     * Carries only the "種別" label, which tells the fragment which mode it is in.
     */
    private Bundle bundle;

    @Override
    protected void getIntentValue() {
        //各提供データの取得
        try {
            super.getIntentValue();
            //インテントで利用者情報の取得
            Intent intent = getIntent();
            // Filled here with the mode, then handed to the fragment as its arguments in onCreate.
            bundle = new Bundle();
            // These lookups need the layout already set, which is why onCreate calls
            // setContentView before getIntentValue.
            TextView StayerText = (TextView) findViewById(R.id.nameText);
            TextView roomText = (TextView) findViewById(R.id.roomNumText);

            //インスタンスの取得とデータリストの設置

            haisetsuData = HaisetsuData.getInstance();
            inputData = haisetsuData.getDataList();
            haisetsuCheckData = HaisetsuInputData.getInstance();

            //データ取得

            if (mInputTypeType.equals("編集")) {
                bundle.putString("種別", "編集");
                // A missing or non-numeric extra makes parseInt throw; the generic catch below
                // logs it and the rest of this setup is skipped.
                position = Integer.parseInt(intent.getStringExtra("position"));

                //編集モードでの入力データリスト取得(履歴画面が1件に初期化して設定済み)
                checkData = haisetsuCheckData.getDataList();
                // HaisetsuHistoryFragment.changeList leaves the flag true after the last row was
                // edited; cleared here so that leaving this edit without saving changes nothing.
                haisetsuCheckData.setIsEditDataChange(false);
                //編集元データ取得
                timeData = checkData.get(0).getRecordTime();

                // In edit mode the name and room come from the intent extras, while single mode
                // reads them from the list row at position.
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
                    // The label given to the fragment is "個別入力", not the "個別" value that
                    // mInputTypeType holds.
                    bundle.putString("種別", "個別入力");
                    position = Integer.parseInt(intent.getStringExtra("position"));

                    // An index outside inputData throws IndexOutOfBoundsException, which is caught
                    // and logged below.
                    StayerText.setText(inputData.get(position).getUserName());
                    roomText.setText(inputData.get(position).getRoomName());

                } else {
                    bundle.putString("種別", "一括入力");

                    // Bulk input receives a list of selected row positions.
                    checkPosition = intent.getIntegerArrayListExtra("position");
                }
                // HaisetsuInputFragment works on index 0 for single and bulk input alike, so one
                // entry is enough. It must exist before the fragment is created.
                haisetsuCheckData.initDataList(1, timeData);
                // Read after initDataList, so that checkData refers to the single entry just
                // prepared.
                checkData = haisetsuCheckData.getDataList();
            }

        } catch (NullPointerException e) {
            // Both handlers only log, so the activity goes on with whichever fields were already
            // set.
            LogUtil.e(LogUtil.getTag(), e.toString());
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // When this check is true, the method returns before any layout or fragment is
            // created.
            if (judgeReturnLogin()) {
                return;
            }

            // getIntentValue looks up nameText and roomNumText, so this layout must be set first.
            setContentView(R.layout.activity_common_input);

            //インテントでの取得は先に行う
            getDate();
            // Must run before setToolbarTitle and fragment creation, because it fills the bundle,
            // the mode and the input list they depend on.
            getIntentValue();

            setToolbarTitle();

            //操作データここから

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            HaisetsuInputFragment fragment = new HaisetsuInputFragment();
            // The "frag" tag is how onActivityResult finds this fragment again.
            transaction.add(R.id.container, fragment, "frag");
            // commit only schedules the transaction, so the arguments set right after it are in
            // place before the fragment is attached.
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
     * Continues along one of two paths. With an image attached, the upload result arrives in
     * callbackSetImagePath, which then posts the record. Without one, the record is posted at
     * once.
     */
    public void onSave(View view) {

        try {
            //ローカル保存データの取得
            checkData = haisetsuCheckData.getDataList();
            // The time shown on screen (changed through the time picker) becomes the record's
            // time. HaisetsuHistoryFragment re-sorts an edited row by this value.
            haisetsuCheckData.changeRecordTime(timeData, 0);

            if (imageAttached == true) {
                // The base URL is kept in the "CONNECTION_URL" preferences; if no value is stored,
                // the empty default leaves only the path.
                SharedPreferences data = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
                String connectionUrl = data.getString("ConnectionUrl", "");

                String url = connectionUrl + "/UserComment/Upload/CommentAttachedImage";
                new AsyncTaskImageUpload(HaisetsuInputActivity.this, url, imagePath, this).execute();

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
            // Found by the tag given in onCreate, so the picked or taken image is drawn into that
            // fragment's view.
            HaisetsuInputFragment fragment = (HaisetsuInputFragment) manager.findFragmentByTag("frag");
            View mLayout = fragment.getView();
            imageSetting(mLayout, requestCode, resultCode, intent);
            // The flag is set after a successful activity result. From then on, the comment object is
            // sent even when the text is blank. A new image takes the place of the stored one.
            if (resultCode == RESULT_OK) {
                imageAttached = true;
                isEditImage = false;
            }

            // Set for every result, whether the picker succeeded or was cancelled.
            BaseInputFragment.isReturnDialog = true;

        } catch (OutOfMemoryError e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void deletePic(View view) {
        try {
            // Clears only the stored path of the input entry, so a later request sends an empty
            // imagePath.
            super.deletePic(view);
            //データを消す

            checkData.get(0).setImagePath("");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * The response comes back in callbackSetApiReturnType.
     */
    private void commSetInputData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            SharedPreferences data = getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            String connectionUrl = data.getString("ConnectionUrl", "");
            String url = "";

            // "編集" posts to Update, "個別" posts to Insert, and any other mode posts to
            // CollectiveInsert.
            if (mInputTypeType.equals("編集")) {
                url = connectionUrl + "/NursingCareRecord/Excretion/Update";
            } else if (mInputTypeType.equals("個別")) {
                url = connectionUrl + "/NursingCareRecord/Excretion/Insert";
            } else {
                url = connectionUrl + "/NursingCareRecord/Excretion/CollectiveInsert";
            }

            // The array has one slot per InfoIndex constant, filled by ordinal. Slots not set here
            // stay null.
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
     * Builds {"excretionListForRegister":[record]}. The record object carries the stayerList of
     * user ids, the record id, date and time, the type, the urination and defecation objects, the
     * control means and the comment, so one record is shared by every listed user.
     */
    private String makeJsonString() {
        String jsonString = "";

        try {
            LogUtil.d(LogUtil.getTag(), "start");
            HaisetsuInputData checkData = this.checkData.get(0);
            //複数件処理もできるように配列で処理
            int cnt = 0;
            // With mode "一括" and selected positions [2, 5], cnt is 2 and stayerList gets the user
            // ids of rows 2 and 5. In any other mode, checkPosition is replaced by a one-element
            // list holding position.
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
                //編集の場合userIdはhaisetsuCheckDataのもの
                if (mInputTypeType.equals("編集")) {
                    // In edit mode the user id comes from the shared HaisetsuInputData instance
                    // (set by HaisetsuHistoryData.fromJson), not from a row of the list.
                    thirdObject.put("userId", haisetsuCheckData.getUserId_2());
                } else {
                    // In modes other than edit, each id is read from inputData at the index held
                    // in checkPosition.
                    thirdObject.put("userId", inputData.get(checkPosition.get(i)).getUserId_2());
                }
                ThirdArray.put(thirdObject);
            }

            secondObject.put("stayerList", ThirdArray);

            if (mInputTypeType.equals("編集")) {
                // New records send JSON null as recordId, so only an edit names an existing
                // record.
                secondObject.put("recordId", checkData.getRecordId());
            } else {
                secondObject.put("recordId", JSONObject.NULL);
            }

            // getElapsedTime parses the same value with the pattern "yyyy/MM/dd", so the request
            // gets it as "yyyyMMdd".
            secondObject.put("recordDate", super.getRecordDate().replace("/", ""));

            String date = backTimeFormat(timeData);
            secondObject.put("recordTime", date);

            // 大分類(1:トイレ 2:オムツ 3:尿器 4:排便コントロール)
            String type = haisetsuData.convertTypeFromEnumToNumber(checkData.getCategory());
            secondObject.put("type", type);

            //排尿
            JSONObject urinationObj = new JSONObject();
            urinationObj.put("urinationQuantity", haisetsuData.convertResultFromEnumToNumber(checkData.getUrinationResult()));
            // The icon type is stored as a string: exactly "true" sends "1", and any other value
            // sends "0".
            urinationObj.put("adhesion", checkData.getUrinationIconType().equals("true") ? "1" : "0");
            // Type "3" is urine collection. Its amounts default to "0" when empty, as in the
            // continuous input.
            if (type.equals("3") && checkData.getUrinationValue().equals("")) {
                urinationObj.put("urineCollectionQuantity", "0");
            } else {
                urinationObj.put("urineCollectionQuantity", checkData.getUrinationValue());
            }
            if (type.equals("3") && checkData.getUrinationAdValue().equals("")) {
                urinationObj.put("adhesionQuantity", "0");
            } else {
                urinationObj.put("adhesionQuantity", checkData.getUrinationAdValue());
            }
            secondObject.put("urinationResult", urinationObj);

            //排便
            JSONObject defecationObj = new JSONObject();
            // For type "3" the defecation quantity is always "1" and the stored defecation result
            // is not read.
            if (type.equals("3")) {
                defecationObj.put("defecationQuantity", "1");
            } else {
                defecationObj.put("defecationQuantity", haisetsuData.convertResultFromEnumToNumber(checkData.getDefecationResult1()));
            }
            defecationObj.put("adhesion", checkData.getDefecationIconType().equals("true") ? "1" : "0");
            // Hardness is converted and sent for every type, including those where the screen may
            // leave it empty.
            defecationObj.put("defecationHardness", haisetsuData.convertHardnessFromEnumToNumber(checkData.getDefecationResult2()));
            secondObject.put("defecationResult", defecationObj);

            // 排便コントロール方法(ボタンの文言のまま送る。連続入力と同じ)
            secondObject.put("defecationControlMeans", checkData.getControlType());

            JSONObject commentObj = new JSONObject();//コメントオブジェクト作成

            // The comment is sent as JSON null only when the text is blank, no image was attached
            // and the record had no stored image. A null comment would throw here, and the method
            // would then return an empty string.
            if (checkData.getComment().trim().isEmpty() && imageAttached == false && isEditImage == false) {
                secondObject.put("comment", JSONObject.NULL);
            } else {
                // The comment's userId is the logged-in user from LocalInfoData, not the stayer.
                // commentType is always "3".
                commentObj.put("userId", LocalInfoData.getInstance().getUserId());
                commentObj.put("text", checkData.getComment());
                commentObj.put("imagePath", checkData.getImagePath());
                commentObj.put("commentType", "3");
                secondObject.put("comment", commentObj);
            }

            // One record object is sent per request, however many users are in stayerList.
            firstArray.put(secondObject);//登録データを一番目の配列の中に
            json.put("excretionListForRegister", firstArray);//追加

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
     * Nothing is done when the task finishes; the outcome is handled in callbackSetApiReturnType.
     */
    @Override
    public void callbackFinish() {

    }

    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiRet) {
        try {
            // finish runs only after setListData, so the list already holds the new values when it
            // shows again.
            if (apiRet.result == CommunicateDefine.Result.SUCCEED) {
                //成功時は一覧データを更新して終了
                setListData();
                finish();
            } else {
                // On failure the activity stays open with its input intact, and the base class
                // handles the error.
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
                // The upload response is read as an object whose "imageFile" array holds the
                // stored path first. That path replaces the local one before the record is posted.
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("imageFile");
                String imagePath = jsonArray.get(0).toString();
                checkData.get(0).setImagePath(imagePath);
                commSetInputData();
            } else {
                // On a failed upload the record is not posted at all.
                super.callbackSetImagePath(response, apiRet);
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Applies a successful save to the list rows held in memory, so the list can show it without
     * reloading.
     */
    private void setListData() {
        try {
            // 編集：履歴画面(HaisetsuHistoryFragment)が再表示時に並べ替えと一覧行の更新を行う
            if (mInputTypeType.equals("編集")) {
                haisetsuCheckData.setIsEditDataChange(true);
                return;
            }

            HaisetsuInputData check = checkData.get(0);
            // Bulk mode updates each selected row; the other modes update only the row at
            // position.
            int num = mInputTypeType.equals("一括") ? checkPosition.size() : 1;

            int pos;
            for (int i = 0; i < num; i++) {
                pos = mInputTypeType.equals("一括") ? checkPosition.get(i) : position;
                HaisetsuData row = inputData.get(pos);
                //最新のデータに該当するかを判断
                if (judgeRecentRecordData(timeData, row.getRecordTime())) {
                    // The reset clears values from an earlier record, so a category switch leaves
                    // no stale fields behind (same rules as ContinuousInputActivity).
                    row.resetHaisetsuData();
                    switch (check.getCategory()) {
                        case "DIAPERS": //おむつ
                        case "WATER_CLOSET": //WC
                            row.setCategory(check.getCategory());
                            // Blank values are skipped, so the field keeps what resetHaisetsuData
                            // left in it.
                            if (!check.getUrinationResult().equals("")) {
                                row.setUrinationResult(check.getUrinationResult());
                            }
                            if (!check.getUrinationIconType().equals("")) {
                                row.setUrinationIconType(check.getUrinationIconType());
                            }
                            if (!check.getDefecationResult1().equals("")) {
                                row.setDefecationResult1(check.getDefecationResult1());
                            }
                            // Hardness is copied even when empty, unlike the fields around it.
                            row.setDefecationResult2(check.getDefecationResult2());
                            if (!check.getDefecationIconType().equals("")) {
                                row.setDefecationIconType(check.getDefecationIconType());
                            }
                            break;
                        case "URINE_COLLECTION": //尿器
                            row.setCategory("URINE_COLLECTION");
                            // A blank amount becomes "0", as in the request built by
                            // makeJsonString.
                            row.setUrinationValue(check.getUrinationValue().equals("") ? "0" : check.getUrinationValue());
                            row.setUrinationAdValue(check.getUrinationAdValue().equals("") ? "0" : check.getUrinationAdValue());
                            row.setDefecationResult1("NONE");
                            row.setDefecationResult2("");
                            break;
                        case "DEFECATION_CONTROL": //排便コントロール
                            row.setCategory("DEFECATION_CONTROL");
                            row.setControlType(check.getControlType());
                            break;
                        // An unknown category still gets the reset and the time and flags below.
                        default:
                            break;
                    }
                    row.setRecordTime(timeData);
                    row.setWallTime(getElapsedTime());
                    row.setHistoryFlag("1");
                    // Unlike makeJsonString, isEditImage is not checked, because edit mode
                    // returned earlier.
                    if (check.getComment().trim().isEmpty() && imageAttached == false) {
                        row.setCommentFlag("0");
                    } else {
                        row.setCommentFlag("1");
                    }
                }
            }

            // Writes the updated list back into the HaisetsuData singleton.
            haisetsuData.changeDataList(inputData);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 記録時刻から現在までの経過時間("1時間5分経過"の形式)
     */
    private String getElapsedTime() {
        // Returns an empty string if either time fails to parse.
        String msg = "";//日時をフォーマット(時分)
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // Times may start with a space for one-digit hours; " 9:05" becomes "09:05" so that
            // the HH pattern can parse it.
            Date d1 = format.parse(super.getRecordDate() + " " + timeData.replaceFirst("^ ", "0"));//記録時間
            // The current time is paired with today's date and the record time with the record
            // date, so a record from an earlier day counts the days in between.
            Date d2 = format.parse(super.getTodayRecordDate() + " " + getNowTime().replaceFirst("^ ", "0"));//今の時間
            long diff = d2.getTime() - d1.getTime();//経過時間

            SimpleDateFormat format2 = new SimpleDateFormat("HH時間mm分経過");
            // With GMT, a difference of 65 minutes formats as "01時間05分経過", with no local offset
            // added.
            format2.setTimeZone(TimeZone.getTimeZone("GMT"));
            msg = format2.format(new Date(diff));
            StringBuilder builder = new StringBuilder();
            builder.append(msg);
            // Leading zeros of the hours and minutes are dropped, and a zero hour part is removed:
            // "01時間05分経過" becomes "1時間5分経過", "00時間25分経過" becomes "25分経過".
            if(builder.charAt(4) == '0') {
                builder.setCharAt(4, ' ');
            }
            if(builder.charAt(0) == '0') {
                builder.setCharAt(0, ' ');
            }
            msg = new String(builder);
            // Blanking index 0 turns a zero hour into " 0時間", which this removes. Then all
            // remaining spaces are dropped.
            msg = msg.replace(" 0時間", "");
            msg = msg.replace(" ","");
            LogUtil.d("経過時間計算", "ローカルで算出した経過時間 : " + msg);
        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return msg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the bundle is released here; the singleton data outlives the activity.
        if (null != bundle) {
            bundle = null;
        }

        LogUtil.d(LogUtil.getTag(), "Activity破棄");
    }

}
