/*
 * Loads bitmaps for image views and callers by checking the shared memory cache in
 * Constants.mImageCache, then files kept under the external "belmetia/advertise" folder or in
 * app-private storage, and finally an HTTP download or a base64 decode. loadImage sends a miss to
 * a BitmapWorkerTask whose AsyncDrawable placeholder links the task to its view. Through that link
 * cancelPotentialWork can stop an older load when the view is reused. The obtainBitmapByUrl
 * methods run a plain thread instead and deliver the result as a Message to a
 * ServerConnectionHandler, or call OnLoadFinish directly on a hit. The isSaveSD and flag values
 * set before loading decide whether downloads are written to disk and how the task fetches.
 */
package com.belmetia.mallmanagement.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.Base64;
import android.widget.ImageView;

import com.belmetia.mallmanagement.R;
import com.belmetia.mallmanagement.config.Constants;
import com.belmetia.mallmanagement.handler.ServerConnectionHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageWorkerTNForMovie {

	/**
	 * When true, both processBitmap overloads write the fetched bytes to a file and decode the
	 * bitmap back from that file. When false they decode in memory. The constructor starts it at
	 * false.
	 */
	private boolean isSaveSD;
	/**
	 * Read by BitmapWorkerTask.doInBackground when the task runs: 0 fetches through
	 * processBitmap(url), and any other value goes through PrintHelper.loadThumbnailImage instead.
	 */
	private int flag = 0;
	/**
	 * Replaced on every miss in loadImage, so it holds the placeholder of the most recent request.
	 */
	private Bitmap mLoadingBitmap;
	/**
	 * Receives exceptions caught in getFrosmSD and getFromSD(String). When none is set, those
	 * failures only make the method return null.
	 */
	private OnExceptionListener mExceptionListener;
	protected Context context;

	public ImageWorkerTNForMovie(Context context) {
		isSaveSD = false;
		flag = 0;
		this.context = context;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public boolean isSaveSD() {
		return isSaveSD;
	}

	public void setSaveSD(boolean isSaveSD) {
		this.isSaveSD = isSaveSD;
	}

	public OnExceptionListener getmExceptionListener() {
		return mExceptionListener;
	}

	public void setmExceptionListener(OnExceptionListener mExceptionListener) {
		this.mExceptionListener = mExceptionListener;
	}

	/**
	 * 加载图片，依次从内存缓存、本地文件、网络获取
	 * 
	 * @param data
	 *            电影URL地址
	 * @param imageView
	 */
	public void loadImage(String data, ImageView imageView) {
		// Empty and single-space strings mean "no image" and leave the view unchanged.
		if (data == null || data.equals("") || data.equals(" ")) {
			return;
		}
		Bitmap value = null;

		// The key is the raw data string, the same String.valueOf(data) key that
		// BitmapWorkerTask.onPostExecute stores under. A later call with the same URL is therefore
		// served from memory.
		if (Constants.mImageCache != null) {
			LogUtil.d("cache", "事先拿   key = " + data);
			value = Constants.mImageCache.getBitmap(String.valueOf(data));
		}

		if (value == null) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String dir = Environment.getExternalStorageDirectory()
						+ "/belmetia/advertise/";
				try {
					value = getFromSD(data, dir);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				value = getFromSD(data);
			}
		}

		if (value != null) {
			LogUtil.d("cache", "Bitmap found in memory cache");
			imageView.setImageBitmap(value);
		} else {
			mLoadingBitmap = PrintHelper.readBitMap(context,
					R.drawable.loadimage_movie);
			// While PrintHelper.isScrolling is set, only the placeholder is shown and no task
			// starts, so the view keeps it until loadImage is called again.
			if (PrintHelper.isScrolling) {
				imageView.setImageBitmap(mLoadingBitmap);
			} else {
				// Bitmap will not be found in memory cache, so we can create
				// the task and execute it to load the image and show it in this
				// imageView
				if (cancelPotentialWork(data, imageView)) {
					final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
					final AsyncDrawable asyncDrawable = new AsyncDrawable(
							context.getResources(), mLoadingBitmap, task);
					// The AsyncDrawable must be on the view before execute, because
					// getAttachedImageView and cancelPotentialWork find the task only through the
					// view's drawable.
					imageView.setImageDrawable(asyncDrawable);

					task.execute(data);
				}
			}
		}
	}

	/**
	 * 加载图片，依次从内存缓存、本地文件、网络获取
	 * 
	 * @param data
	 * @param imageView
	 * @param loadingId
	 *            加载中显示的图片资源
	 */
	public void loadImage(String data, ImageView imageView, int loadingId) {
		if (data == null || data.equals("") || data.equals(" ")) {
			return;
		}
		Bitmap value = null;

		if (Constants.mImageCache != null) {
			LogUtil.d("cache", "事先拿   key = " + data);
			value = Constants.mImageCache.getBitmap(String.valueOf(data));
		}

		if (value == null) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String dir = Environment.getExternalStorageDirectory()
						+ "/belmetia/advertise/";
				try {
					value = getFromSD(data, dir);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				value = getFromSD(data);
			}
		}

		if (value != null) {
			LogUtil.d("cache", "Bitmap found in memory cache");
			imageView.setImageBitmap(value);
		} else {
			// Same flow as the two-argument overload, except that the placeholder comes from the
			// caller's loadingId.
			mLoadingBitmap = PrintHelper.readBitMap(context, loadingId);
			if (PrintHelper.isScrolling) {
				imageView.setImageBitmap(mLoadingBitmap);
			} else {
				// Bitmap will not be found in memory cache, so we can create
				// the task and execute it to load the image and show it in this
				// imageView
				if (cancelPotentialWork(data, imageView)) {
					final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
					final AsyncDrawable asyncDrawable = new AsyncDrawable(
							context.getResources(), mLoadingBitmap, task);
					imageView.setImageDrawable(asyncDrawable);

					task.execute(data);
				}
			}
		}
	}

	/**
	 * Sets the keep-alive property only below FROYO. On later SDKs the call changes nothing.
	 */
	public static void disableConnectionReuseIfNecessary() {
		// HTTP connection reuse which was buggy pre-froyo
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * Last-resort fetch used by processBitmap(String). It reads the whole URL stream into memory
	 * and decodes it, and any exception gives null.
	 */
	private Bitmap simpleGetByUrl(String url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(url);
			byte[] byteArray = getBytes(aURL.openStream());
			bm = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		} catch (Exception e) {
		}
		return bm;
	}

	/**
	 * base64解码生成图片
	 * 
	 * @param base64
	 *            base64编码的图片数据
	 * @param fileName
	 *            保存的文件名及缓存key
	 */
	private Bitmap processBitmap(String base64, String fileName) {
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		FileOutputStream os = null;
		Bitmap bitmap = null;

		disableConnectionReuseIfNecessary();
		try {
			// With isSaveSD set, the decoded bytes are written to fileName and read back from that
			// file, so the getFromSD lookups in obtainBitmapByUrl find it next time. Otherwise the
			// bitmap is decoded in memory and cached under fileName only if that key is still
			// empty.
			if (isSaveSD()) {
				String phone_model = android.os.Build.MODEL;
				boolean hasSDCard = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED);
				if (hasSDCard) {//构建文件夹 /sdcard/belmetia/advertise
					String dir = Environment.getExternalStorageDirectory()
							+ "/belmetia/advertise/";
					File file = new File(dir);
					// mkdirs creates every missing parent of the folder, not just the last one.
					if (!file.exists())
						file.mkdirs();

					file = new File(file, fileName);

					if (!file.exists() && !file.isDirectory()) {
						file.createNewFile();
					}
					byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
					os = new FileOutputStream(file);
					os.write(buffer);
					os.flush();
					bitmap = BitmapFactory.decodeFile(dir + fileName);
				} else {
					os = context.openFileOutput(fileName,
							Context.MODE_PRIVATE);

					byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
					os.write(buffer);
					os.flush();
					bitmap = BitmapFactory.decodeStream(context
							.openFileInput(fileName));
				}
			} else {
				byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
				bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
				// The null check on the cached entry keeps an existing bitmap for the same key
				// from being replaced here.
				if (bitmap != null
						&& Constants.mImageCache.getBitmap(fileName) == null) {
					Constants.mImageCache.putBitmap(fileName, bitmap);
				}
			}
		} catch (MalformedURLException e) {
			try {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e1) {
				return null;
			}
		} catch (IOException e) {
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}

			if (os != null) {
				try {
					os.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	/**
	 * Open stream and decode image for given url
	 * 
	 * @return bitmap
	 */
	private Bitmap processBitmap(String urlString) {
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		FileOutputStream os = null;
		Bitmap bitmap = null;

		disableConnectionReuseIfNecessary();
		try {
			// This return still runs the finally block, which calls simpleGetByUrl on the same bad
			// string. That call fails as well, and the null already chosen for return is kept.
			URL url = null;
			try {
				url = new URL(urlString);
			} catch (MalformedURLException e) {
				return null;
			}

			urlConnection = (HttpURLConnection) url.openConnection();
			// Only HTTP 200 bodies are read. Any other code leaves bitmap null, so the finally
			// block retries with simpleGetByUrl.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = urlConnection.getInputStream();

				if (isSaveSD()) {
					int position = urlString.lastIndexOf("/");
					// A URL without '/' is not saved, so bitmap stays null and the finally
					// fallback fetches it again.
					if (position != -1) {
						String fileName = urlString.substring(position + 1).replace(
								":", "_").replace("?", "@");
						boolean hasSDCard = Environment.getExternalStorageState()
								.equals(Environment.MEDIA_MOUNTED);
						// With no card mounted, the body is copied in 1 KB chunks into a private
						// file and then decoded from that file.
						if (!hasSDCard) {
							os = context.openFileOutput(fileName,
									Context.MODE_PRIVATE);

							int len = -1;
							byte[] buf = new byte[1024];
							while ((len = in.read(buf)) != -1) {
								os.write(buf, 0, len);
							}

							os.flush();
							bitmap = BitmapFactory.decodeStream(context
									.openFileInput(fileName));
						} else {
							String dir = Environment.getExternalStorageDirectory()
									+ "/belmetia/advertise/";
							File file = new File(dir);
							if (!file.exists())
								file.mkdirs();

							file = new File(file, fileName);

							if (!file.exists() && !file.isDirectory()) {
								file.createNewFile();
							}

							int len = -1;
							byte[] buf = new byte[1024];
							os = new FileOutputStream(file);
							while ((len = in.read(buf)) != -1) {
								os.write(buf, 0, len);
							}
							bitmap = BitmapFactory.decodeFile(dir + fileName);
						}
					}
				} else {
					// Without saving, the bitmap is decoded straight from the connection stream.
					bitmap = BitmapFactory.decodeStream(in);
				}
			}
		} catch (MalformedURLException e) {
			// on failure, decode whatever the opened stream still provides
			try {
				bitmap = BitmapFactory.decodeStream(in);
				return bitmap;
			} catch (Exception e1) {
				return null;
			}
		} catch (IOException e) {
			// The value returned is the one decoded here. The finally block still closes the
			// streams and may call simpleGetByUrl, but reassigning the local variable there no
			// longer changes the result.
			try {
				bitmap = BitmapFactory.decodeStream(in);
				return bitmap;
			} catch (Exception e1) {
				return null;
			}
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}

			if (os != null) {
				try {
					os.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}

			// This runs after the streams are closed. Its result reaches the caller only when the
			// try block finishes normally, because a return inside a catch has already fixed the
			// returned value.
			if (bitmap == null) {
				bitmap = simpleGetByUrl(urlString);
			}
		}

		return bitmap;
	}

	/******************************* image cache for async loading ****/

	/**
	 * A {@link Drawable} that can reference a {@link BitmapWorkerTask}.
	 * <p>
	 * In preparation for loading an image into the view, the relevant task is
	 * stored in the {@link Drawable} member of the image view. A reference to
	 * the task is then obtained from the drawable and queried to see if a new
	 * task is required for a new loading set.
	 */
	private static class AsyncDrawable extends BitmapDrawable {
		/**
		 * Weak, so a placeholder kept by a view does not keep its task alive. getBitmapWorkerTask
		 * can therefore return null once the task is collected.
		 */
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Returns true if there was no task on the image view or the existing
	 * {@link BitmapWorkerTask} was canceled; false if the running task already
	 * loads the same data.
	 * 
	 * @param data
	 * 
	 * @param imageView
	 * 
	 * @return boolean
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			// data is assigned only inside doInBackground. A task that is queued but not yet
			// started has null data and is cancelled even when it targets the same URL.
			final Object bitmapData = bitmapWorkerTask.data;
			if (bitmapData == null || !bitmapData.equals(data)) {
				// cancel(false) does not interrupt work already running. A cancelled AsyncTask
				// gets onCancelled instead of onPostExecute, so its bitmap never reaches the view.
				bitmapWorkerTask.cancel(false);
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * @param imageView
	 * @return the task attached to the image view, or null
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		// A null view, or a view whose drawable is not an AsyncDrawable, means no task is
		// attached.
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	public void obtainBitmapByUrl(final String data, OnLoadFinish onLoadFinish,
			final ServerConnectionHandler mConnectionHandler) {
		if (data == null) {
			return;
		}
		Bitmap value = null;
		final String validateData = data.replace(":", "_").replace("?", "@");

		if (Constants.mImageCache != null) {
			LogUtil.d("cache", "事先拿   key = " + validateData);
			value = Constants.mImageCache.getBitmap(validateData);
		}

		if (value == null) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String dir = Environment.getExternalStorageDirectory()
						+ "/belmetia/advertise/";
				try {
					value = getFromSD(validateData, dir);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				value = getFromSD(validateData);
			}
		}

		// A miss is answered later through mConnectionHandler with msg.obj set to the bitmap,
		// which can be null. A hit calls onLoadFinish at once on the calling thread, so callers
		// must handle both paths.
		if (value == null) {
			// The thread uses Constants.mImageCache without the null check made above, so it
			// assumes the cache has been created.
			new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = processBitmap(data);
					// The worker thread stores the bitmap under the escaped key, the same key the
					// lookup above and the put below use. The bitmap may be null.
					Constants.mImageCache.putBitmap(validateData, bitmap);
					Message msg = new Message();
					msg.obj = bitmap;
					mConnectionHandler.sendMessage(msg);
				}
			}.start();
		} else {
			onLoadFinish.loadFinish(value);
		}

		// A bitmap found on disk is copied into memory here, so the next call with the same data
		// hits the cache lookup. Memory hits are already present and skip the put.
		if (value != null && Constants.mImageCache.getBitmap(validateData) == null) {
			Constants.mImageCache.putBitmap(validateData, value);
		}
	}

	public void obtainBitmapByUrl(final String base64, final String mapFileName,
			OnLoadFinish onLoadFinish,
			final ServerConnectionHandler mConnectionHandler) {
		if (base64 == null) {
			return;
		}
		Bitmap value = null;

		if (Constants.mImageCache != null) {
			LogUtil.d("cache", "事先拿   key = " + mapFileName);
			// The key is mapFileName as given. Only the file lookup cuts it to the text after its
			// last '/'.
			value = Constants.mImageCache.getBitmap(mapFileName);
		}

		if (value == null) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String dir = Environment.getExternalStorageDirectory()
						+ "/belmetia/advertise/";
				try {
					value = getFromSD(mapFileName, dir);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				value = getFromSD(mapFileName);
			}
		}

		if (value == null) {
			new Thread() {
				@Override
				public void run() {
					// With isSaveSD set, processBitmap also writes the decoded bytes to a file
					// named mapFileName, which the lookup above reads on later calls.
					Bitmap bitmap = processBitmap(base64, mapFileName);
					Constants.mImageCache.putBitmap(mapFileName, bitmap);
					Message msg = new Message();
					msg.obj = bitmap;
					mConnectionHandler.sendMessage(msg);
				}
			}.start();
		} else {
			// Unlike the URL overload, a bitmap found on disk is passed to onLoadFinish without
			// being copied into the memory cache.
			onLoadFinish.loadFinish(value);
		}
	}

	/**
	 * 不读缓存，直接重新解码
	 */
	public void obtainBitmapByUrlForUpdate(final String base64,
			final String mapFileName, OnLoadFinish onLoadFinish,
			final ServerConnectionHandler mConnectionHandler) {
		if (base64 == null) {
			return;
		}
		Bitmap value = null;

		// value is never assigned, so each call starts a new decode thread and overwrites the
		// cache entry for mapFileName. onLoadFinish is not called.
		if (value == null) {
			new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = processBitmap(base64, mapFileName);
					Constants.mImageCache.putBitmap(mapFileName, bitmap);
					Message msg = new Message();
					msg.obj = bitmap;
					mConnectionHandler.sendMessage(msg);
				}
			}.start();
		} else {
			onLoadFinish.loadFinish(value);
		}
	}

	/**
	 * use {@link android.os.AsyncTask} to load image bitmap
	 * 
	 * 
	 */
	private class BitmapWorkerTask extends AsyncTask<Object, Void, Bitmap> {
		/**
		 * Weak, so a queued task does not keep a discarded view alive.
		 */
		private final WeakReference<ImageView> imageViewReference;
		/**
		 * Written on the worker thread and read by cancelPotentialWork on the UI thread to decide
		 * whether a running task already serves the same data.
		 */
		private Object data;

		public BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			data = params[0];
			String urlDataString = String.valueOf(data);
			Bitmap value = null;
			// flag is read when the task runs, not when it is created, so changing it affects
			// tasks that have not started yet.
			if (flag == 0) {
				value = processBitmap(urlDataString);
			} else {
				value = PrintHelper.loadThumbnailImage(urlDataString, 3,
						null, context);
			}
			return value;
		}

		@Override
		protected void onPostExecute(Bitmap value) {
			// A null result leaves the placeholder showing.
			if (value != null) {
				ImageView imageView = getAttachedImageView();

				if (value != null && imageView != null) {
					imageView.setImageBitmap(value);
					LogUtil.d("cache", "mImageCache.putBitmap key = " + data);
					// Caching happens only while the view still belongs to this task, so a bitmap
					// whose view has moved on to other data is dropped.
					Constants.mImageCache.putBitmap(String.valueOf(data), value);
				}
			}
		}

		private ImageView getAttachedImageView() {
			final ImageView imageView = imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			// A reused view holds an AsyncDrawable for a newer task. Returning null then keeps
			// this stale result from overwriting the newer image.
			if (this == bitmapWorkerTask) {
				return imageView;
			}

			return null;
		}
	}

	/**
	 * Called by getFrosmSD and getFromSD(String) with the exception that made them return null.
	 */
	public static interface OnExceptionListener {
		public void executeException(Exception e);
	}

	/**
	 * Called only for hits found in memory or on disk. Downloads and decodes report through the
	 * handler instead.
	 */
	public static interface OnLoadFinish {
		public void loadFinish(Bitmap bitmap);
	}

	/**
	 * 从指定文件路径读取图片
	 * 
	 * @param dir
	 *            图片文件的完整路径
	 * @return
	 */
	public Bitmap getFromSD4(String dir) throws Exception {
		Bitmap bm = null;
		String defaultDir = Environment.getExternalStorageDirectory()
				+ "/belmetia/advertise/";
		// Here dir is a full file path, and the literal text "null" counts as no path.
		if (dir != null && !dir.equals("") && !dir.equals("null")) {
			File file = new File(dir);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				byte[] imagebytes = getBytes(fis);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 stores 2 bytes per pixel instead of 4 and drops transparency, so the
				// decoded bitmap uses less memory.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inInputShareable = true;
				opt.inPurgeable = true;
				bm = BitmapFactory.decodeByteArray(imagebytes, 0,
						imagebytes.length, opt);
			}
		}
		return bm;
	}

	public Bitmap getFromSD(String dir, String defaultDir) throws Exception {
		Bitmap bm = null;
		// Only the text after the last '/' is used as the name inside defaultDir. With no '/',
		// lastIndexOf gives -1 and the whole string is used. Exceptions reach the caller, which is
		// why callers wrap this call in try.
		int position = dir.lastIndexOf("/");
		String filename = dir.substring(position + 1);
		if (filename != null && !filename.equals("")
				&& !filename.equals("null")) {
			File file = new File(defaultDir, filename);
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				byte[] imagebytes = getBytes(fis);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inInputShareable = true;
				opt.inPurgeable = true;
				bm = BitmapFactory.decodeByteArray(imagebytes, 0,
						imagebytes.length, opt);
			}
		}
		return bm;
	}

	/**
	 * Reads the stream to its end in 1 KB chunks and closes it, so callers must not use the stream
	 * afterwards. If a read throws, the stream is left open.
	 */
	public byte[] getBytes(InputStream is) throws Exception {
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bytestream.write(buffer, 0, len);
		}
		is.close();
		bytestream.flush();
		byte imgdata[] = bytestream.toByteArray();
		return imgdata;
	}

	/**
	 * Uses the same name rule as getFromSD, decodes through the file descriptor with a 12 KB
	 * temporary buffer, and caches a success under the full dir string. Any failure goes to the
	 * listener and gives null.
	 */
	public Bitmap getFrosmSD(String dir, String defaultDir) {
		int position = dir.lastIndexOf("/");
		String filename = dir.substring(position + 1);
		Bitmap btp = null;
		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inDither = false;
		bfOptions.inPurgeable = true;
		bfOptions.inTempStorage = new byte[12 * 1024];

		File file = new File(defaultDir, filename);
		FileInputStream fs = null;

		try {
			fs = new FileInputStream(file);
		} catch (Exception e) {
			if (getmExceptionListener() != null)
				getmExceptionListener().executeException(e);
		}

		if (fs != null) {
			try {
				btp = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
						bfOptions);

				if (btp != null) {
					Constants.mImageCache.putBitmap(dir, btp);
				}
			} catch (Exception e) {
				if (getmExceptionListener() != null)
					getmExceptionListener().executeException(e);
			} finally {
				if (fs != null)
					try {
						fs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}

		return btp;
	}

	/**
	 * Reads the name after the last '/' from app-private storage. A missing file raises an
	 * exception, which goes to the listener and makes the method return null. The result is not
	 * cached here.
	 */
	public Bitmap getFromSD(String dir) {
		Bitmap bitmap = null;
		FileInputStream in = null;
		int position = dir.lastIndexOf("/");
		String filename = dir.substring(position + 1);

		try {
			in = context.openFileInput(filename);
			byte[] imagebytes = getBytes(in);

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			opt.inInputShareable = true;
			opt.inPurgeable = true;

			bitmap = BitmapFactory.decodeByteArray(imagebytes, 0,
					imagebytes.length, opt);
		} catch (Exception e) {
			if (getmExceptionListener() != null)
				getmExceptionListener().executeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}
}
