/*
 * String keys for head picture, user name, uid, price and RTC mode values.
 */
package com.calridex.audiochat.onevone.fragment

var KEY_HEAD_PIC = "KEY_HEAD_PIC"
var KEY_USER_NAME = "KEY_USER_NAME"
var uidKey = "KEY_UID"
var priceKey = "KEY_PRICE"
var rtcModeKey = "KEY_RTC_MODE"
