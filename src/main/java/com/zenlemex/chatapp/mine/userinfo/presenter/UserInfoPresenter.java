/*
 * Every request is bound through AutoDispose to the view's lifecycle and disposed at ON_DESTROY,
 * so no result reaches the view after the screen is destroyed. A gallery result reaches the view
 * twice: once as a copied list for it to keep and once as the list to show. A profile save sends
 * its fields and the optional avatar file through MineRepository. On success it updates the cached
 * avatar in UserInfoConfig when a new one was sent, then reports the saved values, the full value
 * and completion to the view, in that order.
 */
package com.zenlemex.chatapp.mine.userinfo.presenter;

import androidx.lifecycle.Lifecycle;

import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.network.ResponseObserver;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.friends.model.UserVideoModel;
import com.zenlemex.chatapp.mine.MineRepository;
import com.zenlemex.chatapp.mine.edituser.http.result.SocialEditResult;
import com.zenlemex.chatapp.mine.userinfo.contract.UserInfoContract;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the signed-in user's gallery and videos for the edit-profile screen and saves its
 * profile changes to the server.
 */
public class UserInfoPresenter implements UserInfoContract.Presenter {

    private final UserInfoContract.View view;
    private final MineRepository repository = MineRepository.getInstance();

    public UserInfoPresenter(UserInfoContract.View view) {
        this.view = view;
        // Registers itself on the view during construction, so the view can call back as soon as
        // this object exists.
        view.setPresenter(this);
    }

    @Override
    public void loadGallery(String uid) {
        repository.fetchAlbums(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<List<AlbumBean>>() {
                    @Override
                    public void onNext(List<AlbumBean> albums) {
                        // setGalleryAlbums gets a copy, so later changes to the kept list do not
                        // reach the list passed to showGallery.
                        view.setGalleryAlbums(new ArrayList<>(albums));
                        view.showGallery(albums);
                    }
                });
    }

    /** The own profile shows no dynamics section: nothing is loaded for it. */
    @Override
    public void loadDynamics(String uid) {
        view.showDynamics(null);
    }

    @Override
    public void loadVideos(String uid) {
        repository.fetchUserVideos(uid)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<UserVideoModel>() {
                    @Override
                    public void onNext(UserVideoModel model) {
                        // Only the dvArr part of the model reaches the view.
                        view.showVideos(model.getDvArr());
                    }
                });
    }

    @Override
    public void updateProfile(String nickname, int sex, String signature, String birthday, String imagePath,
                              boolean updateSex, boolean updateBirthday) {
        // A null path sends no avatar file; any other path is wrapped in a File for the
        // repository.
        repository.updateProfile(nickname, sex, signature, birthday, imagePath == null ? null : new File(imagePath))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<SocialEditResult>() {
                    @Override
                    public void onNext(SocialEditResult result) {
                        // The save can finish after the screen has detached, and then no view
                        // method is called.
                        if (!view.isViewAttached()) {
                            return;
                        }
                        Map<String, String> params = new HashMap<>();
                        params.put("nickname", nickname);
                        params.put("signature", signature);
                        params.put("birthday", birthday);
                        // The cached head picture and avatar status change only when a new avatar
                        // was sent, so a text-only save leaves the cache as it was.
                        if (imagePath != null) {
                            UserInfoConfig.getInstance().headPic = result.headPic;
                            UserInfoConfig.getInstance().avatarStatus = result.avatarStatus;
                            view.onAvatarUpdated(result.headPic);
                        }
                        // onProfileSaved gets result.headPic even when no avatar was sent.
                        view.onProfileSaved(params, sex, updateSex, result.headPic);
                        view.updateFullValue(result.full);
                        // onEditResultOk comes last, after the view has received the new values.
                        view.onEditResultOk();
                    }
                });
    }
}
