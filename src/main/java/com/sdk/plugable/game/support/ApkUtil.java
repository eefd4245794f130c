/*
 * Reads, and can strip, a block of command records kept at the very end of an APK file. The last
 * two bytes hold the block's length as a little-endian short, and the block sits right before
 * them. readCommandsFromFile reads that length and hands the span to readCommandEntries, which
 * walks records made of a one-byte code, a one-byte length and that many bytes of parameters; each
 * parameter is a one-byte length plus UTF-8 text collected by readParams. stripCommandInfo copies
 * what precedes the block to a temporary file and ends it with two zero bytes.
 */
package com.sdk.plugable.game.support;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.elrotec.framework.plugable.Logger;
import com.sdk.plugable.game.model.StringListInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ApkUtil {

	private static final String TAG = "APKUtil";
	
	/**
	 * Resolves the package's sourceDir through the package manager; returns null when the package
	 * is unknown, and a path that does not exist is only logged.
	 */
	public static File getApkFile(Context context, String packageName){
		File file = null;
		try {
			String sourceDir = context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
			Logger.d(TAG, "sourceDir = " + sourceDir);
			file = new File(sourceDir);
			Logger.d(TAG, "file.exists = " + file.exists());
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e(TAG, "get app file exception:" + e.getMessage());
		}
		return file;
	}
	
	public static List<StringListInfo> readApkCommands(Context context) {
		Logger.d(TAG, "readAPKInfo");
		File file = getApkFile(context, context.getPackageName());
		return readCommandsFromFile(file);
	}
	
	/**
	 * Returns the records found, or an empty list when there is no block or the file cannot be
	 * read. For a 1000-byte file whose trailer gives 50, the block spans offsets 948 to 997.
	 */
	public static List<StringListInfo> readCommandsFromFile(File file) {
		List<StringListInfo> commands = new ArrayList();
		RandomAccessFile randomFile = null;
		try {
			randomFile = new RandomAccessFile(file, "r");
			long totalLenth = randomFile.length();
			Logger.d(TAG, "readApk | totalLenth = " + totalLenth);
			byte[] contentLenthByte = new byte[2];
			// get command list content Length
			long startIndex = totalLenth - 2;
			randomFile.seek(startIndex);
			randomFile.readFully(contentLenthByte);
			// 注意小端还是大端
			short contentLenth = shortFromBytesAt(contentLenthByte, 0);
			// lenth to int
			Logger.d(TAG, "readApk | contentLength = " + contentLenth);
			
			// Zero or negative means no block; because the length is a signed short, a trailer
			// above 32767 also reads as negative and yields an empty list.
			if (contentLenth > 0) {
				startIndex -= contentLenth;
				Logger.d(TAG, "readApk | startIndex = " + startIndex);
				// The end bound stops before the two-byte trailer so it is never parsed as a
				// record.
				readCommandEntries(commands, randomFile, startIndex, totalLenth - 2);
			}	
		} catch (FileNotFoundException e) {
			Logger.e(TAG, "readApk has exception:" + e.getMessage());
		} catch (IOException e) {
			// Exceptions rethrown unchecked by readCommandEntries are matched here by runtime
			// type, so an EOFException mid-block is logged and the records already added are still
			// returned.
			Logger.e(TAG, "readApk has exception:" + e.getMessage());
		} finally {
			if (randomFile != null) {
				try {
					randomFile.close();
				} catch (IOException e) {
					Logger.e(TAG, "readApk close exception:" + e.getMessage());
				}
			}
		}
		return commands;
	}

	/**
	 * The first byte is the low byte: {0x32, 0x01} gives 0x0132, which is 306.
	 */
	public static short shortFromBytes(byte[] src) {
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.put(src[0]);
		bb.put(src[1]);
		short result = bb.getShort(0);
		return result;
	}

	/**
	 * 读取字节数组,返回short类型
	 */
	private static short shortFromBytesAt(byte[] src, int offset) {
		// Same decoding as shortFromBytes, starting at offset; src needs at least offset + 2
		// bytes.
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.put(src[offset]);
		bb.put(src[offset + 1]);
		short result = bb.getShort(0);
		return result;
	}

	/**
	 * 按照协议格式读取文件的Param部分
	 */
	private static void readParams(long startIndex, RandomAccessFile randomFile, long endIndex, List<String> params) {
		// Reads one parameter, appends it to params and recurses for the next, one call level per
		// parameter.
		try {
			Logger.d(TAG, "startIndex = " + startIndex + ", endIndex = " + endIndex);
			// 读取参数的长度
			byte[] paramValueLength = new byte[1];
			randomFile.seek(startIndex);
			randomFile.readFully(paramValueLength);
			// The byte is signed, so lengths 128 to 255 come out negative and end the list.
			int length = paramValueLength[0];
			Logger.d(TAG, "paramValueLength = " + length);
			// With the length byte at 10, endIndex 16 and length 5, 15 < 16, so text at 11 to 15
			// is read and the next start, 16, ends the loop; length 6 would stop here.
			if (length < 0 || (length + startIndex) >= endIndex) {
				Logger.d(TAG, "getParam return");
				return;
			}
			startIndex++;
			
			randomFile.seek(startIndex);
			byte[] paramValue = new byte[length];
			randomFile.readFully(paramValue);
			String param = new String(paramValue, "utf-8");
			Logger.d(TAG, "paramValue = " + param);
			params.add(param);
			
			startIndex += length;
			Logger.d(TAG, "startIndex = " + startIndex + ", endIndex = " + endIndex);
			if (startIndex < endIndex) {
				// 继续读指令的另一个参数
				readParams(startIndex, randomFile, endIndex, params);
			}
		} catch(Throwable throwable){
			throw rethrowUnchecked(throwable);
		}
	}

	// 读取command的协议内容
	private static void readCommandEntries(List<StringListInfo> commands, RandomAccessFile randomFile, long startIndex, long endIndex) {
		// Reads one record, adds it and recurses; a record whose length byte is negative or would
		// reach endIndex is dropped and ends the walk.
		try {
			Logger.d(TAG, "startIndex = " + startIndex + ", endIndex = " + endIndex);
			StringListInfo command = new StringListInfo();
			// 读取command名称
			byte[] name = new byte[1];
			randomFile.seek(startIndex);
			randomFile.readFully(name);
			byte nameByte = name[0];
			Logger.d(TAG, "name = " + nameByte);
			command.setCode(nameByte);

			startIndex++;
			// 读取command的长度
			byte[] commandValueLength = new byte[1];
			randomFile.seek(startIndex);
			randomFile.readFully(commandValueLength);
			int length = commandValueLength[0];
			Logger.d(TAG, "commandValueLength = " + length);
			if (length < 0 || (length + startIndex) >= endIndex) {
				Logger.d(TAG, "getCommand return");
				return;
			}
			startIndex++;
			List<String> params = new ArrayList();
			// Bounding the parameters at startIndex + length keeps readParams inside this record.
			readParams(startIndex, randomFile, startIndex + length, params);
			Logger.d(TAG, "startIndex = " + startIndex + ", endIndex = " + endIndex);
			command.setItems(params);
			commands.add(command);
			
			if (startIndex != -1 && startIndex < endIndex) {
				// Skips the parameter bytes so the next call starts on the next record's code
				// byte.
				startIndex += length;
				// 读下一组Command
				readCommandEntries(commands, randomFile, startIndex, endIndex);
			}
		} catch(Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/** 
     * 将指定字符串src，以每两个字符分割转换为16进制形式 
     * 如："2B44EFD9" --> byte[]{0x2B, 0x44, 0xEF, 0xD9} 
     * @param src String 
     * @return byte[] 
     */  
    private static byte[] hexToBytes( String src){  
        // Each pair of hex digits becomes one byte, so "0000" gives two zero bytes.
        int len = src.length();  
        byte[] ret = new byte[len / 2]; //分配存储空间  
          
        for (int i = 0; i < len; i += 2){  
            ret[i / 2] = (byte) ((Character.digit(src.charAt(i), 16) << 4) + Character.digit(src.charAt(i + 1), 16));  
        }  
        return ret;  
    }  
	
	// 创建临时文件，写入去掉指令信息后的APK内容
	public static boolean stripCommandInfo(File fileAPK) {
		// Writes a copy of fileAPK without its command block to gamesdk/gameSDKUpdateTemp.apk
		// under external storage; returns false on IO failure, and fileAPK is left as it is.
		try {
			RandomAccessFile randomFile = new RandomAccessFile(fileAPK, "r");
			long totalLenth = randomFile.length();
			Logger.d(TAG, "deleteApkCommandInfo | totalLenth = " + totalLenth);
			byte[] contentLenthByte = new byte[2];
			// get command list content Length
			long startIndex = totalLenth - 2;
			randomFile.seek(startIndex);
			randomFile.readFully(contentLenthByte);
			// 注意小端还是大端
			short contentLenth = shortFromBytesAt(contentLenthByte, 0);
			// lenth to int
			Logger.d(TAG, "deleteApkCommandInfo | contentLength = " + contentLenth);

			if (contentLenth > 0) {
				// With 1000 bytes and a length of 50, startIndex goes 998, 948, then 944, so 944
				// bytes are copied and two zero bytes appended; with no block, 998 bytes are
				// copied and only the trailer is replaced.
				startIndex -= contentLenth;
				// 留出两个字节的空间设置command总长度：0000
				startIndex -= 2;
				Logger.d(TAG, "deleteApkCommandInfo | startIndex = " + startIndex);
			}
			
			randomFile.close();
			
			// Target file
			String filePathTemp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gamesdk/gameSDKUpdateTemp.apk";
			File fileTemp = new File(filePathTemp);
			// If mkdirs fails, the FileOutputStream below throws FileNotFoundException and the
			// method returns false.
			if (fileTemp.exists()) {
				boolean delete = new File(filePathTemp).delete();
				Logger.d(TAG, "deleteCommandInfoFilePath delete = " + delete);
			} else if (!fileTemp.getParentFile().exists()) {
				// 不存在文件目录
				// 1.尝试创建文件目录
				boolean mkdirs = fileTemp.getParentFile().mkdirs();
				if (!mkdirs) {
					Logger.d(TAG, "deleteCommandInfoFile mkdirs failed");
				}
			}
			
			File fileTarget = fileTemp;
			InputStream input = null;
			OutputStream output = null;
			try {
				// Source file
				File fileSource = fileAPK;
				input = new FileInputStream(fileSource);
				output = new FileOutputStream(fileTarget);
				// Need to buffer each time of data-exchanged
				byte buffer[] = new byte[1024];
				// startIndex counts bytes still to write: for 2500 the loop writes 1024, 1024,
				// then 452.
				while (startIndex > 0) {
					int readBytes = input.read(buffer);
					if (readBytes == -1)
						break;
					if (readBytes != 1024 || startIndex < 1024)
						output.write(buffer, 0, (int) startIndex);
					else
						output.write(buffer, 0, readBytes);
					startIndex -= readBytes;
					// The smaller buffer makes the last read fetch only the bytes still owed.
					if (startIndex < 1024 && startIndex > 0)
						buffer = new byte[(int) startIndex];
				}
				Logger.d(TAG, "copySuccess");
			} catch (FileNotFoundException e) {
				Logger.e(TAG, "FileNotFoundException = ", e);
				return false;
			} catch (IOException e) {
				Logger.e(TAG, "IOException = ", e);
				return false;
			} finally{
				FileUtils.closeQuietly(input);
				FileUtils.closeQuietly(output);
			}
			Logger.d(TAG, "deleteCommandInfoFile copySuccess");
			// 在文件末尾写入两个字节的command总长度：0000
			byte[] endByte = hexToBytes("0000");
			RandomAccessFile randomFileTemp = new RandomAccessFile(fileTemp, "rw");
			try {
				randomFileTemp.seek(fileTemp.length());
				randomFileTemp.write(endByte);
			} finally {
				randomFileTemp.close();
			}
			return true;
		} catch (FileNotFoundException e) {
			Logger.e(TAG, "readApk has exception:" + e.getMessage());
		} catch (IOException e) {
			Logger.e(TAG, "readApk has exception:" + e.getMessage());
		}
		return false;
	}

	/**
	 * Reads each byte's decimal digits as hexadecimal: 12 becomes 0x12, which is 18, and 99
	 * becomes 0x99, which wraps to -103.
	 */
	public static byte[] parseByteValues(byte[] byteVal) {
		byte[] parseVal = new byte[byteVal.length];
		for (int i = 0; i < byteVal.length; i++) {
			parseVal[i] = Integer.valueOf(String.valueOf(byteVal[i]), 16).byteValue();
		}
		return parseVal;
	}

	/**
	 * Parses the bytes as decimal text: {'4','2'} gives 42; anything else throws
	 * NumberFormatException.
	 */
	public static int bytesToInt(byte[] paramArrayOfByte) {
		String str = new String(paramArrayOfByte);
		return Integer.valueOf(str);
	}

	// Rethrows any throwable, checked or not, without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Where the caller declares no checked exceptions, T is inferred as RuntimeException and
		// the erased cast lets the original throwable propagate undeclared; callers write throw
		// before the call so the compiler treats the path as ended.
		throw (T) thrown;
	}
}
