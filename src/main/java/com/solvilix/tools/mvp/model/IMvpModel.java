package com.solvilix.tools.mvp.model;

/**
 * Marker for presenter models.
 */
public interface IMvpModel {
}
