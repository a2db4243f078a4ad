package com.uk.tsl.rfid.asciiprotocol.device;

import android.content.Context;
import android.util.Log;

import com.ftdi.j2xx.D2xxManager;
import com.ftdi.j2xx.FT_Device;
import com.uk.tsl.utils.Observable;

import java.util.ArrayList;

/**
 * Transport based on the USB connection.
 *  
 */
class UsbTransport implements IAsciiTransport {

	private String					deviceId = null;
	/**
	 * Status moves through DISCONNECTED, then CONNECTING, then CONNECTED. It returns to
	 * DISCONNECTED on close or failure, or becomes LOST after a write error.
	 */
	private ConnectionStatus		status = new ConnectionStatus();
	private Observable<ArrayList<String>> linesReceived = new Observable<ArrayList<String>>();
	private UsbTransportManager 	manager = null;
	private D2xxManager				ftdiManager = null;
	private FT_Device				ftDevice = null;
	private Context					context = null;

	private ConnectThread			connectThread = null;
	private ReadThread				readThread = null;
	
	/**
	 * Constructor for a new UsbTransport
	 * @param id Serial number of the USB device
	 * @param transportManager the manager that owns this transport
	 * @param context Android context
	 */
	public UsbTransport(String id, UsbTransportManager transportManager, Context context) {
		connectionStatus().setValue(ConnectionState.DISCONNECTED);
		deviceId = id;
		manager = transportManager;
		this.context = context;
	}
	
	@Override
	public TransportType type() { return TransportType.USB; }

	@Override
	public String id() { return deviceId; }
	@Override
	public String getDisplayName() { return "TSL USB Reader"; }
	@Override
	public String getDisplayInfoLine() { return "USB: " + id(); }
	
	@Override
	public synchronized boolean connect() {
    	// A connect call is accepted only from DISCONNECTED. Any other state returns false without
    	// starting another thread.
    	if (connectionStatus().value() != ConnectionState.DISCONNECTED)
    		return false;
    	connectionStatus().setValue(ConnectionState.CONNECTING);

    	try {
			// If the FTDI manager cannot be created, this returns false with status DISCONNECTED.
			ftdiManager = manager.getFtdiManager(context);
		} catch (D2xxManager.D2xxException e) {
			Log.e("UsbAscTransport", String.format("Unable to create FTDI manager!!"
																 + ": " + e.getMessage()));
			connectionStatus().setValue(ConnectionState.DISCONNECTED);
			return false;
		}
		
	    // A leftover thread or device handle means an earlier connection was not torn down, so the
	    // call is refused. The status is left at CONNECTING.
	    if (connectThread != null || ftDevice != null) {
	    	Log.e("UsbAscTransport", String.format("Non-null: Thread = %s ftDev = %s",
				   											connectThread, ftDevice ));
	    	return false;
	    }
	    
	    connectThread = new ConnectThread();
	    connectThread.start();

	    return true;
	}
	
	@Override
	public void disconnect() {
		closeConnection();
	}

	@Override
	public ConnectionStatus connectionStatus() {
		return status;
	}

	@Override
	public Observable<ArrayList<String>> linesReceivedEvent() {
		return linesReceived;
	}

	@Override
	public void writeLine(String line) {
		// Writes are silently dropped unless the status is CONNECTED.
		if (connectionStatus().value() != ConnectionState.CONNECTED)
			return;

		try {
			// Locking on the device object serialises this write with the reader's queue-status
			// check and read, and with cancel's close.
			synchronized(ftDevice)
			{
				byte[] writeBuffer = line.getBytes();
			    // The byte count passed is the full encoded length, and the return value of write
			    // is not examined.
			    int writeSize = writeBuffer.length;  // Just assume all written...
			    ftDevice.write(writeBuffer, writeSize);
			}
		}
		catch (Exception ex) {
			Log.e("UsbAscTransport", "Exception during writeLine", ex);

			// Trigger the device lost here!!
			connectionStatus().setValue(ConnectionState.LOST);
			readThread.cancel();
			readThread = null;
		}
	}
	
	/* Do all of this synchronously.  The threads are not that complex
	 * and we can have a serialized stop behavior if necessary pretty
	 * easily this way. 
	 */
	synchronized void closeConnection() {
        // Close this thread's connection handle...
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}

		if (readThread != null) {
			readThread.cancel();
			readThread = null;
		}
		// closeConnection always ends in DISCONNECTED, whatever state it started from.
		connectionStatus().setValue(ConnectionState.DISCONNECTED);
	}

	/* Do all of this synchronously.  The threads are not that complex
	 * and we can have a serialized stop behavior if necessary pretty
	 * easily this way */
	public synchronized void startReadThread() {
        // Close this thread's connection handle...
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
		
        // Close any old device handle...
		if (readThread != null) {
			readThread.cancel();
			readThread = null;
		}

		// Start a new read thread...
		readThread = new ReadThread();
		readThread.start();
		
		// CONNECTED is set only after the reader has started.
		connectionStatus().setValue(ConnectionState.CONNECTED);
	}

    /**
     * This thread runs only when a connection attempt happens
     */
    private class ConnectThread extends Thread {

    	public ConnectThread() {
			Log.w("UsbAscTransport", "Clearing ftDev: " + ftDevice);
			// The device is cleared in the constructor, on the caller's thread, before run begins.
			ftDevice = null;  // Dispose of any stale handle just in case...
    	}
    	
		public void run() {
            
            // If the driver enumerates no devices the attempt is abandoned with status
            // DISCONNECTED.
            int devCount = ftdiManager.createDeviceInfoList(context);
            if (devCount == 0) {
				connectThread = null;
				connectionStatus().setValue(ConnectionState.DISCONNECTED);
				Log.e("UsbAscTransport", "No devices found when connecting transport: " + id());
            	return;
            }

            int attempts = 3;
            // There are up to 3 open attempts 100 ms apart, about 300 ms in all. An exception
            // counts as an attempt but skips the sleep.
            while (attempts > 0 && ftDevice == null) {
                try {
                    ftDevice = ftdiManager.openBySerialNumber(context, id());
                    
                    if (ftDevice == null) {
                    	Log.d("UsbAscTransport","waiting for FTDI device: " + attempts);
	                    Thread.sleep(100);
	                    --attempts;
           			}
                } catch (Exception e) {
					e.printStackTrace();
					--attempts;
				}
			}

            if (ftDevice == null) {
				Log.e("UsbAscTransport", "Unable to get device for transport: " + id()
					+ " (ftDev == null)");
				connectThread = null;
				connectionStatus().setValue(ConnectionState.DISCONNECTED);
    			return;
            }

			try {
				// If the device opened...
				if (ftDevice.isOpen())
	            {
	                // Configuration is: latency timer 2 ms, bit mode reset, 115200 baud, 8 data
	                // bits, no stop/parity flags (both 0), and RTS/CTS flow control.
	                ftDevice.setLatencyTimer((byte)2);
	                ftDevice.setBitMode((byte)0, (byte)0);	// Disable and reset any BitBang MODE.
	                ftDevice.setBaudRate(115200);
		            ftDevice.setDataCharacteristics((byte)8, (byte)0, (byte)0);	            
		            ftDevice.setFlowControl((short)0X0100, (byte)0x0b, (byte)0x0d);  // RTS/CTS flow control

		            // Connected!
                    synchronized(this) {
						// This lock is the thread object, not the transport. startReadThread,
						// which holds the transport lock, then finds connectThread already null
						// and does not cancel this thread.
						connectThread = null;
                    }
                   	startReadThread();
	            }
				else
				{
					cancel();
					connectThread = null;
					connectionStatus().setValue(ConnectionState.DISCONNECTED);
					Log.e("UsbAscTransport", "Unable to open device transport: " + id());
				}
            }
	        catch (Exception e) {
	        	cancel();
	        	connectThread = null;
	        	connectionStatus().setValue(ConnectionState.DISCONNECTED);
				Log.e("UsbAscTransport", "Exception during configuration of device transport: "
							+ id() + "\n");
				e.printStackTrace();
			}
	    }
			       
	    /**
	     * Cancel the connection in progress, if possible
	     */
	    public synchronized void cancel() {
	    	Log.d("UsbAscTransport", "connect thread cancel() BEGAN");
	    	
	    	// If we have a connection, dispose of it
	    	if (ftDevice != null && ftDevice.isOpen())
	    		ftDevice.close();
	    	ftDevice = null;
	    }
	    
    }

    /** 
     * This thread runs during a connection with a remote device.
     * It handles all incoming data.
     */
    private class ReadThread extends Thread {

    	/**
    	 * Volatile so that a flag set by cancel on another thread is seen by the read loop.
    	 */
    	private volatile boolean stopRequested = false;
        private byte[] readBuffer;
		private String leftover = "";

        ReadThread() {
	        setPriority(Thread.MIN_PRIORITY);
	        readBuffer = new byte[16384];
        }
        
        @Override
        public void run() {
            int queuedBytes = -1;
            int lastStatus = -1;
            int repeatedStatus = 0;

            //read all available data from device buffer
            //detect changes in device buffer
            
            while( !stopRequested ) {
                try {
                	// The poll runs about every 63 ms, so incoming data can wait up to that long
                	// before it is read.
                	try { Thread.sleep(63); } catch (InterruptedException e) { }; // Anti-hog/balance measure...
                	if (ftDevice != null)
                	{
	                    synchronized(ftDevice) {
	                    	try {
		                    	// The device is checked again after taking the lock, because
		                    	// cancel may have closed it. Leaving the loop here counts as a
		                    	// lost connection unless a stop was requested.
		                    	if (ftDevice == null || !ftDevice.isOpen())
		                    		break;
		                   		queuedBytes = ftDevice.getQueueStatus();
		                   		
		                   		if(lastStatus==queuedBytes)
		                   			repeatedStatus++;
		                   		else
		                   			repeatedStatus=0;
		                   		
		                   		// The second condition is implied by the first, so any queued
		                   		// bytes trigger a read.
		                   		if(queuedBytes>0 || ( repeatedStatus>5 && queuedBytes>0 ) ) {
		                   			
		                   			// Each read is capped at the 16384-byte buffer. Any excess
		                   			// stays queued for the next poll.
		                   			if(queuedBytes > readBuffer.length)
		                   				queuedBytes = readBuffer.length;
		                   			
		                   			int numBytesRead = ftDevice.read(readBuffer, queuedBytes);
		
			                   		if (numBytesRead > 0) {
			                   			lastStatus = 0;
			                   			repeatedStatus = 0;
	                   		            
	                   		            try {
	                   		            	// A multi-byte UTF-8 character split across two reads
	                   		            	// will not decode correctly, because bytes are
	                   		            	// converted one read at a time.
	                   		            	String readText = new String(readBuffer, 0, numBytesRead, "UTF-8");
						
	                   		            	// Find any newline or CR chars and split on them as well
	                   		            	//
	                   		            	String text = leftover + readText;
	                   		            	int lastCR = text.lastIndexOf("\r");
	                   		            	int lastLF = text.lastIndexOf("\n");
	                   		            	boolean delimiterFound = false;
	                   		            	int delimiterLen = 0;
	                   		            	int delimiterIndex = 0;

	                   		            	// Handle CR, LF and CR+LF separately
	                   		            	// to preserve blank lines in the middle of arrays
	                   		            	if (lastLF >= 0) {
	        		            	        	// A CR directly before the final LF is treated as
	        		            	        	// one CR+LF terminator, so it does not yield an
	        		            	        	// extra empty line.
	        		            	        	if (lastLF > 0 && text.charAt(lastLF-1) == '\r') {                   		            	        	
	        		            	        		delimiterIndex = lastLF - 1;
	        		            	        		delimiterLen = 2;
	        		            	        	} else {
	        		            	        		delimiterIndex = lastLF;
	        		            	        		delimiterLen = 1;
	        		            	        	}
	        		            	        	delimiterFound = true;
	                   		            	}
	                   		            	else if (lastCR >= 0) {
	            		            	        delimiterIndex = lastCR;
	            		            	        delimiterFound = true;
	            		            	        delimiterLen = 1;
	                   		            	}
	                   		            	
	                   		            	// If we've found a delimiter, split the data...
	                   		            	if (delimiterFound) {
	            				            	// split removes trailing empty strings but keeps
	            				            	// inner ones. For example, "A\n\nB" gives [A, "",
	            				            	// B].
	            				            	String [] lines = text.substring(0, delimiterIndex).split("(\\r\\n|\\r|\\n)");
	            			            	
	                   		            		// Preserve anything remaining from this last segment
	                   		            		leftover = text.substring(delimiterIndex+delimiterLen);
	                   		            		
	                   		            		// Build up an arraylist
	                   		            		ArrayList<String> lineList = new ArrayList<String>();
			            			            	for (String s : lines)
			            		            	        lineList.add(s);

			            		            	    try {
			            		            	    	// setChanged is required because the observable
			            		            	    	// notifies only when it has been marked as changed.
			            		            	    	linesReceived.setChanged();
			                  		            		linesReceived.notifyObservers(lineList);
					                   		    	} catch (Exception e) {
			            		            	            Log.e("UsbAscTransport", "Unhandled Exception:\n" + e.getMessage());
					                   		    	}		            								
	                   		            	}
	                   		            	else {
	                   		            		// With no delimiter, everything is kept and prefixed
	                   		            		// to the next read.
	                   		            		leftover = new String(text);
	                   		            	}
	                   		            }
			                   		    catch(Exception ex){
			                   		    	Log.e("UsbAscTransport",ex.toString());
			                   		    }
		                   		}
		                   	}
		                   		else {
		                   			lastStatus = queuedBytes;
		                   		}
	                    	} catch (Exception ex) {
	                    		Log.e("UsbAscTransport",ex.toString());
	                    		break;
	                    	}
	                    }
                	}
                	else
                		break;
                } 
                catch(Exception ex) {
                	Log.e("UsbAscTransport",ex.toString());
                    break;
                }
            }
            // When the loop exits without a stop request the device was lost, for example
            // unplugged. The reader then tears itself down.
            if (stopRequested == false) {
            	// Unplug will hit you here!
            	Log.e("UsbAscTransport", "Connection lost");
            	// Connection was lost... clean up any threads!
            	cancel();
            	connectionStatus().setValue(ConnectionState.DISCONNECTED);
            	// This assignment runs on the reader thread without the transport lock.
            	readThread = null;
            }
            else {
            	connectionStatus().setValue(ConnectionState.DISCONNECTED);
            }            
        }
    
        /**
         * Cancel the main connection if possible
         */
        public synchronized void cancel() {
        	Log.d("UsbAscTransport", "Read thread cancel() BEGAN");
        	stopRequested = true;
            // Sleep 50ms before proceeding to close
        	// the now stopped thread's connection
            try { Thread.sleep(50); } catch (InterruptedException e) { e.printStackTrace(); };
            if (ftDevice != null) {
            	synchronized(ftDevice) {
		            if(ftDevice.isOpen()) {
		            	ftDevice.close();
		            }
		        	Log.d("UsbAscTransport", "ftDev going away" );
		            ftDevice = null;
            	}
            }
        }
    }
}
