/*
 * Plays gun scenarios as console scripts and checks the printed log for hits, remaining health,
 * ammo on the action bar, sounds, particles, inventory and slowness effects. Each test first
 * writes ServerTest's fixtures, so every expected number follows from those weapon and attachment
 * settings.
 */
package dev.seltelor;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Shooting, automatic fire, reload, scope, an attachment in hand, quit and stop. */
class CombatTest extends ServerTest {
    @BeforeEach void configs() throws Exception { testConfigs(); }

    /**
     * Damage 4 takes health 20 to 16, and recoil 2 lifts pitch 10 to 8; at rpm 600 shots are 100
     * ms apart, so the immediate second use spends nothing.
     */
    @Test void shootSpendsRoundAndHitsTarget() throws Exception {
        String out = run("join Steve op", "gun give Steve gun", "spawn 0 0 5", "Steve: look 0 10", "Steve: use", "Steve: use",
                "Steve: look", "Steve: inv");
        has(out, "Steve hit target2 for 4.00, health 16.00", "[Steve] ACTION_BAR: gun&7 [4/5]", "[Steve] hears bang",
                "[Steve] yaw 0.0, pitch 8.0", "slot 0: IRON_HOE x1 \"gun&7 [4/5]\"", "particles: 19");
        count(out, "Steve hit", 1);   // the second click came within the rpm delay
    }

    /**
     * The block with lowest corner -1 1 3 fills x -1..0, y 1..2, z 3..4, which lies across the
     * level line toward the targets.
     */
    @Test void headshotFalloffPierceAndBlocks() throws Exception {
        String out = run("join Steve op", "gun give Steve gun", "spawn 0 0 15.4", "Steve: look 0 3", "Steve: use", "wait 3",
                "spawn 0 0 5", "Steve: look 0 0", "Steve: use", "wait 3", "block -1 1 3", "Steve: use");
        has(out, "hit target2 for 3.00, health 17.00",    // past falloff-start 10: 4 × 0.75 at 15 blocks
                "hit target3 for 8.00, health 12.00",       // headshot × 2
                "hit target2 for 6.00, health 11.00",       // pierce 1: through to the one behind, a headshot too
                "HEADSHOT");
        count(out, "Steve hit", 3);   // the block stops the third shot
    }

    /**
     * With spread 0 all three pellets reach target4, so the armor stand in front and the spectator
     * are passed by.
     */
    @Test void pelletsPassByArmorStandsAndSpectators() throws Exception {
        String out = run("join Steve op", "join Alex", "Alex: gamemode spectator", "gun give Steve shot", "spawn 0 0 3 armorstand",
                "spawn 0 0 5", "Steve: use");
        count(out, "Steve hit target4", 3);
        count(out, "Steve hit", 3);
    }

    /**
     * Clicking slot 1 then slot 0 mounts the silencer from the cursor; before that, one shot is
     * heard by both players and gives the only particles line.
     */
    @Test void silencedShotOnlyShooterHears() throws Exception {
        String out = run("join Steve op", "join Alex", "Alex: gamemode spectator", "gun give Steve gun", "Steve: use", "wait 3",
                "gun give Steve mute", "Steve: click 1", "Steve: click 0", "wait 1", "Steve: use");
        count(out, "[Steve] hears bang", 2);
        count(out, "[Alex] hears bang", 1);
        count(out, "particles", 1);   // no tracer either
    }

    /**
     * The second listing, 40 waits in, gives the rounds left; no action bar after the first
     * listing shows the burst ended within 20 waits.
     */
    @Test void automaticFireKeepsFiringBriefly() throws Exception {
        String out = run("join Steve op", "gun give Steve auto", "Steve: use", "wait 20", "Steve: inv", "wait 20", "Steve: inv");
        Matcher m = Pattern.compile("slot 0: DIAMOND_HOE x1 \"auto&7 \\[(\\d+)/30]\"").matcher(out);
        assertTrue(m.find() && m.find(), out);
        int left = Integer.parseInt(m.group(1));
        assertTrue(left >= 22 && left <= 28, out);   // ~300 ms at 50 ms a round, then it stops
        hasNot(out.substring(out.indexOf("held slot")), "ACTION_BAR");
    }

    /**
     * Three shots leave 2/5; shop slot 18 sells the two nuggets, and reloading with them gives
     * 4/5, a round each. The drop key reloads here instead of throwing the gun.
     */
    @Test void reloadTakesAmmoItems() throws Exception {
        write("shop.yml", "ammo:\n  nuggets: {material: IRON_NUGGET, amount: 2}\n");
        String out = run("join Steve op", "gun give Steve gun", "Steve: drop", "wait 2", "Steve: use", "wait 3", "Steve: use", "wait 3",
                "Steve: use", "Steve: drop", "wait 2", "Steve: /gunshop", "Steve: click 18", "Steve: close", "Steve: drop", "wait 10", "Steve: inv");
        has(out, "ACTION_BAR: &eПерезарядка &a▮▮▮▮▮▮&8▮▮▮▮▮▮▮▮▮▮▮▮▮▮",
                "slot 0: IRON_HOE x1 \"gun&7 [4/5]\"");
        hasNot(out, "dropped");
        hasNot(out.substring(out.lastIndexOf("held slot")), "IRON_NUGGET");   // both taken
        count(out, "[Steve] ACTION_BAR: &cНет патронов (IRON_NUGGET)", 1);   // not for the full magazine at first
        count(out, "Перезарядка", 2);
    }

    /**
     * Changing slot one wait into the 4-tick reload cancels it, so six more waits still leave 0/1;
     * a reload left alone then fills it.
     */
    @Test void emptyClickReloadsAndSlotChangeCancels() throws Exception {
        String out = run("join Steve op", "gun give Steve shot", "Steve: use", "wait 5", "Steve: use", "wait 1", "Steve: hold 1",
                "wait 6", "Steve: hold 0", "Steve: inv", "Steve: use", "wait 6", "Steve: inv");
        has(out, "slot 0: STONE_HOE x1 \"shot&7 [0/1]\"", "slot 0: STONE_HOE x1 \"shot&7 [1/1]\"");
    }

    /**
     * The scope is added on the first, third and last swap, and removed by the second swap, the
     * change to slot 1 and the stop.
     */
    @Test void scopeToggles() throws Exception {
        String out = run("join Steve op", "gun give Steve gun", "gun give Steve shot", "Steve: swap", "Steve: use", "Steve: look",
                "Steve: swap", "Steve: swap", "Steve: hold 1", "Steve: swap", "Steve: hold 0", "Steve: swap", "Steve: inv", "stop");
        has(out, "[Steve] effect slowness level 2 added", "pitch -1.2",   // recoil × 0.6 while scoped
                "[Steve] effect slowness removed\nServer stopped");
        count(out, "effect slowness removed", 3);
        count(out, "added", 3);   // not for the shot, which has no scope and stays in the hand
        hasNot(out, "off hand");
    }

    @Test void attachmentInHandDoesNothing() throws Exception {
        String out = run("join Steve op", "gun give Steve mute", "spawn 0 0 5", "Steve: use", "Steve: inv");
        hasNot(out, "uses STICK", "ACTION_BAR", "hit");
        has(out, "slot 0: STICK x1");
    }

    /**
     * Alex quits mid-reload and Steve while scoped: Steve's slowness is removed before he leaves,
     * and nothing more is printed for Alex.
     */
    @Test void quitLeavesNoScopeOrReload() throws Exception {
        String out = run("join Steve op", "join Alex op", "gun give Steve gun", "gun give Alex shot", "Steve: swap", "Alex: use",
                "wait 5", "Alex: use", "Alex: quit", "Steve: quit", "wait 10");
        has(out, "[Steve] effect slowness removed\nSteve left");
        hasNot(out.substring(out.indexOf("Alex left")), "[Alex]");
    }
}
