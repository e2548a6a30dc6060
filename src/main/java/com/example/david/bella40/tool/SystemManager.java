package com.example.david.bella40.tool;

import android.util.Log;

import java.io.DataOutputStream;

/**
 * Runs shell commands as root.
 */
public class SystemManager {

    /**
     * Runs command through su; true only when su is there and the command ends with status 0.
     */
    public static boolean RootCommand(String command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            return process.waitFor() == 0;
        } catch (Exception e) {
            Log.d("SystemManager", "RootCommand " + command + ": " + e);
            return false;
        } finally {
            if (process != null) process.destroy();
        }
    }
}
