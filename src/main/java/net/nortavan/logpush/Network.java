/*
 * Sends JSON bodies by HTTP POST through HttpURLConnection and returns the status code and body
 * text as an HttpResponse. The postJson overloads only fill in defaults, namely UTF-8 and a URL
 * built by joining base and endpoint, and each of them ends in post. post writes the bytes, reads
 * the normal or error body, and disconnects in a finally block.
 */
package net.nortavan.logpush;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import org.json.JSONObject;

final class Network {

    public static final String DEFAULT_CHARSET = "UTF-8";

    static HttpResponse post(URL url, byte[] jsonByteArray) throws IOException {

        HttpURLConnection con = (HttpURLConnection) url.openConnection();

        try {
            con.setDoOutput(true);
            con.setUseCaches(false);

            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/json; charset=" + DEFAULT_CHARSET);
            // Fixed-length streaming needs the exact byte count up front, so the body must already
            // be encoded, and exactly that many bytes must then be written.
            con.setFixedLengthStreamingMode(jsonByteArray.length);

            try (BufferedOutputStream out = new BufferedOutputStream(con.getOutputStream())) {

                out.write(jsonByteArray);
                out.flush();

                // Asking for the code sends the request after the body is flushed, so the status
                // is known before either stream is read.
                int code = con.getResponseCode();

                try (InputStream in = new BufferedInputStream(con.getInputStream())) {
                    // When getInputStream throws FileNotFoundException for an error status, the
                    // body is read from the error stream instead, and the status code already
                    // fetched is kept.
                    String message = IOUtil.readAllString(in, DEFAULT_CHARSET);
                    return new HttpResponse(code, message);
                } catch (FileNotFoundException e) {
                    // For 4xx, 5xx error
                    try (InputStream in = new BufferedInputStream(con.getErrorStream())) {
                        String message = IOUtil.readAllString(in, DEFAULT_CHARSET);
                        return new HttpResponse(code, message);
                    }
                }
            }
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    static HttpResponse postJson(URL url, JSONObject json, Charset charset) throws IOException {
        byte[] jsonByteArray = json.toString().getBytes(charset);
        return post(url, jsonByteArray);
    }

    static HttpResponse postJson(URL url, JSONObject json) throws IOException {
        return postJson(url, json, Charset.forName(DEFAULT_CHARSET));
    }

    static HttpResponse postJson(String baseUrl, String endpoint, JSONObject json, Charset charset) throws IOException {
        // The two strings are joined with no separator added, so "base/" + "path" works but "base"
        // + "path" yields "basepath".
        URL url = new URL(baseUrl + endpoint);
        return postJson(url, json, charset);
    }

    static HttpResponse postJson(String baseUrl, String endpoint, JSONObject json) throws IOException {
        return postJson(baseUrl, endpoint, json, Charset.forName(DEFAULT_CHARSET));
    }
}
