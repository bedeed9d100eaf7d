/*
 * Turns images into 16-bit RGB565 byte streams. readBmpAsRgb565 strips a 24-bit BMP file's header,
 * reverses its bytes, drops row padding and re-orders pixels, then packs each RGB triple into two
 * bytes, and the bitmapToRgb888 methods apply the same packing to a Bitmap's pixels. Integer HSV
 * helpers with saturation on a 0–360 scale back shiftHue. Other helpers count 20-byte packets,
 * format bytes as hex, and load, capture, overlay or save Bitmaps.
 */
package com.melrenia.wearheart.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 *
 */

public class ImageUtils {

	/**
	 * 去掉BMP文件的54字节文件头
	 *
	 * @param a
	 *            BMP文件的全部字节
	 * @return 去掉文件头后的字节
	 */
	public static byte[] stripBmpHeader(byte[] a) {
		// Keeps the bytes from index 54 on, so 60 bytes give 6; an input shorter than 54 bytes
		// gives a negative size and throws NegativeArraySizeException.
		int postLen = a.length - 54;
		int preLen = 54;
		byte preChunk[] = new byte[postLen];
		for (int i = preLen; i < a.length; i++) {
			preChunk[i - preLen] = a[i];
		}
		return preChunk;
	}

	public static byte[] readFileBytes(String imgPath) throws IOException {
		InputStream in = new FileInputStream(imgPath);
		byte[] b = readStream(in);
		in.close();
		return b;
	}

	public static byte[] readStream(InputStream in) throws IOException {
		byte[] b;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			out.write(b, 0, n);
		}
		b = out.toByteArray();
		return b;
	}

	// 删除BMP文件每一行的补位
	public static byte[] removeRowPadding(byte[] a, int w, int h, int paddingCount) {
		int bytePerPix = 3;
		int byteCount = w * bytePerPix; // 每一行图片实际需要的字节个数
		// paddingCount is w*3 % 4, as readBmpAsRgb565 passes it, so tail is the pad bytes per row:
		// for w=5, 15 % 4 = 3 gives tail 1 and padded rows of 16.
		int tail = 4 - paddingCount; // 实际的字节个数之外，补位多少个0(值恒为0)
		int paddedByteCount = byteCount + tail;
		byte[] res = new byte[a.length - h * tail];
		int idx = 0;
		for (int i = 0; i < a.length; i += paddedByteCount) {
			// Skips the first tail bytes of each row, not the last, because the data was reversed
			// beforehand, which moves each row's padding to its start.
			for (int j = tail; j < paddedByteCount; j++) {
				res[idx++] = a[i + j];
			}
		}
		return res;
	}

	public static int[] hsvToRgb(int h, int s, int v) {
		int r = 0, g = 0, b = 0;
		// i: 0~5, f:0/1000~999/1000(小数)*1000
		if (s == 0) {
			r = v;
			g = v;
			b = v;
		} else {
			// Hue in degrees is scaled by 1000: i is the 60° sector and f the fraction within it
			// times 1000, so h=90 gives 1500, i=1, f=500.
			h = h * 1000 / 60;
			int i = h / 1000;
			int f = h;
			if (i != 0)
				f = h % (i * 1000);
			// With v=200, s=180, h=90 this gives p=100 and q=t=150, so sector 1 returns (150, 200,
			// 100).
			int p = v * (360 - s) * 1000 / 360 / 1000;
			int q = v * (360 * 1000 - s * f) / 360 / 1000;
			int t = v * (360 * 1000 - s * (1000 - f)) / 360 / 1000;
			switch (i) {
				case 0:
					r = v;
					g = t;
					b = p;
					break;
				case 1:
					r = q;
					g = v;
					b = p;
					break;
				case 2:
					r = p;
					g = v;
					b = t;
					break;
				case 3:
					r = p;
					g = q;
					b = v;
					break;
				case 4:
					r = t;
					g = p;
					b = v;
					break;
				case 5:
					r = v;
					g = p;
					b = q;
					break;
			}
		}
		return new int[] { r, g, b };
	}

	public static int[] rgbToHsv(int r, int g, int b) {
		int h, s, v;
		int max, min;
		max = Math.max(r, Math.max(g, b));
		min = Math.min(r, Math.min(g, b));
		// Saturation is scaled to 0–360 and hue is truncated to whole degrees; r=200, g=150, b=100
		// gives h=30, s=180, v=200, which hsvToRgb maps back to (200, 150, 100).
		s = max != 0 ? (max - min) * 360 / max : 0;
		h = 0;
		if (r == max && g != b && max - min != 0) {
			h = (g - b) * 1000 / (max - min) * 60 / 1000;
		}
		if (g == max && b != r && max - min != 0) {
			h = (b - r) * 1000 / (max - min) * 60 / 1000 + 120;
		}
		if (b == max && r != g && max - min != 0) {
			h = (r - g) * 1000 / (max - min) * 60 / 1000 + 240;
		}
		if (h < 0)
			h += 360;
		v = max;

		return new int[] { h, s, v };
	}

	public static int[] shiftHue(int r, int g, int b, int h) {
		int[] hsv = ImageUtils.rgbToHsv(r, g, b);
		// The new hue is the absolute distance between h and the current hue, so hue 30 with h=100
		// becomes 70.
		hsv[0] = h - hsv[0];
		hsv[0] = Math.abs(hsv[0]);

		return ImageUtils.hsvToRgb(hsv[0], hsv[1], hsv[2]);
	}

	public static byte[] expandRgb565(byte a, byte b) {
		byte[] c = new byte[3];
		// Reads a high byte then a low byte as 5-6-5 red, green and blue, moving each to the top
		// of its byte with zero low bits, so a 5-bit red of 31 becomes 248.
		c[0] = (byte) ((((a >> 3) & 0x1F)) << 3);
		c[1] = (byte) ((((a << 3) | ((b >> 5) & 0x07))) << 2);
		c[2] = (byte) (((b & 0x1F)) << 3);
		return c;
	}

	public static byte[] packRgb565(byte r, byte g, byte b) {
		byte[] c = new byte[2];
		// Keeps the top 5 bits of red and blue and top 6 of green; the first byte holds red and
		// the high 3 green bits, the second the low 3 green bits and blue.
		c[0] = (byte) (((((r >> 3) & 0x1F) << 3) & 0xF8) | (((g >> 2) & 0x3F) >> 3) & 0x1F);
		c[1] = (byte) ((((((g >> 2) & 0x3F) << 5) & 0xE0) | (((b >> 3) & 0x1f))));
		return c;
	}

	public static byte[] reverseBytes(byte[] a){
		byte[] b = new byte[a.length];
		for (int i = 0; i < a.length; i++) {
			// For a bottom-up 24-bit BMP stored as B,G,R, full reversal makes rows top-down and
			// pixels read R,G,B, but each row's pixels then run right to left.
			b[b.length-1-i] = a[i];
		}
		return b;
	}

	public static byte[] flipPixelRows(byte[] a, int width) {
		int rowBytes = width * 3;
		byte[] b = new byte[a.length];
		int idx = 0;
		for (int i = 0; i < a.length; i += rowBytes) {
			// Reverses pixel order within each row while keeping each 3-byte group in order; with
			// width 2, bytes 0–5 become 3,4,5,0,1,2. a.length must be a multiple of width*3.
			for (int j = rowBytes - 1; j >= 0;) {
				b[idx++] = a[i + j - 2];
				b[idx++] = a[i + j - 1];
				b[idx++] = a[i + j];
				j -= 3;
			}
		}
		return b;
	}

	public static byte[] rgb888ToRgb565(byte rgb888[]) {
		byte rgb565[] = new byte[rgb888.length / 3 * 2];

		int idx = 0;
		for (int i = 0; i < rgb888.length; i += 3) {
			byte[] a = ImageUtils.packRgb565(rgb888[i], rgb888[i + 1], rgb888[i + 2]);
			rgb565[idx++] = a[0];
			rgb565[idx++] = a[1];
		}
		return rgb565;
	}

	public static int packetCount(byte[] a) {
		// Counts one packet more than the full 20-byte ones, even for an exact multiple: 40 bytes
		// give 3 packets, and remainderLength gives 0.
		return a.length / 20 + 1;
	}

	public static int remainderLength(byte[] a) {
		return a.length % 20;
	}

	public static String bytesToHexWithPrefix(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		int i = 1;
		for (byte b : bytes) {
			int intVal = b & 0xff;
			String str = Integer.toHexString(intVal);
			// Each byte becomes two lowercase hex digits, so {0x0A, 0xFF} gives "0X0a,0Xff" with
			// no trailing comma.
			if (str.length() == 1) {
				str = "0" + str;
			}
			if (i == bytes.length) {
				sb.append("0X" + str);
			} else {
				sb.append("0X" + str + ",");
			}
			i++;
		}
		return sb.toString();
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		int i = 1;
		for (byte b : bytes) {
			int intVal = b & 0xff;
			String str = Integer.toHexString(intVal);
			if (str.length() == 1) {
				str = "0" + str;
			}
			if (i == bytes.length) {
				sb.append(str);
			} else {
				sb.append(str);
			}
			i++;
		}
		return sb.toString();
	}

	// 按行读取bitmap的像素并转换为RGB565字节
	public static byte[] bitmapToRgb888RowMajor(Bitmap bmp) {
		// Rows go top first, left to right; alpha is dropped and rgb888ToRgb565 turns each pixel
		// into two bytes.
		int height = bmp.getHeight();
		int width = bmp.getWidth();
		byte[] rgb888 = new byte[width * height * 3];

		int idx = 0;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int pixel = bmp.getPixel(j, i);
				int r = Color.red(pixel);
				int g = Color.green(pixel);
				int b = Color.blue(pixel);
				rgb888[idx++] = (byte) r;
				rgb888[idx++] = (byte) g;
				rgb888[idx++] = (byte) b;
			}
		}
		return ImageUtils.rgb888ToRgb565(rgb888);
	}

	public static byte[] bitmapToRgb888ColumnMajor(Bitmap bmp) {
		int height = bmp.getHeight();
		int width = bmp.getWidth();
		byte[] rgb888 = new byte[width * height * 3];

		// 按列优先
		int idx = 0;
		// Reads column by column, leftmost first and top to bottom within each, then packs two
		// bytes per pixel.
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				int pixel = bmp.getPixel(i, j);
				int r = Color.red(pixel);
				int g = Color.green(pixel);
				int b = Color.blue(pixel);
				rgb888[idx++] = (byte) r;
				rgb888[idx++] = (byte) g;
				rgb888[idx++] = (byte) b;
			}
		}
		return ImageUtils.rgb888ToRgb565(rgb888);
	}

	public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static byte[] readBmpAsRgb565(String path) throws IOException {
		byte[] org888 = readFileBytes(path);
		// The width and height header fields are read as little-endian 32-bit values.
		int w = (org888[18] & 0xFF) | (org888[19] & 0xFF) << 8 | (org888[20] & 0xFF) << 16 | (org888[21] & 0xFF) << 24;
		int h = (org888[22] & 0xFF) | (org888[23] & 0xFF) << 8 | (org888[24] & 0xFF) << 16 | (org888[25] & 0xFF) << 24;
		// Offsets 18 and 22 are the BMP width and height fields; bitmapDiscardBytes is w*3 % 4,
		// and 0 means rows carry no padding.
		int bitmapBytes = w * 3;
		int bitmapDiscardBytes = bitmapBytes % 4;

		// 1. 去文件头
		// 2. 按字节倒序
		byte[] hvb565 = stripBmpHeader(org888);
		// Reversal must come before removeRowPadding and flipPixelRows, which expect padding at
		// each row's start and pixels running right to left.
		hvb565 = reverseBytes(hvb565);

		// 3. 去行padding
		// 4. 横向扫描
		if (bitmapDiscardBytes > 0) {
			hvb565 = removeRowPadding(hvb565, w, h, bitmapDiscardBytes);
		}
		hvb565 = flipPixelRows(hvb565, w);

		// 5. 按顺序三字节交换为2字节
		return rgb888ToRgb565(hvb565);
	}

	public static Bitmap getViewBitmap(View addViewContent) {
		if (addViewContent == null) {
			return null;
		}
		// The drawing cache is left enabled, and the bitmap returned is the view's own cache.
		addViewContent.setDrawingCacheEnabled(true);
		addViewContent.buildDrawingCache();
		Bitmap bitmap = addViewContent.getDrawingCache();
		return bitmap;
	}

	/*
	 * 保存图片到SD卡根目录下的文件夹（ZZZ）下
	 */
	public static void saveBitmapToSdCard(Bitmap bm, String photoName) {
		String sDirectory = Environment.getExternalStorageDirectory().getPath() + "/ZZZ/";
		if (null == bm) {
			System.out.println("报错图片 bitmap  = null");
			return;
		} else {
			// Saving stops unless external storage is mounted; the ZZZ folder is created on demand
			// and the file is named photoName.png, with failures only printed.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				System.out.println("no sd card");
				return;
			}
			File F = new File(sDirectory);
			if (!F.exists()) {
				F.mkdirs();
			}
			String strName = photoName;
			String str = sDirectory + strName + ".png";
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(str);
				bm.compress(Bitmap.CompressFormat.PNG, 80, out);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static Bitmap overlayBitmap(Bitmap baseBitmap, Bitmap overlayBitmap, int startX, int startY) {
		if (baseBitmap == null) {
			return null;
		}
		Bitmap resultBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(baseBitmap, 0, 0, null);
		canvas.drawBitmap(overlayBitmap, startX, startY, null);
		canvas.save();
		canvas.restore();
		return resultBitmap;
	}

}
