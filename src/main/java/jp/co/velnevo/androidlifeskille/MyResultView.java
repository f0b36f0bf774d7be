/*
 * Draws a radar-style chart of eight personality factor scores on a square view, with the overall
 * rank in the corner. Each onDraw first runs calResult, which turns the answers stored in the
 * shared MyGlobal application object into per-factor scores and a total rank. It writes these back
 * to MyGlobal, and the drawing steps then read them. Scores are therefore recomputed from the
 * current answers on every redraw.
 */
package jp.co.velnevo.androidlifeskille;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class MyResultView extends View {
    private static String TAG = "MyApp";		//allow identifying of various items in logcat at runtime
    public MyGlobal myGlobal_;

    private final static int StrokeWidth1 = 10;
    private final static int StrokeWidth2 = 50;
    /**
     * Centre of the chart, reset from the canvas size at the start of each draw.
     */
    private float xc=0, yc=0;
    /**
     * Label order matches the v_factor indexes and runs clockwise from the top spoke.
     */
    String[] str_factor = {"Intimacy","Leadership","Planning","Empathy","Knowledge summarization","Self-esteem","Positive thinking","Interpersonal manner"};
    Paint paint = new Paint();

    // Constructor
    public MyResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Point p_ = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        disp.getSize(p_);
        // Using the display width for both minimums asks for a square area, so the octagon fits
        // the narrower dimension.
        setMinimumWidth(p_.x);
        setMinimumHeight(p_.x);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Log.d(TAG, "MyResultView onDraw:");
        Log.d(TAG,"w:"+canvas.getWidth());
        Log.d(TAG,"h:"+canvas.getHeight());
        Point p_ = new Point();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        disp.getSize(p_);
        Log.d(TAG,"Display:");
        Log.d(TAG,"w:"+p_.x);
        Log.d(TAG,"h:"+p_.y);

        // Must be set before calResult and the rank and score reads below.
        myGlobal_ = (MyGlobal) getContext().getApplicationContext();
        calResult();

        canvas.drawColor(Color.argb(255,255,255,255));

            this.xc = canvas.getWidth() / 2;
            this.yc = canvas.getHeight() / 2;

        paint.setStrokeWidth(StrokeWidth1);
        paint.setColor(Color.argb(255,20,20,20));

        float PI_ = (float)3.1415;
        // Outer radius is 70% of half the canvas width, leaving room for the labels outside the
        // spokes.
        float L_tri = (float) (canvas.getWidth() / 2)*(float)0.7;
        int dL = 12;
        int nP = 8;
        float L_tri_;

        // Draws 12 concentric octagons, each one radius step of L_tri/12, so one ring equals one
        // score point in the wedges below.
        for (int i = 0; i < dL; i++) {
            L_tri_ = (float)(1.0/dL)*L_tri*(i+(float)1.0);
            paint.setColor(Color.argb(50,20,20,20));
            for (int j = 0; j < nP; j++) {
                double ang1 = -2.0 * PI_ / nP * (j + 0) + PI_ / 2;
                double ang2 = -2.0f * PI_ / nP * (j + 1.f) + PI_ / 2;
                canvas.drawLine(xc + L_tri_ * (float) Math.cos(ang1), yc + L_tri_ * (float) Math.sin(ang1),
                                   xc + L_tri_ * (float) Math.cos(ang2), yc + L_tri_ * (float) Math.sin(ang2), paint);
            }
            // Only even rings (2, 4, ... 12) are numbered, placed left of the bottom vertex.
            if((i+1)%2==0)
            {
                String str_ = String.valueOf(i+1);
                paint.setTextSize(getResources()
                        .getDimensionPixelSize(R.dimen.FS_factor));
                paint.setColor(Color.argb(128,20,20,20));
                float w_ = paint.measureText(str_);
                canvas.drawText(str_, xc - w_, yc+L_tri_, paint);
            }
        }

        for (int i = 0; i < nP; i++) {
            // Spoke 0 points straight up because screen y grows downward and sin(-PI/2) is -1.
            // Higher indexes step clockwise by 45 degrees.
            double ang_ = (2.0f * PI_ / nP * (i + 0) - PI_ / 2);
            paint.setColor(Color.argb(50,20,20,20));
            canvas.drawLine(0+xc, 0+yc, xc + L_tri * (float)Math.cos(ang_), yc + L_tri * (float)Math.sin(ang_), paint);
            float off_x=0,off_y=0;
            float ts_ = getResources()
                    .getDimensionPixelSize(R.dimen.FS_factor);
            paint.setTextSize(ts_);
            float w_ = paint.measureText(str_factor[i]);

            // Per-direction offsets nudge each label off its spoke end so text does not cover the
            // chart; for example, the top label is centred by shifting half its width.
            if(i==0) off_x = - w_/2 ;
            if(i==1) off_x = - w_/10;
            if(i==2) off_x = - w_/2 ;
            if(i==3) off_y = ts_;
            if(i==4) { off_x = - w_/2; off_y = ts_; }
            if(i==5) { off_x = - w_/3*2; off_y = ts_ ; }
            if(i==6) off_x = - w_/3 ;
            if(i==7) off_x = - w_/2.5f ;

            paint.setColor(Color.argb(255,20,20,255));
            canvas.drawText(str_factor[i], xc + L_tri * (float) Math.cos(ang_)+off_x,
                                              yc + L_tri * (float) Math.sin(ang_)+off_y, paint);
        }

        int v_total_rank = myGlobal_.v_total_rank;
        String str_Rank = "Rank:"+v_total_rank;
        float w_ = paint.measureText(str_Rank);

        float ts_rank = getResources().getDimensionPixelSize(R.dimen.FS_rank);
        paint.setTextSize(ts_rank);
        paint.setColor(Color.argb(255,20,20,200));
        canvas.drawText(str_Rank, 30, 30+ts_rank, paint);

        for(int i=0;i<nP;i++) {
            // The wedge angle is mirrored against the spokes, but y is subtracted here, so wedge i
            // still lines up with spoke i. For example, i=1 gives PI/4, which is upper right.
            float ang = -2.0f * PI_ / nP*i+ PI_ / 2;
            float ang2 = ang - 2.0f * PI_ / nP;
            float L1 = L_tri / dL * myGlobal_.v_factor[i];
            float L2;
            // The last wedge wraps to factor 0 to close the polygon.
            if(i!=7)L2 = L_tri / dL * myGlobal_.v_factor[i+1];
            else L2 = L_tri / dL * myGlobal_.v_factor[0];

            paint.setColor(Color.argb(128,255,0,255));
            Path path = new Path();
            path.moveTo(xc, yc);
            path.lineTo(xc+L1*(float)Math.cos(ang), yc-L1*(float)Math.sin(ang));
            path.lineTo(xc+L2*(float)Math.cos(ang2), yc-L2*(float)Math.sin(ang2));
            path.lineTo(xc, yc);
            canvas.drawPath(path, paint);
        }

        Log.d(TAG, "MyResultView onDraw: END");
    } // end onDraw()


    public void calResult(){
        Log.d(TAG, "MyResultView->calResult:");
        int factor_num = 8;
        // One-based question numbers per factor: factor i uses items i+1, i+9 and i+17. A negative
        // number marks a reverse-scored item.
        int[][] factor_index = {{1,9,17},{2,10,18},{3,11,19},{4,12,20},{5,13,21},{6,14,22},{7,15,-23},{8,16,24}};
        int[] factor_index_num = {3,3,3,3,3,3,3,3};

        int[][] is = { {4,6,8,10,12},
                       {4,6,8,10,12},
                       {4,6,8,10,12},
                       {4,6,8,10,12},
                       {4,6,8,10,12},
                       {4,6,8,10,12},
                       {4,6,8,10,12},
                       {4,6,8,10,12} };
        int[] total_level_upper  = { 53, 61, 69, 77, 96 };

        int v,v_temp,v_total;
        int j_num,j,sign_,jj;

        myGlobal_ = (MyGlobal) getContext().getApplicationContext();
        for(int i=0;i<factor_num;i++){
            v=0;
            j_num = factor_index_num[i];
            for(j=0;j<j_num;j++){
                sign_=1;
                jj = factor_index[i][j];
                if(jj<0){ sign_= -1; jj = Math.abs(jj);}
                jj = jj-1;
                // A negative selection index means the item was not answered, and it adds nothing
                // to the factor score.
                if(( myGlobal_.array_selected_index[jj]) >=0 ){
                    if(sign_==1)v += ( myGlobal_.array_selected_index[jj])+1 ;// index begins from 0, therefore +1
                    if(sign_==-1) {
                        v_temp=( myGlobal_.array_selected_index[jj])+1;
                        // Example: for factor 6 with answers at indexes 2, 3 and 0 on items 7, 15
                        // and 23, the score is 3+4+(5-1)=11.
                        v += (5-v_temp); // reverse-scored item
                    }
                }
            }
            myGlobal_.v_factor[i] = v;
            Log.d(TAG, "factor["+i+"]:"+  myGlobal_.v_factor[i]);
        }

        v_total=0;
        for(int i=0;i< factor_num;i++) v_total += myGlobal_.v_factor[i];
        myGlobal_.v_total_rank = 1;
        // The thresholds ascend and the loop never breaks, so the last threshold exceeded sets the
        // rank. For example, a total of 70 beats 53, 61 and 69 but not 77, giving rank 4. Ranks
        // run from 1 to 6.
        for(int i=1;i<=5;i++)
        {
            if(v_total > total_level_upper[i-1]) {
                myGlobal_.v_total_rank = i + 1;
            }
        }

        Log.d(TAG, "MyResultView->calResult: END");
    } // end calResult()
}
