/*
 * Plain holder for one building's group id and project name, printed by toString for logging.
 */
package com.sohu.focus.apartment.statistic.model;

/**
 * One building in a search statistics record: its group id and project name.
 */
public class StatisticBuildContent {

	private int groupId;
	private String projectName;

	@Override
	public String toString() {
		// For group 12 with no name set this gives "groupId:12 projectName:null".
		return "groupId:" + groupId + " projectName:" + projectName;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
}
