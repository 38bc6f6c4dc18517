// Stand-in for the OIS ad SDK's ad configuration: holds nothing. Not the SDK itself.
package com.peltevel.android.model;

public class OISconfig {
}
