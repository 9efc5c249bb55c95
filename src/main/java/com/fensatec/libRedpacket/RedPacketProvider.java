/*
 * Connects the red-packet feature to the host's analysis-provider callbacks. A player login starts
 * RedPacketManager.init to fetch the activity data. A click on the floating menu item whose id
 * equals RedPackGame opens the feature through show.
 */
package com.fensatec.libRedpacket;

import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.InsertionGameType;

public class RedPacketProvider extends BaseAnalysisProvider {
    private final static String TAG = RedPacketProvider.class.getSimpleName();

    public RedPacketProvider(FNContext fnContext) {
        super(fnContext);
    }
    
    @Override
    public void onPlayerLogin(String loginType,
    		String fnUid,
    		int level,
            int zoneId,
            int roleId,
            boolean isGs) {
    	Log.d(TAG, "onPlayerLogin");
    	RedPacketManager.init();
    }
    
    @Override
    public void onFloatsRoundViewItemClick(int id) {
    	Log.d(TAG, "onFloatsRoundViewItemClick:"+id);
    	//RedPacket
    	if(id == InsertionGameType.RedPackGame)
    		RedPacketManager.show();
    }
}
