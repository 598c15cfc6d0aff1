/*
 * SDK stand-in (Album): a filter of the gallery's entries; true hides the entry.
 */
package com.yanzhenjie.album;

public interface Filter<T> {
    boolean filter(T attributes);
}
