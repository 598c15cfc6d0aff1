/*
 * Carries no fields: the type alone is the message to whoever receives an instance.
 */
package com.gj.basemodule.model;
public class OnStopVideoEvent {
}
