package io.papermc.paper.threadedregions.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for Paper's global region scheduler; its tasks run as {@link #tick(long)} advances. */
public final class GlobalRegionScheduler {
    private final List<ScheduledTask> tasks = new ArrayList<>();
    private long currentTick;

    public ScheduledTask runAtFixedRate(
            final JavaPlugin plugin,
            final Consumer<ScheduledTask> task,
            final long initialDelayTicks,
            final long periodTicks
    ) {
        // A delay or period under 1 is kept as given (a delay of 0 never runs); Paper treats it as
        // 1.
        ScheduledTask scheduled = new ScheduledTask(task, currentTick + initialDelayTicks, periodTicks);
        tasks.add(scheduled);
        return scheduled;
    }

    public void tick(final long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (ScheduledTask scheduled : List.copyOf(tasks)) {
                if (scheduled.nextTick == currentTick && !scheduled.cancelled) {
                    scheduled.nextTick += scheduled.period;
                    scheduled.task.accept(scheduled);
                }
            }
        }
    }
}
