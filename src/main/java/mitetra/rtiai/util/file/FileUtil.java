/*
 * Reads and writes whole files as byte arrays. write always targets one fixed folder on external
 * storage, while readBytes takes any path, and both report failure as null.
 */
package mitetra.rtiai.util.file;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 外部存储上的文件读写，文件都放在 <外部存储>/dirName/ 下。
 */
public final class FileUtil {

	public static final String dirName = "xueya";

	private FileUtil() {
	}

	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}

	/**
	 * 写入 <外部存储>/dirName/name，返回完整路径；失败时返回 null
	 */
	public static String write(String name, byte[] data) {
		if (!hasSdCard()) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), dirName);
		// The result is not checked; if the folder cannot be made, opening the stream fails and
		// null is returned.
		dir.mkdirs();
		File file = new File(dir, name);
		// An existing file of the same name is overwritten, and try-with-resources closes the
		// stream on every path.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] readBytes(String path) {
		File file = new File(path);
		// The buffer is sized from the file length before the file is opened. A missing file has
		// length 0 and then fails to open, which gives null.
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int n = 0;
			// A read may return fewer bytes than asked for, so reading repeats until the buffer is
			// full or the stream ends.
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			return data;
		} catch (IOException e) {
			return null;
		}
	}
}
