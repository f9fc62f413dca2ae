// Stand-in for the ad SDK's entry point (the SDK and its ad network can't be had here). Ads count
// as on; there is no update server, and the offer wall is only its report screen.
package android.ad;

import android.ad.appoffer.ReportActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class AppConnect {
	private static AppConnect instance;
	private AlertDialog exitDialog;

	public interface IUpdateListener {
		void onUpdateReturned(int result);
	}

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public boolean isShowAd() {
		return true;
	}

	public boolean isShowTips() {
		return true;
	}

	public boolean isScrAdEnable() {
		return true;
	}

	/** 0 would mean a newer version; with no update server there is none, so 1. */
	public void update(Context context, IUpdateListener listener) {
		listener.onUpdateReturned(1);
	}

	public void showUpdateDialog(Activity activity) {
		new AlertDialog.Builder(activity).setMessage("有新版本").setPositiveButton("确定", null).show();
	}

	/** Buttons report 0 (exit), 1 (cancel) and 2 (offers) to the listener. */
	public void getNewExitScrAd(Activity activity, Object unused, final OnExitClickListener listener) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onExit(which == DialogInterface.BUTTON_POSITIVE ? 0
						: which == DialogInterface.BUTTON_NEGATIVE ? 1 : 2);
			}
		};
		exitDialog = new AlertDialog.Builder(activity).setMessage("确定退出？")
				.setPositiveButton("退出", click).setNegativeButton("取消", click)
				.setNeutralButton("推荐", click).show();
	}

	public void dismissScrDlg() {
		if (exitDialog != null) {
			exitDialog.dismiss();
		}
	}

	public void showAppOffers(Context context) {
		context.startActivity(new Intent(context, ReportActivity.class));
	}
}
