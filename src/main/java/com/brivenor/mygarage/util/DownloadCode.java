/*
 * Each call to share_image_text_GPLUS starts a DownloadTask. onPreExecute shows a dialog that
 * cannot be cancelled, doInBackground saves the file, and onPostExecute either warns the user or
 * sends an ACTION_VIEW intent. A null File is the only failure signal that passes from the
 * background step to the UI step.
 */
package com.brivenor.mygarage.util;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays a posted video: fetches baseUrl + fileName into the app's cache folder in the background,
 * then hands the file to the device's video player.
 */
public class DownloadCode
{
	Context context;
	String baseUrl;
	String fileName;

	public DownloadCode(Context context, String baseUrl, String fileName)
	{
		this.context = context;
		this.baseUrl = baseUrl;
		this.fileName = fileName;
	}

	public void share_image_text_GPLUS()
	{
		// The thread pool lets this run alongside other AsyncTasks instead of queuing behind them
		// on the default serial executor.
		new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseUrl + fileName);
	}

	class DownloadTask extends AsyncTask<String, Void, File>
	{
		ProgressDialog pd;

		@Override
		protected void onPreExecute()
		{
			pd = new ProgressDialog(context);
			pd.setMessage("Loading video..");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected File doInBackground(String... urls)
		{
			// The external cache is null when shared storage is unavailable, so the internal cache
			// is used instead; a second download with the same fileName writes over the first.
			File dir = context.getExternalCacheDir();
			if (dir == null)
			{
				dir = context.getCacheDir();
			}
			File file = new File(dir, fileName);
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
				// Any reply other than 200, such as a 404, returns null before the file is opened.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					Log.d("System out", "video not found " + urls[0]);
					connection.disconnect();
					return null;
				}
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				// The body is copied in 8 KB chunks until read returns -1 at the end of the
				// stream.
				while ((count = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, count);
				}
				out.close();
				in.close();
				connection.disconnect();
				return file;
			}
			catch (Exception e)
			{
				Log.d("System out", "video not loaded " + urls[0] + " " + e);
				// Any exception while connecting, reading or writing also ends in null, which
				// onPostExecute reports to the user.
				return null;
			}
		}

		@Override
		protected void onPostExecute(File file)
		{
			// The dialog is dismissed before either outcome, so it never stays up after a failure.
			if (pd.isShowing())
			{
				pd.dismiss();
			}
			if (file == null)
			{
				Toast.makeText(context, "Could not load the video", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			try
			{
				context.startActivity(intent);
			}
			catch (ActivityNotFoundException e)
			{
				Toast.makeText(context, "No video player found", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
