/*
 * Shows a floating button over the activity's content frame and swaps it for a horizontal panel
 * when tapped. The click handlers remove one view and create the other, and the singleton keeps
 * both references so the create methods can refuse duplicates. The panel lists the mini-game and
 * red-packet entries whose static flags are set, then a fold entry. An entry click passes its
 * InsertionGameType value to FNLifecycleBroadcast.
 */
package com.fensatec.libFloatsRoundView.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.InsertionGameType;

/**
 * 游戏界面上的悬浮球：小窗口是一个圆形按钮，点开后的大窗口列出可进入的小游戏/红包，
 * 点击其中一项通知各插件 onFloatsRoundViewItemClick
 */
public class RoundView {
    private static RoundView instance;

    /**
     * These flags are read only inside createBigWindow, so a change shows the next time the panel
     * is built, not in one already open.
     */
    public static boolean status_miniGame = false;
    public static boolean status_redPacket = false;

    private TextView smallWindow;
    private LinearLayout bigWindow;

    public static RoundView getInstance() {
        if (instance == null) {
            instance = new RoundView();
        }
        return instance;
    }

    public void showRoundView(Activity activity) {
        if (activity == null) {
            return;
        }
        // Views are created and attached on the UI thread; skipping while the panel is open keeps
        // the button from appearing beside it.
        activity.runOnUiThread(() -> {
            if (bigWindow == null) {
                createSmallWindow(activity);
            }
        });
    }

    public void createSmallWindow(Activity activity) {
        // Guards against a second button; only removeSmallWindow resets the field to null.
        if (activity == null || smallWindow != null) {
            return;
        }
        smallWindow = new TextView(activity);
        smallWindow.setText("福");
        smallWindow.setGravity(Gravity.CENTER);
        smallWindow.setTextColor(Color.WHITE);
        smallWindow.setBackgroundColor(Color.rgb(230, 73, 77));
        smallWindow.setOnClickListener(v -> {
            removeSmallWindow(activity);
            createBigWindow(activity);
        });
        // 120 by 120 pixels, pinned to the left edge and centred vertically.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(120, 120, Gravity.START | Gravity.CENTER_VERTICAL);
        content(activity).addView(smallWindow, params);
    }

    public void removeSmallWindow(Activity activity) {
        remove(smallWindow);
        smallWindow = null;
    }

    public void createBigWindow(Activity activity) {
        if (activity == null || bigWindow != null) {
            return;
        }
        bigWindow = new LinearLayout(activity);
        bigWindow.setOrientation(LinearLayout.HORIZONTAL);
        bigWindow.setBackgroundColor(Color.rgb(255, 224, 225));
        // Entries go in this order: mini game, red packet, then fold, so with both flags off the
        // panel holds only the fold entry.
        if (status_miniGame) {
            addItem(activity, "小游戏", InsertionGameType.MiniGame);
        }
        if (status_redPacket) {
            addItem(activity, "红包", InsertionGameType.RedPackGame);
        }
        TextView fold = new TextView(activity);
        fold.setText("收起");
        fold.setPadding(24, 24, 24, 24);
        fold.setOnClickListener(v -> {
            removeBigWindow(activity);
            createSmallWindow(activity);
        });
        bigWindow.addView(fold);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        content(activity).addView(bigWindow, params);
    }

    public void removeBigWindow(Activity activity) {
        remove(bigWindow);
        bigWindow = null;
    }

    /**
     * Needs bigWindow already assigned, which createBigWindow does before calling it.
     */
    private void addItem(Activity activity, String text, int type) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setPadding(24, 24, 24, 24);
        item.setOnClickListener(v -> FNLifecycleBroadcast.getInstance().onFloatsRoundViewItemClick(type));
        bigWindow.addView(item);
    }

    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Tolerates null and already detached views, so the remove methods can run in any state.
     */
    private static void remove(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
