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
public class ZhuanChuActivityTest extends ScreenTestBase {

	private ZhuanChuActivity start() {
		return start(ZhuanChuActivity.class);
	}

	@Test
	public void transferOutScanSavesTheNextOutlet() throws Exception {
		// The arrival record is stored before the screen starts. The transfer record saved later
		// carries the express type given here, as the last assert checks.
		arrive("YD5000001", "韵达快递", "城东网点");
		ZhuanChuActivity a = start();
		Spinner outlets = a.findViewById(R.id.zhuanchu_Spinner_wangdian);
		// The outlet spinner holds four entries once the screen is set up. Position 3 is the
		// outlet expected later as XiaYiWangDian.
		assertEquals(4, outlets.getCount());
		outlets.setSelection(3);
		type(a, R.id.zhuanchu_Text_01_02, "YD5000001");
		click(a, R.id.zhuanchu_click_button01);

		assertEquals("1", text(a, R.id.zhuanchu_TextView_01_01));
		assertEquals("YD5000001", text(a, R.id.zhuanchu_TextView_01_02));
		JSONObject saved = records("ZhuanChuSaoMiao").get(0);
		assertEquals("南站网点", saved.getString("XiaYiWangDian"));
		assertEquals("韵达快递", saved.getString("KuaiDiLeiXing"));
	}

	@Test
	public void arrivalGateRefusesANumberWithoutArrival() {
		settings.Up_str(new Mesystem("NoDaoJianNoScan", "1"));
		ZhuanChuActivity a = start();
		// With the arrival gate on and no arrival record, only Enter is checked here; it gives one
		// message_101 dialog and stores nothing.
		enterShowsOnce(a, R.id.zhuanchu_Text_01_02, "YD5000002", R.string.message_101);
		assertTrue(records("ZhuanChuSaoMiao").isEmpty());
	}

	@Test
	public void deleteClearAndCopyLast() {
		// Same argument order as deleteClearCopy: copy is button04, delete is button05 and clear
		// is button02.
		deleteClearCopy(start(), "ZhuanChuSaoMiao", "zhuanchujishu", R.id.zhuanchu_Text_01_02,
				R.id.zhuanchu_click_button01, R.id.zhuanchu_TextView_01_01, R.id.zhuanchu_TextView_01_02,
				R.id.zhuanchu_click_button04, R.id.zhuanchu_click_button05, R.id.zhuanchu_click_button02);
	}

	@Test
	public void unreachableServiceGivesTheFailureDialog() {
		// The save then fails to reach the service, and the screen shows message_102.
		serviceUnreachable();
		ZhuanChuActivity a = start();
		saveShows(a, R.id.zhuanchu_Text_01_02, R.id.zhuanchu_click_button01, "YD5000001", R.string.message_102);
	}
}
