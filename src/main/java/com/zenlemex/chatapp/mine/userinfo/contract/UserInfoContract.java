/*
 * Pairs the edit-profile View with the Presenter that fills it. The presenter reads the view's
 * lifecycle owner to tie its requests to the screen and checks isViewAttached before delivering a
 * save result. Results of loads and saves come back through the view's callbacks, and setPresenter
 * is how a presenter registers itself on the view.
 */
package com.zenlemex.chatapp.mine.userinfo.contract;

import androidx.lifecycle.LifecycleOwner;

import com.zenlemex.chatapp.dynamic.model.DynamicUserInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The edit-profile screen and what loads and saves for it.
 */
public interface UserInfoContract {

    interface View {
        LifecycleOwner getLifecycleOwner();

        void setPresenter(Presenter presenter);

        boolean isViewAttached();

        void setGalleryAlbums(ArrayList<AlbumBean> gallery);

        void showGallery(List<AlbumBean> gallery);

        void showDynamics(DynamicUserInfo dynamic);

        void showVideos(List<AlbumBean> videos);

        void onEditResultOk();

        void updateFullValue(String full);

        /**
         * params carries the saved nickname, signature and birthday under those key names.
         */
        void onProfileSaved(Map<String, String> params, int sex, boolean updateSex, String avatar);

        void onAvatarUpdated(String headPic);
    }

    interface Presenter {
        void loadGallery(String uid);

        void loadDynamics(String uid);

        void loadVideos(String uid);

        /** Saves the profile; a non-null imagePath is the new avatar. */
        void updateProfile(String nickname, int sex, String signature, String birthday, String imagePath,
                           boolean updateSex, boolean updateBirthday);
    }
}
