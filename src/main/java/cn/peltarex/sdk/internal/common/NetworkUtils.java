package cn.peltarex.sdk.internal.common;

import android.content.Context;

import cn.peltarex.sdk.internal.SdkConfig;
import cn.peltarex.serial.ProtoStruct;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

import java.io.IOException;

/**
 * Sends to the analytics server. The system property peltarex.server, when set, replaces the host
 * of every server address (for example 127.0.0.1:8080).
 */
public class NetworkUtils {
    private static final String EVENTS_URL = "http://cf.analytics.example/events";

    /**
     * Sends the pending events on the SDK's worker, without blocking the caller.
     */
    public static void upload(final Context context) {
        SdkConfig.executeTask(new Runnable() {
            @Override
            public void run() {
                uploadPending(context);
            }
        });
    }

    /**
     * Sends the pending events; they leave the pending store only when the server answered 200.
     */
    public static synchronized void uploadPending(Context context) {
        // Synchronized so two uploads never send the same pending events twice.
        JSONArray events = EventReporter.pending(context);
        // Nothing pending means no request.
        if (events.length() == 0) {
            return;
        }
        try {
            HttpResponse response = send(EVENTS_URL, new StringEntity(events.toString(), "UTF-8"));
            int status = response.getStatusLine().getStatusCode();
            // Consumed so the connection is released.
            EntityUtils.consume(response.getEntity());
            if (status == 200) {
                // Removes by count, not by content, so events kept during the send stay pending.
                EventReporter.removeSent(context, events.length());
            } else {
                Logger.warn("Upload failed, status " + status);
            }
        } catch (IOException e) {
            // On any failure the events stay pending for the next upload.
            Logger.warn("Upload failed, reason:" + e.getMessage());
        }
    }

    public static HttpResponse post(String url, ProtoStruct request) throws IOException {
        return send(url, new ByteArrayEntity(request.toByteArray()));
    }

    private static HttpResponse send(String url, HttpEntity entity) throws IOException {
        String server = System.getProperty("peltarex.server");
        if (server != null) {
            url = url.replaceFirst("//[^/]+", "//" + server);
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(entity);
        return new DefaultHttpClient().execute(post);
    }
}
