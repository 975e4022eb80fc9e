package com.example.bskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdeno.Mesystem;
import com.galdeno.MesystemDAO;

import org.junit.After;
import org.junit.Before;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.ArrayList;
import java.util.List;

import phpservice.PhpServiceStub;

/** Starts the service stand-in on 127.0.0.1 and points the app's ServerIP setting at it. */
public abstract class ScreenTestBase {

	protected PhpServiceStub service;
	protected MesystemDAO settings;
	private final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void startService() throws Exception {
		service = new PhpServiceStub(PhpServiceStub.LISTS);
		service.start(0);
		settings = new MesystemDAO(RuntimeEnvironment.getApplication());
		settings.Up_str(new Mesystem("ServerIP", service.url()));
	}

	@After
	public void stopService() {
		for (ActivityController<?> c : started) {
			c.pause().stop().destroy();
		}
		service.stop();
	}

	/** Starts a screen as the launcher does; it is destroyed after the test. */
	protected <T extends Activity> ActivityController<T> launch(Class<T> screen) {
		ActivityController<T> c = Robolectric.buildActivity(screen).setup();
		started.add(c);
		return c;
	}

	protected <T extends Activity> T start(Class<T> screen) {
		return launch(screen).get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** One press of the key: down, then up. */
	protected static void pressEnter(Activity a, int id) {
		a.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		a.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The title of the dialog shown last, or null when none is showing. */
	protected static String dialogTitle() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		return ((TextView) d.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
	}

	protected static void answerDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static int lastTone() {
		List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
		return tones.get(tones.size() - 1).type();
	}

	protected List<JSONObject> records(String table) {
		return service.records(table);
	}

	/** Types a number, presses the save button, and expects the dialog with that title. */
	protected static void saveShows(Activity a, int input, int save, String number, int title) {
		type(a, input, number);
		click(a, save);
		assertEquals(string(title), dialogTitle());
	}

	/** Types a number that is refused and presses Enter once: one dialog, with that title. */
	protected static void enterShowsOnce(Activity a, int input, String number, int title) {
		type(a, input, number);
		int shown = ShadowDialog.getShownDialogs().size();
		pressEnter(a, input);
		assertEquals(string(title), dialogTitle());
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	/** Points ServerIP at a closed port on this machine, before a screen starts. */
	protected void serviceUnreachable() {
		settings.Up_str(new Mesystem("ServerIP", "http://127.0.0.1:1" + PhpServiceStub.PATH));
	}

	/** Saves a number through a service function as another handheld would. */
	protected String call(String function, String table, String data) {
		return new ToHttpPost().diaoyongphp("{}", "0", data, table, function, service.url());
	}

	/** An arrival record, as the arrival screen saves it. */
	protected void arrive(String danHao, String type, String outlet) throws Exception {
		call("bs12", "DaoJianSaoMiao", new JSONObject().put("DanHao", danHao)
				.put("KuaiDiLeiXing", type).put("ShangYiWangDian", outlet).toString());
	}

	/** The last-number buttons of one scan screen: copy last, delete last (accepted and refused), clear count. */
	protected void deleteClearCopy(Activity a, String table, String counterKey, int input, int save,
			int counter, int last, int copy, int delete, int clear) {
		type(a, input, "AB1000001");
		click(a, save);
		assertEquals("1", text(a, counter));

		click(a, copy);
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("AB1000001", cm.getPrimaryClip().getItemAt(0).getText().toString());

		click(a, delete);
		assertEquals(string(R.string.message_39) + "AB1000001", dialogTitle());
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.message_41), dialogTitle());
		assertEquals("0", text(a, counter));
		assertEquals("", text(a, last));
		assertTrue(records(table).isEmpty());

		type(a, input, "AB1000002");
		click(a, save);
		call("bs11", table, "{\"DanHao\":\"AB1000002\"}");
		click(a, delete);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.message_40), dialogTitle());
		assertEquals("1", text(a, counter));

		click(a, clear);
		assertEquals(string(R.string.message_38), dialogTitle());
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", text(a, counter));
		assertEquals("0", settings.find_str(counterKey).getZhi());
	}
}
