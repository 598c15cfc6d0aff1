/*
 * Turns a server error code into the matching user prompt. Four verification codes share one
 * confirm dialog whose message, button label and tap action are chosen by code, one code opens
 * recharge, and another shows one of two dialogs depending on the app's check mode. Everything
 * runs through the single static showAuthError, with no state kept between calls; null or any
 * other code does nothing.
 */
package com.zenlemex.chatapp.permission

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import cn.lormedex.calridex.ui.dialog.AlertDialogs
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.AppConfig
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.basemodule.utils.ResUtils
import com.zenlemex.chatapp.mine.edituser.ui.EditAlbumActivity
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity
import com.zenlemex.chatapp.mine.setting.ChargeSettingActivity
import com.zenlemex.chatpay.common.ui.RechargeLauncher
import com.tianliao2025.liaotian.R
import verify.person.auth.ProfileGuard
import tv.zenlemex.core.util.AccountUtils

/**
 * Description : 认证弹窗
 */
class AuthGuard {
    /**
     * The entry point sits in a companion object so callers invoke AuthGuard.showAuthError without
     * creating an instance.
     */
    companion object {
        fun showAuthError(code: Int?, context: Context) {
            // Null or any code other than these four and the two handled below falls through every
            // branch, so the call shows nothing. For example, 50202 gives the
            // audit_avatar_before_operate1 message, the upload_now label, and EditUserInfoActivity
            // on confirm.
            if (code == 50202 || code == 50215 || code == 50214 || code == 50213) { //需要先完成认证或开通
                val content: String = if (code == 50202) {
                    ResUtils.getString(R.string.audit_avatar_before_operate1)
                } else {
                    if (code == 50215) {
                        ResUtils.getString(R.string.video_pass_before_operate)
                    } else {
                        if (code == 50214) {
                            ResUtils.getString(com.lormedex.calridex.R.string.real_auth_before_operate)
                        } else {
                            if (code == 50213) {
                                ResUtils.getString(R.string.open_video_call_before_operate)
                            } else {
                                return
                            }
                        }
                    }
                }
                // The label is chosen in the same code order as the message, so each code keeps
                // its text and button paired; 50214 pairs real_auth_before_operate with
                // go_person_auth.
                val confirmText: String = if (code == 50202) {
                    ResUtils.getString(com.lormedex.calridex.R.string.upload_now)
                } else {
                    if (code == 50215) {
                        ResUtils.getString(R.string.upload_now2)
                    } else {
                        if (code == 50214) {
                            ResUtils.getString(R.string.go_person_auth)
                        } else {
                            if (code == 50213) {
                                ResUtils.getString(R.string.go_open)
                            } else {
                                ""
                            }
                        }
                    }
                }
                // Back dismisses the dialog but a tap outside it does not; the negative button is
                // given only its give_up text here.
                CommonDialog.AlertBuilder(context)
                    .setMessage(content)
                    .setNegativeText(com.lormedex.calridex.R.string.give_up)
                    .setPositiveText(confirmText)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveListener(View.OnClickListener {
                        // The listener reuses the captured code, so the action matches the text
                        // shown: 50215 opens EditAlbumActivity with isVideo set to true.
                        if (code == 50202) {
                            EditUserInfoActivity.start(context)
                        } else {
                            if (code == 50215) {
                                val intent = Intent(context, EditAlbumActivity::class.java)
                                intent.putExtra("isVideo", true)
                                // context need not be an Activity. A non-Activity context may need a
                                // new-task flag for this call to succeed.
                                ContextCompat.startActivity(context, intent, null)
                            } else {
                                if (code == 50214) {
                                    // Taps in quick succession are ignored so verification is
                                    // started once.
                                    if (!AccountUtils.isFastDoubleClick()) {
                                        ProfileGuard.startAuth()
                                    }
                                } else {
                                    if (code == 50213) {
                                        ContextCompat.startActivity(
                                            context,
                                            Intent(context, ChargeSettingActivity::class.java),
                                            null
                                        )
                                    }
                                }
                            }
                        }
                    }
                    )
                    .create()
                    .show()
                return

            } else if (code == 50203) { //金币不足
                // The context is cast to BaseMFragmentActivity here, so callers passing this code
                // must hand in that type or the cast throws ClassCastException.
                RechargeLauncher().launch(context as BaseMFragmentActivity, 2)
            } else if (code == 60003) { // 审核模式下弹出不同的提示
                // Check mode off shows the normal dialog; check mode on shows the check-mode
                // variant.
                if (!AppConfig.getInstance().isCheckMode()) {
                    AlertDialogs.showNormalDialog(context)
                } else {
                    AlertDialogs.showCheckModeDialog(context)
                }
            }
        }
    }
}
