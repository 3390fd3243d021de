/*
 * Holds a single image resource id, set once at construction and read back through getData.
 */
package com.elrodor.photoblurbooth.model;

import android.content.Context;

public class CustomData {	

	private int imageResourceId;	
	Context context;

	public CustomData(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	public int getData() {
		return imageResourceId;
	}
}
