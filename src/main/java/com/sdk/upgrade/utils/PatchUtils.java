package com.sdk.upgrade.utils;

import io.sigpipe.jbsdiff.Patch;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Applies a bsdiff patch: the file at newPath is written from the file at oldPath and the patch at
 * patchPath. The bspatch work is jbsdiff's.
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
