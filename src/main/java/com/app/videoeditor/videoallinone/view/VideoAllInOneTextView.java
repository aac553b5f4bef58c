package com.app.videoeditor.videoallinone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, used by the dialog layouts. It draws like a plain TextView.
 */
public class VideoAllInOneTextView extends TextView {

    public VideoAllInOneTextView(Context context) {
        super(context);
    }

    /**
     * LayoutInflater builds views named in layout XML through this two-argument constructor, so
     * the dialog layouts need it.
     */
    public VideoAllInOneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoAllInOneTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
