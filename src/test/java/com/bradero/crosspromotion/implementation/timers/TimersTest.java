/*
 * Robolectric tests of Timer and TimerGroup driven by idling the main looper: a one-shot timer
 * fires after its delay and leaves its group, a repeated one fires each period and stays, suspend
 * holds a group's timers until resume, and cancel unschedules them and removes them from the
 * group.
 */
package com.bradero.crosspromotion.implementation.timers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    private final List<String> fired = new ArrayList<>();
    private final TimerGroup group = new TimerGroup();

    private Timer schedule(long delayMillis, boolean repeated, String name) {
        // Each firing appends the timer's name, so fired records the order.
        Timer timer = new Timer(delayMillis, () -> fired.add(name), repeated, name);
        timer.setGroup(group);
        timer.schedule();
        return timer;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void timersFireAfterTheirDelayAndRepeatedOnesAgain() {
        schedule(1000, false, "once");
        schedule(300, true, "tick");
        // Ticks fall at 300, 600 and 900 ms; 999 ms is one short of the one-shot's 1000, so it
        // fires only after one more millisecond.
        idleFor(999);
        assertEquals(Arrays.asList("tick", "tick", "tick"), fired);
        idleFor(1);
        assertEquals(Arrays.asList("tick", "tick", "tick", "once"), fired);
        assertFalse(group.contains("once"));
        assertTrue(group.contains("tick"));
    }

    @Test
    public void groupSuspendHoldsItsTimersUntilResumeAndCancelStopsThem() {
        Timer once = schedule(1000, false, "once");
        group.suspend();
        // 5000 ms is well past the 1000 ms delay, so the empty list shows suspend held the timer.
        idleFor(5000);
        assertTrue(once.isSuspended());
        assertTrue(fired.isEmpty());
        group.resume();
        idleFor(1000);
        assertEquals(Arrays.asList("once"), fired);

        Timer tick = schedule(300, true, "tick");
        group.cancel();
        idleFor(5000);
        assertEquals(Arrays.asList("once"), fired);
        assertFalse(tick.isScheduled());
        assertFalse(group.contains(tick));
    }
}
