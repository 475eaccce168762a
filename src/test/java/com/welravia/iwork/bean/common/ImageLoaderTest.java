/*
 * Writes an 800x600 red PNG to a temporary folder and loads it with ImageLoader.getInstance into
 * plain ImageViews. Loading is asynchronous, so awaitBitmap polls until a drawable arrives and the
 * asserts then check the bitmap's size. A 100x100 view given 4 gets an image 200 px wide, and a
 * preview given 1 gets one near the screen width. A last case checks that a view whose tag changed
 * after the request gets no image.
 */
package com.welravia.iwork.bean.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Bitmap awaitBitmap(ImageView view) throws InterruptedException {
		// Up to 200 rounds of 10 ms, about 2 s: sleeping lets the background loading run, and
		// idling the main looper delivers what it posted to the view.
		for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Null means nothing arrived in time.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	/** ImageChooseAdapter / ImagePreviewActivity: the photo arrives later, reduced to what the view shows. */
	@Test
	public void loadsPhotoAsynchronouslySizedForThumbnailOrPreview() throws Exception {
		com.welravia.iwork.activity.AppTestSupport.resetApp();
		Context context = RuntimeEnvironment.getApplication();
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		File file = tmp.newFile("photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageLoader loader = ImageLoader.getInstance(context);

		ImageView thumb = new ImageView(context);
		thumb.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
		loader.loadImage(4, file.getPath(), thumb);
		Bitmap b = awaitBitmap(thumb);
		assertEquals(200, b.getWidth()); // 1/4: still covers 100x100 when cropped
		assertEquals(Color.RED, b.getPixel(10, 10));

		ImageView preview = new ImageView(context);
		loader.loadImage(1, file.getPath(), preview);
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		b = awaitBitmap(preview);
		// The width is a halving of 800 that still covers the screen; on a 320 px screen that
		// would be 400, as 400 ≥ 320 and 200 < 320.
		assertTrue(b.getWidth() >= screenWidth && b.getWidth() / 2 < screenWidth);

		// a view given another image meanwhile (the add button of EventGridViewAdapter) keeps it
		ImageView slot = new ImageView(context);
		File other = tmp.newFile("other.png");
		java.nio.file.Files.copy(file.toPath(), other.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		loader.loadImage(4, other.getPath(), slot);
		// The tag changes after the load was asked for, so the finished bitmap is not given to
		// this view and awaitBitmap times out with null.
		slot.setTag(1);
		assertNull(awaitBitmap(slot));
	}
}
