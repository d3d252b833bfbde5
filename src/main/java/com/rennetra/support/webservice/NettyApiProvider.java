package com.rennetra.support.webservice;

import android.net.http.HttpResponseCache;

import com.rennetra.support.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * GET client for one REST base URL, over HttpURLConnection.
 */
public class NettyApiProvider {

    private final String mBaseUrl;

    public NettyApiProvider(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * Installs the HTTP response cache in dir; installing again with the same dir and size keeps
     * the installed one.
     */
    public void cache(File dir, int size) throws IOException {
        HttpResponseCache.install(new File(dir, "http"), size);
    }

    public Result get(String endpoint, GetParam param) throws Exception {
        URL url = new URL(mBaseUrl + endpoint);
        // Characters that are illegal in a URL path are quoted here; GetParam has encoded the query.
        URI uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), null, null);
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toASCIIString() + "?" + param).openConnection();
        try {
            Result result = new Result();
            result.responseCode = connection.getResponseCode();
            // Callers read the body of a 200 answer only.
            if (result.responseCode == HttpURLConnection.HTTP_OK) {
                result.response = read(connection.getInputStream());
            }
            return result;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtil.copy(in, out);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    public static class Result {
        public int responseCode;
        public String response;
    }
}
