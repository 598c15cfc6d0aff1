package e.i.b.g;

import java.util.Arrays;
import java.util.List;

/**
 * Message constants: the click actions this version of the app knows.
 */
public final class MessageConstants {

    private MessageConstants() {
    }

    public static final class Action {
        /**
         * Arrays.asList gives a fixed-size list: add and remove throw. Lookups are exact,
         * case-sensitive matches.
         */
        public static final List<String> KNOWN_ACTIONS = Arrays.asList("moment_detail", "comment_moment_detail",
                "videoDatingList", "url", "user", "uploadUserHeaderPic", "image", "un_login", "truePersonAuth",
                "videoDating", "uploadRecord", "audio", "video", "mfChat", "mfChatGift", "familyApply", "familyRoom",
                "familyPlaza", "createFamily", "family", "familyAnn", "mfOfflineRemind", "messageList", "mount",
                "familyInvite", "vip_center", "personal_dress", "loveStoryEdit", "userReportDetail", "live");

        private Action() {
        }
    }
}
