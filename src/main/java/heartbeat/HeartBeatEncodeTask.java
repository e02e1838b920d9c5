/*
 * Builds the heartbeat header string. Holding the controller's lock, it reads every stored
 * heartbeat and prunes old entries. It then serialises the heartbeats to JSON, gzips the JSON and
 * Base64-encodes the result URL-safe, with no padding or line breaks. It runs on the controller's
 * executor, and the text becomes the Task result.
 */
package heartbeat;

import android.util.Base64;
import android.util.Base64OutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HeartBeatEncodeTask implements Callable<String> {

    public final HeartBeatController controller;

    public HeartBeatEncodeTask(final HeartBeatController controller) {
        this.controller = controller;
    }

    @Override
    public String call() throws IOException, JSONException {
        synchronized (controller) {
            final HeartBeatStorage storage = controller.storageProvider.get();
            final List<HeartBeatResult> allHeartBeats = storage.getHeartBeats();
            storage.clearOldEntries();
            final JSONArray heartBeatsArray = new JSONArray();
            for (int i = 0;i < allHeartBeats.size();i++) {
                final HeartBeatResult result = allHeartBeats.get(i);
                final JSONObject singleResult = new JSONObject();
                singleResult.put("agent", result.getUserAgent());
                singleResult.put("dates", new JSONArray(result.getUsedDates()));
                heartBeatsArray.put(singleResult);
            }
            // The root holds the heartbeats array and version "2"; an empty store still yields
            // {"heartbeats":[],"version":"2"} in content.
            final JSONObject root = new JSONObject();
            root.put("heartbeats", heartBeatsArray);
            root.put("version", "2");
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Streams chain gzip into Base64 into the byte buffer, so compressed bytes are encoded
            // as they are written.
            final Base64OutputStream base64 = new Base64OutputStream(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            try {
                final GZIPOutputStream gzip = new GZIPOutputStream(base64);
                try {
                    gzip.write(root.toString().getBytes("UTF-8"));
                } catch (final Throwable writeError) {
                    try {
                        gzip.close();
                    } catch (final Throwable closeError) {
                        writeError.addSuppressed(closeError);
                    }
                    throw writeError;
                }
                // Closing gzip writes its trailer and closes the Base64 stream beneath it, so the
                // buffer is complete only after the closes.
                gzip.close();
            } catch (final Throwable gzipError) {
                try {
                    base64.close();
                } catch (final Throwable closeError) {
                    gzipError.addSuppressed(closeError);
                }
                throw gzipError;
            }
            base64.close();
            // Base64 output is ASCII, so decoding the buffer as UTF-8 yields the encoded text
            // unchanged.
            return bytes.toString("UTF-8");
        }
    }
}
