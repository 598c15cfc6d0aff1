/*
 * Hosts one call at a time in fl_call_container. An intent whose KEY_IS_FROM is FROM_INCOMING gets
 * an incoming fragment, video or voice. Any other value gets VideoCallRunningFragment, which
 * either enters the room in KEY_ROOM_ID or waits for the accept push. The activity joins
 * ChatCallManger as a call listener and EventBus as a subscriber in initData, and leaves both in
 * onDestroy; a manager reset or stop prompt finishes it. The running fragment asks for the
 * floating window through the shared VideoCallViewModel, and the window's tap reopens this screen
 * with its own intent.
 */
package com.calridex.audiochat.onevone.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.rtc.res.R
import com.calridex.audiochat.onevone.common.ChatCallManger
import com.calridex.audiochat.onevone.fragment.IncomingFragment
import com.calridex.audiochat.onevone.fragment.KEY_IS_FROM
import com.calridex.audiochat.onevone.fragment.KEY_ROOM_ID
import com.calridex.audiochat.onevone.fragment.VideoCallIncomingFragment
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment
import com.calridex.audiochat.onevone.fragment.priceKey
import com.calridex.audiochat.onevone.fragment.rtcModeKey
import com.calridex.audiochat.onevone.fragment.uidKey
import com.calridex.audiochat.onevone.models.AcceptCallResult
import com.calridex.audiochat.onevone.models.Person
import com.calridex.audiochat.onevone.view.VoiceFloatingView
import com.calridex.audiochat.onevone.viewmodel.VideoCallViewModel
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.utils.FragmentUtils
import com.tencent.rtmp.ui.TXCloudVideoView
import com.lormedex.calridex.blockinfo.CallRecordEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AccountUtils

/**
 * The call screen. It hosts, in fl_call_container, the calling screen (a request this user made),
 * the incoming screen (a call to this user) or the running call (an accepted one), closes when the
 * call stops, and shrinks to the floating window on request.
 */
class ChatCallActivity : BaseMFragmentActivity(), ChatCallManger.CallListener {

    /**
     * Created on the first small-window request and reused afterwards; detached when tapped and
     * again in onDestroy.
     */
    private var floatingView: VoiceFloatingView? = null
    /**
     * Set only when the intent carries a call; passed to the incoming fragment once its view
     * exists.
     */
    private var person: Person? = null
    /**
     * Text of the latest CallRecordEvent whose message flag is false, appended to the stop toast.
     */
    private var recordText: String? = null

    companion object {
        /**
         * KEY_IS_FROM values: initData only tests for FROM_INCOMING, so FROM_REQUEST and
         * FROM_ACCEPT both lead to the running fragment.
         */
        const val FROM_REQUEST = 2
        const val FROM_INCOMING = 3
        const val FROM_ACCEPT = 4
        const val EXTRA_CALL = "EXTRA_CALL"
        const val EXTRA_VIDEO = "EXTRA_VIDEO"

        /** This user's call is ringing at the other side: the calling screen. */
        @JvmStatic
        fun startForRequest(context: Context, uid: String?, from: Int, video: Boolean, rtcType: Int, vipLevel: Int, mbId: Int, fee: Int) {
            // No EXTRA_CALL or KEY_ROOM_ID is put here, so initData reads a null call and room 0,
            // and the running fragment waits for the accept push instead of joining a room.
            context.startActivity(Intent(context, ChatCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(uidKey, uid).putExtra(KEY_IS_FROM, from).putExtra(EXTRA_VIDEO, video)
                .putExtra(rtcModeKey, rtcType).putExtra(priceKey, fee.toLong()))
        }

        /** A call was accepted: the running call in its room. */
        @JvmStatic
        fun startForAccept(context: Context, uid: String?, from: Int, duration: Int, fromCallee: Boolean, accepted: Boolean, result: AcceptCallResult?) {
            // The room id falls back to 0 when result is null, which makes the running fragment
            // wait for the accept push rather than join.
            context.startActivity(Intent(context, ChatCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(uidKey, uid).putExtra(KEY_IS_FROM, from).putExtra(EXTRA_CALL, result)
                .putExtra(EXTRA_VIDEO, result?.isVideo() ?: false).putExtra(KEY_ROOM_ID, result?.roomId ?: 0))
        }

        /** Another user calls: the incoming screen. */
        @JvmStatic
        fun incomingIntent(context: Context, call: AcceptCallResult): Intent =
            Intent(context, ChatCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(uidKey, call.uid).putExtra(KEY_IS_FROM, FROM_INCOMING).putExtra(EXTRA_CALL, call)
                .putExtra(EXTRA_VIDEO, call.isVideo())
    }

    override fun getLayoutId() = R.layout.activity_chat_call

    override fun initData(savedInstanceState: Bundle?) {
        // Precondition: a FROM_INCOMING intent must carry uid and EXTRA_CALL, since the incoming
        // branch dereferences both with !!.
        val uid = intent.getStringExtra(uidKey)
        val call = intent.getSerializableExtra(EXTRA_CALL) as AcceptCallResult?
        val video = intent.getBooleanExtra(EXTRA_VIDEO, false)
        val manager = ChatCallManger.getInstance()
        // Each registration here is paired with a removal in onDestroy, and setShowing(true) with
        // setShowing(false).
        manager.registerMessageHandlers()
        manager.addCallListener(this)
        manager.setShowing(true)
        EventBus.getDefault().register(this)
        person = call?.let { Person(it.headPic, it.nickname, it.dvUrl) }
        val fragment: Fragment = if (intent.getIntExtra(KEY_IS_FROM, 0) == FROM_INCOMING) {
            if (video) VideoCallIncomingFragment.newInstance(uid!!, call!!.price, call.source)
            else IncomingFragment.newInstance(uid!!, call!!.price)
        } else {
            manager.setVideoCall(video)
            // The second argument is true only when the intent carried a call, as accept starts
            // with a result do.
            manager.setCallTarget(uid, call != null)
            VideoCallRunningFragment.newInstance(uid, call?.nickname ?: "", call?.headPic ?: "",
                intent.getIntExtra(KEY_ROOM_ID, 0), System.currentTimeMillis(), video, call?.source ?: "")
        }
        // Registered before replaceFragment so the new fragment's first onFragmentViewCreated is
        // seen; false keeps it to this manager's direct fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                // Nothing happens while person is null or for a fragment that is not an
                // IncomingFragment.
                person?.let { (f as? IncomingFragment)?.showCallerInfo(it) }
            }
        }, false)
        FragmentUtils.replaceFragment(supportFragmentManager, fragment, R.id.fl_call_container)
        // The view model is scoped to this activity, so the running fragment's requireActivity()
        // lookup reaches the same instance; only a true value opens the window.
        ViewModelProvider(this).get(VideoCallViewModel::class.java).smallCallViewState.observe(this) {
            if (it) showSmallWindow()
        }
    }

    /**
     * The floating window over the app: the call time for a voice call, the other side's video for a
     * video call; a tap on it brings this screen back.
     */
    private fun showSmallWindow() {
        // Built with the application context and cached, so repeat requests reuse one view.
        val view = floatingView ?: VoiceFloatingView(applicationContext).also { floatingView = it }
        view.setOnClickListener {
            view.detach()
            // Restarts with a copy of this screen's own intent; REORDER_TO_FRONT brings an
            // existing instance forward instead of stacking a new one.
            startActivity(Intent(intent).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
        }
        val manager = ChatCallManger.getInstance()
        view.show(if (manager.isVideoCall) VoiceFloatingView.SHOW_TYPE_SMALL else VoiceFloatingView.SHOW_TYPE_LARGE)
        // For video a fresh TXCloudVideoView goes into the window and becomes the manager's play
        // view while this screen is hidden.
        if (manager.isVideoCall) {
            val remote = TXCloudVideoView(this)
            view.getTXCloudVideoView().addView(remote)
            manager.updatePlayView(remote)
        }
        // The task goes to the background instead of finishing, so this activity and its listeners
        // stay alive behind the window.
        moveTaskToBack(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCallRecord(event: CallRecordEvent) {
        if (!event.message) {
            recordText = event.text
        }
    }

    override fun onCallReset() {
        finish()
    }

    override fun onUserVideoChanged(uid: String?, show: Boolean) {
    }

    override fun onStopCallPrompt(type: Int, msg: String?): Boolean {
        // With msg "Call ended" and recordText "03:12" the toast reads "Call ended，03:12"; without
        // a record only msg shows.
        AccountUtils.showToast(if (recordText == null) msg else "$msg，$recordText")
        finish()
        return true
    }

    override fun onRemoteStatus(msg: String?) {
    }

    override fun onDurationChanged(time: String?) {
        // The callback may come off the main thread, so the update is posted there; before any
        // window exists it does nothing.
        runOnUiThread { floatingView?.setCallTime(time) }
    }

    override fun onMissCoin(msg: String?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The window is detached and both registrations undone, so neither the bus nor the manager
        // keeps this finished activity.
        floatingView?.detach()
        EventBus.getDefault().unregister(this)
        ChatCallManger.getInstance().removeCallListener(this)
        ChatCallManger.getInstance().setShowing(false)
    }
}
