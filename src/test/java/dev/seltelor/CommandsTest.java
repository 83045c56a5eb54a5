/*
 * Checks the /gun command on a server started without test fixtures, so most cases run on the
 * plug-in's bundled configs: enabling, listing, giving, reloading, permission checks and tab
 * completion.
 */
package dev.seltelor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Enable, /gun give, list, reload, usage and rights, tab completion, stop. */
class CommandsTest extends ServerTest {
    @Test void enableCopiesDefaultsAndRegistersCommands() throws Exception {
        String out = run("gun list", "stop");
        has(out, "INFO: Оружия: 4, обвесов: 3", "Оружие: pistol, rifle, shotgun, sniper", "Обвесы: sight, silencer, extmag", "Server stopped");
        // Enabling on an empty data folder leaves all three config files there.
        for (String f : new String[]{"weapons.yml", "attachments.yml", "shop.yml"}) assertEquals(true, Files.exists(data(f)), f);
    }

    @Test void enableKeepsEditedFileAndSkipsBrokenEntry() throws Exception {
        String edited = "weapons:\n  bad: {material: NO_SUCH}\n  ok: {material: STICK}\n";
        write("weapons.yml", edited);
        has(run("gun list"), "WARNING: Оружие 'bad' пропущено: unknown material", "Оружия: 1, обвесов: 3", "Оружие: ok");
        // The edited file stays byte for byte; the bad entry is only skipped with a warning.
        assertEquals(edited, Files.readString(data("weapons.yml")));
    }

    @Test void giveWeaponAndAttachment() throws Exception {
        // Player names and ids match regardless of case: steve and SIGHT both work.
        String out = run("join Steve", "gun give Steve pistol", "gun give steve SIGHT", "Steve: inv");
        has(out, "Выдано 1× pistol → Steve", "slot 0: IRON_HOE x1 \"&eПистолет&7 [12/12]\"",
                "slot 1: SPYGLASS x1 \"&bОптический прицел\" [&7Слот: &fSIGHT, &7Разброс: &a-20%, &7Прицел: &aзум 2, , &eВозьми курсором и кликни по оружию]");
    }

    @Test void giveCountsAndErrors() throws Exception {
        // 200 is capped at 64 and a non-number count gives 1; Bob and laser are not found, and a
        // missing id prints the usage.
        String out = run("join Steve", "gun give Steve pistol 200", "gun give Steve extmag x", "gun give Bob pistol",
                "gun give Steve laser", "gun give Steve", "Steve: inv");
        has(out, "Выдано 64× pistol", "Выдано 1× extmag", "&c/gun give <игрок> <id> [кол-во]", "slot 35: IRON_HOE");
        count(out, "Игрок или предмет не найдены.", 2);
        count(out, "dropped at 0.0 0.0 0.0: IRON_HOE", 28);   // 36 slots take 36 pistols; the rest and the extmag drop
        has(out, "dropped at 0.0 0.0 0.0: TRIPWIRE_HOOK");
    }

    @Test void reloadReadsEditedConfig() throws Exception {
        // The file is written after the server has started, so the log first counts the bundled 4
        // weapons and only the reload reads the two new ones.
        start(true);
        write("weapons.yml", "weapons:\n  laser: {material: STICK}\n  pistol: {material: IRON_HOE}\n");
        has(play("gun reload", "gun list"), "Оружия: 4, обвесов: 3", "Конфиги перезагружены: оружия 2, обвесов 3", "Оружие: laser, pistol");
    }

    @Test void usageAndRights() throws Exception {
        // Alex joins without op, so both /gun list and give are denied and nothing reaches the
        // inventory.
        String out = run("join Alex", "gun", "gun xyz", "Alex: /gun list", "Alex: /gun give Alex pistol", "Alex: inv");
        has(out, "&e/gun give <игрок> <id> [кол-во] | list | detach | reload", "&cНеизвестная подкоманда.");
        count(out, "[Alex] &cНет прав.", 2);
        hasNot(out, "slot 0:");
    }

    @Test void tabCompletion() throws Exception {
        // An op completes every subcommand, player names, then weapon and attachment ids by
        // case-insensitive prefix; a non-op gets only detach and nothing after give.
        String out = run("join Steve op", "join Alex", "Steve: tab /gun ", "Alex: tab /gun ", "Steve: tab /gun give ",
                "Steve: tab /gun give st", "Steve: tab /gun give Steve S", "Alex: tab /gun give ");
        has(out, "[Steve] tab: detach, give, list, reload", "[Alex] tab: detach\n", "[Steve] tab: Steve, Alex",
                "[Steve] tab: Steve\n", "[Steve] tab: shotgun, sniper, sight, silencer", "[Alex] tab: \n");
    }
}
