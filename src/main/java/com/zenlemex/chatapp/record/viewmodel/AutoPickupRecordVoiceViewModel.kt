/*
 * Drives voice recording, playback and upload for the UI by forwarding each call to one
 * AudioRepository built from the application. Repository callbacks push playback start, playback
 * finish and upload results into private LiveData exposed read-only, and the repository is
 * released when the ViewModel is cleared.
 */
package com.zenlemex.chatapp.record.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gj.rong.model.AudioStatus
import com.zenlemex.chatapp.record.model.AudioUrlsBean
import com.zenlemex.chatapp.record.viewbinder.AudioRepository

class AutoPickupRecordVoiceViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: AudioRepository = AudioRepository(application)
    private val _uploadFinish = MutableLiveData<AudioUrlsBean>()
    val uploadFinish: LiveData<AudioUrlsBean> = _uploadFinish

    private val _playFinish = MutableLiveData<Boolean>()
    val playFinish: LiveData<Boolean> = _playFinish

    private val _playStart = MutableLiveData<Boolean>()
    val playStart: LiveData<Boolean> = _playStart

    private val _audioStatus = MutableLiveData<AudioStatus>()
    val audioStatus: LiveData<AudioStatus> = _audioStatus
    var currentState: Int = 0
    fun stopAudio(){
        repository.stopAudio()
    }
    fun startRecording() {
        repository.startRecording()
    }

    fun stopRecording() {
        repository.stopRecording()
    }

    fun playAudio() {
        repository.playAudio()
    }

    fun startPlayback() {
        // The repository gets the playStart LiveData itself to update, while the finish callback
        // sets playFinish to true.
        repository.startPlayback(_playStart, {
            _playFinish.value = true
        })
    }

    fun pauseAudio() {
        repository.pauseAudio()
    }

    fun cancelAudio() {
        repository.cancelAudio()
    }
    override fun onCleared() {
        // Releasing here ties the repository's lifetime to this ViewModel, so no call should reach
        // it afterwards.
        repository.release()
    }

    fun uploadRecording(type: Int, length: Int, text: String) {
        // The callback assigns value directly, which LiveData allows only on the main thread, so
        // the repository must invoke it there.
        repository.upload(type, length, text, { data ->
            _uploadFinish.value = data
        })
    }
}
