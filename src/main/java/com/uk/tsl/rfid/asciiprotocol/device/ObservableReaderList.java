package com.uk.tsl.rfid.asciiprotocol.device;

import com.uk.tsl.utils.Observable;

import java.util.ArrayList;

/**
 * Observable list class.
 * <p>A list of readers which notifies its observers whenever the contents changes
 */
public class ObservableReaderList
{
	private ArrayList<Reader> readers;
	
    /**
     * Raised whenever an item is added to the list
     */
	public Observable<Reader> readerAddedEvent()   { return readerAddedObservable; }
	private Observable<Reader> readerAddedObservable;
	
    /**
     * Raised whenever an item is removed from the list
     */
	public Observable<Reader> readerRemovedEvent() { return readerRemovedObservable; }
	private Observable<Reader> readerRemovedObservable;

	/**
	 * Raised whenever an items member needs to be flagged as changed
	 */
	public Observable<Reader> readerUpdatedEvent() { return readerUpdatedObservable; }
	private Observable<Reader> readerUpdatedObservable;	
	
	/**
	 * Constructor
	 */
	public ObservableReaderList()
	{
		readers = new ArrayList<Reader>();
		readerAddedObservable = new Observable<>();
		readerRemovedObservable = new Observable<>();
		readerUpdatedObservable = new Observable<>();
	}

	/**
	 * List of objects
	 */
	public ArrayList<Reader> list() 
	{
		return readers;
	}
	/**
	 * The list is held by reference, so changes made directly to it raise no events.
	 */
	public void setList(ArrayList<Reader> value) { readers = value; }
	

	
	/**
	 * Remove all objects from the list and notify removal
	 */
	public void clearList(boolean willRaiseEvents)
	{
		// The readers are swapped for a new empty list first, so observers of the removed event
		// already see an empty list.
		ArrayList<Reader> oldReaders = readers;
		readers = new ArrayList<Reader>();

		if(willRaiseEvents)
		{
			for(Reader reader : oldReaders)
			{
				readerRemovedObservable.setChanged();
				readerRemovedObservable.notifyObservers(reader);
			}
		}
	}
	
	/**
	 * Add an object to the list and notify addition
	 * @param reader		the object to add
	 */
	public void add(Reader reader)
	{
		readers.add(reader);
        readerAddedObservable.setChanged();
		readerAddedObservable.notifyObservers(reader);
	}

	/**
	 * Remove an object from the list and notify removal
	 * @param reader		the object to remove
	 */
	public void remove(Reader reader)
	{
        // Unlike add, the removed event fires before the reader leaves the list, so observers
        // still find it in list(). It fires even when the reader was never in the list.
        readerRemovedObservable.setChanged();
		readerRemovedObservable.notifyObservers(reader);

		readers.remove(reader);
	}
	
	/**
	 * Notify that an object has been modified
	 * @param reader		the object modified
	 */
	public void updated(Reader reader)
	{
		// Readers not in the list raise no updated event.
		if(readers.contains(reader))
		{
			readerUpdatedObservable.setChanged();
			readerUpdatedObservable.notifyObservers(reader);
		}
	}

}
