/*
 * Screen for reporting a faulty bike: the user toggles eight fault checkboxes, enters or scans a
 * device number, attaches a cropped photo and posts it all to the feedback URL. Each checkbox
 * writes a fixed label into its own Str field, and commint joins those fields into the request
 * title. Album and camera results pass through onActivityResult into startPhotoZoom, whose crop
 * result returns to onActivityResult and is saved by setImageToView into imagePath. Scanner
 * results also return through onActivityResult, under SHOW_BIKE_NO, and fill the device number
 * field.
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

public class GetOutOfLineActivity extends BaseActivity implements View.OnClickListener {
	/* 用来标识请求照相功能的activity */
	protected static final int CHOOSE_PICTURE = 0;
	/**
	 * Request codes for startActivityForResult; CHOOSE_PICTURE and TAKE_PICTURE also equal the
	 * item positions in the chooser dialog, so the dialog's which index is switched on with them
	 * directly.
	 */
	private static final int SHOW_BIKE_NO = 3;
	protected static final int TAKE_PICTURE = 1;
	private static final int CROP_SMALL_PICTURE = 2;
	/**
	 * Holds the camera's output file, and is then overwritten by startPhotoZoom with the uri being
	 * cropped.
	 */
	protected static Uri tempUri;
	private EditText edPZH, edContent;
	private TextView tvCommint;
	private String edPZHStr, edContentStr;
	private String userTel;
	private String bellStr = "", tyreStr = "", privateStr = "", otherStr = "", pedalStr = "", twocodeStr = "",
			getoutoflineStr = "", brakeStr = "", lockStr = "", allStr = "";
	/**
	 * Each Str field is either empty or the fixed label of its checkbox, and a click flips between
	 * the two; StrAll is their concatenation in checkbox order with no separator, so ticking boxes
	 * 1 and 3 gives the two labels run together.
	 */
	private String Str1 = "", Str2 = "", Str3 = "", Str4 = "", Str5 = "", Str6 = "", Str7 = "", Str8 = "", StrAll = "";
	private ImageView imgBack, imgBikePhoto;
	private ImageView imgGetOutOgLine, imgBell, imgTyre, imgPrivate, imgPedal, imgOtherProblem, imgTwoCode, imgBrake,
			imgLock;
	private ImageView img_scan_code_report;
	private ImageView box1, box2, box3, box4, box5, box6, box7, box8, link4, link5, link8;
	private String feetbackUpURL = HttpURL.URL_UPBACK;
	/**
	 * Empty until a cropped photo is saved, and reset to empty after a successful submission.
	 */
	private String imagePath = "";
	private File imgUP;
	RequestParams params;
	/*
	 * 0 表示没有增加图片 1 表示图片增加
	 * */
	private int ifimg = 0;
	private boolean flag1, flag2, flag3, flag4, flag5, flag6, flag7, flag8, flag9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_out_of_line);
		// Read once at creation with an empty default; commint treats null or empty as not logged
		// in.
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		initView();
		ifimg = 0;
	}

	private void initView() {
		edPZH = (EditText) findViewById(R.id.ed_pzh_gool);
		edContent = (EditText) findViewById(R.id.ed_content_gool);

		tvCommint = (TextView) findViewById(R.id.tv_commint_gool);

		imgBack = (ImageView) findViewById(R.id.image_back_getoutofline);
		imgBikePhoto = (ImageView) findViewById(R.id.img_photo_bikeimg);
		img_scan_code_report=((ImageView) findViewById(R.id.img_scan_code_report));
		box1 = (ImageView) findViewById(R.id.checkBox1);
		box2 = (ImageView) findViewById(R.id.checkBox2);
		box3 = (ImageView) findViewById(R.id.checkBox3);
		box4 = (ImageView) findViewById(R.id.checkBox4);
		// Boxes 4, 5 and 8 each have a companion link image that is redrawn together with the box
		// on every toggle.
		link4 = (ImageView) findViewById(R.id.imglink4);
		box5 = (ImageView) findViewById(R.id.checkBox5);
		link5 = (ImageView) findViewById(R.id.imglink5);
		box6 = (ImageView) findViewById(R.id.checkBox6);
		box7 = (ImageView) findViewById(R.id.checkBox7);
		box8 = (ImageView) findViewById(R.id.checkBox8);
		link8 = (ImageView) findViewById(R.id.imglink8);

		box1.setOnClickListener(this);
		box2.setOnClickListener(this);
		box3.setOnClickListener(this);
		box4.setOnClickListener(this);
		box5.setOnClickListener(this);
		box6.setOnClickListener(this);
		box7.setOnClickListener(this);
		box8.setOnClickListener(this);
		img_scan_code_report.setOnClickListener(this);
		tvCommint.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgBikePhoto.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_getoutofline:
			finish();
			break;
		case R.id.img_scan_code_report:
			Intent intent = new Intent(this, CaptureActivity.class);
			// The scanner's answer comes back to onActivityResult under SHOW_BIKE_NO.
			startActivityForResult(intent, SHOW_BIKE_NO);
			break;
		case R.id.checkBox1:
			// Toggle pattern shared by all eight boxes: an empty field takes the label and the
			// checked drawable, the label reverts to empty and the unchecked drawable.
			if (Str1.equals("")) {
				Str1 = "刹车";
				box1.setImageDrawable(getResources().getDrawable(R.drawable.img_check1t));
			} else if (Str1.equals("刹车")) {
				Str1 = "";
				box1.setImageDrawable(getResources().getDrawable(R.drawable.img_check1));
			}
			break;
		case R.id.checkBox2:
			if (Str2.equals("")) {
				Str2 = "车筐";
				box2.setImageDrawable(getResources().getDrawable(R.drawable.img_check2t));
			} else if (Str2.equals("车筐")) {
				Str2 = "";
				box2.setImageDrawable(getResources().getDrawable(R.drawable.img_check2));
			}

			break;
		case R.id.checkBox3:
			if (Str3.equals("")) {
				Str3 = "车轮";
				box3.setImageDrawable(getResources().getDrawable(R.drawable.img_check3t));
			} else if (Str3.equals("车轮")) {
				Str3 = "";
				box3.setImageDrawable(getResources().getDrawable(R.drawable.img_check3));
			}

			break;
		case R.id.checkBox4:
			// Unlike boxes 1 to 3, this box also swaps its link image between the normal and
			// checked versions.
			if (Str4.equals("")) {
				box4.setImageDrawable(getResources().getDrawable(R.drawable.img_check4t));
				link4.setImageDrawable(getResources().getDrawable(R.drawable.img_link4t));
				Str4 = "踏板";
			} else if (Str4.equals("踏板")) {
				Str4 = "";
				box4.setImageDrawable(getResources().getDrawable(R.drawable.img_check4));
				link4.setImageDrawable(getResources().getDrawable(R.drawable.img_link4));
			}

			break;
		case R.id.checkBox5:
			if (Str5.equals("")) {
				Str5 = "坐垫";
				box5.setImageDrawable(getResources().getDrawable(R.drawable.img_check5t));
				link5.setImageDrawable(getResources().getDrawable(R.drawable.img_link5t));
			} else if (Str5.equals("坐垫")) {
				Str5 = "";
				box5.setImageDrawable(getResources().getDrawable(R.drawable.img_check5));
				link5.setImageDrawable(getResources().getDrawable(R.drawable.img_link5));
			}

			break;
		case R.id.checkBox6:
			if (Str6.equals("")) {
				Str6 = "车锁";
				box6.setImageDrawable(getResources().getDrawable(R.drawable.img_check6t));
			} else if (Str6.equals("车锁")) {
				Str6 = "";
				box6.setImageDrawable(getResources().getDrawable(R.drawable.img_check6));
			}

			break;
		case R.id.checkBox7:
			if (Str7.equals("")) {
				Str7 = "其他";
				box7.setImageDrawable(getResources().getDrawable(R.drawable.img_check7t));
			} else if (Str7.equals("其他")) {
				Str7 = "";
				box7.setImageDrawable(getResources().getDrawable(R.drawable.img_check7));
			}

			break;
		case R.id.checkBox8:
			if (Str8.equals("")) {
				Str8 = "链条";
				box8.setImageDrawable(getResources().getDrawable(R.drawable.img_check8t));
				link8.setImageDrawable(getResources().getDrawable(R.drawable.img_link8t));
			} else if (Str8.equals("链条")) {
				Str8 = "";
				box8.setImageDrawable(getResources().getDrawable(R.drawable.img_check8));
				link8.setImageDrawable(getResources().getDrawable(R.drawable.img_link8));
			}

			break;
		case R.id.img_photo_bikeimg:
			showChoosePicDialog();
			break;
		case R.id.tv_commint_gool:
			commint();
			break;
		}
	}

	/**
	 * 显示选择对话框
	 */
	private void showChoosePicDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择方式");
		String[] items = { "选择本地照片", "拍照" };
		builder.setNegativeButton("取消", null);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped item's index in items, so index 0 opens the album and index
				// 1 the camera.
				switch (which) {
				case CHOOSE_PICTURE: // 选择本地照片
					Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
					openAlbumIntent.setType("image/*");
					startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
					break;
				case TAKE_PICTURE: // 拍照
					Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes the full image to image.jpg in the external storage root,
					// and the TAKE_PICTURE result reads tempUri rather than the returned intent.
					tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
					// 将拍照所得的相片保存到SD卡根目录
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
					startActivityForResult(openCameraIntent, TAKE_PICTURE);
					break;
				}
			}
		});
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored entirely, leaving the previous photo and device
		// number untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PICTURE:
				ifimg = 1;
				// The picked image's uri is handed straight to the crop step; the final image is
				// only kept once the crop result arrives.
				startPhotoZoom(data.getData());
				break;
			case TAKE_PICTURE:
				ifimg = 1;
				startPhotoZoom(tempUri);
				break;
			case CROP_SMALL_PICTURE:
				ifimg = 1;
				if (data != null) {
					setImageToView(data);
				}
				break;
			case SHOW_BIKE_NO:
				// Only a result intent whose string form is exactly that of an intent carrying
				// only extras is treated as a scan; any other intent skips this block and its data
				// uri goes to startPhotoZoom below.
				if (data.toString().equals("Intent { (has extras) }")) {
					String scanResult = data.getExtras().getString("result");
					try {
						// A scan text containing m= is split on it: text ending in m=123 gives two
						// parts and fills 123, text with m= twice gives three parts and the
						// fallback message, and text without m= is shown unchanged.
						if (scanResult != null && scanResult.contains("m=")) {
							String[] s = scanResult.split("m=");
							edPZH.setText(s.length == 2 ? s[1] : "无法获取设备号，请手动输入");
						} else {
							edPZH.setText(scanResult);
						}
					} catch (Exception e) {
						e.printStackTrace();
						edPZH.setText("无法获取设备号，请手动输入");
					}

					break;

				}
				startPhotoZoom(data.getData());
				break;
			}
		}
	}

	/*** 剪切照片 */
	protected void startPhotoZoom(Uri uri) {
		if (uri == null) {
			Log.i("tag", "The uri is not exist.");
		}
		tempUri = uri;
		// Asks a crop activity for a 1:1 crop scaled to 150 by 150, with return-data true so the
		// cropped bitmap comes back inside the result extras rather than as a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);// 输出图片大小
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		// The crop's result returns under CROP_SMALL_PICTURE and is passed to setImageToView.
		startActivityForResult(intent, CROP_SMALL_PICTURE);
	}

	/*** 保存裁剪之后的图片数据 */
	protected void setImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The bitmap sits under the key data because the crop was started with return-data
			// true.
			Bitmap photo = extras.getParcelable("data");
			// 显示
			imgBikePhoto.setImageBitmap(photo);
			// The photo is saved in the external storage root under the current time in
			// milliseconds; the returned string becomes imagePath, which commint turns into the
			// uploaded File.
			imagePath = Utils.savePhoto(photo, Environment.getExternalStorageDirectory().getAbsolutePath(),
					String.valueOf(System.currentTimeMillis()));
		}
	}

	/**
	 * 向服务器提交故障
	 */
	private void commint() {
		// Without a stored phone number nothing is sent and the user is sent to the login screen
		// instead.
		if (userTel != null && !userTel.equals("")) {
			edPZHStr = edPZH.getText().toString().trim();
			edContentStr = edContent.getText().toString().trim();
			StrAll = Str1 + Str2 + Str3 + Str4 + Str5 + Str6 + Str7 + Str8;
			// At least one ticked fault and a non-blank device number are required; the
			// description text may be empty.
			if (StrAll == null || StrAll.equals("") || edPZHStr == null || edPZHStr.equals("")) {
				Toast.makeText(this, "要选择故障信息和输入设备号后才可以提交", 1500).show();
				return;
			}
			// 下面发送提交的
			if (ifimg == 1) {// 照片输入才上传图片
				if (imagePath != null && !imagePath.equals("")) {// 有图片的
					imgUP = new File(imagePath);
					params = new RequestParams();
					params.addBodyParameter("UserId", userTel);
					params.addBodyParameter("file", imgUP);
					params.addBodyParameter("title", StrAll);
					params.addBodyParameter("content", edContentStr);
					params.addBodyParameter("deviceNo", edPZHStr);
				} else {// 没有图片的
					params = new RequestParams();
					params.addBodyParameter("UserId", userTel);
					params.addBodyParameter("file", "");
					params.addBodyParameter("title", StrAll);
					params.addBodyParameter("content", edContentStr);
					params.addBodyParameter("deviceNo", edPZHStr);
				}
				HttpUtils mUtils = new HttpUtils();
				// The POST runs asynchronously and its callbacks update this activity's views and
				// Toasts when the response arrives.
				mUtils.send(HttpRequest.HttpMethod.POST, feetbackUpURL, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(final HttpException error, String msg) {
						Toast.makeText(GetOutOfLineActivity.this, "提交失败请检查网络后重试！", 1500).show();
					}

					@Override
					public void onSuccess(final ResponseInfo<String> response) {
						// 信息返回后
						if (!response.result.equals(null) && response.result.contains("成功")) {
							JSONObject jsobj;
							try {
								jsobj = new JSONObject(response.result);
								String mMessage = jsobj.optString("Message");
								edPZH.setText("");
								edContent.setText("");
								imagePath = "";
								// The form is cleared and the server's message shown before finish
								// closes the screen; a JSON parse error skips all of this and
								// keeps the screen open.
								flag1 = flag2 = flag3 = flag4 = flag5 = flag6 = flag7 = flag8 = flag9 = false;
								Toast.makeText(GetOutOfLineActivity.this, mMessage, 1500).show();
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							JSONObject jsobj;
							try {
								// On a non-success body the server's Message is shown and the form
								// is left as entered so the user can retry.
								jsobj = new JSONObject(response.result);
								String eMessage = jsobj.optString("Message");
								Toast.makeText(GetOutOfLineActivity.this, eMessage, 1500).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
			} else {// 没图片时提示先上传照片
				Toast.makeText(this, "上传照片后才可以提交", 1500).show();
			}

		} else {
			Toast.makeText(this, "您未登录，请先登录在提交！", 1500).show();
			CommonUtil.gotoActivity(GetOutOfLineActivity.this, LoginActivity.class, true);
		}
	}
}
