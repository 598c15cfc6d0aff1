package com.zenlemex.chatapp.mine.edituser.http.result;

/**
 * The reply to a change of the profile: how complete the profile now is.
 */
public class SocialEditResult {
    /**
     * EditBioActivity hands this back to its caller as "extra_full".
     */
    public String full;
    /** After a profile save: the avatar's address and whether it is under review (1). */
    public String headPic;
    public int avatarStatus;
}
