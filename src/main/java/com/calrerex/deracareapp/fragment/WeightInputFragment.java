/*
 * Provides the weight and comment input form, whose behaviour depends on the "種別" argument:
 * single, continuous, bulk or edit entry. Continuous mode reads and writes the entry at the given
 * position in the WeightData singleton, and edit mode reads and writes LocalData. The text
 * watchers copy every change into whichever of those the mode uses, while single and bulk entry
 * only set isReturnDialog. An attached image is decoded from a local file in continuous mode or
 * downloaded from the server in edit mode, and onDestroyView recycles it and drops the view
 * references.
 */
package com.calrerex.deracareapp.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.BitmapUtil;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.LocalData;
import com.calrerex.deracareapp.data.WeightData;
import com.calrerex.deracareapp.server.AsyncTaskImageDownload;
import com.calrerex.deracareapp.server.CommunicateDefine;

public class WeightInputFragment extends BaseInputFragment implements AsyncTaskImageDownload.Callbacks {
    private Bundle bundle;
    /**
     * Holds one of the TYPE_ values below, and the text watchers branch on it.
     */
    private int inputType;
    // 体重X10(値のみ)
    private String weightValue;
    // コメント
    private String comment;
    private WeightData weightInputData;
    private LocalData localData;
    private EditText weightText;
    private EditText commentText;
    private Bitmap bitmap;
    private int TYPE_SINGLE = 0;
    private int TYPE_CONTINUE = 1;
    private int TYPE_ALL = 2;
    private int TYPE_EDIT = 3;
    /**
     * Index into WeightData's local list, read only in continuous mode.
     */
    private int position = 0;
    private View rootView;
    private LinearLayout mFocusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            rootView = inflater.inflate(R.layout.fragment_weight_input, container, false);
            // Kept because onActivityCreated, which runs after this, reads the entry type from it.
            bundle = getArguments();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // Reset so that every mode starts from empty strings. Only edit mode fills them from
            // LocalData.
            weightValue = "";
            comment = "";
            TextView otherDayText;

            weightText = (EditText) rootView.findViewById(R.id.weightInputText);
            commentText = (EditText) rootView.findViewById(R.id.commentInputText1);
            picZone = (ImageView) rootView.findViewById(R.id.picZone);
            deleteButton = (ImageView) rootView.findViewById(R.id.picDeleteBtn);
            // If "種別" is absent, getString returns null and the equals call throws into the catch
            // below, so none of the listeners are attached.
            if (bundle.getString("種別").equals("個別入力")) {
                inputType = TYPE_SINGLE;
            } else if (bundle.getString("種別").equals("連続入力")) {
                inputType = TYPE_CONTINUE;
                position = bundle.getInt("position");
                weightInputData = WeightData.getInstance();
                // The saved image is shown only when the entry's path is neither null nor empty.
                if (weightInputData.getLocalDataList().get(position).getImagePath() != null && !weightInputData.getLocalDataList().get(position).getImagePath().equals("")) {
                    picZone.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    bitmap = BitmapFactory.decodeFile(weightInputData.getLocalDataList().get(position).getImagePath());
                    picZone.setImageBitmap(bitmap);
                }
            } else if (bundle.getString("種別").equals("一括入力")) {
                inputType = TYPE_ALL;
            }
            // This is a separate if rather than another else-if. Because the four values differ,
            // at most one branch still matches.
            if (bundle.getString("種別").equals("編集")) {
                inputType = TYPE_EDIT;
                localData = LocalData.getInstance();
                // LocalSaveData1 holds the weight as tenths digits, which the history screen later
                // divides by 10.
                weightValue = localData.getLocalSaveData1();
                comment = localData.getComment();
                // The fields are filled before the watchers are attached further down. As a
                // result, this prefill neither sets isReturnDialog nor writes back into LocalData.
                weightText.setText(weightValue);
                commentText.setText(comment);
                // An empty image path means no image, so no download is started.
                if (!localData.getImagePath().equals("")) {
                    commDownloadImagePath(localData.getImagePath());
                }
            }

            setFont();

            // 入力欄クリア時にカーソルがEditTextにあたらないようにする
            mFocusView = (LinearLayout) rootView.findViewById(R.id.inputZone);
            // Focus is parked on the container so that the cursor does not land in either
            // EditText.
            mFocusView.requestFocus();

            mFocusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isFocusViewTouch = true;
                    mFocusView.setFocusable(true);
                    mFocusView.setFocusableInTouchMode(true);
                    mFocusView.requestFocus();
                    // Returning false leaves the touch event to continue through normal handling
                    // after focus moves to the container.
                    return false;
                }
            });

            weightText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    isReturnDialog = true;
                    // The field is passed through textTrimming and reassigned before its text is
                    // stored.
                    weightText = textTrimming(weightText);
                    // データ保持
                    if (inputType == TYPE_CONTINUE) {
                        // Continuous entry writes the raw digits into WeightData at position. Edit
                        // entry writes them into LocalSaveData1, which the history screen parses
                        // as an integer.
                        weightInputData.changeWeightValueData(weightText.getText().toString(), position);
                    } else if (inputType == TYPE_EDIT) {
                        localData.setLocalSaveData1(weightText.getText().toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            commentText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    isReturnDialog = true;

                    // データ保持
                    if (inputType == TYPE_CONTINUE) {
                        // Same routing as the weight watcher: continuous entry writes the comment
                        // into WeightData at position, and edit entry writes it into LocalData.
                        weightInputData.changeCommentData(commentText.getText().toString(), position);
                    } else if (inputType == TYPE_EDIT) {
                        localData.setComment(commentText.getText().toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            setOnFocusChange(weightText);
            setOnFocusChange(commentText);
            otherDayText = (TextView) rootView.findViewById(R.id.otherDayText);
            setDateText(otherDayText);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    void setFont() {
        // 数字のみ使用（小数点使用不可）
        weightText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Digits only, with no decimal point, so a weight is typed in tenths. For example, 65.5 is
        // entered as 655.
        weightText.setGravity(Gravity.RIGHT);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void commDownloadImagePath(String imageFile) {
        try {
            SharedPreferences connection = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Activity.MODE_PRIVATE);
            String url = connection.getString("ConnectionUrl", "");
            // The base URL comes from shared preferences. The download path and the image file
            // name are appended as given, without encoding.
            url += "/UserComment/Download/CommentAttachedImage";
            url += "?imageFile=" + imageFile;

            LogUtil.d(LogUtil.getTag(), "start");
            AsyncTaskImageDownload asyncTaskImageDownload = new AsyncTaskImageDownload(getActivity(), url, this, 0);

            asyncTaskImageDownload.execute();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void callbackImagePath(byte[] bytes, CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            // A null byte array means the download failed, so only an alert is shown and the image
            // views stay as they were.
            if (bytes == null) {
                AlertDialogUtil.displayAlertDialog(getActivity(), "通信エラー", "画像の取得に失敗しました。");
            } else {
                // The decoded bitmap replaces the field, so onDestroyView recycles the most
                // recently shown image.
                bitmap = BitmapUtil.loadSavedSizeBitmap(1000, bytes);
                picZone.setImageBitmap(bitmap);
                picZone.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(bitmap != null){
            // Recycling frees the bitmap's pixel memory once the view is gone, and the field is
            // cleared so it cannot be reused afterwards.
            bitmap.recycle();
            bitmap = null;
        }
        if (rootView != null) {
            rootView = null;
        }
        if (mFocusView != null) {
            mFocusView = null;
        }
        if (commentText != null) {
            commentText.setBackgroundDrawable(null);
            commentText = null;
        }
        if (weightText != null) {
            weightText.setBackgroundDrawable(null);
            weightText = null;
        }
        if (bundle != null) {
            bundle = null;
        }
        if (picZone != null) {
            picZone.setImageBitmap(null);
            picZone.setImageDrawable(null);
            picZone = null;
        }
        if (deleteButton != null) {
            deleteButton.setImageBitmap(null);
            deleteButton = null;
        }
        LogUtil.d(LogUtil.getTag(), "Fragment破棄");
    }
}
