package pt.valvavio.lp2.fandeisiaGame;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * O jogo FANDEISIA: duas equipas (LDR, o utilizador, e RESISTENCIA, o computador) compram um
 * exército com um plafond de moedas; em cada turno as criaturas da equipa que joga andam em frente
 * e apanham os tesouros por onde passam. Os feitiços custam moedas e valem no turno seguinte da
 * criatura.
 */
public class FandeisiaGameManager {

    static final int LDR = 10;
    static final int RESISTENCIA = 20;
    static final int PLAFOND = 30;
    // O jogo acaba quando não há tesouros ou ao fim destes turnos seguidos sem apanhar nenhum
    static final int MAX_TURNS_WITHOUT_TREASURE = 15;

    // nome, imagem, descrição, custo, casas que anda por turno
    static final String[][] CREATURE_TYPES = {
            {"Anão", "anao.png", "Anda 1 casa por turno", "2", "1"},
            {"Elfo", "elfo.png", "Anda 2 casas por turno", "5", "2"},
            {"Dragão", "dragao.png", "Anda 3 casas por turno", "10", "3"},
    };

    // nome, descrição, custo
    static final String[][] SPELL_TYPES = {
            {"Congela", "Não se move no seu próximo turno", "3"},
            {"Inverte", "Vira para trás antes de se mover", "1"},
            {"Acelera", "Anda o dobro das casas no seu próximo turno", "2"},
    };

    // Ao ser bloqueada, uma criatura roda para a orientação seguinte (sentido dos ponteiros)
    static final List<String> ORIENTACOES = Arrays.asList("Norte", "Este", "Sul", "Oeste");
    static final int[] DX = {0, 1, 0, -1};
    static final int[] DY = {-1, 0, 1, 0};

    // O índice + 1 é o valor do tesouro, em pontos e em moedas; os buracos valem 0
    static final List<String> TREASURE_TYPES = Arrays.asList("bronze", "silver", "gold");

    private int rows;
    private int columns;
    private List<Creature> creatures = new ArrayList<>();
    private List<int[]> objects = new ArrayList<>(); // {id, x, y, valor}: tesouros e buracos
    private Map<Integer, Integer> scores = new HashMap<>();
    private Map<Integer, Integer> coins = new HashMap<>();
    private int currentTeamId = LDR;
    private int turns;
    private int turnsWithoutTreasure;

    public String[][] getCreatureTypes() {
        return CREATURE_TYPES;
    }

    public String[][] getSpellTypes() {
        return SPELL_TYPES;
    }

    /**
     * O computador compra, à vez, uma criatura de cada tipo (até 3 de cada) enquanto o plafond
     * chegar.
     */
    public Map<String, Integer> createComputerArmy() {
        Map<String, Integer> army = new HashMap<>();
        int left = PLAFOND;
        for (int round = 0; round < 3; round++) {
            for (String[] type : CREATURE_TYPES) {
                int cost = Integer.parseInt(type[3]);
                if (cost <= left) {
                    army.merge(type[0], 1, Integer::sum);
                    left -= cost;
                }
            }
        }
        return army;
    }

    /**
     * Devolve 0 se o jogo começou; 1 se nenhuma equipa, 2 se a LDR ou 3 se a RESISTENCIA não
     * respeitou o plafond (nesses casos o jogo anterior fica como estava).
     */
    public int startGame(String[] content, int rows, int columns) {
        List<Creature> newCreatures = new ArrayList<>();
        List<int[]> newObjects = new ArrayList<>();
        readElements(Arrays.asList(content), newCreatures, newObjects);

        int ldrCost = armyCost(newCreatures, LDR);
        int resistenciaCost = armyCost(newCreatures, RESISTENCIA);
        if (ldrCost > PLAFOND && resistenciaCost > PLAFOND) return 1;
        if (ldrCost > PLAFOND) return 2;
        if (resistenciaCost > PLAFOND) return 3;

        this.rows = rows;
        this.columns = columns;
        creatures = newCreatures;
        objects = newObjects;
        scores = new HashMap<>(Map.of(LDR, 0, RESISTENCIA, 0));
        coins = new HashMap<>(Map.of(LDR, PLAFOND - ldrCost, RESISTENCIA, PLAFOND - resistenciaCost));
        currentTeamId = LDR;
        turns = 0;
        turnsWithoutTreasure = 0;
        return 0;
    }

    private int armyCost(List<Creature> creatures, int teamId) {
        int cost = 0;
        for (Creature c : creatures) {
            if (c.teamId == teamId) cost += c.cost;
        }
        return cost;
    }

    // Cada linha tem o formato "chave: valor, chave: valor" de populateWorld
    private static Map<String, String> parse(String line) {
        Map<String, String> values = new HashMap<>();
        for (String part : line.split(",")) {
            String[] keyValue = part.split(":");
            values.put(keyValue[0].trim(), keyValue[1].trim());
        }
        return values;
    }

    private static void readElements(List<String> lines, List<Creature> creatures, List<int[]> objects) {
        for (String line : lines) {
            Map<String, String> e = parse(line);
            int id = Integer.parseInt(e.get("id"));
            int x = Integer.parseInt(e.get("x"));
            int y = Integer.parseInt(e.get("y"));
            if (e.containsKey("teamId")) {
                creatures.add(new Creature(id, e.get("type"), Integer.parseInt(e.get("teamId")), x, y,
                        e.get("orientation"), e.get("spell")));
            } else {
                objects.add(new int[]{id, x, y, TREASURE_TYPES.indexOf(e.get("type")) + 1});
            }
        }
    }

    public void setInitialTeam(int teamId) {
        currentTeamId = teamId;
    }

    public int getCurrentTeamId() {
        return currentTeamId;
    }

    /**
     * Movem-se as criaturas da equipa que joga; depois joga a outra equipa.
     */
    public void processTurn() {
        boolean foundTreasure = false;
        for (Creature c : creatures) {
            if (c.teamId == currentTeamId && moveCreature(c)) {
                foundTreasure = true;
            }
        }
        turns++;
        turnsWithoutTreasure = foundTreasure ? 0 : turnsWithoutTreasure + 1;
        currentTeamId = currentTeamId == LDR ? RESISTENCIA : LDR;
    }

    /**
     * A criatura anda em frente as suas casas, apanhando os tesouros por onde passa. Se a casa
     * seguinte está fora do tabuleiro, tem uma criatura ou um buraco, pára e roda 90 graus.
     * O feitiço que tinha é aplicado e desaparece. Devolve true se apanhou algum tesouro.
     */
    public boolean moveCreature(Creature creature) {
        String spell = creature.spell;
        creature.spell = null;
        if ("Congela".equals(spell)) return false;
        if ("Inverte".equals(spell)) creature.orientation = (creature.orientation + 2) % 4;
        int steps = "Acelera".equals(spell) ? 2 * creature.range : creature.range;

        boolean foundTreasure = false;
        for (int i = 0; i < steps; i++) {
            int x = creature.x + DX[creature.orientation];
            int y = creature.y + DY[creature.orientation];
            int id = getElementId(x, y);
            if (x < 0 || y < 0 || x >= columns || y >= rows || id > 0 || id < -99) {
                creature.orientation = (creature.orientation + 1) % 4;
                break;
            }
            creature.x = x;
            creature.y = y;
            if (id < 0) {
                int[] treasure = getObject(id);
                objects.remove(treasure);
                scores.merge(creature.teamId, treasure[3], Integer::sum);
                coins.merge(creature.teamId, treasure[3], Integer::sum);
                foundTreasure = true;
            }
        }
        return foundTreasure;
    }

    private int[] getObject(int id) {
        for (int[] o : objects) {
            if (o[0] == id) return o;
        }
        return null;
    }

    private Creature getCreature(int x, int y) {
        for (Creature c : creatures) {
            if (c.x == x && c.y == y) return c;
        }
        return null;
    }

    public List<Creature> getCreatures() {
        return creatures;
    }

    /**
     * O id do que está na posição: uma criatura (> 0), um tesouro (-1 a -99), um buraco (< -99)
     * ou 0 se estiver vazia.
     */
    public int getElementId(int x, int y) {
        Creature c = getCreature(x, y);
        if (c != null) return c.id;
        for (int[] o : objects) {
            if (o[1] == x && o[2] == y) return o[0];
        }
        return 0;
    }

    public String getSpell(int x, int y) {
        Creature c = getCreature(x, y);
        return c == null ? null : c.spell;
    }

    /**
     * A equipa que joga paga o feitiço para a criatura da posição (de qualquer equipa); o novo
     * feitiço substitui o que lá estava. Falha sem criatura, com feitiço desconhecido ou sem
     * moedas que cheguem.
     */
    public boolean enchant(int x, int y, String spellName) {
        Creature c = getCreature(x, y);
        for (String[] spell : SPELL_TYPES) {
            if (spell[0].equals(spellName)) {
                int cost = Integer.parseInt(spell[2]);
                if (c == null || getCoinTotal(currentTeamId) < cost) return false;
                coins.merge(currentTeamId, -cost, Integer::sum);
                c.spell = spellName;
                return true;
            }
        }
        return false;
    }

    public int getCurrentScore(int teamId) {
        return scores.getOrDefault(teamId, 0);
    }

    public int getCoinTotal(int teamId) {
        return coins.getOrDefault(teamId, 0);
    }

    public boolean gameIsOver() {
        boolean treasureLeft = false;
        for (int[] o : objects) {
            if (o[3] > 0) treasureLeft = true;
        }
        return !treasureLeft || turnsWithoutTreasure >= MAX_TURNS_WITHOUT_TREASURE;
    }

    public List<String> getResults() {
        int ldr = getCurrentScore(LDR);
        int resistencia = getCurrentScore(RESISTENCIA);
        List<String> results = new ArrayList<>();
        results.add("FANDEISIA");
        results.add(ldr > resistencia ? "Resultado: Vitória da equipa LDR"
                : ldr < resistencia ? "Resultado: Vitória da equipa RESISTENCIA" : "Resultado: Empate");
        results.add("LDR: " + ldr + " pontos, " + getCoinTotal(LDR) + " moedas");
        results.add("RESISTENCIA: " + resistencia + " pontos, " + getCoinTotal(RESISTENCIA) + " moedas");
        results.add("Nr. de turnos jogados: " + turns);
        return results;
    }

    /**
     * O patrocinador do torneio.
     */
    public String whoIsLordEder() {
        return "Ederzito António Macedo Lopes";
    }

    public List<String> getAuthors() {
        return new ArrayList<>(List.of("FANDEISIA", "Linguagens de Programação II", "Autores: equipa de LP2"));
    }

    /**
     * Primeira linha: tabuleiro, equipa a jogar e contagem de turnos; depois uma linha por equipa
     * (pontos e moedas); depois as criaturas, tesouros e buracos no formato de startGame (a
     * criatura com um feitiço tem ainda ", spell: nome").
     */
    public boolean saveGame(File file) {
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            out.println("rows: " + rows + ", columns: " + columns + ", currentTeamId: " + currentTeamId
                    + ", turns: " + turns + ", turnsWithoutTreasure: " + turnsWithoutTreasure);
            for (int teamId : new int[]{LDR, RESISTENCIA}) {
                out.println("teamId: " + teamId + ", score: " + getCurrentScore(teamId) + ", coins: " + getCoinTotal(teamId));
            }
            for (Creature c : creatures) {
                out.println("id: " + c.id + ", type: " + c.type + ", teamId: " + c.teamId + ", x: " + c.x
                        + ", y: " + c.y + ", orientation: " + ORIENTACOES.get(c.orientation)
                        + (c.spell == null ? "" : ", spell: " + c.spell));
            }
            for (int[] o : objects) {
                out.println("id: " + o[0] + ", type: " + (o[3] == 0 ? "hole" : TREASURE_TYPES.get(o[3] - 1))
                        + ", x: " + o[1] + ", y: " + o[2]);
            }
            return !out.checkError();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Lê o que saveGame grava; se o ficheiro não se lê, devolve false e o jogo fica como estava.
     */
    public boolean loadGame(File file) {
        try {
            List<String> lines = Files.readAllLines(file.toPath());
            Map<String, String> header = parse(lines.get(0));
            Map<Integer, Integer> newScores = new HashMap<>();
            Map<Integer, Integer> newCoins = new HashMap<>();
            for (String line : lines.subList(1, 3)) {
                Map<String, String> team = parse(line);
                newScores.put(Integer.parseInt(team.get("teamId")), Integer.parseInt(team.get("score")));
                newCoins.put(Integer.parseInt(team.get("teamId")), Integer.parseInt(team.get("coins")));
            }
            List<Creature> newCreatures = new ArrayList<>();
            List<int[]> newObjects = new ArrayList<>();
            readElements(lines.subList(3, lines.size()), newCreatures, newObjects);

            int newRows = Integer.parseInt(header.get("rows"));
            int newColumns = Integer.parseInt(header.get("columns"));
            int newCurrentTeamId = Integer.parseInt(header.get("currentTeamId"));
            int newTurns = Integer.parseInt(header.get("turns"));
            int newTurnsWithoutTreasure = Integer.parseInt(header.get("turnsWithoutTreasure"));
            rows = newRows;
            columns = newColumns;
            currentTeamId = newCurrentTeamId;
            turns = newTurns;
            turnsWithoutTreasure = newTurnsWithoutTreasure;
            scores = newScores;
            coins = newCoins;
            creatures = newCreatures;
            objects = newObjects;
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
