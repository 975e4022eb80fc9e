package com.bs.bsBlue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Talks to the Bluetooth scale over an RFCOMM serial socket. The scale repeats frames such as
 * "=05.2100": '=' then seven characters holding the weight with its digits reversed. Each whole
 * frame is handed to the listener from the reader thread.
 */
public class BluetoothScaleManager {

	public static final int STATUS_NO_BLUETOOTH = 1;
	public static final int STATUS_FAILED = 2;
	public static final int STATUS_CONNECTED = 3;

	private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final char FRAME_START = '=';
	private static final int FRAME_LENGTH = 8;
	private static final String UNIT = "kg";

	private static BluetoothScaleManager instance;

	private BluetoothSocket socket;
	private volatile OnBluethScaleListener listener;

	public static synchronized BluetoothScaleManager getInstance() {
		if (instance == null) {
			instance = new BluetoothScaleManager();
		}
		return instance;
	}

	public boolean isSupportBluetooth() {
		return BluetoothAdapter.getDefaultAdapter() != null;
	}

	public boolean isBluetoothOpen() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/** The bonded (paired) devices. */
	public List<BluetoothDevice> checkDevices() {
		return new ArrayList<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
	}

	/** Returns STATUS_NO_BLUETOOTH, STATUS_FAILED or STATUS_CONNECTED. */
	public synchronized int connect(BluetoothDevice device) {
		if (!isSupportBluetooth()) {
			return STATUS_NO_BLUETOOTH;
		}
		disConnect();
		BluetoothSocket opened = null;
		try {
			opened = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
			opened.connect();
			final InputStream in = opened.getInputStream();
			socket = opened;
			Thread reader = new Thread(new Runnable() {
				@Override
				public void run() {
					readFrames(in);
				}
			}, "scale-reader");
			reader.setDaemon(true);
			reader.start();
			return STATUS_CONNECTED;
		} catch (IOException e) {
			close(opened);
			return STATUS_FAILED;
		}
	}

	public void setOnBluethScaleListener(OnBluethScaleListener listener) {
		this.listener = listener;
	}

	public synchronized void disConnect() {
		close(socket);
		socket = null;
	}

	private void readFrames(InputStream in) {
		StringBuilder frame = new StringBuilder();
		try {
			int b;
			while ((b = in.read()) != -1) {
				char c = (char) b;
				if (c == FRAME_START) {
					frame.setLength(0);
				} else if (frame.length() == 0 || Character.isWhitespace(c)) {
					continue;
				}
				frame.append(c);
				if (frame.length() == FRAME_LENGTH) {
					deliver(frame.toString());
					frame.setLength(0);
				}
			}
		} catch (IOException e) {
			// The socket was closed by disConnect or dropped by the scale.
		}
	}

	private void deliver(String original) {
		OnBluethScaleListener current = listener;
		if (current != null) {
			String value = new StringBuilder(original.substring(1)).reverse().toString();
			try {
				value = new BigDecimal(value).toPlainString();
			} catch (NumberFormatException e) {
				// not a number: the reversed text is handed on as it is
			}
			current.readScaleValue(original, value, UNIT);
		}
	}

	private static void close(BluetoothSocket s) {
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}
}
