/*
 * Edits the urination values of one entry in the shared HaisetsuInputData list: the values read by
 * getUrinationValue and getUrinationAdValue, with the entry chosen by the "position" argument.
 * onCreateView keeps the argument bundle. onActivityCreated reads the position, loads that entry's
 * values into two number-only fields, and then attaches TextWatchers that write each change
 * straight back into the singleton at that same position.
 */
package com.calrerex.deracareapp.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.HaisetsuInputData;

import java.util.List;

public class HainyouInputFragment extends BaseInputFragment {

	/**
	 * Index into the shared list, taken from the arguments in onActivityCreated.
	 */
	private int position = 0;
	private boolean isFirst = true;

	private List<HaisetsuInputData> checkData;

	private HaisetsuInputData haisetsuInputData;
	private EditText hainyouText;
	private EditText omutsuText;
	private View mFocusView;

	private View v;
	private Bundle bundle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			v = inflater.inflate(R.layout.fragment_haisetsu_input_hainyou, container, false);
			bundle = getArguments();
			return v;
		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
			throw e;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			super.onActivityCreated(savedInstanceState);

			// Bundle.getInt returns 0 when the key is absent, so a missing argument edits the
			// first entry.
			position = bundle.getInt("position");

			haisetsuInputData = HaisetsuInputData.getInstance();
			checkData = haisetsuInputData.getDataList();

			hainyouText = (EditText) v.findViewById(R.id.hainyouInputText);
			omutsuText = (EditText) v.findViewById(R.id.omutsuInputText);

			// Must run after both EditTexts are found, because it configures them.
			setFont();

			mFocusView = v.findViewById(R.id.inputZone);
			// Focus starts on the container, so neither field is focused when the screen opens.
			mFocusView.requestFocus();

			mFocusView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					isFocusViewTouch = true;

					mFocusView.setFocusable(true);
					mFocusView.setFocusableInTouchMode(true);
					mFocusView.requestFocus();

					// Returning false lets the touch continue to other handlers after focus moves
					// to the container.
					return false;
				}
			});

			setOnFocusChange(hainyouText);
			setOnFocusChange(omutsuText);

			// The values are loaded before setTextChangedListener runs, so filling the fields does
			// not trigger a write back into the singleton.
			hainyouText.setText(checkData.get(position).getUrinationValue());
			omutsuText.setText(checkData.get(position).getUrinationAdValue());

			setTextChangedListener();

		} catch (Exception e) {
			LogUtil.e(LogUtil.getTag(), e.toString());
		}
	}

	@Override
	void setFont() {
		// Both fields accept digits only and are right-aligned.
		hainyouText.setInputType(InputType.TYPE_CLASS_NUMBER);
		omutsuText.setInputType(InputType.TYPE_CLASS_NUMBER);

		hainyouText.setGravity(Gravity.RIGHT);
		omutsuText.setGravity(Gravity.RIGHT);

	}

	@Override
	public void onResume() {
		super.onResume();


	}

	private void setTextChangedListener() {
		hainyouText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The trimmed field is reassigned, and then its text is written to the singleton
				// at position on every change.
				hainyouText = textTrimming(hainyouText);
				haisetsuInputData.changeUrinationValue(hainyouText.getText().toString(), position);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		omutsuText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				omutsuText = textTrimming(omutsuText);
				haisetsuInputData.changeUrinationAdValue(omutsuText.getText().toString(), position);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

}
