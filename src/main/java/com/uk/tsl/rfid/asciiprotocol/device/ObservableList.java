package com.uk.tsl.rfid.asciiprotocol.device;

import com.uk.tsl.utils.Observable;

import java.util.ArrayList;

/**
 * Observable list class.
 * <p>A generic list which notifies its observers whenever the contents changes
 * @param <T>
 *            the type of object contained in the list
 */
public class ObservableList<T>
{
	private ArrayList<T> items;
	
    /**
     * Raised whenever an item is added to the list
     */
	public Observable<T> addedEvent()   { return addedObservable; }
	private Observable<T> addedObservable;
	
    /**
     * Raised whenever an item is removed from the list
     */
	public Observable<T> removedEvent() { return removedObservable; }
	private Observable<T> removedObservable;

	/**
	 * Raised whenever an items member needs to be flagged as changed
	 */
	public Observable<T> modifiedEvent() { return modifiedObservable; }
	private Observable<T> modifiedObservable;	
	
	/**
	 * Constructor
	 */
	public ObservableList()
	{
		items = new ArrayList<T>();
		addedObservable = new Observable<T>();
		removedObservable = new Observable<T>();
		modifiedObservable = new Observable<T>();
	}
	
	/**
	 * List of objects
	 */
	public ArrayList<T> list() 
	{
		return items;
	}
	/**
	 * The list is held by reference, not copied, so direct changes to it or to list() raise no
	 * events.
	 */
	public void setList(ArrayList<T> value) { items = value; }
	

	
	/**
	 * Remove all objects from the list and notify removal
	 */
	public void clearList(boolean raiseRemovedEvents)
	{
		// The old list is swapped out before any event fires, so observers already see an empty
		// list; events go out in the old list's order.
		ArrayList<T> oldItems = items;
		items = new ArrayList<T>();
		
		if(raiseRemovedEvents)
		{
			for(T item : oldItems)
			{
			    removedObservable.setChanged();
				removedObservable.notifyObservers(item);
			}
		}
	}
	
	/**
	 * Add an object to the list and notify addition
	 * @param item	the object to add
	 */
	public void add(T item)
	{
		items.add(item);
        addedObservable.setChanged();
		addedObservable.notifyObservers(item);
	}

	/**
	 * Remove an object from the list and notify removal
	 * @param item		the object to remove
	 */
	public void remove(T item)
	{
		// The removed event fires even when the item was not in the list, and items.remove drops
		// only the first equal entry.
		items.remove(item);
        removedObservable.setChanged();
		removedObservable.notifyObservers(item);
	}
	
	/**
	 * Notify that an object has been modified
	 * @param item		the object modified
	 */
	public void modified(T item)
	{
		// Items not in the list raise no modified event; the check uses equals, not identity.
		if(items.contains(item))
		{
			modifiedObservable.setChanged();
			modifiedObservable.notifyObservers(item);
		}
	}

}
