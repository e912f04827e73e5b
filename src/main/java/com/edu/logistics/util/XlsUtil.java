/*
 * Copies a spreadsheet from the app's assets into the external storage root, opens that copy with
 * jxl and reads rows from the first sheet. getContactData stores the asset name in the static
 * filename field, which getInternationalData and the one-argument createFileFromInputStream then
 * read, so the field must be set before those run. getComIconUrl and getExpressCode pass the name
 * through the two-argument copy overload instead. getContactData builds one KuaiDi per row, while
 * the other two public methods return a column from the first matching row, or "" when no row
 * matches.
 */
package com.edu.logistics.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.edu.logistics.model.ExpressCode;
import com.edu.logistics.model.KuaiDi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class XlsUtil {

	/**
	 * Written only by getContactData and read by getInternationalData and the one-argument
	 * createFileFromInputStream, so it always holds the name of the last asset requested through
	 * getContactData.
	 */
	static String filename = "";

	/**
	 * The name is stored in the static field before delegating because getInternationalData takes
	 * no name parameter and reads the field instead.
	 */
	public static List<KuaiDi> getContactData(Context context, String filename)
			throws BiffException, IOException {
		XlsUtil.filename = filename;
		return getInternationalData(context);
	}

	private static List<KuaiDi> getInternationalData(Context context)
			throws BiffException, IOException {

		// 表格中 快递名称 iconurl 手机号 网址
		List<KuaiDi> data = new ArrayList<KuaiDi>();
		AssetManager am = context.getAssets();
		// A failed asset open is only logged, and the method still goes on to open whatever file
		// is already at the external-storage path, so Workbook.getWorkbook throws if none exists.
		try {
			InputStream inputStream = am.open(filename);
			createFileFromInputStream(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is built the same way as in the copy helper (storage root, "/", asset name), so
		// this opens the file just written.
		String file = Environment.getExternalStorageDirectory().getPath() + "/"
				+ filename;
		Workbook book = Workbook.getWorkbook(new File(file));
		// 获得第一个工作表对象
		Sheet sheet = book.getSheet(0);

		Cell name = sheet.getCell(0, 0);

		// For this asset the four fields sit one column further right (columns 1 to 4 rather than
		// 0 to 3); every other name uses columns 0 to 3.
		if ("kuaidiinter.xls".equals(filename)) {
			// Every row becomes a KuaiDi, including row 0, so a header row in the sheet would also
			// be returned as an entry.
			for (int i = 0; i < sheet.getRows(); i++) {
				Cell companyName = sheet.getCell(1, i);
				Cell iconUrl = sheet.getCell(2, i);
				Cell phoneNumuber = sheet.getCell(3, i);
				Cell hostUrl = sheet.getCell(4, i);

				KuaiDi kuaidi = new KuaiDi(0, "");
				kuaidi.companyName = companyName.getContents();
				kuaidi.picurl = iconUrl.getContents();
				kuaidi.phoneNumuber = phoneNumuber.getContents();
				kuaidi.url = hostUrl.getContents();
				android.util.Log
						.e("getInternationalData", kuaidi.companyName);
				data.add(kuaidi);
			}
		} else {
			for (int i = 0; i < sheet.getRows(); i++) {
				Cell companyName = sheet.getCell(0, i);
				Cell iconUrl = sheet.getCell(1, i);
				Cell phoneNumuber = sheet.getCell(2, i);
				Cell hostUrl = sheet.getCell(3, i);

				KuaiDi kuaidi = new KuaiDi(0, "");
				kuaidi.companyName = companyName.getContents();
				kuaidi.picurl = iconUrl.getContents();
				kuaidi.phoneNumuber = phoneNumuber.getContents();
				kuaidi.url = hostUrl.getContents();
				android.util.Log
						.e("getInternationalData", kuaidi.companyName);
				data.add(kuaidi);
			}
		}
		return data;
	}

	/**
	 * Follows the same copy-and-open steps but leaves the static field untouched. It scans rows
	 * from the top and returns the icon column of the first row whose name contains comName, so
	 * comName "ABC" matches a row named "ABC Express".
	 */
	public static String getComIconUrl(Context context, String filename,
			String comName) throws BiffException, IOException {

		// 表格中 快递名称 iconurl 手机号 网址
		AssetManager am = context.getAssets();
		try {
			InputStream inputStream = am.open(filename);
			createFileFromInputStream(inputStream, filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String file = Environment.getExternalStorageDirectory().getPath() + "/"
				+ filename;
		Workbook book = Workbook.getWorkbook(new File(file));
		// 获得第一个工作表对象
		Sheet sheet = book.getSheet(0);

		Cell name = sheet.getCell(0, 0);

		if ("kuaidiinter.xls".equals(filename)) {
			for (int i = 0; i < sheet.getRows(); i++) {
				Cell companyName = sheet.getCell(1, i);
				Cell iconUrl = sheet.getCell(2, i);
				Cell phoneNumuber = sheet.getCell(3, i);
				Cell hostUrl = sheet.getCell(4, i);

				// Substring match, so the first containing row wins; a null comName makes
				// String.contains throw NullPointerException.
				if (companyName.getContents().contains(comName)) {
					return iconUrl.getContents();
				}
			}
		} else {
			for (int i = 0; i < sheet.getRows(); i++) {
				Cell companyName = sheet.getCell(0, i);
				Cell iconUrl = sheet.getCell(1, i);
				Cell phoneNumuber = sheet.getCell(2, i);
				Cell hostUrl = sheet.getCell(3, i);
				if (companyName.getContents().contains(comName)) {
					return iconUrl.getContents();
				}
			}
		}

		return "";
	}

	/**
	 * 获取快递编码
	 * 
	 * @param context
	 * @param expressname
	 * @return 找到的快递编码，未找到时为空字符串
	 */
	public static String getExpressCode(Context context, String expressname,
			String filename) {

		// Unlike the other readers, this method catches BiffException and IOException and returns
		// "" on failure. It reads code from column 1 and name from column 2 for every file name,
		// with no "kuaidiinter.xls" case.
		AssetManager am = context.getAssets();
		try {
			InputStream inputStream = am.open(filename);
			createFileFromInputStream(inputStream, filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String file = Environment.getExternalStorageDirectory().getPath() + "/"
				+ filename;
		Workbook book;
		try {
			book = Workbook.getWorkbook(new File(file));
			// 获得第一个工作表对象
			Sheet sheet = book.getSheet(0);

			for (int i = 0; i < sheet.getRows(); i++) {
				Cell code = sheet.getCell(1, i);
				Cell name = sheet.getCell(2, i);
				ExpressCode kuaidicode = new ExpressCode();
				kuaidicode.code = code.getContents();
				kuaidicode.name = name.getContents();
				android.util.Log.e("getInternationalData", kuaidicode.name);
				// Returns the code of the first row whose name contains expressname; later rows
				// are not examined.
				if (kuaidicode.name.contains(expressname)) {
					android.util.Log.d("getExpressCode", kuaidicode.name);
					return kuaidicode.code;
				}
			}
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Writes the asset to the external storage root under the static filename, replacing any
	 * existing file, and returns that File, or null on IOException.
	 */
	private static File createFileFromInputStream(InputStream inputStream) {

		try {
			File f = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/" + filename);
			OutputStream outputStream = new FileOutputStream(f);
			byte buffer[] = new byte[1024];
			int length = 0;

			// read returns -1 at end of stream, which ends the loop; each chunk is at most 1024
			// bytes.
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}

			outputStream.close();
			inputStream.close();

			return f;
		} catch (IOException e) {

		}

		return null;

	}

	/**
	 * The filename parameter shadows the static field, so the target name comes from the caller;
	 * otherwise the copy is identical.
	 */
	private static File createFileFromInputStream(InputStream inputStream,
			String filename) {

		try {
			File f = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/" + filename);
			OutputStream outputStream = new FileOutputStream(f);
			byte buffer[] = new byte[1024];
			int length = 0;

			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}

			outputStream.close();
			inputStream.close();

			return f;
		} catch (IOException e) {

		}

		return null;

	}

}
