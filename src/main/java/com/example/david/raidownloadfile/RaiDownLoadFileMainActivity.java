/*
 * Test screen that reads a JSON array of URLs from a text field and turns each one into a
 * DownloadData tagged "mp4". It hands the list to the RaiDownLoadManager view to check, set and
 * start. Listener callbacks append lines to an output field through runOnUiThread, so they can be
 * called from any thread. The clear button empties both text fields.
 */
package com.example.david.raidownloadfile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class RaiDownLoadFileMainActivity extends AppCompatActivity {
    RaiDownLoadManager mRaiDownLoadManager;
    EditText mJsonTextView;
    EditText mOutputTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rai_down_load_file_main);

        // The manager is a view in the layout.
        mRaiDownLoadManager = findViewById(R.id.raidownloadmanager);
        mJsonTextView = findViewById(R.id.jsontextView);
        mOutputTextView = findViewById(R.id.outputtextView);
        Button goButton = findViewById(R.id.goButton);
        Button clearButton = findViewById(R.id.clearButton);

        // Registers the listener in onCreate, before any button press can start a download, so
        // callbacks from the first run reach the output field.
        mRaiDownLoadManager.addInterFace(fileDownloadTaskInterFace);
        goButton.setOnClickListener(goBtnEvt);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMessage("");
                mJsonTextView.setText("");
            }
        });
    }

    View.OnClickListener goBtnEvt = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setMessage("");
            JSONArray down_list_json;
            ArrayList<DownloadData> downloadDataArrayList = new ArrayList<>();
            String down_list_str = mJsonTextView.getText().toString();

            try {
                // Any parse failure, including text that is not an array, reports "Json Error" and
                // starts nothing.
                down_list_json = new JSONArray(down_list_str);
                addMessage("解析json");
            } catch (Throwable t) {
                addMessage("Json Error");
                return;
            }

            for (int i = 0;i<down_list_json.length();i++){
                try {
                    // An element that cannot be read as a string is skipped and its index
                    // reported, while the remaining elements are still added.
                    String url = down_list_json.getString(i);
                    downloadDataArrayList.add(new DownloadData(url,"mp4"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    addMessage("url errir count"+i);
                }
            }

            addMessage("Start Download");
            // The checked list replaces the parsed one before it is set, and the order check, set,
            // then start is kept.
            downloadDataArrayList = mRaiDownLoadManager.checkDownLoadList(downloadDataArrayList);
            mRaiDownLoadManager.setDownLoadList(downloadDataArrayList);
            mRaiDownLoadManager.startDownLoad();

            // Logs each path from the manager's file listing, taken right after startDownLoad
            // returns.
            ArrayList<File> fileArrayList = mRaiDownLoadManager.listf();
            for (int i = 0;i<fileArrayList.size();i++){
                Log.d("path:",fileArrayList.get(i).getPath());
            }
        }
    };

    DownloadTaskInterFace fileDownloadTaskInterFace = new DownloadTaskInterFace() {
        @Override
        public void DownLoadDone(String filePath, String url,Object tag) {
            addMessage("DownLoadDone:"+url);
            Log.d("DownLoadDone",filePath);
        }
        @Override
        public void DownLoadHaveFile(String filePath, String url,Object tag) {
            addMessage("檔案已存在:"+url);
        }
        @Override
        public void DownLoadError(String Msg) {
            addMessage("DownLoaderror:"+Msg.toString());
        }
        @Override
        public void DownLoadIng(String filePath,int DownLoadPer) {
        }
        @Override
        public void DownLoadEnd() {
            addMessage("DownLoad End");
        }
    };

    /**
     * Reads the current text and appends to it on the UI thread, so messages posted in order
     * appear in order.
     */
    void addMessage(final String msg){
        this.runOnUiThread(new Runnable() {
            public void run() {
                String text = mOutputTextView.getText().toString();
                text+="\n" + msg;
                mOutputTextView.setText(text);
            }
        });
    }
    /**
     * Clears through the same UI-thread path, so a clear followed by addMessage calls keeps its
     * order.
     */
    void setMessage(final String msg){
        this.runOnUiThread(new Runnable() {
            public void run() {
                mOutputTextView.setText(msg);
            }
        });
    }

}
