<<<<<<< ours
package com.bravario.yunclassroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * The document viewer of the resource screens: a text file is shown as its text, a PDF page by
 * page; for other kinds (Word, PowerPoint, Excel) it says they open in another app.
 */
public class SuperFileView extends ScrollView {

    private final LinearLayout pages;
    private PdfRenderer renderer;

    public SuperFileView(Context context) {
        this(context, null);
    }

    public SuperFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    public void displayFile(File file) {
        release();
        pages.removeAllViews();
        String name = file.getName().toLowerCase();
        try {
            if (name.endsWith(".txt")) {
                addText(new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8")));
            } else if (name.endsWith(".pdf")) {
                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    page.close();
                    ImageView image = new ImageView(getContext());
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            } else {
                addText("此格式无法在应用内预览，请用其他应用打开");
            }
        } catch (IOException | RuntimeException e) {
            addText("文件无法打开");
        }
    }

    private void addText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        pages.addView(view);
    }

    public void release() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }
}
||||||| base
=======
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
>>>>>>> theirs
