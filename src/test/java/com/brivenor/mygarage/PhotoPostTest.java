/*
 * Tests photo posts from the wall and from the profile. The picture passes through MainActivity's
 * crop screen, which fills static state in Constants (bm, image_width, image_height,
 * selectedImagePath). AddPost then uploads the file to images/Mygarage/<user id>/ and only after
 * that sends addPostPhoto. Also covered: a picture too small to post, a cancelled picker, a failed
 * upload that must keep the bitmap for a retry, and a crop screen recreated while the camera is
 * open. The xhdpi qualifier fixes the screen density that the scaling test depends on.
 */
package com.brivenor.mygarage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivenor.mygarage.util.Constants;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import mygarage.server.MyGarageServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Photo posts: the gallery or camera picture through MainActivity's crop screen, then the upload. */
@Config(qualifiers = "xhdpi")
public class PhotoPostTest extends AppTest {

	@Test
	public void galleryPhotoIsCroppedUploadedAndShownOnTheWall() throws Exception {
		String id = addUser("ann@example.com", "secret1", "Ann");
		ActivityController<AddPost> add = addPhoto();
		click(add.get(), R.id.add_photo);
		cropScreen(add, false, 600);
		// The cropped bitmap's width equals Constants.image_width, and the crop is square.
		assertEquals(Constants.image_width, String.valueOf(Constants.bm.getWidth()));
		assertEquals(Constants.image_width, Constants.image_height);
		assertEquals(View.VISIBLE, add.get().findViewById(R.id.postimage).getVisibility());
		type(add.get(), R.id.details, "fresh paint");
		click(add.get(), R.id.post_btn);
		// Posting returns to the wall.
		MySpeedwayActivity wall = next(add.get(), MySpeedwayActivity.class);
		MyGarageServer.Post p = server.posts.get(0);
		assertEquals("Photo", p.usType);
		// The post's stored photo name refers to a file that was uploaded.
		assertTrue(server.uploads.contains("images/Mygarage/" + id + "/" + p.usStatusPhoto));
		ListView list = wall.findViewById(R.id.speed_list);
		waitFor(() -> shows(list, "fresh paint"));
		ImageView image = rowShowing(list, "fresh paint").findViewById(R.id.image);
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, image.getVisibility());
	}

	@Test
	public void rotatedPhotoWiderThanTheScreenIsScaledWhole() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		ActivityController<AddPost> add = addPhoto();
		click(add.get(), R.id.add_photo);
		// The crop screen is taken directly from AddPost's started activity so its picker result
		// can be delivered by hand.
		MainActivity crop = open(add.get(), MainActivity.class).get();
		// a picture turned on its side (EXIF orientation 6), 2.5 times as wide as the screen
		File f = turned(new File(app.getExternalFilesDir(null), "wide.jpg"), 1600, 800);
		Intent asked = choose(crop, false);
		shadowOf(crop).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		// image() finds the first ImageView inside cropImageView.
		Bitmap shown = ((BitmapDrawable) image(crop.cropImageView).getDrawable()).getBitmap();
		// The 1600 by 800 picture scaled by 640/1600 = 0.4 becomes 640 by 320, and the quarter
		// turn swaps the sides to 320 by 640.
		assertEquals(320, shown.getWidth());
		assertEquals(640, shown.getHeight());
		// the whole picture scaled to the screen's width, then turned
		assertTrue(shadowOf(shown).getDescription().contains("scaled to 640 x 320"));
	}

	@Test
	public void photoRulesAndRefusals() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		ActivityController<AddPost> add = addPhoto();
		click(add.get(), R.id.post_btn);
		assertEquals("Please select photo", toast());
		click(add.get(), R.id.add_photo);
		// AddPost is paused while the crop screen is in front and resumed afterwards, following
		// the real lifecycle so its resume code runs.
		add.pause();
		MainActivity crop = open(add.get(), MainActivity.class).get();
		pickFor(crop, false, 400);
		// A 400-pixel picture is refused with a toast, and the crop screen closes.
		assertEquals("Selected photo is to small to post", toast());
		assertTrue(crop.isFinishing());
		add.resume();
		// the picker closed without a picture, then Done: still no photo
		click(add.get(), R.id.add_photo);
		add.pause();
		crop = open(add.get(), MainActivity.class).get();
		// The latest dialog, the picker, is cancelled, and right_tv then acts as Done.
		ShadowDialog.getLatestDialog().cancel();
		click(crop, R.id.right_tv);
		add.resume();
		click(add.get(), R.id.post_btn);
		assertEquals("Please select photo", toast());
		// None of the refused attempts uploaded anything.
		assertTrue(server.uploads.isEmpty());
	}

	@Test
	public void aRefusedPhotoPostKeepsThePictureForTheRetry() throws Exception {
		String id = addUser("ann@example.com", "secret1", "Ann");
		ActivityController<AddPost> add = addPhoto();
		click(add.get(), R.id.add_photo);
		cropScreen(add, false, 600);
		// The picture can't be stored: no post goes out.
		File folder = blockFolder("images/Mygarage/" + id);
		click(add.get(), R.id.post_btn);
		waitFor(() -> "Photo not Uploaded".equals(toast()));
		assertFalse(server.actions.contains("addPostPhoto"));
		assertTrue(folder.delete());
		MyGarageServer.User ann = server.user(Integer.parseInt(id));
		// With the folder freed but the user removed from the server, the second attempt fails in
		// a different way.
		server.users.remove(ann);
		click(add.get(), R.id.post_btn);
		waitFor(() -> "Photo not Uploaded".equals(toast()));
		ImageView shown = add.get().findViewById(R.id.postimage);
		// The shown bitmap must survive both failures unrecycled, since the third attempt posts
		// the same picture.
		assertFalse(((BitmapDrawable) shown.getDrawable()).getBitmap().isRecycled());
		server.users.add(ann);
		click(add.get(), R.id.post_btn);
		next(add.get(), MySpeedwayActivity.class);
		MyGarageServer.Post p = server.posts.get(0);
		assertTrue(server.uploads.contains("images/Mygarage/" + id + "/" + p.usStatusPhoto));
	}

	@Test
	public void photoPostFromTheProfileReopensTheProfileWithThePost() throws Exception {
		addUser("ann@example.com", "secret1", "Ann");
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		click(wall, R.id.ll_profile);
		ProfileActivity profile = next(wall, ProfileActivity.class);
		click(profile, R.id.add_post);
		ActivityController<AddPost> add = open(profile, AddPost.class);
		click(add.get(), R.id.add_photo);
		add.pause();
		ActivityController<MainActivity> crop = open(add.get(), MainActivity.class);
		// The camera intent names the file to write; a 600-pixel picture is written there, as a
		// camera would.
		File photo = picture(cameraFile(choose(crop.get(), true)), 600);
		// The system destroys the crop screen while the camera is open; the photo comes back to the new one.
		MainActivity again = crop.recreate().get();
		// The result comes with null data, as it does from a camera that wrote to the file it was
		// given, so the recreated screen has to find that file by other means.
		again.onActivityResult(1, Activity.RESULT_OK, null);
		click(again, R.id.right_tv);
		// Done records the camera file's path in Constants.selectedImagePath.
		assertEquals(photo.getPath(), Constants.selectedImagePath);
		add.resume();
		assertEquals(Constants.image_width, Constants.image_height);
		type(add.get(), R.id.details, "garage day");
		click(add.get(), R.id.post_btn);
		// A post started from the profile reopens ProfileActivity, whose wall list then shows it.
		ProfileActivity after = next(add.get(), ProfileActivity.class);
		waitFor(() -> shows(after.findViewById(R.id.wall_list), "garage day"));
		assertEquals("Photo", server.posts.get(0).usType);
	}

	private ActivityController<AddPost> addPhoto() {
		MySpeedwayActivity wall = signIn("ann@example.com", "secret1");
		click(wall, R.id.add_photo);
		return open(wall, AddPost.class);
	}

	private static ImageView image(View v) {
		// Depth-first search: returns v if it is an ImageView, otherwise the first ImageView found
		// among its children in order, or null.
		if (v instanceof ImageView)
			return (ImageView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (image(((ViewGroup) v).getChildAt(i)) != null)
				return image(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** A JPEG as a camera held sideways leaves it: EXIF orientation 6 (turn 90 degrees to view). */
	private static File turned(File f, int w, int h) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// ImageIO encodes a blank w by h RGB image as JPEG bytes.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		byte[] b = jpeg.toByteArray();
		// an EXIF block (APP1) after the start marker, holding only the orientation tag
		byte[] exif = { (byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
				0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0 };
		try (FileOutputStream out = new FileOutputStream(f)) {
			// Writing the first two bytes, then the block, then the rest places the block right
			// after the start marker.
			out.write(b, 0, 2);
			out.write(exif);
			out.write(b, 2, b.length - 2);
		}
		// Robolectric's BitmapFactory does not read real image data, so these hints tell it the
		// size to report when this Uri is decoded.
		ShadowBitmapFactory.provideWidthAndHeightHints(Uri.fromFile(f), w, h);
		return f;
	}
}
