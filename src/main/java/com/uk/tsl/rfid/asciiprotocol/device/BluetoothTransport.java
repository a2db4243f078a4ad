package com.uk.tsl.rfid.asciiprotocol.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.uk.tsl.utils.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Transport based on a Bluetooth RFCOMM (serial port profile) connection.
 * Status moves through DISCONNECTED, then CONNECTING, then CONNECTED from the connect thread once
 * the read thread runs. It returns to DISCONNECTED on close or loss, passing through LOST after a
 * write error.
 */
class BluetoothTransport implements IAsciiTransport {

	private static final String TAG = "BtAscTransport";
	/**
	 * The standard Serial Port Profile service UUID used for RFCOMM.
	 */
	private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final ConnectionStatus status = new ConnectionStatus();
	private final Observable<ArrayList<String>> linesReceived = new Observable<ArrayList<String>>();

	/**
	 * These fields are shared between the caller, connect and read threads, so they are volatile.
	 */
	private volatile BluetoothSocket socket = null;
	private volatile OutputStream output = null;
	private volatile Thread readThread = null;
	/**
	 * Set by disconnect and on loss. The connect and read threads check it, so a stop they did not
	 * cause is not reported a second time.
	 */
	private volatile boolean stopRequested = false;

	/**
	 * Constructor for a new BluetoothTransport; nothing is opened until connect is called
	 * @param adapter the Bluetooth adapter
	 * @param device the paired device
	 * @param context Android context
	 */
	BluetoothTransport(BluetoothAdapter adapter, BluetoothDevice device, Context context) {
		this.adapter = adapter;
		this.device = device;
	}

	@Override
	public TransportType type() { return TransportType.BLUETOOTH; }

	@Override
	public String id() { return device.getAddress(); }

	@Override
	public String getDisplayName() {
		String name = null;
		try {
			name = device.getName();
		} catch (SecurityException e) {
			Log.w(TAG, "No permission to read the device name");
		}
		return name != null ? name : id();
	}

	@Override
	public String getDisplayInfoLine() { return "BT: " + id(); }

	@Override
	public ConnectionStatus connectionStatus() { return status; }

	@Override
	public Observable<ArrayList<String>> linesReceivedEvent() { return linesReceived; }

	@Override
	public synchronized boolean connect() {
		// Only a disconnected transport connects. CONNECTING, CONNECTED and LOST are all refused.
		if (status.value() != ConnectionState.DISCONNECTED)
			return false;
		stopRequested = false;
		status.setValue(ConnectionState.CONNECTING);
		// CONNECTED or DISCONNECTED is reported from the connect thread, after this has returned
		new Thread(this::openConnection, "BtConnectThread").start();
		return true;
	}

	private void openConnection() {
		try {
			adapter.cancelDiscovery();
			BluetoothSocket newSocket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
			// The socket is stored before the blocking connect, so that disconnect can close it
			// and end the connect early.
			socket = newSocket;
			newSocket.connect();
			// A disconnect during connect makes the catch clean up. The catch then skips
			// DISCONNECTED, since disconnect has already reported it.
			if (stopRequested) {
				throw new IOException("Disconnected while connecting");
			}
			InputStream input = newSocket.getInputStream();
			output = newSocket.getOutputStream();
			// The read thread is started before CONNECTED, so replies to commands sent by
			// CONNECTED observers are received.
			readThread = new Thread(() -> readLines(input), "BtReadThread");
			readThread.start();
			// Observers of CONNECTED read the device properties on this thread, so no lock is
			// held here.
			status.setValue(ConnectionState.CONNECTED);
		} catch (Exception e) {
			Log.e(TAG, "Unable to connect: " + e.getMessage());
			closeSocket();
			if (!stopRequested)
				status.setValue(ConnectionState.DISCONNECTED);
		}
	}

	@Override
	public void disconnect() {
		// The flag is set before closing, so threads woken by the close know the stop was asked
		// for.
		stopRequested = true;
		closeSocket();
		status.setValue(ConnectionState.DISCONNECTED);
	}

	private void closeSocket() {
		// The fields are cleared first so that writeLine stops using them. The interrupt alone
		// does not end a blocked read; closing the socket makes that read throw.
		Thread oldReadThread = readThread;
		readThread = null;
		if (oldReadThread != null)
			oldReadThread.interrupt();
		BluetoothSocket oldSocket = socket;
		socket = null;
		output = null;
		if (oldSocket != null) {
			try {
				oldSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "Error closing socket: " + e.getMessage());
			}
		}
	}

	@Override
	public void writeLine(String line) {
		OutputStream out = output;
		// A line is dropped silently while not connected. It is written exactly as given, so its
		// line end must already be in it.
		if (status.value() != ConnectionState.CONNECTED || out == null)
			return;
		try {
			out.write(line.getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (IOException e) {
			Log.e(TAG, "Write failed: " + e.getMessage());
			// Observers see LOST and then DISCONNECTED. The flag keeps the read thread from
			// reporting the loss again.
			status.setValue(ConnectionState.LOST);
			stopRequested = true;
			closeSocket();
			status.setValue(ConnectionState.DISCONNECTED);
		}
	}

	/**
	 * Reads until the stream ends or the connection is closed, splitting the text into lines as
	 * the USB transport does: the text after the last line end is kept for the next read.
	 */
	private void readLines(InputStream input) {
		byte[] buffer = new byte[1024];
		String leftover = "";
		try {
			int count;
			while (!stopRequested && (count = input.read(buffer)) >= 0) {
				String text = leftover + new String(buffer, 0, count, StandardCharsets.UTF_8);
				int end = text.lastIndexOf('\n');
				// The length of the last line end: 1, or 2 for CR LF.
				int length = 1;
				// For example, "ab\r\ncd" gives the line "ab" and keeps "cd". A CR LF split across
				// two reads gives one extra empty line.
				if (end > 0 && text.charAt(end - 1) == '\r') {
					end--;
					length = 2;
				} else if (end < 0) {
					end = text.lastIndexOf('\r');
				}
				// Text with no line end yet is all kept for the next read.
				if (end < 0) {
					leftover = text;
					continue;
				}
				leftover = text.substring(end + length);
				try {
					// A failing observer is only logged, so reading goes on.
					linesReceived.setChanged();
					// Empty lines in the middle are kept. A line end at index 0 sends a single
					// empty line.
					linesReceived.notifyObservers(new ArrayList<String>(Arrays.asList(text.substring(0, end).split("(\\r\\n|\\r|\\n)"))));
				} catch (Exception e) {
					Log.e(TAG, "Unhandled Exception:\n" + e.getMessage());
				}
			}
		} catch (IOException e) {
			Log.d(TAG, "Read ended: " + e.getMessage());
		}
		// Reached when the stream ends or a read fails. Only a loss nobody asked for is reported.
		if (!stopRequested) {
			Log.e(TAG, "Connection lost");
			stopRequested = true;
			closeSocket();
			status.setValue(ConnectionState.DISCONNECTED);
		}
	}
}
