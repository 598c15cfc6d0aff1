/*
 * Builds the auto-pickup screen and wires its controls. Both switches start from UserInfoConfig
 * and send every tap to the presenter, while the greeting buttons drive the voice view model.
 * recordStart and length are this activity's own record of the clip: recordStart is non-zero only
 * while recording, and length, in whole seconds, gates playback and upload. Playback state lives
 * in viewModel.currentState, which both onPlayClick and the playFinish observer update.
 */
package com.zenlemex.chatapp.mine.setting

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.model.UserInfoConfig
import com.tianliao2025.liaotian.R
import com.zenlemex.chatapp.friends.FriendsSettingsContract
import com.zenlemex.chatapp.friends.FriendsSettingsPresenter
import com.zenlemex.chatapp.record.viewmodel.AutoPickupRecordVoiceViewModel

/**
 * Auto pickup: the auto-call and auto-pickup switches (through FriendsSettingsPresenter) and the
 * greeting clip, recorded, played, paused, cancelled and uploaded through the view model.
 */
class AutoPickupActivity : BaseMFragmentActivity(), FriendsSettingsContract.View {

    companion object {
        fun start(context: Context?) {
            context?.startActivity(Intent(context, AutoPickupActivity::class.java))
        }
    }

    override var presenter: FriendsSettingsContract.Presenter? = null
    override val lifecycleProvider: LifecycleOwner get() = this

    private lateinit var viewModel: AutoPickupRecordVoiceViewModel
    private lateinit var status: TextView
    private lateinit var playView: TextView
    private var recordStart = 0L
    private var length = 0

    override fun getLayoutId(): Int = R.layout.activity_auto_pickup

    override fun initView() {
        // Only constructed here; the presenter property is not assigned anywhere in this class.
        FriendsSettingsPresenter(this)
        viewModel = ViewModelProvider(this).get(AutoPickupRecordVoiceViewModel::class.java)
        status = findViewById(R.id.tv_greeting_status)
        playView = findViewById(R.id.tv_greeting_play)
        findViewById<TextView>(R.id.tvTitle).setText(R.string.auto_pickup_title)
        findViewById<android.view.View>(R.id.rlBack).setOnClickListener { finish() }
        val autoCall = findViewById<CheckBox>(R.id.cb_auto_call)
        autoCall.isChecked = UserInfoConfig.getInstance().autoCallStatus
        // By the time the click listener runs, isChecked already holds the toggled state, so the
        // new value is what gets sent.
        autoCall.setOnClickListener { presenter?.setAutoCall(autoCall.isChecked) }
        val autoPickup = findViewById<CheckBox>(R.id.cb_auto_pickup)
        autoPickup.isChecked = UserInfoConfig.getInstance().autoPickupSwitch
        autoPickup.setOnClickListener { presenter?.setAutoPickup(autoPickup.isChecked) }

        findViewById<TextView>(R.id.tv_greeting_record).setOnClickListener { onRecordClick(it as TextView) }
        playView.setOnClickListener { onPlayClick() }
        findViewById<TextView>(R.id.tv_greeting_cancel).setOnClickListener {
            viewModel.cancelAudio()
            // Resetting the state to 0 makes the next play tap start playback from the beginning
            // instead of resuming.
            viewModel.currentState = 0
            length = 0
            status.setText(R.string.greeting_none)
        }
        findViewById<TextView>(R.id.tv_greeting_upload).setOnClickListener {
            // Nothing is uploaded until a clip has been recorded, because length is 0 at the start
            // and again after cancel.
            if (length > 0) {
                viewModel.uploadRecording(2, length, "")
            }
        }
        // When playback ends, the state returns to 0 and the labels go back to showing the
        // recorded length.
        viewModel.playFinish.observe(this) {
            viewModel.currentState = 0
            playView.setText(R.string.greeting_play)
            status.text = getString(R.string.greeting_recorded, length)
        }
        viewModel.uploadFinish.observe(this) { status.text = getString(R.string.greeting_uploaded, it.length) }
    }

    private fun onRecordClick(view: TextView) {
        // recordStart doubles as the recording flag: 0 means idle, which lets one button both
        // start and stop.
        if (recordStart == 0L) {
            viewModel.startRecording()
            recordStart = SystemClock.elapsedRealtime()
            view.setText(R.string.record_stop)
            status.setText(R.string.greeting_recording)
        } else {
            viewModel.stopRecording()
            // The elapsed time is rounded down to whole seconds, with a floor of 1, so a 700 ms
            // press gives 1 and 2500 ms gives 2.
            length = maxOf(1, ((SystemClock.elapsedRealtime() - recordStart) / 1000).toInt())
            recordStart = 0
            view.setText(R.string.record_start)
            status.text = getString(R.string.greeting_recorded, length)
        }
    }

    /** currentState: 0 nothing playing, 1 playing, 2 paused. */
    private fun onPlayClick() {
        if (length == 0) {
            return
        }
        when (viewModel.currentState) {
            0 -> viewModel.startPlayback()
            1 -> viewModel.pauseAudio()
            else -> viewModel.playAudio()
        }
        // From playing (1) a tap moves to paused (2); from nothing (0) or paused it moves to
        // playing. Trace: 0 calls startPlayback and becomes 1, the next tap pauses and becomes 2,
        // and the tap after that calls playAudio and becomes 1.
        viewModel.currentState = if (viewModel.currentState == 1) 2 else 1
        playView.setText(if (viewModel.currentState == 1) R.string.greeting_pause else R.string.greeting_play)
        status.setText(if (viewModel.currentState == 1) R.string.greeting_playing else R.string.greeting_paused)
    }

    /**
     * Sets the auto-pickup switch to the value the presenter reports.
     */
    override fun updateAutoPickup(open: Boolean) {
        findViewById<CheckBox>(R.id.cb_auto_pickup).isChecked = open
    }
}
