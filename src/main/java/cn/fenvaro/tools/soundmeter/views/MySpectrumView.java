/*
 * Draws a scrolling sound-level chart: a grey grid with dB labels from 0 to 120 down the left,
 * three time labels along the bottom, and a red line through a list of points. Each update call
 * turns a level fraction into a point one step right of the last point. Once the newest point
 * nears the right edge, every point shifts one step left and the oldest is dropped, so the trace
 * scrolls. onDraw recomputes the layout values addHeight and subWidth, and update and reset read
 * them, so points built before the first draw use zeros. update reads the last point, so the list
 * must not be empty; the constructor and reset each add one.
 */
package cn.fenvaro.tools.soundmeter.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.fenvaro.tools.soundmeter.R;
import cn.fenvaro.tools.soundmeter.activity.MainActivity;
import cn.fenvaro.tools.soundmeter.models.SpectrumModel;
import cn.fenvaro.tools.soundmeter.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 频谱View
 */
public class MySpectrumView extends View {
    //频谱略左，中，略右显示的时间
    private int secLeft = 0;
    /**
     * Default for middleTime and the starting centre label; update compares secCenter with it to
     * tell whether the labels still hold their start values.
     */
    private static final int centerNumber = 6;
    private int secCenter = centerNumber;
    private int secRight = 12;
    /**
     * Top edge of the plot in pixels: 0.2/7 of the view height plus the top padding, set in each
     * onDraw and 0 until the first draw.
     */
    private int addHeight;

    /**
     * 是否重新绘制
     */
    private boolean isReset = false;
    /**
     * Right edge of the plot in pixels: the view width minus 0.4/7 of it. For example, width 700
     * gives 700 - 40 = 660, so the plot's left edge is at 660/7 = 94.
     */
    private int subWidth;
    private float rectWidth = 3;
    /**
     * Horizontal pixels between consecutive points; update, moveRight and the scroll step all move
     * by this amount.
     */
    private float rectWidthAndSpaceWidth = 5;
    /**
     * Seconds between the left, centre and right time labels while scrolling. It is set to
     * rightSec/2 the first time the trace fills the plot, stored under "middleTime", and read back
     * when rightSec is 1.
     */
    private int middleTime = centerNumber;
    private MainActivity mainActivity;
    /**
     * Cleared once middleTime has been measured, so the measurement runs at most once for each
     * view instance.
     */
    private boolean isEnterApp = true;
    /**
     * 绘图
     */
    private Paint mPaint;
    private List<SpectrumModel> spectrumModels = new ArrayList<>();
    /**
     * Scratch list used to rebuild spectrumModels during a scroll; it is emptied again before
     * update returns.
     */
    private List<SpectrumModel> tempSpectrumModels = new ArrayList<>();
    private boolean isLight = true;

    public MySpectrumView(Context context) {
        this(context, null);
    }

    public MySpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //设置画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Before layout, getHeight(), addHeight and subWidth are all 0, so this point sits at (0,
        // 0); it is never drawn but gives update a last point to read.
        spectrumModels.add(new SpectrumModel((getHeight() / 7 * 6 + addHeight), subWidth / 7));
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * 更新数据的方法
     */
    public void update(float left, int rightSec) {
        // Each new point's y is plotBottom * (1 - left). For example, height 700 with no padding
        // gives plotBottom 600 + 20 = 620, and left 0.5 gives y 310. rightSec becomes the
        // right-hand time label while scrolling.
        if (spectrumModels != null) {
            if (isEnterApp) {
                // subWidth != 0 excludes calls made before the first draw, when any x would pass
                // the edge test. middleTime becomes half of rightSec when the trace first reaches
                // the edge; for example, rightSec 13 gives 6.
                if (secCenter == centerNumber && spectrumModels.get(spectrumModels.size() - 1).getWidth() + rectWidthAndSpaceWidth >= subWidth && subWidth != 0) {//当绘图刚好到达右边界的时候
                    // mainActivity serves as the Context for preferences here and at the read
                    // below, so setMainActivity must have been called first.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mainActivity).edit();
                    int time = rightSec / 2;
                    editor.putInt("middleTime", time).apply();
                    middleTime = time;
                    isEnterApp = false;
                }
            }


            if (rightSec == 1) {
                // When rightSec is 1, the stored value replaces middleTime, falling back to
                // centerNumber if none was stored.
                middleTime = PreferenceManager.getDefaultSharedPreferences(mainActivity).getInt("middleTime", centerNumber);
            }
            // Scroll step: the list keeps its size, because the first point is dropped and one new
            // point is appended.
            if (spectrumModels.get(spectrumModels.size() - 1).getWidth() + rectWidthAndSpaceWidth >= subWidth) {//当绘图到达右边界的时候
                for (int i = 0; i < spectrumModels.size(); i++) {
                    float width = spectrumModels.get(i).getWidth();
                    spectrumModels.get(i).setWidth(width - rectWidthAndSpaceWidth);
                }

                for (int j = 0; j < spectrumModels.size(); j++) {
                    if (j != 0) {
                        tempSpectrumModels.add(spectrumModels.get(j));
                    }
                }
                // The new point lands one step right of the shifted last point, which is that
                // point's x before the shift, so the trace's right end stays in place.
                tempSpectrumModels.add(new SpectrumModel(((getHeight() / 7 * 6 + addHeight) * (1 - left)), spectrumModels.get(spectrumModels.size() - 1).getWidth() + rectWidthAndSpaceWidth));
                spectrumModels.clear();
                for (int i = 0; i < tempSpectrumModels.size(); i++) {
                    spectrumModels.add(tempSpectrumModels.get(i));
                }
                tempSpectrumModels.clear();
                secRight = rightSec;
                // The labels span two middleTime intervals ending at rightSec; for example,
                // rightSec 20 and middleTime 6 give 8, 14 and 20.
                secCenter = rightSec - middleTime;
                secLeft = rightSec - middleTime * 2;

            } else {
                // A last point left of the plot's left edge, such as the seed at x 0, makes the
                // new point start one step inside that edge, at subWidth/7 + 5.
                if (spectrumModels.get(spectrumModels.size() - 1).getWidth() < subWidth / 7) {
                    spectrumModels.add(new SpectrumModel(((getHeight() / 7 * 6 + addHeight) * (1 - left)), subWidth / 7 + rectWidthAndSpaceWidth));
                } else {
                    spectrumModels.add(new SpectrumModel(((getHeight() / 7 * 6 + addHeight) * (1 - left)), spectrumModels.get(spectrumModels.size() - 1).getWidth() + rectWidthAndSpaceWidth));
                }
                // Until the trace first scrolls, the labels stay at 0, middleTime and twice
                // middleTime.
                secRight = middleTime * 2;
                secCenter = middleTime;
                secLeft = 0;
            }

            // postInvalidateDelayed lets update be called from a thread other than the UI thread;
            // the redraw follows about 20 ms later.
            postInvalidateDelayed(20);
        }
    }

    /**
     * Shifts every point one step right without adding or dropping any; removeLastPastEdge can
     * then drop a point pushed off the view.
     */
    public synchronized void moveRight() {
        for (int i = 0; i < spectrumModels.size(); i++) {
            float width = spectrumModels.get(i).getWidth();
            spectrumModels.get(i).setWidth(width + rectWidthAndSpaceWidth);
        }
    }

    public synchronized void removeLastPastEdge() {
        // Drops at most one point per call, and only the newest, once its x reaches the full view
        // width rather than subWidth; on an empty list get(-1) throws.
        if (spectrumModels.get(spectrumModels.size() - 1).getWidth() >= getWidth()) {
            spectrumModels.remove(spectrumModels.size() - 1);
        }
    }


    public void setIsLight(boolean isLight) {
        // invalidate must run on the UI thread; only the text colour depends on this flag.
        this.isLight = isLight;
        invalidate();
    }

    public void reset() {
        // isReset makes the next onDraw paint the background first. The new point sits on the
        // plot's bottom line at its left edge, using the layout values from the last draw.
        isReset = true;
        spectrumModels.clear();
        spectrumModels.add(new SpectrumModel(((getHeight() / 7 * 6 + addHeight)), subWidth / 7));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recomputed every frame, so changes to size or padding take effect; update and reset read
        // these values between frames.
        addHeight = (int) (getHeight() * 0.2 / 7);
        addHeight = addHeight + getPaddingTop();
        subWidth = (getWidth() - (int) (getWidth() * 0.4 / 7));
        if (isReset) {
            Paint rectPaint = new Paint();
            // mainActivity must be set by now, and mainBackgroundColor must be a string that
            // Color.parseColor accepts.
            rectPaint.setColor(Color.parseColor(mainActivity.mainBackgroundColor));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0 + getPaddingTop(), getRight(), getBottom() + getPaddingTop(), rectPaint);
            isReset = false;
        }
        mPaint.setColor(Color.parseColor("#818181"));
        mPaint.setStrokeWidth(2);
        // The plot box spans x from subWidth/7 to subWidth and y from addHeight to getHeight()/7*6
        // + addHeight. Integer division truncates; for example, height 700 gives a bottom of 620
        // with a top offset of 20.
        canvas.drawLine(subWidth / 7, 0 + addHeight, subWidth, 0 + addHeight, mPaint);//上
        canvas.drawLine(subWidth / 7, getHeight() / 7 * 6 + addHeight, subWidth, getHeight() / 7 * 6 + addHeight, mPaint);//下
        canvas.drawLine(subWidth / 7, 0 + addHeight, subWidth / 7, getHeight() / 7 * 6 + addHeight, mPaint);//左
        canvas.drawLine(subWidth - 1, 0 + addHeight, subWidth - 1, getHeight() / 7 * 6 + addHeight, mPaint);//右

        mPaint.setStrokeWidth(1);
        mPaint.setColor(Color.parseColor("#a7a7a7"));
        // Five rows split the box into six bands of getHeight()/7 each, one per 20 dB label step;
        // the five columns below sit at k*subWidth/7 for k from 2 to 6.
        canvas.drawLine(subWidth / 7, getHeight() / 7 + addHeight, subWidth, getHeight() / 7 + addHeight, mPaint);//横着的5条线
        canvas.drawLine(subWidth / 7, getHeight() / 7 * 2 + addHeight, subWidth, getHeight() / 7 * 2 + addHeight, mPaint);
        canvas.drawLine(subWidth / 7, getHeight() / 7 * 3 + addHeight, subWidth, getHeight() / 7 * 3 + addHeight, mPaint);
        canvas.drawLine(subWidth / 7, getHeight() / 7 * 4 + addHeight, subWidth, getHeight() / 7 * 4 + addHeight, mPaint);
        canvas.drawLine(subWidth / 7, getHeight() / 7 * 5 + addHeight, subWidth, getHeight() / 7 * 5 + addHeight, mPaint);
        canvas.drawLine(subWidth / 7 * 2, 0 + addHeight, subWidth / 7 * 2, getHeight() / 7 * 6 + addHeight, mPaint);//竖着的5条线
        canvas.drawLine(subWidth / 7 * 3, 0 + addHeight, subWidth / 7 * 3, getHeight() / 7 * 6 + addHeight, mPaint);
        canvas.drawLine(subWidth / 7 * 4, 0 + addHeight, subWidth / 7 * 4, getHeight() / 7 * 6 + addHeight, mPaint);
        canvas.drawLine(subWidth / 7 * 5, 0 + addHeight, subWidth / 7 * 5, getHeight() / 7 * 6 + addHeight, mPaint);
        canvas.drawLine(subWidth / 7 * 6, 0 + addHeight, subWidth / 7 * 6, getHeight() / 7 * 6 + addHeight, mPaint);
        if (isLight) {//画文字
            mPaint.setColor(Color.parseColor("#6b6b6b"));
        } else {
            mPaint.setColor(Color.parseColor("#d3d3d3"));
        }
        if (mainActivity != null) {
            // Without mainActivity, the paint keeps whatever text size it already has.
            mPaint.setTextSize(DeviceUtil.dip2px(mainActivity, 12));
        }
        // getHeight()/13*13 rounds the height down to a multiple of 13, which puts the time
        // labels' baseline near the bottom of the view, below the plot.
        canvas.drawText(String.valueOf(secLeft), subWidth / 7, getHeight() / 13 * 13 + getPaddingTop(), mPaint);
        canvas.drawText(String.valueOf(secCenter), (int) (subWidth / 7 * 3.85), getHeight() / 13 * 13 + getPaddingTop(), mPaint);
        canvas.drawText(String.valueOf(secRight), (int) (subWidth / 7 * 6.7), getHeight() / 13 * 13 + getPaddingTop(), mPaint);
        canvas.drawText("(" + getResources().getString(R.string.sec) + ")", (int) (subWidth / 7 * 6.1), (int) (getHeight() / 7 * 5.6) + addHeight, mPaint);
        // The dB labels rise by one seventh of the height per 20 dB and sit in the left margin at
        // subWidth/14.
        canvas.drawText("0", subWidth / 14, (int) (getHeight() / 7 * 6.4) + getPaddingTop(), mPaint);
        canvas.drawText("20", subWidth / 14, (int) (getHeight() / 7 * 5.4) + getPaddingTop(), mPaint);
        canvas.drawText("40", subWidth / 14, (int) (getHeight() / 7 * 4.4) + getPaddingTop(), mPaint);
        canvas.drawText("60", subWidth / 14, (int) (getHeight() / 7 * 3.4) + getPaddingTop(), mPaint);
        canvas.drawText("80", subWidth / 14, (int) (getHeight() / 7 * 2.4) + getPaddingTop(), mPaint);
        canvas.drawText("100", subWidth / 14, (int) (getHeight() / 7 * 1.4) + getPaddingTop(), mPaint);
        canvas.drawText("120", subWidth / 14, (int) (getHeight() / 7 * 0.4) + getPaddingTop(), mPaint);
        canvas.drawText("(" + getResources().getString(R.string.db) + ")", (int) (subWidth * 1.2 / 7), (int) (getHeight() / 7 * 0.6) + addHeight, mPaint);

        mPaint.setColor(Color.parseColor("#ff0000"));
        mPaint.setStrokeWidth(2);
        // Any exception while drawing the trace is printed and the rest of the trace is skipped
        // for this frame; the grid and labels are already drawn by then.
        try {
            for (int i = 0; i < spectrumModels.size(); i++) {

                // Point 0 is never drawn. Point 1 gets a flat segment from the left border, and
                // each later point joins the one before it. Heights already hold the top padding.
                if (i == 0) {
                    Log.d("text", "no draw at 0 pos");
                } else {
                    if (i == 1) {
                        canvas.drawLine(subWidth / 7, spectrumModels.get(i).getHeight(), spectrumModels.get(i).getWidth(), spectrumModels.get(i).getHeight(), mPaint);
                    } else {
                        canvas.drawLine(spectrumModels.get(i - 1).getWidth(), spectrumModels.get(i - 1).getHeight(), spectrumModels.get(i).getWidth(), spectrumModels.get(i).getHeight(), mPaint);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
