package com.brivenor.mygarage;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.brivenor.mygarage.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gallery adapter of the banner adverts ("Small", Constants.addarray). Each cell is the advert's
 * banner picture, advertisementHorrImage, the one that goes with its advertHorrURL link.
 */
public class Banner_adapter extends BaseAdapter
{
	Activity activity;
	ArrayList<HashMap<String, String>> addarray;
	// Banner_adapter1 shows the other picture of the same advert.
	String imageKey = "advertisementHorrImage";
	ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public Banner_adapter(Activity activity, ArrayList<HashMap<String, String>> addarray)
	{
		this.activity = activity;
		this.addarray = addarray;
		if (!imageLoader.isInited())
		{
			imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
		}
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount()
	{
		return addarray.size();
	}

	@Override
	public Object getItem(int position)
	{
		return addarray.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView image = new ImageView(activity);
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(scaleType);
		// The adverts' pictures are stored under images/Advertisement/ on the service.
		String url = Constants.SERVER_IMAGE_URL + "Advertisement/"
				+ addarray.get(position).get(imageKey);
		Log.d("System out", "advert image url " + url);
		imageLoader.displayImage(url, image, options);
		return image;
	}
}
