/*
 * Shows and edits one vital-sign record: body temperature, high and low blood pressure, pulse,
 * SpO2, a comment and an optional image. onCreateView inflates the layout and keeps the arguments.
 * onActivityCreated then finds the views and calls setTypeData, which reads the "種別" argument to
 * pick one of four modes and fill the form. Text watchers write each edit back into the shared
 * VitalData list (continuous mode) or the LocalData singleton (edit mode). In edit mode a stored
 * image name starts AsyncTaskImageDownload, whose bytes come back through callbackImagePath.
 * onDestroyView recycles the bitmap and drops the view references.
 */
package com.calrerex.deracareapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.BitmapUtil;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.LocalData;
import com.calrerex.deracareapp.data.VitalData;
import com.calrerex.deracareapp.server.AsyncTaskImageDownload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;

/**
 * 体温・血圧・脈拍・SpO2用インプットフラグメント
 *
 */
public class VitalInputFragment extends BaseInputFragment implements AsyncTaskImageDownload.Callbacks {

	// ロードするViewの宣言
	private View rootView;// 全体表示レイアウト
	/**
	 * Container for the input fields; it takes focus first so the text cursor can appear.
	 */
	private LinearLayout mFocusView;// フォーカスコントロールレイアウト
	private EditText commentText;// コメントテキスト
	private TextView timeText;// 記録時間
	private EditText taionText;// 体温テキスト
	private EditText bloodText1;// 最高血圧テキスト
	private EditText bloodText2;// 最低血圧テキスト
	private EditText pulseRateText;// 脈拍テキスト
	private EditText spo2Text;// SpO2テキスト

	// データ保管のための変数
	private Bundle bundle;
	/**
	 * Starts as the current time; continuous and edit modes replace it with the loaded record's
	 * time.
	 */
	private String recordTime;
	private String taionValue;
	private String bloodHighValue;
	private String bloodLowValue;
	private String pulseRateValue;
	private String spo2Value;
	/**
	 * Image shown in picZone, from a file or from downloaded bytes; onDestroyView recycles it.
	 */
	private Bitmap bitmap;

	// その他複合的な変数
	private int position = 0; // ListViewから参照されるレコードのポジション
	/**
	 * The text watchers act only on 1 and 3; in modes 0 and 2 edits stay in the views.
	 */
	private int inputType = 0; // どの種類のデータとしてロードされたかのフラグ
								// (0:個別入力、1:連続入力、2:一括入力、3:編集する)
	private LocalData localData;
	/**
	 * vitalInputData is set only in continuous mode and localData only in edit mode, so each is
	 * null in the other modes.
	 */
	private VitalData vitalInputData;

	/**
	 * Empty public constructor, as Android needs to recreate the fragment on its own.
	 */
	public VitalInputFragment() {

	}

	/**
	 * Unlike the other lifecycle methods, this one rethrows after logging, so an inflate failure
	 * still reaches the framework.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			rootView = inflater.inflate(R.layout.fragment_vital_input,
					container, false);
			// Held for setTypeData; if "種別" is absent, getString returns null and the
			// NullPointerException is logged there, leaving inputType at 0.
			bundle = this.getArguments();
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			throw e;
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)  {
		try {
		super.onActivityCreated(savedInstanceState);
		// データ記録時間の取得
		recordTime = getNowTime();

		// Cleared first; only edit mode loads real values into them.
		taionValue = "";
		bloodHighValue = "";
		bloodLowValue = "";
		pulseRateValue = "";
		spo2Value = "";

		// Must run before setTypeData and the setText calls below, which all use these view
		// fields.
		getButtonLayout();

		// Runs before the text watchers are attached, so edit mode's setText calls neither set
		// isReturnDialog nor write the loaded values back to LocalData.
		setTypeData();

		// In edit mode this is the first place the loaded record time is shown; continuous mode
		// has already set it.
		timeText.setText(recordTime);

		// タッチされないとカーソルが表示されないため、カーソルを表示するためのリスナー
		mFocusView = (LinearLayout) rootView.findViewById(R.id.inputZone);
		mFocusView.requestFocus();
		// Returns false so the touch still reaches child views; it only sets the inherited
		// isFocusViewTouch flag and gives the container focus.
		mFocusView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				isFocusViewTouch = true;
				mFocusView.setFocusable(true);
				mFocusView.setFocusableInTouchMode(true);
				mFocusView.requestFocus();
				return false;
			}
		});

		// TextChangedListenerの登録
		setTextChangedListener();

		// EdittextにonFocusChangeListenerの登録
		this.setOnFocusChange(taionText);
		this.setOnFocusChange(bloodText1);
		this.setOnFocusChange(bloodText2);
		this.setOnFocusChange(pulseRateText);
		this.setOnFocusChange(spo2Text);
		this.setOnFocusChange(commentText);
		// The date view sits inside the same inputRecordTime include as timeText.
		setDateText((TextView) rootView.findViewById(R.id.inputRecordTime)
				.findViewById(R.id.otherDayText));
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * フラグメントのレイアウトを取得する。
	 */
	private void getButtonLayout() {
		try {
			// timeText is looked up inside the inputRecordTime include; picZone and deleteButton
			// are fields inherited from BaseInputFragment.
			timeText = (TextView) rootView.findViewById(R.id.inputRecordTime)
					.findViewById(R.id.timeText);
			taionText = (EditText) rootView.findViewById(R.id.bodyInputText);
			bloodText1 = (EditText) rootView
					.findViewById(R.id.bloodHighInputText);
			bloodText2 = (EditText) rootView
					.findViewById(R.id.bloodLowInputText);
			pulseRateText = (EditText) rootView
					.findViewById(R.id.pulseRateInputText);
			spo2Text = (EditText) rootView.findViewById(R.id.spo2InputText);
			commentText = (EditText) rootView
					.findViewById(R.id.commentInputText1);
			picZone = (ImageView) rootView.findViewById(R.id.picZone);
			deleteButton = (ImageView) rootView.findViewById(R.id.picDeleteBtn);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * ロードされたデータの種類をフラグに変更し、表示画面を調整する。
	 */
	private void setTypeData() {
		try {
		// Individual mode takes the recheck flags from the arguments; "1" gives that field the
		// remeasure background, and the blood-pressure flag marks both of its fields.
		if (bundle.getString("種別").equals("個別入力")) { // 個別入力としてロードされた場合
			// 個別入力フラグを立てる
			inputType = 0;
			// 再検項目の設定
			if (bundle.getString("体温再検").equals("1"))
				taionText
						.setBackgroundResource(R.drawable.remeasure_text_layout);
			if (bundle.getString("血圧再検").equals("1")) {
				bloodText1
						.setBackgroundResource(R.drawable.remeasure_text_layout);
				bloodText2
						.setBackgroundResource(R.drawable.remeasure_text_layout);
			}
			if (bundle.getString("脈拍再検").equals("1"))
				pulseRateText
						.setBackgroundResource(R.drawable.remeasure_text_layout);
			if (bundle.getString("SpO2再検").equals("1"))
				spo2Text
						.setBackgroundResource(R.drawable.remeasure_text_layout);
		} else if (bundle.getString("種別").equals("連続入力")) { // 連続入力としてロードされた場合
			// 連続入力フラグを立てる。
			inputType = 1;

			// checkPosition maps the local index to a base-list index; with position 1 and
			// checkPosition [3, 5], the recheck flags come from base entry 5.
			position = bundle.getInt("position");

			ArrayList<Integer> checkPosition = bundle
					.getIntegerArrayList("checkPosition");

			// Shared singleton, so this record is changed in place for the calling screen.
			vitalInputData = VitalData.getInstance();

			VitalData localVitalData = vitalInputData.getLocalDataList().get(
					position);
			VitalData remeasureVitalData = (VitalData) vitalInputData.getBaseDataList()
					.get(checkPosition.get(position));

			recordTime = localVitalData.getRecordTime();

			timeText.setText(recordTime);

			// 再検項目の設定

			if (remeasureVitalData.getBtRemeasure().equals("1"))
				taionText
						.setBackgroundResource(R.drawable.remeasure_text_layout);
			if (remeasureVitalData.getBpRemeasure().equals("1")) {
				bloodText1
						.setBackgroundResource(R.drawable.remeasure_text_layout);
				bloodText2
						.setBackgroundResource(R.drawable.remeasure_text_layout);
			}
			if (remeasureVitalData.getPRemeasure().equals("1"))
				pulseRateText
						.setBackgroundResource(R.drawable.remeasure_text_layout);
			if (remeasureVitalData.getSpo2Remeasure().equals("1"))
				spo2Text
						.setBackgroundResource(R.drawable.remeasure_text_layout);

			// 画像が記録されているときのみ
			if (vitalInputData.getLocalDataList().get(position).getImagePath() != null
					&& !vitalInputData.getLocalDataList().get(position)
							.getImagePath().equals("")) {
				picZone.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				// 参照元が連続記録系ではサーバーからダウンロードしたものではないので保存されているファイルのpathから直接Bitmap作成
				bitmap = BitmapFactory
						.decodeFile(vitalInputData.getLocalDataList()
								.get(position).getImagePath());
				picZone.setImageBitmap(bitmap);
			}
		} else if (bundle.getString("種別").equals("一括入力")) { // 一括入力としてロードされた場合
			// 一括入力フラグを立てる。
			inputType = 2;
		}
		// A separate if, not part of the else-if chain; since "種別" holds one value, at most one
		// branch still runs.
		if (bundle.getString("種別").equals("編集")) { // 編集としてロードされた場合
			// 編集フラグを立てる。
			inputType = 3;

			localData = LocalData.getInstance();

			recordTime = localData.acquireRecordData();
			taionValue = localData.acquireBodyData();
			bloodHighValue = localData.acquireMaxBloodData();
			bloodLowValue = localData.acquireMinBloodData();
			pulseRateValue = localData.acquireMyakuData();
			spo2Value = localData.acquireSpoData();

			try {
				// The stored temperature is shown multiplied by ten: "36.5" becomes 365.0, shown
				// as "365.0". Text that won't parse, such as "", is shown unchanged.
				taionText.setText(String
						.valueOf(Float.parseFloat(taionValue) * 10));
			} catch (NumberFormatException e) {
				taionText.setText(taionValue);
			}
			bloodText1.setText(bloodHighValue);
			bloodText2.setText(bloodLowValue);
			pulseRateText.setText(pulseRateValue);
			spo2Text.setText(spo2Value);
			commentText.setText(localData.getComment());

			// A non-empty image name is fetched from the server; the image views appear only when
			// the callback succeeds.
			if (!localData.getImagePath().equals("")) {
				commDownloadImagePath(localData.getImagePath());
			}
		}
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}

	}

	/**
	 * テキストチェンジイベント定義
	 */
	private void setTextChangedListener() {
		try {
		taionText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any keystroke marks the form as changed (inherited flag). The field is replaced
				// by textTrimming's result before its text is read.
				isReturnDialog = true;
				taionText = textTrimming(taionText);
				// Continuous mode writes into VitalData at position; edit mode writes into
				// LocalData. The other three numeric watchers below follow the same pattern.
				if (inputType == 1) {
					vitalInputData.changeBodyData(taionText.getText()
							.toString(), position);
					LogUtil.d("onTextChanged", "確認用");
				} else if (inputType == 3) {
					localData.changeBodyData(taionText.getText().toString());
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		bloodText1.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isReturnDialog = true;
				bloodText1 = textTrimming(bloodText1);
				if (inputType == 1) {
					vitalInputData.changeMaxBloodData(bloodText1.getText()
							.toString(), position);
					LogUtil.d("onTextChanged", "確認用");
				} else if (inputType == 3) {
					localData.changeMaxBloodData(bloodText1.getText()
							.toString());
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		bloodText2.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isReturnDialog = true;
				bloodText2 = textTrimming(bloodText2);
				if (inputType == 1) {
					vitalInputData.changeMinBloodData(bloodText2.getText()
							.toString(), position);
					LogUtil.d("onTextChanged", "確認用");
				} else if (inputType == 3) {
					localData.changeMinBloodData(bloodText2.getText()
							.toString());
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		pulseRateText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isReturnDialog = true;
				pulseRateText = textTrimming(pulseRateText);
				if (inputType == 1) {
					vitalInputData.changeMyakuData(pulseRateText.getText()
							.toString(), position);
					LogUtil.d("onTextChanged", "確認用");
				} else if (inputType == 3) {
					localData
							.changeMyakuData(pulseRateText.getText().toString());
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		spo2Text.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				isReturnDialog = true;
				spo2Text = textTrimming(spo2Text);
				if (inputType == 1) {
					vitalInputData.changeSpoData(
							spo2Text.getText().toString(), position);
					LogUtil.d("onTextChanged", "確認用");
				} else if (inputType == 3) {
					localData.changeSpoData(spo2Text.getText().toString());
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});
		commentText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The comment is not trimmed, and this watcher logs its own failures.
				try {
					isReturnDialog = true;
					if (inputType == 1) {
						vitalInputData.changeCommentData(commentText.getText()
								.toString(), position);
					} else if (inputType == 3) {
						localData.setComment(commentText.getText().toString());
					}
				} catch (Exception e) {
					LogUtil.e(LogUtil.getTag(), e.toString());
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	private void commDownloadImagePath(String imageFileName) {
		try {
			SharedPreferences settings = ApplicationController.getInstance()
					.getSharedPreferences("CONNECTION_URL",
							Context.MODE_PRIVATE);
			// Base URL from the "ConnectionUrl" preference; when it is unset this leaves only the
			// path.
			String connecting = settings.getString("ConnectionUrl", "")
					+ "/UserComment/Download/CommentAttachedImage";
			// The file name is added as the imageFile query parameter.
			connecting = connecting + "?imageFile=" + imageFileName;
			LogUtil.d(LogUtil.getTag(), "start");
			// Runs asynchronously and reports back to callbackImagePath on this fragment.
			new AsyncTaskImageDownload(getActivity(), connecting, this, 0)
					.execute();
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	@Override
	public void callbackImagePath(byte[] instruction, CommunicateDefine.ApiReturnType returnMark) {
		try {
			// Null bytes mean the download failed: a dialog is shown and the image views keep
			// their visibility.
			if (instruction == null) {
				// 失敗したことを通知するダイアログを表示
				AlertDialogUtil
						.displayAlertDialog(getActivity(), "通信エラー",
								"画像の取得に失敗しました。");
				return;
			}
			// メモリ領域に優しい画像読み込み。
			bitmap = BitmapUtil.loadSavedSizeBitmap(1000, instruction);
			// Only after a successful decode do picZone and deleteButton become visible.
			picZone.setImageBitmap(bitmap);
			picZone.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	/**
	 * Besides recycling the bitmap, it clears the EditText backgrounds and view fields so the
	 * discarded view tree is not kept alive by this fragment.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (rootView != null) {
			rootView = null;
		}
		if (mFocusView != null) {
			mFocusView = null;
		}
		if (commentText != null) {
			commentText.setBackgroundDrawable(null);
			commentText = null;
		}
		if (timeText != null)
			timeText = null;
		if (taionText != null) {
			taionText.setBackgroundDrawable(null);
			taionText = null;
		}
		if (bloodText1 != null) {
			bloodText1.setBackgroundDrawable(null);
			bloodText1 = null;
		}
		if (bloodText2 != null) {
			bloodText2.setBackgroundDrawable(null);
			bloodText2 = null;
		}
		if (pulseRateText != null) {
			pulseRateText.setBackgroundDrawable(null);
			pulseRateText = null;
		}
		if (spo2Text != null) {
			spo2Text.setBackgroundDrawable(null);
			spo2Text = null;
		}
		if (bundle != null)
			bundle = null;
		if (picZone != null) {
			picZone.setImageBitmap(null);
			picZone.setImageDrawable(null);
			picZone = null;
		}
		if (deleteButton != null) {
			deleteButton.setImageDrawable(null);
			deleteButton = null;
		}
		LogUtil.d(LogUtil.getTag(), "Fragment破棄");
	}

	/**
	 * Required by the base class; this form applies no font of its own.
	 */
	@Override
	void setFont() {

	}
}
