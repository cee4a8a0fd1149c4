/*
 * Shows a form for entering one comment, with a record time, an optional picture and a text box
 * that grows with its contents; every change to the text is written into the shared CommentData at
 * position. When the arguments have "種別" set to "連続入力", the position, record time and picture come
 * from CommentData's local list at that position. The focus and text listeners set isReturnDialog,
 * inherited from BaseInputFragment, and onDestroyView recycles the bitmap and drops the view
 * references.
 */
package com.calrerex.deracareapp.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.CommentData;

import java.util.List;

public class CommentInputFragment extends BaseInputFragment {
	/**
	 * The text box never shows fewer than this many lines; it grows with the text above this count
	 * and shrinks back to it.
	 */
	public static final int MIN_COMMENT_LINES = 5;
	
	//表示するViewのインスタンス
	private View v;
	//テキスト入力するためのインスタンス
	private EditText commentText;
	//フォーカス用
	private View mFocusView;
	//フラグメントの引数
	private Bundle bundle;
	//取得する写真
	private Bitmap bitmap;
	//各変数の保持用
	private int position = 0;
	//コメントのデータのインスタンス
	private CommentData commentData;
	private List<CommentData> checkData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			v = inflater.inflate(R.layout.fragment_comment_input, container,
					false);
			// The arguments are kept so that onActivityCreated can read them; they must include
			// "種別".
			bundle = this.getArguments();
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			throw e;
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);
			// The current time is shown by default; in 連続入力 mode it is replaced by the stored
			// record time.
			String recordTime = getNowTime();
			TextView recordTimeText = (TextView) v.findViewById(
					R.id.inputRecordTime).findViewById(R.id.timeText);
			recordTimeText.setText(recordTime);

			picZone = (ImageView) v.findViewById(R.id.picZone);
			deleteButton = (ImageView) v.findViewById(R.id.picDeleteBtn);

			//インスタンス化
			commentData = CommentData.getInstance();
			checkData = commentData.getLocalDataList();

			// If "種別" is missing, equals throws on null, and the text box and listeners below are
			// never set up.
			if (bundle.getString("種別").equals("連続入力")) {
				// position stays 0 in other modes, so text changes are written to index 0.
				position = bundle.getInt("position");

				recordTimeText.setText(checkData.get(position).getRecordTime());

				// The picture is shown only when the stored path is non-null and non-empty;
				// decodeFile without options reads the image at full size.
				if(checkData.get(position).getImagePath() != null
						&& !checkData.get(position).getImagePath().equals("")){

					picZone.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);

					bitmap = BitmapFactory.decodeFile(
							checkData.get(position).getImagePath());
					picZone.setImageBitmap(bitmap);
				}
			}
			commentText = (EditText) v.findViewById(R.id.commentInputText);
			setFont();
			mFocusView = v.findViewById(R.id.inputZone);

			// inputZone takes focus first so that the text box does not. Touching inputZone takes
			// focus back from the text box, which hides the keyboard through the focus listener
			// below.
			mFocusView.requestFocus();
			mFocusView.setOnTouchListener(new View.OnTouchListener(){

				@Override
				public boolean onTouch(View view, MotionEvent e) {
					mFocusView.setFocusable(true);
					mFocusView.setFocusableInTouchMode(true);
					mFocusView.requestFocus();

					return false;
				}

			});

			commentText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Any focus change, whether gained or lost, sets isReturnDialog.
					isReturnDialog = true;
					if (!hasFocus) {
						//フォーカスが外れたらキーボードを非表示に
						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getApplicationContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						//キーボード非表示
						inputManager.hideSoftInputFromWindow(v.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			});
			commentText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					isReturnDialog = true;
					// Each change writes the whole text into CommentData at position.
					commentData.changeCommentText(commentText.getText()
							.toString(), position);

					// For example, 7 lines sets the height to 7 lines, while 3 lines keeps it at
					// 5.
					if (commentText.getLineCount() > MIN_COMMENT_LINES) {
						commentText.setLines(commentText.getLineCount());
					} else {
						commentText.setLines(MIN_COMMENT_LINES);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			TextView recordDateText = (TextView) v.findViewById(R.id.inputRecordTime).findViewById(R.id.otherDayText);
			setDateText(recordDateText);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	@Override
	void setFont() {
		commentText.setGravity(android.view.Gravity.LEFT);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		try {
			super.onDestroyView();

			// The bitmap is recycled here because this fragment decoded it itself.
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}

			if(v!=null){
				v=null;
			}
			if(mFocusView!=null){
				mFocusView = null;
			}
			if(commentText!=null){
				commentText.setBackgroundDrawable(null);
				commentText =null;
			}
			if(bundle!=null){
				bundle = null;
			}
			if(picZone!=null){
				picZone.setImageBitmap(null);
				picZone.setImageDrawable(null);
				picZone=null;
			}
			if(deleteButton!=null){
				deleteButton.setImageDrawable(null);
				deleteButton=null;
			}
			LogUtil.d(LogUtil.getTag(),"Fragment破棄");
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}
}
