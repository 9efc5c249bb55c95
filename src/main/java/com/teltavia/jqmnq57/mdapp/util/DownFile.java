/*
 * Hands each download URL to whatever app handles an ACTION_VIEW intent for it, started from the
 * static MainActivity.m_Activity.
 */
package com.teltavia.jqmnq57.mdapp.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.teltavia.jqmnq57.mdapp.MainActivity;

/** 页面发起的下载交给系统处理 */
public class DownFile implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        LogUtil.d("DownFile:" + url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            MainActivity.m_Activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.d("DownFile: no app opens " + url);
        }
    }
}
