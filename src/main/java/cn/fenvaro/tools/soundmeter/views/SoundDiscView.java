/*
 * Draws a needle bitmap scaled to fill the view and rotated about the view's centre to an angle
 * derived from a sound level. The scaled bitmap is built on the first draw, once the view has a
 * size, and cached until setImageResource clears it. Each onDraw takes the level from
 * mainActivity.currentValue, or from World.dbCount when no activity is set, and setZero overrides
 * it with 0 for one frame. The needle moves only when a redraw happens, for example through
 * refresh.
 */
package cn.fenvaro.tools.soundmeter.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.fenvaro.tools.soundmeter.R;
import cn.fenvaro.tools.soundmeter.activity.MainActivity;
import cn.fenvaro.tools.soundmeter.utils.ScreenUtil;
import cn.fenvaro.tools.soundmeter.utils.World;

/**
 * 显示Bitmap的自定义View
 */
public class SoundDiscView extends ImageView {
    /**
     * 屏幕刷新时间
     */
    static final long ANIMATION_INTERVAL = 20;

    MainActivity mainActivity;
    /**
     * 存放计算后的图片
     */
    private Bitmap indicatorBitmap;
    /**
     * 新指针宽高
     */
    private int newWidth;
    private int newHeight;
    /**
     * 图片的宽高伸缩率
     */
    private float scaleWidth;
    private float scaleHeight;
    /**
     * Holds the scale while init builds the bitmap; after that, each onDraw replaces its contents
     * with a rotation through setRotate.
     */
    private Matrix mMatrix = new Matrix();
    private Paint paint = new Paint();
    private int resId = R.mipmap.second_hand;
    /**
     * Set by setZero and cleared by the next onDraw.
     */
    private boolean isBackZero = false;

    public SoundDiscView(Context context) {
        super(context);
    }

    public SoundDiscView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Runs from onDraw, where getWidth and getHeight are known. The image is stretched separately
     * in x and y; for example, a 100x400 image in a 300x300 view scales by 3 and 0.75.
     */
    private void init() {

        // 根据View的宽高，自动计算并设置指针图片的宽高
        Bitmap oldBitmap = BitmapFactory
                .decodeResource(getResources(), resId);
        // 原图宽度
        int oldWidth = oldBitmap.getWidth();

        // 原图高度
        int oldHeight = oldBitmap.getHeight();

        // 需要显示的宽度
        newWidth = getWidth();

        // 需要显示的高度
        newHeight = getHeight();

        // 计算缩放比例
        scaleWidth = ((float) newWidth) / oldWidth;
        scaleHeight = ((float) newHeight) / oldHeight;
        // 矩阵相乘
        mMatrix.postScale(scaleWidth, scaleHeight);

        // 产生缩放后的Bitmap对象
        indicatorBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldWidth, oldHeight,
                mMatrix, true);

        // The unscaled decode is released once the scaled copy exists.
        oldBitmap.recycle();// 释放资源
        paint = new Paint();
        //画文字
        float textSize = ScreenUtil.getDensity(getContext()) * 40;
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);

    }

    @Override
    public void setImageResource(int resId) {
        // Stores the id and drops the cached bitmap so the next onDraw decodes and scales the new
        // image; this method does not request a redraw.
        this.resId = resId;
        // 1. 回收bitmap对象 2. 然后再制空
        if (indicatorBitmap != null) {
            indicatorBitmap.recycle();
        }
        indicatorBitmap = null;
        // Reset because init post-multiplies its scale onto the matrix, which onDraw leaves
        // holding a rotation.
        mMatrix.reset();
    }


    /**
     * 手动控制，可以断断续续停留指针
     */
    public void refresh() {
        // postInvalidateDelayed works from any thread; each call gives one redraw about 20 ms
        // later.
        postInvalidateDelayed(ANIMATION_INTERVAL);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorBitmap == null) {
            init();
        }
        if (mainActivity != null) {
            if (isBackZero) {
                mMatrix.setRotate(getAngle(0), getWidth() / 2, getHeight() / 2);
            } else {
                mMatrix.setRotate(getAngle(mainActivity.currentValue),
                        getWidth() / 2, getHeight() / 2);
            }
        } else {
            mMatrix.setRotate(getAngle(World.dbCount),
                    getWidth() / 2, getHeight() / 2);
        }
        // Clearing the flag here makes a setZero call last exactly one frame.
        isBackZero = false;
        canvas.drawBitmap(indicatorBitmap, mMatrix, paint);

    }

    public void setZero() {//重置归零
        // Has no effect when no MainActivity is set; invalidate needs the UI thread.
        if (mainActivity != null) {
            isBackZero = true;
            invalidate();
        }
    }

    private float getAngle(float db) {
        // Linear in db with an offset of 218.64: 0 gives 218.64 degrees, 60 gives 119.86 + 218.64
        // = 338.5, and 120 gives 458.36.
        return (float) ((db / 120) * 239.72 + 60.14 + 158.5);//箭头转过的角度
    }

}
