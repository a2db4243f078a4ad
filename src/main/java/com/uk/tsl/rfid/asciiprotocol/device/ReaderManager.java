package com.uk.tsl.rfid.asciiprotocol.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.uk.tsl.utils.Observable;
import com.uk.tsl.utils.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The top level access to the different readers
 * 
 */
public class ReaderManager {

    public static final String STATE_CHANGED_NOTIFICATION = "TSLReaderManagerStateChangedNotification";
    
    public static final String READER_KEY = "reader_key";
    
    private static ReaderManager instance;
    private Context context;

    private UsbTransportManager usbMonitor;
    private BluetoothTransportManager bluetoothMonitor;

    private boolean multipleTransports = false;
    private boolean autoConnectUsbReaders = true;

    private ObservableReaderList readerList = new ObservableReaderList();

    /**
     * Returns true if a Reader that is just connected by USB should automatically be connected by ASCII
     * 
     * @return true if a Reader that is just connected by USB should automatically be connected by ASCII
     */
    public boolean willAutoConnectUsbReaders() {
        return autoConnectUsbReaders;
    }

    /**
     * Set to true if a Reader that is just connected by USB should automatically be connected by ASCII. Default
     * is true.
     * 
     * @param willAutoConnect
     *            true if a Reader that is just connected by USB should automatically be connected by ASCII
     */
    public void setWillAutoConnectUsbReaders(boolean willAutoConnect) {
        this.autoConnectUsbReaders = willAutoConnect;
    }

    /**
     * Returns true if all transports can be connected at the same time or with a single Reader.
     * 
     * @return true if all transports can be connected at the same time or with a single Reader
     */
    public boolean allowMultipleTransports() {
        return multipleTransports;
    }

    /**
     * Set true to allow all transports to connect at once with a single Reader.
     * 
     * @param allowMultipleConnections
     *            the value (default is false).
     */
    public void setAllowMultipleTransports(boolean allowMultipleConnections)
    {
        multipleTransports = allowMultipleConnections;
        // Existing readers get the new setting as well. New readers pick it up when they are
        // created.
        for (Reader reader : getReaderList().list())
        {
            reader.setAllowMultipleTransports(allowMultipleTransports());
        }
    }

    // Persisted readers
    private static final String LAST_TRANSPORT_PREFERENCES = "com.uk.tsl.ascii2.sdk.last_transports";
    private static final String PERSISTED_READERS_STORE = "com.uk.tsl.ascii2.sdk.tsl2ids";

    static final private String NEXT_ID_KEY = "com.uk.tsl.ascii2.sdk.nextid";

    static private Map<String, Reader.TransportIds> persistedReaders = new HashMap<>();

    // Stored readers
    static private SharedPreferences preferences;

    /**
     * On a Reader that has just been instantiated for a transport by all other means, restore the previous settings
     * from storage.
     * 
     * @param reader
     *            the Reader to restore
     * @return true if the Reader has a serial number to restore with
     */
    boolean restoreReaderData(Reader reader)
    {
        boolean success = false;
        // Without a serial number there is no storage key, so false is returned and nothing is
        // changed.
        if (reader == null || StringHelper.isNullOrEmpty(reader.getSerialNumber()))
        {
            // Reader serial number hasn't been determined yet so nothing to store with
            }
        else
        {
            // Attempt to restore the settings from storage
            String data = preferences.getString(reader.getSerialNumber(), null);
            if (data != null)
            {
                Reader.TransportIds stored = new Reader.TransportIds(data);
                Reader.TransportIds current = reader.getOrCreateTransportIds();
                // Stored ids are merged into the ids the reader already has rather than replacing
                // them.
                current.mergeFrom(stored);
            }
            else
            {
                // Nothing stored
                }
            // True means a serial number was available, not that anything was found in storage.
            success = true;
        }
        return success;
    }


    /**
     * Clear all data stored from persisting readers
     */
    public void clearPersistedData()
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        // commit writes synchronously, so the store is empty when this returns. The in-memory map
        // is not cleared until the next prune.
        editor.commit();
    }
    
    /**
     * Returns a Reader matching the transport details provided.
     * 
     * @param type
     *            The transport type
     * @param id
     *            The transport match (e.g. an address)
     * @return the matching Reader or null if none found.
     */
    public Reader readerWithTransport(TransportType type, String id) {
        Reader foundReader = null;

        // The first reader that matches is returned, so at most one reader is expected per
        // transport id.
        for (Reader reader : getReaderList().list()) {
            if (reader.matchesTransportId(type, id)) {
                foundReader = reader;
                break;
            }
        }
        return foundReader;
    }
 
    /**
     * @return the readerList
     */
    public ObservableReaderList getReaderList() {
        return readerList;
    }

    public void initialiseList() {
        readerList.clearList(false);
        usbMonitor.clearDevices(false);
        bluetoothMonitor.clearDevices(false);

        updateList();
    }

    public void onPause() {

        usbMonitor.registerPermissionOnly();

        bluetoothMonitor.start();

    }

    public void onResume() {
        usbMonitor.stopListening();
        bluetoothMonitor.stop();
    }

    /**
     * Returns true if the onPause method was called and did cause a change Call this from onResume when handling
     * onPause
     * 
     * @return true if the onPause method did cause a change
     */
    public boolean didCauseOnPause() {
        // The return value reflects whether the USB monitor is listening, not whether the
        // Bluetooth monitor started.
        return usbMonitor.isListening();
    }

    public void updateList() {

        // Ensure that persisted data is aligned with the expected last transport values
        pruneStaleReaders();

        usbMonitor.refreshDevices();
        bluetoothMonitor.refreshDevices();
    }

    void pruneStaleReaders()
    {
        // The in-memory map is rebuilt from storage on every call, so entries added only to the
        // map and not to storage are lost here.
        persistedReaders.clear();
        // Ids start at 1 because an index of 0 marks a reader that has not been given one yet.
        int nextId = preferences.getInt(NEXT_ID_KEY, 1);
        Map<String, ?> readers = preferences.getAll();
        List<String> staleReaders = new ArrayList<>();
        for (String key : readers.keySet())
        {
            // The next-id counter shares this store with the readers, so it must be skipped before
            // the value is cast to a string.
            if (NEXT_ID_KEY.equals(key))
            {
                // Pseudo entry so ignore as key or value
                }
            else
            {
                // Every key other than the counter is expected to hold a formatted TransportIds
                // string. Any other kind of value stored here would make this cast throw.
                String value = (String) readers.get(key);
                Reader.TransportIds lastTransportIds = new Reader.TransportIds(value);
                
                // Entries are kept only while their index is within 128 of the next id to be
                // handed out. For example, with nextId 300, indexes 172 and above are kept and 171
                // and below are dropped, which bounds how many readers stay stored.
                if (lastTransportIds.index >= (nextId - 128))
                {
                    // Recent enough to keep tracking
                    persistedReaders.put(key, lastTransportIds);
                }
                else
                {
                    // Stale entry
                    staleReaders.add(key);
                }
            }
        }
        
        // Remove any Readers that are too old to be tracked
        if (staleReaders.size() > 0)
        {
            SharedPreferences.Editor editor = preferences.edit();
            for (String serialNumber : staleReaders)
            {
                editor.remove(serialNumber);
            }
            editor.commit();
        }
    }
    public void testFillPersistedData()
    {
        SharedPreferences sharedPref = context.getSharedPreferences(PERSISTED_READERS_STORE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        // Flood with an excess number of fake readers
        // Start with a number to create excess
        int fakeCount = 128 - preferences.getAll().keySet().size() + 1;

        int nextId = preferences.getInt(NEXT_ID_KEY, 1);
        for(int i = 0; i < fakeCount; ++i)
        {
            // Create a unique number
            String fakeSerial = String.format("9999-%06d", i);
            // Use an incremental index
            String formattedIds = String.format("<%d>_<%s>_<%06d>_<%s>", nextId, "null", i, "null");
            Reader.TransportIds transportIds = new Reader.TransportIds(formattedIds);

            persistedReaders.put(fakeSerial, transportIds);
            editor.putString(fakeSerial, formattedIds);
            ++nextId;
        }
        editor.putInt(NEXT_ID_KEY, nextId);
        editor.commit();
 
        // Pruning right after the flood drops the oldest entries and reloads the in-memory map
        // from what is left.
        pruneStaleReaders();
    }

    /**
     * Get a unique serial number for a specific transport
     * @param transport
     *            the transport to look up
     * @return a serial number or null if none could be found
     */
    String serialNumberForTransport(IAsciiTransport transport)
    {
        String serialNumber = null;
        // The first match wins. HashMap order is unspecified, so if two stored serials match one
        // transport, either may be returned.
        for(String key : persistedReaders.keySet())
        {
            if(persistedReaders.get(key).matchesTransportId(transport))
            {
                serialNumber = key;
                break;
            }
        }
        return serialNumber;
    }


    /**
     * Creates the singleton instance of ReaderManager. Ensure to create this before it is needed.<br>
     * Using the application Context means that the Context should not be destroyed.
     * 
     * @param context
     *            The context
     */
    public static void create(Context context) {
        // Only the first call has any effect. Later calls, even with a different context, are
        // ignored.
        if (null == instance) {
            instance = new ReaderManager(context);

            // Create the persisted Reader store
            preferences = context.getSharedPreferences(PERSISTED_READERS_STORE, Context.MODE_PRIVATE);
            context.getSharedPreferences(LAST_TRANSPORT_PREFERENCES, Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns the singleton instance of the ReaderManager or null if not created.
     * 
     * @return the singleton instance of the ReaderManager or null if not created
     */
    public static ReaderManager sharedInstance() {
        return instance;
    }

    private Reader findReaderForTransport(IAsciiTransport changedTransport)
    {
        Reader foundReader = null;

        // First preference is to match a previously set serial number associated with the transport id
        String serialNumber = serialNumberForTransport(changedTransport);
        
        for (Reader reader : readerList.list()) {
            // A reader is matched either by the serial number stored for this transport's id or by
            // the reader's own stored ids. This lets a reader that reappears on a new transport be
            // rejoined to its existing entry.
            if ((reader.getSerialNumber() != null && reader.getSerialNumber().equals(serialNumber))
                    || reader.matchesStoredId(changedTransport)) {
                foundReader = reader;
                break;
            }
        }
        return foundReader;
    }
    /**
     * Unlike findReaderForTransport, this matches only transports a reader currently holds, which
     * is what removal needs.
     */
    private Reader findReaderByTransport(IAsciiTransport changedTransport)
    {
        Reader foundReader = null;

        for (Reader reader : readerList.list()) {
            if (reader.matchesTransport(changedTransport)) {
                foundReader = reader;
                break;
            }
        }
        return foundReader;
    }


    /**
     * Private constructor
     * 
     * @param applicationContext
     *            The context
     */
    private ReaderManager(Context applicationContext) {
        context = applicationContext;

        // USB and Bluetooth are set up in separate try blocks, so a failure in one still lets the
        // other be created. A monitor whose construction failed stays null, and later calls on it
        // would throw.
        try
        {
            // Create the USB monitor
            usbMonitor = new UsbTransportManager(applicationContext);

            // Add any transports
            usbMonitor.getDevices().addedEvent().addObserver( new Observable.Observer<UsbTransport>()
            {
                @Override
                public void update(Observable<? extends UsbTransport> observable, UsbTransport changedTransport)
                {
                    boolean newReader;
                    Reader reader = findReaderForTransport(changedTransport);
                    // A new reader is configured, tagged, restored and observed before its first
                    // transport is added. This way, property events raised by adding the transport
                    // are already handled.
                    if (reader == null) {
                        newReader = true;
                        reader = new Reader();
                        reader.setAllowMultipleTransports(allowMultipleTransports());

                        // Tag with any serialNumber associated with the transport id
                        reader.setSerialNumber(serialNumberForTransport(changedTransport));

                        // Attempt to restore the settings from storage
                        restoreReaderData(reader);

                        observeDeviceProperties(reader);
                        observeTransportChanges(reader);
                    } else {
                        newReader = false;
                    }

                    try
                    {
                        // Add to the Reader
                        reader.addTransport(changedTransport);

                        // The reader is persisted after the transport is added, so the stored ids
                        // include this transport.
                        persistReader(reader);

                        if (willAutoConnectUsbReaders()) {
                            Log.d("ReaderManager", String.format(Locale.US, "Auto-connecting Reader: %s", reader.getDisplayName()));
                            boolean result = reader.connect();
                            Log.d("ReaderManager", String.format(Locale.US, "Connect did start: %s", result));
                        }

                        // Existing readers are reported as updated and new ones as added.
                        // Observers therefore see each reader added exactly once.
                        if (!newReader) {
                            // Reader is not new so notify as updated
                            readerList.updated(reader);
                        } else {
                            // New Reader so add it
                            Log.d("ReaderManager", String.format(Locale.US, "Notify added Reader to (%d) observers", readerList.readerAddedEvent().countObservers()));
                            readerList.add(reader);
                        }

                    } catch (Exception e) {
                        Log.e("ReaderManager", String.format(Locale.US, "Adding USB transport failed: %s", e.getMessage()));
                    }
                }
            });
            
            // Handle removed transports
            usbMonitor.getDevices().removedEvent().addObserver( new Observable.Observer<UsbTransport>()
            {
                @Override
                public void update(Observable<? extends UsbTransport> observable, UsbTransport changedTransport)
                {
                    Reader reader = findReaderByTransport(changedTransport);
                    if(reader != null)
                    {
                        // The transport is closed before it is detached, so no open connection is
                        // left on a transport the reader no longer tracks.
                        if(changedTransport.connectionStatus().value() != ConnectionState.DISCONNECTED)
                        {
                            // The transport was connected so close it
                            changedTransport.disconnect();
                        }
                        reader.removeTransport(changedTransport);
                        
                        // A reader is dropped from the list only when its last transport has gone.
                        // With several transports it stays and is reported as updated.
                        if(reader.hasAnyTransport())
                        {
                            // Reader has something in it so notify as updated
                            readerList.updated(reader);
                        }
                        else
                        {
                            // Reader has no transports left so remove it
                            readerList.remove(reader);
                        }
                        
                    }
                    else
                    {
                        Log.e("ReaderManager", String.format(Locale.US, "USB transport for an unknown Reader was removed: %s", changedTransport.id() ));  
                    }
                }
            });
        }
        catch(Exception e)
        {
            Log.e("ReaderManager", String.format(Locale.US, "Constructor failed: %s", e.getMessage()));
        }


        try
        {
            // Create the Bluetooth monitor
            bluetoothMonitor = new BluetoothTransportManager(context);

            // Add any transports
            bluetoothMonitor.getDevices().addedEvent().addObserver( new Observable.Observer<BluetoothTransport>()
            {
                @Override
                public void update(Observable<? extends BluetoothTransport> observable, BluetoothTransport changedTransport)
                {
                    boolean newReader;
                    Reader reader = findReaderForTransport(changedTransport);
                    if (reader == null) {
                        newReader = true;
                        reader = new Reader();
                        reader.setAllowMultipleTransports(allowMultipleTransports());

                        // Tag with any serialNumber associated with the transport id
                        reader.setSerialNumber(serialNumberForTransport(changedTransport));
                        
                        // Attempt to restore the settings from storage
                        restoreReaderData(reader);

                        observeDeviceProperties(reader);
                        observeTransportChanges(reader);
                    } else {
                        newReader = false;
                    }

                    try
                    {
                        reader.addTransport(changedTransport);

                        persistReader(reader);

                        if (!newReader) {
                            // Reader is not new so notify as updated
                            readerList.updated(reader);
                        } else {
                            // New Reader so add it
                            Log.d("ReaderManager", String.format(Locale.US, "Notify added Reader to (%d) observers", readerList.readerAddedEvent().countObservers()));
                            readerList.add(reader);
                        }

                    } catch (Exception e) {
                        Log.e("ReaderManager", String.format(Locale.US, "Adding BT transport failed: %s", e.getMessage()));
                    }
                }
            });
            
            // Handle removed transports
            bluetoothMonitor.getDevices().removedEvent().addObserver( new Observable.Observer<BluetoothTransport>()
            {
                @Override
                public void update(Observable<? extends BluetoothTransport> observable, BluetoothTransport changedTransport)
                {
                    Reader reader = findReaderByTransport(changedTransport);
                    if(reader != null)
                    {
                        if(changedTransport.connectionStatus().value() != ConnectionState.DISCONNECTED)
                        {
                            // The transport was connected so close it
                            changedTransport.disconnect();
                        }
                        reader.removeTransport(changedTransport);
                        
                        if(reader.hasAnyTransport())
                        {
                            // Reader has something in it so notify as updated
                            readerList.updated(reader);
                        }
                        else
                        {
                            // Reader has no transports left so remove it
                            readerList.remove(reader);
                        }
                        
                    }
                    else
                    {
                        Log.e("ReaderManager", String.format(Locale.US, "BT transport for an unknown Reader was removed: %s", changedTransport.id() ));  
                    }
                }
            });
        }
        catch(Exception e)
        {
            Log.e("ReaderManager", String.format(Locale.US, "Constructor failed: %s", e.getMessage()));
        }
        
    }


    private void observeTransportChanges(Reader reader) {
        reader.transportDidChangeEvent().addObserver(new Observable.Observer<IAsciiTransport>() {

            @Override
            public void update(Observable<? extends IAsciiTransport> observable, IAsciiTransport data) {
                IAsciiTransport activeTransport = reader.getActiveTransport();
                if (activeTransport != null) {
                    Log.d("ReaderManager", "Last Transport modified: " + activeTransport.type().name());
                }
            }
        });
    }

    private void observeDeviceProperties(Reader reader)
    {
        reader.devicePropertiesChangedEvent().addObserver( new Observable.Observer<Reader>()
        {
            @Override
            public void update(Observable<? extends Reader> observable, Reader changedReader)
            {
                Log.d("ReaderManager", String.format(Locale.US, "DeviceProperties changed for : %s", changedReader.getDisplayName()));

                if (changedReader.getSerialNumber() != null) {
                    // Check for duplicate Readers that match based on a distinct identifier
                    Reader existingReader = findDuplicateReader(changedReader);
                    if (existingReader != null) {
                        Log.d("ReaderManager", String.format(Locale.US, "Same as known Reader: %s, %s", existingReader.getDisplayName(), existingReader.getDisplayInfoLine()));
                        Reader mergedReader = Reader.merge(changedReader, existingReader);

                        // Remove whichever Reader was not kept by the merge
                        readerList.remove(changedReader == mergedReader ? existingReader : changedReader);

                        persistReader(mergedReader);

                    } else {
                        Log.d("ReaderManager", String.format(Locale.US, "New Reader: %s", changedReader.getDisplayName()));

                        // Restore any stored settings for this serial number
                        restoreReaderData(changedReader);

                        persistReader(changedReader);
                    }
                }
            }
        });
    }


    private void persistReader(Reader reader) {
        // A reader is only stored once its serial number is known, because the serial number is
        // the storage key.
        if (reader.getSerialNumber() != null) {
            SharedPreferences.Editor editor = preferences.edit();
            
            // Assign a new reference number if none yet
            if(reader.getOrCreateTransportIds().index == 0)
            {
                // The counter is read and advanced in the same editor as the reader entry. The new
                // index and the counter are therefore committed together.
                int nextIndex = preferences.getInt(NEXT_ID_KEY, 1);
                reader.getOrCreateTransportIds().index = nextIndex;
                editor.putInt(NEXT_ID_KEY, nextIndex + 1);
            }
            editor.putString(reader.getSerialNumber(), reader.getOrCreateTransportIds().format());
            editor.commit();
            // The in-memory map is updated as well, so serialNumberForTransport can find this
            // reader without another prune.
            persistedReaders.put(reader.getSerialNumber(), reader.getOrCreateTransportIds());
        }
    }
    
    /**
     * The reader being checked is excluded by identity, so it never matches itself.
     */
    private Reader findDuplicateReader(Reader other) {
        Reader duplicate = null;
        
        for (Reader reader : readerList.list()) {
            if (reader != other && reader.matchesReader(other)) {
                duplicate = reader;
                break;
            }
        }
        return duplicate;
    }


}
