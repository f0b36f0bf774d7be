/*
 * Builds the result screen. On view creation it measures the screen width, takes the shared
 * MyGlobal application state, asks the result view to calculate and redraw, and loads a banner ad
 * and an interstitial ad. It then fills a table with one row per life-skill factor: the factor's
 * name, its score from MyGlobal.v_factor, and a button that opens a popup describing that factor.
 * The refresh button recalculates the view and rebuilds the table. The save button captures the
 * result view into a JPEG on external storage, registers it with the media store, and shows a
 * dialog; dismissing that dialog shows the interstitial. Widths are fractions of the screen width
 * held in p_, so onCreateView sets p_ before any view is sized.
 */
package jp.co.velnevo.androidlifeskille;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

// 結果画面
public class FragmentResult extends Fragment {
    /**
     * Shared log tag for lifecycle and button logs; the ad listener logs under its own "debug" tag
     * instead.
     */
    private static String TAG = "MyApp";

    /**
     * Application-wide state; its v_factor scores fill the table's second column, so it must be
     * assigned before createResultTable runs.
     */
    public MyGlobal myGlobal_;
    public MyResultView myResultView;
    /**
     * Screen size in pixels from the default display. Every width in this fragment is a fraction
     * of p_.x; for example, 1080 px gives a 324 px minimum for the two top buttons.
     */
    Point p_;
    private TextView label_1;
    /**
     * Popup texts, indexed by factor in the same order as the table rows.
     */
    String[] str_pop_;
    View view;
    /**
     * Holds only the most recently opened popup, which is the one its close button dismisses.
     */
    private PopupWindow mPopupWindow;

    AdView mAdView_;

    private String AdMobUnitID_ = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Reloaded after every close, so a later showInterstitial call can find a loaded ad.
     */
    private InterstitialAd mInterstitialAd_;

    /**
     * Passed to showInterstitial, which does not read its view argument.
     */
    private View mViewAd_ = null;
    private int mIntAdInterval = 2;  // 2:1/2の確率 で出す

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "FragmentResult onCreateView:   ");

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_result, container, false);

        p_ = new Point ();
        // Fills p_ before any width below is computed from it.
        WindowManager wm = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        disp.getSize(p_);

        myGlobal_ = (MyGlobal) getActivity().getApplication();

        myResultView = (MyResultView) view.findViewById(R.id.myResultView);
        // The result view calculates first and is then invalidated, so it redraws with the new
        // values.
        myResultView.calResult();
        myResultView.invalidate();



        // admob
        AdView adView = (AdView)view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);



        String AppId_;
        AppId_ = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
        // Mobile ads are initialized here, before the interstitial object is created below.
        MobileAds.initialize(this.getContext(), AppId_);


        // The first interstitial ad is requested here; show() later works only once isLoaded()
        // reports true.
        mInterstitialAd_ = new InterstitialAd(this.getContext());
        mInterstitialAd_.setAdUnitId(AdMobUnitID_);
        mInterstitialAd_.loadAd(new AdRequest.Builder().build());

        mInterstitialAd_.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                Log.d("debug", "onAdLoaded()");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // getErrorReason returns an empty string for any code outside the four it handles,
                // so the message then ends in empty parentheses.
                String message = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
                Log.d("debug", "onAdFailedToLoad()" + message);
            }

            @Override
            public void onAdOpened() {
                Log.d("debug", "onAdOpened()");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d("debug", "");
            }

            @Override
            public void onAdClosed() {
                Log.d("debug", "onAdClosed()");
                mInterstitialAd_.loadAd(new AdRequest.Builder().build());  // 広告を消すと次の新しい広告を読み込む
            }
        });







        // refresh button
        Button button1 = (Button) view.findViewById(R.id.button_1);
        // Minimum width is 30% of the screen width.
        button1.setMinimumWidth((int) (p_.x * 0.3));
        button1.setGravity(Gravity.CENTER);

        button1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "button refresh");

                // Recalculate and redraw first, then tear down and rebuild the rows so they show
                // the current v_factor values.
                myResultView.calResult();
                myResultView.invalidate();
                refreshResultTable();
            }
        });


        // label_for_rank
        TextView label_for_rank = (TextView) view.findViewById(R.id.label_for_rank);
        label_for_rank.setText("Rank... 1:Poor,   2:Fair,   3:Average,\n             4:Good,   5:Excellent");


        // table
        TextView label_table_title = (TextView) view.findViewById(R.id.label_table_title);
        label_table_title.setText("The score of each element");
        label_table_title.setGravity(Gravity.CENTER);
        label_table_title.setTextSize(24);

        // Runs after p_ and myGlobal_ are set, since row widths come from p_ and scores come from
        // myGlobal_.
        createResultTable();


        // save buttton
        Button button_save = (Button) view.findViewById(R.id.button_save);
        button_save.setMinimumWidth((int) (p_.x * 0.3));
        button_save.setGravity(Gravity.CENTER);
        button_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When storage is not mounted read-write, the click only logs and nothing is
                // saved.
                if (!isExternalStorageWritable()) {
                    Log.i("saveImageExternal", "External Storage Not Writable.");
                } else {
                    Log.i("saveImageExternal", "External Storage Writable.");


                    myCheckPermission();
                    // fileのフルパス
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss'.jpg'");
                    // The quoted parts are literal, giving IMG_ plus the date and time to the
                    // second plus .jpg. Two saves within the same second get the same name, and
                    // the second overwrites the first because saveCapture opens the file without
                    // append.
                    String  fileName = simpleDateFormat.format(new Date(System.currentTimeMillis()));
                    // The image goes directly into the external storage root directory.
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +fileName);

                    Log.d(TAG, "button save");
                    Log.d(TAG, "file:" + file);



                    // ギャラリーフォルダの作成
                    file.getParentFile().mkdir();

                    // Captures only the result view, not the whole screen.
                    saveCapture(view.findViewById(R.id.myResultView), file);
                }
            }
        });

        label_1 = (TextView) view.findViewById(R.id.label_1);
        label_1.setText("\n\n\n\n\n");



        // Indexes 0 to 7 match str_factor in createResultTable. Row buttons pick an entry using
        // their id minus 10000, so the two lists must keep the same order. The array is filled
        // before the view is returned, so it is ready before any row button can be clicked.
        str_pop_ = new String[8];
        str_pop_[0] = "[Intimacy]\nThe ability to become close to friends\n\nPrincipal characteristics in case of high score :\nOne feels satisfactions for the present situation, the significance of self-existence, the will for whole of daily life. One does not feel isolation much.\n\n\n";
        str_pop_[1] = "[Leadership]\nThe ability to take the lead in acting in the team or the group\n\nPrincipal characteristics in case of high score :\nOne feels the significance of self-existence, the will for whole of daily life. One does not feel isolation much.\n\n\n";
        str_pop_[2] = "[Planning]\nThe ability to carry out things systematically\n\nPrincipal characteristics in case of high score :\nOne feels the will for whole of daily life. It seems that one tend to take part in exercises or discussions in the collage class actively.\n\n\n";
        str_pop_[3] = "[Empathy]\nSympathy toward other people\n\nPrincipal characteristics in case of high score :\nOne feels the significance of self-existence. One does not feel isolation much.\n\n\n";
        str_pop_[4] = "[Knowledge summarization]\nThe ability to manage a lot of information effectively\n\nPrincipal characteristics in case of high score :\nOne feels the significance of self-existence, the will for whole of daily life and tends to have good academic record in collage.\n\n\n";
        str_pop_[5] = "[Self-esteem]\nThe state of mind to accept positively the way one is\n\nPrincipal characteristics in case of high score :\nOne feels satisfactions for the present situation, the significance of self-existence, the will for whole of daily life. One does not feel depression nor isolation much.\n\n\n";
        str_pop_[6] = "[Positive thinking]\nThe way of thinking to change to be positive no matter how one become to be negative mentally\n\nPrincipal characteristics in case of high score :\nOne does not become to be sensitive to the reaction of other people more than necessary. One does not feel depression nor anxiety much and feels satisfactions for the present situation.\n\n\n";
        str_pop_[7] = "[Interpersonal manner]\nProper wording and the way of behavior toward elder people\n\nPrincipal characteristics in case of high score :\nHuman relations between a stranger or elder people or teachers are smooth.";

        Log.i(TAG, "FragmentResult onCreateView:  END");
        return view;

    }



    //admob
    public void loadInterstitial(View v_){
        // Requests a fresh interstitial ad; the view argument is not read.
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd_.loadAd(adRequest);
    }

    /**
     * nextInt(interval) returns 0 to interval-1, and the ad shows only on 0. Interval 2 gives a 1
     * in 2 chance, and interval 1 always tries. Interval 0 skips everything, since nextInt(0)
     * would throw. A draw of 0 with no ad loaded only logs.
     */
    public void showInterstitial(View v_, int interval){  // 1/interval の確率で出す
        if (interval != 0) {
            Random r = new Random();
            int rand = r.nextInt(interval);
            Log.d("debug", "random=" + rand);
            if (rand == 0) {
                if (mInterstitialAd_.isLoaded()) {
                    mInterstitialAd_.show();
                } else {
                    Log.d("debug", "Interstitial ad was not ready to be shown...... ");
                }
            }
        }
    }

    /**
     * Maps the four AdRequest error codes to their constant names; any other code yields an empty
     * string.
     */
    private String getErrorReason(int errorCode) {
        String errorReason = "";
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "ERROR_CODE_INTERNAL_ERROR";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "ERROR_CODE_INVALID_REQUEST";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "ERROR_CODE_NETWORK_ERROR";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "ERROR_CODE_NO_FILL";
                break;
        }
        return errorReason;
    }



    /**
     * This and each lifecycle override below only call the superclass and log.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate:   ");
    }

    @Override
    public void setEnterTransition(Object transition) {
        super.setEnterTransition(transition);
        Log.i(TAG, "setEnterTransition:   ");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach:   ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume:   ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart:   ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause:   ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop:   ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy:   ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView:   ");
    }










    // 権限許可
    void myCheckPermission(){
        // 許可されているか確認
        if( ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {
            //　許可されている時
        } else {
            //　拒否されている時
            // 許可を求める
            if( ActivityCompat.shouldShowRequestPermissionRationale( getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
                // 説明が必要な場合は何もしない
            } else {
                // Reached only when the permission is missing and the system reports no rationale
                // is due. The request code is 1.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
    }



    /////////////////////////////////////
    //  結果テーブルの作成
    /////////////////////////////////////
    private Button createButton(String text)
    {
        // Buttons and text views are built on the activity context because they are added to that
        // activity's layout.
        Button button = new Button(getActivity());
        button.setText(text);
        return button;
    }
    /**
     * ts_ is the text size and w_ the minimum width in pixels.
     */
    private TextView createTextView(String text, int ts_, int w_)
    {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextSize(ts_);
        textView.setMinimumWidth(w_);
        return textView;
    }

    public void refreshResultTable() {
        // row 削除
        TableLayout tableLayout;
        tableLayout = (TableLayout) view.findViewById(R.id.tableLayout);
        // Old rows must be removed before rebuilding; otherwise each refresh would append another
        // eight rows below the old ones.
        tableLayout.removeAllViews();

        // row 追加
        createResultTable();
    }
    private void createResultTable() {
        //for visualization
        String[] str_factor = new String[8];
        str_factor[0] = "Intimacy";
        str_factor[1] = "Leadership";
        str_factor[2] = "Planning";
        str_factor[3] = "Empathy";
        str_factor[4] = "Knowledge summarization";
        str_factor[5] = "Self-esteem";
        str_factor[6] = "Positive thinking";
        str_factor[7] = "Interpersonal manner";

        // Must equal the lengths of str_factor, str_pop_ and v_factor, which are all 8.
        int factor_num = 8;

        // Interleaves name and score: list[2i] is the name and list[2i+1] the score. For example,
        // i=2 gives list[4] "Planning" and list[5] the text of v_factor[2].
        String[] list = new String[factor_num*2];
        for (int i = 0; i < factor_num; i++ ) {
            list[i * 2] = str_factor[i];
            list[i * 2 + 1] = String.valueOf(myGlobal_.v_factor[i]);
        }
        int ts_ = 20;

        TableLayout tableLayout;

        tableLayout = (TableLayout) view.findViewById(R.id.tableLayout);
        for (int i = 0; i < factor_num; i++ ) {
            TableRow tRow1 = new TableRow(this.getActivity());
            // The row is attached to the table first and then filled with its three cells.
            tableLayout.addView(tRow1);
            // Columns are 70%, 10% and 10% of the screen width, for example 756, 108 and 108 px on
            // a 1080 px screen.
            tRow1.addView(createTextView(list[i * 2 + 0], ts_, (int) (p_.x * 0.7)));
            tRow1.addView(createTextView(list[i * 2 + 1], ts_, (int) (p_.x * 0.1)));

            // > button
            Button b_ = createButton("＞");
            b_.setBackgroundResource(R.drawable.button_1);
            b_.setTextSize(24);
            b_.setWidth((int) (p_.x * 0.1));
            // setBackgroundColor after setBackgroundResource replaces the drawable with a flat
            // light-blue colour.
            b_.setBackgroundColor(Color.argb(255, 200, 200, 255));


            // set id
            int b_id = i + 10000;
            b_.setId(b_id);
            b_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int v_id = v.getId();
                    // Every id set above is at least 10000, so this check passes for each row
                    // button.
                    if (v_id >= 10000) {

                        Log.d(TAG,"button pressed");

                        // Popup
                        mPopupWindow = new PopupWindow(getActivity());
                        LayoutInflater mLayoutInflater = getLayoutInflater(getArguments());
                        // Inflated without a parent because the popup window hosts it.
                        View popupView = mLayoutInflater.inflate(R.layout.popup_layout, null);

                        TextView t_= (TextView) popupView.findViewById(R.id.pop_text);
                        t_.setTextSize(20);

                        t_.setText(str_pop_[v_id-10000]);   //  pop up text

                        View closeButton = popupView.findViewById(R.id.close_button);
                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Acts on whatever popup mPopupWindow refers to at the time of the
                                // click.
                                if(mPopupWindow.isShowing()) mPopupWindow.dismiss();
                            }
                        });

                        mPopupWindow.setContentView(popupView);

                        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));//背景をセット(これがないとタップで消えなくなる)
                        mPopupWindow.setOutsideTouchable(true);//範囲外タッチで消えるようにする
                        // A focusable popup takes touch and key input, including back-key
                        // dismissal.
                        mPopupWindow.setFocusable(true);

                        mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
                        // Width is 90% of the screen width; height follows the content.
                        mPopupWindow.setWidth((int)(p_.x * 0.9));

                        // Centered on the screen with zero offset.
                        mPopupWindow.showAtLocation(popupView.findViewById(R.id.close_button), Gravity.CENTER, 0, 0);

                    }
                }
            });


            tRow1.addView(b_);
        }

    }


    //////////////////////////////////////////
    public void saveCapture(View v, File file){
        //ビューのイメージをビットマップとして取得
        Bitmap bmp = getViewCapture(v);
        // fos stays null if the stream cannot be opened, and the finally block then shows no
        // dialog.
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            //ファイル出力
            fos = new FileOutputStream(file,false);
            //ビットマップをファイルに出力(引数：画像フォーマット、画質、出力ストリーム)
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            // Reached only after compress succeeded; a null capture throws before this point, the
            // catch handles it, and saved stays false.
            fos.flush();
            // addImageToGallery catches its own exceptions, so saved becomes true even if
            // registration fails.
            addImageToGallery(file.getAbsolutePath());
            saved = true;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if( fos != null ) {
                    // The dialog appears only when the stream was opened. It reports success or
                    // failure and ends with the full file path.
                    fos.close();
                    //ディレクトリ表示

                    AlertDialog.Builder ad = new AlertDialog.Builder(this.getContext());

                    ad.setMessage((saved ? "Result image has been saved.\n" : "Result image could not be saved.\n") + file)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

                    ad.setOnDismissListener(new DialogInterface.OnDismissListener() {   // ad のリスナー
                        public void onDismiss(DialogInterface dialog) {
                            Log.i(TAG, "onDismiss");
                            // Dismissing the dialog by any route calls showInterstitial with
                            // interval 1, so an ad shows after every such dialog whenever one is
                            // loaded.
                            showInterstitial(mViewAd_, 1);  // admob 毎回表示
                        }
                    });
                    ad.show(); // AlertDialog.showメソッドでダイアログを作成して表示
                }
            }catch (IOException e) {
                // NOP.
            }
        }
    }
    /**
     * ビューのイメージをビットマップとして取得
     * @param v 取得対象のView
     */
    public Bitmap getViewCapture(View v){
        // Enabling the cache makes getDrawingCache render the view. The copy made below keeps the
        // image after the cache is turned off, since that frees the cache. When the cache is null,
        // the cache is left enabled and null is returned.
        v.setDrawingCacheEnabled(true);
        Bitmap cache = v.getDrawingCache();
        Bitmap bmp = null;
        if (cache != null) {
            bmp = Bitmap.createBitmap(cache);
            v.setDrawingCacheEnabled(false);
        }
        return bmp;
    }
    /**
     * Gallery に画像を追加
     */
    private void addImageToGallery(final String filePath){
        try {
            Log.d(TAG,"addImageToGallery");
            final ContentValues values = new ContentValues();
            // DATA points the media store entry at the file already written, so the gallery can
            // list it without copying.
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DATA, filePath);
            //insert to android gallery
            getContext().getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }
    /* 外部ストレージが書き込み可能かどうかの判定 */
    private boolean isExternalStorageWritable() {
        // Only MEDIA_MOUNTED counts as writable; a read-only mount returns false.
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state))
        {
            return true;
        }
        return false;
    }
    /* 外部ストレージが読み込み可能かどうかの判定 */
    private boolean isExternalStorageReadable()
    {
        // Accepts both read-write and read-only mounts.
        String state = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
        {
            return true;
        }
        return false;
    }




}
