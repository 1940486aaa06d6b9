package com.brivenor.mygarage.util;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart request body that reports, while it is sent, how many bytes have been written so
 * far (the video upload's progress bar). Parts are written as the app's other uploads write them.
 */
public class AndroidMultiPartEntity extends MultipartEntity
{
	private final ProgressListener listener;

	public AndroidMultiPartEntity(ProgressListener listener)
	{
		super(HttpMultipartMode.BROWSER_COMPATIBLE);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException
	{
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	public static interface ProgressListener
	{
		void transferred(long num);
	}

	private static class CountingOutputStream extends FilterOutputStream
	{
		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(OutputStream out, ProgressListener listener)
		{
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException
		{
			out.write(b, off, len);
			transferred += len;
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException
		{
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}
