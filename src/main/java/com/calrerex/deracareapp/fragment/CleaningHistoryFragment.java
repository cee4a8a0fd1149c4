/*
 * Shows one resident's cleaning and sheet-change records as a list and keeps that resident's
 * summary row on the main screen in step with it. The first onResume posts a SELECT request
 * through AsyncTaskHttpRequest. callbackSetApiReturnType receives the result, builds the adapter
 * and stores the list in the CleaningInputData singleton. Later resumes rebuild the adapter from
 * that stored list, first moving an edited record to its sorted place when the edit flag is set. A
 * DELETE result removes the row and refreshes the summary, steered by the inherited fields
 * commType, editPosition, removePosition and listPosition.
 */
package com.calrerex.deracareapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrerex.deracareapp.Adapter.CleaningHistoryAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.CleaningData;
import com.calrerex.deracareapp.data.CleaningHistoryData;
import com.calrerex.deracareapp.data.CleaningInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

public class CleaningHistoryFragment extends BaseHistoryFragment
        implements AdapterView.OnItemClickListener {

    // View一覧
    private View v;

    // 型一覧
    private CommunicateDefine.ApiReturnType apiReturnType =
            (new CommunicateDefine()).new ApiReturnType();

    /**
     * Any exception from the superclass setup is logged and swallowed, so creation carries on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 処理なし
        try {
            super.onCreate(savedInstanceState);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // レイアウトファイル指定
            v = inflater.inflate(R.layout.fragment_cleaning_history, container, false);

            // 以下基本データの受け渡し
            Bundle args = getArguments();
            // getArguments() must be non-null and carry these keys; a missing Bundle throws, which
            // is logged and then rethrown rather than hidden.
            targetName     = args.getString("利用者名");
            targetRoomId   = args.getString("部屋番号");
            targetUserId   = args.getString("利用者ID");
            // listPosition is the index of this resident's row in CleaningInputData's main list,
            // and every summary update below writes to that row.
            listPosition = args.getInt("position");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);

            // リストにイベントの登録
            ListView list = getListView();
            // A single tap only marks the row as selected; nothing else opens.
            list.setOnItemClickListener(this);
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                // 長押しダイアログの表示
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    changeSelectListBackColor(position);
                    displayDialogModifyOrDelete(parent,position);
                    // Returning true consumes the long press, so onItemClick does not also fire
                    // for the same touch.
                    return true;
                }
            });

        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // alreadyDisplayed is false only before the first fetch, so the server is queried once
            // per fragment; later resumes reuse the list kept in CleaningInputData.
            if(alreadyDisplayed) {
                // 以下データを設定
                apiReturnType.dataList = CleaningInputData.getInstance().getDataHistoryList();
                // changeList must run before the adapter is built, so the rebuilt list already
                // shows the edited record at its sorted place.
                if(CleaningInputData.getInstance().isEditDataChange()) {
                    changeList();
                }
                ListView list = (ListView) v.findViewById(android.R.id.list);
                adapter = new CleaningHistoryAdapter(getActivity(), apiReturnType.dataList, list);
                setListAdapter(adapter);

            } else {
                // The flag is set before the request starts, so any later resume takes the
                // stored-list branch instead of fetching again.
                alreadyDisplayed = true;
                commGetCleaningHistoryData();

            }
        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

         }
     }

    // リスト選択時の処理
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // リストを色付け
            selectedListPosition = position;
            // selectedListPosition is kept so the highlight can be restored when a later SELECT
            // result rebuilds the adapter.
            changeSelectListBackColor(position);

        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }
    }

    // 既存記録最新取得メソッド
    private void commGetCleaningHistoryData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // 以下パラメータ設定
            // 通信処理区分の設定
            commType = "SELECT";

            // リクエスト先URL一覧
            String ConnectionUrl = ApplicationController.getInstance()
                    .getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE)
                    .getString("ConnectionUrl", "");


            // データ取得処理の実行
            String info[] = new String[CommunicateDefine.InfoIndex.values().length];
            // The info array is indexed by CommunicateDefine.InfoIndex ordinals, so its length
            // follows that enum and each slot is filled by name.
            info[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            info[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // makeCleaningHistoryRequest is called twice: its query string is appended to the URL
            // and also sent as the REQUEST value of the POST.
            info[CommunicateDefine.InfoIndex.URL.ordinal()] = ConnectionUrl + "/NursingCareRecord/Cleaning/Select" + makeCleaningHistoryRequest();
            info[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeCleaningHistoryRequest();

            // Passing this registers the fragment for callbackSetApiReturnType and callbackFinish,
            // through which the result is delivered.
            new AsyncTaskHttpRequest(getActivity(), info, this).execute();

            LogUtil.d(LogUtil.getTag(), "end");

        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }
    }

    // Callback処理：通信結果結果
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {
        // The branch is chosen by commType, which is set before the request is sent, and not by
        // anything in the response.
        try {
            // 通信結果によって振り分けを行う
            if(apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                // 通信結果 成功
                if(commType.equals("SELECT")) {
                    // 既存記録取得処理
                    // 型一覧
                    this.apiReturnType = apiReturnType;

                    // データ設定とリスト表示の設定
                    ListView list = (ListView) v.findViewById(android.R.id.list);
                    adapter = new CleaningHistoryAdapter(getActivity(), apiReturnType.dataList, list);
                    // isListTouchColor decides whether the last tapped row's highlight is carried
                    // over to the new adapter.
                    if (isListTouchColor) {
                        adapter.setSelectListPosition(selectedListPosition);
                    }

                    // After the adapter is attached, the list is also saved in CleaningInputData,
                    // so later resumes can rebuild without a new request.
                    setListAdapter(adapter);

                    // リスト結果を入力データに保管
                    CleaningInputData.getInstance().setDataHistoryList(apiReturnType.dataList);

                } else if(commType.equals("DELETE")) {
                    // 既存記録削除処理
                    // リスト情報のリロードを実行
                    adapter.remove((CleaningHistoryData) adapter.getItem(removePosition));
                    // removePosition must still point at the row the delete was sent for, because
                    // it is used both to drop the adapter item and to decide whether the latest
                    // record was removed.
                    adapter.notifyDataSetChanged();

                    // 対象リスト番号の削除
                    changeDeleteListView(removePosition);

                }
            } else {
                // 通信結果失敗（タイムアウト等）
                // BaseHistoryFragmentのメソッドを呼び出し
                super.callbackSetApiReturnType(apiReturnType);
            }

        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }
    }

    /**
     * Only logs; all result handling happens in callbackSetApiReturnType.
     */
    @Override
    public void callbackFinish() {
        LogUtil.d(LogUtil.getTag(), "end");
    }


    // リクエストパラメータ作成メソッド
    private String makeCleaningHistoryRequest() {
        // 結果格納変数
        String reqStr = "";
        // On any failure, such as a non-numeric targetUserId, the exception is logged and "" is
        // returned. Parsing the ID as an integer drops leading zeros, so "007" is sent as
        // userId=7, and slashes are removed from getRecordDate().
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // 以下リクエストインスタンス作成
            Integer intUserId = Integer.parseInt(targetUserId);

            // リクエスト作成
            reqStr = "?recordDate=" + getRecordDate().replace("/","") +
                    "&userId=" + intUserId;

            LogUtil.d(LogUtil.getTag(), "CLEANING_JSON :" + reqStr);

            LogUtil.d(LogUtil.getTag(), "end");

        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }

        return reqStr;
    }

    // 変更データ修正
    private void changeList() {
        // Moves the record at editPosition to its sorted place using the edited data. The
        // insertion assumes the list is ascending by date, then time, then numeric record ID, so
        // the newest record is last.
        try {
            // 編集前データの取得
            CleaningHistoryData beforeEditData = (CleaningHistoryData) apiReturnType.dataList.get(editPosition);

            // DataListSize is read before the removal, so afterwards the list holds DataListSize -
            // 1 items and the loop's last index lies one past its end.
            int DataListSize = apiReturnType.dataList.size();
            // The edited record keeps its original record ID; only its contents come from the
            // temporary input data.
            String beforeEditDataId = ((CleaningHistoryData) apiReturnType.dataList.get(editPosition)).getRecordId();

            // 編集前データをリストから除去
            apiReturnType.dataList.remove(editPosition);

            // 以下、編集後データの日付・時刻を取得
            String sTm = CleaningInputData.getInstance().getDataListTmp().get(0).getRecordTime();
            String sDt = CleaningInputData.getInstance().getDataListTmp().get(0).getRecordDate();

            // 以下、Key値作成
            sTm = sTm.replace(":", "1").trim();
            // Sort key: the colon is replaced by the digit 1 and a 4-character result gets a
            // leading zero, so "9:05" becomes "09105" and "14:30" becomes "14130". The date is
            // then prefixed, so later dates and times give larger longs.
            if(sTm.length() == 4) {
                sTm = "0" + sTm;
            }
            // Int型に変換
            Integer intLpTm = Integer.parseInt(sTm);
            Integer intLpDt = Integer.parseInt(sDt);

            // 日付・時刻のKey値
            long longLpDtTm  = Long.parseLong(sDt + sTm);


            // リスト保管のインスタンス作成
            CleaningHistoryData updateData = new CleaningHistoryData();
            // updateData is filled from CleaningInputData's first temporary entry and keeps
            // beforeEditDataId.
            setEditData(updateData, beforeEditDataId);

            // 日付・時刻・IDの順で挿入位置を探す
            for (int cntDataList = 0; cntDataList < DataListSize; cntDataList++) {

                long longNowDataDttm;

                // 以下、リストの値を取得
                String nowDataId = "";
                // On the last pass there is no item to read; a current key of 0 makes any positive
                // new key compare greater, so that pass appends.
                if (cntDataList != DataListSize - 1) {
                    CleaningHistoryData targetData = (CleaningHistoryData) apiReturnType.dataList.get(cntDataList);
                    String nowDataTm = targetData.getRecordTime();
                    String nowDataDt = targetData.getRecordDate();
                    nowDataId = targetData.getRecordId();
                    nowDataTm = nowDataTm.replace(":", "1").trim();
                    if (nowDataTm.length() == 4) {
                        nowDataTm = "0" + nowDataTm;
                    }
                    // Int型に変換
                    Integer intCnDataTm = Integer.parseInt(nowDataTm);

                    longNowDataDttm = Long.parseLong(nowDataDt + nowDataTm);

                } else {
                    longNowDataDttm  = 0;
                }

                // 日付・時刻が最新であれば最後に追加
                if (longLpDtTm >= longNowDataDttm) {
                    if (longLpDtTm == longNowDataDttm) {
                        // ID値を比較
                        // Int型に変換
                        Integer intLpId = Integer.parseInt(beforeEditDataId);
                        Integer intNowId = Integer.parseInt(nowDataId);

                        // A smaller ID places the record before the current item.
                        if (intLpId < intNowId) {
                            // If the edited record was the newest and now lands earlier, the
                            // current last item becomes the newest, so the main-screen row is
                            // refreshed from it.
                            if (editPosition == DataListSize - 1){
                                // List View表示の更新
                                CleaningHistoryData targetData = (CleaningHistoryData) apiReturnType.dataList.get(apiReturnType.dataList.size() - 1);
                                changeDataListView(targetData);
                            }
                            apiReturnType.dataList.add(cntDataList, updateData);
                            break;
                        } else {

                            // ひとつ後ろのインデックスを設定
                            int cntDataListTmp = cntDataList + 1;
                            // 終わりであれば、リストの最後に追加
                            if (cntDataListTmp == DataListSize - 1) {
                                // When the next index is the end of the list, the record is
                                // appended and, being the newest now, refreshes the main-screen
                                // row.
                                apiReturnType.dataList.add(cntDataListTmp, updateData);
                                // 同時刻・時刻idでの一番下での修正であれば、リスト表示の修正
                                changeDataListView(updateData);
                                break;
                            }

                            // List内にあるデータの日付・時刻・ID取得
                            CleaningHistoryData targetData = (CleaningHistoryData) apiReturnType.dataList.get(cntDataListTmp);
                            String nowDataTm = targetData.getRecordDate() + targetData.getRecordTime().replace(":", "1").trim();
                            String nowDataId2 = targetData.getRecordId();

                            // イベント時刻・日付で一致であるかのチェック
                            if (Long.parseLong(nowDataTm) == longLpDtTm) {
                                // ID値を確認
                                // Int型に変換
                                Integer intNowId2 = Integer.parseInt(nowDataId2);

                                // もし元IDより大きければ、その次に配置
                                if (intNowId2 > intLpId) {
                                    // At an equal key, a larger ID at the next index puts the
                                    // record just before that item.
                                    apiReturnType.dataList.add(cntDataListTmp, updateData);
                                    break;
                                }

                                // もし同じ時刻で、ID値が小さいのであれば次のデータで比較を続ける
                                if (intNowId2 < intLpId) {
                                    // continue moves the outer loop to cntDataList + 1, the item
                                    // just compared, so the comparison carries on from there. Any
                                    // case not caught above inserts at the next index.
                                    continue;
                                }
                            }

                            // それ以外は一つ次に設定
                            apiReturnType.dataList.add(cntDataListTmp, updateData);
                            break;
                        }
                    } else {
                        // 終わりであれば、リストの最後に追加
                        if (cntDataList == DataListSize - 1) {
                            // ここまで行くのであれば、基本最新のデータを編集
                            apiReturnType.dataList.add(cntDataList, updateData);

                            // 同時刻・時刻idでの一番下での修正であれば、リスト表示の修正
                            changeDataListView(updateData);
                        }
                    }

                } else {
                    // Same refresh as in the equal-key case: the edited record was the newest and
                    // is now being placed earlier.
                    if (editPosition == DataListSize - 1){
                        // List View表示の更新
                        CleaningHistoryData targetData = (CleaningHistoryData) apiReturnType.dataList.get(apiReturnType.dataList.size() - 1);
                        changeDataListView(targetData);
                    }
                    // Inserting before the first item with a larger key keeps the list ascending.
                    apiReturnType.dataList.add(cntDataList, updateData);
                    break;
                }
            }


            // Main画面の更新
            CleaningData updateListData = (CleaningData) CleaningInputData.getInstance()
                    .getDataList().get(listPosition);
            // The cleaning and sheet-change dates are recomputed after the insertion, so they take
            // the edited record into account whichever branch placed it.
            updateListData.setCleaningDate(getLastCleaningDate());
            updateListData.setSheetChangingDate(getLastSheetChangingDate());


        } catch(Exception e) {
            // The finally block clears the edit flag even on failure, so the next resume does not
            // repeat the move.
            LogUtil.e(LogUtil.getTag(), e.toString());

        } finally {
            // 最後に変更フラグをfalseに変更
            CleaningInputData.getInstance().setEditDataChange(false);

        }
    }

    // 編集データの中身
    private void setEditData(CleaningHistoryData updateData, String beforeEditDataId) {
        try {
            // The first temporary entry is cast to CleaningInputData. The recorder name comes from
            // LocalInfoData instead of the input, and the passed record ID is kept.
            CleaningInputData inputData = (CleaningInputData) CleaningInputData.getInstance()
                    .getDataListTmp().get(0);
            updateData.setRecordId(beforeEditDataId);
            updateData.setRecorderName(LocalInfoData.getInstance().getName());
            updateData.setRecordDate(inputData.getRecordDate());
            updateData.setRecordTime(inputData.getRecordTime());
            updateData.setCleaningResult(inputData.getCleaningResult());
            updateData.setSheetChangingResult(inputData.getSheetChangingResult());
            updateData.setComment(inputData.getComment());
            updateData.setImagePath(inputData.getImagePath());

        } catch (Exception err) {
            LogUtil.e(LogUtil.getTag(), err.toString());
        }
    }

    // 削除時のデータ更新メソッド
    @Override
    protected void changeDeleteListView(int position) {
        // Updates the main-screen summary after a row is removed; the size read here is logged as
        // the count after deletion.
        try {
            // リストサイズの取得
            int listSize = apiReturnType.dataList.size();

            LogUtil.d(LogUtil.getTag(), "削除後のリスト数 : " + listSize);

            // MainのリストBean取得
            CleaningData updateData = (CleaningData) CleaningInputData.getInstance().getDataList().get(listPosition);

            // リスト保管のインスタンス作成
            CleaningHistoryData historyData = new CleaningHistoryData();
            // A blank record with flags "0" is prepared for the empty case, carrying over the main
            // row's observe flag.
            historyData.setRecordTime("");
            historyData.setSheetChangingResult("");
            historyData.setCleaningResult("");
            historyData.setHistoryFlag("0");
            historyData.setObserveFlag(updateData.getObserveFlag());

            // コメントフラグもあきにする
            historyData.setCommentFlag("0");

            // ０件になればボタン表示を未記録にする
            if(listSize == 0){
                // Main、リストの編集
                resetCleaningData(historyData);
                // With no records left, the main row is reset from the blank record and nothing
                // more is done.
                return;
            }

            // 一番下のリストを削除した場合は、残った最後の記録をMainに設定する
            if(position == listSize) {
                // position equals the remaining size only when the removed row was the last one:
                // deleting index 4 of 5 leaves size 4. Deleting any other row leaves the main row
                // unchanged.
                LogUtil.d(LogUtil.getTag(), "一番下のリストを削除");

                // The new last record becomes the latest, so its history flag is set to "1" before
                // it is copied to the main row.
                historyData = (CleaningHistoryData) apiReturnType.dataList.get(listSize - 1);
                historyData.setHistoryFlag("1");
                historyData.setObserveFlag(updateData.getObserveFlag());

                // コメントフラグ判定
                historyData.setCommentFlag("1");
                // The comment flag stays "1" unless the trimmed comment is empty and no image path
                // is set.
                if(historyData.getComment().trim().isEmpty() && historyData.getImagePath().equals("")) {
                    historyData.setCommentFlag("0");
                }

                // Main、リストの編集
                resetCleaningData(historyData);
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }
    }

    /**
     * Copies the given record's time and flags onto the resident's main-screen row; the two dates
     * are recomputed from the whole list, not taken from the record.
     */
    private void resetCleaningData(CleaningHistoryData historyData) {
        try {
            // MainのリストBean取得
            CleaningData updateData = (CleaningData) CleaningInputData.getInstance().getDataList().get(listPosition);

            // 最新時刻を設定
            updateData.setRecordTime(historyData.getRecordTime());
            updateData.setCleaningDate(getLastCleaningDate());
            updateData.setSheetChangingDate(getLastSheetChangingDate());

            // 観察フラグを設定
            updateData.setObserveFlag(historyData.getObserveFlag());

            // コメントフラグを設定
            updateData.setCommentFlag(historyData.getCommentFlag());

            // 履歴フラグを設定
            updateData.setHistoryFlag(historyData.getHistoryFlag());

        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }
    }

    // 最新の清拭日取得用メソッド
    private String getLastCleaningDate() {
        // Scans from the end of the ascending list, so the first record with cleaning result "1"
        // is the latest cleaning; if none is found the result stays "".
        String cldDate = "";
        try {
            // リストサイズ取得
            int listSize = apiReturnType.dataList.size();
            CleaningHistoryData historyData;

            // リストから最後の清拭記録を取得
            for(int i = listSize - 1; i >= 0; i--) {
                historyData =  (CleaningHistoryData) apiReturnType.dataList.get(i);
                if(historyData.getCleaningResult().equals("1")){
                    // 清拭日を設定
                    cldDate = changeDateStringFormat(historyData.getRecordDate());
                    break;
                }
            }

            // 1桁の場合は先頭を空白に変更
            int endDateIndex = cldDate.indexOf("月");
            // A one-digit month gets a leading space, so "3月 5日" becomes " 3月 5日" and lines up
            // with two-digit months. The space is added by prefixing "0" and then replacing that
            // leading "0".
            if(endDateIndex != -1){
                String firstDate = cldDate.substring(0, endDateIndex);
                if(firstDate.length() == 1) {
                    cldDate = "0" + cldDate;
                    cldDate = cldDate.replaceFirst("^0", " ");
                }
            }


        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }

        return cldDate;
    }

    // 最新のシーツ交換日取得用メソッド
    private String getLastSheetChangingDate() {
        // Same backward scan and month padding as getLastCleaningDate, but it checks the
        // sheet-change result instead.
        String qcDate = "";
        try {
            // リストサイズ取得
            int listSize = apiReturnType.dataList.size();
            CleaningHistoryData historyData;

            // リストから最後のシーツ交換記録を取得
            for(int i = listSize - 1; i >= 0; i--) {
                historyData =  (CleaningHistoryData) apiReturnType.dataList.get(i);
                if(historyData.getSheetChangingResult().equals("1")){
                    // シーツ交換日を設定
                    qcDate = changeDateStringFormat(historyData.getRecordDate());
                    break;
                }
            }

            // 1桁の場合は先頭を空白に変更
            int endDateIndex = qcDate.indexOf("月");
            if(endDateIndex != -1){
                String firstDate = qcDate.substring(0, endDateIndex);
                if(firstDate.length() == 1) {
                    qcDate = "0" + qcDate;
                    qcDate = qcDate.replaceFirst("^0", " ");
                }
            }


        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }

        return qcDate;
    }

    // 日付を「月、日」表示に変更
    private String changeDateStringFormat(String baseDate) {
        // null and any value not exactly 8 characters long are returned unchanged.
        if (baseDate == null){
            return baseDate;
        }

        // 以下、8桁(yyyyMMdd)以外は日付変換しない
        if (baseDate.length() != 8) {
            return baseDate;
        }

        // 用語変更
        StringBuilder date = new StringBuilder();
        date.append(baseDate);
        // Dropping the first four characters leaves MMdd. A day tens digit of 0 becomes a space, 月
        // is inserted after the month, 日 is appended, and a leading month zero is removed: MMdd
        // "0305" gives "3月 5日" and "1120" gives "11月20日".
        date.delete(0,4);
        if(date.charAt(2) == '0'){
            date.setCharAt(2, ' ');
        }
        date.insert(2, "月");
        date.append("日");
        baseDate = new String(date.toString()).replaceFirst("^0","");

        return baseDate;
    }

   //リストデータを更新する
    private void changeDataListView(CleaningHistoryData historyData) {
        // Refreshes the resident's main-screen row from the record now treated as newest: the
        // dates are recomputed from the list, while the time, comment and comment flag come from
        // the record.
        try {

            CleaningData baseData = (CleaningData) CleaningInputData.getInstance()
                        .getDataList().get(listPosition);

            baseData.setCleaningDate(getLastCleaningDate());
            baseData.setSheetChangingDate(getLastSheetChangingDate());
            baseData.setRecordTime(historyData.getRecordTime());
            baseData.setCommentData(historyData.getComment());
            baseData.setCommentFlag("1");
            if(historyData.getComment().trim().isEmpty() && historyData.getImagePath().equals("")) {
                baseData.setCommentFlag("0");
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }
    }

    @Override
    public void onDestroyView() {
        try {
            // The adapter is detached before the superclass tears down the view. The view and
            // adapter references are then dropped so they are not held past the view's life;
            // onResume builds a new adapter.
            setListAdapter(null);
            super.onDestroyView();

            // 領域解放：View一覧
            if(v != null) {
                v = null;
            }

            // 領域解放：Adapter
            if (adapter != null) {
                adapter.clear();
                adapter = null;
            }

            LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }
    }
}
