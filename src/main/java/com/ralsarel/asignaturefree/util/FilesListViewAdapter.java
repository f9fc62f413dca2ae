/*
 * Renders each FileInfo as a list row showing its image, its name with lowercase letters and dots
 * removed, and a type label looked up in the "mode" preferences under the file's path. Inflated
 * rows are reused through a FileHolder stored as the view tag. The row's buttons open
 * PracticeActivity with the image path, send the file through a share chooser, or delete the file
 * and then call SaveFileActivity.refreshAdapter. That call rescans the folder and puts a new
 * adapter in place of this one.
 */
package com.ralsarel.asignaturefree.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroren.gifartsignature.R;
import com.evroren.gifartsignature.ui.PracticeActivity;
import com.evroren.gifartsignature.ui.SaveFileActivity;

import java.io.File;
import java.util.List;

public class FilesListViewAdapter extends ArrayAdapter {
	private Context context;
	private List<FileInfo> fileInfos;
	private LayoutInflater inflater;

	public FilesListViewAdapter(Context context, List<FileInfo> fileInfos) {
		super(context, 0, fileInfos);
		this.context = context;
		this.fileInfos = fileInfos;
		inflater = LayoutInflater.from(context);
		// These preferences map an image's absolute path to its signature type label.
		share = context.getSharedPreferences("mode", Context.MODE_PRIVATE);

	}

	/**
	 * A null list from the folder scan shows as an empty list instead of throwing.
	 */
	public int getCount() {

		return fileInfos != null ? fileInfos.size() : 0;
	}

	protected SharedPreferences share = null;
	
	public View getView(int position, View convertView, ViewGroup parent) {

		FileInfo fileInfo = null;
		if (fileInfos !=null) {
			// The list view only asks for positions below getCount, so this branch is not reached
			// when the list is null.
			fileInfo = fileInfos.get(position);
		}

		FileHolder holder;
		// A recycled row already carries its FileHolder as the tag, so findViewById runs only once
		// for each inflated row.
		if (convertView != null) {
			holder = (FileHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.listview_savedfiles, parent,
					false);
			holder = new FileHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img_listview_savedfiles);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.leixing = (TextView) convertView.findViewById(R.id.leixing);
			holder.button_practice = (Button) convertView.findViewById(R.id.button_practice);
			holder.button_share = (Button) convertView.findViewById(R.id.button_share);
			holder.button_detele = (Button) convertView.findViewById(R.id.button_detele);
			convertView.setTag(holder);
		}
		holder.img.setBackgroundDrawable(new BitmapDrawable(context.getResources(), fileInfo.getImg()));
		// Removes every lowercase letter and dot, so "abcX1.jpg" becomes "X1".
		holder.name.setText("签名：" + fileInfo.getName().replaceAll("[a-z.]", ""));
		// Captured as final so each listener acts on this row's file. The listeners are set again
		// on every bind, so a recycled row never keeps an old path.
		final String path=fileInfo.getPath();
		// Falls back to the default type label when no type was stored for this path.
		holder.leixing.setText("类型：" + share.getString(path, "连笔签"));
		holder.button_practice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, PracticeActivity.class);
				intent.putExtra("image", path);
				context.startActivity(intent);
			}
		});
		holder.button_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharePhoto(path);
			}
		});
		holder.button_detele.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteImage(path);
				// The refresh runs whether or not the delete succeeded, and rebuilds the list from
				// disk.
				SaveFileActivity.refreshAdapter();
			}
		});
		
		return convertView;
	}

	public void SharePhoto(String FilePath) {
		// Sends a file URI with the image/jpeg type through a chooser with an empty title, so the
		// user picks the receiving app.
		Intent share = new Intent(Intent.ACTION_SEND);
		Uri imgUri = Uri.fromFile(new File(FilePath));
		share.putExtra(Intent.EXTRA_STREAM, imgUri);
		share.setType("image/jpeg");
		context.startActivity(Intent.createChooser(share, ""));
	}

	class FileHolder {
		public ImageView img;
		public TextView name, leixing;
		public Button button_detele, button_share, button_practice;
	}

	private FilesListViewAdapter getSelfAdapter() {
		return this;
	}

	/**
	 * Returns true when the file existed at the time of the call, without checking what delete
	 * returned. Returns false when the path was already gone.
	 */
	public boolean deleteImage(String photoPath) {
		File mFile = new File(photoPath);
		boolean result = false;
		if (mFile.exists()) {
			mFile.delete();
			result = true;
		}
		return result;
	}
}
