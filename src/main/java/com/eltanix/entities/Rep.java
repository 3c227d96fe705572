/*
 * Empty class; LoginPage passes WebServiceHandler's Rep on to getCPState.
 */
package com.eltanix.entities;

public class Rep {
}
