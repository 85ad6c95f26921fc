package com.android.vanilla.settings;

import com.google.gson.annotations.SerializedName;

/**
 * A unit system choice: unitId 1 imperial, 2 metric, with its title and description.
 */
public class UnitEntity {

	@SerializedName("unitId")
	private int unitId = 0;

	@SerializedName("name")
	private String name = "";

	@SerializedName("description")
	private String description = "";

	public UnitEntity() {
	}

	public int getUnitId() {
		return unitId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}
}
