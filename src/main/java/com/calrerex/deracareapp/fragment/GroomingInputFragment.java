/*
 * Runs the input screen for one grooming record: nail clipping and oral care marked done or not
 * done, a record time, a comment and an attached picture. The record is one element taken from the
 * temporary list held by the GroomingInputData singleton, and edits go straight into that element.
 * onCreateView inflates the layout and keeps the arguments; onActivityCreated reads the "種別" mode,
 * picks the element, binds views through getViewLayout and fills or defaults the fields for that
 * mode. Button taps and comment typing write back to the element and set isReturnDialog. In edit
 * mode a stored image name is downloaded and shown through callbackImagePath, and onDestroyView
 * recycles the bitmap and drops view references.
 */
package com.calrerex.deracareapp.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.BitmapUtil;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.GroomingInputData;
import com.calrerex.deracareapp.server.AsyncTaskImageDownload;
import com.calrerex.deracareapp.server.CommunicateDefine;

public class GroomingInputFragment extends BaseInputFragment implements View.OnClickListener,
		AsyncTaskImageDownload.Callbacks {

	/**
	 * Root view from onCreateView; every later view lookup goes through it, so it must be set
	 * before onActivityCreated runs.
	 */
	private View v;
	private EditText commentText;
	private TextView timeText;
	private ImageButton buttonNailClipDone, buttonNailClipNot, buttonOralCareDone, buttonOralCareNot;
	/**
	 * The list element itself, not a copy: a result set here is seen by anything else that reads
	 * the same temporary list.
	 */
	private GroomingInputData _groomingInputData;
	/**
	 * Arguments: "種別" selects the mode, and "position" is read only in 連続入力 mode.
	 */
	private Bundle bundle;
	private View mFocusView;
	/**
	 * Picture shown in picZone, decoded either from a local file or from downloaded bytes;
	 * onDestroyView recycles it.
	 */
	private Bitmap bitmap;
	/**
	 * Index into the temporary list; stays 0 unless continuous mode supplies one.
	 */
	private int position = 0;
	/**
	 * In continuous mode the first onActivityCreated on this instance defaults both results to
	 * "0"; any later call on the same instance restores the saved values instead.
	 */
	private boolean isFirst = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		// Logged and rethrown, so a failed inflate still reaches the framework.
		try{
			LogUtil.d(LogUtil.getTag(), "start");
			v = inflater.inflate(R.layout.fragment_grooming_input, container, false);
			
			bundle = this.getArguments();
			
			LogUtil.d(LogUtil.getTag(), "end");

			return v;

			}catch(Exception e) {
	        	LogUtil.e(LogUtil.getTag(), e.toString());
	        	throw e;
	        }
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try{
			LogUtil.d(LogUtil.getTag(), "start");
			super.onActivityCreated(savedInstanceState);

			//親Activityにアクセス可能
			LogUtil.d("v" + v, "getActivity" + getActivity());
			
			//連続入力で入ってきた場合は位置を受け取る
			boolean isContinue = bundle.getString("種別").equals("連続入力");
			
			// Only continuous mode passes a position; the other modes always edit element 0.
			if (isContinue){
				position = bundle.getInt("position");
			}					
			
			// If that element is not a GroomingInputData the cast throws, and the catch below only
			// logs it, leaving the screen unfilled.
			_groomingInputData = (GroomingInputData)GroomingInputData.getInstance().getDataListTmp().get(position);
			
			//レイアウトを扱えるように
			getViewLayout();
					
				switch (bundle.getString("種別")) {
				// Edit mode restores all saved values into the views.
				case "編集":
					//編集
					timeText.setText(_groomingInputData.getRecordTime());
					setGroomingResult();
					commentText.setText(_groomingInputData.getComment());
					
					// An empty path means no picture; a non-empty one is a server-side name passed
					// on to the download URL.
					if (!(_groomingInputData.getImagePath().equals(""))) {
						commDownloadImagePath(_groomingInputData.getImagePath());
					}

					
					
					break;
	
				// Falls through into 一括入力: both modes start at the current time and store "0" for
				// both results even if the user never taps a button.
				case "個別入力":
					//個別入力
				case "一括入力":
					//一括入力
					timeText.setText(getNowTime());

					_groomingInputData.setNailClipResult("0");
					_groomingInputData.setOralCareResult("0");				
					break;
					
				case "連続入力":
					//連続入力
					
					
					//連続入力の場合は時間を設定する
					timeText.setText(_groomingInputData.getRecordTime());
										
					//isFirstが必要
					if (isFirst == false){
						setGroomingResult();
						commentText.setText(_groomingInputData.getComment());
						
						
						// In this mode the path is a local file decoded directly, whereas edit
						// mode downloads it from the server.
						if (!(_groomingInputData.getImagePath() == null) && !(_groomingInputData.getImagePath().equals(""))) {
							picZone.setVisibility(View.VISIBLE);
							deleteButton.setVisibility(View.VISIBLE);
							bitmap = BitmapFactory.decodeFile(_groomingInputData.getImagePath());
					        picZone.setImageBitmap(bitmap);
						}


						
					} else {
						
						isFirst = false;
						
						_groomingInputData.setNailClipResult("0");
						_groomingInputData.setOralCareResult("0");
						
					}
					
					break;
					
					
				// Any other mode throws; the catch only logs it, so focus handling, the comment
				// listener and the date text are then never set up.
				default:
					LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
					throw new Exception();
				}
			
			mFocusView = (LinearLayout)v.findViewById(R.id.inputZone);
			mFocusView.requestFocus();
			// Touching the input zone makes it focusable and moves focus onto it, away from
			// commentText; returning false lets the touch carry on to other handlers.
			mFocusView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					isFocusViewTouch = true;
					mFocusView.setFocusable(true);
					mFocusView.setFocusableInTouchMode(true);
					mFocusView.requestFocus();
					return false;
				}
			});
			
			setOnFocusChange(commentText);
			
			//テキスト変更イベントを定義
			commentText.addTextChangedListener(new TextWatcher() {

					// Each keystroke copies the whole text into the element and marks unsaved
					// changes. The listener is added after the comment is restored above, so
					// filling the field in edit or continuous mode does not set isReturnDialog.
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// テキスト変更時
						isReturnDialog = true;
						_groomingInputData.setComment(commentText.getText().toString());

							}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

					public void afterTextChanged(Editable s) {
						}
				});

			setDateText((TextView)v.findViewById(R.id.inputRecordTime).findViewById(R.id.otherDayText));
			
			LogUtil.d(LogUtil.getTag(), "end");

			}catch(Exception e) {
	        	LogUtil.e(LogUtil.getTag(), e.toString());
	        }
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	//レイアウトを扱えるようにするメソッド
	private void getViewLayout() {
		// Must run before any code that touches the buttons or picZone, which is why
		// onActivityCreated calls it ahead of the mode switch.
		try{
			LogUtil.d(LogUtil.getTag(), "start");
			timeText = (TextView)v.findViewById(R.id.inputRecordTime).findViewById(R.id.timeText);
			commentText = (EditText)v.findViewById(R.id.commentInputText1);
			//ボタンのレイアウトビュー
			buttonNailClipDone = (ImageButton)v.findViewById(R.id.buttonNailClipDone);
			buttonNailClipNot = (ImageButton)v.findViewById(R.id.buttonNailClipNot);
			buttonOralCareDone = (ImageButton)v.findViewById(R.id.buttonOralCareDone);
			buttonOralCareNot = (ImageButton)v.findViewById(R.id.buttonOralCareNot);
			
			//ボタンにイベントのセット
			buttonNailClipDone.setOnClickListener(this);
			buttonNailClipNot.setOnClickListener(this);
			buttonOralCareDone.setOnClickListener(this);
			buttonOralCareNot.setOnClickListener(this);
			
			// picZone and deleteButton are inherited fields; both stay hidden until a picture is
			// shown.
			picZone = (ImageView)v.findViewById(R.id.picZone);
			deleteButton = (ImageView)v.findViewById(R.id.picDeleteBtn);

			
			LogUtil.d(LogUtil.getTag(), "end");

			}catch(Exception e) {
	        	LogUtil.e(LogUtil.getTag(), e.toString());
	        }
		
	}
	
	
	//爪切り・口腔ケアの結果をセットする
	private void setGroomingResult(){
		// All four buttons are first set to off, then one per category is lit. For example nail
		// "1" and oral "0" light the nail done button and the oral not-done button.
		try{
			LogUtil.d(LogUtil.getTag(), "start");
			resetButtonImage();
			
			//Case文切り替え
			switch (_groomingInputData.getNailClipResult()){
			case "0":
				//未実施
				LogUtil.d(LogUtil.getTag(), "編集前の結果は爪切り未実施");
				buttonNailClipNot.setImageResource(R.drawable.common_input_not_on);
				break;
			case "1":
				//実施
				LogUtil.d(LogUtil.getTag(), "編集前の結果は爪切り実施");
				buttonNailClipDone.setImageResource(R.drawable.common_input_done_on);
				break;

			}
			
			switch (_groomingInputData.getOralCareResult()){
			case "0":
				//未実施
				LogUtil.d(LogUtil.getTag(), "編集前の結果は口腔ケア未実施");
				buttonOralCareNot.setImageResource(R.drawable.common_input_not_on);
				break;
			case "1":
				//実施
				LogUtil.d(LogUtil.getTag(), "編集前の結果は口腔ケア実施");
				buttonOralCareDone.setImageResource(R.drawable.common_input_done_on);
				break;
			// Any oral care value other than "0" or "1" lights the done button.
			default:
				buttonOralCareDone.setImageResource(R.drawable.common_input_done_on);
				break;
			}
			
			LogUtil.d(LogUtil.getTag(), "end");

			}catch(Exception e) {
	        	LogUtil.e(LogUtil.getTag(), e.toString());
	        }	
	}

	

	
	@Override
	public void onClick(View button){
		try{
			LogUtil.d(LogUtil.getTag(), "start");
			// Any tap, even on the choice already selected, marks the screen as changed.
			isReturnDialog = true;
			switch (button.getId()) {
	        // Each case lights the tapped button, turns its partner off and stores "1" for done or
	        // "0" for not done.
	        case R.id.buttonNailClipDone:
	        	LogUtil.d(LogUtil.getTag(), "爪切り実施が押された");
	        	buttonNailClipDone.setImageResource(R.drawable.common_input_done_on);
	        	buttonNailClipNot.setImageResource(R.drawable.common_input_not_off);
	        	_groomingInputData.setNailClipResult("1");
	        	break;
	        case R.id.buttonNailClipNot:
	        	LogUtil.d(LogUtil.getTag(), "爪切り未実施が押された");
				buttonNailClipDone.setImageResource(R.drawable.common_input_done_off);
				buttonNailClipNot.setImageResource(R.drawable.common_input_not_on);
	        	_groomingInputData.setNailClipResult("0");
	        	break;
	        case R.id.buttonOralCareDone:
	        	LogUtil.d(LogUtil.getTag(), "口腔ケア実施が押された");
				buttonOralCareDone.setImageResource(R.drawable.common_input_done_on);
				buttonOralCareNot.setImageResource(R.drawable.common_input_not_off);
	        	_groomingInputData.setOralCareResult("1");
	        	break;
	        case R.id.buttonOralCareNot:
	        	LogUtil.d(LogUtil.getTag(), "口腔ケア未実施が押された");
				buttonOralCareDone.setImageResource(R.drawable.common_input_done_off);
				buttonOralCareNot.setImageResource(R.drawable.common_input_not_on);
	        	_groomingInputData.setOralCareResult("0");
	        	break;
	        default:
	            break;
	        }
			LogUtil.d(LogUtil.getTag(), "end");
			}catch(Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			}
	}
	/**
	 * Puts all four buttons in their off image so that setGroomingResult can light exactly the
	 * saved ones.
	 */
	private void resetButtonImage(){
		try{
			LogUtil.d(LogUtil.getTag(), "start");
			buttonNailClipDone.setImageResource(R.drawable.common_input_done_off);
			buttonNailClipNot.setImageResource(R.drawable.common_input_not_off);
			buttonOralCareDone.setImageResource(R.drawable.common_input_done_off);
			buttonOralCareNot.setImageResource(R.drawable.common_input_not_off);
			LogUtil.d(LogUtil.getTag(), "end");
			}catch(Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			}
	}
		
	//画像パス→画像ダウンロード呼び出し
	private void commDownloadImagePath(String imagePath){
		try{
				// The URL is the base URL from the "CONNECTION_URL" preferences, then the fixed
				// download path, then the image name appended as is; for base B and name p it
				// becomes B + "/UserComment/Download/CommentAttachedImage?imageFile=" + p.
				String url = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", 0)
						.getString("ConnectionUrl", "")
						+ "/UserComment/Download/CommentAttachedImage";
				url += "?imageFile=" + imagePath;
				LogUtil.d(LogUtil.getTag(), "start");
				// Passing this as the callback sends the result back through callbackImagePath.
				new AsyncTaskImageDownload(getActivity(),
						 url, this, 0).execute();
				} catch (Exception e) { LogUtil.e(LogUtil.getTag(), e.toString()); }
	}
	
	@Override
	public void callbackImagePath(byte[] imageData, CommunicateDefine.ApiReturnType arcode){
		try{
			// Null bytes mean the download failed: an alert is shown and the picture stays hidden.
			if(imageData == null){
				AlertDialogUtil.displayAlertDialog(getActivity(), "通信エラー", "画像の取得に失敗しました。");
				return;
			}

			// The bytes are decoded through BitmapUtil with 1000 as its size argument, and the
			// picture and delete button are shown only after that succeeds.
			bitmap = BitmapUtil.loadSavedSizeBitmap(1000, imageData);
			picZone.setImageBitmap(bitmap);
			
			picZone.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);

		
			}catch(Exception e) {LogUtil.e(LogUtil.getTag(), e.toString());}
	}

	/**
	 * Left empty, so this screen adds no font setup of its own.
	 */
	@Override
	void setFont() {
		//デフォルトフォント以外を設定したいときは書く
	}

	
    /**
     * Recycles the bitmap to free its pixel memory and drops view references so the fragment does
     * not hold a destroyed view hierarchy. position and isFirst are kept, so a recreated view in
     * continuous mode restores the saved values.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        if (bitmap != null){
        	bitmap.recycle();
        	bitmap = null;
        }
        if (v != null){
        	v =null;
        }
        
        if (mFocusView != null){
        	mFocusView = null;
        }
        
        if (commentText != null){
        	commentText.setBackgroundDrawable(null);
        	commentText = null;
        }
        
        if (timeText != null){
        	timeText = null;
        }
        
		if (buttonNailClipDone != null){
			buttonNailClipDone.setImageDrawable(null);
        	buttonNailClipDone = null;
        }
        
        if (buttonNailClipNot != null){
        	buttonNailClipNot.setImageDrawable(null);
        	buttonNailClipNot = null;
        }
        
        if (buttonOralCareDone != null){
        	buttonOralCareDone.setImageDrawable(null);
        	buttonOralCareDone = null;
        }
        
        if (buttonOralCareNot != null){
        	buttonOralCareNot.setImageDrawable(null);
        	buttonOralCareNot = null;
        }
 
        // onCreateView reassigns bundle every time a view is created, so clearing it here does not
        // stop a later onActivityCreated from reading it.
        if (bundle != null){
        	bundle = null;
        }
        
        if (picZone != null){
        	picZone.setImageBitmap(null);
        	picZone.setImageDrawable(null);
        	picZone = null;
        }
        
        if (deleteButton != null){
        	deleteButton.setImageDrawable(null);
        	deleteButton = null;
        }
        
        
        LogUtil.d(LogUtil.getTag(), "Fragment破棄");
    }

}
