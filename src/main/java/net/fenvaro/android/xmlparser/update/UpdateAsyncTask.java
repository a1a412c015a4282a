/*
 * Fetches a JSON update list for a node path on a background thread. It caches the list in an
 * update folder under the app's files directory and keeps the server's last-modified time in
 * default shared preferences. If the cached file exists and the stored time equals the response
 * header, the file is parsed and the body is not read. Otherwise, a 200 response body is read,
 * saved, and parsed from the saved file, or from the string if saving failed. The result, or null
 * on any failure, is delivered on the main thread to the listener, if it is still reachable.
 */
package net.fenvaro.android.xmlparser.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

@Keep
final class UpdateAsyncTask extends AsyncTask<String, Integer, UpdateResult> {

    /**
     * A weak reference does not keep the listener alive; if it has been collected, the result is
     * dropped.
     */
    private WeakReference<OnUpdateListener> mOnUpdateListenerRef;
    private File mUpdateListFile;
    private SharedPreferences mPreferences;

    public UpdateAsyncTask(Context context, OnUpdateListener onUpdateListener) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mOnUpdateListenerRef = new WeakReference<>(onUpdateListener);

        // The return value of mkdir is ignored. If the folder cannot be created, a later write
        // fails in saveJsonToFile and the response string is parsed directly instead.
        File updateFolder = new File(context.getFilesDir(), "update");
        if (!updateFolder.exists()) {
            updateFolder.mkdir();
        }
        mUpdateListFile = new File(updateFolder, "updateList");
    }

    @Override
    protected UpdateResult doInBackground(String... strings) {
        HttpURLConnection connection = null;
        try {
            // At least one argument is required, and only the first one, the node path, is used.
            String nodePath = strings[0];
            URL url = new URL("https://updates.example/updatelistV2/" + nodePath + ".json");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.addRequestProperty("Content-Type", "application/json; utf-8");
            connection.addRequestProperty("Cache-Control", "max-stale=" + 0);
            connection.addRequestProperty("Accept", "application/json");
            connection.setDoInput(true);

            // The current time is only a fallback for a first run with no stored value.
            long lastUpdate = System.currentTimeMillis();
            long oldLastUpdate = mPreferences.getLong("update_list_last_modified", lastUpdate);
            // Reading a header makes the connection send its request. A missing header falls back
            // to the stored time, which makes the two values equal.
            long newLastUpdate = connection.getHeaderFieldDate("last-modified", oldLastUpdate);
            // For example, if the stored time is 1000 and the header says 2000, the list is
            // downloaded again. If the header is absent, or also says 1000, an existing cached
            // file is used.
            if (mUpdateListFile.exists() && oldLastUpdate == newLastUpdate) {
                Gson gson = new GsonBuilder().
                        serializeNulls().
                        registerTypeAdapter(String.class, new StringAdapter()).
                        registerTypeAdapter(Integer.class, new IntegerAdapter()).
                        create();
                UpdateResult result;
                try (FileReader fileReader = new FileReader(mUpdateListFile)) {
                    result = gson.fromJson(fileReader, new TypeToken<UpdateResult>() {
                    }.getType());
                }
                // Gson yields null for an empty file, and that is reported the same way as a
                // failed request.
                if (result == null) {
                    connection.disconnect();
                    return null;
                }
                connection.disconnect();
                return result;
            }

            // Any status other than 200 skips the body and ends with a null result.
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                if (inputStream != null) {
                    final InputStreamReader streamReader = new InputStreamReader(inputStream, "UTF-8");
                    final BufferedReader reader = new BufferedReader(streamReader);
                    final StringBuilder builder = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the joined text is still valid JSON, because
                    // raw newlines can only appear between tokens.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                    // An empty body returns before saving, so the previous cache file and its
                    // stored time stay in place.
                    if (TextUtils.isEmpty(builder.toString())) {
                        connection.disconnect();
                        return null;
                    }
                    // The time is stored only after the file has been written, so a failed write
                    // cannot pair an old file with a new time.
                    boolean saved = saveJsonToFile(builder.toString(), newLastUpdate);
                    Gson gson = new GsonBuilder().
                            serializeNulls().
                            registerTypeAdapter(String.class, new StringAdapter()).
                            registerTypeAdapter(Integer.class, new IntegerAdapter()).
                            create();
                    UpdateResult updateResult;
                    if (saved) {
                        try (FileReader fileReader = new FileReader(mUpdateListFile)) {
                            updateResult = gson.fromJson(fileReader, new TypeToken<UpdateResult>() {
                            }.getType());
                        }
                    } else {
                        // The in-memory string is parsed only when the file could not be written.
                        updateResult = gson.fromJson(builder.toString(), new TypeToken<UpdateResult>() {
                        }.getType());
                    }
                    if (updateResult == null) {
                        connection.disconnect();
                        return null;
                    }

                    connection.disconnect();
                    return updateResult;
                }
            }
            connection.disconnect();
        } catch (IOException | JsonParseException e) {
            // A body or cached file that is not valid JSON ends like a failed request.
            if (connection != null) {
                connection.disconnect();
            }
            e.printStackTrace();
        }

        // Every failure path ends here or returns null earlier, so listeners must handle a null
        // result.
        return null;
    }

    @Override
    protected void onPostExecute(UpdateResult updateResult) {
        super.onPostExecute(updateResult);
        if (mOnUpdateListenerRef != null && mOnUpdateListenerRef.get() != null) {
            mOnUpdateListenerRef.get().onUpdated(updateResult);
        }
    }

    /**
     * Returns false on an IOException from the writer. The preference edit uses apply, which saves
     * to disk asynchronously.
     */
    private boolean saveJsonToFile(final String json, final long lastUpdate) {
        try {
            try (FileWriter writer = new FileWriter(mUpdateListFile)) {
                writer.write(json);
            }
            mPreferences.edit().putLong("update_list_last_modified", lastUpdate).apply();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Receives either the parsed list or null.
     */
    public interface OnUpdateListener {
        void onUpdated(UpdateResult updateResult);
    }

    /**
     * Reads accept JSON numbers and numeric strings alike. Null and text that is not a whole
     * number, such as "abc" or "1.5", read as 0. Writes emit a string, so 7 becomes "7".
     */
    static class IntegerAdapter extends TypeAdapter<Integer> {

        @Override
        public void write(JsonWriter out, Integer value) throws IOException {
            out.value(String.valueOf(value));
        }

        @Override
        public Integer read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return 0;
            }
            try {
                return Integer.parseInt(in.nextString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * On read, JSON null becomes an empty string and any exception is printed and also yields an
     * empty string. String fields that are missing from the JSON are never passed to this adapter,
     * so they stay null.
     */
    static class StringAdapter extends TypeAdapter<String> {

        @Override
        public void write(JsonWriter out, String value) throws IOException {
            try {

                if (value == null) {
                    out.nullValue();
                    return;
                }

                out.value(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String read(JsonReader in) throws IOException {
            try {
                JsonToken peek = in.peek();
                if (peek == JsonToken.NULL) {
                    in.nextNull();
                    return "";
                }

                // nextString also returns the text of a JSON number, so 12 reads as "12".
                return in.nextString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }
}
