// Stand-in for the BD Arena service library (in-memory, no server): a player (the guest or a registered nickname).
package com.calrolin.bdarenaconnector.data;

public class BDArenaPlayerData {

	private final int auid;
	private final String nickname;
	private final boolean registered;

	public BDArenaPlayerData(int auid, String nickname, boolean registered) {
		this.auid = auid;
		this.nickname = nickname;
		this.registered = registered;
	}

	public int getAuid() {
		return auid;
	}

	public String getNickname() {
		return nickname;
	}

	// No avatars in the stand-in.
	public String getAvatarImageThumb() {
		return null;
	}

	public boolean isRegistered() {
		return registered;
	}
}
