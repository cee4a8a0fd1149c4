/*
 * Records three groups of image-button choices for the record at one index of the shared
 * HaisetsuInputData list: five urination amounts, five defecation amounts and four stool types.
 * onActivityCreated reads the index and the first-time flag from the arguments saved in
 * onCreateView, binds the buttons, then lights the button matching each stored value. Every click
 * repaints its group so one button shows its "on" drawable, and writes the chosen code back
 * through the change methods at that index. Stool-type buttons respond only while isHaibenType is
 * true. That flag is set when a stored type is found or when a defecation amount other than NONE
 * is picked, and cleared when NONE is picked.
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

/**
 * Fragment btn for Omutsu.
 *
 */
public class OmutsuInputFragment extends BaseInputFragment implements View.OnClickListener {

    private ImageButton noBtn1;
    private ImageButton fuBtn1;
    private ImageButton syouBtn1;
    private ImageButton tyuBtn1;
    private ImageButton taBtn1;
    private ImageButton noBtn2;
    private ImageButton fuBtn2;
    private ImageButton syouBtn2;
    private ImageButton tyuBtn2;
    private ImageButton taBtn2;
    private ImageButton kataBtn;
    private ImageButton hutsuBtn;
    private ImageButton nanBtn;
    private ImageButton suiyouBtn;
    /**
     * Shared singleton; all selections are written through its change methods, always at index
     * position.
     */
    private HaisetsuInputData haisetsuInputData;
    /**
     * List returned by getDataList; only the entry at position is read, to seed the buttons and to
     * test whether a stool type is already set.
     */
    private List<HaisetsuInputData> checkData;
    /**
     * Index of the record being edited, taken from the "position" argument.
     */
    private int position = 0;
    private Bundle bundle;
    private View rootView;
    /**
     * While true, the next onClick only clears it, so the first selection does not set
     * isReturnDialog; later clicks do.
     */
    private boolean isFirst = true;
    /**
     * trueなら排便タイプ選択可.
     * falseなら排便タイプ選択不可.
     */
    private boolean isHaibenType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_haisetsu_input_omutsu, container, false);

            // 引数取得
            bundle = getArguments();


            // The arguments are kept for onActivityCreated, which reads all its keys from them;
            // with no arguments it fails there and only logs the error.
            return rootView;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
            throw e;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try {
            super.onActivityCreated(savedInstanceState);

            // Keys are used as they stand; a missing int key yields 0, and a missing boolean key
            // yields false.
            position = bundle.getInt("position");
            isFirst = bundle.getBoolean("初期判定");
            haisetsuInputData = HaisetsuInputData.getInstance();
            checkData = haisetsuInputData.getDataList();

            // Must run before setInitButton, which repaints the buttons bound here; a null button
            // would throw and be logged below.
            getViewLayout();
            // Both modes seed the buttons the same way; a missing "種別" value throws here and is
            // only logged.
            if (bundle.getString("種別").equals("編集")) {
                // 編集モード
                setInitButton();
            } else {
                // 登録モード
                setInitButton();
                // In registration mode every later click counts as an edit, whatever "初期判定" held.
                isFirst = false;
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 初期選択ボタン.
     */
    private void setInitButton() {

        //尿結果 (初回選択処理)
        String urinationResult = checkData.get(position).getUrinationResult();
        // -1 marks a stored code outside the five known ones; a null code would throw in the
        // string switch.
        int urinationResultBtn = -1;
        switch (urinationResult) {
            case "NONE" :
                urinationResultBtn = 0;
                break;
            case "ADHESION" :
                urinationResultBtn = 1;
                break;
            case "SMALL_QUANTITY" :
                urinationResultBtn = 2;
                break;
            case "MEDIUM_QUANTITY" :
                urinationResultBtn = 3;
                break;
            case "LARGE_QUANTITY" :
                urinationResultBtn = 4;
                break;
        }
        // Known codes are written back unchanged while the matching button is lit. For example,
        // "SMALL_QUANTITY" maps to 2, which lights syouBtn1.
        switch (urinationResultBtn) {
            case 0 :
                buttonRiset(noBtn1, fuBtn1, syouBtn1, tyuBtn1, taBtn1);
                haisetsuInputData.changeUrinationResult("NONE", position);
                noBtn1.setImageResource(R.drawable.excretion_button_no_on);
                break;
            case 1 :
                buttonRiset(noBtn1, fuBtn1, syouBtn1, tyuBtn1, taBtn1);
                haisetsuInputData.changeUrinationResult("ADHESION", position);
                fuBtn1.setImageResource(R.drawable.excretion_button_fu_on);
                break;
            case 2 :
                buttonRiset(noBtn1, fuBtn1, syouBtn1, tyuBtn1, taBtn1);
                haisetsuInputData.changeUrinationResult("SMALL_QUANTITY", position);
                syouBtn1.setImageResource(R.drawable.excretion_button_syou_on);
                break;
            case 3 :
                buttonRiset(noBtn1, fuBtn1, syouBtn1, tyuBtn1, taBtn1);
                haisetsuInputData.changeUrinationResult("MEDIUM_QUANTITY", position);
                tyuBtn1.setImageResource(R.drawable.excretion_button_tyu_on);
                break;
            case 4 :
                buttonRiset(noBtn1, fuBtn1, syouBtn1, tyuBtn1, taBtn1);
                haisetsuInputData.changeUrinationResult("LARGE_QUANTITY", position);
                taBtn1.setImageResource(R.drawable.excretion_button_ta_on);
                break;
            // Any other code, such as "", goes through onClick, so the record is set to "NONE".
            // That click also clears isFirst if it was true, or sets isReturnDialog if it was not.
            default :
                onClick(noBtn1);
                break;
        }

        //便結果１ (初回選択処理)
        String defecationResult1 = checkData.get(position).getDefecationResult1();
        int defecationResultBtn1 = -1;
        switch (defecationResult1) {
            case "NONE" :
                defecationResultBtn1 = 0;
                break;
            case "ADHESION" :
                defecationResultBtn1 = 1;
                break;
            case "SMALL_QUANTITY" :
                defecationResultBtn1 = 2;
                break;
            case "MEDIUM_QUANTITY" :
                defecationResultBtn1 = 3;
                break;
            case "LARGE_QUANTITY" :
                defecationResultBtn1 = 4;
                break;
        }
        // Unlike the urination group, a matched amount is only repainted: the record is not
        // rewritten and isHaibenType is not touched.
        switch (defecationResultBtn1) {
            case 0 :
                buttonRiset(noBtn2, fuBtn2, syouBtn2, tyuBtn2, taBtn2);
                noBtn2.setImageResource(R.drawable.excretion_button_no_on);
                break;
            case 1 :
                buttonRiset(noBtn2, fuBtn2, syouBtn2, tyuBtn2, taBtn2);
                fuBtn2.setImageResource(R.drawable.excretion_button_fu_on);
                break;
            case 2 :
                buttonRiset(noBtn2, fuBtn2, syouBtn2, tyuBtn2, taBtn2);
                syouBtn2.setImageResource(R.drawable.excretion_button_syou_on);
                break;
            case 3 :
                buttonRiset(noBtn2, fuBtn2, syouBtn2, tyuBtn2, taBtn2);
                tyuBtn2.setImageResource(R.drawable.excretion_button_tyu_on);
                break;
            case 4 :
                buttonRiset(noBtn2, fuBtn2, syouBtn2, tyuBtn2, taBtn2);
                taBtn2.setImageResource(R.drawable.excretion_button_ta_on);
                break;
            default :
                // The NONE click path also clears the record's stool type and sets isHaibenType to
                // false, before the stool type is read just below.
                onClick(noBtn2);
                break;
        }

        //便結果２
        String defecationResult2 = checkData.get(position).getDefecationResult2();
        // There is no default branch, so an unknown or empty type leaves the four buttons as laid
        // out and isHaibenType unchanged.
        int defecationResultBtn2 = -1;
        switch (defecationResult2) {
            case "WATER_STOOL" :
                defecationResultBtn2 = 0;
                break;
            case "LOOSE_STOOL" :
                defecationResultBtn2 = 1;
                break;
            case "NORMAL_STOOL" :
                defecationResultBtn2 = 2;
                break;
            case "HARD_STOOL" :
                defecationResultBtn2 = 3;
                break;
        }
        switch (defecationResultBtn2) {
            case 0 :
                // A stored type enables the type buttons even if the amount is NONE.
                isHaibenType = true;
                buttonRiset(kataBtn, hutsuBtn, nanBtn, suiyouBtn);
                suiyouBtn.setImageResource(R.drawable.excretion_button_suiyou_on);
                break;
            case 1 :
                isHaibenType = true;
                buttonRiset(kataBtn, hutsuBtn, nanBtn, suiyouBtn);
                nanBtn.setImageResource(R.drawable.excretion_button_nan_on);
                break;
            case 2 :
                isHaibenType = true;
                buttonRiset(kataBtn, hutsuBtn, nanBtn, suiyouBtn);
                hutsuBtn.setImageResource(R.drawable.excretion_button_hutsu_on);
                break;
            case 3 :
                isHaibenType = true;
                buttonRiset(kataBtn, hutsuBtn, nanBtn, suiyouBtn);
                kataBtn.setImageResource(R.drawable.excretion_button_kata_on);
                break;
        }
    }

    /**
     * レイアウト取得.
     */
    private void getViewLayout() {
        // Binds each button of the three groups and routes all of them to this fragment's onClick;
        // ids ending in "2" belong to the defecation amount group.
        try {
            // 尿
            noBtn1 = (ImageButton) rootView.findViewById(R.id.noButton);
            fuBtn1 = (ImageButton) rootView.findViewById(R.id.fuButton);
            syouBtn1 = (ImageButton) rootView.findViewById(R.id.syouButton);
            tyuBtn1 = (ImageButton) rootView.findViewById(R.id.tyuButton);
            taBtn1 = (ImageButton) rootView.findViewById(R.id.taButton);

            noBtn1.setOnClickListener(this);
            fuBtn1.setOnClickListener(this);
            syouBtn1.setOnClickListener(this);
            tyuBtn1.setOnClickListener(this);
            taBtn1.setOnClickListener(this);

            // 便結果１
            noBtn2 = (ImageButton) rootView.findViewById(R.id.noButton2);
            fuBtn2 = (ImageButton) rootView.findViewById(R.id.fuButton2);
            syouBtn2 = (ImageButton) rootView.findViewById(R.id.syouButton2);
            tyuBtn2 = (ImageButton) rootView.findViewById(R.id.tyuButton2);
            taBtn2 = (ImageButton) rootView.findViewById(R.id.taButton2);

            noBtn2.setOnClickListener(this);
            fuBtn2.setOnClickListener(this);
            syouBtn2.setOnClickListener(this);
            tyuBtn2.setOnClickListener(this);
            taBtn2.setOnClickListener(this);

            // 便結果２
            kataBtn = (ImageButton) rootView.findViewById(R.id.kataButton);
            hutsuBtn = (ImageButton) rootView.findViewById(R.id.hutsuButton);
            nanBtn = (ImageButton) rootView.findViewById(R.id.nanButton);
            suiyouBtn = (ImageButton) rootView.findViewById(R.id.suiyouButton);

            kataBtn.setOnClickListener(this);
            hutsuBtn.setOnClickListener(this);
            nanBtn.setOnClickListener(this);
            suiyouBtn.setOnClickListener(this);
        } catch (Exception e) {
            // A missing view is only logged, so any remaining button fields stay null.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 選択状態のオフ.
     * @param noButton いいえ
     * @param fuButton 付着
     * @param syouButton 少量
     * @param tyuButton 中量
     * @param taButton 多量
     */
    private void buttonRiset(ImageButton noButton, ImageButton fuButton, ImageButton syouButton,
                             ImageButton tyuButton, ImageButton taButton) {
        // Every button is switched off, so after the caller lights one, only that one shows as
        // selected.
        noButton.setImageResource(R.drawable.excretion_button_no_off);
        fuButton.setImageResource(R.drawable.excretion_button_fu_off);
        syouButton.setImageResource(R.drawable.excretion_button_syou_off);
        tyuButton.setImageResource(R.drawable.excretion_button_tyu_off);
        taButton.setImageResource(R.drawable.excretion_button_ta_off);
    }

    /**
     * 選択状態のオフ.
     * @param suiyouButton 水様
     * @param nanButton 軟
     * @param hutsuButton 普通
     * @param kataButton 固形
     */
    private void buttonRiset(ImageButton kataButton, ImageButton hutsuButton, ImageButton nanButton,
                             ImageButton suiyouButton) {
        // Parameter order is kata, hutsu, nan, suiyou, and every caller passes the buttons in that
        // order.
        kataButton.setImageResource(R.drawable.excretion_button_kata_off);
        hutsuButton.setImageResource(R.drawable.excretion_button_hutu_off);
        nanButton.setImageResource(R.drawable.excretion_button_nan_off);
        suiyouButton.setImageResource(R.drawable.excretion_button_suiyou_off);
    }

    @Override
    void setFont() {
        //必要に応じて実装する
    }

    @Override
    public void onClick(View v) {
        //初回移動時処理停止
        if (isFirst) {
            isFirst = false;
        } else {
            isReturnDialog = true;
        }

        switch (v.getId()) {
            // Urination buttons only set the urination code and never affect the other two groups.
            case R.id.noButton:
                buttonRiset(noBtn1, fuBtn1, syouBtn1, tyuBtn1, taBtn1);
                haisetsuInputData.changeUrinationResult("NONE", position);
                noBtn1.setImageResource(R.drawable.excretion_button_no_on);
                break;
            case R.id.fuButton:
                buttonRiset(noBtn1, fuBtn1, syouBtn1, tyuBtn1, taBtn1);
                haisetsuInputData.changeUrinationResult("ADHESION", position);
                fuBtn1.setImageResource(R.drawable.excretion_button_fu_on);
                break;
            case R.id.syouButton:
                buttonRiset(noBtn1, fuBtn1, syouBtn1, tyuBtn1, taBtn1);
                haisetsuInputData.changeUrinationResult("SMALL_QUANTITY", position);
                syouBtn1.setImageResource(R.drawable.excretion_button_syou_on);
                break;
            case R.id.tyuButton:
                buttonRiset(noBtn1, fuBtn1, syouBtn1, tyuBtn1, taBtn1);
                haisetsuInputData.changeUrinationResult("MEDIUM_QUANTITY", position);
                tyuBtn1.setImageResource(R.drawable.excretion_button_tyu_on);
                break;
            case R.id.taButton:
                buttonRiset(noBtn1, fuBtn1, syouBtn1, tyuBtn1, taBtn1);
                haisetsuInputData.changeUrinationResult("LARGE_QUANTITY", position);
                taBtn1.setImageResource(R.drawable.excretion_button_ta_on);
                break;
            // Choosing NONE for defecation also switches all stool types off, stores "" as the
            // type and blocks type selection until another amount is chosen.
            case R.id.noButton2:
                buttonRiset(noBtn2, fuBtn2, syouBtn2, tyuBtn2, taBtn2);
                buttonRiset(kataBtn, hutsuBtn, nanBtn, suiyouBtn);
                haisetsuInputData.changeDefecationResult2("", position);
                isHaibenType = false;
                haisetsuInputData.changeDefecationResult1("NONE", position);
                noBtn2.setImageResource(R.drawable.excretion_button_no_on);
                break;
            case R.id.fuButton2:
                buttonRiset(noBtn2, fuBtn2, syouBtn2, tyuBtn2, taBtn2);
                //情報がない場合初期設定を行う
                if (!isHaibenType && checkData.get(position).getDefecationResult2().equals("")) {
                    // A default stool type is set only when selection is blocked and the record
                    // holds no type. For example, after NONE then ADHESION, the flag is false and
                    // the type is "", so NORMAL_STOOL is stored and hutsuBtn lit. If the flag is
                    // already true, the existing type stays.
                    haisetsuInputData.changeDefecationResult2("NORMAL_STOOL", position);
                    hutsuBtn.setImageResource(R.drawable.excretion_button_hutsu_on);
                    isHaibenType = true;
                }
                haisetsuInputData.changeDefecationResult1("ADHESION", position);
                fuBtn2.setImageResource(R.drawable.excretion_button_fu_on);
                break;
            case R.id.syouButton2:
                buttonRiset(noBtn2, fuBtn2, syouBtn2, tyuBtn2, taBtn2);
                //情報がない場合初期設定を行う
                if (!isHaibenType && checkData.get(position).getDefecationResult2().equals("")) {
                    haisetsuInputData.changeDefecationResult2("NORMAL_STOOL", position);
                    hutsuBtn.setImageResource(R.drawable.excretion_button_hutsu_on);
                    isHaibenType = true;
                }
                haisetsuInputData.changeDefecationResult1("SMALL_QUANTITY", position);
                syouBtn2.setImageResource(R.drawable.excretion_button_syou_on);
                break;
            case R.id.tyuButton2:
                buttonRiset(noBtn2, fuBtn2, syouBtn2, tyuBtn2, taBtn2);
                //情報がない場合初期設定を行う
                if (!isHaibenType && checkData.get(position).getDefecationResult2().equals("")) {
                    haisetsuInputData.changeDefecationResult2("NORMAL_STOOL", position);
                    hutsuBtn.setImageResource(R.drawable.excretion_button_hutsu_on);
                    isHaibenType = true;
                }
                haisetsuInputData.changeDefecationResult1("MEDIUM_QUANTITY", position);
                tyuBtn2.setImageResource(R.drawable.excretion_button_tyu_on);
                break;
            case R.id.taButton2:
                buttonRiset(noBtn2, fuBtn2, syouBtn2, tyuBtn2, taBtn2);
                //情報がない場合初期設定を行う
                if (!isHaibenType && checkData.get(position).getDefecationResult2().equals("")) {
                    haisetsuInputData.changeDefecationResult2("NORMAL_STOOL", position);
                    hutsuBtn.setImageResource(R.drawable.excretion_button_hutsu_on);
                    isHaibenType = true;
                }
                haisetsuInputData.changeDefecationResult1("LARGE_QUANTITY", position);
                taBtn2.setImageResource(R.drawable.excretion_button_ta_on);
                break;
            case R.id.kataButton:
                // Clicks are ignored while isHaibenType is false, so no stool type can be picked
                // while the amount is NONE.
                if (isHaibenType) {
                    buttonRiset(kataBtn, hutsuBtn, nanBtn, suiyouBtn);
                    haisetsuInputData.changeDefecationResult2("HARD_STOOL", position);
                    kataBtn.setImageResource(R.drawable.excretion_button_kata_on);
                }
                break;
            case R.id.hutsuButton:
                if (isHaibenType) {
                    buttonRiset(kataBtn, hutsuBtn, nanBtn, suiyouBtn);
                    haisetsuInputData.changeDefecationResult2("NORMAL_STOOL", position);
                    hutsuBtn.setImageResource(R.drawable.excretion_button_hutsu_on);
                }
                break;
            case R.id.nanButton:
                if (isHaibenType) {
                    buttonRiset(kataBtn, hutsuBtn, nanBtn, suiyouBtn);
                    haisetsuInputData.changeDefecationResult2("LOOSE_STOOL", position);
                    nanBtn.setImageResource(R.drawable.excretion_button_nan_on);
                }
                break;
            case R.id.suiyouButton:
                if (isHaibenType) {
                    buttonRiset(kataBtn, hutsuBtn, nanBtn, suiyouBtn);
                    haisetsuInputData.changeDefecationResult2("WATER_STOOL", position);
                    suiyouBtn.setImageResource(R.drawable.excretion_button_suiyou_on);
                }
                break;
            default:
                // Other views change nothing beyond the isFirst/isReturnDialog update above.
                break;
        }
    }
}
