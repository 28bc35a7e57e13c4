/*
 * Serializes a confirm_connect command as JSON holding the command name and the mission token from
 * its AMissionCommand base.
 */
package com.ellaza.android.manager.transport.command;

import com.ellaza.android.bean.transport.AMissionCommand;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;

import org.json.JSONObject;

public class ConfirmConnectCommand extends AMissionCommand {
	@Override
	public JSONObject parseToJson() {
		return JsonObjectBuilder.create().put("command", "confirm_connect")
				.put("missionToken", missionToken).build();
	}
}
