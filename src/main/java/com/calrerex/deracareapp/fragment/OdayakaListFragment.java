/*
 * Shows the main screen's resident list and keeps it current by three routes that all end in
 * callbackSetApiReturnType: a full fetch on each resume, a full fetch on pull-to-refresh, and a
 * periodic fetch driven by a Timer whose ticks are posted back through mHandler. Each fetch builds
 * a request array for the /OdayakaTime/Select endpoint, whose query carries a synchronization type
 * (1 for full fetches, 2 for periodic ones) and the selected sub-group. mTransState is shared by
 * these routes: a tick starts a periodic fetch only while it is STATE_NON, and the response
 * handler sets it back to STATE_NON. A click opens the alert-handling screen and a long press
 * opens the alert-setting screen; both read the row from the last successful response.
 */
package com.calrerex.deracareapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrerex.deracareapp.Adapter.OdayakaListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.OdayakaDealActivity;
import com.calrerex.deracareapp.activity.OdayakaSettingActivity;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.OdayakaData;
import com.calrerex.deracareapp.data.OdayakaInputData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;
import com.calrerex.deracareapp.server.PeriodicAsyncTaskHttpRequest;

import java.util.Timer;
import java.util.TimerTask;

// メイン画面におけるリスト表示に当たるフラグメント
public class OdayakaListFragment extends BaseListFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
        AsyncTaskHttpRequest.Callbacks, PeriodicAsyncTaskHttpRequest.Callbacks
{
    // フォアグランドかバックグランド化の状態を見る変数
    public static boolean isForeground;
    // コールバック変数
    private Callbacks callback;
    // editPositionは編集されるポジション、isChangeSettingActivityは設定変更画面許可を示す変数
    private int editPosition;
    /**
     * Read once in onActivityCreated, so a later change to the personal alert setting only takes
     * effect when the view is created again.
     */
    private boolean isChangeSettingActivity;
    // 周期更新時に保持するリストの表示位置
    private int showListPosition;
    // apiReturnTypeはapiからの返り値
    private CommunicateDefine.ApiReturnType apiReturnType = new CommunicateDefine().new ApiReturnType();

    /**
     * Timer ticks run on the Timer's own thread, so they are posted through this handler to touch
     * the list and mTransState on the thread that created it.
     */
    Handler mHandler = new Handler();

    // Timerはodayakaリストの自動更新を行うためのもの
    private Timer timer;

    // 動作状態を示す定数群
    private int STATE_NON = 0;
    /**
     * Only STATE_NON lets a tick start a periodic fetch. The other values mark a fetch as started,
     * so the zero-delay first tick is skipped until the first response resets the state.
     */
    private int STATE_FIRST = 1;
    private int STATE_REFRESH = 2;
    private int STATE_PERIODIC = 3;

    // 開始時の状態を初回の状態に設定
    private int mTransState = STATE_FIRST;

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            // If the host activity does not implement Callbacks, the ClassCastException is logged
            // and callback stays null, so callbackFinish then does nothing.
            callback = (Callbacks) activity;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try {
            // Inflate the layout for this fragment
            v = inflater.inflate(R.layout.fragment_list_main, container, false);
            mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
            // 更新状態でない時にスワイプでプルダウンするとリスト一覧が更新される
            mSwipeRefreshLayout.setOnRefreshListener(this);
            return v;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Unlike the other lifecycle methods here, a failure is rethrown after logging instead
            // of being swallowed.
            throw e;
        }
    }

    // 一覧の更新時の処理
    @Override
    public void onRefresh(){
        LogUtil.d(LogUtil.getTag(), "start");
        LogUtil.d(LogUtil.getTag(), "これから手動更新処理を実行します");
        // メイン画面のリスト一覧の更新を終了後、リスト一覧の取得処理を行う
        mSwipeRefreshLayout.setRefreshing(false);
        commGetListData();
        // Marks a fetch as started, so timer ticks hold off until the response handler resets the
        // state to STATE_NON.
        mTransState = STATE_REFRESH;
        LogUtil.d(LogUtil.getTag(), "end");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);

            list = getListView();
            list.setOnItemClickListener(this);

            // 通知・アラート設定変更画面を許可するかどうか
            isChangeSettingActivity = LocalInfoData.getInstance().getAlertPersonalSetting();

            // 長押しすると通知・アラート設定変更画面に切り替え
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    // When the setting screen is not allowed, the press is still consumed and
                    // nothing opens.
                    if (isChangeSettingActivity) {
                        editPosition = position;
                        Intent intent = new Intent(getActivity(), OdayakaSettingActivity.class);
                        // The position indexes dataList of the last successful response directly,
                        // which lines up with the rows because the adapter is built from that same
                        // list.
                        String user_name = apiReturnType.dataList.get(editPosition).getUserName();
                        String room_name = apiReturnType.dataList.get(editPosition).getRoomName();
                        String user_id2 = apiReturnType.dataList.get(editPosition).getUserId_2();
                        // The row is cast to OdayakaData here because the four notification flags
                        // are read only through that type.
                        OdayakaData data = (OdayakaData) apiReturnType.dataList.get(editPosition);
                        String must_notify_wandering_alert = data.getMustNotifyWanderingAlert();
                        String must_notify_heart_beat_alert = data.getMustNotifyHeartBeatAlert();
                        String must_notify_breath_alert = data.getMustNotifyBreathAlert();
                        String must_notify_caution_alert = data.getMustNotifyCautionAlert();
                        intent.putExtra("name", "アラート設定");
                        intent.putExtra("利用者名", user_name);
                        intent.putExtra("部屋番号", room_name);
                        intent.putExtra("利用者ID", user_id2);
                        intent.putExtra("position", editPosition);
                        intent.putExtra("徘徊通知有無", must_notify_wandering_alert);
                        intent.putExtra("心拍数異常通知有無", must_notify_heart_beat_alert);
                        intent.putExtra("呼吸数異常通知有無", must_notify_breath_alert);
                        intent.putExtra("注意通知有無", must_notify_caution_alert);
                        startActivity(intent);
                    }
                    // Returning true consumes the long press, so onItemClick does not also fire
                    // for the same touch.
                    return true;
                }
            });
            isForeground = true;

            // まずtimerのインスタンスを生成する
            // 一回目から実行させる
            timer = new Timer(false);
            // Delay 0 and a period of the interval in seconds times 1000; for example, an interval
            // of 30 gives a tick every 30000 ms. Timer.schedule throws IllegalArgumentException
            // for a period of zero or less, which the catch below logs, leaving the list without
            // periodic updates.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // handlerを使って処理をキューイングする
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!isForeground){
                                return; // バックグラウンド時は更新しない
                            }
                            // Skips the tick while a first, manual or periodic fetch is still
                            // marked as pending, so periodic requests do not stack up.
                            if (mTransState == STATE_NON) {
                                LogUtil.d(LogUtil.getTag(), "これから周期更新処理を実行します。次は" + LocalInfoData.getInstance().getOdayakaTimeInterval() + "秒後");
                                commGetPeriodicOdayakaListData();
                                mTransState = STATE_PERIODIC;
                            }
                        }
                    });
                }
            // 単位がミリ秒なので1000倍
            },0,LocalInfoData.getInstance().getOdayakaTimeInterval()*1000);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onResume() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            super.onResume();
            isForeground = true; // フォアグラウンドになる

            LocalInfoData localInfoData = LocalInfoData.getInstance();

            // バイタル測定推奨に関する設定
            pushIcon = (ImageButton)v.findViewById(R.id.pushIcon);
            pushIcon.setImageResource(R.drawable.list_check);
            pushIcon.setOnClickListener(this);
            // The push icon's visibility follows the stored vital-check flag each time the
            // fragment resumes.
            if (localInfoData.getPushVitalCheck()) {
                pushIcon.setVisibility(View.VISIBLE);
            } else {
                pushIcon.setVisibility(View.GONE);
            }
            // Clears the push-alert flag each time this list comes to the front.
            localInfoData.setPushAlert(false);

            // A full fetch runs on every resume; it does not change mTransState.
            commGetListData();

            // 二回目から実行
            if(alreadyDisplayed) {
                // 保持しているデータでリストのアダプターを設定し直す
                adapter = new OdayakaListAdapter(getActivity(), apiReturnType.dataList, listview);
                this.setListAdapter(adapter);
                return;
            }
            // Set only on the first resume, so the rebuild above happens from the second resume
            // on.
            alreadyDisplayed = true;
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onStop() {
        // isForeground is static, so it is shared by every instance and visible to other classes;
        // onPause clears it as well.
        isForeground = false; // バックグランドになる
        super.onStop();
    }

    @Override
    public void onPause() {
        isForeground = false;
        super.onPause();
    }

    // リスト項目のクリック押下時
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            // クリック許可フラグがtrueの場合、アラート対応の画面に遷移
            if (adapter.isChangeDealActivity[position]) {
                Intent intent = new Intent(getActivity(), OdayakaDealActivity.class);
                String user_name = apiReturnType.dataList.get(position).getUserName();
                String room_name = apiReturnType.dataList.get(position).getRoomName();
                String user_id2 = apiReturnType.dataList.get(position).getUserId_2();
                intent.putExtra("name", "アラート対応");
                intent.putExtra("利用者名", user_name);
                intent.putExtra("部屋番号", room_name);
                intent.putExtra("利用者ID", user_id2);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    // 利用者一覧（ListView）の取得
    @Override
    public void commGetListData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // Without a stored ConnectionUrl, the base is empty and the URL starts directly with
            // the path.
            SharedPreferences sp = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            String connection_url = sp.getString("ConnectionUrl", "");

            // The array is sized by the InfoIndex enum and filled at each constant's ordinal;
            // slots not set here stay null.
            String[] values = new String[CommunicateDefine.InfoIndex.values().length]; // リクエスト情報
            values[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            values[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";

            // 変数にメイン画面に必要なAPIの取得リクエストを格納する
            values[CommunicateDefine.InfoIndex.URL.ordinal()] = connection_url + "/OdayakaTime/Select" + makeOdayakaListRequest("1");
            // The same query string is also passed as the request body slot.
            values[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeOdayakaListRequest("1");

            // AsyncTaskHttpRequestの実行
            // CallbackにはAPIからの返り値がcallbackSetApiReturnTypeのメソッドの引数に設定され呼び出される。
            LogUtil.d(LogUtil.getTag(), "----" + this);
            AsyncTaskHttpRequest request = new AsyncTaskHttpRequest(getActivity(), values, this);
            request.execute();

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    // 定期的に利用者一覧（ListView）の取得
    public void commGetPeriodicOdayakaListData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            SharedPreferences sp = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            String connection_url = sp.getString("ConnectionUrl", "");

            String[] values = new String[CommunicateDefine.InfoIndex.values().length]; // リクエスト情報
            values[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            values[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";

            // ここで引数を使って、APIに送信する情報を生成
            values[CommunicateDefine.InfoIndex.URL.ordinal()] = connection_url + "/OdayakaTime/Select" + makeOdayakaListRequest("2");
            values[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeOdayakaListRequest("2");

            // PeriodicAsyncTaskHttpRequestの実行
            PeriodicAsyncTaskHttpRequest request = new PeriodicAsyncTaskHttpRequest(getActivity(), values, this, apiReturnType.dataList);
            request.execute();

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    // 引数値をAPIに合わせ、生成
    private String makeOdayakaListRequest(String synchronizationType) {

        // Stays empty if building fails, for example when no sub-group id is selected, so the URL
        // then ends with the bare path.
        String request = "";
        try {
            // パラメータの設定
            request = "?synchronizationType=" + synchronizationType + "&groupId=" + LocalInfoData.getInstance().getSelectedSubGroupId().intValue();
            LogUtil.d(LogUtil.getTag(), request);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return request;
    }

    // AsyncTaskHttpRequest内のAPIリクエストを送信し、結果を受け取った際のデータ受け取り処理
    // ここで利用者一覧のリスト表示を行っている
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            // Only a successful response replaces the held data; on failure, the previous rows
            // stay in apiReturnType.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                this.apiReturnType = apiReturnType;
                if (mTransState == STATE_PERIODIC) {
                    // For periodic updates, the first visible row is saved before the adapter is
                    // replaced, so the user's scroll place can be restored afterwards.
                    showListPosition = ((ListView) v.findViewById(android.R.id.list)).getFirstVisiblePosition();
                    LogUtil.d("表示位置設定", "position：" + showListPosition);
                }
                // 利用者一覧（ListView）のアダプターをセット
                adapter = new OdayakaListAdapter(getActivity(), apiReturnType.dataList, listview);
                this.setListAdapter(adapter);
                // The new rows are also handed to the OdayakaInputData singleton, where other
                // screens can read them.
                OdayakaInputData.getInstance().setDataList(apiReturnType.dataList);

                if (mTransState == STATE_PERIODIC) {
                    ((ListView) v.findViewById(android.R.id.list)).setSelection(showListPosition);
                }
            } else { // エラーの場合
                // Error handling is left to the base class.
                super.callbackSetApiReturnType(apiReturnType);
            }
            // Any handled response, success or error, frees the state for the next timer tick.
            mTransState = STATE_NON;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }


    @Override
    public void callbackFinish() {
        // callback is null when the activity lacks Callbacks or after onDestroyView.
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
                    // バイタル測定推奨状態を無くすための処理
                    String res = "確認";
                    // clickedPushIcon comes from the base class and receives the fixed answer
                    // "確認".
                    clickedPushIcon(res);
                    break;
                default:
                    // Only pushIcon registers this listener in the shown code.
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず"); //ありえない
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroyView()
    {
        try {
            // The adapter is detached from the list before it is cleared below.
            setListAdapter(null);
            super.onDestroyView();
            // リスト表示用データとアダプターの開放
            if (apiReturnType != null) {
                this.apiReturnType = null;
            }
            if (adapter != null) {
                // Clears the adapter's rows before dropping the reference.
                adapter.clear();
                adapter = null;
            }
            if (callback != null) {
                callback = null;
            }
            // The state is reset here. The timer is cancelled after it, so no further ticks are
            // scheduled once the view is gone, and only then is the handler that ticks post to
            // released.
            mTransState = STATE_NON;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            // The handler is released last, after the timer that posts to it has been cancelled.
            if (mHandler != null) {
                mHandler = null;
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }



    // リスト更新完了を通知するコールバック
    public interface Callbacks {
        /**
         * Implemented by the host activity; it is called through callbackFinish when a list
         * request finishes.
         */
        void finishListUpdate();
    }
}
