/*
 * Data for one two-choice question, shown as A and B.
 */
package com.fensatec.libWordMiniGame;

class Question {
    public Integer index = -1;
    public String describe = "题目描述";
    public String answerA = "选项A";
    public String answerB = "选项B";
}
