/*
 * Runs a home tab with four entry tiles: a mic and camera permission flow that leads to video
 * speed dating, a dialog that sends a chosen number of greetings, a link to
 * YouMayAlsoLikeActivity, and a plaza entry. The view model loads data, and LiveData observers
 * copy it into fields such as zeroMatchIds and guessLikeAvatarList. The greeting dialog writes
 * chooseStr and a local count, and startZeroMatch reads both. Greetings go through PickupHelper.
 * The first startPickup call creates one PickupViewImpl wrapper and one RxGreet subscription, and
 * both are reused after that. Their callbacks come back to this fragment's PickupContract.View
 * methods.
 */
package com.zenlemex.chatapp.friends.fragments

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.event.chat.greet.GreetDoneEvent
import cn.lormedex.calridex.ui.dialog.AlertDialogs
import com.bumptech.glide.Glide
import com.lormedex.calridex.blockinfo.RewardShowEvent
import com.lormedex.calridex.common.trackedClickListener
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.gj.basemodule.base.BaseKotlinFragment
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.common.Constants
import com.gj.basemodule.common.OperationHelper
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.DefaultObserver as BaseObserver
import com.gj.basemodule.prefs.AppLocalConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.ui.widget.CornerImageView
import com.gj.basemodule.ui.widget.NormalButton
import com.gj.basemodule.utils.MediaPermissionUtils
import com.gj.basemodule.utils.Utils
import com.gj.rong.activity.ChatSquareActivity
import com.gj.rong.room.RoomChatActivity
import com.zenlemex.chatapp.activity.YouMayAlsoLikeActivity
import com.zenlemex.chatapp.chat.GreetObserverModel
import com.zenlemex.chatapp.chat.RxGreet
import com.zenlemex.chatapp.friends.PickupContract
import com.zenlemex.chatapp.friends.PickupHelper
import com.zenlemex.chatapp.friends.PickupPresenter
import com.zenlemex.chatapp.friends.PickupViewImpl
import com.zenlemex.chatapp.friends.model.HomeTopViewModel
import com.zenlemex.chatapp.friends.model.PickupResult
import com.zenlemex.chatapp.friends.model.RecommendUserBean
import com.zenlemex.chatapp.match.activity.VideoSpeedDatingActivity
import com.zenlemex.chatapp.model.FriendGiftModel
import com.zenlemex.chatapp.model.RewardShowBean
import com.zenlemex.chatapp.permission.AuthGuard
import com.zenlemex.chatapp.view.RotateLayout
import com.zenlemex.chatapp.widgets.CheckableTextView
import com.zenlemex.chatapp.widgets.PileView
import com.zenlemex.chatapp.widgets.spinner.NiceSpinner
import com.zenlemex.chatapp.widgets.spinner.OnSpinnerItemSelectedListener
import com.zenlemex.chatpay.common.ui.RechargeLauncher
import com.zenlemex.login.LoginHelper
import com.zenlemex.login.dpToPx
import com.zenlemex.login.model.MFConfig
import com.tianliao2025.liaotian.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor
import lib.core.util.log.LogUtils as Logger
import org.greenrobot.eventbus.EventBus
import java.util.LinkedList
import tv.zenlemex.core.util.NetworkUtils
import tv.zenlemex.core.util.AccountUtils as UIUtils

/**
 * Serves as the PickupContract.View; the wrapper built in startPickup forwards its callbacks to
 * these overrides.
 */
class HomeTopTabFragment : BaseKotlinFragment(), PickupContract.View {
    /**
     * Assigned in initHelper, and only showRechargeImage and openRechargeUrl use it, so those must
     * not run before initHelper.
     */
    private lateinit var rechargeHelper: RechargeLauncher
    /**
     * Built on the first showPermissionDialog call and reused afterwards, so its message is the
     * one from that first call.
     */
    private var dialog: CommonDialog? = null
    /**
     * Replaced every time showZeroMatchDialog runs; the wrapper's onPickupResult dismisses
     * whichever one is current.
     */
    private var zeroDialog: CommonDialog? = null
    /**
     * Stays null until the zeroMatchIds LiveData emits. startZeroMatch may overwrite it with a
     * shortened copy.
     */
    private var zeroMatchIds: Array<String>? = null
    /**
     * Shown by startZeroMatch and closed by dismissProgress, from either the pickup result or an
     * RxGreet message.
     */
    private var mProgress: AlertDialog? = null
    /**
     * Created lazily in startPickup. Being non-null also marks that the RxGreet subscription
     * already exists, so it is made only once.
     */
    private var pickupViewImp: PickupViewImpl<PickupPresenter>? = null

    /**
     * Counter that onPickupResult rebuilds for each result.
     */
    var messageSize = 0
    /**
     * Created on first access by NewInstanceFactory and scoped to this fragment, so it lives as
     * long as the fragment's ViewModelStore.
     */
    val viewModel: HomeTopViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[HomeTopViewModel::class.java]
    }
    /**
     * Greeting text sent with zero-match greetings. Each dialog opening resets it to the first
     * preset, and the spinner updates it.
     */
    private var chooseStr: String = ""

    /**
     * Starts empty, so the first refresh shows the bundled fallback images.
     */
    private var guessLikeAvatarList: List<String> = emptyList()

    override fun initHelper() {
        super.initHelper()
        rechargeHelper = RechargeLauncher()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Runs before any avatars have loaded, so the rotating view starts with the fallback
        // drawables.
        refreshGuessLikeList()

        // Common-hobby avatars are requested only outside check mode, when hobbies are not hidden,
        // and for users who are not female.
        if (!AppConfig.getInstance().isCheckMode
                && !UserInfoConfig.getInstance().isHideCommonHobbies
                && !UserInfoConfig.getInstance().isFemale
        ) {
            viewModel.getCommonHobbiesAvatar()
        }
        viewModel.getPlaza()
    }

    override fun initViews() {
        super.initViews()

        // When chatOfMsgList is off, the plaza tile is hidden. The rlZeroMatch tile then gets new
        // constraints: zero width stretched between rlVideoMatch's left and right edges, 58dp
        // high, bottom-aligned with rlGussLike. Fresh LayoutParams replace all constraints and
        // margins the XML gave it.
        if (!MFConfig.getInstance().chatOfMsgList) {
            val plazaLayout = requireView().findViewById<RelativeLayout>(com.zenlemex.chatapp.R.id.rlPlaza)
            plazaLayout.visibility = View.GONE
            val layoutParams = ConstraintLayout.LayoutParams(
                dpToPx(0), dpToPx(58)
            )
            layoutParams.bottomToBottom = R.id.rlGussLike
            layoutParams.rightToRight = R.id.rlVideoMatch
            layoutParams.leftToLeft = R.id.rlVideoMatch

            val zeroMatchLayout = requireView().findViewById<RelativeLayout>(com.zenlemex.chatapp.R.id.rlZeroMatch)
            zeroMatchLayout.layoutParams = layoutParams
        }

    }

    override fun initListeners() {
        super.initListeners()
        //视频速配
        requireView().findViewById<RelativeLayout>(com.zenlemex.chatapp.R.id.rlGussLike).trackedClickListener {
            // requestCallPermissions returns early when a login is needed, so nothing else happens
            // on this tap.
            requestCallPermissions()
        }
        //零距离
        requireView().findViewById<RelativeLayout>(com.zenlemex.chatapp.R.id.rlVideoMatch).trackedClickListener {
            OperationHelper.build().onEvent("ClickZeroDistanceEntrance")
            showZeroMatchDialog()
            // The ids of an earlier opening (perhaps cut to its count) are not used again.
            zeroMatchIds = null
            // The fetch is asynchronous. Until the observer below stores the result, pressing
            // start in the dialog shows the "no one" toast.
            viewModel.getZeroMatchIds()
        }
        //猜你喜欢
        requireView().findViewById<RelativeLayout>(com.zenlemex.chatapp.R.id.rlZeroMatch).trackedClickListener {
            OperationHelper.build().onEvent("ClickGuessYouLikeButton")
            startActivity(Intent(mActivity, YouMayAlsoLikeActivity::class.java))
        }
        //广场
        requireView().findViewById<RelativeLayout>(com.zenlemex.chatapp.R.id.rlPlaza).trackedClickListener {
            // The tap does nothing until getPlaza has filled plazaInfo. An empty onlyOneRoomId
            // opens the square list; any other value opens that room directly.
            val plazaInfo = viewModel.plazaInfo
            if (plazaInfo != null) {
                if (TextUtils.isEmpty(plazaInfo.onlyOneRoomId)) {
                    val intent = Intent(requireContext(), ChatSquareActivity::class.java)
                    requireContext().startActivity(intent)
                } else {
                    if (activity != null) {
                        RoomChatActivity.start(
                            requireActivity(), plazaInfo.onlyOneRoomId, true
                        )
                    }
                }
            }
        }

        // Every emission launches matching with an empty string argument; the emitted value is not
        // read.
        viewModel.canMatch.observe(this, Observer {
            VideoSpeedDatingActivity.startMatch(getBaseActivity(), "")
        })

        // The view model's refusal code is passed straight to AuthGuard to explain why matching is
        // blocked.
        viewModel.disMatch.observe(this, Observer { code: Int? ->
            AuthGuard.showAuthError(code, mActivity)
        })


        viewModel.zeroMatchIds.observe(this, Observer<List<String>> {
            // Replaces any previous ids. A later emission can also restore a full list after
            // startZeroMatch has shortened it.
            zeroMatchIds = it.toTypedArray()
        })

        viewModel.youMayAlsoLikeList
            .observe(this, Observer<List<String>> {
                // Stores the avatars before refreshing, because refreshGuessLikeList reads this
                // field.
                guessLikeAvatarList = it
                refreshGuessLikeList()
            })
    }

    override fun onDestroyView() {
        // Stops the animations that refreshGuessLikeList started, before the view is torn down.
        view?.findViewById<RotateLayout>(com.zenlemex.chatapp.R.id.rotateLayout)?.cancelAnimations()
        super.onDestroyView()
    }

    private fun refreshGuessLikeList() {
        // When no recommended avatars have loaded yet, ten bundled drawables are shown instead.
        // The youMayAlsoLikeList observer calls this again once real avatars arrive.
        requireView().findViewById<RotateLayout>(com.zenlemex.chatapp.R.id.rotateLayout)?.list = (guessLikeAvatarList.ifEmpty {
            mutableListOf(com.lormedex.calridex.R.drawable.girl1, com.lormedex.calridex.R.drawable.girl2, com.lormedex.calridex.R.drawable.girl3, com.lormedex.calridex.R.drawable.girl4, com.lormedex.calridex.R.drawable.girl5, com.lormedex.calridex.R.drawable.girl6, com.lormedex.calridex.R.drawable.girl7, com.lormedex.calridex.R.drawable.girl8, com.lormedex.calridex.R.drawable.girl9, com.lormedex.calridex.R.drawable.girl10)
        })
        // Runs on every refresh, including the one the observer triggers after replacing the list.
        requireView().findViewById<RotateLayout>(com.zenlemex.chatapp.R.id.rotateLayout).startAnimations()
    }


    /**
     * Example: if the local status is 1 and no call room is entered, VideoSpeedDatingActivity
     * opens directly. If the status is anything else, or a room is entered, the view model checks
     * eligibility, and its canMatch or disMatch LiveData decides what happens next.
     */
    private fun startVideoMatch() {
        val appLocalConfig = AppLocalConfig.getInstance()
        if (appLocalConfig.getVideoSpeedDatingStatus() == 1) {
            val chatCallManger = ChatCallManger.getInstance()
            if (!chatCallManger.isRoomEntered) {
                VideoSpeedDatingActivity.start(requireContext())
                return
            }
        }
        viewModel.checkCouldBeStartVideo()
    }

    private fun requestCallPermissions() {
        if (LoginHelper.needLogin(mActivity)) {
            return
        }
        OperationHelper.build().onEvent(Constants.CLICK_VIDEO_MATCHING_IN_HOMEPAGE)
        // Both RECORD_AUDIO and CAMERA are requested together. The rationale path and the denial
        // path show the same go-to-settings dialog.
        AndPermission.with(this).runtime().permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA).rationale(object : Rationale<List<String>> {
            override fun showRationale(context: Context?, list: List<String>?, executor: RequestExecutor?) {
                val message: String = UIUtils.getString(com.lormedex.calridex.R.string.call_no_mic_camera_permission)
                showPermissionDialog(message)
            }
        }).onGranted(object : Action<List<String>> {
            override fun onAction(permissions: List<String>) {
                // Even after the grant, matching starts only if audio recording and the camera
                // actually work. If either check fails, nothing is shown.
                if (MediaPermissionUtils.isAudioRecordable() && MediaPermissionUtils.isCameraUsable()) {
                    startVideoMatch()
                }
            }
        }).onDenied(object : Action<List<String>> {
            override fun onAction(permissions: List<String>) {
                val message: String = UIUtils.getString(com.lormedex.calridex.R.string.call_no_mic_camera_permission)
                showPermissionDialog(message)
            }
        }).h("需要获取您的相机和录音权限，以正常使用视频聊天功能").start()
    }

    private fun startZeroMatch(messageNumber: Int) {
        // Checks are ordered: network first, then whether any ids have arrived, and only then is
        // the progress dialog shown.
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            UIUtils.showShortToast(com.yanzhenjie.album.R.string.net_err_not_force)
            return
        }

        if (zeroMatchIds == null || zeroMatchIds!!.isEmpty()) {
            UIUtils.showShortToast(R.string.zero_match_no_one)
            return
        }
        //只保留所选人数
        if (zeroMatchIds!!.size >= messageNumber) zeroMatchIds = zeroMatchIds!!.take(messageNumber).toTypedArray()
        mProgress = Utils.showWhiteProgress(mActivity)

        // Greet type 1 is used for zero-match sends; startPickup defaults to 0 when no type is
        // given.
        startPickup(zeroMatchIds!!, 1, chooseStr)
    }

    private fun dismissProgress() {
        // Does nothing when no progress dialog was created or it is already hidden.
        if (mProgress != null && mProgress!!.isShowing) {
            mProgress!!.dismiss()
        }
    }

    /**
     * The first call builds the wrapper and subscribes to greet messages. Every call then hands
     * the ids to PickupHelper.pickup, using the fragment's hashCode, the same value later given to
     * handleGreet.
     */
    private fun startPickup(ids: Array<String>, greetType: Int = 0, greetMessage: String) {
        if (pickupViewImp == null) {
            pickupViewImp = object : PickupViewImpl<PickupPresenter>(getBaseActivity()) {
                // On success the fragment's own onPickupResult runs first to schedule
                // GreetDoneEvent, then the result display and toast. The progress dialog and the
                // zero-match dialog are closed last.
                override fun onPickupResult(ids: Array<String>, message: List<PickupResult.MessageBean>, totalCoin: Long) {
                    this@HomeTopTabFragment.onPickupResult(ids, message, totalCoin)
                    showGreetResult(this@HomeTopTabFragment.getBaseActivity(), message)
                    UIUtils.showToast("打招呼成功")
                    dismissProgress()
                    zeroDialog?.dismiss()
                }

                // This and the remaining overrides only forward to the fragment's methods of the
                // same name.
                override fun showEditInfoDialog(msg: String) {
                    this@HomeTopTabFragment.showEditInfoDialog(msg)
                }

                override fun onRewardTask(taskIds: String) {
                    this@HomeTopTabFragment.onRewardTask(taskIds)
                }

                override fun showAuditAvatarTip() {
                    this@HomeTopTabFragment.showAuditAvatarTip()
                }

                override fun showRechargeImage(rechargeImg: String) {
                    this@HomeTopTabFragment.showRechargeImage(rechargeImg)
                }

                override fun openRechargeUrl(url: String) {
                    this@HomeTopTabFragment.openRechargeUrl(url)
                }

                override fun showAuthDialog() {
                    this@HomeTopTabFragment.showAuthDialog()
                }

                override fun showAccountDialog() {
                    this@HomeTopTabFragment.showAccountDialog()
                }

                override fun showToastMessage(code: Int, message: String?) {
                    this@HomeTopTabFragment.showToastMessage(code, message)
                }
            }
            // Sits inside the null check, so one subscription serves all later pickups. It is
            // disposed at the fragment's ON_DESTROY.
            RxGreet.getInstance()
                .getOnGreetMessageObservable()
                .`as`(
                    AutoDispose.autoDisposable(
                        AndroidLifecycleScopeProvider.from(
                            this@HomeTopTabFragment,
                            Lifecycle.Event.ON_DESTROY
                        )
                    )
                )
                .subscribe(object : BaseObserver<GreetObserverModel>() {
                    override fun onNext(greetObserverModel: GreetObserverModel) {
                        Logger.e("mmmm", "RxGreet onNext")
                        dismissProgress()
                        // pickupViewImp was assigned before the subscription was made, so the
                        // non-null assertion holds here.
                        PickupHelper.handleGreet(
                            this@HomeTopTabFragment.getBaseActivity(),
                            greetObserverModel,
                            pickupViewImp!!,
                            null,
                            this@HomeTopTabFragment.hashCode()
                        )
                    }
                })
        }
        // Runs on every call, whether or not the wrapper was just created.
        PickupHelper.pickup(ids, hashCode(), greetType, greetMessage)
    }

    private fun showPermissionDialog(permissionTip: String) {
        if (dialog == null) {
            dialog = CommonDialog.AlertBuilder(mActivity)
                .setMessage(permissionTip)
                .setMessageGravity(Gravity.LEFT)
                .setConfirmText(com.lormedex.calridex.R.string.go_to_settings)
                .setConfirmListener { v: View? ->
                    AndPermission.with(mActivity).runtime().setting().start(0)
                }
                .setCancelListener { }
                .create()
        }
        // Shown only if not already visible, so repeated denials do not stack dialogs.
        if (!dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    /**
     * Each opening inflates a new view and dialog. Count, greeting and avatars start again from
     * their defaults.
     */
    private fun showZeroMatchDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_zero_match, null)
        zeroDialog = CommonDialog.AlertBuilder(mActivity).setCornerRadius(20f).setContentView(view).setCancelable(true).create()
        zeroDialog?.show()

        val tvNum10: CheckableTextView = view.findViewById(R.id.tvNum10)
        val tvNum3: CheckableTextView = view.findViewById(R.id.tvNum3)
        val tvNum5: CheckableTextView = view.findViewById(R.id.tvNum5)
        val tvNum1: CheckableTextView = view.findViewById(R.id.tvNum1)
        val niceSpinner: NiceSpinner = view.findViewById(R.id.nice_spinner)
        val pileView: PileView = view.findViewById(R.id.pile_view)
        val btnMatch: NormalButton = view.findViewById(R.id.btnMatch)

        // Defaults to 10. The four options act as a radio group: each tap checks one option,
        // unchecks the others and sets this count. btnMatch reads the latest value.
        var messageCount = 10
        tvNum10.isChecked = true
        tvNum10.setOnClickListener {
            tvNum10.isChecked = true
            tvNum3.isChecked = false
            tvNum5.isChecked = false
            tvNum1.isChecked = false
            messageCount = 10
        }
        tvNum3.setOnClickListener {
            tvNum10.isChecked = false
            tvNum3.isChecked = true
            tvNum5.isChecked = false
            tvNum1.isChecked = false
            messageCount = 3
        }
        tvNum5.setOnClickListener {
            tvNum10.isChecked = false
            tvNum3.isChecked = false
            tvNum5.isChecked = true
            tvNum1.isChecked = false
            messageCount = 5
        }
        tvNum1.setOnClickListener {
            tvNum10.isChecked = false
            tvNum3.isChecked = false
            tvNum5.isChecked = false
            tvNum1.isChecked = true
            messageCount = 1
        }

        niceSpinner.setTextColor(UIUtils.getColor(com.lormedex.calridex.R.color.a_text_color_666666))
        // The last entry is a placeholder. Selecting it sends the zero_match_content_default
        // string resource, not its own text.
        val list: MutableList<String> = LinkedList(
            listOf(
                "你好，交个朋友吗？",
                "哈喽，今年多大啦？",
                "你好，你哪里的？",
                "在吗？[大笑]",
                "你好，有空吗？",
                "(没想好说什么)"
            )
        )
        niceSpinner.attachDataSource(list)
        // Reset here so that a greeting chosen in an earlier dialog is not carried over.
        chooseStr = list[0]
        niceSpinner.setOnSpinnerItemSelectedListener(object : OnSpinnerItemSelectedListener {
            override fun onItemSelected(parent: NiceSpinner, view: View?, position: Int, id: Long) {
                val item = parent.getItemAtPosition(position) as String
                // Example: with six presets, position 5 equals list.size - 1, so the resource text
                // is used.
                chooseStr = if (position == list.size - 1) {
                    getString(R.string.zero_match_content_default)
                } else {
                    item
                }
            }
        })

        // Collects five distinct drawable ids picked at random from icon_zero_match_history1 to
        // 20. The set drops repeats, so the loop keeps drawing until five distinct ids are found.
        val imageList = HashSet<Int>()
        while (imageList.size < 5) {
            imageList.add(UIUtils.getDrawableId("icon_zero_match_history${(1..20).random()}"))
        }
        showPileImages(imageList, pileView)

        btnMatch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Rapid repeat taps are ignored, so a double tap cannot start two sends.
                if (Utils.isFastDoubleClick())return
                OperationHelper.build().onEvent("ClickZeroDistance_StartButton")
                startZeroMatch(messageCount)
            }
        })
    }

    /**
     * Left empty; this screen takes no action on recommendations.
     */
    override fun onRecommendUsers(recommendUser: List<RecommendUserBean>) {
    }

    override fun onPickupResult(
        ids: Array<String>,
        message: List<PickupResult.MessageBean>,
        totalCoin: Long
    ) {
        // The counter restarts at zero for every result. Each delayed check sees the count as it
        // was when posted, so only the last message's check posts the event.
        messageSize = 0
        for (bean: PickupResult.MessageBean in message) {
            messageSize++
            val count = messageSize
            // Example: with 3 messages, checks are posted with counts 1, 2 and 3. After 50 ms only
            // the check with 3 >= 3 posts GreetDoneEvent. An empty list posts nothing.
            mHandler.postDelayed({
                if (count >= message.size) {
                    EventBus.getDefault().post(GreetDoneEvent())
                }
            }, 50)
        }
    }

    /**
     * These callbacks are accepted but do nothing on this screen.
     */
    override fun onGiftReceived(model: FriendGiftModel) {
    }

    override fun onCallbackEvent(presenter: PickupContract.Presenter?) {
    }

    override fun onOpenStateChanged(isOpen: Boolean) {
    }

    override fun showEditInfoDialog(msg: String) {
        // The fixed "editInpersonalPage" tag is passed along with the message.
        AlertDialogs.showEditInfoDialog(context, msg, "editInpersonalPage")
    }

    override fun onRewardTask(taskIds: String) {
        // Wraps the task ids in a RewardShowBean and broadcasts it over EventBus with the flag set
        // to true.
        val bean = RewardShowBean()
        bean.taskIds = taskIds
        EventBus.getDefault().post(RewardShowEvent(bean, true))
    }

    override fun showAuditAvatarTip() {
        AlertDialogs.showAuditAvatarDialog(
            context,
            UIUtils.getString(
                com.lormedex.calridex.R.string.audit_avatar_before_operate
            )
        )
    }

    /**
     * Clears old avatars first, so reopening the dialog does not pile them up. HashSet iteration
     * order is not defined, so the display order can vary.
     */
    fun showPileImages(imageList: HashSet<Int>, pileView: PileView) {
        pileView.removeAllViews()
        imageList.forEach {
            val avatarRoundView: CornerImageView = LayoutInflater.from(mActivity)
                .inflate(R.layout.item_group_round_avert, pileView, false)
                .findViewById(com.lormedex.calridex.R.id.iv_avatar)
            // Glide loads the drawable resource id into the rounded image.
            Glide.with(mActivity).load(it).into(avatarRoundView)
            pileView.addView(avatarRoundView)
        }
    }

    /**
     * Throws if the fragment is detached or the host is not a BaseMFragmentActivity, so it must
     * only be called while attached to such an activity.
     */
    override fun getBaseActivity(): BaseMFragmentActivity {
        return getActivity() as BaseMFragmentActivity
    }

    override fun showRechargeImage(rechargeImg: String) {
        // Returns silently when the context is not a BaseMFragmentActivity.
        val activity = context as? BaseMFragmentActivity ?: return
        rechargeHelper.showRechargeDialog(activity, rechargeImg)

    }

    override fun openRechargeUrl(url: String) {
        // Same context check as showRechargeImage; openRecharge receives only the activity.
        val activity = context as? BaseMFragmentActivity ?: return
        rechargeHelper.openRecharge(activity)
    }

    override fun showAuthDialog() {
        AlertDialogs.showAuthDialog(context)
    }

    override fun showAccountDialog() {
        // Check mode gets its own account dialog variant.
        if (AppConfig.getInstance().isCheckMode) {
            AlertDialogs.showCheckModeAccountDialog(context)
        } else {
            AlertDialogs.showAccountDialog(context)
        }
    }

    override fun showToastMessage(code: Int, message: String?) {
        UIUtils.showToast(message)
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        // The fragment itself is the lifecycle owner given to the pickup machinery.
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_top_tab
    }
}
