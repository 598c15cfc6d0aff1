package e.i.b.m;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.message.CustomerMessage;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import org.greenrobot.eventbus.EventBus;

import e.i.b.j.IMUnreadCountEvent;
import e.i.b.j.NewMessageEvent;
import e.i.b.n.ImCacheHelper;

/**
 * Follows the IM for the app: posts NewMessageEvent for each new message and the total unread
 * count as a sticky IMUnreadCountEvent.
 */
public final class ImMessageManager {

    private static final ImMessageManager instance = new ImMessageManager();

    private final V2TIMAdvancedMsgListener listener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // The sender is cached before the event is posted, so a handler can already look its
            // uid up in ImCacheHelper.
            IMUserInfo user = new IMUserInfo();
            user.uid = msg.getSender();
            user.nickname = msg.getNickName();
            user.headPic = msg.getFaceUrl();
            ImCacheHelper.put(user);
            // Conversation ids are "c2c_" plus the sender: sender 1001 gives "c2c_1001".
            EventBus.getDefault().post(new NewMessageEvent("c2c_" + msg.getSender(), new CustomerMessage(
                    new CustomerMessage.UserInfo(user.uid, user.nickname, user.headPic), msg.getTextElem().getText())));
            // Unread is counted again after every new message.
            refresh();
        }
    };

    private ImMessageManager() {
    }

    public static ImMessageManager getInstance() {
        return instance;
    }

    /** Listens for new messages (once) and posts the current unread count. */
    public void refresh() {
        // Removing first keeps a single registration however often refresh runs.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener);
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener);
        // The listener stays registered while signed out; only the count waits for a signed-in IM
        // user.
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            return;
        }
        // Only the first 100 conversations from offset 0 are counted; unread in later ones is left
        // out.
        V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult result) {
                int unread = 0;
                for (V2TIMConversation conversation : result.getConversationList()) {
                    unread += conversation.getUnreadCount();
                }
                // Sticky, so a subscriber that registers later still gets the last count.
                EventBus.getDefault().postSticky(new IMUnreadCountEvent(unread));
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }
}
