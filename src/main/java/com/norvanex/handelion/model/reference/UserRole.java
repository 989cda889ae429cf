/*
 * Four user roles in mixed case, so name() and valueOf use exactly these spellings.
 */
package com.norvanex.handelion.model.reference;

public enum UserRole {Admin, Investor, TBO, Fund}
