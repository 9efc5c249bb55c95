/*
 * Integer codes for insertion game types: mini game 0, red pack game 1, forum 2.
 */
package com.fensatec;

public class InsertionGameType {
    public static final int MiniGame = 0;
    public static final int RedPackGame = 1;
    public static final int Forum = 2;
}
