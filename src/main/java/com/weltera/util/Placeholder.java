package com.weltera.util;

/**
 * Empty class.
 */
public final class Placeholder {
	
}
