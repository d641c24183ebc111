/*
 * Plain holder of four diary permission flags: managing visits, jobs and busy time, and
 * unscheduling visits. Each flag is a public field that its getter and setter read and write
 * directly, so both access paths see the same value.
 */
package com.lanlevia.visits.diary.utils;

public class DiaryPermissions {
	public boolean manageVisits;
	public boolean manageJobs;
	public boolean manageBusyTime;
	public boolean unscheduleVisits;
	
	public boolean isManageBusyTime() {
		return manageBusyTime;
	}
	
	public boolean isManageJobs() {
		return manageJobs;
	}
	
	public boolean isManageVisits() {
		return manageVisits;
	}
	
	public boolean isUnscheduleVisits() {
		return this.unscheduleVisits;
	}
	
	public void setManageBusyTime(boolean manageBusyTime) {
		this.manageBusyTime = manageBusyTime;
	}
	
	public void setManageJobs(boolean manageJobs) {
		this.manageJobs = manageJobs;
	}
	
	public void setManageVisits(boolean manageVisits) {
		this.manageVisits = manageVisits;
	}
	
	public void setUnscheduleVisits(boolean unscheduleVisits) {
		this.unscheduleVisits = unscheduleVisits;
	}
}
