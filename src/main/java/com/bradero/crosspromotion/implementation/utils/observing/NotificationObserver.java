/*
 * Receives a named notification and its sender from NotificationService.
 */
package com.bradero.crosspromotion.implementation.utils.observing;

public interface NotificationObserver {
    void onNotification(String name, Object sender);
}
