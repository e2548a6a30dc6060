/*
 * Shows a status panel with a script list, people count, age and sex, a log message and a status
 * line. onCreateView inflates the layout and binds the views. Each setter posts its update to the
 * UI thread through the host activity, so background threads can call it. The fragment must be
 * attached when a setter is called, and its views must already be bound when the posted update
 * runs.
 */
package com.example.david.bella40.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.david.bella40.BellaActivity;
import com.example.david.bella40.R;
import com.example.david.bella40.unity.UnityFragment;
import com.example.david.bella40.unity.UnityFragmentInferface;

import java.util.ArrayList;

public class SettingFragment extends Fragment {

    public BellaActivity mBellaActivity;
    public UnityFragment mUnityFT;
    public UnityFragmentInferface mUnityFTDelegate;
    TextView mStatusTV;
    ListView mScriptListView;
    TextView mPeopleCountTV;
    TextView mBella;
    TextView mLogMsg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        mScriptListView = view.findViewById(R.id.scriptLV);
        mStatusTV = view.findViewById(R.id.mStatusTV);
        mPeopleCountTV = view.findViewById(R.id.mPeopleCountTV);
        mBella = view.findViewById(R.id.mBella);
        mLogMsg = view.findViewById(R.id.mLogMsg);

        return view;
    }
    /**
     * The count is turned into a string before display, since setText with an int would look it up
     * as a resource id.
     */
    public void setPeopleCount(final int peopleCount){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs later on the UI thread, so it reads the view field as it is then, not as it
                // was when posted.
                mPeopleCountTV.setText(peopleCount+"");
            }
        });
    }
    /**
     * For example, age 30 and sex "male" display as "age:30 sex:male".
     */
    public void setBellaStatusText(final int age,final String sex){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBella.setText("age:"+age+" sex:"+sex);
            }
        });
    }
    public void setLog(final String msg){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLogMsg.setText(msg);
            }
        });
    }
    /**
     * Each call builds a new adapter from the given list, replacing everything shown before.
     */
    public void setListData(final ArrayList<String> items) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked inside the runnable because the view or activity can be gone by the time
                // the posted update runs.
                if (mScriptListView == null || getActivity() == null){
                    return;
                }
                ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, items);
                mScriptListView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
    /**
     * Replaces the status line text on the UI thread.
     */
    public void SetStatus(final String str){
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusTV.setText(str);
            }
        });

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
