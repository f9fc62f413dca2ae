/*
 * Shows a signature image with a drawing surface on top. With the "creat" extra true, it passes
 * the name and leixing extras to Signature.getPic for a URL, downloads and decodes the image on a
 * background thread, and hands it to the main thread through handler; otherwise it decodes the
 * file path in the "image" extra. The save button, shown only in create mode, writes the
 * downloaded bitmap as a PNG in the jiesignaturefree folder on external storage, picks a numbered
 * name when the plain one is taken, and records the path with the label in the "mode" preferences.
 * Back in create mode asks to save unless a save already succeeded.
 */
package com.evroren.gifartsignature.ui;

import android.ad.AppConnect;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evroren.gifartsignature.R;
import com.ralsarel.asignaturefree.util.Signature;
import com.ralsarel.asignaturefree.view.MyView;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PracticeActivity extends Activity {
	private ImageView result;
	private Display display;
	private Signature signature;

	private Paint mPaint;
	private Bitmap cutBitmap;

	private boolean iscreat;
	private String savename;
	private String downUrl;
	private String leixing;
	private String sharename;
	/**
	 * Opaque gray in ARGB, passed to paintView as its background color on each resume.
	 */
	private int drawBgColor = 0xffaaaaaa;
	private Bitmap saveBitmap;

	private Button button_back;
	private Button button_clear;
	private Button button_save;
	private Button button_jp;
	private MyView paintView;
	private Context context;
	private int saveNumber = 1;
	private ProgressDialog dialog = null;
	protected SharedPreferences share = null;
	private SharedPreferences.Editor loEditor;

	/**
	 * Set only after a successful save; the back button reads it to skip the save prompt.
	 */
	private boolean hasSave = false;


	/**
	 * Runs on the main thread. The download thread sends message 1 once saveBitmap is decoded, or
	 * message 2 when the download fails, so the view and the progress dialog are updated only here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				// The download thread assigns saveBitmap before it sends message 1, so the bitmap
				// is set by the time this case reads it.
				result.setBackgroundDrawable(new BitmapDrawable(getResources(),
						saveBitmap));
				dialog.dismiss();
				break;
			}
			case 2: {
				dialog.dismiss();
				showToast("下载失败，请检查网络", Toast.LENGTH_SHORT);
				// On failure there is nothing to show or save, so the screen closes.
				finish();
				break;
			}
			default: {
			}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitypractice);

		share = getSharedPreferences("mode", Activity.MODE_PRIVATE);
		loEditor = share.edit();

		context = PracticeActivity.this;

		WindowManager wm = this.getWindowManager();
		display = wm.getDefaultDisplay();

		signature = new Signature();

		Intent intent = this.getIntent();
		
		// Defaults to false when the extra is missing, so a plain launch loads the local image
		// instead of downloading.
		iscreat = intent.getBooleanExtra("creat", false);

		// setView runs after iscreat is read because it uses iscreat to show or hide the save
		// button.
		setView();
		if (iscreat) {
			savename = intent.getStringExtra("name");
			leixing = intent.getStringExtra("leixing");
			// getImage returns at once; the image reaches the view later through handler.
			getImage();
		} else {
			Bitmap bitmap = getLoacalBitmap(intent.getStringExtra("image"));
			result.setBackgroundDrawable(new BitmapDrawable(getResources(),
					bitmap));

		}

	}

	/**
	 * Returns null when the file cannot be opened, because the IOException is caught and bitmap
	 * keeps its initial value.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	void showToast(String pMsg) {
		Toast.makeText(context, pMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The download runs off the main thread. The dialog cannot be cancelled; message 1 closes it,
	 * and on any exception the error is printed and message 2 closes it and leaves the screen.
	 */
	private void getImage() {
		dialog = ProgressDialog.show(this, "", "下载数据，请稍等 …", true, true);
		dialog.setCancelable(false);

		Thread mTasks = new Thread() {
			@Override
			public void run() {
				try {

					// Any exception from building the URL, connecting or reading lands in the
					// catch and sends message 2.
					downUrl = Signature.getPic(savename, leixing);

					Log.e("downUrl", savename + downUrl);
					URL downloadUrl = new URL(downUrl);
					HttpURLConnection conn = (HttpURLConnection) downloadUrl
							.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					saveBitmap = BitmapFactory.decodeStream(is);
					is.close();
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		};
		mTasks.start();
	}

	// 返回保存后的文件路径，失败时返回 "false"
	private String saveImage(Bitmap mySignBitmap, String name, int change) {
		String pathName;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File destDir = Environment.getExternalStorageDirectory();
			String path = destDir.getAbsolutePath() + "/jiesignaturefree";

			File fPath = new File(path);
			if (!fPath.exists()) {
				// If the folder cannot be created, the write below throws, and the catch turns
				// that into "false".
				fPath.mkdirs();
			}
			if (change == 0) {
				pathName = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/jiesignaturefree/"
						+ name
						+ ".png";
			} else {
				pathName = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/jiesignaturefree/"
						+ name
						+ change
						+ ".png";
			}

			Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
			int quality = 100;

			String savedName;
			FileOutputStream stream = null;
			try {
				File file = new File(pathName);
				if (change == 0) {
					if (!file.exists()) {
						file.createNewFile();
					}
					stream = new FileOutputStream(file);
					mySignBitmap.compress(format, quality, stream);
					stream.flush();
					stream.close();
					savedName = name;
				} else if (file.exists()) {
					// 该编号已存在，尝试下一个编号
					saveNumber++;
					// The recursive call checks storage again and its returned path, or "false",
					// becomes this call's result.
					pathName = saveImage(mySignBitmap, name, change + 1);
					savedName = pathName;
				} else {
					stream = new FileOutputStream(file);
					mySignBitmap.compress(format, quality, stream);
					stream.flush();
					stream.close();
					savedName = name + change;
				}

			} catch (Exception e) {
				saveNumber=0;
				return "false";
			}
			saveNumber = 0;
			sharename = savedName;
		} else {
			saveNumber=0;
			pathName = "false";
		}
		return pathName;
	}

	/**
	 * Unlike MainActivity, the offers button's visibility is set once at creation and is not
	 * refreshed on resume.
	 */
	private void setView() {
		button_jp = (Button) findViewById(R.id.button_jp);
		result = (ImageView) findViewById(R.id.result);
		paintView = (MyView) findViewById(R.id.paint_view);
		button_clear = (Button) findViewById(R.id.button_clear);
		button_back = (Button) findViewById(R.id.button_back);
		button_save = (Button) findViewById(R.id.button_save);

		button_jp.setOnClickListener(new Myclick());
		button_clear.setOnClickListener(new Myclick());
		button_back.setOnClickListener(new Myclick());
		button_save.setOnClickListener(new Myclick());

		if (this.iscreat){
			button_save.setVisibility(View.VISIBLE);
			}
		else {button_save.setVisibility(View.GONE);
		}

		if (AppConnect.getInstance(this).isShowAd()) {
			button_jp.setVisibility(View.VISIBLE);
		} else {
			button_jp.setVisibility(View.GONE);
		}
	}

	/**
	 * Its save action repeats the save button's logic and must be changed with it. A successful
	 * save closes only the dialog, not the screen; choosing the negative button finishes without
	 * saving.
	 */
	private void showNoSaveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("你的签名还未保存，是否马上保存到收藏");
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name;
				if (isFileExist(savename.trim())){
					name = saveImage(saveBitmap,
							savename.trim(), 1);
				}
				else {
					name = saveImage(saveBitmap,
							savename.trim(), 0);
				}
										

				if (!name.equals("false")) {
					hasSave = true;
					showToast("该签名图片已保存到收藏，保存路径为:" + name, Toast.LENGTH_SHORT);					
					// The preference key is the full saved path and the value is the style label;
					// commit writes them at once.
					loEditor.putString(name, leixing).commit();
				} else {
					showToast("保存失败，请插入SDCard", Toast.LENGTH_SHORT);
				}
				
			}
		});
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.create().show();
	}

	private void showToast(String pMsg, int duration) {
		Toast.makeText(this, pMsg, duration).show();
	}

	/**
	 * Checks only the unnumbered name.png, which decides whether saving starts at number 0 or 1.
	 */
	private boolean isFileExist(String name) {

		String pathName = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/jiesignaturefree/"
				+ name
				+ ".png";

		File file = new File(pathName);
		return file.exists();
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// A new red, five-pixel, round-capped stroke paint is built on each resume and passed to
		// paintView together with the current display size.
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xffff0000);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(5);

		paintView.initView(this, cutBitmap, mPaint, drawBgColor,
				display.getWidth(), display.getHeight());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	class Myclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// savename is set only in create mode, the only mode in which this button is visible.
			case R.id.button_save:
				String name;
				if (isFileExist(savename.trim())){
					name = saveImage(saveBitmap,
							savename.trim(), 1);
				}
				else {
					name = saveImage(saveBitmap,
							savename.trim(), 0);
				}
										

				if (!name.equals("false")) {
					hasSave = true;
					showToast("该签名图片已保存到收藏，保存路径为:" + name, Toast.LENGTH_SHORT);
					loEditor.putString(name,leixing).commit();
				} else {
					showToast("保存失败，请插入SDCard", Toast.LENGTH_SHORT);
				}
					
									
				break;
			

			case R.id.button_jp:
				AppConnect.getInstance(getApplicationContext()).showAppOffers(PracticeActivity.this);
				break;
			case R.id.button_back:
				// Only a create-mode screen that has not saved yet asks before closing; a screen
				// showing a local image closes at once.
				if (iscreat) {
					if (hasSave) {
						finish();
					} else {
						showNoSaveDialog();
					}
				} else {
					finish();
				}
				break;
			case R.id.button_clear:
				paintView.clearAll();
				break;
			}
		}
	}
}
