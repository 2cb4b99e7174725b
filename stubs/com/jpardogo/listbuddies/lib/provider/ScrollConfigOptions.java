/*
 * Stands in for the ListBuddies library's scroll option enum (not served): names the list that
 * scrolls faster, by the value the app uses as an index into its scrollFaster array.
 */
package com.jpardogo.listbuddies.lib.provider;

public enum ScrollConfigOptions {
	RIGHT(1), LEFT(2);

	private final int configValue;

	ScrollConfigOptions(int configValue) {
		this.configValue = configValue;
	}

	public int getConfigValue() {
		return configValue;
	}
}
