/*
 * Pages through the entries held by SummaryData, one SummaryHistoryFragment per entry, starting at
 * the position passed in the intent. A counter such as "3/7" and a next button that hides on the
 * last page follow the selected page. The activity sets an isServer flag on each fragment: 0 at
 * creation, 1 for all after finishListUpdate, and 1 for all but the current page in onPause. The
 * "Summary" preferences are cleared on creation and after a list update, and onPause stores the
 * current page in them as startPosition.
 */
package com.calrerex.deracareapp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrerex.deracareapp.CustomViewPager;
import com.calrerex.deracareapp.LogUtil;
import com.calrerex.deracareapp.R;
import com.calrerex.deracareapp.data.SummaryData;
import com.calrerex.deracareapp.fragment.SummaryHistoryFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class SummaryHistoryActivity extends BaseHistoryActivity implements SummaryHistoryFragment.Callbacks {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private CustomViewPager mViewPager;
    /**
     * One fragment for each data entry, created in onCreate after the adapter is set, handed
     * out by getItem, and replaced by the fragment the pager actually shows in instantiateItem.
     */
    private SummaryHistoryFragment[] fragment;

    private TextView pageNum;
    private Button nextButton;

    /**
     * The page the activity opened on; it is fixed after onCreate, passed to every fragment as an
     * argument, and used to pick the neighbouring pages in finishListUpdate.
     */
    private int startPosition;

    /**
     * Selected page, kept current by the page listener; onSave and onPause read it.
     */
    private int mPage = 0;

    private int	isServer = 0;

    /**
     * The shared SummaryData list, read once in onCreate; it supplies the page count, the titles
     * and the counter total.
     */
    private List<SummaryData> inputData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            super.onCreate(savedInstanceState);
            if (judgeReturnLogin()) return;
            //レイアウト呼び出し
            setContentView(R.layout.summary_history);
            //テキストデータ取得
            getDate();
            //テキストデータ設定
            setToolbarTitle();

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // A missing extra opens the first page.
            mPage = getIntent().getIntExtra("position",0);
            startPosition = mPage;
            LogUtil.d(LogUtil.getTag(), "startPosition: " + startPosition);

            inputData = SummaryData.getInstance().getDataList();
            ImageButton returnButton = (ImageButton) findViewById(R.id.return_button);
            nextButton = (Button) findViewById(R.id.next_button);
            // The next button appears only when there is a later page; for example, with 4 entries
            // and a start of 3 it is hidden.
            if (startPosition == (inputData.size()-1)) {
                nextButton.setVisibility(View.INVISIBLE);
            }else{
                nextButton.setVisibility(View.VISIBLE);
            }
            pageNum = (TextView) findViewById(R.id.tabNum);
            // mPage is zero-based, so 1 is added; page index 2 of 5 shows "3/5".
            String numStr = String.format("%d", mPage + 1) + "/" + inputData.size();
            pageNum.setText(numStr);
            returnButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        returnMainMenu();
                    }catch(NullPointerException e) {
                        LogUtil.e(LogUtil.getTag(), e.toString());
                    }
                }
            });

            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager = (CustomViewPager) findViewById(R.id.viewPager);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            mViewPager.setCurrentItem(mPage);

            settingViewPager(mViewPager);

            TabLayout tabLayout = (TabLayout) findViewById(R.id.tablayout);
            tabLayout.setupWithViewPager(mViewPager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

            // The array length equals the entry count, so the adapter can index it directly by
            // page position.
            fragment = new SummaryHistoryFragment[inputData.size()];

            for( int set=0; set< fragment.length; set++) {
                fragment[set] = new SummaryHistoryFragment();
                fragment[set].isServer = 0;
            }

            // Clears any page stored by an earlier onPause, so no old startPosition remains in the
            // preferences.
            SharedPreferences settings = getSharedPreferences("Summary", MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.commit();
            LogUtil.d(LogUtil.getTag(), "end");
        } catch(Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }

    @Override
    protected void settingViewPager(CustomViewPager viewPager) {
        try {
            viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                //ページが変わったときに呼ばれる
                @Override
                public void onPageSelected(int position) {
                    //現在表示しているタブを変更
                    mPage = position;
                    TextView pageNum = (TextView) findViewById(R.id.tabNum);
                    String numStr = String.format("%d", mPage + 1) + "/" + inputData.size();
                    pageNum.setText(numStr);
                    // Same last-page rule as in onCreate, applied to the newly selected page.
                    if (mPage != (inputData.size()-1)) {
                        nextButton.setVisibility(View.VISIBLE);
                    }else{
                        nextButton.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it advances one page without animation and
     * does nothing on the last page.
     */
    public void onSave(View v)
    {
        LogUtil.d(LogUtil.getTag(), "start");
        if (mPage != (inputData.size()-1)) {
            mViewPager.setCurrentItem(mPage + 1, false);
        }
        LogUtil.d(LogUtil.getTag(), "end");
    }

    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        private SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.d(LogUtil.getTag(), "start");
            // getItem is called to instantiate the fragment for the given page.
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putInt("startPosition", startPosition);
            LogUtil.d(LogUtil.getTag(), "startPosition: " + startPosition);
            fragment[position].setArguments(args);
            LogUtil.d(LogUtil.getTag(), "end");
            return fragment[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // The fragment manager may return an existing fragment rather than the one from
            // getItem, so the array slot is replaced with it. Later isServer writes and onResume
            // calls then reach the page the pager actually shows.
            fragment[position] = (SummaryHistoryFragment) item;
            return item;
        }
        @Override
        public int getCount() {
            return inputData.size();
        }

        @Override
        public CharSequence getPageTitle( int position ){
            // Tab titles have two lines: the room name above the user name.
            return inputData.get(position).getRoomName()+"\n"+inputData.get(position).getUserName();
        }
    }

    @Override
    public void finishListUpdate() {
        try {
            LogUtil.d(LogUtil.getTag(), "start");
            for( int set = 0; set < fragment.length; set++ )
            {
                // After a list update every page is flagged 1, including the current one.
                fragment[set].isServer = 1;
            }

            SharedPreferences settings = getSharedPreferences("Summary", MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            editor.clear();
            editor.commit();

            // A single entry has no neighbouring pages to refresh.
            if(inputData.size() == 1) {
                LogUtil.d(LogUtil.getTag(), "end: inputData.size() == 1");
                return;
            }

            // Refreshes the pages beside the opening page: at 0 only page 1, at the last page only
            // the one before it, otherwise both sides. For example, a start of 2 among 5 entries
            // refreshes pages 1 and 3.
            if ( startPosition == 0 ) {
                fragment[1].onResume();
            }else if(startPosition == inputData.size()-1 ) {
                fragment[inputData.size()-2].onResume();
            }else {
                fragment[startPosition - 1].onResume();
                fragment[startPosition + 1].onResume();
            }
            LogUtil.d(LogUtil.getTag(), "end");
        }catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (mSectionsPagerAdapter != null) {
                mSectionsPagerAdapter = null;
            }
            if (fragment != null) {
                fragment = null;
            }

            if (mViewPager != null) {
                mViewPager = null;
            }
            LogUtil.d(LogUtil.getTag(), "Activity破棄");
        }catch(Exception e) {
            LogUtil.e(LogUtil.getTag(), e.toString());
        }
    }

    @Override
    protected void onPause() {
        try{
            super.onPause();
            // Every page is flagged 1 except the one on screen, which stays 0.
            for( int set = 0; set < fragment.length; set++ )
            {
                fragment[set].isServer = 1;

                if( set == mPage ) fragment[set].isServer = 0;
            }
            SharedPreferences settings = getSharedPreferences("Summary", MODE_APPEND);
            SharedPreferences.Editor editor = settings.edit();
            // The current page is stored under startPosition; onCreate and finishListUpdate clear
            // it again.
            editor.putInt("startPosition", mPage);
            editor.commit();
            LogUtil.d(LogUtil.getTag(), "mPage " + mPage);
        } catch (Exception e) {
            LogUtil.e(LogUtil.getTag(),e.toString());
        }
    }
}
