/*
 * Lists the signed-in user's IM conversations in a RecyclerView and opens the chosen one in
 * RongConversationActivity. loadConversations asks the IM SDK for a page of conversations. Its
 * callback refills the shared conversations list, caches each peer's id, name and face url, and
 * posts the total unread count as a sticky event, then refreshes the view through
 * showConversations. A reload starts when the view is created, when a NewMessageEvent arrives on
 * the main thread and when the tab is selected. The EventBus registration lasts from onCreateView
 * to onDestroyView.
 */
package com.lormedex.calridex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.g.ImageLoader;
import com.gj.basemodule.listener.TabFragmentListener;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.conversations.ConversationLoadResult;
import com.gj.rong.conversations.TopRecyclerView;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tianliao2025.liaotian.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import e.i.b.j.IMUnreadCountEvent;
import e.i.b.j.NewMessageEvent;
import e.i.b.n.ImCacheHelper;

/**
 * The messages tab: the signed-in user's conversations, as the IM gives them, latest first; a tap
 * opens the conversation. New messages reload the list.
 */
public class MessageFragment extends Fragment implements TabFragmentListener {

    /**
     * Shared between the load callback, which clears and refills it, and the adapter, which reads
     * it by position; the adapter is told through notifyDataSetChanged after each refill.
     */
    private final List<ConversationLoadResult> conversations = new ArrayList<>();
    private TopRecyclerView recyclerView;
    private TextView emptyView;

    public MessageFragment() {
    }

    /** The main screen's tab passes no title or arguments (nulls). */
    public MessageFragment(String title, Bundle args) {
        // The title is ignored; only the arguments are kept, null included.
        setArguments(args);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        emptyView = view.findViewById(R.id.tvMessageEmpty);
        recyclerView = view.findViewById(R.id.rvConversations);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new ConversationAdapter());
        // Registered once per view and unregistered in onDestroyView; EventBus throws when the
        // same subscriber is registered twice, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        loadConversations();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void loadConversations() {
        // Without a signed-in IM user nothing is fetched, and the list and empty view keep their
        // current state.
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            return;
        }
        // Starts at sequence 0 and asks for at most 100 conversations, so both the list and the
        // unread total cover only that first page.
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                conversations.clear();
                int unread = 0;
                for (V2TIMConversation conversation : result.getConversationList()) {
                    conversations.add(new ConversationLoadResult(true, conversation, null, null));
                    unread += conversation.getUnreadCount();
                    IMUserInfo user = new IMUserInfo();
                    user.uid = conversation.getUserID();
                    user.nickname = conversation.getShowName();
                    user.headPic = conversation.getFaceUrl();
                    // Fills ImCacheHelper with the peer's id, name and face url as the
                    // conversation reports them.
                    ImCacheHelper.put(user);
                }
                // Sticky, so a subscriber that registers later still receives the latest total;
                // e.g. three conversations with 2, 0 and 5 unread post 7.
                EventBus.getDefault().postSticky(new IMUnreadCountEvent(unread));
                showConversations();
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the previous list is kept and shown again, and the empty view
                // reflects whatever it still holds.
                showConversations();
            }
        });
    }

    private void showConversations() {
        // Skips the refresh while onCreateView has not yet set recyclerView, e.g. for a load
        // started from onTabSelected before the view exists.
        if (recyclerView == null) {
            return;
        }
        emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(NewMessageEvent event) {
        // Every new message refetches the whole page rather than patching a single row.
        loadConversations();
    }

    @Override
    public void onTabSelected() {
        // isAdded keeps a tab switch from starting a load before the fragment is attached.
        if (isAdded()) {
            loadConversations();
        }
    }

    @Override
    public void onTabUnselected() {
    }

    @Override
    public void onTabReselected() {
        if (recyclerView != null) {
            // Reselecting the tab jumps back to the first row, the top of the list as the IM
            // ordered it.
            recyclerView.scrollToPosition(0);
        }
    }

    private class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Each row reads the conversation wrapped by the load callback at this position; a
            // missing last message leaves the preview text empty.
            V2TIMConversation conversation = conversations.get(position).getConversation();
            View item = holder.itemView;
            ((TextView) item.findViewById(R.id.tvConversationName)).setText(conversation.getShowName());
            ((TextView) item.findViewById(R.id.tvConversationLast)).setText(
                    conversation.getLastMessage() == null ? "" : conversation.getLastMessage().getTextElem().getText());
            TextView unread = item.findViewById(R.id.tvConversationUnread);
            unread.setText(String.valueOf(conversation.getUnreadCount()));
            // The badge shows only for a count above zero, so a conversation with 0 unread shows
            // no badge rather than "0".
            unread.setVisibility(conversation.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            ImageLoader.getInstance().loadImage(item.getContext(),
                    (ImageView) item.findViewById(R.id.ivConversationAvatar), conversation.getFaceUrl());
            // The click opens the chat with the peer's id, name and face url taken from this row's
            // conversation.
            item.setOnClickListener(v -> RongConversationActivity.start(v.getContext(), conversation.getUserID(),
                    conversation.getShowName(), conversation.getFaceUrl(), false, false, 0, null));
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }
}
