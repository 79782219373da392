/*
 * Hosts the three leaderboards as swipeable pages under a fixed tab strip, one InviteFrament each
 * for type "1", "2" and "3", and adds a rules link to the title bar that opens RankRuleActivity.
 * initContent binds the views, sets up the title bar and then calls initViews. initViews fills the
 * fragment list, attaches TabPagerAdapter and links the TabLayout to the pager, so the tab labels
 * come from getPageTitle.
 */
package cn.com.taltenia.fdbl.ui.activity.main.ranking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.taltenia.fdbl.R;
import cn.com.taltenia.fdbl.system.BaseTitleBarActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class RankingActivity extends BaseTitleBarActivity {
    @BindView(R.id.view_page)
    ViewPager mViewPage;
    @BindView(R.id.tab)
    TabLayout tabLayout;

    /**
     * The order must match the fragments added in initViews, because position i of the pager uses
     * both tabTitles[i] and fragments.get(i).
     */
    private int[] tabTitles = {R.string.main_rank_invite,R.string.main_rank_comlete,R.string.main_rank_suggest};

    private List<Fragment> fragments = new ArrayList<>();

    public static void start(Context activity){
        Intent intent = new Intent(activity,RankingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Binding must come before initViews, which uses mViewPage and tabLayout.
        ButterKnife.bind(this);
        getTitleBarLayout().setTitle(R.string.main_rank);
        View right = LayoutInflater.from(this).inflate(R.layout.it_rank_rule,null);
        right.findViewById(R.id.vg_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RankRuleActivity.start(RankingActivity.this);//排行规则
            }
        });
        getTitleBarLayout().addExpandView(right);
        initViews();
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_rank;
    }

    private void initViews() {

        // The fragment list must match tabTitles in size, because getCount uses the titles while
        // getItem indexes this list.
        fragments.add(InviteFrament.newInstance("1"));
        fragments.add(InviteFrament.newInstance("2"));
        fragments.add(InviteFrament.newInstance("3"));

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // A limit of 3 is more than the two neighbours any page can have, so all three fragments
        // stay created and each keeps its loaded list while the user switches tabs.
        mViewPage.setOffscreenPageLimit(tabTitles.length);
        mViewPage.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(mViewPage);
    }

    /**
     * getItem returns the fragments built in initViews instead of new ones, and a count of 3 keeps
     * positions 0 to 2 valid for both lists.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(tabTitles[position]);
        }
    }
}
