/*
 * Shows the vital-sign list for the selected sub group, loaded from a server, and sends row taps,
 * long presses and the two selection buttons to input or history screens. On the first onResume
 * after the view is created, commGetListData posts an AsyncTaskHttpRequest;
 * callbackSetApiReturnType stores the returned apiReturnType and builds a VitalListAdapter over
 * its dataList, and callbackFinish reports to the host activity through Callbacks. commType
 * records which request (SELECT or REQUEST) was started last, so the shared reply handler knows
 * what to do. After a long press opens the history screen, editPosition and isChangeFragment let
 * onResume copy edited values from the LocalData singleton into the cached row instead of fetching
 * again. onDestroyView drops the adapter, data and callback and clears alreadyDisplayed, so the
 * next view fetches fresh data.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrerex.deracareapp.Adapter.VitalListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.ContinuousVitalInputActivity;
import com.calrerex.deracareapp.activity.VitalHistoryActivity;
import com.calrerex.deracareapp.activity.VitalInputActivity;
import com.calrerex.deracareapp.data.LocalData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.VitalData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;

public class VitalListFragment extends BaseListFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
            SwipeRefreshLayout.OnRefreshListener, AsyncTaskHttpRequest.Callbacks {
    /**
     * Row index of the last long press; setEditDataList writes edited values back at this index,
     * so it must still point to the same row when onResume runs.
     */
    private int editPosition;
    /**
     * Set just before each request and read when the reply arrives; only one value is kept, so a
     * reply is handled as whichever request type was started last.
     */
    private  String commType = "";

    /**
     * Replaced as a whole by each successful SELECT reply; long presses and setEditDataList read
     * and write rows of its dataList by index.
     */
    private CommunicateDefine.ApiReturnType apiReturnType = new CommunicateDefine().new ApiReturnType();
    private LocalData localData;
    /**
     * True only after a long press has opened the history screen; onResume applies LocalData edits
     * only when both this and LocalData's change flag are set.
     */
    private boolean isChangeFragment;
    /**
     * Host activity cast in onAttach; it stays null when the cast fails, and callbackFinish checks
     * for that.
     */
    private Callbacks callback;

    @Override
    public void onAttach(Activity activity){
        try{
            super.onAttach(activity);
            // If the host activity does not implement Callbacks the cast throws, the catch below
            // logs it, and callback stays null.
            callback = (Callbacks)activity;
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    /*
     * メソッド定義
     */
    // --------------------------------------------------------------------------------
    // Method   : onCreateView
    // Function : ユーザーがフラグメントを表示する時に、システムがこのコールバックを呼び出す
    // Param    : LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    // Return   : View v
    // --------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        try{
            LogUtil.d(LogUtil.getTag(), "start");
            // The inflated layout is kept in v because onActivityCreated and onResume look up
            // their buttons and the push icon from it.
            v = inflater.inflate(R.layout.fragment_list_main, container, false);
            mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
            // Pull-to-refresh gestures on this layout are delivered to this fragment as its
            // OnRefreshListener.
            mSwipeRefreshLayout.setOnRefreshListener(this);
            LogUtil.d(LogUtil.getTag(), "end");

            return v;
        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
            // Rethrown after logging so a failed inflate is not hidden behind a missing view.
            throw e;
        }
    }

    // --------------------------------------------------------------------------------
    // Method   : onActivityCreated
    // Function : この Fragment のアクティビティ内に Activity.onCreate() が返った時に呼び出される
    // Param    : Bundle savedInstanceState
    // Return   : なし
    // --------------------------------------------------------------------------------
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.d(LogUtil.getTag(), "start");
        try{
            super.onActivityCreated(savedInstanceState);
            // Listeners are attached here rather than in onCreateView because getListView only
            // returns the list once the view exists.
            list = getListView();
            list.setOnItemClickListener(this);
            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
                @Override
                public boolean onItemLongClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                    // Stored before any check, so setEditDataList later targets the row that was
                    // pressed.
                    editPosition = position;
                    // Reset on every long press so a press that does not open history cannot cause
                    // a stale write-back in onResume.
                    isChangeFragment = false;

                    // Long presses do nothing when BaseActivity.isFuture is set or while
                    // mCheckClickCount is nonzero, the same gate used for single taps.
                    if(!BaseActivity.isFuture && mCheckClickCount == 0){
                        // Only rows whose history flag is "1" open the history screen; other rows
                        // ignore the long press.
                        if(apiReturnType.dataList.get(editPosition).getHistoryFlag().equals("1")){
                            isChangeFragment = true;
                            String userName = apiReturnType.dataList.get(editPosition).getUserName();
                            String roomNum = apiReturnType.dataList.get(editPosition).getRoomName();
                            VitalData item = (VitalData)apiReturnType.dataList.get(editPosition);
                            // "1" only when the bath flag is "1" and the bathing-done flag is "0":
                            // bath "1" with done "0" gives "1", bath "1" with done "1" gives "0".
                            String bathAplying = "0";
                            if(apiReturnType.dataList.get(editPosition).getBathFlag().equals("1")
                                && item.getBathingDoneFlag().equals("0")){
                                bathAplying = "1";
                            }
                            String userId = apiReturnType.dataList.get(editPosition).getUserId_2();
                            Intent intent = new Intent(getActivity(), VitalHistoryActivity.class);
                            intent.putExtra("name", "バイタル履歴");
                            intent.putExtra("利用者名", userName);
                            intent.putExtra("部屋番号", roomNum);
                            intent.putExtra("入浴対象者", bathAplying);
                            intent.putExtra("利用者ID", userId);
                            intent.putExtra("position", editPosition);
                            startActivity(intent);
                        }
                    }
                    // Returning true consumes the long press in every case, so no item click
                    // follows from the same gesture.
                    return true;
                }
            });
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                public void onScrollStateChanged(AbsListView absListView, int i) {
                }
                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    try{
                        if(adapter != null){
                            // Records how many rows are on screen; outAnimation loops over exactly
                            // this many child views of listview.
                            adapter.mViewCount = visibleItemCount;
                        }
                    }catch(NullPointerException e){
                        LogUtil.e("setOnScrollListener():", "---->" + e);
                    }
                }
            });

            // 連続・一括ボタン
            renzoku = (ImageButton) v.findViewById(R.id.renzokuButton);
            ikkatsu = (ImageButton) v.findViewById(R.id.ikkatsuButton);
            renzoku.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("連続入力 pos:" + mNowPosition, "---->" + mCheckCount);

                    // Ignored when BaseActivity.isFuture is set, like the ikkatsu button below.
                    if(BaseActivity.isFuture != true){
                        /* 選択位置取得 */
                        ArrayList<Integer> position = new ArrayList<Integer>();
                        // getCheckPosition is given the empty list that is then sent as the
                        // position extra; a result of 0 shows the no-selection dialog instead of
                        // opening input.
                        int positionNum = getCheckPosition(0, position);

                        if (positionNum != 0){
                            Intent intent = new Intent(getActivity(), ContinuousVitalInputActivity.class);
                            intent.putExtra("name", "バイタル");
                            intent.putExtra("チェック人数", String.valueOf(mCheckCount));
                            intent.putExtra("inputType", "連続");
                            intent.putExtra("position", position);
                            // Request code 2 for this screen; the ikkatsu button uses 3 and a
                            // single-row tap uses 1, so the three input modes can be told apart.
                            startActivityForResult(intent, 2);

                        } else{
                            showNoSelectDialog();
                        }
                    }
                }
            });

            ikkatsu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d("一括入力", "---->");

                    if(BaseActivity.isFuture != true){
                        /* 選択位置取得 */
                        ArrayList<Integer> position = new ArrayList<Integer>();
                        int positionNum = getCheckPosition(0, position);

                        if (positionNum != 0) {
                            Intent intent = new Intent(getActivity(), VitalInputActivity.class);
                            intent.putExtra("name", "バイタル");
                           /* チェック人数を渡す */
                            intent.putExtra("チェック人数", String.valueOf(mCheckCount));
                            intent.putExtra("position", position);
                            intent.putExtra("inputType", "一括");
                            // Same checks and extras as the renzoku button, but opens
                            // VitalInputActivity with inputType "一括" and request code 3.
                            startActivityForResult(intent, 3);

                        } else {
                            showNoSelectDialog();
                        }
                    }
                }
            });

        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        LogUtil.d(LogUtil.getTag(), "end");
    }

    // --------------------------------------------------------------------------------
    // Method   : onResume
    // Function : ユーザーが最初にアクティビティを開始した時、および一時停止を経た後の再開の時に、アクティビティと共に呼び出される
    // Param    : なし
    // Return   : なし
    // --------------------------------------------------------------------------------
    @Override
    public void onResume(){
        try{
            LogUtil.d(LogUtil.getTag(), "start");
            LogUtil.d(LogUtil.getTag(), "alreadyDisplayed: " + String.valueOf(alreadyDisplayed));
            super.onResume();
            // Looked up on every resume; its visibility follows the push-alert flag held in
            // LocalInfoData.
            pushIcon = (ImageButton) v.findViewById(R.id.pushIcon);
            pushIcon.setImageResource(R.drawable.list_alert);
            pushIcon.setOnClickListener(this);
            if(LocalInfoData.getInstance().getPushAlert()) {
                pushIcon.setVisibility(View.VISIBLE);

            } else {
                pushIcon.setVisibility(View.GONE);
            }

            // Follows the static BaseActivity.isNsButton, which a successful REQUEST reply clears,
            // so the layout stays hidden once that request has succeeded.
            if(BaseActivity.isNsButton == true){
                nsButtonLayout.setVisibility(View.VISIBLE);
            } else {
                nsButtonLayout.setVisibility(View.GONE);
            }

            // True means the user is returning to this view and the cached list is reused; false
            // means the first resume since the view was created, which fetches from the server.
            if(alreadyDisplayed) {
                /*
                 * アクティビティ遷移時の動作
                 */
                localData = LocalData.getInstance();
                // Both flags are needed: the LocalData flag says an edit was saved,
                // isChangeFragment says it came from the long-pressed row at editPosition.
                if (localData.getIsDataChange()&& isChangeFragment) {
                    setEditDataList();
                }

                // A new adapter is built on every return, so values written by setEditDataList
                // appear without another server request.
                adapter = new VitalListAdapter(
                        getActivity(), apiReturnType.dataList, listview);
                setListAdapter(adapter);

            }else{
                // Set before the request starts, so a later resume reuses the list instead of
                // fetching again.
                alreadyDisplayed = true;
                /*
                 * アクティビティ起動時の処理
                 */
                long startTime = System.currentTimeMillis();
                // The logged time covers only this call; the list is filled later, when
                // callbackSetApiReturnType receives the reply.
                commGetListData();
                long endTime = System.currentTimeMillis();
                LogUtil.d(LogUtil.getTag(),
                        "経過時間" + (endTime - startTime) + "ms");
                LogUtil.d(LogUtil.getTag(), "end");
            }

        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    // --------------------------------------------------------------------------------
    // Method   : setEditDataList
    // Function : 更新されたVitalDataの値をリストに反映
    // Param    : なし
    // Return   : なし
    // --------------------------------------------------------------------------------
    private void setEditDataList(){
        try{
            // The row at editPosition is updated in place and stored back at the same index at the
            // end.
            VitalData vitalData = (VitalData)apiReturnType.dataList.get(editPosition);
            VitalData item = vitalData;
            // When LocalData has no body value the field is cleared; otherwise the integer string
            // is divided by 10, so "365" is shown as "36.5". A non-numeric value throws, the catch
            // logs it, and the flags below are not reset.
            if(localData.acquireBodyData().equals("")){
                item.setBtValue("");
            }else {
                item.setBtValue(String.valueOf(Integer.parseInt(localData.acquireBodyData())/ 10f));
            }
            item.setSbpValue(localData.acquireMaxBloodData());
            item.setDbpValue(localData.acquireMinBloodData());
            item.setPValue(localData.acquireMyakuData());
            item.setSpo2Value(localData.acquireSpoData());
            item.setRecordTime(localData.acquireRecordData());
            item.setHistoryFlag(localData.getHistoryFlag());
            item.setCommentFlag(localData.getCommentFlag());
            item.setBtFlag(localData.getBtFlag());
            item.setBtRemeasure(localData.getBtRemeasureFlag());
            item.setSbpFlag(localData.getSbpFlag());
            item.setDbpFlag(localData.getDbpFlag());
            item.setBpRemeasure(localData.getBpRemeasureFlag());
            item.setPFlag(localData.getpFlag());
            item.setPRemeasure(localData.getpRemeasureFlag());
            item.setSpo2Flag(localData.getSpo2Flag());
            item.setSpo2Remeasure(localData.getSpo2RemeasureFlag());
            item.setCheckResult(localData.getCheckResult());
            // Room, name, user id, bath and observe values are copied from the same row, so these
            // fields keep what the server returned.
            item.setRoomName(apiReturnType.dataList.get(editPosition).getRoomName());
            item.setUserName(apiReturnType.dataList.get(editPosition).getUserName());
            item.setUserId(apiReturnType.dataList.get(editPosition).getUserId_2());
            item.setBathFlag(apiReturnType.dataList.get(editPosition).getBathFlag());
            item.setBathingDoneFlag(vitalData.getBathingDoneFlag());
            item.setObserveFlag(apiReturnType.dataList.get(editPosition).getObserveFlag());
            apiReturnType.dataList.set(editPosition, item);
            // Both flags are cleared so the next resume does not apply the same edit again.
            localData.setIsDataChange(false);
            isChangeFragment=false;

        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    // --------------------------------------------------------------------------------
    // Method   : onItemClick
    // Function : リスト要素選択イベント
    // Param    : AdapterView<?> adapterView, View view, int position, long id
    // Return   : なし
    // --------------------------------------------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try{
            LogUtil.d(LogUtil.getTag(), "start");
            // A clicked view whose id is rowCheckBox is handled as a checkbox tap; any other row
            // opens single-row input.
            if (view.getId() == R.id.rowCheckBox) {
                // isCheck counts taps per row, and odd means checked: one tap shows checkbox_on, a
                // second tap shows checkbox_off.
                adapter.isCheck[position]++;

                /* リストビューを選択した際の動作 */
                ImageButton btn = (ImageButton)view.findViewById(R.id.rowCheckBox);
                if(view != null){
                    if (adapter.isCheck[position] % 2 != 0) {
                        btn.setImageResource(R.drawable.checkbox_on);
                    } else {
                        // ImageButton を押されていない状態にする
                        ImageButton btn2 = (ImageButton)getActivity().findViewById(R.id.check_anime_button);
                        btn2.setImageResource(R.drawable.checkbox_off);
                        animeButtonType = 2;
                        isAllCheck = false;
                        btn.setImageResource(R.drawable.checkbox_off);
                    }
                }
                // Refreshes the selected-count text after the change.
                super.showChkText();

            }else{
                // Single-row input is blocked when BaseActivity.isFuture is set or while rows are
                // being checked.
                if(!BaseActivity.isFuture && mCheckClickCount == 0){
                    Intent intent = new Intent(getActivity(), VitalInputActivity.class);
                    intent.putExtra("name", "バイタル");
                    intent.putExtra("チェック人数", "0");
                    intent.putExtra("inputType", "個別");
                    // Here position is sent as a String, while the renzoku and ikkatsu buttons
                    // send an ArrayList of Integer under the same key.
                    intent.putExtra("position", String.valueOf(position));
                    startActivityForResult(intent, 1);
                }else{
                    LogUtil.d(LogUtil.getTag(),"未来の日付です");
                }
            }
            LogUtil.d(LogUtil.getTag(), "end");

        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    // --------------------------------------------------------------------------------
    // Method   : commGetListData
    // Function : サーバーとの通信Getを行う(Vital)
    // Param    : なし
    // Return   : なし
    // --------------------------------------------------------------------------------
    @Override
    public void commGetListData(){
        try{
            // Set before the request is built, so the reply is handled in the SELECT branch of
            // callbackSetApiReturnType.
            commType ="SELECT";
            ApplicationController application = (ApplicationController) ApplicationController.getInstance();
            SharedPreferences pref = application.getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            // The server base URL is read from the CONNECTION_URL preferences on every call, so a
            // changed setting applies to the next request.
            String urlUrl = pref.getString("ConnectionUrl","");
            LogUtil.d(LogUtil.getTag(), "start");
            String baseUrl = urlUrl + "/VitalSigns/Select";
            String[] sendData = new String[CommunicateDefine.InfoIndex.values().length];
            sendData[CommunicateDefine.InfoIndex.PROCESS.ordinal()]="RECEIVE";
            sendData[CommunicateDefine.InfoIndex.METHOD.ordinal()]="POST";
            // The query string from makeVitalListRequest is appended to the URL and also sent as
            // the REQUEST entry; makeVitalListRequest is called once for each.
            sendData[CommunicateDefine.InfoIndex.URL.ordinal()]=baseUrl + makeVitalListRequest();
            sendData[CommunicateDefine.InfoIndex.REQUEST.ordinal()]=makeVitalListRequest();
            // This fragment is passed as the Callbacks receiver, so the reply comes back through
            // callbackSetApiReturnType and callbackFinish.
            new AsyncTaskHttpRequest(getActivity(), sendData, (AsyncTaskHttpRequest.Callbacks)this)
                    .execute();
            LogUtil.d(LogUtil.getTag(), "end");

        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    // --------------------------------------------------------------------------------
    // Method   : callbackSetApiReturnType
    // Function : リクエスト呼び出し元のActivityにデータの受け渡し
    // Param    : ApiReturnType apiReturnType
    // Return   : なし
    // --------------------------------------------------------------------------------
    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType){
        // Only successful replies are handled here; any other result is passed to the base class
        // handler.
        if(apiReturnType.result == CommunicateDefine.Result.SUCCEED){
            if(commType.equals("SELECT")){
                // A SELECT reply replaces the whole cached data set and gets a new adapter built
                // over its dataList.
                this.apiReturnType = apiReturnType;
                adapter = new VitalListAdapter(
                        getActivity(), this.apiReturnType.dataList, listview);
                setListAdapter(adapter);

            }else if(commType.equals("REQUEST")){
                // A successful REQUEST reply hides the layout and clears the static flag, so
                // onResume keeps it hidden from then on.
                nsButtonLayout.setVisibility(View.GONE);
                BaseActivity.isNsButton = false;
            }
        } else{
            super.callbackSetApiReturnType(apiReturnType);
        }
    }

    // --------------------------------------------------------------------------------
    // Method   : callbackFinish
    // Function : リスト更新完了を呼び出し元へ通知する
    // Param    : なし
    // Return   : なし
    // --------------------------------------------------------------------------------
    @Override
    public void callbackFinish(){
        // A request that ends after onDestroyView has cleared callback is not reported.
        if (callback != null) {
            callback.finishListUpdate();
        }
    }

    /*
     * 小メソッド定義
     */
    // --------------------------------------------------------------------------------
    // Method   : makeVitalListRequest
    // Function : Vital一覧(Get)のリクエストパラメータ作成
    // Param    : なし
    // Return   : クエリ形式のリクエスト文字列
    // --------------------------------------------------------------------------------
    private String makeVitalListRequest(){
        // Stays empty if building the parameters throws, and the request is then sent without
        // query parameters.
        String result = "";

        try{
            LogUtil.d(LogUtil.getTag(), "start");
            /* 変数宣言 */
            int groupId = LocalInfoData.getInstance().getSelectedSubGroupId();
            /* 日付を取得 */
            String recordDate = getRecordDate();

            /* リクエストパラメータの作成 */
            recordDate = recordDate.replace("/", "");

            // Slashes are removed from the date first; with group id 12 the result is
            // "?recordDate=" followed by the date digits and "&groupId=12".
            result = "?recordDate=" + recordDate + "&groupId=" + groupId;

            LogUtil.d(LogUtil.getTag(), "VITAL_JSON :" + result);
            LogUtil.d(LogUtil.getTag(), "end");

        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return result;
    }

    // --------------------------------------------------------------------------------
    // Method   : judgeAnimationType
    // Function : ボタンの表示・非表示の管理をする
    // Param    : なし
    // Return   : なし
    // --------------------------------------------------------------------------------
    @Override
    protected void judgeAnimationType(){
        // With rows selected, it switches between all-check on and off by isAllCheck; with none
        // selected, it runs outAnimation when adapter.isAnime is set, otherwise hides the NS
        // layout and runs inAnimation.
        if (mCheckClickCount > 0 && !isAllCheck){
            allCheckOn();

        }else if (mCheckClickCount > 0 && isAllCheck){
            allCheckOff();

        } else if (adapter.isAnime && mCheckClickCount == 0){
            outAnimation();
        } else if (!adapter.isAnime && mCheckClickCount == 0){
            nsButtonLayout.setVisibility(View.GONE);
            inAnimation();
        }
    }

    // --------------------------------------------------------------------------------
    // Method   : outAnimation
    // Function : 画面下のボタン等を非表示にし、チェック状態を解除する(Vital)
    // Param    : なし
    // Return   : なし
    // --------------------------------------------------------------------------------
    @Override
    void outAnimation(){
        try{
            /* ボタン等の非表示 */
            outBottomAnimation();
            // The bottom zone is made GONE right after its animation starts.
            bottomAnimeZone.startAnimation(mbuttomAnimation);
            bottomAnimeZone.setVisibility(View.GONE);

        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(),e.toString());
        }

        try{
            // Visits the first mViewCount children of listview, as set by the scroll listener; the
            // child indexes follow the row layout's nesting and must change with it.
            for (int i = 0; i < adapter.mViewCount; i++) {
                // ListViewの指定IDを取得
                LinearLayout zone1 = (LinearLayout) listview.getChildAt(i);
                FrameLayout zone2 = (FrameLayout) zone1.getChildAt(0);
                LinearLayout zone3 = (LinearLayout) zone2.getChildAt(1);
                ImageButton chkButton = (ImageButton) zone3.getChildAt(1);
                // Slides the check button right by its own width, over 200 ms.
                TranslateAnimation anime = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

                anime.setDuration(200);

                // アニメーションの再生
                chkButton.startAnimation(anime);

                // アニメーションの実行結果を受け取るリスナ
                anime.setAnimationListener(new Animation.AnimationListener() {

                    //アニメーションを終えた時にリストを更新させる
                    public void onAnimationEnd(Animation anim) {
                        // On the animation's end the selection state is reset: both counters go to
                        // zero, every isCheck entry up to MAX_NAME_LIST is cleared, and the list
                        // and count label are redrawn.
                        adapter.isAnime = false;
                        mCheckClickCount = 0;
                        mCheckCount = 0;
                        // チェック状態を初期化
                        for (int i = 0; i < adapter.MAX_NAME_LIST; i++) {
                            adapter.isCheck[i] = 0;
                        }
                        // The NS layout comes back only if BaseActivity.isNsButton is still set.
                        if (BaseActivity.isNsButton == true) {
                            nsButtonLayout.setVisibility(View.VISIBLE);
                        }


                        adapterUpdate();
                        chkCountView.setText("0 件");
                    }

                    public void onAnimationRepeat(Animation anim) {
                        //繰り返しの時の処理
                    }

                    public void onAnimationStart(Animation anim) {
                        //アニメーション開始時の処理
                    }
                });
                // Restores the header buttons and sets animeButtonType to 0 for each visited row.
                chk_select.setImageResource(R.drawable.button_select);
                cancelButton.setVisibility(View.GONE);
                returnButton.setVisibility(View.VISIBLE);
                titleMargin.setVisibility(View.VISIBLE);
                animeButtonType = 0;
            }
        }catch(NullPointerException e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    /**
     * Sends a SEND request to VitalsignsCheck/Request with the selected sub group id; a successful
     * reply is handled in the REQUEST branch of callbackSetApiReturnType.
     */
    public void commNsRequest(){
        try{
            // Marks the request type before sending so the reply is not handled as a list reload.
            commType = "REQUEST";
            ApplicationController application = (ApplicationController) ApplicationController.getInstance();
            SharedPreferences pref = application.getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
            String urlUrl = pref.getString("ConnectionUrl","");
            LogUtil.d(LogUtil.getTag(), "start");
            // The group id is both in the URL and in the REQUEST entry, like the query string in
            // commGetListData.
            String baseUrl = urlUrl + "/VitalsignsCheck/Request" + "?groupId="+LocalInfoData.getInstance().getSelectedSubGroupId();
            String addParameter = "?groupId="+LocalInfoData.getInstance().getSelectedSubGroupId();
            LogUtil.d("commNsRequest", "--------"+LocalInfoData.getInstance().getSelectedSubGroupId());
            String[] sendData = new String[CommunicateDefine.InfoIndex.values().length];
            sendData[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            sendData[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
            sendData[CommunicateDefine.InfoIndex.URL.ordinal()] = baseUrl;
            sendData[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = addParameter;
            new AsyncTaskHttpRequest(getActivity(),sendData,(AsyncTaskHttpRequest.Callbacks)this).execute();
            LogUtil.d(LogUtil.getTag(), "end");

        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    @Override
    public void onClick(View v) {
        try{
            LogUtil.d(LogUtil.getTag(), "start");
            /* ViewのIDで遷移先を分ける */
            if (v.getId() == R.id.pushIcon) {
                /* お知らせ画面へ */
                clickedPushIcon("おだやかタイム");
            } else {
                /* 未定義 */
                LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
            }
            LogUtil.d(LogUtil.getTag(), "end");

        }catch(Exception e){
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroyView(){
        // The adapter is detached from the list before being cleared, so the list is not left
        // showing a cleared adapter.
        this.setListAdapter(null);
        super.onDestroyView();
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        if (apiReturnType != null) {
            apiReturnType = null;
        }
        // Cleared so that the next onResume after the view is recreated fetches the list from the
        // server again.
        alreadyDisplayed = false;
        if (callback != null) {
            callback = null;
        }
        LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");
    }

    /**
     * Host activities implement this to be told, through callbackFinish, when a list request has
     * finished.
     */
    public interface Callbacks{
        public void finishListUpdate();
    }
}
