/*
 * Lists the recreation history of one user for one record date, inside the list view provided by
 * BaseHistoryFragment. The first onResume sends a SELECT request through AsyncTaskHttpRequest. The
 * callback then builds a RecreationHistoryAdapter from the reply and caches the list in the
 * RecreationInputData singleton. Later resumes rebuild the adapter from that cache without a
 * request. A long press opens the modify/delete dialog. The shared commType field tells the
 * callback which branch runs: a DELETE reply removes the row and rebuilds the summary
 * RecreationData at listPosition from the last entry left in the SELECT reply.
 */
package com.calrerex.deracareapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrerex.deracareapp.Adapter.RecreationHistoryAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.RecreationData;
import com.calrerex.deracareapp.data.RecreationHistoryData;
import com.calrerex.deracareapp.data.RecreationInputData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;
import java.util.List;

public class RecreationHistoryFragment extends BaseHistoryFragment implements AdapterView.OnItemClickListener {

    /**
     * Filled only from the cached history list when the view is shown again.
     */
    private List<BaseData> dataList = new ArrayList<>();
    /**
     * Replaced by each successful SELECT reply; changeDeleteListView counts and reads this reply's
     * list.
     */
    private CommunicateDefine.ApiReturnType apiReturnType = (new CommunicateDefine()).new ApiReturnType();

    private View rootView;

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
            LogUtil.d(LogUtil.getTag(), "start");
            rootView = inflater.inflate(R.layout.fragment_recreation_history, container, false);

            //引数取得
            Bundle bundle = getArguments();
            targetName = bundle.getString("利用者名");
            targetRoomId = bundle.getString("部屋番号");
            // Index into RecreationInputData's data list of the summary entry updated after a
            // delete.
            listPosition = bundle.getInt("editPosition");
            targetUserId = bundle.getString("利用者ID");

            LogUtil.d(LogUtil.getTag(), "end");
            return rootView;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Missing arguments throw a null pointer error here, which is logged and rethrown.
            throw e;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try{
            super.onActivityCreated(savedInstanceState);

            final ListView lv = getListView();
            lv.setOnItemClickListener(this);
            lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    changeSelectListBackColor(position);
                    displayDialogModifyOrDelete(parent, position);
                    // Returning true consumes the long press, so onItemClick is not also called
                    // for it.
                    return true;
                }
            });

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onResume() {
        //重複実行の場合、データを表示する
        try {
            super.onResume();

            // alreadyDisplayed is set before the first request, so each later resume uses the
            // cached list and never queries again.
            if (alreadyDisplayed) {
                dataList = RecreationInputData.getInstance().getDataHistoryList();
                ListView lv = (ListView) rootView.findViewById(android.R.id.list);
                adapter = new RecreationHistoryAdapter(getActivity(), dataList, lv);
                setListAdapter(adapter);
            } else {
                alreadyDisplayed = true;
                commGetRecreationHistoryData();
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Kept so a later SELECT reply can re-highlight the same row when isListTouchColor is
            // set.
            selectedListPosition = position;
            changeSelectListBackColor(position);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 【レクのこれまでのを選択】データ取得
     */
    private void commGetRecreationHistoryData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // Set before sending so the callback takes the SELECT branch.
            commType = "SELECT";
            //接続先設定
            SharedPreferences pref = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            // With no stored URL, the default "" leaves only the path and query.
            String connectionUrl = pref.getString("ConnectionUrl", "");

            String[] infoString = new String[CommunicateDefine.InfoIndex.values().length];
            infoString[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE"; //処理名
            infoString[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";   // メソッド
            // The same query string is built twice: once appended to the URL and once as the
            // request data. For example, a user ID of "0042" is parsed to 42 and sent as
            // "&userId=42".
            infoString[CommunicateDefine.InfoIndex.URL.ordinal()] =
                    connectionUrl + "/NursingCareRecord/Recreation/Select" + makeRecreationHistoryRequest();    //接続先
            infoString[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeRecreationHistoryRequest();   //データ

            AsyncTaskHttpRequest asyncTaskHttpRequest = new AsyncTaskHttpRequest(getActivity(), infoString, this);
            asyncTaskHttpRequest.execute();

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            // Any non-success result is left to the base class, whatever commType holds.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {

                if (commType.equals("SELECT")) {

                    this.apiReturnType = apiReturnType;
                    RecreationInputData instance = RecreationInputData.getInstance();

                    final ListView lv = (ListView) rootView.findViewById(android.R.id.list);
                    adapter = new RecreationHistoryAdapter(getActivity(), apiReturnType.dataList, lv);
                    if (isListTouchColor) {
                        adapter.setSelectListPosition(selectedListPosition);
                    }

                    setListAdapter(adapter);
                    // Cached so later resumes can redraw without a request.
                    instance.setDataHistoryList(apiReturnType.dataList);

                }  else if (commType.equals("DELETE")) {

                    //リスト削除
                    RecreationHistoryData deleteData = (RecreationHistoryData) adapter.getItem(removePosition);
                    // removePosition is the row chosen in the base class's delete dialog.
                    adapter.remove(deleteData);
                    adapter.notifyDataSetChanged();

                    // The summary is rebuilt from apiReturnType's list, which is the data from the
                    // last SELECT.
                    changeDeleteListView(removePosition);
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
     * レクを取得するリクエスト文字列作成.
     * @return jsonString
     */
    private String makeRecreationHistoryRequest() {
        String jsonString = "";
        try {
            // A non-numeric ID throws; the error is logged and "" is returned, so the URL then
            // carries no query.
            Integer i = Integer.parseInt(targetUserId);
            jsonString = "?" +
                    "recordDate=" + getRecordDate().replace("/", "") +
                    "&userId=" +  i;
            LogUtil.d(LogUtil.getTag(), "RECREATION_JSON :" + jsonString);

        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return jsonString;
    }

    /**
     * 削除の成功時の処理<BR>
     * 削除されたデータのその後の更新を行う<BR>
     * 
     */
    @Override
    protected void changeDeleteListView(int removePosition) {

        try {
            int afterCount = apiReturnType.dataList.size();
            LogUtil.d(LogUtil.getTag(), "削除後のリスト数 : " + afterCount);

            // リスト再設定
            RecreationInputData inputData = RecreationInputData.getInstance();
            RecreationData recreationData = (RecreationData) inputData.getDataList().get(listPosition);

            // 内容リセット
            recreationData.setAmResult("");
            recreationData.setAmContent("");
            recreationData.setPmResult("");
            recreationData.setPmContent("");

            recreationData.setCommentFlag("0");
            recreationData.setHistoryFlag("0");

            // データが0件になる場合は内容を空にする
            if (afterCount == 0) {
                return;
            }

            // The last entry is taken as the one to show. For example, with three entries left,
            // index 2 is used.
            RecreationHistoryData changeData = (RecreationHistoryData)apiReturnType.dataList.get(afterCount - 1);

            // コメントフラグ
            if (!changeData.getComment().equals("") || !changeData.getImagePath().equals("")) {
                recreationData.setCommentFlag("1");
            } else {
                recreationData.setCommentFlag("0");
            }
            // 履歴フラグ
            recreationData.setHistoryFlag("1");

            // Record type "0" fills the AM fields, and any other value fills the PM fields; the
            // other half stays cleared.
            if (changeData.getRecordType().equals("0")) {
                // 午前
                recreationData.setAmResult(changeData.getRecreationResult());
                recreationData.setAmContent(changeData.getRecreationContent());
            } else {
                // 午後
                recreationData.setPmResult(changeData.getRecreationResult());
                recreationData.setPmContent(changeData.getRecreationContent());
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroyView() {

        // The list is detached before the view goes away, then the view and adapter references are
        // dropped. A recreated view gets a new adapter in onResume.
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
