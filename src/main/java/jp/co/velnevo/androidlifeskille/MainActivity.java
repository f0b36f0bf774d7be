/*
 * Builds the app's single screen: a horizontally swiped pager of three pages (top, questions,
 * result) that share answer state kept on the application object. onCreate fetches that object and
 * calls its init() before attaching the pager, so every page built afterwards starts from the
 * cleared state.
 */
package jp.co.velnevo.androidlifeskille;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

// 3ページを横スワイプで切り替える: トップ, 質問, 結果
public class MainActivity extends AppCompatActivity {
    private static String TAG = "MyApp";

    /**
     * The same application object every page reads and writes; it is reassigned on each onCreate.
     */
    public MyGlobal myGlobal_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "MainActivity->onCreate");
        setContentView(R.layout.activity_main);

        // Every answer starts unanswered (-1).
        myGlobal_ = (MyGlobal) getApplication();
        myGlobal_.init();

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter keeps each page it creates and calls getItem only for a position it
        // has not built yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FragmentTop();
                    case 1:
                        return new FragmentQuestion();
                    // Position 2 lands here; getCount of 3 keeps positions to 0 through 2.
                    default:
                        return new FragmentResult();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
    }
}
