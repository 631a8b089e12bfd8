/*
 * Shows an error screen whose try-again image starts one intent and finishes this activity. That
 * intent is a Parcelable read from the EXTRA_TRY_AGAIN_INTENT extra, with the login screen used
 * when the extra is absent or holds null.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.command.CommandWrapper;
import za.co.zalbezo.dealeredit.command.StartAndFinishActivityCommand;

/**
 * An Activity that provides retry UI functionality to the user.
 *
 */
public class ShowErrorActivity extends BaseActivity {

    /**
     * Retry Intent
     */
    private static final String EXTRA_TRY_AGAIN_INTENT = "EXTRA_TRY_AGAIN_INTENT";

    private Intent defaultIntent;
    private Intent tryAgainIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setFullScreen runs before super.onCreate and setContentView, so its window setup
        // precedes inflating the layout.
        setFullScreen();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_error);

        // We use the login Activity as a default Activity when the Intent param is not specified.
        defaultIntent = new Intent(this, LoginActivity.class);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey(EXTRA_TRY_AGAIN_INTENT)) {
                // A key that is present but holds null leaves tryAgainIntent null, so the login
                // default is still used.
                tryAgainIntent = bundle.getParcelable(EXTRA_TRY_AGAIN_INTENT);
            }
        }

        wireUpEventHandlers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        sendAnalyticsData(getPageType(), true);
    }

    private void wireUpEventHandlers() {
        ImageView imageView = findViewById(R.id.show_error_try_again_image_view);

        // The target is chosen once, here, so this method must run after the extras are read;
        // later changes to either intent field are not seen by the click.
        StartAndFinishActivityCommand command = new StartAndFinishActivityCommand(this, (tryAgainIntent != null) ? tryAgainIntent :
                defaultIntent);

        imageView.setOnClickListener(CommandWrapper.onClick(command));
    }

}
