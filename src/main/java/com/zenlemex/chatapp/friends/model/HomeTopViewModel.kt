/*
 * Loads data for a home top screen from several repositories as Rx streams and publishes each
 * result through a LiveData field that the screen observes. Each public method starts one request
 * and subscribes with a ResponseObserver, whose callbacks write into the matching private
 * MutableLiveData (or into plazaInfo and rankName). checkCouldBeStartVideo, getPlaza and getRank
 * add their subscriptions to getDisposables(); the other requests do not. getRecommendUser,
 * switchVideoRecommend(Boolean) and getZeroMatchIds return without a request when AppPreferences
 * reports no logged-in user. The auto-pickup and video-recommend switches change local state only
 * after the server answers with code 0.
 */
package com.zenlemex.chatapp.friends.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lormedex.calridex.model.RankDataBean
import com.lormedex.calridex.data.repository.UserRepository
import com.gj.basemodule.base.BaseViewModel
import com.gj.basemodule.common.OnSerialDialogDismissEvent
import com.gj.basemodule.network.ResponseObserver
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.prefs.AppPreferences
import com.gj.rong.room.RoomRepository
import com.gj.rong.room.model.PlazaBean
import com.zenlemex.chatapp.friends.FriendsRepository
import com.tianliao2025.liaotian.R
import lib.core.util.log.LogUtils as Logger
import tv.common.core.network.response.VideoActionResponse
import tv.common.core.rx.RxSchedulerTransformer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import tv.zenlemex.core.network.exception.ApiException
import tv.zenlemex.core.util.showToast

class HomeTopViewModel : BaseViewModel() {
    /**
     * Stays null until a getPlaza response arrives, since getPlaza is the only method that assigns
     * it.
     */
    var plazaInfo: PlazaBean.PlazaInfo? = null
    private val _isAutoGreetOpened = MutableLiveData<Boolean>()
    val isAutoGreetOpened: LiveData<Boolean> = _isAutoGreetOpened


    private val friendsRepository: FriendsRepository

    init {
        friendsRepository = FriendsRepository.getInstance()
    }

    private val _recommendUserList = MutableLiveData<List<RecommendUserBean>>()
    val recommendUserList: LiveData<List<RecommendUserBean>> = _recommendUserList
    private val _canMatch = MutableLiveData<VideoActionResponse>()
    val canMatch: LiveData<VideoActionResponse> = _canMatch
    private val _disMatch = MutableLiveData<Int>()
    val disMatch: LiveData<Int> = _disMatch
    private val _zeroMatchIds = MutableLiveData<List<String>>()
    val zeroMatchIds: LiveData<List<String>> = _zeroMatchIds

    /**
     * 共同爱好的用户头像
     */
    private val _youMayAlsoLikeList = MutableLiveData<List<String>>()
    val youMayAlsoLikeList: MutableLiveData<List<String>> = _youMayAlsoLikeList

    /**
     * Seeded from the cached UserInfoConfig.autoCallStatus as 1 for true and 0 for false;
     * switchVideoRecommend() reads 1 as "on".
     */
    private var _videoRecommendStatus = MutableLiveData<Int>().apply {
        value = if (UserInfoConfig.getInstance().autoCallStatus) 1 else 0
    }
    /**
     * The same MutableLiveData object is exposed, not a read-only LiveData view.
     */
    val videoRecommendStatus = _videoRecommendStatus


    //富豪榜第一名的昵称
    val rankName = MutableLiveData<String>()

    /**
     * 开始视频之前帮用户自动检测
     */
    fun checkCouldBeStartVideo() {
        // As in getPlaza and getRank, the subscription is added to getDisposables().
        friendsRepository
            .checkCanMatch()
            .doOnSubscribe {
                getDisposables().add(it)
            }
            .subscribe(object : ResponseObserver<VideoActionResponse>() {
                override fun onNext(t: VideoActionResponse) {
                    _canMatch.value = t
                }

                // Every API failure stores its code in _disMatch, or null when no exception is
                // given. The six listed codes return false without calling super.onApiFailed. For
                // example, 50203 sets _disMatch to 50203 and returns false, while any other code,
                // such as 40000, is passed to the base handler.
                override fun onApiFailed(e: ApiException?): Boolean {
                    _disMatch.value = e?.code
                    if (e?.code != 50203 &&
                        e?.code != 60003 &&
                        e?.code != 50202 &&
                        e?.code != 50215 &&
                        e?.code != 50214 &&
                        e?.code != 50213
                    ) {
                        return super.onApiFailed(e)
                    }
                    return false
                }
            })
    }

    fun getCommonHobbiesAvatar() {
        FriendsRepository.getInstance().getCommonHobbies()
            .subscribe(object : ResponseObserver<List<String>>() {
                override fun onNext(t: List<String>) {
                    _youMayAlsoLikeList.value = t
                }

                // super.onError is not called here; an empty list is posted so observers still get
                // a value when the request fails.
                override fun onError(e: Throwable) {
                    _youMayAlsoLikeList.value = mutableListOf()
                }
            })
    }

    fun getPlaza() {
        // Only this chain applies RxSchedulerTransformer; onNext keeps just the plazaInfo part of
        // the response.
        RoomRepository.getInstance().roomApi
            .compose(RxSchedulerTransformer())
            .doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(t: Disposable) {
                    getDisposables().add(t)
                }
            })
            .subscribe(object : ResponseObserver<PlazaBean>() {
                override fun onNext(t: PlazaBean) {
                    plazaInfo = t.plazaInfo
                }

            })
    }

    fun getRank() {
        UserRepository.getInstance().getRankData()
            .doOnSubscribe {
                getDisposables().add(it)
            }.subscribe(object : ResponseObserver<RankDataBean>() {
                override fun onNext(t: RankDataBean) {
                    // Only the first entry of richRank.all is used; when richRank or all is null,
                    // or the list is empty, rankName keeps its previous value.
                    t.richRank?.all?.let {
                        if (it.isNotEmpty()) {
                            rankName.value = it.first().nickname
                        }
                    }
                }
            })
    }


    fun getRecommendUser() {
        // With no logged-in user, nothing is requested and recommendUserList is left unchanged.
        if (!AppPreferences.getInstance().isLogged) {
            return
        }
        friendsRepository.getRecommendUsers()
            .subscribe(object : ResponseObserver<List<RecommendUserBean>>() {
                override fun onNext(t: List<RecommendUserBean>) {
                    _recommendUserList.value = t
                }

                // After the base handling, the error message is shown as a toast, logged, and an
                // OnSerialDialogDismissEvent is posted on the default EventBus.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    e.message.showToast()
                    Logger.e("mmmm", "发送下一个事件123" )
                    EventBus.getDefault().post(OnSerialDialogDismissEvent())
                }
            })
    }

    fun openOrCloseAutoPickup(open: Boolean) {
        friendsRepository.setAutoPickup(open)
            .subscribe(object : ResponseObserver<VideoActionResponse>() {
                override fun onNext(t: VideoActionResponse) {
                    // Code 0 means success: a toast is shown, the switch is saved in
                    // UserInfoConfig, and then _isAutoGreetOpened is set. Any other code only
                    // shows the server's msg and leaves the state as it was.
                    if (t.code == 0) {
                        if (open) {
                            R.string.auto_pickup_is_open.showToast()
                        } else {
                            R.string.auto_pickup_is_close.showToast()
                        }
                        UserInfoConfig.getInstance().updateAutoPickupSwitch(open)
                        _isAutoGreetOpened.value = open
                    } else {
                        t.msg.showToast()
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    e.message.showToast()
                }
            })
    }


    fun switchVideoRecommend() {
        // A status of 1 requests off; 0 or null requests on. The stored value changes only when
        // the overload below gets code 0 back.
        if (_videoRecommendStatus.value == 1) {
            switchVideoRecommend(false)
        } else {
            switchVideoRecommend(true)
        }
    }

    fun switchVideoRecommend(open: Boolean) {
        if (!AppPreferences.getInstance().isLogged) {
            return
        }
        friendsRepository.setVideoRecommend(open)
            .subscribe(object : ResponseObserver<VideoActionResponse>() {
                override fun onNext(t: VideoActionResponse) {
                    if (t.code == 0) {
                        // open is stored as 1 or 0, the same encoding used for the initial value;
                        // a nonzero code shows msg and leaves the status unchanged.
                        _videoRecommendStatus.value = if (open) 1 else 0
                    } else {
                        t.msg.showToast()
                    }
                }
            })
    }

    fun getZeroMatchIds() {
        if (!AppPreferences.getInstance().isLogged) {
            return
        }
        friendsRepository.getZeroMatchIds().subscribe(object : ResponseObserver<ZeroMatchBean>() {
            // On failure, after the base handling and a toast, an empty list is posted so
            // observers of zeroMatchIds still get a value.
            override fun onError(e: Throwable) {
                super.onError(e)
                e.message.showToast()
                _zeroMatchIds.value= mutableListOf()
            }
            override fun onNext(t: ZeroMatchBean) {
                // Publishes the uids field of the response as the id list.
                _zeroMatchIds.value = t.uids
            }
        })
    }
}
