/*
 * Shows one care recipient's excretion records for the record date as a list and keeps that user's
 * summary row in the shared HaisetsuData list matched to the last record. On the first resume it
 * sends a SELECT request, and the asynchronous reply in callbackSetApiReturnType builds the
 * adapter over apiReturnType.dataList and fills the footer totals. On later resumes it reads the
 * edited record from the HaisetsuInputData singleton, re-sorts it into that same list by time and
 * record id, and rebuilds the adapter. A DELETE reply removes the row and rewrites or blanks the
 * summary row when the removed row was the last or only one. commType, set before a request is
 * sent, decides which branch the reply takes.
 */
package com.calrerex.deracareapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.deracareapp.Adapter.HaisetsuHistoryAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.data.HaisetsuData;
import com.calrerex.deracareapp.data.HaisetsuHistoryData;
import com.calrerex.deracareapp.data.HaisetsuInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 排泄記録
 */
public class HaisetsuHistoryFragment extends BaseHistoryFragment implements
        AsyncTaskHttpRequest.Callbacks, AdapterView.OnItemClickListener{

    /**
     * Index of this user's row in HaisetsuData's list; every summary update in this class writes
     * to that row, so it must match the caller's list order.
     */
    private int listPosition;//リストの選択ポジション
    /**
     * Root view from onCreateView; the list and footer views are found through it, so methods
     * using it must run between onCreateView and onDestroyView, which nulls it.
     */
    private View v;
    /**
     * HaisetsuInputData singleton read when returning from the input screen; onResume reads its
     * edit-change flag, and changeList then overwrites that flag.
     */
    private HaisetsuInputData haisetsuCheckData;
    /**
     * Edited record list from the input screen; only index 0 is read, as the record being placed
     * back into the history list.
     */
    private List<HaisetsuInputData> checkData;//変更チェック用
    /**
     * Summary list from the HaisetsuData singleton, fetched again before each write so the write
     * lands in the singleton's current list.
     */
    private List<HaisetsuData> inputData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Unlike the other lifecycle methods, a failure here is logged and rethrown rather
            // than swallowed, so no view is returned.
            v = inflater.inflate(R.layout.fragment_haisetsu_history, container, false);
            return v;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);

            Bundle bundle = getArguments();
            targetName = bundle.getString("利用者名");
            targetRoomId = bundle.getString("部屋番号");
            targetUserId = bundle.getString("利用者ID");
            // Arguments arrive as strings; a missing bundle or a non-numeric list number throws
            // here, and the catch below then leaves both click listeners unset.
            listPosition = Integer.parseInt(bundle.getString("リスト番号"));

            final ListView listView = getListView();
            listView.setOnItemClickListener(this);
            // A long press highlights the row and offers modify or delete; returning true consumes
            // the event, so onItemClick does not also fire for it.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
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
            // alreadyDisplayed is set only by the first pass below, so every later resume is
            // treated as a return from another screen.
            if (alreadyDisplayed == true) {
                /*
                 * 入力/修正画面／処置詳細画面から戻ってきた時の処理
                 */
                haisetsuCheckData = HaisetsuInputData.getInstance();
                checkData = haisetsuCheckData.getDataList();//更新された値を含めて取得

                // The flag is read before changeList runs, because changeList rewrites it to say
                // whether the edited row was the last one; passing true to the footer blanks its
                // time label.
                if (haisetsuCheckData.getIsEditDataChange() == true) {
                    changeList();
                    setFooterText(true);
                } else {
                    setFooterText(false);
                }

                ListView listView = (ListView) v.findViewById(android.R.id.list);

                // The adapter is rebuilt over apiReturnType.dataList, which changeList reorders in
                // place; unlike the SELECT reply, no selected position is passed on here.
                adapter = new HaisetsuHistoryAdapter(getActivity(), apiReturnType.dataList,listView);
                setListAdapter(adapter);

            } else {
                /*
                 * 初回表示時の処理
                 */
                alreadyDisplayed = true;

                // The list stays empty until the reply arrives in callbackSetApiReturnType.
                commGetHaisetsuHistoryData();
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v,
                                     int position, long id) {
        try {
            // Kept so that a later SELECT reply can re-apply the highlight when isListTouchColor
            // is set.
            selectedListPosition = position;
            changeSelectListBackColor(position);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 排泄記録データを取得
     */
    private void commGetHaisetsuHistoryData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // Set before sending, so the reply is routed to the SELECT branch of
            // callbackSetApiReturnType.
            commType = "SELECT";
            String connectionUrl = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL",
                    Context.MODE_PRIVATE).getString("ConnectionUrl", "");
            // The request is an array sized by InfoIndex, with each slot addressed by its enum
            // ordinal.
            String[] str = new String[CommunicateDefine.InfoIndex.values().length];
            str[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            str[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // The query string from makeListRequest goes on the URL and is also placed in the
            // REQUEST slot.
            str[CommunicateDefine.InfoIndex.URL.ordinal()] = connectionUrl +
                    "/NursingCareRecord/Excretion/Select" + makeListRequest();
            str[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeListRequest();

            AsyncTaskHttpRequest as = new AsyncTaskHttpRequest(getActivity(), str, this);
            as.execute();

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * リクエストパラメータ生成
     */
    private String makeListRequest() {
        String strJson = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // parseInt drops leading zeros, so "007" is sent as 7; a non-numeric id throws before
            // strJson is assigned, and the method returns "".
            Integer userId = Integer.parseInt(targetUserId);//文字型を数値に変換

            // The record date loses its slashes, so "yyyy/MM/dd" is sent as "yyyyMMdd".
            strJson = "?recordDate=" + getRecordDate().replace("/", "")+ "&userId=" + userId;

            LogUtil.d(LogUtil.getTag(), "EXCRETION_HISTORY_JSON :" + strJson);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return strJson;
    }

    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType result) {
        // The double negative means result equals SUCCEED; any other result goes to the base
        // class.
        if (!(result.result != CommunicateDefine.Result.SUCCEED)) {
            if (commType.equals("SELECT")) {
                /*
                 * 通信成功
                 */
                apiReturnType = result;

                ListView listView = (ListView) v.findViewById(android.R.id.list);
                adapter = new HaisetsuHistoryAdapter(getActivity(), apiReturnType.dataList,listView);
                // Re-applies the row highlight chosen before the list was reloaded.
                if (isListTouchColor) {
                    adapter.setSelectListPosition(selectedListPosition);//選択したポジションを渡す
                }

                setListAdapter(adapter);
                // false lets the footer time label take the wall time of the last row.
                setFooterText(false);

            }else if (commType.equals("DELETE")) {
                // removePosition indexes the row chosen for deletion; changeDeleteListView then
                // reads apiReturnType.dataList as the list after deletion.
                adapter.remove((HaisetsuHistoryData)adapter.getItem(removePosition));
                adapter.notifyDataSetChanged();

                changeDeleteListView(removePosition);
            }
        } else {
            super.callbackSetApiReturnType(result);
        }
    }

    @Override
    public void callbackFinish() {

        // Only logs; all reply handling happens in callbackSetApiReturnType.
        LogUtil.d(LogUtil.getTag(),"end");

    }

    /**
     * Updates the summary row after a delete, reading apiReturnType.dataList's size as the count
     * remaining.
     */
    @Override
    protected void changeDeleteListView(int removePosition) {

        //APIリターンタイプのリストのレイアウト数を取得
        int maxPosition = apiReturnType.dataList.size();
        LogUtil.d(LogUtil.getTag(), "削除後のリスト数 : " + maxPosition);

        // true leaves the footer's time label empty, whatever rows remain.
        setFooterText(true);//フッターのテキストを設定

        //削除後のリスト数が1件もなければ仮データを表示
        if (maxPosition == 0) {
            // With no records left, the summary row is blanked and its history and comment flags
            // set to "0"; the return skips the last-row branch.
            inputData = HaisetsuData.getInstance().getDataList();
            inputData.get(listPosition).setRecordTime("");
            inputData.get(listPosition).setCategory("");
            inputData.get(listPosition).setUrinationIconType("");
            inputData.get(listPosition).setUrinationResult("");
            inputData.get(listPosition).setUrinationValue("");
            inputData.get(listPosition).setUrinationAdValue("");
            inputData.get(listPosition).setDefecationIconType("");
            inputData.get(listPosition).setDefecationResult1("");
            inputData.get(listPosition).setDefecationResult2("");
            inputData.get(listPosition).setControlType("");
            inputData.get(listPosition).setWallTime("");
            inputData.get(listPosition).setHistoryFlag("0");
            inputData.get(listPosition).setCommentFlag("0");
            return;

        //選択した行が最終行の時、リスト更新
        } else if(removePosition == maxPosition){

            // removePosition equals the new size only when the old last row was removed: with 3
            // rows, index 2 removed, size is 2. The new last row, index maxPosition - 1, then
            // becomes the summary; deleting any other row leaves the summary unchanged.
            LogUtil.d(LogUtil.getTag(), "一番下のリストを削除");
            inputData = HaisetsuData.getInstance().getDataList();
            HaisetsuHistoryData newData = (HaisetsuHistoryData)apiReturnType.dataList.get(maxPosition -1);
            inputData.get(listPosition).setRecordTime(newData.getRecordTime());
            inputData.get(listPosition).setCategory(newData.getCategory());
            inputData.get(listPosition).setUrinationIconType(newData.getUrinationIconType());
            inputData.get(listPosition).setUrinationResult(newData.getUrinationResult());
            inputData.get(listPosition).setUrinationValue(newData.getUrinationValue());
            inputData.get(listPosition).setUrinationAdValue(newData.getUrinationAdValue());
            inputData.get(listPosition).setDefecationIconType(newData.getDefecationIconType());
            inputData.get(listPosition).setDefecationResult1(newData.getDefecationResult1());
            inputData.get(listPosition).setDefecationResult2(newData.getDefecationResult2());
            inputData.get(listPosition).setControlType(newData.getControlType());
            inputData.get(listPosition).setWallTime(getElapsedTime(newData.getRecordTime()));


            // The comment flag is "1" when either the comment or the image path is non-empty; here
            // the comment is compared without trimming.
            if (newData.getComment().equals("") && newData.getImagePath().equals("")) {
                inputData.get(listPosition).setCommentFlag("0");
            } else {
                inputData.get(listPosition).setCommentFlag("1");
            }
        }
    }

    /**
     * 編集データの変更後にリストの並び替えを行う
     */
    private void changeList() {
        try {

            HaisetsuHistoryData newData;
            // editPosition indexes the row that was opened for editing.
            int oldMaxListPosition = apiReturnType.dataList.size();//編集前のリスト数

            //編集した行が最終行か判断
            if (editPosition == oldMaxListPosition -1) {
                // The flag now says whether the edited row was the last one, which is the case
                // where the summary may change.
                haisetsuCheckData.setIsEditDataChange(true);//変更フラグをtrueに
            } else {
                haisetsuCheckData.setIsEditDataChange(false);//変更フラグをfalseに
            }

            //リストの変更前のリスト数を取得
            int maxListPosition = apiReturnType.dataList.size();

            //変更前データを削除
            apiReturnType.dataList.remove(editPosition);

            //入力/修正画面で編集したデータの時刻と、登録リストの時刻を文字→数値に変換
            int newDataTime = 0;
            int listDataTime = 0;
            String checkDataTime = checkData.get(0).getRecordTime();
            // "HH:mm" becomes a number by turning ':' into '1': "9:30" gives 9130 and "10:05"
            // gives 10105. Since minutes stay below 100, this is hours*1000+100+minutes, so
            // numeric order matches time order; trim removes a leading space.
            checkDataTime = checkDataTime.replace(":", "1").trim();
            String checkListDataTime = null;
            String checkDataId = checkData.get(0).getRecordId();//採番番号
            String checkListDataId = null;
            // This is the edited record's time in the same numeric form, compared against each row
            // below.
            newDataTime = Integer.parseInt(checkDataTime);

            //変更後のデータを、リスト変数に格納
            newData = new HaisetsuHistoryData();
            //引継ぎたいデータをセットする
            setEditData(newData);

            //編集データの挿入位置を探す
            int i = 0;
            // After the removal the list has maxListPosition - 1 rows, so the last index stands
            // for "append at the end". Example: rows 8:00, 9:30, 11:00 with the first edited to
            // 10:00 leaves 9:30, 11:00. At i=0, 10100 is not below 9130; at i=1, 10100 < 11100, so
            // the record is inserted at 1.
            for (i = 0; i < maxListPosition; i ++) {
                if (i != maxListPosition -1) {
                    //録取時刻があとのリストをみつける
                    checkListDataTime = ((HaisetsuHistoryData)apiReturnType.dataList.get(i)).getRecordTime();
                    checkListDataTime = checkListDataTime.replace(":", "1").trim();
                    listDataTime = Integer.parseInt(checkListDataTime);

                    checkListDataId = ((HaisetsuHistoryData)apiReturnType.dataList.get(i)).getRecordId();
                } else {
                    //最終行の次に編集データを追加
                    listDataTime = 0;
                    // Sentinel 0 means no later time exists, so a non-zero edited time falls
                    // through to the append branch.
                    checkListDataId = "";
                }

                //時刻の比較
                if (newDataTime < listDataTime) {
                    //最後の行の場合、表示してるリストを書き換える
                    if (editPosition == maxListPosition-1) {
                        // Before insertion, index maxListPosition - 2 is the last row of the
                        // shortened list and stays last once the edited row goes in earlier, so it
                        // becomes the new summary.
                        changeDataListView((HaisetsuHistoryData)apiReturnType.dataList.get(maxListPosition - 2));//前半分
                    }
                    //リストの取得した位置番号の行に最新データをセット
                    apiReturnType.dataList.add(i,newData);
                    break;
                } else if (newDataTime == listDataTime) {
                    //時刻が一致した場合、採番でリスト順決定
                    if (Integer.parseInt(checkDataId) < Integer.parseInt(checkListDataId)) {
                        if (editPosition == maxListPosition-1) {
                            changeDataListView((HaisetsuHistoryData)apiReturnType.dataList.get(maxListPosition - 2));//前半分
                        }

                        apiReturnType.dataList.add(i,newData);
                        break;
                    } else {
                        //一個後のリストの時刻を比較
                        if (i+1 == maxListPosition-1) {
                            //一つ下が最終リストの場合、無条件に置き換え
                            apiReturnType.dataList.add(i + 1, newData);
                            // Row i is the last existing row, so the edited record is appended
                            // after it and becomes the summary.
                            changeDataListView(newData);//編集後のデータで再設定
                            break;
                        }
                        checkListDataTime = ((HaisetsuHistoryData)apiReturnType.dataList.get(i +1)).getRecordTime();
                        checkListDataTime = checkListDataTime.replace(":", "1").trim();

                        // The next row has the same time and a higher id, so the edited record
                        // goes between row i and that row.
                        if (Integer.parseInt(checkListDataTime) == newDataTime &&
                                Integer.parseInt(((HaisetsuHistoryData)apiReturnType.dataList.get
                                        (i + 1)).getRecordId()) > Integer.parseInt(checkDataId)) {
                            //時刻まで同じ時 、採番番号で次の位置を取得
                            apiReturnType.dataList.add(i + 1, newData);
                            break;
                        } else if (Integer.parseInt(checkListDataTime) == newDataTime &&
                                Integer.parseInt(((HaisetsuHistoryData)apiReturnType.dataList.get
                                        (i + 1)).getRecordId()) < Integer.parseInt(checkDataId)){
                            // The next row has the same time and a lower id, so the next pass
                            // compares against that row instead.
                            continue;//ループに戻し次の行に進む
                        } else {
                            // The next row has a later time, so the edited record goes right after
                            // row i.
                            apiReturnType.dataList.add(i + 1, newData);
                            break;
                        }
                    }
                } else if (i == maxListPosition -1){
                    //最終行の時、表示してるリストを書き換える
                    apiReturnType.dataList.add(i,newData);
                    // No earlier row had a later time, so the edited record is the latest; it is
                    // appended and becomes the summary.
                    changeDataListView(newData);
                }
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }
    }

    /**
     * 編集後に並び替えられたリストにデータを保管する
     * @param newData
     */
    private void setEditData(HaisetsuHistoryData newData) {
        try{

            // Every field comes from index 0 of the edited list, except the recorder name, which
            // is this device's local user name.
            newData.setRecordTime(checkData.get(0).getRecordTime());//時刻
            newData.setRecorderName(LocalInfoData.getInstance().getName());//記録者
            newData.setCategory(checkData.get(0).getCategory());//種別
            newData.setUrinationIconType(checkData.get(0).getUrinationIconType());//有効無効
            newData.setUrinationResult(checkData.get(0).getUrinationResult());//排尿状態
            newData.setUrinationValue(checkData.get(0).getUrinationValue());//排尿量(ml)
            newData.setUrinationAdValue(checkData.get(0).getUrinationAdValue());//排尿量(g)
            newData.setDefecationIconType(checkData.get(0).getDefecationIconType());//有効無効
            newData.setDefecationResult1(checkData.get(0).getDefecationResult1());//排便状態
            newData.setDefecationResult2(checkData.get(0).getDefecationResult2());//便性状
            newData.setControlType(checkData.get(0).getControlType());//排便処置
            newData.setComment(checkData.get(0).getComment());//コメント
            newData.setImagePath(checkData.get(0).getImagePath());//画像のパス
            // The record id is read through haisetsuCheckData's list rather than through
            // checkData; both read index 0.
            newData.setRecordId(((HaisetsuInputData) haisetsuCheckData.getDataList().get(0)).getRecordId());//採番番号
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 今日の日付を取得
     */
    private String getTodayRecordDate() {
        String recordDate = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // Uses the "yyyy/MM/dd" pattern, so getElapsedTime can parse today's date and the
            // record date with one format.
            recordDate = new SimpleDateFormat("yyyy/MM/dd").format(BaseActivity.todayCal.getTime());
            LogUtil.d(LogUtil.getTag(), "start");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return recordDate;
    }

    //フッターに文字を設定
    private void setFooterText(boolean deleteFlag) {

        // The time label comes from the activity's layout; every other footer view comes from this
        // fragment's view.
        TextView textWallTime =	(TextView)getActivity().findViewById(R.id.timeText);

        LinearLayout findViewMlG = (LinearLayout)v.findViewById(R.id.footerTotal);
        LinearLayout findViewCount = (LinearLayout)v.findViewById(R.id.footerCount);
        TextView FottertextMlG = (TextView)v.findViewById(R.id.footerTextTotalml);
        TextView FottertextUrine = (TextView)v.findViewById(R.id.footerTextHainyouCount);
        TextView FottertextStool = (TextView)v.findViewById(R.id.footerTextHaibenCount);


        String time = "";
        int urineCount = 0;
        int stoolCount = 0;
        boolean ml = false;
        boolean g = false;
        int EmMl = 0;
        int emG = 0;

        // Counts per row: a URINE_COLLECTION row with a non-empty ml or g value adds that value to
        // the total and one count if the value is not "0"; a urination result other than "NONE" or
        // empty adds one; an icon type of "true" adds one; stool uses the same result and icon
        // rules. A row with ml "200" and the rest empty gives 200ml and one urine count.
        for (int i = 0; i < apiReturnType.dataList.size(); i++) {
            HaisetsuHistoryData data = (HaisetsuHistoryData)apiReturnType.dataList.get(i);

            //ml
            if (data.getCategory().equals("URINE_COLLECTION") &&
                    !data.getUrinationValue().equals("")) {

                EmMl = EmMl + Integer.parseInt(data.getUrinationValue());
                if (!data.getUrinationValue().equals("0")) {
                    urineCount = urineCount + 1;
                }
                ml = true;
            }

            //g
            if (data.getCategory().equals("URINE_COLLECTION") &&
                    !data.getUrinationAdValue().equals("")) {

                // A row with non-zero ml and g values is counted once for each.
                emG = emG + Integer.parseInt(data.getUrinationAdValue());
                if (!data.getUrinationAdValue().equals("0")) {
                    urineCount = urineCount + 1;
                }
                g = true;
            }

            //排尿
            if (!data.getUrinationResult().equals("NONE") &&
                    !data.getUrinationResult().equals("")
                    ) {
                //排尿なし以外をカウント
                urineCount = urineCount +1;
            }

            if (data.getUrinationIconType().equals("true")) {
                urineCount = urineCount +1;
            }

            //排便
            if (!data.getDefecationResult1().equals("NONE") &&
                    !data.getDefecationResult1().equals("")
                    ) {
                //排便なし以外をカウント
                stoolCount = stoolCount +1;
            }
            if ( data.getDefecationIconType().equals("true")) {
                stoolCount = stoolCount + 1;
            }

            //経過時間は最後のものを取って設定
            if (!deleteFlag) {
                // Overwritten on each pass, so the last row's wall time is shown; with deleteFlag
                // true, the label is set to "".
                time = data.getWallTime();
            }
        }

        textWallTime.setText(time);
        FottertextUrine.setText(String.valueOf(urineCount) + "回");
        FottertextStool.setText(String.valueOf(stoolCount) + "回");

        // The totals block is hidden unless some URINE_COLLECTION row had an ml or g value; it
        // then shows both totals, one per line.
        if (ml == false && g == false) {
            findViewMlG.setVisibility(View.GONE);
        } else {
            findViewMlG.setVisibility(View.VISIBLE);
            FottertextMlG.setText(EmMl + "ml" +"\n" + emG + "g");
        }
    }

    /**
     * 経過時間計算
     * @param beforeTime
     */
    private String getElapsedTime(String beforeTime) {
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // A leading space becomes '0', so " 9:05" parses as "09:05"; the record date comes
            // from getRecordDate in the same date pattern.
            Date beforeDate = sdf.parse(getRecordDate() + " " + beforeTime.replaceFirst("^ ","0"));
            Date todayDate  = sdf.parse(getTodayRecordDate()  + " " + getNowTime().replaceFirst("^ ","0"));

            // 基準日との差分をとる
            long diffTime = todayDate.getTime() - beforeDate.getTime();

            // 時間の表現形式を変更する
            sdf = new SimpleDateFormat("HH時間mm分経過");
            // Formatting the difference in GMT turns milliseconds since the epoch into a plain
            // hours-and-minutes duration; HH runs from 0 to 23, so 25 hours shows as 01.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            result = sdf.format(new Date(diffTime));

            StringBuilder builder = new StringBuilder();
            builder.append(result);
            // In "HH時間mm分経過", index 4 is the tens digit of the minutes and index 0 the tens digit
            // of the hours; leading zeros there become spaces. For example, "01時間05分経過" becomes "
            // 1時間 5分経過".
            if (builder.charAt(4) == '0') {
                builder.setCharAt(4, ' ');
            }
            if (builder.charAt(0) == '0') {
                builder.setCharAt(0, ' ');
            }

            result = new String(builder);

            // A zero hour is dropped and the remaining spaces are removed: "00時間30分経過" becomes
            // "30分経過", and " 1時間 5分経過" becomes "1時間5分経過".
            result = result.replace(" 0時間", "");
            result = result.replace(" ", "");

            LogUtil.d("経過時間計算","ローカルで算出した経過時間 : " + result);
        } catch (Exception e) {
            // On a parse failure the result stays "", so the summary's wall time is blanked.
            LogUtil.e(LogUtil.getTag(),e.toString() );
        }
        return result;
    }

    /*
     * 現在の時間を取得
     */
    private String getNowTime() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Date nowDate = new Date(System.currentTimeMillis());
            // The leading zero becomes a space, for example "08:15" becomes " 8:15";
            // getElapsedTime turns it back before parsing.
            return sdf.format(nowDate).replaceFirst("^0"," ");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            return "";
        }
    }

    /**
     * Copies an input-screen record into the summary row, with the same fields and comment-flag
     * rule as the HaisetsuHistoryData overload.
     */
    private void changeDataListView(HaisetsuInputData newData) {
        try {
            inputData = HaisetsuData.getInstance().getDataList();
            inputData.get(listPosition).setRecordTime(newData.getRecordTime());
            inputData.get(listPosition).setCategory(newData.getCategory());
            inputData.get(listPosition).setUrinationIconType(newData.getUrinationIconType());
            inputData.get(listPosition).setUrinationResult(newData.getUrinationResult());
            inputData.get(listPosition).setUrinationValue(newData.getUrinationValue());
            inputData.get(listPosition).setUrinationAdValue(newData.getUrinationAdValue());
            inputData.get(listPosition).setDefecationIconType(newData.getDefecationIconType());
            inputData.get(listPosition).setDefecationResult1(newData.getDefecationResult1());
            inputData.get(listPosition).setDefecationResult2(newData.getDefecationResult2());
            inputData.get(listPosition).setControlType(newData.getControlType());
            inputData.get(listPosition).setWallTime(getElapsedTime(newData.getRecordTime()));


            // The comment is trimmed, so a comment of only spaces counts as none and the flag
            // stays "0" when the image path is also empty.
            if (newData.getComment().trim().isEmpty() && newData.getImagePath().isEmpty()) {
                inputData.get(listPosition).setCommentFlag("0");
            } else {
                inputData.get(listPosition).setCommentFlag("1");
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    //編集後にリストデータの更新
    private void changeDataListView(HaisetsuHistoryData newData) {
        try {
            // Writes the row that is now last into the summary row, recomputing its wall time
            // against the current clock.
            inputData = HaisetsuData.getInstance().getDataList();
            inputData.get(listPosition).setRecordTime(newData.getRecordTime());
            inputData.get(listPosition).setCategory(newData.getCategory());
            inputData.get(listPosition).setUrinationIconType(newData.getUrinationIconType());
            inputData.get(listPosition).setUrinationResult(newData.getUrinationResult());
            inputData.get(listPosition).setUrinationValue(newData.getUrinationValue());
            inputData.get(listPosition).setUrinationAdValue(newData.getUrinationAdValue());
            inputData.get(listPosition).setDefecationIconType(newData.getDefecationIconType());
            inputData.get(listPosition).setDefecationResult1(newData.getDefecationResult1());
            inputData.get(listPosition).setDefecationResult2(newData.getDefecationResult2());
            inputData.get(listPosition).setControlType(newData.getControlType());
            inputData.get(listPosition).setWallTime(getElapsedTime(newData.getRecordTime()));

            if (newData.getComment().trim().isEmpty() && newData.getImagePath().isEmpty()) {
                inputData.get(listPosition).setCommentFlag("0");
            } else {
                inputData.get(listPosition).setCommentFlag("1");
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // The adapter is detached first; after the base teardown, the view reference is
            // dropped and the adapter emptied, so neither outlives this view.
            setListAdapter(null);
            super.onDestroyView();
            if(v != null) {
                v = null;
            }
            if(adapter != null) {
                adapter.clear();
                adapter = null;
            }
            LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");
        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
