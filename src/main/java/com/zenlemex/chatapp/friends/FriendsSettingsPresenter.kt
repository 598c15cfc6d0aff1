/*
 * Sends the two friend-tab call switches to the repository, then records each accepted value in
 * the shared UserInfoConfig singleton. The init block registers this presenter with its view, so
 * the view can forward switch changes here. Each request is tied to the view's lifecycle and
 * disposed at ON_DESTROY. A response code of 0 shows a confirming toast and stores the value. Any
 * other code, or a thrown error, only shows an error message.
 */
package com.zenlemex.chatapp.friends

import androidx.lifecycle.Lifecycle
import com.lormedex.calridex.R
import com.gj.basemodule.network.ResponseObserver
import com.gj.basemodule.model.UserInfoConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import tv.common.core.network.response.VideoActionResponse
import tv.zenlemex.core.util.AccountUtils

/**
 * 处理朋友tab中的设置项目
 */
class FriendsSettingsPresenter(private val view: FriendsSettingsContract.View) :
    FriendsSettingsContract.Presenter {

    /**
     * Declared nullable, so every request is chained with ?. and is silently skipped when this is
     * null.
     */
    var repository: FriendsRepository?

    init {
        // The view gets its presenter reference at construction, before any setting can be
        // changed.
        view.presenter = this
        repository = FriendsRepository.getInstance()
    }

    override fun start() {
    }

    /**
     * 设置是否打开自动视频通话 api 更新
     */
    override fun setAutoCall(open: Boolean) {
        // The subscription is disposed when the view reaches ON_DESTROY, so a late response does
        // not touch a destroyed view.
        repository?.switchVideoRecommend(open)?.`as`(
            AutoDispose.autoDisposable(
                AndroidLifecycleScopeProvider.from(view.lifecycleProvider, Lifecycle.Event.ON_DESTROY)
            )
        )?.subscribe(object : ResponseObserver<VideoActionResponse>(){
            // A network or parse failure shows the exception text, and the stored switch value
            // stays as it was.
            override fun onError(e: Throwable) {
                super.onError(e)
                AccountUtils.showError(e.message)
            }

            override fun onNext(value: VideoActionResponse) {
                // Only code 0 counts as success; any other code shows the server's msg and leaves
                // autoCallStatus unchanged.
                if (value.code == 0) {
                    if (open) {
                        AccountUtils.showToast(R.string.video_setting_open_auto_call)
                        // Only the stored flag changes here; unlike setAutoPickup, the view is not
                        // told to update.
                        UserInfoConfig.getInstance().autoCallStatus = true
                    } else {
                        AccountUtils.showToast(R.string.video_setting_close_auto_call)
                        UserInfoConfig.getInstance().autoCallStatus = false
                    }
                } else {
                    AccountUtils.showError(value.msg)
                }
            }
        })
    }

    override fun setAutoPickup(open: Boolean) {
        repository?.setAutoPickup(open)
            ?.`as`(
                AutoDispose.autoDisposable(
                    AndroidLifecycleScopeProvider.from(view.lifecycleProvider, Lifecycle.Event.ON_DESTROY)
                )
            )
            ?.subscribe(object : ResponseObserver<VideoActionResponse>(){
                override fun onError(e: Throwable) {
                    super.onError(e)
                    AccountUtils.showError(e.message)
                }

                override fun onNext(value: VideoActionResponse) {
                    if (value.code == 0) {
                        // The toast strings here come from a different R class than the one used
                        // by setAutoCall.
                        AccountUtils.showToast(if (open) com.tianliao2025.liaotian.R.string.auto_pickup_is_open else com.tianliao2025.liaotian.R.string.auto_pickup_is_close)
                        UserInfoConfig.getInstance().updateAutoPickupSwitch(open)
                        // The view is updated only after the server accepts the change, so the
                        // switch reflects the confirmed state.
                        view.updateAutoPickup(open)
                    } else {
                        AccountUtils.showError(value.msg)
                    }
                }
            })
    }
}
