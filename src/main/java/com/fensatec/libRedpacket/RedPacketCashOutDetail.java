/*
 * Activity listing withdrawal records from RedPacketManager.cashOutDetailList in a RecyclerView.
 * makeData tags each record map with a fixed description and adds it to arrayList, which is the
 * adapter's only data source. Pull-to-refresh clears arrayList, rebuilds it from the list as it
 * stands at that moment, and redraws. Like the cash-out screen, this screen hides the in-game back
 * button on open and restores it on leaving.
 */
package com.fensatec.libRedpacket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RedPacketCashOutDetail extends AppCompatActivity {
    private static String Tag = RedPacketCashOutDetail.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyListAdapter myListAdapter;
    /**
     * Holds the same map objects as cashOutDetailList, not copies. Each map is read for its "time"
     * and "amount" keys.
     */
    private ArrayList<HashMap<String,String>> arrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourcesIdByName(RedPacketCashOutDetail.this,"layout","red_packet_cash_out_detail"));
        // An empty list only triggers a toast; the screen still opens with no rows.
        if (RedPacketManager.cashOutDetailList.size() == 0) {
            ToastUtil.toast("暂无提现记录");
        }
        mRecyclerView = findViewById(ResourceUtil.getResourcesIdByName(RedPacketCashOutDetail.this,"id","redPacketCashOutDetailRecycleView"));
        swipeRefreshLayout = findViewById(ResourceUtil.getResourcesIdByName(RedPacketCashOutDetail.this,"id","redPacketCashOutDetailRefreshLayout"));
        makeData();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        myListAdapter = new MyListAdapter();
        mRecyclerView.setAdapter(myListAdapter);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Clearing first avoids listing every record twice, since makeData appends.
            arrayList.clear();
            makeData();
            myListAdapter.notifyDataSetChanged();
            // The spinner is stopped at once because the rebuild runs synchronously.
            swipeRefreshLayout.setRefreshing(false);
        });
        RedPacketInGameState.instance.setBackBtnVisible(false);
    }

    private void makeData(){
        for (int i=0;i<RedPacketManager.cashOutDetailList.size();i++){
            HashMap<String,String> hashMap = RedPacketManager.cashOutDetailList.get(i);
            // Writes into the shared map, so the record in cashOutDetailList also gains the "desc"
            // key. Later refreshes just overwrite it.
            hashMap.put("desc","领取奖励");
            arrayList.add(hashMap);
        }
    }

    private class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder>{

        @Override
        public MyListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceUtil.getResourcesIdByName(RedPacketCashOutDetail.this,
                            "layout","red_packet_cash_out_detail_item"), parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final MyListAdapter.ViewHolder holder, final int position) {
            String amount = arrayList.get(position).get("amount");
            holder.date.setText(arrayList.get(position).get("time"));
            // Integer division drops the remainder, so an amount of "250" shows "+2". A missing or
            // non-numeric amount makes parseInt throw.
            holder.number.setText("+"+Integer.parseInt(amount) / 100);
            holder.describe.setText(arrayList.get(position).get("desc"));

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder{
            private View mView;
            private TextView number;
            private TextView describe;
            private TextView date;

            public ViewHolder(View itemView) {
                super(itemView);

                number = itemView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketCashOutDetail.this,"id","redPacketCashOutDetailItemNumber"));
                describe = itemView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketCashOutDetail.this,"id","redPacketCashOutDetailItemDescribe"));
                date = itemView.findViewById(ResourceUtil.getResourcesIdByName(RedPacketCashOutDetail.this,"id","redPacketCashOutDetailItemDate"));

                mView = itemView;
            }
        }
    }

    /**
     * There is no static instance to clear here, unlike the cash-out screen; this only restores
     * the back button and finishes.
     */
    public void onBackBtnClick(View view){
        RedPacketInGameState.instance.setBackBtnVisible(true);
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackBtnClick(null);
    }
}
