/*
 * Result codes of server calls; LoginPage treats ASNoError as success.
 */
package com.eltanix.entities;

public enum TASError {
    ASNoError,
    ASAccessDenied,
    ASInternalError,
    ASInvalidFunctionParameters;
}
