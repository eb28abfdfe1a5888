/*
 * Shows the user's deposit, balance and gift balance, plus a swipeable carousel of membership
 * cards. onCreate binds the views and starts three asynchronous GET requests. checkDeposit sends
 * signed headers and fills the three amount fields. imgurl turns the card list into parallel
 * string arrays, and imgroll builds the indicator dots and pager pages from them. getCouponData
 * requests the first coupon page. onResume repeats checkDeposit, page changes move the highlighted
 * dot, and tapping a card opens MonthlyActivity with that card's type, index and detail pictures.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.AppComm;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.MGuardViewPager;
import com.az.flyelblock.utils.MyMD5;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的余额界面
 *
 */
public class BalanceActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ImageView imgBack;
	private TextView tvMyDeposit, tvBlance, tvMDatail, tvredbagnumber,tvbalancegivenew;
	private RelativeLayout tvRecharge, linMoneyDe;
	private LinearLayout linDepoist, linCoupon;
	/**
	 * Unix time in seconds, taken when checkDeposit builds its signature.
	 */
	long time;
	/**
	 * Unix time in seconds, taken when getDepositData builds its signature.
	 */
	long mTime;
	private String userTel, differentTime, userDataURL, mapSort, subString,
			sign32, mDepositStr,mBalanceStr, mMessage, mResult, endResult, diffTime,
			mapTSort, mSign32,subStr,mCDCode,getCDURL;
	double deposit, balance,integral;
	private Double mDeposit;
	private int mDMoney;
	/**
	 * Rebuilt by each signing method before use, so checkDeposit and getDepositData do not see
	 * each other's keys.
	 */
	private Map<String, String> map = null;
	private List<Map.Entry<String, String>> mapList = null;
	/**
	 * Appended to the sorted parameter string before it is MD5-hashed into the "sign" header.
	 */
	private String privateKey = AppComm.Key;


	/**
	 * Card index of the selected page after the modulo in onPageSelected, not the raw pager
	 * position.
	 */
	public int currentIndex;
	/**
	 * 卡图片地址
	 */
	private String[] imgIdArray;
	String getIURL;

	String cardimg = "";
	String cardMoney = "";
	String detailimg = "";
	String typeimg = "";
	private ViewGroup group;
	/**
	 * Shows cards at huge virtual positions, so every page position is reduced modulo
	 * mImageViews.length.
	 */
	MGuardViewPager viewPager;// viewpager控件
	/**
	 * Holds one reused view per card. The adapter never creates a new view and never removes one.
	 */
	private ImageView[] mImageViews;// 滚动显示的imageView集合
	/**
	 * Holds one dot per entry of imgIdArray, so duplicated cards also get duplicated dots.
	 */
	private ImageView[] tips;
	private String mCMessage;
	/**
	 * 选中的卡类型
	 */
	public String imgtype;
	/**
	 * 卡详情图片
	 */
	private String[] detailArray;
	/**
	 * 卡类型
	 */
	private String[] typeArray;
	/**
	 * 卡分类数组
	 */
	private String[] moneyArray;
	/**
	 * 押金提示
	 */
	private View viewLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below and in initView, or they
		// return null.
		setContentView(R.layout.activity_balance_new);
		group = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (MGuardViewPager) findViewById(R.id.viewPager);

		initView();
		// The phone number stored in preferences serves as the user id in every request URL below.
		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		/**
		 * 获取押金数据并进行验证
		 */
		checkDeposit();
		/**
		 * 获取数据
		 */
		imgurl();
		/**
		 * 获取优惠券数据
		 */
		getCouponData();

	}

	/*
	 * 获取VIP信息
	 */
	private void imgurl() {
		/**
		 * 初始话传递的图片数据
		 */
		cardimg = "";
		// Cleared before each response is appended to, so a repeated call does not add to the
		// previous cards.
		typeimg = "";
		detailimg = "";
		cardMoney = "";

		// Starts empty, so imgroll and the adapter see zero cards until a response arrives.
		imgIdArray = new String[] {};
		typeArray = new String[] {};
		detailArray = new String[] {};
		moneyArray = new String[] {};

		userTel = PreferenceUtil.getInstance(this).getUserTel("");

		String getCloudsDataURL = HttpURL.URL_GETMEMBERLIST + "?userName="
				+ userTel;

		Log.e("getCloudsDataURL", getCloudsDataURL);
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET, getCloudsDataURL,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(BalanceActivity.this, "请求失败！请检查网络是否正常！",
								Toast.LENGTH_SHORT).show();
						Log.e("makeText", "请求失败！请检查网络是否正常！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("arg0", arg0.result);
						// On a non-null result this test is always true. An empty body then falls
						// through to JSONArray parsing, which throws and is caught below.
						if (!(arg0.result).equals(null)) {
							try {
								JSONArray myArray = new JSONArray(arg0.result);
								// 没有会员卡时不显示
								if (myArray.length() == 0) {
									// Leaves the pager without an adapter, so no card and no dots
									// are shown.
									return;
								}
								for (int j = 0; j < myArray.length(); j++) {
									JSONObject mOA = (JSONObject) myArray
											.get(j);
									String cardPicture = mOA
											.optString("cardPicture");
									String detailPicture = mOA
											.optString("detailPicture");
									String vipType = mOA.optString("vipType");
									String vipCardMoney = mOA
											.optString("vipCardMoney");
									// Each field gets a leading comma. For cards A and B, cardimg
									// becomes ",A,B", and substring(1) below removes the first
									// comma.
									cardimg = cardimg + "," + cardPicture;
									typeimg = typeimg + "," + vipType;
									detailimg = detailimg + "," + detailPicture;
									cardMoney = cardMoney + "," + vipCardMoney;
								}
								/**
								 * 多张卡时数据重复一份
								 */
								if (myArray.length() > 1) {
									// Two or more cards are doubled to give the endless pager more
									// distinct pages. ",A,B" becomes ",A,B,A,B", which yields four
									// entries after the split.
									cardimg = cardimg + cardimg;
									typeimg = typeimg + typeimg;
									detailimg = detailimg + detailimg;
									cardMoney = cardMoney + cardMoney;
								}
								String sss1 = cardimg.substring(1);
								Log.e("sss1", sss1);
								String sss2 = typeimg.substring(1);
								Log.e("sss2", sss2);
								String sss3 = detailimg.substring(1);
								Log.e("sss3", sss3);
								String sss4 = cardMoney.substring(1);
								Log.e("sss4", sss4);
								// split drops trailing empty strings, so an empty field on the
								// last card makes that array shorter than imgIdArray.
								imgIdArray = sss1.split(",");// 卡
								typeArray = sss2.split(",");// 卡类型
								detailArray = sss3.split(",");// 卡详情
								moneyArray = sss4.split(",");// 卡分类
								// Runs on the callback thread that xUtils uses for results, which
								// is why imgroll can touch views directly.
								imgroll();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/*
	 * 卡内容
	 */
    private void imgroll(){
        // 加载底部圆点
        tips = new ImageView[imgIdArray.length];
        // Clears dots left over from an earlier call before new ones are added.
        group.removeAllViews();
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.roll_now);
            } else {
                tips[i].setBackgroundResource(R.drawable.roll_inactive);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            group.addView(imageView, params);
        }
        if (imgIdArray.length == 1) {
            // A single card still gets three identical pages, so the pager has neighbours on both
            // sides of position 1.
            mImageViews = new ImageView[3];
            for (int j = 0; j < mImageViews.length; j++) {
                ImageView imageView = new ImageView(this);
                mImageViews[j] = imageView;
                BitmapUtils bitmapUtils = new BitmapUtils(this);
                bitmapUtils.clearCache();
                bitmapUtils.display(imageView, imgIdArray[0]);
                // Disables sliding inside the pager, which with the touch listener below keeps the
                // lone card fixed.
                viewPager.toggleSlide(false);
            }
            /**
             * 小圆点消失
             */
            group.setVisibility(View.GONE);

            viewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // Returning true consumes every touch, so the pager never starts a drag.
                    return true;
                }
            });
        } else {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            android.view.ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            // The pager is 86% of the screen width with a 386:240 aspect. On a 1080 px screen the
            // width is 928 and the height is 928*240/386 = 576.
            layoutParams.width = (int) (dm.widthPixels * 0.86);
            layoutParams.height = layoutParams.width * 240 / 386;
            viewPager.setLayoutParams(layoutParams);
            viewPager.setPageTransformer(false, new DepthPageTransformer());

            mImageViews = new ImageView[imgIdArray.length];
            for (int j = 0; j < mImageViews.length; j++) {
                ImageView imageView = new ImageView(this);
                mImageViews[j] = imageView;
                BitmapUtils bitmapUtils = new BitmapUtils(this);
                bitmapUtils.clearCache();
                bitmapUtils.display(imageView, imgIdArray[j]);
            }
        }
        viewPager.setAdapter(new MyAdapter());// 设置适配器
        viewPager.setOnPageChangeListener(this);
        if (imgIdArray.length == 1) {
            // Position 1 is the middle of the three copies, and 1 % 3 gives index 1.
            viewPager.setCurrentItem(1);
        } else {
            // Starting at length*100, e.g. 400 for four entries, leaves many pages to the left,
            // and 400 % 4 = 0 opens on the first card.
            viewPager.setCurrentItem((mImageViews.length) * 100);
        }
    }
	/**
	 * 获取会员押金数据
	 */
	private void getDepositData() {
		// Signs only ts and uid, unlike checkDeposit, which also includes userid.
		getCDURL = HttpURL.URL_GETCUSTOMDEPOSIT;
		mTime = System.currentTimeMillis() / 1000;
		// 获取时间差值，字符串型数据
		diffTime = String.valueOf(mTime);

		/**
		 * 给字符串排序，根据字母排序
		 */
		map = new HashMap<String, String>();
		map.put("ts", diffTime);
		// The fixed uid must match the "uid" header below, or the server-side signature would
		// differ.
		map.put("uid", "110");
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());

		// Sorting by key fixes the order, because HashMap iteration order is unspecified. Here the
		// order is "ts" then "uid".
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			public int compare(Map.Entry<String, String> mapping1,
                               Map.Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		String mapSum = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapTSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapTSort + "&";
			mapSum += element;
		}
		// Removes the trailing "&". For example "ts=100&uid=110&" becomes "ts=100&uid=110".
		subStr = mapSum.substring(0, mapSum.length() - 1);
		String mAll = subStr + privateKey;
		// The sign header is MD5(sorted query string + private key), so both sides must
		// concatenate the same way.
		mSign32 = MyMD5.md5(mAll);
		RequestParams params = new RequestParams();
		params.addHeader("sign", mSign32);
		params.addHeader("ts", diffTime);
		params.addHeader("uid", "110");
		HttpUtils mUtils = new HttpUtils();
		mUtils.configTimeout(5000);
		mUtils.configSoTimeout(5000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		// No retries and 5 s timeouts. A failure is silently ignored in onFailure.
		mUtils.configRequestRetryCount(0);
		mUtils.send(HttpRequest.HttpMethod.GET, getCDURL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!(arg0.result).equals(null)
								&& (arg0.result).contains("Code")) {
							try {

								JSONObject mObject = new JSONObject(
										arg0.result);
								// Stored as a string under "mCDCodeDeposit". A response without
								// "Code" stores "" instead, so readers must handle both.
								mDMoney = mObject.optInt("Code");
								PreferenceUtil
										.getInstance(BalanceActivity.this)
										.setString("mCDCodeDeposit",mDMoney+"");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							PreferenceUtil.getInstance(BalanceActivity.this)
									.setString("mCDCodeDeposit", "");
						}
					}
				});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvMyDeposit = (TextView) findViewById(R.id.tv_deposit_show_new);
		imgBack = (ImageView) findViewById(R.id.image_back_balance_new);
		tvMDatail = (TextView) findViewById(R.id.tv_wallet_detail);
		tvRecharge = (RelativeLayout) findViewById(R.id.tv_recharge_blacnce);
		linDepoist =(LinearLayout) findViewById(R.id.lin_recharge_depoist);
		linDepoist.setOnClickListener(this);
		linCoupon = (LinearLayout) findViewById(R.id.lin_recharge_coupon);
		linCoupon.setOnClickListener(this);
		tvRecharge.setOnClickListener(this);
		tvMDatail.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		tvBlance = (TextView) findViewById(R.id.tv_balance_show_new);
		tvbalancegivenew = (TextView) findViewById(R.id.tv_balance_give_new);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again each time the screen returns to the foreground, so amounts refresh after the
		// recharge or deposit screens opened by onClick.
		checkDeposit();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_back_balance_new:
			finish();
			break;
		case R.id.tv_wallet_detail:
			// The false argument is passed through to CommonUtil unchanged for every destination.
			CommonUtil.gotoActivity(this, ExpenseCalendarActivity.class, false);
			break;
		case R.id.tv_recharge_blacnce:
			CommonUtil.gotoActivity(this, RechargeBalanceActivity.class, false);
			break;
		case R.id.lin_recharge_depoist:
			CommonUtil.gotoActivity(this, SecurityDepositActivity.class, false);
			break;
		case R.id.lin_recharge_coupon:
			CommonUtil.gotoActivity(this, CouponActivity.class, false);
			break;
		default:
			break;
		}
	}


	/**
	 * 获取优惠券数据
	 */
	private void getCouponData() {
		/**
		 * 优惠券数据传递
		 */
		userTel = PreferenceUtil.getInstance(getApplicationContext())
				.getUserTel("");
		// Asks for page 1 with AppComm.ItemNumMAX rows.
		getIURL = HttpURL.URL_GETCOUPONDATA + "?" + "UserId=" + userTel + "&"
				+ "Row=" + AppComm.ItemNumMAX + "&" + "Page=" + 1;

		HttpUtils mUtils = new HttpUtils();
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, getIURL,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(BalanceActivity.this, "请求失败,请检查网络！",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (!(arg0.result).equals(null)) {
							try {
								JSONObject mObject = new JSONObject(arg0.result);
								// A response without a "Data" array throws JSONException, which is
								// only printed.
								JSONArray mArray = mObject
										.getJSONArray("Data");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 获取押金数据并进行验证
	 */
	private void checkDeposit() {

		userTel = PreferenceUtil.getInstance(this).getUserTel("");
		userDataURL = HttpURL.URL_USERDATA + "?userid=" + userTel;

		// Seconds, not milliseconds. The same string goes into the signature and the "ts" header.
		time = System.currentTimeMillis() / 1000;
		// 获取时间差值，字符串型数据
		differentTime = String.valueOf(time);

		/**
		 * 给字符串排序，根据字母排序
		 */
		map = new HashMap<String, String>();
		map.put("userid", userTel);
		map.put("ts", differentTime);
		map.put("uid", "110");
		mapList = new ArrayList<Map.Entry<String, String>>(map.entrySet());

		// Sorts the keys alphabetically, giving "ts=...&uid=110&userid=..." before the key is
		// appended and hashed.
		Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
			public int compare(Map.Entry<String, String> mapping1,
                               Map.Entry<String, String> mapping2) {
				return mapping1.getKey().compareTo(mapping2.getKey());
			}
		});
		String mapAll = "";
		for (Map.Entry<String, String> mapping : mapList) {
			mapSort = mapping.getKey() + "=" + mapping.getValue();
			String element = mapSort + "&";
			mapAll += element;
		}
		subString = mapAll.substring(0, mapAll.length() - 1);
		String all = subString + privateKey;
		sign32 = MyMD5.md5(all);

		RequestParams params = new RequestParams();
		params.addHeader("sign", sign32);
		params.addHeader("ts", differentTime);
		params.addHeader("uid", "110");

		// Here 8000 is passed to the xUtils HttpUtils constructor, instead of the configTimeout
		// calls used in getDepositData.
		HttpUtils mUtils = new HttpUtils(8000);
		mUtils.configCurrentHttpCacheExpiry(1000);
		mUtils.send(HttpRequest.HttpMethod.GET, userDataURL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// A response containing "Balance" is treated as success. Anything else is
						// parsed as an error carrying a "Message".
						if (!(arg0.result).equals(null)
								&& (arg0.result).contains("Balance")) {
							String GiveBalance;
							try {

								JSONObject mObject = new JSONObject(
										arg0.result);

								mDepositStr = mObject.optString("Deposit");
								mBalanceStr = mObject.optString("Balance");
								GiveBalance = mObject.optString("GiveBalance");
								// optDouble returns NaN when "Deposit" is missing or not numeric,
								// so "NaN" can be stored in preferences.
								mDeposit = mObject.optDouble("Deposit");
								PreferenceUtil
										.getInstance(getApplicationContext())
										.setString("mDepositMoney",
												mDeposit + "");

								tvMyDeposit.setText(mDepositStr);

								tvBlance.setText(mBalanceStr);
								tvbalancegivenew.setText(GiveBalance);

							} catch (JSONException e) {

								e.printStackTrace();
							}
						} else {
							try {
								// Handles an error body sent as a JSON string with escaped quotes.
								// All backslashes are removed, then the first and last characters,
								// the outer quotes, are cut before parsing.
								if ((arg0.result).contains("\\")) {
									mResult = (arg0.result).replace("\\", "");
									endResult = mResult.substring(1,
											mResult.length() - 1);
									JSONObject eObject = new JSONObject(
											endResult);

									mMessage = eObject.optString("Message");
									Toast.makeText(BalanceActivity.this,
											mMessage, Toast.LENGTH_SHORT).show();

								} else {
									// A plain JSON error object is parsed as is. A body with
									// neither format throws JSONException, which is printed and
									// shows no toast.
									JSONObject eObject = new JSONObject(
											arg0.result);

									mMessage = eObject.optString("Message");
									Toast.makeText(BalanceActivity.this,
											mMessage, Toast.LENGTH_SHORT).show();

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Reduces the virtual position to a card index. For a lone card the index can be 1 or 2
		// while only one dot exists, but the dots are hidden in that case.
		setImageBackground(arg0 % mImageViews.length);
		currentIndex = arg0 % mImageViews.length;
	}

	/**
	 * 设置选中的tip的背景
	 *
	 * @param selectItems
	 */
	private void setImageBackground(int selectItems) {
		// Exactly one dot gets roll_now when selectItems is in range. All the others get
		// roll_inactive.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.roll_now);
			} else {
				tips[i].setBackgroundResource(R.drawable.roll_inactive);
			}
		}
	}

	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A near-endless count makes the pager scroll endlessly. Real content comes from
			// position % mImageViews.length.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are identified by the view object itself, because instantiateItem returns that
			// view.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(View container, final int position) {

			// Resetting the listener every time keeps the click index matched to the card this
			// view shows.
			final int index = position % mImageViews.length;
			mImageViews[index].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					imgchuanshu(index);
				}
			});

			// Adding a view that already has a parent throws, which happens whenever a pooled view
			// is requested again. The exception is swallowed.
			try {
				((ViewPager) container).addView(
						mImageViews[position % mImageViews.length], 0);
			} catch (Exception e) {
				// 视图已被添加时忽略
			}
			return mImageViews[position % mImageViews.length];
		}

		public void imgchuanshu(int i) {
			// A lone card has three page copies but one array entry, so the index is forced to 0
			// to stay in range.
			if (imgIdArray.length == 1) {
				imgtype = typeArray[0];// 卡类型
				i = 0;
			} else {
				imgtype = typeArray[i];// 卡类型
			}
			Intent intent = new Intent();
			intent.setClass(BalanceActivity.this, MonthlyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("huiytype", imgtype);
			// The index is sent as a string under "dianji", alongside the whole detailArray, so
			// the receiver can select the matching detail picture.
			bundle.putString("dianji", "" + i);
			bundle.putStringArray("detailArray", detailArray);
			intent.putExtras(bundle);
			startActivity(intent);

		}
	}


}
