package com.melnerix.tubemusic.youtube.account;

import android.app.Activity;

/**
 * The sign-in page. TODO(issue 7).
 */
public class AuthPageActivity extends Activity {
}
