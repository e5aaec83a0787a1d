/*
 * Generic navigation hook: navigate takes an argument of type A and returns R.
 */
package com.solvilix.tools.mvp;

/**
 * A navigator a presenter registers with registerEventHandler for other presenters of the same
 * host to find with getCallback.
 */
public interface MvpNavigator<A, R> {

    R navigate(A a);
}
