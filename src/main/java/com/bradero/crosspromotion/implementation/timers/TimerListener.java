/*
 * Callbacks a Timer sends when scheduled, fired, suspended, resumed, cancelled or finished.
 */
package com.bradero.crosspromotion.implementation.timers;

public interface TimerListener {

	void onTimerFired(Timer timer);

	void onTimerScheduled(Timer timer);

	void onTimerSuspended(Timer timer);

	void onTimerResumed(Timer timer);

	void onTimerCancelled(Timer timer);

	void onTimerFinished(Timer timer);
}
