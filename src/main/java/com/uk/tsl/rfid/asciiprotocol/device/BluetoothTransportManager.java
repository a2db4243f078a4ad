/*
 * Keeps an observable list of Bluetooth transports in step with the adapter's bonded devices,
 * matching each transport to a device by its address. A receiver registered in the constructor
 * adds a transport when a device becomes bonded and removes it when its bond is dropped, while
 * refreshDevices resyncs the whole list from the adapter. Both paths go through addDevice or
 * removeDevice, which change the list first and then notify its added or removed observers.
 * Without a Bluetooth adapter nothing is registered and refreshDevices does nothing.
 */
package com.uk.tsl.rfid.asciiprotocol.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;

/**
 * Transport manager for Bluetooth devices.
 */

class BluetoothTransportManager {

	private ObservableList<BluetoothTransport> devices = new ObservableList<BluetoothTransport>();

	private final BroadcastReceiver receiver;
	private Context					context = null;
	private BluetoothAdapter 		adapter = null;

	public BluetoothTransportManager(final Context context) throws Exception {
		this.context = context;
		// Replaces the list created by the field initializer, so observers must subscribe via
		// getDevices after construction.
		devices = new ObservableList<BluetoothTransport>();

	    receiver = new BroadcastReceiver() {

	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            Log.d("TSLBtTransportManager", "BT Device Notification: " + action +
	                    " (" + this.toString() + ")" );

	            // Locks the receiver object, not the manager; addDevice takes the manager lock
	            // itself.
	            synchronized (this) {
	                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
	                // Track devices as they are bonded and unbonded
	                if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
	                {
	                    // Only BOND_NONE and BOND_BONDED act; intermediate states such as bonding
	                    // are ignored.
	                    int state = device.getBondState();
	                    if (state == BluetoothDevice.BOND_NONE)
	                    {
	                    	Log.d("TSLBtTransportManager", "BT Device Unbonded...");
	                    	removeDevice(context, device);
	                    }
	                    else if (state == BluetoothDevice.BOND_BONDED)
	                    {
	                    	Log.d("TSLBtTransportManager", "BT Device Bonded...");
	                    	addDevice(context, device);
	                    }
	                }
	            }
	        }
	    };

		adapter = BluetoothAdapter.getDefaultAdapter();
		// Returning here leaves the receiver unregistered, so bond changes are never tracked on a
		// device without Bluetooth.
		if (adapter == null) {
			Log.w("TSLBtTransportManager","Bluetooth is not available on this device");
			return;
		}

	    //Register for any Bluetooth Device Actions...
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
	    filter.setPriority(500);
	    // Registered on the application context, so the registration is not tied to the context
	    // passed in.
	    context.getApplicationContext().registerReceiver(receiver, filter);

	}

	/**
	 * Linear scan; returns null when no transport has this id, which callers treat as "not yet
	 * tracked".
	 */
	private BluetoothTransport findDeviceById(String id) {
		for (BluetoothTransport tp : devices.list()){
			if (tp.id() != null && tp.id().equals(id))
				return tp;
		}
		return null;
	}

	private void addDevice(Context context, BluetoothDevice device) {
		synchronized (this)	{
            // The duplicate check and insert share one lock so two bonded events for one address
            // add only one transport.
            if(findDeviceById(device.getAddress()) == null) {
        		Log.d("TSLBtTransportManager", "Adding device: " + device.getName());
                BluetoothTransport transport = new BluetoothTransport(adapter, device, context);
                devices.add(transport);
                devices.addedEvent().notifyObservers(transport);
            } else{
        		Log.d("TSLBtTransportManager", "Device already added!");
            }
        }
	}

	private void removeDevice(Context context, BluetoothDevice device) {
		BluetoothTransport transport = findDeviceById(device.getAddress());
		if (transport != null) {
			devices.remove(transport);
			devices.removedEvent().notifyObservers(transport);
		}
	}

	public ObservableList<BluetoothTransport> getDevices() { return devices; }

	public void start() { }
	public void stop()  { }

	public void clearDevices(boolean raiseRemovedEvents) {
		devices.clearList(raiseRemovedEvents);
	}

	/**
	 * Example: bonded devices A and B while the list holds B and C gives C removed, then A added;
	 * B is untouched.
	 */
	public void refreshDevices() {
		if (adapter == null)
			return;

        ArrayList<BluetoothDevice> newDevices = new ArrayList<BluetoothDevice>();
		ArrayList<String> currentDeviceIds = new ArrayList<String>();

		for (BluetoothDevice pairedDev : adapter.getBondedDevices()) {
			pairedDev.getUuids();
			
			Log.d("TSLBtTransportManager", String.format("Device Found (enumerating): %s",
														pairedDev.getName()));
			currentDeviceIds.add(pairedDev.getAddress());
			
			// Collected rather than added now, so additions happen only after stale entries are
			// removed.
			if (findDeviceById(pairedDev.getAddress()) == null)
			{
				Log.d("TSLBtTransportManager", String.format("Adding:\nDevice: %s\nS/N: %s",
							 pairedDev.getName(),
							 pairedDev.getAddress() ));
		        newDevices.add(pairedDev);
			}
		}

        //Get list of devices that are not bonded but still in manager
        ArrayList<BluetoothTransport> btTransToRemove = new ArrayList<BluetoothTransport>();
  		for (BluetoothTransport tp : devices.list()){
  			if (!currentDeviceIds.contains(tp.id()))
  				btTransToRemove.add(tp);
  		}
  		
  		// Remove the devices
  		for(BluetoothTransport tp : btTransToRemove){
  			devices.remove(tp);
  			devices.removedEvent().notifyObservers(tp);
  		}

      //add any new devices
  		for(BluetoothDevice d : newDevices){
  			// addDevice checks for duplicates again, so a device bonded meanwhile by the receiver
  			// is not added twice.
  			addDevice(context, d);
        }
	}

}
