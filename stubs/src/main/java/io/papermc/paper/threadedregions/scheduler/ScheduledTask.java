package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

/** Stand-in for a task on Paper's global region scheduler. */
public final class ScheduledTask {
    final Consumer<ScheduledTask> task;
    final long period;
    long nextTick;
    boolean cancelled;

    ScheduledTask(final Consumer<ScheduledTask> task, final long nextTick, final long period) {
        this.task = task;
        this.nextTick = nextTick;
        this.period = period;
    }

    /**
     * Returns nothing, unlike Paper's, which returns the cancelled state.
     */
    public void cancel() {
        cancelled = true;
    }
}
