/*
 * Robolectric tests that drive the real activity through its pager, clicks, popups and saved
 * files, then check what lands in the shared MyGlobal object, the result table and the drawn
 * chart. setUp builds a resumed activity on page 0. Small helpers move between pages, answer by
 * clicking radio buttons and read table cells. Questions are addressed by their order among the
 * RadioGroups on the question page, choices by child index within a group. Each test therefore
 * reaches a view only after its page has been loaded.
 */
package jp.co.velnevo.androidlifeskille;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Native graphics mode makes view.draw produce real pixels, which the chart colour check needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private MainActivity activity;
    private ViewPager pager;
    private MyGlobal myGlobal_;

    @Before
    public void setUp() {
        // setup() runs create, start, resume and visible, so page 0 and its neighbour are laid
        // out.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.pager);
        // Assertions read the application object directly, not the views.
        myGlobal_ = (MyGlobal) activity.getApplication();
    }

    private void goToPage(int page) {
        pager.setCurrentItem(page, false);
        // Running the queued main-looper work attaches the new page's fragment before findViewById
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The groups are found by walking the page.
    private List<RadioGroup> questions() {
        // findViewById only finds views of pages the pager has loaded; page 1 sits next to page 0,
        // so it is loaded from the start.
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.layout_question);
        List<RadioGroup> groups = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Only direct RadioGroup children count, so list index 0 to 23 is the question number.
            if (layout.getChildAt(i) instanceof RadioGroup) groups.add((RadioGroup) layout.getChildAt(i));
        }
        return groups;
    }

    private void answer(int question, int choice) {
        // choice is the radio button's index in its group, 0 to 3; clicking checks it.
        questions().get(question).getChildAt(choice).performClick();
    }

    private TableLayout table() {
        return (TableLayout) activity.findViewById(R.id.tableLayout);
    }

    private String cell(int row, int column) {
        // Column 0 holds the factor name, column 1 its score and column 2 its explanation button.
        return ((TextView) ((TableRow) table().getChildAt(row)).getChildAt(column)).getText().toString();
    }

    private MyResultView resultView() {
        goToPage(2);
        return (MyResultView) activity.findViewById(R.id.myResultView);
    }

    private int[] unanswered() {
        int[] expected = new int[24];
        Arrays.fill(expected, -1);
        return expected;
    }

    @Test
    public void startShowsTopPageWithEveryAnswerUnanswered() {
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Daily Life Skills Scale", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_1)).getText().toString().startsWith("[Read me first]"));
        assertArrayEquals(unanswered(), myGlobal_.array_selected_index);
    }

    @Test
    public void pagesMoveFromTopToResultAndBack() {
        goToPage(1);
        assertEquals(24, questions().size());
        goToPage(2);
        // isShown is true only when the result page is actually showing.
        assertTrue(activity.findViewById(R.id.button_save).isShown());
        goToPage(0);
        assertTrue(activity.findViewById(R.id.tv_title).isShown());
    }

    @Test
    public void choosingAnAnswerStoresItsPositionAndAnotherReplacesIt() {
        goToPage(1);
        answer(5, 3);
        assertEquals(3, myGlobal_.array_selected_index[5]);
        answer(5, 1);
        assertEquals(1, myGlobal_.array_selected_index[5]);
        assertEquals(-1, myGlobal_.array_selected_index[4]);
    }

    @Test
    public void answersComeBackWhenTheAppIsRestoredInANewProcess() throws Exception {
        // A new process numbers generated view ids from 1 again.
        Field nextId = View.class.getDeclaredField("sNextGeneratedId");
        nextId.setAccessible(true);
        ((AtomicInteger) nextId.get(null)).set(1);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        activity = first.get();
        answer(5, 3);
        Bundle state = new Bundle();
        // The bundle is filled before teardown; it then plays the part of the state a new process
        // would receive.
        first.saveInstanceState(state).pause().stop().destroy();

        ((AtomicInteger) nextId.get(null)).set(1);
        // onCreate resets the answers again through init(), so the 3 in slot 5 has to be written
        // back by the restored question page.
        activity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        assertEquals(3, myGlobal_.array_selected_index[5]);
        assertEquals(-1, myGlobal_.array_selected_index[4]);
    }

    @Test
    public void resetClearsEveryAnswer() {
        goToPage(1);
        answer(0, 2);
        answer(23, 0);
        activity.findViewById(R.id.reset_button).performClick();
        assertArrayEquals(unanswered(), myGlobal_.array_selected_index);
        // -1 means no button is checked, so reset clears the screen as well as the array.
        assertEquals(-1, questions().get(0).getCheckedRadioButtonId());
    }

    @Test
    public void refreshScoresTheAnswersAndRebuildsTheTable() {
        goToPage(1);
        // Choice 3 is the highest answer and scores 4 per item.
        for (int i = 0; i < 24; i++) answer(i, 3);
        goToPage(2);
        // Before refresh the table still shows zero scores.
        assertEquals("0", cell(0, 1));
        View refresh = activity.findViewById(R.id.button_1);
        refresh.performClick();
        // A second click must not add to the first: the factors and the row count below match a
        // single scoring.
        refresh.performClick();

        // Three items at 4 give 12; factor 6 holds item 23, which is reversed to 1, so 4 + 4 + 1 =
        // 9, and the total 93 gives rank 5.
        assertArrayEquals(new int[]{12, 12, 12, 12, 12, 12, 9, 12}, myGlobal_.v_factor);
        assertEquals(5, myGlobal_.v_total_rank);
        assertEquals(8, table().getChildCount());
        assertEquals("Positive thinking", cell(6, 0));
        assertEquals("9", cell(6, 1));

        // The chart fills the polygon: a point on the upward spoke turns magenta.
        MyResultView view = resultView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The point lies above the centre by a sixth of the width, just right of the vertical
        // spoke, inside the filled polygon.
        int pixel = bitmap.getPixel(view.getWidth() / 2 + 3, view.getHeight() / 2 - view.getWidth() / 6);
        // Magenta is high red and low green.
        assertTrue(Color.green(pixel) < Color.red(pixel) - 50);
    }

    @Test
    public void rowButtonOpensThatFactorsExplanationAndCloseDismissesIt() {
        goToPage(2);
        ((TableRow) table().getChildAt(3)).getChildAt(2).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        TextView text = (TextView) popup.getContentView().findViewById(R.id.pop_text);
        assertTrue(text.getText().toString().startsWith("[Empathy]"));

        popup.getContentView().findViewById(R.id.close_button).performClick();
        assertFalse(popup.isShowing());
    }

    private File[] savedImages() {
        // Only names of the form IMG_ followed by eight digits, underscore, six digits and .jpg
        // are counted; listFiles returns null when the directory cannot be listed.
        File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void saveWritesTheChartAsJpegAndTellsWhere() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        goToPage(2);
        activity.findViewById(R.id.button_save).performClick();

        File[] files = savedImages();
        assertEquals(1, files.length);
        try (FileInputStream in = new FileInputStream(files[0])) {
            // Every JPEG stream begins with the bytes 0xFF 0xD8.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        assertEquals("Result image has been saved.\n" + files[0], message.getText().toString());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the dialog tries to show an interstitial; the shown InterstitialAd.isLoaded()
        // always returns false, so only the log line appears.
        assertTrue(ShadowLog.getLogsForTag("debug").stream()
                .anyMatch(log -> log.msg.startsWith("Interstitial ad was not ready")));
    }

    @Test
    public void saveWritesNothingWhenStorageIsNotWritable() {
        // Read-only storage makes the save button write no file and show no dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        goToPage(2);
        activity.findViewById(R.id.button_save).performClick();
        assertEquals(0, savedImages().length);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void calResultReverseScoresItem23AndSkipsUnansweredItems() {
        MyResultView view = resultView();
        view.calResult();
        // With all 24 answers at -1, every item is skipped, so all factors are 0 and the rank is
        // the lowest, 1.
        assertArrayEquals(new int[8], myGlobal_.v_factor);
        assertEquals(1, myGlobal_.v_total_rank);

        myGlobal_.array_selected_index[22] = 0;
        myGlobal_.array_selected_index[14] = 0;
        view.calResult();
        // Item 15 at Disagree scores 1 and item 23 at Disagree is reversed to 4, so factor 6
        // becomes 5.
        assertEquals(5, myGlobal_.v_factor[6]);
    }

    @Test
    public void calResultRankRisesOnlyAboveTheThreshold() {
        // Items 1-8 "Agree" (32), item 9 "Somewhat agree" (3), item 23 "Disagree" reversed (4),
        // the other 14 "Disagree" (14): a total of 53.
        for (int i = 0; i < 24; i++) myGlobal_.array_selected_index[i] = i < 8 ? 3 : 0;
        myGlobal_.array_selected_index[8] = 2;
        resultView().calResult();
        // A total of 53 still gives rank 1.
        assertEquals(1, myGlobal_.v_total_rank);

        myGlobal_.array_selected_index[8] = 3;
        resultView().calResult();
        // Raising item 9 to Agree adds 1, and the total of 54 reaches rank 2.
        assertEquals(2, myGlobal_.v_total_rank);
    }
}
