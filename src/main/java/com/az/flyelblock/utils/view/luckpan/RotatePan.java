/*
 * Draws a disc split into one equal sector per image, with alternating fill colours, and places
 * each image on its sector's centreline. setImages replaces the list and requests a redraw.
 * getSectorCount gives LuckPanLayout the same count, so sector i here is position i there.
 */
package com.az.flyelblock.utils.view.luckpan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 转盘盘面：把 setImages 给的奖品图按顺序画在等分的扇区里。第 0 个扇区从正上方开始，顺时针排列。
 */
public class RotatePan extends View {

    /**
     * Indexed by i % 2, so neighbouring sectors alternate between the two colours.
     */
    private static final int[] SECTOR_COLORS = {Color.parseColor("#FFF4D6"), Color.parseColor("#FFD98C")};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Rect imageRect = new Rect();
    /**
     * Starts empty, so onDraw draws nothing until setImages is called.
     */
    private List<Bitmap> images = new ArrayList<Bitmap>();

    public RotatePan(Context context) {
        super(context);
    }

    public RotatePan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 奖品图，每张占一个扇区 */
    public void setImages(List<Bitmap> images) {
        // Keeps the given list itself; its size fixes the sector count used both here and by
        // LuckPanLayout.
        this.images = images;
        invalidate();
    }

    /** 扇区个数 */
    int getSectorCount() {
        return images.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = images.size();
        // With no images nothing is drawn, which also avoids dividing 360 by zero below.
        if (count == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-dimension, so the disc fits a non-square view and stays centred.
        float radius = Math.min(cx, cy);
        float sweep = 360f / count;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // 扇区底色
        for (int i = 0; i < count; i++) {
            paint.setColor(SECTOR_COLORS[i % 2]);
            // Angle -90 is the top of the circle in canvas terms, so sector 0 starts there and
            // later sectors follow clockwise; true closes each arc to the centre as a wedge.
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
        }

        // 奖品图画在扇区中线上、离圆心 0.65 半径处，图的顶边朝外
        int half = (int) (radius / 5);
        // Example: radius 200 gives half 40 and dist 130, so each image is an 80 px square lying
        // 90 to 170 px from the centre, inside the disc.
        int dist = (int) (radius * 0.65f);
        for (int i = 0; i < count; i++) {
            canvas.save();
            // Rotating the canvas onto the sector's centreline lets the rectangle below always be
            // laid out straight above the centre; save and restore undo the rotation, so each
            // angle is measured from the unrotated canvas.
            canvas.rotate(i * sweep + sweep / 2, cx, cy);
            imageRect.set((int) cx - half, (int) cy - dist - half, (int) cx + half, (int) cy - dist + half);
            // A null source rectangle scales the whole bitmap into imageRect; a null paint draws
            // with default settings.
            canvas.drawBitmap(images.get(i), null, imageRect, null);
            canvas.restore();
        }
    }
}
