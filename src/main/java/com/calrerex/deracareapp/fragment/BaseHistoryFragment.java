/*
 * Base list screen shared by the care-record history activities. A row tap goes through
 * displayDialogModifyOrDelete, which offers Cancel, Modify or Delete. Modify runs
 * selectDestinationActivity: it picks the input screen from the host activity's local class name,
 * fills the intent field or a shared input-data singleton with the row's values, and starts that
 * screen for a result. Delete confirms in displayDialogDelete; deleteListData then reads the row's
 * id, and commDeleteRecordData posts a request to the path from getURL. Server results return
 * through the AsyncTaskHttpRequest callbacks, where failures raise an error dialog.
 */
package com.calrerex.deracareapp.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import com.calrerex.deracareapp.Adapter.BaseListAdapter;
import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.ErrorMessage;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.BathingInputActivity;
import com.calrerex.deracareapp.activity.CleaningInputActivity;
import com.calrerex.deracareapp.activity.GroomingInputActivity;
import com.calrerex.deracareapp.activity.HaisetsuInputActivity;
import com.calrerex.deracareapp.activity.MealInputActivity;
import com.calrerex.deracareapp.activity.RecreationInputActivity;
import com.calrerex.deracareapp.activity.VitalInputActivity;
import com.calrerex.deracareapp.activity.WaterInputActivity;
import com.calrerex.deracareapp.activity.WeightInputActivity;
import com.calrerex.deracareapp.data.BathingHistoryData;
import com.calrerex.deracareapp.data.BathingInputData;
import com.calrerex.deracareapp.data.CleaningHistoryData;
import com.calrerex.deracareapp.data.CleaningInputData;
import com.calrerex.deracareapp.data.CommentHistoryData;
import com.calrerex.deracareapp.data.GroomingHistoryData;
import com.calrerex.deracareapp.data.GroomingInputData;
import com.calrerex.deracareapp.data.HaisetsuHistoryData;
import com.calrerex.deracareapp.data.HaisetsuInputData;
import com.calrerex.deracareapp.data.MealData;
import com.calrerex.deracareapp.data.MealHistoryData;
import com.calrerex.deracareapp.data.RecreationHistoryData;
import com.calrerex.deracareapp.data.RecreationInputData;
import com.calrerex.deracareapp.data.VitalHistoryData;
import com.calrerex.deracareapp.data.WeightHistoryData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

/**
 * Implements AsyncTaskHttpRequest.Callbacks so that it can be handed to each delete request it
 * starts as the listener. The callback bodies here only report failures, and subclasses may
 * override them.
 */
public class BaseHistoryFragment extends ListFragment implements AsyncTaskHttpRequest.Callbacks {
    /**
     * Request code passed to startActivityForResult when an input screen opens for editing, so
     * that screen's result comes back tagged with 0.
     */
    private static final int REQUEST_CODE_EDIT = 0;

    /** API戻り値クラス */
    protected static CommunicateDefine.ApiReturnType apiReturnType
                        = (new CommunicateDefine()).new ApiReturnType();

    /** 初回表示フラグ */
    protected boolean alreadyDisplayed = false;

    /** 通信種別 */
    protected String commType = "";

    /** リストアダプタ */
    BaseListAdapter adapter;

    /** リスト選択位置 */
    protected int listPosition;

    /** 選択リスト位置 */
    protected int selectedListPosition;

    /** 編集位置 */
    protected int editPosition;

    /** 削除位置 */
    protected int removePosition;

    /**
     * 画面タッチ時の背景色フラグ
     */
    protected boolean isListTouchColor = false;

    /** 対象利用者名 */
    String targetName;

    /** 対象部屋番号 */
    String targetRoomId;

    /** 入力時利用者ID */
    String targetUserId;

    /** 対象：入浴 区分 */
    String targetBathFlag;

    /**
     * 編集画面遷移用 Intent
     */
    Intent intent = null ;

    /**
     * このフラグメントがレジュームされたときに呼び出される。
     */
    @Override
    public void onResume() {
        //region onResume処理

        try {
            /** 例外処理のため囲い込み */
            super.onResume();
            //region フォアグラウンド復帰時

            // アプリがフォアグラウンドに戻ったなら初期化
            ApplicationController.AppStatus appStatus = ApplicationController.getInstance().getAppStatus();
            // Only a return from the background clears the flag. An ordinary resume, such as
            // coming back from an edit screen, leaves alreadyDisplayed unchanged, so the screen
            // counts as a first display again only after the app was in the background.
            if (appStatus == ApplicationController.AppStatus.RETURNED_TO_FOREGROUND) {
                // 初回表示フラグ
                alreadyDisplayed = false;
            }
            //endregion
        } catch (Exception e) {
            // 例外メッセージ
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        //endregion
    }

    /**
     * リスト選択時に編集or削除選択
     * @param parent AdapterView<?>
     * @param position 編集位置
     */
    protected void displayDialogModifyOrDelete(final AdapterView<?> parent, final int position){
        //region 編集 or 削除ダイアログ表示
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // getLocalClassName gives the activity's class name without the app package prefix, so
            // this string and every switch label below must read "activity.<ClassName>". Renaming
            // or moving a history activity makes every branch miss.
            if (getActivity().getLocalClassName().equals("activity.VitalHistoryActivity")) {
                // バイタル記録の場合
                // リストデータ取得
                ListView listView = (ListView) parent;
                // The row object is cast to VitalHistoryData, so the vital list must hold that
                // type. Any other type throws ClassCastException, which the catch below logs and
                // rethrows.
                VitalHistoryData dto = (VitalHistoryData) listView.getItemAtPosition(position);

                // Only a check result of exactly "1" allows modifying or deleting the row. Any
                // other value, including "0" or an empty string, shows the prohibited dialog and
                // returns before the Modify/Delete dialog is built, and a null check result throws
                // here.
                if (!dto.getCheckResult().equals("1")) {
                    // 修正（参照）許可されていない場合
                    // エラーダイアログ表示
                    String title = getActivity().getResources().getString(R.string.DialogTitleModifyProhibited);
                    String message = getActivity().getResources().getString(R.string.DialogMessageModifyProhibited);
                    // The prohibited dialog shows the modify-specific title and message with a
                    // single OK button; nothing else happens for this row.
                    displayDialogProhibited(title, message);
                    return;
                }
            }

            // Uses the host activity as context, so getActivity() must be non-null; this only
            // works while the fragment is attached.
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(getActivity().getResources().getString(R.string.DialogTitleModifyOrDelete));
            alert.setMessage(getActivity().getResources().getString(R.string.DialogMessageModifyOrDelete));
            // Non-cancelable: the back key or a touch outside does not dismiss it, so the user has
            // to pick Cancel, Modify or Delete.
            alert.setCancelable(false);

            // Kept in the protected field so the row being edited is still known after this dialog
            // and the edit screen have closed.
            editPosition = position;
            // Cancel sits in the positive slot with an empty listener; pressing it only closes the
            // dialog, which AlertDialog does for any button.
            alert.setPositiveButton(getActivity().getResources().getString(R.string.DialogButtonCancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            // Depending on whether the device runs API 21 or later, the two branches put Modify
            // and Delete into opposite slots, negative and neutral. The action bound to each label
            // is the same in both branches; only the slot differs, and the platform's button
            // layout decides where each appears.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                alert.setNegativeButton(getActivity().getResources().getString(R.string.DialogButtonModify), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // parent and position are final captures, so the click acts on the row
                        // that opened the dialog.
                        selectDestinationActivity((ListView) parent, position);
                    }
                });
                alert.setNeutralButton(getActivity().getResources().getString(R.string.DialogButtonDelete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete removes nothing yet; it only opens a second confirmation dialog.
                        displayDialogDelete(parent, position);
                    }
                });
            }else {
                alert.setNeutralButton(getActivity().getResources().getString(R.string.DialogButtonModify), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        selectDestinationActivity((ListView) parent, position);
                    }
                });
                alert.setNegativeButton(getActivity().getResources().getString(R.string.DialogButtonDelete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        displayDialogDelete(parent, position);
                    }
                });
            }
            // show() returns at once; all further work happens in the button listeners above.
            alert.create().show();

            LogUtil.d(LogUtil.getTag(), "end");
        }
        catch (Exception e) {
            LogUtil.d(LogUtil.getTag(), "error: " + e.getMessage());
            // Failures such as a detached fragment with a null activity are logged at debug level
            // and rethrown to the caller.
            throw e;
        }
        //endregion
    }

    /**
     * 削除確認ダイアログ表示
     * @param parent AdapterView<?>
     * @param removePosition 削除位置
     */
    protected void displayDialogDelete(final AdapterView<?> parent, final int removePosition) {
        // region 削除確認ダイアログ表示
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            // Uses the delete-specific title and message, read through the fragment's getString
            // rather than the activity's resources.
            alert.setTitle(getString(R.string.DialogTitleDelete));
            alert.setMessage(getString(R.string.DialogMessageDelete));
            alert.setCancelable(false);

            // Only OK leads to deleteListData, with the position captured when this dialog opened;
            // Cancel does nothing further.
            alert.setPositiveButton(getActivity().getResources().getString(R.string.DialogButtonOk), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteListData(parent, removePosition);
                }
            });

            alert.setNegativeButton(getActivity().getResources().getString(R.string.DialogButtonCancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            alert.create().show();
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.d(LogUtil.getTag(), "error: " + e.getMessage());
            // Logged and rethrown, so the click handler that opened this dialog sees the
            // exception.
            throw e;
        }
        // endregion
    }

    /**
     * 条件等で修正、削除出来ない場合に表示するするダイアログ
     * @param title ダイアログタイトル
     * @param message ダイアログメッセージ
     */
    private void displayDialogProhibited(String title, String message) {
        //region エラーダイアログ表示

        try {
            LogUtil.d(LogUtil.getTag(), "start");

            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            alert.setTitle(title);
            alert.setMessage(message);
            alert.setCancelable(false);
            // The single OK button only closes the dialog; no field changes, so the row stays as
            // it was.
            alert.setPositiveButton(getActivity().getResources().getString(R.string.DialogButtonOk), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alert.create().show();

            LogUtil.d(LogUtil.getTag(), "end");
        }
        catch (Exception e) {
            LogUtil.d(LogUtil.getTag(), "error: " + e.getMessage());
            throw e;
        }
        //endregion
    }

    /**
     * 編集用に遷移する画面を選択
     * @param parent AdapterView<?>
     * @param position 編集位置
     */
    private void selectDestinationActivity(AdapterView<?> parent, int position) {
        //region 編集対象に該当する入力画面を選択する
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // The cast to ListView gives access to getItemAtPosition for reading the tapped row's
            // data object.
            ListView listView = (ListView) parent;
            // Each case prepares the intent field for one history screen. The common extras and
            // startActivityForResult after the switch then apply to whichever intent was built,
            // including the one built inside mealEditSetting. That is why intent is a field rather
            // than a local.
            switch (getActivity().getLocalClassName()) {
                case "activity.VitalHistoryActivity":
                    //region バイタル画面

                    intent = new Intent(getActivity(), VitalInputActivity.class);
                    intent.putExtra("name", "バイタル");
                    // The person count is passed as the string "0", like every other value in
                    // these extras.
                    intent.putExtra("チェック人数", "0");

                    VitalHistoryData vitalHistoryData = (VitalHistoryData) listView.getItemAtPosition(position);

                    // Vital and weight hand their values over as individual extras, one key per
                    // field, plus the record id that identifies the stored record.
                    intent.putExtra("レコードID",vitalHistoryData.getRecordId());
                    intent.putExtra("時刻",vitalHistoryData.getRecordTime());
                    intent.putExtra("体温",vitalHistoryData.getTaionValue());
                    intent.putExtra("最高血圧",vitalHistoryData.getBloodHighValue());
                    intent.putExtra("最低血圧",vitalHistoryData.getBloodLowValue());
                    intent.putExtra("脈拍",vitalHistoryData.getPulseRateValue());
                    intent.putExtra("SpO2",vitalHistoryData.getSpo2Value());
                    intent.putExtra("コメント",vitalHistoryData.getComment());
                    intent.putExtra("画像パス",vitalHistoryData.getImagePath());

                    // targetName and targetRoomId are package-private fields not assigned in this
                    // class; if nothing sets them, null extras are sent.
                    intent.putExtra("利用者名", targetName);
                    intent.putExtra("部屋番号", targetRoomId);
                    //endregion
                    break;
                case "activity.WeightHistoryActivity":
                    //region 体重画面

                    intent = new Intent(getActivity(), WeightInputActivity.class);
                    intent.putExtra("name", "体重");
                    intent.putExtra("チェック人数", "0");

                    WeightHistoryData weightHistoryData = (WeightHistoryData) listView.getItemAtPosition(position);

                    intent.putExtra("レコードID",weightHistoryData.getRecordId());
                    // Weight passes two date forms: the year-qualified date under "日付/" and the
                    // plain date under "日付", next to the time.
                    intent.putExtra("日付/",weightHistoryData.getRecordYearDate());
                    intent.putExtra("日付",weightHistoryData.getRecordDate());
                    intent.putExtra("時間",weightHistoryData.getRecordTime());
                    intent.putExtra("体重",weightHistoryData.getWeightValue());
                    intent.putExtra("差分",weightHistoryData.getDifferenceValue());
                    intent.putExtra("コメント",weightHistoryData.getComment());
                    intent.putExtra("画像パス",weightHistoryData.getImagePath());

                    intent.putExtra("利用者名", targetName);
                    intent.putExtra("部屋番号", targetRoomId);
                    //endregion
                    break;
                case "activity.BathingHistoryActivity":
                    //region 入浴画面

                    intent = new Intent(getActivity(), BathingInputActivity.class);
                    intent.putExtra("name", "入浴");
                    intent.putExtra("チェック人数", "0");
                    // The tapped row index is sent as a string, as in the other cases that forward
                    // position.
                    intent.putExtra("position", String.valueOf(position));

                    BathingHistoryData bathingHistoryData = (BathingHistoryData) listView.getItemAtPosition(position);

                    // Bathing hands its values over through the BathingInputData singleton rather
                    // than extras. initDataListTmp(1) prepares a one-entry temporary list, entry 0
                    // receives the row's values, and the record id is set on the singleton itself.
                    BathingInputData bathingInputData = BathingInputData.getInstance();
                    bathingInputData.initDataListTmp(1);
                    BathingInputData bathingData = (BathingInputData)bathingInputData.getDataListTmp().get(0);

                    bathingData.setRecordDate(bathingHistoryData.getRecordDate());
                    bathingData.setRecordTime(bathingHistoryData.getRecordTime());
                    bathingData.setBathingResult(bathingHistoryData.getBathingResult());
                    bathingData.setComment(bathingHistoryData.getComment());
                    bathingData.setImagePath(bathingHistoryData.getImagePath());

                    bathingInputData.setRecordId(bathingHistoryData.getRecordId());

                    intent.putExtra("利用者名", targetName);
                    intent.putExtra("部屋番号", targetRoomId);
                    //endregion
                    break;
                case "activity.HaisetsuHistoryActivity":
                    //region 排泄画面

                    intent = new Intent(getActivity(), HaisetsuInputActivity.class);
                    intent.putExtra("name", "排泄");
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("利用者名", targetName);
                    intent.putExtra("部屋番号", targetRoomId);

                    // Excretion uses HaisetsuInputData's main list rather than a temporary one:
                    // initDataList(1, "") sets up one entry, and each change* call below writes
                    // index 0.
                    HaisetsuInputData data = HaisetsuInputData.getInstance();

                    data.initDataList(1 , "");

                    // This case reads the row from the static apiReturnType.dataList rather than
                    // from the list view, so that list must hold HaisetsuHistoryData in the same
                    // order as the displayed rows. For example, position 3 reads dataList element
                    // 3.
                    HaisetsuHistoryData dto = (HaisetsuHistoryData)apiReturnType.dataList.get(position);
                    data.changeRecordTime(dto.getRecordTime(),0);
                    data.changeCategory(dto.getCategory(),0);
                    data.changeUrinationResult(dto.getUrinationResult(),0);
                    data.changeUrinationValue(dto.getUrinationValue(),0);
                    data.changeUrinationAdValue(dto.getUrinationAdValue(),0);
                    data.changeUrinationIconType(dto.getUrinationIconType(),0);
                    data.changeDefecationResult1(dto.getDefecationResult1(),0);
                    data.changeDefecationResult2(dto.getDefecationResult2(),0);
                    data.chanegDefecationIconType(dto.getDefecationIconType(),0);
                    data.changeControlType(dto.getControlType(),0);
                    data.changeComment(dto.getComment(),0);
                    data.changeImagePath(dto.getImagePath(),0);

                    ((HaisetsuInputData) data.getDataList().get(0)).setRecordId(dto.getRecordId());
                    //endregion
                    break;
                case "activity.RecreationHistoryActivity":
                    //region レク画面

                    intent = new Intent(getActivity(), RecreationInputActivity.class);

                    RecreationHistoryData recreationHistoryData = (RecreationHistoryData) listView.getItemAtPosition(position);

                    // A recordType of "0" opens the AM edit title; any other value, including
                    // empty, opens the PM title. A null record type throws here.
                    if (recreationHistoryData.getRecordType().equals("0")){
                        intent.putExtra("name", "レク編集(AM)");
                    }else{
                        intent.putExtra("name", "レク編集(PM)");
                    }

                    intent.putExtra("チェック人数", "0");

                    intent.putExtra("position", String.valueOf(position));
                    // Besides the tapped row, the protected listPosition field is forwarded with
                    // whatever value was last stored in it.
                    intent.putExtra("listPosition", String.valueOf(listPosition));

                    // As with bathing, values go through the RecreationInputData singleton's
                    // one-entry temporary list. Here, though, the record id is stored on entry 0
                    // rather than on the singleton.
                    RecreationInputData recreationInputData = RecreationInputData.getInstance();
                    recreationInputData.initDataListTmp(1);
                    RecreationInputData recreationInputData2 = (RecreationInputData)recreationInputData.getDataListTmp().get(0);

                    recreationInputData2.setStartTime(recreationHistoryData.getStartTime());
                    recreationInputData2.setEndTime(recreationHistoryData.getEndTime());
                    recreationInputData2.setRecreationContent(recreationHistoryData.getRecreationContent());
                    recreationInputData2.setRecreationResult(recreationHistoryData.getRecreationResult());
                    recreationInputData2.setComment(recreationHistoryData.getComment());
                    recreationInputData2.setImagePath(recreationHistoryData.getImagePath());
                    recreationInputData2.setRecordId(recreationHistoryData.getRecordId());

                    intent.putExtra("利用者名", targetName);
                    intent.putExtra("部屋番号", targetRoomId);
                    //endregion
                    break;
                case "activity.CleaningHistoryActivity":
                    //region 清掃画面

                    intent = new Intent(getActivity(), CleaningInputActivity.class);
                    intent.putExtra("name", "清掃");
                    intent.putExtra("チェック人数", "0");
                    intent.putExtra("position", String.valueOf(position));

                    CleaningHistoryData cleaningHistoryData = (CleaningHistoryData) listView.getItemAtPosition(position);

                    // Same singleton pattern as bathing: the sheet-change and cleaning results go
                    // into entry 0, and the record id goes on the singleton.
                    CleaningInputData cleaningInputData = CleaningInputData.getInstance();
                    cleaningInputData.initDataListTmp(1);
                    CleaningInputData cleaningData = (CleaningInputData)cleaningInputData.getDataListTmp().get(0);

                    cleaningData.setRecordDate(cleaningHistoryData.getRecordDate());
                    cleaningData.setRecordTime(cleaningHistoryData.getRecordTime());
                    cleaningData.setSheetChangingResult(cleaningHistoryData.getSheetChangingResult());
                    cleaningData.setCleaningResult(cleaningHistoryData.getCleaningResult());
                    cleaningData.setComment(cleaningHistoryData.getComment());
                    cleaningData.setImagePath(cleaningHistoryData.getImagePath());

                    cleaningInputData.setRecordId(cleaningHistoryData.getRecordId());

                    intent.putExtra("利用者名", targetName);
                    intent.putExtra("部屋番号", targetRoomId);
                    //endregion
                    break;
                case "activity.GroomingHistoryActivity":
                    //region 整容画面

                    intent = new Intent(getActivity(), GroomingInputActivity.class);
                    intent.putExtra("name", "整容");
                    intent.putExtra("チェック人数", "0");
                    intent.putExtra("position", String.valueOf(position));

                    GroomingHistoryData groomingHistoryData = (GroomingHistoryData) listView.getItemAtPosition(position);

                    // Same pattern as cleaning, but no record date is copied: only the time, the
                    // nail-clip and oral-care results, the comment and the image path.
                    GroomingInputData groomingInputData = GroomingInputData.getInstance();
                    groomingInputData.initDataListTmp(1);
                    GroomingInputData groomingData = (GroomingInputData)groomingInputData.getDataListTmp().get(0);

                    groomingData.setRecordTime(groomingHistoryData.getRecordTime());
                    groomingData.setNailClipResult(groomingHistoryData.getNailClipResult());
                    groomingData.setOralCareResult(groomingHistoryData.getOralCareResult());
                    groomingData.setComment(groomingHistoryData.getComment());
                    groomingData.setImagePath(groomingHistoryData.getImagePath());

                    groomingInputData.setRecordId(groomingHistoryData.getRecordId());

                    intent.putExtra("利用者名", targetName);
                    intent.putExtra("部屋番号", targetRoomId);
                    //endregion
                    break;
                case "activity.MealHistoryActivity":
                    // Meal and water records are set up in mealEditSetting, which assigns the
                    // intent field itself.
                    mealEditSetting(position);
                    break;
                default:
                    break;
            }

            // Every edit launch receives count "0" and inputType "編集" (edit), whichever case built
            // the intent.
            intent.putExtra("count", "0");
            intent.putExtra("inputType", "編集");

            // Started from the fragment, so the result is delivered to this fragment's
            // onActivityResult with REQUEST_CODE_EDIT.
            startActivityForResult(intent, REQUEST_CODE_EDIT);

            LogUtil.d(LogUtil.getTag(), "end");
        }
        catch (Exception e) {
            LogUtil.d(LogUtil.getTag(), e.toString());
            // Logged and rethrown; the dialog click handler that called this method receives the
            // exception.
            throw e;
        }
        //endregion
    }

    /**
     * リストデータ削除処理
     * @param parent AdapterView<?>
     * @param removePosition 削除位置
     */
    protected void deleteListData(AdapterView<?> parent, final int removePosition) {
        //region リストデータ削除処理
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            ListView listView = (ListView) parent;
            // Copies the parameter into the protected field, which the local name shadows, so the
            // deleted row index stays available after this method returns.
            this.removePosition = removePosition;
            switch (getActivity().getLocalClassName()) {
                case "activity.VitalHistoryActivity":
                    //region バイタル画面

                    VitalHistoryData dtoVital = (VitalHistoryData) listView.getItemAtPosition(removePosition);

                    // The vital case repeats the check-result test, so a row whose result is not
                    // "1" cannot be deleted even when this method is called directly. The
                    // prohibited dialog here uses the delete-specific title and message.
                    if (dtoVital.getCheckResult().equals("1")) {
                        // 修正（参照）許可されている場合
                        commDeleteRecordData(getURL(),Integer.parseInt(dtoVital.getRecordId()));
                    } else {
                        // エラーダイアログ表示
                        String title = getActivity().getResources().getString(R.string.DialogTitleDeleteProhibited);
                        String message = getActivity().getResources().getString(R.string.DialogMessageDeleteProhibited);
                        displayDialogProhibited(title, message);
                    }
                    //endregion
                    break;
                case "activity.WeightHistoryActivity":
                    //region 体重画面

                    WeightHistoryData dtoWeight = (WeightHistoryData) listView.getItemAtPosition(removePosition);
                    // Record ids are held as strings and parsed here. A non-numeric or empty id
                    // throws NumberFormatException, which the catch logs and rethrows, and no
                    // request is sent.
                    commDeleteRecordData(getURL(),Integer.parseInt(dtoWeight.getRecordId()));
                    //endregion
                    break;
                case "activity.BathingHistoryActivity":
                    //region 入浴画面

                    BathingHistoryData dtoBathing = (BathingHistoryData) listView.getItemAtPosition(removePosition);
                    commDeleteRecordData(getURL(),Integer.parseInt(dtoBathing.getRecordId()));
                    //endregion
                    break;
                case "activity.HaisetsuHistoryActivity":
                    //region 排泄画面

                    HaisetsuHistoryData dtoExcretion = (HaisetsuHistoryData) listView.getItemAtPosition(removePosition);
                    commDeleteRecordData(getURL(),Integer.parseInt(dtoExcretion.getRecordId()));
                    //endregion
                    break;
                case "activity.RecreationHistoryActivity":
                    //region レク画面

                    RecreationHistoryData recreationHistoryData = (RecreationHistoryData) listView.getItemAtPosition(removePosition);
                    commDeleteRecordData(getURL(),Integer.parseInt(recreationHistoryData.getRecordId()));
                    //endregion
                    break;
                case "activity.GroomingHistoryActivity":
                    //region 整容画面

                    GroomingHistoryData servicetHistoryData = (GroomingHistoryData) listView.getItemAtPosition(removePosition);
                    commDeleteRecordData(getURL(),Integer.parseInt(servicetHistoryData.getRecordId()));
                    //endregion
                    break;
                case "activity.CleaningHistoryActivity":
                    //region 清掃画面

                    CleaningHistoryData servicetHistoryData2 = (CleaningHistoryData) listView.getItemAtPosition(removePosition);
                    commDeleteRecordData(getURL(),Integer.parseInt(servicetHistoryData2.getRecordId()));
                    //endregion
                    break;
                // No meal case is needed here: MealHistoryFragment overrides deleteListData and
                // sends the meal delete itself.
                case "activity.CommentHistoryActivity":
                    //region コメント画面

                    CommentHistoryData commentHistoryData = (CommentHistoryData) listView.getItemAtPosition(removePosition);
                    // Comment records are identified by getCommentId rather than getRecordId, and
                    // getURL maps this screen to the user-comment delete path.
                    commDeleteRecordData(getURL(),Integer.parseInt(commentHistoryData.getCommentId()));

                    // Only deleting the first row calls changeDeleteListView, and the call comes
                    // right after the request has been launched, not after the server answers.
                    if (removePosition == 0) {
                        changeDeleteListView(removePosition);
                    }
                    //endregion
                    break;
                default:
                    break;
            }

            LogUtil.d(LogUtil.getTag(), "end");
        }
        catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
        //endregion
    }

    /**
     * Empty hook that subclasses can override; the comment case of deleteListData calls it when
     * row 0 is deleted.
     */
    protected void changeDeleteListView(int removePosition){

    }

    //region 削除処理
    /**
     * 記録削除共通処理
     * @param path URL
     * @param id 記録ID
     */
    protected void commDeleteRecordData(String path, Integer id) {
        //region 記録削除処理
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // 種別設定
            commType = "DELETE";

            // 変数宣言
            String[] param = new String[CommunicateDefine.InfoIndex.values().length];

            // 接続先URL
            SharedPreferences sharedPrefApp = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL",
                    Context.MODE_PRIVATE);
            // The base URL comes from the application's "CONNECTION_URL" preferences. If
            // "ConnectionUrl" was never saved, the default is empty and the request URL is just
            // the path and query.
            String url = sharedPrefApp.getString("ConnectionUrl", "");
            // param is indexed by the ordinals of CommunicateDefine.InfoIndex, so its length and
            // slot positions follow that enum; reordering the enum moves the slots.
            param[CommunicateDefine.InfoIndex.PROCESS.ordinal()]  = "SEND";
            param[CommunicateDefine.InfoIndex.METHOD.ordinal()]   = "POST";
            // The URL is base + path + query. With path "/VitalSigns/Delete" and id 42 it ends in
            // "/VitalSigns/Delete?recordId=42", and the REQUEST slot below receives the same
            // "?recordId=42" string.
            param[CommunicateDefine.InfoIndex.URL.ordinal()]      = url + path + makeHistoryDeleteRequest(id);

            param[CommunicateDefine.InfoIndex.REQUEST.ordinal()]  = makeHistoryDeleteRequest(id);

            // サーバー通信クラス生成
            AsyncTaskHttpRequest task = new AsyncTaskHttpRequest(getActivity(), param, this);
            // This fragment is passed as the task's Callbacks, so completion and the API result
            // arrive at callbackFinish and callbackSetApiReturnType, or at a subclass's overrides.
            task.execute();

            LogUtil.d(LogUtil.getTag(), "end");
        }
        catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.getMessage());
            throw e;
        }
        //endregion
    }

    /**
     * サーバーアクセス完了時に呼び出される(共通処理)
     */
    @Override
    public void callbackFinish() {
    }

    /**
     * サーバーからデータを設定(共通処理)
     * @param ret ApiReturnType
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType ret) {
        //region サーバーからデータを設定
        try {
            // Only non-success results are handled: ErrorMessage maps the result code to a title
            // and message, which are shown in an alert dialog. A successful result does nothing in
            // this base version.
            if (ret.result != CommunicateDefine.Result.SUCCEED) {
                Map<String, String> errorMessage = ErrorMessage.getErrorMessage(ret.result, getActivity());
                AlertDialogUtil.displayAlertDialog(getActivity(), errorMessage.get("title"), errorMessage.get("message"));
            }
        }
        catch (Exception e) {
            // Exceptions here are only logged; nothing propagates back to the code that invoked
            // the callback.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        //endregion
    }

    /**
     * 記録削除時のリクエストパラメータ生成処理
     * @param id 記録ID
     * @return クエリ文字列
     */
    protected String makeHistoryDeleteRequest(Integer id) {

        String json = "";

        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // Builds a query string rather than JSON: id 42 gives "?recordId=42", and a null id
            // gives "?recordId=null" through string concatenation.
            json = "?recordId=" + id;

            LogUtil.d(LogUtil.getTag(), "JSON :" + json);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // On an exception, the empty string set above is returned.
        return json;
    }

    /**
     * URL取得処理
     * @return リクエストURL
     */
    private String getURL(){

        String url = "";

        try {
            // Maps each history screen, by local class name, to its delete endpoint path. An
            // unlisted screen gets "", so the request URL becomes the base URL plus the query
            // alone.
            switch (getActivity().getLocalClassName()) {
                case "activity.VitalHistoryActivity":
                    //region バイタル画面

                    url = "/VitalSigns/Delete";
                    //endregion
                    break;
                case "activity.BathingHistoryActivity":
                    //region 入浴画面

                    url = "/NursingCareRecord/Bathing/Delete";
                    //endregion
                    break;
                case "activity.HaisetsuHistoryActivity":
                    //region 排泄画面

                    url = "/NursingCareRecord/Excretion/Delete";
                    //endregion
                    break;
                case "activity.WeightHistoryActivity":
                    //region 体重画面

                    url = "/NursingCareRecord/BodyWeight/Delete";
                    //endregion
                    break;
                case "activity.RecreationHistoryActivity":
                    //region レク画面

                    url = "/NursingCareRecord/Recreation/Delete";
                    //endregion
                    break;
                case "activity.GroomingHistoryActivity":
                    //region 整容画面

                    url = "/NursingCareRecord/Grooming/Delete";
                    //endregion
                    break;
                case "activity.CleaningHistoryActivity":
                    //region 清掃画面
                    url = "/NursingCareRecord/Cleaning/Delete";
                    //endregion
                    break;
                // Breakfast, lunch, dinner and hydration records share this one delete path.
                case "activity.MealHistoryActivity":
                    //region 食事・水分画面
                    url = "/NursingCareRecord/MealAndWater/Delete";
                    //endregion
                    break;
                case "activity.CommentHistoryActivity":
                    //region コメント画面
                    url = "/UserComment/Delete";
                    //endregion
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return url;
    }

    /**
     * 記録日付取得
     * @return 記録日付
     */

    protected String getRecordDate(){

        String recordDate = "";

        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // Formats the static calendar held by BaseActivity, so every fragment reading it gets
            // the same date. Month and day are zero-padded and separated by slashes, and an
            // exception leaves the result empty.
            SimpleDateFormat ft = new SimpleDateFormat("yyyy/MM/dd");

            Calendar cal = BaseActivity.cal;
            recordDate = ft.format(cal.getTime());

            LogUtil.d(LogUtil.getTag(), "start");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return recordDate;
    }

    /**
     * 食事・水分記録の編集設定
     * @param position 編集ポジション
     */
    private void mealEditSetting(final int position){
        try{
        // As in the excretion case, the row is read from apiReturnType.dataList by position, so
        // that list must match the displayed order and hold MealHistoryData.
        MealHistoryData historyData =  (MealHistoryData)apiReturnType.dataList.get(position);

        String type = historyData.getType();

            // BREAKFAST, LUNCH and DINNER open MealInputActivity with the matching meal title;
            // HYDRATION opens WaterInputActivity. A null type throws NullPointerException at the
            // switch, which the catch logs and rethrows.
            switch (type) {
                case "BREAKFAST":
                    intent = new Intent(getActivity(), MealInputActivity.class);
                    intent.putExtra("name", "朝食");
                    break;
                case "LUNCH":
                    intent = new Intent(getActivity(), MealInputActivity.class);
                    intent.putExtra("name", "昼食");
                    break;
                case "DINNER":
                    intent = new Intent(getActivity(), MealInputActivity.class);
                    intent.putExtra("name", "夕食");
                    break;
                case "HYDRATION":
                    intent = new Intent(getActivity(), WaterInputActivity.class);
                    intent.putExtra("name", "水分");
                    break;
                default:
                    break;
            }

            // These extras go on whichever intent the switch built. count and inputType are added
            // by selectDestinationActivity after this method returns.
            intent.putExtra("position", String.valueOf(position));
            intent.putExtra("利用者名", targetName);
            intent.putExtra("部屋番号", targetRoomId);

            MealData mealData = MealData.getInstance();
            // initLocalDataList(1, "") prepares a single local entry, and every value below,
            // including the record id, is written to entry 0 of that list.
            mealData.initLocalDataList(1 , "");

            ((MealData) mealData.getLocalDataList().get(0)).setRecordTime(historyData.getRecordTime());
            ((MealData) mealData.getLocalDataList().get(0)).setStapleFoodIntake(historyData.getStapleFoodIntake());
            ((MealData) mealData.getLocalDataList().get(0)).setSideDishIntake(historyData.getSideDishIntake());
            ((MealData) mealData.getLocalDataList().get(0)).setWaterIntake(historyData.getWaterIntake());
            ((MealData) mealData.getLocalDataList().get(0)).setWaterIntake2(historyData.getWaterIntake2());
            ((MealData) mealData.getLocalDataList().get(0)).setWaterType1(historyData.getWaterType1());
            ((MealData) mealData.getLocalDataList().get(0)).setWaterType2(historyData.getWaterType2());
            ((MealData) mealData.getLocalDataList().get(0)).setComment(historyData.getComment());
            ((MealData) mealData.getLocalDataList().get(0)).setImagePath(historyData.getImagePath());

            ((MealData) mealData.getLocalDataList().get(0)).setRecordId(historyData.getRecordId());

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    //endregion

    /**
     * 画面タッチ時に色を変更するリスト選択部の色変更
     * @param listPosition 色を変えるリスト表示位置
     */
    protected void changeSelectListBackColor(int listPosition) {
        //region 色を変更するリスト選択部の色変更処理
        try {
            // The adapter receives the row to highlight; -1 means no highlighted row.
            adapter.setSelectListPosition(listPosition);
            // Only exactly -1 clears isListTouchColor; any other value, including other negatives,
            // sets it.
            if (listPosition == -1) {
                isListTouchColor = false;
            } else {
                isListTouchColor = true;
            }
            // notifyDataSetChanged makes the list redraw its rows so the new highlight state
            // shows.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        //endregion
    }

    /**
     * Viewが破棄された時に呼び出される
     */
    @Override
    public void onDestroyView() {
        try {
            // The superclass runs first; then the intent field is released so the fragment no
            // longer holds the last edit intent once its view is gone.
            super.onDestroyView();
            //region Viewが破棄されたフラグメントの参照を解除
            if (intent != null ){
                intent = null;
            }

            LogUtil.d(LogUtil.getTag() ,"Fragment破棄:onDestroyView()");
            //endregion
        } catch (Exception e) {
            // 例外処理
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
