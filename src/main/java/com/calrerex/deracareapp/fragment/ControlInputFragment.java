/*
 * Lets the user pick one of up to eight bowel control means for one record in the shared
 * HaisetsuInputData list, at the index given by the "position" argument. onCreateView keeps the
 * view and arguments. onActivityCreated reads the position, binds the buttons, then sets labels
 * and visibility from LocalInfoData, and finally preselects the button whose label equals the
 * saved type. Each click turns all buttons off, writes that button's label into the record through
 * changeControlType, and turns the clicked button on. isFirst keeps the preselect click from
 * setting isReturnDialog, so only later clicks set it.
 */
package com.calrerex.deracareapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.HaisetsuInputData;
import com.calrerex.deracareapp.data.LocalInfoData;

import java.util.ArrayList;
import java.util.List;

/**
 * 排泄コントロール入力フラグメント.
 */
public class ControlInputFragment extends BaseInputFragment implements View.OnClickListener {

    //クリックしたボタンの位置格納用
    private int position = 0;
    // ボタンリスト
    private ArrayList<String> buttonTextList;
    /**
     * Root of the inflated layout; setLayout finds every button and label through it.
     */
    private View v;
    //入力データ
    private HaisetsuInputData haisetsuInputData;
    //入力状態チェックデータ
    private List<HaisetsuInputData> checkData;

    /**
     * True until the first onClick, or until setInitButton or onActivityCreated clears it when
     * nothing is preselected.
     */
    private boolean isFirst = true;

    //アクティビティからきたもの
    private Bundle bundle;

    //入力ボタン
    private ImageButton button1, button2, button3, button4, button5, button6, button7, button8;
    /**
     * Button k and label k pair with buttonTextList index k-1, so button 3 shows and writes entry
     * 2.
     */
    private TextView buttonText1, buttonText2, buttonText3, buttonText4, buttonText5, buttonText6, buttonText7, buttonText8;


    /**
     * 新しいインスタンスを作成.
     */
    public ControlInputFragment() {
        //nothing
    }

    /**
     * フラグメント作成時呼び出されるメソッド。
     *
     * @param inflater 膨張させるレイアウト
     * @param container コンテナ
     * @param icicle null
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
        try {
            View view = inflater.inflate(R.layout.fragment_haisetsu_input_control, container, false);
            v = view;
            LogUtil.d("onCreateView()", "---");
            // The arguments are read here but used in onActivityCreated, which needs "position"
            // and "種別"; a missing "種別" throws there and is logged.
            bundle = getArguments();

            return view;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    /**
     * Activityに関わる設定処理.
     *
     * @param icicle null
     */
    @Override
    public void onActivityCreated(Bundle icicle) {
        // Order matters: setLayout must run before setButtonText, which needs the labels, and both
        // must run before setInitButton, which needs buttonTextList and the buttons.
        try {
            // 親クラスの onActivityCreated() を呼ぶ
            super.onActivityCreated(icicle);

            // 編集対象の位置
            position = bundle.getInt("position");

            // データの作成
            haisetsuInputData = HaisetsuInputData.getInstance();
            // checkData is the list held by the shared HaisetsuInputData instance, the same one
            // changeControlType updates.
            checkData = haisetsuInputData.getDataList();

            // レイアウト設定
            setLayout();
            // ボタンテキストの設定
            setButtonText();

            //編集の場合
            if (bundle.getString("種別").equals("編集")) {
                // ボタンの設定
                setInitButton();
            } else {
                // ボタンの設定
                setInitButton();
                // isFirst ends up false in both branches: a preselect click or the default case in
                // setInitButton clears it, and this line clears it again.
                isFirst = false;
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * ボタン設定.
     */
    private void setInitButton() {
        //ボタン設定
        int flag = 0;
        // flag is the 1-based index of the button whose text matches the saved control type. An
        // empty type, or no match, leaves it 0, and no button is selected.
        for (int i = 0; i < buttonTextList.size(); i++) {
            if (checkData.get(position).getControlType().equals("")) {
                break;
            }
            // Example: with labels A, B, C, ... and a saved type of "C", the match is at i = 2, so
            // flag is 3 and button3 is clicked.
            if (checkData.get(position).getControlType().equals(buttonTextList.get(i))) {
                flag = i + 1;
                break;
            }
        }
        // The preselect goes through onClick, so the record is rewritten with its own label and
        // the image is turned on. Because isFirst is still true, this first click does not set
        // isReturnDialog.
        switch (flag) {
            case 1:
                onClick(button1);
                break;
            case 2:
                onClick(button2);
                break;
            case 3:
                onClick(button3);
                break;
            case 4:
                onClick(button4);
                break;
            case 5:
                onClick(button5);
                break;
            case 6:
                onClick(button6);
                break;
            case 7:
                onClick(button7);
                break;
            case 8:
                onClick(button8);
                break;
            default:
                // With no saved type, or one that no button holds, nothing is selected and the
                // data at position keeps its type. No click is made, so isFirst ends here.
                isFirst = false;
        }
    }

    /**
     * レイアウト設定.
     */
    private void setLayout() {
        //入力ボタンへの参照 各リソースを格納
        button1 = (ImageButton)v.findViewById(R.id.rakisoButton);
        button2 = (ImageButton)v.findViewById(R.id.sennaButton);
        button3 = (ImageButton)v.findViewById(R.id.kamaButton);
        button4 = (ImageButton)v.findViewById(R.id.resikaruButton);
        button5 = (ImageButton)v.findViewById(R.id.kantyouButton);
        button6 = (ImageButton)v.findViewById(R.id.tekibenButton);
        button7 = (ImageButton)v.findViewById(R.id.controlButton7);
        button8 = (ImageButton)v.findViewById(R.id.controlButton8);

        buttonText1 = (TextView)v.findViewById(R.id.controlButtonText1);
        buttonText2 = (TextView)v.findViewById(R.id.controlButtonText2);
        buttonText3 = (TextView)v.findViewById(R.id.controlButtonText3);
        buttonText4 = (TextView)v.findViewById(R.id.controlButtonText4);
        buttonText5 = (TextView)v.findViewById(R.id.controlButtonText5);
        buttonText6 = (TextView)v.findViewById(R.id.controlButtonText6);
        buttonText7 = (TextView)v.findViewById(R.id.controlButtonText7);
        buttonText8 = (TextView)v.findViewById(R.id.controlButtonText8);

        // リスナーの設定
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
    }

    /**
     * ボタンテキストを設定.
     */
    private void setButtonText() {

        // 施設設定ボタンリスト取得
        buttonTextList = LocalInfoData.getInstance().getDefecationControlMeansList();
        // ボタンテキスト設定
        buttonText1.setText(buttonTextList.get(0));
        // buttonTextList needs at least eight entries. A shorter list throws here, and
        // onActivityCreated logs it, which skips visibility and preselection.
        buttonText2.setText(buttonTextList.get(1));
        buttonText3.setText(buttonTextList.get(2));
        buttonText4.setText(buttonTextList.get(3));
        buttonText5.setText(buttonTextList.get(4));
        buttonText6.setText(buttonTextList.get(5));
        buttonText7.setText(buttonTextList.get(6));
        buttonText8.setText(buttonTextList.get(7));

        // ボタン表示設定
        setButtonVisibility();
    }

    /**
     * ボタン表示設定.
     */
    private void setButtonVisibility() {

        // 施設の表示設定ボタンリスト取得
        ArrayList<Boolean> visibilityList = LocalInfoData.getInstance().getDefecationControlMeansFlagList();

        // 画面表示設定
        if (buttonTextList.get(0).equals("") || !visibilityList.get(0)) {
            button1.setVisibility(View.INVISIBLE);
            buttonText1.setVisibility(View.INVISIBLE);
        }
        if (buttonTextList.get(1).equals("") || !visibilityList.get(1)) {
            button2.setVisibility(View.INVISIBLE);
            buttonText2.setVisibility(View.INVISIBLE);
        }
        if (buttonTextList.get(2).equals("") || !visibilityList.get(2)) {
            button3.setVisibility(View.INVISIBLE);
            buttonText3.setVisibility(View.INVISIBLE);
        }
        if (buttonTextList.get(3).equals("") || !visibilityList.get(3)) {
            button4.setVisibility(View.INVISIBLE);
            buttonText4.setVisibility(View.INVISIBLE);
        }
        if (buttonTextList.get(4).equals("") || !visibilityList.get(4)) {
            button5.setVisibility(View.INVISIBLE);
            buttonText5.setVisibility(View.INVISIBLE);
        }
        if (buttonTextList.get(5).equals("") || !visibilityList.get(5)) {
            button6.setVisibility(View.INVISIBLE);
            buttonText6.setVisibility(View.INVISIBLE);
        }
        if (buttonTextList.get(6).equals("") || !visibilityList.get(6)) {
            button7.setVisibility(View.INVISIBLE);
            buttonText7.setVisibility(View.INVISIBLE);
        }
        if (buttonTextList.get(7).equals("") || !visibilityList.get(7)) {
            button8.setVisibility(View.INVISIBLE);
            buttonText8.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * ボタンのリセット.
     *
     * @param buttonTemp1 ボタン1
     * @param buttonTemp2 ボタン2
     * @param buttonTemp3 ボタン3
     * @param buttonTemp4 ボタン4
     * @param buttonTemp5 ボタン5
     * @param buttonTemp6 ボタン6
     * @param buttonTemp7 ボタン7
     * @param buttonTemp8 ボタン8
     */
    private void buttonRiset(ImageButton buttonTemp1, ImageButton buttonTemp2,
                             ImageButton buttonTemp3, ImageButton buttonTemp4,
                             ImageButton buttonTemp5, ImageButton buttonTemp6,
                             ImageButton buttonTemp7, ImageButton buttonTemp8) {

        //リセット
        buttonTemp1.setImageResource(R.drawable.excretion_control_button_off);
        // Only the images change here; the caller writes the chosen type into the data.
        buttonTemp2.setImageResource(R.drawable.excretion_control_button_off);
        buttonTemp3.setImageResource(R.drawable.excretion_control_button_off);
        buttonTemp4.setImageResource(R.drawable.excretion_control_button_off);
        buttonTemp5.setImageResource(R.drawable.excretion_control_button_off);
        buttonTemp6.setImageResource(R.drawable.excretion_control_button_off);
        buttonTemp7.setImageResource(R.drawable.excretion_control_button_off);
        buttonTemp8.setImageResource(R.drawable.excretion_control_button_off);
    }

    /**
     * 各リスナー.
     */
    @Override
    public void onClick(View view) {
        // Viewを押下したら即isReturnDialogをtrueにする
        // フラグメントの生成時はtrueにならないように調整。
        if (isFirst) {
            // The first click, which is the preselect from setInitButton when one matches, only
            // clears isFirst; every later click sets isReturnDialog.
            isFirst = false;
        } else {
            isReturnDialog = true;
        }
        // Each case turns all eight off, writes its label at the edited position and turns itself
        // on; for example controlButton7 writes buttonTextList.get(6).
        switch (view.getId()) {
            //排便方法 処理
            case R.id.rakisoButton:
                // リセット
                buttonRiset(button1, button2, button3, button4, button5, button6, button7, button8);
                haisetsuInputData.changeControlType(buttonTextList.get(0), position);
                button1.setImageResource(R.drawable.excretion_control_button_on);
                break;
            case R.id.sennaButton:
                // リセット
                buttonRiset(button1, button2, button3, button4, button5, button6, button7, button8);
                haisetsuInputData.changeControlType(buttonTextList.get(1), position);
                button2.setImageResource(R.drawable.excretion_control_button_on);
                break;
            case R.id.kamaButton:
                // リセット
                buttonRiset(button1, button2, button3, button4, button5, button6, button7, button8);
                haisetsuInputData.changeControlType(buttonTextList.get(2), position);
                button3.setImageResource(R.drawable.excretion_control_button_on);
                break;
            case R.id.resikaruButton:
                // リセット
                buttonRiset(button1, button2, button3, button4, button5, button6, button7, button8);
                haisetsuInputData.changeControlType(buttonTextList.get(3), position);
                button4.setImageResource(R.drawable.excretion_control_button_on);
                break;
            case R.id.kantyouButton:
                // リセット
                buttonRiset(button1, button2, button3, button4, button5, button6, button7, button8);
                haisetsuInputData.changeControlType(buttonTextList.get(4), position);
                button5.setImageResource(R.drawable.excretion_control_button_on);
                break;
            case R.id.tekibenButton:
                // リセット
                buttonRiset(button1, button2, button3, button4, button5, button6, button7, button8);
                haisetsuInputData.changeControlType(buttonTextList.get(5), position);
                button6.setImageResource(R.drawable.excretion_control_button_on);
                break;
            case R.id.controlButton7:
                // リセット
                buttonRiset(button1, button2, button3, button4, button5, button6, button7, button8);
                haisetsuInputData.changeControlType(buttonTextList.get(6), position);
                button7.setImageResource(R.drawable.excretion_control_button_on);
                break;
            case R.id.controlButton8:
                // リセット
                buttonRiset(button1, button2, button3, button4, button5, button6, button7, button8);
                haisetsuInputData.changeControlType(buttonTextList.get(7), position);
                button8.setImageResource(R.drawable.excretion_control_button_on);
                break;
            // An unknown id changes no data, although isReturnDialog may already have been set
            // above.
            default:
                break;
        }
    }

    /**
     * Overrides the base class font hook and changes no font here.
     */
    @Override
    void setFont() {

    }
}
