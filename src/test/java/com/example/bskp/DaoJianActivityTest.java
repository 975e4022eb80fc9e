/*
 * Exercises the arrival-scan screen. A typed or entered number is checked, saved to the service,
 * counted and shown as the last number, with a beep on success and the error tone on refusal. The
 * spinners are filled when the screen starts; with the service unreachable only one entry is left.
 * Each test reads the saved records back with records.
 */
package com.example.bskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.ToneGenerator;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DaoJianActivityTest extends ScreenTestBase {

	private DaoJianActivity start() {
		return start(DaoJianActivity.class);
	}

	@Test
	public void arrivalScanIsSavedCountedAndShown() throws Exception {
		DaoJianActivity a = start();
		Spinner types = a.findViewById(R.id.daojian_Spinner);
		// Five entries: a blank first one, then the express types. Selecting index 2 below gives
		// 圆通快递, as the saved record confirms.
		assertEquals(5, types.getCount());
		assertEquals("", types.getItemAtPosition(0));
		assertEquals("中通快递", types.getItemAtPosition(1));
		assertEquals(4, ((Spinner) a.findViewById(R.id.daojian_Spinner_wangdian)).getCount());
		assertEquals("A区货架", ((Spinner) a.findViewById(R.id.daojian_Spinner_cangwei)).getItemAtPosition(1));

		types.setSelection(2);
		type(a, R.id.daojian_Text_01_01, "1.5");
		type(a, R.id.daojian_Text_01_02, "YT1234567890");
		// Pressing Enter in the number field saves just as the save button does.
		pressEnter(a, R.id.daojian_Text_01_02);

		assertEquals("1", text(a, R.id.daojian_TextView_01_01));
		assertEquals("YT1234567890", text(a, R.id.daojian_TextView_01_02));
		// After a save the input is emptied and the stored counter setting moves to "1", matching
		// the shown count.
		assertEquals("", text(a, R.id.daojian_Text_01_02));
		assertEquals(ToneGenerator.TONE_PROP_BEEP, lastTone());
		assertEquals("1", settings.get_daojianjishu());
		List<JSONObject> saved = records("DaoJianSaoMiao");
		assertEquals(1, saved.size());
		assertEquals("YT1234567890", saved.get(0).getString("DanHao"));
		assertEquals("圆通快递", saved.get(0).getString("KuaiDiLeiXing"));
		// The weight is saved exactly as typed: "1.5" stays "1.5".
		assertEquals("1.5", saved.get(0).getString("ZhongLiang"));
	}

	@Test
	public void twoCharacterCodePicksTheExpressTypeAndSendsNothing() {
		DaoJianActivity a = start();
		type(a, R.id.daojian_Text_01_02, "ST");
		// A two-letter code selects the matching express type instead of being saved as a number.
		// The field is cleared and no record is written.
		click(a, R.id.daojian_click_button01);
		assertEquals("申通快递", ((Spinner) a.findViewById(R.id.daojian_Spinner)).getSelectedItem());
		assertEquals("", text(a, R.id.daojian_Text_01_02));
		assertTrue(records("DaoJianSaoMiao").isEmpty());
	}

	@Test
	public void wrongLengthIsRefusedAndNothingIsSent() {
		DaoJianActivity a = start();
		// 26 characters is refused with message_36 and the error tone, and the counter stays "0".
		saveShows(a, R.id.daojian_Text_01_02, R.id.daojian_click_button01, "12345678901234567890123456", R.string.message_36);
		assertEquals(ToneGenerator.TONE_PROP_NACK, lastTone());
		assertTrue(records("DaoJianSaoMiao").isEmpty());
		assertEquals("0", text(a, R.id.daojian_TextView_01_01));
		// The same message is checked for a one-character number entered with Enter, through the
		// helper that expects it once.
		enterShowsOnce(a, R.id.daojian_Text_01_02, "1", R.string.message_36);
	}

	@Test
	public void repeatedNumberIsSavedButCountedOnce() {
		DaoJianActivity a = start();
		for (int i = 0; i < 2; i++) {
			type(a, R.id.daojian_Text_01_02, "ZT5550001");
			click(a, R.id.daojian_click_button01);
		}
		// Both saves reach the service, yet the counter shows "1". Counting goes by distinct
		// number, not by save.
		assertEquals(2, records("DaoJianSaoMiao").size());
		assertEquals("1", text(a, R.id.daojian_TextView_01_01));

		// a number the service already holds from another handheld is not counted either
		call("bs12", "DaoJianSaoMiao", "{\"DanHao\":\"ZT5550002\"}");
		type(a, R.id.daojian_Text_01_02, "ZT5550002");
		click(a, R.id.daojian_click_button01);
		// A number the service already holds is shown as the last scan, but the count stays at
		// "1".
		assertEquals("1", text(a, R.id.daojian_TextView_01_01));
		assertEquals("ZT5550002", text(a, R.id.daojian_TextView_01_02));
	}

	@Test
	public void deleteClearAndCopyLast() {
		// Runs the shared delete, clear and copy-last checks with this screen's record table,
		// counter key and view ids.
		deleteClearCopy(start(), "DaoJianSaoMiao", "daojianjishu", R.id.daojian_Text_01_02,
				R.id.daojian_click_button01, R.id.daojian_TextView_01_01, R.id.daojian_TextView_01_02,
				R.id.daojian_click_button04, R.id.daojian_click_button05, R.id.daojian_click_button02);
	}

	@Test
	public void unreachableServiceGivesTheFailureDialog() {
		serviceUnreachable();
		DaoJianActivity a = start();
		// With the service down only one spinner entry is left, so the express types come from the
		// service.
		assertEquals(1, ((Spinner) a.findViewById(R.id.daojian_Spinner)).getCount());
		saveShows(a, R.id.daojian_Text_01_02, R.id.daojian_click_button01, "YT1234567890", R.string.message_37);
		assertEquals("0", text(a, R.id.daojian_TextView_01_01));
		// A failed save keeps the typed number in the field for another try, and the count stays
		// "0".
		assertEquals("YT1234567890", text(a, R.id.daojian_Text_01_02));
	}
}
