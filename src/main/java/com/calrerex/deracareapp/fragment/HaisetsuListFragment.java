/*
 * Shows a list of records fetched from the server's NursingCareRecord/Excretion/Select endpoint
 * for the current record date and selected subgroup, and sends taps to the matching input or
 * history screens. The first onResume calls commGetListData, which starts an AsyncTaskHttpRequest;
 * its callbackSetApiReturnType builds the adapter and callbackFinish tells the host activity the
 * update is over. Later resumes rebuild the adapter from the list held by HaisetsuData instead of
 * calling the server. Row check boxes keep tap counts in the adapter, and the continuous and bulk
 * buttons send the checked positions on. No handler opens a screen while BaseActivity.isFuture is
 * true.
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

import com.calrerex.deracareapp.Adapter.HaisetsuListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.ContinuousInputActivity;
import com.calrerex.deracareapp.activity.HaisetsuHistoryActivity;
import com.calrerex.deracareapp.activity.HaisetsuInputActivity;
import com.calrerex.deracareapp.data.HaisetsuData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;

public class HaisetsuListFragment extends BaseListFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener, AsyncTaskHttpRequest.Callbacks {

	/**
	 * Holds the latest server result; the long-press handler reads rows from its dataList, so it
	 * must stay in step with the list shown.
	 */
	private CommunicateDefine.ApiReturnType apiReturnType = (new CommunicateDefine()).new ApiReturnType();

	public interface Callbacks {
		/**
		 * 更新処理終了通知処理
		 */
		public void finishListUpdate();
	}
	private Callbacks callback;
	/**
	 * Position of the last long-pressed row, set and read only inside the long-press listener.
	 */
	private int editPosition;

	@Override
	public void onAttach(Activity activity) {
		try {
			super.onAttach(activity);
			callback = (Callbacks) activity;
		} catch (Exception ex) {
			LogUtil.e(LogUtil.getTag(), ex.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// The inflated view is kept in the inherited field v, which onActivityCreated and
			// onResume search for buttons, so this must run first; errors are rethrown so a failed
			// inflate never returns a null view.
			v = inflater.inflate(R.layout.fragment_list_main, container, false);
			mSwipeRefreshLayout = (SwipeRefreshLayout) v
					.findViewById(R.id.swipe_refresh);

			// Implment Listeners
			mSwipeRefreshLayout.setOnRefreshListener(this);
		} catch (Exception ex) {
			LogUtil.e(LogUtil.getTag(), ex.toString());
			throw ex;
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);

			list = getListView();
			list.setOnItemClickListener(this);
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// The row position indexes apiReturnType.dataList directly, so a long press on
					// row 3 reads dataList.get(3).
					editPosition = position;

					//排泄の全選択チェックがOFFの時にのみ実行
					if (BaseActivity.isFuture == false
							&& mCheckClickCount == 0
							&& apiReturnType.dataList.get(editPosition)
									.getHistoryFlag().equals("1")) {

						String userName = apiReturnType.dataList.get(editPosition)
								.getUserName();
						String roomName = apiReturnType.dataList.get(editPosition)
								.getRoomName();

						String userId = apiReturnType.dataList.get(editPosition)
								.getUserId_2();

						Intent intent = new Intent(getActivity(),HaisetsuHistoryActivity.class);
						intent.putExtra("name", "排泄履歴");
						intent.putExtra("リスト番号", String.valueOf(editPosition));
						intent.putExtra("利用者名", userName);
						intent.putExtra("部屋番号", roomName);
						intent.putExtra("利用者ID", userId);
						startActivity(intent);

					}
					// Returning true consumes the long press even when no screen opens, so
					// onItemClick does not also fire for the same touch.
					return true;
				}
			});
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					try {
						if (adapter != null) {
							// Records how many rows are visible, refreshed on every scroll
							// callback.
							adapter.mViewCount = visibleItemCount;
						}
					} catch (NullPointerException ex) {
						LogUtil.e(LogUtil.getTag(), ex.toString());
					}
				}
			});

			renzoku = (ImageButton) v.findViewById(R.id.renzokuButton);
			ikkatsu = (ImageButton) v.findViewById(R.id.ikkatsuButton);


			renzoku.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d("連続入力 pos:" + mNowPosition, "---->" + mCheckCount);

					// While isFuture is set the button does nothing, not even the no-selection
					// dialog.
					if (BaseActivity.isFuture) {
						return;
					}

					// ArrayListの定義
					ArrayList<Integer> array = new ArrayList<Integer>();

					// 何もチェックしてなければ未選択ダイアログを表示
					if (getCheckPosition(0, array) == 0) {
						showNoSelectDialog();
					} else {
						Intent intent = new Intent(getActivity(),
								ContinuousInputActivity.class);
						intent.putExtra("name", "排泄");
						intent.putExtra("チェック人数",
								String.valueOf(mCheckCount));
						intent.putExtra("inputType", "連続");
						// Checked positions go as an ArrayList<Integer>, while individual input
						// below sends "position" as a String, so the receiving activity must
						// handle both types under the same key.
						intent.putExtra("position",array);
						startActivity(intent);
					}
				}
			});

			ikkatsu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d("一括入力", "---->");

					if ( BaseActivity.isFuture ) {
						return;
					}

					// ArrayListの定義
					ArrayList<Integer> array = new ArrayList<Integer>();

					//何もチェックしてなければ未選択ダイアログを表示
					if (getCheckPosition(0,array) == 0) {

						showNoSelectDialog();

					}else {
						Intent intent = new Intent(getActivity(),
								HaisetsuInputActivity.class);
						intent.putExtra("name", "排泄");
						intent.putExtra("チェック人数",
								String.valueOf(mCheckCount));
						intent.putExtra("position", array);
						intent.putExtra("inputType", "一括");
						startActivity(intent);
					}

				}
			});
		} catch (Exception ex) {
			LogUtil.e(LogUtil.getTag(), ex.toString());
		}
	}

	@Override
	public void onResume() {
		try {
			super.onResume();

			pushIcon = (ImageButton) v.findViewById(R.id.pushIcon);
			pushIcon.setImageResource(R.drawable.list_alert);
			pushIcon.setOnClickListener(this);

			if (LocalInfoData.getInstance().getPushAlert()) {
				pushIcon.setVisibility(View.VISIBLE);
			}else{
				pushIcon.setVisibility(View.GONE);
			}

			// Only the first resume calls the server; later resumes make a new adapter over
			// HaisetsuData's base list.
			if( alreadyDisplayed == true ) {
				HaisetsuData haisetsuData = HaisetsuData.getInstance();
				apiReturnType.dataList = haisetsuData.getBaseDataList();

				adapter = new HaisetsuListAdapter(getActivity(), apiReturnType.dataList, listview);
				setListAdapter(adapter);
			}else {
				alreadyDisplayed = true;
				commGetListData();
			}
		} catch (Exception ex) {
			LogUtil.e(LogUtil.getTag(), ex.toString());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if (view.getId() == R.id.rowCheckBox) {
				// isCheck counts taps rather than holding a flag: an odd count means checked, so
				// tap 1 gives 1 (on) and tap 2 gives 2 (off).
				adapter.isCheck[position]++;

				// チェックボックスのImageButtonを取得
				ImageButton image = (ImageButton) view
						.findViewById(R.id.rowCheckBox);
				if (view != null) {

					// Unchecking any row also switches the all-select button image off and sets
					// animeButtonType to 2 and isAllCheck to false, so all-select never stays on
					// with a row cleared.
					if ((adapter.isCheck[position] % 2) != 0) {
						image.setImageResource(R.drawable.checkbox_on);
					} else {
						ImageButton border = (ImageButton) getActivity()
								.findViewById(R.id.check_anime_button);
						border.setImageResource(R.drawable.checkbox_off);// 全選択が外れたら全選択ボタンをOFFに戻す

						animeButtonType = 2;
						isAllCheck = false;

						image.setImageResource(R.drawable.checkbox_off);
					}
				}
				// Lets the base class redraw the selected-count text after the change.
				super.showChkText();
			} else {
				// Opening a single row's input needs isFuture off and no row checked; the position
				// goes as a String with a check count of "0".
				if (BaseActivity.isFuture == false && mCheckClickCount == 0) {
					Intent intent = new Intent(getActivity(),
							HaisetsuInputActivity.class);
					intent.putExtra("inputType", "個別");
					intent.putExtra("チェック人数", "0");
					intent.putExtra("name", "排泄");
					intent.putExtra("position", String.valueOf(position));
					startActivity(intent);
				}
			}
		} catch (Exception ex) {
			LogUtil.e(LogUtil.getTag(), ex.toString());
		}
	}

	/**
	 * 一覧データ取得通信
	 */
	@Override
	public void commGetListData() {
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			SharedPreferences host = ApplicationController.getInstance()
					.getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
			// The base URL comes from the "CONNECTION_URL" preferences; if none is stored it is
			// empty and the URL starts at the path.
			String url = host.getString("ConnectionUrl", "");
			// Each slot of the array is addressed by the ordinal of its InfoIndex value, so the
			// array length follows that enum.
			String[] serverInfo = new String[CommunicateDefine.InfoIndex.values().length];
			serverInfo[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
			serverInfo[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
			// makeListRequest runs twice, once for the URL's query and once for the REQUEST slot,
			// so both hold the same string.
			serverInfo[CommunicateDefine.InfoIndex.URL.ordinal()] = url + "/NursingCareRecord/Excretion/Select" + makeListRequest();
			serverInfo[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeListRequest();
			new AsyncTaskHttpRequest(getActivity(), serverInfo, this).execute();
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception ex) {
			LogUtil.e(LogUtil.getTag(), ex.toString());
		}
	}

	@Override
	public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType result) {
		// The result is stored whether or not it succeeded; on failure the base class handles the
		// error and no adapter is built.
		apiReturnType = result;
		if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
			adapter = new HaisetsuListAdapter(getActivity(),apiReturnType.dataList, listview);
			setListAdapter(adapter);
		} else {

			super.callbackSetApiReturnType(result);
		}
	}

	/**
	 * 一覧取得リクエストのクエリ文字列作成
	 *
	 * @return クエリ文字列
	 */
	private String makeListRequest() {

		String request = "";
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			int mGroupId = LocalInfoData.getInstance().getSelectedSubGroupId();
			// Slashes are stripped from the record date, so "yyyy/MM/dd" with group 5 gives
			// "?recordDate=yyyyMMdd&groupId=5"; on an exception the empty string is returned and
			// the URL has no query.
			request = "?recordDate=" + getRecordDate().replace("/", "") +"&groupId=" +mGroupId;
			LogUtil.d(LogUtil.getTag(), "VITAL_JSON :" + request);
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception ex) {
			LogUtil.e(LogUtil.getTag(), ex.toString());
		}
		return request;
	}

	@Override
	public void callbackFinish() {

		// callback is null if the activity does not implement Callbacks or after onDestroyView, so
		// a late request finish is skipped here.
		if (callback != null) {
			callback.finishListUpdate();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			LogUtil.d(LogUtil.getTag(), "start");

			switch (v.getId()) {

			case R.id.pushIcon:
				// The only click this fragment handles itself is the push-alert icon, which passes
				// a fixed label to the base class.
				clickedPushIcon("おだやかタイム");
				break;

			default:
				LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
			}
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception ex) {
			LogUtil.e(LogUtil.getTag(), ex.toString());
		}
	}

	/**
	 * フラグメント破棄処理
	 */
	@Override
	public void onDestroyView() {
		try {
			// The adapter is detached from the list before the base view is destroyed, then
			// cleared and dropped along with the server result and the host callback.
			this.setListAdapter(null);
			super.onDestroyView();

			//Adapter破棄
			if (adapter != null) {
				adapter.clear();
				adapter = null;
			}

			//List破棄
			if (apiReturnType != null) {
				apiReturnType = null;
			}

			//Callback破棄
			if (callback != null) {
				callback = null;
			}

			// 終了ログ
			LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");
		} catch (Exception ex) {
			LogUtil.e(LogUtil.getTag(), ex.toString());
		}
	}
}
