/*
 * Covers the screens' hardware inputs. A Bluetooth scale's frames fill the weight field, scan-head
 * scans go to whichever screen is in front, and a camera scan comes back as a result that the
 * screen saves like typed input. Robolectric shadows supply the bonded devices, the socket bytes
 * and the camera frames.
 */
package com.example.bskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.CheckBox;

import com.galdeno.Mesystem;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.zltd.industry.ScannerManager;
import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends ScreenTestBase {

	/**
	 * The address stored as shebeiAddress; the screens look for it among the bonded devices.
	 */
	private static final String SCALE = "00:11:22:33:44:55";

	/**
	 * Grants BLUETOOTH_CONNECT, enables the adapter, bonds exactly the given addresses and stores
	 * SCALE as the chosen device. Each test then decides whether SCALE is really bonded.
	 */
	private void pairScaleAndOthers(String... addresses) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		HashSet<BluetoothDevice> bonded = new HashSet<>();
		for (String address : addresses) {
			bonded.add(ShadowBluetoothDevice.newInstance(address));
		}
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
		settings.Up_str(new Mesystem("shebeiAddress", SCALE));
	}

	@Test
	public void scaleReadingShowsInTheWeightField() throws Exception {
		pairScaleAndOthers("AA:BB:CC:DD:EE:FF", SCALE);
		QianShouActivity a = start(QianShouActivity.class);
		// Ticking the box connects to the bonded device whose address matches the stored one.
		click(a, R.id.qianshou_CheckBox);
		assertTrue(((CheckBox) a.findViewById(R.id.qianshou_CheckBox)).isChecked());

		// The shadow device gives back a socket for SCALE that is already connected, as asserted
		// next. Bytes fed into its input therefore reach the screen's reader thread.
		BluetoothSocket socket = ShadowBluetoothDevice.newInstance(SCALE)
				.createRfcommSocketToServiceRecord(UUID.randomUUID());
		assertTrue(socket.isConnected());
		// Two frames. "=05.2100" drops '=' and reverses "05.2100" to "0012.50", which is shown as
		// 12.50. "=08.3000" gives "0003.80", which is shown as 3.80, and the field ends on that
		// second value.
		shadowOf(socket).getInputStreamFeeder().write("=05.2100=08.3000".getBytes(StandardCharsets.US_ASCII));
		long deadline = System.currentTimeMillis() + 5000;
		// Readings arrive on the reader thread, so the loop polls for up to five seconds. It idles
		// the main looper each time, until "3.80" shows.
		while (!text(a, R.id.qianshou_Text_01_01).equals("3.80") && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			idle();
		}
		assertEquals("3.80", text(a, R.id.qianshou_Text_01_01));
	}

	@Test
	public void noBondedScaleAtTheStoredAddressUnchecksTheBox() {
		pairScaleAndOthers("AA:BB:CC:DD:EE:FF");
		ZhuanChuActivity a = start(ZhuanChuActivity.class);
		click(a, R.id.zhuanchu_CheckBox);
		assertEquals(string(R.string.message_45), dialogTitle());
		// Only AA:BB:CC:DD:EE:FF is bonded, so no device matches the stored address. message_45 is
		// shown and the box is left unchecked.
		assertFalse(((CheckBox) a.findViewById(R.id.zhuanchu_CheckBox)).isChecked());
	}

	@Test
	public void scanHeadScanIsSubmittedLikeTypedInput() {
		// The controller is kept so this screen can be paused, stopped and resumed later.
		ActivityController<PaiJianActivity> dispatch = launch(PaiJianActivity.class);
		PaiJianActivity a = dispatch.get();
		// A scan from the scan head is counted, shown and saved as a dispatch record, the same as
		// typed input.
		ScannerManager.getInstance().deliverScan("YT9000001".getBytes(StandardCharsets.UTF_8));
		idle();
		assertEquals("1", text(a, R.id.paijian_TextView_01_01));
		assertEquals("YT9000001", text(a, R.id.paijian_TextView_01_02));
		assertEquals("YT9000001", records("PaiJianSaoMiao").get(0).optString("DanHao"));

		// while another screen is in front, only that one takes the scans; back in front, this one does
		dispatch.pause().stop();
		ActivityController<DaoJianActivity> arrival = Robolectric.buildActivity(DaoJianActivity.class).setup();
		ScannerManager.getInstance().deliverScan("YT9000002".getBytes(StandardCharsets.UTF_8));
		idle();
		arrival.pause().stop().destroy();
		// After the arrival screen is destroyed and this one resumes, YT9000003 lands here. That
		// makes two dispatch records, none of them from while it was stopped.
		dispatch.restart().resume();
		ScannerManager.getInstance().deliverScan("YT9000003".getBytes(StandardCharsets.UTF_8));
		idle();
		assertEquals("YT9000002", records("DaoJianSaoMiao").get(0).optString("DanHao"));
		assertEquals(2, records("PaiJianSaoMiao").size());
		assertEquals("YT9000003", text(a, R.id.paijian_TextView_01_02));
	}

	/** The preview frame the camera would give with the barcode in view: NV21, luminance first. */
	private static byte[] frameWith(String code, Camera.Size size) throws Exception {
		// The bars span the frame width less 40 pixels, leaving a 20-pixel margin on each side,
		// and half the frame height.
		BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, size.width - 40, size.height / 2);
		// NV21 holds width*height luminance bytes followed by half as many chroma bytes, hence the
		// factor 3/2.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Luminance 255 is white; the chroma bytes keep this fill as well.
		Arrays.fill(frame, (byte) 255);
		// The bars start a quarter of the way down and are half the height tall, so they sit
		// centred vertically.
		int top = size.height / 4;
		for (int y = 0; y < bars.getHeight(); y++) {
			for (int x = 0; x < bars.getWidth(); x++) {
				if (bars.get(x, y)) {
					// The byte index is row (top + y) times the width, plus the 20-pixel margin,
					// plus x. The value 0 is black.
					frame[(top + y) * size.width + 20 + x] = 0;
				}
			}
		}
		return frame;
	}

	@Test
	public void cameraScanReturnsTheBarcodeAndTheScreenSavesIt() throws Exception {
		WenTiActivity a = start(WenTiActivity.class);
		click(a, R.id.wenti_click_button03);
		ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

		ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup();
		// The capture screen's camera field is read by reflection so its preview callback can be
		// driven.
		Camera camera = ReflectionHelpers.getField(capture.get(), "camera");
		ShadowCamera shadowCamera = shadowOf(camera);
		// A frame of the right size with no barcode in it must leave the capture screen open.
		shadowCamera.invokePreviewCallback(new byte[camera.getParameters().getPreviewSize().width
				* camera.getParameters().getPreviewSize().height * 3 / 2]);
		assertFalse(capture.get().isFinishing());
		shadowCamera.invokePreviewCallback(frameWith("ZT9100001", camera.getParameters().getPreviewSize()));
		// The frame carrying ZT9100001 finishes the capture with RESULT_OK and the code in the
		// "result" extra.
		assertTrue(capture.get().isFinishing());
		Intent result = shadowOf(capture.get()).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());
		assertEquals("ZT9100001", result.getStringExtra("result"));

		// Handing the result back saves it as the first WenTiSaoMiao record and sets the count to
		// "1".
		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, result);
		idle();
		assertEquals("1", text(a, R.id.wenti_TextView_01_01));
		assertEquals("ZT9100001", records("WenTiSaoMiao").get(0).optString("DanHao"));
		// with the scan saved, the scanner opens again for the next one
		assertEquals(CaptureActivity.class.getName(),
				shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void signOffRetryAfterAFailedCameraScanHandsTheNewScanOn() {
		// With the service down, saving the camera scan fails with message_77. The positive answer
		// opens the scanner again under CODE_PHOTO.
		serviceUnreachable();
		QianShouActivity a = start(QianShouActivity.class);
		click(a, R.id.qianshou_click_button03);
		Intent scan = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "ZT9200001"));
		idle();
		assertEquals(string(R.string.message_77), dialogTitle());
		answerDialog(DialogInterface.BUTTON_POSITIVE);

		ShadowActivity.IntentForResult retry = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(QianShouActivity.CODE_PHOTO, retry.requestCode);
		shadowOf(a).receiveResult(retry.intent, Activity.RESULT_OK, new Intent().putExtra("result", "ZT9200002"));
		idle();
		// The retried scan replaces the number in the field and is saved again, failing with the
		// same dialog.
		assertEquals("ZT9200002", text(a, R.id.qianshou_Text_01_02));
		assertEquals(string(R.string.message_77), dialogTitle());
	}
}
