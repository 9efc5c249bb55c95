/*
 * Shows a one-time red packet summary. onCreate fills the role id, uid, balance, withdrawable and
 * total withdrawn amounts, activity payout and participant count from RedPacketManager and
 * FNUserinfo. It also starts a rotating line of withdrawal notices. Nothing is refreshed
 * afterwards; the close button finishes the screen and folds the floating view.
 */
package com.fensatec.libRedpacket;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedPacketLoginState extends Activity {
    private static String Tag = RedPacketLoginState.class.getSimpleName();
    private TextView uid;
    private TextView account;
    private TextView packetNum;
    private TextSwitcher textSwitcher;
    private TextView joinNum;
    private TextView hasGiveOut;
    private TextView canCashOutNum;
    private TextView allCashOutNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and view ids are resolved by resource name through ResourceUtil.
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "red_packet_login_state"));

        account = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginAccount"));
        uid = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginUid"));
        joinNum = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginActivityInfoJoinNum"));
        packetNum = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginPacketNum"));
        hasGiveOut = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginActivityInfoGiveOutNum"));
        textSwitcher = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginTextSwitcher"));
        canCashOutNum = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginCanCashOutNum"));
        allCashOutNum = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketLoginAllCashOutNum"));

        setBroadcast();
        setUserInfo();
        setRedPacketInfo();
        setActivityInfo();
    }

    //关闭
    public void onCloseBtnClick(View v) {
        Log.d(Tag, "onCloseBtnClick");
        // Finishes first, then asks FNLifecycleBroadcast to fold the floating round view; this
        // screen keeps no timer or static handle to clear.
        this.finish();
        FNLifecycleBroadcast.getInstance().onFoldFloatsRoundView(1);
    }

    //轮播字幕
    private void setBroadcast() {
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(RedPacketLoginState.this);
                textView.setTextColor(Color.rgb(230, 73, 77));
                textView.setTextSize(12);
                return textView;
            }
        });

        List<String> info = new ArrayList<String>();

        ArrayList<HashMap<String, String>> broadCastList = RedPacketManager.broadCastList;
        // Same conversion as the in-game panel: an amount in cents, integer-divided, so "199" is
        // shown as 1.00元.
        for (int i = 0; i < broadCastList.size(); i++) {
            HashMap<String, String> map = broadCastList.get(i);
            int amount = Integer.parseInt(map.get("amount")) / 100;
            info.add("恭喜玩家【" + map.get("uid") + "】提现" + amount + ".00元！可喜可贺~");
        }

        TextSwitcherAnimation textSwitcherAnimation = new TextSwitcherAnimation(textSwitcher, info);
        textSwitcherAnimation.create();
    }

    private void setUserInfo() {
        // %d formats the balance divided by 100, followed by 元.
        packetNum.setText(String.format("%d元", RedPacketManager.userInfo.redPacket / 100));
        account.setText(FNUserinfo.getRoleinfo().getRoleId());
        uid.setText(FNUserinfo.getRoleinfo().Uid);
    }

    private void setRedPacketInfo() {
        // These two values are shown as bare numbers, without the 元 suffix.
        canCashOutNum.setText(String.valueOf(RedPacketManager.userInfo.canCashOut / 100));
        allCashOutNum.setText(String.valueOf(RedPacketManager.userInfo.cashOut / 100));
    }

    private void setActivityInfo() {
        // %02d pads to at least two digits, so a quotient of 5 shows as 05元.
        hasGiveOut.setText(String.format("%02d", RedPacketManager.giveOutNum / 100) + "元");
        // Participant count, followed by a 人参与>> suffix.
        joinNum.setText(RedPacketManager.joinNum + "人参与>>");
    }
}
