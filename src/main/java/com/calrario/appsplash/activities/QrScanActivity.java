/*
 * Shows a camera barcode scanner and returns the first decoded code to the calling activity. An
 * optional intent extra narrows decoding to a single format, chosen by its name string. The camera
 * starts in onResume and stops in onPause. handleResult puts the contents and format into a result
 * intent, reports RESULT_OK and closes the screen.
 */
package com.calrario.appsplash.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class QrScanActivity extends AppCompatActivity implements ZBarScannerView.ResultHandler {

    /**
     * Intent extra key. It is recognised only for the exact names in onCreate's switch, for
     * example "QR_CODE" maps to BarcodeFormat.QRCODE.
     */
    public static final String BARCODE_FORMAT = "barcodeFormat";
    private ZBarScannerView scannerView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Created before formats are applied, so setFormats acts on the same view that later
        // becomes the content view.
        scannerView = new ZBarScannerView(this);
        String barcodeFormat = getIntent().getStringExtra(BARCODE_FORMAT);
        // A missing or empty extra skips filtering entirely.
        if (!TextUtils.isEmpty(barcodeFormat)) {
            List<BarcodeFormat> formats = new ArrayList<>();
            // The string match is case-sensitive, so "qr_code" falls through to default.
            switch (barcodeFormat) {
                case "CODABAR":
                    formats.add(BarcodeFormat.CODABAR);
                    break;
                case "CODE_128":
                    formats.add(BarcodeFormat.CODE128);
                    break;
                case "CODE_93":
                    formats.add(BarcodeFormat.CODE93);
                    break;
                case "CODE_39":
                    formats.add(BarcodeFormat.CODE39);
                    break;
                case "EAN_8":
                    formats.add(BarcodeFormat.EAN8);
                    break;
                case "EAN_13":
                    formats.add(BarcodeFormat.EAN13);
                    break;
                case "UPC_E":
                    formats.add(BarcodeFormat.UPCE);
                    break;
                case "UPC_A":
                    formats.add(BarcodeFormat.UPCA);
                    break;
                case "PDF_417":
                    formats.add(BarcodeFormat.PDF417);
                    break;
                case "QR_CODE":
                    formats.add(BarcodeFormat.QRCODE);
                    break;
                // An unknown name leaves the list empty, and setFormats is then skipped so the
                // scanner's default formats stay.
                default:
                    break;
            }
            if (!formats.isEmpty()) {
                scannerView.setFormats(formats);
            }
        }
        setContentView(scannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered again on every resume, before the camera starts, so results
        // reach handleResult.
        scannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        scannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground.
        scannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result result) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("CONTENTS", result.getContents());
        // FORMAT carries the library's numeric format id, not the name string that was passed in.
        returnIntent.putExtra("FORMAT", result.getBarcodeFormat().getId());
        setResult(RESULT_OK, returnIntent);
        // Finishing after the first result means only one code is returned per launch.
        finish();
    }
}
