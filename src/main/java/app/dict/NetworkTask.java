/*
 * Base class for the app's server calls: onPreExecute clears the form fields, a subclass's
 * doInBackground fills them with putParam or setUrl and calls request, which posts them
 * URL-encoded and parses the reply into a ConfigNode. request sets errorCode from the reply's
 * errCode and returns it; the subclass's onPostExecute then reads getResponse, getErrorCode or
 * getErrorMessage on the UI thread, treating negative codes as failure.
 */
package app.dict;

import android.os.AsyncTask;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import app.config.ConfigException;
import app.config.ConfigNode;
import app.log.AppLog;
import app.text.TextEncoder;

public class NetworkTask extends AsyncTask<Void, Void, Integer> {
	private Map<String, String> params = new HashMap<>();
	protected int checksum = -1;
	/**
	 * Stays -10000 when no reply gets parsed, for example when connecting throws; parseResponse
	 * sets -9999 and -8888.
	 */
	int errorCode = -10000;
	String errorMessage = null;
	protected Handler handler = null;
	private ConfigNode response = null;
	private void formatErrorMessage(int code) {
		// The text shows the numeric code, e.g. "통신 에러: -8888".
		errorMessage = String.format("통신 에러: %d", errorCode);
	}
	private void parseResponse(BufferedReader br) {
		if (br == null) {
			errorCode = -9999;
			return;
		}
		String line = readLines(br);
		try {
			// The whole reply is parsed as one node; text that cannot be parsed, or lacks errCode,
			// sets -8888.
			response = new ConfigNode(line);
			errorCode = response.getInt("errCode");
		} catch (ConfigException e) {
			errorCode = -8888;
			AppLog.log(e);
		}
	}
	private String encodeParams() {
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		// Pairs are joined with & in HashMap order, which is not fixed; each key and value is
		// URL-encoded as UTF-8.
		for (String key : params.keySet()) {
			if (isFirst) isFirst = false;
			else sb.append("&");
			String value = params.get(key);
			try {
				sb.append(URLEncoder.encode(key, "UTF-8"));
				sb.append("=");
				sb.append(URLEncoder.encode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				AppLog.log(e);
			}
		}  
		return sb.toString();
	}
	protected void putParam(String key, String value) {
		// Null or empty values are dropped, so the key is left out rather than sent empty; a
		// repeated key overwrites.
		if (null != value && value.length() > 0) params.put(key, value);
	}
	protected void setUrl(String url) {
		url = url.replaceAll("^https?[/:]+", "");
		url = url.replaceAll("/$", "");
		String subURL = url.replaceAll("/[^/]*$", "");
		putParam("url", url);
		putParam("subURL", subURL);
	}	
	protected void clearParams() {
		params.clear();
	}
	public int getErrorCode() {
		return errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public ConfigNode getResponse() {
		return response;
	}
	protected String readLines(BufferedReader br) {
		StringBuffer text = new StringBuffer();
		String line = null;
		// Lines are joined without separators, so line breaks in the reply are lost; on an
		// IOException the text read so far is returned.
		try {
			while ((line = br.readLine()) != null) text.append(line);
		} catch (IOException e) {
			AppLog.log(e);
		}
		return text.toString();
	}
	protected void notifyHandler(int tag) {
		if (handler == null) return;
		handler.sendEmptyMessage(tag);
	}	
	protected int request(String urlPath) {
		// jpText is posted in the form TextEncoder produces, not as the subclass gave it.
		if (params.containsKey("jpText")) {
			String text = TextEncoder.encode(params.get("jpText"));
			params.put("jpText", text);
		}
		// Every request also carries the checksum and a client version field.
		putParam("chkSum", String.format("%d", checksum));
		putParam("v", "2.843");
		HttpURLConnection conn = null;
		try {
			// The server base comes from the app.server system property, with a built-in default.
			URL url = new URL(String.format("%s%s", System.getProperty("app.server", "https://www.wordbook.example"), urlPath));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
	        BufferedWriter writer = new BufferedWriter(
	        		new OutputStreamWriter(os, "UTF-8"));
	        writer.write(encodeParams());
	        writer.flush();
	        writer.close();
	        os.close();
	        conn.connect();
			InputStreamReader sReader = new InputStreamReader(conn.getInputStream());
			BufferedReader br = new BufferedReader(sReader);
			parseResponse(br);
		} catch (MalformedURLException | SSLException e) {
			AppLog.log(e);
		} catch (IOException e) {
			AppLog.log(e);
		}
		// After a MalformedURLException, SSLException or IOException, errorCode keeps its earlier
		// value, -10000 if nothing was parsed yet.
		if (conn != null) conn.disconnect();
		formatErrorMessage(errorCode);
		return errorCode;
	}
	@Override
	protected Integer doInBackground(Void... args) {
		// Each subclass must override this; the base class has no request of its own.
		throw new AbstractMethodError();
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		clearParams();
	}
}
