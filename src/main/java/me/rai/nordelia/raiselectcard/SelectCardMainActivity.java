/*
 * Sample screen that shows a SelectCardView in card mode with nine identical two-title rows, and
 * logs the title of each tapped card under the tag touchEvt.
 */
package me.rai.nordelia.raiselectcard;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.ArrayList;

public class SelectCardMainActivity extends AppCompatActivity {
    SelectCardView mSelectCardView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_card_main);

        mSelectCardView = findViewById(R.id.SelectCardView);
        // The callback can be set this early because the view's constructor has already built its
        // adapter.
        mSelectCardView.setSelectCardInterface(mSelectCardInterfaceEvt);   // set callback
        ArrayList<CardListItem> list = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            list.add(new CardListItem("asdfasfasdfasdfasdfsadf", "ajsdifjilasjdflk"));
        }
        // False selects card mode, so row backgrounds alternate from row to row.
        mSelectCardView.setData(list, false);
    }

    // SelectCardInterface callback
    SelectCardInterface mSelectCardInterfaceEvt = new SelectCardInterface() {
        @Override
        public void touchEvt(String text) {
            Log.d("touchEvt", text);
        }
    };
}
