/*
 * Shows one image: it reads a URL from the starting Intent, appends a w=1500 parameter, and loads
 * the result through Universal Image Loader into the TouchImageView, caching it in memory and on
 * disk. Opening the screen also clears the "add" preference flag. The Done button closes the
 * screen.
 */
package com.brivenor.mygarage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brivenor.mygarage.util.Constants;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class showMygarageImage extends Activity {

	private SharedPreferences preferance;
	private SharedPreferences.Editor editor;
	ImageView im;
	 TouchImageView image;

	 

	 private DisplayImageOptions options;
		 
		 public  ImageLoader imageLoader= ImageLoader.getInstance();
		Button done;

		 /**
		 * Called when the activity is first created.
		 */

		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.showmygarageimage);
		 
		 preferance = getSharedPreferences(Constants.PREF, MODE_PRIVATE);
		 editor = preferance.edit();
		 // The flag is cleared each time this screen is created. commit() writes synchronously, so
		 // the flag is already stored as false before the image starts loading.
		 editor.putBoolean("add", false);
		 editor.commit();
		 
		 image = (TouchImageView) findViewById(R.id.pager);
		 im = (ImageView) findViewById(R.id.image);
		 
		 done = (Button) findViewById(R.id.done);
		 
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		 .threadPriority(Thread.NORM_PRIORITY - 2)
		 .denyCacheImageMultipleSizesInMemory()
		 .discCacheFileNameGenerator(new Md5FileNameGenerator())
		 .tasksProcessingOrder(QueueProcessingType.LIFO)
		 .build();
		 imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		 options = new DisplayImageOptions.Builder()
		 .showImageForEmptyUri(R.drawable.ic_launcher)
		 .cacheInMemory(true)
		 .cacheOnDisc(true)
		 .build();
		 
		 ImageLoader.getInstance().init(config);
		 
		 
		Intent i = getIntent();
		// The Intent must carry extras, because getExtras() returns null otherwise and this line
		// throws. A missing "url" key gives null, and the next line then builds "null&w=1500".
		String url = i.getExtras().getString("url");

	

				// The parameter is joined with &, so the incoming URL must already have a query
				// string. For example, a URL ending in ?id=7 ends in ?id=7&w=1500 after this line.
				String url1= url+"&w=1500"; 
					
					 Log.d("System out","path of code"+url1);
					 imageLoader.displayImage(url1, image, options);

		
		 
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this activity and returns to the screen beneath it.
				finish();
			}
		});
		
		}
		 }
