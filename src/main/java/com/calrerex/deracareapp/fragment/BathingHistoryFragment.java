/*
 * Shows one resident's bathing history for a query date as a list, and keeps that resident's
 * summary row in the shared BathingInputData singleton in step with it. On the first resume the
 * history is fetched from the server asynchronously. callbackSetApiReturnType then builds the
 * adapter, caches the list in the singleton and fills in the bath memo. Later resumes rebuild the
 * list from that cache, and when the singleton reports an edit they first re-insert the edited
 * entry in date, time and record-id order. After a successful delete, or when an edit changes
 * which entry is newest, the summary row at listPosition is rewritten from the newest remaining
 * entry or reset to a blank placeholder.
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
import android.widget.TextView;

import com.calrerex.deracareapp.Adapter.BathingHistoryAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BathingData;
import com.calrerex.deracareapp.data.BathingHistoryData;
import com.calrerex.deracareapp.data.BathingInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

public class BathingHistoryFragment extends BaseHistoryFragment implements AdapterView.OnItemClickListener ,AsyncTaskHttpRequest.Callbacks{

	/**
	 * Holds the latest server result. Its dataList is the list the adapter shows and the list that
	 * changeList reorders in place.
	 */
	private CommunicateDefine.ApiReturnType apiReturnType;	
	/**
	 * Root view, null before onCreateView and after onDestroyView. callbackSetApiReturnType checks
	 * it to tell whether the list can still be shown.
	 */
	private View v;

    public BathingHistoryFragment(){
        // ApiReturnType is an inner class, so it is created through a new CommunicateDefine
        // instance. This gives the field a value before any response arrives.
        apiReturnType = new CommunicateDefine().new ApiReturnType();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			LogUtil.d(LogUtil.getTag(), "start");
			super.onCreate(savedInstanceState);
			LogUtil.d(LogUtil.getTag(), "end");
		}catch(Exception ex){
			LogUtil.e(LogUtil.getTag(),ex.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try{
            LogUtil.d(LogUtil.getTag(), "start");
            v = inflater.inflate(R.layout.fragment_bathing_history, container, false);
            // Requires an arguments bundle with the resident name, room number, user id and list
            // position; a missing bundle throws, and the exception is logged and rethrown. The
            // position selects the summary row in BathingInputData's data list, which the delete
            // and edit handling rewrite.
            Bundle args = getArguments();
            targetName = args.getString("利用者名");
            targetRoomId = args.getString("部屋番号");
            targetUserId = args.getString("利用者ID");
            listPosition = args.getInt("position");
            LogUtil.d(LogUtil.getTag(), "end");
            return v;
        }catch(Exception ex){
            LogUtil.e(LogUtil.getTag(), ex.toString());
            throw ex;
        }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try{
			LogUtil.d(LogUtil.getTag(), "start");
			super.onActivityCreated(savedInstanceState);
			ListView listView = getListView();
            listView.setOnItemClickListener(this);
            // Returning true consumes the long press, so onItemClick does not also fire for it.
            // The row is highlighted before the modify/delete dialog opens.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                    changeSelectListBackColor(position);
                    displayDialogModifyOrDelete(parent, position);
                    return true;
                }
            });
		}catch(Exception ex){
			LogUtil.e(LogUtil.getTag(),ex.toString());
		}
	}

    @Override
    public void onResume() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            super.onResume();

            // Only the first resume goes to the server. Later resumes, for example returning from
            // the edit screen, reuse the history list cached in BathingInputData.
            if(alreadyDisplayed){
                BathingInputData inputData = BathingInputData.getInstance();
                apiReturnType.dataList = inputData.getDataHistoryList();
                // changeList must run before the adapter is built so that the re-sorted list is
                // the one displayed.
                if (inputData.isEditDataChange()){
                    changeList();
                }
                ListView listView = (ListView) v.findViewById(android.R.id.list);
                adapter = new BathingHistoryAdapter(getActivity(), apiReturnType.dataList,listView);
                setListAdapter(adapter);
            } else {
                alreadyDisplayed = true;
                commGetBathingHistoryData();
                LogUtil.d(LogUtil.getTag(), "end");
            }
        }catch(Exception ex){
            LogUtil.e(LogUtil.getTag(),ex.toString());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        try{
            // Stored so that a list rebuilt after a server response can restore the highlight when
            // isListTouchColor is set.
            selectedListPosition = position;
            changeSelectListBackColor(position);
        }catch(Exception ex){
            LogUtil.e(LogUtil.getTag(),ex.toString());
        }
    }


    /////////////////////////////////////////////////////////////////////////////
    //入浴履歴データをサーバーから受信する

    private void commGetBathingHistoryData() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            String METHOD_TYPE = "POST";
            String PROCESS_TYPE = "RECEIVE";

            // The callback is shared by all requests, so commType tells callbackSetApiReturnType
            // which request it is answering.
            commType = "SELECT";
            SharedPreferences pref = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL",Context.MODE_PRIVATE);
            String CONNECTION_URL = pref.getString("ConnectionUrl","");

            // The array is sized to the InfoIndex enum, and each slot is addressed by its ordinal.
            final String[]info = new String[CommunicateDefine.InfoIndex.values().length];
            info[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = PROCESS_TYPE;
            info[CommunicateDefine.InfoIndex.METHOD.ordinal()] = METHOD_TYPE;
            // The query string is appended to the URL and also stored in the REQUEST slot. Each
            // call to makeBathingHistoryRequest rebuilds the same string.
            info[CommunicateDefine.InfoIndex.URL.ordinal()] = CONNECTION_URL + "/NursingCareRecord/Bathing/Select" + makeBathingHistoryRequest();
            info[CommunicateDefine.InfoIndex.REQUEST.ordinal()]  =  makeBathingHistoryRequest();

            // The result arrives later through callbackSetApiReturnType and then callbackFinish.
            new AsyncTaskHttpRequest(getActivity(),info,this).execute();
            LogUtil.d(LogUtil.getTag(), "end");
        }catch(Exception ex){
            LogUtil.e(LogUtil.getTag(),ex.toString());
        }
    }

    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType){
        try {
            if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
                if(commType.equals("SELECT")){
                    this.apiReturnType = apiReturnType;
                    // A response can arrive after the view is destroyed. In that case the list is
                    // only cached, so the next onResume displays it.
                    if (v == null) {
                        BathingInputData.getInstance().setDataHistoryList(apiReturnType.dataList);
                        return;
                    }
                    ListView listView = (ListView) v.findViewById(android.R.id.list);
                    adapter = new BathingHistoryAdapter(getActivity(), apiReturnType.dataList, listView);
                    if (isListTouchColor){
                        adapter.setSelectListPosition(selectedListPosition);
                    }
                    setListAdapter(adapter);
                    BathingInputData inputData = BathingInputData.getInstance();
                    inputData.setDataHistoryList(apiReturnType.dataList);

                    TextView bathMemoTextView = (TextView)v.findViewById(R.id.bathMemo);
                    bathMemoTextView.setText(BathingInputData.getInstance().getBathMemo());

                }else if(commType.equals("DELETE")){
                    // removePosition is the inherited index chosen when the delete was requested.
                    // The row is removed, and then the summary row is updated to match.
                    adapter.remove((BathingHistoryData)adapter.getItem(removePosition));
                    adapter.notifyDataSetChanged();
                    changeDeleteListView(removePosition);
                }
            } else {
                // Non-success results are handled by the base class.
                super.callbackSetApiReturnType(apiReturnType);
            }
        }  catch(IndexOutOfBoundsException ex) {
            LogUtil.e(LogUtil.getTag(),ex.toString());
        }
    }

    @Override
    public void callbackFinish(){
        LogUtil.d(LogUtil.getTag(), "end");
    }

    private String makeBathingHistoryRequest(){
        String BATING_INFO_JSON = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            // Parsing drops leading zeros. A non-numeric id is logged and the method returns an
            // empty string, so the request goes out with no query. Example: date 2016/02/09 and id
            // "0012" give "?recordDate=20160209&userId=12".
            Integer userId = Integer.parseInt(targetUserId);

            BATING_INFO_JSON = "?recordDate=" + getRecordDate().replace("/","") + "&userId=" + userId;
           LogUtil.d(LogUtil.getTag(), "BATHING_JSON :" + BATING_INFO_JSON);
            LogUtil.d(LogUtil.getTag(), "end");
        }catch(Exception ex) {
            LogUtil.e(LogUtil.getTag(),ex.toString());
        }
        return BATING_INFO_JSON;
    }

    //////////////////////////////////////////////////////
    //入浴データ変更後にリストを変更する

    private void changeList(){
        // Removes the edited entry at editPosition and inserts a copy built from the temporary
        // input, ordered by a numeric date+time key and, for equal keys, by numeric record id. max
        // is taken before the removal, so the list holds max-1 entries during the loop.
        try{
            BathingHistoryData fixedBathingHistoryData = (BathingHistoryData)apiReturnType.dataList.get(editPosition);
            BathingHistoryData BathingHistoryData;
            int max = apiReturnType.dataList.size();
            String recordIDTmp = ((BathingHistoryData)apiReturnType.dataList.get(editPosition)).getRecordId();
            String deleteFlagTmp = ((BathingHistoryData)apiReturnType.dataList.get(editPosition)).getCheckResult();

            apiReturnType.dataList.remove(editPosition); //仮設置したリストをリストから削除
            BathingInputData inputData = BathingInputData.getInstance();
            String fixedTime = inputData.getDataListTmp().get(0).getRecordTime();
            String fixedDate = inputData.getDataListTmp().get(0).getRecordDate();
            // The colon becomes the digit 1 and four-digit results are padded to five. Example:
            // "9:05" gives "9105" then "09105", and with date "20160209" the key is 2016020909105;
            // "10:30" gives key 2016020910130, so the earlier time sorts lower.
            String fixedMinuteClock = fixedTime.replace(":","1").trim(); //末尾の半角スペースを取る

            if(fixedMinuteClock.length() == 4){ //4桁なら先頭に0を付けて5桁にする
                fixedMinuteClock = "0" + fixedMinuteClock;
            }

            int minuteClockNum = Integer.parseInt(fixedMinuteClock);
            int dateNum = Integer.parseInt(fixedDate);
            String timeNum = fixedDate + fixedMinuteClock;
            long time = Long.parseLong(timeNum);

            BathingHistoryData = new BathingHistoryData();
            setEditData(BathingHistoryData,recordIDTmp,deleteFlagTmp);

            for(int i = 0; i< max; i++){
                long compareTime = 0;
                String recordIDDB = "";
                // On the last pass (i == max-1) no element is left to compare, so compareTime
                // stays 0. Any key then reaches the final else branch and is appended at the end.
                if(i != max - 1){
                    fixedBathingHistoryData = (BathingHistoryData)apiReturnType.dataList.get(i);
                    String compareTimeTmp = fixedBathingHistoryData.getRecordTime();
                    String compareDate = fixedBathingHistoryData.getRecordDate();
                    recordIDDB = fixedBathingHistoryData.getRecordId();
                    String compareMinuteClock = compareTimeTmp.replace(":","1").trim(); //末尾の半角スペースを取る
                    if(compareMinuteClock.length() == 4){//4桁なら先頭に0を付けて5桁にする
                        compareMinuteClock = "0" + compareMinuteClock;
                    }
                    String compareTime_S = compareDate + compareMinuteClock;
                    compareTime = Long.parseLong(compareTime_S);
                }

                if(time < compareTime){ //新設計リストのほうが小さかったら
                    // If the edited entry was the last one, the entry now at max-2 is the newest
                    // still in place before insertion, so the summary row is refreshed from it.
                    if(editPosition == max-1){ //編集したのが一時設置リストだったら
                        BathingHistoryData minHistoryData = (BathingHistoryData)apiReturnType.dataList.get(max-2);
                        changeDataListView( minHistoryData);
                    }
                    apiReturnType.dataList.add(i,BathingHistoryData);
                    return;
                }else if(time == compareTime){ //時間が同じだったら

                    // Equal keys fall back to numeric record ids, and the smaller id goes first.
                    int registerRecordIDNum = Integer.parseInt(recordIDTmp);
                    int recordIDNum = Integer.parseInt(recordIDDB);
                    if(registerRecordIDNum < recordIDNum){ //新設計のほうが小さかったら
                        if(editPosition == max-1){ //編集したのが一時設置リストだったら
                            BathingHistoryData minHistoryData = (BathingHistoryData)apiReturnType.dataList.get(max-2);
                            changeDataListView( minHistoryData);
                        }
                        apiReturnType.dataList.add(i,BathingHistoryData);
                        return;
                    }else{ //大きかったら一つ下のリストの時間を見る
                        //格納後一時設置リストのみの状態の対策
                        if(i +1 == max-1){ //一つ後は一時設置リストだったら
                            apiReturnType.dataList.add(i+1,BathingHistoryData);
                            changeDataListView(BathingHistoryData);
                            return;
                        }
                        int nextIndex = i + 1;
                        BathingHistoryData fixedNextBathingHistoryData = (BathingHistoryData)apiReturnType.dataList.get(nextIndex);
                        String nextTimeTmp = fixedNextBathingHistoryData.getRecordDate() + fixedNextBathingHistoryData.getRecordTime().replace(":", "1").trim();

                        // With an equal next key: a larger next id inserts the copy before it, a
                        // smaller next id moves on to compare again, and anything else inserts the
                        // copy after i.
                        if(Long.parseLong(nextTimeTmp) == time){ //次のリストと時間が同じだったら
                            if(Integer.parseInt(fixedNextBathingHistoryData.getRecordId()) > registerRecordIDNum){ //次のリストのほうが大きかったら
                                apiReturnType.dataList.add(i+1,BathingHistoryData); //新設計リストを次のリストより前に格納
                                return;
                            }else if (Long.parseLong(nextTimeTmp) == time && Integer.parseInt(fixedNextBathingHistoryData.getRecordId()) < registerRecordIDNum){ //次のリストが小さかったら
                                continue;
                            }else{
                                apiReturnType.dataList.add(i+1,BathingHistoryData);
                                return;
                            }
                        }// end if(Long.parseLong(nextTimeTmp) == time){//次のリストと時間が同じだったら
                        apiReturnType.dataList.add(i+1,BathingHistoryData); //次のリストと時間が違ったら次のリストより前に格納
                        return;

                    }//end  if(registerRecordIDNum < recordIDNum){ //新設計のほうが小さかったら
                }//end if(time == compareTime){ //時間が同じだったら
                else{ //新設計リストのほうが大きかったら
                    if(i == max-1){//設計リストの終わりだったら
                        apiReturnType.dataList.add(i,BathingHistoryData);
                        changeDataListView( BathingHistoryData );//一覧のデータ変更

                    }else{//設計リストの終わりでなかったら次に比較
                        continue;
                    }
                }//end else{ //新設計リストのほうが大きかったら
            }//end for(int i = 0; i< max; i++){
        }catch(Exception ex){
            LogUtil.e(LogUtil.getTag(),ex.toString());
        }finally{
            // Runs even when an exception is logged, so the same edit is never applied again on
            // the next resume.
            BathingInputData.getInstance().setEditDataChange(false);
        }
    }

    //編集したデータを履歴データにセットする
    private void setEditData (BathingHistoryData inputData,String recordID,String deleteFlag){
        try{
            // Values come from the first temporary input entry. The record id and check result are
            // kept from the entry being replaced, and the recorder name is the local user's.
            BathingInputData BathingInputData = (BathingInputData)com.calrerex.deracareapp.data.BathingInputData.getInstance().getDataListTmp().get(0);
            inputData.setRecordId(recordID);
            inputData.setRecordDate(BathingInputData.getRecordDate());
            inputData.setRecordTime(BathingInputData.getRecordTime());
            String recoderUserName = LocalInfoData.getInstance().getName();
            inputData.setRecorderName(recoderUserName);
            inputData.setCheckResult(deleteFlag);
            inputData.setBathingResult(BathingInputData.getBathingResult());
            inputData.setComment(BathingInputData.getComment());
            inputData.setImagePath(BathingInputData.getImagePath());

        }catch(Exception ex){
            LogUtil.e(LogUtil.getTag(),ex.toString());
        }
    }

    //////////////////////////////////////////////////////////////
    //データを一件削除したら後の処理を行う

    @Override
    protected void changeDeleteListView(int deletePosition){
        // Called with the removed index after a delete. An empty list resets the summary row to a
        // blank placeholder. If the deleted row was the last one, the new last entry becomes the
        // source when its date matches the query date. Deleting any other row leaves the summary
        // unchanged.
        try{
            int max = apiReturnType.dataList.size();
            LogUtil.d(LogUtil.getTag(), "削除後のリスト数 : " + max);
            BathingData bathingData = (BathingData) BathingInputData.getInstance().getDataList().get(listPosition);

            // The placeholder keeps the row's request result and observe flag, clears the time and
            // result, and sets the history and comment flags to "0".
            BathingHistoryData orginBathingHistoryData = new BathingHistoryData();
            orginBathingHistoryData.setRecordTime("");
            orginBathingHistoryData.setBathingResult("");
            orginBathingHistoryData.setCheckResult(bathingData.getRequestResult());
            orginBathingHistoryData.setHistoryFlag("0");
            orginBathingHistoryData.setObserveFlag(bathingData.getObserveFlag());
            orginBathingHistoryData.setCommentFlag("0");

            if(max == 0){//削除後にリストが空だったら
                resetBathingData(orginBathingHistoryData);
            }else{
                // deletePosition equal to the new size means the deleted row was at the bottom.
                if(deletePosition == max ){//一番下のデータを削除
                    LogUtil.d(LogUtil.getTag(), "一番下のリストを削除");
                    BathingHistoryData maxBathingHistoryData = (BathingHistoryData)apiReturnType.dataList.get(max-1);

                    int fixTargetDate = Integer.parseInt(getRecordDate().replace("/",""));
                    //照会日と削除後のリストの日にちを比較して同じだったら表記を残す
                    if( fixTargetDate == Integer.parseInt(maxBathingHistoryData.getRecordDate().replace("月","").replace("日","").replace(" ","0"))){
                        maxBathingHistoryData.setHistoryFlag("1");
                        maxBathingHistoryData.setObserveFlag(bathingData.getObserveFlag());
                        maxBathingHistoryData.setCommentFlag("0");
                        // The comment flag is "1" when the entry has a non-empty comment or image
                        // path.
                        if(!maxBathingHistoryData.getComment().equals("") || !maxBathingHistoryData.getImagePath().isEmpty()){
                            maxBathingHistoryData.setCommentFlag("1");
                        }
                        resetBathingData(maxBathingHistoryData);
                    }else{
                        resetBathingData(orginBathingHistoryData);
                    }
                    return;
                }
            }//end else
        }catch(Exception ex){
           LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }

    /**
     * Overwrites the summary row at listPosition. The check result is written to both the check
     * and request results.
     */
    private void resetBathingData(BathingHistoryData inputData){
        try{
            BathingData bathingData = (BathingData) BathingInputData.getInstance().getDataList().get(listPosition);
            bathingData.setRecordTime(inputData.getRecordTime());
            bathingData.setBathingResult(inputData.getBathingResult());
            bathingData.setCheckResult(inputData.getCheckResult());
            bathingData.setRequestResult(inputData.getCheckResult());
            bathingData.setObserveFlag(inputData.getObserveFlag());
            bathingData.setCommentFlag(inputData.getCommentFlag());
            bathingData.setHistoryFlag(inputData.getHistoryFlag());

        }catch(Exception ex){
            LogUtil.e(LogUtil.getTag(),ex.toString());
        }
    }

    private String changeDateStringFormat(String recordDate){
        //'20160209'→'2月 9日'に変更
        if(recordDate != null && recordDate.length() == 8){
            StringBuilder sb = new StringBuilder();
            sb.append(recordDate);
            sb.delete(0,4);
            // Example: "20160209" drops the year to "0209", the day's zero becomes a space ("02
            // 9"), this becomes "02月 9日", and the leading zero is removed to give "2月 9日". Null or
            // strings of any other length are returned unchanged.
            if(sb.charAt(2) == '0'){
                sb.setCharAt(2,' ');
            }
            sb.insert(2, "月");
            sb.append("日");
            recordDate = new String(sb).replaceFirst("^0","");//先頭１文字が０の場合削除

            return recordDate;
        }
        return recordDate;
    }

    private void changeDataListView(BathingHistoryData inputData){ //編集した入浴データの日にちが照会日と同じだったら一覧の入浴結果、記録時間、コメントを変更
        try{

            // Entries dated on a different day than the query date leave the summary row
            // untouched. A comment that is only whitespace does not set the comment flag unless
            // there is an image path.
            BathingData bathingData = (BathingData) BathingInputData.getInstance().getDataList().get(listPosition);
            if(!inputData.getRecordDate().equals(getRecordDate().replace("/",""))){ //日にちが違ったら
                return;
            }else{ //同じ日にちだったら一覧の内容を修正

                bathingData.setBathingResult(inputData.getBathingResult());
                bathingData.setRecordTime(inputData.getRecordTime());
                bathingData.setCommentData(inputData.getComment());
                bathingData.setCommentFlag("0");
                if(!inputData.getComment().trim().isEmpty() || !inputData.getImagePath().isEmpty()){
                    bathingData.setCommentFlag("1");
                }
            }
        }catch(Exception ex){
            LogUtil.e(LogUtil.getTag(),ex.toString());
        }
    }

    @Override
    public void onDestroyView(){
        // The adapter is detached before the base view teardown. v is nulled so that a late server
        // response only caches the list.
        setListAdapter(null);
        super.onDestroyView();
        if(v != null) {v=null;}
        if(adapter != null){
            adapter.clear();
            adapter = null;
        }
        LogUtil.d(LogUtil.getTag(), "Fragment破棄");
    }
}
