package com.calrolin.sequency.config;

/**
 * Configuration settings related to views animations
 *
 */
public class AnimConfig {
	/**
	 * Extra short duration anim in milliseconds
	 */
	public static final int ANIM_DURATION_RAPID = 100;
	/**
	 * Short duration anim in milliseconds
	 */
	public static final int ANIM_DURATION_SHORT = 200;
	/**
	 * Long duration anim in milliseconds
	 */
	public static final int ANIM_DURATION_LONG = 500;
	/**
	 * Short pause in milliseconds
	 */
	public static final int ANIM_HOLD_TIME = 250;
	
	/**
	 * Transition mode used to show a new view
	 */
	public static final int TRANSACTION_FLIP_IN = 0;
	/**
	 * Transition mode used to hide old view
	 */
	public static final int TRANSACTION_FLIP_OUT = 1;
	/**
	 * Used to specify no animation for view transitions
	 */
	public static final int TRANSACTION_NO_ANIM = -1;
}
