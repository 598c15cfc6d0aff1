package com.zenlemex.chatapp.mine;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.List;

/**
 * The me tab and what loads its user.
 */
public interface UserContract {

    interface IView {
        LifecycleOwner getLifecycleOwner();

        void showRefreshing();

        void hideRefreshing();

        void setPresenter(@NonNull IPresenter presenter);

        /**
         * Checked before each update from a reply, since a reply can arrive after the view is
         * gone.
         */
        boolean isActive();

        void updateUserInfo();

        void showAlbums(List<AlbumBean> result);

        void updatePersonalRemind(boolean result);
    }

    interface IPresenter {
        /** Loads the user with the spinner showing. */
        void start();

        /**
         * Loads without showing the spinner; start shows it first.
         */
        void loadUserInfo();
    }
}
