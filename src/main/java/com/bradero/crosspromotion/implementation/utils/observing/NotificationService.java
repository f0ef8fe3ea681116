/*
 * A process-wide registry mapping each notification name to a list of observers. postNotification
 * calls every observer registered under that name, in the order they were added, on the thread
 * that posts.
 */
package com.bradero.crosspromotion.implementation.utils.observing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationService {

    private static final NotificationService instance = new NotificationService();

    private final Map<String, List<NotificationObserver>> observers = new HashMap<>();

    public static NotificationService instance() {
        return instance;
    }

    public void addObserver(String name, NotificationObserver observer) {
        List<NotificationObserver> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        // Duplicates are not filtered, so an observer added twice is notified twice. Each
        // removeObserver call takes out only its first occurrence.
        list.add(observer);
    }

    public void removeObserver(String name, NotificationObserver observer) {
        List<NotificationObserver> list = observers.get(name);
        if (list != null) {
            // The list stays in the map even when it becomes empty, so a name that was ever used
            // keeps its entry.
            list.remove(observer);
        }
    }

    public void postNotification(String name, Object sender) {
        List<NotificationObserver> list = observers.get(name);
        if (list != null) {
            // an observer may remove itself while notified
            for (NotificationObserver observer : new ArrayList<>(list)) {
                observer.onNotification(name, sender);
            }
        }
    }
}
