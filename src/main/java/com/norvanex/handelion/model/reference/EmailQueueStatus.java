/*
 * Five states for an email queue entry; declaration order fixes each ordinal.
 */
package com.norvanex.handelion.model.reference;

public enum EmailQueueStatus {
    NEW,
    INPROCESS,
    SENT,
    FAILED,
    PENDING;
}
