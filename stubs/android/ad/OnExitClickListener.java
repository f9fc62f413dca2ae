// Stand-in for the ad SDK's exit-dialog callback (the SDK can't be had here).
package android.ad;

public interface OnExitClickListener {
	void onExit(int errorcode);
}
