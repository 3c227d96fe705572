/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.eltanix.entities;

public class TCPInfo {
}
