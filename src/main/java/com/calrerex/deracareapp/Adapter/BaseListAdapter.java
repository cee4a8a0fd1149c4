/*
 * Shared base for the list adapters that bind BaseData items to rows with room, name and time
 * fields, three status icons and a right-hand checkbox. Subclasses inflate rows in their own
 * getView, look up the common views into either the adapter's fields or a BaseViewHolder, then
 * call the helpers here. The icon helpers read the three icon flags and checkBox reads isCheck and
 * isAnime, so a subclass must set these before each call, since every row shares them.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;

import java.util.List;

public abstract class BaseListAdapter extends ArrayAdapter<BaseData> {

	/**
	 * 部屋名、名前、時刻
	 */
	protected TextView roomData, nameData, timeData;

	/**
	 * 各種アイコン
	 */
	protected ImageView bathIcon, observeIcon, commentIcon;

	/**
	 * 右端のチェックボックス
	 */
	protected ImageButton chk;

	/**
	 * 選択されている行のポジション
	 */
	protected Integer selectListPosition = -1;

	/**
	 * Per-row counter read by checkBox: an odd value shows the checked image and an even one the
	 * unchecked image, so 3 shows checked and 2 unchecked. It stays null until a subclass
	 * allocates it, and its length must exceed every position passed to checkBox.
	 */
	public int[] isCheck;
	/**
	 * When true every row's checkbox is shown; when false it is removed from the layout with GONE.
	 */
	public boolean isAnime;
	public String[] localRemeasureArray;
	public String[] localCheckResultArray;
	public boolean[] isChangeDealActivity;
	public boolean notAddData;

	public int mViewCount = 0;
	public int MAX_NAME_LIST = 31;

	// おふろアイコンを表示するか否かのフラグ
	protected boolean bathIconFlag = false;
	// 観察アイコンを表示するか否かのフラグ
	protected boolean observeIconFlag = false;
	// コメントアイコンを表示するか否かのフラグ
	protected boolean commentIconFlag = false;


	public BaseListAdapter(Context context,
			List<BaseData> items, ViewGroup parent) {
		// Passing 0 as the layout resource means ArrayAdapter cannot inflate rows itself, so each
		// subclass provides its own getView.
		super(context, 0, items);
	}

	/**
	 * The hook checkBoxSetting runs first so a subclass can adjust the button before the image,
	 * visibility and background are applied.
	 */
	protected void checkBox(final int position, ImageButton chk, final ViewGroup parent){
		try {

			checkBoxSetting(position, chk);
			if ( (isCheck[position] % 2) != 0 ) {
				chk.setImageResource(R.drawable.checkbox_on);
			} else {
				chk.setImageResource(R.drawable.checkbox_off);
			}

			if ( isAnime == true ) {
				chk.setVisibility(View.VISIBLE);
			} else {
				chk.setVisibility(View.GONE);
			}

			chk.setBackgroundResource(R.drawable.checkbox_background);

			// Forwards the tap as an item click on the list, with the checkbox id as the row id,
			// so the list's item click listener can tell a checkbox tap from a row tap; parent
			// must be a ListView or the cast fails on click.
			chk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((ListView)parent).performItemClick(v, position, R.id.rowCheckBox);
				}
			});
		} catch (Exception e) {
			// Logs the current method name and rethrows, so the caller's getView still sees the
			// failure.
			LogUtil.d(new Throwable().getStackTrace()[0].getMethodName(), "---" + e);
			throw e;

		}

	}

	/**
	 * Stores the looked-up views in the adapter's own fields, which then point at whichever row
	 * was bound last.
	 */
	protected void initializeView( View row ) {
		try {
			// 部屋
			roomData = (TextView)row
					.findViewById(R.id.listUpperRow)
					.findViewById(R.id.rowRoom);
			// 名前
			nameData = (TextView)row
					.findViewById(R.id.listUpperRow)
					.findViewById(R.id.rowName);
			// 時刻
			timeData = (TextView)row
					.findViewById(R.id.listUpperRow)
					.findViewById(R.id.rowTime);
			// チェックボックス
			chk = (ImageButton)row.findViewById(R.id.rowCheckBox);
		} catch (Exception e) {
			LogUtil.d(new Throwable().getStackTrace()[0].getMethodName(), "---" + e);
			throw e;

		}
	}

	/**
	 * チェックボックスの設定
	 * 必要なAdapterでオーバーライドする
	 */
	protected void checkBoxSetting(int position, ImageButton button) {}

	/**
	 * Same lookups as the single-argument version but stored in the given holder, so each recycled
	 * row keeps its own view references.
	 */
	protected void initializeView( View view, final BaseViewHolder baseHolder) {
		try {
			// 部屋
			baseHolder.roomData = (TextView)view
					.findViewById(R.id.listUpperRow)
					.findViewById(R.id.rowRoom);
			// 名前
			baseHolder.nameData = (TextView)view
					.findViewById(R.id.listUpperRow)
					.findViewById(R.id.rowName);
			// 時刻
			baseHolder.timeData = (TextView)view
					.findViewById(R.id.listUpperRow)
					.findViewById(R.id.rowTime);
			// チェックボックス
			baseHolder.chk = (ImageButton)view.findViewById(R.id.rowCheckBox);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			throw e;

		}
	}

	/**
	 * Each icon gets its image and is shown only when its flag is true, otherwise made INVISIBLE
	 * so it still takes up its space; icons that a row layout lacks leave the holder field null
	 * and are skipped.
	 */
	protected void setIconVisibility(View view, final BaseViewHolder baseHolder){
		try {
			// おふろアイコンの表示・非表示を決める変数
			int bathIconVisibility = View.INVISIBLE;
			// おふろアイコンを表示させる場合にVISIBLEを代入する
			if(bathIconFlag  == true){
				bathIconVisibility = View.VISIBLE;
			}
			// null判定を行う
			if(baseHolder.bathIcon != null){
				baseHolder.bathIcon.setImageResource(R.drawable.row_bath_icon);
				baseHolder.bathIcon.setVisibility(bathIconVisibility);
			}

			// 観察アイコンの表示・非表示を決める変数
			int observeIconVisibility = View.INVISIBLE;
			// 観察アイコンを表示させる場合にVISIBLEを代入する
			if(observeIconFlag  == true){
				observeIconVisibility = View.VISIBLE;
			}
			// null判定を行う
			if(baseHolder.observeIcon != null){
				baseHolder.observeIcon.setImageResource(R.drawable.row_observe_icon);
				baseHolder.observeIcon.setVisibility(observeIconVisibility);
			}

			// コメントアイコンの表示・非表示を決める変数
			int commentIconVisibility = View.INVISIBLE;
			// コメントアイコンを表示させる場合にVISIBLEを代入する
			if(commentIconFlag == true){
				commentIconVisibility = View.VISIBLE;
			}
			// null判定を行う
			if(baseHolder.commentIcon != null){
				baseHolder.commentIcon.setImageResource(R.drawable.row_comment_icon);
				baseHolder.commentIcon.setVisibility(commentIconVisibility);
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			throw e;

		}
	}

	/**
	 * Handles only the comment icon, with the same rule as setIconVisibility, leaving the other
	 * two icons as they are.
	 */
	protected void setCommentIconVisibility(View view, final BaseViewHolder baseHolder){
		try {
			// コメントアイコンの表示・非表示を決める変数
			int commentIconVisibility = View.INVISIBLE;
			// コメントアイコンを表示させる場合にVISIBLEを代入する
			if(commentIconFlag == true){
				commentIconVisibility = View.VISIBLE;
			}
			// null判定を行う
			if(baseHolder.commentIcon != null){
				baseHolder.commentIcon.setImageResource(R.drawable.row_comment_icon);
				baseHolder.commentIcon.setVisibility(commentIconVisibility);
			}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			throw e;

		}
	}

	static class BaseViewHolder {
		/**
		 *  部屋名、名前、時刻
		 */
		TextView roomData, nameData, timeData;
		/**
		 *  おふろ、観察、コメントアイコン
		 */
		ImageView bathIcon, observeIcon, commentIcon;
		/**
		 *  右端のチェックボックス
		 */
		ImageButton chk;
	}

	/**
	 * Works on the adapter-level icon fields instead of a holder, with the same flag-to-visibility
	 * rule.
	 */
	protected void setIconVisibility(View view) {
		try {
			LogUtil.d(LogUtil.getTag(), "start");

	        // おふろアイコンの表示・非表示を決める変数
	        int bathIconVisibility = View.INVISIBLE;
	        // おふろアイコンを表示させる場合にVISIBLEを代入する
	        if(bathIconFlag  == true){
	            bathIconVisibility = View.VISIBLE;
	        }
	        // null判定を行う
	        if(bathIcon != null){
	        	bathIcon.setImageResource(R.drawable.row_bath_icon);
	            bathIcon.setVisibility(bathIconVisibility);
	        }

		    // 観察アイコンの表示・非表示を決める変数
		    int observeIconVisibility = View.INVISIBLE;
		    // 観察アイコンを表示させる場合にVISIBLEを代入する
		    if(observeIconFlag  == true){
		    	observeIconVisibility = View.VISIBLE;
		    }
		    // null判定を行う
		    if(observeIcon != null){
		    	observeIcon.setImageResource(R.drawable.row_observe_icon);
		    	observeIcon.setVisibility(observeIconVisibility);
		    }

		    // コメントアイコンの表示・非表示を決める変数
		    int commentIconVisibility = View.INVISIBLE;
		    // コメントアイコンを表示させる場合にVISIBLEを代入する
		    if(commentIconFlag == true){
		    	commentIconVisibility = View.VISIBLE;
		    }
		    // null判定を行う
		    if(commentIcon != null){
		    	commentIcon.setImageResource(R.drawable.row_comment_icon);
		    	commentIcon.setVisibility(commentIconVisibility);
		    }

		    LogUtil.d(LogUtil.getTag(), "end");
		} catch(Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			throw e;
		}
	}
	
	/**
	 * 文字列の日付「yyyyMMdd」または「yyyy-MM-dd」を変換し、返却する
	 * @param stringDate String
	 * @return result String
	 */
	protected String convertDateString(String stringDate){
		// 日付表示用フォーマット
		final String DATE_FORMAT = "%s月%s日";

		// Stays empty when the input is null, because the length check then throws and the catch
		// returns it unchanged.
		String result = "";
		// 月を格納する変数
		String month = "";
		// 日を格納する変数
		String day = "";

		try {
			LogUtil.d(LogUtil.getTag(), "start");

			// 日付の文字列文字数が10だったら（yyyy-MM-ddだったら）
			if (stringDate.length() == 10) {
				stringDate.substring(0, 4); // 年
				month = stringDate.substring(5, 7); // 月
				day = stringDate.substring(8, 10); // 日

			}
			// 日付の文字列文字数が8だったら（yyyyMMddだったら）
			else if (stringDate.length() == 8) {
				stringDate.substring(0, 4); // 年
				month = stringDate.substring(4, 6); // 月
				day = stringDate.substring(6, 8); // 日
			} else {
				LogUtil.e(LogUtil.getTag(), "文字形式が違います。");
			}

			// 先頭の0を空白に置き換える
			month = month.replaceFirst("^0", " ");

			day = day.replaceFirst("^0", " ");
		    day = day.replace("^0", " ");

			result = String.format(DATE_FORMAT, month, day);

			LogUtil.d(LogUtil.getTag(), "end");

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
		return result;
	}

	/**
	 * 選択されている行のポジションを変更する
	 * @param selectListPosition Integer
	 */
	public void setSelectListPosition(Integer selectListPosition) {
		// A value of -1 means no row is selected; the history adapters compare it with each
		// position when choosing a row background.
		this.selectListPosition = selectListPosition;
	}
}
