/*
 * A mutable int holder; tests pass one to getVideoEventsWithPaging along with the event list.
 */
package com.eltanix.template;

public class TotalCount {
	private int total;

	public TotalCount(int total) {
		this.total = total;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
}
