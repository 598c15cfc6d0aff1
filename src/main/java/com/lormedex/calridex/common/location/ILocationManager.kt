package com.lormedex.calridex.common.location

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

/**
 * Finds the device's location and reports it to [locationListener]; tied to [lifeCycle] when given.
 */
interface ILocationManager : LifecycleObserver {
    /**
     * Nullable, so an implementation must cope with no listener being set.
     */
    var locationListener: LocationCallback?
    var lifeCycle: Lifecycle?

    fun startLocating()

    fun stopLocating()
}
