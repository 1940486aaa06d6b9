/*
 * The screen reads a serialized MyGarage from the intent and copies six of its fields into text
 * views. It then builds the picture column by passing each grImage entry to
 * FullScreenImageActivity.addImage. Every picture shares one set of display options, and the image
 * loader singleton is set up before the first picture is requested.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenor.mygarage.data.MyGarage;
import com.brivenor.mygarage.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Another user's vehicle, read-only: the MyGarage in the "garage" extra (ProfileNewActivity's
 * garage strip) with its fields and every picture in its grImage list.
 */
public class ShowGarageActivity extends Activity implements View.OnClickListener
{
	TextView back, header, year, make, model, engine, modification, wish_list;
	LinearLayout images;
	MyGarage mygarage;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_garage);
		back = (TextView) findViewById(R.id.back);
		header = (TextView) findViewById(R.id.header_text);
		year = (TextView) findViewById(R.id.year);
		make = (TextView) findViewById(R.id.make);
		model = (TextView) findViewById(R.id.model);
		engine = (TextView) findViewById(R.id.engin);
		modification = (TextView) findViewById(R.id.modification);
		wish_list = (TextView) findViewById(R.id.wish_list);
		images = (LinearLayout) findViewById(R.id.images);
		back.setOnClickListener(this);
		header.setText("Garage");

		// This must run before the loop below, because addImage calls displayImage on this same
		// singleton.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// An empty picture address shows the launcher icon; caching in memory and on disc lets a
		// repeat visit skip the download.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisc(true).build();

		// The "garage" extra must be present, because its getters are used directly for the text
		// below.
		mygarage = (MyGarage) getIntent().getSerializableExtra("garage");
		year.setText(mygarage.getVhYear());
		make.setText(mygarage.getVhMake());
		model.setText(mygarage.getVhModel());
		engine.setText(mygarage.getVhEngine());
		modification.setText(mygarage.getVhModification());
		wish_list.setText(mygarage.getVhWishList());

		// grImage is a comma list of files in <vhUmId>/Vehicle/, shown in that order.
		String[] image = mygarage.getGrImage().split(",");
		// The split can leave blank entries: "a.jpg, ,b.jpg" gives three parts, the blank middle
		// one is skipped, and two pictures are shown; an empty grImage gives one blank part and no
		// pictures.
		for (int i = 0; i < image.length; i++)
		{
			if (image[i].trim().length() == 0)
			{
				continue;
			}
			// For owner 42 and "a.jpg" the address is SERVER_IMAGE_URL + "42/Vehicle/a.jpg".
			FullScreenImageActivity.addImage(images, Constants.SERVER_IMAGE_URL + mygarage.getVhUmId()
					+ "/Vehicle/" + image[i].trim(), options);
		}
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
