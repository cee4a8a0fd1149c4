/*
 * Shows the summary list for the selected subgroup and record date, downloaded from the server and
 * shown through SummaryListAdapter inside a swipe-to-refresh layout. The host activity is captured
 * as Callbacks in onAttach and is told through finishListUpdate when a request finishes. onResume
 * starts a download only while alreadyDisplayed is false; otherwise it re-binds the list cached in
 * apiReturnType. commGetListData builds the request from a stored base URL plus makeListRequest
 * and hands it to AsyncTaskHttpRequest, which reports back through callbackSetApiReturnType and
 * callbackFinish. Tapping a row opens SummaryHistoryActivity, and onDestroyView releases the
 * adapter, the cached result and the activity reference.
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
import android.widget.AdapterView;
import android.widget.ImageButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrerex.deracareapp.Adapter.SummaryListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.SummaryHistoryActivity;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

/**
 * サマリーリスト画面を表示するフラグメント
 */
public class SummaryListFragment extends BaseListFragment
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        AsyncTaskHttpRequest.Callbacks {

    // インターフェース
    // コールバック先のActivityと接続するためのインターフェース→finishを呼び出す.
    public interface Callbacks {
        /**
         * Called from callbackFinish, so the host activity hears about the end of each request
         * this fragment starts.
         */
        void finishListUpdate();
    }

    // Activityとの受け渡しインタフェース
    private Callbacks callback;
    // APIでダウンロードしたデータのやり取り
    private CommunicateDefine.ApiReturnType apiReturnType
            = new CommunicateDefine().new ApiReturnType();

    /**
     * [onAttach]
     * アクティビティと紐付く時に呼び出されるコールバック
     * @param activity Activity
     */
    @Override
    public void onAttach(Activity activity) {
        // If the activity does not implement Callbacks, the cast throws and the exception is only
        // logged. callback then stays null, and callbackFinish skips the notice.
        try {
            super.onAttach(activity);
            // ActivityをcallbackにキャストすることでActivityメソッドを使える
            callback = (Callbacks) activity;
        } catch (Exception EX) {
            LogUtil.e(LogUtil.getTag(), EX.toString());
        }
    }

    /*************************************************************************************
     * ライフサイクル関連
     *************************************************************************************/
    /**
     * [onCreateView]
     * 画面生成された時に呼び出される.
     * インフレーターを取得・スワイプのリスナー登録を行う
     * ListViewの表示に関してはSwipeRefreshLayoutの中に入るので,super.onCreateView()を呼び出さない
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     * @return 生成したビュー
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        try {
            // 親ビューの生成
            v = inflater.inflate(R.layout.fragment_list_main, container, false);
            // swipeRefreshLayoutを取得
            mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
            // swipeRefreshのリスナーを登録
            mSwipeRefreshLayout.setOnRefreshListener(this);
            // 親ビューを返却
            return v;
        } catch (Exception EX) {
            // Unlike the other handlers here, failures are logged and rethrown rather than
            // swallowed. onResume reads v and would otherwise work on a view that was never
            // created.
            LogUtil.e(LogUtil.getTag(), EX.toString());
            throw EX;
        }
    }

    /**
     * [onActivityCreated]
     * アクティビティ生成後に呼び出される
     * ListViewを再取得するが,これはonCreateViewで親ビューの取得をSwipeRefreshLayoutにしているため.
     * ListViewは親ビューの子ビューになる
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            // 親ビュー内部のListViewが取得できる
            list = getListView();
            // Both listeners point at this fragment; onItemLongClick consumes long presses without
            // acting on them.
            list.setOnItemClickListener(this);
            list.setOnItemLongClickListener(this);
        } catch (Exception EX) {
            LogUtil.e(LogUtil.getTag(), EX.toString());
        }
    }

    /**
     * [onResume]
     * アプリが初めてスタートする場合とタブを切り替えて対象画面に戻る場合に実行される.
     * メインレイアウトの上にボタンを配置
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            // メイン画面直下にアラートON/OFFボタン配置
            pushIcon = (ImageButton) v.findViewById(R.id.pushIcon);
            // v is the layout inflated in onCreateView, so this lookup depends on onCreateView
            // having returned normally.
            pushIcon.setImageResource(R.drawable.list_alert);
            pushIcon.setOnClickListener(this);
            // The alert button appears only while LocalInfoData reports push alerts on; its taps
            // go to onClick.
            if (LocalInfoData.getInstance().getPushAlert()) {
                pushIcon.setVisibility(View.VISIBLE);
            } else {
                pushIcon.setVisibility(View.GONE);
            }
            // データをセットしてリスト表示を行う.
            // このフラッグは１度でもリストデータの作成をしているかを判定するもの
            if (alreadyDisplayed) {
                // リスト表示
                adapter = new SummaryListAdapter(getActivity(), apiReturnType.dataList, listview);
                // A return to the screen re-binds the list from the last successful download
                // without sending a new request; only the branch below starts one.
                setListAdapter(adapter);
            } else {
                // 表示していなければフラグをtrueに変更してダウンロード開始
                alreadyDisplayed = true;
                // データをダウンロード
                commGetListData();
            }
        } catch (Exception EX) {
            LogUtil.e(LogUtil.getTag(), EX.toString());
        }
    }

    /**
     * [onItemClick]
     * リストアイテムをクリックした時に呼び出される
     * @param l AdapterView
     * @param config     View
     * @param position  リストの位置(何番目をクリックしたのかが取得出来る)
     * @param id long
     */
    @Override
    public void onItemClick(AdapterView<?> l, View config, int position, long id) {
        // Taps navigate only while BaseActivity.isFuture is false and are ignored otherwise. The
        // new activity gets the screen name under "name" and the tapped row index under
        // "position".
        try {
            // BaseActivity.isFutureがfalseの場合のみ
            if (!BaseActivity.isFuture) {
                // サマリー履歴画面へ遷移
                // 第二引数には遷移先のクラスを指定
                Intent intent = new Intent(getActivity(), SummaryHistoryActivity.class);
                // 画面名を渡す
                intent.putExtra("name", "サマリー");
                // リストの行番をputExtraに追加
                intent.putExtra("position", position);
                // サマリー履歴画面に移行
                startActivity(intent);
                // ログに吐き出し対応
                LogUtil.d(LogUtil.getTag(), "サマリー履歴への遷移開始");
            }
        } catch (Exception EX) {
            LogUtil.e(LogUtil.getTag(), EX.toString());
        }
    }

    /**
     * [commGetListData]
     * 通信開始
     */
    @Override
    public void commGetListData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // 通信を開始する
            // ApplicationControllerを通してSharedPreferencesから接続先URLを取得する
            SharedPreferences sp = ApplicationController.getInstance().getSharedPreferences(
                    "CONNECTION_URL", Context.MODE_PRIVATE);
            // With no stored URL the base is an empty string, so the request URL then begins
            // directly with /Summary/Select.
            String baseUrl = sp.getString("ConnectionUrl", "");
            // The array is sized by the number of InfoIndex constants and filled by ordinal. Each
            // value therefore sits at the index of its InfoIndex constant, for example URL at
            // URL.ordinal().
            String[] getInfo = new String[CommunicateDefine.InfoIndex.values().length];

            // インスタンスのget要素の情報をセット
            // 受信であることを記すテキスト
            getInfo[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            // 送信の方法
            getInfo[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // DBから取得するURL
            getInfo[CommunicateDefine.InfoIndex.URL.ordinal()] = baseUrl
                    + "/Summary/Select" + makeListRequest();
            // リクエストを生成
            getInfo[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeListRequest();
            // 通信開始
            AsyncTaskHttpRequest request;
            // The query from makeListRequest is used twice: appended to the URL and stored alone
            // in the REQUEST slot, and it is built afresh for each. The request then runs
            // asynchronously with this fragment as its callback, so this method returns before any
            // result arrives.
            request = new AsyncTaskHttpRequest(getActivity(), getInfo, this);
            request.execute();
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception EX) {
            LogUtil.e(LogUtil.getTag(), EX.toString());
        }
    }

    /**
     * [callbackSetApiReturnType]
     * AsyncTaskHttpRequestから呼び出され、通信結果のApiReturnTypeを受け取る.
     *
     * @param config CommunicateDefine.ApiReturnType
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType config) {
        // On SUCCEED the result replaces the cached apiReturnType that onResume later re-binds,
        // and the list is rebuilt from its dataList. Any other result goes to the parent class
        // unchanged.
        try {
            // 通信成功の場合
            if (config.result == CommunicateDefine.Result.SUCCEED) {
                // 返却値用のメンバ変数に代入
                this.apiReturnType = config;
                LogUtil.d(LogUtil.getTag(), "datalistサイズ:" + apiReturnType.dataList.size());
                // リスト表示
                adapter = new SummaryListAdapter(getActivity(), this.apiReturnType.dataList, listview);
                setListAdapter(adapter);
             // 通信失敗の場合
            } else {
                // 失敗時の処理は親クラスに任せる
                super.callbackSetApiReturnType(config);
            }
        } catch (Exception EX) {
            LogUtil.e(LogUtil.getTag(), EX.toString());
        }
    }

    /**
     * [makeListRequest]
     * リクエスト用のクエリ文字列を生成する
     *
     * @return String リクエスト文字列
     */
    private String makeListRequest() {
        // request is assigned only after the whole concatenation succeeds, so any exception leaves
        // the empty string to be returned.
        String request = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // 選択中のサブグループIDを取得する
            int subGroupId = LocalInfoData.getInstance().getSelectedSubGroupId();
            // Slashes are removed from the record date and type is always 0. For example, a
            // selected subgroup id of 12 yields ?recordDate=<date without
            // slashes>&groupId=12&type=0.
            request = "?" +
                    "recordDate" + "=" + getRecordDate().replace("/", "") + "&" +
                    "groupId" + "=" + subGroupId + "&" +
                    "type" + "=" + "0";
            LogUtil.d(LogUtil.getTag(), "VITAL_JSON :" + request);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception EX) {
            LogUtil.e(LogUtil.getTag(), EX.toString());
        }
        return request;
    }

    /**
     * [callbackFinish]
     * 通信処理の終了時に呼び出される.
     */
    @Override
    public void callbackFinish() {
        // リスト更新終了を通知
        if (callback != null) {
            // callback is null when the activity is not a Callbacks or after onDestroyView has
            // run; the finish notice is then dropped.
            callback.finishListUpdate();
        }
    }

    /**
     * [onClick]
     * クリックが実行されるとこのメソッドが呼び出される
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // Within this class only the push icon registers this fragment as its click listener;
            // any other id just logs an error.
            switch (view.getId()) {
                // プッシュアイコンがクリックされた場合
                case R.id.pushIcon:
                    clickedPushIcon("おだやかタイム");
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception EX) {
            LogUtil.e(LogUtil.getTag(), EX.toString());
        }
    }

    /**
     * [onDestroyView]
     * 画面が破棄される時に呼び出される
     */
    @Override
    public void onDestroyView() {
        try {
            // The adapter is detached from the list before the parent tears the view down. After
            // that it is cleared and released together with the cached result and the activity
            // reference.
            setListAdapter(null);
            super.onDestroyView();
            // アダプタ後始末
            if (adapter != null) {
                adapter.clear();
                adapter = null;
            }
            // apiReturnType後始末
            if (apiReturnType != null) {
                apiReturnType =null;
            }
            // インターフェース後始末
            if (callback != null) {
                // Releasing callback keeps a request that finishes late from calling into the
                // activity through callbackFinish.
                callback = null;
            }
            LogUtil.d(LogUtil.getTag(), "Fragment破棄:" + "onDestroyView()");
        } catch (Exception EX) {
            LogUtil.e(LogUtil.getTag(), EX.toString());
        }
    }


    /*************************************************************************************
     * リスナー押下関連
     *************************************************************************************/
    /**
     * [onItemLongClick]
     * アイテムをロングタップすると呼び出される
     * @param arg0 AdapterView<?>
     * @param view View
     * @param position int
     * @param id long
     * @return boolean 常にtrue(イベントを消費する)
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
        // Returning true consumes the long press, and nothing else happens.
        return true;
    }
}
