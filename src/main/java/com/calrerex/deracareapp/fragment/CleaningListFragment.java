/*
 * Shows the cleaning list for the selected sub-group and record date, and opens the input or
 * history screens from it. On the first resume, commGetListData starts an AsyncTaskHttpRequest.
 * Its callbackSetApiReturnType builds the adapter and copies the rows into the shared
 * CleaningInputData singleton, and callbackFinish tells the host activity that the update has
 * ended. Later resumes rebuild the adapter from that singleton instead of fetching again. Row
 * check state is held in the adapter's isCheck counters, which the two bulk buttons read through
 * getCheckPosition. Every navigation is skipped while BaseActivity.isFuture is set.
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

import com.calrerex.deracareapp.Adapter.CleaningListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.CleaningHistoryActivity;
import com.calrerex.deracareapp.activity.CleaningInputActivity;
import com.calrerex.deracareapp.activity.ContinuousInputActivity;
import com.calrerex.deracareapp.data.CleaningInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;

/**
 * The fragment acts as its own listener for row taps, pull-to-refresh and the push icon, and it
 * receives the results of the HTTP task it starts.
 */
public class CleaningListFragment extends BaseListFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, AsyncTaskHttpRequest.Callbacks {

    /**
     * This is the host activity, cast in onAttach and cleared in onDestroyView.
     */
    private Callbacks callback;
    /**
     * This holds the rows currently shown. Both the long-press handler and onActivityResult read
     * or replace its dataList by position.
     */
    private CommunicateDefine.ApiReturnType apiReturnType = (new CommunicateDefine()).new ApiReturnType();
    private boolean isChangeFragment;
    /**
     * This is the row index of the last long press, used to pick the row whose details go to the
     * history screen.
     */
    private int editPosition;

    @Override
    public void onAttach(Activity activity) {
        try {
            super.onAttach(activity);
            // The host activity must implement Callbacks; if it does not, the cast failure is only
            // logged and callback stays null, so callbackFinish then does nothing.
            callback = (CleaningListFragment.Callbacks) activity;
        } catch (Exception e) {
            // A host that does not implement Callbacks only produces this log entry; attaching
            // still succeeds.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        try {
            // The inflated root is kept in the shared field v so that onResume can later find the
            // push icon inside it.
            v = inflater.inflate(R.layout.fragment_list_main, container, false);
            mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            return v;
        } catch (Exception e) {
            // Unlike the other lifecycle methods here, inflation errors are logged and then
            // rethrown, so the fragment never continues without a view.
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);
            list = getListView();
            list.setOnItemClickListener(this);
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    // The position is stored in the field before the checks, so it is updated even
                    // when no screen opens.
                    editPosition = position;
                    // A long press does nothing on a future date, or while mCheckClickCount is
                    // non-zero.
                    if (!BaseActivity.isFuture && mCheckClickCount == 0) {
                        // Only rows whose history flag is the string "1" open the history screen.
                        // Any other value makes the long press a no-op.
                        if (apiReturnType.dataList.get(editPosition).getHistoryFlag().equals("1")) {
                            isChangeFragment = true;
                            String userName = apiReturnType.dataList.get(editPosition).getUserName();
                            String place = apiReturnType.dataList.get(editPosition).getPlace();
                            String userId = apiReturnType.dataList.get(editPosition).getUserId_2();
                            Intent intent = new Intent(getActivity(), CleaningHistoryActivity.class);
                            intent.putExtra("name", "清掃履歴");
                            intent.putExtra("利用者名", userName);
                            intent.putExtra("部屋番号", place);
                            intent.putExtra("利用者ID", userId);
                            intent.putExtra("position", editPosition);
                            startActivity(intent);
                        }
                    }
                    // Returning true consumes the long press, so onItemClick is not also fired for
                    // the same touch.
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
                            // The adapter is told how many rows are currently visible each time
                            // the list scrolls.
                            adapter.mViewCount = visibleItemCount;
                        }

                    } catch (NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
            });

            // These buttons live in the host activity's layout, not in this fragment's view, so
            // they are looked up through getActivity().
            renzoku = (ImageButton) getActivity().findViewById(R.id.renzokuButton);
            ikkatsu = (ImageButton) getActivity().findViewById(R.id.ikkatsuButton);

            renzoku.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("連続入力 pos:" + mNowPosition, "----" + ">" + mCheckCount);
                    if (!BaseActivity.isFuture) {
                        ArrayList<Integer> positionList = new ArrayList<>();
                        // getCheckPosition fills positionList with the checked row indexes and
                        // returns a count. A count of 0 means nothing is checked, and the
                        // selection dialog is shown instead of the next screen.
                        int c = getCheckPosition(0, positionList);
                        boolean result = c == 0 ? false : true;
                        if (!result) {
                            showNoSelectDialog();
                        } else {
                            Intent intent = new Intent(getActivity(), ContinuousInputActivity.class);
                            intent.putExtra("name", "清掃");
                            intent.putExtra("チェック人数", String.valueOf(mCheckCount));
                            intent.putExtra("inputType", "連続");
                            intent.putExtra("position", positionList);
                            // The temporary input list gets one slot per checked row. For example,
                            // three checked rows produce three slots for ContinuousInputActivity
                            // to step through.
                            CleaningInputData.getInstance().initDataListTmp(positionList.size());
                            startActivity(intent);
                        }
                    }
                }
            });

            ikkatsu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("一括入力", "----" + ">");
                    if (!BaseActivity.isFuture) {
                        ArrayList<Integer> positionList = new ArrayList<>();
                        int c = getCheckPosition(0, positionList);
                        boolean result = c == 0 ? false : true;
                        if (!result) {
                            showNoSelectDialog();
                        } else {
                            Intent intent = new Intent(getActivity(), CleaningInputActivity.class);
                            intent.putExtra("name", "清掃");
                            intent.putExtra("チェック人数", String.valueOf(mCheckCount));
                            intent.putExtra("inputType", "一括");
                            intent.putExtra("position", positionList);
                            // Bulk input reserves a single temporary slot however many rows are
                            // checked, unlike the continuous path, which sizes the list to
                            // positionList.
                            CleaningInputData.getInstance().initDataListTmp(1);
                            startActivity(intent);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onResume() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            super.onResume();
            // The push icon is looked up again and rebound on every resume. Its visibility follows
            // the push-alert flag held in LocalInfoData.
            pushIcon = (ImageButton) v.findViewById(R.id.pushIcon);
            pushIcon.setImageResource(R.drawable.list_alert);
            pushIcon.setOnClickListener(this);
            if (LocalInfoData.getInstance().getPushAlert()) {
                pushIcon.setVisibility(View.VISIBLE);
            } else {
                pushIcon.setVisibility(View.GONE);
            }

            // alreadyDisplayed makes the network fetch happen only on the first resume.
            if (!alreadyDisplayed) {
                alreadyDisplayed = true;

                //データ取得、リスト表示
                commGetListData();

            } else {
                // On later resumes the list comes from the CleaningInputData singleton, which
                // callbackSetApiReturnType filled. The adapter is recreated so it shows whatever
                // that shared list now holds.
                CleaningInputData tmp = CleaningInputData.getInstance();
                apiReturnType.dataList = tmp.getDataList();
                adapter = new CleaningListAdapter(getActivity(), apiReturnType.dataList, listview);
                setListAdapter(adapter);
                // This early return skips the closing "end" log on this path.
                return;
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            if (v.getId() == R.id.rowCheckBox) {
                // isCheck is a per-row tap counter rather than a boolean, and odd values mean
                // checked. For example, the first tap takes 0 to 1 and shows the box on; the
                // second takes 1 to 2 and shows it off.
                adapter.isCheck[position]++;
                ImageButton tmp = (ImageButton) v.findViewById(R.id.rowCheckBox);
                if (v != null) {
                    if (adapter.isCheck[position] % 2 != 0) {
                        tmp.setImageResource(R.drawable.checkbox_on);
                    } else {
                        // Unchecking any single row also resets the select-all button to off, sets
                        // animeButtonType to 2 and clears isAllCheck.
                        ImageButton allCheckButton = (ImageButton) getActivity().findViewById(R.id.check_anime_button);
                        allCheckButton.setImageResource(R.drawable.checkbox_off);
                        animeButtonType = 2;
                        isAllCheck = false;
                        tmp.setImageResource(R.drawable.checkbox_off);
                    }
                }
                super.showChkText();
            } else {
                // A plain row tap opens individual input only on a non-future date with
                // mCheckClickCount at zero. Otherwise it just logs.
                if (BaseActivity.isFuture || mCheckClickCount != 0) {
                    LogUtil.d(LogUtil.getTag(), "未来の日付です");
                } else {
                    //表示・入力画面へ連携
                    Intent intent = new Intent(getActivity(), CleaningInputActivity.class);
                    intent.putExtra("name", "清掃");
                    intent.putExtra("チェック人数", "0");
                    intent.putExtra("inputType", "個別");
                    // For individual input the position extra is a single index sent as a String,
                    // whereas the bulk buttons send an ArrayList of Integer under the same key.
                    intent.putExtra("position", String.valueOf(position));
                    CleaningInputData.getInstance().initDataListTmp(1);
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            String status = "";
            switch (requestCode) {

                case 1:
                case 2:
                case 3:
                    // If the returned Intent is null, this call throws, and the exception is only
                    // logged by the outer catch.
                    status = data.getStringExtra("状態");
                    if (status.equals("変更済み")) {

                        // The list is replaced only when the status matches the expected string.
                        // The adapter is not rebuilt here; the displayed rows change when onResume
                        // recreates the adapter.
                        apiReturnType.dataList = (ArrayList) data.getSerializableExtra("変更データ");
                    }
                    break;
            }
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void commGetListData() {
        try {
            ApplicationController controller = ApplicationController.getInstance();
            SharedPreferences pref = controller.getSharedPreferences(
                    "CONNECTION_URL", Context.MODE_PRIVATE);
            // If no URL has been saved, the empty default leaves the request URL starting with the
            // bare path.
            String connectionUrl = pref.getString("ConnectionUrl", "");

            LogUtil.d(LogUtil.getTag(), "start");
            // The info array has one slot per InfoIndex constant, filled by ordinal, which is the
            // layout AsyncTaskHttpRequest receives. Slots that are not set stay null.
            String[] info = new String[CommunicateDefine.InfoIndex.values().length];
            info[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            info[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // The same query string is built twice: once appended to the URL and once as the
            // request body.
            info[CommunicateDefine.InfoIndex.URL.ordinal()] = connectionUrl + "/NursingCareRecord/Cleaning/Select" + makeCleaningListRequest();
            info[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeCleaningListRequest();

            AsyncTaskHttpRequest task = new AsyncTaskHttpRequest(getActivity(), info, this);
            // The task reports back through callbackSetApiReturnType and callbackFinish on this
            // fragment.
            task.execute();

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    private String makeCleaningListRequest() {
        String result = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            int id = LocalInfoData.getInstance().getSelectedSubGroupId();
            // Slashes are stripped from the record date, so a date formatted as yyyy/MM/dd becomes
            // yyyyMMdd. With group id 5, the result is "?recordDate=yyyyMMdd&groupId=5".
            result = "?recordDate=" + getRecordDate().replace("/", "") + "&groupId=" + id;

            LogUtil.d(LogUtil.getTag(), "CLEANING_JSON :" + result);

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        // On any exception the empty string is returned, so the URL then carries no query
        // parameters.
        return result;

    }

    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType returnType) {
        try {
            // Only a SUCCEED result replaces the shown rows. Other results go to the base class
            // handler and leave the current list untouched.
            if (returnType.result == CommunicateDefine.Result.SUCCEED) {
                apiReturnType = returnType;
                adapter = new CleaningListAdapter(getActivity(), returnType.dataList, listview);
                setListAdapter(adapter);
                CleaningInputData tmp = CleaningInputData.getInstance();
                // Saving the rows in the singleton is what lets onResume and the input screens
                // work on this list without fetching again.
                tmp.setDataList(returnType.dataList);
            } else {
                super.callbackSetApiReturnType(returnType);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void callbackFinish() {
        // Called once the HTTP task completes, to let the host activity end its list-update state.
        // A request that ends after onDestroyView has cleared callback is not reported.
        if (callback != null) {
            callback.fnishListUpdate();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            switch (v.getId()) {
                case R.id.pushIcon:
                    // The push icon always passes this fixed type string to clickedPushIcon.
                    final String pushType = "おだやかタイム";
                    clickedPushIcon(pushType);
                    break;
                default:
                    // Only the push icon is registered with this listener, so any other view id is
                    // just logged.
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                    break;
            }

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // The adapter is detached from the list before the base class tears down the view, and
            // only then cleared.
            setListAdapter(null);
            super.onDestroyView();
            if (adapter != null) {
                adapter.clear();
                adapter = null;
            }
            if (apiReturnType != null) {
                apiReturnType = null;
            }
            // Clearing callback stops a request that finishes later from reaching a host that may
            // be gone.
            if (callback != null) {
                callback = null;
            }
            LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * The host activity implements this so it can end its list-update state once each fetch
     * completes.
     */
    public interface Callbacks {
        public void fnishListUpdate();
    }

}
