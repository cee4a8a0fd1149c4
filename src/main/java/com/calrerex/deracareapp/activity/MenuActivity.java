/*
 * Home screen of the app: a draggable grid of up to sixteen menu tiles, plus a left drawer whose
 * second row logs the user out. Two kinds of arrays drive the grid. menuTransId maps each display
 * position to a tile kind, while menuActiveFlag, menuImageId and preferencesKey are indexed by
 * that kind. setGridViewData first pushes hidden or unpermitted kinds to the tail of menuTransId,
 * then builds MenuItem objects for the active kinds in position order. Dragging, deleting and
 * leaving edit mode rewrite the order and flags, store them in the MENU_ITEMS preferences and copy
 * them into LocalInfoData. The logout request sends those LocalInfoData values to the server and,
 * on success, removes the stored cookie and push setting and closes the screen.
 */
package com.calrerex.deracareapp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.calrerex.deracareapp.Adapter.MenuListAdapter;
import com.calrerex.deracareapp.Adapter.NavigationDrawerAdapter;
import com.calrerex.deracareapp.AlertDialogUtil;
import com.calrerex.deracareapp.ApplicationController;
import com.calrerex.deracareapp.ErrorMessage;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.MenuItem;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.BaseData;
import com.calrerex.deracareapp.data.BathingInputData;
import com.calrerex.deracareapp.data.CheckInputData;
import com.calrerex.deracareapp.data.CleaningInputData;
import com.calrerex.deracareapp.data.CommentData;
import com.calrerex.deracareapp.data.GroomingInputData;
import com.calrerex.deracareapp.data.HaisetsuData;
import com.calrerex.deracareapp.data.HaisetsuInputData;
import com.calrerex.deracareapp.data.LocalInfoData;
import com.calrerex.deracareapp.data.MealData;
import com.calrerex.deracareapp.data.RecreationInputData;
import com.calrerex.deracareapp.data.VitalData;
import com.calrerex.deracareapp.data.WeightData;
import com.calrerex.deracareapp.server.AsyncTaskHttpRequest;
import com.calrerex.deracareapp.server.CommunicateDefine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.askerov.dynamicgrid.DynamicGridView;
import org.json.JSONObject;

/**
 * メニュー(ホーム)画面
 */

public class MenuActivity extends BaseActivity
                          implements AdapterView.OnItemLongClickListener,
                                     AdapterView.OnItemClickListener,
                                     DynamicGridView.OnDragListener,
                                     AsyncTaskHttpRequest.Callbacks,
                                     View.OnClickListener {
    /**
     *  GrdiViewのadapter
     */
    private ArrayList<MenuItem> menuItem;

    /**
     * 背景を設定するためのレイアウト
     */
    private ImageView backGroundLayout;

    /**
     * 左からメニュー表示させる際の設定項目
     */
    private DrawerLayout drawerLayout;
    /**
     * Drawer list whose item click and long click go to this activity's own onItemClick and
     * onItemLongClick, not to the grid's anonymous listeners.
     */
    private ListView drawerList;
    /**
     * Created in setNavigationDrawer, so onPostCreate, onConfigurationChanged and
     * onOptionsItemSelected rely on onCreate having reached that call.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Grid of tiles. Its adapter positions equal positions in menuTransId because setGridViewData
     * places every active kind before every inactive one.
     */
    private DynamicGridView gridView;
    /**
     * Added to a tile's menuTransId position to form its delete button id; position 3, for
     * example, gets 103.
     */
    private static final int DELETE_BUTTON_START_ID = 100;

    /**
     *  総メニュー項目数
     */
    private static final int MAX_MENU_INDEX = 16;
    /**
     * メニューの表示順序番号
     * 配列番号の若い順に表示する
     */
    int [] menuTransId = {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15};
    /**
     * メニューの表示非表示フラグ
     * true の場合に、表示する
     */
    boolean [] menuActiveFlag = {true,true,true,true,true,
                                 true,true,true,true,true,
                                 true,true,true,true,true,
                                 true};
    /**
     *  メニューの画像IDリスト
     */
    int [] menuImageId = {
         R.drawable.menu_icon_kakunin,
         R.drawable.menu_icon_vital,
         R.drawable.menu_icon_bath,
         R.drawable.menu_icon_haisetsu,
         R.drawable.menu_icon_breakfast,
         R.drawable.menu_icon_lunch,
         R.drawable.menu_icon_dinner,
         R.drawable.menu_icon_water,
         R.drawable.menu_icon_weight,
         R.drawable.menu_icon_rec,
         R.drawable.menu_icon_seiyou,
         R.drawable.menu_icon_seisou,
         R.drawable.menu_icon_comment,
         R.drawable.menu_icon_summary,
         R.drawable.menu_icon_setting,
         R.drawable.menu_icon_odayaka
    };

    /**============= MenuItem中のdisply系のkey値
     * SharedPreferencesに保存
     * データ保存先は「MENU_ITEMS」
     */
    String[] preferencesKey = { "displayCheck",
                                "displayVital",
                                "displayBathing",
                                "displayExcretion",
                                "displayBreakfast",
                                "displayLunch",
                                "displayDinner",
                                "displayWater",
                                "displayBodyWeight",
                                "displayRecreation",
                                "displayGrooming",
                                "displayCleaning",
                                "displayComment",
                                "displaySummary",
                                "displaySetting",
                                "displayOdayaka" };

    /**
     * Builds the screen in a fixed order: login check, clearing the shared input data, layout,
     * toolbar, optional redirect from the name extra, then preferences, grid data and drawer. The
     * grid adapter needs the menuItem list built by setGridViewData, and setNavigationDrawer needs
     * the toolbar already installed as the action bar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All setup steps share one try, so an exception is logged and every later step of setup
        // is skipped.
        try {
            LogUtil.d( LogUtil.getTag(), "start" );
            super.onCreate(savedInstanceState);

            // When judgeReturnLogin reports true, setup stops before setContentView, so none of
            // this screen's views or fields are created.
            if( true == judgeReturnLogin() ) {
                return;
            }
            // Runs before the layout is set so the shared singleton holders start empty each time
            // this screen is created.
            clearData();
            setContentView(R.layout.activity_menu);

            /* 背景画像の設定 */
            Bitmap bm = BitmapFactory.decodeResource( getResources(), R.drawable.menu_background_logo );
            // The decoded bitmap stays referenced by this ImageView until onDestroy clears its
            // drawable.
            backGroundLayout = (ImageView) findViewById(R.id.backgroundLogo);
            backGroundLayout.setImageBitmap(bm);

            // toolbarを追加
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The navigation icon is set after setSupportActionBar; setNavigationDrawer later uses
            // the same action bar through getSupportActionBar.
            toolbar.setNavigationIcon(R.drawable.menu_bar_icon_wht);

            // Intentで画面名が指定されている場合はその画面へ遷移
            Intent intent = getIntent();
            // A name extra routes straight to one screen. 確認 needs role type "9", おだやかタイム needs
            // the odayaka service flag, and バイタル has no check. Any other value, or a failed check,
            // opens login and finishes this activity. The menu setup below still runs after every
            // branch.
            if (null != intent.getStringExtra("name")) {
                boolean isReturnLogin = false;
                LocalInfoData Info = LocalInfoData.getInstance();
                switch (intent.getStringExtra("name")) {
                    case "確認":
                        // Role type "9" is the same condition setSpecificVisibility uses to keep
                        // kind 0 in the grid.
                        if (Info.getSelectRoleType().equals("9")) {
                            // 必要権限があるときは遷移
                            Intent nextIntent = new Intent(getApplicationContext(), CheckListActivity.class);
                            nextIntent.putExtra("name", "確認");
                            startActivity(nextIntent);
                        } else {
                            // 必要権限がないときはログイン画面へ
                            isReturnLogin = true;
                        }
                        break;
                    case "おだやかタイム":
                        // The same odayaka service flag decides in setSpecificVisibility whether
                        // kind 15 is shown.
                        if (true == Info.getSelectOdaykaService()) {
                            // 必要権限があるときは遷移
                            Intent nextIntent = new Intent(getApplicationContext(), OdayakaListActivity.class);
                            nextIntent.putExtra("name", "おだやかタイム");
                            startActivity(nextIntent);
                        } else {
                            // 必要権限がないときはログイン画面へ
                            isReturnLogin = true;
                        }
                        break;
                    case "バイタル":
                        // The vital list opens with no permission check.
                        Intent nextIntent = new Intent(getApplicationContext(), VitalListActivity.class);
                        nextIntent.putExtra("name", "バイタル");
                        startActivity(nextIntent);
                        break;
                    default:
                        // Any name not listed here, including an empty string, logs an error and
                        // falls through to the login redirect.
                        LogUtil.e(LogUtil.getTag(), "ここには来ないはず");
                        isReturnLogin = true;
                        break;
                }
                // finish removes this menu from the back stack, so backing out of the login screen
                // does not return here.
                if (isReturnLogin) {
                    Intent nextIntent = new Intent(getApplicationContext(), LoginActivity.class);
                    nextIntent.putExtra("name", "ログイン");
                    startActivity(nextIntent);
                    finish();
                }
            }

            // Order matters here. readPreferences fills menuTransId and menuActiveFlag,
            // setGridViewData reads both to build menuItem, and the adapter created below receives
            // that list.
            readPreferences();
            setGridViewData();
            setNavigationDrawer();
            /* デモアカウントの表示 */
            showDemoAccountDialog();
            /* メニューのGridViewの設定 */
            gridView = (DynamicGridView) findViewById(R.id.dynamic_grid_menu);
            // The adapter receives the menuItem list itself. Later, setDeleteButtonVisibility
            // changes items in place, and the list is also replaced through set after
            // setGridViewData builds a new one.
            gridView.setAdapter(new MenuListAdapter(this, menuItem, 4));
            // Each swap during a drag reaches onDragPositionsChanged, which applies the same move
            // to menuTransId.
            gridView.setOnDragListener(this);

            /* 長押しで編集モード */
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // A long press enters edit mode at the pressed tile and shows every delete
                        // button. Edit mode ends in onClick, onWindowFocusChanged, onPause,
                        // onBackPressed or on any drawer state change.
                        gridView.startEditMode(position);
                        // 削除ボタン表示の設定
                        setDeleteButtonVisibility( true );
                    } catch (Exception e) {
                        LogUtil.e( LogUtil.getTag(), e.toString() );
                    }
                    // Returning true consumes the long press, so no click is delivered for it.
                    return true;
                }
            });
            /*  クリックイベント遷移 */
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The tile kind comes from the adapter item rather than from the position,
                        // so a tile that was dragged still opens its own screen.
                        MenuItem item = (MenuItem) parent.getAdapter().getItem(position);

                        int changeActivityNumber = item.GetTransId();
                        // activity遷移
                        changeActivity(changeActivityNumber );
                    } catch ( Exception e) {
                        LogUtil.e( LogUtil.getTag(), e.toString() );
                    }
                }
            });

            // Taps on the background or the toolbar go to onClick, which lets the user leave edit
            // mode by tapping outside the tiles.
            LinearLayout root = (LinearLayout)findViewById(R.id.rootMenu);
            root.setOnClickListener(this);
            toolbar.setOnClickListener(this);

            LogUtil.d( LogUtil.getTag(), "end" );
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(), e.toString() );
        }
    }

    /**
     *  onWindowFocusChanged ダイアログを消したときに呼び出され編集モードを止める
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // hasFocus is not checked, so gaining or losing focus both end editing. The save runs only
        // when edit mode was on: MENU_ITEMS is written first, then the same arrays are copied into
        // LocalInfoData.
        try {
            LogUtil.d( LogUtil.getTag(), "start" );
            if ( gridView.isEditMode() ) {
                gridView.stopEditMode();
                setDeleteButtonVisibility( false );

                // 設定情報の保存
                writePreferences();
                // 設定情報保持
                setDisplayData();
            }
            LogUtil.d( LogUtil.getTag(), "end" );
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(), e.toString() );
        }
    }

    /**
     *  onClick メニュー画面をクリックしたときに呼び出され編集モードを止める */
    @Override
    public void onClick(View v) {
        // Same stop-and-save sequence as onWindowFocusChanged, reached from taps on the root
        // layout or the toolbar.
        try {
            LogUtil.d( LogUtil.getTag(), "start" );
            if ( gridView.isEditMode() ) {
                gridView.stopEditMode();
                setDeleteButtonVisibility( false );

                // 設定情報の保存
                writePreferences();
                // 設定情報保持
                setDisplayData();
            }
            LogUtil.d( LogUtil.getTag(), "end" );
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(), e.toString() );
        }
    }

    /**
     * onPause 画面遷移時に呼ばれる
     */
    @Override
    public void onPause() {
        try {
            // super.onPause is called first, so the lifecycle call is made even if the edit-mode
            // handling below throws.
            super.onPause();

            // Leaving the screen while editing still stores the current order and flags, so they
            // are in place when onRestart reads them back.
            if ( gridView.isEditMode() ) {
                gridView.stopEditMode();
                setDeleteButtonVisibility( false );
                // 設定情報の保存
                writePreferences();
                // 設定情報保持
                setDisplayData();
            }

        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(), e.toString() );
        }
    }

    /**
     *  押したら書き込みモードを止める
     *  */
    @Override
    public void onBackPressed() {
        try {
            // Back closes an open drawer first, otherwise ends edit mode, and only then leaves the
            // screen. In all three cases the buttons are hidden and MENU_ITEMS and LocalInfoData
            // are rewritten, so this save also runs when nothing was edited.
            if (drawerLayout.isDrawerOpen(drawerList)) {
                drawerLayout.closeDrawer(drawerList);
            } else if (gridView.isEditMode()) {
                gridView.stopEditMode();
            } else {
                super.onBackPressed();
            }
            // 削除ボタン非表示の設定
            setDeleteButtonVisibility( false );
            // 設定情報の保存
            writePreferences();
            // 設定情報保持
            setDisplayData();
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(), "onBackPressed() :" + e.toString() );
        }
    }

    /**
     *  onDragPositionsChanged
     *  ドラッグで項目の位置が入れ替わったときに呼ばれる */
    @Override
    public void onDragPositionsChanged(int oldPosition, int newPosition) {
        // Grid positions equal menuTransId positions, so the move reported by the grid can be
        // applied to the array directly.
        changeTransId( oldPosition, newPosition );
    }

    /**
     *  onItemClick クリックされたときに呼ばれる */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Registered only on drawerList. Row 1 is the logout row, and a plain tap on it only tells
        // the user that a long press is needed.
        if (position == 1) {
            Toast.makeText(this, "長押しでログアウトします。", Toast.LENGTH_LONG).show();
        }
    }

    /**
     *  onItemLongClick 長押しされたときに呼ばれる */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // A long press on drawer row 1 starts the logout request; other rows do nothing, and the
        // press is consumed either way.
        if (position == 1) {
            commSetMenuInformation();
        }
        return true;
    }

    /**
     * 左から表示するメニューの設定
     */
    private void setNavigationDrawer() {
        // Must run after setSupportActionBar, since it calls getSupportActionBar below.
        drawerLayout = (DrawerLayout) findViewById(R.id.main_content);
        drawerToggle = new ActionBarDrawerToggle( this,
                drawerLayout,
                R.string.app_name,
                R.string.app_name ) {

            /** メニューが閉じた時 */
            @Override
            public void onDrawerClosed(View drawerView) {
                // Invalidating makes the framework rebuild the options menu whenever the drawer
                // opens or closes.
                invalidateOptionsMenu();
            }

            /** メニューが開いた時 */
            @Override
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide( View drawerView, float slideOffset ) {
                // Calling super keeps the toggle's icon animation in step with the drawer as it
                // slides.
                super.onDrawerSlide(drawerView , slideOffset );
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // 左からのメニューを開いたときに編集中の場合
                // 編集モードを終了させる。
                if ( gridView.isEditMode() ) {
                    gridView.stopEditMode();
                    setDeleteButtonVisibility( false );
                    // 設定情報の保存
                    writePreferences();
                    // 設定情報保持
                    setDisplayData();
                }
            }
        };

        //ActionBarDrawerToggleの設定
        drawerLayout.addDrawerListener(drawerToggle);
        // ActionBarのホームボタンの設定
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The home button stays enabled without the up arrow; its presses reach drawerToggle
        // through onOptionsItemSelected.
        getSupportActionBar().setHomeButtonEnabled(true);

        // Appends two placeholder MenuData rows to dataList. Row 1 is the one that onItemClick and
        // onItemLongClick treat as logout.
        for ( int i =0; i<2; i++ ) {
            MenuData data = new MenuData();
            dataList.add(data);
        }

        // Set the adapter for the list view
        drawerList = ( ListView) findViewById(R.id.left_drawer);
        NavigationDrawerAdapter adapter =  new NavigationDrawerAdapter( this, dataList, drawerList, false );
        drawerList.setAdapter( adapter );
        drawerList.setOnItemLongClickListener(this);
        drawerList.setOnItemClickListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // syncState after state restoration makes the toggle icon match whether the drawer is
        // open.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.

        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        // Returning from another screen re-reads MENU_ITEMS and rebuilds the tile list. Order or
        // visibility stored while this screen was stopped therefore appears without recreating the
        // activity.
        LogUtil.d( LogUtil.getTag(), "return MenuActivity" );
        super.onRestart();

        // menu設定の読み込み
        readPreferences();
        setGridViewData();
        //　メニューアイテムの設定
        MenuListAdapter aaBase = (MenuListAdapter)gridView.getAdapter();
        // The new menuItem list goes into the existing adapter; the grid keeps the same adapter
        // object.
        aaBase.set( menuItem );
    }

    /**============= GridViewデータの作成
     * 表示IDの順に画像Index表わす配列を作成する。
     *
     */
    private void setGridViewData() {
           // Hides kinds first, then walks positions 0 to 15. Example: menuTransId
           // {2,0,1,3,...,15} with kind 0 inactive becomes {2,1,3,...,15,0}, and menuItem then
           // starts with tiles for kinds 2, 1 and 3.
           try {
               // 権限のないメニューを非表示にする
               setSpecificVisibility();
               // メニューデータの設定
               menuItem = new ArrayList<MenuItem>();
               menuItem.clear();

               // The grid follows the order in menuTransId.
               for (int index = 0; index < MAX_MENU_INDEX; index++) {
                   // menuTransId is indexed by position and yields a kind; menuActiveFlag and
                   // menuImageId are indexed by that kind.
                   int transId = menuTransId[index];
                   // 表示フラグがonであれば表示する。＝＞追加
                   if (menuActiveFlag[transId]) {
                       MenuItem data = new MenuItem();

                       // IDの設定
                       data.SetTransId(transId);
                       data.SetImageValue(menuImageId[transId]);
                       data.SetIsActive(menuActiveFlag[transId]);

                       data.SetDeleteButtonVisibile(false);
                       // Inactive kinds sit after all active ones, so index here equals the tile's
                       // list position, and delete button ids run 100, 101 and so on without gaps.
                       data.SetDeleteButtonId(index + DELETE_BUTTON_START_ID);

                       menuItem.add(data);
                   }
               }
           } catch (Exception e) {
               LogUtil.e( LogUtil.getTag(), "setGridViewData() :" + e.toString() );
           }
    }

    /**============= Activity遷移を変更する
     */
    public void changeActivity( int transId ) {
        // Maps a tile kind to its screen. Kinds 4, 5 and 6 open the same meal list and differ only
        // by the name extra, kind 14 also passes isMenu as true, and unknown kinds open the vital
        // list. Tile taps do nothing while edit mode is on.
        try {
            Intent nextIntent;
            // 編集モード中の場合はActivity遷移を使用不可にする
            if ( gridView.isEditMode() ) {
                return;
            }
            switch (transId) {
                case 0:
                    nextIntent = new Intent(getApplicationContext(), CheckListActivity.class);
                    nextIntent.putExtra("name", "確認");
                    break;
                case 1:
                    nextIntent = new Intent(getApplicationContext(), VitalListActivity.class);
                    nextIntent.putExtra("name", "バイタル");
                    break;
                case 2:
                    nextIntent = new Intent(getApplicationContext(), BathingListActivity.class);
                    nextIntent.putExtra("name", "入浴");
                    break;
                case 3:
                    nextIntent = new Intent(getApplicationContext(), HaisetsuListActivity.class);
                    nextIntent.putExtra("name", "排泄");
                    break;
                case 4:
                    nextIntent = new Intent(getApplicationContext(), MealListActivity.class);
                    nextIntent.putExtra("name", "朝食");
                    break;
                case 5:
                    nextIntent = new Intent(getApplicationContext(), MealListActivity.class);
                    nextIntent.putExtra("name", "昼食");
                    break;
                case 6:
                    nextIntent = new Intent(getApplicationContext(), MealListActivity.class);
                    nextIntent.putExtra("name", "夕食");
                    break;
                case 7:
                    nextIntent = new Intent(getApplicationContext(), WaterListActivity.class);
                    nextIntent.putExtra("name", "水分");
                    break;
                case 8:
                    nextIntent = new Intent(getApplicationContext(), WeightListActivity.class);
                    nextIntent.putExtra("name", "体重");
                    break;
                case 9:
                    nextIntent = new Intent(getApplicationContext(), RecreationListActivity.class);
                    nextIntent.putExtra("name", "レク");
                    break;
                case 10:
                    nextIntent = new Intent(getApplicationContext(), GroomingListActivity.class);
                    nextIntent.putExtra("name", "整容");
                    break;
                case 11:
                    nextIntent = new Intent(getApplicationContext(), CleaningListActivity.class);
                    nextIntent.putExtra("name", "清掃");
                    break;
                case 12:
                    nextIntent = new Intent(getApplicationContext(), CommentListActivity.class);
                    nextIntent.putExtra("name", "コメント");
                    break;
                case 13:
                    nextIntent = new Intent(getApplicationContext(), SummaryListActivity.class);
                    nextIntent.putExtra("name", "サマリー");
                    break;
                case 14:
                    nextIntent = new Intent(getApplicationContext(), SettingActivity.class);
                    nextIntent.putExtra("name", "設定");
                    nextIntent.putExtra("isMenu", true);
                    break;
                case 15:
                    nextIntent = new Intent(getApplicationContext(), OdayakaListActivity.class);
                    nextIntent.putExtra("name", "おだやかタイム");
                    break;
                default:
                    // 想定外の番号はバイタルへ遷移
                    nextIntent = new Intent(getApplicationContext(), VitalListActivity.class);
                    nextIntent.putExtra("name", "バイタル");
                    break;
            }
            // Every branch assigns nextIntent, so this single startActivity covers all kinds.
            startActivity(nextIntent);
        } catch( Exception e ) {
            LogUtil.e( "[MenuActivity]", "changeActivity():"+e.toString() );
        }
    }

    /**============= buttonクリックイベント
     * @param view pushButton Obj
     */
    public void deleteButtonClick( View view ) {
        // Removes a tile while editing. The tile is removed from the adapter, then from
        // menuTransId, and then the list is rebuilt and handed back with its delete buttons still
        // shown. Outside edit mode the click is ignored.
        try {

            if ( false == gridView.isEditMode() ) {
                return;
            }
            // The grid position equals the tile's menuTransId position, which is what
            // changeDeleteTransId expects.
            int value = gridView.getPositionForView(view);

            final MenuListAdapter adapterBase = (MenuListAdapter)gridView.getAdapter();
            // 項目を削除
            adapterBase.remove(adapterBase.getItem(value));
            // 項目削除をMenuVisibleに切り替え
            changeDeleteTransId( value );
            // GridView項目情報の設定
            setGridViewData();

            // 項目削除オプションの切り替え
            setDeleteButtonVisibility( true );

            // Visibility is set on the rebuilt menuItem before set, so the remaining tiles keep
            // their delete buttons while editing continues.
            adapterBase.set( menuItem );

        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(), "deleteButtonClick() :" + e.toString() );
        }
    }

    /**============= 項目削除
     * @param value 削除番号
     */
    void changeDeleteTransId( int value ) {
        // Moves the kind at position value to the last slot, shifts the later positions one to the
        // left, and clears that kind's flag. Example: {0,1,2,...,15} with value 2 becomes
        // {0,1,3,...,15,2}, and menuActiveFlag[2] becomes false. With value 15 the order is
        // unchanged and only the last kind's flag is cleared.
        try {
            int nextNo = 0;
            int firstNo = 0;
            firstNo = menuTransId[value];
            // メニュー項目を一つ前に詰める
            for (int i = value; i < MAX_MENU_INDEX; i++) {
                if ( i == MAX_MENU_INDEX-1 ) {
                    menuTransId[i] = firstNo;
                    break;
                }
                nextNo = i+1;
                menuTransId[i] = menuTransId[nextNo];
            }
            // After the loop the last slot holds the removed kind, so only that kind's flag is
            // cleared.
            menuActiveFlag[menuTransId[MAX_MENU_INDEX-1]] = false;
        } catch ( Exception e ) {
            LogUtil.e( LogUtil.getTag(), e.toString() );
        }
    }

    /**============= デリートボタンの可視性の変更
     * @param isVisible View.Visibleの値
     */
    void setDeleteButtonVisibility(boolean isVisible) {
        // Updates the first getCount items of menuItem, so menuItem must hold at least as many
        // items as the grid shows; the views are redrawn afterwards.
        try {
            for (int i = 0; i < gridView.getCount(); i++) {
                menuItem.get( i ).SetDeleteButtonVisibile( isVisible );
            }
            updateGridView();
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(), "setDeleteButtonVisibility() :" + e.toString() );
        }
    }

    /**============= GridView更新
     *
     */
    void updateGridView() {
        // Rebinds each position by passing the grid's current child as convertView to the
        // adapter's getView. This relies on the adapter updating the passed view in place, so
        // changed MenuItem flags show without resetting the adapter.
        try {
            for (int index = 0; index < gridView.getCount(); index++) {
                View convertView = gridView.getChildAt(index);
                convertView = gridView.getAdapter().getView(index, convertView, gridView);
            }
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(), "updateGridView() :" + e.toString() );
        }
    }


    /**============= メニューの表示順変更を保存する
     * @param oldPosition 前の場所
     * @param newPosition 次の場所
     */
    void changeTransId( int oldPosition, int newPosition ) {
        // Moves the kind at oldPosition to newPosition and shifts the kinds in between one step
        // toward oldPosition. Example: {0,1,2,3} with old 1 and new 3 becomes {0,2,3,1}; with old
        // 3 and new 1 it becomes {0,3,1,2}.
        try{
            Integer saveTransId = 0;

            // The first pass saves the moving kind and, by falling through, also copies its
            // neighbour into oldPosition.
            if( oldPosition < newPosition ) {
                for ( int count = oldPosition; count <= newPosition; count++ ) {
                    if( count == oldPosition ) {
                        saveTransId = menuTransId[count];
                    } else if ( count == newPosition ) {
                        menuTransId[count] = saveTransId;
                        continue;
                    }
                    menuTransId[count] = menuTransId[count+1];
                }
            } else {
                for ( int count = oldPosition; count >= newPosition; count-- ) {
                    if( count == oldPosition ) {
                        saveTransId = menuTransId[count];
                    } else if ( count == newPosition ) {
                        menuTransId[count] = saveTransId;
                        continue;
                    }
                    menuTransId[count] = menuTransId[count-1];
                }
            }

        } catch ( Exception e ) {
            LogUtil.e( "changeTransId", e.toString() );
        }
    }

    /**
     *  設定情報を記憶しておく
     */
    public void writePreferences() {
        // Stores the order per position under viewNumber0 to viewNumber15. Each flag is stored
        // under the preferencesKey entry with the same index, and that index is the kind, since
        // menuActiveFlag is indexed by kind.
        try {
            SharedPreferences pref = getSharedPreferences("MENU_ITEMS", BaseActivity.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();

            // TransIDの順序毎に設定を記憶しておく
            for( int i = 0; i < MAX_MENU_INDEX; i++  ) {
                editor.putInt("viewNumber"+i,menuTransId[i]);
                editor.putBoolean(preferencesKey[i],menuActiveFlag[i]);
                Log.d(LogUtil.getTag(), "WritePreferences " +
                                                i + " :ViewNumber :" + menuTransId[i] +
                                                " ActiveFlag :"+ menuActiveFlag[i]);
            }
            // commit writes synchronously, so a later readPreferences, such as the one in
            // onRestart, sees these values.
            editor.commit();
        } catch (Exception e) {
            LogUtil.e("write","writePreferences : "+e.toString());
        }
    }

    /**
     *  設定情報の読み取り
     */
    public void readPreferences() {
        // Overwrites both arrays from MENU_ITEMS. A key that was never written gives false for a
        // flag and -1 for a position.
        try {
            SharedPreferences pref = getSharedPreferences("MENU_ITEMS", BaseActivity.MODE_PRIVATE);

            for( int i = 0; i< MAX_MENU_INDEX; i++ ) {
                // View設定の読み込み
                menuActiveFlag[i] = pref.getBoolean(preferencesKey[i],false);
                // View位置の読み込み
                menuTransId[i] = pref.getInt("viewNumber"+i,-1);
                LogUtil.d(LogUtil.getTag(), "ReadPreferences " +
                                                i + " :ViewNumber :" + menuTransId[i] +
                                                " ActiveFlag :" + menuActiveFlag[i]);
            }

        } catch (Exception e) {
            LogUtil.e("read","readPreferences : "+e.toString());
        }
    }

    /**
     * 設定値の保持
     */
    public void setDisplayData() {
        // Copies each kind's flag into its LocalInfoData setter, then copies the position order.
        // makeLogoutRequest later reads these LocalInfoData values, not the arrays of this
        // activity.
        for( int i =0; i< MAX_MENU_INDEX; i++ ){
            boolean isActive = menuActiveFlag[i];
            switch (i) {
                case 0:
                    LocalInfoData.getInstance().setDisplayCheck( isActive );
                    break;
                case 1:
                    LocalInfoData.getInstance().setDisplayVital( isActive );
                    break;
                case 2:
                    LocalInfoData.getInstance().setDisplayBathing( isActive );
                    break;
                case 3:
                    LocalInfoData.getInstance().setDisplayExcretion( isActive );
                    break;
                case 4:
                    LocalInfoData.getInstance().setDisplayBreakfast( isActive );
                    break;
                case 5:
                    LocalInfoData.getInstance().setDisplayLunch( isActive );
                    break;
                case 6:
                    LocalInfoData.getInstance().setDisplayDinner( isActive );
                    break;
                case 7:
                    LocalInfoData.getInstance().setDisplayWater( isActive );
                    break;
                case 8:
                    LocalInfoData.getInstance().setDisplayBodyWeight( isActive );
                    break;
                case 9:
                    LocalInfoData.getInstance().setDisplayRecreation( isActive );
                    break;
                case 10:
                    LocalInfoData.getInstance().setDisplayGrooming( isActive );
                    break;
                case 11:
                    LocalInfoData.getInstance().setDisplayCleaning( isActive );
                    break;
                case 12:
                    LocalInfoData.getInstance().setDisplayComment( isActive );
                    break;
                case 13:
                    LocalInfoData.getInstance().setDisplaySummary( isActive );
                    break;
                // There is no case 14, so the settings kind's flag is not copied here.
                case 15:
                    LocalInfoData.getInstance().setDisplayOdayaka( isActive );
                    break;
            }
        }

        // orderMenuIcon
        ArrayList<Integer> menu = new ArrayList<>();

        // menuTransId is an int array, so its values are boxed into a list to produce the Integer
        // array passed below.
        for(int index = 0; index < menuTransId.length; index++ ) {
            menu.add( menuTransId[index] );
        }

        LocalInfoData.getInstance().setOrderMenuIcon(menu.toArray(new Integer[menu.size()]));
    }

    /**============= 特定権限のないメニューを非表示にする
     */
    private void setSpecificVisibility(){
        // Walks positions from last to first, so each changeDeleteTransId shift moves only entries
        // that were already checked; afterwards every active kind comes before every inactive one.
        // Kind 15 is removed without the odayaka service and kind 0 without role type "9". Kinds
        // that are already inactive are also moved to the tail. Removed kinds get flag false,
        // which the next writePreferences stores.
        try {
            for( int index = MAX_MENU_INDEX - 1; index >= 0; index-- ) {
                int transId = menuTransId[index];
                // おだやかタイムの権限判定
                if ( ! LocalInfoData.getInstance().getSelectOdaykaService() && transId == 15 ) {
                    changeDeleteTransId( index );
                // その他の権限判定
                } else if ( ! LocalInfoData.getInstance().getSelectRoleType().equals("9") &&
                        transId == 0 ) {
                    changeDeleteTransId( index );
                // 設定画面で非表示にされた項目
                } else if ( ! menuActiveFlag[transId] ) {
                    changeDeleteTransId( index );
                }
            }
        } catch( Exception e ) {
            LogUtil.e( LogUtil.getTag(), e.toString() );
        }
    }

    /**============= デモアカウントの場合はメッセージを表示
     *
     */
    public void showDemoAccountDialog(){
        try {
            LogUtil.d( LogUtil.getTag(), "start" );

            // Shown only when the login name equals the demo account name. The dialog is
            // informational, and OK has no listener.
            if ( LocalInfoData.getInstance().getLoginName().equals("デモアカウント") ) {
                // ダイアログ表示
                new AlertDialog.Builder(this)
                        .setTitle("確認")
                        .setMessage("デモアカウントではアプリ操作をお試しできます。\n" +
                                "但し、不特定多数の方との共有アカウントになりますので、" +
                                "個人情報等の登録はご遠慮ください。\n\n" +
                                "実務ベースでのお試しをご希望の場合は「000-000-0000」へお問い合わせください。")
                        .setPositiveButton( "OK", null )
                        .show();
            }

            LogUtil.d( LogUtil.getTag(), "end" );
        } catch( Exception e ) {
            LogUtil.e( LogUtil.getTag(), e.toString() );
        }
    }
    /**
     *  ログアウト要求
     */
    public void commSetMenuInformation(){
        // Starts the logout call. The base URL comes from CONNECTION_URL, and an absent value
        // leaves only "/Logout". The body comes from makeLogoutRequest, and the result arrives in
        // callbackSetApiReturnType.
        try {
            LogUtil.d( LogUtil.getTag(), "start" );
            // 接続先URL取得
            SharedPreferences connectionSharedPref = ApplicationController.getInstance().getSharedPreferences("CONNECTION_URL", MODE_PRIVATE);
            String commUrl = connectionSharedPref.getString( "ConnectionUrl", "" );
            // 通信パラメータの設定
            String[] urlParams = new String[CommunicateDefine.InfoIndex.values().length];
            urlParams[CommunicateDefine.InfoIndex.PROCESS.ordinal()] = "SEND";
            urlParams[CommunicateDefine.InfoIndex.METHOD.ordinal()]  = "POST";
            urlParams[CommunicateDefine.InfoIndex.URL.ordinal()]     = commUrl + "/Logout";
            urlParams[CommunicateDefine.InfoIndex.REQUEST.ordinal()] = makeLogoutRequest();

            // This activity is passed both as the context and as the Callbacks receiver.
            AsyncTaskHttpRequest contExService = new AsyncTaskHttpRequest( this , urlParams, this );
            contExService.execute();

            LogUtil.d( LogUtil.getTag(), "end" );
        }  catch (Exception e) {
            LogUtil.e( LogUtil.getTag(), e.toString() );
        }
    }
    /**
     *  callbackFinish　のオーバライド
     */
    public void callbackFinish() {
    }

    /**
     * ログアウト通信の結果を処理する
     *
     * @param api CommunicateDefine.ApiReturnType 通信結果
     */
    public void callbackSetApiReturnType( CommunicateDefine.ApiReturnType api ) {
        // On SUCCEED, removes the stored cookie and push setting and then finishes the screen. Any
        // other result shows the title and message that ErrorMessage maps for it, and the screen
        // stays open.
        try {
            if( api.result == CommunicateDefine.Result.SUCCEED ) {

                // クッキーを削除
                ApplicationController app = ApplicationController.getInstance();
                SharedPreferences sp_cookie = app.getSharedPreferences("cookie", MODE_PRIVATE);
                // apply saves in the background; finish below does not wait for it.
                sp_cookie.edit().remove("cookie").apply();

                // PUSHチェックの削除
                app = ApplicationController.getInstance();
                sp_cookie = app.getSharedPreferences("PUSH_SETTING", MODE_PRIVATE);
                sp_cookie.edit().remove("pushSetting").apply();

                finish();
            } else {
                Map<String, String> errorMessage = ErrorMessage.getErrorMessage( api.result, this );
                AlertDialogUtil.displayAlertDialog( this, errorMessage.get("title"), errorMessage.get("message"));
            }
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(), e.toString() );
        }
    }
    /**===============================================================================
     * APIリクエスト
     *
     * ================================================================================
     */
    private String makeLogoutRequest(){
        // Builds {"appSettingList":{...}} from LocalInfoData, with each flag sent as the string
        // "1" or "0". request is assigned only after every put succeeds, so any exception makes
        // the method return the empty string.
        String request = "";
        try {
            LogUtil.d( LogUtil.getTag(), "start" );

            LocalInfoData localInfoData = LocalInfoData.getInstance();

            JSONObject apiObject = new JSONObject();

            // JSONデータ
            JSONObject jsonObject;
            jsonObject = new JSONObject();
            // =====================================
            jsonObject.put( "displayCheck",        conversFromBooleanToInteger(localInfoData.getDisplayCheck()));
            jsonObject.put( "displayVital",        conversFromBooleanToInteger(localInfoData.getDisplayVital()));
            jsonObject.put( "displayBathing",      conversFromBooleanToInteger(localInfoData.getDisplayBathing()));
            jsonObject.put( "displayExcretion",    conversFromBooleanToInteger(localInfoData.getDisplayExcretion()));
            jsonObject.put( "displayBreakfast",    conversFromBooleanToInteger(localInfoData.getDisplayBreakfast()));
            jsonObject.put( "displayLunch",        conversFromBooleanToInteger(localInfoData.getDisplayLunch()));
            jsonObject.put( "displayDinner",       conversFromBooleanToInteger(localInfoData.getDisplayDinner()));
            jsonObject.put( "displayWater",        conversFromBooleanToInteger(localInfoData.getDisplayWater()));
            jsonObject.put( "displayBodyWeight",   conversFromBooleanToInteger(localInfoData.getDisplayBodyWeight()));
            jsonObject.put( "displayRecreation",   conversFromBooleanToInteger(localInfoData.getDisplayRecreation()));
            jsonObject.put( "displayGrooming",     conversFromBooleanToInteger(localInfoData.getDisplayGrooming()));
            jsonObject.put( "displayCleaning",     conversFromBooleanToInteger(localInfoData.getDisplayCleaning()));
            jsonObject.put( "displayComment",      conversFromBooleanToInteger(localInfoData.getDisplayComment()));
            jsonObject.put( "displaySummary",      conversFromBooleanToInteger(localInfoData.getDisplaySummary()));
            jsonObject.put( "displayOdayaka",      conversFromBooleanToInteger(localInfoData.getDisplayOdayaka()));
            // The order becomes a comma list without spaces. For example, [3, 0, 1] prints as "[3,
            // 0, 1]" and ends as "3,0,1".
            jsonObject.put( "orderMenuIcon",       Arrays.toString(localInfoData.getOrderMenuIcon()).replace("[", "").replace(" ", "").replace("]",""));


            apiObject.put( "appSettingList", jsonObject );

            request = apiObject.toString();

            LogUtil.d( LogUtil.getTag(), request );
            LogUtil.d( LogUtil.getTag(), "end" );
        } catch (Exception e) {
            LogUtil.e( LogUtil.getTag(), e.toString() );
        }

        return request;
    }

    /**
     *  保持用データ初期化
     */
    private void clearData() {
        // 各リストで保持しているdataを破棄
        CheckInputData.getInstance().clearData();
        // Each holder is reached through getInstance, so clearing here empties data that other
        // screens read from the same instance. System.gc afterwards is only a request for
        // collection.
        VitalData.getInstance().clearData();
        BathingInputData.getInstance().clearData();
        HaisetsuData.getInstance().clearData();
        HaisetsuInputData.getInstance().clearData();
        MealData.getInstance().clearData();
        WeightData.getInstance().clearData();
        RecreationInputData.getInstance().clearData();
        GroomingInputData.getInstance().clearData();
        CleaningInputData.getInstance().clearData();
        CommentData.getInstance().clearData();
        // システム側にメモリーの開放を促す
        System.gc();
    }

    /**
     * onDragStarted() ドラッグ開始時に呼ばれる(処理なし)
     *
     *  @param position ドラッグ位置
     */
    @Override
    public void onDragStarted(int position) {
    }

    /**============= ActivityDestroy時に呼ばれる
     *
     */
    @Override
    public void onDestroy() {
        // After super.onDestroy, drops the image, adapters, drawer listeners and array references
        // held by this activity. Each field is checked for null first, because onCreate may have
        // stopped before assigning it.
        try {
            super.onDestroy();

            /* Drawableを解放 */
            if (backGroundLayout != null) {
                backGroundLayout.setImageDrawable(null);
                backGroundLayout.setBackgroundDrawable(null);
                backGroundLayout = null;
            }
            if (gridView != null) {
                gridView.setAdapter(null);
                gridView = null;
            }
            if (menuItem != null) {
                menuItem.clear();
                menuItem = null;
            }
            if (menuTransId != null) {
                menuTransId = null;
            }
            if (menuActiveFlag != null) {
                menuActiveFlag = null;
            }
            if (menuImageId != null) {
                menuImageId = null;
            }
            if (preferencesKey != null) {
                preferencesKey = null;
            }
            if (drawerToggle != null) {
                drawerToggle = null;
            }
            if (drawerLayout != null) {
                drawerLayout = null;
            }
            if (drawerList != null) {
                drawerList.setAdapter(null);
                drawerList.setOnItemLongClickListener(null);
                drawerList.setOnItemClickListener(null);
                drawerList = null;
            }

            LogUtil.d( LogUtil.getTag(), "Activity破棄" );

        } catch ( Exception e ) {
            LogUtil.e( LogUtil.getTag(), e.toString() );
        }
    }
    /**
     *  来たパラメータをAPI形式に変更する
     */
    private String conversFromBooleanToInteger(boolean target){
        // Returns "1" for true and "0" for false as strings, the form makeLogoutRequest puts into
        // the JSON.
        String target_str = "0";
        if( target ) {
            target_str = "1";
        }
        return target_str;
    }

    /**
     * Row type for the drawer list. setNavigationDrawer leaves both fields at their defaults, 0
     * and null.
     */
    private class MenuData extends BaseData {
        int imageResourceId;
        String text;
    }

}
