/*
 * Activity that shows the reward amount held in RedPacketManager.getRewardNum and closes when its
 * confirm button is tapped. onCreate records itself in the static instance field, fills the amount
 * text and registers itself as the button's click listener. onClick routes the confirm button to
 * onCloseBtnClick, which clears instance and finishes.
 */
package com.fensatec.libRedpacket;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fensatec.util.ResourceUtil;

public class RedPacketGetRewardConfirm extends AppCompatActivity implements View.OnClickListener {
    private static String Tag = RedPacketGetRewardConfirm.class.getSimpleName();
    private TextView text;
    public static RedPacketGetRewardConfirm instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "red_packet_get_reward_confirm"));

        text = findViewById(ResourceUtil.getResourcesIdByName(this,"id","redPacketGetRewardNumber"));
        // getRewardNum is passed straight to setText, so it is shown exactly as stored.
        text.setText(RedPacketManager.getRewardNum);

        initButtonListener();
    }

    private void initButtonListener() {
        Button btn = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketGetRewardConfirmBtn"));
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Log.d(Tag, "v.getId() start");
        // Only the confirm button is registered with this listener, so the else branch only logs.
        if (v.getId() == ResourceUtil.getResourcesIdByName(this, "id", "redPacketGetRewardConfirmBtn")) {
            onCloseBtnClick(v);
        } else {
            Log.d(Tag, "v.getId() error");
        }
    }

    public void onCloseBtnClick(View view) {
        instance = null;
        finish();
    }
}
