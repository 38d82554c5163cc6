// Stand-in for the MuPDF viewer activity: no PDF renderer, it shows the document name and the file path it was given.
package com.artifex.mupdflib;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        String path = uri == null ? "" : uri.getPath();
        String name = getIntent().getStringExtra("docname");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(18f);
        title.setText(name != null ? name : path == null ? "" : new File(path).getName());
        layout.addView(title);
        TextView file = new TextView(this);
        file.setText(path);
        layout.addView(file);
        setContentView(layout);
        if (name != null) {
            setTitle(name);
        }
    }
}
