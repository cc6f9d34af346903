/*
 * Downloads a PDF from the URL given in the launching intent into a temporary file on external
 * storage, then shows it in a PDFView. onCreate reads the url, id and title extras and sets up the
 * title bar. It then calls loadPdf, which streams the download on a new thread while the loading
 * dialog is shown. Both outcomes return to the UI thread through runOnUiThread: success calls
 * showPdf on the saved file, failure deletes any partial file and shows a toast. tempFile is
 * shared between the worker thread and showPdf.
 */
package com.garronix.ygcar.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.joanzapata.pdfview.PDFView;
import com.garronix.ygcar.R;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 显示pdf文件
 */
public class ActivityPdfView extends ThemeActivity {
    /**
     * getStringExtra returns null for a missing extra, so these empty defaults are replaced by
     * null in that case.
     */
    private String pdfUrl = "";// pdf的下载地址
    private String pdfId = "";//pdf的id

    private String pdfTitle = "";//请求参数带过来的标题

    /**
     * Set by the download thread once the path check passes, then read by showPdf on the UI
     * thread.
     */
    private File tempFile;

    private PDFView mPdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        hideActionBar();
        pdfUrl = getIntent().getStringExtra("url");
        pdfId = getIntent().getStringExtra("id");
        pdfTitle = getIntent().getStringExtra("title");
        initView();

        // initView must run first, because showPdf uses the mPdfView it looks up.
        loadPdf();
    }

    private void initView(){
        TextView titleTv =  (TextView) findViewById(R.id.actionbar_textview_title);
        ImageButton backBtn = (ImageButton) findViewById(R.id.actionbar_btn_back);

        titleTv.setText(pdfTitle);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPdfView = (PDFView) findViewById(R.id.pdfView);
    }

    private void loadPdf(){
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File reportDir = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/autotrade/image");
                    // An id of "42", for example, gives checkReport_42.temp inside reportDir.
                    File reportFile = new File(reportDir, "checkReport_" + pdfId + ".temp");
                    // Compares canonical paths so an id that resolves outside reportDir is
                    // rejected. The throw jumps to the catch below, which shows the failure toast.
                    if (!reportFile.getCanonicalPath().startsWith(
                            reportDir.getCanonicalPath() + File.separator)) {
                        throw new IOException("Invalid pdf id: " + pdfId);
                    }
                    // Assigned only after the check, so the failure cleanup can only delete a file
                    // inside reportDir.
                    tempFile = reportFile;
                    // The mkdirs result is ignored. If the directory can't be created,
                    // FileOutputStream throws and the catch handles it.
                    tempFile.getParentFile().mkdirs(); // 建立中间目录

                    // 打开url，取得实际实体
                    URL url = new URL(pdfUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    OutputStream out = null;
                    try {
                        InputStream input = conn.getInputStream();

                        out = new FileOutputStream(tempFile);

                        // 下载文件
                        byte[] bytes = new byte[4086];
                        int length = 0;
                        // read can return fewer bytes than the buffer holds, so only length bytes
                        // are written each time; -1 marks the end.
                        while ((length = input.read(bytes)) != -1) {
                            out.write(bytes, 0, length);
                        }

                        input.close();
                        out.flush();
                    } finally { // 出错时也关闭文件和连接
                        if (out != null) {
                            out.close();
                        }
                        conn.disconnect();
                    }
                    // Success reaches here only after the finally has closed the file, so showPdf
                    // reads a complete file.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelLoadingDialog();
                            showPdf();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // tempFile is still null if the failure happened before the path check passed.
                    if (tempFile != null && tempFile.exists()) {
                        // 下载失败时，有可能会建立空文件
                        tempFile.delete();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cancelLoadingDialog();
                            ToastUtils.show(ActivityPdfView.this, "读取检测报告失败");
                        }
                    });
                }
            }
        }).start();
    }

    private void showPdf(){
        // Renders from the local temp file rather than the URL, with page swiping enabled.
        mPdfView.fromFile(tempFile).enableSwipe(true).load();
    }
}
