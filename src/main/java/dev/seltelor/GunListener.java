/*
 * Runs gun gameplay from Bukkit events. Right-click fires or starts automatic fire, and clicking
 * an attachment onto a weapon in the inventory mounts it. Q forces a reload, the hand-swap key
 * toggles the scope, and changing slot or quitting ends reload and scope. Per-player state sits in
 * UUID-keyed collections: nextShot throttles fire, lastHold and autoRunning drive the automatic
 * loop, reloading holds running reload tasks and blocks shooting, and scoped marks players given
 * the scope slowness. tryShoot is the one firing path for single shots and the auto timer, and it
 * calls trace once per pellet.
 */
package dev.seltelor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.FluidCollisionMode;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public final class GunListener implements Listener {

    private final SelteLor plugin;
    /**
     * Earliest epoch-ms time for the next shot. tryShoot books it before checking ammo, so a dry
     * trigger also uses up the delay.
     */
    private final Map<UUID, Long> nextShot = new HashMap<>();              // rate limit (мс)
    /**
     * Time of the latest right-click; the auto loop stops once this is more than 300 ms old.
     */
    private final Map<UUID, Long> lastHold = new HashMap<>();              // для авто-стрельбы
    /**
     * Set.add returning false keeps a second auto timer from starting for the same player.
     */
    private final Set<UUID> autoRunning = new HashSet<>();
    /**
     * Present only while a reload runs; tryShoot, startReload and toggleScope refuse to act for
     * these players.
     */
    private final Map<UUID, BukkitTask> reloading = new HashMap<>();
    /**
     * unscope removes slowness only for players in this set, so it leaves other players' slowness
     * alone.
     */
    private final Set<UUID> scoped = new HashSet<>();
    private final Random rnd = new Random();

    /**
     * May be null; toggleScope then never scopes and unscope never removes an effect.
     */
    @SuppressWarnings("deprecation")
    private final PotionEffectType slowness = PotionEffectType.getByKey(
            NamespacedKey.minecraft("slowness"));

    public GunListener(SelteLor plugin) {
        this.plugin = plugin;
    }

    public void shutdown() {
        reloading.values().forEach(BukkitTask::cancel);
        reloading.clear();
        // Iterates over a copy because unscope removes entries from scoped; offline players are
        // skipped.
        for (UUID id : new ArrayList<>(scoped)) {
            Player p = Bukkit.getPlayer(id);
            if (p != null) unscope(p);
        }
    }

    // --- ПКМ: выстрел / начало авто-огня ------------------------------------

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        // The interact event also fires for the off hand; filtering it handles each click once.
        if (e.getHand() != EquipmentSlot.HAND) return;
        if (e.getAction() != Action.RIGHT_CLICK_AIR && e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        Player p = e.getPlayer();
        ItemStack hand = p.getInventory().getItemInMainHand();

        if (plugin.attachmentOf(hand) != null) {        // обвес в руке не стрелять
            e.setCancelled(true);
            return;
        }
        Weapon w = plugin.fromItem(hand);
        if (w == null) return;
        // Cancelled before the permission check, so a player without seltelor.use neither fires
        // nor uses the item normally.
        e.setCancelled(true);
        if (!p.hasPermission("seltelor.use")) return;

        UUID id = p.getUniqueId();
        if (w.automatic) {
            // Every right-click packet refreshes lastHold; the timer starts only if the player was
            // not already in autoRunning.
            lastHold.put(id, System.currentTimeMillis());
            if (autoRunning.add(id)) startAuto(p, w);
        } else {
            tryShoot(p);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;
        if (!(e.getClickedInventory() instanceof PlayerInventory)) return;
        ItemStack cursor = e.getCursor();
        ItemStack current = e.getCurrentItem();
        Attachment a = plugin.attachmentOf(cursor);
        Weapon w = plugin.fromItem(current);
        // Acts only when an attachment is on the cursor and the clicked slot in the player's own
        // inventory holds a weapon; other clicks pass through untouched.
        if (a == null || w == null) return;

        // Cancelled even when the attachment does not fit, so the cursor item is never dropped
        // onto the weapon slot.
        e.setCancelled(true);
        if (!a.fits(w)) {
            p.sendMessage(ChatColor.RED + "Этот обвес не подходит к " + w.name);
            return;
        }
        // Reload and scope end first because magazine size and scope level depend on the
        // attachments.
        cancelReload(p);
        unscope(p);
        // A non-null result is turned back into an item and handed to the player in the task
        // below.
        Attachment old = plugin.attach(current, w, a);
        e.setCurrentItem(current);
        // курсор и старый обвес выставляем тиком позже, после обработки клика
        ItemStack rest = cursor.clone();
        // One attachment is used from a stack: with 3 on the cursor, 2 remain; with 1, the cursor
        // is cleared.
        rest.setAmount(cursor.getAmount() - 1);
        Bukkit.getScheduler().runTask(plugin, () -> {
            p.setItemOnCursor(rest.getAmount() > 0 ? rest : null);
            if (old != null) plugin.giveOrDrop(p, plugin.createAttachment(old));
        });
        p.playSound(p.getLocation(), "block.anvil.use", 0.6f, 1.5f);
        p.sendMessage(ChatColor.GREEN + "Установлено: " + a.name
                + ChatColor.GREEN + " → " + w.name);
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent e) {
        // Q с оружием в руке = принудительная перезарядка. Выбрасывать нельзя.
        if (plugin.fromItem(e.getItemDrop().getItemStack()) == null) return;
        e.setCancelled(true);
        Player p = e.getPlayer();
        // Deferred one tick, so startReload reads the main hand after the cancelled drop has been
        // settled.
        Bukkit.getScheduler().runTask(plugin, () -> startReload(p));
    }

    @EventHandler
    public void onSwap(PlayerSwapHandItemsEvent e) {
        Player p = e.getPlayer();
        ItemStack item = p.getInventory().getItemInMainHand();
        Weapon w = plugin.fromItem(item);
        if (w == null) return;
        // The swap is cancelled only while the main hand holds a weapon; otherwise F swaps hands
        // normally.
        e.setCancelled(true);
        toggleScope(p, plugin.eff(w, item));
    }

    @EventHandler
    public void onHeld(PlayerItemHeldEvent e) {
        // Reload and scope belong to the previously held weapon, so switching hotbar slots ends
        // both.
        cancelReload(e.getPlayer());
        unscope(e.getPlayer());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        UUID id = e.getPlayer().getUniqueId();
        cancelReload(e.getPlayer());
        unscope(e.getPlayer());
        nextShot.remove(id);
        lastHold.remove(id);
        // Clearing autoRunning lets a rejoining player start a new loop; the old timer stops on
        // its next run because isOnline is false.
        autoRunning.remove(id);
    }

    // --- авто-огонь ---------------------------------------------------------

    private void startAuto(Player p, Weapon w) {
        UUID id = p.getUniqueId();
        new BukkitRunnable() {
            public void run() {
                // Identity comparison: the loop stops when the main hand no longer resolves to
                // this same Weapon object.
                Weapon cur = p.isOnline() ? plugin.fromItem(p.getInventory().getItemInMainHand()) : null;
                // Minecraft не даёт ловить отпускание ПКМ. Отпустил → пакеты прекратятся → стоп.
                if (cur != w || System.currentTimeMillis() - lastHold.getOrDefault(id, 0L) > 300) {
                    autoRunning.remove(id);
                    cancel();
                    return;
                }
                // Runs every tick, but the actual fire rate is set by nextShot inside tryShoot.
                tryShoot(p);
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    // --- стрельба -----------------------------------------------------------

    private void tryShoot(Player p) {
        // Re-reads the main hand on every call, because the auto timer passes only the player.
        ItemStack item = p.getInventory().getItemInMainHand();
        Weapon w = plugin.fromItem(item);
        if (w == null) return;
        UUID id = p.getUniqueId();
        if (reloading.containsKey(id)) return;

        long now = System.currentTimeMillis();
        // The delay is set before the ammo check, so repeated clicks on an empty gun play the
        // empty sound and try a reload at most once per delayMs.
        if (now < nextShot.getOrDefault(id, 0L)) return;
        nextShot.put(id, now + w.delayMs);

        Eff ef = plugin.eff(w, item);
        int ammo = plugin.ammo(item);

        if (ammo <= 0) {             // сухой спуск → авто-перезарядка
            play(p.getLocation(), w.emptySound, 1, 1);
            startReload(p);
            return;
        }
        ammo--;
        plugin.setAmmo(item, w, ammo);
        p.getInventory().setItemInMainHand(item);     // лор уже обновлён, это обновляет клиент

        Location eye = p.getEyeLocation();

        // разброс: прицел, воздух, бег, присед
        double mult = scoped.contains(id) ? w.scopeSpread : 1.0;
        // Movement factors are exclusive and checked in order: airborne ×2.5, otherwise sprinting
        // ×2.0, otherwise sneaking ×0.6.
        if (!p.isOnGround()) mult *= 2.5;
        else if (p.isSprinting()) mult *= 2.0;
        else if (p.isSneaking()) mult *= 0.6;
        // Example: weapon spread 4, scoped with scopeSpread 0.5, sneaking, attachments 0.8 gives 4
        // × 0.5 × 0.6 × 0.8 = 0.96.
        double spread = w.spread * mult * ef.spread;

        bar(p, w.display(ammo, ef.magazine));     // до трассировки, чтобы HEADSHOT его перекрыл

        // Each pellet draws its own random direction from the same spread value.
        for (int i = 0; i < w.pellets; i++) trace(p, w, ef, eye, spread);

        // звук
        if (ef.silent) {     // подавитель: слышит только стрелок
            // The shooter alone hears a quieter, higher-pitched shot; nearby players hear nothing.
            if (!w.shootSound.isEmpty()) p.playSound(p.getLocation(), w.shootSound, 0.25f, 1.7f);
        } else {
            play(p.getLocation(), w.shootSound, 1.2f, 1.0f);
        }

        // отдача
        double rec = w.recoil * ef.recoil * (scoped.contains(id) ? 0.6 : 1.0);
        // Recoil lifts the view by lowering pitch, clamped at -90 (straight up), and scoping cuts
        // it to 60%. Example: recoil 3, multiplier 1, pitch 10 gives 7.
        p.setRotation(eye.getYaw(), (float) Math.max(-90, eye.getPitch() - rec));
    }

    /**
     * Casts one bullet. It traces against blocks to find how far the bullet can travel, then
     * traces entities within that distance. It hits at most pierce + 1 distinct targets, nearest
     * first.
     */
    private void trace(Player p, Weapon w, Eff ef, Location eye, double spreadDeg) {
        World world = p.getWorld();
        Vector dir = withSpread(eye.getDirection(), spreadDeg);
        Vector origin = eye.toVector();
        double range = w.range * ef.range;
        double falloffStart = w.falloffStart * ef.range;

        RayTraceResult blockHit = world.rayTraceBlocks(eye, dir, range, FluidCollisionMode.NEVER, true);
        // Entities behind the first solid block are out of reach because maxDist stops there.
        double maxDist = blockHit != null ? blockHit.getHitPosition().distance(origin) : range;

        // Spawns one particle per block from 1.5 blocks ahead up to maxDist; silenced shots draw
        // no tracer.
        if (w.tracer && !ef.silent) {
            for (double d = 1.5; d < maxDist; d += 1.0)
                world.spawnParticle(Particle.CRIT, eye.clone().add(dir.clone().multiply(d)), 1, 0, 0, 0, 0);
        }

        // Excluding already hit targets makes each iteration find the next entity farther along
        // the ray.
        Set<Entity> already = new HashSet<>();
        for (int i = 0; i <= w.pierce; i++) {
            // The 0.1 ray size slightly widens hitboxes; the shooter, armor stands and spectating
            // players are skipped.
            RayTraceResult r = world.rayTraceEntities(eye, dir, maxDist, 0.1,
                    en -> en instanceof LivingEntity && !en.equals(p) && !already.contains(en)
                            && !(en instanceof ArmorStand)
                            && !(en instanceof Player pl && pl.getGameMode() == GameMode.SPECTATOR));
            if (r == null || !(r.getHitEntity() instanceof LivingEntity t)) break;
            already.add(t);

            Vector pos = r.getHitPosition();
            double dist = pos.distance(origin);
            // A headshot is a hit point no more than 0.2 below the target's eye height.
            boolean head = pos.getY() >= t.getEyeLocation().getY() - 0.2;

            double dmg = w.damage * ef.damage;
            if (dist > falloffStart) {
                // Damage drops linearly from falloffStart to range, down to minFactor. Example:
                // range 50, falloffStart 20, hit at 35 gives k = 0.5; with minFactor 0.4 that
                // leaves 1 − 0.5 × 0.6 = 0.7. The divisor is at least 1, so falloffStart equal to
                // range does not divide by zero.
                double k = Math.min(1.0, (dist - falloffStart) / Math.max(1.0, range - falloffStart));
                dmg *= 1.0 - k * (1.0 - w.minFactor);
            }
            if (head) dmg *= w.headshot;

            t.setNoDamageTicks(0);      // иначе дробины после первой не наносят урон
            t.damage(dmg, p);
            // Knockback is added along the shot direction on top of the target's current velocity.
            if (w.knockback > 0) t.setVelocity(t.getVelocity().add(dir.clone().multiply(w.knockback)));

            p.playSound(p.getLocation(), "entity.experience_orb.pickup", 0.6f, head ? 2.0f : 1.4f);
            if (head) bar(p, ChatColor.RED + "✦ HEADSHOT ✦");
        }
    }

    private Vector withSpread(Vector d, double deg) {
        // Returns a copy, so the caller's direction is never changed.
        if (deg <= 0) return d.clone();
        // A Gaussian random vector scaled by tan(deg)/2 is added to the direction, which is then
        // normalized. The deviation is therefore unbounded, and deg sets its typical size rather
        // than a hard cone.
        double k = Math.tan(Math.toRadians(deg)) / 2.0;     // гауссово отклонение направления
        return d.clone().add(new Vector(rnd.nextGaussian(), rnd.nextGaussian(), rnd.nextGaussian())
                .multiply(k)).normalize();
    }

    // --- перезарядка --------------------------------------------------------

    private void startReload(Player p) {
        // Refuses when no weapon is held, a reload already runs, the effective magazine is full,
        // or the ammo item is absent from the whole inventory.
        ItemStack item = p.getInventory().getItemInMainHand();
        Weapon w = plugin.fromItem(item);
        if (w == null) return;
        UUID id = p.getUniqueId();
        if (reloading.containsKey(id)) return;

        Eff ef0 = plugin.eff(w, item);
        if (plugin.ammo(item) >= ef0.magazine) return;
        if (w.ammoItem != null && !p.getInventory().contains(w.ammoItem)) {
            bar(p, ChatColor.RED + "Нет патронов (" + w.ammoItem.name() + ")");
            return;
        }
        unscope(p);

        play(p.getLocation(), w.reloadSound, 1, 1);
        // The slot is recorded so that switching away aborts the reload.
        int slot = p.getInventory().getHeldItemSlot();

        // Runs every 2 game ticks and elapsed counts game ticks, so reloadTicks 40 takes 20 runs.
        BukkitTask task = new BukkitRunnable() {
            int elapsed = 0;

            public void run() {
                elapsed += 2;
                ItemStack held = p.getInventory().getItemInMainHand();
                // Going offline, changing slot, or the slot no longer resolving to this Weapon
                // aborts the reload without loading anything.
                if (!p.isOnline() || p.getInventory().getHeldItemSlot() != slot
                        || plugin.fromItem(held) != w) {
                    cancelReload(p);
                    return;
                }
                if (elapsed < w.reloadTicks) {
                    // A 20-segment progress bar; at elapsed 10 of 40, filled is 5.
                    int filled = (int) (20.0 * elapsed / w.reloadTicks);
                    bar(p, ChatColor.YELLOW + "Перезарядка " + ChatColor.GREEN + "▮".repeat(filled)
                            + ChatColor.DARK_GRAY + "▮".repeat(20 - filled));
                    return;
                }
                // доливаем
                Eff ef = plugin.eff(w, held);
                int have = plugin.ammo(held);
                // Stats are recomputed from the held item at completion; need is the gap to a full
                // magazine and is never negative. Without an ammoItem the magazine fills
                // completely at no cost.
                int need = Math.max(0, ef.magazine - have);
                int taken = need;
                if (w.ammoItem != null) {
                    // removeItem returns what it could not remove. If 12 rounds are needed and
                    // only 7 are carried, notTaken is 5 and taken is 7, so the magazine fills only
                    // partly.
                    var left = p.getInventory().removeItem(new ItemStack(w.ammoItem, need));
                    int notTaken = left.values().stream().mapToInt(ItemStack::getAmount).sum();
                    taken = need - notTaken;
                }
                plugin.setAmmo(held, w, have + taken);
                p.getInventory().setItemInMainHand(held);
                // Removed before cancelling, so tryShoot accepts shots again.
                reloading.remove(id);
                cancel();
                bar(p, w.display(have + taken, ef.magazine));
            }
        }.runTaskTimer(plugin, 0L, 2L);
        reloading.put(id, task);
    }

    private void cancelReload(Player p) {
        // Does nothing when no reload is registered; a cancelled reload leaves ammo unchanged.
        BukkitTask t = reloading.remove(p.getUniqueId());
        if (t != null) t.cancel();
    }

    // --- прицел -------------------------------------------------------------

    private void toggleScope(Player p, Eff ef) {
        // A scope below 0 means the weapon cannot scope, and scoping is blocked while reloading.
        if (ef.scope < 0 || reloading.containsKey(p.getUniqueId())) return;
        if (scoped.contains(p.getUniqueId())) {
            unscope(p);
        } else if (slowness != null) {
            scoped.add(p.getUniqueId());
            // Slowness lasts until removed, with amplifier equal to the zoom level and no
            // particles or icon; the client narrows field of view under slowness, which gives the
            // zoom.
            p.addPotionEffect(new PotionEffect(slowness, Integer.MAX_VALUE,
                    ef.scope, false, false, false));
        }
    }

    private void unscope(Player p) {
        if (scoped.remove(p.getUniqueId()) && slowness != null) p.removePotionEffect(slowness);
    }

    // --- мелочи -------------------------------------------------------------

    private void play(Location loc, String sound, float vol, float pitch) {
        // A null or empty sound name plays nothing, so configured sounds may be left blank.
        if (sound == null || sound.isEmpty()) return;
        loc.getWorld().playSound(loc, sound, vol, pitch);
    }

    private void bar(Player p, String msg) {
        // Action bar text replaces whatever was shown before, which is why the order of bar calls
        // matters.
        p.spigot().sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(msg));
    }
}
