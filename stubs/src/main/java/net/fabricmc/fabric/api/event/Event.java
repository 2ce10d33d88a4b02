// Stand-in for Fabric API's Event (host); not the real class.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Listeners in registration order; the invoker calls each of them.
 */
public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;

    /**
     * @param invokerFactory makes one listener that calls all the listeners it is given
     */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
    }

    public synchronized void register(T listener) {
        listeners.add(listener);
    }

    public synchronized T invoker() {
        return invokerFactory.apply(List.copyOf(listeners));
    }
}
