/*
 * The screens the activity switches between; MainMenu comes first.
 */
package com.solmevo.lechuza;

public enum LechuState {
	MainMenu, PlayOnline, PlayAlone, HowToPlay
}
