package com.brivenor.mygarage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows an image from the web service in an ImageView: the placeholder at once, the image when it
 * has been fetched in the background. Fetched images are kept for the next row that shows them.
 */
public class ImageLoader2
{
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);
	Context context;

	public ImageLoader2(Context context)
	{
		this.context = context;
	}

	public void DisplayImage(String url, int placeholder, ImageView imageView)
	{
		imageView.setTag(url);
		Bitmap bitmap = cache.get(url);
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(placeholder);
		new LoadTask(url, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static class LoadTask extends AsyncTask<Void, Void, Bitmap>
	{
		private final String url;
		private final ImageView imageView;

		LoadTask(String url, ImageView imageView)
		{
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		protected Bitmap doInBackground(Void... params)
		{
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				InputStream in = connection.getInputStream();
				try
				{
					return BitmapFactory.decodeStream(in);
				}
				finally
				{
					in.close();
					connection.disconnect();
				}
			}
			catch (Exception e)
			{
				Log.d("System out", "image not loaded " + url + " " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			if (bitmap == null)
			{
				return;
			}
			cache.put(url, bitmap);
			// The view may have been given another image meanwhile.
			if (url.equals(imageView.getTag()))
			{
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
