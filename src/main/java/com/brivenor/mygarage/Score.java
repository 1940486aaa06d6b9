/*
 * Holds the latest notification count as a string and notifies observers whenever notcount sets
 * it; getnotcount returns it, or null before the first set.
 */
package com.brivenor.mygarage;

import android.util.Log;

import java.util.Observable;

public class Score extends Observable {

	String notCount;
	private int home_score = 0;
	private int visitor_score = 0;

	// set count
	public void notcount(String count) {
		Log.d("System out", "in score class");
		notCount = count;
		Log.d("System out", "in score class"+count);
		// Observable only notifies after setChanged, so this order is required.
		setChanged();
		notifyObservers();
		Log.d("System out", "in score class"+count);

	}

	// get count
	public String getnotcount() {
		return notCount;
	}

	private void triggerObservers() {

		setChanged();
		notifyObservers();
	}
}
