/*
 * The friends tab. On the first view creation it adds HomeTopTabFragment and
 * FriendRecommendFragment into their two containers. Later, hiding or showing the tab is passed to
 * the recommend page when that page is a FriendInternalFragment: first the tab hook, then its
 * visibility hint. The two _$_ methods look views up on the current view.
 */
package com.zenlemex.chatapp.friends.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tianliao2025.liaotian.R;

/**
 * The friends tab: the home tiles (HomeTopTabFragment) above the recommended users' videos
 * (FriendRecommendFragment). Hiding the tab hides the page from the user, showing it shows it again.
 */
public class FriendsFragmentBase extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friends, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Children restored from saved state are already present, so they are added only once.
        // commitNow makes them exist before this method returns.
        if (getChildFragmentManager().findFragmentById(R.id.friends_top) == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.friends_top, new HomeTopTabFragment())
                    .add(R.id.friends_recommend, new FriendRecommendFragment())
                    .commitNow();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Fragment page = getChildFragmentManager().findFragmentById(R.id.friends_recommend);
        // The page gets these calls only if it is a FriendInternalFragment; otherwise hiding the
        // tab changes nothing here.
        if (page instanceof FriendInternalFragment) {
            if (hidden) {
                ((FriendInternalFragment) page).onTabUnselected();
            } else {
                ((FriendInternalFragment) page).onTabSelected();
            }
            // Set after the tab hook. Showing the tab sets the hint to true, which runs the page's
            // onVisibleDelayed if it is resumed.
            page.setUserVisibleHint(!hidden);
        }
    }

    public View _$_findCachedViewById(int id) {
        // Returns null before the view exists or after it is destroyed.
        return getView() == null ? null : getView().findViewById(id);
    }

    public void _$_clearFindViewByIdCache() {
    }
}
