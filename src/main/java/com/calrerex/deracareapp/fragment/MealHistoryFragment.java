/*
 * Shows the meal and water intake history of one care recipient for the record date, and keeps
 * that recipient's row in the shared MealData list in step with edits and deletions made here. On
 * first resume it posts a SELECT request; the callback stores the result in the class-level
 * apiReturnType, builds a MealHistoryAdapter over its dataList and fills the footer. Later resumes
 * reuse that list, first re-sorting an edited row through changeList when MealData flags an edit.
 * A delete sends a DELETE request whose callback drops the row and rewrites the main list entry at
 * listPosition. commType tells the shared callback which request answered.
 */
package com.calrerex.deracareapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.deracareapp.Adapter.MealHistoryAdapter;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.MealData;
import com.calrerex.deracareapp.data.MealHistoryData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.List;

/**
 * 食事画面の履歴一覧フラグメントクラス
 */
public class MealHistoryFragment extends BaseHistoryFragment
	implements AsyncTaskHttpRequest.Callbacks, AdapterView.OnItemClickListener {

	/**
	 * Edited record from the MealData singleton; only element 0 is read, as the edited values and
	 * the time and RecordId used for re-sorting.
	 */
	private List<MealData> checkData;
	/**
	 * Rows of the main list screen, indexed by listPosition.
	 */
	private List<MealData> inputData;
	private MealData mealData;
	/**
	 * Screen type label from the arguments; it is compared with labels from
	 * conversionMealTypeString, so changes reach the main list only when the row's type matches
	 * this screen.
	 */
	private String listType;
	/**
	 * Raw type of the row being deleted, kept until the DELETE callback runs changeDeleteListView.
	 */
	private String deleteListType;
	/**
	 * Index of this recipient's row in the main list, parsed from the arguments.
	 */
	private int listPosition;
	/**
	 * Root view; its finders are used to reach the list and footer texts.
	 */
	private View v;
	//履歴の水分の合計値保持
	private int waterTotalValue = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			v = inflater.inflate(R.layout.fragment_meal_history, container, false);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(),e.toString());
			// Logged and rethrown, so an inflate failure still stops the fragment.
			throw e;
		}

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);

			// 引数から値を取得して画面に反映
			Bundle bundle = getArguments();
			targetName = bundle.getString("利用者名");
			targetRoomId = bundle.getString("部屋番号");
			targetUserId = bundle.getString("利用者ID");
			// A missing or non-numeric index makes parseInt throw; the catch below then logs it
			// and the click listeners are never attached.
			listPosition = Integer.parseInt(bundle.getString("リスト番号"));
			listType = bundle.getString("画面種別");
			LogUtil.d(LogUtil.getTag(), "画面種別 : " + listType);

			// リストタッチ時の背景色の設定を行う。
			ListView lv = getListView();
			lv.setOnItemClickListener(this);

			// リストロングタッチ時に編集・削除ダイアログを表示する。
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					//自分の選択したリストを色付け
					changeSelectListBackColor(position);
					//編集・削除ダイアログ表示
					displayDialogModifyOrDelete(parent, position);
					//return値：falseの場合
					//ロングタッチ処理 ＋ タッチ処理 が両方走る
					//return値：trueの場合
					//ロングタッチ処理 のみ
					return true;
				}
			});
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}

	@Override
	public void onResume() {
		try {
			super.onResume();

			// The flag is set right after the request starts, not after its reply, so this branch
			// reuses apiReturnType.dataList without asking the server again.
			if (alreadyDisplayed) {
				//画面がすでに表示されている場合
				//Singletonからデータ取得
				mealData = MealData.getInstance();
				checkData = mealData.getLocalDataList();
				// changeList must run before the adapter is rebuilt so the new adapter shows the
				// re-sorted list.
				if (mealData.isEditDataChange()) {
					//リスト順位の変更
					changeList();
				}
				ListView lv = (ListView) v.findViewById(android.R.id.list);
				adapter = new MealHistoryAdapter(getActivity(), apiReturnType.dataList, lv);
				setListAdapter(adapter);
			} else {
				//初回画面表示
				commGetMealHistoryData();
				alreadyDisplayed = true;
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}

	/**
	 * リストタッチイベント
	 * @param parent 何もしない。
	 * @param view 何もしない。
	 * @param position リストの選択項目のインデックス
	 * @param id 何もしない。
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Kept so a rebuilt adapter can mark the same row again when isListTouchColor is set.
			selectedListPosition = position;
			// 選択中のテキストの色を変える。
			changeSelectListBackColor(position);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}

	/**
	 * 履歴リスト用サーバ通信を行う。
	 */
	private void commGetMealHistoryData() {
		LogUtil.d(LogUtil.getTag(), "start");

		try {
			// Set before the request so the shared callback takes the SELECT branch.
			commType = "SELECT";
			String requestsUrl = "";
			// Base URL from preferences; with no saved value it is empty and only the path and
			// query remain.
			requestsUrl = ApplicationController.getInstance()
					.getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE)
					.getString("ConnectionUrl", "");
			// Array sized to the InfoIndex enum and filled by ordinal, so each slot matches the
			// index AsyncTaskHttpRequest reads.
			String info[] = new String[CommunicateDefine.InfoIndex.values().length];
			info[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
			info[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
			info[CommunicateDefine.InfoIndex.URL.ordinal()] = requestsUrl.concat(
					"/NursingCareRecord/MealAndWater/Select") + makeListRequest();
			info[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeListRequest();
			new AsyncTaskHttpRequest(getActivity(), info, this).execute();
			LogUtil.d(LogUtil.getTag(), "end");

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * 履歴リスト用通信時の引数作成
	 * @return クエリ文字列
	 */
	private String makeListRequest(){
		String mealHistoryJson= "";
		try {
			// Parsing drops leading zeros, so "007" is sent as 7; a non-numeric id throws before
			// the string is built, leaving it empty.
			Integer userId = Integer.parseInt(targetUserId);
			// Slashes are stripped from the record date before it goes into the query.
			mealHistoryJson = "?recordDate=" + getRecordDate().replace("/", "")
					+ "&userId=" + userId;

			LogUtil.d(LogUtil.getTag(), "MEAL_HISTORY_JSON :" + mealHistoryJson);

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

		return mealHistoryJson;
	}

	@Override
	public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType apiReturnType) {

		if (apiReturnType.result == CommunicateDefine.Result.SUCCEED) {
			if (commType.equals("SELECT")) {
				// Stored at class level so onResume and changeList can work on the same list
				// later.
				MealHistoryFragment.apiReturnType = apiReturnType;
				ListView lv = (ListView) v.findViewById(android.R.id.list);
				MealHistoryFragment.this.adapter = new MealHistoryAdapter(getActivity(), MealHistoryFragment.apiReturnType.dataList, lv);
				if (isListTouchColor){
					//アダプターにて自分でタッチした列のポジションを引数として保持
					MealHistoryFragment.this.adapter.setSelectListPosition(selectedListPosition);
				}
				MealHistoryFragment.this.setListAdapter(MealHistoryFragment.this.adapter);
				//スペースに合計を表示
				setFooterText();
		} else if (commType.equals("DELETE")) {
				//リストからデータを削除
				adapter.remove((MealHistoryData)adapter.getItem(removePosition));
				//リスト更新
				adapter.notifyDataSetChanged();
				//一覧画面のリストの更新
				changeDeleteListView(removePosition + 1);
			}

		} else {
			// Failures of either request are left to the base class.
			super.callbackSetApiReturnType(apiReturnType);
		}
	}

	@Override
	protected void deleteListData(AdapterView<?> parent, int position) {
		try {
			ListView lv = (ListView) parent;
			removePosition = position;
			//長押した場所のオブジェクトを取得
			MealHistoryData lobj = (MealHistoryData)lv.getItemAtPosition(removePosition);
			// Saved for changeDeleteListView, which needs the type of the row after it is gone.
			deleteListType = lobj.getType();

			commDeleteRecordData(
					"/NursingCareRecord/MealAndWater/Delete",
					Integer.parseInt(lobj.getRecordId()));
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			// Logged and rethrown to the caller of the delete.
			throw e;
		}
	}

	@Override
	protected void changeDeleteListView(int position) {
		try {
			// With no rows left the total shows 0; otherwise setFooterText recomputes
			// waterTotalValue from the remaining rows.
			if (apiReturnType.dataList.size() < 1) {
				((TextView)v.findViewById(R.id.waterTotalText)).setText("0");
			} else {
				//スペースに合計を表示
				setFooterText();
			}

			//削除データ種別 変換 内容
			String type = conversionMealTypeString(deleteListType);

			//食事情報のシングルトン取得・リスト取得
			mealData = MealData.getInstance();
			inputData = mealData.getDataList();
			// 一覧画面のリスト更新
			if (type.equals(listType)) {
				// On the water screen the main list shows the latest HYDRATION row, so it is
				// looked up again after the delete.
				if (listType.equals("水分")) {
					int count = 0;
					int count_i = 0;

					//水分配列から要素削除後に再度水分あるかどうか
					for(int i = 0; i < apiReturnType.dataList.size(); i ++ ){
						if (((MealHistoryData) apiReturnType.dataList.get(i)).getType().equals("HYDRATION")) {
							count++;
							count_i = i;
						}
					}
					// No water rows remain, so the main list row is blanked.
					if (count == 0) {
						//水分の履歴が全て空に
						//一覧画面：全てを空に
						inputData.get(listPosition).setRecordTime("");
						inputData.get(listPosition).setStapleFoodIntake("");
						inputData.get(listPosition).setSideDishIntake("");
						inputData.get(listPosition).setWaterIntake("");
						inputData.get(listPosition).setCommentFlag("0");
						//引数にてadapter.listを送信しる為、0以上のサイズがある場合水分有
						if (apiReturnType.dataList.size() < 1) {
							//合計欄も履歴無しに変更
							inputData.get(listPosition).setHistoryFlag("0");
						} else {
							inputData.get(listPosition).setHistoryFlag("1");
						}
					} else {
						//最後のHYDRATIONの要素を取得
						MealHistoryData hc = (MealHistoryData) apiReturnType.dataList.get(count_i);
						//時間を保持　→一覧画面「時間」
						inputData.get(listPosition).setRecordTime(hc.getRecordTime());
						inputData.get(listPosition).setStapleFoodIntake(hc.getStapleFoodIntake());
						inputData.get(listPosition).setSideDishIntake(hc.getSideDishIntake());
						inputData.get(listPosition).setWaterIntake(hc.getWaterIntake());
						//コメントに表示
						if ((hc.getComment() == null) || hc.getComment().equals("")) {
							inputData.get(listPosition).setCommentFlag("0");
						} else {
							inputData.get(listPosition).setCommentFlag("1");
						}
					}
				} else {
					//一覧画面：全てを空に
					inputData.get(listPosition).setRecordTime("");
					inputData.get(listPosition).setStapleFoodIntake("");
					inputData.get(listPosition).setSideDishIntake("");
					inputData.get(listPosition).setWaterIntake("");
					inputData.get(listPosition).setCommentFlag("0");
				}
			}

			// waterTotalValue comes from the last setFooterText call over the rows left.
			if (listType.equals("水分")) {
				// 合計の水分量表示（履歴から集計したwaterTotalValueで更新）
				inputData.get(listPosition).setWaterTotalIntake(String.format("%d", waterTotalValue));
			}

			// The history flag tracks whether any row of any type remains for this recipient.
			if (apiReturnType.dataList.size() < 1) {
				//合計欄も履歴無しに変更
				inputData.get(listPosition).setHistoryFlag("0");
				inputData.get(listPosition).setWaterTotalIntake("");
			} else {
				inputData.get(listPosition).setHistoryFlag("1");
			}

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}

	/**
	 * Footerのテキストを指定品に変更する
	 */
	private void setFooterText() {
		try {
			// Reset first because the total is rebuilt from every row each call.
			waterTotalValue = 0;

			TextView syusyokuForm = (TextView) v.findViewById(R.id.syusyokuForm);
			TextView fukusyokuForm = (TextView) v.findViewById(R.id.fukusyokuForm);
			TextView remarkText = (TextView) v.findViewById(R.id.remarkText);
			TextView waterTotalText = (TextView) v.findViewById(R.id.waterTotalText);

			// The meal forms come from the first row; on an empty list this get throws, the catch
			// logs it and the texts stay as they were.
			MealHistoryData mhf = (MealHistoryData) apiReturnType.dataList.get(0);
			syusyokuForm.setText(mhf.getStapleFoodForm());
			fukusyokuForm.setText(mhf.getSideDishForm());
			remarkText.setText(MealData.getInstance().getMealMemo());

			// Both intake fields of every row are summed, skipping empty ones; rows ("200","") and
			// ("150","100") give 450.
			for (int i = 0; i < apiReturnType.dataList.size(); i++) {
				MealHistoryData mhfd = (MealHistoryData) apiReturnType.dataList.get(i);
				if (!mhfd.getWaterIntake().equals("")) {
					waterTotalValue = waterTotalValue + Integer.parseInt(mhfd.getWaterIntake());
				}
				if (!mhfd.getWaterIntake2().equals("")) {
					waterTotalValue = waterTotalValue + Integer.parseInt(mhfd.getWaterIntake2());
				}
			}
			// The comma flag groups thousands using the default locale, so 1500 shows as "1,500"
			// where that locale groups with commas.
			waterTotalText.setText(String.format("%,d", waterTotalValue));
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}

	/**
	 * リスト順位の変更
	 */
	private void changeList(){
		try {
			//編集した行のtypeを取得
			String type = ((MealHistoryData) apiReturnType.dataList.get(editPosition)).getType();
			//リスト要素数の取得
			int listLen = apiReturnType.dataList.size();
			//編集された要素の削除
			apiReturnType.dataList.remove(editPosition);
			//原因となったデータの時間の取得
			int check_time = Integer.parseInt(checkData.get(0).getRecordTime().replace(":", "1").trim());
			// 以前のデータと今回のデータでRecordIDが逆転しないようにする(時間が全く同じ場合にRecordID順に並び替え）
			String check_id = checkData.get(0).getRecordId();

			MealHistoryData mhd = new MealHistoryData();
			//編集結果をmhdにセット
			setEditData(mhd, type);

			//編集された結果の反映(変更が最後尾の場合の条件除く)
			for (int i = 0; i < listLen; i++) {
				String list_id;
				int list_time;
				// The extra last step has no row, so time 0 lets only the append branch below
				// match.
				if(i == listLen - 1){
					//一覧の値が一番最後の場合
					list_id = "";
					list_time = 0;
				} else {
					MealHistoryData lmhd = (MealHistoryData) apiReturnType.dataList.get(i);
					list_time = Integer.parseInt(lmhd.getRecordTime().replace(":", "1").trim());
					list_id = lmhd.getRecordId();
				}
				//「記録時間」の大小関係
				if(check_time < list_time){
					apiReturnType.dataList.add(i, mhd);
					break;
				} else if(check_time == list_time) {
					//「記録時間」が同じ場合「RecordId」の大小関係
					if(Integer.parseInt(check_id) < Integer.parseInt(list_id)) {
						apiReturnType.dataList.add(i, mhd);
						break;
					} else {
						// If the next step is the extra one, the edited row goes after row i.
						if(i + 1 == listLen - 1){
							//このIDが最後の場合
							apiReturnType.dataList.add(i + 1, mhd);
							break;
						} else{
							//【入れ替え比較】「記録時間」が同じ場合場合「RecordId」の大小関係
							//i番目と「i+1」の順位の比較
							MealHistoryData pmhd = (MealHistoryData) apiReturnType.dataList.get(i + 1);
							String previous_time_s =pmhd.getRecordTime().replace(":", "1").trim();
							if((Integer.parseInt(previous_time_s) == check_time)
								&& (Integer.parseInt(pmhd.getRecordId()) > Integer.parseInt(check_id)) ){
								//iと「i+1」の入れ替え
								//「記録時間」の大小関係
								apiReturnType.dataList.add(i + 1, mhd);
								break;
							} else if((Integer.parseInt(previous_time_s) == check_time)
									&& (Integer.parseInt(pmhd.getRecordId()) < Integer.parseInt(check_id)) ){
								//ループ処理 通過処理(ループ処理が続く)
							} else {
								apiReturnType.dataList.add(i + 1, mhd);
								break;
							}
						}
					}
				} else if(i == listLen - 1) {
					apiReturnType.dataList.add(i, mhd);
				}
			}

			//一覧画面のデータ変更
			//種別の変換
			String conType = conversionMealTypeString(type);

			//フッターの表示更新
			setFooterText();

			if (listType.equals(conType)) {
				LogUtil.d(LogUtil.getTag(), "一覧画面に変更を反映");
				//一覧画面のデータリストを取得
				inputData = mealData.getDataList();

				//一覧画面：時間・コメント・水分表示
				if(listType.equals("水分")){
					int count = 0;
					for(int i = 0; i < apiReturnType.dataList.size(); i ++ ){
						if (((MealHistoryData) apiReturnType.dataList.get(i)).getType().equals("HYDRATION")) {
							// count ends as the index of the last HYDRATION row; with none it
							// stays 0 and row 0 is used.
							count = i;
						}
					}
						MealHistoryData mhobj = (MealHistoryData) apiReturnType.dataList.get(count);
					//編集された項目を記録
					checkData.get(0).setRecordTime(mhobj.getRecordTime());
					checkData.get(0).setStapleFoodIntake(mhobj.getStapleFoodIntake());
					checkData.get(0).setSideDishIntake(mhobj.getSideDishIntake());
					checkData.get(0).setWaterIntake(mhobj.getWaterIntake());
					checkData.get(0).setWaterTotalIntake(String.valueOf(waterTotalValue));
					// A comment of spaces alone counts as empty; the flag is set when either a
					// comment or an image is present.
					if(mhobj.getComment().trim().isEmpty() && mhobj.getImagePath().isEmpty()) {
						checkData.get(0).setCommentFlag("0");
					} else {
						checkData.get(0).setCommentFlag("1");
					}
				} else {
					//編集された項目を記録
					int waterIntake = 0;
					if (!(mhd.getWaterIntake().equals(""))) {
						waterIntake = waterIntake + Integer.parseInt(mhd.getWaterIntake());
					}
					if (!(mhd.getWaterIntake2().equals(""))) {
						waterIntake = waterIntake + Integer.parseInt(mhd.getWaterIntake2());
					}
					checkData.get(0).setWaterIntake(String.valueOf(waterIntake));
					if(mhd.getComment().trim().isEmpty() && mhd.getImagePath().isEmpty()) {
						checkData.get(0).setCommentFlag("0");
					} else {
						checkData.get(0).setCommentFlag("1");
					}
				}
				//変更された画面の項目
				checkData.get(0).setUserName(targetName);
				checkData.get(0).setRoomName(targetRoomId);
				checkData.get(0).setUserId(targetUserId);
				checkData.get(0).setHistoryFlag("1");

				//対象のリスト位置に変更結果を入れる
				inputData.set(listPosition, checkData.get(0));

				//一覧画面のデータリストを更新
				mealData.changeDataList(inputData);
			}
			if(listType.equals("水分")) {
				// The total is written on the water screen even when the edited row's type differs
				// from it.
				inputData = mealData.getDataList();
				//履歴から集計した合計水分を反映
				inputData.get(listPosition).setWaterTotalIntake(String.valueOf(waterTotalValue));
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		} finally {
			// Cleared in finally so the next resume does not re-sort again, even after a failure.
			mealData.setEditDataChange(false);
		}
	}

	/**
	 * Builds the re-sorted row from the edited record in checkData, with the recorder name taken
	 * from the current local user.
	 */
	private void setEditData(MealHistoryData lmhd, String type) {
		try {
			lmhd.setType(type);
			lmhd.setRecordTime(checkData.get(0).getRecordTime());
			lmhd.setRecorderName(LocalInfoData.getInstance().getName());
			lmhd.setStapleFoodIntake(checkData.get(0).getStapleFoodIntake());
			lmhd.setSideDishIntake(checkData.get(0).getSideDishIntake());
			lmhd.setWaterIntake(checkData.get(0).getWaterIntake());
			lmhd.setWaterIntake2(checkData.get(0).getWaterIntake2());
			lmhd.setWaterType1(checkData.get(0).getWaterType1());
			lmhd.setWaterType2(checkData.get(0).getWaterType2());
			lmhd.setComment(checkData.get(0).getComment());
			lmhd.setImagePath(checkData.get(0).getImagePath());
			lmhd.setRecordId(checkData.get(0).getRecordId());
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}

	/**
	 * type変換
	 * @param typeMeal DBに登録されているmeal種別（英語大文字）
	 * @return 画面表示用の種別名（該当なしは空文字）
	 */
	private String conversionMealTypeString(String typeMeal){
		String conType = "";
		// A switch on a null String throws; any unknown type returns the empty string and so
		// matches no screen type.
		switch (typeMeal){
			case "BREAKFAST":
				conType = "朝食";
				break;
			case "LUNCH":
				conType = "昼食";
				break;
			case "DINNER":
				conType = "夕食";
				break;
			case "HYDRATION":
				conType = "水分";
				break;
		}
		return conType;
	}

	@Override
	public void onDestroyView() {
		// 以前のアダプターを保存する参照を取り除く
		setListAdapter(null);
		super.onDestroyView();
		if (v != null) {
			v = null;
		}
		if (adapter != null) {
			// Clearing empties the adapter's rows before the reference is dropped.
			adapter.clear();
			adapter = null;
		}
		LogUtil.d(LogUtil.getTag(), "Fragment破棄:onDestroyView()");
	}
}
