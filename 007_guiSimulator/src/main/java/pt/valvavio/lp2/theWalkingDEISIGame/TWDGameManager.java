package pt.valvavio.lp2.theWalkingDEISIGame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Os Vivos (equipa 0) e Os Outros (equipa 1) jogam alternadamente, uma criatura de cada vez, uma
 * casa em qualquer direcção. Dia e noite trocam a cada duas jogadas.
 */
public class TWDGameManager {

    static final int OS_VIVOS = 0;
    static final int ESCUDO_MADEIRA = 0;
    static final int ESPADA_SAMURAI = 1;

    private int rows, cols;
    private List<Humano> humanos = new ArrayList<>();
    private List<Zombie> zombies = new ArrayList<>();
    private List<int[]> equipamentos = new ArrayList<>(); // {id, tipo, x, y}
    private int equipaActual, turnos;

    /**
     * Primeira linha "linhas colunas"; depois uma peça por linha: "H id x y [tipos do equipamento
     * que leva]", "Z id x y" ou "E id x y tipo" (tipo 0 escudo de madeira, 1 espada samurai).
     */
    public boolean startGame(File ficheiro) {
        List<Humano> h = new ArrayList<>();
        List<Zombie> z = new ArrayList<>();
        List<int[]> e = new ArrayList<>();
        try {
            List<String> linhas = Files.readAllLines(ficheiro.toPath());
            String[] tamanho = linhas.get(0).trim().split("\\s+");
            for (String linha : linhas.subList(1, linhas.size())) {
                String[] p = linha.trim().split("\\s+");
                if (p[0].isEmpty()) continue;
                int id = Integer.parseInt(p[1]), x = Integer.parseInt(p[2]), y = Integer.parseInt(p[3]);
                switch (p[0]) {
                    case "H":
                        Humano humano = new Humano(id, x, y);
                        for (int i = 4; i < p.length; i++) humano.equipamentos.add(Integer.parseInt(p[i]));
                        h.add(humano);
                        break;
                    case "Z": z.add(new Zombie(id, x, y)); break;
                    case "E": e.add(new int[]{id, Integer.parseInt(p[4]), x, y}); break;
                    default: return false;
                }
            }
            rows = Integer.parseInt(tamanho[0]);
            cols = Integer.parseInt(tamanho[1]);
        } catch (IOException | RuntimeException ex) {
            return false;
        }
        humanos = h; zombies = z; equipamentos = e;
        equipaActual = OS_VIVOS; turnos = 0;
        return true;
    }

    public int[] getWorldSize() {
        return new int[]{rows, cols};
    }

    public List<Humano> getHumans() {
        return humanos;
    }

    public List<Zombie> getZombies() {
        return zombies;
    }

    private Humano humanoEm(int x, int y) {
        for (Humano h : humanos) if (h.x == x && h.y == y) return h;
        return null;
    }

    private Zombie zombieEm(int x, int y) {
        for (Zombie z : zombies) if (z.x == x && z.y == y) return z;
        return null;
    }

    private int[] equipamentoEm(int x, int y) {
        for (int[] e : equipamentos) if (e[2] == x && e[3] == y) return e;
        return null;
    }

    /** Id da criatura, menos o id do equipamento, ou 0 se a casa está vazia. */
    public int getElementId(int x, int y) {
        Humano h = humanoEm(x, y);
        Zombie z = zombieEm(x, y);
        int[] e = equipamentoEm(x, y);
        return h != null ? h.id : z != null ? z.id : e != null ? -e[0] : 0;
    }

    public boolean hasEquipment(int creatureId, int equipmentTypeId) {
        for (Humano h : humanos) if (h.id == creatureId) return h.equipamentos.contains(equipmentTypeId);
        return false;
    }

    /**
     * Um humano apanha o equipamento da casa para onde vai e só entra na casa de um zombie se levar
     * espada samurai (mata-o). Um zombie não entra em casas com equipamento; ao atacar um humano
     * parte-lhe o escudo de madeira, se o tiver, ou transforma-o em zombie.
     */
    public boolean move(int xO, int yO, int xD, int yD) {
        int dx = Math.abs(xD - xO), dy = Math.abs(yD - yO);
        if (dx > 1 || dy > 1 || dx + dy == 0 || xD < 0 || yD < 0 || xD >= cols || yD >= rows) return false;
        Humano alvoH = humanoEm(xD, yD);
        Zombie alvoZ = zombieEm(xD, yD);
        int[] equipamento = equipamentoEm(xD, yD);
        if (equipaActual == OS_VIVOS) {
            Humano h = humanoEm(xO, yO);
            if (h == null || alvoH != null || alvoZ != null && !h.equipamentos.contains(ESPADA_SAMURAI)) return false;
            zombies.remove(alvoZ);
            if (equipamento != null) {
                h.equipamentos.add(equipamento[1]);
                equipamentos.remove(equipamento);
            }
            h.x = xD; h.y = yD;
        } else {
            Zombie z = zombieEm(xO, yO);
            if (z == null || alvoZ != null || equipamento != null) return false;
            if (alvoH == null) {
                z.x = xD; z.y = yD;
            } else if (!alvoH.equipamentos.remove((Integer) ESCUDO_MADEIRA)) {
                humanos.remove(alvoH);
                zombies.add(new Zombie(alvoH.id, xD, yD));
            }
        }
        equipaActual = 1 - equipaActual;
        turnos++;
        return true;
    }

    public boolean isDay() {
        return turnos / 2 % 2 == 0;
    }

    public int getCurrentTeamId() {
        return equipaActual;
    }

    public boolean gameIsOver() {
        return humanos.isEmpty() || zombies.isEmpty();
    }

    public List<String> getSurvivors() {
        List<String> res = new ArrayList<>();
        res.add("Nr. de turnos: " + turnos);
        res.add("");
        res.add("OS VIVOS");
        for (Humano h : humanos) res.add("" + h.id);
        res.add("");
        res.add("OS OUTROS");
        for (Zombie z : zombies) res.add("" + z.id);
        return res;
    }

    public List<String> getAuthors() {
        return List.of("The Walking DEISI", "", "Projecto de LP2 - DEISI");
    }
}
