package com.gj.basemodule.callback;

import com.gj.basemodule.model.Result;

import org.greenrobot.eventbus.EventBus;

/**
 * A request callback that reports through the message bus.
 */
public abstract class BaseCallback {

    /**
     * The default EventBus, the same one BaseApp posts on.
     */
    protected final EventBus messageBus = EventBus.getDefault();

    public abstract void onFailure(Result responseModel, String content);
}
