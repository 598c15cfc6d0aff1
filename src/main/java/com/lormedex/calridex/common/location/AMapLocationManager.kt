/*
 * Wraps the AMap location client behind ILocationManager to get one position fix and pass it to a
 * LocationCallback. startLocating checks permissions and the location service, builds the client
 * if needed, attaches the shared listener and starts it. The listener routes each result by error
 * code to the callback; on success it also stores the position in UserInfoConfig and reports it
 * through UserRepository. Cleanup goes through onDestroy, which a bound Lifecycle calls on
 * ON_DESTROY; with no Lifecycle the listener calls it after the first result, so the next start
 * builds a fresh client.
 */
package com.lormedex.calridex.common.location

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.lormedex.calridex.data.repository.UserRepository
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.gj.basemodule.model.UserInfoConfig
import com.gj.basemodule.network.DefaultObserver
import lib.core.util.log.LogUtils
import tv.zenlemex.core.util.AccountUtils

/**
 * Both properties are mutable, but lifeCycle is read in init, so setting it later does not
 * register the observer; onDestroy and the listener read whatever value it holds at that time.
 */
class AMapLocationManager(override var locationListener: LocationCallback? = null
                          , override var lifeCycle: Lifecycle? = null)
    : ILocationManager {

    var mLocationClient: AMapLocationClient? = null

    /**
     * Copies only latitude and longitude, matching createClientOption, which turns off address
     * lookup.
     */
    private fun toLocationInfo(location: AMapLocation): LocationInfo {
        return LocationInfo().apply {
            setLatitude(location.latitude)
            setLongitude(location.longitude)
        }
    }

    /**
     * Requests a single high-accuracy fix, allows a cached location and skips address lookup.
     */
    private fun createClientOption(): AMapLocationClientOption {
        val option = AMapLocationClientOption()
        option.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        option.isOnceLocation = true
        option.interval = 2000
        option.isLocationCacheEnable = true
        option.isOnceLocationLatest = true
        option.isNeedAddress = false
        return option
    }

    /**
     * Lazy, so one listener instance is shared by all starts; this lets stopLocating unregister
     * the same object that setLocationListener registered.
     */
    private val mAmapLocationListener by lazy {
        object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation) {
                location.run {
                    LogUtils.log("location", "$errorCode---$errorInfo", false)
                    // Only code 0 counts as a fix. For 12 and 13, the provider check chooses
                    // between onPermissionDenied and onLocationServiceDisabled. Any other code
                    // passes the code and message to onLocationFailed.
                    when (errorCode) {
                        0 -> {
                            locationListener?.onLocationSuccess(toLocationInfo(this))
                            UserInfoConfig.getInstance().longitude = this.longitude
                            UserInfoConfig.getInstance().latitude = this.latitude
                            // The report is not awaited; DefaultObserver receives its outcome.
                            UserRepository.getInstance().reportLocation(this.longitude, this.latitude)
                                    .subscribe(DefaultObserver())
                        }
                        12, 13 -> { // 已禁止定位
                            if (LocationUtils.isLocationProviderEnabled(AccountUtils.getContext())) {
                                locationListener?.run { onPermissionDenied() }
                            }else{
                                locationListener?.run { onLocationServiceDisabled() }
                            }

                        }
                        else -> locationListener?.onLocationFailed(errorCode, errorInfo)
                    }

                    // Without a lifecycle owner nothing else releases the client, so it is torn
                    // down after each result.
                    if (lifeCycle == null) {
                        onDestroy()
                    }
                }
            }
        }

    }

    init {
        lifeCycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Must run before the reference is cleared, because stopLocating returns early when the
        // client is null.
        stopLocating()
        mLocationClient?.onDestroy()
        mLocationClient = null

        lifeCycle?.removeObserver(this)
    }

    override fun stopLocating() {
        // Returns when there is no client or it is not running, so repeated stop calls do nothing.
        if (mLocationClient == null || !mLocationClient!!.isStarted) {
            return
        }

        with(mLocationClient!!) {
            unRegisterLocationListener(mAmapLocationListener)
            stopLocation()
        }
    }

    override fun startLocating() {
        // Both fine and coarse permission must be granted before the client starts.
        if (ContextCompat.checkSelfPermission(AccountUtils.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_DENIED
                || ContextCompat.checkSelfPermission(AccountUtils.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_DENIED) {
            // Returns before any client is created, so a denied permission never starts the AMap
            // client.
            LogUtils.log("AmapLocation" , "无权限", false)
            locationListener?.run { onPermissionDenied() }
            return
        }

        if(!LocationUtils.isLocationServiceEnabled(AccountUtils.getContext())){
            locationListener?.run { onLocationServiceDisabled() }
            LogUtils.log("AmapLocation","定位服务未开启", false)
            return
        }

        // The client is built once and reused; onDestroy clears it so the next start creates a new
        // one. stopLocating unregisters the listener, so each start sets it.
        if (mLocationClient == null) {
            mLocationClient = AMapLocationClient(AccountUtils.getContext())
                    .apply {
                        setLocationOption(createClientOption())
                    }
        }

        mLocationClient?.setLocationListener(mAmapLocationListener)
        mLocationClient?.startLocation()
    }

}
