package com.lormedex.calridex.common.location

/**
 * What a location request ends in.
 */
interface LocationCallback {
    fun onLocationSuccess(locationInfo: LocationInfo)

    fun onPermissionDenied()

    fun onLocationServiceDisabled()

    /**
     * errorInfo may be null, so show or log it with a fallback.
     */
    fun onLocationFailed(errorCode: Int, errorInfo: String?)
}
