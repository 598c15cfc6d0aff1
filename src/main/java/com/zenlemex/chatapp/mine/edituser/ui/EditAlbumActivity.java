/*
 * Lets the user edit a gallery as either a photo album or a video list; the boolean "isVideo"
 * extra picks the mode. Adapter position 0 is the add button: tapping it opens a picker, tapping
 * any other item opens a browser or preview, and a long press starts a drag. On save, photo mode
 * first deletes removed server items, then compresses and uploads new images in parallel, then
 * sends the changed items. Video mode fetches upload signs, uploads the pending videos one after
 * another, then saves the whole list. Shared state is newAlbums, deletedAlbums, the success
 * counters and fullValue, and an enabled save button marks unsaved changes.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lormedex.calridex.R;
import com.lormedex.calridex.imagebrowser.ImageBrowserActivity;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.network.ResponseObserver;
import com.gj.basemodule.listener.ItemTouchCallbackListener;
import com.gj.basemodule.listener.OnItemTouchListener;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.ImageUtils;
import com.gj.basemodule.utils.Utils;
import com.gj.basemodule.utils.BitmapUtils;
import com.gj.basemodule.utils.FileUtils;
import com.zenlemex.chatapp.dynamic.model.VideoDynamicItem;
import com.zenlemex.chatapp.dynamic.model.sign.UploadSign;
import com.zenlemex.chatapp.event.VideoPickedEvent;
import com.zenlemex.chatapp.friends.model.AlbumBean;
import com.zenlemex.chatapp.config.PathConfig;
import com.zenlemex.chatapp.match.VideoDateSettingViewModel;
import com.zenlemex.chatapp.match.repository.VideoSettingRepository;
import com.zenlemex.chatapp.mine.edituser.http.result.SocialEditResult;
import com.zenlemex.chatapp.mine.edituser.viewbinder.EditAlbumAdapter;
import com.zenlemex.chatapp.mine.MineRepository;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.Filter;
import com.yanzhenjie.album.api.widget.Widget;

import e.p.a.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import lib.core.util.log.LogUtils;
import tv.common.core.network.response.ApiResponse;
import tv.common.core.network.response.VideoActionResponse;
import tv.common.core.rx.RxSchedulerTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

import tv.zenlemex.core.network.exception.InvalidException;
import tv.zenlemex.core.util.AccountUtils;
import tv.zenlemex.core.util.VibrateUtils;

/**
 * Listens for drag selection changes so that reordering alone counts as an edit, and handles
 * clicks on the back and save bars.
 */
@Route(path = "/chat/EditAlbumActivity")
public class EditAlbumActivity extends BaseMFragmentActivity implements ItemTouchCallbackListener.OnSelectionChangedListener, View.OnClickListener {

    /**
     * Request codes let onActivityResult route results from the image browser (deletions) and the
     * video preview (edited list).
     */
    public static final int REQUEST_CODE_PICK_ALBUM = 101;
    public static final int REQUEST_CODE_IMAGE_BROWSER = 102;
    public static final int REQUEST_CODE_VIDEO_PREVIEW = 103;

    /**
     * Message codes read by handleMessage: a success message carries a list whose first entry is
     * the compressed item, whose second is the upload result and whose last supplies the full
     * value; a failure message carries the failed bean itself.
     */
    public static final int MSG_UPLOAD_SUCCESS = 200;
    public static final int MSG_UPLOAD_FAILED = -200;

    protected RelativeLayout backLayout;
    protected TextView titleView;
    protected RelativeLayout saveLayout;
    protected TextView saveTextView;
    private TextView videoTipsView;

    private AlertDialog progressDialog;
    private RecyclerView photoList;

    private EditAlbumAdapter adapter;
    private ItemTouchCallbackListener touchCallbackListener;
    private ItemTouchHelper itemTouchHelper;

    /**
     * successCount counts finished items and is compared with totalCount (photo mode) or
     * pendingUploadCount (video mode); in photo mode failures are counted too, so the final save
     * runs once every stream has ended.
     */
    private int successCount = 0;
    private int totalCount = 0;

    private MineRepository mineRepository;

    /**
     * albumList comes from the "gallery" extra in photo mode only.
     */
    private List<AlbumBean> albumList;
    /**
     * In photo mode newAlbums holds locally picked items that are not yet uploaded; in video mode
     * setAlbumList replaces it with the loaded list, so it then holds every video.
     */
    private List<AlbumBean> newAlbums = new ArrayList<>();
    /**
     * Items removed in the image browser; only those with an id of 0 or more are sent to the
     * server delete call.
     */
    private List<AlbumBean> deletedAlbums = new ArrayList<>();
    /**
     * Value from the latest delete or upload response, returned to the caller as the "full" extra.
     */
    private String fullValue;
    private DisplayMetrics displayMetrics;

    // 相册列表最大数量
    private static final int MAX_ALBUM_COUNT = 33;
    // 视频列表最大数量
    private static final int MAX_VIDEO_COUNT = AppConfig.getInstance().videoNum;
    private boolean isVideoMode = false;

    public static final String UPLOAD_DIR_NAME = "calridex_upload";
    /**
     * Resolved when the class loads; compressImage writes its compressed copies into this
     * directory.
     */
    private static final String UPLOAD_CACHE_DIR = FileUtils.getCacheDirPath(AccountUtils.getContext(), UPLOAD_DIR_NAME);

    private VideoDateSettingViewModel videoDateSettingViewModel;

    @Override
    public void onBackPressed() {
        LogUtils.i(TAG, "onBackPressed");
        // An enabled save bar means there are unsaved edits, so the user is asked to confirm
        // before leaving.
        if (saveLayout != null && saveLayout.isEnabled()) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitConfirm() {
        new CommonDialog.AlertBuilder(this)
                .setMessage(AccountUtils.getString(com.tianliao2025.liaotian.R.string.edit_exit_confirm))
                .setConfirmText(AccountUtils.getString(com.tianliao2025.liaotian.R.string.edit_exit))
                .setCancelText(AccountUtils.getString(com.tianliao2025.liaotian.R.string.edit_stay))
                .setOnConfirmListener(this::onExitClick)
                .build()
                .show();
    }

    private void onExitClick(View v) {
        finish();
    }

    @Override
    protected void initListener() {

        // Item clicks are split by adapter position, because position 0 is always the add button
        // and the real items start at position 1.
        photoList.addOnItemTouchListener(new OnItemTouchListener(photoList) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                LogUtils.e(TAG, "onItemClick:" + vh.getAdapterPosition());
                if (vh.getAdapterPosition() == 0) {
                    // The add slot is not counted. Example with the album limit of 33: with 10
                    // adapter items and 3 of them in newAlbums there are 9 real items, so the
                    // picker allows 33 - 9 + 3 = 27. The current new picks count as free because
                    // the picker pre-checks them and its result replaces them.
                    int maxCount = isVideoMode ? MAX_VIDEO_COUNT : MAX_ALBUM_COUNT;
                    int itemCount = adapter.getItemCount();
                    // 视频模式
                    if (isVideoMode) {
                        // 检查视频数量限制
                        if (itemCount - 1 >= maxCount) { // 减去添加按钮
                            AccountUtils.showToastText(AccountUtils.formatString(com.tianliao2025.liaotian.R.string.edit_video_count_max, MAX_VIDEO_COUNT));
                            return;
                        }
                        // The chosen video comes back through VideoPickedEvent, which onMainEvent
                        // forwards to the view model's video live data; the observer below then
                        // consumes it.
                        videoDateSettingViewModel.initVideoSettings(mActivity);
                    } else {
                        // 相册模式
                        if (itemCount - 1 >= maxCount) { // 减去添加按钮
                            AccountUtils.showToast(R.string.edit_album_count_max);
                            return;
                        }
                        // photo '+'
                        if (newAlbums != null) {
                            pickAlbumImages(maxCount - (itemCount - 1) + newAlbums.size());
                        } else {
                            pickAlbumImages(maxCount - (itemCount - 1));
                        }
                    }
                } else {
                    if (isVideoMode) {
                        // 视频模式：跳转到视频预览/播放界面
                        openVideoPreview(vh.getAdapterPosition());
                    } else {
                        // 相册模式：跳转到图片浏览页面
                        openImageBrowser(vh.getAdapterPosition());
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                LogUtils.e(TAG, "onLongClick:" + vh.getLayoutPosition());
                //进入到编辑状态
                if (vh.getLayoutPosition() != 0) {
                    itemTouchHelper.startDrag(vh);
                    // 拖拽时震动反馈
                    VibrateUtils.vibrate(mActivity, 70L);
                }
            }
        });

        saveLayout.setOnClickListener(this);

        // Runs each time a picked video path is posted. The file must be readable as a video, and
        // the cover frame becomes the item's url while the video file becomes its path.
        videoDateSettingViewModel.getVideoLiveData().observe(this, path -> {
            TXVideoInfoReader reader = TXVideoInfoReader.getInstance(mActivity);
            TXVideoEditConstants.TXVideoInfo info = reader.getVideoFileInfo(path);
            if (info == null) {
                AccountUtils.showToast(com.tianliao2025.liaotian.R.string.choose_video_error);
                return;
            }
            // Removes the previous new items first, because addItems appends the whole newAlbums
            // list; without this step the earlier picks would appear twice.
            if (!newAlbums.isEmpty()) {
                adapter.getItems().removeAll(newAlbums);
            }
            // 压缩封面
            String coverFile = System.currentTimeMillis() + "_cover.jpg";
            // Saves the cover as a JPEG at quality 80 under a timestamped name in the cover
            // directory.
            File bitmapFile = BitmapUtils.saveBitmap(info.coverImage, PathConfig.getCoverDir(), coverFile, 80);
            String coverImage = bitmapFile.getAbsolutePath();
            AlbumBean albumBean = new AlbumBean();
            albumBean.url = coverImage;
            albumBean.setPath(path);
            newAlbums.add(albumBean);
            adapter.addItems(newAlbums);
            saveLayout.setEnabled(true);
            saveTextView.setEnabled(true);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, or results that carry no data, leave the list unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_IMAGE_BROWSER) {
                handleDeleteResult(data);
            } else if (requestCode == REQUEST_CODE_VIDEO_PREVIEW) {
                handleVideoResult(data);
            }
        }
    }

    /**
     * 跳转到图片浏览页面
     */
    private void openImageBrowser(int position) {
        Intent intent = new Intent(mActivity, ImageBrowserActivity.class);
        ArrayList<String> list = new ArrayList<>();
        // Each item's url is preferred over its path, and items that have neither are left out of
        // the list sent to the browser.
        for (AlbumBean albumBean : adapter.getItems()) {
            String url = null;
            if (!TextUtils.isEmpty(albumBean.getUrl())) {
                url = albumBean.getUrl();
            } else if (!TextUtils.isEmpty(albumBean.getPath())) {
                url = albumBean.getPath();
            }
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("://")) {
                    url = "file://" + url;
                }
                list.add(url);
            }
        }
        intent.putExtra("image_url", list);
        // Subtracts the add button at adapter position 0, so tapping position 1 opens the browser
        // at image 0.
        int showPosition = position - 1; // 减去添加按钮
        intent.putExtra("init_show_position", showPosition);
        intent.putExtra(ImageBrowserActivity.EXTRA_DELETABLE, true);
        startActivityForResult(intent, REQUEST_CODE_IMAGE_BROWSER);
    }

    /**
     * 处理删除结果
     */
    private void handleDeleteResult(Intent data) {
        ArrayList<String> deleteUrls = data.getStringArrayListExtra("mDelUrls");
        if (deleteUrls != null && !deleteUrls.isEmpty()) {
            for (String url : deleteUrls) {
                for (AlbumBean albumBean : adapter.getItems()) {
                    if (url.replace("file://", "").equals(albumBean.getPath())) {
                        LogUtils.e(TAG, "Album Delete:" + url);
                        deletedAlbums.add(albumBean);
                        newAlbums.remove(albumBean);
                    }
                    if (url.replace("file://", "").equals(albumBean.getUrl())) {
                        deletedAlbums.add(albumBean);
                    }
                }
            }
            // Removes every collected deletion from the grid at once, after the scan, so the list
            // is not modified while it is being iterated.
            adapter.getItems().removeAll(deletedAlbums);
            adapter.notifyDataSetChanged();
            saveLayout.setEnabled(true);
            saveTextView.setEnabled(true);
        }
    }

    /**
     * 处理视频预览结果
     */
    private void handleVideoResult(Intent data) {
        // 接收更新后的视频列表
        ArrayList<AlbumBean> updatedVideos = data.getParcelableArrayListExtra(VideoPreviewActivity.EXTRA_UPDATED_VIDEOS);
        // The preview returns the complete edited list, which replaces both the upload queue and
        // the grid contents.
        if (updatedVideos != null) {
            // 更新newAlbums列表（用于后续上传）
            newAlbums.clear();
            newAlbums.addAll(updatedVideos);

            // 更新adapter中的列表
            adapter.getItems().clear();
            adapter.getItems().addAll(updatedVideos);
            adapter.notifyDataSetChanged();

            // 标记有修改
            saveLayout.setEnabled(true);
            saveTextView.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(VideoPickedEvent event) {
        // An empty path is posted as null so that observers see one value for "no video".
        if (TextUtils.isEmpty(event.getPath())) {
            videoDateSettingViewModel.postVideoLive(null);
        } else {
            videoDateSettingViewModel.postVideoLive(event.getPath());
        }
    }

    private void openVideoPreview(int position) {
        // Ignores rapid repeated taps so that only one preview is opened.
        if (AccountUtils.isFastClick()) {
            return;
        }
        // 将当前视频列表传递给预览页面
        ArrayList<AlbumBean> videoList = new ArrayList<>(newAlbums);
        Intent intent = new Intent(mActivity, VideoPreviewActivity.class);
        intent.putParcelableArrayListExtra(VideoPreviewActivity.EXTRA_VIDEOS, videoList);
        // Subtracts the add button slot, so the preview opens at the tapped video's index.
        intent.putExtra(VideoPreviewActivity.EXTRA_POSITION, position - 1); // 减去添加按钮
        startActivityForResult(intent, REQUEST_CODE_VIDEO_PREVIEW);
    }

    @Override
    public void onSelectionChanged() {
        // A finished drag marks the list as changed, which enables saving and the exit
        // confirmation.
        saveLayout.setEnabled(true);
        saveTextView.setEnabled(true);
    }

    /**
     * 提交视频
     */
    private void submitVideos() {
        // With nothing queued, the list is saved directly without asking for upload signs.
        if (!newAlbums.isEmpty()) {
            //有待上传的文件
            startVideoUpload();
        } else {
            //无需上传
            saveVideoList();
        }
    }

    private void startVideoUpload() {
        successCount = 0;
        int fileCount = 0;
        for (AlbumBean bean : newAlbums) {
            // Only statuses -1 and -2 need an upload. Example: statuses [1, -1, -2] give fileCount
            // 2, so 2 signs are requested.
            if (bean.getStatus() == -1 || bean.getStatus() == -2) {
                fileCount++;
            }
        }
        // Stored in a field so the sign response check and the final comparison in uploadVideoAt
        // use the same count.
        pendingUploadCount = fileCount;
        if (fileCount == 0) {
            saveVideoList();
            return;
        }
        LogUtils.d(TAG, "开始上传视频列表 - 需要上传的数量: " + fileCount);
        videoDateSettingViewModel
                .fetchVideoList(fileCount)
                .compose(new RxSchedulerTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<VideoDynamicItem>() {
                    @Override
                    public void onNext(VideoDynamicItem signResults) {
                        // There must be at least one sign for each pending file; any shortfall
                        // stops the upload before it begins.
                        if (signResults != null
                                && signResults.getSigns() != null
                                && signResults.getSigns().size() >= pendingUploadCount) {
                            LogUtils.d(TAG, "onNext: 获取视频sign成功：" + signResults.getSigns().toString());
                            // Starts the sequential upload at the first list entry with the first
                            // sign.
                            uploadVideoAt(0, 0, signResults.getSigns());
                        } else {
                            AccountUtils.showToastText("获取上传凭证失败");
                            dismissProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(TAG, "获取视频sign失败: " + e.getMessage());
                        super.onError(e);
                        dismissProgress();
                        saveLayout.setEnabled(true);
                    }
                });
    }

    private int pendingUploadCount = 0;

    /**
     * Walks newAlbums recursively, one upload at a time. index moves over every entry, while
     * signIndex moves only after an upload attempt ends. Example with statuses [1, -1, -2]: index
     * 0 is skipped, index 1 uses sign 0, its callback calls index 2 with sign 1, and index 3 ends
     * the walk.
     */
    private void uploadVideoAt(final int index, final int signIndex, final List<UploadSign> signs) {
        // 检查是否所有视频都已遍历完成
        if (index >= newAlbums.size()) {
            LogUtils.d(TAG, "所有视频遍历完成 - 成功上传: " + successCount + "/" + pendingUploadCount);

            // The list is saved only if every pending video succeeded; otherwise the save bar is
            // enabled again so the user can retry.
            if (successCount == pendingUploadCount) {
                saveVideoList();
            } else {
                dismissProgress();
                saveLayout.setEnabled(true);
                AccountUtils.showToastText("有视频上传失败，请重试");
            }
            return;
        }

        AlbumBean albumBean = newAlbums.get(index);

        // 只处理状态为-1或-2的视频
        if (albumBean.getStatus() != -1 && albumBean.getStatus() != -2) {
            // 跳过其他状态的视频，继续下一个
            uploadVideoAt(index + 1, signIndex, signs);
            return;
        }

        // 检查是否有足够的sign
        if (signIndex >= signs.size()) {
            LogUtils.e(TAG, "没有足够的上传凭证，终止上传");
            // 继续处理下一个视频而不是完全终止
            uploadVideoAt(index + 1, signIndex, signs);
            return;
        }

        // 获取当前视频对应的sign
        UploadSign currentSign = signs.get(signIndex);

        LogUtils.d(TAG, "当前视频信息 - Path: " + albumBean.getPath() + ", Status: " + albumBean.getStatus() + ", SignIndex: " + signIndex);
        TXVideoInfoReader reader = TXVideoInfoReader.getInstance(mActivity);
        TXVideoEditConstants.TXVideoInfo info = reader.getVideoFileInfo(albumBean.getPath());
        // An unreadable file is marked -1 and the walk moves on; its sign is not used, so the next
        // video receives it.
        if (info == null) {
            LogUtils.e(TAG, "视频信息获取失败 - Path: " + albumBean.getPath());
            AccountUtils.showToast(com.tianliao2025.liaotian.R.string.choose_video_error);
            // 标记为上传失败
            albumBean.setStatus(-1);
            int position = adapter.getItems().indexOf(albumBean);
            if (position >= 0) {
                adapter.getItems().get(position).setStatus(-1);
                LogUtils.d(TAG, "标记视频上传失败 - Position: " + position + ", Path: " + albumBean.getPath());
                adapter.notifyDataSetChanged();
            }
            // 继续处理下一个
            uploadVideoAt(index + 1, signIndex, signs);
            return;
        }
        // The index is part of the file name so that covers written in the same millisecond do not
        // overwrite each other.
        String coverFile = System.currentTimeMillis() + "_" + index + "_cover.jpg";
        File bitmapFile = BitmapUtils.saveBitmap(info.coverImage, PathConfig.getCoverDir(), coverFile, 80);
        albumBean.url = bitmapFile.getAbsolutePath();

        LogUtils.d(TAG, "开始上传视频 - Path: " + albumBean.getPath() + ", Cover: " + albumBean.url);

        // The next recursive step runs only from inside this callback, so uploads never overlap
        // and signs are used in order.
        videoDateSettingViewModel.uploadAlbumVideo(
                mActivity,
                albumBean,
                currentSign.signature,
                currentSign.customKey,
                new VideoSettingRepository.PublishCallback() {
                    @Override
                    public void onFailure(String videoUrl, String coverUrl) {
                        LogUtils.e(TAG, "视频上传失败 - Path: " + videoUrl + ", Cover: " + coverUrl);
                        // Marks the grid entry as failed and moves on with the next sign, since
                        // this sign has already been used.
                        int position = adapter.getItems().indexOf(albumBean);
                        if (position >= 0) {
                            adapter.getItems().get(position).setStatus(-1);
                            LogUtils.d(TAG, "标记视频上传失败 - Position: " + position + ", Path: " + albumBean.getPath());
                            adapter.notifyDataSetChanged();
                        }
                        // 上传失败，继续处理下一个视频，使用下一个sign
                        uploadVideoAt(index + 1, signIndex + 1, signs);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.d(TAG, "视频上传成功 - Path: " + albumBean.getPath() + ", FileId: " + albumBean.fileId);
                        // Counts successes only; the end-of-walk check compares this with
                        // pendingUploadCount.
                        successCount++;
                        int position = adapter.getItems().indexOf(albumBean);
                        if (position >= 0) {
                            albumBean.setStatus(1);
                            adapter.getItems().set(position, albumBean);
                            LogUtils.d(TAG, "更新视频状态成功 - Position: " + position + ", Status: 1");
                            adapter.notifyDataSetChanged();
                        }
                        // 继续处理下一个视频，使用下一个sign
                        uploadVideoAt(index + 1, signIndex + 1, signs);
                    }
                }
        );
    }

    /**
     * 保存视频列表
     */
    private void saveVideoList() {
        // 调用接口保存视频列表
        LogUtils.d(TAG, "开始保存视频列表 - 视频数量: " + adapter.getItems().size());

        // 打印请求参数
        for (int i = 0; i < adapter.getItems().size(); i++) {
            AlbumBean video = adapter.getItems().get(i);
            LogUtils.d(TAG, "视频 " + (i + 1) + " - Path: " + video.getPath()
                    + ", Status: " + video.getStatus()
                    + ", FileId: " + video.fileId
                    + ", Url: " + video.getPath());
        }

        // Sends the whole grid list, uploaded and untouched items alike. On success the caller
        // receives "isVideo" set to true and the list under "videos".
        videoDateSettingViewModel.saveMultiVideo(adapter.getItems())
                .compose(new RxSchedulerTransformer<>())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<ApiResponse<VideoActionResponse>>() {
                    @Override
                    public void onNext(ApiResponse<VideoActionResponse> response) {
                        LogUtils.d(TAG, "保存视频列表成功 - Response code: " + response.code);
                        AccountUtils.showToast(R.string.edit_user_save_success);
                        dismissProgress();
                        ArrayList<AlbumBean> updatedVideos = new ArrayList<>(adapter.getItems());
                        // 返回结果
                        Intent data = new Intent();
                        data.putExtra("isVideo", true);
                        data.putParcelableArrayListExtra("videos", updatedVideos);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        LogUtils.e(TAG, "保存视频列表失败" + t.getMessage());
                        super.onError(t);
                        dismissProgress();
                        // Enables the save bar again so the user can retry after a failed save.
                        saveLayout.setEnabled(true);
                    }
                });
    }

    private void showProgress() {
        // Does nothing if a dialog is already on screen, so repeated calls never stack dialogs.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = Utils.showProgress(this);
    }

    private void saveAlbums() {
        // The adapter decides which items changed. When none did, the current list is returned at
        // once without a "full" extra.
        List<AlbumBean> updateAlbums = adapter.getChangedItems();
        if (updateAlbums == null || updateAlbums.isEmpty()) {
            dismissProgress();
            Intent data = new Intent();
            data.putParcelableArrayListExtra("albums", adapter.getItems());
            setResult(RESULT_OK, data);
            finish();
            return;
        }

        // Sends the changed items; only a successful reply returns the list together with the
        // latest fullValue and closes the screen.
        mineRepository.updateAlbums(updateAlbums)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<VideoActionResponse>() {
                    @Override
                    public void onNext(VideoActionResponse response) {
                        AccountUtils.showToast(R.string.edit_user_save_success);
                        saveLayout.setEnabled(true);
                        dismissProgress();
                        Intent data = new Intent();
                        data.putParcelableArrayListExtra("albums", adapter.getItems());
                        data.putExtra("full", fullValue);
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissProgress();
                        saveLayout.setEnabled(true);
                    }
                });
    }

    private void uploadAlbums() {
        // Starts one independent stream per new image. Each stream ends in exactly one onNext or
        // onError call, and each of those adds one to successCount. When successCount reaches
        // totalCount, every stream has finished and the single final save runs.
        totalCount = newAlbums.size();
        for (int i = 0; i < newAlbums.size(); i++) {
            AlbumBean albumBean = newAlbums.get(i);
            final int index = i;
            // Observable.just emits albumBean itself, so the compressAndSetUrl call in map writes
            // the compressed path onto the same bean.
            Observable.just(albumBean)
                    .map(item -> compressAndSetUrl(albumBean, index, item))
                    .filter(compressed -> {
                        // A missing compressed path is turned into an error, so the item goes
                        // through onError and is counted as a failure.
                        if (TextUtils.isEmpty(compressed.getUrl())) {
                            throw new InvalidException();
                        }
                        return true;
                    })
                    .compose(new RxSchedulerTransformer<>())
                    .flatMap(this::uploadAndDeleteLocalFile)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new ResponseObserver<AlbumBean>() {
                        @Override
                        public void onNext(AlbumBean uploaded) {
                            successCount++;
                            // The full value from whichever upload finishes last is the one
                            // returned to the caller.
                            fullValue = uploaded.getFull();
                            int position = adapter.getItems().indexOf(albumBean);
                            // Replaces the local item in place with the server result, which keeps
                            // the grid order.
                            adapter.getItems().set(position, uploaded);
                            if (successCount == totalCount) {
                                adapter.notifyDataSetChanged();
                                successCount = 0;
                                totalCount = 0;
                                // After all streams end, only the failed items (status -1) stay in
                                // newAlbums. Example: 3 picks with 1 failure leave that 1 item
                                // queued for the next save.
                                List<AlbumBean> toRemove = new ArrayList<>();
                                for (AlbumBean data : newAlbums) {
                                    if (data.getStatus() != -1) {
                                        toRemove.add(data);
                                    }
                                }
                                newAlbums.removeAll(toRemove);
                                saveAlbums();
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            successCount++;
                            // The failed item stays in the grid, marked -1, and still counts
                            // toward completion so the final save is not blocked.
                            int position = adapter.getItems().indexOf(albumBean);
                            if (position >= 0) {
                                adapter.getItems().get(position).setStatus(-1);
                            }
                            if (successCount == totalCount) {
                                adapter.notifyDataSetChanged();
                                successCount = 0;
                                totalCount = 0;
                                List<AlbumBean> toRemove = new ArrayList<>();
                                for (AlbumBean data : newAlbums) {
                                    if (data.getStatus() != -1) {
                                        toRemove.add(data);
                                    }
                                }
                                newAlbums.removeAll(toRemove);
                                saveAlbums();
                            }
                        }
                    });
        }
    }

    /**
     * Uploads the compressed file, then deletes that local compressed copy after the upload
     * emits.
     */
    private ObservableSource<AlbumBean> uploadAndDeleteLocalFile(@NonNull AlbumBean result) throws Exception {
        return mineRepository
                .uploadImage(new File(result.getUrl()))
                .doOnNext(uploaded -> {
                    Logger.log(result.getUrl());
                    new File(result.getUrl()).delete();
                })
                .compose(new RxSchedulerTransformer<>());
    }


    private String compressImage(String path, int index) throws Exception {
        // An empty path returns null, and the filter in uploadAlbums then treats that item as
        // failed.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Logger.logValue(path);
        // Luban writes into this directory, so it is created first if it does not exist.
        File cacheFile = new File(UPLOAD_CACHE_DIR);
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        // Uses Luban with ignoreBy(70), which leaves files under 70 KB uncompressed, and writes
        // its output into the upload cache directory.
        File file = Luban.with(AccountUtils.getContext())
                .ignoreBy(70)
                .setTargetDir(UPLOAD_CACHE_DIR)
                .get(path);
        Logger.logValue(file);
        return file.getAbsolutePath();
    }

    /**
     * Writes the compressed path onto target and returns it, leaving albumBean's own path as
     * the source.
     */
    private AlbumBean compressAndSetUrl(AlbumBean albumBean, int index, AlbumBean target) throws Exception {
        String url = compressImage(albumBean.getPath(), index);
        target.setUrl(url);

        return target;
    }

    /**
     * Must finish before any upload starts. On success it clears the pending deletions and then
     * either uploads the new picks or saves directly; on failure the save bar is enabled again.
     */
    private void deleteAlbums(List<Integer> ids) {
        mineRepository.deleteAlbums(ids)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new ResponseObserver<SocialEditResult>() {
                    @Override
                    public void onNext(SocialEditResult result) {
                        fullValue = result.full;
                        deletedAlbums.clear();
                        if (!newAlbums.isEmpty()) {
                            uploadAlbums();
                        } else {
                            saveAlbums();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        dismissProgress();
                        saveLayout.setEnabled(true);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.yanzhenjie.album.R.id.rlBack) {
            onBackPressed();
        } else if (id == com.tianliao2025.liaotian.R.id.rlRightText) {
            // The save bar is disabled first so that a second tap cannot start a duplicate submit
            // while requests are running.
            saveLayout.setEnabled(false);
            showProgress();
            if (isVideoMode) {
                submitVideos();
            } else {
                List<Integer> delIds = new ArrayList<>();
                for (AlbumBean del : deletedAlbums) {
                    //只删除已有id的相册
                    if (del.getId() >= 0) {
                        delIds.add(del.getId());
                    }
                }
                // Photo save order: server deletions, then uploads, then the changed-item update.
                // Each step starts the next one from its success callback.
                if (delIds.isEmpty()) {
                    if (!newAlbums.isEmpty()) {
                        //有待上传的文件
                        uploadAlbums();
                    } else {
                        //无需上传
                        saveAlbums();
                    }
                } else {
                    //开始删除
                    deleteAlbums(delIds);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in initVars, and dismisses any open dialog so its window does
        // not outlive the activity.
        EventBus.getDefault().unregister(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Uses the same completion rules as the streams in uploadAlbums, for uploads reported through
     * MSG_UPLOAD_SUCCESS and MSG_UPLOAD_FAILED messages: every message counts, and the last one
     * triggers the save.
     */
    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == MSG_UPLOAD_SUCCESS) {
            successCount++;
            List<AlbumBean> result = (List<AlbumBean>) msg.obj;
            AlbumBean compress = result.get(0);
            AlbumBean uploadResult = result.get(1);
            // The full value is taken from the last entry of the message's list.
            fullValue = result.get(result.size() - 1).getFull();
            int position = adapter.getItems().indexOf(compress);
            adapter.getItems().set(position, uploadResult);
            if (successCount == totalCount) {
                adapter.notifyDataSetChanged();
                successCount = 0;
                totalCount = 0;
                List<AlbumBean> toRemove = new ArrayList<>();
                for (AlbumBean data : newAlbums) {
                    if (data.getStatus() != -1) {
                        toRemove.add(data);
                    }
                }
                newAlbums.removeAll(toRemove);
                saveAlbums();
            }
        } else if (msg.what == MSG_UPLOAD_FAILED) {
            successCount++;
            AlbumBean compress = (AlbumBean) msg.obj;
            int position = adapter.getItems().indexOf(compress);
            if (position >= 0) {
                adapter.getItems().get(position).setStatus(-1);
            }
            if (successCount == totalCount) {
                adapter.notifyDataSetChanged();
                successCount = 0;
                totalCount = 0;
                List<AlbumBean> toRemove = new ArrayList<>();
                for (AlbumBean data : newAlbums) {
                    if (data.getStatus() != -1) {
                        toRemove.add(data);
                    }
                }
                newAlbums.removeAll(toRemove);
                saveAlbums();
            }
        }

    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mineRepository = MineRepository.getInstance();

        Bundle extras = getIntent().getExtras();

        // Without extras the screen starts in photo mode with an empty grid.
        if (extras != null) {
            isVideoMode = extras.getBoolean("isVideo", false);
            albumList = extras.getParcelableArrayList("gallery");
        }

        // Video mode loads the user's videos through the view model; the observers below fill the
        // grid and show or hide the progress dialog as the loading state changes.
        if (isVideoMode) {
            adapter.setVideoMode(true);
            // 加载用户视频列表
            videoDateSettingViewModel.loadUserVideos(UserInfoConfig.getInstance().id);

            // 监听视频列表
            videoDateSettingViewModel.albumList().observe(this, list -> {
                setAlbumList(list);
            });

            // 监听加载状态
            videoDateSettingViewModel.loadingState().observe(this, isLoading -> {
                onUploadingChanged(isLoading);
            });
        } else {
            adapter.setVideoMode(false);
            if (albumList != null) {
                adapter.addItems(albumList);
            }
        }
        // initView and setupRecyclerView are called here because both depend on isVideoMode, which
        // is only known once the extras have been read.
        initView();
        setupRecyclerView();
    }

    private void pickAlbumImages(int size) {
        // Current new picks are passed as pre-checked, so reopening the picker shows and keeps the
        // earlier selection.
        ArrayList<AlbumFile> oldAlbums = new ArrayList<>();
        if (!newAlbums.isEmpty()) {
            for (AlbumBean albumBean : newAlbums) {
                AlbumFile album = new AlbumFile();
                album.setPath(albumBean.getPath());
                album.setMediaType(albumBean.getMediaType());
                oldAlbums.add(album);
            }
        }

        Album.image(this)
                .multipleChoice()
                .checkedList(oldAlbums)
                .viewType(1)
                .filterMimeType(new Filter<String>() {
                    @Override
                    public boolean filter(String attributes) {
                        // The picker filters out items for which this returns true, here those
                        // with an empty MIME type or a gif type, and afterFilterVisibility(false)
                        // hides them.
                        return TextUtils.isEmpty(attributes) || attributes.contains("gif");
                    }
                })
                .afterFilterVisibility(false)
                .selectCount(size)
                .columnCount(4)
                .camera(true)
                .widget(Widget.newDarkBuilder(this)
                        .title("相册")
                        .build())
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        if (result.isEmpty()) return;

                        // Drops files that ImageUtils does not accept as valid images; entries
                        // with a null path are kept.
                        Iterator<AlbumFile> iterator = result.iterator();
                        while (iterator.hasNext()) {
                            AlbumFile next = iterator.next();
                            String path = next.getPath();
                            if (path != null && !ImageUtils.isValidImage(path)) {
                                iterator.remove();
                            }
                        }

                        // Rebuilds the grid from items with a server id (0 or more) plus the fresh
                        // picks, so a new selection replaces earlier unsaved picks instead of
                        // adding to them.
                        List<AlbumBean> list = new ArrayList<>();
                        for (AlbumBean bean : adapter.getItems()) {
                            if (bean.getId() >= 0) {
                                list.add(bean);
                            }
                        }
                        adapter.getItems().clear();
                        adapter.addItems(list);

                        newAlbums.clear();
                        for (int i = 0; i < result.size(); i++) {
                            String path = result.get(i).getPath();
                            int mediaType = result.get(i).getMediaType();
                            LogUtils.e(TAG, "Album zip before path:" + path);
                            // New picks are created with -1 as the first constructor argument and
                            // no url; compression fills the url during upload.
                            AlbumBean bean = new AlbumBean(-1, null, path, 0, mediaType);
                            newAlbums.add(bean);
                        }
                        adapter.addItems(newAlbums);
                        saveLayout.setEnabled(true);
                        saveTextView.setEnabled(true);
                    }
                })
                .start();
    }

    @Override
    protected void initVars() {
        super.initVars();
        // Creates the view model, adapter, drag helper and EventBus registration that initData and
        // initListener depend on, so this must run before them.
        videoDateSettingViewModel = new ViewModelProvider(this).get(VideoDateSettingViewModel.class);
        adapter = new EditAlbumAdapter(mActivity);
        touchCallbackListener = new ItemTouchCallbackListener(adapter);
        touchCallbackListener.setOnSelectionChangedListener(this);
        itemTouchHelper = new ItemTouchHelper(touchCallbackListener);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        super.initView();
        titleView.setText(isVideoMode ? com.tianliao2025.liaotian.R.string.system_video : R.string.system_gallery);
        saveTextView.setText(R.string.edit_user_save);
        videoTipsView.setVisibility(isVideoMode ? View.VISIBLE : View.GONE);
        saveLayout.setVisibility(View.VISIBLE);
        // Both the bar and its text stay disabled until an edit happens, so back navigation does
        // not ask for confirmation on an unchanged list.
        saveLayout.setEnabled(false);
        saveTextView.setEnabled(false);
        backLayout.setOnClickListener(this);
    }

    private void setupRecyclerView() {
        photoList.setHasFixedSize(true);
        // Videos use 3 columns and photos 4; the drag helper is attached before the adapter is
        // set.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, isVideoMode ? 3 : 4);
        photoList.setLayoutManager(layoutManager);
        //拖拽事件
        itemTouchHelper.attachToRecyclerView(photoList);

        photoList.setAdapter(adapter);
    }

    @Override
    public void findViews() {
        displayMetrics = getResources().getDisplayMetrics();
        photoList = findViewById(com.tianliao2025.liaotian.R.id.edit_photo_list);
        saveLayout = findViewById(com.tianliao2025.liaotian.R.id.rlRightText);
        backLayout = findViewById(com.yanzhenjie.album.R.id.rlBack);
        titleView = findViewById(com.yanzhenjie.album.R.id.tvTitle);
        saveTextView = findViewById(com.yanzhenjie.album.R.id.tvRightText);
        videoTipsView = findViewById(com.tianliao2025.liaotian.R.id.tv_video_tips);
    }

    @Override
    protected int getLayoutId() {
        return com.tianliao2025.liaotian.R.layout.activity_edit_photo;
    }

//    #region 视频模式

    /**
     * 设置相册列表
     */
    private void setAlbumList(List<AlbumBean> list) {
        // Adds the loaded videos to the grid, and newAlbums then refers to the same list, so video
        // uploads scan every loaded video and pick out those with status -1 or -2.
        if (list != null) {
            adapter.addItems(list);
            newAlbums = list;
        }
    }

    /**
     * 上传状态变化
     */
    private void onUploadingChanged(Boolean isUploading) {
        // Follows the view model's loading state, showing the progress dialog while loading and
        // dismissing it afterwards.
        if (isUploading) {
            showProgress();
        } else {
            dismissProgress();
        }
    }

//    #endregion
}
