/*
 * Asks a remote service for a signature image. getPic URL-encodes the name and category as UTF-8
 * query parameters, reads the whole JSON reply, and joins its host and param fields into the
 * address it returns. Encoding, network and JSON errors are printed and turn into a null result.
 * Each getPic call first refills a static map from category labels to font asset paths. Two
 * private helpers send a POST body and return the reply as one string, and pull a capturing group
 * out of a regex match.
 */
package com.ralsarel.asignaturefree.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Signature {
	/**
	 * Keys are category labels and values are font asset paths. put overwrites existing keys, so
	 * repeated initCate calls keep exactly six entries.
	 */
	private static Map<String,String> cate = new HashMap<String, String>();
	
	public static String getPic(String name,String kind){
		String str = null;
		initCate();
		try {
			String encoding = "utf-8";
			str = "http://signature.example/json/signature/get_signature.jsp?name="+URLEncoder.encode(name, encoding)+"&cate="+URLEncoder.encode(kind, encoding);
			Log.e("str", str);
			InputStream is = new URL(str).openConnection().getInputStream();
			BufferedInputStream bis=new BufferedInputStream(is);
			// available() only sets the starting capacity; the buffer grows as bytes are appended.
			ByteArrayBuffer buf=new ByteArrayBuffer(bis.available());
			int current=0;
			// Reads one byte at a time until end of stream and decodes only after all bytes are
			// in, so multi-byte UTF-8 characters are never split.
			while((current=bis.read())!=-1){
				buf.append((byte)current);
			}
			bis.close();
			String s=EncodingUtils.getString(buf.toByteArray(), "UTF-8");
			JSONObject data = new JSONObject(s);
			String param = data.getString("param");
			String host = data.getString("host");
			// Host and param are joined with nothing between them; host "h/" and param "a.gif"
			// give "h/a.gif".
			param = host+param;
					Log.e("param", param);
			str = param;
		} catch (UnsupportedEncodingException e) {
			str = null;
			System.out.println("为"+name+"生成"+kind+"转码时失败！");
			e.printStackTrace();
		} catch (IOException e) {
			str = null;
			e.printStackTrace();
		} catch (JSONException e) {
			str = null;
			e.printStackTrace();
		}
		return str;
	}
	private static void initCate() {
		cate.put("形象签", "font/fmb.ttf");
		cate.put("连笔签","font/lbq.ttf");
		cate.put("可爱签","font/kaf.ttf");
		cate.put("合文签","font/yinbi.ttf");
		cate.put("个性签", "font/gbq.ttf");
		cate.put("商务签", "font/fsx.ttf");
	}
	
	/**
	 * Posts content encoded in sEncode and returns the reply lines joined without their line
	 * breaks. Any exception gives an empty string, not null.
	 */
	private static String httpPostRequest(String strUrl, String sEncode, String content) {
		try {
			StringBuilder sb = new StringBuilder();
			URL url = new URL(strUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection
					.setRequestProperty("User-agent",
							"Mozilla/4.0   (compatible;   MSIE   5.5;   Windows   NT   5.0)");
			connection.setRequestProperty("referrer", "http://referrer.example/index.php");
			OutputStream os = connection.getOutputStream();
		os.write(content.getBytes(sEncode));
			os.close();
			// Get the response
			InputStreamReader isr = new InputStreamReader(connection
					.getInputStream(), sEncode);
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			br.close();
			isr.close();
			connection.disconnect();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * find runs once, and the loop keeps overwriting result, so it ends as the last capturing
	 * group of the first match. For example, "(a)(b)" on "xab" gives "b". The result is empty when
	 * nothing matches or the pattern has no groups.
	 */
	private static String parseString(String regEx, String source) {
		String result = "";
		// 获取 正则表达式对象
		Pattern pattern = Pattern.compile(regEx);
		// 进行匹配
		Matcher matcher = pattern.matcher(source);
		boolean rs = matcher.find();
		for (int i = 1; i <= matcher.groupCount(); i ++) {
			if (rs)
				result = matcher.group(i);
				
		}
		return result;
	}

}
