package com.brivenor.mygarage;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
