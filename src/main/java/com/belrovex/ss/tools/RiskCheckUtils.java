/*
 * Flags the device as risky only when both developer options and USB debugging are enabled in
 * system settings. A static switch, set when the debug.noah.riskcheck system property reads
 * "false", makes isRisk report no risk. readSwitchFromProp must run before isRisk for the switch
 * to take effect, and nothing here resets it.
 */
package com.belrovex.ss.tools;

import android.content.Context;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RiskCheckUtils {
    private static boolean sIgnoreRiskCheck = false;

    public static boolean isRisk(Context context) {
        if (sIgnoreRiskCheck) {
            return false;
        }

        // Either setting alone is not treated as a risk.
        return isOpenDevelopmentSettings(context) && isOpenUsbDebug(context);
    }

    public static void readSwitchFromProp() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop debug.noah.riskcheck");
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            // Only the first output line is read; any other value, empty output or an exception
            // leaves the switch unchanged.
            String line = bufferedReader.readLine();
            bufferedReader.close();
            if ("false".equals(line)) {
                sIgnoreRiskCheck = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    public static boolean isOpenUsbDebug(Context context) {
        try {
            // An unset value defaults to 0 (off), and any exception while reading also counts as
            // off.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
        } catch (Throwable ignore) {
        }
        return false;
    }

    public static boolean isOpenDevelopmentSettings(Context context) {
        try {
            int code = Settings.Secure.getInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
            return code != 0;
        } catch (Throwable ignore) {
        }
        return false;
    }
}
