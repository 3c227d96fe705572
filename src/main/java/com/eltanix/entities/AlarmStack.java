/*
 * Plain holder pairing an alarm's name with its date.
 */
package com.eltanix.entities;

import java.util.Date;

public class AlarmStack {
	public String name;
	public Date date;
}
