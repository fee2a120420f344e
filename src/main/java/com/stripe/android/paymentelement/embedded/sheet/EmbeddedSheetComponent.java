/*
 * Declares the component for the embedded payment sheet: Factory turns the sheet's inputs into a
 * component that supplies the payment sheet, its state, a view-model subcomponent and
 * EmbeddedSheetActivity injection.
 */
package com.stripe.android.paymentelement.embedded.sheet;

import S8.E_2;

import android.app.Application;

import androidx.lifecycle.Y_2;

import u8.j_2;

import x8.i0_2;

public interface EmbeddedSheetComponent {
    com.stripe.android.paymentsheet.a_2 getPaymentSheet();

    E_2 getSheetState();

    f_2 viewModelSubcomponent();

    void inject(EmbeddedSheetActivity activity);

    interface Factory {
        /**
         * EmbeddedSheetComponents.factory() implements this, building a new component on every
         * call.
         */
        EmbeddedSheetComponent create(
                j_2 configuration,
                String clientSecret,
                boolean isProductionMerchant,
                Integer statusBarColor,
                B8.g_2 customerStateHolder,
                String walletsContainerIdentifier,
                Application application,
                Y_2 lifecycleOwner,
                i0_2 savedStateHandle
        );
    }
}
