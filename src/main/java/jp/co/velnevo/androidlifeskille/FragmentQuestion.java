/*
 * Builds a 24-item questionnaire screen in code and records each answer in shared application
 * state. onCreateView inflates the layout and starts a banner ad load. It then appends to the
 * layout_question container, for each question, a gray text block, a four-choice radio group and a
 * blank spacer, followed by a closing note. A second pass gives every group a generated id and a
 * listener that hands the question index to myStoreAnswer. myStoreAnswer writes the chosen
 * button's position (0 to 3), or -1, into the application's array_selected_index. A reset button
 * clears every group, and through those listeners sets answered slots back to -1.
 */
package jp.co.velnevo.androidlifeskille;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Holds the built groups and the root view between onCreateView and the later click callbacks;
 * these fields are replaced each time the view is created.
 */
public class FragmentQuestion extends Fragment {
    private static String TAG = "MyApp";
    /**
     * Root of the inflated layout; myStoreAnswer looks buttons up from it, so it must be set
     * before any group can fire its listener.
     */
    View view;
    /**
     * Number of questions that are built, given listeners and reset; each of the three loops uses
     * it as its bound.
     */
    int Qnum;
    private ArrayList<RadioGroup> arrayRadioGroup_;
    int radioGroup_id_;

    public MyGlobal myGlobal_;

    @Override
    public
    @Nullable
    View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        Log.d(TAG, "FragmentQuestion->onCreateView");

        view = inflater.inflate(R.layout.fragment_question, container, false);

        // Answers are kept on the Application object, so they outlive this fragment's views; the
        // cast throws ClassCastException unless the app's Application class is MyGlobal.
        myGlobal_ = (MyGlobal)this.getActivity().getApplication();
        LinearLayout llayout = (LinearLayout) view.findViewById(R.id.layout_question);

        AdView adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Qnum = 24;
        float ts_Q = 20.0f;

        String[] str_Q_ = {
                "[1 / 24]\nWhen I am in trouble, I can talk with my friends casually.",
                "[2 / 24]\nWhen I am in meeting, I can collect others’ ideas and make one conclusion.",
                "[3 / 24]\nSeeing far ahead, I can make my plan.",
                "[4 / 24]\nI would like to help anybody who is in trouble.",
                "[5 / 24]\nI can invent more valuable products using gathered information.",
                "[6 / 24]\nI like myself.",
                "[7 / 24]\nIf there is an unpleasant matter, I don’t worry about it for a long time.",
                "[8 / 24]\nI can behave myself toward my superiors.",
                "[9 / 24]\nI have friends who kindly give me advices.",
                "[10 / 24]\nWhen I act as group, I can be a captain to lead everybody else.",
                "[11 / 24]\nWhen I have an assignment, I get to motivate myself, such as making own deadline.",
                "[12 / 24]\nI can feel like happy if others are happy.",
                "[13 / 24]\nI can get very useful information among many others.",
                "[14 / 24]\nI am satisfied with my ever life.",
                "[15 / 24]\nWhen I am in trouble, I can be optimistic, thinking like “ let it be.",
                "[16 / 24]\nI can talk to a senior person with a term of respect.",
                "[17 / 24]\nI can disclose my real intention with my friends about everything.",
                "[18 / 24]\nTaking an action by myself, I can get to motivate other people.",
                "[19 / 24]\nI can finish my work quickly.",
                "[20 / 24]\nI feel very sorry when I see a person crying sorrowfully.",
                "[21 / 24]\nI can get my ideas in shape using various information.",
                "[22 / 24]\nI feel confident whatever I say.",
                "[23 / 24]\nWhen I fail something, I easily think I am no good.",
                "[24 / 24]\nI can behave politely to a stranger using formal language."
        };

        // The position of each label becomes the stored score: Disagree is 0, Somewhat disagree 1,
        // Somewhat agree 2, Agree 3.
        String str_R_[] = {
                "Disagree",
                "Somewhat disagree",
                "Somewhat agree",
                "Agree"
        };

        // A new list is made on each view creation, so after the view is rebuilt the indexes point
        // at the current groups rather than at detached ones.
        arrayRadioGroup_ = new ArrayList<>();

        // Questions are built in order, so index i in str_Q_, arrayRadioGroup_ and question_index
        // all refer to the same question. str_Q_ must have at least Qnum entries.
        for (int i = 0; i < Qnum; i++) {
            // テキストビュー生成
            TextView textView_ = new TextView(getContext());
            textView_.setText(str_Q_[i]);
            textView_.setTextSize(ts_Q);
            textView_.setPadding(50, 50, 50, 50);

            LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            textView_.setLayoutParams(textLP);
            textView_.setBackgroundColor(Color.rgb(220, 220, 220));
            textView_.setTextColor(Color.BLACK);
            llayout.addView(textView_);


            // ラジオボタン生成
            RadioGroup rg_ = new RadioGroup(getContext());
            rg_.setPadding(50, 0, 0, 0);
            LinearLayout.LayoutParams rgLP = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            rg_.setLayoutParams(rgLP);

            // Child order sets the stored answer value.
            for (int j = 0; j < str_R_.length; j++) {
                RadioButton rb1 = new RadioButton(getContext());
                rb1.setText(str_R_[j]);
                rb1.setTextSize(24.0f);
                LinearLayout.LayoutParams rbLP = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                rb1.setLayoutParams(rbLP);
                rg_.addView(rb1);
            }

            arrayRadioGroup_.add(rg_);
            llayout.addView(rg_);

            // 空区間ビュー生成
            TextView textView2_ = new TextView(getContext());
            textView2_.setText("");
            textView2_.setTextSize(ts_Q);
            textView2_.setPadding(50, 50, 50, 50);

            LinearLayout.LayoutParams textLP2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            textView2_.setLayoutParams(textLP2);
            llayout.addView(textView2_);


        }

        // 各ラジオグループに質問番号を渡し、選択時にその番号で回答を記録する
        for(int i = 0; i < Qnum; i++) {
            radioGroup_id_ = i;

            RadioGroup rgtemp_ = arrayRadioGroup_.get(i);
            // The group gets a generated id, unique beside its buttons' generated ids, so saved
            // view state goes back to the right view. The question index i is handed to
            // myStoreAnswer.
            rgtemp_.setId(ViewCompat.generateViewId());
            // A new final local is made on each pass, so each anonymous listener captures its own
            // number: the fifth group (i = 4) always writes slot 4.
            final int question_index = i;

            rgtemp_.setOnCheckedChangeListener(
                    new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // The question number comes from question_index, not from
                                // radioGroup_id_, which already holds Qnum-1 when any click
                                // arrives.
                                // The fragment root is passed so findViewById searches the whole
                                // layout for the checked button.
                                FragmentQuestion.this.myStoreAnswer(view, group, checkedId, question_index);
                        }
                    }
            );



        }


        // Added after both loops, so this note sits below the last question's spacer.
        TextView textView_ = new TextView(getContext());
        textView_.setText("The question is over.\nGo to result page. -->\n\n\n\n\n");
        textView_.setTextSize(24.0f);
        textView_.setPadding(50, 50, 50, 50);

        LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        textView_.setLayoutParams(textLP);

        llayout.addView(textView_);




        // reset_button comes from the inflated XML layout, not from the generated views, so it is
        // in place regardless of how many questions were built.
        Button button = (Button) view.findViewById(R.id.reset_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each clearCheck() on a group with a selection fires the listener above, so every
                // answered slot is written back to -1 through myStoreAnswer.
                for (int i = 0; i < Qnum; i++) {
                    // Groups are taken from arrayRadioGroup_, so only the views built in this
                    // onCreateView call are cleared.
                    RadioGroup rgtemp_ = arrayRadioGroup_.get(i);
                    rgtemp_.clearCheck();
                }
            }
        });


        return view;
    }

    void myClearRadioButton(){

    }

    /**
     * Records one answer. Qid selects the slot in myGlobal_.array_selected_index, which must hold
     * at least Qnum entries or the write throws. The stored value is the checked button's child
     * position within the group, or -1 when the group has nothing checked.
     */
    void myStoreAnswer(View view_, RadioGroup group, int checkedId, int Qid)
    {
        Log.d(TAG, "FragmentQuestion->myStoreAnswer");

        // The position comes from the group's current check rather than from checkedId: picking
        // the third label gives child index 2. After clearCheck the group reports no checked id,
        // no child matches, and the result is -1.
        int mRadioPosition = group.indexOfChild( view_.findViewById( group.getCheckedRadioButtonId() ) );
        RadioButton rb1 = (RadioButton)view_.findViewById(checkedId);

        Log.d(TAG, Qid + ":" + mRadioPosition);

        // The -1 case is tested first because rb1 is looked up with checkedId, which after a clear
        // names no button; rb1 is only used in the branch where a button is selected.
        if( mRadioPosition == -1 )
        {
            myGlobal_.array_selected_index[Qid] = -1;
        } else if( rb1.isChecked() ){

            System.out.printf("mp:%d",mRadioPosition);

            // This overwrites any earlier choice for the question, so changing an answer from
            // Agree to Disagree stores 0 in place of 3.
            myGlobal_.array_selected_index[Qid] = mRadioPosition;
        }
    }

}
