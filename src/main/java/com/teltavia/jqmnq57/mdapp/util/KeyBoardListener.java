/*
 * Watches layout passes of the content frame's first child and sets that child's height to the
 * visible window height whenever that height changes, so the view shrinks while the keyboard
 * covers part of the window and grows back when it closes.
 */
package com.teltavia.jqmnq57.mdapp.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/** 软键盘弹出时缩小内容区域，使页面中的输入框不被遮挡 */
public class KeyBoardListener {
    private final Activity activity;
    private View content;
    private int usableHeightPrevious;

    /**
     * Returns a fresh listener on each call; init does nothing unless the content frame already
     * holds a child.
     */
    public static KeyBoardListener getInstance(Activity activity) {
        return new KeyBoardListener(activity);
    }

    private KeyBoardListener(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        if (content == null) {
            return;
        }
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                content.getWindowVisibleDisplayFrame(r);
                int usableHeight = r.bottom - r.top;
                // Acting only on a change avoids a relayout on every layout pass; a zero height is
                // ignored.
                if (usableHeight != usableHeightPrevious && usableHeight > 0) {
                    content.getLayoutParams().height = usableHeight;
                    content.requestLayout();
                    usableHeightPrevious = usableHeight;
                }
            }
        });
    }
}
