/*
 * Shows the records for one meal or water type as a checkable list and opens the input and history
 * screens from it. onCreateView inflates the layout and reads the type from the "種別" argument.
 * onActivityCreated wires the row click, long press and scroll listeners and the host Activity's
 * continuous and bulk input buttons. The first onResume starts an asynchronous server request,
 * whose callback builds the adapter; later resumes rebuild the adapter from the list held by
 * MealData. The fields apiReturnType.dataList, adapter and the inherited check counters are shared
 * by all handlers, and BaseActivity.isFuture blocks every screen change.
 */
package com.calrerex.deracareapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.calrerex.deracareapp.Adapter.MealListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.ContinuousInputActivity;
import com.calrerex.deracareapp.activity.MealHistoryActivity;
import com.calrerex.deracareapp.activity.MealInputActivity;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.MealData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;
import com.calrerex.deracareapp.server.CommunicateDefine.ApiReturnType;
import com.calrerex.deracareapp.server.CommunicateDefine.InfoIndex;
import com.calrerex.deracareapp.server.CommunicateDefine.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * 食事の種類が選択された時点で生成される一覧表示フラグメント。内部にリスト画面を保有し、指定された種類(「朝食」など)に一致する記録の一覧を表示したり、その記録をタップした時に個別入力画面へ遷移したりする。
 * 一覧画面には「基準日の記録だけが表示されるものと、基準日以降のすべての記録が表示されるもの」があり、 その区別のことをここでは「広日」と呼称する。
 * */

public class MealListFragment extends BaseListFragment implements
        OnClickListener, OnItemClickListener, OnRefreshListener, AsyncTaskHttpRequest.Callbacks {
    /**
     * Row index of the last long press. The history intent reads the record at this index from
     * apiReturnType.dataList.
     */
    private int editPosition;
    private Callbacks callback;
    /**
     * Set from the "種別" argument. makeListRequest maps it to a type code, and it is passed on as
     * "name" or "画面種別" to the next screens.
     */
    private String mealType;
    /**
     * Built with inner-class syntax because ApiReturnType is a non-static inner class of
     * CommunicateDefine. Its dataList is replaced by the server result, by MealData's cached list,
     * or by onActivityResult.
     */
    private ApiReturnType apiReturnType = new CommunicateDefine().new ApiReturnType();

    /**
     * このフラグメントがどのActicityに張り付けられるか示す。コールバックメゾットの可動方法を定義するためのもの。
     * */
    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            // The host Activity must implement Callbacks. If it does not, the error is only logged
            // and callback stays null, and callbackFinish then does nothing.
            callback = (Callbacks) activity;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * フラグメント内のメンバの初期化を記載。
     * 画面下部のフッターなどを除きフラグメントは「onCreateView()->onActivityCreated()」の順で起動される。
     * */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.fragment_list_main, container, false);
            mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // The arguments must carry "種別". Any exception in this block is logged and then
            // rethrown, so fragment creation stops instead of going on with v or the refresh
            // layout unset.
            mealType = this.getArguments().getString("種別");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
        return v;
    }

    /**
     * onCreateView内の記載が終わった後に呼ばれる。コールバック処理での画面遷移後、画面が再表示される場合はここが使用される。
     * 基本的にフラグメント起動時はこのメゾットを経由して処理が進む。
     * */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // 変数「list」に、fragment_list_main.xmlで設置したListViewを取得
            list = getListView();
            list.setOnItemClickListener(this);
            list.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                                               View view, int position, long id) {
                    editPosition = position;
                    // 広日でない場合のみ履歴を表示
                    if (!BaseActivity.isFuture) {
                        // History opens only when no row is checked (mCheckClickCount is 0) and
                        // the record's history flag is the string "1". The row index is sent as a
                        // String in "リスト番号".
                        if (mCheckClickCount == 0 && apiReturnType.dataList.get(editPosition).getHistoryFlag().equals("1")) {
                            String name = apiReturnType.dataList.get(editPosition).getUserName();
                            String roomNumber = apiReturnType.dataList.get(editPosition).getRoomName();
                            String userId = apiReturnType.dataList.get(editPosition).getUserId_2();
                            Intent intent = new Intent(MealListFragment.this.getActivity(), MealHistoryActivity.class);
                            intent.putExtra("name", "食事・水分履歴");
                            intent.putExtra("画面種別", mealType);
                            intent.putExtra("リスト番号", String.valueOf(editPosition));
                            intent.putExtra("利用者名", name);
                            intent.putExtra("部屋番号", roomNumber);
                            intent.putExtra("利用者ID", userId);
                            MealListFragment.this.startActivity(intent);
                        }
                    }
                    // Returning true marks the long press as consumed, so the ListView does not
                    // also deliver onItemClick for the same touch.
                    return true;
                }
            });
            list.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view,
                                                 int scrollState) {
                }

                /* 可視アイテム数を更新 */
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {
                    try {
                        if (adapter != null) {
                            // Keeps the adapter's mViewCount equal to the number of rows on
                            // screen, updated on every scroll event.
                            adapter.mViewCount = visibleItemCount;
                        }
                    } catch (NullPointerException e) {
                        LogUtil.e("setOnScrollListener()", "---" + e);
                    }
                }
            });

            /**
             * このフラグメントは複数のActivityに張り付けられる。
             * よってActivity内にフラグメントが張り付けられたタイミングで、
             * そのActivityからアイコンボタンを選択し、そのコールバックメゾットをOverrideする。
             * */
            renzoku = (ImageButton) getActivity().findViewById(R.id.renzokuButton);
            ikkatsu = (ImageButton) getActivity().findViewById(R.id.ikkatsuButton);
            // Both buttons come from the host Activity's layout, so that layout must contain
            // renzokuButton and ikkatsuButton. If it does not, the NullPointerException here is
            // caught below and the rest of the setup is skipped.
            renzoku.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("連続入力 pos:" + mNowPosition, "---->" + mCheckCount);
                    //広日だと処理を行わない
                    if (!BaseActivity.isFuture) {
                        ArrayList<Integer> chkPosition = new ArrayList<>();
                        // A result of 0 counts as no selection and shows a dialog. Any other
                        // result sends the list that getCheckPosition received, under "position".
                        int resultCheckPos = getCheckPosition(0, chkPosition);
                        if (resultCheckPos == 0) {
                            showNoSelectDialog();
                        } else {    // 次画面呼び出し
                            Intent intent = new Intent(getActivity(), ContinuousInputActivity.class);
                            intent.putExtra("name", mealType);
                            // Continuous and bulk input both send the checked positions as an
                            // ArrayList<Integer>. Individual input instead sends one position as a
                            // String.
                            intent.putExtra("inputType", "連続");
                            intent.putExtra("position", chkPosition);
                            startActivity(intent);
                        }
                    }
                }
            });
            ikkatsu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("一括入力", "---->");
                    //広日だと処理を行わない
                    if (!BaseActivity.isFuture) {
                        ArrayList<Integer> chkPosition = new ArrayList<>();
                        // Uses the same selection check as continuous input, but opens
                        // MealInputActivity with inputType "一括".
                        int resultCheckPos = getCheckPosition(0, chkPosition);
                        if (resultCheckPos == 0) {
                            showNoSelectDialog();
                        } else {     //次画面呼び出し
                            Intent intent = new Intent(getActivity(), MealInputActivity.class);
                            intent.putExtra("name", mealType);
                            intent.putExtra("position", chkPosition);
                            intent.putExtra("inputType", "一括");
                            startActivity(intent);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /***
     * 　リスト画面遷移時、画面が再表示されたタイミングで呼び出される
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            /* アラートマークの表示設定 */
            pushIcon = (ImageButton) v.findViewById(R.id.pushIcon);
            pushIcon.setImageResource(R.drawable.list_alert);
            pushIcon.setOnClickListener(this);
            if (LocalInfoData.getInstance().getPushAlert()) {
                pushIcon.setVisibility(View.VISIBLE);
            } else {
                // アラート情報がない場合、画像を表示しない
                pushIcon.setVisibility(View.GONE);
            }
            if (alreadyDisplayed) {
                // 表示済みの場合は保持しているデータから一覧を再生成する
                MealData instance = MealData.getInstance();
                apiReturnType.dataList = instance.getBaseDataList();
                adapter = new MealListAdapter(getActivity(), apiReturnType.dataList,
                        listview);
                setListAdapter(adapter);
            } else {
                alreadyDisplayed = true;
                commGetListData();
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /***
     * アイテムクリック時の処理
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            if (view.getId() == R.id.rowCheckBox) {
                /* チェック動作時の処理 */
                // 奇数回目のクリックでチェック、偶数回クリックで未チェックとなる
                adapter.isCheck[position]++;
                // チェック状態を判定
                ImageButton checkBox = (ImageButton) view.findViewById(R.id.rowCheckBox);
                if (view != null) {
                    // 渡されたチェックボックスのチェックを入れる
                    if ((adapter.isCheck[position]) % 2 != 0) {
                        checkBox.setImageResource(R.drawable.checkbox_on);
                    } else {
                        // 「チェックを外す」
                        final ImageButton checkAnimeButton = (ImageButton) getActivity().findViewById(R.id.check_anime_button);
                        checkAnimeButton.setImageResource(R.drawable.checkbox_off);
                        animeButtonType = 2;
                        isAllCheck = false;
                        checkBox.setImageResource(R.drawable.checkbox_off);
                    }
                }
                // Refreshes the checked-count text after every toggle, whether it checks or
                // unchecks the row.
                super.showChkText();
            } else {
                /* 行クリック時の処理 */
                /* 広日あるいはチェック中の時は個別入力画面に遷移しない */
                if (!BaseActivity.isFuture && mCheckClickCount == 0) {
                    //個別入力画面起動
                    Intent intent = new Intent(getActivity(), MealInputActivity.class);
                    intent.putExtra("inputType", "個別");
                    intent.putExtra("name", mealType);
                    intent.putExtra("position", String.valueOf(position));
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /*** 入力画面から戻った時 ****/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // インテントにより呼び出され、かつ値が変更されている場合のみ実行
            if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
                if (((String) data.getStringExtra("状態")).equals("変更済み")) {
                    // 変更後の一覧データを、メンバのdataListに設定する
                    apiReturnType.dataList = (List) data.getSerializableExtra("変更データ");
                }
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 　一覧データをサーバから取得する
     */
    @Override
    public void commGetListData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            //サーバと通信
            //接続先取得
            String connectionUrl = "";
            // Mode 0 is MODE_PRIVATE. If no URL is stored, the empty default leaves only the
            // relative path in the request URL.
            SharedPreferences spConUrl = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", 0);
            connectionUrl = spConUrl.getString("ConnectionUrl", "");
            // The array has one slot per InfoIndex constant, filled by ordinal. Slots not assigned
            // below stay null.
            String[] buf = new String[CommunicateDefine.InfoIndex.values().length];

            buf[InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            buf[InfoIndex.METHOD.ordinal()] = "POST";
            // makeListRequest runs twice: once to append the query to the URL and once to fill the
            // REQUEST slot. For example, lunch with sub group 12 gives "?recordDate=<date without
            // slashes>&groupId=12&type=2".
            buf[InfoIndex.URL.ordinal()] = connectionUrl + "/NursingCareRecord/MealAndWater/Select" + makeListRequest();
            buf[InfoIndex.REQUEST.ordinal()] = makeListRequest();
            AsyncTaskHttpRequest httpRequest = new AsyncTaskHttpRequest(getActivity(), buf, this);
            // The request runs asynchronously. Its result arrives later in
            // callbackSetApiReturnType, and callbackFinish is the other callback it can call.
            httpRequest.execute();

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 通信結果を受け取り、成功時は一覧を表示する
     */
    @Override
    public void callbackSetApiReturnType(ApiReturnType returnValue) {
        try {
            // On success the whole returned object replaces apiReturnType, and a new adapter is
            // built over its dataList. Any other result goes to the base class handler.
            if (returnValue.result == Result.SUCCEED) {
                apiReturnType = returnValue;
                adapter = new MealListAdapter(getActivity(), apiReturnType.dataList, listview);
                setListAdapter(adapter);
            } else {
                super.callbackSetApiReturnType(returnValue);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 記録日・グループID・食事種別からリクエストパラメータを作成する
     */
    private String makeListRequest() {
        String request = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            int subGroupId = LocalInfoData.getInstance().getSelectedSubGroupId();
            // Stays 1 if mealType matches none of the cases, so an unlisted type is requested with
            // the same code as "朝食".
            int type = 1;
            switch (mealType) {
                case "朝食":
                    type = 1;
                    break;
                case "昼食":
                    type = 2;
                    break;
                case "夕食":
                    type = 3;
                    break;
                case "水分":
                    type = 4;
                    break;
            }
            // The record date has its slashes removed before it goes into the query, together with
            // the selected sub group id and the type code.
            request = "?recordDate=" + getRecordDate().replace("/", "") + "&groupId=" + subGroupId +
                    "&type=" + type;
            LogUtil.d(LogUtil.getTag(), "VITAL_JSON :" + request);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // Returns an empty string if any step above throws, so the caller then sends the bare path
        // with no query.
        return request;
    }

    @Override
    public void callbackFinish() {
        // callback is null if the host did not implement Callbacks or after onDestroyView, and
        // then nothing is notified.
        if (callback != null) {
            callback.finishListUpdate();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            switch (v.getId()) {
                case R.id.pushIcon:
                    // Only the alert icon is registered with this listener, and it opens the push
                    // alert with a fixed label.
                    clickedPushIcon("おだやかタイム");
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(),
                            "ここには来ないはず");
                    break;
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        // The adapter is detached from the ListView before the view is destroyed. Afterwards the
        // adapter is cleared and the adapter, apiReturnType and callback references are dropped.
        setListAdapter(null);
        super.onDestroyView();
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (apiReturnType != null) {
            apiReturnType = null;
        }
        if (callback != null) {
            callback = null;
        }
        LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");
    }

    /**
     * The host Activity implements this interface to learn, through finishListUpdate, when a list
     * request has finished.
     */
    public interface Callbacks {
        void finishListUpdate();
    }
}
