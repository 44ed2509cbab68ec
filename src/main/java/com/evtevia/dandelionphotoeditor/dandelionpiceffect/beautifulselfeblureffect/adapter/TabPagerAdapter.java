/*
 * Supplies a two-page pager: page 0 is a new EmptyFragment and page 1 is a new FontListFragment,
 * each created when FragmentStatePagerAdapter requests that page.
 */
package com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.EmptyFragment;
import com.evtevia.dandelionphotoeditor.dandelionpiceffect.beautifulselfeblureffect.adjustment.FontListFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The count must stay within the cases handled in getItem, which returns null for any other
     * position.
     */
    private int pageCount = 2;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    @Override
    public Fragment getItem(int pos) {
        switch (pos) {
            case 0:
                return new EmptyFragment();
            case 1:
                return new FontListFragment();
            default:
                return null;
        }
    }


    @Override
    public int getCount() {
        return pageCount;
    }


}
