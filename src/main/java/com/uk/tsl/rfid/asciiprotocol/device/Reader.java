package com.uk.tsl.rfid.asciiprotocol.device;

import android.util.Log;

import com.uk.tsl.rfid.asciiprotocol.Constants;
import com.uk.tsl.rfid.asciiprotocol.DeviceProperties;
import com.uk.tsl.rfid.asciiprotocol.commands.VersionInformationCommand;
import com.uk.tsl.utils.StringHelper;

import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A logical reader that can be connected to using zero or more transports
 */
public class Reader implements INamedReader {
    // PUBLIC INTERFACE
    // METHODS
    /** Checks if the Reader is currently connected
     * @return true if the reader is connected
     */
    public boolean isConnected() {
        return activeTransport != null && activeTransport.connectionStatus().value() == ConnectionState.CONNECTED;
    }
    
    /** Checks if a connection request for the Reader is still pending
     * @return true if the reader is connecting
     */
    public boolean isConnecting() {
        // Check the pending type
        return (pendingTransportType != TransportType.NOT_SPECIFIED);
    }
    
    /** Get the serial number of the reader
     * @return the serial number
     */
    public String getSerialNumber() {
        // Serial numbers from the device information take precedence, and the cached value is
        // refreshed so it can still be returned after the properties are cleared.
        if (deviceProperties != null && deviceProperties.getInformationCommand() != null)
        {
            serialNumber = deviceProperties.getInformationCommand().getSerialNumber();
        }
        return serialNumber;
    }

    /** Sets the serial number
     * @param serialNumber the serial number to set
     */
    void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /** Get the display name of the Reader
     * @return the display name
     */
    @Override
    public String getDisplayName() {
        // The order is device serial number, then the cached serial number, then the active
        // transport's name, then Bluetooth before USB, and finally a fixed label.
        if (deviceProperties != null && deviceProperties.getInformationCommand() != null) {
            return deviceProperties.getInformationCommand().getSerialNumber();
        }

        if (serialNumber != null) {
            return serialNumber;
        }
        
        if (activeTransport != null) {
            return activeTransport.getDisplayName();
        }
        
        if (btTransport != null) {
            return btTransport.getDisplayName();
        }
        if (usbTransport != null) {
            return usbTransport.getDisplayName();
        }
        return "TSL Reader";
    }

    @Override
    public String getDisplayInfoLine() {
        String line = "";
        
        if (btTransport != null) {
            line += btTransport.getDisplayInfoLine();
        }
        if (usbTransport != null) {
            // A newline is added only between two lines, so a single transport gives no leading or
            // trailing newline.
            line += (line.length() != 0 ? "\n" : "") + usbTransport.getDisplayInfoLine();
        }
        return line;
    }

    public String getDisplayTransportLine() {
        String line = "";
        
        if (activeTransport != null) {
            // Only USB and Bluetooth are named, so any other active type gives just the "Active
            // over: " prefix.
            line += "Active over: ";
            switch (activeTransport.type()) {
                case USB:
                    line += "USB";
                    break;
                case BLUETOOTH:
                    line += "BT";
                    break;

                default:
                    break;
            }
        }
        return line;
    }
    
    /** Smart connect to a Reader
     */
    public synchronized boolean connect() 
    {
        // Use USB if available, otherwise Bluetooth, with no fallback between them.
        // Without any transport return false.
        boolean wasConnectionMade = false;
        
        Log.d(TAG, String.format(Locale.US, "Smart Connect: %s", getDisplayName()));
        
        if (usbTransport != null) {
            // USB is tried first. If it refuses, for example because it is already connecting,
            // Bluetooth is not tried.
            wasConnectionMade = connect(TransportType.USB);
        } else if (btTransport != null) {
            wasConnectionMade = connect(TransportType.BLUETOOTH);
        } else {
            Log.e(TAG, String.format(Locale.US, "No transports available when connecting: %s", getDisplayName()));
        }
        
        return wasConnectionMade;
    }
    
    /** Connect using the provided transport type
     * @param type The transport type to use
     * @return true if the connection has been requested
     */
    public boolean connect(TransportType type)
    {
        // The flag is reset on every request and set again only by a connection observer that sees
        // CONNECTED, so it stays false until that notification arrives.
        lastConnectSuccessful = false;
        boolean wasConnectionMade = false;

        if (hasTransportOfType(type)) {
            // Stop any current active other transport connections
            if (!allowMultipleTransports() && activeTransport != null) {
                // With a single transport allowed the current one is dropped first, even when it
                // is the same type that is about to be connected.
                if (activeTransport.connectionStatus().value() != ConnectionState.DISCONNECTED) {
                    Log.d(TAG, String.format(Locale.US, "Disconnecting (%s): %s", activeTransport.type().name(), getDisplayName()));
                    activeTransport.disconnect();
                }
            }
            
            switch (type) {
                case USB:
                    Log.d(TAG, String.format(Locale.US, "USB transport connection status: %s", usbTransport.connectionStatus().value().name()));
                    // Only a null type skips the warning below. A type such as BLE that has no
                    // transport falls into that warning instead.
                    if (!(wasConnectionMade = usbTransport.connect())) {
                        Log.e(TAG, String.format(Locale.US, "Reader already connecting/connected over USB: %s", getDisplayName()));
                    }
                    break;
                case BLUETOOTH:
                    Log.d(TAG, String.format(Locale.US, "BT transport connection status: %s", btTransport.connectionStatus().value().name()));
                    if (!(wasConnectionMade = btTransport.connect())) {
                        Log.e(TAG, String.format(Locale.US, "Reader already connecting/connected over BT: %s", getDisplayName()));
                    }
                    break;
            }
        } else if (type != null) {
            Log.w(TAG, String.format(Locale.US, "Transport not available when connecting: %s over %s", getDisplayName(), type.name()));
        }
        
        // The pending type is recorded only when a request was actually started. The connection
        // observers clear it again on CONNECTED or DISCONNECTED for the matching type.
        if (wasConnectionMade) {
            pendingTransportType = type;
        }
        return wasConnectionMade;
    }
    
    /** Indicates whether the connection requested by the last connect() call was successful
     * @return true if the last connect() call resulted in a connection being established 
     */
    public boolean wasLastConnectSuccessful() {
        return lastConnectSuccessful;
    }
    
    /** Disconnect the Reader
     */
    public void disconnect() 
    {
        if (btTransport != null && btTransport.connectionStatus().value() != ConnectionState.DISCONNECTED) {
            btTransport.disconnect();
        }

        if (usbTransport != null && usbTransport.connectionStatus().value() != ConnectionState.DISCONNECTED) {
            usbTransport.disconnect();
        }
    }

    /** Get the device properties of the Reader
     * @return The properties of the reader
     */
    public DeviceProperties getDeviceProperties() {
        return deviceProperties;
    }

    /** Set the device properties of the Reader
     * 
     * @param deviceProperties the deviceProperties to set
     */
    public void setDeviceProperties(DeviceProperties deviceProperties) {
        if (this.deviceProperties != deviceProperties) {
            this.deviceProperties = deviceProperties;
            
            // Store the Bluetooth address from the device information if no BT id is known yet
            if (transportIds.btId == null && deviceProperties != null) {
                VersionInformationCommand info = getDeviceProperties().getInformationCommand();
                String btId = (info != null) ? info.getBluetoothAddress() : null;
                if (btId != null) {
                    transportIds.btId = btId;
                }             
            }

            // Observers are only notified when the properties object actually changes, because of
            // the identity check above.
            devicePropertiesChangedEvent.setChanged();
            devicePropertiesChangedEvent.notifyObservers(this);
        }
    }
    
    /** Events fired when the active IAsciiTransport of the reader changes
     * @return The transport changed event
     */
    public com.uk.tsl.utils.Observable<IAsciiTransport> transportDidChangeEvent() {
        return transportChangedEvent;
    }

    /** Events fired when the device properties of this Reader change
     * @return The device properties changed event
     */
    public com.uk.tsl.utils.Observable<Reader> devicePropertiesChangedEvent() {
        return devicePropertiesChangedEvent;
    }

    /** Indicates if multiple transports are allowed to be connected
     * @return True if multiple transports may be connected to this reader. False if only one connection at once is allowed.
     */
    public boolean allowMultipleTransports() {
        return allowMultipleTransports;
    }

    /** Configures whether this reader is allowed to be be connected to via more than one transport
     *  If set to false then a connected Bluetooth transport that is not the active one is disconnected.
     *  Default is false.
     * @param allowMultipleConnections True to allow multiple connections. False if only one connection at once is allowed.
     */
    public void setAllowMultipleTransports(boolean allowMultipleConnections) {
        allowMultipleTransports = allowMultipleConnections;
        
        // Only a non-active Bluetooth transport is dropped. A non-active USB transport that is
        // connected stays connected.
        if (!allowMultipleConnections && activeTransport != btTransport && btTransport != null 
                && btTransport.connectionStatus().value() != ConnectionState.DISCONNECTED) {
            btTransport.disconnect();
        }
    }
    
    // INTERNAL
    /** Constructor
     */
    public Reader() {
        super();
        activeTransport = null;
    }
    
    /** Activates the provided transport
     * @param transport The transport to activate
     */
    private void setActiveTransport(IAsciiTransport transport)
    {
        if (transport != activeTransport) {
            IAsciiTransport old = activeTransport;
            activeTransport = transport;
            
            if (activeTransport != null) {
                setLastTransportType(activeTransport.type());
            }
            
            transportDidChangeEvent().setChanged();
            // Observers receive the previous transport and must read the new one from
            // getActiveTransport(). If the transport is unchanged, no event is sent.
            transportDidChangeEvent().notifyObservers(old);
        } else {
            if (transport != null) {
                Log.d(TAG, String.format(Locale.US, "Setting the same transport twice: %s", transport.id()));
            }
        }
    }

    /** Sets the last used transport type
     * @param type the last used transport type
     */
    private void setLastTransportType (TransportType type) {
        lastTransportType = type;
    }
    
    /** Merges the transports of the two readers into one of them
     * @param readerA the first reader
     * @param readerB the second reader
     * @return the reader that keeps the transports
     */
    static Reader merge(Reader readerA, Reader readerB) {
        // The merge keeps the transports on whichever reader has an active USB transport, or on
        // readerB when neither is USB. If readerB has no active transport readerA keeps them;
        // otherwise readerA.activeTransport is dereferenced, so readerA must then have an active
        // transport. The return value is the reader that keeps the transports.
        if (readerB.activeTransport == null) {
            readerA.mergeFrom(readerB);
        } else if (readerB.activeTransport.type() == TransportType.USB) {
            readerB.mergeFrom(readerA);
            return readerB;
        } else if (readerA.activeTransport.type() == TransportType.USB) {
            readerA.mergeFrom(readerB);                
        } else {
            readerB.mergeFrom(readerA);
            return readerB;
        }

        return readerA;
    }
    
    /** Merges the supplied reader. Only the transports are of interest and these will be transferred to this Reader 
     * @param other the other reader to merge
     */
    private void mergeFrom(Reader other) {
        if (usbTransport == null) {
            addTransport(other.usbTransport);
        } else {
            Log.w(TAG, String.format(Locale.US, "Merge: already have USB transport"));
        }
        
        if (btTransport == null) {
            addTransport(other.btTransport);
        } else {
            Log.d(TAG, String.format(Locale.US, "Merge: already have BT transport"));
        }
        
        // Remove the transports from the supplied reader
        other.removeTransport(other.usbTransport);
        other.removeTransport(other.btTransport);
    }
    
    TransportIds getOrCreateTransportIds() {
        if (transportIds == null) {
            transportIds = new TransportIds();
        }
        return transportIds;
    }
    
    /**
     * Returns false when no ids have been stored yet. BLE ids can match here even though a BLE
     * transport cannot be added.
     */
    boolean matchesStoredId(IAsciiTransport transport) {
        if (transportIds == null) {
            return false;
        }
        switch (transport.type()) {
            case USB:
                return (transportIds.usbId != null && transportIds.usbId.equals(transport.id()));
            case BLUETOOTH:
                return (transportIds.btId != null && transportIds.btId.equals(transport.id())); 
            case BLE:
                return (transportIds.bleId != null && transportIds.bleId.equals(transport.id())); 
            default:
                return false;
        }
    }
    
    public TransportType getLastTransportType() {
        return lastTransportType;
    }
    
    public IAsciiTransport getActiveTransport() {
        return activeTransport;
    }

    /** Checks if a transport of the selected type is available to this reader
     * @param type the transport type
     * @return true if the reader has such a transport
     */
    public boolean hasTransportOfType(TransportType type) {
        if (type == null) {
            return false;
        }
        switch (type) {
            case USB:
                return usbTransport != null;
            case BLUETOOTH:
                return btTransport != null;
        }
        return false;
    }

    /** Checks if a transport of the selected type is connected
     * @param type the transport type
     * @return true if the reader has such a connected transport
     */
    public boolean hasConnectedTransportOfType(TransportType type) {
        if (type == null) {
            return false;
        }
        switch (type) {
            case USB:
                return usbTransport != null && usbTransport.connectionStatus().value() == ConnectionState.CONNECTED;
            case BLUETOOTH:
                return btTransport != null && btTransport.connectionStatus().value() == ConnectionState.CONNECTED;
        }
        return false;
    }
    
    /** Checks if it matches the supplied transport
     * @param type the transport type
     * @param transportId the transport id to compare with
     * @return true if it matched
     */
    boolean matchesTransportId(TransportType type, String transportId)
    {
        if (StringHelper.isNullOrEmpty(transportId)) {
            return false;
        }
        switch (type) {
            case USB:
                return usbTransport != null && usbTransport.id().equals(transportId);
            case BLUETOOTH:
                // Bluetooth ids are compared ignoring case, while USB ids and the ids in
                // matchesTransport are compared exactly.
                return btTransport != null && btTransport.id().toUpperCase().equals(transportId.toUpperCase());
            default:
                return false;
        }
    }
    
    /** Checks if it matches the supplied transport
     * @param transport the transport to check
     * @return true if it matched
     */
    boolean matchesTransport(IAsciiTransport transport) {
        if (transport != null) {
            switch (transport.type()) {
                case USB:
                    return usbTransport != null && usbTransport.id().equals(transport.id());
                    
                case BLUETOOTH:
                    return btTransport != null && btTransport.id().equals(transport.id());
            }
        }
        return false;
    }
    
    /** Checks if the supplied reader is the same device, by serial number when both are known, else by stored transport ids
     * @param other the reader to compare with
     * @return true if it matched
     */
    boolean matchesReader(Reader other) {
        if (this == other) {
            return true;
        }
        String otherSerialNumber = other.getSerialNumber();
        String serialNumber = getSerialNumber();
        if (serialNumber != null && otherSerialNumber != null) {
            return serialNumber.equals(otherSerialNumber);
        }
        // Reached when either serial number is unknown. transportIds is dereferenced on both
        // readers, so each must have been given ids through addTransport or
        // getOrCreateTransportIds first.
        return transportIds.sharesIdWith(other.transportIds);
    }
    
    /** Add a transport to the reader
     * @param transport the transport to add
     */
    boolean addTransport(IAsciiTransport transport) {
        if (transport == null) {
            return false;
        }
        
        switch (transport.type()) {
            case USB:
                if (usbTransport != null) {
                    Log.e(TAG, String.format(Locale.US, "Adding second USB transport: %s", transport.id()));
                    return false;
                }
                
                // Save the id for matching
                getOrCreateTransportIds().usbId = transport.id();
                
                transport.connectionStatus().addObserver(usbConnectionObserver);
                usbTransport = transport;
                
                // Disconnect any other active transport unless multiple transports are allowed
                if (!allowMultipleTransports()) {
                    if (activeTransport != null) {
                        if (activeTransport.connectionStatus().value() != ConnectionState.DISCONNECTED) {
                            Log.d(TAG, String.format(Locale.US, "Disconnecting transport (%s): %s", activeTransport.type().name(), activeTransport.id()));
                            activeTransport.disconnect();
                        }
                    }
                }
                // USB becomes active only if it is already connected; otherwise the active
                // transport is cleared, which also drops an active Bluetooth transport even when
                // multiple transports are allowed.
                setActiveTransport(transport.connectionStatus().value() == ConnectionState.CONNECTED ? usbTransport : null);
                break;

            case BLUETOOTH:
                if (btTransport != null) {
                    Log.e(TAG, String.format(Locale.US, "Adding second BT transport: %s", transport.id()));
                    return false;
                }                        

                // Save the id for matching
                getOrCreateTransportIds().btId = transport.id();
                
                btTransport = transport;
                btTransport.connectionStatus().addObserver(btConnectionObserver);
                
                // Only set the active transport if there is none
                if (getActiveTransport() == null 
                        && (transport.connectionStatus().value() == ConnectionState.CONNECTED || transport.connectionStatus().value() == ConnectionState.CONNECTING))  {
                    setActiveTransport(btTransport);
                }
                break;
            
            default:
                Log.e(TAG, String.format(Locale.US, "Adding unknown transport: %s", transport.id()));
                return false;
        }
        return true;
    }
    
    /** Remove a transport from a Reader. If it was the active USB transport then switch to the Bluetooth one if that exists
     * @param transport the transport to remove
     */
    boolean removeTransport(IAsciiTransport transport) {
        if (transport == null) {
            return false;
        }
        
        // The last transport type is forgotten before the type check, so it is cleared even when
        // the removal is then rejected as unknown.
        if (getLastTransportType() == transport.type()) {
            setLastTransportType(null);
        }
        
        switch (transport.type()) {
        case USB:
            if (usbTransport != transport) {
                Log.e(TAG, String.format(Locale.US, "Trying to remove unknown USB transport: %s", transport.id()));
                return false;
            }
            
            usbTransport.connectionStatus().deleteObserver(usbConnectionObserver);
            usbTransport = null;
            
            // If it was the active transport switch over
            if (activeTransport == transport) {
                // Falls back to Bluetooth only when it is connected, else there is none
                setActiveTransport(btTransport != null && btTransport.connectionStatus().value() == ConnectionState.CONNECTED ? btTransport : null);
            }
            break;

        case BLUETOOTH:
            if (btTransport != transport) {
                Log.e(TAG, String.format(Locale.US, "Trying to remove unknown BT transport: %s", transport.id()));
                return false;
            }                        

            btTransport.connectionStatus().deleteObserver(btConnectionObserver);
            btTransport = null;
            
            // If it was the active transport switch over
            if (activeTransport == transport) {
                setActiveTransport(null);
            }
            break;
        
        default:
            Log.e(TAG, String.format(Locale.US, "removing unknown transport: %s", transport.id()));
            return false;
        }
        return true;
    }
    
    boolean hasAnyTransport() {
        return btTransport != null || usbTransport != null;
    }

    // PRIVATE
    /**
    * Represents a simple class to store ids of all type of transports
    */
    static class TransportIds {
        public int index = 0;
        public String btId = null;
        public String usbId = null;
        public String bleId = null;
        
        TransportIds() {
        }
        
        TransportIds(String list) {
            parse(list);
        }
        
        void mergeFrom(TransportIds other) {
            // Index 0 counts as unset, and each id is taken from the other only when this one is
            // null, so existing values always win.
            if (index == 0) {
                index = other.index;
            }
            if (btId == null) {
                btId = other.btId;
            }
            if (usbId == null) {
                usbId = other.usbId;
            }
            if (bleId == null) {
                bleId = other.bleId;
            }
        }

        /**
         * An empty or null list leaves the current values untouched instead of clearing them.
         */
        void parse(String list) {
            if (!StringHelper.isNullOrEmpty(list)) {
                index = 0;
                btId = null;
                usbId = null;
                bleId = null;

                // Each record looks like "<3>_<btA>_<usbB>_<null>", giving index 3, btId "btA",
                // usbId "usbB" and bleId null. The fields cannot contain '<', '_' or '>'.
                Pattern p = Pattern.compile("<([^<_>]*)>_<([^<_>]*)>_<([^<_>]*)>_<([^<_>]*)>");
                Matcher m = p.matcher(list);
                // Every match overwrites the fields, so when the string holds several records only
                // the last one is kept.
                while (m.find()) {
                    // Group 1 is index
                    try {
                        // A non-numeric index is ignored, which leaves index at 0 and still keeps
                        // the ids from the same record.
                        index = Integer.parseInt(m.group(1));
                    } catch (Exception e) {
                        // Ignore
                    }

                    // Group 2 is btId
                    btId = "null".equals(m.group(2)) ? null : m.group(2);

                    // Group 3 is usbId
                    usbId = "null".equals(m.group(3)) ? null : m.group(3);

                    // Group 4 is bleId
                    bleId = "null".equals(m.group(4)) ? null : m.group(4);
                }
            }
        }
    
        String format() {
            // Null ids are written as the text "null", which parse turns back into null, so format
            // and parse round-trip. An id that really is the text "null" cannot be stored.
            return String.format(Constants.COMMAND_LOCALE, "<%d>_<%s>_<%s>_<%s>", index, btId, usbId, bleId);
        }
        
        boolean matchesTransportId(IAsciiTransport transport)
        {
            if (transport == null) {
                return false;
            }
            switch (transport.type())
            {
                case USB:
                    return (usbId == null ? false : usbId.equals(transport.id()));
                case BLUETOOTH:
                    return (btId == null ? false : btId.equals(transport.id()));
                case BLE:
                    return (bleId == null ? false : bleId.equals(transport.id()));
            }
            return false;
        }
        
        boolean sharesIdWith(TransportIds that)
        {
            boolean matches = false;
            
            // Compare each type of id. If they are both set and match it is a match.
            String thatUsbId = that.usbId;
            if (usbId != null) {
                // Only ids set on this side are compared, so two readers with all ids null never
                // match. One equal id of any type is enough, even if another type differs.
                matches |= usbId.equals(thatUsbId);
            }
            String thatBtId = that.btId;
            if (btId != null) {
                matches |= btId.equals(thatBtId);
            }
            String thatBleId = that.bleId;
            if (bleId != null) {
                matches |= bleId.equals(thatBleId);
            }
            
            return matches;
        }

    }
    
    
    static private final String TAG = "Reader";
    
    private TransportIds transportIds;

    private IAsciiTransport usbTransport;
    private IAsciiTransport btTransport;
    private IAsciiTransport activeTransport;
    private TransportType lastTransportType;
    
    private com.uk.tsl.utils.Observable<IAsciiTransport> transportChangedEvent = new com.uk.tsl.utils.Observable<>();
    private com.uk.tsl.utils.Observable<Reader> devicePropertiesChangedEvent = new com.uk.tsl.utils.Observable<>();

    private boolean allowMultipleTransports = false;
    private boolean lastConnectSuccessful = false;
    
    private String serialNumber  = null;
    private DeviceProperties deviceProperties = null; 

    // Observe the BT device connection status so that the overall status of the reader can be managed
    private Observer btConnectionObserver = new Observer() {

        @Override public void update(Observable observable, Object arg) {
            try {
                // Reads btTransport at the moment of the callback, so a notification that arrives
                // after removal throws; the exception is only logged.
                switch (btTransport.connectionStatus().value()) {
                    case CONNECTING:
                        // Make the bt transport the active transport if there is no USB
                        if (usbTransport == null) {
                            setActiveTransport(btTransport);
                        }
                        break;
                        
                    case CONNECTED:
                        lastConnectSuccessful = true;
                        // reset pending transport type if matching one
                        if (pendingTransportType == TransportType.BLUETOOTH) {
                            pendingTransportType = TransportType.NOT_SPECIFIED;
                        }
                        break;

                    case DISCONNECTED:
                        if (usbTransport == null) {
                            setActiveTransport(null);
                        }
                        // reset pending transport type if matching one
                        if (pendingTransportType == TransportType.BLUETOOTH) {
                            pendingTransportType = TransportType.NOT_SPECIFIED;
                        }
                        break;
                        
                    default:
                        break;
                }
            }
            catch (Exception ex) {
                Log.e(TAG, String.format(Locale.US, "BT Connection observer exception: %s", ex.getMessage()));
            }
        }
    };
    
    private Observer usbConnectionObserver = new Observer() {
        
        @Override public void update(Observable observable, Object arg) {
            try {
                switch (usbTransport.connectionStatus().value()) {
                    case CONNECTED:
                        // Make the USB transport the active transport as it takes precedence over bluetooth
                        setActiveTransport(usbTransport);
                        lastConnectSuccessful = true;
                        
                        // reset pending transport type if matching one
                        if (pendingTransportType == TransportType.USB) {
                            pendingTransportType = TransportType.NOT_SPECIFIED;
                        }
                        break;
                        
                    case DISCONNECTED:
                        // Revert to using the BT transport for any active use if there is one
                        if (btTransport != null) {
                            // On USB loss, Bluetooth becomes active only if it is already
                            // connected; a Bluetooth transport that is still connecting is not
                            // taken over.
                            setActiveTransport((btTransport.connectionStatus().value() == ConnectionState.CONNECTED) ? btTransport : null);
                        } else {
                            setActiveTransport(null);
                        }

                        // reset pending transport type if matching one
                        if (pendingTransportType == TransportType.USB) {
                            pendingTransportType = TransportType.NOT_SPECIFIED;
                        }
                        break;
                        
                    default:
                        break;
                }
            }
            catch (Exception ex) {
                Log.e(TAG, String.format(Locale.US, "USB Connection observer exception: %s", ex.getMessage()));
            }
        }
    };
    
    /**
     * NOT_SPECIFIED means no request is outstanding, and isConnecting relies on that value.
     */
    private TransportType pendingTransportType = TransportType.NOT_SPECIFIED;
}
