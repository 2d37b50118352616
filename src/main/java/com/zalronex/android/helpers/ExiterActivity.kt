/*
 * finishAffinity closes this activity together with the activities below it in the task that share
 * its affinity.
 */
package com.zalronex.android.helpers

import android.app.Activity
import android.os.Bundle

/**
 * Ends the app: started alone in a cleared task, it finishes at once.
 */
class ExiterActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishAffinity()
    }
}
