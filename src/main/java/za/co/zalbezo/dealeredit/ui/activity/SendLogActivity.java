/*
 * Shows an exception log from the launching intent in a window with no title bar and lets the user
 * forward it through any app that accepts ACTION_SEND, with a fixed recipient, a fixed subject and
 * the log as the body. The window stays open on touches outside it, so the send button or back is
 * the only way out.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import za.co.zalbezo.dealeredit.R;

public class SendLogActivity extends BaseActivity {

    // Parameter
    public static final String EXTRA_EXCEPTION_LOG = "EXTRA_EXCEPTION_LOG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);

        setContentView(R.layout.activity_send_log);

        // If the extra is missing, this is null and the text view simply shows nothing; the same
        // null then becomes the message body.
        String exceptionLog = getIntent().getStringExtra(EXTRA_EXCEPTION_LOG);
        TextView exceptionLogTextView = findViewById(R.id.send_log_text_view);
        exceptionLogTextView.setText(exceptionLog);

        Button sendLogButton = findViewById(R.id.send_log_button);
        sendLogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Build extra parameters [TO][SUBJECT][BODY]
                String[] addressTo = {"devteam@mail.example"};
                String subject = "DealerEdit exception log";
                // The listener reads the exceptionLog local captured from onCreate, which works
                // because it is never reassigned.
                String message = exceptionLog;

                //Create intent
                Intent sendLogIntent = new Intent(Intent.ACTION_SEND);
                //Select applications to open
                sendLogIntent.setType("plain/text");
                //Initialize string array of addresses
                sendLogIntent.putExtra(Intent.EXTRA_EMAIL, addressTo);
                //Pass email subject
                sendLogIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                //Pass email message
                sendLogIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(sendLogIntent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start, so returning from the sending app runs the analytics call again.
        sendAnalyticsData(getPageType(), true);
    }


}
