/*
 * Shows a file inside a single vertical column held by the scroll view. displayFile closes any
 * open PDF renderer, clears the column, then picks a branch by the lower-cased file name ending. A
 * .txt file is read whole as UTF-8 into one text view, while a .pdf is opened read-only and each
 * page is drawn into its own white bitmap in an image view. The renderer stays in a field until
 * the next display or release(). An IOException or runtime failure appends a fixed message after
 * whatever was already added.
 */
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

    /**
     * The scroll view's only child, since a ScrollView takes one direct child; every text view and
     * page image is added here.
     */
    private final LinearLayout pages;
    /**
     * Renderer of the PDF shown now, or null; once built it owns the descriptor, which stays open
     * until release() closes it.
     */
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
        // Closing first keeps at most one renderer open, and clearing stops the new file's content
        // from stacking under the old one.
        release();
        pages.removeAllViews();
        // Only the name decides the branch, ignoring case: "Notes.PDF" takes the PDF path.
        String name = file.getName().toLowerCase();
        try {
            if (name.endsWith(".txt")) {
                addText(new String(Files.readAllBytes(file.toPath()), Charset.forName("UTF-8")));
            } else if (name.endsWith(".pdf")) {
                ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                // The descriptor is closed here only when the renderer cannot be built; rethrowing
                // hands control to the outer catch, which shows the message.
                try {
                    renderer = new PdfRenderer(descriptor);
                } catch (IOException | RuntimeException e) {
                    descriptor.close();
                    throw e;
                }
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    PdfRenderer.Page page = renderer.openPage(i);
                    // One full-size ARGB bitmap per page, all kept by their views, so memory grows
                    // with page count times page area.
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    // Without the white fill, transparent parts of the page would show whatever
                    // lies behind the view.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // The renderer allows one open page at a time, so each page is closed before
                    // the next openPage.
                    page.close();
                    ImageView image = new ImageView(getContext());
                    // Keeps the page's aspect ratio when the image is scaled to the column width.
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
        // Does nothing when no PDF is open; resetting to null makes repeated calls do nothing as
        // well.
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }
}
