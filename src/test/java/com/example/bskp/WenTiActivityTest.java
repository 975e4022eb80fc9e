package com.example.bskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdeno.Mesystem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WenTiActivityTest extends ScreenTestBase {

	private WenTiActivity start() {
		return start(WenTiActivity.class);
	}

	@Test
	public void problemScanSavesTheRemark() throws Exception {
		WenTiActivity a = start();
		assertEquals("", text(a, R.id.wenti_Text_01_03));
		// The remark field starts empty and button06 fills it with message_108. That text is sent
		// with the next saved scan as WenTiMiaoShu.
		click(a, R.id.wenti_click_button06);
		assertEquals(string(R.string.message_108), text(a, R.id.wenti_Text_01_03));
		type(a, R.id.wenti_Text_01_02, "SF4000001");
		// Enter alone saves the number, with no press of the save button: the counter becomes 1.
		pressEnter(a, R.id.wenti_Text_01_02);

		assertEquals("1", text(a, R.id.wenti_TextView_01_01));
		assertEquals("SF4000001", text(a, R.id.wenti_TextView_01_02));
		JSONObject saved = records("WenTiSaoMiao").get(0);
		assertEquals(string(R.string.message_108), saved.getString("WenTiMiaoShu"));
	}

	@Test
	public void arrivalGateRefusesANumberWithoutArrival() {
		// When NoDaoJianNoScan is "1" and the number has no arrival record, the save button and
		// Enter both refuse it with message_109. Enter shows that dialog only once, and nothing is
		// stored.
		settings.Up_str(new Mesystem("NoDaoJianNoScan", "1"));
		WenTiActivity a = start();
		saveShows(a, R.id.wenti_Text_01_02, R.id.wenti_click_button01, "SF4000002", R.string.message_109);
		enterShowsOnce(a, R.id.wenti_Text_01_02, "SF4000002", R.string.message_109);
		assertTrue(records("WenTiSaoMiao").isEmpty());
	}

	@Test
	public void deleteClearAndCopyLast() {
		// The arguments follow deleteClearCopy's order: copy is button04, delete is button05 and
		// clear is button02.
		deleteClearCopy(start(), "WenTiSaoMiao", "wentijishu", R.id.wenti_Text_01_02,
				R.id.wenti_click_button01, R.id.wenti_TextView_01_01, R.id.wenti_TextView_01_02,
				R.id.wenti_click_button04, R.id.wenti_click_button05, R.id.wenti_click_button02);
	}

	@Test
	public void unreachableServiceGivesTheFailureDialog() {
		// The save can't reach the closed port, so the screen shows its failure title,
		// message_110.
		serviceUnreachable();
		WenTiActivity a = start();
		saveShows(a, R.id.wenti_Text_01_02, R.id.wenti_click_button01, "SF4000001", R.string.message_110);
	}
}
