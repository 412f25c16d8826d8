package app.car;

/**
 * Has no members of its own; all its behaviour comes from androidx.car.app.z_2.
 */
public final class CarSession extends androidx.car.app.z_2 {}
