/*
 * Shows one day's bathing records for the selected sub-group as a checkable list and routes the
 * user into the bathing input and history screens. On the first resume it posts a request through
 * AsyncTaskHttpRequest. The success callback builds a BathingListAdapter and stores the same list
 * in the BathingInputData singleton. Later resumes rebuild the adapter from that singleton instead
 * of asking the server again. Row taps, long presses and two buttons in the host activity start
 * the individual, history, continuous and bulk screens with row positions as extras. The host
 * activity must implement Callbacks to hear when each request finishes.
 */
package com.calrerex.deracareapp.fragment;

import android.app.Activity;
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

import com.calrerex.deracareapp.Adapter.BathingListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.BathingHistoryActivity;
import com.calrerex.deracareapp.activity.BathingInputActivity;
import com.calrerex.deracareapp.activity.ContinuousInputActivity;
import com.calrerex.deracareapp.data.BathingData;
import com.calrerex.deracareapp.data.BathingInputData;
import com.calrerex.deracareapp.data.LocalData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;

public class BathingListFragment extends BaseListFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AsyncTaskHttpRequest.Callbacks{

    /**
     * Created as an inner-class instance of a fresh CommunicateDefine; its dataList is what long
     * press reads. It is replaced on a successful fetch, re-pointed at the singleton's list on
     * later resumes, and nulled in onDestroyView.
     */
    private CommunicateDefine.ApiReturnType apiReturnType = (new CommunicateDefine()).new ApiReturnType();
    private Callbacks callback;
    private boolean isChangeFragment;
    /**
     * Row index of the last long press. It indexes both the singleton list and
     * apiReturnType.dataList, so both lists must stay in the same order.
     */
    private int editPosition;
    LocalData localData;

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            // If the host does not implement Callbacks the cast throws; the catch only logs,
            // leaving callback null, which callbackFinish checks for.
            callback = (Callbacks)activity;
        }
        catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.fragment_list_main, container, false);
            mSwipeRefreshLayout= (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            return v;
        } catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Rethrown after logging so a failed inflation is not hidden behind a null view.
            throw e;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);

            // The ListView only exists once the view hierarchy is built, which is why the
            // listeners are attached here and not in onCreateView.
            list = getListView();
            list.setOnItemClickListener(this);
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    editPosition = position;
                    BathingInputData inputData = BathingInputData.getInstance();
                    Boolean isHistory = ((BathingData) inputData.getDataList().get(editPosition)).getHistoryFlag().equals("1") ? true : false;
                    // History opens only for a date that is not in the future, while no checkbox
                    // has been clicked, and only for rows whose history flag is "1".
                    if(BaseActivity.isFuture == false && mCheckClickCount == 0 && isHistory){
                        isChangeFragment = true;
                        String name = apiReturnType.dataList.get(editPosition).getUserName();
                        String place = apiReturnType.dataList.get(editPosition).getPlace();
                        String userId = apiReturnType.dataList.get(editPosition).getUserId_2();
                        Intent intent = new Intent(getActivity(),BathingHistoryActivity.class);
                        intent.putExtra("name", "入浴履歴");
                        intent.putExtra("利用者名", name);
                        intent.putExtra("部屋番号", place);
                        intent.putExtra("利用者ID", userId);
                        intent.putExtra("position", editPosition);
                        startActivity(intent);
                    }
                    // Returns true even when nothing opened, so the long press is always consumed
                    // and onItemClick does not also fire for it.
                    return true;
                }
            });
            list.setOnScrollListener(new AbsListView.OnScrollListener(){
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
                    // リストの見えてる部分が変化した時に呼ばれる
                    try {
                        if (adapter != null) {
                            // Keeps the adapter told how many rows are on screen each time the
                            // visible window moves.
                            adapter.mViewCount = visibleItemCount;
                        }
                    }catch(NullPointerException e){
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
            });
            // Both buttons are looked up in the host activity's layout, not this fragment's view.
            // If either is missing the next line throws, and the catch at the end leaves the
            // remaining listeners unset.
            renzoku= (ImageButton)this.getActivity().findViewById(R.id.renzokuButton);
            ikkatsu = (ImageButton) this.getActivity().findViewById(R.id.ikkatsuButton);

            renzoku.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.d("連続入力 pos:"+mNowPosition, "---->"+mCheckCount);
                    if(BaseActivity.isFuture == false) {
                        ArrayList<Integer> positionArrayList = new ArrayList<Integer>();
                        // Fills positionArrayList with the checked row indexes and returns how
                        // many there are; with rows 1 and 4 checked the list becomes [1, 4] and
                        // the count is 2.
                        int checkCount = getCheckPosition(Integer.valueOf(0), positionArrayList);

                        if(checkCount == 0){
                            showNoSelectDialog();
                        } else {
                            Intent intent = new Intent(getActivity(), ContinuousInputActivity.class);
                            intent.putExtra("name", "入浴");
                            intent.putExtra("チェック人数", String.valueOf(mCheckCount));
                            intent.putExtra("inputType", "連続");
                            intent.putExtra("position", positionArrayList);
                            // The temporary input list gets one slot per selected person here,
                            // because continuous input records each person in turn.
                            BathingInputData.getInstance().initDataListTmp(positionArrayList.size());
                            startActivity(intent);
                        }
                    }
                }
            });

            ikkatsu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.d("一括入力","---->");
                    if(BaseActivity.isFuture == false) {
                        ArrayList<Integer> positionArrayList = new ArrayList<Integer>();
                        int checkCount = getCheckPosition(Integer.valueOf(0), positionArrayList);
                        if(checkCount == 0){
                            showNoSelectDialog();
                        } else {
                            Intent intent = new Intent(getActivity(), BathingInputActivity.class);
                            intent.putExtra("name", "入浴");
                            intent.putExtra("チェック人数", String.valueOf(mCheckCount));
                            intent.putExtra("inputType", "一括");
                            intent.putExtra("position", positionArrayList);
                            // Bulk input uses a single temporary slot because one entry is applied
                            // to every checked person.
                            BathingInputData.getInstance().initDataListTmp(1);
                            startActivity(intent);
                        }
                    }
                }
            });
        } catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onResume() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            super.onResume();

            // Looked up again on each resume so the alert icon's visibility follows the current
            // push-alert flag in LocalInfoData.
            pushIcon = (ImageButton) v.findViewById(R.id.pushIcon);
            pushIcon.setImageResource(R.drawable.list_alert);
            pushIcon.setOnClickListener(this);
            if(LocalInfoData.getInstance().getPushAlert() == true){
                pushIcon.setVisibility(View.VISIBLE);
            } else {
                pushIcon.setVisibility(View.GONE);
            }

            // 表示済みなら保持しているデータで再表示
            if(alreadyDisplayed) {
                BathingInputData inputData = BathingInputData.getInstance();
                apiReturnType.dataList = inputData.getDataList();
                adapter = new BathingListAdapter(getActivity(), apiReturnType.dataList, listview);
                setListAdapter(adapter);
                return;
            } else {
                alreadyDisplayed = true;
                commGetListData();
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // チェックボックスの場所を複数個イベント起動
            if (view.getId() == R.id.rowCheckBox) {
                // Each row keeps a tap counter rather than a boolean: odd means checked, even
                // means unchecked. Three taps give 3, so the row shows as checked.
                adapter.isCheck[position]++;
                ImageButton imagebutton = (ImageButton) view.findViewById(R.id.rowCheckBox);

                if (view != null) {
                    if (adapter.isCheck[position] % 2 != 0) {
                        imagebutton.setImageResource(R.drawable.checkbox_on);
                    } else {
                        // Unchecking any single row also turns the select-all button off and
                        // clears isAllCheck, since the set is no longer fully selected.
                        ImageButton button = (ImageButton) getActivity().findViewById(R.id.check_anime_button);
                        button.setImageResource(R.drawable.checkbox_off);
                        animeButtonType = 2;
                        isAllCheck = false;
                        imagebutton.setImageResource(R.drawable.checkbox_off);
                    }
                }

                super.showChkText();

            } else {
                // A tap on the row body opens individual input. Here the position travels as a
                // String, while the continuous and bulk buttons pass an ArrayList under the same
                // key.
                if (BaseActivity.isFuture == false && mCheckClickCount == 0) {
                    Intent intent = new Intent(getActivity(), BathingInputActivity.class);
                    intent.putExtra("name", "入浴");
                    intent.putExtra("チェック人数", "0");
                    intent.putExtra("inputType", "個別");
                    intent.putExtra("position", String.valueOf(position));
                    BathingInputData.getInstance().initDataListTmp(1);
                    startActivity(intent);
                } else {
                    LogUtil.d(LogUtil.getTag(), "未来の日付です");
                }
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // For request codes 1 to 3, the list is replaced with the serialized one only when the
            // status extra reports a change. A null data intent throws and is logged by the catch.
            if(requestCode == 1 || requestCode == 2 || requestCode == 3){
                if(data.getStringExtra("状態").equals("変更済み")) {
                    apiReturnType.dataList = (ArrayList)data.getSerializableExtra("変更データ");
                }
            }
            LogUtil.d(LogUtil.getTag(), "end");
        }catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /** 入浴リスト一覧取得に行く
     */
    @Override
    public void commGetListData(){
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // The server base URL comes from shared preferences; an unset value leaves only the
            // relative path below.
            SharedPreferences ConnectionUrlDate = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL",
                    0);
            String connectionUrlDate = ConnectionUrlDate.getString("ConnectionUrl", "");
            // The request array has one slot per InfoIndex constant and is filled by ordinal, so
            // its layout follows the enum.
            String[] api = new String[CommunicateDefine.InfoIndex.values().length];
            api[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            api[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // The query string is appended to the URL and is also passed separately as the REQUEST
            // body.
            api[CommunicateDefine.InfoIndex.URL.ordinal()] = connectionUrlDate + "/NursingCareRecord/Bathing/Select" + makeBathingListRequest();
            api[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeBathingListRequest();
            new AsyncTaskHttpRequest(getActivity(), api, this).execute();
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /** 入浴リスト取得リクエスト生成
     * @return
     * 記録日とグループIDのクエリ文字列
     */
    private String makeBathingListRequest(){
        String url = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            String groupId = String.valueOf(LocalInfoData.getInstance().getSelectedSubGroupId());
            // Slashes are stripped from the record date, so a date written with slashes goes out
            // as digits only; with group 5 the result is "?recordDate=<digits>&groupId=5". On an
            // exception the method returns an empty string.
            url = "?recordDate=" + getRecordDate().replace("/", "") + "&groupId=" + groupId;
            LogUtil.d(LogUtil.getTag(), "BATHING_JSON :" + url);
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return url;
    }


    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType api) {
        try {
            // On success the new list is shown and then stored in the singleton, which later
            // resumes and the long-press handler read from.
            if (api.result == CommunicateDefine.Result.SUCCEED) {
                apiReturnType = api;
                adapter = new BathingListAdapter(getActivity(), apiReturnType.dataList, listview);
                setListAdapter(adapter);
                BathingInputData.getInstance().setDataList(api.dataList);
            }else{
                // Non-success results are handed to the base class for its handling.
                super.callbackSetApiReturnType(api);
            }
        } catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void callbackFinish() {
        // A request that ends after onDestroyView has cleared callback is not reported to the
        // host activity.
        if (callback != null) {
            // Null when the attach cast failed or after onDestroyView, so a request that finishes
            // late is dropped.
            callback.finishListUpdate();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            if (view.getId() == R.id.pushIcon) {
                clickedPushIcon("おだやかタイム");
            } else {
                LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }


    @Override
    public void onDestroyView()
    {
        // The adapter is detached from the list before it is cleared, so the ListView never draws
        // from an emptied adapter.
        setListAdapter(null);
        super.onDestroyView();
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (apiReturnType != null) {apiReturnType = null;}
        if( callback != null) {callback = null;}
        LogUtil.d(LogUtil.getTag(), "Fragment破棄");
    }

    /**
     * Host activities implement this to be told that a list request has finished, whether it
     * succeeded or not.
     */
    public interface Callbacks {
        public void finishListUpdate();
    }
}
