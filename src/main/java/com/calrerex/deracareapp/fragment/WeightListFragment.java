/*
 * Shows a day's weight records for the selected sub-group, fetched once through an asynchronous
 * HTTP request and displayed through WeightListAdapter. The first onResume sends the request;
 * later resumes rebuild the adapter from the cached apiReturnType.dataList. Before rebuilding,
 * they copy into the long-pressed row any changes the history screen left in the LocalData
 * singleton. Row taps open individual input, and the continuous and bulk buttons open input for
 * the checked rows. Results from any of the three input screens replace dataList with WeightData's
 * base list. The host activity is expected to implement Callbacks, which is told when each request
 * finishes.
 */
package com.calrerex.deracareapp.fragment;

import android.app.Activity;
import android.content.Context;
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

import com.calrerex.deracareapp.Adapter.WeightListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.ContinuousWeightInputActivity;
import com.calrerex.deracareapp.activity.WeightHistoryActivity;
import com.calrerex.deracareapp.activity.WeightInputActivity;
import com.calrerex.deracareapp.data.LocalData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.WeightData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;
import com.calrerex.deracareapp.server.CommunicateDefine.ApiReturnType;
import com.calrerex.deracareapp.server.CommunicateDefine.InfoIndex;
import com.calrerex.deracareapp.server.CommunicateDefine.Result;

import java.util.ArrayList;

/**
 * 体重リストを表示するFragmentクラス
 */

public class WeightListFragment extends BaseListFragment implements
		OnClickListener,OnItemClickListener,OnRefreshListener,AsyncTaskHttpRequest.Callbacks{


	// コールバック
	private Callbacks callback;
	// ローカルデータクラス
	private LocalData localData;
	// API返却クラス
	private ApiReturnType apiReturnType = (new CommunicateDefine()).new ApiReturnType();
	// 選択されたポジション
	private int editPosition;
	//データ変更判定
	private boolean isChangeFragment;

	/**
	 * If the activity does not implement Callbacks, the ClassCastException is only logged and
	 * callback stays null, which callbackFinish tolerates.
	 */
	@Override
	public void onAttach(Activity activity) {
		try{
			super.onAttach(activity);
			callback = (Callbacks) activity;
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * Implemented by the host activity; finishListUpdate is called from callbackFinish once a list
	 * request completes.
	 */
	public interface Callbacks {
		public void finishListUpdate();
	}

	/**
	 * Fragmentが内包する各ビューを作成する.<br>
	 * @return 作成したビュー
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){

		try{
			v = inflater.inflate(R.layout.fragment_list_main, container, false);

			// SwipeRefreshLayoutにリスナをセット
			mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
			mSwipeRefreshLayout.setOnRefreshListener(this);
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
			// Rethrown after logging so a failed inflate still stops view creation instead of
			// returning a null view.
			throw e;
		}
		return v;

	}


	/**
	 * Activity生成完了時にリストとボタンのリスナを設定する
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		try{
			super.onActivityCreated(savedInstanceState);
			list = this.getListView();
			list.setOnItemClickListener(this);
			list.setScrollingCacheEnabled(false);

			list.setOnItemLongClickListener(new OnItemLongClickListener(){

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Stored before the guards, so onResume later patches exactly this row; the
					// history flag below decides whether that patch is armed.
					editPosition = position;
					// Returning true consumes the long press in every branch, so no ordinary item
					// click follows it, even when nothing opens.
					if(BaseActivity.isFuture==true){
						return true;
					}
					if(mCheckClickCount!=0){
						return true;
					}
					// Only rows whose history flag is "1" open the history screen;
					// isChangeFragment tells onResume to merge LocalData changes back into this
					// row.
					if(apiReturnType.dataList.get(editPosition).getHistoryFlag().equals("1")){
						isChangeFragment=true;
						String user_name = apiReturnType.dataList.get(editPosition).getUserName();
						String room_name = apiReturnType.dataList.get(editPosition).getRoomName();
						String user_id = apiReturnType.dataList.get((editPosition)).getUserId_2();
						Intent intent = new Intent(getActivity(), WeightHistoryActivity.class);
						intent.putExtra("name", "体重履歴");
						intent.putExtra("利用者名", user_name);
						intent.putExtra("部屋番号", room_name);
						intent.putExtra("利用者ID", user_id);
						intent.putExtra("position", editPosition);
						startActivity(intent);
					}
					return true;
				}
			});

			list.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					try{
						if(adapter!=null){
							// Keeps the adapter informed of how many rows are currently on screen.
							adapter.mViewCount = visibleItemCount;
						}
					}catch(NullPointerException e){
						LogUtil.e(LogUtil.getTag(), e.toString());
					}
				}
			});


			//個別、連続、一括のボタン管理
			renzoku = (ImageButton)getActivity().findViewById(R.id.renzokuButton);
			// Both buttons are looked up in the activity's layout rather than in v, so this must
			// run after the activity view exists.
			ikkatsu = (ImageButton)getActivity().findViewById(R.id.ikkatsuButton);

			// 連続項目のリスナ
			renzoku.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {

					LogUtil.d("連続入力 pos:" + mNowPosition,"---->" + mCheckCount);
					if(BaseActivity.isFuture==true){
						return;
					}
					ArrayList<Integer> arr = new ArrayList<Integer>();
					// A zero from getCheckPosition means no row is checked, so a dialog is shown;
					// otherwise arr holds the checked positions sent as the position extra.
					if( getCheckPosition(0,arr) == 0 ){
						showNoSelectDialog();

					}else{
						Intent intent = new Intent(getActivity(), ContinuousWeightInputActivity.class);
						intent.putExtra("name", "体重");
						intent.putExtra("チェック人数", String.valueOf(mCheckCount));
						intent.putExtra("inputType", "連続");
						intent.putExtra("position", arr);

						// Request codes 1 (individual), 2 (continuous) and 3 (bulk) are the ones
						// onActivityResult accepts.
						startActivityForResult(intent, 2);
					}

				}
			});

			// 一括項目のリスナ
			ikkatsu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LogUtil.d("一括入力","---->");
					if(BaseActivity.isFuture==true){
						return;
					}

					ArrayList<Integer> arr = new ArrayList<Integer>();
					if( getCheckPosition(0,arr) == 0 ){
						showNoSelectDialog();

					}else{

						Intent intent = new Intent(getActivity(), WeightInputActivity.class);
						intent.putExtra("name", "体重");
						intent.putExtra("チェック人数", String.valueOf(mCheckCount));
						intent.putExtra("position", arr);
						intent.putExtra("inputType", "一括");

						startActivityForResult(intent, 3);

					}

				}
			});

		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	@Override
	public void onResume() {
		try{
			super.onResume();

			// Looked up on every resume; the alert icon is visible only while the unread-notice
			// flag is set.
			pushIcon = (ImageButton) v.findViewById(R.id.pushIcon);
			pushIcon.setImageResource(R.drawable.list_alert);
			pushIcon.setOnClickListener(this);
			// お知らせ未読フラグを確認
			if(LocalInfoData.getInstance().getPushAlert()){
				pushIcon.setVisibility(View.VISIBLE);
			}else{
				pushIcon.setVisibility(View.GONE);
			}

			// The first resume fetches from the server; later ones reuse the cached list instead
			// of refetching.
			if(alreadyDisplayed){
				localData = LocalData.getInstance();
				if(localData.getIsDataChange() && isChangeFragment){

					// The row is updated in place: user, room, date, weight (save slot 1),
					// difference (slot 3) and comment flag come from LocalData, while bath,
					// observe and history flags are re-read from the same row and so keep their
					// values.
					WeightData weightData = (WeightData) apiReturnType.dataList.get(editPosition);

					weightData.setUserName(localData.getUserName());
					weightData.setUserId(localData.getUserId_2());
					weightData.setRoomName(localData.getRoomName());

					weightData.setRecordDate(localData.getRecordDate());
					weightData.setWeightValue(localData.getLocalSaveData1());
					weightData.setDifferenceValue(localData.getLocalSaveData3());

					weightData.setBathFlag(apiReturnType.dataList.get(editPosition).getBathFlag());
					weightData.setObserveFlag(apiReturnType.dataList.get(editPosition).getObserveFlag());
					weightData.setCommentFlag(localData.getCommentFlag());
					weightData.setHistoryFlag(apiReturnType.dataList.get(editPosition).getHistoryFlag());

					apiReturnType.dataList.set(editPosition,weightData);
					// Both flags are cleared so the same change is merged only once.
					localData.setIsDataChange(false);
					isChangeFragment = false;
				}
				// Recreated on each later resume so a dataList replaced by onActivityResult, or
				// patched above, is what the list shows.
				adapter = new WeightListAdapter(getActivity(),apiReturnType.dataList,  listview);
				setListAdapter(adapter);

			}else{
				alreadyDisplayed = true;
				commGetListData();
			}

		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		try{
			// isCheck counts taps per row, and an odd count means checked: 0 becomes 1 (on), then
			// 1 becomes 2 (off).
			if( view.getId()==R.id.rowCheckBox ){

				//チェック状態を切り替え
				adapter.isCheck[position]++;
				ImageButton imagebutton = (ImageButton)view.findViewById(R.id.rowCheckBox);
				if(view!=null){
					if((adapter.isCheck[position] % 2) != 0 ){
						imagebutton.setImageResource(R.drawable.checkbox_on);
					}else{
						// Unchecking any row also resets the header check button to off and clears
						// isAllCheck, since the list can no longer be fully checked.
						ImageButton checkAnimeButton = (ImageButton)getActivity().findViewById(R.id.check_anime_button);
						checkAnimeButton.setImageResource(R.drawable.checkbox_off);
						animeButtonType = 2;
						isAllCheck = false;
						imagebutton.setImageResource(R.drawable.checkbox_off);
					}
				}
				super.showChkText();

			}else{

				if(BaseActivity.isFuture==true){
					return;
				}
				if(mCheckClickCount!=0){
					return;
				}

				Intent intent = new Intent(getActivity(), WeightInputActivity.class);
				intent.putExtra("name", "体重");
				intent.putExtra("チェック人数", "0");
				intent.putExtra("inputType", "個別");
				// Individual input sends one position as a String and a check count of "0", unlike
				// the ArrayList sent for continuous and bulk input.
				intent.putExtra("position", String.valueOf(position));
				startActivityForResult(intent, 1);
			}

		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}



	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try{
			LogUtil.d(LogUtil.getTag(), "start");


			// The list is replaced only when the input screen reports "変更済み"; if data is null, the
			// NullPointerException is caught and logged and the list stays as it was.
			if( ( requestCode == 1 ||
				requestCode == 2 || requestCode == 3 ) &&
					data.getStringExtra("状態").equals("変更済み") ){
				apiReturnType.dataList = WeightData.getInstance().getBaseDataList();
			}

			LogUtil.d(LogUtil.getTag(), "end");
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * WebAPIを使用しリスト一覧情報を取得
	 */
	@Override
	public void commGetListData(){

		try{
			LogUtil.d(LogUtil.getTag(), "start");

			// コネクションURL生成
			SharedPreferences pref = ApplicationController.getInstance().
					getSharedPreferences("CONNECTION_URL",Context.MODE_PRIVATE);
			// Base URL saved in the CONNECTION_URL preferences; it is empty if none was saved.
			String connectionUrl = pref.getString("ConnectionUrl","");

				// 処理内容ごとに必要な情報を設定
				String [] info = new String[InfoIndex.values().length];
				// Slots are addressed by InfoIndex ordinals; the same query string from
				// makeListRequest is appended to the URL and also passed as the request.
				info[InfoIndex.PROCESS.ordinal()] = "RECEIVE";
				info[InfoIndex.METHOD.ordinal()] = "POST";
				info[InfoIndex.URL.ordinal()] = connectionUrl
							+ "/NursingCareRecord/BodyWeight/Select" + makeListRequest();
				info[InfoIndex.REQUEST.ordinal()] = makeListRequest();

			// 非同期にて通信を行う
			new AsyncTaskHttpRequest(getActivity(),info,this).execute();
			LogUtil.d(LogUtil.getTag(), "end");
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	@Override
	public void callbackSetApiReturnType(ApiReturnType object) {

		try{
			// On success the returned object becomes the cached data and the adapter is rebuilt;
			// any other result is left to the base class.
			if(object.result == Result.SUCCEED ){

				this.apiReturnType = object;
				adapter = new WeightListAdapter(getActivity(),apiReturnType.dataList,listview);
				setListAdapter(adapter);

			}else{
				super.callbackSetApiReturnType(object);
			}
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}


	private String makeListRequest(){

		String ret = "";

		try{

			LogUtil.d(LogUtil.getTag(), "start");

			int groupId = LocalInfoData.getInstance().getSelectedSubGroupId();
			// Slashes are stripped from the record date, so "yyyy/MM/dd" with groupId 3 gives
			// "?recordDate=yyyyMMdd&groupId=3"; on an exception the empty string is returned.
			ret = "?recordDate=" + getRecordDate().replace("/","") + "&groupId=" + groupId ;
			LogUtil.d(LogUtil.getTag(), "VITAL_JSON :" + ret);
			LogUtil.d(LogUtil.getTag(), "end");
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

		return ret;
	}

	/**
	 * Runs when the asynchronous request ends and hands control back to the host activity.
	 */
	@Override
	public void callbackFinish() {
		// Skipped if the view was destroyed first, because onDestroyView clears callback.
		if(callback != null){
			callback.finishListUpdate();
		}
	}

	@Override
	public void onClick(View v) {

		try{
			LogUtil.d(LogUtil.getTag(), "start");
			switch (v.getId()) {
				case R.id.pushIcon:
					// pushIcon is the view this file registers with this listener; it opens the
					// notice screen through the base class.
					clickedPushIcon("おだやかタイム");
					break;
				default:
					LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
					break;
			}
			LogUtil.d(LogUtil.getTag(), "end");
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * 破棄処理
	 */
	@Override
	public void onDestroyView() {

		// Adapterとの紐づきを断つ
		setListAdapter(null);

		// The adapter is detached before super.onDestroyView, and afterwards cached data and
		// callback are dropped, so a request that finishes late does not reach the host.
		super.onDestroyView();

		if(adapter != null){
			adapter.clear();
			adapter = null;
		}
		if(apiReturnType != null){
			apiReturnType = null;
		}
		if(callback != null){
			callback = null;
		}

		LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");

	}



}
