/*
 * Base screen for editing one family text. initWidgets fills in the title and the editor from the
 * intent, and the save tap passes the fid extra and the typed text to the subclass's save request.
 * A successful answer sets RESULT_OK and closes the screen, and the request is tied to ON_DESTROY.
 * Subclasses supply titleRes and save, and they build their launch intent with intent so the
 * extras use the keys read here.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.network.ResponseObserver
import com.tianliao2025.liaotian.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.repository.FamilyRepository
import tv.common.core.network.response.VideoActionResponse

/**
 * The editor of one text of a family (extras fid, text): saving sends it to the server and
 * returns RESULT_OK.
 */
abstract class FamilyEditActivity : BaseMFragmentActivity() {

    /**
     * A string resource id, set as the screen's title.
     */
    protected abstract val titleRes: Int

    /** The request that saves the text. */
    protected abstract fun save(fid: String?, text: String): io.reactivex.Observable<VideoActionResponse>

    override fun getLayoutRes() = R.layout.activity_family_edit

    override fun initWidgets() {
        findViewById<TextView>(R.id.tvTitle).setText(titleRes)
        // A null text extra leaves the editor empty.
        findViewById<EditText>(R.id.etFamilyText).setText(intent.getStringExtra(EXTRA_TEXT))
    }

    override fun setEventsListeners() {
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvSave).setOnClickListener {
            save(intent.getStringExtra(EXTRA_FID), findViewById<EditText>(R.id.etFamilyText).text.toString())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ResponseObserver<VideoActionResponse>() {
                    override fun onNext(response: VideoActionResponse) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
        }
    }

    companion object {
        const val EXTRA_FID = "fid"
        const val EXTRA_TEXT = "text"

        /**
         * Stores fid and text under the same keys that initWidgets and the save tap read back.
         */
        fun intent(activity: Activity, cls: Class<*>, fid: String?, text: String?): Intent =
            Intent(activity, cls).putExtra(EXTRA_FID, fid).putExtra(EXTRA_TEXT, text)
    }
}
