/*
 * Activity that lets the user pick one of the listed cash-out amounts, bind WeChat, and request a
 * withdrawal through RedPacketManager. onCreate fills the amount rows from
 * RedPacketManager.cashOutLimit, selects row 0 and shows the bind state. Row clicks move the
 * selection index, which onCashOutBtnClick later reads. The static instance field is set while the
 * screen is open and cleared on back, so the bind callback updates views only while the screen is
 * live. While the screen is open the in-game back button is hidden, and it is shown again on
 * leaving.
 */
package com.fensatec.libRedpacket;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fensatec.missions.FNResponseHandler;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketCashOut extends Activity {
    private static String Tag = RedPacketCashOut.class.getSimpleName();
    public static RedPacketCashOut instance;

    private TextView goBind;
    private TextView bindStat;
    private LinearLayout limitParent;

    /**
     * This is static, so it guards across screen instances. It is true while a cash-out request is
     * in flight, which blocks repeated taps until the response handler resets it.
     */
    private static boolean isClickCashOut = false;

    /**
     * Position in cashOutLimit of the selected amount; only setSelState sets it.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        super.onCreate(savedInstanceState);

        setContentView(ResourceUtil.getResourcesIdByName(this,"layout","red_packet_cash_out"));

        goBind = findViewById(ResourceUtil.getResourcesIdByName(this,"id","redPacketCashOutGoBind"));
        bindStat = findViewById(ResourceUtil.getResourcesIdByName(this,"id","redPacketCashOutBindState"));
        limitParent = findViewById(ResourceUtil.getResourcesIdByName(this,"id","redPacketCashOutLimitParent"));


        // This must run after limitParent is looked up, because setSelState walks its children.
        setSelState(0);
        setWXBindStatus();
        initCashOutLimitInfo();

        RedPacketInGameState.instance.setBackBtnVisible(false);
    }

    /**
     * Hides the bind button once WeChat is bound; INVISIBLE keeps the button's layout space. The
     * bind callback calls this again after a successful bind.
     */
    public void setWXBindStatus() {
        goBind.setVisibility(RedPacketManager.userInfo.isBindWx ? View.INVISIBLE : View.VISIBLE);
        bindStat.setText(RedPacketManager.userInfo.isBindWx ? "已绑定微信" : "未绑定微信");
    }

    public void onBackBtnClick(View view) {
        // Cleared before finishing, so a bind response that arrives later skips the view update.
        instance = null;
        RedPacketInGameState.instance.setBackBtnVisible(true);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackBtnClick(null);
    }

    /**
     * Maps the tapped row's view id to its position. The four ids must follow the order of
     * limitParent's children for the check mark and the amount to line up.
     */
    public void onCashOutLimitItemClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getResourcesIdByName(this,"id","redPacketCashOutItem0")) {
            setSelState(0);
        } else if (id == ResourceUtil.getResourcesIdByName(this,"id","redPacketCashOutItem1")) {
            setSelState(1);
        } else if (id == ResourceUtil.getResourcesIdByName(this,"id","redPacketCashOutItem2")) {
            setSelState(2);
        } else if (id == ResourceUtil.getResourcesIdByName(this,"id","redPacketCashOutItem3")) {
            setSelState(3);
        } else {
            Log.d(Tag, "exception id");
        }
    }

    /**
     * Assumes each child of limitParent is a ConstraintLayout whose child 1 is the check-mark
     * image. Only the row at index shows its mark; for example, index 2 shows the third row's mark
     * and hides the rest.
     */
    private void setSelState(int index) {
        this.index = index;
        for (int i = 0; i < limitParent.getChildCount(); i++) {
            ConstraintLayout item = (ConstraintLayout) limitParent.getChildAt(i);
            ImageView imageView = (ImageView) item.getChildAt(1);
            imageView.setVisibility(index == i ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Rows past cashOutLimit's size are set to GONE. Each shown row's child 2 gets the value
     * divided by 100 with at most two decimals: 150 becomes "1.5元" and 1000 becomes "10元".
     */
    private void initCashOutLimitInfo() {
        long limitLen = RedPacketManager.cashOutLimit.size();
        for (int i = 0; i < limitParent.getChildCount(); i++) {
            ConstraintLayout item = (ConstraintLayout) limitParent.getChildAt(i);
            if (i < limitLen) {
                item.setVisibility(View.VISIBLE);
                ((TextView) item.getChildAt(2)).setText(String.format("%s元", new DecimalFormat("0.##").format(RedPacketManager.cashOutLimit.get(i).intValue() / 100.0)));
            } else {
                item.setVisibility(View.GONE);
            }
        }
    }

    public void onGoBindBtnClick(View view) {
        Log.d(Tag, "onGoBindBtnClick");
        if (RedPacketManager.userInfo.isBindWx) {
            return;
        }
        RedPacketManager.bindWX(new FNResponseHandler() {
            @Override
            public void onResponse(boolean ok, String jsonString) throws JSONException {
                JSONObject json = new JSONObject(jsonString);
                int ret = json.getInt("ret");
                // Both transport success and ret 0 are required; otherwise the server's msg field
                // is shown as a toast.
                if (ret == 0 && ok) {
                    ToastUtil.toast("微信绑定成功");
                    RedPacketManager.userInfo.isBindWx = true;
                    if (instance != null) {
                        instance.setWXBindStatus();
                    }
                } else {
                    String msg = json.getString("msg");
                    ToastUtil.toast(msg);
                }
            }
        });
    }

    public void onCashOutBtnClick(View view) {
        Log.d(Tag, "onCashOutBtnClick");
        if (isClickCashOut) {
            return;
        }
        // The raw list value is compared directly with userInfo.redPacket. With redPacket 500 and
        // amount 1000, the user gets the not-enough toast.
        long amount = RedPacketManager.cashOutLimit.get(index).intValue();
        if (RedPacketManager.userInfo.redPacket > 0 && RedPacketManager.userInfo.redPacket >= amount) {
            // Binding is checked only after the balance passes, so an unbound user with too little
            // balance sees the balance message instead.
            if (!RedPacketManager.userInfo.isBindWx) {
                ToastUtil.toast("请先绑定微信，再提现");
                return;
            }
            // Set before sending, so a second tap during the request returns early.
            isClickCashOut = true;
            String userID = String.valueOf(FNUserinfo.getRoleinfo().Uid);
            RedPacketManager.cashOut(String.valueOf(amount), userID, new FNResponseHandler() {
                @Override
                public void onResponse(boolean ok, String jsonString) throws JSONException {
                    // the response body is only parsed when the request succeeded
                    if (ok && new JSONObject(jsonString).getInt("ret") == 0) {
                        // These calls run only when ok is true and ret is 0; a failed withdrawal
                        // shows no toast.
                        RedPacketInGameState.instance.setActivityRemainMoney();
                        RedPacketInGameState.instance.updateRedPacket();
                        RedPacketInGameState.instance.setAllCashOutMoney();
                        ToastUtil.toast("提现成功，请留意微信查收！");
                    }
                    // Reset whatever the outcome, so the button works again after any response.
                    isClickCashOut = false;
                }
            });

        } else {
            ToastUtil.toast("红包金额未达到提现条件");
        }
    }
}
