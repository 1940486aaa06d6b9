package com.brivenor.mygarage;

import android.app.Activity;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gallery adapter of the full-screen adverts ("Full", Constants.addhorarray). Each cell is the
 * advert's full picture, advertisementImage, the one that goes with its advertURL link.
 */
public class Banner_adapter1 extends Banner_adapter
{
	public Banner_adapter1(Activity activity, ArrayList<HashMap<String, String>> addhorarray)
	{
		super(activity, addhorarray);
		imageKey = "advertisementImage";
		scaleType = ImageView.ScaleType.FIT_CENTER;
	}
}
