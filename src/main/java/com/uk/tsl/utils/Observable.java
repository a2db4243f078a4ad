package com.uk.tsl.utils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A typed observable. Observers are notified only after {@link #setChanged()} has marked it as
 * changed, and each notification clears that mark.
 *
 * @param <T> the type of the data passed to the observers
 */
public class Observable<T>
{
    /**
     * Receives the notifications of an {@link Observable}
     *
     * @param <T> the type of the data passed
     */
    public interface Observer<T>
    {
        void update(Observable<? extends T> observable, T data);
    }

    // A copy-on-write list lets observers be added and removed from other threads, and from
    // inside a notification, while a notification runs.
    private final CopyOnWriteArrayList<Observer<T>> observers = new CopyOnWriteArrayList<>();
    private volatile boolean changed = false;

    /**
     * Adds an observer; an observer already added is not added again
     */
    public void addObserver(Observer<T> observer)
    {
        // Duplicates are judged by equals, so adding an equal observer again still gives one
        // notification.
        observers.addIfAbsent(observer);
    }

    public void removeObserver(Observer<T> observer)
    {
        observers.remove(observer);
    }

    public int countObservers()
    {
        return observers.size();
    }

    /**
     * Marks this observable as changed, so the next call to notifyObservers notifies
     */
    public void setChanged()
    {
        changed = true;
    }

    /**
     * Notifies every observer with the data if this observable has been marked as changed
     *
     * @param data the data passed to each observer
     */
    public void notifyObservers(T data)
    {
        if (!changed)
        {
            return;
        }
        // Cleared before the loop, so a setChanged made by an observer during this pass marks the
        // next call rather than being lost.
        changed = false;
        // Iterates a snapshot: observers added or removed during this pass do not change who is
        // notified in it.
        for (Observer<T> observer : observers)
        {
            observer.update(this, data);
        }
    }
}
