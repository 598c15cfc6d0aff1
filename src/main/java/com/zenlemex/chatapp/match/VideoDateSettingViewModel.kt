/*
 * Backs a video-dating settings screen: it keeps the current switches, settings, statistics and
 * album videos in LiveData and sends the server calls that change or reload them. Each request is
 * subscribed with a ResponseObserver and, through doOnSubscribe, added to one shared
 * CompositeDisposable that onCleared clears. The toggle methods read the current LiveData value to
 * choose which request to send. On success they write the new value back, and some also persist it
 * to UserInfoConfig. Video picking, uploading and batch saving are passed to
 * VideoSettingRepository, and the upload callbacks write their results into the caller's AlbumBean
 * objects.
 */
package com.zenlemex.chatapp.match

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gj.basemodule.common.RxBus
import com.gj.basemodule.network.ResponseObserver
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.prefs.AppLocalConfig
import com.zenlemex.chatapp.dynamic.model.VideoDynamicItem
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.AlbumBean
import com.zenlemex.chatapp.friends.model.StatisticsBean
import com.zenlemex.chatapp.friends.model.UserVideoModel
import com.zenlemex.chatapp.friends.model.VideoDateSettingBean
import com.zenlemex.chatapp.match.model.VideoDateActionRequest
import com.zenlemex.chatapp.match.model.VideoUploadItem
import com.zenlemex.chatapp.match.repository.VideoSettingRepository
import com.zenlemex.chatapp.mine.MineRepository
import com.lormedex.calridex.data.repository.UserRepository
import com.tianliao2025.liaotian.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import tv.common.core.network.response.ApiResponse
import tv.common.core.network.response.VideoActionResponse
import tv.common.core.rx.RxSchedulerTransformer
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.AccountUtils
import com.zenlemex.chatapp.event.VideoPickedEvent
import org.greenrobot.eventbus.EventBus

class VideoDateSettingViewModel : ViewModel() {
    private var videoSettingRepository: VideoSettingRepository = VideoSettingRepository.getInstance()
    /**
     * Every subscription made in this class is added here as soon as it starts, so onCleared can
     * dispose requests that are still pending; clear() also leaves the container usable.
     */
    private val disposables = CompositeDisposable()

    // 视频约会设置
    private val _settingData = MutableLiveData<VideoDateSettingBean>()
    val settingData: LiveData<VideoDateSettingBean> = _settingData

    // 视频统计
    private val _statisticsData = MutableLiveData<StatisticsBean>()
    val statisticsData: LiveData<StatisticsBean> = _statisticsData

    // 视频上传
    private val _videoLiveData = MutableLiveData<String>()
    var videoLiveData: LiveData<String> = _videoLiveData

    /**
     * Holds server error codes: startVideoDate publishes every failure code here, while
     * switchVideoDate publishes only the codes it handles itself.
     */
    private var _status = MutableLiveData<Int>()

    val status: LiveData<Int> = _status
    private val repository: FriendsRepository = FriendsRepository.getInstance()
    private val userRepository = UserRepository.getInstance()
    private val mineRepository = MineRepository.getInstance()

    /**
     * Does nothing for users who are not female. Otherwise a cached status of 1 sends a stop
     * request, and any other value, null included, sends a start request. Both requests pass true
     * so that a success shows a toast.
     */
    fun openVideoDateIfFemale() {
        if(UserInfoConfig.getInstance().isFemale) {
            if (_videoSpeedDatingStatus.value == 1) {
                stopVideoDate(true)
            } else {
                startVideoDate(true)
            }
        }
    }

    private fun startVideoDate(showTips: Boolean = false) {
        val recordCall = VideoDateActionRequest(action = "start")
        repository
            .sendVideoDateAction(recordCall)
            .doOnSubscribe {
                disposables.add(it)
            }.subscribe(object : ResponseObserver<VideoDateActionRequest>() {
                // The code is written to _status before the branch. For 50213, 50215, 50203,
                // 50214, 50202 and 60003 the method returns false, and for any other code it
                // returns true; ResponseObserver decides what that return value triggers.
                override fun onApiFailed(exception: ApiException): Boolean {
                    _status.value = exception.code
                    return when (exception.code) {
                        50213, 50215, 50203, 50214, 50202, 60003 -> {
                            false
                        }
                        else -> {
                            true
                        }
                    }
                }

                override fun onNext(t: VideoDateActionRequest) {
                    recordCall.recordSuccess()
                    // showTips defaults to false, so the opened toast appears only for callers
                    // that ask for it, as openVideoDateIfFemale does.
                    if(showTips) {
                        AccountUtils.showToast(
                            AccountUtils.getString(
                                R.string.video_speed_dating_has_opened
                            )
                        )
                    }
                }
            })
    }

    private fun stopVideoDate(showTips: Boolean) {
        // The request uses the constructor's default action. Unlike startVideoDate, the response
        // is handled by VideoDateActionObserver, which receives the same request object and the
        // tips flag.
        val recordCall = VideoDateActionRequest()

        repository
            .sendVideoDateAction(recordCall)
            .doOnSubscribe {
                disposables.add(it)
            }
            .subscribe(VideoDateActionObserver(recordCall, showTips))
    }


    /**
     * The initial value is read once from the cached user config; later changes arrive only
     * through switchVideoDate.
     */
    private var _isVideoDateOpen = MutableLiveData<Boolean>().apply {
        value = UserInfoConfig.getInstance().datingStatus == 1
    }
    val isVideoDateOpen: LiveData<Boolean> = _isVideoDateOpen

    private var _videoSpeedDatingStatus = MutableLiveData<Int>().apply {
        // Seeded from AppLocalConfig at construction; this class does not write the value
        // afterwards, so openVideoDateIfFemale keeps branching on this initial value.
        value = AppLocalConfig.getInstance().videoSpeedDatingStatus
    }
    val videoSpeedDatingStatus = _videoSpeedDatingStatus

    private var _videoRecommendStatus = MutableLiveData<Int>().apply {
        // The boolean is stored as 1 or 0 so that switchVideoRecommend can compare it with 1.
        value = if(UserInfoConfig.getInstance().autoCallStatus) {
            1
        } else {
            0
        }
    }
    val videoRecommendStatus = _videoRecommendStatus

    fun initVideoSettings(activity: Activity) {
        // A successful pick posts only the video path to EventBus, and the cover path is dropped.
        // A failed pick has no effect.
        videoSettingRepository.pickVideo(activity, object : VideoPickCallback {
            override fun onPickSuccess(videoPath: String?, coverPath: String?) {
                EventBus.getDefault().post(VideoPickedEvent(videoPath))
            }

            override fun onPickFailed() {
            }
        })
    }

    /**
     * The returned Observable is not subscribed or added to disposables here, so the caller must
     * subscribe to it and dispose it. For example, an AlbumBean with id 0 sends its videoUrl and
     * url, while one with id 12 sends both as null; id, code and fileId are always copied.
     */
    fun saveMultiVideo(videos: List<AlbumBean>): Observable<ApiResponse<VideoActionResponse>> {
        val multiVideos: MutableList<VideoUploadItem> = ArrayList(videos.size)
        for (video in videos) {
            val videoUploadItem = VideoUploadItem()
            videoUploadItem.id = video.id
            videoUploadItem.code = video.code
            videoUploadItem.fileId = video.fileId

            // 已保存的视频不再提交地址
            if (video.id != 0) {
                videoUploadItem.videoUrl = null
                videoUploadItem.url = null
            } else {
                videoUploadItem.videoUrl = video.videoUrl
                videoUploadItem.url = video.url
            }
            multiVideos.add(videoUploadItem)
        }
        return videoSettingRepository.saveMultiVideo(multiVideos)
    }


    fun postVideoLive(path: String?) {
        // postValue allows the call from a background thread; the value is delivered later on the
        // main thread.
        _videoLiveData.postValue(path)
    }

    fun uploadVideo(
        activity: FragmentActivity,
        videoPath: String,
        cover: String,
        type: Int,
        momentId: Long,
        isDynamic: Boolean,
        callBack: VideoSettingRepository.PublishCallback
    ) {
        // Types 3 and 5 go to retryPublish, and every other type goes to prepareAndPublish. For
        // example, type 2 is prepared and published; all other arguments pass through unchanged.
        if (type == 3 || type == 5) {
            videoSettingRepository.retryPublish(
                activity,
                videoPath,
                cover,
                type,
                momentId,
                isDynamic,
                callBack
            )
        } else {
            videoSettingRepository.prepareAndPublish(
                activity,
                videoPath,
                cover,
                type,
                momentId,
                isDynamic,
                callBack
            )
        }

    }

    fun switchVideoDate(status: Boolean) {
        repository
            .switchVideoDate(status)
            .doOnSubscribe {
                disposables.add(it)
            }
            .subscribe(object : ResponseObserver<VideoActionResponse>() {
                // For the listed codes the open flag is set to the opposite of the requested
                // state, that value is broadcast on RxBus, and the code goes to _status. This list
                // leaves out 50203, which startVideoDate does handle. Any other failure returns
                // true to ResponseObserver without changing state.
                override fun onApiFailed(exception: ApiException): Boolean {
                    when (exception.code) {
                        50202, 50215, 50214, 50213, 60003 -> {
                            _isVideoDateOpen.value = !status
                            RxBus.getInstance().send(!status)
                            _status.value = exception.code
                            return false
                        }
                        else -> return true
                    }
                }

                override fun onNext(t: VideoActionResponse) {
                    // Only code 0 counts as success. In that case the LiveData, the RxBus
                    // broadcast, the toast and the persisted UserInfoConfig value all take the
                    // requested state. Any other code shows the server message and leaves every
                    // state unchanged.
                    if (t.code == 0) {
                        _isVideoDateOpen.value = status
                        RxBus.getInstance().send(status)
                        val videoDateStatusTips = if (status) {
                            R.string.video_date_is_open
                        } else {
                            R.string.video_date_is_close
                        }
                        AccountUtils.showToastById(videoDateStatusTips)
                        UserInfoConfig.getInstance().switchVideoDate(status)
                    } else {
                        AccountUtils.showToast(t.message)
                    }
                }
            })
    }

    // 上传相册视频
    fun uploadAlbumVideo(
        activity: FragmentActivity,
        video: AlbumBean,
        sign: String,
        code: String,
        callback: VideoSettingRepository.PublishCallback
    ) {
        // Uploads with type 2. The wrapper callback writes the outcome into the AlbumBean the
        // caller passed, then forwards the call to the caller's callback.
        VideoSettingRepository.getInstance().uploadVideo(activity, sign, code, video.path,
            video.url,
            2,
            object : VideoSettingRepository.PublishCallback {
                override fun onSuccess() {
                    // The result is read from the repository's last publish, so it is assumed to
                    // belong to this upload. Storing fileId, the URLs and code on the bean is what
                    // lets saveMultiVideo send them later for a new video with id 0.
                    val result = videoSettingRepository.getPublishResult()
                    video.fileId = result.videoId
                    video.videoUrl = result.videoURL
                    video.url = result.coverURL
                    video.code = code
                    video.status = 1
                    callback.onSuccess()
                }

                override fun onFailure(videoPath: String?, coverPath: String?) {
                    // The bean is marked with status -1 before the caller's failure callback runs,
                    // so the callback already sees the failed state.
                    video.status = -1
                    callback.onFailure(videoPath, coverPath)
                }
            })
    }

    fun releaseSettings() {
        videoSettingRepository.cancelPublish()
    }

    fun resumeSettings() {
        videoSettingRepository.clearVideoPath()
    }

    /**
     * Clearing disposes requests still in flight, so their observers no longer write to the
     * LiveData of a ViewModel that has been cleared.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun loadVideoDateSetting() {
        videoSettingRepository.getVideoDateSetting()
            .doOnSubscribe {
                disposables.add(it)
            }
            .subscribe(object : ResponseObserver<VideoDateSettingBean>() {
                // Only success is handled here; errors get ResponseObserver's default handling.
                override fun onNext(t: VideoDateSettingBean) {
                    _settingData.value = t
                }
            })
    }

    fun loadStatistics() {
        userRepository
            .fetchStatistics()
            .doOnSubscribe {
                disposables.add(it)
            }.subscribe(object : ResponseObserver<StatisticsBean>() {
                override fun onNext(bean: StatisticsBean) {
                    _statisticsData.value = bean
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // The message is logged after the default error handling has run, and
                    // _statisticsData keeps its previous value.
                    Log.d("TAG", "onError() called with: e = " + e.message)
                }
            })
    }

    fun switchVideoRecommend() {
        // A current value of 1 sends a request to turn the feature off. Any other value, null
        // included, sends a request to turn it on.
        if ( _videoRecommendStatus.value == 1) {
            switchVideoRecommend(false)
        } else {
            switchVideoRecommend(true)
        }
    }

    /**
     * The scheduler transformer is applied, but the stream is neither subscribed nor added to
     * disposables, so the caller owns the subscription.
     */
    fun fetchVideoList(num : Int): Observable<VideoDynamicItem> =
        VideoSettingRepository
            .getInstance()
            .requestMultiVideoSign(num)
            .compose(RxSchedulerTransformer())

    // 加载用户作品集视频
    private val _videoListLiveData = MutableLiveData<List<AlbumBean>>()
    fun albumList(): LiveData<List<AlbumBean>> = _videoListLiveData

    private val _loadingState = MutableLiveData<Boolean>()
    fun loadingState(): LiveData<Boolean> = _loadingState
    fun loadUserVideos(uid: String) {
        // The loading flag is set before the request starts and is cleared in both onNext and
        // onError, so it does not stay true after either outcome.
        _loadingState.value = true
        mineRepository.fetchUserVideos(uid)
            .doOnSubscribe {
                disposables.add(it)
            }
            .subscribe(object : ResponseObserver<UserVideoModel>() {
                override fun onNext(model: UserVideoModel) {
                    _loadingState.value = false
                    // The list from the response is published as it is, without filtering or
                    // copying.
                    _videoListLiveData.value = model.dvArr
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    _loadingState.value = false
                }
            })
    }


    private fun switchVideoRecommend(status: Boolean) {
        repository.switchVideoRecommend(status)
            .doOnSubscribe {
                disposables.add(it)
            }
            .subscribe(object : ResponseObserver<VideoActionResponse>() {
                override fun onNext(t: VideoActionResponse) {
                    // On code 0 the new state is first persisted to UserInfoConfig and then
                    // mirrored into the LiveData as 1 or 0, so both stay in step with the server.
                    // The toast strings come from the other module's R class. Any other code shows
                    // the server message and leaves both values unchanged.
                    if (t.code == 0) {
                        UserInfoConfig.getInstance().autoCallStatus = status
                        _videoRecommendStatus.value = if(status) {
                            1
                        } else {
                            0
                        }
                        val videoDateStatusTips = if (status) {
                            com.lormedex.calridex.R.string.video_setting_open_auto_call
                        } else {
                            com.lormedex.calridex.R.string.video_setting_close_auto_call
                        }
                        AccountUtils.showToastById(videoDateStatusTips)
                    } else {
                        AccountUtils.showToast(t.message)
                    }
                }
            })
    }
}
