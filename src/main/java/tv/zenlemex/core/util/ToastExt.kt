package tv.zenlemex.core.util

/** Shows this text as a short toast; null or empty shows none. */
fun String?.showToast() = AccountUtils.showToast(this)

/** Shows this string resource as a short toast. */
fun Int.showToast() = AccountUtils.showToast(AccountUtils.getString(this))
