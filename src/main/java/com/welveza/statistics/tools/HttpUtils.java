/*
 * Sends JSON payloads by HTTP POST with Basic authentication and reports the outcome as a boolean.
 * doPost builds the body and headers, then hands the request to doRequest. doRequest runs it on a
 * new client, counts only status 200 or 204 as success, and shuts the client down. Failures are
 * printed and return false.
 */
package com.welveza.statistics.tools;

import android.util.Base64;

import com.obleren.base.utils.PropertyUtils;

import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpUtils {
    public static boolean doPost(URL url, JSONObject jsonParam) {
        boolean isSuccess = false;
        // A null URL or payload returns false without any network call.
        if (url == null || jsonParam == null) {
            return isSuccess;
        }
        String params = jsonParam.toString();


        try {
            HttpPost post = new HttpPost(url.toURI());
            // Credentials are read from PropertyUtils on every call.
            post.setHeader("Authorization", getBasicAuthString(PropertyUtils.getStatisticsUser(), PropertyUtils.getStatisticsPassword()));
            StringEntity se = new StringEntity(params, HTTP.UTF_8);
            se.setContentEncoding(HTTP.UTF_8);
            Header header = new BasicHeader("Content-Type", "application/json");
            se.setContentType(header);
            post.setEntity(se);

            isSuccess = doRequest(post);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    private static String getBasicAuthString(String user, String password) {
        String auth = user + ":" + password;
        // NO_WRAP keeps the encoded value on one line, since a line break would split the header;
        // getBytes uses the platform default charset.
        return "Basic " + Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
    }

    public static boolean doRequest(HttpRequestBase request) {
        boolean isSuccess = false;
        // A new client is created per request, with a 5000 ms connect timeout; no read timeout is
        // set here.
        HttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 5000);
        try {
            HttpResponse response = httpClient.execute(request);
            int httpCode = response.getStatusLine().getStatusCode();
            if (httpCode == HttpStatus.SC_NO_CONTENT || httpCode == HttpStatus.SC_OK) {
                isSuccess = true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager releases the client's connections even when
            // execute failed.
            try {
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }
}
