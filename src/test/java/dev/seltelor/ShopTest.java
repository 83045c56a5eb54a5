/*
 * Checks mounting attachments from the cursor, /gun detach and the /gunshop window: its layout,
 * prices, permission, payment through the economy and the clicks it cancels.
 */
package dev.seltelor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Mounting attachments, /gun detach, the /gunshop window and buying from it. */
class ShopTest extends ServerTest {
    @BeforeEach void configs() throws Exception { testConfigs(); }

    @Test void mountAttachmentFromCursor() throws Exception {
        // One of the two mags on the cursor is mounted, so the magazine grows 5 + 2 = 7 while the
        // rounds stay 5.
        String out = run("join Steve op", "gun give Steve gun", "gun give Steve mag 2", "Steve: click 1", "Steve: click 0", "wait 1", "Steve: inv");
        has(out, "[Steve] &aУстановлено: mag&a → gun", "held slot 0, cursor LEVER x1", "slot 0: IRON_HOE x1 \"gun&7 [5/7]\" [&8• mag]");
    }

    @Test void mountReplacesSameSlotAndRefusesMisfit() throws Exception {
        // bigmag replaces mag in the MAGAZINE slot, giving 30 + 4 = 34; mute fits only gun, so it
        // is refused and stays on the cursor.
        String out = run("join Steve op", "gun give Steve auto", "gun give Steve mag", "gun give Steve bigmag", "gun give Steve mute",
                "Steve: click 1", "Steve: click 0", "wait 1", "Steve: click 2", "Steve: click 0", "wait 1", "Steve: click 3", "Steve: click 0", "wait 1", "Steve: inv");
        has(out, "[Steve] &cЭтот обвес не подходит к auto", "held slot 0, cursor STICK x1", "slot 0: DIAMOND_HOE x1 \"auto&7 [30/34]\" [&8• bigmag]",
                "slot 1: LEVER x1 \"mag\"");   // the replaced one came back
    }

    @Test void detachReturnsAttachmentsAndTrimsAmmo() throws Exception {
        // Detaching needs a weapon in hand; with mag mounted a reload fills 32/32, and detaching
        // brings the ammo down to the plain magazine of 30.
        String out = run("join Steve op", "Steve: /gun detach", "gun give Steve auto", "gun give Steve mag", "Steve: click 1", "Steve: click 0",
                "wait 1", "Steve: drop", "wait 6", "Steve: /gun detach", "Steve: inv");
        has(out, "[Steve] &cВозьми оружие в руку.", "auto&7 [32/32]", "[Steve] &aОбвесов снято: 1",
                "slot 0: DIAMOND_HOE x1 \"auto&7 [30/30]\"\n", "slot 1: LEVER x1 \"mag\"");
    }

    @Test void shopWindowFree() throws Exception {
        // The console cannot open the shop; weapons start at slot 0, attachments at 9 and ammo at
        // 18.
        String out = run("join Steve op", "gunshop", "Steve: /gunshop");
        has(out, "Только для игроков.", "[Steve] window \"&8Оружейный магазин\" (54 slots)", "[Steve]   2: STONE_HOE", "[Steve]   9: STICK",
                "[Steve]   18: IRON_NUGGET x30 \"&fПатроны для автомата\" [&7Количество: &f30, , &aБесплатно, &8Клик — купить]");
    }

    @Test void shopWindowPaidAndRights() throws Exception {
        // 100 nuggets show as a stack of 64 with 100 in the lore, and 12.5 prints as 12.50.
        write("shop.yml", "title: '&2Лавка'\nfree: false\nammo:\n  n: {material: IRON_NUGGET, amount: 100, price: 12.5}\n  x: {material: NOPE}\n");
        String out = run("join Steve", "join Alex", "perm Alex seltelor.shop false", "Steve: /gunshop", "Alex: /gunshop");
        has(out, "window \"&2Лавка\"", "  1: DIAMOND_HOE x1 \"auto&7 [30/30]\" [&7Урон: &f4.0&7  Темп: &f1200/мин, &7Магазин: &f30&7  Патроны: &f∞, , &eЦена: &a200, &8Клик — купить]",
                "  18: IRON_NUGGET x64 \"IRON_NUGGET\" [&7Количество: &f100, , &eЦена: &a12.50", "[Alex] &cНет прав.");
        hasNot(out, "STONE_HOE", "[Steve]   19");   // a negative price is hidden when paid, as is an unknown material
    }

    @Test void buyFree() throws Exception {
        // Slot 10 is the second attachment, mag; the default shop is free.
        String out = run("join Steve", "Steve: /gunshop", "Steve: click 10", "Steve: close", "Steve: inv");
        has(out, "[Steve] &aПолучено: mag", "slot 0: LEVER x1 \"mag\"");
    }

    @Test void buyPaid() throws Exception {
        write("shop.yml", "free: false\n");
        // The gun takes 250 to 150, which is short of the auto's 200, so the second click buys
        // nothing.
        String out = run("join Steve", "money Steve 250", "Steve: /gunshop", "Steve: click 0", "Steve: click 1", "Steve: close", "Steve: inv", "money Steve");
        has(out, "Steve paid 100.0, balance 150.0", "[Steve] &aКуплено: gun&a за 100", "[Steve] &cНе хватает денег. Нужно: 200", "Steve has 150.0");
        hasNot(out, "DIAMOND_HOE x1 \"auto&7 [30/30]\"\n");
    }

    @Test void buyWithoutEconomy() throws Exception {
        write("shop.yml", "free: false\n");
        String out = run(false, "join Steve", "Steve: /gunshop", "Steve: click 0", "Steve: close", "Steve: inv");
        has(out, "[Steve] &cЭкономика не подключена");
        hasNot(out, "slot 0:");
    }

    @Test void shopWindowCancelsOwnClicksAndDrags() throws Exception {
        // While the window is open, own-inventory clicks, drags and window clicks are cancelled:
        // the lever stays on the cursor and nothing is bought.
        String out = run("join Steve", "gun give Steve mag", "gun give Steve gun", "Steve: click 0", "Steve: /gunshop", "Steve: click own 1",
                "Steve: drag 40", "Steve: click 41", "Steve: close", "Steve: inv");
        has(out, "cursor LEVER x1", "slot 1: IRON_HOE");
        hasNot(out, "Получено");
    }
}
