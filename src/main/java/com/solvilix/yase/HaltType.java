/*
 * Reasons passed to HaltListener.onHalt when a take ends.
 */
package com.solvilix.yase;

/**
 * Why a take ended: a recording failure, a new start or cleanup replacing it, or a stop command.
 */
public enum HaltType {
    INTERRUPTION,
    RENEWAL,
    CLEANUP,
    COMMAND
}
