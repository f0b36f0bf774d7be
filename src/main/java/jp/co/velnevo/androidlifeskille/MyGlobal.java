/*
 * Keeps the questionnaire state on the Application object so all screens share it: eight factors,
 * three answer slots each (24 slots), and one score per factor.
 */
package jp.co.velnevo.androidlifeskille;

import android.app.Application;

public class MyGlobal extends Application {

    int factor_num;
    int[] array_selected_index;
    int[] v_factor;
    int v_total_rank;

    @Override
    public void  onCreate() {
        factor_num = 8;
        array_selected_index = new int[factor_num * 3];
        v_factor = new int[factor_num];
    }

    /**
     * Sets every slot to -1 and every score to 0; the arrays exist only after onCreate has run.
     */
    public void init() {
        for (int i = 0; i < factor_num * 3; i++ ) {
            array_selected_index[i] = -1;
        }
        for (int i = 0; i < factor_num; i++ ) {
            v_factor[i] = 0;
        }
    }

    public int getSelectedIndex(int index_) {
        return array_selected_index[index_];
    }

    public void setSelectedIndex(int index_, int v_) {
        array_selected_index[index_] = v_;
    }

}
