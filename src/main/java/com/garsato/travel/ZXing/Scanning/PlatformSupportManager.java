package com.garsato.travel.ZXing.Scanning;

/**
 * Chooses the implementation of an interface for the running Android version; here every version uses the default.
 */
public abstract class PlatformSupportManager<T> {
	private final T defaultImplementation;

	protected PlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
		this.defaultImplementation = managedInterface.cast(defaultImplementation);
	}

	public T build() {
		return defaultImplementation;
	}
}
