/*
 * Builds an emoji pager when constructed: the faces in AppConstants.EMOJI_RESOURCES are split into
 * pages of 21, each a 7-column grid backed by FaceAdapter for its page number, with this view as
 * the click listener of every grid. Taps do nothing until setEdit supplies the target field. A tap
 * reads the face's global index from the tag on the item's image view, turns it into a code with
 * faceCode and inserts the FaceUtils result at the cursor. setBtnView wires a separate button to
 * show and hide this panel.
 */
package com.bravario.yunclassroom.view.faceview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.util.FaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Emoji panel: pages of 21 faces (FaceAdapter) in a pager. A tapped face goes into the edit
 * text at the cursor as its code "/e" plus three digits, shown as the face image; the button
 * view shows and hides the panel.
 */
public class FaceView extends LinearLayout implements AdapterView.OnItemClickListener {
    public static final int TAG_MODE_CHAT = 1;
    private static final int PAGE_SIZE = 21;

    private int tagMode = TAG_MODE_CHAT;
    private EditText edit;

    public FaceView(Context context) {
        this(context, null);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        List<View> pages = new ArrayList<View>();
        // Integer division drops a partial last page: 50 faces give 2 pages, and faces beyond the
        // 42nd get no grid.
        int pageCount = AppConstants.EMOJI_RESOURCES.size() / PAGE_SIZE;
        // Page numbers handed to FaceAdapter start at 1, not 0.
        for (int page = 1; page <= pageCount; page++) {
            GridView grid = new GridView(context);
            // 7 columns by 3 rows makes the 21 faces of a page.
            grid.setNumColumns(7);
            grid.setAdapter(new FaceAdapter(context, page));
            grid.setOnItemClickListener(this);
            pages.add(grid);
        }
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new FacePagerAdapter(pages));
        // The pager gets a fixed 200dp height, e.g. 400px at density 2.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (200 * context.getResources().getDisplayMetrics().density)));
    }

    public void setTagMode(int tagMode) {
        this.tagMode = tagMode;
    }

    public void setEdit(EditText edit) {
        this.edit = edit;
    }

    public void setBtnView(View btnView) {
        btnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // GONE rather than INVISIBLE, so the hidden panel gives its space back to the
                // layout.
                setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    /** The code of the face at a global index, e.g. 12 gives "/e012". */
    public static String faceCode(int index) {
        // Locale.US keeps ASCII digits; "%03d" pads to three places, so 5 gives "/e005", while
        // 1000 gives "/e1000".
        return String.format(Locale.US, "/e%03d", index);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (edit == null) {
            return;
        }
        // The index comes from the image view's tag rather than from position, which restarts at 0
        // on each page.
        int index = (Integer) view.findViewById(com.bravario.yunclassroom.R.id.facelistitem_imgFace).getTag();
        Editable text = edit.getText();
        // getSelectionStart returns -1 when the field has no cursor; clamping puts the face at the
        // start instead.
        int start = Math.max(edit.getSelectionStart(), 0);
        // Inserts at the selection start, so selected text is kept, not replaced.
        text.insert(start, FaceUtils.buildEmojiText(faceCode(index), getContext()));
    }
}
