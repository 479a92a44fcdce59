// Stand-in for FML's client setup lifecycle event (mod bus).
package net.neoforged.fml.event.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class FMLClientSetupEvent extends Event implements IModBusEvent {
    private final Map<Runnable, CompletableFuture<Void>> work = new LinkedHashMap<>();

    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.put(task, done);
        return done;
    }

    /** Host: runs the queued work on the "main thread" once every listener has seen the event. */
    public void runQueuedWork() {
        work.forEach((task, done) -> {
            task.run();
            done.complete(null);
        });
        work.clear();
    }
}
