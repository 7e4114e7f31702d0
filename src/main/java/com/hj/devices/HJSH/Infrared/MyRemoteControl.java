package com.hj.devices.HJSH.Infrared;

/**
 * The remote being shown or set up: its server id, name, remote id (rid) and device type (tid);
 * for a stored one also its local row (id, last order, state data, type, TV-input code).
 * remoteControl is the stored remote's description. newId "-1" means not yet saved on the
 * server.
 */
public class MyRemoteControl {
	public String newId;
	public String newName;
	public String newRid;
	public String newTid;
	public String CurrentOrder;
	public String data;
	public String tvCode;
	public String id;
	public String type;
	public com.dorlavex.yaokansdk.model.RemoteControl remoteControl;

	public MyRemoteControl() {
	}

	@Override
	public String toString() {
		return "MyRemoteControl{newId='" + newId + "', newName='" + newName + "', newRid='" + newRid
				+ "', newTid='" + newTid + "', id='" + id + "', type='" + type + "'}";
	}
}
