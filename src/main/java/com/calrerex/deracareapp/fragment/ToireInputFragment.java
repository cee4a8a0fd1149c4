/*
 * Edits one excretion record: the entry at position in the shared HaisetsuInputData list. The
 * screen has three rows of four image buttons (urination amount, defecation amount, stool
 * consistency) and two checkboxes. onActivityCreated reads position and the first-time flag from
 * the arguments, wires every button to onClick through getViewLayout, and then setInitButton
 * lights the buttons that match the stored values. Each tap in onClick turns its row off, writes
 * the chosen code string into HaisetsuInputData at position, and lights the chosen button.
 * isHaibenType links the defecation and consistency rows, and after the first tap every tap sets
 * BaseInputFragment.isReturnDialog.
 */
package com.calrerex.deracareapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.HaisetsuInputData;

import java.util.List;

// トイレ一回分のデータを入力する画面
public class ToireInputFragment extends BaseInputFragment implements View.OnClickListener {
    /**
     * Root layout from onCreateView; getViewLayout finds every button inside it.
     */
    private View v;
    /**
     * Arguments saved in onCreateView and read in onActivityCreated, which needs this to be
     * non-null.
     */
    private Bundle bundle;
    //リスト内の対象データの位置
    private int position = 0;
    //初期判定
    private boolean isFirst = true;
    //HaisetsuInputDataのデータ全部取り出したリスト
    private List<HaisetsuInputData> checkData;

    /**
     * Shared data holder; each edit goes through one of its change methods together with position.
     */
    private HaisetsuInputData haisetsuInputData;
    /**
     * UI部件
     */
    //尿に関する４つのボタン
    private ImageButton noBtn1;
    private ImageButton syouBtn1;
    private ImageButton tyuBtn1;
    private ImageButton taBtn1;
    //便に関する４つのボタン
    private ImageButton noBtn2;
    private ImageButton syouBtn2;
    private ImageButton tyuBtn2;
    private ImageButton taBtn2;
    //硬さに関する４つ
    private ImageButton kataBtn;
    private ImageButton hutsuBtn;
    private ImageButton nanBtn;
    private ImageButton suiyouBtn;

    //チェックボックス
    private ImageButton chkBtn1;
    private ImageButton chkBtn2;

    //チェクされたかされてないか
    boolean isCheck1;
    boolean isCheck2;

    /**
     * True while the consistency row accepts taps. It is set when a stored consistency is restored
     * or a defecation amount is picked, and cleared by noButton2.
     */
    boolean isHaibenType;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        try {
            v = inflater.inflate(R.layout.fragment_haisetsu_input_toire, container, false);
            // Inflation failures are logged and rethrown, so no half-built view is returned.
            bundle = getArguments();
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
            //アクティビティから渡された位置と初期判定を取得
            position = bundle.getInt("position");
            isFirst = bundle.getBoolean("初期判定");
            haisetsuInputData = HaisetsuInputData.getInstance();
            checkData = haisetsuInputData.getDataList();
            //基本情報を取得
            getViewLayout();
            //編集時と新規時でボタンの初期表示を設定する

            if (bundle.getString("種別").equals("編集")) {
                setInitButton();
            } else {
                if (!isFirst) {

                    setInitButton();

                } else {
                    // All three branches restore the buttons the same way. Only a new entry opened
                    // for the first time then forces isReturnDialog to false, and it does so after
                    // setInitButton. That order cancels any true set by the fallback onClick calls
                    // inside setInitButton. The branch itself was chosen from isFirst before those
                    // calls could clear it.
                    setInitButton();
                    //戻る時の確認ダイアログを表示しない
                    BaseInputFragment.isReturnDialog = false;

                }

            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());

        }
    }

    private void setInitButton() {

        // Each stored code becomes an index from 0 to 3, and the button at that index is lit. For
        // example, MEDIUM_QUANTITY gives 2, and tyuBtn1 is lit after the row is turned off.
        String urinationResult=checkData.get(position).getUrinationResult();
        int urinationIndex;
        switch (urinationResult){
            case "SMALL_QUANTITY":
                urinationIndex=1;
                break;
            case "NONE":
                urinationIndex=0;
                break;
            case "LARGE_QUANTITY":
                urinationIndex=3;
                break;
            case "MEDIUM_QUANTITY":
                urinationIndex=2;
                break;
            default:
                urinationIndex=-1;
                break;

        }
        switch (urinationIndex){
            case 0:
                buttonRiset(noBtn1,syouBtn1,tyuBtn1,taBtn1);
                noBtn1.setImageResource(R.drawable.excretion_button_no_on);
                break;
            case 1:
                buttonRiset(noBtn1,syouBtn1,tyuBtn1,taBtn1);
                syouBtn1.setImageResource(R.drawable.excretion_button_syou_on);
                break;
            case 2:
                buttonRiset(noBtn1,syouBtn1,tyuBtn1,taBtn1);
                tyuBtn1.setImageResource(R.drawable.excretion_button_tyu_on);
                break;
            case 3:
                buttonRiset(noBtn1,syouBtn1,tyuBtn1,taBtn1);
                taBtn1.setImageResource(R.drawable.excretion_button_ta_on);
                break;
            default:
                // An unrecognised urination code falls back to onClick(noBtn1). That call stores
                // NONE for the record, not just the image, and goes through onClick's isFirst and
                // isReturnDialog handling.
                onClick(noBtn1);
                break;
        }
        String defecationResult1=checkData.get(position).getDefecationResult1();
        int defecationIndex1;
        switch (defecationResult1){
            case "SMALL_QUANTITY":
                defecationIndex1=1;
                break;
            case "NONE":
                defecationIndex1=0;
                break;
            case "LARGE_QUANTITY":
                defecationIndex1=3;
                break;
            case "MEDIUM_QUANTITY":
                defecationIndex1=2;
                break;
            default:
                defecationIndex1=-1;
                break;

        }

        switch (defecationIndex1){
            case 0:
                buttonRiset(noBtn2,syouBtn2,tyuBtn2,taBtn2);
                noBtn2.setImageResource(R.drawable.excretion_button_no_on);
                break;
            case 1:
                buttonRiset(noBtn2,syouBtn2,tyuBtn2,taBtn2);
                syouBtn2.setImageResource(R.drawable.excretion_button_syou_on);
                break;
            case 2:
                buttonRiset(noBtn2,syouBtn2,tyuBtn2,taBtn2);
                tyuBtn2.setImageResource(R.drawable.excretion_button_tyu_on);
                break;
            case 3:
                buttonRiset(noBtn2,syouBtn2,tyuBtn2,taBtn2);
                taBtn2.setImageResource(R.drawable.excretion_button_ta_on);
                break;
            default:
                // The same fallback for defecation goes through onClick(noBtn2). It also stores an
                // empty consistency, turns the consistency row off and sets isHaibenType to false.
                onClick(noBtn2);
                break;
        }
        String defecationResult2=checkData.get(position).getDefecationResult2();
        int defecationIndex2;
        switch (defecationResult2){
            case "NORMAL_STOOL":
                defecationIndex2=1;
                break;
            case "WATER_STOOL":
                defecationIndex2=3;
                break;
            case "LOOSE_STOOL":
                defecationIndex2=2;
                break;
            case "HARD_STOOL":
                defecationIndex2=0;
                break;
            default:
                defecationIndex2=-1;
                break;

        }
        // HARD_STOOL maps to kataBtn (0), NORMAL_STOOL to hutsuBtn (1), LOOSE_STOOL to nanBtn (2)
        // and WATER_STOOL to suiyouBtn (3), and each of these enables the consistency row. Any
        // other value, including the empty string stored by noButton2, lights nothing and leaves
        // isHaibenType unchanged.
        switch (defecationIndex2){
            case 0:
                isHaibenType=true;
                buttonRiset(kataBtn,hutsuBtn,nanBtn,suiyouBtn,1);
                kataBtn.setImageResource(R.drawable.excretion_button_kata_on);
                break;
            case 1:
                isHaibenType=true;
                buttonRiset(kataBtn,hutsuBtn,nanBtn,suiyouBtn,1);
                hutsuBtn.setImageResource(R.drawable.excretion_button_hutsu_on);
                break;
            case 2:
                isHaibenType=true;
                buttonRiset(kataBtn,hutsuBtn,nanBtn,suiyouBtn,1);
                nanBtn.setImageResource(R.drawable.excretion_button_nan_on);
                break;
            case 3:
                isHaibenType=true;
                buttonRiset(kataBtn,hutsuBtn,nanBtn,suiyouBtn,1);
                suiyouBtn.setImageResource(R.drawable.excretion_button_suiyou_on);
                break;
            default:
                LogUtil.d("a","a");
                break;
        }

        //チェクボタン
        String urinationIconType=checkData.get(position).getUrinationIconType();
        // Only "true" has an effect: the box shows checked, "true" is written back, and isCheck1
        // is set so the next tap on checkBox1 unchecks it. Any other value leaves the image and
        // isCheck1 untouched.
        switch (urinationIconType) {
            case "false":
                break;
            case "true":
                chkBtn1.setImageResource(R.drawable.checkbox_on);
                haisetsuInputData.changeUrinationIconType("true",position);
                isCheck1 =true;
        }

        // Same rule for the defecation checkbox, using chanegDefecationIconType and isCheck2.
        String defecationIconType=checkData.get(position).getDefecationIconType();
        switch (defecationIconType) {
            case "false":
                break;
            case "true":
                chkBtn2.setImageResource(R.drawable.checkbox_on);
                haisetsuInputData.chanegDefecationIconType("true",position);
                isCheck2 =true;
        }


    }


    /**
     * This screen applies no font adjustment.
     */
    @Override
    void setFont() {

    }

    //尿リセット
    private void buttonRiset(ImageButton btn1, ImageButton btn2,
                             ImageButton btn3, ImageButton btn4) {
        // Turns all four amount buttons of one row off; it is used for both the urination and the
        // defecation rows before one button is lit.
        btn1.setImageResource(R.drawable.excretion_button_no_off);
        btn2.setImageResource(R.drawable.excretion_button_syou_off);
        btn3.setImageResource(R.drawable.excretion_button_tyu_off);
        btn4.setImageResource(R.drawable.excretion_button_ta_off);
    }

    //便リセット
    private void buttonRiset(ImageButton btn1, ImageButton btn2,
                             ImageButton btn3, ImageButton btn4,int kind) {
        // Turns the four consistency buttons off; every call passes 1 for kind.
        btn1.setImageResource(R.drawable.excretion_button_kata_off);
        btn2.setImageResource(R.drawable.excretion_button_hutu_off);
        btn3.setImageResource(R.drawable.excretion_button_nan_off);
        btn4.setImageResource(R.drawable.excretion_button_suiyou_off);
    }
    @Override
    public void onClick(View v) {
        // The first tap while isFirst is true only clears the flag. Every later tap sets
        // isReturnDialog, including taps simulated by setInitButton's fallbacks.
        if(isFirst){
            isFirst=false;
        }else {
            BaseInputFragment.isReturnDialog = true;

        }
        switch (v.getId()){
            case R.id.noButton:
                buttonRiset(noBtn1,syouBtn1,tyuBtn1,taBtn1);
                haisetsuInputData.changeUrinationResult("NONE",position);
                noBtn1.setImageResource(R.drawable.excretion_button_no_on);
                break;
            case R.id.syouButton:
                buttonRiset(noBtn1,syouBtn1,tyuBtn1,taBtn1);
                haisetsuInputData.changeUrinationResult("SMALL_QUANTITY",position);
                syouBtn1.setImageResource(R.drawable.excretion_button_syou_on);
                break;
            case R.id.tyuButton:
                buttonRiset(noBtn1,syouBtn1,tyuBtn1,taBtn1);
                haisetsuInputData.changeUrinationResult("MEDIUM_QUANTITY",position);
                tyuBtn1.setImageResource(R.drawable.excretion_button_tyu_on);
                break;
            case R.id.taButton:
                buttonRiset(noBtn1,syouBtn1,tyuBtn1,taBtn1);
                haisetsuInputData.changeUrinationResult("LARGE_QUANTITY",position);
                taBtn1.setImageResource(R.drawable.excretion_button_ta_on);
                break;
            case R.id.noButton2:
                buttonRiset(noBtn2,syouBtn2,tyuBtn2,taBtn2);
                // Choosing no defecation also wipes consistency: the images go off, the stored
                // consistency becomes an empty string, and isHaibenType becomes false. Consistency
                // taps are then ignored until an amount is picked.
                buttonRiset(kataBtn,hutsuBtn,nanBtn,suiyouBtn,1);
                haisetsuInputData.changeDefecationResult2("",position);
                isHaibenType=false;
                haisetsuInputData.changeDefecationResult1("NONE",position);
                noBtn2.setImageResource(R.drawable.excretion_button_no_on);
                break;
            case R.id.syouButton2:
                buttonRiset(noBtn2,syouBtn2,tyuBtn2,taBtn2);
                // If the consistency row is inactive and the stored consistency is empty, picking
                // an amount defaults it to NORMAL_STOOL, lights hutsuBtn and enables the row.
                // Otherwise the consistency row is left as it is.
                if(!isHaibenType) {
                    if (checkData.get(position).getDefecationResult2().equals("")) {

                        haisetsuInputData.changeDefecationResult2("NORMAL_STOOL", position);
                        hutsuBtn.setImageResource(R.drawable.excretion_button_hutsu_on);
                        isHaibenType = true;

                    }
                }
                haisetsuInputData.changeDefecationResult1("SMALL_QUANTITY",position);
                syouBtn2.setImageResource(R.drawable.excretion_button_syou_on);
                break;
            case R.id.tyuButton2:
                buttonRiset(noBtn2,syouBtn2,tyuBtn2,taBtn2);
                // Same default-to-NORMAL_STOOL rule as for syouButton2.
                if(!isHaibenType){
                    if(checkData.get(position).getDefecationResult2().equals("")){

                        haisetsuInputData.changeDefecationResult2("NORMAL_STOOL",position);
                        hutsuBtn.setImageResource(R.drawable.excretion_button_hutsu_on);
                        isHaibenType=true;

                    }
                }
                haisetsuInputData.changeDefecationResult1("MEDIUM_QUANTITY",position);
                tyuBtn2.setImageResource(R.drawable.excretion_button_tyu_on);
                break;
            case R.id.taButton2:
                buttonRiset(noBtn2,syouBtn2,tyuBtn2,taBtn2);
                // Same default-to-NORMAL_STOOL rule as for syouButton2.
                if(!isHaibenType){
                    if(checkData.get(position).getDefecationResult2().equals("")){

                        haisetsuInputData.changeDefecationResult2("NORMAL_STOOL",position);
                        hutsuBtn.setImageResource(R.drawable.excretion_button_hutsu_on);
                        isHaibenType=true;

                    }
                }
                haisetsuInputData.changeDefecationResult1("LARGE_QUANTITY",position);
                taBtn2.setImageResource(R.drawable.excretion_button_ta_on);
                break;
            case R.id.kataButton:
                // Consistency taps do nothing unless isHaibenType is true, so a consistency can
                // only be chosen together with a defecation amount.
                if(isHaibenType){
                    buttonRiset(kataBtn,hutsuBtn,nanBtn,suiyouBtn,1);
                    haisetsuInputData.changeDefecationResult2("HARD_STOOL",position);
                    kataBtn.setImageResource(R.drawable.excretion_button_kata_on);
                }

                break;
            case R.id.hutsuButton:
                if(isHaibenType){
                buttonRiset(kataBtn,hutsuBtn,nanBtn,suiyouBtn,1);
                haisetsuInputData.changeDefecationResult2("NORMAL_STOOL",position);
                hutsuBtn.setImageResource(R.drawable.excretion_button_hutsu_on);
                }

                break;
            case R.id.nanButton:
                if(isHaibenType){
                buttonRiset(kataBtn,hutsuBtn,nanBtn,suiyouBtn,1);
                haisetsuInputData.changeDefecationResult2("LOOSE_STOOL",position);
                nanBtn.setImageResource(R.drawable.excretion_button_nan_on);
                }

                break;
            case R.id.suiyouButton:
                if(isHaibenType){
                buttonRiset(kataBtn,hutsuBtn,nanBtn,suiyouBtn,1);
                haisetsuInputData.changeDefecationResult2("WATER_STOOL",position);
                suiyouBtn.setImageResource(R.drawable.excretion_button_suiyou_on);
                }

                break;
            case R.id.checkBox1:

                // The toggle follows isCheck1, not the stored value; the flag, the image and the
                // stored "true"/"false" string flip together.
                if(!isCheck1){
                    chkBtn1.setImageResource(R.drawable.checkbox_on);
                    haisetsuInputData.changeUrinationIconType("true",position);
                    isCheck1=true;
                }else{
                    chkBtn1.setImageResource(R.drawable.checkbox_off);
                    haisetsuInputData.changeUrinationIconType("false",position);
                    isCheck1=false;
                }
                break;
            case R.id.checkBox2:
                // Same toggle for the defecation checkbox, driven by isCheck2.
                if(!isCheck2){
                    chkBtn2.setImageResource(R.drawable.checkbox_on);
                    haisetsuInputData.chanegDefecationIconType("true",position);
                    isCheck2=true;
                }else{
                    chkBtn2.setImageResource(R.drawable.checkbox_off);
                    haisetsuInputData.chanegDefecationIconType("false",position);
                    isCheck2=false;
                }
                break;
        }

    }

    /**
     * ViewLayoutの取得
     */
    private void getViewLayout() {
        // Must run before setInitButton, which uses these fields. If a lookup or listener call
        // throws, the error is only logged, and fields after that point are not assigned.
        try {
            // 尿
            noBtn1 = (ImageButton) v.findViewById(R.id.noButton);
            syouBtn1 = (ImageButton) v.findViewById(R.id.syouButton);
            tyuBtn1 = (ImageButton) v.findViewById(R.id.tyuButton);
            taBtn1 = (ImageButton) v.findViewById(R.id.taButton);
            noBtn1.setOnClickListener(this);
            syouBtn1.setOnClickListener(this);
            tyuBtn1.setOnClickListener(this);
            taBtn1.setOnClickListener(this);
            //便
            noBtn2 = (ImageButton) v.findViewById(R.id.noButton2);
            syouBtn2 = (ImageButton) v.findViewById(R.id.syouButton2);
            tyuBtn2 = (ImageButton) v.findViewById(R.id.tyuButton2);
            taBtn2 = (ImageButton) v.findViewById(R.id.taButton2);
            noBtn2.setOnClickListener(this);
            syouBtn2.setOnClickListener(this);
            tyuBtn2.setOnClickListener(this);
            taBtn2.setOnClickListener(this);
            //状態
            kataBtn = (ImageButton) v.findViewById(R.id.kataButton);
            hutsuBtn = (ImageButton) v.findViewById(R.id.hutsuButton);
            nanBtn = (ImageButton) v.findViewById(R.id.nanButton);
            suiyouBtn = (ImageButton) v.findViewById(R.id.suiyouButton);
            kataBtn.setOnClickListener(this);
            hutsuBtn.setOnClickListener(this);
            nanBtn.setOnClickListener(this);
            suiyouBtn.setOnClickListener(this);

            chkBtn1 = (ImageButton) v.findViewById(R.id.checkBox1);
            chkBtn2 = (ImageButton) v.findViewById(R.id.checkBox2);
            chkBtn1.setOnClickListener(this);
            chkBtn2.setOnClickListener(this);
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getTag(), ex.toString());
        }
    }
}
