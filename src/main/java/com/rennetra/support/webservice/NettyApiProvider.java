package com.rennetra.support.webservice;

import android.net.http.HttpResponseCache;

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
        // Characters that are illegal in a URL (spaces, for one) are quoted here.
        URI uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), param.toString(), null);
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toASCIIString()).openConnection();
        try {
            Result result = new Result();
            result.responseCode = connection.getResponseCode();
            InputStream in = result.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            result.response = in == null ? null : read(in);
            return result;
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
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
