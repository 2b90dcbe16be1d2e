package we.studio.embed;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

class DeviceInfo {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/su", "/system/sd/xbin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    // true when an su binary is found on one of the usual paths
    static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    // The default time zone's current UTC offset, e.g. "+08:00" or "-03:30"
    static String getOffset() {
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "%c%02d:%02d", minutes < 0 ? '-' : '+',
                Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }
}
