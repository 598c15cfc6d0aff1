/*
 * Builds a click listener for a VideoAndImageDisplayFragment that starts an outgoing call to the
 * uploader of the fragment's current video. The click passes through guards in order: repeated
 * clicks, login, calling oneself, and a call room already showing. Any guard that trips ends the
 * click. Only then are microphone and camera runtime permissions requested, and the call starts
 * from the grant callback. When currentVideo is null, nothing happens after the login check.
 */
package com.zenlemex.chatapp.fragments

import android.Manifest
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.lormedex.calridex.R
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.utils.PermissionUtils
import com.zenlemex.login.LoginHelper
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import tv.zenlemex.core.util.AccountUtils as UIUtils

/**
 * 创建通话点击监听器
 */
internal val CallClickListener = { fragment: VideoAndImageDisplayFragment ->
    View.OnClickListener {
        // When isFastClick reports true, the click is dropped before any other check runs.
        if (UIUtils.isFastClick()) {
            return@OnClickListener
        }

        // 检查登录状态
        if (LoginHelper.needLogin(fragment.activity)) {
            // A true result from needLogin ends the click here, so no call state or permission is
            // touched while logged out.
            return@OnClickListener
        }

        // 检查是否是自己的视频
        fragment.currentVideo?.let { video ->
            if (TextUtils.equals(UserInfoConfig.getInstance().id, video.uid)) {
                // TextUtils.equals also treats two nulls as equal, so a missing user id together
                // with a missing video uid is rejected here as a self-call too.
                UIUtils.showToast(R.string.can_not_call_self)
                return@OnClickListener
            }

            // 检查通话状态
            val chatCallManger = ChatCallManger.getInstance()
            // While the call manager reports isShowingInRoom, a new call is refused instead of
            // starting on top of the existing one.
            if (chatCallManger.isShowingInRoom) {
                UIUtils.showToast(com.tianliao2025.liaotian.R.string.calling_please_again_later)
                return@OnClickListener
            }

            // 检查麦克风和相机权限
            AndPermission.with(fragment)
                .runtime()
                .permission(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
                .rationale(Rationale<List<String>> { _, _, _ ->
                    // 权限说明回调
                    fragment.showMessage(
                        UIUtils.getString(R.string.call_no_mic_camera_permission)
                    )
                })
                .onGranted(Action<List<String>> { _ ->
                    // 权限授予回调，发起通话
                    if (Build.VERSION.SDK_INT > 22) {
                        // On API levels above 22, the runtime grant is taken as enough and the
                        // call starts at once.
                        ChatCallManger.getInstance().startOutgoingCall(
                            fragment.mActivity as? BaseMFragmentActivity,
                            video.uid,
                            2
                        )
                    } else {
                        // 低版本系统上另行检查设备权限
                        if (PermissionUtils.isCameraAvailable() && PermissionUtils.isRecordAudioAvailable()) {

                            // On API 22 and below, permissions are granted at install time, so the
                            // camera and microphone are checked directly. If either check fails,
                            // the call silently does not start.
                            ChatCallManger.getInstance().startOutgoingCall(
                                fragment.mActivity as? BaseMFragmentActivity,
                                video.uid,
                                2
                            )
                        }
                    }
                })
                .onDenied(Action<List<String>> { _ ->
                    // 权限拒绝回调
                    fragment.showMessage(
                        UIUtils.getString(R.string.call_no_mic_camera_permission)
                    )
                })
                .h("需要获取您的相机和录音权限，以正常使用视频聊天功能")
                .start()
        }
    }
}
