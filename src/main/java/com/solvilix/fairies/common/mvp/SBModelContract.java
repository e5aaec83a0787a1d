/*
 * Marker interface for app models; it extends IMvpModel and adds nothing.
 */
package com.solvilix.fairies.common.mvp;

import com.solvilix.tools.mvp.model.IMvpModel;

public interface SBModelContract extends IMvpModel {

}
