/*
 * Shows one page of summary history records for a record date and sub-group, keyed by its position
 * argument. On the first resume, only the page whose position equals startPosition requests data,
 * and startPosition can be overridden by a value saved in the "Summary" preferences.
 * callbackSetApiReturnType fills the list and callbackFinish sets isServer to 1. From then on, a
 * resume, or any resume after the first, rebuilds the adapter from apiReturnType without a
 * request. Arguments are read only until the first pause.
 */
package com.calrerex.deracareapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calrerex.deracareapp.Adapter.SummaryHistoryAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

/* 履歴表示用フラグメントクラスレイアウトを変更する時は、ここで行う */
public class SummaryHistoryFragment extends BaseHistoryFragment implements AsyncTaskHttpRequest.Callbacks {

	/**
	 * Page index from the arguments; it decides whether this page fetches data and is passed to
	 * the adapter.
	 */
	private int position;
	private int startPosition;
	/**
	 * 0 until callbackFinish sets it to 1; it is public, so other code can also change it.
	 */
	public int isServer;
	private Callbacks callback;
	private View v;
	/**
	 * True until the first onPause, so arguments are read only in onActivityCreated calls before
	 * any pause.
	 */
	private boolean flag = true;

	public interface Callbacks {
		public void finishListUpdate();
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			super.onAttach(activity);
			callback = (Callbacks) activity;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
		}catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try {

			LogUtil.d(LogUtil.getTag(), "start");

			v = inflater.inflate(R.layout.fragment_summary_history, container,
					false);

			 LogUtil.d(LogUtil.getTag(), "end");


			return v;

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			throw e;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		try {
			
			LogUtil.d(LogUtil.getTag(), "start");
			super.onActivityCreated(savedInstanceState);

			// After a pause, a recreated view keeps the existing position fields instead of
			// rereading arguments; a missing bundle throws, and the exception is logged.
			if(flag){
				Bundle bundle = getArguments();
				position = bundle.getInt("position");
				startPosition = bundle.getInt("startPosition");
			}
			
			LogUtil.d(LogUtil.getTag(), "end: position " + position + " startPosition " + startPosition + " isServer " + isServer);
			
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	}

	@Override
	public void onResume() {
		try {
			LogUtil.d(LogUtil.getTag(), "start: position " + position + " startPosition " + startPosition + " alreadyDisplayed " + alreadyDisplayed + " isServer " + isServer);
			super.onResume();
	
			SharedPreferences locateSp = null;
			locateSp = getContext().getSharedPreferences("Summary", Context.MODE_APPEND);
			// -1 means no saved value, so the argument value stays. Example: a saved 3 with
			// argument 0 makes startPosition 3, and only page 3 fetches.
			int newStartPosition = locateSp.getInt("startPosition", -1);
			if(newStartPosition != -1){
				startPosition = newStartPosition;
			}
			
			LogUtil.d(LogUtil.getTag(), "startPosition " + startPosition);

			// When the page was already shown or data has arrived, the adapter is rebuilt from
			// apiReturnType.dataList with no request.
			if (alreadyDisplayed || isServer == 1) {

				ListView listView = (ListView) v.findViewById(android.R.id.list);
				adapter = new SummaryHistoryAdapter(getActivity(), apiReturnType.dataList, listView, position);
				setListAdapter(adapter);

				return;
			}

			alreadyDisplayed = true;

			// On the first display, a page whose position differs from startPosition sends no
			// request.
			if(isServer == 0){
				if(position == startPosition)
					commGetHistoryData();
			}

			LogUtil.d(LogUtil.getTag(), "end");
			
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * The URL is the stored ConnectionUrl plus "/Summary/Select" plus the query, and the query is
	 * also passed as REQUEST; the response comes back in callbackSetApiReturnType.
	 */
	private void commGetHistoryData() {

		try {

			LogUtil.d(LogUtil.getTag(), "start");

			SharedPreferences pref = 
					ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);

			String connectionUrl = pref.getString("ConnectionUrl", "");

			String request = makeListRequest();

			String[] param = new String[CommunicateDefine.InfoIndex.values().length];

			param[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";

			param[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";

			param[CommunicateDefine.InfoIndex.URL.ordinal()] = connectionUrl + "/Summary/Select" + request;

			param[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = request;

			AsyncTaskHttpRequest communicateTask = new AsyncTaskHttpRequest(getActivity(), param, this);

			communicateTask.execute();

			LogUtil.d(LogUtil.getTag(), "end");

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	}

	/**
	 * 通信結果をApiReturnTypeに格納 結果に応じた処理を行う
	 */
	@Override
	public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType returnType) {

		try {

			if (returnType.result == CommunicateDefine.Result.SUCCEED) {

				apiReturnType  = returnType;
				
				LogUtil.d(LogUtil.getTag(), "dataListサイズ:" + apiReturnType.dataList.size());
				
				ListView listView = (ListView) v.findViewById(android.R.id.list);
				adapter = new SummaryHistoryAdapter(getActivity(), apiReturnType.dataList, listView, position);
				setListAdapter(adapter);
				
			} else {
				super.callbackSetApiReturnType(returnType);
			}

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * Builds the query with the slashes removed from the record date, the selected sub-group and
	 * type=1; on an exception it returns "".
	 */
	private String makeListRequest() {

		String vitalJson = "";

		try {

			LogUtil.d(LogUtil.getTag(), "start");

			LocalInfoData localInfoData = LocalInfoData.getInstance();

			int localGroupId = localInfoData.getSelectedSubGroupId();

			vitalJson = "?recordDate=" + getRecordDate().replace("/", "") + "&groupId=" + localGroupId 
						+ "&type=1";

			LogUtil.d(LogUtil.getTag(), "VITAL_JSON :" + vitalJson);
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
		
		return vitalJson;
	}


	@Override
	public void callbackFinish() {
		// isServer is set before the host is notified, so a resume triggered by the host reuses
		// the loaded data.
		isServer = 1;
		callback.finishListUpdate();
	}
	
	@Override
	public void onDestroyView() {
		try {
			super.onDestroyView();

			if (v != null) {
				// onResume reads v, so it depends on onCreateView having run again first.
				v = null;
			}

			LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());

		}
	}
	
	@Override
	public void onPause() {
		try {
			super.onPause();
			// Stops onActivityCreated from rereading arguments after the fragment has been paused.
			flag = false;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
		
	}


}
