// Stand-in for the game server's API (stubs/): a click with a hand.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractEvent extends PlayerEvent {
    private final Action action;
    private final EquipmentSlot hand;

    public PlayerInteractEvent(Player player, Action action, EquipmentSlot hand) { super(player); this.action = action; this.hand = hand; }

    public Action getAction() { return action; }
    public EquipmentSlot getHand() { return hand; }
}
