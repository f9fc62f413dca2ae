/*
 * Shows a feedback form where the user picks one of three problem types and may type a note, then
 * reports them to a remote endpoint. The layout and views are found by resource name at run time.
 * On submit, the checked radio button's tag becomes the error type, and getMessage bundles app,
 * device and SIM details with the note into a JSON string. SubmitTask sends both on a background
 * thread and shows a toast with the outcome. The activity closes right after submit or cancel.
 */
package android.ad.appoffer;

import android.ad.Tools;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReportActivity extends Activity implements View.OnClickListener {

    TextView bookName;
    TextView fileName;
    EditText editText;
    RadioGroup radioGroup;
    Button submit, cancel;
    /**
     * Holds the type code of the last submission, taken from the tags 0 to 2 set in setupViews; it
     * is 0 until submit is pressed.
     */
    int errorId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when no resource of this name and type exists in the package, so
        // the layout must carry exactly this name.
        int resID = getResources().getIdentifier("android_ad_report_layout", "layout", getPackageName());
        setContentView(resID);
        setupViews();
    }

    /**
     * 设置UI视图
     */
    private void setupViews() {
        int resID = getResources().getIdentifier("submit", "id", getPackageName());
        submit = (Button) findViewById(resID);
        submit.setOnClickListener(this);

        resID = getResources().getIdentifier("cancel", "id", getPackageName());
        cancel = (Button) findViewById(resID);
        cancel.setOnClickListener(this);

        resID = getResources().getIdentifier("msg", "id", getPackageName());
        editText = (EditText) findViewById(resID);

        resID = getResources().getIdentifier("reason", "id", getPackageName());
        radioGroup = (RadioGroup) findViewById(resID);

        resID = getResources().getIdentifier("radio0", "id", getPackageName());
        RadioButton temp = (RadioButton) findViewById(resID);
        // These tags, not the view ids, carry the error type that onClick reads and SubmitTask
        // sends as the type parameter.
        temp.setTag(0);
        temp.setText(buildeString("安装后无积分", "遇到软件下载安装后无积分的错误"));

        resID = getResources().getIdentifier("radio1", "id", getPackageName());
        RadioButton temp1 = (RadioButton) findViewById(resID);
        temp1.setTag(1);
        temp1.setText(buildeString("无法下载", "遇到软件无法完整下载的问题"));

        resID = getResources().getIdentifier("radio2", "id", getPackageName());
        RadioButton temp2 = (RadioButton) findViewById(resID);
        temp2.setTag(2);
        temp2.setText(buildeString("其他", "遇到软件下载安装后无积分的错误"));

    }

    /**
     * 将标题和描述转换成一个可设置字体的SpannableStringBuilder对象
     */
    private SpannableStringBuilder buildeString(String bigString, String smailString) {
        // The title goes on the first line, and the spans cover only the description after the
        // newline. For the title "其他", start is 3 and end is 3 plus the description's length.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(bigString);
        spannableStringBuilder.append("\n");
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(smailString);
        int end = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(new ScaleXSpan(0.8f) {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Draw and measure both set the same 14sp size, converted with the current display
                // metrics, so the measured width matches what is drawn.
                ds.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, getResources().getDisplayMetrics()));//字体大小
            }

            @Override
            public void updateMeasureState(TextPaint ds) {
                ds.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, getResources().getDisplayMetrics()));//字体大小
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.rgb(89, 89, 89)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == submit.getId()) {
            // The checked button's Integer tag is unboxed into the error type.
            errorId = (Integer) findViewById(radioGroup.getCheckedRadioButtonId()).getTag();
            // 提交反馈给服务器
            new SubmitTask(errorId, getMessage()).execute();
            // The request is not awaited: the task keeps running and shows its toast after the
            // activity has closed.
            finish();
        } else if (v.getId() == cancel.getId()) {
            finish();
        }
    }

    /**
     * 向服务器提交相关问题描述
     */
    class SubmitTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * These are copies taken when the task is built, so the background thread never reads the
         * activity's fields.
         */
        int errorId;
        String message;

        public SubmitTask(int errorId, String message) {
            super();
            this.errorId = errorId;
            this.message = message;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // The whole JSON text from getMessage is encoded with the single-argument encode,
            // which uses the platform default charset, so that it fits in the query string.
            String s = URLEncoder.encode(message);
            String url = "https://client.example/json/push_report_error.jsp?type=" + errorId + "&message=" + s;
            HttpEntity entity = Tools.connectToURL(getApplicationContext(), url);
            // Success means only that Tools.connectToURL returned an entity; the response body is
            // never read.
            return entity != null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Toast.makeText(ReportActivity.this, "感谢您的反馈,我们会尽快处理.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ReportActivity.this, "提交反馈失败，请稍后重试。", Toast.LENGTH_SHORT).show();
            }
        }

    }

    private String getVersion() {
        // Stays empty if the package lookup fails.
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private static String getSimOperator(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telManager.getSubscriberId();
        // A device with no readable subscriber id reports "00000" in its place.
        return (imsi == null ? "00000" : imsi);
    }

    public String getMessage() {
        // A JSONException stops filling at that key, and the partly built object is still
        // returned. Model and device name are joined with no separator.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appVersion", getVersion());
            jsonObject.put("sdk", Build.VERSION.SDK);
            jsonObject.put("os", Build.VERSION.RELEASE);
            jsonObject.put("device", Build.MODEL + Build.DEVICE);
            jsonObject.put("SDKVer", "2.2_R");
            jsonObject.put("appId", Tools.getAPP_ID(this));
            jsonObject.put("adsId", Tools.getADS_ID(this));
            jsonObject.put("wifi", Tools.isWifiEnabled(this));
            jsonObject.put("imsi", getSimOperator(this));
            jsonObject.put("message", editText.getText());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


}
