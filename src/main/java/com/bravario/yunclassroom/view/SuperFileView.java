package com.bravario.yunclassroom.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stand-in for the document viewer engine, which is not available here: plain-text files are
 * shown as text; other documents show their name and size and a hint to open them with another
 * app.
 */
public class SuperFileView extends ScrollView {
    private static final int MAX_CHARS = 200000;
    private final TextView textView;

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#212121"));
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        addView(textView);
    }

    public void displayFile(File file) {
        if (file == null || !file.exists()) {
            textView.setText("文件不存在");
            return;
        }
        if (file.getName().toLowerCase().endsWith(".txt")) {
            StringBuilder text = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null && text.length() < MAX_CHARS) {
                    text.append(line).append('\n');
                }
                textView.setText(text);
                return;
            } catch (IOException e) {
                // falls through to the summary below
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {
                        // nothing left to do
                    }
                }
            }
        }
        textView.setText(file.getName() + "\n" + (file.length() / 1024) + " KB\n\n此文档无法在此预览，请用其他应用打开");
    }

    public void release() {
        textView.setText("");
    }
}
