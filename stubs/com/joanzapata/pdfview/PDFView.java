/*
 * Stand-in for the android-pdfview PDFView (a PDF renderer that can't be had here): a View that takes
 * the file to show and reads its page count; it draws no pages.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

	private int mPageCount;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/** 已加载文件的页数 */
	public int getPageCount() {
		return mPageCount;
	}

	public class Configurator {

		private final File mConfigFile;

		private Configurator(File file) {
			mConfigFile = file;
		}

		public Configurator enableSwipe(boolean enableSwipe) {
			// The flag is ignored and this stub has no swiping; android-pdfview uses it to turn
			// page swiping on or off.
			return this;
		}

		public void load() {
			mPageCount = countPages(mConfigFile);
			invalidate();
		}
	}

	private static int countPages(File file) {
		try {
			byte[] bytes = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int off = 0;
				for (int n; off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) != -1;) {
					off += n;
				}
			} finally {
				in.close();
			}
			Matcher matcher = PAGE.matcher(new String(bytes, "ISO-8859-1"));
			int count = 0;
			while (matcher.find()) {
				count++;
			}
			return count;
		} catch (IOException e) {
			return 0;
		}
	}
}
