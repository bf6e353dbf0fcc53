package com.calvatro.back.utils.http;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * JSON POST requests over Apache HttpClient; the answer body is returned as text.
 */
public class HttpUtil {

    public static String doPost(String url, String json) throws IOException {
        // A fresh client for each call, closed on return. Use sendPost with one shared client when
        // sending many requests.
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            return sendPost(url, json, client);
        }
    }

    /** Posts with the given client, which the caller keeps open and closes. */
    public static String sendPost(String url, String json, CloseableHttpClient client) throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
        // The response is closed after its body is read, even when reading fails.
        try (CloseableHttpResponse response = client.execute(post)) {
            // No entity gives null. The body is decoded with the charset the response names, and
            // UTF-8 only when it names none.
            return response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
        }
    }
}
