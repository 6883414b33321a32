/*
 * Stores one numbered cycle as strings: a breathing value, a breath-hold value, minute and second
 * parts for the TH and TB pairs, and a changed flag. The three-argument constructor fills only the
 * number, breathing and hold values. The TH and TB parts stay null until their setters run.
 */
package com.elvefen.diverlogplus.model;

public class Cycle {
	/**
	 * Every value is a string, so this class enforces no numeric format or range.
	 */
	private String cycleNo;
	private String cycleBreathing;
	private String cycleBreathHold;
	private String THMin;
	private String THSec;
	private String TBMin;
	private String TBSec;
	/**
	 * False on construction and set only through setChanged, so the caller decides when an edit
	 * counts as a change.
	 */
	private boolean isChanged;

	public Cycle() {
		super();
	}

	public Cycle(final String cycleNo, final String cycleBreathing, final String cycleBreathHold) {
		super();
		this.cycleNo = cycleNo;
		this.cycleBreathing = cycleBreathing;
		this.cycleBreathHold = cycleBreathHold;
	}

	public String getCycleBreathHold() {
		return this.cycleBreathHold;
	}

	public String getCycleBreathing() {
		return this.cycleBreathing;
	}

	public String getCycleNo() {
		return this.cycleNo;
	}

	public String getTBMin() {
		return this.TBMin;
	}

	public String getTBSec() {
		return this.TBSec;
	}

	public String getTHMin() {
		return this.THMin;
	}

	public String getTHSec() {
		return this.THSec;
	}

	public boolean isChanged() {
		return this.isChanged;
	}

	public void setChanged(final boolean isChanged) {
		this.isChanged = isChanged;
	}

	public void setCycleBreathHold(final String cycleBreathHold) {
		this.cycleBreathHold = cycleBreathHold;
	}

	public void setCycleBreathing(final String cycleBreathing) {
		this.cycleBreathing = cycleBreathing;
	}

	public void setCycleNo(final String cycleNo) {
		this.cycleNo = cycleNo;	
	}

	public void setTBMin(final String tBMin) {
		this.TBMin = tBMin;
	}

	public void setTBSec(final String tBSec) {
		this.TBSec = tBSec;
	}

	public void setTHMin(final String tHMin) {
		this.THMin = tHMin;
	}

	public void setTHSec(final String tHSec) {
		this.THSec = tHSec;
	}

}
