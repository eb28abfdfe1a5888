/*
 * Lets a logged-in user report a private lock by typing or scanning a device number and attaching
 * a photo, then posts both to the feedback endpoint. The photo comes from the gallery or the
 * camera and goes through the system crop activity. The cropped bitmap is shown in the image view
 * and passed to Utils.savePhoto, whose return value becomes imagePath. Request codes route each
 * startActivityForResult call to its branch in onActivityResult. The fields ifimg, imagePath and
 * tempUri carry state from those results to commint, which needs a stored phone number, a
 * non-blank device number and ifimg equal to 1.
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

/**
 * @Title: PrivateLockActivity.java
 * @Package com.az.flyelblock.activity
 * @Description: 私锁私用-功能界面
 */
public class PrivateLockActivity extends BaseActivity {
    /**
     * These two request codes are also the dialog item indexes in showChoosePicDialog, so item 0
     * opens the gallery and item 1 opens the camera.
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    private static final int CROP_SMALL_PICTURE = 2;
    private static final int SHOW_BIKE_NO = 3;    //设备二维码扫描成功，显示自行车编号返回结果
    /**
     * Holds the camera output file before capture, then is overwritten by startPhotoZoom with
     * whichever URI is being cropped; being static, it is shared by every instance of this
     * activity.
     */
    protected static Uri tempUri;

    String edPZHStr;//设备号
    String userTel;//手机号
    private TextView tvsubmit;
    private ImageView imgscan;
    private EditText edcode;
    private ImageView imgphoto;
    private ImageView imgback;
    /**
     * Stays empty until setImageToView saves a cropped bitmap, and is cleared again after a
     * successful submit.
     */
    private String imagePath = "";//上传图片地址
    private File imgUP;
    /**
     * Set to 1 as soon as a gallery, camera or crop request returns OK, so it can be 1 even when
     * the crop was later cancelled and imagePath is still empty.
     */
    private int ifimg = 0;//判断是否有上传的图片
    RequestParams params;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_lock);
        // The default is an empty string, so an empty value here is what commint treats as not
        // logged in.
        userTel = PreferenceUtil.getInstance(PrivateLockActivity.this).getUserTel("");//用户手机号
        initView();
        ifimg = 0;
    }


    private void initView() {
        tvsubmit = (TextView) findViewById(R.id.tv_submit);
        imgscan = (ImageView) findViewById(R.id.img_scan_lock);
        edcode = (EditText) findViewById(R.id.ed_code_report);
        imgphoto = (ImageView) findViewById(R.id.img_photo);
        imgback = (ImageView) findViewById(R.id.image_back_private_lock);
        tvsubmit.setOnClickListener(this);
        imgscan.setOnClickListener(this);
        imgphoto.setOnClickListener(this);
        imgback.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit://提交
                commint();
                break;
            case R.id.image_back_private_lock://返回
                finish();
                break;
            case R.id.img_scan_lock:
                Intent intent = new Intent(this, CaptureActivity.class);
                // The scanner's answer comes back to onActivityResult under SHOW_BIKE_NO.
                startActivityForResult(intent, SHOW_BIKE_NO);
                break;
            case R.id.img_photo:
                showChoosePicDialog();
                break;
        }
    }

    /**
     * Checks run in a fixed order: login first, then the device number, then the photo flag; only
     * the first failing check shows its message. A missing login also opens LoginActivity.
     */
    private void commint() {

        if (userTel != null && !userTel.equals("")) {
            edPZHStr = edcode.getText().toString().trim();

            if (edPZHStr != null && !edPZHStr.equals("")) {
                if (ifimg == 1) {//表示图片有上传
                    // If a photo was picked but no file was saved, the request is still sent, with
                    // an empty string in place of the file.
                    if (imagePath != null && !imagePath.equals("")) {
                        imgUP = new File(imagePath);
                        params = new RequestParams();
                        params.addBodyParameter("UserId", userTel);
                        params.addBodyParameter("file", imgUP);
                        params.addBodyParameter("title", "私锁私用");
                        params.addBodyParameter("deviceNo", edPZHStr);

                    } else {
                        params = new RequestParams();
                        params.addBodyParameter("UserId", userTel);
                        params.addBodyParameter("file", "");
                        params.addBodyParameter("title", "私锁私用");
                        params.addBodyParameter("deviceNo", edPZHStr);
                    }

                    HttpUtils mUtils = new HttpUtils();
                    // The reply arrives asynchronously on the callback; the activity stays open
                    // until a success reply calls finish.
                    mUtils.send(HttpRequest.HttpMethod.POST, HttpURL.URL_UPBACK, params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Toast.makeText(PrivateLockActivity.this, "提交失败请检查网络后重试！", 1500).show();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Any body without the success text 成功 counts as a failure and its
                            // Message field is shown. A body that is not JSON only prints a stack
                            // trace, so the user sees no message.
                            if (responseInfo.result.equals(null) || !responseInfo.result.contains("成功")) {
                                try {
                                    String eMessage = new JSONObject(responseInfo.result).optString("Message");
                                    Toast.makeText(PrivateLockActivity.this, eMessage, 1500).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    String mMessage = new JSONObject(responseInfo.result).optString("Message");
                                    // Input and path are cleared before finish, so nothing from
                                    // this submission is left on screen.
                                    edcode.setText("");
                                    imagePath = "";
                                    Toast.makeText(PrivateLockActivity.this, mMessage, 1500).show();
                                    finish();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                } else {
                    Toast.makeText(PrivateLockActivity.this, "上传照片后才可以提交", 1500).show();
                }
            } else {
                Toast.makeText(PrivateLockActivity.this, "输入设备号后才可以提交", 1500).show();
            }


        } else {
            Toast.makeText(PrivateLockActivity.this, "您未登录，请先登录在提交！", 1500).show();
            CommonUtil.gotoActivity(PrivateLockActivity.this, LoginActivity.class, true);
        }

    }

    private void showChoosePicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择方式");
        // The order of these labels must match CHOOSE_PICTURE (0) and TAKE_PICTURE (1), because
        // the click handler switches on the item index.
        String[] items = {"选择本地照片", "拍照"};
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case CHOOSE_PICTURE:
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        break;
                    case TAKE_PICTURE:
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes to image.jpg at the external storage root. The
                        // TAKE_PICTURE result branch then crops tempUri rather than reading
                        // anything from the returned intent.
                        tempUri = Uri.fromFile(new File(Environment
                                .getExternalStorageDirectory(), "image.jpg"));
                        // 将拍照所得的相片保存到SD卡根目录
                        openCameraIntent
                                .putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 表示处理完成后，把处理后的图片显示出来
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so ifimg and the current picture stay as they were.
        if (resultCode == RESULT_OK) {// 表示已经从相册选择照片或照相机照完相片
            switch (requestCode) {
                case CHOOSE_PICTURE:// 选择本地照片
                    ifimg = 1;
                    // The gallery hands back the chosen image as the intent's data URI, and that
                    // URI goes straight to the crop step.
                    startPhotoZoom(data.getData());
                    break;
                case TAKE_PICTURE:// 拍照
                    ifimg = 1;
                    startPhotoZoom(tempUri);
                    break;
                case CROP_SMALL_PICTURE:// 裁切picture
                    // Only a crop result that carries data is displayed and saved; without data,
                    // ifimg is still set.
                    ifimg = 1;
                    if (data != null) {
                        setImageToView(data);
                    }
                    break;
                case SHOW_BIKE_NO://扫码成功后接收返回结果

                    // Only an intent whose string form is exactly this text, meaning it has extras
                    // and no action, data or component, is read as a scan. Any other intent is
                    // sent to the crop step with its data URI.
                    if (data.toString().equals("Intent { (has extras) }")) {//判断data是否为空，避免应用退出
                        String scanResult = data.getExtras().getString("result");
                        try {
                            // Example: "xm=123" splits into ["x", "123"], so the field gets 123.
                            // Text with "m=" twice splits into three parts and gets the
                            // placeholder message. Text without "m=" is copied as is.
                            if (scanResult != null && scanResult.contains("m=")) {
                                String[] s = scanResult.split("m=");
                                edcode.setText(s.length == 2 ? s[1] : "无法获取设备号，请手动输入");
                            } else {
                                edcode.setText(scanResult);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            edcode.setText("无法获取设备号，请手动输入");
                        }
                    } else {
                        startPhotoZoom(data.getData());
                    }
                    break;
            }
        }

    }

    /**
     * Records the URI in tempUri and always launches the crop activity; a null URI is only logged.
     */
    protected void startPhotoZoom(Uri uri) {
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }
        tempUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是裁剪框宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪后生成图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * Shows the returned bitmap and stores the path of its saved copy in imagePath; if the extras
     * are missing, neither the view nor the path changes.
     */
    protected void setImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            imgphoto.setImageBitmap(photo);// 把图片显示出来
            // The file name is the current time in milliseconds, so each crop is saved under a new
            // name.
            imagePath = Utils.savePhoto(photo,
                    Environment.getExternalStorageDirectory()
                            .getAbsolutePath(),
                    String.valueOf(System.currentTimeMillis()));
        }
    }

}
