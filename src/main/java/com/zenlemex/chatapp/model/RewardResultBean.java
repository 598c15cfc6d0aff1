package com.zenlemex.chatapp.model;

/**
 * The balances after a reward: coins and income, as text.
 */
public class RewardResultBean {
    /**
     * Kept as the text received; parse before doing arithmetic.
     */
    public String mf_coin;
    public String mf_income;
}
