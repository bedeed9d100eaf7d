/*
 * Displays an ECG report for a recording passed in the launching intent. The user's profile fields
 * are shown as text, and the comma-separated raw samples are filtered, scaled and drawn one by one
 * on an ECG chart. On start-up initData keeps at most the last three chart widths of samples and
 * posts generateReport, whose background task converts each sample with sampleToY and hands it to
 * plotHandler on the main thread. plotHandler stacks each third of the trace in its own vertical
 * band. The share buttons either share a bitmap of the chart layout, or capture it on the main
 * thread and write it into a one-page PDF in the background before sharing that file.
 */
package com.melrenia.wearheart.healthy.presentation;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.dialog.WaitDialog;
import com.melrenia.wearheart.ui.ecg.ECGAllView;
import com.melrenia.wearheart.utils.DetectorState;
import com.melrenia.wearheart.utils.EcgConstants;
import com.melrenia.wearheart.utils.HeartBeatDetector;
import com.melrenia.wearheart.utils.PermissionUtils;
import com.melrenia.wearheart.utils.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import settings.UserSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentationDetailsActivity2 extends BaseActivity implements View.OnClickListener {
    TextView titleView;
    private ECGAllView ecgView;
    private RelativeLayout ecgLayout;
    private Handler plotHandler;
    private TextView timeView;
    private LinearLayout shareButton;
    private WaitDialog loadingDialog;
    /**
     * Message code for plot messages; plotHandler ignores messages with any other code.
     */
    private static final int PLOT_WHAT = 20;
    /**
     * Samples split from rawEcgData; after initData trims them, this holds at most maxPoints * 3
     * entries.
     */
    private String[] ecgPoints = null;
    private String[] trimmedPoints = null;
    private DetectorState ecgData;
    private String heartRate = "";
    private String nickname = "";
    private String height = "";
    private String weight = "";
    private String sex = "";
    private String age = "";
    private String reportDate;
    private TextView nicknameView;
    private TextView sexView;
    private TextView ageView;
    private TextView heightView;
    private TextView weightView;
    private TextView heartRateView;
    private UserSettings settings;

    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    private Handler uiHandler = new Handler();
    /**
     * Points per chart width and also the length of each vertical band, so at most 3 * 1250 = 3750
     * samples are drawn.
     */
    private int maxPoints = 1250;
    /**
     * maxY / scaleDivisor = 300 / 3 = 100 is the height of one band; the chart is split into three
     * bands: 0-100, 100-200 and 200-300.
     */
    private float maxY = 300.0F;
    private int scaleDivisor = 3;
    /**
     * Number of samples sent for plotting; it is also the progress dialog's maximum.
     */
    int pointCount = 0;
    String rawEcgData = "";
    /**
     * Counts every plot message handled and is never reset, so its value picks the band each point
     * is drawn in.
     */
    int plotCount = 0;

    /**
     * 获取可视view的位图
     *
     * @param view view
     * @return Bitmap
     */
    private Bitmap captureView(View view) {
        //获取可视view
        view.clearFocus();
        view.setPressed(false);
        //能够将view生成图片的前提
        boolean willNotCacheDrawing = view.willNotCacheDrawing();
        // A view builds no drawing cache while this flag is set, so it is cleared here and the
        // saved value is restored before returning.
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        // The cache is drawn on a transparent background; if the old background colour differed,
        // the old cache is thrown away so the rebuild uses the new colour.
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        if (color != Color.TRANSPARENT) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // If no cache bitmap was produced, null is returned and the view's caching settings are
        // left changed.
        if (cacheBitmap == null) {
            return null;
        }
        // The result is created from the cache before the cache is destroyed on the next line; the
        // view's original settings are then restored.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCacheDrawing);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    private void bindViews() {
        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleView = findViewById(R.id.public_head_title);
        // Turns the shared header into this screen's title bar and shows its share button.
        titleView.setText(getString(R.string.healthdy_presentation_title));
        timeView = findViewById(R.id.ecg_time);
        shareButton = findViewById(R.id.public_share);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
        findViewById(R.id.pdf_share).setOnClickListener(this);
        findViewById(R.id.presentation_back).setOnClickListener(this);
        findViewById(R.id.presentation_share).setOnClickListener(this);
        ecgLayout = findViewById(R.id.r_ecg_view);
        nicknameView = findViewById(R.id.presentation_user_nickanme);
        sexView = findViewById(R.id.presentation_user_sex);
        ageView = findViewById(R.id.presentation_user_age);
        heightView = findViewById(R.id.presentation_user_height);
        weightView = findViewById(R.id.presentation_user_weight);
        heartRateView = findViewById(R.id.presentation_user_heart);
    }

    /**
     * 解析数据，取出心电原始数据
     *
     * @param result JSON数据
     */
    private void parseEcgResponse(JSONObject result) {
        System.out.println("获取心电 解析数据  result  = " + result);
        try {
            // Reads data.health_data.c_ecg_raw_data; if any key is missing, the exception is only
            // printed and rawEcgData keeps its previous value.
            JSONObject jsonObject = result.getJSONObject("data");
            JSONObject health_data = jsonObject.getJSONObject("health_data");
            rawEcgData = health_data.getString("c_ecg_raw_data");
            System.out.println("获取心电 解析数据  health_data1  = " + rawEcgData);
            System.out.println("获取心电 解析数据  health_data1.lenght  = " + rawEcgData.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    ProgressDialog progressDialog;

    private void generateReport() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIcon(R.drawable.ic_launcher);
        progressDialog.setTitle(getString(R.string.generating_report));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The maximum equals the sample count because ReportGenerateTask reports progress i + 1
        // for sample i, so the bar is full after the last sample.
        progressDialog.setMax(pointCount);
        // Cannot be cancelled, so the dialog stays until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        new ReportGenerateTask(this).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                finish();
                break;
            case R.id.public_share:
                // Without storage permission, the dialog sends the user to this app's settings
                // page instead of requesting the permission here.
                if (PermissionUtils.hasStoragePermission(this)) {
                    System.out.println("SD卡权限 已获取");
                    StringUtils2.shareImage(captureView(ecgLayout), this);
                } else {
                    System.out.println("SD卡权限 未获取");
                    showPermissionDialog(getString(R.string.setting_dialog_storage));
                }
                break;
            case R.id.pdf_share:
                // The PDF path: ReportShareTask captures the chart, writes it to reportDir and
                // shares the file.
                if (PermissionUtils.hasStoragePermission(this)) {
                    System.out.println("SD卡权限 已获取");
                    ReportShareTask task = new ReportShareTask(this);
                    task.execute();
                } else {
                    System.out.println("SD卡权限 未获取");
                    showPermissionDialog(getString(R.string.setting_dialog_storage));
                }
                break;
            case R.id.presentation_back:
                finish();
                break;
            case R.id.presentation_share:
                if (PermissionUtils.hasStoragePermission(this)) {
                    System.out.println("SD卡权限 已获取");
                    ReportShareTask task = new ReportShareTask(this);
                    // Shares the captured chart image, the same as the header share button.
                    StringUtils2.shareImage(captureView(ecgLayout), this);
                } else {
                    System.out.println("SD卡权限 未获取");
                    showPermissionDialog(getString(R.string.setting_dialog_storage));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_details2);

        // The wake lock is only created here; onResume acquires it and onPause releases it, so the
        // screen stays on only while this screen is in front.
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");

        settings = new UserSettings(this);
        // Views must be bound and settings created before initData, which writes into the text
        // views and reads the unit setting. plotHandler must exist before the posted report
        // generation starts sending messages.
        bindViews();
        initEcgView();
        initPlotHandler();
        initData();
        ecgData = new DetectorState();
    }

    @Override
    protected void onDestroy() {
        // Drops queued plot messages so none reach the chart after the activity is gone.
        plotHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both known request codes only log whether the permission was granted; no share is
        // retried.
        switch (requestCode) {
            case 103:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("拍照权限 回调允许");
                } else {
                    System.out.println("拍照权限 回调拒绝");
                }
                break;
            case 102:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("SD卡权限 回调允许");
                } else {
                    System.out.println("SD卡权限 回调拒绝");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    double sampleToY(int sample) {
        // The raw integer sample is scaled by a fixed factor and passed through three
        // HeartBeatDetector filters in this order before being mapped to screen Y.
        double value = sample * 3300.0 / 1.638E06 * 64.0;
        value = HeartBeatDetector.iirFilter(value);
        value = HeartBeatDetector.medianFilter(value);
        value = (float) HeartBeatDetector.lowPassFir(value);

        // Wear way 1 flips the waveform's sign.
        if (settings.getWearWay() == 1)
            value = -value;

        // Centres the value in a 100-unit band: y = 300 / 3 / 2 - value * 100 * ECG_SCALE, so a
        // filtered value of 0 gives y = 50. plotHandler then adds the band offset, giving 250 in
        // the first band.
        double y = maxY / scaleDivisor / 2F - value * maxY / scaleDivisor * EcgConstants.ECG_SCALE;
        return y;
    }

    /**
     * onPreExecute runs on the main thread and captures the chart into reportBitmap.
     * doInBackground then writes the PDF and shares it, and onPostExecute hides the wait dialog.
     */
    class ReportShareTask extends AsyncTask<Void, Integer, Integer> {
        private Context context = null;

        ReportShareTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Void... strings) {
            saveReportPdf();
            // This must match the file that saveReportPdf writes: reportDir/reportDate.pdf.
            String name = reportDir + "/" + reportDate + ".pdf";
            System.out.println("需要分享的文件名字 = " + name);
            StringUtils2.shareFile(name, PresentationDetailsActivity2.this);
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            loadingDialog.hideWait();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPreExecute() {
            reportBitmap = captureView(ecgLayout);
            loadingDialog.showPrompt(getString(R.string.loading0));
        }
    }

    /**
     * Set by ReportShareTask.onPreExecute and read by saveReportPdf; it is null if captureView
     * could not build the bitmap.
     */
    Bitmap reportBitmap;
    /**
     * Reports are stored under the external storage root, one file per report date.
     */
    String reportDir = Environment.getExternalStorageDirectory()
            + "/wear_heart/report";

    public void saveReportPdf() {
        WindowManager wm = (WindowManager) getSystemService(
                Context.WINDOW_SERVICE);
        float width = wm.
                getDefaultDisplay().getWidth();    // 获得屏幕宽度
        float height = wm.
                getDefaultDisplay().getHeight();// 获得屏幕高度
        System.out.println("得到尺寸是 = width = " + width);
        System.out.println("得到尺寸是 = height = " + height);
        File file;
        FileOutputStream fout = null;
        // Writes the view that ReportShareTask captured on the main thread in onPreExecute.
        System.out.println("Rotating an Image");
        Document document = new Document();
        // The page is exactly the screen's pixel width and height, so a capture of a view no
        // larger than the screen fits on one page.
        document.setPageSize(new Rectangle(width, height));    // 设置PDF文档的高宽
        try {
            File pdfDir = new File(reportDir);
            if (!pdfDir.exists()) {
                // mkdirs also creates the missing parent folder wear_heart.
                pdfDir.mkdirs();
            }
            // The file is named after the report date, so saving the same report again overwrites
            // it.
            file = new File(pdfDir, reportDate + ".pdf");
            try {
                fout = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            PdfWriter
                    .getInstance(document, fout);
            document.open();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, and the quality argument of 100 has no effect for this format.
            reportBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image img = null;
            img = Image.getInstance(stream.toByteArray());
            img.setAlignment(Image.ALIGN_CENTER);

            // The image is added once at its own size and centred; its bytes come from the
            // compressed bitmap.
            document.add(img);
        } catch (DocumentException de) {
            System.err.println(de.getMessage());
        } catch (IOException ioe) {
            System.err.println(ioe.getMessage());
        }

        // Runs even after a caught exception, so the document is always closed.
        document.close();
    }

    void initEcgView() {
        ecgView = findViewById(R.id.input_ecg_view);
        // The chart holds maxPoints points and the Y range maxY, which matches the three 100-unit
        // bands used by plotHandler.
        ecgView.setMaxPointAmount(maxPoints);
        ecgView.setMaxYNumber(maxY);
        ecgView.setRemovedPointNum(20);
        ecgView.setEveryNPoint(5);
        ecgView.setEffticeValue(50);
        ecgView.setEveryNPointRefresh(1);
        ecgView.setTitle("");
    }

    void initPlotHandler() {
        //按绘制序号对Y轴坐标补偿后，把点显示在心电图上
        plotHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Worked example: sampleToY gives 50, deta = 100, and the first band adds 200,
                // giving 250. The second band adds 100, giving 150. The third band adds nothing,
                // giving 50.
                if (msg.what == PLOT_WHAT) {
                    int ecg = msg.arg2;
                    int deta = (int) (maxY / scaleDivisor);
                    /**Y轴坐标补偿 ，第一套心电图数据*/

                    if (plotCount >= 0 && plotCount <= 20) {
                        ecg = 250;
                    } else if (plotCount > 20 && plotCount <= 50) {
                        ecg = 285;
                    } else if (plotCount > 50 && plotCount <= 70) {
                        ecg = 250;
                    } else if (plotCount > 70 && plotCount <= maxPoints) {
                        // The first band runs to plotCount 1250 inclusive, is shifted up by 200
                        // and is clamped to 200-300.
                        ecg += deta * 2;
                        if (ecg > 300)
                            ecg = 300;
                        else if (ecg < 200)
                            ecg = 200;
                    }
                    /**Y轴坐标补偿 ，第二套心电图数据*/

                    if (plotCount > maxPoints&&plotCount <= maxPoints * 2) {
                        // The second band covers plotCount 1251 to 2500, is shifted by 100 and is
                        // clamped to 100-200.
                        ecg += deta;
                        if (ecg > 200)
                            ecg = 200;
                        else if (ecg < 100)
                            ecg = 100;
                    } else if (plotCount > maxPoints * 2 && plotCount <= maxPoints * 3) {
                        // The third band covers plotCount 2501 to 3750, is not shifted and is
                        // clamped to 0-100.
                        if (ecg > 100) {
                            ecg = 100;
                        } else if (ecg < 0) {
                            ecg = 0;
                        }
                    }
                    // Messages beyond three widths are counted but not drawn.
                    if (plotCount <= maxPoints * 3)
                        ecgView.setLinePoint(ecg);
                    plotCount++;
                }
                super.handleMessage(msg);
            }
        };
    }

    void initData() {
        loadingDialog = new WaitDialog(this);
        Bundle bundle = getIntent().getExtras();
        // The intent extras must carry all these keys; a sex of "0" shows boy, and any other value
        // shows girl.
        rawEcgData = bundle.getString("presentation_put_ecg_data");
        reportDate = bundle.getString("presentation_put_date");
        heartRate = bundle.getString("USER_PUT_HEART");
        nickname = bundle.getString("USER_PUT_NICKNAME");
        height = bundle.getString("USER_PUT_HEIGHT");
        weight = bundle.getString("USER_PUT_WEIGHT");
        sex = bundle.getString("USER_PUT_SEX");
        age = bundle.getString("USER_PUT_AGE");
        timeView.setText(": " + reportDate);
        nicknameView.setText(": " + nickname);
        if (sex.equals("0")) {
            sexView.setText(": " + getString(R.string.boy));
        } else {
            sexView.setText(": " + getString(R.string.girl));
        }
        ageView.setText(": " + age);
        // Height and weight are shown only when they are not null, not empty and not the text
        // "null". In imperial mode they are converted to inches and pounds.
        if (height != null && !height.equals("") && !height.equals("null")) {
            if (settings.isMetric()) {
                heightView.setText(": " + height + getString(R.string.centimeter));
            } else {
                heightView.setText(": " + StringUtils2.cmToInches(height) + getString(R.string.unit_in));
            }
        }

        if (weight != null && !weight.equals("") && !weight.equals("null")) {
            if (settings.isMetric()) {
                weightView.setText(": " + weight + getString(R.string.kg));
            } else {
                weightView.setText(": " + StringUtils2.kgToLb(weight) + getString(R.string.unit_lb));
            }
        }
        heartRateView.setText(": " + heartRate + "bpm");

        if (!rawEcgData.equals("")) {
            ecgPoints = rawEcgData.split(",");
            pointCount = ecgPoints.length;
            // Keeps only the last 3750 samples. For example, with 5000 samples, indexes 1250 to
            // 4999 are copied to 0 to 3749.
            if (ecgPoints.length > maxPoints * 3) {
                pointCount = maxPoints * 3;
                trimmedPoints = new String[pointCount];
                for (int i = ecgPoints.length - maxPoints * 3; i < ecgPoints.length; i++) {
                    trimmedPoints[i - (ecgPoints.length - maxPoints * 3)] = ecgPoints[i];
                }
                ecgPoints = trimmedPoints;
            }
            // Report generation starts 100 ms later from the main thread's handler, after onCreate
            // has returned, rather than during view setup.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    generateReport();
                }
            }, 100);
        } else {
            Toast.makeText(this, getString(R.string.no_ecg_data),
                    Toast.LENGTH_SHORT).show();
        }

    }

    void plotSample(int sample) {
        // Called on the background thread; the point reaches the chart through plotHandler,
        // created on the main thread in onCreate. The Y value is truncated to an int in arg2.
        double y = sampleToY(sample);
        Message msg = new Message();
        msg.what = PLOT_WHAT;
        msg.arg2 = (int) y;
        plotHandler.sendMessage(msg);
    }

    void showPermissionDialog(String message) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_prompt))
                .setMessage(message).setPositiveButton(getString(R.string.setting_dialog_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Opens the system details page for this app's own package, where
                        // permissions can be granted; Cancel only closes the dialog.
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.setting_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    class ReportGenerateTask extends AsyncTask<Void, Integer, Integer> {
        private Context context = null;

        ReportGenerateTask(Context context) {
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Void... strings) {
            // Every token must be a plain integer; a token that Integer.valueOf cannot parse
            // throws and ends the loop early.
            for (int i = 0; i < pointCount; i++) {
                plotSample(Integer.valueOf(ecgPoints[i]));
                publishProgress(i);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            Toast.makeText(context, getString(R.string.report_generation_completed),
                    Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress is reported as i + 1, so the last sample sets the bar to pointCount, its
            // maximum.
            progressDialog.setProgress(values[0] + 1);
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the loop starts; onPostExecute dismisses it after
            // the completion toast.
            progressDialog.show();
        }
    }
}
