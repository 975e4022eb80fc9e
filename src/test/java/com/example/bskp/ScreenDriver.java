package com.example.bskp;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdeno.Mesystem;
import com.galdeno.MesystemDAO;
import com.zltd.industry.ScannerManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import phpservice.PhpServiceStub;

/**
 * Lets a person use the screens under Robolectric, the app's host here. It starts the service
 * stand-in, points the ServerIP setting at it, and reads one command a line from standard input:
 *   open SCREEN            start a launcher screen, e.g. DaoJianActivity
 *   type ID TEXT           put TEXT into the field with that id
 *   click ID               press a button or tick a box
 *   enter ID               press Enter in a field
 *   select ID POSITION     choose a spinner entry
 *   dialog positive|negative
 *   scan TEXT              a scan from the built-in scan head
 *   shot FILE.png          save a screenshot
 * After each step it prints the screen's texts, spinners, boxes, the last toast and the dialog.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=com.example.bskp.ScreenDriver
 *      -Dexec.classpathScope=test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenDriver {

	private ActivityController<? extends Activity> controller;
	private Activity screen;

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.exit(JUnitCore.runClasses(ScreenDriver.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void drive() throws Exception {
		PhpServiceStub service = new PhpServiceStub(PhpServiceStub.LISTS);
		service.start(0);
		new MesystemDAO(RuntimeEnvironment.getApplication()).Up_str(new Mesystem("ServerIP", service.url()));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split(" ", 3);
			if (w[0].isEmpty() || w[0].startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.trim());
			try {
				step(w);
			} catch (Exception e) {
				System.out.println("  ! " + e);
			}
			ScreenTestBase.idle();
			show();
		}
		service.stop();
	}

	private void step(String[] w) throws Exception {
		switch (w[0]) {
			case "open":
				// the screen before is left as the back key would leave it
				if (controller != null) {
					controller.pause().stop().destroy();
				}
				controller = Robolectric.buildActivity(Class.forName("com.example.bskp." + w[1]).asSubclass(Activity.class))
						.setup();
				screen = controller.get();
				break;
			case "type":
				((EditText) view(w[1])).setText(w.length > 2 ? w[2] : "");
				break;
			case "click":
				view(w[1]).performClick();
				break;
			case "enter":
				ScreenTestBase.pressEnter(screen, id(w[1]));
				break;
			case "select":
				((Spinner) view(w[1])).setSelection(Integer.parseInt(w[2]));
				break;
			case "dialog":
				ScreenTestBase.answerDialog(w[1].equals("positive")
						? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
				break;
			case "scan":
				ScannerManager.getInstance().deliverScan(w[1].getBytes(StandardCharsets.UTF_8));
				break;
			case "shot":
				View root = screen.getWindow().getDecorView();
				Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(b));
				try (OutputStream out = new FileOutputStream(w[1])) {
					b.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				break;
			default:
				throw new IllegalArgumentException("unknown command " + w[0]);
		}
	}

	private int id(String name) {
		return screen.getResources().getIdentifier(name, "id", screen.getPackageName());
	}

	private View view(String name) {
		return screen.findViewById(id(name));
	}

	private void show() {
		if (screen != null) {
			System.out.println("  [" + screen.getClass().getSimpleName() + "]");
			show(screen.findViewById(android.R.id.content));
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		String dialog = ScreenTestBase.dialogTitle();
		if (dialog != null) {
			System.out.println("  dialog: " + dialog);
		}
	}

	private void show(View v) {
		String id = v.getId() == View.NO_ID ? null : v.getResources().getResourceEntryName(v.getId());
		if (v instanceof Spinner) {
			Spinner s = (Spinner) v;
			StringBuilder choices = new StringBuilder();
			for (int i = 0; i < s.getCount(); i++) {
				choices.append(i == s.getSelectedItemPosition() ? " *" : " ").append(i).append(':').append(s.getItemAtPosition(i));
			}
			System.out.println("  " + id + ":" + choices);
		} else if (v instanceof CheckBox) {
			System.out.println("  " + id + ": " + (((CheckBox) v).isChecked() ? "[x]" : "[ ]"));
		} else if (v instanceof TextView && id != null) {
			System.out.println("  " + id + ": " + ((TextView) v).getText());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				show(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
