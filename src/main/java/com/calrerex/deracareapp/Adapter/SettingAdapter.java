/*
 * Builds the rows of a settings list in which the row position (0 to 32), not the item data, picks
 * the section header, label, description and checkbox shown. The constructor sizes the inherited
 * isCheck array to the item count and, in menu-edit mode, fills it from the LocalInfoData
 * singleton through initCheckStates. getView reuses or inflates a row_setting view, hides it or
 * fills it by position, and calls setCheckBoxImage. setCheckBoxImage turns an isCheck value into a
 * checkbox image and, for positions 1 to 6, also writes it back to LocalInfoData. Taps on a row or
 * its checkbox are passed to the parent ListView with the tapped view's resource id.
 */
package com.calrerex.deracareapp.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.LocalInfoData;

import java.util.List;

/**
 * 設定の一覧リストのアダプター
 */
public class SettingAdapter extends BaseListAdapter {

    /**
     * Inflates row_setting when the ListView offers no recycled view to reuse.
     */
    private LayoutInflater inflater;
    /**
     * Used by readConnectionUrl to open the app's SharedPreferences.
     */
    private Context context;
    /**
     * True for the menu-edit list, where most rows are shown. False for the other list, which
     * shows only positions 7, 31 and 32.
     */
    private Boolean isMenu;

    /**
     * コンストラクタ
     *
     * @param context     コンテキスト
     * @param containers  各アイテムのデータ
     * @param parent      親のビューグループ
     * @param isMenuFlg   メニュー編集画面用の一覧かどうかのフラグ
     */
    public SettingAdapter(Context context, List<BaseData> containers, ViewGroup parent, Boolean isMenuFlg) {
        super(context, containers, parent);

        // レイアウトを設定
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One slot per item, so an isCheck index equals a list position. setCheckBoxImage reads
        // isCheck[position], so it needs positions below the item count.
        MAX_NAME_LIST = containers.size();
        // A new int array starts at all zero. Outside menu mode the slots stay 0, and none of the
        // rows shown in that mode calls setCheckBoxImage.
        isCheck = new int[MAX_NAME_LIST];

        this.context = context;
        this.isMenu = isMenuFlg;

        // Only the menu-edit list loads the current on/off states. Positions that have no checkbox
        // get -1 from initCheckStates.
        if (isMenuFlg) {
            // 各項目のチェック状態を取得
            for (int i = 0; i < MAX_NAME_LIST; i++) {
                initCheckStates(i);
            }
        }
    }

    /**
     * Viewを取得する
     *
     * @param position    行番号
     * @param convertView 再利用するビュー
     * @param parent      親のビューグループ
     * @return Viewのresult
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        View result = convertView;

        try {

            // A null convertView means there is no recycled row, so one is inflated and counted in
            // the inherited mViewCount. A reused row may still carry a hidden state from another
            // position, which is why every visibility below is set again.
            if (convertView == null) {
                // レイアウトの生成
                result = inflater.inflate(R.layout.row_setting, parent, false);
                ++mViewCount;
            }

            // アイテムを生成
            BaseData cont = getItem(position);

            // 各画面アイテムの取得
            LinearLayout titleMain = (LinearLayout) result.findViewById(R.id.titleMain);
            ImageView titleIcon = (ImageView) result.findViewById(R.id.titleIcon);
            TextView titleName = (TextView) result.findViewById(R.id.titleName);

            TextView mainText = (TextView) result.findViewById(R.id.itemName);
            ImageButton checkBox = (ImageButton) result.findViewById(R.id.checkBox);

            TextView decriptionText = (TextView) result.findViewById(R.id.descriptionText);

            LinearLayout item = (LinearLayout) result.findViewById(R.id.listItemLayout);
            // クリックされた時の処理を追加
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the adapter to serve a ListView. It runs when the tap
                    // happens, not inside the try block of getView.
                    ListView list = (ListView) parent;
                    // The id argument is the tapped view's resource id. This lets the list's
                    // item-click listener tell a tap on the row body (listItemLayout) from a tap
                    // on the checkbox at the same position.
                    list.performItemClick(v, position, R.id.listItemLayout);

                }
            });

            // チェックボックスが押された時の処理を追加
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListView list = (ListView) parent;
                    // Same forwarding as the row tap, but with the checkBox id, so the listener
                    // can toggle the setting.
                    list.performItemClick(v, position, R.id.checkBox);

                }
            });
            // 下線部分
            LinearLayout underLine = (LinearLayout) result.findViewById(R.id.bottomUnderLine);
            // Set back to visible because a reused row may have had its underline hidden by one of
            // the early returns below.
            underLine.setVisibility(View.VISIBLE);

            {
                // 各項目の現在状態を取得する
                LocalInfoData localInfo = LocalInfoData.getInstance();

                // These are the defaults for a plain setting row with no section header. The
                // switch turns the header on for the first row of each section.
                titleMain.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                item.setVisibility(View.VISIBLE);

                // メニュー編集画面以外の場合
                if (isMenu == false) {

                    // Outside menu mode only the connection URL (7), version (31) and privacy
                    // policy (32) rows stay visible. For example, position 3 hides every part and
                    // returns at once, leaving a collapsed row.
                    if (position != 7 && (position != 31 && position != 32)) {

                        titleMain.setVisibility(View.GONE);
                        item.setVisibility(View.GONE);
                        checkBox.setVisibility(View.GONE);
                        underLine.setVisibility(View.GONE);

                        return result;

                    }
                } else if (position == 7) {
                    // In menu mode the connection URL row is the one hidden instead.
                    titleMain.setVisibility(View.GONE);
                    item.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                    underLine.setVisibility(View.GONE);

                    return result;
                }

                // おだやかサービス未選択時の項目の制御
                if ((isMenu == true) && (LocalInfoData.getInstance().getSelectOdaykaService() == true) ) {
                    // おだやかサービス選択時はそのまま表示
                } else {
                    // When getSelectOdaykaService() is false, positions 11, 12 and 30 are hidden
                    // in menu mode. The isMenu test here keeps the non-menu rows 7, 31 and 32,
                    // which also reach this branch, from being affected.
                    if (isMenu == true && (position == 11 || position == 12 || position == 30)) {

                        titleMain.setVisibility(View.GONE);
                        item.setVisibility(View.GONE);
                        checkBox.setVisibility(View.GONE);
                        underLine.setVisibility(View.GONE);

                        return result;
                    }
                }

                // 確認画面の項目の制御
                if (isMenu == true) {
                    // For any role type other than "9", row 16 is hidden, but the method does not
                    // return. The switch still runs case 16 and makes its section header visible,
                    // so the "メニュー画面の設定" header shows with no row beneath it.
                    if (!LocalInfoData.getInstance().getSelectRoleType().equals("9")) {
                        if (position == 16) {
                            // 確認画面の項目を非表示
                            item.setVisibility(View.GONE);
                            checkBox.setVisibility(View.GONE);
                            underLine.setVisibility(View.GONE);
                        }
                    }
                }


                // Cases that set titleIcon and make titleMain visible open a new section: 0, 1, 7,
                // 8, 12, 13, 16 and 31. The remaining cases continue the section above them.
                switch (position) {

                    case 0:

                        titleIcon.setImageResource(R.drawable.setting_icon_group);
                        titleMain.setVisibility(View.VISIBLE);
                        titleName.setText("サブグループ設定");

                        // INVISIBLE, unlike GONE, keeps the checkbox's space in the row layout.
                        checkBox.setVisibility(View.INVISIBLE);

                        mainText.setText("選択中のサブグループ");
                        // getSubGroup returns "エラー" when no group id matches the selected
                        // sub-group.
                        decriptionText.setText(getSubGroup());

                        break;

                    case 1:

                        titleIcon.setImageResource(R.drawable.setting_icon_tuuchi);
                        titleMain.setVisibility(View.VISIBLE);
                        titleName.setText("通知設定");

                        mainText.setText("アラート発生ポップアップ");

                        decriptionText.setText("特定画面を除き、アラート発生を通知するポップアップを表示します");
                        // Draws the box from isCheck[1] and also stores that state through
                        // LocalInfoData.setAlertPopUp.
                        setCheckBoxImage(position, checkBox);

                        break;

                    case 2:
                        //割り込みポップアップ表示の設定
                        mainText.setText("バイタル確認ポップアップ");

                        decriptionText.setText("特定画面を除き、バイタル確認依頼・バイタル再検依頼を通知するポップアップを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 3:
                        //アラート発生時通知音の切り替え
                        mainText.setText("アラート通知音");
                        decriptionText.setText("アラート通知時に通知音を鳴らします");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 4:
                        //アラート発生時振動の切り替え
                        mainText.setText("アラート振動");
                        decriptionText.setText("アラート通知時に振動させます");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 5:
                        //バイタル確認依頼時通知音の切り替え
                        mainText.setText("バイタル確認依頼通知音");
                        decriptionText.setText("バイタル確認依頼通知時に通知音を鳴らします");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 6:
                        //バイタル確認依頼時振動の切り替え
                        mainText.setText("バイタル確認依頼振動");
                        decriptionText.setText("バイタル確認依頼通知時に振動させます");
                        setCheckBoxImage(position, checkBox);
                        break;
                    // In non-menu mode this is the first visible row, so its header opens the
                    // list.
                    case 7:
                        titleIcon.setImageResource(R.drawable.setting_icon_transmission);
                        titleMain.setVisibility(View.VISIBLE);
                        titleName.setText("通信設定");

                        checkBox.setVisibility(View.INVISIBLE);

                        mainText.setText("接続先のURL");
                        // Shows the saved URL, or the default that readConnectionUrl falls back to
                        // when nothing was saved.
                        decriptionText.setText(readConnectionUrl());

                        break;
                    case 8:
                        titleIcon.setImageResource(R.drawable.setting_icon_sort);
                        titleMain.setVisibility(View.VISIBLE);
                        titleName.setText("利用者の並び順");

                        checkBox.setVisibility(View.INVISIBLE);

                        mainText.setText("標準の並び順");
                        // A policy of "1" shows as 居室名順, and any other value shows as 利用者名順.
                        decriptionText.setText(getAlignmentPolicy(LocalInfoData.getInstance().getAlignmentPolicy()) + "順");

                        break;

                    case 9:
                        mainText.setText("入浴対象者を優先表示");
                        decriptionText.setText("入浴対象者を上位に表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 10:
                        mainText.setText("要注意者を優先表示");
                        decriptionText.setText("要注意者を上位に表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 11:
                        mainText.setText("アラート発生者を優先表示");
                        decriptionText.setText("アラート発生者を上位に表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 12:
                        titleIcon.setImageResource(R.drawable.setting_icon_alart);

                        titleMain.setVisibility(View.VISIBLE);

                        titleName.setText("アラート通知の個人設定");

                        mainText.setText("アラート通知の個人設定");

                        decriptionText.setText("利用者ごとにアラート通知を設定できるようになります");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 13:
                        titleIcon.setImageResource(R.drawable.setting_icon_log);

                        titleMain.setVisibility(View.VISIBLE);

                        titleName.setText("ログ出力設定");

                        mainText.setText("ログ出力");

                        decriptionText.setText("指定のファイルにログを出力します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 14:
                        // A value-only row with no checkbox. initCheckStates gave its slot -1.
                        checkBox.setVisibility(View.INVISIBLE);
                        mainText.setText("出力先ファイル名");
                        decriptionText.setText(localInfo.getLogName());
                        break;

                    case 15:
                        mainText.setText("ログ送信");
                        decriptionText.setText("ログ送信機能を有効にします");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 16:
                        titleIcon.setImageResource(R.drawable.setting_icon_menu);

                        titleMain.setVisibility(View.VISIBLE);

                        titleName.setText("メニュー画面の設定");

                        // setCheckBoxImage, a few lines below, replaces this image with one chosen
                        // from isCheck[16].
                        checkBox.setImageResource(R.drawable.checkbox_on);

                        mainText.setText("確認画面");

                        decriptionText.setText("メニュー画面に確認画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 17:
                        mainText.setText("バイタル画面");
                        decriptionText.setText("メニュー画面にバイタル画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 18:
                        mainText.setText("入浴画面");
                        decriptionText.setText("メニュー画面に入浴画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 19:
                        mainText.setText("排泄画面");
                        decriptionText.setText("メニュー画面に排泄画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 20:
                        mainText.setText("朝食画面");
                        decriptionText.setText("メニュー画面に朝食画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 21:
                        mainText.setText("昼食画面");
                        decriptionText.setText("メニュー画面に昼食画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 22:
                        mainText.setText("夕食画面");
                        decriptionText.setText("メニュー画面に夕食画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 23:
                        mainText.setText("水分画面");
                        decriptionText.setText("メニュー画面に水分画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 24:
                        mainText.setText("体重画面");
                        decriptionText.setText("メニュー画面に体重画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 25:
                        mainText.setText("レク画面");
                        decriptionText.setText("メニュー画面にレク画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 26:
                        mainText.setText("整容画面");
                        decriptionText.setText("メニュー画面に整容画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 27:
                        mainText.setText("清掃画面");
                        decriptionText.setText("メニュー画面に清掃画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 28:
                        mainText.setText("コメント画面");
                        decriptionText.setText("メニュー画面にコメント画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 29:
                        mainText.setText("サマリー画面");
                        decriptionText.setText("メニュー画面にサマリー画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;

                    case 30:
                        mainText.setText("おだやか画面");
                        decriptionText.setText("メニュー画面におだやか画面のボタンを表示します");
                        setCheckBoxImage(position, checkBox);
                        break;


                    // Together with 32, this is one of the last two rows visible in non-menu mode.
                    case 31:
                        titleIcon.setImageResource(R.drawable.setting_icon_ver);
                        titleMain.setVisibility(View.VISIBLE);
                        titleName.setText("システム情報");

                        checkBox.setVisibility(View.INVISIBLE);

                        mainText.setText("バージョン");
                        decriptionText.setText("Ver.1.0.6");

                        break;

                    case 32:
                        checkBox.setVisibility(View.INVISIBLE);
                        mainText.setText("プライバシーポリシー");
                        decriptionText.setText("http://www.app-vendor.example/privacy/");
                        break;

                    default:
                        break;


                }
            }
        } catch (Exception e) {
            // Any exception while filling the row is logged, and the partly filled row is still
            // returned.
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        return result;

    } // getView
    /* *****************************************************************************
     *
     * 【メソッド】setCheckBoxImage
      *引数　index：一覧の行番号
     *
     * *****************************************************************************/

    private void setCheckBoxImage(int index, ImageView checkBox) {
        // An odd value means on and an even value means off. Java keeps the sign in %, so -1 also
        // counts as on. Example: isCheck[3] = 1 shows checkbox_on and calls setAlertSound(true),
        // while 2 shows checkbox_off and calls setAlertSound(false).
        if (isCheck[index] % 2 != 0) {
            checkBox.setImageResource(R.drawable.checkbox_on);

            // 各項目の現在状態を取得する
            LocalInfoData localInfo = LocalInfoData.getInstance();

            // それぞれの項目の切り替え状態を反映
            switch (index) {
                // Only positions 1 to 6 are written back, so drawing these rows stores the shown
                // state in the singleton. Other positions change only the image.
                case 1:
                    localInfo.setAlertPopUp(true);
                    break;

                case 2:
                    localInfo.setVitalCheckPopUp(true);
                    break;
                case 3:
                    localInfo.setAlertSound(true);
                    break;

                case 4:
                    localInfo.setAlertVibration(true);
                    break;

                case 5:
                    localInfo.setVitalCheckSound(true);
                    break;

                case 6:
                    localInfo.setVitalCheckVibration(true);
                    break;
            }
        } else {
            // Same position-to-setter mapping as the on branch, storing false.
            checkBox.setImageResource(R.drawable.checkbox_off);

            // 各項目の現在状態を取得する
            LocalInfoData localInfo = LocalInfoData.getInstance();

            // それぞれの項目の切り替え状態を反映
            switch (index) {
                // アラート通知のポップアップ
                case 1:
                    localInfo.setAlertPopUp(false);
                    break;

                case 2:
                    localInfo.setVitalCheckPopUp(false);
                    break;
                case 3:
                    localInfo.setAlertSound(false);
                    break;

                case 4:
                    localInfo.setAlertVibration(false);
                    break;

                case 5:
                    localInfo.setVitalCheckSound(false);
                    break;

                case 6:
                    localInfo.setVitalCheckVibration(false);
                    break;
            }
        }
    }

    /**
     * 各項目のチェック状態を初期化する。
     *
     * @param index インデックス
     */
    private void initCheckStates(int index) {

        // 各項目の現在状態を取得する
        LocalInfoData localInfo = LocalInfoData.getInstance();

        // 現在の状態を取得
        Boolean onOff;

        // アイテムごとにチェック状態を取得する
        switch (index) {
            // アラート通知のポップアップ
            case 1:
                // Each case reads the stored flag for the row at that position. This mapping must
                // stay aligned with the labels getView sets for the same positions.
                onOff = localInfo.getAlertPopUp();
                break;

            case 2:
                onOff = localInfo.getVitalCheckPopUp();
                break;

            //アラート通知の通知音
            case 3:
                onOff = localInfo.getAlertSound();
                break;

            //アラート通知の振動
            case 4:
                onOff = localInfo.getAlertVibration();
                break;
            //バイタル確認依頼の通知音
            case 5:
                onOff = localInfo.getVitalCheckSound();
                break;
            //バイタル確認依頼の振動
            case 6:
                onOff = localInfo.getVitalCheckVibration();
                break;

            case 9:
                onOff = localInfo.getBathingStayerPriority();
                break;

            case 10:
                onOff = localInfo.getObservationStayerPriority();
                break;

            case 11:
                onOff = localInfo.getAlertStayerPriority();
                break;

            case 12:
                onOff = localInfo.getAlertPersonalSetting();
                break;

            case 13:
                onOff = localInfo.getOutputLog();
                break;

            case 15:
                onOff = localInfo.getSendLog();
                break;

            case 16:
                onOff = localInfo.getDisplayCheck();
                break;

            case 17:
                onOff = localInfo.getDisplayVital();
                break;

            case 18:
                onOff = localInfo.getDisplayBathing();
                break;

            case 19:
                onOff = localInfo.getDisplayExcretion();
                break;

            case 20:
                onOff = localInfo.getDisplayBreakfast();
                break;

            case 21:
                onOff = localInfo.getDisplayLunch();
                break;

            case 22:
                onOff = localInfo.getDisplayDinner();
                break;

            case 23:
                onOff = localInfo.getDisplayWater();
                break;

            case 24:
                onOff = localInfo.getDisplayBodyWeight();
                break;

            case 25:
                onOff = localInfo.getDisplayRecreation();
                break;

            case 26:
                onOff = localInfo.getDisplayGrooming();
                break;

            case 27:
                onOff = localInfo.getDisplayCleaning();
                break;

            case 28:
                onOff = localInfo.getDisplayComment();
                break;

            case 29:
                onOff = localInfo.getDisplaySummary();
                break;

            case 30:
                onOff = localInfo.getDisplayOdayaka();
                break;
            // Positions 0, 7, 8, 14, 31, 32 and any position above 32 have no checkbox, so their
            // slot is marked -1.
            default:
                // チェック対象外の項目
                isCheck[index] = -1;
                return;

        } // switch

        // 一覧に保存をする
        isCheck[index] = convertBooleanToInteger(onOff);

    } // initCheckStates
    /* *****************************************************************************
   *
   * 【メソッド】readConnectionUrl
    * 内容：shared Preferencesに保存された接続先URLの取得をする
   * *****************************************************************************/

    private String readConnectionUrl() {
        // CONNECTION_URLという名前のオブジェクトを生成
        SharedPreferences pref = context.getSharedPreferences("CONNECTION_URL", context.MODE_PRIVATE);
        // ConnectionUrlというKeyに紐づくデータを読み込み(default="https://www.care-server.example/App")
        return pref.getString("ConnectionUrl", "https://www.care-server.example/App");
    }
    /* *****************************************************************************
   *
   * 【メソッド】getAlignmentPolicy
    引数　policy：利用者の並び順を取得
   * *****************************************************************************/

    private String getAlignmentPolicy(String policy) {
        String str;
        // "1" gives 居室名, and every other value gives 利用者名. A null policy would throw here, inside
        // the try block of getView.
        if (policy.equals("1")) {
            str = "居室名";
        } else {
            str = "利用者名";
        }
        return str;
    }
    /* *****************************************************************************
   *
   * 【メソッド】getSubGroup
    　内容：選択中のサブグループの名前取得
   * *****************************************************************************/

    //サブグループの名前の取得
    private String getSubGroup() {

        // Group ids and names are parallel lists read by index: the name at i belongs to the id at
        // i. The name list must therefore be at least as long as the id list.
        for (int i = 0; i < LocalInfoData.getInstance().getGroupId().size(); i++) {
            if (LocalInfoData.getInstance().getGroupId().get(i).equals(LocalInfoData.getInstance().getSelectedSubGroupId())) {
                return LocalInfoData.getInstance().getGroupName().get(i);
            }
        }
        // Returned when the id list is empty or none of its ids matches the selected sub-group id.
        return "エラー";
    }//サブグループの名前の取得
    /* *****************************************************************************
   *
   * 【メソッド】convertBooleanToInteger
    解釈；1 = true　0 = false
   * *****************************************************************************/

    private int convertBooleanToInteger(boolean b) {
        // Yields 1 for true and 0 for false, matching the odd/even test in setCheckBoxImage.
        return b ? 1 : 0;
    }


} // class
