/*
 * Generic callback: call maps an argument of type A to a result R.
 */
package com.solvilix.tools.mvp;

/**
 * A callback a presenter registers with registerEventHandler for other presenters of the same host
 * to find with getCallback.
 */
public interface MvpCallback<A, R> {

    R call(A a);
}
