/*
 * The main screen takes a name of at most three characters and one of six style choices, then
 * starts PracticeActivity with the name, the chosen leixing label and a "creat" flag of true. Each
 * style button redraws all six button backgrounds and the preview, and stores its label in
 * leixing. AppConnect handles the update check at start, decides on every resume whether the
 * offers button, the recommend layout and the random-number text are shown, and supplies the exit
 * screen on Back. MobclickAgent is told of every pause and resume. The static context, set in
 * onCreate, is what showToast uses.
 */
package com.evroren.gifartsignature.ui;

import android.ad.AppConnect;
import android.ad.OnExitClickListener;
import android.ad.Tools;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evroren.gifartsignature.R;
import com.mobclick.android.MobclickAgent;

public class MainActivity extends Activity {
	private EditText edittext;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private ImageView yulanImageView;
	private Button creatButton;
	private Button button_save ;
	private Button button_jp;
	private RelativeLayout relay_recomm;
	private RelativeLayout relay_random;
	private TextView textRandom;
	/**
	 * Static and overwritten by each onCreate, so showToast uses the most recently created
	 * MainActivity and depends on onCreate having run at least once.
	 */
	private static Context context;

	/**
	 * Starts with the same label that button4 sets, so pressing create without picking a style
	 * sends that label.
	 */
	private String leixing = "连笔签";
	protected SharedPreferences share = null;
	int currentMoney;
	int currentMoney2;
	int deleteAdMoney = 10;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitymain);
		share = getSharedPreferences("mode", Activity.MODE_PRIVATE);
        	context = this;

		 // The update check is started before the views are bound; its callback only ever opens a
		 // dialog and touches no field set in setView.
		 testUpdate();
		setView();
	}
	/**
	 * Asks AppConnect for an update; the listener shows the update dialog only for result 0 and
	 * ignores every other result.
	 */
	void testUpdate() {
		AppConnect.getInstance(this).update(this, 
				new AppConnect.IUpdateListener() {
					@Override
					public void onUpdateReturned(int result) {
						switch (result) {
						case 0: // 有更新的版本
							AppConnect.getInstance(getApplicationContext()).showUpdateDialog(MainActivity.this); 
							break;
						default:
							break;
						}
					}
				});
	}
	/**
	 * onResume reads relay_random, textRandom, relay_recomm and button_jp, so these lookups must
	 * finish in onCreate, or those fields are still null when the first onResume runs.
	 */
	private void setView() {
		relay_random = (RelativeLayout)findViewById(R.id.lianear_random);
		textRandom = (TextView)findViewById(R.id.text_random);
		relay_recomm = (RelativeLayout)findViewById(R.id.layout_recommend);
		button_jp = (Button)findViewById(R.id.button_jp);

		yulanImageView = (ImageView) findViewById(R.id.yulanImageView);
		button_save = (Button) findViewById(R.id.button_save);
		creatButton = (Button) findViewById(R.id.creatButton);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		button6 = (Button) findViewById(R.id.button6);
		edittext = (EditText) findViewById(R.id.edittext);
		// Caps the name field at three characters.
		zishu(edittext, 3);
		// Every button gets its own Myclick instance; the listener keeps no state and chooses its
		// action only from the clicked view's id.
		button_jp.setOnClickListener(new Myclick());
		button1.setOnClickListener(new Myclick());
		button2.setOnClickListener(new Myclick());
		button3.setOnClickListener(new Myclick());
		button4.setOnClickListener(new Myclick());
		button5.setOnClickListener(new Myclick());
		button6.setOnClickListener(new Myclick());
		creatButton.setOnClickListener(new Myclick());
		button_save.setOnClickListener(new Myclick());

	}

	// 限制输入框最多输入 maxLength 个字符
	private void zishu(EditText input, int maxLength) {
		input.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private boolean isEdit = true;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				// temp is the text whose length afterTextChanged compares with maxLength.
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				selectionStart = input.getSelectionStart();
				selectionEnd = input.getSelectionEnd();
				// When the text is longer than maxLength, the character before the cursor is
				// deleted, the text is set back on the field, and the cursor is placed again.
				if (temp.length() > maxLength) {
					// Example with maxLength 3: text "abc" with the cursor at 3, typing "d" gives
					// length 4 and a cursor at 4, so delete(3, 4) removes the "d" and leaves
					// "abc".
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionStart;
					input.setText(s);
					input.setSelection(tempSelection);
				}
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Visibility is decided again on each resume instead of once in onCreate, so whatever
	 * AppConnect reports now is shown each time the screen comes back.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(AppConnect.getInstance(this).isShowAd()){
			button_jp.setVisibility(View.VISIBLE);
			relay_recomm.setVisibility(View.VISIBLE);	
		}else{
			relay_recomm.setVisibility(View.GONE);	
			button_jp.setVisibility(View.GONE);			
		}
		if(AppConnect.getInstance(this).isShowTips()){
			relay_random.setVisibility(View.VISIBLE);
			// The text is rebuilt on each resume, so a new value from Tools.getRandom appears
			// every time the screen returns.
			textRandom.setText(""+Tools.getRandom(1,10));
		}else{			
			relay_random.setVisibility(View.GONE);
		}		

	}

	/**
	 * Returns true only when there is an active network and it reports itself available; with no
	 * active network the result is false.
	 */
	public boolean isConnectInternet() {		
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) { // 注意，这个判断一定要的哦，要不会报错误的。
			return networkInfo.isAvailable();

		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back gets special handling; every other key goes to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			//判断是否开启退屏
			if (AppConnect.getInstance(getApplicationContext()).isScrAdEnable()) {

				// The listener gets one of four codes; the activity closes only for 0 or 3, and 2
				// opens the offers wall from this activity.
				AppConnect.getInstance(this).getNewExitScrAd(this, null,
						new OnExitClickListener() {

							@Override
							public void onExit(int errorcode)
							{
								//0和3表示退出app 1表示取消弹框 2表示打开推荐墙
								switch (errorcode)
								{
								case 0:
									finish();
									break;
								case 1:
									AppConnect.getInstance(MainActivity.this)
											.dismissScrDlg();
									break;
								case 2:
									AppConnect.getInstance(
											getApplicationContext())
											.showAppOffers(MainActivity.this);
									break;
								case 3:
									finish();
								default:
									break;
								}
							}
						});
				// Returning true stops the normal Back handling, so the screen stays open until
				// the callback calls finish.
				return true;
			}
			// With the exit screen disabled, Back falls through to normal handling and closes the
			// activity.
			return super.onKeyDown(keyCode, event);

		default:
			return super.onKeyDown(keyCode, event);
			
		}
	}

	static void showToast(String pMsg)
	{
		Toast.makeText(context, pMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * One listener class serves all nine buttons. The Intent built on each click is used only by
	 * the save and create cases.
	 */
	class Myclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {

			case R.id.button_save:
				intent.setClass(getApplicationContext(), SaveFileActivity.class);
				MainActivity.this.startActivity(intent);
				break;
			case R.id.button_jp:
				AppConnect.getInstance(getApplicationContext()).showAppOffers(MainActivity.this);

				break;
				
			// Button n shows qianimage(2n-1) normally and qianimage(2n) when pressed, and the
			// preview uses yulan(n-1). Pressing button3, for example, gives button3 qianimage6,
			// the other five their odd images, and the preview yulan2, so only one button ever
			// looks pressed.
			case R.id.button1:				
				button1.setBackgroundResource(R.drawable.qianimage2);
				button2.setBackgroundResource(R.drawable.qianimage3);
				button3.setBackgroundResource(R.drawable.qianimage5);
				button4.setBackgroundResource(R.drawable.qianimage7);
				button5.setBackgroundResource(R.drawable.qianimage9);
				button6.setBackgroundResource(R.drawable.qianimage11);
				yulanImageView.setBackgroundResource(R.drawable.yulan0);
				leixing = "个性签";
				break;
			case R.id.button2:				
				button1.setBackgroundResource(R.drawable.qianimage1);
				button2.setBackgroundResource(R.drawable.qianimage4);
				button3.setBackgroundResource(R.drawable.qianimage5);
				button4.setBackgroundResource(R.drawable.qianimage7);
				button5.setBackgroundResource(R.drawable.qianimage9);
				button6.setBackgroundResource(R.drawable.qianimage11);
				yulanImageView.setBackgroundResource(R.drawable.yulan1);
				leixing = "可爱签";
				break;
			case R.id.button3:				
				button1.setBackgroundResource(R.drawable.qianimage1);
				button2.setBackgroundResource(R.drawable.qianimage3);
				button3.setBackgroundResource(R.drawable.qianimage6);
				button4.setBackgroundResource(R.drawable.qianimage7);
				button5.setBackgroundResource(R.drawable.qianimage9);
				button6.setBackgroundResource(R.drawable.qianimage11);
				yulanImageView.setBackgroundResource(R.drawable.yulan2);
				leixing = "合文签";
				break;
			case R.id.button4:				
				button1.setBackgroundResource(R.drawable.qianimage1);
				button2.setBackgroundResource(R.drawable.qianimage3);
				button3.setBackgroundResource(R.drawable.qianimage5);
				button4.setBackgroundResource(R.drawable.qianimage8);
				button5.setBackgroundResource(R.drawable.qianimage9);
				button6.setBackgroundResource(R.drawable.qianimage11);
				yulanImageView.setBackgroundResource(R.drawable.yulan3);
				leixing = "连笔签";
				break;
			case R.id.button5:				
				button1.setBackgroundResource(R.drawable.qianimage1);
				button2.setBackgroundResource(R.drawable.qianimage3);
				button3.setBackgroundResource(R.drawable.qianimage5);
				button4.setBackgroundResource(R.drawable.qianimage7);
				button5.setBackgroundResource(R.drawable.qianimage10);
				button6.setBackgroundResource(R.drawable.qianimage11);
				yulanImageView.setBackgroundResource(R.drawable.yulan4);
				leixing = "形象签";
				break;
			case R.id.button6:				
				button1.setBackgroundResource(R.drawable.qianimage1);
				button2.setBackgroundResource(R.drawable.qianimage3);
				button3.setBackgroundResource(R.drawable.qianimage5);
				button4.setBackgroundResource(R.drawable.qianimage7);
				button5.setBackgroundResource(R.drawable.qianimage9);
				button6.setBackgroundResource(R.drawable.qianimage12);
				yulanImageView.setBackgroundResource(R.drawable.yulan5);
				leixing = "商务签";
				break;
			// A name is required, though only the empty string is rejected, and a network must be
			// available; otherwise a toast is shown and nothing starts.
			case R.id.creatButton:				

				if(edittext.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "请输入姓名", Toast.LENGTH_SHORT).show();}
				else{
					if(isConnectInternet()){
						intent.setClass(getApplicationContext(),PracticeActivity.class);				
						// The "creat" flag set to true tells PracticeActivity to download an image
						// for the name instead of loading a local file.
						intent.putExtra("creat", true);
						intent.putExtra("name", edittext.getText().toString());
						intent.putExtra("leixing", leixing);
						MainActivity.this.startActivity(intent);
					}
					else
						Toast.makeText(getApplicationContext(), "请检查网络连接状况",Toast.LENGTH_SHORT).show();					
				}				
				break;

			}
		}
	}
}
