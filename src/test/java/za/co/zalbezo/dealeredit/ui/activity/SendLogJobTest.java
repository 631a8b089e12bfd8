/*
 * Tests two error screens by starting them directly with the Intents they read, using the
 * LoginActivity from startApp only as the Intents' Context. The send-log screen shows the log from
 * its extra, and its button starts an ACTION_SEND mail with a fixed recipient, a fixed subject and
 * the log as the body. The error screen's try-again image starts the retry Intent carried in its
 * extras, or the login screen when there is none, and then finishes.
 */
package za.co.zalbezo.dealeredit.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import za.co.zalbezo.dealeredit.AppTest;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.util.ExceptionUtil;

/**
 * Nothing in the app starts these screens while AppConfig.EXCEPTION_LOG_SENDING_ENABLED is false,
 * so they are started with the Intents their code reads.
 */
public class SendLogJobTest extends AppTest {

    @Test
    public void sendLogMailsTheLogItShows() {
        LoginActivity login = startApp();
        // The log is built by ExceptionUtil from a real exception, so the test compares against
        // whatever text that format produces rather than a literal.
        String log = ExceptionUtil.getDetailedExceptionDescription(new IllegalStateException("broken"));
        SendLogActivity sendLog = Robolectric.buildActivity(SendLogActivity.class, new Intent(login, SendLogActivity.class)
                .putExtra(SendLogActivity.EXTRA_EXCEPTION_LOG, log)).setup().get();

        assertEquals(log, ((TextView) sendLog.findViewById(R.id.send_log_text_view)).getText().toString());
        sendLog.findViewById(R.id.send_log_button).performClick();

        // Under Robolectric the click only records the started Intent, and this call returns it
        // for inspection without launching a mail app.
        Intent mail = shadowOf(sendLog).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"devteam@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("DealerEdit exception log", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(log, mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tryAgainStartsTheRetryIntent() {
        LoginActivity login = startApp();
        Intent retry = new Intent(login, FaqActivity.class);
        // The extra key is a literal string here, so it must match exactly the key
        // ShowErrorActivity reads.
        ShowErrorActivity error = Robolectric.buildActivity(ShowErrorActivity.class, new Intent(login, ShowErrorActivity.class)
                .putExtra("EXTRA_TRY_AGAIN_INTENT", retry)).setup().get();

        error.findViewById(R.id.show_error_try_again_image_view).performClick();

        assertEquals(FaqActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
        // The error screen closes itself after starting the next one, so back does not return to
        // it.
        assertTrue(error.isFinishing());
    }

    @Test
    public void tryAgainWithoutRetryIntentOpensLogin() {
        LoginActivity login = startApp();
        // No retry extra at all, which is the fallback case that leads to the login screen.
        ShowErrorActivity error = Robolectric.buildActivity(ShowErrorActivity.class, new Intent(login, ShowErrorActivity.class)).setup().get();

        error.findViewById(R.id.show_error_try_again_image_view).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
        assertTrue(error.isFinishing());
    }
}
