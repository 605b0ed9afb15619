/*
 * Draws a time-based chart of two values per record (systolic and diastolic) over a 10-row grid,
 * then a least-squares trend line for each value. Call setRangeMode, setStartDate, addItem and
 * computeScale before the view draws. draw reads the y table, minValue and valueRange that
 * computeScale sets, and the x span that setRangeMode sets. draw turns each record's date and
 * timeCount into minutes from the start and maps those minutes to x pixels. Records are shared
 * objects: draw writes the cached dayIndex and colour fields into them, so a record's offset stays
 * tied to the start date in force when it was first drawn.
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

public class OxyStatView extends View {
    Context context = null;
    ArrayList<OxyRecord> items = new ArrayList<OxyRecord>();
    /**
     * Set by computeScale to the lowest y label and to the span from the lowest to the highest
     * label. draw divides by valueRange, so it must stay non-zero.
     */
    private int minValue = 50;  // 上下界限
    private int valueRange = 50;
    /**
     * Split by setStartDate into year, month and day parts. daysBetween passes the month straight
     * to Calendar, so it is zero-based.
     */
    private int startDateCode = 0; // YYYYMMDD
    int startYear = 0;// 记录起始时间
    int startMonth = 0;// 记录起始时间
    int startDay = 0;// 记录起始时间
    int startMinute = 0;

    /**
     * Pixel margins. leftMargin is taken off both sides of the x axis, and bottomMargin off both
     * top and bottom of the y axis.
     */
    private int leftMargin = 50;
    private int bottomMargin = 20;
    /**
     * draw sets this to 10 before reading it.
     */
    private int labelGap = 20;

    Paint axisPaint = new Paint();
    Paint trendPaint = new Paint();
    Paint fillPaint = new Paint();
    Paint spareTextPaint = new Paint();
    Paint firstPointPaint = new Paint();
    Paint secondPointPaint = new Paint();

    /**
     * setRangeMode replaces this array. draw reads indices 0..xDivisions, so each set needs at
     * least xDivisions + 1 labels. The weekly sets hold one more label than draw reaches.
     */
    String[] axisLabels = new String[10];
    /**
     * Minutes spanned by the full x axis; draw divides each record's minute offset by it.
     */
    int rangeMinutes = 1440;

    /**
     * Each view keeps its own table, set by its computeScale. draw reads entries 0..yDivisions, so
     * any replacement needs at least yDivisions + 1 values.
     */
    private int[] yScaleValues = {0,50,60,70,80,90,100,110,120,130,140,150,160,170,180,190,200,210,220,230,240,250,};
    /**
     * Grid rows and columns. computeScale's tables have 11 values, which matches the 10 rows.
     */
    private int yDivisions = 10;
    private int xDivisions = 8;

    public OxyStatView(Context context) {
        super(context);
        this.context = context;
        // Starts in the daily 24-hour layout until a caller picks another mode.
        setRangeMode(0);
    }
    public OxyStatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setRangeMode(0);
    }

    /**
     * Returns the day offset of a YYYYMMDD code (zero-based month) from the start date set by
     * setStartDate. Both dates go through the same split and Calendar.set, so their DAY_OF_YEAR
     * values are comparable. A start day past the end of its month (day 32 of December from a tab
     * opened on the 31st) rolls into the next month, so the years are counted from the year
     * Calendar lands on.
     */
    private int daysBetween(int dateCode){

        // Example: 20231130 gives y 2023, m 11, d 30, which Calendar reads as December 30.
        int y = dateCode / 10000;
        int m = (dateCode % 10000) /100;
        int d = (dateCode % 10000) % 100;
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(startYear, startMonth, startDay);
        int d1 = mCalendar.get(Calendar.DAY_OF_YEAR);
        int y1 = mCalendar.get(Calendar.YEAR);
        mCalendar.set(y, m, d);
        int d2 = mCalendar.get(Calendar.DAY_OF_YEAR);
        // For each year crossed, this adds that year's day count (365 or 366, read from Dec 31).
        if (y > y1){
            for(int temp = y1; temp < y; temp ++){
                mCalendar.set(temp,Calendar.DECEMBER,31);
                int maxDays = mCalendar.get(Calendar.DAY_OF_YEAR);
                d2 += maxDays;
            }
        }
        // Example: start 20231130 (December 30 2023, day 364) and record 20240001 (January 1 2024,
        // day 1). The loop adds 365 for 2023, so 366 - 364 = 2 days.
        return d2 - d1;
    }

    public final void clearItems(){
        items.clear();
    }

    /**
     * Any mode other than 1 to 6, including 0, gives the daily layout. Example for mode 2: 2880 *
     * 7 = 20160 minutes, or 14 days, over 7 divisions gives 2 days per column, matching the "2d"
     * steps.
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
     * Records already drawn keep their cached dayIndex. Changing the start afterwards only affects
     * records whose dayIndex is still 0.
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
        // Records are kept in the order given. draw joins each one to the previous entry.
        items.add(item);
    }
    /**
     * Picks the y table from the highest systolic value only, so diastolic values below the chosen
     * minimum are pinned to the axis by draw. Example: a maximum of 165 selects 50..200, giving
     * minValue 50 and valueRange 150. An empty list leaves maxValue 0 and selects 40..140.
     */
    public final void computeScale(){
        int maxValue = 0;
        for (int i=0;i<items.size();i++){
            if ( items.get(i).systolic > maxValue ){
                maxValue = items.get(i).systolic;
            }
        }
        if ( maxValue >= 220 ){
            yScaleValues = new int[] {50,70,90,110,130,150,170,190,210,230,250,};
        } else if ( maxValue >= 200 ){
            yScaleValues = new int[] {40,60,80,100,120,140,160,180,200,220,240,};
        } else if ( maxValue >= 180) {
            yScaleValues = new int[] {70,85,100,115,130,145,160,175,190,205,220,};
        } else if ( maxValue >= 160) {
            yScaleValues = new int[] {50,65,80,95,110,125,140,155,170,185,200,};
        } else if ( maxValue >= 140) {
            yScaleValues = new int[] {60,70,80,90,100,110,120,130,140,150,160,};
        } else if ( maxValue >= 120 ){
            yScaleValues = new int[] {50,60,70,80,90,100,110,120,130,140,150,};
        } else {
            yScaleValues = new int[] {40,50,60,70,80,90,100,110,120,130,140,};
        }
        minValue = yScaleValues[0];
        valueRange = yScaleValues[yScaleValues.length - 1 ];
        valueRange -= minValue;
    }
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int bottom, right;
        int nowx, dcount;
        int nyl, nyh;
        // Width and height of the view in its own coordinates.
        bottom = this.getBottom() - this.getTop();
        right = this.getRight() - this.getLeft();

        // Stops when the view is too small to hold a plot area.
        if (right <= leftMargin || bottom <= bottomMargin)
            return;

        labelGap = 10;

        // Integer division can make xlen shorter than the space between the margins. Example:
        // width 500 gives (500 - 100) / 8 = 50 per column and xlen 400.
        int xValueLableGap = (right - leftMargin * 2) / (xDivisions);
        int xlen = xValueLableGap * (xDivisions);
        // Example: height 400 gives (400 - 40 - 10) / 10 = 35 per row and ylen 350. The x axis
        // then sits at y = 400 - 20 - 10 = 370.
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
        // Each value sits on its grid row, moved down by half the text size so it lines up with
        // the line.
        for (int i = 0; i <= yDivisions; i++) {
            canvas.drawText("" + yScaleValues[i], leftMargin / 3,
                    bottom - bottomMargin - labelGap - yValueLableGap * i + axisPaint.getTextSize() / 2,
                    axisPaint);
        }
        // Each label is moved left by its length times half the text size, so it sits roughly
        // centred under its column line.
        for (int i = 0; i <= xDivisions; i++) {
            canvas.drawText(axisLabels[i], leftMargin + xValueLableGap
                            * i - axisLabels[i].length() * axisPaint.getTextSize() / 2,
                    bottom - bottomMargin - labelGap + axisPaint.getTextSize() + 2, axisPaint);
        }

        // The grid and labels are already drawn. Returning here also keeps the averages below from
        // dividing by zero.
        if (items.size() == 0) {
            Log.i("mList", "size:0");
            return;
        }

        dcount = rangeMinutes;
        // Each record's x pixel and its height in pixels above the axis; pp holds systolic, pp1
        // diastolic. The trend fit below reads both arrays.
        int[][] pp = new int[items.size()][2];
        int[][] pp1 = new int[items.size()][2];
        int mybase = bottom - bottomMargin - labelGap;
        for (int i = 0; i < items.size(); i++) {
            // A dayIndex of 0 means it has not been computed yet. The result is cached on the
            // record as minutes since the start: days * 1440 plus timeCount, less the start minute.
            if(items.get(i).dayIndex == 0){
                items.get(i).dayIndex = daysBetween(items.get(i).date);
                items.get(i).dayIndex *= 1440;
                items.get(i).dayIndex += items.get(i).timeCount - startMinute;
            }

            Log.i("i:" + i, "mDayIndex:" + items.get(i).dayIndex + " dcount:"
                    + dcount + " maxValue:" + valueRange + " minValue:"
                    + minValue + " mTimeCount:" + items.get(i).timeCount);

            // dayIndex * xlen is multiplied before dividing. Example in daily mode: dayIndex 720
            // with xlen 400 gives 50 + 720 * 400 / 1440 = 250.
            nowx = leftMargin + ( items.get(i).dayIndex * xlen / dcount);
            // Example: ylen 350, minValue 50, valueRange 150 and systolic 125 give 350 * 75 / 150
            // = 175 px above the axis. Values below minValue come out negative and are pinned to 0
            // by the next lines.
            nyl = ylen * (items.get(i).systolic - minValue) / valueRange;
            nyh = ylen * (items.get(i).diastolic - minValue) / valueRange;
            if(nyl < 0) nyl = 0;
            if(nyh < 0) nyh = 0;
            pp[i][0] = nowx;
            pp[i][1] = nyl;
            pp1[i][0] = nowx;
            pp1[i][1] = nyh;
            trendPaint.setStrokeWidth(1);
            trendPaint.setStyle(Paint.Style.STROKE);
            trendPaint.setAntiAlias(true);
            // Line colours come from AppConfig slots 1 and 2. The same slots colour the trend
            // lines at the end.
            trendPaint.setColor(AppConfig.getColor(context,1));
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(AppConfig.getColor(context,2));

            // A colour of 0 means it has not been computed. The result from OxyLevelUtils is
            // cached on the record, so a computed colour of 0 is asked for again on each draw.
            if ( items.get(i).systolicColor == 0 ){
                items.get(i).systolicColor = OxyLevelUtils.systolicColor(items.get(i),context);
            }
            int lineColor1 = items.get(i).systolicColor;
            // Style and colour are set on each pass because the marker outline below leaves this
            // paint as a black stroke.
            firstPointPaint.setStyle(Paint.Style.FILL);
            firstPointPaint.setAntiAlias(true);
            firstPointPaint.setColor(lineColor1);
            if ( items.get(i).diastolicColor == 0 ){
                items.get(i).diastolicColor = OxyLevelUtils.diastolicColor(items.get(i),context);
            }

            int lineColor2 = items.get(i).diastolicColor;
            secondPointPaint.setStyle(Paint.Style.FILL);
            secondPointPaint.setAntiAlias(true);
            secondPointPaint.setColor(lineColor2);

            Log.i("i:" + i, "nowx:" + nowx + " nyh:" + nyl + " color:" + lineColor2);

            // 只有一条血压记录时，不需要绘制趋势线
            if (i > 0) {
                // The segment joins this record to the previous list entry, so items must be added
                // in time order for the line to run left to right.
                // Both ends use the pinned heights, so a segment meets its markers.
                canvas.drawLine(leftMargin + (items.get(i - 1).dayIndex * xlen / dcount),
                        mybase - pp[i - 1][1],
                        nowx,
                        mybase - nyl,
                        trendPaint);
                canvas.drawLine(leftMargin + (items.get(i - 1).dayIndex * xlen / dcount),
                        mybase - pp1[i - 1][1],
                        nowx,
                        mybase - nyh,
                        fillPaint);
            }

            // 绘制数据点
            if (items.get(i).hideMarker == 0) {
                // Each point gets a 10 by 10 square centred on it, filled in the record's colour
                // and then outlined in black.
                Rect rect = new Rect();
                rect.left = nowx - 5;
                rect.top = mybase - nyl - 5;
                rect.right = rect.left + 10;
                rect.bottom = rect.top + 10;
                canvas.drawRect(rect, firstPointPaint);
                firstPointPaint.setStyle(Paint.Style.STROKE);
                firstPointPaint.setColor(Color.argb(255, 0, 0, 0));
                canvas.drawRect(rect, firstPointPaint);

                Rect rect1 = new Rect();
                rect1.left = nowx - 5;
                rect1.top = mybase - nyh - 5;
                rect1.right = rect1.left + 10;
                rect1.bottom = rect1.top + 10;
                canvas.drawRect(rect1, secondPointPaint);
                secondPointPaint.setStyle(Paint.Style.STROKE);
                secondPointPaint.setColor(Color.argb(255, 0, 0, 0));
                canvas.drawRect(rect1, secondPointPaint);
            }

        }

        //求平均x,y
        int zx = 0;
        int zy = 0;
        int zy1 = 0;
        for(int i = 0; i < items.size(); i++){
            zx += pp[i][0];
            zy += pp[i][1];
            zy1 += pp1[i][1];
        }
        Log.i("all","px:" + zx +"+py:" + zy+" py1:" + zy1 + " size:"+ items.size());
        zx = zx / items.size();
        zy = zy / items.size();
        zy1 = zy1 / items.size();
        Log.i("pj","px:" + zx +"+py:" + zy+" py1:" + zy1 + " size:"+ items.size());
        //求xy总和
        float k = 0;
        float k1 = 0;
        for(int i = 0; i < items.size(); i ++){
            k += (pp[i][0] - zx)*(pp[i][1] - zy);
            k1 += (pp1[i][0] - zx)*(pp1[i][1] - zy1);
        }
        //求x总平方
        float kk = 0;
        float kk1 = 0;
        for(int i = 0; i < items.size(); i ++){
            kk += (pp[i][0] - zx)*(pp[i][0] - zx);
            kk1 += (pp1[i][0] - zx)*(pp1[i][0] - zx);
        }
        Log.i("all","k:" + k +" k1:"+ k1+" kk:" +kk + " kk1:"+ kk1);
        // Slope in height pixels per x pixel. b and b1 then put each line through the mean point.
        k = k / kk;
        k1 = k1 / kk1;
        Log.i("c","k:" + k +" k1:"+ k1+" kk:" +kk + " kk1:"+ kk1);
        float b = zy - zx * k;
        float b1 = zy1 - zx * k1;
        Log.i("all","k:" + k +"+k1:" + k1 +"b:" + b + " b1:"+ b1);
        // 绘制收缩压趋势线
        trendPaint.setStyle(Paint.Style.STROKE);
        trendPaint.setAntiAlias(true);
        trendPaint.setStrokeWidth(3f);
        trendPaint.setColor(AppConfig.getColor(context,1));
        // Each trend line runs from the first record's x to the last record's x, drawn 3 px wide
        // and flipped against mybase like the points.
        canvas.drawLine(pp[0][0],
                mybase - (k*pp[0][0] +b),
                pp[items.size() - 1][0],
                mybase - (k*pp[items.size() - 1][0] +b),
                trendPaint);
        trendPaint.setColor(AppConfig.getColor(context,2));
        // 绘制舒张压趋势线
        canvas.drawLine(pp[0][0],
                mybase - (k1*pp[0][0] +b1),
                pp[items.size() - 1][0],
                mybase - (k1*pp[items.size() - 1][0] +b1),
                trendPaint);
    }
}
