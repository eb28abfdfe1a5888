/*
 * Lets a logged-in user report a bike by device number, an optional text note and a cropped photo,
 * then posts them as one multipart request. The device number is typed or comes from the QR
 * scanner, whose result returns through the same request code as an album pick. A photo comes from
 * the album or the camera and goes to the system crop screen. The returned bitmap is saved to a
 * file, and commint uploads that file by its path. State passes between these steps in fields:
 * tempUri holds the image being cropped, imagePath the saved file, and ifimg marks that a photo
 * step has finished.
 */
package com.az.flyelblock.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.az.flyelblock.R;
import com.az.flyelblock.scantwocode.CaptureActivity;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.PreferenceUtil;
import com.az.flyelblock.utils.Toast;
import com.az.flyelblock.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBikeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rebuilt on each submit; holds the multipart body fields for the upload.
     */
    RequestParams params;
    private ImageView imgback, imgPohto,imgScan;
    private TextView tvCommint;
    private EditText edSBH, edConent;
    private String feetbackUpURL = HttpURL.URL_UPBACK;
    /**
     * Empty until setImageToView saves a cropped photo, and reset to empty after a successful
     * upload.
     */
    private String imagePath = "";//图片存储路径
    private File imgUP;//图片
    private String edSBHStr, edConentStr;
    private String scanResult;
    private String userTel;

    /**
     * Photo flag: 0 until a camera or crop result arrives, then 1; commint refuses to submit while
     * it is 0.
     */
    private int ifimg = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        // An empty stored phone number means no one is logged in; commint checks this before
        // anything else.
        userTel = PreferenceUtil.getInstance(this).getUserTel("");
        initView();
        ifimg = 0;
    }
    //上传图片Dialog
    private void showChoosePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择方式");
        String[] items = {"选择本地照片", "拍照"};
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {// 点击事件
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item positions 0 and 1 equal CHOOSE_PICTURE and TAKE_PICTURE, so the clicked
                // index serves directly as the request code.
                switch (which) {                //获取当前选择项
                    case CHOOSE_PICTURE:
                        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        break;
                    case TAKE_PICTURE:
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // tempUri is static and keeps this file so the TAKE_PICTURE branch of
                        // onActivityResult can hand it to the crop step instead of reading a URI
                        // from the result intent.
                        tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                        // 将拍照所得的相片保存到SD卡根目录
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    //接受返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the form keeps its previous device number
        // and photo.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_PICTURE:
                    // Scanner results and album picks both return as CHOOSE_PICTURE. An intent
                    // whose string form is exactly "Intent { (has extras) }" carries only extras
                    // and no data URI, so it is treated as a scan and its "result" extra is read.
                    if (data.toString().equals("Intent { (has extras) }")) {
                        scanResult = data.getExtras().getString("result");
                        //判断是否为指定规则的设备号
                        try {
                            // A scanned text such as "...m=ABC123" splits into two parts and keeps
                            // "ABC123", and text without "m=" is used as is. If "m=" appears twice
                            // the split gives three parts. A text ending in "m=" gives one part,
                            // because split drops the trailing empty string. Both of those cases
                            // fall back to the manual-entry prompt.
                            if (scanResult != null && scanResult.contains("m=")) {
                                String[] s = scanResult.split("m=");
                                if (s.length == 2) {
                                    String mScanResultStr = s[1];
                                    edSBH.setText(mScanResultStr);
                                } else {
                                    edSBH.setText("无法获取设备号，请手动输入");
                                }
                            } else {
                                edSBH.setText(scanResult);
                            }
                        } catch (Exception e) {
                           e.printStackTrace();
                            edSBH.setText("无法获取设备号，请手动输入");
                        }
                        // Returns here so a scan result never reaches the crop step below.
                        return;
                    }
                    // Album picks go straight to cropping; ifimg is set only when the crop result
                    // comes back.
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                    break;
                case TAKE_PICTURE:
                    // The flag is set before cropping, so if the crop is cancelled the flag stays
                    // 1 while imagePath is unchanged.
                    ifimg = 1;
                    startPhotoZoom(tempUri);
                    break;
                case CROP_SMALL_PICTURE:
                    // Set even when data is null; if no image was saved, commint then sends an
                    // empty file field.
                    ifimg = 1;
                    if (data != null) {
                        setImageToView(data);
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * CHOOSE_PICTURE is also the scanner's request code (see onClick), which is why
     * onActivityResult inspects the returned intent.
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    private static final int CROP_SMALL_PICTURE = 2;
    /**
     * Static, so it is shared by all instances of this class; it holds the camera output file or
     * the URI being cropped.
     */
    protected static Uri tempUri;
    //调用裁剪
    protected void startPhotoZoom(Uri uri) {
        // A null URI is only logged; the crop intent is still built and started with it.
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }
        tempUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With return-data set, the cropped bitmap comes back in the result's "data" extra, which
        // setImageToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);

    }
    /**
     * Shows the cropped bitmap and writes it under the external storage root, named by the current
     * millisecond time so each save gets a new name. The path Utils.savePhoto returns becomes
     * imagePath for the upload. If the result has no extras, nothing changes.
     */
    protected void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            imgPohto.setImageBitmap(photo);
            imagePath = Utils.savePhoto(photo, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Checks login, then the device number, then the photo flag, showing a toast and stopping at
     * the first failure. Only after all three pass does it build the request and post it to the
     * feedback URL.
     */
    private void commint() {
        if (userTel != null && !userTel.equals("")) {
            edSBHStr = edSBH.getText().toString().trim();
            edConentStr = edConent.getText().toString().trim();
            // trim runs first, so a device number made only of spaces counts as empty.
            if (edSBHStr != null && !edSBHStr.equals("")) {
                if (ifimg == 1) {
                    // With a saved image the file itself is attached. Otherwise an empty string
                    // goes in the file field, so the other fields are still sent.
                    if (imagePath != null && !imagePath.equals("")) {
                        imgUP = new File(imagePath);
                        params = new RequestParams();
                        params.addBodyParameter("UserId", userTel);
                        params.addBodyParameter("file", imgUP);
                        params.addBodyParameter("title", "举报违停");
                        params.addBodyParameter("content", edConentStr);
                        params.addBodyParameter("deviceNo", edSBHStr);
                    } else {
                        params = new RequestParams();
                        params.addBodyParameter("UserId", userTel);
                        params.addBodyParameter("file", "");
                        params.addBodyParameter("title", "举报违停");
                        params.addBodyParameter("content", edConentStr);
                        params.addBodyParameter("deviceNo", edSBHStr);
                    }
                    HttpUtils mUtils = new HttpUtils();
                    mUtils.send(HttpRequest.HttpMethod.POST, feetbackUpURL, params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Toast.makeText(ReportBikeActivity.this, "提交失败请检查网络后重试！", 1500).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Success is judged by the response text containing the substring 成功,
                            // not by a parsed field; the server's Message is shown in both
                            // branches.
                            if (!responseInfo.result.equals(null) && responseInfo.result.contains("成功")) {

                                // If parsing throws JSONException, the reset, the toast and finish
                                // are all skipped, and the screen stays open with no message.
                                try {
                                    JSONObject hObject = new JSONObject(responseInfo.result);
                                    String mMessage = hObject.optString("Message");
                                    edSBH.setText("");
                                    edConent.setText("");
                                    imagePath = "";
                                    imgPohto.setImageDrawable(getResources().getDrawable(R.drawable.takephoto));
                                    Toast.makeText(ReportBikeActivity.this, mMessage, 1500).show();
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    JSONObject hObject = new JSONObject(responseInfo.result);
                                    String eMessage = hObject.optString("Message");
                                    Toast.makeText(ReportBikeActivity.this, eMessage, 1500).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                        }
                    });
                } else {
                    Toast.makeText(ReportBikeActivity.this, "上传照片后才可以提交", 1500).show();
                }
            } else {
                Toast.makeText(ReportBikeActivity.this, "输入设备号后才可以提交", 1500).show();
            }
        } else {
            // When not logged in, the user is sent to the login screen and the other fields are
            // not checked.
            Toast.makeText(ReportBikeActivity.this, "您未登录，请先登录在提交！", 1500).show();
            CommonUtil.gotoActivity(ReportBikeActivity.this, LoginActivity.class, true);
        }
    }

    private void initView() {
        imgback = (ImageView) findViewById(R.id.image_back_report);
        imgScan = (ImageView) findViewById(R.id.img_scan_code_report);
        imgPohto = (ImageView) findViewById(R.id.img_photo_reportBike);
        tvCommint = (TextView) findViewById(R.id.tv_commint_report);
        edSBH = (EditText) findViewById(R.id.ed_code_report);
        edConent = (EditText) findViewById(R.id.ed_conent_report);
        tvCommint.setOnClickListener(this);
        imgback.setOnClickListener(this);
        imgScan.setOnClickListener(this);
        imgPohto.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_scan_code_report: {
                // Uses CHOOSE_PICTURE as its request code, so the scanned text comes back through
                // the extras check in onActivityResult.
                Intent intent = new Intent(ReportBikeActivity.this, CaptureActivity.class);
                startActivityForResult(intent, CHOOSE_PICTURE);
            }
            break;
            case R.id.image_back_report:
                Log.e("imgPohto", "" + imgPohto.toString());
                finish();
                break;
            case R.id.img_photo_reportBike:
                showChoosePicDialog();
                break;
            case R.id.tv_commint_report:
                commint();
                break;
            default:
                break;

        }
    }

}
