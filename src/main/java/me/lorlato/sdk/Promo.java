/*
 * Promo is a dialog handle that forwards show, dismiss, parameter and listener calls to one
 * PromoController, which its constructor creates and hands this object.
 */
package me.lorlato.sdk;

import android.content.Context;
import android.content.DialogInterface;

import me.lorlato.internal.view.PromoController;

public final class Promo implements DialogInterface {
    public PromoParams getParams() {
        return mPromo.getParams();
    }

    public void setParams(PromoParams params) {
        // The argument must actually be a PromoController.PromoParamsImpl; any other PromoParams
        // subclass throws ClassCastException here.
        mPromo.setParams((PromoController.PromoParamsImpl) params);
    }

    public void setOnShowListener(OnShowListener listener) {
        mPromo.setOnShowListener(listener);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mPromo.setOnDismissListener(listener);
    }

    public Promo(Context context) {
        mPromo = new PromoController(context, this);
    }

    PromoController getPromoController() {
        return mPromo;
    }

    public static abstract class PromoParams {}

    public void show() {
        mPromo.show();
    }

    public void dismiss() {
        mPromo.dismiss();
    }

    public void cancel() {}

    private PromoController mPromo;
}
