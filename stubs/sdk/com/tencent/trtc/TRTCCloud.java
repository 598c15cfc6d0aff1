/*
 * SDK stand-in for Tencent TRTC (real-time audio and video rooms); no media is captured, sent or
 * drawn. The room service is the app's API server stand-in, reached on the app's API domain
 * (AppPreferences.targetIP): enterRoom posts /trtc/enterRoom and answers onEnterRoom with the
 * elapsed time (a negative code when the server can't be reached), then reports the users already
 * in the room; exitRoom posts /trtc/exitRoom and answers onExitRoom. Other users entering or
 * leaving arrive as the server's "trtcRoom" push on the app's socket (MessageManager). Mute,
 * preview, speaker, camera and publishing calls keep their state. Callbacks run on the main thread.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.gj.basemodule.prefs.AppPreferences;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageManager;

public class TRTCCloud {

    private static TRTCCloud instance;
    private static int logLevel;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;
    private TRTCCloudDef.TRTCVideoEncParam encoderParam;
    private boolean videoScene;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    private boolean customCapture;
    private boolean localAudio;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean frontCamera = true;
    private TXCloudVideoView localView;
    private String publishingStream;

    /** The server's notice of another user entering or leaving a room. */
    public static class RoomEvent {
        public int roomId;
        public String userId;
        /** "enter" or "leave". */
        public String event;
    }

    private TRTCCloud() {
        MessageManager.getInstance().subscribe(new MessageHandler<RoomEvent>(RoomEvent.class) {
            @Override
            public void onMessage(MessageInfo info, RoomEvent event) {
                if (params != null && event.roomId == params.roomId && !event.userId.equals(params.userId)) {
                    remoteUser(event.userId, "enter".equals(event.event));
                }
            }
        }, "trtcRoom", this);
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCCloud();
        }
        return instance;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        this.encoderParam = param;
    }

    public void enableCustomVideoCapture(boolean enable) {
        this.customCapture = enable;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        this.params = params;
        this.videoScene = scene == TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL;
        long start = SystemClock.elapsedRealtime();
        new Thread(() -> {
            // Only roomId and userId are sent to the server. Here sdkAppId and userSig are not
            // checked, unlike TRTC, which authenticates the user with them when entering a room.
            JsonElement reply = post("/trtc/enterRoom", params.roomId, params.userId);
            main.post(() -> {
                if (this.params != params) {
                    return;
                }
                if (reply == null) {
                    if (listener != null) {
                        listener.onEnterRoom(-1);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
                }
                for (JsonElement user : reply.getAsJsonObject().getAsJsonArray("users")) {
                    if (!user.getAsString().equals(params.userId)) {
                        remoteUser(user.getAsString(), true);
                    }
                }
            });
        }).start();
    }

    public void exitRoom() {
        TRTCCloudDef.TRTCParams left = params;
        params = null;
        remoteViews.clear();
        if (left == null) {
            return;
        }
        // onExitRoom(0) is posted once the request returns, whether the server answered or not,
        // since post's null reply is not checked here.
        new Thread(() -> {
            post("/trtc/exitRoom", left.roomId, left.userId);
            main.post(() -> {
                if (listener != null) {
                    listener.onExitRoom(0);
                }
            });
        }).start();
    }

    private void remoteUser(String userId, boolean entered) {
        if (listener == null) {
            return;
        }
        // Audio is reported as available for every user who enters, and video for every user in a
        // video-call scene, whether or not that user sends media. TRTC itself reports these only
        // once the remote user actually starts sending audio or video.
        if (entered) {
            listener.onRemoteUserEnterRoom(userId);
            listener.onUserAudioAvailable(userId, true);
            if (videoScene) {
                listener.onUserVideoAvailable(userId, true);
            }
        } else {
            if (videoScene) {
                listener.onUserVideoAvailable(userId, false);
            }
            listener.onRemoteUserLeaveRoom(userId, 0);
        }
    }

    /** Posts the room and user to the room service; its data, or null when it can't be reached. */
    private static JsonElement post(String path, int roomId, String userId) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppPreferences.getInstance().targetIP + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("roomId=" + roomId + "&userId=" + URLEncoder.encode(String.valueOf(userId), "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                JsonObject body = JsonParser.parseString(scanner.hasNext() ? scanner.next() : "{}").getAsJsonObject();
                return body.has("code") && body.get("code").getAsInt() == 0 ? body.get("data") : null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void startLocalAudio() {
        localAudio = true;
    }

    public void stopLocalAudio() {
        localAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public void muteLocalVideo(boolean mute) {
        localVideoMuted = mute;
    }

    public void setAudioRoute(int route) {
        audioRoute = route;
    }

    public int getAudioRoute() {
        return audioRoute;
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
        if (view != null) {
            view.setStreaming(true);
        }
    }

    public void stopLocalPreview() {
        if (localView != null) {
            localView.setStreaming(false);
            localView = null;
        }
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        if (view != null) {
            remoteViews.put(userId, view);
            view.setStreaming(true);
        }
    }

    public void stopRemoteView(String userId) {
        TXCloudVideoView view = remoteViews.remove(userId);
        if (view != null) {
            view.setStreaming(false);
        }
    }

    public void startPublishing(String streamId, int streamType) {
        publishingStream = streamId;
    }

    public void stopPublishing() {
        publishingStream = null;
    }

    /** The network speed test: the stand-in has no network to measure and reports nothing. */
    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
    }

    public boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    public boolean isLocalVideoMuted() {
        return localVideoMuted;
    }
}
