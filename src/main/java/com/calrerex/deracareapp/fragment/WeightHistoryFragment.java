/*
 * Shows one user's weight history as a list that is loaded once from the server and then kept in
 * memory while rows are edited or deleted. The first onResume sends a SELECT request, and
 * callbackSetApiReturnType builds the adapter over apiReturnType.dataList; later resumes rebuild
 * the adapter from that cached list. Edits come back through onActivityResult, which rebuilds the
 * edited row from the LocalData singleton. Deletes come back through the DELETE branch of the
 * callback. Both paths recompute the signed difference of the neighbouring row, and when the
 * bottom row is affected they copy it into this user's summary entry in the WeightData singleton
 * at listPosition.
 */
package com.calrerex.deracareapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrerex.deracareapp.Adapter.WeightHistoryAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.LocalData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.WeightData;
import com.calrerex.deracareapp.data.WeightHistoryData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.List;

public class WeightHistoryFragment extends BaseHistoryFragment implements AsyncTaskHttpRequest.Callbacks, AdapterView.OnItemClickListener {
    private View rootView;
    /**
     * onActivityResult processes only results that carry this request code.
     */
    private static final int REQUEST_CODE_EDIT = 0;
    /**
     * Starts as an empty result object and is replaced by the response of a successful SELECT.
     * onResume, onActivityResult and the delete helpers all read this same list, and the delete
     * helpers treat its size as the count after removal.
     */
    private CommunicateDefine.ApiReturnType apiReturnType = (new CommunicateDefine()).new ApiReturnType();

    @Override
    public void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Unlike the other lifecycle methods here, a failure in this block is logged and
            // rethrown, so a missing arguments bundle stops the view from being created.
            rootView = inflater.inflate(R.layout.fragment_weight_history, container, false);
            Bundle bundle = getArguments();
            targetName = bundle.getString("利用者名");
            targetRoomId = bundle.getString("部屋番号");
            // Must hold a numeric id, because makeListRequest parses it with Integer.parseInt.
            targetUserId = bundle.getString("利用者ID");
            // Index of this user's row in the WeightData singleton's list, which
            // changeDeleteListView and resetWeightData update.
            listPosition = bundle.getInt("position");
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
            ListView listView = getListView();
            listView.setOnItemClickListener(this);
            // Returning true consumes the long press, so the regular item click is not also
            // delivered for the same gesture.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    changeSelectListBackColor(position);
                    displayDialogModifyOrDelete(parent, position);
                    return true;
                }
            });
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Only the first resume hits the server. Later resumes, such as the return from the
            // edit screen, rebuild the adapter from the cached list that onActivityResult has
            // already patched, so no new request is sent.
            if (alreadyDisplayed) {
                // 画面を初期化
                ListView historyList = (ListView) rootView.findViewById(android.R.id.list);
                adapter = new WeightHistoryAdapter(getActivity(), apiReturnType.dataList, historyList);
                setListAdapter(adapter);
            } else {
                alreadyDisplayed = true;
                commGetVitalHistoryData();
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Remembered so that a reload in the SELECT callback can restore the highlight when
            // isListTouchColor is set.
            this.selectedListPosition = position;
            changeSelectListBackColor(position);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    private void commGetVitalHistoryData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            SharedPreferences connection = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Activity.MODE_PRIVATE);
            String url = connection.getString("ConnectionUrl", "");
            // The array is sized to the InfoIndex enum and each slot is addressed by its ordinal.
            String[] connectInfo = new String[CommunicateDefine.InfoIndex.values().length];
            connectInfo[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            connectInfo[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // The same query string goes both into the URL and into the REQUEST slot.
            // makeListRequest therefore runs twice, and each run sets commType to SELECT before
            // the request is sent.
            connectInfo[CommunicateDefine.InfoIndex.URL.ordinal()] = url + "/NursingCareRecord/BodyWeight/Select" + makeListRequest();
            connectInfo[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeListRequest();
            AsyncTaskHttpRequest asyncTaskHttpRequest = new AsyncTaskHttpRequest(getActivity(), connectInfo, this);
            asyncTaskHttpRequest.execute();
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    private String makeListRequest() {
        String request = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            commType = "SELECT";
            // A non-numeric id throws here, and the catch returns the empty request, so the URL is
            // sent without a query. Parsing also drops leading zeros, so "007" is sent as 7.
            Integer userId = Integer.parseInt(targetUserId);
            // Slashes are stripped from the record date, so a date of the form yyyy/MM/dd with
            // user id "12" gives "?recordDate=yyyyMMdd&userId=12".
            request = "?recordDate=" + getRecordDate().replace("/", "") + "&userId=" + userId;
            LogUtil.d(LogUtil.getTag(), "WEIGHTHISTORY_JSON :" + request);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return request;
    }

    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            // Any result other than SUCCEED is handed to the base class, and the list is left
            // untouched.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                // commType records which request this response answers: SELECT reloads the whole
                // list, DELETE removes one row locally.
                if (commType.equals("SELECT")) {
                    this.apiReturnType = apiReturnType;
                    ListView weightHistoryList = (ListView) rootView.findViewById(android.R.id.list);
                    adapter = new WeightHistoryAdapter(getActivity(), this.apiReturnType.dataList, weightHistoryList);
                    if (isListTouchColor) {
                        adapter.setSelectListPosition(selectedListPosition);
                    }
                    setListAdapter(adapter);
                } else if (commType.equals("DELETE")) {
                    // Removes the row at removePosition. changeDeleteListView then works on the
                    // shortened list and receives removePosition as the index the removed row used
                    // to have.
                    adapter.remove((WeightHistoryData) adapter.getItem(removePosition));
                    changeDeleteListView(removePosition);
                    adapter.notifyDataSetChanged();
                }
            } else {
                super.callbackSetApiReturnType(apiReturnType);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void callbackFinish() {
        LogUtil.d(LogUtil.getTag(), "end");
    }

    /**
     * 画面遷移した際の処理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(LogUtil.getTag(), "Fragment側のonActivityResult");
        // Handles only edit results whose "状態" extra is "変更済み". Any other result leaves the list
        // and LocalData as they were.
        if (requestCode == REQUEST_CODE_EDIT){
            if (data.getStringExtra("状態").equals("変更済み")) {
                try {
                    LocalData localData = LocalData.getInstance();
                    // size is the list length before the edited row is replaced, and the
                    // replacement with set does not change it.
                    int size = apiReturnType.dataList.size();
                    // Editing the last or the second-to-last row changes what the bottom row
                    // shows, so LocalData is flagged as changed.
                    if (editPosition == size - 1 || editPosition == size - 2) {
                        localData.setIsDataChange(true);
                    }
                    WeightHistoryData modifyData = new WeightHistoryData();
                    modifyData.setRecordDate(localData.getRecordDate());
                    modifyData.setRecordYearDate(localData.getRecordYearDate());
                    modifyData.setRecordTime(localData.getRecordTime());
                    modifyData.setRecordId(localData.getRecordId());
                    modifyData.setUserName(localData.getUserName());
                    modifyData.setRoomName(localData.getRoomName());
                    // LocalSaveData1 arrives as the weight times ten in integer digits. For
                    // example, "655" becomes 65.5f and is stored as "65.5".
                    float weight = Integer.parseInt(localData.getLocalSaveData1()) / 10f;
                    modifyData.setWeightValue(String.format("%.1f", weight));

                    // A comment made only of whitespace is stored as an empty string.
                    if (!localData.getComment().trim().isEmpty()) {
                        modifyData.setComment(localData.getComment());
                    } else {
                        modifyData.setComment("");
                    }

                    modifyData.setImagePath(localData.getImagePath());
                    modifyData.setRecorderName(LocalInfoData.getInstance().getName());
                    // LocalSaveData2 holds the previous measurement, also in tenths. For example,
                    // weight 65.5 with "648" gives 65.5 - 64.8 = 0.7, which setMathSign turns into
                    // "＋0.7". Without a previous value the difference is left blank.
                    if (localData.getLocalSaveData2() != null && !localData.getLocalSaveData2().equals("")) {
                        int pastMeasureValue = Integer.parseInt(localData.getLocalSaveData2());
                        String difference = String.format("%.1f", weight - (pastMeasureValue / 10f));
                        difference = setMathSign(difference);
                        localData.setLocalSaveData3(difference);
                        modifyData.setDifferenceValue(difference);
                        if (editPosition < size - 1) {
                            // The next row's difference is measured against the edited weight. For
                            // example, 66.0 after an edit to 65.5 gives "＋0.5".
                            WeightHistoryData afterHistoryData = (WeightHistoryData) apiReturnType.dataList.get(editPosition + 1);
                            float afterWeight = Float.parseFloat(afterHistoryData.getWeightValue());
                            difference = String.format("%.1f", afterWeight - weight);
                            difference = setMathSign(difference);
                            // 変更データより過去のデータを変更した場合
                            ((WeightHistoryData) apiReturnType.dataList.get(editPosition + 1)).setDifferenceValue(difference);
                            if (editPosition == size - 2 ){
                                // 底から2番目のデータを変更した場合、底データの過去との差分を編集データが変わり更新
                                localData.setLocalSaveData3(difference);
                            }
                        }
                    } else {
                        localData.setLocalSaveData3("");
                        modifyData.setDifferenceValue("");
                    }
                    // After editing the second-to-last row, LocalSaveData1 and the record date take
                    // the bottom row's weight and date so the bottom row's values stay as they are.
                    if (editPosition == size - 2) {
                        localData.setLocalSaveData1(((WeightHistoryData) apiReturnType.dataList.get(size - 1)).getWeightValue());
                        localData.setRecordDate(apiReturnType.dataList.get(size - 1).getRecordDate());
                    } else {
                        // LocalSaveData1 changes here from tenths digits to a one-decimal string,
                        // for example "65.5".
                        localData.setLocalSaveData1(String.format("%.1f", weight));
                    }

                    // 編集データを更新
                    apiReturnType.dataList.set(editPosition, modifyData);

                    // 変更データより最近のデータの差分を再更新
                    if (editPosition != size - 1 && apiReturnType.dataList.size() > 1) {
                        // Recomputes the next row's difference against the new weight and stores
                        // the row back. When the second-to-last row was edited, that value is also
                        // the bottom row's difference, so it goes into LocalSaveData3.
                        WeightHistoryData afterData = (WeightHistoryData) apiReturnType.dataList.get(editPosition+1);
                        float afterValue = Float.parseFloat(afterData.getWeightValue());
                        String difference = String.format("%.1f", afterValue - weight);
                        difference = setMathSign(difference);
                        afterData.setDifferenceValue(difference);
                        apiReturnType.dataList.set(editPosition+1, afterData);
                        if (editPosition == size - 2) localData.setLocalSaveData3(difference);
                    }
                    if (localData.getIsDataChange()) {
                        // commentFlag becomes "0" only when the edited row has neither a comment
                        // nor an image path. Otherwise it is "1".
                        WeightHistoryData tempHistoryData = (WeightHistoryData) apiReturnType.dataList.get(editPosition);
                        // コメント、画像においては、botデータが変わる可能性があるためリストの編集データを取得
                        if (tempHistoryData.getComment().equals("") && tempHistoryData.getImagePath().equals("")){
                            localData.setCommentFlag("0");
                        } else {
                            localData.setCommentFlag("1");
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(LogUtil.getTag(), e.toString());
                }
            }
        }
    }

    /**
     * Prefixes a formatted difference with a full-width sign. For example, "-0.7" becomes "－0.7",
     * "0.0" becomes "±0.0", and "0.7" becomes "＋0.7". "10.0" contains "0.0" only at index 1, so it
     * becomes "＋10.0". A small negative such as -0.04 formats as "-0.0" and becomes "－0.0".
     */
    private String setMathSign(String str) {
        int minusFlag = str.indexOf("-");
        int zeroFlag = str.indexOf("0.0");

        if (minusFlag == 0) {
            str = str.replaceFirst("^-", "－");
        } else if (zeroFlag == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.insert(0, "±");
            str = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.insert(0, "＋");
            str = sb.toString();
        }
        return str;
    }

    @Override
    protected void changeDeleteListView(int position) {
        try {
            // size is the count after removal, and position is the index the removed row had
            // before removal.
            int size = apiReturnType.dataList.size();
            LogUtil.d(LogUtil.getTag(), "削除後のリスト数 : " + size);
            WeightData weightData = WeightData.getInstance();
            List<WeightData> tempData = weightData.getDataList();
            // This user's summary entry. Its observe flag is carried over into whatever is written
            // back.
            WeightData dataPosition = tempData.get(listPosition);

            // With no rows left, the summary is blanked, with historyFlag and commentFlag set to
            // "0" and the observe flag kept.
            if (size == 0) {
                WeightHistoryData weightHistoryData = new WeightHistoryData();
                weightHistoryData.setRecordDate("");
                weightHistoryData.setRecordTime("");
                weightHistoryData.setDifferenceValue("");
                weightHistoryData.setWeightValue("");
                weightHistoryData.setHistoryFlag("0");
                weightHistoryData.setObserveFlag(dataPosition.getObserveFlag());
                weightHistoryData.setCommentFlag("0");
                resetWeightData(weightHistoryData);
                return;
            }
                // 削除後に自身より後ろの差分データを更新
            changeAfterDifferenceValue(size, position);
            // リストの数を修正し、リストの底データを変更したか判定
            if (position == size) {
                // 削除データが1番下の場合は、新たに1番下のデータ変更
                LogUtil.d(LogUtil.getTag(), "一番下のリストを削除");
                // position == size means the removed row was the bottom one. For example, with 3
                // rows, deleting index 2 leaves size 2 and position 2, so the row now at size-1
                // becomes the new bottom. The next branch republishes the bottom row because its
                // difference was just recomputed.
                setBottomListData(size, dataPosition.getObserveFlag());
            } else if (position == size - 1 && size > 0) {
                // 削除データが底から2番目の場合は、リストの最後のデータ変更
                setBottomListData(size, dataPosition.getObserveFlag());
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Publishes the row at size-1 as this user's latest summary. size must be at least 1.
     */
    private void setBottomListData(int size, String observeFlag) {
        try {
            WeightHistoryData weightHistoryData = (WeightHistoryData) apiReturnType.dataList.get(size-1);
            // Marks that history exists, whereas the empty-list path in changeDeleteListView
            // writes "0".
            weightHistoryData.setHistoryFlag("1");
            weightHistoryData.setObserveFlag(observeFlag);
            weightHistoryData.setCommentFlag("1");
            // commentFlag stays "1" unless the row has neither a comment nor an image path.
            if (weightHistoryData.getComment().equals("")
                    && weightHistoryData.getImagePath().equals("")) {
                weightHistoryData.setCommentFlag("0");
            }
            resetWeightData(weightHistoryData);
        } catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * After removal, the row that followed the removed one sits at position, so its difference
     * must be recomputed against the row now before it.
     */
    private void changeAfterDifferenceValue(int size, int position) {
        try {
            if (position < size && position > 0) {
                // 削除データがリストの中間データで、リストが1以上の場合
                if (size == 1) {
                    // 削除後のリスト数が1で、かつ差分データがある場合は、差分データに空文字を代入
                    WeightHistoryData secondListItem = (WeightHistoryData) apiReturnType.dataList.get(0);
                    secondListItem.setDifferenceValue("");
                    return ;
                }
                // For example, rows 60.0, 61.0 and 62.5 with index 1 deleted leave 60.0 and 62.5.
                // With position 1, the difference is 62.5 - 60.0 = 2.5, stored as "＋2.5". When
                // position == size, no row follows and nothing changes.
                WeightHistoryData formerData = (WeightHistoryData) apiReturnType.dataList.get(position - 1);
                WeightHistoryData afterData = (WeightHistoryData) apiReturnType.dataList.get(position); // 削除データの下のデータ
                float formerValue = Float.parseFloat(formerData.getWeightValue());
                float afterValue = Float.parseFloat(afterData.getWeightValue());
                String difference = String.format("%.1f", afterValue - formerValue);
                difference = setMathSign(difference);
                ((WeightHistoryData) apiReturnType.dataList.get(position)).setDifferenceValue(difference);
            } else if (position == 0 && size > 0) {
                // 削除データがリストの先頭データ、かつ残ったリストが1以上の場合
                WeightHistoryData listData = (WeightHistoryData) apiReturnType.dataList.get(0);
                // The new first row has no predecessor left, so its difference is cleared.
                listData.setDifferenceValue("");
            }
        } catch (Exception e){
        LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Copies seven display fields onto the summary entry at listPosition, then hands the list back
     * through changeDataList.
     */
    private void resetWeightData(WeightHistoryData weightHistoryData) {
        try {
            WeightData weightData = WeightData.getInstance();
            List<WeightData> weightDataList = weightData.getDataList();
            weightDataList.get(listPosition).setRecordDate(weightHistoryData.getRecordDate());
            weightDataList.get(listPosition).setRecordTime(weightHistoryData.getRecordTime());
            weightDataList.get(listPosition).setDifferenceValue(weightHistoryData.getDifferenceValue());
            weightDataList.get(listPosition).setWeightValue(weightHistoryData.getWeightValue());
            weightDataList.get(listPosition).setObserveFlag(weightHistoryData.getObserveFlag());
            weightDataList.get(listPosition).setCommentFlag(weightHistoryData.getCommentFlag());
            weightDataList.get(listPosition).setHistoryFlag(weightHistoryData.getHistoryFlag());
            weightData.changeDataList(weightDataList);
        }catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter before the base teardown, then clears and drops it together with
        // the root view. The next onCreateView and onResume therefore build fresh ones.
        setListAdapter(null);
        super.onDestroyView();
        if (rootView != null) {
            rootView = null;
        }
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");
    }
}
