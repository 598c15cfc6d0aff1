/*
 * Holds at most one MediaRecorder and one MediaPlayer, both tied to a single cache file that
 * recording writes and playback and upload read. Each release path nulls its field, so later calls
 * through ?. do nothing. startRecording must be followed by stopRecording before the file holds a
 * finished clip to play or upload. cancelAudio discards the clip as well; release only frees the
 * recorder and player.
 */
package com.zenlemex.chatapp.record.viewbinder

import android.app.Application
import android.media.MediaPlayer
import android.media.MediaRecorder
import androidx.lifecycle.MutableLiveData
import com.gj.basemodule.network.RequestErrorHandler
import com.gj.basemodule.network.ResponseObserver
import com.gj.basemodule.network.UrlConstants
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import io.reactivex.Observable
import tv.common.core.network.NetworkManager
import tv.common.core.network.request.BaseRequest
import tv.common.core.network.response.JsonResponseTransformer
import tv.common.core.rx.RxSchedulerTransformer
import java.io.File

/**
 * One voice clip: records it from the microphone into the app's cache (MediaRecorder), plays,
 * pauses and cancels it (MediaPlayer), and uploads it to the server.
 */
class AudioRepository(private val application: Application) {

    /**
     * A fixed path, so every new recording replaces the last one.
     */
    val file: File = File(application.cacheDir, "voice/record.aac")
    private var recorder: MediaRecorder? = null
    private var player: MediaPlayer? = null

    fun startRecording() {
        // Releases any recorder still open, stops playback and deletes the old clip before writing
        // a new one.
        cancelAudio()
        // The voice subdirectory of the cache may not exist yet, and the recorder needs it to
        // write the file.
        file.parentFile?.mkdirs()
        // MediaRecorder requires this order: source, then format, then encoder and output file,
        // then prepare and start. A different order throws IllegalStateException.
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(file.path)
            prepare()
            start()
        }
    }

    fun stopRecording() {
        recorder?.apply {
            stop()
            release()
        }
        recorder = null
    }

    fun startPlayback(playStart: MutableLiveData<Boolean>, onFinish: () -> Unit) {
        // Releases any earlier player first, so only one plays at a time.
        stopAudio()
        player = MediaPlayer().apply {
            setDataSource(file.path)
            setOnCompletionListener { onFinish() }
            prepare()
            start()
        }
        // LiveData.setValue must be called on the main thread.
        playStart.value = true
    }

    /** Plays on from where it was paused. */
    fun playAudio() {
        player?.start()
    }

    fun pauseAudio() {
        player?.pause()
    }

    fun stopAudio() {
        player?.release()
        player = null
    }

    /** Stops recording and playing and throws the clip away. */
    fun cancelAudio() {
        // Released without stop(), since the clip is being thrown away anyway.
        recorder?.release()
        recorder = null
        stopAudio()
        file.delete()
    }

    /**
     * Like cancelAudio, but the cached file is kept.
     */
    fun release() {
        recorder?.release()
        recorder = null
        stopAudio()
    }

    fun upload(type: Int, length: Int, text: String, callback: (AudioUrlsBean) -> Unit) {
        // The request is built lazily at subscription. Its url is set after construction, the
        // reply is parsed into AudioUrlsBean and its data is unwrapped. The chain is subscribed
        // here, so the upload starts as soon as this is called.
        Observable.fromCallable {
            UploadAudioRequest(file, type, length, text).apply { url = UrlConstants.getUrl(UrlConstants.UPLOAD_AUDIO) }
        }.flatMap { NetworkManager.getInstance().upload(it) }
            .compose(JsonResponseTransformer(AudioUrlsBean::class.java))
            .map { it.data }
            .compose(RxSchedulerTransformer())
            .doOnError(RequestErrorHandler(UrlConstants.UPLOAD_AUDIO))
            .subscribe(object : ResponseObserver<AudioUrlsBean>() {
                override fun onNext(t: AudioUrlsBean) {
                    // The only path to the callback: it runs once per successful reply.
                    callback(t)
                }
            })
    }

    /**
     * Carries the clip file and the type, length and text passed to upload; upload sets url.
     */
    private class UploadAudioRequest(val file: File, val type: Int, val length: Int, val text: String) : BaseRequest()
}
