/*
 * Tests two stores on the app's SQLite database under Robolectric: the settings store
 * (MesystemDAO) and the photo store (PhotoDataDAO). Each test calls the DAO, checks the values it
 * returns, counts the stored rows with raw SQL, and ends by checking that no cursor was left open.
 */
package com.example.bskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galdeno.DBOpenHelper;
import com.galdeno.Mesystem;
import com.galdeno.MesystemDAO;
import com.galdeno.PhotoData;
import com.galdeno.PhotoDataDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

	/**
	 * Opens its own readable database through DBOpenHelper and closes only the cursor. A count of
	 * 1 shows that a key was stored once and not duplicated.
	 */
	private static int rows(String sql, String... args) {
		SQLiteDatabase db = new DBOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.getCount();
		}
	}

	/** A lookup closes its cursor: none is left open. */
	private static void noCursorLeftOpen() {
		// Only close-guard errors whose message mentions Cursor fail the test; any other recorded
		// error passes.
		for (Throwable open : ShadowCloseGuard.getErrors()) {
			assertFalse(open.getMessage(), open.getMessage().contains("Cursor"));
		}
	}

	@Test
	public void settingsFallBackAndUpdateInPlace() {
		MesystemDAO dao = new MesystemDAO(RuntimeEnvironment.getApplication());
		// An empty ServerIP makes Get_ServerIP give a built-in fallback address instead of the
		// empty value.
		dao.Up_str(new Mesystem("ServerIP", ""));
		assertEquals("http://203.0.113.20/app/service.php", dao.Get_ServerIP());

		dao.Up_str(new Mesystem("shebeiAddress", "00:11:22:33:44:55"));
		assertEquals("00:11:22:33:44:55", dao.find_str("shebeiAddress").getZhi());
		assertEquals(1, rows("select * from t_system where CanShu = ?", "shebeiAddress"));

		dao.Up_str(new Mesystem("daojianjishu", "7"));
		assertEquals("7", dao.get_daojianjishu());
		// A key that isn't stored gives an object with an empty CanShu, not null, so the caller
		// can chain getters on it.
		assertEquals("", dao.find_str("unknown").getCanShu());

		dao.Add_str(new Mesystem("accountnumber", "A100"));
		assertEquals("A100", dao.get_accountnumber());
		assertEquals(1, rows("select * from t_system where CanShu = ?", "accountnumber"));
		noCursorLeftOpen();
	}

	@Test
	public void onePhotoPerNumberAndTypeAndOldOnesArePurged() {
		PhotoDataDAO dao = new PhotoDataDAO(RuntimeEnvironment.getApplication());
		// Two adds for A1 with the same type keep one row, and the later add wins ("second").
		// Another type keeps its own row, so A1 has 2 rows.
		dao.add(new PhotoData("A1", "2026年01月01日 08:00:00", "到件", "first"));
		dao.add(new PhotoData("A1", "2026年03月01日 08:00:00", "到件", "second"));
		dao.add(new PhotoData("A1", "2026年02月01日 08:00:00", "签收", "signed"));
		assertEquals("second", dao.find_str("A1", "到件").getData());
		assertEquals(2, rows("select * from t_photodata where DanHao = ?", "A1"));

		// With a mid-February cut-off, the February row goes and the March row stays.
		dao.deteletime("2026年02月15日 00:00:00");
		// A photo that isn't found gives an object with empty fields rather than null.
		assertEquals("", dao.find_str("A1", "签收").getDanHao());
		assertEquals("second", dao.find_str("A1", "到件").getData());

		dao.detele("A1", "到件");
		assertEquals("", dao.find_str("A1", "到件").getData());
		noCursorLeftOpen();
	}
}
