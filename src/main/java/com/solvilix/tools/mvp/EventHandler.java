/*
 * A one-method function from an argument of type A to a result R.
 */
package com.solvilix.tools.mvp;

/**
 * A handler a presenter registers with registerEventHandler for other presenters of the same host
 * to find with getCallback.
 */
public interface EventHandler<A, R> {

    R handle(A a);
}
