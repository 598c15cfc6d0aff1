/*
 * Shows a ranked list of users with their intimacy values, one inflated row per FamiliarRankBean,
 * and forwards title and row taps to an ItemClickListener. setData rebuilds every row from
 * scratch. It gives the first three places medal images and the rest a number, and adds angel and
 * intimacy badges based on each item's level. Title and row clicks share lastClickTime, so a tap
 * on either is ignored within 800 ms of the previous tap.
 */
package com.zenlemex.chatapp.friends.otheruser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.core.math.MathUtils;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.g.ImageLoader;
import com.gj.basemodule.ui.widget.CornerImageView;
import com.gj.basemodule.ui.widget.RoundCornerLayout;
import com.zenlemex.chatapp.friends.model.FamiliarRankBean;
import com.tianliao2025.liaotian.R;

import java.util.List;

import tv.zenlemex.core.util.AccountUtils;

/**
 * 其他用户详情——亲密度排行View
 */
public class OtherFamiliarRankView extends FrameLayout {

    private LinearLayout itemContainer;
    /**
     * Time of the latest tap on the title or any row, updated even when the tap is ignored or no
     * listener is set. For taps at 0, 500 and 1000 ms, only the first fires, because each 500 ms
     * gap is under 800.
     */
    private long lastClickTime;
    private ItemClickListener listener;

    public OtherFamiliarRankView(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates the layout into this view itself and must run before setData, which needs
     * itemContainer; each constructor calls it.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_other_familiar_rank, this);
        itemContainer = findViewById(R.id.llItem);
        findViewById(R.id.llTitle).setOnClickListener(v -> onTitleViewClick(v));
    }

    private void onTitleViewClick(View v) {
        if (listener != null) {
            if (System.currentTimeMillis() - lastClickTime > 800) {
                //防多次点击
                listener.onTitleClick();
            }
        }
        lastClickTime = System.currentTimeMillis();
    }

    private void onRankItemClick(FamiliarRankBean data, View v) {
        if (listener != null) {
            if (System.currentTimeMillis() - lastClickTime > 800) {
                //防多次点击
                listener.onItemClick(data.getUid());
            }
        }
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * 设置排行数据
     *
     * @param data 为null或size==0则隐藏
     */
    public void setData(List<FamiliarRankBean> data) {
        // Old rows are removed first, so each call fully replaces the list, and a null or empty
        // list leaves the container empty as well as hidden.
        itemContainer.removeAllViews();
        if (data == null || data.size() == 0) {
            setVisibility(GONE);
            return;
        }
        // In check mode the rows are still built below; only the whole view stays hidden.
        if (AppConfig.getInstance().isCheckMode()) {
            // 处于审核模式
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        for (int i = 0; i < data.size(); i++) {
            FamiliarRankBean item = data.get(i);
            // Passing the container with attachToRoot false only gives the row a parent during
            // inflation; addView at the end of the loop attaches it.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_familiar_rank2, itemContainer, false);
            ImageView ivRank = itemView.findViewById(R.id.ivRank);
            CornerImageView ivAvatar = itemView.findViewById(com.yanzhenjie.album.R.id.ivAvatar);
            TextView tvRank = itemView.findViewById(R.id.tvRank);
            TextView tvNickName = itemView.findViewById(R.id.tvNickName);
            TextView tvValue = itemView.findViewById(R.id.tvValue);
            ImageView ivAngel = itemView.findViewById(R.id.ivAngel);
            RoundCornerLayout vAvatarParent = itemView.findViewById(R.id.vAvatarParent);
            ImageView ivIntimacyLevel = itemView.findViewById(com.lormedex.calridex.R.id.ivIntimacyLevel);

            ImageLoader.getInstance().displayUrlWithStates(getContext(), ivAvatar, item.getHeadPic(), com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview, com.yanzhenjie.album.R.drawable.tuhao_baview_tuhao_bgview);
            // Indexes 0 to 2 get medal images. From index 3 on, the text shows the index plus one,
            // so the fourth item reads 4.
            if (i < 3) {
                ivRank.setVisibility(VISIBLE);
                tvRank.setVisibility(GONE);
                if (i == 0) {
                    ivRank.setImageResource(R.drawable.eat_foodlist_icon_no1);
                } else if (i == 1) {
                    ivRank.setImageResource(R.drawable.eat_foodlist_icon_no2);
                } else {
                    ivRank.setImageResource(R.drawable.eat_foodlist_icon_no3);
                }
            } else {
                ivRank.setVisibility(GONE);
                tvRank.setVisibility(VISIBLE);
                tvRank.setText(Integer.toString(i + 1));
            }
            // The lambda captures this row's item, so the uid passed to the listener matches the
            // row that was tapped.
            itemView.setOnClickListener(v -> onRankItemClick(item, v));
            // 亲密度等级
            int intimacyLevel = item.intimacyLevel;
            // 是否成为了天使
            if (item.isUserIsAngel()) {
                // clamp keeps the level between 1 and 8, so 0 becomes 1 and 12 becomes 8, and the
                // resource names built below end in a number from 1 to 8.
                int level = MathUtils.clamp(intimacyLevel, 1, 8);
                vAvatarParent.setShowStroke(false);
                vAvatarParent.setStrokeColor(AccountUtils.getColorByName("color_intimacy_level_" + level));
                ivAngel.setVisibility(VISIBLE);
                ivAngel.setImageResource(AccountUtils.getDrawableIdByName("icon_others_guard" + level));
                tvValue.setText(AccountUtils.formatString(R.string.exclusive_days2, (int) item.getValue(), AccountUtils.getString(R.string.have_exclusive), item.getDays()));
            } else {
                vAvatarParent.setShowStroke(false);
                // Hidden here only as a default; the intimacy check below shows it again when the
                // level is above 0.
                ivIntimacyLevel.setVisibility(GONE);
                // INVISIBLE, unlike GONE, still reserves the angel icon's space in the row.
                ivAngel.setVisibility(INVISIBLE);
                tvValue.setText(String.format(AccountUtils.getString(R.string.familier_rank_value), Long.toString(item.getValue())));
            }
            // 显示亲密度
            if (intimacyLevel > 0) {
                // Shown for any positive level, whether or not the user is an angel. The same
                // clamp applies, so a level of 9 or more uses qm8.
                int level = MathUtils.clamp(intimacyLevel, 1, 8);
                ivIntimacyLevel.setVisibility(VISIBLE);
                ivIntimacyLevel.setImageResource(AccountUtils.getDrawableIdByName("qm" + level));
            } else {
                ivIntimacyLevel.setVisibility(GONE);
            }

            tvNickName.setText(item.getNickname());
            itemContainer.addView(itemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public OtherFamiliarRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OtherFamiliarRankView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Passing null turns off the callbacks, but taps still update lastClickTime.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        /**
         * 点击了排行项
         *
         * @param userId 用户id
         */
        void onItemClick(String userId);

        /**
         * 点击了标题
         */
        void onTitleClick();
    }
}
