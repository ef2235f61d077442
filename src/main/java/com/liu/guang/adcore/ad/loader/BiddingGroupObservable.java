/*
 * An Observable whose notifyObservers marks itself changed first, so every call reaches the
 * observers. It keeps a separate list of distinct registered observers, exposed through
 * getSourceObservers.
 */
package com.liu.guang.adcore.ad.loader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@SuppressWarnings("ConstantConditions")
class BiddingGroupObservable extends Observable {
    private final List<Observer> sourceObservers = new ArrayList<>();

    public BiddingGroupObservable() {}

    @Override
    public synchronized void addObserver(Observer observable) {
        super.addObserver(observable);
        if (observable == null) {
            return;
        }
        // Only observers not yet recorded are added, so the list holds no duplicates.
        if (!sourceObservers.contains(observable)) {//防止重复
            sourceObservers.add(observable);
        }
    }

    public List<Observer> getSourceObservers() {
        return sourceObservers;
    }

    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

    @Override
    public synchronized void deleteObservers() {
        super.deleteObservers();
        // Clearing both lists keeps the copy in step with the superclass.
        sourceObservers.clear();
    }
}
