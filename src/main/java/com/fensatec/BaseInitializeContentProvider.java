/*
 * A content provider that holds no data: query, getType and insert return null, delete and update
 * report zero rows, and onCreate reports success, so a subclass only adds its own registration
 * step to onCreate.
 */
package com.fensatec;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * 各模块初始化的基类：Android 在 Application.onCreate 之前创建 ContentProvider，
 * 子类在 onCreate 中注册自己的插件
 */
public class BaseInitializeContentProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // True tells Android the provider started; a subclass returns super.onCreate() after its
        // own work.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
