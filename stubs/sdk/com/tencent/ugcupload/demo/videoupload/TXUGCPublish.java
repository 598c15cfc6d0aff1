/*
 * SDK stand-in for the Tencent VOD upload demo's TXUGCPublish: it uploads the video and its cover
 * with the signature to the app's API server (path /ugc/upload on the API domain), reports the
 * bytes sent and the server's video id and URLs on the main thread.
 */
package com.tencent.ugcupload.demo.videoupload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gj.basemodule.network.UrlConstants;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class TXUGCPublish {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private TXUGCPublishTypeDef.ITXVideoPublishListener listener;
    private Call call;

    /**
     * Both context and customKey are ignored in this stub. The Tencent upload class uses customKey
     * to find a user's resumable-upload records, and there is no resuming here.
     */
    public TXUGCPublish(Context context, String customKey) {
    }

    public void setListener(TXUGCPublishTypeDef.ITXVideoPublishListener listener) {
        this.listener = listener;
    }

    public int publishVideo(TXUGCPublishTypeDef.TXPublishParam param) {
        if (TextUtils.isEmpty(param.signature) || TextUtils.isEmpty(param.videoPath)
                || !new File(param.videoPath).isFile()) {
            return TXUGCPublishTypeDef.PUBLISH_RESULT_PARAM_ERROR;
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("signature", param.signature);
        addFile(form, "video", param.videoPath);
        if (!TextUtils.isEmpty(param.coverPath) && new File(param.coverPath).isFile()) {
            addFile(form, "cover", param.coverPath);
        }
        RequestBody body = new Progress(form.build());
        call = CLIENT.newCall(new Request.Builder().url(UrlConstants.getUrl("/ugc/upload")).post(body).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                complete(TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_FAILED, String.valueOf(e.getMessage()), null);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                JsonObject reply = null;
                try {
                    reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // not a reply of the API: reported as a failed upload below
                }
                if (reply == null || reply.get("code").getAsInt() != 0) {
                    complete(TXUGCPublishTypeDef.PUBLISH_RESULT_UPLOAD_FAILED,
                            reply == null ? "HTTP " + response.code() : reply.get("msg").getAsString(), null);
                } else {
                    complete(0, "", reply.getAsJsonObject("data"));
                }
            }
        });
        return TXUGCPublishTypeDef.PUBLISH_RESULT_OK;
    }

    public void canclePublish() {
        if (call != null) {
            call.cancel();
        }
    }

    private static void addFile(MultipartBody.Builder form, String name, String path) {
        File file = new File(path);
        form.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    private void complete(int retCode, String message, JsonObject data) {
        TXUGCPublishTypeDef.TXPublishResult result = new TXUGCPublishTypeDef.TXPublishResult();
        result.retCode = retCode;
        result.descMsg = message;
        if (data != null) {
            result.videoId = data.get("videoId").getAsString();
            result.videoURL = data.get("videoURL").getAsString();
            result.coverURL = data.has("coverURL") ? data.get("coverURL").getAsString() : "";
        }
        main.post(() -> {
            if (listener != null) {
                listener.onPublishComplete(result);
            }
        });
    }

    /** Counts the bytes written and reports them to the listener. */
    private class Progress extends RequestBody {
        private final RequestBody body;

        Progress(RequestBody body) {
            this.body = body;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long sent;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    sent += byteCount;
                    long now = sent;
                    main.post(() -> {
                        if (listener != null) {
                            listener.onPublishProgress(now, total);
                        }
                    });
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
