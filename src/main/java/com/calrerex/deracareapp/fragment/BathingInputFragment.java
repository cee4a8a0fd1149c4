/*
 * Drives an Android input screen for one bathing record: it inflates the layout, keeps the
 * argument bundle, and picks the working record from the shared BathingInputData temporary list.
 * onActivityCreated needs both the view and the bundle from onCreateView. It binds the controls,
 * then fills them according to the bundle's "種別" value: edit, individual or batch, or continuous
 * input. From then on, taps on the six result buttons and edits to the comment write straight into
 * that record. In edit mode a stored image name is fetched from the server, and the callback shows
 * the picture. onDestroyView recycles the bitmap and drops the view references, but it keeps
 * position, isFirst and the record.
 */
package com.calrerex.deracareapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.BitmapUtil;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BathingInputData;
import com.calrerex.deracareapp.server.AsyncTaskImageDownload;
import com.calrerex.deracareapp.server.CommunicateDefine;

/**
 * 入浴入力画面フラグメント.
 */
public class BathingInputFragment extends BaseInputFragment implements View.OnClickListener, AsyncTaskImageDownload.Callbacks {

    /**
     * Root view from onCreateView; every findViewById in this class goes through it, so nothing
     * may touch controls before onCreateView has run or after onDestroyView nulls it.
     */
    private View v;

    // 前画面から受け取るデータ共通、固有
    private Bundle bundle;
    /**
     * Shared singleton whose temporary data list holds the records being entered; this fragment
     * only reads from it.
     */
    private BathingInputData bathingInputData;
    /**
     * The list entry at position itself, not a copy, so every setBathingResult or setComment call
     * below changes the record held in the shared list.
     */
    private BathingInputData _bathingInputData;

    // フォーカスがある画面のレイアウトを保持
    private LinearLayout mFocusView;

    // 領域
    private TextView timeText;
    private EditText commentText;
    /**
     * One button per bathing result code "1" to "6"; the screen shows at most one "_on" image,
     * because every change first calls resetButtonImage.
     */
    private ImageButton buttonBathingDone;
    private ImageButton buttonBathingDeconditioning;
    private ImageButton buttonBathingIndicationOfNurse;
    private ImageButton buttonBathingGoOut;
    private ImageButton buttonBathingSpongeBath;
    private ImageButton buttonBathingOther;

    // ＜フィールド＞
    private Bitmap bitmap;
    /**
     * Index into the temporary list; it is read from the bundle only for 連続入力, so every other mode
     * works on entry 0.
     */
    private int position = 0;
    /**
     * True on a new instance; the first 連続入力 pass sets a default and clears it, so a later view
     * recreation on the same instance restores the saved result, comment and image instead.
     */
    private boolean isFirst = true;

    // =============================================================================================
    //                                   ＜アプリ標準のメソッド＞
    // =============================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Unlike the other methods, this catch logs and then rethrows, so an inflate failure still
        // reaches the framework.
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // レイアウトの取得
            v = inflater.inflate(R.layout.fragment_bathing_input, container, false);

            // 前の画面から送られてきた共通データを取得(入力画面共通)
            bundle = this.getArguments();

            LogUtil.d(LogUtil.getTag(), "end");
            return v;
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
            throw ex;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        try {
            LogUtil.d(LogUtil.getTag(), "start");
            super.onActivityCreated(savedInstanceState);

            // Debug log of the view and activity references at this point in the lifecycle.
            LogUtil.d("v" + v, "getActivity" + getActivity());

            // 呼び出し種別が連続入力の場合、対象データの位置を取得
            if (bundle.getString("種別").equals("連続入力")) {
                // Only continuous input moves to another entry; for example, position 2 makes the
                // screen edit the third record in the temporary list.
                position = bundle.getInt("position");
            }

            // BathingInputDataクラスをインスタンス化
            bathingInputData = BathingInputData.getInstance();
            // The entry must be a BathingInputData; a different type throws ClassCastException,
            // which the catch at the end logs, skipping all the setup below.
            _bathingInputData = (BathingInputData) bathingInputData.getDataListTmp().get(position);

            // レイアウトファイルの取得
            getViewLayout();

            // 種類別の処理
            switch (bundle.getString("種別")) {

                // ＜編集＞
                case "編集" -> {
                    // Edit mode shows the saved time, lights the saved result button and restores
                    // the comment; this runs before the text watcher is attached, so it does not
                    // mark the screen as changed.
                    timeText.setText(_bathingInputData.getRecordTime());
                    // Relies on getViewLayout having bound the buttons, because setBathingResult
                    // dereferences all six of them.
                    setBathingResult();
                    commentText.setText(_bathingInputData.getComment());

                    // 画像パスが存在する場合
                    if (!_bathingInputData.getImagePath().equals("")) {
                        // サーバから画像を取得
                        commDownloadImagePath(_bathingInputData.getImagePath());
                    }
                }

                // ＜個別入力、一括入力＞
                case "個別入力", "一括入力" -> {
                    // 記録時間
                    timeText.setText(getNowTime());
                    // 入浴結果 入浴
                    _bathingInputData.setBathingResult("1");
                }

                // ＜連続入力＞
                case "連続入力" -> {
                    // 時間を設定
                    timeText.setText(_bathingInputData.getRecordTime());

                    // 2回目以降
                    if (!isFirst) {
                        // 入浴結果、コメント
                        setBathingResult();
                        // This also runs before the watcher is added, so restoring the comment
                        // does not raise isReturnDialog.
                        commentText.setText(_bathingInputData.getComment());
                        // 画像が存在した場合
                        if (_bathingInputData.getImagePath() != null && !_bathingInputData.getImagePath().equals("")) {
                            // Here the image path is a local file path, decoded directly, whereas
                            // edit mode sends the path to the server as a file name.
                            picZone.setVisibility(View.VISIBLE);
                            deleteButton.setVisibility(View.VISIBLE);

                            // Keeps the decoded bitmap in the field so that onDestroyView can
                            // recycle it.
                            bitmap = BitmapFactory.decodeFile(_bathingInputData.getImagePath());
                            picZone.setImageBitmap(bitmap);
                        }
                        // 初回
                    } else {
                        // On the first continuous pass the flag flips and the result defaults to
                        // "1", the 入浴 button's code.
                        isFirst = false;
                        // ＜入浴結果 入浴＞
                        _bathingInputData.setBathingResult("1");
                    }
                }

                default -> {
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                    // Any other type, including an unknown string, throws; the catch below only
                    // logs, so the focus handling, comment watcher and date text are never set up.
                    throw new Exception();
                }
            }

            // タッチでEditTextのフォーカスを外す処理のため
            mFocusView = v.findViewById(R.id.inputZone);
            // Gives the input zone the initial focus so the screen starts with focus on the zone
            // rather than the comment field.
            mFocusView.requestFocus();
            // Touching the zone makes it focusable and takes focus, which pulls focus away from
            // the comment EditText.
            mFocusView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // タッチでEditTextのフォーカスを外す処理のためtrue
                    isFocusViewTouch = true;
                    mFocusView.setFocusable(true);
                    mFocusView.setFocusableInTouchMode(true);
                    mFocusView.requestFocus();
                    // Returning false leaves the touch unconsumed, so the other views still
                    // receive it.
                    return false;
                }
            });

            // アプリ標準キーボード非表示
            setOnFocusChange(commentText);

            // コメント変更
            commentText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any keystroke marks the screen as edited and copies the whole current text
                    // into the record, so the record always matches the field.
                    isReturnDialog = true;
                    _bathingInputData.setComment(commentText.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Hands the otherDayText view nested inside the inputRecordTime block to the inherited
            // setDateText.
            setDateText(v.findViewById(R.id.inputRecordTime).findViewById(R.id.otherDayText));

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the base lifecycle call.
        super.onResume();
    }

    /**
     * レイアウトファイルの各コントロールをフィールドに補完.
     */
    private void getViewLayout() {

        // Failures are only logged, so onActivityCreated carries on with whichever fields were
        // bound before the exception.
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // inputZone 記録時間
            timeText = v.findViewById(R.id.inputRecordTime).findViewById(R.id.timeText);

            // inputZone コメント
            commentText = v.findViewById(R.id.commentInputText1);

            // inputZone 入浴法
            buttonBathingDone = v.findViewById(R.id.buttonBathingDone);
            buttonBathingDeconditioning = v.findViewById(R.id.buttonBathingDeconditioning);
            buttonBathingIndicationOfNurse = v.findViewById(R.id.buttonBathingIndicationOfNurse);
            buttonBathingGoOut = v.findViewById(R.id.buttonBathingGoOut);
            buttonBathingSpongeBath = v.findViewById(R.id.buttonBathingSpongeBath);
            buttonBathingOther = v.findViewById(R.id.buttonBathingOther);

            // The fragment itself handles all six buttons; onClick tells them apart by view id.
            buttonBathingDone.setOnClickListener(this);
            buttonBathingDeconditioning.setOnClickListener(this);
            buttonBathingIndicationOfNurse.setOnClickListener(this);
            buttonBathingGoOut.setOnClickListener(this);
            buttonBathingSpongeBath.setOnClickListener(this);
            buttonBathingOther.setOnClickListener(this);

            // イメージ領域、削除ボタン
            picZone = v.findViewById(R.id.picZone);
            deleteButton = v.findViewById(R.id.picDeleteBtn);

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }

    /**
     * 入浴の結果による入力ボタン変更.
     */
    private void setBathingResult() {

        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // Turns every button off first, so only the one matching the stored code ends up lit.
            resetButtonImage();

            // 入力ボタンの取得
            switch (_bathingInputData.getBathingResult()) {
                // 入浴
                case "1" -> {
                    LogUtil.d(LogUtil.getTag(), "編集前の結果は入浴");
                    buttonBathingDone.setImageResource(R.drawable.bathing_input_done_on);
                }
                // 体調不良
                case "2" -> {
                    LogUtil.d(LogUtil.getTag(), "編集前の結果は体調不良");
                    buttonBathingDeconditioning.setImageResource(R.drawable.bathing_input_deconditioning_on);
                }
                // Ns指示
                case "3" -> {
                    LogUtil.d(LogUtil.getTag(), "編集前の結果はNs指示");
                    buttonBathingIndicationOfNurse.setImageResource(R.drawable.bathing_input_indicationofnurse_on);
                }
                // 外出・受診
                case "4" -> {
                    buttonBathingGoOut.setImageResource(R.drawable.bathing_input_go_out_on);
                }
                // 清拭(代替)
                case "5" -> {
                    buttonBathingSpongeBath.setImageResource(R.drawable.bathing_input_spongebath_on);
                }
                // その他
                case "6" -> {
                    buttonBathingOther.setImageResource(R.drawable.bathing_input_other_on);
                }
                default -> {
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                    throw new Exception();
                }
            }

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }

    /**
     * ボタンクリック処理.
     *
     * @param v ViewID
     */
    @Override
    public void onClick(View v) {

        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // ボタン画像をリセット
            resetButtonImage();

            // 確認ダイアログ表示フラグを[true]に設定
            isReturnDialog = true;

            // Steps run in order: reset all images, set the confirmation flag, then light the
            // tapped button and store its code. For example, tapping buttonBathingGoOut stores
            // "4".
            switch (v.getId()) {
                // ＜入浴結果＞
                // 入浴
                case R.id.buttonBathingDone -> {
                    LogUtil.d(LogUtil.getTag(), "入浴が押された");
                    buttonBathingDone.setImageResource(R.drawable.bathing_input_done_on);
                    _bathingInputData.setBathingResult("1");
                }
                // 体調不良
                case R.id.buttonBathingDeconditioning -> {
                    LogUtil.d(LogUtil.getTag(), "体調不良が押された");
                    buttonBathingDeconditioning.setImageResource(R.drawable.bathing_input_deconditioning_on);
                    _bathingInputData.setBathingResult("2");
                }
                // Ns指示
                case R.id.buttonBathingIndicationOfNurse -> {
                    LogUtil.d(LogUtil.getTag(), "Ns指示が押された");
                    buttonBathingIndicationOfNurse.setImageResource(R.drawable.bathing_input_indicationofnurse_on);
                    _bathingInputData.setBathingResult("3");
                }
                // 外出・受診
                case R.id.buttonBathingGoOut -> {
                    LogUtil.d(LogUtil.getTag(), "外出・受診が押された");
                    buttonBathingGoOut.setImageResource(R.drawable.bathing_input_go_out_on);
                    _bathingInputData.setBathingResult("4");
                }
                // 清拭(代替)
                case R.id.buttonBathingSpongeBath -> {
                    LogUtil.d(LogUtil.getTag(), "清拭(代替)が押された");
                    buttonBathingSpongeBath.setImageResource(R.drawable.bathing_input_spongebath_on);
                    _bathingInputData.setBathingResult("5");
                }
                // その他
                case R.id.buttonBathingOther -> {
                    LogUtil.d(LogUtil.getTag(), "その他が押された");
                    buttonBathingOther.setImageResource(R.drawable.bathing_input_other_on);
                    _bathingInputData.setBathingResult("6");
                }
                // 上記以外
                default -> {
                    // Reached only for a view other than the six buttons; the images are already
                    // all off and the stored result is left unchanged.
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                }
            }

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }

    /**
     * 入浴結果ボタンのアイコンを非選択時にリセットする処理.
     */
    private void resetButtonImage() {

        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // 入浴
            buttonBathingDone.setImageResource(R.drawable.bathing_input_done_off);
            // 体調不良
            buttonBathingDeconditioning.setImageResource(R.drawable.bathing_input_deconditioning_off);
            // Ns指示
            buttonBathingIndicationOfNurse.setImageResource(R.drawable.bathing_input_indicationofnurse_off);
            // 外出・受診
            buttonBathingGoOut.setImageResource(R.drawable.bathing_input_go_out_off);
            // 清拭(代替)
            buttonBathingSpongeBath.setImageResource(R.drawable.bathing_input_spongebath_off);
            // その他
            buttonBathingOther.setImageResource(R.drawable.bathing_input_other_off);

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }

    }

    /**
     * サーバ通信のパラメータ設定.
     */
    private void commDownloadImagePath(String getValue) {

        try {
            // Reads the base URL from the CONNECTION_URL preferences, then adds the download
            // endpoint path and an imageFile query parameter holding the given path exactly as
            // stored.
            SharedPreferences pref = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            String prefToab = pref.getString("ConnectionUrl", "");

            // パスをセット
            String communicationUrl = prefToab + "/UserComment/Download/CommentAttachedImage";

            // 生成したURL
            String targetUrl = communicationUrl + "?imageFile=" + getValue;

            LogUtil.d(LogUtil.getTag(), "start");

            // 画像取得非同期処理
            new AsyncTaskImageDownload(getActivity(), targetUrl, this, 0).execute();
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }

    /**
     * 画像取得非同期処理コールバック(戻り処理).
     */
    @Override
    public void callbackImagePath(byte[] result, CommunicateDefine.ApiReturnType apiReturnType) {

        try {

            // 取得したbyte配列が空の場合
            if (result == null) {
                // A null byte array is the only failure case handled here; it shows a
                // communication error dialog and leaves the image area as it was.
                AlertDialogUtil.displayAlertDialog(getActivity(), "通信エラー", "画像の取得に失敗しました。");
            } else {
                // 取得結果を画像表示
                bitmap = BitmapUtil.loadSavedSizeBitmap(1000, result);
                // Sets the picture first, then shows the image area and its delete button
                // together.
                picZone.setImageBitmap(bitmap);
                // 画像領域を可視化
                picZone.setVisibility(View.VISIBLE);
                // 削除ボタンを可視化
                deleteButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }

    /**
     * Empty override; this screen changes no fonts.
     */
    @Override
    void setFont() {

    }

    /**
     * フラグメント破棄.
     */
    @Override
    public void onDestroyView() {
        // Recycles the bitmap and clears drawables and view references. position, isFirst and the
        // data fields survive, so a recreated view on the same instance takes the later-pass
        // branch of continuous input.
        super.onDestroyView();

        // Bitmap開放
        if (bitmap != null) {
            // Frees the bitmap's pixel memory; it is the same bitmap last shown in picZone or
            // decoded from file.
            bitmap.recycle();
            bitmap = null;
        }

        // 親レイアウト開放
        if (v != null) {
            v = null;
        }

        // フォーカスセットレイアウト開放
        if (mFocusView != null) {
            mFocusView = null;
        }

        // コメント開放
        if (commentText != null) {
            // Drops the comment field's background drawable before the reference is released.
            commentText.setBackgroundDrawable(null);
            commentText = null;
        }

        // 記録時間開放
        if (timeText != null) {
            timeText = null;
        }

        // 引数開放
        if (bundle != null) {
            bundle = null;
        }

        // 画像領域開放
        if (picZone != null) {
            // Clears both the bitmap and the drawable so the view holds no image when it is
            // released.
            picZone.setImageBitmap(null);
            picZone.setImageDrawable(null);
            picZone = null;
        }

        // 削除ボタン開放
        if (deleteButton != null) {
            deleteButton.setImageDrawable(null);
            deleteButton = null;
        }

        // ＜ボタン開放＞
        // 入浴
        if (buttonBathingDone != null) {
            // Each result button loses its drawable before its reference is released; the same
            // pattern repeats for all six.
            buttonBathingDone.setImageDrawable(null);
            buttonBathingDone = null;
        }

        // 体調不良
        if (buttonBathingDeconditioning != null) {
            buttonBathingDeconditioning.setImageDrawable(null);
            buttonBathingDeconditioning = null;
        }

        // Ns指示
        if (buttonBathingIndicationOfNurse != null) {
            buttonBathingIndicationOfNurse.setImageDrawable(null);
            buttonBathingIndicationOfNurse = null;
        }

        // 外出・受診
        if (buttonBathingGoOut != null) {
            buttonBathingGoOut.setImageDrawable(null);
            buttonBathingGoOut = null;
        }

        // 清拭(代替)
        if (buttonBathingSpongeBath != null) {
            buttonBathingSpongeBath.setImageDrawable(null);
            buttonBathingSpongeBath = null;
        }

        // その他
        if (buttonBathingOther != null) {
            buttonBathingOther.setImageDrawable(null);
            buttonBathingOther = null;
        }

        LogUtil.d(LogUtil.getTag(), "Fragment破棄");
    }
}
