package pt.valvavio.lp2.deisiJungle;

/**
 * A move's code and, for CAUGHT_FOOD, what the food did.
 */
public record MovementResult(MovementResultCode code, String message) {
}
