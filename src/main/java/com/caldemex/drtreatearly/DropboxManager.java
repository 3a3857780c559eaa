/*
 * Calls Dropbox's /2/files/ endpoints over HttpURLConnection: open builds an authorized POST with
 * a JSON Dropbox-API-Arg header, then downloadFile reads the reply and uploadFile sends the
 * content first. Both settings are read again on every open, so a change between calls, such as
 * DropboxTest's change to the token, applies at once. Calls block for up to the timeouts, so the
 * callers shown run them on their own threads.
 */
package com.caldemex.drtreatearly;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads and downloads files through Dropbox's HTTP API. The address and the access token are
 * settings, the system properties dropbox.url (Dropbox's content address by default) and
 * dropbox.token.
 */
public class DropboxManager {

    static final String DEFAULT_URL = "https://content.dropboxapi.com";

    private static DropboxManager instance = null;

    public static synchronized DropboxManager getInstance() {
        if (instance == null)
            instance = new DropboxManager();
        return instance;
    }

    private DropboxManager() {
    }

    /**
     * Appends the file's text to result. Returns false when Dropbox answers without the file, and
     * throws when it cannot be reached.
     */
    public boolean downloadFile(String path, StringBuilder result) throws IOException {
        HttpURLConnection connection = open("download", path, "");
        try {
            // Any status but 200 returns false before anything is appended, and the finally still
            // disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return false;
            // The whole body is read into memory, decoded as UTF-8 and appended after whatever
            // result already holds.
            result.append(new String(readAll(connection.getInputStream()), "UTF-8"));
            return true;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Stores length bytes of the stream at path. Without overwrite an existing file is kept and the
     * new one renamed. Returns false, and only logs, when the upload fails.
     */
    public boolean uploadFile(String path, InputStream stream, long length, boolean overwrite) {
        try {
            // Overwrite gives mode overwrite without autorename; otherwise mode add with
            // autorename, which DropboxTest shows storing a second featureRequest.txt as
            // featureRequest (1).txt.
            HttpURLConnection connection = open("upload", path,
                    ",\"mode\":\"" + (overwrite ? "overwrite" : "add") + "\",\"autorename\":" + !overwrite);
            try {
                connection.setDoOutput(true);
                // The declared length must equal the number of bytes written below.
                connection.setFixedLengthStreamingMode(length);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                OutputStream out = connection.getOutputStream();
                out.write(readAll(stream));
                // Closing the output ends the request body before getResponseCode waits for the
                // reply.
                out.close();
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK)
                    return true;
                // A refusal only logs and falls through to return false; IOExceptions are caught
                // below, so uploadFile never throws.
                Log.w(SplashActivity.logTag, "Dropbox refused " + path + ": HTTP " + code);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e(SplashActivity.logTag, "Could not upload " + path, e);
        }
        return false;
    }

    private HttpURLConnection open(String endpoint, String path, String moreArgs) throws IOException {
        URL url = new URL(System.getProperty("dropbox.url", DEFAULT_URL) + "/2/files/" + endpoint);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Bearer " + System.getProperty("dropbox.token", ""));
        // Escaping keeps quotes or accents in the path from breaking the JSON or the header.
        connection.setRequestProperty("Dropbox-API-Arg", "{\"path\":\"" + jsonEscape(path) + "\"" + moreArgs + "}");
        return connection;
    }

    /** Escapes quotes, backslashes and every non-ASCII character, as an HTTP header needs. */
    private static String jsonEscape(String text) {
        StringBuilder escaped = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c < 0x20 || c > 0x7e || c == '"' || c == '\\')
                escaped.append(String.format("\\u%04x", (int) c));
            else
                escaped.append(c);
        }
        return escaped.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            bytes.write(buffer, 0, n);
        // Closes the caller's stream, so the stream is used up after any upload.
        in.close();
        return bytes.toByteArray();
    }
}
