/*
 * Tests the sign-off screen. The signer field starts with the message_74 text, and a save records
 * the signer and the arrival's express type. The arrival check and the failure dialog behave as on
 * the other scan screens.
 */
package com.example.bskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdeno.Mesystem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QianShouActivityTest extends ScreenTestBase {

	private QianShouActivity start() {
		return start(QianShouActivity.class);
	}

	@Test
	public void signOffScanSavesTheSigner() throws Exception {
		arrive("ZT3000001", "中通快递", "城东网点");
		QianShouActivity a = start();
		// The signer field is prefilled with message_74 and is typed over with a name before
		// saving.
		assertEquals(string(R.string.message_74), text(a, R.id.qianshou_Text_01_03));
		type(a, R.id.qianshou_Text_01_03, "王芳");
		type(a, R.id.qianshou_Text_01_02, "ZT3000001");
		click(a, R.id.qianshou_click_button01);

		assertEquals("1", text(a, R.id.qianshou_TextView_01_01));
		assertEquals("ZT3000001", text(a, R.id.qianshou_TextView_01_02));
		JSONObject saved = records("QianShouSaoMiao").get(0);
		// The typed signer 王芳 is saved together with the express type copied from the arrival.
		assertEquals("王芳", saved.getString("QianShouRen"));
		assertEquals("中通快递", saved.getString("KuaiDiLeiXing"));

		click(a, R.id.qianshou_click_button06);
		// Button 06 puts the message_74 default back into the signer field.
		assertEquals(string(R.string.message_74), text(a, R.id.qianshou_Text_01_03));
	}

	@Test
	public void arrivalGateRefusesANumberWithoutArrival() {
		settings.Up_str(new Mesystem("NoDaoJianNoScan", "1"));
		QianShouActivity a = start();
		// With the check on and no arrival stored, ZT3000002 is refused with message_73 and
		// nothing is saved.
		enterShowsOnce(a, R.id.qianshou_Text_01_02, "ZT3000002", R.string.message_73);
		assertTrue(records("QianShouSaoMiao").isEmpty());
	}

	@Test
	public void deleteClearAndCopyLast() {
		deleteClearCopy(start(), "QianShouSaoMiao", "qianshoujishu", R.id.qianshou_Text_01_02,
				R.id.qianshou_click_button01, R.id.qianshou_TextView_01_01, R.id.qianshou_TextView_01_02,
				R.id.qianshou_click_button04, R.id.qianshou_click_button05, R.id.qianshou_click_button02);
	}

	@Test
	public void unreachableServiceGivesTheFailureDialog() {
		serviceUnreachable();
		QianShouActivity a = start();
		// A save the service cannot take gives message_75.
		saveShows(a, R.id.qianshou_Text_01_02, R.id.qianshou_click_button01, "ZT3000001", R.string.message_75);
	}
}
