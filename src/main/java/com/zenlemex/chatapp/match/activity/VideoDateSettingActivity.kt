/*
 * Screen for video date settings: it switches video dating on or off through the view model, lets
 * the user pick a per-minute video price from the fee config and posts it through
 * SettingRepository, and opens beauty settings once the camera permission is granted. initData
 * reads the fee config, initView creates the view model, loads the current setting and registers
 * for EventBus events, and initListeners wires the clicks and the LiveData observers that draw the
 * switch and price text. initListeners reads viewModel, so it needs initView to have run first.
 * EventBus registration and unregistration are paired across initView and onDestroy.
 */
package com.zenlemex.chatapp.match.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.lormedex.calridex.R
import com.lormedex.calridex.utils.DisplayUtils
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.network.ResponseObserver
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.ui.dialog.MessageDialog
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.common.WheelDialog
import com.zenlemex.chatapp.markers.MarkerEvent
import com.zenlemex.chatapp.match.VideoDateSettingViewModel
import com.zenlemex.chatapp.mine.SettingRepository
import com.zenlemex.chatapp.mine.setting.SenseBeautySettingsActivity
import com.zenlemex.chatapp.permission.AuthGuard
import com.zenlemex.chatapp.widgets.WheelView
import com.zenlemex.login.model.MFConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import tv.common.core.network.response.VideoActionResponse
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AccountUtils
import com.zenlemex.chatapp.R as ChatAppR

/**
 * 视频约会
 */
@Route(path = "/chat/VideoDateSettingActivity")
class VideoDateSettingActivity : BaseMFragmentActivity() {
    /**
     * Read once in initData; while it is null, the price row ignores taps.
     */
    private var feeConfig: MFConfig.FeeConfig? = null
    /**
     * Only one progress dialog is cached at a time; dismissProgressDialog clears it so the next
     * showProgressDialog builds a new one.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * Assigned in initView; the observers, the dismiss callback, the event handler and onDestroy
     * all read it, so reaching any of them first throws an uninitialized property error.
     */
    private lateinit var viewModel: VideoDateSettingViewModel

    /**
     * 显示权限错误
     */
    private fun showCameraPermissionTip(activity: Activity) {
        MessageDialog.Builder(activity)
            .message(R.string.request_camera_permission_for_beauty_settings)
            .cancelable(true)
            .create().show()
    }


    /**
     * 创建进度框
     */
    private fun createProgressDialog(activity: Activity): AlertDialog {
        val progressDialog: AlertDialog = AlertDialog.Builder(activity, R.style.BaseAlertDialog).create()
        val inflater = activity.layoutInflater
        progressDialog.window!!.setBackgroundDrawableResource(R.drawable.transparent_background)
        progressDialog.setView(inflater.inflate(R.layout.dialog_progress, null))
        // The dialog's layout exists only once it has been shown, so the image lookup below
        // depends on this call coming first.
        progressDialog.show()
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setCancelable(true)
        // Every dismissal calls releaseSettings, including a back-press cancel, which
        // setCancelable(true) allows.
        progressDialog.setOnDismissListener {
            viewModel.releaseSettings()
        }
        val rotate: Animation = AnimationUtils.loadAnimation(activity, R.anim.rotate_clockwise)
        rotate.interpolator = LinearInterpolator()
        progressDialog.findViewById<ImageView>(R.id.dialog_progress_iv).startAnimation(rotate)
        return progressDialog
    }

    /**
     * 视频价格选择框
     */
    private fun showVideoPriceDialog() {
        val list = ArrayList<String>()
        // Stays 0 when the stored price matches no option, so the wheel then starts on the first
        // entry.
        var index = 0
        feeConfig?.also { feeConfig ->
            feeConfig.video.forEach {
                val value = UserInfoConfig.getInstance().videoPrice
                // Example: with options [0, 20, 50] and a stored price of 50, index becomes 2 and
                // the labels are "免费", "20钻石/分钟", "50钻石/分钟".
                if (it != null && value == it) {
                    // indexOf returns the first match, so a duplicated price preselects its
                    // earliest position.
                    index = feeConfig.video?.indexOf(it)!!
                }
                list.add(if (it == 0) "免费" else "${it}钻石/分钟")
            }
            WheelDialog.Builder(this@VideoDateSettingActivity)
                .title(DisplayUtils.getString(253))
                .items(list)
                .selectedIndex(index)
                .listener(object : WheelView.OnItemSelectedListener() {
                    override fun onItemSelected(index: Int, item: String?) {
                        // The wheel index maps straight back into the fee list, because the labels
                        // were built in the same order.
                        setVideoPrice(feeConfig.video!![index]!!)
                    }
                })
                .create()
                .show()
        }
    }

    private fun dismissProgressDialog() {
        progressDialog?.apply {
            // The field is cleared only when the dialog was showing; a hidden dialog stays cached.
            if (isShowing) {
                findViewById<ImageView>(R.id.dialog_progress_iv).clearAnimation()
                dismiss()
                progressDialog = null
            }
        }
    }

    private fun showProgressDialog() {
        // createProgressDialog already shows the dialog, so the isShowing check below matters only
        // when a cached dialog is reused.
        if (progressDialog == null) {
            progressDialog = createProgressDialog(mActivity)
        }
        progressDialog!!.apply {
            if (!isShowing) {
                show()
            }
        }
    }


    private fun showAuthError(errorCode: Int) {
        AuthGuard.showAuthError(errorCode, mActivity)
    }

    private fun setVideoPrice(amount: Int) {
        // The request is disposed at ON_DESTROY, so a late response cannot touch a destroyed
        // screen.
        SettingRepository.getInstance().setVideoPrice(amount)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<VideoActionResponse>() {
                override fun onNext(response: VideoActionResponse) {
                    AccountUtils.showToast("设置成功")
                    // Uses the same label format as the wheel, so 0 shows the free label.
                    findViewById<TextView>(ChatAppR.id.tvVideoPrice).text = if (amount == 0) "免费" else "${amount}钻石/分钟"
                    // Stores the new amount in the shared charge setting as the last argument; the
                    // other fields are passed as null.
                    UserInfoConfig.getInstance().updateChargeSetting(null, null, null, null, amount)
                }
            })
    }

    override fun initListeners() {
        findViewById<RelativeLayout>(ChatAppR.id.chat_app_ll_video_price).setOnClickListener {
            // Taps do nothing when the config is missing or its video list is null or empty.
            feeConfig?.takeIf { !it.video.isNullOrEmpty() }?.apply {
                showVideoPriceDialog()
            }
        }

        findViewById<RelativeLayout>(ChatAppR.id.video_beauty).setOnClickListener {
            if (Utils.isFastDoubleClick()) return@setOnClickListener
            openBeautySettings()
        }
        findViewById<RelativeLayout>(ChatAppR.id.rl_video_date).setOnClickListener {
            if (Utils.isFastDoubleClick()) return@setOnClickListener
            // Asks for the opposite of the current switch state; the switch itself changes only
            // through the isVideoDateOpen observer, so it shows the view model's state rather than
            // the raw tap.
            val value = findViewById<SwitchCompat>(ChatAppR.id.vSwitcher).isChecked
            viewModel.switchVideoDate(!value)
        }

        viewModel.isVideoDateOpen.observe(this) {
            findViewById<SwitchCompat>(ChatAppR.id.vSwitcher).isChecked = it
        }
        viewModel.settingData.observe(this) {
            // This path formats the fee through a string resource, unlike the literal labels set
            // after a local price change.
            findViewById<TextView>(ChatAppR.id.tvVideoPrice).text =
                AccountUtils.getString(com.tianliao2025.liaotian.R.string.video_data_price, it.video_fee)
        }

        // Each emitted status value is handed to AuthGuard as an error code.
        viewModel.status.observe(this) {
            showAuthError(it)
        }
        findViewById<RelativeLayout>(ChatAppR.id.title_bar_rl_left).setOnClickListener { finish() }
    }

    override fun initData(bundle: Bundle?) {
        feeConfig = MFConfig.getInstance().feeConfig
    }

    override fun initView() {
        findViewById<TextView>(ChatAppR.id.tvTitle).text = getString(com.tianliao2025.liaotian.R.string.introduce_video_setting)
        // Paired with unregister in onDestroy; onMainEvent receives MarkerEvent posts only between
        // these two calls.
        EventBus.getDefault().register(this)
        viewModel = ViewModelProvider(this).get(VideoDateSettingViewModel::class.java)
        viewModel.loadVideoDateSetting()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Called on every destroy, before super.onDestroy, while releaseSettings runs from the
        // progress dialog's dismissal.
        viewModel.resumeSettings()
        super.onDestroy()
    }

    fun openBeautySettings() {
        with(ChatCallManger.getInstance()) {
            // Beauty settings are refused while a call room is showing, and no permission request
            // is made.
            if (isShowingInRoom) {
                AccountUtils.showToast(getString(R.string.tips_not_allow_beauty_settings_on_Calling))
                return
            }
        }


        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.CAMERA)
            .onGranted(object : Action<List<String>> {
                override fun onAction(data: List<String>) {
                    // The granted list is checked for the camera itself; any other outcome shows
                    // the same tip as a denial.
                    if (data.contains(Manifest.permission.CAMERA)) {
                        SenseBeautySettingsActivity.start(this@VideoDateSettingActivity)
                    } else {
                        showCameraPermissionTip(this@VideoDateSettingActivity)
                    }
                }
            }).onDenied { _ ->
                showCameraPermissionTip(this@VideoDateSettingActivity)
            }.h("需要获取您的相机权限，以正常使用视频功能").start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: MarkerEvent) {
        // Null and empty marker text both reach the view model as null, so it never receives an
        // empty string.
        if (event.text.isNullOrEmpty()) {
            viewModel.postVideoLive(null)
        } else {
            viewModel.postVideoLive(event.text)
        }
    }

    override fun getLayoutId(): Int {
        return com.tianliao2025.liaotian.R.layout.activity_video_date_setting
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Blocked accounts never open this screen, and the call returns without any feedback.
            if (AccountUtils.isBlocked()) {
                return
            }
            context.startActivity(Intent(context, VideoDateSettingActivity::class.java))
        }
    }
}
