/*
 * Drives an activity page with a swipeable image banner above a list of entries. onCreate binds
 * views and then sends two independent GET requests. getActivity parses the entries into totalist
 * and refreshes the list adapter. imgurl gathers banner fields into four parallel arrays and calls
 * imgroll, which builds the indicator dots and page views and installs MyAdapter as an endless
 * pager. Tapping a banner page opens KmDetailActivity with that entry's url, and both back paths
 * open NearByActivity.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.adapter.KmActivityAdapter;
import com.az.flyelblock.bean.KmActivityBean;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.CommonUtil;
import com.az.flyelblock.utils.MGuardViewPager;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动页面
 */
public class KMActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	private ImageView imgBack;
	private TextView tvredbagnumber;
	/**
	 * The adapter is built over this same list object, so appending to it and calling
	 * notifyDataSetChanged is enough to update the ListView.
	 */
	private List<KmActivityBean> totalist = null;

	private ListView listView;
	private KmActivityAdapter kmActivityAdapter;

	private ImageView img_buy_coupon;
	private TextView isnot;

	private FrameLayout fllist;
	/**
	 * Parallel arrays: index i in each comes from the same JSON entry, holding its homeimage,
	 * activetype, url and name.
	 */
	private String[] imgIdArray, typeArray, detailArray, moneyArray;
	/**
	 * mImageViews holds the reusable banner pages, which can outnumber the images; tips holds one
	 * indicator dot per image.
	 */
	private ImageView[] mImageViews;
	private ImageView[] tips;
	MGuardViewPager viewPager;
	private ViewGroup group;
	
	private ImageView imgView_km;
	
	/**
	 * Accumulators for imgurl: each entry appends "," plus a value, so the result always starts
	 * with a comma that is removed before splitting.
	 */
	String cardimg = "";
	String cardMoney = "";
	String detailimg = "";
	String typeimg = "";
	/**
	 * Set in onPageSelected to the selected page modulo the number of page views.
	 */
	public int currentIndex;
	public String imgtype;
	String userTel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_km);

		group = (ViewGroup)findViewById(R.id.viewGroup);
		viewPager = (MGuardViewPager) findViewById(R.id.viewPager);
		// initView must come before both requests, because their callbacks use totalist, the
		// adapter, fllist and listView.
		initView();
		getActivity();
		imgurl();

	}

	private void initView() {
		imgBack = (ImageView) findViewById(R.id.image_back_action_center);
		imgBack.setOnClickListener(this);


		listView = (ListView) findViewById(R.id.listView_km);
		fllist = (FrameLayout) findViewById(R.id.fl_list);
		isnot = (TextView) findViewById(R.id.tv_isnot);
		totalist = new ArrayList<KmActivityBean>();
		kmActivityAdapter = new KmActivityAdapter(this, totalist);
		listView.setAdapter(kmActivityAdapter);

		kmActivityAdapter = new KmActivityAdapter(this, totalist);
		listView.setAdapter(kmActivityAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {
			}
		});

	}
	
	private void imgurl() {
		// Resets the accumulators and arrays so this request always starts from empty state.
		cardimg = "";
		typeimg = "";
		detailimg = "";
		cardMoney = "";
		imgIdArray = new String[0];
		typeArray = new String[0];
		detailArray = new String[0];
		moneyArray = new String[0];
		userTel = PreferenceUtil.getInstance(KMActivity.this).getUserTel("");

		// Asks for the first page of up to 10 banner entries.
		String getCloudsDataURL = HttpURL.URL_GETACTIVEPAGE + "?rows=10&page=1";
		Log.e("getCloudsDataURL", getCloudsDataURL);
		HttpUtils mUtils = new HttpUtils();
		mUtils.send(HttpRequest.HttpMethod.GET, getCloudsDataURL, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(KMActivity.this, "请求失败！请检查网络是否正常！", Toast.LENGTH_SHORT).show();	
				Log.e("makeText", "请求失败！请检查网络是否正常！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("arg0", arg0.result);
				if (!arg0.result.equals(null)) {
					// The body is only parsed as banner data when it contains "homeimage".
					// Otherwise the banner frame is hidden and the list is shown.
					if(arg0.result.contains("homeimage")){
						try {
							// This response is expected to be a top-level JSON array, unlike
							// getActivity's, which is an object holding "Data".
							JSONArray myArray = new JSONArray(arg0.result);
							if(myArray.length() != 0){
								for (int j = 0; j < myArray.length(); j++) {
									JSONObject mOA = (JSONObject) myArray.get(j);
									 String cardPicture = mOA.optString("homeimage");					
									 Log.e("cardPicture", cardPicture);
									 String detailPicture = mOA.optString("url");					
									 Log.e("detailPicture", detailPicture);
									 String vipType = mOA.optString("activetype");					
									 Log.e("vipType", vipType);
									 String vipCardMoney = mOA.optString("name");
									 Log.e("vipCardMoney", vipCardMoney);
									 	// For example, entries with homeimage "a" and "b" build
									 	// ",a,b"; substring(1) gives "a,b", and split gives
									 	// ["a","b"].
									 	cardimg = cardimg + "," + cardPicture;
										Log.e("cardimg", cardimg);
										
										typeimg = typeimg + "," + vipType;
										Log.e("typeimg", typeimg);
										
										detailimg = detailimg + "," + detailPicture;
										Log.e("detailimg", detailimg);
										
										cardMoney = cardMoney + "," + vipCardMoney;
										Log.e("cardMoney", cardMoney);
								}
								// 去掉开头的逗号
								String sss1 = cardimg.substring(1);
								Log.e("sss1", sss1);
								String sss2 = typeimg.substring(1);
								Log.e("sss2", sss2);
								
								String sss3 = detailimg.substring(1);
								Log.e("sss3", sss3);
								
								String sss4 = cardMoney.substring(1);
								Log.e("sss4", sss4);
								// 按逗号拆分成数组
								imgIdArray = sss1.split(",");
								typeArray = sss2.split(",");
								detailArray = sss3.split(",");
								moneyArray = sss4.split(",");
								// Only reached with at least one entry, so imgIdArray has length
								// of one or more when imgroll indexes it.
								imgroll();
							}
							
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}else{
						fllist.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);							
					}
				}				
			}		
		});
	}
	
	private void imgroll() {		
		// Builds one dot per image and marks only the first as active.
		tips = new ImageView[imgIdArray.length];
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
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			// addView with explicit params gives the dot these WRAP_CONTENT params with 5px side
			// margins, replacing the 10x10 params set earlier.
			group.addView(imageView, layoutParams);
		}
		
		// With one image, three pages all show that image. This lets page 1 have a neighbour on
		// each side, and the dots are hidden.
		if (imgIdArray.length == 1) {
			mImageViews = new ImageView[3];
			for (int i = 0; i < mImageViews.length; i++) {
				ImageView imageView = new ImageView(this);
				mImageViews[i] = imageView;
				BitmapUtils bitmapUtils = new BitmapUtils(this);
				bitmapUtils.clearCache();
				bitmapUtils.display(imageView, imgIdArray[0]);
				viewPager.toggleSlide(false);
			}
			group.setVisibility(View.GONE);
			// Returning true consumes every touch event, so the pager never receives a swipe.
			viewPager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
				// return true，表示屏蔽掉手势
				return true;
				}
			});
		} else {
			// With two images the pages on either side of the current one would be the same view,
			// so there are four views, each image twice.
			mImageViews = new ImageView[imgIdArray.length == 2 ? 4 : imgIdArray.length];
			// With three images this makes three views; with two it makes four, showing a, b, a, b
			// through i % 2.
			for (int i = 0; i < mImageViews.length; i++) {
				ImageView imageView = new ImageView(this);
				mImageViews[i] = imageView;
				
				BitmapUtils bitmapUtils = new BitmapUtils(this);
				bitmapUtils.clearCache();
				bitmapUtils.display(imageView, imgIdArray[i % imgIdArray.length]);
			}
		}
		// The adapter is set only after mImageViews is filled, because instantiateItem indexes
		// into it.
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);
		if (imgIdArray.length == 1) {
			// A single image starts on page 1 of the three identical pages.
			viewPager.setCurrentItem(1);
		} else {
			// Starts far from position 0 at a multiple of the view count, so position % length is
			// 0 and the first image shows. For example, three views start at 300, leaving room to
			// swipe left.
			viewPager.setCurrentItem((mImageViews.length ) * 100);
		}
	}

	/**
	 * Reports Integer.MAX_VALUE pages and maps each position onto a view by taking it modulo the
	 * number of views, so the banner appears to loop.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			// 视图循环复用，不移除
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// For example, position 301 with three views gives index 1.
			final int index = position % mImageViews.length;

			// The listener is rebound on every instantiation so it captures the current view
			// index.
			mImageViews[index].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					imgchuanshu(index);
				}
			});
		
			try {
				((ViewPager) container).addView(mImageViews[position% mImageViews.length],0);
			} catch (Exception e) {
				
			}
			return mImageViews[position % mImageViews.length];
		}
	}

	public void imgchuanshu(int i){
		// 只有一张图时三个视图都对应第一条
		int index = i % imgIdArray.length;
		// There can be more views than images (three for one image, four for two), so the view's
		// index is taken modulo the image count.
		Bundle bundle = new Bundle();
  		// The detail activity receives the entry's url under "toWhere".
  		bundle.putString("toWhere",detailArray[index]); 			
  		Intent intent = new Intent(KMActivity.this, KmDetailActivity.class);
  		intent.putExtras(bundle);
  		startActivity(intent);
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {	
		// The dot index is taken modulo the image count, while currentIndex uses the view count.
		// With two images and four views, position 403 lights dot 1 and sets currentIndex to 3.
		setImageBackground(arg0 % imgIdArray.length);
		currentIndex = arg0 % mImageViews.length;
	}

	private void setImageBackground(int selectItems) {
		// Exactly one dot, the selected one, gets the active drawable.
		for (int i = 0; i < tips.length; i++) {

			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.roll_now);
			} else {
				tips[i].setBackgroundResource(R.drawable.roll_inactive);
			}
		}
	}

	/**
	 * Requests up to 10 list entries. It expects a JSON object whose "Data" array holds Url,
	 * HomeImage, Name and Content, and turns each into a KmActivityBean appended to totalist.
	 */
	private void getActivity() {
		String URL_GETURL = HttpURL.URL_GETMessage + "?rows=10&page=1";
		HttpUtils mUtils = new HttpUtils();

		mUtils.send(HttpRequest.HttpMethod.GET, URL_GETURL, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(KMActivity.this, "请求失败,请检查网络！",
						Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (!arg0.result.equals(null)) {
					try {
						JSONObject mObject1 = new JSONObject(arg0.result);
						JSONArray mArray = mObject1.getJSONArray("Data");
						if(mArray.length() != 0){
							for (int i = 0; i < mArray.length(); i++) {

								JSONObject mObject = (JSONObject) mArray.get(i);
								String url = mObject.optString("Url");							
								String homeImage = mObject.optString("HomeImage");
								String name = mObject.optString("Name");
								String content = mObject.optString("Content");
								KmActivityBean mBean = new KmActivityBean();

								mBean.setUrl(url);
								mBean.setTextTitle(name);
								mBean.setTextDetail(content);
								mBean.setBitmap(homeImage);
								totalist.add(mBean);
							}
						}
							
							
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even after a JSONException, so any beans added before the failure are
					// still displayed.
					kmActivityAdapter.notifyDataSetChanged();

				} else {
					Toast.makeText(KMActivity.this, "successBUTnull",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_action_center:
			// The back image goes to NearByActivity instead of simply finishing.
			CommonUtil.gotoActivity(KMActivity.this, NearByActivity.class, true);
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key also opens NearByActivity, and the event is still passed to the
			// superclass handler afterwards.
			CommonUtil.gotoActivity(KMActivity.this, NearByActivity.class, true);
		}
		return super.onKeyDown(keyCode, event);
	}
}
