/*
 * Full-screen two-option quiz that moves through three overlapping layouts: start, answer, then
 * result. Question data, progress, answer flags and the final Result live in WordMiniGameManager's
 * static state, which this activity reads and advances. A start tap switches to the answer layout
 * after a delay. Each A/B tap records the choice and then shows the next question, or the result
 * once the list is used up. The result screen closes itself after a countdown, or when Sure is
 * tapped. close() releases the audio and timers and reports back through
 * WordMiniGameManager.callBackHandler.
 */
package com.fensatec.libWordMiniGame;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fensatec.FNContext;
import com.fensatec.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * Layout, view ids and layouts are looked up by name through ResourceUtil rather than through
 * generated R constants.
 */
public class WordMiniGameActivity extends AppCompatActivity {
    private static String Tag = WordMiniGameActivity.class.getSimpleName();
    /**
     * Static handle to the current activity, set in onCreate. Timer and countdown callbacks reach
     * the views through it.
     */
    static WordMiniGameActivity instance = null;

    private AssetManager assetManager;

    private ConstraintLayout startLayout;
    private ConstraintLayout answerLayout;
    private ConstraintLayout resultLayout;
    private LinearLayout rewardList;
    private TextView questionDes;
    private TextView answerA;
    private TextView answerB;
    private TextView activityDes;
    private TextView result;
    private TextView rewardCode;
    private TextView closeTimer;
    private TextView activityTitle;
    private TextView serial;
    private TextView resultTitle;
    private TextView resultDes;
    private TextView copyTips;

    private MediaPlayer bgMedia;
    private CountDownTimer closeCountDownTimer;
    private Timer copyTipsTimer;
    private ArrayList<String> path_assets = new ArrayList<String>();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(ResourceUtil.getResourcesIdByName(this,"layout","word_mini_game"));

        instance = this;
        // The asset manager comes from the application context and is passed to every
        // setImageFromAsset call.
        assetManager = FNContext.getInstance().getApplicationContext().getAssets();

        //布局控件绑定
        startLayout = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_start_layout"));
        answerLayout = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_answer_layout"));
        resultLayout = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_result_layout"));
        rewardList = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_result_layout_reward_list"));

        //answer
        questionDes = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_answer_layout_describe"));
        answerA = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_answer_layout_option_a"));
        answerB = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_answer_layout_option_b"));

        //start
        activityDes = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_start_layout_describe"));

        //result
        result = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_result_layout_result"));
        rewardCode = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_result_layout_code"));
        closeTimer = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_result_layout_count_down"));

        //title
        activityTitle = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_start_layout_title"));
        serial = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_answer_layout_serial"));
        resultTitle = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_result_layout_title"));
        resultDes = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_result_layout_result_text"));

        //copyTips
        copyTips = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_result_layout_copy_tips"));

        // Background music starts before the start layout is shown and plays until close() stops
        // and releases it.
        playBgAudio(true);
        showStart();
    }

    //btn开始游戏点击
    public void onStartBtnClick(View view){
        // Each tap schedules its own task. The first task to fire leaves the start layout, so any
        // later task sees it invisible and skips a second showAnswer, which would skip a question.
        IWordMiniGameHandler handler = new IWordMiniGameHandler() {
            @Override
            public void onCallBack(boolean success) {
                if (instance.startLayout.getVisibility() == View.VISIBLE) {
                    instance.showAnswer();
                }
            }
        };

        Timer timer = new Timer();
        MyTimerTask timerTask = new MyTimerTask();
        timerTask.handler = handler;
        // The switch happens 250 ms after the tap, after the 150 ms scale animation has ended.
        timer.schedule(timerTask, 250);

        //缩放动画
        scale(view);
        playBtnAudio();
    }


    //答案选项A
    public void onSeLBtnAClick(View view){
        scale(view);
        playBtnAudio();

        Integer curIndex = WordMiniGameManager.curQuestionIndex;
        // Each question owns two flag numbers, 2n-1 for A and 2n for B. For question 3, A uses 5
        // and B uses 6. Once either flag is set in the manager, another tap on that same option is
        // ignored, so a double tap cannot skip ahead two questions.
        Integer flag = curIndex*2 - 1;

        if (WordMiniGameManager.checkFlag(flag)){
            //已经点击过
            return;
        }

        WordMiniGameManager.setFlag(flag);
        WordMiniGameManager.saveSelOption("A");
        showNext();
    }

    //答案选项B
    public void onSeLBtnBClick(View view){
        playBtnAudio();
        scale(view);

        Integer curIndex = WordMiniGameManager.curQuestionIndex;
        // B uses the even flag of the pair, so for question 3 it is 6.
        Integer flag = curIndex*2;

        if (WordMiniGameManager.checkFlag(flag)){
            //已经点击过
            return;
        }

        WordMiniGameManager.setFlag(flag);
        WordMiniGameManager.saveSelOption("B");
        showNext();
    }

    //结果界面确认按钮
    public void onSureBtnClick(View view){
        playBtnAudio();
        close();
    }

    //复制按钮点击
    public void onCopyBtnClick(View view){
        playBtnAudio();
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", rewardCode.getText());
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        //显示复制成功提示
        showCopyTips();
    }

    //是否播放背景音乐
    public void playBgAudio(boolean play){
        try {
            if(play){
                // The mp3 is read straight from the APK assets through a file descriptor with an
                // offset and length, without copying it out.
                AssetFileDescriptor file = getAssets().openFd("word_mini_game_audio_bg.mp3");
                //创建一个mediaplayer
                bgMedia = new MediaPlayer();
                //设置音源
                bgMedia.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has returned.
                file.close();
                //使MediaPlayer进入到准备状态
                bgMedia.prepare();
                //开始播放
                bgMedia.start();
            }
            else{
                //停止播放
                if(bgMedia != null){
                    // Stopping here does not release the player; only close() releases it and
                    // clears the field.
                    bgMedia.stop();
                }
            }
        }
        catch (Exception e) {
            Log.d(Tag, e.getMessage());
        }
    }

    //显示下一题
    private void showNext(){
        Integer curIndex = WordMiniGameManager.curQuestionIndex;
        // curIndex counts questions already shown. With 5 questions and curIndex 4, it becomes 5
        // and the label reads 第5/5题. The next answer finds 5 < 5 false and opens the result
        // layout.
        if (curIndex < WordMiniGameManager.questionsList.size()){
            WordMiniGameManager.curQuestionIndex += 1;
            setQuestionSerial();
            Question question = WordMiniGameManager.getQuestion();

            questionDes.setText(question.describe);
            // Option text gets an "A:" or "B:" prefix, so a question with answerA "X" shows "A:X".
            answerA.setText(String.format("A:%s",question.answerA));
            answerB.setText(String.format("B:%s",question.answerB));
        }
        else{
            showResult();
        }
    }

    //设置结果字体
    private void setResultFont(){
        // The font file is loaded from assets on every call. It applies only to the result-title
        // TextView.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/title.TTF");
        result.setTypeface(typeface);
    }

    //设置结果状态标题
    private void setResultTitle(Result resultData){
        // This overload writes the Result title into the result TextView. The no-argument
        // setResultTitle writes the manager's resultTitle into a different view.
        result.setText(resultData.title);
    }

    //设置结果奖励code
    private void setResultCode(Result resultData){
        rewardCode.setText(resultData.giftCode);
    }

    //显示启动界面
    private void showStart(){
        startLayout.setVisibility(View.VISIBLE);
        answerLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
        updateStartPartUI();
        setActivityTitle();
        setActivityDes();
    }

    //显示答题界面
    private void showAnswer(){
        startLayout.setVisibility(View.INVISIBLE);
        answerLayout.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.INVISIBLE);
        updateAnswerPartUI();
        showNext();
    }

    //显示结算界面
    private void showResult(){
        startLayout.setVisibility(View.INVISIBLE);
        answerLayout.setVisibility(View.INVISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        copyTips.setVisibility(View.INVISIBLE);
        updateResultPartUI();

        // Images and colours are applied before the text is filled in. The countdown starts at the
        // same moment the result data is shown.
        Result resultData = WordMiniGameManager.getResult();
        showCountDown();
        setResultTitle(resultData);
        setResultCode(resultData);
        showRewards(resultData);//显示结算奖励

        // Separate from setResultTitle(resultData): this sets the heading TextView from manager
        // state.
        setResultTitle();
        setResultDes();

        setResultFont();
    }

    //设置题目序号
    private void setQuestionSerial(){
        // Shows the position as current/total, so curIndex 2 of 5 questions reads 第2/5题.
        serial.setText(String.format("第%d/%d题", WordMiniGameManager.curQuestionIndex, WordMiniGameManager.questionsList.size()));
    }

    //显示答题结算的奖励
    private void showRewards(Result resultData){
        ArrayList<HashMap<String,String>> list = resultData.rewardsList;
        // One item layout is inflated and attached to rewardList for each reward entry.
        for(int i=0; i<list.size(); i++){
            LayoutInflater.from(this).inflate(ResourceUtil.getResourcesIdByName(this,"layout","item"), rewardList, true);
        }
        // Children are matched to rewards by position, so child i shows the icon from list entry
        // i.
        for(int i=0; i < rewardList.getChildCount(); i++){
            View view = rewardList.getChildAt(i);
            ImageView imgViewIcon = view.findViewById(ResourceUtil.getResourcesIdByName(this,"id","icon"));
            ImageView imgViewIconBg = view.findViewById(ResourceUtil.getResourcesIdByName(this,"id","icon_bg"));
            HashMap<String,String> reward = list.get(i);
            String iconUrl = reward.get("iconUrl");
            // Each icon is fetched over HTTP on a background thread. The background image comes
            // from local assets, so it appears immediately.
            requestImage(iconUrl, imgViewIcon);
            setImageFromAsset(assetManager, "word_mini_game_icon_bg.png", imgViewIconBg);

        }
    }

    //设置结算标题
    private void setResultTitle(){
        resultTitle.setText(WordMiniGameManager.resultTitle);
    }

    //设置结算描述
    private void setResultDes(){
        resultDes.setText(String.format("%s:",WordMiniGameManager.resultDes));
    }

    //设置活动标题
    private void setActivityTitle(){
        activityTitle.setText(WordMiniGameManager.activityTitle);
    }

    //设置活动描述
    private void setActivityDes(){
        activityDes.setText(WordMiniGameManager.activityDes);
    }

    //点击的缩放动画
    private void scale(View view){
        float st_x = 0.6f;
        float ed_x = 1.0f;
        float st_y = 0.5f;
        float ed_y = 1.0f;
        // The view grows from 60% width and 50% height back to full size around its centre, which
        // gives a quick press-and-release effect.
        Animation scaleAnimation = new ScaleAnimation(st_x,ed_x,st_y, ed_y, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(this, android.R.anim.accelerate_interpolator);
        // At 150 ms, the animation finishes before the 250 ms delayed switch in onStartBtnClick.
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(false);//每个动作执行完后，停在哪里: false：回到原来的位置,true:停在动画结束的位置
        view.startAnimation(scaleAnimation);
    }

    //播放按钮点击音效
    private void playBtnAudio(){
        try {
            AssetFileDescriptor file = getAssets().openFd("word_mini_game_audio_click.mp3");
            //创建一个mediaplayer
            MediaPlayer mediaPlayer = new MediaPlayer();
            //设置音源
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            // Each click creates its own player, and the player releases itself when playback
            // completes. Overlapping clicks therefore play at the same time without sharing state.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            //使MediaPlayer进入到准备状态
            mediaPlayer.prepare();
            //开始播放
            mediaPlayer.start();
        }
        catch (Exception e) {
            Log.d(Tag, e.getMessage());
        }
    }

    //请求http图片资源
    private void requestImage(String path, ImageView imgView){
        // Network I/O runs on a new thread because it cannot run on the UI thread. Only the final
        // setImageBitmap is posted back to it.
        new Thread(){
            @Override
            public void run(){
                try {
                    URL getUrl = null;
                    try {
                        getUrl = new URL(path);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    HttpURLConnection conn = (HttpURLConnection) getUrl.openConnection();
                    conn.setRequestMethod("GET"); // 请求方式
                    // Connect and read each stop after 5 s. The exception is caught below, and the
                    // image view is left as it was.
                    conn.setConnectTimeout(5000);// 设置连接超时
                    conn.setReadTimeout(5000);// 设置读取超时
                    //设置如何处理请求的编码信息
                    conn.setRequestProperty("charset","UTF-8");
                    // Only a 200 response is decoded. Any other status leaves the icon empty and
                    // just disconnects.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        Log.d(Tag,String.valueOf(imgView));
                        // 获取Stream对象
                        InputStream is = conn.getInputStream();
                        // Decoding happens on the worker thread. decodeStream yields null for data
                        // that is not an image, and that null is then set on the view.
                        final Bitmap bitmap = BitmapFactory.decodeStream(is);
                        is.close();
                        Runnable runnable = new Runnable(){
                            @Override
                            public void run() {
                                imgView.setImageBitmap(bitmap);
                            }
                        };
                        // The view is touched only through the UI-thread handler, since views may
                        // not be changed from this worker thread.
                        FNContext.getInstance().getUiThreadHandler().post(runnable);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
        }.start();
    }

    //倒计时自动关闭
    private void showCountDown(){
        // 11000 ms with a 1000 ms interval gives roughly one tick per second before onFinish
        // closes the activity.
        closeCountDownTimer = new CountDownTimer(11000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so 10999 ms shows as 10 seconds.
                instance.closeTimer.setText(String.format("%d秒后自动关闭",millisUntilFinished/1000));
            }

            @Override
            public void onFinish() {
                instance.close();
            }
        };
        closeCountDownTimer.start();
    }

    //关闭活动界面
    private void close(){
        // finish() only schedules the activity to end, so the cleanup below still runs in this
        // call.
        finish();

        if (bgMedia != null){
            bgMedia.stop();
            // Releasing the player and nulling the field frees the native player once. A later
            // close() then skips this block.
            bgMedia.release();
            bgMedia = null;
        }

        if (closeCountDownTimer != null){
            // Cancelling keeps the countdown from calling close() a second time after Sure was
            // tapped.
            closeCountDownTimer.cancel();
        }

        if (copyTipsTimer != null){
            copyTipsTimer.cancel();
        }

        // Reports completion to the manager's registered callback on every close, whether from the
        // button or the countdown.
        WordMiniGameManager.callBackHandler(true);
    }

    //显示复制成功提示
    private void showCopyTips(){
        copyTips.setVisibility(View.VISIBLE);
        // A new copy cancels the pending hide, so the 2 s window restarts from the latest tap.
        if (copyTipsTimer != null){
            copyTipsTimer.cancel();
        }
        copyTipsTimer = new Timer();
        IWordMiniGameHandler handler = new IWordMiniGameHandler() {
            @Override
            public void onCallBack(boolean success) {
                instance.copyTips.setVisibility(View.INVISIBLE);
            }
        };

        MyTimerTask timerTask = new MyTimerTask();
        timerTask.handler = handler;
        // After 2 s the task posts to the UI thread, which hides the tip through the static
        // instance.
        copyTipsTimer.schedule(timerTask,2000);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back button does not close the activity. Only Sure or the
        // countdown ends the game.
        Log.d(Tag,"onBackPressed");
    }

    @Override
    public void onResume(){
        super.onResume();
        Log.d(Tag,"onResume");
    }

    // 界面UI样式设置
    private void updateStartPartUI(){
        ImageView bg = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_bg"));
        ImageView logo = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_title"));
        ImageView btn = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_start_layout_start_btn"));
        ImageView bg2 = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_start_layout_bg"));
        ImageView titleBg = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_start_layout_title_bg"));
        ImageView role = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_start_layout_role"));

        setImageFromAsset(assetManager,"word_mini_game_bg.png",bg);
        setImageFromAsset(assetManager,"word_mini_game_title.png",logo);
        setImageFromAsset(assetManager,"word_mini_game_btn_start.png",btn);
        setImageFromAsset(assetManager,"word_mini_game_dialog_bg.png",bg2);
        setImageFromAsset(assetManager,"word_mini_game_role.png",role);
        setImageFromAsset(assetManager,"word_mini_game_title_bg.png",titleBg);

        updateActivityTitleText();
    }

    private void updateAnswerPartUI(){
        ImageView btn1 = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_answer_layout_btn_a"));
        ImageView btn2 = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_answer_layout_btn_b"));
        ImageView bg = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_answer_layout_bg"));
        ImageView optionABg = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_answer_layout_option_a_bg"));
        ImageView optionBBg = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_answer_layout_option_b_bg"));
        ImageView titleBg = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_answer_layout_serial_bg"));

        setImageFromAsset(assetManager,"word_mini_game_option_a.png",btn1);
        setImageFromAsset(assetManager,"word_mini_game_option_b.png",btn2);
        setImageFromAsset(assetManager,"word_mini_game_dialog_bg_big.png",bg);
        setImageFromAsset(assetManager,"word_mini_game_option_bg.png",optionABg);
        setImageFromAsset(assetManager,"word_mini_game_option_bg.png",optionBBg);
        setImageFromAsset(assetManager,"word_mini_game_title_bg.png",titleBg);

        updateSerialText();
    }

    private void updateResultPartUI(){
        ImageView titleBg = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_result_layout_title_bg"));
        ImageView btn = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_result_layout_sure_btn"));
        ImageView resultBg = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_result_layout_result_bg"));
        ImageView bg = findViewById(ResourceUtil.getResourcesIdByName(this,"id","word_mini_game_result_layout_bg"));

        setImageFromAsset(assetManager,"word_mini_game_title_bg.png",titleBg);
        setImageFromAsset(assetManager,"word_mini_game_btn_sure.png",btn);
        setImageFromAsset(assetManager,"word_mini_game_dialog_bg_big.png",bg);
        setImageFromAsset(assetManager,"word_mini_game_result_bg.png",resultBg);

        updateResultText();
    }

    private void updateActivityTitleText(){
        // All three text-styling methods load the same asset font anew and set colour and size in
        // code, which overrides the layout values.
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/HYCHENGXINGJ.TTF");
        activityTitle.setTypeface(typeface);
        activityTitle.setTextColor(Color.rgb(0,0,0));
        activityTitle.setTextSize(20);
    }

    private void updateSerialText(){
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/HYCHENGXINGJ.TTF");
        serial.setTypeface(typeface);
        serial.setTextColor(Color.rgb(0,0,0));
        serial.setTextSize(25);
    }

    private void updateResultText(){
        Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/HYCHENGXINGJ.TTF");
        resultTitle.setTypeface(typeface);
        resultTitle.setTextColor(Color.rgb(0,0,0));
        resultTitle.setTextSize(25);

        resultDes.setTextColor(Color.rgb(76,55,18));
        result.setTextColor(Color.rgb(255,255,255));
    }

    //从assets设置图片
    private boolean setImageFromAsset(AssetManager assetManager,String name, ImageView imgView){
        // The return value records only whether the asset opened. A file that fails to decode
        // still returns true and sets a null bitmap.
        InputStream is = null;
        boolean isExist = true;
        try {
            is = assetManager.open(name);
        }
        catch (IOException e1) {
            e1.printStackTrace();
            // When the asset is missing the view keeps its existing image, because the stream
            // stays null and nothing is set.
            isExist = false;
        }
        Bitmap bitmap = null;
        // The stream is closed only after decoding, since decodeStream reads from it.
        if (is != null){
            bitmap = BitmapFactory.decodeStream(is);
            imgView.setImageBitmap(bitmap);
            try {
                is.close();
            }
            catch (IOException e2) {
                e2.printStackTrace();
            }
        }

        return isExist;
    }
}
