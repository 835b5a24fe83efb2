/*
 * Serializable wrapper whose only content is a list of PositionDetailInfo records, null until set.
 */
package com.ixdera.superresume.activity.position.entity;

import java.io.Serializable;
import java.util.List;

public class HunterPositionInfoResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<PositionDetailInfo> position_list;

	public List<PositionDetailInfo> getPosition_list() {
		return position_list;
	}

	public void setPosition_list(List<PositionDetailInfo> position_list) {
		this.position_list = position_list;
	}

}
