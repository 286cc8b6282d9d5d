// Stand-in for the copied zxing module's CaptureActivity: scans with zxing-android-embedded's
// CaptureActivity and returns the text under "qr_scan_result" with RESULT_OK (RESULT_CANCELED if
// nothing was scanned).
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.ScanOptions;

public class CaptureActivity extends Activity {
    private static final int REQUEST_SCAN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent scan = new ScanOptions()
                    .setDesiredBarcodeFormats(ScanOptions.QR_CODE)
                    .setPrompt("将二维码放入框内，即可自动扫描")
                    .createScanIntent(this);
            startActivityForResult(scan, REQUEST_SCAN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCAN) return;
        String text = data == null ? null : data.getStringExtra(Intents.Scan.RESULT);
        if (resultCode == RESULT_OK && text != null) {
            setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
