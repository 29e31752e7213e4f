package com.valvozo.gamesdk.tools;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

public class FileUtils {
	static {
		Pattern.compile("^[A-Z_a-z0-9]{1,}$");
		Pattern.compile("^[A-Za-z0-9]{1,}$");
		Pattern.compile("^[0-9]*$");
	}
	/**
	 * True for null, empty, or whitespace-only strings.
	 */
	public static boolean isBlank(String inputStr) {
		if (inputStr == null){
			return true;
		}else{
			return inputStr.trim().equals("");
		}
	}

	/**
	 * write file
	 * 
	 * @param path
	 * @param fileName
	 * @param value
	 */
	public static void writeFile(String path, String fileName, String value) {
		FileOutputStream fos = null;
		try {
			// 检测SD卡
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File filepath = new File(path);
				if (!filepath.exists()) {
					if(!filepath.mkdirs()){
						SdkLogger.error(path + "--->创建失败");
						return;
					}
				}

				File f = new File(path, fileName);
				if (!f.exists()) {
					if(!f.createNewFile()){
						SdkLogger.error(fileName + "--->创建失败");
						return;
					}
				}
				// FileOutputStream truncates an existing file, so it ends up holding only value.
				// The bytes use the platform default charset, which is UTF-8 on Android and
				// matches readFile.
				fos = new FileOutputStream(f);
				fos.write(value.getBytes());

				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e1) {
					e1.printStackTrace();
					
				}
			}
		}
	}

	/**
	 * read file
	 * 
	 * @param path
	 * @param fileName
	 * @return
	 */
	public static String readFile(String path, String fileName) {

		String val = null;
		FileInputStream fis = null;
		try {
			File file = new File(path, fileName);
			// A missing file yields "", while a read failure yields null.
			if (!file.exists()) {
				return "";
			}
			fis = new FileInputStream(file);

			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();

			val = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

		}

		return val;
	}
	
	/**
	 * With win true, returns everything after the last '/'; otherwise it stops at the last '.'.
	 * "a/b/c.apk" gives "c.apk" or "c". With no '/' (or no '.' after it when win is false), the
	 * result is null.
	 */
	public static String getFileName(String fileurl, boolean win) {
		int p = fileurl.lastIndexOf("/");
		int p1 = 0;
		if (win) {
			p1 = fileurl.length();
		} else {
			p1 = fileurl.lastIndexOf(".");
		}
		if ((p == -1) || (p1 < p)) {
			return null;
		} else {
			return fileurl.substring(p + 1, p1);
		}
	}
}
