/*
 * Callback pair for a primary and a secondary action; implementers handle both.
 */
package com.ixsatix.foundations.base;

public interface ActionListener {

	void onPrimaryAction();

	void onSecondaryAction();
}
