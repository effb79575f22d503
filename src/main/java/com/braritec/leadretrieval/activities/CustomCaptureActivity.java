package com.braritec.leadretrieval.activities;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The badge scanner screen: zxing-android-embedded's capture screen, which BaseFragment starts
 * through IntentIntegrator and which hands the scan back to MainActivity.onActivityResult.
 */
public class CustomCaptureActivity extends CaptureActivity {
}
