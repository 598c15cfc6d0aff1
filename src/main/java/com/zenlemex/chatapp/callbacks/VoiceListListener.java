/*
 * Voice list callbacks: click and long click by position, plus a bind hook that receives a url and
 * its view holder.
 */
package com.zenlemex.chatapp.callbacks;

import com.zenlemex.chatapp.mine.setting.viewbinder.VoiceListViewBinder;

public interface VoiceListListener {
    void onItemClick(final int position);

    void onItemLongClick(final int position);

    void onItemBind(final String url, final VoiceListViewBinder.ViewHolder holder);
}
