/*
 * Supplies ViewPager2 pages from a caller-supplied list of fragments, returning the stored
 * fragment at each position instead of building a new one. The list is kept by reference in a
 * public field, so the page count always reads its current size.
 */
package app.pager.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import androidx.fragment.app.FragmentActivity;

import app.common.ui.ValidationUtils;

import java.util.ArrayList;

public class FragmentListAdapter extends FragmentStateAdapter {
    public ArrayList<Fragment> fragments;

    public FragmentListAdapter(@NonNull FragmentActivity fragmentActivity, ArrayList<Fragment> fragmentList) {
        super(fragmentActivity);
        this.fragments = fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (ValidationUtils.isEmptyArrayList(fragments)) {
            return null;
        } else {
            return fragments.get(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero pages.
        return fragments == null ? 0 : fragments.size();
    }
}
