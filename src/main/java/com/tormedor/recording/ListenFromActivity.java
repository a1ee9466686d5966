/*
 * Declares a single no-argument method, doSomethingInFragment, for a caller to invoke.
 */
package com.tormedor.recording;

public interface ListenFromActivity {
    void doSomethingInFragment();
}
