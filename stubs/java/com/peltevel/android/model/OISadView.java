// Stand-in for the OIS ad SDK's ad views (VPAID, display, web): only the close() the controllers call. Not the SDK itself.
package com.peltevel.android.model;

public interface OISadView {
	public void close();
}
