package com.melnerix.tubemusic.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melnerix.tubemusic.R;

/**
 * The feedback page: the text typed here is handed to the mail app, and the page closes.
 */
public class FeedbackActivity extends Activity {
    /** Placeholder address; replace it with the real feedback mailbox. */
    public static final String FEEDBACK_EMAIL = "feedback@example.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        final EditText feedbackText = (EditText) findViewById(R.id.feedbackText);
        Button btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + FEEDBACK_EMAIL));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
                intent.putExtra(Intent.EXTRA_TEXT, feedbackText.getText().toString());
                startActivity(intent);
                finish();
            }
        });
    }
}
