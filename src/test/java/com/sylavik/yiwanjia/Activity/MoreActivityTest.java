/*
 * Checks, under Robolectric, that the settings screen shows the size of the app's cache folder,
 * sub-folders included, and the app version, and that clearing the cache goes through a
 * confirmation dialog. openWithCache writes 3072 bytes into the cache before the activity is
 * built, so the screen reads them during setup. clearCache clicks the row, checks the dialog's
 * prompt and then presses the chosen button. Each test then checks the files on disk and the
 * label.
 */
package com.sylavik.yiwanjia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.TextView;

import com.sylavik.yiwanjia.R;
import com.sylavik.yiwanjia.Utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Settings: the cache size and app version shown, and clearing the cache through its dialog. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	private static void write(File file, int bytes) throws IOException {
		// Creates the img sub-folder for the second file; without it the stream cannot open the
		// file and throws.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[bytes]);
		}
	}

	/** Writes 1000 + 2072 bytes into the app's cache folder (one file in a sub-folder) and opens the screen. */
	private MoreActivity openWithCache() throws IOException {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		write(new File(cache, "a.tmp"), 1000);
		write(new File(cache, "img/b.tmp"), 2072);
		// setup runs create, start and resume, so the files must already exist when the size label
		// is filled.
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	private static String text(MoreActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the cache row and the dialog's button (bt_right confirms, bt_left cancels). */
	private static void clearCache(MoreActivity a, int button) {
		a.findViewById(R.id.more_clear_linear).performClick();
		// This is the most recently shown dialog, which is the one the row click just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请确认是否清理", ((TextView) dialog.findViewById(R.id.des)).getText().toString());
		dialog.findViewById(button).performClick();
	}

	@Test
	public void showsCacheSizeAndVersionAndClearingEmptiesTheCache() throws Exception {
		MoreActivity a = openWithCache();
		// 1000 + 2072 = 3072 bytes, and 3072 / 1024 = 3.0, so the label reads "3.0K". This only
		// holds if the file inside img/ is counted too.
		assertEquals("3.0K", text(a, R.id.more_clear_text));
		assertEquals("V 1.0", text(a, R.id.more_version_text));

		clearCache(a, R.id.bt_right);
		// list() counts top-level entries, so zero means the img folder itself is gone, not just
		// emptied.
		assertEquals(0, a.getCacheDir().list().length);
		assertEquals("0.0M", text(a, R.id.more_clear_text));
	}

	@Test
	public void cancellingTheDialogKeepsTheCache() throws Exception {
		MoreActivity a = openWithCache();
		clearCache(a, R.id.bt_left);
		// Both files are untouched: their sizes still add up to 3072.
		assertEquals(3072, FileUtils.getFileSize(a.getCacheDir()));
		assertEquals("3.0K", text(a, R.id.more_clear_text));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
