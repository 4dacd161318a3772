package pt.valvavio.lp2.deisiJungle;

/**
 * Thrown by createInitialJungle when the players or foods are not valid; the message says why.
 */
public class InvalidInitialJungleException extends Exception {
    public InvalidInitialJungleException(String message) {
        super(message);
    }
}
