/*
 * Shows an incoming one-to-one call screen: it plays a looping ringtone, shows the caller, and
 * sends accept or refuse actions to an IncomingPresenter. Arguments are read in onViewCreated, and
 * initData then builds the presenter from uid. initData uses playManager, which only initPlayer
 * assigns, so initPlayer must already have run. Accepting passes a fast-click guard, then a
 * coin-balance check for non-female users on priced calls, then the RECORD_AUDIO permission, and
 * only then presenter.acceptCall. onDestroy stops the phone-state observer and the player, and
 * unregisters from EventBus.
 */
package com.calridex.audiochat.onevone.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.lormedex.calridex.blockinfo.BlockInfoEvent
import com.lormedex.calridex.common.PhoneStateListener
import com.lormedex.calridex.common.PhoneStateObserver
import com.lormedex.calridex.common.player.PlayManager
import com.lormedex.calridex.common.player.PlayerFactory
import com.calridex.audiochat.R
import com.calridex.audiochat.onevone.contract.CallContract
import com.calridex.audiochat.onevone.event.CallConfirmEvent
import com.calridex.audiochat.onevone.models.Person
import com.calridex.audiochat.onevone.presenter.IncomingPresenter
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.g.ImageLoader
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatpay.common.ui.RechargeLauncher
import com.yanzhenjie.permission.AndPermission
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AccountUtils

/**
 * 接听页面
 */
open class IncomingFragment : BaseKotlinFragment(), CallContract.CallView, View.OnClickListener {

    private var presenter: CallContract.CallPresenter? = null
    var uid: String? = null
    open var price = 0L
    open var rtcType = 0

    protected lateinit var playManager: PlayManager
    private lateinit var phoneStateObserver: PhoneStateObserver

    override fun getFragment(): IncomingFragment = this

    //录音权限
    private fun requestRecordPermission() {
        // The rationale runs the executor at once, so no explanation step holds the request back.
        // If access is granted, the call is accepted. If it is denied, the result depends on
        // whether Android can still ask again.
        AndPermission.with(mActivity)
                .runtime()
                .permission("android.permission.RECORD_AUDIO")
                .rationale { _, _, executor -> executor.execute() }
                .onGranted { acceptCall() }
                .onDenied {
                    // When the permission is permanently denied, the runtime prompt cannot appear
                    // again, so the user is offered the settings page instead.
                    if (AndPermission.hasAlwaysDeniedPermission(mActivity, it)) {
                        showPermissionDialog()
                    } else {
                        refusePhone()
                    }
                }
                .h("需要获取您的录音权限，以正常使用聊天功能")
                .start()
    }

    /**
     * The dialog cannot be cancelled, so the user must either open settings or refuse the call.
     */
    private fun showPermissionDialog() {
        CommonDialog.AlertBuilder(mActivity)
                .setCancelable(false)
                .setTitle(R.string.permission_dialog_title)
                .setMessage(R.string.permission_dialog_message)
                .setPositiveButton(View.OnClickListener {
                    openPermissionSettings()
                })
                .setNegativeButton(View.OnClickListener {
                    refusePhone()
                })
                .create()
                .show()
    }

    // 打开权限设置页,传入请求码
    fun openPermissionSettings() {
        // When the user returns from the settings page, onActivityResult receives this request
        // code and checks the permission again.
        AndPermission.with(mActivity).runtime().setting().start(REQ_CODE_PERMISSION)
    }

    companion object Creator {
        //协商权限拒绝的请求code
        const val REQ_CODE_PERMISSION = 170

        /**
         * Only uid and price are stored here, so onViewCreated falls back to 0 for rtcType.
         */
        fun newInstance(uid: String, price: Long): IncomingFragment {
            val fragment = IncomingFragment()
            val bundle = Bundle()
            bundle.putString(uidKey, uid)
            bundle.putLong(priceKey, price)
            fragment.arguments = bundle
            return fragment
        }
    }

    open fun showCallerInfo(person: Person) {
        // Returns early when the view is not inflated yet or has no nickname field, so no image
        // load is started.
        view?.findViewById<TextView?>(R.id.tv_nickname) ?: return

        //头像填充
        ImageLoader.getInstance().loadUrlImage(mActivity.applicationContext, view?.findViewById<CornerImageView?>(R.id.iv_avatar), person.headPic)
        view?.findViewById<TextView?>(R.id.tv_nickname)?.text = person.nickname
    }

    /**
     * 音视频 对方是否是视频邀请
     */
    open fun isVideoCall() = false


    override fun getLayoutId(): Int {
        return R.layout.fragment_incoming
    }

    override fun initData(bundle: Bundle?) {
        // The presenter is built from the uid already read from the arguments. refusePhone,
        // refuseAutoPhone and acceptCall all dereference it with !!.
        presenter = IncomingPresenter(this, uid, isVideoCall())
        playManager.isLooping = true

        if (!UserInfoConfig.getInstance().isFemale) {
            view?.findViewById<Button?>(R.id.btn_accept)?.apply {
                // A price of 30 shows accept_call_with_price formatted with 30. A price of 0 shows
                // the plain accept_call label.
                text = if (price > 0) {
                    getString(R.string.accept_call_with_price, price)
                } else {
                    getString(R.string.accept_call)
                }
            }
        }


        PlayManager.setAudioStream(0)
        playManager.play(Utils.getAssetFile(R.raw.call_response_bgm, "call_response_bgm_android_local.mp3"))

    }

    override fun initPlayer() {
        val context = mActivity.applicationContext
        playManager = PlayerFactory.create(context)

        // A real incoming phone call shows a toast and refuses this call with the reason "phone".
        phoneStateObserver = PhoneStateObserver(object : PhoneStateListener {
            override fun onPhoneCallIncoming() {
                AccountUtils.showToast(R.string.call_interrupted_by_phone)
                refusePhone("phone")
            }
        })
        phoneStateObserver.start()

        //注册屏蔽eventBus事件监听
        EventBus.getDefault().register(this)
    }

    override fun bindClickListeners() {
        view!!.findViewById<LinearLayout>(R.id.ll_accept).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.btn_accept).setOnClickListener(this)
        view!!.findViewById<Button>(R.id.btn_refuse).setOnClickListener(this)
    }

    override fun afterInit() {
    }


    override fun onPeerBusy(uid: String) {

    }

    override fun onPeerRejected(uid: String) {

    }

    override fun onCallError(msg: String) {
        AccountUtils.showToast(msg)
        activity?.finish()
    }

    override fun onCallStart() {

    }

    override fun onCallFinished() {
        activity?.finish()
    }

    /**
     * 拒绝接听，需要传拒绝原因，设置为空表示手动拒绝
     */
    fun refusePhone(reason: String? = null) {
        // If uid is null, nothing is sent to the presenter. A null reason marks the refusal as
        // manual.
        uid?.let {
            presenter!!.refuseCall(it, reason)
        }
    }

    /**
     * 自动拒绝接听，需要传拒绝原因
     */
    fun refuseAutoPhone(reason: String? = null) {
        // Same as refusePhone, but it goes through the presenter's automatic-refusal path.
        uid?.let {
            presenter!!.refuseAutoCall(it, reason)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped before it is released.
        phoneStateObserver.stop()
        playManager.stop()
        playManager.release()


        //取消注册屏蔽eventBus事件监听
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fields are set before delegating to super, so any setup started from there already
        // sees uid, price and rtcType.
        val arguments = arguments
        if (arguments != null) {
            uid = arguments.getString(uidKey)
            price = arguments.getLong(priceKey)
            rtcType = arguments.getInt(rtcModeKey, 0)
        }
        super.onViewCreated(view, savedInstanceState)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: BlockInfoEvent?) {
        // A block event only silences the ringtone. The call itself is not refused here.
        playManager.stop()
    }

    /**
     * 接听和拒绝按钮的点击处理
     */
    override fun onClick(view: View?) {
        // Rapid repeated taps are dropped, so accept or refuse is not triggered twice.
        if (AccountUtils.isFastClick()) return

        when (view!!.id) {
            R.id.btn_refuse ->
                refusePhone()
            R.id.btn_accept, R.id.ll_accept -> {
                // The confirm event is posted before the balance and permission checks, so it
                // fires even when the balance check leads to recharge and returns.
                EventBus.getDefault().post(CallConfirmEvent())

                //女神不用判断余额
                if (!UserInfoConfig.getInstance().isFemale) {
                    if (price > 0) {
                        // A coin value that is not numeric counts as 0. Example: coin "20" with
                        // price 30 gives 20 < 30, so the recharge screen opens and the call is not
                        // accepted.
                        val coin = try {
                            UserInfoConfig.getInstance().coin.toLongOrNull() ?: 0L
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0L
                        }
                        if (coin < price) {
                            (mActivity as? BaseMFragmentActivity)?.let {
                                RechargeLauncher().launch(it, 2)
                            }
                            return
                        }

                    }
                }
                requestRecordPermission()

            }
        }
    }

    /**
     * 接听电话
     */
    fun acceptCall() {
        uid?.let {
            presenter!!.acceptCall(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // After returning from settings, the call is accepted if access was given. Otherwise the
        // permission flow starts again, which may refuse the call or show the settings dialog
        // again.
        if (requestCode == REQ_CODE_PERMISSION) {
            //从权限设置页返回后重新检查录音权限
            if (AndPermission.hasPermissions(mActivity, "android.permission.RECORD_AUDIO")) {
                acceptCall()
            } else {
                requestRecordPermission()
            }
        }
    }


}
