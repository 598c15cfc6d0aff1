package com.zenlemex.chatapp.model;

/**
 * The app configuration (MFConfig) was loaded from the server.
 */
public class LoadMFConfigSuccessEvent {
}
