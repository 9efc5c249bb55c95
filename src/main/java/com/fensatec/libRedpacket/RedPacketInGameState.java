/*
 * Shows the in-game red packet panel. onCreate fills the header from FNUserinfo and
 * RedPacketManager, starts a countdown for the activity's remaining time, and feeds withdrawal
 * notices into a rotating text switcher. It also lists the tasks in
 * RedPacketManager.taskDetailList in a RecyclerView, whose rows let the player claim rewards.
 * Button handlers open the rule, cash-out and detail screens, bind WeChat, or close the panel.
 * Network callbacks reach the screen through the static instance, which is set in onCreate and
 * cleared on close, so a reply that arrives after closing skips the view updates.
 */
package com.fensatec.libRedpacket;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.missions.FNResponseHandler;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketInGameState extends AppCompatActivity {
    private static String Tag = RedPacketInGameState.class.getSimpleName();
    private TextView uid;
    private TextView name;
    private TextView account;
    private ImageView backBtn;
    private TextView backText;
    private TextView bindStatus;
    private ImageView wechatIcon;
    private TextView packetNum;
    private TextView cashOutNum;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyListAdapter myListAdapter;
    /**
     * Rows for the task adapter, filled by makeData from RedPacketManager.taskDetailList; it must
     * be cleared before each refill, because makeData only appends.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    private ImageView backBtnParent;
    private TextView activityRemainTime;
    /**
     * Kept so that closing can cancel the ticking countdown; it stays null when updateRemainTime
     * found the activity already over.
     */
    private CountDownTimer countDownTimer;
    private TextSwitcher textSwitcher;
    private TextView activityRemainMoney;
    /**
     * Static handle used by the async response handlers in this file; each one checks it for null
     * before touching views, since the panel may already be closed.
     */
    public static RedPacketInGameState instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RedPacketInGameState.instance = this;

        // The layout and every view id are resolved at runtime by resource name through
        // ResourceUtil.
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "red_packet_in_game_state"));

        uid = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameUid"));
        name = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameRoleName"));
        account = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameAccount"));
        backBtn = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameBtnBack"));
        backText = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameTextBack"));
        bindStatus = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameBindStatus"));
        wechatIcon = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameWechatIcon"));
        packetNum = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameRedPacketNum"));
        cashOutNum = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameAllCashOutNum"));
        swipeRefreshLayout = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameSwipe"));
        recyclerView = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameRecycleView"));
        backBtnParent = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameBtnBackContainer"));
        activityRemainTime = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameActivityRemainTime"));
        textSwitcher = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameTextSwitcher"));
        activityRemainMoney = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketInGameActivityRemainMoneyNum"));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myListAdapter = new MyListAdapter();
        recyclerView.setAdapter(myListAdapter);
        // Pull to refresh rebuilds the rows from the manager's current task data: clear, refill,
        // redraw, then stop the spinner at once because the rebuild is synchronous.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            arrayList.clear();
            makeData();
            myListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
        });

        setBroadcast();
        setUserInfo();
        setBindStatus();
        setAllCashOutMoney();
        setActivityRemainMoney();
        // remainTime is multiplied by 1000, so it is treated as seconds; for example 90061 becomes
        // 90061000 ms.
        updateRemainTime(activityRemainTime, RedPacketManager.remainTime * 1000L);
        makeData();

        setBackBtnVisible(true);
    }

    //更新红包数量
    public void updateRedPacket(){
        // Called from the reward callback so the header balance follows
        // RedPacketManager.userInfo.redPacket, divided by 100 for display in yuan.
        packetNum.setText(RedPacketManager.userInfo.redPacket / 100 + "元");
    }

    //设置关闭按钮是否可见
    public void setBackBtnVisible(Boolean isVisible) {
        // The icon, label and container of the close control switch together; INVISIBLE keeps
        // their layout space, so nothing around them shifts.
        backBtn.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        backText.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        backBtnParent.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    //设置微信绑定状态
    public void setBindStatus() {
        boolean isBindWX = RedPacketManager.userInfo.isBindWx;
        bindStatus.setText(isBindWX ? "已绑定微信" : "绑定微信");
        // The WeChat icon shows only while the account is unbound.
        wechatIcon.setVisibility(isBindWX ? View.INVISIBLE : View.VISIBLE);
    }

    //打开规则
    public void onRuleBtnClick(View v) {
        RedPacketManager.showRule();
    }

    //关闭悬浮窗
    public void onCloseBtnClick(View v) {
        Log.d(Tag, "v.getId() start");

        // Null when the activity had already ended and no timer was started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Asks FNLifecycleBroadcast to fold the floating round view, then finishes; instance is
        // cleared so that late callbacks skip this screen's views.
        FNLifecycleBroadcast.getInstance().onFoldFloatsRoundView(1);
        this.finish();
        RedPacketInGameState.instance = null;
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the close button, so the timer is cancelled and instance
        // cleared here as well.
        onCloseBtnClick(null);
    }

    //打开提现
    public void onCashOutBtnClick(View v) {
        // Returns without opening anything when isMultipleClick reports a repeated tap for this
        // screen class.
        if (RedPacketManager.isMultipleClick(RedPacketCashOut.class)) return;
        final Intent intent = new Intent(this, RedPacketCashOut.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The cash-out screen is started from the game activity held by FNContext, not from this
        // activity.
        FNContext.getInstance().getGameActivity().startActivity(intent);
    }

    //打开提现详情
    public void onDetailBtnClick(View v) {
        if (RedPacketManager.isMultipleClick(RedPacketCashOutDetail.class)) return;
        final Intent intent = new Intent(this, RedPacketCashOutDetail.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        FNContext.getInstance().getGameActivity().startActivity(intent);
    }

    public void setActivityRemainMoney(){
        activityRemainMoney.setText((RedPacketManager.remainNum / 100) + "元");
    }

    public void setAllCashOutMoney(){
        cashOutNum.setText((RedPacketManager.userInfo.cashOut / 100) + "元");
    }

    //绑定微信
    public void onGoBindBtnClick(View v) {
        Log.d(Tag, "onGoBindBtnClick");

        // Already bound, so no request is sent.
        if (RedPacketManager.userInfo.isBindWx) return;

        RedPacketManager.bindWX(new FNResponseHandler() {
            @Override
            public void onResponse(boolean isSuccess, String response) throws JSONException {
                // The reply is parsed as JSON. Success needs both isSuccess and ret == 0;
                // otherwise the server's msg text is toasted.
                JSONObject resJson = new JSONObject(response);
                int status = resJson.getInt("ret");
                if (status == 0 && isSuccess) {
                    ToastUtil.toast("微信绑定成功");
                    // The local flag is set before setBindStatus, which reads it to switch the
                    // label and hide the icon.
                    RedPacketManager.userInfo.isBindWx = true;
                    if (RedPacketInGameState.instance != null) {
                        RedPacketInGameState.instance.setBindStatus();
                    }
                } else {
                    String message = resJson.getString("msg");
                    ToastUtil.toast(message);
                }
            }
        });
    }

    private void setUserInfo() {
        uid.setText(FNUserinfo.getRoleinfo().Uid);
        account.setText(FNUserinfo.getRoleinfo().getRoleId());
        packetNum.setText(RedPacketManager.userInfo.redPacket / 100 + "元");
        // The role name is shown wrapped in parentheses, for example (Alice).
        name.setText(String.format("(%s)", FNUserinfo.getRoleinfo().Name));
    }

    //更新任务button状态
    final void updateTaskItemButton(MyListAdapter.ViewHolder holder) {
        // Puts a row into the claimed state after a successful claim by showing only the claimed
        // button.
        holder.btn_hasGet.setVisibility(View.VISIBLE);
        holder.btn_canGet.setVisibility(View.INVISIBLE);
        holder.btn_incomplete.setVisibility(View.INVISIBLE);
    }

    //活动剩余时间
    private void updateRemainTime(TextView mText, long millis) {
        try {
            // Zero or negative time shows the ended text and starts no timer, which leaves
            // countDownTimer null.
            if (millis <= 0) {
                mText.setText("活动已经结束！");
                return;
            }

            // Ticks every 1000 ms, counting down from millis.
            countDownTimer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millis) {
                    // Splits the remaining milliseconds by successive division and remainder. For
                    // example, 90061000 gives 1 day, 1 h, 1 min and 1 s, shown as
                    // 活动剩余时间:01天01:01:01.
                    long days = millis / (1000 * 60 * 60 * 24);
                    long afterDays = millis - (days * 1000 * 60 * 60 * 24);
                    long hours = afterDays / (1000 * 60 * 60);
                    long afterHours = afterDays - (hours * 1000 * 60 * 60);
                    long minutes = afterHours / (1000 * 60);
                    long afterMinutes = afterHours - (minutes * 1000 * 60);
                    long seconds = afterMinutes / 1000;

                    mText.setText("活动剩余时间:"
                            + String.format("%02d", days) + "天" + String.format("%02d", hours) + ":"
                            + String.format("%02d", minutes) + ":"
                            + String.format("%02d", seconds));
                }

                @Override
                public void onFinish() {
                    // Zeros are written on finish, since the last tick can still show time left.
                    mText.setText("活动剩余时间：00天00:00:00");
                    Log.d(Tag, "done");
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //轮播字幕
    private void setBroadcast() {
        // Builds each TextView that the switcher alternates between: red text, size 12.
        textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(RedPacketInGameState.this);
                textView.setTextColor(Color.rgb(230, 73, 77));
                textView.setTextSize(12);
                return textView;
            }
        });

        List<String> info = new ArrayList<String>();

        ArrayList<HashMap<String, String>> broadCastList = RedPacketManager.broadCastList;
        // Each broadcast entry needs a numeric amount. Integer division by 100 drops the
        // remainder, so "250" is shown as 2.00元.
        for (int i = 0; i < broadCastList.size(); i++) {
            HashMap<String, String> map = broadCastList.get(i);
            int amount = Integer.parseInt(map.get("amount")) / 100;
            info.add("恭喜玩家【" + map.get("uid") + "】提现" + amount + ".00元！可喜可贺~");
        }

        // The finished list of notice lines is handed to TextSwitcherAnimation together with the
        // switcher.
        TextSwitcherAnimation textSwitcherAnimation = new TextSwitcherAnimation(textSwitcher, info);
        textSwitcherAnimation.create();
    }

    //生成任务
    private void makeData() {
        // Appends every task map by reference without clearing first, so callers clear arrayList
        // beforehand.
        for (int i = 0; i < RedPacketManager.taskDetailList.size(); i++) {
            HashMap<String, String> map = RedPacketManager.taskDetailList.get(i);
            arrayList.add(map);

            Log.d(Tag, "task_id");
        }
    }

    //任务列表适配器
    class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
        /**
         * Inflates the row layout by name; attachToRoot is false because RecyclerView attaches the
         * view itself.
         */
        @Override
        public MyListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getResourcesIdByName(RedPacketInGameState.this, "layout", "red_packet_task_item"), parent, false);
            return new MyListAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyListAdapter.ViewHolder holder, int position) {
            // Each row map must hold task_id, amount, status and desc. amount and status go
            // through parseInt, which throws if they are missing or not numeric.
            final String taskId = arrayList.get(position).get("task_id");
            final String amount = arrayList.get(position).get("amount");
            int status = Integer.parseInt(arrayList.get(position).get("status"));
            // The amount in cents is shown as whole yuan: "150" becomes ¥ 1.00.
            holder.number.setText("¥ " + Integer.parseInt(amount) / 100 + ".00");
            holder.describe.setText(arrayList.get(position).get("desc"));
            //status 0未完成 1已完成 2已领取
            holder.btn_hasGet.setVisibility(status == 2 ? View.VISIBLE : View.INVISIBLE);
            // Only the button matching the status is visible; a status outside 0–2 hides all
            // three.
            holder.btn_canGet.setVisibility(status == 1 ? View.VISIBLE : View.INVISIBLE);
            holder.btn_incomplete.setVisibility(status == 0 ? View.VISIBLE : View.INVISIBLE);

            // Listeners are reassigned on every bind because holders are recycled; the lambda
            // captures this row's taskId and amount.
            holder.btn_canGet.setOnClickListener(view -> {
                Log.d(Tag, "可领取");
                RedPacketManager.getTaskReward(taskId, new FNResponseHandler() {
                    @Override
                    public void onResponse(boolean isSuccess, String response) throws JSONException {
                        // On failure nothing is shown or changed.
                        if (isSuccess) {
                            //更新红包数
                            if (RedPacketInGameState.instance != null) {
                                RedPacketInGameState.instance.updateRedPacket();
                                RedPacketInGameState.instance.updateTaskItemButton(holder);
                            }

                            // Stores the claimed amount in yuan before showGetRewardConfirm is
                            // called; "300" becomes "3".
                            RedPacketManager.getRewardNum = String.valueOf(Integer.parseInt(amount) / 100);
                            RedPacketManager.showGetRewardConfirm();
                        }
                    }
                });
            });

            holder.btn_hasGet.setOnClickListener(view -> ToastUtil.toast("该奖励已领取"));

            holder.btn_incomplete.setOnClickListener(view -> ToastUtil.toast("该任务暂未完成"));
        }

        @Override
        public int getItemCount() {
            // The row count follows arrayList, so changes must be followed by a notify call.
            return arrayList.size();
        }

        /**
         * Caches the row's text and three status buttons so each bind avoids repeated lookups by
         * name.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private View mView;
            private TextView number;
            private TextView describe;
            private ImageButton btn_hasGet;
            private ImageButton btn_canGet;
            private ImageButton btn_incomplete;

            public ViewHolder(View itemView) {
                super(itemView);
                mView = itemView;
                number = mView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketInGameState.this, "id", "redPacketTaskItemNum"));
                describe = mView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketInGameState.this, "id", "redPacketTaskItemDes"));
                btn_hasGet = mView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketInGameState.this, "id", "redPacketTaskItemHasGet"));
                btn_canGet = mView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketInGameState.this, "id", "redPacketTaskItemCanGet"));
                btn_incomplete = mView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketInGameState.this, "id", "redPacketTaskItemIncomplete"));
            }
        }
    }
}
