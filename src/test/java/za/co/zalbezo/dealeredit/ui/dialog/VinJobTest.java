/*
 * Tests the VIN lookup on a new commercial form opened with the "Panel Van" type. A scan starts an
 * external barcode scanner and its result is delivered back to fill the form. A typed VIN with no
 * match gives a message and a new chance to search, while several matches open a results dialog
 * whose choice fills the model and variant. That dialog survives the screen being recreated, and
 * manual entry dismisses the scan dialog even after a resume. The setup method makes the host
 * report a camera with autofocus and resolve the scanner's action.
 */
package za.co.zalbezo.dealeredit.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import za.co.zalbezo.dealeredit.NewStockItemTest;
import za.co.zalbezo.dealeredit.R;
import za.co.zalbezo.dealeredit.ui.activity.EditStockItemActivity;
import za.co.zalbezo.dealeredit.ui.domain.MainCategoryType;
import za.co.zalbezo.dealeredit.ui.domain.StockMetadataFieldType;
import za.co.zalbezo.dealeredit.ui.view.IStockItemFieldView;

public class VinJobTest extends NewStockItemTest {

    /**
     * The action of the Intent sent to the barcode scanner app, also used when looking up that
     * app.
     */
    private static final String SCAN_ACTION = "com.google.zxing.client.android.SCAN";

    /** The host has a camera with autofocus and the ZXing barcode scanner app. */
    @Before
    public void host() {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        // Implicit activity Intents are resolved with CATEGORY_DEFAULT, so the scanner is
        // registered for the scan action with that category.
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(SCAN_ACTION).addCategory(Intent.CATEGORY_DEFAULT), scanner);
    }

    @Test
    public void scannedLicenceDiscIsLookedUpAndItsOnlyResultFillsTheForm() {
        EditStockItemActivity edit = openLcvForm();

        scanVinDialog(edit).findViewById(R.id.edit_stock_item_scan_vin_button).performClick();
        // Finds, among the started Intents, the one with the scan action.
        Intent scan = nextStartedIntent("the barcode scanner", intent -> SCAN_ACTION.equals(intent.getAction()));
        // The scanner is asked to read PDF417 codes.
        assertEquals("PDF417_MODE", scan.getStringExtra("SCAN_MODE"));
        // Hands the scan result back to the form as the scanner app would, with the PDF_417 format
        // extra beside the scanned text.
        shadowOf(edit).receiveResult(scan, Activity.RESULT_OK, new Intent(SCAN_ACTION)
                .putExtra("SCAN_RESULT", "%MVL1CC09%0154%4024T09M%1%4024045R7FJ5%GP54321%DDH123K"
                        + "%Single cab / Enkelkajuit%FORD%RANGER%White / Wit%AFAPXXMJ2PK000001%2GD1234567%2026-05-31%")
                .putExtra("SCAN_RESULT_FORMAT", "PDF_417"));

        // The lookup runs in the background, so the model field is the value waited on before the
        // other fields are checked.
        waitUntil("the form to be filled", () -> "Ranger".equals(field(edit, StockMetadataFieldType.MODEL)));
        assertEquals("Ford", field(edit, StockMetadataFieldType.MAKE));
        assertEquals("2.0 SiT XL", field(edit, StockMetadataFieldType.VARIANT));
        assertEquals("GP54321", field(edit, StockMetadataFieldType.REG_NUMBER));
        // The VIN is compared ignoring case, so the form may store it in either case.
        assertTrue("AFAPXXMJ2PK000001".equalsIgnoreCase(field(edit, StockMetadataFieldType.VIN)));
        // A single lookup result fills the form directly, and no results dialog is left open.
        assertNull(edit.getFragmentManager().findFragmentByTag(VinResultDialog.TAG_VIN_RESULT_DIALOG));
    }

    @Test
    public void typedVinWithoutResultAsksAgainAndSeveralResultsOfferAChoice() {
        EditStockItemActivity edit = openLcvForm();

        // A VIN the server has no match for: the form shows the no-result message.
        searchVin(edit, "AAAAAAAAAAAAAAAAA");
        waitUntil("the no-result message", () -> edit.getString(
                R.string.edit_stock_item_scan_vin_result_no_vin_found_error_message).equals(ShadowToast.getTextOfLatestToast()));
        // The typed VIN stays in the form even though the lookup found nothing.
        assertEquals("AAAAAAAAAAAAAAAAA", field(edit, StockMetadataFieldType.VIN));
        // The dialog shows its choose layout again, so the user can scan or type once more.
        assertEquals(View.VISIBLE, scanVinDialog(edit).findViewById(R.id.edit_stock_item_scan_vin_input_choose_layout).getVisibility());

        searchVin(edit, "AHTKB3CD702000001");
        waitUntil("the results", () -> edit.getFragmentManager().findFragmentByTag(VinResultDialog.TAG_VIN_RESULT_DIALOG) != null);
        // Running the main looper lets the results dialog lay out its rows before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        View results = ((DialogFragment) edit.getFragmentManager().findFragmentByTag(VinResultDialog.TAG_VIN_RESULT_DIALOG))
                .getDialog().findViewById(android.R.id.content);
        RecyclerView choices = results.findViewById(R.id.edit_stock_item_vin_search_result);
        // Two matches are offered; tapping the second and then done fills the model and variant
        // from that choice.
        assertEquals(2, choices.getChildCount());
        choices.getChildAt(1).performClick();
        results.findViewById(R.id.edit_stock_item_vin_result_done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hilux", field(edit, StockMetadataFieldType.MODEL));
        assertEquals("2.8 GD-6 Legend", field(edit, StockMetadataFieldType.VARIANT));
    }

    @Test
    public void severalResultsAreOfferedAgainAfterTheScreenTurns() {
        EditStockItemActivity edit = openLcvForm();
        searchVin(edit, "AHTKB3CD702000001");
        waitUntil("the results", () -> edit.getFragmentManager().findFragmentByTag(VinResultDialog.TAG_VIN_RESULT_DIALOG) != null);
        shadowOf(Looper.getMainLooper()).idle();

        // The form is paused, stopped and saved, and a new one is made from its saved state.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The saved state is given to the new activity's setup, along with the same Intent, so it
        // is rebuilt the way the system rebuilds a recreated screen.
        Bundle state = new Bundle();
        instrumentation.callActivityOnPause(edit);
        instrumentation.callActivityOnStop(edit);
        instrumentation.callActivityOnSaveInstanceState(edit, state);
        EditStockItemActivity turned = Robolectric.buildActivity(EditStockItemActivity.class, edit.getIntent()).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment manager restores the results dialog for the new activity, with both choices
        // still listed.
        RecyclerView choices = ((DialogFragment) turned.getFragmentManager().findFragmentByTag(VinResultDialog.TAG_VIN_RESULT_DIALOG))
                .getDialog().findViewById(R.id.edit_stock_item_vin_search_result);
        assertEquals(2, choices.getChildCount());
    }

    @Test
    public void manualEntryClosesTheDialogForGood() {
        EditStockItemActivity edit = openLcvForm();

        // Choosing manual entry dismisses the scan dialog.
        scanVinDialog(edit).findViewById(R.id.edit_stock_item_manual_entry_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(edit.getFragmentManager().findFragmentByTag(ScanVinDialog.TAG_SCAN_VIN_DIALOG));

        // Another screen covers the form and goes away again.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The form shows the scan dialog on resume, so its absence after this pause and resume
        // shows that the manual-entry choice is kept.
        instrumentation.callActivityOnPause(edit);
        instrumentation.callActivityOnResume(edit);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(edit.getFragmentManager().findFragmentByTag(ScanVinDialog.TAG_SCAN_VIN_DIALOG));
    }

    private static EditStockItemActivity openLcvForm() {
        // Opens an empty new-item form for the commercial category with the "Panel Van" type, then
        // runs the main looper so its first dialog can be shown.
        EditStockItemActivity edit = openNewItemForm(MainCategoryType.COMMERCIAL_TRANSPORTATION, "Panel Van");
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /** The scan dialog the form shows on resume, waited for when it comes again. */
    private static View scanVinDialog(EditStockItemActivity edit) {
        // The fragment can exist before its Dialog has been created or shown, so all three
        // conditions are checked before the view is used.
        waitUntil("the scan VIN dialog", () -> {
            DialogFragment dialog = (DialogFragment) edit.getFragmentManager().findFragmentByTag(ScanVinDialog.TAG_SCAN_VIN_DIALOG);
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing();
        });
        return ((DialogFragment) edit.getFragmentManager().findFragmentByTag(ScanVinDialog.TAG_SCAN_VIN_DIALOG))
                .getDialog().findViewById(android.R.id.content);
    }

    private static void searchVin(EditStockItemActivity edit, String vin) {
        View dialog = scanVinDialog(edit);
        // Switches the dialog to typed entry before the VIN is set and the search button is
        // tapped.
        dialog.findViewById(R.id.edit_stock_item_enter_vin_button).performClick();
        ((EditText) dialog.findViewById(R.id.edit_stock_item_scan_vin_dialog_vin_input_view)).setText(vin);
        dialog.findViewById(R.id.edit_stock_item_vin_search).performClick();
    }

    private static String field(EditStockItemActivity edit, StockMetadataFieldType type) {
        // Each field type names the view that holds it; that view returns the current value of the
        // given type.
        return ((IStockItemFieldView) edit.findViewById(type.getFieldResourceId())).getFieldValue(type);
    }
}
