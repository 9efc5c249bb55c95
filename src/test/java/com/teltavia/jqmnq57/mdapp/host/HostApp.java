package com.teltavia.jqmnq57.mdapp.host;

import com.teltavia.jqmnq57.mdapp.App;

/**
 * The app's own Application, as the host starts it: before App.onCreate the host does what Android
 * does first and Robolectric leaves out (the backend it talks to, the running-task list, the
 * manifest's content providers).
 */
public class HostApp extends App {
    @Override
    public void onCreate() {
        // Must come before super.onCreate: the backend, the task list and the providers are all
        // expected during App.onCreate.
        Host.beforeApplicationCreate(this);
        super.onCreate();
    }
}
