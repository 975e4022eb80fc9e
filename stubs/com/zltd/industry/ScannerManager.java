/*
 * Stand-in for the handheld's scan-head SDK (a device, which can't be had here). It keeps the
 * members that the screens call, and deliverScan does what the trigger does: it hands a scan's
 * bytes to every registered listener while the scan head is enabled.
 */
package com.zltd.industry;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ScannerManager {

	public interface IScannerStatusListener {
		void onScannerStatusChanage(int status);

		void onScannerResultChanage(byte[] result);
	}

	private static final ScannerManager INSTANCE = new ScannerManager();

	/** A listener added again stays registered once, as the screens add theirs on every resume. */
	private final Set<IScannerStatusListener> listeners = new CopyOnWriteArraySet<>();
	private volatile boolean enabled;

	public static ScannerManager getInstance() {
		return INSTANCE;
	}

	public void scannerEnable(boolean enable) {
		enabled = enable;
	}

	public void setScanMode(int mode) {
	}

	public void setDataTransferType(int type) {
	}

	public void addScannerStatusListener(IScannerStatusListener listener) {
		listeners.add(listener);
	}

	public void removeScannerStatusListener(IScannerStatusListener listener) {
		listeners.remove(listener);
	}

	/** A scan from the trigger; ignored while the scan head is disabled. */
	public void deliverScan(byte[] data) {
		if (!enabled) {
			return;
		}
		for (IScannerStatusListener listener : listeners) {
			listener.onScannerResultChanage(data);
		}
	}
}
