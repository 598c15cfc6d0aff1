/*
 * Starts two screens from a context that need not be an activity: requireLogin sends a signed-out
 * user to LoginActivity, and startAuth opens ProfileAuthActivity, whose layout gets the auth title
 * and whose left title-bar control finishes it.
 */
package verify.person.auth

import android.content.Intent
import android.widget.TextView
import com.gj.basemodule.base.BaseMFragmentActivity
import com.tianliao2025.liaotian.R
import com.zenlemex.login.activitys.LoginActivity
import tv.zenlemex.core.util.AccountUtils

/**
 * The real-person auth: startAuth opens its screen (title and back).
 */
object ProfileGuard {
    /** Opens the sign-in screen when nobody is signed in. */
    fun requireLogin() {
        if (!AccountUtils.isLoggedIn()) {
            // FLAG_ACTIVITY_NEW_TASK is needed because Android refuses an activity start from a
            // context that is not an activity unless this flag is set.
            AccountUtils.getContext().startActivity(
                Intent(AccountUtils.getContext(), LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    @JvmStatic
    fun startAuth() {
        AccountUtils.getContext().startActivity(
            Intent(AccountUtils.getContext(), ProfileAuthActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}

class ProfileAuthActivity : BaseMFragmentActivity() {

    override fun getLayoutId(): Int = R.layout.activity_plain_screen

    override fun initView() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.profile_auth_title)
        findViewById<android.view.View>(R.id.title_bar_rl_left).setOnClickListener { finish() }
    }
}
