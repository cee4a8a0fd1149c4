/*
 * Shows one user's comment history as a list that loads more rows from the server as the user
 * scrolls to the bottom, and lets the user view an attached image or delete their own comments.
 * The first onResume calls commGetCommentHistoryData, which builds the query with makeListRequest
 * and runs CommentAsyncTaskHttpRequest. The task reports back through callbackSetApiReturnType,
 * which rebuilds the adapter from apiReturnType.dataList; callbackFinish then restores the scroll
 * position. The flags isFirst, isAddData and isContinuousDownload are shared between the listeners
 * and callbacks and decide whether a new request starts. After a delete of the top row,
 * changeDeleteListView writes the new top comment back into the shared CommentData entry at
 * listPosition.
 */
package com.calrerex.deracareapp.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calrerex.deracareapp.Adapter.CommentHistoryAdapter;
import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.BitmapUtil;
import com.calrerex.deracareapp.ImageCache;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.CommentData;
import com.calrerex.deracareapp.data.CommentHistoryData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.server.AsyncTaskImageDownload;
import com.calrerex.deracareapp.server.CommentAsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

/**
 * Uses targetUserId, listPosition, adapter, commType, removePosition, editPosition and
 * alreadyDisplayed, which are inherited from BaseHistoryFragment. isAddData is true while a page
 * request started by scrolling is pending, and isFirst stays true until the first successful
 * SELECT. offsetNumber holds the comment id that the next page is requested from.
 * isContinuousDownload blocks a second image download until the first one reports back.
 */
public class CommentHistoryFragment extends BaseHistoryFragment implements AdapterView.OnItemClickListener, CommentAsyncTaskHttpRequest.Callbacks,com.calrerex.deracareapp.server.AsyncTaskImageDownload.Callbacks{
	
	//WebAPIの戻り値
	private CommunicateDefine.ApiReturnType apiReturnType = new CommunicateDefine().new ApiReturnType();
	//表示するViewのインスタンス
	private View v;
	//リストが下にスクロールされたか判断するフラグ
	private boolean isAddData;
	//スクロール位置に関する変数
	private int showListPosition;
	//リストの最後に表示するView
	private ProgressBar progress;
	//取得された画像
	private Bitmap imageBitmap;
	//初回取得フラグ
	private boolean isFirst = true;
	//取得範囲を制御するオフセットを格納する変数
	private String offsetNumber = "";
	
	//ネットワーク非同期処理実行可能有無を表すフラグ
	private boolean isContinuousDownload = false;
	
    //生成時に呼び出されるメソッド
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A failure in super.onCreate is only logged, and the fragment goes on being created.
		try{
      		super.onCreate(savedInstanceState);
    	}catch(Exception e){
    		LogUtil.e(LogUtil.getTag(), e.toString());
    	}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// attachToRoot is false so that the fragment framework attaches the view itself; v is
			// kept because the callbacks look up the list through it later.
			v = inflater.inflate(R.layout.fragment_comment_history, container,
					false);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			// The exception is rethrown after logging so that a failed inflate is not hidden
			// behind a null view.
			throw e;
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);
			// The arguments must carry all four keys. "リスト番号" is a numeric string giving this
			// user's index in CommentData, which resetCommentData uses. If a key is missing,
			// parseInt(null) throws, and the outer catch only logs it, so the listeners below are
			// never set.
			Bundle bundle = this.getArguments();
			targetName = bundle.getString("利用者名");
			targetRoomId = bundle.getString("部屋番号");
			targetUserId = bundle.getString("利用者ID");
			listPosition = Integer.parseInt(bundle.getString("リスト番号"));
			ListView lv = this.getListView();
			lv.setOnItemClickListener(this);
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only comments whose recorderId equals the logged-in user's id open the
					// delete dialog, so recorderId "12" with user id 12 opens it and "13" does
					// nothing. An empty recorderId, as on the placeholder row, is rejected before
					// parseInt could fail on it.
					final String recorderId = ((CommentHistoryData) apiReturnType.dataList.get(
							position)).getRecorderId();
					if (!recorderId.equals("")
							&& (Integer.parseInt(recorderId) == LocalInfoData
									.getInstance().getUserId().intValue())) {
						LogUtil.d("コメント削除", "クリックしたポジション：" + position);
						LogUtil.d("コメント削除", "recorderId： " + recorderId);
						LogUtil.d("コメント削除",
								"LocalInfoData.getInstance().getUserId()： "
										+ LocalInfoData.getInstance()
												.getUserId());

						displayDialogModifyOrDelete(parent, position);
					}
					// Returns true in every case, so the long press is consumed and no ordinary
					// item click follows it.
					return true;
				}
			});
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Paging is checked only when the last row is visible, meaning the first
					// visible index plus the visible count equals the total, and only when the
					// list has more than one row.
					if (totalItemCount > 1) {
						if (totalItemCount == firstVisibleItem
								+ visibleItemCount) {
							try {
								// If a page is already loading, nothing starts. If the adapter
								// reports no more data, the footer spinner is removed and the flag
								// is cleared, so no further request is made.
								if (isAddData
										|| adapter.notAddData) {
									if (adapter.notAddData) {
										final ListView lv = (ListView) v
												.findViewById(android.R.id.list);
										if (progress != null) {
											lv.removeFooterView(progress);
										}
										isAddData = false;
									}
								} else {
									LogUtil.d(LogUtil.getTag(), "totalItemCount"
											+ totalItemCount);
									isAddData = true;
									// When the progress-bar footer is present, it is the last
									// counted row, so index totalItemCount - 2 is the last
									// comment. For example, 20 comments plus the footer give a
									// total of 21, and index 19 supplies the offset id.
									CommentHistoryData offsetId = (CommentHistoryData) apiReturnType.dataList
											.get(totalItemCount - 2);
									offsetNumber = offsetId.getCommentId();
									commGetCommentHistoryData();
								}
							} catch (NullPointerException e) {
								// A null field met during this check is logged, and the scroll
								// goes on without loading.
								LogUtil.e("setOnScrollListener()","---" + e);
							}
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
			super.onResume();
			// After the app returns to the foreground, the paging state is reset so that the next
			// load behaves like the first one.
			if(ApplicationController.getInstance().getAppStatus() == ApplicationController.AppStatus.RETURNED_TO_FOREGROUND){
				//フォアグラウンドに復帰したときにフラグはリセットする
				isFirst = true;
				isAddData = false;
			}
			
			// On later resumes, the list already held in apiReturnType is shown again without a
			// request; only the first resume fetches from the server.
			if (alreadyDisplayed) {
				ListView lv = (ListView) v.findViewById(android.R.id.list);
				adapter = new CommentHistoryAdapter(getActivity(),
						apiReturnType.dataList, lv);
				this.setListAdapter(adapter);
			} else {
				alreadyDisplayed = true;
				commGetCommentHistoryData();
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		try {
			// Only a click on the pictureArea view starts a download; the image path is read from
			// the dataList row at the same position.
			if (v.getId() == R.id.pictureArea) {
				String imagePath;
				imagePath = apiReturnType.dataList.get(position)
						.getImagePath();
				commDownloadImagePath(imagePath);
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * 画像ダウンロード
	 * @param imagePath
	 */
	private void commDownloadImagePath(String imagePath) {
		try {
			// Stops a second download while one is outstanding; callbackImagePath clears the flag
			// on both failure and success.
			if(isContinuousDownload){
				//連続で画像を取得しない
				return;
			}
			SharedPreferences pref = ApplicationController.getInstance()
					.getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
			// The URL is the base URL stored in the "CONNECTION_URL" preferences, followed by the
			// download path, with the image path added as the imageFile query value.
			String url_base = pref.getString("ConnectionUrl", "")
					+ "/UserComment/Download/" + "CommentAttachedImage";
			String url = url_base + "?imageFile=" + imagePath;

			LogUtil.d(LogUtil.getTag(), "start");
			new AsyncTaskImageDownload(getActivity(),url, this,
					2).execute();
			// The flag is set only after execute, so an exception while starting the task leaves
			// downloads allowed.
			isContinuousDownload = true;

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	@Override
	public void callbackImagePath(byte[] buffer,
			com.calrerex.deracareapp.server.CommunicateDefine.ApiReturnType apiRet) {
		try {
			// A null buffer means the download failed; an error dialog is shown and downloads are
			// allowed again.
			if (buffer == null) {
				String erroTitle = "通信エラー";
				String errorMsg = "画像の取得に失敗しました。";
				AlertDialogUtil.displayAlertDialog(this.getActivity(),
						erroTitle, errorMsg);
				isContinuousDownload = false;
				return;
			}

			isContinuousDownload = false;
			// The decoded bitmap is kept in a field so that onDestroyView can recycle it if the
			// view is destroyed while the dialog is open.
			imageBitmap = BitmapUtil.loadSavedSizeBitmap(1000, buffer);
			final Dialog dialog = new Dialog(getActivity());
			// requestFeature has to come before setContentView, or the window throws.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			dialog.setContentView(R.layout.image_dialog);
			final ImageView pic = ((ImageView) dialog
					.findViewById(R.id.ImageLayout));
			pic.setImageBitmap(imageBitmap);

			dialog.findViewById(R.id.deleteButton).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The ImageView is cleared before the bitmap is recycled, so it never
							// draws a recycled bitmap.
							pic.setImageBitmap(null);
							imageBitmap.recycle();
							imageBitmap = null;
							dialog.dismiss();
						}
					});
			dialog.show();
			isContinuousDownload = false;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * コメント履歴取得
	 */
	private void commGetCommentHistoryData(){
		try{
			LogUtil.d(LogUtil.getTag(), "start");
			// commType tells callbackSetApiReturnType whether a result belongs to a list load or a
			// delete, so it must be set before the task starts.
			commType = "SELECT";

			SharedPreferences pref = ApplicationController.getInstance()
					.getSharedPreferences("CONNECTION_URL", Context.MODE_PRIVATE);
			String url_base = pref.getString("ConnectionUrl", "");
			String[] info = new String[CommunicateDefine.InfoIndex.values().length];

			info[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "RECEIVE";
			info[CommunicateDefine.InfoIndex.METHOD.ordinal()] = "POST";
			// The same query string from makeListRequest is appended to the URL and also passed as
			// the request.
			info[CommunicateDefine.InfoIndex.URL.ordinal()] = url_base + "/UserComment/Select"
					+ makeListRequest();
			info[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeListRequest();

			LogUtil.d(LogUtil.getTag(),"オフセット" +offsetNumber);

			// The task receives the current dataList, the offset and isFirst; its result replaces
			// apiReturnType in callbackSetApiReturnType.
			new CommentAsyncTaskHttpRequest(
					getActivity(),info ,this,apiReturnType.dataList,
					offsetNumber,isFirst).execute();

			LogUtil.d(LogUtil.getTag(), "end");
		}catch (Exception e){
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	//該当コメント履歴取得に必要な情報
	private String makeListRequest() {
		String createJson = "";
		try {
			LogUtil.d(LogUtil.getTag(), "start");
			// While a scroll-triggered load is pending, the last loaded comment id is sent so that
			// the server returns the next page; otherwise commentId is empty. For example, user
			// "5" with offset "120" gives "?userId=5&commentId=120".
			if(isAddData) {
				createJson = "?userId=" + targetUserId + "&commentId=" + offsetNumber;
			}else{
				createJson = "?userId=" + targetUserId + "&commentId=";
			}
			LogUtil.d(LogUtil.getTag(), "COMMENT_HISTORY_JSON :" + createJson);
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());

		}
		return createJson;
	}

	@Override
	public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType returnType) {
		try {
			// On failure, the base class handles the result and isAddData is cleared, so the next
			// scroll to the bottom can try again.
			if (returnType.result == CommunicateDefine.Result.SUCCEED) {
				if (commType.equals("SELECT")) {
					apiReturnType = returnType;
					ListView lv = (ListView) v.findViewById(android.R.id.list);
					if(isFirst){
						// The footer spinner is added only on the first load, and only when the
						// last item has a non-empty comment id; the null check prevents a second
						// footer.
						if(!((CommentHistoryData) apiReturnType.dataList.get(apiReturnType.dataList.
								size()-1)).getCommentId().equals("")){
							if(progress == null){
								//コメント履歴が存在する場合プログレスバーを表示
								progress = new ProgressBar(getActivity());
								lv.addFooterView(progress);
							}
						}
					}
					if(isAddData){
						// The first visible row is recorded before the adapter is replaced, so
						// callbackFinish can scroll back to it instead of jumping to the top.
						showListPosition = lv.getFirstVisiblePosition();
						LogUtil.d("表示位置設定","position：" + showListPosition);
					}
					// A new adapter is built on each successful load because apiReturnType, and
					// with it dataList, has just been replaced.
					adapter = new CommentHistoryAdapter(getActivity(),
							apiReturnType.dataList, lv);
					this.setListAdapter(adapter);
					if(isFirst){
						// Clearing notAddData after the first load lets the scroll listener
						// request further pages.
						adapter.notAddData = false;
						isFirst = false;
					}

				}else if (commType.equals("DELETE")) {
					// After a delete, the row at removePosition is removed from the adapter, and
					// changeDeleteListView syncs the summary data.
					ImageCache.clearCache();	//画像キャッシュクリア
					adapter.remove((CommentHistoryData) adapter.getItem(removePosition));
					adapter.notifyDataSetChanged();
					changeDeleteListView(removePosition);
				}
			} else {
				super.callbackSetApiReturnType(returnType);
				isAddData = false;
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	@Override
	public void callbackFinish() {
		try {
			LogUtil.d("表示位置設定","callbackFinish()");
			if(isAddData){
				final ListView lv = (ListView) v.findViewById(android.R.id.list);
				// Runs after the result callback; moving to showListPosition keeps the user on the
				// rows they were reading when a page was appended.
				lv.setSelection(showListPosition);
			}
			isAddData = false;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * リストを選択した際、削除の確認ダイアログを表示
	 * @param parent
	 * @param position
	 */
	@Override
	protected void displayDialogModifyOrDelete(final AdapterView<?> parent,final int position) {

		try{
			LogUtil.d(LogUtil.getTag(), "start");

			AlertDialog.Builder listBuilder = null;
			listBuilder = new AlertDialog.Builder(getActivity());
			listBuilder.setTitle("削除");
			listBuilder.setMessage("この記録を削除しますか？");
			listBuilder.setCancelable(false);

			// The delete itself runs in displayDialogDelete only when the delete button is
			// pressed; the cancel button does nothing.
			editPosition = position;
			listBuilder.setNegativeButton(
					getActivity().getResources().getString(
							R.string.DialogButtonCancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

						}
					});
			listBuilder.setPositiveButton(
					getActivity().getResources().getString(
							R.string.DialogButtonDelete),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							displayDialogDelete(parent, position);
						}
					});
			// ダイアログの生成
			AlertDialog modifyOrDeleteDialog = listBuilder.create();
			// ダイアログの表示
			modifyOrDeleteDialog.show();
			LogUtil.d(LogUtil.getTag(), "end");
		}catch (Exception e) {
			LogUtil.d(LogUtil.getTag(), "error: " + e.getMessage());
			// The exception is logged at debug level and then rethrown to the caller.
			throw e;
		}
	}
	/**
	 * 履歴削除リクエストの作成
	 * @param position
	 */
	@Override
	protected String makeHistoryDeleteRequest(Integer position) {
		String createJson = "";
		try {
			LogUtil.d(LogUtil.getTag(), "start");

			// Builds "?commentId=" followed by the value passed in; for example, 42 gives
			// "?commentId=42".
			createJson = "?commentId=" + position;
			LogUtil.d(LogUtil.getTag(), "JSON :" + createJson);
			LogUtil.d(LogUtil.getTag(), "end");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());

		}
		return createJson;
	}

	/**
	 * 一番上のコメントが削除された場合の処理
	 * @param removePosition
	 */
	@Override
	protected void changeDeleteListView(int removePosition) {
		try {
			//全体のリストの数を取得
			int listCount = apiReturnType.dataList.size();
			LogUtil.d(LogUtil.getTag(), "削除後のリスト数 : " + listCount);
			// This placeholder, with empty fields and both flags set to "0", is written when the
			// item at index 0 has no date or time.
			CommentHistoryData emptyListData = new CommentHistoryData();
			emptyListData.setCommentType("");
			emptyListData.setCommentId("");
			emptyListData.setCommentText("");
			emptyListData.setRecorderName("");
			emptyListData.setRecordDate("");
			emptyListData.setRecordTime("");
			emptyListData.setRecorderId("");
			emptyListData.setHistoryFlag("0");
			emptyListData.setCommentFlag("0");

			// Only removing the top row changes the CommentData summary; removing any other row
			// leaves it as it is.
			if(removePosition == 0){
				//一番上のコメントが削除された場合
				LogUtil.d(LogUtil.getTag(), "一番上のリストを削除" );
				CommentHistoryData commentHistoryData = (CommentHistoryData) apiReturnType.dataList.get(0);

				// If the item now at index 0 of dataList lacks a date or a time, the placeholder
				// is written. Otherwise that item is marked with both flags set to "1" and
				// written.
				if(commentHistoryData.getRecordDate().equals("") || commentHistoryData.getRecordTime().equals("")){
					resetCommentData(emptyListData);

				}else{
					commentHistoryData.setHistoryFlag("1");
					commentHistoryData.setCommentFlag("1");
					resetCommentData(commentHistoryData);
				}

			}

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * コメント情報設定
	 * @param commentHostyData
	 */
	private void resetCommentData(CommentHistoryData commentHostyData) {
		try{
			CommentData commentData;
			// Updates the CommentData entry at listPosition, the index that was passed in the
			// fragment arguments.
			commentData = (CommentData) CommentData.getInstance().getDataList().
					get(listPosition);

			//テキスト情報を再設定
			commentData.setCommentText(commentHostyData.getCommentText());
			commentData.setRecordDate(commentHostyData.getRecordDate());
			commentData.setRecordTime(commentHostyData.getRecordTime());
			commentData.setObserveFlag(commentHostyData.getObserveFlag());
			//コメント選択可能状態として設定
			commentData.setCommentFlag(commentHostyData.getCommentFlag());
			commentData.setHistoryFlag(commentHostyData.getHistoryFlag());
			// The flag starts at "1" and becomes "0" when the record date differs from
			// getRecordDate() or when the date or time is empty; for example, an empty date fails
			// both checks.
			commentData.setTodayCommentFlag("1");

			if(!commentHostyData.getRecordDate().equals(super.getRecordDate())){
				//本日の記録でない場合
				commentData.setTodayCommentFlag("0");
			}

			if(commentHostyData.getRecordDate().equals("")
					|| commentHostyData.getRecordTime().equals("")){
				commentData.setTodayCommentFlag("0");
			}
		}catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}
	
	@Override
	public void onDestroyView() {
		try {
			// The adapter is detached before the base view is torn down; after that, references
			// are dropped and any image bitmap still held is recycled.
			setListAdapter(null);
			super.onDestroyView();
			if (v != null) {
				v = null;
			}
			if (adapter != null) {
				adapter.clear();
				adapter = null;
			}
			if (progress != null) {
				progress = null;
			}
			if (imageBitmap != null) {
				imageBitmap.recycle();
				imageBitmap = null;
			}
			if (apiReturnType != null) {
				apiReturnType = null;
			}
			LogUtil.d(LogUtil.getTag(),"Fragment破棄:onDestroyView()");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}
}
