/*
 * Shows one user's grooming history records for a record date as a list, and keeps that user's
 * summary row in GroomingInputData in step with it. While alreadyDisplayed is false, onResume
 * sends a SELECT request through AsyncTaskHttpRequest. callbackSetApiReturnType then builds the
 * adapter and caches the list in the GroomingInputData singleton. Later resumes rebuild the
 * adapter from that cache; when the edit flag is set, changeList first moves the edited record to
 * its place by time and record ID. After a successful delete, the row is removed and
 * changeDeleteListView updates the summary row at listPosition, with the commType string telling
 * the callback which request finished.
 */
package com.calrerex.deracareapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrerex.deracareapp.Adapter.GroomingHistoryAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.GroomingData;
import com.calrerex.deracareapp.data.GroomingHistoryData;
import com.calrerex.deracareapp.data.GroomingInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

/**
 * Uses state fields it does not declare (adapter, commType, alreadyDisplayed, several list
 * positions and isListTouchColor), which come from BaseHistoryFragment and are read and written
 * throughout.
 */
public class GroomingHistoryFragment extends BaseHistoryFragment implements
        AdapterView.OnItemClickListener, AsyncTaskHttpRequest.Callbacks {

    /**
     * Holds the list that the adapter shows, and the inner-class syntax needs an outer
     * CommunicateDefine instance. It is replaced by the SELECT result, or pointed at the cached
     * history list on resume.
     */
    private CommunicateDefine.ApiReturnType  apiReturnType = (new CommunicateDefine()).new ApiReturnType();

    /**
     * Root view from onCreateView, used to find the ListView each time the adapter is rebuilt;
     * cleared in onDestroyView.
     */
    private View                             v;

    /**
     * Fragmentが生成された時に行う処理
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

        } catch (Exception e) {
            // A failure here is only logged, so fragment creation goes on.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    /**
     * Fragmentが初めて描画される時に行う処理
     * 
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            v = inflater.inflate(R.layout.fragment_grooming_history, container, false);

            // The caller must supply an arguments bundle; without one getArguments returns null,
            // the next line throws, and the catch below logs and rethrows.
            Bundle args = getArguments();

            targetName = args.getString("利用者名");
            targetRoomId = args.getString("部屋番号");
            targetUserId = args.getString("利用者ID");
            // listPosition indexes the summary row in GroomingInputData's data list that this
            // history belongs to, and every summary update below goes through it.
            listPosition = args.getInt("position");


            LogUtil.d(LogUtil.getTag(), "end");

            return v;

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Unlike the other callbacks, this one rethrows, so a bad argument bundle is not
            // silently hidden.
            throw e;
        }
    }
    /**
     * ListFragmentが生成された時に呼び出される処理
     * 
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);

            // ListViewに各種Listenerを設定する
            ListView listView = getListView();
            // A short tap only records and highlights the row; editing and deleting go through the
            // long-press dialog.
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view,
                        int position, long id) {

                    changeSelectListBackColor(position);
                    displayDialogModifyOrDelete(adapterView, position);

                    // Returning true consumes the long press, so the item click listener does not
                    // also fire for the same touch.
                    return true;
                }

            });
        } catch (Exception ex) {
            LogUtil.e("onActivityCreated()", "---" + ex);
        }

    }

    /**
     * Fragmentが上に追加された，戻ってきた事が原因でActivityが操作可能になった時に呼び出される処理
     * 
     */
    @Override
    public void onResume() {
        try {
            super.onResume();

            if (alreadyDisplayed) // 戻ってきたら直前のデータを表示するために下記が必要
            {
                // Uses the cached list instead of fetching again, so changes made on another
                // screen are what the rebuilt list shows.
                apiReturnType.dataList = GroomingInputData.getInstance().getDataHistoryList();

                // The flag marks an edited record; changeList reorders the cached list in place
                // and clears the flag in its finally block.
                if (GroomingInputData.getInstance().isEditDataChange())
                    changeList();

                // 保持しているデータをもとに，listを設定する
                ListView listView = (ListView) v.findViewById(android.R.id.list);
                // A new adapter is built on every return because dataList was just reassigned and
                // may be a different list object.
                adapter = new GroomingHistoryAdapter(getActivity(), apiReturnType.dataList,
                        listView);
                setListAdapter(adapter);

            } else {
                // 一度でも表示されたら，これ以降はこの処理はない
                alreadyDisplayed = true;

                // 通信を行い，取得したデータをもとに，listを設定する
                commGetGroomingHistoryData();

                LogUtil.d(LogUtil.getTag(), "end");
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ListViewが選択された時の処理
     * 
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Stored so the highlight can be restored when the list is rebuilt after a SELECT.
            selectedListPosition = position;
            changeSelectListBackColor(position);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 履歴データを取得する通信を行う
     *
     */
    private void commGetGroomingHistoryData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // Set before sending so callbackSetApiReturnType takes the SELECT branch when this
            // response arrives.
            commType = "SELECT";

            // 保存された接続URLを取得する
            String connectionUrl = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL",
                    0).getString("ConnectionUrl", "");

            // １．コミュニケーションの設定
            String[] strParams = new String[CommunicateDefine.InfoIndex.values().length];
            strParams[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";                                                                     // 受信
            strParams[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";                                                                         // POST送信
            // The same query string goes into both the URL and the REQUEST slot; makeListRequest
            // is called once for each, so it also logs twice.
            strParams[CommunicateDefine.InfoIndex.URL.ordinal()] =
					    connectionUrl + "/NursingCareRecord/Grooming/Select" + makeListRequest();
            strParams[CommunicateDefine.InfoIndex.REQUEST.ordinal()] =  makeListRequest();
            // ２．通信処理の呼び出し
            new AsyncTaskHttpRequest(this.getActivity(), strParams, this).execute();

            LogUtil.d(LogUtil.getTag(), "end");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    /**
     * リクエストのクエリ文字列を作成する
     *
     * @return クエリ文字列
     */
    private String makeListRequest() {

        // Stays empty if parsing fails, because the catch falls through and returns it unchanged.
        String grooming_historyJSON = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // 利用者IDは数値に変換し，日付の「/」を削除
            Integer userID = Integer.parseInt(targetUserId);
            // Parsing to Integer drops leading zeros, so a user ID of "0042" is sent as userId=42;
            // removing "/" leaves the record date as digits only.
            grooming_historyJSON = "?recordDate=" + getRecordDate().replace("/", "") + "&userId=" + userID;

            LogUtil.d(LogUtil.getTag(), "GROOMING_HISTORY_JSON :" + grooming_historyJSON);
            LogUtil.d(LogUtil.getTag(), "end");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return grooming_historyJSON;
    }

    /**
     * 通信結果に対する返却データをメンバ変数に設定し，データをもとにListを設定する
     *
     * @param _apiReturnType Api通信の実行結果情報，
     * Select・Deleteでの処理内容が異なる
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType _apiReturnType) {
        try {
            // Any result other than SUCCEED is handed to the base class handler below.
            boolean registFlag = _apiReturnType.result == CommunicateDefine.Result.SUCCEED;

            if (registFlag) {
                if (commType.equals("SELECT")) {
                    // Kept so that changeList, the counters and changeDeleteListView all work on
                    // the list this adapter shows.
                    apiReturnType = _apiReturnType;
                    // 取得したデータをもとに，listを設定する
                    ListView listView = (ListView) v.findViewById(android.R.id.list);
                    adapter = new GroomingHistoryAdapter(getActivity(), _apiReturnType.dataList
                            , listView);
                    // Restores the row that was highlighted before the reload.
                    if (isListTouchColor)
                    {
                        // ListのTouch色設定
                        adapter.setSelectListPosition(selectedListPosition);
                    }
                    setListAdapter(adapter);

                    // 取得した履歴データを保持
                    GroomingInputData.getInstance().setDataHistoryList(_apiReturnType.dataList);

                } else if (commType.equals("DELETE")) {
                    // The row is taken out of the adapter only after a successful DELETE reply,
                    // and the summary row is then recalculated for that position.
                    adapter.remove((GroomingHistoryData)adapter.getItem(removePosition));
                    adapter.notifyDataSetChanged();
                    changeDeleteListView(removePosition);
                }

            } else {
                super.callbackSetApiReturnType(_apiReturnType);
            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void callbackFinish() {
        // Nothing needs cleanup when the request ends, so this only logs.
        LogUtil.d(LogUtil.getTag(), "end");
    }

    /**
     * GroomingHistoryListの表示順を更新する
     *
     */
    private void changeList() {
        try {

            GroomingHistoryData getHistoryData = (GroomingHistoryData) apiReturnType.dataList
                    .get(editPosition);
            // The edited record is replaced by a new entry inserted by ascending time, then by
            // record ID within the same time. roopCount is the size before removal, so the loop
            // makes one more pass than the shortened list has items.
            int roopCount = apiReturnType.dataList.size();
            String recordId = getHistoryData.getRecordId();

            // Removing first means the loop compares only against the other records; the edited
            // time comes from the temporary edit data, not from the old entry.
            apiReturnType.dataList.remove(editPosition);

            // Stringからintに対応するため「:」を置換
            int inputTime = Integer.parseInt(GroomingInputData
                    .getInstance().getDataListTmp().get(0).getRecordTime().replace(":", "1").trim());

            GroomingHistoryData grooming = new GroomingHistoryData();

            // The new entry keeps the removed entry's record ID, so ties on time still sort it as
            // the same record.
            setEditData(grooming, recordId);

			// Replacing the colon with the digit 1 keeps HH:mm order as integer order: "09:30"
			// becomes 9130 and "10:05" becomes 10105, and 9130 < 10105 as the times are.
			for (int cnt = 0; cnt < roopCount; cnt++) {
				// On the extra last pass nothing is read and glistTime stays 0. No converted time
				// is 0 or below (the smallest, "00:00", gives 100), so that pass falls to the else
				// branch and appends.
				int glistTime = 0;
				String editRecordId = "";
				if (cnt != roopCount - 1) {
					GroomingHistoryData getHistoryDataList = (GroomingHistoryData) apiReturnType.dataList
							.get(cnt);

					// Stringからintに対応するため「:」を置換
					glistTime = Integer.parseInt(getHistoryDataList.getRecordTime().replace(":", "1").trim());

					// 投稿IDの比較用
					editRecordId = getHistoryDataList.getRecordId();
				}

				// Insert before the first record with a later time. If the edited record used to
				// be last, the current last record, unchanged by an insert before it, is copied to
				// the summary row.
				if (inputTime < glistTime) {
					if (editPosition == roopCount - 1) {
						changeDataListView((GroomingHistoryData) apiReturnType.dataList.get(apiReturnType.dataList.size() - 1));
					}
					apiReturnType.dataList.add(cnt, grooming);
					break;

				} else if (inputTime == glistTime) {
					// 投稿IDの比較
					if (Integer.parseInt(recordId) < Integer
							.parseInt(editRecordId)) {
						// Same time and a smaller record ID also means insert before, handled as
						// above.
						if (editPosition == roopCount - 1) {
							changeDataListView((GroomingHistoryData) apiReturnType.dataList
									.get(apiReturnType.dataList.size() - 1));
						}
						apiReturnType.dataList.add(cnt, grooming);
						break;

					}

					else {
						// 投稿IDが大きい場合は次のlistのデータ確認
						// 次のlistが最後の場合
						if (cnt + 1 == roopCount - 1) {
							// Here cnt + 1 equals the shortened list's size, so this appends, and
							// the edited record becomes the last one shown in the summary row.
							apiReturnType.dataList.add(cnt + 1, grooming);
							changeDataListView(grooming);
							break;
						}

						// Otherwise the following record decides whether the edited one goes right
						// after the current one.
						GroomingHistoryData getHistoryDataListRecord = (GroomingHistoryData) apiReturnType.dataList
								.get(cnt + 1);

						String updateElistTime = getHistoryDataListRecord
								.getRecordTime().replace(":", "1").trim();

						// 次のlistが同じ時間で投稿IDが大きい場合はaddする
						if (Integer.parseInt(updateElistTime) == inputTime
								&& Integer.parseInt(getHistoryDataListRecord
										.getRecordId()) > Integer
										.parseInt(recordId)) {
							// The following record has the same time and a larger ID, so the new
							// entry goes between the two.
							apiReturnType.dataList.add(cnt + 1, grooming);
							break;
						}

						// 次のlistが同じ時間で投稿IDが小さい場合以外はaddする
						if (Integer.parseInt(updateElistTime) != inputTime
								|| Integer.parseInt(getHistoryDataListRecord
										.getRecordId()) >= Integer
										.parseInt(recordId)) {
							// Only a following record with the same time and a smaller ID lets the
							// loop go on; every other case inserts right after the current record.
							apiReturnType.dataList.add(cnt + 1, grooming);
							break;
						}

					}

				} else {
					// A time later than every record only acts on the extra last pass, where it
					// appends and is copied to the summary row.
					if (cnt == roopCount - 1) {
						apiReturnType.dataList.add(cnt, grooming);
						changeDataListView(grooming);
					}
				}

			}

            // After reordering, the summary row's oral care count and nail clipping flag are
            // recomputed from the whole list.
            GroomingData groomingData = (GroomingData) GroomingInputData
                    .getInstance().getDataList().get(listPosition);

            // 内視ボタンフラグ設定
            groomingData.setOralCareResult(getOralCareValue());

            groomingData.setNailClippingResult(getNailClippingValue());

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        } finally {
            // フラグをリセット
            GroomingInputData.getInstance().setEditDataChange(false);
        }
    }

    /**
     * 修正画面で修正した値を設定する
     *
     */
    private void setEditData(GroomingHistoryData grooming_history_list_entity,String recordId) {
        try {
            // Reads the first entry of the temporary list holding the edited values, while the
            // recorder name comes from LocalInfoData instead.
            GroomingInputData input_data = (GroomingInputData) GroomingInputData
                    .getInstance().getDataListTmp().get(0);

            grooming_history_list_entity.setRecorderName(LocalInfoData
                    .getInstance().getName());
            grooming_history_list_entity.setRecordDate(input_data
                    .getRecordDate());
            grooming_history_list_entity.setRecordTime(input_data
                    .getRecordTime());
            grooming_history_list_entity.setNailClipResult(input_data
                    .getNailClipResult());
            grooming_history_list_entity.setOralCareResult(input_data
                    .getOralCareResult());
            grooming_history_list_entity.setComment(input_data.getComment());
            grooming_history_list_entity.setImagePath(input_data.getImagePath());
            // recordId is passed in from the removed entry, since the temporary data's own ID is
            // not copied.
            grooming_history_list_entity.setRecordId(recordId);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 修正した内容がListのデータであった場合，ListViewへデータを設定する
     *
     * @param entity
     *            修正後，画面に表示する内容
     */
    private void changeDataListView(GroomingHistoryData entity) {
        try {
            // Copies the given entry into the summary row and marks the row as saved.
            GroomingData groomingData = (GroomingData) GroomingInputData
                    .getInstance().getDataList().get(listPosition);

            groomingData.setNailClippingResult(entity.getNailClipResult());

            groomingData.setRecordTime(entity.getRecordTime());

            String comment = entity.getComment().trim();
            // The comment flag is "1" unless both the trimmed comment and the image path are
            // empty; a comment of "  " with no image gives "0".
            groomingData.setCommentFlag("1");

            // 添付画像情報がないかつ，コメントがない場合は「コメントなし」
            if (comment.isEmpty() && entity.getImagePath().equals(""))
                groomingData.setCommentFlag("0");

            // Oral care is a count over the whole list, while nail clipping and time here come
            // from this single entry.
            groomingData.setOralCareResult(getOralCareValue());

            groomingData.setDataSaveFlag("1");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 削除を行ったデータがListのデータであった場合，ListViewへデータを設定する
     *
     * @param position
     *            削除を行ったposition
     */
    @Override
    protected void changeDeleteListView(int position) {

        try {
            // The three branches treat this as the size after deletion: an empty list, the deleted
            // row was the last one (position equals the new size), or a middle row.
            int listNum = apiReturnType.dataList.size();
            LogUtil.d(LogUtil.getTag(), "削除後のリスト数 : " + listNum);
            GroomingData groomingData = (GroomingData) GroomingInputData
                    .getInstance().getDataList().get(listPosition);
            // 最後のリストを削除した場合
            if (listNum == 0) {
                // With no records left the summary row is blanked except for its observe mark, and
                // the empty time makes resetGroomingData clear the save flag.
                GroomingHistoryData setMothing = new GroomingHistoryData();
                setMothing.setRecordTime("");
                setMothing.setOralCareResult("");
                setMothing.setNailClipResult("");
                setMothing.setHistoryFlag("0");
                setMothing.setCommentFlag("0");

                // 観察印は削除しない
                setMothing.setObserveFlag(groomingData.getObserveFlag());

                resetGroomingData(setMothing);

                // 削除したデータが最後のデータ（一番下のデータ）の場合
            } else if (position == listNum) {
                LogUtil.d(LogUtil.getTag(), "一番下のリストを削除");
                // The record that is now last becomes the summary row's content, with its history
                // flag set.
                GroomingHistoryData setDate = (GroomingHistoryData) apiReturnType.dataList
                        .get(listNum-1);

                // 更新したいデータ
                setDate.setHistoryFlag("1");                                         // 履歴ありに変更する
                setDate.setObserveFlag(groomingData.getObserveFlag());              // 観察印は削除しない
                setDate.setCommentFlag("1");                                         // コメントはあり
                String setDateComment = setDate.getComment();
                if(setDateComment.equals("")) setDate.setCommentFlag("0"); // コメントなし

                resetGroomingData(setDate);

                // 内視ボタンは削除後の画面のデータをもとに算出する
            } else {
                // A middle row was deleted, so only the oral care count is recomputed: two
                // remaining records with "1" give "2", and none give an empty string.
                int oralCount = 0;

                for (int cnt = 0; cnt < apiReturnType.dataList.size(); cnt++) {

                    String getHistoryListOralCare = ((GroomingHistoryData) apiReturnType.dataList
                            .get(cnt)).getOralCareResult();

                    if (getHistoryListOralCare.equals("1"))
                        oralCount++;
                }

                groomingData.setOralCareResult("");
                String OraleCareCount = "";
                if (oralCount != 0)
                    OraleCareCount = String.valueOf(oralCount);

                groomingData.setOralCareResult(OraleCareCount);

            }

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 引数に指定されたデータで画面表示を上書きする
     *
     * @param setData
     *            画面（Listのindex）に設定したいデータ
     */
    private void resetGroomingData(GroomingHistoryData setData) {
        try {

            GroomingData groomingData = (GroomingData) GroomingInputData
                    .getInstance().getDataList().get(listPosition);

            // Overwrites the summary row field by field from setData.
            groomingData.setNailClippingResult(setData.getNailClipResult());
            groomingData.setOralCareResult(setData.getOralCareResult());
            groomingData.setRecordTime(setData.getRecordTime());
            groomingData.setObserveFlag(setData.getObserveFlag());
            groomingData.setCommentFlag(setData.getCommentFlag());
            groomingData.setHistoryFlag(setData.getHistoryFlag());

            // 時間が空(削除後履歴がない)の場合
            if (setData.getRecordTime().isEmpty())
                groomingData.setDataSaveFlag("0");

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    /**
     * 内視ボタンフラグ設定
     * Listの口腔ケア実施件数を数える
     *
     * @return String 内視ボタンフラグの数
     */

    private String getOralCareValue() {
        // Returns the number of records whose oral care result is "1" as text, or an empty string
        // when there are none; three such records give "3".
        String oralValue = "";
        int count = 0;
        try {
            for (int j = 0; j < apiReturnType.dataList.size(); j++) {

                String getHistoryListOralCare= ((GroomingHistoryData) apiReturnType.dataList
                        .get(j)).getOralCareResult();

                if (getHistoryListOralCare.equals("1"))
                    count++;
            }

            if (count != 0)
                oralValue = String.valueOf(count);

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return oralValue;
    }

    /**
     * 爪切フラグ設定
     * Listに爪切り実施のデータがあるかを判定する
     *
     * @return String 爪切りフラグ
     */
    private String getNailClippingValue() {
        // Starts at "0" and becomes "1" if any record has nail clipping "1"; the loop never stops
        // early.
        String nailValue = "0";
        try {
            for (int j = 0; j < apiReturnType.dataList.size(); j++) {
                String getHistoryListNail= ((GroomingHistoryData) apiReturnType.dataList
                        .get(j)).getNailClipResult();

                if (getHistoryListNail.equals("1"))
                    nailValue = "1";
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return nailValue;
    }

    /**
     * Fragmentが破棄された時の処理
     */
    @Override
    public void onDestroyView() {
          // Detaches the adapter before the view goes away and drops the view and adapter
          // references, so the rebuilt view gets a new adapter from onResume or the callback.
          setListAdapter(null);
          // メモリを解放する
          super.onDestroyView();
          if (v != null) {
              v = null;
          }

          if (adapter != null) {
              adapter.clear();
              adapter = null;
          }
          LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");

    }

}
