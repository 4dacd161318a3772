package pt.valvavio.lp2.guiSimulator;

import java.util.Observable;

/**
 * Process-wide singleton holding the move being picked on the board. The first click sets the
 * origin and the second sets the destination. Observers are notified after every change.
 */
public class CurrentMove extends Observable {

    private static CurrentMove ourInstance = new CurrentMove();

    public static CurrentMove getInstance() {
        return ourInstance;
    }

    private Integer fromX;
    private Integer fromY;
    private Integer toX;
    private Integer toY;

    private int equipaActual;

    private CurrentMove() {
    }

    /**
     * A click on a complete move throws; JGrid catches this and shows a dialog. Only reset clears
     * the move so the next click becomes a new origin.
     */
    public void clickedOn(int x, int y) {
        if (fromX != null && toX != null )
            throw new IllegalArgumentException("Impossible state for CurrentMove");

        if (fromX == null)
            setFrom(x, y);
        else
            setTo(x, y);
    }


    /**
     * Public setters skip the ordering check in clickedOn.
     */
    public void setFrom(int x, int y) {
        fromX = x;
        fromY = y;
        // Informa todos os objectos que estão registados para serem avisados sobre alguma MUDANÇA de estado
        setChanged();
        notifyObservers();
    }

    public void setTo(int x, int y) {
        toX = x;
        toY = y;
        // Informa todos os objectos que estão registados para serem avisados sobre alguma MUDANÇA de estado
        setChanged();
        notifyObservers();
    }

    public void reset() {
        fromX = null;
        fromY = null;
        toX = null;
        toY = null;
        // Informa todos os objectos que estão registados para serem avisados sobre alguma MUDANÇA de estado
        setChanged();
        notifyObservers();
    }

    public Integer getFromX() { return fromX; }

    public Integer getFromY() { return fromY; }

    public Integer getToX() { return toX; }

    public Integer getToY() {
        return toY;
    }

    /**
     * Empty until an origin is chosen, otherwise "(x,y)", e.g. "(3,4)".
     */
    public String getFrom() {
        if(fromX == null)
            return "";
        else
            return "("+fromX+","+fromY+")";
    }

    public String getTo() {
        if(toX == null)
            return "";
        else
            return "("+toX+","+toY+")";
    }

    public boolean isComplete() {
        return fromX != null && toX != null;
    }


    public int getEquipaActual() {
        return equipaActual;
    }

    public void setEquipaActual(int equipaActual) {
        this.equipaActual = equipaActual;
        // Informa todos os objectos que estão registados para serem avisados sobre alguma MUDANÇA de estado
        setChanged();
        notifyObservers();
    }

    public String getEquipaActualAsStr() {
        // Only 20 maps to "Os Vivos". Any other value, including the initial 0, yields "Os
        // Outros".
        if ( equipaActual == SimulatorGUIFrame.EQUIPA_HUMANOS)
            return ("Os Vivos");
        else
            return ("Os Outros");
    }
}
