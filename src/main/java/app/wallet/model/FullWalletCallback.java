/*
 * Holds one FullWallet. a casts completion to g4.k_2 and passes it, with that FullWallet, to the
 * listener's v0.
 */
package app.wallet.model;

final class FullWalletCallback implements I3.o_2 {
  private final FullWallet result;

  FullWalletCallback(FullWallet r) {
    result = r;
  }

  @Override final public void a(Object listener, Object completion) {
    g4.k_2 completionSource = (g4.k_2) completion;
    ((m4.c_2) listener).v0(this.result, completionSource);
  }
}
