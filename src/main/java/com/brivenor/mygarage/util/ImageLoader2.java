package com.brivenor.mygarage.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Shows an image from the web service in an ImageView through the universal image loader: the
 * placeholder while it loads or when it can't be had, then the image.
 */
public class ImageLoader2
{
	Context context;

	public ImageLoader2(Context context)
	{
		this.context = context;
	}

	public void DisplayImage(String url, int placeholder, ImageView imageView)
	{
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited())
		{
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory(true)
				.cacheOnDisc(true).build();
		imageLoader.displayImage(url, imageView, options);
	}
}
