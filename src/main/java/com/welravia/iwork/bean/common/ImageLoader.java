package com.welravia.iwork.bean.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads image files into ImageViews off the UI thread, decoded no larger than the view needs
 * (mode 1: full-screen preview, fitted in; 4: grid thumbnail, cropped, a quarter of the screen
 * wide while the view has no size yet), and keeps the decoded bitmaps in a memory cache. A view
 * shows only the image last asked for it: the request is kept in the view's tag, and a view whose
 * tag was changed meanwhile (as EventGridViewAdapter does for its add button) is left alone.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private final Context context;
	private final LruCache<String, Bitmap> cache;
	/**
	 * At most three files decode at once; further requests wait in the queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	private ImageLoader(Context context) {
		// The singleton keeps the application context when there is one, so it does not hold an
		// Activity alive.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// The budget is in bytes, matching sizeOf: an eighth of the heap limit, e.g. 32 MB of a
		// 256 MB heap.
		cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public void loadImage(int mode, final String path, final ImageView target) {
		// The mode is part of the key, so a file cached as a thumbnail ("4:" + path) is never
		// reused as a full-screen preview ("1:" + path).
		final String key = mode + ":" + path;
		// Tagged before the cache lookup, so an earlier request still decoding for this view loses
		// to this one.
		target.setTag(key);
		Bitmap cached = cache.get(key);
		if (cached != null) {
			target.setImageBitmap(cached);
			return;
		}
		// Cleared so a reused view does not show its previous image while this one decodes.
		target.setImageDrawable(null);
		final int[] size = getTargetSize(mode, target);
		final boolean crop = mode == 4;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeFile(path, size[0], size[1], crop);
				if (bitmap == null) {
					return;
				}
				// Cached even when the view has moved on, so a later request finds it.
				cache.put(key, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only the request the view was last given may set its image.
						if (key.equals(target.getTag())) {
							target.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private int[] getTargetSize(int mode, ImageView target) {
		int width = target.getWidth(), height = target.getHeight();
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		// Before layout the view measures 0; fixed layout sizes stand in until then.
		if ((width <= 0 || height <= 0) && lp != null && lp.width > 0 && lp.height > 0) {
			width = lp.width;
			height = lp.height;
		}
		if (width <= 0 || height <= 0) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			width = mode == 4 ? dm.widthPixels / 4 : dm.widthPixels;
			height = mode == 4 ? width : dm.heightPixels;
		}
		return new int[] { width, height };
	}

	/**
	 * Decodes with the largest power-of-two reduction that still fills the size asked: with both
	 * sides when the view crops (thumbnails), with one side when it fits the whole image in.
	 */
	private static Bitmap decodeFile(String path, int width, int height, boolean crop) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// An unreadable or non-image file gives no bounds: nothing is cached and the view stays
		// blank.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// E.g. a 4000x3000 file: cropped to 250x250 it gives sample 8 (500x375, both sides still
		// at least 250); fitted to 1080x1920 it gives 2 (2000x1500, one side still at least its
		// target).
		for (int w = opts.outWidth / 2, h = opts.outHeight / 2; crop ? w >= width && h >= height
				: w >= width || h >= height; w /= 2, h /= 2) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
