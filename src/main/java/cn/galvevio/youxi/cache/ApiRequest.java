package cn.galvevio.youxi.cache;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/** A request to one of the platform's services: its address and form parameters. */
public class ApiRequest {
	final String url;
	final ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

	public ApiRequest(String url) {
		this.url = url;
	}

	/** Starts over with no parameters. */
	public void prepare() {
		params.clear();
	}

	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public void addParam(String name, int value) {
		addParam(name, String.valueOf(value));
	}
}
