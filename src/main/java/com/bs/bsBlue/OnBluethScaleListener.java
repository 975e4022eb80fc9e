package com.bs.bsBlue;

/**
 * Receives each reading of the Bluetooth scale. original is the whole frame as the scale sent it
 * (for example "=05.2100", the digits reversed), value the weight read from it, unit its unit.
 * It is called on the connection's reader thread.
 */
public interface OnBluethScaleListener {
	void readScaleValue(String original, String value, String unit);
}
