package pt.valvavio.lp2.thenightofthelivingdeisi;

/**
 * A game file with a line that cannot be read; the line number starts at 1.
 */
public class InvalidFileException extends Exception {

    private final int lineWithError;

    public InvalidFileException(int lineWithError) {
        super("Linha inválida: " + lineWithError);
        this.lineWithError = lineWithError;
    }

    public int getLineWithError() {
        return lineWithError;
    }
}
