package pt.valvavio.lp2.guiSimulator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Ação que pode ser associada a itens do menu ou a outros eventos.
 * Neste caso o código a executar é dado como uma lambda expression */

public class LambdaAction extends AbstractAction{
    private Runnable lambda;
    /** Construtor expande o construtor da classe mãe
     * Grava um pointer para o método a ser chamado*/
    public LambdaAction(String name, Runnable lambda){
        super(name);
        this.lambda= lambda;
    }
    @Override
    /** Sempre que por algum dos eventos usados a ação e chamada, o actionPerformed chama o método que foi
     * guardado na construção */
    public void actionPerformed(ActionEvent e) {
        // The event is ignored and only the stored Runnable runs, so every menu item or button
        // sharing this action does the same thing.
        lambda.run();
    }
}
