/*
 * Describes one selectable project with its price and online flag. Equality and the string form
 * both rest on projectId alone.
 */
package com.quasania.buyer.model;

import com.quasania.model.BaseBean;

public class ProjectInfo extends BaseBean {
	public String projectId;
	public String projectTitle;
	public String projectLogo;
	public String projectTags;
	public double projectPrice;
	public String projectMeta;
	public String projectTime;
	public String isLine;
	public boolean isSelected = false;

	public boolean isOnline() {
		return isLine != null && isLine.equals("1");
	}

	@Override
	public boolean equals(Object o) {
		// Only projectId is compared. A null or non-ProjectInfo argument, or a null projectId on
		// this object, throws inside the try and yields false after the stack trace is printed.
		boolean result = false;
		try {
			result = this.projectId.equals(
					((ProjectInfo) o).projectId);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public String toString() {
		return this.projectId;
	}
}
