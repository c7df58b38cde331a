/*
 * Holds one shared Observable for delivery events.
 */
package com.evvidor.handy.domain.delivery;

import java.util.Observable;

public class DeliveryEventSource extends Observable {
    private static final DeliveryEventSource instance = new DeliveryEventSource();

    private DeliveryEventSource(){}

    public static synchronized DeliveryEventSource getInstance(){
        return instance;
    }

    /**
     * Marks the source changed before each notify, so every call reaches the observers.
     */
    @Override public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }
}
