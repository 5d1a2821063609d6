package com.melnerix.tubemusic.activity;

import android.app.Activity;

/**
 * The feedback page. TODO(issue 8).
 */
public class FeedbackActivity extends Activity {
}
