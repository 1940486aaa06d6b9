/*
 * A single button switches between startRecording and stopRecording, and the recording flag
 * decides which one runs. The recorder field is non-null only from the start of setup until a
 * stop, a failed start or onPause releases it. Every failure path resets the flag and the button
 * label, so the user can try again. Only a stop that succeeds ends the screen with a result.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * Records a video with the camera for AddPost. The button starts recording; pressed again it
 * stops, and the screen closes with result code 12 and the file in the "videopath" (full path)
 * and "videoname" (file name) extras.
 */
public class AndroidVideoCaptureExample extends Activity implements View.OnClickListener
{
	SurfaceView surface;
	Button record;
	MediaRecorder recorder;
	boolean recording = false;
	File videoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_capture);
		surface = (SurfaceView) findViewById(R.id.surface);
		record = (Button) findViewById(R.id.record);
		// Older platforms need the push-buffer type on a surface that shows a camera preview;
		// newer ones set it themselves and ignore this call.
		surface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		record.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		if (v == record)
		{
			if (recording)
			{
				stopRecording();
			}
			else
			{
				startRecording();
			}
		}
	}

	private void startRecording()
	{
		File folder = new File(Environment.getExternalStorageDirectory(), "MyGarage Videos");
		folder.mkdirs();
		// The millisecond clock gives each recording a new name, such as "Video" followed by that
		// count and ".mp4", so earlier videos are not overwritten.
		videoFile = new File(folder, "Video" + System.currentTimeMillis() + ".mp4");
		recorder = new MediaRecorder();
		try
		{
			// MediaRecorder needs its sources set before the output format, the encoders and file
			// after it, and prepare before start; another order throws, which lands in the catch
			// below.
			recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			recorder.setOutputFile(videoFile.getAbsolutePath());
			recorder.setPreviewDisplay(surface.getHolder().getSurface());
			recorder.prepare();
			recorder.start();
			// The flag is set only after start succeeds, so a failed setup leaves the button in
			// record mode.
			recording = true;
			record.setText("Stop");
			Log.d("System out", "recording video " + videoFile.getAbsolutePath());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			recorder.release();
			// Clearing the field tells onPause that nothing is left to release.
			recorder = null;
			Toast.makeText(this, "Camera not available", Toast.LENGTH_LONG).show();
		}
	}

	private void stopRecording()
	{
		boolean saved = true;
		try
		{
			recorder.stop();
		}
		catch (RuntimeException e)
		{
			// stop throws when no video data was recorded.
			e.printStackTrace();
			saved = false;
		}
		// The recorder is released whether or not stop threw, which frees the camera in both
		// cases.
		recorder.release();
		recorder = null;
		recording = false;
		if (!saved)
		{
			// An empty stop leaves no playable video, so the file is removed and the screen stays
			// open for another try.
			videoFile.delete();
			record.setText("Record");
			Toast.makeText(this, "Video not recorded", Toast.LENGTH_LONG).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("videopath", videoFile.getAbsolutePath());
		data.putExtra("videoname", videoFile.getName());
		setResult(12, data);
		finish();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Leaving the screen while recording drops the recording.
		if (recorder != null)
		{
			recorder.release();
			recorder = null;
			recording = false;
			record.setText("Record");
		}
	}
}
