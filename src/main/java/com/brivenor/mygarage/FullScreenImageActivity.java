package com.brivenor.mygarage;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenor.mygarage.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * A listing's pictures at full width, one under the other, in the order of the "url" extra (file
 * names, as in listImage). They are read from the owner's upload folder, Listing/<listUmId>/,
 * with the owner's id in the "listUmId" extra. Back closes it.
 */
public class FullScreenImageActivity extends Activity implements View.OnClickListener
{
	TextView back, header;
	LinearLayout images;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_screen_image);
		back = (TextView) findViewById(R.id.back);
		header = (TextView) findViewById(R.id.header_text);
		images = (LinearLayout) findViewById(R.id.images);
		back.setOnClickListener(this);
		header.setText("Images");

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();

		Bundle b = getIntent().getExtras();
		String[] url = b.getStringArray("url");
		String listUmId = b.getString("listUmId");
		for (int i = 0; i < url.length; i++)
		{
			addImage(images, Constants.SERVER_IMAGE_URL + "Listing/" + listUmId + "/" + url[i], options);
		}
	}

	/** Adds the picture at path under the others in images, at full width (ShowGarageActivity too). */
	static void addImage(LinearLayout images, String path, DisplayImageOptions options)
	{
		ImageView im = new ImageView(images.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 8;
		im.setLayoutParams(params);
		im.setAdjustViewBounds(true);
		images.addView(im);
		Log.d("System out", "image " + path);
		ImageLoader.getInstance().displayImage(path, im, options);
	}

	@Override
	public void onClick(View v)
	{
		if (v == back)
		{
			finish();
		}
	}
}
