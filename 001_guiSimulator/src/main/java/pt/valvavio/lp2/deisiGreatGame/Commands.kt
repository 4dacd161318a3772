package pt.valvavio.lp2.deisiGreatGame

enum class CommandType { GET, POST }

/**
 * The console's commands: GET PLAYER <nome> and POST MOVE <casas>. The function answers with the
 * text to show, or null when the command fails.
 */
fun router(): (CommandType) -> (GameManager, List<String>) -> String? = { type ->
    when (type) {
        CommandType.GET -> ::getCommand
        CommandType.POST -> ::postCommand
    }
}

// GET PLAYER Joshua Bloch: the programmer with that name
private fun getCommand(manager: GameManager, args: List<String>): String? {
    if (args[0] != "PLAYER") return null
    val name = args.drop(1).joinToString(" ")
    return manager.getProgrammers(true).firstOrNull { it.name == name }?.toString()
}

// POST MOVE 3: moves the current programmer, then reacts to the square reached; below 1 is refused
private fun postCommand(manager: GameManager, args: List<String>): String? {
    val squares = args.getOrNull(1)?.toIntOrNull()
    if (args[0] != "MOVE" || squares == null || squares < 1 || !manager.moveCurrentPlayer(squares)) return null
    return manager.reactToAbyssOrTool() ?: "OK"
}
