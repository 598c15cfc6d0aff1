/*
 * Shows the logged-in user's profile for editing and sends each edit to its own screen or dialog.
 * initView binds the views and builds the horizontal gallery, moments and video lists.
 * refreshUserInfo then copies fields from the UserInfoConfig singleton into the views and asks the
 * presenter to load the gallery, moments and videos, which come back through showGallery,
 * showDynamics and showVideos. Edits are started with request codes and applied in
 * onActivityResult; nickname, sex, signature and birthday are held in fields and passed together
 * to presenter.updateProfile, whose success reaches onProfileSaved and is written back to
 * UserInfoConfig. setPresenter must run before initView for a logged-in user, and verification,
 * phone and voice states are redrawn on every onResume.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.lormedex.calridex.ui.dialog.AlertCallback;
import cn.lormedex.calridex.ui.dialog.AlertDialogs;

import com.lormedex.calridex.ui.widget.recyclerview.HorizontalItemSpaceDecoration;
import com.gj.basemodule.base.BaseMvpFragment;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.Constants;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.g.ImageLoader;
import com.gj.basemodule.model.Tag;
import com.gj.basemodule.model.TagNew;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppPreferences;
import com.gj.basemodule.select_photo.PhotoUploader;
import com.gj.basemodule.ui.dialog.ActionSheetDialog;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.ImageUtils;
import lib.core.util.log.LogUtils;
import com.gj.basemodule.utils.TimeUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.zenlemex.chatapp.activity.UrlActivity;
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity;
import com.zenlemex.chatapp.dynamic.activity.ReleaseDynamicActivity;
import com.zenlemex.chatapp.dynamic.model.DynamicUserInfo;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.data.DynamicSource;
import com.zenlemex.chatapp.mine.edituser.viewbinder.AlbumViewBinder;
import com.zenlemex.chatapp.mine.edituser.viewbinder.TextTagViewBinder;
import com.zenlemex.chatapp.mine.edituser.viewbinder.UserVideoPreviewViewBinder;
import com.zenlemex.chatapp.mine.setting.AccountSaleActivity;
import com.zenlemex.chatapp.mine.userinfo.contract.UserInfoContract;
import com.zenlemex.chatapp.model.BaseInfoConvertor;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.record.RecordVoiceActivity;
import com.zenlemex.chatapp.record.model.AudioUrlsBean;
import com.zenlemex.login.activitys.PhoneBindActivity;
import com.zenlemex.login.dialog.BirthdayPickerDialog;
import com.zenlemex.login.model.MFConfig;
import com.tianliao2025.liaotian.R;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import verify.person.auth.ProfileGuard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import tv.zenlemex.core.util.AccountUtils;

/**
 * Implements the profile view side of UserInfoContract; the presenter drives loading and saving,
 * and this class only renders results and launches editors.
 */
public class EditUserInfoFragment extends BaseMvpFragment implements UserInfoContract.View {

    /**
     * Adapter for the horizontal gallery row; it holds at most four AlbumBean items, cut down in
     * showGallery.
     */
    private MultiTypeAdapter galleryAdapter;
    /**
     * Adapter for the moments row; its items are Strings taken from DynamicUserInfo.getMomentPic,
     * and its item count decides where a click on the moments row leads.
     */
    private MultiTypeAdapter dynamicAdapter;

    /**
     * Set through setPresenter; refreshUserInfo, the birthday picker and the crop result all call
     * it, so it has to be present before any of them runs.
     */
    private UserInfoContract.Presenter presenter;

    /**
     * Bundle key that pairs onSaveInstanceState with onActivityCreated for the camera file path.
     */
    private static final String CAMERA_FILE_KEY = "camera_file";
    /**
     * Local copies of the editable basics, filled by refreshUserInfo and updated by the editors;
     * every updateProfile call sends all four together, so a stale value here would be saved over
     * the server value.
     */
    private int sex;
    private String nickname;
    private String birthday;
    private String signature;
    /**
     * Full gallery list from the presenter or from the album editor result; it is passed to
     * EditAlbumActivity under the "gallery" key and may still be null if neither has supplied it
     * yet.
     */
    private ArrayList<AlbumBean> galleryAlbums;
    /**
     * Read and cleared in onProfileSaved; when true, the save also records canEditSex as false in
     * UserInfoConfig.
     */
    private boolean canEditSex;
    private ActionSheetDialog actionSheetDialog;
    //在选择相册和摄像头间可能会退到后台，此处保存拍摄的头像路径以便恢复时更新用户头像
    private File cameraFile;
    TextView titleView;
    RecyclerView galleryRecyclerView;
    ImageView avatarView;
    TextView nicknameView;
    TextView genderView;
    TextView birthdayView;
    TextView bioView;
    TextView constellationView;
    FlexboxLayout interestTagsLayout;
    FlexboxLayout personalityTagsLayout;
    ImageView addPhotoButton;
    ViewGroup videoLayout;
    TextView recordTimeView;
    TextView recordStatusView;
    FlexboxLayout baseDataLayout;
    ImageView addDynamicButton;
    RecyclerView dynamicRecyclerView;
    /**
     * Base info entries merged by BaseInfoConvertor; they are passed to the base info editor and
     * replaced by its result under request code 107.
     */
    ArrayList<BaseInfoModel.BaseInfo> baseInfoList;
    private RelativeLayout dynamicLayout;
    private RecyclerView videoRecyclerView;
    private ImageView addVideoButton;
    private MultiTypeAdapter videoAdapter;
    /**
     * Full video list, kept as a copy so the video editor gets every item even though the preview
     * row shows at most four; it starts empty so openEditVideo never passes null.
     */
    private ArrayList<AlbumBean> videos = new ArrayList<>();

    /**
     * Decides whether the user may publish a moment and shows the matching prompt when not. A
     * female user with doorType 1 must have isTPAuth equal to 2, otherwise the auth tips are
     * shown, in their check-mode form when check mode is on. Otherwise, when femaleAuditDoor is
     * set, its value alone decides and false shows the female audit tips. When it is null, the
     * user must already have a picture; if not, a dialog asks for an avatar and its confirm button
     * opens the camera or gallery sheet. Returns true only when publishing may go on.
     */
    private boolean checkUploadAuth(Context context) {
        if (UserInfoConfig.getInstance().isFemale() && MFConfig.getInstance().doorType == 1) {
            if (UserInfoConfig.getInstance().isTPAuth != 2) {
                if (AppConfig.getInstance().isCheckMode()) {
                    AlertDialogs.showAuthTipsCheckMode(activity);
                } else {
                    AlertDialogs.showAuthTips(activity);
                }
                return false;
            }
            return true;
        } else if (UserInfoConfig.getInstance().femaleAuditDoor != null) {
            if (!UserInfoConfig.getInstance().femaleAuditDoor) {
                AlertDialogs.showFemaleAuditTips(context);
                return false;
            } else {
                return true;
            }
        } else {
            if (UserInfoConfig.getInstance().hasPic) {
                return true;
            }
            // The confirm button leads straight into the avatar flow, so a user without a picture
            // can fix that from here; cancel just closes the dialog.
            AlertDialogs.showUploadAvatarTips(context, context.getResources().getString(com.lormedex.calridex.R.string.upload_avatar_befault_release), new AlertCallback() {
                @Override
                public void onConfirm() {
                    showAvatarSourceDialog();
                }

                @Override
                public void onCancelClick() {

                }
            });
            return false;
        }
    }

    /**
     * The click handlers below take the clicked view only to match the listener signature and
     * forward to the real actions, so any row can be rewired in initListener without touching
     * those actions.
     */
    private void onBackClick(View v) {
        finishPage();
    }

    private void onAvatarClick(View v) {
        onAvatarClicked();
    }

    private void onGenderClick(View v) {
        onSexClick();
    }

    private void onNicknameClick(View v) {
        openEditNickname();
    }

    private void onBirthdayClick(View v) {
        showBirthdayPicker();
    }

    private void onPersonalityClick(View v) {
        openEditTags();
    }

    private void onBaseDataClick(View v) {
        openEditBaseInfo();
    }


    private void onInterestClick(View v) {
        openEditInterest();
    }

    private void onBioClick(View v) {
        openEditBio();
    }

    /**
     * The gallery row, the add-photo button and a click on a gallery item all open the same album
     * editor.
     */
    private void onGalleryClick(View v) {
        openEditAlbum();
    }

    private void onRealAuthClick(View v) {//真人
        startRealAuth();
    }

    private void onRealNameClick(View v) {
        openRealNameVerify();
    }

    private void onPhoneNumClick(View v) {
        bindPhone();
    }

    private void onRecordClick(View v) {
        startRecordVoice();
    }

    /**
     * The moments row opens the moments list when there are items, otherwise the publish screen;
     * the add button always goes straight to publishing.
     */
    private void onDynamicClick(View v) {
        onDynamicAddClick();
    }

    private void onAddDynamicClick(View v) {
        openReleaseDynamic();
    }

    private void onGalleryAddClick(View v) {
        openEditAlbum();
    }

    /**
     * The video row, the add-video button and a click on a video item all open the same video
     * editor.
     */
    private void onVideoClick(View v) {
        openEditVideo();
    }

    private void onVideoAddClick(View v) {
        openEditVideo();
    }

    public static EditUserInfoFragment newInstance() {
        return new EditUserInfoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_edit_user_info;
    }

    /**
     * Binds the views, then builds the three lists before refreshUserInfo so that the presenter
     * callbacks it triggers find their adapters already in place.
     */
    @Override
    protected void initView() {
        titleView = rootView.findViewById(com.yanzhenjie.album.R.id.tvTitle);
        galleryRecyclerView = rootView.findViewById(R.id.recyclerView_gallery);
        avatarView = rootView.findViewById(com.lormedex.calridex.R.id.iv_avatar);
        nicknameView = rootView.findViewById(com.lormedex.calridex.R.id.tv_nickname);
        genderView = rootView.findViewById(R.id.tv_gender);
        birthdayView = rootView.findViewById(R.id.tv_birthday);
        bioView = rootView.findViewById(com.lormedex.calridex.R.id.tv_bio);
        constellationView = rootView.findViewById(R.id.tv_constellation);
        interestTagsLayout = rootView.findViewById(R.id.fl_interest_tags);
        personalityTagsLayout = rootView.findViewById(R.id.fl_personality_tags);
        addPhotoButton = rootView.findViewById(R.id.iv_add_photo);
        videoLayout = rootView.findViewById(R.id.rl_video);
        recordTimeView = rootView.findViewById(R.id.tv_record_time);
        recordStatusView = rootView.findViewById(R.id.tv_record_status);
        baseDataLayout = rootView.findViewById(R.id.fl_base_data);
        addDynamicButton = rootView.findViewById(R.id.iv_add_dynamic);
        dynamicRecyclerView = rootView.findViewById(R.id.recyclerView_dynamic);
        titleView.setText(com.lormedex.calridex.R.string.user_info);
        dynamicLayout = rootView.findViewById(R.id.rl_dynamic);
        videoRecyclerView = rootView.findViewById(R.id.recyclerView_video);
        addVideoButton = rootView.findViewById(R.id.iv_add_video);

        initGalleryList();
        initDynamicList();
        initVideoList();
        refreshUserInfo();
        // The moments row is always hidden here after the lists are set up, so its click handlers
        // are reachable only if something else makes it visible again.
        dynamicLayout.setVisibility(View.GONE);
        // In check mode the whole gallery row is hidden.
        rootView.findViewById(R.id.rl_gallery).setVisibility(AppConfig.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
    }


    /**
     * Sets up the gallery as a horizontal list with 7dp spacing; item clicks ignore the position
     * and open the album editor.
     */
    private void initGalleryList() {
        galleryAdapter = new MultiTypeAdapter();
        AlbumViewBinder viewBinder = new AlbumViewBinder(activity, position -> {
            onGalleryItemClick(position);
        });

        galleryAdapter.register(AlbumBean.class, viewBinder);

        int space = AccountUtils.dp2px(7);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        galleryRecyclerView.addItemDecoration(new HorizontalItemSpaceDecoration(space, false, true));
        galleryRecyclerView.setLayoutManager(manager);
        galleryRecyclerView.setAdapter(galleryAdapter);
    }

    /**
     * Same layout as the gallery, but registered for String items, which is what showDynamics
     * passes in.
     */
    private void initDynamicList() {
        dynamicAdapter = new MultiTypeAdapter();
        TextTagViewBinder viewBinder = new TextTagViewBinder(activity, position -> {
            onDynamicItemClick(position);
        });

        dynamicAdapter.register(String.class, viewBinder);

        int space = AccountUtils.dp2px(7);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        dynamicRecyclerView.addItemDecoration(new HorizontalItemSpaceDecoration(space, false, true));
        dynamicRecyclerView.setLayoutManager(manager);
        dynamicRecyclerView.setAdapter(dynamicAdapter);
    }

    /**
     * Same horizontal layout for the video previews; a click opens the video editor whatever item
     * was tapped.
     */
    private void initVideoList() {
        videoAdapter = new MultiTypeAdapter();
        UserVideoPreviewViewBinder viewBinder = new UserVideoPreviewViewBinder(activity, position -> {
            onVideoItemClick(position);
        });

        videoAdapter.register(AlbumBean.class, viewBinder);

        int space = AccountUtils.dp2px(7);
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        videoRecyclerView.addItemDecoration(new HorizontalItemSpaceDecoration(space, false, true));
        videoRecyclerView.setLayoutManager(manager);
        videoRecyclerView.setAdapter(videoAdapter);
    }

    //点击视频进入视频编辑
    private void onVideoItemClick(int position) {
        openEditVideo();
    }


    /**
     * Wires every row and button to its handler; the ids must exist in fragment_edit_user_info or
     * findViewById returns null and setOnClickListener throws.
     */
    @Override
    protected void initListener() {
        rootView.findViewById(com.yanzhenjie.album.R.id.rlBack).setOnClickListener(v -> onBackClick(v));
        rootView.findViewById(R.id.rl_avatar).setOnClickListener(v -> onAvatarClick(v));
        rootView.findViewById(R.id.rl_gender).setOnClickListener(v -> onGenderClick(v));
        rootView.findViewById(R.id.rl_nickname).setOnClickListener(v -> onNicknameClick(v));
        rootView.findViewById(R.id.rl_birthday).setOnClickListener(v -> onBirthdayClick(v));
        rootView.findViewById(R.id.rl_personality_tags).setOnClickListener(v -> onPersonalityClick(v));
        rootView.findViewById(R.id.rl_base_data).setOnClickListener(v -> onBaseDataClick(v));
        rootView.findViewById(R.id.rl_interest_tags).setOnClickListener(v -> onInterestClick(v));
        rootView.findViewById(R.id.rl_bio).setOnClickListener(v -> onBioClick(v));
        rootView.findViewById(R.id.rl_gallery).setOnClickListener(v -> onGalleryClick(v));
        rootView.findViewById(R.id.rl_real).setOnClickListener(v -> onRealAuthClick(v));
        rootView.findViewById(R.id.rl_real_name).setOnClickListener(v -> onRealNameClick(v));
        rootView.findViewById(R.id.rl_phone_num).setOnClickListener(v -> onPhoneNumClick(v));
        rootView.findViewById(R.id.rl_record).setOnClickListener(v -> onRecordClick(v));
        rootView.findViewById(R.id.rl_dynamic).setOnClickListener(v -> onDynamicClick(v));
        rootView.findViewById(R.id.iv_add_dynamic).setOnClickListener(v -> onAddDynamicClick(v));
        addPhotoButton.setOnClickListener(v -> onGalleryAddClick(v));
        addVideoButton.setOnClickListener(v -> onVideoAddClick(v));
        videoLayout.setOnClickListener(v -> onVideoClick(v));
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Fills every profile view from UserInfoConfig and starts the presenter loads, but only when
     * the user is logged in; otherwise the views keep their layout defaults. The sex value is
     * turned into a String and parsed back, so it is always a whole number when stored in the
     * field.
     */
    private void refreshUserInfo() {
        if (AppPreferences.getInstance().logged) {
            String headPic = UserInfoConfig.getInstance().headPic;
            String nickname = UserInfoConfig.getInstance().nickname;
            String signature = UserInfoConfig.getInstance().signature;
            String sex = UserInfoConfig.getInstance().sex + "";
            String birthday = UserInfoConfig.getInstance().birthday;
            String location = UserInfoConfig.getInstance().partner;

            List<Tag> character = UserInfoConfig.getInstance().character;
            List<Tag> interest = UserInfoConfig.getInstance().interest;
            int full = UserInfoConfig.getInstance().full;

            TagNew newInterest = UserInfoConfig.getInstance().interestNew;
            this.signature = signature;
            this.sex = Integer.parseInt(sex);
            this.birthday = birthday;
            this.nickname = nickname;

            // The under-review label next to the avatar follows isAvatarUnderReview on every
            // refresh.
            if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
                rootView.findViewById(R.id.tvAuthing).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.tvAuthing).setVisibility(View.GONE);
            }
            nicknameView.setText(nickname);
            showBio(signature);

            // For a birthday like "1995-03-21" the split gives three parts, so getConstellation(3,
            // 21) picks the constellation text. A birthday without exactly three parts still shows
            // the date but leaves the constellation view unchanged, and non-numeric parts would
            // make parseInt throw.
            if (!TextUtils.isEmpty(birthday)) {
                birthdayView.setText(birthday);
                String[] splits = birthday.split("-");
                if (3 == splits.length) {
                    int constellationRes = TimeUtils.getConstellation(Integer.parseInt(splits[1]), Integer.parseInt(splits[2]));
                    constellationView.setText(constellationRes);
                }
            }
            // Sex 1 picks the boy drawable and the male label; any other value picks the girl
            // drawable and the female label.
            int imgRes = Integer.parseInt(sex) == 1 ? com.lormedex.calridex.R.drawable.boy : com.lormedex.calridex.R.drawable.girl;
            if (!TextUtils.isEmpty(headPic)) {
                if (headPic.indexOf("://") == -1) {
                    headPic = "file://" + headPic;
                }
                ImageLoader.getInstance().displayUrlWithStates(AccountUtils.getAppContext(), avatarView, headPic, imgRes, imgRes);
            } else {
                avatarView.setImageResource(imgRes);
            }
            genderView.setText(Integer.parseInt(sex) == 1 ? com.lormedex.calridex.R.string.male : com.lormedex.calridex.R.string.female);


            // The gallery, moments and videos arrive later through showGallery, showDynamics and
            // showVideos.
            presenter.loadGallery(UserInfoConfig.getInstance().id);

            showInterestTags(interest, newInterest);
            showPersonalityTags(character);
            //刷新基础信息的标签
            baseInfoList = BaseInfoConvertor.merge(UserInfoConfig.getInstance().baseInfo);
            showBaseInfoTags(baseInfoList);
            //刷新动态列表
            presenter.loadDynamics(UserInfoConfig.getInstance().id);
            //刷新视频列表
            if (UserInfoConfig.getInstance().isFemale()) {
                videoLayout.setVisibility(View.VISIBLE);
                presenter.loadVideos(UserInfoConfig.getInstance().id);
            } else {
                videoLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With at least one moment loaded, the moments list opens with request code 109; with none,
     * this falls back to the publish flow and its own checks. Both codes reload the moments in
     * onActivityResult.
     */
    private void onDynamicAddClick() {
        if (dynamicAdapter.getItemCount() > 0) {
            DynamicActivity.Companion.startForResult(activity, UserInfoConfig.getInstance().id, UserInfoConfig.getInstance().nickname, 109);
        } else {
            openReleaseDynamic();
        }
    }

    /**
     * Started through the host activity, so the result for code 101 goes to the activity's
     * onActivityResult rather than straight to this fragment.
     */
    public void openEditBio() {
        Intent intent = new Intent(activity, EditBioActivity.class);
        intent.putExtra("person_info", "");
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Started from the fragment with code 104; it shares that code with openEditTags, and the 104
     * result redraws both the personality and interest tags.
     */
    public void openEditInterest() {
        startActivityForResult(new Intent(getActivity(), EditInterestActivity.class), 104);
    }

    public void openEditTags() {
        EditUserTagsActivity.startForResult(activity, false, 1, 104);
    }

    private void openEditBaseInfo() {
        // Passes the current merged entries in; code 107 brings the edited list back under
        // EDIT_BASE_INFO_INFO_KEY.
        EditBaseInfoTagsActivity.startForResult(activity, 107, baseInfoList);
    }

    /**
     * Blocked with a toast only when the face check is not at 2 and the identity status is not 1.
     * After that, identityVerifyStatus -2 opens the no-bind page, and 0, 1 and 2 open the
     * real-name page with a matching status query. Any other status does nothing.
     */
    private void openRealNameVerify() {
        if (UserInfoConfig.getInstance().isTPAuth != 2 && UserInfoConfig.getInstance().identityVerifyStatus != 1) {
            AccountUtils.showToast("请先完成真人认证后再操作");
            return;
        }
        if (UserInfoConfig.getInstance().identityVerifyStatus == -2) {
            UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME_NO_BIND));
        } else if (UserInfoConfig.getInstance().identityVerifyStatus == 0) {
            UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME + "?status=0"));
        } else if (UserInfoConfig.getInstance().identityVerifyStatus == 1) {
            UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME + "?status=1"));
        } else if (UserInfoConfig.getInstance().identityVerifyStatus == 2) {
            UrlActivity.start(activity, WebConstants.getFullWebMDomain(WebConstants.REAL_NAME + "?status=2"));
        }
    }

    /**
     * Records an analytics event, then starts the nickname editor through the host activity with
     * code 100, whose result is matched against EditBioActivity.RESULT_SAVED.
     */
    public void openEditNickname() {
        MobclickAgent.onEvent(AccountUtils.getAppContext(), "clickUsername");
        Intent intent = new Intent(activity, EditNicknameActivity.class);
        intent.putExtra("person_info", "");
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Requires isTPAuth to be 2; otherwise it shows the auth tips, in check-mode form when that
     * mode is on, and stops. It reuses the album editor with isVideo true and the full video list
     * under request code 103; the result's isVideo extra tells the two uses apart.
     */
    public void openEditVideo() {
        if (UserInfoConfig.getInstance().isTPAuth != 2) {
            if (AppConfig.getInstance().isCheckMode()) {
                AlertDialogs.showAuthTipsCheckMode(activity);
            } else {
                AlertDialogs.showAuthTips(activity);
            }
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isVideo", true);
        bundle.putParcelableArrayList("extra_videos", videos);
        Intent intent = new Intent(activity, EditAlbumActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 103);
    }

    /**
     * Two gates run in order: a moment already being published stops with a toast, then
     * checkUploadAuth may show its own prompt. Only when both pass does the publish screen open
     * with code 108.
     */
    public void openReleaseDynamic() {
        if (DynamicSource.getInstance().isPublishing()) {
            AccountUtils.showToast(R.string.current_dynamic_publishing_please_wait);
            return;
        }

        if (checkUploadAuth(activity)) {//认证门的检查
            ReleaseDynamicActivity.Companion.startForResult(activity, 108);
        }
    }


    public void finishPage() {
        activity.finish();
    }

    /**
     * Opens the album editor in gallery mode with the full list, not the four shown; it shares
     * code 103 with the video editor.
     */
    public void openEditAlbum() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("gallery", galleryAlbums);
        Intent intent = new Intent(activity, EditAlbumActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 103);
    }


    /**
     * The position is the action sheet index and is unused. The callback only stores the file in
     * cameraFile, which onSaveInstanceState keeps across recreation.
     */
    private void openCamera(int position) {
        PhotoUploader.takePhoto(activity, new PhotoUploader.FileCallback(activity) {
            @Override
            public void onFileReady(File tmpFile) {
                EditUserInfoFragment.this.cameraFile = tmpFile;
            }

        }, 0);
    }

    /**
     * Choosing the gallery from the action sheet and tapping the avatar both go through the
     * storage permission request and then the image picker.
     */
    private void pickFromGallery(int position) {
        requestStoragePermission();
    }

    public void onAvatarClicked() {
        MobclickAgent.onEvent(AccountUtils.getAppContext(), "clickHead");
        requestStoragePermission();
    }

    /**
     * Gender cannot be changed here: the click only records an analytics event and shows a toast.
     */
    public void onSexClick() {
        MobclickAgent.onEvent(AccountUtils.getAppContext(), "clickSex");
        AccountUtils.showToast(com.lormedex.calridex.R.string.edit_update_toast_sex_no);
    }

    /**
     * Opens the picker on the date now shown; the range comes from TimeUtils.getDateOfAge for ages
     * 18 and 81, with the upper bound moved up by one. A chosen date updates the birthday field
     * before updateProfile, so that call sends the new date along with the current nickname, sex
     * and signature.
     */
    public void showBirthdayPicker() {
        MobclickAgent.onEvent(AccountUtils.getAppContext(), "clickBirthday");
        String shownBirthday = birthdayView.getText().toString();
        BirthdayPickerDialog picker = new BirthdayPickerDialog(activity, shownBirthday);
        picker.setRange(TimeUtils.getDateOfAge(18), TimeUtils.getDateOfAge(81) + 1L).setOnDismissListener(dialog -> {
            // An empty selection means the dialog was dismissed without a choice. The old value is
            // restored and nothing is saved. Note that shownBirthday may be the placeholder text
            // if no birthday is set.
            if (TextUtils.isEmpty(picker.getSelectedDate())) {
                birthday = shownBirthday;
            } else {
                birthday = picker.getSelectedDate();
                presenter.updateProfile(nickname, sex, signature, birthday, null, false, true);
            }
        });
        picker.show();
    }

    /**
     * Runs when the storage permission is refused; it explains that uploading needs storage
     * access.
     */
    private void onStoragePermissionDenied(List<String> permissions) {
        showStoragePermissionDialog();
    }

    /**
     * Runs once storage access is granted and opens the image picker, whose result goes to
     * onAvatarPicked.
     */
    private void onAlbumSelected(List<String> permissions) {
        PhotoUploader.pickImages(activity, this::onAvatarPicked);
    }

    /**
     * Only the first picked file is used; a null or empty result does nothing.
     */
    private void onAvatarPicked(ArrayList<AlbumFile> albumFiles) {
        if (albumFiles != null && albumFiles.size() > 0) {
            String avatarPath = albumFiles.get(0).getPath();
            validateAndSetAvatar(avatarPath);
        }
    }

    /**
     * headPicSize is read as "width,height". With "300,400", for example, an image of 320 by 410
     * passes and goes to cropping, while 320 by 390 shows the too-small toast. If the file cannot
     * be decoded (decodeFile returns null and getHeight throws) or the size setting cannot be
     * parsed, the catch falls back to ImageUtils.isValidImage and crops without a size check. The
     * crop result is checked again under REQUEST_CODE_CROP.
     */
    private void validateAndSetAvatar(String avatarPath) {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(avatarPath);
            String size = AppConfig.getInstance().headPicSize;
            int minWidth = Integer.valueOf(size.split(",")[0]);
            int minHeight = Integer.valueOf(size.split(",")[1]);
            if (bitmap.getHeight() >= minHeight && bitmap.getWidth() >= minWidth) {
                PhotoUploader.cropAvatar(activity, avatarPath, true);
            } else {
                AccountUtils.showToast(com.lormedex.calridex.R.string.crop_image_no_500);
            }
        } catch (Exception e) {
            if (ImageUtils.isValidImage(avatarPath)) {
                PhotoUploader.cropAvatar(activity, avatarPath, true);
            } else {
                AccountUtils.showToast(com.lormedex.calridex.R.string.invalid_image);
            }
        }
    }

    /**
     * @param gallery 获取相册信息
     */
    @Override
    public void setGalleryAlbums(ArrayList<AlbumBean> gallery) {
        this.galleryAlbums = gallery;
    }

    /**
     * Marks the host activity's result as OK so the screen that opened it can tell the profile
     * changed.
     */
    @Override
    public void onEditResultOk() {
        activity.setResult(Activity.RESULT_OK);
    }

    /**
     * 刷新基础信息的标签
     */
    public void showBaseInfoTags(@Nullable List<BaseInfoModel.BaseInfo> baseInfoList) {
        // For null or empty input the old tag views are removed and the hint shows.
        if (null == baseInfoList || baseInfoList.size() == 0) {
            baseDataLayout.removeAllViews();
            rootView.findViewById(R.id.tv_unset_base_data).setVisibility(View.VISIBLE);
            return;
        }
        baseDataLayout.removeAllViews();
        for (int i = 0; i < baseInfoList.size()
                && baseDataLayout.getChildCount() < 6; i++) {
            BaseInfoModel.BaseInfo baseInfo = baseInfoList.get(i);
            BaseInfoModel.Options selectOptions = baseInfo.selectOptions;
            if (selectOptions == null) {
                continue;
            }
            TextView textView = createBaseInfoTag(baseInfo.title, selectOptions.option);
            int height = AccountUtils.dp2px(30);
            int margin = AccountUtils.dp2px(5);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    height);
            layoutParams.setMargins(margin, margin, margin, margin);
            baseDataLayout.addView(textView, layoutParams);
        }
        if (baseDataLayout.getChildCount() == 0) {
            rootView.findViewById(R.id.tv_unset_base_data).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tv_unset_base_data).setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty bio hides the bio text and shows the unset hint instead; otherwise the
     * reverse.
     */
    private void showBio(String bio) {
        if (!TextUtils.isEmpty(bio)) {
            bioView.setVisibility(View.VISIBLE);
            this.bioView.setText(bio);
            rootView.findViewById(R.id.tv_unset_bio).setVisibility(View.GONE);
        } else {
            bioView.setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_unset_bio).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Style is an index into the parallel InterestTagStyles arrays; showInterestTags uses 2 to 6,
     * one per category.
     */
    private void applyTagStyle(TextView tagView, int style) {
        tagView.setTextColor(getContext().getResources().getColor(InterestTagStyles.textColors[style]));
        tagView.setBackgroundResource(InterestTagStyles.backgrounds[style]);
    }

    /**
     * The position is unused; every personality tag gets the same background and main color.
     */
    private TextView createPersonalityTag(String text, int position) {
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_personality_tag, null);
        tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_tag_4));
        tagView.setText(text);
        tagView.setTextColor(getResources().getColor(com.lormedex.calridex.R.color.color_main));
        return tagView;
    }

    /**
     * Builds one tag from the base_info_tag format string, filled with the entry's title and its
     * selected option.
     */
    private TextView createBaseInfoTag(String title, String text) {
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        tagView.setText(AccountUtils.formatString(R.string.base_info_tag, title, text));
        return tagView;
    }

    /**
     * 刷新个性标签
     */
    public void showPersonalityTags(List<Tag> personality) {
        // On null only the hint is shown and any old tag views stay in place; an empty list shows
        // the hint and also clears the views below.
        if (personality == null) {
            rootView.findViewById(R.id.tv_unset_personality_tags).setVisibility(View.VISIBLE);
            return;
        }
        if (personality.isEmpty()) {
            rootView.findViewById(R.id.tv_unset_personality_tags).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tv_unset_personality_tags).setVisibility(View.GONE);
        }
        personalityTagsLayout.removeAllViews();
        for (int i = 0; i < personality.size(); i++) {
            Tag tag = personality.get(i);
            TextView tagView = createPersonalityTag(tag.name, i);
            int height = AccountUtils.dp2px(30);
            int margin = AccountUtils.dp2px(5);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    height);
            layoutParams.setMargins(margin, margin, margin, margin);
            personalityTagsLayout.addView(tagView, layoutParams);
        }
    }

    /**
     * Prefers the category lists in interestNew, joined in the order sport, music, food, movie and
     * travel, and colors each tag by the first category that contains it. The plain interest list
     * is used, uncolored, only when interestNew is null or all its categories are null. If both
     * inputs are null, the hint shows and the tag area is hidden.
     */
    public void showInterestTags(List<Tag> interest, TagNew interestNew) {
        if (interestNew == null && interest == null) {
            rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.VISIBLE);
            interestTagsLayout.setVisibility(View.GONE);
            return;
        }
        List<Tag> validInterest = new ArrayList<>();
        if (interestNew != null && interestNew.sport != null) {
            validInterest.addAll(interestNew.sport);
        }
        if (interestNew != null && interestNew.music != null) {
            validInterest.addAll(interestNew.music);
        }
        if (interestNew != null && interestNew.food != null) {
            validInterest.addAll(interestNew.food);
        }
        if (interestNew != null && interestNew.movie != null) {
            validInterest.addAll(interestNew.movie);
        }
        if (interestNew != null && interestNew.travel != null) {
            validInterest.addAll(interestNew.travel);
        }
        if (validInterest.isEmpty()) {
            // Reached with interest possibly null when interestNew is non-null but empty; a null
            // legacy list counts as empty.
            if (interest == null || interest.isEmpty()) {
                rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.VISIBLE);
                interestTagsLayout.setVisibility(View.VISIBLE);
            } else {
                // The && terms bind tighter than ||, so the legacy list is used when interestNew
                // is null or when all five category lists are null.
                if (interestNew == null || interestNew.sport == null && interestNew.music == null && interestNew.food == null && interestNew.movie == null && interestNew.travel == null) {
                    rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.GONE);
                    validInterest = interest;
                    interestTagsLayout.setVisibility(View.VISIBLE);
                } else {
                    // Categories exist but every one is empty, so the legacy list is not used and
                    // the area is hidden.
                    rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.VISIBLE);
                    interestTagsLayout.setVisibility(View.GONE);
                    return;
                }
            }
        } else {
            rootView.findViewById(R.id.tv_unset_interest_tags).setVisibility(View.GONE);
            interestTagsLayout.setVisibility(View.VISIBLE);
        }
        interestTagsLayout.removeAllViews();
        for (int i = 0; i < validInterest.size(); i++) {
            Tag tag = validInterest.get(i);
            TextView tagView = createRecommendTag(tag.name);
            // Compares references: only when validInterest was replaced by the legacy list are
            // tags left uncolored. Otherwise the list was built from interestNew, which is then
            // non-null, so reading its fields here cannot fail.
            if (validInterest != interest) {
                // contains uses Tag.equals, so a tag found in more than one category takes the
                // first style in this order.
                if (interestNew.sport != null && interestNew.sport.contains(tag)) {
                    applyTagStyle(tagView, 2);
                } else if (interestNew.music != null && interestNew.music.contains(tag)) {
                    applyTagStyle(tagView, 3);
                } else if (interestNew.food != null && interestNew.food.contains(tag)) {
                    applyTagStyle(tagView, 4);
                } else if (interestNew.movie != null && interestNew.movie.contains(tag)) {
                    applyTagStyle(tagView, 5);
                } else if (interestNew.travel != null && interestNew.travel.contains(tag)) {
                    applyTagStyle(tagView, 6);
                }
            }
            int height = AccountUtils.dp2px(30);
            int margin = AccountUtils.dp2px(5);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                    FlexboxLayout.LayoutParams.WRAP_CONTENT,
                    height);
            layoutParams.setMargins(margin, margin, margin, margin);
            interestTagsLayout.addView(tagView, layoutParams);
        }
    }

    private TextView createRecommendTag(String text) {
        TextView tagView = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_recommend_tag, null);
        tagView.setText(text);
        return tagView;
    }

    /**
     * Stores the editor's returned value in UserInfoConfig.full; a null or non-numeric string,
     * where parseInt throws, is stored as 0.
     */
    @Override
    public void updateFullValue(String fullValue) {
        int full;
        try {
            full = Integer.parseInt(fullValue);
        } catch (Exception e) {
            full = 0;
        }
        LogUtils.log("FULL-LEO", fullValue);
        UserInfoConfig.getInstance().full = full;
    }

    /**
     * The add button shows only for a null or empty gallery. More than four items are cut to the
     * first four through subList, so six photos show as photos one to four.
     */
    @Override
    public void showGallery(List<AlbumBean> gallery) {
        addPhotoButton.setVisibility(gallery == null || gallery.size() == 0 ? View.VISIBLE : View.GONE);
        List<AlbumBean> finalList = new ArrayList<>();
        if(gallery != null && gallery.size() > 4){
            finalList = gallery.subList(0, 4);
        }else if(gallery != null){
            finalList = gallery;
        }
        galleryAdapter.setItems(finalList);
        galleryAdapter.notifyDataSetChanged();
    }

    /**
     * The add button shows when there is no moments data or no pictures; a null dynamic clears the
     * row.
     */
    @Override
    public void showDynamics(DynamicUserInfo dynamic) {
        addDynamicButton.setVisibility((dynamic == null || dynamic.getMomentPic().size() == 0) ? View.VISIBLE : View.GONE);
        dynamicAdapter.setItems(dynamic == null ? new ArrayList<>() : dynamic.getMomentPic());
        dynamicAdapter.notifyDataSetChanged();
    }

    /**
     * Shows at most the first four videos but keeps a full copy in videos for the editor; a null
     * list clears both and shows the add button.
     */
    @Override
    public void showVideos(List<AlbumBean> video) {
        addVideoButton.setVisibility(video == null || video.size() == 0 ? View.VISIBLE : View.GONE);
        List<AlbumBean> list = video == null ? new ArrayList<>() : video.subList(0, Math.min(video.size(), 4));
        videoAdapter.setItems(list);
        videoAdapter.notifyDataSetChanged();
        videos = video == null ? new ArrayList<>() : new ArrayList<>(video);
    }

    @Override
    public void setPresenter(UserInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Reports whether the fragment is still added, so the presenter can skip view updates after it
     * is gone.
     */
    @Override
    public boolean isViewAttached() {
        return isAdded();
    }


    /**
     * Builds the update map from this fragment's fields rather than from params. The nickname and
     * birthday are written only when non-empty, while the signature is written whenever non-null,
     * so an emptied bio is stored too. The sex argument replaces the field only when updateSex is
     * true; the field's value is written either way. The map then goes to
     * UserInfoConfig.updateFromMap and a success toast is shown.
     */
    @Override
    public void onProfileSaved(Map<String, String> params, int sex, boolean updateSex, String avatar) {
        Map<String, String> userInfoParams = new HashMap<>();
        if (!TextUtils.isEmpty(avatar)) {
            ImageLoader.getInstance().displayUrlImageNoStates(AccountUtils.getAppContext(), avatarView, avatar);
        }
        if (!TextUtils.isEmpty(nickname)) {
            userInfoParams.put("nickname", nickname);
            nicknameView.setText(nickname);
        }
        if (signature != null) {
            userInfoParams.put("signature", signature);
        }
        showBio(signature);
        if (!TextUtils.isEmpty(birthday)) {
            userInfoParams.put("birthday", birthday);
            birthdayView.setText(birthday);
            // Same constellation rule as refreshUserInfo: "1995-03-21" gives getConstellation(3,
            // 21), and only an exactly three-part date changes the constellation view.
            String[] splits = birthday.split("-");
            if (3 == splits.length) {
                int constellationRes = TimeUtils.getConstellation(Integer.parseInt(splits[1]), Integer.parseInt(splits[2]));
                constellationView.setText(constellationRes);
            }
        }
        if (canEditSex) {
            canEditSex = false;
            userInfoParams.put("canEditSex", "false");
        }
        if (updateSex) {
            this.sex = sex;
        }
        userInfoParams.put("sex", String.valueOf(this.sex));
        genderView.setText(Constants.getGender(this.sex));
        UserInfoConfig.getInstance().updateFromMap(userInfoParams);
        AccountUtils.showToast(com.lormedex.calridex.R.string.edit_user_save_success);
    }


    /**
     * Restores cameraFile from the path saved in onSaveInstanceState, so a photo taken while the
     * process was recreated is not lost.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //横竖屏切换或从内存中恢复时，恢复拍照路径
        if (savedInstanceState != null) {
            String cameraFilePath = savedInstanceState.getString(CAMERA_FILE_KEY);
            if (cameraFilePath != null) {
                LogUtils.log("EditUserInfoFragment", "从内存中恢复的拍照路径");
                cameraFile = new File(cameraFilePath);
            }
        }
    }

    /**
     * Each request code set by the launchers above is handled here; codes 101, 100 and 106 read
     * data without a null check once the result code matches.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Publishing (108) and the moments list (109) both reload the moments whatever the
            // result code, since either may have changed them.
            case 108:
            case 109:
                //刷新动态列表
                presenter.loadDynamics(UserInfoConfig.getInstance().id);
                break;
            // The editor returns the whole new list, which replaces baseInfoList, so the next edit
            // starts from it.
            case 107:
                if (resultCode == Activity.RESULT_OK) {
                    baseInfoList = data.getParcelableArrayListExtra(EditBaseInfoTagsActivity.EDIT_BASE_INFO_INFO_KEY);
                    showBaseInfoTags(baseInfoList);
                }
                break;
            // The new bio is read back from UserInfoConfig, not from the intent, and the returned
            // full value is stored.
            case 101:
                if (resultCode == EditBioActivity.RESULT_SAVED) {
                    signature = UserInfoConfig.getInstance().signature;
                    showBio(signature);
                    onEditResultOk();
                    updateFullValue(data.getStringExtra("extra_full"));
                }
                break;
            // Same as the bio case: the nickname comes from UserInfoConfig and the full value from
            // the extra_full key.
            case 100:
                if (resultCode == EditBioActivity.RESULT_SAVED) {
                    nickname = UserInfoConfig.getInstance().nickname;
                    nicknameView.setText(nickname);
                    onEditResultOk();
                    updateFullValue(data.getStringExtra("extra_full"));
                }
                break;
            // One code serves both editors: the isVideo extra picks the branch. Videos replace the
            // full list and preview, and albums replace galleryAlbums. The album branch reads its
            // value from the "full" key, not "extra_full".
            case 103:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (data.getBooleanExtra("isVideo", false)) {
                            ArrayList<AlbumBean> videos = data.getParcelableArrayListExtra("videos");
                            if (videos != null) {
                                this.videos = videos;
                                showVideos(videos);
                            }
                        } else {
                            // Items with status -1 are removed before display, which also
                            // changes the stored galleryAlbums.
                            ArrayList<AlbumBean> albums = data.getParcelableArrayListExtra("albums");
                            updateFullValue(data.getStringExtra("full"));
                            if (albums != null) {
                                this.galleryAlbums = albums;
                                if (galleryAlbums.isEmpty()) {
                                    showGallery(galleryAlbums);
                                } else {
                                    List<AlbumBean> toRemove = new ArrayList<>();
                                    for (AlbumBean item : galleryAlbums) {
                                        if (item.getStatus() == -1) {
                                            toRemove.add(item);
                                        }
                                    }
                                    galleryAlbums.removeAll(toRemove);
                                    showGallery(galleryAlbums);
                                }
                            }
                        }

                    }

                }
                break;
            // Shared by the interest and personality editors, so both tag groups are redrawn from
            // UserInfoConfig.
            case 104:
                if (resultCode == Activity.RESULT_OK) {
                    showPersonalityTags(UserInfoConfig.getInstance().character);
                    showInterestTags(UserInfoConfig.getInstance().interest, UserInfoConfig.getInstance().interestNew);
                    if (data != null) {
                        String fullValue = data.getStringExtra("extra_full");
                        updateFullValue(fullValue);
                    }
                }
                break;
            // Rechecks the cropped image against headPicSize using a bounds-only decode, which
            // reads the size without loading pixels; an unreadable file leaves the size at -1 and
            // fails the check. Only a big enough image is tagged on the avatar view and saved
            // through updateProfile.
            case PhotoUploader.REQUEST_CODE_CROP:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String imagePath = data.getStringExtra("image_path");
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath, opts);
                    String validSize = AppConfig.getInstance().headPicSize;
                    int minWidth = Integer.valueOf(validSize.split(",")[0]);
                    int minHeight = Integer.valueOf(validSize.split(",")[1]);
                    if (opts.outHeight >= minHeight && opts.outWidth >= minWidth) {
                        avatarView.setTag(imagePath);
                        presenter.updateProfile(nickname, sex, signature, birthday, imagePath, false, false);
                    } else {
                        AccountUtils.showToast(com.lormedex.calridex.R.string.crop_image_no_500);
                    }
                }
                break;
            // A saved recording shows its length with a '' suffix, for example 12 becomes "12''",
            // and shows the status label.
            case 106:
                if (resultCode == Activity.RESULT_OK) {
                    AudioUrlsBean audioBean = data.getParcelableExtra("result");
                    if (audioBean != null) {
                        recordTimeView.setText(audioBean.getLength() + "''");
                        recordStatusView.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    private void recordStatusUpdated(String length, int status) {
    }

    /**
     * Started from the host activity with code 106; a saved recording updates the voice row in
     * onActivityResult.
     */
    private void startRecordVoice() {
        RecordVoiceActivity.startForResult(getActivity(), 106);

    }

    /**
     * Logs the click and sends a logged-out user to login; a logged-in user gets no further action
     * from this method.
     */
    private void startRealAuth() {
        LogUtils.log("mmm", "点击真人认证");
        if (!AccountUtils.isLoggedIn()) {
            ProfileGuard.INSTANCE.requireLogin();
            return;
        }
    }

    /**
     * With a recorded mobile the account screen opens; otherwise phone binding opens, with true
     * passed only when identityVerifyStatus is 1.
     */
    private void bindPhone() {
        if (UserInfoConfig.getInstance().recordMobile) {
            AccountSaleActivity.start(activity);
        } else {
            if (UserInfoConfig.getInstance().identityVerifyStatus == 1) {
                PhoneBindActivity.start(activity, true);
            } else {
                PhoneBindActivity.start(activity, false);
            }
        }
    }

    /**
     * The position is ignored: any item behaves like a click on the moments row.
     */
    private void onDynamicItemClick(int position) {
        onDynamicAddClick();
    }

    private void onGalleryItemClick(int position) {
        openEditAlbum();
    }

    /**
     * Asks for the storage group. A grant opens the picker and a refusal shows the explanation
     * dialog. The rationale callback resumes the request at once without asking the user first.
     */
    private void requestStoragePermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(this::onAlbumSelected)
                .onDenied(this::onStoragePermissionDenied)
                .rationale((context, permissions, executor) -> executor.execute())
                .h("需要获取您的存储权限，以正常使用上传功能")
                .start();
    }

    private void showStoragePermissionDialog() {
        new CommonDialog.AlertBuilder(activity)
                .setMessage(com.lormedex.calridex.R.string.no_storage_permission_for_upload)
                .setCancelable(true)
                .create().show();
    }

    /**
     * The sheet passes the tapped item's index to openCamera or pickFromGallery, which both ignore
     * it.
     */
    private void showAvatarSourceDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(activity)
                .init()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        dialog.addItem(getString(com.lormedex.calridex.R.string.system_camera), ActionSheetDialog.SheetItemColor.BLACK, this::openCamera)
                .addItem(getString(com.lormedex.calridex.R.string.system_gallery_select), ActionSheetDialog.SheetItemColor.BLACK, this::pickFromGallery)
                .show();
    }

    /**
     * The verification, phone and voice states are redrawn on every resume, so changes made in
     * other screens show when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshVerifyStatus();
    }

    private void refreshVerifyStatus() {
        // isTPAuth: 2 is verified, 1 is in review, anything else is not verified. The "not
        // verified" branches set the layout's grey again.
        if (UserInfoConfig.getInstance().isTPAuth == 2) {
            ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_message_ok);
            ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.real_verify_yes);
            ((TextView) rootView.findViewById(R.id.tv_real)).setTextColor(AccountUtils.getColor(com.lormedex.calridex.R.color.a_font_color_333333));
        } else if (UserInfoConfig.getInstance().isTPAuth == 1) {
            ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_message_ing);
            ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.me_authing);
            ((TextView) rootView.findViewById(R.id.tv_real)).setTextColor(Color.parseColor("#F95644"));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_real)).setImageResource(R.drawable.icon_me_message_no);
            ((TextView) rootView.findViewById(R.id.tv_real)).setText(R.string.real_verify_no);
            ((TextView) rootView.findViewById(R.id.tv_real)).setTextColor(AccountUtils.getColor(R.color.a_text_color_999999));
        }

        // identityVerifyStatus 1 shows the verified icon and text, 0 shows the in-review state in
        // red, and any other value shows not verified in grey.
        if (UserInfoConfig.getInstance().identityVerifyStatus == 1) {
            ((ImageView) rootView.findViewById(R.id.iv_real_name)).setImageResource(R.drawable.icon_me_message_ok);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setText(R.string.real_verify_yes);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setTextColor(AccountUtils.getColor(com.lormedex.calridex.R.color.a_font_color_333333));
        } else if (UserInfoConfig.getInstance().identityVerifyStatus == 0) {
            ((ImageView) rootView.findViewById(R.id.iv_real_name)).setImageResource(R.drawable.icon_me_message_ing);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setText(R.string.me_authing);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setTextColor(Color.parseColor("#F95644"));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_real_name)).setImageResource(R.drawable.icon_me_message_no);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setText(R.string.real_verify_no);
            ((TextView) rootView.findViewById(R.id.tv_real_name)).setTextColor(AccountUtils.getColor(R.color.a_text_color_999999));
        }

        // The phone row shows verified or not verified from isAuthMobile.
        if (UserInfoConfig.getInstance().isAuthMobile) {
            ((ImageView) rootView.findViewById(R.id.iv_phone_num)).setImageResource(R.drawable.icon_me_message_ok);
            ((TextView) rootView.findViewById(R.id.tv_phone_num)).setText(R.string.real_verify_yes);
            ((TextView) rootView.findViewById(R.id.tv_phone_num)).setTextColor(AccountUtils.getColor(com.lormedex.calridex.R.color.a_font_color_333333));
        } else {
            ((ImageView) rootView.findViewById(R.id.iv_phone_num)).setImageResource(R.drawable.icon_me_message_no);
            ((TextView) rootView.findViewById(R.id.tv_phone_num)).setText(R.string.real_verify_no);
        }

        // audioStatus 0 shows the length with an in-review label, for example 8 gives "8''"; 1
        // shows the length only; any other value shows the not-set text.
        if (UserInfoConfig.getInstance().audioStatus == 0) {
            recordTimeView.setText(UserInfoConfig.getInstance().audioLength + "''");
            recordStatusView.setVisibility(View.VISIBLE);
            recordStatusView.setText(getString(R.string.me_authing));
        } else if (UserInfoConfig.getInstance().audioStatus == 1) {
            recordTimeView.setText(UserInfoConfig.getInstance().audioLength + "''");
            recordStatusView.setVisibility(View.GONE);
        } else {
            recordTimeView.setText(getString(R.string.me_no_setting));
            recordStatusView.setVisibility(View.GONE);
        }
    }

    private void showCameraPermissionDialog() {
        new CommonDialog.AlertBuilder(activity)
                .setMessage(com.lormedex.calridex.R.string.request_camera_permission_for_avatar)
                .setCancelable(true)
                .create().show();
    }

    private void showCameraPermissionReminder() {
        new CommonDialog.AlertBuilder(activity)
                .setMessage(com.lormedex.calridex.R.string.request_camera_permission_for_avatar)
                .setCancelable(true)
                .create().show();
    }

    /**
     * Saves the camera file path so onActivityCreated can restore it after the fragment is
     * recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(CAMERA_FILE_KEY, cameraFile.getAbsolutePath());
        }
    }

    /**
     * Shows the new avatar and sets the under-review label from the current UserInfoConfig state.
     */
    @Override
    public void onAvatarUpdated(String headPic) {
        ImageLoader.getInstance().displayUrlImageNoStates(AccountUtils.getAppContext(), avatarView, headPic);
        if (UserInfoConfig.getInstance().isAvatarUnderReview()) {
            rootView.findViewById(R.id.tvAuthing).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.tvAuthing).setVisibility(View.GONE);
        }
    }
}
