/*
 * Declares operations on an r_2 argument: plain calls returning objects, and suspending calls that
 * take a Kotlin Continuation and return Object so the result may come later.
 */
package com.stripe.android.link;

import X7.r_2;

import com.stripe.android.model.s_2;
import com.stripe.android.model.t_2;

import hb.M_2;

import j8.c0_2;

import kotlin.coroutines.Continuation;

public interface f_2 {
    Object c(r_2 args, c0_2 cliParams, Continuation continuation);

    a8.c_2 a(r_2 args);

    c8.d_2 i(r_2 args);

    hb.f_2 f(r_2 args);

    d8.f_2 b(r_2 args);

    /**
     * h is the only member that takes no r_2 argument.
     */
    M_2 h();

    Object d(r_2 args, Continuation continuation);

    Object g(r_2 args, String text, s_2 accountInfo, Continuation continuation);

    Object e(r_2 args, t_2 updateParams, Continuation continuation);
}
