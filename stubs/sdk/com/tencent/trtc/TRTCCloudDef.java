/*
 * SDK stand-in for Tencent TRTC's definitions: the constants and parameter holders that the app
 * sets (audio route, scene, role, encoder and room parameters).
 */
package com.tencent.trtc;

public class TRTCCloudDef {

    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_APP_SCENE_AUDIOCALL = 2;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;
    public static final int TRTCRoleAnchor = 20;

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
    }

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String streamId;
        public String businessInfo;
        public int role;

        /**
         * The fifth argument is kept as streamId here, while TRTC's own TRTCParams constructor
         * takes privateMapKey in that place.
         */
        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String streamId, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.streamId = streamId;
            this.businessInfo = businessInfo;
        }
    }
}
