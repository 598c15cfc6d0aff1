package com.lormedex.calridex.common;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * The count of unread notices on the "me" tab (visitors, likes and the like), as the server gives it.
 */
public final class UnreadCounter {

    public static final UnreadCounter INSTANCE = new UnreadCounter();

    private final MutableLiveData<Integer> count = new MutableLiveData<>(0);

    private UnreadCounter() {
    }

    public LiveData<Integer> getCountLiveData() {
        return count;
    }

    /** The current count, 0 when unknown. */
    public int getCount() {
        Integer value = count.getValue();
        return value == null ? 0 : value;
    }

    /** Sets the count; -1 marks it out of date. */
    public void setCount(int value) {
        // postValue works from any thread, but the value is applied later on the main thread, so
        // getCount right after may still see the old value.
        count.postValue(value);
    }
}
