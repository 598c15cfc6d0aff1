/*
 * Holds no logic; each constant has the same value as the R.id field of the same name.
 */
package com.zenlemex.chatapp;

import com.tianliao2025.liaotian.R;

/**
 * View ids that screens look up through this holder in place of R.id.
 */
public final class ChatAppIds {

    /**
     * Each field keeps the exact name of its R.id, underscores and case included, so the constant
     * matches the layout's id by name; removing an id from the layouts stops this class from
     * compiling.
     */
    public static final class ViewIds {
        /**
         * backLayout, rlBack, iv_back and ivBack are four separate ids; a screen must use the one
         * its layout declares.
         */
        public static final int backLayout = R.id.backLayout;
        public static final int tabLayoutFilter = R.id.tabLayoutFilter;
        public static final int viewPagerFilter = R.id.viewPagerFilter;
        /**
         * rotateImage1 to rotateImage4 are four separate ids and must match their views by number.
         */
        public static final int rotateImage1 = R.id.rotateImage1;
        public static final int rotateImage2 = R.id.rotateImage2;
        public static final int rotateImage3 = R.id.rotateImage3;
        public static final int rotateImage4 = R.id.rotateImage4;
        /**
         * tab_layout and view_pager are different ids from tabLayoutFilter, viewPagerFilter and
         * viewPager; the exact spelling chooses the view.
         */
        public static final int tab_layout = R.id.tab_layout;
        public static final int view_pager = R.id.view_pager;
        public static final int iv_back = R.id.iv_back;
        public static final int rank_bg = R.id.rank_bg;
        public static final int rlBack = R.id.rlBack;
        public static final int rlApplyList = R.id.rlApplyList;
        public static final int rlEditFamilyLogo = R.id.rlEditFamilyLogo;
        public static final int rlEditFamilyName = R.id.rlEditFamilyName;
        public static final int rlEditFamilyAnnouncement = R.id.rlEditFamilyAnnouncement;
        public static final int rlDressUpFamily = R.id.rlDressUpFamily;
        public static final int rlVisitorSwitch = R.id.rlVisitorSwitch;
        public static final int rlVisitorMode = R.id.rlVisitorMode;
        public static final int switch_visitor = R.id.switch_visitor;
        public static final int vRedPointZb = R.id.vRedPointZb;
        public static final int vRedPointVisitor = R.id.vRedPointVisitor;
        public static final int rlKickOutAllVisitor = R.id.rlKickOutAllVisitor;
        public static final int rlTransferPatriarch = R.id.rlTransferPatriarch;
        public static final int rlCloseFamily = R.id.rlCloseFamily;
        public static final int rlExistFamily = R.id.rlExistFamily;
        public static final int tvApplyNumber = R.id.tvApplyNumber;
        public static final int ivDelete = R.id.ivDelete;
        public static final int viewPager = R.id.viewPager;
        public static final int tvIndicator = R.id.tvIndicator;
        public static final int senseCameraView = R.id.senseCameraView;
        public static final int ivBack = R.id.ivBack;
        public static final int llBeautySettings = R.id.llBeautySettings;
        public static final int ivCameraCover = R.id.ivCameraCover;
        public static final int ivReleaseDynamic = R.id.ivReleaseDynamic;
        public static final int flTips = R.id.flTips;
        public static final int dynamicItemView = R.id.dynamicItemView;
        public static final int ivIsLike = R.id.ivIsLike;
        public static final int llCommentItem = R.id.llCommentItem;
        /**
         * ivAvatar and tvNickname are also the ids that RankListFragment binds in item_rank
         * through R.id directly, with the same values.
         */
        public static final int ivAvatar = R.id.ivAvatar;
        public static final int tvGender = R.id.tvGender;
        public static final int tvNickname = R.id.tvNickname;
        public static final int tvCommentTime = R.id.tvCommentTime;
        public static final int tvCommentContent = R.id.tvCommentContent;
    }
}
