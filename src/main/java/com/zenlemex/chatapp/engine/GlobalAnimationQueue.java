/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.zenlemex.chatapp.engine;

public final class GlobalAnimationQueue {
}
