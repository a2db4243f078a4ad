package com.uk.tsl.rfid.asciiprotocol.device;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ftdi.j2xx.D2xxManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Transport manager for USB devices.
 * 
 */
class UsbTransportManager {

	private ObservableList<UsbTransport> devices = new ObservableList<UsbTransport>();

    // Shared by all managers
    private static D2xxManager      ftdiManager;
	
	private Context                 context = null;				
	private boolean				    listening = false;
	
	private UsbManager 			    usbManager;
	private PendingIntent		    permissionIntent;	
	private HashMap<String,String>	permissionRequests;
	
	private final BroadcastReceiver usbReceiver;

	public UsbTransportManager(final Context context) throws Exception {
		permissionRequests = new HashMap<String,String>();
		this.context = context;
	    usbManager = (UsbManager) context.getApplicationContext().getSystemService(Context.USB_SERVICE);
		permissionIntent = null;
		
	    //Create the FTDI Driver interface...
	    D2xxManager manager = getFtdiManager(context);
	    // The driver's own permission requests and USB broadcast registration are disabled. This
	    // class handles both itself through usbReceiver.
	    manager.setRequestPermission(false);
	    // Don't let the driver do automatic USB broadcast registration
	    manager.setUsbRegisterBroadcast(false);
	    
        usbReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d("TSLUsbTransportManager", "USB Device Notification: " + action +
                        " (" + this.toString() + ")");
                synchronized (this) {
                    UsbDevice usbDev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
                    {
                        //only FTDI devices are tracked
                    	Log.d("TSLUsbTransportManager", "USB Device Detached...");
                        // Only FTDI devices with a recorded device-name mapping are removed. See
                        // removeDevice.
                        if( isFtdiDevice(usbDev) )
                            removeDevice(context, usbDev);
                        }   
                    if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
                    {
                    	// Any attach event sets listening to true. stopListening sets it back to
                    	// false.
                    	listening = true;
                    	Log.d("TSLUsbTransportManager", "USB Device attached...");
                        // This is needed to handle the on-demand(non-persisted)
                        // Permission on Android
                    	if (!usbManager.hasPermission(usbDev)) {
                    		Log.d("TSLUsbTransportManager",
                    				String.format("No permission to use device (attached)"
                    						      + ": " + usbDev.getDeviceName()));

                    		//request permission to use device
                    		requestPermission(usbDev, context);
                    	}
                    	else if( isFtdiDevice(usbDev) ) {
                    		Log.d("TSLUsbTransportManager",
                    				String.format("Attached device is FTDI"));
                    		
                    		addDevice(context, usbDev);
                    	}
                    }
                    
                    // This action string must match the one used for the PendingIntent in
                    // requestPermission and in every registered filter.
                    if ("com.android.example.USB_PERMISSION".equals(action))
                   {
                       // USB Permission is on-demand on Android.
                       // If it wasn't presently granted, we asked
                       // the OS to bring up a Dialog for the user,
                       // When this event arrives, we know that
                       // OS has asked the user and got an answer.
                       
                       if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                    	   Log.d("TSLUsbTransportManager", "Permission GRANTED for device: " 
                                                     + usbDev.getDeviceName());
	                    	if(isFtdiDevice(usbDev))
	                        {
	                            //Check that we are expecting this..
	                            if (permissionRequests.containsKey(usbDev.getDeviceName())) {
		                        	Log.d("TSLUsbTransportManager", "APP REQUESTED");
		                           //call method to set up device communication
		                           addDevice(context, usbDev);
	                            }
	                            else {
		                           	Log.d("TSLUsbTransportManager", "(OS) requested?"
		                           			                   + " Or device went away before response");
	                            }
	                        }
	                    }
	                    else {
	                    	Log.d("TSLUsbTransportManager", "Permission denied for device: " 
	                    	               + usbDev.getDeviceName());
		                    // A denial is recorded under the device name, so requestPermission
		                    // will not ask again for this device.
		                    permissionRequests.put(usbDev.getDeviceName(), "Denied by User");
	                    }
                    }
                }
            }
        };
	    
	    //Register for any USB Device Actions (whole receiver)...
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.android.example.USB_PERMISSION");
	    filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
	    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
	    filter.setPriority(500);
	    context.getApplicationContext().registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);

		devices = new ObservableList<UsbTransport>();
	}
	
	/**
	 * Obtain the USB serial number of the specified device
	 * 
	 * @param device
	 *            the device to get the serial number from
	 * 
	 * @return the serial number
	 */
	private String getSerialNumber(UsbDevice device) {
		// This requires USB permission. All callers check hasPermission before calling. A device
		// that was unplugged or is held elsewhere cannot be opened and has no serial number here.
		UsbDeviceConnection conn = usbManager.openDevice(device);
		if (conn == null)
			return null;
		String serial = conn.getSerial();
		conn.close();
		return serial;
	}
	

	private UsbTransport findDeviceById(String id) {
		for (UsbTransport tp : devices.list()){
			if (tp.id() != null && tp.id().equals(id))
				return tp;
		}
		return null;
	}

	private void addDevice(Context context, UsbDevice device) {
		synchronized (this)	{
    		Log.d("TSLUsbTransportManager", "Checking device: " + device.getDeviceName());

			String serial = getSerialNumber(device);
            if(serial != null && findDeviceById(serial) == null) {
        		Log.d("TSLUsbTransportManager", "Adding device: " + device.getDeviceName());
        		// The device name is mapped to the serial, so removeDevice can find the transport
        		// on detach, when the serial can no longer be read.
        		permissionRequests.put(device.getDeviceName(), serial);
        		UsbTransport transport = new UsbTransport(serial, this, context);
                devices.add(transport);
                devices.addedEvent().notifyObservers(transport);
            } else{
        		Log.d("TSLUsbTransportManager", "Device already added!");
            }
        }
	}

	
	private void removeDevice(Context context, UsbDevice device) {
		UsbTransport devToRemove;
		// Detach looks the transport up through the name-to-serial map. Devices that never got a
		// mapping are ignored.
		if( permissionRequests.containsKey( device.getDeviceName() ) )
		{
			devToRemove = findDeviceById( permissionRequests.get(device.getDeviceName()) );
			if( devToRemove != null )
			{
				devices.remove(devToRemove);
				devices.removedEvent().notifyObservers(devToRemove);
			}
			// Removing the mapping lets a device that reappears under the same name be asked for
			// permission again.
			permissionRequests.remove(device.getDeviceName());
		}
	}

	private void requestPermission(final UsbDevice device, final Context context) {
		// Check the permission again after a short delay
		Handler handler = new Handler(Looper.getMainLooper());
		// The 200 ms delay lets a permission that is granted shortly after attach avoid an
		// unnecessary prompt.
		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
	    		// This lock is the Runnable itself, so it does not serialise with other calls.
	    		synchronized (this)
	    		{
			    	if (!usbManager.hasPermission(device)) {				
						// Only request permission once for each device...
						if (!permissionRequests.containsKey(device.getDeviceName())) {
							
							// Mark the device as requested so that
							// permission is only asked for once
							permissionRequests.put(device.getDeviceName(), "");
							Log.d("TSLUsbTransportManager", String.format(
									   "No permission to use device - Requesting..."));
						
				    		// Request code 0 and the fixed action string mean every request shares
				    		// one broadcast. The device comes back in the result intent's extras, which
				    		// the system can add only to a mutable intent; it goes to this app alone.
				    		permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION")
				                    .setPackage(context.getPackageName()), PendingIntent.FLAG_MUTABLE);
				    		usbManager.requestPermission(device, permissionIntent);
						}
		            }
					else {
		        		Log.d("TSLUsbTransportManager", String.format(
							   "Permission now granted - NO request needed"));
		        		if (device != null) {
		        			if (isFtdiDevice(device)) {
		       					Log.d("TSLUsbTransportManager", "Device: "
		        						+ device.getDeviceName());
					            
				        		addDevice(context, device);
		        			}
		        		}
					}
	    		}
            }
        }, 200);
	}
	
	/**
	 * After this call, attach events are ignored. stopListening restores all three actions.
	 */
	public void registerPermissionOnly() {

	    // Drop the original registration that included attach and detach...
		context.getApplicationContext().unregisterReceiver(usbReceiver);

	    //Re-Register for permission and detach actions only...
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.android.example.USB_PERMISSION");
	    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
	    filter.setPriority(500);
	    context.getApplicationContext().registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}

	public void stopListening() {
		listening = false;
		
	    // Drop the original registration
		context.getApplicationContext().unregisterReceiver(usbReceiver);
		
	    // Register for all action types
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("com.android.example.USB_PERMISSION");
	    filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
	    filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
	    filter.setPriority(500);
	    context.getApplicationContext().registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
	}
	
	boolean isListening() { return listening; }
	
	public ObservableList<UsbTransport> getDevices() { return devices; }

	public void clearDevices(boolean raiseRemovedEvents) {
		devices.clearList(raiseRemovedEvents);
	}

	public void refreshDevices() {
        ArrayList<UsbDevice> newDevices = new ArrayList<UsbDevice>();
	    ArrayList<String>    currentDeviceIds = new ArrayList<String>();
	    
		// Devices without permission are only asked about. They are left out of currentDeviceIds,
		// so any existing transport for them is removed below.
		for(UsbDevice d : usbManager.getDeviceList().values()) {
	        if (!usbManager.hasPermission(d)) {
	        	Log.d("TSLUsbTransportManager", String.format(
					"No permission to use device (enumerating)"));

	    		// Request USB permission if it is not already granted
	    		requestPermission(d, context);
	        }
	        else {
	        	if (isFtdiDevice(d)) {
			    	Log.d("TSLUsbTransportManager", String.format(
							"Device permitted (enumerating)" + ": " + d.getDeviceName()));
			        
			    	// Read the device serial number
			        String sn = getSerialNumber(d);
					currentDeviceIds.add(sn);
					
					if (findDeviceById(sn) == null)
					{
					        	Log.d("TSLUsbTransportManager", String.format(
											   "DeviceName: %s\nS/N: %s",
		                                             d.getDeviceName(), sn ));
					        	newDevices.add(d);
					}
			    }
			}
		}
		
        //Get list of devices that are no longer present but are still in manager
        ArrayList<UsbTransport> usbTransToRemove = new ArrayList<UsbTransport>();
  		for (UsbTransport tp : devices.list()){
  			if (!currentDeviceIds.contains(tp.id()))
  				usbTransToRemove.add(tp);
  		}
  		
  		// Remove the devices from the managers entirely
  		for (UsbTransport tp : usbTransToRemove){
  			devices.remove(tp);
  			devices.removedEvent().notifyObservers(tp);
  		}

		//add any new devices
  		for (UsbDevice d : newDevices){
  			addDevice(context, d);
        }
	}

	public D2xxManager getFtdiManager(Context context) throws D2xxManager.D2xxException {
        if (ftdiManager == null) {
	    	ftdiManager = D2xxManager.getInstance(context);
	    	Log.d("TSLUsbTransportManager", "FTDI Manager created.");
        }
        return ftdiManager;
	}
  
	
    // Validate the FTDI vendorId and productId of the device
    public boolean isFtdiDevice(UsbDevice d) {
    	// This is the FTDI vendor id 0x0403 with product id 0x6001 (decimal 1027 and 24577). Other
    	// FTDI product ids are rejected.
    	if(d.getVendorId() == 1027 && d.getProductId() == 24577)
    		return true;
    	return false;
	}

}
