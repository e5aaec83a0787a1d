/*
 * Adds nothing to BaseLoadingListener; a second name under the same contract.
 */
package com.solvilix.fairies.common.cview.rv;

public interface LoadingListener<T> extends BaseLoadingListener<T> {
}
