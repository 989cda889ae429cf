/*
 * Three priority levels, with ordinals rising from LOW to URGENT.
 */
package com.norvanex.handelion.model.reference;

public enum Priority {LOW, MEDIUM, URGENT}
