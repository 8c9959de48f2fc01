/*
 * Shows a promo page in a dialog whose only content is a WebView using CacheableWebViewClient.
 * show loads the current params' URL and then opens the dialog; dismiss closes it. The listener
 * setters wrap the caller's listener so that it is handed the Promo rather than the dialog.
 */
package me.lorlato.internal.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import me.lorlato.sdk.Promo;
import me.lorlato.webkit.CacheableWebViewClient;

/**
 * The dialog behind a {@link Promo}: a WebView that shows the promo page, served from the HTTP
 * client's cache where it is there. Listeners hear of the Promo, not of the inner dialog.
 */
public class PromoController {

    public static class PromoParamsImpl extends Promo.PromoParams {
        private final String url = "https://lorlato.me/promo";

        public String getUrl() {
            return url;
        }
    }

    private final Promo mPromo;
    private final Dialog mDialog;
    private final WebView mWebView;
    /**
     * Replaced by setParams; show reads it at call time, so a change applies to the next show.
     */
    private PromoParamsImpl mParams = new PromoParamsImpl();

    public PromoController(Context context, Promo promo) {
        mPromo = promo;
        mWebView = new WebView(context);
        mWebView.setWebViewClient(new CacheableWebViewClient());
        mDialog = new Dialog(context);
        mDialog.setContentView(mWebView);
    }

    public PromoParamsImpl getParams() {
        return mParams;
    }

    public void setParams(PromoParamsImpl params) {
        mParams = params;
    }

    public void setOnShowListener(final DialogInterface.OnShowListener listener) {
        // A null listener clears the dialog's listener; passing mPromo as the DialogInterface
        // requires Promo to be one.
        mDialog.setOnShowListener(listener == null ? null : new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                listener.onShow(mPromo);
            }
        });
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener == null ? null : new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismiss(mPromo);
            }
        });
    }

    public void show() {
        // Each show reloads the page, even when the dialog was shown before.
        mWebView.loadUrl(mParams.getUrl());
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
