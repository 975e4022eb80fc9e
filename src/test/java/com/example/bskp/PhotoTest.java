/*
 * Checks photos stored per number and type (到件 or 签收). The lookup screen shows stored photos or
 * the placeholder and opens the viewer with the extras ShowImgActivity reads. With DaoJianPhoto
 * set, the arrival screen takes a camera photo after the scan and stores it at reduced size.
 * Native graphics mode gives bitmaps real sizes and real JPEG decoding.
 */
package com.example.bskp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.galdeno.Mesystem;
import com.galdeno.PhotoData;
import com.galdeno.PhotoDataDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest extends ScreenTestBase {

	/**
	 * A solid red bitmap; only its size matters to the checks.
	 */
	private static Bitmap photo(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		return b;
	}

	/**
	 * Writes a photo row straight through PhotoDataDAO, encoded with the arrival screen's
	 * converter, so lookups find it without a scan.
	 */
	private static void store(String danHao, String leiXing, Bitmap b) {
		new PhotoDataDAO(RuntimeEnvironment.getApplication()).add(new PhotoData(danHao,
				"2026年12月01日 08:00:00", leiXing, DaoJianActivity.convertIconToString(b)));
	}

	private static Bitmap shown(Activity a, int id) {
		Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private static boolean isPlaceholder(Activity a, int id) {
		// True when the ImageView still shows the paizhao1 drawable, the layout's placeholder.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.paizhao1;
	}

	@Test
	public void photoLookupShowsStoredPhotosAndOpensTheViewer() {
		store("KP8000001", "到件", photo(40, 30));
		ChaImgActivity a = start(ChaImgActivity.class);
		type(a, R.id.chaimg_input_1, "KP8000001");
		click(a, R.id.chaimg_click_chaxun);
		// The 到件 photo appears in the first slot at its stored width of 40. No 签收 photo exists, so
		// the second slot keeps the placeholder.
		assertEquals(40, shown(a, R.id.chaimg_click_img1).getWidth());
		assertEquals(true, isPlaceholder(a, R.id.chaimg_click_img2));
		assertNull(ShadowToast.getLatestToast());

		click(a, R.id.chaimg_click_img1);
		// Clicking the photo opens ShowImgActivity with the number and type it needs to load the
		// photo again.
		Intent viewer = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowImgActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("KP8000001", viewer.getStringExtra("DANHAO"));
		assertEquals("到件", viewer.getStringExtra("LEIXING"));

		type(a, R.id.chaimg_input_1, "KP8000009");
		click(a, R.id.chaimg_click_chaxun);
		// An unknown number gives the message_78 toast and puts the placeholder back in the first
		// slot.
		assertEquals(string(R.string.message_78), ShadowToast.getTextOfLatestToast());
		assertEquals(true, isPlaceholder(a, R.id.chaimg_click_img1));

		type(a, R.id.chaimg_input_1, "K");
		click(a, R.id.chaimg_click_chaxun);
		// One character is too short and gets message_02, as on the tracking screen.
		assertEquals(string(R.string.message_02), dialogTitle());
	}

	@Test
	public void viewerShowsTheStoredPhotoOrThePlaceholder() {
		store("KP8000002", "签收", photo(24, 36));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImgActivity.class)
				.putExtra("MESSAGE", "GOTODATA").putExtra("DANHAO", "KP8000002").putExtra("LEIXING", "签收");
		ShowImgActivity shown = Robolectric.buildActivity(ShowImgActivity.class, intent).setup().get();
		// Height 36 matches the stored 24x36 photo, shown at its own size.
		assertEquals(36, shown(shown, R.id.showimg_img).getHeight());

		intent.putExtra("LEIXING", "到件");
		ShowImgActivity none = Robolectric.buildActivity(ShowImgActivity.class, intent).setup().get();
		// Same number, other type: nothing is stored, so the placeholder stays.
		assertEquals(true, isPlaceholder(none, R.id.showimg_img));
	}

	@Test
	public void arrivalPhotoIsTakenAfterTheScanAndStoredUnderItsNumber() throws Exception {
		settings.Up_str(new Mesystem("DaoJianPhoto", "1"));
		DaoJianActivity a = start(DaoJianActivity.class);
		type(a, R.id.daojian_Text_01_02, "KP8000003");
		click(a, R.id.daojian_click_button01);

		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera is given a FileProvider content URI for its output file.
		assertEquals("com.example.camerralbumtest.fileproviderkp", output.getAuthority());
		// the camera writes the photo into the file that the URI stands for
		try (OutputStream out = new FileOutputStream(new File(a.getExternalCacheDir(), "outputImage.jpg"))) {
			// A 1600x1200 JPEG, larger than what the screen stores.
			photo(1600, 1200).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		// 1600x1200 comes back 800 wide here and 600 high in the lookup. The stored photo is half
		// size with its aspect kept.
		assertEquals(800, shown(a, R.id.daojian_click_img).getWidth());
		assertEquals(string(R.string.message_59), ShadowToast.getTextOfLatestToast());

		ChaImgActivity lookup = start(ChaImgActivity.class);
		type(lookup, R.id.chaimg_input_1, "KP8000003");
		click(lookup, R.id.chaimg_click_chaxun);
		assertEquals(600, shown(lookup, R.id.chaimg_click_img1).getHeight());
		assertNotEquals(true, isPlaceholder(lookup, R.id.chaimg_click_img1));
	}
}
