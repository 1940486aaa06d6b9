package com.brivenor.mygarage.util;

import android.util.Log;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * Builds a data object from one JSON object: each key is given, as text, to the setter named after
 * it (vhId to setVhId). Keys the class has no setter for are left out.
 */
public class JSONHandler
{
	/**
	 * packageName names the package of the data classes; the class itself comes from type.
	 */
	public Object parse(String json, Class<?> type, String packageName) throws Exception
	{
		Log.d("System out", "parse " + type.getName() + " (" + packageName + ")");
		JSONObject jobj = new JSONObject(json);
		Object object = type.newInstance();
		Iterator<String> keys = jobj.keys();
		while (keys.hasNext())
		{
			String key = keys.next();
			String value = jobj.getString(key);
			String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
			try
			{
				Method method = type.getMethod(setter, String.class);
				method.invoke(object, value);
			}
			catch (NoSuchMethodException e)
			{
				Log.d("System out", "no setter for key " + key);
			}
		}
		return object;
	}
}
