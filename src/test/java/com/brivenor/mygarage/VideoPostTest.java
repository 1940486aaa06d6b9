/*
 * Tests video posts from both sources the add-video dialog offers. For the gallery, the test
 * answers the picker's result with a file uri. For the camera, it drives the capture screen and
 * passes that screen's result back to the post screen. video writes a small file and registers a
 * size, a length and a frame with Robolectric's media reader, so that thumbnail code has something
 * to read. The server's posts and uploads lists then show the post type, the thumbnail name and
 * the upload paths.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import mygarage.server.MyGarageServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Video posts: a gallery video or one recorded on the capture screen, and its thumbnail. */
public class VideoPostTest extends AppTest {

	@Test
	public void galleryVideoIsUploadedWithItsThumbnailAndShownOnTheWall() throws Exception {
		String id = addUser("ann@example.com", "secret1", "Ann");
		AddPost add = addPost();
		click(add, R.id.add_video);
		ShadowDialog.getLatestDialog().findViewById(R.id.gal).performClick();
		// Robolectric records a start for a result in both queues; taking it off the plain queue
		// keeps a later next() from mistaking it for the screen it waits for.
		shadowOf(add).getNextStartedActivity();
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		// getExternalFilesDir(null) gives a writable folder inside the test sandbox.
		File clip = video(new File(app.getExternalFilesDir(null), "clip.mp4"));
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		// The preview image becomes visible once the video is accepted.
		assertEquals(View.VISIBLE, add.findViewById(R.id.postimage).getVisibility());
		type(add, R.id.details, "first lap");
		click(add, R.id.post_btn);
		MySpeedwayActivity wall = next(add, MySpeedwayActivity.class);
		MyGarageServer.Post p = server.posts.get(0);
		assertEquals("Video", p.usType);
		// The thumbnail takes the clip's base name with .jpg, so clip.mp4 gives clip.jpg.
		assertEquals("clip.jpg", p.usStatusPhoto);
		assertTrue(server.uploads.contains("images/Mygarage/video/clip.mp4"));
		// The video goes to a shared video folder, and the thumbnail goes to the poster's own
		// folder.
		assertTrue(server.uploads.contains("images/Mygarage/" + id + "/clip.jpg"));
		ListView list = wall.findViewById(R.id.speed_list);
		waitFor(() -> shows(list, "first lap"));
		assertEquals(View.VISIBLE, rowShowing(list, "first lap").findViewById(R.id.image_play).getVisibility());
	}

	@Test
	public void recordedVideoIsPosted() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		AddPost add = addPost();
		click(add, R.id.add_video);
		ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
		shadowOf(add).getNextStartedActivity();
		IntentForResult open = shadowOf(add).getNextStartedActivityForResult();
		AndroidVideoCaptureExample capture = Robolectric.buildActivity(AndroidVideoCaptureExample.class, open.intent).setup().get();
		// The first tap starts recording; the second stops it and finishes the capture screen with
		// its result.
		click(capture, R.id.record);
		// the camera writes the recording where the recorder was told
		String name = video(new File(shadowOf(capture.recorder).getOutputPath())).getName();
		click(capture, R.id.record);
		assertTrue(capture.isFinishing());
		// The capture screen's result code and intent are handed to the post screen by hand, since
		// the two were built separately.
		shadowOf(add).receiveResult(open.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		click(add, R.id.post_btn);
		next(add, MySpeedwayActivity.class);
		assertEquals("Video", server.posts.get(0).usType);
		assertTrue(server.uploads.contains("images/Mygarage/video/" + name));
	}

	private AddPost addPost() {
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		click(wall, R.id.add_post);
		return next(wall, AddPost.class);
	}

	/** A short video file, with what the device's media reader finds in it: size, length, a frame. */
	private static File video(File f) throws Exception {
		// Only the file's existence and path matter here; the metadata below is keyed by its
		// absolute path.
		Files.write(f.toPath(), "\0\0\0\u0018ftypmp42 a short test clip".getBytes("ISO-8859-1"));
		String path = f.getAbsolutePath();
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
		ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// The frame is registered at 1000000 microseconds, one second, inside the clip's 2000 ms
		// length.
		ShadowMediaMetadataRetriever.addFrame(path, 1000000L, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		return f;
	}
}
