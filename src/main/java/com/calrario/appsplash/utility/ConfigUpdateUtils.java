/*
 * Keeps an app's per-language config XML file in internal storage in step with the server. The
 * first updateConfig asks the server for its config version and, only if the app's own version
 * compares lower, downloads the new XML into a temp file and swaps it in for config<langCode>.xml.
 * The second updateConfig overload skips the version check. The swap first reads the current file
 * into memory, so it can be written back if renaming the temp file fails. When no current file
 * exists, the temp file is renamed into place during that read step. Neither public method throws
 * ConfigUpdateException; such failures end as log entries.
 */
package com.calrario.appsplash.utility;

import android.content.Context;
import android.util.Log;

import com.garraro.R;
import com.calrario.appsplash.model.descriptions.Application;
import com.calrario.appsplash.model.net.GetXMLContentRequest;
import com.calrario.appsplash.model.net.GetXMLContentResponse;
import com.calrario.appsplash.model.net.GetXMLInfoRequest;
import com.calrario.appsplash.model.net.GetXMLInfoResponse;
import com.calrario.appsplash.prefs.SharedPrefs;
import com.calrario.appsplash.utility.net.TypedJsonString;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ConfigUpdateUtils {

    /**
     * Downloaded XML is written here first and only renamed over the real config file later, so a
     * download the server rejects leaves the current config untouched.
     */
    public static final String TEMP_CONFIG_FILENAME = "temp_config.xml";

    public static final String TAG = "ConfigUpdateUtils";

    public static boolean updateConfig(Context context, Application app) {
        boolean result = false;

        String serverConfigVersion = getServerConfigVersion(context, app);

        // Update only when the local version is strictly lower. For example, local "1.2" against
        // server "1.10" compares -1 and triggers a download, while equal versions do nothing and
        // return false.
        if (versionCompare(app.getVersion(), serverConfigVersion) < 0) {
            try {
                // An unset language preference gives "", which targets the file config.xml; "en"
                // would target configen.xml.
                String languageCode = SharedPrefs.getSharedPreferences(context).getString("LANGUAGE", "");
                downloadConfigFile(context, app, languageCode);
                finalizeUpdate(context, languageCode);
                result = true;
            } catch (ConfigUpdateException e) {
                Log.e(TAG, e.getMessage());
            }
        }

        return result;
    }

    /**
     * Forces a download for the given language without comparing versions and reports nothing
     * back; errors are only logged.
     */
    public static void updateConfig(Context context, Application app, String langCode) {
        try {
            downloadConfigFile(context, app, langCode);
            finalizeUpdate(context, langCode);
        } catch (ConfigUpdateException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private static void downloadConfigFile(Context context, Application app, String langCode) throws ConfigUpdateException {
        GetXMLContentRequest r = new GetXMLContentRequest(app.getSessionID(), app.getAppId(), context.getString(R.string.xml_version), langCode);
        String jsonRequest = Utils.getJsonRequest(r);

        // The request object is serialized to JSON and sent wrapped in TypedJsonString; a status
        // other than 0 means the server refused it.
        GetXMLContentResponse xmlContentResponse = Utils.getApiService().getXmlContent(new TypedJsonString(jsonRequest));

        if (xmlContentResponse.getStatus() != 0) {
            throw new ConfigUpdateException("Error downloading config file: " + xmlContentResponse.getStatusMessage());
        }

        // MODE_PRIVATE overwrites any temp file left by an earlier run. getBytes uses the platform
        // default charset.
        try (FileOutputStream fos = context.openFileOutput(TEMP_CONFIG_FILENAME, context.MODE_PRIVATE)) {
            byte[] byteData = xmlContentResponse.getConfigXML().getBytes();
            fos.write(byteData);
        } catch (IOException e) {
            throw new ConfigUpdateException("Error saving config.xml file: " + e.getMessage());
        }
    }

    private static void finalizeUpdate(Context context, String langCode) throws ConfigUpdateException {
        // Must run after downloadConfigFile, since both the backup step and replaceConfig act on
        // the temp file it wrote. A null backup means the temp file was already renamed into
        // place, so there is nothing left to replace.
        ByteArrayOutputStream configBackup = createConfigBackup(context, langCode);

        if (configBackup != null) {
            try {
                // replaceConfig deletes the old file before renaming, so when it returns false the
                // config file is gone and the in-memory backup is written back under the same
                // name.
                boolean success = replaceConfig(context, langCode);
                if (!success) {
                    //restore backup
                    String fileName = "config" + langCode + ".xml";
                    try (FileOutputStream fos = context.openFileOutput(fileName, context.MODE_PRIVATE)) {
                        fos.write(configBackup.toByteArray(), 0, configBackup.size());
                    } catch (IOException e) {
                        throw new ConfigUpdateException("Error while restoring config file: " + e.getMessage());
                    }
                }
            } catch (ConfigUpdateException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    private static String getServerConfigVersion(Context context, Application app) {
        GetXMLInfoRequest req = new GetXMLInfoRequest(app.getSessionID(), app.getAppId(), app.getVersion());
        String reqJson = Utils.getJsonRequest(req);
        GetXMLInfoResponse response = Utils.getApiService().getXmlInfo(new TypedJsonString(reqJson));
        // This Android version string is what updateConfig compares against the app's own version.
        return response.getAppDeploy().getAndroidVersion();
    }

    /**
     * This method reads the current config file into memory.
     * This is needed to restore the original config file
     * if the new file (temp_config.xml) can't overwrite the original
     * for any reason.
     * Returns null if there is no current config file; in that case
     * the downloaded file is moved into its place directly.
     */
    private static ByteArrayOutputStream createConfigBackup(Context context, String langCode) throws ConfigUpdateException {
        ByteArrayOutputStream baos = null;
        String fileName = "config" + langCode + ".xml";
        try (FileInputStream in = context.openFileInput(fileName)) {

            // Reads in 4 KB chunks until read returns -1, so the whole file is copied into memory
            // whatever its size.
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, n);
            }
            baos.flush();
        } catch (FileNotFoundException e) {
            // no config file exists yet for this language:
            // the downloaded temp_config file becomes the config file
            File originalFile = context.getFileStreamPath(fileName);
            File tempFile = context.getFileStreamPath(TEMP_CONFIG_FILENAME);
            tempFile.renameTo(originalFile);
        } catch (IOException e) {
            throw new ConfigUpdateException("Could not create backup of config.xml. Aborting operation!");
        }

        return baos;
    }

    /**
     * Replacing the config.xml file with the temp_config.xml file
     */
    private static boolean replaceConfig(Context context, String langCode) throws ConfigUpdateException {
        String fileName = "config" + langCode + ".xml";
        File oldFile = context.getFileStreamPath(fileName);
        File newFile = context.getFileStreamPath(TEMP_CONFIG_FILENAME);

        // Deleting first means a false rename result leaves no config file at all, which is why
        // finalizeUpdate restores from its backup in that case. A failed delete throws before the
        // rename is tried, keeping the old file.
        boolean deleteFile = oldFile.delete();
        if (!deleteFile) {
            throw new ConfigUpdateException("Could not delete the old config.xml file.");
        }

        // Returns whether the temp file now carries the config file name.
        return newFile.renameTo(oldFile);
    }

    /**
     * Version compare method. Returns:
     * -1 if str1 < str2
     * 1 if str1 > str2
     * 0 if str1 == str2
     */
    public static Integer versionCompare(String str1, String str2) {
        String[] vals1 = str1.split("\\.");
        String[] vals2 = str2.split("\\.");
        int i = 0;
        int compareResult = 0;
        // set index to first non-equal ordinal or length of shortest version string
        while (i < vals1.length && i < vals2.length && vals1[i].equals(vals2[i])) {
            i++;
        }
        // compare first non-equal ordinal number
        if (i < vals1.length && i < vals2.length) {
            // Integer.valueOf throws NumberFormatException for a non-numeric part. Example:
            // "1.2.10" against "1.2.9" stops at index 2, and 10 compared to 9 gives 1.
            int diff = Integer.valueOf(vals1[i]).compareTo(Integer.valueOf(vals2[i]));
            compareResult = Integer.signum(diff);
        } else {
            // the strings are equal or one string is a substring of the other
            // e.g. "1.2.3" = "1.2.3" or "1.2.3" < "1.2.3.4"
            compareResult = Integer.signum(vals1.length - vals2.length);
        }
        return compareResult;
    }

}
