/*
 * Base for list screens that switch between a normal list and a multi-select check mode, with
 * pull-to-refresh reloading through the abstract commGetListData. onActivityCreated binds views
 * from the fragment root v and from the host activity. startAnimation then drives
 * judgeAnimationType, which opens check mode (inAnimation), toggles select-all
 * (allCheckOn/allCheckOff) or closes check mode (outAnimation). Check state is shared with the
 * adapter: adapter.isCheck marks rows, with an odd value meaning checked, and adapter.isAnime
 * tells whether row check boxes are shown. mCheckCount, isAllCheck, mCheckClickCount and
 * animeButtonType mirror that state for the count text and the select button icon, and lifecycle
 * methods reset check mode on pause and drop view references in onDestroyView.
 */
package com.calrerex.deracareapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.calrerex.deracareapp.Adapter.BaseListAdapter;
import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.ErrorMessage;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.activity.BaseActivity;
import com.calrerex.deracareapp.activity.MenuActivity;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 * 一覧フラグメントの基本となるクラス。
 * 各種設定、アニメーションの動き等をまとめる。
 */
abstract class BaseListFragment extends ListFragment implements
        SwipeRefreshLayout.OnRefreshListener, AsyncTaskHttpRequest.Callbacks {
    ListView list; // ListのLV
    BaseListAdapter adapter; // LLのアダプタ
    /**
     * Root view of the fragment layout; onActivityCreated looks up every fragment-owned view
     * through it, so it must be assigned before that callback runs.
     */
    View v = null;

    // 選択ボタンアニメーション
    TranslateAnimation mbuttomAnimation, mCheckAnimation;

	// チェックモード下層アニメーションタイプ
	int animeButtonType = 0;

    // チェックモードアニメーションを行うレイアウト
    LinearLayout parentListview = null;
    /**
     * Footer area that slides in while check mode is open and is hidden again by outAnimation and
     * onPause.
     */
    LinearLayout bottomAnimeZone = null;

    TextView chkCountView = null; // チェック件数を表示
    protected ImageButton chkCountLayout;	// チェック件数アイコン
    protected LinearLayout checkListFooter; // チェックボタン部分を包むレイアウト
    protected ImageButton checkCancelButton; // 連続チェックフッターのキャンセルボタン
    protected ImageButton checkConfirmButton; // 連続チェックフッターの登録ボタン
    protected LinearLayout nsButtonLayout; // 未来日時スケジュール時の登録フッター
    protected Button nsCheckButton; // 未来日時スケジュールの登録ボタン

    ImageButton chk_select;// 選択ボタン
    ImageButton returnButton;// 戻るボタン.
    TextView titleMargin;// タイトルの余白
    Button cancelButton;// キャンセルボタン
    protected ImageButton pushIcon; // プッシュアイコン.

    //通常モード
    protected ImageButton renzoku;
    protected ImageButton ikkatsu;

    /// SwipeRefreshLayout
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Bound to android.R.id.list; inAnimation and outAnimation walk its currently attached child
     * rows to animate each row's check box.
     */
    ListView listview;



    protected static final int REQUEST_CODE_ONE = 1; /// リクエストコード (記録 一件)
    protected static final int REQUEST_CODE_CONTINUOUS = 2; /// リクエストコード (記録 連続チェック)
    protected static final int REQUEST_CODE_ALL = 3; /// リクエストコード (記録 一括記録)
    /**
     * Cleared by onResume when the app returns to the foreground, so that a subclass can tell the
     * screen is being shown afresh.
     */
    protected boolean alreadyDisplayed = false;

    // チェックモード状態 アニメーション用 (0:通常、1以上:チェックモード)
    int mCheckClickCount;

    /**
     * 全件チェック状態フラグ
     */
    boolean isAllCheck;
    /**
     * Number of checked rows shown in chkCountView; recomputed by showChkText and set directly by
     * the select-all paths.
     */
    int mCheckCount; // 選択数

    /**
     * Stored by startAnimation and only logged in this class.
     */
    int mNowPosition; // 画面タッチ位置

    /**
     * Fragment-owned views are found under v, while the select, return, cancel and title margin
     * views are found in the host activity's layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // All lookups share one try block, so an exception on one lookup (for example v being
        // null) is logged and leaves that field and every later one unbound.
        try {
            super.onActivityCreated(savedInstanceState);
            parentListview = (LinearLayout) v.findViewById(R.id.linearList);
            bottomAnimeZone = (LinearLayout) v.findViewById(R.id.animeZone_lunch);
            chkCountView = (TextView) v.findViewById(R.id.checkCountView);
            chkCountLayout = (ImageButton) v.findViewById(R.id.imageButton);
            checkListFooter = (LinearLayout) v.findViewById(R.id.checkListFooter);
            checkCancelButton = (ImageButton) v.findViewById(R.id.checkCancelButton);
            checkConfirmButton = (ImageButton) v.findViewById(R.id.checkConfirmButton);
            nsButtonLayout = (LinearLayout) v.findViewById(R.id.nsCheckFooter);
            nsCheckButton = (Button) v.findViewById(R.id.nsCheckConfirmButton);
            chk_select = (ImageButton) getActivity().findViewById(R.id.check_anime_button);
            returnButton = (ImageButton) getActivity().findViewById(R.id.return_button);
            titleMargin = (TextView) getActivity().findViewById(R.id.titleMargin);
            cancelButton = (Button) getActivity().findViewById(R.id.cancelButton);
            listview = (ListView) v.findViewById(android.R.id.list);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Leaving the screen always drops check mode: initList(1) animates the boxes out if they are
     * shown and clears the counters, then the footer is hidden at once and the icon state returns
     * to 0.
     */
    @Override
    public void onPause() {
        try {
            super.onPause();
            initList(1);
            animeButtonType = 0;
            bottomAnimeZone.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            // The count text is reset here as well as in onPause, because initList(1) does not
            // touch the text.
            chkCountView.setText("0 件"); // 件数を0件Clear
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * 共通一覧取得処理.
     */
    public abstract void commGetListData();

    /**
     * SwipeRefreshLayout リスナーメソッド.
     */
    @Override
    public void onRefresh() {
        // The spinner is stopped before the reload is requested, so it never stays visible while
        // commGetListData fetches data.
        LogUtil.d(LogUtil.getTag(), "start");
        mSwipeRefreshLayout.setRefreshing(false);// 終了
        commGetListData();
        LogUtil.d(LogUtil.getTag(), "end");
    }

    /**
     * フォアグラウンド復帰時は表示済みフラグを解除する
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            // Only the RETURNED_TO_FOREGROUND status resets the flag; an ordinary resume inside
            // the app keeps alreadyDisplayed as it was.
            if (ApplicationController.getInstance().getAppStatus() == ApplicationController.AppStatus.RETURNED_TO_FOREGROUND) {
                alreadyDisplayed = false;
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * メニューへ戻るメソッド
     *
     * @return 0:通常モード、1:チェックモードを解除、3:その他
     */
    public int returnMenu() {
        // Result 1 means check mode was open with boxes shown; the count is zeroed and refresh
        // re-enabled here, while the caller handles the visual close. A null adapter throws, is
        // caught, and falls through to 0.
        try {
            if (mCheckClickCount == 0) {
                return 0;
            } else if (mCheckClickCount > 0 && adapter.isAnime == true) {
                mCheckClickCount = 0;
                mSwipeRefreshLayout.setEnabled(true);
                return 1;
            } else {
                return 3;
            }
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return 0;
    }


    /**
     * チェックモード下層アニメーション用種別取得
     *
     * @return int animeButtonType 選択ボタンアニメーションタイプ. 0:初期状態、1:チェックオン、2:チェックオフ
     */
    public int getAnimeButtonType() {
        return animeButtonType;
    }

    /**
     * Resets check mode and also writes "0 件" into the count view, unlike initList(int).
     */
    public void initList() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            LogUtil.d("initList()", "---" + mNowPosition);
            // The click count is zeroed before the test below, so outAnimation runs whenever
            // adapter.isAnime is true.
            mCheckClickCount = 0;
            mSwipeRefreshLayout.setEnabled(true);
            if ((adapter.isAnime == true) && (mCheckClickCount == 0)) {
                outAnimation();
            }
            mCheckCount = 0;
            chkCountView.setText("0 件");
            isAllCheck = false;
            adapter.isAnime = false;
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

    }

    /**
     * Same reset as initList() except that the count text is left as it is; onPause uses this
     * variant and onStop clears the text later.
     */
    public void initList(int type) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            LogUtil.d(LogUtil.getTag(), "initList() --- " + mNowPosition);
            mCheckClickCount = 0;
            mSwipeRefreshLayout.setEnabled(true);
            if ((adapter.isAnime == true) && (mCheckClickCount == 0)) {
                outAnimation();
            }
            mCheckCount = 0;
            isAllCheck = false;
            adapter.isAnime = false;
            LogUtil.d(LogUtil.getTag(), "end");
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * チェックされている時の件数を表示する
     */

    protected void showChkText() {
        // Recounts from the adapter instead of trusting mCheckCount, so the shown number always
        // matches adapter.isCheck. Example: isCheck starting {1, 0, 3, 2} and zero after that
        // gives 2, because only 1 and 3 are odd.
        try {
            mCheckCount = 0;
            /// 念のため初期化
            for (int i = 0; i < adapter.MAX_NAME_LIST; i++) {
                if (adapter.isCheck[i] % 2 != 0) {
                    mCheckCount++;
                }
            }

            chkCountView.setText(String.format("%d 件", mCheckCount));

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * チェックモードアニメーション
     */

    public void startAnimation(int Position) {
        try {
            // On a future date (BaseActivity.isFuture) a long press does not enter check mode; the
            // position is not even stored.
            if (!BaseActivity.isFuture) {
                mNowPosition = Position;
                LogUtil.d(LogUtil.getTag(),
                        "mCheckClickCount:" + mCheckClickCount + ", isAllCheck: "
                                + isAllCheck);
                /// チェックアニメーションタイプ 判定
                judgeAnimationType();

            } else {
                LogUtil.d(LogUtil.getTag(),
                        "未来の日付なので複数選択モードにならない");
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * チェックアニメーションタイプ 判定
     */
    protected void judgeAnimationType() {

		/* mCheckClickCountが0より大きければ isAllCheckで全選択/全解除を切り替え */
        if ((mCheckClickCount > 0)) {
            // In check mode each press toggles select-all: with isAllCheck false all rows are
            // checked, otherwise all are cleared.
            if (!isAllCheck){
                allCheckOn();
                LogUtil.d("mCheckClickCount:" + mCheckClickCount,
                        ", allCheckOn() ");
            }
            else if(isAllCheck) {
                allCheckOff();
                LogUtil.d("mCheckClickCount:" + mCheckClickCount,
                        ", allCheckOff() ");
            }
        }

		/* adapter.isAnimeがtrue 且つ mCheckClickCountが0なら */
        else if ((adapter.isAnime == true) && (mCheckClickCount == 0)) {
            // Check mode is being left while the boxes are still marked as shown, so they are
            // animated out.
            outAnimation();
            LogUtil.d("mCheckClickCount:" + mCheckClickCount, ", outAnimation() ");
        }

		/* adapter.isAnimeがfalse 且つ mCheckClickCountが0なら */
        else if ((adapter.isAnime == false) && (mCheckClickCount == 0)) {
            // Normal mode with no boxes shown, so check mode is opened.
            inAnimation();
            LogUtil.d("mCheckClickCount:" + mCheckClickCount, ", inAnimation() ");
        }
    }

    /**
     * 全選択のアニメーション
     */

    void allCheckOn() {
        try {
            // Icon 1 shows the checked box; the count text is written after setAllCheckOn so it
            // shows the new mCheckCount.
            chk_select.setImageResource(R.drawable.checkbox_on); // 全選択アイコンにする
            animeButtonType = 1;
            setAllCheckOn();

            chkCountView.setText(String.format("%d 件", mCheckCount));

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    protected void setAllCheckOn() {
        // Rows past the adapter's item count are forced to 0. Example: 5 items and MAX_NAME_LIST
        // 100 set entries 0 to 4 to 1, the other 95 to 0, and mCheckCount to 5; with more items
        // than MAX_NAME_LIST only MAX_NAME_LIST rows are checked.
        int rowCount = Math.min(adapter.getCount(), adapter.MAX_NAME_LIST);
        for (int i = 0; i < adapter.MAX_NAME_LIST; i++) {
            adapter.isCheck[i] = (i < rowCount) ? 1 : 0;
        }
        adapterUpdate();
        // Only the rows the list actually shows are checked and counted.
        mCheckCount = rowCount;
        isAllCheck = true;
    }

    /**
     * 全選択強制解除アニメーション
     */

    void allCheckOff() {
        try {
            // Icon type 2 is the same state inAnimation sets once check mode opens, meaning
            // nothing is selected.
            chk_select.setImageResource(R.drawable.checkbox_off); // 全選択解除アイコンにする
            animeButtonType = 2;
            setAlCheckOff();

            chkCountView.setText(String.format("%d 件", mCheckCount));

        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    protected void setAlCheckOff() {
        // Every slot up to MAX_NAME_LIST is zeroed, not just the rows in the adapter, so no stale
        // odd value survives to be counted.
        for (int i = 0; i < adapter.MAX_NAME_LIST; i++) {
            adapter.isCheck[i] = 0;
        }
        adapterUpdate();
        mCheckCount = 0; // 件数0
        isAllCheck = false; /// 全チェック状態フラグをOFFにする
    }

    /**
     * 下層のメニューがでるアニメーション
     */

    void inAnimation() {

        // 下部コンテンツのアニメーション設定
        try {
            // Final copy for the listener, which runs after the animation ends and reads the view
            // through this local rather than the field.
            final LinearLayout finalBottomAnimeZone = bottomAnimeZone;
            inBottomAnimation();
            bottomAnimeZone.startAnimation(mbuttomAnimation);

            // Title-bar changes, icon type 2 and the count reset happen only once the footer has
            // finished sliding in.
            mbuttomAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    finalBottomAnimeZone.setVisibility(View.VISIBLE);
                    // ボタンのアニメーション後背景変更
                    chk_select.setImageResource(R.drawable.checkbox_off); // 全選択解除アイコンにする
                    cancelButton.setVisibility(View.VISIBLE);
                    returnButton.setVisibility(View.GONE);
                    titleMargin.setVisibility(View.GONE);

                    /// 表示後アニメーションタイプを2にセット
                    animeButtonType = 2;

                    chkCountView.setText("0 件");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        // ラジオボタンが表示されるアニメーション

        try {
            // adapter.mViewCount bounds the loop; each row is expected to be a LinearLayout whose
            // first child is a FrameLayout holding, at index 1, a LinearLayout whose child at
            // index 1 is the check box. A different row layout throws ClassCastException, which
            // this NullPointerException catch does not catch.
            for (int i = 0; i < adapter.mViewCount; i++) {
                LinearLayout row = (LinearLayout) listview.getChildAt(i);
                FrameLayout fr = (FrameLayout) row.getChildAt(0);
                LinearLayout nameChkID = (LinearLayout) fr.getChildAt(1);
                ImageButton img_chkbox = (ImageButton) nameChkID.getChildAt(1);
                // A fresh animation is built for each row, because the field is overwritten on
                // every pass.
                inCheckAnimation();
                img_chkbox.startAnimation(mCheckAnimation);
            }
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }

        try {
            // Runs in its own try so that check mode is still marked open even if the row
            // animations failed. mCheckClickCount of 1 is what later makes judgeAnimationType
            // toggle select-all instead of reopening.
            adapter.isAnime = true;
            mCheckClickCount = 1; // 1をセット
            mSwipeRefreshLayout.setEnabled(false);
            adapterUpdate();
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * チェックモードチェックボタン部分アニメーション
     */
    protected void inCheckAnimation() {// 選択ボタンenの時のアニメーション
        // Starts one full width to the right of the box and slides left into place over 200 ms,
        // with no vertical movement.
        mCheckAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f,

                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
                0.0f);
        mCheckAnimation.setDuration(200);
    }

    /**
     * 下部コンテンツのアニメーション
     */

    protected void inBottomAnimation() {// 下部コンテンツがでるアニメーションen
        // Starts one full height below its resting place and slides up to it over 200 ms.
        mbuttomAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,

                Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE,
                0.0f);
        mbuttomAnimation.setDuration(200);
    }

    protected void outBottomAnimation() { //下部コンテンツが閉じるアニメーションoff
        // Slides down by a fixed 200 pixels from its resting place over 200 ms.
        mbuttomAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,

                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
                200.0f);
        mbuttomAnimation.setDuration(200);
    }

    /**
     * 下層出ているメニューが閉じるアニメーション
     *
     */
    void outAnimation() {

        // 下部コンテンツ

        try {
            outBottomAnimation();
            bottomAnimeZone.startAnimation(mbuttomAnimation);
            // Visibility is set to GONE straight after the animation starts, so the footer is
            // hidden right away instead of waiting for the slide to finish.
            bottomAnimeZone.setVisibility(View.GONE);

        } catch (Exception e) { LogUtil.e(LogUtil.getTag(), e.toString()); }

        // ラジオボタンが消えるアニメーション

        try {
            for (int i = 0; i < adapter.mViewCount; i++) {
                LinearLayout row = (LinearLayout) listview.getChildAt(i);
                FrameLayout fr = (FrameLayout) row.getChildAt(0);
                LinearLayout nameChkID = (LinearLayout) fr.getChildAt(1);
                ImageButton img_chkbox = (ImageButton) nameChkID.getChildAt(1);

                // The mirror of inCheckAnimation: each box slides one width to the right and out
                // over 200 ms.
                TranslateAnimation mc = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,

                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                mc.setDuration(200);

                img_chkbox.startAnimation(mc);
                mc.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation arg0) {

                        // Each row's listener runs this reset, so with several rows it runs
                        // repeatedly; the steps give the same result each time. With mViewCount of
                        // 0 no listener is attached, and this method changes none of this state.
                        adapter.isAnime = false;
                        mCheckClickCount = 0;
                        mSwipeRefreshLayout.setEnabled(true);

                        mCheckCount = 0;
                        /// 全チェックOFF
                        for (int i = 0; i < adapter.MAX_NAME_LIST; i++) {
                            adapter.isCheck[i] = 0;
                        }

                        adapterUpdate();

                        chkCountView.setText("0 件");
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }
                });
                // These title-bar changes sit inside the loop, so they run once per row and not at
                // all when there are no rows.
                chk_select.setImageResource(R.drawable.button_select);
                cancelButton.setVisibility(View.GONE);
                returnButton.setVisibility(View.VISIBLE);
                titleMargin.setVisibility(View.VISIBLE);
                animeButtonType = 0;
            }
        } catch (NullPointerException e) { LogUtil.e(LogUtil.getTag(), e.toString()); }
    }

    /**
     * アダプタ 変更反映用
     */
    protected void adapterUpdate() {
        try {
            // Redraws the rows so they reflect adapter.isAnime and adapter.isCheck; a null adapter
            // is logged and ignored.
            adapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Returns the indexes of checked rows in ascending order, with odd values meaning checked.
     * Example: isCheck {0, 1, 0, 3} gives [1, 3]. If the adapter is missing, the list collected so
     * far (possibly empty) is returned.
     */
    protected ArrayList<Integer> getPositionArray() {
        ArrayList<Integer> posArray = new ArrayList<Integer>();
        try {
            for (int i = 0; i < adapter.MAX_NAME_LIST; i++) {
                if (adapter.isCheck[i] % 2 != 0) {
                    posArray.add(i);
                }
            }
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return posArray;
    }

    /**
     * 利用者が選択されてない場合のダイアログ
     */

    protected void showNoSelectDialog() {

        // Single-button dialog that the user cannot dismiss by back press or outside touch.
        new AlertDialog.Builder(getActivity()).setTitle("選択件数0件").setMessage("利用者が選択されていません")
                .setPositiveButton("OK", null).setCancelable(false).show();
    }

    /**
     * Appends checked indexes to the caller's list and returns posCount plus the number found.
     * Example: posCount 0 with rows 2 and 5 checked adds 2 and 5 and returns 2. Unlike
     * getPositionArray, exceptions are not caught here.
     */
    protected int getCheckPosition(int posCount, ArrayList<Integer> posArray) {
        for (int i = 0; i < adapter.MAX_NAME_LIST; i++) {
            if (adapter.isCheck[i] % 2 != 0) {
                posArray.add(i);
                posCount++;
            }
        }
        return posCount;
    }

    /**
     * 記録日を取得する
     *
     * @return 記録日
     */
    protected String getRecordDate() {
        // Formats BaseActivity.cal as year/month/day with slashes; if formatting throws, the empty
        // string is returned.
        String recordDate = "";
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            recordDate = sdf.format(BaseActivity.cal.getTime());
            LogUtil.d(LogUtil.getTag(), "start");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
        return recordDate;
    }

    /* プッシュアイコン用 */

    protected void clickedPushIcon(final String message) {

        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

            // The two recognized message strings pick the dialog title and text; any other value
            // is logged and the dialog is still shown without them.
            switch (message) {
                case "おだやかタイム":
                    alert.setTitle("アラート対応依頼");
                    alert.setMessage("アラート対応依頼があります。おだやかの画面に移動しますか？");
                    break;

                case "確認":
                    alert.setTitle("バイタル確認依頼");
                    alert.setMessage("バイタル確認依頼があります。確認の画面に移動しますか？");
                    break;

                default:
                    LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                    break;
            }

            alert.setCancelable(false);

            alert.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // OK restarts MenuActivity with the message under the "name" extra,
                            // clearing activities above it, and finishes the current activity.
                            Intent i = new Intent(getActivity(), MenuActivity.class);
                            i.putExtra("name", message);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            getActivity().finish();
                        }
                    });
            // The cancel button only dismisses the dialog.
            alert.setNegativeButton("キャンセル",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            alert.create().show();
        } catch (Exception e) {

            LogUtil.e(LogUtil.getTag(), e.toString());


        }
    }

    @Override
    public void callbackSetApiReturnType(CommunicateDefine.ApiReturnType object) {

        // Only a non-SUCCEED result shows anything: its title and message come from the map
        // returned by ErrorMessage for that result code.
        if (object.result != CommunicateDefine.Result.SUCCEED) {

            Map<String, String> errorMessage = ErrorMessage.getErrorMessage(object.result,getActivity());


            AlertDialogUtil.displayAlertDialog(getActivity(), errorMessage.get("title"),
                    errorMessage.get("message"));
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Detaches adapters, clears drawables and nulls the view references so the destroyed
            // view hierarchy is not held by the fragment. Afterwards onActivityCreated must bind
            // them again before any method here that uses them.
            super.onDestroyView();
            //fragment 破棄
            if (list != null) {
                list.setAdapter(null);
                list = null;
            }

            if (listview != null) {
                listview.setAdapter(null);
                listview = null;
            }

            if (v != null) {
                v = null;
            }

            if (parentListview != null) {
                parentListview =null;
            }

            if (bottomAnimeZone != null){
                bottomAnimeZone.setBackgroundDrawable(null);
                bottomAnimeZone = null;
            }

            if (chkCountView != null) {
                chkCountView = null;
            }

            if (chk_select != null) {
                chk_select.setImageDrawable(null);
                chk_select = null;
            }

            if (returnButton != null) {
                returnButton.setImageDrawable(null);
                returnButton = null;
            }

            if (titleMargin != null) {
                titleMargin = null;
            }

            if (cancelButton != null) {
                cancelButton = null;
            }

            if (pushIcon != null) {
                pushIcon = null;
            }

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout = null;
            }

            if (renzoku != null) {
                renzoku.setImageDrawable(null);
                renzoku = null;
            }

            if (ikkatsu != null) {
                ikkatsu.setImageDrawable(null);
                ikkatsu = null;
            }

            if (chkCountLayout != null) {
                chkCountLayout.setImageDrawable(null);
                chkCountLayout = null;
            }

            if (checkListFooter != null) {
                checkListFooter.setBackgroundDrawable(null);
                checkListFooter = null;
            }

            if (checkCancelButton != null) {
                checkCancelButton.setImageDrawable(null);
                checkCancelButton = null;
            }

            if (checkConfirmButton != null) {
                checkConfirmButton.setImageDrawable(null);
                checkConfirmButton = null;
            }

            if (nsButtonLayout != null) {
                nsButtonLayout.setBackgroundDrawable(null);
                nsButtonLayout = null;
            }

            if (nsCheckButton != null) {
                nsCheckButton.setBackgroundDrawable(null);
                nsCheckButton = null;
            }
            LogUtil.d(LogUtil.getTag(), "Fragment破棄");
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }
}
