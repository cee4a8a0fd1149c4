/*
 * Shows the recreation records for the selected sub-group and record date, and sends taps on the
 * list to the right input or history screen. On the first onResume, commGetListData sends a
 * request through AsyncTaskHttpRequest. On success, callbackSetApiReturnType builds a
 * RecreationListAdapter and copies the list into the RecreationInputData singleton. Later resumes
 * rebuild the adapter from that singleton instead of requesting again. Row taps, long presses and
 * the renzoku and ikkatsu buttons choose an AM or PM input title from which results are already
 * filled in, and BaseActivity.isFuture or an active selection mode (mCheckClickCount) block
 * navigation.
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

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrerex.deracareapp.Adapter.RecreationListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.ContinuousRecreationInputActivity;
import com.calrerex.deracareapp.activity.RecreationHistoryActivity;
import com.calrerex.deracareapp.activity.RecreationInputActivity;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.RecreationData;
import com.calrerex.deracareapp.data.RecreationInputData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;
import java.util.List;

public class RecreationListFragment extends BaseListFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener,AsyncTaskHttpRequest.Callbacks {

	/**
	 * Holds the latest server result; its dataList is indexed by row position in the long-press
	 * handler and is replaced on success, on resume and by onActivityResult.
	 */
	private CommunicateDefine.ApiReturnType apiReturnType = (new CommunicateDefine()).new ApiReturnType();
	private Callbacks callback;
	/**
	 * Row index of the most recent long press, recorded before any check can ignore the press.
	 */
	private int editPosition;

	/**
	 * The host activity implements this to hear, through callbackFinish, that a list request has
	 * finished.
	 */
	public interface Callbacks {
		public void finishListUpdate();
	}

	@Override
	public void onAttach(Activity activity) {
		try {
			super.onAttach(activity);
			// The host activity must implement Callbacks; if it does not, the cast failure is only
			// logged and callback stays null, so callbackFinish then does nothing.
			callback = (Callbacks) activity;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}
	/**
	 * Registers this fragment as the swipe-to-refresh listener; an inflation failure is logged and
	 * then rethrown rather than returning a null view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			v = inflater.inflate(R.layout.fragment_list_main, container, false);
			mSwipeRefreshLayout = (SwipeRefreshLayout) v
					.findViewById(R.id.swipe_refresh);
			mSwipeRefreshLayout.setOnRefreshListener(this);
			return v;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			throw e;
		}
	}

	/**
	 * Listeners are wired here because the renzoku and ikkatsu buttons belong to the host
	 * activity's layout, not this fragment's view; any exception is logged and the wiring after it
	 * is skipped.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);
			
			// リストビューの取得
			list = getListView();

			// リストビューにクリックリスナを設定
			list.setOnItemClickListener(this);

			// リストビューに長押しリスナを設定
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {

					editPosition = position;
					// 過去日の場合は、何もしない
					if (BaseActivity.isFuture) {
						return true;
					}

					// 選択モード中は、何もしない
					if (mCheckClickCount != 0) {
						return true;
					}

					// 表示していなけば、何もしない
					if (!apiReturnType.dataList.get(editPosition)
							.getHistoryFlag().equals("1")) {
						return true;
					}

					String username = apiReturnType.dataList.get(editPosition)
							.getUserName();
					String roomNameTmp = apiReturnType.dataList
							.get(editPosition).getRoomName();
					String userId = apiReturnType.dataList.get(editPosition)
							.getUserId_2();

					Intent intent = new Intent(getActivity(),
							RecreationHistoryActivity.class);

					intent.putExtra("name", "レク履歴");

					intent.putExtra("利用者名", username);
					intent.putExtra("部屋番号", roomNameTmp);
					intent.putExtra("editPosition", editPosition);
					intent.putExtra("利用者ID", userId);

					startActivity(intent);
					// Returning true consumes the long press, so the normal item click is not also
					// delivered for the same touch.
					return true;
				}
			});

			list.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				// Keeps adapter.mViewCount equal to the number of visible rows; the null check
				// covers scrolls before the first response has created an adapter.
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					try{
						if(adapter != null){
							adapter.mViewCount = visibleItemCount;
						}
					}catch (NullPointerException e) {
						LogUtil.e("setOnScrollListener():" ,"---->" + e);
					}
				}
			});


			renzoku = (ImageButton) getActivity().findViewById(
					R.id.renzokuButton);
			ikkatsu = (ImageButton) getActivity()
					.findViewById(R.id.ikkatsuButton);

			renzoku.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					LogUtil.d("連続入力 pos:"+mNowPosition , "---->"+mCheckCount );

					if(BaseActivity.isFuture){
						return;
					}

					ArrayList<Integer> positionList = new ArrayList<Integer>();
					// getCheckPosition fills positionList and returns a count; a count of zero
					// shows the no-selection dialog instead of opening a screen.
					int checkSize = getCheckPosition(0, positionList);

					if (checkSize == 0) {
						showNoSelectDialog();
					} else {
						// アクティビティの呼び出し
						Intent intent = new Intent(getActivity(),
								ContinuousRecreationInputActivity.class);

						String nameTmp = getTitleName(positionList);
						// An empty title means getTitleName refused the selection (it has already
						// shown its own dialog) or failed, so no screen opens.
						if (nameTmp.equals("")) {
							return;
						}

						intent.putExtra("name", nameTmp);
						intent.putExtra("チェック人数", String.valueOf(mCheckCount));
						intent.putExtra("inputType", "連続");
						intent.putExtra("position",positionList);
						// 連続・一括はサーバからダウンロードしてきたデータの無いので、アダプタと同じサイズの配列を作り直す
						RecreationInputData.getInstance().initDataListTmp(positionList.size());

						startActivity(intent);
					}

				}
			});

			ikkatsu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(BaseActivity.isFuture){
						return;
					}

					// Same flow as the continuous button, but it opens RecreationInputActivity
					// with inputType "一括".
					ArrayList<Integer> positionList = new ArrayList<Integer>();

					int checkSize = getCheckPosition(0, positionList);

					if (checkSize == 0) {

						showNoSelectDialog();

					} else {

						// アクティビティの呼び出し
						Intent intent = new Intent(getActivity(),
								RecreationInputActivity.class);

						String nameTmp = getTitleName(positionList);
						if (nameTmp.equals("")) {
							return;
						}

						intent.putExtra("name", nameTmp);
						intent.putExtra("チェック人数",
								String.valueOf(mCheckCount));
						intent.putExtra("inputType", "一括");
						intent.putExtra("position",positionList);

						// 一括は入力内容が一件分なので、サイズ1の配列を作り直す
						RecreationInputData.getInstance().initDataListTmp(1);
						
						startActivity(intent);

					}
				}
			});

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}
	
	/**
	 * Builds the input title for the checked rows from the singleton list: amFlag turns true if
	 * any row has an AM result and pmFlag if any row has a PM result. Example: row A has AM filled
	 * and PM empty, and row B has both empty, so the title is "レク入力(PM)". If A has AM and B has
	 * PM, both flags are set, a dialog is shown and "" is returned. No results at all gives
	 * "レク入力(AM)". A single row with both results filled also sets both flags.
	 */
	private String getTitleName(ArrayList<Integer> positionList){
		String nameTmp = "";
		
		try {
			RecreationInputData recInputData = RecreationInputData.getInstance();
			boolean amFlag = false;
			boolean pmFlag = false;
			
			for(int i = 0 ; i < positionList.size() ; i++){
				RecreationData recData = (RecreationData) recInputData.getDataList().get(positionList.get(i));
				RecreationData data = recData;
				
				// AMと、PMの両方を選択できない
				amFlag |= (!data.getAmResult().equals(""));
				pmFlag |= (!data.getPmResult().equals(""));
			}
			// AMと、PMの両方を選択している場合の処理
			if(amFlag && pmFlag){
				displayDialogNotInput("選択した方に対して同じ時刻のレクを入力することができません。");
				return "";
			}else{
				if(amFlag){
					nameTmp = "レク入力(PM)";
				}else{
					nameTmp = "レク入力(AM)";
				}
			}
		} catch (Exception e) {
			// On an exception nameTmp is still "", which callers treat as a refusal.
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
		
		return nameTmp;

	}

	/**
	 * The push-alert icon is shown or hidden from LocalInfoData on every resume. Only the first
	 * resume fetches from the server; later ones show the singleton list, which carries edits made
	 * by the input screens.
	 */
	@Override
	public void onResume() {
		try {
			super.onResume();
			
			LogUtil.d(LogUtil.getTag(), "alreadyDisplayed: " + String.valueOf(alreadyDisplayed));

			pushIcon = (ImageButton) v.findViewById(R.id.pushIcon);

			pushIcon.setImageResource(R.drawable.list_alert);
			pushIcon.setOnClickListener(this);
			if (LocalInfoData.getInstance().getPushAlert()) {
				pushIcon.setVisibility(View.VISIBLE);
			} else {
				pushIcon.setVisibility(View.GONE);
			}
			if (alreadyDisplayed) {
			// 入力画面戻り時、表示更新
				RecreationInputData recInputData = RecreationInputData.getInstance();
				apiReturnType.dataList = recInputData.getDataList();
				adapter = new RecreationListAdapter(getActivity(),
						apiReturnType.dataList, listview);
				setListAdapter(adapter);

				return;
			}
			// The flag is set before the request is sent, so even a failed request is not repeated
			// by later resumes.
			alreadyDisplayed = true;
			commGetListData();

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/* リストのクリック処理。 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// A tap whose view is the row checkbox toggles selection; any other tap opens individual
		// input for that row.
		try {

			// チェックボタンをタッチした場合の処理
			if (view.getId() == R.id.rowCheckBox) {

				// isCheck counts taps, and an odd count means checked. Example: 0 becomes 1
				// (checkbox on), then 1 becomes 2 (off). Unchecking also resets the select-all
				// button image and sets animeButtonType to 2 and isAllCheck to false.
				adapter.isCheck[position]++;

				ImageButton imageButton = (ImageButton) view
						.findViewById(R.id.rowCheckBox);

				if (view != null) {
					if (adapter.isCheck[position] % 2 != 0) {
						imageButton.setImageResource(R.drawable.checkbox_on);
					} else {

						ImageButton chkAnimeButton = (ImageButton) getActivity()
								.findViewById(R.id.check_anime_button);

						chkAnimeButton
								.setImageResource(R.drawable.checkbox_off);
						animeButtonType = 2;
						isAllCheck = false;
						imageButton.setImageResource(R.drawable.checkbox_off);

					}
				}

				super.showChkText();

			} else {

				// ★過去日の場合は、選択モードのみとする。
				if (BaseActivity.isFuture) {
					return;
				}

				// ★選択モードの場合は、選択モードのみとする。
				if (mCheckClickCount != 0) {
					return;
				}

				// リスト選択時のアクティビティの呼び出し
				Intent intent = new Intent(getActivity(),
						RecreationInputActivity.class);

				String name = "";
				RecreationInputData recInputData = RecreationInputData
						.getInstance();

				RecreationData data = (RecreationData) recInputData.getDataList().get(position);

				// AMとPMの両方が登録済みなら入力画面に移動しない
				if (data.getAmResult().equals("") == false
						&& data.getPmResult().equals("") == false) {
					displayDialogNotInput("午前と午後の両方の内容を登録済みです");
					return;
				} else {
					if(data.getAmResult().equals("")) 
						name = "レク入力(AM)";
					else
						name = "レク入力(PM)";
				}

				intent.putExtra("name", name);
				intent.putExtra("チェック人数", String.valueOf(0));
				intent.putExtra("inputType", "個別");
				// Individual input passes the position as a String, whereas the batch buttons pass
				// an ArrayList<Integer>, so the receiver must read it according to inputType.
				intent.putExtra("position",String.valueOf(position));

				// Individual input edits one row, so the temporary list gets size 1.
				recInputData.initDataListTmp(1);

				startActivity(intent);

			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * Shows a dialog explaining why input cannot open; the OK listener is empty, so the button
	 * only dismisses it.
	 */
	private void displayDialogNotInput(String errMsg) {

		try {

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					getActivity());

			alertDialog.setTitle("入力画面に移動出来ません");
			alertDialog.setMessage(errMsg);
			alertDialog.setPositiveButton(
					getActivity().getResources().getString(
							R.string.DialogButtonOk),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

						}
					});
			alertDialog.create().show();

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		try {
			
			// Only request codes 1, 2 and 3 are handled. A null intent or a missing "状態" extra
			// throws, and the exception is logged.
			if(!((requestCode == 1) || (requestCode == 2) || (requestCode == 3)))
				return; 
			
			// When the result reports "変更済み", the returned "変更データ" list replaces
			// apiReturnType.dataList.
			if(data.getStringExtra("状態").equals("変更済み")){
				ArrayList<RecreationData> dataListdb = (ArrayList<RecreationData>) data
						.getSerializableExtra("変更データ");
				apiReturnType.dataList = (List) dataListdb;
					
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	
	}
	
	@Override
	public void commGetListData() {

		// The URL is the stored ConnectionUrl plus the Select path plus the query string, and the
		// same query is also passed as REQUEST. A missing preference leaves only the path and
		// query.
		try {

			SharedPreferences pref = ApplicationController.getInstance()
					.getSharedPreferences("CONNECTION_URL",
							Context.MODE_PRIVATE);

			String connectionUrl = pref.getString("ConnectionUrl", "");

			LogUtil.d(LogUtil.getTag(), "start");
			String urlStr = "/NursingCareRecord/Recreation/Select";

			urlStr = connectionUrl + urlStr;

			String request = makeRecreationListRequest();

			String[] param = new String[CommunicateDefine.InfoIndex.values().length];

			param[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";

			param[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";

			param[CommunicateDefine.InfoIndex.URL.ordinal()] = urlStr + request;
			param[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = request;

			AsyncTaskHttpRequest communicateTask = new AsyncTaskHttpRequest(
					getActivity(), param, this);

			// The request runs asynchronously; the result arrives in callbackSetApiReturnType and
			// then callbackFinish.
			communicateTask.execute();

			LogUtil.d(LogUtil.getTag(), "end");

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	}
	/**
	 * Builds "?recordDate=…&groupId=…" with the slashes removed from the record date; on an
	 * exception it returns "", so the request has no query.
	 */
	private String makeRecreationListRequest() {

		String recreationJson = "";

		try {

			LocalInfoData localInfoData = LocalInfoData.getInstance();

			int subGroupId = localInfoData.getSelectedSubGroupId();

			recreationJson = "?recordDate=" + getRecordDate().replace("/", "")
					+ "&groupId=" + subGroupId;

			LogUtil.d(LogUtil.getTag(), "RECREATION_JSON :" + recreationJson);

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

		return recreationJson;
	}
	
	@Override
	public void callbackSetApiReturnType(
			CommunicateDefine.ApiReturnType apiReturnType) {

		try {

			// Success replaces apiReturnType, rebuilds the adapter and stores the list in the
			// singleton, which later resumes, row taps and getTitleName read. Any other result
			// goes to the base class handler.
			if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {

				this.apiReturnType = apiReturnType;

				adapter = new RecreationListAdapter(getActivity(),
						this.apiReturnType.dataList, listview);
				
				setListAdapter(adapter);

			    //取得データは必ずグローバル変数に格納する
			    RecreationInputData.getInstance().setDataList(apiReturnType.dataList);
				
			} else {

				super.callbackSetApiReturnType(apiReturnType);
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}
	
	/**
	 * Tells the host only if onAttach's cast succeeded and onDestroyView has not cleared the
	 * reference.
	 */
	@Override
	public void callbackFinish() {
		if (callback != null) {
			callback.finishListUpdate();
		}

	}
	@Override
	public void onClick(View v) {
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			// Only the push icon is registered here, so the default branch only logs.
			switch (v.getId()) {
			case R.id.pushIcon:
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
	 * The adapter is detached before super.onDestroyView, then cleared. The result and callback
	 * references are dropped, so a later callbackFinish does nothing.
	 */
	@Override
	public void onDestroyView() {
		setListAdapter(null);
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
