/*
 * Empty final class with no members or behavior of its own.
 */
package com.zenlemex.chatapp.markers;

public final class EmptyMarkerThree {
}
