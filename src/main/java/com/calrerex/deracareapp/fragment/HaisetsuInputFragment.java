/*
 * Runs an excretion-record input screen. It reads a mode and a position from its arguments, takes
 * the shared list from the HaisetsuInputData singleton, and shows the record time, a comment box
 * and four category buttons. Each button puts a matching child fragment into the container, resets
 * the entry at position unless the press replays saved data, and stores the category. A text
 * watcher writes comment edits back to the same entry, and in edit mode an attached image is
 * fetched asynchronously and shown through callbackImagePath. onDestroyView recycles the bitmap
 * and drops view references.
 */
package com.calrerex.deracareapp.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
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
import com.calrerex.deracareapp.data.HaisetsuInputData;
import com.calrerex.deracareapp.server.AsyncTaskImageDownload;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.List;

/**
 * 排泄入力子画面
 */

public class HaisetsuInputFragment extends BaseInputFragment
		implements OnClickListener ,AsyncTaskImageDownload.Callbacks{

	private LinearLayout mFocusView;
	private EditText commentText;			// 選択されたDataListのComment
	private TextView timeText;				// 選択したデータの時間
	private ImageButton toireBtn,omutsuBtn,hainyouBtn,controlBtn;	// button

	/**
	 * Entries are indexed by position; edit mode reads index 0 for the time and the image path.
	 */
	private List<HaisetsuInputData> checkData;
	private HaisetsuInputData haisetsuCheckData;	// 排泄Data用

	private Bundle bundle;		// 排泄データUnder画面のBundle

	private Bitmap bitmap;							// 添付画像

	private View rootView;

	/**
	 * Starts true and is cleared on the first new-entry pass, so selectType runs instead of a
	 * reset only if onActivityCreated runs again on this same instance.
	 */
	private boolean isEditFirst = true;
	/**
	 * Never reassigned in this class, so every child fragment receives "初期判定" as true.
	 */
	private boolean isFirst = true;		// 複数入力の初回判定 true:複数入力の1回目

	/**
	 * Set from the arguments only in 連続入力 mode, so edit and new-entry modes both work on index 0.
	 */
	private int position = 0;		// 複数入力フラグメントに渡すデータの位置情報

	/**
	 * One Bundle object is given as arguments to every child fragment this class creates.
	 */
	private Bundle sendBundle;		// 複数入力フラグメントに渡すデータ

	/**
	 * True means a button press resets the entry. selectType sets it false so its replayed click
	 * keeps the saved data, and that click sets it back to true.
	 */
	private boolean isInitData = true;		// Buttonで変更を識別するフラグ

	private Resources resources;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try{
			// Inflate the layout for this fragment
			rootView = inflater.inflate(R.layout.fragment_haisetsu_input_main,container, false);

			// Read later in onActivityCreated; if "種別" is absent, getString returns null and the
			// equals calls there throw, which its catch logs.
			bundle = this.getArguments();
			return rootView;
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(),e.toString());
			throw e;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try{
			super.onActivityCreated(savedInstanceState);

			// For example, position 2 makes the time, comment, category and image all refer to
			// checkData.get(2).
			if(bundle.getString("種別").equals("連続入力")){

				// 連続入力時のみIntに保存しているポジションの値を取得
				position = bundle.getInt("position");
			}

			sendBundle = new Bundle();

			// 位置情報を渡す
			sendBundle.putInt("position",position);

			// 排泄データのシングルトン取得
			haisetsuCheckData = HaisetsuInputData.getInstance();

			// Dataの取得
			checkData = haisetsuCheckData.getDataList();

			getViewLayout();

			setFont();

			// コメントの最初の入力フォーカスがEditextにいかないようにフォーカスをLinearLayoutに持っていく
			mFocusView.requestFocus();

			// フォーカスがコメントにいかないようにする
			mFocusView.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event){
					isFocusViewTouch = true;
					mFocusView.setFocusable(true);
					mFocusView.setFocusableInTouchMode(true);
					mFocusView.requestFocus();
					// Returning false lets the touch continue to the view's normal handling after
					// focus is moved.
					return false;
				}
			});

			setOnFocusChange(commentText);

			// "種別"が"編集"なら保存済みのカテゴリからfragmentを選択
			if(bundle.getString("種別").equals("編集")){
				isEditFirst = true;
				// 複数入力に編集であることを渡す
				sendBundle.putString("種別","編集");

				// 時間タイトル表示反映
				timeText.setText(checkData.get(0).getRecordTime());

				// Replays the saved category as a button click; position is 0 in this branch.
				selectType();

				// 写真があるならダウンロード
				if( !(checkData.get(0).getImagePath() == null) && !(checkData.get(0).getImagePath().equals(""))){
					// The path is sent to the server as the imageFile parameter; the bytes arrive
					// later in callbackImagePath.
					commDownloadImagePath(checkData.get(0).getImagePath());
				}

			}else{
				// 複数入力に新規入力であることを渡す
				sendBundle.putString("種別","新規入力");

				if(bundle.getString("種別").equals("連続入力")){
					// 時間タイトル表示反映
					timeText.setText(checkData.get(position).getRecordTime());
				}else{
					timeText.setText(getNowTime());
				}

				ToireInputFragment fragment;

				fragment = new ToireInputFragment();
				sendBundle.putBoolean("初期判定",isFirst);
				fragment.setArguments(sendBundle);

				// On the first pass isEditFirst is still true, so the else branch runs.
				if(!isEditFirst){
					selectType();
				}else{
					isEditFirst = false;
					// Cleared directly on the data because the comment watcher is not attached
					// yet.
					checkData.get(position).setComment("");
					// fragmentの設定
					this.getChildFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
					// The new entry defaults to WATER_CLOSET so its category matches the toilet
					// fragment just added.
					haisetsuCheckData.changeCategory("WATER_CLOSET",position);
				}

			}

			// コメントが変更されたらデータへ反映
			commentText.addTextChangedListener(new TextWatcher(){
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// The watcher is attached after selectType, so restoring a saved comment with
					// setText neither sets this flag nor rewrites the data; after that, each
					// change writes the whole text to the entry at position.
					isReturnDialog = true;

					// コメント変更をデータに反映
					haisetsuCheckData.changeComment(commentText.getText().toString(),position);
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}

			});

			// 他日テキストの設定
			setDateText((TextView)rootView.findViewById(R.id.otherDayText));

		}catch(Exception e){
			// A failure part way through leaves the screen only partly set up.
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}


	/**
	 * 編集時のボタン選択
	 */
	private void selectType(){
		try{
			// Makes the click below skip initSingleData, so the saved entry is not reset while its
			// category is replayed.
			isInitData = false;
			// A null category throws here, and the catch logs it, so the comment and image steps
			// below are skipped.
			switch (checkData.get(position).getCategory()) {
				case "WATER_CLOSET": // "トイレ"選択
					this.onClick(toireBtn);
					break;

				case "DIAPERS":
					// "オムツ選択
					this.onClick(omutsuBtn);
					break;

				case "URINE_COLLECTION":
					this.onClick(hainyouBtn);
					break;

				case "DEFECATION_CONTROL":
					this.onClick(controlBtn);
					break;
			}

			// コメント反映
			if(checkData.get(position).getComment() != null){
				// The watcher is not attached yet, so this does not mark the screen as changed.
				commentText.setText(checkData.get(position).getComment());
			}

			// 連続編集をする場合、添付画像がある場合は画像を表示
			if(bundle.getString("種別").equals("連続入力")){
				if( !(checkData.get(position).getImagePath() == null) && !(checkData.get(position).getImagePath().equals(""))){
					picZone.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.VISIBLE);

					// In continuous mode the image path is decoded as a local file, not
					// downloaded.
					bitmap = BitmapFactory.decodeFile(checkData.get(position).getImagePath());
					picZone.setImageBitmap(bitmap);
				}
			}

		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}

	private void getViewLayout(){
		try{
			mFocusView = (LinearLayout)rootView.findViewById(R.id.inputZone);

			commentText = (EditText)rootView.findViewById(R.id.commentInputText1);
			timeText = (TextView)rootView.findViewById(R.id.timeText);

			toireBtn = (ImageButton)rootView.findViewById(R.id.buttonToire);
			omutsuBtn = (ImageButton)rootView.findViewById(R.id.buttonOmutsu);
			hainyouBtn	 = (ImageButton)rootView.findViewById(R.id.buttonHainyou);
			controlBtn = (ImageButton)rootView.findViewById(R.id.buttonControl);

			toireBtn.setOnClickListener(HaisetsuInputFragment.this);
			omutsuBtn.setOnClickListener(HaisetsuInputFragment.this);
			hainyouBtn.setOnClickListener(HaisetsuInputFragment.this);
			controlBtn.setOnClickListener(HaisetsuInputFragment.this);

			picZone = (ImageView) rootView.findViewById(R.id.picZone);
			deleteButton = (ImageView)rootView.findViewById(R.id.picDeleteBtn);


			// Cached for the drawable lookups in onClick and buttonRiset, and cleared in
			// onDestroyView.
			resources = this.getResources();
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}


	@Override
	void setFont() {
	}

	@Override
	public void onClick(View v) {
		try{
			// Every branch follows the same order: build the child with sendBundle, replace the
			// container, reset the entry or consume the isInitData flag, set the category, turn
			// all buttons off, then highlight the pressed one.
			if(v.getId() == R.id.buttonToire){
				ToireInputFragment fragment = new ToireInputFragment();
				sendBundle.putBoolean("初期判定",isFirst);
				fragment.setArguments(sendBundle);
				// fragmentの設定
				this.getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

				// 編集の際はデータの更新をしたくない
				if(isInitData){
					// Resets the entry at position and passes the time shown on screen.
					haisetsuCheckData.initSingleData(position,timeText.getText().toString());
					// Marks the screen as changed.
					isReturnDialog = true;
				}else{
					isInitData = true;
				}

				// Buttonか変更されたのでカテゴリー属性の変更
				haisetsuCheckData.changeCategory("WATER_CLOSET",position);

				// Button全リセット
				buttonRiset();

				// Runs after buttonRiset so only the pressed button shows its on image.
				Drawable toireDrawable = resources.getDrawable(R.drawable.excretion_type_toire_on);
				toireBtn.setImageDrawable(toireDrawable);


			}else if(v.getId() == R.id.buttonOmutsu){
				OmutsuInputFragment fragment = new OmutsuInputFragment();
				sendBundle.putBoolean("初期判定",isFirst);
				fragment.setArguments(sendBundle);
				// fragmentの設定
				this.getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

				// 編集の際はデータの更新をしたくない
				if(isInitData){
					// Same reset-or-replay rule as the toilet branch.
					haisetsuCheckData.initSingleData(position,timeText.getText().toString());
					isReturnDialog = true;
				}else{
					isInitData = true;
				}

				// Buttonか変更されたのでカテゴリー属性の変更
				haisetsuCheckData.changeCategory("DIAPERS",position);

				buttonRiset();

				Drawable omutsuDrawable = resources.getDrawable(R.drawable.excretion_type_omutsu_on);
				omutsuBtn.setImageDrawable(omutsuDrawable);


			}else if(v.getId() == R.id.buttonHainyou){
				HainyouInputFragment fragment = new HainyouInputFragment();
				sendBundle.putBoolean("初期判定",isFirst);
				fragment.setArguments(sendBundle);
				// fragmentの設定
				this.getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

				// 編集の際はデータの更新をしたくない
				if(isInitData){
					// Same reset-or-replay rule as the toilet branch.
					haisetsuCheckData.initSingleData(position,timeText.getText().toString());
					isReturnDialog = true;
				}else{
					isInitData = true;
				}

				// Buttonか変更されたのでカテゴリー属性の変更
				haisetsuCheckData.changeCategory("URINE_COLLECTION",position);

				buttonRiset();

				Drawable hainyouDrawable = resources.getDrawable(R.drawable.excretion_type_hainyou_on);
				hainyouBtn.setImageDrawable(hainyouDrawable);


			}else if(v.getId() == R.id.buttonControl){
				ControlInputFragment fragment = new ControlInputFragment();
				sendBundle.putBoolean("初期判定",isFirst);
				fragment.setArguments(sendBundle);
				// fragmentの設定
				this.getChildFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();


				// 編集の際はデータの更新をしたくない
				if(isInitData){
					// Same reset-or-replay rule as the toilet branch.
					haisetsuCheckData.initSingleData(position,timeText.getText().toString());
					isReturnDialog = true;
				}else{
					isInitData = true;
				}

				// Buttonか変更されたのでカテゴリー属性の変更
				haisetsuCheckData.changeCategory("DEFECATION_CONTROL",position);

				buttonRiset();

				Drawable kanshokuDrawable = resources.getDrawable(R.drawable.excretion_type_control_on);
				controlBtn.setImageDrawable(kanshokuDrawable);

			}
		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(),e.toString());
		}

	}

	/**
	 * Buttonをリセットする
	 */
	private  void buttonRiset(){
		// Sets all four buttons to their off images; callers then set one to on.
		Drawable toireDrawable = resources.getDrawable(R.drawable.excretion_type_toire_off);
		Drawable omutsuDrawable = resources.getDrawable(R.drawable.excretion_type_omutsu_off);
		Drawable hainyouDrawable = resources.getDrawable(R.drawable.excretion_type_hainyou_off);
		Drawable kanshokuDrawable = resources.getDrawable(R.drawable.excretion_type_control_off);

		toireBtn.setImageDrawable(toireDrawable);
		omutsuBtn.setImageDrawable(omutsuDrawable);
		hainyouBtn.setImageDrawable(hainyouDrawable);
		controlBtn.setImageDrawable(kanshokuDrawable);
	}

	private void commDownloadImagePath(String imagePath){
		try{

			// 画像ダウンロード用のURL作成
			SharedPreferences pre = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL",Context.MODE_PRIVATE);
			// With the empty default, the URL becomes a bare path with no host.
			String com1 = pre.getString("ConnectionUrl", "");
			String com2 = "/UserComment/Download/CommentAttachedImage";

			// For example, base URL B and imagePath a.jpg give
			// B/UserComment/Download/CommentAttachedImage?imageFile=a.jpg; imagePath is appended
			// as is, without encoding.
			String url = com1+com2+"?imageFile="+imagePath;

			LogUtil.d(LogUtil.getTag(),"start");

			// Passes this fragment as the callback; the last argument is a list position and is 0
			// here.
			AsyncTaskImageDownload comment = new AsyncTaskImageDownload(getActivity(),url,this,0);	//第4引数はListView用の位置
			comment.execute();

		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}


	/**
	 * Interface名 callbacksの実装
	 */
	@Override
	public void callbackImagePath(byte[] commImagePath, CommunicateDefine.ApiReturnType returnType){
		try{
			// Null bytes mean the download failed; an alert is shown and the picture stays hidden.
			if(commImagePath ==null){
				AlertDialogUtil.displayAlertDialog(getActivity(), "通信エラー", "画像の取得に失敗しました。");
				return;
			}

			// Stored in the bitmap field so onDestroyView can recycle it.
			bitmap = BitmapUtil.loadSavedSizeBitmap(1000, commImagePath);
			picZone.setImageBitmap(bitmap);
			picZone.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);

		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}


	@Override
	public void onDestroyView() {
		try{
			super.onDestroyView();

			// 写真を保持しないように破棄(ゴミに)
			if(bitmap != null){
				// Recycled before the reference is dropped so the pixel memory is released now.
				bitmap.recycle();
				bitmap = null;
			}

			if(rootView !=null){
				rootView = null;
			}

			if(mFocusView != null){
				mFocusView = null;
			}

			if(commentText != null){
				// 背景を外してから参照を破棄
				commentText.setBackgroundDrawable(null);
				commentText = null;
			}

			if(timeText != null){
				timeText = null;
			}

			if(toireBtn != null){
				// Unbinds this fragment as the click listener so the button no longer references
				// it.
				toireBtn.setOnClickListener(null);
				toireBtn.setImageDrawable(null);
				toireBtn = null;
			}

			if(omutsuBtn != null){
				omutsuBtn.setOnClickListener(null);
				omutsuBtn.setImageDrawable(null);
				omutsuBtn = null;
			}

			if(hainyouBtn != null){
				hainyouBtn.setOnClickListener(null);
				hainyouBtn.setImageDrawable(null);
				hainyouBtn = null;
			}

			if(controlBtn != null){
				controlBtn.setOnClickListener(null);
				controlBtn.setImageDrawable(null);
				controlBtn = null;
			}

			if(bundle != null){
				bundle = null;
			}

			if(sendBundle != null){
				sendBundle = null;
			}

			if(picZone != null){
				// Clears both the bitmap and any drawable before the reference is dropped.
				picZone.setImageBitmap(null);
				picZone.setImageDrawable(null);
				picZone = null;
			}

			if(deleteButton != null){
				deleteButton.setImageDrawable(null);
				deleteButton = null;
			}

			if(resources != null){
				resources = null;
			}

			LogUtil.d(LogUtil.getTag(),"Fragment破棄");

		}catch(Exception e){
			LogUtil.e(LogUtil.getTag(),e.toString());
		}
	}

}
