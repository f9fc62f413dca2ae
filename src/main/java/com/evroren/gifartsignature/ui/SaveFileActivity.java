/*
 * Scans a fixed folder under external storage for saved signature images, wraps the result in a
 * FilesListViewAdapter and shows it in the list view. setView must run before the list is filled,
 * because it assigns the static list view that both onCreate and refreshAdapter set the adapter
 * on. Each scan rebuilds the list and a new adapter from disk instead of editing the old one.
 * Pause and resume are forwarded to the analytics agent.
 */
package com.evroren.gifartsignature.ui;

import android.ad.AppConnect;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evroren.gifartsignature.R;
import com.ralsarel.asignaturefree.util.FileInfo;
import com.ralsarel.asignaturefree.util.FilesListViewAdapter;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the signature images saved in the jiesignaturefree folder on external storage. The list
 * view, context and adapter are static so the adapter's delete button can rebuild the list through
 * refreshAdapter.
 */
public class SaveFileActivity extends Activity {
	/**
	 * Set in onCreate; refreshAdapter builds its new adapter with it, so refreshAdapter only works
	 * after this activity has been created.
	 */
	public static Context context;
	private static ListView listview;
	private Button button_back, button_jp;
	public static FilesListViewAdapter normalFilesAdapter;
	/**
	 * Replaced on each scan, and may be null when the folder is missing or empty; the adapter
	 * shows a null list as zero rows.
	 */
	private static List<FileInfo> normalFileInfos = new ArrayList<FileInfo>();
	private TextView text_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitysavefile);
		context = this;
		setView();
		normalFileInfos = getNormalFileInfos(this);
		normalFilesAdapter = new FilesListViewAdapter(this, normalFileInfos);
		listview.setAdapter(normalFilesAdapter);
	}

	/**
	 * Rescans the folder and installs a fresh adapter instead of notifying the old one; the
	 * adapter's delete handler calls it after removing a file.
	 */
	public static void refreshAdapter() {
		normalFileInfos = getNormalFileInfos(context);
		normalFilesAdapter = new FilesListViewAdapter(context, normalFileInfos);
		listview.setAdapter(normalFilesAdapter);
	}

	private void setView() {
		listview = (ListView) findViewById(R.id.listview);
		// A transparent cache hint keeps the list from painting a solid background colour over the
		// rows while it scrolls.
		listview.setCacheColorHint(Color.TRANSPARENT);
		button_back = (Button) findViewById(R.id.button_back);
		text_address = (TextView) findViewById(R.id.text_address);
		text_address.setText("签名保存路径SDCard/jiesignaturefree/");
		 button_jp = (Button) findViewById(R.id.button_jp);
			// The offers button shows only when AppConnect reports ads enabled.
			if (AppConnect.getInstance(this).isShowAd()) {
				button_jp.setVisibility(View.VISIBLE);
			} else {
				button_jp.setVisibility(View.GONE);
			}
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_jp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AppConnect.getInstance(
						SaveFileActivity.this.getApplicationContext())
						.showAppOffers(SaveFileActivity.this);
			}
		});
	}

	/**
	 * 获取已保存的签名图片
	 */
	protected static List<FileInfo> getNormalFileInfos(Context context) {

		// Stays an empty list when external storage is not mounted, but becomes null when the
		// folder has to be created or has no files.
		List<FileInfo> fileinfos = new ArrayList<FileInfo>();
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
		} else {
			// 获取签名图片
			File saveFile = Environment.getExternalStorageDirectory();
			String savePath = saveFile.getAbsolutePath() + "/jiesignaturefree";
			File savedir = new File(savePath);
			// A missing folder is created here so later saves have somewhere to go, and the scan
			// reports null because there is nothing to list yet.
			if (!savedir.exists()) {
				savedir.mkdirs();
				fileinfos = null;
			} else {
				BitmapFactory.Options option = new BitmapFactory.Options();
				// A sample size of 1 decodes every image at full resolution.
				option.inSampleSize = 1;
				File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
				File file = new File(sdCardDir.getAbsolutePath() + "/jiesignaturefree");
				if (file.isDirectory()) {
					File files[] = file.listFiles();
					// listFiles can return null on an I/O error; both that case and an empty
					// folder give a null result.
					if (files != null && files.length != 0) {
						for (int i = 0; i < files.length; i++) {
							String name = files[i].getName();
							// Only names ending in lowercase .png or .jpg are listed; other files,
							// subfolders and uppercase extensions are skipped.
							if (name.endsWith(".png") || name.endsWith(".jpg")) {
								long filesize = files[i].getAbsoluteFile()
										.length();
								long time = files[i].getAbsoluteFile()
										.lastModified();
								Bitmap img = BitmapFactory.decodeFile(
										files[i].getAbsolutePath(), option);
								// The date is formatted with the default locale's short date and
								// time, and the size as readable text such as "12 KB". Both are
								// fixed as text at scan time.
								FileInfo fileInfo = new FileInfo(img, name,
										SimpleDateFormat.getInstance().format(
												time), Formatter
												.formatFileSize(context,
														filesize));
								// The absolute path is the key the adapter uses for the type
								// preference and for the practice, share and delete actions.
								fileInfo.setPath(files[i].getAbsolutePath());
								fileinfos.add(fileInfo);
							}
						}
					} else {
						fileinfos = null;
					}
				}
			}
		}
		return fileinfos;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The pause and resume calls are paired, so the agent sees each visit to this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
