/*
 * Sends the user's feedback text to the server as a GET request and closes the screen once the
 * server answers. The back arrow and the submit button both use the activity itself as their click
 * listener, and onClick tells them apart by view id.
 */
package com.az.flyelblock.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.az.flyelblock.R;
import com.az.flyelblock.url.HttpURL;
import com.az.flyelblock.utils.PreferenceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class SuggestActivity extends BaseActivity{
    private ImageView back;
    private EditText etsuggest;
    private Button setsuggest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        back = (ImageView) findViewById(R.id.image_back_suggest);
        etsuggest = (EditText) findViewById(R.id.et_suggest);
        setsuggest = (Button) findViewById(R.id.set_suggest);
        // Passing this works because BaseActivity acts as a View.OnClickListener, which is why
        // onClick below is an override.
        back.setOnClickListener(this);
        setsuggest.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_back_suggest:
                finish();
                break;
            case R.id.set_suggest:
                String message = etsuggest.getText().toString();
                String userTel = PreferenceUtil.getInstance(this).getUserTel("");
                // Only the message goes through Uri.encode, e.g. "hi there" becomes "hi%20there";
                // the phone number goes in as read, and is empty if none is stored.
                String getCloudsDataURL = HttpURL.SaveUserSuggest + "?userName="+ userTel + "&message=" + Uri.encode(message);
                Log.e("getCloudsDataURL",getCloudsDataURL);
                HttpUtils mUtils = new HttpUtils();
                mUtils.send(HttpRequest.HttpMethod.GET, getCloudsDataURL, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        Toast.makeText(SuggestActivity.this,"反馈成功！",Toast.LENGTH_SHORT).show();
                        // After the toast, the callback pauses one second and then closes the
                        // screen.
                        SystemClock.sleep(1000);
                        finish();
                    }
                } );
                break;
        }
    }
}
