/*
 * A list screen of vital-sign check rows for one record date and sub-group, on which a checker
 * marks bath or confirmation results per row, sends them to the server, and opens a row's history.
 * commGetListData sends a SELECT request, and the AsyncTaskHttpRequest callback rebuilds the
 * adapter from the returned dataList. Row button taps are staged in editPositionList and
 * editCheckResultList and in the adapter's localCheckResultArray and localRemeasureArray, with a
 * footer showing the pending state. The confirm button copies the staged edits into dataList and
 * posts an UPDATE; the cancel dialog and a failed update both revert them. communicationType
 * records which request is in flight so the shared callback knows how to treat the result.
 */
package com.calrerex.deracareapp.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrerex.deracareapp.Adapter.CheckListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.VitalHistoryActivity;
import com.calrerex.deracareapp.data.CheckData;
import com.calrerex.deracareapp.data.CheckInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * とうろくかんじゃいちらん
 */
public class CheckListFragment extends BaseListFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, AsyncTaskHttpRequest.Callbacks {

    /**
     * apiリターンタイプ
     */
    private CommunicateDefine.ApiReturnType apiReturnType =
            new CommunicateDefine().new ApiReturnType();

    /**
     * カスタムメソッドインターフェース
     */
    private Callbacks callback;

    /**
     * コールバックインターフェース
     */
    public interface Callbacks {
        /**
         * リスト更新完了コールバック
         */
        void finishListUpdate();
    }

    /**
     * Edit時位置リスト
     */
    private ArrayList<Integer> editPositionList;

    /**
     * Edit時チェック結果リスト
     */
    private ArrayList<String> editCheckResultList;

    /**
     * コミュニケーションタイプ
     */
    private String communicationType = "";

    /**
     * 履歴編集画面から編集をした際のリスト位置
     */
    private int historyEditPosition;

    /**
     * ページがフッタのページなのか判断するための変数
     */
    private boolean isFooterPage;

    /**
     * チェック情報を変更したかどうかのフラグ
     */
    private boolean isReturnDialogFlag;

    /**
     * コンストラクタ
     */
    public CheckListFragment() {
        super();

        // The two lists are kept parallel: index i of editCheckResultList holds the staged result
        // label for the row position stored at index i of editPositionList.
        editPositionList = new ArrayList<>();
        editCheckResultList = new ArrayList<>();
    }

    /**
     * Stores the host activity as the Callbacks listener used by callbackFinish.
     */
    @Override
    public void onAttach(Activity activity) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            super.onAttach(activity);

            // If the host does not implement Callbacks, the cast throws ClassCastException; the
            // catch only logs it, so callback stays null and callbackFinish then does nothing.
            callback = (Callbacks) activity;

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Inflates the shared list layout into the inherited field v and registers this fragment as
     * the swipe-refresh listener. Unlike the other lifecycle methods it rethrows after logging, so
     * an inflation failure is not swallowed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            v = inflater.inflate(R.layout.fragment_list_main, container, false);

            /**
             * SwipeRefreshLayoutのインスタンスを取得.
             */
            mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
            mSwipeRefreshLayout.setOnRefreshListener(this);

            // アラート非表示化
            LocalInfoData.getInstance().setPushVitalCheck(false);

            LogUtil.d(LogUtil.getTag(), "end");

            return v;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    /**
     * Wires the footer's cancel and confirm buttons and the list listeners. It runs after
     * onCreateView, so the inherited footer buttons are expected to exist by then.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            super.onActivityCreated(savedInstanceState);

            checkCancelButton.setOnClickListener(this);
            checkConfirmButton.setOnClickListener(this);

            list = getListView();
            list.setOnItemClickListener(this);
            // Returning true marks a long press as consumed, so a long press does not also fire
            // onItemClick.
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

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
                            // Keeps the adapter informed of how many rows are currently on screen;
                            // the null check covers scroll events that arrive before the first
                            // response has built an adapter.
                            adapter.mViewCount = visibleItemCount;
                        }
                    } catch (NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
            });

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * The first resume fetches the list from the server. Each later resume, such as coming back
     * from the history screen, rebuilds the adapter from the dataList already held, patching the
     * edited row first when the history screen saved data. That branch returns early, so the
     * closing debug log is written only on the first display.
     */
    @Override
    public void onResume() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            super.onResume();

            pushIcon = (ImageButton) v.findViewById(R.id.pushIcon);
            pushIcon.setImageResource(R.drawable.list_alert);
            pushIcon.setOnClickListener(this);
            // The alert icon is shown or hidden on every resume from the shared LocalInfoData
            // flag, so a change made elsewhere takes effect when the screen returns.
            if (LocalInfoData.getInstance().getPushAlert()) {
                pushIcon.setVisibility(View.VISIBLE);
            } else {
                pushIcon.setVisibility(View.GONE);
            }

            // alreadyDisplayed is an inherited flag that starts the single server fetch; after it
            // is set, the list is rebuilt from local data only.
            if (alreadyDisplayed) {
                // 履歴画面で保存されたデータを反映する
                if (CheckInputData.getInstance().isSaveEditData()) {
                    // historyEditPosition was recorded by onItemClick just before the history
                    // screen opened, so this patches that same row with the record saved there.
                    getRecentRecord();
                }
                // Both singleton flags are cleared whether or not data was saved, so a later
                // resume does not apply the same history edit twice.
                CheckInputData.getInstance().setCheckEdit(false);
                CheckInputData.getInstance().setSaveEditData(false);

                ListView listView = (ListView) v.findViewById(android.R.id.list);
                // A new adapter is built over the same dataList so rows reflect the patched
                // values; any staged remeasure or result arrays held by the previous adapter are
                // not carried over.
                adapter = new CheckListAdapter(getActivity(), apiReturnType.dataList, listView);
                setListAdapter(adapter);
                return;
            } else {
                alreadyDisplayed = true;
                commGetListData();
            }

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * チェック結果フォーマット文字列取得メソッド
     *
     * @param nsCheckData NSチェック情報
     * @return バイタルチェック結果コード文字列
     */
    private String changeNsCheckFormat(String nsCheckData) {
        // Maps a numeric check-result code from local history data to the label shown in the list,
        // the reverse of changeCheckResultFormat. For example "3" becomes 入浴NG, and an unknown
        // code such as "9" passes through unchanged.
        String str;
        switch (nsCheckData) {
            case "1":
                str = "確認待ち";
                break;
            case "2":
                str = "入浴OK";
                break;
            case "3":
                str = "入浴NG";
                break;
            case "4":
                str = "確認";
                break;
            case "5":
                str = "再検";
                break;
            default:
                str = nsCheckData;
                break;
        }

        return str;
    }

    /**
     * boolean文字列変換処理
     *
     * @param str ブール文字列
     * @return stringブール値
     */
    protected String changeBooleanStringFormat(String str) {
        // Only the exact string "1" gives "true"; "0", an empty string or any other value gives
        // "false", and a null argument throws NullPointerException.
        return str.equals("1") ? "true" : "false";
    }

    /**
     * 直近の履歴を取得
     */
    private void getRecentRecord() {
        // Copies the history screen's saved records into the row at historyEditPosition. With one
        // local record, that record becomes the current values and the previous-value fields are
        // cleared. With two or more, index 1 becomes the current values and index 0 fills the
        // previous-value fields. With an empty local list, get(0) throws; the catch logs it and
        // the row keeps its old values.
        try {
            CheckInputData inputData;
            CheckData tempCheckData;
            // Exactly one record means there is no earlier measurement to show as the previous
            // value.
            if (CheckInputData.getInstance().getLocalDataList().size() == 1) {
                inputData = (CheckInputData) CheckInputData.getInstance().getLocalDataList().get(0);
                tempCheckData = (CheckData) apiReturnType.dataList.get(historyEditPosition);

                // When the single record's body-temperature value is データなし, every current and
                // previous vital value is blanked, while the record time, check result and
                // remeasure flags are left as they were.
                if (inputData.getBtValue().equals("データなし")) {
                    tempCheckData.setBtValue("");
                    tempCheckData.setSbpValue("");
                    tempCheckData.setDbpValue("");
                    tempCheckData.setPValue("");
                    tempCheckData.setSpo2Value("");

                    tempCheckData.setBtValueLast("");
                    tempCheckData.setSbpValueLast("");
                    tempCheckData.setDbpValueLast("");
                    tempCheckData.setPValueLast("");
                    tempCheckData.setSpo2ValueLast("");
                } else {
                    tempCheckData.setBtValue(inputData.getBtValue());
                    tempCheckData.setSbpValue(inputData.getSbpValue());
                    tempCheckData.setDbpValue(inputData.getDbpValue());
                    tempCheckData.setPValue(inputData.getPValue());
                    tempCheckData.setSpo2Value(inputData.getSpo2Value());
                    tempCheckData.setRecordTime(inputData.getRecordTime());
                    tempCheckData.setCheckResult(changeNsCheckFormat(inputData.getCheckResult()));
                    tempCheckData.setBtRemeasure(changeBooleanStringFormat(inputData.getBtRemeasureFlag()));
                    tempCheckData.setBpRemeasure(changeBooleanStringFormat(inputData.getBpRemeasureFlag()));
                    tempCheckData.setPRemeasure(changeBooleanStringFormat(inputData.getpRemeasureFlag()));
                    tempCheckData.setSpo2Remeasure(changeBooleanStringFormat(inputData.getSpo2RemeasureFlag()));
                    tempCheckData.setCommentFlag(inputData.getCommentFlag());

                    // A single record has nothing earlier to compare against, so the
                    // previous-value fields are always emptied here.
                    tempCheckData.setBtValueLast("");
                    tempCheckData.setSbpValueLast("");
                    tempCheckData.setDbpValueLast("");
                    tempCheckData.setPValueLast("");
                    tempCheckData.setSpo2ValueLast("");
                }

                // tempCheckData is the same object already held in dataList and was changed in
                // place, so this set stores it back at the same position.
                apiReturnType.dataList.set(historyEditPosition, tempCheckData);
            } else {
                // Index 0 is read as the earlier record and index 1 as the newer one; any entries
                // past index 1 are ignored.
                int lastCheckNumber = 0;
                int newCheckNumber = 1;
                CheckInputData tempCheckInputData = (CheckInputData) CheckInputData.getInstance().getLocalDataList().get(lastCheckNumber);
                CheckInputData checkInputData = (CheckInputData) CheckInputData.getInstance().getLocalDataList().get(newCheckNumber);
                tempCheckData = (CheckData) apiReturnType.dataList.get(historyEditPosition);

                tempCheckData.setBtValue(checkInputData.getBtValue());
                tempCheckData.setSbpValue(checkInputData.getSbpValue());
                tempCheckData.setDbpValue(checkInputData.getDbpValue());
                tempCheckData.setPValue(checkInputData.getPValue());
                tempCheckData.setSpo2Value(checkInputData.getSpo2Value());
                tempCheckData.setRecordTime(checkInputData.getRecordTime());
                tempCheckData.setCheckResult(changeNsCheckFormat(checkInputData.getCheckResult()));
                tempCheckData.setBtRemeasure(changeBooleanStringFormat(checkInputData.getBtRemeasureFlag()));
                tempCheckData.setBpRemeasure(changeBooleanStringFormat(checkInputData.getBpRemeasureFlag()));
                tempCheckData.setPRemeasure(changeBooleanStringFormat(checkInputData.getpRemeasureFlag()));
                tempCheckData.setSpo2Remeasure(changeBooleanStringFormat(checkInputData.getSpo2RemeasureFlag()));
                tempCheckData.setCommentFlag(checkInputData.getCommentFlag());

                // The earlier record supplies the previous-value fields, including the previous
                // remeasure flags, which are converted from "1" to "true" in the same way as the
                // current ones.
                tempCheckData.setBtValueLast(tempCheckInputData.getBtValue());
                tempCheckData.setSbpValueLast(tempCheckInputData.getSbpValue());
                tempCheckData.setDbpValueLast(tempCheckInputData.getDbpValue());
                tempCheckData.setPValueLast(tempCheckInputData.getPValue());
                tempCheckData.setSpo2ValueLast(tempCheckInputData.getSpo2Value());
                tempCheckData.setBtRemeasureLast(changeBooleanStringFormat(tempCheckInputData.getBtRemeasureFlag()));
                tempCheckData.setBpRemeasureLast(changeBooleanStringFormat(tempCheckInputData.getBpRemeasureFlag()));
                tempCheckData.setPRemeasureLast(changeBooleanStringFormat(tempCheckInputData.getpRemeasureFlag()));
                tempCheckData.setSpo2RemeasureLast(changeBooleanStringFormat(tempCheckInputData.getSpo2RemeasureFlag()));

                // Writes the patched row back at the position recorded when the history screen was
                // opened.
                apiReturnType.dataList.set(historyEditPosition, tempCheckData);
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * リスト情報取得メソッド
     */
    @Override
    public void commGetListData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // communicationType must be set before the request starts, because
            // callbackSetApiReturnType reads it to decide whether the response is a list fetch.
            communicationType = "SELECT";

            // サーバURLを取得する
            SharedPreferences preferences = ApplicationController.getInstance().
                    getSharedPreferences("CONNECTION_URL",
                            Context.MODE_PRIVATE);
            // The server base URL is read from the CONNECTION_URL preferences; if nothing is
            // stored the default is an empty string, so the request URL begins with the path
            // alone.
            String connectionUrl = preferences.getString("ConnectionUrl", "");

            LogUtil.d(LogUtil.getTag(), "start");
            String[] requestInfos = new String[CommunicateDefine.InfoIndex.values().length];
            requestInfos[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            requestInfos[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            // The query string from makeListRequest is appended to the URL, and makeListRequest is
            // called a second time to fill the REQUEST entry with the same text.
            requestInfos[CommunicateDefine.InfoIndex.URL.ordinal()] = connectionUrl + "/VitalsignsCheck/Select" + makeListRequest();
            requestInfos[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeListRequest();
            AsyncTaskHttpRequest asyncTaskHttpRequest = new AsyncTaskHttpRequest(
                    getActivity(), requestInfos, this);
            // The request runs asynchronously; its result arrives later through
            // callbackSetApiReturnType and callbackFinish on this fragment.
            asyncTaskHttpRequest.execute();

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * チェック結果更新送信メソッド
     */
    public void commSetCheckUpdateData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // Marks the in-flight request as an update, so a failed response reverts the staged
            // edits instead of rebuilding the list.
            communicationType = "UPDATE";

            // サーバURLを取得する
            SharedPreferences preferences = ApplicationController.getInstance().
                    getSharedPreferences("CONNECTION_URL",
                            Context.MODE_PRIVATE);
            String connectionUrl = preferences.getString("ConnectionUrl", "");

            LogUtil.d(LogUtil.getTag(), "start");
            String[] requestInfos = new String[CommunicateDefine.InfoIndex.values().length];
            requestInfos[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
            requestInfos[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            requestInfos[CommunicateDefine.InfoIndex.URL.ordinal()] = connectionUrl + "/VitalsignsCheck/Update";
            // The body is built synchronously here, before execute, so it captures the staged
            // positions and remeasure selections as they stand when confirm is pressed.
            requestInfos[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeCheckUpdate();
            AsyncTaskHttpRequest asyncTaskHttpRequest = new AsyncTaskHttpRequest(
                    getActivity(), requestInfos, this);
            asyncTaskHttpRequest.execute();

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // On success the staged edits are discarded for either request type; only a successful
            // SELECT replaces dataList and the adapter. On failure the superclass handles the
            // error first, and a failed UPDATE then rolls back the changes the confirm button had
            // copied into dataList.
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                resetEditLists();

                // リスト情報取得時の処理
                if (communicationType.equals("SELECT")) {
                    // The response object replaces the fragment's own apiReturnType, so dataList
                    // after this is the server's fresh list, and positions staged against the old
                    // list no longer apply.
                    this.apiReturnType = apiReturnType;
                    adapter = new CheckListAdapter(getActivity(), this.apiReturnType.dataList, listview);
                    setListAdapter(adapter);
                    // 編集状態からリスト表示に戻す場合のフッタ非表示処理
                    if (checkListFooter.getVisibility() == View.VISIBLE) {
                        // Hides a footer left visible from an unfinished edit, so a reload also
                        // leaves the pending-edit state and row taps open the history screen
                        // again.
                        checkListFooter.setVisibility(View.GONE);
                        isFooterPage = false;
                        isReturnDialogFlag = false;
                    }
                }
            } else {
                // Errors are handed to the superclass first; the update rollback below runs after
                // it.
                super.callbackSetApiReturnType(apiReturnType);

                if (communicationType.equals("UPDATE")) {
                    // resetEditDateList runs before resetEditLists because it walks
                    // editPositionList to find the rows it must revert; clearing the lists first
                    // would leave it nothing to undo.
                    resetEditDateList();
                    resetEditLists();
                    // リスト全体を更新する
                    adapter.notifyDataSetChanged();
                }
            }

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * チェックリスト取得API用リクエスト作成メソッド
     *
     * @return リクエスト形式文字列
     */
    private String makeListRequest() {
        // Builds the query string for the list fetch from the selected sub-group id and the
        // inherited record date. For example, with groupId 5 the result is ?recordDate= followed
        // by the record date with every slash removed, then &groupId=5. If building it throws, an
        // empty string is returned.
        String strRequestJsonOut = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            int groupId = LocalInfoData.getInstance().getSelectedSubGroupId();

            // Slashes are stripped because the date is sent as a plain run of digits, the same
            // form used for recordDate in makeCheckUpdate.
            strRequestJsonOut = "?recordDate=" + getRecordDate().replace("/", "") + "&groupId=" + groupId;

            LogUtil.d(LogUtil.getTag(), "CHECK_JSON :" + strRequestJsonOut);

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return strRequestJsonOut;
    }

    /**
     * チェックリストアップデートAPI用リクエスト作成メソッド
     *
     * @return リクエスト形式文字列
     */
    private String makeCheckUpdate() {
        // Builds the update body as a JSON object whose checkList array holds one entry per staged
        // row position. If any put throws, the catch logs it and an empty string is returned, so
        // the request is sent with an empty body.
        String jsonString = "";

        try {
            LogUtil.d(LogUtil.getTag(), "start");

            JSONObject json = new JSONObject();
            JSONArray jList = new JSONArray();

            // Entries follow the order in which rows were first staged; a row staged twice appears
            // once, because setEditCheckResultData replaces its entry instead of adding a new one.
            for (int i = 0; i < editPositionList.size(); i++) {
                int number = editPositionList.get(i);

                JSONObject sndData = new JSONObject();

                sndData.put("userId", apiReturnType.dataList.get(number).getUserId_2());
                sndData.put("checkerUserId", LocalInfoData.getInstance().getUserId());
                sndData.put("recordDate", super.getRecordDate().replace("/", ""));
                sndData.put("recordId", JSONObject.NULL);
                // The label copied into dataList by the confirm button is turned back into its
                // numeric code. For example, 再検 becomes "5"; a label outside the five known ones
                // is sent as it stands.
                sndData.put("checkResult", changeCheckResultFormat(((CheckData) apiReturnType.dataList.get(number)).getCheckResult()));

                // 再測定チェック項目
                if (adapter.localRemeasureArray[number] != null) {
                    // localRemeasureArray holds the indices chosen in the remeasure dialog as a
                    // string of digits: "0" body temperature, "1" blood pressure, "2" pulse, "3"
                    // SpO2. For example "31" sends spo2Remeasure and bloodPressureRemeasure as "1"
                    // and the other two as "0".
                    if (adapter.localRemeasureArray[number].indexOf("0") != -1) {
                        sndData.put("bodyTemperatureRemeasure", "1");
                    } else {
                        sndData.put("bodyTemperatureRemeasure", "0");
                    }

                    if (adapter.localRemeasureArray[number].indexOf("1") != -1) {
                        sndData.put("bloodPressureRemeasure", "1");
                    } else {
                        sndData.put("bloodPressureRemeasure", "0");
                    }

                    if (adapter.localRemeasureArray[number].indexOf("2") != -1) {
                        sndData.put("pulseRateRemeasure", "1");
                    } else {
                        sndData.put("pulseRateRemeasure", "0");
                    }

                    if (adapter.localRemeasureArray[number].indexOf("3") != -1) {
                        sndData.put("spo2Remeasure", "1");
                    } else {
                        sndData.put("spo2Remeasure", "0");
                    }
                } else {
                    // A row that never opened the remeasure dialog has a null entry, and all four
                    // remeasure fields are sent as "0".
                    sndData.put("bodyTemperatureRemeasure", "0");
                    sndData.put("bloodPressureRemeasure", "0");
                    sndData.put("pulseRateRemeasure", "0");
                    sndData.put("spo2Remeasure", "0");
                }

                jList.put(sndData);
            }
            json.put("checkList", jList);
            // The final shape is {"checkList":[{userId, checkerUserId, recordDate, recordId: null,
            // checkResult, four remeasure fields}, ...]}; with nothing staged it is
            // {"checkList":[]}.
            jsonString = json.toString();
            LogUtil.d(LogUtil.getTag(), "jsonString: " + jsonString);

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        // Returns an empty string instead of partial JSON when building fails.
        return jsonString;
    }

    /**
     * チェック結果フォーマット文字列取得メソッド
     *
     * @param checkResult 履歴情報
     * @return API発行用NSチェック状態コード
     */
    private String changeCheckResultFormat(String checkResult) {
        // Maps a displayed result label back to the numeric code sent to the server, the reverse
        // of changeNsCheckFormat. For example 入浴OK gives "2" and 確認 gives "4".
        String str;
        switch (checkResult) {
            case "確認待ち":
                str = "1";
                break;
            case "入浴OK":
                str = "2";
                break;
            case "入浴NG":
                str = "3";
                break;
            case "確認":
                str = "4";
                break;
            case "再検":
                str = "5";
                break;
            default:
                // A label that is not one of the five known ones, including an empty string, is
                // sent as it stands.
                str = checkResult;
                break;
        }

        return str;
    }

    @Override
    public void callbackFinish() {
        // Tells the host that a request has finished so it can update its own state; the null
        // check covers a host that failed the cast in onAttach and the period after onDestroyView.
        if (callback != null) {
            callback.finishListUpdate();
        }
    }

    /**
     * Update後の更新ボタンの拡大表示を解除するメソッド
     *
     * @param ReturnDialogFlag 確認ボタンを変更したかどうかのフラグ
     */
    private void updateButtonImage(boolean ReturnDialogFlag) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            // Walks every row and acts only on rows whose unregister flag is set, which the
            // confirm button sets on each staged row.
            for (int i = 0; i < apiReturnType.dataList.size(); i++) {
                CheckData checkData = (CheckData) apiReturnType.dataList.get(i);
                if (checkData.getUnregisterFlag()) {
                    // Passing true keeps the confirmed result and only clears the flag; passing
                    // false, as the cancel dialog and the update rollback do, also resets the
                    // result to 確認待ち.
                    if (!ReturnDialogFlag) {
                        checkData.setCheckResult("確認待ち");
                    }
                    checkData.setUnregisterFlag(false);
                }
            }

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            switch (clickedView.getId()) {
                case R.id.buttonBathOk:
                case R.id.buttonBathNg:
                case R.id.buttonCheckOk:
                case R.id.buttonBathRemeasure:
                case R.id.buttonCheckRemeasure:
                    // The five result buttons sit two levels below the row layout, so the row is
                    // reached through the clicked button's grandparent and its sibling buttons are
                    // found from there.
                    LinearLayout cl = (LinearLayout) clickedView.getParent().getParent();
                    ImageButton bathOk = (ImageButton) cl.findViewById(R.id.buttonBathOk);
                    ImageButton bathNg = (ImageButton) cl.findViewById(R.id.buttonBathNg);
                    ImageButton bathRemeasure = (ImageButton) cl.findViewById(R.id.buttonBathRemeasure);
                    ImageButton checkOk = (ImageButton) cl.findViewById(R.id.buttonCheckOk);
                    ImageButton checkRemeasure = (ImageButton) cl.findViewById(R.id.buttonCheckRemeasure);

                    // All five buttons are first drawn in their off state so that at most one
                    // shows as on; the case below then turns on the chosen one. For the remeasure
                    // buttons this happens before the dialog opens, so cancelling that dialog
                    // leaves all five off until the list redraws.
                    bathOk.setImageResource(R.drawable.button_bath_ok);
                    bathNg.setImageResource(R.drawable.button_bath_ng);
                    bathRemeasure.setImageResource(R.drawable.button_remeasure);
                    checkOk.setImageResource(R.drawable.button_check);
                    checkRemeasure.setImageResource(R.drawable.button_remeasure);

                    // The bath OK, bath NG and confirm buttons stage their result at once and
                    // clear any remeasure highlight in the row. The two remeasure buttons stage
                    // nothing here; onRemeasureButtonClicked stages 再検 only after at least one
                    // item is chosen.
                    switch (clickedView.getId()) {
                        case R.id.buttonBathOk:
                            checkListFooter.setVisibility(View.VISIBLE);
                            isReturnDialogFlag = true;
                            isFooterPage = true;
                            LogUtil.d(LogUtil.getTag(), "入浴OKが押された。position:" + position);
                            bathOk.setImageResource(R.drawable.button_bath_ok_on);
                            resetGreenBackgroundColor(cl);
                            setEditCheckResultData(position, "入浴OK");
                            break;
                        case R.id.buttonBathNg:
                            checkListFooter.setVisibility(View.VISIBLE);
                            isReturnDialogFlag = true;
                            isFooterPage = true;
                            LogUtil.d(LogUtil.getTag(), "入浴NGが押された。position:" + position);
                            bathNg.setImageResource(R.drawable.button_bath_ng_on);
                            resetGreenBackgroundColor(cl);
                            setEditCheckResultData(position, "入浴NG");
                            break;
                        case R.id.buttonBathRemeasure:
                            LogUtil.d(LogUtil.getTag(), "再検が押された。position:" + position);
                            onRemeasureButtonClicked(bathRemeasure, position, cl);
                            break;
                        case R.id.buttonCheckOk:
                            checkListFooter.setVisibility(View.VISIBLE);
                            isReturnDialogFlag = true;
                            isFooterPage = true;
                            LogUtil.d(LogUtil.getTag(), "確認が押された。position:" + position);
                            checkOk.setImageResource(R.drawable.button_check_on);
                            resetGreenBackgroundColor(cl);
                            setEditCheckResultData(position, "確認");
                            break;
                        case R.id.buttonCheckRemeasure:
                            LogUtil.d(LogUtil.getTag(), "再検が押された。position:" + position);
                            onRemeasureButtonClicked(checkRemeasure, position, cl);
                            break;
                        default:
                            LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                            break;
                    }
                    LogUtil.d(LogUtil.getTag(), "end");
                    break;
                default:
                    // Tapping elsewhere in a row opens the history screen only when
                    // BaseActivity.isFuture is false and no edits are pending, so unconfirmed
                    // staged results cannot be lost by leaving the screen.
                    if (!BaseActivity.isFuture && !isFooterPage) {
                        LogUtil.d(LogUtil.getTag(), "ボタン以外が押された");
                        // Recorded so that onResume and getRecentRecord patch this same row when
                        // the history screen returns with saved data.
                        historyEditPosition = position;
                        CheckInputData.getInstance().setCheckEdit(true);
                        Intent intent = new Intent(getActivity(), VitalHistoryActivity.class);
                        String userName = apiReturnType.dataList.get(position).getUserName();
                        String roomName = apiReturnType.dataList.get(position).getRoomName();
                        String bathFlag = apiReturnType.dataList.get(position).getBathFlag();
                        String userId = apiReturnType.dataList.get(position).getUserId_2();
                        intent.putExtra("name", "バイタル履歴");
                        intent.putExtra("利用者名", userName);
                        intent.putExtra("部屋番号", roomName);
                        intent.putExtra("入浴対象者", bathFlag);
                        intent.putExtra("利用者ID", userId);
                        // The row's name, room, bath flag, user id and list position are passed
                        // under the extra keys shown.
                        intent.putExtra("position", position);

                        startActivity(intent);
                    }
                    break;
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 再検項目選択の際の要となるチェックがついている項目の色を決める
     *
     * @param view     cl
     * @param position position
     */
    private void setGreenBackgroundColor(View view, int position) {
        // Highlights the vital values chosen for remeasure in the row view, using the digit string
        // in localRemeasureArray: "0" body temperature, "1" the whole blood-pressure group
        // including the slash, "2" pulse, "3" SpO2. For example "12" highlights the blood pressure
        // and pulse. It requires a non-null entry at position, which onRemeasureButtonClicked sets
        // just before calling it.
        TextView rowTaionText = (TextView) (view.findViewById(R.id.listVitalValue)).findViewById(R.id.rowTaionText);
        TextView rowHighBloodText = (TextView) (view.findViewById(R.id.listVitalValue)).findViewById(R.id.rowHighBloodText);
        TextView rowSlash = (TextView) (view.findViewById(R.id.listVitalValue)).findViewById(R.id.rowSlash);
        TextView rowLowBloodText = (TextView) (view.findViewById(R.id.listVitalValue)).findViewById(R.id.rowLowBloodText);
        TextView rowMyakuText = (TextView) (view.findViewById(R.id.listVitalValue)).findViewById(R.id.rowMyakuText);
        TextView rowSpO2Text = (TextView) (view.findViewById(R.id.listVitalValue)).findViewById(R.id.rowSpO2Text);

        // indexOf tests for the digit anywhere in the string, so the order in which items were
        // checked does not matter.
        if (adapter.localRemeasureArray[position].indexOf("0") != -1) {
            rowTaionText.setBackgroundResource(R.color.saiken_text_background_color);
        }
        if (adapter.localRemeasureArray[position].indexOf("1") != -1) {
            rowHighBloodText.setBackgroundResource(R.color.saiken_text_background_color);
            rowSlash.setBackgroundResource(R.color.saiken_text_background_color);
            rowLowBloodText.setBackgroundResource(R.color.saiken_text_background_color);
        }
        if (adapter.localRemeasureArray[position].indexOf("2") != -1) {
            rowMyakuText.setBackgroundResource(R.color.saiken_text_background_color);
        }
        if (adapter.localRemeasureArray[position].indexOf("3") != -1) {
            rowSpO2Text.setBackgroundResource(R.color.saiken_text_background_color);
        }
    }

    /**
     * 再検項目選択の際の要となる確認のチェック項目を元に戻す
     *
     * @param view View
     */
    private void resetGreenBackgroundColor(View view) {
        TextView rowTaionText = (TextView) (view.findViewById(R.id.listVitalValue)).findViewById(R.id.rowTaionText);
        TextView rowHighBloodText = (TextView) (view.findViewById(R.id.listVitalValue)).findViewById(R.id.rowHighBloodText);
        TextView rowSlash = (TextView) (view.findViewById(R.id.listVitalValue)).findViewById(R.id.rowSlash);
        TextView rowLowBloodText = (TextView) (view.findViewById(R.id.listVitalValue)).findViewById(R.id.rowLowBloodText);
        TextView rowMyakuText = (TextView) (view.findViewById(R.id.listVitalValue)).findViewById(R.id.rowMyakuText);
        TextView rowSpO2Text = (TextView) (view.findViewById(R.id.listVitalValue)).findViewById(R.id.rowSpO2Text);

        // Each of the six value views goes back to the normal list background, whatever was
        // highlighted before; callers run this before applying a new highlight.
        rowTaionText.setBackgroundResource(R.color.list_background_color);
        rowHighBloodText.setBackgroundResource(R.color.list_background_color);
        rowSlash.setBackgroundResource(R.color.list_background_color);
        rowLowBloodText.setBackgroundResource(R.color.list_background_color);
        rowMyakuText.setBackgroundResource(R.color.list_background_color);
        rowSpO2Text.setBackgroundResource(R.color.list_background_color);
    }

    /**
     * 編集データセットメソッド
     *
     * @param position 位置
     */
    private void setEditCheckResultData(int position, String str) {
        // Keeps one staged entry per row. A row already in editPositionList has its label replaced
        // in place, and a new row is appended. For example, tapping 入浴OK and then 確認 on row 2
        // leaves [2] and [確認], not two entries. The adapter's localCheckResultArray is updated in
        // both cases.
        for (int i = 0; i < editPositionList.size(); i++) {
            if (editPositionList.get(i) == position) {
                editCheckResultList.set(i, str);
                adapter.localCheckResultArray[position] = str;
                return;
            }
        }
        // A new position and its label are appended together, so the two lists keep the same
        // length and order.
        editPositionList.add(position);
        editCheckResultList.add(str);
        adapter.localCheckResultArray[position] = str;
    }

    @Override
    public void onClick(View v) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");

            switch (v.getId()) {
                case R.id.checkCancelButton:
                    LogUtil.d(LogUtil.getTag(), "キャンセルボタンが押された");
                    showCancelDialog();
                    break;
                case R.id.checkConfirmButton:
                    LogUtil.d(LogUtil.getTag(), "確定ボタンが押された");
                    // The confirm button copies each staged label into dataList and sets the row's
                    // unregister flag. For 再検 rows it also sets to "true" the remeasure flags
                    // whose digits appear in the row's remeasure string.
                    for (int i = 0; i < editPositionList.size(); i++) {
                        ((CheckData) apiReturnType.dataList.get(editPositionList.get(i))).setCheckResult(editCheckResultList.get(i));
                        ((CheckData) apiReturnType.dataList.get(editPositionList.get(i))).setUnregisterFlag(true);
                        // 再検を選択した場合はその再検項目のフラグをtrueに
                        if (editCheckResultList.get(i).equals("再検") && adapter.localRemeasureArray[editPositionList.get(i)] != null) {
                            // A 再検 row with a null remeasure entry keeps its existing flags; the
                            // digit checks only set flags to "true" and never clear one.
                            if ((adapter.localRemeasureArray[editPositionList.get(i)].indexOf("0") != -1)) {
                                ((CheckData) apiReturnType.dataList.get(editPositionList.get(i))).setBtRemeasure("true");
                            }
                            if ((adapter.localRemeasureArray[editPositionList.get(i)].indexOf("1") != -1)) {
                                ((CheckData) apiReturnType.dataList.get(editPositionList.get(i))).setBpRemeasure("true");
                            }
                            if ((adapter.localRemeasureArray[editPositionList.get(i)].indexOf("2") != -1)) {
                                ((CheckData) apiReturnType.dataList.get(editPositionList.get(i))).setPRemeasure("true");
                            }
                            if ((adapter.localRemeasureArray[editPositionList.get(i)].indexOf("3") != -1)) {
                                ((CheckData) apiReturnType.dataList.get(editPositionList.get(i))).setSpo2Remeasure("true");
                            }
                        }
                    }
                    // The request body is built inside this call, before the lines below change
                    // any state; the staged lists survive until the response arrives, so a failed
                    // update can still roll them back.
                    commSetCheckUpdateData();
                    // true keeps the labels just copied into dataList and only clears the
                    // unregister flags set a few lines above.
                    updateButtonImage(true);
                    checkListFooter.setVisibility(View.GONE);
                    isReturnDialogFlag = false;
                    isFooterPage = false;
                    break;
                case R.id.pushIcon:
                    // The alert icon registered in onResume is handled by the inherited
                    // clickedPushIcon with the label shown.
                    clickedPushIcon("おだやかタイム");
                    break;
                default:
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                    break;
            }

            LogUtil.d(LogUtil.getTag(), "end");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * キャンセルダイアログ表示メソッド
     **/
    private void showCancelDialog() {
        new AlertDialog.Builder(getActivity()).
                setTitle("承認内容の破棄").
                setMessage("承認内容を破棄しますか？").
                setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the discard reverts flagged rows, hides the footer and clears
                        // both the staged lists and every adapter-side result and remeasure entry.
                        // The negative button has no listener, so it only closes the dialog and
                        // keeps the pending edits.
                        updateButtonImage(false);
                        checkListFooter.setVisibility(View.GONE);
                        isReturnDialogFlag = false;
                        isFooterPage = false;
                        resetEditLists();
                        // Entries are set to an empty string rather than null, so a later update
                        // treats these rows as having no remeasure digits.
                        for (int i = 0; i < adapter.localCheckResultArray.length; i++) {
                            adapter.localCheckResultArray[i] = "";
                            adapter.localRemeasureArray[i] = "";
                        }
                    }
                }).
                setCancelable(false).
                setNegativeButton("キャンセル", null).
                show();
    }

    /**
     * 再検ボタンが押された場合の処理
     *
     * @param targetButton targetButton
     * @param position     position
     * @param view         View
     */
    private void onRemeasureButtonClicked(final ImageButton targetButton, final int position, final View view) {
        // The array index of each label is the digit recorded for it: 体温 0, 血圧 1, 脈拍 2, SpO2 3.
        // checkArraylist is created afresh for each dialog, so every dialog starts with nothing
        // checked.
        final String[] remeasureArray = new String[]{"体温", "血圧", "脈拍", "SpO2"};
        final ArrayList<Integer> checkArraylist = new ArrayList<>();
        new AlertDialog.Builder(getActivity()).
                setTitle("再検項目選択").
                setMultiChoiceItems(remeasureArray, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Checking adds the index and unchecking removes it by value;
                        // Integer.valueOf is needed so remove(Object) is chosen instead of
                        // remove(int index).
                        if (isChecked)
                            checkArraylist.add(which);
                        else
                            checkArraylist.remove(Integer.valueOf(which));
                    }
                }).
                setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String remeasureText = "";
                        for (Integer checker : checkArraylist) {
                            LogUtil.d(LogUtil.getTag(), "チェック番号 : " + checker);
                            // The chosen indices are joined in the order they were checked. For
                            // example, checking 脈拍 and then 体温 gives "20".
                            remeasureText += checker.toString();
                        }
                        // The string is stored before the empty check, so choosing nothing stores
                        // an empty string while the empty-selection dialog is shown.
                        adapter.localRemeasureArray[position] = remeasureText;
                        // With no item chosen nothing is staged, and the empty-selection dialog
                        // reopens this chooser. Otherwise the row is staged as 再検, its button is
                        // drawn on, and the old highlight is cleared before the chosen values are
                        // highlighted.
                        if (checkArraylist.size() == 0) {
                            showNoCheckDialog(targetButton, position, view);
                        } else {
                            checkListFooter.setVisibility(View.VISIBLE);
                            isReturnDialogFlag = true;
                            isFooterPage = true;
                            targetButton.setImageResource(R.drawable.button_remeasure_on);
                            setEditCheckResultData(position, "再検");
                            resetGreenBackgroundColor(view);
                            setGreenBackgroundColor(view, position);
                        }
                    }
                }).
                setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling drops any remeasure selection for the row, and
                        // notifyDataSetChanged makes the list redraw its rows from the adapter's
                        // data.
                        adapter.localRemeasureArray[position] = "";
                        adapter.notifyDataSetChanged();
                    }
                }).
                setCancelable(false).
                show();
    }

    /**
     * 再検ボタンを押した時に何もチェックをせずOKボタンを押した際に表示するダイアログ
     *
     * @param targetButton targetButton
     * @param position     position
     * @param view         View
     */
    private void showNoCheckDialog(final ImageButton targetButton, final int position, final View view) {
        new AlertDialog.Builder(getActivity()).
                setTitle("再検項目未選択").
                setMessage("再検項目が選択されていません").
                setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reopens the remeasure chooser for the same row and button; the loop ends
                        // only when the user picks at least one item or cancels the chooser.
                        onRemeasureButtonClicked(targetButton, position, view);
                    }
                }).
                setCancelable(false).
                show();
    }

    /**
     * 確認ボタンを変更したかどうかを判断するためのgetter
     *
     * @return isReturnDialogFlag
     */
    public boolean getIsReturnDialog() {
        // True while the footer shows staged, unconfirmed results; the confirm and cancel paths
        // and a list reload set it back to false.
        return isReturnDialogFlag;
    }

    /**
     * 更新に失敗した際に、編集した位置の確認結果と再検フラグを元に戻し
     * 編集状態をリセットする
     */
    private void resetEditDateList() {
        try {
            // Used when an update fails. Every staged row returns to 確認待ち with its unregister flag
            // cleared, and for 再検 rows the remeasure flags named by the row's digits are set back
            // to "false".
            for (int i = 0; i < editPositionList.size(); i++) {
                ((CheckData) apiReturnType.dataList.get(editPositionList.get(i))).setCheckResult("確認待ち");
                ((CheckData) apiReturnType.dataList.get(editPositionList.get(i))).setUnregisterFlag(false);
                if (editCheckResultList.get(i).equals("再検") && adapter.localRemeasureArray[editPositionList.get(i)] != null) {
                    if ((adapter.localRemeasureArray[editPositionList.get(i)].indexOf("0") != -1)) {
                        ((CheckData) apiReturnType.dataList.get(editPositionList.get(i))).setBtRemeasure("false");
                    }
                    if ((adapter.localRemeasureArray[editPositionList.get(i)].indexOf("1") != -1)) {
                        ((CheckData) apiReturnType.dataList.get(editPositionList.get(i))).setBpRemeasure("false");
                    }
                    if ((adapter.localRemeasureArray[editPositionList.get(i)].indexOf("2") != -1)) {
                        ((CheckData) apiReturnType.dataList.get(editPositionList.get(i))).setPRemeasure("false");
                    }
                    if ((adapter.localRemeasureArray[editPositionList.get(i)].indexOf("3") != -1)) {
                        ((CheckData) apiReturnType.dataList.get(editPositionList.get(i))).setSpo2Remeasure("false");
                    }
                }
            }
            // After the per-row reset, updateButtonImage(false) still resets any other row whose
            // unregister flag is set.
            updateButtonImage(false);
            checkListFooter.setVisibility(View.GONE);
            isReturnDialogFlag = false;
            isFooterPage = false;
            // Clears the adapter's staged results and remeasure strings for every row, not only
            // the edited ones, so nothing staged survives the failed update.
            for (int i = 0; i < adapter.localCheckResultArray.length; i++) {
                adapter.localCheckResultArray[i] = "";
                adapter.localRemeasureArray[i] = "";
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ListViewの編集内容を保存用のリストを消去する
     */
    private void resetEditLists() {
        try {
            // Clears only the staged positions and labels; dataList and the adapter arrays are
            // left as they are, so callers that need a full revert call resetEditDateList first.
            editPositionList.clear();
            editCheckResultList.clear();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // The adapter is detached before the superclass destroys the view, and then this
            // fragment's references are dropped.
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
            // Both edit lists are nulled here and are created only in the constructor, so staging
            // an edit on this instance after onDestroyView would hit null lists.
            if (editPositionList != null) {
                editPositionList = null;
            }
            if (editCheckResultList != null) {
                editCheckResultList = null;
            }
            LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
