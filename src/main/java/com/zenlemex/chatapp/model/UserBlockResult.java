package com.zenlemex.chatapp.model;

import com.lormedex.calridex.response.LoginResponse;

/**
 * The socket push "onUserBlock": the account was blocked.
 */
public class UserBlockResult {
    private LoginResponse.BlockUserInfoDTO data;

    /**
     * Never returns null: a push without data gives an empty BlockUserInfoDTO.
     */
    public LoginResponse.BlockUserInfoDTO getData() {
        return data == null ? new LoginResponse.BlockUserInfoDTO() : data;
    }
}
