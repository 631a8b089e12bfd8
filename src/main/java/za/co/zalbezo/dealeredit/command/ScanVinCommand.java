/*
 * Launches the ZXing barcode scanner from the given activity with the PDF417 scan mode extra
 * added. The scan result comes back to that activity through its activity result.
 */
package za.co.zalbezo.dealeredit.command;

import android.app.Activity;

import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Command to launch scanner to read a VIN barcode.
 */
public class ScanVinCommand implements ICommand {

    private static final String EXTRA_SCAN_MODE = "SCAN_MODE";
    private static final String VALUE_SCAN_MODE_PDF_417 = "PDF417_MODE";
    private final Activity activity;

    public ScanVinCommand(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        final IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.addExtra(EXTRA_SCAN_MODE, VALUE_SCAN_MODE_PDF_417);
        integrator.initiateScan();
    }
}
