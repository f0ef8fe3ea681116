/*
 * Holds a list of timers so they can be suspended, resumed or cancelled together, or one at a time
 * by name. Membership is kept by Timer.setGroup, which calls the protected add and remove; a timer
 * leaves the group when it is cancelled or finishes.
 */
package com.bradero.crosspromotion.implementation.timers;

import java.util.ArrayList;
import java.util.List;

public class TimerGroup {

	private List<Timer> timers;

	public TimerGroup() {
		timers = new ArrayList<>();
	}

	public TimerGroup(int capacity) {
		timers = new ArrayList<>(capacity);
	}

	public void setSuspended(boolean suspended) {
		if (suspended) {
			suspend();
		} else {
			resume();
		}
	}

	public void suspend() {
		Timer timer;
		// Only scheduled timers are suspended; suspending leaves membership unchanged, so the
		// fixed size n stays valid.
		for (int i = 0, n = timers.size(); i < n; i++) {
			timer = timers.get(i);
			if (timer.isScheduled()) {
				timer.suspend();
			}
		}
	}

	public void resume() {
		Timer timer;
		for (int i = 0, n = timers.size(); i < n; i++) {
			timer = timers.get(i);
			if (timer.isSuspended()) {
				timer.resume();
			}
		}
	}

	public void cancel() {
		Timer timer;
		// cancelInLoop removes each timer from this group, so iterate over a copy
		List<Timer> temp = new ArrayList<>(timers);
		for (int i = 0, n = temp.size(); i < n; i++) {
			timer = temp.get(i);
			cancelInLoop(timer);
		}
		timers.clear();
	}

	/**
	 * Detaches first, so the cancel that follows finds no group to remove itself from.
	 */
	protected void cancelInLoop(Timer timer) {
		timer.setGroup(null);
		timer.cancel();
	}

	/**
	 * Only the first timer with that name is cancelled, and cancelling removes it from this group.
	 */
	public void cancel(String name) {
		Timer timer = find(name);
		if (timer != null) {
			timer.cancel();
		}
	}

	protected void add(Timer timer) {
		if (!contains(timer)) {
			timers.add(timer);
		}
	}

	protected boolean remove(Timer timer) {
		return timers.remove(timer);
	}

	public boolean contains(String name) {
		return find(name) != null;
	}

	public boolean contains(Timer timer) {
		return timer != null && timers.contains(timer);
	}

	/**
	 * A null name throws IllegalArgumentException rather than matching nothing.
	 */
	private Timer find(String name) {
		Timer timer;
		Timer result = null;
		if (name != null) {
			for (int i = 0, n = timers.size(); i < n; i++) {
				timer = timers.get(i);
				if (timer != null && name.equals(timer.getName())) {
					result = timer;
					break;
				}
			}
		} else {
			throw new IllegalArgumentException("Name is null");
		}
		return result;
	}

	protected List<Timer> getTimers() {
		return timers;
	}
}
