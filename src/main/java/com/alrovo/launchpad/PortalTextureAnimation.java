/*
 * Declares a final class with no members that cannot be instantiated.
 */
package com.alrovo.launchpad;

public final class PortalTextureAnimation {
	private PortalTextureAnimation() {
	}
}
