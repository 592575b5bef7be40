// Stand-in for Cobblemon 1.6: com.cobblemon.mod.common.api.reactive.EventObservable (an event channel with subscribers).
package com.cobblemon.mod.common.api.reactive;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventObservable<T> {
    private final List<Consumer<? super T>> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(Consumer<? super T> handler) {
        if (handler != null) subscribers.add(handler);
    }

    /** Hands the event to every subscriber, in subscription order. */
    public void emit(T event) {
        for (Consumer<? super T> subscriber : subscribers) subscriber.accept(event);
    }

    /** Drops all subscribers (a fresh game start). */
    public void clear() {
        subscribers.clear();
    }
}
