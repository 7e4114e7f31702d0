/*
 * All posts go through one shared processor; toSerialized lets post run from any thread, and
 * ofType delivers an event to subscribers of its class or any supertype, only when it is posted
 * after they subscribed.
 */
package com.hj.devices.bus;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

/**
 * App-wide event bus: post(event) reaches every subscriber of toFlowable(event's class).
 */
public final class RxBus {

    private static final RxBus INSTANCE = new RxBus();

    /**
     * A PublishProcessor keeps no past events and has no backpressure buffer of its own.
     */
    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();

    private RxBus() {
    }

    public static RxBus get() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        return bus.ofType(eventType);
    }
}
