package com.lormedex.calridex.response;

import java.io.Serializable;

/**
 * The sign-in reply: the signed-in user's id and the session token that later requests carry.
 */
public class LoginResponse {
    /**
     * Both stay null when the reply lacks them; nothing here checks them.
     */
    public String uid;
    public String token;

    /** A blocked account, handed to the sign-in screen as its "data" extra. */
    public static class BlockUserInfoDTO implements Serializable {
        /**
         * Serializable, so it can travel in an Intent extra.
         */
        public String sex;
        public String uid;
        public String nickname;
    }
}
