/*
 * Shows one day's grooming records for the selected subgroup and opens input or history screens
 * from them. The first onResume fetches the list through commGetListData and AsyncTaskHttpRequest.
 * callbackSetApiReturnType then builds the adapter and stores the list in the GroomingInputData
 * singleton, which later resumes read back instead of fetching again. A tap on a row opens
 * individual input, and a long press opens history for rows whose history flag is "1". The renzoku
 * and ikkatsu buttons pass the checked row positions on. Check state is kept in the adapter's
 * isCheck counters, which are shared with the base class.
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

import com.calrerex.deracareapp.Adapter.GroomingListAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.ContinuousInputActivity;
import com.calrerex.deracareapp.activity.GroomingHistoryActivity;
import com.calrerex.deracareapp.activity.GroomingInputActivity;
import com.calrerex.deracareapp.data.GroomingInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;

public class GroomingListFragment extends BaseListFragment implements  View.OnClickListener,
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,AsyncTaskHttpRequest.Callbacks {

	//-- private field -------------------------------------------------------------------------

	private CommunicateDefine.ApiReturnType apiReturnType = (new CommunicateDefine()).new ApiReturnType();
	/**
	 * Set in onAttach from the host activity and cleared in onDestroyView.
	 */
	private Callbacks callback;
	/**
	 * Row index of the most recent long press, written before the guard so it updates even when
	 * nothing opens.
	 */
	private int editPosition;

	//-- public method -------------------------------------------------------------------------

	// アクティビティ起動時の処理
	@Override
	public void onAttach( Activity activity) {
		// A host activity that does not implement Callbacks only gets logged here, leaving
		// callback null, so callbackFinish then does nothing.
		try {
			super.onAttach( activity);
			callback = (Callbacks) activity;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	// リスト生成
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// The inflated layout is kept in v so onResume can find pushIcon in the same view
			// tree.
			v = inflater.inflate(R.layout.fragment_list_main, container, false);

			mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh);
			mSwipeRefreshLayout.setOnRefreshListener(this);

			return v;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			// Inflation failures are logged and then rethrown, because the fragment cannot
			// continue without its view.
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
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					editPosition = position;
					// This uses the same guard as onItemClick: no screen opens while
					// BaseActivity.isFuture is set or mCheckClickCount is nonzero.
					if (!BaseActivity.isFuture && mCheckClickCount == 0) {

						if(apiReturnType.dataList.get(editPosition).getHistoryFlag().equals("1")) {
							String userName = apiReturnType.dataList.get(editPosition).getUserName();
							String accommodationNo = apiReturnType.dataList.get(editPosition).getRoomName();
							String userID = apiReturnType.dataList.get(editPosition).getUserId_2();

							Intent intent = new Intent(getActivity(), GroomingHistoryActivity.class);
							intent.putExtra("name", "整容履歴");
							intent.putExtra("利用者名", userName);
							intent.putExtra("部屋番号", accommodationNo);
							intent.putExtra("利用者ID", userID);
							intent.putExtra("position", editPosition);
							startActivity(intent);
						}
					}
					// Returns true even when no screen opens, so the long press is always
					// consumed.
					return true;
				}
			});

			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
									 int visibleItemCount, int totalItemCount) {
					try {
						// Records how many rows are currently visible in adapter.mViewCount on
						// every scroll callback.
						if (adapter != null)
							adapter.mViewCount = visibleItemCount;
					} catch (NullPointerException e) {
						LogUtil.e(LogUtil.getTag(), e.toString());
					}
				}
			});

			// Both buttons are looked up in the host activity's layout, not in v. If either is
			// missing, setting its listener throws, the outer catch logs it, and the button
			// listeners are left unset.
			renzoku =  getActivity().findViewById(R.id.renzokuButton);
			ikkatsu = getActivity().findViewById(R.id.ikkatsuButton);

			renzoku.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d("連続入力 pos:" + mNowPosition, "---->" + mCheckCount);
					if (!BaseActivity.isFuture) {
						ArrayList<Integer> intList = new ArrayList<Integer>();
						// getCheckPosition fills intList with the checked row positions. A
						// returned count of zero shows the no-selection dialog instead of opening
						// input.
						int cnt = getCheckPosition(0, intList);
						if (cnt == 0) {
							showNoSelectDialog();
						} else {
							Intent intent = new Intent(getActivity(), ContinuousInputActivity.class);
							intent.putExtra("name", "整容");
							// The count sent comes from mCheckCount, not from cnt.
							intent.putExtra("チェック人数", String.valueOf(mCheckCount));
							intent.putExtra("inputType", "連続");
							intent.putExtra("position", intList);

							// The temporary list is sized to the number of checked rows. For
							// example, with 3 rows checked it gets 3 entries here, while the
							// ikkatsu button below always uses 1.
							GroomingInputData.getInstance().initDataListTmp(intList.size());

							startActivity(intent);
						}
					}
				}
			});

			ikkatsu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.d("一括入力","---->");
					if (!BaseActivity.isFuture) {
						ArrayList<Integer> intList = new ArrayList<Integer>();
						int cnt = getCheckPosition(0, intList);
						if (cnt == 0) {
							showNoSelectDialog();
						} else {
							Intent intent = new Intent(getActivity(), GroomingInputActivity.class);
							intent.putExtra("name", "整容");
							intent.putExtra("チェック人数", String.valueOf(mCheckCount));
							intent.putExtra("inputType", "一括");
							intent.putExtra("position", intList);

							GroomingInputData.getInstance().initDataListTmp(1);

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

			// 新着情報の表示
			pushIcon = (ImageButton) v.findViewById(R.id.pushIcon);
			pushIcon.setImageResource(R.drawable.list_alert);
			pushIcon.setOnClickListener(this);

			if (LocalInfoData.getInstance().getPushAlert()) {
				pushIcon.setVisibility(View.VISIBLE);
			} else {
				pushIcon.setVisibility(View.GONE);
			}

			// Only the first resume fetches from the server. Later resumes rebuild the adapter
			// from the singleton's list, so values stored there since the last resume are shown
			// without a new request.
			if (alreadyDisplayed) {
				GroomingInputData groomingInputData = GroomingInputData.getInstance();
				apiReturnType.dataList = groomingInputData.getDataList();

				adapter = new GroomingListAdapter(getActivity(), apiReturnType.dataList, listview);
				setListAdapter(adapter);
				return;
			} else {
				// The flag is set before the request is sent, so a failed fetch is not retried on
				// the next resume.
				alreadyDisplayed = true;
				commGetListData();
			}

			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	// 選択した行
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
		try {
			LogUtil.d(LogUtil.getTag(), "start");

			// A click on the checkbox increments the row's isCheck counter, and an odd value means
			// checked. For example, the counter goes 0→1 when checking and 1→2 when unchecking.
			if (view.getId() == R.id.rowCheckBox) {

				adapter.isCheck[(int)position]++;

				ImageButton checkBox = (ImageButton) view.findViewById(R.id.rowCheckBox);

				if (view != null) {
					if (adapter.isCheck[(int)position]%2 != 0) {
						checkBox.setImageResource(R.drawable.checkbox_on);
					} else {
						// Unchecking any single row also sets the host's check-all button to off
						// and clears isAllCheck.
						ImageButton btn = getActivity().findViewById(R.id.check_anime_button);
						btn.setImageResource(R.drawable.checkbox_off);
						animeButtonType = 2;
						isAllCheck = false;
						checkBox.setImageResource(R.drawable.checkbox_off);
					}
				}

				super.showChkText();

			} else if (!BaseActivity.isFuture && mCheckClickCount == 0){
				Intent intent = new Intent(getActivity(), GroomingInputActivity.class);
				intent.putExtra("name", "整容");
				intent.putExtra("チェック人数", "0");
				intent.putExtra("inputType", "個別");
				intent.putExtra("position", String.valueOf(position));

				GroomingInputData.getInstance().initDataListTmp(1);

				startActivity(intent);
			} else {
				LogUtil.d(LogUtil.getTag(), "未来の日付です");
			}

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent ) {
		try {
			LogUtil.d(LogUtil.getTag(), "start");

			// For request codes 1 to 3, the list is replaced only when the "状態" extra equals
			// "変更済み". A null intent throws here, and the exception is caught and logged.
			if (requestCode ==  1 || requestCode == 2 || requestCode == 3) {

				if (intent.getStringExtra("状態").equals("変更済み")) {
					@SuppressWarnings("unchecked")
					ArrayList arList = (ArrayList) intent.getSerializableExtra("変更データ");
					apiReturnType.dataList = arList;
				}
			}

			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	// 画面情報を取得するメソッド
	@Override
	public void commGetListData() {
		try {
			SharedPreferences sp = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Activity.MODE_PRIVATE);
			String connectionUrl = sp.getString("ConnectionUrl", "");

			LogUtil.d(LogUtil.getTag(), "start");

			// The array is sized to the number of InfoIndex values and filled by ordinal. Any slot
			// not assigned below stays null.
			String[] apiParameter = new String[CommunicateDefine.InfoIndex.values().length];

			apiParameter[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
			apiParameter[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
			// The same query string is appended to the URL and also sent as the request. For
			// example, with group id 7 the URL ends in "/Select?recordDate=<date without
			// slashes>&groupId=7".
			apiParameter[CommunicateDefine.InfoIndex.URL.ordinal()] = connectionUrl + "/NursingCareRecord/Grooming/Select" + makeListRequest();
			apiParameter[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeListRequest();

			// The request runs asynchronously. Because this fragment is passed as the callback
			// target, the response comes back through callbackSetApiReturnType.
			new AsyncTaskHttpRequest(
					((Activity) getActivity()), apiParameter, this
			).execute();

			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	// API戻り型にセットする
	@Override
	public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType retType) {
		try {
			// On success, the response replaces apiReturnType, a new adapter is shown, and the
			// list is handed to GroomingInputData so later resumes can rebuild from it.
			if (retType.result == CommunicateDefine.Result.SUCCEED) {

				this.apiReturnType = retType;

				adapter = new GroomingListAdapter(getActivity(), retType.dataList, listview);
				setListAdapter(adapter);

				GroomingInputData groomingInputData = GroomingInputData.getInstance();
				groomingInputData.setDataList(retType.dataList);
			} else {
				// Any result other than SUCCEED is left to the base class.
				super.callbackSetApiReturnType(retType);
			}

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	//-- private method -------------------------------------------------------------------------

	// リクエスト設定
	private String makeListRequest() {
		// If building the query throws, the empty initial value is returned and the URL gets no
		// query.
		String settingValue = "";
		try {
			LogUtil.d(LogUtil.getTag(), "start");

			int id = LocalInfoData.getInstance().getSelectedSubGroupId();
			// 内部データ作成
			settingValue = ( "?"+ "recordDate" + "=" +  getRecordDate().replace("/", "") + "&groupId=" + String.valueOf(id));

			LogUtil.d(LogUtil.getTag(), "VITAL_JSON :" + settingValue);
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
		return settingValue;
	}

	// 画面更新用インタフェース
	@Override
	public void callbackFinish() {
		// Does nothing if onAttach did not store a Callbacks host or onDestroyView already cleared it.
		if (callback != null) {
			callback.finishListUpdate();
		}
	}

	// プッシュアイコン押下時の処理
	@Override
	public void onClick(View v) {
		try {
			LogUtil.d(LogUtil.getTag(), "start");

			// pushIcon is the only view this class registers with this listener, so any other id
			// just logs an error.
			if (v.getId() == R.id.pushIcon) {
				clickedPushIcon("おだやかタイム");
			} else {
				LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
			}

			LogUtil.d(LogUtil.getTag(), "end");

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	@Override
	public void onDestroyView() {
		// The adapter is detached from the list before the view is destroyed, and then cleared and
		// dropped.
		setListAdapter(null);
		super.onDestroyView();

		if(adapter != null) {
			adapter.clear();
			adapter = null;
		}

		if(apiReturnType != null) {
			apiReturnType = null;
		}
		if(callback != null) {
			callback = null;
		}

		LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");
	}
	//-- interface -----------------------------------------------------------------------------

	public interface Callbacks {
		/**
		 * Called from callbackFinish so the host activity can react once the list update ends.
		 */
		public void finishListUpdate();
	}

}
