/*
 * Callback handed by LoadingIndicator.setFailureListener to the indicator layout.
 */
package com.solvilix.fairies.common.cview.indicator;

public interface IndicatorListener {
    void onHandleFailure();
}
