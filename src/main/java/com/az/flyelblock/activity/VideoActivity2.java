/*
 * Plays a video bundled in the app's raw resources as soon as the screen opens, with a
 * MediaController for user control and a toast when playback completes. The back image does not
 * close the screen; it opens GuideDetail2Activity with a guide page URL under the key
 * guidetoWhere. The nearby button moves to NearByActivity. The lifecycle methods suspend the
 * VideoView on pause and stop and resume it when the screen returns.
 */
package com.az.flyelblock.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.az.flyelblock.R;
import com.az.flyelblock.utils.CommonUtil;

public class VideoActivity2 extends BaseActivity {

   private ImageView back_video;
   private Button buttonnearby;
   private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video2);

        back_video = (ImageView) findViewById(R.id.image_back_video_back);
        buttonnearby = (Button) findViewById(R.id.button_nearby);
        back_video.setOnClickListener(this);
        buttonnearby.setOnClickListener(this);


        videoView = (VideoView) findViewById(R.id.play_video);
        // 创建一个控制器
        MediaController mc = new MediaController(this);
        videoView.setMediaController(mc);
        // 使用控制器控制视频播放
        videoView.setMediaController(new MediaController(this));
        // 给videoView添加完成监听
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        // The URI is the package name plus the raw resource id, so the literal package must match
        // the installed application id for the file to be found.
        videoView.setVideoURI(Uri.parse("android.resource://com.az.flyelblock/" + R.raw.video2));

        videoView.start();

    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Toast.makeText(VideoActivity2.this, "播放完成",
                    Toast.LENGTH_SHORT).show();

        }

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Pressing back here opens the guide page instead of calling finish, so this screen
            // stays on the back stack.
            case R.id.image_back_video_back:
                String url = "http://guide.example/Html/XSZY.html";
                Bundle  bundle = new Bundle();
                bundle.putString("guidetoWhere", url);
                Intent  intent = new Intent(this, GuideDetail2Activity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.button_nearby:
                CommonUtil.gotoActivity(this, NearByActivity.class, true);
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Opens the video again after suspend() released it at pause or stop
        videoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onStop suspends again, so the player is released at whichever of the two callbacks comes
        // first.
        videoView.suspend();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.suspend();
    }
}
