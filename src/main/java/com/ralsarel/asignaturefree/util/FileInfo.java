/*
 * Holds one listed image's bitmap and name, plus a time, a size and a path that the constructor
 * leaves unset.
 */
package com.ralsarel.asignaturefree.util;

import android.graphics.Bitmap;

/**
 * One saved signature image as SaveFileActivity lists it.
 */
public class FileInfo {
	private Bitmap img;
	private String name;
	private String time;
	private String size;
	/**
	 * Null until setPath is called.
	 */
	private String path;

	public FileInfo(Bitmap img, String name, String time, String size) {
		this.img = img;
		this.name = name;
		this.time = time;
		this.size = size;
	}

	public Bitmap getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
