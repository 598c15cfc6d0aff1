/*
 * Coordinates a one-to-one audio or video call through a lazily created singleton. It sends call
 * requests, reacts to server messages about request replies, hang-ups and low balance, and drives
 * the TRTC room, camera preview, heartbeat and duration timers. Control runs from
 * startOutgoingCall or acceptIncomingCall, which first make sure the message handlers are
 * subscribed, to startCall, which enters the room and starts a 20-second heartbeat and a
 * one-second duration ticker. Remote leave events and both stop messages end in resetCallState,
 * and release resets the same state without listener callbacks. Screens attach through
 * CallListener, and the shared mutable fields are touched from timer threads, message callbacks
 * and the main thread.
 */
package com.calridex.audiochat.onevone.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.rtc.res.R;

import cn.lormedex.calridex.ui.dialog.AlertDialogs;

import com.blankj.utilcode.util.AppUtils;
import com.lormedex.calridex.blockinfo.BlockInfoHotel;
import com.lormedex.calridex.blockinfo.CallRecordEvent;
import com.lormedex.calridex.blockinfo.LoginEvent;
import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.camera.CallCameraPreview;
import com.calridex.audiochat.onevone.fragment.VideoCallRunningFragment;
import com.calridex.audiochat.onevone.http.CallApi;
import com.calridex.audiochat.onevone.models.AcceptCallResult;
import com.calridex.audiochat.onevone.models.OVOStopCallModel;
import com.calridex.audiochat.onevone.models.OnMissCoinResult;
import com.calridex.audiochat.onevone.models.OnRequestCall;
import com.calridex.audiochat.onevone.models.OnStopCallResult;
import com.calridex.audiochat.onevone.service.CallService;
import com.calridex.audiochat.onevone.viewmodel.TrtcCallingImpl;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppPreferences;
import com.gj.basemodule.utils.TimerManager;
import com.gj.basemodule.utils.FragmentUtils;
import com.gj.basemodule.utils.CallTimerUtils;
import com.gj.basemodule.utils.TimeUtils;
import com.gj.basemodule.utils.ResUtils;
import com.gj.basemodule.websocket.service.WebSocketServiceManager;
import com.zenlemex.chatpay.common.ui.RechargeLauncher;
import com.zenlemex.login.model.MFConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import lib.core.util.log.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageManager;
import tv.zenlemex.core.util.AccountUtils;

public class ChatCallManger {
    private static final String TAG = "ChatCallManger";
    /**
     * Created on the first getInstance call; the constructor subscribes message handlers and
     * registers with EventBus, so creating the instance has side effects.
     */
    private static ChatCallManger instance;

    /**
     * Null while no listener is registered. addCallListener creates a CopyOnWriteArrayList on
     * first add, and removeCallListener sets the field back to null once the last listener leaves,
     * so every reader checks for null before iterating. Copy-on-write lets the duration timer
     * thread iterate while the UI adds or removes listeners.
     */
    private volatile List<CallListener> callListeners;

    /**
     * Target of the pending outgoing request. It is set by the startOutgoingCall methods and
     * cleared after any onRequestCall reply; a reply that arrives while it is null is ignored.
     */
    private String remoteUid;
    /**
     * Set by setCallTarget; postCallRecord uses it as the other party when the local user placed
     * the call.
     */
    private String toUid;
    /**
     * TRTC user id of the remote party, taken from onRemoteUserEnterRoom or onUserVideoAvailable;
     * updatePlayView plays this id and startCall re-notifies listeners with it.
     */
    private String remoteUserId;
    private String lastUid;

    /**
     * Starts at 1 and is put back to 1 on every reset. While the duration timer runs it holds
     * whole seconds since startTime; setDuration may overwrite it only outside the room.
     */
    private long durationSeconds = 1;
    private long startTime;

    /**
     * Null means no heartbeat is running; startHeartbeat creates it only when null, and
     * cancelHeartbeat cancels it and sets it back to null.
     */
    private Timer heartbeatTimer;
    private Timer durationTimer;
    private Timer pendingTimer;

    private int roomId;
    private int callStatus;

    /**
     * Guards registerMessageHandlers against subscribing twice; release clears it after
     * unregistering so the handlers can be subscribed again.
     */
    private boolean initialized;

    private boolean videoCall = false;
    private boolean fromCallee = false;
    public boolean attached = false;
    /**
     * Set through setShowing; release resets the room state and timers only while this is false.
     */
    private boolean showing;
    /**
     * Set true in onEnterRoom and cleared by resetCallState and release; isRoomEntered and
     * isCallConnected both return it.
     */
    private boolean roomEntered;
    private boolean cameraEnabled = true;
    private boolean frontCamera = true;
    private boolean micEnabled = true;
    private boolean speakerEnabled = true;
    /**
     * Set by the onMissCoin message and kept so a screen opened later can read it through
     * hasMissCoin; cleared when startCall enters a new room or by clearMissCoin(true).
     */
    private boolean missCoin;

    /**
     * postCallRecord overwrites vipLevel and mbId with the local user's values only when the local
     * user placed the call; otherwise the previous values are sent as they stand.
     */
    public int vipLevel = 0;
    public int mbId = 0;
    public int rtcType = 0;
    public boolean notified = false;
    public int reserved = 0;
    /**
     * Log id from the latest onRequestCall reply that carried data.
     */
    public int lastLogId = 0;
    public int reservedCode = 0;

    /**
     * Weak so the manager does not keep a finished activity alive. It is set by the outgoing and
     * accept methods and read to switch fragments and to show the recharge and tip dialogs.
     */
    private WeakReference<BaseMFragmentActivity> activityRef;
    public CallCameraPreview previewView;
    public TXCloudVideoView remoteView;

    /**
     * Created once in the constructor and shown when a call request is answered with errno "101".
     */
    private RechargeLauncher payDialog;

    /**
     * onDurationChanged is called from the duration Timer's background thread as well as from
     * notifyDuration's caller, so implementations must not assume the main thread.
     */
    public interface CallListener {

        void onCallReset();

        void onUserVideoChanged(String uid, boolean show);

        /**
         * The return value is read only by the type-2 branch of the stopCall handler, which stops
         * prompting further listeners once one returns true.
         */
        boolean onStopCallPrompt(int type, String msg);

        void onRemoteStatus(String msg);

        void onDurationChanged(String time);

        void onMissCoin(String msg);

    }

    /**
     * Handlers are subscribed here, which sets initialized, so the later checks in
     * startOutgoingCall and acceptIncomingCall skip subscribing again until release clears the
     * flag.
     */
    private ChatCallManger() {
        this.registerMessageHandlers();
        EventBus.getDefault().register(this);
        payDialog = new RechargeLauncher();
    }

    /**
     * Restores the camera, front camera, mic and speaker flags to their defaults; only the fields
     * change and no TRTC call is made.
     */
    private void resetFlags() {
        cameraEnabled = true;
        frontCamera = true;
        micEnabled = true;
        speakerEnabled = true;
    }

    /**
     * The timer is set back to null because startDurationTimer returns early while it is non-null.
     */
    private void cancelDurationTimer() {
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    /**
     * Enters the TRTC room with call type 2 for video or 1 for audio, the user's own id and the
     * stored login signature, then installs a listener that replaces any earlier one. The stream
     * id given here is published only after onEnterRoom fires.
     */
    private void startTrtcRoom(int roomId, String streamId) {
        String userId = UserInfoConfig.getInstance().id;
        TrtcCallingImpl.instance.startCall(videoCall ? 2 : 1, userId, MFConfig.getInstance().userSig, roomId, streamId);

        TrtcCallingImpl.instance.getTrtcCloud().setListener(new TRTCCloudListener() {
            @Override
            public void onConnectionLost() {
                LogUtils.debug("ChatCallManger", "onConnectionLost() called", true);
                super.onConnectionLost();
            }

            @Override
            public void onTryToReconnect() {
                LogUtils.debug("ChatCallManger", "onTryToReconnect() called", true);
                super.onTryToReconnect();
            }

            @Override
            public void onCameraDidReady() {
                LogUtils.debug("ChatCallManger", "onCameraDidReady() called", true);
                super.onCameraDidReady();
            }

            @Override
            public void onMicDidReady() {
                LogUtils.debug("ChatCallManger", "onMicDidReady() called", true);
                super.onMicDidReady();
            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                LogUtils.debug("ChatCallManger", "onFirstVideoFrame() called with: s = [" + userId + "], i = [" + streamType + "], i1 = [" + width + "], i2 = [" + height + "]", true);
                super.onFirstVideoFrame(userId, streamType, width, height);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                LogUtils.debug("ChatCallManger", "onUserVideoAvailable() called with: userId = [" + userId + "], available = [" + available + "]", true);
                super.onUserVideoAvailable(userId, available);
                // Only a remote stream becoming available is acted on; losing video is only
                // logged. Listeners get show=true here, and startCall re-notifies an already
                // entered room the same way.
                if (available && userId != null) {
                    remoteUserId = userId;
                    if (callListeners != null && !callListeners.isEmpty()) {
                        for (CallListener listener : callListeners) {
                            listener.onUserVideoChanged(userId, true);
                        }
                    }
                }
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                LogUtils.debug("ChatCallManger", "onUserAudioAvailable() called with: s = [" + userId + "], b = [" + available + "]", true);
                super.onUserAudioAvailable(userId, available);
            }

            @Override
            public void onWarning(int warningCode, String warningMsg, Bundle bundle) {
                LogUtils.warn("ChatCallManger", "onWarning() called with: i = [" + warningCode + "], s = [" + warningMsg + "], bundle = [" + bundle + "]");
                super.onWarning(warningCode, warningMsg, bundle);
            }

            @Override
            public void onError(int errCode, String errMsg, Bundle bundle) {
                LogUtils.debug("ChatCallManger", "onError() called with: i = [" + errCode + "], s = [" + errMsg + "], bundle = [" + bundle + "]", true);
                super.onError(errCode, errMsg, bundle);
            }

            @Override
            public void onEnterRoom(long result) {
                super.onEnterRoom(result);
                // Entering marks the call connected before publishing the local stream under the
                // id built in startCall.
                roomEntered = true;

                LogUtils.debug("ChatCallManger", "onEnterRoom() called with: l = [" + result + "]", true);
                TrtcCallingImpl.instance.getTrtcCloud().startPublishing(streamId, 0);
            }

            @Override
            public void onExitRoom(int reason) {
                super.onExitRoom(reason);
                LogUtils.info(TAG, "onExitRoom reason =  " + reason, true);
            }


            @Override
            public void onRemoteUserEnterRoom(String userId) {
                // Remembered so updatePlayView and startCall's re-notify branch know which remote
                // stream to use.
                remoteUserId = userId;
                LogUtils.debug("ChatCallManger", "onRemoteUserEnterRoom() called with: s = [" + userId + "]", true);
                super.onRemoteUserEnterRoom(userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                LogUtils.debug("ChatCallManger", "onRemoteUserLeaveRoom() called with: s = [" + userId + "], i = [" + reason + "]", true);
                // A remote leave resets the call only after this side has entered the room;
                // listeners then get onCallReset.
                if (roomEntered) {
                    resetCallState();
                }
                super.onRemoteUserLeaveRoom(userId, reason);
            }

        });
    }

    /**
     * Promotes the shadow reward flag only when the server reports the reward as unused. Example:
     * useReward 0 with vdRewardShadow true sets vdReward true, posts BlockInfoHotel and clears the
     * shadow; useReward 1 only clears the shadow. The shadow is cleared in every case.
     */
    private void applyReward(OVOStopCallModel data) {
        LogUtils.record("ChatCallManger", "收到了停止通话cmd userReward: " + data.useReward + " 进行更新", true);
        if (data.useReward == 0 && MFConfig.getInstance().vdRewardShadow) {
            MFConfig.getInstance().vdReward = true;
            EventBus.getDefault().post(new BlockInfoHotel());
        }
        MFConfig.getInstance().vdRewardShadow = false;
    }

    public static ChatCallManger getInstance() {
        if (instance == null) {
            synchronized (ChatCallManger.class) {
                if (instance == null) {
                    instance = new ChatCallManger();
                }
            }
        }
        return instance;
    }

    // 自动发起的通话直接在当前通话页面中切换到通话界面
    private void switchToCallFragment() {
        // Acts only when the stored activity is a ChatCallActivity, and otherwise does nothing.
        // The running-call fragment gets remoteUid, the current room id, the current time as its
        // start and the "auto" source. Exceptions from the fragment transaction are logged and
        // swallowed.
        WeakReference<BaseMFragmentActivity> activityRef = this.activityRef;
        if (activityRef != null && activityRef.get() instanceof ChatCallActivity) {
            FragmentActivity activity = (ChatCallActivity) this.activityRef.get();
            try {
                int roomId = this.roomId;
                long currentTimeMillis = System.currentTimeMillis();
                VideoCallRunningFragment fragment = VideoCallRunningFragment.Companion.newInstance(remoteUid, "", "", roomId, currentTimeMillis, Boolean.TRUE, "auto");
                FragmentUtils.replaceFragment(activity.getSupportFragmentManager(), fragment, R.id.fl_call_container);
                LogUtils.log("TimerSys", "直接切换到通话页面");
            } catch (Exception e) {
                LogUtils.error("TimerSys", "切换页面失败: " + e.getMessage());
            }
        }
    }


    /**
     * Subscribes four command handlers with this object as owner: onRequestCall, stopCall,
     * onStopCall and onMissCoin. release unregisters them through unregister(this) and clears
     * initialized, so they can be subscribed again.
     */
    public void registerMessageHandlers() {
        // Without this guard every handler would be subscribed again and each message would be
        // handled twice.
        if (this.initialized) {
            return;
        }

        MessageManager.getInstance().register(this);
        registerRequestCallHandler();
        //停止通话
        MessageManager.getInstance().subscribe(new MessageHandler<OnStopCallResult>(OnStopCallResult.class) {
            @Override
            public void onMessage(MessageInfo message, OnStopCallResult stopCallResult) {
                // The remote side ended a connected call. Listeners, or a toast when none are
                // registered, are prompted according to data.type; then the call is reset, the
                // call record is posted and TimerManager is restarted.
                LogUtils.log("ChatCallManger", "onMessageReceive: CMD_STOP_CALL: 通话被对方挂断（已接通）");

                OVOStopCallModel data = stopCallResult.data;

                LogUtils.debug("ChatCallManger", "收到stopCall的cmd:" + (data != null ? data.logId + "" : ""), true);

                // A message without data is dropped entirely, so the call state is not reset in
                // that case.
                if (data == null) return;
                applyReward(data);
                switch (data.type) {
                    // Type 1 prompts every listener with prompt type 0 and the remote hang-up
                    // text.
                    case 1:
                        if (callListeners != null && callListeners.size() > 0) {
                            for (CallListener listener : callListeners) {
                                listener.onStopCallPrompt(0, AccountUtils.getString(R.string.rtc_remote_hang_up));
                            }
                        } else {
                            AccountUtils.showToast(R.string.rtc_remote_hang_up);
                        }
                        break;

                    // Type 2 prompts with prompt type 1 and the fee text until a listener returns
                    // true.
                    case 2:
                        if (callListeners != null && callListeners.size() > 0) {
                            for (CallListener listener : callListeners) {
                                if (listener.onStopCallPrompt(1, AccountUtils.getString(R.string.rtc_remote_hang_up_fee))) {
                                    // This break leaves only the listener loop, so listeners after
                                    // the first one that returns true are not prompted.
                                    break;
                                }
                            }
                        } else {
                            AccountUtils.showToast(R.string.rtc_remote_hang_up_fee);
                        }
                        break;

                    // Type 0 prompts unless extra is "phone" or "timeout", in which case it stays
                    // silent; any other type gives no prompt but still resets below.
                    case 0:
                        if (!("phone".equals(data.extra) || "timeout".equals(data.extra))) {
                            if (callListeners != null && callListeners.size() > 0) {
                                for (CallListener listener : callListeners) {
                                    listener.onStopCallPrompt(0, AccountUtils.getString(R.string.rtc_hang_up));
                                }
                            } else {
                                AccountUtils.showToast(R.string.rtc_hang_up);
                            }
                        }
                        break;

                    default:
                        break;
                }
                // The reset runs after the prompts, so listeners see the stop prompt before
                // onCallReset.
                resetCallState();
                //发送通话记录
                postCallRecord(data);

                // Starts TimerManager again with the current CallTimerUtils config once the call
                // has ended.
                TimerManager.getInstance().setConfig(CallTimerUtils.getConfig()).start();

            }
        }, "stopCall", this);
        MessageManager.getInstance().subscribe(new MessageHandler<OnStopCallResult>(OnStopCallResult.class) {
            @Override
            public void onMessage(MessageInfo message, OnStopCallResult stopCallResult) {
                // The local user's own hang-up. Unlike stopCall, the state is reset even when data
                // is null, and the record is posted before the reward is applied.
                LogUtils.log("ChatCallManger", "onMessageReceive: CMD_ON_STOP_CALL: 本人主动挂断电话（已接通）");
                OVOStopCallModel data = stopCallResult.data;
                LogUtils.debug("ChatCallManger", "收到onStopCall的cmd:" + (data != null ? data.logId + "" : ""), true);
                resetCallState();
                if (data != null) {
                    postCallRecord(data);
                    applyReward(data);
                }
                // The prompt is skipped only when data is present and extra is "phone" or
                // "timeout"; null data still prompts.
                if (!(data != null && ("phone".equals(data.extra) || "timeout".equals(data.extra)))) {
                    int res;
                    // Example: duration 0 or null data picks rtc_call_cut_meow, while duration 45
                    // picks rtc_call_cut.
                    if (data == null || data.duration == 0) {
                        res = R.string.rtc_call_cut_meow;
                    } else {
                        res = R.string.rtc_call_cut;
                    }
                    if (callListeners != null && callListeners.size() > 0) {
                        for (CallListener listener : callListeners) {
                            listener.onStopCallPrompt(0, AccountUtils.getString(res));
                        }
                    } else {
                        AccountUtils.showToast(res);
                    }
                }

                TimerManager.getInstance().setConfig(CallTimerUtils.getConfig()).start();
            }
        }, "onStopCall", this);
        MessageManager.getInstance().subscribe(new MessageHandler<OnMissCoinResult>(OnMissCoinResult.class) {
            @Override
            public void onMessage(MessageInfo message, OnMissCoinResult missCoinResult) {
                LogUtils.log("ChatCallManger", "onMessageReceive: CMD_ON_MISS_COIN:余额不足");
                // The flag is set even when no listener is registered, and no toast is shown in
                // that case.
                missCoin = true;
                if (callListeners != null && callListeners.size() > 0) {
                    for (CallListener listener : callListeners) {
                        listener.onMissCoin(missCoinResult.msg);
                    }
                }
            }
        }, "onMissCoin", this);

        // Set only after every subscription above has been made.
        this.initialized = true;
    }

    /**
     * Posts a CallRecordEvent for two cases. The first is msgType 1 with a non-empty msg when the
     * local user is fromUid: the text is msg and the flag argument is true. The second is msgType
     * 0: the text is the total-time label followed by the formatted duration, with flag false. Any
     * other msgType, or msgType 1 from the remote side, posts nothing. Example: msgType 0,
     * duration 65 on a video call gives the video total label plus formatDuration(65).
     */
    public void postCallRecord(OVOStopCallModel data) {
        if (data.msgType == 1 && data.msg != null && !data.msg.isEmpty() && UserInfoConfig.getInstance().id.equals(data.fromUid)) {
            // The condition above already requires the local user to be fromUid, so in this branch
            // toName is always toUid.
            String toName = UserInfoConfig.getInstance().id.equals(data.fromUid) ? toUid : UserInfoConfig.getInstance().id;
            String fromName = data.msg;
            if (UserInfoConfig.getInstance().id.equals(data.fromUid)) {
                vipLevel = UserInfoConfig.getInstance().vipLevel;
                mbId = UserInfoConfig.getInstance().mbId;
            }
            EventBus.getDefault().post(new CallRecordEvent(data.fromUid, toName, fromName, isVideoCall(), true, vipLevel, mbId, "", data.intimacy, data.intimacyLevel, data.nextIntimacy));
        } else if (data.msgType == 0) {
            // toName is toUid when the local user placed the call, and the local user's own id
            // otherwise.
            String toName = UserInfoConfig.getInstance().id.equals(data.fromUid) ? toUid : UserInfoConfig.getInstance().id;
            String fromName = AccountUtils.getString(isVideoCall() ? R.string.rtc_total_video_call_time : R.string.rtc_total_call_time) + TimeUtils.formatDuration(data.duration);
            if (UserInfoConfig.getInstance().id.equals(data.fromUid)) {
                vipLevel = UserInfoConfig.getInstance().vipLevel;
                mbId = UserInfoConfig.getInstance().mbId;
            }

            EventBus.getDefault().post(new CallRecordEvent(data.fromUid, toName, fromName, isVideoCall(), false, vipLevel, mbId, "", data.intimacy, data.intimacyLevel, data.nextIntimacy));
        }
    }

    public boolean isRoomEntered() {
        return roomEntered;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isMicEnabled() {
        return micEnabled;
    }

    public boolean hasMissCoin() {
        return missCoin;
    }


    /**
     * Clears the flag only when the argument is true; false leaves it unchanged.
     */
    public void clearMissCoin(boolean missCoin) {
        if (missCoin) {
            this.missCoin = false;
        }
    }

    /**
     * Returns the same flag as isRoomEntered.
     */
    public boolean isCallConnected() {
        return roomEntered;
    }

    public boolean isShowing() {
        return showing;
    }

    public boolean isShowingInRoom() {
        return roomEntered && showing;
    }

    /**
     * Reports the speaker state stored by setSpeakerEnabled, not the mic state.
     */
    public boolean isAudioEnabled() {
        return speakerEnabled;
    }

    /**
     * Constant true, which sends startCall down its remoteUserId branch.
     */
    public boolean isOneToOne() {
        return true;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    /**
     * Goes straight to TRTC; cameraEnabled is left unchanged.
     */
    public void muteLocalVideo(boolean mute) {
        TrtcCallingImpl.instance.getTrtcCloud().muteLocalVideo(mute);
    }

    /**
     * Runs two independent stages. Outside the room it stops the audio call, unregisters the
     * handlers, clears the flags, detaches the TRTC listener and destroys the preview. When not
     * showing it clears the room state and timers like resetCallState, but without listener
     * callbacks. With neither in room nor showing both stages run; in the room and showing,
     * nothing happens.
     */
    public void release() {
        if (!roomEntered) {
            TrtcCallingImpl.instance.stopAudioCall();
            MessageManager.getInstance().unregister(this);
            // Cleared after unregistering so the next outgoing or accepted call subscribes the
            // handlers again.
            this.initialized = false;
            resetFlags();
            TrtcCallingImpl.instance.getTrtcCloud().setListener(null);
            remoteView = null;
            if (previewView != null) {
                try {
                    previewView.stopPreview();
                    previewView.onDestroy();
                } catch (Exception e) {
                    LogUtils.error("ChatCallManger", "Camera destroy failed: " + e.getMessage());
                } finally {
                    // The preview reference is dropped even if the camera throws while stopping,
                    // so a later startPreview begins from a fresh view.
                    previewView = null;
                }
            }

        }

        // Unlike resetCallState, this path sends no onCallReset to listeners.
        if (!this.showing) {
            this.roomEntered = false;
            this.cancelHeartbeat();
            this.cancelDurationTimer();
            this.durationSeconds = 1;
            resetFlags();
            TrtcCallingImpl.instance.stopAudioCall();
        }
    }

    /**
     * Pushes the current durationSeconds, formatted, to listeners on the caller's thread, for
     * example right after setDuration.
     */
    public void notifyDuration() {
        String time = TimeUtils.formatDuration(this.durationSeconds);
        if (callListeners != null && callListeners.size() > 0) {
            for (CallListener listener : callListeners) {
                listener.onDurationChanged(time);
            }
        }
    }

    /**
     * Removing a listener that is not registered changes nothing. The list is set to null once
     * empty so addCallListener builds a new one.
     */
    public void removeCallListener(CallListener listener) {
        LogUtils.debug("ChatCallManger", "removeCallListener() called with: listener = [" + listener + "]", true);
        if (callListeners != null && callListeners.size() > 0) {
            callListeners.remove(listener);
            if (callListeners.size() == 0) {
                callListeners = null;
            }
        }
    }

    public void stopSocket() {
        WebSocketServiceManager.getInstance().stop();
    }

    /**
     * The TRTC speaker is switched first, and the flag read by isAudioEnabled is updated after it.
     */
    public void setSpeakerEnabled(boolean enabled) {
        TrtcCallingImpl.instance.setSpeakerOn(enabled);
        this.speakerEnabled = enabled;
    }


    /**
     * Updates only the flag; toggleCameraPreview is what actually opens or closes the camera.
     */
    public void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    /**
     * Updates only the flag; switchCamera passes the stored value to TRTC.
     */
    public void setFrontCamera(boolean frontCamera) {
        this.frontCamera = frontCamera;
    }

    public void setAttached(boolean attached) {
        this.attached = attached;
    }

    /**
     * The showing state is also forwarded to the web socket manager.
     */
    public void setShowing(boolean showing) {
        this.showing = showing;
        WebSocketServiceManager.getInstance().setCallShowing(showing);
    }

    public void setVideoCall(boolean videoCall) {
        this.videoCall = videoCall;
    }

    public void switchCamera() {
        TrtcCallingImpl.instance.switchCamera(frontCamera);
    }

    /**
     * If the same room is already entered, it only re-notifies listeners about the remote video
     * and starts nothing new. Otherwise, including the same roomId not yet entered, it clears
     * missCoin, enters the room and starts the heartbeat and duration timers, both no-ops if
     * already running. rtcType is stored in either case. Example: own id "42" and roomId 7 give
     * the stream id "s-42-7".
     */
    public void startCall(int roomId, int rtcType) {
        this.rtcType = rtcType;

        LogUtils.verbose("ChatCallManger", "startCall " + roomId + "    isPlaying:" + roomEntered, true);

        if (this.roomEntered && this.roomId == roomId) {
            if (callListeners != null && callListeners.size() > 0) {
                for (CallListener listener : callListeners) {
                    if (isOneToOne()) {
                        if (remoteUserId != null) {
                            listener.onUserVideoChanged(remoteUserId, true);
                        }
                    } else {
                        if (lastUid != null) {
                            listener.onUserVideoChanged(lastUid, true);
                        }
                    }
                }
            }
        } else {
            this.missCoin = false;
            this.roomId = roomId;
            startTrtcRoom(roomId, "s-" + UserInfoConfig.getInstance().id + "-" + roomId);
            // getInstance returns this same singleton, so these start this object's timers.
            ChatCallManger.getInstance().startHeartbeat();
            ChatCallManger.getInstance().startDurationTimer();
        }
    }

    /**
     * Sends the request with auto false and remembers the target and activity for the
     * onRequestCall reply, which opens ChatCallActivity unless the reply's source is "auto".
     */
    public void startOutgoingCall(BaseMFragmentActivity activity, String targetUserId, int callType) {
        if (!this.initialized) this.registerMessageHandlers();
        CallApi.requestCall(targetUserId, callType, null, false);
        this.remoteUid = targetUserId;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Same as startOutgoingCall, but passes the auto flag with the request; the reply's source
     * field decides whether the call switches fragments in place.
     */
    public void startOutgoingCallAuto(BaseMFragmentActivity activity, String targetUserId, int callType, boolean auto) {
        if (!initialized) {
            registerMessageHandlers();
        }
        CallApi.requestCall(targetUserId, callType, null, auto);
        this.remoteUid = targetUserId;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The first heartbeat is sent at once, then every 20000 ms (20 s) on the Timer thread. A
     * second call while the timer exists returns without scheduling another.
     */
    public void startHeartbeat() {
        if (heartbeatTimer == null) {
            heartbeatTimer = new Timer();
        } else {
            return;
        }
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                CallApi.sendHeartbeat();
            }
        }, 0, 20000);
    }

    /**
     * Starts CallService only when it is not already running. Any exception, such as the platform
     * refusing a service start while the app is in the background, is printed and swallowed.
     */
    public void startCallService() {
        LogUtils.log(TAG, "startCallService: isAppForeground= " + AppUtils.isAppForeground() + "," + "Build.VERSION.SDK_INT= " + Build.VERSION.SDK_INT);
        try {
            if (!ResUtils.isServiceRunning(AccountUtils.getContext(), CallService.class)) {
                Intent intent = new Intent(AccountUtils.getContext(), CallService.class);
                AccountUtils.getContext().startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the view in remoteView, which release clears, and plays the given stream id into it.
     */
    public void startRemoteView(@NonNull String streamID, @NonNull TXCloudVideoView textureView) {
        remoteView = textureView;
        TrtcCallingImpl.instance.getTrtcCloud().startRemoteView(streamID, textureView);
    }

    /**
     * Replaces any stored preview, starts it with the current frontCamera flag, then applies the
     * mute; the result is always true.
     */
    public boolean startPreview(@NonNull CallCameraPreview view, boolean mute) {
        LogUtils.debug("ChatCallManger", "startPreview() called with: previewView = [" + view + "]", true);
        previewView = view;
        previewView.startPreview(TrtcCallingImpl.instance.getTrtcCloud(), frontCamera);
        TrtcCallingImpl.instance.getTrtcCloud().muteLocalVideo(mute);
        return true;
    }

    /**
     * Elapsed time comes from the wall clock, not a tick count, so a late tick still shows the
     * right value. Example: startTime 10000 ms and a tick at 73500 ms give 63 s. The first tick
     * runs at once and shows 0, replacing the initial 1.
     */
    public void startDurationTimer() {
        if (durationTimer != null) {
            return;
        }
        durationTimer = new Timer();
        startTime = System.currentTimeMillis();
        durationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                durationSeconds = (System.currentTimeMillis() - startTime) / 1000;
                String duration = TimeUtils.formatDuration(durationSeconds);
                // A local copy is read because removeCallListener can set the field to null
                // between the check and the loop.
                List<CallListener> listeners = callListeners;
                if (listeners != null && listeners.size() > 0) {
                    for (CallListener listener : listeners) {
                        listener.onDurationChanged(duration);
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * A null or empty id is ignored. Otherwise it ensures handlers, stores the activity, clears
     * the call notification and opens ChatCallActivity for accepting with the given duration and
     * result; no TRTC call is made here.
     */
    public void acceptIncomingCall(BaseMFragmentActivity activity, String remoteUserId, AcceptCallResult result, int duration) {
        if (TextUtils.isEmpty(remoteUserId)) {
            return;
        }

        if (!this.initialized) {
            this.registerMessageHandlers();
        }

        this.activityRef = new WeakReference<>(activity);
        CallService.cancelNotification();
        ChatCallActivity.startForAccept(AccountUtils.getContext(), remoteUserId, 4, duration, true, true, result);
    }

    /**
     * Shared by remote leave and both stop handlers. It clears roomEntered, both timers and the
     * duration, then notifies listeners with onCallReset; it does not leave the TRTC room or reset
     * the device flags.
     */
    public synchronized void resetCallState() {
        this.roomEntered = false;
        this.cancelHeartbeat();
        this.cancelDurationTimer();
        this.durationSeconds = 1;

        if (callListeners != null && callListeners.size() > 0) {
            for (CallListener listener : callListeners) {
                listener.onCallReset();
            }
        }
    }

    public synchronized void cancelHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Stops the preview and mutes local video while keeping previewView, so release can still
     * destroy it. Failures are logged and swallowed.
     */
    public void stopPreview() {
        try {
            if (previewView != null) previewView.stopPreview();
            TrtcCallingImpl.instance.getTrtcCloud().muteLocalVideo(true);
        } catch (Exception e) {
            LogUtils.error("ChatCallManger", "stopPreview failed: " + e.getMessage());
        }
    }


    /**
     * Duplicates are allowed; a listener added twice gets every callback twice, and one
     * removeCallListener call removes only its first occurrence.
     */
    public void addCallListener(CallListener listener) {
        if (callListeners == null) {
            callListeners = new CopyOnWriteArrayList<>();
        }
        callListeners.add(listener);
    }

    /**
     * Switches the live preview when there is one, and stores the choice either way for the next
     * startPreview or switchCamera.
     */
    public void switchPreviewCamera(boolean front) {
        if (previewView != null) {
            previewView.switchCamera(front);
        }
        this.frontCamera = front;
    }

    /**
     * Runs on the main thread for each LoginEvent and starts the socket and call service only when
     * the user is logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(LoginEvent event) {
        startServicesIfLoggedIn();
    }

    /**
     * Handles the reply to a call request. Errno "0" opens the call screen, or switches fragments
     * for an "auto" source; "101" shows the recharge dialog; 60003 shows a tip dialog chosen by
     * check mode; any other errno toasts the message. remoteUid is then cleared, so a repeated
     * reply is ignored.
     */
    public void registerRequestCallHandler() {
        // 正在拨出电话（未接通）
        MessageManager.getInstance().subscribe(new MessageHandler<OnRequestCall>(OnRequestCall.class) {
            @Override
            public void onMessage(MessageInfo message, OnRequestCall result) {
                LogUtils.info(TAG, "onMessageReceive:CMD_ON_REQUEST_CALL: 正在拨出电话（未接通）", true);

                if (remoteUid == null) return;
                AppPreferences.getInstance().setReceiveCallTime(String.valueOf(System.currentTimeMillis()));
                if (result.data != null) {
                    // getInstance is this same object; the log id is kept even when errno reports
                    // a failure.
                    getInstance().lastLogId = result.data.getLogId();
                }
                if ("0".equals(result.errno)) {
                    CallService.cancelNotification();
                    if (result.data != null) {
                        if (TextUtils.equals(result.data.getSource(), "auto")) {
                            // 自动发起，跳转到通话页面
                            switchToCallFragment();
                        } else {
                            // Passes whether the reply type is 0, plus the reply's rtc type, vip
                            // level, mbId and fee.
                            ChatCallActivity.startForRequest(AccountUtils.getContext(), remoteUid, 2, result.data.getType() == 0, result.data.getRtcType(), result.data.getVipLevel(), result.data.getMbId(), result.data.getFee());
                        }
                    }
                } else if ("101".equals(result.errno)) {
                    // The dialog needs a live activity, so the reply is dropped, and remoteUid
                    // kept, when the activity is gone, finishing or destroyed.
                    if (activityRef == null
                            || activityRef.get() == null
                            || activityRef.get().isFinishing()
                            || activityRef.get().isDestroyed()) return;
                    payDialog.show(activityRef.get(), 2);
                } else if (String.valueOf(60003).equals(result.errno)) {
                    if (AppConfig.getInstance().isCheckMode()) {
                        AlertDialogs.showCheckModeTip(activityRef.get());
                    } else {
                        AlertDialogs.showTip(activityRef.get());
                    }
                } else {
                    AccountUtils.showToastText(result.msg);
                }
                // Reached for every reply handled past the null check except the early return
                // above.
                remoteUid = null;
            }
        }, "onRequestCall", this);
    }

    /**
     * Plays the remote user id learned from room callbacks into the view, which is also stored for
     * release to clear.
     */
    public void updatePlayView(TXCloudVideoView textureView) {
        remoteView = textureView;
        LogUtils.debug("ChatCallManger", "updatePlayView() called with: remoteUserId = [" + remoteUserId + "], view = [" + textureView + "]", true);
        TrtcCallingImpl.instance.getTrtcCloud().startRemoteView(remoteUserId, textureView);
    }

    public void updatePlayViewIfNotNull(TXCloudVideoView textureView) {
        if (textureView != null) {
            updatePlayView(textureView);
        }
    }

    /**
     * 未进入房间时设置通话持续时间。
     */
    public void setDuration(long duration) {
        // Inside the room the duration timer rewrites this field every second from startTime.
        if (!this.roomEntered) {
            this.durationSeconds = duration;
        }
    }

    /**
     * Turning on pauses the preview, removes its view and adds it back to the same parent, then
     * resumes it; the view must already have a parent. Adding without an index appends it as the
     * last child, so it draws above its siblings. Turning off pauses the preview and closes the
     * TRTC camera. cameraEnabled follows the argument in both cases.
     */
    public void toggleCameraPreview(boolean isPreviewOn) {
        if (isPreviewOn) {
            if (previewView != null) {
                previewView.onPause();
                ViewGroup parent = (ViewGroup) previewView.get().getParent();
                parent.removeView(previewView.get());
                parent.addView(previewView.get());
                previewView.onResume();
            }
        } else {
            if (previewView != null) {
                previewView.onPause();
            }
            TrtcCallingImpl.instance.closeCamera();
        }

        this.cameraEnabled = isPreviewOn;
    }

    public void setMicEnabled(boolean enabled) {
        this.micEnabled = enabled;
        // true means the mic is on, so TRTC is told to mute with the inverse value.
        TrtcCallingImpl.instance.muteMic(!enabled);
    }

    public int getRoomId() {
        return roomId;
    }

    public String getToUid() {
        return toUid;
    }

    /**
     * Does nothing while logged out; otherwise starts the web socket, then the call service.
     */
    public void startServicesIfLoggedIn() {
        if (!AppPreferences.getInstance().logged) {
            return;
        }
        WebSocketServiceManager.getInstance().start(AccountUtils.getContext());
        startCallService();
    }

    /**
     * toUid feeds postCallRecord; fromCallee is only stored.
     */
    public void setCallTarget(String uid, boolean fromCallee) {
        this.toUid = uid;
        this.fromCallee = fromCallee;
    }
}
