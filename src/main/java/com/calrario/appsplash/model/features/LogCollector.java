package com.calrario.appsplash.model.features;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Sends the app's log. readLog returns the device log as it stands (logcat -d); what could be
 * read before an error is returned.
 */
public class LogCollector extends Feature {

    public static String readLog() {
        StringBuilder log = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            // no log available
        }
        return log.toString();
    }
}
