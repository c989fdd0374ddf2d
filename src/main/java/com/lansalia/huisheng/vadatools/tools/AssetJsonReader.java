/*
 * Copies an asset file into memory in 4 KB chunks and decodes it as UTF-8 text; a missing or
 * unreadable file yields an empty string.
 */
package com.lansalia.huisheng.vadatools.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a JSON file from the app's assets as text.
 */
public class AssetJsonReader {

    public String readJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = context.getAssets().open(fileName)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once, after all bytes are in, keeps a multi-byte character that was split
            // across two chunks intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
