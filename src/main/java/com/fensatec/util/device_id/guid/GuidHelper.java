/*
 * Gives the app a device identifier that stays the same across launches: the first call reads it
 * from a private file, or else creates one and saves it to that file, and later calls return a
 * copy cached in a static field. A new identifier starts as a random UUID with its hyphens
 * removed, is hashed with MD5 and turned into lowercase hex. The same value then comes back until
 * the app's private file is removed.
 */
package com.fensatec.util.device_id.guid;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.UUID;

public class GuidHelper {
    private static final String DEVICES_FILE_NAME = ".DEVICES";
    /**
     * Name of the file in app-private internal storage that holds the identifier as UTF-8 text
     * with no line ending.
     */
    private static final String LOCAL_DEVICES_FILE_NAME = ".FN_DEVICES";
    /**
     * Cache for the whole process, filled on the first getGuid call; getDeviceId does not fill it,
     * so direct calls to it go to storage every time.
     */
    private static String deviceId = null;

    public static String getGuid(Context context) {
        if (deviceId == null) {
            deviceId = getDeviceId(context);
        }

        return deviceId;
    }

    public static String getPrefixedGuid(Context context) {
        return "guid-" + getGuid(context);
    }

    /**
     * A stored value is returned as read; an empty file counts as absent, so a new identifier is
     * created and written over it.
     */
    public static String getDeviceId(Context context) {
        String deviceID = readDeviceID(context);

        if (deviceID != null && !"".equals(deviceID)) {
            return deviceID;
        }

        StringBuffer newDeviceId = new StringBuffer();

        if (newDeviceId.length() <= 0) {
            // A UUID string has 36 characters; removing the four hyphens leaves 32 hex characters.
            newDeviceId.append(UUID.randomUUID().toString().replace("-", ""));
        }

        // MD5 turns the 32 characters into 16 bytes, which become 32 hex characters; if hashing
        // throws, getMD5 returns "", nothing is saved and "" is returned.
        newDeviceId = new StringBuffer(getMD5(newDeviceId.toString(), false));

        if (newDeviceId.length() > 0) {
            saveDeviceID(newDeviceId.toString(), context);
        }

        return newDeviceId.toString();
    }

    private static String getLocalMac(Context context) {
        return null;
    }

    private static String readDeviceID(Context context) {
        return readDeviceIdFromLocal(context);
    }

    private static String readDeviceIdFromLocal(Context context) {
        try {
            FileInputStream inStream = context.openFileInput(LOCAL_DEVICES_FILE_NAME);
            InputStreamReader inputStreamReader = new InputStreamReader(inStream, "UTF-8");
            Reader in = new BufferedReader(inputStreamReader);
            StringBuffer buffer = new StringBuffer();
            int ch;
            // Reads one char at a time until read gives -1, so the whole file, including any stray
            // whitespace, becomes the identifier.
            while ((ch = in.read()) > -1) {
                buffer.append((char) ch);
            }
            in.close();
            return buffer.toString();
        } catch (IOException e) {

            // A missing file throws FileNotFoundException, which is an IOException, so a first run
            // returns null and a new identifier is created.
            return null;
        }
    }

    private static void saveDeviceID(String device_id, Context context) {
        saveDeviceId2LocalStorage(device_id, context);
    }

    private static void saveDeviceId2LocalStorage(String device_id, Context context) {

        try {
            // MODE_PRIVATE replaces any earlier contents rather than appending to them.
            FileOutputStream fout = context.openFileOutput(LOCAL_DEVICES_FILE_NAME, Context.MODE_PRIVATE);
            Writer osw = new OutputStreamWriter(fout, "UTF-8");
            osw.write(device_id);
            osw.close();
        } catch (IOException e) {
            // A failed write is only logged; the caller still gets the new value, but the next
            // process will not find it and will create another.
            e.printStackTrace();
        }
    }

    private static String getMD5(String str, boolean isupper) {
        byte[] digest;
        String md5str = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            digest = md.digest();
            md5str = bytesToHex(digest, isupper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5str;
    }

    private static String bytesToHex(byte[] bytes, boolean isupper) {
        StringBuffer md5str = new StringBuffer();
        int digital = 0;

        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Java bytes are signed, so -1 becomes 255 and prints as "ff".
            if (digital < 0) {
                digital += 256;
            }
            // Pads values below 16 so each byte gives exactly two characters, e.g. 10 gives "0a",
            // not "a".
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        if (isupper) {
            return md5str.toString().toUpperCase();
        } else {
            return md5str.toString().toLowerCase();
        }
    }
}
