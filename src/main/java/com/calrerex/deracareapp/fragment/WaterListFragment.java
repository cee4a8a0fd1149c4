/*
 * Shows a refreshable list of residents' water-intake records for the selected group and record
 * date, and routes taps to the input and history screens. The list data is held in one shared
 * apiReturnType. A server fetch or a changed list returned by an input screen replaces it, and
 * each refill of the list builds a new WaterListAdapter from its dataList. The first onResume
 * after attach fetches from the server. Later resumes reuse the held data without a new request.
 * When a request finishes, the host activity is told through Callbacks.finishListUpdate.
 */
package com.calrerex.deracareapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrerex.deracareapp.Adapter.WaterListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.ContinuousInputActivity;
import com.calrerex.deracareapp.activity.MealHistoryActivity;
import com.calrerex.deracareapp.activity.WaterInputActivity;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;

public class WaterListFragment extends BaseListFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        AsyncTaskHttpRequest.Callbacks {

    /**
     * Holds the rows shown in the list. Long-click, onResume and the server callback all read
     * dataList from here, and onActivityResult replaces it.
     */
    private CommunicateDefine.ApiReturnType apiReturnType = (new CommunicateDefine()).new ApiReturnType();
    /**
     * Set from the host activity in onAttach and cleared in onDestroyView.
     */
    private Callbacks callback;
    /**
     * Row position from the latest long press, used to look up that row's user data.
     */
    private int editPosition;

    /**
     * Implemented by the host activity so it learns when a list request has finished, whatever its
     * result.
     */
    public interface Callbacks {
        void finishListUpdate();
    }

    /**
     * The host activity must implement Callbacks; otherwise the cast fails, the exception is only
     * logged, callback stays null, and callbackFinish then does nothing.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            callback = (Callbacks) activity;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            v = (View) inflater.inflate(R.layout.fragment_list_main, container, false);
            mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            return v;
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
            throw e;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            list = getListView();
            list.setOnItemClickListener(this);
            // A long press opens the combined meal and water history for that row. This happens
            // only when the date is not in the future, no checkbox interaction is counted, and the
            // row's history flag is "1". Returning true in every branch consumes the press, so it
            // is never also handled as a normal item click.
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                    editPosition = position;

                    if (!BaseActivity.isFuture && mCheckClickCount == 0) {

                        // Rows whose flag is anything other than "1" have no history to open, so
                        // the press is swallowed with no action.
                        if (!apiReturnType.dataList.get(editPosition).getHistoryFlag().equals("1")) {
                            return true;
                        }

                        final String name = apiReturnType.dataList.get(editPosition).getUserName();

                        final String roomNumber = apiReturnType.dataList.get(editPosition).getRoomName();

                        final String userId = apiReturnType.dataList.get(editPosition).getUserId_2();

                        Intent intent = new Intent(getActivity(),MealHistoryActivity.class);
                        intent.putExtra("name","食事・水分履歴");
                        intent.putExtra("画面種別","水分");
                        // The position is sent as a String extra, not an int.
                        intent.putExtra("リスト番号",String.valueOf(editPosition));
                        intent.putExtra("利用者名", name);
                        intent.putExtra("部屋番号", roomNumber);
                        intent.putExtra("利用者ID", userId);
                        startActivity(intent);

                    }
                    return true;
                }
            });
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    try {
                        if (adapter != null) {
                            // Keeps the adapter informed of how many rows are currently on screen.
                            adapter.mViewCount = visibleItemCount;
                        }
                    }catch(NullPointerException e){
                        LogUtil.e("setOnScrollListener()", "---" + e);
                    }
                }
            });
            // 連続選択ボタン押下
            renzoku =  getActivity().findViewById(R.id.renzokuButton);
            // 一括入力ボタン押下
            ikkatsu =  getActivity().findViewById(R.id.ikkatsuButton);

            renzoku.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtil.d("連続入力 pos:" + mNowPosition, "---->" + mCheckCount);

                    if (!BaseActivity.isFuture) {

                        // getCheckPosition fills posList with the checked row positions, starting
                        // from index 0, and returns how many were found. With no rows checked, a
                        // dialog is shown instead of opening the input screen.
                        ArrayList<Integer> posList = new ArrayList<Integer>();
                        int count = getCheckPosition(0, posList);

                        if (count == 0) {

                            showNoSelectDialog();

                        } else {
                            // The checked positions are passed as a whole list, so the
                            // continuous-input screen can step through them.
                            Intent intent = new Intent(getActivity(), ContinuousInputActivity.class);
                            intent.putExtra("name", "水分");
                            intent.putExtra("inputType", "連続");
                            intent.putExtra("position", posList);
                            startActivity(intent);
                        }
                    }

                }
            });

            // Works like the continuous button, but opens WaterInputActivity in bulk mode for all
            // checked rows at once.
            ikkatsu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LogUtil.d("一括入力", "---->");

                    if (!BaseActivity.isFuture) {

                        ArrayList<Integer> posList = new ArrayList<Integer>();
                        int count = getCheckPosition(0, posList);

                        if (count == 0) {

                            showNoSelectDialog();

                        } else {

                            Intent intent = new Intent(getActivity(), WaterInputActivity.class);
                            intent.putExtra("name", "水分");
                            intent.putExtra("position", posList);
                            intent.putExtra("inputType", "一括");
                            startActivity(intent);

                        }
                    }

                }
            });


        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            // The alert icon is rebound on every resume, so its visibility follows the current
            // push-alert flag.
            pushIcon = (ImageButton) v.findViewById(R.id.pushIcon);
            pushIcon.setImageResource(R.drawable.list_alert);
            pushIcon.setOnClickListener(this);

            if (LocalInfoData.getInstance().getPushAlert() == true){
                pushIcon.setVisibility(View.VISIBLE);
            } else {
                pushIcon.setVisibility(View.GONE);
            }

            // On a return to the screen, the list is rebuilt from the held data, which may have
            // been replaced in onActivityResult, so no server call is made. Only the first resume
            // fetches from the server.
            if (alreadyDisplayed == true) {
                adapter = new WaterListAdapter(getActivity(), apiReturnType.dataList,
                        listview);
                setListAdapter(adapter);
            } else {
                alreadyDisplayed = true;
                commGetListData();
            }
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        try {
            // 「チェック」のIDを取得（チェックボタン押下後の処理）
            if (view.getId() == R.id.rowCheckBox) {
                // Each tap increments the row's counter, and odd means checked. For example, 0
                // becomes 1 and the box shows on, then 1 becomes 2 and it shows off.
                super.adapter.isCheck[position]++;
                ImageButton cBox = (ImageButton) view
                        .findViewById(R.id.rowCheckBox);
                if (view != null) {
                    if (super.adapter.isCheck[position] % 2 != 0) {
                        cBox.setImageResource(R.drawable.checkbox_on);
                    } else {
                        // Unchecking any single row also turns the check-all button off and clears
                        // the all-checked state. This keeps the button from claiming that every
                        // row is selected.
                        ImageButton button_animel = (ImageButton) getActivity()
                                .findViewById(R.id.check_anime_button);
                        button_animel.setImageResource(R.drawable.checkbox_off);
                        animeButtonType = 2;
                        isAllCheck = false;
                        cBox.setImageResource(R.drawable.checkbox_off);
                    }
                }
                super.showChkText();

            } else {
                // A plain tap opens single-entry water input for that row, under the same
                // future-date and check-count conditions as the long press.
                if (!BaseActivity.isFuture && mCheckClickCount == 0) {


                    Intent intent = new Intent(getActivity(),WaterInputActivity.class);
                    intent.putExtra("inputType","個別");
                    intent.putExtra("name","水分");
                    intent.putExtra("position",String.valueOf(position));
                    startActivity(intent);


                }
            }
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // 変更を押下して呼ばれたか
            if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
                String status = intent.getStringExtra("状態");
                // 変更済み
                if (status.equals("変更済み")) {

                    // 変更データを更新
                    apiReturnType.dataList = (ArrayList) intent.getSerializableExtra("変更データ");

                }
            }
            LogUtil.d(LogUtil.getTag(), "end");
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * 設定した条件のリスト表示用情報をサーバーから取得している共通関数
     */
    @Override
    public void commGetListData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // ---サーバーの設定を取得---
            SharedPreferences preferend_Url = ApplicationController.getInstance().getSharedPreferences(
                    "CONNECTION_URL", Context.MODE_PRIVATE);
            // If no server address has been saved, the URL begins with an empty base.
            String url = preferend_Url.getString("ConnectionUrl", "");

            // The request parameters are passed as an array with one slot for each InfoIndex
            // value, placed by that value's ordinal.
            String[] strUrl = new String[CommunicateDefine.InfoIndex.values().length];
            strUrl[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            strUrl[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // The query string is both appended to the URL and placed in the REQUEST slot. Each
            // call to makeListRequest rebuilds it and logs it again.
            strUrl[CommunicateDefine.InfoIndex.URL.ordinal()] = url + "/NursingCareRecord/MealAndWater/Select" + makeListRequest();
            strUrl[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeListRequest();

            // 送信開始
            (new AsyncTaskHttpRequest(getActivity(), strUrl, this)).execute();
            LogUtil.d(LogUtil.getTag(), "end");
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /**
     * サーバーからの戻り値をセットし、リスト表示させる
     *
     * @param returnType 返り値(JSONの中身)
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType returnType) {
        try {
            // Only a successful result replaces the held data and refills the list. Any other
            // result goes to the base class, and the previously shown data is kept.
            if (returnType.result == CommunicateDefine.Result.SUCCEED) {
                this.apiReturnType = returnType;
                //Adapterのセット
                adapter = new WaterListAdapter(getActivity(),
                        apiReturnType.dataList, listview);
                setListAdapter(adapter);
            } else {
                super.callbackSetApiReturnType(returnType);
            }
        } catch (Exception e) {
          LogUtil.e(LogUtil.getTag(),e.toString());

        }
    }

    /** 送信するリクエストのクエリ部分を作成 */
    private String makeListRequest() {
        String VITAL_JSON = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // グループIDの取得
            int groupId = LocalInfoData.getInstance()
                    .getSelectedSubGroupId();

            // Slashes are removed from the record date, so a yyyy/MM/dd value becomes yyyyMMdd.
            // For example, with group 12 the string ends in "&groupId=12&type=4". If building
            // fails, the error is logged and the request goes out without this query.
            VITAL_JSON = "?recordDate=" + getRecordDate()
                    .replace("/", "") + "&groupId=" + groupId + "&type=4";

            LogUtil.d(LogUtil.getTag(), "VITAL_JSON :" + VITAL_JSON);
            LogUtil.d(LogUtil.getTag(), "end");
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
        return VITAL_JSON;
    }

    @Override
    public void callbackFinish() {
        // A request that ends after onDestroyView has cleared callback is not reported.
        if (callback != null) {
            callback.finishListUpdate();
        }
    }



    @Override
    public void onClick(View v) {
        try{
            LogUtil.d(LogUtil.getTag(), "start");
        // Only the alert icon is wired to this listener. Any other id falls into the default
        // branch and is just logged.
        switch (v.getId()) {
            default:
                LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                break;

            case R.id.pushIcon:

                clickedPushIcon("おだやかタイム");
                break;
        }
            LogUtil.d(LogUtil.getTag(), "end");
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }

    }

    @Override
    public void onDestroyView() {
        // The adapter is detached from the list before the base view is destroyed and before its
        // items are cleared.
        setListAdapter(null);

        super.onDestroyView();
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }

        if (apiReturnType != null){
            // After this the held data is gone, so the next display depends on a fresh assignment
            // from the server or an input screen.
            apiReturnType = null;
        }

        if (callback != null){
            callback = null;
        }

        LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");
    }
}
