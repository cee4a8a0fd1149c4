/*
 * Takes a comment, optionally with an image, for either one row or a batch of checked rows, and
 * posts it to the server. getIntentValue picks the mode from mInputTypeType and sizes the local
 * entry list in the CommentData singleton. onSave validates the input, then either uploads the
 * image first, whose callback stores the returned path and continues, or sends straight away.
 * commSetInputData posts the JSON built by makeJsonString. On success, setListData writes the new
 * comment into the shared row list before the activity finishes.
 */
package com.calrerex.deracareapp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.calrerex.deracareapp.data.CommentData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.fragment.BaseInputFragment;
import com.calrerex.deracareapp.fragment.CommentInputFragment;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.AsyncTaskImageUpload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentInputActivity extends BaseInputActivity
        implements AsyncTaskHttpRequest.Callbacks, AsyncTaskImageUpload.Callbacks {

    /**
     * Arguments for CommentInputFragment: the "種別" mode and, in individual mode, the row position.
     */
    private Bundle bundle;
    private CommentData commentData;
    private CommentInputFragment fragment;
    /**
     * Shared row list from the CommentData singleton. Its rows supply display names and stayer
     * IDs, and setListData updates them in place.
     */
    private List<CommentData> inputData;
    /**
     * Local entry list. Entry 0 holds the one comment text and image path used for every target
     * row.
     */
    private List<CommentData> checkData;
    /**
     * Index into inputData of the single row edited in individual mode.
     */
    private int position;

    @Override
    protected void getIntentValue() {
        try {
            super.getIntentValue();
            Intent intent = getIntent();
            bundle = new Bundle();
            TextView textViewName = (TextView) findViewById(R.id.nameText);
            TextView textViewRoomNum = (TextView) findViewById(R.id.roomNumText);
            commentData = CommentData.getInstance();
            inputData = commentData.getDataList();
            // Captures the input time once. The same value is sent as recordTime and written into
            // the rows by setListData.
            timeData = getNowTime();
            if (mInputTypeType.equals("個別")) {
                bundle.putString("種別", "個別入力");
                position = Integer.parseInt(intent.getStringExtra("position"));
                bundle.putInt("position", position);
                commentData.initLocalDataList(1);
                textViewName.setText(inputData.get(position).getUserName());
                textViewRoomNum.setText(inputData.get(position).getRoomName());
            } else {
                // Batch mode: checkPosition holds the inputData indices of the checked rows, and
                // one local entry is created per row.
                bundle.putString("種別", "一括入力");
                checkPosition = intent.getIntegerArrayListExtra("position");
                commentData.initLocalDataList(checkPosition.size());
            }

        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            if (judgeReturnLogin()) {
                return;
            }
            setContentView(R.layout.activity_common_input);
            getDate();
            getIntentValue();
            setToolbarTitle();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The fragment is added under the tag "frag", which onActivityResult uses to find it
            // again.
            fragment = new CommentInputFragment();
            ft.add(R.id.container, fragment, "frag");
            ft.commit();
            fragment.setArguments(bundle);
            setTabLayout();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }

    }

    public void onSave(View v) {
        try {
            inputCheck();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * Requires either non-blank text or a non-empty imagePath; otherwise the field turns red and
     * an alert appears. The background is reset first, so an earlier red mark clears on a valid
     * retry.
     */
    private void inputCheck() {
        checkData = commentData.getLocalDataList();
        boolean flag = true;
        EditText commentText = (EditText) findViewById(R.id.commentInputText);
        commentText.setBackgroundResource(R.drawable.taion_text_layout);
        if (commentText.getText().toString().trim().length() == 0 && imagePath.equals("")) {
            showAlert("コメント未入力及び画像が添付されていません");
            commentText.setBackgroundColor(Color.RED);
            flag = false;
        }
        if (flag) {
            // With an image attached, the upload runs first and callbackSetImagePath sends the
            // comment afterwards. Without one, the comment is sent directly.
            if (imageAttached) {
                SharedPreferences pref;
                pref = getSharedPreferences("CONNECTION_URL", MODE_PRIVATE);
                String connectionUrl = pref.getString("ConnectionUrl", "");
                new AsyncTaskImageUpload(CommentInputActivity.this,
                        connectionUrl + "/UserComment/Upload/CommentAttachedImage", imagePath,
                        CommentInputActivity.this).execute();
            } else {
                commSetInputData();
            }
        }

    }

    @Override
    protected void showAlert(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("入力内容の誤り");
            builder.setMessage(message);
            builder.setPositiveButton(getResources().getString(R.string.DialogButtonOk), new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);
            CommentInputFragment frag = (CommentInputFragment) getSupportFragmentManager()
                    .findFragmentByTag("frag");
            View view = frag.getView();
            imageSetting(view, requestCode, resultCode, intent);
            // Marks an image as attached only when the activity result is OK.
            if (resultCode == RESULT_OK) {
                imageAttached = true;
            }
            // Set whatever the result code is.
            BaseInputFragment.isReturnDialog = true;
        } catch (OutOfMemoryError e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return super.onKeyDown(keyCode, event);
            }
            return super.onKeyDown(keyCode, event);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
            return false;
        }

    }

    /**
     * Fills the request slots by InfoIndex ordinal: the SEND process, the POST method, the batch
     * or single insert URL, and the JSON body. If makeJsonString fails it returns an empty string,
     * and that empty body is still sent.
     */
    private void commSetInputData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            SharedPreferences sharedPreferences = getSharedPreferences("CONNECTION_URL",
                    Context.MODE_PRIVATE);
            String connectionUrl = sharedPreferences.getString("ConnectionUrl", "");
            String infoString[] = new String[CommunicateDefine.InfoIndex.values().length];
            infoString[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            infoString[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            if (mInputTypeType.equals("一括")) {
                infoString[CommunicateDefine.InfoIndex.URL.ordinal()] = connectionUrl +
                        "/UserComment/CollectiveInsert";
            } else {
                infoString[CommunicateDefine.InfoIndex.URL.ordinal()] = connectionUrl +
                        "/UserComment/Insert";
            }
            infoString[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeJsonString();
            AsyncTaskHttpRequest taskHttpRequest = new AsyncTaskHttpRequest(CommentInputActivity
                    .this, infoString, this);
            taskHttpRequest.execute();
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }

    }

    /**
     * Builds {"commentListForRegister":[...]} holding a single register object whose stayerList
     * has one userId per target row. Three checked rows therefore send one comment with three
     * stayers.
     */
    private String makeJsonString() {
        String jsonString = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            CommentData bathData = checkData.get(0);
            int len = 0;
            if (mInputTypeType.equals("一括")) {
                len = checkPosition.size();
            } else {
                // Individual mode reuses the batch loop by replacing checkPosition with a
                // one-element list holding position.
                checkPosition = new ArrayList<>();
                checkPosition.add(position);
                len = 1;
            }
            JSONObject jObj = new JSONObject();
            JSONArray jsonCommentArray = new JSONArray();
            JSONObject registerObject = new JSONObject();
            JSONArray jsonLiverArray = new JSONArray();
            for (int i = 0; i < len; i++) {
                JSONObject jsonLiver = new JSONObject();
                jsonLiver.put("userId", inputData.get(checkPosition.get(i)).getUserId_2());
                jsonLiverArray.put(jsonLiver);
            }
            registerObject.put("stayerList", jsonLiverArray);
            // Slashes are stripped, so a yyyy/MM/dd value is sent as yyyyMMdd.
            registerObject.put("recordDate", super.getRecordDate().replace("/",""));
            registerObject.put("recordTime", backTimeFormat(timeData));
            JSONObject jsonComment = new JSONObject();
            String commentText = bathData.getCommentText().trim();
            // No text and no image sends comment as JSON null. Otherwise the comment carries the
            // local user's ID, the text (empty when blank, untrimmed otherwise), the image path
            // and a fixed commentType of "13".
            if (commentText.isEmpty() && !imageAttached) {
                registerObject.put("comment", JSONObject.NULL);
            } else {
                jsonComment.put("userId", LocalInfoData.getInstance().getUserId());
                if (!commentText.isEmpty()) {
                    jsonComment.put("text", bathData.getCommentText());
                } else {
                    jsonComment.put("text", "");
                }
                jsonComment.put("imagePath", bathData.getImagePath());
                jsonComment.put("commentType", "13");
                registerObject.put("comment", jsonComment);
            }
            jsonCommentArray.put(registerObject);
            jObj.put("commentListForRegister", jsonCommentArray);
            jsonString = jObj.toString();
            LogUtil.d(LogUtil.getTag(), "jsonString: " + jsonString);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return jsonString;
    }

    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType
                                                 apiReturnType) {
        try {
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                setListData();
                finish();
            } else {
                super.callbackSetApiReturnType(apiReturnType);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public void callbackSetImagePath (String result, CommunicateDefine
            .ApiReturnType apiReturnType) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = jsonObject.getJSONArray("imageFile");
                String string = jsonArray.get(0).toString();
                ((CommentData) commentData.getLocalDataList().get(0)).setImagePath(string);
                commSetInputData();
            } else {
                super.callbackSetImagePath(result, apiReturnType);
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * Updates a target row only when judgeRecentRecordData accepts timeData against the row's
     * time, or when the row's date differs from the current record date. Such a row gets the
     * comment text (empty if blank), timeData, the date from BaseActivity.cal as yyyy/MM/dd, and
     * both flags set to "1".
     */
    private void setListData() {
        try {
            int len = 0;
            int position = 0;
            // A mode that is neither value leaves len at 0, so no row changes, but the list is
            // still written back.
            if (mInputTypeType.equals("個別")) {
                len = 1;
            } else if (mInputTypeType.equals("一括")) {
                len = checkPosition.size();
            }
            for (int i = 0; i < len; i++) {
                if (mInputTypeType.equals("個別")) {
                    position = this.position;
                } else if (mInputTypeType.equals("一括")) {
                    position = checkPosition.get(i);
                }
                LogUtil.d(LogUtil.getTag(), "date"+inputData.get(position).getRecordDate());
                LogUtil.d(LogUtil.getTag(), "date"+super.getRecordDate());
                if (judgeRecentRecordData(timeData, inputData.get(position).getRecordTime())
                        || !inputData.get(position).getRecordDate().equals(super.getRecordDate
                        ())) {
                    if (checkData.get(0).getCommentText().trim().isEmpty()) {
                        inputData.get(position).setCommentText("");
                    } else {
                        inputData.get(position).setCommentText(checkData.get(0).getCommentText
                                ());
                    }
                    inputData.get(position).setRecordTime(timeData);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                    inputData.get(position).setRecordDate(sdf.format(BaseActivity.cal.getTime
                            ()));
                    inputData.get(position).setTodayCommentFlag("1");
                    inputData.get(position).setHistoryFlag("1");

                }

            }
            // Stores the edited rows back in the CommentData singleton.
            commentData.changeDataList(inputData);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }


    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (bundle != null) {
                bundle = null;
            }
            LogUtil.d(LogUtil.getTag(), "Activity破棄");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public void callbackFinish() {

    }
}
