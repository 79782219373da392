/*
 * Builds one comparison page per index of two text lists, and lets FragmentStatePagerAdapter
 * create, save and drop those page fragments as the user swipes.
 */
package cn.com.taltenia.fdbl.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.com.taltenia.fdbl.ui.fragment.lawsearch.LawItemCompareFragment;

import java.util.List;

/**
 * 法条对比分页: page i compares oldTexts[i] with newTexts[i] in a LawItemCompareFragment.
 */
public class LawComparePagerAdapter extends FragmentStatePagerAdapter {

    private List<String> oldTexts;
    private List<String> newTexts;

    public LawComparePagerAdapter(FragmentManager fm, List<String> oldTexts, List<String> newTexts) {
        super(fm);
        this.oldTexts = oldTexts;
        this.newTexts = newTexts;
    }

    @Override
    public Fragment getItem(int position) {
        // The lists may differ in length, and the shorter one gives "" past its end. For example,
        // 3 old and 5 new texts give pages 3 and 4 an empty old side.
        String oldText = position < oldTexts.size() ? oldTexts.get(position) : "";
        String newText = position < newTexts.size() ? newTexts.get(position) : "";
        return LawItemCompareFragment.newInstance(oldText, newText, position);
    }

    @Override
    public int getCount() {
        // The longer list sets the page count, to match the padding in getItem.
        return Math.max(oldTexts.size(), newTexts.size());
    }
}
