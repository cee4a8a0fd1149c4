/*
 * Shows one user's vital-sign history for the record date and lets a user whose role type is "9"
 * set a check result on a row. onResume sends a SELECT request through AsyncTaskHttpRequest, and
 * callbackSetApiReturnType builds the list adapter from the returned apiReturnType.dataList, the
 * shared list that every other method reads and edits. Tapping a row opens the footer buttons.
 * Touching a button leads to a confirmation dialog, or first to a remeasure-item dialog;
 * confirming changes the row at once and sends an UPDATE request, which the callback then commits
 * or reverts. The commType field tells the callback which request answered. Edits that come back
 * through onActivityResult are put back into the list in time order, and the newest values are
 * copied into LocalData or CheckInputData.
 */
package com.calrerex.deracareapp.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calrerex.deracareapp.Adapter.VitalHistoryAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.CheckInputData;
import com.calrerex.deracareapp.data.LocalData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.VitalHistoryData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;
import com.calrerex.deracareapp.server.CommunicateDefine.InfoIndex;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VitalHistoryFragment extends BaseHistoryFragment
		implements AdapterView.OnItemClickListener, View.OnTouchListener, AsyncTaskHttpRequest.Callbacks {

	/**
	 * Row chosen by the last onItemClick. The dialogs change its check result, and the failure
	 * path of callbackSetApiReturnType restores it.
	 */
	private VitalHistoryData data;

	/**
	 * This field and the button drawables below are loaded on every row tap, not at view creation.
	 * Until a row has been tapped, resetButtonImage and initButtonImage set null images.
	 */
	private Resources resources;
	// 入浴OKボタン押下時Drawable
	private Drawable srcBathOkOn;
	// 入浴OKボタン通常時Drawable
	private Drawable srcBathOkOff;
	// 入浴NGボタン押下時Drawable
	private Drawable srcBathNgOn;
	// 入浴NGボタン通常時Drawable
	private Drawable srcBathNgOff;
	// 再検ボタン押下時Drawable
	private Drawable srcRemeasureOn;
	// 再検ボタン通常時Drawable
	private Drawable srcRemeasureOff;
	// 確認ボタン押下時Drawable
	private Drawable srcCheckOn;
	// 確認ボタン通常時Drawable
	private Drawable srcCheckOff;

	/**
	 * Inflated view that every findViewById in the class searches. onDestroyView nulls it, and
	 * onCreateView inflates a new one.
	 */
	View rootView;

	// ListFooter
	// footerLayout
	private FrameLayout footer;
	// buttonBathLayout
	private LinearLayout buttonBath;
	// buttonCheckLayout
	private LinearLayout buttonCheck;
	// 入浴OKボタン
	private ImageButton buttonBathOk;
	// 入浴NGボタン
	private ImageButton buttonBathNg;
	// 再検ボタン
	private ImageButton buttonBathRemeasure;
	// 確認ボタン
	private ImageButton buttonCheckOk;
	// 再検ボタン
	private ImageButton buttonCheckRemeasure;
	// 確認ダイアログで押されたボタン
	private String button = "";
	// 編集ボタン識別用定数
	private static final int REQUEST_CODE_EDIT = 0;

	// 通信タイプ用リターン変数
	private CommunicateDefine.ApiReturnType apiReturnType = (new CommunicateDefine()).new ApiReturnType();

	// クリックする前の判定結果
	private String beforeCheckResult = "";
	// クリックして勝手に決定した判定結果（ボタンによって変わる判定結果）
	private String clickedCheckResult = "";
	// 再検項目
	private String remeasureType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			super.onCreate(savedInstanceState);
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}

	/**
	 * Copies the launch arguments into the base-class target fields, which later decide the
	 * request user ID and which footer layout is used. A missing arguments bundle makes
	 * getArguments return null; the exception is logged and rethrown, so view creation fails.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			rootView = inflater.inflate(R.layout.fragment_vital_history, container, false);

			Bundle args = getArguments();
			targetName = args.getString("利用者名");
			targetRoomId = args.getString("部屋番号");
			targetBathFlag = args.getString("入浴対象者");
			targetUserId = args.getString("利用者ID");
			// listPosition is read here but not used by any method in this class.
			listPosition = args.getInt("position");

			LogUtil.d(LogUtil.getTag(), "end");

			return rootView;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(),e.toString());
			throw e;
		}

	}

	/**
	 * Runs after onCreateView, so rootView and targetBathFlag are already set when getButtonLayout
	 * uses them to attach touch listeners.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			super.onActivityCreated(savedInstanceState);
			ListView listView = getListView();
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

					// editPosition has to be saved here, before the base-class dialog opens.
					// deleteSelectedList later uses it to find the row being replaced when the
					// edit screen returns.
					editPosition = position;
					changeSelectListBackColor(position);
					displayDialogModifyOrDelete(adapterView, position);

					return true;
				}
			});
			getButtonLayout();
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	}

	/**
	 * Only the first resume sends a network request. Later resumes, such as the return from the
	 * edit screen, rebuild the adapter from the cached dataList, so rows changed by sortEditList
	 * appear without a new request.
	 */
	@Override
	public void onResume() {
		try {
			LogUtil.d(LogUtil.getTag(),"start");
			super.onResume();
			if (alreadyDisplayed == true) {

				ListView listView = (ListView) rootView.findViewById(android.R.id.list);
				adapter = new VitalHistoryAdapter(getActivity(), apiReturnType.dataList, listView);
				setListAdapter(adapter);
				// This early return skips the closing log line. The same happens on every resume
				// after the first one.
				return;

			} else {

				// The flag is set before the request starts, so a resume that happens while the
				// request is still running does not send it again.
				alreadyDisplayed = true;
				// 通信でデータ取得（再取得）
				commGetVitalHistoryData();

			}
			LogUtil.d(LogUtil.getTag(),"end");
		} catch(Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			// selectedListPosition is the index that the UPDATE request and its callback use, so
			// it must point at the row the user is judging.
			selectedListPosition = position;
			resources = getResources();
			srcBathOkOn = resources.getDrawable(R.drawable.button_bath_ok_on);
			srcBathOkOff = resources.getDrawable(R.drawable.button_bath_ok);
			srcBathNgOn = resources.getDrawable(R.drawable.button_bath_ng_on);
			srcBathNgOff = resources.getDrawable(R.drawable.button_bath_ng);
			srcRemeasureOn = resources.getDrawable(R.drawable.button_remeasure_on);
			srcRemeasureOff = resources.getDrawable(R.drawable.button_remeasure);
			srcCheckOn = resources.getDrawable(R.drawable.button_check_on);
			srcCheckOff = resources.getDrawable(R.drawable.button_check);


			// リスト行押下時データ取得
			data = (VitalHistoryData) adapterView.getItemAtPosition(position);
			// Saved so the row can be reverted if the UPDATE request does not succeed. The dialog
			// overwrites the row's check result before the request is sent.
			beforeCheckResult = data.getCheckResult();

			changeSelectListBackColor(position);

			// rootRole：9は看護師
			if (LocalInfoData.getInstance().getSelectRoleType().equals("9")) {
				footer = (FrameLayout) rootView.findViewById(R.id.footerLayout);
				buttonBath = (LinearLayout) rootView.findViewById(R.id.buttonBathLayout);
				buttonCheck = (LinearLayout) rootView.findViewById(R.id.buttonCheckLayout);

				// Only one of the two button layouts is made visible. The other stays as the
				// layout file leaves it, which matches the buttons that getButtonLayout bound.
				footer.setVisibility(View.VISIBLE); // フッター出現
				// targetBathFlag：1は入浴あり
				if (targetBathFlag.equals("1")) {
					buttonBath.setVisibility(View.VISIBLE);
				} else {
					buttonCheck.setVisibility(View.VISIBLE);
				}

				// フッターの各ボタン画像の初期化
				initButtonImage(); // ボタン初期化

			} else {
				LogUtil.d(LogUtil.getTag(), "看護師でないためフッターは表示されません");
			}

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * フッターのボタンレイアウト取得
	 *
	 */
	private void getButtonLayout() {

		// Binds touch listeners only for the layout that matches targetBathFlag: three buttons
		// when the flag is "1", otherwise two. Every later method that touches buttons follows the
		// same branch, so the unbound set stays null.
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			// targetBathFlag：1は入浴あり
			if (targetBathFlag.equals("1")) {
				buttonBathOk = (ImageButton) rootView.findViewById(R.id.buttonBathOk);
				buttonBathNg = (ImageButton) rootView.findViewById(R.id.buttonBathNg);
				buttonBathRemeasure = (ImageButton) rootView.findViewById(R.id.buttonBathRemeasure);
				buttonBathOk.setOnTouchListener(this);
				buttonBathNg.setOnTouchListener(this);
				buttonBathRemeasure.setOnTouchListener(this);

			} else {
				buttonCheckOk = (ImageButton) rootView.findViewById(R.id.buttonCheckOk);
				buttonCheckRemeasure = (ImageButton) rootView.findViewById(R.id.buttonCheckRemeasure);
				buttonCheckOk.setOnTouchListener(this);
				buttonCheckRemeasure.setOnTouchListener(this);
			}
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * タッチされた時の処理を実装するメソッド
	 *
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Works only on ACTION_DOWN and returns false in every path, so the event is not consumed
		// and the button keeps its normal pressed behaviour.
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// Clears every highlight first, so only the touched button is shown as chosen.
				resetButtonImage(); // 画像を全て未選択状態に
				switch (v.getId()) {
					case R.id.buttonBathOk:
						buttonBathOk.setImageDrawable(srcBathOkOn);
						button = "入浴OK";
						LogUtil.d(LogUtil.getTag(), "入浴OKが押された");
						break;
					case R.id.buttonBathNg:
						buttonBathNg.setImageDrawable(srcBathNgOn);
						button = "入浴NG";
						LogUtil.d(LogUtil.getTag(), "入浴NGが押された");
						break;
					case R.id.buttonBathRemeasure:
						buttonBathRemeasure.setImageDrawable(srcRemeasureOn);
						button = "再検";
						// A remeasure button returns early. The confirmation dialog opens only
						// after onRemeasureButtonClicked has collected the items, from its OK
						// handler.
						onRemeasureButtonClicked();
						LogUtil.d(LogUtil.getTag(), "再検が押された");
						return false;
					case R.id.buttonCheckOk:
						buttonCheckOk.setImageDrawable(srcCheckOn);
						button = "確認";
						LogUtil.d(LogUtil.getTag(), "確認が押された");
						break;
					case R.id.buttonCheckRemeasure:
						buttonCheckRemeasure.setImageDrawable(srcRemeasureOn);
						button = "再検";
						onRemeasureButtonClicked();
						LogUtil.d(LogUtil.getTag(), "再検が押された");
						return false;
					default:
						LogUtil.d(LogUtil.getTag(), "他が押された");
						break;
				}
				// For every other button, including an unknown ID, the confirmation dialog opens
				// right away with the label stored in button.
				displayDialogChangeCheck();
			}
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

		return false;
	}

	/**
	 * 現在の判定結果に応じてボタン画像を設定
	 *
	 */
	private void initButtonImage() {

		// Highlights the button that matches the row's stored check result. Any other value, such
		// as "1" given to freshly edited rows, leaves all buttons unhighlighted. The cancel paths
		// call this to undo the highlight that onTouch set.
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			resetButtonImage();
			// targetBathFlag：1は入浴あり
			if (targetBathFlag.equals("1")) {
				// 入浴
				switch (data.getCheckResult()) {
					case "2": // 入浴OK
						buttonBathOk.setImageDrawable(srcBathOkOn);
						break;
					case "3": // 入浴NG
						buttonBathNg.setImageDrawable(srcBathNgOn);
						break;
					case "5": // 再検
						buttonBathRemeasure.setImageDrawable(srcRemeasureOn);
						break;
				}

			} else {
				switch (data.getCheckResult()) {
					case "4": // 確認
						buttonCheckOk.setImageDrawable(srcCheckOn);
						break;
					case "5": // 再検
						buttonCheckRemeasure.setImageDrawable(srcRemeasureOn);
						break;
				}
			}
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * ボタンをいったん未選択に初期化
	 *
	 */
	private void resetButtonImage() {

		// The images are drawables from the last row tap. The branch must match the one used in
		// getButtonLayout, because the other set of buttons is null.
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			// targetBathFlag：1は入浴あり
			if (targetBathFlag.equals("1")) {
				buttonBathOk.setImageDrawable(srcBathOkOff);
				buttonBathNg.setImageDrawable(srcBathNgOff);
				buttonBathRemeasure.setImageDrawable(srcRemeasureOff);
			} else {
				buttonCheckOk.setImageDrawable(srcCheckOff);
				buttonCheckRemeasure.setImageDrawable(srcRemeasureOff);
			}
			LogUtil.d(LogUtil.getTag(), "end");
		}catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * 選択されたボタンで判定を変更するか確認し、変更なら通信
	 *
	 */
	private void displayDialogChangeCheck() {

		try {
			LogUtil.d(LogUtil.getTag(), "start");
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(getActivity().getResources().getString(R.string.DialogTitleChangeCheck));
			// The message puts the chosen button label between the two resource strings.
			builder.setMessage(getActivity().getResources().getString(R.string.DialogMessageChangeCheckBegin) + button + getActivity().getResources().getString(R.string.DialogMessageChangeCheckEnd));
			builder.setPositiveButton(getActivity().getResources().getString(R.string.DialogButtonOk), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// The label is mapped to an index, and then the index to a check result code.
					// For example, "入浴NG" gives index 1 and code "3".
					int resultIndex = -1;
					switch (button) {
						case "入浴OK":
							resultIndex = 0;
							break;
						case "入浴NG":
							resultIndex = 1;
							break;
						case "確認":
							resultIndex = 2;
							break;
						case "再検査":
						case "再検":
							resultIndex = 3;
							break;
					}
					switch (resultIndex) {
						case 0:
							clickedCheckResult = "2";
							// Every result other than remeasure clears remeasureType, so the JSON
							// and the callback send all four remeasure flags as "0".
							remeasureType = "";
							break;
						case 1:
							clickedCheckResult = "3";
							remeasureType = "";
							break;
						case 2:
							clickedCheckResult = "4";
							remeasureType = "";
							break;
						// Remeasure keeps the digit string that onRemeasureButtonClicked stored
						// just before, so the selected items reach both makeCheckUpdate and the
						// callback.
						case 3:
						case 4:
							clickedCheckResult = "5";
							break;
					}

					// The row is changed before the request is sent, because makeCheckUpdate reads
					// checkResult from data. If the request fails, the callback restores
					// beforeCheckResult.
					data.setCheckResult(clickedCheckResult);

					commSetCheckUpdateData();

					// The footer is hidden as soon as the user confirms, before the server
					// answers. Hiding the frame also hides whichever button layout is inside it.
					footer.setVisibility(View.GONE);

					// 選択されたリスト行の背景色を標準色に
					changeSelectListBackColor(-1);
				}
			});
			builder.setNegativeButton(getActivity().getResources().getString(R.string.DialogButtonCancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Cancelling leaves data unchanged, so redrawing from it removes the highlight
					// that the touch set. The back-key path below does the same.
					initButtonImage();
				}
			});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					LogUtil.d(LogUtil.getTag(), "キャンセル");
					initButtonImage();

				}

			});

			AlertDialog dialog = builder.create();
			dialog.show();
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * バイタル履歴の取得処理を実行
	 */
	private void commGetVitalHistoryData() {

		// Setting commType to SELECT before starting the task tells callbackSetApiReturnType to
		// replace the whole list when the answer arrives.
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			commType = "SELECT";

			// The server base URL comes from the "CONNECTION_URL" preferences file, and defaults
			// to an empty string if nothing is stored.
			SharedPreferences sp = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
			String baseUrl = sp.getString("ConnectionUrl", "");

			// The params array is indexed by InfoIndex ordinals, so its length and slots follow
			// that enum.
			String[] params = new String[InfoIndex.values().length];
			params[InfoIndex.PROCESS.ordinal()] = "RECEIVE";
			params[InfoIndex.METHOD.ordinal()] = "POST";
			String select_url = "/VitalSigns/Select";
			// The query string is added to the URL and also passed as the request value, so
			// makeVitalHistoryRequest runs twice for each fetch.
			params[InfoIndex.URL.ordinal()] = baseUrl + select_url + makeVitalHistoryRequest();
			params[InfoIndex.REQUEST.ordinal()] = makeVitalHistoryRequest();
			new AsyncTaskHttpRequest(getActivity(), params, this).execute();
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	}

	/**
	 * バイタルの判定処理を実行
	 */
	private void commSetCheckUpdateData() {

		// commType UPDATE tells the callback to write the new result into the cached row at
		// selectedListPosition.
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			commType = "UPDATE";

			SharedPreferences sp = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
			String baseUrl = sp.getString("ConnectionUrl", "");
			LogUtil.d(LogUtil.getTag(), "start");

			String[] params = new String[InfoIndex.values().length];
			params[InfoIndex.PROCESS.ordinal()] = "SEND";
			params[InfoIndex.METHOD.ordinal()] = "POST";
			String link_url = "/VitalsignsCheck/Update";
			params[InfoIndex.URL.ordinal()] = baseUrl + link_url;
			// The body is the JSON from makeCheckUpdate, which reads the check result already
			// stored on data by the confirmation dialog.
			params[InfoIndex.REQUEST.ordinal()] = makeCheckUpdate();
			new AsyncTaskHttpRequest(getActivity(), params, this).execute();
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	}

	/**
	 * Called with the result of every request. commType, set by whichever request started last,
	 * picks the branch, so a SELECT answer that arrives after an UPDATE has started would take the
	 * UPDATE branch.
	 */
	@Override
	public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {

		try {
			if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
				if (commType.equals("SELECT")) {
					// This holder replaces the field, so every later read of dataList sees the
					// fetched rows.
					this.apiReturnType = apiReturnType;
					ListView listView = (ListView) rootView.findViewById(android.R.id.list);
					adapter = new VitalHistoryAdapter(getActivity(), this.apiReturnType.dataList, listView);

					// Highlights the selected row again after a reload, so the highlight survives
					// the new adapter.
					if (isListTouchColor == true) {
						adapter.setSelectListPosition(selectedListPosition);
					}

					setListAdapter(adapter);
				} else if (commType.equals("DELETE")) {

					// removePosition and the DELETE request come from the base class. The row is
					// removed through the adapter, and changeDeleteListView then reads
					// apiReturnType.dataList to decide what to copy out.
					adapter.remove((VitalHistoryData) adapter.getItem(removePosition));
					adapter.notifyDataSetChanged();

					changeDeleteListView(removePosition);
				} else if (commType.equals("UPDATE")) {
					// The cached row is updated in place instead of fetching the list again. The
					// checker name is the current user from LocalInfoData.
					VitalHistoryData data = (VitalHistoryData) this.apiReturnType.dataList.get(selectedListPosition);
					data.setCheckResult(clickedCheckResult);
					data.setCheckerName(LocalInfoData.getInstance().getName());
					// Each remeasure flag is set when its digit appears anywhere in remeasureType.
					// For example, "20" gives the first flag "1", the second "0", the third "1"
					// and the fourth "0". An empty string gives all "0".
					data.setBtRemeasureFlag(remeasureType.indexOf("0") != -1 ? "1" : "0");
					data.setBpRemeasureFlag(remeasureType.indexOf("1") != -1 ? "1" : "0");
					data.setpRemeasureFlag(remeasureType.indexOf("2") != -1 ? "1" : "0");
					data.setSpo2RemeasureFlag(remeasureType.indexOf("3") != -1 ? "1" : "0");
					this.apiReturnType.dataList.set(selectedListPosition, data);
					ListView listView = (ListView) rootView.findViewById(android.R.id.list);
					// A new adapter is built so that the list redraws the changed row.
					adapter = new VitalHistoryAdapter(getActivity(), this.apiReturnType.dataList, listView);
					setListAdapter(adapter);
					// In check-edit mode the check list is refreshed. Otherwise the newest values
					// are copied into LocalData and marked as changed.
					if (CheckInputData.getInstance().isCheckEdit() == true) {
						setCheckListData();
					} else {
						LocalData.getInstance().setIsDataChange(true);
						setVitalValue();
					}
				}
			} else {
				// 置き換えた判定を戻す
				if (commType.equals("UPDATE")) {
					// Reverts the optimistic change from the dialog and redraws the row and the
					// buttons from the old result.
					data.setCheckResult(beforeCheckResult);
					adapter.notifyDataSetChanged();
					initButtonImage();
				}
				// The base class handles every failed answer, whatever commType is.
				super.callbackSetApiReturnType(apiReturnType);
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * 削除された後のリスト表示
	 *
	 * @param position : リストのポジション
	 */
	@Override
	protected void changeDeleteListView(int position) {

		// Runs after a successful delete. In check-edit mode it only rebuilds the check list and
		// returns early, so the data-change flag is not set.
		try {
			LogUtil.d(LogUtil.getTag(), "一番下の項目を削除");
			LocalData localData = LocalData.getInstance();
			if (apiReturnType.dataList.size() == 0) {
				if (CheckInputData.getInstance().isCheckEdit() == true) {
					LogUtil.d(LogUtil.getTag(), "履歴がなくなりました");
					setCheckListData();
					return;
				} else {
					// When the last row is gone, LocalData is cleared to empty values and "0"
					// flags, because setVitalValue needs at least one row.
					localData.setRecordTime("");
					localData.changeBodyData("");
					localData.changeMaxBloodData("");
					localData.changeMinBloodData("");
					localData.changeMyakuData("");
					localData.changeSpoData("");
					localData.setComment("");
					localData.setHistoryFlag("0");
					localData.setCommentFlag("0");
					localData.setBtFlag("0");
					localData.setBtRemeasureFlag("0");
					localData.setSbpFlag("0");
					localData.setDbpFlag("0");
					localData.setBpRemeasureFlag("0");
					localData.setpFlag("0");
					localData.setpRemeasureFlag("0");
					localData.setSpo2RemeasureFlag("0");
					localData.setSpo2Flag("0");
					localData.setCheckResult("");
				}
			} else {
				if (CheckInputData.getInstance().isCheckEdit() == true) {
					setCheckListData();
					return;
				} else {
					setVitalValue();
				}
			}
			// Reached in both branches outside check-edit mode, so a delete always marks LocalData
			// as changed.
			localData.setIsDataChange(true);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * Only logs. Finished requests are handled in callbackSetApiReturnType.
	 */
	@Override
	public void callbackFinish() {

		LogUtil.d(LogUtil.getTag(), "end");
	}

	/**
	 * 表示データ編集処理
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a return from the edit screen, with the extra "状態" equal to "変更済み", puts the edited
		// row back. Other request codes are ignored. A null intent makes the check throw, and the
		// exception is logged.
		try {
			LogUtil.d(LogUtil.getTag(), "Fragment側のonActivityResult");
			// 編集結果が「変更済み」だった場合
			if (requestCode == REQUEST_CODE_EDIT && data.getStringExtra("状態").equals("変更済み")) {

				// The inner catch keeps a time or ID that is not a number from reaching the outer
				// catch. Either way the list may be left with the edited row removed.
				try {
					sortEditList();
				} catch (NumberFormatException error) {
					LogUtil.e(LogUtil.getTag(), error.toString());
				}
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * 編集結果を元のリストに反映
	 *
	 */
	private void sortEditList() {

		// Replaces the edited row with a new one built from LocalData, then inserts it in order of
		// ascending time, with ties broken by ascending record ID.
		try {
			LocalData localData = LocalData.getInstance();
			// The size is read before deleteSelectedList removes a row, so the last loop index,
			// listSize - 1, equals the new list size. That index acts as an append-at-end sentinel
			// with compareTime 0.
			int listSize = apiReturnType.dataList.size(); // リストのサイズ
			String isEditFlag = deleteSelectedList(); // 選択されたリストを削除
			// The time becomes an integer by replacing ":" with "1". For example, "09:30" becomes
			// 9130 and "12:05" becomes 12105. Times in the same HH:MM form keep their order.
			int	dataTime = Integer.parseInt(localData
					.acquireRecordData()
					.replace(":", "1")
					.trim()); // 新しく追加するデータの時間
			// Ties are compared with LocalData's record ID, but the row itself gets the edited
			// row's ID, which deleteSelectedList returned.
			String dataId = localData.getRecordId(); // 項目のID
			int compareTime; // 比較対象の時間
			String compareId = ""; // 比較対象のID
			VitalHistoryData tmpData = new VitalHistoryData(); // リストに追加する項目のデータ

			// 新しい項目のデータをセット
			if (localData.acquireBodyData().equals("")) {
				// The body value in LocalData is stored without its decimal point (see
				// setEditData), so dividing by 10 brings it back. For example, "365" becomes
				// "36.5".
				tmpData.setTaionValue(localData.acquireBodyData());
			} else
				tmpData.setTaionValue(String.valueOf(Integer.parseInt(localData.acquireBodyData()) / 10f));
			tmpData.setBloodHighValue(localData.acquireMaxBloodData());
			tmpData.setBloodLowValue(localData.acquireMinBloodData());
			tmpData.setPulseRateValue(localData.acquireMyakuData());
			tmpData.setSpo2Value(localData.acquireSpoData());
			tmpData.setRecordTime(localData.acquireRecordData());
			tmpData.setImagePath(localData.getImagePath());
			// The new row starts with check result "1" and every judgement and remeasure flag at
			// "0", so any earlier check on it is dropped.
			tmpData.setCheckResult("1");
			tmpData.setRecorderName(LocalInfoData.getInstance().getName());
			tmpData.setComment(localData.getComment());
			tmpData.setBtFlag("0");
			tmpData.setSbpFlag("0");
			tmpData.setDbpFlag("0");
			tmpData.setpFlag("0");
			tmpData.setSpo2Flag("0");
			tmpData.setBtRemeasureFlag("0");
			tmpData.setBpRemeasureFlag("0");
			tmpData.setpRemeasureFlag("0");
			tmpData.setSpo2RemeasureFlag("0");
			tmpData.setRecordId(isEditFlag); // 編集された項目のID

			// Example: the remaining rows are 09:00 and 12:00, and listSize was 3. At i = 0, 10130
			// > 9100, so the loop moves on. At i = 1, 10130 < 12100, so the row is inserted at
			// index 1.
			for (int i = 0; i < listSize; i++) {

				if (i == listSize - 1) {
					compareTime = 0;
					compareId = "";
				} else {
					VitalHistoryData compareData = (VitalHistoryData) apiReturnType.dataList.get(i);
					compareTime = Integer.parseInt(compareData
							.getRecordTime()
							.replace(":", "1")
							.trim()); // 比較対象データの時間
					compareId = compareData.getRecordId(); // 比較対象の項目ID
				}

				// Every insert branch refreshes the check list or LocalData and then breaks, so
				// the row is inserted once.
				if (dataTime < compareTime) { // 新しい項目が早ければ追加して終了
					apiReturnType.dataList.add(i, tmpData);
					if (CheckInputData.getInstance().isCheckEdit() == true) {
						setCheckListData();
					} else {
						localData.setIsDataChange(true);
						setVitalValue();
					}
					break;
				} else if (dataTime == compareTime) { // 新しい項目と比較対象が同じ時間であった場合

					// Equal times go before the compared row when the new ID is smaller. Otherwise
					// the next row is looked at.
					if (Integer.parseInt(dataId) < Integer.parseInt(compareId)) { // 新しい項目が比較対象よりID小さければ追加して終了
						apiReturnType.dataList.add(i, tmpData);
						if (CheckInputData.getInstance().isCheckEdit() == true) {
							setCheckListData();
						} else {
							localData.setIsDataChange(true);
							setVitalValue();
						}
						break;
					} else if (i + 1 == listSize - 1) { // 比較対象が最後尾の場合は最後尾の下に追加して終了
						// i + 1 is the sentinel index, so the compared row was the last real row
						// and the new one goes after it.
						apiReturnType.dataList.add(i + 1, tmpData);
						if (CheckInputData.getInstance().isCheckEdit() == true) {
							setCheckListData();
						} else {
							localData.setIsDataChange(true);
							setVitalValue();
						}
						break;
					} else {
						// Looks ahead one row: the new row goes before the next row unless that
						// row has the same time and a smaller ID.
						VitalHistoryData checkData = (VitalHistoryData) apiReturnType.dataList.get(i + 1);
						String timeStr = checkData
								.getRecordTime()
								.replace(":", "1")
								.trim();
						compareTime = Integer.parseInt(timeStr);
						if (compareTime == dataTime && Integer.parseInt(checkData.getRecordId()) > Integer.parseInt(dataId)) {
							// Like the other insert paths, this path and the one below refresh
							// LocalData or the check list before breaking.
							apiReturnType.dataList.add(i + 1, tmpData);
							if (CheckInputData.getInstance().isCheckEdit() == true) {
								setCheckListData();
							} else {
								localData.setIsDataChange(true);
								setVitalValue();
							}
							break;
						} else if (compareTime == dataTime && Integer.parseInt(checkData.getRecordId()) < Integer.parseInt(dataId)) {
							// The next row ties on time and has a smaller ID, so the loop moves on
							// and compares it at i + 1.
							continue;
						} else {
							apiReturnType.dataList.add(i + 1, tmpData);
							if (CheckInputData.getInstance().isCheckEdit() == true) {
								setCheckListData();
							} else {
								localData.setIsDataChange(true);
								setVitalValue();
							}
							break;
						}
					}

				} else { // 比較対象が最後尾の場合は最後尾に追加
					// A later time than a real row only moves the loop on. At the sentinel index
					// the row is appended at the end.
					if (i == listSize - 1) {
						apiReturnType.dataList.add(i, tmpData);
						if (CheckInputData.getInstance().isCheckEdit() == true) {
							setCheckListData();
						} else {
							localData.setIsDataChange(true);
							setVitalValue();
						}
						break;
					}
				}
			}

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}

	/**
	 * 最新の値をLocalDataのフィールドに設定
	 */
	private void setVitalValue() {

		// Assumes a non-empty list sorted oldest first, which every caller ensures. An empty list
		// makes get(size - 1) throw, and only NumberFormatException is caught here.
		try {
			VitalHistoryData data;
			String taionValue = "";
			String bloodHighValue = "";
			String bloodLowValue = "";
			String pulseRateValue = "";
			String spo2Value = "";
			String commentFlag = "0";
			String recordTime = "";
			// judgeResult holds the body, systolic, diastolic, pulse and SpO2 flags in that order,
			// and remeasureType holds four remeasure flags. Both start at "0" for vitals that no
			// row recorded.
			String[] judgeResult = new String[5];
			String[] remeasureType = new String[4];
			for (int i = 0; i < 5; i++) // リストを作り直すためデータを初期化
				judgeResult[i] = "0";
			for (int i = 0; i < 4; i++) // リストを作り直すためデータを初期化
				remeasureType[i] = "0";

			int size = apiReturnType.dataList.size();
			// Each vital takes its value from the newest row where that value is not empty. For
			// example, if only the oldest row has a pulse, that pulse is kept even when newer rows
			// lack one.
			for (int i = 0; i < size; i++) {
				data = (VitalHistoryData) apiReturnType.dataList.get(i);
				if (!data.getTaionValue().equals("")) {
					taionValue = data.getTaionValue();
					judgeResult[0] = data.getBtFlag();
				}
				// The low pressure value and both pressure flags are taken from the same row as
				// the high value, so a pair from one row is never split.
				if (!data.getBloodHighValue().equals("")) {
					bloodHighValue = data.getBloodHighValue();
					bloodLowValue = data.getBloodLowValue();
					judgeResult[1] = data.getSbpFlag();
					judgeResult[2] = data.getDbpFlag();
				}
				if (!data.getPulseRateValue().equals("")) {
					pulseRateValue = data.getPulseRateValue();
					judgeResult[3] = data.getpFlag();
				}
				if (!data.getSpo2Value().equals("")) {
					spo2Value = data.getSpo2Value();
					judgeResult[4] = data.getSpo2Flag();
				}
				// The comment flag and record time always come from the last row. Setting them
				// inside the loop gives the same result as setting them once after it.
				data = (VitalHistoryData) apiReturnType.dataList.get(size - 1);
				if (!data.getComment().trim().isEmpty() || !data.getImagePath().equals("")) {
					commentFlag = "1";
				}

				recordTime = data.getRecordTime();
			}
			// Remeasure flags and the check result also come from the last row only, not from the
			// newest non-empty row.
			data = (VitalHistoryData) apiReturnType.dataList.get(size - 1);
			remeasureType[0] = data.getBtRemeasureFlag();
			remeasureType[1] = data.getBpRemeasureFlag();
			remeasureType[2] = data.getpRemeasureFlag();
			remeasureType[3] = data.getSpo2RemeasureFlag();

			setEditData(recordTime, taionValue, bloodHighValue, bloodLowValue, pulseRateValue, spo2Value, commentFlag,
					judgeResult, remeasureType, data.getCheckResult());

		} catch (NumberFormatException e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * 判定ページのリストに表示するデータをセット
	 *
	 */
	private void setCheckListData() {

		// Fills the check screen's list: a placeholder entry when the list is empty, the only row
		// when there is one, and otherwise the last two rows.
		CheckInputData checkInputData = CheckInputData.getInstance();
		int listSize = apiReturnType.dataList.size(); // リストのサイズ
		if (listSize == 0) {
			// The placeholder's body value is the text "データなし". Its other fields stay as
			// initLocalDataList left them.
			checkInputData.initLocalDataList(1, "");
			((CheckInputData) checkInputData.getLocalDataList().get(0)).setBtValue("データなし");
			checkInputData.setSaveEditData(true);
		} else if (listSize < 2) {
			checkInputData.initLocalDataList(1, "");
			setCheckInputData(1);
		} else {
			checkInputData.initLocalDataList(2, "");
			setCheckInputData(2);
		}
	}

	/**
	 * 判定ページのリスト表示データ（VitalHistoryData）をCheckInputDataにセット
	 *
	 */
	private void setCheckInputData(int listCnt) {

		// The caller gives listCnt 1 only when there are rows and 2 only when there are at least
		// two, so the indexes below stay in range.
		CheckInputData checkInputData = CheckInputData.getInstance();
		int listSize = apiReturnType.dataList.size(); // リストのサイズ

		for (int i = 0; i < listCnt; i++) {
			CheckInputData data;
			VitalHistoryData item;
			if (listCnt == 1) {
				data = (CheckInputData) checkInputData.getLocalDataList().get(0);
				item = (VitalHistoryData) apiReturnType.dataList.get(0);
			} else {
				// With two entries, slot 0 gets the second-to-last row and slot 1 gets the last
				// row, so the newest row always comes last.
				if (i == 0) {
					data = (CheckInputData) checkInputData.getLocalDataList().get(0);
					item = (VitalHistoryData) apiReturnType.dataList.get(listSize - 2);
				} else {
					data = (CheckInputData) checkInputData.getLocalDataList().get(1);
					item = (VitalHistoryData) apiReturnType.dataList.get(listSize - 1);
				}
			}
			data.setBtValue(item.getTaionValue());
			data.setSbpValue(item.getBloodHighValue());
			data.setDbpValue(item.getBloodLowValue());
			data.setPValue(item.getPulseRateValue());
			data.setSpo2Value(item.getSpo2Value());
			data.setRecordTime(item.getRecordTime());
			data.setCheckResult(item.getCheckResult());
			data.setBtRemeasureFlag(item.getBtRemeasureFlag());
			data.setBpRemeasureFlag(item.getBpRemeasureFlag());
			data.setpRemeasureFlag(item.getpRemeasureFlag());
			data.setSpo2RemeasureFlag(item.getSpo2RemeasureFlag());
			// The comment flag is "1" when the row has comment text or an image path, and "0" when
			// both are empty.
			if (item.getComment().equals("") && item.getImagePath().equals("")) {
				data.setCommentFlag("0");
			} else {
				data.setCommentFlag("1");
			}
		}
		// Marks the check data as saved. This runs only after both slots are filled.
		checkInputData.setSaveEditData(true);
	}

	/**
	 * LocalDataに逐次保存
	 */
	private void setEditData(String recordTime, String taionValue, String bloodHighValue, String bloodLowValue,
							 String pulseRateValue, String spo2Value, String commentFlag, String[] judgeValue,
							 String[] remeasureType, String checkResult) {

		try {
			LocalData localData = LocalData.getInstance();
			localData.setRecordTime(recordTime);
			// Removing the decimal point stores the body value as a plain digit string. For
			// example, "36.5" becomes "365", which sortEditList later divides by 10.
			localData.changeBodyData(taionValue.replace(".", ""));
			localData.changeMaxBloodData(bloodHighValue);
			localData.changeMinBloodData(bloodLowValue);
			localData.changeMyakuData(pulseRateValue);
			localData.changeSpoData(spo2Value);
			localData.setCommentFlag(commentFlag);
			localData.setHistoryFlag("1");
			localData.setCheckResult(checkResult);
			localData.setBtFlag(judgeValue[0]);
			localData.setSbpFlag(judgeValue[1]);
			localData.setDbpFlag(judgeValue[2]);
			localData.setpFlag(judgeValue[3]);
			localData.setSpo2Flag(judgeValue[4]);
			localData.setBtRemeasureFlag(remeasureType[0]);
			localData.setBpRemeasureFlag(remeasureType[1]);
			localData.setpRemeasureFlag(remeasureType[2]);
			localData.setSpo2RemeasureFlag(remeasureType[3]);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	}

	/**
	 * LocalDataに逐次保存
	 *
	 * @param vData : 一番下の項目のデータ
	 */
	private void setEditData(VitalHistoryData vData) {

		// Copies one row's fields straight into LocalData. Unlike the other overload, it stores
		// the comment text instead of a comment flag and takes every flag from this row.
		try {
			LocalData localData = LocalData.getInstance();
			localData.setRecordTime(vData.getRecordTime());
			localData.changeBodyData(vData.getTaionValue().replace(".", ""));
			localData.changeMaxBloodData(vData.getBloodHighValue());
			localData.changeMinBloodData(vData.getBloodLowValue());
			localData.changeMyakuData(vData.getPulseRateValue());
			localData.changeSpoData(vData.getSpo2Value());
			localData.setComment(vData.getComment());
			localData.setHistoryFlag("1");
			localData.setCheckResult(vData.getCheckResult());
			localData.setBtFlag(vData.getBtFlag());
			localData.setSbpFlag(vData.getSbpFlag());
			localData.setDbpFlag(vData.getDbpFlag());
			localData.setpFlag(vData.getpFlag());
			localData.setSpo2Flag(vData.getSpo2Flag());
			localData.setBtRemeasureFlag(vData.getBtRemeasureFlag());
			localData.setBpRemeasureFlag(vData.getBpRemeasureFlag());
			localData.setpRemeasureFlag(vData.getpRemeasureFlag());
			localData.setSpo2RemeasureFlag(vData.getSpo2RemeasureFlag());
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	}

	/**
	 * 編集前の情報をリストから切り離す
	 */
	private String deleteSelectedList() {

		try {
			int listSize = apiReturnType.dataList.size();
			// Removing the newest row changes the latest values, so LocalData is marked as changed
			// before the row is removed.
			if (editPosition == listSize - 1) {
				LocalData.getInstance().setIsDataChange(true);
			}
			VitalHistoryData data = (VitalHistoryData) apiReturnType.dataList
					.get(editPosition);
			String dataId = data.getRecordId();
			// This removes by int index, so the row at editPosition is dropped, not an object
			// equal to it.
			apiReturnType.dataList.remove(editPosition);

			return dataId;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			// On failure the new row gets an empty record ID.
			return "";
		}
	}

	/**
	 * バイタル履歴取得用のクエリ文字列を作成
	 *
	 * @return クエリ文字列
	 */
	private String makeVitalHistoryRequest() {

		String url = "";
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			// Parsing the user ID drops leading zeros, so "0012" is sent as 12. A value that is
			// not a number makes this method return an empty query.
			Integer userId = Integer.parseInt(targetUserId);
			// The record date is sent with its slashes removed.
			url = "?recordDate=" + getRecordDate().replace("/", "") + "&userId=" + userId;
			LogUtil.d(LogUtil.getTag(), "VITAL_JSON :" + url);
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

		return url;
	}

	/**
	 * 判定更新用のJsonを作成
	 *
	 * @return JSON文字列
	 */
	private String makeCheckUpdate() {

		String url = "";
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			JSONObject json_accessServer = new JSONObject();
			JSONArray json_checkList_array = new JSONArray();
			// Uses selectedListPosition, the row tapped before the dialog opened, to take the
			// record ID from the cached list.
			int position = selectedListPosition;
			JSONObject json_checkList = new JSONObject();

			json_checkList.put("userId", LocalData.getInstance().getUserId_2());
			json_checkList.put("checkerUserId", LocalInfoData.getInstance().getUserId());
			json_checkList.put("recordDate", super.getRecordDate().replace("/", ""));
			json_checkList.put("recordId", ((VitalHistoryData) apiReturnType.dataList.get(position)).getRecordId());
			json_checkList.put("checkResult", data.getCheckResult());
			// Each remeasure flag is "1" when its digit appears in remeasureType. This matches the
			// flags the callback writes into the row on success.
			if (remeasureType.indexOf("0") != -1) json_checkList.put("bodyTemperatureRemeasure", "1");
			else json_checkList.put("bodyTemperatureRemeasure", "0");
			if (remeasureType.indexOf("1") != -1) json_checkList.put("bloodPressureRemeasure", "1");
			else json_checkList.put("bloodPressureRemeasure", "0");
			if (remeasureType.indexOf("2") != -1) json_checkList.put("pulseRateRemeasure", "1");
			else json_checkList.put("pulseRateRemeasure", "0");
			if (remeasureType.indexOf("3") != -1) json_checkList.put("spo2Remeasure", "1");
			else json_checkList.put("spo2Remeasure", "0");

			// The request always holds a one-item "checkList" array for the single selected row.
			json_checkList_array.put(json_checkList);

			json_accessServer.put("checkList", json_checkList_array);

			url = json_accessServer.toString();
			LogUtil.d(LogUtil.getTag(), "jsonString: " + url);
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

		return url;
	}

	/**
	 * 再検ボタンが押されたときに再検項目を選択
	 */
	private void onRemeasureButtonClicked() {
		// Holds the indexes of the checked items in items, in the order they were checked. The
		// final dialog reads the list once.
		final ArrayList<Integer> checkedItems = new ArrayList<>();
		// Item order sets the digits: index 0 through 3 match the digits that makeCheckUpdate and
		// the callback look for.
		String[] items = {"体温", "血圧", "脈拍", "SpO2"};

		try {
			new AlertDialog.Builder(getActivity())
					.setTitle("再検項目選択")
					.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {

							// The cast to Integer makes this call remove(Object), so the checked
							// index value is removed. remove(int) would remove by list position
							// instead.
							if (isChecked) checkedItems.add(which);
							else checkedItems.remove((Integer) which);
						}
					})
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Digits are joined in click order. For example, checking item 3 and
							// then item 0 gives "30". The readers use indexOf, so the order does
							// not matter.
							String strReMeasureItem = "";
							for (Integer checkedItem : checkedItems) {
								LogUtil.d(LogUtil.getTag(), "チェック番号 : " + checkedItem);
								strReMeasureItem += checkedItem.toString();
							}
							remeasureType = strReMeasureItem;

							// No selection shows a warning and clears the remeasure highlight. The
							// confirmation dialog opens only when at least one item is checked.
							if (checkedItems.size() == 0) {
								showNoCheckDialog();
								initButtonImage();
							} else {
								displayDialogChangeCheck();
							}
						}
					})
					.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Cancelling returns the buttons to the row's stored result. Because
							// the dialog is not cancelable, these buttons are the only way to
							// close it.
							initButtonImage();
							adapter.notifyDataSetInvalidated();
						}
					})
					.setCancelable(false)
					.show();
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * 再検項目未選択アラートダイアログの表示
	 */
	private void showNoCheckDialog() {

		new AlertDialog.Builder(getActivity())
				.setTitle("再検項目未選択")
				.setMessage("再検項目が選択されていません")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Invalidating the adapter redraws the list after the warning is closed.
						adapter.notifyDataSetInvalidated();
					}
				})
				.setCancelable(false)
				.show();
	}

	/**
	 * Fragmentのビューが破棄される時に呼び出される
	 *
	 */
	@Override
	public void onDestroyView() {

		/* フィールド破棄 */
		setListAdapter(null);
		// The adapter was detached from the list before this call. The fields below are nulled
		// afterwards, while apiReturnType and alreadyDisplayed are kept, so a recreated view
		// reuses the cached list.
		super.onDestroyView();
		if (rootView != null) rootView = null;
		// Clearing the adapter may also clear the list it holds, depending on how
		// VitalHistoryAdapter stores its data.
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		// Touch listeners are removed so the old buttons no longer refer to this fragment.
		if (buttonBathOk != null) {
			buttonBathOk.setOnTouchListener(null);
			buttonBathOk.setImageDrawable(null);
			buttonBathOk = null;
		}
		if (buttonBathNg != null) {
			buttonBathNg.setOnTouchListener(null);
			buttonBathNg.setImageDrawable(null);
			buttonBathNg = null;
		}
		if (buttonBathRemeasure != null) {
			buttonBathRemeasure.setOnTouchListener(null);
			buttonBathRemeasure.setImageDrawable(null);
			buttonBathRemeasure = null;
		}
		if (buttonCheckOk != null) {
			buttonCheckOk.setOnTouchListener(null);
			buttonCheckOk.setImageDrawable(null);
			buttonCheckOk = null;
		}
		if (buttonCheckRemeasure != null) {
			buttonCheckRemeasure.setOnTouchListener(null);
			buttonCheckRemeasure.setImageDrawable(null);
			buttonCheckRemeasure = null;
		}
		if (footer != null) footer = null;
		if (buttonBath != null) buttonBath = null;
		if (buttonCheck != null) buttonCheck = null;
		// Drawables are loaded again on the next row tap, so dropping them here does not affect
		// later use.
		if (resources != null) resources = null;
		if (srcBathOkOn != null) srcBathOkOn = null;
		if (srcBathOkOff != null) srcBathOkOff = null;
		if (srcBathNgOn != null) srcBathNgOn = null;
		if (srcBathNgOff != null) srcBathNgOff = null;
		if (srcRemeasureOn != null) srcRemeasureOn = null;
		if (srcRemeasureOff != null) srcRemeasureOff = null;
		if (srcCheckOn != null) srcCheckOn = null;
		if (srcCheckOff != null) srcCheckOff = null;

		LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");
	}
}
