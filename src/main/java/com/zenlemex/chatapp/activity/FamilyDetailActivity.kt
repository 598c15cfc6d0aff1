/*
 * Loads one family's details from the repository and fills in the page's name, member count,
 * announcement and logo. The response is kept in familyData so the manage button can pass it to
 * FamilyManagerActivity. The button is shown only when the family identity is above zero. When
 * management returns RESULT_OK, the details are fetched again so any changes appear. The request
 * is tied to ON_DESTROY, so an answer is not delivered after the screen is destroyed.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.g.ImageLoader
import com.gj.basemodule.network.ResponseObserver
import com.tianliao2025.liaotian.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.model.FamilyDetailWrapModel
import com.zenlemex.chatapp.model.response.FamilyDetailResponse
import com.zenlemex.chatapp.repository.FamilyRepository
import tv.zenlemex.core.util.AccountUtils

/**
 * A family's page (extra fid): its logo, name, members and announcement from the server; its
 * members open the family management from here.
 */
class FamilyDetailActivity : BaseMFragmentActivity() {

    /**
     * Stays null until the first load answers, so a manage tap before then does nothing.
     */
    private var familyData: FamilyDetailWrapModel? = null

    override fun getLayoutRes() = R.layout.activity_family_detail

    override fun initData() {
        loadFamilyDetail()
    }

    override fun setEventsListeners() {
        findViewById<View>(R.id.rlBack).setOnClickListener { finish() }
        findViewById<View>(R.id.tvManageFamily).setOnClickListener {
            val data = familyData ?: return@setOnClickListener
            FamilyManagerActivity.start(this, data.family.identity, data, REQUEST_CODE_MANAGE)
        }
    }

    private fun loadFamilyDetail() {
        // The fid comes from the extra that start sets; a missing extra is passed on as null.
        FamilyRepository.getInstance().getFamilyDetail(intent.getStringExtra(EXTRA_FID), true, 0)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ResponseObserver<FamilyDetailResponse>() {
                override fun onNext(response: FamilyDetailResponse) {
                    // Each load replaces familyData, so the manager receives the latest response.
                    val data = FamilyDetailWrapModel.adapterFromModel(response)
                    familyData = data
                    findViewById<TextView>(R.id.tvFamilyName).text = data.family.name
                    findViewById<TextView>(R.id.tvFamilyMembers).text =
                        AccountUtils.getString(R.string.family_member_num, data.family.memberNum)
                    findViewById<TextView>(R.id.tvFamilyAnnouncement).text = data.family.announcement
                    ImageLoader.getInstance().displayUrlImage(mActivity, findViewById<ImageView>(R.id.ivFamilyLogo), data.family.logo)
                    // The button shows for an identity of 2 and is hidden for 0 or any negative
                    // value.
                    findViewById<View>(R.id.tvManageFamily).visibility =
                        if (data.family.identity > 0) View.VISIBLE else View.GONE
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as leaving management with no result, keeps the current data
        // without a reload.
        if (requestCode == REQUEST_CODE_MANAGE && resultCode == Activity.RESULT_OK) {
            loadFamilyDetail()
        }
    }

    companion object {
        const val EXTRA_FID = "fid"
        /**
         * This is the only request code started from here, so onActivityResult can pick out the
         * management result.
         */
        private const val REQUEST_CODE_MANAGE = 1

        @JvmStatic
        fun start(context: Context, fid: String?) {
            context.startActivity(Intent(context, FamilyDetailActivity::class.java).putExtra(EXTRA_FID, fid))
        }
    }
}
