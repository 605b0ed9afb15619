/*
 * Draws one value per record (pjSpO2) as a time-ordered line chart over a 3-row grid, with square
 * markers and no trend fit. Call setRangeMode, setStartDate, addItem and computeScale before
 * drawing, in the same order as the two-value chart. draw caches each record's minute offset in
 * its dayIndex and maps that offset through xlen / rangeMinutes to an x pixel. It maps the value
 * through ylen / valueRange to a height above the axis. x-axis labels are not drawn, so only
 * xDivisions and rangeMinutes from setRangeMode shape the chart.
 */
package app.so.xueya.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.so.xueya.android.config.AppConfig;
import app.so.xueya.android.model.OxyRecord;

import java.util.ArrayList;
import java.util.Calendar;

public class PJStatView extends View {
    Context context = null;
    ArrayList<OxyRecord> items = new ArrayList<OxyRecord>();
    /**
     * Set by computeScale from the 4-value table. draw divides by valueRange, so it must stay
     * non-zero.
     */
    private int minValue = 50;  // 上下界限
    private int valueRange = 50;
    private int startDateCode = 0; // YYYYMMDD
    int startYear = 0;// 记录起始时间
    int startMonth = 0;// 记录起始时间
    int startDay = 0;// 记录起始时间
    int startMinute = 0;

    private int leftMargin = 50;
    private int bottomMargin = 20;
    /**
     * draw sets this to 10 before use.
     */
    private int labelGap = 0;

    Paint axisPaint = new Paint();
    Paint trendPaint = new Paint();
    Paint fillPaint = new Paint();
    Paint spareTextPaint = new Paint();
    Paint firstPointPaint = new Paint();
    Paint secondPointPaint = new Paint();

    String[] axisLabels = new String[10];
    int rangeMinutes = 1440;

    /**
     * Each view keeps its own table, set by its computeScale. draw reads entries 0..yDivisions, so
     * each table needs 4 values.
     */
    private int[] yScaleValues = {0,50,60,70,80,90,100,110,120,130,140,150,160,170,180,190,200,210,220,230,240,250,};
    /**
     * Three grid rows, so four y labels.
     */
    private int yDivisions = 3;
    private int xDivisions = 8;

    public PJStatView(Context context) {
        super(context);
        this.context = context;
        // Starts in the daily layout, with 8 columns spanning 1440 minutes.
        setRangeMode(0);
    }
    public PJStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setRangeMode(0);
    }

    /**
     * Same day offset as in the systolic view. Dates in later years add 365 or 366 days for each
     * year crossed, counted from the year the start date rolls into.
     */
    private int daysBetween(int dateCode){

        // Same split as setStartDate; the month is zero-based because Calendar reads it directly.
        int y = dateCode / 10000;
        int m = (dateCode % 10000) /100;
        int d = (dateCode % 10000) % 100;
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(startYear, startMonth, startDay);
        int d1 = mCalendar.get(Calendar.DAY_OF_YEAR);
        int y1 = mCalendar.get(Calendar.YEAR);
        mCalendar.set(y, m, d);
        int d2 = mCalendar.get(Calendar.DAY_OF_YEAR);
        if (y > y1){
            for(int temp = y1; temp < y; temp ++){
                mCalendar.set(temp,Calendar.DECEMBER,31);
                int maxDays = mCalendar.get(Calendar.DAY_OF_YEAR);
                d2 += maxDays;
            }
        }
        // Example: start and record on the same date give 0. A record one day later gives 1, which
        // draw multiplies by 1440 minutes.
        return d2 - d1;
    }

    public final void clearItems(){
        items.clear();
    }

    /**
     * draw here reads only xDivisions and rangeMinutes. The label arrays are kept but never drawn.
     */
    public final void setRangeMode(int rangeMode){
        if ( rangeMode == 1 ){  // 一周
            axisLabels = new String[] { "0", "1d", "2d", "3d", "4d","5d","6d", "7d"
                    ,"8d"};
            xDivisions = 7;
            rangeMinutes = 1440 * 7 ;
        } else if ( rangeMode == 2 ){  // 两周
            axisLabels = new String[] { "0", "2d", "4d", "6d", "8d","10d","12d","14d"
                    ,"16d"};
            xDivisions = 7;
            rangeMinutes = 2880 *7 ;
        } else if ( rangeMode == 3 ){  // 1月
            axisLabels = new String[] { "0", "5d", "10d", "15d", "20d","25d","30d"};
            xDivisions = 6;
            rangeMinutes = 1440 * 31 ;
        } else if ( rangeMode == 4 ){  // 3月
            axisLabels = new String[] { "0", "15d", "30d", "45d", "60d","75d","90d"};
            xDivisions = 6;
            rangeMinutes = 1440 * 92 ;
        } else if ( rangeMode == 5 ){  // 6月
            axisLabels = new String[] { "0", "1m", "2m", "3m", "4m","5m","6m"};
            xDivisions = 6;
            rangeMinutes = 1440 * 184 ;
        } else if ( rangeMode == 6 ){  // 1年
            axisLabels = new String[] { "0", "2m", "4m", "6m", "8m","10m","12m"};
            xDivisions = 6;
            rangeMinutes = 1440 * 366 ;
        } else{    // 每天
            axisLabels = new String[] { "0", "3", "6", "9", "12","15","18","21"
                    ,"24"};
            xDivisions = 8;
            rangeMinutes = 1440 ;
        }
    }

    /**
     * Offsets already cached in records are not redone when this changes.
     */
    public final void setStartDate(int startDate,int startMinute){
        startDateCode = startDate;
        startYear = startDateCode / 10000;
        startMonth = (startDateCode % 10000) /100;
        startDay = (startDateCode % 10000) % 100;
        this.startMinute = startMinute;
    }

    /*添加供下面绘图的数据*/
    public final void addItem(OxyRecord item){
        // Insertion order sets which records are joined by line segments.
        items.add(item);
    }
    /**
     * Scales the y axis from the highest pjSpO2. Example: a maximum of 105 selects 50..110,
     * so minValue is 50 and valueRange 60. A mean of 80 on a 300 px axis then sits 150 px up.
     */
    public final void computeScale(){
        int maxValue = 0;
        for (int i=0;i<items.size();i++){
            if ( items.get(i).pjSpO2 > maxValue ){
                maxValue = items.get(i).pjSpO2;
            }
        }
        if ( maxValue >= 120 ){
            yScaleValues = new int[] {55,80,105,130,};
        } else if ( maxValue >= 110 ){
            yScaleValues = new int[] {60,80,100,120,};
        } else if ( maxValue >= 100 ) {
            yScaleValues = new int[] {50,70,90,110,};
        } else if ( maxValue >= 80 ) {
            yScaleValues = new int[] {55,70,85,100,};
        } else {
            yScaleValues = new int[] {50,60,70,80,};
        }
        // An empty list leaves maxValue 0, which selects 50..80.
        minValue = yScaleValues[0];
        valueRange = yScaleValues[yScaleValues.length - 1 ];
        valueRange -= minValue;
    }
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int bottom, right;
        int nowx, dcount;
        int nyl;
        bottom = this.getBottom() - this.getTop();
        right = this.getRight() - this.getLeft();

        if (right <= leftMargin || bottom <= bottomMargin)
            return;

        labelGap = 10;

        // Example: height 300 gives (300 - 40 - 10) / 3 = 83 per row, ylen 249, and the axis at y
        // = 270.
        int xValueLableGap = (right - leftMargin * 2) / (xDivisions);
        int xlen = xValueLableGap * (xDivisions);
        int yValueLableGap = (bottom - bottomMargin * 2 - labelGap)
                / (yDivisions);
        int ylen = yValueLableGap * (yDivisions);

        // 绘制背景网格
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(Color.argb(255, 0, 0, 0));
        axisPaint.setStrokeWidth(1);

        // 绘制坐标轴
        canvas.drawLine(leftMargin, bottom - bottomMargin - labelGap,
                leftMargin, bottom - bottomMargin - labelGap - ylen, axisPaint);
        canvas.drawLine(leftMargin, bottom - bottomMargin - labelGap, leftMargin
                + xlen, bottom - bottomMargin - labelGap, axisPaint);
        axisPaint.setColor(Color.argb(255, 197, 197, 197));
        for (int i = 1; i <= yDivisions; i++) {
            canvas.drawLine(leftMargin, bottom - bottomMargin - labelGap - yValueLableGap * i, leftMargin
                    + xlen, bottom - bottomMargin - labelGap - yValueLableGap * i, axisPaint);
        }

        for (int i = 1; i <= xDivisions; i++) {
            canvas.drawLine(leftMargin + xValueLableGap * i, bottom - bottomMargin - labelGap, leftMargin
                    + xValueLableGap * i, bottom - bottomMargin - labelGap - ylen, axisPaint);
        }

        // 绘制坐标刻度值
        if (bottom <= 400)
            axisPaint.setTextSize(12);
        else if (bottom <= 500)
            axisPaint.setTextSize(14);
        else if (bottom <= 600)
            axisPaint.setTextSize(16);
        else
            axisPaint.setTextSize(18);

        axisPaint.setColor(Color.argb(255, 0, 0, 0));
        // Labels 0..3 of the 4-value table, each centred on its grid row.
        for (int i = 0; i <= yDivisions; i++) {
            canvas.drawText("" + yScaleValues[i], leftMargin / 3,
                    bottom - bottomMargin - labelGap - yValueLableGap * i + axisPaint.getTextSize() / 2,
                    axisPaint);
        }

        // Nothing is plotted when the list is empty; the grid and y labels stay.
        if (items.size() == 0) {
            Log.i("mList", "size:0");
            return;
        }

        dcount = rangeMinutes;
        // The segment paint is set once before the loop, because only fillPaint changes inside it.
        trendPaint.setStrokeWidth(1);
        trendPaint.setStyle(Paint.Style.STROKE);
        trendPaint.setAntiAlias(true);
        trendPaint.setColor(AppConfig.getColor(context,3));
        int mybase = bottom - bottomMargin - labelGap;
        for (int i = 0; i < items.size(); i++) {
            // dayIndex 0 means not yet computed. Once computed, it is cached on the record as days
            // * 1440 plus timeCount minutes, less the start minute.
            if(items.get(i).dayIndex == 0){
                items.get(i).dayIndex = daysBetween(items.get(i).date);
                items.get(i).dayIndex *= 1440;
                items.get(i).dayIndex += items.get(i).timeCount - startMinute;
            }

            Log.i("i:" + i, "mDayIndex:" + items.get(i).dayIndex + " dcount:"
                    + dcount + " maxValue:" + valueRange + " minValue:"
                    + minValue + " mTimeCount:" + items.get(i).timeCount);

            // Example for week mode: dayIndex 3 * 1440 + 720 = 5040, xlen 420 and rangeMinutes
            // 10080 give 50 + 210 = 260.
            nowx = leftMargin + (items.get(i).dayIndex * xlen / dcount);
            // Heights are not pinned here, so a value below minValue lands below the axis.
            nyl = ylen * (items.get(i).pjSpO2 - minValue) / valueRange;
            Log.i("i:" + i, "nowx:" + nowx + " nyh:" + nyl );

            // 只有一条血压记录时，不需要绘制趋势线
            if (i > 0) {
                // The previous point's height is worked out again from its pjSpO2 rather than read
                // from a stored array.
                canvas.drawLine(leftMargin + (items.get(i - 1).dayIndex * xlen / dcount),
                        mybase - ylen * (items.get(i - 1).pjSpO2 - minValue) / valueRange,
                        nowx,
                        mybase - nyl,
                        trendPaint);
            }

            // 绘制数据点
            if (items.get(i).hideMarker == 0) {
                // Reset on each marker because the outline step leaves fillPaint as a black
                // stroke. The fill colour comes from AppConfig slot 4.
                fillPaint.setStyle(Paint.Style.FILL);
                fillPaint.setAntiAlias(true);
                int pjColor = AppConfig.getColor(context,4);
                fillPaint.setColor(pjColor);

                // A 10 by 10 square centred on the point, filled and then outlined in black.
                Rect rect1 = new Rect();
                rect1.left = nowx - 5;
                rect1.top = mybase - nyl - 5;
                rect1.right = rect1.left + 10;
                rect1.bottom = rect1.top + 10;
                canvas.drawRect(rect1, fillPaint);
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setColor(Color.argb(255, 0, 0, 0));
                canvas.drawRect(rect1, fillPaint);
            }

        }
    }
}
