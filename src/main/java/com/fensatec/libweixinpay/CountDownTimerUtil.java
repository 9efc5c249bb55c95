/*
 * Counts down on a TextView button, showing the remaining whole seconds and keeping it
 * unclickable. When time runs out it restores the get-code label and makes the button clickable
 * again.
 */
package com.fensatec.libweixinpay;

import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.fensatec.util.ResourceUtil;

public class CountDownTimerUtil extends CountDownTimer {

	private static String Tag = CountDownTimerUtil.class.getSimpleName();
	
	private TextView mTextView;
    
    public CountDownTimerUtil(TextView textView, long millisInFuture,
            long countDownInterval) {
        super(millisInFuture, countDownInterval);
        Log.d(Tag, "new :" + millisInFuture + "," + countDownInterval);
        mTextView = textView;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        mTextView.setClickable(false);
        // The first label is always 60s, whatever millisInFuture is.
        mTextView.setText("60s");
    }
    
    /**
     * 每次间隔回调，显示剩余秒数
     */
    @Override
    public void onTick(long millisUntilFinished) {

        Log.d(Tag, "onTick :" + millisUntilFinished + "," + (millisUntilFinished / 1000) + "s");
        // Integer division drops the fraction, so 59999 ms shows as 59s.
        mTextView.setText(millisUntilFinished / 1000 + "s");
        
    }
    
    /**
     * 倒计时完成后调用的方法
     */
    @Override
    public void onFinish() {
        Log.d(Tag, "onFinish ");
        // With no tel-login activity the button keeps its last text and stays unclickable.
        if(null == FNTelLoginActivity.instance)
        {
        	return;
        }
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTextView.setText(ResourceUtil.getResourcesIdByName(FNTelLoginActivity.instance, "string", "fn_tel_get_code"));
        mTextView.setClickable(true);

    }
    
}
