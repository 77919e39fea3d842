package com.sylavik.yiwanjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.sylavik.yiwanjia.Activity.AddressListActivity;
import com.sylavik.yiwanjia.Bean.ReceiptAddressBean;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageItem;
import com.sylavik.yiwanjia.Utils.imagepicker.bean.ImageSet;
import com.sylavik.yiwanjia.Utils.imagepicker.demo.ImagesGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helper: a user's picks on the forms. The address is picked in the address list that the form
 * starts for a result, and handed back to the form as Android would; the time through the date
 * dialog, then the time dialog that it opens; images in the image picker's grid.
 */
public class Pickers {

	/** Taps the form's address field, picks the address with that id in the list and returns to the form. */
	public static void pickAddress(Activity form, View field, String addressId) throws Exception {
		field.performClick();
		Intent started = shadowOf(form).getNextStartedActivity();
		assertEquals(AddressListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("选择服务地址", started.getStringExtra("title"));
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, started).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listview);
		Backend.waitFor(() -> rows.getAdapter().getCount() > 0);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (addressId.equals(((ReceiptAddressBean) rows.getAdapter().getItem(i)).id)) {
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
				break;
			}
		}
		assertTrue(list.isFinishing());
		shadowOf(form).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	/** Taps the form's time field and sets the day, then the hour and minute, in the dialogs it shows. */
	public static void pickTime(View field, Calendar when) {
		field.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.getDatePicker().updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
				when.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The day that many days from today (negative: before), at the hour and minute. */
	public static Calendar day(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	/** A small picture file, as the device's photo library holds them. */
	public static ImageItem photo(String name) throws Exception {
		File f = File.createTempFile(name, ".png");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return new ImageItem(f.getAbsolutePath(), f.getName(), f.lastModified());
	}

	/**
	 * After a tap that started the image picker: ticks the given photos in its grid, beside one left
	 * unticked, presses 完成 where a multiple pick needs it, and hands the result back to the form.
	 */
	public static void pickImages(Activity form, ImageItem... picked) throws Exception {
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(ImagesGridActivity.class.getName(), pick.intent.getComponent().getClassName());
		ImagesGridActivity grid = Robolectric.buildActivity(ImagesGridActivity.class, pick.intent).setup().get();
		// MediaStore is empty here: the album is handed to the grid as its data source would
		ImageSet album = new ImageSet();
		album.name = "所有图片";
		album.path = "/";
		album.imageItems = new ArrayList<ImageItem>(Arrays.asList(picked));
		album.imageItems.add(photo("unpicked"));
		grid.onImagesLoaded(new ArrayList<ImageSet>(Arrays.asList(album)));
		GridView cells = (GridView) grid.findViewById(R.id.gv_picker_images);
		for (int cell = 1; cell <= picked.length; cell++) { // cell 0 takes a photo
			cells.performItemClick(cells.getAdapter().getView(cell, null, cells), cell, cell);
		}
		if (!grid.isFinishing()) {
			grid.findViewById(R.id.btn_picker_complete).performClick();
		}
		assertTrue(grid.isFinishing());
		shadowOf(form).receiveResult(pick.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
	}
}
