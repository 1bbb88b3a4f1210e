/*
 * Contract for something whose animation can be started and stopped on demand.
 */
package com.brilanix.toddlerpuzzles;

public interface I_Animation {

	void startAnimation();

	void stopAnimation();

}
