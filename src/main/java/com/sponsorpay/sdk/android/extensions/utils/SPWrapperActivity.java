/*
 * Proxy activity that launches the Intent passed in its extras for a result and reports the
 * outcome to the AIR context stored under the key in EXTENSION_CONTEXT_EXTRA. For MBE_INTENT it
 * sends the ENGAGEMENT_STATUS extra as brandengage.activity.status; for any other request code it
 * sends the numeric result code as ofw.activity.status. It then finishes, returning RESULT_OK if
 * the context was found and RESULT_CANCELED if not.
 */
package com.sponsorpay.sdk.android.extensions.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adobe.fre.FREContext;

public class SPWrapperActivity extends Activity {

    public static final String ACTIVITY_CODE_EXTRA = "activity.code.extra";
    public static final String INTENT_EXTRA = "intent.extra";
    public static final String EXTENSION_CONTEXT_EXTRA = "extension.context.extra";
    public static final int OFW_INTENT = 3214;
    public static final int MBE_INTENT = 7896;
    private static final String MBE_ACTIVITY_RESULT_CODE = "brandengage.activity.status";
    private static final String OFW_ACTIVITY_RESULT_CODE = "ofw.activity.status";
    /**
     * The key under which ExtensionContextHolder holds the context; it is 0 when the extra is
     * absent.
     */
    private int mExtensionContextKey = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExtensionContextKey = getIntent().getIntExtra(EXTENSION_CONTEXT_EXTRA, 0);
        Intent intent = getIntent().getParcelableExtra(INTENT_EXTRA);
        // Defaults to OFW_INTENT, so a caller that sets no code gets offerwall handling.
        int requestCode = getIntent().getIntExtra(ACTIVITY_CODE_EXTRA, OFW_INTENT);
        // A recreated wrapper waits for the result of the activity it has already launched.
        if (savedInstanceState == null) {
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String code;
        String level;
        switch (requestCode) {
            case MBE_INTENT:
                code = MBE_ACTIVITY_RESULT_CODE;
                level = data.getStringExtra("ENGAGEMENT_STATUS");
                break;
            default:
                code = OFW_ACTIVITY_RESULT_CODE;
                // For example, a result of RESULT_OK, which is -1, is sent as the level "-1".
                level = Integer.toString(resultCode);
                break;
        }
        // Retrieval removes the key from the holder, so only the first result delivered here can
        // reach the context.
        FREContext extensionContext = ExtensionContextHolder.retrievExtensionContext(mExtensionContextKey);
        if (extensionContext != null) {
            extensionContext.dispatchStatusEventAsync(code, level);
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
