/*
 * Shrinks and re-encodes pictures, each public method reading a source path and writing a new
 * file. Two methods cap the longer side at a target width and then pick, through compressToLimit,
 * a quality that keeps the output under 10 KB or 100 KB; two others scale to fit a box and write
 * at fixed quality 80. getCompressFormat picks PNG or JPEG from the extension, and copyStream
 * passes small files through unchanged.
 */
package com.bravario.yunclassroom.media;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.bravario.yunclassroom.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * 图片压缩类
 */
public class ImageCompressor {
	
	/**
	 * Scales the picture to fit within maxWidth x maxHeight (never up), writes it as a JPEG named
	 * fileName in the app's thumbnail folder and returns that file's path.
	 */
	public static String compressImage(String filePath, String fileName, int maxWidth, int maxHeight) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		// Never above 1, so pictures are only shrunk: a 4000x3000 source in a 1000x1000 box gives
		// min(0.25, 0.333) = 0.25, hence 1000x750.
		float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
		// Math.max keeps each side at least 1 pixel when the scale is tiny.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		File out = new File(com.bravario.yunclassroom.constant.AppConstants.CACHE_DIR, fileName);
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			scaled.compress(CompressFormat.JPEG, 80, fos);
		} catch (IOException e) {
			// Wraps the write failure unchecked, since this overload declares no IOException.
			throw new IllegalStateException(e);
		}
		return out.getAbsolutePath();
	}

	/**
	 * 压缩图片并写入目标路径
	 */
	public static void compressImage(String filePath, String thumbFilePath, int width) throws IOException {
		// 0 means use the default target of 405.
		if (width == 0)
			width = 405;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		CompressFormat format = getCompressFormat(filePath);

		File file = new File(filePath);
		FileOutputStream fos = new FileOutputStream(new File(thumbFilePath));
		Bitmap rotaBitmap = null;

		long imgLength = file.length();
		try {
		// Only when both sides reach the target is the picture resized; otherwise it keeps its
		// size.
		if (bitmapWidth >= width && bitmapHeight >= width) {
			// 提取目标位置缩略图
			if (bitmapWidth > bitmapHeight) {
				float b_width = Float.valueOf(width);
				float per = (float) (bitmapWidth / b_width);
				// The longer side becomes width and the other keeps the ratio: 1620x1215 with
				// width 405 gives per 4 and height round(303.75) = 304.
				int result_height = Math.round(bitmapHeight / per);

				rotaBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, result_height);
				rotaBitmap.compress(format, compressToLimit(rotaBitmap, 10, format), fos);
			} else {
				float b_height = Float.valueOf(width);
				float per = (float) (bitmapHeight / b_height);
				int result_width = Math.round(bitmapWidth / per);
				rotaBitmap = ThumbnailUtils.extractThumbnail(bitmap, result_width, width);

				rotaBitmap.compress(format, compressToLimit(rotaBitmap, 10, format), fos);
			}

		} else {
			// Integer KB, so files under 11 KB (11264 bytes) count as small and are copied byte
			// for byte.
			if (imgLength / 1024 <= 10) {
				// 视为不变，copy文件
				copyStream(new FileInputStream(filePath), fos);
				// copyStream has already closed fos, so the finally block's second close has no
				// effect.
				return;
			}
			bitmap.compress(format, compressToLimit(bitmap, 10, format), fos);
		}
		fos.flush();
		} finally {
			fos.close();
		}
	}

	/**
	 * 获取使压缩结果不超过 size KB 的压缩质量
	 */
	private static int compressToLimit(Bitmap bitmap, int size, CompressFormat format) {
		// Tries quality 80, 70 and so on down to 20, stopping at the first whose output is within
		// size KB; if 20 is still too large it returns 10 without testing it. PNG ignores quality,
		// so a large PNG walks down to 10.
		int quality = 80;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(format, quality, bos);

		while (bos.toByteArray().length / 1024 > size) {
			bos.reset();
			quality = quality - 10;
			if (quality == 10) {
				quality = 10;
				break;
			}
			bitmap.compress(format, quality, bos);
		}
		return quality;
	}

	public static void compressImageDefault(String filePath, String thumbFilePath) throws IOException {
		// Same steps as the overload above, with a fixed 960 target and a 100 KB limit.
		int width = 960;
		
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		CompressFormat format = getCompressFormat(filePath);

		File file = new File(filePath);
		FileOutputStream fos = new FileOutputStream(new File(thumbFilePath));
		Bitmap rotaBitmap = null;

		long imgLength = file.length();
		try {
		if (bitmapWidth >= width && bitmapHeight >= width) {
			// 提取目标位置缩略图
			if (bitmapWidth > bitmapHeight) {
				float b_width = Float.valueOf(width);
				float per = (float) (bitmapWidth / b_width);
				int result_height = Math.round(bitmapHeight / per);

				rotaBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, result_height);
				rotaBitmap.compress(format, compressToLimit(rotaBitmap, 100, format), fos);
			} else {
				float b_height = Float.valueOf(width);
				float per = (float) (bitmapHeight / b_height);
				int result_width = Math.round(bitmapWidth / per);
				rotaBitmap = ThumbnailUtils.extractThumbnail(bitmap, result_width, width);

				rotaBitmap.compress(format, compressToLimit(rotaBitmap, 100, format), fos);
			}

		} else {
			if (imgLength / 1024 <= 100) {
				// 视为不变，copy文件
				copyStream(new FileInputStream(filePath), fos);
				return;
			}
			bitmap.compress(format, compressToLimit(bitmap, 100, format), fos);
		}
		fos.flush();
		} finally {
			fos.close();
		}
	}
	
	public static CompressFormat getCompressFormat(String imagePath) {
		String ext = StringUtils.getExtension(imagePath);
		CompressFormat format = null;
		// Any extension other than jpg, jpeg or png falls back to JPEG.
		if (ext.toLowerCase(Locale.ENGLISH).equals("jpg") || ext.toLowerCase(Locale.ENGLISH).equals("jpeg")) {
			format = CompressFormat.JPEG;
		} else if (ext.toLowerCase(Locale.ENGLISH).equals("png")) {
			format = CompressFormat.PNG;
		} else {
			format = CompressFormat.JPEG;
		}
		return format;
	}

	public static void copyStream(FileInputStream in, FileOutputStream out) throws IOException {

		// Copies in 1 KB chunks and closes both streams even when reading or writing fails.
		byte[] buffer = new byte[1024];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}


	/**
	 * Scales the picture down to fit width x height (either way round, keeping its ratio) and
	 * writes it in its own format to a file in the temporary directory; returns that file's path.
	 * A picture already within the size is written as it is decoded.
	 */
	public static String compressImageByQuality(String filePath, String mimeType, int width, int height) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		// The box is matched to the picture's orientation: a 1280x720 box for a 3000x4000 portrait
		// allows 720 wide and 1280 high, so scale = min(0.24, 0.32) = 0.24, giving 720x960.
		int longSide = Math.max(width, height), shortSide = Math.min(width, height);
		boolean landscape = bitmap.getWidth() > bitmap.getHeight();
		float scale = Math.min(1f, Math.min((float) (landscape ? longSide : shortSide) / bitmap.getWidth(),
				(float) (landscape ? shortSide : longSide) / bitmap.getHeight()));
		if (scale < 1f) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
		}
		CompressFormat format = mimeType != null && mimeType.endsWith("png") ? CompressFormat.PNG : CompressFormat.JPEG;
		// The name comes only from the source's file name, so a second source with the same name
		// overwrites the earlier output.
		File out = new File(System.getProperty("java.io.tmpdir"), "upload_" + new File(filePath).getName());
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(format, 80, fos);
		} finally {
			fos.close();
		}
		return out.getPath();
	}
}
