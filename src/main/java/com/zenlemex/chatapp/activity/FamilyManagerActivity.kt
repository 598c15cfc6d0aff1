/*
 * Runs a family settings screen whose rows and their visibility follow the caller's role code and
 * the family detail passed in through the launch intent. Each row either opens another screen for
 * a result, asks for confirmation in a dialog, or calls FamilyRepository and updates the screen
 * when the response arrives. Results that come back through onActivityResult may reload the family
 * detail, which replaces familyData and redraws the views, or start the logo upload once a cropped
 * image path arrives. Any change that succeeds sets RESULT_OK, so the screen that launched this
 * one for a result can see that something changed. A FamilyFinishEvent posted on EventBus closes
 * the screen from outside.
 */
package com.zenlemex.chatapp.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.gj.basemodule.base.BaseMFragmentActivity
import com.gj.basemodule.common.WebConstants
import com.gj.basemodule.network.ResponseObserver
import com.gj.basemodule.prefs.AppPreferences
import com.gj.basemodule.select_photo.PhotoUploader
import com.gj.basemodule.ui.dialog.CommonDialog
import com.gj.rong.room.ChatRoomManager
import com.zenlemex.chatapp.ChatAppIds
import com.zenlemex.chatapp.events.family.FamilyFinishEvent
import com.zenlemex.chatapp.model.FamilyDetailWrapModel
import com.zenlemex.chatapp.model.response.FamilyCreateResponse
import com.zenlemex.chatapp.model.response.FamilyDetailResponse
import com.zenlemex.chatapp.repository.FamilyRepository
import com.tianliao2025.liaotian.R
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget
import tv.common.core.network.response.VideoActionResponse
import java.io.File
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.zenlemex.core.util.AccountUtils

/**
 * Every repository call here is bound to ON_DESTROY through AutoDispose, so no response callback
 * runs against views after the activity is destroyed.
 */
class FamilyManagerActivity : BaseMFragmentActivity() {

    /**
     * Holds the family detail from the intent, replaced after each successful refreshFamilyDetail;
     * the click handlers read it with !!, so it is expected to be set before any row is tapped.
     */
    private var familyData: FamilyDetailWrapModel? = null
    /**
     * Role code from the intent, where -1 means absent; updateFamilyViews uses it once and then
     * sets it back to -1, so later redraws take the role from familyData instead.
     */
    private var identity: Int? = null
    /**
     * Path of the cropped logo image, written in onActivityResult just before uploadFamilyLogo
     * reads it.
     */
    private var imagePath: String? = null

    companion object Launcher {
        @JvmStatic
        fun start(
            context: FragmentActivity,
            identity: Int,
            familyData: FamilyDetailWrapModel,
            requestCode: Int
        ) {
            // The extras are read back under the same keys in readIntentExtras, and the caller
            // gets this screen's result under the requestCode it passes.
            val intent = Intent(context, FamilyManagerActivity::class.java)
            intent.putExtra("EXTRA_FAMILY_DATA", familyData)
            intent.putExtra("EXTRA_FAMILY_IDENTITY", identity)
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * The apply-list screen reports back under this code; the name and announcement editors
         * report under 3 and 2, which onActivityResult checks as literals.
         */
        const val REQUEST_CODE_APPLY = 1
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_manager_family
    }

    override fun initWidgets(savedInstanceState: Bundle?) {
    }

    override fun setClickListeners() {
        findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlBack).setOnClickListener {
            finish()
        }

        // Opening the apply list also stores a preference flag recording that the list was opened.
        findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlApplyList).setOnClickListener {
            if (AccountUtils.isFastClick()) return@setOnClickListener
            val intent = Intent(this, FamilyApplyActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_APPLY)
            AppPreferences.getInstance().setHasClickApplyNameList(true)
        }

        findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlEditFamilyLogo).setOnClickListener {
            if (AccountUtils.isFastClick()) return@setOnClickListener
            // When the server does not allow a logo change, the server-supplied alert text is
            // shown as a toast and the picker never opens.
            if (!familyData!!.canEditLogo) {
                AccountUtils.showToast(familyData!!.logoAlert)
                return@setOnClickListener
            }
            pickFamilyImage()
        }

        findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlEditFamilyName).setOnClickListener {
            if (AccountUtils.isFastClick()) return@setOnClickListener
            // The name editor reports back under request code 3, which onActivityResult turns into
            // RESULT_OK.
            FamilyNameActivity.launch(mActivity, familyData!!.family.fid, familyData!!.family.name, 3)
        }

        findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlEditFamilyAnnouncement).setOnClickListener {
            if (AccountUtils.isFastClick()) return@setOnClickListener
            if (!familyData!!.canEditAnn) {
                AccountUtils.showToast(familyData!!.annAlert)
                return@setOnClickListener
            } else {
                // The announcement editor reports back under request code 2.
                FamilyDeclarationActivity.launch(mActivity, familyData!!.family.fid, familyData!!.family.announcement, 2)
            }
        }

        findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlDressUpFamily).setOnClickListener {
            if (AccountUtils.isFastClick()) return@setOnClickListener
            // The web page result comes back under REQUEST_CODE_WEB, and onActivityResult sets
            // RESULT_OK for it whatever result code the page returns.
            val url = WebConstants.getFullWebMDomain(WebConstants.DRESS_FAMILY)
            UrlActivity.start(mActivity, url, false, REQUEST_CODE_WEB)
            AppPreferences.getInstance().setDressFamily(true)

            // Hides the red dot at once; on later redraws, updateFamilyViews keeps it hidden
            // because of the preference saved above.
            findViewById<View>(ChatAppIds.ViewIds.vRedPointZb).visibility = View.GONE
        }

        findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlVisitorSwitch).setOnClickListener {
            findViewById<View>(ChatAppIds.ViewIds.vRedPointVisitor).visibility = View.GONE

            // The preference flag is set as soon as the row is tapped, before the server answers,
            // so the red dot stays hidden even if the request fails.
            AppPreferences.getInstance().setVisitorMode(true)
            // The status sent is the opposite of the switch's current state: a checked switch
            // sends "0" and an unchecked switch sends "1". The switch itself changes only after
            // the server accepts the request.
            val status = if (findViewById<SwitchCompat>(ChatAppIds.ViewIds.switch_visitor).isChecked) "0" else "1"
            // Turning visitor mode off goes straight to the server; turning it on first needs the
            // user to confirm in a dialog.
            if (findViewById<SwitchCompat>(ChatAppIds.ViewIds.switch_visitor).isChecked) {
                setGuestAccess(status)
            } else {
                CommonDialog.AlertBuilder(mActivity)
                    .setMessage("游客模式开启后，非家族成员可进入家族聊天室参与聊天、收发礼物/红包等家族互动。\n确认开启游客模式吗？")
                    .setGravity(Gravity.CENTER)
                    .setPositiveText("开启")
                    .setPositiveListener(
                        object : View.OnClickListener {
                            override fun onClick(view: View?) {
                                setGuestAccess(status)
                            }
                        }).create().show()
            }
        }

        findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlKickOutAllVisitor).setOnClickListener {
            if (AccountUtils.isFastClick()) return@setOnClickListener
            // The kick request is sent only after the user confirms in the dialog; the toast in
            // KickAllVisitorsObserver reports success.
            CommonDialog.AlertBuilder(mActivity)
                .setMessage("被踢出的游客3天内将不能以游客身份进入家族聊天室，确定要踢出所有游客吗？")
                .setGravity(Gravity.LEFT)
                .setPositiveText("踢出")
                .setPositiveListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        kickAllVisitors()
                    }
                }).create().show()
        }

        findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlTransferPatriarch).setOnClickListener {
            FamilyMemberActivity.launch(mActivity, familyData!!.family.fid, "transferPatriarch")
        }

        findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlCloseFamily).setOnClickListener {
            if (AccountUtils.isFastClick()) return@setOnClickListener

            // The family name is colored within the dissolve question by highlightTextFrom, so the
            // name must appear word for word in the formatted string.
            val familyName = familyData!!.family.name
            val text = AccountUtils.getString(R.string.family_host_dissolve_query, familyName)
            val highlightedText = highlightTextFrom(text, familyName)
            CommonDialog
                .AlertBuilder(mActivity)
                .setMessage(highlightedText)
                .setPositiveText(R.string.family_host_dissolve_confirm)
                .setPositiveListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        dissolveFamily()
                    }
                }).create().show()
        }

        findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlExistFamily).setOnClickListener {
            if (AccountUtils.isFastClick()) return@setOnClickListener

            val familyName = familyData!!.family.name
            val text = AccountUtils.getString(R.string.family_exit_query, familyName)
            val highlightedText = highlightTextFrom(text, familyName)
            // The exit dialog takes a 1000 ms timeout and a larger text size, unlike the dissolve
            // dialog.
            CommonDialog.AlertBuilder(mActivity)
                .setTimeout(1_000)
                .setTextSize(32f)
                .setMessage(highlightedText)
                .setPositiveText(R.string.family_exit_confirm)
                .setPositiveListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        exitFamily()
                    }
                }).create().show()
        }
    }

    private fun dissolveFamily() {
        FamilyRepository.getInstance()
            .dissolveFamily(familyData!!.family.fid)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(
                object : ResponseObserver<VideoActionResponse>() {
                    public override fun onNext(response: VideoActionResponse) {
                        // The user leaves the family chat room before the screen closes with
                        // RESULT_OK.
                        ChatRoomManager.getInstance().leaveRoom(familyData!!.family.fid, null)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    private fun exitFamily() {
        FamilyRepository.getInstance()
            .exitFamily(familyData!!.family.fid)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(
                object : ResponseObserver<VideoActionResponse>() {
                    // On success the screen shows a toast, leaves the family chat room and resets
                    // the stored notice-shown flag for this fid to false, then returns RESULT_OK.
                    public override fun onNext(response: VideoActionResponse) {
                        AccountUtils.showToast(R.string.family_exit_success)
                        ChatRoomManager.getInstance().leaveRoom(familyData!!.family.fid, null)
                        AppPreferences.getInstance().setFamilyNoticeShown(
                            familyData!!.family.fid,
                            false
                        )
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                })
    }

    private fun pickFamilyImage() {
        // Opens the album picker with a limit of one image. GIFs are filtered out and hidden, and
        // the camera is offered. Only the first selected file goes on to cropping;
        // PhotoUploader.cropAvatar reports back through onActivityResult under REQUEST_CODE_CROP.
        Album.image(this)
            .multipleChoice()
            .viewType(1)
            .filterMimeType { mimeType -> mimeType.contains("gif") }
            .afterFilterVisibility(false)
            .selectCount(1)
            .columnCount(4)
            .camera(true)
            .widget(Widget.newDarkBuilder(this).title("相册").build())
            .onResult(object : Action<ArrayList<AlbumFile>> {
                public override fun onAction(result: ArrayList<AlbumFile>) {
                    if (result.isNotEmpty()) {
                        val imgPath = result[0].path
                        val imgFile = File(imgPath)
                        PhotoUploader.cropAvatar(mActivity, imgFile.absolutePath, true)
                    }
                }
            }).start()
    }

    /**
     * Uploads the file at imagePath as the family logo. On success the result is set to RESULT_OK,
     * but the screen stays open and no views are redrawn.
     */
    private fun uploadFamilyLogo() {
        FamilyRepository.getInstance().uploadFamilyLogo(
            familyData!!.family.fid, File(
                imagePath!!
            )
        ).`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
            Lifecycle.Event.ON_DESTROY))).subscribe(object :
            ResponseObserver<FamilyCreateResponse>() {
            public override fun onNext(response: FamilyCreateResponse) {
                setResult(Activity.RESULT_OK)
            }
        })
    }

    /**
     * Named observer for the kick-all request; it only shows a success toast and does not change
     * the result code.
     */
    private inner class KickAllVisitorsObserver() :
        ResponseObserver<VideoActionResponse>() {
        public override fun onNext(response: VideoActionResponse) {
            AccountUtils.showToast("家族游客清除成功")
        }
    }

    private fun kickAllVisitors() {
        // The request passes no fid of its own, only null and "1".
        FamilyRepository.getInstance().kick(null, "1")
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(KickAllVisitorsObserver())
    }

    private fun setGuestAccess(status: String) {
        FamilyRepository.getInstance().setGuestAccess(familyData!!.family.fid, status)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(
                object : ResponseObserver<FamilyCreateResponse>() {
                    public override fun onNext(response: FamilyCreateResponse) {
                        // Flips the switch after the server accepts, so it ends up matching the
                        // status that was sent: a switch that was checked becomes unchecked after
                        // "0" succeeds.
                        findViewById<SwitchCompat>(ChatAppIds.ViewIds.switch_visitor).isChecked = !findViewById<SwitchCompat>(
                            ChatAppIds.ViewIds.switch_visitor
                        ).isChecked
                        // The toast is chosen from the switch state after the flip, so it
                        // describes the mode that is now in effect.
                        if (findViewById<SwitchCompat>(ChatAppIds.ViewIds.switch_visitor).isChecked) AccountUtils.showToast(
                            "游客模式已开启"
                        )
                        else AccountUtils.showToast("游客模式已关闭")
                        setResult(Activity.RESULT_OK)
                    }
                })
    }

    /**
     * Splits text into three colored spans: a dark span before the first case-sensitive match of
     * keyword, the main color over the match, and the dark color again after it. For example, for
     * a 15-character text with a 5-character keyword at index 9, the spans are [0,9), [9,14) and
     * [14,15).
     */
    private fun highlightTextFrom(text: String, keyword: String): SpannableStringBuilder {
        val startIndex = text.indexOf(keyword, 0, false)
        val keywordLength: Int = keyword.length

        val ssBuilder = SpannableStringBuilder(text)

        ssBuilder.setSpan(
            ForegroundColorSpan(
                AccountUtils.getColor(com.yanzhenjie.album.R.color.a_bg_color_333333)
            ),
            0,
            startIndex,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        ssBuilder.setSpan(
            ForegroundColorSpan(
                AccountUtils.getColor(com.lormedex.calridex.R.color.color_main)
            ),
            startIndex,
            startIndex + keywordLength,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        ssBuilder.setSpan(
            ForegroundColorSpan(
                AccountUtils.getColor(com.yanzhenjie.album.R.color.a_bg_color_333333)
            ),
            startIndex + keywordLength,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return ssBuilder
    }

    /**
     * Each result branch either sets RESULT_OK, reloads the family detail and sets RESULT_OK, or
     * starts the logo upload; any other request code or a non-OK result does nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_APPLY && resultCode == Activity.RESULT_OK) {
            // Only the apply-list result triggers a reload, because the pending application count
            // shown on this screen can change there.
            refreshFamilyDetail()
            setResult(Activity.RESULT_OK)
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
        } else if (requestCode == REQUEST_CODE_WEB) {
            setResult(Activity.RESULT_OK)
        } else if (requestCode == PhotoUploader.REQUEST_CODE_CROP && resultCode == Activity.RESULT_OK && data != null) {
            // The crop screen returns the path under the "image_path" key; the upload reads it
            // from the imagePath field.
            imagePath = data.getStringExtra("image_path")
            uploadFamilyLogo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, so FamilyFinishEvent reaches this screen
        // only while it exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMainEvent(event: FamilyFinishEvent) {
        finish()
    }

    private fun refreshFamilyDetail() {
        // Reloads the detail for the same fid and passes the other arguments as false and 0. The
        // response replaces familyData through adapterFromModel, and all views are redrawn.
        FamilyRepository.getInstance().getFamilyDetail(familyData!!.family.fid, false, 0)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,
                Lifecycle.Event.ON_DESTROY))).subscribe(
                object : ResponseObserver<FamilyDetailResponse>() {
                    public override fun onNext(response: FamilyDetailResponse) {
                        familyData = FamilyDetailWrapModel.adapterFromModel(response)
                        updateFamilyViews()
                    }
                })
    }

    override fun readIntentExtras() {
        familyData = intent.getParcelableExtra<FamilyDetailWrapModel>("EXTRA_FAMILY_DATA")
        // A missing identity extra becomes -1, which updateFamilyViews treats as "use the role
        // from familyData".
        identity = intent.getIntExtra("EXTRA_FAMILY_IDENTITY", -1)
    }

    override fun updateFamilyViews() {
        // The badge appears only when at least one application is pending, and counts above 99
        // show as "99+". For example, 5 shows "5" and 120 shows "99+".
        findViewById<TextView>(ChatAppIds.ViewIds.tvApplyNumber).visibility =
            if (familyData?.family?.pendingApplicationNum!! > 0) View.VISIBLE else View.GONE
        findViewById<TextView>(ChatAppIds.ViewIds.tvApplyNumber).text =
            if (familyData?.family?.pendingApplicationNum!! > 99) "99+" else familyData?.family?.pendingApplicationNum?.toString()
        // The switch is checked only when guestAccess is exactly "1"; any other value, or null,
        // leaves it unchecked.
        findViewById<SwitchCompat>(ChatAppIds.ViewIds.switch_visitor).isChecked = familyData?.family?.guestAccess == "1"
        findViewById<View>(ChatAppIds.ViewIds.vRedPointZb).visibility =
            if (AppPreferences.getInstance().hasDressFamily()) View.GONE else View.VISIBLE
        findViewById<View>(ChatAppIds.ViewIds.vRedPointVisitor).visibility =
            if (AppPreferences.getInstance().hasSetVisitorMode()) View.GONE else View.VISIBLE
        // The role passed in the intent takes priority on the first draw. For example, a launch
        // with identity 4 uses 4; after the reset below, a refresh uses
        // familyData.family.identity.
        identity = if (identity != -1) identity else familyData?.family?.identity
        // Role 1 shows every management row except exit. Role 4 hides the name, transfer and close
        // rows and shows exit. Role 5 shows only exit. Any other code leaves the rows as the
        // layout or a previous draw left them.
        when {
            identity == 1 -> {
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlEditFamilyLogo).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlEditFamilyName).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlEditFamilyAnnouncement).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlDressUpFamily).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlVisitorMode).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlKickOutAllVisitor).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlTransferPatriarch).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlCloseFamily).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlExistFamily).visibility = View.GONE
            }

            identity == 4 -> {
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlEditFamilyLogo).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlEditFamilyName).visibility = View.GONE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlEditFamilyAnnouncement).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlDressUpFamily).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlVisitorMode).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlKickOutAllVisitor).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlTransferPatriarch).visibility = View.GONE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlCloseFamily).visibility = View.GONE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlExistFamily).visibility = View.VISIBLE
            }

            identity == 5 -> {
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlEditFamilyLogo).visibility = View.GONE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlEditFamilyName).visibility = View.GONE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlEditFamilyAnnouncement).visibility = View.GONE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlDressUpFamily).visibility = View.GONE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlVisitorMode).visibility = View.GONE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlKickOutAllVisitor).visibility = View.GONE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlTransferPatriarch).visibility = View.GONE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlCloseFamily).visibility = View.GONE
                findViewById<RelativeLayout>(ChatAppIds.ViewIds.rlExistFamily).visibility = View.VISIBLE
            }
        }
        // Clearing the role here means the intent value is used only once; every later redraw
        // follows the server's identity in familyData.
        identity = -1
    }
}
