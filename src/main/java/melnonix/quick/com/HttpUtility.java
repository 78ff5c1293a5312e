/*
 * Performs one HTTP GET per call on a new thread and delivers the outcome on the main thread as
 * either onSuccess with the body or onError with a message, never both. Only status 200 counts as
 * success. The body is read fully into memory as UTF-8, and the connection is disconnected on
 * every path before the callback is posted.
 */
package melnonix.quick.com;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests on a worker thread; the answer comes back on the main thread.
 */
public class HttpUtility {

    public interface OnRequestCallBack {
        void onSuccess(String json);

        void onError(String errorMsg);
    }

    public static void get(final String url, final OnRequestCallBack callBack){
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // body stays null on every failure path; error is null only when the status was
                // 200 and the body was read.
                String body = null;
                String error;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    // Both limits are 10 000 ms. The read timeout bounds each blocking read, not
                    // the whole transfer.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    // This call sends the request and waits for the status line. A refused
                    // connection throws here and reaches onError as the exception's toString, for
                    // example "java.net.ConnectException: Connection refused".
                    int code = connection.getResponseCode();
                    // Every other status, including other 2xx codes, goes to onError as text such
                    // as "HTTP 404 Not Found".
                    if (code == HttpURLConnection.HTTP_OK) {
                        body = read(connection.getInputStream());
                        error = null;
                    } else {
                        error = "HTTP " + code + " " + connection.getResponseMessage();
                    }
                } catch (IOException e) {
                    error = e.toString();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Copied into finals because body and error are assigned on several paths and so
                // cannot be captured by the Runnable.
                final String result = body;
                final String errorMsg = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (errorMsg == null) {
                            callBack.onSuccess(result);
                        } else {
                            callBack.onError(errorMsg);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Reads to end of stream in 4 KiB chunks and decodes all the bytes at once, so a multi-byte
     * UTF-8 character split across two chunks still decodes correctly. The stream is closed even
     * when a read fails.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
