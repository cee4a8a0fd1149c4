/*
 * Records a bathing entry in one of three modes set by mInputTypeType: a single resident, several
 * checked residents at once, or an edit of an existing history record. getIntentValue reads the
 * mode, fills the header and builds the bundle passed to BathingInputFragment. On save, the first
 * element of the shared temporary list gets the entered time and comment. With an image attached,
 * it is uploaded first and callbackSetImagePath continues from the returned path; otherwise
 * commSetInputData posts makeJsonString's JSON straight away. A successful reply makes setListData
 * copy the values into the shared lists, and then the screen finishes.
 */
package com.calrerex.deracareapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.BathingData;
import com.calrerex.deracareapp.data.BathingHistoryData;
import com.calrerex.deracareapp.data.BathingInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.BathingInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 入浴入力画面
 */

public class BathingInputActivity extends BaseInputActivity implements AsyncTaskHttpRequest.Callbacks, AsyncTaskImageUpload.Callbacks {

    private CommunicateDefine.ApiReturnType apiReturnType;
    /**
     * Shared instance from BathingInputData.getInstance(). This screen edits element 0 of its
     * temporary list and writes the results back into its data list or history list.
     */
    private BathingInputData bathingInputData;
    private Intent returnIntent = new Intent();
    private Bundle bundle;
    /**
     * The row index parsed from the "position" extra in edit and individual modes. In bulk mode,
     * checkPosition holds the indices instead.
     */
    private int position;

    public BathingInputActivity() {
        // ApiReturnType is an inner class, so it needs an enclosing CommunicateDefine instance to
        // be created.
        apiReturnType = (new CommunicateDefine()).new ApiReturnType();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (judgeReturnLogin()) return;

            setContentView(R.layout.activity_common_input);

            //今回の遷移データの取得
            getIntentValue();

            getDate();

            setToolbarTitle();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            BathingInputFragment bathingInputFragment = new BathingInputFragment();
            transaction.add(R.id.container, bathingInputFragment, "frag");
            transaction.commit();

            //ここでデータを渡してあげる
            bathingInputFragment.setArguments(bundle);
            setTabLayout();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    protected void getIntentValue() {
        try {
            super.getIntentValue();
            Intent intent = getIntent();

            //データ受け渡し
            bundle = new Bundle();

            bathingInputData = BathingInputData.getInstance();

            TextView nameText = findViewById(R.id.nameText);
            TextView roomNumText = findViewById(R.id.roomNumText);

            timeData = getNowTime();

            // "編集" is edit and "個別" is individual, while any other mode falls to the bulk branch.
            // The fragment receives a matching "種別" value in each case.
            if (mInputTypeType.equals("編集")) {
                bundle.putString("種別", "編集");
                String positionString = intent.getStringExtra("position");
                // parseInt throws on a missing or non-numeric extra. The catch below only logs it,
                // which leaves the header unset.
                position = Integer.parseInt(positionString);

                //カレンダーにデータをセットする
                changeCalendarDate(((BathingInputData) bathingInputData.getDataListTmp().get(0)).getRecordDate());
                timeData = ((BathingInputData) bathingInputData.getDataListTmp().get(0)).getRecordTime();

                nameText.setText(intent.getStringExtra("利用者名"));
                roomNumText.setText(intent.getStringExtra("部屋番号"));
                //画像の編集だと分からないように、フラグを切り替える
                if (((BathingInputData) bathingInputData.getDataListTmp().get(0)).getImagePath() != null && !((BathingInputData) bathingInputData.getDataListTmp().get(0)).getImagePath().equals("")) {
                    // A record that already has an image is flagged, so makeJsonString still sends
                    // a comment object and setListData still marks the comment even when the text
                    // is blank.
                    isEditImage = true;
                }
            } else if (mInputTypeType.equals("個別")) {
                //個別入力画面
                bundle.putString("種別", "個別入力");
                String positionString = intent.getStringExtra("position");
                position = Integer.parseInt(positionString);
                // Individual mode takes the header from the data-list row at position, not from
                // intent extras as edit mode does.
                nameText.setText(bathingInputData.getDataList().get(position).getUserName());
                roomNumText.setText(bathingInputData.getDataList().get(position).getPlace());
            } else {
                bundle.putString("種別", "一括入力");
                // Bulk mode receives the checked row indices as an integer list, and no single
                // position is parsed.
                checkPosition = intent.getIntegerArrayListExtra("position");
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 画面破棄時の処理
     */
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

    /**
     * 戻るボタン処理
     */
    @Override
    protected void returnMenu() {
        try {
            // The caller gets RESULT_OK with "状態" set to "戻る", so a back press differs from a save
            // only by this extra.
            returnIntent.putExtra("状態", "戻る");
            setResult(RESULT_OK, returnIntent);
            resetCalendarDate();
            returnMainMenu();
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    /**
     * 保存ボタン処理
     *
     * @param view 保存ボタンオブジェクト
     */
    public void onSave(View view) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            BathingInputFragment fragment = (BathingInputFragment) getSupportFragmentManager().findFragmentByTag("frag");
            // The comment comes from the fragment tagged "frag" in onCreate. If that fragment or
            // its view is missing, the call throws and the error is only logged.
            EditText historyComment = fragment.getView().findViewById(R.id.commentInputText1);
            String comment = historyComment.getText().toString();

            //画像が添付されているときは、先に画像をアップロードする
            bathingInputData.getDataListTmp().get(0).setRecordTime(timeData);
            ((BathingInputData) bathingInputData.getDataListTmp().get(0)).setComment(comment);
            // Time and comment are stored on the temporary entry first, so both paths build the
            // request from them. The upload path reaches commSetInputData only later, through
            // callbackSetImagePath.
            if (imageAttached) {
                SharedPreferences pref = getSharedPreferences("CONNECTION_URL", MODE_PRIVATE);
                // Falls back to an empty base URL when the preference is absent, which leaves only
                // the relative path.
                String strUploadUrl = pref.getString("ConnectionUrl", "");
                AsyncTaskImageUpload asyncTaskImageUpload = new AsyncTaskImageUpload(
                        this,
                        strUploadUrl + "/UserComment/Upload/CommentAttachedImage",
                        imagePath,
                        this);
                asyncTaskImageUpload.execute();
            } else {
                commSetInputData();
            }

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 画像選択結果の処理
     */
    //画像の添付
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            BathingInputFragment fragment = (BathingInputFragment) getSupportFragmentManager().findFragmentByTag("frag");
            // On RESULT_OK the flags below send the next save through the image upload, clear the
            // existing-image flag and enable BaseInputFragment's return dialog.
            imageSetting(fragment.getView(), requestCode, resultCode, data);
            //インテントの結果の処理
            if (resultCode == RESULT_OK) {
                //直接、保存処理に行かないように、フラグを事前に立てる
                imageAttached = true;
                //削除の場合、フラグパターンあり
                isEditImage = false;
                //ダイアログの発動を可能に
                BaseInputFragment.isReturnDialog = true;
            }
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught, so other exceptions from the fragment lookup or
            // imageSetting propagate.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 画像を削除ボタン処理
     *
     * @param view 画像削除ボタンオブジェクト
     */
    @Override
    public void deletePic(View view) {
        try {
            // After the parent's deletion, the temporary entry's path is set to empty, so later
            // requests do not carry the old path.
            super.deletePic(view);
            ((BathingInputData) bathingInputData.getDataListTmp().get(0)).setImagePath("");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 端末独自のキーボード処理
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // The calendar date is reset on every key press, not only on back, before the default
            // handling runs. False is returned if either step throws.
            resetCalendarDate();
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            //エラーが発生した時
            return false;
        }
    }

    /**
     * インプットデータを設定する
     */
    private void commSetInputData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            SharedPreferences pref = getSharedPreferences("CONNECTION_URL", MODE_PRIVATE);
            String strUrl = pref.getString("ConnectionUrl", "");
            String strApiUrl;

            // Edit posts to Update, individual posts to Insert, and any other mode posts to
            // CollectiveInsert.
            if (mInputTypeType.equals("編集")) {
                strApiUrl = strUrl + "/NursingCareRecord/Bathing/Update";
            } else if (mInputTypeType.equals("個別")) {
                strApiUrl = strUrl + "/NursingCareRecord/Bathing/Insert";
            } else {
                strApiUrl = strUrl + "/NursingCareRecord/Bathing/CollectiveInsert";
            }

            // The array has one slot per InfoIndex value, each filled at its ordinal, so the slot
            // order follows the enum.
            String[] arCmdInfo = new String[CommunicateDefine.InfoIndex.values().length];
            arCmdInfo[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            arCmdInfo[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            arCmdInfo[CommunicateDefine.InfoIndex.URL.ordinal()] = strApiUrl;
            // If makeJsonString fails, it returns an empty string, and that string is still sent.
            arCmdInfo[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeJsonString();

            AsyncTaskHttpRequest comm = new AsyncTaskHttpRequest(this, arCmdInfo, this);
            comm.execute();
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * JSONデータを作成する
     *
     * @return 作成したJSONデータ
     */
    private String makeJsonString() {
        String jsonString = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            BathingInputData data = (BathingInputData) bathingInputData.getDataListTmp().get(0);
            int loopCount = 1;

            // The "一括" mode builds one stayer entry per checked index. Every other mode replaces
            // checkPosition with a one-element list holding position, so loopCount stays 1.
            if (mInputTypeType.equals("一括")) {
                loopCount = checkPosition.size();
            } else {
                checkPosition = new ArrayList<>();
                checkPosition.add(position);
            }
            //root領域
            JSONObject root = new JSONObject();

            JSONArray bathingListForRegisterJsonArray = new JSONArray();

            JSONObject bathingListForRegisterJsonObject1 = new JSONObject();

            JSONArray stayerListJsonArray = new JSONArray();

            // For example, checked indices [2, 5] give two stayerList entries, carrying the user
            // IDs of rows 2 and 5 in that order.
            for (int i = 0; i < loopCount; i++) {

                JSONObject stayerListJsonObject = new JSONObject();

                if (mInputTypeType.equals("編集")) {

                    // Edit mode takes the user ID held on the shared data object rather than from
                    // a list row.
                    stayerListJsonObject.put("userId", bathingInputData.getUserId_2());
                } else {
                    stayerListJsonObject.put("userId", bathingInputData.getDataList().get(checkPosition.get(i)).getUserId_2());
                }

                stayerListJsonArray.put(stayerListJsonObject);

            }

            bathingListForRegisterJsonObject1.put("stayerList", stayerListJsonArray);

            //編集の場合は既存のレコードIDを送る
            if (mInputTypeType.equals("編集")) {
                bathingListForRegisterJsonObject1.put("recordId", bathingInputData.getRecordId());
            } else {
                // New entries send a JSON null recordId, and only edits send the existing ID.
                bathingListForRegisterJsonObject1.put("recordId", JSONObject.NULL);
            }
            // The record date is sent with its slashes removed.
            bathingListForRegisterJsonObject1.put("recordDate", super.getRecordDate().replace("/", ""));
            bathingListForRegisterJsonObject1.put("recordTime", backTimeFormat(data.getRecordTime()));
            bathingListForRegisterJsonObject1.put("result", data.getBathingResult());

            JSONObject CommentJsonObject1 = new JSONObject();

            // The comment is sent as JSON null only when the text is blank, no new image is
            // attached, the stored path is empty and no existing image is flagged. If any of these
            // fails, a full comment object with commentType "2" is sent instead.
            if (data.getComment().trim().isEmpty() && !imageAttached && data.getImagePath().equals("") && !isEditImage) {
                bathingListForRegisterJsonObject1.put("comment", JSONObject.NULL);
            } else {
                CommentJsonObject1.put("userId", LocalInfoData.getInstance().getUserId());
                CommentJsonObject1.put("text", data.getComment());
                CommentJsonObject1.put("imagePath", data.getImagePath());
                CommentJsonObject1.put("commentType", "2");
                // In edit mode, the history row at position takes the new image path while the
                // request is still being built, before the server replies.
                bathingListForRegisterJsonObject1.put("comment", CommentJsonObject1);
                //編集の場合は履歴リストの画像パスも更新する
                if (mInputTypeType.equals("編集")) {
                    ((BathingHistoryData) bathingInputData.getDataHistoryList().get(position)).setImagePath(data.getImagePath());
                }
            }

            bathingListForRegisterJsonArray.put(bathingListForRegisterJsonObject1);

            root.put("bathingListForRegister", bathingListForRegisterJsonArray);
            jsonString = root.toString();
            LogUtil.d(LogUtil.getTag(), "jsonString: " + jsonString);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        // If any step above throws, this returns the empty string set at the start.
        return jsonString;
    }

    /**
     * 処理の終了時（何もしない）
     */
    @Override
    public void callbackFinish() {
    }

    /**
     * サーバーから通信結果を取得する
     *
     * @param apiReturnType 結果を格納したデータクラス
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            // On success the local lists are updated and the screen closes. Otherwise the parent
            // handles the result and the screen stays open.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                //選択したリストにデータを反映させる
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
     * サーバーから通信結果を取得する
     *
     * @param jsonString    画像ファイルアップロードによって帰ってきたJSON
     * @param apiReturnType 結果を格納したデータクラス
     */
    @Override
    public void callbackSetImagePath(String jsonString, CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            LogUtil.d(LogUtil.getTag(), "start" + jsonString);
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                JSONObject jsonObject = new JSONObject(jsonString);
                // The upload reply must contain an "imageFile" array, and its first element
                // becomes the stored path before the record is posted. A failed upload goes to the
                // parent, and no record is sent.
                JSONArray imageArray = jsonObject.getJSONArray("imageFile");

                //画像添付時の保存処理
                ((BathingInputData) bathingInputData.getDataListTmp().get(0)).setImagePath(imageArray.get(0).toString());
                commSetInputData();
            } else {
                super.callbackSetImagePath(jsonString, apiReturnType);
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    //リストにデータを設定する
    private void setListData() {
        try {
            int loopCount1;
            List<BaseData> dataList = null;

            // These values are read once from the temporary entry and copied into every target
            // row.
            String time = bathingInputData.getDataListTmp().get(0).getRecordTime();
            String bathingResult = ((BathingInputData) bathingInputData.getDataListTmp().get(0)).getBathingResult();
            String comment = ((BathingInputData) bathingInputData.getDataListTmp().get(0)).getComment().trim();
            // Edit writes to the history list, while "個別" and "一括" write to the data list. Any
            // other mode string gives zero iterations and leaves dataList null.
            switch (mInputTypeType) {
                case "編集":
                    loopCount1 = 1;
                    dataList = bathingInputData.getDataHistoryList();
                    break;

                case "個別":
                    loopCount1 = 1;
                    dataList = bathingInputData.getDataList();
                    break;

                case "一括":
                    loopCount1 = checkPosition.size();
                    dataList = bathingInputData.getDataList();
                    break;
                default:
                    loopCount1 = 0;
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
            }

            int targetListPosition = 0;
            for (int i = 0; i < loopCount1; i++) {
                switch (mInputTypeType) {
                    case "編集":
                    case "個別":
                        targetListPosition = position;
                        break;

                    case "一括":
                        // For example, checked indices [1, 4] make rows 1 and 4 each receive the
                        // same time, result and comment flag.
                        targetListPosition = checkPosition.get(i);
                        break;
                    default:
                        LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                        break;
                }

                // A row is overwritten only when judgeRecentRecordData, comparing the entered time
                // with the row's stored time, returns true.
                boolean saveFlag = judgeRecentRecordData(timeData, dataList.get(targetListPosition).getRecordTime());
                if (saveFlag) {

                    String commentString = comment.trim();

                    switch (mInputTypeType) {
                        case "編集":
                            // Only the edit path marks the shared data as changed. Its comment
                            // flag and text are set only when there is text or an image; otherwise
                            // the row keeps its previous comment.
                            bathingInputData.setEditDataChange(true);
                            ((BathingHistoryData) dataList.get(targetListPosition)).setRecorderName(LocalInfoData.getInstance().getName());
                            ((BathingHistoryData) dataList.get(targetListPosition)).setRecordTime(time);
                            ((BathingHistoryData) dataList.get(targetListPosition)).setBathingResult(bathingResult);
                            //コメントまたは画像がある場合
                            if (!commentString.isEmpty() || imageAttached || isEditImage) {
                                ((BathingHistoryData) dataList.get(targetListPosition)).setCommentFlag("1");
                                ((BathingHistoryData) dataList.get(targetListPosition)).setComment(commentString);
                            }
                            break;
                        // Individual and bulk rows always get a comment flag of "0" or "1"
                        // recomputed from the current text and image, and are marked as having
                        // history.
                        case "個別":
                        case "一括":
                            ((BathingData) dataList.get(targetListPosition)).setRecordTime(time);
                            ((BathingData) dataList.get(targetListPosition)).setBathingResult(bathingResult);
                            //コメントフラグを修正する
                            if (commentString.isEmpty() && !imageAttached) {
                                ((BathingData) dataList.get(targetListPosition)).setCommentFlag("0");
                            } else {
                                ((BathingData) dataList.get(targetListPosition)).setCommentFlag("1");
                            }
                            ((BathingData) dataList.get(targetListPosition)).setHistoryFlag("1");
                            break;
                        default:
                            LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                            break;
                    }

                }
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
