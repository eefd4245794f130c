package com.sdk.upgrade.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Applies a bsdiff patch: the file at oldPath patched by the file at patchPath is written to
 * newPath (jbsdiff does the bspatch work).
 */
public class PatchUtils {
    public static void patch(String oldPath, String patchPath, String newPath) throws Exception {
        byte[] old = Files.readAllBytes(Paths.get(oldPath));
        byte[] patch = Files.readAllBytes(Paths.get(patchPath));
        OutputStream out = new FileOutputStream(newPath);
        try {
            Patch.patch(old, patch, out);
        } finally {
            out.close();
        }
    }
}
