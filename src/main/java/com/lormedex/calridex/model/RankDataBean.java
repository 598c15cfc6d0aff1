package com.lormedex.calridex.model;

import java.util.List;

/**
 * The goddess and rich rankings.
 */
public class RankDataBean {
    public RankList goddessRank;
    public RankList richRank;

    public static class RankList {
        public List<RankUser> all;
    }

    public static class RankUser {
        public String uid;
        public String nickname;
        public String headPic;
    }
}
