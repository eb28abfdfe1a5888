// Stand-in for Umeng share (com.umeng.socialize): WBShareCallBackActivity, a plain android.app.Activity.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
