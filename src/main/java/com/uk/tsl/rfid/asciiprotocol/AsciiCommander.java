package com.uk.tsl.rfid.asciiprotocol;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.uk.tsl.rfid.asciiprotocol.commands.AbortCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.IAsciiCommandExecuting;
import com.uk.tsl.rfid.asciiprotocol.commands.ShowRegionCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.VersionInformationCommand;
import com.uk.tsl.rfid.asciiprotocol.device.ConnectionState;
import com.uk.tsl.rfid.asciiprotocol.device.ConnectionStatus;
import com.uk.tsl.rfid.asciiprotocol.device.IAsciiTransport;
import com.uk.tsl.rfid.asciiprotocol.device.Reader;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.IAsciiCommandResponder;
import com.uk.tsl.rfid.asciiprotocol.responders.IResponderChainErrorDelegate;
import com.uk.tsl.rfid.asciiprotocol.responders.SynchronousDispatchResponder;
import com.uk.tsl.utils.Observable;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Observer;

/**
 * This class provides the mechanism to create and dispatch ASCII commands for later parsing by corresponding response objects.
 */
public class AsciiCommander implements IAsciiCommandExecuting {

    private static final String TAG = "AsciiCommander";

    /**
     * An identifier for this commander
     *
     * @return the identifier of this commander
     */
    public String getCommanderId() {
        return toString();
    }

    /**
     * A human-readable name for the underlying connection.<br />
     * Returns "Not connected" when there is no reader
     *
     * @return the name of the reader connected to the underlying transport
     */
    public String getConnectedDeviceName() {
        if (reader == null) {
            return "Not connected";
        } else {
            return reader.getDisplayName();
        }
    }

    public Reader getReader() {
        return reader;
    }

    /**
     * Detaches the observer from the old reader before attaching it to the new one, then replays a
     * transport change so the old transport is torn down and the new one is wired up. The old
     * transport is captured first because the reader field is overwritten.
     */
    public void setReader(final Reader reader) {
        final IAsciiTransport oldActiveTransport;
        if (this.reader == null) {
            oldActiveTransport = null;
        } else {
            oldActiveTransport = this.reader.getActiveTransport();
        }

        if (this.reader != null) {
            this.reader.transportDidChangeEvent().removeObserver(transportChangeObserver);
        }
        this.reader = reader;
        if (this.reader != null) {
            this.reader.transportDidChangeEvent().addObserver(transportChangeObserver);
        }

        // Passing the old transport as the data triggers the teardown path; passing null when
        // there was no old transport makes a freshly set reader count as an arrival.
        transportChangeObserver.update(this.reader == null ? null : this.reader.transportDidChangeEvent(), oldActiveTransport);
    }

    /**
     * The delegate that receives errors raised while the responder chain processes a line
     */
    public IResponderChainErrorDelegate responderChainErrorDelegate() {
        return errorDelegate;
    }

    private IResponderChainErrorDelegate errorDelegate = null;

    public void setResponderChainErrorDelegate(IResponderChainErrorDelegate delegate) {
        errorDelegate = delegate;
    }

    /**
     * Receives connection status changes and triggers the appropriate device connection handling.
     */
    private Observer connectionStatusObserver = new Observer() {
        @Override
        public void update(java.util.Observable observable, Object data) {
            ConnectionStatus connectionStatus = (ConnectionStatus) observable;
            switch (connectionStatus.value()) {
                case CONNECTED:
                    // Get the device information
                    if (getDeviceProperties() == DeviceProperties.DEVICE_DEFAULTS) {
                        readDeviceProperties();
                    }
                    broadcastStateChange("Device connected");
                    break;
                case CONNECTING:
                    broadcastStateChange("Device connecting...");
                    break;
            }
        }
    };

    /**
     * This property defines whether the commander is capable of communicating with the respective responder (Reader)
     *
     * @return true is the commander is connected and the respective reader is ok
     */
    public final boolean isConnected() {
        // A connected transport is not enough: device properties must also have been set on the
        // reader.
        return isReaderConnected() && reader.getDeviceProperties() != null;
    }

    public ConnectionState getConnectionState() {
        if (reader == null || reader.getActiveTransport() == null) {
            return ConnectionState.DISCONNECTED;
        }
        return reader.getActiveTransport().connectionStatus().value();
    }

    /**
     * Sends a command to the reader
     *
     * @param commandLine command to be send to the reader
     */
    public void send(String commandLine) {
        if (isReaderConnected()) {
            // Appends a newline unless the line already ends in CR (13) or LF (10). An empty
            // string throws here, because codePointBefore(0) is out of range.
            if (commandLine.codePointBefore(commandLine.length()) != 13 &&
                    commandLine.codePointBefore(commandLine.length()) != 10) {
                commandLine += "\n";
            }
            reader.getActiveTransport().writeLine(commandLine);
        } else {
            throw new UnsupportedOperationException("Reader transport not connected");
        }

    }

    private boolean isReaderConnected() {
        return reader != null && reader.isConnected();
    }

    /**
     * This property indicates whether the reader is responsive
     */
    private boolean responsive;

    public final boolean isResponsive() {
        return this.responsive;
    }

    private void setResponsive(boolean value) {
        this.responsive = value;
    }


    private Date lastActivityTime = new Date(0);

    public final Date getLastActivityTime() {
        return this.lastActivityTime;
    }

    protected final void setLastActivityTime(Date value) {
        this.lastActivityTime = value;
    }

    /**
     * The last command line sent to the reader
     */
    private String lastCommandLine;

    public final String getLastCommandLine() {
        return lastCommandLine;
    }

    private void setLastCommandLine(String value) {
        lastCommandLine = value;
    }

    /**
     * When true, an abort command is sent before the commands that read the device properties
     */
    private boolean abortBeforeCommands = true;

    /**
     * Takes a list of strings and calls processReceivedLines with them
     */
    private Observable.Observer<ArrayList<String>> linesReceivedObserver = new Observable.Observer<ArrayList<String>>() {
        @Override
        public void update(Observable<? extends ArrayList<String>> observable, ArrayList<String> lines) {
            // Exceptions are logged and swallowed so that one bad batch does not stop the
            // transport's line event. The activity time is updated even on failure.
            try {
                processReceivedLines(lines);
            } catch (Exception e) {
                Log.e(TAG, "Unhandled exception: " + e.getMessage());
            }
            // This timestamp is what keeps a synchronous command waiting past its timeout while
            // the reader is still sending data.
            setLastActivityTime(new Date());

        }
    };

    //region Responder chain event handling

    private Object responderLock = new Object();

    /**
     * The responder chain is an ordered collection of IAsciiCommandResponder objects that receive notifications of received lines
     */
    private ArrayList<IAsciiCommandResponder> responders;

    /**
     * The internal responder used for synchronous command operations
     */
    private SynchronousDispatchResponder synchronousResponder;

    /**
     * The currently active responders, i.e. those that will be called for a received line.
     */
    private ArrayList<IAsciiCommandResponder> activeResponders;

    /**
     * Flag to update the Active responders to match the responders
     */
    private boolean respondersChanged = false;

    //region Synchronous command processing: private fields

    /**
     * The lock to ensure that synchronous commands are executed one at a time
     */
    private Object commandLock = new Object();

    /**
     * Flag to indicate a synchronous command is being executed
     */
    private boolean usesSynchronousResponder;

    private Object responseLock = new Object();

    /**
     * The condition used to identify when a synchronous command has finished
     */
    private boolean responseFinished;

    private static AsciiCommander sharedCommander = null;

    public static void createSharedInstance(Context context) {
        if (sharedCommander == null) {
            sharedCommander = new AsciiCommander(context);
        }
    }

    public static AsciiCommander sharedInstance() {
        return sharedCommander;
    }

    /**
     * Stores the reader which is responsible for all communications
     */
    private Reader reader;

    private boolean commandAborted = false;

    //region Methods

    /**
     * Construction of an Ascii Commander and initialise the list of responders
     */
    public AsciiCommander(Context context) {
        this.context = context;

        usesSynchronousResponder = false;
        responseFinished = false;
        responders = new ArrayList<>();
        activeResponders = new ArrayList<>();
        respondersChanged = false;
    }


    /**
     * Low-level process that handles notifications of transport creations and destructions.
     */
    private Observable.Observer<IAsciiTransport> transportChangeObserver = new Observable.Observer<IAsciiTransport>() {

        @Override
        public void update(Observable<? extends IAsciiTransport> observable, IAsciiTransport data) {
            //region Low level teardown if we had a transport already
            Log.d(TAG, "Transport modified");
            // Before detaching the old transport, an error line followed by a blank line is fed
            // through the responder chain so a pending command sees a terminated response. Any
            // waiting synchronous command is then aborted.
            if (data != null) {
                ArrayList<String> lines = new ArrayList<>();
                lines.add("ER: 015\n");
                lines.add("\n");
                linesReceivedObserver.update(null, lines);

                abortSynchronousCommand();

                data.connectionStatus().deleteObserver(connectionStatusObserver);
                data.linesReceivedEvent().removeObserver(linesReceivedObserver);
            }
            //endregion

            IAsciiTransport currentTransport = reader == null ? null : reader.getActiveTransport();

            if (currentTransport != null) {
                currentTransport.linesReceivedEvent().addObserver(linesReceivedObserver);
                currentTransport.connectionStatus().addObserver(connectionStatusObserver);

                // Data is null only when there was no previous transport, so "Device arrived" is
                // broadcast only for a new arrival and not for a swap.
                if (data == null) {
                    // Get the device information
                    if (getDeviceProperties() == DeviceProperties.DEVICE_DEFAULTS && currentTransport.connectionStatus().value() == ConnectionState.CONNECTED) {
                        readDeviceProperties();
                    }

                    broadcastStateChange("Device arrived");
                }
            } else {
                if (data != null) {
                    broadcastStateChange("Device disconnected");
                }
            }
        }


    };

    public final boolean getHasSynchronousResponder() {
        return synchronousResponder != null;
    }

    private void executeSynchronously(IAsciiCommand command, final double timeoutSeconds) {
        try {
            // This prevents multiple commands occurring at the same time
            synchronized (commandLock) {
                setResponsive(true); // we assume now as we are about to command the object

                // Rejects timeouts of 0.0001 s or less, before any state is changed.
                if (timeoutSeconds <= 0.0001) {
                    throw new InvalidParameterException("Timeout must be greater than 0.0001s");
                }

                // Check whether a synchronous responder has been set, if not, see if the specified command has one
                if (!usesSynchronousResponder) {
                    usesSynchronousResponder = command.getSynchronousCommandResponder() != null;
                    if (usesSynchronousResponder && !getHasSynchronousResponder()) {
                        Log.e(TAG, "!!! No synchronous responder in the responder chain !!!");
                        throw new UnsupportedOperationException("No synchronous responder in the responder chain");
                    }
                } else {
                    throw new UnsupportedOperationException("Already executing a command");
                }

                commandAborted = false;
                // A command without a synchronous responder counts as finished at once, so the
                // wait loop below is skipped after sending.
                responseFinished = command.getSynchronousCommandResponder() == null;

                try {
                    // ensure signal is reset
                    synchronized (responseLock) {
                        // Assign the command line now
                        setLastCommandLine(command.getCommandLine());
                        send(this.getLastCommandLine());
                        boolean timedOut = false;
                        Date commandStartTime = new Date();
                        // Wait for the command to finish, timeout, or be shutdown

                        while (!responseFinished && !timedOut) {
                            long startTime = System.currentTimeMillis();

                            try {
                                // wait releases responseLock. Spurious or interrupted wakeups just
                                // loop again, because timedOut is measured from real elapsed time.
                                responseLock.wait((long) (timeoutSeconds * 1000.0));
                            } catch (InterruptedException ignored) {
                            }
                            // timed out if we waited for the specified interval.
                            timedOut = ((System.currentTimeMillis() - startTime) / 1000.0) >= timeoutSeconds;

                            Date now = new Date();
                            double timeElapsed = (now.getTime() - commandStartTime.getTime()) / 1000.0;

                            if (!responseFinished && timedOut) {
                                // Activity from the reader within the last timeout period keeps the command waiting
                                double timeSinceResponse = (now.getTime() - getLastActivityTime().getTime()) / 1000.0;
                                // The deadline slides: if the last received activity is newer than
                                // one timeout period, waiting continues. For example, with a 5 s
                                // timeout and data 2 s ago, the command keeps waiting.
                                if (timeSinceResponse < timeoutSeconds) {
                                    timedOut = false;
                                } else {
                                    Log.e(TAG, "Command timed out!" + String.format(" (%.2fs)", timeElapsed));
                                }
                            }
                        }
                        if (timedOut) {
                            // Enter the unresponsive state
                            setResponsive(false);
                        }
                    }
                } catch (RuntimeException ex) {
                    Log.e(TAG, "Command failed", ex);
                    throw ex;
                } finally {
                    usesSynchronousResponder = false;
                }
            }
        } catch (RuntimeException ex) {
            Log.e(TAG, "executeCommand failed", ex);
            throw ex;
        } finally {
            // Runs even when the command is rejected, but is skipped if the command was aborted,
            // since abort has already cleared the responder.
            clearSynchronousResponder();
        }
    }

    private void clearSynchronousResponder() {
        // The commandAborted flag is reset only at the start of the next synchronous execution.
        if (!commandAborted) {
            synchronized (responderLock) {
                SynchronousDispatchResponder responder = synchronousResponder;
                if (responder != null) {
                    responder.setSynchronousCommandResponder(null);
                }
            }
        }
    }

    /**
     * Runs a set of predefined commands having the effect of setting the DeviceProperties of the TSLReader
     */
    private void readDeviceProperties() {
        VersionInformationCommand versionCommand = VersionInformationCommand.synchronousCommand();
        ShowRegionCommand regionCommand = ShowRegionCommand.synchronousCommand();
        regionCommand.setReadParameters(TriState.YES);

        // A temporary synchronous responder is added if none exists, and removed again afterwards,
        // leaving the chain as it was.
        boolean contains = getHasSynchronousResponder();
        if (!contains) {
            addSynchronousResponder();
        }

        AbortCommand ac = AbortCommand.synchronousCommand();
        // Makes up to 3 attempts 100 ms apart. Success is judged only by the version command,
        // whatever the region command did. After the third failure the defaults are stored, so the
        // reader always ends up with properties.
        int retryCount = 3;
        do {
            try {
                if (abortBeforeCommands) {
                    executeCommand(ac);
                }
                executeCommand(versionCommand);
                executeCommand(regionCommand);
            } catch (Exception ignored) {
            } finally {

                if (versionCommand.isSuccessful()) {

                    // retryCount is set to 0 to end the loop after a successful version read.
                    reader.setDeviceProperties(new DeviceProperties(versionCommand, regionCommand));
                    retryCount = 0;
                } else {
                    retryCount--;
                    if (retryCount > 0) {
                        try {
                            Thread.sleep(100);
                        } catch (Exception ignored) {
                        }
                    } else {
                        reader.setDeviceProperties(DeviceProperties.DEVICE_DEFAULTS);
                    }
                }
            }
        } while (retryCount > 0);

        if (!contains) {
            removeSynchronousResponder();
        }
    }    //region Synchronous command processing: public properties and methods

    public final DeviceProperties getDeviceProperties() {
        // Never returns null; the defaults stand in when there is no reader or no properties.
        if (reader == null || reader.getDeviceProperties() == null) {
            return DeviceProperties.DEVICE_DEFAULTS;
        } else {
            return reader.getDeviceProperties();
        }
    }

    public static final String STATE_CHANGED_NOTIFICATION = "TSLAsciiCommanderStateChangedNotification";
    public static final String REASON_KEY = "reason_key";
    public static final String CONNECTING_MESSAGE_PREFIX = "Reader connecting...";
    public static final String CONNECTED_MESSAGE_PREFIX = "Connected to: ";
    public static final String USER_DISCONNECTED_MESSAGE_PREFIX = "Disconnected";
    public static final String DISCONNECTED_MESSAGE_PREFIX = "Reader not connected";

    private Context context;

    private void broadcastStateChange(String reason) {
        Log.d(TAG, "Sending StateChangedNotification: " + reason);
        Intent commandStateChanged = new Intent(STATE_CHANGED_NOTIFICATION);
        commandStateChanged.putExtra(REASON_KEY, reason);

        // The broadcast is local to this app, and listeners read the reason from the REASON_KEY
        // extra.
        LocalBroadcastManager.getInstance(context).sendBroadcast(commandStateChanged);
    }

    /**
     * (IAsciiCommandExecuting) Executes a command and blocks until it completes or times out
     */
    @Override
    public void executeCommand(IAsciiCommand command) {
        if (command != null) {
            if (command.getSynchronousCommandResponder() != null) {
                // The responder is installed under responderLock, so a second concurrent
                // synchronous command is rejected here before anything is sent.
                synchronized (responderLock) {
                    if (synchronousResponder == null) {
                        throw new UnsupportedOperationException("No synchronous command relay in chain");
                    } else if (synchronousResponder.getSynchronousCommandResponder() != null) {
                        throw new UnsupportedOperationException("There is already a synchronous command executing");
                    }
                    synchronousResponder.setSynchronousCommandResponder(command.getSynchronousCommandResponder());
                    // Clears the last response first, so a reused command object does not report a
                    // stale result.
                    command.getSynchronousCommandResponder().clearLastResponse();
                }
            }
            // Now executeSynchronously the command until it is complete
            executeSynchronously(command, command.getMaxSynchronousWaitTime());
        } else {
            throw new IllegalArgumentException("command is null");
        }
    }

    /**
     * (IAsciiCommandExecuting) Adds the specified responder to the end of the chain
     */
    @Override
    public final void addResponder(IAsciiCommandResponder responder) {
        synchronized (responderLock) {
            responders.add(responder);
            respondersChanged = true;
        }
    }

    /**
     * (IAsciiCommandExecuting) Removes the responder from the chain.
     */
    @Override
    public final void removeResponder(IAsciiCommandResponder responder) {
        synchronized (responderLock) {
            responders.remove(responder);
            respondersChanged = true;
        }
    }

    /// Adds a synchronous responder to the end of the chain if there is none yet.
    @Override
    public final void addSynchronousResponder() {
        synchronized (responderLock) {
            if (synchronousResponder == null) {
                synchronousResponder = new SynchronousDispatchResponder();
                // addResponder takes responderLock again; this is allowed because Java monitors
                // are reentrant.
                addResponder(synchronousResponder);
            }
        }
    }

    @Override
    public final void removeSynchronousResponder() {
        synchronized (responderLock) {
            SynchronousDispatchResponder responder = synchronousResponder;
            if (responder != null) {
                removeResponder(responder);
                synchronousResponder = null;
            }
        }
    }


    /**
     * (IAsciiCommandExecuting) Removes all entries from the responder chain
     */
    @Override
    public final void clearResponders() {
        synchronized (responderLock) {
            responders.clear();
            // Clearing the chain also drops the synchronous responder, so later synchronous
            // commands fail until addSynchronousResponder is called again.
            synchronousResponder = null;
            respondersChanged = true;
        }
    }

    /// Each line received from a connected reader is passed in order to the objects in the responder chain.
    /// Dispatching of a line stops at the first responder that reports it as handled.
    /// <param name="lines">An array a new lines received (without EOL). The last line will be partial if more data was available</param>
    protected synchronized void processReceivedLines(Collection<String> lines) throws Exception {
        int count = 0;
        for (String line : lines) {
            // When the last line is partial mark it as such in the parameter to the responder
            boolean morePartialData = count + 1 < lines.size() - 1;
            processReceivedLine(line, count++, morePartialData);
        }
    }

    /**
     * Processes a received line by running the responder chain
     *
     * @param line           The received line
     * @param lineNumber     The lineNumber of the current line (0 based)
     * @param morePartialData True if there is more partial data available
     */
    protected void processReceivedLine(String line, int lineNumber, boolean morePartialData) throws Exception {
        try {
            // Responder chain changes are copied into activeResponders only between lines, so
            // dispatch iterates a snapshot and chain edits never disturb an iteration in progress.
            if (respondersChanged) {
                synchronized (responderLock) {
                    activeResponders.clear();
                    activeResponders.addAll(responders);
                    respondersChanged = false;
                }
            }

            Iterator<IAsciiCommandResponder> iter = activeResponders.iterator();
            while (iter.hasNext()) {
                IAsciiCommandResponder responder = iter.next();
                boolean finished;
                try {
                    finished = responder.processReceivedLine(line, morePartialData);
                } catch (Exception ex) {
                    Log.e(TAG, "Exception while processing response line", ex);
                    // Report the error and treat the line as handled
                    if (errorDelegate != null) {
                        errorDelegate.onError(responder, line, ex);
                    }
                    // A responder that throws is treated as having handled the line, so later
                    // responders do not receive it.
                    finished = true;
                }

                // Only the synchronous dispatch responder can wake a waiting executeSynchronously;
                // other responders finishing do not.
                if (!responseFinished && responder.isResponseFinished()) {
                    if (responder instanceof SynchronousDispatchResponder) {
                        synchronized (responseLock) {
                            responseFinished = true;
                            responseLock.notify();
                        }
                    }
                }
                if (finished) {
                    break;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Exception while processing response line", ex);
            if (errorDelegate != null) {
                errorDelegate.onError(null, line, ex);
            }
        }
    }

    //endregion

    //region Lifecycle and Usage

    /**
     * Returns the responders in the receiver's responder chain
     */
    @Override
    public final Iterable<IAsciiCommandResponder> getResponderChain() {
        // Returns the live list, not a copy. Callers must not modify it, because that would bypass
        // responderLock and the change flag.
        return responders;
    }

    /**
     * Abort any synchronous command
     */
    public void abortSynchronousCommand() {
        // Set before taking the lock, so clearSynchronousResponder skips its own clear for the
        // aborted command.
        commandAborted = true;
        synchronized (responseLock) {
            if (usesSynchronousResponder) {
                responseFinished = true;
                responseLock.notify();
                usesSynchronousResponder = false;
            }
            SynchronousDispatchResponder responder = synchronousResponder;
            if (responder != null) {
                responder.setSynchronousCommandResponder(null);
            }
        }
    }
}
