// Push stand-in for TPNS (com.tencent.android.tpush), which no registry serves: a local message keeps its fields.
package com.tencent.android.tpush;

public class XGLocalMessage {
    private String title = "";
    private String content = "";
    private long expirationTimeMs;
    private String date;
    private String hour;
    private String min;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getExpirationTimeMs() {
        return expirationTimeMs;
    }

    public void setExpirationTimeMs(long expirationTimeMs) {
        this.expirationTimeMs = expirationTimeMs;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    @Override
    public String toString() {
        return "XGLocalMessage{" + title + "," + content + "," + date + " " + hour + ":" + min + "}";
    }
}
