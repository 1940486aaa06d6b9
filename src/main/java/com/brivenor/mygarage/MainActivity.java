/*
 * Lets the user choose a photo from the gallery or the camera, shows it in a crop view, and on
 * "done" hands the cropped bitmap and its file path to other screens through static fields on
 * Constants. onCreate wires the header buttons and at once opens the source-choice dialog. The
 * dialog starts the picker or the camera, and onActivityResult decodes the returned image.
 * imageset_new then rotates the image by its EXIF orientation, scales it against the screen width,
 * and loads it into the crop view. selectedImagePath and the screen width and height are shared
 * fields: onActivityResult fills them before imageset_new reads them.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.brivenor.mygarage.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class MainActivity extends Activity {
	Button select_Image;
	/**
	 * Bundle keys for the state kept across recreation; onSaveInstanceState and
	 * onRestoreInstanceState must use the same three keys.
	 */
	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
	private static final String IMAGE_FILE = "IMAGE_FILE";
	/**
	 * Request codes matched in onActivityResult: gallery is 0, camera 1, crop 2, so these three
	 * must stay distinct.
	 */
	private static int TAKE_PICTURE = 1;
	private static int SELECT_PICTURE = 0;
	private static final int ON_TOUCH = 1;
	private static int PIC_CROP = 2;
	/**
	 * Used for both X and Y, so the crop frame starts at a 1:1 (square) ratio.
	 */
	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;
	private static final int ROTATE_NINETY_DEGREES = 90;

	TextView back, header, done;
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
	String path = "";
	String ResponseString, imgName = "", imgStore = "";

	Bitmap croppedImage;
	CropImageView cropImageView;
	File cacheDir, imageFile;
	String selectedImagePath;
	/**
	 * Screen size in pixels, filled in onActivityResult just before an image is set. It stays 0
	 * until a result arrives.
	 */
	int height, width;
	long timeForImgname;
	String nameOFimageName = "";
	CropImageView cropped;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(ASPECT_RATIO_X, mAspectRatioX);
		outState.putInt(ASPECT_RATIO_Y, mAspectRatioY);
		// The camera may outlive this activity; its photo is read back from imageFile.
		outState.putSerializable(IMAGE_FILE, imageFile);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mAspectRatioX = savedInstanceState.getInt(ASPECT_RATIO_X);
		mAspectRatioY = savedInstanceState.getInt(ASPECT_RATIO_Y);
		// Restoring the camera target file lets the TAKE_PICTURE branch rebuild the Uri after the
		// activity was recreated.
		imageFile = (File) savedInstanceState.getSerializable(IMAGE_FILE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cropimage);

		back = (TextView) findViewById(R.id.back);
		header = (TextView) findViewById(R.id.header_text);
		done = (TextView) findViewById(R.id.right_tv);
		done.setVisibility(View.VISIBLE);
		header.setText("Crop Image");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewGroup mainLayout = (ViewGroup) findViewById(R.id.mylayout);
		Log.d("System out", "above constructor");
		cropped = new CropImageView(MainActivity.this);
		Log.d("System out", "below constructor");
		cropImageView = (CropImageView) findViewById(R.id.CropImageView);

		cropImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES,
				DEFAULT_ASPECT_RATIO_VALUES);

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// A very large crop can raise OutOfMemoryError, caught separately so the user
					// sees a toast; in every case the activity finishes below.
					croppedImage = cropImageView.getCroppedImage();
					Log.d("System out",
							"image height width" + croppedImage.getHeight()
									+ " " + croppedImage.getWidth());

					// Crop size is published as decimal strings, e.g. a 640-pixel-wide crop gives
					// "640".
					Constants.image_width = String.valueOf(croppedImage
							.getWidth());
					Constants.image_height = String.valueOf(croppedImage
							.getHeight());
				} catch (OutOfMemoryError e) {

					e.printStackTrace();
					Toast.makeText(
							MainActivity.this,
							"Could not post image due to insufficient storage memory",
							3000).show();

				} catch (Exception e) {
					Log.e("Camera", e.toString());
				}
				// Results are handed over through static fields on Constants, only once a picture
				// was picked and cropped (until then the crop view holds its placeholder): without
				// one AddPost keeps "no photo selected".
				if (croppedImage != null && selectedImagePath != null) {
					Constants.bm = croppedImage;
					Constants.selectedImagePath = selectedImagePath;
				}
				MainActivity.this.finish();
			}
		});
		// The dialog opens on every onCreate, so the screen always starts with the source choice.
		dialog();

	}

	/**
	 * Button and EditText both extend TextView, so the single cast covers all three types. Nested
	 * ViewGroups are walked depth-first, so every text view in the tree gets the font.
	 */
	public void setFont(ViewGroup mContainer, Typeface mFont) {
		final int mCount = mContainer.getChildCount();

		// Loop through all of the children.
		for (int i = 0; i < mCount; ++i) {
			final View mChild = mContainer.getChildAt(i);
			if (mChild instanceof TextView || mChild instanceof EditText
					|| mChild instanceof Button) {
				// Set the font if it is a TextView.
				((TextView) mChild).setTypeface(mFont);
			} else if (mChild instanceof ViewGroup) {
				// Recursively attempt another ViewGroup.
				setFont((ViewGroup) mChild, mFont);
			}
		}
	}

	/**
	 * Both choice buttons dismiss the dialog before launching, and closing it with the X ends the
	 * whole activity without setting any Constants result.
	 */
	public void dialog() {
		final Dialog dialog = new Dialog(this);
		// A transparent window background lets only the layout's own shape show around the dialog.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_gallery);
		Button gal = (Button) dialog.findViewById(R.id.gal);
		Button camera = (Button) dialog.findViewById(R.id.camera);

		ImageView closebtn = (ImageView) dialog.findViewById(R.id.closebtn);
		gal.setTypeface(null, Typeface.BOLD);
		camera.setTypeface(null, Typeface.BOLD);
		closebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				MainActivity.this.finish();
			}
		});

		gal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				// The picker reply returns through onActivityResult under SELECT_PICTURE, carrying
				// a content Uri in the result intent.
				Intent intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				Log.d("System out", "Select gallery option");
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"),
						SELECT_PICTURE);
			}
		});

		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				Log.d("System out", "Select camera option");
				dispatchTakePictureIntent(TAKE_PICTURE);
			}
		});

		dialog.show();
	}

	/**
	 * The request code sent is TAKE_PICTURE whatever actionCode holds.
	 */
	private void dispatchTakePictureIntent(int actionCode) {

		// The name comes from the current time in milliseconds, e.g. a value of 12345 gives
		// "img_12345.jpg".
		timeForImgname = System.currentTimeMillis();
		imgName = "img_" + timeForImgname + ".jpg";
		imgStore = imgName;
		Log.d("System out", "Image name which capture from camera" + imgName);
		imageFile = new File(Environment.getExternalStorageDirectory(), imgName);
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		// With EXTRA_OUTPUT the camera writes the full-size photo to imageFile. The TAKE_PICTURE
		// branch therefore reads that file rather than the result intent.
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(imageFile));
		startActivityForResult(takePictureIntent, TAKE_PICTURE);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("System out", "result code" + resultCode + "    " + requestCode);
		// Cancelled or failed results are ignored, and the crop view keeps whatever it showed.
		if (resultCode == RESULT_OK) {
			Log.d("System out", "result code" + resultCode + "    "
					+ requestCode);

			// The metrics are read here so width and height are current before imageset_new scales
			// against them.
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			height = displaymetrics.heightPixels;
			width = displaymetrics.widthPixels;

			if (requestCode == TAKE_PICTURE) {
				Log.d("System out", "result code in data not null"
						+ resultCode + "    " + requestCode);
				try {

					Uri imageUri = Uri.fromFile(imageFile);
					// getPath falls back to the Uri's own path when the media query returns no
					// cursor.
					selectedImagePath = getPath(imageUri);

					ContentResolver cr = this.getContentResolver();

					// The image is decoded at full size, which is where OutOfMemoryError is most
					// likely.
					Bitmap bm = MediaStore.Images.Media.getBitmap(cr, imageUri);
					imageset_new(bm);

				} catch (OutOfMemoryError e) {

					e.printStackTrace();
					Toast.makeText(
							MainActivity.this,
							"Could not post image due to insufficient storage memory",
							3000).show();

				} catch (Exception e) {
					Log.e("Camera", e.toString());
				}
			}

			else if (requestCode == SELECT_PICTURE) {
				try {
					// Any exception here, including a null result intent, is caught by the empty
					// handler, so the crop view is left unchanged.
					Uri selectedImage = data.getData();

					ContentResolver cr = this.getContentResolver();

					selectedImagePath = getPath(selectedImage);

					Bitmap bm = MediaStore.Images.Media.getBitmap(cr, selectedImage);
					Log.d("System out", "image view in main " + bm);

					imageset_new(bm);
					Constants.trace = 1;
				} catch (OutOfMemoryError e) {

					e.printStackTrace();
					Toast.makeText(
							MainActivity.this,
							"Could not post image due to insufficient storage memory",
							3000).show();

				} catch (Exception e) {

				}
			}

			else if (requestCode == PIC_CROP) {
				// get the returned data
				Bundle extras = data.getExtras();
				// get the cropped bitmap
				Bitmap bitMap = extras.getParcelable("data");

				// Saves the bitmap from the "data" extra as a JPEG at quality 90 in a saved_images
				// folder on external storage.
				String extStorageDirectory = Environment
						.getExternalStorageDirectory().toString();
				File file = new File(extStorageDirectory + "/saved_images");
				file.mkdirs();
				Random generator = new Random();
				int n = 10000;
				n++;
				// nextInt(10001) yields 0 to 10000 inclusive, e.g. 4321 gives "Image-4321.jpg". An
				// earlier file with the same name is deleted first, so it gets replaced.
				n = generator.nextInt(n);
				String fname = "Image-" + n + ".jpg";
				file = new File(file, fname);
				if (file.exists())
					file.delete();
				try {
					FileOutputStream fos = new FileOutputStream(file);
					bitMap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.flush();
					fos.close();
				} catch (OutOfMemoryError e) {

					e.printStackTrace();
					Toast.makeText(
							MainActivity.this,
							"Could not post image due to insufficient storage memory",
							3000).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	// ########## Bitmap Orientation ##############

	private int getExifOrientation(String mImagePath) {
		int orientation = 0;

		try {
			// Defaults to normal when the tag is missing. The result stays 0 only when the file
			// cannot be read.
			orientation = new ExifInterface(mImagePath).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException ex) {

			ex.printStackTrace();

		}
		Log.d("System out", "got orientation " + orientation);
		return orientation;
	}

	private int getBitmapRotation(String mImagePath) {
		int rotation = 0;
		int orientation = getExifOrientation(mImagePath);
		// Maps EXIF orientation to clockwise degrees. Normal, mirrored values and the 0 returned
		// on a read failure all give 0, so no rotation is applied.
		switch (orientation) {
		case ExifInterface.ORIENTATION_UNDEFINED:
			rotation = 0;
			break;
		// EXIF value 6 (ROTATE_90) maps to 90, 3 to 180 and 8 to 270.
		case ExifInterface.ORIENTATION_ROTATE_90:
			rotation = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			rotation = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			rotation = 270;
			break;

		default:
			break;
		}
		return rotation;
	}

	/**
	 * Reads the MediaStore DATA column of the first row as a file path, and returns null for a
	 * null Uri. The local variable shadows the field, so callers assign the result themselves. If
	 * the column is missing, getColumnIndexOrThrow throws IllegalArgumentException, which the
	 * callers' catch blocks absorb.
	 */
	public String getPath(Uri uri) {
		String selectedImagePath = null;
		if (uri != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				selectedImagePath = cursor.getString(column_index);
			} else {
				selectedImagePath = uri.getPath();
			}
		}
		return selectedImagePath;
	}

	public void executeLogcat() {
		Log.d("System out", "Create Log file..");
		// Logs go to a mygarage folder when external storage is mounted, otherwise to the app's
		// cache directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			cacheDir = new File(android.os.Environment.getExternalStorageDirectory(), "mygarage");
		else
			cacheDir = getCacheDir();
		if (!cacheDir.exists())
			cacheDir.mkdirs();
		File file = new File(cacheDir, "logoutputforselectimage.log");
		// log for logcat

		int numberOfLines = 60;
		int numberOfOutPutScreen = 10;
		String filterPattern = "D"; // above or equal filter to apply in logcat

		// In logcat, -r 60 rotates the file every 60 KB and -n 10 keeps ten rotated files. "*:D"
		// keeps all tags at debug level and above.
		String[] command = { "logcat", "-v", "time", "-f",
				file.getAbsolutePath(), "-r", Integer.toString(numberOfLines),
				"-n", Integer.toString(numberOfOutPutScreen),
				"*:" + filterPattern };

		try {
			// config logcat
			Runtime.getRuntime().exec(command);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every getBitmapRotation call re-reads the EXIF data from selectedImagePath, so each branch
	 * of this chain is a fresh file read.
	 */
	public void imageset(Bitmap bm) {

		Matrix matrix = new Matrix();
		Log.d("System out", "Orientaion :  " + getBitmapRotation(selectedImagePath));
		if (getBitmapRotation(selectedImagePath) == 90) {

			Log.d("System out", "90dre ");
			matrix.setRotate(90);
		} else if (getBitmapRotation(selectedImagePath) == 180) {
			Log.d("System out", "180dre ");
			matrix.setRotate(180);
		} else if (getBitmapRotation(selectedImagePath) == 270) {
			matrix.setRotate(270);
		} else if (getBitmapRotation(selectedImagePath) == 360) {
			matrix.setRotate(360);
		} else if (getBitmapRotation(selectedImagePath) == 0) {
			Log.d("System out", "Orientaion :  in funtion 0 "
					+ getBitmapRotation(selectedImagePath));
		}

		Constants.trace = 1;

		// For a bitmap narrower than the screen, the target height is a share of the screen height
		// by width band: 50% at 1400+, 45% at 500 to 1399, 40% below 500. E.g. 1080x1920 gives 45
		// * 1920 / 100 = 864.
		if (bm.getWidth() < width) {

			if (width >= 1400) {
				int percentage = 50 * height / 100;
				if (getBitmapRotation(selectedImagePath) != 0) {
					// This takes only the top "percentage" rows before rotating, so it needs
					// percentage to be at most bm.getHeight(); otherwise createBitmap throws
					// IllegalArgumentException.
					Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0,
							bm.getWidth(), percentage, matrix, false);

					cropImageView.setImageBitmap(rotatedBitmap);
				} else {
					bm = Bitmap.createScaledBitmap(bm, width, percentage, true);

					cropImageView.setImageBitmap(bm);
				}
			} else if (width >= 1000) {
				int percentage = 45 * height / 100;

				if (getBitmapRotation(selectedImagePath) != 0) {
					Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0,
							bm.getWidth(), percentage, matrix, false);

					cropImageView.setImageBitmap(rotatedBitmap);
				} else {
					bm = Bitmap.createScaledBitmap(bm, width, percentage, true);

					cropImageView.setImageBitmap(bm);
				}
			} else if (width >= 500) {
				Log.d("System out", "device width " + width);
				int percentage = 45 * height / 100;

				if (getBitmapRotation(selectedImagePath) != 0) {
					Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0,
							bm.getWidth(), percentage, matrix, false);

					cropImageView.setImageBitmap(rotatedBitmap);
				} else {
					bm = Bitmap.createScaledBitmap(bm, width, percentage, true);

					cropImageView.setImageBitmap(bm);
				}
			} else {
				int percentage = 40 * height / 100;

				if (getBitmapRotation(selectedImagePath) != 0) {
					Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0,
							bm.getWidth(), percentage, matrix, false);

					cropImageView.setImageBitmap(rotatedBitmap);
				} else {
					bm = Bitmap.createScaledBitmap(bm, width, percentage, true);

					cropImageView.setImageBitmap(bm);
				}
			}

		} else {
			// A bitmap at least as wide as the screen is rotated whole, with no scaling.
			if (getBitmapRotation(selectedImagePath) != 0) {
				Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0,
						bm.getWidth(), bm.getHeight(), matrix, false);

				cropImageView.setImageBitmap(rotatedBitmap);
			} else {
				cropImageView.setImageBitmap(bm);
			}
		}
	}

	/**
	 * Both the camera and the gallery paths come through here. Constants.trace is set to 1 before
	 * the size check, so it is also set when a too-small photo is rejected.
	 */
	public void imageset_new(Bitmap bm) {
		Matrix matrix = new Matrix();
		Log.d("System out", "Orientaion :  " + getBitmapRotation(selectedImagePath));
		if (getBitmapRotation(selectedImagePath) == 90) {

			Log.d("System out", "90dre ");
			matrix.setRotate(90);
		} else if (getBitmapRotation(selectedImagePath) == 180) {
			Log.d("System out", "180dre ");
			matrix.setRotate(180);
		} else if (getBitmapRotation(selectedImagePath) == 270) {
			matrix.setRotate(270);
		} else if (getBitmapRotation(selectedImagePath) == 360) {
			matrix.setRotate(360);
		} else if (getBitmapRotation(selectedImagePath) == 0) {
			Log.d("System out", "Orientaion :  in funtion 0 "
					+ getBitmapRotation(selectedImagePath));
		}

		Constants.trace = 1;

		if (bm.getWidth() < width) {

			// Photos under 480 pixels wide are refused: the path is cleared and the activity ends
			// without "done", so no result is handed over.
			if (bm.getWidth() < 480) {

				Toast.makeText(MainActivity.this, "Selected photo is to small to post",
						1000).show();
				selectedImagePath = "";
				finish();
			} else {

				// Between 480 pixels and the screen width, the photo is shown at native size, only
				// rotated when the EXIF data asks for it.
				if (getBitmapRotation(selectedImagePath) != 0) {
					Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0,
							bm.getWidth(), bm.getHeight(), matrix, false);

					cropImageView.setImageBitmap(rotatedBitmap);

				} else {
					bm = Bitmap.createScaledBitmap(bm, bm.getWidth(),
							bm.getHeight(), true);

					cropImageView.setImageBitmap(bm);
				}

			}
		} else {
			// scale the height by the same ratio that fits the width to the screen
			int percentage = 100 * width / bm.getWidth();
			// Integer division truncates to a whole percent. E.g. screen width 1080 and a
			// 4000x3000 bitmap give 100 * 1080 / 4000 = 27, then 3000 * 27 / 100 = 810 rows.
			percentage = bm.getHeight() * percentage / 100;

			if (getBitmapRotation(selectedImagePath) != 0) {
				// The bitmap is scaled first, then the whole scaled bitmap is rotated. With 90 or
				// 270 degrees the result is "percentage" pixels wide and "width" pixels tall.
				Bitmap rotatedBitmap = Bitmap.createBitmap(Bitmap.createScaledBitmap(bm, width, percentage, true), 0, 0, width,
						percentage, matrix, false);

				cropImageView.setImageBitmap(rotatedBitmap);
			} else {
				bm = Bitmap.createScaledBitmap(bm, width, percentage, true);

				cropImageView.setImageBitmap(bm);
			}

		}

	}
}
