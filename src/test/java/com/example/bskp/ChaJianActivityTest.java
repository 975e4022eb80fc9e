/*
 * Runs the parcel-tracking screen under Robolectric. Events are put in place with call before the
 * screen starts. A number is then typed and the query clicked, and the list rows and any dialog
 * are checked. The inherited helpers do the typing, clicking and dialog lookup.
 */
package com.example.bskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChaJianActivityTest extends ScreenTestBase {

	private ChaJianActivity start() {
		return start(ChaJianActivity.class);
	}

	/**
	 * Builds the row's view fresh from the adapter, with no view to reuse, and reads one TextView
	 * in it. The check therefore sees the text the list would draw for that row.
	 */
	private static String cell(ListView lv, int row, int id) {
		View v = lv.getAdapter().getView(row, null, lv);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void trackingListsEachEventWithItsRemark() {
		call("bs12", "DaoJianSaoMiao", "{\"DanHao\":\"JD6000001\",\"WangDianBianHao\":\"WD001\"}");
		call("bs12", "PaiJianSaoMiao", "{\"DanHao\":\"JD6000001\",\"WangDianBianHao\":\"WD002\",\"PaiJianYuan\":\"张伟\"}");
		call("bs12", "QianShouSaoMiao", "{\"DanHao\":\"JD6000001\",\"WangDianBianHao\":\"WD002\"}");
		call("bs12", "DaoJianSaoMiao", "{\"DanHao\":\"JD6000002\",\"WangDianBianHao\":\"WD001\"}");
		ChaJianActivity a = start();
		type(a, R.id.chajian_input_1, "JD6000001");
		click(a, R.id.chajian_click_chaxun);

		ListView lv = a.findViewById(R.id.chajian_item_lv);
		ListAdapter rows = lv.getAdapter();
		// Three rows, not four: the fourth call is for JD6000002 and must not appear. The rows
		// follow the order of the three calls for JD6000001, so row 1 is the dispatch with its
		// courier.
		assertEquals(3, rows.getCount());
		assertEquals("delivering", cell(lv, 1, R.id.chajian_item_01));
		// WD001 is shown as 城东网点 and WD002 as 城西网点. The remark is built from the site name, not
		// the code that was sent.
		assertEquals("操作网点【城东网点】", cell(lv, 0, R.id.chajian_item_03));
		assertEquals("操作网点【城西网点】快件交给【张伟】正在派件中", cell(lv, 1, R.id.chajian_item_03));
		assertEquals("您的快件已签收,操作网点【城西网点】", cell(lv, 2, R.id.chajian_item_03));
		// Only the time cell's length is checked, 19 characters, so the test does not rest on the
		// exact time text.
		assertEquals(19, cell(lv, 2, R.id.chajian_item_02).length());
		assertNull(dialogTitle());
	}

	@Test
	public void fewerThanSixCharactersAreRefused() {
		ChaJianActivity a = start();
		type(a, R.id.chajian_input_1, "JD600");
		click(a, R.id.chajian_click_chaxun);
		assertEquals(string(R.string.message_02), dialogTitle());
		// A refused number never binds a result, so the list still has no adapter.
		assertNull(((ListView) a.findViewById(R.id.chajian_item_lv)).getAdapter());
	}

	@Test
	public void aReplyThatIsNotTheJsonGivesTheFailureDialog() {
		ChaJianActivity a = start();
		type(a, R.id.chajian_input_1, "JD6999999");
		click(a, R.id.chajian_click_chaxun);
		// Nothing is stored for JD6999999. As the test name says, the reply is then not the
		// expected JSON, and message_03 is the dialog shown.
		assertEquals(string(R.string.message_03), dialogTitle());
	}
}
