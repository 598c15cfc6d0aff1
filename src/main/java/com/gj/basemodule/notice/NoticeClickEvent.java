package com.gj.basemodule.notice;

/**
 * A tap on an in-app notice banner: the notice it showed.
 */
public class NoticeClickEvent {
    /**
     * Set once at construction.
     */
    private final Notice notice;

    public NoticeClickEvent(Notice notice) {
        this.notice = notice;
    }

    public Notice getNotice() {
        return notice;
    }

    /** A notice from a user, or with a web page (url, "0" for none). */
    public static class Notice {
        private final String uid;
        private final String nickname;
        private final String headPic;
        /**
         * For example, url "0" means there is no page. Compare with equals, since a null check
         * does not catch it.
         */
        private final String url;

        public Notice(String uid, String nickname, String headPic, String url) {
            this.uid = uid;
            this.nickname = nickname;
            this.headPic = headPic;
            this.url = url;
        }

        public String getHeadPic() {
            return headPic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUrl() {
            return url;
        }

        public String getUid() {
            return uid;
        }
    }
}
