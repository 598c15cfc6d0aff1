package com.zenlemex.chatapp.common.jsbridge;

/**
 * What an app web page asks of the app through its JavaScript bridge ("android" on the page).
 */
public abstract class JsBridgeCallback {

    /** Pay with the given pay type. */
    public abstract void pay(int payType);

    /** Close the page. */
    public abstract void goBack();

    /** The user's coin balance changed. */
    public abstract void refreshCoin(String balance);

    /** Reload the backpack after a purchase of the given pay type. */
    public abstract void refreshBackpack(int payType);

    /** A share ended. */
    public abstract void onShareResult(boolean isSuccess, String url, String title);

    /** The page's height changed by diff. */
    public abstract void onHeightChanged(int diff);
}
