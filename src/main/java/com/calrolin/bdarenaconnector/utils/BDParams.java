package com.calrolin.bdarenaconnector.utils;

import java.util.HashMap;

/**
 * Named values of a request, read back by name through get(String).
 */
public class BDParams extends HashMap<String, Object> {
}
