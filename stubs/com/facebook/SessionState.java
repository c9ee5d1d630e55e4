/*
 * Stand-in for the Facebook SDK's SessionState (not the SDK): the states the stand-in Session goes
 * through.
 */
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    CLOSED
}
