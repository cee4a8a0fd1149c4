/*
 * Shows the list of comments for the selected sub group, loaded from the server, and opens the
 * input and history screens from it. onCreateView inflates the layout and hooks up swipe refresh.
 * onActivityCreated wires the row click, long click and scroll listeners and the two input buttons
 * owned by the host activity. onResume builds the adapter from the stored apiReturnType on later
 * visits, and on the first visit sends a request whose handler is this fragment.
 * callbackSetApiReturnType stores a successful result and installs a new CommentListAdapter, and
 * callbackFinish passes completion to the host through Callbacks.
 */
package com.calrerex.deracareapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrerex.deracareapp.Adapter.CommentListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.CommentHistoryActivity;
import com.calrerex.deracareapp.activity.CommentInputActivity;
import com.calrerex.deracareapp.activity.ContinuousCommentInputActivity;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;

/**
 * コメント閲覧フラグメント.
 */
public class CommentListFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AsyncTaskHttpRequest.Callbacks {

    /** コールバック. */
    private Callbacks callback;

    /** 編集位置. */
    private int editPosition;

    /**
     * コンストラクタ.
     */
    public CommentListFragment() {
        //nothing
    }

    /** APIのリターンタイプ. */
    private CommunicateDefine.ApiReturnType apiReturnType = (new CommunicateDefine()).new ApiReturnType();

    /**
     * Activity関連付け.
     *
     * @param activity アクティビティ
     */
    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException when the host activity does not implement Callbacks;
        // it is logged and callback stays null, so callbackFinish then does nothing.
        try {
            super.onAttach(activity);
            callback = (Callbacks)activity;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * <p/>
     * フラグメント作成時呼び出されるメソッド。
     *
     * @param icicle
     * @return view
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        try {
            // The view is inflated with attachToRoot false because the fragment framework attaches
            // the returned view itself.
            View view = inflater.inflate(R.layout.fragment_list_main, container, false);
            // v is the base class field; onResume finds pushIcon through it, so onResume depends
            // on this view already existing.
            v = view;
            mSwipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swipe_refresh);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            return view;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            // The exception is rethrown after logging, unlike the other handlers here, so a failed
            // inflate is not hidden behind a null view.
            throw e;
        }
    }

    /**
     * <p/>
     * onCreateView後、onStart前に実行される。
     * ListView関連の処理をここに
     *
     * @param icicle
     */
    @Override
    public void onActivityCreated(Bundle icicle) {

        // All the wiring sits in one try block, so a failure at any step (for example a button
        // missing from the activity layout) is logged and every later listener stays unset.
        try {
            // 親クラスの onActivityCreated() を呼ぶ
            super.onActivityCreated(icicle);

            // フラグメント上の ListView を取得
            list = getListView();

            // アイテムクリック時に onItemClick() が呼び出されるようにする
            list.setOnItemClickListener(this);

            // アイテム長押し時に履歴画面を開く
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position is used directly as an index into apiReturnType.dataList, so
                    // rows must map one to one onto that list.
                    editPosition = position;
                    // History opens only when BaseActivity.isFuture is false, mCheckClickCount is
                    // 0 and the row's history flag is "1"; any other long press does nothing.
                    if (!BaseActivity.isFuture && mCheckClickCount == 0 && apiReturnType.dataList.get(editPosition).getHistoryFlag().equals("1")) {

                        String name = apiReturnType.dataList.get(editPosition).getUserName();
                        String room = apiReturnType.dataList.get(editPosition).getRoomName();
                        String userId = apiReturnType.dataList.get(editPosition).getUserId_2();

                        Intent intent = new Intent(getActivity(), CommentHistoryActivity.class);
                        intent.putExtra("name", "コメント履歴");
                        // The row number is sent as a String, not an int, so the receiving screen
                        // must parse it.
                        intent.putExtra("リスト番号", String.valueOf(editPosition));
                        intent.putExtra("利用者名", name);
                        intent.putExtra("部屋番号", room);
                        intent.putExtra("利用者ID", userId);
                        startActivity(intent);
                    }
                    // Returning true consumes the long press in every case, so onItemClick does
                    // not also fire for the same touch.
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
                        // スクロールを止めた時の表示数こちらを利用する。
                        if (adapter != null) {
                            // mViewCount is overwritten on every scroll event with the number of
                            // rows currently on screen.
                            adapter.mViewCount = visibleItemCount;
                        }
                    } catch (NullPointerException e) {
                        LogUtil.e("setOnScrollListener()", "---" + e);
                    }
                }
            });

            //アクティビティのリソース設定
            renzoku = (ImageButton)getActivity().findViewById(R.id.renzokuButton);
            // renzoku and ikkatsu are looked up in the host activity's layout, not in this
            // fragment's view.
            ikkatsu = (ImageButton)getActivity().findViewById(R.id.ikkatsuButton);

            // リスナークラスをセットする
            renzoku.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LogUtil.d("連続入力 pos:" + mNowPosition, "---->" + mCheckCount);
                    if (!BaseActivity.isFuture) {
                        Intent intent;
                        ArrayList<Integer> list = new ArrayList<Integer>();
                        // list is filled through the call and then sent as the "position" extra; a
                        // return value of 0 means no row is checked and shows a dialog instead.
                        int pos = getCheckPosition(0, list);
                        if (pos == 0) {
                            showNoSelectDialog();
                        } else {
                            intent = new Intent(getActivity(), ContinuousCommentInputActivity.class);
                            intent.putExtra("name", "コメント");
                            intent.putExtra("inputType", "連続");
                            // The ArrayList of positions goes through the Serializable overload of
                            // putExtra, while single input in onItemClick sends a String position.
                            intent.putExtra("position", list);
                            startActivity(intent);
                        }
                    }
                }
            });
            // リスナークラスをセットする
            ikkatsu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    LogUtil.d("一括入力", "---->");
                    if (!BaseActivity.isFuture) {
                        Intent intent;
                        //チェックボックスにチェックしているかを調べる
                        ArrayList<Integer> list = new ArrayList<Integer>();
                        int pos = getCheckPosition(0, list);
                        if (pos == 0) {
                            showNoSelectDialog();
                        } else {
                            // This is the same input screen that a row tap opens; it is told apart
                            // by inputType "一括" here and "個別" there.
                            intent = new Intent(getActivity(), CommentInputActivity.class);
                            intent.putExtra("name", "コメント");
                            intent.putExtra("position", list);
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

    /**
     * リストを表示します。
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            // プッシュアイコン作成
            pushIcon = (ImageButton)v.findViewById(R.id.pushIcon);
            // The icon's image and listener are set again on every resume, and its visibility
            // follows the current push alert flag.
            pushIcon.setImageResource(R.drawable.list_alert);
            pushIcon.setOnClickListener(this);

            if (LocalInfoData.getInstance().getPushAlert()) {
                pushIcon.setVisibility(View.VISIBLE);
            } else {
                pushIcon.setVisibility(View.GONE);
            }

            // Only the first resume sends a request; later ones rebuild the adapter from
            // apiReturnType.dataList, which onActivityResult may have replaced.
            if (alreadyDisplayed) {
                // リスト表示
                adapter = new CommentListAdapter(getActivity(), apiReturnType.dataList, listview);
                setListAdapter(adapter);
            } else {
                // The flag is set before the request is made, so the next resume takes the other
                // branch even if this request fails.
                alreadyDisplayed = true;
                commGetListData();
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * チェックリストボタンのリスナー.
     *
     * @param parent   親
     * @param view     ビュー
     * @param position 位置
     * @param id       行ID
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent;
            // A click whose view carries the rowCheckBox id toggles the check; any other row click
            // opens single input for that position.
            if (view.getId() == R.id.rowCheckBox) {
                // isCheck counts clicks, and an odd count means checked: 1 gives on, 2 gives off,
                // 3 gives on again.
                adapter.isCheck[position]++;
                ImageButton ck = (ImageButton)view.findViewById(R.id.rowCheckBox);
                if (view != null) {
                    if (adapter.isCheck[position] % 2 != 0) {
                        ck.setImageResource(R.drawable.checkbox_on);
                    } else {
                        //全選択ボタンをOFFにする
                        ((ImageButton)getActivity().findViewById(R.id.check_anime_button)).setImageResource(R.drawable.checkbox_off);
                        animeButtonType = 2;
                        isAllCheck = false;
                        ck.setImageResource(R.drawable.checkbox_off);
                    }
                }

                // After every toggle the base class refreshes its check-count text.
                super.showChkText();
            } else {
                //押下できないようにする
                if (!BaseActivity.isFuture && mCheckClickCount == 0) {
                    intent = new Intent(getActivity(), CommentInputActivity.class);
                    intent.putExtra("inputType", "個別");
                    intent.putExtra("name", "コメント");
                    intent.putExtra("position", String.valueOf(position));
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * アクティビティリザルトのコールバック.
     *
     * @param requestCode リクエストコード
     * @param resultCode  リザルトコード
     * @param data        データ
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // 変更があった場合
            if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
                if (data.getStringExtra("状態").equals("変更済み")) {
                    apiReturnType.dataList = (ArrayList)data.getSerializableExtra("変更データ");
                }
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 基底クラスのリスト取得.
     */
    @Override
    public void commGetListData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // The server base URL comes from the CONNECTION_URL preferences file.
            String iPAddress = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE).getString("ConnectionUrl", "");
            //コメント表示取得
            String[] async_params = new String[CommunicateDefine.InfoIndex.values().length];
            // The parameter array has one slot per InfoIndex value, and each slot is addressed by
            // that value's ordinal.
            async_params[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            async_params[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // The same query string is appended to the URL and also sent as the request; group id
            // 12 gives ".../UserComment/Select?groupId=12" and request "?groupId=12".
            async_params[CommunicateDefine.InfoIndex.URL.ordinal()] = iPAddress + "/UserComment/Select" + makeListRequest();
            async_params[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeListRequest();

            // インスタンス生成
            AsyncTaskHttpRequest task = new AsyncTaskHttpRequest(getActivity(), async_params, this);
            // The task runs asynchronously, and its results come back through this fragment, which
            // was passed as its callbacks.
            task.execute();
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * APIリターンタイプを設定.
     *
     * @param ret APIリターンタイプ
     */
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType ret) {
        try {
            // On success the stored result and the adapter are both replaced; any other result
            // goes to the base class handler and the current list stays.
            if (ret.result == CommunicateDefine.Result.SUCCEED) {
                apiReturnType = ret;
                //独自アダプター呼び出し
                adapter = new CommentListAdapter(getActivity(), apiReturnType.dataList, listview);
                setListAdapter(adapter);
            } else {
                super.callbackSetApiReturnType(ret);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * リスト作成のリクエストを作成.
     *
     * @return 結果
     */
    private String makeListRequest() {
        String str = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // If the sub group id cannot be read, the exception is logged and str stays empty, so
            // the request is sent without a groupId.
            str = "?groupId=" + LocalInfoData.getInstance().getSelectedSubGroupId().intValue();
            LogUtil.d(LogUtil.getTag(), "VITAL_JSON :" + str);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return str;
    }

    /**
     * 完了後のコールバック.
     */
    @Override
    public void callbackFinish() {
        // Skipped when callback is null, for example after onDestroyView cleared it or when
        // onAttach failed to cast.
        if (callback != null) {
            callback.finishListUpdate();
        }
    }

    /**
     * プッシュアイコンのクリック.
     *
     * @param view ビュー
     */
    @Override
    public void onClick(View view) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // Only pushIcon is registered with this listener; any other id just logs an error.
            switch (view.getId()) {
                //おだやかタイムの時
                case R.id.pushIcon:
                    // アラート更新
                    clickedPushIcon("おだやかタイム");
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Viewの破棄.
     */
    @Override
    public void onDestroyView() {
        try {
            // The adapter is detached before super.onDestroyView and cleared after it.
            // apiReturnType and callback are then dropped.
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
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * コールバック関連の設定用.
     */
    public interface Callbacks {
        /**
         * Called by callbackFinish when a list update completes, while the fragment still holds
         * its host.
         */
        void finishListUpdate();
    }
}
