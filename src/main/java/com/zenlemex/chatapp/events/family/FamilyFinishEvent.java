package com.zenlemex.chatapp.events.family;

/**
 * Posted when the family screens are to close (the family is gone or the user left it).
 */
public class FamilyFinishEvent {
}
