package com.ixlenex.ixlenex_catalogue.helpers;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ixlenex.ixlenex_catalogue.IxlenexApplication;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Element;

public class FileHelper {

    /**
     * Built once when the class loads, so the application context must already be set before
     * FileHelper is first touched.
     */
    public static final String EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory() + "/ixlenex_catalogue/" + IxlenexApplication.getAppContext().getPackageName();
    public static final String CONTENT_EXTERNAL_STORAGE_DIR = EXTERNAL_STORAGE_DIR + "/content";

    private static final String TAG = FileHelper.class.getName();

    /**
     * Only MEDIA_MOUNTED counts as writable; read-only media is accepted by
     * isExternalStorageReadable alone.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Loads JSON string from Android bundles's assets folder.
     *
     * @param context  Context required for accessing assets.
     * @param filename The file which should be loaded from the bundle folder.
     * @return JSONOObject read from file or empty when error.
     */
    public static JSONObject loadJsonFromBundle(Context context, String filename) {
        // Never returns null: an empty file, an unreadable file and malformed JSON all give an
        // empty object.
        try {
            String jsonString = loadStringFromBundle(context, filename);
            if (TextUtils.isEmpty(jsonString)) {
                return new JSONObject();
            }
            return new JSONObject(jsonString);
        } catch (JSONException ex) {
            Log.w(TAG, "Could parse JSON from file '" + filename + "'", ex);
            return new JSONObject();
        }
    }

    /**
     * Loads string from Android bundles's assets folder.
     *
     * @param context  Context required for accessing assets.
     * @param filename The file which should be loaded from the bundle folder.
     * @return String with file content or empty when error.
     */
    public static String loadStringFromBundle(Context context, String filename) {

        StringBuilder fileStringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(filename), StandardCharsets.UTF_8));
            String line;
            // readLine strips line terminators and the lines are joined with no separator, so a
            // two-line file "a" and "b" comes back as "ab".
            while ((line = bufferedReader.readLine()) != null) {
                fileStringBuilder.append(line);
            }
            return fileStringBuilder.toString();
        } catch (IOException ex) {
            Log.w(TAG, "Could parse string from file '" + filename + "'", ex);
            return "";
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    Log.w(TAG, "Could not close input stream for file '" + filename + "'", ex);
                }
            }
        }
    }

    /**
     * Loads string from Android bundles's assets folder.
     *
     * @param context  Context required for accessing assets.
     * @param filename The file which should be loaded from the bundle folder.
     * @return String with file content or empty when error.
     */
    public static String loadStringFromContentBundle(Context context, String filename) {
        // The path is relative to the assets root, so "x.json" is read from assets/content/x.json.
        return loadStringFromBundle(context, "content/" + filename);
    }

    /**
     * Loads string from external storage's /content/ folder.
     *
     * @param filename The file which should be loaded from the /content/ folder in Android App Storage.
     * @return String with file content or empty when error.
     */
    public static String loadStringFromContentExternalStorage(String filename) {
        File directory = new File(CONTENT_EXTERNAL_STORAGE_DIR);
        File file = new File(directory, filename);
        // A name that resolves outside the content directory is treated the same as a missing file
        // and yields "".
        if (!isInsideDirectory(directory, file) || !file.exists()) {
            return "";
        }
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            new DataInputStream(is).readFully(buffer);
            return new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            Log.e(TAG, "Could not read file '" + filename + "' in directory '", ex);
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    Log.e(TAG, "Could not close file '" + filename + "' in directory '", ex);
                }
            }
        }
    }

    /**
     * Writes string to external storage's /content/ folder.
     *
     * @param filename The file which should be written from the /content/ folder in Android App Storage.
     */
    public static void writeStringToContentExternalStorage(String filename, String content) {
        File directory = new File(CONTENT_EXTERNAL_STORAGE_DIR);
        // Created before the write so the first write on a fresh install has a directory to go
        // into; a failure here shows up as the logged IOException.
        directory.mkdirs();
        FileWriter writer = null;
        try {
            File file = new File(directory, filename);
            // Rejected names are only logged; the caller gets no signal that nothing was written.
            if (!isInsideDirectory(directory, file)) {
                Log.e(TAG, "File '" + filename + "' is outside of the content directory");
                return;
            }
            writer = new FileWriter(file);
            writer.write(content);
        } catch (IOException ex) {
            Log.e(TAG, "Could not read write '" + filename + "'", ex);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ex) {
                    Log.e(TAG, "Could not close file '" + filename + "'", ex);
                }
            }
        }
    }

    /**
     * Checks whether a file exists in external storage's /content/ folder.
     *
     * @param filename The file to check.
     */
    public static boolean existsInContentExternalStorage(String filename) {
        File directory = new File(CONTENT_EXTERNAL_STORAGE_DIR);
        File file = new File(directory, filename);
        // False both for a missing file and for a name that escapes the content directory.
        return isInsideDirectory(directory, file) && file.exists();
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. The trailing separator keeps a
     * sibling such as ".../content2/a" from matching the base ".../content". Any IOException
     * counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Resolves the image path through the given element, strips all http prefixes and returns the
     * destination file in external storage's /content/ folder, creating its parent directories.
     *
     * @param element Element through which the path is resolved
     * @param url     The value passed to the element for resolving
     * @return File object for the image destination where the image can be stored.
     */
    public static File getExternalStorageFileForImage(Element element, String url) {
        // The stripped path may start with "/"; File(parent, child) joins the two, so it still
        // lands under the content directory.
        String localPath = element.absUrl(url);
        File file = new File(CONTENT_EXTERNAL_STORAGE_DIR, stripHttpPrefixesForImages(localPath));
        // Throws instead of returning null, so callers must handle IllegalArgumentException for
        // paths that escape the directory.
        if (!isInsideDirectory(new File(CONTENT_EXTERNAL_STORAGE_DIR), file)) {
            throw new IllegalArgumentException("Image path '" + localPath + "' is outside of the content directory");
        }
        // Parent directories are created here so the caller can open the file for writing straight
        // away.
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * Every occurrence is removed, not just a leading one; for example "/../../img/a.png" becomes
     * "/img/a.png".
     */
    public static String stripHttpPrefixesForImages(String uri) {
        // Remove URL relative path components and hostname for local files
        return uri.
                replace("/../..", "").
                replace("http://parts.example", "").
                replace("http://www.parts.example", "").
                replace("https://www.parts.example", "");
    }
}
