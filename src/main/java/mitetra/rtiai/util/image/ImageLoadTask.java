/*
 * Loads an image for a URL on a background thread and shows it in a view. doInBackground first
 * tries a cache file on external storage named by the MD5 of the URL, and decodes that file at a
 * reduced size. On a miss it fetches the bytes over HTTP, writes them under the same MD5-based
 * name through FileUtil and decodes them. It reads the URL stream directly when the fetcher
 * returns null. onPostExecute then sets the result as the view's background and hands it, possibly
 * null, to the callback.
 */
package mitetra.rtiai.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import mitetra.rtiai.util.file.FileUtil;
import mitetra.rtiai.util.net.HttpFetcher;
import mitetra.rtiai.util.common.BitmapUtil;
import mitetra.rtiai.util.common.Md5Util;

public final class ImageLoadTask extends AsyncTask {

	ImageLoadCallback callback;
	ImageView imageView;
	Context context;
	boolean loadedFromNetwork = false;

	public ImageLoadTask(Context context, ImageLoadCallback callback,
			ImageView imageView) {

		this.context = context;
		this.callback = callback;
		this.imageView = imageView;

	}
	/**
	 * Decodes the file twice: first only its bounds, to read the size, then with a power-of-two
	 * sample size chosen so that halving never takes either side below 700. Example: for
	 * 3000x2000, scale 1 halves to 1500x1000 (both at least 700), so scale becomes 2; at scale 2
	 * the height halves to 500, which is below 700, so the loop stops and the image decodes at
	 * 1500x1000. An IOException returns null.
	 */
	private Drawable decodeFile(File f) {
		Drawable d = null;
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			InputStream in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
			final int REQUIRED_SIZE = 700;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			// double the sample size while both halved sides stay at or above the limit
			int scale = 1;
			while (true) {
				if (width_tmp / scale / 2 < REQUIRED_SIZE
						|| height_tmp / scale / 2 < REQUIRED_SIZE) {
					break;
				}
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			in = new FileInputStream(f);
			Bitmap bmp = BitmapFactory.decodeStream(in, null, o2);
			in.close();

			// The local ImageView only wraps the bitmap in a drawable and is not attached to any
			// layout.
			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(bmp);
			d = imageView.getDrawable();

			return d;
		} catch (IOException e) {
		}
		return null;
	}
	
	/**
	 * Builds the path from the external storage root, FileUtil.dirName and the URL's MD5. It
	 * returns null when there is no SD card, the file is missing or unreadable, or decoding fails.
	 * It also stores its result in the drawable field.
	 */
	private Drawable loadFromCache(String imageUrl) {
		if (FileUtil.hasSdCard()) {
			String fileName = Environment.getExternalStorageDirectory().getPath() + "/"
					+ FileUtil.dirName + "/" + Md5Util.md5(imageUrl) + ".data";
			if (fileName != null && FileUtil.exists(fileName)) {
				File cacheFile = new File(fileName);
				if (cacheFile.isFile()
						&& cacheFile.exists() && cacheFile.canRead()) {
					try {
						drawable = decodeFile(cacheFile);
						return drawable;
					} catch (Exception ex) {
						Log.i("loadImageFromNetwork", "obj:" + ex.toString()
								+ " msg:" + ex.getLocalizedMessage());
					}
				}
			}
		}
		return null;
	}

	/**
	 * The task must be executed with a String array whose first element is the URL.
	 * loadedFromNetwork becomes true only when a bitmap was decoded from downloaded data. Any
	 * exception is printed, and whatever drawable holds, often null, is returned.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		String imageUrl = ((String[]) params)[0];

		Log.i("loadImageFromNetwork", "imageUrl:" + imageUrl);
		drawable = loadFromCache(imageUrl);
		if (drawable == null) {
			try {
				HttpFetcher fetcher = new HttpFetcher();
				byte[] data2 = fetcher.fetch(imageUrl);

				if (data2 != null) {
					if (FileUtil.hasSdCard()) {
						String fileName = Md5Util.md5(imageUrl);
						FileUtil.write(fileName + ".data", data2);
					}
					Bitmap bitmap = null;
					// Zero-length data is not decoded, so drawable stays null.
					if (data2.length > 0) {
						bitmap = BitmapFactory.decodeByteArray(data2, 0,
								data2.length);
					}
					if (bitmap != null) {
						drawable = BitmapUtil.toDrawable(bitmap);
						this.loadedFromNetwork = true;
					}
				} else {
					// the fetcher returned nothing, read the image straight from the URL
					InputStream in = new URL(imageUrl).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap != null) {
						if (FileUtil.hasSdCard()) {
							// In this branch the cache receives the bitmap as BitmapUtil.toBytes
							// re-encodes it, not the raw downloaded bytes.
							byte[] data = BitmapUtil.toBytes(bitmap);
							if (data != null) {
								String fileName = Md5Util.md5(imageUrl);
								FileUtil.write(fileName + ".data", data);
							}
						}
						drawable = BitmapUtil.toDrawable(bitmap);
						this.loadedFromNetwork = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return drawable;
	}

	/**
	 * Runs on the UI thread. A null result leaves the view untouched, but the callback is still
	 * called with null.
	 */
	@Override
	protected final void onPostExecute(Object result) {
		Drawable drawable = (Drawable) result;
		if (drawable != null && imageView != null) {
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(drawable);
		}
		if (callback != null) {
			callback.onImageLoaded(drawable);
		}
	}

	String url = "";
	/**
	 * Shared by loadFromCache and doInBackground to carry the result across the cache and network
	 * steps.
	 */
	private Drawable drawable = null;
}
