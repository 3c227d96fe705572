/*
 * Holds the result of an arm request: a result string, a time, four readiness flags and a Rep
 * object, each held in a private field and read or written through plain getters and setters, with
 * no checks or defaults.
 */
package com.eltanix.entities.ReqRes;

import com.eltanix.entities.Rep;

import java.util.Date;

public class CPArmResponse {
		/**
		 * Read and written by two getter/setter pairs, getcPArmResul/setcPArmResul and
		 * getcPArmResult/setcPArmResult, so a value set through either spelling is returned by
		 * both getters.
		 */
		private String cPArmResult;
		private Date cPTime;
		/**
		 * Plain flag with no link to the other three in this class; nothing here sets one from
		 * another.
		 */
		private boolean partReadySupported;
		private boolean partFullReady;
		private boolean part1Ready;
		private boolean part2Ready;
		private  Rep rep;
		

		public String getcPArmResul() {
			return cPArmResult;
		}

		public void setcPArmResul(String cPArmResult) {
			this.cPArmResult = cPArmResult;
		}

		public Date getcPTime() {
			return cPTime;
		}

		public void setcPTime(Date cPTime) {
			this.cPTime = cPTime;
		}

		public boolean isPartReadySupported() {
			return partReadySupported;
		}

		public void setPartReadySupported(boolean partReadySupported) {
			this.partReadySupported = partReadySupported;
		}

		public boolean isPartFullReady() {
			return partFullReady;
		}

		public void setPartFullReady(boolean partFullReady) {
			this.partFullReady = partFullReady;
		}

		public boolean isPart1Ready() {
			return part1Ready;
		}

		public void setPart1Ready(boolean part1Ready) {
			this.part1Ready = part1Ready;
		}

		public boolean isPart2Ready() {
			return part2Ready;
		}

		public void setPart2Ready(boolean part2Ready) {
			this.part2Ready = part2Ready;
		}

		
		/**
		 * Same field as getcPArmResul above.
		 */
		public String getcPArmResult() {
			return cPArmResult;
		}

		public void setcPArmResult(String cPArmResult) {
			this.cPArmResult = cPArmResult;
		}

		public Rep getRep() {
			return rep;
		}

		public void setRep(Rep rep) {
			this.rep = rep;
		}

}
