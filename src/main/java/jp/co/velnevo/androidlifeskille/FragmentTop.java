/*
 * Builds the top screen: it inflates the layout, sets the title and subtitle, fills a long
 * explanatory text about the eight-element life skills scale and its limits, and requests a banner
 * ad. The fragment keeps no fields and reads nothing from the shared application state. Each view
 * is set up again every time onCreateView runs.
 */
package jp.co.velnevo.androidlifeskille;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

// トップ画面
public class FragmentTop extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_top, container, false);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("Daily Life Skills Scale");
        // TextView sizes default to scaled pixels: 30 for the title, 20 for the subtitle and body.
        tv_title.setTextSize(30);
        tv_title.setGravity(Gravity.CENTER);

        TextView tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
        tv_subtitle.setText("- Check your Life Skills ! -");
        tv_subtitle.setTextSize(20);
        tv_subtitle.setGravity(Gravity.CENTER);

        TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
        // The body is one string built from concatenated literals, with blank lines separating its
        // four quoted sections and extra newlines at the end.
        tv_1.setText("[Read me first]\n\n" +
                "'About Daily Life Skills Scale’\n" +
                "This Scale is for estimating 'Life Skills' which is defined by WHO (World Health Organization) as necessary abilities to" +
                "deal effectively with problems and claims occurred in daily life, by eight sides. " +
                        "Life Skills urge the application to daily life, and can be called as important abilities to support the performance in study, sports and business from the beginning.\n\n" +
                "'Important properties of Life Skills'\n" +
                "Life Skills itself are not natural abilities which possessed personally but postnatal abilities " +
                        "which can be acquired by various experiences (e.g. sports). So, it can be said that we can continuously enhance the level of acquirement " +
                        "depending on one's efforts. As the start point, please check your level of skills at present based on the result of this scale.\n\n" +
                "'Matters that require attention when you interpret the result'\n" +
                ">Life Skills means wide concept which is constructed by many skills and this scale " +
                        "can only estimate a part of that.\n" +
                ">This Scale is developed for college student, so that the reliability of result is not guaranteed for other generations especially elementary school and junior high school student.\n" +
                ">This is the simple scale which estimate each element of Life Skills from 3 question items, then it is not proper to overestimate the result. " +
                        "Please evaluate this result as one data to grasp your level of skills.\n" +
                ">A third party can not use the result without permission of who operate this scale.\n\n" +
                "'Disclaimers'\n" +
                "We assume no responsibility or liability for any actions taken as a result of using this Application, or for errors or omissions in content.\n\n\n" +
                "\n\n");
        tv_1.setTextSize(20);



        // admob
        AdView adView = (AdView)view.findViewById(R.id.adView);
        // A new banner request is made each time this view is created, so rebuilding the screen
        // requests another ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return view;

    }

}
