package com.fenbenia.justdrive;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class JSONParser {

	boolean eroare = false; // ultima cerere n-a ajuns la server sau raspunsul nu s-a putut citi

	// trimite parametrii prin POST si intoarce raspunsul serverului ca JSONArray (gol, cu eroare=true, daca nu se poate citi)
	public JSONArray makeHttpRequest(String url, String method, List<? extends NameValuePair> params) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			return new JSONArray(EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			eroare = true;
			return new JSONArray();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
