package com.brivenor.mygarage.util;

import android.content.Context;

/**
 * The image loader that The Speedway and the profile screens create. Each screen shows its images
 * through the universal image loader, so this holds only the context it was made for.
 */
public class ImageLoader
{
	Context context;

	public ImageLoader(Context context)
	{
		this.context = context;
	}
}
