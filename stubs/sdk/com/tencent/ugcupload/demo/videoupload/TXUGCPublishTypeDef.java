/*
 * SDK stand-in: the types of the Tencent VOD upload demo classes that the app names (publish
 * parameters, result and listener), for TXUGCPublish below.
 */
package com.tencent.ugcupload.demo.videoupload;

public class TXUGCPublishTypeDef {

    /** publishVideo's codes: started, or a parameter is missing. */
    public static final int PUBLISH_RESULT_OK = 0;
    public static final int PUBLISH_RESULT_PARAM_ERROR = 1012;
    /** retCode of a failed or cancelled upload. */
    public static final int PUBLISH_RESULT_UPLOAD_FAILED = 1003;

    public static class TXPublishParam {
        public String signature;
        public String videoPath;
        public String coverPath;
        /**
         * enableResume is never read by this stub's TXUGCPublish. The real upload uses it to
         * resume interrupted uploads.
         */
        public boolean enableResume;
    }

    public static class TXPublishResult {
        public int retCode;
        public String descMsg;
        public String videoId;
        public String videoURL;
        public String coverURL;
    }

    public interface ITXVideoPublishListener {
        void onPublishProgress(long uploadBytes, long totalBytes);

        void onPublishComplete(TXPublishResult result);
    }
}
