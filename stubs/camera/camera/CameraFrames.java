// Stand-in for the device camera: gives the QR scanner its frames. A frame is the picture whose file path the
// system property flyelblock.camera names (decoded with BitmapFactory.decodeFile); with no picture there is no frame.
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class CameraFrames {

    /** 当前一帧；没有图片时为 null */
    public static Bitmap nextFrame() {
        String path = System.getProperty("flyelblock.camera");
        if (path == null || path.length() == 0) {
            return null;
        }
        return BitmapFactory.decodeFile(path);
    }
}
