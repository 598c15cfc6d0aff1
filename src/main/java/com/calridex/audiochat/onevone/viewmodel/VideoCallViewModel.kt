/*
 * Holds UI state for a call screen: LiveData for voice-up, headset, small-view, gift-panel and
 * waiting-tip values, plus plain flags. Camera facing and camera enable are forwarded to the
 * ChatCallManger singleton, and the facing is always read back from it. A java.util.Timer counts
 * down once a second to a caller's listener, and starting a countdown stops the previous one. An
 * Rx interval, started when the view model is built, cycles dots and draws random waiting tips
 * until tips run out or onCleared disposes it.
 */
package com.calridex.audiochat.onevone.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lormedex.calridex.common.RxSchedulers
import com.calridex.audiochat.onevone.common.ChatCallManger
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import lib.core.util.log.LogUtils
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class VideoCallViewModel(application: Application) : AndroidViewModel(application) {
    private var mTimer: Timer? = null

    var tips: String? = null
    var feeMsg: String? = null
    var isCallOutOnBackground = false

    // The manager keeps the current camera facing; reads always go to it
    var isFrontCamera: Boolean = ChatCallManger.getInstance().isFrontCamera
        get() = ChatCallManger.getInstance().isFrontCamera
        set(value) {
            field = value
            ChatCallManger.getInstance().isFrontCamera = field
        }

    private var _voiceUp = MutableLiveData<Boolean>()
    val isVoiceUp: LiveData<Boolean> = _voiceUp
    private var _isHeadsetPlugin = MutableLiveData<Boolean>()
    val headsetPlugin: LiveData<Boolean> = _isHeadsetPlugin

    var isCameraEnable = true
        set(value) {
            field = value
            // Every assignment, even of an unchanged value, reaches the manager's
            // setCameraEnabled.
            ChatCallManger.getInstance().setCameraEnabled(field)
        }

    var isOtherCameraEnable = true

    var isPreviewInSmall = true

    private var _smallCallViewState = MutableLiveData<Boolean>()
    val smallCallViewState: LiveData<Boolean> = _smallCallViewState
    fun showSmallCallView() {
        // Only ever set to true in this class.
        _smallCallViewState.value = true
    }

    private val _giftPanelOpen = MutableLiveData<Byte>()
    val giftPanelOpen: LiveData<Byte> = _giftPanelOpen
    var toastMsg = MutableLiveData<String>()

    fun startCountdown(initialTime: Int, listener: (Int) -> Unit) {
        // Cancels any running countdown first, so mTimer holds at most one.
        stopCountdown()
        LogUtils.d("VideoCallViewModel", "开始倒计时")
        var remaining = initialTime
        val timer = Timer()
        mTimer = timer
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread, not the main thread.
                listener.invoke(remaining)
                // The listener gets initialTime down to 0, so initialTime + 1 calls; e.g. 3 gives
                // 3, 2, 1, 0, then this countdown's own timer stops (a newer one may be in mTimer).
                if (--remaining < 0) {
                    timer.cancel()
                }
            }
        }, 0, 1000)
    }

    fun stopCountdown() {
        LogUtils.d("VideoCallViewModel", "停止倒计时")
        mTimer?.cancel()
        mTimer?.purge()
        mTimer = null
    }

    // 等待连接提示
    private val waitingTips: MutableList<String>? by lazy { mutableListOf<String>() }

    private val _currentWaitTips = MutableLiveData<String>()

    val currentWaitTips: LiveData<String> = _currentWaitTips

    private val dots = listOf(".", "..", "...")
    private val _waitTips = MutableLiveData<String>()
    val waitTips: LiveData<String> = _waitTips

    // Cycles the dots every second and picks a random tip every six ticks until none are left
    private var timerDisposable: Disposable? = Observable
        .interval(2, 1, TimeUnit.SECONDS)
        .subscribeOn(RxSchedulers.io())
        .observeOn(RxSchedulers.mainThread())
        .subscribe { t ->
            _waitTips.value = dots[(t % dots.size).toInt()]
            // For t=0, 1, 2, 3 the dots read ".", "..", "...", "." again.
            if (t % 6 == 0L) {
                if (waitingTips.isNullOrEmpty()) {
                    timerDisposable?.dispose()
                    timerDisposable = null
                } else {
                    waitingTips?.let {
                        // removeAt takes the tip out of the list, so each tip shows once and the
                        // list shrinks to empty.
                        _currentWaitTips.value = it.removeAt(Random.nextInt(it.size))
                    }
                }
            }
        }

    override fun onCleared() {
        super.onCleared()
        // Stops the interval if tips never ran out.
        timerDisposable?.dispose()
        timerDisposable = null
    }

    fun setVoiceUp(isVoiceUp: Boolean) {
        // Uses setValue, so this must be called on the main thread.
        _voiceUp.value = isVoiceUp
    }
    fun setHeadsetPlugin(pluginIn:Boolean){
        _isHeadsetPlugin.value = pluginIn
    }

    fun closeGiftPanel(){
        _giftPanelOpen.value = 0.toByte()
    }
}
