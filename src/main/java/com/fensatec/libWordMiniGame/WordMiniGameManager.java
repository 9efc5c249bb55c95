/*
 * Holds the quiz mini-game's texts, questions, result tiers and the player's answers as static
 * state, and drives one round from fetch to display. init queues an HTTP mission for
 * "/app/text_game". When the reply has ret 0, its data.text_game object is parsed into the static
 * fields, the quiz activity is launched, and progress, question index and answers are reset. The
 * screens then record answers with saveSelOption and setFlag, read questions with getQuestion and
 * match the joined answer letters with getResult. Every failure path reports false through
 * callBackHandler, which clears the stored callback after calling it.
 */
package com.fensatec.libWordMiniGame;

import android.content.Intent;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.missions.FNMissions;
import com.fensatec.missions.FNResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WordMiniGameManager {
    private static String Tag = WordMiniGameManager.class.getSimpleName();

    /**
     * These defaults are shown only until parseActivityData overwrites all four texts with the
     * server's desc values.
     */
    public static String activityTitle = "答题有礼";
    public static String activityDes = "回答3个测试题目即可获得专属礼包码哦~";
    public static String resultTitle = "测试成功";
    public static String resultDes = "测试结果";
    /**
     * getQuestion reads element curQuestionIndex - 1, so a value of 1 selects the first question;
     * a successful fetch resets it to 0.
     */
    public static Integer curQuestionIndex = 0;
    /**
     * Bit mask of finished questions: bit i is set when question i is done, e.g. questions 0 and 2
     * done gives 0b101 = 5.
     */
    public static Integer progress = 0;
    /**
     * Both lists are cleared and refilled on each successful fetch, in the order the server sends
     * them.
     */
    public static ArrayList<Question> questionsList = new ArrayList<>();
    public static ArrayList<Result> resultsList = new ArrayList<>();
    /**
     * Answer letters appended in question order, e.g. A, B, A gives "ABA"; getResult compares the
     * whole string against each result's options, and a successful fetch empties it.
     */
    public static String selOptionList = "ABA";
    /**
     * callBackHandler sets this back to null after calling it, so it fires at most once per
     * init(handler).
     */
    public static IWordMiniGameHandler finishCallBack = null;

    /**
     * Leaves finishCallBack untouched, so a callback stored by an earlier init(handler) that has
     * not fired yet still gets the outcome of this fetch.
     */
    public static void init() {
        fetchActivityData();
    }

    /**
     * Stored before the request is queued, so any failure in the response handler can reach it.
     */
    public static void init(IWordMiniGameHandler finishCallBack) {
        WordMiniGameManager.finishCallBack = finishCallBack;
        fetchActivityData();
    }

    //保存选择的选项 顺次：按题目顺序
    public static void saveSelOption(String selOption) {
        // No validation is done; the order of calls alone decides which result string is built.
        selOptionList = selOptionList + selOption;
    }

    //设置题目完成标志 index 为题目索引数字 从0开始
    public static void setFlag(int index) {
        // OR keeps earlier flags, e.g. progress 1 with index 2 becomes 1 | 4 = 5; index must stay
        // below 32 to map to its own bit of the int.
        progress = progress | (0x1 << index);
    }

    //检测对应是否题目是否完成
    public static boolean checkFlag(int index) {
        // For example, progress 5 and index 1 gives 5 & 2 = 0, so false.
        return (progress & (0x1 << index)) != 0;
    }

    //获取对应题目详细数据
    public static Question getQuestion() {
        // With three questions, an index of 3 returns the element at position 2, and an index of 4
        // or more returns an empty Question.
        if(curQuestionIndex <= questionsList.size())
        {
            return questionsList.get(curQuestionIndex - 1);
        }
        return new Question();
    }

    //获取结果数据， 根据用户的3个选项选择来给予不同的结果奖励
    public static Result getResult() {
        // Results are scanned in server order and the first one whose grade_opt list holds exactly
        // the answer string wins; with no match an empty Result is returned.
        for (int i = 0; i < resultsList.size(); i++) {
            Result result = resultsList.get(i);

            for (int j = 0; j < result.selOptionList.size(); j++) {
                if (result.selOptionList.get(j).equals(selOptionList)) {
                    return result;
                }
            }
        }
        return new Result();
    }

    /**
     * The background audio is only stopped when a quiz activity instance is live.
     */
    public static void stopBgAudio() {
        if(WordMiniGameActivity.instance != null)
        {
            WordMiniGameActivity.instance.playBgAudio(false);
        }
    }

    //初始化网络请求
    private static void fetchActivityData() {

        addWordMiniGameInfoMission(new FNResponseHandler() {
            @Override
            public void onResponse(boolean success, String content) throws JSONException {
                if (success) {
                    try {

                        Log.d(Tag, content);
                        JSONObject jsonObject = new JSONObject(content);
                        int ret = jsonObject.getInt("ret");
                        // Only ret 0 counts as success; any other ret, a failed request or a parse
                        // error ends in callBackHandler(false).
                        if (ret == 0) {
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            JSONObject jsonActivityData = jsonData.getJSONObject("text_game");
                            parseActivityData(jsonActivityData);
                            // The answer state is cleared after launching, so each fetched round
                            // starts with no flags, index 0 and an empty answer string.
                            show();
                            progress = 0;
                            curQuestionIndex = 0;
                            selOptionList = "";

                        } else {
                            callBackHandler(false);
                        }

                    } catch (Throwable e) {
                        callBackHandler(false);
                        Log.d(Tag, e.getMessage(), e);
                    }

                } else {
                    callBackHandler(false);
                }

            }
        });
    }

    /**
     * finishCallBack is cleared after the call, so later calls do nothing until a new
     * init(handler) stores one.
     */
    public static void callBackHandler(boolean bSuc)
    {
        if (finishCallBack != null) {
            finishCallBack.onCallBack(bSuc);
            finishCallBack = null;
        }
    }

    //网络
    public static void addWordMiniGameInfoMission(final FNResponseHandler handler) {
        //添加请求礼包码任务
        FNMissions.addToQueue(new FNMissions.SendHttpRequestMission(
                "/app/text_game",
                5
        ) {
            @Override
            public void onPrepareParam(Map<String, String> urlParaMap) {
                Log.d(Tag, urlParaMap.toString());
            }

            @Override
            protected void onResult(boolean success, String content) {
                // The base mission's result handling runs first, then the outcome is passed to the
                // handler; a JSONException from the handler is only printed.
                super.onResult(success, content);
                try {
                    handler.onResponse(success, content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //解析活动数据
    private static void parseActivityData(JSONObject jsonActivityData) throws JSONException {
        //数据
        JSONObject jsonDesc = jsonActivityData.getJSONObject("desc");

        activityTitle = jsonDesc.getString("title");
        activityDes = jsonDesc.getString("desc");
        resultTitle = jsonDesc.getString("result_title");
        resultDes = jsonDesc.getString("result");

        //试题数据
        questionsList.clear();
        // Each question needs the keys index, question, option_a and option_b; only two options
        // are read.
        JSONArray jsonQuestions = jsonActivityData.getJSONArray("questions");
        for (int i = 0; i < jsonQuestions.length(); i++) {
            Question question = new Question();
            JSONObject jsonQuestion = (JSONObject) jsonQuestions.get(i);
            // index is taken from the server's field, not from the position in the array.
            question.index = jsonQuestion.getInt("index");
            question.describe = jsonQuestion.getString("question");
            question.answerA = jsonQuestion.getString("option_a");
            question.answerB = jsonQuestion.getString("option_b");

            questionsList.add(question);
        }

        //测试结果数据
        resultsList.clear();
        JSONArray jsonResults = jsonActivityData.getJSONArray("answers");
        for (int i = 0; i < jsonResults.length(); i++) {
            JSONObject jsonResult = (JSONObject) jsonResults.get(i);
            Result result = new Result();

            result.giftCode = jsonResult.getString("gift_code");
            // grade_opt holds the answer strings, such as "ABA", that lead to this result; a
            // non-string entry fails the cast below and aborts the parse.
            JSONArray jsonSelOptions = jsonResult.getJSONArray("grade_opt");
            result.selOptionList.clear();
            for (int j = 0; j < jsonSelOptions.length(); j++) {
                String sel = (String) jsonSelOptions.get(j);
                result.selOptionList.add(sel);
            }
            result.title = jsonResult.getString("grade_desc");
            // Each icon URL is wrapped in its own map under the key "iconUrl".
            JSONArray jsonGifts = jsonResult.getJSONArray("icons");
            result.rewardsList.clear();
            for (int j = 0; j < jsonGifts.length(); j++) {
                HashMap<String, String> giftMap = new HashMap<>();
                String url = (String) jsonGifts.get(j);
                giftMap.put("iconUrl", url);
                result.rewardsList.add(giftMap);
            }
            resultsList.add(result);
        }

    }

    //显示答题小功能界面
    private static void show() {
        // The activity is started from the game activity that FNContext holds.
        Intent myIntent = new Intent(FNContext.getInstance().getGameActivity(), WordMiniGameActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        FNContext.getInstance().getGameActivity().startActivity(myIntent);
    }
}
