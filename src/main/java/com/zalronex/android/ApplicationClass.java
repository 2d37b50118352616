package com.zalronex.android;

import android.content.Intent;

import b.n.b_2;

import com.onesignal.c1;
import com.onesignal.u1;
import com.zalronex.android.activities.MainActivity;

public class ApplicationClass extends b_2 {


    @Override
    public void onCreate() {
        super.onCreate();

        // Set up the push notification SDK; opening a notification launches the main activity.
        u1.p builder = u1.r1(this);
        builder.c(new u1.z() {
            @Override
            public void a(c1 result) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // Starting an activity from the application context rather than an activity needs
                // a new task; without this flag Android throws at launch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        builder.a(u1.b0.Notification);
        builder.d(true);
        builder.b();

    }
}
