/*
 * Tests the dispatch screen. A number is saved with the selected courier, and with the express
 * type and previous site copied from its arrival record. With NoDaoJianNoScan set, a number
 * without an arrival is refused.
 */
package com.example.bskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.galdeno.Mesystem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaiJianActivityTest extends ScreenTestBase {

	private PaiJianActivity start() {
		return start(PaiJianActivity.class);
	}

	@Test
	public void dispatchScanCopiesTheArrivalAndNamesTheCourier() throws Exception {
		// The arrival stored here is what the dispatch record copies its express type and site
		// from.
		arrive("YT2000001", "圆通快递", "城西网点");
		PaiJianActivity a = start();
		Spinner couriers = a.findViewById(R.id.paijian_Spinner_yewuyuan);
		// Three courier entries; index 2 is 李娜, as the saved PaiJianYuan shows.
		assertEquals(3, couriers.getCount());
		couriers.setSelection(2);
		type(a, R.id.paijian_Text_01_02, "YT2000001");
		pressEnter(a, R.id.paijian_Text_01_02);

		assertEquals("1", text(a, R.id.paijian_TextView_01_01));
		assertEquals("YT2000001", text(a, R.id.paijian_TextView_01_02));
		assertEquals("", text(a, R.id.paijian_Text_01_02));
		JSONObject saved = records("PaiJianSaoMiao").get(0);
		assertEquals("李娜", saved.getString("PaiJianYuan"));
		assertEquals("圆通快递", saved.getString("KuaiDiLeiXing"));
		// The site of the arrival becomes the dispatch's ShangYiWangDian.
		assertEquals("城西网点", saved.getString("ShangYiWangDian"));
	}

	@Test
	public void arrivalGateRefusesANumberWithoutArrival() throws Exception {
		// Setting NoDaoJianNoScan to "1" turns on the arrival check.
		settings.Up_str(new Mesystem("NoDaoJianNoScan", "1"));
		arrive("YT2000002", "圆通快递", "城西网点");
		PaiJianActivity a = start();
		// YT2000003 has no arrival, so both the save button and Enter give message_93.
		saveShows(a, R.id.paijian_Text_01_02, R.id.paijian_click_button01, "YT2000003", R.string.message_93);
		enterShowsOnce(a, R.id.paijian_Text_01_02, "YT2000003", R.string.message_93);
		assertTrue(records("PaiJianSaoMiao").isEmpty());

		type(a, R.id.paijian_Text_01_02, "YT2000002");
		click(a, R.id.paijian_click_button01);
		// YT2000002 has an arrival, so it passes the check and is saved.
		assertEquals(1, records("PaiJianSaoMiao").size());
	}

	@Test
	public void deleteClearAndCopyLast() {
		deleteClearCopy(start(), "PaiJianSaoMiao", "paijianjishu", R.id.paijian_Text_01_02,
				R.id.paijian_click_button01, R.id.paijian_TextView_01_01, R.id.paijian_TextView_01_02,
				R.id.paijian_click_button04, R.id.paijian_click_button05, R.id.paijian_click_button02);
	}

	@Test
	public void unreachableServiceGivesTheFailureDialog() {
		serviceUnreachable();
		PaiJianActivity a = start();
		// A save the service cannot take gives message_91.
		saveShows(a, R.id.paijian_Text_01_02, R.id.paijian_click_button01, "YT2000001", R.string.message_91);
	}
}
