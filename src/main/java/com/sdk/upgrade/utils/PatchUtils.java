package com.sdk.upgrade.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Applies a bsdiff patch: the file at oldPath patched by the file at patchPath is written to
 * newPath (jbsdiff does the bspatch work). The order is the one DownloadService calls.
 */
public class PatchUtils {
    public static void patch(String oldPath, String newPath, String patchPath) throws Exception {
        byte[] old = readFile(oldPath);
        byte[] patch = readFile(patchPath);
        OutputStream out = new FileOutputStream(newPath);
        try {
            Patch.patch(old, patch, out);
        } finally {
            out.close();
        }
    }

    /** java.nio.file.Files needs API 26; the plug-in runs from API 21. */
    private static byte[] readFile(String path) throws Exception {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        return bytes;
    }
}
