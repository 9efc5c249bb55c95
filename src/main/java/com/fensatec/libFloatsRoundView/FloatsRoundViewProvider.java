/*
 * Hooks the floating round view into the analysis callbacks. When insertion game info is fetched,
 * it shows the view over the current game activity and raises a static flag for mini game or red
 * packet types. When a fold is requested, it swaps the view's large window for the small one.
 */
package com.fensatec.libFloatsRoundView;

import android.app.Activity;
import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.InsertionGameType;
import com.fensatec.libFloatsRoundView.ui.RoundView;

public class FloatsRoundViewProvider extends BaseAnalysisProvider {
    private static final String TAG = FloatsRoundViewProvider.class.getSimpleName();

    public FloatsRoundViewProvider(FNContext context) {
        super(context);
    }

    @Override
    public void onFetchInsertionGameInfo(int type)
    {


        // The base handler runs first, then the view is shown for every type, including types that
        // set no flag.
        super.onFetchInsertionGameInfo(type);

        Log.d(TAG, "onFetchInsertionGameInfo:" + type);

        RoundView.getInstance().showRoundView(FNContext.getInstance().getGameActivity());

        if (type == InsertionGameType.MiniGame){//小游戏

            // The flags are only ever set to true here, and nothing in this class clears them.
            RoundView.status_miniGame = true ;

        } else if(type == InsertionGameType.RedPackGame){//红包

            RoundView.status_redPacket = true ;

        }

    }

    @Override
    public void onFoldFloatsRoundView(int type) {
        Log.d(TAG, "onFoldFloatsRoundView:" + type);

        Activity act = FNContext.getInstance().getGameActivity();

        // The small window is created before the big one is removed, so some window stays on
        // screen during the swap.
        RoundView.getInstance().createSmallWindow(act);
        RoundView.getInstance().removeBigWindow(act);


    }
}
