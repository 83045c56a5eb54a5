/*
 * Base of the plug-in tests: each test gets a fresh temporary plugins folder, start points the
 * server's output at an in-memory buffer and loads the built plug-in classes, and play feeds its
 * lines as one console script. The whole log, from enable to stop, then goes to has, hasNot and
 * count.
 */
package dev.seltelor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.io.TempDir;

import standin.Main;

/** Loads the plug-in from target/classes into the stand-in server and plays console lines, as README.md's start does. */
abstract class ServerTest {
    /**
     * Weapon fixture behind the combat and shop expectations: gun fires every 100 ms at rpm 600,
     * auto every 50 ms at rpm 1200, and shot's price -1 keeps it out of a paid shop.
     */
    static final String WEAPONS = """
            weapons:
              gun: {material: IRON_HOE, damage: 4, magazine: 5, rpm: 600, spread: 0, recoil: 2, range: 20, falloff-start: 10,
                    pierce: 1, scope-slowness: 1, reload-ticks: 6, ammo-item: IRON_NUGGET, shoot-sound: bang, price: 100}
              auto: {material: DIAMOND_HOE, automatic: true, rpm: 1200, magazine: 30, spread: 0, reload-ticks: 4, price: 200}
              shot: {material: STONE_HOE, pellets: 3, damage: 1, magazine: 1, spread: 0, reload-ticks: 4, price: -1}
            """;
    /**
     * mute fits only gun; mag and bigmag share the MAGAZINE slot, so mounting one replaces the
     * other.
     */
    static final String ATTACHMENTS = """
            attachments:
              mute: {material: STICK, slot: MUZZLE, silent: true, weapons: [gun], price: 30}
              mag: {material: LEVER, slot: MAGAZINE, magazine-add: 2, price: 20}
              bigmag: {material: FLINT, slot: MAGAZINE, magazine-add: 4, price: 40}
            """;

    @TempDir Path plugins;
    ByteArrayOutputStream out;

    Path data(String file) { return plugins.resolve("SelteLor").resolve(file); }

    void write(String file, String text) throws IOException {
        Files.createDirectories(data(file).getParent());
        Files.writeString(data(file), text);
    }

    void testConfigs() throws IOException { write("weapons.yml", WEAPONS); write("attachments.yml", ATTACHMENTS); }

    void start(boolean economy) throws Exception {
        out = new ByteArrayOutputStream();
        // Points the server's printing at the buffer before start, so the messages from enabling
        // are captured too.
        Main.out = new PrintStream(out, true, StandardCharsets.UTF_8);
        Main.start(new File("target/classes"), plugins.toFile(), economy);
    }

    /** Plays the lines on the started server until they end, which stops it; returns all it printed. */
    String play(String... lines) throws Exception {
        Main.run(new StringReader(String.join("\n", lines)));
        return out.toString(StandardCharsets.UTF_8);
    }

    String run(boolean economy, String... lines) throws Exception { start(economy); return play(lines); }

    String run(String... lines) throws Exception { return run(true, lines); }

    static void has(String out, String... parts) { for (String p : parts) assertTrue(out.contains(p), "no '" + p + "' in:\n" + out); }
    static void hasNot(String out, String... parts) { for (String p : parts) assertTrue(!out.contains(p), "'" + p + "' in:\n" + out); }
    /**
     * Splitting with limit -1 keeps trailing empty pieces, so the count is pieces less one even
     * when the text ends in part; quoting keeps brackets such as those in [Steve] literal.
     */
    static void count(String out, String part, int n) { assertEquals(n, out.split(java.util.regex.Pattern.quote(part), -1).length - 1, part + " in:\n" + out); }
}
