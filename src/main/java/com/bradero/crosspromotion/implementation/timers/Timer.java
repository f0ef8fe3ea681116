/*
 * Runs a Runnable once or repeatedly after a fixed delay, through an Android Handler bound to the
 * main Looper. schedule() posts a wrapper runnable that fires the target and then finishes,
 * reschedules or reports cancellation. suspend() and resume() remove and re-post that wrapper with
 * the time still left. State changes happen under one mutex, and each transition is reported to an
 * optional TimerListener. A TimerGroup, when set, holds the timer until it finishes or is
 * cancelled.
 */
package com.bradero.crosspromotion.implementation.timers;

import android.os.Handler;
import android.os.Looper;

import com.bradero.crosspromotion.implementation.utils.Debug;

public class Timer {

    private final long delayMillis;
    private Runnable target;
    private Runnable wrapperRunnable;
    private TimerGroup group;

    private String name;
    private int id;
    private boolean scheduled;
    private boolean suspended;
    private boolean canceled;
    private boolean repeated;
    private boolean ticksWhenSuspended;

    private long scheduledTimestamp;
    private long currentDelayMillis;
    private long remainAfterSuspendMillis;

    private TimerListener listener;
    private final Object mutex = new Object();

    private Handler handler;

    /**
     * Shared counter that gives each timer its id, which also forms the default name; the fourth
     * timer created gets id 3 and name "Timer-3".
     */
    private static int nextTimerId;

    private int getNextTimerId() {
        return nextTimerId++;
    }

    public Timer(long delayMillis, Runnable target, boolean repeated, String name, boolean ticksWhenSuspended) {
        if (target == null) {
            throw new IllegalArgumentException("Target is null");
        }
        this.target = target;
        // Negative delays are clamped, so -100 behaves like 0.
        this.delayMillis = (delayMillis < 0 ? 0 : delayMillis);
        this.repeated = repeated;
        id = getNextTimerId();
        this.name = name != null ? name : "Timer-" + id;
        this.ticksWhenSuspended = ticksWhenSuspended;
    }

    public Timer(long delayMillis, Runnable target, boolean repeated, String name) {
        this(delayMillis, target, repeated, name, false);
    }

    public void schedule() {
        synchronized (mutex) {
            // Calling schedule() while already scheduled does nothing; the wrapper and the
            // scheduled notification are created only on the first call, so later reschedules
            // reuse the same runnable.
            if (!scheduled) {

                handler = new Handler(Looper.getMainLooper());
                if (wrapperRunnable == null) {
                    wrapperRunnable = createRunnable();
                    notifyScheduled();
                }
                schedule(wrapperRunnable, delayMillis);
            }
        }
    }

    private Runnable createRunnable() {
        return new Runnable() {

            @Override
            public void run() {
                synchronized (mutex) {
                    // Cleared before the target runs, so a cancel() from inside the target skips
                    // its own cancelled notification and the check below sends it instead.
                    scheduled = false;
                    if (!canceled && !suspended) {
                        target.run();
                        notifyFired();
                        if (canceled) {
                            setGroup(null);
                            notifyCancelled();
                        } else if (!repeated) {
                            setGroup(null);
                            notifyFinished();
                        } else if (!suspended) { // target suspend timer
                            // A repeating timer is re-posted with the full delay, not the time
                            // left.
                            schedule(wrapperRunnable, delayMillis);
                        }
                    }
                }
            }
        };
    }

    public void cancel() {
        synchronized (mutex) {
            // Listeners hear of cancellation only for a timer waiting to fire; cancelling an idle
            // or finished timer just resets the flags and leaves its group.
            if (scheduled) {
                notifyCancelled();
            }
            canceled = true;
            scheduled = false;
            suspended = false;
            setGroup(null);
            removeCallback(wrapperRunnable);
        }
    }

    public void suspend() {
        synchronized (mutex) {
            if (scheduled && !suspended) {
                suspended = true;
                // Keeps the time still to wait: a 5000 ms delay suspended after 2000 ms keeps 3000
                // ms.
                remainAfterSuspendMillis = getRemainingMillis();
                removeCallback(wrapperRunnable);
                notifySuspended();
            }
        }
    }

    public void resume() {
        synchronized (mutex) {
            if (scheduled && suspended) {
                suspended = false;
                // A timer that ticks while suspended measures from the original post, so in that
                // example a 1000 ms suspension resumes with 2000 ms; otherwise it resumes with the
                // stored 3000 ms.
                long delay = ticksWhenSuspended ? getRemainingMillis() : remainAfterSuspendMillis;
                postCallback(wrapperRunnable, delay);
                notifyResumed();
            }
        }
    }

    protected TimerListener getListener() {
        return listener;
    }

    protected void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public boolean isScheduled() {
        return scheduled;
    }

    public boolean isTicksWhenSuspended() {
        return ticksWhenSuspended;
    }

    public float getRemaining() {
        return getRemainingMillis() * 0.001f;
    }

    public long getRemainingMillis() {
        // Measured from the last post; before the first post both fields are zero, so the result
        // clamps to 0.
        long remains = currentDelayMillis - (System.currentTimeMillis() - scheduledTimestamp);
        if (remains <= 0) {
            remains = 0;
        }
        return remains;
    }

    public float getDelay() {
        return getDelayMillis() * 0.001f;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    /**
     * Moves the timer between groups; TimerGroup.add ignores duplicates, and passing null only
     * detaches it.
     */
    public void setGroup(TimerGroup newGroup) {
        if (group != newGroup) {
            if (group != null) {
                group.remove(this);
            }
            if (newGroup != null) {
                newGroup.add(this);
            }
        }
        group = newGroup;
    }

    public TimerGroup getGroup() {
        return group;
    }

    private void schedule(Runnable runnable, long delay) {
        boolean succeed = postCallback(runnable, delay);
        Debug.assertion(succeed, "Unable to queue runnable object");
        // Posting clears an earlier cancel, so a cancelled timer can be scheduled again.
        canceled = false;
        scheduled = true;
    }

    private boolean postCallback(Runnable runnable, long delay) {
        boolean postDelayed = false;
        if (handler != null) {
            // Records the delay and post time read by getRemainingMillis; with no handler nothing
            // is posted and false is returned.
            currentDelayMillis = delay;
            scheduledTimestamp = System.currentTimeMillis();
            postDelayed = handler.postDelayed(runnable, delay);
        }
        return postDelayed;
    }

    private void removeCallback(Runnable runnable) {
        if (handler != null) {
            if (runnable != null) {
                handler.removeCallbacks(runnable);
            }
        }
    }

    private void notifyScheduled() {
        if (listener != null) {
            listener.onTimerScheduled(this);
        }
    }

    private void notifyFired() {
        if (listener != null) {
            listener.onTimerFired(this);
        }
    }

    private void notifyCancelled() {
        if (listener != null) {
            listener.onTimerCancelled(this);
        }
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onTimerFinished(this);
        }
    }

    private void notifySuspended() {
        if (listener != null) {
            listener.onTimerSuspended(this);
        }
    }

    private void notifyResumed() {
        if (listener != null) {
            listener.onTimerResumed(this);
        }
    }
}
